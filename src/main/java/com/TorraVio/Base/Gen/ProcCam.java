/*
 * Reads field metadata rows from the TCAMPOSCONSULTABLESID table, keyed either by field code or by
 * table and field name. Each method takes a Connect and uses the Connection it returns. It runs
 * one or two prepared queries and closes its statements and result sets through FitDb in finally
 * blocks. The connection itself is left open for the caller. Lookups by table and field often take
 * two steps: a direct match on the field name, then a fallback that matches stored names made of
 * the field name, an underscore and any suffix. Results come back as CamposCons objects filled by
 * setObjeto, as ':'-joined strings built by getStringCampoBase, or as flags. Depending on the
 * method, a miss is reported by an exception, "0", "" or null.
 */
package com.TorraVio.Base.Gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.persistence.base.gen.CamposCons;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Esta clase se encarga de acceder a la Tabla TCAMPOSCONSULTABLESID
 * para obtener informacion de los campos de esta tabla, como:
 * tabla, nivel de seguridad, tipo de dato, bandera historico,...
 */
public class ProcCam {

    /**
     * Loads the full metadata row for one field code into a new CamposCons. The code must be a
     * decimal integer, because it is bound through Integer.parseInt: a value such as "12a" throws
     * NumberFormatException before any query runs.
     */
    public CamposCons getCampoCons(String codigoCampo,Connect connect) throws FitException, Exception {
        ResultSet rs = null;
        PreparedStatement pstm = null;
        Connection conn = connect.getConnection();
        CamposCons oC = new CamposCons();
        try {
            String sentenciaSQL = "SELECT " + "CCAMPO," + "TABLABASE, " + "CAMPOBASE,"
                                  + "NIVELSEGURIDAD, " + "TIPODATO," + "UPPERCASE,"
                                  + "PRIMARYKEY,"
                                  + "HISTORICO,"+"TRADUCCION, "+"SECUENCIA,"+ "MANDATORIO," +
                                  "VERIFICASECUENCIA " +
                                  " FROM " +
                                  "  TCAMPOSCONSULTABLESID " + "WHERE " + " CCAMPO = ? ";
            pstm = conn.prepareStatement(sentenciaSQL);
            pstm.setInt(1,Integer.parseInt(codigoCampo));
            rs = pstm.executeQuery();
            // A missing code is an error here, not an empty result: the caller gets FitException
            // 200001 carrying the requested code, and the finally block still closes the
            // statement.
            if (!rs.next()) {
                throw new FitException(200001,"200001:ProcCam.getCamposCons: " + codigoCampo);
            }
            setObjeto(rs,oC);
            return oC;
        } finally {
            FitDb.closeRs(rs);
            FitDb.closePstm(pstm);
            
        }
    }

    /**
     * Same lookup keyed by table and field name. The field is bound to a LIKE, so any '%' or '_'
     * inside campoBase acts as a wildcard in the first query.
     */
    public CamposCons getCampoCons(String tablaBase,String campoBase,Connect connect) throws FitException, Exception {
        ResultSet rs = null;
        PreparedStatement pstm = null;
        ResultSet rset=null;
        PreparedStatement pstmt=null;
        Connection conn = connect.getConnection();
        CamposCons oC = new CamposCons();
        try {
            String sentenciaSQL = "SELECT " + "CCAMPO," + "TABLABASE, " + "CAMPOBASE,"
                                  + "NIVELSEGURIDAD, " + "TIPODATO," + "UPPERCASE,"
                                  + "PRIMARYKEY,"
                                  + "HISTORICO,"+"TRADUCCION, "+"SECUENCIA,"+ "MANDATORIO," +
                                  "VERIFICASECUENCIA " +
                                  " FROM " +
                                  "  TCAMPOSCONSULTABLESID " + "WHERE " + " TABLABASE = ? and "
                                  + " CAMPOBASE like ? ";
            pstm = conn.prepareStatement(sentenciaSQL);
            pstm.setString(1,tablaBase);
            pstm.setString(2,campoBase);
            rs = pstm.executeQuery();
            // When the direct match finds nothing, the same query is rerun with an escape clause
            // and the pattern campoBase followed by an escaped underscore and '%'. "NOMBRE" then
            // matches stored names like "NOMBRE_ES" but not "NOMBREX".
            if (!rs.next()) {
            	/*OJO:Aqui se debe considerar tambien si el campobase es tranlate(y se usa la tabla _t)*/
            	sentenciaSQL+="escape '\\'";
            	pstmt=conn.prepareStatement(sentenciaSQL);
            	pstmt.setString(1,tablaBase);
            	pstmt.setString(2,campoBase+"\\_%");
            	rset=pstmt.executeQuery();
            	// If neither query finds a row, setObjeto is never called and the returned object
            	// keeps only what its constructor set. Callers must inspect it rather than wait
            	// for an exception.
            	if(rset.next())
            		setObjeto(rset,oC);
            }
            else setObjeto(rs,oC);
            return oC;
        } finally {
            // Both statement pairs are closed whether or not the fallback ran; the second pair is
            // still null when the first query matched.
            FitDb.closeRs(rs);
            FitDb.closeRs(rset);
            FitDb.closePstm(pstm);
            FitDb.closePstm(pstmt);
        }
    }

