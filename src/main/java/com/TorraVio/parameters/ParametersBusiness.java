package com.TorraVio.parameters;

/** Names of the company system parameters (TCOMPANIAPARAMETROSSISTEMA) that the transactions read. */
public class ParametersBusiness {

    private static final ParametersBusiness INSTANCIA = new ParametersBusiness();

    public ParametersBusiness() {
    }

    /** The shared instance. */
    public static ParametersBusiness getInstance() {
        return INSTANCIA;
    }

    /** The parameter whose VALORTEXTO is the cheque that consecutive chequebook numbering starts after. */
    public String getChequeInicial() {
        return "CHEQUEINICIAL";
    }
}
