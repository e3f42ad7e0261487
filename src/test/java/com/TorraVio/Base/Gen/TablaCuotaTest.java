/*
 * Builds installment tables with TablaCuota from ParametroTablaCuota and checks the current
 * TCUENTACUOTAS rows through consultar with bound parameters. It also drives Prestamo's
 * disbursement steps, which post to TTRANSACCIONSALDOS, change account status and expire
 * instruction rows. Messages 06/9780 and 06/9710 run the same flow end to end. In each test the
 * table is built before contabilizarCuotas posts its capital.
 */
package com.TorraVio.Base.Gen;

import com.TorraVio.Base.Col.Prestamo;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.xml.Mensaje.MensajeXml;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.bloque;
import static com.TorraVio.PruebaCore.cam;
import static com.TorraVio.PruebaCore.cri;
import static com.TorraVio.PruebaCore.enviar;
import static com.TorraVio.PruebaCore.peticion;
import static com.TorraVio.PruebaCore.consultar;
import static com.TorraVio.PruebaCore.valores;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class TablaCuotaTest {

    /**
     * Ends with one "?" for the account, so each occurrence in a query needs its own argument. The
     * UNION ALL query passes the account twice.
     */
    private static final String CUOTAS = "FROM TCUENTACUOTAS WHERE CCUENTA = ? AND FHASTA = TIMESTAMP '2999-12-31 00:00:00' ";

    /**
     * Only amount, basis, installment count, type, first due date and opening date vary. The 12d
     * is consistent with 12 % a year: 1200 × 12/100 × 30/360 = 12.00, the interest asserted for
     * installment 1.
     */
    private static ParametroTablaCuota parametros(double monto, String base, int cuotas, String tipo, String inicio,
            String apertura, Connect cnt) throws Exception {
        return new ParametroTablaCuota(monto, 12d, base, 0, cuotas, 0, 5, tipo, inicio, apertura, "USD", cnt, 0d);
    }

    private static MensEnc encabezado() {
        MensEnc enc = new MensEnc();
        // The message number the 9701 postings are later filtered by.
        enc.setNumeromensaje("DES0600000010");
        enc.setCpersonaCompaniaorigen(2);
        enc.setCpersonaCompaniadestino(2);
        enc.setCsucursalOrigen(1);
        enc.setCoficinaOrigen(1);
        enc.setCusuario("ANALISTA1");
        enc.setFcontable("2026-12-17");
        return enc;
    }

    /**
     * The AMG table of the loan ready to disburse: equal installments of capital, interest of 30
     * days on the 30/360 basis and the spread commission, capital adding up to the amount; then
     * its capital is posted on each installment's sub-account.
     */
    @Test
    public void tablaAmgDelPrestamoYContabilizacionDeCuotas() throws Exception {
        Connect cnt = abrir();
        Cuenta cta = new Cuenta(2, "0600000010", false, cnt);
        new TablaCuota("ANALISTA1", "M1", cta, parametros(1200, "30/360", 12, "AMG", "2027-01-17", "2026-12-17", cnt));
        // Installment 0 is excluded, leaving 12 capital rows of code 1 adding up to the 1200 lent.
        assertEquals(Arrays.asList("12 1200.00"), consultar(cnt, "SELECT COUNT(*) || ' ' || SUM(VALOR) " + CUOTAS
                + "AND CTIPOCOMPONENTE = 'COL' AND CCOMPONENTECODIGO = 1 AND NUMEROCUOTA > 0", "0600000010"));
        // Interest of installment 1 on 30/360: 1200 × 0.12 × 30/360 = 12.00, over 30 days to
        // 2027-01-17.
        assertEquals(Arrays.asList("12.00", "2027-01-17 30"), consultar(cnt, "SELECT TO_CHAR(VALOR, 'FM9990.00') " + CUOTAS
                + "AND NUMEROCUOTA = 1 AND CCOMPONENTECODIGO = 2 UNION ALL SELECT TO_CHAR(FVENCIMIENTO, 'yyyy-mm-dd') || ' ' "
                + "|| NUMERODIAS " + CUOTAS + "AND NUMEROCUOTA = 1 AND CCOMPONENTECODIGO = 1", "0600000010", "0600000010"));
        // installments 1 to 11 pay the same; the commission is 25.00 in shares of 2.08, the last 2.12
        assertEquals(Arrays.asList("108.70"), consultar(cnt, "SELECT DISTINCT TO_CHAR(SUM(VALOR), 'FM9990.00') " + CUOTAS
                + "AND NUMEROCUOTA BETWEEN 1 AND 11 GROUP BY NUMEROCUOTA", "0600000010"));
        // 25.00 / 12 rounds to 2.08. Eleven shares make 22.88, so the last takes 25.00 − 22.88 =
        // 2.12.
        assertEquals(Arrays.asList("25.00 2.12"), consultar(cnt, "SELECT SUM(VALOR) || ' ' || MAX(VALOR) " + CUOTAS
                + "AND CTIPOCOMPONENTE = 'COM'", "0600000010"));
        // Installment 0 holds a single COL row of 0.00.
        assertEquals(Arrays.asList("0 COL 0.00"), consultar(cnt, "SELECT NUMEROCUOTA || ' ' || CTIPOCOMPONENTE || ' ' || VALOR "
                + CUOTAS + "AND NUMEROCUOTA = 0", "0600000010"));

        // Posting writes one balance row per installment on sub-accounts 1 to 12, adding up to
        // 1200.00 under transaction 9700.
        new Prestamo(cta, encabezado(), cnt).contabilizarCuotas(cta.getCuentaColocaciones());
        assertEquals(Arrays.asList("12 1200.00 9700"), consultar(cnt, "SELECT COUNT(*) || ' ' || SUM(SALDOMONEDACUENTA) || ' ' "
                + "|| MAX(CTRANSACCION) FROM TTRANSACCIONSALDOS WHERE CCUENTA = ? AND FCONTABLEHASTA = DATE '2999-12-31' "
                + "AND SUBCUENTA BETWEEN 1 AND 12", "0600000010"));
    }

    /**
     * The other steps of a disbursement: the expenses deducted from it posted (06/9701), the
     * records it consumed expired, the account disbursed (status 003, the former row kept).
     */
    @Test
    public void gastosAuxiliaresYEstadoDelDesembolso() throws Exception {
        Connect cnt = abrir();
        // A CAR 40 charge of 10.00 marked with DESCUENTO '1', the expense the disbursement
        // deducts.
        cnt.getConnection().createStatement().executeUpdate("INSERT INTO TCUENTALIQUIDACION (CPERSONA_COMPANIA, CCUENTA, "
                + "CTIPOCOMPONENTE, CCOMPONENTECODIGO, FHASTA, VALORTARIFARIO, CUOTA, DESCUENTO) VALUES (2, '0600000010', 'CAR', 40, "
                + "TIMESTAMP '2999-12-31 00:00:00', 10.00, '0', '1')");
        Cuenta cta = new Cuenta(2, "0600000010", false, cnt);
        Prestamo prestamo = new Prestamo(cta, encabezado(), cnt);
        prestamo.contabilizarGastosAdministrativos(cta.getCuentaColocaciones());
        // Ordered by STRANSACCION, the deducted 10.00 comes out as a debit to CON 1 and a credit
        // to COM 33.
        assertEquals(Arrays.asList("9701 D CON1 10.00", "9701 C COM33 10.00"), consultar(cnt, "SELECT CTRANSACCION || ' ' "
                + "|| DEBITOCREDITO || ' ' || CTIPOCOMPONENTE || CCOMPONENTECODIGO || ' ' || VALORMONEDACUENTA FROM TTRANSACCIONSALDOS "
                + "WHERE NUMEROMENSAJE = 'DES0600000010' ORDER BY STRANSACCION"));
        // Ordered by FHASTA, the closed row keeps status 002 and the current one shows 003.
        prestamo.actualizarDatosPorDesembolso(cta, cnt);
        assertEquals(Arrays.asList("002", "003"), consultar(cnt, "SELECT CESTATUSCUENTA FROM TCUENTA WHERE CCUENTA = '0600000010' "
                + "ORDER BY FHASTA"));
        Cuenta otra = new Cuenta(2, "0600000001", false, cnt);
        // On loan 0600000001 no open-ended row remains in any of the four instruction tables.
        new Prestamo(otra, encabezado(), cnt).caducarCuentasAuxiliares();
        assertEquals(Arrays.asList("0"), consultar(cnt, "SELECT COUNT(*) FROM (SELECT FHASTA FROM TCUENTASCREDITO WHERE CCUENTA = ? "
                + "UNION ALL SELECT FHASTA FROM TCUENTAPAGOS WHERE CCUENTA = ? UNION ALL SELECT FHASTA FROM TCUENTASDEBITO "
                + "WHERE CCUENTA = ? UNION ALL SELECT FHASTA FROM TCUENTACOBROS WHERE CCUENTA = ?) WHERE FHASTA = "
                + "TIMESTAMP '2999-12-31 00:00:00'", "0600000001", "0600000001", "0600000001", "0600000001"));
    }

    /**
     * In memory, on the 365/360 basis the days are those of each calendar month; AMD repays equal
     * capital rounded to the currency, the last installment taking the rest; ESP copies the
     * request's table.
     */
    @Test
    public void baseDeCalculoYTiposDeCuota() throws Exception {
        Connect cnt = abrir();
        // The constructor without user, message or account computes the table without a Cuenta;
        // only the returned list is read. From 2026-12-17 to 2027-01-17 is 31 days, so interest is
        // 1200 × 0.12 × 31/360 = 12.40. Installment 3 runs from 2027-02-17 to 2027-03-17, 28 days,
        // since 2027 is not a leap year.
        List cuotas = new TablaCuota(new ParametroTablaCuota(1200d, 12d, "365/360", 0, 12, 0, 5, "AMG", "2027-01-17",
                "2026-12-17", null, cnt, 0d)).getCuentaCuotas();
        CuentaCuota primera = (CuentaCuota) cuotas.get(0);
        CuentaCuota tercera = (CuentaCuota) cuotas.get(2);
        assertEquals(Arrays.asList(12, 31, 12.40, 28), Arrays.asList(cuotas.size(), primera.getNumeroDias(), primera.getInteres(),
                tercera.getNumeroDias()));

        Cuenta cta = new Cuenta(2, "006200000450", false, cnt);
        // 1000 / 3 rounds to 333.33 twice, and the last installment takes 1000 − 666.66 = 333.34.
        new TablaCuota("ANALISTA1", "M1", cta, parametros(1000, "360/360", 3, "AMD", "2007-06-01", "2007-05-01", cnt));
        assertEquals(Arrays.asList("333.33", "333.33", "333.34"), consultar(cnt, "SELECT TO_CHAR(VALOR, 'FM9990.00') " + CUOTAS
                + "AND CCOMPONENTECODIGO = 1 AND NUMEROCUOTA > 0 ORDER BY NUMEROCUOTA", "006200000450"));

        // Links the account to request 77 and gives the request one row with 700 and 30. These
        // come back as installment 1's capital and interest, next to a 25.00 commission row.
        cnt.getConnection().createStatement().executeUpdate("UPDATE TCUENTA SET CSOLICITUD = 77 WHERE CCUENTA = '0600000010'");
        cnt.getConnection().createStatement().executeUpdate("INSERT INTO TSOLICITUDTABLACUOTAS VALUES (2, 77, 1, "
                + "TIMESTAMP '2999-12-31 00:00:00', TIMESTAMP '2026-12-01 00:00:00', DATE '2027-03-17', 700, 30)");
        new TablaCuota("ANALISTA1", "M2", new Cuenta(2, "0600000010", false, cnt),
                parametros(700, "30/360", 1, "ESP", "2027-03-17", "2026-12-17", cnt));
        assertEquals(Arrays.asList("0 0.00", "1 700.00", "1 30.00", "1 25.00"), consultar(cnt, "SELECT NUMEROCUOTA || ' ' || VALOR "
                + CUOTAS + "ORDER BY NUMEROCUOTA, CTIPOCOMPONENTE, CCOMPONENTECODIGO", "0600000010"));
    }

    /**
     * After a capital payment the installments from the 7th are generated again for the balance
     * left: their former capital and interest are expired, the new capital adds up to the balance.
     */
    @Test
    public void reamortizacionTrasAbono() throws Exception {
        Connect cnt = abrir();
        Cuenta cta = new Cuenta(2, "0600000010", false, cnt);
        new TablaCuota("ANALISTA1", "M1", cta, parametros(1200, "30/360", 12, "AMG", "2027-01-17", "2026-12-17", cnt));
        // Rebuilds from installment 7 for the 500 balance, first due 2027-07-17. 86.27 matches the
        // level payment of 500 over the six remaining months at 1 % a month.
        TablaCuota abono = new TablaCuota("ANALISTA1", "M2", cta, parametros(500, "30/360", 12, "AMG", "2027-07-17",
                "2027-06-17", cnt), 7, false);
        abono.generarTablaCuotas(86.27, true);
        // Called after generarTablaCuotas, in this order. The stored rows checked below exist only
        // after both calls.
        abono.crearTablaCuotasAMGAbono();
        assertEquals(Arrays.asList("6 500.00"), consultar(cnt, "SELECT COUNT(*) || ' ' || SUM(VALOR) " + CUOTAS
                + "AND CCOMPONENTECODIGO = 1 AND NUMEROCUOTA > 6 AND NUMEROMENSAJE = 'M2'", "0600000010"));
        // Six installments, each with capital and interest, give the 12 expired rows.
        assertEquals(Arrays.asList("12"), consultar(cnt, "SELECT COUNT(*) FROM TCUENTACUOTAS WHERE CCUENTA = ? "
                + "AND FHASTA < TIMESTAMP '2999-12-31 00:00:00' AND NUMEROCUOTA > 6", "0600000010"));
        // Installments 1 to 6 keep their capital rows from message M1.
        assertEquals(Arrays.asList("6"), consultar(cnt, "SELECT COUNT(*) " + CUOTAS + "AND CCOMPONENTECODIGO = 1 "
                + "AND NUMEROCUOTA BETWEEN 1 AND 6 AND NUMEROMENSAJE = 'M1'", "0600000010"));
    }

    /** An installment type not handled answers 130037, a malformed basis 123, a status with no event 120134. */
    @Test
    public void errores() throws Exception {
        Connect cnt = abrir();
        Cuenta cta = new Cuenta(2, "0600000010", false, cnt);
        // Each case gives type, basis, account and expected code. A null type switches to posting
        // account 0600000003, whose status has no event.
        Object[][] casos = {{"XYZ", "30/360", "0600000010", 130037}, {"AMG", "", "0600000010", 123}, {null, null, "0600000003", 120134}};
        for (Object[] caso : casos) {
            try {
                if (caso[0] != null) {
                    new TablaCuota("ANALISTA1", "M1", cta, parametros(1200, (String) caso[1], 12, (String) caso[0], "2027-01-17",
                            "2026-12-17", cnt));
                } else {
                    Cuenta vigente = new Cuenta(2, (String) caso[2], false, cnt);
                    new Prestamo(vigente, encabezado(), cnt).contabilizarCuotas(vigente.getCuentaColocaciones());
                }
                // The message names the expected code. The AssertionError from fail is not caught
                // by the FitException handler.
                fail(String.valueOf(caso[3]));
            } catch (FitException e) {
                // The int code is boxed, so it compares equal to the Integer held in the case.
                assertEquals(caso[3], e.getErrorCode());
            }
        }
    }

    private static String desembolsar(Connect cnt, String cuenta) throws Exception {
        String campos = "";
        String[][] v = {{"CPERSONA", "2001"}, {"CCUENTA", cuenta}, {"MONTO", "1200"}, {"CCUENTALINEA", "0600000014"},
                {"TIPODOCUMENTO", "OPER"}, {"MONTOINICIAL", "1200"}, {"FVEN", "2027-12-17 00:00:00"}};
        for (String[] c : v) campos += "<CAM><NOM>" + c[0] + "</NOM><VAL>" + c[1] + "</VAL></CAM>";
        // Returns the COD of block 3 of the response.
        return enviar(cnt, peticion("CON", "06", "9780", "CAJERO1", "TER01", bloque(0, campos))).getValor("COD", 3);
    }

    /**
     * The shipped AMD and ESP loans disbursed in full through 06/9780 (line 0600000014) get their table
     * and are disbursed, each recording its amount on the line.
     */
    @Test
    public void prestamosAmdYEspDeDemostracionSeDesembolsan() throws Exception {
        Connect cnt = abrir();
        for (String cuenta : new String[] {"0600000015", "0600000016"}) {
            assertEquals("0", desembolsar(cnt, cuenta));
        }
        // AMD: 12 x 100.00 of capital, interest on the balance left (12.00 first); ESP: request 1016's table
        String cuotas = "SELECT CCUENTA || ' ' || COUNT(*) || ' ' || SUM(VALOR) || ' ' || MIN(VALOR) FROM TCUENTACUOTAS "
                + "WHERE CCUENTA IN ('0600000015', '0600000016') AND FHASTA = TIMESTAMP '2999-12-31 00:00:00' AND NUMEROCUOTA > 0 "
                + "AND CCOMPONENTECODIGO = ? GROUP BY CCUENTA ORDER BY CCUENTA";
        // The AMD loan repays 12 × 100.00 of capital. The ESP loan follows its request's three
        // installments, the smallest 300.00.
        assertEquals(Arrays.asList("0600000015 12 1200.00 100.00", "0600000016 3 1200.00 300.00"), consultar(cnt, cuotas, 1));
        // AMD interest is 1 % of the balance still owed: 12 + 11 + … + 1 = 78.00, the last 1.00.
        // ESP interest adds up to 26.00.
        assertEquals(Arrays.asList("0600000015 12 78.00 1.00", "0600000016 3 26.00 5.00"), consultar(cnt, cuotas, 2));
        // The line and both loans end with status 003.
        assertEquals(Arrays.asList("003", "003", "003"), consultar(cnt, "SELECT CESTATUSCUENTA FROM TCUENTA WHERE CCUENTA IN "
                + "('0600000014', '0600000015', '0600000016') AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
        // Each loan records the full 1200 it used on the line.
        assertEquals(Arrays.asList("0600000015 1200", "0600000016 1200"), consultar(cnt, "SELECT CCUENTA_OPERACION || ' ' "
                + "|| MONTOUTILIZADO FROM TLINEASCREDITOOPERACIONES WHERE CCUENTA = '0600000014' "
                + "AND FHASTA = TIMESTAMP '2999-12-31 00:00:00' ORDER BY CCUENTA_OPERACION"));
    }

    /** 06/9710 of the disbursed ESP loan: installments 1 to 3 total the capital and interest of request 1016's table. */
    @Test
    public void tablaDePagosDelPrestamoEsp() throws Exception {
        Connect cnt = abrir();
        assertEquals("0", desembolsar(cnt, "0600000016"));
        // The criterion 896004 selects the loan, and 443012 and 443023 are the columns requested.
        MensajeXml r = enviar(cnt, peticion("CON", "06", "9710", "ANALISTA1", "TER02",
                bloque(1, cri("896004", "0600000016") + cam("443012", "443023"))));
        // Installment 0 shows 0.00. The other three add up to 312 + 409 + 505 = 1226, the 1200 of
        // capital plus 26 of interest.
        assertEquals(Arrays.asList("0.00", "312.00", "409.00", "505.00"), valores(r, 1, "443023"));
    }
}
