/*
 * Reads the special rate tariff code of one account and balance type from its current
 * TCUENTATARIFARIOTASAESPECIAL row.
 */
package com.TorraVio.persistence.base.tar;

import com.TorraVio.Main.Connect;

import java.sql.SQLException;

/** TCUENTATARIFARIOTASAESPECIAL: the special rate tariff of an account for one balance type. */
public class CuentaTarifarioTasaEspecial extends FilaTarifario {

    public CuentaTarifarioTasaEspecial(Connect cnt, Integer cpersonaCompania, String ccuenta, String ctiposaldo) throws SQLException {
        // All three keys must match; with no amount there is no range filter.
        cargar(cnt, "TCUENTATARIFARIOTASAESPECIAL", new String[] {"CPERSONA_COMPANIA", "CCUENTA", "CTIPOSALDO"},
                new Object[] {cpersonaCompania, ccuenta, ctiposaldo}, null);
    }

    /**
     * Both getters return null when no row matched.
     */
    public String getCcuenta() { return texto("CCUENTA"); }
    public String getCtarifario() { return texto("CTARIFARIO"); }
}
