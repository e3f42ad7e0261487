package com.TorraVio.Base.Pla;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.persistence.base.cuenta.CuentaPlazo;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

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
    }

    /** Loads the current row of the account of that company; FitException when it has none. */
    public CuentaPl(String ccuenta, Integer cpersonaCompania, Connect cnt) throws SQLException, FitException {
        String sql = "SELECT PLAZO, CBASECALCULO, TASA, MONTO, CTIPOCUOTA, NUMEROCUOTASINTERES, CFRECUENCIAINTERES, "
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
}
