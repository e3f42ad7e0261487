package com.TorraVio.Data;

import com.TorraVio.Base.Gen.TranData;

/** The reversal context handed to the reversal twin of a process: the reversed and the reversing message. */
public class RevFinData {

    private final String numeroMensajeOriginal;
    private final String mensajeReverso;
    private TranData oTdata;

    public RevFinData(String numeroMensajeOriginal, String mensajeReverso) {
        this.numeroMensajeOriginal = numeroMensajeOriginal;
        this.mensajeReverso = mensajeReverso;
    }

    /** For a per-component twin: also the original row being reversed. */
    public RevFinData(String numeroMensajeOriginal, String mensajeReverso, TranData oTdata) {
        this(numeroMensajeOriginal, mensajeReverso);
        this.oTdata = oTdata;
    }

    public TranData getOTdata() {
        return oTdata;
    }

    /** The number of the message being reversed (header NMR). */
    public String getNumeroMensajeOriginal() {
        return numeroMensajeOriginal;
    }

    /** The number of the reversing message (header MSG). */
    public String getMensajeReverso() {
        return mensajeReverso;
    }
}
