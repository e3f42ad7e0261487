package com.TorraVio.Base.Pla;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.cuenta.CuentaAAcreditar;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** Destination of term-deposit funds: reads the account a maintenance record is about. */
public class DestFond {

    /** The CCUENTA of the record (its new value, else the old one), or null when it has none. */
    public String obtenerCta(Vector registro, Connect cnt) {
        for (Object o : registro) {
            String[] p = Servicios.split((String) o, ":");
            if (p.length > 3 && p[1].equalsIgnoreCase("CCUENTA"))
                return p[3].length() > 0 ? p[3] : p[2];
        }
        return null;
    }

    /**
     * Where the interest of a deposit paid in advance goes: its current accounts to credit
     * (TCUENTASAACREDITAR) for the interest component, or null when it has none.
     */
    public Object getDestinoFondosDPFA(CuentaPl cuentaPl, Connect cnt) throws Exception {
        String sql = "SELECT CCUENTA_CREDITO, MONTO FROM TCUENTASAACREDITAR WHERE CCUENTA = ? AND FHASTA = ? "
                + "AND CTIPOCOMPONENTE = ? AND CCOMPONENTECODIGO = ? ORDER BY SCUENTACREDITO";
        List<CuentaAAcreditar> filas = new ArrayList<>();
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setString(1, cuentaPl.getCuentaPlazo().getCcuenta());
            ps.setTimestamp(2, Servicios.getExpirationDate());
            ps.setString(3, ParametersBusiness.getInstance().getComponentePlazo());
            ps.setInt(4, Integer.parseInt(ParametersBusiness.getInstance().getCodCompIntPlazo()));
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) filas.add(new CuentaAAcreditar(rs.getString(1), rs.getBigDecimal(2)));
            }
        }
        return filas.isEmpty() ? null : filas.toArray(new CuentaAAcreditar[0]);
    }

    /**
     * Expires the current rows of the deposit in tabla (TCUENTASAACREDITAR or TCUENTAPAGOS) for the
     * component {type, code} given.
     */
    public void conTctaPag(String ccuenta, String tabla, String[] datacomp, Connect cnt) throws Exception {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement("UPDATE " + tabla + " SET FHASTA = ? WHERE CCUENTA = ? "
                + "AND CTIPOCOMPONENTE = ? AND CCOMPONENTECODIGO = ? AND FHASTA = ?")) {
            ps.setTimestamp(1, new java.sql.Timestamp(System.currentTimeMillis()));
            ps.setString(2, ccuenta);
            ps.setString(3, datacomp[0]);
            ps.setInt(4, Integer.parseInt(datacomp[1]));
            ps.setTimestamp(5, Servicios.getExpirationDate());
            ps.executeUpdate();
        }
    }
}
