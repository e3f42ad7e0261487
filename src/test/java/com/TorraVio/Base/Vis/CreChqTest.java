/*
 * Exercises chequebook maintenance transactions 03/9401 to 9405 by sending MAN requests whose
 * block 0 holds one or more chequebook records. It then reads the account's current books back
 * from TCUENTACHEQUERAS through LIBROS. campo builds a field with a previous and a new value,
 * libro assembles the record for a new book, and chequera sends a single record. Each test opens
 * its own connection and checks the block 3 response code before it checks the stored books.
 */
package com.TorraVio.Base.Vis;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

public class CreChqTest {

    /**
     * Builds one text line per current book, that is, per row with FHASTA at 2999-12-31: sequence,
     * type, first-last range and user. The lines are sorted by that text, so the result can be
     * compared as a list.
     */
    private static final String LIBROS = "SELECT SCHEQUERA || ' ' || CTIPOCHEQUERA || ' ' || PRIMERCHEQUE || '-' || ULTIMOCHEQUE"
            + " || ' ' || CUSUARIO FROM TCUENTACHEQUERAS WHERE CCUENTA = ? AND FHASTA = TIMESTAMP '2999-12-31 00:00:00' ORDER BY 1";

    /**
     * For a new record VAL is empty; the delivery update repeats the key in both VAL and NVA.
     */
    private static String campo(String nombre, String anterior, String nuevo) {
        return "<CAM><NOM>" + nombre + "</NOM><VAL>" + anterior + "</VAL><NVA>" + nuevo + "</NVA></CAM>";
    }

    /** A new chequebook record: account, type, first and last cheque, branch, office and user to be filled. */
    private static String libro(String cuenta, String tipo, String primero, String ultimo) {
        // Field 940102 stays empty in both values and 940104 gets ING. The last three fields are
        // only named through cam, with no value given.
        return campo("940101", "", cuenta) + campo("940102", "", "") + campo("940103", "", tipo) + campo("940104", "", "ING")
                + campo("940105", "", primero) + campo("940106", "", ultimo) + cam("940107", "940108", "940109");
    }

    private static MensajeXml chequera(Connect cnt, String trn, String cuenta, String tipo, String primero, String ultimo)
            throws Exception {
        return enviar(cnt, peticion("MAN", "03", trn, "CAJERO1", "TER01", bloque(0, libro(cuenta, tipo, primero, ultimo))));
    }

    @Test
    public void consecutiveBooksStartAfterTheCompanysInitialCheque() throws Exception {
        Connect cnt = abrir();
        // The request asks for cheques 2 to 25, but the stored books are 1001-1025 and 1026-1050.
        // That is two books of 25 cheques each, numbered on from 1001, and the reply's block 3
        // description is "1#SECUENCIAL".
        MensajeXml resp = chequera(cnt, "9401", "0300000003", "NOR", "2", "25");
        assertEquals("0", resp.getValor("COD", 3));
        assertEquals("1#SECUENCIAL", resp.getValor("DSC", 3));
        assertEquals(Arrays.asList("1 NOR 1001-1025 CAJERO1", "2 NOR 1026-1050 CAJERO1"), consultar(cnt, LIBROS, "0300000003"));
    }

    @Test
    public void anAccountWithProtestedChequesGetsNoBooks() throws Exception {
        Connect cnt = abrir();
        // Account 0300000002 already holds a NOR book and a PRO book. The reply is 100143, and the
        // list shows the same two books afterwards.
        MensajeXml resp = chequera(cnt, "9401", "0300000002", "NOR", "1", "25");
        assertEquals("100143", resp.getValor("COD", 3));
        assertEquals(Arrays.asList("1 NOR 1-25 CAJERO1", "2 PRO 100-110 CAJERO1"), consultar(cnt, LIBROS, "0300000002"));
    }

