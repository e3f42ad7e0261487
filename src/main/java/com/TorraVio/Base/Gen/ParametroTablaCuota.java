package com.TorraVio.Base.Gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.Fecha;
import com.TorraVio.Main.Globales;
import com.TorraVio.common.FitException;
import com.TorraVio.persistence.base.gen.Frec;
import com.TorraVio.persistence.base.gen.Moneda;

/**
 * The inputs of an installment table (TablaCuota): amount, annual rate, day-count basis
 * ("days of the month/days of the year", e.g. 30/360), capital grace periods, number of
 * installments, fixed payment day, frequency (TFRECUENCIASID code), installment type, dates of
 * the first payment and of the opening, currency and commission rate, with what they derive
 * (the frequency's days, periods a year, the currency's decimals).
 */
public class ParametroTablaCuota {

    private Double monto;
    private Double tasa;
    private String baseCalculo;
    private Integer periodosGracia;
    private Integer numeroCuotas;
    private Integer diaFijo;
    private Integer frecuencia;
    private String tipoCuota;
    private String fechaInicioPago;
    private String fechaApertura;
    private String moneda;
    private Connect cnt;
    private Double tasaComision;

    /** Days of the month and of the year of the basis (a month of 30 or 360 counts 30-day months). */
    private int diasMes;
    private int diasAnio;
    /** Days of one period of the frequency (0: a single payment at maturity). */
    private int diasFrecuencia;
    private Integer numeroDecimales;
    /** Amount left out of the amortization and paid with the last installment (balloon). */
    private Double numerocuotasballoom = new Double(0);
    /** After a capital payment the installment decreases (true) rather than the term. */
    private boolean disminuyeCuota = true;

    /**
     * @param fechaInicioPago due date of the first installment (yyyy-mm-dd)
     * @param fechaApertura   start of the first period (yyyy-mm-dd)
     */
    public ParametroTablaCuota(Double monto, Double tasa, String baseCalculo, Integer periodosGracia,
            Integer numeroCuotas, Integer diaFijo, Integer frecuencia, String tipoCuota, String fechaInicioPago,
            String fechaApertura, String moneda, Connect cnt, Double tasaComision) throws Exception {
        this.monto = monto;
        this.tasa = tasa;
        this.baseCalculo = baseCalculo;
        this.periodosGracia = periodosGracia == null ? new Integer(0) : periodosGracia;
        this.numeroCuotas = numeroCuotas;
        this.diaFijo = diaFijo == null ? new Integer(0) : diaFijo;
        this.frecuencia = frecuencia == null ? new Integer(0) : frecuencia;
        this.tipoCuota = tipoCuota;
        this.fechaApertura = fechaApertura;
        this.moneda = moneda;
        this.cnt = cnt;
        this.tasaComision = tasaComision == null ? new Double(0) : tasaComision;
        leerBaseCalculo();
        Frec frec = new Frec();
        frec.getFrecuenciaDias(this.frecuencia, cnt);
        diasFrecuencia = frec.getNumerodias().intValue();
        this.fechaInicioPago = fechaInicioPago == null ? siguienteFecha(fechaApertura, fechaApertura) : fechaInicioPago;
    }

    /** As above, with the dates of the first payment and of the opening as dates. */
    public ParametroTablaCuota(Double monto, Double tasa, String baseCalculo, Integer periodosGracia,
            Integer numeroCuotas, Integer diaFijo, Integer frecuencia, String tipoCuota, java.sql.Date fechaInicioPago,
            java.sql.Date fechaApertura, String moneda, Connect cnt, Double tasaComision) throws Exception {
        this(monto, tasa, baseCalculo, periodosGracia, numeroCuotas, diaFijo, frecuencia, tipoCuota,
                fechaInicioPago == null ? null : fechaInicioPago.toString(),
                fechaApertura == null ? null : fechaApertura.toString(), moneda, cnt, tasaComision);
    }

