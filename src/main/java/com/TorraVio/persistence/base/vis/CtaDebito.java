/*
 * Reads in one query the TCUENTASDEBITO rows of a company's account with the latest FHASTA before
 * 2999-12-31 and wraps each in its own CtaDebito; the holder built by the public constructor keeps
 * only the array, and each row object keeps only its columns.
 */
package com.TorraVio.persistence.base.vis;

import com.TorraVio.Main.Connect;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * The debit-account rows (TCUENTASDEBITO) of an account that were expired last: what an opening
 * took and its reversal restores. Each row is itself a CtaDebito.
 */
public class CtaDebito {

    /**
     * Empty, never null, when no row matches; row objects keep it empty.
     */
    private CtaDebito[] ctaDebito = new CtaDebito[0];
    private Integer cpersonaCompania;
    private String ccuenta;
    private Integer scuentadebito;
    private String ctipocomponente;
    private String ccuentaDebito;
    private String cmoneda;
    private BigDecimal monto;

    /**
     * Used only for row objects, whose fields the loop fills directly.
     */
    private CtaDebito() {
    }

    public CtaDebito(Integer cpersonaCompania, String ccuenta, Connect cnt) throws Exception {
        // The subquery has its own placeholders, so company and account are bound twice; with two
        // expired versions only the later one's rows come back, and with none MAX yields null and
        // nothing matches.
        String sql = "SELECT SCUENTADEBITO, CTIPOCOMPONENTE, CCUENTA_DEBITO, CMONEDA, MONTO FROM TCUENTASDEBITO "
                + "WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = (SELECT MAX(FHASTA) FROM TCUENTASDEBITO "
                + "WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA < TIMESTAMP '2999-12-31 00:00:00') ORDER BY SCUENTADEBITO";
        List<CtaDebito> filas = new ArrayList<>();
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setObject(3, cpersonaCompania);
            ps.setString(4, ccuenta);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    CtaDebito f = new CtaDebito();
                    f.cpersonaCompania = cpersonaCompania;
                    f.ccuenta = ccuenta;
                    // getInt gives 0 for a null sequence.
                    f.scuentadebito = Integer.valueOf(rs.getInt(1));
                    f.ctipocomponente = rs.getString(2);
                    f.ccuentaDebito = rs.getString(3);
                    f.cmoneda = rs.getString(4);
                    f.monto = rs.getBigDecimal(5);
                    filas.add(f);
                }
            }
        }
        ctaDebito = filas.toArray(new CtaDebito[0]);
    }

    public CtaDebito[] getCtaDebito() { return ctaDebito; }
    public Integer getCpersonaCompania() { return cpersonaCompania; }
    public String getCcuenta() { return ccuenta; }
    public Integer getScuentadebito() { return scuentadebito; }
    public String getCtipocomponente() { return ctipocomponente; }
    public String getCcuentaDebito() { return ccuentaDebito; }
    public String getCmoneda() { return cmoneda; }
    public BigDecimal getMonto() { return monto; }
}
