/*
 * Prepares account 0400000001 with a withdrawal, an accrued-interest balance and an immobilization
 * date, then sends one balance inquiry 04/9520 through ProcMen asking for five blocks. The answers
 * are read with valores: account descriptions, balances, monthly averages, minimum payments and
 * interest payable.
 */
package com.TorraVio.Base.Vis;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.bloque;
import static com.TorraVio.PruebaCore.cam;
import static com.TorraVio.PruebaCore.cri;
import static com.TorraVio.PruebaCore.enviar;
import static com.TorraVio.PruebaCore.financiero;
import static com.TorraVio.PruebaCore.movimiento;
import static com.TorraVio.PruebaCore.peticion;
import static com.TorraVio.PruebaCore.valores;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.util.Arrays;
import org.junit.Test;

/** The balance inquiry 04/9520 (ConsSaldo.getSaldos) through ProcMen. */
public class ConsSaldoTest {

    @Test
    public void consultaDeSaldosDeUnaCuentaDeAhorros() throws Exception {
        Connect cnt = abrir();
        // 200 withdrawn on the accounting date 2026-12-17; 1.25 of interest accrued; immobilized on 2026-12-07
        assertEquals("0", enviar(cnt, financiero("M1", "9502", "0", "", movimiento("0400000001", "", "200"))).getValor("COD", MensajeXml.RESPUESTA));
        // An open ACC balance row of 1.25, read back as SCAPITALIZACION and INTERESXPAGAR.
        cnt.getConnection().createStatement().executeUpdate("INSERT INTO TTRANSACCIONSALDOS (NUMEROMENSAJE, STRANSACCION, FPARTICION, REVERSO, "
                + "CPERSONA_COMPANIACUENTA, CCUENTA, CSUBSISTEMA, FCONTABLEDESDE, FCONTABLEHASTA, CTIPOSALDOCATEGORIA, CTIPOSALDO, SALDOMONEDACUENTA) "
                + "VALUES ('PROV1', 1, '299912', '0', 2, '0400000001', '04', DATE '2026-12-16', DATE '2999-12-31', 'ACC', 'NOR', 1.25)");
        cnt.getConnection().createStatement().executeUpdate("INSERT INTO TCUENTAFECHASPROCESO (CPERSONA_COMPANIA, CCUENTA, FINMOVILIZACION) "
                + "VALUES (2, '0400000001', DATE '2026-12-07')");
        cnt.doCommit();

        MensajeXml r = enviar(cnt, peticion("CON", "04", "9520", "CAJERO1", "TER01",
                bloque(0, cri("CUENTAALIAS", "0400000001") + cam("CUENTA", "DESSUCURSAL", "DESOFICIAL", "DESPRODUCTO", "DESMONEDA", "DESESTATUSCTA", "NUMERODIASINMOVILIZA"))
                + bloque(1, cam("SCONTABLE", "SDISPONIBLE", "SEFECTIVO", "SINACTIVA", "SCAPITALIZACION"))
                + bloque(2, cam("FPROMEDIO", "PROMEDIOMENSUAL", "PROMEDIOCORTE", "PROMEDIOEFECTIVOMENSUAL", "DESCFPROMEDIO"))
                + bloque(3, cam("PAGOMINIMO", "FCORTE"))
                + bloque(4, cam("INTERESXPAGAR"))));
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "0", r.getValor("COD", MensajeXml.RESPUESTA));
        assertEquals(Arrays.asList("0400000001"), valores(r, 0, "CUENTA"));
        assertEquals(Arrays.asList("MATRIZ"), valores(r, 0, "DESSUCURSAL"));
        assertEquals(Arrays.asList("LUIS GOMEZ"), valores(r, 0, "DESOFICIAL"));
        assertEquals(Arrays.asList("AHORRO PERSONAL"), valores(r, 0, "DESPRODUCTO"));
        assertEquals(Arrays.asList("DOLAR"), valores(r, 0, "DESMONEDA"));
        assertEquals(Arrays.asList("ACTIVA"), valores(r, 0, "DESESTATUSCTA"));
        // 10 days run from the immobilization on 2026-12-07 to 2026-12-17.
        assertEquals(Arrays.asList("10"), valores(r, 0, "NUMERODIASINMOVILIZA"));

        assertEquals(Arrays.asList("300.00"), valores(r, 1, "SCONTABLE"));
        assertEquals(Arrays.asList("300.00"), valores(r, 1, "SDISPONIBLE"));
        assertEquals(Arrays.asList("300.00"), valores(r, 1, "SEFECTIVO"));
        assertEquals(Arrays.asList("0"), valores(r, 1, "SINACTIVA"));
        assertEquals(Arrays.asList("1.25"), valores(r, 1, "SCAPITALIZACION"));

        // one row a month back to June, December first: 16 days at 500 and one at 300
        assertEquals(8, valores(r, 2, "FPROMEDIO").size());
        // The first row is blank, followed by December up to the 17th and then November's closing
        // at the 30th. The blank row and the seven months from December back to June make the 8
        // rows.
        assertEquals(Arrays.asList("", "2026-12-17", "2026-11-30"), valores(r, 2, "FPROMEDIO").subList(0, 3));
        // (16 × 500.00 + 300.00) / 17 = 8300 / 17 = 488.235…, shown as 488.24.
        assertEquals(Arrays.asList("", "488.24", "500.00"), valores(r, 2, "PROMEDIOMENSUAL").subList(0, 3));
        assertEquals("488.24", valores(r, 2, "PROMEDIOCORTE").get(1));
        assertEquals("488.24", valores(r, 2, "PROMEDIOEFECTIVOMENSUAL").get(1));
        assertEquals("DICIEMBRE 2026", valores(r, 2, "DESCFPROMEDIO").get(1));

        // one row per minimum payment with its latest cut-off up to the date (columns without the "a" prefix)
        assertEquals(Arrays.asList("25.00"), valores(r, 3, "PAGOMINIMO"));
        assertEquals(Arrays.asList("2026-11-30"), valores(r, 3, "FCORTE"));
        assertEquals(Arrays.asList("1.25"), valores(r, 4, "INTERESXPAGAR"));
    }
}
