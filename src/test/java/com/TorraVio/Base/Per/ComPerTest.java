/*
 * Asks inquiry 01/9001 for the comment fields of person 2001 and checks that they come back joined
 * into a single row.
 */
package com.TorraVio.Base.Per;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

public class ComPerTest {

    @Test
    public void joinsTheMembersCurrentCommentsIntoOneRow() throws Exception {
        MensajeXml resp = enviar(abrir(), peticion("CON", "01", "9001", "CAJERO1", "TER01",
                bloque(0, cri("668003", "2001") + cam("668003", "668004", "668007"))));
        assertEquals("0", resp.getValor("COD", 3));
        assertEquals(Arrays.asList("2001,2001"), valores(resp, 0, "668003"));
        String descripcion = valores(resp, 0, "668004").get(0);
        // Only the numbering of the joined text is checked: it starts with "1. ", and a second
        // entry follows a colon as ":2. ".
        assertTrue(descripcion, descripcion.startsWith("1. ") && descripcion.contains(":2. "));
    }
}
