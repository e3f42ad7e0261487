/*
 * Creates persons through maintenance 01/9700 and records a member under a given code through
 * 01/9701, both sent as ANALISTA1, then reads the person tables. A new person gets code 90001, an
 * upper-cased name, a member number, a district and an A rating by the user. An identification
 * already held leaves the member number null. An identification type the core numbers gets
 * 9900000001 in TPERSONA and TPERSONAID.
 */
package com.TorraVio.Base.Per;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

public class CreaPerTest {

    static String nva(String codigo, String valor) {
        return "<CAM><NOM>" + codigo + "</NOM><VAL></VAL><NVA>" + valor + "</NVA></CAM>";
    }

    /** A new natural person of the member segment, with its member data and identity row. */
    static String persona(String campoIdentificacion, String identificacion, String ctipoidentificacion) {
        // The identification goes both in the field the caller names and in 9700032. With 9700013
        // and an empty identification, both stay blank for the core to number.
        return bloque(0, nva("9700001", "") + nva(campoIdentificacion, identificacion) + nva("9700003", "pablo rios")
                + nva("9700004", "NAT") + nva("9700005", ctipoidentificacion) + nva("9700006", "") + nva("9700007", "")
                + nva("9700008", "") + nva("9700010", "G4711") + nva("9700009", "") + nva("9700011", "SOC")
                + nva("9700012", "") + nva("9700021", "") + nva("9700023", "2026-12-17") + nva("9700022", "")
                + nva("9700031", "") + nva("9700032", identificacion));
    }

    @Test
    public void aNewCustomerGetsItsCodeDefaultsMemberNumberDistrictAndRating() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviar(cnt, peticion("MAN", "01", "9700", "ANALISTA1", "TER01",
                persona("9700002", "1730000099", "C")));
        assertEquals("0", resp.getValor("COD", MensajeXml.RESPUESTA));
        // All three 9700 tests expect code 90001, so each one starts from the same next code.
        assertEquals(" CODIGO CLIENTE ASIGNADO 90001 1#40006#", resp.getValor("DSC", MensajeXml.RESPUESTA));
        // The expected line ends with the database's current date, read through SYSDATE, so
        // FINGRESO must hold the day of creation.
        assertEquals(Arrays.asList("PABLO RIOS 1 1 COM 1 " + consultar(cnt, "SELECT TO_CHAR(SYSDATE, 'YYYY-MM-DD') FROM DUAL").get(0)),
                consultar(cnt, "SELECT NOMBRELEGAL || ' ' || CSUCURSAL_INGRESO || ' ' || COFICINA_INGRESO || ' ' || CSECTORECONOMICO"
                + " || ' ' || NUMEROSOCIO || ' ' || TO_CHAR(FINGRESO, 'YYYY-MM-DD') FROM TPERSONA WHERE CPERSONA = 90001"));
        // the branch's least used district takes the member
        assertEquals(Arrays.asList("D02"), consultar(cnt, "SELECT CDISTRITO FROM TPERSONAINFORMACIONSOCIO WHERE CPERSONA = 90001"));
        assertEquals(Arrays.asList("4"), consultar(cnt, "SELECT NUMEROSOCIOS FROM TDISTRITODISTRIBUCION WHERE CDISTRITO = 'D02'"));
        assertEquals(Arrays.asList("1730000099"), consultar(cnt, "SELECT IDENTIFICACION FROM TPERSONAID WHERE CPERSONA = 90001"));
        assertEquals(Arrays.asList("A ANALISTA1"), consultar(cnt,
                "SELECT CALIFICACIONBANCO || ' ' || CUSUARIO FROM TPERSONACALIFICACION WHERE CPERSONA = 90001"));
    }

    @Test
    public void anIdentificationTypeTheCoreNumbersAnswersCodeAndIdentification() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviar(cnt, peticion("MAN", "01", "9700", "ANALISTA1", "TER01", persona("9700013", "", "S")));
        // With an empty identification, the description is a #-separated list. It starts with code
        // 90001 and carries the numbered identification 9900000001.
        assertEquals("90001#9700001#9900000001#192015#1#40006#", resp.getValor("DSC", MensajeXml.RESPUESTA));
        assertEquals(Arrays.asList("9900000001"), consultar(cnt, "SELECT IDENTIFICACION FROM TPERSONA WHERE CPERSONA = 90001"));
        // the identity row, left blank, takes the numbered identification
        assertEquals(Arrays.asList("9900000001"), consultar(cnt, "SELECT IDENTIFICACION FROM TPERSONAID WHERE CPERSONA = 90001"));
    }

    @Test
    public void anIdentificationAlreadyHeldGetsNoMemberNumber() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviar(cnt, peticion("MAN", "01", "9700", "ANALISTA1", "TER01",
                persona("9700002", "1730000002", "C")));
        assertEquals("0", resp.getValor("COD", MensajeXml.RESPUESTA));
        // 1730000002 is already held, so the person is stored without a member number, and the
        // query returns one null row.
        assertEquals(Arrays.asList((String) null), consultar(cnt, "SELECT NUMEROSOCIO FROM TPERSONA WHERE CPERSONA = 90001"));
    }

    @Test
    public void aMemberIsRecordedWithANumberedIdentification() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviar(cnt, peticion("MAN", "01", "9701", "ANALISTA1", "TER01", bloque(0,
                nva("9700001", "3020") + nva("9700013", "X") + nva("9700003", "lucia paz") + nva("9700004", "NAT")
                + nva("9700021", "") + nva("9700022", "D01") + nva("9700031", "") + nva("9700032", ""))));
        // 9701 keeps the code sent in 9700001, 3020, rather than assigning one, and upper-cases
        // the name.
        assertEquals(" CODIGO CLIENTE ASIGNADO 3020 ", resp.getValor("DSC", MensajeXml.RESPUESTA));
        assertEquals(Arrays.asList("9900000001 LUCIA PAZ"), consultar(cnt,
                "SELECT IDENTIFICACION || ' ' || NOMBRELEGAL FROM TPERSONA WHERE CPERSONA = 3020"));
        assertEquals(Arrays.asList("D01"), consultar(cnt, "SELECT CDISTRITO FROM TPERSONAINFORMACIONSOCIO WHERE CPERSONA = 3020"));
        // 9700013 carries X and the identity field is empty, yet both tables hold 9900000001.
        assertEquals(Arrays.asList("9900000001"), consultar(cnt, "SELECT IDENTIFICACION FROM TPERSONAID WHERE CPERSONA = 3020"));
    }
}
