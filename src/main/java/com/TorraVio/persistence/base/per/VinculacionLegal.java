package com.TorraVio.persistence.base.per;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Legal links of a customer with the company (TPERSONAVINCULACIONES). */
public class VinculacionLegal {

    /** Whether the person has a current link with the company (the company is a person too). */
    public boolean esClienteVinculado(Integer cpersona, Integer cpersonaCompania, Connect cnt) throws SQLException {
        String sql = "SELECT COUNT(*) FROM TPERSONAVINCULACIONES WHERE CPERSONA = ? AND CPERSONA_VINCULADA = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cpersona);
            ps.setObject(2, cpersonaCompania);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getInt(1) > 0;
            }
        }
    }
}
