package com.TorraVio.common;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/** Small string, number and date helpers shared by the transaction classes. */
public class Servicios {

    public static final Integer CERO_INT = Integer.valueOf(0);
    public static final BigDecimal CERO_BIG = BigDecimal.ZERO;

    private static final Timestamp EXPIRACION = Timestamp.valueOf("2999-12-31 00:00:00");

    /** Splits on a literal delimiter, keeping every empty token (also the trailing ones). */
    public static String[] split(String s, String delim) {
        List<String> partes = new ArrayList<>();
        int desde = 0;
        int pos;
        while ((pos = s.indexOf(delim, desde)) >= 0) {
            partes.add(s.substring(desde, pos));
            desde = pos + delim.length();
        }
        partes.add(s.substring(desde));
        return partes.toArray(new String[0]);
    }

    public static String join(String[] parts, String delim) {
        return String.join(delim, parts);
    }

    /** null becomes "". */
    public static String verificarCadena(String s) {
        return s == null ? "" : s;
    }

    public static String toString(Object o) {
        return o == null ? null : o.toString();
    }

    public static String toString(Object o, String porDefecto) {
        return o == null ? porDefecto : o.toString();
    }

    /** null or blank gives null. */
    public static Integer toInteger(Object o) {
        if (o == null || o.toString().trim().equals("")) return null;
        if (o instanceof Number) return Integer.valueOf(((Number) o).intValue());
        return Integer.valueOf(o.toString().trim());
    }

    public static Integer toInteger(Object o, String porDefecto) {
        Integer i = toInteger(o);
        return i == null ? toInteger(porDefecto) : i;
    }

    /** null or blank gives null; thousands separators are removed. */
    public static BigDecimal toBigDecimal(String s) {
        if (s == null || s.trim().equals("")) return null;
        return new BigDecimal(quitarComas(s.trim()));
    }

    public static BigDecimal toBigDecimal(String s, String porDefecto) {
        BigDecimal b = toBigDecimal(s);
        return b == null ? toBigDecimal(porDefecto) : b;
    }

    /** Rounds half up to the given number of decimals. */
    public static double redondearDouble(double valor, int decimales) {
        return new BigDecimal(Double.toString(valor)).setScale(decimales, RoundingMode.HALF_UP).doubleValue();
    }

    public static String quitarComas(String s) {
        return s == null ? null : s.replace(",", "");
    }

    /** Normalises a database value for a response field: SQL NULL ("null") reads as "", blanks trimmed. */
    public static String discriminar(String valor) {
        if (valor == null || valor.equals("null")) return "";
        return valor.trim();
    }

    /** FHASTA of current rows: 2999-12-31 00:00:00. */
    public static Timestamp getExpirationDate() {
        return new Timestamp(EXPIRACION.getTime());
    }

    /** The database clock. */
    public static Timestamp getCurrentDate(Connection conn) throws SQLException {
        try (Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery("SELECT systimestamp FROM dual")) {
            rs.next();
            return rs.getTimestamp(1);
        }
    }
}
