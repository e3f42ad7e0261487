/*
 * Finds accounts flagged as belonging to a minor whose primary holder has reached the product's
 * minimum age, and queues each one for the ACTUALIZAMENOREDAD process. actCuentaMenor then sets
 * the flag on a queued account to 0 when that process is marked on the Vista. Both methods work
 * through the caller's Connect; only the statement and result set are closed here.
 */
package com.TorraVio.Base.Vis;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Batch.Vis.Vista;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ActCtaVista {
	/**
	 * Reads only current rows, those whose fhasta equals the far-future end date in the query, in
	 * all five tables. Age in years is the day difference divided by 365, compared with
	 * edadminima: a birth 3650 days before the date gives 10.0. Parameter 1 is the company and
	 * parameters 2 and 3 are dates in yyyy-mm-dd form.
	 */
	private static final String sqlCuentasMenorEdad = " select  v.cpersona_compania,v.ccuenta,v.menordeedad  from tcuentasvista v,tcuenta c,tcuentaspersona cp,  tnaturalinformacionbasica b, trequeridonaturales r  where c.cpersona_compania = v.cpersona_compania and  c.ccuenta = v.ccuenta and  c.ccuenta = cp.ccuenta and  c.cpersona_compania = cp.cpersona_compania and  cp.crelacionproducto = 'PRI' and  b.cpersona = cp.cpersona and  c.cpersona_compania = ? and  r.cpersona_compania = c.cpersona_compania and  r.csubsistema = c.csubsistema and  r.cgrupoproducto = c.cgrupoproducto and  r.cproducto = c.cproducto and  v.menordeedad = '1' and  (((to_date(?,'yyyy-mm-dd')-b.fnacimiento)/365 >= edadminima) or  ((to_date(?,'yyyy-mm-dd')-b.fnacimiento)/365 >= edadminima) ) and  v.fhasta = to_date('2999-12-31','yyyy-mm-dd') and  c.fhasta = to_date('2999-12-31','yyyy-mm-dd') and  cp.fhasta = to_date('2999-12-31','yyyy-mm-dd') and  b.fhasta = to_date('2999-12-31','yyyy-mm-dd') and  r.fhasta = to_date('2999-12-31','yyyy-mm-dd')   ";

    public void getCuentasMenorEdad(Integer perCcompania, String fProcesoActual,String fProcesoSiguiente, String  fProcesoAnterior, Connect cnt) throws Exception {
    	PreparedStatement pstmt = null;
    	ResultSet rs            = null;

		try {
	          Connection conn = cnt.getConnection();
	          pstmt = conn.prepareStatement(sqlCuentasMenorEdad);                    
	          pstmt.setInt(1,perCcompania);
	          pstmt.setString(2,fProcesoActual);
	          pstmt.setString(3,fProcesoSiguiente);
	          rs = pstmt.executeQuery();
	          // One Vista serves every row; the company and the three dates are set once, and only
	          // the account number changes before each insert. fProcesoAnterior reaches the Vista
	          // but not the query.
	          Vista v = new Vista();
	          v.setfcontablehoy(fProcesoActual);
	          v.setFcontableproxima(fProcesoSiguiente);
	          v.setFcontableanterior(fProcesoAnterior);
	          v.setCcompania(perCcompania);
	          while (rs.next()) {
	        	  v.setProceso("ACTUALIZAMENOREDAD", true);
	              v.setCcuenta(rs.getString("ccuenta"));
	              v.insCuentasProcesar(v, conn);
	          } 
	    } catch (Exception e) {
	    	// Rethrown unchanged; the finally block still closes the result set and the statement.
	    	throw e;
	    }finally{
		    new FitDb();
		    FitDb.closeRs(rs);
		    FitDb.closePstm(pstmt);
	    }		
	}
    
    /**
     * Does nothing unless ACTUALIZAMENOREDAD is set on the Vista. Otherwise it passes 0, the
     * opposite of the 1 the query selects on, along with the account and the company as text, to
     * CreaVis.
     */
    public void actCuentaMenor(MensEnc mensEnc,Vista ovista , Cuenta cta, Connect cnt) throws Exception{
    	CreaVis creaVis = new CreaVis();
        if (ovista.isProceso("ACTUALIZAMENOREDAD")){
        	creaVis.actualizaTcuentaVista("0", cta.getCcuenta(), String.valueOf(cta.getCpersonaCompania()) , cnt);
        	System.out.println("Actualiza Menor de Edad Termina: "+cta.getCcuenta()); 
        }  
    }
}
