package com.TorraVio.Base.Col;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.bloque;
import static com.TorraVio.PruebaCore.consultar;
import static com.TorraVio.PruebaCore.cri;
import static com.TorraVio.PruebaCore.enviar;
import static com.TorraVio.PruebaCore.peticion;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import java.util.Arrays;
import com.TorraVio.xml.Mensaje.MensajeXml;
import org.junit.Test;

/** 06/9807: payments of loan 0600000001, whose funds come from savings 0400000001 (213.50). */
public class CobroPrestamoTest {

    static MensajeXml cobrar(Connect cnt, String monto, String tipo) throws Exception {
        return enviar(cnt, peticion("CON", "06", "9807", "CAJERO1", "TER01",
                bloque(0, cri("68001", "0600000001") + cri("MONTO", monto) + cri("TIPOCOBRO", tipo))));
    }

    static final String MOVIMIENTOS = "SELECT CTRANSACCION || ' ' || DEBITOCREDITO || ' ' || CTIPOCOMPONENTE || ' ' "
            + "|| CCOMPONENTECODIGO || ' ' || SUBCUENTA || ' ' || VALORMONEDAOFICIAL || ' ' || NVL(CTIPOSALDOCATEGORIA, '-') "
            + "FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = '777' AND CTRANSACCION = ? ORDER BY STRANSACCION";

    static final String PAGADO = "SELECT NUMEROCUOTA || ' ' || CTIPOCOMPONENTE || ' ' || CCOMPONENTECODIGO || ' ' || VALORPAGADO "
            + "|| ' ' || NVL(to_char(FPAGO, 'yyyy-mm-dd'), '-') FROM TCUENTACUOTAS WHERE CCUENTA = '0600000001' "
            + "AND NUMEROMENSAJE = '777' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00' ORDER BY NUMEROCUOTA, CTIPOCOMPONENTE, CCOMPONENTECODIGO";

    @Test
    public void elPagoCobraLaCuentaPorCobrarYLasCuotasYProvisionaLaSiguiente() throws Exception {
        Connect cnt = abrir();
        assertEquals("0", cobrar(cnt, "213.50", "").getValor("COD", MensajeXml.RESPUESTA));
        // the funds of savings 0400000001 pay the 15.00 receivable, then installment 2 from its capital
        assertEquals(Arrays.asList("286.50"), consultar(cnt, "SELECT SALDOMONEDACUENTA FROM TTRANSACCIONSALDOS "
                + "WHERE CCUENTA = '0400000001' AND FCONTABLEHASTA = DATE '2999-12-31'"));
        assertEquals(Arrays.asList("0.00"), consultar(cnt, "SELECT MONTOPENDIENTE FROM TCUENTASPORCOBRAR WHERE CCUENTA = "
                + "'0600000001' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
        assertEquals(Arrays.asList("9800 D COL 97 2 198.50 SAL", "9800 C COL 1 2 198.50 SAL"), consultar(cnt, MOVIMIENTOS, "9800"));
        assertEquals(Arrays.asList("2 COL 1 198.50 -"), consultar(cnt, PAGADO));
        // installment 5 (running since 2026-12-15) accrues 2 of its 30 days of 4.00; 2 to 4, due, close their whole interest
        assertEquals(Arrays.asList("9801 D COL 2 5 0.27 ACC", "9801 C CON 610 5 0.27 -", "9801 D COL 2 2 10.00 ACC",
                "9801 C CON 610 2 10.00 -", "9801 D COL 2 3 8.00 ACC", "9801 C CON 610 3 8.00 -",
                "9801 D COL 2 4 6.00 ACC", "9801 C CON 610 4 6.00 -"), consultar(cnt, MOVIMIENTOS, "9801"));
        // the origin of the funds was consumed
        assertEquals(Arrays.asList("0"), consultar(cnt, "SELECT COUNT(*) FROM TCUENTASDEBITO WHERE CCUENTA = '0600000001' "
                + "AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
    }
}
