package com.TorraVio.Data;

import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Base.Gen.TranData;
import com.TorraVio.Main.Connect;
import com.TorraVio.fin.ParContable;

import java.math.BigDecimal;

/**
 * What a per-component process receives: the accounting pair and the side it was configured for
 * ("D", "C", or null for the whole pair, whose row is then the debit's).
 */
public class FinData {

    private ParContable parContable;
    private final String debitocredito;
    private final SecTrans secTrans;

    public FinData(ParContable parContable, String debitocredito, SecTrans secTrans) {
        this.parContable = parContable;
        this.debitocredito = debitocredito;
        this.secTrans = secTrans;
    }

    public ParContable getParContable() { return parContable; }
    public void setParContable(ParContable parContable) { this.parContable = parContable; }
    public String getDebitocredito() { return debitocredito; }
    public SecTrans getSecTrans() { return secTrans; }
    public Connect getConnect() { return parContable.getConnect(); }
    public MensEnc getMensEnc() { return parContable.getMenEnc(); }

    public TranData getTdata() {
        return ("C".equals(debitocredito) ? parContable.getAsientoCR() : parContable.getAsientoDB()).getTdata();
    }

    /** The amount of the pair's debit side. */
    public BigDecimal getValDebito() {
        return parContable.getAsientoDB().getTdata().getValormonedacuenta();
    }
}
