/*
 * Stand-in for the Oracle JDBC driver (and the Oracle database server), backed by an embedded H2
 * database in Oracle mode. Wraps H2's Connection and statements so that every SQL text passes
 * through SqlTranslator, parameter indexes follow the ? that the translator moved, a
 * unique-key violation carries Oracle's error code 1 (ORA-00001), and numbers of H2's DECFLOAT
 * type (Oracle's NUMBER without precision) read as Oracle's driver gives them: 20, not 2E+1.
 *
 * OUT parameters of a stored procedure: H2 has no procedure OUT parameters, and a CREATE ALIAS
 * Java method gives its value as a function result. When H2 finds no alias NAME for
 * {call NAME(?,...,?)} with n parameters, the call's last parameter is taken as the OUT one: the
 * statement becomes {? = call NAME(?,...)} with n - 1 parameters, the method's result is the OUT
 * value, and parameter n (setters, registerOutParameter, getters) is passed to H2 as 1 and
 * parameter i < n as i + 1.
 */
package oraclestandin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.BatchUpdateException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StandInJdbc {

    /** H2's error code (and SQLState) for a unique index or primary key violation. */
    private static final int H2_DUPLICATE_KEY = 23505;
    /** H2's error code for a function alias called with a parameter count it has no method for. */
    private static final int H2_METHOD_NOT_FOUND = 90087;
    /** A procedure call whose parameters are all ?: the name, and the parameters. */
    private static final Pattern CALL = Pattern.compile("(?is)\\{\\s*call\\s+([\\w.$]+)\\s*\\((\\s*\\?(?:\\s*,\\s*\\?)*\\s*)\\)\\s*}");
    /** What common() answers for a method that it does not handle. */
    private static final Object NOT_COMMON = new Object();
    private static final Set<String> SQL_METHODS =
            Set.of("execute", "executeQuery", "executeUpdate", "executeLargeUpdate", "addBatch");

    private StandInJdbc() {
    }

    static Connection wrap(Connection h2) {
        return (Connection) Proxy.newProxyInstance(StandInJdbc.class.getClassLoader(),
                new Class<?>[] {Connection.class}, new ConnectionHandler(h2));
    }

    /** Oracle's form of an H2 exception: ORA-00001 for a duplicate key, anything else unchanged. */
    static SQLException toOracle(SQLException e) {
        if (e.getErrorCode() != H2_DUPLICATE_KEY) {
            return e;
        }
        if (e instanceof BatchUpdateException) {
            return new BatchUpdateException(e.getMessage(), "23000", 1,
                    ((BatchUpdateException) e).getUpdateCounts(), e);
        }
        return new SQLIntegrityConstraintViolationException(e.getMessage(), "23000", 1, e);
    }

    /** Calls the H2 object, rethrowing what it throws (SQLExceptions in Oracle's form). */
    private static Object call(Object target, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof SQLException ? toOracle((SQLException) cause) : cause;
        }
    }

    /** Answers Object's methods and unwrap/isWrapperFor for a proxy; NOT_COMMON for any other method. */
    private static Object common(Object proxy, Object target, Method method, Object[] args) throws Throwable {
        switch (method.getName()) {
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return "OracleStandIn[" + target + "]";
            case "unwrap":
                return ((Class<?>) args[0]).isInstance(proxy) ? proxy : call(target, method, args);
            case "isWrapperFor":
                return ((Class<?>) args[0]).isInstance(proxy) || (Boolean) call(target, method, args);
            default:
                return NOT_COMMON;
        }
    }

    private static final class ConnectionHandler implements InvocationHandler, SqlTranslator.Catalog {
        private final Connection target;
        private final Map<String, Optional<String>> columnTypes = new ConcurrentHashMap<>();
        private final Map<String, Boolean> functions = new ConcurrentHashMap<>();

        ConnectionHandler(Connection target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object answer = common(proxy, target, method, args);
            if (answer != NOT_COMMON) {
                return answer;
            }
            String name = method.getName();
            if (name.equals("nativeSQL")) {
                return SqlTranslator.translate((String) args[0], this).sql();
            }
            SqlTranslator.Result translation = null;
            if (name.equals("prepareStatement") || name.equals("prepareCall")) {
                translation = SqlTranslator.translate((String) args[0], this);
                args[0] = translation.sql();
            }
            Object result;
            try {
                result = call(target, method, args);
            } catch (SQLException e) {
                SqlTranslator.Result out = e.getErrorCode() == H2_METHOD_NOT_FOUND && name.equals("prepareCall")
                        ? lastParameterOut((String) args[0]) : null;
                if (out == null) {
                    throw e;
                }
                translation = out;
                args[0] = out.sql();
                result = call(target, method, args);
            }
            if (result instanceof Statement) {
                return Proxy.newProxyInstance(StandInJdbc.class.getClassLoader(),
                        new Class<?>[] {method.getReturnType()},
                        new StatementHandler((Statement) result, (Connection) proxy, this, translation));
            }
            return result;
        }

        /** {call NAME(?,...,?)} as {? = call NAME(?,...)} with its last parameter moved to 1; else null. */
        private static SqlTranslator.Result lastParameterOut(String sql) {
            Matcher m = CALL.matcher(sql.trim());
            if (!m.matches()) {
                return null;
            }
            int n = m.group(2).split(",").length;
            int[] newIndex = new int[n];
            for (int i = 0; i < n - 1; i++) {
                newIndex[i] = i + 2;
            }
            newIndex[n - 1] = 1;
            return new SqlTranslator.Result("{? = call " + m.group(1) + "(" + String.join(",", Collections.nCopies(n - 1, "?"))
                    + ")}", newIndex);
        }

        @Override
        public String columnType(String table, String column) {
            return columnTypes.computeIfAbsent(table + "." + column, key -> {
                String sql = "SELECT DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS"
                        + " WHERE TABLE_SCHEMA = CURRENT_SCHEMA AND TABLE_NAME = ? AND COLUMN_NAME = ?";
                try (PreparedStatement ps = target.prepareStatement(sql)) {
                    ps.setString(1, table);
                    ps.setString(2, column);
                    try (ResultSet rs = ps.executeQuery()) {
                        return Optional.ofNullable(rs.next() ? rs.getString(1) : null);
                    }
                } catch (SQLException e) {
                    return Optional.empty();
                }
            }).orElse(null);
        }

        @Override
        public boolean isFunction(String name) {
            return functions.computeIfAbsent(name.toUpperCase(), key -> {
                String sql = "SELECT COUNT(*) FROM INFORMATION_SCHEMA.ROUTINES WHERE ROUTINE_SCHEMA = CURRENT_SCHEMA"
                        + " AND ROUTINE_NAME = ? AND ROUTINE_TYPE = 'FUNCTION'";
                try (PreparedStatement ps = target.prepareStatement(sql)) {
                    ps.setString(1, key);
                    try (ResultSet rs = ps.executeQuery()) {
                        return rs.next() && rs.getInt(1) > 0;
                    }
                } catch (SQLException e) {
                    return false;
                }
            });
        }
    }

    private static final class StatementHandler implements InvocationHandler {
        private final Statement target;
        private final Connection connection;
        private final SqlTranslator.Catalog catalog;
        private final SqlTranslator.Result translation;

        StatementHandler(Statement target, Connection connection, SqlTranslator.Catalog catalog,
                SqlTranslator.Result translation) {
            this.target = target;
            this.connection = connection;
            this.catalog = catalog;
            this.translation = translation;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object answer = common(proxy, target, method, args);
            if (answer != NOT_COMMON) {
                return answer;
            }
            String name = method.getName();
            if (name.equals("getConnection")) {
                return connection;
            }
            Class<?>[] types = method.getParameterTypes();
            if (types.length > 0 && types[0] == String.class && SQL_METHODS.contains(name) && args[0] != null) {
                args[0] = SqlTranslator.translate((String) args[0], catalog).sql();
            } else if (translation != null && translation.parametersMoved() && types.length > 0
                    && types[0] == int.class && isParameterMethod(method)) {
                args[0] = translation.mapParameter((Integer) args[0]);
            }
            Object result = call(target, method, args);
            if (result instanceof ResultSet) {
                return Proxy.newProxyInstance(StandInJdbc.class.getClassLoader(), new Class<?>[] {ResultSet.class},
                        new ResultSetHandler((ResultSet) result, (Statement) proxy));
            }
            return result;
        }

        /** setXxx(index, ..) of PreparedStatement, and getXxx/registerOutParameter(index, ..) of CallableStatement. */
        private static boolean isParameterMethod(Method method) {
            Class<?> owner = method.getDeclaringClass();
            String name = method.getName();
            return (owner == PreparedStatement.class && name.startsWith("set"))
                    || (owner == CallableStatement.class
                        && (name.startsWith("set") || name.startsWith("get") || name.startsWith("register")));
        }
    }

    private static final class ResultSetHandler implements InvocationHandler {
        private final ResultSet target;
        private final Statement statement;
        private boolean[] decfloat;

        ResultSetHandler(ResultSet target, Statement statement) {
            this.target = target;
            this.statement = statement;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object answer = common(proxy, target, method, args);
            if (answer != NOT_COMMON) {
                return answer;
            }
            if (method.getName().equals("getStatement")) {
                return statement;
            }
            Object result = call(target, method, args);
            if (result instanceof BigDecimal) {
                return plain((BigDecimal) result);
            }
            if (result instanceof String && method.getName().equals("getString") && isDecfloat(args[0])) {
                BigDecimal value = args[0] instanceof String ? target.getBigDecimal((String) args[0])
                        : target.getBigDecimal((Integer) args[0]);
                return plain(value).toPlainString();
            }
            return result;
        }

        private static BigDecimal plain(BigDecimal value) {
            return value.scale() < 0 ? value.setScale(0) : value;
        }

        private boolean isDecfloat(Object column) throws SQLException {
            if (decfloat == null) {
                ResultSetMetaData meta = target.getMetaData();
                decfloat = new boolean[meta.getColumnCount() + 1];
                for (int i = 1; i < decfloat.length; i++) {
                    decfloat[i] = "DECFLOAT".equals(meta.getColumnTypeName(i));
                }
            }
            int index = column instanceof String ? target.findColumn((String) column) : (Integer) column;
            return index > 0 && index < decfloat.length && decfloat[index];
        }
    }
}
