package com.TorraVio.persistence.base.solicitud;

import com.TorraVio.Base.Gen.UtilSQL;
import com.TorraVio.Main.Connect;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * TSECUENCIASOLICITUD: the last request number given in a company, counted per user or per branch
 * and office.
 */
public class SecuenciaSolicitud {

    private static final String POR_USUARIO = " WHERE CPERSONA_COMPANIA = ? AND CUSUARIO = ?";
    private static final String POR_SUCURSAL = " WHERE CPERSONA_COMPANIA = ? AND CSUCURSAL = ? AND COFICINA = ?";

    private final Integer cpersonaCompania;
    private Integer coficina;
    private Integer csucursal;
    private String cusuario;
    private Integer csolicitud;
    private final Connect cnt;

    /** Reads the user's counter; getCsolicitud is null when the user has none. */
    public SecuenciaSolicitud(Integer cpersonaCompania, String cusuario, Integer csolicitud, Connect cnt) throws Exception {
        this.cpersonaCompania = cpersonaCompania;
        this.cusuario = cusuario;
        this.cnt = cnt;
        this.csolicitud = leer(POR_USUARIO, new Object[] {cpersonaCompania, cusuario});
    }

    /** Reads the counter of the branch and office; getCsolicitud is null when they have none. */
    public SecuenciaSolicitud(Integer cpersonaCompania, Integer coficina, Integer csucursal, Integer csolicitud, Connect cnt)
            throws Exception {
        this.cpersonaCompania = cpersonaCompania;
        this.coficina = coficina;
        this.csucursal = csucursal;
        this.cnt = cnt;
        this.csolicitud = leer(POR_SUCURSAL, new Object[] {cpersonaCompania, csucursal, coficina});
    }

    /**
     * The counter of the user (branch and office null) or of the branch and office (user null) at
     * csolicitud; a counter that does not exist yet is created with it.
     */
    public SecuenciaSolicitud(Integer cpersonaCompania, Integer coficina, Integer csucursal, String cusuario, Integer csolicitud,
            Connect cnt) throws Exception {
        this.cpersonaCompania = cpersonaCompania;
        this.coficina = coficina;
        this.csucursal = csucursal;
        this.cusuario = cusuario;
        this.csolicitud = csolicitud;
        this.cnt = cnt;
        Integer actual = cusuario != null ? leer(POR_USUARIO, new Object[] {cpersonaCompania, cusuario})
                : leer(POR_SUCURSAL, new Object[] {cpersonaCompania, csucursal, coficina});
        if (actual == null) {
            UtilSQL.ejecutaDml("INSERT INTO TSECUENCIASOLICITUD (CPERSONA_COMPANIA, CUSUARIO, CSUCURSAL, COFICINA, CSOLICITUD)"
                    + " VALUES (?, ?, ?, ?, ?)", new Object[] {cpersonaCompania, cusuario, csucursal, coficina, csolicitud},
                    cnt.getConnection());
        }
    }

    private Integer leer(String donde, Object[] valores) throws Exception {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement("SELECT CSOLICITUD FROM TSECUENCIASOLICITUD" + donde)) {
            for (int i = 0; i < valores.length; i++) ps.setObject(i + 1, valores[i]);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? Integer.valueOf(rs.getInt(1)) : null;
            }
        }
    }

    public void updateByUser() throws Exception {
        UtilSQL.ejecutaDml("UPDATE TSECUENCIASOLICITUD SET CSOLICITUD = ?" + POR_USUARIO,
                new Object[] {csolicitud, cpersonaCompania, cusuario}, cnt.getConnection());
    }

    public void updateBySucOfc() throws Exception {
        UtilSQL.ejecutaDml("UPDATE TSECUENCIASOLICITUD SET CSOLICITUD = ?" + POR_SUCURSAL,
                new Object[] {csolicitud, cpersonaCompania, csucursal, coficina}, cnt.getConnection());
    }

    public Integer getCsolicitud() {
        return csolicitud;
    }
}
