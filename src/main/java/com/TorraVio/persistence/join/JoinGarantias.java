package com.TorraVio.persistence.join;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;

import java.sql.SQLException;

/**
 * The guarantees of a loan: the guarantees (TGARANTIAS) of its operation (TGARANTIASOPERACION),
 * their type described in the language given (TTIPOSGARANTIA) and the part of the loan
 * (TCUENTACOLOCACIONES) each covers. The query hands its open result set to the FitDb (closing
 * what it held); columns are aliased "a" + field name.
 */
public class JoinGarantias {

    private static final String SQL_GARANTIAS =
            "select g.CGARANTIA aCGARANTIA, g.CTIPOGARANTIA aCTIPOGARANTIA, t.DESCRIPCION aDESCRIPCIONTIPO, "
            + "g.DESCRIPCION aDESCRIPCION, g.CPERSONA aCPERSONA, g.CMONEDA aCMONEDA, g.VALORAVALUO aVALORAVALUO, "
            + "o.MONTOGARANTIZADO aMONTOGARANTIZADO, "
            + "round(o.MONTOGARANTIZADO * 100 / l.MONTOPRESTAMO, 2) aPORCENTAJECOBERTURA "
            + "from TGARANTIASOPERACION o, TGARANTIAS g, TTIPOSGARANTIA t, TCUENTACOLOCACIONES l "
            + "where o.CPERSONA_COMPANIA = ? and o.CCUENTA = ? and o.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd') "
            + "and g.CPERSONA_COMPANIA = o.CPERSONA_COMPANIA and g.CGARANTIA = o.CGARANTIA "
            + "and g.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd') "
            + "and t.CTIPOGARANTIA = g.CTIPOGARANTIA and t.CIDIOMA = ? "
            + "and t.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd') "
            + "and l.CPERSONA_COMPANIA = o.CPERSONA_COMPANIA and l.CCUENTA = o.CCUENTA "
            + "and l.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd') "
            + "order by g.CGARANTIA";

    private final String ccuenta;
    private final Integer cpersonaCompania;
    private final String cidioma;
    private final Connect cnt;

    public JoinGarantias(String ccuenta, Integer cpersonaCompania, String cidioma, Connect cnt) {
        this.ccuenta = ccuenta;
        this.cpersonaCompania = cpersonaCompania;
        this.cidioma = cidioma;
        this.cnt = cnt;
    }

    /** Each guarantee with its type, owner, appraisal, the amount it secures and the % of the loan. */
    public void getGarTiposGarOperCtaCol(FitDb fitDb) throws SQLException {
        fitDb.close();
        fitDb.setRs(FitDb.abrirConsulta(SQL_GARANTIAS, cnt, String.valueOf(cpersonaCompania), ccuenta, cidioma));
    }
}
