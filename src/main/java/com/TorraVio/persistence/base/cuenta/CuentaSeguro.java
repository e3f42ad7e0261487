/*
 * Keeps insurance policies with history: a change never updates a row in place. Instead, the
 * current row (FHASTA at the expiration date) is closed at the database time and a new row is
 * inserted from that same time. leer maps the 18 COLUMNAS onto fields, and inserta writes them
 * back in the same order. regenerarRegistrosSeguros uses the shared timestamp to find a policy's
 * previous version and makes it current again when a message is reversed.
 */
package com.TorraVio.persistence.base.cuenta;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * TCUENTASEGUROS: an insurance policy of an account (insurer, agent, policy, dates, sum insured,
 * premium, deposit), kept with history.
 */
public class CuentaSeguro {

    /**
     * leer and inserta both rely on this order. Columns 6–11 go to datos slots 0–5, 12 is
     * FVENCIMIENTO, 13–16 go to slots 6–9, and 17–18 are FPAGADOHASTA and FENDOSO.
     */
    private static final String COLUMNAS = "CPERSONA_COMPANIA, CCUENTA, CTIPOSEGURO, FHASTA, FDESDE, CPERSONA_ASEGURADORA, "
            + "CPERSONA_AGENTE, NUMEROPOLIZA, TIPOPOLIZA, ZONA, FEFECTIVA, FVENCIMIENTO, CFRECUENCIA_PAGO, MONTOASEGURADO, "
            + "PRIMA, DEPOSITOSEGURO, FPAGADOHASTA, FENDOSO";

    private Integer cpersonaCompania;
    private String ccuenta;
    private String ctiposeguro;
    private Timestamp fhasta;
    private Timestamp fdesde;
    /**
     * Holds the insurer, agent, policy, type, zone and effective date (slots 0–5), then frequency,
     * sum insured, premium and deposit (slots 6–9), as untyped driver objects that are written
     * back with setObject.
     */
    private Object[] datos = new Object[11];
    private Date fvencimiento;
    private Date fpagadohasta;
    private Date fendoso;

    /** The policy with that key, or null when there is none. */
    public static CuentaSeguro getCuentaSeguroByPK(Integer cpersonaCompania, String ccuenta, String ctiposeguro,
            Timestamp fhasta, Connection conn) throws SQLException {
        List<CuentaSeguro> l = leer(conn, "SELECT " + COLUMNAS + " FROM TCUENTASEGUROS WHERE CPERSONA_COMPANIA = ? "
                + "AND CCUENTA = ? AND CTIPOSEGURO = ? AND FHASTA = ?", cpersonaCompania, ccuenta, ctiposeguro, fhasta);
        // If more than one row matches, only the first one read is returned.
        return l.isEmpty() ? null : l.get(0);
    }

