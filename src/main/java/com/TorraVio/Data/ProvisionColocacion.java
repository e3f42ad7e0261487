package com.TorraVio.Data;

import com.TorraVio.Base.Gen.Comp;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.PrCodPla;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.Fecha;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.dto.colocaciones.SaldoCuotaDTO;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.cuenta.CuentaColocaciones;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * The interest accrual (provision) of a loan's installments. What an installment has accrued is
 * the balance of its interest component (COL 2) in the accrual category (ACC) on its sub-account;
 * each step posts the difference up to what it should have accrued on a date, with the provision
 * transaction of the term code that getProductoPlazoVencidoParaEstadoCuenta chose for the account
 * status (or, when none was chosen, the transaction of the header it was given).
 */
public class ProvisionColocacion {

    private final ParametersBusiness oPb = ParametersBusiness.getInstance();
    private String fcontable;
    private Cuenta cuenta;
    private CuentaColocaciones cuentaCol;
    private SecTrans secuencia;
    private Connect cnt;
    private MensEnc mensajeEncabezado;
    private SaldoCuotaDTO saldoCuota;
    private PrCodPla productoPlazoVencido;

    public ProvisionColocacion(String fcontable, Cuenta cuenta, CuentaColocaciones cuentaCol, SecTrans secuencia, Connect cnt) {
        this.fcontable = fcontable;
        this.cuenta = cuenta;
        this.cuentaCol = cuentaCol;
        this.secuencia = secuencia;
        this.cnt = cnt;
    }

    public ProvisionColocacion(MensEnc mensajeEncabezado, SaldoCuotaDTO saldoCuota, Cuenta cuenta,
            CuentaColocaciones cuentaCol, SecTrans secuencia, Connect cnt) {
        this(mensajeEncabezado.getFcontable(), cuenta, cuentaCol, secuencia, cnt);
        this.mensajeEncabezado = mensajeEncabezado;
        this.saldoCuota = saldoCuota;
    }

    public void setMensajeEncabezado(MensEnc mensajeEncabezado) {
        this.mensajeEncabezado = mensajeEncabezado;
    }

    public Cuenta getCuenta() {
        return cuenta;
    }

    /**
     * Chooses the term code the provisions post with: the "in order" row for an account in that
     * status, else the band of the installment's days overdue (0 without an installment).
     */
    public PrCodPla getProductoPlazoVencidoParaEstadoCuenta() throws Exception {
        if (oPb.getEstatusCuentaEnOrden().equals(cuenta.getCestatuscuenta()))
            productoPlazoVencido = new PrCodPla().getPlazoVencidoOrdenColocaciones(cuenta.getCpersonaCompania(),
                    cuenta.getCsubsistema(), cuentaCol.getTipoPrestamo(), cnt);
        else
            productoPlazoVencido = obtenerCodigoPlazoVencidoDiasVencido(saldoCuota == null ? fcontable
                    : saldoCuota.getFechaVencimiento());
        return productoPlazoVencido;
    }

    /** The band of the days an installment due on fvencimiento is overdue on the accounting date. */
    public PrCodPla obtenerCodigoPlazoVencidoDiasVencido(String fvencimiento) throws Exception {
        int dias = Math.max(0, new Fecha().getDiasEntre(fvencimiento, fcontable, 365));
        return new PrCodPla().getCodigoPlazoVencidoDiasCodigo(cuenta.getCpersonaCompania(), cuenta.getCsubsistema(),
                cuentaCol.getTipoPrestamo(), new Integer(dias), cnt);
    }

    /** Days of the month of the loan's calculation basis ("30/360" gives 30). */
    public Integer getDiasMes() {
        String base = Servicios.verificarCadena(cuentaCol.getCbasecalculo());
        return base.equals("") ? new Integer(30) : new Integer(Servicios.split(base, "/")[0]);
    }

    private int getDiasAnio() {
        String base = Servicios.verificarCadena(cuentaCol.getCbasecalculo());
        return base.indexOf('/') < 0 ? 360 : Integer.parseInt(Servicios.split(base, "/")[1]);
    }

