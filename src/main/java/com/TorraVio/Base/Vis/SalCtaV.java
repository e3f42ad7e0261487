package com.TorraVio.Base.Vis;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * The balances of a savings account at the end of an accounting date, from the rows of
 * TTRANSACCIONSALDOS valid on it: book balance (NOR), blocked (BLQ), pledged (PIG), overdraft used
 * (SCT contracted, SOC occasional, SOI indirect, GCH cheques), accrued provisions (category ACC),
 * funds held by retention rows (LOC, REM) until their FCONTABLEHASTA, and the overdrafts authorized
 * on TCUENTASVISTA.
 * With detalle it also holds the monthly average balances (getSaldosPromedio).
 */
public class SalCtaV {

    private final Integer cia;
    private final String ccuenta;
    private final Map<String, BigDecimal> saldos = new HashMap<String, BigDecimal>();
    private final Map<String, BigDecimal> provisiones = new HashMap<String, BigDecimal>();
    /** Of each balance type's accrual row: its accounting date, and its movement when written on the date. */
    private final Map<String, String> fechasProvision = new HashMap<String, String>();
    private final Map<String, BigDecimal> provisionesDelDia = new HashMap<String, BigDecimal>();
    private BigDecimal saldoRetenido = BigDecimal.ZERO;
    private BigDecimal autorizadoCont = BigDecimal.ZERO;
    private BigDecimal autorizadoOca = BigDecimal.ZERO;
    private BigDecimal autorizadoChq = BigDecimal.ZERO;
    private Integer diaCorte;
    private BigDecimal saldoInactiva = BigDecimal.ZERO;
    private final Vector vSaldosPromedio = new Vector();

    /** No account: every balance is zero (Per/ConMultisoft's placeholder before it reads the accounts). */
    public SalCtaV() {
        this.cia = null;
        this.ccuenta = null;
    }

    public SalCtaV(Integer cia, String ccuenta, String fcontable, Connect cnt) throws SQLException {
        this(cia, ccuenta, fcontable, Boolean.FALSE, cnt);
    }

