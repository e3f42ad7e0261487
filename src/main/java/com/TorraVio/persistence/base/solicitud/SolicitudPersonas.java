/*
 * Lists the persons tied to one loan request, each with its relation code. A loader built from a
 * request number and a connection runs the query in load, which returns a new instance for each
 * current row of TSOLICITUDPERSONAS, ordered by CPERSONA.
 */
package com.TorraVio.persistence.base.solicitud;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/** TSOLICITUDPERSONAS: the persons of a loan request and their relation to it (DEU, COD, GAR...). */
public class SolicitudPersonas {

    /**
     * Shared with every instance that load creates.
     */
    private final Long csolicitud;
    private final Connect cnt;
    private Integer cpersona;
    private String crelacionproducto;

    /**
     * Builds only a loader; cpersona and crelacionproducto stay null until load fills new
     * instances.
     */
    public SolicitudPersonas(Long csolicitud, Connect cnt) {
        this.csolicitud = csolicitud;
        this.cnt = cnt;
    }

    /** The current persons of the request, in person order. */
    public SolicitudPersonas[] load() throws Exception {
        List<SolicitudPersonas> personas = new ArrayList<>();
        try (PreparedStatement ps = cnt.getConnection().prepareStatement("SELECT CPERSONA, CRELACIONPRODUCTO FROM TSOLICITUDPERSONAS"
                + " WHERE CSOLICITUD = ? AND FHASTA = ? ORDER BY CPERSONA")) {
            ps.setObject(1, csolicitud);
            ps.setTimestamp(2, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // Each row becomes a new instance with the same request and connection, and
                    // the loader itself is left unchanged.
                    SolicitudPersonas p = new SolicitudPersonas(csolicitud, cnt);
                    // getInt gives 0 for SQL NULL, so cpersona is never null on a loaded instance.
                    p.cpersona = Integer.valueOf(rs.getInt(1));
                    p.crelacionproducto = rs.getString(2);
                    personas.add(p);
                }
            }
        }
        // An empty array, not null, when the request has no current persons.
        return personas.toArray(new SolicitudPersonas[0]);
    }

    public Integer getCpersona() {
        return cpersona;
    }

    public String getCrelacionproducto() {
        return crelacionproducto;
    }
}
