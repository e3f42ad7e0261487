package com.TorraVio.Base.Gen;

import static com.TorraVio.PruebaCore.abrir;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;

import java.util.Hashtable;
import org.junit.Test;

/** The settlement components of a loan product (ProdLiq) on the shipped product 06/01/001. */
public class ProdLiqTest {

    @Test
    public void componentesDeLiquidacionDelProducto() throws Exception {
        Connect cnt = abrir();
        Hashtable p = new Hashtable();
        p.put("CID", "2");
        p.put("CSUBSISTEMA", "06");
        p.put("CGRUPOPRODUCTO", "01");
        p.put("CPRODUCTO", "001");
        ProdLiq[] liq = new ProdLiq().retornaProductoLiquidacion(p, cnt);
        StringBuilder sb = new StringBuilder();
        for (ProdLiq l : liq) sb.append(l.getCtipoComponente()).append(l.getCcomponenteCodigo()).append(l.getDistribuyecuota()).append(' ');
        // commission 33 spread over the installments, insurance 1 charged in each
        assertEquals("COM331 SEG10 ", sb.toString());
        // a product with no settlement components
        assertEquals(0, new ProdLiq().retornaProductoLiquidacion(Integer.valueOf(2), "04", "01", "001", cnt).size());
    }
}
