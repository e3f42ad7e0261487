package com.TorraVio.persistence.base.tar;

import com.TorraVio.Main.Connect;

import java.sql.SQLException;

/** TOFICINATARIFARIOS: the tariff codes of an office for a product, banking type, account status and currency. */
public class OficinaTarifarios extends NivelTarifario {

    private Integer csucursal;

    public OficinaTarifarios(Connect cnt, Integer cpersonaCompania, Integer csucursal, Integer coficina, String csubsistema, String cgrupoproducto, String cproducto, String ctipobanca, String cestatuscuenta, String cmoneda) throws SQLException {
        if (cargar(cnt, "TOFICINATARIFARIOS", new String[] {"CPERSONA_COMPANIA", "CSUCURSAL", "COFICINA", "CSUBSISTEMA", "CGRUPOPRODUCTO", "CPRODUCTO", "CTIPOBANCA", "CESTATUSCUENTA", "CMONEDA"},
                new Object[] {cpersonaCompania, csucursal, coficina, csubsistema, cgrupoproducto, cproducto, ctipobanca, cestatuscuenta, cmoneda}, null)) this.csucursal = csucursal;
    }

    /** The csucursal of the matching row; null when none matched. */
    public Integer getCsucursal() {
        return csucursal;
    }
}
