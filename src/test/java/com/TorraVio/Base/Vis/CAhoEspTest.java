/*
 * Drives special savings account 0400000003 through ProcMen: the credit limit check, the receipt
 * inquiry, the liquidation at the platform and at the cashier, and deposits. Requests are built
 * with PruebaCore's peticion, bloque, cri and cam, sent with enviar, and checked by the COD
 * response code. Some tests change table rows between two requests to show how the same request
 * then fails. The liquidation amounts fit together: 300.00 less 3.00 of charges leaves 297.00,
 * paid out as 100.00 by transfer, 150.00 in cash and a 47.00 cheque.
 */
package com.TorraVio.Base.Vis;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

/** Special savings account 0400000003: credit limit 04/9673, receipt 04/9674, liquidation 04/9675 (and 0348), deposit 04/9681. */
public class CAhoEspTest {

    /**
     * Leaves VAL empty and puts the value only in NVA.
     */
    private static String campo(String nombre, String valor) {
        return "<CAM><NOM>" + nombre + "</NOM><VAL></VAL><NVA>" + valor + "</NVA></CAM>";
    }

    private static String liquidacion(String trn) {
        // Used for both 9675 and 0348: the account criterion plus printer IMP01.
        return peticion("CON", "04", trn, "CAJERO1", "TER01", bloque(0, cri("732002", "0400000003") + cri("IMPR", "IMP01")));
    }

    @Test
    public void unCreditoNoPuedePasarElSaldoMaximoDelProducto() throws Exception {
        Connect cnt = abrir();
        String bloques = bloque(0, campo("CUENTACREDITO", "0400000003")) + bloque(1, campo("VALOR", "700.00"));
        // 700.00 is accepted and 700.01, one cent more, is rejected with 120127.
        assertEquals("0", enviar(cnt, peticion("CON", "04", "9673", "CAJERO1", "TER01", bloques)).getValor("COD", 3));
        assertEquals("120127", enviar(cnt, peticion("CON", "04", "9673", "CAJERO1", "TER01", bloques.replace("700.00", "700.01")))
                .getValor("COD", 3));
    }

    @Test
    public void elReciboMuestraLaLiquidacionYLosCargos() throws Exception {
        Connect cnt = abrir();
        // Block 0 names the account. Blocks 1 to 5 ask for the liquidation totals, transfer lines,
        // cash, cheque lines and charges.
        String pedido = peticion("CON", "04", "9674", "CAJERO1", "TER01", bloque(0, cri("732002", "0400000003"))
                + bloque(1, cam("CUENTANAVIDAD", "MONTO", "TOTALGASTOS", "ENTREGAR")) + bloque(2, cam("NOMBRECUENTA", "CUENTATRANS", "VALORCUENTA"))
                + bloque(3, cam("EFECTIVO")) + bloque(4, cam("NOMBREBENEFICIARIO", "CHEQUE", "NUMDOCUMENTO"))
                + bloque(5, cam("tipocargo", "componentecargo", "valorcargo")));
        MensajeXml resp = enviar(cnt, pedido);
        assertEquals("0", resp.getValor("COD", 3));
        // 300.00 less 3.00 of charges gives 297.00 to deliver.
        assertEquals(Arrays.asList("0400000003", "300.00", "3.00", "297.00"), Arrays.asList(valores(resp, 1, "CUENTANAVIDAD").get(0),
                valores(resp, 1, "MONTO").get(0), valores(resp, 1, "TOTALGASTOS").get(0), valores(resp, 1, "ENTREGAR").get(0)));
        assertEquals(Arrays.asList("MARIA LOPEZ", "0400000002", "100.00"), Arrays.asList(valores(resp, 2, "NOMBRECUENTA").get(0),
                valores(resp, 2, "CUENTATRANS").get(0), valores(resp, 2, "VALORCUENTA").get(0)));
        assertEquals(Arrays.asList("150.00"), valores(resp, 3, "EFECTIVO"));
        // 100.00 by transfer plus 150.00 in cash plus the 47.00 cheque adds up to the 297.00 to
        // deliver.
        assertEquals(Arrays.asList("ROSA VERA", "47.00", "000123"), Arrays.asList(valores(resp, 4, "NOMBREBENEFICIARIO").get(0),
                valores(resp, 4, "CHEQUE").get(0), valores(resp, 4, "NUMDOCUMENTO").get(0)));
        // The one charge is the same 3.00 as TOTALGASTOS.
        assertEquals(Arrays.asList("CAR", "35", "3.00"), Arrays.asList(valores(resp, 5, "tipocargo").get(0),
                valores(resp, 5, "componentecargo").get(0), valores(resp, 5, "valorcargo").get(0)));

        // Once the maturity is moved to 2026-12-15, the same receipt request fails with 170610.
        cnt.getConnection().createStatement().execute("UPDATE TCUENTASVISTA SET FVENCIMIENTO = DATE '2026-12-15' WHERE CCUENTA = '0400000003'");
        assertEquals("170610", enviar(cnt, pedido).getValor("COD", 3));
    }

