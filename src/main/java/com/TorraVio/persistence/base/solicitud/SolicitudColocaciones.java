/*
 * Loads the loan terms of one request from its current TSOLICITUDCOLOCACIONES row, the one whose
 * FHASTA equals Servicios.getExpirationDate(), all at once in the constructor. Numeric columns are
 * read as Double, Integer or BigDecimal, and dates as Date or yyyy-mm-dd text. When no row
 * matches, every field stays null.
 */
package com.TorraVio.persistence.base.solicitud;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/** TSOLICITUDCOLOCACIONES: the loan terms of a request (current row); with no row every field stays null. */
public class SolicitudColocaciones {

    /**
     * Held as Double, so amounts read from a decimal column can lose exact decimal digits.
     */
    private Double montoprestamo;
    private Double tasa;
    private Integer plazo;
    private String finiciopagos;
    private Date fvencimiento;
    private Integer cfrecuenciaCapital;
    private Integer diadepago;
    private Integer numerocuotascapital;
    private Integer periodosgraciainteres;
    private String ctipocuota;
    private String cdestinofondos;
    private BigDecimal riesgototalcliente;

    /**
     * Only the first matching row is read.
     */
    public SolicitudColocaciones(Long csolicitud, Connect cnt) throws Exception {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement("SELECT MONTOPRESTAMO, TASA, PLAZO, FINICIOPAGOS,"
                + " FVENCIMIENTO, CFRECUENCIA_CAPITAL, DIADEPAGO, NUMEROCUOTASCAPITAL, PERIODOSGRACIAINTERES, CTIPOCUOTA,"
                + " CDESTINOFONDOS, RIESGOTOTALCLIENTE FROM TSOLICITUDCOLOCACIONES WHERE CSOLICITUD = ? AND FHASTA = ?")) {
            ps.setObject(1, csolicitud);
            ps.setTimestamp(2, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    // getBigDecimal is checked first because getDouble returns 0 for SQL NULL,
                    // which would hide a missing amount or rate.
                    montoprestamo = rs.getBigDecimal(1) == null ? null : Double.valueOf(rs.getDouble(1));
                    tasa = rs.getBigDecimal(2) == null ? null : Double.valueOf(rs.getDouble(2));
                    // Read as text and converted by entero, so null stays null.
                    plazo = entero(rs.getString(3));
                    finiciopagos = rs.getDate(4) == null ? null : rs.getDate(4).toString();
                    fvencimiento = rs.getDate(5);
                    cfrecuenciaCapital = entero(rs.getString(6));
                    diadepago = entero(rs.getString(7));
                    numerocuotascapital = entero(rs.getString(8));
                    periodosgraciainteres = entero(rs.getString(9));
                    ctipocuota = rs.getString(10);
                    cdestinofondos = rs.getString(11);
                    riesgototalcliente = rs.getBigDecimal(12);
                }
            }
        }
    }

    /**
     * Trims, parses as BigDecimal and keeps the integer part: " 12.0 " gives 12 and "12.7" gives
     * 12. Text that is not a number throws NumberFormatException.
     */
    private static Integer entero(String valor) {
        return valor == null ? null : Integer.valueOf(new BigDecimal(valor.trim()).intValue());
    }

    public Double getMontoprestamo() {
        return montoprestamo;
    }

    public Double getTasa() {
        return tasa;
    }

    public Integer getPlazo() {
        return plazo;
    }

    /** yyyy-mm-dd. */
    public String getFiniciopagos() {
        return finiciopagos;
    }

    public Date getFvencimiento() {
        return fvencimiento;
    }

    public Integer getCfrecuenciaCapital() {
        return cfrecuenciaCapital;
    }

    public Integer getDiadepago() {
        return diadepago;
    }

    public Integer getNumerocuotascapital() {
        return numerocuotascapital;
    }

    public Integer getPeriodosgraciainteres() {
        return periodosgraciainteres;
    }

    public String getCtipocuota() {
        return ctipocuota;
    }

    public String getCdestinofondos() {
        return cdestinofondos;
    }

    public BigDecimal getRiesgototalcliente() {
        return riesgototalcliente;
    }
}
