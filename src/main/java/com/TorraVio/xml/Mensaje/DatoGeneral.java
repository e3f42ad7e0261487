package com.TorraVio.xml.Mensaje;

/** A named value of the header, the authorization, the response or a financial component. */
public class DatoGeneral {

    private String nombre;
    private String valor;

    public DatoGeneral(String nombre, String valor) {
        this.nombre = nombre;
        this.valor = valor == null ? "" : valor;
    }

    public String getNombre() {
        return nombre;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor == null ? "" : valor;
    }
}
