/*
 * Tests the missing-documents alert kept for a person in TPERSONACOMENTARIOS. Each test sends a
 * CON or MAN request on a connection from abrir, checks that the response code (getValor("COD",
 * 3)) is "0", and then reads the returned fields or the comment rows. The expected counters and
 * texts depend on the rows persons 2001 and 2002 have before each test.
 */
package com.TorraVio.Base.Per;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class ValDocFalPerTest {

    /**
     * Passing "" leaves VAL or NVA empty, so campo("CPERSONA", "2001", "") sends 2001 only as the
     * previous value.
     */
    private static String campo(String nombre, String anterior, String nuevo) {
        return "<CAM><NOM>" + nombre + "</NOM><VAL>" + anterior + "</VAL><NVA>" + nuevo + "</NVA></CAM>";
    }

    /** Counter and text of the person's current missing-documents alert. */
    private static List<String> alerta(Connect cnt, int cpersona) throws Exception {
        // Counter and comment are joined with a space, so each row compares as one string such as
        // "2 Faltan ...". Only the row whose FHASTA is the open-ended 2999-12-31 timestamp is
        // read.
        return consultar(cnt, "SELECT CONTADORALERTA || ' ' || COMENTARIO FROM TPERSONACOMENTARIOS WHERE CPERSONA = ?"
                + " AND TIPOCOMENTARIO = 'I' AND CCODIGOCOMENTARIO = '9997' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'",
                cpersona);
    }

    @Test
    public void theAlertListsTheMissingDocumentsWithItsNumber() throws Exception {
        MensajeXml resp = enviar(abrir(), peticion("CON", "01", "9303", "CAJERO1", "TER01", bloque(0,
                campo("CPERSONA", "2001", "") + campo("CTIPOPERSONA", "NAT", "") + cam("MSGUSUARIO")
                + campo("LOVTRANTRANSFER", "0203", ""))));
        assertEquals("0", resp.getValor("COD", 3));
        assertEquals(Arrays.asList("Faltan los siguientes documentos: ( 2 de 3 Alertas ) ^ 1.- ROL DE PAGOS : ULTIMOS TRES MESES"),
                valores(resp, 0, "MSGUSUARIO"));
        assertEquals(Arrays.asList("0203"), valores(resp, 0, "LOVTRANTRANSFER"));
    }

    @Test
    public void storingMissingDocumentsCreatesTheFirstAlert() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviar(cnt, peticion("MAN", "01", "9304", "ANALISTA1", "TER02", bloque(0,
                campo("930021", "", "2002") + campo("930022", "", "NAT") + campo("930023", "", "3")
                + campo("930024", "", "luz o agua"))));
        assertEquals("0", resp.getValor("COD", 3));
        // The stored text is upper-cased: "luz o agua" is sent, and "LUZ O AGUA" comes back with
        // counter 1.
        assertEquals(Arrays.asList("1 Faltan los siguientes documentos: 1.- PLANILLA DE SERVICIOS BASICOS : LUZ O AGUA "),
                alerta(cnt, 2002));
    }

    @Test
    public void maintainingAMemberRaisesTheAlertCounter() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviar(cnt, peticion("MAN", "01", "9305", "ANALISTA1", "TER02", bloque(0,
                campo("192006", "2001", "2001") + campo("192003", "NAT", "NAT")
                + campo("192002", "MARIA LOPEZ", "MARIA LOPEZ DE PAZ"))));
        assertEquals("0", resp.getValor("COD", 3));
        // Person 2001 is stored with the same person and type and only a new name, and its alert
        // counter reaches 2.
        assertEquals(Arrays.asList("2 Faltan los siguientes documentos: 1.- ROL DE PAGOS : ULTIMOS TRES MESES "),
                alerta(cnt, 2001));
    }

    @Test
    public void withNoDocumentMissingAllCommentsAreClosed() throws Exception {
        Connect cnt = abrir();
        // All of 2001's missing documents are removed first, so the request finds none and every
        // current comment must be closed.
        cnt.getConnection().createStatement().executeUpdate("DELETE FROM TPERSONADOCUMENTOSFALTANTES WHERE CPERSONA = 2001");
        MensajeXml resp = enviar(cnt, peticion("MAN", "01", "9306", "CAJERO1", "TER01", bloque(0,
                campo("930021", "2001", "2001") + campo("930022", "NAT", "NAT") + campo("930025", "", "1"))));
        assertEquals("0", resp.getValor("COD", 3));
        // Closed rows are those whose FHASTA falls before the open date; both carry state ANU and
        // the requesting user CAJERO1.
        assertEquals(Arrays.asList("ANU CAJERO1", "ANU CAJERO1"), consultar(cnt, "SELECT ESTADOCOMENTARIO || ' ' || CUSUARIO"
                + " FROM TPERSONACOMENTARIOS WHERE CPERSONA = 2001 AND FHASTA < TIMESTAMP '2999-12-31 00:00:00'"));
    }
}
