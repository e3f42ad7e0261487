package com.TorraVio.persistence.base.tar;

import com.TorraVio.Main.Connect;

import java.sql.SQLException;

/** TCUENTACLAVETARIFARIOS: the tariff codes of a kind of key account (TCUENTASVISTA.CTIPOCUENTACLAVE). */
public class CuentaClaveTarifarios extends NivelTarifario {

    private Integer cpersonaCompania;

    public CuentaClaveTarifarios(Connect cnt, Integer cpersonaCompania, String ctipocuentaclave) throws SQLException {
        if (cargar(cnt, "TCUENTACLAVETARIFARIOS", new String[] {"CPERSONA_COMPANIA", "CTIPOCUENTACLAVE"},
                new Object[] {cpersonaCompania, ctipocuentaclave}, null)) this.cpersonaCompania = cpersonaCompania;
    }

    /** The cpersona_compania of the matching row; null when none matched. */
    public Integer getCpersonaCompania() {
        return cpersonaCompania;
    }
}
