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
}
