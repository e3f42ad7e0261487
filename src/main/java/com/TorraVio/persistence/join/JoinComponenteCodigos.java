package com.TorraVio.persistence.join;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;

import java.sql.SQLException;

/**
 * The settlement components of a loan (TCUENTALIQUIDACION) with their component codes
 * (TCOMPONENTECODIGOS): one row for each language the code is described in. The query hands its
 * open result set to the FitDb (closing what it held); columns are aliased "a" + field name.
 */
public class JoinComponenteCodigos {

    private static final String SQL_LIQUIDACION =
            "select l.CTIPOCOMPONENTE aCTIPOCOMPONENTE, l.CCOMPONENTECODIGO aCCOMPONENTECODIGO, "
            + "l.VALORTARIFARIO aVALORTARIFARIO, k.CIDIOMA aCIDIOMA, k.DESCRIPCION aDESCRIPCION "
            + "from TCUENTALIQUIDACION l "
            + "left join TCOMPONENTECODIGOS k on (k.CTIPOCOMPONENTE = l.CTIPOCOMPONENTE "
            + "and k.CCOMPONENTECODIGO = l.CCOMPONENTECODIGO and k.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')) "
            + "where l.CPERSONA_COMPANIA = ? and l.CCUENTA = ? and l.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd') "
            + "order by l.CTIPOCOMPONENTE, l.CCOMPONENTECODIGO, k.CIDIOMA";

    private final String ccuenta;
    private final Integer cpersonaCompania;
    private final Connect cnt;

    public JoinComponenteCodigos(String ccuenta, Integer cpersonaCompania, Connect cnt) {
        this.ccuenta = ccuenta;
        this.cpersonaCompania = cpersonaCompania;
        this.cnt = cnt;
    }

    /** Each settlement component of the loan with its value and description. */
    public void getCompCodCuentaLiq(FitDb fitDb) throws SQLException {
        fitDb.close();
        fitDb.setRs(FitDb.abrirConsulta(SQL_LIQUIDACION, cnt, String.valueOf(cpersonaCompania), ccuenta));
    }
}
