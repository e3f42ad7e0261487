/*
 * Stand-in for the Oracle database server (and the Oracle JDBC driver), backed by an embedded H2
 * database in Oracle mode. Java functions that the stand-in declares to H2 (CREATE ALIAS) where
 * H2's own function is stricter than Oracle's; the conversion itself is still done by H2.
 */
package oraclestandin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public final class StandInFunctions {

    private StandInFunctions() {
    }

    /** TO_TIMESTAMP(value, format) that, like Oracle, accepts a value ending before its format. */
    public static LocalDateTime toTimestamp(Connection conn, String value, String format) throws SQLException {
        return convert(conn, "TO_TIMESTAMP", value, format);
    }

    /** TO_DATE(value, format) that, like Oracle, accepts a value ending before its format. */
    public static LocalDateTime toDate(Connection conn, String value, String format) throws SQLException {
        return convert(conn, "TO_DATE", value, format);
    }

    /** Runs H2's function with the format cut to the fields that the value has. */
    private static LocalDateTime convert(Connection conn, String function, String value, String format)
            throws SQLException {
        if (value == null || format == null) {
            return null;
        }
        try (PreparedStatement ps = conn.prepareStatement("SELECT " + function + "(?, ?)")) {
            ps.setString(1, value);
            ps.setString(2, fitFormat(value, format));
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    throw new SQLException(function + "('" + value + "') cannot be evaluated here");
                }
                return rs.getObject(1, LocalDateTime.class);
            }
        }
    }

    /**
     * Oracle accepts a date value that ends before its format ('2999-12-31' for
     * 'yyyy-mm-dd hh24:mi:ss.ff'); H2 does not. Values and formats are runs of letters and digits
     * between separators; when the value has fewer runs, the format is cut after as many.
     */
    static String fitFormat(String value, String format) {
        int fields = runEnds(value.trim()).size();
        List<Integer> ends = runEnds(format);
        if (fields > 0 && fields < ends.size()) {
            return format.substring(0, ends.get(fields - 1));
        }
        // Oracle also takes no digits for a final ff inside a run ('20261216100000' for 'yyyymmddhh24missff')
        String[] valueRuns = value.trim().split("[^A-Za-z0-9]+");
        String[] formatRuns = format.split("[^A-Za-z0-9]+");
        String last = formatRuns[formatRuns.length - 1];
        if (last.length() > 2 && last.toLowerCase().endsWith("ff") && valueRuns[valueRuns.length - 1].length()
                == last.substring(0, last.length() - 2).toLowerCase().replace("hh24", "hh").length()) {
            return format.substring(0, format.length() - 2);
        }
        return format;
    }

    private static List<Integer> runEnds(String text) {
        List<Integer> ends = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            if (Character.isLetterOrDigit(text.charAt(i))
                    && (i + 1 == text.length() || !Character.isLetterOrDigit(text.charAt(i + 1)))) {
                ends.add(i + 1);
            }
        }
        return ends;
    }
}
