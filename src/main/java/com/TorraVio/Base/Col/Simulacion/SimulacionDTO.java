/*
 * Holds the inputs of one loan simulation and the values derived from them, as plain properties
 * with no checks of their own. SimulacionCuota reads it while generating and storing installment
 * rows. It takes the subsystem and the parameters to choose component types and codes. It takes
 * the message number, sequence and currency to key and tag each TSIMULACIONCUOTAS row it inserts.
 * Those four values must therefore be set before rows are generated or created.
 */
package com.TorraVio.Base.Col.Simulacion;

import com.TorraVio.Main.Connect;
import com.TorraVio.parameters.ParametersBusiness;

import java.math.BigDecimal;

/**
 * The inputs of a loan simulation (product, amount, rate, installments, frequency, dates, where it
 * is asked from) and what the simulation derives from them (frequency days, term, calculation
 * base, accrual form, commission rate, decimals). The stored simulation is the one of
 * numeromensaje and secuencia; the connection is the one every lookup uses.
 */
public class SimulacionDTO {

    private Connect connect;
    /**
     * Taken from ParametersBusiness.getInstance() when the DTO is built, and no setter replaces
     * it. SimulacionCuota reads the loan and term deposit component types and codes from it.
     */
    private ParametersBusiness parametersBusinnes = ParametersBusiness.getInstance();
    /**
     * Together with secuencia, this is written as NUMEROMENSAJE and SECUENCIA on every row that
     * SimulacionCuota.create inserts. Changing either between inserts stores the later rows under
     * another simulation.
     */
    private String numeromensaje;
    private Integer secuencia;
    private Integer cpersonaCompania;
    /**
     * Compared, ignoring case, with the term deposit subsystem parameter. A match makes the
     * capital and interest rows use the term deposit component type and codes instead of the loan
     * ones.
     */
    private String csubsistema;
    private String cgrupoproducto;
    private String cproducto;
    /**
     * Written as CMONEDA on every inserted installment row, whatever component the row holds.
     */
    private String cmoneda;
    private String tipoBanca;
    private String sucursal;
    private String oficina;
    private String canal;
    private Integer persona;
    /**
     * Amount and rate are boxed Doubles, so an unset value reads as null, and unboxing it throws a
     * NullPointerException.
     */
    private Double montoprestamo;
    private Double tasa;
    private Integer numerocuotascapital;
    private Integer cfrecuenciaCapital;
    private Integer periodosgraciainteres;
    private Integer diadepago;
    private String ctipocuota;
    private String fapertura;
    private String finiciopagos;
    private String cbasecalculo;
    private Integer diasFrecuencia;
    private Integer plazo;
    private String cformaaccrual;
    /**
     * Held as a BigDecimal, unlike the Double in tasa. Adding the two needs a conversion first,
     * for example tasacomision.doubleValue().
     */
    private BigDecimal tasacomision;
    private Integer numeroDecimales;

    public Connect getConnect() {
        return connect;
    }

    public void setConnect(Connect connect) {
        this.connect = connect;
    }

    /**
     * This is the instance captured at construction, so every SimulacionCuota built from this DTO
     * sees the same parameters.
     */
    public ParametersBusiness getParametersBusinnes() {
        return parametersBusinnes;
    }

    public String getNumeromensaje() {
        return numeromensaje;
    }

    public void setNumeromensaje(String numeromensaje) {
        this.numeromensaje = numeromensaje;
    }

    public Integer getSecuencia() {
        return secuencia;
    }

    public void setSecuencia(Integer secuencia) {
        this.secuencia = secuencia;
    }

    public Integer getCpersonaCompania() {
        return cpersonaCompania;
    }

    public void setCpersonaCompania(Integer cpersonaCompania) {
        this.cpersonaCompania = cpersonaCompania;
    }

    /**
     * obtenerCuotasCapitalInteres calls equalsIgnoreCase on this value, so a null subsystem makes
     * row generation throw a NullPointerException.
     */
    public String getCsubsistema() {
        return csubsistema;
    }

    public void setCsubsistema(String csubsistema) {
        this.csubsistema = csubsistema;
    }

    public String getCgrupoproducto() {
        return cgrupoproducto;
    }

    public void setCgrupoproducto(String cgrupoproducto) {
        this.cgrupoproducto = cgrupoproducto;
    }

