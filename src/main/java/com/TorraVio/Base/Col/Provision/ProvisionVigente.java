/*
 * Posts interest provision entries for a placement account's interest installments. The
 * constructor stores the account, base header, sequence and connection, and builds the shared
 * TranAutomatica. The public contabilizarProvisionEnVigente then derives two headers from a
 * PrCodPla and resolves a component number. After that it walks each interest installment: it
 * computes the total provision, may post a return entry through procesarFinanciero, adds the daily
 * provision to the installment value and has ProvisionColocacion post the interest. The headers
 * and components are instance state, so they must be set up before the loop reads them.
 */
package com.TorraVio.Base.Col.Provision;

import com.TorraVio.Base.Col.SaldosColocaciones;
import com.TorraVio.Base.Col.Servicios.ServiciosFinanciero;
import com.TorraVio.Base.Gen.Comp;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.PrCodPla;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Data.ProvisionColocacion;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;
import com.TorraVio.dto.colocaciones.SaldoCuotaDTO;
import com.TorraVio.fin.Comprobante;
import com.TorraVio.fin.ParContable;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.parameters.ParametersBusiness;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

public class ProvisionVigente {

	/**
	 * Placement account whose number, currency, person and calculation base feed every entry built
	 * here.
	 */
	private Cuenta cuenta;

	private SecTrans secuencia;

	private Connect connect;

	/**
	 * Shared zero used for comparisons and as the amount when the automatic transaction is first
	 * built.
	 */
	private BigDecimal CERO = new BigDecimal(0);

	/**
	 * Base header handed to the constructor; the provision and return headers are cloned from it.
	 */
	private MensEnc encabezado = null;

	private ParametersBusiness parametros = null;

	private MensEnc encabezadoReversoProvision = null;

	private MensEnc encabezadoReversoIngreso = null;

	private MensEnc encabezadoGastoEjercicioAnterior = null;

	private MensEnc encabezadoProvisionVigente = null;

	private MensEnc encabezadoRegresaProvision = null;

	private MensEnc encabezadoCerrarProvisionEjericioAnterior = null;

	private Integer componenteReversoProvision;

	private Integer componenteReversoIngreso;

	private Integer componenteRegresoProvisionEjercicioActual;

	/**
	 * Set to whichever of 1 or 2 the current-year component is not.
	 */
	private Integer componenteRegresoProvisionEjercicioAnterior;

	/**
	 * Built once in the constructor and reused for every installment, so per-installment setters
	 * overwrite its values each time.
	 */
	private TranAutomatica tranAutomatica = null;

	/**
	 * Leaves every field null, and no setter exists for the account, base header or sequence, so
	 * posting needs the five-argument constructor.
	 */
	public ProvisionVigente() {
		super();
	}

	/**
	 * The automatic-transaction lookup runs here, so cuenta and connect must be usable at
	 * construction and any lookup failure is thrown from the constructor.
	 */
	public ProvisionVigente(Cuenta cuenta, MensEnc encabezado, SecTrans secuencia, ParametersBusiness parametros,
			Connect connect) throws Exception {
		super();
		this.cuenta = cuenta;
		this.connect = connect;
		this.secuencia = secuencia;
		this.encabezado = encabezado;
		this.parametros = parametros;
		inicializarTranAutomatica();
	}

	/*
	 * Inicializar encabezados utilizado en las inicializaciones realiza las inicializaciones para las transacciones de acuerdo a PrCodPla
	 * PrCodPlaProvisionVigente
	 */
	private void inicializarEncabezadoReverso(PrCodPla prCodPlaProvisionVigente) throws Exception {
		// PROVISION VIGENTE
		encabezadoProvisionVigente = encabezado.Clone();
		// The provision header takes subsystem, transaction and version from the PrCodPla, while
		// the return header keeps the same subsystem with a fixed transaction and version.
		encabezadoProvisionVigente.setCsubsistema(prCodPlaProvisionVigente.getCsubsistema());
		encabezadoProvisionVigente.setCtransaccion(prCodPlaProvisionVigente.getCtransaccionProvision());
		encabezadoProvisionVigente.setVersiontransaccion(prCodPlaProvisionVigente.getVersiontransaccionProvision());
		encabezadoRegresaProvision = encabezado.Clone();
		encabezadoRegresaProvision.setCsubsistema(prCodPlaProvisionVigente.getCsubsistema());
		encabezadoRegresaProvision.setCtransaccion("0574");
		encabezadoRegresaProvision.setVersiontransaccion("01");
	}

