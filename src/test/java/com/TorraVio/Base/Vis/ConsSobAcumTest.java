/*
 * Sends the overdraft inquiry 04/9633 for one account and checks each overdraft type's balance,
 * rate and accrued interest block by block, then the totals in block 7.
 */
package com.TorraVio.Base.Vis;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.bloque;
import static com.TorraVio.PruebaCore.cam;
import static com.TorraVio.PruebaCore.cri;
import static com.TorraVio.PruebaCore.enviar;
import static com.TorraVio.PruebaCore.peticion;
import static com.TorraVio.PruebaCore.valores;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;

/** The overdrafts with their rate and accrued interest 04/9633 (ConsSobAcum.getSobAcum) through ProcMen. */
public class ConsSobAcumTest {

    /**
     * Shadows PruebaCore's query helper of the same name. Blocks 3 to 6 ask for the same three
     * fields, one block per overdraft type, and block 7 asks for the totals.
     */
    private static MensajeXml consultar(Connect cnt, String cuenta) throws Exception {
        String tipo = cam("SALDOSOBREGIRO", "TASA", "INTERESACUMULADO");
        return enviar(cnt, peticion("CON", "04", "9633", "CAJERO1", "TER01", bloque(1, cri("CUENTA", cuenta)) + bloque(2, "")
                + bloque(3, tipo) + bloque(4, tipo) + bloque(5, tipo) + bloque(6, tipo) + bloque(7, cam("SALDOSOBREGIRO", "INTERESACUMULADO"))));
    }

    @Test
    public void sobregirosConSuTasaEInteresAcumulado() throws Exception {
        Connect cnt = abrir();
        MensajeXml r = consultar(cnt, "0400000963");
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "0", r.getValor("COD", MensajeXml.RESPUESTA));
        // SCT, SOC and SOI used; the cheque overdraft was paid back and has no row
        assertEquals(Arrays.asList("250.00", "14.00", "5.20"), Arrays.asList(valores(r, 3, "SALDOSOBREGIRO").get(0),
                valores(r, 3, "TASA").get(0), valores(r, 3, "INTERESACUMULADO").get(0)));
        assertEquals(Arrays.asList("120.00", "16.00", "1.10"), Arrays.asList(valores(r, 4, "SALDOSOBREGIRO").get(0),
                valores(r, 4, "TASA").get(0), valores(r, 4, "INTERESACUMULADO").get(0)));
        assertEquals(Arrays.asList("60.00"), valores(r, 5, "SALDOSOBREGIRO"));
        assertEquals(Collections.emptyList(), valores(r, 6, "SALDOSOBREGIRO"));
        // 250.00 + 120.00 + 60.00 gives the 430.00 total.
        assertEquals(Arrays.asList("430.00"), valores(r, 7, "SALDOSOBREGIRO"));
        assertEquals(Arrays.asList("6.70"), valores(r, 7, "INTERESACUMULADO"));
        // no account: the tariff step finds no rate tariff for it
        assertEquals("111010", consultar(cnt, "").getValor("COD", MensajeXml.RESPUESTA));
    }
}
