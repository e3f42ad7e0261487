/*
 * Answers a credit-verification query by filling each request block with the rows of one of
 * several credit lookups, chosen by the block's position within its detail group. consultaNuevo
 * reads the person, branch, user, level and request criteria into static fields under a lock on
 * the class. For each block it copies the criteria and calls consultaDatosVarios, which reads
 * those statics to choose and run a TarchivoCrediticio query. It then calls generarBloque to turn
 * the result rows into fields. It finally checks whether any response block holds data fields and
 * sets the COD general value.
 */
package com.TorraVio.Base.Col.Credito;

import com.TorraVio.Base.Gen.ParConRep;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.persistence.base.col.credito.TarchivoCrediticio;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.Criterio;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class ArchivoVerificacion 
{
	 /**
	  * These statics pass the current request's criteria from consultaNuevo to the static
	  * consultaDatosVarios, so they are only meaningful while consultaNuevo holds the class lock.
	  */
	 private static String cPersona;
	 private static String csucursal;
	 private static String cusuario;
	 private static String nivel;
	 private static String csolicitud;	 
	 
	public MensajeXml consultaNuevo(MensajeXml xml,Connect cnt) throws Exception {
	  synchronized (ArchivoVerificacion.class) {
		MensajeXml resp = new MensajeXml();
		Hashtable parametros = new Hashtable();
		// Cleared at the start of each request, so no criterion read by an earlier call is still
		// held when this call begins.
		cPersona="";
        csucursal="";
        cusuario="";	
        nivel="";
        csolicitud="";
		try {
			parametros = getParametrosSeteados(xml);
			String idioma = xml.getValor("IDM", 0 );
			String cperCom=xml.getValor("CID",0);			
			
			ParConRep parConRep=new ParConRep(xml);
			
			cPersona=parConRep.getCriterios("CPersona-0");
			csucursal=parConRep.getCriterios("Csucursal-0");		
			cusuario=parConRep.getCriterios("Cusuario-0");
			nivel=parConRep.getCriterios("1282002-0");
			
			csolicitud=parConRep.getCriterios("1274004-0");
									
			Bloque tmpCri = new Bloque();
			int opcion=0;
			
			for (int indiceDetalle = 0; indiceDetalle < xml.detalle.length; indiceDetalle++) {
				// opcion restarts for each detail group and counts only Bloque elements, so within
				// a group the first block maps to case 0, which matches no query, and the second
				// to case 1 (intereses), and so on up to case 5; a seventh or later block matches
				// no case.
				opcion=0;
				for (int indiceElemento = 0; indiceElemento < xml.detalle[indiceDetalle].size(); indiceElemento++) {
					// The exact getClass comparison matches only plain Bloque instances, so
					// subclasses and other element types are skipped.
					if (xml.detalle[indiceDetalle].elementAt(indiceElemento).getClass() == (new Bloque(0, 0, 0)).getClass()) {
						Bloque blq = (Bloque) xml.detalle[indiceDetalle].elementAt(indiceElemento);
						Bloque blk = new Bloque(blq.getNroBloque(), blq.getNroRegistros(), blq.getNroPagina());
						parametros.put("PAG", String.valueOf(blq.getNroPagina()));
						parametros.put("REG", String.valueOf(blq.getNroRegistros()));
						parametros.put("IDM", idioma);
						
						Vector criterios = blq.campos;
						
						// Request criteria are copied into the response block first, so they come
						// back ahead of any data fields.
						for (int indiceCriterio = 0; indiceCriterio < criterios.size(); indiceCriterio++) {
							if (criterios.elementAt(indiceCriterio).getClass() == (new Criterio("","")).getClass()) {
								Criterio criterio = (Criterio) criterios.elementAt(indiceCriterio);
								blk.addCampo(criterio);								
							}
						}
						if (opcion<1) tmpCri = blk;
						FitDb oFitDb = new FitDb();
								try {
									
									consultaDatosVarios(oFitDb, cperCom, cnt, opcion);
									if (oFitDb.getRs() != null)
									{
										blk = generarBloque(oFitDb.getRs(), blk, blq);
									}
									
								} catch (Exception e) {
									throw e;
								} finally {
									// Closing in finally releases the query resources even when
									// building the block throws.
									oFitDb.close();
								}
						opcion++;				
						resp.setValor(blk, 1, indiceDetalle);
					}
				}
			}
			
			// Counts the response blocks that hold at least one plain Campo; the copied Criterio
			// entries don't count, so a response with only echoed criteria gives vacio = 0.
			int vacio=0;
			
			for (int i = 0; i < resp.detalle.length; i++) {
                 for (int j = 0; j < resp.detalle[i].size(); j++) {
                     Vector campos = ((Bloque) resp.detalle[i].elementAt(j)).campos;
                     Vector camposValidos = new Vector();
                     	for (int k = 0; k < campos.size(); k++) {
                         if (campos.elementAt(k).getClass() == (new Campo("","")).getClass()) {
                             camposValidos.add(campos.elementAt(k));
                         }
                     }
                     	if(camposValidos.size()!=0)
                     	{
                     		vacio++;
                     	}
                 }
             }
			if(vacio==0)
			{
				resp.setValor(new DatoGeneral("COD","111006"), 3);

			}
			
			resp.setValor(new DatoGeneral("COD","0"), 3);
			
			return resp;

		} catch (Exception e) {
			throw e;
			}						 
	  }
	}
	
	/**
	 * Each case creates its own TarchivoCrediticio and leaves the query result in oFitDb for the
	 * caller to read. Any opt outside 1 to 5 does nothing.
	 */
	public static void consultaDatosVarios(FitDb oFitDb, String cperCom, Connect cnt, int opt) throws Exception {
		try {
			switch (opt) {
			//Intereses
			case 1:
				TarchivoCrediticio oTarch = new TarchivoCrediticio();
                oTarch.getIntereses(oFitDb, csolicitud, cnt);				
				break;
			// GarantiasOtorgas
			case 2:
				oTarch = new TarchivoCrediticio();
				oTarch.getGarantiasOtorgadas(oFitDb, cperCom, cPersona, cnt);
                break;
			// consep
			case 3:
				oTarch = new TarchivoCrediticio();
				oTarch.getConsep(oFitDb, cPersona, cnt);
                break;				
			// Vinculacion
			case 4:
				oTarch = new TarchivoCrediticio();
				oTarch.getVinculacion(oFitDb, cPersona, cnt);
				break;
			// Integrantes del Comité	
			case 5:
				oTarch = new TarchivoCrediticio();
				// For level CA the branch is forced to "1" before the committee lookup; the static
				// keeps that value for the rest of the request.
				if(nivel.equalsIgnoreCase("CA")){ csucursal="1"; }
				oTarch.getIntegrantesComite(oFitDb, csucursal, nivel, cnt);
				break;				
			}

		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Returns the value of the first Criterio whose name matches exactly, or "" when none matches;
	 * any failure while scanning is rethrown as a FitException with code -1.
	 */
	public static String generarCriterio(Bloque blq, String campo) throws Exception {
		String nomcampo = "";
		String valcampo;
		Vector vCampos = new Vector();
		try {
			vCampos = blq.campos;
			for (int i = 0; i < vCampos.size(); i++) {
				if (vCampos.elementAt(i).getClass() == (new Criterio("", "")).getClass()) {
					nomcampo = ((Criterio) vCampos.elementAt(i)).getNombre();
					if(nomcampo.equals(campo)){
						valcampo = ((Criterio) vCampos.elementAt(i)).getValor();
						return valcampo;
					}
				}
			}
			return "";
		} catch (Exception e) {
			throw new FitException(-1, "Verificar los datos de la solicitud INCOMPLETOS.");
		}
	}
	
	
	/**
	 * For every result row, each plain Campo named in the request block adds one field, read from
	 * the column whose name is "a" plus the field name. Two rows with fields X and Y therefore
	 * append X, Y, X, Y to blk. The result set is closed in finally, whether or not the rows are
	 * read without error.
	 */
	public static Bloque generarBloque(ResultSet rs, Bloque blk, Bloque blq) throws Exception {
		String nomcampo = "";
        String valcampo;
        Vector vCampos = new Vector();
        try {
            vCampos = blq.campos;
            //PARA criterio si no se encuentra datos en la consulta
            //dejar por defecto 1000
            int contadorPorDefecto=0;
            if (rs != null) {
				while (rs.next()) {
					for (int i = 0; i < vCampos.size(); i++) {
						if (vCampos.elementAt(i).getClass() == (new Campo("", "")).getClass()) {
							nomcampo = ((Campo) vCampos.elementAt(i)).getNombre();
							try {
								// A SQL null becomes "", and any failure to read the column, such
								// as a missing column, is caught below and also gives "".
								valcampo = String.valueOf((rs.getObject("a" + nomcampo) == null) ? "" : rs.getObject("a" + nomcampo));
								
								// An empty value for field 666211 is replaced by "1000.00".
								if(nomcampo.equals("666211") && valcampo.equalsIgnoreCase("")  )
								{
									valcampo="1000.00";
									contadorPorDefecto++;
								}
								
								
							} catch (Exception e) {
								valcampo = "";
							}
							// Each value goes through Servicios.discriminar before it is stored in
							// the response field.
							Campo cam = new Campo(nomcampo,Servicios.discriminar(valcampo));
							blk.addCampo(cam);
						}
					}
				}
            }
			return blk;
		} catch (Exception e) {
			throw e;
		} finally {
			FitDb.closeRs(rs);
		}
	}	
				
	/**
	 * Gives "" both when the key is absent and when its value is an empty string; otherwise it
	 * casts the value to String.
	 */
	public static String getElementParametros(Hashtable parametros, String campo) throws Exception {
		return (parametros.get(campo) == null || parametros.get(campo).equals("") ) ? "" : (String) parametros.get(campo);
	}

	/**
	 * Copies the request header tags into a table under longer key names, such as SUB into
	 * CSUBSISTEMA and FCN into FECHACONTABLE, and fixes SPROCESO to "1".
	 */
	public static Hashtable getParametrosSeteados(MensajeXml xml) throws Exception {
		Hashtable parametros = new Hashtable();
		parametros.put("IDM", xml.getValor("IDM",0));
		parametros.put("CID", xml.getValor("CID",0));
		parametros.put("NVS", xml.getValor("NVS",0));
		parametros.put("CSUBSISTEMA", xml.getValor("SUB",0));
		parametros.put("CTRANSACCION", xml.getValor("TRN",0));
		parametros.put("VERSIONTRANSACCION", xml.getValor("VER",0));
		parametros.put("FECHACONTABLE", xml.getValor("FCN",0));
		parametros.put("SPROCESO","1");
		parametros.put("USUARIO",xml.getValor("USR",0));
		parametros.put("TERMINAL", xml.getValor("TER",0));
		parametros.put("SUCURSAL", xml.getValor("SUC",0));		
		return parametros;
	}
	
}
