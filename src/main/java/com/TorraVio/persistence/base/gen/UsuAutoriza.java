/*
 * Reads, inserts and closes the authorization rules of one user for one subsystem, transaction and
 * version in TUSUARIOSAUTORIZADORES. The key and the Connect come from the five-argument
 * constructor or the setters. Every statement filters on those four codes plus a FHASTA, and the
 * current rule is the row whose FHASTA equals Servicios.getExpirationDate().
 * setUsuariosAutorizadoresRs copies one current row into the criteria fields, insertAutoriza
 * writes every field as a new row, and caducatAutoriza moves the current row's FHASTA to fdesde.
 * getQuery returns the same rule as a result set, limited to users of one company.
 */
package com.TorraVio.persistence.base.gen;

import com.TorraVio.Base.Gen.UtilSQL;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

/**
 * TUSUARIOSAUTORIZADORES: the rules by which a user authorizes a transaction's requests. Each
 * CRITERIO* value is an SQL condition on the request column it names (e.g. CRITERIOMONTO "<= 5000").
 */
public class UsuAutoriza {

    /**
     * The 19 rule columns. setUsuariosAutorizadoresRs reads them by index in this order, and
     * insertAutoriza binds them in this order after its six key values. A column added here must
     * also be added to both of those and to the insert's placeholder count.
     */
    private static final String COLUMNAS = "CAUTORIZACION_APROBADO, CAUTORIZACION_NEGADO, CRITERIOCAUTORIZACION,"
            + " CRITERIOCOMPANIA, CRITERIOCUENTA, CRITERIOGRUPOPRODUCTO, CRITERIOMONEDA, CRITERIOMONTO, CRITERIOOFICINA,"
            + " CRITERIOPLAZO, CRITERIOPRODUCTO, CRITERIOSUBSISTEMA, CRITERIOSUCURSAL, CRITERIOTASA, CRITERIOTIPOBANCA,"
            + " CRITERIOTRANSACCION, CRITERIOUSUARIO, CRITERIOCANAL, SOLICITUDCUENTA";
    /**
     * Five placeholders, bound in the order clave returns. When a statement binds a value before
     * this clause, as caducatAutoriza's SET value or getQuery's language, every key position moves
     * along by one.
     */
    private static final String CLAVE = " WHERE CUSUARIO = ? AND CSUBSISTEMA = ? AND CTRANSACCION = ?"
            + " AND VERSIONTRANSACCION = ? AND FHASTA = ?";

    /**
     * Every statement method calls getConnection on it. It must be set through the constructor or
     * setConnect first, otherwise that call throws NullPointerException.
     */
    private Connect cnt;
    private String cusuario;
    private String csubsistema;
    private String ctransaccion;
    private String versiontransaccion;
    /**
     * Company person code, used only by getQuery to keep the users of that company.
     */
    private Integer cPerComp;
    /**
     * Language of the transaction description in getQuery. With no description in that language,
     * aDESCRIPCION comes back null.
     */
    private String cIdioma;
    /**
     * Has two uses: the start of the new row in insertAutoriza, and the FHASTA given to the
     * current row by caducatAutoriza.
     */
    private Timestamp fdesde;
    private Timestamp fhasta;
    /**
     * One field per COLUMNAS entry, declared in the same order.
     */
    private String cautorizacionAprobado;
    private String cautorizacionNegado;
    private String criteriocautorizacion;
    private String criteriocompania;
    private String criteriocuenta;
    private String criteriogrupoproducto;
    private String criteriomoneda;
    private String criteriomonto;
    private String criteriooficina;
    private String criterioplazo;
    private String criterioproducto;
    private String criteriosubsistema;
    private String criteriosucursal;
    private String criteriotasa;
    private String criteriotipobanca;
    private String criteriotransaccion;
    private String criteriousuario;
    private String criteriocanal;
    private String solicitudcuenta;

