package com.TorraVio.persistence.base.tar;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The current row of a tariff table that matches its keys (and, for tables priced by amount,
 * whose MONTODESDE..MONTOHASTA range holds the amount), read by column name. No match leaves
 * every value null.
 */
abstract class FilaTarifario {

    private final Map<String, Object> fila = new HashMap<String, Object>();

    /** Reads the row of tabla whose columnas equal valores; with monto, also its amount range. */
    protected boolean cargar(Connect cnt, String tabla, String[] columnas, Object[] valores, BigDecimal monto) throws SQLException {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(tabla).append(" WHERE FHASTA = ?");
        for (String c : columnas) sql.append(" AND ").append(c).append(" = ?");
        if (monto != null) sql.append(" AND MONTODESDE <= ? AND MONTOHASTA >= ?");
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql.toString())) {
            ps.setTimestamp(1, Servicios.getExpirationDate());
            int i = 2;
            for (Object v : valores) ps.setObject(i++, v);
            if (monto != null) {
                ps.setBigDecimal(i++, monto);
                ps.setBigDecimal(i, monto);
            }
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) return false;
                ResultSetMetaData md = rs.getMetaData();
                for (int c = 1; c <= md.getColumnCount(); c++) fila.put(md.getColumnName(c).toUpperCase(), rs.getObject(c));
                return true;
            }
        }
    }

    protected String texto(String columna) {
        Object v = fila.get(columna);
        return v == null ? null : v.toString();
    }

    protected Integer entero(String columna) {
        return Servicios.toInteger(fila.get(columna));
    }

    protected BigDecimal decimal(String columna) {
        Object v = fila.get(columna);
        return v == null ? null : new BigDecimal(v.toString());
    }
}
