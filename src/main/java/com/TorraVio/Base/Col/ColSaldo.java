package com.TorraVio.Base.Col;

import com.TorraVio.xml.Mensaje.Bloque;

/** Helpers of the loan balance queries. */
public class ColSaldo {

    /** The value of the first criterion of that name in the block, or "" (as ConsCol's). */
    public static String generarCriterio(Bloque blq, String campo) throws Exception {
        return ConsCol.generarCriterio(blq, campo);
    }
}
