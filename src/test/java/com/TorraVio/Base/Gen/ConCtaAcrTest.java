/*
 * Checks the accounts credited when a loan component is disbursed and the payments that went with
 * it. It reads block 2 for credited accounts and block 3 for payments, and ends with a component
 * that has no disbursement.
 */
package com.TorraVio.Base.Gen;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.bloque;
import static com.TorraVio.PruebaCore.cam;
import static com.TorraVio.PruebaCore.cri;
import static com.TorraVio.PruebaCore.enviar;
import static com.TorraVio.PruebaCore.peticion;
import static com.TorraVio.PruebaCore.valores;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.util.Arrays;
import org.junit.Test;

/** Accounts credited by a loan component's disbursement 02/9641 (ConCtaAcr.getDatos) through ProcMen. */
public class ConCtaAcrTest {

    /**
     * Names the account and the component, type COL plus its code. The field lists of blocks 2 and
     * 3 fix which values valores can read back from the answer.
     */
    private static MensajeXml consultar(Connect cnt, String cuenta, String codigo) throws Exception {
        return enviar(cnt, peticion("CON", "02", "9641", "ANALISTA1", "TER02",
                bloque(0, cri("78002", cuenta) + cri("788011", "COL") + cri("788012", codigo))
                + bloque(2, cam("788003", "788009", "788004", "192016"))
                + bloque(3, cam("818013", "818012", "818004"))));
    }

    @Test
    public void cuentasAAcreditarYPagosDelDesembolso() throws Exception {
        Connect cnt = abrir();
        MensajeXml r = consultar(cnt, "0600000001", "1");
        assertEquals("0", r.getValor("COD", MensajeXml.RESPUESTA));
        // Component COL 1 credits 700.00 to savings account 0400000001. Its owner, MARIA LOPEZ,
        // also appears on the block 3 payment, made by cheque (CHE).
        assertEquals(Arrays.asList("0400000001"), valores(r, 2, "788003"));
        assertEquals(Arrays.asList("700.00"), valores(r, 2, "788009"));
        assertEquals(Arrays.asList("MARIA LOPEZ"), valores(r, 2, "192016"));
        assertEquals(Arrays.asList("MARIA LOPEZ"), valores(r, 3, "818013"));
        assertEquals(Arrays.asList("CHE"), valores(r, 3, "818004"));
        // the interest component (COL 2) is not disbursed
        assertEquals("111006", consultar(cnt, "0600000001", "2").getValor("COD", MensajeXml.RESPUESTA));
    }
}
