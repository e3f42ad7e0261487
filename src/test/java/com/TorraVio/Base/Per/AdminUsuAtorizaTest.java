package com.TorraVio.Base.Per;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

public class AdminUsuAtorizaTest {

    private static String nuevo(String nombre, String valor) {
        return "<CAM><NOM>" + nombre + "</NOM><VAL></VAL><NVA>" + valor + "</NVA></CAM>";
    }

    /** GERENTE1's rule for 01/9727: approves (004) amounts up to the given limit (XML text). */
    private static String regla(String limite) {
        return bloque(1, nuevo("369007", "gerente1") + nuevo("369001", "01") + nuevo("369002", "9727") + nuevo("369003", "01")
                + nuevo("369004", "004") + nuevo("369013", limite) + nuevo("369017", "NULL"));
    }

    /**
     * A stored rule replaces the user's current one for the transaction; the query of the rules of
     * GERENTE1 for the transaction answers the current one ("NULL" is stored empty).
     */
    @Test
    public void aRuleIsReplacedAndQueried() throws Exception {
        Connect cnt = abrir();
        assertEquals("0", enviar(cnt, peticion("MAN", "01", "9726", "GERENTE1", "TER01", regla("&lt;= 10000"))).getValor("COD", 3));
        assertEquals("0", enviar(cnt, peticion("MAN", "01", "9726", "GERENTE1", "TER01", regla("&lt;= 50000"))).getValor("COD", 3));
        assertEquals(Arrays.asList("<= 50000 004 null"), consultar(cnt, "SELECT CRITERIOMONTO || ' ' || CAUTORIZACION_APROBADO || ' '"
                + " || NVL(CRITERIOSUBSISTEMA, 'null') FROM TUSUARIOSAUTORIZADORES WHERE CUSUARIO = 'GERENTE1'"
                + " AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
        MensajeXml resp = enviar(cnt, peticion("CON", "01", "9727", "GERENTE1", "TER01",
                bloque(0, cri("369007", "GERENTE1")) + bloque(1, cam("369013", "369004"))).replace("<CID>", "<CIO>2</CIO><CID>"));
        assertEquals("0", resp.getValor("COD", 3));
        assertEquals(Arrays.asList("<= 50000"), valores(resp, 1, "369013"));
        assertEquals(Arrays.asList("004"), valores(resp, 1, "369004"));
    }
}
