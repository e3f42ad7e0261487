package com.TorraVio.Base.Gen;

import com.TorraVio.Batch.Vis.Vista;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * An account with an amount of its installments (TCUENTACUOTAS). In the daily batch the term
 * accounts with an interest installment due are queued (getCuotasPagar) and each is handed to the
 * payment event as a CtaCuo; setFechaPagoCuotas marks what it paid.
 */
public class CtaCuo {

    /** Process of the batch queue that pays the installments of a term account. */
    public static final String PROCESO_PAGO = "PAGOINTERES";

    /** Open term accounts (subsystem 05, status 002) with an unpaid interest installment (PLA 2) due before the next date. */
    private static final String SQL_DEBIDAS = "SELECT DISTINCT q.CCUENTA FROM TCUENTACUOTAS q, TCUENTA c "
            + "WHERE q.CPERSONA_COMPANIA = ? AND q.CTIPOCOMPONENTE = 'PLA' AND q.CCOMPONENTECODIGO = 2 AND q.FHASTA = ? "
            + "AND q.FPAGO IS NULL AND q.FVENCIMIENTO < ? AND c.CPERSONA_COMPANIA = q.CPERSONA_COMPANIA AND c.CCUENTA = q.CCUENTA "
            + "AND c.FHASTA = ? AND c.CSUBSISTEMA = '05' AND c.CESTATUSCUENTA = '002' ORDER BY q.CCUENTA";

    private String ccuenta;
    private BigDecimal valor;

    public String getCcuenta() {
        return ccuenta;
    }

    public void setCcuenta(String ccuenta) {
        this.ccuenta = ccuenta;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    /**
     * Batch selection step: queues for PAGOINTERES the open term accounts with an unpaid interest
     * installment that falls due before the next accounting date.
     */
    public void getCuotasPagar(Integer compania, String fProcesoActual, String fProcesoSiguiente, String fProcesoAnterior,
            Connect cnt) throws SQLException {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(SQL_DEBIDAS)) {
            ps.setObject(1, compania);
            ps.setTimestamp(2, Servicios.getExpirationDate());
            ps.setDate(3, Date.valueOf(fProcesoSiguiente));
            ps.setTimestamp(4, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    Vista v = new Vista();
                    v.setCcompania(compania);
                    v.setfcontablehoy(fProcesoActual);
                    v.setCcuenta(rs.getString(1));
                    v.setProceso(PROCESO_PAGO, true);
                    v.insCuentasProcesar(v, cnt.getConnection());
                }
            }
        }
    }

    /**
     * Marks paid on today's accounting date (FPAGO, VALORPAGADO) the unpaid current installments of
     * the account that fall due before the next accounting date.
     */
    public void setFechaPagoCuotas(Connect cnt, String ccuenta, String cpersonaCompania, String fcontableHoy, String fcontableProxima)
            throws SQLException {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement("UPDATE TCUENTACUOTAS SET FPAGO = ?, VALORPAGADO = VALOR "
                + "WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ? AND FPAGO IS NULL AND FVENCIMIENTO < ?")) {
            ps.setDate(1, Date.valueOf(fcontableHoy));
            ps.setInt(2, Integer.parseInt(cpersonaCompania));
            ps.setString(3, ccuenta);
            ps.setTimestamp(4, Servicios.getExpirationDate());
            ps.setDate(5, Date.valueOf(fcontableProxima));
            ps.executeUpdate();
        }
    }
}
