package com.TorraVio.persistence.base.gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * TROLESHORARIO: the maximum amount a role may move in a transaction, for one product, banking
 * type, account status and currency. A role without its own current rows takes the transaction's
 * general hours (VTRANSACCIONESHORARIO), as Gen/ConRolHora shows them; over the schedule types and
 * weekdays of the rows, the highest MONTOMAXIMO is the role's maximum.
 */
public class RolesHor {

    private static final String CONDICIONES = " WHERE CPERSONA_COMPANIA = ? AND CSUBSISTEMA = ? AND CTRANSACCION = ? "
            + "AND VERSIONTRANSACCION = ? AND CROL = ? AND CGRUPOPRODUCTO = ? AND CPRODUCTO = ? AND CTIPOBANCA = ? "
            + "AND CESTATUSCUENTA = ? AND CMONEDA = ?";

    private BigDecimal montomaximo;

    public RolesHor() {
    }

    /** Parametros: CROL, CPERSONA_COMPANIA, CSUBSISTEMA, CTRANSACCION, VERSION, CGRUPOPRODUCTO, CPRODUCTO, CTIPOBANCA, CESTATUSCUENTA, CMONEDA. */
    public RolesHor(Hashtable Parametros, Connect cnt) throws Exception {
        montomaximo = maximo("TROLESHORARIO", true, Parametros, cnt);
        if (montomaximo == null) {
            // The view holds current rows only.
            montomaximo = maximo("VTRANSACCIONESHORARIO", false, Parametros, cnt);
        }
        if (montomaximo == null) {
            throw new FitException("ROL SIN MONTO MAXIMO PARA LA TRANSACCION: " + Parametros.get("CROL") + " "
                    + Parametros.get("CSUBSISTEMA") + "/" + Parametros.get("CTRANSACCION") + "/" + Parametros.get("VERSION"));
        }
    }

    private static BigDecimal maximo(String tabla, boolean vigente, Hashtable p, Connect cnt) throws SQLException {
        String rol = (String) p.get("CROL");
        String sql = "SELECT MAX(MONTOMAXIMO) FROM " + tabla + CONDICIONES + (vigente ? " AND FHASTA = ?" : "");
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setString(1, (String) p.get("CPERSONA_COMPANIA"));
            ps.setString(2, (String) p.get("CSUBSISTEMA"));
            ps.setString(3, (String) p.get("CTRANSACCION"));
            ps.setString(4, (String) p.get("VERSION"));
            // A missing role (no ROL in the header) matches no row.
            ps.setString(5, rol == null || rol.trim().equals("") ? null : rol.trim());
            ps.setString(6, (String) p.get("CGRUPOPRODUCTO"));
            ps.setString(7, (String) p.get("CPRODUCTO"));
            ps.setString(8, (String) p.get("CTIPOBANCA"));
            ps.setString(9, (String) p.get("CESTATUSCUENTA"));
            ps.setString(10, (String) p.get("CMONEDA"));
            if (vigente) ps.setTimestamp(11, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getBigDecimal(1) : null;
            }
        }
    }

    /**
     * The version of the transaction (CSUBSISTEMA, CTRANSACCION) that role CROL runs in company CID:
     * the highest of the role's own current hours, else of the general hours; an error when it has none.
     */
    public String getVersionTransaccion(Hashtable Parametros, Connect cnt) throws Exception {
        String rol = (String) Parametros.get("CROL");
        for (String tabla : new String[] {"TROLESHORARIO", "VTRANSACCIONESHORARIO"}) {
            String sql = "SELECT MAX(VERSIONTRANSACCION) FROM " + tabla + " WHERE CPERSONA_COMPANIA = ? AND CSUBSISTEMA = ? "
                    + "AND CTRANSACCION = ? AND CROL = ?" + (tabla.startsWith("T") ? " AND FHASTA = ?" : "");
            try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
                ps.setString(1, (String) Parametros.get("CID"));
                ps.setString(2, (String) Parametros.get("CSUBSISTEMA"));
                ps.setString(3, (String) Parametros.get("CTRANSACCION"));
                ps.setString(4, rol == null || rol.trim().equals("") ? null : rol.trim());
                if (tabla.startsWith("T")) ps.setTimestamp(5, Servicios.getExpirationDate());
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next() && rs.getString(1) != null) return rs.getString(1);
                }
            }
        }
        throw new FitException("ROL SIN HORARIO PARA LA TRANSACCION: " + rol + " " + Parametros.get("CSUBSISTEMA") + "/"
                + Parametros.get("CTRANSACCION"));
    }

    public BigDecimal getMontomaximo() {
        return montomaximo;
    }
}
