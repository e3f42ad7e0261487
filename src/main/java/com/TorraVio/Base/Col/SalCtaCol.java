/*
 * Sums an account's balance of one component once, when the object is built, with one aggregate
 * query; getSaldoMoneda then returns that stored figure, so later postings show only in a new
 * instance.
 */
package com.TorraVio.Base.Col;

import com.TorraVio.Main.Connect;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * What an account holds of one component in its currency: its credits less its debits
 * (TTRANSACCIONSALDOS), reversals left out.
 */
public class SalCtaCol {

    private final BigDecimal saldoMoneda;

    public SalCtaCol(String ccuenta, String cmoneda, String ctipocomponente, Integer cpersonaCompania, Integer ccomponentecodigo,
            Connect cnt) throws Exception {
        // Credits add and debits subtract, so credits of 100 and a debit of 30 give 70; NVL turns
        // the null sum of no matching rows into 0.
        try (PreparedStatement ps = cnt.getConnection().prepareStatement("SELECT NVL(SUM(CASE DEBITOCREDITO WHEN 'C' "
                + "THEN VALORMONEDACUENTA ELSE -VALORMONEDACUENTA END), 0) FROM TTRANSACCIONSALDOS WHERE CCUENTA = ? "
                + "AND CMONEDA_CUENTA = ? AND CTIPOCOMPONENTE = ? AND CCOMPONENTECODIGO = ? AND REVERSO = '0' "
                + "AND NUMEROMENSAJE_REVERSO IS NULL")) {
            ps.setString(1, ccuenta);
            ps.setString(2, cmoneda);
            ps.setString(3, ctipocomponente);
            ps.setObject(4, ccomponentecodigo);
            try (ResultSet rs = ps.executeQuery()) {
                // An aggregate without GROUP BY returns exactly one row, so that row is read
                // without checking next's result.
                rs.next();
                saldoMoneda = rs.getBigDecimal(1);
            }
        }
    }

    public BigDecimal getSaldoMoneda() {
        return saldoMoneda;
    }
}
