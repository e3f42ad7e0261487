package com.TorraVio.persistence.base.cuenta;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * TCUENTASPIGNORADAS: the accounts (CCUENTA_PIGNORADA) pledged for a loan (CCUENTA), the amount
 * still pledged (MONTO) and whether the pledge is fixed (PIGNORACIONFIJA "1", released on the
 * last payment) or variable (PIGNORACIONVARIABLE "1", released with the capital paid). A change
 * closes the current row and inserts the new one under the message that made it.
 */
public class CuentasPignoradas {

    /** The columns of a pledge in the order the callers read them (5 account, 8-9 flags, 10 amount). */
    private static final String COLUMNAS = "CPERSONA_COMPANIA, CCUENTA, FHASTA, FDESDE, CMONEDA, CCUENTA_PIGNORADA, "
            + "NUMEROMENSAJE, CUSUARIO, PIGNORACIONFIJA, PIGNORACIONVARIABLE, MONTO";

    private String ccuenta;
    private String ccuentaPignorada;
    private String cmoneda;
    private String numeromensaje;
    private String pignoracionfija;
    private String pignoracionvariable;
    private Double monto;
    private String cusuario;
    private Integer cpersonaCompania;
    private Connect cnt;
    private Timestamp fcambio;

    public CuentasPignoradas() {
    }

    /** The pledges of a loan. */
    public CuentasPignoradas(String ccuenta, Integer cpersonaCompania, Connect cnt) {
        this(ccuenta, null, cpersonaCompania, cnt);
    }

    /** The pledge of one account for a loan. */
    public CuentasPignoradas(String ccuenta, String ccuentaPignorada, Integer cpersonaCompania, Connect cnt) {
        this.ccuenta = ccuenta;
        this.ccuentaPignorada = ccuentaPignorada;
        this.cpersonaCompania = cpersonaCompania;
        this.cnt = cnt;
    }

    /** The new state of the pledge of one account, written by CaducarRegistroCuenta and SetValues. */
    public CuentasPignoradas(String ccuenta, String ccuentaPignorada, String cmoneda, String numeromensaje,
            String pignoracionfija, String pignoracionvariable, Double monto, String cusuario, Integer cpersonaCompania,
            Connect cnt) {
        this(ccuenta, ccuentaPignorada, cpersonaCompania, cnt);
        this.cmoneda = cmoneda;
        this.numeromensaje = numeromensaje;
        this.pignoracionfija = pignoracionfija;
        this.pignoracionvariable = pignoracionvariable;
        this.monto = monto;
        this.cusuario = cusuario;
    }

    /** The current pledges of the loan, a Vector of the columns of each (COLUMNAS). */
    public Vector getCuentasPigAsocPrestamo() throws SQLException {
        Vector filas = new Vector();
        String sql = "SELECT " + COLUMNAS + " FROM TCUENTASPIGNORADAS WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? "
                + "AND FHASTA = ? ORDER BY CCUENTA_PIGNORADA";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    Vector fila = new Vector();
                    for (int i = 1; i <= 11; i++) fila.add(rs.getObject(i) == null ? "" : rs.getObject(i));
                    filas.add(fila);
                }
            }
        }
        return filas;
    }

    /**
     * The current pledge of the account, six entries a row: loan, pledged account, amount,
     * currency, fixed and variable flags.
     */
    public List getDetalleCuentasPig() throws SQLException {
        List detalle = new ArrayList();
        String sql = "SELECT CCUENTA, CCUENTA_PIGNORADA, MONTO, CMONEDA, PIGNORACIONFIJA, PIGNORACIONVARIABLE "
                + "FROM TCUENTASPIGNORADAS WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND CCUENTA_PIGNORADA = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setString(3, ccuentaPignorada);
            ps.setTimestamp(4, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    for (int i = 1; i <= 6; i++) detalle.add(rs.getObject(i) == null ? "" : rs.getObject(i));
                }
            }
        }
        return detalle;
    }

    /** Closes (FHASTA now) the current pledge of the account. */
    public void CaducarRegistroCuenta() throws SQLException {
        Connection conn = cnt.getConnection();
        fcambio = Servicios.getCurrentDate(conn);
        String sql = "UPDATE TCUENTASPIGNORADAS SET FHASTA = ? WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? "
                + "AND CCUENTA_PIGNORADA = ? AND FHASTA = ?";
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setTimestamp(1, fcambio);
            ps.setObject(2, cpersonaCompania);
            ps.setString(3, ccuenta);
            ps.setString(4, ccuentaPignorada);
            ps.setTimestamp(5, Servicios.getExpirationDate());
            ps.executeUpdate();
        }
    }

    /** Inserts the new current pledge, from the time CaducarRegistroCuenta closed the old one. */
    public void SetValues() throws SQLException {
        Connection conn = cnt.getConnection();
        String sql = "INSERT INTO TCUENTASPIGNORADAS (" + COLUMNAS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            ps.setTimestamp(4, fcambio == null ? Servicios.getCurrentDate(conn) : fcambio);
            ps.setString(5, cmoneda);
            ps.setString(6, ccuentaPignorada);
            ps.setString(7, numeromensaje);
            ps.setString(8, cusuario);
            ps.setString(9, pignoracionfija);
            ps.setString(10, pignoracionvariable);
            ps.setBigDecimal(11, monto == null ? null : BigDecimal.valueOf(monto.doubleValue()));
            ps.executeUpdate();
        }
    }

    /**
     * Undoes the changes of a reversed message: its pledge rows are deleted and the rows they
     * replaced (closed when they began) are current again. The reversing message is not kept here.
     */
    public void RegenerarRegistrosColocaciones(String numeroMensaje, String numeroMensajeReverso, Connect cnt) throws SQLException {
        Connection conn = cnt.getConnection();
        List<Object[]> nuevas = new ArrayList<>();
        try (PreparedStatement ps = conn.prepareStatement("SELECT CPERSONA_COMPANIA, CCUENTA, CCUENTA_PIGNORADA, FDESDE "
                + "FROM TCUENTASPIGNORADAS WHERE NUMEROMENSAJE = ? AND FHASTA = ?")) {
            ps.setString(1, numeroMensaje);
            ps.setTimestamp(2, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) nuevas.add(new Object[] {rs.getObject(1), rs.getString(2), rs.getString(3), rs.getTimestamp(4)});
            }
        }
        String clave = " WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND CCUENTA_PIGNORADA = ? AND FHASTA = ?";
        try (PreparedStatement borrar = conn.prepareStatement("DELETE FROM TCUENTASPIGNORADAS" + clave);
             PreparedStatement reabrir = conn.prepareStatement("UPDATE TCUENTASPIGNORADAS SET FHASTA = ?" + clave)) {
            for (Object[] n : nuevas) {
                for (int i = 0; i < 3; i++) borrar.setObject(i + 1, n[i]);
                borrar.setTimestamp(4, Servicios.getExpirationDate());
                borrar.executeUpdate();
                reabrir.setTimestamp(1, Servicios.getExpirationDate());
                for (int i = 0; i < 3; i++) reabrir.setObject(i + 2, n[i]);
                reabrir.setTimestamp(5, (Timestamp) n[3]);
                reabrir.executeUpdate();
            }
        }
    }
}
