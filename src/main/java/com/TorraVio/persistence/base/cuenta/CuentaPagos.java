package com.TorraVio.persistence.base.cuenta;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;

import java.sql.SQLException;

/**
 * TCUENTAPAGOS: the payments of a loan's disbursement. The query hands its open result set to the
 * FitDb (closing what it held); columns are aliased "a" + field name.
 */
public class CuentaPagos {

    private static final String SQL_DESEMBOLSO =
            "select g.SCUENTAPAGO aSCUENTAPAGO, g.CFORMADESEMBOLSO aCFORMADESEMBOLSO, g.CMONEDA aCMONEDA, "
            + "g.MONTO aMONTO, g.CTIPOCOMPONENTE aCTIPOCOMPONENTE, g.CCOMPONENTECODIGO aCCOMPONENTECODIGO, "
            + "k.DESCRIPCION aDESCRIPCIONCOMPONENTE, g.NUMERODOCUMENTO aNUMERODOCUMENTO, "
            + "g.CCUENTA_DOCUMENTO aCCUENTA_DOCUMENTO "
            + "from TCUENTAPAGOS g "
            + "left join TCOMPONENTECODIGOS k on (k.CTIPOCOMPONENTE = g.CTIPOCOMPONENTE "
            + "and k.CCOMPONENTECODIGO = g.CCOMPONENTECODIGO and k.CIDIOMA = ? "
            + "and k.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')) "
            + "where g.CPERSONA_COMPANIA = ? and g.CCUENTA = ? and g.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd') "
            + "order by g.SCUENTAPAGO";

    private final String ccuenta;
    private final Integer cpersonaCompania;
    private final String cidioma;
    private final Connect cnt;

    public CuentaPagos(String ccuenta, Integer cpersonaCompania, String cidioma, Connect cnt) {
        this.ccuenta = ccuenta;
        this.cpersonaCompania = cpersonaCompania;
        this.cidioma = cidioma;
        this.cnt = cnt;
    }

    /** Each payment: form, amount, the component paid (described in the language given), document. */
    public void getDetalleCuentaDesembolso(FitDb fitDb) throws SQLException {
        fitDb.close();
        fitDb.setRs(FitDb.abrirConsulta(SQL_DESEMBOLSO, cnt, cidioma, String.valueOf(cpersonaCompania), ccuenta));
    }

    public CuentaPagos() {
        this(null, null, null, null);
    }

    /** Undoes the rows a reversed message wrote (see CuentasPorCobrar.regenerar). */
    public void RegenerarRegistrosColocaciones(String numeroMensaje, String numeroMensajeReverso, Connect cnt) throws SQLException {
        com.TorraVio.persistence.base.gen.CuentasPorCobrar.regenerar(cnt.getConnection(), "TCUENTAPAGOS", new String[] {"CPERSONA_COMPANIA", "CCUENTA", "SCUENTAPAGO"}, numeroMensaje);
    }

    /** Expires the current payment rows of the account that message wrote. */
    public void caducarRegistros(Integer cpersonaCompania, String numeromensaje, String ccuenta, java.sql.Connection conn)
            throws SQLException {
        try (java.sql.PreparedStatement ps = conn.prepareStatement("UPDATE TCUENTAPAGOS SET FHASTA = ? WHERE CPERSONA_COMPANIA = ? "
                + "AND CCUENTA = ? AND NUMEROMENSAJE = ? AND FHASTA = ?")) {
            ps.setTimestamp(1, com.TorraVio.common.Servicios.getCurrentDate(conn));
            ps.setObject(2, cpersonaCompania);
            ps.setString(3, ccuenta);
            ps.setString(4, numeromensaje);
            ps.setTimestamp(5, com.TorraVio.common.Servicios.getExpirationDate());
            ps.executeUpdate();
        }
    }
}
