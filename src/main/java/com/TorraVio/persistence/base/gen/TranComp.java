/*
 * Reads the component configuration of one transaction version. Each current row of
 * TTRANSACCIONCOMPONENTES becomes a TranComp holding its debit side, its credit side and its flag
 * columns. All row queries go through consultar, which prepends SELECT to COLUMNAS, binds
 * subsystem, transaction, version and the expiration date, then binds any extra values. The
 * constructor loads a single component by sequence and copies it into itself, and the list methods
 * return every component or those that name a given base component. Two static helpers read a
 * component code's balance type and a component's processes.
 */
package com.TorraVio.persistence.base.gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * TTRANSACCIONCOMPONENTES: the configured components of a transaction (subsystem, transaction,
 * version, sequence), each a debit and a credit side with its component type, code and concept;
 * with the component-code catalogue (TCOMPONENTECODIGOS) and the processes run on each component
 * (TCOMPONENTEPROCESOS).
 */
public class TranComp {

    /**
     * This holds the select list, the table and the four fixed conditions, without the SELECT
     * keyword. The trailing space lets callers append "AND ..." or "ORDER BY ..." directly. Column
     * order here is the index order that consultar reads.
     */
    private static final String COLUMNAS = "SCOMPONENTE, SCOMPONENTE_BASE, CTIPOCOMPONENTE_DEBITO, CCOMPONENTECODIGO_DEBITO, "
            + "CCONCEPTO_DEBITO, CTIPOCOMPONENTE_CREDITO, CCOMPONENTECODIGO_CREDITO, CCONCEPTO_CREDITO, CCODIGOPLANTILLA, "
            + "VALIDASALDO, OCULTAESTADOCUENTA, COBRODIARIO, GENERAINTERSUCURSAL_DEBITO, GENERAINTERSUCURSAL_CREDITO, "
            + "GENERASOBREGIRO, GUARDAVALORCERO FROM TTRANSACCIONCOMPONENTES WHERE CSUBSISTEMA = ? AND CTRANSACCION = ? "
            + "AND VERSIONTRANSACCION = ? AND FHASTA = ? ";

    private Integer scomponente;
    /**
     * The sequence of the base component that this row names; getTransaccionComponenteBase selects
     * rows by this column.
     */
    private Integer scomponenteBase;
    private String ctipocomponenteDebito;
    private Integer ccomponentecodigoDebito;
    private String cconceptoDebito;
    private String ctipocomponenteCredito;
    private Integer ccomponentecodigoCredito;
    private String cconceptoCredito;
    private Integer ccodigoplantilla;
    /**
     * These flag columns are kept as the row's raw strings, and nothing in this class interprets
     * them.
     */
    private String validaSaldo;
    private String ocultaestadocuenta;
    private String cobrodiario;
    private String generaintersucursalDebito;
    private String generaintersucursalCredito;
    private String generaSobregiro;
    private String guardavalorcero;

    public TranComp() {
    }

    /** The component SCOMPONENTE of CSUBSISTEMA/CTRANSACCION/VERSIONTRANSACCION; 111017 when it is not configured. */
    public TranComp(Hashtable p, Connect cnt) throws Exception {
        // Adds the sequence as the fifth parameter. p must hold CSUBSISTEMA, CTRANSACCION,
        // VERSIONTRANSACCION and SCOMPONENTE.
        List<TranComp> l = consultar(COLUMNAS + "AND SCOMPONENTE = ?", p, cnt, p.get("SCOMPONENTE"));
        if (l.isEmpty()) {
            throw new FitException(111017, "TranComp: " + p.get("CSUBSISTEMA") + " " + p.get("CTRANSACCION") + " "
                    + p.get("VERSIONTRANSACCION") + " " + p.get("SCOMPONENTE"));
        }
        // Only the first row is used, and the query has no ORDER BY.
        TranComp t = l.get(0);
        // Copies every field of the loaded row, so this object becomes that component. A column
        // added to consultar must also be copied here.
        scomponente = t.scomponente;
        scomponenteBase = t.scomponenteBase;
        ctipocomponenteDebito = t.ctipocomponenteDebito;
        ccomponentecodigoDebito = t.ccomponentecodigoDebito;
        cconceptoDebito = t.cconceptoDebito;
        ctipocomponenteCredito = t.ctipocomponenteCredito;
        ccomponentecodigoCredito = t.ccomponentecodigoCredito;
        cconceptoCredito = t.cconceptoCredito;
        ccodigoplantilla = t.ccodigoplantilla;
        validaSaldo = t.validaSaldo;
        ocultaestadocuenta = t.ocultaestadocuenta;
        cobrodiario = t.cobrodiario;
        generaintersucursalDebito = t.generaintersucursalDebito;
        generaintersucursalCredito = t.generaintersucursalCredito;
        generaSobregiro = t.generaSobregiro;
        guardavalorcero = t.guardavalorcero;
    }

    /** Every component of the transaction, in sequence order. */
    public static List getComponentesTransaccion(Hashtable p, Connect cnt) throws SQLException {
        // Returns a raw List of TranComp, which is empty when the version has no current
        // components.
        return consultar(COLUMNAS + "ORDER BY SCOMPONENTE", p, cnt);
    }

    /** The components whose base is the component SCOMPONENTE, in sequence order. */
    public List getTransaccionComponenteBase(Hashtable p, Connect cnt) throws SQLException {
        // Example: with SCOMPONENTE 3 in p, this returns the current components whose
        // SCOMPONENTE_BASE is 3, ordered by their own sequence.
        return consultar(COLUMNAS + "AND SCOMPONENTE_BASE = ? ORDER BY SCOMPONENTE", p, cnt, p.get("SCOMPONENTE"));
    }

