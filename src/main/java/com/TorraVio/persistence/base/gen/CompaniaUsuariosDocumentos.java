package com.TorraVio.persistence.base.gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Document-number ranges handed to users (TCOMPANIAUSUARIOSDOCUMENTOS, current rows FHASTA =
 * 2999-12-31).
 */
public class CompaniaUsuariosDocumentos {

    /**
     * Current ranges of a company and document type sharing a number with [inicio, fin], except the
     * row of that same user with exactly these bounds (the range the message itself maintains).
     */
    private static final String SQL_RANGOS =
            "select count(*) from TCOMPANIAUSUARIOSDOCUMENTOS "
            + "where CPERSONA_COMPANIA = ? and CTIPODOCUMENTOUSUARIO = ? "
            + "and NUMERODOCUMENTOINICIAL <= ? and NUMERODOCUMENTOFINAL >= ? and FHASTA = ? "
            + "and not (CUSUARIO = ? and NUMERODOCUMENTOINICIAL = ? and NUMERODOCUMENTOFINAL = ?)";

    public CompaniaUsuariosDocumentos() {
    }

    /**
     * True when the range [inicio, fin] of company cperCom shares no number with a current range in
     * the database of any document type of the message's p1 entries (ctipodoc, user cusuario).
     * Bounds must be integers.
     */
    public boolean RangosMsgin(String cperCom, String[] ctipodoc, String inicio, String fin, String[] cusuario,
            Date[] fentra, String[] cpersonacompania, int p1, Connect cnt) throws Exception {
        BigDecimal desde = new BigDecimal(inicio.trim());
        BigDecimal hasta = new BigDecimal(fin.trim());
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(SQL_RANGOS)) {
            for (int i = 0; i < p1; i++) {
                ps.setString(1, cperCom);
                ps.setString(2, ctipodoc[i]);
                ps.setBigDecimal(3, hasta);
                ps.setBigDecimal(4, desde);
                ps.setTimestamp(5, Servicios.getExpirationDate());
                ps.setString(6, cusuario[i]);
                ps.setBigDecimal(7, desde);
                ps.setBigDecimal(8, hasta);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next() && rs.getInt(1) > 0) return false;
                }
            }
        }
        return true;
    }
}
