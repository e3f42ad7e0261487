/*
 * Answers an automatic-transfer query: request header values are copied into a Hashtable of
 * parameters, then each Bloque in a detail row goes by position to
 * consultaTransferenciasAutomaticas. Position 1 stores two person codes from the criteria in
 * static fields. Position 3 queries with them, using getTransferAuto when the first code is set
 * and the batch query otherwise. The shared table gets each block's page and record count before
 * each call. getElementosMsg is synchronized on the class, and COD becomes 111006 when no response
 * block holds a Campo.
 */
package com.TorraVio.Base.Vis;

import com.TorraVio.Base.Col.ConsCol;
import com.TorraVio.Base.Gen.GenerarBloque;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.persistence.base.vis.TransferAuto;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.Criterio;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class ConsTransferAuto {
	private static boolean status = false;
	/**
	 * Person codes taken at step 1 and read at step 3; they persist across requests until the next
	 * step 1.
	 */
	private static String cPerOrd = "";
	private static String cPerOrdBatch = "";

	public static synchronized MensajeXml getElementosMsg(MensajeXml xml, Connect cnt) throws Exception {
        ResultSet rs = null;
        PreparedStatement pstm = null;
		MensajeXml resp = new MensajeXml();
		
		// Hashtable rejects null values, so a null from getValor for any of these header keys
		// throws NullPointerException.
		Hashtable Parametros = new Hashtable();
		
		try{
			Parametros.put("IDM",xml.getValor("IDM",0));
			Parametros.put("CID",xml.getValor("CID",0));
			Parametros.put("NVS",xml.getValor("NVS",0));
			Parametros.put("CSUBSISTEMA",xml.getValor("SUB",0));
			Parametros.put("CTRANSACCION",xml.getValor("TRN",0));
			Parametros.put("VERSIONTRANSACCION",xml.getValor("VER",0));
			Parametros.put("FCONTABLE",xml.getValor("FCN",0));
			// SPROCESO is fixed to 1 for every request.
			Parametros.put("SPROCESO","1");
			Parametros.put("USUARIO",xml.getValor("USR",0));
			Parametros.put("TERMINAL",xml.getValor("TER",0));
			Parametros.put("SUCURSAL",xml.getValor("SUC",0));

			Bloque tmpCri = new Bloque();
			Bloque blc = new Bloque();
			int a = 0;
			
			for(int d=0; d< xml.detalle.length; d++){
				a = 1;
	        	for(int b=0; b< xml.detalle[d].size(); b++){
	        		if(xml.detalle[d].elementAt(b).getClass() == new Bloque(0, 0, 0).getClass()){
	        			Bloque blq = (Bloque) xml.detalle[d].elementAt(b);
	        			Bloque blk = new Bloque(blq.getNroBloque() , blq.getNroRegistros(), blq.getNroPagina());
	        			Vector criterio = blq.campos;
	        			for(int c=0; c<criterio.size(); c++){
	        				if(criterio.elementAt(c).getClass() == new Criterio("" , "").getClass()){
	        					Criterio crt = (Criterio) criterio.elementAt(c);
	        					blk.addCampo(crt);
	        				}
	        			}
	        			//Captura los criterios del primer bloque
	        			if( a == 1){
	        				blc = blk;
	        			}
	        			//captura los criterios desde el primer bloque si hay mas bloques
	        			if(a == 4)
	        				tmpCri = blc;
						
	        			// Blocks 1 to 3 pass their own criteria and block 4 onward the first
	        			// block's; for example blocks 1 to 5 receive criteria from blocks 1, 2, 3,
	        			// 1, 1.
	        			if(a == 1 || a == 3 || a == 2)
	        				tmpCri = blk; 
						
	        			// PAG and REG overwrite the previous block's values in the same table, so
	        			// the step-3 query sees the paging of the block at position 3.
	        			Parametros.put("PAG",String.valueOf(blq.getNroPagina()));
	        			Parametros.put("REG",String.valueOf(blq.getNroRegistros()));
						rs = consultaTransferenciasAutomaticas(Parametros, cnt, a, tmpCri);
						blk = GenerarBloque.generarBloque(rs, blk, blq);
						a=a+1;
						if (rs != null) rs.close();
						resp.setValor(new DatoGeneral("COD","0"), 3);
						resp.setValor(blk, 1, d);
	        		}
	        	}
			}
			// Counts blocks with at least one exact Campo; the copied criteria are Criterio
			// entries, so they do not count.
			int vacio=0;
			for(int i=0; i< resp.detalle.length; i++){
				for(int j=0; j< resp.detalle[i].size(); j++){
					Vector cmp = ((Bloque)resp.detalle[i].elementAt(j)).campos;
					Vector tmp = new Vector(); 
					for (int k = 0; k < cmp.size(); k++) {
						if (cmp.elementAt(k).getClass() == new Campo("", "").getClass())
							tmp.add(cmp.elementAt(k));
					}
					if (tmp.size() != 0) vacio++;
				}
			}
			if(vacio == 0) 	resp.setValor(new DatoGeneral("COD","111006"),3);
			return resp;
		}catch (Exception e){
        	throw e;
        }finally{
    		FitDb.closeRs(rs);
    		FitDb.closePstm(pstm);
		}
	}
	
	public static ResultSet consultaTransferenciasAutomaticas(Hashtable Parametros,Connect cnt,int opt, Bloque cri) throws Exception{
		ResultSet rs = null;
		
		TransferAuto Consulta = new TransferAuto();
		
		// Step 1 reads both codes, either of which may come back empty.
		if( opt == 1 ){
			cPerOrd        = ConsCol.generarCriterio(cri , "192006");
			cPerOrdBatch   = ConsCol.generarCriterio(cri , "CPERSONA");
		}       
		if( opt == 2 )
			status = true;
		if( opt == 3 ){
			
			// The single-order query takes precedence; when both codes are empty no query runs and
			// null is returned.
			if (! cPerOrd.equalsIgnoreCase(""))        		
				rs = Consulta.getTransferAuto(Parametros,cPerOrd,cnt);
			else if (! cPerOrdBatch.equalsIgnoreCase(""))
				rs = Consulta.getTransferAutoBatch(Parametros,cPerOrdBatch, cnt);
		}
		return rs;
				
	}
}
