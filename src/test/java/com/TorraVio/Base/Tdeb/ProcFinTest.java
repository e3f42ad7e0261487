/*
 * Builds a card withdrawal from ProcFin's header, detail, authorization and response pieces,
 * processes it over the test connection, and reads the parsed answer back through the same
 * ProcFin's getters. A second withdrawal on the same connection exceeds what the first one left
 * and must be rejected without touching the balance.
 */
package com.TorraVio.Base.Tdeb;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.consultar;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;

import java.util.Arrays;
import org.junit.Test;

/** The card channel's adapter: a withdrawal built in pieces, posted through ProcMen, and its parsed response. */
public class ProcFinTest {

    /** A card withdrawal of valor from account 0400000001, as the channel builds and submits it. */
    private static ProcFin retiro(Connect cnt, String msg, String valor) {
        ProcFin pf = new ProcFin();
        // The pieces are joined in the order header, detail, authorization, response. The amount
        // goes into the detail twice, once after the account and currency and once after the
        // second USD.
        String xml = pf.mArmaEncabezadoS("", msg, "FIN", "TDB", "ATM01", "CAJERO1", "ES", "2026-12-17 10:00:00", "", "", "1", "1",
                "04", "9502", "01", "2", "", "", "", "", "0", "", "", "", "")
                + pf.mArmarDetalleS("1", "", "RETIRO CON TARJETA", "", "", "", "", "", "", "", "", "", "",
                        "0400000001", "USD", valor, "", "", "", "", "", "", "USD", valor, "", "", "", "", "")
                + pf.mArmarAutorizacionS("") + pf.mArmarRespuestaS();
        // The response is parsed into pf itself, so the caller reads results from the same object
        // that built the request.
        pf.mProcesarMensajeS(xml, cnt, true);
        return pf;
    }

    @Test
    public void retiroConTarjetaRespondeLosSaldosYRechazaLoQueExcedeElDisponible() throws Exception {
        Connect cnt = abrir();
        ProcFin pf = retiro(cnt, "TD1", "120.00");
        assertEquals("0", pf.getCodRespuesta());
        assertEquals("380.00", pf.getSaldoDisponible());
        assertEquals("MARIA LOPEZ", pf.getNombrePropietarioCuenta());
        assertEquals("2026-12-17", pf.getFechaContableFIT());
        assertEquals("No CXC", pf.getCxC());

        // The first withdrawal of 120.00 left 380.00 available, so 380.01 is one cent over it.
        ProcFin rechazo = retiro(cnt, "TD2", "380.01");
        assertEquals("100021", rechazo.getCodRespuesta());
        assertEquals("SALDO DISPONIBLE INSUFICIENTE", rechazo.getDescRespuesta());
        // The open balance row, the one with FCONTABLEHASTA 2999-12-31, still shows 380.00, so the
        // rejected withdrawal wrote no balance.
        assertEquals(Arrays.asList("380.00"), consultar(cnt, "SELECT SALDOMONEDACUENTA FROM TTRANSACCIONSALDOS "
                + "WHERE CCUENTA = '0400000001' AND CTIPOSALDO = 'NOR' AND FCONTABLEHASTA = DATE '2999-12-31'"));
    }
}
