package com.TorraVio.persistence.base.vis;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * Automatic transfer orders (TTRANSFERENCIASAUTOMATICAS): what a person ordered to move
 * periodically from one account to another. Parametros are the request's (CID company, PAG/REG
 * paging, FCONTABLE accounting date). Columns are aliased "a" + field name; the caller closes the
 * result set (the statement closes with it).
 */
public class TransferAuto {

    private static final String COLUMNAS = "SELECT STRANSFERENCIA aSTRANSFERENCIA, CPERSONA aCPERSONA, "
            + "CCUENTA_DEBITO aCCUENTA_DEBITO, CCUENTA_CREDITO aCCUENTA_CREDITO, CMONEDA aCMONEDA, VALOR aVALOR, "
            + "CFRECUENCIA aCFRECUENCIA, to_char(FPROXIMAEJECUCION,'yyyy-mm-dd') aFPROXIMAEJECUCION, "
            + "to_char(FVENCIMIENTO,'yyyy-mm-dd') aFVENCIMIENTO, DESCRIPCION aDESCRIPCION "
            + "FROM TTRANSFERENCIASAUTOMATICAS WHERE CPERSONA_COMPANIA = ? AND CPERSONA = ? AND FHASTA = ? ";

    /** Page PAG (REG rows) of the current orders of the ordering person. */
    public ResultSet getTransferAuto(Hashtable Parametros, String cpersona, Connect cnt) throws SQLException {
        int reg = numero(Parametros, "REG");
        int pag = Math.max(numero(Parametros, "PAG"), 1);
        String sql = COLUMNAS + "ORDER BY STRANSFERENCIA";
        if (reg <= 0) return abrir(sql, cnt, Parametros.get("CID"), cpersona);
        return abrir("SELECT * FROM (SELECT q.*, ROWNUM rnum FROM (" + sql + ") q WHERE ROWNUM <= ?) WHERE rnum > ?",
                cnt, Parametros.get("CID"), cpersona, Integer.valueOf(pag * reg), Integer.valueOf((pag - 1) * reg));
    }

    /** The person's orders due on the accounting date: next run reached and not expired (all of them, for the batch). */
    public ResultSet getTransferAutoBatch(Hashtable Parametros, String cpersona, Connect cnt) throws SQLException {
        String fcontable = (String) Parametros.get("FCONTABLE");
        return abrir(COLUMNAS + "AND FPROXIMAEJECUCION <= to_date(?,'yyyy-mm-dd') "
                + "AND (FVENCIMIENTO IS NULL OR FVENCIMIENTO >= to_date(?,'yyyy-mm-dd')) ORDER BY STRANSFERENCIA",
                cnt, Parametros.get("CID"), cpersona, fcontable, fcontable);
    }

    private static int numero(Hashtable Parametros, String nombre) {
        Object v = Parametros.get(nombre);
        return v == null || v.toString().trim().equals("") ? 0 : Integer.parseInt(v.toString().trim());
    }

    private static ResultSet abrir(String sql, Connect cnt, Object cia, String cpersona, Object... mas) throws SQLException {
        PreparedStatement ps = cnt.getConnection().prepareStatement(sql);
        try {
            ps.setObject(1, cia);
            ps.setString(2, cpersona);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            for (int i = 0; i < mas.length; i++) ps.setObject(i + 4, mas[i]);
            ResultSet rs = ps.executeQuery();
            ps.closeOnCompletion();
            return rs;
        } catch (SQLException e) {
            ps.close();
            throw e;
        }
    }
}
