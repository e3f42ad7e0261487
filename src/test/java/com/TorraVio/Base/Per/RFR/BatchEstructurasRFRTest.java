package com.TorraVio.Base.Per.RFR;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.Core;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.Properties;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BatchEstructurasRFRTest {

    private Properties ajustes;
    private String url;
    private Connect cnt;
    private Path carpeta;

    /** A database of its own that the batch's data sources (core settings db.url) also open; files go to a temporary folder. */
    @Before
    public void abrirBase() throws Exception {
        ajustes = (Properties) Core.getInstance().getSettings().clone();
        url = "jdbc:oracle:thin:@mem:rfr" + System.nanoTime();
        Core.getInstance().getSettings().setProperty("db.url", url);
        cnt = new Connect(DriverManager.getConnection(url));
        carpeta = Files.createTempDirectory("rfr");
        cnt.getConnection().createStatement().executeUpdate("UPDATE TCOMPANIAPARAMETROSSISTEMA SET VALORTEXTO = '" + carpeta
                + java.io.File.separator + "' WHERE CPARAMETROSISTEMA = 'CARPETAARCHIVOSRFR'");
    }

    @After
    public void cerrarBase() {
        Core.getInstance().getSettings().clear();
        Core.getInstance().getSettings().putAll(ajustes);
    }

    /** The flags of the three files, each in its block (PERSONAS-1, PASIVOS-2, ACTIVOS-3). */
    private MensajeXml generar(String personas, String pasivos, String activos) throws Exception {
        return enviar(cnt, peticion("CON", "02", "9650", "GERENTE1", "TER01", bloque(1, bandera("PERSONAS", personas))
                + bloque(2, bandera("PASIVOS", pasivos)) + bloque(3, bandera("ACTIVOS", activos))).replace("<CID>", "<CIO>2</CIO><CID>"));
    }

    private static String bandera(String nombre, String valor) {
        return "<CAM><NOM>" + nombre + "</NOM><VAL>" + valor + "</VAL><NVA></NVA></CAM>";
    }

    /** Waits until n runs of the batch are done (status 000). */
    private void esperar(int n) throws Exception {
        for (int i = 0; i < 600; i++) {
            if (consultar(cnt, "SELECT COUNT(*) FROM TLOGREPORTES WHERE ESTATUS = '000'").get(0).equals(String.valueOf(n))) return;
            Thread.sleep(100);
        }
        throw new AssertionError("the RFR runs did not end");
    }

    private List<String> lineas(String archivo) throws Exception {
        return Files.readAllLines(carpeta.resolve(archivo));
    }

    private void ejecutar(String sql) throws Exception {
        cnt.getConnection().createStatement().executeUpdate(sql);
    }

    /**
     * The three files: a line per person with basic data (ELENA MORA: female, single, born
     * 1985/04/12, branch 1, Quito, urban; JORGE VACA, whose additional data are missing, with what
     * there is), a line per person with liabilities (ELENA MORA's savings account of group 04), and a
     * line per loan of a debtor (MARIA LOPEZ's 0600000001, rated A, with its R04 balances of the day
     * before: 100.00 to mature within 30 days and 50.00 overdue 16 days, new, pledge guarantee, her
     * patrimony); ANA TORRES's loan, with no disbursement date, goes to the log.
     */
    @Test
    public void theThreeFilesAreWritten() throws Exception {
        String actual = "TIMESTAMP '2999-12-31 00:00:00'";
        ejecutar("INSERT INTO TCUENTA (CPERSONA_COMPANIA, CCUENTA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CMONEDA,"
                + " CESTATUSCUENTA, CPERSONA) VALUES (2, '0404000001', " + actual + ", '04', '04', '001', 'USD', '002', 3011)");
        ejecutar("INSERT INTO TCUENTASPERSONA (CPERSONA_COMPANIA, CCUENTA, CPERSONA, FHASTA, CRELACIONPRODUCTO)"
                + " VALUES (2, '0404000001', 3011, " + actual + ", 'PRI')");
        ejecutar("INSERT INTO TCARTERAREPORTECREDITO (FCORTE, CCUENTA, RELACIONPRODUCTO, TIPOPRESTAMO, CTIPOIDENTIFICACION,"
                + " IDENTIFICACION, CALIFICACIONBANCO) VALUES (DATE '2026-12-16', '0600000001', 'DEUDOR', 'CONSUMO', 'C', '1720000001', 'A')");
        ejecutar("INSERT INTO TCUENTAALIAS (CPERSONA_COMPANIA, CCUENTA, FHASTA, CSUBSISTEMA, CUENTAANTERIOR)"
                + " VALUES (2, '0600000001', " + actual + ", '06', 'P-77')");
        ejecutar("INSERT INTO TPRESTAMOSAMADURAR (FECHA, CCUENTA, SCUOTA, CTIPOSALDO, CTIPOPRESTAMO, CATEGORIA, FVENCIMIENTO,"
                + " CCODIGOPLAZO_VENCIDO, SALDOMONEDACUENTA) VALUES (DATE '2026-12-16', '0600000001', 5, 'CAP', 'CON', 'CA0005',"
                + " DATE '2027-01-15', '0', 100)");
        ejecutar("INSERT INTO TPRESTAMOSAMADURAR (FECHA, CCUENTA, SCUOTA, CTIPOSALDO, CTIPOPRESTAMO, CATEGORIA, FVENCIMIENTO,"
                + " CCODIGOPLAZO_VENCIDO, SALDOMONEDACUENTA) VALUES (DATE '2026-12-16', '0600000001', 4, 'CVC', 'CON', 'CV0099',"
                + " DATE '2026-11-30', '1', 50)");
        // a segment in JORGE VACA's city, whose barrio has no name
        ejecutar("INSERT INTO SEGMENTACIONURBANISTICARFR (CPROVINCIA, CCIUDAD, NOMBRE, URBANARURAL) VALUES ('17', '01', 'CENTRO', 'R')");
        ejecutar("INSERT INTO TPLAZOSVENCIDOSR04 (CTIPOPRESTAMO, CODIGOPLAZOR04, DIASDESDE, DIASHASTA) VALUES ('CON', '01', 1, 30)");
        ejecutar("INSERT INTO TPLAZOSVENCIDOSR04 (CTIPOPRESTAMO, CODIGOPLAZOR04, DIASDESDE, DIASHASTA) VALUES ('CON', '02', 31, 60)");
        cnt.doCommit();
        assertEquals("0", generar("1", "1", "1").getValor("COD", 3));
        esperar(3);
        assertEquals(new TreeSet<>(Arrays.asList("3011\t\t1730000001\tnull\tF\tS\t1985/04/12\tX\t1\t17\t1\tU\tX",
                "3012\t\t1730000002\tnull\tM\tC\t1990/09/30\tX\t1\t17\t01\tX\tX")), new TreeSet<>(lineas("datos_de_clientes.txt")));
        assertEquals(Arrays.asList("3011\t\t1730000001\t1\t0\t0\t0\t0\t0\t0"), lineas("datos_de_pasivos_de_clientes.txt"));
        assertEquals(Arrays.asList("2001\t\t1720000001\t0600000001\t5\t2026/08/15\t2027/02/15\t12.00\tME\tA\t1200.00\t100\t50"
                + "\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0\tNO\tP\t0.00\t10000.00"), lineas("datos_de_activos_de_clientes.txt"));
        assertTrue(lineas("logestructurasRFR_activos.txt").contains("revisar cpersona en ACTIVOS persona: 2003"));
    }

    /** A persons file already running for the date is not started again: no file is written, the running one's log row stays. */
    @Test
    public void aSecondRunWhileOneIsRunningWritesNothing() throws Exception {
        cnt.getConnection().createStatement().executeUpdate("INSERT INTO TLOGREPORTES (CPERSONA_COMPANIA, CSUBSISTEMA, CTRANSACCION,"
                + " VERSIONTRANSACCION, FPROCESO, NOMBREARCHIVO, ESTATUS) VALUES (2, '02', '9650', '01', TIMESTAMP '2026-12-17 01:00:00',"
                + " 'PERSONAS', '001')");
        cnt.doCommit();
        assertEquals("0", generar("1", "0", "0").getValor("COD", 3));
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof GenerarArchivosRFR) t.join(60000);
        assertFalse(Files.exists(carpeta.resolve("datos_de_clientes.txt")));
        assertEquals("001", consultar(cnt, "SELECT ESTATUS FROM TLOGREPORTES WHERE NOMBREARCHIVO = 'PERSONAS'").get(0));
    }
}
