/*
 * Runs the insurance transactions 9830 to 9834 through pedir against loan 0600000160 or account
 * 0400000161. Each transaction uses prepared delivery rows in TCUENTASEGUROSENTREGA, keyed by
 * message number. The tests check the answer code, the postings written under that message and
 * whether delivery rows stay current. dml first alters the prepared data to force the rejections:
 * an amount above the balance, a missing document number, an endorsed policy or changed expiry,
 * and a loan status without the sale event.
 */
package com.TorraVio.Base.Col;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.bloque;
import static com.TorraVio.PruebaCore.consultar;
import static com.TorraVio.PruebaCore.cri;
import static com.TorraVio.PruebaCore.enviar;
import static com.TorraVio.PruebaCore.peticion;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

/** Seguro: the insurance held on loan 0600000160 refunded, sold, paid to the CRIM and to the insurer by escrow. */
public class SeguroTest {

    /**
     * Each posting is shown as transaction, side, component type and code, account, amount,
     * document number and beneficiary, with "-" for nulls and in STRANSACCION order; the parameter
     * is the message number.
     */
    private static final String ASIENTOS = "SELECT CTRANSACCION || ' ' || DEBITOCREDITO || ' ' || CTIPOCOMPONENTE || ' ' "
            + "|| CCOMPONENTECODIGO || ' ' || NVL(CCUENTA, '-') || ' ' || VALORMONEDAOFICIAL || ' ' || NVL(NUMERODOCUMENTO, '-') "
            + "|| ' ' || NVL(NOMBREBENEFICIARIO, '-') FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = ? ORDER BY STRANSACCION";

    /**
     * Counts a message's current delivery rows; 0 after a transaction means the transaction
     * consumed them.
     */
    private static final String ENTREGAS = "SELECT COUNT(*) FROM TCUENTASEGUROSENTREGA WHERE NUMEROMENSAJE = ? "
            + "AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'";

    /** Request trn of message msg for the account, with more criteria of block 0. */
    static MensajeXml pedir(Connect cnt, String trn, String msg, String cuenta, String criterios) throws Exception {
        // Only the MSG tag is replaced, so the request's message number matches that test's
        // prepared delivery rows.
        return enviar(cnt, peticion("CON", "06", trn, "CAJERO1", "TER01", bloque(0, cri("68001", cuenta) + criterios))
                .replace("<MSG>777</MSG>", "<MSG>" + msg + "</MSG>"));
    }

    private static void dml(Connect cnt, String sql) throws Exception {
        cnt.getConnection().createStatement().executeUpdate(sql);
    }

