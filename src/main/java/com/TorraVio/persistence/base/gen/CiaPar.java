package com.TorraVio.persistence.base.gen;

import com.TorraVio.Main.Connect;

import java.math.BigDecimal;
import java.util.Hashtable;

/**
 * TCOMPANIAPARAMETROSSISTEMA under the name the jobs use: a system parameter of the company CID
 * of a request's parameters.
 */
public class CiaPar extends Companiaparametrossistema {

    private String valorTexto;

    /**
     * The current value of the parameter for company Parametros.get("CID"): its text, or else its
     * number as text; null when the company has no such parameter.
     */
    public static String obtenerParametroSistema(String cparametrosistema, Hashtable Parametros, Connect cnt) throws Exception {
        Companiaparametrossistema p = new Companiaparametrossistema();
        p.setCpersonaCompania(Integer.valueOf(String.valueOf(Parametros.get("CID")).trim()));
        p.setCparametrosistema(cparametrosistema);
        p.get(cnt);
        if (p.getValortexto() != null) {
            return p.getValortexto();
        }
        if (p.getValornumerico() != null) {
            return BigDecimal.valueOf(p.getValornumerico()).stripTrailingZeros().toPlainString();
        }
        return null;
    }

    public String getValorTexto() {
        return valorTexto;
    }

    public void setValorTexto(String valorTexto) {
        this.valorTexto = valorTexto;
    }
}
