package com.TorraVio.Base.Pla;

import com.TorraVio.Base.Gen.Comp;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Base.Gen.UtilSQL;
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
import java.util.Vector;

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

    /**
     * Provisions the interest and moves it to transit (ProcesarInteres.contraTransito with these events); the
     * accrual is then read again, so that a later provision counts from this payment (daily amount and total kept).
     */
    public void interesContraTransito(String ceventoLiq, String ceventoSinLiq, boolean ajustardecimales) throws Exception {
        new ProcesarInteres(oMensEnc, cuenta, oSalCtaP, cuentaPl, oProcesarPlazo, cnt).contraTransito(ceventoLiq, ceventoSinLiq,
                ajustardecimales);
        BigDecimal diaria = oSalCtaP.getProvPasiva();
        oSalCtaP.getSaldosCuenta(cuenta.getCpersonaCompania(), cuenta.getCcuenta(), cuenta.getCmoneda(), cnt, true);
        oSalCtaP.setProvPasiva(diaria);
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
        Vector fila = UtilSQL.simpleRecord(sql, new Object[] {cia, ccuenta, Servicios.getExpirationDate()}, 1, cnt.getConnection());
        if (fila.isEmpty()) throw new FitException(170620, "CUENTA SIN DESTINO DE FONDOS: " + ccuenta);
        return (String) fila.get(0);
    }

    /** Withholding tax in percent: the sum of the tariff percentages of the account's current IMP liquidation rows. */
    private BigDecimal getPorcentajeImpuesto(Integer cia, String ccuenta) throws Exception {
        String sql = "SELECT NVL(SUM(PORCENTAJETARIFARIO),0) FROM TCUENTALIQUIDACION WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? "
                + "AND CTIPOCOMPONENTE = 'IMP' AND FHASTA = ?";
        Vector fila = UtilSQL.simpleRecord(sql, new Object[] {cia, ccuenta, Servicios.getExpirationDate()}, 1, cnt.getConnection());
        return new BigDecimal((String) fila.get(0));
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
        pagarCuotas(" AND FVENCIMIENTO <= ?");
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

    /** Precancellation and its charges: 1 capital to the manager's cheques, 2 to the ledger payable, 3 penalty, 4 commission from an account, 5 from the cheque. */
    private static final String TRN_PRECANCELACION = "9853";

    /** The reason the deposit is closed with (TCUENTA.CMOTIVOESTATUSCUENTA). */
    private Integer cmotivocierre;

    public void setCmotivocierre(Integer cmotivocierre) {
        this.cmotivocierre = cmotivocierre;
    }

    /** Precancels the deposit paying its capital less the penalty by a manager's cheque. */
    public void preCancelarConCheque() throws Exception {
        liquidar(cuenta, null, TRN_PRECANCELACION, 1, capitalPrecancelado(), oProcesarPlazo);
        cerrar();
    }

    /**
     * Precancels the deposit crediting its capital less the penalty (05/9764) to the capital's
     * current accounts to credit (TCUENTASAACREDITAR): each row its MONTO, or all when it has none.
     */
    public void cancelarCreditoCuenta() throws Exception {
        BigDecimal neto = capitalPrecancelado();
        String sql = "SELECT CCUENTA_CREDITO, MONTO FROM TCUENTASAACREDITAR WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? "
                + "AND CTIPOCOMPONENTE = 'PLA' AND CCOMPONENTECODIGO = 1 AND FHASTA = ? ORDER BY SCUENTACREDITO";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cuenta.getCpersonaCompania());
            ps.setString(2, cuenta.getCcuenta());
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) throw new FitException(170620, "CUENTA SIN DESTINO DE FONDOS: " + cuenta.getCcuenta());
                do {
                    liquidar(cuenta, rs.getString(1), TRN_CAPITAL, 1, rs.getBigDecimal(2) == null ? neto : rs.getBigDecimal(2), oProcesarPlazo);
                } while (rs.next());
            }
        }
        cerrar();
    }

    /** Precancels the deposit moving its capital less the penalty to the ledger payable. */
    public void cancelarCreditoCuentaContable() throws Exception {
        liquidar(cuenta, null, TRN_PRECANCELACION, 2, capitalPrecancelado(), oProcesarPlazo);
        cerrar();
    }

    /** Charges the precancellation commission to each of the accounts. */
    public void cobroComisionPrecancelacion(java.util.Vector cuentas, BigDecimal comision) throws Exception {
        for (Object c : cuentas) {
            mover((String) c, null, 4, comision);
        }
    }

    /** Charges the precancellation commission to the manager's cheque of the deposit cta. */
    public void cobroComisionPrecancelacionCheque(String cta, BigDecimal comision) throws Exception {
        mover(cta, null, 5, comision);
    }

    private void mover(String debito, String credito, int componente, BigDecimal monto) throws Exception {
        if (monto.signum() <= 0) return;
        MensEnc local = oMensEnc.Clone();
        local.setCsubsistema("05");
        local.setCtransaccion(TRN_PRECANCELACION);
        local.setVersiontransaccion("01");
        TranAutomatica ta = new TranAutomatica();
        ta.setCuentaDebito(debito);
        ta.setCuentaCredito(credito);
        ta.setMoneda(cuenta.getCmoneda());
        ta.setMonto(monto);
        List componentes = new Comp().getComponenteTransaccion(local, ta, new Integer(componente), cnt);
        new Comprobante(local, componentes, new Cuenta(), oProcesarPlazo.getOSecTrans(), cnt).ejecutarSecProcesos();
    }

    /**
     * Moves the capital to transit and recomputes the interest since the opening at the penalty
     * rate of the deposit's rate tariff (its ESTASAMORA '1' row): the interest at the deposit's
     * rate less that one goes from the capital to income (05/9853 3). Returns the capital left.
     */
    private BigDecimal capitalPrecancelado() throws Exception {
        ProcesarCapital capital = new ProcesarCapital(oMensEnc, cuenta, cuentaPl, oSalCtaP, oProcesarPlazo, cnt);
        capital.contraTransito();
        BigDecimal saldo = capital.getOSalCtaP().getSaldoContable();
        String sql = "SELECT t.MARGENPORCENTUAL, t.RELACIONMATEMATICA, r.TASA, b.DIASANIO FROM TPRODUCTOTARIFARIOS p "
                + "JOIN TPRODUCTOCAPTACIONESPLAZO c ON c.CPERSONA_COMPANIA = p.CPERSONA_COMPANIA AND c.CSUBSISTEMA = p.CSUBSISTEMA "
                + "AND c.CGRUPOPRODUCTO = p.CGRUPOPRODUCTO AND c.CPRODUCTO = p.CPRODUCTO AND c.FHASTA = p.FHASTA "
                + "JOIN TTARIFARIOTASAS t ON t.CPERSONA_COMPANIA = p.CPERSONA_COMPANIA AND t.CTARIFARIO = p.CTARIFARIO_TASA "
                + "AND t.CORIGENFONDOS = c.CORIGENFONDOS AND t.CMONEDA = p.CMONEDA AND t.FHASTA = p.FHASTA "
                + "JOIN TBASESCALCULO b ON b.CBASECALCULO = t.CBASECALCULO "
                + "LEFT JOIN TTASASREFERENCIALES r ON r.CTASAREFERENCIAL = t.CTASAREFERENCIAL AND r.CMONEDA = t.CMONEDA AND r.FHASTA = p.FHASTA "
                + "WHERE p.CPERSONA_COMPANIA = ? AND p.CSUBSISTEMA = ? AND p.CGRUPOPRODUCTO = ? AND p.CPRODUCTO = ? AND p.CTIPOBANCA = ? "
                + "AND p.CESTATUSCUENTA = ? AND p.CMONEDA = ? AND p.FHASTA = ? AND t.CTIPOSALDO = 'NOR' AND t.ESTASAMORA = '1' "
                + "AND ? BETWEEN t.PLAZOMINIMO AND t.PLAZOMAXIMO AND ? BETWEEN t.MONTOMINIMO AND t.MONTOMAXIMO ORDER BY t.STARIFARIOTASAS";
        BigDecimal penalidad = BigDecimal.ZERO;
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            Object[] valores = {cuenta.getCpersonaCompania(), cuenta.getCsubsistema(), cuenta.getCgrupoproducto(), cuenta.getCproducto(),
                cuenta.getCtipobanca(), cuenta.getCestatuscuenta(), cuenta.getCmoneda(), Servicios.getExpirationDate(), cuentaPl.getPlazo(), saldo};
            for (int i = 0; i < valores.length; i++) ps.setObject(i + 1, valores[i]);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    BigDecimal margen = rs.getBigDecimal(1);
                    BigDecimal referencia = rs.getBigDecimal(3) == null ? BigDecimal.ZERO : rs.getBigDecimal(3);
                    String relacion = rs.getString(2);
                    BigDecimal tasa = relacion == null ? margen : relacion.equals("+") ? referencia.add(margen)
                            : relacion.equals("-") ? referencia.subtract(margen) : referencia.multiply(margen).divide(new BigDecimal(100));
                    long dias = (Date.valueOf(oMensEnc.getFcontable()).getTime() - Date.valueOf(cuenta.getFapertura()).getTime()) / 86400000L;
                    penalidad = saldo.multiply(cuentaPl.getTasa().subtract(tasa)).multiply(new BigDecimal(dias))
                            .divide(new BigDecimal(rs.getInt(4) * 100), 2, BigDecimal.ROUND_HALF_UP).max(BigDecimal.ZERO).min(saldo);
                }
            }
        }
        liquidar(cuenta, null, TRN_PRECANCELACION, 3, penalidad, oProcesarPlazo);
        return saldo.subtract(penalidad);
    }

    /**
     * Marks the unpaid PLA installments (those due by the accounting date with the condition)
     * paid under this message, each a new version of the expired one, so that a reversal finds it.
     */
    private void pagarCuotas(String condicion) throws Exception {
        String sql = "SELECT NUMEROCUOTA, CCOMPONENTECODIGO FROM TCUENTACUOTAS WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? "
                + "AND CTIPOCOMPONENTE = 'PLA' AND FHASTA = ? AND FPAGO IS NULL" + condicion;
        Date hoy = Date.valueOf(oMensEnc.getFcontable());
        java.util.List<Integer[]> cuotas = new java.util.ArrayList<>();
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cuenta.getCpersonaCompania());
            ps.setString(2, cuenta.getCcuenta());
            ps.setTimestamp(3, Servicios.getExpirationDate());
            if (!condicion.isEmpty()) ps.setDate(4, hoy);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) cuotas.add(new Integer[] {rs.getInt(1), rs.getInt(2)});
            }
        }
        for (Integer[] c : cuotas) {
            com.TorraVio.persistence.base.cuenta.CuentaCuotaDat cuota = new com.TorraVio.persistence.base.cuenta.CuentaCuotaDat(
                    cuenta.getCcuenta(), cuenta.getCpersonaCompania(), cnt);
            cuota.setNumerocuota(c[0]);
            cuota.setCtipocomponente("PLA");
            cuota.setCcomponentecodigo(c[1]);
            cuota.caducarRegistro(cnt.getConnection());
            try (PreparedStatement ps = cnt.getConnection().prepareStatement(
                    com.TorraVio.persistence.base.cuenta.CuentaCuotaDat.InsertCuotasPlazoActivoInteres())) {
                Object[] valores = {Servicios.getExpirationDate(), hoy, oMensEnc.getNumeromensaje(),
                    cuenta.getCpersonaCompania(), cuenta.getCcuenta(), c[0], "PLA", c[1]};
                for (int k = 0; k < valores.length; k++) ps.setObject(k + 1, valores[k]);
                ps.executeUpdate();
            }
        }
    }

    /** Marks the deposit's remaining installments paid under this message and closes it (status 004, with its reason). */
    private void cerrar() throws Exception {
        pagarCuotas("");
        cuenta.insCuenta(cuenta, cnt);
        cuenta.setCestatuscuenta("004");
        cuenta.setCmotivoestatuscuenta(cmotivocierre);
        cuenta.setCusuarioModificacion(oMensEnc.getCusuario());
        cuenta.updCuenta(cuenta, cnt);
    }
}
