package com.TorraVio.Main;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/** Dates and times from the database clock. */
public class CurrDate {

    public CurrDate() {
    }

    public CurrDate(Connect cnt) {
    }

    /** Today as "yyyy-mm-dd". */
    public static String getFecha(Connect cnt) throws SQLException {
        return consultar("to_char(sysdate,'yyyy-mm-dd')", cnt);
    }

    /** Today plus dias as "yyyy-mm-dd". */
    public static String getFechaMasDia(int dias, Connect cnt) throws SQLException {
        return consultar("to_char(sysdate + " + dias + ",'yyyy-mm-dd')", cnt);
    }

    /** Now as "yyyy-mm-dd hh24:mi:ss.ff". */
    public static String getFechaTimeStamp(Connect cnt) throws SQLException {
        return consultar("to_char(systimestamp,'yyyy-mm-dd hh24:mi:ss.ff')", cnt);
    }

    /** Now as "yyyy-mm-dd hh24-mi-ss", safe inside ':'-separated records. */
    public static String getFechaTimeStamp1(Connect cnt) throws SQLException {
        return consultar("to_char(systimestamp,'yyyy-mm-dd hh24-mi-ss')", cnt);
    }

    private static String consultar(String expresion, Connect cnt) throws SQLException {
        try (Statement st = cnt.getConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT " + expresion + " FROM dual")) {
            rs.next();
            return rs.getString(1);
        }
    }
}
