package com.TorraVio.persistence.base.vis;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/** TCUENTASVISTA: the savings data of an account. */
public class CtaVista {

    public CtaVista() {
    }

    /** Records the account's initial deposit on its current row. */
    public void actualizaDepInicial(Cuenta cta, BigDecimal deposito, Connect cnt) throws SQLException {
        String sql = "UPDATE TCUENTASVISTA SET DEPOSITOINICIAL = ? WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setBigDecimal(1, deposito);
            ps.setObject(2, cta.getCpersonaCompania());
            ps.setString(3, cta.getCcuenta());
            ps.setTimestamp(4, Servicios.getExpirationDate());
            ps.executeUpdate();
        }
    }
}
