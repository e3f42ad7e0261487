package com.TorraVio.persistence.base.gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * TPRODUCTOEVENTOS (the table ProEvent reads) by company first: the transaction that posts a
 * financial event of a product group. Without an account status the event holds for the group
 * whatever the status of the account; when it is kept for several statuses, the row of the lowest
 * status code is taken.
 */
public class ProdEven {

    private static final String SQL_EVENTO = "SELECT CTRANSACCION, VERSIONTRANSACCION FROM TPRODUCTOEVENTOS "
            + "WHERE CPERSONA_COMPANIA = ? AND CSUBSISTEMA = ? AND CGRUPOPRODUCTO = ? AND CEVENTO = ? "
            + "AND FHASTA = ? ORDER BY CESTATUSCUENTA";

    private String ctransaccion;
    private String versiontransaccion;

    /** The current event of the product group in any account status; 120134 when it is not configured. */
    public ProdEven(Integer cpersonaCompania, String csubsistema, String cgrupoproducto, String cevento, Connect cnt)
            throws Exception {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(SQL_EVENTO)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, csubsistema);
            ps.setString(3, cgrupoproducto);
            ps.setString(4, cevento);
            ps.setTimestamp(5, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    throw new FitException(120134, "Evento: " + cevento + " SB: " + csubsistema + " GR: " + cgrupoproducto);
                }
                ctransaccion = rs.getString(1);
                versiontransaccion = rs.getString(2);
            }
        }
    }

    public String getCtransaccion() {
        return ctransaccion;
    }

    public String getVersiontransaccion() {
        return versiontransaccion;
    }
}
