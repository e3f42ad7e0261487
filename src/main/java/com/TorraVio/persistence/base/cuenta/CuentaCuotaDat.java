package com.TorraVio.persistence.base.cuenta;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/** TCUENTACUOTAS: one current installment component of a loan account. */
public class CuentaCuotaDat implements Cloneable {

    private Integer cpersonaCompania;
    private String ccuenta;
    private Integer numerocuota;
    private String ctipocomponente;
    private Integer ccomponentecodigo;
    private Date fvencimiento;
    private Date fpago;
    private Connect cnt;
    private Timestamp fhasta;
    private Timestamp fdesde;
    private Date finicio;
    private Integer numeroDias;
    private String cmoneda;
    private Double valor;
    private Double valororiginal;
    private String numeromensaje;
    private String cusuario;

    private static final String SQL_INSERTA = "INSERT INTO TCUENTACUOTAS (CPERSONA_COMPANIA, CCUENTA, NUMEROCUOTA, "
            + "CTIPOCOMPONENTE, CCOMPONENTECODIGO, FHASTA, FDESDE, FVENCIMIENTO, CMONEDA, VALOR, VALORORIGINAL, "
            + "NUMEROMENSAJE, FINICIO, NUMERODIAS, CUSUARIO) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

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

    /** The condition of the current row of one installment component; clave binds its values. */
    private static final String CLAVE_VIGENTE = " WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND NUMEROCUOTA = ? "
            + "AND CTIPOCOMPONENTE = ? AND CCOMPONENTECODIGO = ? AND FHASTA = ?";

    private static void clave(PreparedStatement ps, int i, Integer cpersonaCompania, String ccuenta, Integer numerocuota,
            String ctipocomponente, Integer ccomponentecodigo) throws SQLException {
        ps.setObject(i, cpersonaCompania);
        ps.setString(i + 1, ccuenta);
        ps.setObject(i + 2, numerocuota);
        ps.setString(i + 3, ctipocomponente);
        ps.setObject(i + 4, ccomponentecodigo);
        ps.setTimestamp(i + 5, Servicios.getExpirationDate());
    }