    /**
     * Copies the twelve columns by position, so both getCampoCons queries must keep this column
     * list and order. A flag column becomes true only when its text is exactly "1"; null or any
     * other value gives false. Numeric columns read with getInt give 0 for SQL NULL, as JDBC
     * defines.
     */
    private void setObjeto(ResultSet rs,CamposCons oC) throws FitException, Exception {
        oC.setCcampo(new Integer(rs.getInt(1)));
        oC.setTablabase(rs.getString(2));
        oC.setCampobase(rs.getString(3));
        oC.setNivelseguridad(new Integer(rs.getInt(4)));
        oC.setTipodato(rs.getString(5));
        oC.setUppercase((rs.getString(6)==null?"":rs.getString(6)).equals("1"));
        oC.setPrimarykey((rs.getString(7)==null?"":rs.getString(7)).equals("1"));
        oC.setHistorico((rs.getString(8)==null?"":rs.getString(8)).equals("1"));
        oC.setTraduccion((rs.getString(9)==null?"":rs.getString(9)).equals("1"));
        oC.setSecuencia(rs.getString(10));
        oC.setMandatorio((rs.getString(11)==null?"":rs.getString(11)).equals("1"));
        oC.setVerificasecuencia((rs.getString(12)==null?"":rs.getString(12)).equals("1"));
        // Marks the object as filled from a real row, which sets it apart from the unfilled object
        // returned when no match is found.
        oC.setExiste(true);
    }
    
    /**
     * Returns "1" when the direct LIKE match finds a row. If only the prefixed fallback matches,
     * it returns the stored name of the first row read. It returns "0" when neither query finds a
     * row.
     */
    public String getExisteCampoBase(String tablaBase,String campoBase, Connect connect) throws FitException, Exception {
        ResultSet rs = null;
        PreparedStatement pstm= null;
        ResultSet rset=null;
        PreparedStatement pstmt=null;
        Connection conn = connect.getConnection();
        String existe="0"; 
        try {
            String sentenciaSQL = "SELECT " + "CAMPOBASE "+
                                  " FROM " +
                                  "  TCAMPOSCONSULTABLESID " + "WHERE " + " TABLABASE = ? and "
                                  + " CAMPOBASE like ? ";
            pstm=conn.prepareStatement(sentenciaSQL);
            pstm.setString(1,tablaBase);
            pstm.setString(2,campoBase);
            rs =pstm.executeQuery();
            if (!rs.next()) {
            	/*OJO:Aqui se debe considerar tambien si el campobase es tranlate(y se usa la tabla _t)*/
            	sentenciaSQL+="escape '\\'";
            	pstmt=conn.prepareStatement(sentenciaSQL);
            	pstmt.setString(1,tablaBase);
            	pstmt.setString(2,campoBase+"\\_%");
            	rset =pstmt.executeQuery();
            	if(rset.next())
            		existe= rset.getString(1);
            }
            else return existe="1";
            return existe;
        } finally {
            FitDb.closeRs(rs);
            FitDb.closeRs(rset);
            FitDb.closePstm(pstm);
            FitDb.closePstm(pstmt);
        }
    }
    
