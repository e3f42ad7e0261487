/*
 * Writes a nested structure of records to the database. Each element of vBloques is a vector of
 * tables, each table is a vector of records, and each record goes through ProcSet.setCampos and
 * then, if it still has fields, through ProcSet.setEntidad. Three variants share this walk: a
 * plain one, one that skips person records, and one that checks and adjusts TCUENTACUOTAS
 * installment records before writing them. Fields are strings split on ":", read here with token 0
 * as the table, token 1 as the column and token 3 as the value. None of the methods commits, and
 * all return an empty string.
 */
package com.TorraVio.Base.Gen;

import com.TorraVio.Base.Vis.CreaVis;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.persistence.base.cuenta.CuentaCuotaDat;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

public class ProcReg {


	/**
	 * Turns off auto-commit on the shared connection, so these writes and any later ones through
	 * cnt stay in an open transaction that the caller must commit or roll back. Records that
	 * setCampos returns empty are not written.
	 */
	public static String procesarRegistros(Hashtable Parametros, Vector vBloques, Connect cnt) throws Exception {
		boolean commit = false;
		Connection conn = cnt.getConnection();
		conn.setAutoCommit(false);
		int vbsize = vBloques.size();
		for (int i = 0; i < vbsize; i++) {
			Vector vTablas = (Vector) vBloques.get(i);

			for (int j = 0; j < vTablas.size(); j++) {
				Vector vTabla = (Vector) vTablas.get(j);

				for (int k = 0; k < vTabla.size(); k++) {
					Vector vReg = ProcSet.setCampos((Vector) vTabla.get(k), Parametros, cnt);
					if (vReg.size() != 0)
						commit = ProcSet.setEntidad(Parametros, vReg, cnt);
				}
			}
		}
		return "";
	}
	
	/**
	 * Uses the same walk as procesarRegistros but leaves auto-commit as it is. Each processed
	 * record is stored back into its table vector before the write decision, so the caller sees
	 * the values that setCampos filled in.
	 */
	public static String procRegCajas(Hashtable Parametros, Vector vBloques, Connect cnt) throws Exception {
		new ProcSet();
		Vector vReg;
		String sCampo = "";

		boolean commit = false;

		int vBloquesSize = 0;
		int vTablasSize = 0;
		int vTablaSize = 0;
		String tabla2[] = new String[12];

		vBloquesSize = vBloques.size();
		for (int i = 0; i < vBloquesSize; i++) {

			Vector vTablas = (Vector) vBloques.get(i);

			vTablasSize = vTablas.size();
			for (int j = 0; j < vTablasSize; j++) {

				Vector vTabla = (Vector) vTablas.get(j);
				vTablaSize = vTabla.size();
				for (int k = 0; k < vTablaSize; k++) {

					vReg = ProcSet.setCampos((Vector) vTabla.get(k), Parametros, cnt);
					// This store happens before the skip below, so TPERSONA records also keep
					// their processed form in vTabla even though they are not written.
					vTabla.set(k, vReg);
					// setCampos must return at least one field here, because an empty record makes
					// get(0) throw.
					sCampo = (String) vReg.get(0);
					tabla2 = Servicios.split(sCampo, ":");
					// Records of TPERSONA and TPERSONADOCUMENTOSFALTANTES, matched ignoring case,
					// are replaced by an empty vector so the size check below skips their write.
					if (tabla2[0].equalsIgnoreCase("TPERSONA"))
						vReg = new Vector();
					if (tabla2[0].equalsIgnoreCase("TPERSONADOCUMENTOSFALTANTES"))
						vReg = new Vector();
					if (vReg.size() != 0)
						commit = ProcSet.setEntidad(Parametros, vReg, cnt);
				}
			}
		}
		return "";
	}


