package com.TorraVio.Base.Gen;

import com.TorraVio.Base.Per.SecSol;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The maintenance engine on records. A record is a Vector of 12-part fields
 * TABLA:CAMPO:old:new:NIVELSEGURIDAD:TIPODATO:HISTORICO:PRIMARYKEY:TRADUCCION:UPPERCASE:SECUENCIA:CCAMPO.
 * A field changes when its new value differs from its old one; key fields name the row.
 */
public class ProcSet {

    private static final int TABLA = 0, CAMPO = 1, ANTERIOR = 2, NUEVO = 3, HISTORICO = 6, PRIMARYKEY = 7,
            UPPERCASE = 9, SECUENCIA = 10;

    /** The field with part 3 (the new value) replaced. */
    public static String setCampo(String campo, String valor) {
        String[] partes = Servicios.split(campo, ":");
        partes[NUEVO] = valor;
        return Servicios.join(partes, ":");
    }

    /**
     * Completes a record: UPPERCASE fields get their new value in capitals; an empty SECUENCIA field
     * gets its number from the generator its catalogue row names (SecSol.getMetodoSecuencia): a new
     * one when SECUENCIA is "T", the last one given when it is "F". Returns the completed record, or
     * an empty Vector when no field changes (the table is then left alone); a field with neither an
     * old nor a new value is left for the process to fill (Per/CreaPer and CreaPerPs fill the person's
     * code and identification into such fields), so its record is handed back whole.
     */
    public static Vector setCampos(Vector registro, Hashtable Parametros, Connect cnt) throws Exception {
        Vector completo = new Vector();
        boolean cambia = false;
        for (Object o : registro) {
            String[] p = Servicios.split((String) o, ":");
            // a SECUENCIA "1" field with neither an old nor a new value takes the next number of
            // the database sequence S + its column (SCPERSONA for CPERSONA)
            if (p.length > SECUENCIA && p[SECUENCIA].equals("1") && p[NUEVO].equals("") && p[ANTERIOR].equals("")) {
                p[NUEVO] = siguiente("S" + p[CAMPO].toUpperCase(), cnt.getConnection());
            }
            if (p.length > UPPERCASE && p[UPPERCASE].equals("1")) p[NUEVO] = p[NUEVO].toUpperCase();
            if (p.length > SECUENCIA && p[NUEVO].equals("") && (p[SECUENCIA].equals("T") || p[SECUENCIA].equals("F"))) {
                p[NUEVO] = new SecSol().getMetodoSecuencia(Parametros, p[TABLA], p[CAMPO], cnt, p[SECUENCIA].equals("T"));
            }
            cambia |= !p[NUEVO].equals(p[ANTERIOR]) || p[NUEVO].equals("");
            completo.add(Servicios.join(p, ":"));
        }
        return cambia ? completo : new Vector();
    }

    /**
     * Writes one record to its table. The row is named by the key fields (their new value, else
     * the old one), the company column by CID when the record lacks it, and only current rows
     * (FHASTA 2999-12-31) count. An existing row gets the changed fields; when a field is
     * HISTORICO, the current row is closed at the database time instead and a new version with the
     * changes is inserted from then on. A missing row is inserted. Never commits.
     */
    public static boolean setEntidad(Hashtable Parametros, Vector registro, Connect cnt) throws SQLException {
        Connection conn = cnt.getConnection();
        String tabla = Servicios.split((String) registro.get(0), ":")[TABLA];
        Map<String, Integer> tipos = tiposColumnas(tabla, conn);
        Map<String, Object> claves = new LinkedHashMap<>();
        Map<String, Object> cambios = new LinkedHashMap<>();
        boolean historico = false;
        for (Object o : registro) {
            String[] p = Servicios.split((String) o, ":");
            String columna = p[CAMPO].toUpperCase();
            Integer tipo = tipos.containsKey(columna) ? tipos.get(columna) : tipoCatalogo(p[TIPODATO]);
            historico |= p[HISTORICO].equals("1");
            if (p[PRIMARYKEY].equals("1")) {
                claves.put(columna, valor(p[NUEVO].equals("") ? p[ANTERIOR] : p[NUEVO], tipo));
            } else if (!p[NUEVO].equals(p[ANTERIOR])) {
                cambios.put(columna, valor(p[NUEVO], tipo));
            }
        }
        if (tipos.containsKey("CPERSONA_COMPANIA") && !claves.containsKey("CPERSONA_COMPANIA")) {
            claves.put("CPERSONA_COMPANIA", valor((String) Parametros.get("CID"), tipos.get("CPERSONA_COMPANIA")));
        }
        boolean versionada = tipos.containsKey("FHASTA");
        List<Object> valores = new ArrayList<>(claves.values());
        StringBuilder donde = new StringBuilder(" WHERE 1 = 1");
        for (String c : claves.keySet()) donde.append(" AND ").append(c).append(" = ?");
        if (versionada) {
            donde.append(" AND FHASTA = ?");
            valores.add(Servicios.getExpirationDate());
        }
        Map<String, Object> actual = leer("SELECT " + columnas(tabla, conn) + " FROM " + tabla + donde, valores, conn);
        Timestamp ahora = Servicios.getCurrentDate(conn);
        if (actual == null || (historico && versionada)) {
            Map<String, Object> fila = actual == null ? new LinkedHashMap<>() : actual;
            if (actual != null) {
                List<Object> cierre = new ArrayList<>(valores);
                cierre.add(0, ahora);
                UtilSQL.ejecutaDml("UPDATE " + tabla + " SET FHASTA = ?" + donde, cierre.toArray(), conn);
            }
            fila.putAll(claves);
            fila.putAll(cambios);
            if (tipos.containsKey("FDESDE")) fila.put("FDESDE", ahora);
            if (versionada) fila.put("FHASTA", Servicios.getExpirationDate());
            fila.values().removeIf(v -> v == null);
            UtilSQL.ejecutaDml("INSERT INTO " + tabla + " (" + String.join(", ", fila.keySet()) + ") VALUES ("
                    + String.join(", ", java.util.Collections.nCopies(fila.size(), "?")) + ")",
                    fila.values().toArray(), conn);
        } else if (!cambios.isEmpty()) {
            List<Object> todos = new ArrayList<>(cambios.values());
            todos.addAll(valores);
            UtilSQL.ejecutaDml("UPDATE " + tabla + " SET " + String.join(" = ?, ", cambios.keySet()) + " = ?" + donde,
                    todos.toArray(), conn);
        }
        return false;
    }

