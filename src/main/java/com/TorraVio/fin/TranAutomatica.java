package com.TorraVio.fin;

import com.TorraVio.persistence.base.cuenta.CuentaColocaciones;

import java.math.BigDecimal;

/**
 * The data of an automatic posting (one built by the code rather than read from a message): the
 * accounts, currency and amount, and the loan, person and cheque data that Comp copies onto the
 * components of the configured transaction.
 */
public class TranAutomatica implements Cloneable {

    private String cuentaDebito;
    private String cuentaCredito;
    private String moneda;
    private BigDecimal monto;
    private Integer subcuenta;
    private String codigoPlazoVigente;
    private String codigoPlazoVencidoDB;
    private String codigoPlazoVencidoCR;
    private Boolean actualizaCodPlaVenCre;
    private Boolean actualizaCodPlaVenDeb;
    private Boolean precancela;
    private BigDecimal montoorig;
    private Integer plazoorig;
    private String fvencimeinto;
    private Integer numrenovacion;
    private String tipoProducto;
    private String tipoCuota;
    private String tasaReajustable;
    private String tasaVariable;
    private String destinoFondos;
    private String tipoPrestamo;
    private BigDecimal tasaAplicada;
    private Integer codigoPersona;
    private String nombrePersona;
    private String conceptoContable;
    private String rutaTransito;
    private String cuentaGirada;
    private String chequeGirado;
    private String codigoExcepcionCheque;
    private String tipoCheque;
    private String calificacionCliente;
    private String fapertura;
    private String finicio;
    private boolean mantenerSubcuenta;
    private String ctipoSaldo;
    private String tipoTransaccion;
    private String fhastaCalculo;
    private Integer numeroCheque;
    private String provisiona;

    public String getCuentaDebito() { return cuentaDebito; }
    public void setCuentaDebito(String cuentaDebito) { this.cuentaDebito = cuentaDebito; }
    public String getCuentaCredito() { return cuentaCredito; }
    public void setCuentaCredito(String cuentaCredito) { this.cuentaCredito = cuentaCredito; }
    public String getMoneda() { return moneda; }
    public void setMoneda(String moneda) { this.moneda = moneda; }
    public BigDecimal getMonto() { return monto; }
    public void setMonto(BigDecimal monto) { this.monto = monto; }
    public Integer getSubcuenta() { return subcuenta; }
    public void setSubcuenta(Integer subcuenta) { this.subcuenta = subcuenta; }
    public String getCodigoPlazoVigente() { return codigoPlazoVigente; }
    public void setCodigoPlazoVigente(String codigoPlazoVigente) { this.codigoPlazoVigente = codigoPlazoVigente; }
    public String getCodigoPlazoVencidoDB() { return codigoPlazoVencidoDB; }
    public String getCodigoPlazoVencidoCR() { return codigoPlazoVencidoCR; }
    public Boolean getActualizaCodPlaVenCre() { return actualizaCodPlaVenCre; }
    public Boolean getActualizaCodPlaVenDeb() { return actualizaCodPlaVenDeb; }
    public Boolean getPrecancela() { return precancela; }
    public BigDecimal getMontoorig() { return montoorig; }
    public Integer getPlazoorig() { return plazoorig; }
    public String getFvencimeinto() { return fvencimeinto; }
    public void setFvencimeinto(String fvencimeinto) { this.fvencimeinto = fvencimeinto; }
    public Integer getNumrenovacion() { return numrenovacion; }
    public String getTipoProducto() { return tipoProducto; }
    public String getTipoCuota() { return tipoCuota; }
    public String getTasaReajustable() { return tasaReajustable; }
    public String getTasaVariable() { return tasaVariable; }
    public String getDestinoFondos() { return destinoFondos; }
    public String getTipoPrestamo() { return tipoPrestamo; }
    public BigDecimal getTasaAplicada() { return tasaAplicada; }
    public Integer getCodigoPersona() { return codigoPersona; }
    public String getNombrePersona() { return nombrePersona; }
    public String getConceptoContable() { return conceptoContable; }
    public String getRutaTransito() { return rutaTransito; }
    public String getCuentaGirada() { return cuentaGirada; }
    public String getChequeGirado() { return chequeGirado; }
    public String getCodigoExcepcionCheque() { return codigoExcepcionCheque; }
    public String getTipoCheque() { return tipoCheque; }
    public String getCalificacionCliente() { return calificacionCliente; }
    public String getFapertura() { return fapertura; }
    public String getFinicio() { return finicio; }
    public boolean isMantenerSubcuenta() { return mantenerSubcuenta; }
    public void setCodigoPersona(Integer codigoPersona) { this.codigoPersona = codigoPersona; }
    /** The balance type the posting settles (NOR...). */
    public String getCtipoSaldo() { return ctipoSaldo; }
    public void setCtipoSaldo(String ctipoSaldo) { this.ctipoSaldo = ctipoSaldo; }
    /** The kind of posting (PAGO: the payment of accrued interest). */
    public String getTipoTransaccion() { return tipoTransaccion; }
    public void setTipoTransaccion(String tipoTransaccion) { this.tipoTransaccion = tipoTransaccion; }
    /** The date up to which the accrual it settles is calculated. */
    public String getFhastaCalculo() { return fhastaCalculo; }
    public void setFhastaCalculo(String fhastaCalculo) { this.fhastaCalculo = fhastaCalculo; }
    public void setNombrePersona(String nombrePersona) { this.nombrePersona = nombrePersona; }
    /** The number of the cheque the posting pays with. */
    public void setNumeroCheque(Integer numeroCheque) { this.numeroCheque = numeroCheque; }

