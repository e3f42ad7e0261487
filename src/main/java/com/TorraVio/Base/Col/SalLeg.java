/*
 * Writes a templated set of records. In any TCUENTA record, it overwrites the status and
 * operating-condition fields with the values from the account's previous history row. Blocks hold
 * tables, and tables hold records. Each record is filled from the parameters by CreaPla.setCampos,
 * written back into its table and saved with ProcSet.setEntidad. A field is a colon-separated
 * string: part 0 is the table, part 1 the column, and parts 2 and 3 hold values, with part 3 being
 * the one setCampo replaces.
 */
package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.ProcSet;
import com.TorraVio.Base.Pla.CreaPla;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class SalLeg {
	public String setSalidaLegalMan(Hashtable Parametros, Vector vBloques, Connect cnt) throws Exception{
		boolean commit   = false;
		String sCampo    = "";
		boolean rep      = false;
		String cuenta    = "";
		String[] cuentaleg = new String[2];

		Connection conn = cnt.getConnection();
		// Auto-commit is turned off, and the method never commits, so every write stays in the
		// connection's open transaction for the caller to finish.
		conn.setAutoCommit(false);
		for (int i=0;i<vBloques.size();i++){
			   Vector vTablas = (Vector)vBloques.get(i);
			   for (int j=0;j<vTablas.size();j++){
 				  Vector vTabla = (Vector)vTablas.get(j);
				  for (int k=0;k<vTabla.size();k++){
					 Vector vReg = CreaPla.setCampos((Vector)vTabla.get(k),Parametros,cnt);
					 
					 // The filled record replaces the template entry, so the caller's vBloques is
					 // changed in place.
					 vTabla.set(k,vReg);
					 sCampo = vReg.size()!=0 ? (String) vReg.get(0) : "";
					 // Solo los registros de TCUENTA toman el estado y la condicion legal
					 if (vReg.size()!=0 && Servicios.split(sCampo, ":")[0].equalsIgnoreCase("TCUENTA")) {
					 for (int l = 0; l < vReg.size(); l++) {
							sCampo = (String) vReg.get(l);
							if (Servicios.split(sCampo, ":")[1].equalsIgnoreCase("CCUENTA")) {
								cuenta = Servicios.split(sCampo, ":")[2];
								if (cuenta.equalsIgnoreCase("")) {
									cuenta = Servicios.split(sCampo, ":")[3];
								}
								// rep limits the history lookup to the first account number seen
								// in the whole call. Later TCUENTA records reuse that same pair of
								// values.
								if (cuenta != null && !rep) {
									cuentaleg = setCuentaLegal(cnt,cuenta);
									rep = true;
							}
							}
							// Values are replaced only once an account number has been seen, in
							// this record or an earlier one, and only with what an earlier row holds.
							if (Servicios.split(sCampo, ":")[1].equalsIgnoreCase("CESTATUSCUENTA") && !cuenta.equalsIgnoreCase("") && cuentaleg[0] != null) {
								sCampo = setCampo(sCampo,cuentaleg[0]);
								vReg.set(l, sCampo);							}
							if (Servicios.split(sCampo, ":")[1].equalsIgnoreCase("CCONDICIONOPERATIVA") && !cuenta.equalsIgnoreCase("") && cuentaleg[1] != null) {
								sCampo = setCampo(sCampo,cuentaleg[1]);
								vReg.set(l, sCampo);							}
							}
					 }
					  // Empty records are skipped; every other record is saved.
					  if(vReg.size()!=0)commit = ProcSet.setEntidad(Parametros,vReg,cnt);  					  
		 			}
			   }
		}

		return "ESTADO DE CUENTA MODIFICADA";
	}
	
	/**
	 * Rebuilds the field with part 3 replaced by sValor. For example, with eleven parts,
	 * "T:C:x:old:..." becomes "T:C:x:new:...". At least 11 parts are needed, and any parts after
	 * index 10 are dropped.
	 */
	public static String setCampo(String sCampo, String sValor)throws Exception{
		sCampo = Servicios.split(sCampo, ":")[0] + ":" + Servicios.split(sCampo, ":")[1] + ":" + Servicios.split(sCampo, ":")[2] + ":" + sValor + ":" + Servicios.split(sCampo, ":")[4] + ":" + Servicios.split(sCampo, ":")[5] + ":" + Servicios.split(sCampo, ":")[6] + ":" + Servicios.split(sCampo, ":")[7] + ":" + Servicios.split(sCampo, ":")[8] + ":" + Servicios.split(sCampo, ":")[9] + ":" + Servicios.split(sCampo, ":")[10];
		return sCampo;
	}
	
	/**
	 * Finds the account's current row by its open-ended fhasta, then the row whose fhasta equals
	 * that fdesde, which is the version it replaced. Null columns become "". If nothing is found,
	 * both entries stay null and the caller leaves the fields unchanged.
	 */
	private String[] setCuentaLegal(Connect cnt,String cuenta) throws Exception {
		Connection conn=cnt.getConnection();
		PreparedStatement pstm=null;
		ResultSet rs=null;
		String fdesde = "";
		String[] cuentaleg = new String[2];
		String sentencia="Select fdesde from tcuenta where ccuenta=? and fhasta=to_timestamp('2999-12-31','yyyy-mm-dd')";
		pstm=conn.prepareStatement(sentencia);
		try {
		pstm.setString(1, cuenta);
		rs= pstm.executeQuery();

		while(rs.next()){
			fdesde = rs.getString("fdesde"); 
		}
		} finally {
		if (rs!=null) rs.close();
		pstm.close();
		}

		// El registro anterior es el que caduco en la fecha desde del vigente
		if(fdesde!=null && !fdesde.equalsIgnoreCase("")){		
			sentencia = "select cestatuscuenta, ccondicionoperativa from tcuenta where ccuenta=? and fhasta=to_timestamp(?,'yyyy-mm-dd hh24:mi:ss.ff')";
			pstm=conn.prepareStatement(sentencia);
			rs = null;
			try {
			pstm.setString(1, cuenta);
			pstm.setString(2, fdesde);
			rs = pstm.executeQuery();
	
			while(rs.next()){
				cuentaleg[0]= rs.getString("cestatuscuenta")==null?"":rs.getString("cestatuscuenta").toString();
				cuentaleg[1]= rs.getString("ccondicionoperativa")==null?"":rs.getString("ccondicionoperativa").toString();
			}
			} finally {
			if (rs!=null) rs.close();
			pstm.close();
			}
		}
		return cuentaleg;
	}

}