    /**
     * Returns the field's metadata as one ':'-separated string of the ten selected columns, in
     * select order, ending with CCAMPO. Unlike getCampoCons, the code is bound as a string, and
     * the comparison with CCAMPO is left to the database.
     */
    public static String getCampoBase(String codigoCampo, Connect connect) throws FitException, Exception {        
        String cadena=null;
        ResultSet resultSet = null;
        PreparedStatement prepared = null;
    	Connection connection=connect.getConnection();
        try {
            String sentenciaSQL = "SELECT " + "TABLABASE, " + "CAMPOBASE," + "NIVELSEGURIDAD, "
                                  + "TIPODATO," + "HISTORICO,"+ "PRIMARYKEY," + "TRADUCCION,"+ "UPPERCASE, "+ "SECUENCIA,"+"CCAMPO " +
                                  " FROM   TCAMPOSCONSULTABLESID " + "WHERE  CCAMPO=?";
            prepared = connection.prepareStatement(sentenciaSQL);
            prepared.setString(1,codigoCampo);
            resultSet = prepared.executeQuery();
            // An unknown code raises FitException 200001. SQL failures are rethrown below as
            // FitException carrying the driver's error code and message.
            if (!resultSet.next()) {
                throw new FitException(200001,"200001:ProcCam.getCampoBase.NO DEVUELVE REGISTROS: " + codigoCampo);
            }
            cadena=getStringCampoBase(resultSet, 10);
            
            return cadena;
        }catch (SQLException e) {
            throw new FitException(e.getErrorCode(),"ProcCam.getCampoBase: " + codigoCampo + " " + e.toString());
        }finally{
            FitDb.closeRs(resultSet);
            FitDb.closePstm(prepared);
        }        
    }

    /**
     * 
     * @param resultSet Resultset que contiene los datos a ser tratados.
     * @param nroElements Numero de columnas del resultset a concatenar.
     * @return Objeto tipo String que contiene los datos planos del resultset concatenados por el caracter ':'.
     * @throws Exception Excepcion que se genera en caso existan problemas en el proceso.
     */
    
    protected static String getStringCampoBase(ResultSet resultSet, int nroElements)throws Exception {
        // Reads the first nroElements columns of the current row, so next() must already have
        // moved the cursor onto a row. nroElements must not exceed the column count, or getString
        // throws. A null column becomes "" so every position keeps its slot: a row with SECUENCIA
        // null and CCAMPO 25 ends in "::25" instead of shifting CCAMPO left.
        ArrayList elements = new ArrayList();
        String campoTmp;
        for(int i = 0; i < nroElements; i++){
            campoTmp = resultSet.getString(i + 1);
            if(campoTmp == null){
                campoTmp = "";
            }
            elements.add(campoTmp);
        }
        String[] elementsString = (String[])elements.toArray(new String[elements.size()]);
        String joinCamp = Servicios.join(elementsString,":");
        
        return joinCamp;
    }

    /**
     * Returns the name of a field of the table whose name ends in "COMPANIA", or "" when there is
     * none. With several such fields, the one returned depends on row order, which the query does
     * not fix.
     */
    public static String getEsMultiCompania(String tablaBase, Connect connect) throws Exception {
    	ResultSet rs = null;
    	PreparedStatement pstm = null;
    	Connection connection=connect.getConnection();
    	try{
    		String sentenciaSQL = "SELECT " + "CAMPOBASE" + " FROM " 
    		+ "  TCAMPOSCONSULTABLESID " + "WHERE "+ " TABLABASE = ? "+" AND CAMPOBASE LIKE ? ";
			pstm=connection.prepareStatement(sentenciaSQL);
			pstm.setString(1,tablaBase);
			// The leading '%' makes this a suffix match, so both "COMPANIA" and "CCOMPANIA"
			// qualify.
			pstm.setString(2,"%COMPANIA");
    		rs = pstm.executeQuery();
    		if(rs.next())
    			return rs.getString(1);
    		return "";
    	} finally {
            FitDb.closeRs(rs);
            FitDb.closePstm(pstm);
        }      	
    }
    
    
   /**
    * True when at least one field of the table has TRADUCCION = '1'. The Oracle ROWNUM < 2
    * condition stops the scan after the first such row.
    */
   public static boolean getEsMultiIdioma(String tablaBase, Connect connect) throws Exception {
    	ResultSet rs = null;
    	PreparedStatement pstm = null;
    	Connection connection=connect.getConnection(); 
    	try{
    		String sentenciaSQL = "SELECT " + "CAMPOBASE" + " FROM" 
    		+ " TCAMPOSCONSULTABLESID " + "WHERE"+ " TABLABASE = ? "+
    		" AND TRADUCCION = '1' AND ROWNUM < 2";
			pstm=connection.prepareStatement(sentenciaSQL);
			pstm.setString(1,tablaBase);
    		rs = pstm.executeQuery();
    		if(rs.next())
    			return true;
    		return false;
    	} finally {
            FitDb.closeRs(rs);
            FitDb.closePstm(pstm);
        }      	
    }

