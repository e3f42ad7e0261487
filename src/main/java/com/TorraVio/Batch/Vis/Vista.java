package com.TorraVio.Batch.Vis;

import com.TorraVio.Batch.Batch;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A savings account queued for the batch run of an accounting date, with the processes
 * (ACTUALIZAMENOREDAD, CUENTAINACTIVA, CAPITALIZA, CORTE...) flagged for it. The selection steps
 * queue accounts in TCUENTASVISTAPROCESAR (insCuentasProcesar); the run reads them back and
 * gives each one to the per-account events.
 */
public class Vista {

    private static final String SQL_EXISTE = "SELECT COUNT(*) FROM TCUENTASVISTAPROCESAR "
            + "WHERE CPERSONA_COMPANIA = ? AND FCONTABLE = ? AND CCUENTA = ? AND CPROCESO = ?";
    private static final String SQL_COLA = "SELECT CCUENTA, CPROCESO FROM TCUENTASVISTAPROCESAR "
            + "WHERE CPERSONA_COMPANIA = ? AND FCONTABLE = ? ORDER BY CCUENTA, CPROCESO";
    /** Open savings accounts with a statement cut-off from today up to (not including) the next accounting date. */
    private static final String SQL_CORTES = "SELECT cc.CCUENTA, to_char(MIN(cc.FCORTE),'yyyy-mm-dd'), MAX(v.CAPITALIZAENCORTE) "
            + "FROM TCUENTASVISTACONTROLCORTE cc, TCUENTASVISTA v, TCUENTA c "
            + "WHERE cc.CPERSONA_COMPANIA = ? AND cc.FCORTE >= ? AND cc.FCORTE < ? "
            + "AND v.CPERSONA_COMPANIA = cc.CPERSONA_COMPANIA AND v.CCUENTA = cc.CCUENTA AND v.FHASTA = ? "
            + "AND c.CPERSONA_COMPANIA = cc.CPERSONA_COMPANIA AND c.CCUENTA = cc.CCUENTA AND c.FHASTA = ? "
            + "AND c.CESTATUSCUENTA IN ('002', '003') GROUP BY cc.CCUENTA";
    private static final String SQL_INSERTA = "INSERT INTO TCUENTASVISTAPROCESAR (CPERSONA_COMPANIA, FCONTABLE, CCUENTA, CPROCESO) "
            + "VALUES (?, ?, ?, ?)";

    private Integer ccompania;
    private String ccuenta;
    private String fcontablehoy;
    private String fcontableproxima;
    private String fcontableanterior;
    private String fcapitalizacion;
    private String fcorte;
    /** Process name -> flag, in the order they were set. */
    private final Map<String, Boolean> procesos = new LinkedHashMap<>();

    /**
     * Queues the account of v for each process flagged on it, on v's company and today's
     * accounting date; a process already queued for the account stays as it is.
     */
    public void insCuentasProcesar(Vista v, Connection conn) throws SQLException {
        Date fecha = Date.valueOf(v.fcontablehoy);
        for (Map.Entry<String, Boolean> proceso : v.procesos.entrySet()) {
            if (!proceso.getValue()) {
                continue;
            }
            try (PreparedStatement ps = conn.prepareStatement(SQL_EXISTE)) {
                parametros(ps, v, fecha, proceso.getKey());
                try (ResultSet rs = ps.executeQuery()) {
                    rs.next();
                    if (rs.getInt(1) > 0) {
                        continue;
                    }
                }
            }
            try (PreparedStatement ps = conn.prepareStatement(SQL_INSERTA)) {
                parametros(ps, v, fecha, proceso.getKey());
                ps.executeUpdate();
            }
        }
    }

    /**
     * Batch selection step: queues for CORTE the open savings accounts whose statement cut-off
     * (TCUENTASVISTACONTROLCORTE) falls from today up to the next accounting date, and for
     * CAPITALIZA too those that capitalize at the cut-off (TCUENTASVISTA.CAPITALIZAENCORTE '1').
     */
    public void getCuentasCorte(Integer compania, String fProcesoActual, String fProcesoSiguiente, String fProcesoAnterior,
            Connect cnt) throws SQLException {
        for (String[] corte : cortes(compania, fProcesoActual, fProcesoSiguiente, null, cnt.getConnection())) {
            Vista v = new Vista();
            v.setCcompania(compania);
            v.setfcontablehoy(fProcesoActual);
            v.setCcuenta(corte[0]);
            v.setProceso("CORTE", true);
            v.setProceso("CAPITALIZA", "1".equals(corte[2]));
            v.insCuentasProcesar(v, cnt.getConnection());
        }
    }

