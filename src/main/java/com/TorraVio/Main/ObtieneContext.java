package com.TorraVio.Main;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * The application server's naming service (JNDI), where its data sources are bound; the provider is
 * named by jndi.properties on the classpath.
 */
public class ObtieneContext {

    /** The initial context of the naming service of server number servidor (1: this one). */
    public Context getInitialContext(int servidor) throws NamingException {
        return new InitialContext();
    }
}
