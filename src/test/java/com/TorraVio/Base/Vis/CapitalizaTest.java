/*
 * Checks interest capitalization on account 0400000966, both online, where deposit 04/9662 pays
 * the accrued interest first, and in batch, where Capitaliza.procesarCapitalizaciones is called
 * directly. saldos reads the open balance of one category, movimientos reads the rows a message
 * wrote, and numero normalises decimal text so the assertions do not depend on scale.
 */
package com.TorraVio.Base.Vis;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.consultar;
import static com.TorraVio.PruebaCore.enviar;
import static com.TorraVio.PruebaCore.financiero;
import static com.TorraVio.PruebaCore.movimiento;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Batch.Vis.GlobalesBatch;
import com.TorraVio.Batch.Vis.Vista;
import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/**
 * Capitalization of savings interest (Capitaliza): online in the deposit 04/9662 through ProcMen,
 * and the batch event CAPITALIZA. Account 0400000966 holds 1000.00 at 3.5 % (365/360) and accrued
 * 0.972223 up to 2026-12-10; the 7 days to 2026-12-17 add 0.680556: 1.652779, paid as 1.65.
 */
public class CapitalizaTest {

    private static List<String> saldos(Connect cnt, String cuenta, String categoria) throws Exception {
        // Reads only the open NOR balance row of the given category (SAL or ACC).
        List<String> l = consultar(cnt, "SELECT SALDOMONEDACUENTA FROM TTRANSACCIONSALDOS WHERE CCUENTA = ? AND CTIPOSALDO = 'NOR' "
                + "AND CTIPOSALDOCATEGORIA = ? AND FCONTABLEHASTA = DATE '2999-12-31'", cuenta, categoria);
        // Stored balances can carry extra zero decimals, so each is normalised before it is
        // compared.
        l.replaceAll(CapitalizaTest::numero);
        return l;
    }

    private static String numero(String s) {
        // stripTrailingZeros alone turns "10.00" into 1E+1, and toPlainString turns that back into
        // "10". "1101.650000" becomes "1101.65".
        return new BigDecimal(s).stripTrailingZeros().toPlainString();
    }

    /** The rows the message wrote: transaction, side, component type and code, amount. */
    private static List<String> movimientos(Connect cnt, String mensaje) throws Exception {
        // Component type and code are joined without a space, as in VIS966.
        return consultar(cnt, "SELECT CTRANSACCION || ' ' || DEBITOCREDITO || ' ' || CTIPOCOMPONENTE || CCOMPONENTECODIGO || ' ' "
                + "|| TO_CHAR(VALORMONEDACUENTA) FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = ? ORDER BY STRANSACCION", mensaje);
    }

    @Test
    public void depositoCapitalizaPrimeroLosInteresesAcumulados() throws Exception {
        Connect cnt = abrir();
        MensajeXml r = enviar(cnt, financiero("M1", "9662", "0", "", movimiento("", "0400000966", "100.00")));
        // The response description is the assertion message, so a failure shows why the request
        // was rejected.
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "0", r.getValor("COD", MensajeXml.RESPUESTA));
        // 1000.00 plus 1.65 of interest plus the 100.00 deposit gives 1101.65.
        assertEquals("1101.65", numero(r.getValor("SDS", MensajeXml.RESPUESTA)));
        assertEquals(Arrays.asList("1101.65"), saldos(cnt, "0400000966", "SAL"));
        assertEquals(Arrays.asList(), saldos(cnt, "0400000966", "ACC"));
        // provision of the 7 days, rounding down, payment through the CAPVIS event's transaction,
        // closing of the accrual, then the deposit
        assertEquals(Arrays.asList("9661 D CON966 .680556", "9661 C VIS966 .680556", "0535 D VIS966 .002779",
                "0535 C CON966 .002779", "9663 D VIS966 1.650000", "9663 C VIS1 1.650000", "9662 D CAJ1 100.00", "9662 C VIS1 100.00"),
                movimientos(cnt, "M1"));
        // an account with no accrual is only deposited into
        assertEquals("0", enviar(cnt, financiero("M2", "9662", "0", "", movimiento("", "0400000001", "10"))).getValor("COD", MensajeXml.RESPUESTA));
        // 0400000001 has nothing accrued, so its only rows are the deposit pair.
        assertEquals(Arrays.asList("9662 D CAJ1 10", "9662 C VIS1 10"), movimientos(cnt, "M2"));
    }

    @Test
    public void batchCapitalizaLaCuentaDeLaVista() throws Exception {
        Connect cnt = abrir();
        // without a CAPVIS event the product's settlement transaction pays
        cnt.getConnection().createStatement().executeUpdate("DELETE FROM TPRODUCTOEVENTOS WHERE CEVENTO = 'CAPVIS'");
        // The message number set here is the one the final query selects by.
        MensEnc enc = new MensEnc();
        enc.setNumeromensaje("BATCH20261217");
        enc.setCpersonaCompaniaorigen(2);
        enc.setCpersonaCompaniadestino(2);
        enc.setCsucursalOrigen(1);
        enc.setCoficinaOrigen(1);
        enc.setCusuario("BATCH");
        enc.setFcontable("2026-12-17");
        enc.setEsBatch(true);
        // The date is fixed so capitalization runs for 2026-12-17.
        Vista vista = new Vista() {
            public String getFcapitalizacion() {
                return "2026-12-17";
            }
        };
        vista.setCcompania(2);
        vista.setCcuenta("0400000966");
        vista.setProceso("CAPITALIZA", true);
        // The batch globals are started before the call and ended in finally, so they are released
        // even when the assertion fails.
        GlobalesBatch.iniciar();
        try {
            BigDecimal monto = new Capitaliza().procesarCapitalizaciones(enc, vista, new Cuenta(2, "0400000966", false, cnt),
                    new SecTrans(), cnt);
            // BigDecimal.equals compares scale too, so the amount is stripped before it is
            // compared with 1.65.
            assertEquals(new BigDecimal("1.65"), monto.stripTrailingZeros());
        } finally {
            GlobalesBatch.terminar();
        }
        // Without a deposit the balance is 1000.00 plus 1.65.
        assertEquals(Arrays.asList("1001.65"), saldos(cnt, "0400000966", "SAL"));
        assertEquals(Arrays.asList(), saldos(cnt, "0400000966", "ACC"));
        // With the event row removed, the payment goes through transaction 9660.
        assertEquals(Arrays.asList("9660 D VIS966 1.650000", "9660 C VIS1 1.650000"), consultar(cnt, "SELECT CTRANSACCION || ' ' || DEBITOCREDITO "
                + "|| ' ' || CTIPOCOMPONENTE || CCOMPONENTECODIGO || ' ' || TO_CHAR(VALORMONEDACUENTA) FROM TTRANSACCIONSALDOS "
                + "WHERE NUMEROMENSAJE = 'BATCH20261217' AND CTRANSACCION = '9660' ORDER BY STRANSACCION"));
    }
}
