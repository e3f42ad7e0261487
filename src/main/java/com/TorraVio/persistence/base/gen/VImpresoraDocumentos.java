/*
 * Looks up, for one company, language, terminal and user document type, the printer's document
 * range in VIMPRESORADOCUMENTOS. The four filters are fixed at construction. getTotalRowData runs
 * the query and fills the three result fields, which stay null until it succeeds.
 */
package com.TorraVio.persistence.base.gen;

import com.TorraVio.common.FitException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * VIMPRESORADOCUMENTOS: the document ranges of the printer of a terminal (TTERMINALES.CIMPRESORA),
 * with the printer's description in each language.
 */
public class VImpresoraDocumentos {

    private final Integer cpersonaCompania;
    private final String cidioma;
    private final String cterminal;
    private final String ctipodocumentousuario;
    /**
     * Filled only by getTotalRowData.
     */
    private String cimpresoraDocumentos;
    private String ccuenta;
    private String numerodocumentoactual;

    public VImpresoraDocumentos(Integer cpersonaCompania, String cidioma, String cterminal, String ctipodocumentousuario) {
        this.cpersonaCompania = cpersonaCompania;
        this.cidioma = cidioma;
        this.cterminal = cterminal;
        this.ctipodocumentousuario = ctipodocumentousuario;
    }

    /** Reads the terminal's range of that document type into this object and returns it; 120177 when it has none. */
    public Object getTotalRowData(Connection conn) throws Exception {
        try (PreparedStatement ps = conn.prepareStatement("SELECT CIMPRESORA_DOCUMENTOS, CCUENTA, NUMERODOCUMENTOACTUAL "
                + "FROM VIMPRESORADOCUMENTOS WHERE CPERSONA_COMPANIA = ? AND CIDIOMA = ? AND CTERMINAL = ? AND CTIPODOCUMENTOUSUARIO = ?")) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, cidioma);
            ps.setString(3, cterminal);
            ps.setString(4, ctipodocumentousuario);
            try (ResultSet rs = ps.executeQuery()) {
                // No row raises FitException 120177, carrying the terminal and document type, and
                // leaves the fields unset. With several rows only the first is read.
                if (!rs.next()) throw new FitException(120177, "Terminal: " + cterminal + " Documento: " + ctipodocumentousuario);
                cimpresoraDocumentos = rs.getString(1);
                ccuenta = rs.getString(2);
                numerodocumentoactual = rs.getString(3);
            }
        }
        // Returns this, typed as Object, so callers must cast back to VImpresoraDocumentos to
        // reach the getters.
        return this;
    }

    public String getCimpresoraDocumentos() { return cimpresoraDocumentos; }
    public String getCcuenta() { return ccuenta; }
    public String getNumerodocumentoactual() { return numerodocumentoactual; }
}
