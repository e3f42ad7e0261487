package com.TorraVio.persistence.base.cuenta;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;

import java.sql.SQLException;

/**
 * VCAPITALREDUCIDO: the capital a loan still owes. The query hands its open result set to the
 * FitDb (closing what it held); columns are aliased "a" + field name.
 */
public class VCapitalReducido {

    private static final String SQL_CAPITAL =
            "select CCUENTA aCCUENTA, CTIPOCOMPONENTE aCTIPOCOMPONENTE, CCOMPONENTECODIGO aCCOMPONENTECODIGO, "
            + "CAPITALREDUCIDO aCAPITALREDUCIDO from VCAPITALREDUCIDO where CPERSONA_COMPANIA = ? and CCUENTA = ?";

    /** The reduced capital with the component code it is kept in. */
    public void getCapitalReducidoCodigos(FitDb fitDb, String ccuenta, Integer cpersonaCompania, Connect cnt)
            throws SQLException {
        fitDb.close();
        fitDb.setRs(FitDb.abrirConsulta(SQL_CAPITAL, cnt, String.valueOf(cpersonaCompania), ccuenta));
    }
}
