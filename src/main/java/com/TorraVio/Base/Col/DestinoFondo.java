/*
 * Posts the financial movements attached to one loan account for a given event: crediting the
 * accounts that receive the loan funds, or paying out cheques. Each public entry point loads the
 * account's financial-event rows, in some cases narrowed by the header's message number. A private
 * loop then clones the message header, builds a TranAutomatica with debit, credit, amount and
 * currency, expands it into transaction components with Comp and posts them through ProcFin using
 * the shared sequence and connection. The account, loan data, header, sequence and connection are
 * fields set by the constructor or setters, so they must be set before any process method is
 * called. A FitException 120134 from the event load is rethrown as a method-specific code carrying
 * the account and event.
 */
package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.Comp;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Base.Gen.Servicios.ServiciosFinanciero;
import com.TorraVio.Data.ProcFin;
import com.TorraVio.Delegate.ProcessMessageFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.NumDocIm;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.cuenta.CuentaColocaciones;
import com.TorraVio.persistence.base.cuenta.CuentaEventoFinanciero;
import com.TorraVio.persistence.base.gen.ComponenteDescripcion;
import com.TorraVio.persistence.base.gen.ProEvent;

import java.math.BigDecimal;
import java.util.List;

public class DestinoFondo {
	/**
	 * Supplies the event codes used here (the credit event and the cheque-payment event) and the
	 * document printer used to number cheques.
	 */
	private ParametersBusiness oPb = ParametersBusiness.getInstance();

	/**
	 * Loan data handed to getTranAutomaticaParaColocaciones when a movement credits this same loan
	 * account.
	 */
	private CuentaColocaciones cuentaCol;

	private MensEnc mensajeEncabezado;

	private Cuenta cuenta;

	private SecTrans secuencia;

	private Connect cnt;

	public DestinoFondo(Cuenta cuenta, CuentaColocaciones ctaCol, MensEnc mensajeEncabezado,
			SecTrans secuencia, Connect cnt) {
		this.cuenta = cuenta;
		this.cuentaCol = ctaCol;
		this.mensajeEncabezado = mensajeEncabezado;
		this.secuencia = secuencia;
		this.cnt = cnt;
	}

	/**
	 * Loads every financial event for this account, company and status under the credit event
	 * code, resolves that event's transaction with ProEvent, and posts each row through
	 * procesaCuentaAAcreditar.
	 */
	public void procesaCuentasAAcreditar() throws Exception {
		CuentaEventoFinanciero cuentaEventoFinanciero = new CuentaEventoFinanciero();

		try {
			List<CuentaEventoFinanciero> eventosFinancieros = cuentaEventoFinanciero
					.getEventosFinancieros(getCuenta().getCcuenta(), getCuenta().getCpersonaCompania(),
							getCuenta().getCestatuscuenta(), oPb.getCuentaCreditoCol(), getCnt()
									.getConnection());

			ProEvent proEvent = new ProEvent(getCuenta().getCsubsistema(), getCuenta()
					.getCpersonaCompania(), getCuenta().getCgrupoproducto(), getCuenta()
					.getCestatuscuenta(), oPb.getCuentaCreditoCol(), getCnt());

			procesaCuentaAAcreditar(proEvent, eventosFinancieros);
		} catch (FitException e) {
			if (e.getErrorCode() == 120134) { // No Existen Eventos Financieros
				// Translated to 120167 so the caller sees which account, event and status had no
				// rows; any other FitException passes through unchanged.
				throw new FitException(120167, "Cuenta: " + cuenta.getCcuenta() + " Evento: "
						+ oPb.getCuentaCreditoCol() + " Estado: "
						+ cuenta.getCestatuscuenta());
			} else {
				throw e;
			}
		}
	}
	
