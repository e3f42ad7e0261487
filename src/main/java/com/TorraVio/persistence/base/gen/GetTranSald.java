package com.TorraVio.persistence.base.gen;

import com.TorraVio.Base.Gen.TranData;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The rows of TTRANSACCIONSALDOS. A product account keeps one current row per balance type,
 * category and installment (FCONTABLEHASTA 2999-12-31, FPARTICION 299912) whose SALDOMONEDACUENTA
 * is the balance; a posting closes it (accounting date and yyyymm partition) and inserts the next
 * one. General-ledger sides are movement rows that close on their own accounting date.
 */
public class GetTranSald {

    public static final String FVIGENTE = "2999-12-31";
    public static final String PARTICION_VIGENTE = "299912";

    /** The current balance rows of the account and balance type. */
    public List getTsaldoCuenta(String ccuenta, Object ctiposaldo, Connect cnt) throws SQLException {
        return consultar("CCUENTA = ? AND CTIPOSALDO = ? AND FCONTABLEHASTA = to_date('2999-12-31','yyyy-mm-dd') ORDER BY STRANSACCION",
                cnt, ccuenta, ctiposaldo);
    }

    /** Whether the account has ever received a credit that was not reversed (on its own side, not a ledger side that carries it). */
    public boolean getExisteDepInicial(String ccuenta, Connect cnt) throws SQLException {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement("SELECT COUNT(*) FROM TTRANSACCIONSALDOS WHERE CCUENTA = ? "
                + "AND CTIPOSALDO IS NOT NULL AND DEBITOCREDITO = 'C' AND REVERSO = '0' AND NUMEROMENSAJE_REVERSO IS NULL")) {
            ps.setString(1, ccuenta);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getInt(1) > 0;
            }
        }
    }

    /** The current row of one balance of the account, or null when it has none yet. */
    public TranData getVigente(String ccuenta, String ctiposaldo, String categoria, Integer subcuenta, Connect cnt) throws SQLException {
        List l = consultar("CCUENTA = ? AND CTIPOSALDO = ? AND CTIPOSALDOCATEGORIA = ? AND NVL(SUBCUENTA,0) = ? "
                + "AND FCONTABLEHASTA = to_date('2999-12-31','yyyy-mm-dd')", cnt, ccuenta, ctiposaldo, categoria,
                subcuenta == null ? Integer.valueOf(0) : subcuenta);
        return l.isEmpty() ? null : (TranData) l.get(0);
    }

    /** The rows of a message that are not reversed, in the order they were written. */
    public List getMovimientos(String numeromensaje, Connect cnt) throws SQLException {
        return consultar("NUMEROMENSAJE = ? AND REVERSO = '0' AND NUMEROMENSAJE_REVERSO IS NULL ORDER BY STRANSACCION", cnt, numeromensaje);
    }

    /** Closes a current row on the accounting date. */
    public void caducar(TranData vigente, String fcontable, Connect cnt) throws SQLException {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement("UPDATE TTRANSACCIONSALDOS SET FCONTABLEHASTA = ?, "
                + "FPARTICION = ?, FREALHASTA = ? WHERE NUMEROMENSAJE = ? AND STRANSACCION = ? AND FPARTICION = ?")) {
            ps.setDate(1, Date.valueOf(fcontable));
            ps.setString(2, particion(fcontable));
            ps.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            ps.setString(4, vigente.getNumeromensaje());
            ps.setObject(5, vigente.get("STRANSACCION"));
            ps.setString(6, PARTICION_VIGENTE);
            ps.executeUpdate();
        }
    }

    /** Marks the rows of a message as reversed by another message. */
    public void marcarReversados(String numeromensaje, String numeromensajeReverso, Connect cnt) throws SQLException {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement("UPDATE TTRANSACCIONSALDOS SET NUMEROMENSAJE_REVERSO = ? "
                + "WHERE NUMEROMENSAJE = ? AND REVERSO = '0'")) {
            ps.setString(1, numeromensajeReverso);
            ps.setString(2, numeromensaje);
            ps.executeUpdate();
        }
    }

    /** Writes the row: current when FCONTABLEHASTA is 2999-12-31, else in the partition of its accounting date. */
    public void insertar(TranData t, Connect cnt) throws SQLException {
        t.set("FPARTICION", FVIGENTE.equals(t.getFcontablehasta()) ? PARTICION_VIGENTE : particion(t.getFcontabledesde()));
        t.set("FREALDESDE", new Timestamp(System.currentTimeMillis()));
        StringBuilder cols = new StringBuilder();
        StringBuilder vals = new StringBuilder();
        List<Object> valores = new ArrayList<Object>();
        for (Map.Entry<String, Object> e : t.getColumnas().entrySet()) {
            if (e.getValue() == null) continue;
            cols.append(cols.length() == 0 ? "" : ", ").append(e.getKey());
            vals.append(vals.length() == 0 ? "?" : ", ?");
            Object v = e.getValue();
            if (v instanceof String && e.getKey().startsWith("F") && ((String) v).matches("\\d{4}-\\d{2}-\\d{2}")) v = Date.valueOf((String) v);
            valores.add(v);
        }
        try (PreparedStatement ps = cnt.getConnection().prepareStatement("INSERT INTO TTRANSACCIONSALDOS (" + cols + ") VALUES (" + vals + ")")) {
            for (int i = 0; i < valores.size(); i++) ps.setObject(i + 1, valores.get(i));
            ps.executeUpdate();
        }
    }

    private static String particion(String fecha) {
        return fecha.substring(0, 4) + fecha.substring(5, 7);
    }

    private static List consultar(String where, Connect cnt, Object... valores) throws SQLException {
        List<TranData> l = new ArrayList<TranData>();
        try (PreparedStatement ps = cnt.getConnection().prepareStatement("SELECT * FROM TTRANSACCIONSALDOS WHERE " + where)) {
            for (int i = 0; i < valores.length; i++) ps.setObject(i + 1, valores[i]);
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                while (rs.next()) {
                    TranData t = new TranData();
                    for (int c = 1; c <= md.getColumnCount(); c++) {
                        String nombre = md.getColumnName(c).toUpperCase();
                        int tipo = md.getColumnType(c);
                        if (tipo == Types.DATE || tipo == Types.TIMESTAMP) {
                            Date d = rs.getDate(c);
                            if (!nombre.startsWith("FREAL")) t.set(nombre, d == null ? null : d.toString());
                        } else {
                            t.set(nombre, rs.getObject(c));
                        }
                    }
                    l.add(t);
                }
            }
        }
        return l;
    }

    /**
     * Opens, into fitDb, the current balances of the account's component (type and code) whose
     * installments fall due after fdesde and by fhasta (yyyy-mm-dd), by sub-account: SALDOMONEDACUENTA,
     * FVENCIMIENTO (yyyy-mm-dd), CTIPOPRESTAMO, CCODIGOPLAZO_VENCIDO, SUBCUENTA. The caller closes them.
     */
    public void getValorCuentasPorPagar(FitDb fitDb, Connect cnt, Integer cia, String ccuenta, String ctipocomponente,
            Integer ccomponentecodigo, String fdesde, String fhasta) throws SQLException {
        PreparedStatement ps = cnt.getConnection().prepareStatement("SELECT SALDOMONEDACUENTA, to_char(FVENCIMIENTO,'yyyy-mm-dd') FVENCIMIENTO, "
                + "CTIPOPRESTAMO, CCODIGOPLAZO_VENCIDO, SUBCUENTA FROM TTRANSACCIONSALDOS WHERE CPERSONA_COMPANIACUENTA = ? AND CCUENTA = ? "
                + "AND CTIPOCOMPONENTE = ? AND CCOMPONENTECODIGO = ? AND FCONTABLEHASTA = to_date('2999-12-31','yyyy-mm-dd') "
                + "AND FVENCIMIENTO > ? AND FVENCIMIENTO <= ? ORDER BY SUBCUENTA");
        ps.setObject(1, cia);
        ps.setString(2, ccuenta);
        ps.setString(3, ctipocomponente);
        ps.setObject(4, ccomponentecodigo);
        ps.setDate(5, Date.valueOf(fdesde));
        ps.setDate(6, Date.valueOf(fhasta));
        fitDb.setPstm(ps);
        fitDb.setRs(ps.executeQuery());
    }

    /**
     * The accrual (category ACC) row of the term account on that component type (PLA its interest,
     * CON the ledger side) written last; null when it has none.
     */
    public TranData getTranSaldCtaPlazoAccrualVigente(String ccuenta, String ctipocomponente, Connect cnt) throws SQLException {
        List l = consultar("CCUENTA = ? AND CTIPOCOMPONENTE = ? AND CTIPOSALDOCATEGORIA = 'ACC' "
                + "ORDER BY FREALDESDE DESC NULLS LAST, FCONTABLEHASTA DESC, FCONTABLEDESDE DESC, STRANSACCION DESC", cnt, ccuenta, ctipocomponente);
        return l.isEmpty() ? null : (TranData) l.get(0);
    }
}
