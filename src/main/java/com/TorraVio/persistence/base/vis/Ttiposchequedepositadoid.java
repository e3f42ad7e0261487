package com.TorraVio.persistence.base.vis;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** TTIPOSCHEQUEDEPOSITADOID: a kind of deposited cheque. */
public class Ttiposchequedepositadoid {

    private String disponibilidad;

    /** The kind's row; with none, an instance whose fields are null. */
    public static Ttiposchequedepositadoid getTipoChequeDepositadoByPrimaryKey(String ctipochequedepositado, Connection conn) throws SQLException {
        Ttiposchequedepositadoid t = new Ttiposchequedepositadoid();
        try (PreparedStatement ps = conn.prepareStatement(
                "SELECT DISPONIBILIDAD FROM TTIPOSCHEQUEDEPOSITADOID WHERE CTIPOCHEQUEDEPOSITADO = ?")) {
            ps.setString(1, ctipochequedepositado);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) t.disponibilidad = rs.getString(1);
            }
        }
        return t;
    }

    /** "1": the cheque's funds are available at once. */
    public String getDisponibilidad() {
        return disponibilidad;
    }
}
