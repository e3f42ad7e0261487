/*
 * Checks the pre-cancellation authorization query 06/9603 end to end. Each test opens a connection
 * with abrir and sends a CON request. Block 0 of the request names the loan through criterion
 * 68001, and the later blocks list the fields wanted. The answer is read back by block number and
 * field name with valores. The first test checks the dates, the installment totals and the pending
 * charge, then an account that answers 111006. The second test first inserts installment rows
 * through SQL, then checks how the surcharge and the total react.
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

/** The pre-cancellation authorization 06/9603 (AutPreC.getAutorizacionPrecancelacion) through ProcMen. */
public class AutPreCTest {

    @Test
    public void autorizacionDePrecancelacion() throws Exception {
        Connect cnt = abrir();
        // Blocks 1 to 4 each ask for a group of fields by name, and valores later reads each
        // answer under the same block number.
        MensajeXml r = enviar(cnt, peticion("CON", "06", "9603", "ANALISTA1", "TER02",
                bloque(0, cri("68001", "0600000001")) + bloque(1, cam("66601", "66602")) + bloque(2, cam("66603"))
                + bloque(3, cam("66611", "66612", "66619", "66614", "66616"))
                + bloque(4, cam("66621", "66622", "66623", "66624"))));
        assertEquals("0", r.getValor("COD", MensajeXml.RESPUESTA));
        // valores returns a list per field, so only the first value of each date field is
        // compared.
        assertEquals(Arrays.asList("08/15/2026", "02/15/2027"), Arrays.asList(valores(r, 1, "66601").get(0), valores(r, 1, "66602").get(0)));
        assertEquals(Arrays.asList("12/17/2026"), valores(r, 2, "66603"));
        // unpaid installments 2-6: capital 1000.00, interest 30.00; surcharge 13.5 % of the 624.00
        // (capital and interest) overdue at 2026-12-17, computed in float as the code does
        assertEquals(Arrays.asList("1000.00"), valores(r, 3, "66611"));
        assertEquals(Arrays.asList("30.00"), valores(r, 3, "66612"));
        // Compared as a number with a tolerance rather than as text: 624.00 × 0.135 = 84.24, and
        // the float result may carry digits past the cent.
        assertEquals(84.24, Double.parseDouble(valores(r, 3, "66619").get(0)), 0.001);
        assertEquals(Arrays.asList("0.0"), valores(r, 3, "66614"));
        // The total adds up the block: 1000.00 + 30.00 + 84.24 + 0.0 = 1114.24.
        assertEquals(Arrays.asList("1114.24"), valores(r, 3, "66616"));
        // the collection charge still receivable
        assertEquals(Arrays.asList("CAR", "40", "CARGO POR GESTION DE COBRANZA", "15.00"), Arrays.asList(valores(r, 4, "66621").get(0),
                valores(r, 4, "66622").get(0), valores(r, 4, "66623").get(0), valores(r, 4, "66624").get(0)));

        // an account that names nothing: no block answers a field
        r = enviar(cnt, peticion("CON", "06", "9603", "ANALISTA1", "TER02",
                bloque(0, cri("68001", "0699999999")) + bloque(1, cam("66601")) + bloque(2, "") + bloque(3, cam("66611"))));
        // Only COD is checked here; no field values are read from this answer.
        assertEquals("111006", r.getValor("COD", MensajeXml.RESPUESTA));
    }

    @Test
    public void recargoSinVersionesHistoricasYTotalConAcciones() throws Exception {
        Connect cnt = abrir();
        // a version of installment 2's capital replaced on 2026-09-30 counts no more; installment 3
        // also owes 10.00 of shares
        cnt.getConnection().createStatement().execute("INSERT INTO TCUENTACUOTAS VALUES (2, '0600000001', 2, 'COL', 1, TIMESTAMP "
                + "'2026-09-30 00:00:00', TIMESTAMP '2026-08-15 10:00:00', DATE '2026-10-15', 'USD', 200.00, 200.00, NULL, NULL, NULL, NULL)");
        cnt.getConnection().createStatement().execute("INSERT INTO TCUENTACUOTAS VALUES (2, '0600000001', 3, 'COL', 3, TIMESTAMP "
                + "'2999-12-31 00:00:00', TIMESTAMP '2026-08-15 10:00:00', DATE '2026-11-15', 'USD', 10.00, 10.00, NULL, NULL, NULL, NULL)");
        MensajeXml r = enviar(cnt, peticion("CON", "06", "9603", "ANALISTA1", "TER02",
                bloque(0, cri("68001", "0600000001")) + bloque(1, cam("66601")) + bloque(2, "") + bloque(3, cam("66619", "66616"))));
        // The surcharge stays at 84.24, so neither the closed 200.00 version nor the 10.00 of
        // shares enters its base.
        assertEquals(84.24, Double.parseDouble(valores(r, 3, "66619").get(0)), 0.001);
        // Only the shares reach the total: 1114.24 + 10.00 = 1124.24.
        assertEquals(Arrays.asList("1124.24"), valores(r, 3, "66616"));
    }
}
