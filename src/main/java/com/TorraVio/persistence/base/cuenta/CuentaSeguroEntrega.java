/*
 * Reads a message's current delivery rows of insurance policies in two forms. SQL_ENTREGAS returns
 * one row per policy with its component, amounts, account balance and insurer. SQL_PAGOS returns
 * one summed payment per insurer and document for a payment kind. Both go through leer, which
 * tells them apart by column count, and every getter reads only rows whose FHASTA equals
 * Servicios.getExpirationDate(). caducarRegistros closes those rows, after which the getters no
 * longer return them for that message.
 */
package com.TorraVio.persistence.base.cuenta;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * TCUENTASEGUROSENTREGA: what a message delivers of each insurance policy of an account, with the
 * insurance component of the policy's type (TTIPOSSEGUROID), what the account holds of it
 * (valorseguro: its credits less its debits, reversals left out) and the insurer's name.
 */
public class CuentaSeguroEntrega implements Cloneable {

    /**
     * The inner join drops delivery rows that have no TTIPOSSEGUROID row at the same FHASTA, while
     * the left joins keep rows without a policy or insurer and leave the name null. The balance
     * adds credits and subtracts debits: credits of 100 and 30 with a debit of 20 give 110, and
     * with no movements NVL gives 0. The trailing space lets callers append further AND clauses.
     */
    private static final String SQL_ENTREGAS = "SELECT e.CPERSONA_COMPANIA, e.CCUENTA, e.CTIPOSEGURO, t.CCOMPONENTECODIGO, "
            + "NVL(e.VALORENTREGA, 0), NVL(e.VALORENTREGADEPOSITOINICIAL, 0), "
            + "(SELECT NVL(SUM(CASE s.DEBITOCREDITO WHEN 'C' THEN s.VALORMONEDACUENTA ELSE -s.VALORMONEDACUENTA END), 0) "
            + "FROM TTRANSACCIONSALDOS s WHERE s.CCUENTA = e.CCUENTA AND s.CTIPOCOMPONENTE = t.CTIPOCOMPONENTE "
            + "AND s.CCOMPONENTECODIGO = t.CCOMPONENTECODIGO AND s.REVERSO = '0' AND s.NUMEROMENSAJE_REVERSO IS NULL), "
            + "p.NOMBRELEGAL, e.NUMERODOCUMENTO "
            + "FROM TCUENTASEGUROSENTREGA e JOIN TTIPOSSEGUROID t ON t.CTIPOSEGURO = e.CTIPOSEGURO AND t.FHASTA = e.FHASTA "
            + "LEFT JOIN TCUENTASEGUROS c ON c.CPERSONA_COMPANIA = e.CPERSONA_COMPANIA AND c.CCUENTA = e.CCUENTA "
            + "AND c.CTIPOSEGURO = e.CTIPOSEGURO AND c.FHASTA = e.FHASTA "
            + "LEFT JOIN TPERSONA p ON p.CPERSONA = c.CPERSONA_ASEGURADORA AND p.FHASTA = e.FHASTA "
            + "WHERE e.NUMEROMENSAJE = ? AND e.FHASTA = ? ";

    /** One payment per insurer and cheque of the message's rows of a kind of payment: the premiums, plus the escrow deposits. */
    private static final String SQL_PAGOS = "SELECT SUM(NVL(e.VALORENTREGA, 0) + CASE e.TIPOPAGO WHEN 'SCROW' THEN "
            + "NVL(e.VALORENTREGADEPOSITOINICIAL, 0) ELSE 0 END), "
            + "MAX(p.NOMBRELEGAL), e.NUMERODOCUMENTO FROM TCUENTASEGUROSENTREGA e "
            + "LEFT JOIN TCUENTASEGUROS c ON c.CPERSONA_COMPANIA = e.CPERSONA_COMPANIA AND c.CCUENTA = e.CCUENTA "
            + "AND c.CTIPOSEGURO = e.CTIPOSEGURO AND c.FHASTA = e.FHASTA "
            + "LEFT JOIN TPERSONA p ON p.CPERSONA = c.CPERSONA_ASEGURADORA AND p.FHASTA = e.FHASTA "
            + "WHERE e.NUMEROMENSAJE = ? AND e.FHASTA = ? AND e.TIPOPAGO = ? "
            + "GROUP BY c.CPERSONA_ASEGURADORA, e.NUMERODOCUMENTO ORDER BY c.CPERSONA_ASEGURADORA, e.NUMERODOCUMENTO";

    private Integer cpersonaCompania;
    private String ccuenta;
    private String ctiposeguro;
    private Integer ccomponentecodigo;
    private Double valorentrega;
    private Double valorentregadepositoinicial;
    private Double valorseguro;
    private String nombreaseguradora;
    private String numerodocumento;

