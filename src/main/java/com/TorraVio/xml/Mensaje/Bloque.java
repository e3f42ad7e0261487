/*
 * Holds one numbered block of a message detail: the ordered `campos` list of Campo and Criterio
 * objects, plus the block number, record count and page that MensajeXml writes as NRO, REG and
 * PAG. Only the record count can change after construction. addCampo and add both append to the
 * same list.
 */
package com.TorraVio.xml.Mensaje;

import java.util.Vector;

/** A block of a detail: criteria and fields, with its number, page size and page. */
public class Bloque {

    /**
     * Public because MensajeXml loops over it directly. Every element must be a Campo or a
     * Criterio, or the casts here and in MensajeXml throw ClassCastException.
     */
    public Vector campos = new Vector();
    private int nroBloque;
    private int nroRegistros;
    private int nroPagina;

    public Bloque() {
    }

    public Bloque(int nroBloque, int nroRegistros, int nroPagina) {
        this.nroBloque = nroBloque;
        this.nroRegistros = nroRegistros;
        this.nroPagina = nroPagina;
    }

    public int getNroBloque() {
        return nroBloque;
    }

    public int getNroRegistros() {
        return nroRegistros;
    }

    public void setNroRegistros(int nroRegistros) {
        this.nroRegistros = nroRegistros;
    }

    public int getNroPagina() {
        return nroPagina;
    }

    public void addCampo(Object campo) {
        campos.add(campo);
    }

    public void add(Object campo) {
        campos.add(campo);
    }

    public int size() {
        return campos.size();
    }

    public Object get(int i) {
        return campos.get(i);
    }

    public Object elementAt(int i) {
        return campos.elementAt(i);
    }

    /** The first criterion or field with that name, or null. */
    public Object getCampo(String nombre) {
        // The search checks criteria and fields alike, because Criterio extends Campo. When a name
        // repeats, the earlier entry hides the later ones.
        for (Object o : campos) {
            if (((Campo) o).getNombre().equals(nombre)) return o;
        }
        return null;
    }
}
