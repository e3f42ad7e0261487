/*
 * Loads one credit-line product definition from tproductolineascredito into this object's sixteen
 * fields and exposes them through plain getters and setters. setProductoLineasCredito reads four
 * key values from a Hashtable of message parameters and binds them to a prepared query. It copies
 * the first matching row into the fields, or throws FitException 160018 when no row matches. The
 * fields hold whatever the last successful load or setter left there. The connection comes from
 * the shared Connect passed in.
 */
package com.TorraVio.Base.Linea;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

/**
 * Permite obtener la informacion de las propiedades de la Linea
 * para la creacion del Bien y / o su operacion.
 */

public class ProdLinea {

    /**
     * Null when the column is SQL NULL, because the load checks getObject before getInt; getInt
     * alone would give 0 for a NULL.
     */
    private Integer cpersona_compania;
    private String csubsistema;
    private String cgrupoproducto;
    private String cproducto;
    /**
     * fhasta and fdesde are kept as the getString text of the columns, not as dates, so their
     * format is whatever the JDBC driver produces.
     */
    private String fhasta;
    private String fdesde;
    private String permiteincrementos;
    private String permitefusion;
    private String corigenfondos;
    private String cdestinofondos;
    private String permitecambioorigen;
    private String mantienenumero;
    private String heredavencimiento;
    private String revolvente;
    /**
     * Same null handling as cpersona_compania.
     */
    private Integer cfrecuencia_revision;
    private String ctipoproducto;
    
