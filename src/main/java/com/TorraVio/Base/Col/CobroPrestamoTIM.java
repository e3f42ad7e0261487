/*
 * Settles a payment on a loan account whose interest accrual uses the TIM form, building on
 * CobroPrestamoGeneral. Each payment path runs its steps in a fixed order: book the source of
 * funds, apply receivables and installments, expire auxiliary accounts and lift pledges, then
 * reapply capital in order and redo the accrual. The boolean returned by procesarCapitalEnOrden
 * decides whether an installment may be closed before it is provisioned, and whether the in-order
 * provision is reversed and booked as current. Several steps replace the shared salCtaCol with a
 * freshly built SaldosColocaciones, so later steps read those rebuilt balances rather than the
 * ones given to the constructor.
 */
package com.TorraVio.Base.Col;

import com.TorraVio.Base.Col.Provision.ProvisionVigente;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.PrCodPla;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Data.ProvisionColocacion;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;
import com.TorraVio.dto.colocaciones.SaldoCuotaDTO;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.col.ProdCol;
import com.TorraVio.persistence.base.cuenta.CuentaColocaciones;
import com.TorraVio.persistence.base.cuenta.CuentaCuotaDat;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class CobroPrestamoTIM extends CobroPrestamoGeneral {

	
	
	
	/**
	 * Adds no state of its own; every argument is passed unchanged to CobroPrestamoGeneral.
	 */
	public CobroPrestamoTIM(SecTrans secuencia, MensEnc mensajeEncabezado,
			BigDecimal montoAPagar, Cuenta cuenta, Connect cnt,
			ParametersBusiness oPb, CuentaColocaciones ctaCol,
			SaldosColocaciones salCtaCol, List cobros,
			Integer numeroDecimales) throws Exception {
		super(secuencia, mensajeEncabezado, montoAPagar, cuenta, cnt, oPb, ctaCol,
				salCtaCol, cobros, numeroDecimales);
		
	}

	
	
	
	/**
	 * Receivables are collected before installments here. procesarCapitalEnOrden must run before
	 * both provision steps because its result is passed to them, and
	 * actualizarDatosPorCancelacionTotal runs last, after the accrual has been redone.
	 */
	protected void procesarCobroPrestamo() throws Exception{
		contabilizarOrigenFondos();
		procesarCobroCuentasPorCobrar();
		procesarCobroCuotas();
		caducarCuentasAuxiliares();
		levantamientoAutomaticoPignoraciones();
		boolean regresaAVigente = procesarCapitalEnOrden();
		procesarProvisionSiguienteCuota(regresaAVigente);
		procesarProvisionEnOrden(regresaAVigente);
		
		actualizarDatosPorCancelacionTotal();
	
		
	}
	
	
	
	/**
	 * Capital prepayment path: it books the funds, applies the capital payment, expires auxiliary
	 * accounts and releases pledges, with no installment collection and no accrual rework.
	 */
	protected void procesarAbonoCapitalPrestamo() throws Exception{
		contabilizarOrigenFondos();
		procesarAbonoCapital();
		caducarCuentasAuxiliares();
		levantamientoAutomaticoPignoraciones();		
	}
	
	/**
	 * Procesa el cobro del préstamo en el orden de cobro definido por el producto
	 * @throws Exception
	 */
	
	protected void procesarCobroPrestamoPR() throws Exception{

		// The account's company, subsystem, product group and product keys load the product's
		// collection settings before any money is applied.
		Hashtable parametros=new Hashtable();
		parametros.put("CID",getCuenta().getCpersonaCompania());
		parametros.put("CSUBSISTEMA",getCuenta().getCsubsistema());
		parametros.put("CGRUPOPRODUCTO",getCuenta().getCgrupoproducto());
		parametros.put("CPRODUCTO",getCuenta().getCproducto());
		ProdCol prodCol=new ProdCol();
		prodCol.setProductoColocaciones(parametros, getCnt());
		
		contabilizarOrigenFondos();
		//Verificamos el primero a cobrar según el producto del sistema
		if(Servicios.verificarCadena(prodCol.getPrimeroCuentasxCobrar()).equals("1")){
			// Reached only when the product flag, after Servicios.verificarCadena, is exactly "1";
			// any other value takes the else branch, which applies installments first.
			procesarCobroCuentasPorCobrar();
			procesarCobroCuotas();
		}else{
			procesarCobroCuotas();
			procesarCobroCuentasPorCobrar();
		}
		caducarCuentasAuxiliares();
		levantamientoAutomaticoPignoraciones();
		// From here the steps match procesarCobroPrestamo, so both paths finish with the same
		// accrual handling.
		boolean regresaAVigente = procesarCapitalEnOrden();
		procesarProvisionSiguienteCuota(regresaAVigente);
		procesarProvisionEnOrden(regresaAVigente);
		
		
		actualizarDatosPorCancelacionTotal();
	}
	
	
	
	protected void procesarProvisionSiguienteCuota(boolean regresaAVigente) throws Exception {
		
		//--Si la forma de accrual es TIM se procesa el accrual de la próxima cuota
		Integer cuotaProximaProvision=new Integer(0);
		// Nothing is provisioned when the accrual form is not the TIM form, the account is charged
		// off, there is no capital schedule, or reduced capital is zero or less; in those cases
		// getCuotaACCAnterior is skipped too.
		if(getCuentaCol().getCformaaccrual().equalsIgnoreCase(getOPb().getFormaAcrualTIM()) &&
				!getCuenta().getCestatuscuenta().equalsIgnoreCase(getOPb().getEstatusCuentaCastigado())	&& getSalCtaCol().getListCapital().size() > 0 && getSalCtaCol().getCapitalReducido(getCuenta(), getCnt()).compareTo(new BigDecimal(0))>0){
			cuotaProximaProvision=getSalCtaCol().getNumeroCuotaProximaProvisionTIM();
			SaldoCuotaDTO saldoCuota=getSalCtaCol().obtenerSaldoCapitalParaCuota(cuotaProximaProvision);
			if(saldoCuota!=null){
				// The provision is built on the value returned by Clone() rather than on
				// getCuenta() itself, and the statuses set below go through
				// provisionColocacion.getCuenta().
				Cuenta cuentaDummie=getCuenta().Clone();
				
				ProvisionColocacion provisionColocacion = new ProvisionColocacion(
						getMensajeEncabezado(), saldoCuota,
						cuentaDummie, getCuentaCol(), getSecuencia(), getCnt());
				
				if(getCuentaCol().getCobrohorizontalvertical().equalsIgnoreCase("H")
						 && getCuentaCol().getCformaaccrual().equalsIgnoreCase("TIM")){
					// The capital component COL/1 gets the disbursement status and any other
					// component the in-order status. After that, the product's overdue-term
					// parameters for that status are loaded.
					if(saldoCuota.getTipoComponente().equalsIgnoreCase("COL") && (saldoCuota.getCodigoComponente().compareTo(new Integer(1))==0)){						
						//parametros del plazo vencido para influencia en Estado cuenta
						provisionColocacion.getCuenta().setCestatuscuenta(getOPb().getEstadoDesembCol());	
						provisionColocacion.getProductoPlazoVencidoParaEstadoCuenta();
					}else{
						//parametros del plazo vencido para influencia en Estado cuenta
						provisionColocacion.getCuenta().setCestatuscuenta(getOPb().getEstatusCuentaEnOrden());
						provisionColocacion.getProductoPlazoVencidoParaEstadoCuenta();						
					}			
					
					CuentaCuotaDat cuentaCuotaDat = new CuentaCuotaDat();
					
					cuentaCuotaDat = CuentaCuotaDat.getCuentaCuotaByPK(getCuentaCol().getCpersonaCompania(), getCuentaCol().getCcuenta(), 
							cuotaProximaProvision, saldoCuota.getTipoComponente(), saldoCuota.getCodigoComponente(), getCnt().getConnection());
					
					// Uses the stored installment value for this component when the row has one,
					// otherwise the installment's capital balance from salCtaCol. For example, no
					// stored value and a balance of 1234.567 with 2 decimals gives 1234.57 after
					// the half-up rounding below.
					BigDecimal capitalPagado = cuentaCuotaDat.getValor() == null ? new BigDecimal(getSalCtaCol().obtenerSaldoCapitalParaCuota
							(cuotaProximaProvision).getValor().doubleValue()) : new BigDecimal(cuentaCuotaDat.getValor().doubleValue());
					
					capitalPagado = capitalPagado.setScale(getNumeroDecimales(), BigDecimal.ROUND_HALF_UP);
					
					
					// A due installment (due on or before the accounting date) gets the TIM
					// provision only if its original capital balance is at least the amount above.
					// A future installment gets the CobTIM provision. A due installment whose
					// original balance is below that amount gets none.
					if(saldoCuota.getFechaVencimiento().compareTo(getFechaContable())<=0 && getSaldosOriginal().obtenerSaldoCapitalParaCuota
							(cuotaProximaProvision).getValor().compareTo(capitalPagado)>= 0){
						BigDecimal capitalAProvisionar = cuentaCuotaDat.getValor() == null ? new BigDecimal(getSalCtaCol().obtenerSaldoCapitalParaCuota
								(cuotaProximaProvision).getValor().doubleValue()) : new BigDecimal(cuentaCuotaDat.getValor().doubleValue());
						
						capitalAProvisionar = capitalAProvisionar.setScale(getNumeroDecimales(), BigDecimal.ROUND_HALF_UP);
					
						// When the loan returns to current, the installment's accrual is closed
						// first and then provisioned again.
						if (regresaAVigente)
							cerrarCuota(saldoCuota.getNumeroCuota());
						
						provisionColocacion.procesarProvisionColocacionesTIM(saldoCuota.getNumeroCuota(), saldoCuota.getFechaInicio(),
								saldoCuota.getFechaVencimiento(),"",capitalAProvisionar);
					}else if(saldoCuota.getFechaVencimiento().compareTo(getFechaContable())>0){
						provisionColocacion.procesarProvisionColocacionesCobTIM(saldoCuota.getNumeroCuota(), saldoCuota.getFechaInicio(),
								saldoCuota.getFechaVencimiento(),"");
					}
				}else{
					provisionColocacion.procesarProvisionColocaciones(saldoCuota.getNumeroCuota(), saldoCuota.getFechaInicio(),
							saldoCuota.getFechaVencimiento());
				}
			}
			// Runs whether or not a capital balance was found for the next installment, and closes
			// earlier interest accruals relative to it.
			getCuotaACCAnterior(cuotaProximaProvision);
		}
	}
	
	private void getCuotaACCAnterior(Integer cuotaProximaProvision) throws Exception{
		
		// Replaces the shared salCtaCol with freshly built balances, which cerrarCuotasACCAnterior
		// then reads; the order matters.
		SaldosColocaciones saldoLocal=new SaldosColocaciones(getCuenta(),getCnt(),false,false);
		setSalCtaCol(saldoLocal);
		
		SaldoCuotaDTO saldoCuota = null;
		Integer cuotaACCAnterior=null;
		
		// Only the first entry of the interest list is read.
		if (!saldoLocal.getListInteres().isEmpty() && saldoLocal.getListInteres() != null) {
			Iterator itCobros = saldoLocal.getListInteres().iterator(); 
			if (itCobros.hasNext()) {
				 saldoCuota = (SaldoCuotaDTO)itCobros.next();
			}
		}
		if(saldoCuota!=null){
			// Under TIM with horizontal collection, a first entry numbered above the next
			// provision installment is ignored. For example, with next 5, a first entry of 7
			// leaves nothing to close, while a first entry of 3 differs from 5 and triggers
			// cerrarCuotasACCAnterior.
			if(getCuentaCol().getCformaaccrual().equalsIgnoreCase("TIM") && getCuentaCol().getCobrohorizontalvertical().equalsIgnoreCase("H") && cuotaProximaProvision.compareTo(saldoCuota.getNumeroCuota())<0){
				saldoCuota = null;
	    	}
		}
		if (saldoCuota != null) {			
			
			cuotaACCAnterior=saldoCuota.getNumeroCuota();
		
		}
		
		if(cuotaACCAnterior==null)
			cuotaACCAnterior=cuotaProximaProvision;
		
		if(cuotaACCAnterior.compareTo(cuotaProximaProvision)!=0)
			cerrarCuotasACCAnterior(cuotaProximaProvision);
		
	}
	
	/**
	 * Reads fresh balances and closes the interest accrual of the given installment only when an
	 * interest balance with exactly that number exists. Interest component COL/2 gets the
	 * disbursement status and any other component the in-order status, then the accrual is closed
	 * at the installment's due date.
	 */
	public void cerrarCuota(Integer cuotaProximaProvision) throws Exception{	
		ProvisionColocacion provisionColocacion=new ProvisionColocacion(getFechaContable(),getCuenta(),getCuentaCol(),getSecuencia(),getCnt());
		SaldosColocaciones saldoLocal=new SaldosColocaciones(getCuenta(),getCnt(),false,false);
		SaldoCuotaDTO saldoCuota = null;
		saldoCuota = saldoLocal.obtenerSaldoInteresParaCuota(cuotaProximaProvision);
		
		
		if (saldoCuota != null) {
			if (saldoCuota.getNumeroCuota().compareTo(cuotaProximaProvision)==0){			
				provisionColocacion.setMensajeEncabezado(getMensajeEncabezado());
				if(saldoCuota.getTipoComponente().equalsIgnoreCase("COL") && (saldoCuota.getCodigoComponente().compareTo(new Integer(2))==0)){						
					provisionColocacion.getCuenta().setCestatuscuenta(getOPb().getEstadoDesembCol());
					provisionColocacion.getProductoPlazoVencidoParaEstadoCuenta();							
				}else{
					provisionColocacion.getCuenta().setCestatuscuenta(getOPb().getEstatusCuentaEnOrden());
					provisionColocacion.getProductoPlazoVencidoParaEstadoCuenta();							
				}
	
				provisionColocacion.cerrarAcrualCuota(saldoCuota.getNumeroCuota(),saldoCuota.getFechaVencimiento());			
			}
		}	
	}

	/**
	 * Closes the accrual of each interest entry other than cuotaProximaProvision that is either
	 * due by the accounting date or numbered below it. For example, with next 5, entry 3 is
	 * closed, entry 6 is closed only if already due, and entry 5 stays open. One
	 * ProvisionColocacion is reused, with the status reset for each entry.
	 */
	public void cerrarCuotasACCAnterior(Integer cuotaProximaProvision) throws Exception{	
		ProvisionColocacion provisionColocacion=new ProvisionColocacion(getFechaContable(),getCuenta(),getCuentaCol(),getSecuencia(),getCnt());
		SaldosColocaciones saldoLocal=getSalCtaCol();
		SaldoCuotaDTO saldoCuota = null;
		if (!saldoLocal.getListInteres().isEmpty() && saldoLocal.getListInteres() != null) {
			Iterator itCobros = saldoLocal.getListInteres().iterator(); 
			while (itCobros.hasNext()) {
				 saldoCuota = (SaldoCuotaDTO)itCobros.next();
				 if (saldoCuota.getNumeroCuota().compareTo(cuotaProximaProvision)!=0 && ((saldoCuota.getFechaVencimiento().compareTo(getFechaContable())<=0) || saldoCuota.getNumeroCuota().compareTo(cuotaProximaProvision)<0)){						
					
					provisionColocacion.setMensajeEncabezado(getMensajeEncabezado());
					if(saldoCuota.getTipoComponente().equalsIgnoreCase("COL") && (saldoCuota.getCodigoComponente().compareTo(new Integer(2))==0)){						
						provisionColocacion.getCuenta().setCestatuscuenta(getOPb().getEstadoDesembCol());
						provisionColocacion.getProductoPlazoVencidoParaEstadoCuenta();							
					}else{
						provisionColocacion.getCuenta().setCestatuscuenta(getOPb().getEstatusCuentaEnOrden());
						provisionColocacion.getProductoPlazoVencidoParaEstadoCuenta();							
					}
					
					provisionColocacion.cerrarAcrualCuota(saldoCuota.getNumeroCuota(),saldoCuota.getFechaVencimiento());
				}
			}
		}
	}
	
	/**
	 * Acts only when procesarCapitalEnOrden reported a return to current and the account is TIM
	 * with horizontal collection.
	 */
	private void procesarProvisionEnOrden(boolean regresaAVigente) throws Exception {
		// Reversa la provision en orden, la contabiliza en vigente y provisiona la ultima cuota de interes
				if (regresaAVigente && getCuenta().getCuentaColocaciones().getCformaaccrual().equalsIgnoreCase("TIM") && getCuenta().getCuentaColocaciones().getCobrohorizontalvertical().equalsIgnoreCase("H")) {
					// The shared balances are rebuilt here. This same object, built before the
					// reversal below, feeds both the current-status accounting and the choice of
					// which installment to provision.
					setSalCtaCol(new SaldosColocaciones(getCuenta(),getCnt(),false,true,true));
					PrCodPla productoCodigoPlazoVencidoOrden = new PrCodPla();
					productoCodigoPlazoVencidoOrden = productoCodigoPlazoVencidoOrden.getPlazoVencidoOrdenColocaciones(
							getCuentaCol().getCpersonaCompania(), getCuenta().getCsubsistema(), 
							getCuentaCol().getTipoPrestamo(), getCnt());
					
					MaduracionPrestamo reversaProvisionOrden = new MaduracionPrestamo();
					reversaProvisionOrden.setSecuencia(getSecuencia());
					reversaProvisionOrden.setCnt(getCnt());
					reversaProvisionOrden.setCuenta(getCuenta());
					reversaProvisionOrden.setMensajeEncabezado(getMensajeEncabezado());
					reversaProvisionOrden.setProductoCodigoPlazoVencido(productoCodigoPlazoVencidoOrden);
					reversaProvisionOrden.setCuentaCol(getCuentaCol());
					
					// The maturation step gets its own separately built balances, not the shared
					// object.
					reversaProvisionOrden.setSalCtaCol(new SaldosColocaciones(getCuenta(),getCnt(),false,true,true));
					reversaProvisionOrden.reversarProvisionEnOrdenTIM();
					PrCodPla prCodPlaProvisionVigente = new PrCodPla();
					// The overdue-term code looked up with 0 days is the one passed to
					// contabilizarProvisionEnVigente.
					prCodPlaProvisionVigente = prCodPlaProvisionVigente.getCodigoPlazoVencidoDiasCodigo(getCuenta().getCpersonaCompania(), 
							getCuenta().getCsubsistema(), getCuenta().getCuentaColocaciones().getTipoPrestamo(), new Integer(0), getCnt());
					ProvisionVigente provisionVigente = new ProvisionVigente(getCuenta(), getMensajeEncabezado(), getSecuencia(), getOPb(), getCnt());
					provisionVigente.contabilizarProvisionEnVigente(prCodPlaProvisionVigente, getSalCtaCol());
					// The loop keeps only the last interest entry, and that entry's capital
					// balance drives a CobTIM provision. Nothing is provisioned when the interest
					// list is empty or that installment has no capital balance.
					Iterator itCobros = getSalCtaCol().getListInteres().iterator(); 
					SaldoCuotaDTO cuotaVigente = null;
					while (itCobros.hasNext()) {
						cuotaVigente = (SaldoCuotaDTO)itCobros.next();
					}				
					if (cuotaVigente != null ) {
						
						
						
						cuotaVigente = getSalCtaCol().obtenerSaldoCapitalParaCuota(cuotaVigente.getNumeroCuota());
						
						if (cuotaVigente != null) {
						ProvisionColocacion provisionColocacion = new ProvisionColocacion(
								getMensajeEncabezado(), cuotaVigente,
								getCuenta(), getCuentaCol(), getSecuencia(), getCnt());
						provisionColocacion.procesarProvisionColocacionesCobTIM(cuotaVigente.getNumeroCuota(), cuotaVigente.getFechaInicio(),
								cuotaVigente.getFechaVencimiento(),"");
						}
					}
				}		
		}
	
	
	/**
	 * Under horizontal TIM, only entries numbered cuotaProximaProvision are handled. A COL/9
	 * component has its in-order provision reversed and any other component has its accrual
	 * closed, after the status is set as in cerrarCuota; entries with other numbers are left
	 * untouched.
	 */
	public void cerrarCuotasACCAnteriorOrden(Integer cuotaProximaProvision) throws Exception{	
		ProvisionColocacion provisionColocacion=new ProvisionColocacion(getFechaContable(),getCuenta(),getCuentaCol(),getSecuencia(),getCnt());
		SaldosColocaciones saldoLocal=getSalCtaCol();
		SaldoCuotaDTO saldoCuota = null;
		if (!saldoLocal.getListInteres().isEmpty() && saldoLocal.getListInteres() != null) {
			Iterator itCobros = saldoLocal.getListInteres().iterator(); 
			while (itCobros.hasNext()) {
				 saldoCuota = (SaldoCuotaDTO)itCobros.next();
				 if (getCuentaCol().getCobrohorizontalvertical().equalsIgnoreCase("H") && getCuentaCol().getCformaaccrual().equalsIgnoreCase("TIM") && saldoCuota.getNumeroCuota().compareTo(cuotaProximaProvision)==0){						
					
					provisionColocacion.setMensajeEncabezado(getMensajeEncabezado());
					if(saldoCuota.getTipoComponente().equalsIgnoreCase("COL") && (saldoCuota.getCodigoComponente().compareTo(new Integer(2))==0)){						
						provisionColocacion.getCuenta().setCestatuscuenta(getOPb().getEstadoDesembCol());
						provisionColocacion.getProductoPlazoVencidoParaEstadoCuenta();							
					}else{
						provisionColocacion.getCuenta().setCestatuscuenta(getOPb().getEstatusCuentaEnOrden());
						provisionColocacion.getProductoPlazoVencidoParaEstadoCuenta();							
					}
					
					if(getCuentaCol().getCobrohorizontalvertical().equalsIgnoreCase("H") && getCuentaCol().getCformaaccrual().equalsIgnoreCase("TIM")
							&& saldoCuota.getTipoComponente().equalsIgnoreCase("COL") && saldoCuota.getCodigoComponente().compareTo(new Integer(9))==0
							&& saldoCuota.getNumeroCuota().compareTo(cuotaProximaProvision)==0){
						provisionColocacion.reversarProvisionEnOrden(saldoCuota,getMensajeEncabezado());
					}else{
						provisionColocacion.cerrarAcrualCuota(saldoCuota.getNumeroCuota(),saldoCuota.getFechaVencimiento());
					}
				}
			}
		}
	}
	
	
	
	/**
	 * Linear search of the collection list for the first CobroCuota with the given installment
	 * number. Returns null when the list is empty or has no match.
	 */
	private CobroCuota getCobroCuota(Integer numeroCuota) throws Exception{
		CobroCuota cobroRetornado=null;
		List cobrosLocal=getCobros();
		
		if (!cobrosLocal.isEmpty() && cobrosLocal != null) {
			Iterator itCobros = cobrosLocal.iterator(); 
			while (itCobros.hasNext()) {
				 CobroCuota cobro = (CobroCuota)itCobros.next();
				
				if(cobro.getNumeroCuota().compareTo(numeroCuota)==0){					
					cobroRetornado =cobro;
					break;
				}
    		}
		}
		return cobroRetornado;
	}
	
}
