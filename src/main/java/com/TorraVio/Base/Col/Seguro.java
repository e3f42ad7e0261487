/*
 * Posts insurance amounts on loan accounts through the financial posting engine and then expires
 * the message's working records. Debit flows take insurance delivery records from an account;
 * insurer-payment flows credit a nostro account with one cheque per record. Each posting clones
 * the instance's MensEnc and overrides subsystem, transaction and version with those of a ProEvent
 * looked up from the account's state and a configured event. It then builds a TranAutomatica,
 * expands it into components through Comp and sends them to ProcFin with the shared SecTrans. The
 * MensajeXml entry points each build a fresh instance from the message's header and criterion
 * 68001 and run one flow on it.
 */
package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.Comp;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.ParConRep;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Data.ProcFin;
import com.TorraVio.Delegate.ProcessMessageFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.Fecha;
import com.TorraVio.Main.Globales;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.cuenta.CuentaCredito;
import com.TorraVio.persistence.base.cuenta.CuentaPagos;
import com.TorraVio.persistence.base.cuenta.CuentaSeguro;
import com.TorraVio.persistence.base.cuenta.CuentaSeguroEntrega;
import com.TorraVio.persistence.base.gen.ProEvent;
import com.TorraVio.persistence.base.gen.TranComp;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.List;

public class Seguro {

	private MensEnc oMensEnc;
	private Cuenta cuenta;
	private Connect cnt;
	private ParametersBusiness oPb;
	/**
	 * Passed to every processFinanciero and DestinoFondo call this instance makes, so all postings
	 * of one operation share this sequence object.
	 */
	private SecTrans secuencia;

	/**
	 * Leaves every field null; on such an instance only setCnt/getCnt and the MensajeXml entry
	 * points work, since those entry points build their own instance.
	 */
	public Seguro() {
	}

	public Seguro(MensEnc oMensEnc, Cuenta cuenta, Connect cnt) {
		// Starts a new SecTrans, so postings from this instance do not share a sequence with the
		// caller's other objects.
		this(oMensEnc, new SecTrans(), cuenta, cnt);
	}

	public Seguro(MensEnc oMensEnc, SecTrans secuencia, Cuenta cuenta, Connect cnt) {
		this.oMensEnc = oMensEnc;
		this.cuenta = cuenta;
		this.cnt = cnt;
		this.secuencia = secuencia;
		this.oPb = ParametersBusiness.getInstance();
	}

	/**
	 * Gets the loan's pending total including arrears from Renovacion and rejects a negative total
	 * with 123. The commission-installment records gathered by that same Renovacion are cancelled
	 * only when the payment equals the total by compareTo, which ignores scale (100.0 matches
	 * 100.00). Any other amount changes nothing.
	 */
	public void evaluaCuotasSeguroParaCaducarEnCobro(BigDecimal montoAPagar) throws Exception {
	  	Renovacion saldoPrestamo = new Renovacion(this.cuenta, this.oPb, this.oMensEnc, this.cnt);
	  	BigDecimal pagosPendientes =new BigDecimal(0);
		pagosPendientes = saldoPrestamo.obtenerMontoTotalPrestamoARenovarConMora();

		if (pagosPendientes.compareTo(new BigDecimal(0)) < 0) {
			throw new FitException(123, "El valor obtenido es menor, inconsistencia de datos " + this.cuenta.getCcuenta());
		}

		if (pagosPendientes.compareTo(montoAPagar) == 0) {
			caducarRegistosVigentesComisiones( saldoPrestamo.getListaCobrosCuotaComisiones());
		}

	}

	private void caducarSegurosVigentes() throws Exception{
		 new Liquidacion(this.cuenta, this.oMensEnc, new SecTrans(), this.cnt);
	}

