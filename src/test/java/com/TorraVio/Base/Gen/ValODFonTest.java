/*
 * Sends consultation 06/9823 with an origin and a destination amount of funds in block 5, and
 * checks the response code in block 3: 111006 where the amounts agree, with or without thousands
 * separators, and 170601 where they differ.
 */
package com.TorraVio.Base.Gen;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ValODFonTest {

    /**
     * Blocks 1 to 4 go empty; field 77011 takes the origin amount and 77012 the destination, each
     * as a new value.
     */
    private static String fondos(String origen, String destino) {
        return bloque(1, "") + bloque(2, "") + bloque(3, "") + bloque(4, "") + bloque(5,
                "<CAM><NOM>77011</NOM><VAL></VAL><NVA>" + origen + "</NVA></CAM><CAM><NOM>77012</NOM><VAL></VAL><NVA>" + destino + "</NVA></CAM>");
    }

    @Test
    public void originsAndDestinationsOfFundsMustAgree() throws Exception {
        assertEquals("111006", enviar(abrir(), peticion("CON", "06", "9823", "ANALISTA1", "TER02", fondos("1,250.50", "1250.50"))).getValor("COD", 3));
        assertEquals("170601", enviar(abrir(), peticion("CON", "06", "9823", "ANALISTA1", "TER02", fondos("1,250.50", "1200.00"))).getValor("COD", 3));
        assertEquals("111006", enviar(abrir(), peticion("CON", "06", "9823", "ANALISTA1", "TER02", fondos("1,250,000.50", "1250000.50"))).getValor("COD", 3));
    }
}
