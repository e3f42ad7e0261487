package com.TorraVio.Base.Per;

import com.TorraVio.Main.Connect;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Identification types of persons (TTIPOSIDENTIFICACIONID). */
public class PerTipId {

    /**
     * "1" when the core numbers the identifications of this type itself (GENERASECUENCIA), so that
     * the number assigned goes back to the client; else "0", also for an unknown type.
     */
    public static String getPersonaTipoIdentificacion(String ctipoidentificacion, Connect cnt) throws SQLException {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(
                "SELECT GENERASECUENCIA FROM TTIPOSIDENTIFICACIONID WHERE CTIPOIDENTIFICACION = ?")) {
            ps.setString(1, ctipoidentificacion);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() && "1".equals(rs.getString(1)) ? "1" : "0";
            }
        }
    }
}
