package com.TorraVio.Base.Linea;

import com.TorraVio.Main.Connect;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/** The interest accrued on what has been disbursed of a loan drawn on a credit line. */
public class IntLinea {

    /**
     * The accrued interest not yet collected: the current accrual (ACC) balances of the account's
     * sub-account in its currency on the accounting date; 0 while nothing has been disbursed.
     */
    public BigDecimal getTotalAcrual(Integer cperCompania, String ccuenta, String subCuenta, String cmoneda,
            BigDecimal montoDesembolsado, String fContable, Connect cnt) throws Exception {
        if (montoDesembolsado == null || montoDesembolsado.signum() == 0)
            return BigDecimal.ZERO;
        String sql = "SELECT SUM(SALDOMONEDACUENTA) FROM TTRANSACCIONSALDOS WHERE CPERSONA_COMPANIACUENTA = ? AND CCUENTA = ? "
                + "AND SUBCUENTA = ? AND CMONEDA_CUENTA = ? AND CTIPOSALDOCATEGORIA = 'ACC' "
                + "AND FCONTABLEDESDE <= to_date(?,'yyyy-mm-dd') AND FCONTABLEHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cperCompania);
            ps.setString(2, ccuenta);
            ps.setInt(3, Integer.parseInt(subCuenta));
            ps.setString(4, cmoneda);
            ps.setString(5, fContable);
            ps.setDate(6, java.sql.Date.valueOf("2999-12-31"));
            try (ResultSet rs = ps.executeQuery()) {
                BigDecimal total = rs.next() ? rs.getBigDecimal(1) : null;
                return total == null ? BigDecimal.ZERO : total;
            }
        }
    }
}
