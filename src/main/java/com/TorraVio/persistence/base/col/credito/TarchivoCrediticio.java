/*
 * Runs the credit-file verification lookups: the interest of a request, loans the person
 * guarantees, CONSEP matches, linked persons and committee members. Every lookup method passes its
 * SQL and text values to consultar, which leaves the open statement and result set in the caller's
 * FitDb instead of returning them, so the caller reads and then closes them. getCapacidadPago is
 * the exception: it opens, reads and closes its own statement and returns a number.
 */
package com.TorraVio.persistence.base.col.credito;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Credit-file verification queries. Each one puts its statement and result set into the given
 * FitDb (the caller closes it); columns are aliased "a" + field name. An empty or null value
 * matches no row.
 */
public class TarchivoCrediticio {

    /** Loan terms of the request and the simple interest they give (TASA % a year, PLAZO days). */
    private static final String SQL_INTERESES =
            "select s.CSOLICITUD aCSOLICITUD, s.CMONEDA aCMONEDA, c.MONTOPRESTAMO aMONTOPRESTAMO, "
            + "c.TASA aTASA, c.PLAZO aPLAZO, "
            + "round(c.MONTOPRESTAMO * c.TASA / 100 * c.PLAZO / 360, 2) aINTERES "
            + "from TSOLICITUD s, TSOLICITUDCOLOCACIONES c "
            + "where s.CSOLICITUD = ? "
            + "and s.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd') "
            + "and c.CPERSONA_COMPANIA = s.CPERSONA_COMPANIA "
            + "and c.CSOLICITUD = s.CSOLICITUD "
            + "and c.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')";

    /** Loans on which the person is guarantor, with their debtor and unpaid capital. */
    private static final String SQL_GARANTIAS_OTORGADAS =
            "select v.CCUENTA aCCUENTA, v.CRELACIONPRODUCTO aCRELACIONPRODUCTO, "
            + "v.CESTATUSCUENTA aCESTATUSCUENTA, v.CMONEDA aCMONEDA, "
            + "d.CPERSONA aCPERSONA_DEUDOR, p.NOMBRELEGAL aNOMBREDEUDOR, "
            + "(select nvl(sum(q.VALOR - nvl(q.VALORPAGADO,0)),0) from TCUENTACUOTAS q "
            + "where q.CPERSONA_COMPANIA = v.CPERSONA_COMPANIA and q.CCUENTA = v.CCUENTA "
            + "and q.CTIPOCOMPONENTE = 'COL' and q.CCOMPONENTECODIGO = 1 and q.FPAGO is null "
            + "and q.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')) aSALDOCAPITAL "
            + "from VCUENTASPERSONA v "
            + "left join TCUENTASPERSONA d on (d.CPERSONA_COMPANIA = v.CPERSONA_COMPANIA "
            + "and d.CCUENTA = v.CCUENTA and d.CRELACIONPRODUCTO = 'DEU' "
            + "and d.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')) "
            + "left join TPERSONA p on (p.CPERSONA = d.CPERSONA "
            + "and p.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')) "
            + "where v.CPERSONA_COMPANIA = ? "
            + "and v.CPERSONA = ? "
            + "and v.CSUBSISTEMA = '06' "
            + "and v.CRELACIONPRODUCTO = 'GAR' "
            + "order by v.CCUENTA";

    /** The person's identification found on the CONSEP list. */
    private static final String SQL_CONSEP =
            "select p.CPERSONA aCPERSONA, p.IDENTIFICACION aIDENTIFICACION, "
            + "p.NOMBRELEGAL aNOMBRELEGAL, c.NOMBRE aNOMBRECONSEP, "
            + "to_char(c.FREPORTE,'yyyy-mm-dd') aFREPORTE, c.OBSERVACION aOBSERVACION "
            + "from TPERSONA p, TCONSEP c "
            + "where p.CPERSONA = ? "
            + "and p.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd') "
            + "and c.IDENTIFICACION = p.IDENTIFICACION "
            + "and c.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')";

    /** Persons linked to the person. */
    private static final String SQL_VINCULACION =
            "select v.CPERSONA aCPERSONA, v.CPERSONA_VINCULADA aCPERSONA_VINCULADA, "
            + "p.IDENTIFICACION aIDENTIFICACION, p.NOMBRELEGAL aNOMBRELEGAL, "
            + "v.CTIPOVINCULACION aCTIPOVINCULACION "
            + "from TPERSONAVINCULACIONES v "
            + "left join TPERSONA p on (p.CPERSONA = v.CPERSONA_VINCULADA "
            + "and p.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')) "
            + "where v.CPERSONA = ? "
            + "and v.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd') "
            + "order by v.CPERSONA_VINCULADA";

