/*
 * Posts advance payments held as payables on a loan account, first the advance interest and then
 * the advance capital, reading each instalment's payable balance between the current accounting
 * date and the next one. The constructor accepts only accounts on the configured instalment
 * accrual form, and it loads the balances and the currency's decimal count. For each row, the
 * loops store the due date, loan type and overdue-term code in fields that getTranAutomatica and
 * cerrarInteresVigente later read, so those fields must be set first. Every posting goes through
 * procesarFinanciero, which builds a Comprobante for an event component and runs it.
 */
package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.Comp;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.PrCodPla;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Data.ProvisionColocacion;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.Main.Globales;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.dto.colocaciones.CuentaColocacionProcesarDTO;
import com.TorraVio.dto.colocaciones.SaldoCuotaDTO;
import com.TorraVio.fin.Comprobante;
import com.TorraVio.fin.ParContable;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.cuenta.CuentaColocaciones;
import com.TorraVio.persistence.base.gen.GetTranSald;
import com.TorraVio.persistence.base.gen.ProEvent;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

public class CobroAdelantado {
	/**
	 * Upper date bound for both payables queries; the lower bound is the header's accounting date.
	 */
	private String fechaContableSiguiente;
	private Cuenta cuenta;
	private CuentaColocaciones cuentaCol;
	private SaldosColocaciones saldosCol;
	private String tipoPrestamo;
	private Connect cnt;
	private MensEnc mensajeEncabezado;
	private SecTrans secuencia;
	private ParametersBusiness parametersBusiness;
	/**
	 * The due date, loan type and overdue-term code below are overwritten for each result row and
	 * hold the values of the row being processed.
	 */
	private String fechaVencimiento;
	private String codigoPlazoVencido;
	/**
	 * The currency's decimal count, used to floor the interest balance in
	 * ajustarDecimalesInteresPrestamos.
	 */
	private Integer numeroDecimales;

	/**
	 * Leaves every field null, so the processing methods need the state set by the other
	 * constructor.
	 */
	public CobroAdelantado() {
		super();
	}

	/**
	 * Pago de intereses y capital adelantado para un prestamo
	 */
	public CobroAdelantado(MensEnc mensajeEncabezado, SecTrans secuencia, CuentaColocacionProcesarDTO objCuentaProceso,
			Connect cnt) throws Exception {

		this.cuenta = objCuentaProceso.getCuenta();
		this.cuentaCol = this.cuenta.getCuentaColocaciones();

		this.parametersBusiness = new ParametersBusiness();
		this.parametersBusiness = ParametersBusiness.getInstance();

		// Connection, header, dates and balances are assigned only on this branch; any other
		// accrual form stops construction with error 130064.
		if (this.cuentaCol.getCformaaccrual().equals(this.parametersBusiness.getFormaAcrualCUO())) {
			this.cnt = cnt;
			this.mensajeEncabezado = mensajeEncabezado;
			this.fechaContableSiguiente = objCuentaProceso.getFechaContableProxima();
			this.secuencia = secuencia;

			this.saldosCol = new SaldosColocaciones(objCuentaProceso.getCuenta(), this.cnt, false, true, true);

			// Loaded once per account from the account currency, then reused for every instalment.
			this.numeroDecimales = Globales.getNumeroDecimales(this.cuenta.getCmoneda(), this.cnt);
		} else {
			throw new FitException(130064,
					"Cuenta: " + objCuentaProceso.getCuenta().getCcuenta());
		}

	}

	/**
	 * Procesa los movimientos financieros del adelanto de intereses y capital.
	 *
	 * @throws Exception
	 */
	public void procesaFinancieroCuentasPorPagar() throws Exception {

		// ***** ACREDITACION DE INTERESES ADELANTADOS
		this.acreditarInteresVigente();

		// ***** ACREDITACION DEL CAPITAL ADELANTADO
		this.acreditarCapitalVigente();

	}

