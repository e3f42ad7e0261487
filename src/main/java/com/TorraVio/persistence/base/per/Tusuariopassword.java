package com.TorraVio.persistence.base.per;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;

import java.sql.ResultSet;

/**
 * Current password record of a user (TUSUARIOPASSWORD, FHASTA = 2999-12-31). Columns are aliased
 * "a" + field name.
 */
public class Tusuariopassword {

    /** A null user matches no row. */
    private static final String SQL_USUARIO_PWD =
            "select CUSUARIO aCUSUARIO, PASSWORD aPASSWORD, "
            + "to_char(FDESDE,'yyyy-mm-dd hh24:mi:ss') aFDESDE, "
            + "to_char(FCADUCIDADPASSWORD,'yyyy-mm-dd hh24:mi:ss') aFCADUCIDADPASSWORD "
            + "from TUSUARIOPASSWORD "
            + "where CUSUARIO = ? "
            + "and FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')";

    public Tusuariopassword() {
    }

    /** The caller closes the result set; the statement closes with it. */
    public static ResultSet getUsuarioPwd(String cusuario, Connect cnt) throws Exception {
        return FitDb.abrirConsulta(SQL_USUARIO_PWD, cnt, cusuario);
    }
}