	/**
	 * Same flow as procesaCuentasAAcreditar, but the event query also receives the header's
	 * message number, so only events tied to that message are credited.
	 */
	public void procesaCuentasAAcreditarParaSeguro() throws Exception {
		CuentaEventoFinanciero cuentaEventoFinanciero = new CuentaEventoFinanciero();

		try {
			List<CuentaEventoFinanciero> eventosFinancieros = cuentaEventoFinanciero
					.getEventosFinancieros(mensajeEncabezado.getNumeromensaje(), getCuenta().getCcuenta(), getCuenta().getCpersonaCompania(),
							getCuenta().getCestatuscuenta(), oPb.getCuentaCreditoCol(), getCnt()
									.getConnection());

			ProEvent proEvent = new ProEvent(getCuenta().getCsubsistema(), getCuenta()
					.getCpersonaCompania(), getCuenta().getCgrupoproducto(), getCuenta()
					.getCestatuscuenta(), oPb.getCuentaCreditoCol(), getCnt());

			procesaCuentaAAcreditar(proEvent, eventosFinancieros);
		} catch (FitException e) {
			if (e.getErrorCode() == 120134) { // No Existen Eventos Financieros
				// Same translation as the non-insurance path but with code 120168, which lets
				// callers tell the two entry points apart.
				throw new FitException(120168, "Cuenta: " + cuenta.getCcuenta() + " Evento: "
						+ oPb.getCuentaCreditoCol() + " Estado: "
						+ cuenta.getCestatuscuenta());
			} else {
				throw e;
			}
		}
	}
	
	/**
	 * Posts one credit movement per event row. Every row uses the single header clone made before
	 * the loop and the subsystem, transaction and version from proEvent; only the component, the
	 * optional extra description and the TranAutomatica change per row. An empty list posts
	 * nothing.
	 */
	@SuppressWarnings("rawtypes")
	private void procesaCuentaAAcreditar(ProEvent proEvent, List eventosFinancieros) throws Exception {

		Comp cmp = new Comp();

		ProcessMessageFin procfin = new ProcFin();

		TranAutomatica tranAutomatica = null;
		
		ComponenteDescripcion componenteDescripcion = new ComponenteDescripcion();

		// Cloning keeps the caller's header unchanged while subsystem, transaction and description
		// are overwritten below.
		MensEnc oMenEnc = mensajeEncabezado.Clone();

		int sizeEventosFinancieros = eventosFinancieros.size();
		for (int i = 0; i < sizeEventosFinancieros; i++) {
			CuentaEventoFinanciero eventoIteracion = new CuentaEventoFinanciero();
			eventoIteracion = (CuentaEventoFinanciero) eventosFinancieros.get(i);

			tranAutomatica = setearTransaccionAutomaticaCreditoCuenta(eventoIteracion);

			// Loads the receiving account named by the event row so its component for the credit
			// can be looked up.
			Cuenta cuentaVista = new Cuenta(getCuenta().getCpersonaCompania(), eventoIteracion.getCcuentaEvento(),false, getCnt());

			oMenEnc.setCsubsistema(proEvent.getSubsistema());
			oMenEnc.setCtransaccion(proEvent.getTransaccion());
			oMenEnc.setVersiontransaccion(proEvent.getVersionTransaccion());
			
			// The component chosen here drives both the description lookup and which transaction
			// components are generated.
			Integer sComponente = getSComponenteCreditoCuentaVista(proEvent, cuentaVista, cnt);
			componenteDescripcion = componenteDescripcion.getComponenteDescripcionByPK(oMenEnc.getCidioma(), oMenEnc.getCsubsistema(), oMenEnc.getCtransaccion(), oMenEnc.getVersiontransaccion(),
					sComponente, getCnt().getConnection());
			// When the component has a description, the loan account number is appended, e.g.
			// description "Abono" for account 123 gives "Abono: 123".
			if(!Servicios.verificarCadena(componenteDescripcion.getDescripcion()).equalsIgnoreCase("")) {
				String descripcionAdicional = componenteDescripcion.getDescripcion() + ": " + getCuenta().getCcuenta();
				oMenEnc.setDescripcionadicional(descripcionAdicional);
			}
			
			// Components are built from the header, the automatic transaction and the component,
			// then posted on the same connection and sequence as every other movement of this
			// object.
			List vComponentes = cmp.getComponenteTransaccion(oMenEnc, tranAutomatica, sComponente, cnt);
			procfin.processFinanciero(oMenEnc, vComponentes, getSecuencia(), getCnt(), false);
		}

	}

