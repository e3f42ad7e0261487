package com.TorraVio.persistence.base.cuenta;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.Servicios;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** TCUENTACUOTAS: one current installment component of a loan account. */
public class CuentaCuotaDat {

    private Integer cpersonaCompania;
    private String ccuenta;
    private Integer numerocuota;
    private String ctipocomponente;
    private Integer ccomponentecodigo;
    private Date fvencimiento;
    private Date fpago;
    private Connect cnt;

    /**
     * Per installment of the account's current schedule: capital plus interest (COL 1 and 2) as
     * Cuota, and its other charges as IMPUESTOS (IMP), COMISIONES (COM), CARGOS (CAR) and OTROS.
     */
    private static final String SQL_APR_COSTOS =
            "select NUMEROCUOTA, "
            + "sum(case when CTIPOCOMPONENTE = 'COL' and CCOMPONENTECODIGO in (1, 2) then VALOR end) Cuota, "
            + "sum(case when CTIPOCOMPONENTE = 'IMP' then VALOR end) IMPUESTOS, "
            + "sum(case when CTIPOCOMPONENTE = 'COM' then VALOR end) COMISIONES, "
            + "sum(case when CTIPOCOMPONENTE = 'CAR' then VALOR end) CARGOS, "
            + "sum(case when CTIPOCOMPONENTE not in ('COL', 'IMP', 'COM', 'CAR') "
            + "or (CTIPOCOMPONENTE = 'COL' and CCOMPONENTECODIGO not in (1, 2)) then VALOR end) OTROS "
            + "from TCUENTACUOTAS where CPERSONA_COMPANIA = ? and CCUENTA = ? "
            + "and FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd') "
            + "group by NUMEROCUOTA order by NUMEROCUOTA";

    public CuentaCuotaDat() {
    }

    /** The schedule of the account, for the queries below. */
    public CuentaCuotaDat(String ccuenta, Integer cpersonaCompania, Connect cnt) {
        this.ccuenta = ccuenta;
        this.cpersonaCompania = cpersonaCompania;
        this.cnt = cnt;
    }

    /** The installments' amounts and costs for the APR; hands the open result set to the FitDb. */
    public void getCalculoAprCostos(FitDb fitDb) throws SQLException {
        fitDb.close();
        fitDb.setRs(FitDb.abrirConsulta(SQL_APR_COSTOS, cnt, String.valueOf(cpersonaCompania), ccuenta));
    }

    /**
     * The current row with that key; when there is none, an instance whose key getters give null.
     */
    public static CuentaCuotaDat getCuentaCuotaByPK(Integer cpersonaCompania, String ccuenta, Integer numerocuota,
            String ctipocomponente, Integer ccomponentecodigo, Connection conn) throws SQLException {
        String sql = "SELECT FVENCIMIENTO, FPAGO FROM TCUENTACUOTAS WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? "
                + "AND NUMEROCUOTA = ? AND CTIPOCOMPONENTE = ? AND CCOMPONENTECODIGO = ? AND FHASTA = ?";
        CuentaCuotaDat cuota = new CuentaCuotaDat();
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setObject(3, numerocuota);
            ps.setString(4, ctipocomponente);
            ps.setObject(5, ccomponentecodigo);
            ps.setTimestamp(6, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    cuota.cpersonaCompania = cpersonaCompania;
                    cuota.ccuenta = ccuenta;
                    cuota.numerocuota = numerocuota;
                    cuota.ctipocomponente = ctipocomponente;
                    cuota.ccomponentecodigo = ccomponentecodigo;
                    cuota.fvencimiento = rs.getDate(1);
                    cuota.fpago = rs.getDate(2);
                }
            }
        }
        return cuota;
    }

    public Integer getCpersonaCompania() {
        return cpersonaCompania;
    }

    public String getCcuenta() {
        return ccuenta;
    }

    public Integer getNumerocuota() {
        return numerocuota;
    }

    public String getCtipocomponente() {
        return ctipocomponente;
    }

    public Integer getCcomponentecodigo() {
        return ccomponentecodigo;
    }

    public Date getFvencimiento() {
        return fvencimiento;
    }

    public Date getFpago() {
        return fpago;
    }
}
