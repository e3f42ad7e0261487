/*
 * Reads the special price of a component for one customer from TPERSONATARIFARIOSESPECIALES. It
 * works like the account version but is keyed by CPERSONA, and the amount range must hold monto.
 */
package com.TorraVio.persistence.base.tar;

import com.TorraVio.Main.Connect;

import java.math.BigDecimal;
import java.sql.SQLException;

/** TPERSONATARIFARIOSESPECIALES: special prices of a component for one customer, by channel, currency and amount range. */
public class PersonaTarifariosEspeciales extends CondicionTarifario {

    public PersonaTarifariosEspeciales(Connect cnt, Integer cpersona, Integer cpersonaCompania, String ctipocomponente,
            Integer ccomponentecodigo, String cmoneda, String ccanal, BigDecimal monto) throws SQLException {
        // A non-null monto adds MONTODESDE <= monto <= MONTOHASTA; for example monto 200 does not
        // match a 500 to 900 row, and the values stay null.
        cargar(cnt, "TPERSONATARIFARIOSESPECIALES", new String[] {"CPERSONA", "CPERSONA_COMPANIA", "CTIPOCOMPONENTE",
            "CCOMPONENTECODIGO", "CMONEDA", "CCANAL"}, new Object[] {cpersona, cpersonaCompania, ctipocomponente,
            ccomponentecodigo, cmoneda, ccanal}, monto);
    }

    /**
     * Read back from the matched row through entero, not from the constructor argument.
     */
    public Integer getCpersona() { return entero("CPERSONA"); }
    /**
     * Null when no row matched.
     */
    public BigDecimal getValor() { return decimal("VALOR"); }
}
