package com.TorraVio.persistence.base.tar;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * TBASESCALCULO: a day-count basis ("days of the month/days of the year", e.g. 365/360) and its
 * days.
 */
public class BasesCalculoId {

    private Integer diasmes;
    private Integer diasanio;
    private BasesCalculoId base365_360;
    private BasesCalculoId base360_360;

    public BasesCalculoId() {
    }

    /** With the commercial basis 365/360 and the 360/360 basis (30-day months) at hand. */
    public BasesCalculoId(Connect cnt) throws SQLException, FitException {
        base365_360 = new BasesCalculoId().getBaseCalculo("365/360", cnt);
        base360_360 = new BasesCalculoId().getBaseCalculo("360/360", cnt);
    }

    /** The basis of that code; FitException when it is not defined. */
    public BasesCalculoId getBaseCalculo(String cbasecalculo, Connect cnt) throws SQLException, FitException {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement("SELECT DIASMES, DIASANIO FROM TBASESCALCULO WHERE CBASECALCULO = ?")) {
            ps.setString(1, cbasecalculo);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) throw new FitException("BASE DE CALCULO NO DEFINIDA: " + cbasecalculo);
                diasmes = Integer.valueOf(rs.getInt(1));
                diasanio = Integer.valueOf(rs.getInt(2));
            }
        }
        return this;
    }

    public BasesCalculoId getBase365_360() {
        return base365_360;
    }

    public BasesCalculoId getBase360_360() {
        return base360_360;
    }

    public Integer getDiasmes() {
        return diasmes;
    }

    public Integer getDiasanio() {
        return diasanio;
    }
}
