/*
 * Looks up the package of a process by base name and version in the current TPROCESOS rows, and
 * fails when none is registered.
 */
package com.TorraVio.persistence.base.gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** TPROCESOS: the package of each configured process class. */
public class SecProc {

    /** The package of the process "Clase.metodo" in that version; never null. */
    public String getPaquete(String cprocesobase, String versionproceso, Connect cnt) throws SQLException, FitException {
        // FHASTA equal to the expiration date limits the lookup to the current row.
        String sql = "SELECT PAQUETE FROM TPROCESOS WHERE CPROCESOBASE = ? AND VERSIONPROCESO = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setString(1, cprocesobase);
            ps.setString(2, versionproceso);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    // An unregistered process is raised as an error here rather than returned as a
                    // null result. Only the first row is read.
                    throw new FitException("PROCESO NO REGISTRADO EN TPROCESOS: " + cprocesobase + " " + versionproceso);
                }
                return rs.getString(1);
            }
        }
    }
}
