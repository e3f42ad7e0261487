/*
 * Returns the message as it came, except that an absent or empty MENSAJE field is filled with the
 * header's message number.
 */
package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.ParConRep;
import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;

public class SimulacionMoratoria{

	public MensajeXml procesar(MensajeXml xml, Connect cnt) throws Exception {
		MensEnc mensEnc = new MensEnc(xml);
		ParConRep parConRep = new ParConRep(xml);
		
		String numeroMensaje = mensEnc.getNumeromensaje();
		String mensaje = parConRep.getCampos("MENSAJE-0");
		
		if(mensaje == null || mensaje.equals("")){
			xml.setValor("MENSAJE", numeroMensaje, 3);
		}
		
		return xml;
	}
}
