/*
 * Sends maintenance message 06/9408 through enviar to add a charge of component COM to one
 * installment of loan 0600000001. It checks the stored TCUENTACUOTAS row and the settlement value
 * on a success, and the error code and description with nothing stored on a rejection.
 */
package com.TorraVio.Base.Gen;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

public class ProcRegOtrosRubrosColTest {

    /**
     * The old value is left empty and only the new value is filled, so each field arrives as a new
     * value.
     */
    private static String campo(String nombre, String nuevo) {
        return "<CAM><NOM>" + nombre + "</NOM><VAL></VAL><NVA>" + nuevo + "</NVA></CAM>";
    }

    /** A charge of 5.00 of component COM codigo on installment cuota of loan 0600000001, block 2. */
    private static MensajeXml cargo(Connect cnt, String cuota, String codigo) throws Exception {
        // The criterion VALORDISTRIBUIR carries 30.005. cam lists the remaining columns of the
        // block with no values.
        return enviar(cnt, peticion("MAN", "06", "9408", "ANALISTA1", "TER02", bloque(2, cri("VALORDISTRIBUIR", "30.005")
                + campo("940201", "0600000001") + campo("940202", cuota) + campo("940203", "COM") + campo("940204", codigo)
                + campo("940206", "USD") + campo("940207", "5.00") + campo("940208", "5.00")
                + cam("940205", "940209", "940210", "940211"))));
    }

    @Test
    public void aChargeIsStoredOnAnUnpaidInstallmentAndItsSettlementValueSet() throws Exception {
        Connect cnt = abrir();
        assertEquals("0", cargo(cnt, "4", "33").getValor("COD", 3));
        assertEquals(Arrays.asList("2026-12-15 5.00 777"), consultar(cnt, "SELECT to_char(FVENCIMIENTO, 'yyyy-mm-dd') || ' ' || "
                + "VALOR || ' ' || NUMEROMENSAJE FROM TCUENTACUOTAS WHERE CCUENTA = '0600000001' AND NUMEROCUOTA = 4 "
                + "AND CTIPOCOMPONENTE = 'COM' AND CCOMPONENTECODIGO = 33"));
        // The 30.005 sent as VALORDISTRIBUIR is stored as 30.01, two decimals.
        assertEquals(Arrays.asList("30.01"), consultar(cnt, "SELECT VALORTARIFARIO FROM TCUENTALIQUIDACION WHERE CCUENTA = '0600000001'"));
    }

    @Test
    public void aChargeOnAPaidInstallmentIsRejected() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = cargo(cnt, "1", "34");
        assertEquals("999999", resp.getValor("COD", 3));
        // The description ends with the installment, component type and code run together: 1, COM,
        // 34.
        assertEquals("LA CUOTA ESTA PAGADA 1COM34", resp.getValor("DSC", 3));
        // No COM installment row exists anywhere afterwards, so the rejection left nothing behind.
        assertEquals(Arrays.asList(), consultar(cnt, "SELECT VALOR FROM TCUENTACUOTAS WHERE CTIPOCOMPONENTE = 'COM'"));
    }
}
