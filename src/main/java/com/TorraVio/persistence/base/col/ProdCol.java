package com.TorraVio.persistence.base.col;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * TPRODUCTOCOLOCACIONES: the current settings of a loan product (its origin of funds and accrual
 * form, whether it allows early cancellation and whether payments collect receivables first).
 */
public class ProdCol {

    private String corigenFondos;
    private String cformaAccrual;

    /**
     * Loads the product named by CID (text or Integer), CSUBSISTEMA, CGRUPOPRODUCTO and CPRODUCTO;
     * when there is no such product the settings stay null.
     */
    public void setProductoColocaciones(Hashtable parametros, Connect cnt) throws SQLException {
        String sql = "SELECT CORIGENFONDOS, CFORMAACCRUAL, PERMITEPRECANCELACION, PRIMEROCUENTASXCOBRAR FROM TPRODUCTOCOLOCACIONES WHERE CPERSONA_COMPANIA = ? AND CSUBSISTEMA = ? "
                + "AND CGRUPOPRODUCTO = ? AND CPRODUCTO = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, Servicios.toInteger(parametros.get("CID")));
            ps.setString(2, Servicios.toString(parametros.get("CSUBSISTEMA")));
            ps.setString(3, Servicios.toString(parametros.get("CGRUPOPRODUCTO")));
            ps.setString(4, Servicios.toString(parametros.get("CPRODUCTO")));
            ps.setTimestamp(5, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                boolean hay = rs.next();
                corigenFondos = hay ? rs.getString(1) : null;
                cformaAccrual = hay ? rs.getString(2) : null;
                permitePrecancelacion = hay ? rs.getString(3) : null;
                primeroCuentasxCobrar = hay ? rs.getString(4) : null;
            }
        }
    }

    public String getCorigenFondos() {
        return corigenFondos;
    }

    public String getSCformaAccrual() {
        return cformaAccrual;
    }

    private String permitePrecancelacion;
    private String primeroCuentasxCobrar;

    /** "1" when the product allows early cancellation. */
    public String getPermitePrecancelacion() {
        return permitePrecancelacion;
    }

    /** "1" when a payment collects the receivables before the installments. */
    public String getPrimeroCuentasxCobrar() {
        return primeroCuentasxCobrar;
    }
}
