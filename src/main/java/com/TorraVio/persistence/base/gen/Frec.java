package com.TorraVio.persistence.base.gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * TFRECUENCIASID: a payment frequency and the days of one of its periods (0 at maturity, 1 daily,
 * 2 weekly, 3 and 4 every 15 days, 5 monthly, 6 quarterly, 7 half-yearly, 8 yearly).
 */
public class Frec {

    private Integer cfrecuencia;
    private Integer numerodias;

    public Frec() {
    }

    /** The frequency named by CFRECUENCIA in the parameters. */
    public Frec(Hashtable Parametros, Connect cnt) throws SQLException, FitException {
        getFrecuenciaDias(Integer.valueOf(((String) Parametros.get("CFRECUENCIA")).trim()), cnt);
    }

    /** Loads the days of the frequency; FitException when it is not defined. */
    public void getFrecuenciaDias(Integer cfrecuencia, Connect cnt) throws SQLException, FitException {
        String sql = "SELECT NUMERODIAS FROM TFRECUENCIASID WHERE CFRECUENCIA = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cfrecuencia);
            ps.setTimestamp(2, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) throw new FitException("FRECUENCIA NO DEFINIDA: " + cfrecuencia);
                this.cfrecuencia = cfrecuencia;
                this.numerodias = Integer.valueOf(rs.getInt(1));
            }
        }
    }

    public Integer getCfrecuencia() {
        return cfrecuencia;
    }

    public Integer getNumerodias() {
        return numerodias;
    }
}
