package com.TorraVio.Base.Pla;

import com.TorraVio.Base.Gen.Comp;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.fin.Comprobante;
import com.TorraVio.fin.TranAutomatica;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

/**
 * Pays a term deposit on the header's accounting date: provisions its interest and moves it to
 * transit (ProcesarInteres), then credits the interest less the withholding tax of its IMP
 * liquidation row to its destination account (TCUENTASCREDITO); at maturity it does the same with
 * the capital (ProcesarCapital). The installments due by then are marked paid. The three-argument
 * constructor does all of it; the one with a SecTrans only loads the deposit, for callers that run
 * the steps themselves.
 */
public class PagarPlazo {

    /** Transaction that settles the interest in transit: 1 to the destination account, 2 the tax. */
    private static final String TRN_INTERES = "9763";
    /** Transaction that settles the capital in transit to the destination account. */
    private static final String TRN_CAPITAL = "9764";

    private final MensEnc oMensEnc;
    private final Connect cnt;
    private final Cuenta cuenta;
    private final CuentaPl cuentaPl;
    private SalCtaP oSalCtaP;
    private ProcesarPlazo oProcesarPlazo;

    /**
     * Pays the deposit: interest to transit and out to the destination account less its tax,
     * the capital too at maturity, then marks the installments paid.
     */
    public PagarPlazo(MensEnc oMensEnc, String ccuenta, Connect cnt) throws Exception {
        this(oMensEnc, ccuenta, new SecTrans(), cnt);
        Integer cia = oMensEnc.getCpersonaCompaniaorigen();
        String destino = getCuentaDestino(cia, ccuenta);

        interesContraTransito("", "", true);
        BigDecimal montoInteres = calcularInteresLiquidacion(false);
        BigDecimal neto = calcularInteresLiquidacion(true);
        liquidar(cuenta, destino, TRN_INTERES, 1, neto, oProcesarPlazo);
        liquidar(cuenta, destino, TRN_INTERES, 2, montoInteres.subtract(neto), oProcesarPlazo);

        if (!Date.valueOf(oMensEnc.getFcontable()).before(getFvencimiento(cia, ccuenta))) {
            ProcesarCapital capital = new ProcesarCapital(oMensEnc, cuenta, cuentaPl, oSalCtaP, oProcesarPlazo, cnt);
            capital.contraTransito();
            liquidar(cuenta, destino, TRN_CAPITAL, 1, capital.getOSalCtaP().getSaldoContable(), oProcesarPlazo);
        }
        pagarCuotas(cia, ccuenta);
    }

    /** Loads the deposit and its balances; the steps are run by the caller, posting under oSecTrans. */
    public PagarPlazo(MensEnc oMensEnc, String ccuenta, SecTrans oSecTrans, Connect cnt) throws Exception {
        this.oMensEnc = oMensEnc;
        this.cnt = cnt;
        Integer cia = oMensEnc.getCpersonaCompaniaorigen();
        cuenta = new Cuenta(cia, ccuenta, cnt);
        cuentaPl = new CuentaPl(cuenta, oMensEnc.getFcontable(), null, cnt);
        oSalCtaP = new SalCtaP(cia, ccuenta, cuenta.getCmoneda(), cnt, true);
        oProcesarPlazo = new ProcesarPlazo(cuenta, cuentaPl, oSalCtaP, oSecTrans, oMensEnc, cnt);
    }

    /** Provisions the interest and moves it to transit (ProcesarInteres.contraTransito with these events). */
    public void interesContraTransito(String ceventoLiq, String ceventoSinLiq, boolean ajustardecimales) throws Exception {
        new ProcesarInteres(oMensEnc, cuenta, oSalCtaP, cuentaPl, oProcesarPlazo, cnt).contraTransito(ceventoLiq, ceventoSinLiq,
                ajustardecimales);
    }

    /** The total provision rounded to cents; with neto, less the withholding tax of its IMP liquidation rows. */
    public BigDecimal calcularInteresLiquidacion(boolean neto) throws Exception {
        BigDecimal montoInteres = oSalCtaP.getProvTotal().setScale(2, BigDecimal.ROUND_HALF_UP);
        if (!neto) return montoInteres;
        BigDecimal impuesto = montoInteres.multiply(getPorcentajeImpuesto(cuenta.getCpersonaCompania(), cuenta.getCcuenta()))
                .divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
        return montoInteres.subtract(impuesto);
    }

    /** Posts the interest provision (ProcesarInteres.generarProvision). */
    public void generarProvision(boolean inicial) throws Exception {
        new ProcesarInteres(oMensEnc, cuenta, oSalCtaP, cuentaPl, oProcesarPlazo, cnt).generarProvision(inicial);
    }

