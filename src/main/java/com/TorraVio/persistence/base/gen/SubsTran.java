package com.TorraVio.persistence.base.gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

/**
 * The description of a transaction of a subsystem in a language (TTRANSACCIONES), looked up by the
 * keys CIDIOMA, CSUBSISTEMA and CTRANSACCION of the map; the lowest version is taken.
 */
public class SubsTran {

    private String descripcion;

    public SubsTran(Hashtable map, Connect cnt) throws Exception {
        String sql = "SELECT DESCRIPCION FROM TTRANSACCIONES WHERE CIDIOMA = ? AND CSUBSISTEMA = ? AND CTRANSACCION = ? "
                + "AND FHASTA = ? ORDER BY VERSIONTRANSACCION";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, map.get("CIDIOMA"));
            ps.setObject(2, map.get("CSUBSISTEMA"));
            ps.setObject(3, map.get("CTRANSACCION"));
            ps.setTimestamp(4, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) descripcion = rs.getString(1);
            }
        }
    }

    /** The description, or null when the transaction has none in that language. */
    public String getDescripcion() {
        return descripcion;
    }
}
