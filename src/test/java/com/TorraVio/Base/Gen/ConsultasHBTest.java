/*
 * Checks the three home-banking queries sent by CLIENTE from HB. 02/9642 gives a loan's balances
 * and paid installments, 02/9643 a client's savings, term deposits and loans by block, and 02/9644
 * an account's movements and balances over a date range. Each test opens its own connection, and
 * the movements test first posts a deposit and a withdrawal so there is something to list.
 */
package com.TorraVio.Base.Gen;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.bloque;
import static com.TorraVio.PruebaCore.cam;
import static com.TorraVio.PruebaCore.cri;
import static com.TorraVio.PruebaCore.enviar;
import static com.TorraVio.PruebaCore.financiero;
import static com.TorraVio.PruebaCore.movimiento;
import static com.TorraVio.PruebaCore.peticion;
import static com.TorraVio.PruebaCore.valores;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

/** The home-banking queries 02/9642-9644 (ConsultasHB) through ProcMen. */
public class ConsultasHBTest {

    /**
     * Reads the response code that every assertion on outcome uses.
     */
    private static String cod(MensajeXml r) {
        return r.getValor("COD", MensajeXml.RESPUESTA);
    }

    private static MensajeXml prestamo(Connect cnt, String cuenta) throws Exception {
        // the last element of the detail is not read: a closing block follows the three queried
        return enviar(cnt, peticion("CON", "02", "9642", "CLIENTE", "HB", bloque(1, cri("CCUENTA", cuenta))
                + bloque(2, cam("SALDO", "SALDOVENCIDO")) + bloque(3, cam("CUOTA", "FVENC", "VALOR", "FPAGO", "DRETE", "VMORA"))
                + bloque(4, "")));
    }

    @Test
    public void detalleDeUnPrestamo() throws Exception {
        Connect cnt = abrir();
        MensajeXml r = prestamo(cnt, "0600000001");
        assertEquals("0", cod(r));
        // capital owed on installments 2-6 (150 of the 3rd), overdue those due before 2026-12-17
        assertEquals(Arrays.asList("950.00"), valores(r, 2, "SALDO"));
        // Due before 2026-12-17 are installments 2, 3 and 4: 200.00 + 150.00 + 200.00 = 550.00.
        assertEquals(Arrays.asList("550.00"), valores(r, 2, "SALDOVENCIDO"));
        // the paid installment: capital, interest and insurance, paid on its due date
        assertEquals(Arrays.asList("1"), valores(r, 3, "CUOTA"));
        // The paid value is the whole first installment: 200.00 + 12.00 + 1.50 = 213.50.
        assertEquals(Arrays.asList("213.50"), valores(r, 3, "VALOR"));
        assertEquals(Arrays.asList("0"), valores(r, 3, "DRETE"));
        // An empty account number finds no loan and answers 111006.
        assertEquals("111006", cod(prestamo(cnt, "")));
    }

    private static MensajeXml resumen(Connect cnt, String persona) throws Exception {
        // Block 1 names the person and blocks 2 and 3 ask for nothing. Block 4 lists savings,
        // block 5 term deposits and block 6 loans, each with the fields to return.
        return enviar(cnt, peticion("CON", "02", "9643", "CLIENTE", "HB", bloque(1, cri("192006", persona)) + bloque(2, "") + bloque(3, "")
                + bloque(4, cam("CCUENTA", "CPRODUCTO", "SCONTABLE", "SDISPONIBLE"))
                + bloque(5, cam("CCUENTA", "SALDO", "FVENC", "TASA", "RELACION"))
                + bloque(6, cam("CCUENTA", "CPRODUCTO", "SCONTABLE", "SVENCIDO", "DIASVENC", "RELACION"))));
    }

    @Test
    public void resumenConsolidadoDeUnCliente() throws Exception {
        Connect cnt = abrir();
        MensajeXml r = resumen(cnt, "2001");
        assertEquals("0", cod(r));
        List<String> ahorros = valores(r, 4, "CCUENTA");
        // The savings accounts come in no fixed order, so they are sorted before comparing.
        Collections.sort(ahorros);
        assertEquals(Arrays.asList("0400000001", "0400000002"), ahorros);
        assertEquals(Arrays.asList("AHORRO PERSONAL", "AHORRO PERSONAL"), valores(r, 4, "CPRODUCTO"));
        // the loans she owes (not the one she co-signs, with no installment paid yet)
        assertEquals(Arrays.asList("0600000001"), valores(r, 6, "CCUENTA"));
        assertEquals(Arrays.asList("CONSUMO PERSONAL"), valores(r, 6, "CPRODUCTO"));
        assertEquals(Arrays.asList("DEU"), valores(r, 6, "RELACION"));
        // the current term deposits of ANA TORRES
        r = resumen(cnt, "2003");
        assertEquals(Arrays.asList("0500000002"), valores(r, 5, "CCUENTA"));
        assertEquals(Arrays.asList("1500.00"), valores(r, 5, "SALDO"));
        assertEquals(Arrays.asList("PRI"), valores(r, 5, "RELACION"));
        // A person with no accounts answers 111006.
        assertEquals("111006", cod(resumen(cnt, "9999")));
    }

    private static MensajeXml movimientos(Connect cnt, String cuenta, String desde) throws Exception {
        // Block 2 names the account and the date range and asks for the balances. Block 3 asks for
        // one line per movement.
        return enviar(cnt, peticion("CON", "02", "9644", "CLIENTE", "HB", bloque(1, "")
                + bloque(2, cri("CUENTA", cuenta) + cri("FDESDE", desde) + cri("FHASTA", "2026-12-17") + cam("SALDO", "DISPONIBLE", "SALDOANT"))
                + bloque(3, cam("TRANSACCION", "DESTRANSACCION", "TIPODBCR", "DEBITO", "CREDITO", "SALDO"))));
    }

    @Test
    public void movimientosDeUnaCuentaDeAhorrosConSuSaldo() throws Exception {
        Connect cnt = abrir();
        // A 100 deposit into 0400000001 and then a 100 withdrawal from it give the account two
        // movements on 2026-12-17.
        assertEquals("0", cod(enviar(cnt, financiero("M1", "9501", "0", "", movimiento("", "0400000001", "100")))));
        assertEquals("0", cod(enviar(cnt, financiero("M2", "9555", "0", "", movimiento("0400000001", "", "100")))));
        MensajeXml r = movimientos(cnt, "0400000001", "2026-12-17");
        assertEquals("0", cod(r));
        // The day opened at 500.00; the deposit raises it to 600.00, and the withdrawal of 100.00
        // plus a 2.00 charge leaves 498.00.
        assertEquals(Arrays.asList("498.00"), valores(r, 2, "SALDO"));
        assertEquals(Arrays.asList("500.00"), valores(r, 2, "SALDOANT"));
        // the deposit, then the withdrawal with its charge as one line, from the balance the day opened with
        assertEquals(Arrays.asList("9501", "RCC"), valores(r, 3, "TRANSACCION"));
        // The deposit line shows its debit as the bare "0", and the withdrawal line carries 100.00
        // + 2.00 = 102.00.
        assertEquals(Arrays.asList("0", "102.00"), valores(r, 3, "DEBITO"));
        assertEquals(Arrays.asList("600.00", "498.00"), valores(r, 3, "SALDO"));
        // an account whose product has no principal balance group
        assertEquals("120036", cod(movimientos(cnt, "0600000001", "2026-12-01")));
    }
}
