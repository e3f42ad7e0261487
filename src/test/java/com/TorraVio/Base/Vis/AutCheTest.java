/*
 * Sends cheque requests to ProcMen with PruebaCore's peticion and bloque, reads the response code
 * from COD at position 3, and checks the rows written to TCUENTACHEQUES and TTRANSACCIONSALDOS.
 * Authorization requests carry each field with its previous and new value. Returned-cheque
 * requests carry only new values, spread over three blocks. Each test opens its own connection,
 * and the returned-cheque tests compare movements through the shared MOVIMIENTOS query.
 */
package com.TorraVio.Base.Vis;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import java.util.Arrays;
import org.junit.Test;

/** Cheque authorization 04/9670 and returned cheques 04/9671-9672 through ProcMen. */
public class AutCheTest {

    /**
     * Each row is flattened to one space-separated string of sequence, component type, component
     * code, side, amount and document, only for message number 777, in STRANSACCION order. Tests
     * compare whole lists of these strings.
     */
    private static final String MOVIMIENTOS = "SELECT SCOMPONENTE || ' ' || CTIPOCOMPONENTE || ' ' || CCOMPONENTECODIGO || ' ' || DEBITOCREDITO"
            + " || ' ' || TO_CHAR(VALORMONEDACUENTA) || ' ' || NUMERODOCUMENTO FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = '777' ORDER BY STRANSACCION";

    /**
     * Fills VAL with the previous value and NVA with the new one, which lets a single field state
     * a status change such as PAG to DUP.
     */
    private static String campo(String nombre, String anterior, String nuevo) {
        return "<CAM><NOM>" + nombre + "</NOM><VAL>" + anterior + "</VAL><NVA>" + nuevo + "</NVA></CAM>";
    }

    /** Authorization of cheque numero of 0400000001 by role 1: its status goes from PAG to DUP. */
    private static String autorizacion(String numero) {
        // Block 0 holds the role, account, cheque number and the status change, and lists 967005
        // to 967014 through cam. The replace puts a ROL element of 1 just ahead of CID in the
        // request.
        return peticion("MAN", "04", "9670", "CAJERO1", "TER01", bloque(0, campo("967001", "2", "2")
                + campo("967002", "0400000001", "0400000001") + campo("967003", numero, numero) + campo("967004", "PAG", "DUP")
                + cam("967005", "967006", "967007", "967008", "967009", "967010", "967011", "967012", "967013", "967014")))
                .replace("<CID>", "<ROL>1</ROL><CID>");
    }

    private static String devuelto(String trn, String cuenta, String cheque, String valor) {
        // The same account is both the debit and the credit account. An empty valor is sent as is,
        // and the 9671 test's rows then carry amount 0.
        return peticion("CON", "04", trn, "CAJERO1", "TER01", bloque(0, campo("CUENTADEBITO", "", cuenta)
                + campo("CUENTACREDITO", "", cuenta) + campo("MONEDACUENTADEBITO", "", "USD")) + bloque(1, campo("NUMDOCUMENTO", "", cheque)
                + campo("CPERSONA", "", "2001")) + bloque(2, campo("VALOR", "", valor)));
    }