    /**
     * Obtiene el titulo de la lista de valores de un campo en un idioma especifico.
     * 
     * @param tablaBase Tabla Base
     * @param campoBase Campo Base
     * @param idioma Codigo del Idioma.
     * @param connect Objeto Connect
     * @return Objeto String que contiene el valor resultante de la consulta.
     * @throws Exception
     */    
    public static String getNombreListaValor (String tablaBase, String campoBase, String idioma, Connect connect) throws Exception {
        // Three outcomes let callers tell the cases apart. It returns the title of the first
        // matching value list, "" when the field has no list in that language, and null when the
        // query fails with an SQLException, which is swallowed here.
        String value = null;
        ResultSet resultSet = null;
        PreparedStatement prepared = null;
    	Connection connection=connect.getConnection(); 
        try {
            // The join on CLISTAVALOR ties the field row to its value list; a field with no list
            // reference produces no row and so yields "".
            String sentenciaSQL = "SELECT TLISTASVALOR.TITULO" 
                                    + " FROM TLISTASVALOR, TCAMPOSCONSULTABLESID"
                                    + " WHERE TLISTASVALOR.CLISTAVALOR = TCAMPOSCONSULTABLESID.CLISTAVALOR"
                                    + " AND TCAMPOSCONSULTABLESID.TABLABASE = ?"
                                    + " AND TCAMPOSCONSULTABLESID.CAMPOBASE = ?"
                                    + " AND TLISTASVALOR.CIDIOMA = ?";
            
            prepared = connection.prepareStatement(sentenciaSQL);
            prepared.setString(1,tablaBase);
            prepared.setString(2,campoBase);
            prepared.setString(3,idioma);
            
            resultSet = prepared.executeQuery();
            
            if (resultSet.next()) {
                value = resultSet.getString(1);
            } else {
                value = "";
            }
        } 
        catch (SQLException exc) {
            value = null;
        } finally {
            FitDb.closeRs(resultSet);
            FitDb.closePstm(prepared);
        }
        return value;
    }
    
    /**
     * Obtiene el nombre de la primera tabla base de la lista
     * que contiene el campo base indicado.
     * 
     * @param vTabla Lista de tablas base en las que se busca el campo.
     * @param campoBase Campo Base a buscar.
     * @param connect Objeto Connect
     * @return Objeto String que contiene el valor resultante de la consulta.
     * @throws Exception
     */    
    public static String getTablaBaseid (List vTabla, String campoBase, Connect connect) throws Exception {
        // Tests each table name in list order with an exact field match and returns the first
        // table that has the field. An empty list, no match, or an SQLException all yield "". List
        // elements are cast to String, so an element of any other type throws ClassCastException.
        String tablaBase;
        String table = null;
        ResultSet rs = null;
        PreparedStatement pstm = null;
    	Connection connection=connect.getConnection();
        int nroTabla = vTabla.size();
        for (int i = 0; i < nroTabla; i++) {
            tablaBase = (String) vTabla.get(i);
            try {
                String sentenciaSQL = "SELECT TABLABASE "
                                        + " FROM TCAMPOSCONSULTABLESID"
                                        + " WHERE TABLABASE " + " = ? "
                                        + " AND CAMPOBASE = ? " ;

                // A fresh statement is prepared for each table and closed in that iteration's
                // finally block before the next one is prepared.
                pstm = connection.prepareStatement(sentenciaSQL);
                pstm.setString(1,tablaBase);
                pstm.setString(2,campoBase);
                rs = pstm.executeQuery();
                
                if (rs.next()) {
                    table = tablaBase;
                    return table;
                }                
            } 
            catch (SQLException exc) {
                table = "";
                return table;
            } finally {
                // A return inside finally replaces any pending return. A FitException while
                // closing therefore makes the method return "" even after a table was found. Other
                // exceptions from closing are dropped and the loop goes on.
                try{
                    FitDb.closeRs(rs);
                    FitDb.closePstm(pstm);
                }catch(Exception e){
                    if(e instanceof FitException){
                        return "";
                    }
                }
            } 
        }
        return "";
    }
    
