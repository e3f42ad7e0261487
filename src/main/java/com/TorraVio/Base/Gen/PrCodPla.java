package com.TorraVio.Base.Gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;
import com.TorraVio.parameters.ParametersBusiness;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * TPRODUCTOCODIGOSPLAZO: the term codes of a loan type. A band row (no account status) covers the
 * days overdue from DIASDESDE to DIASHASTA and names the transaction that moves a balance into it,
 * the one that brings it back, the one that provisions its interest and the client rating it
 * gives. The row of the "in order" account status holds the same for memorandum accounts. A
 * lookup that finds no row answers an object whose getters give null.
 */
public class PrCodPla {

    private static final String COLUMNAS = "SELECT CCODIGOPLAZO, CSUBSISTEMA_TRANSACCION, CTRANSACCION, VERSIONTRANSACCION, "
            + "CTRANSACCION_REGRESO, VERSIONTRANSACCION_REGRESO, CTRANSACCIONPROVISION, VERSIONTRANSACCIONPROVISION, "
            + "CALIFICACIONCLIENTE_NUEVA FROM TPRODUCTOCODIGOSPLAZO WHERE CPERSONA_COMPANIA = ? AND CSUBSISTEMA = ? "
            + "AND CTIPOPRESTAMO = ? AND FHASTA = ? ";

    private String ccodigoplazo;
    private String csubsistema;
    private String ctransaccion;
    private String versiontransaccion;
    private String ctransaccion_regreso;
    private String versiontransaccion_regreso;
    private String ctransaccionProvision;
    private String versiontransaccionProvision;
    private String calificacioncliente_nueva;

    public PrCodPla() {
    }

    /** The row of accounts in memorandum ("in order") status. */
    public PrCodPla getPlazoVencidoOrdenColocaciones(Integer cia, String csubsistema, String tipoPrestamo, Connect cnt)
            throws SQLException {
        return leer(COLUMNAS + "AND CESTATUSCUENTA = ?", cia, csubsistema, tipoPrestamo,
                ParametersBusiness.getInstance().getEstatusCuentaEnOrden(), null, cnt);
    }

    /** The band of the days overdue. */
    public PrCodPla getCodigoPlazoVencidoDiasCodigo(Integer cia, String csubsistema, String tipoPrestamo, Integer dias,
            Connect cnt) throws SQLException {
        return banda(cia, csubsistema, tipoPrestamo, dias, cnt);
    }

    /** The band of the days overdue; when no band covers them, the row of the balance's present code. */
    public PrCodPla getCodigoPlazoVencidoDiasCodigo(Integer cia, String csubsistema, String tipoPrestamo,
            Integer codigoPlazoVencido, Integer dias, Connect cnt) throws SQLException {
        PrCodPla p = banda(cia, csubsistema, tipoPrestamo, dias, cnt);
        if (p.getCcodigoplazo() == null)
            p = leer(COLUMNAS + "AND CESTATUSCUENTA IS NULL AND CCODIGOPLAZO = ?", cia, csubsistema, tipoPrestamo,
                    String.valueOf(codigoPlazoVencido), null, cnt);
        return p;
    }

    /** The band a balance overdue that many days moves into. */
    public PrCodPla getCodigoPlazoVigenteColocaciones(Integer cia, String csubsistema, String tipoPrestamo, Integer dias,
            Connect cnt) throws SQLException {
        return banda(cia, csubsistema, tipoPrestamo, dias, cnt);
    }

    private PrCodPla banda(Integer cia, String csubsistema, String tipoPrestamo, Integer dias, Connect cnt)
            throws SQLException {
        return leer(COLUMNAS + "AND CESTATUSCUENTA IS NULL AND ? BETWEEN DIASDESDE AND DIASHASTA", cia, csubsistema,
                tipoPrestamo, null, dias, cnt);
    }

    private static PrCodPla leer(String sql, Integer cia, String csubsistema, String tipoPrestamo, String valor,
            Integer dias, Connect cnt) throws SQLException {
        PrCodPla p = new PrCodPla();
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cia);
            ps.setString(2, csubsistema);
            ps.setString(3, tipoPrestamo);
            ps.setTimestamp(4, Servicios.getExpirationDate());
            if (valor != null) ps.setString(5, valor);
            else ps.setObject(5, dias);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    p.ccodigoplazo = rs.getString(1);
                    p.csubsistema = rs.getString(2);
                    p.ctransaccion = rs.getString(3);
                    p.versiontransaccion = rs.getString(4);
                    p.ctransaccion_regreso = rs.getString(5);
                    p.versiontransaccion_regreso = rs.getString(6);
                    p.ctransaccionProvision = rs.getString(7);
                    p.versiontransaccionProvision = rs.getString(8);
                    p.calificacioncliente_nueva = rs.getString(9);
                }
            }
        }
        return p;
    }

    public String getCcodigoplazo() { return ccodigoplazo; }
    public String getCsubsistema() { return csubsistema; }
    public String getCtransaccion() { return ctransaccion; }
    public String getVersiontransaccion() { return versiontransaccion; }
    public String getCtransaccion_regreso() { return ctransaccion_regreso; }
    public String getVersiontransaccion_regreso() { return versiontransaccion_regreso; }
    public String getCtransaccionProvision() { return ctransaccionProvision; }
    public String getVersiontransaccionProvision() { return versiontransaccionProvision; }
    public String getCalificacioncliente_nueva() { return calificacioncliente_nueva; }
}
