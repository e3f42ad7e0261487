package com.TorraVio.dto.colocaciones;

import java.math.BigDecimal;

/**
 * The balance of one component of one installment of a loan (TCUENTACUOTAS: what is still owed,
 * VALOR less VALORPAGADO), with the term codes of its current balance row (TTRANSACCIONSALDOS).
 * Dates are yyyy-mm-dd text.
 */
public class SaldoCuotaDTO {

    private String cuenta;
    private Integer numeroCuota;
    private String tipoComponente;
    private Integer codigoComponente;
    private String fechaInicio;
    private String fechaVencimiento;
    private BigDecimal valor;
    private BigDecimal valorProvisionDiaria;
    private Integer codigoPlazoVencido;
    private String codigoPlazoVigente;
    private String calificacionCliente;

    public SaldoCuotaDTO(String cuenta, Integer numeroCuota, String tipoComponente, Integer codigoComponente,
            String fechaInicio, String fechaVencimiento, BigDecimal valor) {
        this.cuenta = cuenta;
        this.numeroCuota = numeroCuota;
        this.tipoComponente = tipoComponente;
        this.codigoComponente = codigoComponente;
        this.fechaInicio = fechaInicio;
        this.fechaVencimiento = fechaVencimiento;
        this.valor = valor;
    }

    public String getCuenta() { return cuenta; }
    public Integer getNumeroCuota() { return numeroCuota; }
    public String getTipoComponente() { return tipoComponente; }
    public Integer getCodigoComponente() { return codigoComponente; }
    public String getFechaInicio() { return fechaInicio; }
    public String getFechaVencimiento() { return fechaVencimiento; }
    public BigDecimal getValor() { return valor; }
    public void setValor(BigDecimal valor) { this.valor = valor; }
    /** The interest of one day of the installment (null unless the balances were loaded with it). */
    public BigDecimal getValorProvisionDiaria() { return valorProvisionDiaria; }
    public void setValorProvisionDiaria(BigDecimal valorProvisionDiaria) { this.valorProvisionDiaria = valorProvisionDiaria; }
    /** Overdue-term code of the component's balance, "0" while it has none. */
    public Integer getCodigoPlazoVencido() { return codigoPlazoVencido; }
    public void setCodigoPlazoVencido(Integer codigoPlazoVencido) { this.codigoPlazoVencido = codigoPlazoVencido; }
    public String getCodigoPlazoVigente() { return codigoPlazoVigente; }
    public void setCodigoPlazoVigente(String codigoPlazoVigente) { this.codigoPlazoVigente = codigoPlazoVigente; }
    public String getCalificacionCliente() { return calificacionCliente; }
    public void setCalificacionCliente(String calificacionCliente) { this.calificacionCliente = calificacionCliente; }
}
