package com.TorraVio.persistence.base.cuenta;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;

import java.sql.SQLException;

/**
 * VCUENTASCOLOCACIONES: a current loan account with its loan data. The query hands its open
 * result set to the FitDb (closing what it held); columns are aliased "a" + field name.
 */
public class VCuentasColocaciones {

    private static final String SQL_GRUPO =
            "select v.CGRUPOPRODUCTO aCGRUPOPRODUCTO, g.DESCRIPCION aDESCRIPCION "
            + "from VCUENTASCOLOCACIONES v, TGRUPOSPRODUCTO g "
            + "where v.CPERSONA_COMPANIA = ? and v.CCUENTA = ? "
            + "and g.CPERSONA_COMPANIA = v.CPERSONA_COMPANIA and g.CSUBSISTEMA = v.CSUBSISTEMA "
            + "and g.CGRUPOPRODUCTO = v.CGRUPOPRODUCTO and g.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')";

    private final String ccuenta;
    private final Integer cpersonaCompania;
    private final Connect cnt;

    public VCuentasColocaciones(String ccuenta, Integer cpersonaCompania, String cidioma, Connect cnt) {
        this.ccuenta = ccuenta;
        this.cpersonaCompania = cpersonaCompania;
        this.cnt = cnt;
    }

    /** The loan's product group and its description. */
    public void getDescGrpProducto(FitDb fitDb) throws SQLException {
        fitDb.close();
        fitDb.setRs(FitDb.abrirConsulta(SQL_GRUPO, cnt, String.valueOf(cpersonaCompania), ccuenta));
    }

    /** The share of the capital paid that releases the loan's variable pledges (0.50: half); 0 when not set. */
    public java.math.BigDecimal getPorcentajepignoracion() throws SQLException {
        String sql = "SELECT PORCENTAJEPIGNORACION FROM TCUENTACOLOCACIONES WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? "
                + "AND FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')";
        try (java.sql.PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            try (java.sql.ResultSet rs = ps.executeQuery()) {
                return rs.next() && rs.getBigDecimal(1) != null ? rs.getBigDecimal(1) : java.math.BigDecimal.ZERO;
            }
        }
    }
}
