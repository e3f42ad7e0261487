package com.TorraVio.persistence.base.col.credito;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * The arrears (JEP mora) procedure, declared to the database in db/schema.sql as
 * {@code CREATE ALIAS GENERAR_JEP_MORA FOR "...ProcJepMora.generar"}; the database passes its own
 * connection as the first argument.
 *
 * For the cut date it deletes that date's TJEP_MORA rows and inserts one row per loan account
 * (TCUENTA subsystem '06') that has current unpaid installment rows (TCUENTACUOTAS, FPAGO null) due
 * before the cut date: the debtor (relation 'DEU'), the number of overdue installments, the oldest
 * overdue due date, the days in arrears counted from it, and the overdue amounts (VALOR minus what
 * was already paid) split into capital (COL 1), interest (COL 2) and other components.
 */
public final class ProcJepMora {

    private static final String SQL_BORRAR = "delete from TJEP_MORA where FCORTE = ?";

    private static final String SQL_VENCIDOS =
            "select c.CPERSONA_COMPANIA, c.CCUENTA, max(c.CMONEDA) CMONEDA, "
            + "count(distinct c.NUMEROCUOTA) CUOTASVENCIDAS, min(c.FVENCIMIENTO) FVENCIMIENTO, "
            + "sum(case when c.CTIPOCOMPONENTE = 'COL' and c.CCOMPONENTECODIGO = 1 "
            + "then c.VALOR - nvl(c.VALORPAGADO,0) else 0 end) CAPITALVENCIDO, "
            + "sum(case when c.CTIPOCOMPONENTE = 'COL' and c.CCOMPONENTECODIGO = 2 "
            + "then c.VALOR - nvl(c.VALORPAGADO,0) else 0 end) INTERESVENCIDO, "
            + "sum(c.VALOR - nvl(c.VALORPAGADO,0)) TOTALVENCIDO "
            + "from TCUENTACUOTAS c, TCUENTA t "
            + "where t.CPERSONA_COMPANIA = c.CPERSONA_COMPANIA "
            + "and t.CCUENTA = c.CCUENTA "
            + "and t.CSUBSISTEMA = '06' "
            + "and t.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd') "
            + "and c.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd') "
            + "and c.FPAGO is null "
            + "and c.FVENCIMIENTO < ? "
            + "group by c.CPERSONA_COMPANIA, c.CCUENTA "
            + "order by c.CPERSONA_COMPANIA, c.CCUENTA";

    private static final String SQL_DEUDOR =
            "select min(CPERSONA) from TCUENTASPERSONA "
            + "where CPERSONA_COMPANIA = ? and CCUENTA = ? and CRELACIONPRODUCTO = 'DEU' "
            + "and FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')";

    private static final String SQL_INSERTAR =
            "insert into TJEP_MORA (FCORTE, CPERSONA_COMPANIA, CCUENTA, CPERSONA, CMONEDA, "
            + "CUOTASVENCIDAS, FVENCIMIENTO, DIASMORA, CAPITALVENCIDO, INTERESVENCIDO, "
            + "OTROSVENCIDO, TOTALVENCIDO) values (?,?,?,?,?,?,?,?,?,?,?,?)";

    private ProcJepMora() {
    }

    /** GENERAR_JEP_MORA(fecha): fecha is the cut date "yyyy-mm-dd". */
    public static void generar(Connection conn, String fecha) throws SQLException {
        if (fecha == null || fecha.trim().isEmpty()) {
            throw new SQLException("GENERAR_JEP_MORA: FECHA DE CORTE REQUERIDA");
        }
        LocalDate corte = LocalDate.parse(fecha.trim());
        Date fcorte = Date.valueOf(corte);

        try (PreparedStatement borrar = conn.prepareStatement(SQL_BORRAR)) {
            borrar.setDate(1, fcorte);
            borrar.executeUpdate();
        }

        try (PreparedStatement vencidos = conn.prepareStatement(SQL_VENCIDOS);
             PreparedStatement deudor = conn.prepareStatement(SQL_DEUDOR);
             PreparedStatement insertar = conn.prepareStatement(SQL_INSERTAR)) {
            vencidos.setDate(1, fcorte);
            try (ResultSet rs = vencidos.executeQuery()) {
                while (rs.next()) {
                    int compania = rs.getInt("CPERSONA_COMPANIA");
                    String cuenta = rs.getString("CCUENTA");
                    Date fvencimiento = rs.getDate("FVENCIMIENTO");
                    BigDecimal capital = rs.getBigDecimal("CAPITALVENCIDO");
                    BigDecimal interes = rs.getBigDecimal("INTERESVENCIDO");
                    BigDecimal total = rs.getBigDecimal("TOTALVENCIDO");

                    insertar.setDate(1, fcorte);
                    insertar.setInt(2, compania);
                    insertar.setString(3, cuenta);
                    Object cpersona = deudor(deudor, compania, cuenta);
                    if (cpersona == null) {
                        insertar.setNull(4, Types.NUMERIC);
                    } else {
                        insertar.setObject(4, cpersona);
                    }
                    insertar.setString(5, rs.getString("CMONEDA"));
                    insertar.setInt(6, rs.getInt("CUOTASVENCIDAS"));
                    insertar.setDate(7, fvencimiento);
                    insertar.setLong(8, ChronoUnit.DAYS.between(fvencimiento.toLocalDate(), corte));
                    insertar.setBigDecimal(9, capital);
                    insertar.setBigDecimal(10, interes);
                    insertar.setBigDecimal(11, total.subtract(capital).subtract(interes));
                    insertar.setBigDecimal(12, total);
                    insertar.executeUpdate();
                }
            }
        }
    }

    private static Object deudor(PreparedStatement deudor, int compania, String cuenta) throws SQLException {
        deudor.setInt(1, compania);
        deudor.setString(2, cuenta);
        try (ResultSet rs = deudor.executeQuery()) {
            return rs.next() ? rs.getObject(1) : null;
        }
    }
}
