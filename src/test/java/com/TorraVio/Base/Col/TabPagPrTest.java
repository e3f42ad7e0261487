/*
 * Checks loan and term-deposit schedules in two ways. tablaDePagos and pagosRealizados send
 * requests for 06/9710 and 06/9711 and read one value list per field code from block 1 of the
 * answer. cuotaFijaFrancesa and plazoFijo call TabPagPr directly and flatten the rows it returns
 * with filas. Each test opens its own connection with abrir. The SQL run inside a test, such as
 * the inserted reversed payment or the changed calculation basis, sets the case that the next
 * calls see.
 */
package com.TorraVio.Base.Col;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.bloque;
import static com.TorraVio.PruebaCore.cam;
import static com.TorraVio.PruebaCore.cri;
import static com.TorraVio.PruebaCore.enviar;
import static com.TorraVio.PruebaCore.peticion;
import static com.TorraVio.PruebaCore.valores;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import org.junit.Test;

/** Installment schedule 06/9710 and payments made 06/9711 through ProcMen, and the schedule calculator. */
public class TabPagPrTest {

    @Test
    public void tablaDePagos() throws Exception {
        Connect cnt = abrir();
        MensajeXml r = enviar(cnt, peticion("CON", "06", "9710", "ANALISTA1", "TER02",
                bloque(1, cri("896004", "0600000001") + cam("443012", "443014", "443015", "443017", "443023"))));
        assertEquals("0", r.getValor("COD", MensajeXml.RESPUESTA));
        // per installment of loan 0600000001: capital, interest, insurance and the whole installment
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6"), valores(r, 1, "443012"));
        // Six installments of 200.00 add up to the 1200.00 lent.
        assertEquals(Arrays.asList("200.00", "200.00", "200.00", "200.00", "200.00", "200.00"), valores(r, 1, "443014"));
        // Interest falls by 2.00 per installment. It is 12.00 while 1200.00 is owed and 10.00 once
        // 1000.00 is owed, down to 2.00 on the last 200.00.
        assertEquals(Arrays.asList("12.00", "10.00", "8.00", "6.00", "4.00", "2.00"), valores(r, 1, "443015"));
        assertEquals(Arrays.asList("1.50", "1.50", "1.50", "1.50", "1.50", "1.50"), valores(r, 1, "443017"));
        // The whole installment is the sum of the three parts: 200.00 + 12.00 + 1.50 = 213.50 for
        // the first, 200.00 + 2.00 + 1.50 = 203.50 for the last.
        assertEquals(Arrays.asList("213.50", "211.50", "209.50", "207.50", "205.50", "203.50"), valores(r, 1, "443023"));

        // an account without installments answers no data
        r = enviar(cnt, peticion("CON", "06", "9710", "ANALISTA1", "TER02",
                bloque(1, cri("896004", "0400000001") + cam("443012", "443014"))));
        // 111006 is the code these requests give when no rows are found, and several later tests
        // assert it in the same way.
        assertEquals("111006", r.getValor("COD", MensajeXml.RESPUESTA));
    }