    public String getCproducto() {
        return cproducto;
    }

    public void setCproducto(String cproducto) {
        this.cproducto = cproducto;
    }

    public String getCmoneda() {
        return cmoneda;
    }

    public void setCmoneda(String cmoneda) {
        this.cmoneda = cmoneda;
    }

    public String getTipoBanca() {
        return tipoBanca;
    }

    public void setTipoBanca(String tipoBanca) {
        this.tipoBanca = tipoBanca;
    }

    public String getSucursal() {
        return sucursal;
    }

    public void setSucursal(String sucursal) {
        this.sucursal = sucursal;
    }

    public String getOficina() {
        return oficina;
    }

    public void setOficina(String oficina) {
        this.oficina = oficina;
    }

    public String getCanal() {
        return canal;
    }

    public void setCanal(String canal) {
        this.canal = canal;
    }

    /** The person the loan is for; null simulates for no one in particular. */
    public Integer getPersona() {
        return persona;
    }

    public void setPersona(Integer persona) {
        this.persona = persona;
    }

    public Double getMontoprestamo() {
        return montoprestamo;
    }

    public void setMontoprestamo(Double montoprestamo) {
        this.montoprestamo = montoprestamo;
    }

    public Double getTasa() {
        return tasa;
    }

    public void setTasa(Double tasa) {
        this.tasa = tasa;
    }

    public Integer getNumerocuotascapital() {
        return numerocuotascapital;
    }

    public void setNumerocuotascapital(Integer numerocuotascapital) {
        this.numerocuotascapital = numerocuotascapital;
    }

    /** The frequency of the capital installments (TFRECUENCIAS code). */
    public Integer getCfrecuenciaCapital() {
        return cfrecuenciaCapital;
    }

    public void setCfrecuenciaCapital(Integer cfrecuenciaCapital) {
        this.cfrecuenciaCapital = cfrecuenciaCapital;
    }

    public Integer getPeriodosgraciainteres() {
        return periodosgraciainteres;
    }

    public void setPeriodosgraciainteres(Integer periodosgraciainteres) {
        this.periodosgraciainteres = periodosgraciainteres;
    }

    public Integer getDiadepago() {
        return diadepago;
    }

    public void setDiadepago(Integer diadepago) {
        this.diadepago = diadepago;
    }

    /** The installment type (AMG fixed installment). */
    public String getCtipocuota() {
        return ctipocuota;
    }

    public void setCtipocuota(String ctipocuota) {
        this.ctipocuota = ctipocuota;
    }

    /** Opening date, yyyy-mm-dd. */
    public String getFapertura() {
        return fapertura;
    }

    public void setFapertura(String fapertura) {
        this.fapertura = fapertura;
    }

    /** Due date of the first installment, yyyy-mm-dd. */
    public String getFiniciopagos() {
        return finiciopagos;
    }

    public void setFiniciopagos(String finiciopagos) {
        this.finiciopagos = finiciopagos;
    }

    /** Days of the month/days of the year, e.g. "30/360". */
    public String getCbasecalculo() {
        return cbasecalculo;
    }

    public void setCbasecalculo(String cbasecalculo) {
        this.cbasecalculo = cbasecalculo;
    }

    /**
     * Derived from the frequency rather than typed in. This class does not compute it, so it stays
     * null until a caller sets it.
     */
    public Integer getDiasFrecuencia() {
        return diasFrecuencia;
    }

    public void setDiasFrecuencia(Integer diasFrecuencia) {
        this.diasFrecuencia = diasFrecuencia;
    }

    /** Term in days. */
    public Integer getPlazo() {
        return plazo;
    }

    public void setPlazo(Integer plazo) {
        this.plazo = plazo;
    }

    public void setCformaaccrual(String cformaaccrual) {
        this.cformaaccrual = cformaaccrual;
    }

    public BigDecimal getTasacomision() {
        return tasacomision;
    }

    public void setTasacomision(BigDecimal tasacomision) {
        this.tasacomision = tasacomision;
    }

    /**
     * Holds the decimals for the simulation's amounts; this class rounds nothing itself, and a
     * caller must set the value before relying on it.
     */
    public Integer getNumeroDecimales() {
        return numeroDecimales;
    }

    public void setNumeroDecimales(Integer numeroDecimales) {
        this.numeroDecimales = numeroDecimales;
    }
}
