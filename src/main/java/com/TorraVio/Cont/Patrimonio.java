package com.TorraVio.Cont;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

/**
 * A natural person's patrimony from the current rows of their file: monthly income and expenses
 * (TNATURALINGRESOSEGRESOS, I/E), assets at their appraisal (real estate, vehicles, other assets)
 * and liabilities at what is still owed on them (mortgage and pledge balances).
 */
public class Patrimonio {

    private static final String[] ACTIVOS = {
            "SELECT NVL(SUM(AVALUO),0), NVL(SUM(SALDOHIPOTECA),0) FROM TNATURALINMUEBLES WHERE CPERSONA = ? AND FHASTA = ?",
            "SELECT NVL(SUM(AVALUO),0), NVL(SUM(SALDOPRENDA),0) FROM TNATURALVEHICULOS WHERE CPERSONA = ? AND FHASTA = ?",
            "SELECT NVL(SUM(AVALUO),0), NVL(SUM(SALDOPRENDA),0) FROM TNATURALOTROSACTIVOS WHERE CPERSONA = ? AND FHASTA = ?"};

    /** ingresototal and egresototal: the person's monthly income and expenses (0 when none). */
    public Hashtable getIngresosEgresosTotal(Integer cpersona, Connect cnt) throws Exception {
        Hashtable valores = new Hashtable();
        BigDecimal[] totales = sumas("SELECT NVL(SUM(CASE WHEN INGRESOEGRESO = 'I' THEN MONTOMENSUAL ELSE 0 END),0),"
                + " NVL(SUM(CASE WHEN INGRESOEGRESO = 'E' THEN MONTOMENSUAL ELSE 0 END),0) FROM TNATURALINGRESOSEGRESOS"
                + " WHERE CPERSONA = ? AND FHASTA = ?", cpersona, cnt);
        valores.put("ingresototal", totales[0]);
        valores.put("egresototal", totales[1]);
        return valores;
    }

    /** TOTALACTIVOS, TOTALPASIVOS and TOTALPATRIMONIO (assets less liabilities) of the person. */
    public Hashtable getTotalActivosPasivosDetalle(Integer cpersona, Connect cnt) throws Exception {
        return calcularPatrimonioNatural(cpersona, cnt);
    }

    /** The person's assets, liabilities and patrimony as getTotalActivosPasivosDetalle gives them. */
    public Hashtable calcularPatrimonioNatural(Integer cpersona, Connect cnt) throws Exception {
        BigDecimal activos = Servicios.CERO_BIG;
        BigDecimal pasivos = Servicios.CERO_BIG;
        for (String sql : ACTIVOS) {
            BigDecimal[] s = sumas(sql, cpersona, cnt);
            activos = activos.add(s[0]);
            pasivos = pasivos.add(s[1]);
        }
        Hashtable valores = new Hashtable();
        valores.put("TOTALACTIVOS", activos);
        valores.put("TOTALPASIVOS", pasivos);
        valores.put("TOTALPATRIMONIO", activos.subtract(pasivos));
        return valores;
    }

    private static BigDecimal[] sumas(String sql, Integer cpersona, Connect cnt) throws Exception {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cpersona);
            ps.setTimestamp(2, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return new BigDecimal[] {rs.getBigDecimal(1), rs.getBigDecimal(2)};
            }
        }
    }
}
