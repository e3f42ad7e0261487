/*
 * Sends the inquiry 04/9631 for overdrafts collected between 2026-11-01 and 2026-12-31 and checks
 * the collected rows in block 3, then the rejection code when no account is given.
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

/** The overdrafts collected 04/9631 (ConsSobregiros.getSobCobrado) through ProcMen. */
public class ConsSobregirosTest {

    private static MensajeXml consultar(Connect cnt, String cuenta) throws Exception {
        // Block 1 carries the account and the date range as criteria, and block 3 names the fields
        // of each collected row.
        return enviar(cnt, peticion("CON", "04", "9631", "CAJERO1", "TER01",
                bloque(1, cri("CUENTA", cuenta) + cri("FDESDE", "2026-11-01") + cri("FHASTA", "2026-12-31")) + bloque(2, "")
                + bloque(3, cam("FCOBRO", "CTIPOSALDO", "VALORCOBRADO", "SALDOSOBREGIRO"))));
    }

    @Test
    public void sobregirosPagadosEnElPeriodo() throws Exception {
        Connect cnt = abrir();
        MensajeXml r = consultar(cnt, "0400000963");
        assertEquals("0", r.getValor("COD", MensajeXml.RESPUESTA));
        // Two collections fall in the period, one in November and one in December.
        assertEquals(Arrays.asList("2026-11-10", "2026-12-10"), valores(r, 3, "FCOBRO"));
        assertEquals(Arrays.asList("SCT", "GCH"), valores(r, 3, "CTIPOSALDO"));
        assertEquals(Arrays.asList("150.00", "80.00"), valores(r, 3, "VALORCOBRADO"));
        // The later collection leaves its overdraft at 0.00.
        assertEquals(Arrays.asList("250.00", "0.00"), valores(r, 3, "SALDOSOBREGIRO"));
        // no account: nothing is queried
        assertEquals("111006", consultar(cnt, "").getValor("COD", MensajeXml.RESPUESTA));
    }
}
