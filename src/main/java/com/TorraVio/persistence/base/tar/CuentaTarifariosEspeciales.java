/*
 * Reads the special price of a component for one account, through the chain of cargar lookups. The
 * row must match account, company, component, currency and channel, and its amount range must hold
 * monto. Rates, bounds and process come from CondicionTarifario.
 */
package com.TorraVio.persistence.base.tar;

import com.TorraVio.Main.Connect;

import java.math.BigDecimal;
import java.sql.SQLException;

/** TCUENTATARIFARIOSESPECIALES: special prices of a component for one account, by channel, currency and amount range. */
public class CuentaTarifariosEspeciales extends CondicionTarifario {

    public CuentaTarifariosEspeciales(Connect cnt, String ccuenta, Integer cpersonaCompania, String ctipocomponente,
            Integer ccomponentecodigo, String cmoneda, String ccanal, BigDecimal monto) throws SQLException {
        // With monto set, the row also needs MONTODESDE <= monto <= MONTOHASTA, so monto 1500
        // matches a 1000 to 5000 row. A null monto drops the range filter.
        cargar(cnt, "TCUENTATARIFARIOSESPECIALES", new String[] {"CCUENTA", "CPERSONA_COMPANIA", "CTIPOCOMPONENTE",
            "CCOMPONENTECODIGO", "CMONEDA", "CCANAL"}, new Object[] {ccuenta, cpersonaCompania, ctipocomponente,
            ccomponentecodigo, cmoneda, ccanal}, monto);
    }

    public String getCcuenta() { return texto("CCUENTA"); }
    /**
     * Converted through its text to BigDecimal, and null when no row matched.
     */
    public BigDecimal getValor() { return decimal("VALOR"); }
}
