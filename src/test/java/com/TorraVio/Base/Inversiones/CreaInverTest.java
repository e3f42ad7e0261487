/*
 * Creates investment accounts through maintenance requests 07/9820 and 07/9821, each a block 0 of
 * new-value fields. The test checks the rows written to the account, investment, credit-account,
 * alias and sub-account tables. Both requests give an account number, but the second is expected
 * to be numbered 0700000100 instead of the one it sends. Lowercase values such as usd and the
 * account name are expected back in upper case.
 */
package com.TorraVio.Base.Inversiones;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

public class CreaInverTest {

    /**
     * One field with an empty old value and the given text as its new value.
     */
    static String nva(String codigo, String valor) {
        return "<CAM><NOM>" + codigo + "</NOM><VAL></VAL><NVA>" + valor + "</NVA></CAM>";
    }

    /**
     * Fields shared by both requests; only the account number varies, and the check on TCUENTA
     * reads subsystem 07, group 01 and product 001 back from them.
     */
    private static String cuenta(String ccuenta) {
        return nva("7982001", "ANALISTA1") + nva("7982011", ccuenta) + nva("7982012", "07") + nva("7982013", "01")
                + nva("7982014", "001") + nva("7982015", "usd") + nva("7982016", "002") + nva("7982017", "9")
                + nva("7982018", "9") + nva("7982019", "OTRO") + nva("7982020", "bono estado 2027") + nva("7982022", "PER");
    }

    @Test
    public void theAccountIsWrittenOnTheRequestBranchAndOfficerWithItsInvestmentAndCreditRows() throws Exception {
        Connect cnt = abrir();
        MensajeXml resp = enviar(cnt, peticion("MAN", "07", "9820", "ANALISTA1", "TER02", bloque(0,
                cuenta("0700000002")
                + nva("7982031", "") + nva("7982035", "500.00") + nva("7982034", "490.00") + nva("7982038", "5.5")
                + nva("7982039", "180") + nva("7982040", "2027-06-15")
                + nva("7982051", "") + nva("7982052", "1") + nva("7982053", "0400000001") + nva("7982055", "490.00"))));
        assertEquals("0", resp.getValor("COD", MensajeXml.RESPUESTA));
        // DSC carries the account number written followed by field code 7982011, each ending in #.
        assertEquals("0700000002#7982011#", resp.getValor("DSC", MensajeXml.RESPUESTA));
        assertEquals(Arrays.asList("07 01 001 USD 1 1 ANALISTA1 BONO ESTADO 2027"), consultar(cnt,
                "SELECT CSUBSISTEMA || ' ' || CGRUPOPRODUCTO || ' ' || CPRODUCTO || ' ' || CMONEDA || ' ' || CSUCURSAL || ' ' "
                + "|| COFICINA || ' ' || CUSUARIO_OFICIALCUENTA || ' ' || NOMBRECUENTA FROM TCUENTA WHERE CCUENTA = '0700000002' "
                + "AND FHASTA = TIMESTAMP '2999-12-31 00:00:00' AND CPERSONA_COMPANIA = 2"));
        // Nominal, market value, rate, term and maturity are expected exactly as sent: 500.00,
        // 490.00, 5.5, 180 and 2027-06-15.
        assertEquals(Arrays.asList("500.00 490.00 5.5 180 2027-06-15"), consultar(cnt,
                "SELECT VALORNOMINAL || ' ' || VALORMERCADO || ' ' || TASA || ' ' || PLAZO || ' ' || TO_CHAR(FVENCIMIENTO, 'YYYY-MM-DD') "
                + "FROM TCUENTAINVERSIONES WHERE CCUENTA = '0700000002' AND CPERSONA_COMPANIA = 2"));
        // The credit fields of the request are expected as credit row 1, paying 490.00 to
        // 0400000001.
        assertEquals(Arrays.asList("0400000001 490.00"), consultar(cnt,
                "SELECT CCUENTA_CREDITO || ' ' || MONTO FROM TCUENTASCREDITO WHERE CCUENTA = '0700000002' AND SCUENTACREDITO = 1"));
        // The alias row is expected under subsystem 07 and the sub-account row under 0.
        assertEquals(Arrays.asList("07 0"), consultar(cnt, "SELECT A.CSUBSISTEMA || ' ' || S.SUBCUENTA FROM TCUENTAALIAS A, TSUBCUENTAID S "
                + "WHERE A.CCUENTA = '0700000002' AND S.CCUENTA = A.CCUENTA AND S.CPERSONA_COMPANIA = A.CPERSONA_COMPANIA"));
        // the automatic creation numbers the account from the product's range, whatever the record says
        resp = enviar(cnt, peticion("MAN", "07", "9821", "ANALISTA1", "TER02", bloque(0,
                cuenta("0799999999") + nva("7982031", "") + nva("7982035", "300.00"))));
        // 0799999999 was sent, yet 0700000100 comes back and holds the 300.00 nominal.
        assertEquals("0700000100#7982011#", resp.getValor("DSC", MensajeXml.RESPUESTA));
        assertEquals(Arrays.asList("300.00"), consultar(cnt, "SELECT T.VALORNOMINAL FROM TCUENTA C, TCUENTAINVERSIONES T "
                + "WHERE C.CCUENTA = '0700000100' AND T.CCUENTA = C.CCUENTA AND C.CSUBSISTEMA = '07'"));
    }
}