	/**
	 * The Liquidacion gets a new SecTrans, not this instance's sequence.
	 */
	private void caducarRegistosVigentesComisiones(List listaComisionesCuota) throws Exception{
		Liquidacion liquidacion = new Liquidacion(this.cuenta, this.oMensEnc, new SecTrans(), this.cnt);
		liquidacion.cancelarSegurosPendientesPrestamo(listaComisionesCuota);
	}

	/**
	 * Expiry runs last, so it is reached only after the refund debit and both fund-destination
	 * steps returned without an exception.
	 */
	public void procesarDevolucionSeguro(String tipoDocumento) throws Exception {
		devolverSeguroPorPrestamo();
		contabilizarDestinoFondos(tipoDocumento);
		caducarRegistros();
	}

	private void contabilizarDestinoFondos(String tipoDocumento) throws Exception {
		// Gets this instance's sequence, so its credits and cheques share it with the refund debit
		// just posted; accounts are credited before cheques are processed.
		DestinoFondo destinoFondo = new DestinoFondo(this.cuenta, this.cuenta.getCuentaColocaciones(), this.oMensEnc, this.secuencia, this.cnt);
		destinoFondo.procesaCuentasAAcreditarParaSeguro();
		destinoFondo.procesaPagoChequesSeguro(tipoDocumento);
	}

	private void devolverSeguroPorPrestamo() throws Exception {
		try {
			// The event code is configured for insurance refund debits; the lookup uses the
			// account's subsystem, company, product group and status.
			ProEvent proEvent = new ProEvent(this.cuenta.getCsubsistema(), this.cuenta.getCpersonaCompania(), this.cuenta.getCgrupoproducto(), this.cuenta.getCestatuscuenta(), this.oPb.getEventoDebitoSegurosDevolucion(), this.cnt);
			debitoSeguros(proEvent);
		} catch (FitException e) {
			// Code 120134 is turned into 120173, with the account, event and status in the
			// message; any other FitException passes through unchanged.
			if(e.getErrorCode() == 120134) {
				throw new FitException(120173, "Cuenta: " + this.cuenta.getCcuenta() + " Evento: " + this.oPb.getEventoDebitoSegurosDevolucion() + " Estado: " + this.cuenta.getCestatuscuenta());
			} else {
				throw e;
			}
		}
	}

	/* metodo para debitar el seguro por la venta de cartera */

	public void debitarSeguroPorVentaDePrestamo() throws Exception {
		try {
			ProEvent proEvent = new ProEvent(this.cuenta.getCsubsistema(), this.cuenta.getCpersonaCompania(), this.cuenta.getCgrupoproducto(), this.cuenta.getCestatuscuenta(), this.oPb.getEventoDebitoSegurosVentaDeCartera(), this.cnt);
			debitoSeguros(proEvent);
		} catch (FitException e) {
			if(e.getErrorCode() == 120134) {
				// Same mapping as the refund flow, to 120174 here.
				throw new FitException(120174, "Cuenta: " + this.cuenta.getCcuenta() + " Evento: " + this.oPb.getEventoDebitoSegurosVentaDeCartera() + " Estado: " + this.cuenta.getCestatuscuenta());
			} else {
				throw e;
			}
		}
	}

