/*
 * Maintains receipt number ranges through transaction 01/9301 sent as GERENTE1, then reads
 * TCOMPANIAUSUARIOSDOCUMENTOS. Every test expects the range 1-500 of CAJERO1 to be there already.
 * A new range that overlaps it, or another range in the same message, gets code 111045, and
 * nothing is stored.
 */
package com.TorraVio.Base.Per;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

public class ComUsuDocTest {

    /** A new range of receipts for CAJERO1 as the fields of one record. */
    private static String rango(String inicio, String fin) {
        // The user is sent as "cajero1" and read back as CAJERO1, so the stored user is
        // upper-cased.
        return nuevo("930001", "2") + nuevo("930002", "cajero1") + nuevo("930003", "REC")
                + nuevo("930004", inicio) + nuevo("930005", fin) + nuevo("930006", "2026-12-17");
    }

    private static String nuevo(String nombre, String valor) {
        // VAL stays empty and NVA carries the value, as for a field of a newly added record.
        return "<CAM><NOM>" + nombre + "</NOM><VAL></VAL><NVA>" + valor + "</NVA></CAM>";
    }

    private static MensajeXml enviarRangos(Connect cnt, String registros) throws Exception {
        return enviar(cnt, peticion("MAN", "01", "9301", "GERENTE1", "TER02", bloque(0, registros)));
    }

    private static java.util.List<String> rangos(Connect cnt) throws Exception {
        return consultar(cnt, "SELECT NUMERODOCUMENTOINICIAL || '-' || NUMERODOCUMENTOFINAL || ' ' || CUSUARIO"
                + " FROM TCOMPANIAUSUARIOSDOCUMENTOS WHERE CTIPODOCUMENTOUSUARIO = 'REC' ORDER BY NUMERODOCUMENTOINICIAL");
    }

    @Test
    public void separateRangesAreStored() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviarRangos(cnt, rango("501", "1000") + rango("1001", "1500"));
        assertEquals("0", resp.getValor("COD", 3));
        assertEquals(Arrays.asList("1-500 CAJERO1", "501-1000 CAJERO1", "1001-1500 CAJERO1"), rangos(cnt));
    }

    @Test
    public void overlappingRangesInTheMessageAreRejected() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviarRangos(cnt, rango("501", "1000") + rango("900", "1500"));
        // 900-1500 shares 900..1000 with 501-1000. The whole message is refused, so not even the
        // first range is stored.
        assertEquals("111045", resp.getValor("COD", 3));
        assertEquals(Arrays.asList("1-500 CAJERO1"), rangos(cnt));
    }

    @Test
    public void aRangeOverlappingAStoredOneIsRejected() throws Exception {
        Connect cnt = abrir();
        // 400-600 shares 400..500 with the stored 1-500.
        MensajeXml resp = enviarRangos(cnt, rango("400", "600"));
        assertEquals("111045", resp.getValor("COD", 3));
        assertEquals(Arrays.asList("1-500 CAJERO1"), rangos(cnt));
    }
}
