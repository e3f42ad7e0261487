/*
 * Reads a product's principal balance group from its current TPRODUCTOID row, keyed by company,
 * subsystem, product group and product.
 */
package com.TorraVio.persistence.base.gen;

import com.TorraVio.common.Servicios;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** TPRODUCTOID: the accounting data of a product, its principal balance group. */
public class ProductoId {

    /**
     * FHASTA is compared with the expiration date from Servicios, so only the current row of the
     * product matches.
     */
    private static final String SQL_PRODUCTO = "SELECT CGRUPOBALANCE_PRINCIPAL FROM TPRODUCTOID WHERE CPERSONA_COMPANIA = ? "
            + "AND CSUBSISTEMA = ? AND CGRUPOPRODUCTO = ? AND CPRODUCTO = ? AND FHASTA = ?";

    private String cgrupoproducto;
    private String cproducto;
    private String cgrupobalancePrincipal;

    public ProductoId() {
    }

    /** The product with the data of its current row; without a row only the key is set. */
    public static ProductoId getProductoIdByPK(Integer cia, String csubsistema, String cgrupoproducto, String cproducto,
            Connection conn) throws SQLException {
        // The key fields are set before the query, so they are filled even when the product has no
        // current row.
        ProductoId p = new ProductoId();
        p.cgrupoproducto = cgrupoproducto;
        p.cproducto = cproducto;
        try (PreparedStatement ps = conn.prepareStatement(SQL_PRODUCTO)) {
            ps.setObject(1, cia);
            ps.setString(2, csubsistema);
            ps.setString(3, cgrupoproducto);
            ps.setString(4, cproducto);
            ps.setTimestamp(5, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                // Only the first row is read. Without a current row the balance group stays null
                // while the key fields keep their values.
                if (rs.next()) p.cgrupobalancePrincipal = rs.getString(1);
            }
        }
        return p;
    }

    public String getCgrupoproducto() {
        return cgrupoproducto;
    }

    public String getCproducto() {
        return cproducto;
    }

    public String getCgrupobalancePrincipal() {
        return cgrupobalancePrincipal;
    }
}
