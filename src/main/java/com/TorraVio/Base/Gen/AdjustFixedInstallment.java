package com.TorraVio.Base.Gen;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;

/**
 * The fixed installment of an AMG table that repays the amount exactly over the periods of the
 * table just generated: with i(k) the interest and commission rate of period k for its days on the
 * basis, D(k) = 1 / ((1+i(1))...(1+i(k))) over the periods past the capital grace, and c(k) the
 * spread charges each installment also pays, the installment is (monto + sum c(k) D(k)) / sum
 * D(k), rounded to the currency's decimals. Periods of unequal days (calendar months) make it
 * differ from the annuity formula's installment.
 */
public class AdjustFixedInstallment {

    public BigDecimal Calculate(TablaCuota tablaCuota) throws Exception {
        ParametroTablaCuota p = tablaCuota.getParametroTablaCuota();
        double tasa = (p.getTasa().doubleValue() + p.getTasaComision().doubleValue()) / 100d;
        double descuento = 1d;
        double sumaDescuentos = 0d;
        double sumaCargos = 0d;
        for (Iterator it = tablaCuota.getCuentaCuotas().iterator(); it.hasNext();) {
            CuentaCuota c = (CuentaCuota) it.next();
            if (c.getNumerocuota().intValue() <= p.getPeriodosGracia().intValue()) continue;
            descuento /= 1d + tasa * c.getNumeroDias().intValue() / p.getDiasAnio();
            sumaDescuentos += descuento;
            sumaCargos += c.cargos * descuento;
        }
        return new BigDecimal((p.getMonto().doubleValue() + sumaCargos) / sumaDescuentos)
                .setScale(p.getNumeroDecimales().intValue(), RoundingMode.HALF_UP);
    }
}