    /**
     * The accounts queued for the run's company and date, each with its processes flagged and the
     * dates they need: the cut-off date for CORTE, and for CAPITALIZA the date interest is
     * capitalized up to (the cut-off date).
     */
    public static List<Vista> getCuentasProcesar(Batch batch, String fAnterior, Connection conn) throws SQLException {
        Map<String, Vista> cola = new LinkedHashMap<>();
        try (PreparedStatement ps = conn.prepareStatement(SQL_COLA)) {
            ps.setObject(1, batch.getCompania());
            ps.setDate(2, Date.valueOf(batch.getFContableHoy()));
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    Vista v = cola.get(rs.getString(1));
                    if (v == null) {
                        v = new Vista();
                        v.setCcompania(batch.getCompania());
                        v.setCcuenta(rs.getString(1));
                        v.setfcontablehoy(batch.getFContableHoy());
                        v.setFcontableproxima(batch.getFContableProxima());
                        v.setFcontableanterior(fAnterior);
                        cola.put(v.ccuenta, v);
                    }
                    v.setProceso(rs.getString(2), true);
                }
            }
        }
        for (Vista v : cola.values()) {
            if (v.isProceso("CORTE") || v.isProceso("CAPITALIZA")) {
                List<String[]> corte = cortes(batch.getCompania(), batch.getFContableHoy(), batch.getFContableProxima(), v.ccuenta, conn);
                if (!corte.isEmpty()) {
                    v.fcorte = v.isProceso("CORTE") ? corte.get(0)[1] : null;
                    v.fcapitalizacion = v.isProceso("CAPITALIZA") ? corte.get(0)[1] : null;
                }
            }
        }
        return new ArrayList<>(cola.values());
    }

    /** (account, cut-off date, capitalizes at cut-off) of the company's cut-offs in [desde, hasta), or of one account. */
    private static List<String[]> cortes(Integer compania, String desde, String hasta, String ccuenta, Connection conn)
            throws SQLException {
        List<String[]> cortes = new ArrayList<>();
        String sql = ccuenta == null ? SQL_CORTES : SQL_CORTES.replace("GROUP BY", "AND cc.CCUENTA = ? GROUP BY");
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setObject(1, compania);
            ps.setDate(2, Date.valueOf(desde));
            ps.setDate(3, Date.valueOf(hasta));
            ps.setTimestamp(4, Servicios.getExpirationDate());
            ps.setTimestamp(5, Servicios.getExpirationDate());
            if (ccuenta != null) {
                ps.setString(6, ccuenta);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    cortes.add(new String[] {rs.getString(1), rs.getString(2), rs.getString(3)});
                }
            }
        }
        return cortes;
    }

    private static void parametros(PreparedStatement ps, Vista v, Date fecha, String proceso) throws SQLException {
        ps.setObject(1, v.ccompania);
        ps.setDate(2, fecha);
        ps.setString(3, v.ccuenta);
        ps.setString(4, proceso);
    }

    public boolean isProceso(String proceso) {
        return Boolean.TRUE.equals(procesos.get(proceso));
    }

    public void setProceso(String proceso, boolean valor) {
        procesos.put(proceso, valor);
    }

    public String getCcuenta() {
        return ccuenta;
    }

    public void setCcuenta(String ccuenta) {
        this.ccuenta = ccuenta;
    }

    public void setCcompania(Integer ccompania) {
        this.ccompania = ccompania;
    }

    public void setfcontablehoy(String fcontablehoy) {
        this.fcontablehoy = fcontablehoy;
    }

    public void setFcontableproxima(String fcontableproxima) {
        this.fcontableproxima = fcontableproxima;
    }

    public void setFcontableanterior(String fcontableanterior) {
        this.fcontableanterior = fcontableanterior;
    }

    /** The date interest is capitalized up to (CAPITALIZA). */
    public String getFcapitalizacion() {
        return fcapitalizacion;
    }

    /** The statement cut-off date (CORTE). */
    public String getFcorte() {
        return fcorte;
    }
}
