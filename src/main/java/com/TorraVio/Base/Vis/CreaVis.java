package com.TorraVio.Base.Vis;

import com.TorraVio.Base.Gen.ProcSet;
import com.TorraVio.common.Servicios;

/** Record-field helper of the savings-account creation; only the part that record maintenance calls. */
public class CreaVis {

    /** The field with its new value replaced (as ProcSet.setCampo). */
    public static String setCampo(String campo, String valor) {
        return ProcSet.setCampo(campo, valor);
    }

    /** The field with part 2 (the old value) replaced. */
    public static String setCampoDos(String campo, String valor) {
        String[] partes = Servicios.split(campo, ":");
        partes[2] = valor;
        return Servicios.join(partes, ":");
    }
}
