package com.TorraVio.Base.Linea;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

/** 06/9780: disbursements of loan 0600000091 drawn on credit line 0600000090 (1000.00 in all). */
public class DesLineaTest {

    /**
     * Fields go as name and value pairs without NVA; the due date gets a zero time appended and
     * only the response code is returned.
     */
    private static String desembolsar(Connect cnt, String monto, String fven) throws Exception {
        String campos = "";
        String[][] v = {{"CPERSONA", "2001"}, {"CCUENTA", "0600000091"}, {"MONTO", monto}, {"CCUENTALINEA", "0600000090"},
                {"TIPODOCUMENTO", "EFE"}, {"MONTOINICIAL", "1000"}, {"FVEN", fven + " 00:00:00"}};
        for (String[] c : v) campos += "<CAM><NOM>" + c[0] + "</NOM><VAL>" + c[1] + "</VAL></CAM>";
        return enviar(cnt, peticion("CON", "06", "9780", "CAJERO1", "TER01", bloque(0, campos))).getValor("COD", MensajeXml.RESPUESTA);
    }

    /**
     * Adds the filter on the current row, open to 2999-12-31, and returns the list's text, such as
     * [600], or [] when no row is current.
     */
    private static String actual(Connect cnt, String sql) throws Exception {
        return consultar(cnt, sql + " AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'").toString();
    }

    @Test
    public void desembolsosHastaElTotalGeneranLaTabla() throws Exception {
        Connect cnt = abrir();
        // the first disbursement goes to MARIA LOPEZ's savings account 0400000002 (150.00)
        cnt.getConnection().createStatement().executeUpdate("INSERT INTO TCUENTASCREDITO (CPERSONA_COMPANIA, CCUENTA,"
                + " SCUENTACREDITO, FHASTA, FDESDE, CCUENTA_CREDITO, CMONEDA, MONTO, CCONCEPTO, CFORMADESEMBOLSO, CTIPOCOMPONENTE,"
                + " CCOMPONENTECODIGO) VALUES (2, '0600000091', 1, TIMESTAMP '2999-12-31 00:00:00', NULL, '0400000002', 'USD', 600,"
                + " 'DES', 'CTAC', 'COL', 1)");
        assertEquals("0", desembolsar(cnt, "600", "2027-06-17"));
        // The 150.00 already there plus the 600 disbursed gives 750.00.
        assertEquals("[750.00]", consultar(cnt, "SELECT SALDOMONEDACUENTA FROM TTRANSACCIONSALDOS WHERE CCUENTA = '0400000002'"
                + " AND CTIPOSALDO = 'NOR' AND FCONTABLEHASTA = DATE '2999-12-31'").toString());
        // The credit-account row is expected to leave no current row once paid.
        assertEquals("[]", actual(cnt, "SELECT MONTO FROM TCUENTASCREDITO WHERE CCUENTA = '0600000091'"));
        // recorded, on the loan and on the line; the pending installment 0 holds it until the table
        assertEquals("[600]", actual(cnt, "SELECT SUM(MONTODESEMBOLSO) FROM TCUENTADESEMBOLSOS WHERE CCUENTA = '0600000091'"));
        assertEquals("[600]", actual(cnt, "SELECT MONTOUTILIZADO FROM TLINEASCREDITOOPERACIONES WHERE CCUENTA = '0600000090'"));
        assertEquals("[0 600]", actual(cnt, "SELECT NUMEROCUOTA || ' ' || VALOR FROM TCUENTACUOTAS WHERE CCUENTA = '0600000091'"));
        assertEquals("[002]", actual(cnt, "SELECT CESTATUSCUENTA FROM TCUENTA WHERE CCUENTA = '0600000091'"));

        Thread.sleep(1000); // the history rows are keyed by sysdate, to the second
        // 400 more brings the total to 600 + 400 = 1000, the initial amount, after which the
        // checks below expect the loan complete.
        assertEquals("0", desembolsar(cnt, "400", "2027-06-17"));
        assertEquals("[1000 PRO]", actual(cnt, "SELECT MONTOPRESTAMO || ' ' || CORIGENFONDOS FROM TCUENTACOLOCACIONES WHERE CCUENTA = '0600000091'"));
        assertEquals("[1000]", actual(cnt, "SELECT MONTOUTILIZADO FROM TLINEASCREDITOOPERACIONES WHERE CCUENTA = '0600000090'"));
        // all disbursed: loan and line disbursed, the loan operative, and its 6 installments repay 1000.00
        assertEquals("[003 NOR, 003 NOR]", actual(cnt, "SELECT CESTATUSCUENTA || ' ' || CCONDICIONOPERATIVA FROM TCUENTA"
                + " WHERE CCUENTA IN ('0600000090', '0600000091')"));
        // NUMEROCUOTA > 0 leaves out installment 0, so only the six repayment installments are
        // summed, to 1000.00.
        assertEquals("[6 1000.00]", actual(cnt, "SELECT COUNT(*) || ' ' || SUM(VALOR) FROM TCUENTACUOTAS WHERE CCUENTA = '0600000091'"
                + " AND NUMEROCUOTA > 0 AND CTIPOCOMPONENTE = 'COL' AND CCOMPONENTECODIGO = 1"));
        // and the loan's capital is the amount disbursed, on the installments' sub-accounts (06/9700)
        assertEquals("[6 1000.00]", consultar(cnt, "SELECT COUNT(*) || ' ' || SUM(SALDOMONEDACUENTA) FROM TTRANSACCIONSALDOS WHERE"
                + " CCUENTA = '0600000091' AND CTIPOCOMPONENTE = 'COL' AND CCOMPONENTECODIGO = 1 AND FCONTABLEHASTA = DATE '2999-12-31'").toString());
        // nothing is left to disburse
        assertEquals("160007", desembolsar(cnt, "100", "2027-06-17"));
    }

    @Test
    public void montoCeroVencimientoPasadoEInteresPendienteSeRechazan() throws Exception {
        Connect cnt = abrir();
        // 160008 is expected for the zero amount and 160009 for a due date of 2026-12-16.
        assertEquals("160008", desembolsar(cnt, "0", "2027-06-17"));
        assertEquals("160009", desembolsar(cnt, "600", "2026-12-16"));
        // Neither refused request left a current disbursement row.
        assertEquals("[]", actual(cnt, "SELECT SDESEMBOLSO FROM TCUENTADESEMBOLSOS WHERE CCUENTA = '0600000091'"));
        // interest accrued on what was disbursed has to be collected before the next disbursement
        assertEquals("0", desembolsar(cnt, "600", "2027-06-17"));
        // A 5.00 balance of category ACC on the loan, open to 2999-12-31, is written directly so
        // the next disbursement finds it.
        cnt.getConnection().createStatement().executeUpdate("INSERT INTO TTRANSACCIONSALDOS (NUMEROMENSAJE, STRANSACCION,"
                + " FPARTICION, CPERSONA_COMPANIACUENTA, CCUENTA, SUBCUENTA, CMONEDA_CUENTA, CTIPOSALDOCATEGORIA, SALDOMONEDACUENTA,"
                + " FCONTABLEDESDE, FCONTABLEHASTA) VALUES ('ACC1', 1, '202612', 2, '0600000091', 0, 'USD', 'ACC', 5.00,"
                + " DATE '2026-12-17', DATE '2999-12-31')");
        // With those 5.00 pending, the remaining 400 is refused with 160015.
        assertEquals("160015", desembolsar(cnt, "400", "2027-06-17"));
    }
}
