/*
 * Reads the per-cheque charge of a chequebook model and type within a charge tariff from the
 * current TTARIFARIOCHEQUES row. All seven keys must match, and every getter gives null when none
 * does.
 */
package com.TorraVio.persistence.base.tar;

import com.TorraVio.Main.Connect;

import java.math.BigDecimal;
import java.sql.SQLException;

/** TTARIFARIOCHEQUES: the charge per cheque of a chequebook model and type in a charge tariff. */
public class TarifarioCheques extends FilaTarifario {

    public TarifarioCheques(Connect cnt, Integer cpersonaCompania, String ctarifario, String ctipocomponente,
            Integer ccomponentecodigo, String ccanal, String cmodelochequera, String ctipochequera) throws SQLException {
        // The chequebook model and type extend the key used by TarifarioCargos; there is no amount
        // range.
        cargar(cnt, "TTARIFARIOCHEQUES", new String[] {"CPERSONA_COMPANIA", "CTARIFARIO", "CTIPOCOMPONENTE", "CCOMPONENTECODIGO",
            "CCANAL", "CMODELOCHEQUERA", "CTIPOCHEQUERA"}, new Object[] {cpersonaCompania, ctarifario, ctipocomponente,
            ccomponentecodigo, ccanal, cmodelochequera, ctipochequera}, null);
    }

    /**
     * Read from the matched row through entero.
     */
    public Integer getCpersonaCompania() { return entero("CPERSONA_COMPANIA"); }
    public String getCmoneda() { return texto("CMONEDA"); }
    /**
     * Converted through its text to BigDecimal.
     */
    public BigDecimal getCargocheque() { return decimal("CARGOCHEQUE"); }
}
