/*
 * Tests loan-payment reversal in two ways. The direct way builds ReversoColocaciones for payment
 * COBRO143 on loan 0600000143 and calls RegenerarRegistros. The engine way sends REV 1 requests
 * built by reverso. The constructor raises error 123 when the payment is not the account's last
 * movement, and the engine answers with the same code, so reversals have to go from the latest
 * movement backwards. Results are checked through installments, reversal marks, receivables and
 * postings.
 */
package com.TorraVio.Base.Col;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import java.util.Arrays;
import org.junit.Test;

/** Reversal of a loan payment (payment COBRO143 of the shipped loan 0600000143). */
public class ReversoColocacionesTest {

    /**
     * Each row is the installment number, the component code and the pay date, with "-" while
     * unpaid, for the current rows only.
     */
    private static final String CUOTAS = "SELECT NUMEROCUOTA || ' ' || CCOMPONENTECODIGO || ' ' || nvl(to_char(FPAGO, 'yyyy-mm-dd'), '-') "
            + "FROM TCUENTACUOTAS WHERE CCUENTA = '0600000143' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00' ORDER BY 1";

    @Test
    public void theReversalGivesBackTheInstallmentsAndReceivablesThePaymentSettled() throws Exception {
        Connect cnt = abrir();
        new ReversoColocaciones("COBRO143", "REV143", new Cuenta(2, "0600000143", false, cnt), cnt).RegenerarRegistros();
        // The rows of installments 1 and 2 are unpaid again.
        assertEquals(Arrays.asList("1 1 -", "1 2 -", "2 1 -", "2 2 -"), consultar(cnt, CUOTAS));
        // Both rows written by COBRO143 are now marked REVERSO 1 and point to REV143.
        assertEquals(Arrays.asList("1 REV143", "1 REV143"), consultar(cnt, "SELECT REVERSO || ' ' || NUMEROMENSAJE_REVERSO "
                + "FROM TCUENTACUOTAS WHERE CCUENTA = '0600000143' AND NUMEROMENSAJE = 'COBRO143'"));
        assertEquals(Arrays.asList("20.00"), consultar(cnt, "SELECT to_char(MONTOPENDIENTE, 'FM990.00') FROM TCUENTASPORCOBRAR "
                + "WHERE CCUENTA = '0600000143' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
    }

    @Test
    public void aPaymentFollowedByAnotherMovementCannotBeReversed() throws Exception {
        Connect cnt = abrir();
        // Inserts a later movement, COBRO143B, on the same account on 2026-12-17 at 11:00, so
        // COBRO143 is no longer its last movement.
        cnt.getConnection().createStatement().executeUpdate("INSERT INTO TTRANSACCIONSALDOS (NUMEROMENSAJE, STRANSACCION, "
                + "FPARTICION, REVERSO, CPERSONA_COMPANIACUENTA, CCUENTA, CSUBSISTEMA, CPERSONA_COMPANIAORIGEN, CSUCURSAL_ORIGEN, "
                + "FCONTABLEDESDE, FREALDESDE) VALUES ('COBRO143B', 1, '202612', '0', 2, '0600000143', '06', 2, 1, "
                + "DATE '2026-12-17', TIMESTAMP '2026-12-17 11:00:00')");
        try {
            // The check runs in the constructor, so RegenerarRegistros is never reached; fail()
            // catches the case where construction succeeds.
            new ReversoColocaciones("COBRO143", "REV143", new Cuenta(2, "0600000143", false, cnt), cnt);
            fail();
        } catch (FitException e) {
            assertEquals(123, e.getErrorCode());
        }
        // Installments 1 and 2 keep the 2026-12-17 pay date written by COBRO143, which shows
        // nothing was undone.
        assertEquals(Arrays.asList("1 1 2026-12-17", "1 2 2026-12-17", "2 1 -", "2 2 -"), consultar(cnt, CUOTAS));
    }

    /**
     * REV 1 (FIN) of a collection of 0600000001 runs CobroPrestamo's twin: not its last movement 123, else the loan as it was.
     * Once the later movement is reversed, the earlier one is the last and is reversed too.
     */
    @Test
    public void aReversedCollectionThroughTheEngineLeavesTheLoanAsItWas() throws Exception {
        Connect cnt = abrir();
        enviar(cnt, peticion("CON", "06", "9807", "CAJERO1", "TER01", bloque(0, cri("68001", "0600000001") + cri("MONTO", "40.00")
                + cri("TIPOCOBRO", "CAP"))));
        // Changes the message number from 777 to 778 so that the early cancellation is a separate
        // movement after the 40.00 capital collection.
        enviar(cnt, peticion("CON", "06", "9805", "CAJERO1", "TER01", bloque(0, cri("68001", "0600000001") + cri("MONTO", "1200.00")
                + cri("MULTA", "20.00"))).replace("777", "778"));
        // Reversing 777 is refused with 123 because 778 came after it; reversing 778 then
        // succeeds.
        assertEquals("123", enviar(cnt, reverso("779", "777")).getValor("COD", 3));
        assertEquals("0", enviar(cnt, reverso("780", "778")).getValor("COD", 3));
        // current again, its receivable and installments 2-6 owed, and the engine reversed the postings
        assertEquals(Arrays.asList("003 15.00 15 0"), consultar(cnt, "SELECT c.CESTATUSCUENTA || ' ' || x.MONTOPENDIENTE || ' ' "
                + "|| (SELECT COUNT(*) FROM TCUENTACUOTAS q WHERE q.CCUENTA = c.CCUENTA AND q.FPAGO IS NULL AND q.FHASTA = c.FHASTA) "
                + "|| ' ' || (SELECT COUNT(*) FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = '778' AND NUMEROMENSAJE_REVERSO IS NULL) "
                + "FROM TCUENTA c, TCUENTASPORCOBRAR x WHERE c.CCUENTA = '0600000001' AND x.CCUENTA = c.CCUENTA "
                + "AND c.FHASTA = TIMESTAMP '2999-12-31 00:00:00' AND x.FHASTA = c.FHASTA"));
        // With 778 reversed, 777 is the last movement and its reversal succeeds once the request
        // carries 9807, the transaction code of the original.
        assertEquals("0", enviar(cnt, reverso("781", "777").replace("9805", "9807")).getValor("COD", 3));
    }

    /**
     * Builds a FIN 06/9805 request with an empty body, renumbers every "777" in it to msg, then
     * turns REV 0 into REV 1 and adds NMR naming the message to reverse. Both replacements rely on
     * the exact text that peticion produces.
     */
    private static String reverso(String msg, String nmr) {
        return peticion("FIN", "06", "9805", "CAJERO1", "TER01", "").replace("777", msg)
                .replace("<REV>0</REV>", "<REV>1</REV><NMR>" + nmr + "</NMR>");
    }
}
