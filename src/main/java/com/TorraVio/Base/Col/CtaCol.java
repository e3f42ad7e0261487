package com.TorraVio.Base.Col;

/** A loan account as the cashier's charge payment holds it. */
public class CtaCol {

    public CtaCol() {
    }
}
