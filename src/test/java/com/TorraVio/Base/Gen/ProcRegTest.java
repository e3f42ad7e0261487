/*
 * Sends 01/9101 maintenance messages through enviar and checks TPERSONA. A changed name closes the
 * current row and adds a new version. Repeated field lists insert several persons. A cashier in
 * subsystem 04 stores nothing. An unknown field makes the whole message write nothing.
 */
package com.TorraVio.Base.Gen;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

public class ProcRegTest {

    /**
     * Each field carries its previous value in VAL and its new value in NVA.
     */
    private static String campo(String nombre, String anterior, String nuevo) {
        return "<CAM><NOM>" + nombre + "</NOM><VAL>" + anterior + "</VAL><NVA>" + nuevo + "</NVA></CAM>";
    }

    @Test
    public void aHistoricChangeClosesTheCurrentRowAndInsertsTheNewVersion() throws Exception {
        Connect cnt = abrir();
        // 192006 carries the person key 2001 unchanged and 192002 the name. The new name is sent
        // in lower case and the expected row holds it upper-cased.
        MensajeXml resp = enviar(cnt, peticion("MAN", "01", "9101", "ANALISTA1", "TER01",
                bloque(0, campo("192006", "2001", "2001") + campo("192002", "MARIA LOPEZ", "maria lopez de paz"))));
        assertEquals("0", resp.getValor("COD", 3));
        assertEquals(Arrays.asList("MARIA LOPEZ DE PAZ"), consultar(cnt,
                "SELECT NOMBRELEGAL FROM TPERSONA WHERE CPERSONA = 2001 AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
        // Ordering by FHASTA lists the closed version first and the open-ended one last.
        assertEquals(Arrays.asList("MARIA LOPEZ", "MARIA LOPEZ DE PAZ"), consultar(cnt,
                "SELECT NOMBRELEGAL FROM TPERSONA WHERE CPERSONA = 2001 ORDER BY FHASTA"));
        // the new version keeps the other columns, invisible ones (the segment) too
        assertEquals(Arrays.asList("1720000001 1"), consultar(cnt,
                "SELECT IDENTIFICACION || ' ' || CTIPOSEGMENTO FROM TPERSONA WHERE CPERSONA = 2001 AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
    }

    @Test
    public void aRecordPerRepeatedFieldListAndMissingRowsAreInserted() throws Exception {
        Connect cnt = abrir();
        // 192006 and 192002 appear twice, and each repetition becomes its own record, persons 3001
        // and 3002.
        enviar(cnt, peticion("MAN", "01", "9101", "ANALISTA1", "TER01", bloque(0,
                campo("192006", "", "3001") + campo("192002", "", "UNO") + campo("192006", "", "3002") + campo("192002", "", "DOS"))));
        assertEquals(Arrays.asList("UNO", "DOS"), consultar(cnt,
                "SELECT NOMBRELEGAL FROM TPERSONA WHERE CPERSONA IN (3001, 3002) ORDER BY CPERSONA"));
    }

    @Test
    public void cashierMaintenanceFillsButDoesNotStorePersons() throws Exception {
        Connect cnt = abrir();
        // The same fields as the repeated-list test, but sent in subsystem 04 by CAJERO1.
        enviar(cnt, peticion("MAN", "04", "9101", "CAJERO1", "TER01",
                bloque(0, campo("192006", "", "3001") + campo("192002", "", "UNO"))));
        assertEquals(Arrays.asList(), consultar(cnt, "SELECT NOMBRELEGAL FROM TPERSONA WHERE CPERSONA = 3001"));
    }

    @Test
    public void aFailingMessageWritesNothing() throws Exception {
        Connect cnt = abrir();
        // Field 999999 follows two valid fields. The 200001 response comes with person 3001 also
        // missing, so fields before the bad one are not kept.
        MensajeXml resp = enviar(cnt, peticion("MAN", "01", "9101", "ANALISTA1", "TER01",
                bloque(0, campo("192006", "", "3001") + campo("192002", "", "UNO") + campo("999999", "", "x"))));
        assertEquals("200001", resp.getValor("COD", 3));
        assertEquals(Arrays.asList(), consultar(cnt, "SELECT NOMBRELEGAL FROM TPERSONA WHERE CPERSONA = 3001"));
    }
}