    @Test
    public void pagosRealizados() throws Exception {
        Connect cnt = abrir();
        // a payment of installment 1 that was reversed does not count
        cnt.getConnection().createStatement().executeUpdate("INSERT INTO TCUENTACUOTAS (CPERSONA_COMPANIA, CCUENTA, NUMEROCUOTA, "
                + "CTIPOCOMPONENTE, CCOMPONENTECODIGO, FHASTA, FVENCIMIENTO, VALOR, VALORPAGADOFECHA, NUMEROMENSAJE, FVALORPAGADO, "
                + "CUSUARIO, REVERSO, NUMEROMENSAJE_REVERSO) VALUES (2, '0600000001', 1, 'COL', 1, TIMESTAMP '2026-09-14 10:00:00', "
                + "DATE '2026-09-15', 200.00, 100.00, 'PAGO20260914', DATE '2026-09-14', 'CAJERO1', '1', 'REV20260914')");
        // The inserted row pays 100.00 of capital component COL 1 but carries REVERSO '1'. The
        // capital read back below is still 200.00, so that 100.00 is not added.
        MensajeXml r = enviar(cnt, peticion("CON", "06", "9711", "ANALISTA1", "TER02",
                bloque(1, cri("1218004", "0600000001") + cri("1218014", "1") + cam("443030", "443032", "443033", "443034", "443035"))));
        assertEquals("0", r.getValor("COD", MensajeXml.RESPUESTA));
        assertEquals(Arrays.asList("1"), valores(r, 1, "443030"));
        assertEquals(Arrays.asList("CAJERO1"), valores(r, 1, "443032"));
        // 443033 is the whole amount paid for installment 1 (200.00 + 12.00 + 1.50 = 213.50),
        // while 443034 and 443035 give its capital and interest parts.
        assertEquals(Arrays.asList("213.50"), valores(r, 1, "443033"));
        assertEquals(Arrays.asList("200.00"), valores(r, 1, "443034"));
        assertEquals(Arrays.asList("12.00"), valores(r, 1, "443035"));

        // installment 3: 50.00 of its capital; installment 4: nothing paid
        r = enviar(cnt, peticion("CON", "06", "9711", "ANALISTA1", "TER02",
                bloque(1, cri("1218004", "0600000001") + cri("1218014", "3") + cam("443033", "443034", "443035"))));
        // Only 50.00 of installment 3's capital was paid. Its interest part comes back as the bare
        // "0", not "0.00", so the comparison must use that exact text.
        assertEquals(Arrays.asList("50.00"), valores(r, 1, "443033"));
        assertEquals(Arrays.asList("0"), valores(r, 1, "443035"));
        r = enviar(cnt, peticion("CON", "06", "9711", "ANALISTA1", "TER02",
                bloque(1, cri("1218004", "0600000001") + cri("1218014", "4") + cam("443033"))));
        // Installment 4 has no payment, so the answer is 111006 rather than a row of zeros.
        assertEquals("111006", r.getValor("COD", MensajeXml.RESPUESTA));
    }

    @Test
    public void cuotaFijaFrancesa() throws Exception {
        Connect cnt = abrir();
        TabPagPr tpp = new TabPagPr();
        Hashtable p = new Hashtable();
        p.put("CPERSONA_COMPANIA", "2");
        p.put("CSUBSISTEMA", "06");
        p.put("CORIGENFONDOS", "PRO");
        // the loan's rate tariff gives the basis 30/360
        tpp.obtenerTiempoReal(p, "0600000001", "1200.00", cnt);
        // The month and year day counts read here are the ones obtenerTiempoReal took for loan
        // 0600000001, called with the amount 1200.00.
        assertEquals("30 360", tpp.getNumDiasMes() + " " + tpp.getNumDiasAnio());
        // 1200.00 at 12% in 6 monthly installments paid on the 15th, disbursed on 2026-08-15
        List cuotas = tpp.generarTPP(1200, 6, 0, 12, "AMG", 30, 15, "2026-09-15", "2026-08-15");
        // The fixed installment equals capital plus interest of each row: 195.06 + 12.0 = 207.06
        // and 197.01 + 10.05 = 207.06. The second interest is 1% of 1200 - 195.06 = 1004.94,
        // rounded to 10.05.
        assertEquals(207.06, tpp.getCuotaFija(), 0);
        // interest is 1% (30 days of 360) of the capital still owed; the last installment takes the rest
        assertEquals(Arrays.asList("[195.06, 12.0, 2026-09-15 00-00-00]", "[197.01, 10.05, 2026-10-15 00-00-00]",
                "[198.98, 8.08, 2026-11-15 00-00-00]", "[200.97, 6.09, 2026-12-15 00-00-00]",
                "[202.98, 4.08, 2027-01-15 00-00-00]", "[205.0, 2.05, 2027-02-15 00-00-00]"), filas(cuotas));
        // The capital column adds back to the loan: 195.06 + 197.01 + 198.98 + 200.97 + 202.98 +
        // 205.0 = 1200.0. The interest column adds to 12.0 + 10.05 + 8.08 + 6.09 + 4.08 + 2.05 =
        // 42.35. The last row pays 205.0 + 2.05 = 207.05, not the fixed 207.06.
        assertEquals(1200.0, tpp.getCapitalTotal(), 0);
        assertEquals(42.35, tpp.getInteresTotal(), 0);

        // a special table (ESP) is the one of the request the loan was opened from
        tpp.setCcuenta("0600000001");
        tpp.setCconnect(cnt);
        // The ESP rows have three elements and dates without a time part, unlike the generarTPP
        // rows. Their interest falls from 12.0 to 2.0, as in the 06/9710 schedule above.
        cuotas = tpp.generarPagos(1200, 6, 0, 12, "ESP", 30, 15, "2026-09-15", "2026-08-15", 0);
        assertEquals(6, cuotas.size());
        assertEquals("[200.0, 12.0, 2026-09-15]", filas(cuotas).get(0));
        assertEquals("[200.0, 2.0, 2027-02-15]", filas(cuotas).get(5));

        // a single installment pays the whole capital
        cuotas = tpp.generarTPP(1200, 1, 0, 12, "AMG", 30, 15, "2026-09-15", "2026-08-15");
        // With one installment the row holds all 1200.0 of capital plus one period's 1% interest,
        // 12.0, so getCuota gives 1200 + 12 = 1212.0.
        assertEquals(Arrays.asList("[1200.0, 12.0, 2026-09-15 00-00-00]"), filas(cuotas));
        assertEquals(1212.0, tpp.getCuota(), 0);
    }

