package com.TorraVio.Cont;

import java.sql.Date;

/** A date held as "yyyy-mm-dd" text and read as a java.sql.Date (a longer text is read by its first 10 characters). */
public class FechaSalConPR {

    private String fecha;

    public FechaSalConPR() {
    }

    public FechaSalConPR(String fecha) {
        this.fecha = fecha;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public Date getFechaDate() {
        return Date.valueOf(fecha.trim().substring(0, 10));
    }
}
