/*
 * Answers a charged-overdraft query: each Bloque in a detail row goes by position to
 * getSobregiroCobrado, and the result set returned becomes the matching response block. Only
 * position 1, which reads the account and date range into static fields, and position 3, which
 * runs the paged query, do real work. Position 2 just sets status, and later positions return
 * null. The static fields carry the criteria from step 1 to step 3, and getSobCobrado is
 * synchronized on the class. COD becomes 111006 when no response block holds a Campo.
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
 * Consulta los sobregiros cobrados de una cuenta dada.
 */
public class ConsSobregiros {
     
	private static boolean status = false;
	private static String ccuenta = "";
	private static String fdesde = "";
	private static String fhasta = "";
	/**
	 * Obtiene los sobregiros cobrados de la cuenta, un bloque de respuesta por cada bloque del mensaje
	 * */
	public static synchronized MensajeXml getSobCobrado(MensajeXml xml, Connect cnt) throws Exception {
		int pag = 0;
        int reg = 0;
        ResultSet rs = null;
        PreparedStatement pstm = null;
		MensajeXml resp = new MensajeXml();

		try{
			Bloque tmpCri = new Bloque();
			Bloque blc = new Bloque();
			int a = 0;
			
			// a restarts at 1 for each detail row and advances once per exact Bloque, so it is the
			// block's position in the row.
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
						
	        			// Positions 1 to 3 pass their own criteria and position 4 onward the first
	        			// block's; only step 1 reads criteria, so those of later blocks have no
	        			// effect here.
	        			if(a == 1 || a == 3 || a == 2)
	        				tmpCri = blk; 
						
						// Page and record count are taken per block, so the block at position 3
						// sets the paging of the query.
						pag = blq.getNroPagina();
						reg = blq.getNroRegistros();
						
						rs = getSobregiroCobrado(pag, reg, cnt, a, tmpCri);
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
	 * Genera las consultas de obtención datos
	 * */
	public static synchronized ResultSet getSobregiroCobrado(int pag, int reg, Connect cnt, int opt, Bloque cri) throws Exception{
		ResultSet rs = null;
        JoinTransaccionSaldos ConSob = new JoinTransaccionSaldos();

        // Step 1 overwrites all three filters; they stay set across requests until the next step
        // 1.
        if( opt == 1 ){
        	ccuenta = ConsCol.generarCriterio(cri , "CUENTA");
        	fdesde = ConsCol.generarCriterio(cri , "FDESDE");
        	fhasta = ConsCol.generarCriterio(cri , "FHASTA");
        }
        
        if( opt == 2 )
        	status = true;
     
        if( opt == 3 ){
        	// With an empty account the query is skipped and null is returned.
        	if (! ccuenta.equalsIgnoreCase(""))
        		rs = ConSob.getSobregirosCobrados(pag, reg, fdesde, fhasta, ccuenta, cnt);
        }
        
        return rs;
	}
	
	/**
	 * Verifica si tiene registros, caso contrario 'COD'=='111006'
	 * */
	public static int VerificaRegistros(MensajeXml resp){
		// Returns the number of response blocks holding at least one exact Campo; zero means no
		// data, which the caller reports as 111006.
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
}