    /**
     * Completes the posting with the loan's data (amount lent, number of installments, kinds of
     * product and installment, rate flags, destination of funds, renewals) and returns it: the
     * same object, so callers that ignore the result still get it. A posting that names no
     * account is on the loan.
     */
    public TranAutomatica getTranAutomaticaParaColocaciones(CuentaColocaciones cuentaCol, TranAutomatica ta) {
        if (ta.cuentaDebito == null && ta.cuentaCredito == null) ta.cuentaDebito = ta.cuentaCredito = cuentaCol.getCcuenta();
        ta.montoorig = cuentaCol.getMontoprestamo();
        ta.plazoorig = cuentaCol.getNumerocuotascapital();
        ta.tipoProducto = cuentaCol.getCtipoproducto();
        ta.tipoCuota = cuentaCol.getCtipocuota();
        ta.tasaReajustable = cuentaCol.getTasareajustable();
        ta.tasaVariable = cuentaCol.getTasavariable();
        ta.destinoFondos = cuentaCol.getCdestinofondos();
        ta.numrenovacion = cuentaCol.getNumerorenovacion();
        return ta;
    }

    /** "S" while the posting is an interest provision, "N" otherwise. */
    public void setProvisiona(String provisiona) { this.provisiona = provisiona; }
    public void setMontoorig(BigDecimal montoorig) { this.montoorig = montoorig; }
    public void setPlazoorig(Integer plazoorig) { this.plazoorig = plazoorig; }
    public void setNumrenovacion(Integer numrenovacion) { this.numrenovacion = numrenovacion; }
    public void setTipoProducto(String tipoProducto) { this.tipoProducto = tipoProducto; }
    public void setTasaAplicada(BigDecimal tasaAplicada) { this.tasaAplicada = tasaAplicada; }

    /** A copy of the posting, field by field. */
    public TranAutomatica Clone() {
        try {
            return (TranAutomatica) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getProvisiona() { return provisiona; }
    public void setRutaTransito(String rutaTransito) { this.rutaTransito = rutaTransito; }
    public void setCuentaGirada(String cuentaGirada) { this.cuentaGirada = cuentaGirada; }
    public void setChequeGirado(String chequeGirado) { this.chequeGirado = chequeGirado; }
    public void setConceptoContable(String conceptoContable) { this.conceptoContable = conceptoContable; }

    /** A posting of the amount from the debit account to the credit account for that person, in that currency. */
    public TranAutomatica getTranAutomaticaGeneral(String cuentaDebito, String cuentaCredito, String moneda, Integer codigoPersona,
            BigDecimal monto, com.TorraVio.Main.Connect cnt) {
        TranAutomatica ta = new TranAutomatica();
        ta.cuentaDebito = cuentaDebito;
        ta.cuentaCredito = cuentaCredito;
        ta.moneda = moneda;
        ta.codigoPersona = codigoPersona;
        ta.monto = monto;
        return ta;
    }

    private BigDecimal montoTasa;

    /** Keeps the sub-account given rather than the account's own. */
    public void setMantenerSubcuenta(boolean mantenerSubcuenta) { this.mantenerSubcuenta = mantenerSubcuenta; }
    public void setFinicio(String finicio) { this.finicio = finicio; }
    public void setCodigoPlazoVencidoCR(String codigoPlazoVencidoCR) { this.codigoPlazoVencidoCR = codigoPlazoVencidoCR; }
    /** The amount a rate applies to. */
    public BigDecimal getMontoTasa() { return montoTasa; }
    public void setMontoTasa(BigDecimal montoTasa) { this.montoTasa = montoTasa; }

    /** The term code the debit side moves its balance to. */
    public void setCodigoPlazoVencidoDB(String codigoPlazoVencidoDB) { this.codigoPlazoVencidoDB = codigoPlazoVencidoDB; }
    /** False when the credit side leaves the term code of its balance row as it is. */
    public void setActualizaCodPlaVenCre(Boolean actualizaCodPlaVenCre) { this.actualizaCodPlaVenCre = actualizaCodPlaVenCre; }
    public void setCalificacionCliente(String calificacionCliente) { this.calificacionCliente = calificacionCliente; }
    public void setTipoPrestamo(String tipoPrestamo) { this.tipoPrestamo = tipoPrestamo; }
}