	public void procesaPagoCheques(String tipoDocumento) throws Exception {
		try {
			// The ProEvent result is not kept; because it is built inside the try, a FitException
			// it raises is handled by the same catch as the event query.
			new ProEvent(getCuenta().getCsubsistema(), getCuenta().getCpersonaCompania(), getCuenta()
					.getCgrupoproducto(), getCuenta().getCestatuscuenta(), oPb.getPagoChqCol(), getCnt());

			CuentaEventoFinanciero cuentaEventoFinanciero = new CuentaEventoFinanciero();

			List<CuentaEventoFinanciero> eventosFinancieros = cuentaEventoFinanciero
					.getEventosFinancieros(getCuenta().getCcuenta(), getCuenta().getCpersonaCompania(),
							getCuenta().getCestatuscuenta(), oPb.getPagoChqCol(), getCnt()
									.getConnection());
			procesaPagoCheques(oPb.getPagoChqCol(), tipoDocumento, eventosFinancieros);
		} catch (FitException e) {
			if (e.getErrorCode() == 120134) { // No Existen Eventos Financieros
				// Mapped to 120170; unlike the credit paths, the message carries account and event
				// but not status.
				throw new FitException(120170, "Cuenta: " + cuenta.getCcuenta() + " Evento: "
						+ oPb.getPagoChqCol());
			} else {
				throw e;
			}
		}
	}


	/**
	 * Like procesaPagoCheques, but events come from getEventosFinancierosSeguros narrowed by the
	 * header's message number, and a missing-events error maps to 120169.
	 */
	public void procesaPagoChequesSeguro(String tipoDocumento) throws Exception {
		try {
			new ProEvent(getCuenta().getCsubsistema(), getCuenta().getCpersonaCompania(), getCuenta()
					.getCgrupoproducto(), getCuenta().getCestatuscuenta(), oPb.getPagoChqCol(), getCnt());

			CuentaEventoFinanciero cuentaEventoFinanciero = new CuentaEventoFinanciero();

			List<CuentaEventoFinanciero> eventosFinancieros = cuentaEventoFinanciero
					.getEventosFinancierosSeguros(mensajeEncabezado.getNumeromensaje(), getCuenta().getCcuenta(), getCuenta().getCpersonaCompania(),
							getCuenta().getCestatuscuenta(), oPb.getPagoChqCol(), getCnt()
									.getConnection());
			procesaPagoCheques(oPb.getPagoChqCol(), tipoDocumento, eventosFinancieros);
		} catch (FitException e) {
			if (e.getErrorCode() == 120134) { // No Existen Eventos Financieros
				throw new FitException(120169, "Cuenta: " + cuenta.getCcuenta() + " Evento: "
						+ oPb.getPagoChqCol());
			} else {
				throw e;
			}
		}
	}

	/**
	 * Posts one cheque payment per event row. Unlike the credit loop, each row gets a fresh header
	 * clone and takes subsystem, transaction and version from the row itself rather than from
	 * ProEvent.
	 */
	@SuppressWarnings("rawtypes")
	private void procesaPagoCheques(String evento, String tipoDocumento, List eventosFinancieros)
			throws Exception {

		Comp cmp = new Comp();

		ProcessMessageFin procfin = new ProcFin();

		int sizeEventosFinancieros = eventosFinancieros.size();
		for (int i = 0; i < sizeEventosFinancieros; i++) {
			CuentaEventoFinanciero eventoIteracion = (CuentaEventoFinanciero) eventosFinancieros.get(i);

			MensEnc oMenEnc = mensajeEncabezado.Clone();

			oMenEnc.setCsubsistema(eventoIteracion.getCsubsistemaTransaccion());
			oMenEnc.setCtransaccion(eventoIteracion.getCtransaccion());
			oMenEnc.setVersiontransaccion(eventoIteracion.getVersiontransaccion());

			// Resolves the cheque number from terminal, document printer, company, channel,
			// document type and the row's document number; the number goes into both the header
			// and the TranAutomatica.
			NumDocIm numeroDocumento = new NumDocIm(oMenEnc.getCterminal(), oPb
					.getImpresoraDocumentos(), oMenEnc.getCpersonaCompaniaorigen(), oMenEnc
					.getCcanal(), tipoDocumento, eventoIteracion.getNumerodocumento(), cnt);

			String numeroCheque = numeroDocumento.getNumeroDocumentoActual();
			oMenEnc.setNumerodocumento(numeroCheque);

			TranAutomatica tranAutomatica = setearTransaccionAutomaticaPagoCheque(eventoIteracion,
					numeroDocumento, numeroCheque);

			// Checked before components are built; a row without a component stops the loop with
			// 120171, naming account, subsystem, transaction and event.
			if (eventoIteracion.getScomponente() == null) {
				throw new FitException(120171, "Cuenta: " + cuenta.getCcuenta() + " SB: "
						+ eventoIteracion.getCsubsistemaTransaccion() + " TR: "
						+ eventoIteracion.getCtransaccion() + " Evento: " + evento);
			}

			List vComponentes = cmp.getComponenteTransaccion(oMenEnc, tranAutomatica, eventoIteracion
					.getScomponente(), cnt);

			procfin.processFinanciero(oMenEnc, vComponentes, getSecuencia(), getCnt(), false);

		}
	}

