package com.TorraVio.Base.Col;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.bloque;
import static com.TorraVio.PruebaCore.consultar;
import static com.TorraVio.PruebaCore.cri;
import static com.TorraVio.PruebaCore.enviar;
import static com.TorraVio.PruebaCore.peticion;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

/** DevSalSe: the 50.00 of insurance held on account 0600000161 refunded to the savings that consumed it. */
public class DevSalSeTest {

    private static String devolver(Connect cnt) throws Exception {
        MensajeXml r = enviar(cnt, peticion("CON", "06", "9835", "CAJERO1", "TER01",
                bloque(0, cri("7982011", "0600000161") + cri("983501", "2"))));
        return r.getValor("COD", MensajeXml.RESPUESTA);
    }

    @Test
    public void devuelveElSaldoDelSeguroALasCuentasQueLoConsumieron() throws Exception {
        Connect cnt = abrir();
        // its response blocks stay empty, so it answers 111006 after refunding
        assertEquals("111006", devolver(cnt));
        assertEquals(Arrays.asList(
                "9839 D SEG 2 0600000161 30.00",
                "9839 C VIS 3 0400000160 30.00",
                "9839 D SEG 2 0600000161 20.00",
                "9839 C VIS 3 0400000162 20.00"),
                consultar(cnt, "SELECT CTRANSACCION || ' ' || DEBITOCREDITO || ' ' || CTIPOCOMPONENTE || ' ' || CCOMPONENTECODIGO "
                        + "|| ' ' || CCUENTA || ' ' || VALORMONEDAOFICIAL FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = '777' "
                        + "ORDER BY STRANSACCION"));
        // nothing is left to refund: the credits no longer match the balance
        assertEquals("111000", devolver(cnt));
    }
}