    /**
     * What the installment's interest has accrued by fecha: its balance in proportion to the days
     * run from its start (no more than its days); on a 30-day-month basis months count 30 days.
     */
    public BigDecimal obtenerProvisionTotal(SaldoCuotaDTO saldo, String fecha, Integer diasMes) {
        if (saldo.getFechaInicio() == null || fecha.compareTo(saldo.getFechaVencimiento()) >= 0) return saldo.getValor();
        int base = diasMes.intValue() == 30 ? 360 : 365;
        Fecha f = new Fecha();
        int total = f.getDiasEntre(saldo.getFechaInicio(), saldo.getFechaVencimiento(), base);
        int corridos = Math.max(0, f.getDiasEntre(saldo.getFechaInicio(), fecha, base));
        if (total <= 0) return saldo.getValor();
        return saldo.getValor().multiply(new BigDecimal(corridos)).divide(new BigDecimal(total), 2, RoundingMode.HALF_UP);
    }

    /** Accrues the installment's interest to the accounting date. */
    public void procesarProvisionColocaciones(Integer cuota, String finicio, String fvencimiento) throws Exception {
        SaldoCuotaDTO saldo = saldoInteres(cuota, finicio, fvencimiento);
        if (saldo != null) provisionar(cuota, fvencimiento, obtenerProvisionTotal(saldo, fcontable, getDiasMes()));
    }

    /**
     * Accrues, by the accounting date (no later than the due date), the interest of the capital at
     * the loan's rate over the days run since the installment started.
     */
    public void procesarProvisionColocacionesTIM(Integer cuota, String finicio, String fvencimiento, String tipo,
            BigDecimal capital) throws Exception {
        String hasta = fcontable.compareTo(fvencimiento) < 0 ? fcontable : fvencimiento;
        int base = getDiasMes().intValue() == 30 ? 360 : 365;
        int dias = Math.max(0, new Fecha().getDiasEntre(finicio, hasta, base));
        BigDecimal tasa = cuentaCol.getTasa() == null ? BigDecimal.ZERO : cuentaCol.getTasa();
        BigDecimal total = capital.multiply(tasa).multiply(new BigDecimal(dias))
                .divide(new BigDecimal(100L * getDiasAnio()), 2, RoundingMode.HALF_UP);
        provisionar(cuota, fvencimiento, total);
    }

    /** On a collection, accrues the interest of an installment not yet due to the accounting date. */
    public void procesarProvisionColocacionesCobTIM(Integer cuota, String finicio, String fvencimiento, String tipo)
            throws Exception {
        procesarProvisionColocaciones(cuota, finicio, fvencimiento);
    }

    /** Closes the installment's accrual at its due date: it accrues its whole interest. */
    public void cerrarAcrualCuota(Integer cuota, String fvencimiento) throws Exception {
        SaldoCuotaDTO saldo = saldoInteres(cuota, null, fvencimiento);
        if (saldo != null) provisionar(cuota, fvencimiento, saldo.getValor());
    }

    /** Books the installment's interest (its value) with the transaction of the given header, as accrual. */
    public void contabilizaInteresCuota(SaldoCuotaDTO saldo, TranAutomatica automatica, MensEnc encabezado) throws Exception {
        automatica.setSubcuenta(saldo.getNumeroCuota());
        automatica.setMonto(saldo.getValor());
        automatica.setFvencimeinto(saldo.getFechaVencimiento());
        postear(encabezado, automatica);
    }

    /**
     * Takes back what the installment accrued while the account was in memorandum ("in order"),
     * with the return transaction of the current band (the in-order code's own return transaction
     * brings its capital back, Col/Capital.regresarCapitalAVigente).
     */
    public void reversarProvisionEnOrden(SaldoCuotaDTO saldo, MensEnc encabezado) throws Exception {
        if (productoPlazoVencido == null) getProductoPlazoVencidoParaEstadoCuenta();
        BigDecimal provisionado = getProvisionado(saldo.getNumeroCuota());
        if (provisionado.signum() <= 0) return;
        PrCodPla vigente = obtenerCodigoPlazoVencidoDiasVencido(fcontable);
        MensEnc enc = transaccion(encabezado, vigente.getCsubsistema(), vigente.getCtransaccion_regreso(),
                vigente.getVersiontransaccion_regreso(), vigente);
        TranAutomatica ta = tranAutomatica(saldo.getNumeroCuota(), saldo.getFechaVencimiento(), provisionado);
        postear(enc, ta);
    }

