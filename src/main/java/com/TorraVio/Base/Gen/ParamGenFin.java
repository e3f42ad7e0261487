package com.TorraVio.Base.Gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.util.Vector;

/** Parameters and checks shared by the financial and query processes of a message. */
public class ParamGenFin {

    private final Connect cnt;

    public ParamGenFin(Connect cnt) {
        this.cnt = cnt;
    }

    /** For the checks that need no connection (ifDataExist). */
    public ParamGenFin() {
        this(null);
    }

    /** Whether some block of the response holds a field (criteria alone are no data). */
    public boolean ifDataExist(MensajeXml resp) {
        for (Vector detalle : resp.detalle) {
            for (Object o : detalle) {
                if (!(o instanceof Bloque)) continue;
                for (Object c : ((Bloque) o).campos) {
                    if (c.getClass() == Campo.class) return true;
                }
            }
        }
        return false;
    }
}
