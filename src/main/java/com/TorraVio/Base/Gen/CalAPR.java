package com.TorraVio.Base.Gen;

import com.TorraVio.common.Servicios;

/**
 * The annual percentage rate (APR) of a loan paid in equal installments: the yearly rate at which
 * the installments plus their costs are worth the capital those installments repay at the
 * nominal rate.
 */
public class CalAPR {

    /**
     * With i = tasa / periodosPorCien (the nominal rate of one period), the capital is
     * cuota * a(i), where a(r) = (1 - (1 + r)^-n) / r is the present value of n installments of 1.
     * The APR is j * periodosPorCien (% a year, 2 decimals), j solving (cuota + costos) * a(j) =
     * capital by Newton's method from the annual estimate (%). Without installments, periods or an
     * installment amount it is 0.
     *
     * @param estimacion first estimate of the APR, % a year
     * @param cuota installment (capital and interest)
     * @param costos other costs paid with each installment (taxes, commissions, charges...)
     * @param tasa nominal rate, % a year
     * @param numeroCuotas number of installments n
     * @param periodosPorCien installments a year times 100
     */
    public static double calcularAPR(double estimacion, double cuota, double costos, double tasa, double numeroCuotas,
            double periodosPorCien) {
        if (cuota <= 0 || numeroCuotas <= 0 || periodosPorCien <= 0) return 0;
        double capital = cuota * valorActual(tasa / periodosPorCien, numeroCuotas);
        double pago = cuota + costos;
        double j = estimacion / periodosPorCien;
        for (int k = 0; k < 100; k++) {
            double f = pago * valorActual(j, numeroCuotas) - capital;
            double siguiente = j - f / (pago * derivada(j, numeroCuotas));
            if (siguiente <= -1) siguiente = (j - 1) / 2;
            if (Math.abs(siguiente - j) < 1e-12) {
                j = siguiente;
                break;
            }
            j = siguiente;
        }
        return Servicios.redondearDouble(j * periodosPorCien, 2);
    }

    /** Present value of n installments of 1 at the rate r a period. */
    private static double valorActual(double r, double n) {
        if (Math.abs(r) < 1e-9) return n;
        return (1 - Math.pow(1 + r, -n)) / r;
    }

    /** Derivative of valorActual with respect to r. */
    private static double derivada(double r, double n) {
        if (Math.abs(r) < 1e-9) return -n * (n + 1) / 2;
        return (n * Math.pow(1 + r, -n - 1) * r - (1 - Math.pow(1 + r, -n))) / (r * r);
    }
}
