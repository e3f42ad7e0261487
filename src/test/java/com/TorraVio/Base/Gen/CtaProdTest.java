/*
 * Checks that CtaProd.getCuentaProducto hands out account numbers in sequence from the shipped
 * ranges. Keys come from claves and each test opens its own Connect through abrir. Savings numbers
 * come without a check digit and branch-range numbers with one. A product with no range fails with
 * a FitException. The last test gives two JDBC connections, each in its own open transaction, the
 * same product and expects distinct numbers.
 */
package com.TorraVio.Base.Gen;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.consultar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Hashtable;
import org.junit.Test;

/** CtaProd.getCuentaProducto: the next account number of a product, from the shipped ranges. */
public class CtaProdTest {

    /**
     * Builds the lookup keys with company fixed at "2" and branch at "1". Hashtable rejects null
     * values, so a null segmento leaves CTIPOSEGMENTO out of the table instead of throwing.
     */
    private static Hashtable claves(String sub, String grupo, String prod, String banca, String segmento) {
        Hashtable h = new Hashtable();
        h.put("CPERSONA_COMPANIA", "2");
        h.put("CSUBSISTEMA", sub);
        h.put("CGRUPOPRODUCTO", grupo);
        h.put("CPRODUCTO", prod);
        h.put("CTIPOBANCA", banca);
        if (segmento != null) h.put("CTIPOSEGMENTO", segmento);
        h.put("CSUCURSAL", "1");
        return h;
    }

    @Test
    public void numeraLasCuentasDesdeElRangoDelProducto() throws Exception {
        Connect cnt = abrir();
        Hashtable ahorros = claves("04", "01", "001", "PER", null);
        // the range of personal savings seeds a counter that then hands out the following numbers
        assertEquals("0400000100", CtaProd.getCuentaProducto(ahorros, cnt.getConnection()));
        // The stored counter holds the next number to hand out, one past the last returned. The
        // row read has a null CSUCURSAL even though the keys carry branch "1", so this savings
        // counter is not kept per branch.
        assertEquals("0400000101", CtaProd.getCuentaProducto(ahorros, cnt.getConnection()));
        assertEquals(Arrays.asList("0400000102"), consultar(cnt, "SELECT CONSECUTIVOCUENTA FROM TPRODUCTOESTRUCTURACUENTA "
                + "WHERE CSUBSISTEMA = '04' AND CTIPOBANCA = 'PER' AND CSUCURSAL IS NULL"));
    }

    @Test
    public void digitoVerificadorYProductoSinRango() throws Exception {
        Connect cnt = abrir();
        Hashtable plazo = claves("05", "01", "509", "1", "1");
        // branch range with a modulo-11 check digit: 0500000500 weighs 4646, 4646 mod 11 = 4, digit 7
        assertEquals("05000005007", CtaProd.getCuentaProducto(plazo, cnt.getConnection()));
        // its counter keeps the digit: 0500000501 weighs 4648, mod 11 = 6, digit 5
        assertEquals("05000005015", CtaProd.getCuentaProducto(plazo, cnt.getConnection()));
        // Group 02 of savings has no range. fail() throws an AssertionError, which this catch of
        // FitException does not swallow, so a call that returns normally still fails the test.
        try {
            CtaProd.getCuentaProducto(claves("04", "02", "001", "PER", null), cnt.getConnection());
            fail();
        } catch (FitException e) {
            assertEquals(120137, e.getErrorCode());
        }
    }

    /** Two connections numbering the same product at once: the second waits for the first and gets the next number. */
    @Test
    public void dosConexionesNoRecibenElMismoNumero() throws Exception {
        // The nanoTime suffix makes the URL unique to this run, so both connections reach one
        // database that no other test touches.
        String url = "jdbc:oracle:thin:@mem:ctaprod" + System.nanoTime();
        Connection primera = DriverManager.getConnection(url);
        Connection segunda = DriverManager.getConnection(url);
        // With autocommit off, each call's change to the counter stays inside an open transaction
        // until commit.
        primera.setAutoCommit(false);
        segunda.setAutoCommit(false);
        Hashtable ahorros = claves("04", "01", "001", "PER", null);
        assertEquals("0400000100", CtaProd.getCuentaProducto(ahorros, primera));
        primera.commit();
        // The first connection takes 0400000101 and leaves its transaction open while the second
        // connection asks.
        assertEquals("0400000101", CtaProd.getCuentaProducto(ahorros, primera));
        // A one-element array lets the lambda hand its result back. An exception is stored as
        // text, so the assertion reports it instead of the thread ending silently.
        String[] otra = new String[1];
        Thread hilo = new Thread(() -> {
            try {
                otra[0] = CtaProd.getCuentaProducto(ahorros, segunda);
                segunda.commit();
            } catch (Exception e) {
                otra[0] = e.toString();
            }
        });
        hilo.start();
        // The pause gives the thread time to block on the first connection's open transaction
        // before that transaction commits. Reading before the commit would give 0400000101 a
        // second time.
        Thread.sleep(500);
        primera.commit();
        // join makes the thread's write to otra[0] visible here before it is checked.
        hilo.join();
        assertEquals("0400000102", otra[0]);
    }
}
