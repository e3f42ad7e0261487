package com.TorraVio.persistence.join;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * TSUCURSALFECHACONTABLE joined with TTRANSACCIONSALDOS: what an account has already moved
 * through a transaction at a branch on that branch's current accounting date.
 */
public class JoinSucursalFechaContable {

    private static final String SQL_AUTORIZADO = "SELECT SUM(t.VALORMONEDACUENTA) FROM TTRANSACCIONSALDOS t, TSUCURSALFECHACONTABLE s "
            + "WHERE t.CCUENTA = ? AND t.CTIPOSALDO IS NOT NULL AND t.CSUBSISTEMA_TRANSACCION = ? AND t.CTRANSACCION = ? AND t.VERSIONTRANSACCION = ? "
            + "AND t.CSUCURSAL_ORIGEN = ? AND s.CPERSONA_COMPANIA = t.CPERSONA_COMPANIAORIGEN AND s.CSUCURSAL = t.CSUCURSAL_ORIGEN "
            + "AND s.FHASTA = ? AND t.FCONTABLEDESDE = s.FCONTABLE AND t.REVERSO = '0' AND t.NUMEROMENSAJE_REVERSO IS NULL";

    /**
     * The sum of the account's movements (account currency) of that transaction made today at the
     * branch, reversed ones left out; "" when there is none. Only the account's own side (a balance
     * row) counts: the ledger side of the same component also carries the account.
     */
    public String getAutorizadoAcumulado(String ccuenta, String csubsistema, String ctransaccion, String version,
            String csucursal, Connect cnt) throws SQLException {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(SQL_AUTORIZADO)) {
            ps.setString(1, ccuenta);
            ps.setString(2, csubsistema);
            ps.setString(3, ctransaccion);
            ps.setString(4, version);
            ps.setString(5, csucursal);
            ps.setTimestamp(6, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                BigDecimal suma = rs.next() ? rs.getBigDecimal(1) : null;
                return suma == null ? "" : suma.toPlainString();
            }
        }
    }
}
