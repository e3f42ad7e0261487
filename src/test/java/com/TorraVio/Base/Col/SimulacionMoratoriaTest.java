/*
 * Sends CON 06/9003 requests through the engine and checks the MENSAJE field of the answer. An
 * empty field, built by cam, comes back holding the request's message number 777, while a supplied
 * value such as hola comes back as "".
 */
package com.TorraVio.Base.Col;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.xml.Mensaje.MensajeXml;
import org.junit.Test;

public class SimulacionMoratoriaTest {

    @Test
    public void anEmptyMessageFieldGetsTheMessageNumber() throws Exception {
        MensajeXml resp = enviar(abrir(), peticion("CON", "06", "9003", "ANALISTA1", "TER01", bloque(0, cam("MENSAJE"))));
        // COD 0 in section 3 means the request was accepted.
        assertEquals("0", resp.getValor("COD", 3));
        assertEquals("777", resp.getValor("MENSAJE", 3));
    }

    @Test
    public void aGivenMessageIsLeftAlone() throws Exception {
        String req = peticion("CON", "06", "9003", "ANALISTA1", "TER01",
                bloque(0, "<CAM><NOM>MENSAJE</NOM><VAL></VAL><NVA>hola</NVA></CAM>"));
        assertEquals("", enviar(abrir(), req).getValor("MENSAJE", 3));
    }
}