	/**
	 * Needs encabezadoRegresaProvision from inicializarEncabezadoReverso first. If the lookup
	 * returns null, the compareTo below throws. Example: lookup gives 1, so the prior-year
	 * component is 2; lookup gives 3, so it is 1.
	 */
	private void inicializarSComponentesRegreso() throws Exception {
		// Regresa provision ejercicio actual
		componenteRegresoProvisionEjercicioActual = ServiciosFinanciero.getSComponente(
				encabezadoRegresaProvision.getCsubsistema(), encabezadoRegresaProvision.getCtransaccion(),
				encabezadoRegresaProvision.getVersiontransaccion(), "CON", new Integer(253), connect, "C");
		// Regresa provision ejercicio anterior usado para el gasto de provision ejercicio anterior
		if (componenteRegresoProvisionEjercicioActual.compareTo(new Integer(1)) == 0)
			componenteRegresoProvisionEjercicioAnterior = new Integer(2);
		else
			componenteRegresoProvisionEjercicioAnterior = new Integer(1);
	}

	private void inicializarTranAutomatica() throws Exception {
		TranAutomatica tranAutomatica = new TranAutomatica();
		// The account number is passed as both account arguments with a zero amount. The result is
		// then specialised with the placement data of the same account.
		tranAutomatica = tranAutomatica.getTranAutomaticaGeneral(cuenta.getCcuenta(), cuenta.getCcuenta(), cuenta
				.getCmoneda(), cuenta.getCpersona(), CERO, connect);
		tranAutomatica = tranAutomatica.getTranAutomaticaParaColocaciones(cuenta.getCuentaColocaciones(),
				tranAutomatica);
		tranAutomatica.setMantenerSubcuenta(true);
		// The field is assigned only after both lookups succeed, so a failure leaves it unset.
		this.tranAutomatica = tranAutomatica;
	}

	/**
	 * Uses the base header's accounting date for the provision object, but the provision header as
	 * its message header, so inicializarEncabezadoReverso must have run.
	 */
	private void cerrarAcrualCuota(SaldoCuotaDTO saldoCuotaInteres) throws Exception {
		ProvisionColocacion provision = new ProvisionColocacion(encabezado.getFcontable(), cuenta, cuenta
				.getCuentaColocaciones(), secuencia, connect);
		provision.setMensajeEncabezado(getEncabezadoProvisionVigente());
		provision.cerrarAcrualCuota(saldoCuotaInteres.getNumeroCuota(), saldoCuotaInteres.getFechaVencimiento());
	}

	/**
	 * Order matters: the headers must exist before the components are resolved, and both must
	 * exist before installments are processed.
	 */
	public void contabilizarProvisionEnVigente(PrCodPla productoCodigoPlazoVencido, SaldosColocaciones saldosColocaciones)
			throws Exception {
		inicializarEncabezadoReverso(productoCodigoPlazoVencido);
		inicializarSComponentesRegreso();
		contabilizarProvisionEnVigente(saldosColocaciones);
	}

	/**
	 * Only the interest installment list of the balances is processed.
	 */
	private void contabilizarProvisionEnVigente(SaldosColocaciones saldosColocaciones) throws Exception {
		contabilizarProvisionEjercicioActual(saldosColocaciones.getListInteres());
	}

