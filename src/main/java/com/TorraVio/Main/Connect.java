package com.TorraVio.Main;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * One JDBC connection shared by every process of a message. Final: its runtime class is the
 * reflection key of the processes that take it.
 */
public final class Connect {

    private final Connection connection;

    /** Opens the connection configured in core.properties. */
    public Connect() throws SQLException {
        Properties p = Core.getInstance().getSettings();
        connection = DriverManager.getConnection(p.getProperty("db.url"), p.getProperty("db.user", ""),
                p.getProperty("db.password", ""));
        connection.setAutoCommit(false);
    }

    /** "STAND_ALONE": a direct JDBC connection outside a container, from core.properties. */
    public Connect(String mode) throws SQLException {
        this();
    }

    /** Wraps a connection that the caller obtained. */
    public Connect(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }

    public void doCommit() throws SQLException {
        connection.commit();
    }

    public void doRollBack() throws SQLException {
        connection.rollback();
    }

    /** Closes the connection; callers close in finally blocks of threads, so a failure is unchecked. */
    public void doClose() {
        try {
            connection.close();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
