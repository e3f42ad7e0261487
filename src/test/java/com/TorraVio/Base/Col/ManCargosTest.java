/*
 * Sends a 06/9407 maintenance request that changes the SEG 1 charge of loan 0600000001 from 1.50
 * to 2.25. It then reads the loan's current installment rows for that component.
 */
package com.TorraVio.Base.Col;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

public class ManCargosTest {

    /**
     * Builds one field with its old value (VAL) and new value (NVA), as maintenance requests carry
     * both.
     */
    private static String campo(String nombre, String anterior, String nuevo) {
        return "<CAM><NOM>" + nombre + "</NOM><VAL>" + anterior + "</VAL><NVA>" + nuevo + "</NVA></CAM>";
    }

    @Test
    public void theNewChargeReplacesItOnEveryUnpaidInstallment() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviar(cnt, peticion("MAN", "06", "9407", "ANALISTA1", "TER02", bloque(0,
                campo("940201", "0600000001", "0600000001") + campo("940203", "SEG", "SEG") + campo("940204", "1", "1")
                + cam("940202") + campo("940207", "1.50", "2.25") + cam("940208", "940205"))));
        assertEquals("0", resp.getValor("COD", 3));
        // Installment 1 keeps 1.50. Installments 2 to 6 take 2.25 in both the value and the
        // original value.
        assertEquals(Arrays.asList("1 1.50 1.50", "2 2.25 2.25", "3 2.25 2.25", "4 2.25 2.25", "5 2.25 2.25", "6 2.25 2.25"),
                consultar(cnt, "SELECT NUMEROCUOTA || ' ' || VALOR || ' ' || VALORORIGINAL FROM TCUENTACUOTAS WHERE CCUENTA = "
                + "'0600000001' AND CTIPOCOMPONENTE = 'SEG' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00' ORDER BY 1"));
        // The new charge leaves the due date of installment 2 at 2026-10-15.
        assertEquals(Arrays.asList("2026-10-15"), consultar(cnt, "SELECT to_char(FVENCIMIENTO, 'yyyy-mm-dd') FROM TCUENTACUOTAS "
                + "WHERE CCUENTA = '0600000001' AND NUMEROCUOTA = 2 AND CTIPOCOMPONENTE = 'SEG' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
    }
}
