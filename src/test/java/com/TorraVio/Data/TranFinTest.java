/*
 * Posts FIN requests of the savings subsystem through the shared helper, then checks both the
 * answer and the tables it leaves behind. setUp opens a new database for each test. The fin
 * overloads build the request at version 01, or at another version with extra header tags. saldo,
 * consultar and consultarDml read or change rows on the same Connect that every request receives.
 * The balances the tests assert show account 0400000001 starting at 500 and 0400000002 at 150, and
 * each worked number below starts from these.
 */
package com.TorraVio.Data;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.bloque;
import static com.TorraVio.PruebaCore.cam;
import static com.TorraVio.PruebaCore.consultar;
import static com.TorraVio.PruebaCore.cri;
import static com.TorraVio.PruebaCore.enviar;
import static com.TorraVio.PruebaCore.financiero;
import static com.TorraVio.PruebaCore.movimiento;
import static com.TorraVio.PruebaCore.peticion;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;

/** FIN messages through ProcMen: postings, the account checks of their components, and reversals. */
public class TranFinTest {

    /**
     * The Connect of the current test, shared by the requests and by the direct queries and
     * updates, so setup changes and postings meet in one database.
     */
    private Connect cnt;

    @Before
    public void setUp() throws Exception {
        // A new Connect for each test, which keeps balances and statuses changed by one test out
        // of the next.
        cnt = abrir();
    }

    private MensajeXml fin(String msg, String trn, String detalle) throws Exception {
        // The request always has REV 0 and an empty NMR, so it is a plain posting at version 01.
        return enviar(cnt, financiero(msg, trn, "0", "", detalle));
    }

