package com.TorraVio.fin;

import com.TorraVio.Base.Gen.TranData;

/** One side (debit or credit) of an accounting pair: the row it writes. */
public class Asiento {

    private final TranData tdata;

    public Asiento(TranData tdata) {
        this.tdata = tdata;
    }

    public TranData getTdata() {
        return tdata;
    }
}
