/*
 * Sends consultation 04/9632 three times over one connection from abrir and checks the rows
 * returned in block 3. The first request filters by criterion 192006, the second by CPERSONA, and
 * the third has no criteria at all. Each request asks for the same three fields, and the checks
 * compare them by position in the order the rows come back.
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

/** The automatic transfers 04/9632 (ConsTransferAuto.getElementosMsg) through ProcMen. */
public class ConsTransferAutoTest {

    /**
     * Builds the request with three blocks: block 1 carries the criteria string, block 2 is empty,
     * and block 3 names the fields to return for each row. An empty criteria string leaves block 1
     * with no criteria.
     */
    private static MensajeXml consultar(Connect cnt, String criterios) throws Exception {
        return enviar(cnt, peticion("CON", "04", "9632", "CAJERO1", "TER01",
                bloque(1, criterios) + bloque(2, "") + bloque(3, cam("STRANSFERENCIA", "CCUENTA_CREDITO", "VALOR"))));
    }

    @Test
    public void transferenciasDelOrdenanteYLasQueVencenHoy() throws Exception {
        Connect cnt = abrir();
        // Criterion 192006 with value 2001 returns transfers 1 to 3, and the second and third of
        // them credit the same account, 0400000963.
        MensajeXml r = consultar(cnt, cri("192006", "2001"));
        assertEquals("0", r.getValor("COD", MensajeXml.RESPUESTA));
        assertEquals(Arrays.asList("1", "2", "3"), valores(r, 3, "STRANSFERENCIA"));
        assertEquals(Arrays.asList("0400000002", "0400000963", "0400000963"), valores(r, 3, "CCUENTA_CREDITO"));
        // batch (CPERSONA): only the order due on the accounting date and not expired
        r = consultar(cnt, cri("CPERSONA", "2001"));
        assertEquals(Arrays.asList("2"), valores(r, 3, "STRANSFERENCIA"));
        assertEquals(Arrays.asList("25.00"), valores(r, 3, "VALOR"));
        // With no criteria the answer code is 111006, not 0.
        assertEquals("111006", consultar(cnt, "").getValor("COD", MensajeXml.RESPUESTA));
    }
}
