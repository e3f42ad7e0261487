/*
 * Builds and runs Oracle queries that list deposited cheques for one status, accounting period and
 * deposit day, each joined to its debit row in ttransaccionsaldos. The DEP and ENV variants also
 * join each cheque to its bank deposit order; PEN does not. Each method stores a prepared
 * statement and its open result set in the supplied FitDb, then moves the cursor past the rows of
 * earlier pages so the caller can read the requested page from FitDb. All three repeat the same
 * paging arithmetic and optional branch filter, and ENV differs from DEP only in lacking the
 * PAPELETA column.
 */
package com.TorraVio.Base.Vis;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;

import java.util.Hashtable;

public class TresumChequesOrdenDep {
	/**
	 * Returns true whenever it returns, because any failure is rethrown. parametros must hold PAG
	 * and REG values whose toString parses as an int, or parseInt throws before any SQL runs.
	 * sucursal must not be null.
	 */
	public boolean getChequesOrdenDepositoDEP(FitDb ofitDb,Hashtable parametros,Connect cnt,String fecha,String periodo,String estadoCheque,String sucursal) throws Exception
	{	
		StringBuffer sentencia=new StringBuffer();
		FitDb fitdb=ofitDb;		
		boolean bandera=false;		
		// PAG is the page number starting at 1, and REG is the number of rows per page.
		int pagina=Integer.parseInt(parametros.get("PAG").toString()),registros=Integer.parseInt(parametros.get("REG").toString());
		// With one row per page the page number is forced to 1, so inicio becomes 0 and no rows
		// are skipped whatever PAG says.
		if(registros==1) pagina=registros;
		// These are the rows to skip: for PAG=3 and REG=10, inicio=30-10=20 and fin=30, so the
		// page starts at row 21.
		int inicio=(pagina*registros)-registros;
		int fin=(pagina*registros);
		try{				
			
			// The select-list subqueries come first in the text, so their two period placeholders
			// are bound before the WHERE placeholders.
			sentencia.append("SELECT orden.csucursal_origen SUC_ORDEN, cheque.cordendeposito NUM_ORDEN,cheque.ccuenta CTA_AHORROS,orden.fingreso FDEPOSITO, ");
			// Gives the legal name of the account holder with relation PRI, using only person and
			// account-person rows whose fhasta equals the fixed date in this SQL.
			sentencia.append("    ( SELECT tp.nombrelegal FROM tcuentaspersona tcp, tpersona tp WHERE  tcp.cpersona=tp.cpersona ");
			sentencia.append("      AND tcp.ccuenta=cheque.ccuenta AND tcp.crelacionproducto='PRI' ");
			sentencia.append("      AND tp.fhasta=to_date('2999-12-31','yyyy-mm-dd') AND tcp.fhasta=to_date('2999-12-31','yyyy-mm-dd')	)NOMBRES, ");
			sentencia.append("    ( SELECT trt.NOMBRE FROM TRUTATRANSITO trt WHERE trt.RUTATRANSITO=cheque.rutatransito ");
			sentencia.append("      AND trt.fhasta=to_date('2999-12-31','yyyy-mm-dd') )BANCO, ");
			sentencia.append("    cheque.cuentagirada CTA_CTE, cheque.numerocheque NUM_CHEQUE, cheque.fcheque FEMISION, cheque.valorcheque VALOR, ");
			sentencia.append("    cheque.cestatuscheque ESTADO, ");
			// Looks up the bank short name and external account number for the order's bank
			// account in the requested period and company. These two subqueries hold the first and
			// second placeholders.
			sentencia.append("    ( SELECT vccb.nombrecorto FROM vcuentascontablesbancos vccb WHERE vccb.ccuenta=orden.ccuenta_banco ");
			sentencia.append("      AND vccb.cperiodo=? AND vccb.cpersona_compania=orden.cpersona_compania )BCO_ORDENDEPOSITO,");
			sentencia.append("    ( SELECT vccb.cuentaexterna FROM vcuentascontablesbancos vccb WHERE vccb.ccuenta=orden.ccuenta_banco");
			sentencia.append("      AND vccb.cperiodo=? AND vccb.cpersona_compania=orden.cpersona_compania )CTA_BANCARIA, orden.numerodocumento PAPELETA ");
			// Each cheque is matched to its debit ('D') balance-transaction row by message number,
			// cheque number and drawn account. It is matched to its order by company, origin
			// branch, order number and period.
			sentencia.append(" FROM tcuentachequesdepositados cheque, tchequesdepositobanco orden ,ttransaccionsaldos ttsaldos ");
			sentencia.append(" WHERE cheque.numeromensaje=ttsaldos.numeromensaje ");
			sentencia.append(" AND  ttsaldos.numerodocumento=cheque.numerocheque ");
			sentencia.append(" AND ttsaldos.cuentagirada=cheque.cuentagirada ");
			sentencia.append(" AND ttsaldos.debitocredito='D' ");			
			sentencia.append(" AND cheque.cpersona_compania=orden.cpersona_compania ");
			sentencia.append(" AND cheque.csucursal_origen=orden.csucursal_origen ");
			sentencia.append(" AND cheque.cordendeposito=orden.cordendeposito ");
			sentencia.append(" AND cheque.cperiodo=orden.cperiodo ");
			sentencia.append(" AND cheque.cestatuscheque=?");			
			sentencia.append(" AND cheque.cperiodo=?");
			// TRUNC drops the time part of FDESDE, so fecha must be a day in YYYY-MM-DD form, and
			// every cheque registered on that day matches.
			sentencia.append(" AND TRUNC(cheque.FDESDE)=to_date(?,'YYYY-MM-DD') ");
			sentencia.append(" AND cheque.FHASTA=to_date('2999-12-31','YYYY-MM-DD')");
			sentencia.append(" AND orden.FHASTA=to_date('2999-12-31','YYYY-MM-DD')");
			// An empty sucursal means all branches. The extra placeholder exists only when
			// sucursal is non-empty, and the bind step below tests the same condition, so the
			// number of placeholders and bound values stays aligned.
			if(!sucursal.equals(""))
			{
				sentencia.append(" AND ttsaldos.csucursal_origen=?");
			}
			sentencia.append(" ORDER BY cheque.cordendeposito");
			// Prints only the SQL text with its question marks; bound values do not appear.
			System.out.println("sentencia: "+sentencia.toString());
				// The statement and result set are stored in fitdb and are not closed in this
				// method.
				fitdb.setPstm(cnt.getConnection().prepareStatement(sentencia.toString()));
				// Binding follows the order of placeholders in the text: period twice for the
				// subqueries, then status, period and date for the WHERE clause.
				int indice=1;
				fitdb.getPstm().setString(indice++,periodo);
				fitdb.getPstm().setString(indice++,periodo);
				fitdb.getPstm().setString(indice++,estadoCheque);
				fitdb.getPstm().setString(indice++,periodo);
				fitdb.getPstm().setString(indice++,fecha);
				if(!sucursal.equals(""))
					fitdb.getPstm().setString(indice++,sucursal);
				fitdb.setRs(fitdb.getPstm().executeQuery());
				// The loop calls next() up to inicio times and stops early if the rows run out,
				// which leaves the cursor just before the first row of the page. With inicio=20,
				// the caller's next call to next() returns row 21. fin<1 holds only when PAG*REG
				// is below 1.
				if(inicio!=0 || fin<1)
				{
					// salta los registros de las paginas anteriores
					for(int k=1;k<=inicio && fitdb.getRs().next();k++);
				}								
		}catch (Exception e) {
			// The exception is rethrown unchanged, so the true below is reached only when both the
			// query and the skipping succeed.
			bandera=false;
			throw e;
		}
		bandera=true;	
		return bandera;
				
	}
	
