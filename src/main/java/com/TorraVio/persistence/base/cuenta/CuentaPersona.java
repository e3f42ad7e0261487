/*
 * Looks up the person who is currently the principal holder (relation PRI) of an account in
 * TCUENTASPERSONA and returns that person's code wrapped in an instance.
 */
package com.TorraVio.persistence.base.cuenta;

import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/** A holder of an account (TCUENTASPERSONA). */
public class CuentaPersona {

    private Integer cpersona;

    /** The current principal holder (relation PRI) of the account; FitException when it has none. */
    public static CuentaPersona getPersonaPrincipalCuenta(Integer cpersonaCompania, String ccuenta, Connection conn) throws Exception {
        // Only rows whose FHASTA equals Servicios.getExpirationDate() are read, which the code
        // treats as current; if several match, only the first one read is used.
        String sql = "SELECT CPERSONA FROM TCUENTASPERSONA WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? "
                + "AND CRELACIONPRODUCTO = 'PRI' AND FHASTA = ?";
        // The statement and result set close here, but the caller's connection stays open.
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                // With no row the method throws rather than returning null, so callers never get
                // an empty holder.
                if (!rs.next()) throw new FitException("CUENTA SIN TITULAR PRINCIPAL: " + ccuenta);
                CuentaPersona p = new CuentaPersona();
                // getInt yields 0 for a SQL NULL, so a null CPERSONA comes back as 0 and not as
                // null.
                p.cpersona = Integer.valueOf(rs.getInt(1));
                return p;
            }
        }
    }

    public Integer getCpersona() {
        return cpersona;
    }
}