    /**
     * A missing or empty entry in Parametros becomes null. Subsystem, product group and product
     * are upper-cased before binding, so "ab" and "AB" select the same row.
     */
    public void setProductoLineasCredito(Hashtable Parametros, Connect cnt)throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = null;
        try {
            // CID must be present and hold a decimal integer. A non-numeric string makes the
            // Integer constructor throw NumberFormatException, and a null cannot be unboxed by the
            // setInt call below.
            Integer cpercompania =Parametros.get("CID")!=null && !Parametros.get("CID").equals("")? new Integer((String)Parametros.get("CID")):null;
            String csub = Parametros.get("CSUBSISTEMA")!=null && !Parametros.get("CSUBSISTEMA").equals("")?new String(((String)Parametros.get("CSUBSISTEMA")).toUpperCase()):null;
            String cgrupopro = Parametros.get("CGRUPOPRODUCTO")!=null && !Parametros.get("CGRUPOPRODUCTO").equals("")?new String(((String) Parametros.get("CGRUPOPRODUCTO")).toUpperCase()):null;
            String cpro = Parametros.get("CPRODUCTO")!=null && !Parametros.get("CPRODUCTO").equals("")?new String(((String) Parametros.get("CPRODUCTO")).toUpperCase()):null;
            // Only rows whose fhasta equals the fixed timestamp in the where clause qualify. Rows
            // with any other fhasta are never returned.
            String sentencia= " select  cpersona_compania," +
                    "csubsistema," +
                    "cgrupoproducto," +
                    "  cproducto," +
                    "fhasta," +
                    "fdesde, " +
                    "permiteincrementos," +
                    "permitefusion," +
                    "corigenfondos," +
                    "  cdestinofondos," +
                    "permitecambioorigen," +
                    "mantienenumero," +
                    "  heredavencimiento," +
                    "revolvente," +
                    "cfrecuencia_revision," +
                    "ctipoproducto " +
                    " from tproductolineascredito " +
                    " where cpersona_compania = ? " +
                    " and csubsistema= ? " +
                    " and cgrupoproducto= ? " +
                    " and cproducto =? " +
                    " and fhasta = to_timestamp('2999-12-31','yyyy-mm-dd')";
            
            
            conn = cnt.getConnection();
            pstmt = conn.prepareStatement(sentencia);
            pstmt.setInt(1,cpercompania);
            // A null csub, cgrupopro or cpro is bound as SQL NULL. The = comparison never matches
            // NULL, so the lookup ends in FitException 160018.
            pstmt.setString(2,csub);
            pstmt.setString(3,cgrupopro);
            pstmt.setString(4,cpro);
            rs = pstmt.executeQuery();
            
            // Only the first row is read; any further matching rows are ignored. The exception is
            // thrown before any field is assigned, so the object keeps its earlier values.
            if (!rs.next())
                throw new FitException(160018,"");
            this.cpersona_compania = rs.getObject("cpersona_compania")==null?null:new Integer(rs.getInt("cpersona_compania"));
            this.csubsistema = rs.getString("csubsistema");
            this.cgrupoproducto = rs.getString("cgrupoproducto");
            this.cproducto = rs.getString("cproducto");
            this.fhasta = rs.getString("fhasta");
            this.fdesde = rs.getString("fdesde");
            this.permiteincrementos = rs.getString("permiteincrementos");
            this.permitefusion = rs.getString("permitefusion");
            this.corigenfondos = rs.getString("corigenfondos");
            this.cdestinofondos = rs.getString("cdestinofondos");
            this.permitecambioorigen = rs.getString("permitecambioorigen");
            this.mantienenumero = rs.getString("mantienenumero");
            this.heredavencimiento = rs.getString("heredavencimiento");
            this.revolvente = rs.getString("revolvente");
            this.cfrecuencia_revision = rs.getObject("cfrecuencia_revision")==null?null:new Integer(rs.getInt("cfrecuencia_revision"));
            this.ctipoproducto =  rs.getString("ctipoproducto");
            
        }catch (Exception e){
            throw e;
         }finally {
            FitDb db=new FitDb();
            db.closeRs(rs);
            db.closePstm(pstmt);
        }
    }
    
    /**
     * Setters only change the in-memory value and write nothing to the table. The next
     * setProductoLineasCredito overwrites every field.
     */
    public void setCpersona_compania(Integer cpersona_compania) {
        this.cpersona_compania = cpersona_compania;
    }

    public Integer getCpersona_compania() {
        return cpersona_compania;
    }
    public void setCsubsistema(String csubsistema) {
        this.csubsistema = csubsistema;
    }

    public String getCsubsistema() {
        return csubsistema;
    }
    public void setCgrupoproducto(String cgrupoproducto) {
        this.cgrupoproducto = cgrupoproducto;
    }

    public String getCgrupoproducto() {
        return cgrupoproducto;
    }
    public void setCproducto(String cproducto) {
        this.cproducto = cproducto;
    }

    public String getCproducto() {
        return cproducto;
    }
 
    public void setPermitefusion(String permitefusion) {
        this.permitefusion = permitefusion;
    }

    public String getPermitefusion() {
        return permitefusion;
    }

    public void setCorigenfondos(String corigenfondos) {
        this.corigenfondos = corigenfondos;
    }

    public String getCorigenfondos() {
        return corigenfondos;
    }

    public void setCdestinofondos(String cdestinofondos) {
        this.cdestinofondos = cdestinofondos;
    }

    public String getCdestinofondos() {
        return cdestinofondos;
    }

    public void setPermitecambioorigen(String permitecambioorigen) {
        this.permitecambioorigen = permitecambioorigen;
    }

    public String getPermitecambioorigen() {
        return permitecambioorigen;
    }

    public void setMantienenumero(String mantienenumero) {
        this.mantienenumero = mantienenumero;
    }

    public String getMantienenumero() {
        return mantienenumero;
    }

    public void setHeredavencimiento(String heredavencimiento) {
        this.heredavencimiento = heredavencimiento;
    }

    public String getHeredavencimiento() {
        return heredavencimiento;
    }

    public void setRevolvente(String revolvente) {
        this.revolvente = revolvente;
    }

    public String getRevolvente() {
        return revolvente;
    }

    public void setCfrecuencia_revision(Integer cfrecuencia_revision) {
        this.cfrecuencia_revision = cfrecuencia_revision;
    }

    public Integer getCfrecuencia_revision() {
        return cfrecuencia_revision;
    }

    public void setPermiteincrementos(String permiteincrementos) {
        this.permiteincrementos = permiteincrementos;
    }

    public String getPermiteincrementos() {
        return permiteincrementos;
    }

    public void setCtipoproducto(String ctipoproducto) {
        this.ctipoproducto = ctipoproducto;
    }

    public String getCtipoproducto() {
        return ctipoproducto;
    }
}
