package com.TorraVio.Batch;

import com.TorraVio.Base.Gen.CtaCuo;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Base.Gen.Uid;
import com.TorraVio.Base.Gen.UtilSQL;
import com.TorraVio.Batch.Col.Colocacion;
import com.TorraVio.Batch.Vis.GlobalesBatch;
import com.TorraVio.Batch.Vis.Vista;
import com.TorraVio.Data.ProcMen;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.persistence.base.gen.SecProc;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The daily batch run of a company on an accounting date. The enabled processes of TPROCESOSBATCH
 * run in SPROCESO order: first the selection steps, shaped m(Integer compania, String fHoy,
 * String fSig, String fAnt, Connect), which do their own work or queue savings accounts (Vista);
 * then, for each queued account, the per-account events of its subsystem, shaped m(MensEnc, Vista,
 * Cuenta[, SecTrans], Connect), or m(MensEnc, CtaCuo, Batch, Connect) for an account queued for the
 * payment of its installments. Each account's outcome is written to TCUENTAFECHACONTABLE (result
 * '0', or the error code; a failed account's changes are undone). Last, each loan queued in
 * TCUENTASCOLOCACIONESPROCESAR runs the loan events it is queued for (Colocacion), and its outcome is
 * written to TCUENTAFECHACONTABLE too. The state of the
 * run is kept in TPROCESOSBATCHCONTROL: A active, F finished, E failed.
 */
public class ProcesaBatch {

    private static final String SQL_PROCESOS = "SELECT CSUBSISTEMA, CPROCESOBASE, VERSIONPROCESO FROM TPROCESOSBATCH "
            + "WHERE CPERSONA_COMPANIA = ? AND HABILITADO = '1' AND FHASTA = ? ORDER BY SPROCESO, CSUBSISTEMA";
    private static final String SQL_SIGUIENTE = "SELECT to_char(MIN(FCONTABLE),'yyyy-mm-dd') FROM TFECHASCONTABLES "
            + "WHERE CPERSONA_COMPANIA = ? AND FCONTABLE > ? AND FHASTA = ?";
    private static final String SQL_ANTERIOR = "SELECT to_char(MAX(FCONTABLE),'yyyy-mm-dd') FROM TFECHASCONTABLES "
            + "WHERE CPERSONA_COMPANIA = ? AND FCONTABLE < ? AND FHASTA = ?";
    private static final String SQL_ACTIVOS = "SELECT CPERSONA_COMPANIA, ESTADO FROM TPROCESOSBATCHCONTROL "
            + "WHERE FCONTABLE = ? AND ESTADO IN ('A', 'E')";
    private static final String SQL_BORRA_CONTROL = "DELETE FROM TPROCESOSBATCHCONTROL WHERE CPERSONA_COMPANIA = ? AND FCONTABLE = ?";
    private static final String SQL_INICIA_CONTROL = "INSERT INTO TPROCESOSBATCHCONTROL (CPERSONA_COMPANIA, FCONTABLE, ESTADO, "
            + "FINICIO, CUSUARIO) VALUES (?, ?, 'A', ?, ?)";
    private static final String SQL_TERMINA_CONTROL = "UPDATE TPROCESOSBATCHCONTROL SET ESTADO = ?, FFIN = ? "
            + "WHERE CPERSONA_COMPANIA = ? AND FCONTABLE = ?";
    private static final String SQL_BORRA_RESULTADO = "DELETE FROM TCUENTAFECHACONTABLE WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? "
            + "AND FCONTABLE = ?";
    private static final String SQL_RESULTADO = "INSERT INTO TCUENTAFECHACONTABLE (CPERSONA_COMPANIA, CCUENTA, FCONTABLE, "
            + "CRESULTADO, TEXTORESULTADO, FPROCESO) VALUES (?, ?, ?, ?, ?, ?)";

    /** A configured process: its subsystem and the method that runs it. */
    private static class Proceso {
        String csubsistema;
        String cprocesobase;
        Method metodo;
    }

