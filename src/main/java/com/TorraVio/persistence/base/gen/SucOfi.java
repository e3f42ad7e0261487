/*
 * Reads the province and city of an office from its current TSUCURSALOFICINAS row, keyed by
 * company, branch and office.
 */
package com.TorraVio.persistence.base.gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/** TSUCURSALOFICINAS: where an office of a branch is (province and city); null when unknown. */
public class SucOfi {

    private String cprovincia;
    private String cciudad;

    /**
     * Leaves both location fields null.
     */
    public SucOfi() {
    }

    public SucOfi(Integer cpersonaCompania, Integer csucursal, Integer coficina, Connect cnt) throws Exception {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement("SELECT CPROVINCIA, CCIUDAD FROM TSUCURSALOFICINAS"
                + " WHERE CPERSONA_COMPANIA = ? AND CSUCURSAL = ? AND COFICINA = ? AND FHASTA = ?")) {
            ps.setObject(1, cpersonaCompania);
            ps.setObject(2, csucursal);
            ps.setObject(3, coficina);
            ps.setTimestamp(4, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                // Only the first row is read. Without a current row both fields stay null, which
                // is the same state the empty constructor gives.
                if (rs.next()) {
                    cprovincia = rs.getString(1);
                    cciudad = rs.getString(2);
                }
            }
        }
    }

    public String getCprovincia() {
        return cprovincia;
    }

    public String getCciudad() {
        return cciudad;
    }
}
