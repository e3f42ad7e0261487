/*
 * Returns the interest amounts of one investment account, creating them on first use.
 * getCuentasInteres first reads the current TCUENTAINVERSIONESINTERES rows through leer; only when
 * there are none does it read the current TCUENTAINVERSIONESINTERES source row, compute the
 * interest, insert one row and read again. The account and connection are fixed at construction
 * and shared by both methods.
 */
package com.TorraVio.persistence.base.cuenta;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * TCUENTAINVERSIONESINTERES: the interest an investment earns over its term (nominal value x rate x
 * term days / 360), opened from its TCUENTAINVERSIONES row when the investment is accounted for.
 */
public class CtaInvInteres {

    /**
     * Its columns are read by position below: 1 company, 2 nominal, 3 rate, 4 term days, 5
     * maturity.
     */
    private static final String SQL_INVERSION = "SELECT CPERSONA_COMPANIA, VALORNOMINAL, TASA, PLAZO, FVENCIMIENTO "
            + "FROM TCUENTAINVERSIONES WHERE CCUENTA = ? AND FHASTA = ?";
    private static final String SQL_INTERES = "SELECT INTERES FROM TCUENTAINVERSIONESINTERES WHERE CCUENTA = ? AND FHASTA = ?";
    /**
     * FDESDE comes from the database clock; the eight placeholders are bound in column order.
     */
    private static final String SQL_INSERTA = "INSERT INTO TCUENTAINVERSIONESINTERES (CPERSONA_COMPANIA, CCUENTA, FHASTA, FDESDE, "
            + "VALORNOMINAL, TASA, PLAZO, FVENCIMIENTO, INTERES) VALUES (?, ?, ?, CURRENT_TIMESTAMP, ?, ?, ?, ?, ?)";

    private final String ccuenta;
    private final Connect cnt;

    public CtaInvInteres(String ccuenta, Connect cnt) {
        this.ccuenta = ccuenta;
        this.cnt = cnt;
    }

    /**
     * The interest rows of the investment, opening its row first when it has none; an account with
     * no investment row has none.
     */
    public List getCuentasInteres() throws Exception {
        List intereses = leer();
        // Returning here keeps repeated calls from inserting a second row.
        if (!intereses.isEmpty()) return intereses;
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(SQL_INVERSION)) {
            ps.setString(1, ccuenta);
            ps.setTimestamp(2, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                // With no current investment row, the list is still empty and nothing is inserted.
                if (!rs.next()) return intereses;
                // A null nominal or rate counts as zero, which gives an interest of 0.00.
                BigDecimal nominal = rs.getBigDecimal(2) == null ? BigDecimal.ZERO : rs.getBigDecimal(2);
                BigDecimal tasa = rs.getBigDecimal(3) == null ? BigDecimal.ZERO : rs.getBigDecimal(3);
                int plazo = rs.getInt(4);
                // The rate is a percent, hence 360 x 100 = 36000. For example, 10000 x 5 x 90 /
                // 36000 = 125.00. A null term reads as 0 through getInt.
                BigDecimal interes = nominal.multiply(tasa).multiply(BigDecimal.valueOf(plazo))
                        .divide(BigDecimal.valueOf(36000), 2, RoundingMode.HALF_UP);
                try (PreparedStatement ins = cnt.getConnection().prepareStatement(SQL_INSERTA)) {
                    ins.setObject(1, rs.getObject(1));
                    ins.setString(2, ccuenta);
                    ins.setTimestamp(3, Servicios.getExpirationDate());
                    ins.setBigDecimal(4, nominal);
                    ins.setBigDecimal(5, tasa);
                    ins.setInt(6, plazo);
                    ins.setObject(7, rs.getObject(5));
                    ins.setBigDecimal(8, interes);
                    ins.executeUpdate();
                }
            }
        }
        // Re-reading makes the result come from the stored row.
        return leer();
    }

    /**
     * Returns the INTERES values in the order the database returns them, or an empty list.
     */
    private List leer() throws Exception {
        List l = new ArrayList();
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(SQL_INTERES)) {
            ps.setString(1, ccuenta);
            ps.setTimestamp(2, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) l.add(rs.getBigDecimal(1));
            }
        }
        return l;
    }
}
