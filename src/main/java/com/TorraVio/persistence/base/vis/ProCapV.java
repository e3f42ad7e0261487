/*
 * Loads, once at construction, three settings of the current TPRODUCTOCAPTACIONESVISTA row of the
 * account's savings product: whether it pays interest, its public-sector flag and its default
 * funds-usage order.
 */
package com.TorraVio.persistence.base.vis;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** TPRODUCTOCAPTACIONESVISTA: the current settings of the savings product of an account. */
public class ProCapV {

    private String pagainteres;
    private String sectorpublico;
    private Integer cordenutilizacionfondos;

    public ProCapV(Cuenta cta, Connect cnt) throws SQLException {
        // The product is keyed by the account's company, subsystem, group and product only;
        // currency and banking type play no part here.
        String sql = "SELECT PAGAINTERES, SECTORPUBLICO, CORDENUTILIZACIONFONDOS FROM TPRODUCTOCAPTACIONESVISTA WHERE CPERSONA_COMPANIA = ? "
                + "AND CSUBSISTEMA = ? AND CGRUPOPRODUCTO = ? AND CPRODUCTO = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cta.getCpersonaCompania());
            ps.setString(2, cta.getCsubsistema());
            ps.setString(3, cta.getCgrupoproducto());
            ps.setString(4, cta.getCproducto());
            ps.setTimestamp(5, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                // With no current row all three fields stay null; only the first row is read.
                if (rs.next()) {
                    pagainteres = rs.getString(1);
                    sectorpublico = rs.getString(2);
                    // The order is read as text and converted by Servicios.toInteger, as CtaVista
                    // does for the account's own order.
                    cordenutilizacionfondos = Servicios.toInteger(rs.getString(3));
                }
            }
        }
    }

    public String getPagainteres() {
        return pagainteres;
    }

    public String getSectorpublico() {
        return sectorpublico;
    }

    /** The product's funds-usage order (TORDENUTILIZACIONFONDOS), the one its accounts take by default. */
    public Integer getCordenutilizacionfondos() {
        return cordenutilizacionfondos;
    }
}
