/*
 * Calls OrdUtiFo.getOrdenUtilizacionFondos on accounts of company 2 built with Cuenta and compares
 * the lists of balance types returned. It then clears the order on every product row and expects
 * FitException 100132 for the same account.
 */
package com.TorraVio.Base.Vis;

import static com.TorraVio.PruebaCore.abrir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import java.util.Arrays;
import org.junit.Test;

/** The funds-usage order of an account: its own, else its product's, else 100132. */
public class OrdUtiFoTest {

    @Test
    public void laCuentaUsaSuOrdenOElDeSuProducto() throws Exception {
        Connect cnt = abrir();
        OrdUtiFo o = new OrdUtiFo();
        // Account 0400000001 gets three types in the order NOR, SOC, SCT, while 0400000002 gets
        // only NOR.
        assertEquals(Arrays.asList("NOR", "SOC", "SCT"), o.getOrdenUtilizacionFondos(new Cuenta(2, "0400000001", false, cnt), cnt));
        assertEquals(Arrays.asList("NOR"), o.getOrdenUtilizacionFondos(new Cuenta(2, "0400000002", false, cnt), cnt));
        // The update has no WHERE clause, so every product row loses its order.
        cnt.getConnection().createStatement().execute("UPDATE TPRODUCTOCAPTACIONESVISTA SET CORDENUTILIZACIONFONDOS = NULL");
        try {
            o.getOrdenUtilizacionFondos(new Cuenta(2, "0400000001", false, cnt), cnt);
            fail();
        } catch (FitException e) {
            // The error code is compared as an int, not as the string codes the message tests
            // read.
            assertEquals(100132, e.getErrorCode());
        }
    }
}
