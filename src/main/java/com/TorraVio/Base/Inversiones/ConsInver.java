/*
 * Answers an investment account query block by block. Each request block is copied with its
 * criteria, filled from a query chosen by its position, and placed in the response. The code
 * becomes 111006 when no block received any data field. consultaHistoricoInversiones maps the
 * position to one of three queries and returns null for others.
 */
package com.TorraVio.Base.Inversiones;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.GenerarBloque;
import com.TorraVio.Base.Gen.ParConRep;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.Servicios;
import com.TorraVio.persistence.base.cuenta.TCuenta;
import com.TorraVio.persistence.base.inv.VTransaccionesInversionesFecha;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.Criterio;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.sql.ResultSet;
import java.util.Vector;

public class ConsInver {
	
	public MensajeXml getTotalInteresInv(MensajeXml xml, Connect connect) throws Exception{
		FitDb fitdb = new FitDb();
		MensajeXml resp = new MensajeXml();
		ParConRep parinv = new ParConRep(xml);
		String ccuenta =  parinv.getCriterios("1058003-0");
		String cidioma = Servicios.toString(xml.getValor("IDM", 0));
		// A missing or non-numeric CIO value makes new Integer throw NumberFormatException.
		Integer cpercom = new Integer(Servicios.toString(xml.getValor("CIO", 0)));
		
		Cuenta cuenta = new Cuenta(cpercom,ccuenta,connect);
		try{
				Bloque tmpCri = new Bloque();
				Bloque blc = new Bloque();
				int a = 0;
				for (int d = 0; d < xml.detalle.length; d++) {
					// The position counter restarts at 1 for each detail group, so the first
					// Bloque in a group gets option 1, the second option 2, and so on.
					a = 1;
					for (int b = 0; b < xml.detalle[d].size(); b++)
						if (xml.detalle[d].get(b).getClass() == new Bloque().getClass()) {
							Bloque blq = (Bloque) xml.detalle[d].get(b);
							Bloque blk = new Bloque(
									blq.getNroBloque(),
									blq.getNroRegistros(),
									blq.getNroPagina());
							Vector criterio = blq.campos;
							// Only Criterio entries are copied, so the new block carries the
							// request filters without earlier result fields.
							for (int c = 0; c < criterio.size(); c++)
								if (criterio.get(c).getClass() == new Criterio(
										"", "").getClass()) {
									Criterio crt = (Criterio) criterio.get(c);
									blk.addCampo(crt);
								}

							if (a == 1)
								blc = blk;

							if (a == 4)
								tmpCri = blc;
							if (a == 3 || a == 1||a==2)
								tmpCri = blk;
							

							// Options 2, 3 and 5 run a query; positions 1 and 4 get a null
							// ResultSet. The ResultSet is closed right after GenerarBloque has
							// read it.
							fitdb.setRs(consultaHistoricoInversiones(cuenta,cidioma,a,connect));
							blk = GenerarBloque.generarBloque(fitdb.getRs(),
									blk, blq);
							a++;
							if (fitdb.getRs() != null) {
								fitdb.close();
							}
						
							// COD 0 is written for every block and only replaced after the loop.
							resp.setValor(new DatoGeneral("COD", "0"), 3);
							resp.setValor(blk, 1, d);
						}
				}
					int vacio = 0;
					// Counts response blocks with at least one Campo; the cast relies on every
					// detail entry being a Bloque, as the loop above stores.
					for(int i = 0;i<resp.detalle.length;i++){
						for(int j = 0;j<resp.detalle[i].size();j++){
							Vector cmp = ((Bloque)resp.detalle[i].get(j)).campos;
							Vector tmp = new Vector();
							for (int k = 0; k < cmp.size(); k++)
								if (cmp.get(k).getClass() == new Campo(
										"", "").getClass()) {
								
									tmp.add(cmp.get(k));
								}
							if(tmp.size()!=0){
							vacio++;}
						}}
					if(vacio==0){
					resp.setValor(new DatoGeneral("COD", "111006"), 3);
					}
				
			}
			catch (Exception e) {
				throw e;
			} finally {
			// Also closes a ResultSet left open when a query or block build throws.
			fitdb.close();
		}
		return resp;
	}
	
	/**
	 * opt 2 reads the account's investment rows, 3 the transaction detail for the language and
	 * company, 5 the total interest; any other value returns null.
	 */
	public static ResultSet consultaHistoricoInversiones(Cuenta cuenta, String cidioma,int opt, Connect cnt)
    throws Exception {
	ResultSet rs = null;
	VTransaccionesInversionesFecha vtraninv = new VTransaccionesInversionesFecha();
	TCuenta ctainv = new TCuenta();
	if(opt==2)
		rs = ctainv.getCuentaInversiones(cuenta.getCcuenta(), cnt);
	if(opt==3)
		rs =  vtraninv.getDetalleCtaInv(cuenta.getCcuenta(),cidioma,cuenta.getCpersonaCompania(),cnt);
	if(opt==5)
		rs = vtraninv.getTotalInteresesInv(cuenta.getCcuenta(),cnt); 
	return rs;
}
	

}
