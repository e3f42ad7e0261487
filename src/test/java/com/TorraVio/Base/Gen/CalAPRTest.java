package com.TorraVio.Base.Gen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** CalAPR.calcularAPR: costs raise the APR above the nominal rate; without periods there is none. */
public class CalAPRTest {

    @Test
    public void tasaAnualEquivalente() {
        // no costs: the APR is the nominal rate, whatever the estimate
        assertEquals(12.0, CalAPR.calcularAPR(1.0, 202.0, 0.0, 12.0, 6, 1200), 0.0);
        assertEquals(12.0, CalAPR.calcularAPR(40.0, 202.0, 0.0, 12.0, 6, 1200), 0.0);
        // 1.50 more per installment over 6 months
        assertEquals(14.59, CalAPR.calcularAPR(1.0, 202.0, 1.5, 12.0, 6, 1200), 0.0);
        // an unknown frequency (0 periods a year) or no installments
        assertEquals(0.0, CalAPR.calcularAPR(1.0, 202.0, 1.5, 12.0, 6, 0), 0.0);
        assertEquals(0.0, CalAPR.calcularAPR(1.0, 0.0, 0.0, 0.0, 0, 0), 0.0);
    }
}
