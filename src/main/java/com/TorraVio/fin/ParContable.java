/*
 * Ties one component to its debit and credit sides and to the voucher that built them, so a
 * process given the pair can reach the voucher's header and connection. Comprobante creates one
 * per component and writes its debit side before its credit side.
 */
package com.TorraVio.fin;

import com.TorraVio.Base.Gen.Comp;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Main.Connect;

/** The accounting pair of one component: its debit and credit sides within the voucher. */
public class ParContable {

    private final Comprobante oComprobante;
    private final Comp comp;
    /**
     * The side that is checked against the available balance when the component asks for it.
     */
    private final Asiento asientoDB;
    private final Asiento asientoCR;

    public ParContable(Comprobante oComprobante, Comp comp, Asiento asientoDB, Asiento asientoCR) {
        this.oComprobante = oComprobante;
        this.comp = comp;
        this.asientoDB = asientoDB;
        this.asientoCR = asientoCR;
    }

    public Asiento getAsientoDB() { return asientoDB; }
    public Asiento getAsientoCR() { return asientoCR; }
    public Comprobante getOComprobante() { return oComprobante; }
    public Comp getComp() { return comp; }
    /**
     * Read through the voucher on each call.
     */
    public MensEnc getMenEnc() { return oComprobante.getMenEnc(); }
    public Connect getConnect() { return oComprobante.getConnect(); }
}