    public void setOSalCtaP(SalCtaP oSalCtaP) {
        this.oSalCtaP = oSalCtaP;
        oProcesarPlazo.setOSalCtaP(oSalCtaP);
    }

    public ProcesarPlazo getOProcesarPlazo() {
        return oProcesarPlazo;
    }

    public void setOProcesarPlazo(ProcesarPlazo oProcesarPlazo) {
        this.oProcesarPlazo = oProcesarPlazo;
    }

    /** Posts one component of a settlement transaction: from transit to the destination account. */
    private void liquidar(Cuenta cuenta, String destino, String trn, int componente, BigDecimal monto, ProcesarPlazo procesar)
            throws Exception {
        if (monto.signum() <= 0) return;
        MensEnc local = oMensEnc.Clone();
        local.setCsubsistema("05");
        local.setCtransaccion(trn);
        local.setVersiontransaccion("01");
        TranAutomatica ta = new TranAutomatica();
        ta.setCuentaDebito(cuenta.getCcuenta());
        ta.setCuentaCredito(destino);
        ta.setMoneda(cuenta.getCmoneda());
        ta.setMonto(monto);
        List componentes = new Comp().getComponenteTransaccion(local, ta, new Integer(componente), cnt);
        new Comprobante(local, componentes, new Cuenta(), procesar.getOSecTrans(), cnt).ejecutarSecProcesos();
    }

    /** The first current destination account of the deposit; 170620 when it has none. */
    private String getCuentaDestino(Integer cia, String ccuenta) throws Exception {
        String sql = "SELECT CCUENTA_CREDITO FROM TCUENTASCREDITO WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ? "
                + "ORDER BY SCUENTACREDITO";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cia);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) throw new FitException(170620, "CUENTA SIN DESTINO DE FONDOS: " + ccuenta);
                return rs.getString(1);
            }
        }
    }

    /** Withholding tax in percent: the sum of the tariff percentages of the account's current IMP liquidation rows. */
    private BigDecimal getPorcentajeImpuesto(Integer cia, String ccuenta) throws Exception {
        String sql = "SELECT NVL(SUM(PORCENTAJETARIFARIO),0) FROM TCUENTALIQUIDACION WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? "
                + "AND CTIPOCOMPONENTE = 'IMP' AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cia);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getBigDecimal(1);
            }
        }
    }

    private Date getFvencimiento(Integer cia, String ccuenta) throws Exception {
        String sql = "SELECT FVENCIMIENTO FROM TCUENTAPLAZO WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cia);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getDate(1);
            }
        }
    }

    /** Marks the unpaid PLA installments due by the accounting date paid under this message. */
    private void pagarCuotas(Integer cia, String ccuenta) throws Exception {
        String sql = "UPDATE TCUENTACUOTAS SET FPAGO = ?, VALORPAGADO = VALOR, NUMEROMENSAJE = ? WHERE CPERSONA_COMPANIA = ? "
                + "AND CCUENTA = ? AND CTIPOCOMPONENTE = 'PLA' AND FHASTA = ? AND FPAGO IS NULL AND FVENCIMIENTO <= ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            Date hoy = Date.valueOf(oMensEnc.getFcontable());
            ps.setDate(1, hoy);
            ps.setString(2, oMensEnc.getNumeromensaje());
            ps.setObject(3, cia);
            ps.setString(4, ccuenta);
            ps.setTimestamp(5, Servicios.getExpirationDate());
            ps.setDate(6, hoy);
            ps.executeUpdate();
        }
    }

    /** The user document type a payment by cheque is drawn on. */
    private String tipoDocUsr;

    public MensEnc getOMensEnc() {
        return oMensEnc;
    }

    public Cuenta getOCuenta() {
        return cuenta;
    }

    public String getTipoDocUsr() {
        return tipoDocUsr;
    }

    public void setTipoDocUsr(String tipoDocUsr) {
        this.tipoDocUsr = tipoDocUsr;
    }

    /** Provisions the interest and moves it to transit with the events from parameters, rounding the provision. */
    public void interesContraTransito() throws Exception {
        interesContraTransito("", "", true);
    }

    /**
     * The interest to pay out: the total provision less its withholding tax, which is settled from
     * transit here (05/9763 component 2).
     */
    public BigDecimal calcularInteresLiquidacion() throws Exception {
        BigDecimal neto = calcularInteresLiquidacion(true);
        liquidar(cuenta, null, TRN_INTERES, 2, calcularInteresLiquidacion(false).subtract(neto), oProcesarPlazo);
        return neto;
    }
}
