/*
 * Checks inquiry 01/9002, which answers the password record of the user who sends the request.
 * CAJERO1 gets his own row, and an unknown user gets code 111006.
 */
package com.TorraVio.Base.Per;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

public class ConsUsuPwdTest {

    /**
     * No criterion is sent, so the user is taken from the request header alone.
     */
    private static final String BLOQUES = bloque(0, cam("CUSUARIO", "FCADUCIDADPASSWORD"));

    @Test
    public void answersTheCallingUsersCurrentPasswordRecord() throws Exception {
        MensajeXml resp = enviar(abrir(), peticion("CON", "01", "9002", "CAJERO1", "TER01", BLOQUES));
        assertEquals("0", resp.getValor("COD", 3));
        assertEquals(Arrays.asList("CAJERO1"), valores(resp, 0, "CUSUARIO"));
        assertEquals(1, valores(resp, 0, "FCADUCIDADPASSWORD").size());
    }

    @Test
    public void aUserWithoutPasswordGetsNoData() throws Exception {
        MensajeXml resp = enviar(abrir(), peticion("CON", "01", "9002", "NADIE", "TER01", BLOQUES));
        assertEquals("111006", resp.getValor("COD", 3));
    }
}
