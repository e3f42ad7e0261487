/*
 * Reads loan requests from TSOLICITUD, keeping only current rows, those whose FHASTA equals
 * Servicios.getExpirationDate(). An instance loads one request by its number or by its message
 * number through cargar. It passes its connection and number on to SolicitudColocaciones for the
 * loan terms and to SolicitudPersonas for the persons. The static methods answer the group views:
 * getModeloSolicitudGrupal picks the model member, whose number feeds
 * getDatosSolicitudColocacionesGrupo, and the total from getTotalSolicitudesGrupales feeds the
 * percentages of getDatosSolicitudPersonaGrupo. The ResultSets these methods return close their
 * statement when the caller closes them.
 */
package com.TorraVio.persistence.base.solicitud;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

/**
 * TSOLICITUD: a loan request (current row); with no row every field stays null. A group request is
 * a number registered in TSOLICITUDID as 'CPR' that its members' requests name in CSOLICITUD_GRUPAL.
 * The static queries answer the group views with columns named "a" + field.
 */
public class Solicitud {

    /**
     * The column order here fixes the indexes 1 to 13 that cargar reads, so a column added or
     * moved must be matched there.
     */
    private static final String COLUMNAS = "SELECT CPERSONA_COMPANIA, CSOLICITUD, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO,"
            + " CMONEDA, CTIPOBANCA, CTIPOSEGMENTO, CSUCURSAL, COFICINA, FAPERTURA, FSOLICITUD, CESTATUSSOLICITUD FROM TSOLICITUD";

    /**
     * Kept after loading so that getSolicitudColocaciones and getSolicitudPersonas can query on
     * the same connection.
     */
    private final Connect cnt;
    private Integer cpersonaCompania;
    private Long csolicitud;
    private String csubsistema;
    private String cgrupoproducto;
    private String cproducto;
    private String cmoneda;
    private String ctipobanca;
    private String ctiposegmento;
    private Integer csucursal;
    private Integer coficina;
    private String fapertura;
    private Date fsolicitud;
    private String cestatussolicitud;

    /**
     * Loads the current row of that request number; when none matches, every field, csolicitud
     * included, stays null.
     */
    public Solicitud(Long csolicitud, Connect cnt) throws Exception {
        this.cnt = cnt;
        cargar(" WHERE CSOLICITUD = ? AND FHASTA = ?", csolicitud);
    }

    /** The request that the message of that number created. */
    public Solicitud(String numeromensaje, Connect cnt) throws Exception {
        // Both constructors end their WHERE clause with FHASTA = ?, which cargar binds as the
        // second parameter.
        this.cnt = cnt;
        cargar(" WHERE NUMEROMENSAJE = ? AND FHASTA = ?", numeromensaje);
    }

