package com.TorraVio.persistence.base.col;

import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The credit segmentation procedure, declared to the database in db/schema.sql as
 * {@code CREATE ALIAS SEGMENTACIONCREDITO FOR "...ProcSegmentacionCredito.segmentar"}; the database
 * passes its own connection as the first argument, and the result is the procedure's OUT value.
 *
 * The credit's amount is the capital (component COL 1) of its current installments in
 * TCUENTACUOTAS; its segment is the current TSEGMENTOSCREDITO row whose amount range holds it. The
 * segment of the account on that date is recorded in TSEGMENTACIONCREDITO with the user.
 */
public final class ProcSegmentacionCredito {

    private static final String SQL_MONTO = "select sum(VALORORIGINAL) from TCUENTACUOTAS "
            + "where CCUENTA = ? and CTIPOCOMPONENTE = 'COL' and CCOMPONENTECODIGO = 1 and FHASTA = ?";

    private static final String SQL_SEGMENTO = "select min(CSEGMENTO) from TSEGMENTOSCREDITO "
            + "where ? between MONTODESDE and MONTOHASTA and FHASTA = ?";

    private static final String SQL_BORRAR = "delete from TSEGMENTACIONCREDITO where CCUENTA = ? and FSEGMENTACION = ?";

    private static final String SQL_INSERTAR = "insert into TSEGMENTACIONCREDITO "
            + "(CCUENTA, FSEGMENTACION, CSEGMENTO, MONTO, CUSUARIO) values (?,?,?,?,?)";

    private ProcSegmentacionCredito() {
    }

    /** SEGMENTACIONCREDITO(cuenta, fecha "yyyy-mm-dd", usuario): null when done, else the error text. */
    public static String segmentar(Connection conn, String ccuenta, String fecha, String usuario) throws SQLException {
        BigDecimal monto = (BigDecimal) valor(conn, SQL_MONTO, ccuenta, Servicios.getExpirationDate());
        if (monto == null) {
            return "CREDITO SIN CUOTAS DE CAPITAL: " + ccuenta;
        }
        String segmento = (String) valor(conn, SQL_SEGMENTO, monto, Servicios.getExpirationDate());
        if (segmento == null) {
            return "NO EXISTE SEGMENTO DE CREDITO PARA EL MONTO " + monto.toPlainString();
        }
        Date fsegmentacion = Date.valueOf(fecha.trim());
        try (PreparedStatement borrar = conn.prepareStatement(SQL_BORRAR);
             PreparedStatement insertar = conn.prepareStatement(SQL_INSERTAR)) {
            borrar.setString(1, ccuenta);
            borrar.setDate(2, fsegmentacion);
            borrar.executeUpdate();
            insertar.setString(1, ccuenta);
            insertar.setDate(2, fsegmentacion);
            insertar.setString(3, segmento);
            insertar.setBigDecimal(4, monto);
            insertar.setString(5, usuario);
            insertar.executeUpdate();
        }
        return null;
    }

    private static Object valor(Connection conn, String sql, Object primero, Object segundo) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setObject(1, primero);
            ps.setObject(2, segundo);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getObject(1);
            }
        }
    }
}
