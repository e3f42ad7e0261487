/*
 * Lists, in SCUENTAPAGO order, the current TCUENTAPAGOS rows of a company's account, each wrapped
 * in a CtaPagos that keeps only the account and its sequence; the holder keeps only the array.
 */
package com.TorraVio.persistence.base.vis;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * The current payment rows (TCUENTAPAGOS: cash or cheque payments out) of an account. Each row is
 * itself a CtaPagos.
 */
public class CtaPagos {

    /**
     * Empty, never null, when the account has no current payment row.
     */
    private CtaPagos[] ctaPagos = new CtaPagos[0];
    private String ccuenta;
    private Integer scuentapago;

    /**
     * For row objects only; their array stays empty.
     */
    private CtaPagos() {
    }

    public CtaPagos(Integer cpersonaCompania, String ccuenta, Connect cnt) throws Exception {
        String sql = "SELECT SCUENTAPAGO FROM TCUENTAPAGOS WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ? "
                + "ORDER BY SCUENTAPAGO";
        List<CtaPagos> filas = new ArrayList<>();
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            // Current rows are those whose FHASTA equals the shared expiration date.
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    CtaPagos f = new CtaPagos();
                    f.ccuenta = ccuenta;
                    // A null SCUENTAPAGO reads as 0 through getInt.
                    f.scuentapago = Integer.valueOf(rs.getInt(1));
                    filas.add(f);
                }
            }
        }
        ctaPagos = filas.toArray(new CtaPagos[0]);
    }

    public CtaPagos[] getCtaPagos() { return ctaPagos; }
    /** The account that pays (CCUENTA). */
    public String getCcuenta() { return ccuenta; }
}
