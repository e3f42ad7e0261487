/*
 * Checks the fund origins of a term deposit. Block 2 gives the accounts debited, block 3 the cash
 * and cheque collections, and block 4 the deposit's own figures. The first query runs after
 * reopening the deposit's debit row; an account that does not exist ends the test.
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

/** Fund origins of an account 02/9640 (ConOriFon.getDatos) through ProcMen. */
public class ConOriFonTest {

    /**
     * Block 0 names the account. Blocks 2 to 4 list the field codes to return, and only those can
     * be read back with valores.
     */
    private static MensajeXml consultar(Connect cnt, String cuenta) throws Exception {
        return enviar(cnt, peticion("CON", "02", "9640", "ANALISTA1", "TER02", bloque(0, cri("68001", cuenta))
                + bloque(2, cam("80003", "80009", "80011", "192016"))
                + bloque(3, cam("523004", "523010", "523013", "833004"))
                + bloque(4, cam("77011", "77014", "77025", "77026", "77027"))));
    }

    @Test
    public void origenesDeFondosDeUnDepositoAPlazo() throws Exception {
        Connect cnt = abrir();
        // its debit row as before the opening expired it
        cnt.getConnection().createStatement().executeUpdate("UPDATE TCUENTASDEBITO SET FHASTA = TIMESTAMP '2999-12-31 00:00:00' WHERE CCUENTA = '0500000002'");
        MensajeXml r = consultar(cnt, "0500000002");
        assertEquals("0", r.getValor("COD", MensajeXml.RESPUESTA));
        // the account debited, with its owner (not the deposit's)
        assertEquals(Arrays.asList("0400000001"), valores(r, 2, "80003"));
        assertEquals(Arrays.asList("200.00"), valores(r, 2, "80009"));
        assertEquals(Arrays.asList("MARIA LOPEZ"), valores(r, 2, "192016"));
        // cash and cheque collections only (not the debit), the cheque with its bank
        assertEquals(Arrays.asList("EFE", "CHE"), valores(r, 3, "523004"));
        // The sources add up to the deposit: 800.00 cash + 500.00 cheque + 200.00 debited =
        // 1500.00, the amount in block 4's 77011.
        assertEquals(Arrays.asList("800.00", "500.00"), valores(r, 3, "523010"));
        // The cash row comes back with an empty string for the bank, so the lists stay aligned row
        // by row with 523004.
        assertEquals(Arrays.asList("", "BANCO DEL SUR"), valores(r, 3, "833004"));
        assertEquals(Arrays.asList("1500.00"), valores(r, 4, "77011"));
        assertEquals(Arrays.asList("1"), valores(r, 4, "77014"));
        assertEquals(Arrays.asList("200.00"), valores(r, 4, "77026"));

        // An account that does not exist answers 111006.
        assertEquals("111006", consultar(cnt, "0599999999").getValor("COD", MensajeXml.RESPUESTA));
    }
}
