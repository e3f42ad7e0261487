package com.TorraVio.persistence.base.vis;

import com.TorraVio.Main.FitDb;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

/** VSALDOSVISTAFECHA: the book balance of a savings account by date. */
public class Vsaldosvistafecha {

    private String ccuenta;
    private double sobregirototal;

    /**
     * Opens in fitdb the overdrafts of the account (balances below zero) that started in the
     * meses months up to fecha, oldest first.
     */
    public static void getSobregirosDesdeHaceMeses(FitDb fitdb, Integer cpersonaCompania, String ccuenta, Date fecha, Integer meses,
            Connection conn) throws SQLException {
        fitdb.close();
        fitdb.setPstm(conn.prepareStatement("SELECT CCUENTA, -SALDOCONTABLE SOBREGIROTOTAL FROM VSALDOSVISTAFECHA "
                + "WHERE CPERSONA_COMPANIACUENTA = ? AND CCUENTA = ? AND SALDOCONTABLE < 0 "
                + "AND FCONTABLEDESDE > ADD_MONTHS(?, ?) AND FCONTABLEDESDE <= ? ORDER BY FCONTABLEDESDE"));
        fitdb.getPstm().setObject(1, cpersonaCompania);
        fitdb.getPstm().setString(2, ccuenta);
        fitdb.getPstm().setDate(3, fecha);
        fitdb.getPstm().setInt(4, -meses.intValue());
        fitdb.getPstm().setDate(5, fecha);
        fitdb.setRs(fitdb.getPstm().executeQuery());
    }

    /** Moves to the next row and reads it; past the last row, an instance whose account is null. */
    public static Vsaldosvistafecha getInstancefromResultSet(ResultSet rs) throws SQLException {
        Vsaldosvistafecha v = new Vsaldosvistafecha();
        if (rs.next()) {
            v.ccuenta = rs.getString("CCUENTA");
            v.sobregirototal = rs.getDouble("SOBREGIROTOTAL");
        }
        return v;
    }

    public String getCcuenta() {
        return ccuenta;
    }

    /** The amount overdrawn. */
    public double getSobegirototal() {
        return sobregirototal;
    }
}