    /**
     * A three-column result is read as a payment (SQL_PAGOS) and any other result as the
     * nine-column SQL_ENTREGAS layout. A change in either query's column count therefore changes
     * which branch reads it.
     */
    private static List leer(Connect cnt, String sql, Object... params) throws SQLException {
        List filas = new ArrayList();
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    CuentaSeguroEntrega e = new CuentaSeguroEntrega();
                    if (rs.getMetaData().getColumnCount() == 3) {
                        // getDouble returns 0 for a NULL sum, so the value is 0.0 rather than
                        // null.
                        e.valorentrega = rs.getDouble(1);
                        e.nombreaseguradora = rs.getString(2);
                        e.numerodocumento = rs.getString(3);
                    } else {
                        // getInt and getDouble turn NULLs into 0, while the strings, including a
                        // missing insurer name, stay null.
                        e.cpersonaCompania = rs.getInt(1);
                        e.ccuenta = rs.getString(2);
                        e.ctiposeguro = rs.getString(3);
                        e.ccomponentecodigo = rs.getInt(4);
                        e.valorentrega = rs.getDouble(5);
                        e.valorentregadepositoinicial = rs.getDouble(6);
                        e.valorseguro = rs.getDouble(7);
                        e.nombreaseguradora = rs.getString(8);
                        e.numerodocumento = rs.getString(9);
                    }
                    filas.add(e);
                }
            }
        }
        return filas;
    }

    /** The message's current rows of the account (a refund or a sale). */
    public List getCuentaSeguros(Integer cpersonaCompania, String ccuenta, String numeromensaje, Connect cnt) throws SQLException {
        // The message number and the expiration date fill the two placeholders of SQL_ENTREGAS,
        // and company and account fill the appended ones, so the argument order must follow the
        // SQL.
        return leer(cnt, SQL_ENTREGAS + "AND e.CPERSONA_COMPANIA = ? AND e.CCUENTA = ? ORDER BY e.CTIPOSEGURO", numeromensaje,
                Servicios.getExpirationDate(), cpersonaCompania, ccuenta);
    }

    /** The message's current rows paid to the insurers (CRIM), of every account. */
    public List getCuentasSeguros(String numeromensaje, Connect cnt) throws SQLException {
        // No account filter is applied, so every account of the message is returned, ordered by
        // account and then by policy type.
        return leer(cnt, SQL_ENTREGAS + "AND e.TIPOPAGO = 'CRIM' ORDER BY e.CCUENTA, e.CTIPOSEGURO", numeromensaje,
                Servicios.getExpirationDate());
    }

    /** The message's current escrow rows (SCROW), of every account. */
    public List getCuentasSegurosScrow(String numeromensaje, Connect cnt) throws SQLException {
        return leer(cnt, SQL_ENTREGAS + "AND e.TIPOPAGO = 'SCROW' ORDER BY e.CCUENTA, e.CTIPOSEGURO", numeromensaje,
                Servicios.getExpirationDate());
    }

    /** The cheques of the message's CRIM rows: premiums, per insurer and document. */
    public List getPagoSeguroCrim(String numeromensaje, Connect cnt) throws SQLException {
        // The third argument fills the TIPOPAGO placeholder of SQL_PAGOS.
        return leer(cnt, SQL_PAGOS, numeromensaje, Servicios.getExpirationDate(), "CRIM");
    }

    /** The cheques of the message's escrow rows: premiums and initial deposits, per insurer and document. */
    public List getPagoSeguroScrow(String numeromensaje, Connect cnt) throws SQLException {
        return leer(cnt, SQL_PAGOS, numeromensaje, Servicios.getExpirationDate(), "SCROW");
    }

    /** Expires the message's current rows. */
    public void caducarRegistros(String numeromensaje, Connection conn) throws SQLException {
        // Closes every current row of the message in every company and account.
        try (PreparedStatement ps = conn.prepareStatement("UPDATE TCUENTASEGUROSENTREGA SET FHASTA = ? WHERE NUMEROMENSAJE = ? "
                + "AND FHASTA = ?")) {
            // The closing time comes from the database via Servicios.getCurrentDate.
            ps.setTimestamp(1, Servicios.getCurrentDate(conn));
            ps.setString(2, numeromensaje);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            ps.executeUpdate();
        }
    }

    /**
     * Object.clone makes a shallow copy, and it does not throw because the class implements
     * Cloneable. All fields are Integer, String or Double, so the copy and the original share
     * nothing that can change.
     */
    public CuentaSeguroEntrega cloneMe() throws CloneNotSupportedException {
        return (CuentaSeguroEntrega) clone();
    }

    public Integer getCpersonaCompania() { return cpersonaCompania; }
    public String getCcuenta() { return ccuenta; }
    public String getCtiposeguro() { return ctiposeguro; }
    public Integer getCcomponentecodigo() { return ccomponentecodigo; }
    public Double getValorentrega() { return valorentrega; }
    public Double getValorentregadepositoinicial() { return valorentregadepositoinicial; }
    public Double getValorseguro() { return valorseguro; }
    public String getNombreaseguradora() { return nombreaseguradora; }
    public String getNumerodocumento() { return numerodocumento; }

    /**
     * Changes only the in-memory value; nothing here writes it to the table.
     */
    public void setValorentrega(Double valorentrega) { this.valorentrega = valorentrega; }
}