    @Test
    public void laLiquidacionDebeCuadrarConElSaldo() throws Exception {
        Connect cnt = abrir();
        assertEquals("0", enviar(cnt, liquidacion("9675")).getValor("COD", 3));
        cnt.getConnection().createStatement().execute("UPDATE TCUENTAPAGOS SET MONTO = 140.00 WHERE CCUENTA = '0400000003' AND SCUENTAPAGO = 1");
        assertEquals("170609", enviar(cnt, liquidacion("9675")).getValor("COD", 3));
        assertEquals(Arrays.asList("002"), consultar(cnt, "SELECT CESTATUSCUENTA FROM TCUENTA WHERE CCUENTA = '0400000003'"));
    }

    @Test
    public void enCajaLaLiquidacionSePagaYLaCuentaSeCierra() throws Exception {
        Connect cnt = abrir();
        assertEquals("0", enviar(cnt, liquidacion("0348")).getValor("COD", 3));
        // One transaction is posted per part of the liquidation, each as a debit and a credit: the
        // 3.00 charge, a 1.20 expense, the 100.00 transfer, the 150.00 cash and the 47.00 cheque.
        // Only the cheque rows carry document 000123.
        assertEquals(Arrays.asList("9676 VIS D 3.00 ", "9676 CAR C 3.00 ", "9677 VIS D 1.20 ", "9677 GAS C 1.20 ", "9678 VIS D 100.00 ",
                "9678 VIS C 100.00 ", "9679 VIS D 150.00 ", "9679 CAJ C 150.00 ", "9680 VIS D 47.00 000123", "9680 CHG C 47.00 000123"),
                consultar(cnt, "SELECT CTRANSACCION || ' ' || CTIPOCOMPONENTE || ' ' || DEBITOCREDITO || ' ' || TO_CHAR(VALORMONEDACUENTA)"
                + " || ' ' || NUMERODOCUMENTO FROM TTRANSACCIONSALDOS WHERE CTRANSACCION BETWEEN '9676' AND '9680' ORDER BY CTRANSACCION,"
                + " DEBITOCREDITO DESC"));
        // Ordered by account descending, 0400000003 is left at 0.00 and 0400000002 holds 250.00.
        assertEquals(Arrays.asList("0.00", "250.00"), consultar(cnt, "SELECT SUM(SALDOMONEDACUENTA) FROM TTRANSACCIONSALDOS WHERE CCUENTA"
                + " IN ('0400000002', '0400000003') AND FCONTABLEHASTA = DATE '2999-12-31' GROUP BY CCUENTA ORDER BY CCUENTA DESC"));
        // The newest row, by FHASTA, is status 004 with reason 11, and the earlier 002 row is
        // kept.
        assertEquals(Arrays.asList("004 11", "002 "), consultar(cnt, "SELECT CESTATUSCUENTA || ' ' || CMOTIVOESTATUSCUENTA FROM TCUENTA"
                + " WHERE CCUENTA = '0400000003' ORDER BY FHASTA DESC"));
        // The printer's current document number is 123, the number of the cheque issued.
        assertEquals(Arrays.asList("123"), consultar(cnt, "SELECT NUMERODOCUMENTOACTUAL FROM TIMPRESORADOCUMENTOS"));
        // No open payment lines are left once the account is liquidated.
        assertEquals(Arrays.asList("0"), consultar(cnt, "SELECT COUNT(*) FROM TCUENTAPAGOS WHERE CCUENTA = '0400000003'"
                + " AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
    }

    @Test
    public void enLaPlataformaLaLiquidacionSeGrabaAntesDePagarse() throws Exception {
        Connect cnt = abrir();
        // The platform replaces the lines with 90.00 by transfer and 160.00 in cash, and keeps the
        // 47.00 cheque. These still add up to 297.00.
        assertEquals("0", enviar(cnt, peticion("CON", "04", "0332", "CAJERO1", "TER01",
                bloque(0, cri("732002", "0400000003") + cri("IMPR", "IMP01")) + bloque(2, campo("SECCRE", "1")
                + campo("CUENTATRANS", "0400000002") + campo("VALORCUENTA", "90.00")) + bloque(3, campo("EFECTIVO", "160.00"))
                + bloque(4, campo("SECCHEQUE", "2") + campo("NOMBREBENEFICIARIO", "ROSA VERA") + campo("CHEQUE", "47.00")
                + campo("NUMDOCUMENTO", "000123") + campo("CUENTAGERENCIA", "0900000001")))).getValor("COD", 3));
        // Selects only the debit side of the transfer, cash and cheque transactions.
        String pagos = "SELECT CTRANSACCION || ' ' || TO_CHAR(VALORMONEDACUENTA) FROM TTRANSACCIONSALDOS WHERE CTRANSACCION"
                + " IN ('9678', '9679', '9680') AND DEBITOCREDITO = 'D' ORDER BY 1";
        // the payment is left to the cashier (04/0348)
        assertEquals(Arrays.asList(), consultar(cnt, pagos));
        // The cashier then pays with the amounts the platform saved.
        assertEquals("0", enviar(cnt, liquidacion("0348")).getValor("COD", 3));
        assertEquals(Arrays.asList("9678 90.00", "9679 160.00", "9680 47.00"), consultar(cnt, pagos));
        // the lines replaced are kept as history
        assertEquals(Arrays.asList("100.00", "90.00"), consultar(cnt, "SELECT MONTO FROM TCUENTASCREDITO WHERE CCUENTA = '0400000003' ORDER BY FDESDE"));
        assertEquals(Arrays.asList("150.00", "160.00", "47.00", "47.00"), consultar(cnt, "SELECT MONTO FROM TCUENTAPAGOS WHERE CCUENTA ="
                + " '0400000003' ORDER BY SCUENTAPAGO, FDESDE"));
    }

    @Test
    public void unDepositoEnAhorroEspecialLlevaSuVencimiento() throws Exception {
        Connect cnt = abrir();
        // movimiento leaves the first account empty and credits the second. Only the deposit into
        // the special account gets a maturity date on its credit row.
        assertEquals("0", enviar(cnt, financiero("M1", "9681", "0", "", movimiento("", "0400000003", "50.00"))).getValor("COD", 3));
        assertEquals("0", enviar(cnt, financiero("M2", "9681", "0", "", movimiento("", "0400000001", "50.00"))).getValor("COD", 3));
        assertEquals(Arrays.asList("M1 0400000003 2027-12-15", "M2 0400000001 "), consultar(cnt, "SELECT NUMEROMENSAJE || ' ' || CCUENTA"
                + " || ' ' || TO_CHAR(FVENCIMIENTO, 'yyyy-mm-dd') FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE IN ('M1', 'M2')"
                + " AND DEBITOCREDITO = 'C' ORDER BY 1"));
    }
}
