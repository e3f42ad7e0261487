package com.TorraVio.Batch.Vis;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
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
