package com.TorraVio.Main;

import com.TorraVio.common.FitException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * The number of a document printed by a printer (TIMPRESORADOCUMENTOS: its ranges of each document
 * type, the last number printed in each and the account the documents are drawn on). A number the
 * caller already has must lie in one of the ranges; otherwise the printer's next number is taken.
 * Either becomes the range's last number printed.
 */
public class NumDocIm {

    private String numeroDocumentoActual;
    private String ccuenta;

    public NumDocIm(String cterminal, String cimpresora, Integer cia, String ccanal, String ctipodocumento,
            String numeroDocumento, Connect cnt) throws Exception {
        List<Object[]> rangos = new ArrayList<Object[]>();
        try (PreparedStatement ps = cnt.getConnection().prepareStatement("SELECT NUMERODOCUMENTOINICIAL, NUMERODOCUMENTOFINAL, "
                + "NUMERODOCUMENTOACTUAL, CCUENTA FROM TIMPRESORADOCUMENTOS WHERE CIMPRESORA = ? AND CTIPODOCUMENTOUSUARIO = ? "
                + "ORDER BY LPAD(NUMERODOCUMENTOINICIAL, 20, '0')")) {
            ps.setString(1, cimpresora);
            ps.setString(2, ctipodocumento);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) rangos.add(new Object[] {rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4)});
            }
        }
        boolean dado = numeroDocumento != null && !numeroDocumento.trim().equals("");
        for (Object[] r : rangos) {
            long inicial = Long.parseLong((String) r[0]);
            long fin = Long.parseLong((String) r[1]);
            long numero;
            if (dado) {
                numero = Long.parseLong(numeroDocumento.trim());
                if (numero < inicial || numero > fin) continue;
            } else {
                // the last number printed; none yet: the range starts at its first
                numero = r[2] == null ? inicial : Long.parseLong((String) r[2]) + 1;
                if (numero > fin) continue;
            }
            try (PreparedStatement ps = cnt.getConnection().prepareStatement("UPDATE TIMPRESORADOCUMENTOS SET NUMERODOCUMENTOACTUAL = ? "
                    + "WHERE CIMPRESORA = ? AND CTIPODOCUMENTOUSUARIO = ? AND NUMERODOCUMENTOINICIAL = ?")) {
                ps.setLong(1, numero);
                ps.setString(2, cimpresora);
                ps.setString(3, ctipodocumento);
                ps.setString(4, (String) r[0]);
                ps.executeUpdate();
            }
            numeroDocumentoActual = dado ? numeroDocumento.trim() : String.valueOf(numero);
            ccuenta = (String) r[3];
            return;
        }
        // not in any range of the printer, or no number left in them
        throw new FitException(120177, "Impresora: " + cimpresora + " Documento: " + ctipodocumento
                + (dado ? " Numero: " + numeroDocumento : ""));
    }

    /** The number of the document. */
    public String getNumeroDocumentoActual() {
        return numeroDocumentoActual;
    }

    /** The account the printer's documents of that range are drawn on. */
    public String getCcuenta() {
        return ccuenta;
    }
}
