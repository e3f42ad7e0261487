/*
 * Checks that MensComp.setMensajeComponente stores one row in TMENSAJECOMPONENTES from a flat
 * Hashtable of column values. It also checks that a financial message sent through enviar records
 * one component row for each movement it posts and none when it is rejected. Rows are read back as
 * joined strings, with NVL turning absent columns into '-'.
 */
package com.TorraVio.Base.Gen;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.consultar;
import static com.TorraVio.PruebaCore.enviar;
import static com.TorraVio.PruebaCore.financiero;
import static com.TorraVio.PruebaCore.movimiento;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import java.util.Hashtable;
import org.junit.Test;

/** MensComp.setMensajeComponente: one component of a message logged in TMENSAJECOMPONENTES, in this month's partition. */
public class MensCompTest {

    @Test
    public void registraElComponenteDelMensaje() throws Exception {
        Connect cnt = abrir();
        // valores alternates keys and values. The loop steps by two, so an odd-length array would
        // throw at valores[i + 1].
        Hashtable p = new Hashtable();
        String[] valores = {"NUMEROMENSAJE", "M1", "SCOMPONENTE", "1", "CTIPOCOMPONENTE_DEBITO", "VIS", "CCOMPONENTECODIGO_DEBITO", "1",
            "CMONEDA_DEBITO", "USD", "VALORDEBITO", "120.55", "CPERSONA_COMPANIADEBITO", "2", "CCUENTA_DEBITO", "0400000001",
            "FVALORDEBITO", "2026-12-17", "CAMBIOLEGALDEBITO", "1", "VALOROFICIALDEBITO", "120", "CAMBIOLEGALCREDITO", "1",
            "CTIPOCOMPONENTE_CREDITO", "CAJ", "CCOMPONENTECODIGO_CREDITO", "1", "CMONEDA_CREDITO", "USD", "VALORCREDITO", "120",
            "CPERSONA_COMPANIACREDITO", "2", "VALORORIGINALDEBITO", "120", "CAMBIOORIGINALLEGALDEBITO", "1",
            "VALORORIGINALCREDITO", "120", "CAMBIOORIGINALLEGALCREDITO", "1", "NOMBREBENEFICIARIO", ""};
        for (int i = 0; i < valores.length; i += 2) p.put(valores[i], valores[i + 1]);
        new MensComp().setMensajeComponente(p, cnt);
        // No credit account is given, so CCUENTA_CREDITO comes back as '-'. The debit of 120.55 is
        // stored as given even though the credit value is 120. The CASE yields 'true' only when
        // FPARTICION equals the current year and month from SYSDATE and no beneficiary name is
        // stored.
        assertEquals(Arrays.asList("1 VIS 0400000001 120.55 2026-12-17 CAJ - true"), consultar(cnt, "SELECT SCOMPONENTE || ' ' || "
                + "CTIPOCOMPONENTE_DEBITO || ' ' || CCUENTA_DEBITO || ' ' || TO_CHAR(VALORDEBITO) || ' ' || TO_CHAR(FVALORDEBITO, 'yyyy-mm-dd') || ' ' || "
                + "CTIPOCOMPONENTE_CREDITO || ' ' || NVL(CCUENTA_CREDITO, '-') || ' ' || CASE WHEN FPARTICION = TO_CHAR(SYSDATE, 'yyyymm') "
                + "AND NOMBREBENEFICIARIO IS NULL THEN 'true' END FROM TMENSAJECOMPONENTES WHERE NUMEROMENSAJE = 'M1'"));
    }

    /**
     * A FIN message records each component it posts: the two transfers of 04/9510 as components 1
     * and 2 with both sides, the first with the cheque route, drawn account and cheque and the
     * beneficiary it was sent with; a message that fails records none.
     */
    @Test
    public void elMensajeFinancieroRegistraCadaComponenteQuePostea() throws Exception {
        Connect cnt = abrir();
        // Route, drawn account, cheque number and beneficiary id and name, in the tags the message
        // carries for a cheque.
        String cheque = "<RUT>0010</RUT><CTG>2200001</CTG><CHG>31</CHG><IDP>1720000001</IDP><NMP>MARIA LOPEZ</NMP>";
        // The cheque tags are spliced after the first movement's <SEC>1</SEC>, so only component 1
        // carries them. This relies on movimiento emitting that exact tag. The second movement
        // reverses the accounts for 20.00.
        String detalle = "<DET>" + movimiento("0400000001", "0400000002", "120.50").replace("<SEC>1</SEC>", "<SEC>1</SEC>" + cheque)
                + "</DET><DET>" + movimiento("0400000002", "0400000001", "20.00") + "</DET>";
        // financiero's template holds an empty <DET></DET>, which is swapped for the two detail
        // blocks. COD "0" in the response section means the message was accepted.
        assertEquals("0", enviar(cnt, financiero("MC1", "9510", "0", "", "").replace("<DET></DET>", detalle))
                .getValor("COD", MensajeXml.RESPUESTA));
        // Component 2 has no cheque data, so its last five columns all show '-'.
        assertEquals(Arrays.asList("1 VIS1 0400000001 120.50 VIS1 0400000002 120.50 0010 2200001 31 1720000001 MARIA LOPEZ",
                "2 VIS1 0400000002 20.00 VIS1 0400000001 20.00 - - - - -"), consultar(cnt, "SELECT SCOMPONENTE || ' ' || CTIPOCOMPONENTE_DEBITO"
                + " || CCOMPONENTECODIGO_DEBITO || ' ' || CCUENTA_DEBITO || ' ' || TO_CHAR(VALORDEBITO) || ' ' || CTIPOCOMPONENTE_CREDITO"
                + " || CCOMPONENTECODIGO_CREDITO || ' ' || CCUENTA_CREDITO || ' ' || TO_CHAR(VALORCREDITO) || ' ' || NVL(RUTATRANSITO, '-')"
                + " || ' ' || NVL(CUENTAGIRADA, '-') || ' ' || NVL(CHEQUEGIRADO, '-') || ' ' || NVL(IDENTIFICACIONBENEFICIARIO, '-') || ' '"
                + " || NVL(NOMBREBENEFICIARIO, '-') FROM TMENSAJECOMPONENTES WHERE NUMEROMENSAJE = 'MC1' ORDER BY SCOMPONENTE"));
        // A 9502 debit of 99999.00 on 0400000001 with no second account is rejected with code
        // 100021.
        assertEquals("100021", enviar(cnt, financiero("MC2", "9502", "0", "", movimiento("0400000001", "", "99999.00")))
                .getValor("COD", MensajeXml.RESPUESTA));
        assertEquals(Arrays.asList("0"), consultar(cnt, "SELECT COUNT(*) FROM TMENSAJECOMPONENTES WHERE NUMEROMENSAJE = 'MC2'"));
    }
}
