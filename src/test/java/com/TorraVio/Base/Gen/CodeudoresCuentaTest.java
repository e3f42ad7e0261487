/*
 * Checks that the person query 02/9001 refuses someone tied to an active loan and otherwise
 * answers with that person.
 */
package com.TorraVio.Base.Gen;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.xml.Mensaje.MensajeXml;
import org.junit.Test;

public class CodeudoresCuentaTest {

    /**
     * Builds the 02/9001 request for one person code, sent by ANALISTA1 from TER01.
     */
    private static String persona(String cpersona) {
        return peticion("CON", "02", "9001", "ANALISTA1", "TER01", bloque(0, cri("192006", cpersona)));
    }

    @Test
    public void aCoDebtorOfAnActiveLoanIsRejected() throws Exception {
        MensajeXml resp = enviar(abrir(), persona("2001"));
        assertEquals("999999", resp.getValor("COD", 3));
        assertEquals("PERSONA TIENE RELACION CON DEUDAS ACTIVAS EN LA INSTITUCION", resp.getValor("DSC", 3));
    }

    @Test
    public void aPersonWithoutLoanDebtsPasses() throws Exception {
        MensajeXml resp = enviar(abrir(), persona("2004"));
        assertEquals("0", resp.getValor("COD", 3));
        // The accepted answer gives the person back under criterion key 192006-0, read through
        // ParConRep.
        assertEquals("2004", new ParConRep(resp).getCriterios("192006-0"));
    }
}
