package com.TorraVio.Base.Col;

/** Financial side of the collection of a loan's installments (the cashier builds one per charge it collects). */
public class CobCuFin {

    public CobCuFin() {
    }
}
