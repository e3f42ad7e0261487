package com.TorraVio.Main;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/** Holder of one statement and its result set; closing is null-safe and may be repeated. */
public class FitDb {

    private PreparedStatement pstm;
    private ResultSet rs;

    public PreparedStatement getPstm() {
        return pstm;
    }

    public void setPstm(PreparedStatement pstm) {
        this.pstm = pstm;
    }

    public ResultSet getRs() {
        return rs;
    }

    public void setRs(ResultSet rs) {
        this.rs = rs;
    }

    /**
     * Runs a query with string parameters and hands its result set to the caller, who closes it;
     * the statement closes with it.
     */
    public static ResultSet abrirConsulta(String sql, Connect cnt, String... valores) throws SQLException {
        PreparedStatement pstm = cnt.getConnection().prepareStatement(sql);
        try {
            for (int i = 0; i < valores.length; i++) {
                pstm.setString(i + 1, valores[i]);
            }
            ResultSet rs = pstm.executeQuery();
            try {
                pstm.closeOnCompletion();
            } catch (SQLException e) {
                // not supported by the driver: the statement stays open until the connection closes
            }
            return rs;
        } catch (SQLException e) {
            closePstm(pstm);
            throw e;
        }
    }

    /** Closes the result set, then the statement; never the connection. */
    public void close() {
        closeRs(rs);
        closePstm(pstm);
        rs = null;
        pstm = null;
    }

    public static void closeRs(ResultSet rs) {
        try {
            if (rs != null) rs.close();
        } catch (SQLException e) {
            // already closed or broken: nothing left to release
        }
    }

    public static void closePstm(PreparedStatement pstm) {
        closeStm(pstm);
    }

    public static void closeStm(Statement stm) {
        try {
            if (stm != null) stm.close();
        } catch (SQLException e) {
            // already closed or broken: nothing left to release
        }
    }
}
