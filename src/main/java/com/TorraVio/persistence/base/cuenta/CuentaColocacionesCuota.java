package com.TorraVio.persistence.base.cuenta;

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
 * TCUENTACUOTAS of loans: a payment writes each installment component it changes as a new
 * current row under its message (NUMEROMENSAJE), closing the row it replaces.
 */
public class CuentaColocacionesCuota {

    public CuentaColocacionesCuota() {
    }

    /** Deletes the current installment rows of the loan; the number of rows deleted. */
    public static int eliminaCuenta(Integer cpersonaCompania, String ccuenta, Connection conn) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement("DELETE FROM TCUENTACUOTAS WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? "
                + "AND FHASTA = ?")) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            return ps.executeUpdate();
        }
    }

    /**
     * Reverses a collection: the current rows the reversed message wrote (of that loan; of every
     * account when the loan is null) close now, marked REVERSO '1' with the reversing message, and
     * the rows they replaced (FHASTA = their FDESDE) are current again.
     */
    public void aplicaReversoCobro(Integer cpersonaCompania, String ccuenta, String numeroMensaje, String numeroMensajeReverso,
            Connect cnt) throws SQLException {
        Connection conn = cnt.getConnection();
        String clave = "CPERSONA_COMPANIA = ? AND CCUENTA = ? AND NUMEROCUOTA = ? AND CTIPOCOMPONENTE = ? AND CCOMPONENTECODIGO = ?";
        List<Object[]> pagadas = new ArrayList<>();
        try (PreparedStatement ps = conn.prepareStatement("SELECT CPERSONA_COMPANIA, CCUENTA, NUMEROCUOTA, CTIPOCOMPONENTE, "
                + "CCOMPONENTECODIGO, FDESDE FROM TCUENTACUOTAS WHERE NUMEROMENSAJE = ? AND FHASTA = ?"
                + (ccuenta == null ? "" : " AND CPERSONA_COMPANIA = ? AND CCUENTA = ?"))) {
            ps.setString(1, numeroMensaje);
            ps.setTimestamp(2, Servicios.getExpirationDate());
            if (ccuenta != null) {
                ps.setObject(3, cpersonaCompania);
                ps.setString(4, ccuenta);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    Object[] fila = new Object[6];
                    for (int i = 0; i < 6; i++) fila[i] = rs.getObject(i + 1);
                    pagadas.add(fila);
                }
            }
        }
        Timestamp ahora = Servicios.getCurrentDate(conn);
        try (PreparedStatement cerrar = conn.prepareStatement("UPDATE TCUENTACUOTAS SET FHASTA = ?, REVERSO = '1', "
                + "NUMEROMENSAJE_REVERSO = ? WHERE " + clave + " AND FHASTA = ?");
             PreparedStatement reabrir = conn.prepareStatement("UPDATE TCUENTACUOTAS SET FHASTA = ? WHERE " + clave + " AND FHASTA = ?")) {
            for (Object[] p : pagadas) {
                cerrar.setTimestamp(1, ahora);
                cerrar.setString(2, numeroMensajeReverso);
                for (int i = 0; i < 5; i++) cerrar.setObject(i + 3, p[i]);
                cerrar.setTimestamp(8, Servicios.getExpirationDate());
                cerrar.executeUpdate();
                reabrir.setTimestamp(1, Servicios.getExpirationDate());
                for (int i = 0; i < 5; i++) reabrir.setObject(i + 2, p[i]);
                reabrir.setTimestamp(7, (Timestamp) p[5]);
                reabrir.executeUpdate();
            }
        }
    }
}
