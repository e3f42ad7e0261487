/*
 * Keeps the withholding-receipt rows of an installment and person with history: the current row
 * has FHASTA 2999-12-31, and older rows end at the instant they were replaced.
 * getTcuentacomprobanteretencionByPK fills an instance from one row and the setters change its key
 * or values. saveWithHistory closes the current row and inserts the instance as its successor,
 * while inserta writes the instance as it stands. No call here commits, so the caller's connection
 * settings decide when the writes last.
 */
package com.TorraVio.persistence.base.cuenta;

import com.TorraVio.common.Servicios;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * TCUENTACOMPROBANTERETENCION: the tax-withholding receipt recorded for an installment (SUBCUENTA)
 * of a term deposit and a person.
 */
public class Tcuentacomprobanteretencion {

    private Integer cpersonaCompania;
    private String ccuenta;
    private Integer subcuenta;
    private Integer cpersona;
    private Timestamp fhasta;
    private Timestamp fdesde;
    private String numerocomprobante;
    private String numeroserie;
    private String anulada;

    /** The row with that key, or an instance whose fields are all null when there is none. */
    public static Tcuentacomprobanteretencion getTcuentacomprobanteretencionByPK(Integer cpersonaCompania, String ccuenta,
            Integer subcuenta, Integer cpersona, Timestamp fhasta, Connection conn) throws SQLException {
        String sql = "SELECT FDESDE, NUMEROCOMPROBANTE, NUMEROSERIE, ANULADA FROM TCUENTACOMPROBANTERETENCION "
                + "WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND SUBCUENTA = ? AND CPERSONA = ? AND FHASTA = ?";
        // Created before the query so that a missing row yields an empty instance instead of null;
        // its key fields stay null too, so they must be set before inserta or saveWithHistory.
        Tcuentacomprobanteretencion r = new Tcuentacomprobanteretencion();
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setObject(3, subcuenta);
            ps.setObject(4, cpersona);
            ps.setTimestamp(5, fhasta);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    // The key comes from the arguments, not from the row, because the query
                    // selects only the non-key columns.
                    r.cpersonaCompania = cpersonaCompania;
                    r.ccuenta = ccuenta;
                    r.subcuenta = subcuenta;
                    r.cpersona = cpersona;
                    r.fhasta = fhasta;
                    r.fdesde = rs.getTimestamp(1);
                    r.numerocomprobante = rs.getString(2);
                    r.numeroserie = rs.getString(3);
                    r.anulada = rs.getString(4);
                }
            }
        }
        return r;
    }

    /** Inserts the row. */
    public void inserta(Connection conn) throws SQLException {
        // Writes the fields exactly as set, a null FHASTA or FDESDE included; unlike
        // saveWithHistory, it fills in no dates.
        String sql = "INSERT INTO TCUENTACOMPROBANTERETENCION (CPERSONA_COMPANIA, CCUENTA, SUBCUENTA, CPERSONA, FHASTA, "
                + "FDESDE, NUMEROCOMPROBANTE, NUMEROSERIE, ANULADA) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setObject(3, subcuenta);
            ps.setObject(4, cpersona);
            ps.setTimestamp(5, fhasta);
            ps.setTimestamp(6, fdesde);
            ps.setString(7, numerocomprobante);
            ps.setString(8, numeroserie);
            ps.setString(9, anulada);
            ps.executeUpdate();
        }
    }

    /** Closes the current row at the database time and inserts this one as the new current row. */
    public void saveWithHistory(Connection conn) throws SQLException {
        // One instant is both the FHASTA that closes the old row and the FDESDE of the new one, so
        // the new row's FDESDE equals the closed row's FHASTA; a reversal such as
        // CuentasPorCobrar.regenerar finds the replaced row by that equality.
        Timestamp ahora = Servicios.getCurrentDate(conn);
        String sql = "UPDATE TCUENTACOMPROBANTERETENCION SET FHASTA = ? WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? "
                + "AND SUBCUENTA = ? AND CPERSONA = ? AND FHASTA = ?";
        // The current row is closed first, because inserting before it would leave two rows with
        // FHASTA 2999-12-31 under the same key. With no current row the update touches nothing and
        // the insert still runs.
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setTimestamp(1, ahora);
            ps.setObject(2, cpersonaCompania);
            ps.setString(3, ccuenta);
            ps.setObject(4, subcuenta);
            ps.setObject(5, cpersona);
            ps.setTimestamp(6, Servicios.getExpirationDate());
            ps.executeUpdate();
        }
        // These overwrite the instance's own dates, so after the call it describes the new current
        // row.
        fhasta = Servicios.getExpirationDate();
        fdesde = ahora;
        inserta(conn);
    }

    public Integer getCpersonaCompania() { return cpersonaCompania; }
    public String getCcuenta() { return ccuenta; }
    public Integer getCpersona() { return cpersona; }
    public String getNumeroserie() { return numeroserie; }

    public void setCpersonaCompania(Integer cpersonaCompania) { this.cpersonaCompania = cpersonaCompania; }
    public void setCcuenta(String ccuenta) { this.ccuenta = ccuenta; }
    public void setCpersona(Integer cpersona) { this.cpersona = cpersona; }
    public void setNumerocomprobante(String numerocomprobante) { this.numerocomprobante = numerocomprobante; }
    public void setSubcuenta(Integer subcuenta) { this.subcuenta = subcuenta; }
    public void setFhasta(Timestamp fhasta) { this.fhasta = fhasta; }
    public void setFdesde(Timestamp fdesde) { this.fdesde = fdesde; }
}
