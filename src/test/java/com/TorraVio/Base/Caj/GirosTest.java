/*
 * Tests the draft transactions of subsystem 04: charge totals from the rate table (9551), the next
 * draft number (9552), issuing a draft with its postings (9550), and recording monetary
 * instruments (9553) and then marking them printed (9554). setUp opens a fresh connection before
 * each test, and each test reads its results back with SQL queries on that connection.
 */
package com.TorraVio.Base.Caj;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.bloque;
import static com.TorraVio.PruebaCore.cam;
import static com.TorraVio.PruebaCore.consultar;
import static com.TorraVio.PruebaCore.cri;
import static com.TorraVio.PruebaCore.enviar;
import static com.TorraVio.PruebaCore.financiero;
import static com.TorraVio.PruebaCore.peticion;
import static com.TorraVio.PruebaCore.valores;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;

/** The draft jobs of Caj/Giros through ProcMen: charges, numbering, issue and monetary instruments. */
public class GirosTest {

    /**
     * Shared by the helpers below, which send on the current test's connection.
     */
    private Connect cnt;

    @Before
    public void setUp() throws Exception {
        cnt = abrir();
    }

    private static String campo(String nombre, String valor) {
        return "<CAM><NOM>" + nombre + "</NOM><VAL></VAL><NVA>" + valor + "</NVA></CAM>";
    }

    /** Draft numero of 1000.00 paid in cash, message msg. */
    private MensajeXml emitir(String msg, String numero) throws Exception {
        // The COM, DEB and CRE components come before block 0 and carry a debit and a credit of
        // the same 1000.00 in USD.
        String detalle = "<COM><SEC>1</SEC></COM><DEB><MON>USD</MON><VAL>1000.00</VAL></DEB><CRE><MON>USD</MON><VAL>1000.00</VAL></CRE>"
                + bloque(0, campo("NUMDOCUMENTO", numero));
        // msg is the message number the postings are later selected by, for example G1.
        return enviar(cnt, financiero(msg, "9550", "0", "", detalle));
    }

    private String siguiente(String usuario) throws Exception {
        MensajeXml r = enviar(cnt, peticion("CON", "04", "9552", usuario, "TER01", bloque(0, cam("NUMEROGIRO"))));
        String cod = r.getValor("COD", MensajeXml.RESPUESTA);
        // Returns the error code instead of a number, so an assert on a number shows the code when
        // it fails.
        return cod.equals("0") ? valores(r, 0, "NUMEROGIRO").get(0) : cod;
    }

    @Test
    public void cargosDeUnGiroSegunElTarifario() throws Exception {
        // MONTOBASE is sent with a grouping comma, "1,000.00".
        String criterios = cri("SCOMPONENTEBASE", "1") + cri("MONEDA", "USD") + cri("MONTOBASE", "1,000.00")
                + cri("SUBSISTEMA", "04") + cri("TRANSACCION", "9550") + cri("VERSION", "01");
        // The total comes back as a single TOTALCARGOS value in block 0.
        MensajeXml r = enviar(cnt, peticion("CON", "04", "9551", "CAJERO1", "TER01", bloque(0, criterios + cam("TOTALCARGOS"))));
        // charge 2.00 + commission 0.5% (5.00) + tax 0.1% (1.00)
        assertEquals(Arrays.asList("8.00"), valores(r, 0, "TOTALCARGOS"));
        // a commission below its minimum takes the minimum: 2.00 + 1.00 + 0.10
        r = enviar(cnt, peticion("CON", "04", "9551", "CAJERO1", "TER01", bloque(0, criterios.replace("1,000.00", "100") + cam("TOTALCARGOS"))));
        assertEquals(Arrays.asList("3.10"), valores(r, 0, "TOTALCARGOS"));
    }

