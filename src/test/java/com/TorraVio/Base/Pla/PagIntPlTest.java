package com.TorraVio.Base.Pla;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

/**
 * Term-deposit interest payment (PagIntPl) through ProcMen. Deposit 0500000100: 1000.00 accruing
 * 0.10 a day since 2026-11-17 (3.00 by 2026-12-17), 2% tax, interest to 0400000001 (500.00).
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
        assertEquals(Arrays.asList("502.94"), consultar(cnt, SALDO, "0400000001", "VIS", 1));
        assertEquals(Arrays.asList("9763 IMP1 0.06", "9763 VIS1 2.94"), consultar(cnt, CREDITOS));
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
        assertEquals(Arrays.asList("500.00"), consultar(cnt, SALDO, "0400000001", "VIS", 1));
        assertEquals(Arrays.asList("123"), consultar(cnt, "SELECT NUMERODOCUMENTOACTUAL FROM TIMPRESORADOCUMENTOS WHERE CIMPRESORA = 'IMP01'"));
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
}