	/**
	 * Each delivery record of the message can belong to a different account, so every record loads
	 * its own Cuenta and event and gets its own header. Each is debited with the balance check
	 * turned off.
	 */
	private void debitoSeguroCRIM() throws Exception {
		CuentaSeguroEntrega cuentaSeguro;

		Cuenta cuentaLocal = new Cuenta();

		try {
			CuentaSeguroEntrega aux = new CuentaSeguroEntrega();
			List eventosFinancieros = aux.getCuentasSeguros(this.oMensEnc.getNumeromensaje(), this.cnt);
			int sizeEventosFinancieros = eventosFinancieros.size();

			for(int i = 0; i < sizeEventosFinancieros;i++) {
				cuentaSeguro = new CuentaSeguroEntrega();
				cuentaSeguro = (CuentaSeguroEntrega)eventosFinancieros.get(i);

				cuentaLocal = new Cuenta(cuentaSeguro.getCpersonaCompania(), cuentaSeguro.getCcuenta(), false, this.cnt);

				ProEvent proEvent = new ProEvent(cuentaLocal.getCsubsistema(), cuentaLocal.getCpersonaCompania(), cuentaLocal.getCgrupoproducto(), cuentaLocal.getCestatuscuenta(), this.oPb.getDebitoSeguro(), this.cnt);
				MensEnc oMenEnc = this.oMensEnc.Clone();
				oMenEnc.setCsubsistema(proEvent.getSubsistema());
				oMenEnc.setCtransaccion(proEvent.getTransaccion());
				oMenEnc.setVersiontransaccion(proEvent.getVersionTransaccion());
				this.debitoSeguro(cuentaLocal, cuentaSeguro, oMenEnc, false);
			}
		} catch (FitException e) {
			// cuentaLocal names the account being processed when the error was raised, or an empty
			// Cuenta if it was raised before the first record was loaded.
			if(e.getErrorCode() == 120134) {
				throw new FitException(120175, "Cuenta: " + cuentaLocal.getCcuenta() + " Evento: " + this.oPb.getDebitoSeguro() + " Estado: " + cuentaLocal.getCestatuscuenta());
			} else {
				throw e;
			}
		}

	}

	/**
	 * For each escrow record of the message, the initial-deposit part and the premium part are
	 * posted as two separate debits. The policy row is then stamped and saved with history. The
	 * return value is the sum of both parts over all records, e.g. deposit 50 plus premium 120
	 * gives 170. A positive part is either posted or stops the run by exception, so the total
	 * matches what was posted.
	 */
	private BigDecimal debitoSeguroSCROW() throws Exception {
		CuentaSeguroEntrega cuentaSeguro;

		Cuenta cuentaLocal = new Cuenta();
		Fecha fecha = new Fecha();
		BigDecimal totalDebitos = new BigDecimal(0);

		try {
			CuentaSeguro cuentaSeguroObj = new CuentaSeguro();
			
			//obtiene el dataempty de tipo cuenta_seguros
			CuentaSeguroEntrega aux = new CuentaSeguroEntrega();
			List eventosFinancieros = aux.getCuentasSegurosScrow(this.oMensEnc.getNumeromensaje(), this.cnt);
			
			int sizeEventosFinancieros = eventosFinancieros.size();

			for(int i = 0; i < sizeEventosFinancieros; i++) {
				//obtiene el dataempty de tipo cuenta_segurosentrega
				cuentaSeguro = new CuentaSeguroEntrega();
				cuentaSeguro = (CuentaSeguroEntrega)eventosFinancieros.get(i);
				
				//obtiene el dataempty de tipo cuenta
				CuentaSeguroEntrega cuentaSeguroDeposito = cuentaSeguro.cloneMe();
				cuentaLocal = new Cuenta(cuentaSeguro.getCpersonaCompania(), cuentaSeguro.getCcuenta(), false,
						this.cnt);
				//obtiene el dataempty de tipo cuenta_seguros
				CuentaSeguro seguro = cuentaSeguroObj;
				// Reads the policy row by company, account, insurance type and the expiration date
				// from Servicios. The row that is stamped and saved is this one, read again for
				// each record.
				cuentaSeguroObj = CuentaSeguro.getCuentaSeguroByPK(cuentaLocal.getCpersonaCompania(),
						cuentaLocal.getCcuenta(), cuentaSeguro.getCtiposeguro(),
						Servicios.getExpirationDate(),
						this.cnt.getConnection());
				
				ProEvent proEvent = new ProEvent(cuentaLocal.getCsubsistema(), cuentaLocal.getCpersonaCompania(),
						cuentaLocal.getCgrupoproducto(), cuentaLocal.getCestatuscuenta(), this.oPb.getDebitoSeguro(),
						this.cnt);
				MensEnc oMenEnc = this.oMensEnc.Clone();
				oMenEnc.setCsubsistema(proEvent.getSubsistema());
				oMenEnc.setCtransaccion(proEvent.getTransaccion());
				oMenEnc.setVersiontransaccion(proEvent.getVersionTransaccion());
				
				// Deposit goes before premium; a posted deposit sets the endorsement date to the
				// message's accounting date.
				if (this.aplicaPagoDepositoInicial(cuentaSeguroObj, cuentaSeguroDeposito)
						&& cuentaSeguroDeposito.getValorentregadepositoinicial().compareTo(new Double(0)) > 0) {
					cuentaSeguroDeposito.setValorentrega(cuentaSeguroDeposito.getValorentregadepositoinicial());
					this.debitoSeguro(cuentaLocal, cuentaSeguroDeposito, oMenEnc, false);
					cuentaSeguroObj.setFendoso(fecha.getFecha(this.oMensEnc.getFcontable()));
				}
				
				// A posted premium sets paid-through to the accounting date.
				if (this.aplicaPagoPrima(cuentaSeguroObj, cuentaSeguro)
						&& cuentaSeguro.getValorentrega().compareTo(new Double(0)) > 0) {
					this.debitoSeguro(cuentaLocal, cuentaSeguro, oMenEnc, false);
					cuentaSeguroObj.setFpagadohasta(fecha.getFecha(this.oMensEnc.getFcontable()));
				}
				
				// Saved on every pass, even when neither part was posted.
				cuentaSeguroObj.saveWithHistory(cuentaSeguroObj, this.cnt.getConnection());

				totalDebitos = totalDebitos
						.add(new BigDecimal(cuentaSeguroDeposito.getValorentregadepositoinicial().toString()))
						.add(new BigDecimal(cuentaSeguro.getValorentrega().toString()));
				
			}
		} catch (FitException e) {
			if(e.getErrorCode() == 120134) {
				throw new FitException(120175, "Cuenta: " + cuentaLocal.getCcuenta() + " Evento: " + this.oPb.getDebitoSeguro() + " Estado: " + cuentaLocal.getCestatuscuenta());
			} else {
				throw e;
			}
		}
		return totalDebitos;
	}

