package com.TorraVio.Base.Pla;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A term deposit account: its current TCUENTAPLAZO row (term in days and its own day-count basis,
 * empty when the rate tariff gives it).
 */
public class CuentaPl {

    private Integer plazo;
    private String baseCalculo;

    /**
     * Loads the current row of the account; FitException when it has none. The accounting dates
     * (current and next) are those of the caller's branch.
     */
    public CuentaPl(Cuenta cta, String fcontable, String fcontableproxima, Connect cnt) throws SQLException, FitException {
        String sql = "SELECT PLAZO, CBASECALCULO FROM TCUENTAPLAZO WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cta.getCpersonaCompania());
            ps.setString(2, cta.getCcuenta());
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) throw new FitException("CUENTA A PLAZO NO EXISTE: " + cta.getCcuenta());
                plazo = rs.getObject(1) == null ? null : Integer.valueOf(rs.getInt(1));
                baseCalculo = rs.getString(2);
            }
        }
    }

    /** Term in days. */
    public Integer getPlazo() {
        return plazo;
    }

    /** The account's own day-count basis (TBASESCALCULO code), or null. */
    public String getBaseCalculo() {
        return baseCalculo;
    }
}
