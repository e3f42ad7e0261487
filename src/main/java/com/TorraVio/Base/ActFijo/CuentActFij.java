/*
 * Keeps the fixed-asset values of one company account as history rows in TACTIVOSFIJOS, where the
 * current row is the one whose FHASTA equals the expiration date. The constructor reads that row,
 * cadActFij closes it, and insActFij writes the values of a given instance as a new current row. A
 * change should call cadActFij before insActFij; otherwise two rows stay current and the
 * constructor reads only one of them.
 */
package com.TorraVio.Base.ActFijo;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * The current TACTIVOSFIJOS row of a fixed-asset account: its original cost, accumulated
 * depreciation, net book value and write-off date. Rows are history: a change expires the current
 * row and inserts the new one.
 */
public class CuentActFij {

    private Integer cPersonaCompania;
    private String cCuenta;
    private BigDecimal costoOriginal = BigDecimal.ZERO;
    private BigDecimal valorDepreciacion = BigDecimal.ZERO;
    private BigDecimal valorNeto = BigDecimal.ZERO;
    private String fBaja;

    /** Loads the current row; an account without one keeps zero amounts. */
    public CuentActFij(Integer cia, String ccuenta, Connect cnt) throws Exception {
        cPersonaCompania = cia;
        cCuenta = ccuenta;
        // FHASTA = expiration date selects only the current row, never closed history.
        String sql = "SELECT COSTOORIGINAL, VALORDEPRECIACION, VALORNETO, FBAJA FROM TACTIVOSFIJOS "
                + "WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cia);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                // Only the first row is read; with no row, the amounts stay zero and fBaja stays
                // null.
                if (rs.next()) {
                    // A null column leaves the zero default, so the amount getters never return
                    // null.
                    if (rs.getBigDecimal(1) != null) costoOriginal = rs.getBigDecimal(1);
                    if (rs.getBigDecimal(2) != null) valorDepreciacion = rs.getBigDecimal(2);
                    if (rs.getBigDecimal(3) != null) valorNeto = rs.getBigDecimal(3);
                    fBaja = rs.getString(4);
                }
            }
        }
    }

    /** Expires the current row of the account. */
    public void cadActFij(Integer cia, String ccuenta, Connect cnt) throws Exception {
        // After this runs, the constructor finds no current row until insActFij writes one.
        String sql = "UPDATE TACTIVOSFIJOS SET FHASTA = CURRENT_TIMESTAMP WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cia);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            ps.executeUpdate();
        }
    }

    /** Inserts the row of that asset as the current one. */
    public void insActFij(CuentActFij a, Connect cnt) throws Exception {
        String sql = "INSERT INTO TACTIVOSFIJOS (CPERSONA_COMPANIA, CCUENTA, FHASTA, FDESDE, COSTOORIGINAL, VALORDEPRECIACION, "
                + "VALORNETO, FBAJA) VALUES (?, ?, ?, CURRENT_TIMESTAMP, ?, ?, ?, ?)";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            // Values come from the argument a, not from this instance.
            ps.setObject(1, a.cPersonaCompania);
            ps.setString(2, a.cCuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            ps.setBigDecimal(4, a.costoOriginal);
            ps.setBigDecimal(5, a.valorDepreciacion);
            ps.setBigDecimal(6, a.valorNeto);
            // Only the first ten characters are parsed and must be yyyy-mm-dd; a shorter string
            // makes substring throw.
            ps.setDate(7, a.fBaja == null ? null : java.sql.Date.valueOf(a.fBaja.substring(0, 10)));
            ps.executeUpdate();
        }
    }

    public Integer getCPersonaCompania() {
        return cPersonaCompania;
    }

    public BigDecimal getValorDepreciacion() {
        return valorDepreciacion;
    }

    public BigDecimal getValorNeto() {
        return valorNeto;
    }

    /**
     * The value must fit the date parsing in insActFij.
     */
    public void setFBaja(String fBaja) {
        this.fBaja = fBaja;
    }
}