	/**
	 * Returns true only when the deposit amount is positive and the policy has no endorsement date
	 * yet. A positive deposit on an already-endorsed policy fails with 123, and a zero or negative
	 * deposit returns false.
	 */
	private boolean aplicaPagoDepositoInicial(CuentaSeguro cuentaSeguroObj, CuentaSeguroEntrega cuentaSeguro)
			throws Exception {
		boolean aplicaPago = false;
		if (cuentaSeguro.getValorentregadepositoinicial().compareTo(new Double(0)) > 0) {
			if (cuentaSeguroObj.getFendoso() != null) {
				throw new FitException(123, " Fecha Endoso: " + cuentaSeguroObj.getFendoso().toString());

			} else {
				aplicaPago = true;
			}
		}
		return aplicaPago;
	}

	/**
	 * A positive premium needs the policy's expiry to fall strictly before the accounting date. If
	 * the expiry is on or after that date the call throws 123, so equal dates fail. A zero or
	 * negative premium returns false.
	 */
	private boolean aplicaPagoPrima(CuentaSeguro cuentaSeguroObj, CuentaSeguroEntrega cuentaSeguro) throws Exception {
		boolean aplicaPago = false;
		Fecha fecha = new Fecha();
		if (cuentaSeguro.getValorentrega().compareTo(new Double(0)) > 0) {
			if (!cuentaSeguroObj.getFvencimiento().before(fecha.getFecha(this.oMensEnc.getFcontable()))) {
				throw new FitException(123, " Fecha Vencimiento: " + cuentaSeguroObj.getFvencimiento().toString());
			} else {
				aplicaPago = true;
			}

		}
		return aplicaPago;
	}

