/*
 * Reads and writes report runs in TLOGREPORTES. A caller fills the key and start time through the
 * setters and calls inserta, then later sets the end time with setHorafin and calls
 * updateByNombreArchivoEstatus. The lookup and the update both match on the same six-column key,
 * so those fields must keep the values they were inserted with. The lookup builds and returns a
 * new object and leaves the one it is called on untouched.
 */
package com.TorraVio.persistence.base.gen;

import com.TorraVio.Base.Gen.UtilSQL;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

/**
 * TLOGREPORTES: one run of a report file of a transaction for a process date: its file, status
 * (001 running, 000 done) and start and end times.
 */
public class LogReportes {

    /**
     * Shared key clause: its six placeholders are bound in this column order by both the lookup
     * and the update.
     */
    private static final String CLAVE = " WHERE CPERSONA_COMPANIA = ? AND CSUBSISTEMA = ? AND CTRANSACCION = ?"
            + " AND VERSIONTRANSACCION = ? AND FPROCESO = ? AND NOMBREARCHIVO = ?";

    private Integer cpersonaCompania;
    private String csubsistema;
    private String ctransaccion;
    private String versiontransaccion;
    private Timestamp fproceso;
    private String nombrearchivo;
    private String estatus;
    private Timestamp horainicio;
    private Timestamp horafin;

    /** The run of that file in that status; a LogReportes with every field null when there is none. */
    public LogReportes getLogReportesByPK_NombreArchivo_Estatus(Integer cpersonaCompania, String csubsistema, String ctransaccion,
            String versiontransaccion, Timestamp fproceso, String nombrearchivo, String estatus, Connection conn) throws Exception {
        // Fields are filled only on a match, so a miss is seen as null fields rather than a null
        // result.
        LogReportes log = new LogReportes();
        try (PreparedStatement ps = conn.prepareStatement("SELECT ESTATUS, HORAINICIO, HORAFIN FROM TLOGREPORTES" + CLAVE
                + " AND ESTATUS = ?")) {
            // Bind order is the six CLAVE columns followed by ESTATUS, matching the seven
            // placeholders.
            Object[] v = {cpersonaCompania, csubsistema, ctransaccion, versiontransaccion, fproceso, nombrearchivo, estatus};
            for (int i = 0; i < v.length; i++) ps.setObject(i + 1, v[i]);
            try (ResultSet rs = ps.executeQuery()) {
                // Only the first matching row is read; any others are ignored.
                if (rs.next()) {
                    log.cpersonaCompania = cpersonaCompania;
                    log.csubsistema = csubsistema;
                    log.ctransaccion = ctransaccion;
                    log.versiontransaccion = versiontransaccion;
                    log.fproceso = fproceso;
                    log.nombrearchivo = nombrearchivo;
                    log.estatus = rs.getString(1);
                    log.horainicio = rs.getTimestamp(2);
                    log.horafin = rs.getTimestamp(3);
                }
            }
        }
        return log;
    }

    public void inserta(Connection conn) throws Exception {
        // The values follow the listed column order, each taken from its field as it stands, nulls
        // included.
        UtilSQL.ejecutaDml("INSERT INTO TLOGREPORTES (CPERSONA_COMPANIA, CSUBSISTEMA, CTRANSACCION, VERSIONTRANSACCION, FPROCESO,"
                + " NOMBREARCHIVO, ESTATUS, HORAINICIO, HORAFIN) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] {cpersonaCompania,
                csubsistema, ctransaccion, versiontransaccion, fproceso, nombrearchivo, estatus, horainicio, horafin}, conn);
    }

    /** Moves the run to status estatus, with its end time. */
    public void updateByNombreArchivoEstatus(String estatus, Connection conn) throws Exception {
        // The field is changed too, so this object keeps matching the row it updates.
        this.estatus = estatus;
        // HORAFIN comes from the field, so set it with setHorafin first; parameters are the two
        // SET values, then the six key values in CLAVE order.
        UtilSQL.ejecutaDml("UPDATE TLOGREPORTES SET ESTATUS = ?, HORAFIN = ?" + CLAVE, new Object[] {estatus, horafin,
                cpersonaCompania, csubsistema, ctransaccion, versiontransaccion, fproceso, nombrearchivo}, conn);
    }

    public String getNombrearchivo() {
        return nombrearchivo;
    }

    public Timestamp getFproceso() {
        return fproceso;
    }

    public void setCpersonaCompania(Integer cpersonaCompania) {
        this.cpersonaCompania = cpersonaCompania;
    }

    public void setCsubsistema(String csubsistema) {
        this.csubsistema = csubsistema;
    }

    public void setCtransaccion(String ctransaccion) {
        this.ctransaccion = ctransaccion;
    }

    public void setVersiontransaccion(String versiontransaccion) {
        this.versiontransaccion = versiontransaccion;
    }

    public void setFproceso(Timestamp fproceso) {
        this.fproceso = fproceso;
    }

    public void setNombrearchivo(String nombrearchivo) {
        this.nombrearchivo = nombrearchivo;
    }

    public void setEstatus(String estatus) {
        this.estatus = estatus;
    }

    public void setHorainicio(Timestamp horainicio) {
        this.horainicio = horainicio;
    }

    public void setHorafin(Timestamp horafin) {
        this.horafin = horafin;
    }
}
