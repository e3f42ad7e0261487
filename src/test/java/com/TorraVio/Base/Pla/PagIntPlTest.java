package com.TorraVio.Base.Pla;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

/**
 * Term-deposit interest payment (PagIntPl) through ProcMen. Deposit 0500000100: 1000.00 accruing
 * 0.10 a day since 2026-11-17 (3.00 by 2026-12-17), 2% tax, interest to 0400000002 (150.00).
 */
public class PagIntPlTest {

    private static final String SALDO = "SELECT SALDOMONEDACUENTA FROM TTRANSACCIONSALDOS WHERE CCUENTA = ? AND CTIPOCOMPONENTE = ? "
            + "AND CCOMPONENTECODIGO = ? AND FCONTABLEHASTA = DATE '2999-12-31'";
    /** The ledger movements of the request (message 777): transaction, credited component, amount. */
    private static final String CREDITOS = "SELECT CTRANSACCION || ' ' || CTIPOCOMPONENTE || CCOMPONENTECODIGO || ' ' || VALORMONEDACUENTA "
            + "FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = '777' AND DEBITOCREDITO = 'C' AND CTRANSACCION IN ('9763', '9840') ORDER BY STRANSACCION";

    private static String cod(MensajeXml r) {
        return r.getValor("COD", MensajeXml.RESPUESTA);
    }

    private static String nva(String nombre, String valor) {
        return "<CAM><NOM>" + nombre + "</NOM><VAL></VAL><NVA>" + valor + "</NVA></CAM>";
    }

    private static String pago(String bloques) {
        return peticion("CON", "05", "9843", "CAJERO1", "TER01", bloque(1, cri("78002", "0500000100")) + bloques);
    }

