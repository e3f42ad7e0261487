package com.TorraVio.persistence.join;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;

import java.sql.SQLException;

/**
 * An account (TCUENTA) joined to its branch and office, or to the description of its status.
 * Each query hands its open result set to the FitDb (closing what it held); columns are aliased
 * "a" + field name.
 */
public class JoinCuenta {

    private static final String SQL_SUCURSALES =
            "select c.CSUCURSAL aCSUCURSAL, s.NOMBRE aNOMBRESUCURSAL, c.COFICINA aCOFICINA, o.NOMBRE aNOMBREOFICINA "
            + "from TCUENTA c "
            + "left join TSUCURSALES s on (s.CPERSONA_COMPANIA = c.CPERSONA_COMPANIA and s.CSUCURSAL = c.CSUCURSAL "
            + "and s.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')) "
            + "left join TSUCURSALOFICINAS o on (o.CPERSONA_COMPANIA = c.CPERSONA_COMPANIA and o.CSUCURSAL = c.CSUCURSAL "
            + "and o.COFICINA = c.COFICINA and o.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')) "
            + "where c.CPERSONA_COMPANIA = ? and c.CCUENTA = ? and c.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')";

    private static final String SQL_ESTATUS =
            "select c.CESTATUSCUENTA aCESTATUSCUENTA, e.DESCRIPCION aDESCRIPCION "
            + "from TCUENTA c, TESTATUSCUENTA e "
            + "where c.CPERSONA_COMPANIA = ? and c.CCUENTA = ? and c.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd') "
            + "and e.CSUBSISTEMA = ? and e.CESTATUSCUENTA = c.CESTATUSCUENTA and e.CIDIOMA = ? "
            + "and e.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')";

    private final String ccuenta;
    private final Integer cpersonaCompania;
    private final String cidioma;
    private final Connect cnt;

    public JoinCuenta(String ccuenta, Integer cpersonaCompania, Connect cnt) {
        this(ccuenta, cpersonaCompania, null, cnt);
    }

    public JoinCuenta(String ccuenta, Integer cpersonaCompania, String cidioma, Connect cnt) {
        this.ccuenta = ccuenta;
        this.cpersonaCompania = cpersonaCompania;
        this.cidioma = cidioma;
        this.cnt = cnt;
    }

    /** The account's branch and office with their names. */
    public void getCuentaSucursales(FitDb fitDb) throws SQLException {
        fitDb.close();
        fitDb.setRs(FitDb.abrirConsulta(SQL_SUCURSALES, cnt, String.valueOf(cpersonaCompania), ccuenta));
    }

    /** The account's status and its description among the statuses of the subsystem. */
    public void getCuentaEstatusCuenta(FitDb fitDb, String csubsistema) throws SQLException {
        fitDb.close();
        fitDb.setRs(FitDb.abrirConsulta(SQL_ESTATUS, cnt, String.valueOf(cpersonaCompania), ccuenta, csubsistema, cidioma));
    }
}
