/*
 * Exercises person inquiry 01/9620. Block 1 answers a person's data and block 2 that person's
 * savings accounts with their balances. The test first changes balances: a withdrawal through a
 * financial message, then a BLQ balance row inserted by hand and committed. The block 2 figures
 * depend on both steps. It also covers a person with no data and a request without the person
 * criterion.
 */
package com.TorraVio.Base.Per;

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
import java.util.Collections;
import org.junit.Test;

/** The person and savings-account inquiry 01/9620 (ConMultisoft.getPersona) through ProcMen. */
public class ConMultisoftTest {

    /**
     * The account fields asked for in block 2. Both the full request and the request without a
     * criterion use them.
     */
    private static final String CUENTAS = cam("CCUENTA", "DESCRIPCION", "FECHA_APERTURA", "SCONTABLE", "SDISPONIBLE", "SRETENIDO", "SBLOQUEADO", "SPIGNORADO");

    /**
     * Only block 1 carries the person criterion 192006. Block 2 just names the account fields, so
     * the accounts follow the person given in block 1.
     */
    private static MensajeXml consulta(Connect cnt, String persona) throws Exception {
        return enviar(cnt, peticion("CON", "01", "9620", "CAJERO1", "TER01",
                bloque(1, cri("192006", persona) + cam("TYPEDOCUMENT", "DOCUMENTID", "NOMBRE", "DIRECCION", "FECHANACIMIENTO", "TELEFONO"))
                + bloque(2, CUENTAS)));
    }

    @Test
    public void personaConSusCuentasDeAhorrosYSaldos() throws Exception {
        Connect cnt = abrir();
        // 200 withdrawn from 0400000001; 50.00 of 0400000002 blocked
        assertEquals("0", enviar(cnt, financiero("M1", "9502", "0", "", movimiento("0400000001", "", "200"))).getValor("COD", MensajeXml.RESPUESTA));
        // The row stays open until 2999-12-31, so it counts as a current blocked balance of 50.00
        // on 0400000002.
        cnt.getConnection().createStatement().executeUpdate("INSERT INTO TTRANSACCIONSALDOS (NUMEROMENSAJE, STRANSACCION, FPARTICION, REVERSO, "
                + "CPERSONA_COMPANIACUENTA, CCUENTA, CSUBSISTEMA, FCONTABLEDESDE, FCONTABLEHASTA, CTIPOSALDOCATEGORIA, CTIPOSALDO, SALDOMONEDACUENTA) "
                + "VALUES ('BLQ1', 1, '299912', '0', 2, '0400000002', '04', DATE '2026-12-10', DATE '2999-12-31', 'SAL', 'BLQ', 50.00)");
        cnt.doCommit();

        MensajeXml r = consulta(cnt, "2001");
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "0", r.getValor("COD", MensajeXml.RESPUESTA));
        assertEquals(Arrays.asList("CED"), valores(r, 1, "TYPEDOCUMENT"));
        assertEquals(Arrays.asList("MARIA LOPEZ"), valores(r, 1, "NOMBRE"));
        assertEquals(Arrays.asList("CALLE LAS FLORES 120"), valores(r, 1, "DIRECCION"));
        // Only the date part, the first ten characters, is compared.
        assertEquals("1985-04-12", valores(r, 1, "FECHANACIMIENTO").get(0).substring(0, 10));
        // the savings accounts only (not her loan), each with the balances of its own row
        assertEquals(Arrays.asList("0400000001", "0400000002"), valores(r, 2, "CCUENTA"));
        assertEquals(Arrays.asList("AHORRO PERSONAL", "AHORRO PERSONAL"), valores(r, 2, "DESCRIPCION"));
        assertEquals("2026-06-01", valores(r, 2, "FECHA_APERTURA").get(0).substring(0, 10));
        assertEquals(Arrays.asList("300.00", "150.00"), valores(r, 2, "SCONTABLE"));
        // Available is accounting less blocked. On the second account that is 150.00 - 50.00 =
        // 100.00. The first account has nothing blocked, so both its figures are 300.00.
        assertEquals(Arrays.asList("300.00", "100.00"), valores(r, 2, "SDISPONIBLE"));
        assertEquals(Arrays.asList("0", "50.00"), valores(r, 2, "SBLOQUEADO"));
        assertEquals(Arrays.asList("0", "0"), valores(r, 2, "SPIGNORADO"));

        // a person with no data: COD 0 and no fields
        r = consulta(cnt, "2002");
        assertEquals("0", r.getValor("COD", MensajeXml.RESPUESTA));
        assertEquals(Collections.emptyList(), valores(r, 1, "NOMBRE"));
        assertEquals(Collections.emptyList(), valores(r, 2, "CCUENTA"));
        // no person criterion: the query cannot bind it and the request fails
        r = enviar(cnt, peticion("CON", "01", "9620", "CAJERO1", "TER01", bloque(2, CUENTAS)));
        assertEquals("999999", r.getValor("COD", MensajeXml.RESPUESTA));
    }
}
