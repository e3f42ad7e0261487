/*
 * Loads the current cheque-release tiers of one company, zone and channel.
 * getZonaRutaByZonaAndCanal opens the query inside fitdb, ordered by SRUTATRANSITODIAS. The caller
 * then passes fitdb's result set to getInstancefromResultSet once per tier, and each call moves
 * one row ahead.
 */
package com.TorraVio.persistence.base.vis;

import com.TorraVio.Main.FitDb;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/** TZONASRUTATRANSITODIAS: the cheque-release tiers of a clearing zone and channel. */
public class Tzonasrutatransitodias {

    private String zonarutatransito;
    private Integer srutatransitodias;
    private String cexcepcioncheque;
    private String cuentatransaccional;
    private Integer numerodias;
    private Double montomaximo;

    /** Opens in fitdb the current tiers of the company, zone and channel in SRUTATRANSITODIAS order. */
    public static void getZonaRutaByZonaAndCanal(FitDb fitdb, Integer cpersonaCompania, String zona, String canal, Connection conn)
            throws SQLException {
        // Clears whatever fitdb held before this query's statement and result set take its place.
        fitdb.close();
        fitdb.setPstm(conn.prepareStatement("SELECT ZONARUTATRANSITO, SRUTATRANSITODIAS, CEXCEPCIONCHEQUE, CUENTATRANSACCIONAL, "
                + "NUMERODIAS, MONTOMAXIMO FROM TZONASRUTATRANSITODIAS WHERE CPERSONA_COMPANIA = ? AND ZONARUTATRANSITO = ? "
                + "AND CCANAL = ? AND FHASTA = ? ORDER BY SRUTATRANSITODIAS"));
        fitdb.getPstm().setObject(1, cpersonaCompania);
        fitdb.getPstm().setString(2, zona);
        fitdb.getPstm().setString(3, canal);
        // FHASTA equal to the expiration date keeps only the current version of each tier.
        fitdb.getPstm().setTimestamp(4, Servicios.getExpirationDate());
        fitdb.setRs(fitdb.getPstm().executeQuery());
    }

    /** Moves to the next row and reads it; past the last row, an instance whose fields are null. */
    public static Tzonasrutatransitodias getInstancefromResultSet(ResultSet rs) throws SQLException {
        Tzonasrutatransitodias t = new Tzonasrutatransitodias();
        // ZONARUTATRANSITO must equal the queried zone, so a real row never has a null zone. A
        // null getZonarutatransito() therefore marks the end of the tiers.
        if (rs.next()) {
            t.zonarutatransito = rs.getString("ZONARUTATRANSITO");
            t.srutatransitodias = entero(rs, "SRUTATRANSITODIAS");
            t.cexcepcioncheque = rs.getString("CEXCEPCIONCHEQUE");
            t.cuentatransaccional = rs.getString("CUENTATRANSACCIONAL");
            t.numerodias = entero(rs, "NUMERODIAS");
            BigDecimal maximo = rs.getBigDecimal("MONTOMAXIMO");
            // A NULL amount stays null rather than becoming 0.
            t.montomaximo = maximo == null ? null : Double.valueOf(maximo.doubleValue());
        }
        return t;
    }

    private static Integer entero(ResultSet rs, String columna) throws SQLException {
        // getInt returns 0 for SQL NULL, so wasNull, read right after it, tells them apart: a NULL
        // NUMERODIAS yields null, while a stored 0 yields 0.
        int v = rs.getInt(columna);
        return rs.wasNull() ? null : Integer.valueOf(v);
    }

    public String getZonarutatransito() {
        return zonarutatransito;
    }

    public Integer getSrutatransitodias() {
        return srutatransitodias;
    }

    public String getCexcepcioncheque() {
        return cexcepcioncheque;
    }

    public String getCuentatransaccional() {
        return cuentatransaccional;
    }

    public Integer getNumerodias() {
        return numerodias;
    }

    public Double getMontomaximo() {
        return montomaximo;
    }
}