	/**
	 * Overload that turns the balance check on; debitoSeguros uses it.
	 */
	private void debitoSeguro(Cuenta cuentaLocal,
												  	CuentaSeguroEntrega cuentaSeguro,
														MensEnc oMenEnc) throws Exception  {
			this.debitoSeguro(cuentaLocal, cuentaSeguro, oMenEnc, true);
	}

	/**
	 * Every record here belongs to this instance's account, so one header built from the given
	 * event is shared by all the debits.
	 */
	private void debitoSeguros(ProEvent proEvent) throws Exception {
		CuentaSeguroEntrega cuentaSeguro;
		CuentaSeguroEntrega aux = new CuentaSeguroEntrega();
		List eventosFinancieros = aux.getCuentaSeguros(this.cuenta.getCpersonaCompania(), this.cuenta.getCcuenta(), this.oMensEnc.getNumeromensaje(), this.cnt);
		int sizeEventosFinancieros = eventosFinancieros.size();
		MensEnc oMenEnc = this.oMensEnc.Clone();
		oMenEnc.setCsubsistema(proEvent.getSubsistema());
		oMenEnc.setCtransaccion(proEvent.getTransaccion());
		oMenEnc.setVersiontransaccion(proEvent.getVersionTransaccion());

		for(int i = 0; i < sizeEventosFinancieros;i++) {
			cuentaSeguro = new CuentaSeguroEntrega();
			cuentaSeguro = (CuentaSeguroEntrega)eventosFinancieros.get(i);
			this.debitoSeguro(this.cuenta, cuentaSeguro, oMenEnc);
		}

	}

	/**
	 * Posts one debit of the record's valorentrega from the given account. With validation on, a
	 * balance below the amount fails with 130075, e.g. balance 80 against a debit of 100. A zero
	 * or negative amount always fails with 123. The component sequence is found from the
	 * configured insurance component type and the record's component code.
	 */
	private void debitoSeguro(Cuenta cuentaLocal, CuentaSeguroEntrega cuentaSeguro,
							  MensEnc oMenEnc, boolean validaDebitoCredito) throws Exception {
		
		Comp cmp = new Comp();
		ProcessMessageFin procfin = new ProcFin();

		if(validaDebitoCredito) {
			if (cuentaSeguro.getValorseguro().compareTo(cuentaSeguro.getValorentrega()) < 0) {
				throw new FitException(130075, "Balance Seguro: " + cuentaSeguro.getValorseguro().toString() + " Valor a Debitar: " + cuentaSeguro.getValorentrega().toString());
			}
		}

		if (cuentaSeguro.getValorentrega().compareTo(new Double(0)) <= 0) {
			throw new FitException(123, " Valor a Debitar: " + cuentaSeguro.getValorentrega().toString());
		}

		Integer SComponente = this.getSComponenteTransaccion(oMenEnc.getCsubsistema(), oMenEnc.getCtransaccion(), oMenEnc.getVersiontransaccion(), this.oPb.getComponenteSeguro(), cuentaSeguro.getCcomponentecodigo());

		// The account is debited, and the person is taken from that same account, including
		// accounts loaded in the loop.
		TranAutomatica tranAutomatica = asignarValoresTranAutomatica(cuentaLocal.getCcuenta(), "", new BigDecimal(cuentaSeguro.getValorentrega().toString()), cuentaLocal.getCmoneda(), cuentaLocal.getCpersona(), "");

		// Replaces the plain transaction with the one getTranAutomaticaParaColocaciones returns
		// for the account's loan data.
		tranAutomatica = tranAutomatica.getTranAutomaticaParaColocaciones(cuentaLocal.getCuentaColocaciones(),tranAutomatica);

		List vComponentes = cmp.getComponenteTransaccion(oMenEnc, tranAutomatica, SComponente, cnt);
		procfin.processFinanciero(oMenEnc, vComponentes, this.secuencia, this.cnt, false);

	}