    @Test
    public void devuelveElSeguroALaCuentaDelCliente() throws Exception {
        Connect cnt = abrir();
        MensajeXml r = pedir(cnt, "9830", "SEG0160DEV", "0600000160", cri("TIPODOCUMENTO", "OPER"));
        assertEquals("0", r.getValor("COD", MensajeXml.RESPUESTA));
        // 9836 moves 20.00 from the loan's SEG 2 to CON 1, then 9734 moves it from CON 1 to VIS 3
        // of demand account 0400000160.
        assertEquals(Arrays.asList(
                "9836 D SEG 2 0600000160 20.00 - -",
                "9836 C CON 1 - 20.00 - -",
                "9734 D CON 1 0600000160 20.00 - -",
                "9734 C VIS 3 0400000160 20.00 - -"), consultar(cnt, ASIENTOS, "SEG0160DEV"));
        assertEquals(Arrays.asList("0"), consultar(cnt, ENTREGAS, "SEG0160DEV"));
        // No current TCUENTASCREDITO row may remain for the loan.
        assertEquals(Arrays.asList("0"), consultar(cnt, "SELECT COUNT(*) FROM TCUENTASCREDITO WHERE CCUENTA = '0600000160' "
                + "AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
    }

    @Test
    public void laVentaDebitaElSeguroSinPasarDeSuSaldo() throws Exception {
        Connect cnt = abrir();
        // A delivery of 300.01 is refused with 130075 and 300.00 is accepted, so the limit lies in
        // that last cent.
        dml(cnt, "UPDATE TCUENTASEGUROSENTREGA SET VALORENTREGA = 300.01 WHERE NUMEROMENSAJE = 'SEG0160VEN'");
        assertEquals("130075", pedir(cnt, "9831", "SEG0160VEN", "0600000160", "").getValor("COD", MensajeXml.RESPUESTA));
        dml(cnt, "UPDATE TCUENTASEGUROSENTREGA SET VALORENTREGA = 300.00 WHERE NUMEROMENSAJE = 'SEG0160VEN'");
        assertEquals("0", pedir(cnt, "9831", "SEG0160VEN", "0600000160", "").getValor("COD", MensajeXml.RESPUESTA));
        // all that the loan held is gone
        assertEquals("130075", pedir(cnt, "9831", "SEG0160VEN", "0600000160", "").getValor("COD", MensajeXml.RESPUESTA));
        // a loan in another status has no sale event
        dml(cnt, "UPDATE TCUENTA SET CESTATUSCUENTA = '004' WHERE CCUENTA = '0600000160'");
        // With the loan in status 004 the same request answers 120174 instead.
        assertEquals("120174", pedir(cnt, "9831", "SEG0160VEN", "0600000160", "").getValor("COD", MensajeXml.RESPUESTA));
    }

    @Test
    public void pagaLaContribucionAlCrimConCheque() throws Exception {
        Connect cnt = abrir();
        assertEquals("0", pedir(cnt, "9832", "SEG0160CRIM", "0400000161", "").getValor("COD", MensajeXml.RESPUESTA));
        // 9838 takes 80.00 from the loan's SEG 4 to CON 1, and 9837 pays it from CON 1 to VIS 3 of
        // 0400000161, with document 5001 and the beneficiary on both rows.
        assertEquals(Arrays.asList(
                "9838 D SEG 4 0600000160 80.00 - -",
                "9838 C CON 1 - 80.00 - -",
                "9837 D CON 1 - 80.00 5001 CENTRO DE RECAUDACION MUNICIPAL CRIM",
                "9837 C VIS 3 0400000161 80.00 5001 CENTRO DE RECAUDACION MUNICIPAL CRIM"), consultar(cnt, ASIENTOS, "SEG0160CRIM"));
        assertEquals(Arrays.asList("0"), consultar(cnt, ENTREGAS, "SEG0160CRIM"));
    }

    @Test
    public void unPagoSinChequeNoSeHace() throws Exception {
        Connect cnt = abrir();
        dml(cnt, "UPDATE TCUENTASEGUROSENTREGA SET NUMERODOCUMENTO = NULL WHERE NUMEROMENSAJE = 'SEG0160CRIM'");
        // With no document number the payment answers 130074 and writes no postings.
        assertEquals("130074", pedir(cnt, "9832", "SEG0160CRIM", "0400000161", "").getValor("COD", MensajeXml.RESPUESTA));
        assertEquals(Arrays.asList(), consultar(cnt, ASIENTOS, "SEG0160CRIM"));
    }

    @Test
    public void elEscrowPagaPrimaYDepositoYAnotaLaPoliza() throws Exception {
        Connect cnt = abrir();
        assertEquals("0", pedir(cnt, "9833", "SEG0160SCROW", "0400000161", "").getValor("COD", MensajeXml.RESPUESTA));
        // Two 9838 pairs take 30.00 and 150.00 from SEG 2, and a single 9837 pair pays their
        // 180.00 sum with document 5002.
        assertEquals(Arrays.asList(
                "9838 D SEG 2 0600000160 30.00 - -",
                "9838 C CON 1 - 30.00 - -",
                "9838 D SEG 2 0600000160 150.00 - -",
                "9838 C CON 1 - 150.00 - -",
                "9837 D CON 1 - 180.00 5002 SEGUROS DEL HOGAR S.A.",
                "9837 C VIS 3 0400000161 180.00 5002 SEGUROS DEL HOGAR S.A."), consultar(cnt, ASIENTOS, "SEG0160SCROW"));
        // Versions are ordered by FHASTA. The null FENDOSO of the old version concatenates as
        // empty text, which gives the leading space in the expected " 2025-12-15".
        String poliza = "SELECT TO_CHAR(FENDOSO, 'YYYY-MM-DD') || ' ' || TO_CHAR(FPAGADOHASTA, 'YYYY-MM-DD') FROM TCUENTASEGUROS WHERE CCUENTA = '0600000160' AND CTIPOSEGURO = 'PRO' "
                + "ORDER BY FHASTA";
        assertEquals(Arrays.asList(" 2025-12-15", "2026-12-17 2026-12-17"), consultar(cnt, poliza));
    }

    @Test
    public void elEscrowNoPagaUnaPolizaVigenteNiYaEndosada() throws Exception {
        Connect cnt = abrir();
        // An endorsement date on the policy gets 123. After the initial deposit is also zeroed and
        // the expiry set to 2026-12-17, the answer is still 123, and no postings are written
        // either time.
        dml(cnt, "UPDATE TCUENTASEGUROS SET FENDOSO = DATE '2026-01-15' WHERE CCUENTA = '0600000160' AND CTIPOSEGURO = 'PRO'");
        assertEquals("123", pedir(cnt, "9833", "SEG0160SCROW", "0400000161", "").getValor("COD", MensajeXml.RESPUESTA));
        dml(cnt, "UPDATE TCUENTASEGUROSENTREGA SET VALORENTREGADEPOSITOINICIAL = 0 WHERE NUMEROMENSAJE = 'SEG0160SCROW'");
        dml(cnt, "UPDATE TCUENTASEGUROS SET FVENCIMIENTO = DATE '2026-12-17' WHERE CCUENTA = '0600000160' AND CTIPOSEGURO = 'PRO'");
        assertEquals("123", pedir(cnt, "9833", "SEG0160SCROW", "0400000161", "").getValor("COD", MensajeXml.RESPUESTA));
        assertEquals(Arrays.asList(), consultar(cnt, ASIENTOS, "SEG0160SCROW"));
    }

    @Test
    public void elPagoTotalCaducaElSeguroDeLasCuotasPorVencer() throws Exception {
        Connect cnt = abrir();
        // Lists the installments that still have a current SEG component.
        String seguros = "SELECT NUMEROCUOTA FROM TCUENTACUOTAS WHERE CCUENTA = '0600000160' AND CTIPOCOMPONENTE = 'SEG' "
                + "AND FHASTA = TIMESTAMP '2999-12-31 00:00:00' ORDER BY NUMEROCUOTA";
        // owed: the capital of installments 2 and 3 and what installment 2 owes on its due date
        pedir(cnt, "9834", "COBRO1", "0600000160", cri("MONTO", "3339.99"));
        assertEquals(Arrays.asList("2", "3"), consultar(cnt, seguros));
        // The 3340.00 payment, one cent more, succeeds and leaves only installment 2's SEG row.
        assertEquals("0", pedir(cnt, "9834", "COBRO2", "0600000160", cri("MONTO", "3340.00")).getValor("COD", MensajeXml.RESPUESTA));
        assertEquals(Arrays.asList("2"), consultar(cnt, seguros));
    }
}
