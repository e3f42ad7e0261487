/*
 * Queries consultation 04/9630 for one account over December 2026 and checks the balance types,
 * amounts and due dates returned in block 3. It then sends the same request with an empty account
 * and checks that the code is not 0.
 */
package com.TorraVio.Base.Vis;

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

/** The overdraft maturities 04/9630 (ConsVencSob.getVencSob) through ProcMen. */
public class ConsVencSobTest {

    /**
     * The period is fixed from 2026-12-01 to 2026-12-31 and only the account changes. An empty
     * account still sends the CCUENTA criterion, with no value.
     */
    private static MensajeXml consultar(Connect cnt, String cuenta) throws Exception {
        return enviar(cnt, peticion("CON", "04", "9630", "CAJERO1", "TER01",
                bloque(1, cri("FDESDE", "2026-12-01") + cri("FHASTA", "2026-12-31") + cri("CCUENTA", cuenta)) + bloque(2, "")
                + bloque(3, cam("CTIPOSALDO", "VALORSOBREGIRO", "FVENCIMIENTO"))));
    }

    @Test
    public void sobregirosQueVencenEnElPeriodo() throws Exception {
        Connect cnt = abrir();
        // the contracted overdraft (2027-10-05) and the cheque one (2027-01-04) fall outside
        MensajeXml r = consultar(cnt, "0400000963");
        assertEquals("0", r.getValor("COD", MensajeXml.RESPUESTA));
        // The rows come back SOC first, then SOI, and the amount and date checks below line up
        // with them by position. Both dates fall inside the period, and the later one is its last
        // day.
        assertEquals(Arrays.asList("SOC", "SOI"), valores(r, 3, "CTIPOSALDO"));
        assertEquals(Arrays.asList("120.00", "60.00"), valores(r, 3, "VALORSOBREGIRO"));
        assertEquals(Arrays.asList("2026-12-20", "2026-12-31"), valores(r, 3, "FVENCIMIENTO"));
        // With an empty account the answer code is 111006.
        assertEquals("111006", consultar(cnt, "").getValor("COD", MensajeXml.RESPUESTA));
    }
}
