/*
 * Covers two requests on loan 0600000001 sent through the message layer. The data query 06/9808 is
 * checked field by field, together with its error on an empty account. The early-cancellation
 * charge 06/9806 is checked through the balance movements posted under message 777.
 */
package com.TorraVio.Base.Col;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.bloque;
import static com.TorraVio.PruebaCore.cam;
import static com.TorraVio.PruebaCore.consultar;
import static com.TorraVio.PruebaCore.cri;
import static com.TorraVio.PruebaCore.enviar;
import static com.TorraVio.PruebaCore.peticion;
import static com.TorraVio.PruebaCore.valores;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

/** Early cancellation of loan 0600000001: its data (06/9808) and its charge (06/9806, event CRPREC). */
public class ConPrecTest {

    @Test
    public void datosDelPrestamo() throws Exception {
        Connect cnt = abrir();
        // Block 1 lists the fields wanted, and each answer is read from the same block by name.
        MensajeXml r = enviar(cnt, peticion("CON", "06", "9808", "CAJERO1", "TER01", bloque(0, cri("68001", "0600000001"))
                + bloque(1, cam("CESTADO", "DESTADO", "DEJECUTIVO", "DSUCURSAL", "MONTO"))));
        assertEquals("0", r.getValor("COD", MensajeXml.RESPUESTA));
        assertEquals(Arrays.asList("003", "VIGENTE", "LUIS GOMEZ", "MATRIZ", "1200.00"), Arrays.asList(valores(r, 1, "CESTADO").get(0),
                valores(r, 1, "DESTADO").get(0), valores(r, 1, "DEJECUTIVO").get(0), valores(r, 1, "DSUCURSAL").get(0),
                valores(r, 1, "MONTO").get(0)));
        // An empty 68001 criterion makes the query answer 111038.
        assertEquals("111038", enviar(cnt, peticion("CON", "06", "9808", "CAJERO1", "TER01", bloque(0, cri("68001", ""))
                + bloque(1, cam("CESTADO")))).getValor("COD", MensajeXml.RESPUESTA));
    }

    @Test
    public void elCargoDePrecancelacionSaleDelTarifario() throws Exception {
        Connect cnt = abrir();
        // Only the response code is read from the 06/9806 answer; the charge itself is checked in
        // the posted movements.
        assertEquals("0", enviar(cnt, peticion("CON", "06", "9806", "CAJERO1", "TER01", bloque(0, cri("68001", "0600000001"))))
                .getValor("COD", MensajeXml.RESPUESTA));
        // on the loan, at the price of the loan product's charge tariff
        assertEquals(Arrays.asList("D 0600000001 COL 97 25.00", "C 0600000001 CAR 35 25.00"), consultar(cnt, "SELECT DEBITOCREDITO "
                + "|| ' ' || CCUENTA || ' ' || CTIPOCOMPONENTE || ' ' || CCOMPONENTECODIGO || ' ' || VALORMONEDAOFICIAL FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = '777' "
                + "AND CTRANSACCION = '9806' ORDER BY STRANSACCION"));
    }
}
