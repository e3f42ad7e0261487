/*
 * Reads, once at construction, the minimum opening deposit that the current
 * TMONEDACAPTACIONESVISTA row sets for the account's product, banking type and currency.
 */
package com.TorraVio.persistence.base.vis;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** TMONEDACAPTACIONESVISTA: the currency settings of the savings product of an account. */
public class MonedaCapVista {

    private BigDecimal minimoapertura;

    public MonedaCapVista(Cuenta cta, Connect cnt) throws SQLException {
        // All six keys come from the account, so a different banking type or currency selects a
        // different row; FHASTA picks the current version.
        String sql = "SELECT MINIMOAPERTURA FROM TMONEDACAPTACIONESVISTA WHERE CPERSONA_COMPANIA = ? AND CSUBSISTEMA = ? "
                + "AND CGRUPOPRODUCTO = ? AND CPRODUCTO = ? AND CTIPOBANCA = ? AND CMONEDA = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cta.getCpersonaCompania());
            ps.setString(2, cta.getCsubsistema());
            ps.setString(3, cta.getCgrupoproducto());
            ps.setString(4, cta.getCproducto());
            ps.setString(5, cta.getCtipobanca());
            ps.setString(6, cta.getCmoneda());
            ps.setTimestamp(7, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                // Only the first row is kept; with none, the field stays null.
                if (rs.next()) minimoapertura = rs.getBigDecimal(1);
            }
        }
    }

    /** The minimum opening deposit; null when the currency has none. */
    public BigDecimal getMinimoapertura() {
        return minimoapertura;
    }
}