    /**
     * Obtiene la verificacion de un campo base en la tabla TCAMPOSCONSULTABLESID,
     * y ademas obtiene si este tiene o no un campo traduccion en la misma tabla.
     * 
     * @param tablaBase Tabla Base
     * @param campoBase Campo Base
     * @param opcion Tipo de Opcion
     * @param connect Objeto Connect
     * @return Objeto String que contiene el valor resultante de la consulta.
     * @throws Exception
     * @throws FitException Excepcion de tipo Fit. Esta excepcion se genera cuando 
     * exite una excepcion de tipo FitException y regresa un resultado predefinido.
     */    
    public static String getExisteCampoBase(String tablaBase, String campoBase, int opcion, Connect connect) throws Exception, FitException {
        // opcion selects the result form: 0 asks only whether the field exists, and any other
        // value asks for the ':'-joined ten-column string built by getStringCampoBase. An exact
        // match on CAMPOBASE is tried first; the prefix fallback runs only when it finds nothing.
        String campo = null;
        // The FitDb instance holds the statement and result set, so the single close in the outer
        // finally releases both.
        FitDb fitdb = new FitDb();
        String stringCampoBase;
    	Connection connection=connect.getConnection(); 
        try{
            String sentenciaSQL = "SELECT " + "TABLABASE," + "CAMPOBASE," + "NIVELSEGURIDAD,"
                          + "TIPODATO," + "HISTORICO,"+ "PRIMARYKEY," + "TRADUCCION,"
                          + "UPPERCASE," + "SECUENCIA," + "CCAMPO " + 
                          " FROM " + "TCAMPOSCONSULTABLESID " + "WHERE " + "CAMPOBASE = ?"
                          + " AND TABLABASE = ?";
            fitdb.setPstm(connection.prepareStatement(sentenciaSQL));
            fitdb.getPstm().setString(1,campoBase);
            fitdb.getPstm().setString(2,tablaBase);
            fitdb.setRs(fitdb.getPstm().executeQuery());
            // With opcion 0, an exact match answers "1" at once. Otherwise the same row is
            // formatted as TABLABASE:CAMPOBASE:... with CCAMPO last.
            if (fitdb.getRs().next()) {                
                if(opcion == 0){
                    return "1";
                }
                stringCampoBase = getStringCampoBase(fitdb.getRs(), 10);
                
                return stringCampoBase;
            }
            else {
                FitDb fitdb2 = new FitDb();
                // "0" stays the answer when the fallback query returns no rows.
                campo = "0";
                
                // Busca campos con el campo base como prefijo (campoBase_...)
                if(opcion == 0){
                    sentenciaSQL = "SELECT " + "CAMPOBASE" + " FROM " + "TCAMPOSCONSULTABLESID  " + "WHERE " + "TABLABASE = ? "
                            + "AND CAMPOBASE LIKE ? " +"escape '\\' ";
                    
                    try{
                        fitdb2.setPstm(connection.prepareStatement(sentenciaSQL));
                        fitdb2.getPstm().setString(1,tablaBase);
                        fitdb2.getPstm().setString(2,campoBase+"\\_%");
                        fitdb2.setRs(fitdb2.getPstm().executeQuery());
                        
                        // Every matching row overwrites campo, so the last row read wins. With
                        // both "NOMBRE_ES" and "NOMBRE_EN" stored, the result depends on the row
                        // order the database returns.
                        while(fitdb2.getRs().next()){
                            String campoBaseObtenido = fitdb2.getRs().getString("CAMPOBASE");
                            campo = campoBaseObtenido;
                        }
                    }finally{
                        fitdb2.close();
                    }
                }
                else{
                    FitDb fitdb3 = new FitDb();
                    sentenciaSQL = "SELECT " + "TABLABASE, " + "CAMPOBASE, "+ "NIVELSEGURIDAD, " + "TIPODATO, " + "HISTORICO, "
                               + "PRIMARYKEY, " + "TRADUCCION, " + "UPPERCASE, " + "SECUENCIA,"+"CCAMPO " + 
                               " FROM " + "TCAMPOSCONSULTABLESID " + "WHERE " + "TABLABASE = ? "
                               + "AND CAMPOBASE LIKE ? " + "escape '\\' ";
                    
                    try{
                        fitdb3.setPstm(connection.prepareStatement(sentenciaSQL));
                        fitdb3.getPstm().setString(1,tablaBase);
                        fitdb3.getPstm().setString(2,campoBase+"\\_%");
                        fitdb3.setRs(fitdb3.getPstm().executeQuery());
                        // Same last-row-wins loop as the opcion 0 branch, but each row is
                        // formatted as the full ten-column string.
                        while (fitdb3.getRs().next()){
                            campo = getStringCampoBase(fitdb3.getRs(), 10);
                        }
                    } finally {
                        fitdb3.close();
                    }
                }
            }
            return campo;
        } 
        catch (SQLException exc){
            campo = "0";
            return campo;
        } 
        catch (FitException exc){
            campo = "";
            return campo;
        } finally {
            fitdb.close();
        }
    }
	/**
	 * Verifica si una tabla base tiene o no un codigo de identificacion
	 * 
	 * @param tablaBase Tabla Base
	 * @param connect Objeto Connect
	 * @return Objeto boolean que contiene el valor resultante de la consulta.
	 * @throws Exception
	 */    
	public static boolean getTieneTablaId(String tablaBase, Connect connect) throws Exception {
	    // Only existence matters here, so the Oracle ROWNUM < 2 condition caps the scan at one
	    // row.
	    ResultSet resultSet = null;
	    PreparedStatement prepared = null;
		Connection connection=connect.getConnection();
	    try {
	        String sentenciaSQL = "SELECT " + "TABLABASE" + " FROM " 
	        + "TCAMPOSCONSULTABLESID " + "WHERE" + " TABLABASE " + " = ?" + " AND ROWNUM < 2";
	        prepared = connection.prepareStatement(sentenciaSQL);
	        prepared.setString(1,tablaBase);
	        
	        resultSet = prepared.executeQuery();
	        
	        if (resultSet.next()) {
	            return true;
	        }
	        return false;
	    } 
	    finally {
	        FitDb.closeRs(resultSet);
	        FitDb.closePstm(prepared);
	    }
	}
	
