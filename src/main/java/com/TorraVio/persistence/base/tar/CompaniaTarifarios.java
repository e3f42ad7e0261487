/*
 * Reads the tariff code assigned to a company from its current TCOMPANIATARIFARIOS row.
 */
package com.TorraVio.persistence.base.tar;

import com.TorraVio.Main.Connect;

import java.sql.SQLException;

/** TCOMPANIATARIFARIOS: the tariff a company applies to every component. */
public class CompaniaTarifarios extends FilaTarifario {

    /**
     * The match result is ignored, so when no row matches, getCtarifario returns null.
     */
    public CompaniaTarifarios(Integer cpersonaCompania, Connect cnt) throws SQLException {
        cargar(cnt, "TCOMPANIATARIFARIOS", new String[] {"CPERSONA_COMPANIA"}, new Object[] {cpersonaCompania}, null);
    }

    public String getCtarifario() {
        return texto("CTARIFARIO");
    }
}
