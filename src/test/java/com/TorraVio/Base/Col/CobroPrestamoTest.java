/*
 * Exercises loan payment 06/9807 on loan 0600000001 through the message layer, plus a reversal and
 * an early cancellation. Each test opens a connection and may change the data first with SQL: the
 * product's order, the status, the debit origins or a transaction's components. It then sends the
 * payment with cobrar and checks three things. These are the posted balance movements of message
 * 777 (MOVIMIENTOS), the installment components that message paid (PAGADO), and the status,
 * receivable and savings rows.
 */
package com.TorraVio.Base.Col;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.bloque;
import static com.TorraVio.PruebaCore.consultar;
import static com.TorraVio.PruebaCore.cri;
import static com.TorraVio.PruebaCore.enviar;
import static com.TorraVio.PruebaCore.peticion;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Main.Connect;
import java.util.Arrays;
import com.TorraVio.xml.Mensaje.MensajeXml;
import org.junit.Test;

/** 06/9807: payments of loan 0600000001, whose funds come from savings 0400000001 (213.50). */
public class CobroPrestamoTest {

    /**
     * Block 0 carries the loan under criterion 68001 plus the MONTO and TIPOCOBRO criteria; an
     * empty tipo gives the default order, while "CAP" and "PR" give the other orders tested below.
     */
    static MensajeXml cobrar(Connect cnt, String monto, String tipo) throws Exception {
        return enviar(cnt, peticion("CON", "06", "9807", "CAJERO1", "TER01",
                bloque(0, cri("68001", "0600000001") + cri("MONTO", monto) + cri("TIPOCOBRO", tipo))));
    }

    /**
     * One line per movement of message 777 for one transaction: D/C, component, subaccount (the
     * installment number), amount and balance category, or "-" when the category is null.
     */
    static final String MOVIMIENTOS = "SELECT CTRANSACCION || ' ' || DEBITOCREDITO || ' ' || CTIPOCOMPONENTE || ' ' "
            + "|| CCOMPONENTECODIGO || ' ' || SUBCUENTA || ' ' || VALORMONEDAOFICIAL || ' ' || NVL(CTIPOSALDOCATEGORIA, '-') "
            + "FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = '777' AND CTRANSACCION = ? ORDER BY STRANSACCION";

    /**
     * Current installment components that message 777 touched, with the paid value and the payment
     * date, or "-" while no date is set.
     */
    static final String PAGADO = "SELECT NUMEROCUOTA || ' ' || CTIPOCOMPONENTE || ' ' || CCOMPONENTECODIGO || ' ' || VALORPAGADO "
            + "|| ' ' || NVL(to_char(FPAGO, 'yyyy-mm-dd'), '-') FROM TCUENTACUOTAS WHERE CCUENTA = '0600000001' "
            + "AND NUMEROMENSAJE = '777' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00' ORDER BY NUMEROCUOTA, CTIPOCOMPONENTE, CCOMPONENTECODIGO";

