package com.TorraVio.Base.Caj;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.persistence.base.gen.CiaPar;

import java.util.Hashtable;

/**
 * Company parameters as the cash and cheque jobs read them (TCOMPANIAPARAMETROSSISTEMA, through
 * CiaPar).
 */
public class Print {

    /** The value of the company's system parameter; 120114 when the company has none. */
    public static String getParametroCompania(Integer compania, String cparametrosistema, Connect cnt) throws Exception {
        Hashtable parametros = new Hashtable();
        parametros.put("CID", String.valueOf(compania));
        String valor = CiaPar.obtenerParametroSistema(cparametrosistema, parametros, cnt);
        if (valor == null) {
            throw new FitException(120114, cparametrosistema);
        }
        return valor;
    }
}
