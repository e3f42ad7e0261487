/*
 * Builds OrigenFondo for loan 0600000001 and runs contabilizarOrigenesDeFondos. The run posts each
 * payment source, the savings debit and a cash collection, to the loan and sums them in
 * getTotalDebitos. SALDO and encabezado are package-visible so DestinoFondoTest reads balances and
 * builds its header the same way.
 */
package com.TorraVio.Base.Col;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.consultar;
import static com.TorraVio.PruebaCore.peticion;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.xml.Parser.ParserMensaje;
import java.util.Arrays;
import org.junit.Test;

/** OrigenFondo: the funds of a payment of loan 0600000001 taken from where they come. */
public class OrigenFondoTest {

    /**
     * Current balance of one account and balance type, bound in that order. The far FCONTABLEHASTA
     * selects the open row.
     */
    static final String SALDO = "SELECT SALDOMONEDACUENTA FROM TTRANSACCIONSALDOS WHERE CCUENTA = ? AND CTIPOSALDO = ? "
            + "AND FCONTABLEHASTA = DATE '2999-12-31'";

    /**
     * A 06/0500 financial request with an empty body, parsed so MensEnc can read its header.
     */
    static MensEnc encabezado(Connect cnt) throws Exception {
        return new MensEnc(ParserMensaje.ParseString(peticion("FIN", "06", "0500", "CAJERO1", "TER01", "")), cnt);
    }

    private static OrigenFondo origen(Connect cnt) throws Exception {
        Cuenta prestamo = new Cuenta(2, "0600000001", cnt);
        return new OrigenFondo(prestamo, prestamo.getCuentaColocaciones(), encabezado(cnt), new SecTrans(), cnt);
    }

    @Test
    public void debitaLasCuentasYCobraElEfectivo() throws Exception {
        Connect cnt = abrir();
        // 50.00 in cash besides the 213.50 debited from savings 0400000001; the commission's cheque has no event
        cnt.getConnection().createStatement().executeUpdate("INSERT INTO TCUENTACOBROS (CPERSONA_COMPANIA, CCUENTA, SCUENTACOBRO, "
                + "FHASTA, CFORMAPAGO, CMONEDA, MONTO) VALUES (2, '0600000001', 2, TIMESTAMP '2999-12-31 00:00:00', 'EFE', 'USD', 50.00)");
        OrigenFondo o = origen(cnt);
        o.contabilizarOrigenesDeFondos();
        // 213.50 + 50.00 = 263.50.
        assertEquals("263.50", o.getTotalDebitos().toPlainString());
        // 286.50 + 213.50 = 500.00 before the debit, the same start DestinoFondoTest credits
        // 700.00 onto.
        assertEquals(Arrays.asList("286.50"), consultar(cnt, SALDO, "0400000001", "NOR"));
        // The loan's VRA balance takes the full 263.50.
        assertEquals(Arrays.asList("263.50"), consultar(cnt, SALDO, "0600000001", "VRA"));
        // 9730 carries the savings debit and 9731 the cash. Cash has no account, shown as -.
        assertEquals(Arrays.asList(
                "9730 D VIS 0400000001 213.50 DEBITO PARA PAGO DEL PRESTAMO: 0600000001",
                "9730 C COL 0600000001 213.50 DEBITO PARA PAGO DEL PRESTAMO: 0600000001",
                "9731 D CAJ - 50.00 PAGO EN EFECTIVO DEL PRESTAMO: 0600000001",
                "9731 C COL 0600000001 50.00 PAGO EN EFECTIVO DEL PRESTAMO: 0600000001"),
                consultar(cnt, "SELECT CTRANSACCION || ' ' || DEBITOCREDITO || ' ' || CTIPOCOMPONENTE || ' ' || NVL(CCUENTA, '-') || ' ' "
                        + "|| VALORMONEDAOFICIAL || ' ' || DESCRIPCIONADICIONAL FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = '777' "
                        + "ORDER BY STRANSACCION"));
    }

    @Test
    public void laCuentaSinFondosDetieneElPago() throws Exception {
        Connect cnt = abrir();
        // A debit of 600.00 exceeds the 500.00 on savings 0400000001, so the payment fails with
        // 100021.
        cnt.getConnection().createStatement().executeUpdate("UPDATE TCUENTASDEBITO SET MONTO = 600.00 WHERE CCUENTA = '0600000001'");
        OrigenFondo o = origen(cnt);
        try {
            o.contabilizarOrigenesDeFondos();
            fail();
        } catch (FitException e) {
            assertEquals(100021, e.getErrorCode());
        }
        // The total reads 0 after the failed run.
        assertEquals("0", o.getTotalDebitos().toPlainString());
    }
}
