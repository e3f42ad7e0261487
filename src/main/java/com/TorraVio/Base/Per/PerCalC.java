package com.TorraVio.Base.Per;

/** The amount of a person's operation that its charges are calculated on: company, currency and amount. */
public class PerCalC {

    private Integer cpersonaCompania;
    private String cmoneda;
    private Double monto;

    public Integer getCpersonaCompania() {
        return cpersonaCompania;
    }

    public void setCpersonaCompania(Integer cpersonaCompania) {
        this.cpersonaCompania = cpersonaCompania;
    }

    public String getCmoneda() {
        return cmoneda;
    }

    public void setCmoneda(String cmoneda) {
        this.cmoneda = cmoneda;
    }

    public Double getMonto() {
        return monto;
    }

    public void setMonto(Double monto) {
        this.monto = monto;
    }
}
