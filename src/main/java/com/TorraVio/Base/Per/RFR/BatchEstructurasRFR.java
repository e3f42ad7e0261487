/*
 * Reads three flags from the request and, for each flag equal to "1", starts a separate
 * GenerarArchivosRFR thread for PERSONAS, PASIVOS or ACTIVOS. It then returns at once without
 * waiting for those threads.
 */
package com.TorraVio.Base.Per.RFR;

import com.TorraVio.Base.Gen.ParConRep;
import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;

public class BatchEstructurasRFR extends Thread {

	public MensajeXml generarArchivos(MensajeXml xml , Connect cnt ) throws Exception
	{
		MensajeXml resp = new MensajeXml();
		try {
			ParConRep entrada = new ParConRep(xml);
			String generapersonas = entrada.getCampos("PERSONAS-1");
			String generapasivos = entrada.getCampos("PASIVOS-2");
			String generaactivos = entrada.getCampos("ACTIVOS-3");
			// A null flag or any value other than "1" skips that structure; the message returned
			// is the new MensajeXml with nothing added to it.
			if (generapersonas != null && generapersonas.equals("1")) {
				new GenerarArchivosRFR(xml, "PERSONAS").start();
			}
			if (generapasivos != null && generapasivos.equals("1")) {
				new GenerarArchivosRFR(xml, "PASIVOS").start();
			}
			if (generaactivos != null && generaactivos.equals("1")) {
				new GenerarArchivosRFR(xml, "ACTIVOS").start();
			}
			
			return resp;
		} catch (Exception e) {
			throw e;
		}
	}
	
}
