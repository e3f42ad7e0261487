/*
 * Opens investment 0700000001 with 07/9750 and then cancels it with 07/9758, giving a sale value
 * in block 6. The tests then check the response code, the remaining NOR and NOM balances, the NOR
 * postings of the cancel message and the account's current status row. A sale above the purchase
 * price of 1020 is expected to post a gain and one below it a loss. A sale value that is not a
 * number is expected to fail with 999999 and leave balance and status unchanged.
 */
package com.TorraVio.Base.Inversiones;

import static com.TorraVio.Base.Inversiones.ContInverTest.enviarInv;
import static com.TorraVio.Base.Inversiones.ContInverTest.saldo;
import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import java.util.Arrays;
import org.junit.Test;

/** Cancellation of an investment through ProcMen (07/9758): sale, nominal, premium and gain or loss. */
public class CancelInverTest {

    /**
     * Each call takes a new connection from abrir and posts the opening as message M1, so every
     * cancellation starts from an opened investment.
     */
    private static Connect abierta() throws Exception {
        Connect cnt = abrir();
        enviarInv(cnt, "M1", "9750", bloque(0, cri("78002", "0700000001")));
        return cnt;
    }

    /**
     * Field 78022 names the operator expected as modifying user on the status row after
     * cancelling; only block 3's COD is returned.
     */
    private static String cancelar(Connect cnt, String msg, String venta) throws Exception {
        return enviarInv(cnt, msg, "9758", bloque(0, cri("78002", "0700000001") + cri("78022", "OPERADOR2"))
                + bloque(6, cri("VALORVENTA", venta))).getValor("COD", 3);
    }

    @Test
    public void ventaConGananciaOPerdidaSaldaLaInversionYLaCierra() throws Exception {
        Connect cnt = abierta();
        // 1000 - sale 1050 + premium 20 + gain 30 (1050 - 1020)
        assertEquals("0", cancelar(cnt, "M2", "1050"));
        assertEquals("0", saldo(cnt, "0700000001", "NOR"));
        assertEquals("0", saldo(cnt, "0700000001", "NOM"));
        assertEquals(Arrays.asList("9759 C 1050", "9758 D 20", "9761 D 30"), consultar(cnt, "SELECT CTRANSACCION || ' ' || DEBITOCREDITO || ' ' "
                + "|| TO_CHAR(VALORMONEDACUENTA, 'FM9990') FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = 'M2' AND CTIPOSALDO = 'NOR' ORDER BY STRANSACCION"));
        // The current row, open to 2999-12-31, is expected in status 004 and modified by
        // OPERADOR2.
        assertEquals(Arrays.asList("004 OPERADOR2"), consultar(cnt, "SELECT CESTATUSCUENTA || ' ' || CUSUARIO_MODIFICACION FROM TCUENTA "
                + "WHERE CCUENTA = '0700000001' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));

        cnt = abierta();
        // sale 990 against 1020: a loss of 30 credits the investment
        assertEquals("0", cancelar(cnt, "M2", "990"));
        assertEquals("0", saldo(cnt, "0700000001", "NOR"));
        // 990 against the 1020 paid gives 1020 - 990 = 30, expected as a single NOR credit on
        // 9762.
        assertEquals(Arrays.asList("30"), consultar(cnt, "SELECT TO_CHAR(VALORMONEDACUENTA, 'FM9990') FROM TTRANSACCIONSALDOS "
                + "WHERE NUMEROMENSAJE = 'M2' AND CTRANSACCION = '9762' AND DEBITOCREDITO = 'C' AND CTIPOSALDO = 'NOR'"));
    }

    @Test
    public void valorDeVentaNoNumericoNoCambiaNada() throws Exception {
        Connect cnt = abierta();
        assertEquals("999999", cancelar(cnt, "M2", "MIL"));
        // 1000 is the balance left by the opening alone, so the failed cancel posted nothing.
        assertEquals("1000", saldo(cnt, "0700000001", "NOR"));
        assertEquals(Arrays.asList("002"), consultar(cnt, "SELECT CESTATUSCUENTA FROM TCUENTA WHERE CCUENTA = '0700000001' "
                + "AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
    }
}
