/*
 * Loads, for one company and account, the TCUENTACOBROS rows of the latest expiry date before the
 * open-ended 2999-12-31 one, in SCUENTACOBRO order. The public constructor runs one query and
 * turns each row into a CtaCobros built by the private constructor. Each row carries the company
 * and account that were passed in. The loaded object only holds these rows through getCtaCobros,
 * and its own row fields stay null.
 */
package com.TorraVio.Base.Vis;

import com.TorraVio.Main.Connect;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * The collection rows (TCUENTACOBROS) of an account that were expired last: what an opening took
 * and its reversal restores. Each row is itself a CtaCobros.
 */
public class CtaCobros {

    /**
     * Starts empty, so a row object, or an account with no expired rows, returns an empty array
     * rather than null.
     */
    private CtaCobros[] ctaCobros = new CtaCobros[0];
    private Integer cpersona_compania;
    private String ccuenta;
    private Integer scuentacobro;
    private String ctipocomponente;
    private Integer ccomponentecodigo;
    private String cformapago;
    private String cmoneda;
    private BigDecimal monto;
    private String cconcepto;
    private String rutatransito;

    /**
     * Builds the row objects only; their own ctaCobros array stays empty.
     */
    private CtaCobros() {
    }

    public CtaCobros(Integer cpersonaCompania, String ccuenta, Connect cnt) throws Exception {
        // The subquery picks the greatest FHASTA below the open-ended date, so only the rows
        // expired last are read. With none, MAX is null, no row matches and the array stays empty.
        String sql = "SELECT SCUENTACOBRO, CTIPOCOMPONENTE, CCOMPONENTECODIGO, CFORMAPAGO, CMONEDA, MONTO, CCONCEPTO, RUTATRANSITO "
                + "FROM TCUENTACOBROS WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = (SELECT MAX(FHASTA) FROM TCUENTACOBROS "
                + "WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA < TIMESTAMP '2999-12-31 00:00:00') ORDER BY SCUENTACOBRO";
        List<CtaCobros> filas = new ArrayList<>();
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            // The subquery repeats both keys, so they are bound a second time, as parameters 3 and
            // 4.
            ps.setObject(3, cpersonaCompania);
            ps.setString(4, ccuenta);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    CtaCobros f = new CtaCobros();
                    f.cpersona_compania = cpersonaCompania;
                    f.ccuenta = ccuenta;
                    // getInt returns 0 for a SQL NULL, so a null SCUENTACOBRO here, or
                    // CCOMPONENTECODIGO below, becomes 0 rather than null.
                    f.scuentacobro = Integer.valueOf(rs.getInt(1));
                    f.ctipocomponente = rs.getString(2);
                    f.ccomponentecodigo = Integer.valueOf(rs.getInt(3));
                    f.cformapago = rs.getString(4);
                    f.cmoneda = rs.getString(5);
                    f.monto = rs.getBigDecimal(6);
                    f.cconcepto = rs.getString(7);
                    f.rutatransito = rs.getString(8);
                    filas.add(f);
                }
            }
        }
        ctaCobros = filas.toArray(new CtaCobros[0]);
    }

    public CtaCobros[] getCtaCobros() { return ctaCobros; }
    public Integer getCpersona_compania() { return cpersona_compania; }
    public String getCcuenta() { return ccuenta; }
    public Integer getScuentacobro() { return scuentacobro; }
    public String getCtipocomponente() { return ctipocomponente; }
    public Integer getCcomponentecodigo() { return ccomponentecodigo; }
    public String getCformapago() { return cformapago; }
    public String getCmoneda() { return cmoneda; }
    public BigDecimal getMonto() { return monto; }
    public String getCconcepto() { return cconcepto; }
    public String getRutatransito() { return rutatransito; }
}
