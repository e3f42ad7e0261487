/*
 * Checks teller hours by role for cash withdrawal 04/0348. A query with role-specific rows returns
 * them, and one without falls back to the general rows, with block 6 telling which case applied. A
 * maintenance request then shows that changing an hour keeps the old row and adds a new one.
 */
package com.TorraVio.Base.Gen;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import java.util.TreeSet;
import org.junit.Test;

public class ConRolHoraTest {

    /** Block 5 (hours) for cash withdrawal 04/0348 of the given role, then block 6 (source flag). */
    private static String consulta(String rol) {
        // Every criterion but the role is fixed, so the two queries differ only in which role's
        // hours apply.
        return peticion("CON", "02", "9201", "GERENTE1", "TER02", bloque(5, cri("570010", "0348") + cri("578001", "002")
                + cri("580004", "001") + cri("579001", "01") + cri("581003", "04") + cri("587003", rol)
                + cri("161002", "USD") + cri("283002", "PER") + cam("242014", "316003"))
                + bloque(6, cam("260004")));
    }

    @Test
    public void aRoleGetsItsOwnHoursElseTheGeneralOnes() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviar(cnt, consulta("1"));
        assertEquals("0", resp.getValor("COD", 3));
        // Role 1 has two rows of its own, returned in no fixed order, so both columns are compared
        // as sorted sets. Its block 6 flag is 1.
        assertEquals(new TreeSet<>(Arrays.asList("0800", "0900")), new TreeSet<>(valores(resp, 5, "242014")));
        assertEquals(new TreeSet<>(Arrays.asList("HORARIO EXTENDIDO", "HORARIO NORMAL")), new TreeSet<>(valores(resp, 5, "316003")));
        assertEquals(Arrays.asList("1"), valores(resp, 6, "260004"));
        resp = enviar(cnt, consulta("2"));
        // Role 2 gets the single general row, 0830, and the flag becomes 0.
        assertEquals(Arrays.asList("0830"), valores(resp, 5, "242014"));
        assertEquals(Arrays.asList("0"), valores(resp, 6, "260004"));
    }

    @Test
    public void aMarkedPositionIsStoredAsANewVersion() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviar(cnt, peticion("MAN", "02", "9202", "GERENTE1", "TER02", bloque(0, cri("242001", "04")
                + cri("242010", "0348") + cri("242017", "01") + cri("242002", "1") + cri("242003", "01")
                + cri("242004", "001") + cri("242005", "002") + cri("242006", "USD") + cri("242007", "PER")
                + cri("242009", "NOR") + cri("242011", "1")
                + "<CAM><NOM>242015</NOM><VAL>1700</VAL><NVA>1800</NVA></CAM>"
                + "<CAM><NOM>242008</NOM><VAL></VAL><NVA>1</NVA></CAM>")));
        assertEquals("0", resp.getValor("COD", 3));
        // After the change both rows exist for that role, type and weekday. Ordered by FHASTA, the
        // closed 1700 row comes before the 1800 one.
        assertEquals(Arrays.asList("1700", "1800"), consultar(cnt, "SELECT HORAHASTA FROM TROLESHORARIO "
                + "WHERE CROL = 1 AND CTIPOHORARIO = 'NOR' AND DIASEMANA = 1 ORDER BY FHASTA"));
    }
}