    public SalCtaV(Integer cia, String ccuenta, String fcontable, Boolean detalle, Connect cnt) throws SQLException {
        this.cia = cia;
        this.ccuenta = ccuenta;
        cargarSaldos("FCONTABLEDESDE <= to_date(?,'yyyy-mm-dd') AND FCONTABLEHASTA > to_date(?,'yyyy-mm-dd')", fcontable, cnt);
        // An accrual (ACC) row written on the date holds the day's provision as its movement.
        String sql = "SELECT CTIPOSALDO, to_char(FCONTABLEDESDE,'yyyy-mm-dd'), VALORMONEDACUENTA FROM TTRANSACCIONSALDOS WHERE "
                + "CPERSONA_COMPANIACUENTA = ? AND CCUENTA = ? AND CTIPOSALDOCATEGORIA = 'ACC' AND FCONTABLEDESDE <= to_date(?,'yyyy-mm-dd') "
                + "AND FCONTABLEHASTA > to_date(?,'yyyy-mm-dd') AND SALDOMONEDACUENTA IS NOT NULL";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cia);
            ps.setString(2, ccuenta);
            ps.setString(3, fcontable);
            ps.setString(4, fcontable);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    fechasProvision.put(rs.getString(1), rs.getString(2));
                    if (rs.getString(2).equals(fcontable.trim().substring(0, 10)) && rs.getBigDecimal(3) != null) {
                        provisionesDelDia.put(rs.getString(1), rs.getBigDecimal(3));
                    }
                }
            }
        }
        // Retained: the retention rows (LOC, REM) in force on the date, each until its FCONTABLEHASTA.
        sql = "SELECT NVL(SUM(VALORMONEDACUENTA),0) FROM TTRANSACCIONSALDOS WHERE CPERSONA_COMPANIACUENTA = ? AND CCUENTA = ? "
                + "AND CTIPORETENCION IN ('LOC','REM') AND DEBITOCREDITO = 'C' AND FCONTABLEDESDE <= to_date(?,'yyyy-mm-dd') "
                + "AND FCONTABLEHASTA > to_date(?,'yyyy-mm-dd') AND REVERSO = '0' AND NUMEROMENSAJE_REVERSO IS NULL";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cia);
            ps.setString(2, ccuenta);
            ps.setString(3, fcontable);
            ps.setString(4, fcontable);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) saldoRetenido = rs.getBigDecimal(1);
            }
        }
        sql = "SELECT NVL(SOBREGIROCONTRATADO,0), NVL(SOBREGIROOCASIONAL,0), NVL(SOBRECHEQUES,0), DIACORTE FROM TCUENTASVISTA "
                + "WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cia);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    autorizadoCont = rs.getBigDecimal(1);
                    autorizadoOca = rs.getBigDecimal(2);
                    autorizadoChq = rs.getBigDecimal(3);
                    diaCorte = rs.getObject(4) == null ? null : rs.getInt(4);
                }
            }
        }
        // An inactive account (status 003) holds its whole book balance as inactive.
        sql = "SELECT CESTATUSCUENTA FROM TCUENTA WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cia);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next() && "003".equals(rs.getString(1))) saldoInactiva = getSaldoContable();
            }
        }
        if (Boolean.TRUE.equals(detalle)) cargarPromedios(cia, ccuenta, LocalDate.parse(fcontable.trim().substring(0, 10)), cnt);
    }

    /**
     * Loads the balances and provisions (not the retained funds) at the start of the accounting
     * date fecha: those the dates before it closed with.
     */
    public void getSaldosFecha(String fecha, Connect cnt) throws SQLException {
        cargarSaldos("FCONTABLEDESDE < to_date(?,'yyyy-mm-dd') AND FCONTABLEHASTA >= to_date(?,'yyyy-mm-dd')", fecha, cnt);
    }

    /** The balances and provisions of the rows valid on the condition, bound twice to the date. */
    private void cargarSaldos(String vigencia, String fecha, Connect cnt) throws SQLException {
        saldos.clear();
        provisiones.clear();
        String sql = "SELECT CTIPOSALDOCATEGORIA, CTIPOSALDO, SUM(SALDOMONEDACUENTA) FROM TTRANSACCIONSALDOS WHERE "
                + "CPERSONA_COMPANIACUENTA = ? AND CCUENTA = ? AND " + vigencia + " AND SALDOMONEDACUENTA IS NOT NULL "
                + "GROUP BY CTIPOSALDOCATEGORIA, CTIPOSALDO";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cia);
            ps.setString(2, ccuenta);
            ps.setString(3, fecha);
            ps.setString(4, fecha);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) ("ACC".equals(rs.getString(1)) ? provisiones : saldos).put(rs.getString(2), rs.getBigDecimal(3));
            }
        }
    }

    /**
     * One row per month, from the month of fcontable back to the account's first balance:
     * [last day counted (yyyy-mm-dd), average book balance of the month's days up to fcontable,
     * average of the cut-off period ending in the month (from the day after the previous month's
     * DIACORTE to this month's; no DIACORTE: the month's last day), average effective balance (book
     * less retained) of the month, month name and year]. Averages are over days, each day taking its
     * closing balance, rounded to 2 decimals.
     */
    private void cargarPromedios(Integer cia, String ccuenta, LocalDate hoy, Connect cnt) throws SQLException {
        List<Object[]> saldosDia = tramos("SELECT FCONTABLEDESDE, FCONTABLEHASTA, SALDOMONEDACUENTA FROM TTRANSACCIONSALDOS "
                + "WHERE CPERSONA_COMPANIACUENTA = ? AND CCUENTA = ? AND CTIPOSALDOCATEGORIA = 'SAL' AND CTIPOSALDO = 'NOR' "
                + "AND SALDOMONEDACUENTA IS NOT NULL AND FCONTABLEDESDE <= ?", cia, ccuenta, hoy, cnt);
        List<Object[]> retenidos = tramos("SELECT FCONTABLEDESDE, FCONTABLEHASTA, VALORMONEDACUENTA FROM TTRANSACCIONSALDOS "
                + "WHERE CPERSONA_COMPANIACUENTA = ? AND CCUENTA = ? AND CTIPORETENCION IN ('LOC','REM') AND DEBITOCREDITO = 'C' "
                + "AND REVERSO = '0' AND NUMEROMENSAJE_REVERSO IS NULL AND FCONTABLEDESDE <= ?", cia, ccuenta, hoy, cnt);
        LocalDate inicio = null;
        for (Object[] t : saldosDia) if (inicio == null || ((LocalDate) t[0]).isBefore(inicio)) inicio = (LocalDate) t[0];
        if (inicio == null) return;
        for (YearMonth mes = YearMonth.from(hoy); !mes.isBefore(YearMonth.from(inicio)); mes = mes.minusMonths(1)) {
            LocalDate desde = max(mes.atDay(1), inicio);
            LocalDate hasta = min(mes.atEndOfMonth(), hoy);
            Vector fila = new Vector();
            fila.add(hasta.toString());
            fila.add(promedio(desde, hasta, saldosDia, null));
            fila.add(promedio(max(corte(mes.minusMonths(1)).plusDays(1), inicio), min(corte(mes), hoy), saldosDia, null));
            fila.add(promedio(desde, hasta, saldosDia, retenidos));
            fila.add(mes.getMonth().getDisplayName(TextStyle.FULL, new Locale("es")).toUpperCase() + " " + mes.getYear());
            vSaldosPromedio.add(fila);
        }
    }

    /** Rows [from date, until date (exclusive), amount] of the query, bound to company, account and date. */
    private static List<Object[]> tramos(String sql, Integer cia, String ccuenta, LocalDate hoy, Connect cnt) throws SQLException {
        List<Object[]> l = new ArrayList<Object[]>();
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cia);
            ps.setString(2, ccuenta);
            ps.setDate(3, java.sql.Date.valueOf(hoy));
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) l.add(new Object[] {rs.getDate(1).toLocalDate(), rs.getDate(2).toLocalDate(), rs.getBigDecimal(3)});
            }
        }
        return l;
    }

    private LocalDate corte(YearMonth mes) {
        return diaCorte == null ? mes.atEndOfMonth() : mes.atDay(Math.min(diaCorte, mes.lengthOfMonth()));
    }

    /** Average over the days desde..hasta of the balance in force each day, less the retained funds when given. */
    private static BigDecimal promedio(LocalDate desde, LocalDate hasta, List<Object[]> saldosDia, List<Object[]> retenidos) {
        if (desde.isAfter(hasta)) return BigDecimal.ZERO.setScale(2);
        BigDecimal suma = BigDecimal.ZERO;
        int dias = 0;
        for (LocalDate d = desde; !d.isAfter(hasta); d = d.plusDays(1), dias++) {
            suma = suma.add(vigente(saldosDia, d));
            if (retenidos != null) suma = suma.subtract(vigente(retenidos, d));
        }
        return suma.divide(new BigDecimal(dias), 2, BigDecimal.ROUND_HALF_UP);
    }

    private static BigDecimal vigente(List<Object[]> tramos, LocalDate d) {
        BigDecimal s = BigDecimal.ZERO;
        for (Object[] t : tramos) {
            if (!((LocalDate) t[0]).isAfter(d) && ((LocalDate) t[1]).isAfter(d)) s = s.add((BigDecimal) t[2]);
        }
        return s;
    }

    private static LocalDate max(LocalDate a, LocalDate b) { return a.isAfter(b) ? a : b; }
    private static LocalDate min(LocalDate a, LocalDate b) { return a.isBefore(b) ? a : b; }

    private BigDecimal saldo(String tipo) {
        BigDecimal s = saldos.get(tipo);
        return s == null ? BigDecimal.ZERO : s;
    }

    private BigDecimal provision(String tipo) {
        BigDecimal s = provisiones.get(tipo);
        return s == null ? BigDecimal.ZERO : s;
    }

    public BigDecimal getSaldoContable() { return saldo("NOR"); }
    public BigDecimal getSaldoBloqueado() { return saldo("BLQ"); }
    public BigDecimal getSaldoPignorado() { return saldo("PIG"); }
    public BigDecimal getSaldoRetenido() { return saldoRetenido; }
    public BigDecimal getSobContUtilizado() { return saldo("SCT"); }
    public BigDecimal getSobOcaUtilizado() { return saldo("SOC"); }
    public BigDecimal getSobOcaIndUtilizado() { return saldo("SOI"); }
    public BigDecimal getSobChqUtilizado() { return saldo("GCH"); }
    public BigDecimal getAutorizadoCont() { return autorizadoCont; }
    public BigDecimal getAutorizadoOca() { return autorizadoOca; }
    public BigDecimal getAutorizadoChq() { return autorizadoChq; }

    /** The overdraft still authorized: what is authorized less what is used. */
    public BigDecimal getSaldoAutorizado() {
        return autorizadoCont.add(autorizadoOca).add(autorizadoChq)
                .subtract(getSobContUtilizado()).subtract(getSobOcaUtilizado()).subtract(getSobOcaIndUtilizado()).subtract(getSobChqUtilizado());
    }

    /** Book balance less retained, blocked and pledged funds, plus the overdraft still authorized. */
    public BigDecimal getSaldoDisponible() {
        return getSaldoContable().subtract(saldoRetenido).subtract(getSaldoBloqueado()).subtract(getSaldoPignorado()).add(getSaldoAutorizado());
    }

    /** Book balance less retained funds and the overdrafts used. */
    public BigDecimal getSaldoEfectivoReal() {
        return getSaldoContable().subtract(saldoRetenido).subtract(getSobContUtilizado()).subtract(getSobOcaUtilizado())
                .subtract(getSobOcaIndUtilizado()).subtract(getSobChqUtilizado());
    }

    /** The book balance of an inactive account (status 003), else zero. */
    public BigDecimal getSaldoInactiva() { return saldoInactiva; }

    /** The interest accrued on the balance (provision NOR), which the next capitalization credits. */
    public BigDecimal getSaldoCapitalizacion() { return provision("NOR"); }

    /** The monthly averages loaded with detalle (see cargarPromedios); empty without it. */
    public Vector getSaldosPromedio() { return vSaldosPromedio; }

    /** The savings interest accrued (provision NOR) less the day's provision (getProvPasiva). */
    public BigDecimal getProvPasivaAcumulada() { return provision("NOR").subtract(getProvPasiva()); }
    public BigDecimal getProvGchAcumulada() { return provision("GCH"); }
    public BigDecimal getProvSahAcumulada() { return provision("SAH"); }
    public BigDecimal getProvSctAcumulada() { return provision("SCT"); }
    public BigDecimal getProvSocAcumulada() { return provision("SOC"); }
    public BigDecimal getProvSoiAcumulada() { return provision("SOI"); }

    /** Whether the account has an accrual row of the savings interest (NOR). */
    public boolean getExisteProvNor() { return fechasProvision.containsKey("NOR"); }

    /** The day's provision of the savings interest: the movement of its accrual row written on the date, else zero. */
    public BigDecimal getProvPasiva() {
        BigDecimal p = provisionesDelDia.get("NOR");
        return p == null ? BigDecimal.ZERO : p;
    }

    /** The accounting date of the last provision of each balance type (yyyy-mm-dd), null when it has none. */
    public String getFcontProvNor() { return fechasProvision.get("NOR"); }
    public String getFcontProvSct() { return fechasProvision.get("SCT"); }
    public String getFcontProvSoc() { return fechasProvision.get("SOC"); }
    public String getFcontProvSoi() { return fechasProvision.get("SOI"); }
    public String getFcontProvGch() { return fechasProvision.get("GCH"); }
    public String getFcontProvSah() { return fechasProvision.get("SAH"); }

    public BigDecimal getProvTotal() {
        BigDecimal t = BigDecimal.ZERO;
        for (BigDecimal p : provisiones.values()) t = t.add(p);
        return t;
    }
}
