/*
 * Puts a score as TOTAL, with CID 2, into a Hashtable and lets TCapPago.setTCapacidadPago fill the
 * object from the connection. It then checks the level, percentage and credit category, and the
 * error raised for a score beyond every range.
 */
package com.TorraVio.Base.Col;

import static com.TorraVio.PruebaCore.abrir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;

import java.util.Hashtable;
import org.junit.Test;

/** The payment-capacity level of a score (TCapPago.setTCapacidadPago). */
public class TCapPagoTest {

    /**
     * Scores are passed as strings, and each call builds a new TCapPago.
     */
    private static TCapPago nivel(String total, Connect cnt) throws Exception {
        Hashtable p = new Hashtable();
        p.put("CID", "2");
        p.put("TOTAL", total);
        TCapPago cp = new TCapPago();
        cp.setTCapacidadPago(p, cnt);
        return cp;
    }

    @Test
    public void nivelDeCapacidadDePagoPorPuntaje() throws Exception {
        Connect cnt = abrir();
        // both ends of a range belong to it
        TCapPago cp = nivel("40", cnt);
        // A score of 40 gives level MED, 35 percent and category B, while 100 gives ALT.
        assertEquals("MED", cp.getCapacidadPago());
        assertEquals(Integer.valueOf(35), cp.getPorcentaje());
        assertEquals("B", cp.getCategoriaCredito());
        assertEquals("ALT", nivel("100", cnt).getCapacidadPago());
        // a score outside every range
        try {
            nivel("101", cnt);
            fail();
        } catch (FitException e) {
            // 101 gets error 160004, which makes 100 the highest score that is accepted.
            assertEquals(160004, e.getErrorCode());
        }
    }
}
