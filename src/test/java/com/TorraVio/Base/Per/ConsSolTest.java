package com.TorraVio.Base.Per;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import java.util.TreeSet;
import org.junit.Test;

public class ConsSolTest {

    /** A request of that loan transaction by ANALISTA1 from company 2 (CIO). */
    private static String consolidado(String trn, String bloques) {
        return peticion("CON", "06", trn, "ANALISTA1", "TER01", bloques).replace("<CID>", "<CIO>2</CIO><CID>");
    }

    /**
     * To approve (0227) ANALISTA1 sees the requests entered, verified or in committee of branch 1 up
     * to 5000.00 (his rule), and his rule for the transaction in the second block; the approved list
     * (0228) holds the verified one only.
     */
    @Test
    public void requestsWithinTheAuthorizersRules() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviar(cnt, consolidado("0227", bloque(0, cri("933009", "06")) + bloque(1, cam("933008", "933001", "MONTO"))
                + bloque(2, cam("369007", "369013", "369004"))));
        assertEquals("0", resp.getValor("COD", 3));
        assertEquals(new TreeSet<>(Arrays.asList("5000", "5001", "5002", "5004", "5011", "5012")), new TreeSet<>(valores(resp, 1, "933008")));
        assertEquals(Arrays.asList("ANALISTA1"), valores(resp, 2, "369007"));
        assertEquals(Arrays.asList("<= 5000"), valores(resp, 2, "369013"));
        assertEquals(Arrays.asList("004"), valores(resp, 2, "369004"));
        MensajeXml aprobadas = enviar(cnt, consolidado("0228", bloque(0, cri("933009", "06")) + bloque(1, cam("933008", "933001"))));
        assertEquals(Arrays.asList("5001"), valores(aprobadas, 1, "933008"));
        assertEquals(Arrays.asList("002"), valores(aprobadas, 1, "933001"));
    }

    /** Group request 5010 in four blocks: its totals, its data, its loan terms and its members with their share. */
    @Test
    public void aGroupRequestInFourBlocks() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviar(cnt, peticion("CON", "01", "9724", "ANALISTA1", "TER01",
                bloque(1, cri("933008", "5010") + cam("933008", "INTEGRANTES", "MONTOTOTAL"))
                + bloque(2, cam("NOMBRECUENTA", "933009")) + bloque(3, cam("TASA", "PLAZO"))
                + bloque(4, cam("946001", "NOMBRELEGAL", "PORCENTAJE"))));
        assertEquals("0", resp.getValor("COD", 3));
        assertEquals(Arrays.asList("2"), valores(resp, 1, "INTEGRANTES"));
        assertEquals(Arrays.asList("1000.00"), valores(resp, 1, "MONTOTOTAL"));
        assertEquals(Arrays.asList("GRUPO LAS PALMAS"), valores(resp, 2, "NOMBRECUENTA"));
        assertEquals(Arrays.asList("360"), valores(resp, 3, "PLAZO"));
        assertEquals(Arrays.asList("MARIA LOPEZ", "CARLOS RUIZ"), valores(resp, 4, "NOMBRELEGAL"));
        assertEquals(Arrays.asList("60.00", "40.00"), valores(resp, 4, "PORCENTAJE"));
    }

    /**
     * The score of ELENA MORA's request 5004 (1500.00 for working capital): a first credit, owner of
     * real estate, vehicles and other assets; her guarantor ANA TORRES's patrimony (a house of 8000.00
     * with 2000.00 of mortgage left, recomputed and stored: 6000.00) is 400 % of the amount.
     */
    @Test
    public void theScoreOfARequest() throws Exception {
        Connect cnt = abrir();
        cnt.getConnection().createStatement().executeUpdate("INSERT INTO TSOLICITUDPERSONAS (CPERSONA_COMPANIA, CSOLICITUD, CPERSONA,"
                + " FHASTA, CRELACIONPRODUCTO) VALUES (2, 5004, 2003, TIMESTAMP '2999-12-31 00:00:00', 'GAR')");
        cnt.getConnection().createStatement().executeUpdate("INSERT INTO TNATURALINMUEBLES (CPERSONA, SINMUEBLE, FHASTA, AVALUO,"
                + " SALDOHIPOTECA) VALUES (2003, 1, TIMESTAMP '2999-12-31 00:00:00', 8000, 2000)");
        MensajeXml resp = enviar(cnt, peticion("CON", "01", "9725", "ANALISTA1", "TER01", bloque(1, cri("CODIGOPER", "3011")
                + cri("937022", "5004") + cam("937022", "ESTADOCIVIL", "VIVECIUDAD", "PRIMERCRED", "PRIMERCREDVALOR", "TIPOBIEN",
                "VALORTIPOBIEN", "MONTOVALOR", "DESTINO", "PATGARANTES", "PATGARANTESVALOR"))));
        assertEquals("0", resp.getValor("COD", 3));
        assertEquals(Arrays.asList("5004"), valores(resp, 1, "937022"));
        assertEquals(Arrays.asList("SOLTERO"), valores(resp, 1, "ESTADOCIVIL"));
        assertEquals(Arrays.asList("PICHINCHA-QUITO"), valores(resp, 1, "VIVECIUDAD"));
        assertEquals(Arrays.asList("SI"), valores(resp, 1, "PRIMERCRED"));
        assertEquals(Arrays.asList("0.5"), valores(resp, 1, "PRIMERCREDVALOR"));
        assertEquals(Arrays.asList("VEHICULOS,INMUEBLES,MUEBLES"), valores(resp, 1, "TIPOBIEN"));
        assertEquals(Arrays.asList("5.0"), valores(resp, 1, "VALORTIPOBIEN"));
        assertEquals(Arrays.asList("5.0"), valores(resp, 1, "MONTOVALOR"));
        assertEquals(Arrays.asList("Capital de Trabajo"), valores(resp, 1, "DESTINO"));
        assertEquals(Arrays.asList("301% A 400%"), valores(resp, 1, "PATGARANTES"));
        assertEquals(Arrays.asList("1.0"), valores(resp, 1, "PATGARANTESVALOR"));
        assertEquals(Arrays.asList("6000"), consultar(cnt, "SELECT PATRIMONIO FROM TPERSONAPATRIMONIO WHERE CPERSONA = 2003"
                + " AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
    }
}
