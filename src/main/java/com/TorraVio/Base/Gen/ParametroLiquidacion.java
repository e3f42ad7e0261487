package com.TorraVio.Base.Gen;

import com.TorraVio.Base.Col.Simulacion.SimulacionDTO;
import com.TorraVio.Base.Col.Simulacion.SimulacionLiquidacion;
import com.TorraVio.persistence.base.cuenta.CuentaLiquidacion;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A settlement component charged in the installments of a table: its component, whether its
 * value is spread over the installments, over how many, and the share of each installment (the
 * last one takes what the rounded shares leave).
 */
public class ParametroLiquidacion {

    private String tipoComponente;
    private Integer codigoComponente;
    private boolean distribuyel;
    private Integer numeroCuotasLiquidacion;
    private Double valorCuota;
    private Double valorUltimaCuota;

    /** The account's component spread over the table's installments, rounded to its currency. */
    public ParametroLiquidacion(CuentaLiquidacion cuentaLiquidacion, ParametroTablaCuota parametroTablaCuota)
            throws Exception {
        tipoComponente = cuentaLiquidacion.getCtipocomponente();
        codigoComponente = cuentaLiquidacion.getCcomponentecodigo();
        distribuyel = "1".equals(cuentaLiquidacion.getDistribuyecuota());
        numeroCuotasLiquidacion = parametroTablaCuota.getNumeroCuotas();
        int n = Math.max(numeroCuotasLiquidacion.intValue(), 1);
        BigDecimal valor = cuentaLiquidacion.getValortarifario();
        BigDecimal cuota = valor.divide(new BigDecimal(n), parametroTablaCuota.getNumeroDecimales().intValue(),
                RoundingMode.HALF_UP);
        valorCuota = new Double(cuota.doubleValue());
        valorUltimaCuota = new Double(valor.subtract(cuota.multiply(new BigDecimal(n - 1))).doubleValue());
    }

    /** A simulated component spread over the simulation's capital installments, rounded to its currency. */
    public ParametroLiquidacion(SimulacionLiquidacion liquidacion, SimulacionDTO simulacion) {
        tipoComponente = liquidacion.getCtipocomponente();
        codigoComponente = liquidacion.getCcomponentecodigo();
        distribuyel = "1".equals(liquidacion.getDistribuyeCuota());
        numeroCuotasLiquidacion = simulacion.getNumerocuotascapital();
        int n = Math.max(numeroCuotasLiquidacion.intValue(), 1);
        BigDecimal valor = new BigDecimal(liquidacion.getValortarifario().toString());
        BigDecimal cuota = valor.divide(new BigDecimal(n), simulacion.getNumeroDecimales().intValue(), RoundingMode.HALF_UP);
        valorCuota = new Double(cuota.doubleValue());
        valorUltimaCuota = new Double(valor.subtract(cuota.multiply(new BigDecimal(n - 1))).doubleValue());
    }

    /** The share of installment numero (1 the first): 0 past the last installment of the component. */
    double getValor(int numero) {
        if (numero > numeroCuotasLiquidacion.intValue()) return 0d;
        return numero == numeroCuotasLiquidacion.intValue() ? valorUltimaCuota.doubleValue() : valorCuota.doubleValue();
    }

    public String getTipoComponente() {
        return tipoComponente;
    }

    public Integer getCodigoComponente() {
        return codigoComponente;
    }

    public boolean isDistribuyel() {
        return distribuyel;
    }

    public Integer getNumeroCuotasLiquidacion() {
        return numeroCuotasLiquidacion;
    }

    public Double getValorCuota() {
        return valorCuota;
    }

    public Double getValorUltimaCuota() {
        return valorUltimaCuota;
    }
}
