package com.TorraVio.persistence.join;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;

import java.sql.SQLException;

/**
 * A loan account (TCUENTA, TCUENTACOLOCACIONES) joined to the descriptions of its codes in the
 * language given. Each query hands its open result set to the FitDb (closing what it held);
 * columns are aliased "a" + field name, the loan amount and rate as fields 68053 and 68023.
 */
public class JoinCuentaColocaciones {

    private static final String ACTUAL = "to_timestamp('2999-12-31','yyyy-mm-dd')";

    private static final String SQL_CUENTA =
            "select c.CCUENTA aCCUENTA, c.NOMBRECUENTA aNOMBRECUENTA, c.CGRUPOPRODUCTO aCGRUPOPRODUCTO, "
            + "c.CPRODUCTO aCPRODUCTO, c.CMONEDA aCMONEDA, c.CESTATUSCUENTA aCESTATUSCUENTA, "
            + "l.MONTOPRESTAMO a68053, l.TASA a68023, l.TASAMORA aTASAMORA, l.PLAZO aPLAZO, "
            + "l.NUMEROCUOTASCAPITAL aNUMEROCUOTASCAPITAL, l.CFRECUENCIA_CAPITAL aCFRECUENCIA_CAPITAL, "
            + "to_char(l.FAPERTURA,'yyyy-mm-dd') aFAPERTURA, to_char(l.FVENCIMIENTO,'yyyy-mm-dd') aFVENCIMIENTO, "
            + "l.CFORMAPAGO aCFORMAPAGO, l.CTIPOCUOTA aCTIPOCUOTA, l.NUMERORENOVACION aNUMERORENOVACION "
            + "from TCUENTA c, TCUENTACOLOCACIONES l "
            + "where c.CPERSONA_COMPANIA = ? and c.CCUENTA = ? and c.FHASTA = " + ACTUAL + " "
            + "and l.CPERSONA_COMPANIA = c.CPERSONA_COMPANIA and l.CCUENTA = c.CCUENTA and l.FHASTA = " + ACTUAL;

    /** The loan's code column, the description table and its join condition. */
    private static final String SQL_DESCRIPCION =
            "select %s a%s, t.%s aDESCRIPCION from TCUENTACOLOCACIONES l, %s t "
            + "where l.CPERSONA_COMPANIA = ? and l.CCUENTA = ? and l.FHASTA = " + ACTUAL + " "
            + "and %s and t.CIDIOMA = ? and t.FHASTA = " + ACTUAL;

    private final String ccuenta;
    private final Integer cpersonaCompania;
    private final String cidioma;
    private final Connect cnt;

    public JoinCuentaColocaciones(String ccuenta, Integer cpersonaCompania, Connect cnt) {
        this(ccuenta, cpersonaCompania, null, cnt);
    }

    public JoinCuentaColocaciones(String ccuenta, Integer cpersonaCompania, String cidioma, Connect cnt) {
        this.ccuenta = ccuenta;
        this.cpersonaCompania = cpersonaCompania;
        this.cidioma = cidioma;
        this.cnt = cnt;
    }

    /** The loan data: account, product, amount, rates, term, installments, dates, payment form. */
    public void getCtaColocacionesCuenta(FitDb fitDb) throws SQLException {
        fitDb.close();
        fitDb.setRs(FitDb.abrirConsulta(SQL_CUENTA, cnt, String.valueOf(cpersonaCompania), ccuenta));
    }

    /** The loan's product type and its description. */
    public void getCtaColocacionesTtiposProducto(FitDb fitDb) throws SQLException {
        descripcion(fitDb, "l.CTIPOPRODUCTO", "CTIPOPRODUCTO", "DESCRIPCION", "TTIPOSPRODUCTO",
                "t.CTIPOPRODUCTO = l.CTIPOPRODUCTO");
    }

    /** The destination of the loan's funds and its description. */
    public void getCtaColocacionesDestinoFondos(FitDb fitDb) throws SQLException {
        descripcion(fitDb, "l.CDESTINOFONDOS", "CDESTINOFONDOS", "DESCRIPCION", "TDESTINOFONDOS",
                "t.CDESTINOFONDOS = l.CDESTINOFONDOS");
    }

    /** The city where the credit is invested and its name. */
    public void getCtaColocacionesCiudades(FitDb fitDb) throws SQLException {
        descripcion(fitDb, "l.CCIUDAD", "CCIUDAD", "NOMBRE", "TCIUDADES",
                "t.CPAIS = l.CPAIS and t.CPROVINCIA = l.CPROVINCIA and t.CCIUDAD = l.CCIUDAD");
    }

    /** The loan's payment form and its description. */
    public void getCtaColocacionesFormasPago(FitDb fitDb) throws SQLException {
        descripcion(fitDb, "l.CFORMAPAGO", "CFORMAPAGO", "DESCRIPCION", "TFORMASPAGO", "t.CFORMAPAGO = l.CFORMAPAGO");
    }

    /** The frequency of the loan's capital installments and its description. */
    public void getCtaColocacionesFrecuencias(FitDb fitDb) throws SQLException {
        descripcion(fitDb, "l.CFRECUENCIA_CAPITAL", "CFRECUENCIA", "DESCRIPCION", "TFRECUENCIAS",
                "t.CFRECUENCIA = l.CFRECUENCIA_CAPITAL");
    }

    private void descripcion(FitDb fitDb, String codigo, String campo, String texto, String tabla, String union)
            throws SQLException {
        String sql = String.format(SQL_DESCRIPCION, codigo, campo, texto, tabla, union);
        fitDb.close();
        fitDb.setRs(FitDb.abrirConsulta(sql, cnt, String.valueOf(cpersonaCompania), ccuenta, cidioma));
    }
}
