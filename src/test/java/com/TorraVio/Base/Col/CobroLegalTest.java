/*
 * Exercises legal collection of loans through the message layer. Entry 06/9820 and exit 06/9821
 * are sent with the three blocks built by legal. The tests then read the current component
 * balances with saldos and the legal-collection rows through SQL. The exit status 06/9822 is a MAN
 * request that changes field 7982203. The test checks which operating condition each loan keeps in
 * TCUENTA afterwards.
 */
package com.TorraVio.Base.Col;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** Legal collection of loans: entry (06/9820), exit posting (06/9821) and exit status (06/9822). */
public class CobroLegalTest {

    /**
     * Builds one CAM field with its name, its old value under VAL and its new value under NVA.
     */
    private static String campo(String nombre, String anterior, String nuevo) {
        return "<CAM><NOM>" + nombre + "</NOM><VAL>" + anterior + "</VAL><NVA>" + nuevo + "</NVA></CAM>";
    }

    /** Blocks 1-3 of a legal request: the second names the account, the third posts. */
    private static String legal(String cuenta) {
        return bloque(1, "") + bloque(2, campo("78002", cuenta, cuenta)) + bloque(3, "");
    }

    /**
     * Reads only current balances (FCONTABLEHASTA 2999-12-31), one line per component. The
     * 'FM99990.00' format gives two decimals with no padding, so 900 reads as "900.00".
     */
    private static List<String> saldos(Connect cnt, String cuenta) throws Exception {
        return consultar(cnt, "SELECT CTIPOCOMPONENTE || ' ' || CCOMPONENTECODIGO || ' ' || to_char(SALDOMONEDACUENTA, 'FM99990.00') FROM TTRANSACCIONSALDOS "
                + "WHERE CCUENTA = ? AND FCONTABLEHASTA = DATE '2999-12-31' ORDER BY CCOMPONENTECODIGO", cuenta);
    }

    @Test
    public void entryMovesTheReducedCapitalToLegalCollection() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviar(cnt, peticion("FIN", "06", "9820", "ANALISTA1", "TER02", legal("0600000140")));
        // Although the answer carries 111006, the posting is still there: capital component COL 1
        // drops to 0.00 and COL 40 holds 900.00.
        assertEquals("111006", resp.getValor("COD", 3));
        assertEquals(Arrays.asList("COL 1 0.00", "COL 40 900.00"), saldos(cnt, "0600000140"));
    }

    @Test
    public void aLoanAlreadyInLegalCollectionIsNotPostedAgain() throws Exception {
        Connect cnt = abrir();
        enviar(cnt, peticion("FIN", "06", "9820", "ANALISTA1", "TER02", legal("0600000141")));
        // Only the COL 40 row is current, with 600.00, and no COL 1 row shows up for this loan.
        assertEquals(Arrays.asList("COL 40 600.00"), saldos(cnt, "0600000141"));
    }

    @Test
    public void exitPostsTheCapitalBackAndClosesTheLegalRow() throws Exception {
        Connect cnt = abrir();
        enviar(cnt, peticion("FIN", "06", "9821", "ANALISTA1", "TER02", legal("0600000141")));
        // The 600.00 goes back from COL 40 to COL 1.
        assertEquals(Arrays.asList("COL 1 600.00", "COL 40 0.00"), saldos(cnt, "0600000141"));
        // No current TCUENTASENLEGAL row remains, because the legal row was closed.
        assertEquals(Arrays.asList(), consultar(cnt, "SELECT CCUENTA FROM TCUENTASENLEGAL WHERE CCUENTA = '0600000141' "
                + "AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
    }

    @Test
    public void exitGivesBackTheConditionBeforeLegalCollection() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviar(cnt, peticion("MAN", "06", "9822", "ANALISTA1", "TER02", bloque(0,
                campo("7982201", "0600000141", "0600000141") + campo("7982203", "LEG", ""))));
        assertEquals("0", resp.getValor("COD", 3));
        // Ordered by FHASTA, the closed LEG row comes before the current row, which holds NOR.
        assertEquals(Arrays.asList("LEG", "NOR"), consultar(cnt, "SELECT CCONDICIONOPERATIVA FROM TCUENTA WHERE CCUENTA = '0600000141' "
                + "AND FHASTA > TIMESTAMP '2026-12-10 10:00:00' ORDER BY FHASTA"));
        // a loan with no earlier row keeps the condition sent
        assertEquals("0", enviar(cnt, peticion("MAN", "06", "9822", "ANALISTA1", "TER02", bloque(0,
                campo("7982201", "0600000140", "0600000140") + campo("7982203", "NOR", "LEG")))).getValor("COD", 3));
        // With no earlier row to restore, the current row holds the LEG value that the request
        // sent.
        assertEquals(Arrays.asList("LEG"), consultar(cnt, "SELECT CCONDICIONOPERATIVA FROM TCUENTA WHERE CCUENTA = '0600000140' "
                + "AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
    }
}
