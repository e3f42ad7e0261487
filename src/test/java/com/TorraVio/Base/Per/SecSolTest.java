package com.TorraVio.Base.Per;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

public class SecSolTest {

    private static String nuevo(String nombre, String valor) {
        return "<CAM><NOM>" + nombre + "</NOM><VAL></VAL><NVA>" + valor + "</NVA></CAM>";
    }

    /** A loan request of 1200.00 of MARIA LOPEZ, product 06/01/001, 12 monthly installments from 2027-01-17. */
    private static String solicitud() {
        return bloque(1, nuevo("933008", "") + nuevo("933009", "06") + nuevo("933002", "01") + nuevo("933007", "001")
                + nuevo("933003", "USD") + nuevo("933004", "PER") + nuevo("933005", "1") + nuevo("933006", "1")
                + nuevo("933001", "001") + nuevo("933010", "2026-12-17") + nuevo("933013", "1"))
                + bloque(2, nuevo("937022", "") + nuevo("937046", "1200") + nuevo("937030", "12") + nuevo("937031", "360")
                + nuevo("937032", "2027-01-17") + nuevo("937033", "5") + nuevo("937034", "12") + nuevo("937035", "0")
                + nuevo("937036", "AMG") + nuevo("937037", "0"))
                + bloque(4, nuevo("946002", "") + nuevo("946001", "2001") + nuevo("946003", "DEU"));
    }

