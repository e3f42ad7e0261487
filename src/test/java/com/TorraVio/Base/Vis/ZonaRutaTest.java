package com.TorraVio.Base.Vis;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/**
 * ZonaRuta.divideCheques, the daily batch step that splits the held cheque deposits of the day by
 * the release tiers of their clearing zone, on the shipped opening cheque of account 0400000020.
 */
public class ZonaRutaTest {

    private static List<String> cheques(Connect cnt) throws Exception {
        return consultar(cnt, "SELECT STRANSACCION || ' ' || FPARTICION || ' ' || VALORMONEDACUENTA || ' ' || VALORMONEDAOFICIAL || ' ' "
                + "|| TO_CHAR(FCONTABLEHASTA, 'yyyy-mm-dd') || ' ' || CIERREDIACONTABLE || ' ' || CTIPORETENCION || ' ' || NUMERODOCUMENTO "
                + "FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = 'APERTURA20' AND CTIPORETENCION IS NOT NULL ORDER BY STRANSACCION");
    }

    @Test
    public void divideElChequeDeUnaCuentaNueva() throws Exception {
        Connect cnt = abrir();
        new ZonaRuta().divideCheques(Integer.valueOf(2), "2026-12-17", "2026-12-18", "2026-12-16", cnt);
        // the account opened today is new (exception 01): 1000.00 after one clearing day (2026-12-18
        // does not clear), the other 500.00 after two, in a copy of the row
        List<String> divididos = Arrays.asList("2 202612 1000.0 1000.0 2026-12-21 1 LOC 000457",
                "3 202612 500.00 500.00 2026-12-22 1 LOC 000457");
        assertEquals(divididos, cheques(cnt));
        // a second run leaves the split rows alone
        new ZonaRuta().divideCheques(Integer.valueOf(2), "2026-12-17", "2026-12-18", "2026-12-16", cnt);
        assertEquals(divididos, cheques(cnt));
    }

    @Test
    public void unChequeDeOtroCanalUsaLosTramosDeSuCanal() throws Exception {
        Connect cnt = abrir();
        cnt.getConnection().createStatement().executeUpdate("INSERT INTO TZONASRUTATRANSITODIAS SELECT CPERSONA_COMPANIA, ZONARUTATRANSITO,"
                + " 'WEB', SRUTATRANSITODIAS, FHASTA, FDESDE, CEXCEPCIONCHEQUE, CUENTATRANSACCIONAL, NUMERODIAS, MONTOMAXIMO FROM TZONASRUTATRANSITODIAS");
        cnt.getConnection().createStatement().executeUpdate("UPDATE TTRANSACCIONSALDOS SET CCANAL = 'WEB' WHERE NUMEROMENSAJE = 'APERTURA20'");
        ZonaRuta zonaRuta = new ZonaRuta();
        // an earlier cheque of the run came through PC
        zonaRuta.revisaZona(Integer.valueOf(2), "PC", "000300019", cnt);
        zonaRuta.divideCheques(Integer.valueOf(2), "2026-12-17", "2026-12-18", "2026-12-16", cnt);
        assertEquals(2, cheques(cnt).size());
    }

    private static String saldos(Connect cnt, String fcontable) throws Exception {
        MensajeXml r = enviar(cnt, peticion("CON", "04", "9520", "CAJERO1", "TER01", bloque(0, cri("CUENTAALIAS", "0400000020") + cam("CUENTA"))
                + bloque(1, cam("SCONTABLE", "SDISPONIBLE"))).replace("2026-12-17", fcontable));
        return valores(r, 1, "SCONTABLE") + " " + valores(r, 1, "SDISPONIBLE");
    }

    @Test
    public void losChequesDelMotorSeRetienenYElBatchLosLiberaEnSusFechas() throws Exception {
        Connect cnt = abrir();
        // cheques held 3 days: 1000.00 to the new account 0400000020 (besides its opening 1500.00), 300.00 to 0400000002
        String cheque = "<COM><SEC>1</SEC><RUT>000300019</RUT><FRF>+03</FRF></COM><DEB><MON>USD</MON><VAL>%1$s</VAL></DEB>"
                + "<CRE><CTA>%2$s</CTA><MON>USD</MON><VAL>%1$s</VAL></CRE>";
        MensajeXml r = enviar(cnt, financiero("CHQ1", "9501", "0", "", String.format(cheque, "1000.00", "0400000020")));
        assertEquals("2500.00", r.getValor("SRT", MensajeXml.RESPUESTA));
        assertEquals("0", enviar(cnt, financiero("CHQ2", "9501", "0", "", String.format(cheque, "300.00", "0400000002"))).getValor("COD", MensajeXml.RESPUESTA));
        // the batch releases them by the tiers (no exception "00" for 0400000002); the book balance stays
        assertEquals("0", enviar(cnt, peticion("CON", "04", "9650", "CAJERO1", "TER01", "")).getValor("COD", MensajeXml.RESPUESTA));
        assertEquals("[2500.00] [0.00]", saldos(cnt, "2026-12-17"));
        // 1000.00 available after one clearing day (2026-12-21), the 1500.00 after two
        assertEquals("[2500.00] [1000.00]", saldos(cnt, "2026-12-21"));
        assertEquals("[2500.00] [2500.00]", saldos(cnt, "2026-12-22"));
    }

    @Test
    public void chequeDisponibleOSinTramosSuficientes() throws Exception {
        Connect cnt = abrir();
        cnt.getConnection().createStatement().executeUpdate("UPDATE TTRANSACCIONSALDOS SET VALORMONEDACUENTA = 7000, "
                + "CTIPOCHEQUEDEPOSITADO = '02' WHERE NUMEROMENSAJE = 'APERTURA20'");
        // a certified cheque is available at once: not split
        new ZonaRuta().divideCheques(Integer.valueOf(2), "2026-12-17", "2026-12-18", "2026-12-16", cnt);
        assertEquals(Arrays.asList("2 202612 7000 1500.00 2026-12-22  LOC 000457"), cheques(cnt));
        // a local cheque of 7000.00 does not fit in the 6000.00 of the new-account tiers
        cnt.getConnection().createStatement().executeUpdate("UPDATE TTRANSACCIONSALDOS SET CTIPOCHEQUEDEPOSITADO = '01' "
                + "WHERE NUMEROMENSAJE = 'APERTURA20'");
        try {
            new ZonaRuta().divideCheques(Integer.valueOf(2), "2026-12-17", "2026-12-18", "2026-12-16", cnt);
            fail();
        } catch (FitException e) {
            assertEquals(76554, e.getErrorCode());
        }
    }
}
