package com.TorraVio.Base.Col;

import static com.TorraVio.PruebaCore.abrir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.TorraVio.Main.Connect;

import java.math.BigDecimal;
import java.util.Hashtable;
import org.junit.Test;

/** The loan rules of a product and currency (MonCol), as SimulacionLiquidacion loads them. */
public class MonColTest {

    @Test
    public void reglasDelProductoDelPrestamo() throws Exception {
        Connect cnt = abrir();
        // product, currency and banking type of the loan 0600000001
        Hashtable p = new Hashtable();
        p.put("CID", "2");
        p.put("CSUBSISTEMA", "06");
        p.put("CGRUPOPRODUCTO", "01");
        p.put("CPRODUCTO", "001");
        p.put("CMONEDA", "usd");
        p.put("CTIPOBANCA", "PER");
        MonCol mc = new MonCol();
        mc.setMonedaColocaciones(p, cnt);
        assertEquals(new BigDecimal("20000.00"), mc.getMontoMaximo());
        assertEquals(Integer.valueOf(1800), mc.getPlazoMaximo());
        assertEquals(new BigDecimal("2.50"), mc.getPorcentajeAcciones());
        assertEquals(Integer.valueOf(100), mc.getMontoAcciones());
        // a null column stays null, a zero stays zero
        assertNull(mc.getNumeroCuotasBallom());
        assertEquals(Integer.valueOf(0), mc.getPeriodosGraciaCapital());
        // a currency without rules reads no row: a fresh holder stays empty
        p.put("CMONEDA", "EUR");
        MonCol sinReglas = new MonCol();
        sinReglas.setMonedaColocaciones(p, cnt);
        assertNull(sinReglas.getMontoMaximo());
        assertNull(sinReglas.getMontoAcciones());
    }
}