	/**
	 * Uses the same parameters and paging as the DEP method but reads only
	 * tcuentachequesdepositados and ttransaccionsaldos. The result therefore has no order number,
	 * order bank or ESTADO column.
	 */
	public boolean getChequesOrdenDepositoPEN(FitDb ofitDb,Hashtable parametros,Connect cnt,String fecha,String periodo,String estadoCheque,String sucursal) throws Exception
	{	
		boolean bandera=false;
		StringBuffer sentencia=new StringBuffer();		
		FitDb fitdb=ofitDb;		
		int pagina=Integer.parseInt(parametros.get("PAG").toString()),registros=Integer.parseInt(parametros.get("REG").toString());
		if(registros==1) pagina=registros;
		int inicio=(pagina*registros)-registros;
		int fin=(pagina*registros);
		try{				
			
			 // Branch and deposit date come from the balance-transaction row and from the cheque's
			 // FDESDE rather than from a deposit order.
			 sentencia.append("SELECT ttsaldos.csucursal_origen SUC_DEPOSITO, cheque.ccuenta CTA_AHORROS, cheque.FDESDE FDEPOSITO, ");
			 sentencia.append("  ( SELECT tp.nombrelegal FROM tcuentaspersona tcp, tpersona tp ");
			 sentencia.append("    WHERE tcp.cpersona = tp.cpersona "); 
			 sentencia.append("    AND tcp.ccuenta = cheque.ccuenta "); 
			 sentencia.append("    AND tcp.crelacionproducto = 'PRI'");  
			 sentencia.append("    AND tp.fhasta = to_date('2999-12-31', 'yyyy-mm-dd')"); 
			 sentencia.append("    AND tcp.fhasta = to_date('2999-12-31', 'yyyy-mm-dd')) NOMBRES, ");
			 sentencia.append("  ( SELECT trt.NOMBRE ");  
			 sentencia.append("    FROM TRUTATRANSITO trt ");  
			 sentencia.append("    WHERE trt.RUTATRANSITO = cheque.rutatransito ");  
			 sentencia.append("    AND trt.fhasta = to_date('2999-12-31', 'yyyy-mm-dd')) BANCO, ");  
			 sentencia.append(" cheque.cuentagirada CTA_CTE, cheque.numerocheque NUM_CHEQUE, ");  
			 sentencia.append(" cheque.fcheque FEMISION, cheque.valorcheque VALOR ");  
			 sentencia.append(" FROM tcuentachequesdepositados cheque , ttransaccionsaldos ttsaldos ");  
			 sentencia.append(" WHERE cheque.numeromensaje=ttsaldos.numeromensaje "); 
			 sentencia.append(" AND  ttsaldos.numerodocumento=cheque.numerocheque ");  
			 sentencia.append(" AND ttsaldos.cuentagirada=cheque.cuentagirada ");  
			 sentencia.append(" AND ttsaldos.debitocredito='D' ");  
			 // This query has three fixed placeholders, in the order status, period, date, with
			 // the branch as an optional fourth.
			 sentencia.append(" AND cheque.cestatuscheque=?"); 
			 sentencia.append(" AND cheque.cperiodo=?"); 
			 sentencia.append(" AND TRUNC(cheque.FDESDE)=to_date(?,'YYYY-MM-DD') ");  
			 sentencia.append(" AND cheque.fhasta=to_date('2999-12-31','yyyy-mm-dd') ");
			 if(!sucursal.equals(""))
				{
					sentencia.append(" AND ttsaldos.csucursal_origen=?");
				}
			 // This ordering decides which rows fall on each page, because paging counts rows
			 // rather than keys.
			 sentencia.append(" ORDER BY cheque.numeromensaje, cheque.numerocheque, cheque.cuentagirada");
			System.out.println("sentencia: "+sentencia.toString());
				fitdb.setPstm(cnt.getConnection().prepareStatement(sentencia.toString()));
				int indice=1;
				fitdb.getPstm().setString(indice++,estadoCheque);
				fitdb.getPstm().setString(indice++,periodo);
				fitdb.getPstm().setString(indice++,fecha);
				if(!sucursal.equals(""))
					fitdb.getPstm().setString(indice++,sucursal);
				fitdb.setRs(fitdb.getPstm().executeQuery());
				// Skips rows the same way as the DEP method: up to inicio calls to next(),
				// stopping early once the result is exhausted.
				if(inicio!=0 || fin<1)
				{					
					// salta los registros de las paginas anteriores
					for(int k=1;k<=inicio && fitdb.getRs().next();k++);					
				}								
		}catch (Exception e) {
			bandera=false;
			throw e;
		}
		bandera=true;	
		return bandera;
				
	}
	
