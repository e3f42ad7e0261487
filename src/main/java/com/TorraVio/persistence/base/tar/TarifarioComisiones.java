package com.TorraVio.persistence.base.tar;

import com.TorraVio.Main.Connect;

import java.math.BigDecimal;
import java.sql.SQLException;

/** TTARIFARIOCOMISIONES: the commission of a component in a commission tariff, by channel and amount range. */
public class TarifarioComisiones extends CondicionTarifario {

    public TarifarioComisiones(Connect cnt, Integer cpersonaCompania, String ctarifario, String ctipocomponente,
            Integer ccomponentecodigo, String ccanal, BigDecimal monto) throws SQLException {
        cargar(cnt, "TTARIFARIOCOMISIONES", new String[] {"CPERSONA_COMPANIA", "CTARIFARIO", "CTIPOCOMPONENTE",
            "CCOMPONENTECODIGO", "CCANAL"}, new Object[] {cpersonaCompania, ctarifario, ctipocomponente, ccomponentecodigo,
            ccanal}, monto);
    }

    public Integer getCpersonaCompania() { return entero("CPERSONA_COMPANIA"); }
    /** The term (days) below which a rate is scaled to the term. */
    public Integer getPlazotope() { return entero("PLAZOTOPE"); }
}
