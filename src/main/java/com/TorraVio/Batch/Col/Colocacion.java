package com.TorraVio.Batch.Col;

import com.TorraVio.Base.Col.SaldosColocaciones;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.PrCodPla;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Base.Gen.Uid;
import com.TorraVio.Base.Gen.UtilSQL;
import com.TorraVio.Batch.Batch;
import com.TorraVio.Batch.ProcesaBatch;
import com.TorraVio.Data.ProcMen;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.Fecha;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.dto.colocaciones.CuentaColocacionProcesarDTO;
import com.TorraVio.dto.colocaciones.SaldoCuotaDTO;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.cuenta.CuentaColocaciones;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A loan queued for the batch run of an accounting date in TCUENTASCOLOCACIONESPROCESAR, under the
 * loan events ("Clase.metodo" of TPROCESOSBATCH) it is queued for. The selection steps below queue
 * the loans each event works on; the run builds each event's class for the loan through its public
 * constructor that takes the loan, the arguments of the constructor and of the method filled by their
 * type, and writes each queued event's result (0 or the error code; a failed event is undone alone).
 */
public class Colocacion {

    public static final String ADELANTO = "CobroAdelantado.procesaFinancieroCuentasPorPagar";
    public static final String MADURACION = "Capital.maduraCapitalCuota";
    public static final String LEGAL = "Capital.contabilizarCapitalEnLegal";
    public static final String RENOVACION = "RenovacionLineaCredito.procesarRenovacionLineaCredito";

    /** The types the run fills for a loan. */
    private static final List<Class> TIPOS = Arrays.asList(MensEnc.class, SecTrans.class, Cuenta.class,
            CuentaColocacionProcesarDTO.class, CuentaColocaciones.class, SaldosColocaciones.class, ParametersBusiness.class,
            PrCodPla.class, Connect.class);

    /** CUO loans holding payables (interest or capital paid in advance) of installments due after today up to the next date. */
    private static final String SQL_ADELANTOS = "SELECT DISTINCT c.CCUENTA FROM TCUENTA c, TCUENTACOLOCACIONES cc, TTRANSACCIONSALDOS s "
            + "WHERE c.CPERSONA_COMPANIA = ? AND c.CSUBSISTEMA = ? AND c.FHASTA = ? AND cc.CPERSONA_COMPANIA = c.CPERSONA_COMPANIA "
            + "AND cc.CCUENTA = c.CCUENTA AND cc.FHASTA = c.FHASTA AND cc.CFORMAACCRUAL = ? AND s.CPERSONA_COMPANIACUENTA = c.CPERSONA_COMPANIA "
            + "AND s.CCUENTA = c.CCUENTA AND s.CTIPOCOMPONENTE = ? AND s.CCOMPONENTECODIGO IN (?, ?) AND s.FCONTABLEHASTA = ? "
            + "AND s.SALDOMONEDACUENTA > 0 AND s.FVENCIMIENTO > ? AND s.FVENCIMIENTO <= ? ORDER BY c.CCUENTA";
    /** Current loans with capital installments unpaid by today, as their balance rows stand where they have them. */
    private static final String SQL_VENCIDAS = "SELECT DISTINCT c.CCUENTA FROM TCUENTA c, TCUENTACUOTAS q "
            + "WHERE c.CPERSONA_COMPANIA = ? AND c.CSUBSISTEMA = ? AND c.FHASTA = ? AND c.CESTATUSCUENTA = ? "
            + "AND q.CPERSONA_COMPANIA = c.CPERSONA_COMPANIA AND q.CCUENTA = c.CCUENTA AND q.FHASTA = c.FHASTA "
            + "AND q.CTIPOCOMPONENTE = ? AND q.CCOMPONENTECODIGO = ? AND q.NUMEROCUOTA > 0 AND q.FPAGO IS NULL "
            + "AND q.VALOR - NVL(q.VALORPAGADO, 0) > 0 AND q.FVENCIMIENTO <= ? "
            + "AND NVL(" + SaldosColocaciones.SQL_SALDO_CUOTA + ", 1) <> 0 ORDER BY c.CCUENTA";
    /** Loans in order (interest in memorandum) in legal collection. */
    private static final String SQL_LEGAL = "SELECT c.CCUENTA FROM TCUENTA c, TCUENTASENLEGAL l "
            + "WHERE c.CPERSONA_COMPANIA = ? AND c.CSUBSISTEMA = ? AND c.FHASTA = ? AND c.CESTATUSCUENTA = ? "
            + "AND l.CPERSONA_COMPANIA = c.CPERSONA_COMPANIA AND l.CCUENTA = c.CCUENTA AND l.FHASTA = c.FHASTA ORDER BY c.CCUENTA";
    /** Credit lines opened today that renew other lines. */
    private static final String SQL_RENOVACIONES = "SELECT DISTINCT c.CCUENTA FROM TCUENTA c, TCUENTASARENOVAR r "
            + "WHERE c.CPERSONA_COMPANIA = ? AND c.CSUBSISTEMA = ? AND c.FHASTA = ? AND c.FAPERTURA = ? "
            + "AND r.CPERSONA_COMPANIA = c.CPERSONA_COMPANIA AND r.CCUENTA = c.CCUENTA AND r.FHASTA = c.FHASTA ORDER BY c.CCUENTA";

