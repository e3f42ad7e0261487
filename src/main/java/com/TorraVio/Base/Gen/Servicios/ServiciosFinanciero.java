/*
 * Resolves the sequence number of a transaction component by loading every component row
 * configured for a subsystem, transaction and version through TranComp. It then scans those rows
 * for the first one whose debit or credit type and code match. getSComponente takes the type and
 * code from the caller, while the three demand-account methods take the type from
 * ParametersBusiness and derive the code from the account's classification via CtaVista.
 * getComponenteTransaccion loads a single row by its sequence number, so it can be fed the value
 * the other methods return. Each lookup signals a missing match by throwing FitException rather
 * than returning null.
 */
package com.TorraVio.Base.Gen.Servicios;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.gen.ProEvent;
import com.TorraVio.persistence.base.gen.TranComp;
import com.TorraVio.persistence.base.vis.CtaVista;

import java.util.Hashtable;
import java.util.List;


public class ServiciosFinanciero {

	/**
	 * Matches against the debit columns when debitoCredito is "D" and the credit columns when it
	 * is "C", ignoring case; any other value matches nothing and ends in the 120007 exception. For
	 * example, type "X", code 5 and "D" return the sequence of the first row whose debit type is
	 * "X" in any case and whose debit code is 5.
	 */
	public static Integer getSComponente(String subsistema,
			String transaccion, String version, String tipoComponente,
			Integer codigoComponente, Connect connect, String debitoCredito)
			throws Exception {
		Integer scomponente = null;
		TranComp tranComp = new TranComp();
		Hashtable parametro = new Hashtable();
		parametro.put("CSUBSISTEMA", subsistema);
		parametro.put("CTRANSACCION", transaccion);
		parametro.put("VERSIONTRANSACCION", version);

		// The three keys narrow the query to one transaction version; the order of the returned
		// list decides which row wins when several match.
		List componentes = tranComp.getComponentesTransaccion(parametro,
				connect);

		int sizeComponentes = componentes.size();

		for (int i = 0; i < sizeComponentes; i++) {
			tranComp = (TranComp) componentes.get(i);
			if (debitoCredito.equalsIgnoreCase("D")) {
				if ((tranComp.getCtipocomponenteDebito()
						.equalsIgnoreCase(tipoComponente))
						&& (tranComp.getCcomponentecodigoDebito().compareTo(
								codigoComponente) == 0)) {
					scomponente = tranComp.getScomponente();
					// Pushing the index to the size ends the loop, so the first matching row is
					// kept and any later matches are ignored.
					i = sizeComponentes;
				}
			} else if (debitoCredito.equalsIgnoreCase("C")) {
				if (tranComp.getCtipocomponenteCredito().equalsIgnoreCase(
						tipoComponente)
						&& tranComp.getCcomponentecodigoCredito().compareTo(
								codigoComponente) == 0) {
					scomponente = tranComp.getScomponente();
					i = sizeComponentes;
				}
			}
		}

		// The message carries every lookup key so that the missing configuration row can be
		// located.
		if (scomponente == null) {
			throw new FitException(
					120007,
					" TC: " + tipoComponente + " CC:  " + codigoComponente
							+ " SB: " + subsistema + " TR: " + transaccion
							+ " VR: " + version);
		}

		return scomponente;
	}

	public static TranComp getComponenteTransaccion(String subsistema,
			String transaccion, String version, Integer sComponente,
			Connect connect) throws Exception {
		Hashtable parametro = new Hashtable();
		parametro.put("CSUBSISTEMA", subsistema);
		parametro.put("CTRANSACCION", transaccion);
		parametro.put("VERSIONTRANSACCION", version);
		// sComponente must be non-null because toString is called on it; the TranComp constructor
		// loads the row from these four keys.
		parametro.put("SCOMPONENTE", sComponente.toString());
		TranComp tranComp = new TranComp(parametro, connect);
		return tranComp;
	}

