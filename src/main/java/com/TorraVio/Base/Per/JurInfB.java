/*
 * Checks that a legal-entity person has current data in four tables: products, financial
 * statements, clients and suppliers, and basic information. Each method reads CPERSONA from the
 * parameter table and queries that person's rows carrying the fixed fhasta marker. When no row
 * comes back, it throws a FitException with its own code. Only a row's existence matters: the
 * selected columns are never read and nothing is returned.
 */
package com.TorraVio.Base.Per;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

/**
 * Clase que permite realizar la consulta de datos sobre información Juridica
 *
 */
public class JurInfB {
    
    /**
     * Throws FitException 110022 when the person has no current row in tjuridicoproductos.
     */
    @SuppressWarnings("unchecked")
    public void juridicoProductos(Hashtable Parametros, Connect cnt) throws Exception {
        PreparedStatement pstm = null;
        ResultSet rs = null;
        StringBuffer sentencia = new StringBuffer();
        
        try {
        	// An absent or empty CPERSONA yields null, and unboxing it in setInt below throws
        	// NullPointerException. A non-numeric value throws NumberFormatException. Either
        	// exception propagates to the caller.
        	Integer cpersona = (Parametros.get("CPERSONA") != null && !(Parametros.get("CPERSONA").equals("") )) ? (new Integer((String)Parametros.get("CPERSONA"))) : null;
            
            Connection conn = cnt.getConnection();
            
            sentencia.append("select cpersona, sjuridicoproducto,detalle,  "); 
            sentencia.append("cventaanual from tjuridicoproductos  ");
            sentencia.append("where cpersona = ? ");
            // The marker is compared as a timestamp here, unlike the to_date form used in
            // Document.
            sentencia.append("and fhasta = to_timestamp('2999-12-31','yyyy-mm-dd hh24:mi:ss.ff') ");
            
            pstm = conn.prepareStatement(sentencia.toString());
            pstm.setInt(1, cpersona);
            rs = pstm.executeQuery();
            
            // One row is enough; any further rows are ignored.
            if(!rs.next()) {
                throw new FitException(110022, "");
            }
        } catch(Exception e) {
            throw e;
        } finally {
            // Both resources are closed through static FitDb helpers whether the query succeeded
            // or threw.
            FitDb.closeRs(rs);
            FitDb.closePstm(pstm);
        }
    }
    
    /**
     * Throws FitException 110024 when the person has no current row in
     * tjuridicoestadosfinancieros.
     */
    @SuppressWarnings("unchecked")
    public void juridicoEstadosFinancieros(Hashtable Parametros, Connect cnt) throws Exception {
        PreparedStatement pstm = null;
        ResultSet rs = null;
        StringBuffer sentencia = new StringBuffer();
        
        try {
            Integer cpersona = (Parametros.get("CPERSONA") != null && !(Parametros.get("CPERSONA").equals("") )) ? (new Integer((String)Parametros.get("CPERSONA"))) : null;
            
            Connection conn = cnt.getConnection();
            
            sentencia.append("select  ");
            sentencia.append("cpersona, sestadofinanciero," +
            		"ctipoestadofinanciero, ");
            sentencia.append("cestatusestadofinanciero, objetoexcel, cimagen,  ");
            // The expiry is formatted as yyyymmdd text in the query, but the value is never read
            // back.
            sentencia.append("to_char(fcaducidad,'yyyymmdd') fcaducidad  ");
            sentencia.append("from tjuridicoestadosfinancieros ");
            sentencia.append("where cpersona = ? ");
            sentencia.append("and fhasta = to_timestamp('2999-12-31','yyyy-mm-dd hh24:mi:ss.ff') ");
            
            pstm = conn.prepareStatement(sentencia.toString());
            pstm.setInt(1, cpersona);
            rs = pstm.executeQuery();
            
            // Only the absence of any row fails the check; the statement status or expiry of a
            // found row is not examined.
            if(!rs.next()) {
                throw new FitException(110024, "");
            }
		} catch (Exception e) {
			throw e;
		} finally {
            FitDb.closeRs(rs);
            FitDb.closePstm(pstm);
		}
    }
    
    /**
     * Throws FitException 110023 when the person has no current row in
     * tjuridicoclientesproveedores.
     */
    @SuppressWarnings("unchecked")
    public void juridicoClienteProveedor(Hashtable Parametros, Connect cnt) throws Exception {
        PreparedStatement pstm = null;
        ResultSet rs = null;
        StringBuffer sentencia = new StringBuffer();
        
        try {
            
            Integer cpersona = (Parametros.get("CPERSONA") != null && !(Parametros.get("CPERSONA").equals("") )) ? (new Integer((String)Parametros.get("CPERSONA"))) : null;
            
            Connection conn = cnt.getConnection();

            sentencia.append("select cpersona, clienteproveedor, sclienteproveedor,  ");
            sentencia.append("montoanualcompras, observaciones  ");
            sentencia.append("from tjuridicoclientesproveedores  ");
            sentencia.append("where cpersona = ? ");
            sentencia.append("and fhasta = to_timestamp('2999-12-31','yyyy-mm-dd hh24:mi:ss.ff') ");
            
            pstm = conn.prepareStatement(sentencia.toString());
            pstm.setInt(1, cpersona);
            rs = pstm.executeQuery();
            
            if(!rs.next()) {
                throw new FitException(110023, "");
            }
        } catch(Exception e) {
            throw e;
        } finally {
            FitDb.closeRs(rs);
            FitDb.closePstm(pstm);
        }
    }
    
    /**
     * Throws FitException 110021 when the person has no current row in tjuridicoinformacionbasica.
     */
    @SuppressWarnings("unchecked")
    public void juridicoInformacionBasica(Hashtable Parametros, Connect cnt) throws Exception {
        PreparedStatement pstm = null;
        ResultSet rs = null;
        StringBuffer sentencia = new StringBuffer();
        
        try {
            Integer cpersona = (Parametros.get("CPERSONA") != null && !(Parametros.get("CPERSONA").equals("") )) ? (new Integer((String)Parametros.get("CPERSONA"))) : null;
            
            Connection conn = cnt.getConnection();

            sentencia.append("select  ");
            sentencia.append("cpersona, ctipoempresa, cclaseempresa,  ");
            sentencia.append("registromercantil, numeropatronal, cantidadempleados,   ");
            // fconstitucion comes back as yyyymmdd text, but, as in the other checks, no column is
            // read.
            sentencia.append("to_char(fconstitucion,'yyyymmdd') fconstitucion, ctipoinstitucion, capitalsuscrito,   ");
            sentencia.append("objetivosocial, representacionlegal, limitacionesestatutarias,   ");
            sentencia.append("limitacioneslegales, cestatusestadofinanciero, cventaanual,  ");
            sentencia.append("capitalsocialoriginal, codigoinstitucion, codigoinstitucionach,  ");
            sentencia.append("rutatransito ");
            sentencia.append("from tjuridicoinformacionbasica  ");
            sentencia.append("where cpersona = ? ");
            sentencia.append("and fhasta = to_timestamp('2999-12-31','yyyy-mm-dd hh24:mi:ss.ff') ");
            
            pstm = conn.prepareStatement(sentencia.toString());
            pstm.setInt(1, cpersona);
            rs = pstm.executeQuery();
            
            if(!rs.next()) {
                throw new FitException(110021, "");
            }
        } catch(Exception e) {
            // The rethrow passes the original exception through unchanged, so callers see either
            // the driver error or the FitException raised above.
            throw e;
        } finally {
            FitDb.closeRs(rs);
            FitDb.closePstm(pstm);
        }
    }
}
