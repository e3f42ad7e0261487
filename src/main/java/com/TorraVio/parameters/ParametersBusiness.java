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

    /** Event (TPRODUCTOEVENTOS) that moves a term deposit's capital to the capital in transit at payment. */
    public String getPagoCapitalPlazo() {
        return "PAGCAP";
    }

    /** Event that moves a term deposit's provisioned interest to the interest in transit (no liquidation rows). */
    public String getPagoIntPlazo() {
        return "PAGINT";
    }

    /** Event that provisions a term deposit's interest (expense against the account's interest payable). */
    public String getProvisIntPlazo() {
        return "PROPLA";
    }

    /** Event that moves the provisioned interest to transit when the account has liquidation rows (taxes, charges). */
    public String getProvisIntPlazoLiq() {
        return "PROLIQ";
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

    /** Investment status after a cancellation (CancelInver): cancelled. */
    public String estCierreInv() {
        return "004";
    }

    /** Event of the nominal value of a cancelled investment (TPRODUCTOEVENTOS). */
    public String cancelInver() {
        return "CANINV";
    }

    /** Event of the gain on an investment (its premium, or a sale above the book value). */
    public String contGananInver() {
        return "GANINV";
    }

    /** Event of the loss on the sale of an investment below its book value. */
    public String perdInver() {
        return "PERINV";
    }

    /** Event of the discount of a cancelled investment. */
    public String primaCancelInver() {
        return "PRIINV";
    }

    /** Event of the opening premium of an investment. */
    public String contPriInv() {
        return "CONPRI";
    }

    /** Event of the opening discount of an investment. */
    public String contDesInv() {
        return "CONDES";
    }

    /** Event of a fall in the market value of an investment. */
    public String valorMercInv() {
        return "VALMER";
    }

    /** Event that books a term certificate at opening (step 0 of DepApePl). */
    public String getContaCertPlazo() {
        return "APECER";
    }

    /** Event of a term opening deposit in cash. */
    public String getDepApePlazo() {
        return "APEEFE";
    }

    /** Event of a term opening deposit in cheques. */
    public String getDepApeChqPlazo() {
        return "APECHQ";
    }

    /** Event of a term opening debit to the accounts of TCUENTASDEBITO. */
    public String getDepApeCtaPlazo() {
        return "APECTA";
    }

    /** Event that books an automatic renewal of a term deposit. */
    public String getCobRenAutPlazo() {
        return "APEREN";
    }

    /** Event of an asset term deposit opening, per TCUENTASCREDITO row. */
    public String getAperActivoPlazo() {
        return "APEACT";
    }

    /** Event of the accrued interest voucher of an asset term deposit opening. */
    public String getIntApePlazoAct() {
        return "INTACT";
    }

    /** Event that moves advance interest to transit when the account has liquidation rows. */
    public String getProvisIntPlazoLiqDPFA() {
        return "PROLIQ";
    }

    /** Event that moves advance interest to transit without liquidation rows. */
    public String getProvisIntPlazoSinLiqDPFA() {
        return "PAGINT";
    }

    /** Status a term account is set to when its opening is reversed (the current status, as getEstatusCuentaPlazoVig). */
    public String getEstadoActivoPlazo() {
        return "002";
    }

    /** Kind of opening that expires the collection and debit rows (normal opening). */
    public String getCancelaNormalPlazo() {
        return "NOR";
    }

    /** Kind of opening that expires the rows to renew (renewal). */
    public String getRenovacionPlazo() {
        return "REN";
    }

    /** Subsystem of savings (demand) accounts. */
    public String getSubsisVis() {
        return "04";
    }

    /** Event that withholds the taxes and charges of a term deposit's interest payment. */
    public String getCargosPlazo() {
        return "RETPLA";
    }

    /** Event of a term deposit payment credited to an account. */
    public String getPagCuoCredCtaPlazo() {
        return "PAGCTA";
    }

    /** Event that capitalizes a term deposit's interest (cuota type ICP). */
    public String getCapitalizaIntPlazo() {
        return "CAPPLA";
    }

    /** Event of the cancellation of a term deposit that is renewed. */
    public String getCancelaRenovarPlazo() {
        return "CANREN";
    }

    /** Event of the interest payment of an asset term deposit. */
    public String getPagoIntPlazoActivo() {
        return "PAGACT";
    }

    /** Event that reverses the accrued interest of an asset term deposit. */
    public String getReverIntPlazoActivo() {
        return "REVACT";
    }

    /** Event of the cancellation of an asset term deposit. */
    public String getCancelarPlazoActivo() {
        return "CANACT";
    }

    /** Milliseconds in a day. */
    public long getFacDiasMili() {
        return 24L * 60 * 60 * 1000;
    }

    /** Account status of a loan paid in full (cancelled). */
    public String getEstatusCuentaCanceladaCol() {
        return "006";
    }

    /** Accrual form of loans that accrue their interest over time (TCUENTACOLOCACIONES.CFORMAACCRUAL). */
    public String getFormaAcrualTIM() {
        return "TIM";
    }

    /** Event (TPRODUCTOEVENTOS) that releases a pledge on a shares account (04/03/305). */
    public String getLeventaPignoraAcciones() {
        return "LEVPAC";
    }

    /** Event that releases a pledge on any other savings account. */
    public String getLeventaPignoraciones() {
        return "LEVPIG";
    }

    /** Event that releases a pledge on a term deposit. */
    public String getLeventaPignoraFondos() {
        return "LEVPFO";
    }

    /** Accrual form of loans that accrue their interest by installment (TCUENTACOLOCACIONES.CFORMAACCRUAL). */
    public String getFormaAcrualCUO() {
        return "CUO";
    }

    /** Component type of the payables of a loan (what was paid in advance of its installments). */
    public String getComponenteCuentaPorPagar() {
        return "COL";
    }

    /** COL component code of the capital paid in advance. */
    public Integer getCodigoComponenteCuentaPorPagar() {
        return Integer.valueOf(98);
    }

    /** COL component code of the interest paid in advance. */
    public Integer getCodigoComponenteCuentaPorPagarInteres() {
        return Integer.valueOf(99);
    }

    /** Event that applies the interest paid in advance to its installment. */
    public String getEventoPagoInteresAdelantado() {
        return "INTADE";
    }

    /** Event that applies the capital paid in advance to its installment. */
    public String getEventoPagoCapitalAdelantado() {
        return "CAPADE";
    }

    /** Event that credits a demand account with the capital of a credit line it renews. */
    public String getSaldarLinCreCapital() {
        return "SALLCC";
    }

    /** Event that credits a demand account with the interest owed by a credit line it renews. */
    public String getSaldarLinCreInteres() {
        return "SALLCI";
    }

    /** Component type of the insurance balances of loans (TCOMPONENTECODIGOS SEG). */
    public String getComponenteSeguro() {
        return "SEG";
    }

    /** Event that debits a loan's insurance refunded to the customer. */
    public String getEventoDebitoSegurosDevolucion() {
        return "SEGDEV";
    }

    /** Event that debits a loan's insurance when the loan is sold. */
    public String getEventoDebitoSegurosVentaDeCartera() {
        return "SEGVEN";
    }

    /** Event that debits a loan's insurance paid to the insurer. */
    public String getDebitoSeguro() {
        return "DEBSEG";
    }

    /** Event that credits the bank's nostro account with the cheque paid to an insurer. */
    public String getCreditoCuentaNostro() {
        return "CRENOS";
    }

    /** The parameter whose VALORTEXTO is the segment of members, who get a member number (SNUMEROSOCIO). */
    public String getCtipoSegmentoSocio() {
        return "SEGMENTOSOCIO";
    }
}