    @Test
    public void deliveryMarksTheBookDeliveredTodayByTheUser() throws Exception {
        Connect cnt = abrir();
        // Delivery 9402 by GERENTE1 names book 1 of the account in both VAL and NVA and moves
        // 940104 from ING to empty. Afterwards the book shows status ENT, user GERENTE1, and
        // FENTREGACLIENTE equal to today's truncated SYSDATE.
        MensajeXml resp = enviar(cnt, peticion("MAN", "03", "9402", "GERENTE1", "TER01", bloque(0,
                campo("940101", "0300000001", "0300000001") + campo("940102", "1", "1") + campo("940104", "ING", "")
                + cam("940110", "940107", "940108", "940109"))));
        assertEquals("0", resp.getValor("COD", 3));
        assertEquals(Arrays.asList("ENT GERENTE1 true"), consultar(cnt, "SELECT CESTATUSCHEQUERA || ' ' || CUSUARIO || ' ' || "
                + "CASE WHEN FENTREGACLIENTE = TRUNC(SYSDATE) THEN 'true' END FROM TCUENTACHEQUERAS WHERE CCUENTA = "
                + "'0300000001' AND SCHEQUERA = 1 AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
    }

    @Test
    public void aSpecialChequeIsABookOfOneCheque() throws Exception {
        Connect cnt = abrir();
        // A special cheque gives only its first number, 75, and is stored as book 3 with range
        // 75-75, after the account's two existing books.
        assertEquals("0", chequera(cnt, "9403", "0300000001", "ESP", "75", "").getValor("COD", 3));
        assertEquals("3 ESP 75-75 CAJERO1", consultar(cnt, LIBROS, "0300000001").get(2));
    }

    @Test
    public void aSpecialChequeInsideANormalBookIsRejected() throws Exception {
        Connect cnt = abrir();
        // Cheque 25 on the same account gets 100112, the same code as the overlap cases below.
        assertEquals("100112", chequera(cnt, "9403", "0300000001", "ESP", "25", "").getValor("COD", 3));
    }

    @Test
    public void twoEmergencyBooksInOneMessageGetTheNextSequences() throws Exception {
        Connect cnt = abrir();
        // Both records in one block 0 are stored, as books 1 and 2 in message order.
        assertEquals("0", enviar(cnt, peticion("MAN", "03", "9404", "CAJERO1", "TER01", bloque(0,
                libro("0300000003", "EME", "600", "610") + libro("0300000003", "EME", "620", "630")))).getValor("COD", 3));
        assertEquals(Arrays.asList("1 EME 600-610 CAJERO1", "2 EME 620-630 CAJERO1"), consultar(cnt, LIBROS, "0300000003"));
    }

    @Test
    public void anEmergencyRangeOverlappingAnotherAccountsEmergencyBookIsRejected() throws Exception {
        Connect cnt = abrir();
        // The range 510-530 overlaps the book 500-520 in part, and 490-530 encloses it; both get
        // 100112.
        assertEquals("100112", chequera(cnt, "9404", "0300000003", "EME", "510", "530").getValor("COD", 3));
        // a range that encloses the book 500-520
        assertEquals("100112", chequera(cnt, "9404", "0300000003", "EME", "490", "530").getValor("COD", 3));
    }

    @Test
    public void aProtestBookGetsTheNextSequence() throws Exception {
        Connect cnt = abrir();
        // The stored book keeps the requested range, 700-710, unchanged.
        assertEquals("0", chequera(cnt, "9405", "0300000001", "PRO", "700", "710").getValor("COD", 3));
        assertEquals("3 PRO 700-710 CAJERO1", consultar(cnt, LIBROS, "0300000001").get(2));
    }

    @Test
    public void aProtestRangeOverlappingTheAccountsProtestBookIsRejected() throws Exception {
        Connect cnt = abrir();
        // The account's PRO book is 100-110, so the range 105-120 overlaps its upper end.
        assertEquals("100112", chequera(cnt, "9405", "0300000002", "PRO", "105", "120").getValor("COD", 3));
    }
}
