package com.TorraVio.Base.Pla;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.persistence.base.cuenta.CuentaPlazo;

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
    private CuentaPlazo cuentaPlazo;

    /**
     * Loads the current row of the account; FitException when it has none. The accounting dates
     * (current and next) are those of the caller's branch.
     */
    public CuentaPl(Cuenta cta, String fcontable, String fcontableproxima, Connect cnt) throws SQLException, FitException {
        String sql = "SELECT PLAZO, CBASECALCULO, TASA FROM TCUENTAPLAZO WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cta.getCpersonaCompania());
            ps.setString(2, cta.getCcuenta());
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) throw new FitException("CUENTA A PLAZO NO EXISTE: " + cta.getCcuenta());
                plazo = rs.getObject(1) == null ? null : Integer.valueOf(rs.getInt(1));
                baseCalculo = rs.getString(2);
                cuentaPlazo = new CuentaPlazo(cta.getCcuenta(), rs.getBigDecimal(3), baseCalculo);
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

    /** The account's TCUENTAPLAZO row. */
    public CuentaPlazo getCuentaPlazo() {
        return cuentaPlazo;
    }

    /**
     * Term code of the current principal (CCODIGOPLAZO_VIGENTE of its postings): the schema keeps no
     * term-code table, so none.
     */
    public String getCcodigoplazo_viegente() {
        return null;
    }
}
