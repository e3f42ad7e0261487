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
}
