package com.TorraVio.persistence.base.vis;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/** TFECHASNOLABORABLESCHEQUES: a date on which cheques of a company do not clear. */
public class FechasNoLaborablesCheques {

    private Timestamp fhasta;

    /** The row of that company, date and FHASTA; null when the date is a clearing day. */
    public static FechasNoLaborablesCheques getFechasNoLaborablesChequesByPK(Integer cpersonaCompania, Date fnolaborable, Timestamp fhasta,
            Connection conn) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement("SELECT FHASTA FROM TFECHASNOLABORABLESCHEQUES "
                + "WHERE CPERSONA_COMPANIA = ? AND FNOLABORABLE = ? AND FHASTA = ?")) {
            ps.setObject(1, cpersonaCompania);
            ps.setDate(2, fnolaborable);
            ps.setTimestamp(3, fhasta);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) return null;
                FechasNoLaborablesCheques f = new FechasNoLaborablesCheques();
                f.fhasta = rs.getTimestamp(1);
                return f;
            }
        }
    }

    public Timestamp getFhasta() {
        return fhasta;
    }
}
