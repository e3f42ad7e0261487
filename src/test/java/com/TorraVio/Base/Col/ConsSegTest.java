/*
 * Sends a 06/9602 request whose block 0 selects the loan by a cri pair and whose block 1 lists the
 * policy fields to return. It then checks the one policy row of loan 0600000001 field by field. A
 * second request on the same connection asks about a loan with no policies and expects the no-data
 * code instead of an empty block.
 */
package com.TorraVio.Base.Col;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.bloque;
import static com.TorraVio.PruebaCore.cam;
import static com.TorraVio.PruebaCore.cri;
import static com.TorraVio.PruebaCore.enviar;
import static com.TorraVio.PruebaCore.peticion;
import static com.TorraVio.PruebaCore.valores;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.util.Arrays;
import org.junit.Test;

/** The insurance inquiry 06/9602 (ConsSeg.getSeguros) through ProcMen. */
public class ConsSegTest {

    @Test
    public void segurosDeUnPrestamo() throws Exception {
        Connect cnt = abrir();
        MensajeXml r = enviar(cnt, peticion("CON", "06", "9602", "ANALISTA1", "TER02",
                bloque(0, cri("662002", "0600000001")) + bloque(1, cam("495007", "496003", "daseguradora", "dagente", "495015",
                        "495010", "122003", "495014", "495017", "SALDOPRESTAMO"))));
        // Every list below has a single element, so this loan answers exactly one policy row.
        assertEquals("0", r.getValor("COD", MensajeXml.RESPUESTA));
        // the credit life policy with its insurer, broker and frequency, and what its component still holds
        assertEquals(Arrays.asList("DES"), valores(r, 1, "495007"));
        assertEquals(Arrays.asList("DESGRAVAMEN"), valores(r, 1, "496003"));
        assertEquals(Arrays.asList("ASEGURADORA NACIONAL S.A."), valores(r, 1, "daseguradora"));
        assertEquals(Arrays.asList("CORREDORES ASOCIADOS CIA. LTDA."), valores(r, 1, "dagente"));
        assertEquals(Arrays.asList("POL-2026-0815"), valores(r, 1, "495015"));
        // The date comes back as text with hyphens in its time part, so the expected string keeps
        // that form.
        assertEquals(Arrays.asList("2026-08-15 00-00-00"), valores(r, 1, "495010"));
        assertEquals(Arrays.asList("MENSUAL"), valores(r, 1, "122003"));
        assertEquals(Arrays.asList("1200.00"), valores(r, 1, "495014"));
        assertEquals(Arrays.asList("9.00"), valores(r, 1, "495017"));
        // 7.50 matches SEGUROPENDIENTE in block 24 of the 06/9601 inquiry for this loan.
        assertEquals(Arrays.asList("7.50"), valores(r, 1, "SALDOPRESTAMO"));

        // an account without policies answers no data
        r = enviar(cnt, peticion("CON", "06", "9602", "ANALISTA1", "TER02",
                bloque(0, cri("662002", "0600000002")) + bloque(1, cam("495007", "SALDOPRESTAMO"))));
        assertEquals("111006", r.getValor("COD", MensajeXml.RESPUESTA));
    }
}
