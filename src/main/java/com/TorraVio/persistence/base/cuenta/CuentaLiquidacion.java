package com.TorraVio.persistence.base.cuenta;

/** TCUENTALIQUIDACION: the settlement components of a loan account. */
public class CuentaLiquidacion {
}
