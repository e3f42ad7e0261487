package com.TorraVio.persistence.base.gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * TPRODUCTOEVENTOS (the table ProEvent reads) by company first: the transaction that posts a
 * financial event of a product group. Without an account status the event holds for the group
 * whatever the status of the account; when it is kept for several statuses, the row of the lowest
 * status code is taken. The event also names the subsystem of its transaction and the component to post.
 */
public class ProdEven {

    private static final String SQL_EVENTO = "SELECT CTRANSACCION, VERSIONTRANSACCION, CSUBSISTEMA_TRANSACCION, SCOMPONENTE "
            + "FROM TPRODUCTOEVENTOS WHERE CPERSONA_COMPANIA = ? AND CSUBSISTEMA = ? AND CGRUPOPRODUCTO = ? AND CEVENTO = ? "
            + "AND FHASTA = ? ORDER BY CESTATUSCUENTA";

    private static final String SQL_EVENTO_ESTATUS = "SELECT CTRANSACCION, VERSIONTRANSACCION, CSUBSISTEMA_TRANSACCION, "
            + "SCOMPONENTE FROM TPRODUCTOEVENTOS WHERE CPERSONA_COMPANIA = ? AND CSUBSISTEMA = ? AND CGRUPOPRODUCTO = ? "
            + "AND CEVENTO = ? AND FHASTA = ? AND CESTATUSCUENTA = ?";

    private String ctransaccion;
    private String versiontransaccion;
    private String csubsistema;
    private Integer scomponente;

    /** No event: the caller sets the component to post. */
    public ProdEven() {
    }

    /** The current event of the product group for accounts in that status; 120134 when it is not configured. */
    public ProdEven(Integer cpersonaCompania, String csubsistema, String cgrupoproducto, String cestatuscuenta, String cevento,
            Connect cnt) throws Exception {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(SQL_EVENTO_ESTATUS)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, csubsistema);
            ps.setString(3, cgrupoproducto);
            ps.setString(4, cevento);
            ps.setTimestamp(5, Servicios.getExpirationDate());
            ps.setString(6, cestatuscuenta);
            leer(ps, cevento, csubsistema, cgrupoproducto);
        }
    }

    /** The current event of the product group in any account status; 120134 when it is not configured. */
    public ProdEven(Integer cpersonaCompania, String csubsistema, String cgrupoproducto, String cevento, Connect cnt)
            throws Exception {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(SQL_EVENTO)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, csubsistema);
            ps.setString(3, cgrupoproducto);
            ps.setString(4, cevento);
            ps.setTimestamp(5, Servicios.getExpirationDate());
            leer(ps, cevento, csubsistema, cgrupoproducto);
        }
    }

    private void leer(PreparedStatement ps, String cevento, String csubsistema, String cgrupoproducto) throws Exception {
        try (ResultSet rs = ps.executeQuery()) {
            if (!rs.next()) {
                throw new FitException(120134, "Evento: " + cevento + " SB: " + csubsistema + " GR: " + cgrupoproducto);
            }
            ctransaccion = rs.getString(1);
            versiontransaccion = rs.getString(2);
            this.csubsistema = rs.getString(3);
            scomponente = rs.getObject(4) == null ? null : Integer.valueOf(rs.getInt(4));
        }
    }

    /** Subsystem of the transaction that posts the event. */
    public String getCsubsistema() {
        return csubsistema;
    }

    /** The component of the transaction to post; null posts all of them. */
    public Integer getScomponente() {
        return scomponente;
    }

    public void setScomponente(Integer scomponente) {
        this.scomponente = scomponente;
    }

    public String getCtransaccion() {
        return ctransaccion;
    }

    public String getVersiontransaccion() {
        return versiontransaccion;
    }
}
