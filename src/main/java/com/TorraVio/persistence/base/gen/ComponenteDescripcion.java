/*
 * Looks up the current description of a transaction component in one language and returns it
 * wrapped in a ComponenteDescripcion, whose only getter gives the text.
 */
package com.TorraVio.persistence.base.gen;

import com.TorraVio.common.Servicios;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** TCOMPONENTEDESCRIPCION: the current text of a component of a transaction in one language. */
public class ComponenteDescripcion {

    private String descripcion;

    /** The description of the component; with no such row the description stays null. */
    public ComponenteDescripcion getComponenteDescripcionByPK(String cidioma, String csubsistema, String ctransaccion,
            String versiontransaccion, Integer scomponente, Connection conn) throws SQLException {
        // The lookup returns this new instance and leaves the one it is called on unchanged, so
        // callers must use the returned object. It is never null; with no matching row only its
        // description is null.
        ComponenteDescripcion d = new ComponenteDescripcion();
        try (PreparedStatement ps = conn.prepareStatement("SELECT DESCRIPCION FROM TCOMPONENTEDESCRIPCION WHERE CIDIOMA = ? "
                + "AND CSUBSISTEMA = ? AND CTRANSACCION = ? AND VERSIONTRANSACCION = ? AND SCOMPONENTE = ? AND FHASTA = ?")) {
            ps.setString(1, cidioma);
            ps.setString(2, csubsistema);
            ps.setString(3, ctransaccion);
            ps.setString(4, versiontransaccion);
            ps.setObject(5, scomponente);
            ps.setTimestamp(6, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) d.descripcion = rs.getString(1);
            }
        }
        return d;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
