package com.TorraVio.Data;

/** The reversal context handed to the reversal twin of a process: the reversed and the reversing message. */
public class RevFinData {

    private final String numeroMensajeOriginal;
    private final String mensajeReverso;

    public RevFinData(String numeroMensajeOriginal, String mensajeReverso) {
        this.numeroMensajeOriginal = numeroMensajeOriginal;
        this.mensajeReverso = mensajeReverso;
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
