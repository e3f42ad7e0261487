package com.TorraVio.persistence.base.vis;

import com.TorraVio.Main.FitDb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** TEXCEPCIONESCHEQUEID: the exceptions that govern how a deposited cheque is retained. */
public class Texcepcioneschequeid {

    private static final String COLUMNAS = "SELECT CEXCEPCIONCHEQUE, SELECCIONAR FROM TEXCEPCIONESCHEQUEID ";

    private String cexcepcioncheque;
    private String seleccionar;

    /** The exception's row; with none, an instance whose fields are null. */
    public static Texcepcioneschequeid getChequeIdByCexcepcioncheque(String cexcepcioncheque, Connection conn) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement(COLUMNAS + "WHERE CEXCEPCIONCHEQUE = ?")) {
            ps.setString(1, cexcepcioncheque);
            try (ResultSet rs = ps.executeQuery()) {
                return getInstancefromResultSet(rs);
            }
        }
    }

    /**
     * Opens in fitdb the exceptions the system determines itself (SELECCIONAR '0'), by PRIORIDAD;
     * the caller reads them with getInstancefromResultSet and closes fitdb.
     */
    public static void getExcepcionesIdByPriorityAndType(FitDb fitdb, Connection conn) throws SQLException {
        fitdb.close();
        fitdb.setPstm(conn.prepareStatement(COLUMNAS + "WHERE SELECCIONAR = '0' ORDER BY PRIORIDAD"));
        fitdb.setRs(fitdb.getPstm().executeQuery());
    }

    /** Moves to the next row and reads it; past the last row, an instance whose fields are null. */
    public static Texcepcioneschequeid getInstancefromResultSet(ResultSet rs) throws SQLException {
        Texcepcioneschequeid t = new Texcepcioneschequeid();
        if (rs.next()) {
            t.cexcepcioncheque = rs.getString("CEXCEPCIONCHEQUE");
            t.seleccionar = rs.getString("SELECCIONAR");
        }
        return t;
    }

    public String getCexcepcioncheque() {
        return cexcepcioncheque;
    }

    /** "1": chosen at the counter, kept as it is. */
    public String getSeleccionar() {
        return seleccionar;
    }
}
