package com.TorraVio.Base.Pla;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Base.Gen.TranData;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.persistence.base.cuenta.CuentaPlazo;
import com.TorraVio.persistence.base.gen.GetTranSald;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * A term deposit account: its current TCUENTAPLAZO row (term in days and its own day-count basis,
 * empty when the rate tariff gives it; amount, rate and interest payment terms).
 */
public class CuentaPl {

    private Integer plazo;
    private String baseCalculo;
    private CuentaPlazo cuentaPlazo;
    private BigDecimal tasa;
    private BigDecimal monto;
    private String ctipoCuota;
    private Integer numeroCuotasInteres;
    private Integer cfrecuenciaInteres;
    private Integer diaDePago;
    private BigDecimal montoEfectivo;
    private BigDecimal montoCheques;
    private BigDecimal montoDebito;
    private String fvencimiento;
    private Integer numeroRenovacion;
    private String ctipoproducto;
    private String cancelacioncontable;

    /**
     * Loads the current row of the account; FitException when it has none. The accounting dates
     * (current and next) are those of the caller's branch.
     */
    public CuentaPl(Cuenta cta, String fcontable, String fcontableproxima, Connect cnt) throws SQLException, FitException {
        this(cta.getCcuenta(), cta.getCpersonaCompania(), cnt);
        this.fcontable = fcontable;
        this.fcontableproxima = fcontableproxima;
    }

