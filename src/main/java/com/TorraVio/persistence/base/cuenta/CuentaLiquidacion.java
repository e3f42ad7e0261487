/*
 * Reads the current rows of TCUENTALIQUIDACION for one company and account, taking "current" as
 * FHASTA equal to Servicios.getExpirationDate(). getLiquidacionesCuotas builds one instance of
 * this class per installment-charged row, filling its fields directly. existenRegistros only tests
 * whether any current row exists. RegenerarRegistrosColocaciones hands the table and its key
 * columns to CuentasPorCobrar.regenerar.
 */
package com.TorraVio.persistence.base.cuenta;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** TCUENTALIQUIDACION: the settlement components of a loan account. */
public class CuentaLiquidacion {

    /**
     * Set only by getLiquidacionesCuotas on the instances it builds; an instance made any other
     * way keeps all four null.
     */
    private String ctipocomponente;
    private Integer ccomponentecodigo;
    private BigDecimal valortarifario;
    private String distribuyecuota;

    /**
     * The current components charged in the installments (CUOTA '1'), with their value and whether
     * it is spread over the installments (DISTRIBUYECUOTA '1').
     */
    public List getLiquidacionesCuotas(String ccuenta, Integer cpersonaCompania, Connect cnt) throws SQLException {
        // Binds company, account and expiration timestamp, in that order. Ordering by component
        // type, then code, gives callers a fixed sequence.
        String sql = "SELECT CTIPOCOMPONENTE, CCOMPONENTECODIGO, VALORTARIFARIO, DISTRIBUYECUOTA FROM TCUENTALIQUIDACION "
                + "WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ? AND CUOTA = '1' "
                + "ORDER BY CTIPOCOMPONENTE, CCOMPONENTECODIGO";
        List liquidaciones = new ArrayList();
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    CuentaLiquidacion l = new CuentaLiquidacion();
                    l.ctipocomponente = rs.getString(1);
                    // getInt returns 0 for a SQL NULL, so a missing code becomes 0, not null.
                    l.ccomponentecodigo = Integer.valueOf(rs.getInt(2));
                    // A null tariff becomes BigDecimal.ZERO, so callers can add values without
                    // null checks. For example, NULL is stored as 0.
                    l.valortarifario = rs.getBigDecimal(3) == null ? BigDecimal.ZERO : rs.getBigDecimal(3);
                    l.distribuyecuota = rs.getString(4);
                    liquidaciones.add(l);
                }
            }
        }
        // Empty when nothing matches; the raw list holds only CuentaLiquidacion objects.
        return liquidaciones;
    }

    /** Whether the account has current liquidation (tax and charge) rows. */
    public boolean existenRegistros(Integer cpersonaCompania, String ccuenta, Connect cnt) throws SQLException {
        String sql = "SELECT 1 FROM TCUENTALIQUIDACION WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                // Reads at most the first row: true if one exists, false for an account with no
                // current rows.
                return rs.next();
            }
        }
    }

    public String getCtipocomponente() {
        return ctipocomponente;
    }

    public Integer getCcomponentecodigo() {
        return ccomponentecodigo;
    }

    public BigDecimal getValortarifario() {
        return valortarifario;
    }

    public String getDistribuyecuota() {
        return distribuyecuota;
    }

    /** Undoes the rows a reversed message wrote (see CuentasPorCobrar.regenerar). */
    public void RegenerarRegistrosColocaciones(String numeroMensaje, String numeroMensajeReverso, Connect cnt) throws SQLException {
        com.TorraVio.persistence.base.gen.CuentasPorCobrar.regenerar(cnt.getConnection(), "TCUENTALIQUIDACION", new String[] {"CPERSONA_COMPANIA", "CCUENTA", "CTIPOCOMPONENTE", "CCOMPONENTECODIGO"}, numeroMensaje);
    }
}
