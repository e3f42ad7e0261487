package com.TorraVio.persistence.base.tar;

import com.TorraVio.Main.Connect;

import java.sql.SQLException;

/** TPERSONATARIFARIOS: the tariff codes of a customer for a product, banking type, account status and currency. */
public class PersonaTarifarios extends NivelTarifario {

    private Integer cpersona;

    public PersonaTarifarios(Connect cnt, Integer cpersona, Integer cpersonaCompania, String csubsistema, String cgrupoproducto, String cproducto, String ctipobanca, String cestatuscuenta, String cmoneda) throws SQLException {
        if (cargar(cnt, "TPERSONATARIFARIOS", new String[] {"CPERSONA", "CPERSONA_COMPANIA", "CSUBSISTEMA", "CGRUPOPRODUCTO", "CPRODUCTO", "CTIPOBANCA", "CESTATUSCUENTA", "CMONEDA"},
                new Object[] {cpersona, cpersonaCompania, csubsistema, cgrupoproducto, cproducto, ctipobanca, cestatuscuenta, cmoneda}, null)) this.cpersona = cpersona;
    }

    /** The cpersona of the matching row; null when none matched. */
    public Integer getCpersona() {
        return cpersona;
    }
}
