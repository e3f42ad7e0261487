package com.TorraVio.persistence.base.gen;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** TIMPRESORADOCUMENTOS: a range of documents (the bank's cheques) of a printer, drawn on an account. */
public class ImpresoraDocumentos {

    private String cimpresora;
    private String ctipodocumentousuario;
    private String numerodocumentoinicial;
    private String numerodocumentoactual;

    /** Locks the document ranges of the printer of this object (of every printer when it has none) until the end of the transaction. */
    public void bloqueaRegistro(Connection conn) throws SQLException {
        String sql = "SELECT CIMPRESORA FROM TIMPRESORADOCUMENTOS" + (cimpresora == null ? "" : " WHERE CIMPRESORA = ?") + " FOR UPDATE";
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            if (cimpresora != null) ps.setString(1, cimpresora);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // reading the rows takes the locks
                }
            }
        }
    }

    /** The range of the printer drawn on the account whose current number is that one; null when there is none. */
    public static ImpresoraDocumentos getImpresoraDocumentosByCta(String ccuenta, String cimpresora, Integer numerodocumentoactual,
            Connection conn) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement("SELECT CTIPODOCUMENTOUSUARIO, NUMERODOCUMENTOINICIAL FROM TIMPRESORADOCUMENTOS "
                + "WHERE CCUENTA = ? AND CIMPRESORA = ? AND NUMERODOCUMENTOACTUAL = ?")) {
            ps.setString(1, ccuenta);
            ps.setString(2, cimpresora);
            ps.setObject(3, numerodocumentoactual);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) return null;
                ImpresoraDocumentos d = new ImpresoraDocumentos();
                d.cimpresora = cimpresora;
                d.ctipodocumentousuario = rs.getString(1);
                d.numerodocumentoinicial = rs.getString(2);
                d.numerodocumentoactual = String.valueOf(numerodocumentoactual);
                return d;
            }
        }
    }

    public void setNumerodocumentoactual(String numerodocumentoactual) {
        this.numerodocumentoactual = numerodocumentoactual;
    }

    /** Writes the current number onto the range. */
    public void updateByPK(Connection conn) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement("UPDATE TIMPRESORADOCUMENTOS SET NUMERODOCUMENTOACTUAL = ? "
                + "WHERE CIMPRESORA = ? AND CTIPODOCUMENTOUSUARIO = ? AND NUMERODOCUMENTOINICIAL = ?")) {
            ps.setString(1, numerodocumentoactual);
            ps.setString(2, cimpresora);
            ps.setString(3, ctipodocumentousuario);
            ps.setString(4, numerodocumentoinicial);
            ps.executeUpdate();
        }
    }
}