    /** As above; the first payment falls one period of the frequency after the opening date. */
    public ParametroTablaCuota(Double monto, Double tasa, String baseCalculo, Integer periodosGracia,
            Integer numeroCuotas, Integer diaFijo, Integer frecuencia, String tipoCuota, String fechaApertura,
            String moneda, Connect cnt, Double tasaComision) throws Exception {
        this(monto, tasa, baseCalculo, periodosGracia, numeroCuotas, diaFijo, frecuencia, tipoCuota, null,
                fechaApertura, moneda, cnt, tasaComision);
    }

    /** Parses "diasmes/diasanio"; 123 when the basis is missing or malformed. */
    private void leerBaseCalculo() throws FitException {
        try {
            String[] partes = baseCalculo.trim().split("/");
            diasMes = Integer.parseInt(partes[0].trim());
            diasAnio = Integer.parseInt(partes[1].trim());
        } catch (RuntimeException e) {
            throw new FitException(123, "BASE DE CALCULO NO VALIDA: " + baseCalculo);
        }
        if (diasAnio <= 0) throw new FitException(123, "BASE DE CALCULO NO VALIDA: " + baseCalculo);
    }

    /**
     * The due date one period after fecha: whole months (periods of 30, 60... days) land on the
     * fixed payment day, else on the day of the reference date (the last day of a shorter month);
     * other periods add their days.
     */
    String siguienteFecha(String fecha, String referencia) {
        if (diasFrecuencia > 0 && diasFrecuencia % 30 == 0) {
            int dia = diaFijo.intValue() > 0 ? diaFijo.intValue() : Integer.parseInt(referencia.substring(8, 10));
            return Fecha.addDiasyDiaFijo(Fecha.addMes(fecha.substring(0, 8) + "01", diasFrecuencia / 30), 0, dia);
        }
        return Fecha.addDias(fecha, diasFrecuencia);
    }

    /** Days between two dates on the basis: 30-day months for a month of 30 (or 360), else calendar days. */
    int getDiasEntre(String desde, String hasta) {
        return new Fecha().getDiasEntre(desde, hasta, diasMes);
    }

    public Double getMonto() {
        return monto;
    }

    public Double getTasa() {
        return tasa;
    }

    public Double getTasaComision() {
        return tasaComision;
    }

    public Integer getPeriodosGracia() {
        return periodosGracia;
    }

    public Integer getNumeroCuotas() {
        return numeroCuotas;
    }

    public void setNumeroCuotas(Integer numeroCuotas) {
        this.numeroCuotas = numeroCuotas;
    }

    public Integer getFrecuencia() {
        return frecuencia;
    }

    public String getTipoCuota() {
        return tipoCuota;
    }

    public String getFechaInicioPago() {
        return fechaInicioPago;
    }

    public String getFechaApertura() {
        return fechaApertura;
    }

    public String getMoneda() {
        return moneda;
    }

    public void setMoneda(String moneda) {
        this.moneda = moneda;
        this.numeroDecimales = null;
    }

    public Connect getCnt() {
        return cnt;
    }

    public int getDiasAnio() {
        return diasAnio;
    }

    public int getDiasFrecuencia() {
        return diasFrecuencia;
    }

    /** Periods in a commercial year of 360 days (12 for a monthly frequency; 1 at maturity). */
    public Double getPeriodosAnio() {
        return new Double(diasFrecuencia == 0 ? 1d : 360d / diasFrecuencia);
    }

    /** Decimals of the currency (the official one when none is set). */
    public Integer getNumeroDecimales() throws Exception {
        if (numeroDecimales == null)
            numeroDecimales = new Integer(new Moneda().getNumeroDecimales(moneda == null ? Globales.getMonedaOfcial() : moneda, cnt));
        return numeroDecimales;
    }

    public Double getNumerocuotasballoom() {
        return numerocuotasballoom;
    }

    public boolean isDisminuyeCuota() {
        return disminuyeCuota;
    }
}
