/*
 * Tests CON queries sent through the shared helper, each on a database opened by abrir. Block 0
 * carries the criteria and the requested field names. The answer is checked through COD at level 3
 * and through the values of block 0's fields.
 */
package com.TorraVio.Data;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

public class ProcConTest {

    @Test
    public void aTransactionWithoutProcessesRunsTheGenericQuery() throws Exception {
        // Transaction 9000 selects on field 192006 equal to 2001 and asks for fields 192002 and
        // 192001, and exactly one value of each is expected.
        MensajeXml resp = enviar(abrir(), peticion("CON", "01", "9000", "ANALISTA1", "TER01",
                bloque(0, cri("192006", "2001") + cam("192002", "192001"))));
        assertEquals("0", resp.getValor("COD", 3));
        assertEquals(Arrays.asList("MARIA LOPEZ"), valores(resp, 0, "192002"));
        assertEquals(Arrays.asList("1720000001"), valores(resp, 0, "192001"));
    }

    @Test
    public void pagesAreCutByRegisterCountAndPage() throws Exception {
        // The block is written by hand instead of with bloque so that REG and PAG can differ from
        // bloque's fixed 10 and 1; two registers per page, page 2, gives the two values asserted.
        String blq = "<BLQ><NRO>0</NRO><REG>2</REG><PAG>2</PAG>" + cam("192006") + "</BLQ>";
        MensajeXml resp = enviar(abrir(), peticion("CON", "01", "9000", "ANALISTA1", "TER01", blq));
        assertEquals(Arrays.asList("1003", "2001"), valores(resp, 0, "192006"));
    }

    @Test
    public void noMatchingRowGivesNoData() throws Exception {
        MensajeXml resp = enviar(abrir(), peticion("CON", "01", "9000", "ANALISTA1", "TER01",
                bloque(0, cri("192006", "9999") + cam("192002"))));
        // Criterion 9999 matches no row, and the answer carries code 111006 instead of an empty
        // block.
        assertEquals("111006", resp.getValor("COD", 3));
    }

    @Test
    public void aFieldMissingFromTheCatalogueIsAnError() throws Exception {
        MensajeXml resp = enviar(abrir(), peticion("CON", "01", "9000", "ANALISTA1", "TER01", bloque(0, cam("123456"))));
        assertEquals("200001", resp.getValor("COD", 3));
        assertEquals("CAMPO NO DEFINIDO EN TCAMPOSCONSULTABLESID", resp.getValor("DSC", 3));
    }
}
