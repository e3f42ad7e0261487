/*
 * Holds a term deposit's account code, annual rate and day-count basis. The values either come
 * straight from the caller or are loaded from the account's current TCUENTAPLAZO row, then exposed
 * through getters.
 */
package com.TorraVio.persistence.base.cuenta;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The current TCUENTAPLAZO row of a term deposit: its account, rate and day-count basis.
 */
public class CuentaPlazo {

    private String ccuenta;
    private BigDecimal tasa;
    private String cbasecalculo;

    /**
     * Builds the object without touching the database and checks nothing, so null values are kept
     * as given.
     */
    public CuentaPlazo(String ccuenta, BigDecimal tasa, String cbasecalculo) {
        this.ccuenta = ccuenta;
        this.tasa = tasa;
        this.cbasecalculo = cbasecalculo;
    }

    /** Loads the current row of the account; FitException when it has none. */
    public CuentaPlazo(Cuenta cuenta, Connect cnt) throws SQLException, FitException {
        // The row is current when FHASTA equals Servicios.getExpirationDate(); if several match,
        // only the first one read is used.
        String sql = "SELECT TASA, CBASECALCULO FROM TCUENTAPLAZO WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cuenta.getCpersonaCompania());
            ps.setString(2, cuenta.getCcuenta());
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                // With no row the constructor throws, so no half-filled instance reaches the
                // caller.
                if (!rs.next()) throw new FitException("CUENTA A PLAZO NO EXISTE: " + cuenta.getCcuenta());
                // The account code comes from the Cuenta argument, not from the result set.
                this.ccuenta = cuenta.getCcuenta();
                // getBigDecimal keeps a SQL NULL rate as null.
                this.tasa = rs.getBigDecimal(1);
                this.cbasecalculo = rs.getString(2);
            }
        }
    }

    public String getCcuenta() {
        return ccuenta;
    }

    /**
     * Changes only the account code; the rate and basis loaded for the old code stay.
     */
    public void setCcuenta(String ccuenta) {
        this.ccuenta = ccuenta;
    }

    /** Annual rate in percent. */
    public BigDecimal getTasa() {
        return tasa;
    }

    public String getCbasecalculo() {
        return cbasecalculo;
    }
}
