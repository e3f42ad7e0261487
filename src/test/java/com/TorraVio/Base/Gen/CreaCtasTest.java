package com.TorraVio.Base.Gen;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

public class CreaCtasTest {

    private static final String ACTUAL = " AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'";

    private static String solicitud(String numero) {
        return "<CAM><NOM>933008</NOM><VAL>" + numero + "</VAL><NVA></NVA></CAM>";
    }

    /**
     * Of the requests named, only the approved one (5003, status 004; 5000 is only entered) becomes an
     * account: the next
     * number of its product's range, with its debtor and guarantor, its loan terms and its settlement
     * (the commission COM 33, 2 % of 1000.00, and the insurance SEG 1); it can then be disbursed.
     */
    @Test
    public void anApprovedRequestBecomesAnAccount() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviar(cnt, peticion("CON", "01", "9730", "ANALISTA1", "TER01",
                bloque(1, solicitud("5000") + solicitud("5003"))));
        assertEquals("0", resp.getValor("COD", 3));
        assertEquals(Arrays.asList("0600000100 5003 002 2001"), consultar(cnt,
                "SELECT CCUENTA || ' ' || CSOLICITUD || ' ' || CESTATUSCUENTA || ' ' || CPERSONA FROM TCUENTA WHERE CSOLICITUD IN (5000, 5003)" + ACTUAL));
        assertEquals(Arrays.asList("2001 DEU", "2003 GAR"), consultar(cnt, "SELECT CPERSONA || ' ' || CRELACIONPRODUCTO FROM TCUENTASPERSONA"
                + " WHERE CCUENTA = '0600000100'" + ACTUAL + " ORDER BY CPERSONA"));
        assertEquals(Arrays.asList("1000.0 12.0 12 2027-12-17 00:00:00 30/360"), consultar(cnt, "SELECT MONTOPRESTAMO || ' ' || TASA || ' '"
                + " || NUMEROCUOTASCAPITAL || ' ' || FVENCIMIENTO || ' ' || CBASECALCULO FROM TCUENTACOLOCACIONES WHERE CCUENTA = '0600000100'" + ACTUAL));
        assertEquals(Arrays.asList("COM33 20.00", "SEG1 0"), consultar(cnt, "SELECT CTIPOCOMPONENTE || CCOMPONENTECODIGO || ' ' || VALORTARIFARIO"
                + " FROM TCUENTALIQUIDACION WHERE CCUENTA = '0600000100'" + ACTUAL + " ORDER BY 1"));
        // with the day-count basis of its rate tariff the loan is disbursed in full (06/9780, on the demo line)
        resp = enviar(cnt, peticion("CON", "06", "9780", "CAJERO1", "TER01", bloque(0, "<CAM><NOM>CPERSONA</NOM><VAL>2001</VAL></CAM>"
                + "<CAM><NOM>CCUENTA</NOM><VAL>0600000100</VAL></CAM><CAM><NOM>MONTO</NOM><VAL>1000</VAL></CAM><CAM><NOM>CCUENTALINEA</NOM>"
                + "<VAL>0600000090</VAL></CAM><CAM><NOM>MONTOINICIAL</NOM><VAL>1000</VAL></CAM><CAM><NOM>FVEN</NOM><VAL>2027-12-17 00:00:00</VAL></CAM>")));
        assertEquals(resp.getValor("DSC", 3), "0", resp.getValor("COD", 3));
    }

    /**
     * 01/9731 creates the account of the approved request that the message's own number stored (5006
     * under SOL5006), whatever the blocks name, and gives its number back in DSC.
     */
    @Test
    public void theRequestOfTheMessageNumberBecomesAnAccount() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviar(cnt, peticion("CON", "01", "9731", "ANALISTA1", "TER01", bloque(1, solicitud("5003")))
                .replace("<MSG>777<", "<MSG>SOL5006<"));
        assertEquals("0600000100#78002^", resp.getValor("DSC", 3));
        assertEquals(Arrays.asList("0600000100 5006 002 2001"), consultar(cnt, "SELECT CCUENTA || ' ' || CSOLICITUD || ' ' "
                + "|| CESTATUSCUENTA || ' ' || CPERSONA FROM TCUENTA WHERE CSOLICITUD IS NOT NULL AND CSUBSISTEMA = '06' "
                + "AND CCUENTA >= '0600000100'" + ACTUAL));
    }
}
