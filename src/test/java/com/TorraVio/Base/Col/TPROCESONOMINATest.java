package com.TorraVio.Base.Col;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.bloque;
import static com.TorraVio.PruebaCore.consultar;
import static com.TorraVio.PruebaCore.cri;
import static com.TorraVio.PruebaCore.enviar;
import static com.TorraVio.PruebaCore.peticion;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.util.Arrays;
import org.junit.Test;

/** The payroll collection list of an employer (TPROCESONOMINA, 06/9815) through ProcMen. */
public class TPROCESONOMINATest {

    private static final String LISTA = "SELECT CCUENTA || ' ' || CCUENTA_DEBITO || ' ' || VALOR || ' ' || NVL(TO_CHAR(VALORAPAGARCAPITAL, 'FM9990.00'), '-')"
            + " || ' ' || NVL(TO_CHAR(VALORAPAGARINTERES, 'FM9990.00'), '-') || ' ' || NVL(TO_CHAR(VALORAPAGARMORA, 'FM9990.00'), '-')"
            + " || ' ' || NVL(PAGOADELANTADO, '-')"
            + " FROM TPROCESOCOMPROMISOSNOMINA WHERE CPERSONA_EMPLEADORA = ? AND FPROCESO = DATE '2026-12-17' ORDER BY CCUENTA";

    /**
     * On 2026-12-17 employer 2902's list holds the transfer commitment as it stands, the overdue
     * loan with its overdue capital, the interest accrued (5.00 due and 27 of 30 days of 5.00) and
     * 27 days of arrears at 18 %, and the current loan with its next installment's capital and 7 of
     * 31 days of its interest, paid in advance. Run again, the list is rebuilt, not repeated.
     */
    @Test
    public void listaDeCobroDeLaEmpresa() throws Exception {
        Connect cnt = abrir();
        String pedido = peticion("CON", "06", "9815", "CAJERO1", "TER01", bloque(0, cri("EMPRESA", "2902") + cri("CARGO", "ANA")));
        MensajeXml r = enviar(cnt, pedido);
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "0", r.getValor("COD", MensajeXml.RESPUESTA));
        enviar(cnt, pedido);
        assertEquals(Arrays.asList(
                "0400000002 0400000001 50.00 - - - -",
                "0600000122 0400000001 110.85 100.00 9.50 1.35 0",
                "0600000123 0400000001 201.81 200.00 1.81 0.00 1"), consultar(cnt, LISTA, "2902"));
    }

    /** A loan that cannot be priced (no installment left to collect) fails the list instead of answering 0. */
    @Test
    public void unPrestamoSinValorarFallaLaLista() throws Exception {
        Connect cnt = abrir();
        cnt.getConnection().createStatement().executeUpdate("DELETE FROM TCUENTACUOTAS WHERE CCUENTA = '0600000123' AND FPAGO IS NULL");
        MensajeXml r = enviar(cnt, peticion("CON", "06", "9815", "CAJERO1", "TER01", bloque(0, cri("EMPRESA", "2902") + cri("CARGO", "ANA"))));
        assertEquals("999999", r.getValor("COD", MensajeXml.RESPUESTA));
    }
}
