package com.TorraVio.persistence.join;

import com.TorraVio.Base.Vis.SalCtaV;
import com.TorraVio.Main.Connect;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Overdraft queries over TTRANSACCIONSALDOS (balance types SCT contracted, SOC occasional, SOI
 * indirect, GCH cheques): maturities of the overdrafts granted, overdrafts collected, and the
 * overdraft balances with their rate and accrued interest. Columns are aliased "a" + field name;
 * the caller closes the result set (the statement closes with it).
 */
public class JoinTransaccionSaldos {

    private static final String SQL_VENCIMIENTOS = "SELECT CCUENTA aCCUENTA, CTIPOSALDO aCTIPOSALDO, "
            + "to_char(FSOBREGIRO,'yyyy-mm-dd') aFSOBREGIRO, VALORSOBREGIRO aVALORSOBREGIRO, "
            + "to_char(FVENCIMIENTO,'yyyy-mm-dd') aFVENCIMIENTO, CMONEDA aCMONEDA FROM VVENCIMIENTOSSOBREGIRO "
            + "WHERE CCUENTA = ? AND FVENCIMIENTO >= to_date(?,'yyyy-mm-dd') AND FVENCIMIENTO <= to_date(?,'yyyy-mm-dd') "
            + "ORDER BY FVENCIMIENTO, CTIPOSALDO";

    private static final String SQL_COBRADOS = "SELECT CCUENTA aCCUENTA, CTIPOSALDO aCTIPOSALDO, "
            + "to_char(FCOBRO,'yyyy-mm-dd') aFCOBRO, VALORCOBRADO aVALORCOBRADO, SALDOSOBREGIRO aSALDOSOBREGIRO, "
            + "NUMEROMENSAJE aNUMEROMENSAJE, CMONEDA aCMONEDA FROM VSOBREGIROSCOBRADOS "
            + "WHERE CCUENTA = ? AND FCOBRO >= to_date(?,'yyyy-mm-dd') AND FCOBRO <= to_date(?,'yyyy-mm-dd') "
            + "ORDER BY FCOBRO, CTIPOSALDO";

    /** One row of an overdraft type, only when it is used or has accrued interest. */
    private static final String SQL_ACUMULADO = "SELECT CAST(? AS NUMBER(19,2)) aSALDOSOBREGIRO, CAST(? AS NUMBER(9,4)) aTASA, "
            + "CAST(? AS NUMBER(19,2)) aINTERESACUMULADO FROM DUAL WHERE ? <> 0 OR ? <> 0";

    /** The four types together, only when some overdraft is used or has accrued interest. */
    private static final String SQL_TOTAL = "SELECT CAST(? AS NUMBER(19,2)) aSALDOSOBREGIRO, "
            + "CAST(? AS NUMBER(19,2)) aINTERESACUMULADO FROM DUAL WHERE ? <> 0 OR ? <> 0";

    /**
     * Page pag (reg rows) of the overdrafts granted to the account that mature between fdesde and
     * fhasta (yyyy-mm-dd). Empty values match nothing.
     */
    public ResultSet getVecimientoSobregiros(int pag, int reg, String fdesde, String fhasta, String ccuenta, Connect cnt) throws SQLException {
        return paginar(SQL_VENCIMIENTOS, pag, reg, cnt, ccuenta, fdesde, fhasta);
    }

    /** Page pag (reg rows) of what was paid back on the account's overdrafts between fdesde and fhasta. */
    public ResultSet getSobregirosCobrados(int pag, int reg, String fdesde, String fhasta, String ccuenta, Connect cnt) throws SQLException {
        return paginar(SQL_COBRADOS, pag, reg, cnt, ccuenta, fdesde, fhasta);
    }

    /** The contracted overdraft used, the rate and its accrued interest. */
    public ResultSet getSobregirosAcumuladosSCT(SalCtaV sal, BigDecimal tasa, Connect cnt) throws SQLException {
        return acumulado(sal.getSobContUtilizado(), tasa, sal.getProvSctAcumulada(), cnt);
    }

    /** The occasional overdraft used, the rate and its accrued interest. */
    public ResultSet getSobregirosAcumuladosSOC(SalCtaV sal, BigDecimal tasa, Connect cnt) throws SQLException {
        return acumulado(sal.getSobOcaUtilizado(), tasa, sal.getProvSocAcumulada(), cnt);
    }

    /** The indirect occasional overdraft used, the rate and its accrued interest. */
    public ResultSet getSobregirosAcumuladosSOI(SalCtaV sal, BigDecimal tasa, Connect cnt) throws SQLException {
        return acumulado(sal.getSobOcaIndUtilizado(), tasa, sal.getProvSoiAcumulada(), cnt);
    }

    /** The cheque overdraft used, the rate and its accrued interest. */
    public ResultSet getSobregirosAcumuladosGCH(SalCtaV sal, BigDecimal tasa, Connect cnt) throws SQLException {
        return acumulado(sal.getSobChqUtilizado(), tasa, sal.getProvGchAcumulada(), cnt);
    }

    /** The four overdrafts together: used and accrued interest (no rate). */
    public ResultSet getTotalSobregirosAcumulados(SalCtaV sal, Connect cnt) throws SQLException {
        BigDecimal saldo = sal.getSobContUtilizado().add(sal.getSobOcaUtilizado()).add(sal.getSobOcaIndUtilizado()).add(sal.getSobChqUtilizado());
        BigDecimal interes = sal.getProvSctAcumulada().add(sal.getProvSocAcumulada()).add(sal.getProvSoiAcumulada()).add(sal.getProvGchAcumulada());
        return abrir(SQL_TOTAL, cnt, saldo, interes, saldo, interes);
    }

    private static ResultSet acumulado(BigDecimal saldo, BigDecimal tasa, BigDecimal interes, Connect cnt) throws SQLException {
        return abrir(SQL_ACUMULADO, cnt, saldo, tasa, interes, saldo, interes);
    }

    /** Rows pag*reg-reg+1 .. pag*reg of the query (ROWNUM), as ProcCon pages. */
    private static ResultSet paginar(String sql, int pag, int reg, Connect cnt, Object... valores) throws SQLException {
        if (reg <= 0) return abrir(sql, cnt, valores);
        int p = Math.max(pag, 1);
        Object[] todos = new Object[valores.length + 2];
        System.arraycopy(valores, 0, todos, 0, valores.length);
        todos[valores.length] = Integer.valueOf(p * reg);
        todos[valores.length + 1] = Integer.valueOf((p - 1) * reg);
        return abrir("SELECT * FROM (SELECT q.*, ROWNUM rnum FROM (" + sql + ") q WHERE ROWNUM <= ?) WHERE rnum > ?", cnt, todos);
    }

    private static ResultSet abrir(String sql, Connect cnt, Object... valores) throws SQLException {
        PreparedStatement ps = cnt.getConnection().prepareStatement(sql);
        try {
            for (int i = 0; i < valores.length; i++) ps.setObject(i + 1, valores[i]);
            ResultSet rs = ps.executeQuery();
            ps.closeOnCompletion();
            return rs;
        } catch (SQLException e) {
            ps.close();
            throw e;
        }
    }
}
