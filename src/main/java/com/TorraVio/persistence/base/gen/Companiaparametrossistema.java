package com.TorraVio.persistence.base.gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** TCOMPANIAPARAMETROSSISTEMA: the current value of one system parameter of a company. */
public class Companiaparametrossistema {

    private static final String SQL_PARAMETRO = "SELECT VALORTEXTO, VALORNUMERICO FROM TCOMPANIAPARAMETROSSISTEMA "
            + "WHERE CPERSONA_COMPANIA = ? AND CPARAMETROSISTEMA = ? AND FHASTA = ?";

    private Integer cpersonaCompania;
    private String cparametrosistema;
    private String valortexto;
    private Double valornumerico;

    public Companiaparametrossistema() {
    }

    /** Loads the values of the current row of the company and parameter set before; without a row they stay null. */
    public void get(Connect cnt) throws SQLException {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(SQL_PARAMETRO)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, cparametrosistema);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    valortexto = rs.getString(1);
                    BigDecimal numero = rs.getBigDecimal(2);
                    valornumerico = numero == null ? null : Double.valueOf(numero.doubleValue());
                }
            }
        }
    }

    public void setCpersonaCompania(Integer cpersonaCompania) {
        this.cpersonaCompania = cpersonaCompania;
    }

    public void setCparametrosistema(String cparametrosistema) {
        this.cparametrosistema = cparametrosistema;
    }

    public String getValortexto() {
        return valortexto;
    }

    public Double getValornumerico() {
        return valornumerico;
    }

    /** The parameter of the company, to load with get. */
    public Companiaparametrossistema(Integer cpersonaCompania, String cparametrosistema) {
        this.cpersonaCompania = cpersonaCompania;
        this.cparametrosistema = cparametrosistema;
    }
}
