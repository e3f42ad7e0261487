package com.TorraVio.Base.Col;

import com.TorraVio.common.Servicios;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;

import java.util.Map;
import java.util.Vector;

/** Helpers of the loan balance queries. */
public class ColSaldo {

    /** The value of the first criterion of that name in the block, or "" (as ConsCol's). */
    public static String generarCriterio(Bloque blq, String campo) throws Exception {
        return ConsCol.generarCriterio(blq, campo);
    }

    /**
     * Adds to blk, for every row of filas (a map of field name to value), one Campo per Campo of the
     * request block blq, in its order; a missing value gives "". Filas of Campos are one row.
     */
    public static Bloque generarBloque(Vector filas, Bloque blk, Bloque blq) {
        if (!filas.isEmpty() && filas.get(0) instanceof Campo) {
            Map<String, String> fila = new java.util.HashMap<>();
            for (Object c : filas) fila.put(((Campo) c).getNombre(), ((Campo) c).getValor());
            filas = new Vector(java.util.Collections.singletonList(fila));
        }
        for (Object fila : filas) {
            for (Object o : blq.campos) {
                if (o.getClass() != Campo.class) continue;
                String nombre = ((Campo) o).getNombre();
                Object v = ((Map) fila).get(nombre);
                blk.addCampo(new Campo(nombre, Servicios.discriminar(v == null ? "" : String.valueOf(v))));
            }
        }
        return blk;
    }
}