    private static final String SQL_EXISTE = "SELECT COUNT(*) FROM TCUENTASCOLOCACIONESPROCESAR "
            + "WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FPROCESO = ? AND CPROCESO = ?";
    private static final String SQL_INSERTA = "INSERT INTO TCUENTASCOLOCACIONESPROCESAR (CPERSONA_COMPANIA, CCUENTA, FPROCESO, CPROCESO) "
            + "VALUES (?, ?, ?, ?)";
    /** What is still to do on the date: the queued events without a result or with an error. */
    private static final String SQL_COLA = "SELECT CCUENTA, CPROCESO FROM TCUENTASCOLOCACIONESPROCESAR "
            + "WHERE CPERSONA_COMPANIA = ? AND FPROCESO = ? AND (CRESULTADO IS NULL OR CRESULTADO <> '0') ORDER BY CCUENTA";
    private static final String SQL_RESULTADO = "UPDATE TCUENTASCOLOCACIONESPROCESAR SET CRESULTADO = ? "
            + "WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FPROCESO = ? AND CPROCESO = ?";

    private Integer compania;
    private String ccuenta;
    private String fcontablehoy;
    private String fcontableproxima;
    private final Set<String> procesos = new LinkedHashSet<>();

    // the loan and what its present event is built with
    private Cuenta cuenta;
    private MensEnc mensEnc;
    private SecTrans secuencia;
    private SaldosColocaciones saldos;
    private Connect cnt;

    /** Batch selection step: queues for CobroAdelantado the CUO loans with advance payments of an installment due by the next date. */
    public void getCuentasPorPagar(Integer compania, String fHoy, String fSig, String fAnt, Connect cnt) throws SQLException {
        ParametersBusiness pb = ParametersBusiness.getInstance();
        encolar(ADELANTO, SQL_ADELANTOS, new Object[] {compania, pb.getSubsisCol(), Servicios.getExpirationDate(),
            pb.getFormaAcrualCUO(), pb.getComponenteCuentaPorPagar(), pb.getCodigoComponenteCuentaPorPagarInteres(),
            pb.getCodigoComponenteCuentaPorPagar(), Date.valueOf("2999-12-31"), Date.valueOf(fHoy), Date.valueOf(fSig)}, compania, fHoy, cnt);
    }

