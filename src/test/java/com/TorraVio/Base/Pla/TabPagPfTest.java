/*
 * Each test opens its own connection with abrir and sends one or more requests of subsystem 05,
 * built with peticion and bloque. It checks the answer's COD, then reads TCUENTACUOTAS or related
 * tables directly. Rows whose FHASTA is 2999-12-31 are read as the current versions. Replaced rows
 * keep an earlier FHASTA, and the receipt test depends on that to find the old receipt number. Two
 * tests change data first so the transaction takes a different path: one marks an installment
 * paid, the other sets the product's advance-interest flag.
 */
package com.TorraVio.Base.Pla;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.bloque;
import static com.TorraVio.PruebaCore.cam;
import static com.TorraVio.PruebaCore.consultar;
import static com.TorraVio.PruebaCore.cri;
import static com.TorraVio.PruebaCore.enviar;
import static com.TorraVio.PruebaCore.peticion;
import static com.TorraVio.PruebaCore.valores;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.util.Arrays;
import org.junit.Test;

/** The term-deposit payment table (TabPagPf) through ProcMen. */
public class TabPagPfTest {

    /** 05/9820: product, officer, installments with their withholding receipts and totals of 0500000002. */
    @Test
    public void consultaTablaDePagos() throws Exception {
        Connect cnt = abrir();
        // Block 0 carries the search criteria and blocks 1 to 4 name the fields requested. valores
        // later reads the answer back by block number and field name.
        MensajeXml r = enviar(cnt, peticion("CON", "05", "9820", "ANALISTA1", "TER02",
                bloque(0, cri("CPERSONA", "2003") + cri("CCUENTA", "0500000002"))
                + bloque(1, cam("CCUENTA", "DESCPROD", "DESCGPROD"))
                + bloque(2, cam("COFICIALCTA", "NOMBRELEGAL"))
                + bloque(3, cam("NUMEROCUOTA", "FVENCIMIENTO", "CAPITALINICIAL", "INTERES", "INTEREESNETO", "1482015"))
                + bloque(4, cam("760011", "760008", "760010"))));
        // The server's DSC is the failure message, so a failed run shows why COD was not "0".
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "0", r.getValor("COD", MensajeXml.RESPUESTA));
        assertEquals(Arrays.asList("DEPOSITOS A PLAZO"), valores(r, 1, "DESCPROD"));
        assertEquals(Arrays.asList("DEPOSITO A PLAZO"), valores(r, 1, "DESCGPROD"));
        assertEquals(Arrays.asList("ANALISTA1"), valores(r, 2, "COFICIALCTA"));
        assertEquals(Arrays.asList("1", "2"), valores(r, 3, "NUMEROCUOTA"));
        // Installment 1 has receipt 0000123 in the test data. Installment 2 has none and comes
        // back as an empty string.
        assertEquals(Arrays.asList("0000123", ""), valores(r, 3, "1482015"));
        // subList(1, 2) keeps only the second installment, which is the one carrying the capital.
        assertEquals(Arrays.asList("1500.00"), valores(r, 3, "CAPITALINICIAL").subList(1, 2));
        // The two totals differ by the capital: 1533.75 - 33.75 = 1500.00.
        assertEquals(Arrays.asList("1533.75", "33.75"), Arrays.asList(valores(r, 4, "760011").get(0), valores(r, 4, "760008").get(0)));
    }

    /**
     * 05/9821 rebuilds the table of 0500000002 (1500.00 at 4.5 %, interest every 90 days on the 1st,
     * 2 payments) keeping the payment date of the paid interest; the reversal of 05/9822 with the
     * rebuilding message number expires the rebuilt rows.
     */
    @Test
    public void regeneraYReversaTablaDePagos() throws Exception {
        Connect cnt = abrir();
        String actual = "SELECT NUMEROCUOTA || ' ' || CTIPOCOMPONENTE || CCOMPONENTECODIGO || ' ' || TO_CHAR(FVENCIMIENTO, 'yyyy-mm-dd') || ' '"
                + " || VALOR || ' ' || TO_CHAR(FPAGO, 'yyyy-mm-dd') FROM TCUENTACUOTAS WHERE CCUENTA = ? AND FHASTA = TIMESTAMP '2999-12-31 00:00:00' ORDER BY 1";
        // Installment 1 is marked paid before the rebuild, so the rebuilt table must still carry
        // 2026-12-17 as its payment date.
        cnt.getConnection().createStatement().executeUpdate("UPDATE TCUENTACUOTAS SET FPAGO = DATE '2026-12-17' WHERE CCUENTA = '0500000002' AND NUMEROCUOTA = 1");
        MensajeXml r = enviar(cnt, peticion("CON", "05", "9821", "ANALISTA1", "TER02", bloque(0, cri("78002", "0500000002"))));
        // Here the success check is an empty DSC, not COD "0".
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "", r.getValor("DSC", MensajeXml.RESPUESTA));
        // interest per 30-day period of the 360/360 basis: 1500.00 * 4.5 % * 30 / 360
        assertEquals(Arrays.asList("1 PLA2 2027-01-01 5.63 2026-12-17", "2 PLA1 2027-06-01 1500.0 ", "2 PLA2 2027-06-01 5.63 "),
                consultar(cnt, actual, "0500000002"));
        // peticion gives every request message number 777, so NMR 777 points the reversal at the
        // rebuild just sent.
        r = enviar(cnt, peticion("MAN", "05", "9822", "ANALISTA1", "TER02", "").replace("<REV>0</REV>", "<REV>1</REV><NMR>777</NMR>"));
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "0", r.getValor("COD", MensajeXml.RESPUESTA));
        // After the reversal no current row is left, including the previously paid installment.
        assertEquals(Arrays.asList(), consultar(cnt, actual, "0500000002"));
    }

    /** 05/9823: a new receipt number replaces the current one of installment 1 (old row kept) and is added for installment 2. */
    @Test
    public void registraComprobanteDeRetencion() throws Exception {
        Connect cnt = abrir();
        // Sends one 9823 request per installment, with receipts 0000201 and 0000202 and
        // subaccounts 1 and 2.
        for (String cuota : new String[] {"1", "2"}) {
            enviar(cnt, peticion("CON", "05", "9823", "ANALISTA1", "TER02", bloque(0, cri("F35ccuenta", "0500000002")
                    + cri("F35cpersona", "2003") + cri("F35numretencion", "000020" + cuota) + cri("F35subcuenta", cuota))));
        }
        assertEquals(Arrays.asList("1 0000201", "2 0000202"), consultar(cnt, "SELECT SUBCUENTA || ' ' || NUMEROCOMPROBANTE FROM TCUENTACOMPROBANTERETENCION"
                + " WHERE CCUENTA = ? AND FHASTA = TIMESTAMP '2999-12-31 00:00:00' ORDER BY 1", "0500000002"));
        // The replaced receipt 0000123 survives only as a row with an expired FHASTA.
        assertEquals(Arrays.asList("0000123"), consultar(cnt, "SELECT NUMEROCOMPROBANTE FROM TCUENTACOMPROBANTERETENCION"
                + " WHERE CCUENTA = ? AND FHASTA < TIMESTAMP '2999-12-31 00:00:00'", "0500000002"));
    }

    /** 05/9824: installments are marked paid on FCN only when the product pays interest in advance. */
    @Test
    public void pagoAnticipadoDeIntereses() throws Exception {
        Connect cnt = abrir();
        // Both fields of the record carry the same account number.
        String registros = bloque(0, "<CAM><NOM>7982011</NOM><VAL></VAL><NVA>0500000002</NVA></CAM>"
                + "<CAM><NOM>940201</NOM><VAL></VAL><NVA>0500000002</NVA></CAM>");
        String pagadas = "SELECT NUMEROCUOTA || CTIPOCOMPONENTE || CCOMPONENTECODIGO FROM TCUENTACUOTAS WHERE CCUENTA = ?"
                + " AND FPAGO = DATE '2026-12-17' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00' ORDER BY 1";
        enviar(cnt, peticion("MAN", "05", "9824", "ANALISTA1", "TER02", registros));
        // Before the product flag is set, nothing is marked paid on the accounting date.
        assertEquals(Arrays.asList(), consultar(cnt, pagadas, "0500000002"));
        // Sets the flag on every product of subsystem 05.
        cnt.getConnection().createStatement().executeUpdate("UPDATE TPRODUCTOCAPTACIONESPLAZO SET TASAANTICIPADA = '1' WHERE CSUBSISTEMA = '05'");
        MensajeXml r = enviar(cnt, peticion("MAN", "05", "9824", "ANALISTA1", "TER02", registros));
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "0", r.getValor("COD", MensajeXml.RESPUESTA));
        // Only the interest rows (PLA2) of both installments are marked paid. The capital row is
        // not.
        assertEquals(Arrays.asList("1PLA2", "2PLA2"), consultar(cnt, pagadas, "0500000002"));
    }

    /** 05/9822: the schedule of 055090030661 (1000.00 at 3 % for 180 days, interest at maturity) generated from its records. */
    @Test
    public void generaTablaDePagos() throws Exception {
        Connect cnt = abrir();
        // Field 940205 holds 2026-12-14, and both the schedule and TCUENTAPLAZO show that same
        // date as the due date.
        MensajeXml r = enviar(cnt, peticion("MAN", "05", "9822", "ANALISTA1", "TER02", bloque(0,
                nva("7982011", "055090030661") + nva("940201", "055090030661") + nva("940202", "1") + nva("940203", "PLA")
                + nva("940204", "2") + nva("940205", "2026-12-14") + nva("940206", "USD") + nva("940207", "0") + nva("940208", "0"))));
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "0", r.getValor("COD", MensajeXml.RESPUESTA));
        // interest 1000.00 * 3 % * 180 / 360 with the capital at maturity, where the deposit's due date moves
        assertEquals(Arrays.asList("1 PLA1 2026-12-14 1000.0", "1 PLA2 2026-12-14 15.0"), consultar(cnt, "SELECT NUMEROCUOTA || ' ' || CTIPOCOMPONENTE || CCOMPONENTECODIGO || ' ' || TO_CHAR(FVENCIMIENTO, 'yyyy-mm-dd')"
                + " || ' ' || VALOR FROM TCUENTACUOTAS WHERE CCUENTA = ? AND FHASTA = TIMESTAMP '2999-12-31 00:00:00' ORDER BY 1", "055090030661"));
        // The deposit's own due date is rewritten to the schedule's date.
        assertEquals(Arrays.asList("2026-12-14"), consultar(cnt, "SELECT TO_CHAR(FVENCIMIENTO, 'yyyy-mm-dd') FROM TCUENTAPLAZO WHERE CCUENTA = ?"
                + " AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'", "055090030661"));
    }

    /**
     * Builds a field element with an empty VAL and the value in NVA.
     */
    private static String nva(String codigo, String valor) {
        return "<CAM><NOM>" + codigo + "</NOM><VAL></VAL><NVA>" + valor + "</NVA></CAM>";
    }
}
