/*
 * Holds the header of a transaction message as typed properties, read tag by tag from a MensajeXml
 * at index 0 by the one-argument constructor. The two-argument constructor then calls
 * setDatosAdicionales, which asks FecCont for the accounting date of the origin company, branch
 * and subsystem and fills the accounting and value dates the message left empty. That call reads
 * SUC, CIO and SUB, so it has to run after the header has been read. The flags and the remaining
 * fields are left to callers through setters. Clone gives a copy that callers can change on their
 * own, because every field is a String, Integer or boolean.
 */
package com.TorraVio.Base.Gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;
import com.TorraVio.xml.Mensaje.MensajeXml;

/**
 * The header of a message as properties (MSG numeromensaje, TIP ctipomensaje, CAN ccanal, ...).
 * Built from a message without touching the database.
 */
public class MensEnc implements Cloneable {

    /**
     * Tags are kept as the text read, except branch, office and the two companies, which are
     * converted with Servicios.toInteger.
     */
    private String numeromensaje;
    private String ctipomensaje;
    private String ccanal;
    private String cterminal;
    private String cusuario;
    private String fterminal;
    private String csubsistema;
    private String ctransaccion;
    private String versiontransaccion;
    private String cidioma;
    private String numerodocumento;
    private String modotransaccion;
    private String reverso;
    private String fcontable;
    private String crol;
    private String descripcionadicional;
    private Integer csucursalOrigen;
    private Integer coficinaOrigen;
    private Integer cpersonaCompaniaorigen;
    private Integer cpersonaCompaniadestino;
    /**
     * Neither fvalor nor fcontabledeHoy is read from the message, so both stay null until
     * setDatosAdicionales or a setter fills them.
     */
    private String fvalor;
    private String fcontabledeHoy;
    private String fcontableanterior;
    /**
     * The origin transaction starts equal to SUB, TRN and VER and changes only through its
     * setters.
     */
    private String csubsistema_origen;
    private String ctransaccion_origen;
    private String versionTransaccion_origen;
    /**
     * These flags never come from the message. Two start false, and calculaTarifario starts true,
     * so a header goes on calculating tariffs unless a caller turns it off.
     */
    private boolean esBatch;
    private boolean calculaTarifario = true;
    private boolean esTransaccionPrincipal;
    private Integer cmotivoEstatus;
    /**
     * Unlike the other text fields, these three are null rather than empty when their tag is
     * empty, so a caller can test for null to mean that nothing moves.
     */
    private String csucursalNueva;
    private String coficinaNueva;
    private String cproductoNuevo;

    public MensEnc() {
    }

    public MensEnc(MensajeXml xml) {
        numeromensaje = xml.getValor("MSG", 0);
        ctipomensaje = xml.getValor("TIP", 0);
        ccanal = xml.getValor("CAN", 0);
        cterminal = xml.getValor("TER", 0);
        cusuario = xml.getValor("USR", 0);
        fterminal = xml.getValor("FTR", 0);
        csubsistema = xml.getValor("SUB", 0);
        ctransaccion = xml.getValor("TRN", 0);
        versiontransaccion = xml.getValor("VER", 0);
        // The transaction of origin is the message's own until a caller sets another.
        csubsistema_origen = csubsistema;
        ctransaccion_origen = ctransaccion;
        versionTransaccion_origen = versiontransaccion;
        cidioma = xml.getValor("IDM", 0);
        numerodocumento = xml.getValor("DOC", 0);
        modotransaccion = xml.getValor("MDT", 0);
        reverso = xml.getValor("REV", 0);
        fcontable = xml.getValor("FCN", 0);
        crol = xml.getValor("ROL", 0);
        descripcionadicional = xml.getValor("DES", 0);
        csucursalOrigen = Servicios.toInteger(xml.getValor("SUC", 0));
        coficinaOrigen = Servicios.toInteger(xml.getValor("OFC", 0));
        // The destination company is parsed first because the company of origin falls back to it.
        cpersonaCompaniadestino = Servicios.toInteger(xml.getValor("CID", 0));
        // The company of origin is CIO when the header carries it, else the destination company.
        cpersonaCompaniaorigen = xml.getValor("CIO", 0).equals("") ? cpersonaCompaniadestino
                : Servicios.toInteger(xml.getValor("CIO", 0));
        // The new branch, office and product of an account moved by the message (04/9514); absent, no change.
        csucursalNueva = opcional(xml.getValor("SUN", 0));
        coficinaNueva = opcional(xml.getValor("OFN", 0));
        cproductoNuevo = opcional(xml.getValor("PRN", 0));
    }

    private static String opcional(String valor) {
        // An empty value becomes null and any other value is kept as it is: "" gives null, while
        // "12" gives "12".
        return valor.equals("") ? null : valor;
    }

