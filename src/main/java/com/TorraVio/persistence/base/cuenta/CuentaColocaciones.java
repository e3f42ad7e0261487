package com.TorraVio.persistence.base.cuenta;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** TCUENTACOLOCACIONES: the current loan data of a loan account (term in days and amount lent). */
public class CuentaColocaciones {

    private Integer plazo;
    private BigDecimal montoprestamo;

    /** Loads the current row of the account; when there is none, term and amount stay null. */
    public CuentaColocaciones(String ccuenta, Integer cpersonaCompania, Connect cnt) throws SQLException {
        String sql = "SELECT PLAZO, MONTOPRESTAMO FROM TCUENTACOLOCACIONES WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? "
                + "AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    plazo = Servicios.toInteger(rs.getString(1));
                    montoprestamo = rs.getBigDecimal(2);
                }
            }
        }
    }

    public Integer getPlazo() {
        return plazo;
    }

    public BigDecimal getMontoprestamo() {
        return montoprestamo;
    }
}