	/**
	 * Reads the components of the given subsystem, transaction and version. It returns the
	 * scomponente of the first one whose debit type equals tipoComponente, ignoring case, and
	 * whose debit code equals componenteCodigo. If none matches it throws 130070 with the four
	 * keys, so callers never get null.
	 */
	public Integer getSComponenteTransaccion(String subsistema, String transaccion, String version, String tipoComponente, Integer componenteCodigo) throws Exception {
		Integer scomponente = null;

		TranComp tranComp =  new TranComp();
		Hashtable parametro = new Hashtable();
		parametro.put("CSUBSISTEMA", subsistema);
		parametro.put("CTRANSACCION", transaccion);
		parametro.put("VERSIONTRANSACCION", version);
		TranComp comp = tranComp;
		List componentes = TranComp.getComponentesTransaccion(parametro, this.cnt);

		int sizeComponentes = componentes.size();

		for(int i = 0; i < sizeComponentes; i++) {
			tranComp = (TranComp)componentes.get(i);

			if (tranComp.getCtipocomponenteDebito().equalsIgnoreCase(tipoComponente) && tranComp.getCcomponentecodigoDebito().compareTo(componenteCodigo) == 0) {
				scomponente = tranComp.getScomponente();
				// termina el recorrido al encontrar el componente
				i = sizeComponentes;
			}
		}

		if(null == scomponente) {
			throw new FitException(130070, " TC: " + tipoComponente + " CC:  " + componenteCodigo + " SB: " + subsistema + " TR: " + transaccion);
		}

		return scomponente;
	}

	/**
	 * Expires three sets on the same connection: delivery records by message number, credit
	 * records by company and account, and payment records by company, message and account.
	 */
	private void caducarRegistros() throws Exception {

		CuentaSeguroEntrega auxiliar = new CuentaSeguroEntrega();

		CuentaCredito cuentaCredito = new CuentaCredito();

		CuentaPagos cuentaPagos = new CuentaPagos();

		auxiliar.caducarRegistros(this.oMensEnc.getNumeromensaje(), this.cnt.getConnection());

		cuentaCredito.caducarRegistros(this.cuenta.getCpersonaCompania(), this.cuenta.getCcuenta(), this.getCnt().getConnection());

		cuentaPagos.caducarRegistros(this.cuenta.getCpersonaCompania(), this.oMensEnc.getNumeromensaje(), this.cuenta.getCcuenta(), this.getCnt().getConnection());

	}

	/**
	 * Unlike the escrow flow, the credited total is not compared with the debits before expiry.
	 */
	public void procesarPagoAseguradoraCRIM() throws Exception {
		this.debitoSeguroCRIM();
		this.procesarPagoAseguradora(this.cuenta);
		this.caducarRegistros();
	}
	
	public void procesarPagoAseguradoraScrow() throws Exception {
		BigDecimal totalDebitos = this.debitoSeguroSCROW();
		BigDecimal totalCreditos =  this.procesarPagoAseguradoraScrow(this.cuenta);
		
		// Equality uses compareTo, so scale does not matter. A mismatch such as debits 170 against
		// credits 150 throws 111000 before expiry, which leaves the records unexpired.
		if(totalCreditos.compareTo(totalDebitos) != 0) 
		{
			throw new FitException(111000, "Créditos: " + totalCreditos.toString() + " Debitos: " + totalDebitos.toString());
		}
		this.caducarRegistros();
	}

	/**
	 * Takes the message's CRIM payment records and posts them through the shared list overload.
	 */
	private BigDecimal procesarPagoAseguradora(Cuenta cuentaNostro) throws Exception {
		CuentaSeguroEntrega aux = new CuentaSeguroEntrega();

		List eventosFinancieros = aux.getPagoSeguroCrim(oMensEnc.getNumeromensaje(), cnt);
		return this.procesarPagoAseguradora(eventosFinancieros, cuentaNostro);
	}

