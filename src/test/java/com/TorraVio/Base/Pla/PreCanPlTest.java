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

/** Precancelling and cancelling term deposits (PreCanPl) through ProcMen. */
public class PreCanPlTest {

    private static final String SALDO = "SELECT SALDOMONEDACUENTA FROM TTRANSACCIONSALDOS WHERE CCUENTA = ? AND CTIPOCOMPONENTE = ? "
            + "AND CCOMPONENTECODIGO = ? AND FCONTABLEHASTA = DATE '2999-12-31'";

    /** The postings of 05/9853 under message 777 of that component type. */
    private static final String PRECANCELADO = "SELECT CTIPOCOMPONENTE || CCOMPONENTECODIGO || ' ' || DEBITOCREDITO || ' ' || CCUENTA || ' '"
            + " || VALORMONEDACUENTA FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = '777' AND CTRANSACCION = '9853' AND CTIPOCOMPONENTE = ? ORDER BY STRANSACCION";

    private static void sql(Connect cnt, String sentencia) throws Exception {
        cnt.getConnection().createStatement().executeUpdate(sentencia);
        if (!cnt.getConnection().getAutoCommit()) cnt.getConnection().commit();
    }

    /** 0500000002's capital goes to 0400000001 when it is precancelled to accounts. */
    private static void capitalACuenta(Connect cnt) throws Exception {
        sql(cnt, "INSERT INTO TCUENTASAACREDITAR (CPERSONA_COMPANIA, CCUENTA, SCUENTACREDITO, FHASTA, FDESDE, CCUENTA_CREDITO, CMONEDA, CCONCEPTO,"
                + " CFORMADESEMBOLSO, CTIPOCOMPONENTE, CCOMPONENTECODIGO) VALUES (2, '0500000002', 1, TIMESTAMP '2999-12-31 00:00:00',"
                + " TIMESTAMP '2026-12-01 10:00:00', '0400000001', 'USD', 'PRE', 'CTA', 'PLA', 1)");
    }

    private static String precancelacion(String campos) {
        return peticion("CON", "05", "9854", "CAJERO1", "TER01", bloque(0, nva("77015", "0500000002") + nva("MOTIVOCIERRE", "3") + campos)
                + bloque(6, nva("77014", "1.00") + nva("788003", "0400000001")));
    }

