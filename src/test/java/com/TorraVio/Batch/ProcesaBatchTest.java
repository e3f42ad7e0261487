package com.TorraVio.Batch;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.util.Arrays;
import org.junit.Test;

public class ProcesaBatchTest {

    private static final String ACTUAL = "FHASTA = TIMESTAMP '2999-12-31 00:00:00'";

    private static String batch() {
        return peticion("CON", "04", "9650", "CAJERO1", "TER01", "");
    }

    /** 01/9650: the change to the next accounting date of company 2 (header CIO). */
    private static String cambioFecha() {
        return peticion("CON", "01", "9650", "CAJERO1", "TER01",
                bloque(2, "<CAM><NOM>CAMBIOFCONTABLE</NOM><VAL></VAL><NVA>Si</NVA></CAM>")).replace("<CID>2</CID>", "<CID>2</CID><CIO>2</CIO>");
    }

    private static String cod(MensajeXml resp) {
        return resp.getValor("COD", MensajeXml.RESPUESTA);
    }

    @Test
    public void theRunProcessesTheQueuedAccountsAndTheDateMoves() throws Exception {
        Connect cnt = abrir();
        assertEquals("0", cod(enviar(cnt, batch())));
        assertEquals(Arrays.asList("2026-12-17 0400000002 ACTUALIZAMENOREDAD", "2026-12-17 0400000030 CUENTAINACTIVA",
                "2026-12-17 0400000966 CAPITALIZA", "2026-12-17 0400000966 CORTE", "2026-12-17 0500000002 PAGOINTERES",
                "2026-12-17 0500000100 PAGOINTERES", "2026-12-17 0500000102 PAGOINTERES"), consultar(cnt,
                "SELECT to_char(FCONTABLE,'yyyy-mm-dd') || ' ' || CCUENTA || ' ' || CPROCESO FROM TCUENTASVISTAPROCESAR ORDER BY CCUENTA, CPROCESO"));
        assertEquals(Arrays.asList("0400000002 0", "0400000030 0", "0400000966 0", "0500000002 0", "0500000100 0", "0500000102 0"), consultar(cnt,
                "SELECT CCUENTA || ' ' || CRESULTADO FROM TCUENTAFECHACONTABLE WHERE FCONTABLE = DATE '2026-12-17' AND CCUENTA NOT LIKE '06%' ORDER BY CCUENTA"));
        // the minor who came of age: a new version of the account without the flag
        assertEquals(Arrays.asList("1", "0"), consultar(cnt,
                "SELECT MENORDEEDAD FROM TCUENTASVISTA WHERE CCUENTA = '0400000002' ORDER BY FHASTA"));
        // the inactive account due to close is marked on the day (the row existed: updated)
        assertEquals(Arrays.asList("2026-12-17"), consultar(cnt,
                "SELECT to_char(FCIERREINMOVILIZACION,'yyyy-mm-dd') FROM TCUENTAFECHASPROCESO WHERE CCUENTA = '0400000030'"));
        // the account at its cut-off capitalized the interest it accrued (1.65) up to the cut-off
        assertEquals(Arrays.asList("1001.650000"), consultar(cnt, "SELECT SALDOMONEDACUENTA FROM TTRANSACCIONSALDOS WHERE CCUENTA = '0400000966' "
                + "AND CTIPOSALDO = 'NOR' AND CTIPOSALDOCATEGORIA = 'SAL' AND FCONTABLEHASTA = DATE '2999-12-31'"));
        // the held cheque of the day was split by its release tiers
        assertEquals(Arrays.asList("2"), consultar(cnt, "SELECT COUNT(*) FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = 'APERTURA20' AND CTIPORETENCION = 'LOC'"));
        assertEquals(Arrays.asList("F"), consultar(cnt, "SELECT ESTADO FROM TPROCESOSBATCHCONTROL"));

        assertEquals("0", cod(enviar(cnt, cambioFecha())));
        assertEquals(Arrays.asList("2026-12-18"), consultar(cnt,
                "SELECT to_char(FCONTABLE,'yyyy-mm-dd') FROM TSUCURSALFECHACONTABLE WHERE " + ACTUAL));
        assertEquals(Arrays.asList("2026-12-17", "2026-12-18"), consultar(cnt,
                "SELECT to_char(FCONTABLE,'yyyy-mm-dd') FROM TSUCURSALFECHACONTABLE ORDER BY FHASTA"));
    }

