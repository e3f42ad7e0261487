package com.TorraVio.Base.Gen;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** One-call SQL helpers: the parameters are bound in order with setObject. */
public class UtilSQL {

    /** Runs an INSERT, UPDATE or DELETE and returns the row count. */
    public static int ejecutaDml(String sql, Object[] params, Connection conn) throws SQLException {
        try (PreparedStatement ps = preparar(sql, params, conn)) {
            return ps.executeUpdate();
        }
    }

    /** The first row's first ncols columns as strings (SQL NULL as null); empty when no row. FitException is declared for the callers that catch one around it (Linea/DesLinea). */
    public static Vector simpleRecord(String sql, Object[] params, int ncols, Connection conn) throws SQLException, com.TorraVio.common.FitException {
        try (PreparedStatement ps = preparar(sql, params, conn); ResultSet rs = ps.executeQuery()) {
            Vector fila = new Vector();
            if (rs.next()) fila.addAll(fila(rs, ncols, false));
            return fila;
        }
    }

    /** Every row as a Vector of strings; with nuloVacio, SQL NULL reads as "". */
    public static Vector simpleQuerySet(String sql, Object[] params, int ncols, boolean nuloVacio, Connection conn)
            throws SQLException {
        Vector filas = new Vector();
        for (List f : simpleQuerySetArray(sql, params, ncols, nuloVacio, conn)) filas.add(new Vector(f));
        return filas;
    }

    /** Every row as a List of strings; with nuloVacio, SQL NULL reads as "". */
    public static List<List> simpleQuerySetArray(String sql, Object[] params, int ncols, boolean nuloVacio, Connection conn)
            throws SQLException {
        try (PreparedStatement ps = preparar(sql, params, conn); ResultSet rs = ps.executeQuery()) {
            List<List> filas = new ArrayList<>();
            while (rs.next()) filas.add(fila(rs, ncols, nuloVacio));
            return filas;
        }
    }

    /** Prepares the statement with the parameters bound in order. */
    static PreparedStatement preparar(String sql, Object[] params, Connection conn) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        try {
            for (int i = 0; params != null && i < params.length; i++) ps.setObject(i + 1, params[i]);
            return ps;
        } catch (SQLException e) {
            ps.close();
            throw e;
        }
    }

    private static List fila(ResultSet rs, int ncols, boolean nuloVacio) throws SQLException {
        List f = new ArrayList();
        for (int c = 1; c <= ncols; c++) {
            String v = rs.getString(c);
            f.add(v == null && nuloVacio ? "" : v);
        }
        return f;
    }
}
