/*
 * Loads a person's row whose FHASTA equals Servicios.getExpirationDate() into fields that only
 * have getters. It also checks whether any such row already holds a given identification.
 */
package com.TorraVio.persistence.base.per;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** TPERSONA: the current row of a person; with no such person every field stays null. */
public class TPersona {

    private Integer cpersona;
    private String ctipopersona;
    private String identificacion;
    private String ctipoidentificacion;
    private Integer csucursal_ingreso;
    private String cactividad;

    /**
     * Leaves every field null. This is enough for validaIdentificacionTipo, which uses no instance
     * state.
     */
    public TPersona() {
    }

    public TPersona(Integer cpersona, Connect cnt) throws SQLException {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(
                "SELECT CPERSONA, CTIPOPERSONA, IDENTIFICACION, CTIPOIDENTIFICACION, CSUCURSAL_INGRESO, CACTIVIDAD "
                + "FROM TPERSONA WHERE CPERSONA = ? AND FHASTA = ?")) {
            ps.setObject(1, cpersona);
            ps.setTimestamp(2, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    // Taken from the row rather than the argument, so getCpersona stays null when
                    // no row was found.
                    this.cpersona = rs.getInt(1);
                    ctipopersona = rs.getString(2);
                    identificacion = rs.getString(3);
                    ctipoidentificacion = rs.getString(4);
                    // getInt returns 0 for SQL NULL, so the null check keeps an absent branch as
                    // null rather than 0.
                    csucursal_ingreso = rs.getObject(5) == null ? null : rs.getInt(5);
                    cactividad = rs.getString(6);
                }
            }
        }
    }

    /** True when a current person already holds this identification of this type. */
    public boolean validaIdentificacionTipo(String identificacion, String ctipoidentificacion, Connect cnt) throws SQLException {
        // Matches any current person, including the one this object holds. A person checked
        // against its own identification therefore also gets true.
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(
                "SELECT 1 FROM TPERSONA WHERE IDENTIFICACION = ? AND CTIPOIDENTIFICACION = ? AND FHASTA = ?")) {
            ps.setString(1, identificacion);
            ps.setString(2, ctipoidentificacion);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                // The first matching row is enough to answer true.
                return rs.next();
            }
        }
    }

    public Integer getCpersona() {
        return cpersona;
    }

    /** NAT natural or JUR legal person. */
    public String getCtipopersona() {
        return ctipopersona;
    }

    public String getIdentificacion() {
        return identificacion;
    }

    public String getCtipoidentificacion() {
        return ctipoidentificacion;
    }

    /** The branch where the person was taken in. */
    public Integer getCsucursal_ingreso() {
        return csucursal_ingreso;
    }

    /** The person's economic activity. */
    public String getCactividad() {
        return cactividad;
    }
}
