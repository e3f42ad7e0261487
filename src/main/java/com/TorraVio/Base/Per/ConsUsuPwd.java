/*
 * Answers a user-password query message: header values go into a parameter table, each detail
 * section of the request is walked, and only the Criterio entries of each block are copied into a
 * new block. That block is filled from the query result and stored in the same section of the
 * response. Blocks are numbered from 1 within each section, and only block 1 queries the database.
 * After all blocks are processed, the response code becomes 111006 when no response block holds a
 * Campo. The FitDb is closed in the finally block whether the query succeeds or fails.
 */
package com.TorraVio.Base.Per;

import com.TorraVio.Base.Gen.GenerarBloque;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.persistence.base.per.Tusuariopassword;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.Criterio;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class ConsUsuPwd {

	/**
	 * Builds the response blocks for the user password query, copying the
	 * criteria of each incoming block and filling it with the query result.
	 */
	public static MensajeXml getElementosMsg(MensajeXml xml, Connect cnt) throws Exception {
		FitDb fitdb = new FitDb();
		MensajeXml resp = new MensajeXml();
		Hashtable parametros = new Hashtable();
		try {
				parametros.put("IDM", xml.getValor("IDM", 0));
				parametros.put("CID", xml.getValor("CID", 0));
				parametros.put("NVS", xml.getValor("NVS", 0));
				parametros.put("CSUBSISTEMA", xml.getValor("SUB", 0));
				parametros.put("CTRANSACCION", xml.getValor("TRN", 0));
				parametros.put("VERSIONTRANSACCION", xml.getValor("VER", 0));
				parametros.put("FCONTABLE", xml.getValor("FCN", 0));
				parametros.put("SPROCESO", "1");
				parametros.put("USUARIO", xml.getValor("USR", 0));
				parametros.put("TERMINAL", xml.getValor("TER", 0));	
				parametros.put("SUCURSAL", xml.getValor("SUC", 0));
				Bloque tmpCri = new Bloque();
				Bloque blc = new Bloque();
				int orden = 0;
				for (int indiceDetalle = 0; indiceDetalle < xml.detalle.length; indiceDetalle++) {
					// The numbering restarts in every detail section, so the first block of each
					// section is always number 1.
					orden= 1;
					for (int indiceElemento = 0;indiceElemento < xml.detalle[indiceDetalle].size(); indiceElemento++) {
						// The exact class is compared, so subclasses of Bloque and any other
						// element types are skipped.
						if (xml.detalle[indiceDetalle].elementAt(indiceElemento).getClass() == ((Object) new Bloque(0, 0, 0)).getClass()) {
								
							Bloque blq = (Bloque) xml.detalle[indiceDetalle].elementAt(indiceElemento);
							Bloque blk = new Bloque(blq.getNroBloque(),	blq.getNroRegistros(), blq.getNroPagina());
							Vector criterio = blq.campos;
							for (int indiceCriterio = 0;indiceCriterio < criterio.size(); indiceCriterio++) {
								if (criterio.elementAt(indiceCriterio).getClass() == ((Object) new Criterio("", "")).getClass()) {
									Criterio crt = (Criterio) criterio.elementAt(indiceCriterio);
									blk.addCampo(crt);
								}
							}
							
							if(orden == 1){
								blc = blk;
							}

							if (orden == 4) {
								tmpCri = blc;
							}
							
							if (orden == 1 || orden == 3 || orden == 2) {
								tmpCri = blk;

							}
					
							// PAG and REG are overwritten for every block, so the table carries
							// the paging of the block being processed.
							parametros.put("PAG", String.valueOf(blq.getNroPagina()));
							parametros.put("REG", String.valueOf(blq.getNroRegistros()));
							// orden is passed as the option, so a second block in a section gets a
							// null result set.
							fitdb.setRs(ConsUsuPwd.consultaUsuarioPassword(parametros, cnt,orden));
									
							blk = GenerarBloque.generarBloque(fitdb.getRs(), blk,blq);
							orden+=1;
							// The code is set to 0 for each block processed and can still be
							// replaced by 111006 below.
							resp.setValor(new DatoGeneral("COD", "0"),3);
							// The block goes into the response section with the same index as the
							// request section it came from.
							resp.setValor(blk, 1, indiceDetalle);	
							
						}
				
					}
				}
				
				// Count the response blocks that carry at least one field
				int vacio = 0;
				for (int indiceDetalneg = 0; indiceDetalneg < resp.detalle.length; indiceDetalneg++) {
					for (int indiceElemento = 0; indiceElemento < resp.detalle[indiceDetalneg].size(); indiceElemento++) {
						Vector cmp = ((Bloque) resp.detalle[indiceDetalneg].elementAt(indiceElemento)).campos;
						Vector tmp = new Vector();
						for (int indiceCampo = 0;indiceCampo < cmp.size(); indiceCampo++) {
							if (cmp.elementAt(indiceCampo).getClass() == ((Object) new Campo("", "")).getClass()) {
								tmp.add(cmp.elementAt(indiceCampo));
							}
						}
						if (tmp.size() != 0) {
							vacio++;
						}
					}
				}
				// If the request held no blocks at all, code 0 was never set and only 111006 is
				// written.
				if (vacio == 0) {
					resp.setValor(new DatoGeneral("COD", "111006"),3);
				}
			
		} catch (Exception e) {
			throw e;
		} finally {
			fitdb.close();
		}
		return resp;
	}
	
	public static ResultSet consultaUsuarioPassword(Hashtable parametros, Connect cnt, 
			int opt) throws Exception {
		
		ResultSet rs = null;
		new Tusuariopassword();
		// A missing or empty USUARIO becomes null before the lookup.
		String cusuario = (parametros.get("USUARIO") != null && !parametros.get("USUARIO").equals("")) ?
				(String) parametros.get("USUARIO") : null;
		// Any option other than 1 returns null without a query.
		if(opt == 1){
			rs = Tusuariopassword.getUsuarioPwd(cusuario, cnt);
		}
		return rs;
	}
}