    /**
     * 05/9854 precancels 0500000002 (1500.00 at 4.5 %, opened 16 days ago) to its accounts: its
     * interest to date (3.00, 2.94 net) goes to 0400000002; the interest recomputed at the penalty
     * rate (1.5 %) is 1.00, so 2.00 of the capital is kept and 1498.00 credited to 0400000001, less
     * the 1.00 commission; the deposit is closed with its reason and its installments paid.
     */
    @Test
    public void precancelacionACuentas() throws Exception {
        Connect cnt = abrir();
        capitalACuenta(cnt);
        MensajeXml r = enviar(cnt, precancelacion(""));
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "0", r.getValor("COD", MensajeXml.RESPUESTA));
        assertEquals(Arrays.asList("1997.00"), consultar(cnt, SALDO, "0400000001", "VIS", 1));
        assertEquals(Arrays.asList("152.94"), consultar(cnt, SALDO, "0400000002", "VIS", 1));
        assertEquals(Arrays.asList("0.00"), consultar(cnt, SALDO, "0500000002", "PLA", 1));
        assertEquals(Arrays.asList("2.00"), consultar(cnt, "SELECT VALORMONEDACUENTA FROM TTRANSACCIONSALDOS WHERE CTIPOCOMPONENTE = 'CON'"
                + " AND CCOMPONENTECODIGO = ? AND NUMEROMENSAJE = '777'", 521));
        assertEquals(Arrays.asList("004 3"), consultar(cnt, "SELECT CESTATUSCUENTA || ' ' || CMOTIVOESTATUSCUENTA FROM TCUENTA WHERE CCUENTA = ?"
                + " AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'", "0500000002"));
        assertEquals(Arrays.asList("0"), consultar(cnt, "SELECT COUNT(*) FROM TCUENTACUOTAS WHERE CCUENTA = ? AND FPAGO IS NULL"
                + " AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'", "0500000002"));
    }

    /** Its reversal makes the deposit current (002) and the installments it paid unpaid again. */
    @Test
    public void reversoDePrecancelacion() throws Exception {
        Connect cnt = abrir();
        capitalACuenta(cnt);
        enviar(cnt, precancelacion(""));
        MensajeXml r = enviar(cnt, peticion("CON", "05", "9854", "CAJERO1", "TER01", "").replace("<REV>0</REV>", "<REV>1</REV><NMR>777</NMR>")
                .replace("<MSG>777</MSG>", "<MSG>779</MSG>"));
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "0", r.getValor("COD", MensajeXml.RESPUESTA));
        assertEquals(Arrays.asList("002"), consultar(cnt, "SELECT CESTATUSCUENTA FROM TCUENTA WHERE CCUENTA = ?"
                + " AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'", "0500000002"));
        assertEquals(Arrays.asList("1PLA2 3.00  779", "2PLA1 1500.00  779", "2PLA2 30.75  779"), consultar(cnt, "SELECT NUMEROCUOTA || CTIPOCOMPONENTE"
                + " || CCOMPONENTECODIGO || ' ' || VALOR || ' ' || FPAGO || ' ' || NUMEROMENSAJE FROM TCUENTACUOTAS WHERE CCUENTA = ?"
                + " AND FHASTA = TIMESTAMP '2999-12-31 00:00:00' ORDER BY 1", "0500000002"));
    }

    /**
     * By a manager's cheque (CUENTAGERENCIA) the capital less the penalty and the commission goes to
     * the manager's cheques; to the ledger (CANCELACIONCONT 1) it goes to the payable and the
     * commission to the person's payables account (opened for 0500000002, which has no segment). A
     * deposit opened today is not precancelled.
     */
    @Test
    public void precancelacionConChequeYContable() throws Exception {
        Connect cnt = abrir();
        MensajeXml r = enviar(cnt, precancelacion(nva("CUENTAGERENCIA", "1")));
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "0", r.getValor("COD", MensajeXml.RESPUESTA));
        assertEquals(Arrays.asList("CHG1 C  1498.00", "CHG1 D 0500000002 1.00"), consultar(cnt, PRECANCELADO, "CHG"));
        cnt = abrir();
        r = enviar(cnt, precancelacion(nva("CANCELACIONCONT", "1")));
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "0", r.getValor("COD", MensajeXml.RESPUESTA));
        assertEquals(Arrays.asList("CON520 C  1498.00"), consultar(cnt, PRECANCELADO, "CON").subList(3, 4));
        assertEquals(Arrays.asList("VIS1 D 0408000001 1.00"), consultar(cnt, PRECANCELADO, "VIS"));
        sql(cnt, "UPDATE TCUENTA SET FAPERTURA = DATE '2026-12-17' WHERE CCUENTA = '0500000002'");
        r = enviar(cnt, precancelacion(nva("CANCELACIONCONT", "1")));
        assertEquals("999999", r.getValor("COD", MensajeXml.RESPUESTA));
    }

    /** 05/9856 expires the capital and interest accounts to credit of 77015, or its cheque payments with CUENTAGERENCIA. */
    @Test
    public void inicializaDestinos() throws Exception {
        Connect cnt = abrir();
        capitalACuenta(cnt);
        String vigentes = "SELECT COUNT(*) FROM TCUENTASAACREDITAR WHERE CCUENTA = ? AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'";
        enviar(cnt, peticion("CON", "05", "9856", "CAJERO1", "TER01", bloque(0, nva("77015", "0500000002") + nva("CUENTAGERENCIA", "1"))));
        assertEquals(Arrays.asList("1"), consultar(cnt, vigentes, "0500000002"));
        MensajeXml r = enviar(cnt, peticion("CON", "05", "9856", "CAJERO1", "TER01", bloque(0, nva("77015", "0500000002"))));
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "0", r.getValor("COD", MensajeXml.RESPUESTA));
        assertEquals(Arrays.asList("0"), consultar(cnt, vigentes, "0500000002"));
    }

    /**
     * 05/9855 cancels the asset deposit 0500000003 (opened by 05/9832 into 0400000002) once its
     * installments are paid: 0400000002 repays the 1000.00 and the deposit is closed; with an
     * unpaid installment it answers 170619, with a difference 111014.
     */
    @Test
    public void cancelacionPlazoActivo() throws Exception {
        Connect cnt = abrir();
        enviar(cnt, peticion("CON", "05", "9832", "CAJERO1", "TER01",
                bloque(0, nva("78002", "0500000003") + nva("79003", "0400000002") + nva("MONTOCUENTA", "1000"))));
        sql(cnt, "INSERT INTO TCUENTACUOTAS (CPERSONA_COMPANIA, CCUENTA, NUMEROCUOTA, CTIPOCOMPONENTE, CCOMPONENTECODIGO, FHASTA, FVENCIMIENTO,"
                + " CMONEDA, VALOR) VALUES (2, '0500000003', 1, 'PLA', 1, TIMESTAMP '2999-12-31 00:00:00', DATE '2027-06-15', 'USD', 1000.00)");
        String pedido = peticion("CON", "05", "9855", "CAJERO1", "TER01", bloque(3, nva("80003", "0400000002") + nva("80002", "0500000003")
                + nva("80012", "1"))).replace("<MSG>777</MSG>", "<MSG>778</MSG>");
        assertEquals("170619", enviar(cnt, pedido).getValor("COD", MensajeXml.RESPUESTA));
        sql(cnt, "UPDATE TCUENTACUOTAS SET FPAGO = DATE '2026-12-17' WHERE CCUENTA = '0500000003'");
        assertEquals("111014", enviar(cnt, pedido.replace("<DET>", "<DET>" + bloque(0, nva("77012", "1")))).getValor("COD", MensajeXml.RESPUESTA));
        MensajeXml r = enviar(cnt, pedido);
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "0", r.getValor("COD", MensajeXml.RESPUESTA));
        assertEquals(Arrays.asList("150.00"), consultar(cnt, SALDO, "0400000002", "VIS", 1));
        assertEquals(Arrays.asList("0.00"), consultar(cnt, SALDO, "0500000003", "PLA", 1));
        assertEquals(Arrays.asList("004"), consultar(cnt, "SELECT CESTATUSCUENTA FROM TCUENTA WHERE CCUENTA = ?"
                + " AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'", "0500000003"));
    }

    /** 05/9855 with two details cancels the asset deposit once: 0400000002 repays its 1000.00 one time. */
    @Test
    public void cancelacionActivoConDosDetalles() throws Exception {
        Connect cnt = abrir();
        enviar(cnt, peticion("CON", "05", "9832", "CAJERO1", "TER01",
                bloque(0, nva("78002", "0500000003") + nva("79003", "0400000002") + nva("MONTOCUENTA", "1000"))));
        String pedido = peticion("CON", "05", "9855", "CAJERO1", "TER01", bloque(3, nva("80003", "0400000002") + nva("80002", "0500000003")
                + nva("80012", "1"))).replace("<MSG>777</MSG>", "<MSG>778</MSG>");
        MensajeXml r = enviar(cnt, pedido.replace("</DET>", "</DET><DET>" + bloque(0, "") + "</DET>"));
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "0", r.getValor("COD", MensajeXml.RESPUESTA));
        assertEquals(Arrays.asList("150.00"), consultar(cnt, SALDO, "0400000002", "VIS", 1));
    }

    private static String nva(String codigo, String valor) {
        return "<CAM><NOM>" + codigo + "</NOM><VAL></VAL><NVA>" + valor + "</NVA></CAM>";
    }
}
