package com.TorraVio.Base.Gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The accounting date of a company's branch (current row of TSUCURSALFECHACONTABLE; with no branch,
 * the company's latest) and the working dates that follow it (TFECHASCONTABLES).
 */
public class FecCont {

    private static final String SQL_FCONTABLE = "SELECT to_char(MAX(FCONTABLE),'yyyy-mm-dd') FROM TSUCURSALFECHACONTABLE "
            + "WHERE CPERSONA_COMPANIA = ? AND FHASTA = ?";
    private static final String SQL_SIGUIENTES = "SELECT to_char(FCONTABLE,'yyyy-mm-dd') FROM TFECHASCONTABLES "
            + "WHERE CPERSONA_COMPANIA = ? AND FCONTABLE > to_date(?,'yyyy-mm-dd') AND FHASTA = ? ORDER BY FCONTABLE";

    private String fcontable;
    private String fcontableproxima;

    public FecCont(Integer cia, Integer sucursal, String csubsistema, Connect cnt) throws Exception {
        this(cia, sucursal, csubsistema, false, cnt);
    }

    /** The subsystem and the flag do not change the date: every subsystem of a branch shares it. */
    public FecCont(Integer cia, Integer sucursal, String csubsistema, boolean flag, Connect cnt) throws Exception {
        if (sucursal != null) fcontable = consultar(SQL_FCONTABLE + " AND CSUCURSAL = ?", cia, sucursal, cnt);
        // A branch with no date of its own follows the company.
        if (fcontable == null) fcontable = consultar(SQL_FCONTABLE, cia, null, cnt);
        if (fcontable == null) throw new FitException("SIN FECHA CONTABLE PARA LA COMPANIA " + cia + " SUCURSAL " + sucursal);
        fcontableproxima = getFechaContableRetencion(cia, sucursal, csubsistema, fcontable, 1, cnt);
    }

    private static String consultar(String sql, Integer cia, Integer sucursal, Connect cnt) throws SQLException {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cia);
            ps.setTimestamp(2, Servicios.getExpirationDate());
            if (sucursal != null) ps.setObject(3, sucursal);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getString(1);
            }
        }
    }

    public String getFcontable() {
        return fcontable;
    }

    public String getFcontableproxima() {
        return fcontableproxima;
    }

    /** The working date that lies dias working dates after fcontable; with no such date, null. */
    public String getFechaContableRetencion(Integer cia, Integer sucursal, String csubsistema, String fcontable, int dias, Connect cnt) throws SQLException {
        if (dias <= 0) return fcontable;
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(SQL_SIGUIENTES)) {
            ps.setObject(1, cia);
            ps.setString(2, fcontable);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                for (int i = 0; i < dias; i++) {
                    if (!rs.next()) return null;
                }
                return rs.getString(1);
            }
        }
    }
}
