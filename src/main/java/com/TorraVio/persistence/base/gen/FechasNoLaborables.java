package com.TorraVio.persistence.base.gen;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/** TFECHASNOLABORABLES: a non-working day of a branch and office of a company. */
public class FechasNoLaborables {

    private Date fnolaborable;

    /** The row of that company, branch, office, date and FHASTA; without a row, FNOLABORABLE stays null. */
    public static FechasNoLaborables getFechasNoLaborablesByPK(Integer cpersonaCompania, Integer csucursal, Integer coficina,
            Date fnolaborable, Timestamp fhasta, Connection conn) throws SQLException {
        FechasNoLaborables f = new FechasNoLaborables();
        try (PreparedStatement ps = conn.prepareStatement("SELECT FNOLABORABLE FROM TFECHASNOLABORABLES WHERE CPERSONA_COMPANIA = ? "
                + "AND CSUCURSAL = ? AND COFICINA = ? AND FNOLABORABLE = ? AND FHASTA = ?")) {
            ps.setObject(1, cpersonaCompania);
            ps.setObject(2, csucursal);
            ps.setObject(3, coficina);
            ps.setDate(4, fnolaborable);
            ps.setTimestamp(5, fhasta);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) f.fnolaborable = rs.getDate(1);
            }
        }
        return f;
    }

    public Date getFnolaborable() {
        return fnolaborable;
    }
}