	private Integer getSComponenteCreditoCuentaVista(ProEvent proEvent, Cuenta cuentaVista,
			Connect cnt) throws Exception {
		return ServiciosFinanciero.getSComponenteCreditoCuentaVista(proEvent, cuentaVista, cnt, oPb);
	}

	/**
	 * Fills debit, credit, amount, currency and this account's person. When the credit account is
	 * non-empty and equals this loan account ignoring case, the object is replaced by the loan
	 * variant built from the loan data. Example: with loan account 100, crediting 100 goes through
	 * the loan variant, crediting 200 does not.
	 */
	private TranAutomatica setearTransaccionAutomatica(String cuentaDebito, String cuentaCredito,
			BigDecimal monto, String moneda) throws Exception {
		TranAutomatica tranAutomatica = new TranAutomatica();
		tranAutomatica.setCuentaDebito(cuentaDebito);
		tranAutomatica.setCuentaCredito(cuentaCredito);
		tranAutomatica.setMonto(monto);
		tranAutomatica.setMoneda(moneda);
		tranAutomatica.setCodigoPersona(getCuenta().getCpersona());

		if (!Servicios.verificarCadena(tranAutomatica.getCuentaCredito()).equalsIgnoreCase("")) {
			if (tranAutomatica.getCuentaCredito().equalsIgnoreCase(cuenta.getCcuenta())) {
				tranAutomatica = tranAutomatica.getTranAutomaticaParaColocaciones(getCuentaCol(), tranAutomatica);
			}
		}

		return tranAutomatica;
	}

	private TranAutomatica setearTransaccionAutomaticaCreditoCuenta(
			CuentaEventoFinanciero eventoIteracion) throws Exception {
		// Converting through toString keeps the decimal text of the amount, so a value printed as
		// 10.5 becomes exactly BigDecimal 10.5.
		return setearTransaccionAutomatica(eventoIteracion.getCcuenta(), eventoIteracion.getCcuentaEvento(),
				new BigDecimal(eventoIteracion.getMonto().toString()), eventoIteracion.getCmoneda());
	}

	private TranAutomatica setearTransaccionAutomaticaPagoCheque(
			CuentaEventoFinanciero eventoIteracion, NumDocIm numeroDocumento, String numeroCheque)
			throws Exception {
		// The debit account is empty and the credit account comes from the document-number record,
		// so a cheque goes through the loan variant only when that account equals this loan
		// account.
		TranAutomatica tranAutomatica = setearTransaccionAutomatica("", numeroDocumento
				.getCcuenta(), new BigDecimal(eventoIteracion.getMonto().toString()), eventoIteracion
				.getCmoneda());
		tranAutomatica.setNombrePersona(eventoIteracion.getNombrebeneficiario());
		// The cheque number must be numeric text; new Integer throws NumberFormatException
		// otherwise.
		tranAutomatica.setNumeroCheque(new Integer(numeroCheque));
		return tranAutomatica;
	}

	public void setMensajeEncabezado(MensEnc mensajeEncabezado) {
		this.mensajeEncabezado = mensajeEncabezado;
	}

	public MensEnc getMensajeEncabezado() {
		return mensajeEncabezado;
	}

	public void setCuenta(Cuenta cuenta) {
		this.cuenta = cuenta;
	}

	public Cuenta getCuenta() {
		return cuenta;
	}

	public void setSecuencia(SecTrans secuencia) {
		this.secuencia = secuencia;
	}

	public SecTrans getSecuencia() {
		return secuencia;
	}

	public void setCnt(Connect cnt) {
		this.cnt = cnt;
	}

	public Connect getCnt() {
		return cnt;
	}

	public void setCuentaCol(CuentaColocaciones cuentaCol) {
		this.cuentaCol = cuentaCol;
	}

	public CuentaColocaciones getCuentaCol() {
		return cuentaCol;
	}
}