    /** Members of the credit committee of the branch and level. */
    private static final String SQL_INTEGRANTES_COMITE =
            "select i.CSUCURSAL aCSUCURSAL, i.CNIVELCOMITE aCNIVELCOMITE, i.CUSUARIO aCUSUARIO, "
            + "p.NOMBRELEGAL aNOMBRELEGAL, i.CARGO aCARGO "
            + "from TINTEGRANTESCOMITE i "
            + "left join TUSUARIOS u on (u.CUSUARIO = i.CUSUARIO "
            + "and u.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')) "
            + "left join TPERSONA p on (p.CPERSONA = u.CPERSONA "
            + "and p.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')) "
            + "where i.CSUCURSAL = ? "
            + "and i.CNIVELCOMITE = upper(?) "
            + "and i.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd') "
            + "order by i.CUSUARIO";

    public TarchivoCrediticio() {
    }

    /**
     * For a loan of 10000 at TASA 12 over PLAZO 180, the query gives 10000 * 12 / 100 * 180 / 360
     * = 600.00. The request id is bound as text.
     */
    public void getIntereses(FitDb fitdb, String csolicitud, Connect cnt) throws Exception {
        consultar(fitdb, cnt, SQL_INTERESES, csolicitud);
    }

    /**
     * Company and person bind in that order as text. The left joins keep a guaranteed loan with no
     * current debtor, leaving its debtor columns null. An account with no unpaid capital
     * installments shows SALDOCAPITAL 0.
     */
    public void getGarantiasOtorgadas(FitDb fitdb, String cpersonaCompania, String cpersona, Connect cnt)
            throws Exception {
        consultar(fitdb, cnt, SQL_GARANTIAS_OTORGADAS, cpersonaCompania, cpersona);
    }

    /**
     * Gives rows only when the person's identification appears in TCONSEP, so an empty result
     * means no match on that list.
     */
    public void getConsep(FitDb fitdb, String cpersona, Connect cnt) throws Exception {
        consultar(fitdb, cnt, SQL_CONSEP, cpersona);
    }

    public void getVinculacion(FitDb fitdb, String cpersona, Connect cnt) throws Exception {
        consultar(fitdb, cnt, SQL_VINCULACION, cpersona);
    }

    /**
     * The level is upper-cased in SQL, so "a" finds level A. The branch is compared as given after
     * trimming.
     */
    public void getIntegrantesComite(FitDb fitdb, String csucursal, String nivel, Connect cnt) throws Exception {
        consultar(fitdb, cnt, SQL_INTEGRANTES_COMITE, csucursal, nivel);
    }

    private static void consultar(FitDb fitdb, Connect cnt, String sql, String... valores) throws SQLException {
        PreparedStatement pstm = cnt.getConnection().prepareStatement(sql);
        // The statement is handed to fitdb before executing so that, if executeQuery throws, the
        // caller can still close it through fitdb.
        fitdb.setPstm(pstm);
        for (int i = 0; i < valores.length; i++) {
            // Value i binds to placeholder i + 1. " 12 " binds as "12", and a null or blank value
            // binds SQL NULL, which no = comparison in these queries matches.
            String valor = valores[i] == null ? "" : valores[i].trim();
            if (valor.isEmpty()) {
                pstm.setNull(i + 1, Types.VARCHAR);
            } else {
                pstm.setString(i + 1, valor);
            }
        }
        // Nothing is closed here; the result set stays open inside fitdb for the caller.
        fitdb.setRs(pstm.executeQuery());
    }

    /**
     * The monthly payment capacity of a natural person: income less expenses of their current file
     * (TNATURALINGRESOSEGRESOS); 0 for other persons.
     */
    public double getCapacidadPago(String cpersona, String ctipopersona, Connect cnt) throws SQLException {
        // Only the exact code "NAT" is queried. Any other code, including null or lower case,
        // returns 0 without touching the database.
        if (!"NAT".equals(ctipopersona)) return 0;
        try (PreparedStatement pstm = cnt.getConnection().prepareStatement("select nvl(sum(case when INGRESOEGRESO = 'I'"
                + " then MONTOMENSUAL else -MONTOMENSUAL end), 0) from TNATURALINGRESOSEGRESOS where CPERSONA = ?"
                + " and FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')")) {
            pstm.setString(1, cpersona);
            try (java.sql.ResultSet rs = pstm.executeQuery()) {
                // An aggregate without GROUP BY always yields one row, and nvl makes it 0 when the
                // person has no current rows.
                rs.next();
                return rs.getDouble(1);
            }
        }
    }
}
