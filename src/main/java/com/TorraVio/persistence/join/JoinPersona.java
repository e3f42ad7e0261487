package com.TorraVio.persistence.join;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;

import java.sql.SQLException;
import java.util.Hashtable;

/**
 * The persons of an account (TCUENTA, TCUENTASPERSONA, TPERSONA): its holders with the account
 * officer, its principal holder with the product, and the holder's other accounts. Each query
 * hands its open result set to the FitDb (closing what it held); columns are aliased "a" + field
 * name.
 */
public class JoinPersona {

    private static final String ACTUAL = "to_timestamp('2999-12-31','yyyy-mm-dd')";

    private static final String SQL_PERSONAS_USUARIOS =
            "select p.CPERSONA aCPERSONA, p.IDENTIFICACION aIDENTIFICACION, p.NOMBRELEGAL aNOMBRELEGAL, "
            + "cp.CRELACIONPRODUCTO aCRELACIONPRODUCTO, c.CUSUARIO_OFICIALCUENTA aCUSUARIO_OFICIAL, "
            + "po.NOMBRELEGAL aNOMBREOFICIAL "
            + "from TCUENTA c "
            + "join TCUENTASPERSONA cp on (cp.CPERSONA_COMPANIA = c.CPERSONA_COMPANIA and cp.CCUENTA = c.CCUENTA "
            + "and cp.FHASTA = " + ACTUAL + ") "
            + "join TPERSONA p on (p.CPERSONA = cp.CPERSONA and p.FHASTA = " + ACTUAL + ") "
            + "left join TUSUARIOS u on (u.CUSUARIO = c.CUSUARIO_OFICIALCUENTA and u.FHASTA = " + ACTUAL + ") "
            + "left join TPERSONA po on (po.CPERSONA = u.CPERSONA and po.FHASTA = " + ACTUAL + ") "
            + "where c.CPERSONA_COMPANIA = ? and c.CCUENTA = ? and c.FHASTA = " + ACTUAL + " "
            + "order by p.CPERSONA";

    private static final String SQL_PERSONA_PRODUCTO =
            "select p.CPERSONA aCPERSONA, p.IDENTIFICACION aIDENTIFICACION, p.NOMBRELEGAL aNOMBRELEGAL, "
            + "c.CSUBSISTEMA aCSUBSISTEMA, c.CGRUPOPRODUCTO aCGRUPOPRODUCTO, c.CPRODUCTO aCPRODUCTO, "
            + "pr.DESCRIPCION aDESCRIPCIONPRODUCTO "
            + "from TCUENTA c "
            + "join TPERSONA p on (p.CPERSONA = c.CPERSONA and p.FHASTA = " + ACTUAL + ") "
            + "left join TPRODUCTO pr on (pr.CPERSONA_COMPANIA = c.CPERSONA_COMPANIA and pr.CSUBSISTEMA = c.CSUBSISTEMA "
            + "and pr.CGRUPOPRODUCTO = c.CGRUPOPRODUCTO and pr.CPRODUCTO = c.CPRODUCTO and pr.FHASTA = " + ACTUAL + ") "
            + "where c.CPERSONA_COMPANIA = ? and c.CCUENTA = ? and c.FHASTA = " + ACTUAL;

    /** The current accounts of the account's holder, with the description of their status. */
    private static final String SQL_CUENTAS_PERSONA =
            "select v.CCUENTA aCCUENTA, v.CSUBSISTEMA aCSUBSISTEMA, v.CRELACIONPRODUCTO aCRELACIONPRODUCTO, "
            + "v.CMONEDA aCMONEDA, v.CESTATUSCUENTA aCESTATUSCUENTA, e.DESCRIPCION aDESCRIPCIONESTATUS, "
            + "v.NOMBRECUENTA aNOMBRECUENTA "
            + "from TCUENTA c "
            + "join VCUENTASPERSONA v on (v.CPERSONA_COMPANIA = c.CPERSONA_COMPANIA and v.CPERSONA = c.CPERSONA) "
            + "left join TESTATUSCUENTA e on (e.CSUBSISTEMA = v.CSUBSISTEMA and e.CESTATUSCUENTA = v.CESTATUSCUENTA "
            + "and e.CIDIOMA = ? and e.FHASTA = " + ACTUAL + ") "
            + "where c.CPERSONA_COMPANIA = ? and c.CCUENTA = ? and c.FHASTA = " + ACTUAL + " "
            + "order by v.CCUENTA";

    private final String ccuenta;
    private final Integer cpersonaCompania;
    private final Hashtable parametros;
    private final Connect cnt;

    public JoinPersona(String ccuenta, Integer cpersonaCompania, Connect cnt) {
        this(ccuenta, cpersonaCompania, new Hashtable(), cnt);
    }

    /** parametros gives the language (IDM) and the page (PAG, REG records a page) of the list. */
    public JoinPersona(String ccuenta, Integer cpersonaCompania, Hashtable parametros, Connect cnt) {
        this.ccuenta = ccuenta;
        this.cpersonaCompania = cpersonaCompania;
        this.parametros = parametros;
        this.cnt = cnt;
    }

    /** The persons of the account and their relation, with the account officer's user and name. */
    public void getCuentasPersonaUsuarios(FitDb fitDb) throws SQLException {
        fitDb.close();
        fitDb.setRs(FitDb.abrirConsulta(SQL_PERSONAS_USUARIOS, cnt, String.valueOf(cpersonaCompania), ccuenta));
    }

    /** The account's holder with the account's product. */
    public void getPersonaProductoCuenta(FitDb fitDb) throws SQLException {
        fitDb.close();
        fitDb.setRs(FitDb.abrirConsulta(SQL_PERSONA_PRODUCTO, cnt, String.valueOf(cpersonaCompania), ccuenta));
    }

    /**
     * One page of the accounts of the account's holder: page PAG of REG accounts (all of them when
     * REG is 0 or absent).
     */
    public void obtieneCuentasPersona(FitDb fitDb) throws SQLException {
        int reg = entero("REG");
        int pag = Math.max(entero("PAG"), 1);
        String idioma = parametros.get("IDM") == null ? "" : parametros.get("IDM").toString();
        fitDb.close();
        if (reg > 0) {
            String sql = "SELECT * FROM (SELECT q.*, ROWNUM rnum FROM (" + SQL_CUENTAS_PERSONA
                    + ") q WHERE ROWNUM <= ?) WHERE rnum > ?";
            fitDb.setRs(FitDb.abrirConsulta(sql, cnt, idioma, String.valueOf(cpersonaCompania), ccuenta,
                    String.valueOf(pag * reg), String.valueOf((pag - 1) * reg)));
        } else {
            fitDb.setRs(FitDb.abrirConsulta(SQL_CUENTAS_PERSONA, cnt, idioma, String.valueOf(cpersonaCompania), ccuenta));
        }
    }

    private int entero(String clave) {
        Object v = parametros.get(clave);
        return v == null || v.toString().equals("") ? 0 : Integer.parseInt(v.toString());
    }
}
