/*
 * Generates or retrieves delinquency data for a cut-off date and returns it in the response
 * blocks. generarMora reads the GENERAR criterion into a static under a lock on the class. Within
 * each detail group, the second block calls consultaDatos case 1, which sets the static fecha: if
 * GENERAR is "1", fecha becomes the current date and a stored procedure runs with it; otherwise
 * fecha is the last date. That block then gets only a fechacorte field holding fecha. The third
 * block runs case 2, which queries data for that fecha, and generarBloque maps the rows to fields.
 * The other blocks return only their criteria.
 */
package com.TorraVio.Base.Col.Credito;

import com.TorraVio.Base.Gen.ParConRep;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.Servicios;
import com.TorraVio.persistence.base.col.credito.Tjep_mora;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.Criterio;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class JepMora {

	/**
	 * Shared between generarMora and the static consultaDatos; fecha is written by case 1 and read
	 * by case 2, so case 1 must run first within a request.
	 */
	private static String generar;
	private static String fecha;
	
    public MensajeXml generarMora(MensajeXml xml,Connect cnt) throws Exception {
		synchronized (JepMora.class) {
		MensajeXml resp = new MensajeXml();
		Hashtable parametros = new Hashtable();
		generar="";
		fecha="";
		try {
			parametros = getParametrosSeteados(xml);
			String idioma = xml.getValor("IDM", 0 );
			ParConRep parConRep=new ParConRep(xml);
			
			generar=parConRep.getCriterios("GENERAR-0");
			
			Bloque tmpCri = new Bloque();
			
			int opcion=0;
			
			for (int indiceDetalle = 0; indiceDetalle < xml.detalle.length; indiceDetalle++) {
				// opcion restarts for each detail group and counts only Bloque elements, so the
				// block at index 1 picks the date and the block at index 2 loads data for it.
				opcion=0;
				for (int indiceElemento = 0; indiceElemento < xml.detalle[indiceDetalle].size(); indiceElemento++) {
					if (xml.detalle[indiceDetalle].elementAt(indiceElemento).getClass() == (new Bloque(0, 0, 0)).getClass()) {
						Bloque blq = (Bloque) xml.detalle[indiceDetalle].elementAt(indiceElemento);
						Bloque blk = new Bloque(blq.getNroBloque(), blq.getNroRegistros(), blq.getNroPagina());
						parametros.put("PAG", String.valueOf(blq.getNroPagina()));
						parametros.put("REG", String.valueOf(blq.getNroRegistros()));
						parametros.put("IDM", idioma);
						
						Vector criterios = blq.campos;
						
						for (int indiceCriterio = 0; indiceCriterio < criterios.size(); indiceCriterio++) {
							if (criterios.elementAt(indiceCriterio).getClass() == (new Criterio("","")).getClass()) {
								Criterio criterio = (Criterio) criterios.elementAt(indiceCriterio);
								blk.addCampo(criterio);								
							}
						}
						if (opcion<1) tmpCri = blk;
						FitDb oFitDb = new FitDb();
								try {
									// Only opcion 1 and 2 run a query; the first block and any
									// block after the third keep just their copied criteria.
									if ( opcion>0 && opcion<3 )
									{
									consultaDatos(oFitDb, cnt, opcion);
									if (opcion==1){	
										// Case 1 leaves no result set to map, so the date it
										// stored in fecha is written straight into the block's
										// fechacorte field.
										blk = generarBloqueEspecial("fechacorte", fecha, blk, blq);
									}
									else if (oFitDb.getRs() != null)
									{
										blk = generarBloque(oFitDb.getRs(), blk, blq);
									}
									}
								} catch (Exception e) {
									throw e;
								} finally {
									// Closing in finally releases the query resources even when
									// the lookup or the mapping throws.
									oFitDb.close();
								}
						opcion++;				
						resp.setValor(blk, 1, indiceDetalle);
					}
				}
			}
			
			// A block counts only if it holds at least one plain Campo; COD is 111006 when no
			// block does and 0 otherwise.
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
			else
			resp.setValor(new DatoGeneral("COD","0"), 3);
			
			return resp;

		} catch (Exception e) {
			throw e;
			}						 
		}
	}
		
	/**
	 * Case 1 must run before case 2, since case 2 passes the fecha that case 1 sets; any other opt
	 * does nothing.
	 */
	public static void consultaDatos(FitDb oFitDb, Connect cnt, int opt) throws Exception {
		try {
			switch (opt) {
			// En fecha actual ejecuta el procedimiento almacenado
				case 1:
					// Only the exact string "1" triggers generation; any other value, including an
					// empty one, takes the last existing date instead.
					if(generar.equals("1"))
					{
						Tjep_mora oTarch= new Tjep_mora(); 
						fecha=oTarch.getFechaActual(oFitDb,cnt);
						oTarch.callProcedimiento(cnt, fecha);
						
					}	
					else
						// En otro caso usa la fecha ultima
					{ Tjep_mora oTarch= new Tjep_mora();
					fecha=oTarch.getFechaUltima(oFitDb,cnt);	
					}
										
				break;
			// Recupera los datos de la fecha
				case 2:
					Tjep_mora oTarch= new Tjep_mora();
					oTarch.getDatos(oFitDb,cnt,fecha);				
					break;

			}

		} catch (Exception e) {
			throw e;
		}
	} 
	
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
		/**
		 * For every result row, each plain Campo in the request block adds one field, read from
		 * the column named "a" plus the field name. A null, or a column that can't be read, gives
		 * "". The result set is closed in finally.
		 */
		public static Bloque generarBloque(ResultSet rs, Bloque blk, Bloque blq) throws Exception {
			
			String nomcampo = "";
	        String valcampo;
	        Vector vCampos = new Vector();
	        try {
	            vCampos = blq.campos;
	            if (rs != null) {
					while (rs.next()) {
						for (int i = 0; i < vCampos.size(); i++) {
							if (vCampos.elementAt(i).getClass() == (new Campo("", "")).getClass()) {
								nomcampo = ((Campo) vCampos.elementAt(i)).getNombre();
								try {
									valcampo = String.valueOf((rs.getObject("a" + nomcampo) == null) ? "" : rs.getObject("a" + nomcampo));
									
								} catch (Exception e) {
									valcampo = "";
								}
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
		 * Adds the given value only for Campo entries whose name matches nom, ignoring case. If
		 * the request block has no such field, blk comes back with just its criteria.
		 */
		public static Bloque generarBloqueEspecial(String nom, String valcampo, Bloque blk, Bloque blq) throws Exception {
			
			String nomcampo = "";
	        Vector vCampos = new Vector();
							vCampos = blq.campos;
								for (int i = 0; i < vCampos.size(); i++) {
									if (vCampos.elementAt(i).getClass() == (new Campo("", "")).getClass()) {
										nomcampo = ((Campo) vCampos.elementAt(i)).getNombre();
										if (nomcampo.equalsIgnoreCase(nom))
										{
											Campo cam = new Campo(nomcampo,Servicios.discriminar(valcampo));
											blk.addCampo(cam);
										}
									}
							}
					return blk;
			}	
}