	private BigDecimal procesarPagoAseguradoraScrow(Cuenta cuentaNostro) throws Exception {
		CuentaSeguroEntrega aux = new CuentaSeguroEntrega();
		
		List eventosFinancieros = aux.getPagoSeguroScrow(oMensEnc.getNumeromensaje(), cnt);
		return this.procesarPagoAseguradora(eventosFinancieros, cuentaNostro);
	}

	/**
	 * Credits each payment record to the nostro account as a cheque under one reused header, whose
	 * document number is replaced for each record. The sum of the values posted is returned. When
	 * a record fails, the records before it have already gone to processFinanciero.
	 */
	private BigDecimal procesarPagoAseguradora(List eventosFinancieros, Cuenta cuentaNostro) throws Exception {
		BigDecimal totalPagoAseguradora = new BigDecimal(0);
		Comp cmp = new Comp();
		ProcessMessageFin procfin = new ProcFin();

		try {

			ProEvent proEvent = new ProEvent(cuentaNostro.getCsubsistema(), cuentaNostro.getCpersonaCompania(), cuentaNostro.getCgrupoproducto(), cuentaNostro.getCestatuscuenta(), this.oPb.getCreditoCuentaNostro(), cnt);

	        MensEnc mensajeEncabezado = this.oMensEnc.Clone();
	        mensajeEncabezado.setCsubsistema(proEvent.getSubsistema());
	        mensajeEncabezado.setCtransaccion(proEvent.getTransaccion());
	        mensajeEncabezado.setVersiontransaccion(proEvent.getVersionTransaccion());

	        int sizeEventosFinancieros = eventosFinancieros.size();

	        for (int i = 0; i < sizeEventosFinancieros; i++) {
	            CuentaSeguroEntrega cuentaSeguro = (CuentaSeguroEntrega) eventosFinancieros.get(i);

	            // A record without a document number stops the run with 130074; the number is then
	            // parsed as an Integer cheque number, so a non-numeric value throws
	            // NumberFormatException.
	            if (cuentaSeguro.getNumerodocumento() == null) {
	                throw new FitException(130074, "Cuenta: " + cuentaNostro.getCcuenta() + " Beneficiario: " + cuentaSeguro.getNombreaseguradora());
	            }

	            // The debit account is empty and the credit goes to the nostro; the insurer's name
	            // is the beneficiary.
	            TranAutomatica tranAutomatica = this.asignarValoresTranAutomatica("", cuentaNostro.getCcuenta(), new BigDecimal(cuentaSeguro.getValorentrega().toString()), cuentaNostro.getCmoneda(), cuentaNostro.getCpersona(), cuentaSeguro.getNombreaseguradora());
	            tranAutomatica.setNumeroCheque(new Integer(cuentaSeguro.getNumerodocumento()));

	            mensajeEncabezado.setNumerodocumento(cuentaSeguro.getNumerodocumento());

	            List vComponentes = cmp.getComponenteTransaccion(mensajeEncabezado, tranAutomatica, proEvent.getSComponente(), this.cnt);

	            // Only the first component is checked: its credit type must equal the configured
	            // vista type, or 130071 is thrown before this record is posted.
	            Comp validacion = (Comp) vComponentes.get(0);

	            if (!validacion.getCtipoComponenteCredito().equalsIgnoreCase(this.oPb.getCompVista())) {
	                throw new FitException(130071, " SB: " + proEvent.getSubsistema() + " TRX: " + proEvent.getTransaccion());
	    		}

	            procfin.processFinanciero(mensajeEncabezado, vComponentes, this.secuencia, this.cnt, false);

	            totalPagoAseguradora = totalPagoAseguradora.add(new BigDecimal(cuentaSeguro.getValorentrega().toString()));
	        }

		} catch (FitException e) {
			if(e.getErrorCode() == 120134) {
				throw new FitException(120176, "Cuenta: " + cuentaNostro.getCcuenta() + " Evento: " + this.oPb.getCreditoCuentaNostro());
			} else {
				throw e;
			}
		}

		return totalPagoAseguradora;
	}

