package com.TorraVio.Base.Vis;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.consultar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/**
 * ZonaRuta.divideCheques, the daily batch step that splits the held cheque deposits of the day by
 * the release tiers of their clearing zone, on the shipped opening cheque of account 0400000020.
 */
public class ZonaRutaTest {

    private static List<String> cheques(Connect cnt) throws Exception {
        return consultar(cnt, "SELECT STRANSACCION || ' ' || FPARTICION || ' ' || VALORMONEDACUENTA || ' ' || VALORMONEDAOFICIAL || ' ' "
                + "|| TO_CHAR(FCONTABLEHASTA, 'yyyy-mm-dd') || ' ' || CIERREDIACONTABLE || ' ' || CTIPORETENCION || ' ' || NUMERODOCUMENTO "
                + "FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = 'APERTURA20' ORDER BY STRANSACCION");
    }

    @Test
    public void divideElChequeDeUnaCuentaNueva() throws Exception {
        Connect cnt = abrir();
        new ZonaRuta().divideCheques(Integer.valueOf(2), "2026-12-17", "2026-12-18", "2026-12-16", cnt);
        // the account opened today is new (exception 01): 1000.00 after one clearing day (2026-12-18
        // does not clear), the other 500.00 after two, in a copy of the row
        List<String> divididos = Arrays.asList("1 299912 1000 1000 2026-12-21 1 LOC 000457",
                "2 202612 500 500 2026-12-22 1 LOC 000457");
        assertEquals(divididos, cheques(cnt));
        // a second run leaves the split rows alone
        new ZonaRuta().divideCheques(Integer.valueOf(2), "2026-12-17", "2026-12-18", "2026-12-16", cnt);
        assertEquals(divididos, cheques(cnt));
    }

    @Test
    public void chequeDisponibleOSinTramosSuficientes() throws Exception {
        Connect cnt = abrir();
        cnt.getConnection().createStatement().executeUpdate("UPDATE TTRANSACCIONSALDOS SET VALORMONEDACUENTA = 7000, "
                + "CTIPOCHEQUEDEPOSITADO = '02' WHERE NUMEROMENSAJE = 'APERTURA20'");
        // a certified cheque is available at once: not split
        new ZonaRuta().divideCheques(Integer.valueOf(2), "2026-12-17", "2026-12-18", "2026-12-16", cnt);
        assertEquals(Arrays.asList("1 299912 7000 1500.00 2999-12-31  LOC 000457"), cheques(cnt));
        // a local cheque of 7000.00 does not fit in the 6000.00 of the new-account tiers
        cnt.getConnection().createStatement().executeUpdate("UPDATE TTRANSACCIONSALDOS SET CTIPOCHEQUEDEPOSITADO = '01' "
                + "WHERE NUMEROMENSAJE = 'APERTURA20'");
        try {
            new ZonaRuta().divideCheques(Integer.valueOf(2), "2026-12-17", "2026-12-18", "2026-12-16", cnt);
            fail();
        } catch (FitException e) {
            assertEquals(76554, e.getErrorCode());
        }
    }
}
