/*
 * Sends stop-payment order 04/9530 for cheques of account 0400000001 and reads the postings of
 * message 777 from TTRANSACCIONSALDOS. orden puts the debit account and currency in block 0 and
 * the cheque range and person in block 1. On one connection, a reversed range is sent first and
 * then a valid one, so the second check sees only the valid order's rows.
 */
package com.TorraVio.Base.Vis;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;

/** Stop-payment order 04/9530 through ProcMen: one zero-amount posting per cheque, the charge on the last one. */
public class OrdNPagoTest {

    /**
     * Gives one line per posting: document, component type, debit or credit, and amount in the
     * account's currency, in transaction order.
     */
    private static final String FILAS = "SELECT NUMERODOCUMENTO || ' ' || CTIPOCOMPONENTE || ' ' || DEBITOCREDITO || ' ' || VALORMONEDACUENTA"
            + " FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = '777' ORDER BY STRANSACCION";

    private static String campo(String nombre, String valor) {
        return "<CAM><NOM>" + nombre + "</NOM><VAL></VAL><NVA>" + valor + "</NVA></CAM>";
    }

    private static String orden(String desde, String hasta) {
        return peticion("CON", "04", "9530", "CAJERO1", "TER01", bloque(0, campo("CUENTADEBITO", "0400000001")
                + campo("CUENTACREDITO", "") + campo("MONEDACUENTADEBITO", "USD")) + bloque(1, campo("NUMDOCUMENTODESDE", desde)
                + campo("NUMDOCUMENTOHASTA", hasta) + campo("CPERSONA", "2001")));
    }

    @Test
    public void cadaChequeDelRangoQuedaRegistradoYElUltimoLlevaElCargo() throws Exception {
        Connect cnt = abrir();
        // the account's tariff (1) charges 5.00 for a stop-payment order
        cnt.getConnection().createStatement().executeUpdate("UPDATE TTARIFARIOCARGOS SET VALOR = 5.00 WHERE CTARIFARIO = '1' "
                + "AND CTIPOCOMPONENTE = 'CAR' AND CCOMPONENTECODIGO = 30");
        cnt.doCommit();
        // The range 103 down to 101 gets 100000 and writes no postings.
        assertEquals("100000", enviar(cnt, orden("103", "101")).getValor("COD", 3));
        assertEquals(Collections.emptyList(), consultar(cnt, FILAS));

        assertEquals("0", enviar(cnt, orden("101", "103")).getValor("COD", 3));
        // Cheques 101 to 103 each get a zero VIS debit and a CON credit. Cheque 103 also carries
        // the 5.00 VIS debit against a CAR credit, which makes eight rows.
        assertEquals(Arrays.asList("101 VIS D 0", "101 CON C 0", "102 VIS D 0", "102 CON C 0", "103 VIS D 0", "103 CON C 0",
                "103 VIS D 5.00", "103 CAR C 5.00"), consultar(cnt, FILAS));
        // the account's balance chain goes on through every cheque; the charge (the account's tariff) is debited
        assertEquals(Arrays.asList("495.00 7"), consultar(cnt, "SELECT TO_CHAR(SALDOMONEDACUENTA) || ' ' || STRANSACCION FROM "
                + "TTRANSACCIONSALDOS WHERE CCUENTA = '0400000001' AND FCONTABLEHASTA = DATE '2999-12-31'"));
    }
}
