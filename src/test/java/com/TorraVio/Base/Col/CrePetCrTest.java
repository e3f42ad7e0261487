/*
 * Sends a 06/9201 maintenance request whose block 0 holds one four-field group per person. It then
 * reads TPETICIONINFORMECREDITO directly to check which pending credit-report requests were
 * stored.
 */
package com.TorraVio.Base.Col;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

public class CrePetCrTest {

    /**
     * Each field gives only a new value (NVA) with an empty old value: the person, an empty second
     * field, state P and the analyst.
     */
    private static String peticionDe(String cpersona) {
        return "<CAM><NOM>1295001</NOM><VAL></VAL><NVA>" + cpersona + "</NVA></CAM>"
                + "<CAM><NOM>1295002</NOM><VAL></VAL><NVA></NVA></CAM>"
                + "<CAM><NOM>1295003</NOM><VAL></VAL><NVA>P</NVA></CAM>"
                + "<CAM><NOM>1295004</NOM><VAL></VAL><NVA>ANALISTA1</NVA></CAM>";
    }

    @Test
    public void eachPersonAndTheSpouseOfAMarriedOneAreRequested() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviar(cnt, peticion("MAN", "06", "9201", "ANALISTA1", "TER02",
                bloque(0, peticionDe("2001") + peticionDe("2002"))));
        assertEquals("0", resp.getValor("COD", 3));
        // Only 2001 and 2002 were sent. 2004 is the spouse of the married one, and every row is
        // pending with a request date set.
        assertEquals(Arrays.asList("2001", "2002", "2004"), consultar(cnt,
                "SELECT CPERSONA FROM TPETICIONINFORMECREDITO WHERE ESTADOPETICION = 'P' AND FPETICION IS NOT NULL ORDER BY CPERSONA"));
        // The spouse's row carries its name, social security number and the request's terminal
        // TER02.
        assertEquals(Arrays.asList("ROSA VERA 0912345678 TER02"), consultar(cnt, "SELECT PRIMERNOMBRE || ' ' || APELLIDOPATERNO "
                + "|| ' ' || SEGUROSOCIAL || ' ' || CTERMINAL FROM TPETICIONINFORMECREDITO WHERE CPERSONA = 2004"));
    }
}