    /** Batch selection step: queues for Capital.maduraCapitalCuota the current loans with capital due by today and unpaid. */
    public void getCuotasVencidas(Integer compania, String fHoy, String fSig, String fAnt, Connect cnt) throws SQLException {
        ParametersBusiness pb = ParametersBusiness.getInstance();
        encolar(MADURACION, SQL_VENCIDAS, new Object[] {compania, pb.getSubsisCol(), Servicios.getExpirationDate(),
            pb.getEstadoDesembCol(), pb.getComponenteCol(), pb.getCodCompCapCol(), Date.valueOf(fHoy)}, compania, fHoy, cnt);
    }

    /** Batch selection step: queues for Capital.contabilizarCapitalEnLegal the loans in order that are in legal collection. */
    public void getCuentasEnLegal(Integer compania, String fHoy, String fSig, String fAnt, Connect cnt) throws SQLException {
        ParametersBusiness pb = ParametersBusiness.getInstance();
        encolar(LEGAL, SQL_LEGAL, new Object[] {compania, pb.getSubsisCol(), Servicios.getExpirationDate(),
            pb.getEstatusCuentaEnOrden()}, compania, fHoy, cnt);
    }

    /** Batch selection step: queues for RenovacionLineaCredito the credit lines opened today that renew others. */
    public void getLineasRenovar(Integer compania, String fHoy, String fSig, String fAnt, Connect cnt) throws SQLException {
        encolar(RENOVACION, SQL_RENOVACIONES, new Object[] {compania, ParametersBusiness.getInstance().getSubsisCol(),
            Servicios.getExpirationDate(), Date.valueOf(fHoy)}, compania, fHoy, cnt);
    }

    /** Queues the loans of the query for the process; a loan already queued for it on the date stays as it is. */
    private static void encolar(String proceso, String sql, Object[] parametros, Integer compania, String fHoy, Connect cnt)
            throws SQLException {
        Connection conn = cnt.getConnection();
        for (List fila : UtilSQL.simpleQuerySetArray(sql, parametros, 1, false, conn)) {
            Object[] clave = {compania, fila.get(0), Date.valueOf(fHoy), proceso};
            if (UtilSQL.simpleQuerySetArray(SQL_EXISTE, clave, 1, false, conn).get(0).get(0).equals("0")) {
                UtilSQL.ejecutaDml(SQL_INSERTA, clave, conn);
            }
        }
    }

