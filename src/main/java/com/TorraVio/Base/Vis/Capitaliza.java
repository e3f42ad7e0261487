/*
 * Capitalizes an account's accrued liability interest. It brings provisions up to date, rounds the
 * accrued amount to two decimals, posts the rounding difference, and then posts the capitalization
 * itself. procesarCapitalizaciones drives the flow: CalculaProv yields the balance,
 * ajustarDecimalesInteres posts the adjustment, and setNuevasTransacciones builds the payment.
 * setTransacciones then resolves the transaction codes before procesaCapitalizacion posts the
 * liquidation voucher and the provision-closing voucher. setCapitalizaEnLinea runs the same flow
 * for an entry posted online, and setTransacciones overwrites the caller's MensEnc subsystem and
 * transaction codes.
 */
package com.TorraVio.Base.Vis;

import com.TorraVio.Base.Gen.Comp;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Base.Gen.TranData;
import com.TorraVio.Batch.Vis.Eventos;
import com.TorraVio.Batch.Vis.GlobalesBatch;
import com.TorraVio.Batch.Vis.Vista;
import com.TorraVio.Data.FinData;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.fin.Comprobante;
import com.TorraVio.fin.ParContable;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.gen.ProTipoS;
import com.TorraVio.persistence.base.gen.ProdEven;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

public class Capitaliza extends Eventos {

	/**
	 * Parameter singleton; only its vista component type is read here, to pick the liquidation
	 * pairs that are marked as vista interest payments.
	 */
	private ParametersBusiness parametros = ParametersBusiness.getInstance();

	/**
	 * Metodo que permite procesar capitalizaciones de cuentas, en base a los
	 * procesos CAPITALIZA y CORTE de la vista. La capitalizacion requiere los
	 * saldos de la cuenta
	 * 
	 * @param oMenEnc
	 * @param oVista
	 * @param oCta
	 * @param oSec
	 * @param cnt
	 */
	
	public BigDecimal procesarCapitalizaciones(MensEnc oMenEnc, Vista oVista,
			Cuenta oCta, SecTrans oSec, Connect cnt) throws Exception {
		// A separate instance builds and posts the transactions, while the provision calculation
		// receives this instance, not oCap, as its caller object.
		Capitaliza oCap = new Capitaliza();
		Vector vNewTran = new Vector();
		TranAutomatica oTranAuto = null;
		BigDecimal provAcum = new BigDecimal(0);
		BigDecimal provDiaria = new BigDecimal(0);
		BigDecimal monto = new BigDecimal(0);
		SalCtaV oSaldo = null;
		boolean capitalizaBatch = false;
		CalculaProv oCalculaProv = new CalculaProv();
		// With an account in the view, CalculaProv derives its dates from the view's processes.
		// Otherwise both dates are today's accounting date, and both asset and liability
		// provisions are requested if posting is needed.
		if (oVista.getCcuenta() != null && !oVista.getCcuenta().equals("")) {
			oSaldo = oCalculaProv.calcularProvisiones(oMenEnc, oCta, oVista,
					oSec, this, cnt);
		} else {
			oSaldo = oCalculaProv.calcularProvisiones(oMenEnc, oCta, oCta
					.getFcontableDeHoy(), oSec, cnt);
		}
		
		if (oSaldo.getExisteProvNor()) {
			provAcum = oSaldo.getProvPasivaAcumulada();
			provDiaria = oSaldo.getProvPasiva();
			// The capitalized amount is the day's liability provision plus the accumulated one,
			// before rounding.
			monto = (provDiaria.add(provAcum));
			//si el sistema esta en proceso de cierre agrupa las capitalizaciones internamente
			if ((oMenEnc!=null && oMenEnc.getEsBatch() && oVista!=null && oVista.isProceso("CORTE")) || 
				(oMenEnc!=null && oMenEnc.getEsBatch() && oVista!=null && oVista.isProceso("CAPITALIZA"))) {
				// Either process in a batch run flags the rounding entries as capitalizing; online
				// calls and views in neither process leave the flag false.
				capitalizaBatch = true;	
			}
			//redondea el interes reversado y acumulado - dos decimales
			BigDecimal diferencia = ajustarDecimalesInteres(monto,oMenEnc, oCta,oSec, cnt,capitalizaBatch);
			// Adding the difference turns monto into its two-decimal rounded value; for example,
			// 10.125 plus 0.005 gives 10.13.
			monto = monto.add(diferencia);
			//fin ajuste decimales
			if (monto.compareTo(new BigDecimal(0)) > 0) {
				// Debit and credit are the same account, and the view's capitalization date
				// becomes the transaction's calculate-up-to date.
				oTranAuto = oCap.setNuevasTransacciones(oCta.getCcuenta(), oCta
						.getCcuenta(), oCta.getCmoneda(),
						"NOR", "PAGO", monto, "",
						"", oVista.getFcapitalizacion());
				vNewTran.add(oTranAuto);
			}
		}
		if (vNewTran.size() > 0) {
			oCap.setTransacciones(vNewTran, oMenEnc, oCta, oSec, oSaldo, cnt);
			vNewTran.clear();
		}
		return monto;
	}

