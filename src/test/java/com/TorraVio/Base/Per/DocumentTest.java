/*
 * Renews a document of person 2001 through maintenance 01/9302. It then checks the document's new
 * expiry and that its comment link is cleared.
 */
package com.TorraVio.Base.Per;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

public class DocumentTest {

    @Test
    public void aRenewedDocumentClosesItsExpiryComment() throws Exception {
        Connect cnt = abrir();
        // Each field carries the old value in VAL and the new one in NVA. Only 930016 changes,
        // from 2026-10-01 to 2036-10-01.
        MensajeXml resp = enviar(cnt, peticion("MAN", "01", "9302", "ANALISTA1", "TER02", bloque(0,
                "<CAM><NOM>930011</NOM><VAL>2001</VAL><NVA>2001</NVA></CAM>"
                + "<CAM><NOM>930012</NOM><VAL>1</VAL><NVA>1</NVA></CAM>"
                + "<CAM><NOM>930016</NOM><VAL>2026-10-01</VAL><NVA>2036-10-01</NVA></CAM>")));
        assertEquals("0", resp.getValor("COD", 3));
        assertEquals(Arrays.asList("2036-10-01 null"), consultar(cnt, "SELECT to_char(FCADUCIDAD, 'yyyy-mm-dd') || ' '"
                + " || nvl(to_char(SCOMENTARIO), 'null') FROM TPERSONADOCUMENTOS WHERE CPERSONA = 2001"));
        // After the renewal, comment 2 is the one left open for person 2001.
        assertEquals(Arrays.asList("2"), consultar(cnt, "SELECT SCOMENTARIO FROM TPERSONACOMENTARIOS"
                + " WHERE CPERSONA = 2001 AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
    }
}