	/**
	 * Unlike getSComponente, the component code is not supplied but chosen from the account class,
	 * and only the debit columns are searched.
	 */
	public static Integer getSComponenteDebitoCuentaVista(String subsistema,
			String transaccion, String version, Cuenta cuentaVista,
			Connect cnt, ParametersBusiness oPb) throws Exception {
		Integer scomponente = null;
		Integer componenteDebito = null;
		String tipoComponenteDebito = oPb.getCompVista();
		TranComp tranComp = new TranComp();
		Hashtable parametro = new Hashtable();
		parametro.put("CSUBSISTEMA", subsistema);
		parametro.put("CTRANSACCION", transaccion);
		parametro.put("VERSIONTRANSACCION", version);

		CtaVista oCtaVista = new CtaVista();
		// The checks run in this order, so an account that satisfies several predicates takes the
		// first branch. Line-of-credit accounts get no code, corporate accounts get 36, and any
		// unclassified account falls back to 3.
		if (oCtaVista.esCuentaLineaCredito(cuentaVista, cnt)) {
			componenteDebito = null;
		} else if (oCtaVista.esCuentaAcciones(cuentaVista, cnt)) {
			componenteDebito = oPb.getCodCompAcciones();
		} else if (oCtaVista.esCuentaPorPagar(cuentaVista, cnt)) {
			componenteDebito = oPb.getCodCompCtaPorPagar();
		} else if (oCtaVista.esCuentaCorporativa(cuentaVista, cnt)) {
			componenteDebito = new Integer(36);
		} else {
			componenteDebito = new Integer(3);
		}

		// Rejects line-of-credit accounts before any component rows are queried.
		if (componenteDebito == null) {
			throw new FitException(
					120172,
					" NO APLICA EL CREDITO PARA LAS CUENTAS DEL ESTE GRUPO DE PRODUCTO" +
							" Cuenta: " + cuentaVista.getCcuenta() + " GR: " +cuentaVista.getCgrupoproducto());
		}

		List componentes = tranComp.getComponentesTransaccion(parametro, cnt);

		int sizeComponentes = componentes.size();

		for (int i = 0; i < sizeComponentes; i++) {
			tranComp = (TranComp) componentes.get(i);
			// The type compared is always the demand-account type from ParametersBusiness,
			// whichever code the account class selected.
			if (tranComp.getCtipocomponenteDebito().equalsIgnoreCase(
					tipoComponenteDebito)
					&& tranComp.getCcomponentecodigoDebito().compareTo(
							componenteDebito) == 0) {
				scomponente = tranComp.getScomponente();
				i = sizeComponentes;
			}
		}

		if (scomponente == null) {
			throw new FitException(
					120172,
					"Cuenta: " + cuentaVista.getCcuenta() + " SB: " + subsistema
							+ " TR: " + transaccion + " GR: "
							+ cuentaVista.getCgrupoproducto() + " TC: "
							+ tipoComponenteDebito + " CC:  "
							+ componenteDebito);
		}

		return scomponente;
	}

