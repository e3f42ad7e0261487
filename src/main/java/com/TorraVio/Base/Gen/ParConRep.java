package com.TorraVio.Base.Gen;

import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.Criterio;
import com.TorraVio.xml.Mensaje.MensajeXml;

/**
 * Looks up request values by "name-blockNumber" keys (e.g. "68001-0"): the first match in any
 * detail, or "" when absent.
 */
public class ParConRep {

    private final MensajeXml mensaje;

    public ParConRep(MensajeXml mensaje) {
        this.mensaje = mensaje;
    }

    /** The value of the criterion. */
    public String getCriterios(String clave) {
        Campo c = buscar(clave, Criterio.class);
        return c == null ? "" : c.getValor();
    }

    /** The entered value of the field, or its original value when nothing was entered. */
    public String getCampos(String clave) {
        Campo c = buscar(clave, Campo.class);
        if (c == null) return "";
        return c.getNuevoValor().equals("") ? c.getValor() : c.getNuevoValor();
    }

    public String getCabecera(String tag) {
        return mensaje.getValor(tag, 0);
    }

    /** Sets the criterion in block nroBloque, adding it (and the block) when absent. */
    public void setCriterios(String nombre, String valor, int nroBloque) {
        Campo c = buscar(nombre + "-" + nroBloque, Criterio.class);
        if (c != null) {
            c.setValor(valor);
            return;
        }
        Bloque b = bloque(nroBloque);
        if (b == null) {
            b = new Bloque(nroBloque, 0, 0);
            mensaje.setValor(b, 1, 0);
        }
        b.addCampo(new Criterio(nombre, valor));
    }

    private Campo buscar(String clave, Class clase) {
        int guion = clave.lastIndexOf('-');
        String nombre = clave.substring(0, guion);
        int nro = Integer.parseInt(clave.substring(guion + 1));
        for (java.util.Vector det : mensaje.detalle) {
            for (Object o : det) {
                if (o instanceof Bloque && ((Bloque) o).getNroBloque() == nro) {
                    for (Object c : ((Bloque) o).campos) {
                        if (c.getClass() == clase && ((Campo) c).getNombre().equals(nombre)) return (Campo) c;
                    }
                }
            }
        }
        return null;
    }

    private Bloque bloque(int nro) {
        for (java.util.Vector det : mensaje.detalle) {
            for (Object o : det) {
                if (o instanceof Bloque && ((Bloque) o).getNroBloque() == nro) return (Bloque) o;
            }
        }
        return null;
    }
}
