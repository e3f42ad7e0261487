package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.ParConRep;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Base.Gen.TranData;
import com.TorraVio.Data.CtasxCob;
import com.TorraVio.Data.RevFinData;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.Fecha;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.dto.colocaciones.SaldoCuotaDTO;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.cuenta.CuentaColocaciones;
import com.TorraVio.persistence.base.gen.GetTranSald;
import com.TorraVio.persistence.base.gen.Moneda;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * A loan's collection as its callers see it: it loads the loan's data, balances and collection
 * list (the installment components it charges, in the order the loan collects them), answers
 * what the loan owes, and runs the collection through the strategy of the loan's accrual
 * (CobroPrestamoTIM). As a message process it collects a payment (06/9807), an early cancellation
 * (06/9805) or the early-cancellation charge (06/9806).
 */
public class CobroPrestamo {

    private final ParametersBusiness oPb = ParametersBusiness.getInstance();
    private SecTrans secuencia;
    private MensEnc mensajeEncabezado;
    private BigDecimal montoAPagar;
    private Cuenta cuenta;
    private Connect cnt;
    private CuentaColocaciones cuentaCol;
    private SaldosColocaciones salCtaCol;
    private List cobros;
    private Integer numeroDecimales;

    public CobroPrestamo() {
    }

    /** A collection of monto; an early cancellation (precancela) charges every installment still owed. */
    public CobroPrestamo(SecTrans secuencia, MensEnc mensajeEncabezado, BigDecimal montoAPagar, Cuenta cuenta, Connect cnt,
            boolean precancela) throws Exception {
        this(secuencia, mensajeEncabezado, cuenta, cnt, false, false);
        this.montoAPagar = montoAPagar;
        this.cobros = getCuotasAProcesar(precancela);
    }

    /** The loan with its balances (SaldosColocaciones with soloVencidas and conProvisionDiaria) and no amount. */
    public CobroPrestamo(SecTrans secuencia, MensEnc mensajeEncabezado, Cuenta cuenta, Connect cnt, boolean soloVencidas,
            boolean conProvisionDiaria) throws Exception {
        this.secuencia = secuencia;
        this.mensajeEncabezado = mensajeEncabezado;
        this.cuenta = cuenta;
        this.cnt = cnt;
        this.cuentaCol = cuenta.getCuentaColocaciones();
        this.salCtaCol = new SaldosColocaciones(cuenta, cnt, soloVencidas, conProvisionDiaria);
        this.numeroDecimales = new Integer(new Moneda().getNumeroDecimales(cuenta.getCmoneda(), cnt));
        this.cobros = new ArrayList();
    }

    /**
     * The installment components to charge: all (todas) or those due by the accounting date and
     * the next installment's; installment by installment when the loan collects horizontally
     * ("H"), else component by component.
     */
    public List getCuotasAProcesar(boolean todas) throws Exception {
        Integer proxima = salCtaCol.getNumeroCuotaProximaProvisionTIM();
        List lista = new ArrayList();
        for (Iterator it = salCtaCol.getListCuotas().iterator(); it.hasNext();) {
            SaldoCuotaDTO s = (SaldoCuotaDTO) it.next();
            if (todas || vencida(s) || s.getNumeroCuota().equals(proxima)) lista.add(new CobroCuota(s));
        }
        if (!"H".equalsIgnoreCase(cuentaCol.getCobrohorizontalvertical())) {
            Collections.sort(lista, new Comparator() {
                public int compare(Object a, Object b) {
                    SaldoCuotaDTO x = ((CobroCuota) a).getSaldo();
                    SaldoCuotaDTO y = ((CobroCuota) b).getSaldo();
                    int c = x.getTipoComponente().compareTo(y.getTipoComponente());
                    if (c == 0) c = x.getCodigoComponente().compareTo(y.getCodigoComponente());
                    return c != 0 ? c : x.getNumeroCuota().compareTo(y.getNumeroCuota());
                }
            });
        }
        return lista;
    }

    private boolean vencida(SaldoCuotaDTO s) {
        return s.getFechaVencimiento().compareTo(getFechaContable()) <= 0;
    }

    /** Runs the collection of the loan (for the amount given) through its accrual strategy. */
    void procesarCobroPrestamo() throws Exception {
        estrategia().procesarCobroPrestamo();
    }