	/**
	 * @param monto
	 * @param oMensEnc
	 * @param cuenta
	 * @param secuencia
	 * @param cnt
	 * @param esBatch
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private BigDecimal ajustarDecimalesInteres(BigDecimal monto,MensEnc oMensEnc, Cuenta cuenta, SecTrans secuencia, Connect cnt,boolean esBatch) throws Exception {
		Integer scomponente = null;
		BigDecimal diferencia = new BigDecimal(0.00);
		// Rounds half up to two decimals, and diferencia is the rounded value minus the original.
		// For example, 10.125 gives 10.13 and +0.005, which selects component 1; 10.123456 gives
		// 10.12 and -0.003456, which selects component 2.
		BigDecimal valorDosDecimales = monto.setScale(2, BigDecimal.ROUND_HALF_UP);
		BigDecimal valorSeisDecimales = monto;
		diferencia = valorDosDecimales.subtract(valorSeisDecimales);
		
		// Works on a clone so that the fixed subsystem, transaction and version codes of the
		// rounding voucher do not reach the caller's header.
		MensEnc oMensEncLocal = oMensEnc.Clone();
		oMensEncLocal.setCsubsistema("04");
		oMensEncLocal.setCtransaccion("0535");		
		oMensEncLocal.setVersiontransaccion("01");
		
		if (diferencia.compareTo(new BigDecimal(0.00))>0){
			scomponente = new Integer(1);
		} else if(diferencia.compareTo(new BigDecimal(0.00))<0){
			scomponente = new Integer(2);
		}
		
		// A zero difference posts nothing and returns zero, so monto stays unchanged.
		if (diferencia.compareTo(new BigDecimal(0.00))!=0){			
			
			// The voucher amount is the absolute difference; its sign is carried only by the
			// component number.
			TranAutomatica tranAutomaticaLocal = setearTransaccionAutomatica(cuenta.getCcuenta(), cuenta.getCcuenta(),diferencia.abs(),cuenta.getCmoneda(),cuenta.getCpersona());			
			// Obtiene componentes automaticos
			Comp cmp = new Comp();
			List vComponentes = cmp.getComponenteTransaccion(oMensEncLocal,tranAutomaticaLocal, scomponente, cnt);
			Comprobante oComprobante = new Comprobante(oMensEncLocal,vComponentes, cuenta, secuencia, cnt);
			// Only the first accounting pair is flagged, and any further pairs are executed as
			// built.
			ParContable oParContable = (ParContable) oComprobante.getListParContable().get(0);
			oParContable.getAsientoDB().getTdata().setEsPagodeInteresVista(true);
			oParContable.getAsientoCR().getTdata().setEsPagodeInteresVista(true);
			oParContable.getAsientoDB().getTdata().setCapitaliza(new Boolean(false));
			oParContable.getAsientoCR().getTdata().setCapitaliza(new Boolean(false));
			// In batch both entries are flagged as capitalizing; otherwise they keep the false
			// value set just above.
			if(esBatch){
				oParContable.getAsientoDB().getTdata().setCapitaliza(new Boolean(true));
				oParContable.getAsientoCR().getTdata().setCapitaliza(new Boolean(true));
			}
			oComprobante.ejecutarSecProcesos();
		}		
		return diferencia;
	}
	
	private TranAutomatica setearTransaccionAutomatica(String cuentaDebito,String cuentaCredito,BigDecimal monto,String moneda,Integer cpersona) throws Exception {
		TranAutomatica tranAutomatica = new TranAutomatica();
		tranAutomatica.setCuentaDebito(cuentaDebito);
		tranAutomatica.setCuentaCredito(cuentaCredito);
		tranAutomatica.setMonto(monto);
		tranAutomatica.setMoneda(moneda);
		tranAutomatica.setCodigoPersona(cpersona);
		return tranAutomatica;
	}
	
	private void setTransacciones(Vector vNewTran, MensEnc oMenEnc, Cuenta oCta,
			SecTrans oSecTrans, SalCtaV oSaldo, Connect cnt) throws Exception {
		String tiposaldo = "";
		TranAutomatica oTranAuto = null;

		for (int j = 0; j < vNewTran.size(); j++) {
			oTranAuto = (TranAutomatica) vNewTran.get(j);
			tiposaldo = oTranAuto.getCtipoSaldo();

			// Only NOR transactions are processed; any other balance type is skipped without
			// error.
			if (tiposaldo.equals("NOR")) {
				// obtiene el producto tipo saldo de la cuenta
				ProTipoS pts = null;
				// se busca el tiposaldolocal
				GlobalesBatch oGb = GlobalesBatch.getInstance();
				// In batch, the product balance type is first looked up in the GlobalesBatch
				// cache; a null result or an online call loads it from the account instead.
				if (oMenEnc.getEsBatch() && oGb != null) {
					pts = oGb.getProductoTipoSaldo(oCta, tiposaldo, cnt);
				}
				if (pts == null) {
					pts = new ProTipoS(oCta, tiposaldo, cnt);
				}
				/* fin de busqueda del tiposaldolocal */
				oMenEnc.setCsubsistema(oCta.getCsubsistema());
				// The liquidation transaction is set on the caller's header and may be replaced
				// below by the CAPVIS product event.
				oMenEnc.setCtransaccion(pts.getCtransaccionLiquidacion());
				oMenEnc.setVersiontransaccion(pts
						.getVersiontransaccionLiquidacion());