    /** 05/9841: 0500000002 has accrued 17 days (both ends, from 2026-12-01) at 0.1875 a day. */
    @Test
    public void interesGenerado() throws Exception {
        Connect cnt = abrir();
        MensajeXml r = enviar(cnt, peticion("CON", "05", "9841", "CAJERO1", "TER01", bloque(1, cri("78002", "0500000002"))));
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "0", cod(r));
        assertEquals(Arrays.asList("3.19"), valores(r, 1, "INTERESGENERADO"));
    }

    /** 05/9842: the principal, the interest provisioned to the accounting date and its tax. */
    @Test
    public void datosDelPagoDeIntereses() throws Exception {
        Connect cnt = abrir();
        MensajeXml r = enviar(cnt, peticion("CON", "05", "9842", "CAJERO1", "TER01", bloque(0, cri("7982011", "0500000100")
                + cri("7982015", "USD")) + bloque(1, cam("PRINCIPAL", "INTERES", "IMPUESTOS"))));
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "0", cod(r));
        assertEquals(Arrays.asList("1000.00", "3.00", "0.06"), Arrays.asList(valores(r, 1, "PRINCIPAL").get(0),
                valores(r, 1, "INTERES").get(0), valores(r, 1, "IMPUESTOS").get(0)));
    }

    /**
     * 05/9843 with block 2: the interest less its tax goes to the account to credit, the tax to IMP 1;
     * the installment overdue since 2026-12-15 is marked paid.
     */
    @Test
    public void pagoDeInteresesACuenta() throws Exception {
        Connect cnt = abrir();
        MensajeXml r = enviar(cnt, pago(bloque(2, cam("835001"))));
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "111006", cod(r));
        assertEquals(Arrays.asList("152.94"), consultar(cnt, SALDO, "0400000002", "VIS", 1));
        assertEquals(Arrays.asList("9763 IMP1 0.06", "9763 VIS1 2.94"), consultar(cnt, CREDITOS));
        // the paid interest is not provisioned again: the next provision counts from the payment
        assertEquals(Arrays.asList("0.00"), consultar(cnt, SALDO, "0500000100", "PLA", 2));
        assertEquals(Arrays.asList("1 2026-12-17 777"), consultar(cnt, "SELECT NUMEROCUOTA || ' ' || to_char(FPAGO,'yyyy-mm-dd') || ' ' || NUMEROMENSAJE "
                + "FROM TCUENTACUOTAS WHERE CCUENTA = '0500000100' AND FPAGO IS NOT NULL"));
    }

    /** Block 3: paid by manager's cheque (05/9840); the cheque number becomes the printer's current one. */
    @Test
    public void pagoDeInteresesConCheque() throws Exception {
        Connect cnt = abrir();
        MensajeXml r = enviar(cnt, pago(bloque(3, nva("76017", "000123"))));
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "111006", cod(r));
        assertEquals(Arrays.asList("9763 IMP1 0.06", "9840 CHG1 2.94"), consultar(cnt, CREDITOS));
        assertEquals(Arrays.asList("150.00"), consultar(cnt, SALDO, "0400000002", "VIS", 1));
        assertEquals(Arrays.asList("123"), consultar(cnt, "SELECT NUMERODOCUMENTOACTUAL FROM TIMPRESORADOCUMENTOS WHERE CIMPRESORA = 'IMP01'"));
    }

    /** Block 5 with CANCELACIONCONT 1: the interest less its tax goes to the ledger payable (05/9839, CON 508). */
    @Test
    public void pagoDeInteresesAContabilidad() throws Exception {
        Connect cnt = abrir();
        MensajeXml r = enviar(cnt, pago(bloque(5, nva("CANCELACIONCONT", "1"))));
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "111006", cod(r));
        assertEquals(Arrays.asList("9763 IMP1 0.06", "9839 CON508 2.94"), consultar(cnt, CREDITOS.replace("'9840'", "'9839'")));
    }

    /** A capitalizing certificate (ICP) is not paid out, and the payment has no reversal: nothing is posted. */
    @Test
    public void pagoRechazado() throws Exception {
        Connect cnt = abrir();
        cnt.getConnection().createStatement().executeUpdate("UPDATE TCUENTAPLAZO SET CTIPOCUOTA = 'ICP' WHERE CCUENTA = '0500000100'");
        MensajeXml r = enviar(cnt, pago(bloque(2, cam("835001"))));
        assertEquals("999999", cod(r));
        assertEquals("NO SE PUEDE PAGAR INTERESES A UN CERTIFICADO CON CAPITALIZACI\u00d3N", r.getValor("DSC", MensajeXml.RESPUESTA));
        r = enviar(cnt, pago("").replace("<REV>0</REV>", "<REV>1</REV><NMR>776</NMR>"));
        assertEquals("ESTA TRANSACCION NO TIENE REVERSO", r.getValor("DSC", MensajeXml.RESPUESTA));
        assertEquals(Arrays.asList("0"), consultar(cnt, "SELECT COUNT(*) FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = '777'"));
    }

    /**
     * 05/9844: the interest goes to the destinations the deposit has (here its account to credit
     * with 2.94), which are then expired under the message; with none the payment is refused. The
     * shipped 055090030661 pays its 1.33 to 0400000002.
     */
    @Test
    public void formaDePagoGeneral() throws Exception {
        Connect cnt = abrir();
        String formaPago = peticion("CON", "05", "9844", "CAJERO1", "TER01", bloque(0, cri("68001", "0500000100") + cri("654002", "OPER")));
        MensajeXml r = enviar(cnt, formaPago);
        assertEquals("100151", cod(r));
        assertEquals("0", cod(enviar(cnt, formaPago.replace("0500000100", "055090030661").replace(">777<", ">778<"))));
        assertEquals(Arrays.asList("151.33"), consultar(cnt, SALDO, "0400000002", "VIS", 1));
        cnt.getConnection().createStatement().executeUpdate("INSERT INTO TCUENTASCREDITO (CPERSONA_COMPANIA, CCUENTA, SCUENTACREDITO, FHASTA, "
                + "FDESDE, CCUENTA_CREDITO, CMONEDA, MONTO, CCONCEPTO, CFORMADESEMBOLSO, CTIPOCOMPONENTE, CCOMPONENTECODIGO) VALUES (2, '0500000100', 1, "
                + "TIMESTAMP '2999-12-31 00:00:00', TIMESTAMP '2026-12-17 09:00:00', '0400000001', 'USD', 2.94, 'PAG', 'CTA', 'PLA', 2)");
        cnt.doCommit();
        r = enviar(cnt, formaPago);
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "0", cod(r));
        assertEquals(Arrays.asList("502.94"), consultar(cnt, SALDO, "0400000001", "VIS", 1));
        // the row is expired (no longer current) and carries the message
        assertEquals(Arrays.asList("777 FALSE"), consultar(cnt, "SELECT NUMEROMENSAJE || ' ' || (FHASTA = TIMESTAMP '2999-12-31 00:00:00') "
                + "FROM TCUENTASCREDITO WHERE CCUENTA = '0500000100'"));
    }

    /**
     * The daily batch pays the installment due (2.80 by 2026-12-15) less its tax to the account the
     * deposit credits its interest to, and marks the installment paid; 0500000002 pays its 2.94 to
     * its destination and debits no account; the provision keeps the interest accrued since (0.20).
     */
    @Test
    public void pagoEnElLote() throws Exception {
        Connect cnt = abrir();
        MensajeXml r = enviar(cnt, peticion("CON", "04", "9650", "CAJERO1", "TER01", ""));
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "0", cod(r));
        assertEquals(Arrays.asList("0"), consultar(cnt, "SELECT CRESULTADO FROM TCUENTAFECHACONTABLE WHERE CCUENTA = '0500000100'"));
        assertEquals(Arrays.asList("155.68"), consultar(cnt, SALDO, "0400000002", "VIS", 1));
        assertEquals(Arrays.asList("500.00"), consultar(cnt, SALDO, "0400000001", "VIS", 1));
        assertEquals(Arrays.asList("0.20"), consultar(cnt, SALDO, "0500000100", "PLA", 2));
        assertEquals(Arrays.asList("9761 CON503 2.80", "9763 VIS1 2.74", "9849 IMP1 0.06"), consultar(cnt, "SELECT t.CTRANSACCION || ' ' || t.CTIPOCOMPONENTE "
                + "|| t.CCOMPONENTECODIGO || ' ' || t.VALORMONEDACUENTA FROM TTRANSACCIONSALDOS t WHERE t.DEBITOCREDITO = 'C' AND t.CTRANSACCION IN "
                + "('9761', '9763', '9849') AND t.NUMEROMENSAJE IN (SELECT NUMEROMENSAJE FROM TTRANSACCIONSALDOS WHERE CCUENTA = '0500000100' "
                + "AND CTRANSACCION = '9761') ORDER BY 1"));
        assertEquals(Arrays.asList("1 2026-12-17"), consultar(cnt, "SELECT NUMEROCUOTA || ' ' || to_char(FPAGO,'yyyy-mm-dd') FROM TCUENTACUOTAS "
                + "WHERE CCUENTA = '0500000100' AND FPAGO IS NOT NULL"));
    }

    /** The batch pays 0500000102 at maturity its own capital, not also what its number holds in company 1. */
    @Test
    public void capitalDeSuCompania() throws Exception {
        Connect cnt = abrir();
        java.sql.Statement st = cnt.getConnection().createStatement();
        st.executeUpdate("CREATE TABLE OTRA AS SELECT * FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = 'APERTURA0102' AND STRANSACCION = 1");
        st.executeUpdate("UPDATE OTRA SET NUMEROMENSAJE = 'OTRA0102', CPERSONA_COMPANIACUENTA = 1");
        st.executeUpdate("INSERT INTO TTRANSACCIONSALDOS SELECT * FROM OTRA");
        cnt.doCommit();
        assertEquals("0", cod(enviar(cnt, peticion("CON", "04", "9650", "CAJERO1", "TER01", ""))));
        assertEquals(Arrays.asList("0.00"), consultar(cnt, SALDO + " AND CPERSONA_COMPANIACUENTA = 2", "0500000102", "PLA", 1));
    }

    /** A request on the asset deposit 0500000101 (3.75 accrued, installments 3.75 and 18.75, capital 1000.00). */
    private static String activo(String trn, String msg, String campos) {
        return peticion("CON", "05", trn, "CAJERO1", "TER01", bloque(1, cri("78002", "0500000101")) + bloque(3, campos))
                .replace("<MSG>777</MSG>", "<MSG>" + msg + "</MSG>");
    }

    /**
     * Asset deposit: 05/9845 pays interest installments (none asked: 170625) and regenerates the
     * accrual from the next day (05/0512); 05/9846 readjusts the accrued interest (05/0513); 05/9847
     * pays the capital only with no interest pending (170624), then cancels the deposit (004), and
     * a cancelled one is refused (170623).
     */
    @Test
    public void plazoActivo() throws Exception {
        Connect cnt = abrir();
        assertEquals("170625", cod(enviar(cnt, activo("9845", "770", nva("VALOR", "3.75") + nva("CUOTAS", "0")))));
        assertEquals("0", cod(enviar(cnt, activo("9845", "771", nva("VALOR", "3.75") + nva("CUOTAS", "1") + nva("NUNDOCUMENTO", "F-1")))));
        assertEquals(Arrays.asList("9845 D CON503 3.75", "9845 C PLA2 3.75", "0512 D PLA2 -0.125", "0512 C CON507 -0.125"), consultar(cnt,
                "SELECT CTRANSACCION || ' ' || DEBITOCREDITO || ' ' || CTIPOCOMPONENTE || CCOMPONENTECODIGO || ' ' || VALORMONEDACUENTA "
                + "FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = '771' ORDER BY STRANSACCION"));
        assertEquals(Arrays.asList("2026-12-18"), consultar(cnt, "SELECT to_char(FVALOR,'yyyy-mm-dd') FROM TTRANSACCIONSALDOS WHERE CCUENTA = "
                + "'0500000101' AND CTIPOCOMPONENTE = 'PLA' AND CCOMPONENTECODIGO = 2 AND FCONTABLEHASTA = DATE '2999-12-31'"));
        assertEquals("170624", cod(enviar(cnt, activo("9847", "772", nva("VALOR", "1000")))));
        assertEquals("0", cod(enviar(cnt, activo("9846", "773", nva("VALOR", "0.50")))));
        assertEquals(Arrays.asList("0513 PLA2 0.5", "0512 PLA2 -0.125"), consultar(cnt, "SELECT CTRANSACCION || ' ' || CTIPOCOMPONENTE "
                + "|| CCOMPONENTECODIGO || ' ' || VALORMONEDACUENTA FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = '773' AND DEBITOCREDITO = 'D' ORDER BY STRANSACCION"));
        assertEquals("0", cod(enviar(cnt, activo("9845", "774", nva("VALOR", "18.75") + nva("DIFERENCIA", "0.25") + nva("CUOTAS", "1")))));
        // the difference goes apart on component 2: 18.50 and 0.25
        assertEquals(Arrays.asList("9845 PLA2 18.5", "9845 CON507 0.25"), consultar(cnt, "SELECT CTRANSACCION || ' ' || CTIPOCOMPONENTE "
                + "|| CCOMPONENTECODIGO || ' ' || VALORMONEDACUENTA FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = '774' AND DEBITOCREDITO = 'C' "
                + "AND CTRANSACCION = '9845' ORDER BY STRANSACCION"));
        assertEquals("0", cod(enviar(cnt, activo("9847", "775", nva("VALOR", "1000")))));
        assertEquals(Arrays.asList("0.00"), consultar(cnt, SALDO, "0500000101", "PLA", 1));
        assertEquals(Arrays.asList("1PLA2 771", "2PLA1 775", "2PLA2 774"), consultar(cnt, "SELECT NUMEROCUOTA || CTIPOCOMPONENTE || CCOMPONENTECODIGO "
                + "|| ' ' || NUMEROMENSAJE FROM TCUENTACUOTAS WHERE CCUENTA = '0500000101' AND FPAGO IS NOT NULL AND FHASTA = TIMESTAMP '2999-12-31 00:00:00' ORDER BY 1"));
        assertEquals(Arrays.asList("004"), consultar(cnt, "SELECT CESTATUSCUENTA FROM TCUENTA WHERE CCUENTA = '0500000101' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
        assertEquals("170623", cod(enviar(cnt, activo("9847", "776", nva("VALOR", "1000")))));
    }
    /**
     * The daily batch renews a deposit at maturity: the shipped 0500000102, renewable with its
     * last installments due today, pays its interest less tax by cheque (17.64), is paid its
     * capital and closed (004); a new deposit 0500000200 (the term deposits' range) takes its rows with the renewed amount, the tariff's rate and tax and
     * a schedule of its own, and is opened with postings (05/9833 principal, 05/9760 provision);
     * the link to renew is expired. With no number to give the new deposit (120137), the account
     * fails alone and nothing of it changes.
     */
    @Test
    public void renovacionAlVencimiento() throws Exception {
        Connect cnt = abrir();
        java.sql.Statement st = cnt.getConnection().createStatement();
        st.executeUpdate("DELETE FROM TPRODUCTORANGOCUENTAS WHERE CSUBSISTEMA = '05' AND CGRUPOPRODUCTO IS NULL");
        cnt.doCommit();
        String lote = peticion("CON", "04", "9650", "CAJERO1", "TER01", "");
        String resultado = "SELECT CRESULTADO FROM TCUENTAFECHACONTABLE WHERE CCUENTA = '0500000102'";
        String estado = "SELECT CESTATUSCUENTA FROM TCUENTA WHERE CCUENTA = ? AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'";
        assertEquals("0", cod(enviar(cnt, lote)));
        assertEquals(Arrays.asList("120137"), consultar(cnt, resultado));
        assertEquals(Arrays.asList("002"), consultar(cnt, estado, "0500000102"));
        assertEquals(Arrays.asList("0"), consultar(cnt, "SELECT COUNT(*) FROM TCUENTASARENOVAR WHERE CCUENTA = '0500000102'"));

        st.executeUpdate("INSERT INTO TPRODUCTORANGOCUENTAS (CPERSONA_COMPANIA, CSUBSISTEMA, CONSECUTIVOCUENTAINICIAL, DIGITOVERIFICADOR) "
                + "VALUES (2, '05', '0500000200', '0')");
        cnt.doCommit();
        assertEquals("0", cod(enviar(cnt, lote)));
        assertEquals(Arrays.asList("0"), consultar(cnt, resultado));
        assertEquals(Arrays.asList("004"), consultar(cnt, estado, "0500000102"));
        assertEquals(Arrays.asList("17.64"), consultar(cnt, "SELECT VALORMONEDACUENTA FROM TTRANSACCIONSALDOS WHERE CTIPOCOMPONENTE = 'CHG'"));
        assertEquals(Arrays.asList("0.00"), consultar(cnt, SALDO, "0500000102", "PLA", 1));
        assertEquals(Arrays.asList("002 2001 2026-12-17"), consultar(cnt, "SELECT CESTATUSCUENTA || ' ' || CPERSONA || ' ' || "
                + "to_char(FAPERTURA,'yyyy-mm-dd') FROM TCUENTA WHERE CCUENTA = '0500000200' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
        assertEquals(Arrays.asList("1 1000.00 180 4.5 2027-06-15"), consultar(cnt, "SELECT NUMERORENOVACION || ' ' || to_char(MONTO,'FM99990.00') || ' ' || PLAZO "
                + "|| ' ' || TASA || ' ' || to_char(FVENCIMIENTO,'yyyy-mm-dd') FROM TCUENTAPLAZO WHERE CCUENTA = '0500000200'"));
        assertEquals(Arrays.asList("PLA 0500000200 05 2001 PRI"), consultar(cnt, "SELECT i.CTIPOCUENTA || ' ' || a.CUENTAANTERIOR || ' ' || "
                + "a.CSUBSISTEMA || ' ' || p.CPERSONA || ' ' || q.CRELACIONPRODUCTO FROM TCUENTAID i, TCUENTAALIAS a, TCUENTASPERSONAID p, "
                + "TCUENTASPERSONA q WHERE i.CCUENTA = '0500000200' AND a.CCUENTA = i.CCUENTA AND p.CCUENTA = i.CCUENTA AND q.CCUENTA = i.CCUENTA"));
        assertEquals(Arrays.asList("IMP1 1 2.0"), consultar(cnt, "SELECT CTIPOCOMPONENTE || CCOMPONENTECODIGO || ' ' || SLIQUIDACION || ' ' || "
                + "PORCENTAJETARIFARIO FROM TCUENTALIQUIDACION WHERE CCUENTA = '0500000200'"));
        // its schedule from the renewal date: 180 days at 4.5% (360/360) and its capital
        assertEquals(Arrays.asList("1 PLA1 2027-06-15 1000.0", "1 PLA2 2027-06-15 22.5"), consultar(cnt, "SELECT NUMEROCUOTA || ' ' || CTIPOCOMPONENTE || CCOMPONENTECODIGO || ' ' || "
                + "to_char(FVENCIMIENTO,'yyyy-mm-dd') || ' ' || VALOR FROM TCUENTACUOTAS WHERE CCUENTA = '0500000200' ORDER BY 1"));
        // the link to renew, expired once the new deposit is opened
        assertEquals(Arrays.asList("0500000200 1000.00 FALSE"), consultar(cnt, "SELECT CCUENTA_RENOVAR || ' ' || MONTOARENOVAR || ' ' || "
                + "(FHASTA = TIMESTAMP '2999-12-31 00:00:00') FROM TCUENTASARENOVAR WHERE CCUENTA = '0500000102'"));
        assertEquals(Arrays.asList("9760 PLA2 2", "9833 PLA1 1000.00"), consultar(cnt, "SELECT CTRANSACCION || ' ' || CTIPOCOMPONENTE || "
                + "CCOMPONENTECODIGO || ' ' || VALORMONEDACUENTA FROM TTRANSACCIONSALDOS WHERE CCUENTA = '0500000200' ORDER BY 1"));
        assertEquals(Arrays.asList("1000.00"), consultar(cnt, SALDO, "0500000200", "PLA", 1));
    }
}
