package com.TorraVio.persistence.base.tar;

import com.TorraVio.Main.Connect;

import java.sql.SQLException;

/** TSUCURSALTARIFARIOS: the tariff codes of a branch for a product, banking type, account status and currency. */
public class SucursalTarifarios extends NivelTarifario {

    private Integer cpersonaCompania;

    public SucursalTarifarios(Connect cnt, Integer cpersonaCompania, Integer csucursal, String csubsistema, String cgrupoproducto, String cproducto, String ctipobanca, String cestatuscuenta, String cmoneda) throws SQLException {
        if (cargar(cnt, "TSUCURSALTARIFARIOS", new String[] {"CPERSONA_COMPANIA", "CSUCURSAL", "CSUBSISTEMA", "CGRUPOPRODUCTO", "CPRODUCTO", "CTIPOBANCA", "CESTATUSCUENTA", "CMONEDA"},
                new Object[] {cpersonaCompania, csucursal, csubsistema, cgrupoproducto, cproducto, ctipobanca, cestatuscuenta, cmoneda}, null)) this.cpersonaCompania = cpersonaCompania;
    }

    /** The cpersona_compania of the matching row; null when none matched. */
    public Integer getCpersonaCompania() {
        return cpersonaCompania;
    }
}
