package com.TorraVio.persistence.base.cuenta;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * TCUENTACOLOCACIONES: the current loan data of a loan account (term in days, amount lent,
 * installments and their kind, rates, destination of funds, renewals), and the loan inquiry's
 * queries on it, which hand their open result set to the FitDb (closing what it held).
 */
public class CuentaColocaciones {

    private static final String ACTUAL = "to_timestamp('2999-12-31','yyyy-mm-dd')";

    /** Frequency code and number of capital installments, as the APR reads them. */
    private static final String SQL_FRECUENCIA =
            "select CFRECUENCIA_CAPITAL fre, NUMEROCUOTASCAPITAL numcuo from TCUENTACOLOCACIONES "
            + "where CPERSONA_COMPANIA = ? and CCUENTA = ? and FHASTA = " + ACTUAL;

    /** The loan's renewal count with the accounts it renews and their product and status codes. */
    private static final String SQL_RENOVACION =
            "select l.NUMERORENOVACION aNUMERORENOVACION, r.CCUENTA_RENOVAR aCCUENTA_RENOVAR, "
            + "r.MONTOARENOVAR aMONTOARENOVAR, t.CSUBSISTEMA aCSUBSISTEMA, t.CGRUPOPRODUCTO aCGRUPOPRODUCTO, "
            + "t.CPRODUCTO aCPRODUCTO, t.CESTATUSCUENTA aCESTATUSCUENTA "
            + "from TCUENTACOLOCACIONES l "
            + "join TCUENTASARENOVAR r on (r.CPERSONA_COMPANIA = l.CPERSONA_COMPANIA and r.CCUENTA = l.CCUENTA "
            + "and r.FHASTA = " + ACTUAL + ") "
            + "left join TCUENTA t on (t.CPERSONA_COMPANIA = r.CPERSONA_COMPANIA and t.CCUENTA = r.CCUENTA_RENOVAR "
            + "and t.FHASTA = " + ACTUAL + ") "
            + "where l.CPERSONA_COMPANIA = ? and l.CCUENTA = ? and l.FHASTA = " + ACTUAL + " "
            + "order by r.CCUENTA_RENOVAR";

    /**
     * The loan's policies (TCUENTASEGUROS) with their insurer and what the installments still owe
     * of the component that charges each insurance type (TTIPOSSEGUROID).
     */
    private static final String SQL_SEGUROS =
            "select s.CTIPOSEGURO aCTIPOSEGURO, s.NUMEROPOLIZA aNUMEROPOLIZA, s.CPERSONA_ASEGURADORA aCPERSONA_ASEGURADORA, "
            + "p.NOMBRELEGAL aNOMBREASEGURADORA, s.MONTOASEGURADO aMONTOASEGURADO, s.PRIMA aPRIMA, "
            + "to_char(s.FEFECTIVA,'yyyy-mm-dd') aFEFECTIVA, to_char(s.FVENCIMIENTO,'yyyy-mm-dd') aFVENCIMIENTO, "
            + "(select nvl(sum(q.VALOR - nvl(q.VALORPAGADO, 0)), 0) from TCUENTACUOTAS q, TTIPOSSEGUROID i "
            + "where i.CTIPOSEGURO = s.CTIPOSEGURO and i.FHASTA = " + ACTUAL + " "
            + "and q.CPERSONA_COMPANIA = s.CPERSONA_COMPANIA and q.CCUENTA = s.CCUENTA "
            + "and q.CTIPOCOMPONENTE = i.CTIPOCOMPONENTE and q.CCOMPONENTECODIGO = i.CCOMPONENTECODIGO "
            + "and q.FPAGO is null and q.FHASTA = " + ACTUAL + ") aSEGUROPENDIENTE "
            + "from TCUENTASEGUROS s "
            + "left join TPERSONA p on (p.CPERSONA = s.CPERSONA_ASEGURADORA and p.FHASTA = " + ACTUAL + ") "
            + "where s.CPERSONA_COMPANIA = ? and s.CCUENTA = ? and s.FHASTA = " + ACTUAL + " "
            + "order by s.CTIPOSEGURO";

    private String ccuenta;
    private Integer cpersonaCompania;
    private Connect cnt;
    private Integer plazo;
    private BigDecimal montoprestamo;
    private Integer numerocuotascapital;
    private String ctipoproducto;
    private String ctipocuota;
    private String tasareajustable;
    private String tasavariable;
    private String cdestinofondos;
    private Integer numerorenovacion;
    private BigDecimal tasa;
    private String cbasecalculo;
    private Integer periodosgraciainteres;
    private Integer diadepago;
    private Integer cfrecuenciaCapital;
    private Double tasacomision;
    private java.sql.Date fapertura;
    private java.sql.Date finiciopagos;