    /**
     * Parameters 1 to 4 are fixed, and each value in mas is bound from index 5 in the order of the
     * placeholders appended to sql. Returns an empty list when nothing matches.
     */
    private static List<TranComp> consultar(String sql, Hashtable p, Connect cnt, Object... mas) throws SQLException {
        List<TranComp> l = new ArrayList<TranComp>();
        try (PreparedStatement ps = cnt.getConnection().prepareStatement("SELECT " + sql)) {
            ps.setObject(1, p.get("CSUBSISTEMA"));
            ps.setObject(2, p.get("CTRANSACCION"));
            ps.setObject(3, p.get("VERSIONTRANSACCION"));
            ps.setTimestamp(4, Servicios.getExpirationDate());
            for (int i = 0; i < mas.length; i++) ps.setObject(5 + i, mas[i]);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    TranComp t = new TranComp();
                    // Numeric columns are read as text and converted to Integer through
                    // Servicios.toInteger.
                    t.scomponente = Servicios.toInteger(rs.getString(1));
                    t.scomponenteBase = Servicios.toInteger(rs.getString(2));
                    t.ctipocomponenteDebito = rs.getString(3);
                    t.ccomponentecodigoDebito = Servicios.toInteger(rs.getString(4));
                    t.cconceptoDebito = rs.getString(5);
                    t.ctipocomponenteCredito = rs.getString(6);
                    t.ccomponentecodigoCredito = Servicios.toInteger(rs.getString(7));
                    t.cconceptoCredito = rs.getString(8);
                    t.ccodigoplantilla = Servicios.toInteger(rs.getString(9));
                    t.validaSaldo = rs.getString(10);
                    t.ocultaestadocuenta = rs.getString(11);
                    t.cobrodiario = rs.getString(12);
                    t.generaintersucursalDebito = rs.getString(13);
                    t.generaintersucursalCredito = rs.getString(14);
                    t.generaSobregiro = rs.getString(15);
                    t.guardavalorcero = rs.getString(16);
                    l.add(t);
                }
            }
        }
        return l;
    }

    /**
     * The balance a component code keeps on a product account: {CTIPOSALDO, CTIPOSALDOCATEGORIA,
     * SALDODEUDOR} from TCOMPONENTECODIGOS, SALDODEUDOR "1" when debits raise the balance (assets);
     * null when the code is not catalogued.
     */
    public static String[] getTipoSaldo(String ctipocomponente, Integer ccomponentecodigo, Connect cnt) throws SQLException {
        // Because of the IS NOT NULL filter, a code that is catalogued but has no balance type
        // also returns null.
        String sql = "SELECT CTIPOSALDO, CTIPOSALDOCATEGORIA, SALDODEUDOR FROM TCOMPONENTECODIGOS WHERE CTIPOCOMPONENTE = ? "
                + "AND CCOMPONENTECODIGO = ? AND FHASTA = ? AND CTIPOSALDO IS NOT NULL";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setString(1, ctipocomponente);
            ps.setObject(2, ccomponentecodigo);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                // Only the first matching row is returned.
                return rs.next() ? new String[] {rs.getString(1), rs.getString(2), rs.getString(3)} : null;
            }
        }
    }

    /**
     * The processes run on a component, in SPROCESO order: {DEBITOCREDITO ("D", "C" or null for
     * the whole pair), CPROCESOBASE, VERSIONPROCESO}.
     */
    public static List<String[]> getProcesos(String sub, String trn, String ver, Integer scomponente, Connect cnt) throws SQLException {
        String sql = "SELECT DEBITOCREDITO, CPROCESOBASE, VERSIONPROCESO FROM TCOMPONENTEPROCESOS WHERE CSUBSISTEMA = ? "
                + "AND CTRANSACCION = ? AND VERSIONTRANSACCION = ? AND SCOMPONENTE = ? AND FHASTA = ? ORDER BY SPROCESO";
        // An empty list, not null, is returned when the component has no current processes.
        List<String[]> l = new ArrayList<String[]>();
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setString(1, sub);
            ps.setString(2, trn);
            ps.setString(3, ver);
            ps.setObject(4, scomponente);
            ps.setTimestamp(5, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) l.add(new String[] {rs.getString(1), rs.getString(2), rs.getString(3)});
            }
        }
        return l;
    }

    public Integer getScomponente() { return scomponente; }
    public Integer getScomponenteBase() { return scomponenteBase; }
    public String getCtipocomponenteDebito() { return ctipocomponenteDebito; }
    public Integer getCcomponentecodigoDebito() { return ccomponentecodigoDebito; }
    public String getCconceptoDebito() { return cconceptoDebito; }
    public String getCtipocomponenteCredito() { return ctipocomponenteCredito; }
    public Integer getCcomponentecodigoCredito() { return ccomponentecodigoCredito; }
    public String getCconceptoCredito() { return cconceptoCredito; }
    public Integer getCcodigoplantilla() { return ccodigoplantilla; }
    public String getValidaSaldo() { return validaSaldo; }
    public String getOcultaestadocuenta() { return ocultaestadocuenta; }
    public String getCobrodiario() { return cobrodiario; }
    public String getGeneraintersucursalDebito() { return generaintersucursalDebito; }
    public String getGeneraintersucursalCredito() { return generaintersucursalCredito; }
    public String getGeneraSobregiro() { return generaSobregiro; }
    public String getGuardavalorcero() { return guardavalorcero; }
}
