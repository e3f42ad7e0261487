/*
 * Computes the accrual once, in the constructor, from a single query on the account's current
 * interest-installment rows; the getter only returns that stored sum, so another date needs a new
 * object.
 */
package com.TorraVio.Base.Gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;
import com.TorraVio.parameters.ParametersBusiness;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The interest a loan has accrued by a date, from what its interest installments (COL 2) still
 * owe: an installment due by then counts whole, the one running then for the days from its start.
 */
public class Provision {

    /**
     * NUMEROCUOTA > 0 leaves out installments numbered zero or below, FPAGO IS NULL keeps only
     * unpaid ones, and the first column is what each still owes.
     */
    private static final String SQL = "SELECT VALOR - NVL(VALORPAGADO, 0), FINICIO, FVENCIMIENTO FROM TCUENTACUOTAS "
            + "WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND CTIPOCOMPONENTE = ? AND CCOMPONENTECODIGO = ? AND FHASTA = ? "
            + "AND NUMEROCUOTA > 0 AND FPAGO IS NULL";

    /**
     * Stays zero when no installment matches.
     */
    private BigDecimal provisionTotal = BigDecimal.ZERO;

    public Provision(Date fecha, String ccuenta, Integer cpersonaCompania, Connect cnt) throws SQLException {
        ParametersBusiness pb = ParametersBusiness.getInstance();
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(SQL)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setString(3, pb.getComponenteCol());
            ps.setObject(4, pb.getCodCompIntCol());
            ps.setTimestamp(5, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    BigDecimal saldo = rs.getBigDecimal(1);
                    Date inicio = rs.getDate(2);
                    Date vence = rs.getDate(3);
                    // A NULL VALOR, or nothing or less than nothing owed, adds nothing.
                    if (saldo == null || saldo.signum() <= 0) continue;
                    if (!vence.after(fecha)) {
                        provisionTotal = provisionTotal.add(saldo);
                    } else if (inicio != null && inicio.before(fecha)) {
                        // Example: 300 owed, start Jan 1, due Jan 31 (30 days), date Jan 11 (10
                        // days) gives 300 × 10 / 30 = 100.00; the divisor is positive because the
                        // start precedes the date, which precedes the due date.
                        provisionTotal = provisionTotal.add(saldo.multiply(BigDecimal.valueOf(dias(inicio, fecha)))
                                .divide(BigDecimal.valueOf(dias(inicio, vence)), 2, RoundingMode.HALF_UP));
                    }
                }
            }
        }
    }

    private static long dias(Date desde, Date hasta) {
        // Plain calendar-day difference of epoch days, so time of day is ignored.
        return (hasta.toLocalDate().toEpochDay() - desde.toLocalDate().toEpochDay());
    }

    /** The interest accrued by the date. */
    public BigDecimal getProvisionTotal() {
        return provisionTotal;
    }
}
