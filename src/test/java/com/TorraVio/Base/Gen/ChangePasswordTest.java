/*
 * Checks password maintenance through two requests. In 01/9201 a manager sets another user's
 * password and expiry; in 01/9202 the user changes his own. Both carry CAM fields built by campo.
 * The results are read back from CAJERO1's current row in TUSUARIOPASSWORD, the one whose FHASTA
 * is 2999-12-31.
 */
package com.TorraVio.Base.Gen;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.time.LocalDate;
import java.util.Arrays;
import org.junit.Test;

public class ChangePasswordTest {

    /** SHA-256 of 'nueva123'. */
    private static final String NUEVA = "5FFF41F9462FADD713C091EE7BF546195B0C612B091B93FBEE5FF76A8D929D12";
    /**
     * Both queries select only the open-ended row, so closed versions kept in the table never
     * reach the assertions.
     */
    private static final String ACTUAL = "SELECT PASSWORD FROM TUSUARIOPASSWORD WHERE CUSUARIO = 'CAJERO1' "
            + "AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'";
    private static final String CADUCIDAD = "SELECT to_char(FCADUCIDADPASSWORD, 'yyyy-mm-dd') FROM TUSUARIOPASSWORD "
            + "WHERE CUSUARIO = 'CAJERO1' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'";

    /**
     * Builds one field with its old value in VAL and its new one in NVA. As used here, 209001
     * names the user, 209002 the password and 209003 the expiry date.
     */
    private static String campo(String nombre, String anterior, String nuevo) {
        return "<CAM><NOM>" + nombre + "</NOM><VAL>" + anterior + "</VAL><NVA>" + nuevo + "</NVA></CAM>";
    }

    @Test
    public void anAdministratorSetsPasswordAndExpiry() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviar(cnt, peticion("MAN", "01", "9201", "GERENTE1", "TER02", bloque(0,
                campo("209001", "CAJERO1", "CAJERO1") + campo("209002", "", "nueva123") + campo("209003", "", "2027-06-30"))));
        assertEquals("0", resp.getValor("COD", 3));
        assertEquals(Arrays.asList(NUEVA), consultar(cnt, ACTUAL));
        assertEquals(Arrays.asList("2027-06-30"), consultar(cnt, CADUCIDAD));
        // Counts every row of CAJERO1, closed versions included, not only the current one.
        assertEquals(Arrays.asList("3"), consultar(cnt, "SELECT COUNT(*) FROM TUSUARIOPASSWORD WHERE CUSUARIO = 'CAJERO1'"));
    }

    @Test
    public void aUserChangesHisPasswordForTheDaysOfValidity() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviar(cnt, peticion("MAN", "01", "9202", "CAJERO1", "TER01", bloque(0,
                campo("209001", "CAJERO1", "CAJERO1") + campo("209002", "", "nueva123#cajero1"))));
        assertEquals("0", resp.getValor("COD", 3));
        // The NVA "nueva123#cajero1" stores the same value as NUEVA, so only the text before '#'
        // becomes the password.
        assertEquals(Arrays.asList(NUEVA), consultar(cnt, ACTUAL));
        // With no date given, the expiry is today plus 90 days, taken from the clock at run time.
        assertEquals(Arrays.asList(LocalDate.now().plusDays(90).toString()), consultar(cnt, CADUCIDAD));
    }

    @Test
    public void aWrongOldPasswordIsRejected() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviar(cnt, peticion("MAN", "01", "9202", "CAJERO1", "TER01", bloque(0,
                campo("209001", "CAJERO1", "CAJERO1") + campo("209002", "", "nueva123#otra"))));
        // With "otra" after '#' the request answers 12, and the current row keeps the stored value
        // it had before the call.
        assertEquals("12", resp.getValor("COD", 3));
        assertEquals(Arrays.asList("E276D732CA94F955B1F98B703AA016AB7BEFF40E2341FCDE727742249034E70A"), consultar(cnt, ACTUAL));
    }
}
