package com.TorraVio.Base.Gen;

import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.persistence.base.cuenta.CuentaLiquidacion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One installment of an installment table: its period (start, due date, days on the table's
 * basis), the interest and commission interest of the balance for those days, the capital it
 * repays and the balance left, all rounded to the currency's decimals. A fixed (AMG) installment
 * pays interest, commission and the account's spread charges ("aportaciones y seguros") first and
 * capital with the rest.
 */
public class CuentaCuota {

    private ParametroTablaCuota parametroTablaCuota;
    private Integer numerocuota;
    private String finicio;
    private String fvencimiento;
    private String siguienteFechaPago;
    private Integer numeroDias;
    private Double capital;
    private Double interes;
    private Double interesComision;
    private Double capitalReducido;
    /** The account's spread charges of this installment, paid out of the fixed installment. */
    double cargos;
    private Integer numerocuotasAportacion = new Integer(0);

    public CuentaCuota() {
    }

    public CuentaCuota(ParametroTablaCuota parametroTablaCuota) {
        this.parametroTablaCuota = parametroTablaCuota;
    }

    /**
     * A fixed installment: within the capital grace periods it pays interest only; the table's
     * last installment repays the whole balance.
     */
    public void crearCuota(Cuenta cuenta, Integer numero, String fechaPago, String fechaAnterior, Double saldo,
            Double cuotaFija) throws Exception {
        periodo(numero, fechaPago, fechaAnterior, saldo);
        cargos = getValorAportacion(cuenta, numero.intValue());
        double cuotaCapital = enGracia() ? 0d : cuotaFija.doubleValue() - interes.doubleValue()
                - interesComision.doubleValue() - cargos;
        if (numero.intValue() >= parametroTablaCuota.getNumeroCuotas().intValue()) cuotaCapital = saldo.doubleValue();
        amortizar(saldo, cuotaCapital);
    }

    /**
     * A fixed installment after a capital payment that keeps the installment: the term shortens,
     * the installments go on until the balance is repaid. FitException when the installment does
     * not cover the interest.
     */
    public void crearCuotaenAbono(Cuenta cuenta, Integer numero, String fechaPago, String fechaAnterior, Double saldo,
            Double cuotaFija) throws Exception {
        periodo(numero, fechaPago, fechaAnterior, saldo);
        cargos = getValorAportacion(cuenta, numero.intValue());
        double cuotaCapital = cuotaFija.doubleValue() - interes.doubleValue() - interesComision.doubleValue() - cargos;
        if (enGracia()) cuotaCapital = 0d;
        else if (cuotaCapital <= 0d) throw new FitException("LA CUOTA " + cuotaFija + " NO CUBRE LOS INTERESES DE LA CUOTA " + numero);
        amortizar(saldo, cuotaCapital);
    }

    /** An equal-capital (AMD) installment; the table's last installment repays the whole balance. */
    public void crearCuotaAMD(Integer numero, String fechaPago, String fechaAnterior, Double saldo, Double cuotaCapital)
            throws Exception {
        periodo(numero, fechaPago, fechaAnterior, saldo);
        double c = cuotaCapital.doubleValue();
        if (numero.intValue() >= parametroTablaCuota.getNumeroCuotas().intValue()) c = saldo.doubleValue();
        amortizar(saldo, c);
    }

    /** Dates, days on the basis, and interest and commission of the balance for those days. */
    private void periodo(Integer numero, String fechaPago, String fechaAnterior, Double saldo) throws Exception {
        ParametroTablaCuota p = parametroTablaCuota;
        numerocuota = numero;
        finicio = fechaAnterior;
        fvencimiento = fechaPago;
        numeroDias = new Integer(p.getDiasEntre(fechaAnterior, fechaPago));
        double base = saldo.doubleValue() * numeroDias.intValue() / (p.getDiasAnio() * 100d);
        interes = redondear(base * p.getTasa().doubleValue());
        interesComision = redondear(base * p.getTasaComision().doubleValue());
        siguienteFechaPago = p.siguienteFecha(fechaPago, p.getFechaInicioPago());
    }

