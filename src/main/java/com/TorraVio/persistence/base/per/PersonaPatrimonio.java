/*
 * Reads once, in the constructor, the PATRIMONIO of the person's row whose FHASTA equals
 * Servicios.getExpirationDate(). getPatrimonio then returns it without any further query.
 */
package com.TorraVio.persistence.base.per;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/** TPERSONAPATRIMONIO: a person's current patrimony (assets less liabilities); null when never stated. */
public class PersonaPatrimonio {

    private BigDecimal patrimonio;

    public PersonaPatrimonio(Connect cnt, Integer cpersona) throws Exception {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(
                "SELECT PATRIMONIO FROM TPERSONAPATRIMONIO WHERE CPERSONA = ? AND FHASTA = ?")) {
            ps.setObject(1, cpersona);
            ps.setTimestamp(2, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                // With no matching row the field stays null; with several rows only the first is
                // read.
                if (rs.next()) patrimonio = rs.getBigDecimal(1);
            }
        }
    }

    public BigDecimal getPatrimonio() {
        return patrimonio;
    }
}
