/*
 * Tests the write-off of a fixed asset with a CON request for subsystem 08, transaction 9750,
 * against the database opened by abrir. A rejected request comes first, then a valid one. The test
 * checks the balance postings made under the message number, the asset's current net value and the
 * account's new status and reason.
 */
package com.TorraVio.Base.ActFijo;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import java.util.Arrays;
import org.junit.Test;

/** Write-off of a fixed asset through ProcMen (08/9750): depreciation cleared, net value written off, status changed. */
public class BajaActFijTest {

    /**
     * Block 0 carries criterion 78002 with the account. Block 1 carries field 78003 with 004 and
     * field 78018 with the motivo. Swapping <MSG>777</MSG> for B1 lets the queries find this
     * request's postings, and the result is the COD of the response section.
     */
    private static String baja(Connect cnt, String motivo) throws Exception {
        return enviar(cnt, peticion("CON", "08", "9750", "OPERADOR1", "TER01", bloque(0, cri("78002", "0800000001"))
                + bloque(1, "<CAM><NOM>78003</NOM><VAL>004</VAL><NVA></NVA></CAM><CAM><NOM>78018</NOM><VAL>" + motivo
                + "</VAL><NVA></NVA></CAM>")).replace("<MSG>777</MSG>", "<MSG>B1</MSG>")).getValor("COD", 3);
    }

    @Test
    public void bajaContabilizaDepreciacionYValorNetoYCambiaElEstatus() throws Exception {
        Connect cnt = abrir();
        // A motivo of "X" is rejected with 999999, and nothing is posted under B1.
        assertEquals("999999", baja(cnt, "X"));
        assertEquals(Arrays.asList("0"), consultar(cnt, "SELECT COUNT(*) FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = 'B1'"));

        assertEquals("0", baja(cnt, "12"));
        // There are two transactions, each a debit and credit pair of equal amounts (7000 and
        // 5000). DEBITOCREDITO DESC puts D before C within each transaction.
        assertEquals(Arrays.asList("9751 ACF2 D 7000", "9751 ACF1 C 7000", "9752 CON1 D 5000", "9752 ACF1 C 5000"), consultar(cnt,
                "SELECT CTRANSACCION || ' ' || CTIPOCOMPONENTE || CCOMPONENTECODIGO || ' ' || DEBITOCREDITO || ' ' || TO_CHAR(VALORMONEDACUENTA, 'FM99990') "
                + "FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = 'B1' ORDER BY CTRANSACCION, DEBITOCREDITO DESC"));
        // The net value read back equals the 5000 posted in transaction 9752.
        assertEquals(Arrays.asList("2026-12-17 5000"), consultar(cnt, "SELECT TO_CHAR(FBAJA, 'yyyy-mm-dd') || ' ' || TO_CHAR(VALORNETO, 'FM99990') "
                + "FROM TACTIVOSFIJOS WHERE CCUENTA = '0800000001' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
        // Status 004 and reason 12 are the values sent in fields 78003 and 78018.
        assertEquals(Arrays.asList("004 12"), consultar(cnt, "SELECT CESTATUSCUENTA || ' ' || CMOTIVOESTATUSCUENTA FROM TCUENTA "
                + "WHERE CCUENTA = '0800000001' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
    }
}
