package com.TorraVio.Base.Vis;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import org.junit.Test;

/** 04/9790: dividends and sponsorship shared by balance once the period has ended; not again the same day. */
public class DiviPatroTest {

    private static String pagar(Connect cnt) throws Exception {
        return enviar(cnt, peticion("CON", "04", "9790", "GERENTE1", "TER01", bloque(0,
                "<CAM><NOM>DIVIDENDOS</NOM><VAL>100</VAL></CAM><CAM><NOM>PATROCINIOS</NOM><VAL>50</VAL></CAM>")))
                .getValor("COD", MensajeXml.RESPUESTA);
    }

    @Test
    public void alFinDelPeriodoSeRepartePorSaldo() throws Exception {
        Connect cnt = abrir();
        assertEquals("0", pagar(cnt));
        BigDecimal total = new BigDecimal(consultar(cnt, "SELECT SUM(ACUMULADODIVIDENDO) FROM TCUENTASVISTAPAGODIVIDENDOS").get(0));
        BigDecimal factor = new BigDecimal("100").divide(total, 8, RoundingMode.HALF_UP);
        assertEquals(Arrays.asList("500.00 " + new BigDecimal("500").multiply(factor).setScale(2, RoundingMode.HALF_UP)),
                consultar(cnt, "SELECT ACUMULADODIVIDENDO || ' ' || MONTODIVIDENDO FROM TCUENTASVISTAPAGODIVIDENDOS"
                        + " WHERE CCUENTA = '0400000001' AND FPAGODIVIDENDO = DATE '2026-12-17'"));
        // the closed period keeps the factor and what was paid plus its rounding adjustment adds up to the totals
        assertEquals(Arrays.asList("2026-12-17 100.00 50.00"), consultar(cnt, "SELECT TO_CHAR(FPROCESO, 'yyyy-mm-dd') || ' ' ||"
                + " (MONTODIVIDENDO + AJUSTEDIVIDENDO) || ' ' || (MONTOPATROCINIO + AJUSTEPATROCINIO) FROM TPAGODIVIDENDOSCONTROL"
                + " WHERE FINICIODIVIDENDO = DATE '2025-12-17' AND FACTORDIVIDENDO = ?", factor));
        // the next period has just opened: no second payment today
        assertEquals("120601", pagar(cnt));
    }
}
