/*
 * Drives DividendoDat directly. It inserts a control period ending 2026-12-17, then checks that
 * asking on that day finishes nothing. Asking on 2026-12-18 stamps the period processed and opens
 * the next one, and only after that does buscaDividendoControlProceso find a process for that
 * date.
 */
package com.TorraVio.Base.Vis;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.TorraVio.Main.Connect;
import java.util.Arrays;
import org.junit.Test;

/** The yearly dividend periods: once the open one has ended, it is stamped processed and the next one opens. */
public class DividendoDatTest {

    @Test
    public void alTerminarElPeriodoSeAbreElSiguiente() throws Exception {
        Connect cnt = abrir();
        DividendoDat d = new DividendoDat();
        d.insertarDividendoControl(2, "2025-12-18", "2026-12-17", "", cnt);
        assertFalse(d.buscaDividendoControlFinaliza(2, "2026-12-17", cnt));
        assertFalse(d.buscaDividendoControlProceso("2026-12-18", cnt));

        // The call stamps the period 2025-12-18 to 2026-12-17 with FPROCESO 2026-12-18 and adds
        // the row 2026-12-18 to 2027-12-17. The row starting 2025-12-17 stays without a process
        // date.
        assertTrue(d.buscaDividendoControlFinaliza(2, "2026-12-18", cnt));
        assertEquals(Arrays.asList("2025-12-17 2026-12-16 ", "2025-12-18 2026-12-17 2026-12-18", "2026-12-18 2027-12-17 "), consultar(cnt,
                "SELECT TO_CHAR(FINICIODIVIDENDO, 'yyyy-mm-dd') || ' ' || TO_CHAR(FFINALIZADIVIDENDO, 'yyyy-mm-dd') || ' ' ||"
                + " TO_CHAR(FPROCESO, 'yyyy-mm-dd') FROM TPAGODIVIDENDOSCONTROL ORDER BY 1"));
        assertTrue(d.buscaDividendoControlProceso("2026-12-18", cnt));
    }
}
