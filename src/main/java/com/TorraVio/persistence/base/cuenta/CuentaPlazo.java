package com.TorraVio.persistence.base.cuenta;

import java.math.BigDecimal;

/**
 * The current TCUENTAPLAZO row of a term deposit: its account, rate and day-count basis.
 */
public class CuentaPlazo {

    private String ccuenta;
    private BigDecimal tasa;
    private String cbasecalculo;

    public CuentaPlazo(String ccuenta, BigDecimal tasa, String cbasecalculo) {
        this.ccuenta = ccuenta;
        this.tasa = tasa;
        this.cbasecalculo = cbasecalculo;
    }

    public String getCcuenta() {
        return ccuenta;
    }

    public void setCcuenta(String ccuenta) {
        this.ccuenta = ccuenta;
    }

    /** Annual rate in percent. */
    public BigDecimal getTasa() {
        return tasa;
    }

    public String getCbasecalculo() {
        return cbasecalculo;
    }
}
