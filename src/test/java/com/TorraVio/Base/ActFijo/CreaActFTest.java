/*
 * Creates fixed-asset accounts with MAN requests for subsystem 08. Transaction 9820 supplies the
 * account number, and transaction 9821 leaves it empty. Each request fills only NVA values. The
 * test then reads back the account, asset, payment, alias and subaccount rows, and the response's
 * DSC text naming the new account.
 */
package com.TorraVio.Base.ActFijo;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

public class CreaActFTest {

    /**
     * Puts the value only in NVA, as an entered new value, and leaves VAL empty.
     */
    static String nva(String codigo, String valor) {
        return "<CAM><NOM>" + codigo + "</NOM><VAL></VAL><NVA>" + valor + "</NVA></CAM>";
    }

    @Test
    public void theAccountIsWrittenWithItsFixedAssetAndPaymentRows() throws Exception {
        Connect cnt = abrir();
        // The values sent come back in the asserts below. 7982011 to 7982014 match the account,
        // subsystem, group and product, and 7982020 matches the account name.
        MensajeXml resp = enviar(cnt, peticion("MAN", "08", "9820", "ANALISTA1", "TER02", bloque(0,
                nva("7982001", "ANALISTA1")
                + nva("7982011", "0800000002") + nva("7982012", "08") + nva("7982013", "01") + nva("7982014", "001")
                + nva("7982015", "USD") + nva("7982016", "002") + nva("7982020", "COMPUTADOR CAJA 3")
                + nva("8982001", "") + nva("8982002", "1500.00") + nva("8982003", "0") + nva("8982004", "1500.00")
                + nva("8982011", "") + nva("8982012", "1") + nva("8982013", "EFE") + nva("8982014", "USD")
                + nva("8982015", "1500.00") + nva("8982016", "PROVEEDOR SA"))));
        assertEquals("0", resp.getValor("COD", MensajeXml.RESPUESTA));
        // DSC lists the account number and then the code of the field that holds it, each followed
        // by '#'.
        assertEquals("0800000002#7982011#", resp.getValor("DSC", MensajeXml.RESPUESTA));
        assertEquals(Arrays.asList("08 01 001 COMPUTADOR CAJA 3"), consultar(cnt, "SELECT CSUBSISTEMA || ' ' || CGRUPOPRODUCTO "
                + "|| ' ' || CPRODUCTO || ' ' || NOMBRECUENTA FROM TCUENTA WHERE CCUENTA = '0800000002'"));
        // Cost and net value both equal the 1500.00 sent in 8982002 and 8982004.
        assertEquals(Arrays.asList("1500.00 1500.00"), consultar(cnt,
                "SELECT COSTOORIGINAL || ' ' || VALORNETO FROM TACTIVOSFIJOS WHERE CCUENTA = '0800000002'"));
        // Payment row 1 repeats 8982013, 8982015 and 8982016.
        assertEquals(Arrays.asList("EFE 1500.00 PROVEEDOR SA"), consultar(cnt, "SELECT CFORMADESEMBOLSO || ' ' || MONTO || ' ' "
                + "|| NOMBREBENEFICIARIO FROM TCUENTAPAGOS WHERE CCUENTA = '0800000002' AND SCUENTAPAGO = 1"));
        // The alias row's subsystem matches 7982012, and the subaccount is 0.
        assertEquals(Arrays.asList("08 0"), consultar(cnt, "SELECT A.CSUBSISTEMA || ' ' || S.SUBCUENTA FROM TCUENTAALIAS A, TSUBCUENTAID S "
                + "WHERE A.CCUENTA = '0800000002' AND S.CCUENTA = A.CCUENTA AND S.CPERSONA_COMPANIA = A.CPERSONA_COMPANIA"));
        // the automatic creation numbers the account from the product's range
        resp = enviar(cnt, peticion("MAN", "08", "9821", "ANALISTA1", "TER02", bloque(0, nva("7982001", "ANALISTA1")
                + nva("7982011", "") + nva("7982012", "08") + nva("7982013", "01") + nva("7982014", "001")
                + nva("7982022", "PER") + nva("8982001", "") + nva("8982002", "800.00"))));
        // The generated number is reported in the same number-then-code form as above.
        assertEquals("0800000100#7982011#", resp.getValor("DSC", MensajeXml.RESPUESTA));
        // The cost comes from 8982002 of the second request.
        assertEquals(Arrays.asList("800.00"), consultar(cnt, "SELECT COSTOORIGINAL FROM TACTIVOSFIJOS WHERE CCUENTA = '0800000100'"));
    }
}
