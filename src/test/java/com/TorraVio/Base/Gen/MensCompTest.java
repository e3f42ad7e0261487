package com.TorraVio.Base.Gen;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.consultar;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import java.util.Arrays;
import java.util.Hashtable;
import org.junit.Test;

/** MensComp.setMensajeComponente: one component of a message logged in TMENSAJECOMPONENTES, in this month's partition. */
public class MensCompTest {

    @Test
    public void registraElComponenteDelMensaje() throws Exception {
        Connect cnt = abrir();
        Hashtable p = new Hashtable();
        String[] valores = {"NUMEROMENSAJE", "M1", "SCOMPONENTE", "1", "CTIPOCOMPONENTE_DEBITO", "VIS", "CCOMPONENTECODIGO_DEBITO", "1",
            "CMONEDA_DEBITO", "USD", "VALORDEBITO", "120.55", "CPERSONA_COMPANIADEBITO", "2", "CCUENTA_DEBITO", "0400000001",
            "FVALORDEBITO", "2026-12-17", "CAMBIOLEGALDEBITO", "1", "VALOROFICIALDEBITO", "120", "CAMBIOLEGALCREDITO", "1",
            "CTIPOCOMPONENTE_CREDITO", "CAJ", "CCOMPONENTECODIGO_CREDITO", "1", "CMONEDA_CREDITO", "USD", "VALORCREDITO", "120",
            "CPERSONA_COMPANIACREDITO", "2", "VALORORIGINALDEBITO", "120", "CAMBIOORIGINALLEGALDEBITO", "1",
            "VALORORIGINALCREDITO", "120", "CAMBIOORIGINALLEGALCREDITO", "1", "NOMBREBENEFICIARIO", ""};
        for (int i = 0; i < valores.length; i += 2) p.put(valores[i], valores[i + 1]);
        new MensComp().setMensajeComponente(p, cnt);
        assertEquals(Arrays.asList("1 VIS 0400000001 120.55 2026-12-17 CAJ - true"), consultar(cnt, "SELECT SCOMPONENTE || ' ' || "
                + "CTIPOCOMPONENTE_DEBITO || ' ' || CCUENTA_DEBITO || ' ' || TO_CHAR(VALORDEBITO) || ' ' || TO_CHAR(FVALORDEBITO, 'yyyy-mm-dd') || ' ' || "
                + "CTIPOCOMPONENTE_CREDITO || ' ' || NVL(CCUENTA_CREDITO, '-') || ' ' || CASE WHEN FPARTICION = TO_CHAR(SYSDATE, 'yyyymm') "
                + "AND NOMBREBENEFICIARIO IS NULL THEN 'true' END FROM TMENSAJECOMPONENTES WHERE NUMEROMENSAJE = 'M1'"));
    }
}
