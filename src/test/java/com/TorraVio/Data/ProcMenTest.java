/*
 * Tests ProcMen's handling of whole messages, each on its own database: a request that cannot be
 * parsed, a CON request flagged as a reversal, and the header of an error answer.
 */
package com.TorraVio.Data;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.List;
import org.junit.Test;

public class ProcMenTest {

    @Test
    public void unreadableXmlIsAnsweredWithTheGeneralCode() throws Exception {
        // The XML stops after the opening CAB tag, so parsing fails, and the answer is still a
        // parseable message carrying code 999999.
        assertEquals("999999", enviar(abrir(), "<TORRAVIO><CAB>").getValor("COD", 3));
    }

    @Test
    public void aReversalRunsTheReversalTwinOfTheProcess() throws Exception {
        Connect cnt = abrir();
        String linea = "<CAM><NOM>NUMEROLINEA</NOM><VAL></VAL><NVA>15</NVA></CAM>"
                + "<CAM><NOM>CUENTADEBITO</NOM><VAL></VAL><NVA>0400000001</NVA></CAM>"
                + "<CAM><NOM>CUENTACREDITO</NOM><VAL></VAL><NVA></NVA></CAM>"
                + "<CAM><NOM>NUMEROLIBRETA</NOM><VAL></VAL><NVA>1</NVA></CAM>";
        // The request is built as a normal CON message, and then its REV tag is switched from 0 to
        // 1 by text replacement.
        String req = peticion("CON", "04", "9201", "CAJERO1", "TER01", bloque(0, linea)).replace("<REV>0</REV>", "<REV>1</REV>");
        List<String> antes = consultar(cnt, "SELECT NUMEROLINEA FROM TCUENTALIBRETAS WHERE CCUENTA = '0400000001'");
        assertEquals("0", enviar(cnt, req).getValor("COD", 3));
        // The passbook line number read before the reversal must equal the one read after it, so
        // NVA 15 in the block is not written to TCUENTALIBRETAS.
        assertEquals(antes, consultar(cnt, "SELECT NUMEROLINEA FROM TCUENTALIBRETAS WHERE CCUENTA = '0400000001'"));
    }

    @Test
    public void anErrorAnswerKeepsTheRequestHeader() throws Exception {
        // a FIN message whose transaction has no components configured
        MensajeXml resp = enviar(abrir(), peticion("FIN", "01", "9000", "ANALISTA1", "TER01", ""));
        assertEquals("111017", resp.getValor("COD", 3));
        // Level 0 is the header, and the 777 that peticion puts in MSG comes back unchanged with
        // the error.
        assertEquals("777", resp.getValor("MSG", 0));
    }
}