	private void contabilizarProvisionEjercicioActual(List cuotasInteres) throws Exception {
		BigDecimal montoEjercicioAnterior = CERO;
		SaldoCuotaDTO saldoCuotaInteres = null;
		ProvisionColocacion provision = new ProvisionColocacion(getEncabezadoProvisionVigente().getFcontable(), cuenta,
				cuenta.getCuentaColocaciones(), secuencia, connect);
		TranAutomatica automaticaEjercicioActual = new TranAutomatica();
		// getTranAutomatica returns the field itself, so the freshly created object is discarded.
		// Every setter below changes the shared instance, and setMontoTasa copies the rate onto
		// itself.
		automaticaEjercicioActual = getTranAutomatica();
		automaticaEjercicioActual.setMontoTasa(tranAutomatica.getMontoTasa());
		// Recorre todas las cuotas de interes
		for (Iterator itCuotasInteresProcesar = cuotasInteres.iterator(); itCuotasInteresProcesar.hasNext();) {
			// Each list element must be a SaldoCuotaDTO or the cast throws.
			saldoCuotaInteres = (SaldoCuotaDTO) itCuotasInteresProcesar.next();
			automaticaEjercicioActual.setSubcuenta(saldoCuotaInteres.getNumeroCuota());
			automaticaEjercicioActual.setMonto(saldoCuotaInteres.getValor());
			automaticaEjercicioActual.setFvencimeinto(saldoCuotaInteres.getFechaVencimiento());
			automaticaEjercicioActual.setFinicio(saldoCuotaInteres.getFechaInicio());
			// Obtencion de valor provision total se utiliza el valor de la base de calculo Nro de dias al mes
			// La actual provision total de acrual hasta la fecha indicada
			BigDecimal provisionTotal = provision.obtenerProvisionTotal(saldoCuotaInteres, getEncabezadoProvisionVigente()
					.getFcontable(), provision.getDiasMes());
			// Cuotas con saldo positivo o con provision diaria y provision total positivas
			if (saldoCuotaInteres.getValor().compareTo(CERO) > 0
					|| (saldoCuotaInteres.getValorProvisionDiaria() != null
							&& (saldoCuotaInteres.getValorProvisionDiaria().compareTo(CERO) > 0) && (provisionTotal
							.compareTo(new BigDecimal(0)) > 0))) {
				// Reached when the installment value is positive, or when both the daily provision
				// and the total provision are positive. Example: value 0, daily 1.50, total 12.00
				// posts 12.00; value 0, daily 1.50, total 0 posts nothing. The amount is replaced
				// by the total provision even when the value branch alone qualified.
				automaticaEjercicioActual.setMonto(provisionTotal);
				// Posted as a normal entry with the current-year return component under the return
				// header.
				procesarFinanciero(componenteRegresoProvisionEjercicioActual, getEncabezadoRegresaProvision(),
						automaticaEjercicioActual, false, connect, secuencia, cuenta);
			}
			// Suma la provision diaria al valor de la cuota antes de contabilizar el interes
			if (saldoCuotaInteres.getValorProvisionDiaria() != null
					&& saldoCuotaInteres.getValorProvisionDiaria().compareTo(new BigDecimal("0")) > 0)
				saldoCuotaInteres.setValor(saldoCuotaInteres.getValor().add(saldoCuotaInteres.getValorProvisionDiaria()));
			// The DTO in the caller's list has already been changed: value 100.00 with daily 2.50
			// arrives here as 102.50. The shared automatic transaction still carries the amount
			// and dates set above.
			provision.contabilizaInteresCuota(saldoCuotaInteres, tranAutomatica, getEncabezadoProvisionVigente());
		}
	}

