package com.TorraVio.persistence.base.cuenta;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;

import java.sql.SQLException;

/**
 * TCUENTASARENOVAR: the accounts a loan renews. The query hands its open result set to the FitDb
 * (closing what it held); columns are aliased "a" + field name.
 */
public class CuentasARenovar {

    /** The renewed accounts in the currency, with the capital they still owe (VCAPITALREDUCIDO). */
    private static final String SQL_RENOVAR =
            "select r.CCUENTA_RENOVAR aCCUENTA_RENOVAR, r.CMONEDA aCMONEDA, r.MONTOARENOVAR aMONTOARENOVAR, "
            + "nvl(v.CAPITALREDUCIDO, 0) aCAPITALREDUCIDO "
            + "from TCUENTASARENOVAR r "
            + "left join VCAPITALREDUCIDO v on (v.CPERSONA_COMPANIA = r.CPERSONA_COMPANIA and v.CCUENTA = r.CCUENTA_RENOVAR) "
            + "where r.CPERSONA_COMPANIA = ? and r.CCUENTA = ? and r.CMONEDA = ? "
            + "and r.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd') "
            + "order by r.CCUENTA_RENOVAR";

    private final String ccuenta;
    private final Integer cpersonaCompania;
    private final String cmoneda;
    private final Connect cnt;

    public CuentasARenovar(String ccuenta, Integer cpersonaCompania, String cmoneda, Connect cnt) {
        this.ccuenta = ccuenta;
        this.cpersonaCompania = cpersonaCompania;
        this.cmoneda = cmoneda;
        this.cnt = cnt;
    }

    public void getCuentasARenovar(FitDb fitDb) throws SQLException {
        fitDb.close();
        fitDb.setRs(FitDb.abrirConsulta(SQL_RENOVAR, cnt, String.valueOf(cpersonaCompania), ccuenta, cmoneda));
    }

    public CuentasARenovar() {
        this(null, null, null, null);
    }

    /** Undoes the rows a reversed message wrote (see CuentasPorCobrar.regenerar). */
    public void RegenerarRegistrosColocaciones(String numeroMensaje, String numeroMensajeReverso, Connect cnt) throws SQLException {
        com.TorraVio.persistence.base.gen.CuentasPorCobrar.regenerar(cnt.getConnection(), "TCUENTASARENOVAR", new String[] {"CPERSONA_COMPANIA", "CCUENTA", "CCUENTA_RENOVAR"}, numeroMensaje);
    }

    /**
     * The loans the credit line renews, eight entries each: company, line, the demand account the
     * renewed loan is debited from (TCUENTASADEBITAR), renewed loan, currency, message, capital to
     * renew and the interest the renewed loan still owes (unpaid COL 2).
     */
    public java.util.List getDetalleCuentasARenovarLineaCredito(com.TorraVio.Base.Gen.Cuenta cuenta, Connect cnt) throws SQLException {
        String sql = "SELECT r.CPERSONA_COMPANIA, r.CCUENTA, d.CCUENTA_DEBITO, r.CCUENTA_RENOVAR, r.CMONEDA, r.NUMEROMENSAJE, "
                + "r.MONTOARENOVAR, (SELECT nvl(sum(q.VALOR - nvl(q.VALORPAGADO, 0)), 0) FROM TCUENTACUOTAS q "
                + "WHERE q.CPERSONA_COMPANIA = r.CPERSONA_COMPANIA AND q.CCUENTA = r.CCUENTA_RENOVAR AND q.CTIPOCOMPONENTE = 'COL' "
                + "AND q.CCOMPONENTECODIGO = 2 AND q.FPAGO IS NULL AND q.FHASTA = r.FHASTA) "
                + "FROM TCUENTASARENOVAR r, TCUENTASADEBITAR d WHERE r.CPERSONA_COMPANIA = ? AND r.CCUENTA = ? AND r.FHASTA = ? "
                + "AND d.CPERSONA_COMPANIA = r.CPERSONA_COMPANIA AND d.CCUENTA = r.CCUENTA_RENOVAR AND d.FHASTA = r.FHASTA "
                + "ORDER BY r.CCUENTA_RENOVAR, d.SCUENTAADEBITAR";
        java.util.List detalle = new java.util.ArrayList();
        try (java.sql.PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cuenta.getCpersonaCompania());
            ps.setString(2, cuenta.getCcuenta());
            ps.setTimestamp(3, com.TorraVio.common.Servicios.getExpirationDate());
            try (java.sql.ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    for (int i = 1; i <= 8; i++) detalle.add(rs.getObject(i) == null ? "" : rs.getObject(i));
                }
            }
        }
        return detalle;
    }
}