    /**
     * donde must have the key as its first placeholder and FHASTA as its second, because clave is
     * bound to 1 and the expiration timestamp to 2.
     */
    private void cargar(String donde, Object clave) throws Exception {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(COLUMNAS + donde)) {
            ps.setObject(1, clave);
            ps.setTimestamp(2, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                // Only the first matching row is read, and any others are ignored.
                if (rs.next()) {
                    // getInt gives 0 for SQL NULL, so once a row is found these two are never
                    // null, unlike csucursal and coficina, which check getObject first.
                    cpersonaCompania = Integer.valueOf(rs.getInt(1));
                    csolicitud = Long.valueOf(rs.getLong(2));
                    csubsistema = rs.getString(3);
                    cgrupoproducto = rs.getString(4);
                    cproducto = rs.getString(5);
                    cmoneda = rs.getString(6);
                    ctipobanca = rs.getString(7);
                    ctiposegmento = rs.getString(8);
                    csucursal = rs.getObject(9) == null ? null : Integer.valueOf(rs.getInt(9));
                    coficina = rs.getObject(10) == null ? null : Integer.valueOf(rs.getInt(10));
                    // Kept as text through java.sql.Date.toString, in yyyy-mm-dd form, while
                    // fsolicitud keeps the Date itself.
                    fapertura = rs.getDate(11) == null ? null : rs.getDate(11).toString();
                    fsolicitud = rs.getDate(12);
                    cestatussolicitud = rs.getString(13);
                }
            }
        }
    }

    /** The group requests of the company (CID), filtered by number and name when they are given. */
    public static ResultSet getSolicitudesGrupales(Hashtable Parametros, String csolicitud, String nombrecuenta, Connect cnt)
            throws Exception {
        // An empty string counts as absent, just like null, so that filter is left out of the
        // query.
        boolean porNumero = csolicitud != null && !csolicitud.equals("");
        boolean porNombre = nombrecuenta != null && !nombrecuenta.equals("");
        PreparedStatement ps = cnt.getConnection().prepareStatement("SELECT i.CSOLICITUD aCSOLICITUD, MAX(s.NOMBRECUENTA) aNOMBRECUENTA"
                + " FROM TSOLICITUDID i, TSOLICITUD s WHERE i.CTIPOCUENTA = 'CPR' AND i.CPERSONA_COMPANIA = ?"
                + " AND s.CPERSONA_COMPANIA = i.CPERSONA_COMPANIA AND s.CSOLICITUD_GRUPAL = i.CSOLICITUD AND s.FHASTA = ?"
                + (porNumero ? " AND i.CSOLICITUD = ?" : "") + (porNombre ? " AND s.NOMBRECUENTA LIKE ?" : "")
                + " GROUP BY i.CSOLICITUD ORDER BY i.CSOLICITUD");
        // i is the next placeholder to bind, in the same order as the optional clauses were
        // appended. With both filters that is 1 CID, 2 date, 3 number, 4 name; with the name only,
        // the name takes 3. The name goes to LIKE as given, so a partial match needs the caller to
        // include the % wildcards.
        int i = 1;
        ps.setObject(i++, Parametros.get("CID"));
        ps.setTimestamp(i++, Servicios.getExpirationDate());
        if (porNumero) ps.setString(i++, csolicitud);
        if (porNombre) ps.setString(i++, nombrecuenta);
        // Closing the returned ResultSet then also closes this statement, and the caller must do
        // so.
        ps.closeOnCompletion();
        return ps.executeQuery();
    }

    /** The first member request of the group, whose terms stand for the group's; null when it has none. */
    public static String getModeloSolicitudGrupal(Hashtable Parametros, String csolicitudgrupal, Connect cnt) throws Exception {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement("SELECT MIN(CSOLICITUD) FROM TSOLICITUD"
                + " WHERE CPERSONA_COMPANIA = ? AND CSOLICITUD_GRUPAL = ? AND FHASTA = ?")) {
            ps.setObject(1, Parametros.get("CID"));
            ps.setString(2, csolicitudgrupal);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                // MIN without GROUP BY yields one row even when no member matches, holding NULL,
                // so getString gives null in that case.
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    /**
     * The total amount of the group's member requests; fitdb is left holding the totals row (group
     * number a933008, members aINTEGRANTES, total aMONTOTOTAL).
     */
    public static BigDecimal getTotalSolicitudesGrupales(FitDb fitdb, Hashtable Parametros, String csolicitudgrupal, Connect cnt)
            throws Exception {
        // The inner join counts and sums only members with a current TSOLICITUDCOLOCACIONES row,
        // and NVL turns an empty sum into 0. The two FHASTA placeholders are why grupo is called
        // with 2.
        String sql = "SELECT s.CSOLICITUD_GRUPAL a933008, COUNT(*) aINTEGRANTES, NVL(SUM(c.MONTOPRESTAMO),0) aMONTOTOTAL"
                + " FROM TSOLICITUD s, TSOLICITUDCOLOCACIONES c WHERE s.CPERSONA_COMPANIA = ? AND s.CSOLICITUD_GRUPAL = ?"
                + " AND s.FHASTA = ? AND c.CPERSONA_COMPANIA = s.CPERSONA_COMPANIA AND c.CSOLICITUD = s.CSOLICITUD AND c.FHASTA = ?"
                + " GROUP BY s.CSOLICITUD_GRUPAL";
        // Stays CERO_BIG when the group has no qualifying member, since then no grouped row comes
        // back.
        BigDecimal total = Servicios.CERO_BIG;
        // This first run only reads the total, for example members lending 300 and 700 give
        // aINTEGRANTES 2 and aMONTOTOTAL 1000, and it closes its statement and rows.
        try (PreparedStatement ps = grupo(sql, Parametros, csolicitudgrupal, 2, cnt); ResultSet rs = ps.executeQuery()) {
            if (rs.next()) total = rs.getBigDecimal(3);
        }
        // A second statement runs the same query for fitdb, which holds both the statement and its
        // open ResultSet; they are not closed here.
        fitdb.setPstm(grupo(sql, Parametros, csolicitudgrupal, 2, cnt));
        fitdb.setRs(fitdb.getPstm().executeQuery());
        return total;
    }

    /** Name, product, branch and office of the group (from its member requests). */
    public static ResultSet getDatosSolicitudGrupo(Hashtable Parametros, String csolicitudgrupal, Connect cnt) throws Exception {
        // The subquery keeps only the member with the lowest CSOLICITUD, the same member
        // getModeloSolicitudGrupal returns, so the group yields a single row. Only s.FHASTA is a
        // placeholder, hence 1 date.
        PreparedStatement ps = grupo("SELECT s.CSOLICITUD_GRUPAL a933008, s.NOMBRECUENTA aNOMBRECUENTA, s.CSUBSISTEMA a933009,"
                + " s.CGRUPOPRODUCTO a933002, s.CPRODUCTO a933007, s.CMONEDA aCMONEDA, s.CSUCURSAL aCSUCURSAL, s.COFICINA aCOFICINA"
                + " FROM TSOLICITUD s WHERE s.CPERSONA_COMPANIA = ? AND s.CSOLICITUD_GRUPAL = ? AND s.FHASTA = ?"
                + " AND s.CSOLICITUD = (SELECT MIN(m.CSOLICITUD) FROM TSOLICITUD m WHERE m.CSOLICITUD_GRUPAL = s.CSOLICITUD_GRUPAL"
                + " AND m.CPERSONA_COMPANIA = s.CPERSONA_COMPANIA AND m.FHASTA = s.FHASTA)", Parametros, csolicitudgrupal, 1, cnt);
        ps.closeOnCompletion();
        return ps.executeQuery();
    }

    /** The loan terms of the group's model request. */
    public static ResultSet getDatosSolicitudColocacionesGrupo(Hashtable Parametros, String csolicitudmodelo, Connect cnt)
            throws Exception {
        // csolicitudmodelo is meant to be the number from getModeloSolicitudGrupal, whose terms
        // stand for the group's.
        PreparedStatement ps = cnt.getConnection().prepareStatement("SELECT TASA aTASA, PLAZO aPLAZO,"
                + " CFRECUENCIA_CAPITAL aCFRECUENCIA_CAPITAL, NUMEROCUOTASCAPITAL aNUMEROCUOTASCAPITAL, DIADEPAGO aDIADEPAGO,"
                + " FINICIOPAGOS aFINICIOPAGOS, FVENCIMIENTO a937038 FROM TSOLICITUDCOLOCACIONES"
                + " WHERE CPERSONA_COMPANIA = ? AND CSOLICITUD = ? AND FHASTA = ?");
        ps.setObject(1, Parametros.get("CID"));
        ps.setString(2, csolicitudmodelo);
        ps.setTimestamp(3, Servicios.getExpirationDate());
        ps.closeOnCompletion();
        return ps.executeQuery();
    }

    /** The members of the group: person, name, request, amount and its share of the total (%). */
    public static ResultSet getDatosSolicitudPersonaGrupo(Hashtable Parametros, String csolicitudgrupal, BigDecimal total, Connect cnt)
            throws Exception {
        // Only persons related as 'DEU' are listed, one row per member that also has current terms
        // and a TPERSONA row.
        PreparedStatement ps = cnt.getConnection().prepareStatement("SELECT p.CPERSONA a946001, t.NOMBRELEGAL aNOMBRELEGAL,"
                + " s.CSOLICITUD aCSOLICITUD, c.MONTOPRESTAMO a937046, ROUND(c.MONTOPRESTAMO * 100 / ?, 2) aPORCENTAJE"
                + " FROM TSOLICITUD s, TSOLICITUDCOLOCACIONES c, TSOLICITUDPERSONAS p, TPERSONA t"
                + " WHERE s.CPERSONA_COMPANIA = ? AND s.CSOLICITUD_GRUPAL = ? AND s.FHASTA = ?"
                + " AND c.CPERSONA_COMPANIA = s.CPERSONA_COMPANIA AND c.CSOLICITUD = s.CSOLICITUD AND c.FHASTA = s.FHASTA"
                + " AND p.CPERSONA_COMPANIA = s.CPERSONA_COMPANIA AND p.CSOLICITUD = s.CSOLICITUD AND p.FHASTA = s.FHASTA"
                + " AND p.CRELACIONPRODUCTO = 'DEU' AND t.CPERSONA = p.CPERSONA AND t.FHASTA = s.FHASTA ORDER BY s.CSOLICITUD");
        // A null or zero total is replaced by ONE to avoid dividing by zero, which makes the
        // percentage equal amount times 100. With total 1000, an amount of 250 gives 25.00.
        ps.setBigDecimal(1, total == null || total.signum() == 0 ? BigDecimal.ONE : total);
        ps.setObject(2, Parametros.get("CID"));
        ps.setString(3, csolicitudgrupal);
        ps.setTimestamp(4, Servicios.getExpirationDate());
        ps.closeOnCompletion();
        return ps.executeQuery();
    }

    /** The statement with company, group number and then fechas expiration dates bound. */
    private static PreparedStatement grupo(String sql, Hashtable Parametros, String csolicitudgrupal, int fechas, Connect cnt)
            throws Exception {
        // The SQL must place its placeholders in this order: company first, then group number,
        // then the date ones at 3 up to 2 + fechas. The caller owns the returned statement.
        PreparedStatement ps = cnt.getConnection().prepareStatement(sql);
        ps.setObject(1, Parametros.get("CID"));
        ps.setString(2, csolicitudgrupal);
        for (int i = 0; i < fechas; i++) ps.setTimestamp(3 + i, Servicios.getExpirationDate());
        return ps;
    }

    /**
     * Runs a new query on each call, by this request's number.
     */
    public SolicitudColocaciones getSolicitudColocaciones() throws Exception {
        return new SolicitudColocaciones(csolicitud, cnt);
    }

    /**
     * Reloads on each call and gives an empty array when the request has no current persons.
     */
    public SolicitudPersonas[] getSolicitudPersonas() throws Exception {
        return new SolicitudPersonas(csolicitud, cnt).load();
    }

    public Integer getCpersonaCompania() {
        return cpersonaCompania;
    }

    public Long getCsolicitud() {
        return csolicitud;
    }

    public String getCsubsistema() {
        return csubsistema;
    }

    public String getCgrupoproducto() {
        return cgrupoproducto;
    }

    public String getCproducto() {
        return cproducto;
    }

    public String getCmoneda() {
        return cmoneda;
    }

    public String getCtipobanca() {
        return ctipobanca;
    }

    public String getCtiposegmento() {
        return ctiposegmento;
    }

    public Integer getCsucursal() {
        return csucursal;
    }

    public Integer getCoficina() {
        return coficina;
    }

    /** yyyy-mm-dd. */
    public String getFapertura() {
        return fapertura;
    }

    public Date getFsolicitud() {
        return fsolicitud;
    }

    public String getCestatussolicitud() {
        return cestatussolicitud;
    }
}
