/*
 * Reads and rewrites one TSIMULACIONCREDITO row addressed by message number, sequence and FHASTA.
 * getSimulacionCreditoByPK keeps the key it was given and loads the term and calculation base, the
 * setters change those two values, and updateByPK writes them back under the same key. The key
 * fields have no setters, so only the lookup ever sets them.
 */
package com.TorraVio.persistence.base.cuenta;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/** TSIMULACIONCREDITO: a stored loan simulation (message number and sequence) with its term and calculation base. */
public class SimulacionCredito {

    private String numeromensaje;
    private Integer secuencia;
    private Timestamp fhasta;
    private Integer plazo;
    private String cbasecalculo;

    /** The row with that key, or null when there is none. */
    public static SimulacionCredito getSimulacionCreditoByPK(String numeromensaje, Integer secuencia, Timestamp fhasta,
            Connection conn) throws SQLException {
        String sql = "SELECT PLAZO, CBASECALCULO FROM TSIMULACIONCREDITO WHERE NUMEROMENSAJE = ? AND SECUENCIA = ? "
                + "AND FHASTA = ?";
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, numeromensaje);
            ps.setObject(2, secuencia);
            ps.setTimestamp(3, fhasta);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) return null;
                SimulacionCredito s = new SimulacionCredito();
                s.numeromensaje = numeromensaje;
                s.secuencia = secuencia;
                s.fhasta = fhasta;
                // getInt gives 0 for a SQL NULL, so the column is tested first; a missing term
                // stays null instead of becoming a term of 0.
                s.plazo = rs.getObject(1) == null ? null : Integer.valueOf(rs.getInt(1));
                s.cbasecalculo = rs.getString(2);
                return s;
            }
        }
    }

    /** Writes the term and base into the row of this key. */
    public void updateByPK(Connection conn) throws SQLException {
        String sql = "UPDATE TSIMULACIONCREDITO SET PLAZO = ?, CBASECALCULO = ? WHERE NUMEROMENSAJE = ? "
                + "AND SECUENCIA = ? AND FHASTA = ?";
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setObject(1, plazo);
            ps.setString(2, cbasecalculo);
            ps.setString(3, numeromensaje);
            ps.setObject(4, secuencia);
            ps.setTimestamp(5, fhasta);
            // The update count is not read, so when no row has this key nothing changes and no
            // error is raised.
            ps.executeUpdate();
        }
    }

    public String getNumeromensaje() {
        return numeromensaje;
    }

    public void setPlazo(Integer plazo) {
        this.plazo = plazo;
    }

    public void setCbasecalculo(String cbasecalculo) {
        this.cbasecalculo = cbasecalculo;
    }
}
