package com.TorraVio.persistence.base.vis;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;
import com.TorraVio.persistence.base.gen.Companiaparametrossistema;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** TCUENTASVISTA: the savings data of an account, and the kind of savings account its product makes it. */
public class CtaVista {

    private String ctipocuentaclave;
    private Integer cordenutilizacionfondos;
    private String fvencimiento;

    public CtaVista() {
    }

    /** The current savings row of the account. */
    public CtaVista(Integer cpersonaCompania, String ccuenta, Connect cnt) throws SQLException {
        String sql = "SELECT CTIPOCUENTACLAVE, CORDENUTILIZACIONFONDOS, TO_CHAR(FVENCIMIENTO, 'yyyy-mm-dd') FROM TCUENTASVISTA WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    ctipocuentaclave = rs.getString(1);
                    cordenutilizacionfondos = Servicios.toInteger(rs.getString(2));
                    fvencimiento = rs.getString(3);
                }
            }
        }
    }

    /** The kind of key account (its tariffs apply to the account). */
    public String getCtipocuentaclave() {
        return ctipocuentaclave;
    }

    /** The account's own funds-usage order (TORDENUTILIZACIONFONDOS), null when it takes its product's. */
    public Integer getCordenutilizacionfondos() {
        return cordenutilizacionfondos;
    }

    /** The maturity date of a term savings account, "yyyy-mm-dd" (null when it has none). */
    public String getFvencimiento() {
        return fvencimiento;
    }

    /** Records the account's initial deposit on its current row. */
    public void actualizaDepInicial(Cuenta cta, BigDecimal deposito, Connect cnt) throws SQLException {
        String sql = "UPDATE TCUENTASVISTA SET DEPOSITOINICIAL = ? WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setBigDecimal(1, deposito);
            ps.setObject(2, cta.getCpersonaCompania());
            ps.setString(3, cta.getCcuenta());
            ps.setTimestamp(4, Servicios.getExpirationDate());
            ps.executeUpdate();
        }
    }

    /** A credit-line account: its product is a current credit-line product (TPRODUCTOLINEASCREDITO). */
    public boolean esCuentaLineaCredito(Cuenta cta, Connect cnt) throws SQLException {
        String sql = "SELECT 1 FROM TPRODUCTOLINEASCREDITO WHERE CPERSONA_COMPANIA = ? AND CSUBSISTEMA = ? AND CGRUPOPRODUCTO = ? "
                + "AND CPRODUCTO = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cta.getCpersonaCompania());
            ps.setString(2, cta.getCsubsistema());
            ps.setString(3, cta.getCgrupoproducto());
            ps.setString(4, cta.getCproducto());
            ps.setTimestamp(5, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        }
    }

    /** A shares (contributions) account: savings product group 03, product 305, as Col/LevPigAut names it. */
    public boolean esCuentaAcciones(Cuenta cta, Connect cnt) {
        return "04".equals(cta.getCsubsistema()) && "03".equals(cta.getCgrupoproducto()) && "305".equals(cta.getCproducto());
    }

    /**
     * A payables account: its "group/product" is the one in the company's GRUPOCIERRE system
     * parameter, the product that Vis/CreCtaXpag opens payables accounts in.
     */
    public boolean esCuentaPorPagar(Cuenta cta, Connect cnt) throws SQLException {
        Companiaparametrossistema par = new Companiaparametrossistema();
        par.setCpersonaCompania(cta.getCpersonaCompania());
        par.setCparametrosistema("GRUPOCIERRE");
        par.get(cnt);
        return "04".equals(cta.getCsubsistema()) && (cta.getCgrupoproducto() + "/" + cta.getCproducto()).equals(par.getValortexto());
    }

    /** A corporate account: its banking type (CTIPOBANCA) is corporate banking, COR. */
    public boolean esCuentaCorporativa(Cuenta cta, Connect cnt) {
        return "COR".equals(cta.getCtipobanca());
    }
}
