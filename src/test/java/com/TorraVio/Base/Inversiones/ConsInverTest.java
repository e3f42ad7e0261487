/*
 * Posts the opening (07/9750) and the interest (07/9756) of investment 0700000001, then queries
 * its history with 07/9763. The test checks the nominal value in block 2, the movements in block 3
 * and the total interest in block 5. A savings account number is expected to be answered with
 * 111006.
 */
package com.TorraVio.Base.Inversiones;

import static com.TorraVio.Base.Inversiones.ContInverTest.enviarInv;
import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

/** Investment history through ProcMen (07/9763): the account, its movements and its total interest. */
public class ConsInverTest {

    /**
     * Block 0 holds the account as criterion 1058003, and blocks 2, 3 and 5 ask for the named
     * fields; CIO 2 is inserted right after CID 2 in the request text.
     */
    private static MensajeXml consultarInv(Connect cnt, String cuenta) throws Exception {
        String bloques = bloque(0, cri("1058003", cuenta)) + bloque(2, cam("CCUENTA", "VALORNOMINAL"))
                + bloque(3, cam("CTRANSACCION", "DESCRIPCION", "DEBITOCREDITO", "VALOR")) + bloque(4, "") + bloque(5, cam("TOTALINTERES"));
        return enviar(cnt, peticion("CON", "07", "9763", "OPERADOR1", "TER01", bloques).replace("<CID>2</CID>", "<CID>2</CID><CIO>2</CIO>"));
    }

    @Test
    public void historicoConInteresesOVacio() throws Exception {
        Connect cnt = abrir();
        enviarInv(cnt, "M1", "9750", bloque(0, cri("78002", "0700000001")));
        enviarInv(cnt, "M2", "9756", bloque(0, cri("78002", "0700000001")));
        MensajeXml r = consultarInv(cnt, "0700000001");
        assertEquals("0", r.getValor("COD", 3));
        assertEquals(Arrays.asList("1000.00"), valores(r, 2, "VALORNOMINAL"));
        // Five movements are expected in this order, the fifth, 9757, described as investment
        // interest.
        assertEquals(Arrays.asList("9750", "9750", "9751", "9753", "9757"), valores(r, 3, "CTRANSACCION"));
        assertEquals("INTERES INVERSIONES", valores(r, 3, "DESCRIPCION").get(4));
        assertEquals(Arrays.asList("15.00"), valores(r, 5, "TOTALINTERES"));

        assertEquals("111006", consultarInv(cnt, "0400000001").getValor("COD", 3));
    }
}