    private boolean enGracia() {
        return numerocuota.intValue() <= parametroTablaCuota.getPeriodosGracia().intValue();
    }

    /** Repays cuotaCapital, kept between 0 and the balance. */
    private void amortizar(Double saldo, double cuotaCapital) throws Exception {
        double c = redondear(Math.max(0d, Math.min(cuotaCapital, saldo.doubleValue())));
        capital = new Double(c);
        capitalReducido = new Double(redondear(saldo.doubleValue() - c));
    }

    private double redondear(double valor) throws Exception {
        return Servicios.redondearDouble(valor, parametroTablaCuota.getNumeroDecimales().intValue());
    }

    /** The account's installment components spread over the installments (none without account). */
    private List liquidacionesDistribuidas(Cuenta cuenta) throws Exception {
        List distribuidas = new ArrayList();
        if (cuenta == null) return distribuidas;
        List liquidaciones = new CuentaLiquidacion().getLiquidacionesCuotas(cuenta.getCcuenta(),
                cuenta.getCpersonaCompania(), parametroTablaCuota.getCnt());
        for (Iterator it = liquidaciones.iterator(); it.hasNext();) {
            ParametroLiquidacion l = new ParametroLiquidacion((CuentaLiquidacion) it.next(), parametroTablaCuota);
            if (l.isDistribuyel()) distribuidas.add(l);
        }
        return distribuidas;
    }

    /** The spread charges of installment numero. */
    private double getValorAportacion(Cuenta cuenta, int numero) throws Exception {
        double valor = 0d;
        for (Iterator it = liquidacionesDistribuidas(cuenta).iterator(); it.hasNext();)
            valor += ((ParametroLiquidacion) it.next()).getValor(numero);
        return valor;
    }

    /** The spread charges ("aportaciones y seguros") of all the installments. */
    public double getValorAportacionTotal(Cuenta cuenta) throws Exception {
        double valor = 0d;
        for (int i = 1; i <= parametroTablaCuota.getNumeroCuotas().intValue(); i++)
            valor += getValorAportacion(cuenta, i);
        return valor;
    }

    /**
     * The commission interest of the whole term, on a balance that falls evenly from the amount:
     * monto x rate x days of a period / days of the year x (installments + 1) / 2.
     */
    public double getInteresComisionTotal(Cuenta cuenta, double monto) throws Exception {
        ParametroTablaCuota p = parametroTablaCuota;
        int n = p.getNumeroCuotas().intValue();
        return redondear(monto * p.getTasaComision().doubleValue() / 100d * p.getDiasFrecuencia() / p.getDiasAnio()
                * (n + 1) / 2d);
    }

    /** The number of installments the account's spread charges run over (0 when it has none). */
    public void setNumerocuotasAportacion(Cuenta cuenta) throws Exception {
        int n = 0;
        for (Iterator it = liquidacionesDistribuidas(cuenta).iterator(); it.hasNext();)
            n = Math.max(n, ((ParametroLiquidacion) it.next()).getNumeroCuotasLiquidacion().intValue());
        numerocuotasAportacion = new Integer(n);
    }

    public Integer getNumerocuotasAportacion() {
        return numerocuotasAportacion;
    }

    public void setParametroTablaCuota(ParametroTablaCuota parametroTablaCuota) {
        this.parametroTablaCuota = parametroTablaCuota;
    }

    public Integer getNumerocuota() {
        return numerocuota;
    }

    public String getFinicio() {
        return finicio;
    }

    public String getFvencimiento() {
        return fvencimiento;
    }

    public String getSiguienteFechaPago() {
        return siguienteFechaPago;
    }

    public Integer getNumeroDias() {
        return numeroDias;
    }

    public Double getCapital() {
        return capital;
    }

    public void setCapital(Double capital) {
        this.capital = capital;
    }

    public Double getInteres() {
        return interes;
    }

    public Double getInteresComision() {
        return interesComision;
    }

    public Double getCapitalReducido() {
        return capitalReducido;
    }
}