	/**
	 * A non-null, non-zero component selects that single component; null or zero builds every
	 * component of the transaction.
	 */
	public void procesarFinanciero(Integer scomponente, MensEnc encabezado, TranAutomatica automatica,
			boolean actuaComoReverso, Connect connect, SecTrans secuencia, Cuenta cuenta) throws Exception {
		Comp cmp = new Comp();
		List vComponentes = null;
		if (scomponente != null && scomponente.compareTo(new Integer(0)) != 0) {
			vComponentes = cmp.getComponenteTransaccion(encabezado, automatica, scomponente, connect);
		} else {
			vComponentes = cmp.getComponentesTransaccion(encabezado, automatica, connect);
		}
		Comprobante oComprobante = new Comprobante(encabezado, vComponentes, cuenta, secuencia, connect);
		// Only the first accounting pair is adjusted, so the voucher must produce at least one.
		ParContable oParContable = ((ParContable) ((oComprobante.getListParContable())).get(0));
		// For a reversal, both debit and credit are flagged as value-date reversals and their
		// account and official-currency balances are zeroed.
		if (actuaComoReverso) {
			oParContable.getAsientoDB().getTdata().setReversoFechaValor(true);
			oParContable.getAsientoCR().getTdata().setReversoFechaValor(true);
			oParContable.getAsientoDB().getTdata().setReverso("1");
			oParContable.getAsientoCR().getTdata().setReverso("1");
			oParContable.getAsientoDB().getTdata().setSaldomonedacuenta(new BigDecimal(0));
			oParContable.getAsientoDB().getTdata().setSaldomonedaoficial(new BigDecimal(0));
			oParContable.getAsientoCR().getTdata().setSaldomonedacuenta(new BigDecimal(0));
			oParContable.getAsientoCR().getTdata().setSaldomonedaoficial(new BigDecimal(0));
		}
		oParContable.getAsientoCR().getTdata().setCbasecalculo(cuenta.getCuentaColocaciones().getCbasecalculo());
		// Dias al mes tomados de la base de calculo (parte antes de "/")
		oParContable.getAsientoCR().getTdata().setDiasmes(
				new Integer(Servicios.split(cuenta.getCuentaColocaciones().getCbasecalculo(), "/")[0]));
		oParContable.getAsientoDB().getTdata().setCbasecalculo(cuenta.getCuentaColocaciones().getCbasecalculo());
		oParContable.getAsientoDB().getTdata().setDiasmes(
				new Integer(Servicios.split(cuenta.getCuentaColocaciones().getCbasecalculo(), "/")[0]));
		// Runs after the flags and calculation base are written, so the executed entries carry
		// them.
		oComprobante.ejecutarSecProcesos();
	}

	/**
	 * @param encabezadoReversoProvision
	 *            The encabezadoReversoProvision to set.
	 */
	public void setEncabezadoReversoProvision(MensEnc encabezadoReversoProvision) {
		// Only this setter assigns the field in this class.
		this.encabezadoReversoProvision = encabezadoReversoProvision;
	}

	/**
	 * @return Returns the encabezadoReversoProvision.
	 */
	public MensEnc getEncabezadoReversoProvision() {
		return encabezadoReversoProvision;
	}

	/**
	 * @param encabezadoReversoIngreso
	 *            The encabezadoReversoIngreso to set.
	 */
	public void setEncabezadoReversoIngreso(MensEnc encabezadoReversoIngreso) {
		// Only this setter assigns the field in this class.
		this.encabezadoReversoIngreso = encabezadoReversoIngreso;
	}

	/**
	 * @return Returns the encabezadoReversoIngreso.
	 */
	public MensEnc getEncabezadoReversoIngreso() {
		return encabezadoReversoIngreso;
	}

	/**
	 * @param encabezadoGastoEjercicioAnterior
	 *            The encabezadoGastoEjercicioAnterior to set.
	 */
	public void setEncabezadoGastoEjercicioAnterior(MensEnc encabezadoGastoEjercicioAnterior) {
		// Only this setter assigns the field in this class.
		this.encabezadoGastoEjercicioAnterior = encabezadoGastoEjercicioAnterior;
	}

