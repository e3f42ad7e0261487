package com.TorraVio.Base.Per;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/** The economic sector of a person, from the economic activity of its TPERSONA record. */
public class PerSectE {

    /**
     * The sector (TACTIVIDADESECONOMICAS) of the record's CACTIVIDAD field; "" when the record has
     * no activity or the activity is unknown.
     */
    public static String getPersonaSectorEconomico(Vector vReg, Connect cnt) throws SQLException {
        String cactividad = "";
        for (Object o : vReg) {
            String[] campo = Servicios.split((String) o, ":");
            if (campo[1].equalsIgnoreCase("CACTIVIDAD")) cactividad = campo[3];
        }
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(
                "SELECT CSECTORECONOMICO FROM TACTIVIDADESECONOMICAS WHERE CACTIVIDAD = ? AND FHASTA = ?")) {
            ps.setString(1, cactividad);
            ps.setTimestamp(2, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? Servicios.verificarCadena(rs.getString(1)) : "";
            }
        }
    }
}
