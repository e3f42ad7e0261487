package com.TorraVio.Base.Pla;

import com.TorraVio.Base.Gen.ProcSet;

/** Record-field helper of the term account creation; only the part that record maintenance calls. */
public class CreaPla {

    /** The field with its new value replaced (as ProcSet.setCampo). */
    public static String setCampo(String campo, String valor) {
        return ProcSet.setCampo(campo, valor);
    }
}