    @Test
    public void elPagoCobraLaCuentaPorCobrarYLasCuotasYProvisionaLaSiguiente() throws Exception {
        Connect cnt = abrir();
        assertEquals("0", cobrar(cnt, "213.50", "").getValor("COD", MensajeXml.RESPUESTA));
        // the funds of savings 0400000001 pay the 15.00 receivable, then installment 2 from its capital
        assertEquals(Arrays.asList("286.50"), consultar(cnt, "SELECT SALDOMONEDACUENTA FROM TTRANSACCIONSALDOS "
                + "WHERE CCUENTA = '0400000001' AND FCONTABLEHASTA = DATE '2999-12-31'"));
        assertEquals(Arrays.asList("0.00"), consultar(cnt, "SELECT MONTOPENDIENTE FROM TCUENTASPORCOBRAR WHERE CCUENTA = "
                + "'0600000001' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
        // 213.50 − 15.00 of receivable = 198.50 left for installment 2's capital.
        assertEquals(Arrays.asList("9800 D COL 97 2 198.50 SAL", "9800 C COL 1 2 198.50 SAL"), consultar(cnt, MOVIMIENTOS, "9800"));
        // Installment 2's capital is 200.00 (see the PR test), so 198.50 leaves 1.50 unpaid and no
        // payment date is set.
        assertEquals(Arrays.asList("2 COL 1 198.50 -"), consultar(cnt, PAGADO));
        // installment 5 (running since 2026-12-15) accrues 2 of its 30 days of 4.00; 2 to 4, due, close their whole interest
        assertEquals(Arrays.asList("9801 D COL 2 5 0.27 ACC", "9801 C CON 610 5 0.27 -", "9801 D COL 2 2 10.00 ACC",
                "9801 C CON 610 2 10.00 -", "9801 D COL 2 3 8.00 ACC", "9801 C CON 610 3 8.00 -",
                "9801 D COL 2 4 6.00 ACC", "9801 C CON 610 4 6.00 -"), consultar(cnt, MOVIMIENTOS, "9801"));
        // the origin of the funds was consumed
        assertEquals(Arrays.asList("0"), consultar(cnt, "SELECT COUNT(*) FROM TCUENTASDEBITO WHERE CCUENTA = '0600000001' "
                + "AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
    }

    /** The payment keeps the rows it replaces, so that the reversal (as ReversoColocaciones' main runs it) reopens them. */
    @Test
    public void elReversoDelPagoDevuelveLasCuotas() throws Exception {
        Connect cnt = abrir();
        assertEquals("0", cobrar(cnt, "213.50", "").getValor("COD", MensajeXml.RESPUESTA));
        // The reversal is given the payment's message number 777 and uses R777 as its own.
        new ReversoColocaciones("777", "R777", new Cuenta(2, "0600000001", false, cnt), cnt).RegenerarCuentaCuotas();
        // the 18 installment components, paid as shipped (installment 1, 50.00 of 3's capital)
        assertEquals(Arrays.asList("18 263.50"), consultar(cnt, "SELECT COUNT(*) || ' ' || to_char(SUM(VALORPAGADO), 'FM990.00') FROM "
                + "TCUENTACUOTAS WHERE CCUENTA = '0600000001' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
    }

    @Test
    public void elAbonoACapitalPagaDesdeLaUltimaCuota() throws Exception {
        Connect cnt = abrir();
        assertEquals("0", cobrar(cnt, "213.50", "CAP").getValor("COD", MensajeXml.RESPUESTA));
        // From the last installment back: 6 takes its full 200.00 and gets a payment date, then 5
        // takes the remaining 213.50 − 200.00 = 13.50.
        assertEquals(Arrays.asList("5 COL 1 13.50 -", "6 COL 1 200.00 2026-12-17"), consultar(cnt, PAGADO));
        assertEquals(Arrays.asList("15.00"), consultar(cnt, "SELECT MONTOPENDIENTE FROM TCUENTASPORCOBRAR WHERE CCUENTA = "
                + "'0600000001' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
        // A capital payment posts no accrual.
        assertEquals(Arrays.asList(), consultar(cnt, MOVIMIENTOS, "9801"));
    }

    @Test
    public void enElOrdenDelProductoLasCuotasPuedenIrAntesQueLasCuentasPorCobrar() throws Exception {
        Connect cnt = abrir();
        // The flag is set to '0' for product 06/01/001 only, the product of this loan in this
        // test.
        cnt.getConnection().createStatement().executeUpdate("UPDATE TPRODUCTOCOLOCACIONES SET PRIMEROCUENTASXCOBRAR = '0' "
                + "WHERE CSUBSISTEMA = '06' AND CGRUPOPRODUCTO = '01' AND CPRODUCTO = '001'");
        assertEquals("0", cobrar(cnt, "213.50", "PR").getValor("COD", MensajeXml.RESPUESTA));
        // the installments take it all (installment 3 had 50.00 of its capital paid), the receivable nothing
        assertEquals(Arrays.asList("2 COL 1 200.00 2026-12-17", "2 COL 2 10.00 2026-12-17", "2 SEG 1 1.50 2026-12-17",
                "3 COL 1 52.00 -"), consultar(cnt, PAGADO));
        assertEquals(Arrays.asList("15.00"), consultar(cnt, "SELECT MONTOPENDIENTE FROM TCUENTASPORCOBRAR WHERE CCUENTA = "
                + "'0600000001' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
    }

    /** Back to current: the loan in order pays all it owed overdue. */
    @Test
    public void elPrestamoEnOrdenQuePagaLoVencidoVuelveAVigente() throws Exception {
        Connect cnt = abrir();
        // The debit origins are removed and the status is forced to 004 before the payment.
        cnt.getConnection().createStatement().executeUpdate("DELETE FROM TCUENTASDEBITO WHERE CCUENTA = '0600000001'");
        cnt.getConnection().createStatement().executeUpdate("UPDATE TCUENTA SET CESTATUSCUENTA = '004' WHERE CCUENTA = '0600000001'");
        assertEquals("0", cobrar(cnt, "593.50", "").getValor("COD", MensajeXml.RESPUESTA));
        // The payment closes the 004 row and opens a current one with 003.
        assertEquals(Arrays.asList("003"), consultar(cnt, "SELECT CESTATUSCUENTA FROM TCUENTA WHERE CCUENTA = '0600000001' "
                + "AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
        assertEquals(Arrays.asList("004"), consultar(cnt, "SELECT CESTATUSCUENTA FROM TCUENTA WHERE CCUENTA = '0600000001' "
                + "AND FHASTA < TIMESTAMP '2999-12-31 00:00:00'"));
        // what installment 5 accrued in order is taken back (9804) and returned as current (06/0574)
        assertEquals(Arrays.asList("9804 D CON 611 5 0.27 -", "9804 C COL 2 5 0.27 ACC"), consultar(cnt, MOVIMIENTOS, "9804"));
        // The same 0.27 reversed by 9804 is posted again from CON 611 to CON 253.
        assertEquals(Arrays.asList("0574 D CON 611 5 0.27 -", "0574 C CON 253 5 0.27 -"), consultar(cnt, MOVIMIENTOS, "0574"));
        // the capital still owed (installments 5 and 6) comes back to current (9840) with its band's rating
        assertEquals(Arrays.asList("9840 D COL 1 5 200.00 SAL", "9840 C COL 1 5 200.00 SAL", "9840 D COL 1 6 200.00 SAL",
                "9840 C COL 1 6 200.00 SAL"), consultar(cnt, MOVIMIENTOS, "9840"));
        assertEquals(Arrays.asList("5 A 003", "6 A 003"), consultar(cnt, "SELECT SUBCUENTA || ' ' || CALIFICACIONCLIENTE || ' ' "
                + "|| CESTATUSCUENTA FROM TTRANSACCIONSALDOS WHERE CCUENTA = '0600000001' AND CTRANSACCION = '9840' "
                + "AND FCONTABLEHASTA = DATE '2999-12-31' ORDER BY SUBCUENTA"));
    }

    /** In the product's order too, what installment 5 accrued in order is taken back and returned as current. */
    @Test
    public void enElOrdenDelProductoElPrestamoQueVuelveAVigenteDevuelveLaProvisionEnOrden() throws Exception {
        Connect cnt = abrir();
        cnt.getConnection().createStatement().executeUpdate("DELETE FROM TCUENTASDEBITO WHERE CCUENTA = '0600000001'");
        cnt.getConnection().createStatement().executeUpdate("UPDATE TCUENTA SET CESTATUSCUENTA = '004' WHERE CCUENTA = '0600000001'");
        assertEquals("0", cobrar(cnt, "593.50", "PR").getValor("COD", MensajeXml.RESPUESTA));
        // Only the 0574 posting is checked in this order.
        assertEquals(Arrays.asList("0574 D CON 611 5 0.27 -", "0574 C CON 253 5 0.27 -"), consultar(cnt, MOVIMIENTOS, "0574"));
    }

    @Test
    public void sinTransaccionDeRegresoElPrestamoEnOrdenNoVuelveAVigente() throws Exception {
        Connect cnt = abrir();
        cnt.getConnection().createStatement().executeUpdate("DELETE FROM TCUENTASDEBITO WHERE CCUENTA = '0600000001'");
        cnt.getConnection().createStatement().executeUpdate("UPDATE TCUENTA SET CESTATUSCUENTA = '004' WHERE CCUENTA = '0600000001'");
        // Removing the return transaction of term code 9 makes the payment answer 130039.
        cnt.getConnection().createStatement().executeUpdate("UPDATE TPRODUCTOCODIGOSPLAZO SET CTRANSACCION_REGRESO = NULL "
                + "WHERE CCODIGOPLAZO = '9'");
        // Committed so that the setup is still in place if the failed request rolls back its work.
        cnt.getConnection().commit();
        assertEquals("130039", cobrar(cnt, "593.50", "").getValor("COD", MensajeXml.RESPUESTA));
        // The status stays 004, because the loan does not return to current.
        assertEquals(Arrays.asList("004"), consultar(cnt, "SELECT CESTATUSCUENTA FROM TCUENTA WHERE CCUENTA = '0600000001' "
                + "AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
    }

    @Test
    public void unPrestamoSinEventoOSinComponenteNoCobraNada() throws Exception {
        Connect cnt = abrir();
        // a cancelled loan (006) has no collection events
        cnt.getConnection().createStatement().executeUpdate("UPDATE TCUENTA SET CESTATUSCUENTA = '006' WHERE CCUENTA = '0600000001'");
        // Status 006 makes the payment answer 120134.
        assertEquals("120134", cobrar(cnt, "213.50", "").getValor("COD", MensajeXml.RESPUESTA));
        cnt.getConnection().createStatement().executeUpdate("UPDATE TCUENTA SET CESTATUSCUENTA = '003' WHERE CCUENTA = '0600000001'");
        // the interest of installment 2 has no component in 06/9800
        cnt.getConnection().createStatement().executeUpdate("DELETE FROM TTRANSACCIONCOMPONENTES WHERE CTRANSACCION = '9800' "
                + "AND SCOMPONENTE = 2");
        // The commit keeps the restored status and the removed component through the failing
        // payment.
        cnt.getConnection().commit();
        cnt.getConnection().createStatement().executeUpdate("UPDATE TCUENTASDEBITO SET MONTO = 250.00 WHERE CCUENTA = '0600000001'");
        // With the missing 9800 component the payment answers 120007.
        assertEquals("120007", cobrar(cnt, "250.00", "").getValor("COD", MensajeXml.RESPUESTA));
        // Nothing was paid and no movement was kept for message 777, so the whole payment is
        // undone.
        assertEquals(Arrays.asList(), consultar(cnt, PAGADO));
        assertEquals(Arrays.asList("0"), consultar(cnt, "SELECT COUNT(*) FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = '777'"));
    }

    /** Loans with no pledges: 0600000121 is collected (06/9807), 0600000002 (TIM) cancelled early (06/9805). */
    @Test
    public void unPrestamoSinPrendasSeCobraYSePrecancela() throws Exception {
        Connect cnt = abrir();
        assertEquals("0", enviar(cnt, peticion("CON", "06", "9807", "CAJERO1", "TER01", bloque(0, cri("68001", "0600000121")
                + cri("MONTO", "100.00") + cri("TIPOCOBRO", "")))).getValor("COD", MensajeXml.RESPUESTA));
        // Loan 0600000121 puts the 100.00 on installment 1's capital.
        assertEquals(Arrays.asList("9800 D COL 97 1 100.00 SAL", "9800 C COL 1 1 100.00 SAL"), consultar(cnt, MOVIMIENTOS, "9800"));
        // A fresh connection from abrir is used for the second loan.
        cnt = abrir();
        assertEquals("0", enviar(cnt, peticion("CON", "06", "9805", "CAJERO1", "TER01", bloque(0, cri("68001", "0600000002")
                + cri("MONTO", "1014.00") + cri("MULTA", "20.00")))).getValor("COD", MensajeXml.RESPUESTA));
        // The early cancellation with MONTO 1014.00 and MULTA 20.00 leaves loan 0600000002 with
        // status 006.
        assertEquals(Arrays.asList("006"), consultar(cnt, "SELECT CESTATUSCUENTA FROM TCUENTA WHERE CCUENTA = '0600000002' "
                + "AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
    }
}
