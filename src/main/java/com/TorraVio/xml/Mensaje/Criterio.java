package com.TorraVio.xml.Mensaje;

/** A query criterion of a block; callers tell it from a Campo by its exact class. */
public class Criterio extends Campo {

    public Criterio(String nombre, String valor) {
        super(nombre, valor);
    }
}