    /**
     * The loan steps (subsystem 06): each selection queues its loans in TCUENTASCOLOCACIONESPROCESAR
     * and each queued loan runs its event: the advance payments of 0600000124 applied, the overdue
     * capital of 0600000121 and 0600000160 moved to its bands, the current capital of 0600000146 (in
     * order, in legal collection) to legal, the line 0600000144 renewed into 0400000142; each loan's
     * result goes where the change of date counts it. A run again of the date does not repeat what
     * succeeded. The next day, 0600000121 (CON) in order and in legal moves its current capital to
     * legal; what is already in legal (0600000146) or paid in advance (0600000124) is not moved.
     */
    @Test
    public void theLoanStepsRunOnTheLoansTheySelect() throws Exception {
        Connect cnt = abrir();
        assertEquals("0", cod(enviar(cnt, batch())));
        assertEquals(Arrays.asList("0600000001 Capital.maduraCapitalCuota 0", "0600000121 Capital.maduraCapitalCuota 0",
                "0600000122 Capital.maduraCapitalCuota 0", "0600000124 CobroAdelantado.procesaFinancieroCuentasPorPagar 0",
                "0600000144 RenovacionLineaCredito.procesarRenovacionLineaCredito 0", "0600000146 Capital.contabilizarCapitalEnLegal 0",
                "0600000160 Capital.maduraCapitalCuota 0"), consultar(cnt, "SELECT CCUENTA || ' ' || CPROCESO || ' ' || CRESULTADO"
                + " FROM TCUENTASCOLOCACIONESPROCESAR WHERE FPROCESO = DATE '2026-12-17' ORDER BY CCUENTA"));
        String saldos = "SELECT CCUENTA || ' ' || CTIPOCOMPONENTE || CCOMPONENTECODIGO || ' ' || SUBCUENTA || ' ' || CCODIGOPLAZO_VENCIDO"
                + " || ' ' || to_char(SALDOMONEDACUENTA, 'FM9990.00') FROM TTRANSACCIONSALDOS WHERE CCUENTA IN ('0600000121', '0600000146')"
                + " AND CTIPOCOMPONENTE = 'COL' AND FCONTABLEHASTA = DATE '2999-12-31' ORDER BY 1";
        assertEquals(Arrays.asList("0600000121 COL1 1 3 250.00", "0600000121 COL1 2 2 250.00", "0600000121 COL1 3 0 250.00",
                "0600000146 COL1 1 3 200.00", "0600000146 COL1 2 0 0.00", "0600000146 COL40 2 3 200.00"), consultar(cnt, saldos));
        String renovado = "SELECT CTIPOSALDO || ' ' || to_char(SALDOMONEDACUENTA, 'FM9990.00') FROM TTRANSACCIONSALDOS WHERE CCUENTA IN"
                + " ('0600000124', '0400000142') AND FCONTABLEHASTA = DATE '2999-12-31' AND CTIPOSALDO IN ('CPA', 'IPA', 'NOR') ORDER BY 1";
        assertEquals(Arrays.asList("CPA 0.00", "IPA 0.00", "NOR 612.00"), consultar(cnt, renovado));
        assertEquals(Arrays.asList("0600000001 0", "0600000121 0", "0600000122 0", "0600000124 0", "0600000144 0", "0600000146 0",
                "0600000160 0"), consultar(cnt, "SELECT CCUENTA || ' ' || CRESULTADO FROM TCUENTAFECHACONTABLE WHERE CCUENTA LIKE '06%' ORDER BY 1"));
        assertEquals("0", cod(enviar(cnt, batch())));
        assertEquals(Arrays.asList("CPA 0.00", "IPA 0.00", "NOR 612.00"), consultar(cnt, renovado));

        String mantenimiento = peticion("MAN", "01", "9101", "ANALISTA1", "TER01", bloque(0, "CAMPOS"));
        assertEquals("0", cod(enviar(cnt, mantenimiento.replace("CAMPOS", "<CAM><NOM>7982201</NOM><VAL>0600000121</VAL><NVA>0600000121</NVA>"
                + "</CAM><CAM><NOM>7982202</NOM><VAL>003</VAL><NVA>004</NVA></CAM>"))));
        assertEquals("0", cod(enviar(cnt, mantenimiento.replace("CAMPOS", "<CAM><NOM>7982204</NOM><VAL></VAL><NVA>0600000121</NVA></CAM>"))));
        assertEquals("0", cod(enviar(cnt, batch().replace("2026-12-17", "2026-12-18"))));
        assertEquals(Arrays.asList("0600000121 COL1 1 3 250.00", "0600000121 COL1 2 2 250.00", "0600000121 COL1 3 0 0.00",
                "0600000121 COL40 3 2 250.00", "0600000146 COL1 1 3 200.00", "0600000146 COL1 2 0 0.00", "0600000146 COL40 2 3 200.00"),
                consultar(cnt, saldos));
        assertEquals(Arrays.asList("0"), consultar(cnt, "SELECT COUNT(*) FROM TTRANSACCIONSALDOS WHERE CCUENTA = '0600000124'"
                + " AND FCONTABLEDESDE = DATE '2026-12-18'"));
    }

