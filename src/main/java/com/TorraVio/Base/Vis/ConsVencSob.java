/*
 * Answers an overdraft-maturity query by walking each Bloque of every detail row and calling
 * getVencimientoSobregiros with the block's position as step number. Step 1 stores the date range
 * and account from the block's criteria in static fields, and step 2 only sets status. Step 3 runs
 * the paged maturity query with those stored values, and other steps return null. Each returned
 * result set becomes the matching response block, and COD turns from 0 to 111006 when no block
 * holds a Campo. Both query-driving methods are synchronized on the class.
 */
package com.TorraVio.Base.Vis;

import com.TorraVio.Base.Col.ConsCol;
import com.TorraVio.Base.Gen.GenerarBloque;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.persistence.join.JoinTransaccionSaldos;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.Criterio;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * Consulta los vencimientos de los sobregiros de una cuenta dada.
 */
public class ConsVencSob {
      
	private static boolean status = false;
	private static String fdesde = "";
	private static String fhasta = "";
	private static String ccuenta = "";
	/**
	 * Obtiene los vencimientos de sobregiros, un bloque de respuesta por cada bloque del mensaje
	 * */
	public static synchronized MensajeXml getVencSob(MensajeXml xml, Connect cnt) throws Exception {
		int pag = 0;
        int reg = 0;
        ResultSet rs = null;
        PreparedStatement pstm = null;
		MensajeXml resp = new MensajeXml();

		try{
			Bloque tmpCri = new Bloque();
			Bloque blc = new Bloque();
			int a = 0;
			
			// Block positions restart at 1 for each detail row; elements that are not exactly
			// Bloque are skipped without advancing a.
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
//						Captura los criterios del primer bloque
	        			if( a == 1){
	        				blc = blk;
	        			}
//						captura los criterios desde el primer bloque si hay mas bloques
	        			if(a == 4)
	        				tmpCri = blc;
						
	        			// From block 4 on tmpCri is the first block's criteria; only step 1 reads
	        			// criteria, so this does not change any result.
	        			if(a == 1 || a == 3 || a == 2)
	        				tmpCri = blk; 
						
						// The query's paging comes from the block at position 3.
						pag = blq.getNroPagina();
						reg = blq.getNroRegistros();
						
						rs = getVencimientoSobregiros(pag, reg, cnt, a, tmpCri);
						blk = GenerarBloque.generarBloque(rs, blk, blq);
						a=a+1;
						// Closed per block; the finally block handles the last one if
						// generarBloque throws.
						if (rs != null) rs.close();
						resp.setValor(new DatoGeneral("COD","0"), 3);
						resp.setValor(blk, 1, d);
	        		}
	        	}
			}
			int vacio = VerificaRegistros(resp);
			if(vacio == 0) 	resp.setValor(new DatoGeneral("COD","111006"),3);
			return resp;
		}catch (Exception e){
        	throw e;
        }finally{
    		FitDb.closeRs(rs);
    		FitDb.closePstm(pstm);
		}
	}
	/**
	 * Verifica si tiene registros, caso contrario 'COD'=='111006'
	 * */
	public static int VerificaRegistros(MensajeXml resp){
		// Counts blocks with at least one exact Campo entry; each element of resp.detalle is cast
		// to Bloque.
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
		return vacio;
	}
	/**
	 * Genera las consultas de obtención datos
	 * */
	public static synchronized ResultSet getVencimientoSobregiros(int pag, int reg, Connect cnt, int opt, Bloque cri) throws Exception{
		ResultSet rs = null;
        JoinTransaccionSaldos ConSob = new JoinTransaccionSaldos();

        // The filters set here stay in the static fields across requests until the next step 1.
        if( opt == 1 ){
        	fdesde = ConsCol.generarCriterio(cri , "FDESDE");
        	fhasta = ConsCol.generarCriterio(cri , "FHASTA");
        	ccuenta = ConsCol.generarCriterio(cri , "CCUENTA");
        }
        
        if( opt == 2 )
        	status = true;
     
        if( opt == 3 ){
        	// Step 3 queries with the stored filters as they are, including empty ones.
        	rs = ConSob.getVecimientoSobregiros(pag, reg, fdesde, fhasta, ccuenta, cnt);
        }
        
        return rs;
	}
}
