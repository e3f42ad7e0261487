/*
 * Sends MAN 06/9406 requests naming one credit account in field 940301. It checks either the row
 * written to TSEGMENTACIONCREDITO or the error code and text returned for an account without
 * capital installments.
 */
package com.TorraVio.Base.Col;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

public class SegmentacionCreditosTest {

    /**
     * The account goes in as the new value (NVA) of field 940301, with an empty VAL, from
     * ANALISTA1 at TER02.
     */
    private static MensajeXml segmentar(Connect cnt, String cuenta) throws Exception {
        return enviar(cnt, peticion("MAN", "06", "9406", "ANALISTA1", "TER02",
                bloque(0, "<CAM><NOM>940301</NOM><VAL></VAL><NVA>" + cuenta + "</NVA></CAM>")));
    }

    @Test
    public void theCreditIsSegmentedByItsCapital() throws Exception {
        Connect cnt = abrir();
        assertEquals("0", segmentar(cnt, "0600000001").getValor("COD", 3));
        // The query has no WHERE clause, so exactly one row must exist in the whole table: date
        // 2026-12-17, segment ACS, amount 1200.00 and the requesting user.
        assertEquals(Arrays.asList("2026-12-17 ACS 1200.00 ANALISTA1"), consultar(cnt, "SELECT to_char(FSEGMENTACION,"
                + "'yyyy-mm-dd') || ' ' || CSEGMENTO || ' ' || MONTO || ' ' || CUSUARIO FROM TSEGMENTACIONCREDITO"));
    }

    @Test
    public void anAccountWithoutScheduleIsReportedByTheProcedure() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = segmentar(cnt, "0699999999");
        // The error comes with code 999999 and a description naming the account.
        assertEquals("999999", resp.getValor("COD", 3));
        assertEquals("CREDITO SIN CUOTAS DE CAPITAL: 0699999999", resp.getValor("DSC", 3));
    }
}