    /**
     * Used together with the setters; nothing is read from the database until a method runs.
     */
    public UsuAutoriza() {
    }

    /** The rules of the user for the transaction (read by setUsuariosAutorizadoresRs or getQuery). */
    public UsuAutoriza(String cusuario, String csubsistema, String ctransaccion, String versiontransaccion, Connect cnt) {
        this.cusuario = cusuario;
        this.csubsistema = csubsistema;
        this.ctransaccion = ctransaccion;
        this.versiontransaccion = versiontransaccion;
        this.cnt = cnt;
    }

    /**
     * The order must match the placeholders of CLAVE: user, subsystem, transaction, version, then
     * the FHASTA to match.
     */
    private Object[] clave(Timestamp fhasta) {
        return new Object[] {cusuario, csubsistema, ctransaccion, versiontransaccion, fhasta};
    }

    /** Closes the current rule of the user for the transaction at fdesde. */
    public void caducatAutoriza() throws Exception {
        // Binds six parameters: fdesde for the SET, then the key with the expiration date, so only
        // current rows are closed. Call this before insertAutoriza. If the insert ran first with
        // fhasta equal to the expiration date, this update would match and close the new row as
        // well.
        UtilSQL.ejecutaDml("UPDATE TUSUARIOSAUTORIZADORES SET FHASTA = ?" + CLAVE, new Object[] {fdesde, cusuario, csubsistema,
                ctransaccion, versiontransaccion, Servicios.getExpirationDate()}, cnt.getConnection());
    }

    /** Inserts the rule, valid from fdesde to fhasta. */
    public void insertAutoriza() throws Exception {
        // One placeholder plus 24 more gives 25. That count matches the six key values (four
        // codes, fhasta, fdesde) plus the 19 COLUMNAS values, in the order of the array.
        UtilSQL.ejecutaDml("INSERT INTO TUSUARIOSAUTORIZADORES (CUSUARIO, CSUBSISTEMA, CTRANSACCION, VERSIONTRANSACCION, FHASTA,"
                + " FDESDE, " + COLUMNAS + ") VALUES (?" + ", ?".repeat(24) + ")", new Object[] {cusuario, csubsistema, ctransaccion,
                versiontransaccion, fhasta, fdesde, cautorizacionAprobado, cautorizacionNegado, criteriocautorizacion,
                criteriocompania, criteriocuenta, criteriogrupoproducto, criteriomoneda, criteriomonto, criteriooficina,
                criterioplazo, criterioproducto, criteriosubsistema, criteriosucursal, criteriotasa, criteriotipobanca,
                criteriotransaccion, criteriousuario, criteriocanal, solicitudcuenta}, cnt.getConnection());
    }