    /**
     * The request is stored under the next number of branch 1 office 1 (the counter stood at 5099),
     * every table under the same number, and answered with that number and the due date of its last
     * installment, which is stored as its maturity.
     */
    @Test
    public void aNewRequestGetsItsNumberAndMaturity() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviar(cnt, peticion("MAN", "01", "9720", "ANALISTA1", "TER01", solicitud()));
        assertEquals("0", resp.getValor("COD", 3));
        assertEquals("1100005100#933008#2027-12-17#937038#", resp.getValor("DSC", 3));
        assertEquals(Arrays.asList("5100"), consultar(cnt, "SELECT CSOLICITUD FROM TSECUENCIASOLICITUD WHERE CSUCURSAL = 1 AND COFICINA = 1"));
        assertEquals(Arrays.asList("06 1200 2027-12-17 2001 DEU"), consultar(cnt, "SELECT s.CSUBSISTEMA || ' ' || CAST(c.MONTOPRESTAMO AS INT)"
                + " || ' ' || TO_CHAR(c.FVENCIMIENTO, 'yyyy-mm-dd') || ' ' || p.CPERSONA || ' ' || p.CRELACIONPRODUCTO"
                + " FROM TSOLICITUD s, TSOLICITUDCOLOCACIONES c, TSOLICITUDPERSONAS p WHERE s.CSOLICITUD = 1100005100"
                + " AND c.CSOLICITUD = s.CSOLICITUD AND p.CSOLICITUD = s.CSOLICITUD"));
    }

    /** The request of a person with no segment (ELENA MORA, 3011) is priced as one of no segment. */
    @Test
    public void aPersonWithNoSegment() throws Exception {
        MensajeXml resp = enviar(abrir(), peticion("MAN", "01", "9720", "ANALISTA1", "TER01", solicitud().replace(">2001<", ">3011<")));
        assertEquals(resp.getValor("DSC", 3), "0", resp.getValor("COD", 3));
    }

    /**
     * A group request of two members: the template request (block 1) gives the group its number
     * (1100005100, registered as a group) and each member's request the next ones, which name the
     * group; the member block (the fourth) carries each member as its own table of persons and then of
     * loan terms, 12 places each, the amount first in the terms; the answer lists the members'
     * requests and the maturity.
     */
    @Test
    public void aGroupRequestAndItsMembersRequests() throws Exception {
        Connect cnt = abrir();
        StringBuilder relleno = new StringBuilder();
        for (int i = 3; i < 12; i++) relleno.append(cri("R" + i, ""));
        String integrantes = "";
        for (String[] m : new String[][] {{"2001", "800"}, {"2002", "400"}}) {
            integrantes += nuevo("946002", "") + nuevo("946001", m[0]) + nuevo("946003", "DEU") + relleno
                    + nuevo("937046", m[1]) + nuevo("937022", "") + nuevo("937047", "") + nuevo("937030", "12")
                    + nuevo("937031", "360") + nuevo("937032", "2027-01-17") + nuevo("937033", "5") + nuevo("937034", "12")
                    + nuevo("937035", "0") + nuevo("937036", "AMG") + nuevo("937037", "0") + nuevo("937039", "CT");
        }
        String grupo = bloque(1, nuevo("933008", "") + nuevo("933009", "06") + nuevo("933002", "01") + nuevo("933007", "001")
                + nuevo("933003", "USD") + nuevo("933004", "PER") + nuevo("933005", "1") + nuevo("933006", "1")
                + nuevo("933001", "001") + nuevo("933010", "2026-12-17") + nuevo("933013", "1") + nuevo("933011", "GRUPO EL SOL")
                + nuevo("933012", ""))
                + bloque(2, "") + bloque(3, "") + bloque(4, integrantes);
        MensajeXml resp = enviar(cnt, peticion("MAN", "01", "9721", "ANALISTA1", "TER01", grupo));
        assertEquals("0", resp.getValor("COD", 3));
        assertEquals("1100005100#SOLICITUDGRUPO#2001,1100005101;2002,1100005102#SOLICITUDESOBTENIDAS#2027-12-17#937038#",
                resp.getValor("DSC", 3));
        assertEquals(Arrays.asList("CPR"), consultar(cnt, "SELECT CTIPOCUENTA FROM TSOLICITUDID WHERE CSOLICITUD = 1100005100"));
        assertEquals(Arrays.asList("1100005101 1100005100 800 800 2001", "1100005102 1100005100 400 400 2002"), consultar(cnt,
                "SELECT s.CSOLICITUD || ' ' || s.CSOLICITUD_GRUPAL || ' ' || CAST(c.MONTOPRESTAMO AS INT) || ' '"
                + " || CAST(c.MONTOADESEMBOLSAR AS INT) || ' ' || p.CPERSONA FROM TSOLICITUD s, TSOLICITUDCOLOCACIONES c,"
                + " TSOLICITUDPERSONAS p WHERE s.CSOLICITUD_GRUPAL = 1100005100 AND c.CSOLICITUD = s.CSOLICITUD"
                + " AND p.CSOLICITUD = s.CSOLICITUD ORDER BY 1"));
        assertEquals(Arrays.asList("2001 1100005101", "2002 1100005102"), consultar(cnt,
                "SELECT CPERSONA || ' ' || CSOLICITUD FROM TSOLICITUDPERSONASID WHERE CSOLICITUD > 1100005100 ORDER BY 1"));
    }

    /** The group requests of the company with their name. */
    @Test
    public void groupRequestsAreListed() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviar(cnt, peticion("CON", "01", "9722", "ANALISTA1", "TER01", bloque(1, cam("CSOLICITUD", "NOMBRECUENTA"))));
        assertEquals("0", resp.getValor("COD", 3));
        assertEquals(Arrays.asList("5010"), valores(resp, 1, "CSOLICITUD"));
        assertEquals(Arrays.asList("GRUPO LAS PALMAS"), valores(resp, 1, "NOMBRECUENTA"));
    }

    private static MensajeXml validar(Connect cnt, String persona, String monto) throws Exception {
        return enviar(cnt, peticion("MAN", "01", "9723", "ANALISTA1", "TER01", bloque(0, cri("933008", "5004"))
                + bloque(1, nuevo("933009", "06") + nuevo("933002", "01") + nuevo("933007", "001"))
                + bloque(2, nuevo("937046", monto)) + bloque(4, nuevo("946001", persona))));
    }

    /**
     * ELENA MORA (complete file, patrimony 10000.00) may ask for up to 200 % of it: 20000.00 passes,
     * 20000.01 is refused; without a person in the message the debtor of the request (5004: ELENA
     * MORA) is taken; once her patrimony is gone she is asked to state it (110020); MARIA LOPEZ,
     * whose file lacks its additional data, fails the product's requirements first (110008).
     */
    @Test
    public void theAmountIsLimitedByThePatrimony() throws Exception {
        Connect cnt = abrir();
        assertEquals("0", validar(cnt, "3011", "20000.00").getValor("COD", 3));
        assertEquals("999999", validar(cnt, "3011", "20000.01").getValor("COD", 3));
        assertEquals("999999", validar(cnt, "", "20000.01").getValor("COD", 3));
        assertEquals("110008", validar(cnt, "2001", "100").getValor("COD", 3));
        cnt.getConnection().createStatement().executeUpdate("DELETE FROM TPERSONAPATRIMONIO WHERE CPERSONA = 3011");
        MensajeXml sinPatrimonio = validar(cnt, "3011", "100");
        assertEquals("110020", sinPatrimonio.getValor("COD", 3));
        assertEquals("PATRIMONIO DE LA PERSONA DEBE SER REINGRESADO", sinPatrimonio.getValor("DSC", 3));
    }
}
