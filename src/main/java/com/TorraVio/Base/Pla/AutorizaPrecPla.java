package com.TorraVio.Base.Pla;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

/** The liquidation (taxes and charges) of a term deposit's interest, for its payment and precancellation screens. */
public class AutorizaPrecPla {

    /** The account's current liquidation rows: component type, code, tariff percentage and amount (company, account, date). */
    public String sentenciaLiquidacion() {
        return "SELECT CTIPOCOMPONENTE, CCOMPONENTECODIGO, NVL(PORCENTAJETARIFARIO,0) PORCENTAJE, NVL(VALORTARIFARIO,0) VALOR "
                + "FROM TCUENTALIQUIDACION WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ? ORDER BY CTIPOCOMPONENTE, CCOMPONENTECODIGO";
    }

    /** Runs the sentence for the company of the parameters (CPERSONA_COMPANIA) and the account; its result set goes to the FitDb. */
    public void consultaDatos(FitDb fitdb, Hashtable parametros, String ccuenta, String sentencia, Connect cnt) throws Exception {
        fitdb.close();
        PreparedStatement ps = cnt.getConnection().prepareStatement(sentencia);
        fitdb.setPstm(ps);
        ps.setObject(1, Integer.valueOf(parametros.get("CPERSONA_COMPANIA").toString()));
        ps.setString(2, ccuenta);
        ps.setTimestamp(3, Servicios.getExpirationDate());
        fitdb.setRs(ps.executeQuery());
    }

    /**
     * The taxes (IMP rows: their percentage of the interest plus their amount) on the interest, and
     * the interest less them, to the cent: {taxes, net interest}.
     */
    public String[] obtenerImp(float interes, ResultSet rs) throws Exception {
        BigDecimal monto = new BigDecimal(Float.toString(interes));
        BigDecimal impuestos = BigDecimal.ZERO;
        while (rs.next()) {
            if (!"IMP".equals(rs.getString(1))) continue;
            impuestos = impuestos.add(monto.multiply(rs.getBigDecimal(3)).divide(new BigDecimal(100))).add(rs.getBigDecimal(4));
        }
        impuestos = impuestos.setScale(2, BigDecimal.ROUND_HALF_UP);
        return new String[] {impuestos.toPlainString(), monto.subtract(impuestos).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()};
    }
}
