/*
 * Sends transaction 9201 of subsystem 04 with line number 15 for an account and checks that
 * TCUENTALIBRETAS stores 15 for it.
 */
package com.TorraVio.Base.Caj;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

public class CambiaLineaImpresionTest {

    /**
     * Only NVA carries the value.
     */
    private static String campo(String nombre, String nuevo) {
        return "<CAM><NOM>" + nombre + "</NOM><VAL></VAL><NVA>" + nuevo + "</NVA></CAM>";
    }

    @Test
    public void thePassbookLineOfTheAccountIsSet() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviar(cnt, peticion("CON", "04", "9201", "CAJERO1", "TER01", bloque(0, campo("NUMEROLINEA", "15")
                + campo("CUENTADEBITO", "0400000001") + campo("CUENTACREDITO", "") + campo("NUMEROLIBRETA", "1"))));
        // Section 3 is the response, MensajeXml.RESPUESTA.
        assertEquals("0", resp.getValor("COD", 3));
        assertEquals(Arrays.asList("15"), consultar(cnt, "SELECT NUMEROLINEA FROM TCUENTALIBRETAS WHERE CCUENTA = '0400000001'"));
    }
}
