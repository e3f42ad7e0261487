package com.TorraVio.Base.Col;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** The installment component (type and code) that charges an insurance type (TTIPOSSEGUROID). */
public class CuentaSeg {

    private String ctipocomponente;
    private int ccomponentecodigo;

    /** The component of the current row of the type; with none, a null type and code 0. */
    public CuentaSeg getTiposSeguroComponente(String ctipoSeguro, Connect cnt) throws SQLException {
        String sql = "SELECT CTIPOCOMPONENTE, CCOMPONENTECODIGO FROM TTIPOSSEGUROID WHERE CTIPOSEGURO = ? AND FHASTA = ?";
        CuentaSeg seg = new CuentaSeg();
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setString(1, ctipoSeguro);
            ps.setTimestamp(2, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    seg.ctipocomponente = rs.getString(1);
                    seg.ccomponentecodigo = rs.getInt(2);
                }
            }
        }
        return seg;
    }

    public String getCtipocomponente() {
        return ctipocomponente;
    }

    public int getCcomponentecodigo() {
        return ccomponentecodigo;
    }
}
