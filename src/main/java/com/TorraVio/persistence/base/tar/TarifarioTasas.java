package com.TorraVio.persistence.base.tar;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * TTARIFARIOTASAS: the rows of a rate tariff by company, balance type, origin of funds, currency,
 * term range and amount range, normal or penalty (ESTASAMORA '1'), each with its day-count basis
 * (TBASESCALCULO) and the current value of its reference rate (TTASASREFERENCIALES).
 */
public class TarifarioTasas {

    private static final String SQL_TASAS = "SELECT t.CPERSONA_COMPANIA, t.CTARIFARIO, t.CTIPOSALDO, t.CORIGENFONDOS, "
            + "t.CMONEDA, t.STARIFARIOTASAS, t.FHASTA, t.FDESDE, t.CTASAREFERENCIAL, t.PLAZOMINIMO, t.PLAZOMAXIMO, "
            + "t.MONTOMINIMO, t.MONTOMAXIMO, t.CFRECUENCIA, t.CBASECALCULO, t.MARGENPORCENTUALMAXIMO, "
            + "t.MARGENPORCENTUALMINIMO, t.MARGENPORCENTUAL, t.TASATOTALMAXIMA, t.TASATOTALMINIMA, b.DIASANIO, b.DIASMES, "
            + "r.TASA, t.RELACIONMATEMATICA, t.CPROCESOBASE, t.VERSIONPROCESO "
            + "FROM TTARIFARIOTASAS t LEFT JOIN TBASESCALCULO b ON b.CBASECALCULO = t.CBASECALCULO "
            + "LEFT JOIN TTASASREFERENCIALES r ON r.CTASAREFERENCIAL = t.CTASAREFERENCIAL AND r.CMONEDA = t.CMONEDA "
            + "AND r.FHASTA = ? "
            + "WHERE t.CPERSONA_COMPANIA = ? AND t.CTARIFARIO = ? AND t.CTIPOSALDO = ? AND t.CORIGENFONDOS = ? "
            + "AND t.CMONEDA = ? AND ? BETWEEN t.PLAZOMINIMO AND t.PLAZOMAXIMO AND ? BETWEEN t.MONTOMINIMO AND t.MONTOMAXIMO "
            + "AND t.ESTASAMORA = ? AND t.FHASTA = ? ORDER BY t.STARIFARIOTASAS";

    private Connect cnt;

    public TarifarioTasas() {
    }

    public TarifarioTasas(Connect cnt) {
        this.cnt = cnt;
    }

    /**
     * The current rows of the tariff whose term and amount ranges hold plazo and monto, in
     * STARIFARIOTASAS order; penalty rows when estasamora is "1", normal rows otherwise. The caller
     * reads and closes the result.
     */
    public FitDb getTarifarioTasas(Integer cpersonaCompania, String ctarifario, String ctiposaldo, String corigenfondos,
            String cmoneda, Integer plazo, BigDecimal monto, String estasamora) throws SQLException {
        FitDb fitdb = new FitDb();
        PreparedStatement ps = cnt.getConnection().prepareStatement(SQL_TASAS);
        fitdb.setPstm(ps);
        try {
            ps.setTimestamp(1, Servicios.getExpirationDate());
            ps.setObject(2, cpersonaCompania);
            ps.setString(3, ctarifario);
            ps.setString(4, ctiposaldo);
            ps.setString(5, corigenfondos);
            ps.setString(6, cmoneda);
            ps.setObject(7, plazo);
            ps.setBigDecimal(8, monto);
            ps.setString(9, "1".equals(estasamora) ? "1" : "0");
            ps.setTimestamp(10, Servicios.getExpirationDate());
            fitdb.setRs(ps.executeQuery());
            return fitdb;
        } catch (SQLException e) {
            fitdb.close();
            throw e;
        }
    }

    /**
     * The rate of the first current normal row of the tariff for that currency and balance type:
     * the margin alone, or the reference rate plus, minus or times (as a percentage) the margin, as
     * its RELACIONMATEMATICA says; zero when the tariff has no such row.
     */
    public BigDecimal getTasaTarifario(String ctarifario, String cmoneda, String ctiposaldo, Connect cnt) throws SQLException {
        String sql = "SELECT CASE WHEN t.RELACIONMATEMATICA IS NULL THEN t.MARGENPORCENTUAL "
                + "WHEN t.RELACIONMATEMATICA = '+' THEN r.TASA + t.MARGENPORCENTUAL "
                + "WHEN t.RELACIONMATEMATICA = '-' THEN r.TASA - t.MARGENPORCENTUAL "
                + "WHEN t.RELACIONMATEMATICA = '%' THEN r.TASA * t.MARGENPORCENTUAL / 100 ELSE 0 END "
                + "FROM TTARIFARIOTASAS t LEFT JOIN TTASASREFERENCIALES r ON r.CTASAREFERENCIAL = t.CTASAREFERENCIAL "
                + "AND r.CMONEDA = t.CMONEDA AND r.FHASTA = ? "
                + "WHERE t.CTARIFARIO = ? AND t.CMONEDA = ? AND t.CTIPOSALDO = ? AND t.ESTASAMORA = '0' AND t.FHASTA = ? "
                + "ORDER BY t.STARIFARIOTASAS";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setTimestamp(1, Servicios.getExpirationDate());
            ps.setString(2, ctarifario);
            ps.setString(3, cmoneda);
            ps.setString(4, ctiposaldo);
            ps.setTimestamp(5, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() && rs.getBigDecimal(1) != null ? rs.getBigDecimal(1) : BigDecimal.ZERO;
            }
        }
    }
}
