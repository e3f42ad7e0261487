/*
 * Reads receivables into one instance per row: getCtasxCob creates a fresh CtasxCob for each
 * result row and fills its only field directly, so callers read each amount through
 * getMontoPendiente.
 */
package com.TorraVio.Data;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** TCUENTASPORCOBRAR: the charges an account still owes (current rows). */
public class CtasxCob {

    /**
     * Set only by getCtasxCob from MONTOPENDIENTE; null on an instance made with new, or when the
     * column is null.
     */
    private BigDecimal montoPendiente;

    /** The current receivables of the account registered up to the accounting date. */
    public List getCtasxCob(Integer cia, String ccuenta, String fcontable, Connect cnt) throws SQLException {
        // fcontable must be yyyy-mm-dd text because to_date parses it with that mask; FHASTA equal
        // to the expiration date keeps only current rows.
        String sql = "SELECT MONTOPENDIENTE FROM TCUENTASPORCOBRAR WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? "
                + "AND FCONTABLE <= to_date(?,'yyyy-mm-dd') AND FHASTA = ?";
        List<CtasxCob> l = new ArrayList<CtasxCob>();
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cia);
            ps.setString(2, ccuenta);
            ps.setString(3, fcontable);
            ps.setTimestamp(4, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    CtasxCob c = new CtasxCob();
                    c.montoPendiente = rs.getBigDecimal(1);
                    l.add(c);
                }
            }
        }
        // An empty list, not null, when no row matches.
        return l;
    }

    public BigDecimal getMontoPendiente() {
        return montoPendiente;
    }
}