	/**
	 * Credits advance interest per instalment: it posts the interest event, posts any rounding
	 * difference, then closes that instalment's accrual.
	 */
	private void acreditarInteresVigente() throws Exception {
		GetTranSald transaccionSaldo = new GetTranSald();
		BigDecimal montoInteres = new BigDecimal(0);
		Integer subCuenta = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		FitDb fitDb = new FitDb();
		// The query fills fitDb with its statement and result set, which are read back afterwards
		// and released by fitDb.close() in the finally block.
		fitDb.setPstm(pstmt);
		fitDb.setRs(rs);

		// Se obtienen cuotas
		transaccionSaldo.getValorCuentasPorPagar(fitDb, this.cnt, this.cuenta.getCpersonaCompania(),
				this.cuenta.getCcuenta(), parametersBusiness.getComponenteCuentaPorPagar(),
				parametersBusiness.getCodigoComponenteCuentaPorPagarInteres(),
				this.mensajeEncabezado.getFcontable(), this.fechaContableSiguiente);
		pstmt = fitDb.getPstm();
		rs = fitDb.getRs();
		try {

		// The product event for advance interest supplies the transaction codes and the component
		// posted for every row.
		ProEvent productoEvento = new ProEvent(this.cuenta.getCsubsistema(), this.cuenta.getCpersonaCompania(),
				this.cuenta.getCgrupoproducto(), this.cuenta.getCestatuscuenta(), parametersBusiness.getEventoPagoInteresAdelantado(),
				this.cnt);
		// One cloned header is shared by all rows, so the caller's mensajeEncabezado keeps its own
		// transaction codes.
		MensEnc mensajeLocal = this.mensajeEncabezado.Clone();
		mensajeLocal.setCsubsistema(productoEvento.getSubsistema());
		mensajeLocal.setCtransaccion(productoEvento.getTransaccion());
		mensajeLocal.setVersiontransaccion(productoEvento.getVersionTransaccion());

		while (rs.next()) {
			montoInteres = rs.getBigDecimal("saldomonedacuenta");
			this.fechaVencimiento = rs.getString("fvencimiento");
			this.tipoPrestamo = rs.getString("ctipoprestamo");
			this.codigoPlazoVencido = rs.getString("ccodigoplazo_vencido");
			// A null subcuenta column comes back from getInt as 0.
			subCuenta = new Integer(rs.getInt("subcuenta"));

			// The interest balance to post comes from SaldosColocaciones for this instalment, not
			// from the payables row amount.
			SaldoCuotaDTO saldoInteres = saldosCol.obtenerSaldoInteresParaCuota(subCuenta);

			// A non-positive amount or a missing balance aborts the whole run, even though rows
			// handled earlier have already been posted.
			if (montoInteres.compareTo(new BigDecimal(0)) <= 0 || saldoInteres == null) {
				throw new FitException(130065, " Cuenta:  " + this.cuenta.getCcuenta()
						+ " SubCuenta: " + subCuenta);
			}

			// Reads the row fields assigned just above, so it must follow them.
			TranAutomatica tranAutomatica = this.getTranAutomatica(montoInteres, subCuenta);
			this.ajustarDecimalesInteresPrestamos(saldoInteres.getValor(), mensajeLocal, tranAutomatica);
			this.procesarFinanciero(productoEvento.getSComponente(), mensajeLocal, tranAutomatica);
			// Accrual closing runs only after both the rounding posting and the main posting
			// succeed.
			this.cerrarInteresVigente(subCuenta);
		}
		} finally {
			fitDb.close();
		}

	}

