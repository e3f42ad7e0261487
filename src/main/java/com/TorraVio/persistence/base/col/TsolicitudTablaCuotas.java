/*
 * Reads the current rows (FHASTA equal to the expiration date from Servicios) of a credit
 * request's installment table. Both lookups extend one shared SELECT by appending clauses and turn
 * each row into an object through leer. getSolicitudTablaCuotasBySolicitud returns those objects
 * filtered by company, while generarPagosEspeciales reduces each one to a three-text payment and
 * does not filter by company.
 */
package com.TorraVio.persistence.base.col;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * TSOLICITUDTABLACUOTAS: one installment (capital and interest) of the special installment table
 * (type ESP) agreed in a credit request.
 */
public class TsolicitudTablaCuotas {

    /**
     * The text ends in a space after the second placeholder so the appended AND or ORDER BY clause
     * stays a separate token. CSOLICITUD, the second column, is selected but never read.
     */
    private static final String SQL = "SELECT CPERSONA_COMPANIA, CSOLICITUD, NUMEROCUOTA, FHASTA, FDESDE, FVENCIMIENTO, "
            + "CUOTACAPITAL, CUOTAINTERES FROM TSOLICITUDTABLACUOTAS WHERE CSOLICITUD = ? AND FHASTA = ? ";

    private Integer cpersonaCompania;
    private Integer numerocuota;
    private String fhasta;
    private String fdesde;
    private Date fvencimiento;
    private Double cuotacapital;
    private Double cuotainteres;

    public TsolicitudTablaCuotas() {
    }

    /** The current installments of the request, in installment order. */
    public static List getSolicitudTablaCuotasBySolicitud(Integer cpersonaCompania, Integer csolicitud, Connection conn)
            throws SQLException {
        List cuotas = new ArrayList();
        // Placeholders bind in text order: request, expiration date, then the company appended
        // here.
        try (PreparedStatement ps = conn.prepareStatement(SQL + "AND CPERSONA_COMPANIA = ? ORDER BY NUMEROCUOTA")) {
            ps.setObject(1, csolicitud);
            ps.setTimestamp(2, Servicios.getExpirationDate());
            ps.setObject(3, cpersonaCompania);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) cuotas.add(leer(rs));
            }
        }
        return cuotas;
    }

    /**
     * The payments of the request's special table for the schedule calculator: per installment
     * {capital, interest, due date yyyy-mm-dd}. An empty request gives no payments.
     */
    public ArrayList generarPagosEspeciales(Object csolicitud, Connect cnt) throws SQLException {
        ArrayList pagos = new ArrayList();
        // A null or blank id returns the empty list before any query. A non-blank id that is not a
        // whole number makes Long.parseLong throw NumberFormatException.
        String solicitud = csolicitud == null ? "" : csolicitud.toString().trim();
        if (solicitud.equals("")) return pagos;
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(SQL + "ORDER BY NUMEROCUOTA")) {
            ps.setLong(1, Long.parseLong(solicitud));
            ps.setTimestamp(2, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    TsolicitudTablaCuotas c = leer(rs);
                    // Doubles print in Java form, so capital 1500.5 gives "1500.5" and a null
                    // amount gives "0.0". The due date prints as yyyy-mm-dd, or "null" when
                    // absent.
                    pagos.add(new String[] { String.valueOf(c.cuotacapital), String.valueOf(c.cuotainteres),
                            String.valueOf(c.fvencimiento) });
                }
            }
        }
        return pagos;
    }

    private static TsolicitudTablaCuotas leer(ResultSet rs) throws SQLException {
        TsolicitudTablaCuotas c = new TsolicitudTablaCuotas();
        // getInt turns a null company into 0, and String.valueOf below turns a null FHASTA or
        // FDESDE into the text "null".
        c.cpersonaCompania = Integer.valueOf(rs.getInt(1));
        c.numerocuota = Integer.valueOf(rs.getInt(3));
        c.fhasta = String.valueOf(rs.getTimestamp(4));
        c.fdesde = String.valueOf(rs.getTimestamp(5));
        c.fvencimiento = rs.getDate(6);
        c.cuotacapital = valor(rs.getBigDecimal(7));
        c.cuotainteres = valor(rs.getBigDecimal(8));
        return c;
    }

    /**
     * Null amounts become 0.0, so getters and the payment text never see null.
     */
    private static Double valor(BigDecimal b) {
        return new Double(b == null ? 0d : b.doubleValue());
    }

    public Integer getCpersonaCompania() {
        return cpersonaCompania;
    }

    public Integer getNumerocuota() {
        return numerocuota;
    }

    public String getFhasta() {
        return fhasta;
    }

    public String getFdesde() {
        return fdesde;
    }

    public Date getFvencimiento() {
        return fvencimiento;
    }

    public Double getCuotacapital() {
        return cuotacapital;
    }

    public Double getCuotainteres() {
        return cuotainteres;
    }
}
