package com.TorraVio.persistence.base.caj;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;

import java.sql.ResultSet;

/**
 * Cashier data: the user with the terminal assigned to him (TUSUARIOS, TTERMINALES, TPERSONA) and
 * the cash he holds per currency (TCAJEROSALDOS). Columns are aliased "a" + field name.
 * A null user or terminal filters nothing.
 */
public class BaseCajero {

    private static final String SQL_USR_TERMINAL =
            "select u.CUSUARIO aCUSUARIO, p.NOMBRELEGAL aNOMBRELEGAL, u.CPERSONA aCPERSONA, "
            + "u.CSUCURSAL aCSUCURSAL, u.COFICINA aCOFICINA, u.CESTATUSUSUARIO aCESTATUSUSUARIO, "
            + "t.CTERMINAL aCTERMINAL, t.DESCRIPCION aDESCRIPCIONTERMINAL, "
            + "t.CSUCURSAL aCSUCURSALTERMINAL, t.COFICINA aCOFICINATERMINAL "
            + "from TUSUARIOS u "
            + "join TTERMINALES t on (t.CUSUARIO = u.CUSUARIO "
            + "and t.CPERSONA_COMPANIA = u.CPERSONA_COMPANIA "
            + "and t.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')) "
            + "left join TPERSONA p on (p.CPERSONA = u.CPERSONA "
            + "and p.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')) "
            + "where (? is null or u.CUSUARIO = ?) "
            + "and (? is null or t.CTERMINAL = ?) "
            + "and u.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd') "
            + "order by u.CUSUARIO, t.CTERMINAL";

    private static final String SQL_SAL_MONEDA_CTA =
            "select s.CUSUARIO aCUSUARIO, s.CMONEDA aCMONEDA, s.CCUENTA aCCUENTA, s.SALDO aSALDO "
            + "from TCAJEROSALDOS s "
            + "where (? is null or s.CUSUARIO = ?) "
            + "and s.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd') "
            + "order by s.CUSUARIO, s.CMONEDA";

    public BaseCajero() {
    }

    /** Block 1: the cashier's user data with his terminal. The caller closes the result set. */
    public static ResultSet getUsrTerminal(String cusuario, String cterminal, Connect cnt) throws Exception {
        return FitDb.abrirConsulta(SQL_USR_TERMINAL, cnt, cusuario, cusuario, cterminal, cterminal);
    }

    /** Block 2: the cashier's cash balance by currency. The caller closes the result set. */
    public static ResultSet getSalMonedaCta(String cusuario, Connect cnt) throws Exception {
        return FitDb.abrirConsulta(SQL_SAL_MONEDA_CTA, cnt, cusuario, cusuario);
    }
}
