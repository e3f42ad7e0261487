package com.TorraVio.Base.Col;

/** A loan collection as the payroll list prices it. */
public class ConCobro {

    public ConCobro() {
    }
}
