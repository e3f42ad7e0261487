/*
 * Runs the ReqEven checks on loan requests of product 06/01 for natural ("NAT") and legal ("JUR")
 * persons and reads the result as an error code. It also reads the guarantee type that
 * ReqNaJur.RequeridoGarantias leaves for product 001.
 */
package com.TorraVio.Base.Gen;

import static com.TorraVio.PruebaCore.abrir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import java.util.Hashtable;
import org.junit.Test;

public class ReqEvenTest {

    /** The parameters as Per/SecSol hands them to ReqEven for a loan request. */
    static Hashtable parametros(String cpersona, String cproducto) {
        Hashtable p = new Hashtable();
        p.put("CID", "2");
        p.put("CSUBSISTEMA", "06");
        p.put("CGRUPOPRODUCTO", "01");
        p.put("CPRODUCTO", cproducto);
        p.put("CPERSONA", cpersona);
        return p;
    }

    /**
     * Maps the outcome to an int: 0 when the constructor returns, the FitException code otherwise.
     * Any other exception propagates and fails the test.
     */
    static int codigo(String ctipopersona, String cpersona, Connect cnt) throws Exception {
        try {
            new ReqEven(ctipopersona, parametros(cpersona, "001"), cnt);
            return 0;
        } catch (FitException e) {
            return e.getErrorCode();
        }
    }

    @Test
    public void theProductsChecksRunForThePersonType() throws Exception {
        Connect cnt = abrir();
        assertEquals(0, codigo("NAT", "3011", cnt));
        assertEquals(0, codigo("JUR", "3013", cnt));
        // the first section missing in the configured order answers its code
        assertEquals(110008, codigo("NAT", "3012", cnt));
        assertEquals(110024, codigo("JUR", "3014", cnt));
        // a product with no configured checks asks for nothing
        new ReqEven("NAT", parametros("3012", "999"), cnt);
    }

    @Test
    public void theProductsGuaranteeType() throws Exception {
        Connect cnt = abrir();
        // The same ReqNaJur is reused, so the second call's result replaces the first.
        ReqNaJur req = new ReqNaJur();
        Hashtable p = parametros("3011", "001");
        p.put("CTIPOGARANTIA", "");
        // With CTIPOGARANTIA empty the product's type A12 is filled in. With "PRE" given, the
        // getter returns null afterwards.
        req.RequeridoGarantias(p, cnt);
        assertEquals("A12", req.getCtipoGarantia());
        p.put("CTIPOGARANTIA", "PRE");
        req.RequeridoGarantias(p, cnt);
        assertEquals(null, req.getCtipoGarantia());
    }
}