    private CobroPrestamoGeneral estrategia() throws Exception {
        return new CobroPrestamoTIM(secuencia, mensajeEncabezado, montoAPagar, cuenta, cnt, oPb, cuentaCol, salCtaCol, cobros,
                numeroDecimales);
    }

    /**
     * Arrears of the overdue capital in the collection list: its balance at the loan's arrears rate
     * (annual %) for the days it is overdue, on a 360-day year.
     */
    public BigDecimal getValorMora() throws Exception {
        BigDecimal tasa = cuentaCol.getTasamora() == null ? BigDecimal.ZERO : cuentaCol.getTasamora();
        BigDecimal mora = BigDecimal.ZERO;
        for (Iterator it = cobros.iterator(); it.hasNext();) {
            SaldoCuotaDTO s = ((CobroCuota) it.next()).getSaldo();
            if (!es(s, oPb.getComponenteCol(), oPb.getCodCompCapCol()) || !vencida(s)) continue;
            int dias = new Fecha().getDiasEntre(s.getFechaVencimiento(), getFechaContable(), 365);
            mora = mora.add(s.getValor().multiply(tasa).multiply(new BigDecimal(dias)).divide(new BigDecimal(36000), 6,
                    RoundingMode.HALF_UP));
        }
        return mora;
    }

    /** The collection of the next installment not yet due (of the last one when all are); null with none. */
    public CobroCuota getProximoPago() {
        CobroCuota ultimo = null;
        for (Iterator it = cobros.iterator(); it.hasNext();) {
            ultimo = (CobroCuota) it.next();
            if (!vencida(ultimo.getSaldo())) return ultimo;
        }
        return ultimo;
    }

    /** What the loan's receivables still owe. */
    public BigDecimal getSumMontoPend() throws Exception {
        BigDecimal suma = BigDecimal.ZERO;
        List l = new CtasxCob().getCtasxCob(cuenta.getCpersonaCompania(), cuenta.getCcuenta(), getFechaContable(), cnt);
        for (Iterator it = l.iterator(); it.hasNext();) {
            BigDecimal m = ((CtasxCob) it.next()).getMontoPendiente();
            if (m != null) suma = suma.add(m);
        }
        return suma;
    }

    public BigDecimal getValorComisionesVencidas() {
        return vencido(oPb.getComponenteComision(), null);
    }

    public BigDecimal getValorImpuestosVencidos() {
        return vencido("IMP", null);
    }

    public BigDecimal getValorCargoVencidos() {
        return vencido("CAR", null);
    }

    public BigDecimal getValorAccionesVencidas() {
        return vencido(oPb.getCompVista(), oPb.getCodCompAcciones());
    }

    /** The overdue balance in the collection list of the component type (and code, when given). */
    private BigDecimal vencido(String tipo, Integer codigo) {
        BigDecimal suma = BigDecimal.ZERO;
        for (Iterator it = cobros.iterator(); it.hasNext();) {
            SaldoCuotaDTO s = ((CobroCuota) it.next()).getSaldo();
            if (vencida(s) && es(s, tipo, codigo)) suma = suma.add(s.getValor());
        }
        return suma;
    }

    static boolean es(SaldoCuotaDTO s, String tipo, Integer codigo) {
        return tipo.equals(s.getTipoComponente()) && (codigo == null || codigo.equals(s.getCodigoComponente()));
    }

    /**
     * Message process: collects MONTO-0 on the loan of criterion 68001-0 (111038 when missing), of
     * the kind TIPOCOBRO-0 (CAP a capital payment, PR in the product's order, else a collection).
     */
    public MensajeXml cobrar(MensajeXml xml, Connect cnt) throws Exception {
        ParConRep parConRep = new ParConRep(xml);
        MensEnc enc = new MensEnc().getMensEnc(xml, cnt);
        Cuenta cta = prestamo(parConRep, xml, cnt);
        CobroPrestamo cobro = new CobroPrestamo(new SecTrans(), enc, new BigDecimal(parConRep.getCriterios("MONTO-0")), cta, cnt,
                false);
        cobro.estrategia().procesarCobro(parConRep.getCriterios("TIPOCOBRO-0"));
        return xml;
    }