    /** The header of the message, completed with setDatosAdicionales. */
    public MensEnc(MensajeXml xml, Connect cnt) throws Exception {
        // The header is read in full before the accounting date is looked up, because FecCont
        // needs the origin company, branch and subsystem. Any exception from that lookup reaches
        // the caller.
        this(xml);
        setDatosAdicionales(cnt);
    }

    public MensEnc getMensEnc(MensajeXml xml, Connect cnt) throws Exception {
        // Builds a new header from xml and cnt and ignores the state of the instance it is called
        // on.
        return new MensEnc(xml, cnt);
    }

    /**
     * Completes the header from the accounting date of the origin company and branch (FecCont):
     * today's accounting date, the accounting date when the header has none, and the value date
     * when the header has none (the accounting date).
     */
    public void setDatosAdicionales(Connect cnt) throws Exception {
        // Uses csubsistema, the message's own subsystem, not csubsistema_origen.
        fcontabledeHoy = new FecCont(cpersonaCompaniaorigen, csucursalOrigen, csubsistema, cnt).getFcontable();
        // The header's own FCN wins whenever it is non-empty, so fcontable and fcontabledeHoy can
        // differ.
        if (fcontable == null || fcontable.equals("")) fcontable = fcontabledeHoy;
        // This step runs after fcontable has been settled. With FCN empty, both dates become
        // today's accounting date. With FCN present, fvalor takes the header's date. A second call
        // therefore changes only fcontabledeHoy.
        if (fvalor == null || fvalor.equals("")) fvalor = fcontable;
    }

