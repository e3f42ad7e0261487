package com.TorraVio.xml.Mensaje;

/** A field of a block: its code, the original or server value and the value the user entered. */
public class Campo {

    private String nombre;
    private String valor;
    private String nuevoValor;

    public Campo() {
        this("", "");
    }

    public Campo(String nombre, String valor) {
        this(nombre, valor, "");
    }

    public Campo(String nombre, String valor, String nuevoValor) {
        this.nombre = nombre == null ? "" : nombre;
        this.valor = valor == null ? "" : valor;
        this.nuevoValor = nuevoValor == null ? "" : nuevoValor;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor == null ? "" : valor;
    }

    public String getNuevoValor() {
        return nuevoValor;
    }
}
