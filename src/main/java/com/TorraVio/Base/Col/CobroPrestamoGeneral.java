package com.TorraVio.Base.Col;

import com.TorraVio.Base.Col.Servicios.ServiciosFinanciero;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Data.ProcFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.Fecha;
import com.TorraVio.common.Servicios;
import com.TorraVio.dto.colocaciones.SaldoCuotaDTO;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.cuenta.CuentaColocaciones;
import com.TorraVio.persistence.base.cuenta.CuentasPignoradas;
import com.TorraVio.persistence.base.cuenta.FilaCuenta;
import com.TorraVio.persistence.base.gen.ProEvent;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The steps of a loan collection shared by its accrual strategies: the funds come into the loan's
 * received values (COL 97) from their origins, and the amount paid goes, in turn, to the loan's
 * receivables and to the installment components of the collection list (cobros), each posting
 * through the collection event of the account's status (COBCUO for installments, COBCXC for
 * receivables) and lowering what the installment or receivable still owes. All postings of one
 * collection share its sequence. procesarCobro runs the strategy's collection.
 */
public abstract class CobroPrestamoGeneral {

    /** Collection of installment components. */
    static final String EVENTO_COBRO_CUOTA = "COBCUO";
    /** Collection of receivables. */
    static final String EVENTO_COBRO_CXC = "COBCXC";
    /** Kinds of collection procesarCobro runs: a capital payment, or the order the product sets. */
    public static final String ABONO_CAPITAL = "CAP";
    public static final String ORDEN_PRODUCTO = "PR";

    private SecTrans secuencia;
    private MensEnc mensajeEncabezado;
    private BigDecimal montoAPagar;
    private BigDecimal montoRestante;
    private Cuenta cuenta;
    private Connect cnt;
    private ParametersBusiness oPb;
    private CuentaColocaciones cuentaCol;
    private SaldosColocaciones salCtaCol;
    private SaldosColocaciones saldosOriginal;
    private List cobros;
    private Integer numeroDecimales;

    public CobroPrestamoGeneral(SecTrans secuencia, MensEnc mensajeEncabezado, BigDecimal montoAPagar, Cuenta cuenta,
            Connect cnt, ParametersBusiness oPb, CuentaColocaciones ctaCol, SaldosColocaciones salCtaCol, List cobros,
            Integer numeroDecimales) throws Exception {
        this.secuencia = secuencia;
        this.mensajeEncabezado = mensajeEncabezado;
        this.montoAPagar = montoAPagar;
        this.montoRestante = montoAPagar;
        this.cuenta = cuenta;
        this.cnt = cnt;
        this.oPb = oPb;
        this.cuentaCol = ctaCol;
        this.salCtaCol = salCtaCol;
        this.saldosOriginal = salCtaCol;
        this.cobros = cobros;
        this.numeroDecimales = numeroDecimales;
    }

    /** Runs the collection of the kind given: CAP a capital payment, PR the product's order, else a collection. */
    public void procesarCobro(String tipoCobro) throws Exception {
        if (ABONO_CAPITAL.equals(tipoCobro)) procesarAbonoCapitalPrestamo();
        else if (ORDEN_PRODUCTO.equals(tipoCobro)) procesarCobroPrestamoPR();
        else procesarCobroPrestamo();
    }

    protected abstract void procesarCobroPrestamo() throws Exception;

    protected abstract void procesarAbonoCapitalPrestamo() throws Exception;

    protected abstract void procesarCobroPrestamoPR() throws Exception;

    /** Posts the funds of the payment from where they come into the loan's received values. */
    protected void contabilizarOrigenFondos() throws Exception {
        new OrigenFondo(cuenta, cuentaCol, mensajeEncabezado, secuencia, cnt).contabilizarOrigenesDeFondos();
    }

