package com.TorraVio.persistence.base.tar;

import java.math.BigDecimal;

/**
 * A priced tariff row (commission, tax or special tariff of an amount range): its currency,
 * percentage or rate, bounds, and the process that computes it instead when one is configured.
 */
abstract class CondicionTarifario extends FilaTarifario {

    public String getCmoneda() { return texto("CMONEDA"); }
    public BigDecimal getMaximo() { return decimal("MAXIMO"); }
    public BigDecimal getMinimo() { return decimal("MINIMO"); }
    public BigDecimal getPorcentaje() { return decimal("PORCENTAJE"); }
    public BigDecimal getTasa() { return decimal("TASA"); }
    public String getCprocesobase() { return texto("CPROCESOBASE"); }
    public String getVersionproceso() { return texto("VERSIONPROCESO"); }
}
