package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.Fecha;
import com.TorraVio.common.Servicios;
import com.TorraVio.dto.colocaciones.SaldoCuotaDTO;
import com.TorraVio.parameters.ParametersBusiness;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The balances of a loan's installments: what each installment component still owes
 * (TCUENTACUOTAS VALOR less VALORPAGADO, unpaid rows of installments above 0), oldest installment
 * first, with the term codes of the component's current balance row. Capital (COL 1) and interest
 * (COL 2) are also kept in their own lists. For the batch's steps, capital owes what its current
 * balance rows hold, where they hold its disbursement (a sum not below 0): capital paid in advance
 * or moved to legal is not moved again.
 */
public class SaldosColocaciones {

    /** What the current balance rows of installment component q (a TCUENTACUOTAS row) hold. */
    public static final String SQL_SALDO_CUOTA = "(SELECT SUM(s.SALDOMONEDACUENTA) FROM TTRANSACCIONSALDOS s "
            + "WHERE s.CCUENTA = q.CCUENTA AND s.SUBCUENTA = q.NUMEROCUOTA AND s.CTIPOCOMPONENTE = q.CTIPOCOMPONENTE "
            + "AND s.CCOMPONENTECODIGO = q.CCOMPONENTECODIGO AND s.FCONTABLEHASTA = DATE '2999-12-31')";

    private static final String SQL_CUOTAS =
            "SELECT q.NUMEROCUOTA, q.CTIPOCOMPONENTE, q.CCOMPONENTECODIGO, to_char(q.FINICIO,'yyyy-mm-dd'), "
            + "to_char(q.FVENCIMIENTO,'yyyy-mm-dd'), q.VALOR - NVL(q.VALORPAGADO, 0), q.VALOR, "
            + "(SELECT MAX(s.CCODIGOPLAZO_VENCIDO) FROM TTRANSACCIONSALDOS s WHERE s.CCUENTA = q.CCUENTA "
            + "AND s.SUBCUENTA = q.NUMEROCUOTA AND s.CTIPOCOMPONENTE = q.CTIPOCOMPONENTE "
            + "AND s.CCOMPONENTECODIGO = q.CCOMPONENTECODIGO AND s.FCONTABLEHASTA = DATE '2999-12-31'), "
            + "(SELECT MAX(s.CCODIGOPLAZO_VIGENTE) FROM TTRANSACCIONSALDOS s WHERE s.CCUENTA = q.CCUENTA "
            + "AND s.SUBCUENTA = q.NUMEROCUOTA AND s.CTIPOCOMPONENTE = q.CTIPOCOMPONENTE "
            + "AND s.CCOMPONENTECODIGO = q.CCOMPONENTECODIGO AND s.FCONTABLEHASTA = DATE '2999-12-31'), "
            + "(SELECT MAX(s.CALIFICACIONCLIENTE) FROM TTRANSACCIONSALDOS s WHERE s.CCUENTA = q.CCUENTA "
            + "AND s.SUBCUENTA = q.NUMEROCUOTA AND s.CTIPOCOMPONENTE = q.CTIPOCOMPONENTE "
            + "AND s.CCOMPONENTECODIGO = q.CCOMPONENTECODIGO AND s.FCONTABLEHASTA = DATE '2999-12-31'), "
            + SQL_SALDO_CUOTA + " FROM TCUENTACUOTAS q WHERE q.CPERSONA_COMPANIA = ? AND q.CCUENTA = ? AND q.NUMEROCUOTA > 0 "
            + "AND q.FPAGO IS NULL AND q.FHASTA = ? AND q.VALOR - NVL(q.VALORPAGADO, 0) > 0";

    private final ParametersBusiness oPb = ParametersBusiness.getInstance();
    private Cuenta cuenta;
    private String fcontable;
    private List listCuotas = new ArrayList();
    private List listCapital = new ArrayList();
    private List listInteres = new ArrayList();

    public SaldosColocaciones() {
    }

    public SaldosColocaciones(Cuenta cuenta, Connect cnt, boolean soloVencidas, boolean conProvisionDiaria) throws Exception {
        this(cuenta, cnt, soloVencidas, conProvisionDiaria, false);
    }

