/*
 * Walks a request message block by block, collects two amounts from the fifth block of each detail
 * section and checks that they are equal. It then answers with a copy of each section's last block
 * header plus a fixed result code. validarODFon drives the scan and calls validarFondosCorrectos
 * as soon as that block has been read, so a mismatch aborts the whole response with FitException.
 */
package com.TorraVio.Base.Gen;

import com.TorraVio.Base.Col.PasoLeg;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.util.Hashtable;
import java.util.Vector;

public class ValODFon {

	public MensajeXml validarODFon(MensajeXml xml, Connect cnt) throws Exception {
		MensajeXml resp = new MensajeXml();

		Hashtable Parametros = new Hashtable();

		Bloque blk = new Bloque();
		String cta = "";

		String valcom = "";
		String valdes = "";
		String camp = "";
		String campe = "";

		Parametros = PasoLeg.getParametrosSeteados(xml);

		Campo crt = null;
		int indiceBloque = 0;

		// indiceBloque restarts at zero for each detail section, so block positions are counted
		// per section; camp and campe are not reset and keep the names set by earlier blocks.
		for (int d = 0; d < xml.detalle.length; d++) {
			indiceBloque = 0;

			for (int b = 0; b < xml.detalle[d].size(); b++) {
				// The exact class comparison skips any element that is not precisely a Bloque,
				// subclasses included, and such elements do not advance indiceBloque.
				if (xml.detalle[d].elementAt(b).getClass() == new Bloque(0, 0, 0)
						.getClass()) {
					Bloque blq = (Bloque) xml.detalle[d].elementAt(b);
					blk = new Bloque(blq.getNroBloque(), blq.getNroRegistros(),
							blq.getNroPagina());

					Parametros.put("PAG", String.valueOf(blq.getNroPagina()));
					Parametros.put("REG", String.valueOf(blq.getNroRegistros()));

					Vector criterio = blq.campos;

					for (int c = 0; c < criterio.size(); c++) {
						if (criterio.elementAt(c).getClass() == new Campo("",
								"").getClass()) {
							crt = new Campo("", "");
							crt = (Campo) criterio.elementAt(c);

							// El campo buscado depende de la posicion del bloque
							if (indiceBloque == 2) {
								camp = "80002";
							}
							if (indiceBloque == 3) {
								camp = "523003";
							}

							if (indiceBloque == 4) {
								camp = "77011";
								campe = "77012";
							}

							if (crt.getNombre().equalsIgnoreCase(camp)) {
								if (indiceBloque == 1 || indiceBloque == 3) {
									cta = crt.getValor();
									if (cta.equalsIgnoreCase("")) {
										cta = crt.getNuevoValor();
									}
								}

								// In the fifth block (index 4), field 77011 supplies the form
								// amount and 77012 the amount it is checked against; both are read
								// from the new value.
								if (indiceBloque == 4 && crt.getNombre().equalsIgnoreCase("77011")) {
									valcom = crt.getNuevoValor();
								}
							}

							if (crt.getNombre().equalsIgnoreCase(campe)) {
								if (indiceBloque == 4 && crt.getNombre().equalsIgnoreCase("77012"))
									valdes = crt.getNuevoValor();
							}
						}
					}
					if (indiceBloque == 4) {
						this.validarFondosCorrectos(valcom, valdes);
					}
					indiceBloque++;
				}
			}
			// Each detail d gets the header of its last block, or an empty Bloque if it had none.
			resp.setValor(blk, 1, d);
		}

		int vacio = 0;

		if (vacio == 0) {
			resp.setValor(new DatoGeneral("COD", "111006"), 3);
		}

		return resp;
	}

	// Compara ambos valores sin el separador ","; lanza aviso si difieren
	public void validarFondosCorrectos(String valorform, String valordes) throws Exception {

		// Removes every comma, so "1,250.50" becomes "1250.50" before parsing.
		if (Servicios.split(valordes, ",").length > 1) {
			String[] partes = Servicios.split(valordes, ",");
			valordes = "";
			for (int p = 0; p < partes.length; p++) {
				valordes = valordes + partes[p];
			}
		}

		if (Servicios.split(valorform, ",").length > 1) {
			String[] partes = Servicios.split(valorform, ",");
			valorform = "";
			for (int p = 0; p < partes.length; p++) {
				valorform = valorform + partes[p];
			}
		}

		// The comparison is exact, on doubles, after stripping. "1,250.50" against "1250.50"
		// passes, and so does "1250.5" against "1250.50", since both parse to the same value. An
		// empty or non-numeric value makes parseDouble throw NumberFormatException.
		if (java.lang.Double.parseDouble(valorform) != java.lang.Double.parseDouble(valordes)) {

			throw new FitException(170601, "AVISO: ");
		}

	}

}