    @Test
    public void emisionValidaElNumeroYContabilizaConSusCargos() throws Exception {
        // Asking does not use up a number: 1001 is offered until a draft with 1001 is issued, and
        // then 1002 follows.
        assertEquals("1001", siguiente("CAJERO1"));
        assertEquals("0", emitir("G1", "1001").getValor("COD", MensajeXml.RESPUESTA));
        assertEquals("1002", siguiente("CAJERO1"));
        // The credits hold the draft's 1000.00 plus the same 2.00, 5.00 and 1.00 charges as the
        // tariff test, sorted by component text.
        assertEquals(Arrays.asList("CAR 2.00", "COM 5.00", "GIR 1000.00", "IMP 1.00"), consultar(cnt, "SELECT CTIPOCOMPONENTE || ' ' || "
                + "TO_CHAR(VALORMONEDACUENTA) FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = 'G1' AND DEBITOCREDITO = 'C' ORDER BY 1"));
        // Reissuing 1001 and sending 5000 are rejected with different codes.
        assertEquals("130015", emitir("G2", "1001").getValor("COD", MensajeXml.RESPUESTA));
        assertEquals("130014", emitir("G3", "5000").getValor("COD", MensajeXml.RESPUESTA));
        // the header has no FCN: the draft is recorded on the accounting date the engine posts on
        assertEquals(Arrays.asList("1001 2026-12-17"), consultar(cnt, "SELECT NUMERODOCUMENTO || ' ' || TO_CHAR(FCONTABLE, 'yyyy-mm-dd') FROM TDOCUMENTOSEMITIDOS"));
        // draft numbers are compared as numbers: 100 comes after 99
        cnt.getConnection().createStatement().executeUpdate("INSERT INTO TCOMPANIAUSUARIOSDOCUMENTOS VALUES (2, '1', 95, 105, "
                + "TIMESTAMP '2999-12-31 00:00:00', TIMESTAMP '2026-12-17 08:00:00', 'CAJERO1', DATE '2026-12-17', NULL)");
        assertEquals("0", emitir("G4", "99").getValor("COD", MensajeXml.RESPUESTA));
        assertEquals("0", emitir("G5", "100").getValor("COD", MensajeXml.RESPUESTA));
        // After 99 and then 100 are issued, the range's current number is 100. A text comparison
        // would put "100" before "99".
        assertEquals(Arrays.asList("100"), consultar(cnt, "SELECT NUMERODOCUMENTOACTUAL FROM TCOMPANIAUSUARIOSDOCUMENTOS WHERE NUMERODOCUMENTOINICIAL = 95"));
    }

    @Test
    public void siguienteGiroPasaAlRangoSiguienteYSeAgota() throws Exception {
        // ANALISTA1 starts from the range that begins at 150000.
        assertEquals("150000", siguiente("ANALISTA1"));
        // Setting the current number to the final one exhausts CAJERO1's range that starts at
        // 1001.
        cnt.getConnection().createStatement().executeUpdate("UPDATE TCOMPANIAUSUARIOSDOCUMENTOS SET NUMERODOCUMENTOACTUAL = NUMERODOCUMENTOFINAL "
                + "WHERE CTIPODOCUMENTOUSUARIO = '1' AND NUMERODOCUMENTOINICIAL = 1001");
        cnt.getConnection().createStatement().executeUpdate("UPDATE TCOMPANIAUSUARIOSDOCUMENTOS SET NUMERODOCUMENTOACTUAL = 2050 "
                + "WHERE CTIPODOCUMENTOUSUARIO = '1' AND NUMERODOCUMENTOINICIAL = 2001");
        // The range that starts at 2001 continues from its current 2050.
        assertEquals("2051", siguiente("CAJERO1"));
        cnt.getConnection().createStatement().executeUpdate("UPDATE TCOMPANIAUSUARIOSDOCUMENTOS SET NUMERODOCUMENTOACTUAL = 2100 "
                + "WHERE CTIPODOCUMENTOUSUARIO = '1' AND NUMERODOCUMENTOINICIAL = 2001");
        // Once the 2001 range is set to 2100, the next number is 150001, continuing after the
        // 150000 handed to ANALISTA1 earlier in this test.
        assertEquals("150001", siguiente("CAJERO1"));
    }

    @Test
    public void instrumentosMonetariosSeGrabanYSeMarcanImpresos() throws Exception {
        // Block 1 carries person, driver, draft number, total 500 and cash 700.
        String datos = campo("CPERSONA", "2001") + campo("CONDUCTOR", "2002") + campo("NUMDOCUMENTO", "1001") + campo("VALOR", "500")
                + campo("VALOREFECTIVO", "700");
        enviar(cnt, peticion("CON", "04", "9553", "CAJERO1", "TER01", bloque(1, datos)));
        // The same data again, with a blank cash amount.
        enviar(cnt, peticion("CON", "04", "9553", "CAJERO1", "TER01", bloque(1, datos.replace("<NVA>700</NVA>", "<NVA> </NVA>"))));
        // the cash recorded never exceeds the total; a blank cash amount records nothing
        assertEquals(Arrays.asList("2001 2002 500 500 1001"), consultar(cnt, "SELECT CPERSONA || ' ' || CPERSONA_TRANSACCION || ' ' || "
                + "TO_CHAR(MONTOEFECTIVO) || ' ' || TO_CHAR(MONTOTOTAL) || ' ' || NUMERODOCUMENTO FROM TCONTROLREPORTESTRANSACCION WHERE FIMPRESION IS NULL"));
        // Sent with an empty block 0; afterwards exactly one record has a print date.
        enviar(cnt, peticion("CON", "04", "9554", "CAJERO1", "TER01", bloque(0, "")));
        assertEquals(Arrays.asList("1"), consultar(cnt, "SELECT COUNT(*) FROM TCONTROLREPORTESTRANSACCION WHERE FIMPRESION IS NOT NULL"));
    }
}
