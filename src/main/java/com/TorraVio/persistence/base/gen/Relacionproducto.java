/*
 * Finds the principal product relation of a subsystem from its current TRELACIONPRODUCTO row, the
 * one with PRINCIPAL = '1'.
 */
package com.TorraVio.persistence.base.gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/** TRELACIONPRODUCTO: the relation of a subsystem's main account holder (e.g. DEU for loans). */
public class Relacionproducto {

    private String crelacionproducto;

    public Relacionproducto(String csubsistema, Connect cnt) throws Exception {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement("SELECT CRELACIONPRODUCTO FROM TRELACIONPRODUCTO"
                + " WHERE CSUBSISTEMA = ? AND PRINCIPAL = '1' AND FHASTA = ?")) {
            ps.setString(1, csubsistema);
            ps.setTimestamp(2, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                // Only the first row is read, and the query has no ORDER BY. Without a row the
                // relation code stays null.
                if (rs.next()) crelacionproducto = rs.getString(1);
            }
        }
    }

    public String getCrelacionproducto() {
        return crelacionproducto;
    }
}
