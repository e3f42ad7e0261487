/*
 * Tests opening a term deposit through 05/9830 (cash plus debit accounts), 05/9831 (debit accounts
 * only) and 05/9832 (asset deposit), and reversing 05/9830. Each test takes a connection from
 * abrir and may first change fixture rows with direct SQL. It then sends requests built from nva
 * fields and reads back TTRANSACCIONSALDOS and the deposit's collection, debit and credit rows.
 * Postings made by a request are found through message number 777.
 */
package com.TorraVio.Base.Pla;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.bloque;
import static com.TorraVio.PruebaCore.consultar;
import static com.TorraVio.PruebaCore.enviar;
import static com.TorraVio.PruebaCore.peticion;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.util.Arrays;
import org.junit.Test;

/** Opening term deposits (DepApePl) through ProcMen. */
public class DepApePlTest {

    /**
     * Appended to a WHERE clause, this keeps only current rows, those whose FHASTA is the
     * open-ended 2999-12-31 timestamp; expired rows are excluded.
     */
    private static final String VIGENTE = " AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'";

    /**
     * 05/9830 opens 0500000003 (1000.00: 600.00 cash, 400.00 from 0400000001): the principal and
     * the provision on the account, cash and savings debit, the debit row described with the
     * component and the term account; the collection and debit rows are expired. A cash amount
     * other than the deposit's is refused (111014).
     */
    @Test
    public void aperturaDePlazo() throws Exception {
        Connect cnt = abrir();
        MensajeXml r = enviar(cnt, peticion("CON", "05", "9830", "CAJERO1", "TER01",
                bloque(0, nva("78002", "0500000003") + nva("MONTOEFECTIVO", "500"))));
        // The first argument is the failure message, so a wrong code is reported together with the
        // response's DSC text.
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "111014", r.getValor("COD", MensajeXml.RESPUESTA));
        r = enviar(cnt, peticion("CON", "05", "9830", "CAJERO1", "TER01",
                bloque(0, nva("78002", "0500000003") + nva("MONTOEFECTIVO", "600"))));
        // An accepted opening answers 111006 rather than "0".
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "111006", r.getValor("COD", MensajeXml.RESPUESTA));
        // ORDER BY 1 sorts the joined strings, putting 9760 before 9833. CAST AS INT drops
        // decimals, so the provision shows as 2 and the principal as 1000.
        assertEquals(Arrays.asList("05 9760 PLA2 2", "05 9833 PLA1 1000"), consultar(cnt, "SELECT CSUBSISTEMA_TRANSACCION || ' ' || CTRANSACCION"
                + " || ' ' || CTIPOCOMPONENTE || CCOMPONENTECODIGO || ' ' || CAST(VALORMONEDACUENTA AS INT) FROM TTRANSACCIONSALDOS WHERE CCUENTA = ?"
                + " AND NUMEROMENSAJE = '777' ORDER BY 1", "0500000003"));
        // The 400.00 debit leaves 100.00 on the savings account's current VIS balance.
        assertEquals(Arrays.asList("100.00"), consultar(cnt, "SELECT SALDOMONEDACUENTA FROM TTRANSACCIONSALDOS WHERE CCUENTA = ?"
                + " AND FCONTABLEHASTA = DATE '2999-12-31' AND CTIPOCOMPONENTE = 'VIS'", "0400000001"));
        assertEquals(Arrays.asList("DEBITO APERTURA PLAZO FIJO 0500000003"), consultar(cnt, "SELECT DESCRIPCIONADICIONAL FROM TTRANSACCIONSALDOS"
                + " WHERE CCUENTA = ? AND NUMEROMENSAJE = '777'", "0400000001"));
        // The two counts are added, so "0" means the deposit has no current collection rows and no
        // current debit rows.
        assertEquals(Arrays.asList("0"), consultar(cnt, "SELECT (SELECT COUNT(*) FROM TCUENTACOBROS WHERE CCUENTA = ?" + VIGENTE
                + ") + (SELECT COUNT(*) FROM TCUENTASDEBITO WHERE CCUENTA = '0500000003'" + VIGENTE + ") FROM DUAL", "0500000003"));
    }

    /**
     * With interest paid in advance, the opening moves the interest to maturity (1000.00 at 4.5 %,
     * 178 days of 360/360: 22.25) to transit and credits it to 0400000002; with no account to
     * credit it goes to the ledger (CON 508) when CANCELACIONCONTABLE is 1, else the opening fails.
     */
    @Test
    public void aperturaConInteresAnticipado() throws Exception {
        Connect cnt = abrir();
        // This flags interest in advance for every plazo product of subsystem 05, not only this
        // deposit.
        cnt.getConnection().createStatement().executeUpdate("UPDATE TPRODUCTOCAPTACIONESPLAZO SET TASAANTICIPADA = '1' WHERE CSUBSISTEMA = '05'");
        MensajeXml r = enviar(cnt, peticion("CON", "05", "9830", "CAJERO1", "TER01",
                bloque(0, nva("78002", "0500000003") + nva("MONTOEFECTIVO", "600"))));
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "111006", r.getValor("COD", MensajeXml.RESPUESTA));
        // 150.00 plus the advance interest: 1000.00 × 4.5 % × 178 / 360 = 22.25, giving 172.25.
        assertEquals(Arrays.asList("172.25"), consultar(cnt, "SELECT SALDOMONEDACUENTA FROM TTRANSACCIONSALDOS WHERE CCUENTA = ?"
                + " AND FCONTABLEHASTA = DATE '2999-12-31' AND CTIPOCOMPONENTE = 'VIS'", "0400000002"));
        // Second scenario: the flag is set again on this connection, and the deposit's accounts to
        // credit are deleted, so the interest has nowhere to go.
        cnt = abrir();
        cnt.getConnection().createStatement().executeUpdate("UPDATE TPRODUCTOCAPTACIONESPLAZO SET TASAANTICIPADA = '1' WHERE CSUBSISTEMA = '05'");
        cnt.getConnection().createStatement().executeUpdate("DELETE FROM TCUENTASAACREDITAR WHERE CCUENTA = '0500000003'");
        String pedido = peticion("CON", "05", "9830", "CAJERO1", "TER01", bloque(0, nva("78002", "0500000003") + nva("MONTOEFECTIVO", "600")));
        // With CANCELACIONCONTABLE not yet set, the same opening now fails with 999999.
        assertEquals("999999", enviar(cnt, pedido).getValor("COD", MensajeXml.RESPUESTA));
        cnt.getConnection().createStatement().executeUpdate("UPDATE TCUENTAPLAZO SET CANCELACIONCONTABLE = '1' WHERE CCUENTA = '0500000003'");
        // The request is resent after ledger cancellation is enabled. Its response is not checked;
        // only the 22.25 posted by 9839 to CON 508 is.
        enviar(cnt, pedido);
        assertEquals(Arrays.asList("22.25"), consultar(cnt, "SELECT VALORMONEDACUENTA FROM TTRANSACCIONSALDOS WHERE CTRANSACCION = ?"
                + " AND CTIPOCOMPONENTE = 'CON' AND CCOMPONENTECODIGO = 508", "9839"));
    }

    /**
     * 05/9831 opens from the debit accounts only: nothing while the deposit has collection rows;
     * without them, the principal (here 400.00, all of it debited from 0400000001).
     */
    @Test
    public void aperturaDesdeCuentas() throws Exception {
        Connect cnt = abrir();
        // Principal movements are the PLA component 1 rows of the deposit.
        String principal = "SELECT VALORMONEDACUENTA FROM TTRANSACCIONSALDOS WHERE CCUENTA = ? AND CTIPOCOMPONENTE = 'PLA'"
                + " AND CCOMPONENTECODIGO = 1";
        String pedido = peticion("CON", "05", "9831", "CAJERO1", "TER01", bloque(0, nva("78002", "0500000003")));
        // The first attempt runs while collection rows are still current, so no principal may be
        // posted.
        enviar(cnt, pedido);
        assertEquals(Arrays.asList(), consultar(cnt, principal, "0500000003"));
        // Moving FHASTA off the open date expires the collection rows. MONTO 400 makes the
        // principal equal to the single debit from 0400000001.
        cnt.getConnection().createStatement().executeUpdate("UPDATE TCUENTACOBROS SET FHASTA = TIMESTAMP '2026-12-17 09:30:00' WHERE CCUENTA = '0500000003'");
        cnt.getConnection().createStatement().executeUpdate("UPDATE TCUENTAPLAZO SET MONTO = 400 WHERE CCUENTA = '0500000003'");
        enviar(cnt, pedido);
        // The posted value compares as "400" here, while the savings account again ends at 100.00.
        assertEquals(Arrays.asList("400"), consultar(cnt, principal, "0500000003"));
        assertEquals(Arrays.asList("100.00"), consultar(cnt, "SELECT SALDOMONEDACUENTA FROM TTRANSACCIONSALDOS WHERE CCUENTA = ?"
                + " AND FCONTABLEHASTA = DATE '2999-12-31' AND CTIPOCOMPONENTE = 'VIS'", "0400000001"));
    }

    /**
     * 05/9832 opens 0500000003 as an asset deposit: its credit row pays 1000.00 into 0400000002,
     * the row is expired, and the accrued interest is written without touching balances (its CON 507
     * accrual on the deposit's account, where 05/9845 finds it).
     */
    @Test
    public void aperturaDePlazoActivo() throws Exception {
        Connect cnt = abrir();
        MensajeXml r = enviar(cnt, peticion("CON", "05", "9832", "CAJERO1", "TER01",
                bloque(0, nva("78002", "0500000003") + nva("79003", "0400000002") + nva("MONTOCUENTA", "1000"))));
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "111006", r.getValor("COD", MensajeXml.RESPUESTA));
        // 0400000002 receives the 1000.00 principal on top of 150.00, giving 1150.00.
        assertEquals(Arrays.asList("1150.00"), consultar(cnt, "SELECT SALDOMONEDACUENTA FROM TTRANSACCIONSALDOS WHERE CCUENTA = ?"
                + " AND FCONTABLEHASTA = DATE '2999-12-31' AND CTIPOCOMPONENTE = 'VIS'", "0400000002"));
        // The interest component (PLA 2) is posted under transaction 9838.
        assertEquals(Arrays.asList("9838"), consultar(cnt, "SELECT CTRANSACCION FROM TTRANSACCIONSALDOS WHERE CCUENTA = ?"
                + " AND CTIPOCOMPONENTE = 'PLA' AND CCOMPONENTECODIGO = 2", "0500000003"));
        // The CON 507 accrual row is written with balance category ACC.
        assertEquals(Arrays.asList("9838 ACC"), consultar(cnt, "SELECT CTRANSACCION || ' ' || CTIPOSALDOCATEGORIA FROM TTRANSACCIONSALDOS"
                + " WHERE CCUENTA = ? AND CTIPOCOMPONENTE = 'CON' AND CCOMPONENTECODIGO = 507", "0500000003"));
        // An empty result confirms the credit row that paid the principal is no longer current.
        assertEquals(Arrays.asList(), consultar(cnt, "SELECT CCUENTA FROM TCUENTASCREDITO WHERE CCUENTA = ?" + VIGENTE, "0500000003"));
    }

    /**
     * Reversal of 05/9830: the account is found by its installments carrying the opening's message
     * number, and its collection and debit rows are current again.
     */
    @Test
    public void reversoDeApertura() throws Exception {
        Connect cnt = abrir();
        // The opening runs first. The inserted installment then carries message 777, which is how
        // the reversal finds account 0500000003.
        enviar(cnt, peticion("CON", "05", "9830", "CAJERO1", "TER01", bloque(0, nva("78002", "0500000003") + nva("MONTOEFECTIVO", "600"))));
        cnt.getConnection().createStatement().executeUpdate("INSERT INTO TCUENTACUOTAS (CPERSONA_COMPANIA, CCUENTA, NUMEROCUOTA,"
                + " CTIPOCOMPONENTE, CCOMPONENTECODIGO, FHASTA, FVENCIMIENTO, CMONEDA, VALOR, NUMEROMENSAJE) VALUES (2, '0500000003', 1, 'PLA', 1,"
                + " TIMESTAMP '2999-12-31 00:00:00', DATE '2027-06-15', 'USD', 1000.00, '777')");
        // The reversal sends an empty block and rewrites the header with a string replace, so it
        // depends on peticion emitting exactly "<REV>0</REV>".
        MensajeXml r = enviar(cnt, peticion("CON", "05", "9830", "CAJERO1", "TER01", "").replace("<REV>0</REV>", "<REV>1</REV><NMR>777</NMR>"));
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "0", r.getValor("COD", MensajeXml.RESPUESTA));
        // The join pairs current collection and debit rows of the deposit; one restored pair is
        // expected: 600.00 cash and 400.00 from 0400000001.
        assertEquals(Arrays.asList("EFE 600.00 0400000001 400.00"), consultar(cnt, "SELECT c.CFORMAPAGO || ' ' || c.MONTO || ' ' || d.CCUENTA_DEBITO"
                + " || ' ' || d.MONTO FROM TCUENTACOBROS c, TCUENTASDEBITO d WHERE c.CCUENTA = ? AND d.CCUENTA = c.CCUENTA"
                + " AND c.FHASTA = TIMESTAMP '2999-12-31 00:00:00' AND d.FHASTA = c.FHASTA", "0500000003"));
    }

    /**
     * VAL is always left empty, so each field carries only a new value, as in a fresh request.
     */
    private static String nva(String codigo, String valor) {
        return "<CAM><NOM>" + codigo + "</NOM><VAL></VAL><NVA>" + valor + "</NVA></CAM>";
    }
}
