package com.TorraVio.Base.Vis;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The balances of a savings account at the end of an accounting date, from the rows of
 * TTRANSACCIONSALDOS valid on it: book balance (NOR), blocked (BLQ), pledged (PIG), overdraft used
 * (SCT contracted, SOC occasional, SOI indirect, GCH cheques), accrued provisions (category ACC),
 * funds retained until their availability date, and the overdrafts authorized on TCUENTASVISTA.
 */
public class SalCtaV {

    private final Map<String, BigDecimal> saldos = new HashMap<String, BigDecimal>();
    private final Map<String, BigDecimal> provisiones = new HashMap<String, BigDecimal>();
    private BigDecimal saldoRetenido = BigDecimal.ZERO;
    private BigDecimal autorizadoCont = BigDecimal.ZERO;
    private BigDecimal autorizadoOca = BigDecimal.ZERO;
    private BigDecimal autorizadoChq = BigDecimal.ZERO;

    public SalCtaV(Integer cia, String ccuenta, String fcontable, Connect cnt) throws SQLException {
        this(cia, ccuenta, fcontable, Boolean.FALSE, cnt);
    }

    public SalCtaV(Integer cia, String ccuenta, String fcontable, Boolean detalle, Connect cnt) throws SQLException {
        String sql = "SELECT CTIPOSALDOCATEGORIA, CTIPOSALDO, SUM(SALDOMONEDACUENTA) FROM TTRANSACCIONSALDOS WHERE "
                + "CPERSONA_COMPANIACUENTA = ? AND CCUENTA = ? AND FCONTABLEDESDE <= to_date(?,'yyyy-mm-dd') "
                + "AND FCONTABLEHASTA > to_date(?,'yyyy-mm-dd') AND SALDOMONEDACUENTA IS NOT NULL "
                + "GROUP BY CTIPOSALDOCATEGORIA, CTIPOSALDO";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cia);
            ps.setString(2, ccuenta);
            ps.setString(3, fcontable);
            ps.setString(4, fcontable);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) ("ACC".equals(rs.getString(1)) ? provisiones : saldos).put(rs.getString(2), rs.getBigDecimal(3));
            }
        }
        sql = "SELECT NVL(SUM(VALORMONEDACUENTA),0) FROM TTRANSACCIONSALDOS WHERE CPERSONA_COMPANIACUENTA = ? AND CCUENTA = ? "
                + "AND CTIPORETENCION IN ('LOC','REM') AND DEBITOCREDITO = 'C' AND FDISPONIBILIDAD > to_date(?,'yyyy-mm-dd') "
                + "AND REVERSO = '0' AND NUMEROMENSAJE_REVERSO IS NULL";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cia);
            ps.setString(2, ccuenta);
            ps.setString(3, fcontable);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) saldoRetenido = rs.getBigDecimal(1);
            }
        }
        sql = "SELECT NVL(SOBREGIROCONTRATADO,0), NVL(SOBREGIROOCASIONAL,0), NVL(SOBRECHEQUES,0) FROM TCUENTASVISTA "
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
                }
            }
        }
    }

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

    public BigDecimal getProvPasivaAcumulada() { return provision("NOR"); }
    public BigDecimal getProvGchAcumulada() { return provision("GCH"); }
    public BigDecimal getProvSahAcumulada() { return provision("SAH"); }
    public BigDecimal getProvSctAcumulada() { return provision("SCT"); }
    public BigDecimal getProvSocAcumulada() { return provision("SOC"); }
    public BigDecimal getProvSoiAcumulada() { return provision("SOI"); }

    public BigDecimal getProvTotal() {
        BigDecimal t = BigDecimal.ZERO;
        for (BigDecimal p : provisiones.values()) t = t.add(p);
        return t;
    }
}
