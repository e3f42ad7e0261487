package com.TorraVio.Base.Gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.persistence.base.gen.ComponenteDescripcion;

/** Texts of the financial events: the description of a transaction component. */
public class EventFin {

    /** The TCOMPONENTEDESCRIPCION text of the component in the message language, or null. */
    public String getComponenteDescripcion(String csubsistema, String ctransaccion, String versiontransaccion, Integer scomponente,
            MensEnc oMensEnc, Connect cnt) throws Exception {
        return new ComponenteDescripcion().getComponenteDescripcionByPK(oMensEnc.getCidioma(), csubsistema, ctransaccion,
                versiontransaccion, scomponente, cnt.getConnection()).getDescripcion();
    }
}