    /** Loads the current row of the account of that company; FitException when it has none. */
    public CuentaPl(String ccuenta, Integer cpersonaCompania, Connect cnt) throws SQLException, FitException {
        String sql = "SELECT PLAZO, CBASECALCULO, TASA, MONTO, CTIPOCUOTA, NUMEROCUOASINTERES, CFRECUENCIA_INTERES, "
                + "DIADEPAGO, MONTOEFECTIVO, MONTOCHEQUES, MONTODEBITO, FVENCIMIENTO, NUMERORENOVACION, CTIPOPRODUCTO, "
                + "CANCELACIONCONTABLE FROM TCUENTAPLAZO WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) throw new FitException("CUENTA A PLAZO NO EXISTE: " + ccuenta);
                plazo = rs.getObject(1) == null ? null : Integer.valueOf(rs.getInt(1));
                baseCalculo = rs.getString(2);
                tasa = rs.getBigDecimal(3);
                monto = rs.getBigDecimal(4);
                ctipoCuota = rs.getString(5);
                numeroCuotasInteres = Integer.valueOf(rs.getInt(6));
                cfrecuenciaInteres = Integer.valueOf(rs.getInt(7));
                diaDePago = Integer.valueOf(rs.getInt(8));
                montoEfectivo = nvl(rs.getBigDecimal(9));
                montoCheques = nvl(rs.getBigDecimal(10));
                montoDebito = nvl(rs.getBigDecimal(11));
                fvencimiento = rs.getDate(12) == null ? null : rs.getDate(12).toString();
                numeroRenovacion = Integer.valueOf(rs.getInt(13));
                ctipoproducto = rs.getString(14);
                cancelacioncontable = rs.getString(15);
                cuentaPlazo = new CuentaPlazo(ccuenta, tasa, baseCalculo);
            }
        }
        this.ccuenta = ccuenta;
        this.cpersonaCompania = cpersonaCompania;
        this.cnt = cnt;
    }

    /** Deposit amount (MONTO). */
    public BigDecimal getMonto() {
        return monto;
    }

    /** Annual rate in percent (TASA). */
    public BigDecimal getTasa() {
        return tasa;
    }

    /** Installment type (CTIPOCUOTA: INT interest at maturity, ICP periodic interest). */
    public String getCtipoCuota() {
        return ctipoCuota;
    }

    /** Number of interest payments (0 when paid at maturity). */
    public Integer getNumeroCuotasInteres() {
        return numeroCuotasInteres;
    }

    public void setNumerocuoasinteres(Integer numeroCuotasInteres) {
        this.numeroCuotasInteres = numeroCuotasInteres;
    }

    /** Interest payment frequency (TFRECUENCIAS code, 0 at maturity). */
    public Integer getCfrecuenciaInteres() {
        return cfrecuenciaInteres;
    }

    /** Fixed payment day of the month (0 none). */
    public Integer getDiaDePago() {
        return diaDePago;
    }

    /** Term in days. */
    public Integer getPlazo() {
        return plazo;
    }

    /** The account's own day-count basis (TBASESCALCULO code), or null. */
    public String getBaseCalculo() {
        return baseCalculo;
    }

    /** The account's TCUENTAPLAZO row. */
    public CuentaPlazo getCuentaPlazo() {
        return cuentaPlazo;
    }

    /**
     * Term code of the current principal (CCODIGOPLAZO_VIGENTE of its postings): the schema keeps no
     * term-code table, so none.
     */
    public String getCcodigoplazo_viegente() {
        return null;
    }

    private static BigDecimal nvl(BigDecimal v) {
        return v == null ? BigDecimal.ZERO : v;
    }

    /** Part of the deposit paid in cash (MONTOEFECTIVO, 0 when null). */
    public BigDecimal getMontoEfectivo() {
        return montoEfectivo;
    }

    /** Part of the deposit paid in cheques (MONTOCHEQUES, 0 when null). */
    public BigDecimal getMontoCheques() {
        return montoCheques;
    }

    /** Part of the deposit debited from accounts (MONTODEBITO, 0 when null). */
    public BigDecimal getMontoDebito() {
        return montoDebito;
    }

    /** Maturity date as yyyy-mm-dd (FVENCIMIENTO). */
    public String getFvencimeinto() {
        return fvencimiento;
    }

    /** Times the deposit was renewed (NUMERORENOVACION, 0 when null). */
    public Integer getNumeroRenovacion() {
        return numeroRenovacion;
    }

    /** Product type of the deposit (CTIPOPRODUCTO). */
    public String getCtipoproducto() {
        return ctipoproducto;
    }

    /** "1" when the deposit is paid out to a ledger account (CANCELACIONCONTABLE). */
    public String getCancelacioncontable() {
        return cancelacioncontable;
    }

    public void setCuentaPlazo(CuentaPlazo cuentaPlazo) {
        this.cuentaPlazo = cuentaPlazo;
    }

    private String ccuenta;
    private Integer cpersonaCompania;
    private Connect cnt;
    /** The accounting date of the caller and the next one. */
    private String fcontable;
    private String fcontableproxima;
    private String cusuariomodificacion;
    private String fvenprov;
    private BigDecimal montorenovar;
    /** Per installment to pay: {interest, its tax}. */
    private Vector intimp = new Vector();

    public CuentaPl() {
    }

    public String getCcuenta() {
        return ccuenta;
    }

    public Integer getCpersona_compania() {
        return cpersonaCompania;
    }

    /** The term code of the remaining term of the postings: none, as getCcodigoplazo_viegente. */
    public String getCcodigoplazoremanente() {
        return null;
    }

    /** "1" when the deposit is renewed at maturity (RENOVACIONAUTOMATICA, "0" when null). */
    public String getRenovacionAutomatica() throws SQLException {
        String v = columna("RENOVACIONAUTOMATICA");
        return v == null ? "0" : v;
    }

    /** "1" when a renewal keeps the deposit's rate instead of the tariff's (MANTIENETASA, "0" when null). */
    public String getMantienetasa() throws SQLException {
        String v = columna("MANTIENETASA");
        return v == null ? "0" : v;
    }

    private String columna(String nombre) throws SQLException {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement("SELECT " + nombre + " FROM TCUENTAPLAZO "
                + "WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ?")) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    public void setCusuariomodificacion(String cusuariomodificacion) {
        this.cusuariomodificacion = cusuariomodificacion;
    }

    /** Sets the status of the account, keeping its old values as a history row, as changed by the user. */
    public void setEstatusCuenta(String cusuario, String cestatuscuenta, Cuenta cta, Connect cnt) throws Exception {
        cta.insCuenta(cta, cnt);
        cta.setCestatuscuenta(cestatuscuenta);
        cta.setCusuarioModificacion(cusuariomodificacion != null && !cusuariomodificacion.equals("") ? cusuariomodificacion : cusuario);
        cta.updCuenta(cta, cnt);
    }

    /**
     * The date the provision is projected to: the due date of the first unpaid interest installment
     * (PLA 2) due before the next accounting date, else the maturity date.
     */
    public void setfechaVencimientoProvision() throws SQLException {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement("SELECT to_char(MIN(FVENCIMIENTO),'yyyy-mm-dd') FROM TCUENTACUOTAS "
                + "WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND CTIPOCOMPONENTE = 'PLA' AND CCOMPONENTECODIGO = 2 AND FHASTA = ? "
                + "AND FPAGO IS NULL AND FVENCIMIENTO < ?")) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            ps.setDate(4, java.sql.Date.valueOf(fcontableproxima));
            try (ResultSet rs = ps.executeQuery()) {
                fvenprov = rs.next() && rs.getString(1) != null ? rs.getString(1) : fvencimiento;
            }
        }
    }

    public String getFvenprov() {
        return fvenprov;
    }

    /** The capital paid or renewed at maturity: the current principal balance (PLA 1) of the account. */
    public void setCapitalFinalPlazo() throws SQLException {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement("SELECT NVL(SUM(SALDOMONEDACUENTA),0) FROM TTRANSACCIONSALDOS "
                + "WHERE CPERSONA_COMPANIACUENTA = ? AND CCUENTA = ? AND CTIPOCOMPONENTE = 'PLA' AND CCOMPONENTECODIGO = 1 AND FCONTABLEHASTA = DATE '2999-12-31'")) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                montorenovar = rs.getBigDecimal(1);
            }
        }
    }

    public BigDecimal getMontorenovar() {
        return montorenovar;
    }

    /**
     * The interest installments (PLA 2) not paid that fall due before the next accounting date,
     * each with its withholding tax: its amount times the percentages of the account's current IMP
     * liquidation rows, to the cent.
     */
    public void setInteresImpuestoPago() throws SQLException {
        intimp = new Vector();
        String sql = "SELECT q.VALOR, (SELECT NVL(SUM(l.PORCENTAJETARIFARIO),0) FROM TCUENTALIQUIDACION l WHERE l.CPERSONA_COMPANIA = q.CPERSONA_COMPANIA "
                + "AND l.CCUENTA = q.CCUENTA AND l.CTIPOCOMPONENTE = 'IMP' AND l.FHASTA = q.FHASTA) FROM TCUENTACUOTAS q "
                + "WHERE q.CPERSONA_COMPANIA = ? AND q.CCUENTA = ? AND q.CTIPOCOMPONENTE = 'PLA' AND q.CCOMPONENTECODIGO = 2 "
                + "AND q.FHASTA = ? AND q.FPAGO IS NULL AND q.FVENCIMIENTO < ? ORDER BY q.NUMEROCUOTA";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            ps.setDate(4, java.sql.Date.valueOf(fcontableproxima));
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    BigDecimal interes = rs.getBigDecimal(1);
                    BigDecimal impuesto = interes.multiply(rs.getBigDecimal(2)).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
                    intimp.add(new String[] {interes.toPlainString(), impuesto.toPlainString()});
                }
            }
        }
    }

    public Vector getIntimp() {
        return intimp;
    }

    /** Closes the current interest accrual (PLA 2) of the old account on the accounting date. */
    public void caducarAcrualCuentaOld(Cuenta cuentaAnterior, String fcontable, SecTrans oSecTrans, MensEnc oMensEnc) throws Exception {
        GetTranSald saldos = new GetTranSald();
        TranData vigente = saldos.getTranSaldCtaPlazoAccrualVigente(cuentaAnterior.getCcuenta(), "PLA", cnt);
        if (vigente != null && GetTranSald.FVIGENTE.equals(vigente.getFcontablehasta())) saldos.caducar(vigente, fcontable, cnt);
    }
}
