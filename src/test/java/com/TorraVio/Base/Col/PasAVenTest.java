package com.TorraVio.Base.Col;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.bloque;
import static com.TorraVio.PruebaCore.consultar;
import static com.TorraVio.PruebaCore.cri;
import static com.TorraVio.PruebaCore.enviar;
import static com.TorraVio.PruebaCore.peticion;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.util.Arrays;
import org.junit.Test;

/** Moving a loan's capital to its past-due bands (PasAVen, 06/9813) through ProcMen. */
public class PasAVenTest {

    /**
     * Loan 0600000121 on 2026-12-17: the installment 61 days overdue goes to band 3, the one 30 days
     * overdue to band 2, the one not yet due stays current (0); the capital owed does not change.
     * Without the account the request answers 111038.
     */
    @Test
    public void pasaElCapitalASusBandas() throws Exception {
        Connect cnt = abrir();
        MensajeXml r = enviar(cnt, peticion("CON", "06", "9813", "CAJERO1", "TER01", bloque(0, cri("68001", "0600000121"))));
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "0", r.getValor("COD", MensajeXml.RESPUESTA));
        assertEquals(Arrays.asList("1 3 250.00", "2 2 250.00", "3 0 250.00"), consultar(cnt, "SELECT SUBCUENTA || ' ' || CCODIGOPLAZO_VENCIDO"
                + " || ' ' || SALDOMONEDACUENTA FROM TTRANSACCIONSALDOS WHERE CCUENTA = ? AND CTIPOSALDO = 'CAP'"
                + " AND FCONTABLEHASTA = DATE '2999-12-31' ORDER BY SUBCUENTA", "0600000121"));
        assertEquals("111038", enviar(cnt, peticion("CON", "06", "9813", "CAJERO1", "TER01", bloque(0, "")))
                .getValor("COD", MensajeXml.RESPUESTA));
    }
}
