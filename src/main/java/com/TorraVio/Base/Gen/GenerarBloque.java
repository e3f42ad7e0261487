package com.TorraVio.Base.Gen;

import com.TorraVio.common.Servicios;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/** Fills a response block from a result set, one copy of the request's field list per row. */
public class GenerarBloque {

    /**
     * For every row, adds one Campo per Campo of the request block blq (in its order), read from
     * column "a" + name, else (no such column) from the column of the bare name; SQL NULL or a
     * missing column gives "". A null rs leaves blk as it is. The result set is not closed.
     */
    public static Bloque generarBloque(ResultSet rs, Bloque blk, Bloque blq) throws SQLException {
        if (rs == null) return blk;
        Set<String> columnas = new HashSet<>();
        for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
            columnas.add(rs.getMetaData().getColumnLabel(c).toUpperCase());
        }
        while (rs.next()) {
            for (Object o : blq.campos) {
                if (o.getClass() != Campo.class) continue;
                String nombre = ((Campo) o).getNombre();
                String columna = columnas.contains(("a" + nombre).toUpperCase()) ? "a" + nombre : nombre;
                Object v = columnas.contains(columna.toUpperCase()) ? rs.getObject(columna) : null;
                blk.addCampo(new Campo(nombre, Servicios.discriminar(v == null ? "" : String.valueOf(v))));
            }
        }
        return blk;
    }
}
