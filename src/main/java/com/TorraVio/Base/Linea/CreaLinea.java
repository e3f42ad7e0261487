package com.TorraVio.Base.Linea;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.util.Hashtable;

/** The loan data a credit-line product (TPRODUCTOLINEASCREDITO, through ProdLinea) gives its accounts. */
public class CreaLinea {

    /**
     * Gives the account's current TCUENTACOLOCACIONES row the product type and the origin and
     * destination of funds of its product (Parametros CID, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO;
     * 160018 when the product is not a credit line). A new account takes the product's origin and
     * destination; otherwise those the account already has are kept.
     */
    public void actualizaColocaciones(String cia, String ccuenta, Hashtable Parametros, boolean nueva, Connect cnt) throws Exception {
        ProdLinea prod = new ProdLinea();
        prod.setProductoLineasCredito(Parametros, cnt);
        String sql = nueva
                ? "UPDATE TCUENTACOLOCACIONES SET CTIPOPRODUCTO = ?, CORIGENFONDOS = ?, CDESTINOFONDOS = ? "
                : "UPDATE TCUENTACOLOCACIONES SET CTIPOPRODUCTO = ?, CORIGENFONDOS = nvl(CORIGENFONDOS, ?), "
                        + "CDESTINOFONDOS = nvl(CDESTINOFONDOS, ?) ";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql
                + "WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ?")) {
            ps.setString(1, prod.getCtipoproducto());
            ps.setString(2, prod.getCorigenfondos());
            ps.setString(3, prod.getCdestinofondos());
            ps.setInt(4, Integer.parseInt(cia));
            ps.setString(5, ccuenta);
            ps.setTimestamp(6, Servicios.getExpirationDate());
            ps.executeUpdate();
        }
    }
}
