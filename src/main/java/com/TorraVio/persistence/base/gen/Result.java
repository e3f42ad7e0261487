package com.TorraVio.persistence.base.gen;

import com.TorraVio.Main.Connect;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

/** TRESULTADOS: the text of a result code (CRESULTADO) in a language (CIDIOMA). */
public class Result {

    private String descripcion;

    public Result(Hashtable parametros, Connect cnt) throws SQLException {
        String sql = "SELECT DESCRIPCION FROM TRESULTADOS WHERE CRESULTADO = ? AND CIDIOMA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setString(1, (String) parametros.get("CRESULTADO"));
            ps.setString(2, (String) parametros.get("CIDIOMA"));
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) descripcion = rs.getString(1);
            }
        }
    }

    /** The text, or null when the code has none in that language. */
    public String getDescripcion() {
        return descripcion;
    }
}
