package com.TorraVio.Base.Pla;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

public class RenovarCuentaTest {

    /**
     * 05/9858 renews the deposit in criterion 78002, 055090030661: the next number of its product, a
     * copy (status 002, condition DOC, opened on the accounting date) with its term data and persons,
     * answered in DSC; the renewal is recorded under the message.
     */
    @Test
    public void creaLaCuentaNueva() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviar(cnt, peticion("CON", "05", "9858", "CAJERO1", "TER01", bloque(0, cri("78002", "055090030661")))
                .replace("<MSG>777<", "<MSG>RENOVA1<"));
        assertEquals("0500000600#78002^", resp.getValor("DSC", 3));
        String actual = " WHERE CCUENTA = '0500000600' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'";
        assertEquals(Arrays.asList("002 DOC 2026-12-17 2004"), consultar(cnt, "SELECT CESTATUSCUENTA || ' ' || CCONDICIONOPERATIVA "
                + "|| ' ' || to_char(FAPERTURA, 'yyyy-mm-dd') || ' ' || CPERSONA FROM TCUENTA" + actual));
        assertEquals(Arrays.asList("1000.00 3.0 180 360/360"), consultar(cnt, "SELECT MONTO || ' ' || TASA || ' ' || PLAZO || ' ' "
                + "|| CBASECALCULO FROM TCUENTAPLAZO" + actual));
        assertEquals(Arrays.asList("2004"), consultar(cnt, "SELECT CPERSONA FROM TCUENTASPERSONA" + actual));
        assertEquals(Arrays.asList("055090030661 1000.00 RENOVA1"), consultar(cnt, "SELECT CCUENTA || ' ' || MONTOARENOVAR || ' ' "
                + "|| NUMEROMENSAJE FROM TCUENTASARENOVAR WHERE CCUENTA_RENOVAR = '0500000600'"));
    }
}
