/*
 * Sends 06/9002 credit-file requests for person 2002 and checks what each block answers. The two
 * tests differ only in the level value sent in block 0.
 */
package com.TorraVio.Base.Col.Credito;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

public class ArchivoVerificacionTest {

    /**
     * Block 0 always asks for branch 9 next to the level. Blocks 1 to 5 each name one field.
     */
    private static String bloques(String nivel) {
        return bloque(0, cri("CPersona", "2002") + cri("Csucursal", "9") + cri("1282002", nivel) + cri("1274004", "1001"))
                + bloque(1, cam("INTERES")) + bloque(2, cam("CCUENTA")) + bloque(3, cam("NOMBRECONSEP"))
                + bloque(4, cam("CTIPOVINCULACION")) + bloque(5, cam("CUSUARIO"));
    }

    @Test
    public void answersEachBlockWithItsPartOfTheCreditFile() throws Exception {
        MensajeXml resp = enviar(abrir(), peticion("CON", "06", "9002", "ANALISTA1", "TER01", bloques("ca")));
        assertEquals("0", resp.getValor("COD", 3));
        assertEquals(Arrays.asList("625.00"), valores(resp, 1, "INTERES"));
        assertEquals(Arrays.asList("0600000001"), valores(resp, 2, "CCUENTA"));
        // Only the number of names is checked: one row.
        assertEquals(1, valores(resp, 3, "NOMBRECONSEP").size());
        assertEquals(Arrays.asList("023"), valores(resp, 4, "CTIPOVINCULACION"));
        // level CA (any case) takes the committee of branch 1, whatever branch was asked
        assertEquals(Arrays.asList("GERENTE1"), valores(resp, 5, "CUSUARIO"));
    }

    @Test
    public void anotherLevelKeepsTheRequestedBranch() throws Exception {
        MensajeXml resp = enviar(abrir(), peticion("CON", "06", "9002", "ANALISTA1", "TER01", bloques("CS")));
        // With level CS the request keeps branch 9, and block 5 answers no user.
        assertEquals(Arrays.asList(), valores(resp, 5, "CUSUARIO"));
    }
}