	/**
	 * Credits advance capital per instalment; unlike the interest path, it skips rows with a zero
	 * or negative amount instead of failing, and it closes no accrual.
	 */
	private void acreditarCapitalVigente() throws Exception {
		BigDecimal montoCapital = new BigDecimal(0);
		Integer subCuenta = null;
		GetTranSald transaccionSaldo = new GetTranSald();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		FitDb fitDb = new FitDb();
		fitDb.setPstm(pstmt);
		fitDb.setRs(rs);

		// Se obtienen cuotas
		transaccionSaldo.getValorCuentasPorPagar(fitDb, this.cnt, this.cuenta.getCpersonaCompania(),
				this.cuenta.getCcuenta(), parametersBusiness.getComponenteCuentaPorPagar(),
				parametersBusiness.getCodigoComponenteCuentaPorPagar(),
				this.mensajeEncabezado.getFcontable(), this.fechaContableSiguiente);
		pstmt = fitDb.getPstm();
		rs = fitDb.getRs();
		try {

		ProEvent productoEvento = new ProEvent(this.cuenta.getCsubsistema(), this.cuenta.getCpersonaCompania(),
				this.cuenta.getCgrupoproducto(), this.cuenta.getCestatuscuenta(), parametersBusiness.getEventoPagoCapitalAdelantado(),
				this.cnt);

		MensEnc mensajeLocal = this.mensajeEncabezado.Clone();
		mensajeLocal.setCsubsistema(productoEvento.getSubsistema());
		mensajeLocal.setCtransaccion(productoEvento.getTransaccion());
		mensajeLocal.setVersiontransaccion(productoEvento.getVersionTransaccion());

		while (rs.next()) {
			montoCapital = rs.getBigDecimal("saldomonedacuenta");
			this.fechaVencimiento = rs.getString("fvencimiento");
			this.tipoPrestamo = rs.getString("ctipoprestamo");
			this.codigoPlazoVencido = rs.getString("ccodigoplazo_vencido");
			subCuenta = new Integer(rs.getInt("subcuenta"));

			// For example, a row with saldomonedacuenta 0 posts nothing and the loop moves on.
			if (montoCapital.compareTo(new BigDecimal(0)) > 0) {
				TranAutomatica tranAutomatica = this.getTranAutomatica(montoCapital, subCuenta);
				// Only the capital posting carries the row's overdue-term code on the credit side,
				// with updating of that code turned off.
				tranAutomatica.setCodigoPlazoVencidoCR(this.codigoPlazoVencido);
				tranAutomatica.setActualizaCodPlaVenCre(false);
				tranAutomatica.setTipoPrestamo(this.tipoPrestamo);
				this.procesarFinanciero(productoEvento.getSComponente(), mensajeLocal, tranAutomatica);
			}
		}
		} finally {
			fitDb.close();
		}

	}

	/**
	 * A la fecha de vencimiento de la cuota se debe cerrar el comprobante de
	 * accrual
	 *
	 * @throws Exception
	 */
	private void cerrarInteresVigente(Integer subCuenta) throws Exception {
		// ProvisionColocacion first receives the original header, so the overdue-term lookup runs
		// under the caller's codes.
		ProvisionColocacion provisionColocacion = new ProvisionColocacion(this.mensajeEncabezado.getFcontable(),
				this.cuenta, this.cuentaCol, this.secuencia, this.cnt);
		provisionColocacion.setMensajeEncabezado(this.mensajeEncabezado);
		PrCodPla productoPlazoVencido = provisionColocacion
				.obtenerCodigoPlazoVencidoDiasVencido(this.fechaVencimiento);
		MensEnc mensajeLocal = this.mensajeEncabezado.Clone();
		mensajeLocal.setCsubsistema(productoPlazoVencido.getCsubsistema());
		mensajeLocal.setCtransaccion(productoPlazoVencido.getCtransaccionProvision());
		mensajeLocal.setVersiontransaccion(productoPlazoVencido.getVersiontransaccionProvision());
		// The header is replaced before closing so the accrual close posts under the provision
		// transaction of that overdue-term product.
		provisionColocacion.setMensajeEncabezado(mensajeLocal);
		provisionColocacion.cerrarAcrualCuota(subCuenta, this.fechaVencimiento);
	}

