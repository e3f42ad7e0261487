package com.TorraVio.persistence.base.cuenta;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** TCUENTA read by account number: the credit request (CSOLICITUD) an account was opened from. */
public class TCuenta {

    public TCuenta() {
    }

    /** The request of the current row of the account; null when it has none or does not exist. */
    public Long getCSolicitudByCodCta(String ccuenta, Connect cnt) throws SQLException {
        String sql = "SELECT CSOLICITUD FROM TCUENTA WHERE CCUENTA = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setString(1, ccuenta);
            ps.setTimestamp(2, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next() || rs.getObject(1) == null) return null;
                return Long.valueOf(rs.getLong(1));
            }
        }
    }
}