    /**
     * Reversal twin of cobrar and precancelar (REV 1 with NMR, sent as FIN so that the engine then
     * reverses the postings): the loan's rows the reversed message wrote are regenerated
     * (ReversoColocaciones), and so is the loan's status it changed; 123 when that message is not
     * the loan's last movement.
     */
    public String cobrar(RevFinData rev, Connect cnt) throws Exception {
        for (Object o : new GetTranSald().getMovimientos(rev.getNumeroMensajeOriginal(), cnt)) {
            TranData t = (TranData) o;
            if ("06".equals(t.getCsubsistema())) {
                new ReversoColocaciones(rev.getNumeroMensajeOriginal(), rev.getMensajeReverso(), t, cnt).RegenerarRegistros();
                restaurarCuenta(t, rev.getNumeroMensajeOriginal(), cnt);
                break;
            }
        }
        return "";
    }

    public String precancelar(RevFinData rev, Connect cnt) throws Exception {
        return cobrar(rev, cnt);
    }

    /** The TCUENTA rows written since the message's first posting go; the row current then is current again. */
    private static void restaurarCuenta(TranData t, String mensaje, Connect cnt) throws Exception {
        java.sql.Connection c = cnt.getConnection();
        java.sql.Timestamp inicio;
        try (PreparedStatement ps = c.prepareStatement("SELECT MIN(FREALDESDE) FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = ? "
                + "AND CCUENTA = ?")) {
            ps.setString(1, mensaje);
            ps.setString(2, t.getCcuenta());
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                inicio = rs.getTimestamp(1);
            }
        }
        if (inicio == null) return;
        String clave = " WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND ";
        try (PreparedStatement borrar = c.prepareStatement("DELETE FROM TCUENTA" + clave + "FDESDE >= ?");
                PreparedStatement reabrir = c.prepareStatement("UPDATE TCUENTA SET FHASTA = ?" + clave + "FHASTA >= ? AND FHASTA < ?")) {
            borrar.setObject(1, t.getCpersonaCompaniacuenta());
            borrar.setString(2, t.getCcuenta());
            borrar.setTimestamp(3, inicio);
            if (borrar.executeUpdate() == 0) return;
            reabrir.setTimestamp(1, Servicios.getExpirationDate());
            reabrir.setObject(2, t.getCpersonaCompaniacuenta());
            reabrir.setString(3, t.getCcuenta());
            reabrir.setTimestamp(4, inicio);
            reabrir.setTimestamp(5, Servicios.getExpirationDate());
            reabrir.executeUpdate();
        }
    }

    /**
     * Message process: the early cancellation of the loan of criterion 68001-0 for the total
     * MONTO-0 with the penalty MULTA-0 (Precancelacion: the penalty, then the collection of every
     * installment).
     */
    public MensajeXml precancelar(MensajeXml xml, Connect cnt) throws Exception {
        ParConRep parConRep = new ParConRep(xml);
        Cuenta cta = prestamo(parConRep, xml, cnt);
        new Precancelacion(new MensEnc().getMensEnc(xml, cnt), cta, new BigDecimal(parConRep.getCriterios("MONTO-0")), cnt)
                .procesaCargosXCancelacion(new BigDecimal(parConRep.getCriterios("MULTA-0")));
        return xml;
    }

    /** Message process: the early-cancellation charge (ConPrec.setMulta, event CRPREC) of the loan of criterion 68001-0. */
    public MensajeXml multar(MensajeXml xml, Connect cnt) throws Exception {
        new ConPrec().setMulta(prestamo(new ParConRep(xml), xml, cnt), xml, cnt);
        return xml;
    }

    private static Cuenta prestamo(ParConRep parConRep, MensajeXml xml, Connect cnt) throws Exception {
        String ccuenta = parConRep.getCriterios("68001-0");
        Cuenta cta = Servicios.verificarCadena(ccuenta).equals("") ? null
                : new Cuenta(new Integer(xml.getValor("CID", 0)), ccuenta, true, cnt);
        if (cta == null || cta.getCcuenta() == null) throw new FitException(111038, "");
        return cta;
    }

    public void setCobros(List cobros) {
        this.cobros = cobros;
    }

    public SaldosColocaciones getSalCtaCol() {
        return salCtaCol;
    }

    public Integer getNumeroDecimales() {
        return numeroDecimales;
    }

    public String getFechaContable() {
        return mensajeEncabezado.getFcontable();
    }
}