	/**
	 * Same credit-side resolution as the overload below, except that the subsystem, transaction
	 * and version come from the process event, and both failures use code 120166 instead of
	 * 120172.
	 */
	public static Integer getSComponenteCreditoCuentaVista(ProEvent proEvent,
			Cuenta cuentaVista, Connect cnt, ParametersBusiness oPb)
			throws Exception {
		Integer scomponente = null;
		Integer componenteCredito = null;

		String tipoComponenteCredito = oPb.getCompVista();

		TranComp tranComp = new TranComp();
		Hashtable parametro = new Hashtable();
		parametro.put("CSUBSISTEMA", proEvent.getSubsistema());
		parametro.put("CTRANSACCION", proEvent.getTransaccion());
		parametro.put("VERSIONTRANSACCION", proEvent.getVersionTransaccion());

		CtaVista oCtaVista = new CtaVista();
		if (oCtaVista.esCuentaLineaCredito(cuentaVista, cnt)) {
			componenteCredito = null;
		} else if (oCtaVista.esCuentaAcciones(cuentaVista, cnt)) {
			componenteCredito = oPb.getCodCompAcciones();
		} else if (oCtaVista.esCuentaPorPagar(cuentaVista, cnt)) {
			componenteCredito = oPb.getCodCompCtaPorPagar();
		} else if (oCtaVista.esCuentaCorporativa(cuentaVista, cnt)) {
			componenteCredito = new Integer(36);
		} else {
			componenteCredito = new Integer(3);
		}

		if (componenteCredito == null) {
			throw new FitException(
					120166,
					" Cuenta: " + cuentaVista.getCcuenta() + " GR: " +cuentaVista.getCgrupoproducto());
		}

		List componentes = tranComp.getComponentesTransaccion(parametro, cnt);

		int sizeComponentes = componentes.size();

		for (int i = 0; i < sizeComponentes; i++) {
			tranComp = (TranComp) componentes.get(i);
			// For a corporate account this finds the first row whose credit type equals the
			// configured demand-account type and whose credit code is 36.
			if (tranComp.getCtipocomponenteCredito().equalsIgnoreCase(
					tipoComponenteCredito)
					&& tranComp.getCcomponentecodigoCredito().compareTo(
							componenteCredito) == 0) {
				scomponente = tranComp.getScomponente();
				i = sizeComponentes;
			}
		}

		if (scomponente == null) {
			throw new FitException(120166,
					" Cuenta: "
							+ cuentaVista.getCcuenta()
							+ " TC: "
							+ tipoComponenteCredito
							+ " CC:  " + componenteCredito
							+ " SB: " + proEvent.getSubsistema()
							+ " TR: "
							+ proEvent.getTransaccion() 
							+ " GR: " +cuentaVista.getCgrupoproducto());
		}

		return scomponente;
	}

	/**
	 * Mirrors the debit variant on the credit columns, with the same classification order and the
	 * same 120172 code for both failures.
	 */
	public static Integer getSComponenteCreditoCuentaVista(String subsistema,
			String transaccion, String version, Cuenta cuentaVista,
			Connect cnt, ParametersBusiness oPb) throws Exception {
		Integer scomponente = null;
		Integer componenteCredito = null;

		String tipoComponenteCredito = oPb.getCompVista();

		TranComp tranComp = new TranComp();
		Hashtable parametro = new Hashtable();
		parametro.put("CSUBSISTEMA", subsistema);
		parametro.put("CTRANSACCION", transaccion);
		parametro.put("VERSIONTRANSACCION", version);

		CtaVista oCtaVista = new CtaVista();

		if (oCtaVista.esCuentaLineaCredito(cuentaVista, cnt)) {
			componenteCredito = null;
		} else if (oCtaVista.esCuentaAcciones(cuentaVista, cnt)) {
			componenteCredito = oPb.getCodCompAcciones();
		} else if (oCtaVista.esCuentaPorPagar(cuentaVista, cnt)) {
			componenteCredito = oPb.getCodCompCtaPorPagar();
		} else if (oCtaVista.esCuentaCorporativa(cuentaVista, cnt)) {
			componenteCredito = new Integer(36);
		} else {
			componenteCredito = new Integer(3);
		}

		if (componenteCredito == null) {
			throw new FitException(120172,
					" NO APLICA EL CREDITO PARA LAS CUENTAS DEL ESTE GRUPO DE PRODUCTO" +
							" Cuenta: " + cuentaVista.getCcuenta() + " GR: " +cuentaVista.getCgrupoproducto());
		}

		List componentes = tranComp.getComponentesTransaccion(parametro, cnt);

		int sizeComponentes = componentes.size();

		for (int i = 0; i < sizeComponentes; i++) {
			tranComp = (TranComp) componentes.get(i);
			if (tranComp.getCtipocomponenteCredito().equalsIgnoreCase(
					tipoComponenteCredito)
					&& tranComp.getCcomponentecodigoCredito().compareTo(
							componenteCredito) == 0) {
				scomponente = tranComp.getScomponente();
				i = sizeComponentes;
			}
		}

		if (scomponente == null) {
			throw new FitException(120172,
					"Cuenta: " + cuentaVista.getCcuenta()
							+ " SB: " + subsistema
							+ " TR: " + transaccion 
							+ " GR: " +cuentaVista.getCgrupoproducto()
							+ " TC: " + tipoComponenteCredito
							+ " CC:  " + componenteCredito);
		}

		return scomponente;
	}

}