    /** A loan in order and in legal collection with no overdue capital: its capital goes to legal on its own code. */
    @Test
    public void aLoanInLegalWithNoOverdueCapitalMovesItOnItsOwnCode() throws Exception {
        Connect cnt = abrir();
        String mantenimiento = peticion("MAN", "01", "9101", "ANALISTA1", "TER01", bloque(0, "CAMPOS"));
        assertEquals("0", cod(enviar(cnt, mantenimiento.replace("CAMPOS", "<CAM><NOM>7982201</NOM><VAL>0600000121</VAL><NVA>0600000121</NVA>"
                + "</CAM><CAM><NOM>7982202</NOM><VAL>003</VAL><NVA>004</NVA></CAM>"))));
        assertEquals("0", cod(enviar(cnt, mantenimiento.replace("CAMPOS", "<CAM><NOM>7982204</NOM><VAL></VAL><NVA>0600000121</NVA></CAM>"))));
        assertEquals("0", cod(enviar(cnt, batch())));
        assertEquals(Arrays.asList("0600000121 0"), consultar(cnt, "SELECT CCUENTA || ' ' || CRESULTADO FROM TCUENTAFECHACONTABLE WHERE CCUENTA = '0600000121'"));
        assertEquals(Arrays.asList("COL1 1 0 0.00", "COL1 2 0 0.00", "COL1 3 0 0.00", "COL40 1 0 250.00", "COL40 2 0 250.00", "COL40 3 0 250.00"),
                consultar(cnt, "SELECT CTIPOCOMPONENTE || CCOMPONENTECODIGO || ' ' || SUBCUENTA || ' ' || CCODIGOPLAZO_VENCIDO || ' '"
                + " || to_char(SALDOMONEDACUENTA, 'FM9990.00') FROM TTRANSACCIONSALDOS WHERE CCUENTA = '0600000121' AND CTIPOCOMPONENTE = 'COL'"
                + " AND FCONTABLEHASTA = DATE '2999-12-31' ORDER BY 1"));
    }

