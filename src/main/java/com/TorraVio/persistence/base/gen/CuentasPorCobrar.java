package com.TorraVio.persistence.base.gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * TCUENTASPORCOBRAR: the receivables an account still owes. A message that changes one closes
 * the current row and inserts the new one under its number (NUMEROMENSAJE).
 */
public class CuentasPorCobrar {

    public CuentasPorCobrar() {
    }

    /** Undoes the receivables a reversed message wrote (see regenerar). */
    public void RegenerarRegistrosColocaciones(String numeroMensaje, String numeroMensajeReverso, Connect cnt) throws SQLException {
        regenerar(cnt.getConnection(), "TCUENTASPORCOBRAR", new String[] {"CPERSONA_COMPANIA", "CCUENTA", "SCUENTAPORCOBRAR"},
                numeroMensaje);
    }

    /**
     * For the reversal of a message in a table kept with history: the current rows that the
     * message wrote (NUMEROMENSAJE) are deleted, and the rows they replaced (the ones that closed
     * when they began, FHASTA = their FDESDE) are current again.
     */
    public static void regenerar(Connection conn, String tabla, String[] claves, String numeroMensaje) throws SQLException {
        String columnas = String.join(", ", claves);
        List<Object[]> nuevas = new ArrayList<>();
        try (PreparedStatement ps = conn.prepareStatement("SELECT " + columnas + ", FDESDE FROM " + tabla
                + " WHERE NUMEROMENSAJE = ? AND FHASTA = ?")) {
            ps.setString(1, numeroMensaje);
            ps.setTimestamp(2, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    Object[] fila = new Object[claves.length + 1];
                    for (int i = 0; i <= claves.length; i++) fila[i] = rs.getObject(i + 1);
                    nuevas.add(fila);
                }
            }
        }
        String clave = " WHERE " + String.join(" = ? AND ", claves) + " = ? AND FHASTA = ?";
        try (PreparedStatement borrar = conn.prepareStatement("DELETE FROM " + tabla + clave);
             PreparedStatement reabrir = conn.prepareStatement("UPDATE " + tabla + " SET FHASTA = ?" + clave)) {
            for (Object[] n : nuevas) {
                for (int i = 0; i < claves.length; i++) borrar.setObject(i + 1, n[i]);
                borrar.setTimestamp(claves.length + 1, Servicios.getExpirationDate());
                borrar.executeUpdate();
                reabrir.setTimestamp(1, Servicios.getExpirationDate());
                for (int i = 0; i < claves.length; i++) reabrir.setObject(i + 2, n[i]);
                reabrir.setTimestamp(claves.length + 2, (Timestamp) n[claves.length]);
                reabrir.executeUpdate();
            }
        }
    }
}
