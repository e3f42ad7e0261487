/*
 * Checks that the insurance types listed for a language are only those stored for it, with a
 * language that has none giving an empty array.
 */
package com.TorraVio.Base.Col;

import static com.TorraVio.PruebaCore.abrir;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;

import java.util.TreeSet;
import org.junit.Test;

/** The insurance types of a language (TiposSeguro.setTiposSeguro). */
public class TiposSeguroTest {

    /**
     * Collects code and description of each type in a TreeSet, so the string is sorted whatever
     * order setTiposSeguro returns.
     */
    private static String tipos(String idioma, Connect cnt) throws Exception {
        TreeSet<String> t = new TreeSet<>();
        for (TiposSeguro ts : new TiposSeguro(idioma, cnt).setTiposSeguro()) t.add(ts.getCtiposeguro() + " " + ts.getDescripcion());
        return t.toString();
    }

    @Test
    public void tiposDeSeguroVigentesDeUnIdioma() throws Exception {
        Connect cnt = abrir();
        // only current types (not VEH) of that language
        assertEquals("[DES DESGRAVAMEN, INC INCENDIO]", tipos("ES", cnt));
        assertEquals("[DES CREDIT LIFE]", tipos("EN", cnt));
        // A language with no types gives an array of length 0, not null, since length is read
        // straight off the result.
        assertEquals(0, new TiposSeguro("FR", cnt).setTiposSeguro().length);
    }
}