    @Test
    public void plazoFijo() throws Exception {
        Connect cnt = abrir();
        Hashtable p = new Hashtable();
        p.put("CPERSONA_COMPANIA", "2");
        p.put("CID", "2");
        p.put("SUC", "1");
        // 0500000002 (1500.00 at 4.5% for 182 days from 2026-12-01) on its own basis 360/360:
        // monthly interest on the 1st, every period 30 days, the capital at maturity
        TabPagPr tpp = new TabPagPr(p, "0500000002", "1500.00", cnt);
        // Each period row holds null capital, then the interest, the due date and the days. At
        // 360/360 the interest is 1500 × 4.5% × 30 / 360 = 5.625, shown as 5.63. Only the last row
        // carries the 1500.0 capital and a fifth element, null.
        List cuotas = tpp.generarPF(1500, 6, 4.5, "INT", 5, 1, new ArrayList(), "2026-12-01", 182, cnt);
        assertEquals(Arrays.asList("[null, 5.63, 2027-01-01 00-00-00, 30]", "[null, 5.63, 2027-02-01 00-00-00, 30]",
                "[null, 5.63, 2027-03-01 00-00-00, 30]", "[null, 5.63, 2027-04-01 00-00-00, 30]",
                "[null, 5.63, 2027-05-01 00-00-00, 30]", "[1500.0, 5.63, 2027-06-01 00-00-00, 30, null]"), filas(cuotas));

        // on the 365/365 basis each period has its calendar days
        cnt.getConnection().createStatement().executeUpdate("UPDATE TCUENTAPLAZO SET CBASECALCULO = '365/365' WHERE CCUENTA = '0500000002'");
        tpp = new TabPagPr(p, "0500000002", "1500.00", cnt);
        cuotas = tpp.generarPF(1500, 6, 4.5, "INT", 5, 1, new ArrayList(), "2026-12-01", 182, cnt);
        // Interest now follows each period's calendar days over 365, with 67.5 being 4.5% of 1500.
        // That gives 67.5 × 31 / 365 = 5.73, 67.5 × 28 / 365 = 5.18 for February and 67.5 × 30 /
        // 365 = 5.55 for April.
        assertEquals(Arrays.asList("[null, 5.73, 2027-01-01 00-00-00, 31]", "[null, 5.73, 2027-02-01 00-00-00, 31]",
                "[null, 5.18, 2027-03-01 00-00-00, 28]", "[null, 5.73, 2027-04-01 00-00-00, 31]",
                "[null, 5.55, 2027-05-01 00-00-00, 30]", "[1500.0, 5.73, 2027-06-01 00-00-00, 31, null]"), filas(cuotas));

        // capitalized at maturity (ICP): the interest of 182 days (33.66) net of a 2% deduction joins the capital
        List liq = new ArrayList();
        liq.add(new String[] {"2"});
        tpp = new TabPagPr(p, "0500000002", "1500.00", cnt);
        // The account still has the 365/365 basis set above, so 182 days earn 67.5 × 182 / 365 =
        // 33.66. The list entry "2" takes 2% of that, 0.67, leaving 32.99 to add to 1500 for
        // 1532.99.
        cuotas = tpp.generarPF(1500, 1, 4.5, "ICP", 0, 0, (ArrayList) liq, "2026-12-01", 182, cnt);
        assertEquals(Arrays.asList("[1532.99, 33.66, 2027-06-01 00-00-00, 182]"), filas(cuotas));
    }

    /**
     * Turns each row into text with Arrays.toString so whole schedules compare as lists of
     * strings. Every element must be a String[], or the cast throws ClassCastException.
     */
    private static List<String> filas(List cuotas) {
        List<String> f = new ArrayList<>();
        for (Object o : cuotas) f.add(Arrays.toString((String[]) o));
        return f;
    }
}