	/**
	 * @return Returns the encabezadoGastoEjercicioAnterior.
	 */
	public MensEnc getEncabezadoGastoEjercicioAnterior() {
		return encabezadoGastoEjercicioAnterior;
	}

	/**
	 * @param encabezadoProvisionVigente
	 *            The encabezadoProvisionVigente to set.
	 */
	public void setEncabezadoProvisionVigente(MensEnc encabezadoProvisionVigente) {
		this.encabezadoProvisionVigente = encabezadoProvisionVigente;
	}

	/**
	 * @return Returns the encabezadoProvisionVigente.
	 */
	public MensEnc getEncabezadoProvisionVigente() {
		// Null until inicializarEncabezadoReverso or the setter assigns it. The posting loop reads
		// it for the accounting date and message header.
		return encabezadoProvisionVigente;
	}

	/**
	 * @param tranAutomatica
	 *            The tranAutomatica to set.
	 */
	public void setTranAutomatica(TranAutomatica tranAutomatica) {
		// Replacing it after construction changes the object that the posting loop mutates and
		// passes to contabilizaInteresCuota.
		this.tranAutomatica = tranAutomatica;
	}

	/**
	 * @return Returns the tranAutomatica.
	 */
	public TranAutomatica getTranAutomatica() {
		// Returns the shared instance, not a copy, so callers see the values left by the last
		// installment processed.
		return tranAutomatica;
	}

	/**
	 * @param connect
	 *            The connect to set.
	 */
	public void setConnect(Connect connect) {
		// The posting methods read the field directly, so a new connection applies to later calls
		// only.
		this.connect = connect;
	}

	/**
	 * @return Returns the connect.
	 */
	public Connect getConnect() {
		return connect;
	}

	/**
	 * @param componenteReversoProvision
	 *            The componenteReversoProvision to set.
	 */
	public void setComponenteReversoProvision(Integer componenteReversoProvision) {
		// Only this setter assigns the field in this class.
		this.componenteReversoProvision = componenteReversoProvision;
	}

	/**
	 * @return Returns the componenteReversoProvision.
	 */
	public Integer getComponenteReversoProvision() {
		return componenteReversoProvision;
	}

	/**
	 * @param componenteReversoIngreso
	 *            The componenteReversoIngreso to set.
	 */
	public void setComponenteReversoIngreso(Integer componenteReversoIngreso) {
		// Only this setter assigns the field in this class.
		this.componenteReversoIngreso = componenteReversoIngreso;
	}

	/**
	 * @return Returns the componenteReversoIngreso.
	 */
	public Integer getComponenteReversoIngreso() {
		return componenteReversoIngreso;
	}

	/**
	 * @param encabezadoRegresaProvision
	 *            The encabezadoRegresaProvision to set.
	 */
	public void setEncabezadoRegresaProvision(MensEnc encabezadoRegresaProvision) {
		this.encabezadoRegresaProvision = encabezadoRegresaProvision;
	}

	/**
	 * @return Returns the encabezadoRegresaProvision.
	 */
	public MensEnc getEncabezadoRegresaProvision() {
		// Null until inicializarEncabezadoReverso or the setter assigns it. The component lookup
		// and every return entry read it.
		return encabezadoRegresaProvision;
	}

	/**
	 * @param encabezadoCerrarProvisionEjericioAnterior
	 *            The encabezadoCerrarProvisionEjericioAnterior to set.
	 */
	public void setEncabezadoCerrarProvisionEjericioAnterior(MensEnc encabezadoCerrarProvisionEjericioAnterior) {
		// Only this setter assigns the field in this class.
		this.encabezadoCerrarProvisionEjericioAnterior = encabezadoCerrarProvisionEjericioAnterior;
	}

	/**
	 * @return Returns the encabezadoCerrarProvisionEjericioAnterior.
	 */
	public MensEnc getEncabezadoCerrarProvisionEjericioAnterior() {
		// Null unless the setter was called.
		return encabezadoCerrarProvisionEjericioAnterior;
	}

}
