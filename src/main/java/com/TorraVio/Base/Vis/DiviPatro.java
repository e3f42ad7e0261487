/*
 * Reads the dividend and sponsorship amounts from the incoming message and records them for the
 * message's company and accounting date. The record is written, and the connection committed, only
 * when fechaDividendoesHoy returns true; otherwise the call fails with code 120601.
 * obtenerDividendosPatrocinios finds the parameter block and getParametros turns its two fields
 * into BigDecimal values.
 */
package com.TorraVio.Base.Vis;

import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Linea.DesLinea;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the dividend and sponsorship payment for a company on its accounting date. Each
 * setDiviPatro call keeps its own company, date and user in local variables.
 */
public class DiviPatro 
{
	
	public ProDiviPatro obtenerDividendosPatrocinios(MensajeXml Mensaje)throws Exception
	{
		ProDiviPatro divi = new ProDiviPatro();
		Bloque Bloque;
		int M=0;
		
		// Every Bloque numbered 0 in any detail vector is parsed, so the last one found wins. With
		// no such block, the empty ProDiviPatro from above is returned unchanged.
		for(M=0;M<Mensaje.detalle.length;M++){
			for(int N=0;N<Mensaje.detalle[M].size();N++) {
				if(Mensaje.detalle[M].elementAt(N) instanceof Bloque){
					Bloque =  (Bloque)Mensaje.detalle[M].elementAt(N);
					if(Bloque.getNroBloque()==0)
						divi=getParametros(Bloque);
				}
			}
		}
		return divi;
	}
	
	private ProDiviPatro getParametros(Bloque bloque) throws Exception
	{
		ProDiviPatro divi = new ProDiviPatro();

		Vector Criterio = bloque.campos;
		
		// A missing field gives null and is rejected below. A field present but holding
		// non-decimal text makes the BigDecimal constructor throw NumberFormatException instead.
		divi.setDividendos(bloque.getCampo("DIVIDENDOS")==null?null:new BigDecimal(((Campo)bloque.getCampo("DIVIDENDOS")).getValor()));
		divi.setPatrocinio(bloque.getCampo("PATROCINIOS")==null?null:new BigDecimal(((Campo)bloque.getCampo("PATROCINIOS")).getValor()));
		if(divi.getDividendos()==null || divi.getPatrocinio()==null)
			throw new FitException("VALOR NO VALIDO PARA DIVIDENDOS O PATROCINIOS ");
		
		return divi;
	}
	
	public MensajeXml setDiviPatro(MensajeXml mensaje,Connect cnt) throws Exception
	{
		ProDiviPatro diviAux = new ProDiviPatro();
		DesLinea oDesLinea=new DesLinea();
	    // CID must be numeric text, or the Integer constructor throws before anything is read or
	    // written.
	    Integer cpersonaCompania = new Integer(mensaje.getValor("CID",0));
	    String fechaContable 	 = mensaje.getValor("FCN",0);
	    String usuario 		 = mensaje.getValor("USR",0);
	    	    
	    MensEnc oMensEnc=new MensEnc();
	    oMensEnc=oMensEnc.getMensEnc(mensaje,cnt);
	    
		Hashtable Parametros = new Hashtable();
        Parametros.put("CID",mensaje.getValor("CID",0));
        Parametros.put("CPERSONA_COMPANIA",mensaje.getValor("CID",0));
        Parametros.put("IDM",mensaje.getValor("IDM",0));
        diviAux=this.obtenerDividendosPatrocinios(mensaje);
	    // The commit follows the write, so a failure inside grabarDividendoPatrocinio leaves
	    // nothing committed here. When the date check is false, the method throws without writing
	    // or committing.
	    if(diviAux.fechaDividendoesHoy(cpersonaCompania, fechaContable, cnt)){	    	
		   diviAux.grabarDividendoPatrocinio(cpersonaCompania, fechaContable, usuario, oMensEnc, cnt);
	       cnt.doCommit();
	       return mensaje;
	    } 	     
        throw new FitException(120601,"");
	}
}
