/*
 * Drives the 06/9202 maintenance of a loan's payment form with MAN requests built from CAM fields,
 * each carrying a name, an old value and a new value. It then checks through SQL which debit
 * accounts remain current for loan 0600000001.
 */
package com.TorraVio.Base.Col;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

public class CadForPagTest {

    /**
     * Current rows are those whose FHASTA is 2999-12-31, listed in their sequence order.
     */
    private static final String VIGENTES = "SELECT CCUENTA_DEBITO FROM TCUENTASADEBITAR WHERE CCUENTA = '0600000001' "
            + "AND FHASTA = TIMESTAMP '2999-12-31 00:00:00' ORDER BY SCUENTAADEBITAR";

    private static String campo(String nombre, String anterior, String nuevo) {
        return "<CAM><NOM>" + nombre + "</NOM><VAL>" + anterior + "</VAL><NVA>" + nuevo + "</NVA></CAM>";
    }

    /**
     * The empty old values for the sequence and the debit account mark these fields as new
     * entries.
     */
    private static String cuentaADebitar(String secuencia, String cuenta) {
        return campo("636001", "0600000001", "0600000001") + campo("636002", "", secuencia) + campo("636003", "", cuenta);
    }

    @Test
    public void cashPaymentClosesTheDebitAccounts() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviar(cnt, peticion("MAN", "06", "9202", "ANALISTA1", "TER02",
                bloque(0, campo("635001", "0600000001", "0600000001") + campo("635002", "DEB", "EFE"))));
        assertEquals("0", resp.getValor("COD", 3));
        // Changing 635002 from DEB to EFE switches the payment form and leaves no current debit
        // accounts.
        assertEquals(Arrays.asList("EFE"), consultar(cnt, "SELECT CFORMAPAGO FROM TCUENTACOLOCACIONES WHERE CCUENTA = '0600000001'"));
        assertEquals(Arrays.asList(), consultar(cnt, VIGENTES));
    }

    @Test
    public void newDebitAccountsReplaceTheCurrentOnes() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviar(cnt, peticion("MAN", "06", "9202", "ANALISTA1", "TER02",
                bloque(0, cuentaADebitar("1", "0400000002") + cuentaADebitar("2", "0400000003"))));
        assertEquals("0", resp.getValor("COD", 3));
        assertEquals(Arrays.asList("0400000002", "0400000003"), consultar(cnt, VIGENTES));
        // 0400000001 is missing from VIGENTES but still appears here, so the account that was
        // replaced is closed rather than deleted.
        assertEquals(Arrays.asList("0400000001", "0400000002", "0400000003"), consultar(cnt,
                "SELECT CCUENTA_DEBITO FROM TCUENTASADEBITAR WHERE CCUENTA = '0600000001' ORDER BY CCUENTA_DEBITO"));
    }
}