    /**
     * Loads the balances of the account: with soloVencidas only installments due by the
     * accounting date; with conProvisionDiaria each interest balance carries one day of its
     * interest; with bloquea the rows are locked for the transaction.
     */
    public SaldosColocaciones(Cuenta cuenta, Connect cnt, boolean soloVencidas, boolean conProvisionDiaria, boolean bloquea)
            throws Exception {
        this(cuenta, cnt, soloVencidas, conProvisionDiaria, bloquea, false);
    }

    /** As above; with capitalSegunSaldos each capital installment owes what its balance rows hold. */
    public SaldosColocaciones(Cuenta cuenta, Connect cnt, boolean soloVencidas, boolean conProvisionDiaria, boolean bloquea,
            boolean capitalSegunSaldos) throws Exception {
        this.cuenta = cuenta;
        this.fcontable = cuenta.getFcontableDeHoy();
        String sql = SQL_CUOTAS + (soloVencidas ? " AND q.FVENCIMIENTO <= ?" : "")
                + " ORDER BY q.NUMEROCUOTA, q.CTIPOCOMPONENTE, q.CCOMPONENTECODIGO" + (bloquea ? " FOR UPDATE" : "");
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cuenta.getCpersonaCompania());
            ps.setString(2, cuenta.getCcuenta());
            ps.setTimestamp(3, Servicios.getExpirationDate());
            if (soloVencidas) ps.setDate(4, Fecha.getFecha(fcontable));
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    BigDecimal valor = rs.getBigDecimal(6);
                    if (capitalSegunSaldos && oPb.getComponenteCol().equals(rs.getString(2))
                            && oPb.getCodCompCapCol().intValue() == rs.getInt(3)
                            && rs.getBigDecimal(11) != null && rs.getBigDecimal(11).signum() >= 0) {
                        valor = rs.getBigDecimal(11);
                        if (valor.signum() <= 0) continue;
                    }
                    SaldoCuotaDTO s = new SaldoCuotaDTO(cuenta.getCcuenta(), Integer.valueOf(rs.getInt(1)), rs.getString(2),
                            Integer.valueOf(rs.getInt(3)), rs.getString(4), rs.getString(5), valor);
                    s.setCodigoPlazoVencido(Integer.valueOf(rs.getString(8) == null ? "0" : rs.getString(8)));
                    s.setCodigoPlazoVigente(rs.getString(9));
                    s.setCalificacionCliente(rs.getString(10));
                    listCuotas.add(s);
                    if (es(s, oPb.getCodCompCapCol())) listCapital.add(s);
                    if (es(s, oPb.getCodCompIntCol())) {
                        if (conProvisionDiaria) s.setValorProvisionDiaria(interesDiario(s, rs.getBigDecimal(7)));
                        listInteres.add(s);
                    }
                }
            }
        }
    }

    private boolean es(SaldoCuotaDTO s, Integer codigo) {
        return oPb.getComponenteCol().equals(s.getTipoComponente()) && codigo.equals(s.getCodigoComponente());
    }

    /** The installment's interest over its days (from its start, or 30 days when it has none). */
    private static BigDecimal interesDiario(SaldoCuotaDTO s, BigDecimal interes) {
        int dias = s.getFechaInicio() == null ? 30
                : new Fecha().getDiasEntre(s.getFechaInicio(), s.getFechaVencimiento(), 365);
        return dias <= 0 ? BigDecimal.ZERO : interes.divide(new BigDecimal(dias), 2, RoundingMode.HALF_UP);
    }

    /** Every component balance, oldest installment first. */
    public List getListCuotas() {
        return listCuotas;
    }

    public List getListCapital() {
        return listCapital;
    }

    public List getListInteres() {
        return listInteres;
    }

    /** The capital the loan still owes (VCAPITALREDUCIDO); 0 when it owes none. */
    public BigDecimal getCapitalReducido(Cuenta cuenta, Connect cnt) throws SQLException {
        String sql = "SELECT CAPITALREDUCIDO FROM VCAPITALREDUCIDO WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cuenta.getCpersonaCompania());
            ps.setString(2, cuenta.getCcuenta());
            try (ResultSet rs = ps.executeQuery()) {
                BigDecimal v = rs.next() ? rs.getBigDecimal(1) : null;
                return v == null ? BigDecimal.ZERO : v;
            }
        }
    }

    /**
     * The installment whose interest accrues now: the first capital installment not yet due on the
     * accounting date, or the last one when all are due; null without capital balances.
     */
    public Integer getNumeroCuotaProximaProvisionTIM() {
        SaldoCuotaDTO ultima = null;
        for (Iterator it = listCapital.iterator(); it.hasNext();) {
            ultima = (SaldoCuotaDTO) it.next();
            if (ultima.getFechaVencimiento().compareTo(fcontable) > 0) return ultima.getNumeroCuota();
        }
        return ultima == null ? null : ultima.getNumeroCuota();
    }

    /** The capital balance of the installment; null when it owes none. */
    public SaldoCuotaDTO obtenerSaldoCapitalParaCuota(Integer numeroCuota) {
        return buscar(listCapital, numeroCuota);
    }

    /** The interest balance of the installment; null when it owes none. */
    public SaldoCuotaDTO obtenerSaldoInteresParaCuota(Integer numeroCuota) {
        return buscar(listInteres, numeroCuota);
    }

    private static SaldoCuotaDTO buscar(List lista, Integer numeroCuota) {
        for (Iterator it = lista.iterator(); it.hasNext();) {
            SaldoCuotaDTO s = (SaldoCuotaDTO) it.next();
            if (s.getNumeroCuota().equals(numeroCuota)) return s;
        }
        return null;
    }

    /** Capital owed: [0] due by the collection's accounting date, [1] not yet due. */
    public BigDecimal[] getCapVencidoVigente(CobroPrestamo cobro) {
        BigDecimal[] v = {BigDecimal.ZERO, BigDecimal.ZERO};
        for (Iterator it = listCapital.iterator(); it.hasNext();) {
            SaldoCuotaDTO s = (SaldoCuotaDTO) it.next();
            int i = s.getFechaVencimiento().compareTo(cobro.getFechaContable()) <= 0 ? 0 : 1;
            v[i] = v[i].add(s.getValor());
        }
        return v;
    }

    /** Capital owed: [0] of the installments before numeroCuota, [1] of that installment. */
    public BigDecimal[] getCapVencidoVigente(CobroPrestamo cobro, Integer numeroCuota) {
        BigDecimal[] v = {BigDecimal.ZERO, BigDecimal.ZERO};
        for (Iterator it = listCapital.iterator(); it.hasNext();) {
            SaldoCuotaDTO s = (SaldoCuotaDTO) it.next();
            int c = s.getNumeroCuota().compareTo(numeroCuota);
            if (c <= 0) v[c < 0 ? 0 : 1] = v[c < 0 ? 0 : 1].add(s.getValor());
        }
        return v;
    }

    /** What the installment owes of charges (CAR). */
    public BigDecimal getValorCargoVigente(CobroPrestamo cobro, Integer numeroCuota) {
        return saldoCuota(numeroCuota, "CAR", null);
    }

    /** What the installment owes of insurance. */
    public BigDecimal getValorSeguroVigente(CobroPrestamo cobro, Integer numeroCuota) {
        return saldoCuota(numeroCuota, "SEG", null);
    }

    /** What the installment owes of shares. */
    public BigDecimal getValorAccionesVigente(CobroPrestamo cobro, Integer numeroCuota) {
        return saldoCuota(numeroCuota, oPb.getCompVista(), oPb.getCodCompAcciones());
    }

    /** What the installment owes of taxes (IMP). */
    public BigDecimal getImpuestosVigente(CobroPrestamo cobro, Integer numeroCuota) {
        return saldoCuota(numeroCuota, "IMP", null);
    }

    /** What the installment owes of commissions. */
    public BigDecimal getComisionVigente(CobroPrestamo cobro, Integer numeroCuota) {
        return saldoCuota(numeroCuota, oPb.getComponenteComision(), null);
    }

    private BigDecimal saldoCuota(Integer numeroCuota, String tipo, Integer codigo) {
        BigDecimal suma = BigDecimal.ZERO;
        for (Iterator it = listCuotas.iterator(); it.hasNext();) {
            SaldoCuotaDTO s = (SaldoCuotaDTO) it.next();
            if (s.getNumeroCuota().equals(numeroCuota) && CobroPrestamo.es(s, tipo, codigo)) suma = suma.add(s.getValor());
        }
        return suma;
    }
}