    @Test
    public void unChequePagadoQuedaAutorizadoConLosDatosDeLaTransaccion() throws Exception {
        Connect cnt = abrir();
        assertEquals("0", enviar(cnt, autorizacion("11")).getValor("COD", 3));
        // The current row, with FHASTA 2999-12-31, must hold DUP after PAG, the transaction's
        // accounting date, branch, office, terminal, user, code and version, and a non-null
        // FTRANSACCION.
        assertEquals(Arrays.asList("DUP PAG 0 2026-12-17 1 1 TER01 CAJERO1 9670 01 2026-12-08 true"), consultar(cnt,
                "SELECT CESTATUSCHEQUE || ' ' || CESTATUSCHEQUE_ANTERIOR || ' ' || VALORCHEQUE || ' ' || TO_CHAR(FCONTABLE, 'yyyy-mm-dd') || ' ' || CSUCURSAL"
                + " || ' ' || COFICINA || ' ' || CTERMINAL || ' ' || CUSUARIO || ' ' || CTRANSACCION || ' ' || VERSIONTRANSACCION || ' ' || TO_CHAR(FCHEQUE, 'yyyy-mm-dd')"
                + " || ' ' || CASE WHEN FTRANSACCION IS NOT NULL THEN 'true' END FROM TCUENTACHEQUES WHERE CCUENTA = '0400000001'"
                + " AND NUMEROCHEQUE = 11 AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
        // the paid row is kept as history
        assertEquals(Arrays.asList("PAG"), consultar(cnt, "SELECT CESTATUSCHEQUE FROM TCUENTACHEQUES WHERE CCUENTA = '0400000001'"
                + " AND NUMEROCHEQUE = 11 AND FHASTA < TIMESTAMP '2999-12-31 00:00:00'"));
    }

    @Test
    public void soloSeAutorizanChequesPagadosDeUnaChequeraDeLaCuenta() throws Exception {
        Connect cnt = abrir();
        // Each cheque gets its own rejection code: 90 gets 100110, 12 gets 100103, 13 gets 100107
        // and 14 gets 100184.
        assertEquals("100110", enviar(cnt, autorizacion("90")).getValor("COD", 3));
        assertEquals("100103", enviar(cnt, autorizacion("12")).getValor("COD", 3));
        assertEquals("100107", enviar(cnt, autorizacion("13")).getValor("COD", 3));
        assertEquals("100184", enviar(cnt, autorizacion("14")).getValor("COD", 3));
        // Cheques 12, 13 and 14 keep ONP, CER and PRO, so a rejected authorization changes no
        // status.
        assertEquals(Arrays.asList("ONP", "CER", "PRO"), consultar(cnt, "SELECT CESTATUSCHEQUE FROM TCUENTACHEQUES WHERE CCUENTA = "
                + "'0400000001' AND NUMEROCHEQUE IN (12, 13, 14) AND FHASTA = TIMESTAMP '2999-12-31 00:00:00' ORDER BY NUMEROCHEQUE"));
    }

    @Test
    public void unChequeDevueltoPorFormaSeRegistraSegunLasDevolucionesDeLaCuenta() throws Exception {
        Connect cnt = abrir();
        // two earlier returns, under the maximum of 3
        assertEquals("0", enviar(cnt, devuelto("9671", "0400000001", "31", "")).getValor("COD", 3));
        // The return writes two pairs of rows: sequence 1 is a VIS debit against a CON credit, and
        // sequence 2 is a VIS debit against CHD code 2. Both carry amount 0 and document 31.
        assertEquals(Arrays.asList("1 VIS 1 D 0 31", "1 CON 1 C 0 31", "2 VIS 1 D 0 31", "2 CHD 2 C 0 31"), consultar(cnt, MOVIMIENTOS));

        // Removing message 777's rows leaves MOVIMIENTOS with only the second return's rows.
        cnt.getConnection().createStatement().execute("DELETE FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = '777'");
        // The DFF row for cheque 24 adds one more return to the account before cheque 32 is
        // returned.
        cnt.getConnection().createStatement().execute("INSERT INTO TCUENTACHEQUES (CPERSONA_COMPANIA, CCUENTA, NUMEROCHEQUE, FHASTA,"
                + " CESTATUSCHEQUE) VALUES (2, '0400000001', 24, TIMESTAMP '2999-12-31 00:00:00', 'DFF')");
        assertEquals("0", enviar(cnt, devuelto("9671", "0400000001", "32", "")).getValor("COD", 3));
        // With that extra return, the fourth row carries CHD code 3 instead of 2.
        assertEquals("3 CHD 3 C 0 32", consultar(cnt, MOVIMIENTOS).get(3));
    }

    @Test
    public void unChequeSinFondosSoloSeDevuelveSiElDisponibleNoLoCubre() throws Exception {
        Connect cnt = abrir();
        // Account 0400000002's available balance covers 100.00, so that return is rejected with
        // 100183. It does not cover 150.00, so that return is accepted.
        assertEquals("100183", enviar(cnt, devuelto("9672", "0400000002", "7", "100.00")).getValor("COD", 3));
        assertEquals("0", enviar(cnt, devuelto("9672", "0400000002", "7", "150.00")).getValor("COD", 3));
        // The first pair debits CHD and credits CON. The second pair debits VIS (sequence 2, code
        // 2) and credits CON code 1, all for 150.00 and document 7.
        assertEquals(Arrays.asList("1 CHD 1 D 150.00 7", "1 CON 1 C 150.00 7", "2 CHD 2 D 150.00 7", "2 CON 1 C 150.00 7"), consultar(cnt, MOVIMIENTOS));
    }
}
