/*
 * Looks up the current TCUENTASVISTAGRUPO row of a company's account once, at construction, and
 * keeps its CPERSONA.
 */
package com.TorraVio.persistence.base.vis;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** TCUENTASVISTAGRUPO: the person whose group a savings account belongs to (its tariffs apply to the account). */
public class CuentasVistaGrupo {

    /**
     * Stays null when the account has no current group row.
     */
    private Integer cpersona;

    public CuentasVistaGrupo(Connect cnt, String ccuenta, Integer cpersonaCompania) throws SQLException {
        String sql = "SELECT CPERSONA FROM TCUENTASVISTAGRUPO WHERE CCUENTA = ? AND CPERSONA_COMPANIA = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setString(1, ccuenta);
            ps.setObject(2, cpersonaCompania);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                // Only the first row is read; the column is fetched as text and converted by
                // Servicios.toInteger.
                if (rs.next()) cpersona = Servicios.toInteger(rs.getString(1));
            }
        }
    }

    public Integer getCpersona() {
        return cpersona;
    }
}
