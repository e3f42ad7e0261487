package com.TorraVio.Base.Pla;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.util.Vector;

/** Destination of term-deposit funds: reads the account a maintenance record is about. */
public class DestFond {

    /** The CCUENTA of the record (its new value, else the old one), or null when it has none. */
    public String obtenerCta(Vector registro, Connect cnt) {
        for (Object o : registro) {
            String[] p = Servicios.split((String) o, ":");
            if (p.length > 3 && p[1].equalsIgnoreCase("CCUENTA"))
                return p[3].length() > 0 ? p[3] : p[2];
        }
        return null;
    }
}