    private static List<CuentaSeguro> leer(Connection conn, String sql, Object... params) throws SQLException {
        List<CuentaSeguro> l = new ArrayList<>();
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            // Parameters are bound in the order given, starting at position 1, so callers must
            // pass them in placeholder order.
            for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    CuentaSeguro s = new CuentaSeguro();
                    // getInt turns a NULL company into 0.
                    s.cpersonaCompania = rs.getInt(1);
                    s.ccuenta = rs.getString(2);
                    s.ctiposeguro = rs.getString(3);
                    s.fhasta = rs.getTimestamp(4);
                    s.fdesde = rs.getTimestamp(5);
                    for (int i = 0; i < 6; i++) s.datos[i] = rs.getObject(6 + i);
                    s.fvencimiento = rs.getDate(12);
                    // With 7 + i, slot 6 maps to column 13 and slot 9 to column 16, which skips
                    // column 12; that column is read as a date on the line above.
                    for (int i = 6; i < 10; i++) s.datos[i] = rs.getObject(7 + i);
                    s.fpagadohasta = rs.getDate(17);
                    s.fendoso = rs.getDate(18);
                    l.add(s);
                }
            }
        }
        return l;
    }

    /**
     * Writes the fields exactly as they are, so fhasta and fdesde must already be set;
     * saveWithHistory sets them before calling this.
     */
    private void inserta(Connection conn) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement("INSERT INTO TCUENTASEGUROS (" + COLUMNAS
                + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setString(3, ctiposeguro);
            ps.setTimestamp(4, fhasta);
            ps.setTimestamp(5, fdesde);
            for (int i = 0; i < 6; i++) ps.setObject(6 + i, datos[i]);
            ps.setDate(12, fvencimiento);
            for (int i = 6; i < 10; i++) ps.setObject(7 + i, datos[i]);
            ps.setDate(17, fpagadohasta);
            ps.setDate(18, fendoso);
            ps.executeUpdate();
        }
    }

    /** Closes the current row of the policy at the database time, up to which it held. */
    private static void caducar(Connection conn, Integer cpersonaCompania, String ccuenta, String ctiposeguro, Timestamp ahora)
            throws SQLException {
        // Only the row whose FHASTA is the expiration date changes. When there is none, nothing is
        // updated and no error is raised.
        try (PreparedStatement ps = conn.prepareStatement("UPDATE TCUENTASEGUROS SET FHASTA = ? WHERE CPERSONA_COMPANIA = ? "
                + "AND CCUENTA = ? AND CTIPOSEGURO = ? AND FHASTA = ?")) {
            ps.setTimestamp(1, ahora);
            ps.setObject(2, cpersonaCompania);
            ps.setString(3, ccuenta);
            ps.setString(4, ctiposeguro);
            ps.setTimestamp(5, Servicios.getExpirationDate());
            ps.executeUpdate();
        }
    }

    /** Closes the current row of the policy and inserts the one given as the new current row. */
    public void saveWithHistory(CuentaSeguro seguro, Connection conn) throws SQLException {
        // One database timestamp serves as both the old row's FHASTA and the new row's FDESDE.
        // regenerarRegistrosSeguros relies on that equality to find the previous version.
        Timestamp ahora = Servicios.getCurrentDate(conn);
        // The close must come before the insert. caducar matches every row whose FHASTA is the
        // expiration date, so it would also close the freshly inserted row.
        caducar(conn, seguro.cpersonaCompania, seguro.ccuenta, seguro.ctiposeguro, ahora);
        // The argument's fields are overwritten; the receiver's own fields are not read.
        seguro.fhasta = Servicios.getExpirationDate();
        seguro.fdesde = ahora;
        seguro.inserta(conn);
    }

    /**
     * For the reversal of message numeromensaje: each policy that its escrow payment saved (its
     * SCROW delivery rows) goes back to the version it replaced, which becomes current again.
     */
    public void regenerarRegistrosSeguros(Integer compania, String numeromensaje, String numeroMensajeReverso, Connect cnt)
            throws SQLException {
        Connection conn = cnt.getConnection();
        List<String[]> polizas = new ArrayList<>();
        // DISTINCT restores each policy only once, even when the message wrote several SCROW
        // delivery rows for it.
        try (PreparedStatement ps = conn.prepareStatement("SELECT DISTINCT CCUENTA, CTIPOSEGURO FROM TCUENTASEGUROSENTREGA "
                + "WHERE CPERSONA_COMPANIA = ? AND NUMEROMENSAJE = ? AND TIPOPAGO = 'SCROW'")) {
            ps.setObject(1, compania);
            ps.setString(2, numeromensaje);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) polizas.add(new String[] {rs.getString(1), rs.getString(2)});
            }
        }
        for (String[] p : polizas) {
            // A policy with no current row is skipped.
            CuentaSeguro actual = getCuentaSeguroByPK(compania, p[0], p[1], Servicios.getExpirationDate(), conn);
            if (actual == null) continue;
            // The previous version is the row whose FHASTA equals the current row's FDESDE. For
            // example, if the old row was closed at T and the current one starts at T, querying
            // FHASTA = T returns the old one.
            List<CuentaSeguro> anterior = leer(conn, "SELECT " + COLUMNAS + " FROM TCUENTASEGUROS WHERE CPERSONA_COMPANIA = ? "
                    + "AND CCUENTA = ? AND CTIPOSEGURO = ? AND FHASTA = ?", compania, p[0], p[1], actual.fdesde);
            if (anterior.isEmpty()) continue;
            // The old data is reinserted as the new current row starting now, and the row that was
            // current gets closed. The historical row itself keeps its FHASTA.
            saveWithHistory(anterior.get(0), conn);
        }
    }

    public Date getFendoso() {
        return fendoso;
    }

    public void setFendoso(Date fendoso) {
        this.fendoso = fendoso;
    }

    public Date getFvencimiento() {
        return fvencimiento;
    }

    /**
     * The change stays in memory until the object is passed to saveWithHistory.
     */
    public void setFpagadohasta(Date fpagadohasta) {
        this.fpagadohasta = fpagadohasta;
    }
}
