package com.TorraVio.Base.Per;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** A person (current row of TPERSONA); with no such person every field stays null. */
public class Persona {

    private String categoriaNueva;
    private String ctipoSegmento;
    private String nombrelegal;

    public Persona(Integer cpersona, Connect cnt) throws SQLException {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(
                "SELECT CATEGORIANUEVA, CTIPOSEGMENTO, NOMBRELEGAL, CPAIS FROM TPERSONA WHERE CPERSONA = ? AND FHASTA = ?")) {
            ps.setObject(1, cpersona);
            ps.setTimestamp(2, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    categoriaNueva = rs.getString(1);
                    ctipoSegmento = rs.getString(2);
                    nombrelegal = rs.getString(3);
                    cpais = rs.getString(4);
                }
            }
        }
    }

    /** Set and not "0" while the person is a new customer. */
    public String getCategoriaNueva() {
        return categoriaNueva;
    }

    /** The person's segment (TTIPOSSEGMENTO code); "" when the person has none. */
    public String getCtipoSegmento() {
        return ctipoSegmento == null ? "" : ctipoSegmento;
    }

    /** The person's legal name. */
    public String getNombrelegal() {
        return nombrelegal;
    }

    private String cpais;

    /** The person's nationality (TPAISES code). */
    public String getCpais() {
        return cpais;
    }
}
