/*
 * Stand-in for the application server's naming service (JNDI). There is no application server
 * here: jndi.properties names this factory as the initial context factory, and its context answers
 * a lookup of a data source name (jdbc/...) with a data source that opens connections on the
 * program's own database settings (db.url, db.user, db.password of core.properties), as the
 * server's connection pools would. Nothing else is bound.
 */
package namingstandin;

import com.TorraVio.Main.Core;

import java.lang.reflect.Proxy;
import java.sql.DriverManager;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;
import javax.sql.DataSource;

public class StandInContextFactory implements InitialContextFactory {

    @Override
    public Context getInitialContext(Hashtable<?, ?> environment) {
        return (Context) Proxy.newProxyInstance(StandInContextFactory.class.getClassLoader(), new Class<?>[] {Context.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "lookup":
                            String name = String.valueOf(args[0]);
                            if (!name.startsWith("jdbc/")) throw new NameNotFoundException(name);
                            return dataSource();
                        case "close":
                            return null;
                        case "toString":
                            return "naming stand-in";
                        default:
                            throw new OperationNotSupportedException(method.getName());
                    }
                });
    }

    /** A data source whose connections are opened on the program's database settings. */
    private static DataSource dataSource() {
        return (DataSource) Proxy.newProxyInstance(StandInContextFactory.class.getClassLoader(), new Class<?>[] {DataSource.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getConnection")) {
                        Properties p = Core.getInstance().getSettings();
                        return DriverManager.getConnection(p.getProperty("db.url"), p.getProperty("db.user", ""),
                                p.getProperty("db.password", ""));
                    }
                    if (method.getName().equals("toString")) return "data source stand-in";
                    throw new UnsupportedOperationException(method.getName());
                });
    }
}
