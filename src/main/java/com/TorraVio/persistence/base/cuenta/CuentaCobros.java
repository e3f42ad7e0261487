package com.TorraVio.persistence.base.cuenta;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;

import java.sql.SQLException;

/**
 * TCUENTACOBROS: how a loan's settlement components are collected. The query hands its open
 * result set to the FitDb (closing what it held); columns are aliased "a" + field name.
 */
public class CuentaCobros {

    /** The cheques, with their bank and the component they pay described in the language given. */
    private static final String SQL_CHEQUES =
            "select b.SCUENTACOBRO aSCUENTACOBRO, b.CPERSONA_BANCO aCPERSONA_BANCO, p.NOMBRELEGAL aNOMBREBANCO, "
            + "b.CUENTAGIRADA aCUENTAGIRADA, b.NUMERODOCUMENTO aNUMERODOCUMENTO, b.RUTATRANSITO aRUTATRANSITO, "
            + "b.CMONEDA aCMONEDA, b.MONTO aMONTO, b.CTIPOCOMPONENTE aCTIPOCOMPONENTE, "
            + "b.CCOMPONENTECODIGO aCCOMPONENTECODIGO, k.DESCRIPCION aDESCRIPCIONCOMPONENTE "
            + "from TCUENTACOBROS b "
            + "left join TPERSONA p on (p.CPERSONA = b.CPERSONA_BANCO and p.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')) "
            + "left join TCOMPONENTECODIGOS k on (k.CTIPOCOMPONENTE = b.CTIPOCOMPONENTE "
            + "and k.CCOMPONENTECODIGO = b.CCOMPONENTECODIGO and k.CIDIOMA = ? "
            + "and k.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')) "
            + "where b.CPERSONA_COMPANIA = ? and b.CCUENTA = ? and b.CFORMAPAGO = 'CHE' "
            + "and b.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd') "
            + "order by b.SCUENTACOBRO";

    private final String ccuenta;
    private final Integer cpersonaCompania;
    private final String cidioma;
    private final Connect cnt;

    public CuentaCobros(String ccuenta, Integer cpersonaCompania, String cidioma, Connect cnt) {
        this.ccuenta = ccuenta;
        this.cpersonaCompania = cpersonaCompania;
        this.cidioma = cidioma;
        this.cnt = cnt;
    }

    /** The cheques that pay the loan's settlement. */
    public void getDetalleChequesLiq(FitDb fitDb) throws SQLException {
        fitDb.close();
        fitDb.setRs(FitDb.abrirConsulta(SQL_CHEQUES, cnt, cidioma, String.valueOf(cpersonaCompania), ccuenta));
    }
}
