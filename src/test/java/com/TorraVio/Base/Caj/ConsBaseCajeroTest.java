/*
 * Queries transaction 9001 of subsystem 04. Block 0 asks for user and terminal, and block 1 for
 * currency and balance. The response values are checked block by block. A user without data gets
 * an error code.
 */
package com.TorraVio.Base.Caj;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

public class ConsBaseCajeroTest {

    /**
     * Both tests send these same blocks; only the user and terminal in the request differ.
     */
    private static final String BLOQUES = bloque(0, cam("CUSUARIO", "CTERMINAL")) + bloque(1, cam("CMONEDA", "SALDO"));

    @Test
    public void answersTheCashiersTerminalAndBalancesByCurrency() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviar(cnt, peticion("CON", "04", "9001", "CAJERO1", "TER01", BLOQUES));
        assertEquals("0", resp.getValor("COD", 3));
        assertEquals(Arrays.asList("TER01"), valores(resp, 0, "CTERMINAL"));
        // The lists are compared in order, so EUR pairs with 2500.00 and USD with 15000.00 only by
        // position.
        assertEquals(Arrays.asList("EUR", "USD"), valores(resp, 1, "CMONEDA"));
        assertEquals(Arrays.asList("2500.00", "15000.00"), valores(resp, 1, "SALDO"));
    }

    @Test
    public void anUnknownCashierGetsNoData() throws Exception {
        MensajeXml resp = enviar(abrir(), peticion("CON", "04", "9001", "NADIE", "TER09", BLOQUES));
        // The unknown user NADIE is answered with code 111006.
        assertEquals("111006", resp.getValor("COD", 3));
    }
}
