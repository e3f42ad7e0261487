package com.TorraVio.Base.Pla;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;

public class ManImpPlaTest {

    private static String campo(String nombre, String anterior, String nuevo) {
        return "<CAM><NOM>" + nombre + "</NOM><VAL>" + anterior + "</VAL><NVA>" + nuevo + "</NVA></CAM>";
    }

    private static String registro(String cuenta) {
        return bloque(0, campo("976701", cuenta, cuenta) + campo("976702", "IMP", "IMP") + campo("976703", "1", "1")
                + campo("976704", "", "3"));
    }

    /**
     * 05/9767: a deposit without liquidation rows gets its product's (the 2% tax, valued 0); one
     * with current rows has them expired, no replacement written. A record whose first field is not
     * the account is written as sent.
     */
    @Test
    public void escribeOCaducaLasLiquidaciones() throws Exception {
        Connect cnt = abrir();
        String actuales = "SELECT CTIPOCOMPONENTE || CCOMPONENTECODIGO || ' ' || VALORTARIFARIO || ' ' || PORCENTAJETARIFARIO "
                + "FROM TCUENTALIQUIDACION WHERE CCUENTA = ? AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'";
        MensajeXml r = enviar(cnt, peticion("MAN", "05", "9767", "ANALISTA1", "TER02", registro("055090030661")));
        assertEquals("0", r.getValor("COD", 3));
        assertEquals(Arrays.asList("IMP1 0 2"), consultar(cnt, actuales, "055090030661"));
        assertEquals("2#976704#", r.getValor("DSC", 3));

        r = enviar(cnt, peticion("MAN", "05", "9767", "ANALISTA1", "TER02", registro("0500000002")));
        assertEquals("#976704#", r.getValor("DSC", 3));
        assertEquals(Collections.emptyList(), consultar(cnt, actuales, "0500000002"));

        // a record that does not begin with the account is kept as sent
        r = enviar(cnt, peticion("MAN", "05", "9767", "ANALISTA1", "TER02", bloque(0, campo("976702", "IMP", "IMP")
                + campo("976701", "0500000002", "0500000002") + campo("976703", "1", "1") + campo("976704", "", "3"))));
        assertEquals("0", r.getValor("COD", 3));
        assertEquals(Arrays.asList("IMP1  3"), consultar(cnt, actuales, "0500000002"));
    }
}
