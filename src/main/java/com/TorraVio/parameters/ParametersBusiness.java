package com.TorraVio.parameters;

/** Names of the company system parameters (TCOMPANIAPARAMETROSSISTEMA) and the component codes that the transactions read. */
public class ParametersBusiness {

    private static final ParametersBusiness INSTANCIA = new ParametersBusiness();

    public ParametersBusiness() {
    }

    /** The shared instance. */
    public static ParametersBusiness getInstance() {
        return INSTANCIA;
    }

    /** Subsystem of loans. */
    public String getSubsisCol() {
        return "06";
    }

    /** The parameter whose VALORTEXTO is the cheque that consecutive chequebook numbering starts after. */
    public String getChequeInicial() {
        return "CHEQUEINICIAL";
    }

    /** Component type of savings account sides (TCOMPONENTECODIGOS VIS). */
    public String getCompVista() {
        return "VIS";
    }

    /** VIS component code of the capital of shares (contribution) accounts. */
    public Integer getCodCompAcciones() {
        return Integer.valueOf(2);
    }

    /** VIS component code of the capital of payables accounts. */
    public Integer getCodCompCtaPorPagar() {
        return Integer.valueOf(4);
    }

    /** Balance type of the principal of loans, the one their rate tariff is kept for (TTARIFARIOTASAS CAP). */
    public String getTipoSaldoPriCol() {
        return "CAP";
    }

    /** Account status of a disbursed loan (TCUENTA.CESTATUSCUENTA of subsystem 06). */
    public String getEstadoDesembCol() {
        return "003";
    }

    /** Account status of a loan in memorandum (order) accounts. */
    public String getEstatusCuentaEnOrden() {
        return "004";
    }

    /** Account status of a written-off loan. */
    public String getEstatusCuentaCastigado() {
        return "005";
    }

    /** Account status of a current term deposit. */
    public String getEstatusCuentaPlazoVig() {
        return "002";
    }

    /** Origin of funds of the savings rate tariffs (TTARIFARIOTASAS CORIGENFONDOS): the bank's own funds. */
    public String getOrigenFondosVista() {
        return "PRO";
    }

    /** Component type of loan installments and balances (TCOMPONENTECODIGOS COL). */
    public String getComponenteCol() {
        return "COL";
    }

    /** COL component code of the capital of loans. */
    public Integer getCodCompCapCol() {
        return Integer.valueOf(1);
    }

    /** COL component code of the interest of loans. */
    public Integer getCodCompIntCol() {
        return Integer.valueOf(2);
    }

    /** Subsystem of term deposits. */
    public String getSubSisPlazoFijo() {
        return "05";
    }

    /** Balance type of the principal of term deposits, the one their rate tariff is kept for (TTARIFARIOTASAS NOR). */
    public String getTipoSaldoPlazo() {
        return "NOR";
    }

    /** The normal operating condition (TCUENTA.CCONDICIONOPERATIVA NOR), also the balance type of the normal rate tariffs. */
    public String getcCondicionNormal() {
        return "NOR";
    }

    /** Component type of the rate tariffs (Tarifa CTARIFARIO_TASA). */
    public String gettipoCompoTar() {
        return "TAS";
    }

    /** Component type of term deposit installments (TCOMPONENTECODIGOS PLA). */
    public String getComponentePlazo() {
        return "PLA";
    }

    /** PLA component code of the capital of term deposits. */
    public String getCodCompCapitalPlazo() {
        return "1";
    }

    /** PLA component code of the interest of term deposits. */
    public String getCodCompIntPlazo() {
        return "2";
    }

    /** Component type of the commission charged as a rate on the balance, like interest. */
    public String getComponenteComision() {
        return "COM";
    }

    /** Code of that commission: its total is the commission interest of the installments. */
    public Integer getCodigoComponenteComision() {
        return Integer.valueOf(34);
    }

    /** Event of a loan's debits to the accounts that pay it (TCUENTASDEBITO, VCUENTASEVENTOSFINANCIEROS). */
    public String getCtaDebCol() {
        return "CTADEB";
    }

    /** Event of a loan's collections in cash (TCUENTACOBROS form EFE). */
    public String getEventoCobroEfectivo() {
        return "COBEFE";
    }

    /** Event of a loan's collections through ATMs (TCUENTACOBROS form ATM). */
    public String getEventoCobroATM() {
        return "COBATM";
    }

    /** Event of a loan's collections from a ledger account (TCUENTACOBROS form CON). */
    public String getEventoCobroDeCuentaContable() {
        return "COBCON";
    }

    /** Event of a loan's credits to accounts (TCUENTASCREDITO). */
    public String getCuentaCreditoCol() {
        return "CTACRE";
    }

    /** Event of a loan's payments by cheque (TCUENTAPAGOS form CHE). */
    public String getPagoChqCol() {
        return "PAGCHE";
    }

    /** Printer of the bank's cheques (TIMPRESORADOCUMENTOS.CIMPRESORA). */
    public String getImpresoraDocumentos() {
        return "IMP01";
    }
}