    /** The loans queued for the run's company and date with the events still to do on each. */
    public static List<Colocacion> getCuentasProcesar(Batch batch, Connection conn) throws SQLException {
        Map<String, Colocacion> cola = new LinkedHashMap<>();
        try (PreparedStatement ps = conn.prepareStatement(SQL_COLA)) {
            ps.setObject(1, batch.getCompania());
            ps.setDate(2, Date.valueOf(batch.getFContableHoy()));
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    Colocacion c = cola.get(rs.getString(1));
                    if (c == null) {
                        c = new Colocacion();
                        c.compania = batch.getCompania();
                        c.ccuenta = rs.getString(1);
                        c.fcontablehoy = batch.getFContableHoy();
                        c.fcontableproxima = batch.getFContableProxima();
                        cola.put(c.ccuenta, c);
                    }
                    c.procesos.add(rs.getString(2));
                }
            }
        }
        return new ArrayList<>(cola.values());
    }

    /**
     * A loan event: a method whose arguments the run fills, of a class with a public constructor
     * that takes the loan (its Cuenta or CuentaColocacionProcesarDTO) and arguments the run fills.
     */
    public static boolean esEvento(Method m) {
        return TIPOS.containsAll(Arrays.asList(m.getParameterTypes())) && constructor(m.getDeclaringClass()) != null;
    }

    private static Constructor constructor(Class c) {
        for (Constructor k : c.getConstructors()) {
            List<Class> tipos = Arrays.asList(k.getParameterTypes());
            if (TIPOS.containsAll(tipos) && (tipos.contains(Cuenta.class) || tipos.contains(CuentaColocacionProcesarDTO.class))) {
                return k;
            }
        }
        return null;
    }

    /**
     * Runs on the loan the events it is queued for, in the order of the run (eventos: "Clase.metodo"
     * to its method), each under a message number of its own, and writes each one's result; the
     * loan's result (0, or the code of its first failed event) goes where the change of date counts it.
     */
    public void procesar(MensEnc encabezado, Map<String, Method> eventos, Batch batch, Connect cnt) throws Exception {
        Connection conn = cnt.getConnection();
        this.cnt = cnt;
        Exception primerError = null;
        for (Map.Entry<String, Method> evento : eventos.entrySet()) {
            if (!procesos.contains(evento.getKey())) {
                continue;
            }
            Savepoint inicio = conn.setSavepoint();
            String resultado = "0";
            try {
                cuenta = new Cuenta(compania, ccuenta, true, true, cnt);
                if (cuenta.getCcuenta() == null) {
                    throw new FitException(100010, "Cuenta: " + ccuenta);
                }
                mensEnc = encabezado.Clone();
                mensEnc.setNumeromensaje(Uid.getString());
                mensEnc.setCsubsistema(cuenta.getCsubsistema());
                secuencia = new SecTrans();
                saldos = null;
                Method m = evento.getValue();
                Constructor k = constructor(m.getDeclaringClass());
                try {
                    m.invoke(k.newInstance(argumentos(k.getParameterTypes())), argumentos(m.getParameterTypes()));
                } catch (InvocationTargetException e) {
                    throw ProcMen.causa(e);
                }
            } catch (Exception e) {
                conn.rollback(inicio);
                resultado = ProcesaBatch.codigo(e);
                if (primerError == null) {
                    primerError = e;
                }
            }
            try (PreparedStatement ps = conn.prepareStatement(SQL_RESULTADO)) {
                ps.setString(1, resultado);
                ps.setObject(2, compania);
                ps.setString(3, ccuenta);
                ps.setDate(4, Date.valueOf(fcontablehoy));
                ps.setString(5, evento.getKey());
                ps.executeUpdate();
            }
        }
        ProcesaBatch.escribirResultado(batch, ccuenta, primerError, conn);
    }

    private Object[] argumentos(Class[] tipos) throws Exception {
        Object[] args = new Object[tipos.length];
        for (int i = 0; i < tipos.length; i++) {
            args[i] = argumento(tipos[i]);
        }
        return args;
    }

    /**
     * The loan's value of the type. Each MensEnc is a copy of the event's header; the balances are
     * read once per event, capital as its balance rows stand; PrCodPla is the past-due band of the
     * days its oldest unpaid capital installment is overdue (none overdue: 0 days).
     */
    private Object argumento(Class tipo) throws Exception {
        if (tipo == MensEnc.class) return mensEnc.Clone();
        if (tipo == SecTrans.class) return secuencia;
        if (tipo == Cuenta.class) return cuenta;
        if (tipo == CuentaColocacionProcesarDTO.class) return new CuentaColocacionProcesarDTO(cuenta, fcontableproxima);
        if (tipo == CuentaColocaciones.class) return cuenta.getCuentaColocaciones();
        if (tipo == ParametersBusiness.class) return ParametersBusiness.getInstance();
        if (tipo == Connect.class) return cnt;
        if (saldos == null) saldos = new SaldosColocaciones(cuenta, cnt, false, false, false, true);
        if (tipo == SaldosColocaciones.class) return saldos;
        int dias = 0;
        if (!saldos.getListCapital().isEmpty()) {
            String vence = ((SaldoCuotaDTO) saldos.getListCapital().get(0)).getFechaVencimiento();
            dias = Math.max(0, new Fecha().getDiasEntre(vence, fcontablehoy, 365));
        }
        return new PrCodPla().getCodigoPlazoVigenteColocaciones(compania, cuenta.getCsubsistema(),
                cuenta.getCuentaColocaciones().getTipoPrestamo(), Integer.valueOf(dias), cnt);
    }
}