				// All four codes must be non-blank, including the provision codes that only
				// procesaCapitalizacion uses later. Any blank code aborts with error 111009, which
				// names the account.
				if (Servicios
						.verificarCadena(pts.getCtransaccionLiquidacion())
						.equalsIgnoreCase("")
						|| Servicios.verificarCadena(
								pts.getVersiontransaccionLiquidacion())
								.equalsIgnoreCase("")
						|| Servicios.verificarCadena(
								pts.getCtransaccionProvision())
								.equalsIgnoreCase("")
						|| Servicios.verificarCadena(
								pts.getVersiontransaccionProvision())
								.equalsIgnoreCase("")) {
					throw new FitException(111009, new StringBuilder()
							.append("Cuenta: ").append(oCta.getCcuenta())
							.append("Tipo Saldo: ").append(
									"NOR").toString());
				}
				try {
					ProdEven oPevento = new ProdEven(oCta
							.getCpersonaCompania(), oCta.getCsubsistema(), oCta
							.getCgrupoproducto(), "CAPVIS", cnt);
					oMenEnc.setCtransaccion(oPevento.getCtransaccion());
					oMenEnc
							.setVersiontransaccion(oPevento
									.getVersiontransaccion());
				} catch (FitException e) {
					// Error 120134 is tolerated, so the product's liquidation codes stay in
					// effect; every other error propagates.
					if (e.getErrorCode() != 120134) {
						throw (e);
					}
				}
				procesaCapitalizacion(oMenEnc, oTranAuto, oSecTrans, cnt, pts);
			}
		}
	}

	public void procesaCapitalizacion(MensEnc oMensEnc,
			TranAutomatica oTranAuto, SecTrans oSecTrans, Connect cnt,
			ProTipoS pts) throws Exception {
		Integer numeroComponente = new Integer(2);
		// The clone is switched to online, so the vouchers below run as non-batch while the
		// caller's header keeps its batch flag.
		MensEnc oMensEncLocal = oMensEnc.Clone();
		oMensEncLocal.setEsBatch(false);
		String sTipo = oTranAuto.getTipoTransaccion();
		String cTipoSaldo = oTranAuto.getCtipoSaldo();
		String fhastacalculo = oTranAuto.getFhastaCalculo();

		// Obtiene componentes automaticos
		Comp oCmp = new Comp();
		List vCompAutomaticos = oCmp.getComponenteTransaccion(oMensEncLocal,
				oTranAuto, new Integer(1), cnt);
		// Both vouchers are built against a new empty Cuenta, not the account being capitalized.
		Cuenta oCta = new Cuenta();
		Comprobante oComprobante = new Comprobante(oMensEncLocal,
				vCompAutomaticos, oCta, oSecTrans, cnt);

		int size = oComprobante.getListParContable().size();
		// Filtering applies only to PAGO transactions with at least one pair; otherwise all pairs
		// are executed unchanged.
		if (size > 0 & sTipo.equals("PAGO")) {
			// se recorre desde el final para poder eliminar elementos de la lista
			for (int i = size - 1; i >= 0; i--) {
				ParContable oParContable = (ParContable) oComprobante
						.getListParContable().get(i);
				// Pairs that credit the vista component become the interest payment: the debit
				// gets category ACC, the calculate-up-to date from the transaction and the
				// capitalize flag.
				if (cTipoSaldo.equals("NOR") && oParContable.getComp()
						.getCtipoComponenteCredito().equalsIgnoreCase(parametros.getCompVista())) {
					oParContable.getAsientoDB().getTdata().setEsPagodeInteresVista(true);
					oParContable.getAsientoCR().getTdata().setEsPagodeInteresVista(true);
					oParContable.getAsientoDB().getTdata().setCtiposaldocategoria("ACC");
					oParContable.getAsientoDB().getTdata().setFhastaCalculaProv(fhastacalculo);
					oParContable.getAsientoDB().getTdata().setCapitaliza(true);
				} else {
					// Any other pair whose debit amount is null is treated as zero. Pairs with a
					// zero amount are removed, which is why the loop runs backward: removing an
					// index does not shift the pairs not yet visited.
					if (oParContable.getAsientoDB().getTdata().getValormonedacuenta() == null) {
						oParContable.getAsientoDB().getTdata().setValormonedacuenta(new BigDecimal(0));
					}
					if (oParContable.getAsientoDB().getTdata().getValormonedacuenta().compareTo(new BigDecimal(0)) == 0) {
						oComprobante.getListParContable().remove(i);
					}
				}
			}
		}
		oComprobante.ejecutarSecProcesos();

		// comprobante de provision siempre es el segundo
		// primero siempre es de liquidacion
		oMensEncLocal.setCtransaccion(pts.getCtransaccionProvision());
		oMensEncLocal.setVersiontransaccion(pts
				.getVersiontransaccionProvision());
		numeroComponente = new Integer(1);
		// Reuses the same transaction under the provision codes set just above; auxiliary account
		// lookup is then turned off on its first component in both directions.
		List vCompAutomaticoCierre = oCmp.getComponenteTransaccion(
				oMensEncLocal, oTranAuto, numeroComponente, cnt);
		((Comp) vCompAutomaticoCierre.get(0)).setBusacaCtaAuxiliarCre(false);
		((Comp) vCompAutomaticoCierre.get(0)).setBusacaCtaAuxiliarDeb(false);
		Comprobante oComprobanteCierre = new Comprobante(oMensEncLocal,
				vCompAutomaticoCierre, oCta, oSecTrans, cnt);
		ParContable oParContableCierre = (ParContable) oComprobanteCierre
				.getListParContable().get(0);
		// All amounts and balances of both entries are zeroed and balance updates are disabled, so
		// executing this voucher changes no balances; both entries are flagged with caducaregistro
		// true.
		oParContableCierre.getAsientoDB().getTdata().cta = oCta;
		oParContableCierre.getAsientoDB().getTdata().setValormonedacuenta(
				new BigDecimal(0));
		oParContableCierre.getAsientoDB().getTdata().setSaldomonedacuenta(
				new BigDecimal(0));
		oParContableCierre.getAsientoDB().getTdata().setValormonedaoficial(
				new BigDecimal(0));
		oParContableCierre.getAsientoDB().getTdata().setSaldomonedaoficial(
				new BigDecimal(0));
		oParContableCierre.getAsientoCR().getTdata().setValormonedacuenta(
				new BigDecimal(0));
		oParContableCierre.getAsientoCR().getTdata().setSaldomonedacuenta(
				new BigDecimal(0));
		oParContableCierre.getAsientoCR().getTdata().setValormonedaoficial(
				new BigDecimal(0));
		oParContableCierre.getAsientoCR().getTdata().setSaldomonedaoficial(
				new BigDecimal(0));
		oParContableCierre.getAsientoDB().getTdata().setActualizaSaldos(false);
		oParContableCierre.getAsientoDB().getTdata().setCaducaregistro(
				new Boolean(true));
		oParContableCierre.getAsientoCR().getTdata().setActualizaSaldos(false);
		oParContableCierre.getAsientoCR().getTdata().setCaducaregistro(
				new Boolean(true));
		oComprobanteCierre.ejecutarSecProcesos();
	}

	public TranAutomatica setNuevasTransacciones(String sCtadeb, String sCtacre,
			String sMoneda, String tiposaldo, String tipotran,
			BigDecimal monto, String tipoPrestamo, String codigoPlazoVen,
			String fcapitalizacion) throws Exception {
		TranAutomatica oTranAuto = new TranAutomatica();
		oTranAuto.setCtipoSaldo(tiposaldo);
		oTranAuto.setTipoTransaccion(tipotran);
		oTranAuto.setCuentaDebito(sCtadeb);
		oTranAuto.setCuentaCredito(sCtacre);
		oTranAuto.setMoneda(sMoneda);
		oTranAuto.setMonto(monto);
		// This date is what procesaCapitalizacion copies onto the interest entry through
		// setFhastaCalculaProv.
		oTranAuto.setFhastaCalculo(fcapitalizacion);
		return oTranAuto;
	}

	public FinData setCapitalizaEnLinea(FinData oFinData) throws Exception {
		ParContable oParContable = oFinData.getParContable();
		MensEnc oMenEnc = oParContable.getMenEnc();
		TranData oTdata = oFinData.getTdata();
		oFinData.getDebitocredito();
		Cuenta cta = null;
		// An account code equal to the literal "NULL" returns the data untouched, while a null
		// code proceeds.
		if (oTdata.getCcuenta() != null && oTdata.getCcuenta().equals("NULL"))
			return oFinData;

		cta = oTdata.cta;

		// A new Vista is passed, so the provision overload that runs depends on this new view's
		// account code; the account itself comes from the entry's cta field.
		Vista oV = new Vista();
		SecTrans oSec = oFinData.getSecTrans();
		procesarCapitalizaciones(oMenEnc, oV, cta, oSec, oParContable
				.getConnect());

		// Returns the same FinData object it received, and the computed amount is discarded.
		return oFinData;
	}
}
