/*
 * Sends 06/9001 arrears requests whose GENERAR flag chooses between listing the last stored cut
 * and building a new cut for the current date. It then checks block 1's cut date and block 2's
 * rows, one per loan.
 */
package com.TorraVio.Base.Col.Credito;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.CurrDate;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import org.junit.Test;

public class JepMoraTest {

    /**
     * Only the GENERAR value differs between tests. Blocks 1 and 2 ask for the cut date and the
     * loan fields.
     */
    private static String bloques(String generar) {
        return bloque(0, cri("GENERAR", generar)) + bloque(1, cam("fechacorte"))
                + bloque(2, cam("CCUENTA", "DIASMORA", "TOTALVENCIDO"));
    }

    @Test
    public void listsTheLastCutWhenNotGenerating() throws Exception {
        MensajeXml resp = enviar(abrir(), peticion("CON", "06", "9001", "ANALISTA1", "TER01", bloques("0")));
        assertEquals("0", resp.getValor("COD", 3));
        assertEquals(Arrays.asList("2026-11-30"), valores(resp, 1, "fechacorte"));
        assertEquals(Arrays.asList("0600000001"), valores(resp, 2, "CCUENTA"));
        assertEquals(Arrays.asList("371.00"), valores(resp, 2, "TOTALVENCIDO"));
    }

    @Test
    public void generatingRunsTheArrearsProcedureForToday() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviar(cnt, peticion("CON", "06", "9001", "ANALISTA1", "TER01", bloques("1")));
        // Today's date is read through the same connection, so the expected cut date and day count
        // follow the database date.
        String hoy = CurrDate.getFecha(cnt);
        assertEquals(Arrays.asList(hoy), valores(resp, 1, "fechacorte"));
        // Days overdue are counted from 2026-10-15. For example, a cut on 2026-11-30 would give 16
        // + 30 = 46.
        long dias = ChronoUnit.DAYS.between(LocalDate.parse("2026-10-15"), LocalDate.parse(hoy));
        // The new cut may list several loans, so the row of 0600000001 is located before its days
        // are read.
        int prestamo = valores(resp, 2, "CCUENTA").indexOf("0600000001");
        assertEquals(String.valueOf(dias), valores(resp, 2, "DIASMORA").get(prestamo));
        assertEquals(Arrays.asList("0600000001"), consultar(cnt,
                "SELECT CCUENTA FROM TJEP_MORA WHERE FCORTE = to_date(?,'yyyy-mm-dd') AND CCUENTA = '0600000001'", hoy));
    }

    @Test
    public void aRequestWithoutFieldsAnswersNoData() throws Exception {
        // With no block asking for fields, the answer is the no-data code.
        MensajeXml resp = enviar(abrir(), peticion("CON", "06", "9001", "ANALISTA1", "TER01", bloque(0, cri("GENERAR", "0"))));
        assertEquals("111006", resp.getValor("COD", 3));
    }
}
