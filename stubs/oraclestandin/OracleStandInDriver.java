/*
 * Stand-in for the Oracle JDBC driver and the Oracle database server, backed by an embedded H2
 * database in Oracle mode. There is no Oracle server here: this driver accepts jdbc:oracle:thin:
 * URLs and serves them from H2, never opening a network connection.
 *
 *   jdbc:oracle:thin:@mem:NAME                 H2 in-memory database NAME (kept until the JVM ends)
 *   jdbc:oracle:thin:@file:PATH                H2 database file at PATH (e.g. data/core)
 *   jdbc:oracle:thin:@host:port:SID            H2 database file data/SID
 *   jdbc:oracle:thin:@//host:port/SERVICE      H2 database file data/SERVICE
 *
 * User and password are ignored. On a new database (no tables in schema PUBLIC) the classpath
 * resources db/schema.sql and then db/data.sql are run, statement by statement, through the
 * same SQL translation as the program's own SQL.
 */
package oraclestandin;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public final class OracleStandInDriver implements Driver {

    static final String PREFIX = "jdbc:oracle:thin:";
    /** Oracle behaviour that H2 has settings for: Oracle mode, NULLs sorted as the largest values. */
    private static final String SETTINGS = ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH";
    private static final String[] SCRIPTS = {"db/schema.sql", "db/data.sql"};
    private static final Object INIT_LOCK = new Object();

    static {
        try {
            DriverManager.registerDriver(new OracleStandInDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Properties h2Info = new Properties();
        h2Info.setProperty("user", "sa");
        h2Info.setProperty("password", "");
        Connection h2 = new org.h2.Driver().connect(h2Url(url), h2Info);
        try {
            synchronized (INIT_LOCK) {
                prepareDatabase(h2);
            }
        } catch (SQLException | RuntimeException e) {
            h2.close();
            throw e;
        }
        return StandInJdbc.wrap(h2);
    }

    /** The H2 URL that serves an Oracle thin URL. */
    static String h2Url(String url) {
        String target = url.substring(PREFIX.length());
        target = target.substring(target.indexOf('@') + 1);
        if (target.startsWith("mem:")) {
            return "jdbc:h2:mem:" + target.substring(4) + SETTINGS + ";DB_CLOSE_DELAY=-1";
        }
        String path;
        if (target.startsWith("file:")) {
            path = target.substring(5);
        } else {
            // @host:port:SID or @//host:port/SERVICE: the SID or service names a local file
            String name = target.replaceAll("[?(].*$", "");
            name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf(':')) + 1);
            name = name.replaceAll("[^A-Za-z0-9_.-]", "");
            path = "data/" + (name.isEmpty() ? "core" : name);
        }
        // H2 wants relative paths written as ./path
        if (!Paths.get(path).isAbsolute() && !path.startsWith(".") && !path.startsWith("~")) {
            path = "./" + path;
        }
        return "jdbc:h2:file:" + path + SETTINGS;
    }

    /** Declares the stand-in's functions and, on a new database, runs the schema and data scripts. */
    private static void prepareDatabase(Connection h2) throws SQLException {
        try (Statement st = h2.createStatement()) {
            try (ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.ROUTINES WHERE"
                    + " ROUTINE_SCHEMA = 'PUBLIC' AND ROUTINE_NAME IN ('STANDIN_TO_TIMESTAMP', 'STANDIN_TO_DATE')")) {
                rs.next();
                if (rs.getLong(1) < 2) {
                    for (String function : new String[] {"TO_TIMESTAMP", "TO_DATE"}) {
                        String method = function.equals("TO_DATE") ? "toDate" : "toTimestamp";
                        st.execute("CREATE ALIAS IF NOT EXISTS STANDIN_" + function + " DETERMINISTIC FOR '"
                                + StandInFunctions.class.getName() + "." + method + "'");
                    }
                }
            }
            try (ResultSet rs = st.executeQuery(
                    "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'")) {
                rs.next();
                if (rs.getLong(1) > 0) {
                    return;
                }
            }
            Connection standIn = StandInJdbc.wrap(h2);
            for (String script : SCRIPTS) {
                String text = readResource(script);
                if (text == null) {
                    continue;
                }
                for (String sql : SqlTranslator.splitScript(text)) {
                    try (Statement statement = standIn.createStatement()) {
                        statement.execute(sql);
                    } catch (SQLException e) {
                        // leave the database new, so that the next connection reports the same error
                        st.execute("DROP ALL OBJECTS");
                        throw new SQLException(script + ": " + e.getMessage() + "\nin statement: " + sql,
                                e.getSQLState(), e.getErrorCode(), e);
                    }
                }
            }
        }
    }

    private static String readResource(String name) throws SQLException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        InputStream in = loader == null ? null : loader.getResourceAsStream(name);
        if (in == null) {
            in = OracleStandInDriver.class.getClassLoader().getResourceAsStream(name);
        }
        if (in == null) {
            return null;
        }
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new SQLException("cannot read " + name, e);
        }
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