    /** The current balance rows of the account, without trailing zeros. */
    private String saldo(String cuenta) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Each open NOR row adds one value, and the values are joined with commas, so a single
        // expected number such as "600" also checks that exactly one open row exists. Stripping
        // zeros turns 600.00 into "600" and 379.50 into "379.5".
        for (String s : consultar(cnt, "SELECT SALDOMONEDACUENTA FROM TTRANSACCIONSALDOS WHERE CCUENTA = ? AND CTIPOSALDO = 'NOR' "
                + "AND FCONTABLEHASTA = DATE '2999-12-31'", cuenta)) sb.append(sb.length() == 0 ? "" : ",").append(new BigDecimal(s).stripTrailingZeros().toPlainString());
        return sb.toString();
    }

    /** The message in another version of the transaction, with extra header tags before REV. */
    private MensajeXml fin(String msg, String trn, String ver, String cabecera, String detalle) throws Exception {
        // VER 01 becomes the given version, and the cabecera tags are inserted right after CID,
        // ahead of REV. For example, ver "02" with an empty cabecera only changes the version.
        return enviar(cnt, financiero(msg, trn, "0", "", detalle).replace("<VER>01</VER>", "<VER>" + ver + "</VER>")
                .replace("<REV>", cabecera + "<REV>"));
    }

    private String cod(MensajeXml r) {
        return r.getValor("COD", MensajeXml.RESPUESTA);
    }

    @Test
    public void depositoSubeElSaldoYRespondeLosSaldosDeLaCuenta() throws Exception {
        // With no debit account, the debit side is not an account, so 100 is credited to
        // 0400000001: 500 + 100 = 600, echoed as SDS 600.00 together with the holder's name and
        // the accounting date FCN.
        MensajeXml r = fin("M1", "9501", movimiento("", "0400000001", "100.00"));
        assertEquals("0", cod(r));
        assertEquals("600.00", r.getValor("SDS", MensajeXml.RESPUESTA));
        assertEquals("MARIA LOPEZ", r.getValor("NOM", MensajeXml.RESPUESTA));
        assertEquals("2026-12-17", r.getValor("FCN", MensajeXml.RESPUESTA));
        assertEquals("600", saldo("0400000001"));
        // the opening row is closed on the accounting date; the cash side is a movement of the day
        assertEquals(Arrays.asList("2026-12-17"), consultar(cnt, "SELECT to_char(FCONTABLEHASTA,'yyyy-mm-dd') FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = 'APERTURA01'"));
        // Rows with a null balance are not account balance rows, and for M1 exactly one is
        // expected: a debit of component type CAJ.
        assertEquals(Arrays.asList("CAJ D"), consultar(cnt, "SELECT CTIPOCOMPONENTE || ' ' || DEBITOCREDITO FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = 'M1' AND SALDOMONEDACUENTA IS NULL"));
    }

    @Test
    public void retiroBajaElSaldoYNoPasaDelDisponible() throws Exception {
        // 500 - 200 leaves 300. M2 then asks for 300.01, one cent more, and is refused with
        // 100021. The balance still reads 300, so the refused withdrawal posted nothing.
        assertEquals("300.00", fin("M1", "9502", movimiento("0400000001", "", "200")).getValor("SDS", MensajeXml.RESPUESTA));
        assertEquals("100021", cod(fin("M2", "9502", movimiento("0400000001", "", "300.01"))));
        assertEquals("300", saldo("0400000001"));
    }

    @Test
    public void retiroDeCuentaCerradaOBloqueadaRespondeElCodigoDelControl() throws Exception {
        // Status 004 on the debit account refuses the withdrawal with 100022 and a text. A second
        // case uses operating condition RET on 0400000002 and gets 100018. Both balances keep
        // their starting values.
        consultarDml("UPDATE TCUENTA SET CESTATUSCUENTA = '004' WHERE CCUENTA = '0400000001'");
        MensajeXml r = fin("M1", "9502", movimiento("0400000001", "", "10"));
        assertEquals("100022", cod(r));
        assertEquals("LA CUENTA ESTA CERRADA", r.getValor("DSC", MensajeXml.RESPUESTA));
        consultarDml("UPDATE TCUENTA SET CCONDICIONOPERATIVA = 'RET' WHERE CCUENTA = '0400000002'");
        assertEquals("100018", cod(fin("M2", "9502", movimiento("0400000002", "", "10"))));
        assertEquals("500", saldo("0400000001"));
        assertEquals("150", saldo("0400000002"));
    }

    @Test
    public void reversoRestituyeElSaldoUnaSolaVez() throws Exception {
        // M1 takes the balance to 300. M2, with REV 1 and NMR M1, restores 500 and is written on
        // M1's rows as their reversing message. M3 tries to reverse M1 again, gets 999999, and
        // leaves the balance at 500.
        fin("M1", "9502", movimiento("0400000001", "", "200"));
        MensajeXml r = enviar(cnt, financiero("M2", "9502", "1", "M1", ""));
        assertEquals("0", cod(r));
        assertEquals("500", saldo("0400000001"));
        assertEquals(Arrays.asList("M2"), consultar(cnt, "SELECT DISTINCT NUMEROMENSAJE_REVERSO FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = 'M1'"));
        assertEquals("999999", cod(enviar(cnt, financiero("M3", "9502", "1", "M1", ""))));
        assertEquals("500", saldo("0400000001"));
    }

    @Test
    public void cargoBasadoEnElRetiroSeCobraSegunElTarifarioDeLaCuenta() throws Exception {
        // 9555 debits the 100 and a charge of 2.00, so 500 - 100 - 2 = 398.00. The charge is the
        // credit row of component 2, with type CAR.
        assertEquals("398.00", fin("M1", "9555", movimiento("0400000001", "", "100")).getValor("SDS", MensajeXml.RESPUESTA));
        assertEquals(Arrays.asList("CAR 2.00"), consultar(cnt, "SELECT CTIPOCOMPONENTE || ' ' || VALORMONEDACUENTA FROM TTRANSACCIONSALDOS "
                + "WHERE NUMEROMENSAJE = 'M1' AND DEBITOCREDITO = 'C' AND SCOMPONENTE = 2"));
    }

    @Test
    public void transferenciaMueveLasDosCuentas() throws Exception {
        // 120.50 leaves the first account at 500 - 120.50 = 379.5 and brings the second to 150 +
        // 120.50 = 270.5, as saldo prints them.
        assertEquals("0", cod(fin("M1", "9510", movimiento("0400000001", "0400000002", "120.50"))));
        assertEquals("379.5", saldo("0400000001"));
        assertEquals("270.5", saldo("0400000002"));
    }

    @Test
    public void chequeDeCuentaCerradaSeProtestaAunqueElPagoFalle() throws Exception {
        consultarDml("UPDATE TCUENTA SET CESTATUSCUENTA = '004' WHERE CCUENTA = '0400000001'");
        // The closed account's cheque is refused with 100209, yet M1 still writes a debit row of
        // transaction 9504 for 80 on that account, while its NOR balance stays at 500.
        assertEquals("100209", cod(fin("M1", "9503", movimiento("0400000001", "", "80"))));
        assertEquals(Arrays.asList("9504 D 80"), consultar(cnt, "SELECT CTRANSACCION || ' ' || DEBITOCREDITO || ' ' || VALORMONEDACUENTA "
                + "FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = 'M1' AND CCUENTA = '0400000001'"));
        assertEquals("500", saldo("0400000001"));
        // a cancelled account with more available than the cheque is protested too
        consultarDml("UPDATE TCUENTA SET CESTATUSCUENTA = '005' WHERE CCUENTA = '0400000002'");
        // Status 005 with 150 against a cheque of 50 gives 100210, and M2 likewise writes a 9504
        // debit of 50.
        assertEquals("100210", cod(fin("M2", "9503", movimiento("0400000002", "", "50"))));
        assertEquals(Arrays.asList("9504 D 50"), consultar(cnt, "SELECT CTRANSACCION || ' ' || DEBITOCREDITO || ' ' || VALORMONEDACUENTA "
                + "FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = 'M2' AND CCUENTA = '0400000002'"));
    }

    @Test
    public void cierreRetiraElSaldoYCierraLaCuentaConHistoria() throws Exception {
        // Withdrawing all 500 through 9507 leaves a balance of 0. The account gets a second
        // TCUENTA row: ordered by FHASTA, the old 002 row comes before the current 004.
        assertEquals("0", cod(fin("M1", "9507", movimiento("0400000001", "", "500"))));
        assertEquals("0", saldo("0400000001"));
        assertEquals(Arrays.asList("002", "004"), consultar(cnt, "SELECT CESTATUSCUENTA FROM TCUENTA WHERE CCUENTA = '0400000001' ORDER BY FHASTA"));
    }

    @Test
    public void inmovilizadaYaNoAdmiteRetirosHastaReabrirse() throws Exception {
        // 9511 on 0400000002 with 30 sets the open row's status to 003. A withdrawal of 10
        // afterwards is refused with 100014, and the current non-NOR balance is an INA row holding
        // 30.
        assertEquals("0", cod(fin("M1", "9511", movimiento("0400000002", "", "30"))));
        assertEquals(Arrays.asList("003"), consultar(cnt, "SELECT CESTATUSCUENTA FROM TCUENTA WHERE CCUENTA = '0400000002' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
        assertEquals("100014", cod(fin("M2", "9502", movimiento("0400000002", "", "10"))));
        assertEquals(Arrays.asList("INA 30"), consultar(cnt, "SELECT CTIPOSALDO || ' ' || CAST(SALDOMONEDACUENTA AS INT) FROM TTRANSACCIONSALDOS "
                + "WHERE CCUENTA = '0400000002' AND CTIPOSALDO <> 'NOR' AND FCONTABLEHASTA = DATE '2999-12-31'"));
        // reopening clears the inactive balance; the book and available balances stay as they were
        MensajeXml r = fin("M3", "9513", movimiento("", "0400000002", "0"));
        assertEquals("0", cod(r));
        assertEquals("150.00", r.getValor("SDS", MensajeXml.RESPUESTA));
        assertEquals("150", saldo("0400000002"));
        assertEquals(Arrays.asList("INA 0"), consultar(cnt, "SELECT CTIPOSALDO || ' ' || CAST(SALDOMONEDACUENTA AS INT) FROM TTRANSACCIONSALDOS "
                + "WHERE CCUENTA = '0400000002' AND CTIPOSALDO <> 'NOR' AND FCONTABLEHASTA = DATE '2999-12-31'"));
        assertEquals(Arrays.asList("002", "003", "002"), consultar(cnt, "SELECT CESTATUSCUENTA FROM TCUENTA WHERE CCUENTA = '0400000002' ORDER BY FHASTA"));
    }

    /**
     * A passbook account emptied by a withdrawal with passbook (04/9502/02) closes with no amount
     * (04/9507/02) and reopens (04/9513/02); a cancelled one reopens by 04/9513/03, keeping the
     * balance it was cancelled with and moving no money.
     */
    @Test
    public void cuentaVaciadaSeCierraSinSaldoYSeReabre() throws Exception {
        // At version 02, the whole 500.00 is withdrawn, then 9507 closes the account with 0, and
        // 9513 reopens it with 0. Each step answers 0, and the history gains 004 and then 002
        // again.
        assertEquals("0", cod(fin("M1", "9502", "02", "", movimiento("0400000001", "", "500.00"))));
        assertEquals("0", cod(fin("M2", "9507", "02", "", movimiento("0400000001", "", "0"))));
        assertEquals("0", cod(fin("M3", "9513", "02", "", movimiento("", "0400000001", "0"))));
        assertEquals(Arrays.asList("002", "004", "002"), consultar(cnt, "SELECT CESTATUSCUENTA FROM TCUENTA WHERE CCUENTA = '0400000001' ORDER BY FHASTA"));
        // 9512 with 100 cancels 0400000002, leaving 150 - 100 = 50. Reopening through 9513 version
        // 03 keeps that 50.
        assertEquals("0", cod(fin("M4", "9512", movimiento("0400000002", "", "100"))));
        assertEquals("0", cod(fin("M5", "9513", "03", "", movimiento("", "0400000002", "0"))));
        assertEquals(Arrays.asList("002", "005", "002"), consultar(cnt, "SELECT CESTATUSCUENTA FROM TCUENTA WHERE CCUENTA = '0400000002' ORDER BY FHASTA"));
        assertEquals("50", saldo("0400000002"));
    }

    /** 04/9514 moves the account to the branch, office and product of header tags SUN, OFN and PRN. */
    @Test
    public void trasladoCambiaSucursalOficinaYProducto() throws Exception {
        // The SUN, OFN and PRN tags sit between CID and REV in the header. The query keeps the
        // branch-1 history row and the open row, so it expects the old 1 1 001 and the new 2 2
        // 002, with the balance unchanged at 500.
        assertEquals("0", cod(fin("M1", "9514", "01", "<SUN>2</SUN><OFN>2</OFN><PRN>002</PRN>", movimiento("0400000001", "", "0"))));
        assertEquals(Arrays.asList("1 1 001", "2 2 002"), consultar(cnt, "SELECT CSUCURSAL || ' ' || COFICINA || ' ' || CPRODUCTO FROM TCUENTA "
                + "WHERE CCUENTA = '0400000001' AND (FHASTA = TIMESTAMP '2999-12-31 00:00:00' OR CSUCURSAL = 1) ORDER BY FHASTA"));
        assertEquals("500", saldo("0400000001"));
        // the new product prices the withdrawal's charge
        assertEquals("0", cod(fin("M2", "9555", movimiento("0400000001", "", "10.00"))));
    }

    @Test
    public void canceladaRechazaRetiros() throws Exception {
        // Withdrawing the full 150 through 9512 cancels the account. A withdrawal of 1 afterwards
        // gets 100029, and the history reads 002 then 005.
        assertEquals("0", cod(fin("M1", "9512", movimiento("0400000002", "", "150"))));
        assertEquals("100029", cod(fin("M2", "9502", movimiento("0400000002", "", "1"))));
        assertEquals(Arrays.asList("002", "005"), consultar(cnt, "SELECT CESTATUSCUENTA FROM TCUENTA WHERE CCUENTA = '0400000002' ORDER BY FHASTA"));
    }

    @Test
    public void cambioDeEstatusPorMensaje() throws Exception {
        // VAL holds the status expected now and NVA the new one; the request sends criterion 78002
        // with the account in block 0 and this field in block 1.
        String campo = "<CAM><NOM>CESTATUSCUENTA</NOM><VAL>002</VAL><NVA>005</NVA></CAM>";
        MensajeXml r = enviar(cnt, peticion("CON", "04", "9506", "CAJERO1", "TER01", bloque(0, cri("78002", "0400000002")) + bloque(1, campo)));
        assertEquals("0", cod(r));
        assertEquals(Arrays.asList("005"), consultar(cnt, "SELECT CESTATUSCUENTA FROM TCUENTA WHERE CCUENTA = '0400000002' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
        // the history keeps the status it had before
        assertEquals(Arrays.asList("002", "005"), consultar(cnt, "SELECT CESTATUSCUENTA FROM TCUENTA WHERE CCUENTA = '0400000002' ORDER BY FHASTA"));
    }

    @Test
    public void depositoInicialExigeElMinimoYQuedaRegistrado() throws Exception {
        // A new account 0400000009, open until 2999-12-31 with status 002 and condition NOR, plus
        // its TCUENTASVISTA row, and no balance rows at all.
        consultarDml("INSERT INTO TCUENTA (CPERSONA_COMPANIA, CCUENTA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CMONEDA, CESTATUSCUENTA, "
                + "CSUCURSAL, COFICINA, CCONDICIONOPERATIVA, CTIPOBANCA) VALUES (2, '0400000009', TIMESTAMP '2999-12-31 00:00:00', '04', '01', '001', 'USD', '002', 1, 1, 'NOR', 'PER')");
        consultarDml("INSERT INTO TCUENTASVISTA (CPERSONA_COMPANIA, CCUENTA, FHASTA) VALUES (2, '0400000009', TIMESTAMP '2999-12-31 00:00:00')");
        // 04/9509 reads the account from the block's CUENTACREDITO
        String chequeo = apertura("0400000009", "20");
        // Before any deposit, the 9509 check of a 20 opening answers 130104. A 9508 opening of
        // 19.99 is refused with 120128, while one of 20 is accepted: it is stored as
        // DEPOSITOINICIAL 20 and gives a balance of 20. After that, the same check answers 0.
        assertEquals("130104", cod(enviar(cnt, peticion("CON", "04", "9509", "CAJERO1", "TER01", chequeo))));
        assertEquals("120128", cod(fin("M1", "9508", movimiento("", "0400000009", "19.99") + apertura("0400000009", "19.99"))));
        assertEquals("0", cod(fin("M2", "9508", movimiento("", "0400000009", "20") + apertura("0400000009", "20"))));
        assertEquals(Arrays.asList("20"), consultar(cnt, "SELECT DEPOSITOINICIAL FROM TCUENTASVISTA WHERE CCUENTA = '0400000009'"));
        assertEquals("20", saldo("0400000009"));
        assertEquals("0", cod(enviar(cnt, peticion("CON", "04", "9509", "CAJERO1", "TER01", chequeo))));
        // a withdrawal's cash credit is no credit of the account: with its opening reversed it has none
        assertEquals("0", cod(fin("M3", "9502", movimiento("0400000002", "", "50"))));
        // M4 reverses the seeded opening message APERTURA02 of 0400000002. The check then answers
        // 130104 again, even though M3 posted a withdrawal on that account just before.
        assertEquals("0", cod(enviar(cnt, financiero("M4", "9508", "1", "APERTURA02", ""))));
        assertEquals("130104", cod(enviar(cnt, peticion("CON", "04", "9509", "CAJERO1", "TER01", apertura("0400000002", "20")))));
    }

    private static String apertura(String cuenta, String valor) {
        // Block 0 with VALOR, MONEDA USD and CUENTACREDITO, each given as a new value NVA with an
        // empty VAL.
        return bloque(0, "<CAM><NOM>VALOR</NOM><VAL></VAL><NVA>" + valor + "</NVA></CAM><CAM><NOM>MONEDA</NOM><VAL></VAL><NVA>USD</NVA></CAM>"
                + "<CAM><NOM>CUENTACREDITO</NOM><VAL></VAL><NVA>" + cuenta + "</NVA></CAM>");
    }

    private void consultarDml(String sql) throws Exception {
        // The update runs on the same connection the requests use and is committed at once, so the
        // next request already sees the changed row.
        cnt.getConnection().createStatement().executeUpdate(sql);
        cnt.doCommit();
    }

    /**
     * The account checks of Gen.Cuenta configured on the savings transactions (and the loan
     * disbursement), each refusing its case: deposit to a missing or an empty account, cheque on a
     * cheque-blocked account, transfer from a debit-blocked and to a credit-blocked account, closing a closed account
     * and one with a pledged balance, cancelling a cancelled account, closing as inactive (04/9651) an
     * account that is not frozen, disbursing to a customer linked to the company, a cheque of a
     * public-sector (rotating) account not in its chequebooks, capitalizing for a product that pays no
     * interest, withdrawing with passbook from an account without one, closing with no amount an
     * account that still has a balance, reopening an active or a cancelled account as closed and a
     * closed one as cancelled. Nothing is posted.
     */
    @Test
    public void lasValidacionesDeCuentaDeCadaTransaccionRechazanSuCaso() throws Exception {
        // Setup before any request: operating conditions CHQ, DEB and CRE on three accounts,
        // status 004 on 0400000966, status 005 on 0400000142, and a TPERSONAVINCULACIONES row with
        // code 023 for person 2001. All of it is committed once.
        java.sql.Statement st = cnt.getConnection().createStatement();
        st.executeUpdate("UPDATE TCUENTA SET CCONDICIONOPERATIVA = 'CHQ' WHERE CCUENTA = '0400000001'");
        st.executeUpdate("UPDATE TCUENTA SET CCONDICIONOPERATIVA = 'DEB' WHERE CCUENTA = '0400000002'");
        st.executeUpdate("UPDATE TCUENTA SET CCONDICIONOPERATIVA = 'CRE' WHERE CCUENTA = '0400000963'");
        st.executeUpdate("UPDATE TCUENTA SET CESTATUSCUENTA = '004' WHERE CCUENTA = '0400000966'");
        st.executeUpdate("UPDATE TCUENTA SET CESTATUSCUENTA = '005' WHERE CCUENTA = '0400000142'");
        st.executeUpdate("INSERT INTO TPERSONAVINCULACIONES VALUES (2001, 2, '023', TIMESTAMP '2999-12-31 00:00:00', TIMESTAMP '2026-01-02 08:00:00')");
        cnt.doCommit();
        // A credit to the absent account 0400000999 and a credit with an empty account both get
        // 100010.
        assertEquals("100010", cod(fin("V1", "9501", movimiento("", "0400000999", "10.00"))));
        assertEquals("100010", cod(fin("V17", "9501", movimiento("", "", "10.00"))));
        assertEquals("100027", cod(fin("V2", "9503", movimiento("0400000001", "", "10.00"))));
        assertEquals("100139", cod(fin("V3", "9510", movimiento("0400000002", "0400000003", "10.00"))));
        assertEquals("100138", cod(fin("V4", "9510", movimiento("0400000003", "0400000963", "10.00"))));
        assertEquals("100022", cod(fin("V5", "9507", movimiento("0400000966", "", "10.00"))));
        assertEquals("100198", cod(fin("V6", "9507", movimiento("0400000140", "", "1000.00"))));
        assertEquals("100030", cod(fin("V7", "9512", movimiento("0400000142", "", "1.00"))));
        assertEquals("100015", cod(fin("V8", "9651", movimiento("0400000003", "", "0"))));
        // financiero always writes SUB 04, so the text replacement makes V9 a request of subsystem
        // 06, transaction 9700.
        assertEquals("100171", cod(enviar(cnt, financiero("V9", "9700", "0", "", movimiento("0600000010", "", "10.00"))
                .replace("<SUB>04</SUB>", "<SUB>06</SUB>"))));
        // With no WHERE clause, every TPRODUCTOCAPTACIONESVISTA row becomes public sector and pays
        // no interest. V10 and V11 depend on this.
        st.executeUpdate("UPDATE TPRODUCTOCAPTACIONESVISTA SET SECTORPUBLICO = '1', PAGAINTERES = '0'");
        cnt.doCommit();
        // DOC 99 is inserted before REV as the cheque number, and the refusal text names both the
        // cheque and the account.
        MensajeXml r = enviar(cnt, financiero("V10", "9503", "0", "", movimiento("0400000003", "", "10.00")).replace("<REV>", "<DOC>99</DOC><REV>"));
        assertEquals("CHEQUE 99 NO VALIDO PARA LA CUENTA ROTATIVA 0400000003", r.getValor("DSC", MensajeXml.RESPUESTA));
        assertEquals("100193", cod(fin("V11", "9663", movimiento("", "0400000003", "10.00"))));
        assertEquals("100137", cod(fin("V12", "9502", "02", "", movimiento("0400000963", "", "10.00"))));
        assertEquals("100172", cod(fin("V13", "9507", "02", "", movimiento("0400000003", "", "0"))));
        assertEquals("100031", cod(fin("V14", "9513", "02", "", movimiento("", "0400000963", "0"))));
        assertEquals("100023", cod(fin("V15", "9513", "02", "", movimiento("", "0400000142", "0"))));
        assertEquals("100030", cod(fin("V16", "9513", "03", "", movimiento("", "0400000966", "0"))));
        // No row is stored for any message number starting with V, so none of the seventeen
        // refused requests, V1 through V17, posted anything.
        assertEquals(Arrays.asList("0"), consultar(cnt, "SELECT COUNT(*) FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE LIKE 'V%'"));
    }
}
