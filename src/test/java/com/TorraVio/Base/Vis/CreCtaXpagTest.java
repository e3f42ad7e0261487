/*
 * Calls CreCtaXpag.creVisPorPagar directly, with a MensEnc parsed from a 04/9501 request, and
 * checks the payables account opened for the holder of 0400000001. The query joins seven account
 * tables to show the data copied into the new account. A second call returns the same number, and
 * a count shows that no other account in product group 08 was created.
 */
package com.TorraVio.Base.Vis;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.consultar;
import static com.TorraVio.PruebaCore.peticion;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Parser.ParserMensaje;
import java.util.Arrays;
import org.junit.Test;

/** CreCtaXpag.creVisPorPagar: the payables account of the holder of an account, opened once. */
public class CreCtaXpagTest {

    @Test
    public void abreLaCuentaPorPagarDelTitularUnaSolaVez() throws Exception {
        Connect cnt = abrir();
        // Sets security level 2 and segment 1 on the source account before the call. The joined
        // row below then shows them copied as "1 2".
        cnt.getConnection().createStatement().executeUpdate("UPDATE TCUENTA SET NIVELSEGURIDAD = 2, CTIPOSEGMENTO = '1' "
                + "WHERE CCUENTA = '0400000001'");
        // The header comes from a request with an empty body, and the same MensEnc serves both
        // calls.
        MensEnc enc = new MensEnc(ParserMensaje.ParseString(peticion("FIN", "04", "9501", "CAJERO1", "TER01", "")), cnt);
        // The number returned, 0408000001, is the account whose subsystem 04 and product group 08
        // the query below reads back.
        assertEquals("0408000001", new CreCtaXpag().creVisPorPagar(enc, "0400000001", cnt));
        // it copies the holder, officer, banking type, segment and security level of 0400000001
        assertEquals(Arrays.asList("04 08 801 002 NOR MARIA LOPEZ ANALISTA1 PER 1 2 CPR 0"), consultar(cnt,
                "SELECT c.CSUBSISTEMA || ' ' || c.CGRUPOPRODUCTO || ' ' || c.CPRODUCTO || ' ' || c.CESTATUSCUENTA || ' ' "
                + "|| c.CCONDICIONOPERATIVA || ' ' || c.NOMBRECUENTA || ' ' || c.CUSUARIO_OFICIALCUENTA || ' ' || c.CTIPOBANCA || ' ' "
                + "|| c.CTIPOSEGMENTO || ' ' || c.NIVELSEGURIDAD || ' ' || i.CTIPOCUENTA || ' ' || s.SUBCUENTA "
                + "FROM TCUENTA c, TCUENTAID i, TSUBCUENTAID s, TCUENTASVISTA v, TCUENTAALIAS a, TCUENTASVISTAID vi, TCUENTASPERSONAID p "
                + "WHERE c.CCUENTA = '0408000001' AND i.CCUENTA = c.CCUENTA AND s.CCUENTA = c.CCUENTA AND v.CCUENTA = c.CCUENTA "
                + "AND a.CCUENTA = c.CCUENTA AND a.FHASTA = TIMESTAMP '2999-12-31 00:00:00' AND vi.CCUENTA = c.CCUENTA "
                + "AND p.CCUENTA = c.CCUENTA AND p.CPERSONA = 2001"));
        // the second time it finds the account of the holder and creates nothing
        assertEquals("0408000001", new CreCtaXpag().creVisPorPagar(enc, "0400000001", cnt));
        // After both calls, exactly one account of product group 08 is listed in VCUENTASPERSONA.
        assertEquals(Arrays.asList("0408000001"), consultar(cnt, "SELECT CCUENTA FROM VCUENTASPERSONA WHERE CGRUPOPRODUCTO = '08'"));
    }
}
