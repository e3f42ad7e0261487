/*
 * Sends inquiry 05/9307 as CAJERO1 with three criteria in block 0, then reads TCUENTADOCUMENTOS
 * directly. Document 000123 must end up closed, and document 000456 must become the open one that
 * holds the copied data.
 */
package com.TorraVio.Base.Per;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

public class CaducarCertificadoTest {

    @Test
    public void theOldNumberIsCancelledAndTheNewOneCopiesItsData() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviar(cnt, peticion("CON", "05", "9307", "CAJERO1", "TER01",
                bloque(0, cri("489014", "000123") + cri("nuevo", "000456") + cri("78002", "0500000001"))));
        assertEquals("0", resp.getValor("COD", 3));
        // Date, comment and cancelling user are wrapped in nvl, so a null prints as the text
        // "null". Ordering by number puts 000123 first.
        assertEquals(Arrays.asList("000123 2026-12-17 Anular CAJERO1", "000456 2999-12-31 null null"), consultar(cnt,
                "SELECT NUMERODOCUMENTO || ' ' || to_char(FHASTA, 'yyyy-mm-dd') || ' ' || nvl(OBSERVACIONES, 'null')"
                + " || ' ' || nvl(CUSUARIO_ANULACION, 'null') FROM TCUENTADOCUMENTOS ORDER BY NUMERODOCUMENTO"));
        // The new row keeps type, value, issue date, serie and consecutive. Its reprint date
        // equals the date that closed 000123, and its reprint user is CAJERO1.
        assertEquals(Arrays.asList("CER 50 2026-06-01 2026-12-17 CAJERO1 A 123"), consultar(cnt,
                "SELECT CTIPODOCUMENTOPRODUCTO || ' ' || VALORDOCUMENTO || ' ' || to_char(FEMISION, 'yyyy-mm-dd') || ' '"
                + " || to_char(FREIMPRESION, 'yyyy-mm-dd') || ' ' || CUSUARIO_REIMPRESION || ' ' || SERIECUENTA || ' '"
                + " || CONSECUTIVODOCUMENTO FROM TCUENTADOCUMENTOS WHERE NUMERODOCUMENTO = '000456'"));
    }
}
