package com.TorraVio.Base.Gen;

/**
 * The STRANSACCION counter of one message: every row that the postings of a message write takes
 * the next number, so postings that share an instance share the sequence.
 */
public class SecTrans {

    private Integer stransaccion = Integer.valueOf(0);

    public Integer getStransaccion() {
        return stransaccion;
    }

    public void setStransaccion(Integer stransaccion) {
        this.stransaccion = stransaccion;
    }

    /** Moves to the next number and returns it. */
    public Integer siguiente() {
        stransaccion = Integer.valueOf(stransaccion.intValue() + 1);
        return stransaccion;
    }
}
