package com.TorraVio.persistence.cont;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * TGRUPOSBALANCE: a balance group of the chart of accounts and the sides that move its balance,
 * SUMA the side (D or C) that raises it and RESTA the side that lowers it.
 */
public class GruBal {

    private static final String SQL_GRUPO = "SELECT SUMA, RESTA FROM TGRUPOSBALANCE WHERE CGRUPOBALANCE = ? AND FHASTA = ?";

    private String suma;
    private String resta;

    /** Loads the current row of the group; FitException when the group is not defined. */
    public GruBal(String cgrupobalance, Connect cnt) throws SQLException, FitException {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(SQL_GRUPO)) {
            ps.setString(1, cgrupobalance);
            ps.setTimestamp(2, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) throw new FitException("GRUPO DE BALANCE NO DEFINIDO: " + cgrupobalance);
                suma = rs.getString(1);
                resta = rs.getString(2);
            }
        }
    }

    public String getSuma() {
        return suma;
    }

    public String getResta() {
        return resta;
    }
}