    /**
     * The current row with that key; when there is none, an instance whose key getters give null.
     */
    public static CuentaCuotaDat getCuentaCuotaByPK(Integer cpersonaCompania, String ccuenta, Integer numerocuota,
            String ctipocomponente, Integer ccomponentecodigo, Connection conn) throws SQLException {
        CuentaCuotaDat cuota = new CuentaCuotaDat();
        try (PreparedStatement ps = conn.prepareStatement("SELECT FVENCIMIENTO, FPAGO, VALOR FROM TCUENTACUOTAS" + CLAVE_VIGENTE)) {
            clave(ps, 1, cpersonaCompania, ccuenta, numerocuota, ctipocomponente, ccomponentecodigo);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    cuota.cpersonaCompania = cpersonaCompania;
                    cuota.ccuenta = ccuenta;
                    cuota.numerocuota = numerocuota;
                    cuota.ctipocomponente = ctipocomponente;
                    cuota.ccomponentecodigo = ccomponentecodigo;
                    cuota.fvencimiento = rs.getDate(1);
                    cuota.fpago = rs.getDate(2);
                    cuota.valor = rs.getObject(3) == null ? null : Double.valueOf(rs.getDouble(3));
                }
            }
        }
        return cuota;
    }

    /** Inserts the row (current unless fhasta says otherwise; fdesde now when not set). */
    public void inserta(Connection conn) throws SQLException {
        insertar(conn, valor, valororiginal);
    }

    /**
     * Inserts the row as installment 0 with no value: the sub-account that marks that the
     * account's installment table has been generated.
     */
    public void insertaSubCuenta(Connection conn) throws SQLException {
        Double cero = new Double(0);
        Integer cuota = numerocuota;
        numerocuota = Integer.valueOf(0);
        try {
            insertar(conn, cero, cero);
        } finally {
            numerocuota = cuota;
        }
    }

    private void insertar(Connection conn, Double v, Double vo) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement(SQL_INSERTA)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setObject(3, numerocuota);
            ps.setString(4, ctipocomponente);
            ps.setObject(5, ccomponentecodigo);
            ps.setTimestamp(6, fhasta == null ? Servicios.getExpirationDate() : fhasta);
            ps.setTimestamp(7, fdesde == null ? Servicios.getCurrentDate(conn) : fdesde);
            ps.setDate(8, fvencimiento);
            ps.setString(9, cmoneda);
            ps.setBigDecimal(10, monto(v));
            ps.setBigDecimal(11, monto(vo));
            ps.setString(12, numeromensaje);
            ps.setDate(13, finicio);
            ps.setObject(14, numeroDias);
            ps.setString(15, cusuario);
            ps.executeUpdate();
        }
    }

    /** Deletes the current row with the key of this object (nothing when the key is not set). */
    public void eliminar(Connection conn) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement("DELETE FROM TCUENTACUOTAS" + CLAVE_VIGENTE)) {
            clave(ps, 1, cpersonaCompania, ccuenta, numerocuota, ctipocomponente, ccomponentecodigo);
            ps.executeUpdate();
        }
    }

    /** An amount as the column keeps it (2 decimals). */
    private static BigDecimal monto(Double v) {
        return v == null ? null : BigDecimal.valueOf(v.doubleValue()).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Expires (FHASTA now) the current capital and interest (COL 1 and 2) of an installment of the
     * account set on this object.
     */
    public void caducarCapitalInteres(Integer numeroCuota) throws SQLException {
        Connection conn = cnt.getConnection();
        String sql = "UPDATE TCUENTACUOTAS SET FHASTA = ? WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND NUMEROCUOTA = ? "
                + "AND CTIPOCOMPONENTE = 'COL' AND CCOMPONENTECODIGO IN (1, 2) AND FHASTA = ?";
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setTimestamp(1, Servicios.getCurrentDate(conn));
            ps.setObject(2, cpersonaCompania);
            ps.setString(3, ccuenta);
            ps.setObject(4, numeroCuota);
            ps.setTimestamp(5, Servicios.getExpirationDate());
            ps.executeUpdate();
        }
    }

    /**
     * The current rows of the account of this object with its component type and code that have
     * been paid (FPAGO set).
     */
    public java.util.Vector getRegistrosCuotasPagadas() throws SQLException {
        return leer(cnt.getConnection(), ccuenta, cpersonaCompania, ctipocomponente, ccomponentecodigo, true);
    }

    /** Expires (FHASTA now) every current installment row of the account of this object. */
    public void caducarRegistroParaReverso(Connection conn) throws SQLException {
        String sql = "UPDATE TCUENTACUOTAS SET FHASTA = ? WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ?";
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setTimestamp(1, Servicios.getCurrentDate(conn));
            ps.setObject(2, cpersonaCompania);
            ps.setString(3, ccuenta);
            ps.setTimestamp(4, Servicios.getExpirationDate());
            ps.executeUpdate();
        }
    }

    /** The current rows of the term account with that component type and code. */
    public java.util.List getCuotasPlazo(String ctipocomponente, Integer ccomponentecodigo,
            com.TorraVio.Base.Gen.Cuenta cuenta, Connect cnt) throws SQLException {
        return leer(cnt.getConnection(), cuenta.getCcuenta(), cuenta.getCpersonaCompania(), ctipocomponente,
                ccomponentecodigo, false);
    }

    private static java.util.Vector leer(Connection conn, String ccuenta, Integer cpersonaCompania, String tipo,
            Integer codigo, boolean pagadas) throws SQLException {
        String sql = "SELECT NUMEROCUOTA, FVENCIMIENTO, FPAGO FROM TCUENTACUOTAS WHERE CPERSONA_COMPANIA = ? "
                + "AND CCUENTA = ? AND CTIPOCOMPONENTE = ? AND CCOMPONENTECODIGO = ? AND FHASTA = ?"
                + (pagadas ? " AND FPAGO IS NOT NULL" : "") + " ORDER BY NUMEROCUOTA";
        java.util.Vector filas = new java.util.Vector();
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setString(3, tipo);
            ps.setObject(4, codigo);
            ps.setTimestamp(5, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    CuentaCuotaDat c = new CuentaCuotaDat();
                    c.cpersonaCompania = cpersonaCompania;
                    c.ccuenta = ccuenta;
                    c.numerocuota = Integer.valueOf(rs.getInt(1));
                    c.ctipocomponente = tipo;
                    c.ccomponentecodigo = codigo;
                    c.fvencimiento = rs.getDate(2);
                    c.fpago = rs.getDate(3);
                    filas.add(c);
                }
            }
        }
        return filas;
    }

    /** Writes FPAGO onto the current row with the key of this object. */
    public void updateCuentaCuota(Connection conn) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement("UPDATE TCUENTACUOTAS SET FPAGO = ?" + CLAVE_VIGENTE)) {
            ps.setDate(1, fpago);
            clave(ps, 2, cpersonaCompania, ccuenta, numerocuota, ctipocomponente, ccomponentecodigo);
            ps.executeUpdate();
        }
    }

    public void setFpago(Date fpago) {
        this.fpago = fpago;
    }

    /** A copy to insert another component of the same installment. */
    public CuentaCuotaDat cloneMe() throws CloneNotSupportedException {
        return (CuentaCuotaDat) clone();
    }

    public void setConnect(Connect cnt) {
        this.cnt = cnt;
    }

    public void setCpersonaCompania(Integer cpersonaCompania) {
        this.cpersonaCompania = cpersonaCompania;
    }

    public void setCcuenta(String ccuenta) {
        this.ccuenta = ccuenta;
    }

    public void setNumerocuota(Integer numerocuota) {
        this.numerocuota = numerocuota;
    }

    public void setCtipocomponente(String ctipocomponente) {
        this.ctipocomponente = ctipocomponente;
    }

    public void setCcomponentecodigo(Integer ccomponentecodigo) {
        this.ccomponentecodigo = ccomponentecodigo;
    }

    public void setFhasta(Timestamp fhasta) {
        this.fhasta = fhasta;
    }

    public void setFdesde(Timestamp fdesde) {
        this.fdesde = fdesde;
    }

    public void setFvencimiento(Date fvencimiento) {
        this.fvencimiento = fvencimiento;
    }

    public void setFinicio(Date finicio) {
        this.finicio = finicio;
    }

    public void setNumeroDias(Integer numeroDias) {
        this.numeroDias = numeroDias;
    }

    public void setCmoneda(String cmoneda) {
        this.cmoneda = cmoneda;
    }

    public void setValor(Double valor) {
        this.valor = valor;
    }

    public void setValororiginal(Double valororiginal) {
        this.valororiginal = valororiginal;
    }

    public void setNumeromensaje(String numeromensaje) {
        this.numeromensaje = numeromensaje;
    }

    public void setCusuario(String cusuario) {
        this.cusuario = cusuario;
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

    /** The first due date (yyyy-mm-dd) of an unpaid current installment of the account; null when none is left. */
    public String getProximaFechaPago(Integer cpersonaCompania, String ccuenta, Connect cnt) throws SQLException {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement("SELECT to_char(MIN(FVENCIMIENTO),'yyyy-mm-dd') "
                + "FROM TCUENTACUOTAS WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ? AND FPAGO IS NULL")) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    /**
     * The unpaid current installments of that component of the account in number order (columns
     * cpersona_compania, ccuenta, numerocuota, ctipocomponente, ccomponentecodigo); the result set
     * closes its statement and is handed to the FitDb too.
     */
    public ResultSet getCuotasActualizarPlazoActivo(FitDb fitDb, Integer cpersonaCompania, String ccuenta, String ctipocomponente,
            Integer ccomponentecodigo, Connect cnt) throws SQLException {
        PreparedStatement ps = cnt.getConnection().prepareStatement("SELECT CPERSONA_COMPANIA, CCUENTA, NUMEROCUOTA, CTIPOCOMPONENTE, "
                + "CCOMPONENTECODIGO FROM TCUENTACUOTAS WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND CTIPOCOMPONENTE = ? "
                + "AND CCOMPONENTECODIGO = ? AND FHASTA = ? AND FPAGO IS NULL ORDER BY NUMEROCUOTA");
        ps.setObject(1, cpersonaCompania);
        ps.setString(2, ccuenta);
        ps.setString(3, ctipocomponente);
        ps.setObject(4, ccomponentecodigo);
        ps.setTimestamp(5, Servicios.getExpirationDate());
        ps.closeOnCompletion();
        fitDb.setRs(ps.executeQuery());
        return fitDb.getRs();
    }

    /** Expires (FHASTA now) the current row with the key of this object. */
    public void caducarRegistro(Connection conn) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement("UPDATE TCUENTACUOTAS SET FHASTA = ?" + CLAVE_VIGENTE)) {
            ps.setTimestamp(1, Servicios.getCurrentDate(conn));
            clave(ps, 2, cpersonaCompania, ccuenta, numerocuota, ctipocomponente, ccomponentecodigo);
            ps.executeUpdate();
        }
    }

    /**
     * Inserts an installment component again as a copy of its last expired version, paid in full:
     * parameters FHASTA, FPAGO, NUMEROMENSAJE, then the company, account, installment, component
     * type and code.
     */
    public static String InsertCuotasPlazoActivoInteres() {
        return "INSERT INTO TCUENTACUOTAS (CPERSONA_COMPANIA, CCUENTA, NUMEROCUOTA, CTIPOCOMPONENTE, CCOMPONENTECODIGO, FHASTA, FDESDE, "
                + "FVENCIMIENTO, CMONEDA, VALOR, VALORORIGINAL, VALORPAGADO, FPAGO, NUMEROMENSAJE) "
                + "SELECT c.CPERSONA_COMPANIA, c.CCUENTA, c.NUMEROCUOTA, c.CTIPOCOMPONENTE, c.CCOMPONENTECODIGO, ?, c.FHASTA, "
                + "c.FVENCIMIENTO, c.CMONEDA, c.VALOR, c.VALORORIGINAL, c.VALOR, ?, ? FROM TCUENTACUOTAS c "
                + "WHERE c.CPERSONA_COMPANIA = ? AND c.CCUENTA = ? AND c.NUMEROCUOTA = ? AND c.CTIPOCOMPONENTE = ? "
                + "AND c.CCOMPONENTECODIGO = ? AND c.FHASTA = (SELECT MAX(x.FHASTA) FROM TCUENTACUOTAS x "
                + "WHERE x.CPERSONA_COMPANIA = c.CPERSONA_COMPANIA AND x.CCUENTA = c.CCUENTA AND x.NUMEROCUOTA = c.NUMEROCUOTA "
                + "AND x.CTIPOCOMPONENTE = c.CTIPOCOMPONENTE AND x.CCOMPONENTECODIGO = c.CCOMPONENTECODIGO)";
    }

    /** The highest installment number of the current rows of the account with this object's component type and code (0 none). */
    public Integer getMaxNumCuotas(Integer cpersonaCompania, String ccuenta, Connect cnt) throws SQLException {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement("SELECT NVL(MAX(NUMEROCUOTA),0) FROM TCUENTACUOTAS "
                + "WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND CTIPOCOMPONENTE = ? AND CCOMPONENTECODIGO = ? AND FHASTA = ?")) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setString(3, ctipocomponente);
            ps.setObject(4, ccomponentecodigo);
            ps.setTimestamp(5, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return Integer.valueOf(rs.getInt(1));
            }
        }
    }

    /** The last expired version of the installment component with the key of this object (empty when it has none). */
    public java.util.Vector buscarRegistrosUltimos() throws SQLException {
        java.util.Vector filas = new java.util.Vector();
        String sql = "SELECT FVENCIMIENTO, CMONEDA, VALOR, VALORORIGINAL FROM TCUENTACUOTAS c WHERE CPERSONA_COMPANIA = ? "
                + "AND CCUENTA = ? AND NUMEROCUOTA = ? AND CTIPOCOMPONENTE = ? AND CCOMPONENTECODIGO = ? AND FHASTA = (SELECT MAX(x.FHASTA) "
                + "FROM TCUENTACUOTAS x WHERE x.CPERSONA_COMPANIA = c.CPERSONA_COMPANIA AND x.CCUENTA = c.CCUENTA "
                + "AND x.NUMEROCUOTA = c.NUMEROCUOTA AND x.CTIPOCOMPONENTE = c.CTIPOCOMPONENTE AND x.CCOMPONENTECODIGO = c.CCOMPONENTECODIGO "
                + "AND x.FHASTA < ?)";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            clave(ps, 1, cpersonaCompania, ccuenta, numerocuota, ctipocomponente, ccomponentecodigo);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    CuentaCuotaDat c = new CuentaCuotaDat();
                    c.cpersonaCompania = cpersonaCompania;
                    c.ccuenta = ccuenta;
                    c.numerocuota = numerocuota;
                    c.ctipocomponente = ctipocomponente;
                    c.ccomponentecodigo = ccomponentecodigo;
                    c.fvencimiento = rs.getDate(1);
                    c.cmoneda = rs.getString(2);
                    c.valor = rs.getObject(3) == null ? null : Double.valueOf(rs.getDouble(3));
                    c.valororiginal = rs.getObject(4) == null ? null : Double.valueOf(rs.getDouble(4));
                    filas.add(c);
                }
            }
        }
        return filas;
    }

    /** Expires the current row with the key of this object. */
    public void caducarRegistroVigente() throws SQLException {
        caducarRegistro(cnt.getConnection());
    }

    /** Inserts the rows as the current ones, under that message. */
    public void insertaAnteriores(java.util.Vector registros, String numeromensaje) throws SQLException {
        for (Object o : registros) {
            CuentaCuotaDat c = (CuentaCuotaDat) o;
            c.numeromensaje = numeromensaje;
            c.inserta(cnt.getConnection());
        }
    }

    /** Writes FPAGO, NUMEROMENSAJE and FDESDE onto the current row with the key of this object. */
    public void actualizarCuentaCuota(Connection conn) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement("UPDATE TCUENTACUOTAS SET FPAGO = ?, NUMEROMENSAJE = ?, FDESDE = ?"
                + CLAVE_VIGENTE)) {
            ps.setDate(1, fpago);
            ps.setString(2, numeromensaje);
            ps.setTimestamp(3, fdesde);
            clave(ps, 4, cpersonaCompania, ccuenta, numerocuota, ctipocomponente, ccomponentecodigo);
            ps.executeUpdate();
        }
    }

    public Double getValor() {
        return valor;
    }

    /**
     * The capital installments (COL 1) of the account of this object paid on its branch's
     * accounting date, four entries each: installment, due date, capital paid, payment date.
     */
    public java.util.List getDatosCuotasCuenta() throws SQLException {
        String sql = "SELECT q.NUMEROCUOTA, q.FVENCIMIENTO, nvl(q.VALORPAGADO, 0), q.FPAGO FROM TCUENTACUOTAS q, TCUENTA c, "
                + "TSUCURSALFECHACONTABLE f WHERE q.CPERSONA_COMPANIA = ? AND q.CCUENTA = ? AND q.CTIPOCOMPONENTE = 'COL' "
                + "AND q.CCOMPONENTECODIGO = 1 AND q.FHASTA = ? AND c.CPERSONA_COMPANIA = q.CPERSONA_COMPANIA "
                + "AND c.CCUENTA = q.CCUENTA AND c.FHASTA = q.FHASTA AND f.CPERSONA_COMPANIA = c.CPERSONA_COMPANIA "
                + "AND f.CSUCURSAL = c.CSUCURSAL AND f.FHASTA = q.FHASTA AND q.FPAGO = f.FCONTABLE ORDER BY q.NUMEROCUOTA";
        java.util.List cuotas = new java.util.ArrayList();
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (java.sql.ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    for (int i = 1; i <= 4; i++) cuotas.add(rs.getObject(i));
                }
            }
        }
        return cuotas;
    }

    /** Reverses the installment payments of a reversed message (CuentaColocacionesCuota.aplicaReversoCobro). */
    public void RegenerarRegistrosColocaciones(String numeroMensaje, String numeroMensajeReverso, Connect cnt) throws SQLException {
        new CuentaColocacionesCuota().aplicaReversoCobro(null, null, numeroMensaje, numeroMensajeReverso, cnt);
    }
}
