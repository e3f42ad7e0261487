/*
 * Writes a nested set of blocks, tables and registers to the database, where each register is a
 * Vector of colon-separated field strings. Registers whose first field is CCUENTA of
 * TCUENTALIQUIDACION take their own path. queryLiq decides whether caducaLiquidacion closes the
 * account's open liquidation row or whether obtenerCamposCuenta loads account data so CreaCol can
 * build and insert new liquidation registers. All SQL runs on the Connect passed in.
 */
package com.TorraVio.Base.Pla;

import com.TorraVio.Base.Col.CreaCol;
import com.TorraVio.Base.Gen.ProcSet;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.CurrDate;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.Servicios;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class ManImpPla{
	private FitDb ftb;
	/**
	 * Returns the rate text kept from the last liquidation register seen, or an empty string when
	 * no register starts with TCUENTALIQUIDACION:CCUENTA. Each register in vTabla is replaced in
	 * place by the result of ProcSet.setCampos before it is inspected.
	 */
	public String mantieneImp(Hashtable Parametros, Vector vBloques, Connect cnt
							 ) throws Exception {
		boolean commit = false, tasatar = false, porcentar = false;
		String sCampo = "", sCcuenta = "", sCampoaux = "";
		int sizevReg = 0;
		String sOdbPorcentAplic = "";
		String[] scamposplit = new String[12];
		CreaCol cCol = new CreaCol();
		cnt.getConnection();
		String[] cam = new String[12];
		cCol.setNumeroMensaje((String)Parametros.get("MSG"));
		for (int i = 0; i < vBloques.size(); i++) {
			Vector vTablas = (Vector) vBloques.get(i);
			for (int j = 0; j < vTablas.size(); j++) {
				Vector vTabla = (Vector) vTablas.get(j);
				for (int k = 0; k < vTabla.size(); k++) {
					Vector vReg = ProcSet.setCampos(
																				(Vector) vTabla.get(k), Parametros, cnt);
					vTabla.set(k, vReg);
					sCampo = (String) vReg.get(0);
					sizevReg = vReg.size();
					// Part 0 of the first field is matched as the table and part 1 as the column,
					// and part 3 is read as the account, so TCUENTALIQUIDACION:CCUENTA:x:123
					// selects account 123.
					scamposplit = Servicios.split(sCampo, ":");
					if(scamposplit[0].equalsIgnoreCase("TCUENTALIQUIDACION")){
						if(scamposplit[1].equalsIgnoreCase("CCUENTA")){
							sCcuenta = scamposplit[3];
							// Keeps part 11 of the first TASATARIFARIO or PORCENTAJETARIFARIO
							// field; if neither appears, the value from an earlier register stays.
							for(int cont = 0 ; cont < sizevReg; cont++){
								sCampo = (String) vReg.get(cont);
								cam = Servicios.split(sCampo, ":");
								if(cam[1].equalsIgnoreCase("TASATARIFARIO")){
									sOdbPorcentAplic = cam[11];
									break;
								}
								else if(cam[1].equalsIgnoreCase("PORCENTAJETARIFARIO")){
									sOdbPorcentAplic = cam[11];
									break;
								}
							}
							
							// An open row exists, so it is closed and the kept value is wrapped in
							// hashes, 7 becoming #7#, and the register is not inserted.
							if(queryLiq(sCcuenta, cnt)){
								caducaLiquidacion(sCcuenta, cnt);
								sOdbPorcentAplic = "#" + sOdbPorcentAplic + "#";
							}//Si existe Registro de Liquidacion
							else{
								// Loads account data into Parametros before CreaCol builds the
								// liquidation registers, which replace vReg as a Vector of field
								// Vectors.
								obtenerCamposCuenta(sCcuenta , Parametros, cnt);
								vReg = cCol.setCuentaLiquidaciones(Parametros, sCcuenta, "002", vReg, cnt);
								sizevReg = vReg.size();
								int contl;
								for(int l = 0; l < sizevReg; l++){
									Vector vAux = (Vector)vReg.get(l);
									int sizevAux = vAux.size();
									contl = 0;
									// In each built register VALORTARIFARIO is set to 0 and the
									// PORCENTAJETARIFARIO value is put in front of the kept value,
									// stopping after two matching fields. With a kept 7 and a
									// percentage of 5 the result is 5#7#, and each further
									// register with a percentage adds another prefix.
									for(int cont = 0; cont < sizevAux; cont ++){
										sCampo = (String) vAux.get(cont);
										cam = Servicios.split(sCampo, ":");
										if(cam[1].equalsIgnoreCase("VALORTARIFARIO")){
											sCampoaux = CreaPla.setCampo(sCampo, "0");
											vAux.set(cont, sCampoaux);
											vReg.set(l, vAux);
											contl++;
										}
										if(cam[1].equalsIgnoreCase("PORCENTAJETARIFARIO")){
											sOdbPorcentAplic = cam[3] + "#"+ sOdbPorcentAplic + "#";
											 contl++;
										}
										if(contl > 1)
											break;
									}
								}
								CreaCol.insertaCuentaLiquidaciones(vReg, Parametros, cnt);
							}
							// Emptying the register skips setEntidad, so a liquidation register that
							// begins with the account is written only by the branches above. vTabla
							// still holds the register stored earlier.
							vReg = new Vector();
							sizevReg = vReg.size();
						}
					}
					if (sizevReg != 0)
						commit = ProcSet.setEntidad(Parametros, vReg, cnt);
							
				}
			}
		}
		return sOdbPorcentAplic;
	}
	
	
	/**
	 * True when the account has at least one TCUENTALIQUIDACION row with the fixed FHASTA value
	 * that caducaLiquidacion moves away from.
	 */
	public boolean queryLiq(String cCuenta, Connect cnt) throws Exception {
		ResultSet rs = null;
		String sentencia = "";
		Connection conn = cnt.getConnection();
		PreparedStatement pstm = null;
		sentencia = "select PORCENTAJETARIFARIO from TCUENTALIQUIDACION"
							+" where FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')"
							+" and CCUENTA = ? ";
		try {
		pstm = conn.prepareStatement(sentencia);
	  pstm.setString(1, cCuenta);
	  rs = pstm.executeQuery();
	  if (rs.next()){
	  	rs.close();
	  	return true;
	  }
	  else
			return false;
		}
		finally {
			FitDb.closeRs(rs);
			FitDb.closePstm(pstm);
		}
}
	
	/**
	 * Copies four columns of the account's row into Parametros, the last row winning when there
	 * are several, and sets MONTOBASE to CPRODUCTO. Hashtable rejects null values, so a null
	 * column or a missing CPRODUCTO makes put throw NullPointerException.
	 */
	public void obtenerCamposCuenta(String cCuenta, Hashtable Parametros, Connect cnt) throws Exception {
		ResultSet rs = null;
		Connection conn = cnt.getConnection();
		PreparedStatement pstm = null;
		String sentencia = "";
		try {
			sentencia = "select CGRUPOPRODUCTO, CTIPOBANCA, CMONEDA, CPRODUCTO from TCUENTA "
								+" where FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')"
								+" and CCUENTA = ? ";
			pstm = conn.prepareStatement(sentencia);
		  pstm.setString(1, cCuenta);
		  rs = pstm.executeQuery();
		  while(rs.next()){
			  Parametros.put("CGRUPOPRODUCTO",rs.getString("CGRUPOPRODUCTO"));
				Parametros.put("CTIPOBANCA",rs.getString("CTIPOBANCA"));
				Parametros.put("CMONEDA",rs.getString("CMONEDA"));
				Parametros.put("CPRODUCTO",rs.getString("CPRODUCTO"));
		}
			Parametros.put("MONTOBASE", Parametros.get("CPRODUCTO"));
			rs.close();
		}
		catch (Exception ex) {
			throw ex;
		}
		finally {
			FitDb.closePstm(pstm);
			FitDb.closeRs(rs);
		}
	}
	
	/**
	 * Moves FHASTA of the account's open rows to the current timestamp from CurrDate, so a later
	 * queryLiq for the account returns false. The timestamp text must match the yyyy-mm-dd
	 * hh24:mi:ss.ff format.
	 */
	public void caducaLiquidacion(String cCuenta, Connect cnt) throws Exception {
		String fhasta = null, sentencia = "";
		Connection conn = null;
		PreparedStatement stmt = null;
		conn = cnt.getConnection();
		fhasta = CurrDate.getFechaTimeStamp(cnt);
		sentencia = "UPDATE TCUENTALIQUIDACION SET FHASTA =  to_timestamp('" + fhasta + "','yyyy-mm-dd hh24:mi:ss.ff') "
							+ "WHERE CCUENTA =  ? "
							+ " AND FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd hh24:mi:ss.ff')";
		stmt = conn.prepareStatement(sentencia);
		try {
			stmt.setString(1, cCuenta);
			if (!(sentencia.equalsIgnoreCase("")))
				stmt.executeUpdate();
		}
		catch (Exception ex) {
			throw ex;
		}
		finally {
	  	FitDb.closeStm(stmt);
		}
	}

}
