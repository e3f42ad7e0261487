package com.TorraVio.Data;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.xml.Mensaje.MensajeXml;
import org.junit.Test;

public class ProcMenTest {

    @Test
    public void unreadableXmlIsAnsweredWithTheGeneralCode() throws Exception {
        assertEquals("999999", enviar(abrir(), "<TORRAVIO><CAB>").getValor("COD", 3));
    }

    @Test
    public void anErrorAnswerKeepsTheRequestHeader() throws Exception {
        MensajeXml resp = enviar(abrir(), peticion("FIN", "01", "9000", "ANALISTA1", "TER01", ""));
        assertEquals("999999", resp.getValor("COD", 3));
        assertEquals("777", resp.getValor("MSG", 0));
    }
}