    /** For the queries that name their account. */
    public CuentaColocaciones() {
    }

    /** Loads the current row of the account; when there is none, its data stay null. */
    public CuentaColocaciones(String ccuenta, Integer cpersonaCompania, Connect cnt) throws SQLException {
        this.ccuenta = ccuenta;
        this.cpersonaCompania = cpersonaCompania;
        this.cnt = cnt;
        String sql = "SELECT PLAZO, MONTOPRESTAMO, NUMEROCUOTASCAPITAL, CTIPOPRODUCTO, CTIPOCUOTA, TASAREAJUSTABLE, "
                + "TASAVARIABLE, CDESTINOFONDOS, NUMERORENOVACION, TASA, CBASECALCULO, PERIODOSGRACIAINTERES, DIADEPAGO, "
                + "CFRECUENCIA_CAPITAL, TASACOMISION, FAPERTURA, FINICIOPAGOS FROM TCUENTACOLOCACIONES WHERE CPERSONA_COMPANIA = ? "
                + "AND CCUENTA = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    plazo = Servicios.toInteger(rs.getString(1));
                    montoprestamo = rs.getBigDecimal(2);
                    numerocuotascapital = Servicios.toInteger(rs.getString(3));
                    ctipoproducto = rs.getString(4);
                    ctipocuota = rs.getString(5);
                    tasareajustable = rs.getString(6);
                    tasavariable = rs.getString(7);
                    cdestinofondos = rs.getString(8);
                    numerorenovacion = Servicios.toInteger(rs.getString(9));
                    tasa = rs.getBigDecimal(10);
                    cbasecalculo = rs.getString(11);
                    periodosgraciainteres = Servicios.toInteger(rs.getString(12));
                    diadepago = Servicios.toInteger(rs.getString(13));
                    cfrecuenciaCapital = Servicios.toInteger(rs.getString(14));
                    tasacomision = rs.getObject(15) == null ? null : Double.valueOf(rs.getDouble(15));
                    fapertura = rs.getDate(16);
                    finiciopagos = rs.getDate(17);
                }
            }
        }
    }

    /** As above; the language is that of the caller's message. */
    public CuentaColocaciones(String ccuenta, Integer cpersonaCompania, String cidioma, Connect cnt) throws SQLException {
        this(ccuenta, cpersonaCompania, cnt);
    }

    /** The loan's capital frequency code (column fre) and number of installments (numcuo). */
    public void getCalculoFrecuencia(FitDb fitDb) throws SQLException {
        fitDb.close();
        fitDb.setRs(FitDb.abrirConsulta(SQL_FRECUENCIA, cnt, String.valueOf(cpersonaCompania), ccuenta));
    }

    /** The renewal detail of the loan ccuenta; columns are aliased "a" + field name. */
    public void getDetalleRenovacionCodigos(FitDb fitDb, String ccuenta, Integer cpersonaCompania, Connect cnt)
            throws SQLException {
        fitDb.close();
        fitDb.setRs(FitDb.abrirConsulta(SQL_RENOVACION, cnt, String.valueOf(cpersonaCompania), ccuenta));
    }

    /** The insurance of the loan ccuenta; columns are aliased "a" + field name. */
    public void getDetalleSeguros(FitDb fitDb, String ccuenta, Integer cpersonaCompania, Connect cnt)
            throws SQLException {
        fitDb.close();
        fitDb.setRs(FitDb.abrirConsulta(SQL_SEGUROS, cnt, String.valueOf(cpersonaCompania), ccuenta));
    }

    public Integer getPlazo() {
        return plazo;
    }

    public BigDecimal getMontoprestamo() {
        return montoprestamo;
    }

    public Integer getNumerocuotascapital() {
        return numerocuotascapital;
    }

    public String getCtipoproducto() {
        return ctipoproducto;
    }

    public String getCtipocuota() {
        return ctipocuota;
    }

    public String getTasareajustable() {
        return tasareajustable;
    }

    public String getTasavariable() {
        return tasavariable;
    }

    public String getCdestinofondos() {
        return cdestinofondos;
    }

    public Integer getNumerorenovacion() {
        return numerorenovacion;
    }

    public BigDecimal getTasa() {
        return tasa;
    }

    public String getCbasecalculo() {
        return cbasecalculo;
    }

    public Integer getPeriodosgraciainteres() {
        return periodosgraciainteres;
    }

    public Integer getDiadepago() {
        return diadepago;
    }

    public Integer getCfrecuenciaCapital() {
        return cfrecuenciaCapital;
    }

    public Double getTasacomision() {
        return tasacomision;
    }

    public void setFapertura(java.sql.Date fapertura) {
        this.fapertura = fapertura;
    }

    public void setFiniciopagos(java.sql.Date finiciopagos) {
        this.finiciopagos = finiciopagos;
    }

    /** Writes the opening and first payment dates of this object on the current row. */
    public void modifyColocaciones() throws SQLException {
        String sql = "UPDATE TCUENTACOLOCACIONES SET FAPERTURA = ?, FINICIOPAGOS = ? WHERE CPERSONA_COMPANIA = ? "
                + "AND CCUENTA = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setDate(1, fapertura);
            ps.setDate(2, finiciopagos);
            ps.setObject(3, cpersonaCompania);
            ps.setString(4, ccuenta);
            ps.setTimestamp(5, Servicios.getExpirationDate());
            ps.executeUpdate();
        }
    }

    /** The disbursement date of the loan. */
    public java.sql.Date getFdesembolso() throws SQLException {
        return (java.sql.Date) columna("FDESEMBOLSO");
    }

    /** The credit condition of the loan (e.g. NO new, RE renewed); null when not set. */
    public String getCcondicioncredito() throws SQLException {
        return (String) columna("CCONDICIONCREDITO");
    }

    /** A date or text column of the loan's current row. */
    private Object columna(String nombre) throws SQLException {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement("SELECT " + nombre
                + " FROM TCUENTACOLOCACIONES WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ?")) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) return null;
                Object v = rs.getObject(1);
                return v instanceof java.sql.Timestamp ? new java.sql.Date(((java.sql.Timestamp) v).getTime())
                        : v instanceof java.time.LocalDate ? java.sql.Date.valueOf((java.time.LocalDate) v) : v;
            }
        }
    }

    private String cformaaccrual;
    private String cobrohorizontalvertical;
    private String tipoPrestamo;
    private BigDecimal tasamora;
    private boolean cobroLeido;

    public Integer getCpersonaCompania() {
        return cpersonaCompania;
    }

    public String getCcuenta() {
        return ccuenta;
    }

    /** The loan's accrual form (TIM, CUO...). */
    public String getCformaaccrual() throws SQLException {
        leerCobro();
        return cformaaccrual;
    }

    /** "H" when its installments are collected across their components first (horizontally), "V" by component. */
    public String getCobrohorizontalvertical() throws SQLException {
        leerCobro();
        return cobrohorizontalvertical;
    }

    /** The loan type its term codes (TPRODUCTOCODIGOSPLAZO) are kept for. */
    public String getTipoPrestamo() throws SQLException {
        leerCobro();
        return tipoPrestamo;
    }

    /** The arrears rate (annual %). */
    public BigDecimal getTasamora() throws SQLException {
        leerCobro();
        return tasamora;
    }

    private void leerCobro() throws SQLException {
        if (cobroLeido || cnt == null) return;
        String sql = "SELECT CFORMAACCRUAL, COBROHORIZONTALVERTICAL, CTIPOPRESTAMO, TASAMORA FROM TCUENTACOLOCACIONES "
                + "WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    cformaaccrual = rs.getString(1);
                    cobrohorizontalvertical = rs.getString(2);
                    tipoPrestamo = rs.getString(3);
                    tasamora = rs.getBigDecimal(4);
                }
            }
        }
        cobroLeido = true;
    }

    /** Undoes the rows a reversed message wrote (see CuentasPorCobrar.regenerar). */
    public void RegenerarRegistrosColocaciones(String numeroMensaje, String numeroMensajeReverso, Connect cnt) throws SQLException {
        com.TorraVio.persistence.base.gen.CuentasPorCobrar.regenerar(cnt.getConnection(), "TCUENTACOLOCACIONES", new String[] {"CPERSONA_COMPANIA", "CCUENTA"}, numeroMensaje);
    }

    /** The maturity date of the current row. */
    public java.sql.Date getFvencimiento() throws SQLException {
        return (java.sql.Date) columna("FVENCIMIENTO");
    }
}
