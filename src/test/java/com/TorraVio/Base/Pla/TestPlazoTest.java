/*
 * Runs TestPlazo.main end to end against an in-memory database. It writes a temporary
 * core.properties, points the system property at it, and nulls Core's static instance by
 * reflection both before and after the run. This keeps an instance built earlier in the JVM from
 * being used, and keeps this configuration out of later tests. The balances are then read over a
 * new connection to the same URL, so the assertions only see postings that main committed. The
 * finally block removes the property, the instance and the file even when an assertion fails.
 */
package com.TorraVio.Base.Pla;

import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.Core;
import com.TorraVio.PruebaCore;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.sql.DriverManager;
import org.junit.Test;

/**
 * TestPlazo's main on the shipped data (an in-memory database in place of core.properties' file):
 * the matured deposit 055090030661 is paid, its provision rounded (1.333328 to 1.33) and committed.
 */
public class TestPlazoTest {

    @Test
    public void pagaElPlazoVencido() throws Exception {
        File props = File.createTempFile("core", ".properties");
        try (FileWriter w = new FileWriter(props)) {
            w.write("db.url=jdbc:oracle:thin:@mem:testplazo\nredondea.provision=true\nmoneda.oficial=USD\n");
        }
        // The field is private, so setAccessible is needed before it can be set to null.
        Field instancia = Core.class.getDeclaredField("instance");
        instancia.setAccessible(true);
        System.setProperty("core.properties", props.getPath());
        instancia.set(null, null);
        try {
            TestPlazo.main(new String[0]);
            // A separate connection sees only committed data, so this read also checks that main
            // committed.
            Connect cnt = new Connect(DriverManager.getConnection("jdbc:oracle:thin:@mem:testplazo"));
            String saldo = "SELECT SALDOMONEDACUENTA FROM TTRANSACCIONSALDOS WHERE CCUENTA = ? AND CTIPOCOMPONENTE = ? "
                    + "AND CCOMPONENTECODIGO = ? AND FCONTABLEHASTA = DATE '2999-12-31'";
            // Both the capital (1) and the interest (2) components of the matured deposit must be
            // zero.
            assertEquals(0, new java.math.BigDecimal(PruebaCore.consultar(cnt, saldo, "055090030661", "PLA", 1).get(0)).signum());
            assertEquals(0, new java.math.BigDecimal(PruebaCore.consultar(cnt, saldo, "055090030661", "PLA", 2).get(0)).signum());
            // 150.00 + 1.33 interest + 1000.00 capital.
            assertEquals(0, new java.math.BigDecimal("1151.33").compareTo(new java.math.BigDecimal(
                    PruebaCore.consultar(cnt, saldo, "0400000002", "VIS", 1).get(0))));
        } finally {
            // The property is cleared before the instance is nulled, so a later Core cannot pick
            // up the deleted file.
            System.clearProperty("core.properties");
            instancia.set(null, null);
            props.delete();
        }
    }
}