	/**
	 * Fills a TranAutomatica with the given fields; the subaccount is parsed from Globales, so a
	 * non-numeric setting throws NumberFormatException.
	 */
	public TranAutomatica asignarValoresTranAutomatica(String cuentaDebito, String cuentaCredito, BigDecimal monto,
													   String moneda, Integer persona, String nombreBeneficiario)
			throws Exception {
        TranAutomatica tranAutomatica = new TranAutomatica();
        tranAutomatica.setCuentaDebito(cuentaDebito);
        tranAutomatica.setCuentaCredito(cuentaCredito);
        tranAutomatica.setSubcuenta(new Integer(Globales.getSubcuentaAxuTran()));
        tranAutomatica.setMonto(monto);
        tranAutomatica.setMoneda(moneda);
        tranAutomatica.setCodigoPersona(persona);
        tranAutomatica.setNombrePersona(nombreBeneficiario);

        return tranAutomatica;
	}

	public void setCnt(Connect cnt) {
		this.cnt = cnt;
	}

	public Connect getCnt() {
		return this.cnt;
	}

	/** Process of 06/9830: the insurance refund of the loan in criterion 68001, its cheques of document type TIPODOCUMENTO. */
	public MensajeXml procesarDevolucionSeguro(MensajeXml xml, Connect cnt) throws Exception {
		desdeMensaje(xml, cnt).procesarDevolucionSeguro(new ParConRep(xml).getCriterios("TIPODOCUMENTO-0"));
		return xml;
	}

	/** Process of 06/9831: the insurance debit of the loan in criterion 68001, sold. */
	public MensajeXml debitarSeguroPorVentaDePrestamo(MensajeXml xml, Connect cnt) throws Exception {
		desdeMensaje(xml, cnt).debitarSeguroPorVentaDePrestamo();
		return xml;
	}

	/** Process of 06/9832: the message's CRIM insurer payments, credited to the nostro account in criterion 68001. */
	public MensajeXml procesarPagoAseguradoraCRIM(MensajeXml xml, Connect cnt) throws Exception {
		desdeMensaje(xml, cnt).procesarPagoAseguradoraCRIM();
		return xml;
	}

	/** Process of 06/9833: the message's escrow insurer payments, credited to the nostro account in criterion 68001. */
	public MensajeXml procesarPagoAseguradoraScrow(MensajeXml xml, Connect cnt) throws Exception {
		desdeMensaje(xml, cnt).procesarPagoAseguradoraScrow();
		return xml;
	}

	/** Process of 06/9834: a collection of MONTO on the loan in criterion 68001. */
	public MensajeXml evaluaCuotasSeguroParaCaducarEnCobro(MensajeXml xml, Connect cnt) throws Exception {
		// MONTO-0 is parsed with new BigDecimal(String), so a missing or non-numeric value throws
		// NumberFormatException before any work is done.
		desdeMensaje(xml, cnt).evaluaCuotasSeguroParaCaducarEnCobro(new BigDecimal(new ParConRep(xml).getCriterios("MONTO-0")));
		return xml;
	}

	/** The Seguro of the message's header and of the account in criterion 68001 (else 111038). */
	private static Seguro desdeMensaje(MensajeXml xml, Connect cnt) throws Exception {
		MensEnc mensEnc = new MensEnc(xml, cnt);
		String ccuenta = new ParConRep(xml).getCriterios("68001-0");
		if (ccuenta.equals("")) {
			throw new FitException(111038, "");
		}
		// The account is loaded under the header's origin company, with the flag set to true.
		return new Seguro(mensEnc, new Cuenta(mensEnc.getCpersonaCompaniaorigen(), ccuenta, true, cnt), cnt);
	}
}
