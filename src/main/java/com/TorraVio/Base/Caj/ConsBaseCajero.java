/*
 * Answers a cashier query message. For each detail group it copies the Criterio entries of every
 * Bloque into a new block and runs a query picked by the block's position in its group: the first
 * goes to BaseCajero.getUsrTerminal, the second to getSalMonedaCta, and later ones get no query.
 * GenerarBloque fills each block from the result, which is placed in the response with COD "0". If
 * no response block holds any Campo, COD is replaced with "111006".
 */
package com.TorraVio.Base.Caj;

import com.TorraVio.Base.Gen.GenerarBloque;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.persistence.base.caj.BaseCajero;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.Criterio;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class ConsBaseCajero {

    public static MensajeXml getElementosMsg(MensajeXml xml, Connect cnt) throws Exception{
        ResultSet rs = null;
        PreparedStatement pstm = null;
        MensajeXml resp = new MensajeXml();
        Hashtable Parametros = new Hashtable();
        try{
        	// Hashtable rejects null values, so if getValor returns null for any of these keys,
        	// put throws NullPointerException before any query runs.
        	Parametros.put("IDM", xml.getValor("IDM", 0));
        	Parametros.put("CID", xml.getValor("CID", 0));
        	Parametros.put("NVS", xml.getValor("NVS", 0));
        	Parametros.put("CSUBSISTEMA",xml.getValor("SUB", 0));
        	Parametros.put("CTRANSACCION",  xml.getValor("TRN", 0));
        	Parametros.put("VERSIONTRANSACCION",xml.getValor("VER", 0));
        	Parametros.put("FCONTABLE", xml.getValor("FCN", 0));
        	Parametros.put("SPROCESO","1");
        	Parametros.put("USUARIO", xml.getValor("USR", 0));
        	Parametros.put("TERMINAL", xml.getValor("TER", 0));
        	Parametros.put("SUCURSAL", xml.getValor("SUC", 0));
            
        	Bloque tmpCri = new Bloque();
        	Bloque blc = new Bloque();
        	int a = 0;
        	for(int d =0; d < xml.detalle.length;d++){
        		// The counter restarts at 1 for each detail group, so the query depends on a
        		// block's position within its own group.
        		a = 1;
        		for (int b = 0; b < xml.detalle[d].size(); b++) {
        			if (xml.detalle[d].elementAt(b).getClass() == new Bloque(0, 0, 0).getClass()) {
        				Bloque blq = (Bloque) xml.detalle[d].elementAt(b);
        				Bloque blk = new Bloque(blq.getNroBloque(), blq.getNroRegistros(), blq.getNroPagina());
        				Vector criterio = blq.campos;
        				for (int c = 0; c < criterio.size(); c++) {
        					if (criterio.elementAt(c).getClass() == new Criterio("", "").getClass()) {
        						Criterio crt = (Criterio) criterio.elementAt(c);
        						blk.addCampo(crt);
        					}
        				}
        				if( a ==1){
        					blc=blk;
        				}
        				if(a==4){
        					tmpCri= blc;
        				}
        				if(a==1|| a== 3 || a == 2){
        					tmpCri= blk;
        				}
        				// PAG and REG are overwritten for each block, so every query sees the
        				// paging of the block it is building.
        				Parametros.put("PAG", String.valueOf(blq.getNroPagina()));
        				Parametros.put("REG", String.valueOf(blq.getNroRegistros()));
        				rs = consultaBaseCajeros(Parametros, cnt,a);
        				blk = GenerarBloque.generarBloque(rs, blk, blq);
        				a++;
        				// Closed on every pass. The finally block can only close the result set
        				// from the last pass.
        				if (rs != null){
        					rs.close();
        				}
        				resp.setValor(new DatoGeneral("COD","0"),3);
        				resp.setValor(blk,1,d);
        			}
        		}
        	}
    		int vacio=0;
    		// Counts response blocks that contain at least one element of exactly class Campo.
    		// Criterio entries copied from the request do not count.
    		for(int i =0 ; i < resp.detalle.length;i++){
    			for(int j=0; j < resp.detalle[i].size();j++){
    				Vector cmp = ((Bloque) resp.detalle[i].elementAt(j)).campos;
    				Vector tmp = new Vector();
    				for(int k = 0; k < cmp.size();k++){
    					if(cmp.elementAt(k).getClass()== new Campo("","").getClass()){
    						tmp.add(cmp.elementAt(k));
    					}
    				}
    				if(tmp.size()!=0){
    					vacio ++;
    				}
    				
    			}
    		}
    		if(vacio==0){
    			resp.setValor(new DatoGeneral("COD","111006"),3);
    		}
    		return resp;
        	
        }catch(Exception e){          	
        	throw e;
        }finally{
            FitDb.closeRs(rs);
            FitDb.closePstm(pstm);
        }
    }

    /**
     * opt 1 queries by user and terminal, opt 2 by user only. Any other value returns null.
     */
    public static ResultSet consultaBaseCajeros(Hashtable Parametros, Connect cnt,int opt)throws Exception {
        ResultSet rs = null;
        BaseCajero obj = new BaseCajero();
        // A missing or empty USUARIO or TERMINAL is passed on as null rather than "".
        String cusuario = Parametros.get("USUARIO") != null && !Parametros.get("USUARIO").equals("") ?(String) Parametros.get("USUARIO"):null;
        String terminal = Parametros.get("TERMINAL") != null && !Parametros.get("TERMINAL").equals("") ?(String)Parametros.get("TERMINAL"):null;
    	if ( opt ==1 ){
             rs = BaseCajero.getUsrTerminal(cusuario,terminal,cnt);
    	}
    	if ( opt ==2 ) {
    		rs = BaseCajero.getSalMonedaCta(cusuario, cnt);
    	}
        return rs;
      }
}