	/**
	 * Obtiene un obejto generico para generar asientos contables.
	 *
	 * @param monto BigDecimal que contiene el monto a contabilizar
	 * @param subCuenta Integer que contiene el subcuenta
	 * @return TranAutomatica Objeto TranAutomatica inicializado con el monto y la
	 *         subcuenta a procesar
	 * @throws Exception
	 */
	private TranAutomatica getTranAutomatica(BigDecimal monto, Integer subCuenta) throws Exception {
		TranAutomatica objTranAutomatica = new TranAutomatica();

		// The account number is passed as both of the first two arguments, and the result is then
		// enriched with the loan account data.
		objTranAutomatica = objTranAutomatica.getTranAutomaticaGeneral(this.cuenta.getCcuenta(),
				this.cuenta.getCcuenta(), this.cuenta.getCmoneda(), this.cuenta.getCpersona(), monto, this.cnt);
		objTranAutomatica = objTranAutomatica.getTranAutomaticaParaColocaciones(this.cuentaCol, objTranAutomatica);
		objTranAutomatica.setTipoPrestamo(this.tipoPrestamo);
		objTranAutomatica.setSubcuenta(subCuenta);
		objTranAutomatica.setFvencimeinto(this.fechaVencimiento);
		// Both overdue-term codes start empty; acreditarCapitalVigente later sets the credit one.
		objTranAutomatica.setCodigoPlazoVencidoDB("");
		objTranAutomatica.setCodigoPlazoVencidoCR("");
		return objTranAutomatica;
	}

	/**
	 * Ajusta los decimales del monto del interes del Prestamo, verificando los
	 * DECIMALES de la moneda usada en la cuenta(prestamo).
	 *
	 * @param montoInteres BigDecimal que contiene el valor del interes
	 * @param oMensEnc MensEnc encabezado de mensaje
	 * @param tranAutomatica TranAutomatica transferencia automatica
	 * @throws Exception
	 * @return diferencia entre el monto redondeado y el monto original
	 */
	private BigDecimal ajustarDecimalesInteresPrestamos(BigDecimal montoInteres, MensEnc oMensEnc,
			TranAutomatica tranAutomatica) throws Exception {
		Integer scomponente = null;

		BigDecimal diferencia = new BigDecimal(0.0);
		// The floored value keeps the currency's decimal count; for example, 10.12345 with 2
		// decimals becomes 10.12.
		BigDecimal valorDosDecimales = montoInteres.setScale(this.numeroDecimales.intValue(), BigDecimal.ROUND_FLOOR);
		BigDecimal montoAAplicar = montoInteres.setScale(this.numeroDecimales.intValue(), BigDecimal.ROUND_FLOOR);
		if (montoAAplicar.compareTo(valorDosDecimales) >= 0) {
			BigDecimal valorSeisDecimales = montoInteres;
			// ***** SE CALCULA LA DIFERENCIA ENTRE EL MONTO REDONDEADO Y EL ORIGINAL
			diferencia = valorDosDecimales.subtract(valorSeisDecimales);

			// The rounding difference is posted under fixed subsystem, transaction and version
			// codes on a clone, so the event header passed in stays unchanged.
			MensEnc oMensEncLocal = oMensEnc.Clone();
			oMensEncLocal.setCsubsistema("06");
			oMensEncLocal.setCtransaccion("0542");
			oMensEncLocal.setVersiontransaccion("01");

			// ***** VERIFICA SI LA DIFERENCIA ES MAYOR QUE 0 (CERO)
			if (diferencia.compareTo(new BigDecimal(0.0)) > 0) {
				if (this.cuenta.getCestatuscuenta().equalsIgnoreCase(parametersBusiness.getEstadoDesembCol())) {
					scomponente = new Integer(2);
				} else {
					if (this.cuenta.getCestatuscuenta().equalsIgnoreCase(parametersBusiness.getEstatusCuentaEnOrden())) {
						scomponente = new Integer(4);
					} else {
						if (this.cuenta.getCestatuscuenta().equalsIgnoreCase(parametersBusiness.getEstatusCuentaCastigado())) {
							throw new FitException(130052
							, "Cuenta: " + this.cuenta.getCcuenta());
						}
					}
				}
			} else {
				// ***** VERIFICA SI LA DIFERENCIA ES MENOR QUE 0 (CERO)
				if (diferencia.compareTo(new BigDecimal(0.0)) < 0) {
					if (this.cuenta.getCestatuscuenta().equalsIgnoreCase(parametersBusiness.getEstadoDesembCol())) {
						scomponente = new Integer(1);
					} else {
						if (this.cuenta.getCestatuscuenta().equalsIgnoreCase(parametersBusiness.getEstatusCuentaEnOrden())) {
							scomponente = new Integer(3);
						} else {
							if (this.cuenta.getCestatuscuenta().equalsIgnoreCase(parametersBusiness.getEstatusCuentaCastigado())) {
								throw new FitException(130052,
										"Cuenta: " + this.cuenta.getCcuenta());
							}
						}
					}
				}
			}
			// A zero difference, such as a balance already at the currency's scale, posts nothing.
			if (diferencia.compareTo(new BigDecimal(0.0)) != 0) {
				TranAutomatica tranAutomaticaLocal = tranAutomatica.Clone();

				// The direction comes from the chosen component, so the posted amount is the
				// absolute value; in the example, 0.00345 goes to component 1 or 3.
				tranAutomaticaLocal.setMonto(diferencia.abs());

				this.procesarFinanciero(scomponente, oMensEncLocal, tranAutomaticaLocal);
			}
		}
		return diferencia;
	}

