package com.TorraVio.dto.colocaciones;

import com.TorraVio.Base.Gen.Cuenta;

/** A loan account to process in a batch run, with the next accounting date of the run. */
public class CuentaColocacionProcesarDTO {

    private Cuenta cuenta;
    private String fechaContableProxima;

    public CuentaColocacionProcesarDTO(Cuenta cuenta, String fechaContableProxima) {
        this.cuenta = cuenta;
        this.fechaContableProxima = fechaContableProxima;
    }

    public Cuenta getCuenta() { return cuenta; }
    public String getFechaContableProxima() { return fechaContableProxima; }
}