    /**
     * Rejects with 120608 while a batch run of the accounting date is active (state A). Outside
     * the batch (enBatch false, e.g. the change of accounting date) a failed run (state E) is
     * rejected too: it has to be run again first.
     */
    public void verificarProcesosActivos(boolean enBatch, Date fcontable, Connection conn) throws Exception {
        try (PreparedStatement ps = conn.prepareStatement(SQL_ACTIVOS)) {
            ps.setDate(1, fcontable);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    if (rs.getString(2).equals("A") || !enBatch) {
                        throw new FitException(120608, "Compania: " + rs.getInt(1) + " Fecha: " + fcontable
                                + " Estado: " + rs.getString(2));
                    }
                }
            }
        }
    }

    /**
     * The batch run of company CID on the accounting date FCN (the company's date when the
     * request has none). The run marks itself active and commits that mark; a run that fails is
     * rolled back and left marked E.
     */
    public MensajeXml procesarBatch(MensajeXml xml, Connect cnt) throws Exception {
        Connection conn = cnt.getConnection();
        MensEnc mensEnc = new MensEnc(xml, cnt);
        mensEnc.setEsBatch(true);
        Integer compania = mensEnc.getCpersonaCompaniadestino();
        String fHoy = mensEnc.getFcontable();
        mensEnc.setFcontabledeHoy(fHoy);
        Date fecha = Date.valueOf(fHoy);
        verificarProcesosActivos(true, fecha, conn);
        UtilSQL.ejecutaDml(SQL_BORRA_CONTROL, new Object[] {compania, fecha}, conn);
        UtilSQL.ejecutaDml(SQL_INICIA_CONTROL, new Object[] {compania, fecha, Servicios.getCurrentDate(conn), mensEnc.getCusuario()}, conn);
        cnt.doCommit();
        GlobalesBatch.iniciar();
        try {
            Object[] claves = {compania, fecha, Servicios.getExpirationDate()};
            Batch batch = new Batch(compania, fHoy, (String) UtilSQL.simpleRecord(SQL_SIGUIENTE, claves, 1, conn).get(0));
            if (batch.getFContableProxima() == null) {
                throw new FitException("NO EXISTE FECHA CONTABLE SIGUIENTE A " + fHoy);
            }
            String fAnt = (String) UtilSQL.simpleRecord(SQL_ANTERIOR, claves, 1, conn).get(0);
            List<Proceso> eventos = new ArrayList<>();
            Map<String, Method> prestamos = new LinkedHashMap<>();
            for (Proceso p : getProcesos(compania, cnt)) {
                if (Colocacion.esEvento(p.metodo)) {
                    prestamos.put(p.cprocesobase, p.metodo);
                } else if (p.metodo.getParameterTypes()[0] == Integer.class) {
                    invocar(p.metodo, new Object[] {compania, fHoy, batch.getFContableProxima(), fAnt, cnt});
                } else {
                    eventos.add(p);
                }
            }
            SecTrans secTrans = new SecTrans();
            for (Vista vista : Vista.getCuentasProcesar(batch, fAnt, conn)) {
                procesarCuenta(mensEnc, vista, eventos, secTrans, batch, cnt);
            }
            for (Colocacion prestamo : Colocacion.getCuentasProcesar(batch, conn)) {
                prestamo.procesar(mensEnc, prestamos, batch, cnt);
            }
            UtilSQL.ejecutaDml(SQL_TERMINA_CONTROL, new Object[] {"F", Servicios.getCurrentDate(conn), compania, fecha}, conn);
        } catch (Exception e) {
            cnt.doRollBack();
            UtilSQL.ejecutaDml(SQL_TERMINA_CONTROL, new Object[] {"E", Servicios.getCurrentDate(conn), compania, fecha}, conn);
            cnt.doCommit();
            throw e;
        } finally {
            GlobalesBatch.terminar();
        }
        return xml;
    }

    /**
     * Runs the events of the account's subsystem on it and writes its result; an error undoes
     * what the events did to the account and is written as its result.
     */
    private void procesarCuenta(MensEnc mensEnc, Vista vista, List<Proceso> eventos, SecTrans secTrans, Batch batch,
            Connect cnt) throws Exception {
        Connection conn = cnt.getConnection();
        Savepoint inicio = conn.setSavepoint();
        Exception error = null;
        try {
            Cuenta cta = new Cuenta(batch.getCompania(), vista.getCcuenta(), true, true, cnt);
            if (cta.getCcuenta() == null) {
                throw new FitException(100010, "Cuenta: " + vista.getCcuenta());
            }
            for (Proceso p : eventos) {
                if (!p.csubsistema.equals(cta.getCsubsistema())) {
                    continue;
                }
                Class[] tipos = p.metodo.getParameterTypes();
                // An installment event runs on the accounts queued for the payment of their installments.
                if (tipos[1] == CtaCuo.class && !vista.isProceso(CtaCuo.PROCESO_PAGO)) {
                    continue;
                }
                Object[] args = new Object[tipos.length];
                for (int i = 0; i < tipos.length; i++) {
                    // Each event gets its own copy of the header: an event may change its transaction.
                    args[i] = tipos[i] == MensEnc.class ? mensEnc.Clone() : tipos[i] == Vista.class ? vista
                            : tipos[i] == Cuenta.class ? cta : tipos[i] == SecTrans.class ? secTrans
                            : tipos[i] == CtaCuo.class ? cuota(vista) : tipos[i] == Batch.class ? batch : cnt;
                }
                if (tipos[1] == CtaCuo.class) {
                    // its postings number themselves from 1: they go under a message of their own,
                    // of the subsystem of its accounts (a renewed deposit is numbered in its ranges)
                    ((MensEnc) args[0]).setNumeromensaje(Uid.getString());
                    ((MensEnc) args[0]).setCsubsistema(p.csubsistema);
                }
                invocar(p.metodo, args);
            }
        } catch (Exception e) {
            conn.rollback(inicio);
            error = e;
        }
        escribirResultado(batch, vista.getCcuenta(), error, conn);
    }

    /** The result code of an event that failed with e. */
    public static String codigo(Exception e) {
        return String.valueOf(e instanceof FitException ? ((FitException) e).getErrorCode()
                : e instanceof SQLException ? ((SQLException) e).getErrorCode() : FitException.CODIGO_GENERAL);
    }

    /**
     * Writes an account's result of the run in TCUENTAFECHACONTABLE ('0' with no error, else the
     * error's code and text), which the change of accounting date counts per subsystem.
     */
    public static void escribirResultado(Batch batch, String ccuenta, Exception error, Connection conn) throws Exception {
        String resultado = error == null ? "0" : codigo(error);
        String texto = error == null ? null : error.getMessage() == null ? error.toString() : error.getMessage();
        if (texto != null && texto.length() > 400) {
            texto = texto.substring(0, 400);
        }
        Date fecha = Date.valueOf(batch.getFContableHoy());
        UtilSQL.ejecutaDml(SQL_BORRA_RESULTADO, new Object[] {batch.getCompania(), ccuenta, fecha}, conn);
        UtilSQL.ejecutaDml(SQL_RESULTADO, new Object[] {batch.getCompania(), ccuenta, fecha, resultado, texto,
            new Timestamp(System.currentTimeMillis())}, conn);
    }

    /**
     * The company's enabled processes in order, each "Clase.metodo" of its TPROCESOS package
     * resolved to the public method of that name with a batch shape.
     */
    private List<Proceso> getProcesos(Integer compania, Connect cnt) throws Exception {
        List<Proceso> procesos = new ArrayList<>();
        List<List> filas = UtilSQL.simpleQuerySetArray(SQL_PROCESOS, new Object[] {compania, Servicios.getExpirationDate()}, 3,
                false, cnt.getConnection());
        for (List fila : filas) {
            String cprocesobase = (String) fila.get(1);
            String clase = cprocesobase.substring(0, cprocesobase.indexOf('.'));
            String metodo = cprocesobase.substring(cprocesobase.indexOf('.') + 1);
            Class c = Class.forName(new SecProc().getPaquete(cprocesobase, (String) fila.get(2), cnt) + "." + clase);
            Proceso p = new Proceso();
            p.csubsistema = (String) fila.get(0);
            p.cprocesobase = cprocesobase;
            for (Method m : c.getMethods()) {
                Class[] t = m.getParameterTypes();
                boolean seleccion = t.length == 5 && t[0] == Integer.class && t[1] == String.class && t[4] == Connect.class;
                boolean evento = t.length >= 4 && t[0] == MensEnc.class && t[1] == Vista.class && t[2] == Cuenta.class
                        && t[t.length - 1] == Connect.class
                        || t.length == 4 && t[0] == MensEnc.class && t[1] == CtaCuo.class && t[2] == Batch.class && t[3] == Connect.class;
                if (m.getName().equals(metodo) && (seleccion || evento || Colocacion.esEvento(m))) {
                    p.metodo = m;
                }
            }
            if (p.metodo == null) {
                throw new FitException("PROCESO BATCH SIN METODO DE LOTE: " + cprocesobase);
            }
            procesos.add(p);
        }
        return procesos;
    }

    /** The queued account as the installments it pays. */
    private static CtaCuo cuota(Vista vista) {
        CtaCuo cuota = new CtaCuo();
        cuota.setCcuenta(vista.getCcuenta());
        return cuota;
    }

    /** Runs the method on a new instance of its class; an exception of the process is rethrown as it is. */
    private static void invocar(Method m, Object[] args) throws Exception {
        try {
            m.invoke(m.getDeclaringClass().getDeclaredConstructor().newInstance(), args);
        } catch (InvocationTargetException e) {
            throw ProcMen.causa(e);
        }
    }
}
