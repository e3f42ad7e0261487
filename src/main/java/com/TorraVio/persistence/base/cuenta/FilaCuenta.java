package com.TorraVio.persistence.base.cuenta;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Current rows of one account table (every column, invisible ones too), to be written again as the
 * current rows of a new account: the setters change the copies, insertar writes them (FHASTA
 * 2999-12-31 unless set).
 */
public class FilaCuenta {

    private final String tabla;
    private final List<Map<String, Object>> filas = new ArrayList<>();

    public FilaCuenta(String tabla) {
        this.tabla = tabla;
    }

    /** The current rows (FHASTA 2999-12-31) of the account in the table. */
    public static FilaCuenta cargar(String tabla, Integer cpersonaCompania, String ccuenta, Connect cnt) throws Exception {
        FilaCuenta f = new FilaCuenta(tabla);
        List<String> columnas = columnas(tabla, cnt.getConnection());
        String sql = "SELECT " + String.join(", ", columnas) + " FROM " + tabla
                + " WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    Map<String, Object> fila = new LinkedHashMap<>();
                    for (int i = 0; i < columnas.size(); i++) fila.put(columnas.get(i), rs.getObject(i + 1));
                    f.filas.add(fila);
                }
            }
        }
        return f;
    }

    /** Each current row of the account in the table on its own. */
    public static FilaCuenta[] cargarFilas(String tabla, Integer cpersonaCompania, String ccuenta, Connect cnt) throws Exception {
        FilaCuenta todas = cargar(tabla, cpersonaCompania, ccuenta, cnt);
        FilaCuenta[] r = new FilaCuenta[todas.filas.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = new FilaCuenta(tabla);
            r[i].filas.add(todas.filas.get(i));
        }
        return r;
    }

    /**
     * The table's columns, in order, invisible ones included (the metadata call and SELECT * leave
     * those out); empty when the table is not in the catalogue.
     */
    public static List<String> columnas(String tabla, java.sql.Connection conn) throws java.sql.SQLException {
        List<String> c = new ArrayList<>();
        String sql = "SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = ? ORDER BY ORDINAL_POSITION";
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, tabla.toUpperCase());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) c.add(rs.getString(1));
            }
        }
        return c;
    }

    /** The column of the first row, or null when there are no rows. */
    public Object getValor(String columna) {
        return filas.isEmpty() ? null : filas.get(0).get(columna);
    }

    /** Adds a row with these columns. */
    public void agregar(Map<String, Object> fila) {
        filas.add(new LinkedHashMap<>(fila));
    }

    private void set(String columna, Object valor) {
        for (Map<String, Object> f : filas) f.put(columna, valor);
    }

    public void setCcuenta(String ccuenta) {
        set("CCUENTA", ccuenta);
    }

    /** The accounting date the account opens on (FAPERTURA), yyyy-mm-dd. */
    public void setFechaContable(String fcontable) {
        set("FAPERTURA", Date.valueOf(fcontable));
    }

    public void setCestatuscuenta(String cestatuscuenta) {
        set("CESTATUSCUENTA", cestatuscuenta);
    }

    public void setCcondicionoperativa(String ccondicionoperativa) {
        set("CCONDICIONOPERATIVA", ccondicionoperativa);
    }

    public void setCuentaanterior(String cuentaanterior) {
        set("CUENTAANTERIOR", cuentaanterior);
    }

    public void setCcuentaRenovar(String ccuentaRenovar) {
        set("CCUENTA_RENOVAR", ccuentaRenovar);
    }

    public void setNumeromensaje(String numeromensaje) {
        set("NUMEROMENSAJE", numeromensaje);
    }

    public void setFhastaT(Timestamp fhasta) {
        set("FHASTA", fhasta);
    }

    /** Writes the rows as current ones from now (FHASTA 2999-12-31, FDESDE now where the table has them). */
    public void insertar(Connect cnt) throws Exception {
        Timestamp ahora = new Timestamp(System.currentTimeMillis());
        for (Map<String, Object> f : filas) {
            Map<String, Object> fila = new LinkedHashMap<>(f);
            if (fila.get("FHASTA") == null) fila.put("FHASTA", Servicios.getExpirationDate());
            if (fila.containsKey("FDESDE")) fila.put("FDESDE", ahora);
            String sql = "INSERT INTO " + tabla + " (" + String.join(", ", fila.keySet()) + ") VALUES ("
                    + String.join(", ", java.util.Collections.nCopies(fila.size(), "?")) + ")";
            try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
                int i = 1;
                for (Object v : fila.values()) ps.setObject(i++, v);
                ps.executeUpdate();
            }
        }
    }
}
