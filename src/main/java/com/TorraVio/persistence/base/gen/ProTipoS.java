/*
 * Reads, once in the constructor, the current TPRODUCTOTIPOSALDO row for an account's company,
 * subsystem, product group and product plus one balance type. It exposes the transaction codes and
 * versions for liquidation and for provision. Nothing is written. getExiste tells a found row from
 * a miss, because the codes read null either way.
 */
package com.TorraVio.persistence.base.gen;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * TPRODUCTOTIPOSALDO: a balance type of a product and the transactions (of the product's
 * subsystem) that liquidate it and that post its provision.
 */
public class ProTipoS {

    /**
     * FHASTA is bound to the expiration date from Servicios, so only the current version of the
     * row matches.
     */
    private static final String SQL_TIPO_SALDO = "SELECT CTRANSACCION_LIQUIDACION, VERSIONTRANSACCION_LIQUIDACION, "
            + "CTRANSACCION_PROVISION, VERSIONTRANSACCION_PROVISION FROM TPRODUCTOTIPOSALDO "
            + "WHERE CPERSONA_COMPANIA = ? AND CSUBSISTEMA = ? AND CGRUPOPRODUCTO = ? AND CPRODUCTO = ? AND CTIPOSALDO = ? AND FHASTA = ?";

    private final String csubsistema;
    private boolean existe;
    private String ctransaccionLiquidacion;
    private String versiontransaccionLiquidacion;
    private String ctransaccionProvision;
    private String versiontransaccionProvision;

    /** The current row of the account's product and the balance type; without one the codes stay null. */
    public ProTipoS(Cuenta cta, String ctiposaldo, Connect cnt) throws Exception {
        // Taken from the account before the query runs, so the subsystem is set even when no row
        // exists.
        csubsistema = cta.getCsubsistema();
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(SQL_TIPO_SALDO)) {
            ps.setObject(1, cta.getCpersonaCompania());
            ps.setString(2, cta.getCsubsistema());
            ps.setString(3, cta.getCgrupoproducto());
            ps.setString(4, cta.getCproducto());
            ps.setString(5, ctiposaldo);
            ps.setTimestamp(6, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                // Only the first row is read; the key columns are expected to pick out one current
                // row.
                if (rs.next()) {
                    // Set only here; on a miss it stays false and the four codes stay null.
                    existe = true;
                    ctransaccionLiquidacion = rs.getString(1);
                    versiontransaccionLiquidacion = rs.getString(2);
                    ctransaccionProvision = rs.getString(3);
                    versiontransaccionProvision = rs.getString(4);
                }
            }
        }
    }

    /** Whether the product has the balance type. */
    public boolean getExiste() {
        return existe;
    }

    public String getCsubsistema() {
        return csubsistema;
    }

    public String getCtransaccionLiquidacion() {
        return ctransaccionLiquidacion;
    }

    public String getVersiontransaccionLiquidacion() {
        return versiontransaccionLiquidacion;
    }

    public String getCtransaccionProvision() {
        return ctransaccionProvision;
    }

    public String getVersiontransaccionProvision() {
        return versiontransaccionProvision;
    }
}