	/**
	 * For each TCUENTACUOTAS record, the message number from Parametros "MSG" is stamped in and
	 * the account, component and installment number are collected. Gaps in the numbering are
	 * rejected, COM 33 can rewrite the liquidation value, and installments already paid are
	 * refused. The collected values persist across records, so a record that lacks a column reuses
	 * the previous record's value.
	 */
	public static String procRegOtrosRubrosCol(Hashtable Parametros, Vector vBloques, Connect cnt) throws Exception {
		String numeromensaje=(String)Parametros.get("MSG");
		CuentaCuotaDat cuota = new CuentaCuotaDat();
		new ProcSet();
		Vector vReg;
		String sCampo = "";
		String sCampo2;
		String tabla3[];
		

		boolean commit = false;

		int vBloquesSize = 0;
		int vTablasSize = 0;
		int vTablaSize = 0;
		String tabla2[] = new String[12];
		
		/**Datos de la cuota tomados de los registros de TCUENTACUOTAS*/
		String ctipocomponente = "";
		Integer ccomponentecodigo = Servicios.CERO_INT;
		// Holds the number of the previously handled record; while it is zero the gap check is
		// skipped.
		Integer numerocuotaanterior = Servicios.CERO_INT;
		Integer numerocuota;
		String ccuenta ="";
		
		vBloquesSize = vBloques.size();
		for (int i = 0; i < vBloquesSize; i++) {

			Vector vTablas = (Vector) vBloques.get(i);
			// Only the current number is reset for each block, while numerocuotaanterior keeps the
			// last number of the previous block, so the gap check also runs across block
			// boundaries.
			numerocuota =Servicios.CERO_INT;
			vTablasSize = vTablas.size();
			for (int j = 0; j < vTablasSize; j++) {

				Vector vTabla = (Vector) vTablas.get(j);
				vTablaSize = vTabla.size();
				for (int k = 0; k < vTablaSize; k++) {

					vReg = ProcSet.setCampos((Vector) vTabla.get(k), Parametros, cnt);
					sCampo = (String) vReg.get(0);
					tabla2 = Servicios.split(sCampo, ":");
					if (tabla2[0].equalsIgnoreCase("TCUENTACUOTAS")){
						/**Por cada columna*/
						for (int m=0; m<vReg.size();m++){
							sCampo = (String) vReg.get(m);
							tabla2 = Servicios.split(sCampo, ":");
							// Only NUMEROMENSAJE is overwritten; the other matched columns are
							// read, not changed.
							if (tabla2[1].equalsIgnoreCase("NUMEROMENSAJE")){
								sCampo = CreaVis.setCampo(sCampo, numeromensaje);
								vReg.set(m, sCampo);
							} else if (tabla2[1].equalsIgnoreCase("CCUENTA")){
								ccuenta = tabla2[3];
							} else if (tabla2[1].equalsIgnoreCase("CTIPOCOMPONENTE")){
								ctipocomponente = tabla2[3];
							} else if (tabla2[1].equalsIgnoreCase("CCOMPONENTECODIGO")){
								ccomponentecodigo = Integer.valueOf(tabla2[3]);
							} else if (tabla2[1].equalsIgnoreCase("NUMEROCUOTA")){
								numerocuota = Integer.valueOf(tabla2[3]);
								// Rejects a jump forward. With a previous number of 3, a 4 passes
								// but a 5 throws because 5-3=2 is greater than 1. An equal or
								// lower number is accepted.
								if (numerocuotaanterior.compareTo(Servicios.CERO_INT)>0){
									if(numerocuota.intValue()-numerocuotaanterior.intValue()>1) 
										throw new FitException("CUOTAS NO SON CONSECUENTES");
								}

							}
						}
						
						
						/**Distribucion del valor para el componente COM 33*/ 
						
						if (ctipocomponente.equals("COM")&&ccomponentecodigo.intValue()==33)
						{
							/*El valor a distribuir se toma de los criterios del mensaje*/
							ParConRep entrada=new ParConRep((MensajeXml) Parametros.get("XML"));
							// The amount comes from the request criteria under the key
							// VALORDISTRIBUIR-2, and a null or empty value stops all processing
							// with an exception.
							String valoradistribuir=entrada.getCriterios("VALORDISTRIBUIR-2");
							if (valoradistribuir==null || valoradistribuir.equals("")){
								throw new FitException("NO SE HA DEFINIDO EL VALOR A DISTRIBUIR PARA EL TC: COM CC: 33");
							}
							FitDb fitdb= new FitDb();
							String sentencia="update tcuentaliquidacion set valortarifario = ? where cpersona_compania = ? and ccuenta = ? and ctipocomponente = 'COM' and ccomponentecodigo = 33 and fhasta = ?";
							try{
								fitdb.setPstm(cnt.getConnection().prepareStatement(sentencia));
								// Uses scale 2 with rounding mode 4 (BigDecimal.ROUND_HALF_UP), so
								// "10.005" is written as 10.01, and non-numeric text makes the
								// constructor throw NumberFormatException. The company is fixed at
								// 2, and fhasta must equal Servicios.getExpirationDate().
								fitdb.getPstm().setBigDecimal(1,new BigDecimal(valoradistribuir).setScale(2, 4));
								fitdb.getPstm().setInt(2,2);
								fitdb.getPstm().setString(3,ccuenta);
								fitdb.getPstm().setTimestamp(4,Servicios.getExpirationDate());
								int registrosactualizados = fitdb.getPstm().executeUpdate();
								// Zero updated rows means the account has no matching COM 33
								// liquidation, and processing stops.
								if (registrosactualizados==0){
									throw new FitException("NO EXISTEN LIQUIDACIONES DEFINIDAS PARA LA CUENTA: "+ccuenta+" EN TC: COM CC: 33");
								}
							}finally{
								fitdb.close();
							}
							
						}
						
						/**Recuperamos la cuota*/
						cuota = CuentaCuotaDat.getCuentaCuotaByPK(2,ccuenta,numerocuota,ctipocomponente,ccomponentecodigo,cnt.getConnection());
						if (cuota.getCpersonaCompania()!=null && cuota.getCcuenta()!=null && cuota.getNumerocuota()!=null && 
								cuota.getCtipocomponente()!=null && cuota.getCcomponentecodigo()!=null){
							if (cuota.getFpago()!=null)
								throw new FitException("LA CUOTA ESTA PAGADA "+numerocuota+ctipocomponente+ccomponentecodigo);
						} else {
							// When the installment does not exist under the record's component,
							// the same number is looked up under component COL 1. If that one is
							// found and unpaid, the record takes its due date and has both paid
							// fields cleared before the write.
							cuota = CuentaCuotaDat.getCuentaCuotaByPK(2,ccuenta,numerocuota,"COL",1,cnt.getConnection());
							if (cuota.getCpersonaCompania()!=null && cuota.getCcuenta()!=null && cuota.getNumerocuota()!=null && 
									cuota.getCtipocomponente()!=null && cuota.getCcomponentecodigo()!=null){
								
								if (cuota.getFpago()!=null)
									throw new FitException("LA CUOTA ESTA PAGADA "+numerocuota+ctipocomponente+ccomponentecodigo);
								/**Por cada columna*/
								for (int n=0; n<vReg.size();n++){
									sCampo2 = (String) vReg.get(n);
									tabla3 = Servicios.split(sCampo2, ":");
									if (tabla3[1].equalsIgnoreCase("FVENCIMIENTO")){
										// Appends a zero time part to the text of the due date.
										sCampo2 = CreaVis.setCampo(sCampo2, cuota.getFvencimiento().toString()+" 00-00-00");
										vReg.set(n, sCampo2);
									} else if (tabla3[1].equalsIgnoreCase("VALORPAGADO")){
										sCampo2 = CreaVis.setCampo(sCampo2, "");
										vReg.set(n, sCampo2);
									}else if (tabla3[1].equalsIgnoreCase("VALORPAGADOFECHA")){
										sCampo2 = CreaVis.setCampo(sCampo2, "");
										vReg.set(n, sCampo2);
									}
								}

							}
						}

					}

					// Updated after every record, including records of other tables, so a record
					// between two installments keeps the current number as the reference for the
					// next gap check.
					numerocuotaanterior = numerocuota;
					if (vReg.size() != 0)
						commit = ProcSet.setEntidad(Parametros, vReg, cnt);
				}
			}
		}

		return "";
	}	
}
