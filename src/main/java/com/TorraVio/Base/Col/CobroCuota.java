package com.TorraVio.Base.Col;

import com.TorraVio.dto.colocaciones.SaldoCuotaDTO;

import java.math.BigDecimal;

/** One installment component a collection charges: its balance and what the collection paid of it. */
public class CobroCuota {

    private SaldoCuotaDTO saldo;
    private BigDecimal montoCobrado = BigDecimal.ZERO;

    public CobroCuota(SaldoCuotaDTO saldo) {
        this.saldo = saldo;
    }

    public Integer getNumeroCuota() {
        return saldo.getNumeroCuota();
    }

    public SaldoCuotaDTO getSaldo() {
        return saldo;
    }

    public BigDecimal getMontoCobrado() {
        return montoCobrado;
    }

    public void setMontoCobrado(BigDecimal montoCobrado) {
        this.montoCobrado = montoCobrado;
    }
}
