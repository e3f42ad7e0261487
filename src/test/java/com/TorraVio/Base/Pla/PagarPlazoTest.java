/*
 * Runs PagarPlazo twice on one connection from PruebaCore and checks the stored balances after
 * each run. The first run comes before maturity: the deposit's interest component is paid out and
 * its capital stays. The test then moves the due date to the accounting date, and the second run
 * also moves the capital to destination account 0400000002. The second run sees the first run's
 * postings, so its expected balance builds on the first one.
 */
package com.TorraVio.Base.Pla;

import static org.junit.Assert.assertEquals;

import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Main.Connect;
import com.TorraVio.PruebaCore;
import org.junit.Test;

/**
 * Term deposit payment (PagarPlazo, as TestPlazo runs it): the interest provisioned to the
 * accounting date is credited less its tax to the destination account; at maturity the capital too.
 */
public class PagarPlazoTest {

    /**
     * The caller passes the account, the component type and the component code. Only rows closed
     * at 2999-12-31 are read, and the assertions treat that single row as the current balance.
     */
    private static final String SALDO = "SELECT SALDOMONEDACUENTA FROM TTRANSACCIONSALDOS WHERE CCUENTA = ? AND CTIPOCOMPONENTE = ? "
            + "AND CCOMPONENTECODIGO = ? AND FCONTABLEHASTA = DATE '2999-12-31'";

    /**
     * Only the message number differs between the two runs. That way each payment is recorded
     * under its own number, and the installment query checks for PAGOPLA1 by that number.
     */
    private static MensEnc encabezado(String numero, Connect cnt) throws Exception {
        MensEnc m = new MensEnc();
        m.setNumeromensaje(numero);
        m.setCtipomensaje("FIN");
        m.setCcanal("PC");
        m.setCsucursalOrigen(1);
        m.setCoficinaOrigen(1);
        m.setCterminal("1");
        m.setCusuario("1");
        m.setFterminal("2026-12-17 05:41:55");
        m.setCpersonaCompaniaorigen(2);
        m.setCpersonaCompaniadestino(2);
        m.setNumerodocumento("BATCH");
        m.setModotransaccion("N");
        m.setReverso("0");
        m.setCidioma("E");
        m.setCsubsistema("05");
        m.setDatosAdicionales(cnt);
        return m;
    }

    @Test
    public void pagaInteresYAlVencimientoCapital() throws Exception {
        Connect cnt = PruebaCore.abrir();
        new PagarPlazo(encabezado("PAGOPLA1", cnt), "0500000002", cnt);
        // 16 days × 0.1875 = 3.00 provisioned and paid: 2.94 credited, 0.06 withheld.
        assertEquals(0, new java.math.BigDecimal("152.94").compareTo(new java.math.BigDecimal(
                PruebaCore.consultar(cnt, SALDO, "0400000002", "VIS", 1).get(0))));
        // Component 2 of the deposit must fall to zero once the provisioned interest has been
        // paid.
        assertEquals(0, new java.math.BigDecimal(PruebaCore.consultar(cnt, SALDO, "0500000002", "PLA", 2).get(0)).signum());
        // Before maturity the capital component must still hold the full 1500.00.
        assertEquals("[1500.00]", PruebaCore.consultar(cnt, SALDO, "0500000002", "PLA", 1).toString());
        assertEquals("[PAGOPLA1]", PruebaCore.consultar(cnt, "SELECT NUMEROMENSAJE FROM TCUENTACUOTAS WHERE CCUENTA = '0500000002' "
                + "AND FPAGO = DATE '2026-12-17'").toString());

        // At maturity the capital goes to the destination account as well.
        cnt.getConnection().createStatement().executeUpdate("UPDATE TCUENTAPLAZO SET FVENCIMIENTO = DATE '2026-12-17' "
                + "WHERE CCUENTA = '0500000002'");
        // The due date now equals the accounting date, so this run also pays the capital.
        new PagarPlazo(encabezado("PAGOPLA2", cnt), "0500000002", cnt);
        assertEquals(0, new java.math.BigDecimal(PruebaCore.consultar(cnt, SALDO, "0500000002", "PLA", 1).get(0)).signum());
        // The destination now holds 152.94 + 1500.00 = 1652.94.
        assertEquals(0, new java.math.BigDecimal("1652.94").compareTo(new java.math.BigDecimal(
                PruebaCore.consultar(cnt, SALDO, "0400000002", "VIS", 1).get(0))));
    }
}
