package com.TorraVio.xml.Mensaje;

import java.util.Vector;

/** A financial component of a detail (COM, DEB or CRE) and its values. */
public class Componente {

    private final String tipo;
    private final Vector<DatoGeneral> campos = new Vector<>();

    public Componente(String tipo) {
        this.tipo = tipo;
    }

    public String getTipo() {
        return tipo;
    }

    public void addCampo(DatoGeneral dato) {
        campos.add(dato);
    }

    /** The value of the tag, or "" when absent. */
    public String getCampo(String tag) {
        for (DatoGeneral d : campos) {
            if (d.getNombre().equals(tag)) return d.getValor();
        }
        return "";
    }

    Vector<DatoGeneral> getCampos() {
        return campos;
    }
}
