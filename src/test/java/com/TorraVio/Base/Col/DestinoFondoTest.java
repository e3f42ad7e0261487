/*
 * Builds DestinoFondo for loan 0600000001 with the header OrigenFondoTest builds, and drives its
 * steps directly. It then checks balances, the printer's document counter and the transaction rows
 * written under message 777. The error helper runs a step that must fail and returns its
 * FitException code. The second test retags the credit and cheque rows to show the insurance
 * variants pay only rows of the current message. It then sets the loan to status 004 to get each
 * step's own error.
 */
package com.TorraVio.Base.Col;

import static com.TorraVio.Base.Col.OrigenFondoTest.SALDO;
import static com.TorraVio.Base.Col.OrigenFondoTest.encabezado;
import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.consultar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import java.util.Arrays;
import org.junit.Test;

/** DestinoFondo: the disbursement of loan 0600000001 credited to its accounts and paid by cheque. */
public class DestinoFondoTest {

    /**
     * Current document number of printer IMP01; a cheque paid from it takes the next number.
     */
    private static final String IMPRESORA = "SELECT NUMERODOCUMENTOACTUAL FROM TIMPRESORADOCUMENTOS WHERE CIMPRESORA = 'IMP01'";

    /**
     * A separate interface is needed because Runnable cannot throw the checked exceptions these
     * steps declare.
     */
    private interface Paso {
        void ejecutar() throws Exception;
    }

    /**
     * Returns the code of the FitException the step throws. fail() ends the test if nothing is
     * thrown, and the return after it is never reached but Java requires it.
     */
    private static int error(Paso p) throws Exception {
        try {
            p.ejecutar();
        } catch (FitException e) {
            return e.getErrorCode();
        }
        fail();
        return 0;
    }

    private static void dml(Connect cnt, String sql) throws Exception {
        cnt.getConnection().createStatement().executeUpdate(sql);
    }

    private static DestinoFondo destino(Connect cnt, Cuenta prestamo) throws Exception {
        // The loan data passed second comes from the same Cuenta, so both arguments describe one
        // loan.
        return new DestinoFondo(prestamo, prestamo.getCuentaColocaciones(), encabezado(cnt), new SecTrans(), cnt);
    }

    @Test
    public void acreditaLasCuentasYPagaConChequeDeLaImpresora() throws Exception {
        Connect cnt = abrir();
        DestinoFondo d = destino(cnt, new Cuenta(2, "0600000001", cnt));
        // Credits 700.00 to savings 0400000001, which then reads 1200.00.
        d.procesaCuentasAAcreditar();
        assertEquals(Arrays.asList("1200.00"), consultar(cnt, SALDO, "0400000001", "NOR"));
        // cheque 457 is not among the numbers of printer IMP01 (100 to 199); without a number it takes the next one
        assertEquals(120177, error(() -> d.procesaPagoCheques("OPER")));
        // Clearing the stored cheque number lets the payment take the printer's next number.
        dml(cnt, "UPDATE TCUENTAPAGOS SET NUMERODOCUMENTO = NULL WHERE CCUENTA = '0600000001'");
        d.procesaPagoCheques("OPER");
        // The counter moves from 122 to 123: the cheque used the next number.
        assertEquals(Arrays.asList("123"), consultar(cnt, IMPRESORA));
        // Each movement posts a debit and a credit under one transaction code: 9734 for the 700.00
        // credited, 9735 for the 200.00 cheque to MARIA LOPEZ.
        assertEquals(Arrays.asList(
                "9734 D CON 0600000001 700.00 - DESEMBOLSO DEL PRESTAMO: 0600000001",
                "9734 C VIS 0400000001 700.00 - DESEMBOLSO DEL PRESTAMO: 0600000001",
                "9735 D CON - 200.00 123 MARIA LOPEZ",
                "9735 C CHG 0900000001 200.00 123 MARIA LOPEZ"),
                consultar(cnt, "SELECT CTRANSACCION || ' ' || DEBITOCREDITO || ' ' || CTIPOCOMPONENTE || ' ' || NVL(CCUENTA, '-') || ' ' "
                        + "|| VALORMONEDAOFICIAL || ' ' || NVL(NUMERODOCUMENTO, '-') || ' ' || NVL(NOMBREBENEFICIARIO, DESCRIPCIONADICIONAL) "
                        + "FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = '777' ORDER BY STRANSACCION"));
    }

    @Test
    public void elSeguroPagaLoDeSuMensajeYSinEventosNoHayDestino() throws Exception {
        Connect cnt = abrir();
        // the credit was written by this message (777), the cheque by another
        dml(cnt, "UPDATE TCUENTASCREDITO SET NUMEROMENSAJE = '777' WHERE CCUENTA = '0600000001'");
        dml(cnt, "UPDATE TCUENTAPAGOS SET NUMEROMENSAJE = 'OTRO' WHERE CCUENTA = '0600000001'");
        Cuenta prestamo = new Cuenta(2, "0600000001", cnt);
        DestinoFondo d = destino(cnt, prestamo);
        // Only the credit carries message 777, so it is paid. The cheque is tagged OTRO and is
        // skipped.
        d.procesaCuentasAAcreditarParaSeguro();
        d.procesaPagoChequesSeguro("OPER");
        assertEquals(Arrays.asList("1200.00"), consultar(cnt, SALDO, "0400000001", "NOR"));
        // The counter is still 122, so no cheque number was taken.
        assertEquals(Arrays.asList("122"), consultar(cnt, IMPRESORA));
        // a cancelled loan has no events
        prestamo.setCestatuscuenta("004");
        // Status 004 is set on the Cuenta the DestinoFondo was built with, and each of the four
        // steps then fails with its own code.
        assertEquals(120167, error(d::procesaCuentasAAcreditar));
        assertEquals(120168, error(d::procesaCuentasAAcreditarParaSeguro));
        assertEquals(120170, error(() -> d.procesaPagoCheques("OPER")));
        assertEquals(120169, error(() -> d.procesaPagoChequesSeguro("OPER")));
    }
}