    private void provisionar(Integer cuota, String fvencimiento, BigDecimal total) throws Exception {
        BigDecimal diferencia = total.subtract(getProvisionado(cuota));
        if (diferencia.signum() <= 0) return;
        MensEnc enc = mensajeEncabezado;
        if (productoPlazoVencido != null)
            enc = transaccion(mensajeEncabezado, productoPlazoVencido.getCsubsistema(),
                    productoPlazoVencido.getCtransaccionProvision(), productoPlazoVencido.getVersiontransaccionProvision());
        postear(enc, tranAutomatica(cuota, fvencimiento, diferencia));
    }

    /** The header with the term code's transaction; 120147 when the code has none. */
    private MensEnc transaccion(MensEnc base, String sub, String trn, String ver) throws Exception {
        return transaccion(base, sub, trn, ver, productoPlazoVencido);
    }

    private MensEnc transaccion(MensEnc base, String sub, String trn, String ver, PrCodPla codigo) throws Exception {
        if (Servicios.verificarCadena(sub).equals("") || Servicios.verificarCadena(trn).equals("")
                || Servicios.verificarCadena(ver).equals(""))
            throw new FitException(120147, " COD: " + (codigo == null ? null : codigo.getCcodigoplazo()));
        MensEnc enc = base.Clone();
        enc.setCsubsistema(sub);
        enc.setCtransaccion(trn);
        enc.setVersiontransaccion(ver);
        return enc;
    }

    private TranAutomatica tranAutomatica(Integer cuota, String fvencimiento, BigDecimal monto) {
        TranAutomatica ta = new TranAutomatica();
        ta.setCuentaDebito(cuenta.getCcuenta());
        ta.setCuentaCredito(cuenta.getCcuenta());
        ta.setMoneda(cuenta.getCmoneda());
        ta.setCodigoPersona(cuenta.getCpersona());
        ta.setSubcuenta(cuota);
        ta.setFvencimeinto(fvencimiento);
        ta.setMonto(monto);
        return ta.getTranAutomaticaParaColocaciones(cuentaCol, ta);
    }

    /** Posts as accrual (the product sides in the ACC category). */
    private void postear(MensEnc enc, TranAutomatica ta) throws Exception {
        new ProcFin().processFinanciero(enc, new Comp().getComponentesTransaccion(enc, ta, cnt), secuencia, cnt, false, true);
    }

    /** What the installment's interest has accrued: its current ACC balance. */
    public BigDecimal getProvisionado(Integer cuota) throws Exception {
        String sql = "SELECT SUM(SALDOMONEDACUENTA) FROM TTRANSACCIONSALDOS WHERE CCUENTA = ? AND SUBCUENTA = ? "
                + "AND CTIPOCOMPONENTE = ? AND CCOMPONENTECODIGO = ? AND CTIPOSALDOCATEGORIA = 'ACC' "
                + "AND FCONTABLEHASTA = DATE '2999-12-31'";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setString(1, cuenta.getCcuenta());
            ps.setObject(2, cuota);
            ps.setString(3, oPb.getComponenteCol());
            ps.setObject(4, oPb.getCodCompIntCol());
            try (ResultSet rs = ps.executeQuery()) {
                BigDecimal v = rs.next() ? rs.getBigDecimal(1) : null;
                return v == null ? BigDecimal.ZERO : v.setScale(2, RoundingMode.HALF_UP);
            }
        }
    }

    /** The installment's interest (TCUENTACUOTAS VALOR of COL 2), null when it has none. */
    private SaldoCuotaDTO saldoInteres(Integer cuota, String finicio, String fvencimiento) throws Exception {
        String sql = "SELECT VALOR, to_char(FINICIO,'yyyy-mm-dd') FROM TCUENTACUOTAS "
                + "WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND NUMEROCUOTA = ? AND CTIPOCOMPONENTE = ? "
                + "AND CCOMPONENTECODIGO = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cuenta.getCpersonaCompania());
            ps.setString(2, cuenta.getCcuenta());
            ps.setObject(3, cuota);
            ps.setString(4, oPb.getComponenteCol());
            ps.setObject(5, oPb.getCodCompIntCol());
            ps.setTimestamp(6, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) return null;
                return new SaldoCuotaDTO(cuenta.getCcuenta(), cuota, oPb.getComponenteCol(), oPb.getCodCompIntCol(),
                        finicio == null ? rs.getString(2) : finicio, fvencimiento, rs.getBigDecimal(1));
            }
        }
    }
}
