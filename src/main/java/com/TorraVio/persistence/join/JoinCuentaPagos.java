package com.TorraVio.persistence.join;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;

import java.sql.SQLException;

/**
 * The disbursement payments of a loan (TCUENTAPAGOS) with their beneficiary (TPERSONA) and the
 * description of the disbursement form (TFORMASDESEMBOLSO) in the language given. The query hands
 * its open result set to the FitDb (closing what it held); columns are aliased "a" + field name.
 */
public class JoinCuentaPagos {

    private static final String SQL_PAGOS =
            "select g.SCUENTAPAGO aSCUENTAPAGO, g.CPERSONA_BENEFICIARIO aCPERSONA_BENEFICIARIO, "
            + "nvl(p.IDENTIFICACION, g.IDENTIFICACIONBENEFICIARIO) aIDENTIFICACION, "
            + "nvl(p.NOMBRELEGAL, g.NOMBREBENEFICIARIO) aNOMBRELEGAL, g.CFORMADESEMBOLSO aCFORMADESEMBOLSO, "
            + "f.DESCRIPCION aDESCRIPCIONFORMA, g.CMONEDA aCMONEDA, g.MONTO aMONTO "
            + "from TCUENTAPAGOS g "
            + "left join TPERSONA p on (p.CPERSONA = g.CPERSONA_BENEFICIARIO "
            + "and p.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')) "
            + "left join TFORMASDESEMBOLSO f on (f.CFORMADESEMBOLSO = g.CFORMADESEMBOLSO and f.CIDIOMA = ? "
            + "and f.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')) "
            + "where g.CPERSONA_COMPANIA = ? and g.CCUENTA = ? and g.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd') "
            + "order by g.SCUENTAPAGO";

    private final String ccuenta;
    private final Integer cpersonaCompania;
    private final String cidioma;
    private final Connect cnt;

    public JoinCuentaPagos(String ccuenta, Integer cpersonaCompania, String cidioma, Connect cnt) {
        this.ccuenta = ccuenta;
        this.cpersonaCompania = cpersonaCompania;
        this.cidioma = cidioma;
        this.cnt = cnt;
    }

    /** Each payment with its beneficiary's identification and name and its form's description. */
    public void getCuentaPagosPersonaFormasDesembolso(FitDb fitDb) throws SQLException {
        fitDb.close();
        fitDb.setRs(FitDb.abrirConsulta(SQL_PAGOS, cnt, cidioma, String.valueOf(cpersonaCompania), ccuenta));
    }
}
