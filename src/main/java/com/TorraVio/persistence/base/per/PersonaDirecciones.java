package com.TorraVio.persistence.base.per;

import com.TorraVio.common.Servicios;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/** TPERSONADIRECCIONES: an address of a person (province, city and neighbourhood codes). */
public class PersonaDirecciones {

    private String cprovincia;
    private String cciudad;
    private String cbarrio;

    /**
     * The person's current main address (DIRECCIONPRINCIPAL '1', lowest number first); one with every
     * field null when the person has none.
     */
    public static PersonaDirecciones getFirstPersonadireccionPrincipal(Integer cpersona, Connection conn) throws Exception {
        PersonaDirecciones d = new PersonaDirecciones();
        try (PreparedStatement ps = conn.prepareStatement("SELECT CPROVINCIA, CCIUDAD, CBARRIO FROM TPERSONADIRECCIONES"
                + " WHERE CPERSONA = ? AND DIRECCIONPRINCIPAL = '1' AND FHASTA = ? ORDER BY SDIRECCION")) {
            ps.setObject(1, cpersona);
            ps.setTimestamp(2, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    d.cprovincia = rs.getString(1);
                    d.cciudad = rs.getString(2);
                    d.cbarrio = rs.getString(3);
                }
            }
        }
        return d;
    }

    public String getCprovincia() {
        return cprovincia;
    }

    public String getCciudad() {
        return cciudad;
    }

    public String getCbarrio() {
        return cbarrio;
    }
}
