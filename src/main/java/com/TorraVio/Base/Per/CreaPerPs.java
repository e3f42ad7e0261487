/*
 * Saves a person and related records from nested vectors of colon-separated field strings, like
 * CreaPer but with different identification handling. For each TPERSONA record it first reads the
 * person code and blanks the given identification before ProcSet.setCampos runs, then reads back
 * the identification setCampos returns. Records of other tables get that code and identification
 * copied into their empty CPERSONA and IDENTIFICACION fields. Each non-empty record is stored with
 * ProcSet.setEntidad.
 */
package com.TorraVio.Base.Per;

import com.TorraVio.Base.Gen.ProcSet;
import com.TorraVio.Base.Vis.CreaVis;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.util.Hashtable;
import java.util.Vector;

public class CreaPerPs {
	public String setPersonaSoc(Hashtable Parametros, Vector vBloques, Connect cnt)
			throws Exception {
		boolean commit = false;
		String sCpersona = "";
		String sGenSec = "";
		String sIdentificacion = "";
		String sIdentificacionAux="";
		String sOdbPer = "";
		String sOdbId = "";
		String sCampo = "";
		String sSecteco = "";
		String sFechaing = "";
		String sDistrito = "";
		cnt.getConnection();
		for (int i = 0; i < vBloques.size(); i++) {
			Vector vTablas = (Vector) vBloques.get(i); 
			for (int j = 0; j < vTablas.size(); j++) {
				Vector vTabla = (Vector) vTablas.get(j);	
				for (int k = 0; k < vTabla.size(); k++) {
					Vector vReg = (Vector) vTabla.get(k);
					// The size is taken before setCampos, so the later loops visit only that many
					// fields of the vector it returns.
					int sizevReg = vReg.size();
					// The table is judged from the record's first field only; an empty record
					// throws here.
					sCampo = (String) vReg.get(0);
					String[] camScampo=Servicios.split(sCampo, ":");
					if (camScampo[0].equalsIgnoreCase("TPERSONA")){						
						for (int l = 0; l < sizevReg; l++) {						
							sCampo = (String) vReg.get(l);
							camScampo=Servicios.split(sCampo, ":");
							if (camScampo[1].equalsIgnoreCase("CPERSONA")&&!camScampo[3].equalsIgnoreCase("")) {
								sCpersona = Servicios.split(sCampo, ":")[3];
								sOdbPer = Servicios.split(sCampo, ":")[11];
							}else if (camScampo[1].equalsIgnoreCase("IDENTIFICACION")&&!camScampo[3].equalsIgnoreCase("")){
								// The supplied identification is kept in sIdentificacionAux and
								// blanked in both value slots, so setCampos receives the record
								// with an empty identification.
								sIdentificacionAux=camScampo[3];
								// limpia la identificacion en ambos campos
								sCampo=CreaVis.setCampoDos(sCampo, "");
			                    sCampo = CreaVis.setCampo(sCampo, "");
			                    vReg.set(l, sCampo);
							}
						}						
					}
					// The blanked fields were set in the same vector held by vTabla, so setCampos
					// sees them.
					vReg = ProcSet.setCampos((Vector) vTabla.get(k),Parametros, cnt);
					vTabla.set(k, vReg);
					if (camScampo[0].equalsIgnoreCase("TPERSONA")){
						for (int l = 0; l < sizevReg; l++) {
							sCampo = (String) vReg.get(l);
							camScampo=Servicios.split(sCampo, ":");
							if (camScampo[1].equalsIgnoreCase("IDENTIFICACION")) {
								// Identification and part 11 are read after setCampos, so they
								// hold what it returned, even an empty value.
								sIdentificacion = camScampo[3];
								sOdbId=camScampo[11];
							}
						}
					}else if (!camScampo[0].equalsIgnoreCase("TPERSONA")){
						for (int l = 0; l < sizevReg; l++) {
							sCampo = (String) vReg.get(l);
							camScampo=Servicios.split(sCampo, ":");
							// Only empty values are filled, so these records depend on a TPERSONA
							// record having come before them.
							if (camScampo[1].equalsIgnoreCase("CPERSONA")&&camScampo[3].equalsIgnoreCase("")) {
								sCampo = CreaVis.setCampo(sCampo, sCpersona);
								vReg.set(l, sCampo);
							}
							if(camScampo[1].equalsIgnoreCase("IDENTIFICACION")&&camScampo[3].equalsIgnoreCase(""))
							{
								sCampo = CreaVis.setCampo(sCampo, sIdentificacion);
								vReg.set(l, sCampo);
							}
						}
					}
					if (vReg.size() != 0) {
						commit = ProcSet.setEntidad(Parametros, vReg, cnt);
					}				
				}
			}
		}
		// sGenSec is not assigned here, so a found code yields " CODIGO CLIENTE ASIGNADO <code> "
		// and no code yields an empty string.
		if (sCpersona.equalsIgnoreCase(""))
			return "";
		if (sGenSec.equalsIgnoreCase("1"))
			return sCpersona + "#" + sOdbPer + "#" + sIdentificacion + "#"
					+ sOdbId + "#";
		else
			return " CODIGO CLIENTE ASIGNADO " + sCpersona + " ";
	}
}
