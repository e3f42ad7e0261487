/*
 * Reads an account's current TCUENTASVISTA row (FHASTA at Servicios.getExpirationDate()) into an
 * instance. A missing row yields an empty instance rather than null or an exception, so callers
 * tell the cases apart by a null getCcuenta().
 */
package com.TorraVio.persistence.base.cuenta;

import com.TorraVio.common.Servicios;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** TCUENTASVISTA: the savings data of an account (current row). */
public class CuentaVista {

    private String ccuenta;
    private String transaccional;

    /** The account's row; with none, an instance whose fields are all null. */
    public static CuentaVista getCuentaVistaByPrimaryKey(Integer cpersonaCompania, String ccuenta, Connection conn) throws SQLException {
        // The instance is created before the query, so it is returned even when no row is found.
        CuentaVista c = new CuentaVista();
        try (PreparedStatement ps = conn.prepareStatement(
                "SELECT CCUENTA, TRANSACCIONAL FROM TCUENTASVISTA WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ?")) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                // Only the first row read is copied; any further matches are ignored.
                if (rs.next()) {
                    c.ccuenta = rs.getString(1);
                    c.transaccional = rs.getString(2);
                }
            }
        }
        return c;
    }

    /**
     * Null means no current row was found for the key.
     */
    public String getCcuenta() {
        return ccuenta;
    }

    /** "1" for a transactional account. */
    public String getTransaccional() {
        return transaccional;
    }
}
