/*
 * Calls ServiciosFinanciero's static lookups for transaction 04/9510 version 01 on one connection.
 * It gets the component sequence for a side, type and code, and the debit component type. A type
 * with no match must raise a FitException.
 */
package com.TorraVio.Base.Col.Servicios;

import static com.TorraVio.PruebaCore.abrir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;

import org.junit.Test;

/** The loans' component lookup of a transaction by side, type and code. */
public class ServiciosFinancieroTest {

    @Test
    public void componentePorLadoTipoYCodigo() throws Exception {
        Connect cnt = abrir();
        // The VIS 1 component on the credit side gives sequence 1.
        assertEquals(Integer.valueOf(1), ServiciosFinanciero.getSComponente("04", "9510", "01", "VIS", 1, cnt, "C"));
        assertEquals("VIS", ServiciosFinanciero.getComponenteTransaccion("04", "9510", "01", 1, cnt).getCtipocomponenteDebito());
        try {
            ServiciosFinanciero.getSComponente("04", "9510", "01", "CAJ", 1, cnt, "D");
            fail("sin error");
        } catch (FitException e) {
            assertEquals(120007, e.getErrorCode());
            // Error 120007's message lists type, code, subsystem, transaction and version, and is
            // compared exactly, spacing included.
            assertEquals(" TC: CAJ CC:  1 SB: 04 TR: 9510 VR: 01", e.getMessage());
        }
    }
}
