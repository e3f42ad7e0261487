/*
 * Reads and writes the current TCUENTA row of an account, identified by company and account code,
 * and keeps history copies of it. The constructor loads the row, optionally locking it, together
 * with the branch's accounting date. insCuenta copies an object's values into a new row whose
 * FHASTA is a fresh moment from ahora(). updCuenta overwrites the current row, stamps FDESDE with
 * another such moment and stores that moment back on the object. Both writers take a Cuenta but
 * bind Tcuenta fields through valores, so Cuenta is a subclass of Tcuenta.
 */
package com.TorraVio.persistence.base.gen;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.FecCont;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;
import com.TorraVio.persistence.base.cuenta.CuentaColocaciones;
import com.TorraVio.persistence.base.vis.ProCapV;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * TCUENTA: the account master. The current row has FHASTA 2999-12-31; a change keeps the old
 * values as a history row (insCuenta) and updates the current one (updCuenta).
 */
public class Tcuenta {

    /** The holder (CPERSONA) of a row that names none is the account's principal person. */
    private static final String SQL_CUENTA = "SELECT CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CMONEDA, CESTATUSCUENTA, "
            + "CMOTIVOESTATUSCUENTA, CCONDICIONOPERATIVA, CSUCURSAL, COFICINA, NVL(CPERSONA, (SELECT MIN(p.CPERSONA) FROM "
            + "TCUENTASPERSONA p WHERE p.CPERSONA_COMPANIA = TCUENTA.CPERSONA_COMPANIA AND p.CCUENTA = TCUENTA.CCUENTA "
            + "AND p.CRELACIONPRODUCTO = 'PRI' AND p.FHASTA = TCUENTA.FHASTA)), CTIPOBANCA, CTIPOSEGMENTO, LIBRETAS, "
            + "NOMBRECUENTA, CUSUARIO_OFICIALCUENTA, FDESDE, NIVELSEGURIDAD FROM TCUENTA WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ?";

    /**
     * These are fifteen columns in the order valores binds them, and insCuenta and updCuenta both
     * count placeholders from this order. A new column here needs its field at the same position
     * in valores, and the parameter indexes that follow must be renumbered.
     */
    private static final String COLUMNAS = "CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CMONEDA, CESTATUSCUENTA, CMOTIVOESTATUSCUENTA, "
            + "CCONDICIONOPERATIVA, CSUCURSAL, COFICINA, CPERSONA, CTIPOBANCA, CTIPOSEGMENTO, LIBRETAS, NOMBRECUENTA, CUSUARIO_OFICIALCUENTA";

    private Integer cpersonaCompania;
    private String ccuenta;
    private String csubsistema;
    private String cgrupoproducto;
    private String cproducto;
    private String cmoneda;
    private String cestatuscuenta;
    private Integer cmotivoestatuscuenta;
    private String ccondicionoperativa;
    private Integer csucursal;
    private Integer coficina;
    /**
     * This value comes from the row's CPERSONA or, when that is null, from the lowest 'PRI'
     * holder, so it can differ from the stored column. valores writes this resolved value back on
     * insert or update.
     */
    private Integer cpersona;
    private String ctipobanca;
    private String ctipoSegmento;
    private String libretas;
    private String nombrecuenta;
    private String cusuarioOficialcuenta;
    private Integer nivelseguridad;
    /**
     * The constructor does not read this field; only setCusuarioModificacion sets it, and
     * updCuenta writes it when it is not null. The getter of the same name reads the column
     * instead.
     */
    private String cusuarioModificacion;
    /**
     * This is the start of the current period as loaded. insCuenta uses it as the history row's
     * FDESDE, and updCuenta replaces it with the new start.
     */
    private Timestamp fdesde;
    /**
     * Stays null when the account row is not found, because the constructor returns before reading
     * it.
     */
    private String fcontableDeHoy;
    private ProCapV productoCaptacionesVista;
    private CuentaColocaciones cuentaColocaciones;
    /**
     * Transient, so it is not serialized. The lazy getters, getCsolicitud and columna all query
     * through it.
     */
    private transient Connect cnt;

    public Tcuenta() {
    }

    /** The current row of the account; when there is none, the account code stays null. */
    public Tcuenta(Integer cia, String ccuenta, boolean bloqueaRegistro, Connect cnt) throws Exception {
        this(cia, ccuenta, bloqueaRegistro, false, cnt);
    }