    /** Loads the user's current rule for the transaction; without one the criteria stay null. */
    public void setUsuariosAutorizadoresRs() throws Exception {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement("SELECT " + COLUMNAS + " FROM TUSUARIOSAUTORIZADORES"
                + CLAVE)) {
            Object[] v = clave(Servicios.getExpirationDate());
            for (int i = 0; i < v.length; i++) ps.setObject(i + 1, v[i]);
            try (ResultSet rs = ps.executeQuery()) {
                // Only the first row is used. With no row the fields keep what they held: null on
                // a new instance, but earlier setter values otherwise.
                if (rs.next()) {
                    // Indices 1 to 19 follow the COLUMNAS order.
                    cautorizacionAprobado = rs.getString(1);
                    cautorizacionNegado = rs.getString(2);
                    criteriocautorizacion = rs.getString(3);
                    criteriocompania = rs.getString(4);
                    criteriocuenta = rs.getString(5);
                    criteriogrupoproducto = rs.getString(6);
                    criteriomoneda = rs.getString(7);
                    criteriomonto = rs.getString(8);
                    criteriooficina = rs.getString(9);
                    criterioplazo = rs.getString(10);
                    criterioproducto = rs.getString(11);
                    criteriosubsistema = rs.getString(12);
                    criteriosucursal = rs.getString(13);
                    criteriotasa = rs.getString(14);
                    criteriotipobanca = rs.getString(15);
                    criteriotransaccion = rs.getString(16);
                    criteriousuario = rs.getString(17);
                    criteriocanal = rs.getString(18);
                    solicitudcuenta = rs.getString(19);
                }
            }
        }
    }

    /**
     * The user's current rules for the transaction of a company user (setCPerComp), each column
     * named "a" + its field code, with the transaction's description in the language set
     * (aDESCRIPCION). Kind 2, the rules of one user, is the only kind.
     */
    public ResultSet getQuery(int tipo) throws Exception {
        // The aliases a369001 to a369023 are fixed codes that callers read by name. The join with
        // TUSUARIOS keeps the rule only when the user's row with the same FHASTA has
        // CPERSONA_COMPANIA equal to cPerComp. A user of another company therefore gives an empty
        // result.
        PreparedStatement ps = cnt.getConnection().prepareStatement("SELECT a.CUSUARIO a369007, a.CSUBSISTEMA a369001,"
                + " a.CTRANSACCION a369002, a.VERSIONTRANSACCION a369003, a.CAUTORIZACION_APROBADO a369004,"
                + " a.CAUTORIZACION_NEGADO a369005, a.SOLICITUDCUENTA a369006, a.CRITERIOCAUTORIZACION a369008,"
                + " a.CRITERIOCOMPANIA a369009, a.CRITERIOCUENTA a369010, a.CRITERIOGRUPOPRODUCTO a369011,"
                + " a.CRITERIOMONEDA a369012, a.CRITERIOMONTO a369013, a.CRITERIOOFICINA a369014, a.CRITERIOPLAZO a369015,"
                + " a.CRITERIOPRODUCTO a369016, a.CRITERIOSUBSISTEMA a369017, a.CRITERIOSUCURSAL a369018,"
                + " a.CRITERIOTASA a369019, a.CRITERIOTIPOBANCA a369020, a.CRITERIOTRANSACCION a369021,"
                + " a.CRITERIOUSUARIO a369022, a.CRITERIOCANAL a369023,"
                + " (SELECT t.DESCRIPCION FROM TTRANSACCIONES t WHERE t.CSUBSISTEMA = a.CSUBSISTEMA AND t.CTRANSACCION = a.CTRANSACCION"
                + " AND t.VERSIONTRANSACCION = a.VERSIONTRANSACCION AND t.CIDIOMA = ? AND t.FHASTA = a.FHASTA) aDESCRIPCION"
                + " FROM TUSUARIOSAUTORIZADORES a, TUSUARIOS u WHERE a.CUSUARIO = ? AND a.CSUBSISTEMA = ? AND a.CTRANSACCION = ?"
                + " AND a.VERSIONTRANSACCION = ? AND a.FHASTA = ? AND u.CUSUARIO = a.CUSUARIO AND u.FHASTA = a.FHASTA"
                + " AND u.CPERSONA_COMPANIA = ?");
        // Parameter 1 is the language inside the subquery. The key from clave therefore occupies
        // positions 2 to 6, and the company code takes position 7.
        ps.setString(1, cIdioma);
        Object[] v = clave(Servicios.getExpirationDate());
        for (int i = 0; i < v.length; i++) ps.setObject(i + 2, v[i]);
        ps.setObject(7, cPerComp);
        // The statement stays open after return and closes only when the caller closes the
        // returned result set.
        ps.closeOnCompletion();
        return ps.executeQuery();
    }

    /**
     * Needed after the no-argument constructor, before any method that runs a statement.
     */
    public void setConnect(Connect cnt) {
        this.cnt = cnt;
    }

    public void setCPerComp(Integer cPerComp) {
        this.cPerComp = cPerComp;
    }

    public void setCIdioma(String cIdioma) {
        this.cIdioma = cIdioma;
    }

    public void set_fdesde(Timestamp fdesde) {
        this.fdesde = fdesde;
    }

    public void set_fhasta(Timestamp fhasta) {
        this.fhasta = fhasta;
    }

    public void set_cusuario(String cusuario) {
        this.cusuario = cusuario;
    }

    public void set_csubsistema(String csubsistema) {
        this.csubsistema = csubsistema;
    }

    public void set_ctransaccion(String ctransaccion) {
        this.ctransaccion = ctransaccion;
    }

    public void set_versiontransaccion(String versiontransaccion) {
        this.versiontransaccion = versiontransaccion;
    }

    public void set_cautorizacionAprobado(String cautorizacionAprobado) {
        this.cautorizacionAprobado = cautorizacionAprobado;
    }

    public void set_cautorizacionNegado(String cautorizacionNegado) {
        this.cautorizacionNegado = cautorizacionNegado;
    }

    public void set_criteriocautorizacion(String criteriocautorizacion) {
        this.criteriocautorizacion = criteriocautorizacion;
    }

    public void set_criteriocompania(String criteriocompania) {
        this.criteriocompania = criteriocompania;
    }

    public void set_criteriocuenta(String criteriocuenta) {
        this.criteriocuenta = criteriocuenta;
    }

    public void set_criteriogrupoproducto(String criteriogrupoproducto) {
        this.criteriogrupoproducto = criteriogrupoproducto;
    }

    public void set_criteriomoneda(String criteriomoneda) {
        this.criteriomoneda = criteriomoneda;
    }

    public void set_criteriomonto(String criteriomonto) {
        this.criteriomonto = criteriomonto;
    }

    public void set_criteriooficina(String criteriooficina) {
        this.criteriooficina = criteriooficina;
    }

    public void set_criterioplazo(String criterioplazo) {
        this.criterioplazo = criterioplazo;
    }

    public void set_criterioproducto(String criterioproducto) {
        this.criterioproducto = criterioproducto;
    }

    public void set_criteriosubsistema(String criteriosubsistema) {
        this.criteriosubsistema = criteriosubsistema;
    }

    public void set_criteriosucursal(String criteriosucursal) {
        this.criteriosucursal = criteriosucursal;
    }

    public void set_criteriotasa(String criteriotasa) {
        this.criteriotasa = criteriotasa;
    }

    public void set_criteriotipobanca(String criteriotipobanca) {
        this.criteriotipobanca = criteriotipobanca;
    }

    public void set_criteriotransaccion(String criteriotransaccion) {
        this.criteriotransaccion = criteriotransaccion;
    }

    public void set_criteriousuario(String criteriousuario) {
        this.criteriousuario = criteriousuario;
    }

    public void setCriteriocanal(String criteriocanal) {
        this.criteriocanal = criteriocanal;
    }

    public void set_solicitudcuenta(String solicitudcuenta) {
        this.solicitudcuenta = solicitudcuenta;
    }

    public String getCriteriocautorizacion() {
        return criteriocautorizacion;
    }

    public String getCriteriocompania() {
        return criteriocompania;
    }

    public String getCriteriogrupoproducto() {
        return criteriogrupoproducto;
    }

    public String getCriteriomoneda() {
        return criteriomoneda;
    }

    public String getCriteriomonto() {
        return criteriomonto;
    }

    public String getCriteriooficina() {
        return criteriooficina;
    }

    public String getCriterioplazo() {
        return criterioplazo;
    }

    public String getCriterioproducto() {
        return criterioproducto;
    }

    public String getCriteriosubsistema() {
        return criteriosubsistema;
    }

    public String getCriteriosucursal() {
        return criteriosucursal;
    }

    public String getCriteriotasa() {
        return criteriotasa;
    }

    public String getCriteriotipobanca() {
        return criteriotipobanca;
    }
}
