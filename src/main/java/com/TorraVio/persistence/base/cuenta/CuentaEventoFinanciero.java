package com.TorraVio.persistence.base.cuenta;

import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A fund row of an account (VCUENTASEVENTOSFINANCIEROS: an account it credits or debits, a payment
 * or a collection) with the transaction that posts its event for the account's product group and
 * status (TPRODUCTOEVENTOS).
 */
public class CuentaEventoFinanciero {

    private static final String SQL_EVENTOS = "SELECT e.CCUENTA, e.CCUENTA_EVENTO, e.CMONEDA, e.MONTO, e.NOMBREBENEFICIARIO, "
            + "e.NUMERODOCUMENTO, p.CSUBSISTEMA_TRANSACCION, p.CTRANSACCION, p.VERSIONTRANSACCION, p.SCOMPONENTE "
            + "FROM VCUENTASEVENTOSFINANCIEROS e, TCUENTA c, TPRODUCTOEVENTOS p "
            + "WHERE e.CCUENTA = ? AND e.CPERSONA_COMPANIA = ? AND e.CEVENTO = ? "
            + "AND c.CPERSONA_COMPANIA = e.CPERSONA_COMPANIA AND c.CCUENTA = e.CCUENTA AND c.FHASTA = ? "
            + "AND p.CPERSONA_COMPANIA = c.CPERSONA_COMPANIA AND p.CSUBSISTEMA = c.CSUBSISTEMA "
            + "AND p.CGRUPOPRODUCTO = c.CGRUPOPRODUCTO AND p.CESTATUSCUENTA = ? AND p.CEVENTO = e.CEVENTO AND p.FHASTA = ? ";

    private String ccuenta;
    private String ccuentaEvento;
    private String cmoneda;
    private BigDecimal monto;
    private String nombrebeneficiario;
    private String numerodocumento;
    private String csubsistemaTransaccion;
    private String ctransaccion;
    private String versiontransaccion;
    private Integer scomponente;

    /** The rows of the event of the account, in their order; none when the event is not configured. */
    public List<CuentaEventoFinanciero> getEventosFinancieros(String ccuenta, Integer cia, String cestatuscuenta, String cevento,
            Connection conn) throws SQLException {
        return consultar(null, ccuenta, cia, cestatuscuenta, cevento, conn);
    }

    /** As above, only the rows written by that message. */
    public List<CuentaEventoFinanciero> getEventosFinancieros(String numeromensaje, String ccuenta, Integer cia,
            String cestatuscuenta, String cevento, Connection conn) throws SQLException {
        return consultar(numeromensaje, ccuenta, cia, cestatuscuenta, cevento, conn);
    }

    /** The rows of an insurance refund: those its message wrote. */
    public List<CuentaEventoFinanciero> getEventosFinancierosSeguros(String numeromensaje, String ccuenta, Integer cia,
            String cestatuscuenta, String cevento, Connection conn) throws SQLException {
        return consultar(numeromensaje, ccuenta, cia, cestatuscuenta, cevento, conn);
    }

    private static List<CuentaEventoFinanciero> consultar(String numeromensaje, String ccuenta, Integer cia, String cestatuscuenta,
            String cevento, Connection conn) throws SQLException {
        List<CuentaEventoFinanciero> l = new ArrayList<CuentaEventoFinanciero>();
        String sql = SQL_EVENTOS + (numeromensaje == null ? "" : "AND e.NUMEROMENSAJE = ? ") + "ORDER BY e.SEVENTO";
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, ccuenta);
            ps.setObject(2, cia);
            ps.setString(3, cevento);
            ps.setTimestamp(4, Servicios.getExpirationDate());
            ps.setString(5, cestatuscuenta);
            ps.setTimestamp(6, Servicios.getExpirationDate());
            if (numeromensaje != null) ps.setString(7, numeromensaje);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    CuentaEventoFinanciero e = new CuentaEventoFinanciero();
                    e.ccuenta = rs.getString(1);
                    e.ccuentaEvento = rs.getString(2);
                    e.cmoneda = rs.getString(3);
                    e.monto = rs.getBigDecimal(4);
                    e.nombrebeneficiario = rs.getString(5);
                    e.numerodocumento = rs.getString(6);
                    e.csubsistemaTransaccion = rs.getString(7);
                    e.ctransaccion = rs.getString(8);
                    e.versiontransaccion = rs.getString(9);
                    e.scomponente = Servicios.toInteger(rs.getString(10));
                    l.add(e);
                }
            }
        }
        return l;
    }

    /** The account the row belongs to. */
    public String getCcuenta() {
        return ccuenta;
    }

    /** The other account of the row: the one credited, debited, or the cheque is drawn on. */
    public String getCcuentaEvento() {
        return ccuentaEvento;
    }

    public String getCmoneda() {
        return cmoneda;
    }

    public BigDecimal getMonto() {
        return monto;
    }

    public String getNombrebeneficiario() {
        return nombrebeneficiario;
    }

    public String getNumerodocumento() {
        return numerodocumento;
    }

    public String getCsubsistemaTransaccion() {
        return csubsistemaTransaccion;
    }

    public String getCtransaccion() {
        return ctransaccion;
    }

    public String getVersiontransaccion() {
        return versiontransaccion;
    }

    /** The component of the event's transaction that posts it (null: the caller finds it). */
    public Integer getScomponente() {
        return scomponente;
    }
}
