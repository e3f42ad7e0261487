/*
 * Computes provisions for one account and returns its balance record, posting new provisions first
 * when they are needed. The public overloads differ only in how they fill the two "calculate up
 * to" dates and the asset and liability flags: the date overload applies one date to both, and the
 * view overload derives them from the CAPITALIZA and CORTE processes. Both end in the
 * seven-argument method, which decides whether to post. The dates and the calculaprov flag are
 * instance state, so calls on one instance affect each other.
 */
package com.TorraVio.Base.Vis;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Batch.Vis.Vista;
import com.TorraVio.Data.Provis;
import com.TorraVio.Main.Connect;

import java.util.Hashtable;
import java.util.Vector;

/**
** Class utilizada para el calculo automatico de las provisiones
*/
public class CalculaProv {
	
	private String fhastaactivas;
	/**
	 * Forces a recalculation even when every provision date already matches today; it stays set
	 * between calls on the same instance, and the CORTE branch reads it.
	 */
	private boolean calculaprov = false;
	private String fhastapasivas;

	/**
	 * Metodo llamado para el calculo de provisiones automaticas
	 * @param oMenEnc
	 * @param oCta
	 * @param fContabHastacalculo
	 * @param oSec
	 * @param cnt
	 * @throws Exception
	 */
	public SalCtaV calcularProvisiones(MensEnc oMenEnc, Cuenta oCta,
			String fContabHastacalculo, SecTrans oSec, Connect cnt)
			throws Exception {
		this.fhastaactivas = fContabHastacalculo;
		this.fhastapasivas = fContabHastacalculo;
		
		// With activasypasivas true, the pasivas and activas flags are ignored and both ACTIVO and
		// PASIVO are requested.
		return calcularProvisiones(oMenEnc, oCta, oSec, false, false, true, cnt);
	}

	public SalCtaV calcularProvisiones(MensEnc oMenEnc, Cuenta oCta, Vista oVista,
			SecTrans oSec, Object obj, Connect cnt) throws Exception {
		
		if(oVista.isProceso("CAPITALIZA")) {
			this.fhastapasivas = oVista.getFcapitalizacion();
			this.fhastaactivas = oCta.getFcontableDeHoy();
			calculaprov = true;
		}
		
		if(oVista.isProceso("CORTE")) {
			this.fhastaactivas = oVista.getFcorte();

			// Keeps a liability date already set by the CAPITALIZA branch or a setter; only an
			// empty one falls back to today's accounting date.
			if (this.fhastapasivas == null || this.fhastapasivas.equals("")) {
				this.fhastapasivas = oCta.getFcontableDeHoy();
			}
			// When a Liquida runs CORTE after a recalculation was already flagged, the flag is
			// cleared, and posting then depends only on the provision dates; every other caller
			// forces a recalculation.
			if (obj instanceof Liquida && calculaprov) {
				calculaprov = false;
			} else {
				calculaprov = true;
			}
		}
		
		// A view in neither process passes both flags false, so neither ACTIVO nor PASIVO is put
		// in the components.
		return calcularProvisiones(oMenEnc, oCta, oSec, 
				oVista.isProceso("CAPITALIZA"), 
				oVista.isProceso("CORTE"), false, cnt);
	}

	public SalCtaV calcularProvisiones(MensEnc oMenEnc, Cuenta oCta,
			SecTrans oSec, boolean pasivas, boolean activas,
			boolean activasypasivas, Connect cnt)
			throws Exception {
		SalCtaV oSaldo = new SalCtaV(oCta.getCpersonaCompania(), oCta
				.getCcuenta(), oCta.getFcontableDeHoy(), cnt);
		
		// Posts when any of the six provision dates is set and differs from today's accounting
		// date; null dates never trigger it. For example, a normal provision date of yesterday
		// triggers posting, while six dates that are all null or equal to today skip it unless
		// calculaprov is set.
		if ((oSaldo.getFcontProvNor() != null && !oSaldo.getFcontProvNor()
				.equals(oCta.getFcontableDeHoy()))
				|| (oSaldo.getFcontProvSct() != null && !oSaldo
						.getFcontProvSct().equals(oCta.getFcontableDeHoy()))
				|| (oSaldo.getFcontProvSoc() != null && !oSaldo
						.getFcontProvSoc().equals(oCta.getFcontableDeHoy()))
				|| (oSaldo.getFcontProvSoi() != null && !oSaldo
						.getFcontProvSoi().equals(oCta.getFcontableDeHoy()))
				|| (oSaldo.getFcontProvGch() != null && !oSaldo
						.getFcontProvGch().equals(oCta.getFcontableDeHoy()))
				|| (oSaldo.getFcontProvSah() != null && !oSaldo
						.getFcontProvSah().equals(oCta.getFcontableDeHoy()))
				|| calculaprov) {
			Provis oProvis = new Provis();
			Hashtable hComponentes = new Hashtable();
			Vector vCuentasDebito = new Vector();
			Vector vCuentasCredito = new Vector();
			vCuentasDebito.add(oCta);
			hComponentes.put("vCuentasDebito", vCuentasDebito);
			hComponentes.put("vCuentasCredito", vCuentasCredito);
			// Hashtable rejects null values, so both dates must be set before this branch runs, or
			// put throws NullPointerException.
			hComponentes.put("FHASTAACTIVO", this.fhastaactivas);
			hComponentes.put("FHASTAPASIVO", this.getFhastapasivas());
			
			if(activasypasivas) {
				hComponentes.put("ACTIVO", true);
				hComponentes.put("PASIVO", true);
			} else {
				if(pasivas) {
					hComponentes.put("PASIVO", true);
				}
				if(activas) {
					hComponentes.put("ACTIVO", true);
				}
			}
			oProvis.setProvisiones(oMenEnc, hComponentes, oSec, cnt);
			// Reloads the balance so the returned record reflects the provisions just posted.
			oSaldo = new SalCtaV(oCta.getCpersonaCompania(), oCta.getCcuenta(),
					oCta.getFcontableDeHoy(), cnt);
		}
		
		return oSaldo;
	}

	/**
	 * Metodo llamado para el calculo de provisiones al comprobante de liquidacion
	 * @param oMenEnc
	 * @param oCta
	 * @param fContabHastacalculo
	 * @param oSec
	 * @param cnt
	 * @throws Exception
	 */
	public void setProvObligatorio(MensEnc oMenEnc, Cuenta oCta,
			String fContabHastacalculo, SecTrans oSec, Connect cnt)
			throws Exception {
		Provis oProvis = new Provis();
		Hashtable hComponentes = new Hashtable();
		Vector vCuentasDebito = new Vector();
		Vector vCuentasCredito = new Vector();
		vCuentasDebito.add(oCta);
		hComponentes.put("vCuentasDebito", vCuentasDebito);
		hComponentes.put("vCuentasCredito", vCuentasCredito);
		// Passes one FHASTACALCULO date with no ACTIVO or PASIVO flags, and posts without checking
		// the provision dates.
		hComponentes.put("FHASTACALCULO", fContabHastacalculo);
		oProvis.setProvisiones(oMenEnc, hComponentes, oSec, cnt);
	}

	public void setFhastaactivas(String fhastaactivas) {
		this.fhastaactivas = fhastaactivas;
	}

	public String getFhastaactivas() {
		return fhastaactivas;
	}

	public void setFhastapasivas(String fhastapasivas) {
		this.fhastapasivas = fhastapasivas;
	}

	public String getFhastapasivas() {
		return fhastapasivas;
	}
}