    /**
     * Loads the current row, locked for the transaction when bloqueaRegistro, with today's
     * accounting date of its branch.
     */
    public Tcuenta(Integer cia, String ccuenta, boolean bloqueaRegistro, boolean esBatch, Connect cnt) throws Exception {
        // Set before the query, so getConnect works even when no row is found.
        this.cnt = cnt;
        // With FOR UPDATE, the database keeps the row locked until the transaction on this
        // connection ends.
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(SQL_CUENTA + (bloqueaRegistro ? " FOR UPDATE" : ""))) {
            ps.setObject(1, cia);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                // With no current row, every field except cnt stays null. The lazy getters detect
                // this state through ccuenta.
                if (!rs.next()) return;
                // The key fields are filled only once a row has been found.
                this.cpersonaCompania = cia;
                this.ccuenta = ccuenta;
                csubsistema = rs.getString(1);
                cgrupoproducto = rs.getString(2);
                cproducto = rs.getString(3);
                cmoneda = rs.getString(4);
                cestatuscuenta = rs.getString(5);
                cmotivoestatuscuenta = Servicios.toInteger(rs.getString(6));
                ccondicionoperativa = rs.getString(7);
                csucursal = Servicios.toInteger(rs.getString(8));
                coficina = Servicios.toInteger(rs.getString(9));
                cpersona = Servicios.toInteger(rs.getString(10));
                ctipobanca = rs.getString(11);
                ctipoSegmento = rs.getString(12);
                libretas = rs.getString(13);
                nombrecuenta = rs.getString(14);
                cusuarioOficialcuenta = rs.getString(15);
                fdesde = rs.getTimestamp(16);
                nivelseguridad = Servicios.toInteger(rs.getString(17));
            }
        }
        // Runs only for a found row, and uses the branch and subsystem that were just read.
        fcontableDeHoy = new FecCont(cia, csucursal, csubsistema, cnt).getFcontable();
    }

    /** Keeps the given values as a history row that ends now. */
    public void insCuenta(Cuenta old, Connect cnt) throws SQLException {
        // There are nineteen placeholders: company, account, FHASTA and FDESDE, then the fifteen
        // COLUMNAS values bound at indexes 5 through 19.
        String sql = "INSERT INTO TCUENTA (CPERSONA_COMPANIA, CCUENTA, FHASTA, FDESDE, " + COLUMNAS
                + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, old.getCpersonaCompania());
            ps.setString(2, old.getCcuenta());
            // The history row ends at a fresh moment. If insCuenta runs before updCuenta, the new
            // current FDESDE is at least one millisecond later than this value.
            ps.setTimestamp(3, ahora());
            // This is the start of the period being closed. It is null if the object was neither
            // loaded from a row nor updated.
            ps.setTimestamp(4, ((Tcuenta) old).fdesde);
            valores(ps, old, 5);
            ps.executeUpdate();
        }
    }

    /**
     * The last moment handed out by ahora, shared by every Tcuenta in the JVM; it starts at zero.
     */
    private static long ultimo;

    /** A new moment for each history change, so two changes of one account in one millisecond keep their own keys. */
    private static synchronized Timestamp ahora() {
        // Example: two calls within millisecond 1000 give 1000 and then 1001, because the second
        // call takes ultimo + 1. A clock that moves backwards still yields increasing values.
        ultimo = Math.max(System.currentTimeMillis(), ultimo + 1);
        return new Timestamp(ultimo);
    }

    /** Writes the given values on the current row. */
    public void updCuenta(Cuenta nueva, Connect cnt) throws SQLException {
        // replace turns "A, B, C" into "A = ?, B = ?, C", and the trailing " = ? " completes the
        // last column. This gives fifteen assignments after FDESDE.
        String sql = "UPDATE TCUENTA SET FDESDE = ?, " + COLUMNAS.replace(",", " = ?,") + " = ? "
                + "WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            // The same moment goes into FDESDE and into the object's fdesde, so a later insCuenta
            // of this object starts its history row exactly where this update began.
            Timestamp ahora = ahora();
            ps.setTimestamp(1, ahora);
            valores(ps, nueva, 2);
            // The keys come after the fifteen values bound at indexes 2 to 16.
            ps.setObject(17, nueva.getCpersonaCompania());
            ps.setString(18, nueva.getCcuenta());
            // Only the current row matches, so history rows are never touched.
            ps.setTimestamp(19, Servicios.getExpirationDate());
            ps.executeUpdate();
            ((Tcuenta) nueva).fdesde = ahora;
        }
        // The user who made the change, when the caller names one.
        if (((Tcuenta) nueva).cusuarioModificacion != null) {
            // A separate statement is used, so a null modifier leaves the stored
            // CUSUARIO_MODIFICACION as it was.
            try (PreparedStatement ps = cnt.getConnection().prepareStatement("UPDATE TCUENTA SET CUSUARIO_MODIFICACION = ? "
                    + "WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ?")) {
                ps.setString(1, ((Tcuenta) nueva).cusuarioModificacion);
                ps.setObject(2, nueva.getCpersonaCompania());
                ps.setString(3, nueva.getCcuenta());
                ps.setTimestamp(4, Servicios.getExpirationDate());
                ps.executeUpdate();
            }
        }
    }

    /**
     * Binds the fifteen fields in COLUMNAS order, starting at parameter index i.
     */
    private static void valores(PreparedStatement ps, Tcuenta c, int i) throws SQLException {
        Object[] v = {c.csubsistema, c.cgrupoproducto, c.cproducto, c.cmoneda, c.cestatuscuenta, c.cmotivoestatuscuenta,
            c.ccondicionoperativa, c.csucursal, c.coficina, c.cpersona, c.ctipobanca, c.ctipoSegmento, c.libretas,
            c.nombrecuenta, c.cusuarioOficialcuenta};
        for (int k = 0; k < v.length; k++) ps.setObject(i + k, v[k]);
    }

    public Integer getCpersonaCompania() { return cpersonaCompania; }
    public String getCcuenta() { return ccuenta; }
    public String getCsubsistema() { return csubsistema; }
    public String getCgrupoproducto() { return cgrupoproducto; }
    public String getCproducto() { return cproducto; }
    /**
     * The setters change only this object. Nothing reaches the table until insCuenta or updCuenta
     * is called.
     */
    public void setCproducto(String cproducto) { this.cproducto = cproducto; }
    public String getCmoneda() { return cmoneda; }
    public String getCestatuscuenta() { return cestatuscuenta; }
    public void setCestatuscuenta(String cestatuscuenta) { this.cestatuscuenta = cestatuscuenta; }
    public void setCmotivoestatuscuenta(Integer cmotivoestatuscuenta) { this.cmotivoestatuscuenta = cmotivoestatuscuenta; }
    public void setCusuarioModificacion(String cusuarioModificacion) { this.cusuarioModificacion = cusuarioModificacion; }
    public String getCcondicionoperativa() { return ccondicionoperativa; }
    public void setCcondicionoperativa(String ccondicionoperativa) { this.ccondicionoperativa = ccondicionoperativa; }
    public Integer getCsucursal() { return csucursal; }
    public void setCsucursal(Integer csucursal) { this.csucursal = csucursal; }
    public Integer getCoficina() { return coficina; }
    public void setCoficina(Integer coficina) { this.coficina = coficina; }
    public Integer getCpersona() { return cpersona; }
    public String getCtipobanca() { return ctipobanca; }
    /** The account's segment; "" when it has none. */
    public String getCtipoSegmento() { return ctipoSegmento == null ? "" : ctipoSegmento; }
    public void setCtipoSegmento(String ctipoSegmento) { this.ctipoSegmento = ctipoSegmento; }
    public String getLibretas() { return libretas; }
    public String getNombrecuenta() { return nombrecuenta; }
    /** The officer in charge of the account. */
    public String getCusuarioOficialcuenta() { return cusuarioOficialcuenta; }
    /** The security level of the account (NIVELSEGURIDAD). */
    public Integer getNivelseguridad() { return nivelseguridad; }
    public String getFcontableDeHoy() { return fcontableDeHoy; }

    /** The savings product of the account, read on first use. */
    public ProCapV getProductoCaptacionesVista() throws Exception {
        // Built once by passing this object, cast to Cuenta, and then kept. An account that was
        // not found keeps returning null.
        if (productoCaptacionesVista == null && ccuenta != null) productoCaptacionesVista = new ProCapV((Cuenta) this, cnt);
        return productoCaptacionesVista;
    }

    public void setProductoCaptacionesVista(ProCapV productoCaptacionesVista) {
        this.productoCaptacionesVista = productoCaptacionesVista;
    }

    /** The credit request the account was opened from (CSOLICITUD of its current row). */
    public Integer getCsolicitud() throws SQLException {
        String sql = "SELECT CSOLICITUD FROM TCUENTA WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                // getInt gives 0 for SQL NULL, so the null check returns null for a missing
                // request instead of 0.
                return rs.next() && rs.getObject(1) != null ? Integer.valueOf(rs.getInt(1)) : null;
            }
        }
    }

    /** Opening date of the current row (FAPERTURA, yyyy-mm-dd), or null. */
    public String getFapertura() throws SQLException {
        Object v = columna("FAPERTURA");
        // Takes the first ten characters of the value's text. For a java.sql.Timestamp or Date,
        // that is the yyyy-mm-dd part.
        return v == null ? null : v.toString().substring(0, 10);
    }

    /** User of the last change of the current row (CUSUARIO_MODIFICACION). */
    public String getCusuarioModificacion() throws SQLException {
        Object v = columna("CUSUARIO_MODIFICACION");
        return v == null ? null : v.toString();
    }

    /**
     * Reads one column of the current row, or returns null when the row or value is missing.
     * nombre goes into the SQL text rather than being bound as a parameter, so it must be a
     * TCUENTA column name.
     */
    private Object columna(String nombre) throws SQLException {
        String sql = "SELECT " + nombre + " FROM TCUENTA WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getObject(1) : null;
            }
        }
    }

    /** The loan data of the account, read on first use. */
    public CuentaColocaciones getCuentaColocaciones() throws Exception {
        // Cached in the same way as the savings product, and null when the account was not found.
        if (cuentaColocaciones == null && ccuenta != null) cuentaColocaciones = new CuentaColocaciones(ccuenta, cpersonaCompania, cnt);
        return cuentaColocaciones;
    }

    /** The connection the account was loaded on. */
    public Connect getConnect() {
        return cnt;
    }
}
