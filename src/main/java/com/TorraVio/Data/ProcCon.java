/*
 * getConsulta walks every request block, seeds a response block with that block's criteria, and
 * lets consultar build and run one SELECT per block, whose rows generarBloque adds to the response
 * block. Each field code resolves through ProcCam.getCampoBase to a table:column pair, and every
 * field of a block must name the same table. The FHASTA filter is added only when the table has
 * that column, and the company filter only when the table has a company column and the header has
 * CID. When the block asks for a row count, the query is wrapped in ROWNUM bounds.
 */
package com.TorraVio.Data;

import com.TorraVio.Base.Gen.GenerarBloque;
import com.TorraVio.Base.Gen.ProcCam;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.Criterio;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The generic query: each request block's criteria and fields are codes of TCAMPOSCONSULTABLESID,
 * read from their base table's current rows, one page of REG rows at page PAG.
 */
public class ProcCon {

    /**
     * Delegates unchanged to GenerarBloque.
     */
    public static Bloque generarBloque(ResultSet rs, Bloque blk, Bloque blq) throws SQLException {
        return GenerarBloque.generarBloque(rs, blk, blq);
    }

    /** One response block per request block, in request order; COD 111006 when no field came back. */
    public MensajeXml getConsulta(MensajeXml xml, Connect cnt) throws Exception {
        MensajeXml resp = new MensajeXml();
        boolean hayDatos = false;
        for (int d = 0; d < xml.detalle.length; d++) {
            for (Object o : xml.detalle[d]) {
                // The class check is exact, so only plain Bloque entries become queries.
                if (o.getClass() != Bloque.class) continue;
                Bloque blq = (Bloque) o;
                Bloque blk = new Bloque(blq.getNroBloque(), blq.getNroRegistros(), blq.getNroPagina());
                for (Object c : blq.campos) {
                    // Criteria are copied first, so the response echoes them ahead of the result
                    // fields.
                    if (c.getClass() == Criterio.class) blk.addCampo(c);
                }
                // hayDatos turns true only if consultar added to the copied criteria; for example,
                // 2 criteria plus 3 result fields gives 5 > 2.
                int antes = blk.size();
                consultar(blq, blk, xml, cnt);
                hayDatos |= blk.size() > antes;
                resp.setValor(blk, 1, d);
            }
        }
        // 111006 when no block gained anything, which includes a request with no blocks at all.
        resp.setValor(new DatoGeneral("COD", hayDatos ? "0" : "111006"), 3);
        return resp;
    }

    private void consultar(Bloque blq, Bloque blk, MensajeXml xml, Connect cnt) throws Exception {
        String tabla = null;
        List<String> columnas = new ArrayList<>();
        List<String> condiciones = new ArrayList<>();
        List<Object> valores = new ArrayList<>();
        for (Object o : blq.campos) {
            Campo c = (Campo) o;
            // def[0] is the base table and def[1] its column.
            String[] def = Servicios.split(ProcCam.getCampoBase(c.getNombre(), cnt), ":");
            // The first field fixes the table; later fields are compared to it ignoring case.
            if (tabla == null) {
                tabla = def[0];
            } else if (!tabla.equalsIgnoreCase(def[0])) {
                throw new FitException(200010, "Los campos de un bloque deben ser de una tabla: " + tabla + ", " + def[0]);
            }
            // Only exact Campo entries are selected, each aliased "a" plus its code; for example,
            // column SALDO for code 12 gives "SALDO a12". Other entries become equality conditions
            // when their value is non-empty.
            if (c.getClass() == Campo.class) {
                columnas.add(def[1] + " a" + c.getNombre());
            } else if (!c.getValor().equals("")) {
                condiciones.add(def[1] + " = ?");
                valores.add(c.getValor());
            }
        }
        // A block of criteria only runs no query and adds nothing.
        if (columnas.isEmpty()) return;
        // The table name is upper-cased for the metadata lookup.
        if (tieneColumna(tabla, "FHASTA", cnt)) {
            condiciones.add("FHASTA = ?");
            valores.add(Servicios.getExpirationDate());
        }
        String compania = ProcCam.getEsMultiCompania(tabla, cnt);
        if (!compania.equals("") && !xml.getValor("CID", 0).equals("")) {
            condiciones.add(compania + " = ?");
            valores.add(xml.getValor("CID", 0));
        }
        String sql = "SELECT " + String.join(", ", columnas) + " FROM " + tabla
                + (condiciones.isEmpty() ? "" : " WHERE " + String.join(" AND ", condiciones)) + " ORDER BY 1";
        int reg = blq.getNroRegistros();
        // A page below 1 is treated as page 1.
        int pag = Math.max(blq.getNroPagina(), 1);
        // A count of 0 or less returns every row unpaged.
        if (reg > 0) {
            // With reg 10 and pag 3 the bounds are ROWNUM <= 30 and rnum > 20, giving rows 21 to
            // 30. The two bounds are appended last, matching the order of their placeholders.
            sql = "SELECT * FROM (SELECT q.*, ROWNUM rnum FROM (" + sql + ") q WHERE ROWNUM <= ?) WHERE rnum > ?";
            valores.add(Integer.valueOf(pag * reg));
            valores.add(Integer.valueOf((pag - 1) * reg));
        }
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            // Values bind in the order they were added: conditions, then the page bounds.
            for (int i = 0; i < valores.size(); i++) ps.setObject(i + 1, valores.get(i));
            try (ResultSet rs = ps.executeQuery()) {
                generarBloque(rs, blk, blq);
            }
        }
    }

    private static boolean tieneColumna(String tabla, String columna, Connect cnt) throws SQLException {
        // A null catalog and schema let a table in any schema match.
        try (ResultSet rs = cnt.getConnection().getMetaData().getColumns(null, null, tabla.toUpperCase(), columna)) {
            return rs.next();
        }
    }

    /** The fields of the block as {code, table, column} (TCAMPOSCONSULTABLESID), in block order. */
    public List getVectorCampos(java.util.Vector detalle, Bloque blq, Connect cnt) throws Exception {
        // Every entry is cast to Campo, so criteria are listed as well as fields.
        List<String[]> campos = new ArrayList<>();
        for (Object o : blq.campos) {
            Campo c = (Campo) o;
            String[] def = Servicios.split(ProcCam.getCampoBase(c.getNombre(), cnt), ":");
            campos.add(new String[] {c.getNombre(), def[0], def[1]});
        }
        return campos;
    }
}