	/**
	 * Obtiene la lista de campos que tiene una tabla base 
	 * 
	 * @param tablaBase Tabla Base
	 * @param connect Objeto Connect
	 * @return Objeto tipo vector con los resultados obtenidos.
	 * @throws Exception
	 */    
	public static Vector listaCampos(String tablaBase, Connect connect) throws Exception {
	    ResultSet resultSet = null;
	    PreparedStatement prepared = null;
		Connection connection=connect.getConnection();
	    try {
	        // FDESDE, FHASTA and CIDIOMA are filtered out in SQL. The vector is empty, not null,
	        // when the table has no other fields, and its order is not fixed because there is no
	        // ORDER BY.
	        String sentenciaSQL = "SELECT " + "CAMPOBASE " + " FROM " 
	        + "TCAMPOSCONSULTABLESID " + "WHERE" + " TABLABASE " + " = ?"
	        + " AND CAMPOBASE NOT IN ('FDESDE','FHASTA','CIDIOMA')";
	        prepared=connection.prepareStatement(sentenciaSQL);
	        prepared.setString(1,tablaBase);
	        resultSet = prepared.executeQuery();
	        Vector campos = new Vector();
	        while(resultSet.next()){
	            campos.addElement(resultSet.getString(1));
	        }
	        return campos;
	    }
	    finally {
	        FitDb.closeRs(resultSet);
	        FitDb.closePstm(prepared);
	    }
	}
    
    /**
     * Obtener el nombre de la tabla a la que pertenece el campo
     * @param campoBase
     * @param connect
     * @return nombreTabla
     * @throws Exception
     */
    public String getNombreTabla(String campoBase, Connect connect) throws Exception {
        // Matches the field name exactly across all tables and returns the first table found, ""
        // when there is none, or null when the query throws SQLException. A field stored under
        // several tables yields whichever row comes first, which the query does not order.
        String value = null;
        PreparedStatement prepared = null;
        ResultSet resultSet = null;
        Connection connection=connect.getConnection();
        try {
            prepared = connection.prepareStatement("SELECT TABLABASE FROM TCAMPOSCONSULTABLESID WHERE CAMPOBASE = ?");
            prepared.setString(1,campoBase);
            resultSet = prepared.executeQuery();
            if(resultSet.next()){                
                value = resultSet.getString(1);
            } else {
                value = "";
            }
        } catch (SQLException exc) {
            value = null;
        } finally {
            FitDb.closeRs(resultSet);
            FitDb.closePstm(prepared);
        }
        return value; 
    }
}
