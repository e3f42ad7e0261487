/*
 * Seven fields, each with one getter and setter and no logic; values pass through as given, so a
 * null stays null and nothing here checks the side.
 */
package com.TorraVio.Cont;

import java.math.BigDecimal;

/**
 * One line of a manual accounting voucher: the account, side ("D" or "C"), concept and official-currency
 * amount that Comp.getComponentesComprobante turns into a one-sided component.
 */
public class ComCnDet {

    private Integer scomprobantecontable;
    private Integer cconcepto;
    private String descripcionadicional;
    /**
     * Read as "D" or "C", the side of the voucher this line is posted on.
     */
    private String debitocredito;
    private String ccuenta;
    /**
     * Kept as the BigDecimal it was set with, so its scale is whatever the caller supplied.
     */
    private BigDecimal valormonedaoficial;
    private String cmoneda;

    public Integer getScomprobantecontable() { return scomprobantecontable; }
    public void setScomprobantecontable(Integer scomprobantecontable) { this.scomprobantecontable = scomprobantecontable; }
    public Integer getCconcepto() { return cconcepto; }
    public void setCconcepto(Integer cconcepto) { this.cconcepto = cconcepto; }
    public String getDescripcionadicional() { return descripcionadicional; }
    public void setDescripcionadicional(String descripcionadicional) { this.descripcionadicional = descripcionadicional; }
    public String getDebitocredito() { return debitocredito; }
    public void setDebitocredito(String debitocredito) { this.debitocredito = debitocredito; }
    public String getCcuenta() { return ccuenta; }
    public void setCcuenta(String ccuenta) { this.ccuenta = ccuenta; }
    public BigDecimal getValormonedaoficial() { return valormonedaoficial; }
    /**
     * No rounding or sign check is applied on the way in.
     */
    public void setValormonedaoficial(BigDecimal valormonedaoficial) { this.valormonedaoficial = valormonedaoficial; }
    public String getCmoneda() { return cmoneda; }
    public void setCmoneda(String cmoneda) { this.cmoneda = cmoneda; }
}
