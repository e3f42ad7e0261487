package com.TorraVio.persistence.base.vis;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** TCUENTACHEQUES: the cheques issued to an account. */
public class TCheque {

    /**
     * A cheque drawn on a rotating (public-sector) account must be one issued to the account and
     * not yet paid (status PAG); else the payment is refused.
     */
    public void verificachequerotativo(String ccuenta, Integer numerocheque, BigDecimal valor, Connect cnt) throws SQLException, FitException {
        String sql = "SELECT CESTATUSCHEQUE FROM TCUENTACHEQUES WHERE CCUENTA = ? AND NUMEROCHEQUE = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setString(1, ccuenta);
            ps.setObject(2, numerocheque);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next() || "PAG".equals(rs.getString(1))) {
                    throw new FitException("CHEQUE " + numerocheque + " NO VALIDO PARA LA CUENTA ROTATIVA " + ccuenta);
                }
            }
        }
    }
}
