/*
 * Reads the fixed charge, and its currency, of a component within a charge tariff and channel from
 * the current TTARIFARIOCARGOS row.
 */
package com.TorraVio.persistence.base.tar;

import com.TorraVio.Main.Connect;

import java.math.BigDecimal;
import java.sql.SQLException;

/** TTARIFARIOCARGOS: the fixed charge of a component in a charge tariff, by channel. */
public class TarifarioCargos extends FilaTarifario {

    public TarifarioCargos(Connect cnt, Integer cpersonaCompania, String ctarifario, String ctipocomponente,
            Integer ccomponentecodigo, String ccanal) throws SQLException {
        // All five keys must match; there is no amount range here.
        cargar(cnt, "TTARIFARIOCARGOS", new String[] {"CPERSONA_COMPANIA", "CTARIFARIO", "CTIPOCOMPONENTE", "CCOMPONENTECODIGO", "CCANAL"},
                new Object[] {cpersonaCompania, ctarifario, ctipocomponente, ccomponentecodigo, ccanal}, null);
    }

    public String getCcanal() { return texto("CCANAL"); }
    public String getCmoneda() { return texto("CMONEDA"); }
    /**
     * Built from the column's text as a BigDecimal, and null when no row matched.
     */
    public BigDecimal getValor() { return decimal("VALOR"); }
}