    /** A loan whose event fails (a loan type with no term codes) holds the date: one of seven, more than a tenth. */
    @Test
    public void aFailedLoanHoldsTheDate() throws Exception {
        Connect cnt = abrir();
        cnt.getConnection().createStatement().executeUpdate("UPDATE TCUENTACOLOCACIONES SET CTIPOPRESTAMO = 'ZZZ' WHERE CCUENTA = '0600000121'");
        assertEquals("0", cod(enviar(cnt, batch())));
        assertEquals(Arrays.asList("0600000121 120147"), consultar(cnt,
                "SELECT CCUENTA || ' ' || CRESULTADO FROM TCUENTAFECHACONTABLE WHERE CRESULTADO <> '0'"));
        assertEquals("120609", cod(enviar(cnt, cambioFecha())));
    }

    @Test
    public void failedAccountsAndFailedRunsHoldTheDate() throws Exception {
        Connect cnt = abrir();
        // a queued account that does not exist fails alone: its changes are undone, the others go on
        cnt.getConnection().createStatement().executeUpdate("INSERT INTO TCUENTASVISTAPROCESAR VALUES (2, DATE '2026-12-17', '0400000999', 'CUENTAINACTIVA')");
        cnt.doCommit();
        assertEquals("0", cod(enviar(cnt, batch())));
        assertEquals(Arrays.asList("0400000002 0", "0400000030 0", "0400000966 0", "0400000999 100010", "0500000002 0", "0500000100 0", "0500000102 0"), consultar(cnt,
                "SELECT CCUENTA || ' ' || CRESULTADO FROM TCUENTAFECHACONTABLE WHERE CCUENTA NOT LIKE '06%' ORDER BY CCUENTA"));
        // a savings account that failed today: one of four, more than a tenth, the date stays
        cnt.getConnection().createStatement().executeUpdate("INSERT INTO TCUENTAFECHACONTABLE (CPERSONA_COMPANIA, CCUENTA, FCONTABLE, CRESULTADO) "
                + "VALUES (2, '0400000001', DATE '2026-12-17', '100010')");
        cnt.doCommit();
        assertEquals("120609", cod(enviar(cnt, cambioFecha())));
        assertEquals(Arrays.asList("2026-12-17"), consultar(cnt,
                "SELECT to_char(FCONTABLE,'yyyy-mm-dd') FROM TSUCURSALFECHACONTABLE WHERE " + ACTUAL));
        // unless the company's filter counts that result as a success
        cnt.getConnection().createStatement().executeUpdate("INSERT INTO TCOMPANIAPARAMETROSSISTEMA (CPERSONA_COMPANIA, CPARAMETROSISTEMA, FHASTA, VALORTEXTO) "
                + "VALUES (2, 'FILTROEXCEPCAPBATCH', TIMESTAMP '2999-12-31 00:00:00', '''100010'', 1')");
        // a run that fails (a process not registered) holds the date too, until it is run again
        cnt.getConnection().createStatement().executeUpdate("INSERT INTO TPROCESOSBATCH VALUES (2, '04', 9, TIMESTAMP '2999-12-31 00:00:00', 'X.y', '01', '1')");
        cnt.doCommit();
        assertEquals("999999", cod(enviar(cnt, batch())));
        assertEquals(Arrays.asList("E"), consultar(cnt, "SELECT ESTADO FROM TPROCESOSBATCHCONTROL"));
        assertEquals("120608", cod(enviar(cnt, cambioFecha())));
        cnt.getConnection().createStatement().executeUpdate("DELETE FROM TPROCESOSBATCH WHERE SPROCESO = 9");
        cnt.doCommit();
        assertEquals("0", cod(enviar(cnt, batch())));
        assertEquals("0", cod(enviar(cnt, cambioFecha())));
        assertEquals(Arrays.asList("2026-12-18"), consultar(cnt,
                "SELECT to_char(FCONTABLE,'yyyy-mm-dd') FROM TSUCURSALFECHACONTABLE WHERE " + ACTUAL));
    }
}
