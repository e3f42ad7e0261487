package com.TorraVio.Data;

import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.TranData;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.persistence.base.gen.GetTranSald;
import com.TorraVio.persistence.base.gen.Result;
import com.TorraVio.persistence.base.gen.SecProc;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;
import com.TorraVio.xml.Parser.ParserMensaje;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The message processor: runs the processes configured in TTRANSACCIONPROCESOS for the request's
 * (SUB, TRN, VER) on one connection and answers with the response text.
 */
public class ProcMen implements InvokeCore {

    private final Connect cnt;
    private final boolean commit;

    /** With commit, the outcome is committed or rolled back here; else the caller's transaction owns it. */
    public ProcMen(Connect cnt, boolean commit) {
        this.cnt = cnt;
        this.commit = commit;
    }

    public String invokeCore(String xmlRequest) throws Exception {
        MensajeXml req;
        try {
            req = ParserMensaje.ParseString(xmlRequest);
        } catch (Exception e) {
            MensajeXml resp = new MensajeXml();
            resp.setValor(new DatoGeneral("COD", String.valueOf(FitException.CODIGO_GENERAL)), MensajeXml.RESPUESTA);
            resp.setValor(new DatoGeneral("DSC", "Excepcion en parseo: " + e.getMessage()), MensajeXml.RESPUESTA);
            return resp.toString();
        }
        if (commit) cnt.getConnection().setAutoCommit(false);
        MensajeXml resp;
        try {
            resp = procesar(req);
            if (resp.getValor("COD", MensajeXml.RESPUESTA).equals("")) {
                resp.setValor(new DatoGeneral("COD", "0"), MensajeXml.RESPUESTA);
            }
            if (commit) cnt.doCommit();
        } catch (Exception e) {
            if (commit) cnt.doRollBack();
            resp = new MensajeXml();
            copiarCabecera(req, resp);
            int codigo = e instanceof FitException ? ((FitException) e).getErrorCode() : FitException.CODIGO_GENERAL;
            resp.setValor(new DatoGeneral("COD", String.valueOf(codigo)), MensajeXml.RESPUESTA);
            resp.setValor(new DatoGeneral("DSC", descripcion(codigo, req.getValor("IDM", 0), e)), MensajeXml.RESPUESTA);
        }
        return resp.toString();
    }

    private MensajeXml procesar(MensajeXml req) throws Exception {
        String tipo = req.getValor("TIP", 0);
        List<String[]> procesos = getProcesos(req.getValor("SUB", 0), req.getValor("TRN", 0), req.getValor("VER", 0));
        if (procesos.isEmpty() && tipo.equals("CON") && !req.getValor("REV", 0).equals("1")) {
            MensajeXml resp = new ProcCon().getConsulta(req, cnt);
            copiarCabecera(req, resp);
            return resp;
        }
        if (procesos.isEmpty() && !tipo.equals("FIN")) {
            throw new FitException("TRANSACCION SIN PROCESOS: " + req.getValor("SUB", 0) + "/"
                    + req.getValor("TRN", 0) + "/" + req.getValor("VER", 0));
        }
        // A financial message's processes read the accounting date the engine posts on from the header.
        if (tipo.equals("FIN") && req.getValor("FCN", 0).equals("")) {
            req.setValor(new DatoGeneral("FCN", new MensEnc(req, cnt).getFcontable()), MensajeXml.CABECERA);
        }
        Object[] args;
        if (req.getValor("REV", 0).equals("1")) {
            // The original's first row on an account, for twins that read its company.
            TranData original = null;
            for (Object o : new GetTranSald().getMovimientos(req.getValor("NMR", 0), cnt)) {
                if (original == null && ((TranData) o).getCpersonaCompaniacuenta() != null) original = (TranData) o;
            }
            args = new Object[] {new RevFinData(req.getValor("NMR", 0), req.getValor("MSG", 0), original), cnt};
        } else if (tipo.equals("MAN")) {
            Hashtable parametros = getParametros(req);
            args = new Object[] {parametros, getBloques(req, parametros), cnt};
        } else if (tipo.equals("CON") || tipo.equals("FIN")) {
            args = new Object[] {req, cnt};
        } else {
            throw new FitException("TIPO DE MENSAJE NO SOPORTADO: " + tipo);
        }
        MensajeXml resp = null;
        String texto = "";
        for (String[] p : procesos) {
            Object r = invocar(p[0], p[1], args);
            if (resp == null && r instanceof MensajeXml) resp = (MensajeXml) r;
            if (r instanceof String && texto.trim().equals("")) texto = (String) r;
        }
        // A financial message posts its components (or reverses the original's) after its
        // processes, unless a process posted them itself and answered with its code.
        if (tipo.equals("FIN") && (resp == null || resp.getValor("COD", MensajeXml.RESPUESTA).equals(""))) {
            MensajeXml fin = new TranFin().generarFinanciero(req, cnt);
            if (resp == null) resp = fin;
        }
        if (resp == null) resp = new MensajeXml();
        if (resp != req) copiarCabecera(req, resp);
        if (!texto.trim().equals("")) resp.setValor(new DatoGeneral("DSC", texto), MensajeXml.RESPUESTA);
        return resp;
    }

