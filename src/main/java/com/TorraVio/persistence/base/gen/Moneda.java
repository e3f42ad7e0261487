package com.TorraVio.persistence.base.gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** TMONEDASID: the language-independent data of a currency (its number of decimals). */
public class Moneda {

    /** The number of decimals amounts of that currency are kept with. */
    public int getNumeroDecimales(String cmoneda, Connect cnt) throws SQLException, FitException {
        String sql = "SELECT NUMERODECIMALES FROM TMONEDASID WHERE CMONEDA = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setString(1, cmoneda);
            ps.setTimestamp(2, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) throw new FitException("MONEDA NO DEFINIDA: " + cmoneda);
                return rs.getInt(1);
            }
        }
    }
}