    /** The SQL type of each column of the table, by upper-case name. */
    private static Map<String, Integer> tiposColumnas(String tabla, Connection conn) throws SQLException {
        Map<String, Integer> tipos = new LinkedHashMap<>();
        try (PreparedStatement ps = conn.prepareStatement("SELECT " + columnas(tabla, conn) + " FROM " + tabla + " WHERE 1 = 0");
             ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) tipos.put(md.getColumnName(i).toUpperCase(), md.getColumnType(i));
        }
        return tipos;
    }

    private static final int TIPODATO = 5;

    /** The next value of a database sequence. */
    private static String siguiente(String secuencia, Connection conn) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement("SELECT " + secuencia + ".NEXTVAL FROM DUAL");
             ResultSet rs = ps.executeQuery()) {
            rs.next();
            return rs.getString(1);
        }
    }

    /**
     * The SQL type of the catalogue's TIPODATO, for a column that SELECT * leaves out (an invisible
     * one); null (text) for any other.
     */
    private static Integer tipoCatalogo(String tipodato) {
        if (tipodato.equals("DATE") || tipodato.equals("TIMESTAMP")) return Types.TIMESTAMP;
        if (tipodato.equals("NUMBER")) return Types.NUMERIC;
        return null;
    }

    /**
     * A record value as the column's type: "" is NULL; dates read "yyyy-mm-dd", with an optional time
     * "hh-mi-ss[.ff]" or "hh:mi:ss[.ff]"; numbers without thousands separators.
     */
    private static Object valor(String texto, Integer tipo) {
        if (texto == null || texto.equals("")) return null;
        if (tipo == null) return texto;
        switch (tipo) {
            case Types.DATE: case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE:
                String t = texto.trim();
                if (t.length() == 10) return Timestamp.valueOf(t + " 00:00:00");
                return Timestamp.valueOf(t.substring(0, 10) + " " + t.substring(11).replaceFirst("-", ":").replaceFirst("-", ":"));
            case Types.NUMERIC: case Types.DECIMAL: case Types.INTEGER: case Types.BIGINT: case Types.SMALLINT:
            case Types.DOUBLE: case Types.FLOAT: case Types.REAL: case Types.TINYINT:
                return new BigDecimal(Servicios.quitarComas(texto.trim()));
            default:
                return texto;
        }
    }

    private static Map<String, Object> leer(String sql, List<Object> valores, Connection conn) throws SQLException {
        try (PreparedStatement ps = UtilSQL.preparar(sql, valores.toArray(), conn); ResultSet rs = ps.executeQuery()) {
            if (!rs.next()) return null;
            Map<String, Object> fila = new LinkedHashMap<>();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                fila.put(rs.getMetaData().getColumnName(i).toUpperCase(), rs.getObject(i));
            }
            return fila;
        }
    }

    /**
     * Every column of the table, invisible ones too (SELECT * leaves those out, and a new version
     * of a row must keep them), or * when the table is not in the catalogue.
     */
    private static String columnas(String tabla, Connection conn) throws SQLException {
        List<String> c = com.TorraVio.persistence.base.cuenta.FilaCuenta.columnas(tabla, conn);
        return c.isEmpty() ? "*" : String.join(", ", c);
    }
}
