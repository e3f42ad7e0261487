/*
 * Sends early-cancellation requests (CON 06/9805) for loan 0600000001 through the engine and reads
 * the outcome back with SQL on the same connection. In one case the penalty is posted, every open
 * installment is settled and the loan takes status 006. In the other the product disallows it, the
 * answer is 100000 and nothing is written.
 */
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

/** 06/9805: early cancellation of loan 0600000001. */
public class PrecancelacionTest {

    /**
     * Puts the loan (criterion 68001), the amount and the penalty in block 0 of a request from
     * CAJERO1 at TER01, then sends it and returns the parsed answer.
     */
    static MensajeXml precancelar(Connect cnt, String monto, String multa) throws Exception {
        return enviar(cnt, peticion("CON", "06", "9805", "CAJERO1", "TER01",
                bloque(0, cri("68001", "0600000001") + cri("MONTO", monto) + cri("MULTA", multa))));
    }

    /**
     * Counts the loan's unpaid installments (FPAGO null) in the current version, which is the row
     * whose FHASTA is the open-ended 2999-12-31 timestamp.
     */
    static final String DEBEN = "SELECT COUNT(*) FROM TCUENTACUOTAS WHERE CCUENTA = '0600000001' AND FPAGO IS NULL "
            + "AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'";

    @Test
    public void cobraLaMultaYTodasLasCuotasYCancelaElPrestamo() throws Exception {
        Connect cnt = abrir();
        // the savings account pays 1200.00 for the loan
        cnt.getConnection().createStatement().executeUpdate("UPDATE TCUENTASDEBITO SET MONTO = 1200.00 WHERE CCUENTA = '0600000001'");
        // Gives account 0400000001 a current balance of 2000, which covers the 1200.00 plus 20.00
        // requested.
        cnt.getConnection().createStatement().executeUpdate("UPDATE TTRANSACCIONSALDOS SET SALDOMONEDACUENTA = 2000 "
                + "WHERE CCUENTA = '0400000001' AND FCONTABLEHASTA = DATE '2999-12-31'");
        assertEquals("0", precancelar(cnt, "1200.00", "20.00").getValor("COD", MensajeXml.RESPUESTA));
        // Only the penalty postings are checked here: a 20.00 debit of COL 97 and a 20.00 credit
        // of CAR 35 under message 777, ordered by STRANSACCION.
        assertEquals(Arrays.asList("9805 D COL 97 20.00", "9805 C CAR 35 20.00"), consultar(cnt, "SELECT CTRANSACCION || ' ' "
                + "|| DEBITOCREDITO || ' ' || CTIPOCOMPONENTE || ' ' || CCOMPONENTECODIGO || ' ' || VALORMONEDAOFICIAL "
                + "FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = '777' AND CTRANSACCION = '9805' ORDER BY STRANSACCION"));
        // installments 5 and 6, not yet due, are paid as well
        assertEquals(Arrays.asList("0"), consultar(cnt, DEBEN));
        // 006 is the status expected on the loan's current row once it is cancelled.
        assertEquals(Arrays.asList("006"), consultar(cnt, "SELECT CESTATUSCUENTA FROM TCUENTA WHERE CCUENTA = '0600000001' "
                + "AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'"));
    }

    @Test
    public void elProductoQueNoLaPermiteNoCobraNada() throws Exception {
        Connect cnt = abrir();
        cnt.getConnection().createStatement().executeUpdate("UPDATE TPRODUCTOCOLOCACIONES SET PERMITEPRECANCELACION = '0' "
                + "WHERE CSUBSISTEMA = '06' AND CGRUPOPRODUCTO = '01' AND CPRODUCTO = '001'");
        cnt.getConnection().commit();
        // Code 100000 rejects the request, so no posting exists under message 777 and all 15 open
        // installments remain.
        assertEquals("100000", precancelar(cnt, "1200.00", "20.00").getValor("COD", MensajeXml.RESPUESTA));
        assertEquals(Arrays.asList("0"), consultar(cnt, "SELECT COUNT(*) FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = '777'"));
        assertEquals(Arrays.asList("15"), consultar(cnt, DEBEN));
    }
}
