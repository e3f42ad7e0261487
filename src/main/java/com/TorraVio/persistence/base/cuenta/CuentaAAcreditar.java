package com.TorraVio.persistence.base.cuenta;

import java.math.BigDecimal;

/** A current row of TCUENTASAACREDITAR: an account a term deposit's payments are credited to. */
public class CuentaAAcreditar {

    private final String ccuentaCredito;
    private final BigDecimal monto;

    public CuentaAAcreditar(String ccuentaCredito, BigDecimal monto) {
        this.ccuentaCredito = ccuentaCredito;
        this.monto = monto;
    }
}
