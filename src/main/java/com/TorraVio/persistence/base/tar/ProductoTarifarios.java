package com.TorraVio.persistence.base.tar;

import com.TorraVio.Main.Connect;

import java.sql.SQLException;

/** TPRODUCTOTARIFARIOS: the tariff codes of a product for a banking type, account status and currency (the last level). */
public class ProductoTarifarios extends NivelTarifario {

    private Integer cpersonaCompania;

    public ProductoTarifarios(Connect cnt, Integer cpersonaCompania, String csubsistema, String cgrupoproducto, String cproducto, String ctipobanca, String cestatuscuenta, String cmoneda) throws SQLException {
        if (cargar(cnt, "TPRODUCTOTARIFARIOS", new String[] {"CPERSONA_COMPANIA", "CSUBSISTEMA", "CGRUPOPRODUCTO", "CPRODUCTO", "CTIPOBANCA", "CESTATUSCUENTA", "CMONEDA"},
                new Object[] {cpersonaCompania, csubsistema, cgrupoproducto, cproducto, ctipobanca, cestatuscuenta, cmoneda}, null)) this.cpersonaCompania = cpersonaCompania;
    }

    /** The cpersona_compania of the matching row; null when none matched. */
    public Integer getCpersonaCompania() {
        return cpersonaCompania;
    }
}