    /**
     * Pays the loan's pending receivables (TCUENTASPORCOBRAR), oldest first, while the amount
     * lasts; each keeps what it still owes as a new current row under the message.
     */
    protected void procesarCobroCuentasPorCobrar() throws Exception {
        String sql = "SELECT SCUENTAPORCOBRAR, MONTOPENDIENTE FROM TCUENTASPORCOBRAR WHERE CPERSONA_COMPANIA = ? "
                + "AND CCUENTA = ? AND FHASTA = ? AND MONTOPENDIENTE > 0 ORDER BY SCUENTAPORCOBRAR";
        List pendientes = new ArrayList();
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cuenta.getCpersonaCompania());
            ps.setString(2, cuenta.getCcuenta());
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) pendientes.add(new Object[] {Integer.valueOf(rs.getInt(1)), rs.getBigDecimal(2)});
            }
        }
        for (Iterator it = pendientes.iterator(); it.hasNext() && montoRestante.signum() > 0;) {
            Object[] p = (Object[]) it.next();
            BigDecimal pago = montoRestante.min((BigDecimal) p[1]);
            ProEvent evento = new ProEvent(cuenta, EVENTO_COBRO_CXC, cnt);
            new ProcFin().setTransaccion(evento.encabezado(mensajeEncabezado), tranAutomatica(pago, null, null, null), secuencia,
                    evento.getSComponente(), cnt);
            pagarCuentaPorCobrar((Integer) p[0], pago);
            montoRestante = montoRestante.subtract(pago);
        }
    }

    /** Closes the receivable's current row and inserts the new one with what it still owes. */
    private void pagarCuentaPorCobrar(Integer scuenta, BigDecimal pago) throws Exception {
        java.sql.Connection c = cnt.getConnection();
        java.sql.Timestamp ahora = Servicios.getCurrentDate(c);
        String columnas = "CPERSONA_COMPANIA, CCUENTA, SCUENTAPORCOBRAR, FCONTABLE, CSUBSISTEMA_COBRO, CTRANSACCION_COBRO, "
                + "VERSIONTRANSACCION_COBRO, SCOMPONENTE_COBRO";
        String clave = " WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND SCUENTAPORCOBRAR = ? AND FHASTA = ?";
        try (PreparedStatement upd = c.prepareStatement("UPDATE TCUENTASPORCOBRAR SET FHASTA = ?" + clave);
                PreparedStatement ins = c.prepareStatement("INSERT INTO TCUENTASPORCOBRAR (" + columnas
                        + ", FHASTA, FDESDE, MONTOPENDIENTE, MONTOULTIMOCOBRO, NUMEROMENSAJE) SELECT " + columnas
                        + ", ?, ?, MONTOPENDIENTE - ?, ?, ? FROM TCUENTASPORCOBRAR" + clave)) {
            upd.setTimestamp(1, ahora);
            upd.setObject(2, cuenta.getCpersonaCompania());
            upd.setString(3, cuenta.getCcuenta());
            upd.setObject(4, scuenta);
            upd.setTimestamp(5, Servicios.getExpirationDate());
            upd.executeUpdate();
            ins.setTimestamp(1, Servicios.getExpirationDate());
            ins.setTimestamp(2, ahora);
            ins.setBigDecimal(3, pago);
            ins.setBigDecimal(4, pago);
            ins.setString(5, mensajeEncabezado.getNumeromensaje());
            ins.setObject(6, cuenta.getCpersonaCompania());
            ins.setString(7, cuenta.getCcuenta());
            ins.setObject(8, scuenta);
            ins.setTimestamp(9, ahora);
            ins.executeUpdate();
        }
    }

    /** Pays the components of the collection list in its order while the amount lasts. */
    protected void procesarCobroCuotas() throws Exception {
        for (Iterator it = cobros.iterator(); it.hasNext() && montoRestante.signum() > 0;) {
            cobrar((CobroCuota) it.next());
        }
    }

    /** A capital payment: pays the capital still owed, from the last installment back. */
    protected void procesarAbonoCapital() throws Exception {
        List capital = new ArrayList(salCtaCol.getListCapital());
        Collections.reverse(capital);
        for (Iterator it = capital.iterator(); it.hasNext() && montoRestante.signum() > 0;) {
            cobrar(new CobroCuota((SaldoCuotaDTO) it.next()));
        }
    }

    private void cobrar(CobroCuota cobro) throws Exception {
        SaldoCuotaDTO s = cobro.getSaldo();
        BigDecimal pago = montoRestante.min(s.getValor().subtract(cobro.getMontoCobrado()));
        if (pago.signum() <= 0) return;
        ProEvent evento = new ProEvent(cuenta, EVENTO_COBRO_CUOTA, cnt);
        MensEnc enc = evento.encabezado(mensajeEncabezado);
        Integer scomponente = ServiciosFinanciero.getSComponente(enc.getCsubsistema(), enc.getCtransaccion(),
                enc.getVersiontransaccion(), s.getTipoComponente(), s.getCodigoComponente(), cnt, "C");
        TranAutomatica ta = tranAutomatica(pago, s.getNumeroCuota(), s.getFechaVencimiento(), String.valueOf(s.getCodigoPlazoVencido()));
        new ProcFin().setTransaccion(enc, ta, secuencia, scomponente, cnt);
        pagarCuota(s, pago);
        cobro.setMontoCobrado(cobro.getMontoCobrado().add(pago));
        montoRestante = montoRestante.subtract(pago);
    }

    /**
     * Adds the payment to what the installment component has paid, with the message, date and
     * user of the payment; paid in full, it takes the accounting date as its payment date. The
     * row it replaces is kept, closed when the new one starts (a reversal of the message reopens
     * it); a row this message already wrote is changed in place.
     */
    private void pagarCuota(SaldoCuotaDTO s, BigDecimal pago) throws Exception {
        java.sql.Connection c = cnt.getConnection();
        java.sql.Timestamp ahora = Servicios.getCurrentDate(c);
        String clave = " WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND NUMEROCUOTA = ? AND CTIPOCOMPONENTE = ? "
                + "AND CCOMPONENTECODIGO = ? AND FHASTA = ?";
        List columnas = FilaCuenta.columnas("TCUENTACUOTAS", c);
        String copia = "INSERT INTO TCUENTACUOTAS (" + String.join(", ", columnas) + ") SELECT "
                + String.join(", ", columnas).replace("FHASTA", "?") + " FROM TCUENTACUOTAS" + clave
                + " AND NVL(NUMEROMENSAJE, ' ') <> ?";
        String sql = "UPDATE TCUENTACUOTAS SET VALORPAGADO = NVL(VALORPAGADO, 0) + ?, VALORPAGADOFECHA = ?, NUMEROMENSAJE = ?, "
                + "FVALORPAGADO = ?, CUSUARIO = ?, REVERSO = '0', "
                + "FPAGO = CASE WHEN NVL(VALORPAGADO, 0) + ? >= VALOR THEN ? END, "
                + "FDESDE = CASE WHEN NVL(NUMEROMENSAJE, ' ') = ? THEN FDESDE ELSE ? END" + clave;
        java.sql.Date fecha = Fecha.getFecha(getFechaContable());
        String mensaje = mensajeEncabezado.getNumeromensaje();
        try (PreparedStatement ins = c.prepareStatement(copia); PreparedStatement ps = c.prepareStatement(sql)) {
            ins.setTimestamp(1, ahora);
            claveCuota(ins, 2, s);
            ins.setString(8, mensaje);
            ins.executeUpdate();
            ps.setBigDecimal(1, pago);
            ps.setBigDecimal(2, pago);
            ps.setString(3, mensaje);
            ps.setDate(4, fecha);
            ps.setString(5, mensajeEncabezado.getCusuario());
            ps.setBigDecimal(6, pago);
            ps.setDate(7, fecha);
            ps.setString(8, mensaje);
            ps.setTimestamp(9, ahora);
            claveCuota(ps, 10, s);
            ps.executeUpdate();
        }
    }

    private void claveCuota(PreparedStatement ps, int i, SaldoCuotaDTO s) throws Exception {
        ps.setObject(i, cuenta.getCpersonaCompania());
        ps.setString(i + 1, cuenta.getCcuenta());
        ps.setObject(i + 2, s.getNumeroCuota());
        ps.setString(i + 3, s.getTipoComponente());
        ps.setObject(i + 4, s.getCodigoComponente());
        ps.setTimestamp(i + 5, Servicios.getExpirationDate());
    }

    /** Expires the origins of the funds the collection consumed (TCUENTASDEBITO, TCUENTACOBROS). */
    protected void caducarCuentasAuxiliares() throws Exception {
        String[] tablas = {"TCUENTASDEBITO", "TCUENTACOBROS"};
        for (int i = 0; i < tablas.length; i++) {
            try (PreparedStatement ps = cnt.getConnection().prepareStatement("UPDATE " + tablas[i]
                    + " SET FHASTA = ? WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ?")) {
                ps.setTimestamp(1, Servicios.getCurrentDate(cnt.getConnection()));
                ps.setObject(2, cuenta.getCpersonaCompania());
                ps.setString(3, cuenta.getCcuenta());
                ps.setTimestamp(4, Servicios.getExpirationDate());
                ps.executeUpdate();
            }
        }
    }

    /** Releases the pledges the loan holds, if any, as far as its capital was paid. */
    protected void levantamientoAutomaticoPignoraciones() throws Exception {
        if (new CuentasPignoradas(cuenta.getCcuenta(), cuenta.getCpersonaCompania(), cnt).getCuentasPigAsocPrestamo().isEmpty()) return;
        new LevPigAut().iniciaLevAutPig(cuenta.getCcuenta(), mensajeEncabezado, secuencia, cnt);
    }

    /**
     * A loan in memorandum ("in order") that no longer owes overdue capital goes back to current
     * (disbursed status, its former row kept as history), and so does the capital it still owes
     * (Capital.regresarCapitalAVigente); true when it did.
     */
    protected boolean procesarCapitalEnOrden() throws Exception {
        if (!oPb.getEstatusCuentaEnOrden().equals(cuenta.getCestatuscuenta())) return false;
        SaldosColocaciones vencidas = new SaldosColocaciones(cuenta, cnt, true, false);
        if (!vencidas.getListCapital().isEmpty()) return false;
        cambiarEstatus(oPb.getEstadoDesembCol());
        SaldosColocaciones saldos = new SaldosColocaciones(cuenta, cnt, false, false);
        if (!saldos.getListCapital().isEmpty())
            new Capital(cuenta, cuentaCol, saldos, mensajeEncabezado, secuencia, cnt).regresarCapitalAVigente();
        return true;
    }

    /** A loan that owes nothing more is cancelled. */
    protected void actualizarDatosPorCancelacionTotal() throws Exception {
        if (!new SaldosColocaciones(cuenta, cnt, false, false).getListCuotas().isEmpty()) return;
        cambiarEstatus(oPb.getEstatusCuentaCanceladaCol());
    }

    private void cambiarEstatus(String estatus) throws Exception {
        Cuenta anterior = new Cuenta(cuenta.getCpersonaCompania(), cuenta.getCcuenta(), true, cnt);
        cuenta.insCuenta(anterior, cnt);
        cuenta.setCestatuscuenta(estatus);
        cuenta.updCuenta(cuenta, cnt);
    }

    /** The amount on the loan account (debit and credit), on the installment's sub-account and term code. */
    private TranAutomatica tranAutomatica(BigDecimal monto, Integer subcuenta, String fvencimiento, String codigoPlazoVencido) {
        TranAutomatica ta = new TranAutomatica();
        ta.setCuentaDebito(cuenta.getCcuenta());
        ta.setCuentaCredito(cuenta.getCcuenta());
        ta.setMoneda(cuenta.getCmoneda());
        ta.setCodigoPersona(cuenta.getCpersona());
        ta.setMonto(monto);
        ta.setSubcuenta(subcuenta);
        ta.setFvencimeinto(fvencimiento);
        ta.setCodigoPlazoVencidoCR(codigoPlazoVencido);
        return ta.getTranAutomaticaParaColocaciones(cuentaCol, ta);
    }

    /** What is left of the amount paid once the collection ran. */
    public BigDecimal getMontoRestante() {
        return montoRestante;
    }

    public BigDecimal getMontoAPagar() {
        return montoAPagar;
    }

    public SecTrans getSecuencia() {
        return secuencia;
    }

    public MensEnc getMensajeEncabezado() {
        return mensajeEncabezado;
    }

    public Cuenta getCuenta() {
        return cuenta;
    }

    public Connect getCnt() {
        return cnt;
    }

    public ParametersBusiness getOPb() {
        return oPb;
    }

    public CuentaColocaciones getCuentaCol() {
        return cuentaCol;
    }

    public SaldosColocaciones getSalCtaCol() {
        return salCtaCol;
    }

    public void setSalCtaCol(SaldosColocaciones salCtaCol) {
        this.salCtaCol = salCtaCol;
    }

    /** The balances as they were before the collection. */
    public SaldosColocaciones getSaldosOriginal() {
        return saldosOriginal;
    }

    public List getCobros() {
        return cobros;
    }

    public void setCobros(List cobros) {
        this.cobros = cobros;
    }

    public Integer getNumeroDecimales() {
        return numeroDecimales;
    }

    public String getFechaContable() {
        return mensajeEncabezado.getFcontable();
    }
}