    /** A shallow copy. */
    public MensEnc Clone() {
        try {
            // Cannot fail because the class implements Cloneable. The catch only satisfies the
            // checked exception.
            return (MensEnc) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getNumeromensaje() {
        return numeromensaje;
    }

    public void setNumeromensaje(String numeromensaje) {
        this.numeromensaje = numeromensaje;
    }

    public String getCtipomensaje() {
        return ctipomensaje;
    }

    public void setCtipomensaje(String ctipomensaje) {
        this.ctipomensaje = ctipomensaje;
    }

    public String getCcanal() {
        return ccanal;
    }

    public void setCcanal(String ccanal) {
        this.ccanal = ccanal;
    }

    public String getCterminal() {
        return cterminal;
    }

    public void setCterminal(String cterminal) {
        this.cterminal = cterminal;
    }

    public String getCusuario() {
        return cusuario;
    }

    public void setCusuario(String cusuario) {
        this.cusuario = cusuario;
    }

    public String getFterminal() {
        return fterminal;
    }

    public void setFterminal(String fterminal) {
        this.fterminal = fterminal;
    }

    public String getCsubsistema() {
        return csubsistema;
    }

    /**
     * Changes only the subsystem; neither the origin copy nor the accounting date from
     * setDatosAdicionales is worked out again.
     */
    public void setCsubsistema(String csubsistema) {
        this.csubsistema = csubsistema;
    }

    public String getCtransaccion() {
        return ctransaccion;
    }

    public void setCtransaccion(String ctransaccion) {
        this.ctransaccion = ctransaccion;
    }

    public String getVersiontransaccion() {
        return versiontransaccion;
    }

    public void setVersiontransaccion(String versiontransaccion) {
        this.versiontransaccion = versiontransaccion;
    }

    public String getCidioma() {
        return cidioma;
    }

    public void setCidioma(String cidioma) {
        this.cidioma = cidioma;
    }

    public String getNumerodocumento() {
        return numerodocumento;
    }

    public void setNumerodocumento(String numerodocumento) {
        this.numerodocumento = numerodocumento;
    }

    public String getModotransaccion() {
        return modotransaccion;
    }

    public void setModotransaccion(String modotransaccion) {
        this.modotransaccion = modotransaccion;
    }

    public String getReverso() {
        return reverso;
    }

    public void setReverso(String reverso) {
        this.reverso = reverso;
    }

    public String getFcontable() {
        return fcontable;
    }

    /**
     * Does not touch fvalor, which setDatosAdicionales may already have set from the earlier
     * accounting date.
     */
    public void setFcontable(String fcontable) {
        this.fcontable = fcontable;
    }

    public String getCrol() {
        return crol;
    }

    public void setCrol(String crol) {
        this.crol = crol;
    }

    public String getDescripcionadicional() {
        return descripcionadicional;
    }

    public void setDescripcionadicional(String descripcionadicional) {
        this.descripcionadicional = descripcionadicional;
    }

    public Integer getCsucursalOrigen() {
        return csucursalOrigen;
    }

    /**
     * After setDatosAdicionales, a new origin branch leaves fcontabledeHoy as it was until that
     * method is called again.
     */
    public void setCsucursalOrigen(Integer csucursalOrigen) {
        this.csucursalOrigen = csucursalOrigen;
    }

    public Integer getCoficinaOrigen() {
        return coficinaOrigen;
    }

    public void setCoficinaOrigen(Integer coficinaOrigen) {
        this.coficinaOrigen = coficinaOrigen;
    }

    public Integer getCpersonaCompaniaorigen() {
        return cpersonaCompaniaorigen;
    }

    /**
     * Like the branch, a new origin company does not refresh the dates already looked up. It also
     * leaves the destination company unchanged.
     */
    public void setCpersonaCompaniaorigen(Integer cpersonaCompaniaorigen) {
        this.cpersonaCompaniaorigen = cpersonaCompaniaorigen;
    }

    public Integer getCpersonaCompaniadestino() {
        return cpersonaCompaniadestino;
    }

    public void setCpersonaCompaniadestino(Integer cpersonaCompaniadestino) {
        this.cpersonaCompaniadestino = cpersonaCompaniadestino;
    }

    public String getFvalor() {
        return fvalor;
    }

    public void setFvalor(String fvalor) {
        this.fvalor = fvalor;
    }

    /**
     * Null until setDatosAdicionales has run, even when fcontable came from the message.
     */
    public String getFcontabledeHoy() {
        return fcontabledeHoy;
    }

    public void setFcontabledeHoy(String fcontabledeHoy) {
        this.fcontabledeHoy = fcontabledeHoy;
    }

    public String getFcontableanterior() {
        return fcontableanterior;
    }

    /**
     * Only this setter fills fcontableanterior; neither constructor nor setDatosAdicionales sets
     * it.
     */
    public void setFcontableanterior(String fcontableanterior) {
        this.fcontableanterior = fcontableanterior;
    }

    public String getCsubsistema_origen() {
        return csubsistema_origen;
    }

    public void setCsubsistema_origen(String csubsistema_origen) {
        this.csubsistema_origen = csubsistema_origen;
    }

    public String getCtransaccion_origen() {
        return ctransaccion_origen;
    }

    public void setCtransaccion_origen(String ctransaccion_origen) {
        this.ctransaccion_origen = ctransaccion_origen;
    }

    public String getVersionTransaccion_origen() {
        return versionTransaccion_origen;
    }

    public void setVersionTransaccion_origen(String versionTransaccion_origen) {
        this.versionTransaccion_origen = versionTransaccion_origen;
    }

    public boolean getEsBatch() {
        return esBatch;
    }

    public void setEsBatch(boolean esBatch) {
        this.esBatch = esBatch;
    }

    /**
     * Returns true on a new header until setCalculaTarifario(false) is called.
     */
    public boolean getCalculaTarifario() {
        return calculaTarifario;
    }

    public void setCalculaTarifario(boolean calculaTarifario) {
        this.calculaTarifario = calculaTarifario;
    }

    public boolean getEsTransaccionPrincipal() {
        return esTransaccionPrincipal;
    }

    public void setEsTransaccionPrincipal(boolean esTransaccionPrincipal) {
        this.esTransaccionPrincipal = esTransaccionPrincipal;
    }

    public Integer getCmotivoEstatus() {
        return cmotivoEstatus;
    }

    public void setCmotivoEstatus(Integer cmotivoEstatus) {
        this.cmotivoEstatus = cmotivoEstatus;
    }

    public String getCsucursalNueva() {
        return csucursalNueva;
    }

    public void setCsucursalNueva(String csucursalNueva) {
        this.csucursalNueva = csucursalNueva;
    }

    public String getCoficinaNueva() {
        return coficinaNueva;
    }

    public void setCoficinaNueva(String coficinaNueva) {
        this.coficinaNueva = coficinaNueva;
    }

    public String getCproductoNuevo() {
        return cproductoNuevo;
    }

    public void setCproductoNuevo(String cproductoNuevo) {
        this.cproductoNuevo = cproductoNuevo;
    }

    /**
     * Writes the same field as setCsubsistema_origen, so either name changes what
     * getCsubsistema_origen returns.
     */
    public void set_csubsistema_origen(String csubsistema_origen) {
        this.csubsistema_origen = csubsistema_origen;
    }

    /**
     * Writes the same field as setCtransaccion_origen.
     */
    public void set_ctransaccion_origen(String ctransaccion_origen) {
        this.ctransaccion_origen = ctransaccion_origen;
    }

    /**
     * Writes the same field as setVersionTransaccion_origen.
     */
    public void set_versionTransaccion_origen(String versionTransaccion_origen) {
        this.versionTransaccion_origen = versionTransaccion_origen;
    }
}
