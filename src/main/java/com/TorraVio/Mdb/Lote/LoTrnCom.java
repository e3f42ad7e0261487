/*
 * A plain mutable holder for one lot component: every field starts null, and each has a getter and
 * setter that pass the value through with no check or conversion, so a caller reads back exactly
 * what it set.
 */
package com.TorraVio.Mdb.Lote;

import java.math.BigDecimal;

/**
 * One component of a batch lot transaction: the debit and credit accounts, amounts, currencies and
 * dates that Comp.getComponentesLote copies one to one.
 */
public class LoTrnCom {

    /**
     * Integer rather than int, so an unset component number reads as null, and unboxing it into an
     * int throws.
     */
    private Integer scomponente;
    private String cconcepto;
    private String descripcion;
    private String idpersona;
    private String nombrepersona;
    private String rutatransito;
    private String cuentagirada;
    private String chequegirado;
    /**
     * The debit side: account, amount, currency and two dates, matched field for field by the five
     * credit fields below.
     */
    private String ccuentaDebito;
    private BigDecimal valordebito;
    private String cmonedaDebito;
    private String fvalordebito;
    private String fdisponibilidaddebito;
    /**
     * The credit side keeps its own amount and currency, so nothing here ties it to the debit
     * figures; a caller that needs them equal must compare them itself.
     */
    private String ccuentaCredito;
    private BigDecimal valorcredito;
    private String cmonedaCredito;
    private String fvalorcredito;
    private String fdisponibilidadcredito;

    /**
     * The accessors follow in field order, one getter and setter pair per field, each reading or
     * writing its field directly.
     */
    public Integer getScomponente() { return scomponente; }
    public void setScomponente(Integer scomponente) { this.scomponente = scomponente; }
    public String getCconcepto() { return cconcepto; }
    public void setCconcepto(String cconcepto) { this.cconcepto = cconcepto; }
    public String getDescripcion() { return descripcion; }
    public void setDescripcion(String descripcion) { this.descripcion = descripcion; }
    public String getIdpersona() { return idpersona; }
    public void setIdpersona(String idpersona) { this.idpersona = idpersona; }
    public String getNombrepersona() { return nombrepersona; }
    public void setNombrepersona(String nombrepersona) { this.nombrepersona = nombrepersona; }
    public String getRutatransito() { return rutatransito; }
    public void setRutatransito(String rutatransito) { this.rutatransito = rutatransito; }
    public String getCuentagirada() { return cuentagirada; }
    public void setCuentagirada(String cuentagirada) { this.cuentagirada = cuentagirada; }
    public String getChequegirado() { return chequegirado; }
    public void setChequegirado(String chequegirado) { this.chequegirado = chequegirado; }
    public String getCcuentaDebito() { return ccuentaDebito; }
    public void setCcuentaDebito(String ccuentaDebito) { this.ccuentaDebito = ccuentaDebito; }
    /**
     * A BigDecimal amount keeps the scale it was given, so equals tells 10.0 from 10.00 while
     * compareTo treats them as the same.
     */
    public BigDecimal getValordebito() { return valordebito; }
    public void setValordebito(BigDecimal valordebito) { this.valordebito = valordebito; }
    public String getCmonedaDebito() { return cmonedaDebito; }
    public void setCmonedaDebito(String cmonedaDebito) { this.cmonedaDebito = cmonedaDebito; }
    /**
     * Dates are held as unparsed text, so whatever format the caller writes is returned unchanged.
     */
    public String getFvalordebito() { return fvalordebito; }
    public void setFvalordebito(String fvalordebito) { this.fvalordebito = fvalordebito; }
    public String getFdisponibilidaddebito() { return fdisponibilidaddebito; }
    public void setFdisponibilidaddebito(String fdisponibilidaddebito) { this.fdisponibilidaddebito = fdisponibilidaddebito; }
    public String getCcuentaCredito() { return ccuentaCredito; }
    public void setCcuentaCredito(String ccuentaCredito) { this.ccuentaCredito = ccuentaCredito; }
    public BigDecimal getValorcredito() { return valorcredito; }
    public void setValorcredito(BigDecimal valorcredito) { this.valorcredito = valorcredito; }
    public String getCmonedaCredito() { return cmonedaCredito; }
    public void setCmonedaCredito(String cmonedaCredito) { this.cmonedaCredito = cmonedaCredito; }
    public String getFvalorcredito() { return fvalorcredito; }
    public void setFvalorcredito(String fvalorcredito) { this.fvalorcredito = fvalorcredito; }
    public String getFdisponibilidadcredito() { return fdisponibilidadcredito; }
    public void setFdisponibilidadcredito(String fdisponibilidadcredito) { this.fdisponibilidadcredito = fdisponibilidadcredito; }
}
