package com.TorraVio.Base.Gen;

import static com.TorraVio.PruebaCore.abrir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

/** The rate tariff library (TarTasa) on the shipped savings tariff 1 and loan tariff 2. */
public class TarTasaTest {

    private Connect cnt;

    @Before
    public void setUp() throws Exception {
        cnt = abrir();
    }

    /** The keys getTarifarioTasa reads, for savings tariff 1 (balance NOR, own funds). */
    private static Hashtable ahorros(String plazo, String monto) {
        Hashtable p = new Hashtable();
        p.put("CPERSONA_COMPANIA", "2");
        p.put("CTARIFARIO", "1");
        p.put("CTIPOSALDO", "NOR");
        p.put("CORIGENFONDOS", "PRO");
        p.put("CMONEDA", "USD");
        p.put("PLAZO", plazo);
        p.put("MONTO", monto);
        return p;
    }

    @Test
    public void laFilaDelTarifarioSeEligePorMontoYPlazo() throws Exception {
        TarTasa tts = new TarTasa();
        // below 1000.00 the margin alone
        TarTasa fila = (TarTasa) tts.getTarifarioTasa(ahorros("30", "500"), cnt).get(0);
        assertEquals(0, new BigDecimal("1.5").compareTo(tts.getTasaVista(fila, cnt)));
        // from 1000.00 the reference rate PAS (3) plus the margin, on 365/360
        fila = (TarTasa) tts.getTarifarioTasa(ahorros("30", "5000"), cnt).get(0);
        assertEquals(0, new BigDecimal("3.5").compareTo(tts.getTasaVista(fila, cnt)));
        assertEquals(Integer.valueOf(360), fila.getDiasanio());
        // a term outside every row is no tariff
        try {
            tts.getTarifarioTasa(ahorros("100000", "5000"), cnt);
            fail();
        } catch (FitException e) {
            assertEquals(111010, e.getErrorCode());
        }
    }

    @Test
    public void interesesDeUnPeriodo() throws Exception {
        TarTasa tts = new TarTasa();
        Vector v = tts.getTarifarioTasa(ahorros("30", "5000"), cnt);
        BigDecimal monto = new BigDecimal("5000");
        // 5000 x 3.5% x 16 days / 360, rounded up to 6 places
        assertEquals(new BigDecimal("7.777778"), tts.getMontoTarifarioTasa(monto, v, "2026-12-01", "2026-12-17", cnt));
        // no provision yet: one day
        assertEquals(new BigDecimal("0.486112"), tts.getMontoTarifarioTasa(monto, v, "", "2026-12-17", cnt));
        // one day's provision rounded to the 2 decimals of USD
        assertEquals(new BigDecimal("0.49"), tts.getMontoTarifarioTasa("USD", monto, v, cnt));
        // a rate given by the caller replaces the tariff's
        assertEquals(new BigDecimal("1.000000"), tts.getMontoTarifarioTasa(monto, new BigDecimal("7.2"), v, cnt));
        assertEquals(new BigDecimal("7.2"), tts.getTasa());
    }

    @Test
    public void baseDeCalculoDeLaCuentaODelProducto() throws Exception {
        TarTasa tts = new TarTasa();
        // savings account 0400000001: its product's rate tariff 1
        Hashtable p = ahorros("30", "500");
        p.remove("CTARIFARIO");
        assertEquals(Integer.valueOf(360), tts.getCBaseCalculo("NOR", new Cuenta(2, "0400000001", cnt), p, cnt));
        // the loan product 06/01/001 with no account: its rate tariff 2 on 30/360
        assertEquals("30/360", tts.obtenerBaseCalculo(2, "06", "01", "001", 180, 1200.0, "USD", "PER", "1", "1", "003", "", "2001", "PC", cnt));
    }

    @Test
    public void tasaDeMoraDelPrestamo() throws Exception {
        // loan 0600000001 (1200.00 for 180 days): the penalty row, 150% of ACT (9), not the normal 12
        BigDecimal tasa = new TarTasa().getTasaMora(new Cuenta(2, "0600000001", cnt), cnt);
        assertEquals(0, new BigDecimal("13.5").compareTo(tasa));
    }
}
