package com.TorraVio.Base.Caj;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.bloque;
import static com.TorraVio.PruebaCore.consultar;
import static com.TorraVio.PruebaCore.enviar;
import static com.TorraVio.PruebaCore.peticion;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.util.Arrays;
import org.junit.Test;

/** The cashier's payment of a loan's up-front charges (CarCaja, 06/9810) through ProcMen. */
public class CarCajaTest {

    private static final String PEDIDO = peticion("CON", "06", "9810", "CAJERO1", "TER01", bloque(0,
            "<CAM><NOM>68001</NOM><VAL></VAL><NVA>0600000120</NVA></CAM><CAM><NOM>CONDUCTOR</NOM><VAL></VAL><NVA>2001</NVA></CAM>"));

    private static final String VIGENTES = "SELECT (SELECT COUNT(*) FROM TCUENTALIQUIDACION WHERE CCUENTA = ? AND CAJA = '1' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00')"
            + " || ' ' || (SELECT COUNT(*) FROM TCUENTALIQUIDACION WHERE CCUENTA = '0600000120' AND DEBITO = '1' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00')"
            + " || ' ' || (SELECT COUNT(*) FROM TCUENTACOBROS WHERE CCUENTA = '0600000120' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00')"
            + " || ' ' || (SELECT COUNT(*) FROM TCUENTASDEBITO WHERE CCUENTA = '0600000120' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00') FROM DUAL";

    /**
     * The commission (CAJA) is posted from the cashier's transit, the savings debit and the cash
     * go into it, and the collection, debit and cashier charge rows are expired; the charge left
     * to the debit stays.
     */
    @Test
    public void cobraLosCargosEnCaja() throws Exception {
        Connect cnt = abrir();
        MensajeXml r = enviar(cnt, PEDIDO);
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "0", r.getValor("COD", MensajeXml.RESPUESTA));
        assertEquals(Arrays.asList(
                "0500 D CON1 25.00", "0500 C COM33 25.00",
                "9812 D VIS3 10.00", "9812 C CON1 10.00",
                "9811 D CAJ1 15.00", "9811 C CON1 15.00"),
                consultar(cnt, "SELECT CTRANSACCION || ' ' || DEBITOCREDITO || ' ' || CTIPOCOMPONENTE || CCOMPONENTECODIGO || ' ' || VALORMONEDAOFICIAL"
                        + " FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = '777' ORDER BY STRANSACCION, DEBITOCREDITO DESC"));
        assertEquals(Arrays.asList("490.00"), consultar(cnt, "SELECT SALDOMONEDACUENTA FROM TTRANSACCIONSALDOS WHERE CCUENTA = ?"
                + " AND FCONTABLEHASTA = DATE '2999-12-31' AND CTIPOCOMPONENTE = 'VIS'", "0400000001"));
        assertEquals(Arrays.asList("0 1 0 0"), consultar(cnt, VIGENTES, "0600000120"));
    }

    /** A debit account without the funds stops the whole payment: nothing is posted or expired. */
    @Test
    public void sinFondosNoCobraNada() throws Exception {
        Connect cnt = abrir();
        cnt.getConnection().createStatement().executeUpdate("UPDATE TCUENTASDEBITO SET MONTO = 600.00 WHERE CCUENTA = '0600000120'");
        assertEquals("100021", enviar(cnt, PEDIDO).getValor("COD", MensajeXml.RESPUESTA));
        assertEquals(Arrays.asList("0"), consultar(cnt, "SELECT COUNT(*) FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = '777'"));
        assertEquals(Arrays.asList("1 1 1 1"), consultar(cnt, VIGENTES, "0600000120"));
    }
}
