/*
 * Answers an accumulated-overdraft query by walking each Bloque of the request and running one
 * step of a fixed sequence per block. The block's position within its detail row, counter a, is
 * the step number passed to getSobregiroAcumulado. Step 1 reads the account, step 2 loads the
 * account's currency and rate tariff, steps 3 to 6 look up a rate and run the matching query, and
 * step 7 runs a totals query. Steps hand data to each other through the static fields, so a row's
 * blocks must come in that order. getSobAcum is synchronized on the class, and VerificaRegistros
 * decides the final COD.
 */
package com.TorraVio.Base.Vis;

import com.TorraVio.Base.Col.ConsCol;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.GenerarBloque;
import com.TorraVio.Base.Gen.Tarifa;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.persistence.base.tar.TarifarioTasas;
import com.TorraVio.persistence.join.JoinTransaccionSaldos;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.Criterio;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * Consulta los sobregiros acumulados de una cuenta dada.
 */
public class ConsSobAcum {
      
	private static boolean status = false;
	/**
	 * Account read at step 1 and used by every later step of the same row; it keeps its value
	 * between requests.
	 */
	private static String ccuenta = "";
	private static BigDecimal tasa = new BigDecimal(0);
	/**
	 * Rate tariff and currency of the account, set at step 2 and read by steps 3 to 6.
	 */
	private static String ctarifa = "";
	private static String cmoneda = "";
	/**
	 * Obtiene los sobregiros acumulados de la cuenta, un bloque de respuesta por cada bloque del mensaje
	 * */
	public static synchronized MensajeXml getSobAcum(MensajeXml xml, Connect cnt) throws Exception {
		Integer cpercom = new Integer(0);
		String fcont = "";
        ResultSet rs = null;
        PreparedStatement pstm = null;
		MensajeXml resp = new MensajeXml();

		try{
			// CID and FCN are read once from the header and passed unchanged to every step.
			cpercom = new Integer(xml.getValor("CID", 0));
			fcont = xml.getValor("FCN", 0).toString();
			
			Bloque tmpCri = new Bloque();
			Bloque blc = new Bloque();
			int a = 0;
			
			// a restarts at 1 for each detail row and advances once per element of exact class
			// Bloque; subclasses and other elements are skipped and do not advance it.
			for(int d=0; d< xml.detalle.length; d++){
				a = 1;
	        	for(int b=0; b< xml.detalle[d].size(); b++){
	        		if(xml.detalle[d].elementAt(b).getClass() == new Bloque(0, 0, 0).getClass()){
	        			Bloque blq = (Bloque) xml.detalle[d].elementAt(b);
	        			// The response block copies the request block's number, record count and
	        			// page, then takes only its exact Criterio entries as the criteria for the
	        			// query step.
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
						
	        			// Blocks 1 to 3 use their own criteria and block 4 uses the first block's;
	        			// from block 5 on neither branch runs, so tmpCri keeps the first block's
	        			// criteria. Example: a row of 7 blocks gives criteria from blocks 1, 2, 3,
	        			// 1, 1, 1, 1.
	        			if(a == 1 || a == 3 || a == 2)
	        				tmpCri = blk; 
	        				
						// Steps 1 and 2 only set static state and return null.
						rs = getSobregiroAcumulado(cpercom, fcont, cnt, a, tmpCri);
						blk = GenerarBloque.generarBloque(rs, blk, blq);
						a=a+1;
						// Each result set is closed before the next block; the finally block also
						// passes the last rs to FitDb.closeRs, which covers an exception thrown
						// mid-block.
						if (rs != null) rs.close();
						// COD is set to 0 after every block and only replaced below when no block
						// holds data.
						resp.setValor(new DatoGeneral("COD", "0"), 3);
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
		// Counts response blocks holding at least one entry of exact class Campo; the Criterio
		// entries copied from the request do not count. Every element of resp.detalle is cast to
		// Bloque.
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
	public static ResultSet getSobregiroAcumulado(Integer cpercom, String fcont, Connect cnt, int opt, Bloque cri) throws Exception{
		ResultSet rs = null;
        JoinTransaccionSaldos ConSob = new JoinTransaccionSaldos();
        // sobacum is built before step 1 stores the new account, so it takes ccuenta as left by
        // earlier calls; at steps 3 to 7 that is the account stored at step 1 of the current row.
        SalCtaV sobacum = new SalCtaV(cpercom, ccuenta, fcont, cnt);
        TarifarioTasas tas = new TarifarioTasas();

        if( opt == 1 )
        	ccuenta = ConsCol.generarCriterio(cri , "CUENTA");
        
        // Step 2 loads the account stored at step 1; steps 3 to 6 depend on the ctarifa and
        // cmoneda set here.
        if( opt == 2 ){
        	Cuenta cuenta = new Cuenta(cpercom, ccuenta, cnt);
        	Tarifa tarifa = new Tarifa(cuenta, "TAS", cnt);
        	ctarifa = tarifa.getCtarifarioTasa();
        	cmoneda = cuenta.getCmoneda();
        	status = true;
        }
     
        if( opt == 3 ){
        	// Steps 3 to 6 differ only in the rate code given to the tariff lookup and the
        	// matching query; the rate found is also kept in tasa.
        	tasa = tas.getTasaTarifario(ctarifa, cmoneda, "SCT", cnt);
        	rs = ConSob.getSobregirosAcumuladosSCT(sobacum, tasa, cnt);
        }
        
        if( opt == 4 ){
        	tasa = tas.getTasaTarifario(ctarifa, cmoneda, "SOC", cnt);
        	rs = ConSob.getSobregirosAcumuladosSOC(sobacum, tasa, cnt);
        }
        
        if( opt == 5 ){
        	tasa = tas.getTasaTarifario(ctarifa, cmoneda, "SOI", cnt);
        	rs = ConSob.getSobregirosAcumuladosSOI(sobacum, tasa, cnt);
        }
        
        if( opt == 6 ){
        	tasa = tas.getTasaTarifario(ctarifa, cmoneda, "GCH", cnt);
        	rs = ConSob.getSobregirosAcumuladosGCH(sobacum, tasa, cnt);
        }
        
        // Step 7 needs no rate; any other step number, including 8 and above, returns null.
        if( opt == 7 )
          	rs = ConSob.getTotalSobregirosAcumulados(sobacum, cnt);
        
        return rs;
	}
}
