package com.TorraVio.Base.Col;

import java.util.List;

/** Reading of the fields of a request block for the precancellation and payment screens. */
public class ValPrec {

    /** The code of the first field ({code, table, column}, ProcCon.getVectorCampos) whose column is that one; "" when none is. */
    public String obtenerOrigendb(List campos, String columna) {
        for (Object o : campos) {
            String[] campo = (String[]) o;
            if (campo[2].equalsIgnoreCase(columna)) return campo[0];
        }
        return "";
    }
}
