package com.TorraVio.Base.Vis;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.consultar;
import static com.TorraVio.PruebaCore.enviar;
import static com.TorraVio.PruebaCore.financiero;
import static com.TorraVio.PruebaCore.movimiento;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;

/** The role limit of withdrawal 04/9521 (ValidaSobregiro.ComprobarValor on its debit side) through ProcMen. */
public class ValidaSobregiroTest {

    private static String retiro(Connect cnt, String msg, String rol, String valor) throws Exception {
        String xml = financiero(msg, "9521", "0", "", movimiento("0400000001", "", valor)).replace("<CAB>", "<CAB><ROL>" + rol + "</ROL>");
        return enviar(cnt, xml).getValor("COD", MensajeXml.RESPUESTA);
    }

    @Test
    public void retiroNoPasaDelMaximoDelRol() throws Exception {
        Connect cnt = abrir();
        // first of the day: balance 500 plus the amount against role 1's 600
        assertEquals("111046", retiro(cnt, "M1", "1", "100.01"));
        // role 2 has no rows of its own and takes the general 1000
        assertEquals("0", retiro(cnt, "M2", "2", "100.01"));
        // then what was withdrawn today (100.01) plus the amount, counted once (not its cash side too)
        assertEquals("0", retiro(cnt, "M3", "1", "300"));
        assertEquals("111046", retiro(cnt, "M4", "1", "200"));
        // 400.01 plus 199.99 is the maximum: the balance check answers
        assertEquals("100021", retiro(cnt, "M5", "1", "199.99"));
        assertEquals(Collections.emptyList(), consultar(cnt, "SELECT NUMEROMENSAJE FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE IN ('M1', 'M4', 'M5')"));
        assertEquals(Arrays.asList("99.99"), consultar(cnt, "SELECT SALDOMONEDACUENTA FROM TTRANSACCIONSALDOS WHERE CCUENTA = '0400000001' "
                + "AND CTIPOSALDO = 'NOR' AND FCONTABLEHASTA = DATE '2999-12-31'"));
    }
}