	/**
	 * Crea el comprobante basado en los parametros recibidos,y ejecutar sus
	 * secuencias de procesamiento.
	 *
	 * @param scomponente
	 * @param oMensEnc
	 * @param tranAutomatica
	 * @throws Exception
	 * @see Comprobante#getListParContable()
	 * @see Comp#getComponenteTransaccion(MensEnc, TranAutomatica, Integer,
	 *      Connect)
	 * @see Servicios#split(String, String)
	 */
	private void procesarFinanciero(Integer scomponente, MensEnc oMensEnc, TranAutomatica tranAutomatica)
			throws Exception {
		Comp cmp = new Comp();
		// Gets the transaction components for this component number, header and amount, then
		// builds the voucher from them.
		List vComponentes = cmp.getComponenteTransaccion(oMensEnc, tranAutomatica, scomponente, this.cnt);
		Comprobante oComprobante = new Comprobante(oMensEnc, vComponentes, this.cuenta, this.secuencia, this.cnt);

		// Only the first accounting pair gets the calculation basis; an empty list would throw
		// here.
		ParContable oParContable = (ParContable) oComprobante.getListParContable().get(0);
		oParContable.getAsientoCR().getTdata().setCbasecalculo(this.cuentaCol.getCbasecalculo());
		// The days-per-month is the text before the first "/" of the basis, so a basis of "30/360"
		// gives 30; a non-numeric prefix throws NumberFormatException.
		oParContable.getAsientoCR().getTdata()
				.setDiasmes(new Integer(Servicios.split(this.cuentaCol.getCbasecalculo(), "/")[0]));

		oParContable.getAsientoDB().getTdata().setCbasecalculo(this.cuentaCol.getCbasecalculo());
		oParContable.getAsientoDB().getTdata()
				.setDiasmes(new Integer(Servicios.split(this.cuentaCol.getCbasecalculo(), "/")[0]));

		// Runs the voucher's processing sequences only after both entries of the pair carry the
		// basis data.
		oComprobante.ejecutarSecProcesos();
	}

}
