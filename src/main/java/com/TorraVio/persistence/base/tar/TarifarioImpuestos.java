package com.TorraVio.persistence.base.tar;

import com.TorraVio.Main.Connect;

import java.math.BigDecimal;
import java.sql.SQLException;

/** TTARIFARIOIMPUESTOS: the tax of a component in a tax tariff, by channel and amount range, with its exempt minimum. */
public class TarifarioImpuestos extends CondicionTarifario {

    public TarifarioImpuestos(Connect cnt, Integer cpersonaCompania, String ctarifario, String ctipocomponente,
            Integer ccomponentecodigo, String ccanal, BigDecimal monto) throws SQLException {
        cargar(cnt, "TTARIFARIOIMPUESTOS", new String[] {"CPERSONA_COMPANIA", "CTARIFARIO", "CTIPOCOMPONENTE",
            "CCOMPONENTECODIGO", "CCANAL"}, new Object[] {cpersonaCompania, ctarifario, ctipocomponente, ccomponentecodigo,
            ccanal}, monto);
    }

    public Integer getCpersonaCompania() { return entero("CPERSONA_COMPANIA"); }
    public Integer getPlazotope() { return entero("PLAZOTOPE"); }
    /** "1" when the exempt minimum is taken off the base before the tax. */
    public String getMinimoexcento() { return texto("MINIMOEXCENTO"); }
    public BigDecimal getMontominimo() { return decimal("MONTOMINIMO"); }
}
