/*
 * Posts financial transaction 9530 on investment 0700000001, with subsystem 04 rewritten to 07 in
 * the request. The first posting of 1000 is expected to set the current balance. Once the
 * account's status is set to 003, a second posting is expected to be refused with 141018 and leave
 * the balance at 1000.
 */
package com.TorraVio.Base.Inversiones;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

/** Investment 07/9530 through ProcMen: its debit side must be a current investment account (141018). */
public class CtaInverTest {

    /**
     * The account's balance row still open to 2999-12-31; the test wraps it in TO_CHAR to compare
     * it as text.
     */
    private static final String SALDO = "SELECT SALDOMONEDACUENTA FROM TTRANSACCIONSALDOS WHERE CCUENTA = '0700000001' "
            + "AND FCONTABLEHASTA = DATE '2999-12-31'";

    private static MensajeXml inversion(Connect cnt, String msg, String valor) throws Exception {
        return enviar(cnt, financiero(msg, "9530", "0", "", movimiento("0700000001", "", valor)).replace("<SUB>04</SUB>", "<SUB>07</SUB>"));
    }

    @Test
    public void soloUnaInversionVigenteSeDebita() throws Exception {
        Connect cnt = abrir();
        assertEquals("0", inversion(cnt, "M1", "1000").getValor("COD", 3));
        assertEquals(Arrays.asList("1000"), consultar(cnt, "SELECT TO_CHAR(SALDOMONEDACUENTA) FROM (" + SALDO + ")"));

        // Written straight to the table and committed so the request that follows reads the new
        // status.
        cnt.getConnection().createStatement().executeUpdate("UPDATE TCUENTA SET CESTATUSCUENTA = '003' WHERE CCUENTA = '0700000001'");
        cnt.doCommit();
        MensajeXml r = inversion(cnt, "M2", "200");
        assertEquals("141018", r.getValor("COD", 3));
        assertEquals("LA CUENTA DE INVERSION NO ESTA VIGENTE", r.getValor("DSC", 3));
        assertEquals(Arrays.asList("1000"), consultar(cnt, "SELECT TO_CHAR(SALDOMONEDACUENTA) FROM (" + SALDO + ")"));
    }
}
