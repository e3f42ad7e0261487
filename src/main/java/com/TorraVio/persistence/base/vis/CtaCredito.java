package com.TorraVio.persistence.base.vis;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;

import java.sql.SQLException;

/**
 * TCUENTASCREDITO: the accounts credited with a loan's disbursement. The query hands its open
 * result set to the FitDb (closing what it held); columns are aliased "a" + field name.
 */
public class CtaCredito {

    /** Each credit with the credited account's name and the disbursement form's description. */
    private static final String SQL_CREDITO =
            "select r.SCUENTACREDITO aSCUENTACREDITO, r.CCUENTA_CREDITO aCCUENTA_CREDITO, c.NOMBRECUENTA aNOMBRECUENTA, "
            + "r.CMONEDA aCMONEDA, r.MONTO aMONTO, r.CFORMADESEMBOLSO aCFORMADESEMBOLSO, f.DESCRIPCION aDESCRIPCIONFORMA "
            + "from TCUENTASCREDITO r "
            + "left join TCUENTA c on (c.CPERSONA_COMPANIA = r.CPERSONA_COMPANIA and c.CCUENTA = r.CCUENTA_CREDITO "
            + "and c.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')) "
            + "left join TFORMASDESEMBOLSO f on (f.CFORMADESEMBOLSO = r.CFORMADESEMBOLSO and f.CIDIOMA = ? "
            + "and f.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')) "
            + "where r.CPERSONA_COMPANIA = ? and r.CCUENTA = ? and r.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd') "
            + "order by r.SCUENTACREDITO";

    private final String ccuenta;
    private final Integer cpersonaCompania;
    private final String cidioma;
    private final Connect cnt;

    public CtaCredito(String ccuenta, Integer cpersonaCompania, String cidioma, Connect cnt) {
        this.ccuenta = ccuenta;
        this.cpersonaCompania = cpersonaCompania;
        this.cidioma = cidioma;
        this.cnt = cnt;
    }

    public void getCuentasCredito(FitDb fitDb) throws SQLException {
        fitDb.close();
        fitDb.setRs(FitDb.abrirConsulta(SQL_CREDITO, cnt, cidioma, String.valueOf(cpersonaCompania), ccuenta));
    }

    /** The current rows of the account, each itself a CtaCredito of the account (set by the constructor below). */
    private CtaCredito[] ctaCredito = new CtaCredito[0];

    /** The current rows of TCUENTASCREDITO of the account. */
    public CtaCredito(String ccuenta, Integer cpersonaCompania, Connect cnt) throws SQLException {
        this(ccuenta, cpersonaCompania, (String) null, cnt);
        java.util.List<CtaCredito> filas = new java.util.ArrayList<>();
        try (java.sql.PreparedStatement ps = cnt.getConnection().prepareStatement("SELECT SCUENTACREDITO FROM TCUENTASCREDITO "
                + "WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ? ORDER BY SCUENTACREDITO")) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, com.TorraVio.common.Servicios.getExpirationDate());
            try (java.sql.ResultSet rs = ps.executeQuery()) {
                while (rs.next()) filas.add(new CtaCredito(ccuenta, cpersonaCompania, (String) null, cnt));
            }
        }
        ctaCredito = filas.toArray(new CtaCredito[0]);
    }

    public CtaCredito[] getCtaCredito() {
        return ctaCredito;
    }

    /** The account that credits (CCUENTA). */
    public String getCcuenta() {
        return ccuenta;
    }
}
