package com.TorraVio.persistence.base.cuenta;

import com.TorraVio.common.Servicios;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/** TCUENTASCREDITO: the accounts that an account's funds are credited to. */
public class CuentaCredito {

    /** Expires the current credit rows of the account. */
    public void caducarRegistros(Integer cpersonaCompania, String ccuenta, Connection conn) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement("UPDATE TCUENTASCREDITO SET FHASTA = ? WHERE CPERSONA_COMPANIA = ? "
                + "AND CCUENTA = ? AND FHASTA = ?")) {
            ps.setTimestamp(1, Servicios.getCurrentDate(conn));
            ps.setObject(2, cpersonaCompania);
            ps.setString(3, ccuenta);
            ps.setTimestamp(4, Servicios.getExpirationDate());
            ps.executeUpdate();
        }
    }
}
