package com.TorraVio.persistence.base.cuenta;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** TCUENTA read by account number: the credit request (CSOLICITUD) an account was opened from; an investment account. */
public class TCuenta {

    public TCuenta() {
    }

    /** The request of the current row of the account; null when it has none or does not exist. */
    public Long getCSolicitudByCodCta(String ccuenta, Connect cnt) throws SQLException {
        String sql = "SELECT CSOLICITUD FROM TCUENTA WHERE CCUENTA = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setString(1, ccuenta);
            ps.setTimestamp(2, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next() || rs.getObject(1) == null) return null;
                return Long.valueOf(rs.getLong(1));
            }
        }
    }

    /**
     * The current account with its current investment row, as a response block (columns "a" +
     * field name); the result set closes its statement.
     */
    public ResultSet getCuentaInversiones(String ccuenta, Connect cnt) throws SQLException {
        String sql = "SELECT c.CCUENTA AS aCCUENTA, c.NOMBRECUENTA AS aNOMBRECUENTA, c.CESTATUSCUENTA AS aCESTATUSCUENTA, "
                + "c.CMONEDA AS aCMONEDA, i.VALORNOMINAL AS aVALORNOMINAL, i.VALORMERCADO AS aVALORMERCADO, i.TASA AS aTASA, "
                + "i.PLAZO AS aPLAZO, i.FVENCIMIENTO AS aFVENCIMIENTO FROM TCUENTA c JOIN TCUENTAINVERSIONES i "
                + "ON i.CPERSONA_COMPANIA = c.CPERSONA_COMPANIA AND i.CCUENTA = c.CCUENTA AND i.FHASTA = c.FHASTA "
                + "WHERE c.CCUENTA = ? AND c.FHASTA = ?";
        PreparedStatement ps = cnt.getConnection().prepareStatement(sql);
        try {
            ps.setString(1, ccuenta);
            ps.setTimestamp(2, Servicios.getExpirationDate());
            ps.closeOnCompletion();
            return ps.executeQuery();
        } catch (SQLException | RuntimeException e) {
            try {
                ps.close();
            } catch (SQLException s) {
                e.addSuppressed(s);
            }
            throw e;
        }
    }

    /** The account of the row read by getTCuentaByPK. */
    private com.TorraVio.Base.Gen.Cuenta cuenta;

    /** Sets the account's status, keeping its old values as a history row. */
    public void setCancelacion(String cestatuscuenta, com.TorraVio.Base.Gen.Cuenta cta, Connect cnt) throws Exception {
        cta.insCuenta(cta, cnt);
        cta.setCestatuscuenta(cestatuscuenta);
        cta.updCuenta(cta, cnt);
    }

    /** The current row of the account (the one whose FHASTA is the expiration date). */
    public static TCuenta getTCuentaByPK(Integer cpersonaCompania, String ccuenta, java.sql.Timestamp fhasta,
            java.sql.Connection conn) throws Exception {
        TCuenta t = new TCuenta();
        t.cuenta = new com.TorraVio.Base.Gen.Cuenta(cpersonaCompania, ccuenta, new Connect(conn));
        return t;
    }

    public void setCestatuscuenta(String cestatuscuenta) {
        cuenta.setCestatuscuenta(cestatuscuenta);
    }

    /** Writes the row read, keeping the values it had as a history row. */
    public void saveWithHistory(java.sql.Connection conn) throws Exception {
        Connect cnt = new Connect(conn);
        com.TorraVio.Base.Gen.Cuenta anterior = new com.TorraVio.Base.Gen.Cuenta(cuenta.getCpersonaCompania(), cuenta.getCcuenta(), cnt);
        cuenta.insCuenta(anterior, cnt);
        cuenta.updCuenta(cuenta, cnt);
    }

    private String csubsistema;
    private String cgrupoproducto;
    private String cproducto;
    private String cmoneda;
    private String cestatuscuenta;

    /** The current row of the account (its product and status); an empty one when it does not exist. */
    public static TCuenta getTCuentaByCcuenta(Integer cpersonaCompania, String ccuenta, java.sql.Connection conn) throws SQLException {
        String sql = "SELECT CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CMONEDA, CESTATUSCUENTA FROM TCUENTA "
                + "WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ?";
        TCuenta c = new TCuenta();
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    c.csubsistema = rs.getString(1);
                    c.cgrupoproducto = rs.getString(2);
                    c.cproducto = rs.getString(3);
                    c.cmoneda = rs.getString(4);
                    c.cestatuscuenta = rs.getString(5);
                }
            }
        }
        return c;
    }

    public String getCsubsistema() {
        return csubsistema;
    }

    public String getCgrupoproducto() {
        return cgrupoproducto;
    }

    public String getCproducto() {
        return cproducto;
    }

    public String getCmoneda() {
        return cmoneda;
    }

    public String getCestatuscuenta() {
        return cestatuscuenta;
    }
}