	/**
	 * Runs the same query, binding and paging as the DEP method, except that the select list ends
	 * at CTA_BANCARIA with no PAPELETA column. The joins and filters are repeated in each method
	 * rather than shared.
	 */
	public boolean getChequesOrdenDepositoENV(FitDb ofitDb,Hashtable parametros,Connect cnt,String fecha,String periodo,String estadoCheque,String sucursal) throws Exception
	{	
		StringBuffer sentencia=new StringBuffer();
		FitDb fitdb=ofitDb;		
		boolean bandera=false;		
		int pagina=Integer.parseInt(parametros.get("PAG").toString()),registros=Integer.parseInt(parametros.get("REG").toString());
		if(registros==1) pagina=registros;
		int inicio=(pagina*registros)-registros;
		int fin=(pagina*registros);
		try{				
			
			sentencia.append("SELECT orden.csucursal_origen SUC_ORDEN, cheque.cordendeposito NUM_ORDEN,cheque.ccuenta CTA_AHORROS,orden.fingreso FDEPOSITO, ");
			sentencia.append("    ( SELECT tp.nombrelegal FROM tcuentaspersona tcp, tpersona tp WHERE  tcp.cpersona=tp.cpersona ");
			sentencia.append("      AND tcp.ccuenta=cheque.ccuenta AND tcp.crelacionproducto='PRI' ");
			sentencia.append("      AND tp.fhasta=to_date('2999-12-31','yyyy-mm-dd') AND tcp.fhasta=to_date('2999-12-31','yyyy-mm-dd')	)NOMBRES, ");
			sentencia.append("    ( SELECT trt.NOMBRE FROM TRUTATRANSITO trt WHERE trt.RUTATRANSITO=cheque.rutatransito ");
			sentencia.append("      AND trt.fhasta=to_date('2999-12-31','yyyy-mm-dd') )BANCO, ");
			sentencia.append("    cheque.cuentagirada CTA_CTE, cheque.numerocheque NUM_CHEQUE, cheque.fcheque FEMISION, cheque.valorcheque VALOR, ");
			sentencia.append("    cheque.cestatuscheque ESTADO, ");
			sentencia.append("    ( SELECT vccb.nombrecorto FROM vcuentascontablesbancos vccb WHERE vccb.ccuenta=orden.ccuenta_banco ");
			sentencia.append("      AND vccb.cperiodo=? AND vccb.cpersona_compania=orden.cpersona_compania )BCO_ORDENDEPOSITO,");
			sentencia.append("    ( SELECT vccb.cuentaexterna FROM vcuentascontablesbancos vccb WHERE vccb.ccuenta=orden.ccuenta_banco");
			sentencia.append("      AND vccb.cperiodo=? AND vccb.cpersona_compania=orden.cpersona_compania )CTA_BANCARIA ");
			sentencia.append(" FROM tcuentachequesdepositados cheque, tchequesdepositobanco orden ,ttransaccionsaldos ttsaldos ");
			sentencia.append(" WHERE cheque.numeromensaje=ttsaldos.numeromensaje ");
			sentencia.append(" AND  ttsaldos.numerodocumento=cheque.numerocheque ");
			sentencia.append(" AND ttsaldos.cuentagirada=cheque.cuentagirada ");
			sentencia.append(" AND ttsaldos.debitocredito='D' ");			
			sentencia.append(" AND cheque.cpersona_compania=orden.cpersona_compania ");
			sentencia.append(" AND cheque.csucursal_origen=orden.csucursal_origen ");
			sentencia.append(" AND cheque.cordendeposito=orden.cordendeposito ");
			sentencia.append(" AND cheque.cperiodo=orden.cperiodo ");
			sentencia.append(" AND cheque.cestatuscheque=?");			
			sentencia.append(" AND cheque.cperiodo=?");
			sentencia.append(" AND TRUNC(cheque.FDESDE)=to_date(?,'YYYY-MM-DD') ");
			sentencia.append(" AND cheque.FHASTA=to_date('2999-12-31','YYYY-MM-DD')");
			sentencia.append(" AND orden.FHASTA=to_date('2999-12-31','YYYY-MM-DD')");
			if(!sucursal.equals(""))
			{
				sentencia.append(" AND ttsaldos.csucursal_origen=?");
			}
			sentencia.append(" ORDER BY cheque.cordendeposito");
			System.out.println("sentencia: "+sentencia.toString());
				fitdb.setPstm(cnt.getConnection().prepareStatement(sentencia.toString()));
				int indice=1;
				// Two period values for the BCO_ORDENDEPOSITO and CTA_BANCARIA subqueries come
				// before the status, period and date of the WHERE clause.
				fitdb.getPstm().setString(indice++,periodo);
				fitdb.getPstm().setString(indice++,periodo);
				fitdb.getPstm().setString(indice++,estadoCheque);
				fitdb.getPstm().setString(indice++,periodo);
				fitdb.getPstm().setString(indice++,fecha);
				if(!sucursal.equals(""))
					fitdb.getPstm().setString(indice++,sucursal);
				fitdb.setRs(fitdb.getPstm().executeQuery());
				// Leaves the cursor before row inicio+1, for example before row 11 when PAG=2 and
				// REG=10.
				if(inicio!=0 || fin<1)
				{
					// salta los registros de las paginas anteriores
					for(int k=1;k<=inicio && fitdb.getRs().next();k++);
				}								
		}catch (Exception e) {
			bandera=false;
			throw e;
		}
		bandera=true;	
		return bandera;
				
	}


}
