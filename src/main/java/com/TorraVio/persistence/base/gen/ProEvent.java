package com.TorraVio.persistence.base.gen;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * TPRODUCTOEVENTOS: a financial event of a product group, for accounts in one status, and the
 * transaction (subsystem, transaction, version) that posts it.
 */
public class ProEvent {

    private static final String SQL_EVENTO = "SELECT CSUBSISTEMA_TRANSACCION, CTRANSACCION, VERSIONTRANSACCION, SCOMPONENTE FROM TPRODUCTOEVENTOS "
            + "WHERE CPERSONA_COMPANIA = ? AND CSUBSISTEMA = ? AND CGRUPOPRODUCTO = ? AND CESTATUSCUENTA = ? AND CEVENTO = ? AND FHASTA = ?";

    private String subsistema;
    private String transaccion;
    private String versionTransaccion;
    private Integer scomponente;

    /** The current event of the product group and account status; 120134 when it is not configured. */
    public ProEvent(String csubsistema, Integer cpersonaCompania, String cgrupoproducto, String cestatuscuenta, String cevento,
            Connect cnt) throws Exception {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(SQL_EVENTO)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, csubsistema);
            ps.setString(3, cgrupoproducto);
            ps.setString(4, cestatuscuenta);
            ps.setString(5, cevento);
            ps.setTimestamp(6, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    throw new FitException(120134, "Evento: " + cevento + " SB: " + csubsistema + " GR: " + cgrupoproducto
                            + " Estado: " + cestatuscuenta);
                }
                subsistema = rs.getString(1);
                transaccion = rs.getString(2);
                versionTransaccion = rs.getString(3);
                scomponente = Servicios.toInteger(rs.getString(4));
            }
        }
    }

    /** The event of the account's product group and status (120134 when it is not configured). */
    public ProEvent(Cuenta cuenta, String cevento, Connect cnt) throws Exception {
        this(cuenta.getCsubsistema(), cuenta.getCpersonaCompania(), cuenta.getCgrupoproducto(), cuenta.getCestatuscuenta(),
                cevento, cnt);
    }

    /**
     * The event of the current account's product group and status. The condition (callers pass
     * NOR) is not part of the event's key. When the account or the event is missing, subsystem,
     * transaction and version stay "" (callers check the transaction).
     */
    public ProEvent(String ccuenta, Integer cpersonaCompania, String ccondicion, String cevento, Connect cnt) throws Exception {
        subsistema = transaccion = versionTransaccion = "";
        Tcuenta cta = new Tcuenta(cpersonaCompania, ccuenta, false, cnt);
        if (cta.getCcuenta() == null) return;
        try {
            ProEvent e = new ProEvent(cta.getCsubsistema(), cpersonaCompania, cta.getCgrupoproducto(), cta.getCestatuscuenta(), cevento, cnt);
            subsistema = e.subsistema;
            transaccion = e.transaccion;
            versionTransaccion = e.versionTransaccion;
            scomponente = e.scomponente;
        } catch (FitException noConfigurado) {
            // no event: the values stay ""
        }
    }

    public String getSubsistema() {
        return subsistema;
    }

    public String getTransaccion() {
        return transaccion;
    }

    public String getVersionTransaccion() {
        return versionTransaccion;
    }

    /** A copy of the header that posts with this event's transaction. */
    public MensEnc encabezado(MensEnc base) {
        MensEnc enc = base.Clone();
        enc.setCsubsistema(subsistema);
        enc.setCtransaccion(transaccion);
        enc.setVersiontransaccion(versionTransaccion);
        return enc;
    }

    /** The component of the event's transaction that posts it. */
    public Integer getSComponente() {
        return scomponente;
    }

    /** No event yet: subsystem, transaction and version are null until one is read. */
    public ProEvent() {
    }
}
