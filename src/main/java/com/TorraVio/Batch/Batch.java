package com.TorraVio.Batch;

/**
 * One batch run: the company and its accounting dates (today and next, yyyy-mm-dd)
 * that the per-account events of the run are processed for.
 */
public class Batch {

    private final Integer compania;
    private final String fContableHoy;
    private final String fContableProxima;

    public Batch(Integer compania, String fContableHoy, String fContableProxima) {
        this.compania = compania;
        this.fContableHoy = fContableHoy;
        this.fContableProxima = fContableProxima;
    }

    public Integer getCompania() {
        return compania;
    }

    public String getFContableHoy() {
        return fContableHoy;
    }

    public String getFContableProxima() {
        return fContableProxima;
    }
}
