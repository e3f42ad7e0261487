/*
 * Checks what RevAcc.setParametrosColocaciones writes into an empty Hashtable for two loans read
 * through CuentaColocaciones. For the loan with stored data it expects its values. For the loan
 * without data, text keys come back as "" and count keys as 0.
 */
package com.TorraVio.Base.Col;

import static com.TorraVio.PruebaCore.abrir;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.persistence.base.cuenta.CuentaColocaciones;

import java.util.Hashtable;
import org.junit.Test;

/** RevAcc.setParametrosColocaciones: the loan's data into a parameter table, nulls as "" and 0. */
public class RevAccTest {

    @Test
    public void parametrosDeUnPrestamo() throws Exception {
        Connect cnt = abrir();
        // MONTOORIGINAL is compared as the String "1200.00", while PLAZOORIGINAL and
        // NUMERORENOVACION are compared with boxed ints, so those entries must be Integer objects;
        // a Long or a String would fail.
        Hashtable p = new RevAcc().setParametrosColocaciones(new Hashtable(), new CuentaColocaciones("0600000001", 2, cnt));
        assertEquals("1200.00", p.get("MONTOORIGINAL"));
        assertEquals(6, p.get("PLAZOORIGINAL"));
        assertEquals("CON", p.get("CTIPOPRODUCTO"));
        assertEquals("ESP", p.get("CTIPOCUOTA"));
        assertEquals("0", p.get("TASAREAJUSTABLE"));
        assertEquals("1", p.get("TASAVARIABLE"));
        assertEquals("EDU", p.get("CDESTINOFONDOS"));
        assertEquals(1, p.get("NUMERORENOVACION"));

        // a loan without loan data: empty texts and zero counts
        p = new RevAcc().setParametrosColocaciones(new Hashtable(), new CuentaColocaciones("0600000003", 2, cnt));
        // For 0600000003 the text keys come back empty and the count keys as Integer 0.
        assertEquals("", p.get("MONTOORIGINAL"));
        assertEquals(0, p.get("PLAZOORIGINAL"));
        assertEquals("", p.get("CDESTINOFONDOS"));
        assertEquals(0, p.get("NUMERORENOVACION"));
    }
}
