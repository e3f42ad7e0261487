package com.TorraVio.persistence.base.inv;

import com.TorraVio.Main.Connect;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * VTRANSACCIONESINVERSIONESFECHA: the movements of investment accounts that are not reversed, read
 * as response blocks (columns "a" + field name). The result sets close their statement.
 */
public class VTransaccionesInversionesFecha {

    /** Balance type of the interest of an investment (TCOMPONENTECODIGOS INV 4). */
    public static final String TIPO_SALDO_INTERES = "INT";

    /** The movements of the account in accounting-date order, described in that language. */
    public ResultSet getDetalleCtaInv(String ccuenta, String cidioma, Integer cpersonaCompania, Connect cnt) throws Exception {
        return consultar("SELECT FCONTABLE AS aFCONTABLE, CTRANSACCION AS aCTRANSACCION, DESCRIPCION AS aDESCRIPCION, "
                + "DEBITOCREDITO AS aDEBITOCREDITO, VALORMONEDACUENTA AS aVALOR FROM VTRANSACCIONESINVERSIONESFECHA "
                + "WHERE CCUENTA = ? AND CIDIOMA = ? AND CPERSONA_COMPANIA = ? ORDER BY FCONTABLE, NUMEROMENSAJE, STRANSACCION",
                cnt, ccuenta, cidioma, cpersonaCompania);
    }

    /** The interest earned by the account: its interest debits less its interest credits. */
    public ResultSet getTotalInteresesInv(String ccuenta, Connect cnt) throws Exception {
        return consultar("SELECT SUM(CASE DEBITOCREDITO WHEN 'D' THEN VALORMONEDACUENTA ELSE -VALORMONEDACUENTA END) AS aTOTALINTERES "
                + "FROM (SELECT DISTINCT NUMEROMENSAJE, STRANSACCION, DEBITOCREDITO, VALORMONEDACUENTA FROM "
                + "VTRANSACCIONESINVERSIONESFECHA WHERE CCUENTA = ? AND CTIPOSALDO = ?) HAVING COUNT(*) > 0",
                cnt, ccuenta, TIPO_SALDO_INTERES);
    }

    private static ResultSet consultar(String sql, Connect cnt, Object... valores) throws Exception {
        PreparedStatement ps = cnt.getConnection().prepareStatement(sql);
        for (int i = 0; i < valores.length; i++) ps.setObject(i + 1, valores[i]);
        ps.closeOnCompletion();
        return ps.executeQuery();
    }
}
