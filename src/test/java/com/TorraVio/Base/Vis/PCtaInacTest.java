package com.TorraVio.Base.Vis;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

public class PCtaInacTest {

    private static String campo(String nombre, String nuevo) {
        return "<CAM><NOM>" + nombre + "</NOM><VAL></VAL><NVA>" + nuevo + "</NVA></CAM>";
    }

    /** 04/9652: the account entered to close today; 04/9651: the closing of those pending. */
    private static String cerrar(Connect cnt, String ccuenta, String fingreso) throws Exception {
        MensajeXml resp = enviar(cnt, peticion("MAN", "04", "9652", "CAJERO1", "TER01", bloque(0, campo("965001", ccuenta)
                + campo("965002", fingreso) + campo("965003", "04") + campo("965004", "004") + campo("965005", "7"))));
        assertEquals("0", resp.getValor("COD", MensajeXml.RESPUESTA));
        return enviar(cnt, peticion("CON", "04", "9651", "GERENTE1", "TER01", "")).getValor("COD", MensajeXml.RESPUESTA);
    }

    @Test
    public void anInactiveAccountEnteredToCloseIsPostedClosedAndStamped() throws Exception {
        Connect cnt = abrir();
        assertEquals("0", cerrar(cnt, "0400000030", "2026-12-17"));
        // its book balance (80.00) left it, it is closed with the reason and user, the old row kept
        assertEquals(Arrays.asList("0.00"), consultar(cnt, "SELECT SALDOMONEDACUENTA FROM TTRANSACCIONSALDOS "
                + "WHERE CCUENTA = '0400000030' AND CTIPOSALDO = 'NOR' AND FCONTABLEHASTA = DATE '2999-12-31'"));
        assertEquals(Arrays.asList("003", "004 7 GERENTE1"), consultar(cnt, "SELECT CESTATUSCUENTA || NVL2(CUSUARIO_MODIFICACION, ' ' "
                + "|| CMOTIVOESTATUSCUENTA || ' ' || CUSUARIO_MODIFICACION, '') FROM TCUENTA WHERE CCUENTA = '0400000030' ORDER BY FHASTA"));
        assertEquals(Arrays.asList("2026-12-17"), consultar(cnt,
                "SELECT to_char(FPROCESO,'yyyy-mm-dd') FROM TCUENTASCIERREREAPERTURA WHERE CCUENTA = '0400000030'"));

        // an active account has no closing event: 120603, nothing is closed
        cnt = abrir();
        assertEquals("120603", cerrar(cnt, "0400000001", "2026-12-17"));
        assertEquals(Arrays.asList("002"), consultar(cnt, "SELECT CESTATUSCUENTA FROM TCUENTA WHERE CCUENTA = '0400000001'"));

        // one entered on an earlier day is stamped too, so the next run does not post it again
        cnt = abrir();
        assertEquals("0", cerrar(cnt, "0400000030", "2026-12-16"));
        assertEquals(Arrays.asList("2026-12-17"), consultar(cnt,
                "SELECT to_char(FPROCESO,'yyyy-mm-dd') FROM TCUENTASCIERREREAPERTURA WHERE CCUENTA = '0400000030'"));
    }
}
