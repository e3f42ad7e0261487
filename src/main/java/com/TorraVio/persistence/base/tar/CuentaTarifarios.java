package com.TorraVio.persistence.base.tar;

import com.TorraVio.Main.Connect;

import java.sql.SQLException;

/** TCUENTATARIFARIOS: the tariff codes of one account in a status. */
public class CuentaTarifarios extends NivelTarifario {

    private String ccuenta;

    public CuentaTarifarios(Connect cnt, Integer cpersonaCompania, String csubsistema, String ccuenta, String cestatuscuenta) throws SQLException {
        if (cargar(cnt, "TCUENTATARIFARIOS", new String[] {"CPERSONA_COMPANIA", "CSUBSISTEMA", "CCUENTA", "CESTATUSCUENTA"},
                new Object[] {cpersonaCompania, csubsistema, ccuenta, cestatuscuenta}, null)) this.ccuenta = ccuenta;
    }

    /** The ccuenta of the matching row; null when none matched. */
    public String getCcuenta() {
        return ccuenta;
    }
}