    /** The header values that maintenance processes read, and the request itself under XML. */
    private static Hashtable getParametros(MensajeXml req) {
        Hashtable p = new Hashtable();
        for (String tag : new String[] {"CID", "USR", "SUC", "OFC", "TER", "MSG", "IDM", "CAN", "FCN", "ROL"}) {
            p.put(tag, req.getValor(tag, 0));
        }
        p.put("CPERSONA_COMPANIA", req.getValor("CID", 0));
        p.put("CSUBSISTEMA", req.getValor("SUB", 0));
        p.put("CTRANSACCION", req.getValor("TRN", 0));
        p.put("VERSIONTRANSACCION", req.getValor("VER", 0));
        p.put("XML", req);
        return p;
    }

    /** The tables of records of every block of the request, shared by all its processes. */
    private Vector getBloques(MensajeXml req, Hashtable p) throws Exception {
        Vector bloques = new Vector();
        MensEnc mensEnc = new MensEnc(req);
        for (Vector det : req.detalle) {
            for (Object o : det) {
                if (o.getClass() == Bloque.class) bloques.add(new ProcMan().getAllTablas((Bloque) o, p, mensEnc, cnt));
            }
        }
        return bloques;
    }

    /** The (CPROCESOBASE, VERSIONPROCESO) of the transaction's current processes, in SPROCESO order. */
    private List<String[]> getProcesos(String sub, String trn, String ver) throws SQLException {
        String sql = "SELECT CPROCESOBASE, VERSIONPROCESO FROM TTRANSACCIONPROCESOS WHERE CSUBSISTEMA = ? "
                + "AND CTRANSACCION = ? AND VERSIONTRANSACCION = ? AND FHASTA = ? ORDER BY SPROCESO";
        List<String[]> procesos = new ArrayList<>();
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setString(1, sub);
            ps.setString(2, trn);
            ps.setString(3, ver);
            ps.setTimestamp(4, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) procesos.add(new String[] {rs.getString(1), rs.getString(2)});
            }
        }
        return procesos;
    }

    /**
     * Runs "Clase.metodo" of the registered package on a new instance, finding the method by the
     * arguments' runtime classes; an exception of the process is rethrown as it is.
     */
    private Object invocar(String cprocesobase, String versionproceso, Object[] args) throws Exception {
        return invocar(cprocesobase, versionproceso, args, cnt);
    }

    /** The same for the posting engine's per-component processes. */
    public static Object invocar(String cprocesobase, String versionproceso, Object[] args, Connect cnt) throws Exception {
        String clase = cprocesobase.substring(0, cprocesobase.indexOf('.'));
        String metodo = cprocesobase.substring(cprocesobase.indexOf('.') + 1);
        String paquete = new SecProc().getPaquete(cprocesobase, versionproceso, cnt);
        Class c = Class.forName(paquete + "." + clase);
        Class[] tipos = new Class[args.length];
        for (int i = 0; i < args.length; i++) tipos[i] = args[i].getClass();
        Method m = c.getMethod(metodo, tipos);
        try {
            return m.invoke(c.getDeclaredConstructor().newInstance(), args);
        } catch (InvocationTargetException e) {
            throw causa(e);
        }
    }

    /** What a reflectively called process threw; an Error comes back wrapped in an Exception. */
    public static Exception causa(InvocationTargetException e) {
        return e.getCause() instanceof Exception ? (Exception) e.getCause() : new Exception(e.getCause());
    }

    /** Adds every header value of the request that the response does not set. */
    private static void copiarCabecera(MensajeXml req, MensajeXml resp) {
        for (Object o : req.encabezado) {
            DatoGeneral d = (DatoGeneral) o;
            if (resp.getValor(d.getNombre(), MensajeXml.CABECERA).equals("")) {
                resp.setValor(new DatoGeneral(d.getNombre(), d.getValor()), MensajeXml.CABECERA);
            }
        }
    }

    /** For a coded FitException, the result table's text; else, or when it has none, the exception's message. */
    private String descripcion(int codigo, String idioma, Exception e) {
        if (e instanceof FitException && codigo != FitException.CODIGO_GENERAL) {
            try {
                Hashtable p = new Hashtable();
                p.put("CRESULTADO", String.valueOf(codigo));
                p.put("CIDIOMA", idioma);
                String texto = new Result(p, cnt).getDescripcion();
                if (texto != null) return texto;
            } catch (SQLException ignorada) {
                // the text table is unreadable: fall back to the message
            }
        }
        return e.getMessage() == null ? e.toString() : e.getMessage();
    }
}
