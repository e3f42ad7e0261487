package com.TorraVio.persistence.base.cuenta;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;

import java.sql.SQLException;

/**
 * TCUENTASDEBITO: the accounts debited for a loan. The query hands its open result set to the
 * FitDb (closing what it held); columns are aliased "a" + field name.
 */
public class CuentasDebito {

    /** Each debit account with its name, amount, payment form and component codes. */
    private static final String SQL_DEBITO =
            "select d.SCUENTADEBITO aSCUENTADEBITO, d.CCUENTA_DEBITO aCCUENTA_DEBITO, c.NOMBRECUENTA aNOMBRECUENTA, "
            + "d.CMONEDA aCMONEDA, d.MONTO aMONTO, d.CFORMAPAGO aCFORMAPAGO, d.CTIPOCOMPONENTE aCTIPOCOMPONENTE, "
            + "d.CCOMPONENTECODIGO aCCOMPONENTECODIGO "
            + "from TCUENTASDEBITO d "
            + "left join TCUENTA c on (c.CPERSONA_COMPANIA = d.CPERSONA_COMPANIA and c.CCUENTA = d.CCUENTA_DEBITO "
            + "and c.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')) "
            + "where d.CPERSONA_COMPANIA = ? and d.CCUENTA = ? and d.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd') "
            + "order by d.SCUENTADEBITO";

    public void getDetalleCuentaCodigos(FitDb fitDb, String ccuenta, Integer cpersonaCompania, Connect cnt)
            throws SQLException {
        fitDb.close();
        fitDb.setRs(FitDb.abrirConsulta(SQL_DEBITO, cnt, String.valueOf(cpersonaCompania), ccuenta));
    }
}
