/*
 * Pays interest and capital on term-deposit accounts and keeps their installment and accrual
 * records in step. There are two styles of posting. The "plazo activo" entry points read message
 * fields into instance state through setParametros, then post vouchers built from Comp and
 * Comprobante (interest, adjustment, capital, accrual regeneration) and re-date rows in
 * tcuentacuotas. The XML and batch entry points pay through destinations of funds, provisions, tax
 * retention and capital events submitted through ProcFin. On the last installment the batch path
 * may close the certificate or renew it under a new account number by copying its rows. Most
 * private steps read fields that an earlier entry-point step filled, so the order of calls inside
 * each public method matters.
 */
package com.TorraVio.Base.Pla;

import com.TorraVio.Base.Col.ColSaldo;
import com.TorraVio.Base.Col.TabPagPr;
import com.TorraVio.Base.Col.ValPrec;
import com.TorraVio.Base.Gen.Comp;
import com.TorraVio.Base.Gen.CtaAAcre;
import com.TorraVio.Base.Gen.CtaCuo;
import com.TorraVio.Base.Gen.CtaPaPag;
import com.TorraVio.Base.Gen.CtaProd;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.EvenFin;
import com.TorraVio.Base.Gen.FecCont;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.ParConRep;
import com.TorraVio.Base.Gen.ProdLiq;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Base.Gen.Tarifa;
import com.TorraVio.Base.Gen.TranData;
import com.TorraVio.Base.Gen.Uid;
import com.TorraVio.Base.Gen.UtilSQL;
import com.TorraVio.Batch.Batch;
import com.TorraVio.Cont.FechaSalConPR;
import com.TorraVio.Data.ProcCon;
import com.TorraVio.Data.ProcFin;
import com.TorraVio.Data.RevFinData;
import com.TorraVio.Delegate.ProcessMessageFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.Main.Globales;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.fin.Comprobante;
import com.TorraVio.fin.ParContable;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.cuenta.CuentaCuotaDat;
import com.TorraVio.persistence.base.cuenta.CuentaPersona;
import com.TorraVio.persistence.base.cuenta.TCuenta;
import com.TorraVio.persistence.base.gen.GetTranSald;
import com.TorraVio.persistence.base.gen.ImpresoraDocumentos;
import com.TorraVio.persistence.base.gen.ProEvent;
import com.TorraVio.persistence.base.gen.UpdTranSald;
import com.TorraVio.persistence.base.gen.VImpresoraDocumentos;
import com.TorraVio.persistence.base.tar.BasesCalculoId;
import com.TorraVio.persistence.base.vis.CtaCredito;
import com.TorraVio.persistence.base.vis.CtaDebito;
import com.TorraVio.persistence.base.vis.CtaPagos;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.Criterio;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Most fields are mutable per-call state that one entry point fills and later private steps read,
 * so the outcome of a method depends on which entry point ran before it on the same instance.
 */
public class PagIntPl {
	
	public PagIntPl()
	{
		// Keeps the ParametersBusiness singleton, which supplies component codes, event codes and
		// status codes to most methods below.
		oPb = ParametersBusiness.getInstance();
	}
	
	/**
	 * Zero constant used as the starting value of amount fields and as the fallback for a null
	 * tariff amount.
	 */
	protected static final BigDecimal CERO = new BigDecimal(0);

	/**
	 * Written into the liquidation insert when the tariff percentage or rate comes back null.
	 */
	protected static final Double CEROD = new Double(0);

	/**
	 * Default origin office and branch when the message parameters leave them empty.
	 */
	protected static final Integer CERO_INT = new Integer(0);

	private FitDb f;

	/**
	 * String form of the certificate amount (for example "5000.0"), filled by setDatosPlazoFijo
	 * and parsed back to BigDecimal in acreditarCuentas.
	 */
	private String montoplazo;

	/**
	 * Parsed renewal flag; in doCierreCertificado the value 1 takes the renewal path and 0 the
	 * credit or debit path. formaPagosInteresInt forces it to 1 in batch runs that find no payment
	 * form.
	 */
	private int renovautom;

	/**
	 * Account loaded lazily by choseEncabezadoTransaccion or formaPagosInteresInt, or directly by
	 * the batch routine. getEventoFinanciero reads its subsystem, product group and status, and
	 * setRetenerImpuesto replaces it with the renewed account.
	 */
	private Cuenta octa;

	/**
	 * Installment type; the batch routine runs formaPagosInteresInt for "INT" and
	 * formaPagosInteresIcp for "ICP", and procesarPagoIntereses refuses "ICP".
	 */
	private String ctipocuota;

	/**
	 * Two-element result of getProvisionesPlazo: index 0 is the provision up to the maturity
	 * provision date, index 1 is its absolute difference from the provision to date.
	 */
	private Vector prov;

	/**
	 * Interest and tax rows kept from the batch routine; crearDestinoFondos and
	 * formaPagosInteresIcp parse the second string of its first element and subtract it from
	 * prov.get(0).
	 */
	private Vector intimpg;

	/**
	 * Provision to the accounting date, rounded to two decimals in getProvisionesPlazo; it is the
	 * amount of the provision postings in procesaIntereses and procesaInteresesActivo.
	 */
	private BigDecimal montoprovision = CERO;

	/**
	 * Accounting balance captured just before capital is paid on an auto-renewing certificate; it
	 * becomes the amount of the new tcuentaplazo row and of the tcuentasarenovar row.
	 */
	private BigDecimal montorenovar = CERO;

	/**
	 * Pledged balance read in getProvisionesPlazo; setTasaRenovacion looks up a tariff rate only
	 * when this is null or not positive.
	 */
	private BigDecimal montoPignorado;

	/**
	 * New account number produced during renewal; setTablasCuentas and setRetenerImpuesto
	 * concatenate it into their insert statements.
	 */
	private String ctanew;

	/**
	 * Account currently being closed or renewed; crearCuentasRenovacion stores it as the source
	 * account, so it must still hold the old number when that method runs.
	 */
	private String ctaupd;

	/**
	 * Insert statement built by setTablasCuentas and executed right after by setCuentasRenovacion.
	 */
	private StringBuffer insstr;

	/**
	 * True when insstr has a third placeholder for the fhasta filter, which setCuentasRenovacion
	 * must then bind.
	 */
	private boolean fecbind;

	/**
	 * Becomes true once any destination of funds or financial event is found; after
	 * formaPagosInteresInt a false value raises an error online or switches the batch run to the
	 * ICP path. The batch routine resets it at the start.
	 */
	private boolean siformapago;

    /**
     * When false, formaPagosInteresInt never creates missing destinations of funds; formaPagoGen
     * sets it false on the instance it uses.
     */
    private boolean siDestFond = true;

	/**
	 * Accounting date string put into SQL literals with the format 'yyyy-mm-dd hh24:mi:ss.ff';
	 * obtenerFapertura also expects its first ten characters to be yyyy-mm-dd.
	 */
	private String fcontableactual;

	private String fcntg;

	/**
	 * Currency remembered by the batch routine so doCierreCertificado can read the account balance
	 * before paying capital.
	 */
	private String monedatem;

	/**
	 * Document type that formaPagosInteresInt copies into the TIPDOCUSR parameter for the two PAG
	 * passes.
	 */
	private String tipdocusu;
	
	/**
	 * Tariff rate found by setTasaRenovacion; used for the renewed tcuentaplazo row only when
	 * positive and the account does not keep its rate.
	 */
	private BigDecimal tasaRenovacion;
	
	/**
	 * Event found by the latest getEventoFinanciero call; choseEncabezadoTransaccion reads its
	 * subsystem, transaction and version right after the lookup.
	 */
	private ProEvent oProEvent;
	
	private String ctaoper;
	
	/**
	 * Set when setPagoInteresesPlazo meets block 1; every later block handler,
	 * procesarPagoIntereses and actualizarMaxNumeroCheque dereference it.
	 */
	private PagarPlazo pagofinal;	
	
	/**
	 * Built together with pagofinal from its header, account and term data; carries out the
	 * credit, cheque or ledger payment.
	 */
	private ProcesarPago oProcesarPago;
	
	/**
	 * Account taken from criterion 78002-1 by setParametros; it becomes the account of every
	 * voucher on the active-term path.
	 */
	private String ctadebito="";
		
	/**
	 * Amount from DIFERENCIA-3; when positive it is taken out of valorCobro and posted as a
	 * separate component-2 voucher.
	 */
	private BigDecimal ajuste = CERO;
	
	/**
	 * Amount posted by the active-term vouchers: VALOR-3 less any positive ajuste, for example
	 * 100.00 with an ajuste of 5.00 gives 95.00.
	 */
	private BigDecimal valorCobro=CERO;
	
	/**
	 * Term data of the account (amount, term, rate, maturity, calculation base); setTranAuto,
	 * setHashTransaccion and the provision methods require it to be set.
	 */
	private CuentaPl oCuentaPl=null;
		
	/**
	 * Value of field 80002-3; getParametrosSeteados copies it as CUENTACRE, so it carries over
	 * whatever an earlier setParametros stored, "" by default.
	 */
	private String cuentacre="";
		
	/**
	 * Document number stamped on both legs of every active-term voucher.
	 */
	private String numdocumento="";
	
	private ParametersBusiness oPb;
	
	/**
	 * Balance helper built in setParametros; setProvisionPasiva stores the daily liability
	 * provision in it and setRegenerarAccrual reads it back.
	 */
	private SalCtaP oSalCtaP;
	
	/**
	 * Message number used when re-dating installments and recording renewals; the batch and online
	 * paths set it from the header or a new Uid.
	 */
	private String nummen;
	
	/**
	 * Installment helper that setParametros replaces; callers then set its component type and code
	 * to choose which installments are read or re-dated.
	 */
	private CuentaCuotaDat cuoDat = new CuentaCuotaDat();
	
	/**
	 * Upper limit on the installments actualizaPagoCuotasActivo re-dates; taken from CUOTAS-3 or
	 * forced to 1 for capital.
	 */
	private Integer numcuotas = new Integer(0);
	
	/**
	 * Debit and credit setup for the active-term vouchers, rebuilt by setTranAuto at the end of
	 * setParametros.
	 */
	private TranAutomatica tranAuto = new TranAutomatica();
	
	/**
	 * One sequence object shared by every voucher this instance posts.
	 */
	private SecTrans sectran=new SecTrans();
	
	/**
	 * Header reused by the active-term vouchers; setReajusteInteresCuota and setRegenerarAccrual
	 * overwrite its transaction code in place.
	 */
	private MensEnc oMensEnc=new MensEnc();
	
	private Cuenta cuenta=null;
	
	private GetTranSald getTranSald = new GetTranSald();
	
	/**
	 * Current accrual rows of the account for the "CON" and "PLA" components, loaded by
	 * setParametros and read for start dates and balances.
	 */
	private TranData tranDataConAcc = null;
	
	private TranData tranDataPlaAcc = null;
	
	/**
	 * Accounting-date source for company, branch and subsystem; its getFcontable value is the date
	 * of the active-term postings.
	 */
	private FecCont oFecCont=null;
	
	/**
	 * Maximum installment count from MAXNUMCUOTAS-3; validaCuotasApagarInteres compares it with
	 * the stored maximum.
	 */
	private Integer maxNumCuotas = new Integer(0);
	
	private String sql_diferenciaDias(){
		// Subtracts the second 'yyyy-mm-dd' date from the first in the database and returns whole
		// days, for example a value date nine days before the accounting date yields 9.
		return " select to_date(?,'yyyy-mm-dd')-to_Date(?,'yyyy-mm-dd') dias "
				+ " from dual ";
	};
	
	//Obtener el valor de interes generado 
	public MensajeXml getInteresgenerado(MensajeXml xml,Connect cnt) throws Exception{
		// Runs the generic consultation for the message, then adds the interest accrued up to the
		// FCN date for the account in criterion 78002-1.
		ProcCon proc = new ProcCon();
		BigDecimal interesgenerado = new BigDecimal(0);
		ParConRep cuentad = new ParConRep(xml);
		String fechacontable = xml.getValor("FCN",0);
		MensajeXml mensajeConsulta = new MensajeXml();
		mensajeConsulta = proc.getConsulta(xml,cnt);
		interesgenerado = setInteresGenerado(fechacontable,
											 cuentad.getCriterios("78002-1"),
											 oPb.getComponentePlazo(),
											 cnt);
		// Interest goes into section 1 of the response and the result code "0" into section 3.
		mensajeConsulta.setValor(new String("INTERESGENERADO"), interesgenerado.toString(), 1);
		mensajeConsulta.setValor("COD", "0", 3);
		return mensajeConsulta;
	}
	
	
	// Obtener el Interes Generado
	public BigDecimal setInteresGenerado(String fechacontable,String cuenta,String ctipocomponente,Connect cnt) throws Exception{
		// Interest is the daily accrual amount of the current accrual row multiplied by the days
		// from its value date to the accounting date, inclusive, never past maturity.
		BigDecimal interesgenerado = new BigDecimal(0);
		FitDb oFitDb=new FitDb();
		FechaSalConPR fvalor=new FechaSalConPR();
		FechaSalConPR fcontable=new FechaSalConPR();
		GetTranSald getTranSald = new GetTranSald();
		TranData tranData =
			getTranSald.getTranSaldCtaPlazoAccrualVigente(cuenta,ctipocomponente, cnt);
		FechaSalConPR fvencimiento=new FechaSalConPR();
		fvencimiento.setFecha(tranData.getFvencimiento());
		BigDecimal accrualDiario = tranData.getValormonedacuenta();
		fvalor.setFecha(tranData.getFvalor());
		fcontable.setFecha(fechacontable);
		// Caps the end date at maturity, so days after maturity never add interest.
		if(fvencimiento.getFechaDate().before(fcontable.getFechaDate()))
			fcontable=fvencimiento;
		// oFitDb only lends statement and result holders to getDiasInteres, which opens its own
		// statement on cnt.
		Integer dias = getDiasInteres(fcontable.getFechaDate(),fvalor.getFechaDate(),oFitDb,cnt);
		// A value date after the end date gives 0 days; otherwise one is added so both ends count,
		// for example 9 becomes 10.
		if (dias.intValue()<0)
			dias=new Integer(0);
		else
			dias=new Integer(dias.intValue()+1);
		// The product is formed in double arithmetic and rounded to two decimals half up (mode 4);
		// for example 10 days at 0.75 a day gives 7.50.
		interesgenerado= new BigDecimal(dias.doubleValue() * accrualDiario.doubleValue()).setScale(2,4);
		return interesgenerado;
	}
	
//	Obtener el # de dias a cobrar el interes
	public Integer getDiasInteres(Date fechacontable,Date fvalor,FitDb oFitDb,Connect cnt) throws Exception {
		// The holders taken from oFitDb are replaced right away by a new statement on cnt's
		// connection; only that statement and its result set are closed in finally.
		ResultSet rs = oFitDb.getRs();
		PreparedStatement pstmt = oFitDb.getPstm();
		Integer dias= new Integer(0);
		try{
			pstmt = cnt.getConnection().prepareStatement(sql_diferenciaDias());
			// java.sql.Date.toString yields yyyy-mm-dd, which matches the format mask in the
			// query; the first argument is the minuend.
			pstmt.setString(1, fechacontable.toString());
			pstmt.setString(2, fvalor.toString());
			rs = pstmt.executeQuery();
			// The query from dual returns one row; with no row the method returns 0.
			while (rs.next()){
			dias= new Integer(rs.getString("dias"));
			}
		}catch (Exception e) {
			throw e;
			
		}
		finally
		{
			FitDb.closePstm(pstmt);
			FitDb.closeRs(rs);
		}	
				
		return dias;
	}
	
//	Componente de PagoCapital Plazo activo
/* 	Esta Transaccion paga el capital del plazo activo cuando ya no
* quedan cuotas de interes por pagar, actualiza la cuota de capital
* y cancela la cuenta */
	public MensajeXml setPagoCapitalPlazoActivo(MensajeXml xml, Connect cnt) throws Exception{
		// Loads message values and account state, then selects the component-2 ("PLA")
		// installments that validaCuotasApagarInteres inspects; the fresh cuoDat from
		// setParametros has no component set, so this step must come first.
		setParametros(xml, cnt);
		cuoDat.setCtipocomponente("PLA");
		cuoDat.setCcomponentecodigo(new Integer(2));
		// Capital is paid only when no interest is pending and the account status is not "004";
		// otherwise FitException 170624 or 170623 is thrown.
		if (!validaCuotasApagarInteres(cnt)){
			if (!(cuenta.getCestatuscuenta().equals("004"))){
				// Posts the component-1 capital voucher for valorCobro, then re-dates exactly one
				// component-1 installment before the account is cancelled.
				setPagoCapital(new Integer(1),cnt);
				numcuotas = new Integer(1);
				cuoDat.setCtipocomponente("PLA");
				cuoDat.setCcomponentecodigo(new Integer(1));
				actualizaPagoCuotasActivo(oFecCont.getFcontable(),cnt);
				cancelarCuenta(cnt);
				return xml;
			}
			else
				throw new FitException(170623,"");	
		}
		else
			throw new FitException(170624,"");
	}

/* Cancela el Plazo con el estatus 004 */	
	private void cancelarCuenta(Connect cnt) throws Exception{
				
		TCuenta tCuenta = new TCuenta();
	    // Passes status "004" and the loaded account to TCuenta.setCancelacion.
	    tCuenta.setCancelacion("004", cuenta , cnt);
	}
	
	
	private void setPagoCapital(Integer scomPonente,Connect cnt) throws Exception{
		// Builds the voucher for the given component number from the shared header and tranAuto,
		// then fills its first accounting pair.
		Comp oCmp=new Comp();
		List vCompAutomatico = oCmp.getComponenteTransaccion(oMensEnc,tranAuto,scomPonente,cnt);
		Comprobante oComprobante=new Comprobante(oMensEnc,vCompAutomatico,cuenta,sectran,cnt);
		ParContable oParContable=(ParContable)oComprobante.getListParContable().get(0);
		// Only the debit leg is pointed at the loaded account; both legs are told to update
		// balances, unlike the interest vouchers.
		oParContable.getAsientoDB().getTdata().cta=cuenta;
		oParContable.getAsientoDB().getTdata().setActualizaSaldos(true);
		oParContable.getAsientoCR().getTdata().setActualizaSaldos(true);
		// Both legs carry valorCobro, converted through double into a new BigDecimal, and zero
		// running balances.
		oParContable.getAsientoCR().getTdata().setValormonedacuenta(new BigDecimal(valorCobro.doubleValue()));
		oParContable.getAsientoDB().getTdata().setValormonedacuenta(new BigDecimal(valorCobro.doubleValue()));
		oParContable.getAsientoCR().getTdata().setSaldomonedacuenta(new BigDecimal(0));
		oParContable.getAsientoDB().getTdata().setSaldomonedacuenta(new BigDecimal(0));
		oParContable.getAsientoCR().getTdata().setNumerodocumento(numdocumento);
		oParContable.getAsientoDB().getTdata().setNumerodocumento(numdocumento);
		oComprobante.ejecutarSecProcesos();    
	}
	
/* Componente 2 Reajuste de intereses plazo activo
* Contabiliza el reajuste de intereses de la cuota, registra la
* provision pasiva y regenera el accrual desde la fecha contable */  
	public MensajeXml setReajusteIntPlazoActivo(MensajeXml xml, Connect cnt) throws Exception{
		// Posts the interest adjustment, records the daily liability provision, then regenerates
		// the accrual from the day after the accounting date.
		setParametros(xml,cnt);
		// Clears same-day accrual amounts first, so regeneration on a date already processed
		// starts from zero.
		verificaFechaProcesoProvision(oFecCont.getFcontable(),cnt);
		setReajusteInteresCuota(new Integer(1),cnt);
		// Reloads message values and account state after the adjustment voucher, so the provision
		// below uses the accrual rows and balances as they now stand.
		setParametros(xml,cnt);
		setProvisionPasiva(cnt);
		// With valorCobro at zero, the regenerated accrual's credit balance equals the current
		// "CON" accrual balance.
		valorCobro = new BigDecimal(0);
		setRegenerarAccrual(oFecCont.getFcontable(),cnt,true);
		return xml;
	}
	
/* Componente 3 Pago de Intereses */
	public MensajeXml setPagoInteresesPlazoActivo(MensajeXml xml, Connect cnt) throws Exception{
		try
		{
			setParametros(xml,cnt);
			// CUOTAS-3 must be positive; otherwise FitException 170625 is thrown before anything
			// is posted.
			if (numcuotas.intValue()<=0)
				throw new FitException(170625,"");
			verificaFechaProcesoProvision(oFecCont.getFcontable(),cnt);
			// The component-1 voucher carries valorCobro, already net of ajuste; with ajuste 5.00
			// on VALOR-3 100.00 it posts 95.00, then a component-2 voucher posts the 5.00.
			contabilizaInteresCuota(new Integer(1), cnt);
			if(ajuste.doubleValue()>0)
			{
				valorCobro = ajuste;
				contabilizaInteresCuota(new Integer(2), cnt);
			}
			// The daily liability provision must be stored before setRegenerarAccrual, which reads
			// it as the voucher amount.
			setProvisionPasiva(cnt);
			// Selects the component-2 installments, which actualizaPagoCuotasActivo then re-dates
			// up to numcuotas rows.
			cuoDat.setCtipocomponente("PLA");
			cuoDat.setCcomponentecodigo(new Integer(2));
			setRegenerarAccrual(oFecCont.getFcontable(), cnt,true);
			actualizaPagoCuotasActivo(oFecCont.getFcontable(), cnt);		
			return xml;
		}
		catch (Exception e){
			throw e;
		}
	}
	
		
	public void setParametros(MensajeXml xml,Connect cnt) throws Exception{
		// Each optional field overwrites its instance value only when present and non-empty, so a
		// missing field keeps the value from an earlier call on the same instance.
		ParConRep parametros=new ParConRep(xml);
		if (! Servicios.verificarCadena(parametros.getCampos("80002-3")).toString().equals(""))
			cuentacre = parametros.getCampos("80002-3");	
		if (! Servicios.verificarCadena(parametros.getCriterios("78002-1")).toString().equals(""))
			ctadebito = parametros.getCriterios("78002-1"); 
		if (! Servicios.verificarCadena(parametros.getCampos("VALOR-3")).toString().equals(""))
            valorCobro = new BigDecimal(parametros.getCampos("VALOR-3"));	
		if (! Servicios.verificarCadena(parametros.getCampos("DIFERENCIA-3")).toString().equals(""))
			ajuste= new BigDecimal(parametros.getCampos("DIFERENCIA-3"));
		if (! Servicios.verificarCadena(parametros.getCampos("NUNDOCUMENTO-3")).toString().equals(""))
			numdocumento=parametros.getCampos("NUNDOCUMENTO-3");
		if (! Servicios.verificarCadena(parametros.getCampos("CUOTAS-3")).toString().equals(""))
			numcuotas=new Integer(parametros.getCampos("CUOTAS-3"));
		if (! Servicios.verificarCadena(parametros.getCampos("MAXNUMCUOTAS-3")).toString().equals(""))
			maxNumCuotas=new Integer(parametros.getCampos("MAXNUMCUOTAS-3"));
		
		// Everything below reloads from the message and database on every call: header, account
		// from CID and ctadebito, accounting date, term data, the two accrual rows and balances.
		oMensEnc=oMensEnc.getMensEnc(xml, cnt);
		nummen=oMensEnc.getNumeromensaje();
		cuenta=new Cuenta(new Integer(xml.getValor("CID",0)),ctadebito,false,cnt);
		oFecCont= new FecCont(oMensEnc.getCpersonaCompaniaorigen(),oMensEnc.getCsucursalOrigen(),oMensEnc.getCsubsistema(),cnt);
		cuoDat = new CuentaCuotaDat();
		// The fresh cuoDat is used here only to query the next payment date of the account for
		// CuentaPl.
		oCuentaPl=new CuentaPl(cuenta,oFecCont.getFcontable(),cuoDat.getProximaFechaPago(cuenta.getCpersonaCompania(),cuenta.getCcuenta(),cnt),cnt);
		tranDataConAcc = getTranSald.getTranSaldCtaPlazoAccrualVigente(cuenta.getCcuenta(),"CON", cnt);
		tranDataPlaAcc = getTranSald.getTranSaldCtaPlazoAccrualVigente(cuenta.getCcuenta(),"PLA", cnt);
		oSalCtaP=new SalCtaP(oMensEnc.getCpersonaCompaniaorigen(), cuenta.getCcuenta(), cuenta.getCmoneda(), cnt, true);
		// Takes the positive adjustment out of the posted amount, for example 100.00 minus 5.00
		// gives 95.00.
		if (ajuste.doubleValue()>0)
			valorCobro=valorCobro.subtract(ajuste);
		// Must run after oCuentaPl is built, because tranAuto copies its amount, term, maturity,
		// renewal number, product type and rate.
		tranAuto=setTranAuto(cnt);		
	}	
	
	private TranAutomatica setTranAuto(Connect cnt) throws Exception{
		// Debit and credit are the same account, the person is its principal holder, and
		// provisioning is marked "S".
		TranAutomatica tranAuto=new TranAutomatica();
		tranAuto.setCuentaDebito(cuenta.getCcuenta());
		tranAuto.setCuentaCredito(cuenta.getCcuenta());
		tranAuto.setMoneda(cuenta.getCmoneda());
		CuentaPersona ctaPer=CuentaPersona.getPersonaPrincipalCuenta(cuenta.getCpersonaCompania(),cuenta.getCcuenta(), cnt.getConnection());
		tranAuto.setCodigoPersona(ctaPer.getCpersona());
		tranAuto.setProvisiona("S");
		tranAuto.setMontoorig(oCuentaPl.getMonto());
		tranAuto.setPlazoorig(oCuentaPl.getPlazo());
		tranAuto.setFvencimeinto(oCuentaPl.getFvencimeinto());
		tranAuto.setNumrenovacion(oCuentaPl.getNumeroRenovacion());
		tranAuto.setTipoProducto(oCuentaPl.getCtipoproducto());
		tranAuto.setTasaAplicada(oCuentaPl.getTasa());
		return tranAuto;		
	}
	
	private void setReajusteInteresCuota(Integer scomPonente,Connect cnt)throws Exception{
		Comp oCmp=new Comp();
		// Switches the shared header to transaction "0513" for this voucher; the header keeps that
		// code until something changes it.
		oMensEnc.setCtransaccion("0513");
		List vCompAutomatico = oCmp.getComponenteTransaccion(oMensEnc,tranAuto,scomPonente,cnt);
		Comprobante oComprobante=new Comprobante(oMensEnc,vCompAutomatico,cuenta,sectran,cnt);
		ParContable oParContable=(ParContable)oComprobante.getListParContable().get(0);
		// Neither leg updates balances; amounts go out in account currency and, rounded to two
		// decimals half up, in official currency.
		oParContable.getAsientoDB().getTdata().setActualizaSaldos(false);
		oParContable.getAsientoCR().getTdata().setActualizaSaldos(false);
		oParContable.getAsientoCR().getTdata().setValormonedacuenta(new BigDecimal(valorCobro.doubleValue()));
		oParContable.getAsientoDB().getTdata().setValormonedacuenta(new BigDecimal(valorCobro.doubleValue()));
		oParContable.getAsientoCR().getTdata().setValormonedaoficial(new BigDecimal(valorCobro.doubleValue()).setScale(2,4));
		oParContable.getAsientoDB().getTdata().setValormonedaoficial(new BigDecimal(valorCobro.doubleValue()).setScale(2,4));
		oParContable.getAsientoCR().getTdata().setSaldomonedacuenta(new BigDecimal(0));
		// The debit leg's balance is the current "CON" accrual balance less the posted amount, for
		// example 120.00 minus 95.00 gives 25.00; the credit balance is zero.
		oParContable.getAsientoDB().getTdata().setSaldomonedacuenta(tranDataConAcc.getSaldomonedacuenta().subtract(new BigDecimal(valorCobro.doubleValue())));
		oParContable.getAsientoDB().getTdata().setSaldomonedaoficial(tranDataConAcc.getSaldomonedacuenta().subtract(new BigDecimal(valorCobro.doubleValue())).setScale(2,4));
		oParContable.getAsientoCR().getTdata().setNumerodocumento(numdocumento);
		oParContable.getAsientoDB().getTdata().setNumerodocumento(numdocumento);
		oComprobante.ejecutarSecProcesos(); 
	}
	
	private void contabilizaInteresCuota(Integer scomPonente,Connect cnt) throws Exception{
		// Same voucher layout as setPagoCapital, but neither leg updates balances, so it records
		// the interest payment without changing saldos.
		Comp oCmp=new Comp();
		List vCompAutomatico = oCmp.getComponenteTransaccion(oMensEnc,tranAuto,scomPonente,cnt);
		Comprobante oComprobante=new Comprobante(oMensEnc,vCompAutomatico,cuenta,sectran,cnt);
		ParContable oParContable=(ParContable)oComprobante.getListParContable().get(0);
		oParContable.getAsientoDB().getTdata().cta=cuenta;
		oParContable.getAsientoDB().getTdata().setActualizaSaldos(false);
		oParContable.getAsientoCR().getTdata().setActualizaSaldos(false);
		oParContable.getAsientoCR().getTdata().setValormonedacuenta(new BigDecimal(valorCobro.doubleValue()));
		oParContable.getAsientoDB().getTdata().setValormonedacuenta(new BigDecimal(valorCobro.doubleValue()));
		oParContable.getAsientoCR().getTdata().setSaldomonedacuenta(new BigDecimal(0));
		oParContable.getAsientoDB().getTdata().setSaldomonedacuenta(new BigDecimal(0));
		oParContable.getAsientoCR().getTdata().setNumerodocumento(numdocumento);
		oParContable.getAsientoDB().getTdata().setNumerodocumento(numdocumento);		
		oComprobante.ejecutarSecProcesos();     	
	}
	/* 	Registra el Pasivo del plazo a la fecha */ 
	private void setProvisionPasiva(Connect cnt) throws Exception{		
		// Daily liability provision is balance times rate divided by the days of the year in the
		// calculation base and by 100; for example 10000 at 6 percent on a 360-day base gives
		// about 1.6667, kept unrounded.
		BasesCalculoId oBaseCalculo=new BasesCalculoId();
		oBaseCalculo.getBaseCalculo(oCuentaPl.getBaseCalculo(),cnt);
		oSalCtaP.setProvPasiva(new BigDecimal(oSalCtaP.getSaldoContable().doubleValue()*oCuentaPl.getTasa().doubleValue()/oBaseCalculo.getDiasanio().intValue()/100));		
	}
	
	private void verificaFechaProcesoProvision(String fcontable,Connect cnt) throws Exception{		
		// Acts only when both the "CON" and "PLA" accrual rows start on the accounting date; then
		// it zeroes their amounts and writes them back with each row's own debit-credit flag.
		// Otherwise nothing changes.
		if(tranDataConAcc.getFcontabledesde().equals(fcontable) && tranDataPlaAcc.getFcontabledesde().equals(fcontable))
		{
			UpdTranSald oUpdTranSald=UpdTranSald.getInstance();	
			tranDataConAcc.setValormonedacuenta(new BigDecimal(0));
			tranDataConAcc.setValormonedaoficial(new BigDecimal(0));  
			tranDataPlaAcc.setValormonedacuenta(new BigDecimal(0));
			tranDataPlaAcc.setValormonedaoficial(new BigDecimal(0));  
			oUpdTranSald.updTransaccionSaldo(tranDataConAcc,tranDataConAcc.getDebitocredito(),tranDataConAcc.getDebitocredito(), cnt);
			oUpdTranSald.updTransaccionSaldo(tranDataPlaAcc,tranDataPlaAcc.getDebitocredito(),tranDataPlaAcc.getDebitocredito(), cnt);
		}
	}
	
	private void setRegenerarAccrual(String fdesde,Connect cnt,boolean provisiona)throws Exception{
		List vCompAutomaticos=null;	
		Comp oCmp=new Comp();
		FechaSalConPR fcontabledesde= new FechaSalConPR();
		Date fcdesde=null;
		// Posts under transaction "0512" on the shared header.
		oMensEnc.setCtransaccion("0512");
		// With provisiona the new accrual starts oPb.getFacDiasMili() milliseconds after fdesde;
		// without it the start is the "CON" accrual row's fcontabledesde.
		if(provisiona){
			fcontabledesde.setFecha(fdesde);	
			long fechacalculada = fcontabledesde.getFechaDate().getTime()+1L*oPb.getFacDiasMili();
			fcdesde=fcontabledesde.getFechaDate();
			fcdesde.setTime(fechacalculada); 
		}
		else{
			fcontabledesde.setFecha(tranDataConAcc.getFcontabledesde());
			fcdesde =fcontabledesde.getFechaDate();
		}
		// Component 1 is taken every time; the calculation base supplies the month-day value
		// stored on both legs.
		vCompAutomaticos = oCmp.getComponenteTransaccion(oMensEnc,tranAuto,new Integer(1),cnt);
		BasesCalculoId oBaseCalculo=new BasesCalculoId();
		oBaseCalculo.getBaseCalculo(oCuentaPl.getBaseCalculo(),cnt);
		Comprobante oComprobante=new Comprobante(oMensEnc,vCompAutomaticos,cuenta,sectran,cnt);
		ParContable oParContable=(ParContable)oComprobante.getListParContable().get(0);
		// Both legs carry the daily provision stored by setProvisionPasiva, so that method must
		// run first. The credit balance is the "CON" accrual balance plus valorCobro.
		oParContable.getAsientoCR().getTdata().setValormonedacuenta(oSalCtaP.getProvPasiva());
		oParContable.getAsientoCR().getTdata().setValormonedaoficial(oSalCtaP.getProvPasiva().setScale(2,4));
		oParContable.getAsientoCR().getTdata().setSaldomonedacuenta(tranDataConAcc.getSaldomonedacuenta().add(valorCobro));
		oParContable.getAsientoCR().getTdata().setSaldomonedaoficial(tranDataConAcc.getSaldomonedaoficial().add(valorCobro).setScale(2,4));
		oParContable.getAsientoCR().getTdata().setActualizaSaldos(false);
		oParContable.getAsientoDB().getTdata().setActualizaSaldos(false);
		oParContable.getAsientoDB().getTdata().setValormonedacuenta(oSalCtaP.getProvPasiva());
		oParContable.getAsientoDB().getTdata().setValormonedaoficial(oSalCtaP.getProvPasiva().setScale(2,4));
		oParContable.getAsientoDB().getTdata().setSaldomonedacuenta(new BigDecimal(0));
		oParContable.getAsientoDB().getTdata().setSaldomonedaoficial(new BigDecimal(0));
		oParContable.getAsientoDB().getTdata().setDiasmes(oBaseCalculo.getDiasmes());
		oParContable.getAsientoDB().getTdata().setCcodigoplazoRemanente(oCuentaPl.getCcodigoplazoremanente());
		oParContable.getAsientoDB().getTdata().setNumerodocumento(numdocumento);
		// Each leg keeps the parsed date as fcontablehasta and the computed start as fvalor.
		oParContable.getAsientoDB().getTdata().setFcontablehasta(fcontabledesde.getFecha());
		oParContable.getAsientoDB().getTdata().setFvalor(fcdesde.toString());
		oParContable.getAsientoCR().getTdata().setDiasmes(oBaseCalculo.getDiasmes());
		oParContable.getAsientoCR().getTdata().setNumerodocumento(numdocumento);
		oParContable.getAsientoCR().getTdata().setFcontablehasta(fcontabledesde.getFecha());
		oParContable.getAsientoCR().getTdata().setFvalor(fcdesde.toString());
		oComprobante.ejecutarSecProcesos();
		
	}
		
/* 	Se encarga de Actualizar el pago de la cuota, cuando se
 *	paga durante el plazo vigente */
	private void actualizaPagoCuotasActivo(String fecha, Connect cnt)throws Exception{
		// Re-dates the installments of cuoDat's component: each selected row is expired and
		// reinserted with the payment date and this message number.
		ResultSet rs = null;
		PreparedStatement pstm = null;
		FitDb fitDb = new FitDb();
		fitDb.setPstm(pstm);
		fitDb.setRs(rs);
		
		int cont=0;
		FechaSalConPR fcontable=new FechaSalConPR();
		fcontable.setFecha(fecha);
		try
		{
			rs = cuoDat.getCuotasActualizarPlazoActivo(fitDb, cuenta.getCpersonaCompania(), cuenta.getCcuenta(), cuoDat.getCtipocomponente(), cuoDat.getCcomponentecodigo(), cnt);
			// Stops after numcuotas rows or at the end of the result; for example numcuotas 1
			// handles one row and 0 handles none. rs.next runs before the count test on each pass.
			for (;rs.next() && numcuotas.intValue() != cont;cont++)
			{				
				// Copies the key columns into cuoDat first, because caducarRegistro and the insert
				// both read them from cuoDat.
				setcuentaCuotaDat(rs);
				cuoDat.caducarRegistro(cnt.getConnection());
				// The insert binds the expiration date, the payment date, nummen and the key of
				// the installment just expired.
				UtilSQL.ejecutaDml(CuentaCuotaDat.InsertCuotasPlazoActivoInteres(), new Object[] {Servicios.getExpirationDate(),fcontable.getFechaDate(),nummen,
										cuoDat.getCpersonaCompania(),cuoDat.getCcuenta(),cuoDat.getNumerocuota(),
										cuoDat.getCtipocomponente(),cuoDat.getCcomponentecodigo()}, cnt.getConnection());
			}
		}
		catch (SQLException e)
		{
			throw e;
		}
		finally
		{
			FitDb.closeRs(rs);
			FitDb.closePstm(pstm);
		}
		
	}
	/**
	 *Verifica si existe para la cuenta realicar el pago de interes
	 */
	private boolean validaCuotasApagarInteres(Connect cnt) throws Exception {
		// Returns true (capital may not be paid) unless interest accrued is zero and no further
		// installment stands in the way; only the all-clear case returns false.
		ResultSet rs = null;
		PreparedStatement pstm=null;
		FitDb fitDb = new FitDb();
		boolean valida = true;
		BigDecimal interesgenerado = new BigDecimal(0);
		try{
			fitDb.setPstm(pstm);
			fitDb.setRs(rs);
			// Uses the same accrual calculation as getInteresgenerado at today's accounting date.
			interesgenerado = setInteresGenerado(oFecCont.getFcontable(),
					 							 cuenta.getCcuenta(),
					 							 oPb.getComponentePlazo(),
					 							 cnt);
			if(interesgenerado.doubleValue() == 0)
			{
				Integer maxNumCuotasTotal = cuoDat.getMaxNumCuotas(cuenta.getCpersonaCompania(), cuenta.getCcuenta(), cnt);
				rs = cuoDat.getCuotasActualizarPlazoActivo(fitDb, cuenta.getCpersonaCompania(), cuenta.getCcuenta(), cuoDat.getCtipocomponente(), cuoDat.getCcomponentecodigo(), cnt);
				// A positive MAXNUMCUOTAS-3 that differs from the stored maximum keeps the result
				// true. Otherwise any remaining installment row of cuoDat's component keeps it
				// true, and no row gives false.
				if(maxNumCuotas.intValue() != maxNumCuotasTotal.intValue() && maxNumCuotas.intValue() > 0)
				{
					valida = true;
				}
				else if (rs.next())
				{
					valida = true;		
				}
				else 
				{
					valida = false;
				}
			}
			else
			{
				valida = true;
			}
		}
		catch (Exception e){
			throw e;
		}
		finally{		
			FitDb.closeRs(rs);
			FitDb.closePstm(pstm);
		}
	    return valida;
	}
	
	
	private void setcuentaCuotaDat(ResultSet rs) throws Exception{
		// Numeric columns are read as strings and boxed; a null column would make the Integer
		// constructor throw. fhasta is set to the expiration date so the installment counts as
		// current.
		cuoDat.setCpersonaCompania(new Integer(rs.getString("cpersona_compania")));
		cuoDat.setCcuenta(rs.getString("ccuenta"));
		cuoDat.setNumerocuota(new Integer(rs.getString("numerocuota")));
		cuoDat.setCtipocomponente(rs.getString("ctipocomponente"));
		cuoDat.setCcomponentecodigo(new Integer(rs.getString("ccomponentecodigo")));
		cuoDat.setFhasta(Servicios.getExpirationDate());	
		
	}
	
	public MensajeXml setPagoInteresesPlazo(MensajeXml xml, Connect cnt) throws Exception {		
		// Walks every page and block of the message, pays the interest in the way each block asks
		// for, then marks overdue installments as paid.
		MensajeXml resp=new MensajeXml();
		Bloque blk = new Bloque();
		String cta = "";		
		MensEnc encabezado=new MensEnc(xml);
		encabezado.setDatosAdicionales(cnt);
		// The header is set to normal mode, not a reversal, before PagarPlazo uses it.
		encabezado.setModotransaccion("N");
		encabezado.setReverso("0");
		Campo crt = null;
		Campo crit = null;
		String ctacmp = "";
		int contador = 0;
		for(int d = 0; d < xml.detalle.length; d++){
			contador = 0;
			for(int b = 0; b < xml.detalle[d].size(); b++){
				if(xml.detalle[d].get(b).getClass() == Bloque.class){
					Bloque blq = (Bloque)xml.detalle[d].get(b);
					blk = new Bloque(blq.getNroBloque(), blq.getNroRegistros(), blq.getNroPagina());
					Vector criterio = blq.campos;
					// Blocks 0, 1 and 4 supply criterion 78002 (account), criterion 835006
					// (document type) and field 835001 (new value); names are matched
					// case-insensitively.
					if (blq.getNroBloque()==1 || blq.getNroBloque()==0 || blq.getNroBloque()==4){
						for(int c = 0; c < criterio.size(); c++){
							if(criterio.elementAt(c).getClass() == (new Criterio("","")).getClass()){
								crit = new Criterio("","");
								crit = (Criterio)criterio.elementAt(c);
								ctacmp="78002";
								if(crit.getNombre().equalsIgnoreCase(ctacmp)){
									cta=crit.getValor();
								}									
								ctacmp="835006";
								if(crit.getNombre().equalsIgnoreCase(ctacmp))						
								     tipdocusu=crit.getValor();							
							}
							else if(criterio.elementAt(c).getClass() == (new Campo("","")).getClass()){
								crt = new Campo("","");
								crt = (Campo)criterio.elementAt(c);
								ctacmp="835001";
								if(crt.getNombre().equalsIgnoreCase(ctacmp))						    
									ctaoper=crt.getNuevoValor();	
							}
						}
						// Block 1 builds the payment objects for the account found so far, so
						// criterion 78002 must appear in block 0 or 1 before the later blocks run.
						if(blq.getNroBloque()==1){
							pagofinal=new PagarPlazo(encabezado,cta,sectran,cnt);
				            oProcesarPago = new ProcesarPago(pagofinal.getOMensEnc(),pagofinal.getOCuenta(),pagofinal.getOProcesarPlazo(),cnt);
							pagofinal.interesContraTransito();
						}
					}
					// Block 2 with records pays by crediting an account; block 3 with records pays
					// by cheque.
					if(blq.getNroBloque() == 2 && blq.getNroRegistros()>0){
						procesarPagoIntereses(true);												
					}		
					if(blq.getNroBloque() == 3 && blq.getNroRegistros()>0){
						String numeronuevo=""; 
						for(int i = 0; i < blq.size() ; i ++){
							if(blq.get(i).getClass() == (new Campo()).getClass()){
								Campo cheque = (Campo)blq.get(i);
								// Takes the new value of field 76017 as the cheque number and
								// stores it as the printer's current document number before
								// paying.
								if(cheque.getNombre().equals("76017")){
									numeronuevo=cheque.getNuevoValor();
								}								
							}			
						}
						actualizarMaxNumeroCheque(numeronuevo,cnt);
						procesarPagoIntereses(false);												
					}	
					// Block 5 pays to an accounts-payable ledger only when CANCELACIONCONT-5
					// equals "1".
					if(blq.getNroBloque() == 5){
					
						ParConRep entrada = new ParConRep(xml);						
						String cancelacioncontable = entrada.getCampos("CANCELACIONCONT-5");
						if (cancelacioncontable!=null && cancelacioncontable.equals("1")){
							procesarPagoInteresesCuentaPorPagar();
						}
					}	
					contador++;
				}  				
			}
			// The response keeps one block per page: the last Bloque built for that page.
			resp.setValor(blk, 1, d);
		}
		// Both closing steps read pagofinal, so a block 1 must have been processed.
		pagofinal.generarProvision(false);
		verificarPagoCuotaAnterior(pagofinal.getOCuenta(), pagofinal.getOMensEnc(), cnt.getConnection());
		// Counts response blocks holding at least one Campo; with none, section 3 gets COD
		// "111006" and the response is otherwise returned as built.
		int vacio=0;
		for(int i = 0; i < resp.detalle.length; i++){
			for(int j = 0; j < resp.detalle[i].size(); j++){
				Vector cmp= ((Bloque)resp.detalle[i].get(j)).campos;
				Vector tmp= new Vector();
				for(int k = 0; k < cmp.size(); k++){
					if(cmp.elementAt(k).getClass() == Campo.class)
						tmp.add(cmp.elementAt(k));
				}
				if(tmp.size() != 0)
					vacio++;
			}
		}
		if(vacio == 0){
			resp.setValor(new DatoGeneral("COD", "111006"),3);
		}
		return resp;
	}
	public String setPagoInteresesPlazo(RevFinData revFinData, Connect cnt) throws Exception{
		// Reversal of this transaction is refused with a FitException.
		throw new FitException("ESTA TRANSACCION NO TIENE REVERSO");
	}

	public String obtenerCuenta(RevFinData revFinData, Connect cnt) throws Exception
    {
 
    	// Finds the account of the original message: first row in TCUENTAPAGOS, or else the last
    	// row read from TCUENTASCREDITO; a null column or no row gives "".
    	ResultSet rs=null;
    	PreparedStatement pstmt=null;
    	String cta="";
    	try
    	{
    	    java.sql.Connection conn=cnt.getConnection();
    	    String sentencia="Select CCUENTA FROM TCUENTAPAGOS "+
    		"where NUMEROMENSAJE= ?";
    	    pstmt=conn.prepareStatement(sentencia);
    	    pstmt.setString(1, revFinData.getNumeroMensajeOriginal());
    	    rs=pstmt.executeQuery();
    	    if (rs.next())
    	    {
    	    	 cta=String.valueOf(rs.getObject("CCUENTA")==null?"":rs.getObject("CCUENTA"));
    	    	 return cta;
    	    }
    	    else
    	    {
    	    	String sentencia1="Select CCUENTA FROM TCUENTASCREDITO "+
        		"where NUMEROMENSAJE= ?";
    	    		// The first statement and result are closed before their variables are reused
    	    		// for the second query.
    	    		FitDb.closeRs(rs);
    	    		FitDb.closePstm(pstmt);
    	    		pstmt=conn.prepareStatement(sentencia1);
    	    		pstmt.setString(1, revFinData.getNumeroMensajeOriginal());
    	    		rs=pstmt.executeQuery();
    	    	    
    	    	    while (rs.next())
    	    	    	 cta=String.valueOf(rs.getObject("CCUENTA")==null?"":rs.getObject("CCUENTA"));
    	    	 return cta;
    	    }
    	}
    	catch(SQLException e){
           throw e;
        }
        finally{
        	FitDb.closeRs(rs);
        	FitDb.closePstm(pstmt);
        }      
    }
	
	
	public void actualizaPagoCuotas(String fecha, Cuenta oCta, Connect cnt)throws Exception{
		// Clears fpago on every installment of the account that matures on or before fecha
		// (yyyy-mm-dd); the statement is the same as in actualizaTcuentaCuotas.
		PreparedStatement pstm = null;
		ResultSet rs = null;
				
		try{
			java.sql.Connection conn=cnt.getConnection();
			String sentencia="update tcuentacuotas set fpago=null where ccuenta=? and  cpersona_compania=? "
				            +" and FVENCIMIENTO<= to_timestamp(?,'yyyy-mm-dd')";
			//se limpia la fecha de pago de las cuotas vencidas a la fecha
	    	pstm = conn.prepareStatement(sentencia);					
	    	pstm.setString(1,oCta.getCcuenta());
	    	pstm.setInt(2,oCta.getCpersonaCompania());
	    	pstm.setString(3, fecha);
	    	pstm.executeUpdate();
						
		}
		catch (SQLException e){
			throw e;
		}
		finally{
			FitDb.closeRs(rs);
			FitDb.closePstm(pstm);
		}
	}
	
	public void regenerarCuentaCuotasCD(Cuenta oCuenta, String numeromensaje, String mensajereverso, Connect cnt) throws Exception{
		// Restores installment history for the interest component first, then for the capital
		// component, both through regenerar.
		regenerarInteresCD(oCuenta, numeromensaje, mensajereverso, cnt);
		regenerarCapitalCD(oCuenta, numeromensaje, mensajereverso, cnt);

	}
	
	private void regenerarCapitalCD(Cuenta oCuenta, String numeromensaje,
			String numeromensajereverso, Connect cnt) throws Exception {
		// Component code of capital installments, read from ParametersBusiness.
		ParametersBusiness oPb=ParametersBusiness.getInstance();
		regenerar(oCuenta,numeromensaje,numeromensajereverso,new Integer(oPb.getCodCompCapitalPlazo()),cnt);		
	}

	private void regenerarInteresCD(Cuenta oCuenta, String numeromensaje,String numeromensajereverso, Connect cnt) throws Exception {
		// Component code of interest installments, read from ParametersBusiness.
		ParametersBusiness oPb=ParametersBusiness.getInstance();
		regenerar(oCuenta,numeromensaje,numeromensajereverso,new Integer(oPb.getCodCompIntPlazo()),cnt);		
	}
	

	private void regenerar(Cuenta oCuenta, String numeromensaje,
			String numeromensajereverso, Integer ccomponentecodigo, Connect cnt)
			throws Exception {
		ParametersBusiness oPb=ParametersBusiness.getInstance();
		CuentaCuotaDat ctacuotas = new CuentaCuotaDat();
		// The loop count always comes from the interest installments, whichever component is being
		// restored; for example four interest installments process numbers 1 to 4.
		int numcuotas = ctacuotas.getCuotasPlazo(oPb.getComponentePlazo(),new Integer(oPb.getCodCompIntPlazo()),oCuenta,cnt).size();
		for (int j=0;j<numcuotas;j++){
			Vector insertReg=new Vector();
			ctacuotas.setCcuenta(oCuenta.getCcuenta());
			ctacuotas.setNumerocuota(new Integer(j+1));
			ctacuotas.setCtipocomponente(oPb.getComponentePlazo());
			ctacuotas.setCcomponentecodigo(ccomponentecodigo);
			ctacuotas.setCpersonaCompania(oCuenta.getCpersonaCompania());
			ctacuotas.setNumeromensaje(numeromensaje);
			ctacuotas.setConnect(cnt);		
			// For each installment number, the last rows are read before the current row is
			// expired, then reinserted under the reversal message number.
			insertReg=ctacuotas.buscarRegistrosUltimos();
			ctacuotas.caducarRegistroVigente();
			ctacuotas.insertaAnteriores(insertReg,numeromensajereverso);

		}
	
	}

	public void regenerarEstatusCuenta(Cuenta oCta, Connect cnt)throws Exception {
		TCuenta oTCuenta=new TCuenta();
		TCuenta cuenta=oTCuenta;
		// Loads the current row of the account (fhasta at the expiration date) and saves it, with
		// history, in the status oPb.getEstatusCuentaPlazoVig.
		oTCuenta=TCuenta.getTCuentaByPK(oCta.getCpersonaCompania(), oCta.getCcuenta(),Servicios.getExpirationDate(), cnt.getConnection());
		oTCuenta.setCestatuscuenta(oPb.getEstatusCuentaPlazoVig());
		oTCuenta.saveWithHistory(cnt.getConnection());		
	}
	
	public String setPagoInteresesPlazoActivo(RevFinData revFinData, Connect cnt) throws Exception{
		// Reversal of the active-term interest payment returns "" and does nothing.
		return "";
	}
	
//	 Implementaci n Principal del Componente 
    public MensajeXml formaPagoGen(MensajeXml xml,Connect cnt) throws Exception{
		// Runs the payment on a new PagIntPl with destination-of-funds creation turned off, not on
		// this instance, and returns the incoming message unchanged.
		Hashtable Parametros=new Hashtable();		
		Hashtable datos=new Hashtable();
		PagIntPl oPagIntPl=new PagIntPl();			
		Globales oGlobales=new Globales();	
		SecTrans oSecTrans=new SecTrans();
		MensEnc oMenEnc=new MensEnc(xml,cnt);
		ParConRep oParConRep=new ParConRep(xml);	
		Parametros=getParametrosSeteados(new MensEnc(xml,cnt));
		oPagIntPl.tipdocusu=oParConRep.getCriterios("654002-0");
		oPagIntPl.siDestFond = false;	
		// For subsystems other than "14", the debit account comes from the first entry of Globales
		// (with sequence 2 and the message number) or else from criterion 68001-0.
		if (!xml.getValor("SUB",0).equalsIgnoreCase("14")){					
			if(!oGlobales.getVector().isEmpty()){	
				datos=(Hashtable)(oGlobales.getVector().get(0));
				oPagIntPl.setNummen(xml.getValor("MSG",0));
				oSecTrans.setStransaccion(new Integer(2));
				Parametros.put("CUENTADEB",datos.get("CCUENTA").toString());					
			}
			else{
				Parametros.put("CUENTADEB",oParConRep.getCriterios("68001-0"));
				// Subsystem "14" in the header keeps the message number with sequence 2; any other
				// value gets a new Uid and sequence 1.
				if (oParConRep.getCabecera("SUB").equalsIgnoreCase("14")){
					oSecTrans.setStransaccion(new Integer(2));	
					oPagIntPl.setNummen(xml.getValor("MSG",0));
				}
				else	{
					oPagIntPl.setNummen(Uid.getString());
					oSecTrans.setStransaccion(new Integer(1));					
				}	 	
			}	
			oPagIntPl.formaPagosInteresInt(oMenEnc, Parametros, oSecTrans, Parametros.get("CUENTADEB").toString(), cnt);
		}
		else {
			// Subsystem "14" pays nothing: it inserts the account from field 78002-2 and updates
			// it to status "002".
			Cuenta oCuenta=new Cuenta(new Integer(oParConRep.getCabecera("CID")),oParConRep.getCampos("78002-2"),cnt);
			oCuenta.insCuenta(oCuenta, cnt);
			oCuenta.setCestatuscuenta("002");
			oCuenta.updCuenta(oCuenta, cnt);
		}
	     
		return (xml);	   
	 }
	
	public void procesarPagoIntereses(boolean option) throws Exception{
		ParametersBusiness oPb=this.oPb.getInstance();
		// A certificate whose installment type is "ICP" cannot have its interest paid this way.
		if (pagofinal.getOProcesarPlazo().getOCuentaPl().getCtipoCuota()!=null && pagofinal.getOProcesarPlazo().getOCuentaPl().getCtipoCuota().equals("ICP"))
			throw new FitException("NO SE PUEDE PAGAR INTERESES A UN CERTIFICADO CON CAPITALIZACI\u00d3N");
	    // true credits an account and false issues a cheque with the user document type; both pay
	    // the interest amount from calcularInteresLiquidacion under the interest component.
	    if(option)
	    	oProcesarPago.creditoCuenta(this.oPb.getComponentePlazo(), new Integer(this.oPb.getCodCompIntPlazo()),pagofinal.calcularInteresLiquidacion());
	    else
	    	oProcesarPago.conCheque(this.oPb.getComponentePlazo(), new Integer(this.oPb.getCodCompIntPlazo()), pagofinal.calcularInteresLiquidacion(),pagofinal.getTipoDocUsr());
	}	

	public void procesarPagoInteresesCuentaPorPagar() throws Exception{
		ParametersBusiness oPb=this.oPb.getInstance();
		// Same "ICP" refusal, then the interest amount is credited to a ledger account instead.
		if (pagofinal.getOProcesarPlazo().getOCuentaPl().getCtipoCuota()!=null && pagofinal.getOProcesarPlazo().getOCuentaPl().getCtipoCuota().equals("ICP"))
			throw new FitException("NO SE PUEDE PAGAR INTERESES A UN CERTIFICADO CON CAPITALIZACI\u00d3N");
		    oProcesarPago.creditoCuentaContable(this.oPb.getComponentePlazo(), new Integer(this.oPb.getCodCompIntPlazo()),pagofinal.calcularInteresLiquidacion());
	}	
	
	/**
         * Actualiza la cuotas de la cuenta para que sea incluida en el siguiente proceso de contabilizaciones de intereses
         * @param cnt conexion
         * @param oCta cuenta
         * @param fcn Fecha de contabilizacion
         * @throws Exception Excepcion lanzada
         */
        public void actualizaTcuentaCuotas(Connect cnt,Cuenta oCta,String fcn) throws Exception{
            // Unlike actualizaPagoCuotas, there is no catch here; any SQLException goes straight
            // to the caller after the statement is closed.
            PreparedStatement pstm=null;
            ResultSet rs=null;
            try{
                java.sql.Connection conn=cnt.getConnection();
                StringBuffer sentencia=new StringBuffer();
                sentencia.append("update tcuentacuotas set fpago=null");
                sentencia.append(" where ccuenta=? and ");
                sentencia.append("cpersona_compania=? and FVENCIMIENTO<=");
                sentencia.append("to_timestamp(?,'yyyy-mm-dd')");

                pstm=conn.prepareStatement(sentencia.toString());
                pstm.setString(1,oCta.getCcuenta());
                pstm.setInt(2,oCta.getCpersonaCompania().intValue());
                pstm.setString(3,fcn);
                pstm.executeUpdate();
            }
            finally{
                FitDb.closePstm(pstm);
                FitDb.closeRs(rs);
            }
        }
       
        /**
          * M todo para clonar un objeto de MensEnc con los datos de la transacci n.
          * @param oMenEnc MensEnc.- Recibe el mensaje. 
          * @param sub String. Recibe un valor de Subsistemas.
          * @param tran String.- Recibe un valor de Transacci n.
          * @param ver String.- Recibe un valor de Versi n.
          * @param cnt Connect.- Conexi n a la base de datos.                  
          * @return MensEnc
          */
         public MensEnc setEncabezadoTransaccion(MensEnc oMenEnc, String sub, String tran, String ver, Connect cnt) throws Exception
         {
             // Header returned by oMenEnc.Clone() set to normal mode, not a reversal, with the
             // subsystem, transaction and version given.
             MensEnc temp = oMenEnc.Clone();
             temp.setDatosAdicionales(cnt);
             temp.setModotransaccion("N");
             temp.setReverso("0");
             temp.setCsubsistema(sub);
             temp.setCtransaccion(tran);
             temp.setVersiontransaccion(ver);
             return temp;
         }
         
         /** M todo para elegir el encabezado de la transacci n seg n el caso.
          * @param oMenEnc MensEnc.- Recibe el mensaje.
          * @param opt int.- Recibe un valor de opci n seg n el caso.  
          * @param cnt Connect.- Conexi n a la base de datos.
          * @param hParametros Hashtable.- Recibe los parametros del mensaje.             
          * @return MensEnc */
         public MensEnc choseEncabezadoTransaccion(MensEnc oMenEnc, int opt, Connect cnt, Hashtable hParametros) throws Exception{
              // octa is loaded from CCUENTA only once per instance; later calls reuse it even when
              // CCUENTA changes.
              if(octa == null)
              	octa = new Cuenta(oMenEnc.getCpersonaCompaniaorigen(),(String)hParametros.get("CCUENTA"),cnt);
              // Each option selects an event code from ParametersBusiness and takes its subsystem,
              // transaction and version; option 9 or any unlisted value leaves the header as
              // passed before the common fields below.
              switch(opt){
                 case 0:   // Transacción de Interés Plazo Fijo <*******************************************
                      getEventoFinanciero(oPb.getPagoIntPlazo(), cnt);
                      oMenEnc = setEncabezadoTransaccion(oMenEnc,oProEvent.getSubsistema(),oProEvent.getTransaccion(),oProEvent.getVersionTransaccion(),cnt);
                      break;
                 case 1:   // Transacción de Retención de Impuesto<*******************************************
                      getEventoFinanciero(oPb.getCargosPlazo(), cnt);
                      oMenEnc = setEncabezadoTransaccion(oMenEnc,oProEvent.getSubsistema(),oProEvent.getTransaccion(),oProEvent.getVersionTransaccion(),cnt);
                      break;
                 case 2:   // Transacción de Provisión de Interéses <*******************************************
                      getEventoFinanciero(oPb.getProvisIntPlazo(), cnt);
                      oMenEnc = setEncabezadoTransaccion(oMenEnc,oProEvent.getSubsistema(),oProEvent.getTransaccion(),oProEvent.getVersionTransaccion(),cnt);
                      break;
                 case 3:   // Transacción de Pagos por Cuenta Crédito <*******************************************
                      getEventoFinanciero(oPb.getPagCuoCredCtaPlazo(), cnt);
                      oMenEnc = setEncabezadoTransaccion(oMenEnc,oProEvent.getSubsistema(),oProEvent.getTransaccion(),oProEvent.getVersionTransaccion(),cnt);
                      break;
             case 4:   // Transacción de Pago de Capital Plazo Fijo
                  getEventoFinanciero(oPb.getPagoCapitalPlazo(), cnt);
                  oMenEnc = setEncabezadoTransaccion(oMenEnc,oProEvent.getSubsistema(),oProEvent.getTransaccion(),oProEvent.getVersionTransaccion(),cnt);
                  break;
             case 5:  //   Transacci n de Capitalizaci n de Intereses
                  getEventoFinanciero(oPb.getCapitalizaIntPlazo(), cnt);
                  oMenEnc = setEncabezadoTransaccion(oMenEnc,oProEvent.getSubsistema(),oProEvent.getTransaccion(),oProEvent.getVersionTransaccion(),cnt);
                  break;
             case 6:  //   Transacci n de Cancelaci n y Renovaci n de un Plazo Fijo
                  getEventoFinanciero(oPb.getCancelaRenovarPlazo(), cnt);
                  oMenEnc = setEncabezadoTransaccion(oMenEnc,oProEvent.getSubsistema(),oProEvent.getTransaccion(),oProEvent.getVersionTransaccion(),cnt);
                  break;
             case 7:
                getEventoFinanciero(oPb.getPagoIntPlazoActivo(), cnt);
                oMenEnc = setEncabezadoTransaccion(oMenEnc,oProEvent.getSubsistema(),oProEvent.getTransaccion(),oProEvent.getVersionTransaccion(),cnt);
                break;
             case 8:
                 getEventoFinanciero(oPb.getIntApePlazoAct(), cnt);
                 oMenEnc = setEncabezadoTransaccion(oMenEnc,oProEvent.getSubsistema(),oProEvent.getTransaccion(),oProEvent.getVersionTransaccion(),cnt);
                 break;                                  
             case 10:
                 getEventoFinanciero(oPb.getReverIntPlazoActivo(), cnt);
                 oMenEnc = setEncabezadoTransaccion(oMenEnc,oProEvent.getSubsistema(),oProEvent.getTransaccion(),oProEvent.getVersionTransaccion(),cnt);
                 break; 
            case 11:
                 getEventoFinanciero(oPb.getCancelarPlazoActivo(), cnt);
                 oMenEnc = setEncabezadoTransaccion(oMenEnc,oProEvent.getSubsistema(),oProEvent.getTransaccion(),oProEvent.getVersionTransaccion(),cnt);
                 break;            
             }
             // The common fields are copied from the parameter table; CPERSONA_COMPANIA must be
             // numeric because it is parsed into both company fields.
             oMenEnc.setCcanal((String)hParametros.get("CAN"));
             oMenEnc.setCidioma((String)hParametros.get("IDM"));
             oMenEnc.setCpersonaCompaniadestino(new Integer((String)hParametros.get("CPERSONA_COMPANIA")));
             oMenEnc.setCpersonaCompaniaorigen(new Integer((String)hParametros.get("CPERSONA_COMPANIA")));
             oMenEnc.setCrol((String)hParametros.get("ROL"));
             oMenEnc.setCterminal((String)hParametros.get("TERMINAL"));
             oMenEnc.setCtipomensaje("FIN");
             oMenEnc.setCusuario((String)hParametros.get("USUARIO"));
             oMenEnc.setFterminal((String)hParametros.get("FTERMINAL"));
             // OFICINA and SUCURSAL are parsed when non-empty, for example "12" gives 12; an empty
             // string keeps 0.
             Integer ofiori = CERO_INT;
             if (!((String)hParametros.get("OFICINA")).equalsIgnoreCase("") && hParametros.get("OFICINA")!=null)
               ofiori=new Integer((String)hParametros.get("OFICINA"));
             oMenEnc.setCoficinaOrigen(ofiori);
             Integer sucori =  CERO_INT;
             if (!((String)hParametros.get("SUCURSAL")).equalsIgnoreCase("") && hParametros.get("SUCURSAL")!=null)
               sucori=new Integer((String)hParametros.get("SUCURSAL"));
             oMenEnc.setCsucursalOrigen(sucori);
             return oMenEnc;
         }
         
         /** M todo para obtener el evento financiero de la cuenta.
          * @param cevento String.- Recibe el c digo del evento.
          * @param cnt Connect.- Conexi n a la base de datos.  
          * @return ProEvent */
         
         public ProEvent getEventoFinanciero(String cevento, Connect cnt)throws Exception{
        	try{
        	 // The event is chosen from octa's subsystem, company, product group and current
        	 // status, so octa must be loaded first.
        	 oProEvent =new ProEvent(octa.getCsubsistema(),octa.getCpersonaCompania(),octa.getCgrupoproducto(),
        			                 octa.getCestatuscuenta(),cevento,cnt);
        	 return oProEvent;
        	}
        	catch(FitException e){
        		// Error 120134 from the lookup is re-thrown as 120140; any other FitException
        		// passes through unchanged.
        		if (e.getErrorCode()==120134){
        			throw new FitException(120140,"");
        		}
        		throw e;		
        	}
         }
         
         /** M todo utilizado para obtener los datos a ser usados en el comprobante de pago de inter ses.
          * @param compania Integer.- Recibe el c digo de la compa ia.
          * @param ctacre String.- Recibe el c digo de la cuenta de cr dito.
          * @param ctadeb String.- Recibe el c digo de la cuenta de d bito.
          * @param moneda String.- Recibe la moneda.
          * @param cnt Connect.- Conexi n a la base de datos.
          * @param hTran Hashtable.- Recibe los parametros del mensaje.
          * @param rep int.- Recibe un valor de repetici n.            
          * @return TranAutomatica */
         protected TranAutomatica setHashTransaccion(Integer compania,String ctacre,String ctadeb,String moneda,Connect cnt,Hashtable hTran ,int rep) throws Exception{
            // Fills hTran and a matching TranAutomatica with the account roles for one posting
            // kind; CCUENTA always keeps the account first passed as ctacre.
            TranAutomatica dataTranAutomatica = new TranAutomatica();
             hTran.put("CCUENTA",ctacre);
             // Kinds 0, 8 and 9 move the account to the debit side; kind 1 clears both sides;
             // kinds 2 and 10 keep only the credit side; other kinds keep both as passed. For
             // example kind 0 with account X gives CUENTADEB X and CUENTACRE "".
             if(rep == 0 || rep == 8 ||rep == 9){
                 ctadeb = ctacre;
                 ctacre = "";
             }
             if(rep == 1){
                 ctacre = "";
                 ctadeb = "";
             }
             if(rep == 2 || rep == 10)
                 ctadeb = "";
             hTran.put("CUENTADEB",ctadeb);    
             hTran.put("CUENTACRE",ctacre);
             hTran.put("MONEDA",moneda);
             // The holder is looked up from the credit account, or from the debit account when the
             // credit is empty; with both empty IDPERSONA is not written and keeps any earlier
             // value.
             String cuentaPersona = ctacre;
             if (cuentaPersona.equals("") && !( ctadeb.equals("")))
             	cuentaPersona = ctadeb;
             if  (!cuentaPersona.equals(""))
             {
             	CuentaPersona ctaPer=CuentaPersona.getPersonaPrincipalCuenta(compania,cuentaPersona, cnt.getConnection());
                 String sctaper = ctaPer.getCpersona().toString(); 
                 hTran.put("IDPERSONA",sctaper);
                 dataTranAutomatica.setCodigoPersona(ctaPer.getCpersona());
             }
             
             hTran.put("NOMBREPERSONA","");    
             hTran.put("RUTATRANSITO","");
             hTran.put("CUENTAGIRADA",""); 
             hTran.put("CHEQUEGIRADO","");
             hTran.put("CONCEPTOCONTABLE","");
             // Provisioning is always "N" here, and the term fields come from oCuentaPl, which
             // must be set.
             hTran.put("PROVISIONA","N");
             hTran.put("MONTOORIGINAL",oCuentaPl.getMonto());    
             hTran.put("PLAZOORIGINAL",oCuentaPl.getPlazo());
             hTran.put("FVENCIMIENTO",oCuentaPl.getFvencimeinto());
             hTran.put("NUMERORENOVACION",oCuentaPl.getNumeroRenovacion());
             hTran.put("CTIPOPRODUCTO",oCuentaPl.getCtipoproducto());  
             
             dataTranAutomatica.setCuentaDebito(ctadeb);
             dataTranAutomatica.setCuentaCredito(ctacre);
             dataTranAutomatica.setMoneda(moneda);
             dataTranAutomatica.setNombrePersona("");    
             dataTranAutomatica.setRutaTransito("");
             dataTranAutomatica.setCuentaGirada(""); 
             dataTranAutomatica.setChequeGirado("");
             dataTranAutomatica.setConceptoContable("");
             dataTranAutomatica.setProvisiona("N");
             dataTranAutomatica.setMontoorig(oCuentaPl.getMonto());    
             dataTranAutomatica.setPlazoorig(oCuentaPl.getPlazo());
             dataTranAutomatica.setFvencimeinto(oCuentaPl.getFvencimeinto());
             dataTranAutomatica.setNumrenovacion(oCuentaPl.getNumeroRenovacion());
             dataTranAutomatica.setTipoProducto(oCuentaPl.getCtipoproducto());  
             return dataTranAutomatica;
         }
         
         /** M todo utilizado para obtener los parametros del mensaje.
          * @param oMensEnc MensEnc.- Recibe el mensaje.
          * @return Hashtable. */
         public Hashtable getParametrosSeteados(MensEnc oMensEnc){
            // Null header values become ""; the company is written under both CID and
            // CPERSONA_COMPANIA and must not be null.
            Hashtable parametros=new Hashtable();
        	parametros.put("IDM",((oMensEnc.getCidioma()==null)?"":oMensEnc.getCidioma()));//Identificador del idioma
            parametros.put("CID",oMensEnc.getCpersonaCompaniaorigen().toString());
            parametros.put("CPERSONA_COMPANIA",oMensEnc.getCpersonaCompaniaorigen().toString());
            parametros.put("NVS","");
            parametros.put("CSUBSISTEMA",((oMensEnc.getCsubsistema()==null)?"":oMensEnc.getCsubsistema()));//Subsistema
            parametros.put("CTRANSACCION",((oMensEnc.getCtransaccion()==null)?"":oMensEnc.getCtransaccion()));//Transacción
            parametros.put("VERSIONTRANSACCION",((oMensEnc.getVersiontransaccion()==null)?"":oMensEnc.getVersiontransaccion()));
            parametros.put("FECHACONTABLE",((oMensEnc.getFcontable()==null)?"":oMensEnc.getFcontable()));//Fecha contable de la transacción
            parametros.put("SPROCESO","1");
            parametros.put("USUARIO",((oMensEnc.getCusuario()==null)?"":oMensEnc.getCusuario()));//Código del usuario que ejecuta la transacción
            parametros.put("TERMINAL",((oMensEnc.getCterminal()==null)?"":oMensEnc.getCterminal()));//Código de la computadora donde se ejecuta la transacción
            parametros.put("SUCURSAL",(oMensEnc.getCsucursalOrigen()==null)?"":oMensEnc.getCsucursalOrigen().toString());
            parametros.put("CSUCURSAL",(oMensEnc.getCsucursalOrigen()==null)?"":oMensEnc.getCsucursalOrigen().toString());
            parametros.put("OFICINA",(oMensEnc.getCoficinaOrigen()==null)?"":oMensEnc.getCoficinaOrigen().toString());    
            parametros.put("FTERMINAL",((oMensEnc.getFterminal()==null)?"":oMensEnc.getFterminal()));
            parametros.put("ROL",((oMensEnc.getCrol()==null)?"":oMensEnc.getCrol()));//Código del rol con el que se ejecuta la transacción
            parametros.put("CAN",((oMensEnc.getCcanal()==null)?"":oMensEnc.getCcanal()));//Código único del Canal    
            parametros.put("CUENTACRE",cuentacre);
            return parametros;
         }

         private Hashtable setMontos(Hashtable hTran , String valmon) throws Exception {
         	// MONTO is stored as the BigDecimal converted by Servicios.toBigDecimal, and the same
         	// table is returned.
         	BigDecimal monto = Servicios.toBigDecimal(valmon);
            hTran.put("MONTO",monto);
         return hTran;
        
         }
         /* 	SECCI.N PRINCIPAL DE LAS CONTABILIZACIONES POR ASIENTO*/
         
         public void formaPagosInteresInt(MensEnc omenxml, Hashtable hParametros, SecTrans oStra, String cuenta, Connect cnt) throws Exception{
             // Four passes in a fixed order: index 0 uses credit destinations (CTAC), 1 and 2
             // payment destinations (PAG, also setting TIPDOCUSR), 3 debit destinations (CTAD).
             String formapago="";
             boolean siFIN = false;
             for (int i=0;i<4;i++){       
                 if(i == 1 || i == 2){
                     formapago="PAG";
                     hParametros.put("TIPDOCUSR",((tipdocusu==null)?"":tipdocusu));
                 }
                 else if(i==0)
                     formapago="CTAC";
                 else if(i==3)
                     formapago="CTAD";
                 // A pass is financial when a current destination of funds of that form exists.
                 // Otherwise, with siDestFond on, one is created from this account's data;
                 // siformapago stays true once any pass sets it, so later passes then count as
                 // financial as well.
                 siFIN=validaSiFinanciero(cuenta, hParametros.get("CPERSONA_COMPANIA").toString(),formapago,cnt);
                 if(!siFIN)
                     if(siDestFond){
                         crearDestinoFondos(cnt,hParametros,cuenta,formapago);
                         if (siformapago)
                         	siFIN=true;
                     }
                 // A financial pass runs its event (0 CTACRE, 1 PAGEFE, 2 PAGCHE, 3 CTADEB); the
                 // matching destination is then expired and the message number stamped on that
                 // form's table.
                 eventosFinancieros(choseEvenFin(omenxml, hParametros, oStra, cnt, cuenta, i, siFIN), oStra, cnt);
                 caducarDestinoFondos(i,hParametros,cuenta,cnt);
                 if(octa == null)
                     octa = new Cuenta(new Integer(Integer.parseInt(hParametros.get("CPERSONA_COMPANIA").toString())),cuenta,false,cnt);
                 UpdCta(omenxml,octa,formapago,cnt); 
             }
             // With no payment form found, an online run fails with 100151, while a batch run
             // turns into an "ICP" auto-renewing certificate; the batch routine then goes down the
             // ICP path.
             if(!siformapago){
             	if(!omenxml.getEsBatch())
             		throw new FitException(100151,"AVISO: ");
             	renovautom = 1;
             	ctipocuota = "ICP";             	
             }
         }
         
         /** M todo utilizado para pagar los intereses de un certificado con capitalizaci n.
          * @param oMenEnc MensEnc.- Recibe el mensaje.
          * @param hParametros Hashtable.- Recibe los parametros del mensaje.
          * @param oStra SecTrans.
          * @param cuenta String.- Recibe el c digo de la cuenta.
          * @param cnt Connect.- Conexi n a la base de datos.
          * @param tipo int.- Recibe el tipo.                
          * @return void */
         private void formaPagosInteresIcp(MensEnc oMenEnc, Hashtable hParametros, SecTrans oStra, String cuenta, Connect cnt,int tipo) throws Exception {
             // Posts the provision at maturity less the second value of the first interest-tax
             // row, for example 150.00 minus 3.00 gives MONTO 147.00.
             BigDecimal imp = new BigDecimal(((String[])intimpg.get(0))[1]);
             BigDecimal pa = (BigDecimal)prov.get(0);
             hParametros = setMontos(hParametros,Servicios.toString(prov.get(0)));
             Integer cper=oMenEnc.getCpersonaCompaniaorigen();
             // Expires the credit destinations, then the payment destinations, of every account
             // listed for the certificate before posting.
             CtaCredito oCtaCre=new CtaCredito(cuenta,cper,cnt);
             int size=oCtaCre.getCtaCredito().length;
             for(int i=0;i<size;i++){
                 CtaCredito ctacre=oCtaCre.getCtaCredito()[i];
                 new Cuenta(cper,ctacre.getCcuenta(),false,cnt);
                 caducarDestinoFondos(0,hParametros,ctacre.getCcuenta(),cnt); 
             }
             CtaPagos oCtaPag=new CtaPagos(cper,cuenta,cnt);
             int tam=oCtaPag.getCtaPagos().length;
             for(int i=0;i<tam;i++){
                 CtaPagos ctapag=oCtaPag.getCtaPagos()[i];
                 new Cuenta(cper,ctapag.getCcuenta(),false,cnt);
                 caducarDestinoFondos(2,hParametros,ctapag.getCcuenta(),cnt);
             }                
             TranAutomatica dataTranAutomatica = null;
             // Type 1 credits the certificate under header option 5; any other type uses posting
             // kind 3 under header option 7.
             if(tipo == 1){
                 dataTranAutomatica = setHashTransaccion(oMenEnc.getCpersonaCompaniaorigen(),cuenta,"",octa.getCmoneda(),cnt,hParametros,2);
                 oMenEnc = choseEncabezadoTransaccion(oMenEnc,5,cnt,hParametros);
    		 
                 
             }else{
                 dataTranAutomatica = setHashTransaccion(oMenEnc.getCpersonaCompaniaorigen(),cuenta,"",octa.getCmoneda(),cnt,hParametros,3);
                 oMenEnc = choseEncabezadoTransaccion(oMenEnc,7,cnt,hParametros);
                 
             }
             
             ProcessMessageFin pF = new ProcFin();
             dataTranAutomatica.setSubcuenta(new Integer(0));
             dataTranAutomatica.setMonto(pa.subtract(imp));
             hParametros = setMontos(hParametros,Servicios.toString(pa.subtract(imp)));
           
             // The submission uses only the parameter table, with component 1 and the shared
             // sequence.
             pF.setTransaccion(oMenEnc,hParametros, oStra, new Integer("1"), cnt);
         }
         
         public EvenFin choseEvenFin(MensEnc omenxml, Hashtable hParametros, SecTrans oStra, Connect cnt, String cuenta, int opt, boolean sifinanciero) throws Exception{
             // Returns null unless the pass is financial; a financial pass marks siformapago even
             // when opt matches no case.
             EvenFin oevenfin = new EvenFin();
             oevenfin = null;
             if(sifinanciero){
                 siformapago = true;
                 switch(opt){
                     case 0:
                         oevenfin = new EvenFin(cuenta, omenxml.getNumeromensaje(), hParametros, omenxml, "CTACRE", cnt);
                         break;
                     case 1:
                         oevenfin = new EvenFin(cuenta, omenxml.getNumeromensaje(), hParametros, omenxml, "PAGEFE", cnt);
                         break;
                     case 2:
                         oevenfin = new EvenFin(cuenta, omenxml.getNumeromensaje(), hParametros, omenxml, "PAGCHE", cnt);
                         break;
                     case 3:
                         oevenfin = new EvenFin(cuenta, omenxml.getNumeromensaje(), hParametros, omenxml, "CTADEB", cnt);
                         break;                  
                 }
             }
             return oevenfin;
         }
         
         /** M todo utilizado para ejecutar las transacciones del Evento Financiero.
          * @param oevenfin EvenFin.- Evento financiero a procesar.
          * @param oStra SecTrans.
          * @param cnt Connect.- Conexi n a la base de datos.
          * @return void */
         public void eventosFinancieros(EvenFin oevenfin, SecTrans oStra, Connect cnt) throws Exception{
             
             // Each parameter table of the event is submitted separately with component 1 and the
             // shared sequence. The header comes from Clone() of the event's header, carrying that
             // table's NUMDOCCHE (or "") and the shared sub-account.
             if(oevenfin != null){
                 Vector vRs = oevenfin.getVparametros();
                 int size = vRs.size();
                 for(int i = 0;i < size;i++){
                     ProcessMessageFin pF = new ProcFin();    
                     MensEnc omenc =  new MensEnc();
                     omenc = oevenfin.getMensEnc().Clone();
                     String numdoc = ((Hashtable)vRs.get(i)).get("NUMDOCCHE") == null ? "":(String)((Hashtable)vRs.get(i)).get("NUMDOCCHE");
                     omenc.setNumerodocumento(numdoc);
                     ((Hashtable)vRs.get(i)).put("SUBCUENTA",Globales.getSubcuentaAxuTran());
                     pF.setTransaccion(omenc, (Hashtable)vRs.get(i), oStra, new Integer("1"), cnt);
                 }
             }
         }
         
         /** M todo que valida si se cre  destino de fondos.
          * @param cuenta String.- Recibe el c digo de la cuenta.
          * @param cpercom String.- Recibe el c digo de la compa ia.
          * @param forma String.- Recibe la forma de pago.
          * @param cnt Connect.- Conexi n a la base de datos.
          * @return boolean. */
         public boolean validaSiFinanciero(String cuenta, String cpercom ,String forma,Connect cnt) throws Exception{
             // Only the forms PAG, CTAC and CTAD name a table; the result is true when a row of
             // that form exists for the account with fhasta at the expiration date.
             Connection conn=cnt.getConnection();
             PreparedStatement pstm=null;
             ResultSet rs=null;
             
             String sentencia="Select ccuenta from ";
             if(forma.equalsIgnoreCase("PAG"))
                 sentencia+=" tcuentapagos ";
             else if(forma.equalsIgnoreCase("CTAC"))
                 sentencia+=" tcuentascredito ";
             else if(forma.equalsIgnoreCase("CTAD"))
                 sentencia+=" tcuentasdebito ";
             
             sentencia+="where ccuenta=? and cpersona_compania=? and fhasta = ?";
             try{
                 pstm=conn.prepareStatement(sentencia);
                 pstm.setString(1,cuenta);
                 pstm.setInt(2,Integer.parseInt(cpercom));
                 pstm.setTimestamp(3,Servicios.getExpirationDate());
                 rs=pstm.executeQuery();
                 // The early return still goes through finally, so both statement and result are
                 // closed.
                 if (!rs.next())
                     return false;
             }
             catch (Exception ex){
                 throw ex;
             }
             finally{
                 FitDb.closePstm(pstm);
                 FitDb.closeRs(rs);
             }
             return true;                
         }
         /* PAGAR EL INTERES*/
         
         /** M todo utilizado para someter a transacci n cada uno de los asientos contables dentro de una misma transacci n agrupados o no seg n sea su caso.
          * @param oMenEnc MensEnc.- Recibe el mensaje.
          * @param intimp Vector.
          * @param cnt Connect.- Conexi n a la base de datos.
          * @param hParametros Hashtable.- Recibe los parametros del mensaje.
          * @param oStran SecTrans.
          * @param cuenta String.- Recibe el c digo de la cuenta.
          * @return void */
         private void procesaIntereses(MensEnc oMenEnc,Vector intimp,Connect cnt, Hashtable hParametros, SecTrans oStran,String cuenta) throws Exception {
             // Three postings in order: interest at index 0 (prov.get(0)), tax at index 1 (second
             // value of intimp[1]) and provision at index 2 (montoprovision). Each first sets
             // account roles with the same kind number and the header with the same option.
             String[] valores = new String[2];
             ProcessMessageFin pF = new ProcFin();
             int sizei = intimp.size();
             for(int i = 0; i < 3; i++){
                 TranAutomatica dataTranAutomatica = new TranAutomatica();
                 // When intimp has fewer rows than the index, valores keeps the row read on the
                 // previous pass.
                 if(i < sizei)
                     valores = (String[])intimp.get(i);
                 dataTranAutomatica = setHashTransaccion(oMenEnc.getCpersonaCompaniaorigen(),cuenta,"",octa.getCmoneda(),cnt,hParametros,i);
                 oMenEnc = choseEncabezadoTransaccion(oMenEnc,i,cnt,hParametros);
                 if (i == 0){
                     hParametros = setMontos(hParametros,Servicios.toString(prov.get(0)));
                     pF = new ProcFin();
                     hParametros.remove("SUBCUENTA");
                     hParametros.put("SUBCUENTA","0");
                     hParametros.put("CCODIGOPLAZO_VIGENTE","");
                     pF.setTransaccion(oMenEnc, hParametros, oStran, new Integer("1"), cnt);
                 }
                 else if(i == 1){
                     // MONTO is set even for a zero tax, but the tax is posted only when positive,
                     // for example "0" posts nothing; this posting goes through setTransaccion
                     // with the TranAutomatica.
                     hParametros = setMontos(hParametros,valores[i]);
                     if(Double.parseDouble(valores[i]) > 0){
                         hParametros.put("SUBCUENTA","0");  
                         hParametros.put("CCODIGOPLAZO_VIGENTE","");
                         dataTranAutomatica.setSubcuenta(new Integer(0));
                         dataTranAutomatica.setCodigoPlazoVigente("");
                         dataTranAutomatica.setMonto(new BigDecimal(valores[i]));
                         setTransaccion(oMenEnc,dataTranAutomatica,oStran,new Integer("1"),cnt);
                     }
                 }
                 else if(i == 2){
                     hParametros = setMontos(hParametros,Servicios.toString(montoprovision));
                     // PROV "S" applies only to the provision submission and is removed right
                     // after, so later use of the table does not carry it.
                     hParametros.put("PROV","S");
                     hParametros.put("SUBCUENTA","0");
                     hParametros.put("CCODIGOPLAZO_VIGENTE","");
                     pF.setTransaccion(oMenEnc, hParametros, oStran, new Integer("1"), cnt);
                     hParametros.remove("PROV");
                 }
             }
         }
         /* Procesar 0512*/
         
         /** M todo utilizado para actualizar la provision activa.
          * @param oMenEnc MensEnc.- Recibe el mensaje.
          * @param intimp Vector.
          * @param cnt Connect.- Conexi n a la base de datos.
          * @param hParametros Hashtable.- Recibe los parametros del mensaje.
          * @param oStran SecTrans.
          * @param cuenta String.- Recibe el c digo de la cuenta.
          * @param ctadebito String.- Recibe el c digo de la cuenta de d bito.                
          * @return void */    
         private void procesaInteresesActivo(MensEnc oMenEnc,Vector intimp,Connect cnt,Hashtable hParametros,SecTrans oStran,String cuenta,String ctadebito) throws Exception{
             // Always posts under header option 8 at index 8; at index 9 it posts option 8 again
             // when ajuste is positive, or else option 10 with credit-only roles. Each posting
             // uses the rounded provision and its own table.
             String[] valores = new String[2];
             Hashtable hTran = new Hashtable();
             ProcessMessageFin pF = new ProcFin();
             TranAutomatica dataTranAuto = new TranAutomatica();
             int sizei = intimp.size();
             for(int i = 8; i < 10; i++){
                 if(i < sizei)
                     valores = (String[])intimp.get(i);
                 if(i == 8){  
                     //Transacción de generación de Intereses por activos<*******************************************
                     oMenEnc = choseEncabezadoTransaccion(oMenEnc,i,cnt,hParametros);
                     dataTranAuto = setHashTransaccion(oMenEnc.getCpersonaCompaniaorigen(),cuenta,ctadebito,octa.getCmoneda(),cnt,hTran,i);
                     hTran = setMontos(hTran,Servicios.toString(montoprovision));
                     hTran.put("PROV","S");
                     hTran.put("SUBCUENTA","0");
                     pF.setTransaccion(oMenEnc, hTran, oStran, new Integer("1"), cnt);
                     hTran.remove("PROV");
                 }
                 else if(i == 9 && ajuste.doubleValue() > 0){
                     //Transacción de generación de Intereses por activos<*******************************************
                     oMenEnc = choseEncabezadoTransaccion(oMenEnc,8,cnt,hParametros);
                     dataTranAuto = setHashTransaccion(oMenEnc.getCpersonaCompaniaorigen(),cuenta,ctadebito,octa.getCmoneda(),cnt,hTran,i);
                     hTran = setMontos(hTran,Servicios.toString(montoprovision));
                     hTran.put("PROV","S");
                     hTran.put("SUBCUENTA","0");
                     pF.setTransaccion(oMenEnc, hTran, oStran, new Integer("1"), cnt);
                     hTran.remove("PROV");
                 }
                 else{
                     //Transacción de generación de Intereses <*******************************************
                     i = 10;
                     oMenEnc = choseEncabezadoTransaccion(oMenEnc,i,cnt,hParametros);
                     dataTranAuto = setHashTransaccion(oMenEnc.getCpersonaCompaniaorigen(),cuenta,ctadebito,octa.getCmoneda(),cnt,hTran,i);
                     hTran = setMontos(hTran,Servicios.toString(montoprovision));
                     hTran.put("PROV","S");
                     hTran.put("SUBCUENTA","0");
                     pF.setTransaccion(oMenEnc, hTran, oStran, new Integer("1"), cnt);
                     hTran.remove("PROV");
                 }
             }
         }
         
         /** Verifica si tiene financiero.
          * @param intimp Vector.
          * @return Vacio. */
         private void validaSiFinanciero(Vector intimp) throws Exception {
             // An empty interest-tax list means there are no installments to pay, so the batch run
             // stops with 100179.
             if(intimp.size() == 0)
                 throw new FitException(100179,"AVISO: TRANSACCION NO REALIZADA, NO EXISTEN CUOTAS POR PAGAR");
         }
         
         
         /** M todo usado para obtener los montos y calcular las provisiones para este en base a la fecha de vencimiento de los plazos.
          * @param cnt Connect.- Conexi n a la base de datos.
          * @param cuenta Cadena que obtiene el valor del c digo de la cuenta.
          * @param cpercom String.- Obtiene el c digo de la compa ia persona.                
          * @param fcn Cadena que obtiene el valor de la fecha contable.
          * @param moneda Cadena que obtiene el valor de la moneda.
          * @param oCuentaPl CuentaPl.- Obtiene un objeto de CuentaPlazo                
          * @return Vector. */
         
         private Vector getProvisionesPlazo(Connect cnt,String cuenta,String cpercom,String fcn,String moneda, CuentaPl oCuentaPl) throws Exception{        
             // Also stores the pledged balance for setTasaRenovacion and the rounded provision to
             // date in montoprovision.
             Vector prov = new Vector();
             BasesCalculoId oBaseCalculo=new  BasesCalculoId();
             
             SalCtaP osalctap = new SalCtaP(new Integer(cpercom),cuenta,moneda,cnt);
             montoPignorado = osalctap.getSaldoPignorado();
             
             oBaseCalculo.getBaseCalculo(oCuentaPl.getBaseCalculo(), cnt);
             
             /* Total de Provisi n Contable a la fecha.*/
             osalctap.setProvTotal(fcn,false,oBaseCalculo.getDiasmes());
             /* Total de Provision a la fecha.*/
             montoprovision = osalctap.getProvTotal();
             TabPagPr tppr = new TabPagPr();
             
             /* Provision redondeada a la fecha*/
             montoprovision = new BigDecimal(tppr.redondeaDecimal((montoprovision.doubleValue()),2));
             
     
             //  Total de Provisiones Contables (activos + pasivos) hasta la fecha sin redondeo
             BigDecimal provact = osalctap.getProvTotal();
     
     
             oCuentaPl.setfechaVencimientoProvision();
             String fvencimiento = oCuentaPl.getFvenprov();
     
             // The provision to the maturity provision date includes the accumulated liability
             // provision only when one exists.
             if(osalctap.getExisteProvPasAcu())
             {
                 //Existe interés pasivo acumulado **************************************************
                 osalctap.setProvTotal(fvencimiento,true,oBaseCalculo.getDiasmes());
             
             }
             else
             { 
                 //No existe provisi n pasiva acumulada
                 osalctap.setProvTotal(fvencimiento,false,oBaseCalculo.getDiasmes());
             }
             
             /*Provisión Total del Sistema*/
             BigDecimal provfven = osalctap.getProvTotal();
     
             prov.add(provfven);
     
             /* Diferencia entre la provisi n al vencimiento y la provisi n a la fecha.*/
     
             if(provfven.subtract(provact).abs() != null && provfven.subtract(provact).abs().doubleValue()>0){
                 prov.add(provfven.subtract(provact).abs());
                 }
             else
                 prov.add(CERO);
     
             return prov;
         }
         
         
         /** Fija los datos del certificado.
          * @return Vacio. */
         private void setDatosPlazoFijo() throws Exception {
             // renovautom is parsed as an int, so a non-numeric renewal flag throws
             // NumberFormatException.
             montoplazo = String.valueOf(oCuentaPl.getMonto().doubleValue());
             renovautom = Integer.parseInt(oCuentaPl.getRenovacionAutomatica());
             ctipocuota = oCuentaPl.getCtipoCuota();
         }
         
         //--------------------------------------------------//
         
         /** M todo utilizado para cerrar el certificado.
          * @param oxml MensEnc.- Recibe el mensaje.
          * @param oStran SecTrans.
          * @param cnt Connect.- Conexi n a la base de datos.
          * @param Parametros Hashtable.- Recibe los parametros del mensaje.
          * @param cta String.- Recibe el c digo de la cuenta.
          * @param tipo int.- Recibe el tipo.                       
          * @return void */    
         private void doCierreCertificado(MensEnc oxml,SecTrans oStran,Connect cnt,Hashtable Parametros,String cta,int tipo) throws Exception{
             // Acts only when the last installment of the account has matured by the accounting
             // date; otherwise nothing happens.
             String cpersona_compania = Parametros.get("CPERSONA_COMPANIA").toString();
             String usu=Parametros.get("USUARIO").toString();
             if(getEsUltimoPago(cta,cpersona_compania,Parametros.get("FECHACONTABLE").toString(),cnt)){
                 // For a renewal, the balance is captured before the capital payment below changes
                 // it.
                 if(renovautom == 1 && tipo == 1){
                     SalCtaP osalctap=new SalCtaP(new Integer(cpersona_compania),cta,monedatem,cnt);
                     montorenovar=osalctap.getSaldoContable();
                 }
                 // Capital is paid in every case that reaches here; the branches below decide what
                 // happens to the funds and the account.
                 pagarCapital(oxml,cnt,Parametros,oStran,cta);
                 // Without renewal, type 1 credits the destination accounts and sets status "004";
                 // type 2 debits the destination accounts and sets status "002" on octa.
                 if((renovautom == 0) && (tipo == 1)){
                     acreditarCuentas(oxml,oStran,cnt,Parametros,cta);
                     ctaupd = cta;
                     oCuentaPl.setCusuariomodificacion((String)Parametros.get("USUARIO")==null?"":(String)Parametros.get("USUARIO"));
                     oCuentaPl.setEstatusCuenta(usu,"004",new Cuenta(oCuentaPl.getCpersona_compania(),oCuentaPl.getCcuenta(), cnt),cnt);   
                 }if((renovautom == 0) && (tipo == 2)){
                     debitarCuentas(oxml,oStran,cnt,Parametros,cta);
                     ctaupd = cta;
                     oCuentaPl.setCusuariomodificacion((String)Parametros.get("USUARIO")==null?"":(String)Parametros.get("USUARIO"));
                     oCuentaPl.setEstatusCuenta(usu,"002",octa, cnt);   
                 }else if((renovautom == 1) && (tipo == 1)){
                     new CtaProd();
                     fcontableactual = oxml.getFcontabledeHoy();
                     ctanew = CtaProd.getCuentaProducto(Parametros,cnt.getConnection());// Generación de nuevo # cuenta
                     ctaupd = cta;// Cuenta que se cerrara
                     oCuentaPl.setCusuariomodificacion((String)Parametros.get("USUARIO")==null?"":(String)Parametros.get("USUARIO"));    
                     procesarRenovacionAutomatica(oxml,oStran,Parametros,cta,cnt);
                     oCuentaPl.setEstatusCuenta(usu,"004",new Cuenta(oCuentaPl.getCpersona_compania(),oCuentaPl.getCcuenta(), cnt),cnt);
                     cta=ctanew;
                 }      
             }
         }
         
         private void acreditarCuentas(MensEnc oxml,SecTrans oStran,Connect cnt,Hashtable hParametros,String cta) throws Exception{
             String cpercom = (String)hParametros.get("CPERSONA_COMPANIA");
             CtaAAcre octaacre = new CtaAAcre(cta,new Integer(cpercom),cnt);
             // Fails with 170607 when the certificate has no credit destination; otherwise the
             // certificate amount is written on the first credit destination before the CTACRE
             // event runs.
             if(octaacre.getVectorDatos() == null || octaacre.getVectorDatos().size() == 0){
                 throw new FitException(170607,"AVISO:  NO SE PUEDE REGISTRAR EL CREDITO A CUENTA DEL DESTINO DE FONDOS");
             }
             octaacre.setCtaAAcre(new BigDecimal(montoplazo),new Integer(0));
             
             eventosFinancieros(choseEvenFin(oxml, hParametros, oStran, cnt, cta, 0, true), oStran, cnt);
             caducarDestinoFondos(0,hParametros,cta,cnt);
         }
         
         private void debitarCuentas(MensEnc oxml,SecTrans oStran,Connect cnt,Hashtable hParametros,String cta) throws Exception{
             String cpercom = (String)hParametros.get("CPERSONA_COMPANIA");
             CtaDebito ctaDebito=new CtaDebito(new Integer(cpercom),cta,cnt);
             CtaDebito[] ctasdeb=ctaDebito.getCtaDebito();
             // Fails with 170607 when there is no debit destination; otherwise the CTADEB event
             // runs and the debit destination is expired.
             if(ctasdeb.length>0){
                 eventosFinancieros(choseEvenFin(oxml,hParametros,oStran,cnt,cta,3,true),oStran,cnt);
                 caducarDestinoFondos(3,hParametros,cta,cnt);
             }
             else {
                 throw new FitException(170607,"AVISO:  NO SE PUEDE REGISTRAR EL DEBITO A CUENTA");
             }
         }    
             
         public void setTransaccion(MensEnc oMensEnc, TranAutomatica tranAutomatica, SecTrans oStra, Integer cComponente, Connect connect) throws Exception{
            // Marks the header as the main transaction in normal mode, not a reversal, and builds
            // the components for cComponente; the list must have at least one entry.
            List vComponentes = new Vector(); 
            ProcessMessageFin pF = new ProcFin();
            oMensEnc.setDatosAdicionales(connect);
            oMensEnc.setEsTransaccionPrincipal(true);
            oMensEnc.setModotransaccion("N");
            oMensEnc.setReverso("0");
            Comp oComp = new Comp();
            vComponentes = oComp.getComponenteTransaccion(oMensEnc, tranAutomatica, cComponente, connect);
            /*Seteando valores tranAutomatica a Comp*/ 
            if (tranAutomatica.getCodigoPersona()!=null)
            	((Comp)vComponentes.get(0)).setCpersona(tranAutomatica.getCodigoPersona());
            if (tranAutomatica.getCodigoPersona()!=null)
            	((Comp)vComponentes.get(0)).setIdPersona(tranAutomatica.getCodigoPersona().toString());
            ((Comp)vComponentes.get(0)).setNombrePersona(tranAutomatica.getNombrePersona()); 
            ((Comp)vComponentes.get(0)).setRutaTransito(tranAutomatica.getRutaTransito()); 
            ((Comp)vComponentes.get(0)).setCuentaGirada(tranAutomatica.getCuentaGirada());
            ((Comp)vComponentes.get(0)).setChequeGirado(tranAutomatica.getChequeGirado());
            ((Comp)vComponentes.get(0)).setConceptoContable(tranAutomatica.getConceptoContable());
            ((Comp)vComponentes.get(0)).setCalculaTarifario(false);
            // A TranAutomatica marked "S" is processed with the extra provisioning flag; anything
            // else uses the plain call.
            if (tranAutomatica.getProvisiona() != null && tranAutomatica.getProvisiona().compareTo("S") == 0)
               pF.processFinanciero(oMensEnc, vComponentes, oStra, connect,false,true);
            else
            	pF.processFinanciero(oMensEnc, vComponentes, oStra, connect,false);
         }
         
         /* Verficar si el certificado paga el capital*/
     
         private boolean getEsUltimoPago(String cuenta, String cpercom,String fcn,Connect cnt) throws Exception{
     
             PreparedStatement pstm=null;
             ResultSet rs=null;
     
             try{
                 java.sql.Connection conn=cnt.getConnection();
     
                 // The outer query has no row filter, so any row comes back exactly when the
                 // account's latest maturity is on or before fcn. An account with no installments
                 // gives a null maximum and so false.
                 String sentencia="select valor from tcuentacuotas where ";
                 sentencia=sentencia+" (select max(fvencimiento) ";
                 sentencia=sentencia+"from tcuentacuotas where CCUENTA=? and cpersona_compania=?)";    
                 sentencia=sentencia+" <= to_timestamp(?,'yyyy-mm-dd')"; 
     
                 pstm=conn.prepareStatement(sentencia);
                 pstm.setString(1,cuenta);    
                 pstm.setInt(2,Integer.parseInt(cpercom));
                 pstm.setString(3,fcn);
                 rs=pstm.executeQuery();
     
                 if(!rs.next())
                             return false;
             }
             catch(Exception ex){
                 throw ex;
     
             }
             finally{
                 FitDb.closePstm(pstm);
                 FitDb.closeRs(rs);
     
             }
             return true;
         }
         
         /* PAGAR EL CAPITAL*/
     
             
             
         public void pagarCapital(MensEnc oMenEnc,Connect cnt,Hashtable hParametros,SecTrans oStran,String cuenta) throws Exception{
            // Posting kind 0 puts the account on the debit side; the amount is the term data's
            // renewal amount and the header uses the capital-payment event.
            setHashTransaccion(oMenEnc.getCpersonaCompaniaorigen(),cuenta,"",octa.getCmoneda(),cnt,hParametros,0);
            hParametros = setMontos(hParametros,Servicios.toString(oCuentaPl.getMontorenovar()));
            oMenEnc = choseEncabezadoTransaccion(oMenEnc,4,cnt,hParametros);
             ProcessMessageFin pF = new ProcFin();
             hParametros.put("SUBCUENTA","0");
     
             pF.setTransaccion(oMenEnc, hParametros, oStran, new Integer("1"), cnt);
         }
         /* ELIMIMNAR EL DESTINO DE FONDOS SI SE A REALIZADO UNA TRANSACCIN DE PAGOS*/
         public void caducarDestinoFondos(int opt,Hashtable hParametros,String cuenta,Connect cnt) throws Exception{
             // Options 0, 2 and 3 expire credit, payment and debit destinations; any other option
             // does nothing. CPERSONA_COMPANIA must be a numeric string.
             EvenFin oevenfin = new EvenFin();
             Integer cpercom = new Integer((String)hParametros.get("CPERSONA_COMPANIA"));
             if(opt == 0)
                 oevenfin.caducarDestinoFondosCuentaCredito(cnt,cuenta,cpercom.intValue());
             if(opt == 2)
                 oevenfin.caducarDestinoFondosCuentaPagos(cnt,cuenta,cpercom);
             if(opt == 3)
                 oevenfin.caducarDestinoFondosCuentaDebito(cnt,cuenta,cpercom);
         }
         
         /* CREAR DESTINO DE FONDOS SI NO SE A CREADO O SI FUE ELIMINADO POR UN CIERRE*/    
         private void crearDestinoFondos(Connect cnt,Hashtable hParametros,String cta,String tipo) throws Exception{
             // Reads intimpg and prov, so the batch routine must have filled them. Only CTAC and
             // PAG create anything; CTAD leaves the count at zero.
             String cpercom = (String)hParametros.get("CPERSONA_COMPANIA");
             CtaAAcre octaacre = new CtaAAcre();
             CtaPaPag octapapag = new CtaPaPag();
     
             BigDecimal imp = new BigDecimal(((String[])intimpg.get(0))[1]);
              BigDecimal pa = (BigDecimal)prov.get(0);
             int cuantos = 0;
     
             if(tipo.equalsIgnoreCase("CTAC")){
                 octaacre = new CtaAAcre(cta,new Integer(cpercom),cnt);
                 cuantos = octaacre.getNumctas();
             }
             else if(tipo.equalsIgnoreCase("PAG")){
                 octapapag = new CtaPaPag(cta,new Integer(cpercom),cnt);
                 cuantos = octapapag.getNumctas();
             }
     
             // Any destination found marks a payment form. Each entry whose component is "PLA"
             // code 2 gets |provision minus tax|, for example 150 and 3 give 147, while 2 and 3
             // give 1.
             if(cuantos > 0){
                 siformapago = true;
                 for(int i = 0; i < cuantos; i++){
                     if(tipo.equalsIgnoreCase("PAG")){
                         octapapag.setCtaPaPag(new Integer(i));
                         if(octapapag.getCtipocomponente().equalsIgnoreCase("PLA") && octapapag.getCcomponenteCodigo().intValue() == 2)
                             octapapag.setCtaPaPag(pa.subtract(imp).abs(),new Integer(i));
                     }
                     else if(tipo.equalsIgnoreCase("CTAC")){
                         octaacre.setCtaAAcre(new Integer(i));
                         if(octaacre.getCtipocomponente().equalsIgnoreCase("PLA") && octaacre.getCcomponenteCodigo().intValue() == 2)
                             octaacre.setCtaAAcre(pa.subtract(imp).abs(),new Integer(i));
                     }    
                 }
             }    
         }
         
         /**
          * Returns the same value as getNummen.
          */
         public String getNumeroMensaje(){
             return nummen;
         }
         
         /* Esta seccion genera todo el proceso de renovacion */
         /* copia los registros de la cuenta a la nueva cuenta en TCID, TC, TCA, TCPID, TCP y TCPL */
         public void setCuentasRenovacion(String cta,Integer cpercom, Connect cnt)  throws Exception{    
                 // Copies the old account into ctanew table by table in a fixed order; each insert
                 // binds company and old account, plus the fixed expiration literal when fecbind
                 // is set.
                 PreparedStatement pstm=null;
                 ResultSet rs=null;
             try{
                 java.sql.Connection conn=cnt.getConnection();            
                 for(int i = 0; i < 6; i++){
                     FitDb.closePstm(pstm);
                     pstm = null;
                     new Cuenta(cpercom,cta,cnt);
                         if (i == 0) setTablasCuentas("TCID",cnt);
                         if (i == 1) setTablasCuentas("TC",cnt);
                         if (i == 2) setTablasCuentas("TCA",cnt);
                         if (i == 3) setTablasCuentas("TCPID",cnt);
                         if (i == 4) setTablasCuentas("TCP",cnt);
                         if (i == 5) setTablasCuentas("TCPL",cnt);
                         // insstr is rebuilt by setTablasCuentas on each pass, and the previous
                         // statement is closed first.
                         pstm=conn.prepareStatement(insstr.toString());
                         pstm.setInt(1,cpercom);
                         pstm.setString(2,cta);
                          if(fecbind)
                            pstm.setString(3,"2999-12-31");
                         pstm.executeUpdate();               
                 }
             }
             catch (Exception ex){
                 throw ex;
             }
             finally{
                 FitDb.closePstm(pstm);
                 FitDb.closeRs(rs);
     
             }
         }
         
         private void setTablasCuentas(String tabla,Connect cnt) throws Exception{
             // Each table gets one INSERT ... SELECT copying the old account's rows under the new
             // number; fecbind records whether the built statement has a third placeholder.
             StringBuffer campos=new StringBuffer("insert into  ");
             if (tabla.equalsIgnoreCase("TCID")){
                 campos.append(" tcuentaid ");
                 campos.append("select  cpersona_compania, '");
                 campos.append(ctanew);
                 campos.append("', ctipocuenta ");
                 campos.append("from tcuentaid where cpersona_compania=? and ccuenta=?");
                 fecbind = false;
             }
             if (tabla.equalsIgnoreCase("TC")){
                 campos.append(" tcuenta ");
                 campos.append("select cpersona_compania, '");
                 campos.append(ctanew);
                 // The new tcuenta row starts on fcontableactual with status '001' and an opening
                 // date from obtenerFapertura; the other columns are copied.
                 campos.append("',fhasta,to_timestamp('"+fcontableactual+"','yyyy-mm-dd hh24:mi:ss.ff'),");
                 campos.append("NOMBRECUENTA,CMONEDA,CSUCURSAL,COFICINA,CUSUARIO_OFICIALCUENTA,CSUBSISTEMA, ");
                 campos.append("CGRUPOPRODUCTO,CPRODUCTO,CTIPOBANCA,'001',CCONDICIONOPERATIVA, ");
                 campos.append("NIVELSEGURIDAD,CTIPOSEGMENTO,CMOTIVOESTATUSCUENTA, to_date('");
                 campos.append(obtenerFapertura());
                 campos.append("','dd/mm/yyyy'),CSUCURSAL_APERTURA, ");
                 campos.append("COFICINA_APERTURA,CUSUARIO_INGRESO,CUSUARIO_MODIFICACION,CUSUARIO_OFICIALANTERIOR,CSOLICITUD ");
                 campos.append("from tcuenta where   ");
                 campos.append("cpersona_compania=? and ccuenta=? and fhasta=to_timestamp(?,'yyyy-mm-dd')");
                 fecbind = true;
             }
             if (tabla.equalsIgnoreCase("TCA")){
                 campos.append(" tcuentaalias ");
                 campos.append("select CPERSONA_COMPANIA,'");
                 campos.append(ctanew);
                 campos.append("','");
                 campos.append(ctanew);
                 campos.append("',CSUBSISTEMA  ");
                 campos.append("from tcuentaalias where   ");
                 campos.append("cpersona_compania=? and ccuenta=?");
                 fecbind = false;
             }
     
             if (tabla.equalsIgnoreCase("TCPID")){
                 campos.append(" tcuentaspersonaid ");
                 campos.append("select CPERSONA,CPERSONA_COMPANIA, '");
                 campos.append(ctanew);
                 campos.append("' from tcuentaspersonaid where   ");
                 campos.append("cpersona_compania=? and ccuenta=?");
                 fecbind = false;
             }
     
             if (tabla.equalsIgnoreCase("TCP")){
                 campos.append(" tcuentaspersona ");
                 campos.append("select CPERSONA,CPERSONA_COMPANIA, '");
                 campos.append(ctanew);
                 campos.append("',FHASTA,to_timestamp('"+fcontableactual+"','yyyy-mm-dd hh24:mi:ss.ff'),CRELACIONPRODUCTO,");
                 campos.append("NUMERODIRECCION,PRIORIDAD,PARTICIPACION ");
                 campos.append("from tcuentaspersona where   ");
                 campos.append("cpersona_compania=? and ccuenta=? and fhasta=to_timestamp(?,'yyyy-mm-dd')");
                 fecbind = true;
             }
             if (tabla.equalsIgnoreCase("TCPL")){
                 campos.append(" tcuentaplazo ");
                 campos.append("select CPERSONA_COMPANIA,'");
                 campos.append(ctanew);
                 campos.append("',");
                 // The renewal number is the old one plus one, for example 2 becomes 3, or 0 when
                 // none is stored; the amount is montorenovar.
                 if(oCuentaPl.getNumeroRenovacion() != null)
                     campos.append(oCuentaPl.getNumeroRenovacion().intValue() + 1);
                 else{
                     campos.append(0);      
                 }
                 campos.append(",FHASTA,to_timestamp('"+fcontableactual+"','yyyy-mm-dd hh24:mi:ss.ff'),");
                 campos.append(montorenovar.doubleValue());
                 campos.append(",PLAZO,TASAVARIABLE,TASAREAJUSTABLE,CFRECUENCIA_REAJUSTE,");
     
                 // The tariff rate replaces the copied TASA only when positive and MANTIENETASA is
                 // "0".
                 setTasaRenovacion(cnt);
                 if( tasaRenovacion!=null && tasaRenovacion.doubleValue() > 0 && oCuentaPl.getMantienetasa().equals("0")) 
                     campos.append(tasaRenovacion.doubleValue());
                 else
                     campos.append("TASA");
                 campos.append(",CTIPOCUOTA,DOCUMENTONEGOCIABLE,RENOVACIONAUTOMATICA,DIADEPAGO,");
                 campos.append("CFRECUENCIA_CAPITAL,CFRECUENCIA_INTERES,NUMEROCUOTASCAPITAL,");
                 campos.append("NUMEROCUOASINTERES,FVENCIMIENTO,TASAEFECTIVA,DEPOSITOCHEQUES, ");
                 campos.append("MONTOTRANSFERENCIAS,MONTODEBITO,MONTOCHEQUES,MONTOEFECTIVO,MANTIENETASA,cbasecalculo ");
                 campos.append("from tcuentaplazo where   ");
                 campos.append("cpersona_compania=? and ccuenta=? and fhasta=to_timestamp(?,'yyyy-mm-dd')");
                 fecbind = true;
             }
             // setCuentasRenovacion reads the statement from this field right after the call.
             this.insstr=campos;
         }
     
         ///////////  INCIA LA LIQUIDACION DE IMPUESTOS  //////////    
     
         private void setRetenerImpuesto(String cta,String numeromensaje,Integer cpercom, Hashtable Parametros, BigDecimal monto,Connect cnt) throws Exception{
             PreparedStatement pstm=null;
             BigDecimal montoTarifario = CERO;
             BigDecimal cTasa = CERO;
             BigDecimal cPorcentaje = CERO;
             Hashtable hParametros = Parametros;
     
             try {
     
                 java.sql.Connection conn=cnt.getConnection();
                 // octa is switched to the renewed account here, so later uses on this instance,
                 // such as the status update in procesarRenovacionAutomatica, act on ctanew.
                 octa = new Cuenta(cpercom , ctanew,cnt);
                 // Writes into the caller's table, so keys such as CCUENTA and CSUCURSAL keep the
                 // new account's values after return.
                 hParametros.put("CGRUPOPRODUCTO",octa.getCgrupoproducto());
                 hParametros.put("CPRODUCTO",octa.getCproducto());
                 hParametros.put("CSUBSISTEMA",octa.getCsubsistema());
                 hParametros.put("CSUCURSAL",String.valueOf(octa.getCsucursal().intValue()));
                 hParametros.put("COFICINA",String.valueOf(octa.getCoficina().intValue()));
                 hParametros.put("CCUENTA",octa.getCcuenta());
                 hParametros.put("CPERSONA",String.valueOf(octa.getCpersona().intValue()));
                 hParametros.put("CESTATUSCUENTA",octa.getCestatuscuenta());
                 hParametros.put("CTIPOSEGMENTO",octa.getCtipoSegmento()==null?"":octa.getCtipoSegmento());
                 hParametros.put("CTIPOBANCA",octa.getCtipobanca());
                 hParametros.put("CMONEDA",octa.getCmoneda()==null?"":octa.getCmoneda());
     
                 ProdLiq oprodliq = new ProdLiq();
                 ProdLiq[] arrayprodliq = new ProdLiq[15];
                 arrayprodliq = oprodliq.retornaProductoLiquidacion(hParametros,cnt);
     
                 // For each liquidation item of the product, the tariff is computed on monto and
                 // the old account's current row for that item is copied to ctanew with the
                 // computed percentage, rate and amount (null becomes 0).
                 for (int i=0;i<arrayprodliq.length;i++){
                     StringBuffer sentencia = new StringBuffer("insert into tcuentaliquidacion ");
     
                     hParametros.put("CCOMPONENTECODIGO",Servicios.toString(arrayprodliq[i].getCcomponenteCodigo()));
                     hParametros.put("CTIPOCOMPONENTE",Servicios.toString(arrayprodliq[i].getCtipoComponente()));
                     hParametros.put("MONTOBASE",Servicios.toString(monto));
                     // Obtencion de montos si es necesario calcular el tarifario
                     Tarifa tar = new Tarifa(hParametros,arrayprodliq[i].getCtipoComponente(),cnt);
                     montoTarifario = tar.getMontoTarifario();
                     cTasa = tar.getcTasa();
                     cPorcentaje = tar.getcPorcentaje();
     
                     sentencia.append("select CPERSONA_COMPANIA,'");
                     sentencia.append(ctanew+"',");
                     sentencia.append("to_timestamp('");
                     sentencia.append(fcontableactual);
                     sentencia.append("','yyyy-mm-dd hh24:mi:ss.ff'),SLIQUIDACION,FHASTA,to_timestamp('");
                     sentencia.append(fcontableactual);
                     sentencia.append("','yyyy-mm-dd hh24:mi:ss.ff'),CTIPOCOMPONENTE,CCOMPONENTECODIGO,");
                     sentencia.append(cPorcentaje==null?CEROD.doubleValue():cPorcentaje.doubleValue());
                     sentencia.append(",");
                     sentencia.append(cTasa==null?CEROD.doubleValue():cTasa.doubleValue());
                     sentencia.append(",");
                     sentencia.append(montoTarifario==null?CERO.doubleValue():montoTarifario.doubleValue());
                     sentencia.append(",PORCENTAJEAPLICADO,TASATAAPLICADA,VALORAPLICADO,");
                     sentencia.append("CMONEDA,FEFECTIVA,DESCUENTO,INCREMENTO,CUOTA,DEBITO,CAJA,TRANSFERENCIA ,");
                     sentencia.append(" distribuyecuota, ");
                     sentencia.append(" enceracancelacion, '");
                     sentencia.append(numeromensaje+"' ");
                     sentencia.append("from tcuentaliquidacion where ccuenta=? and cpersona_compania=? and ");
                     sentencia.append("sliquidacion=? and FHASTA=to_timestamp(?,'yyyy-mm-dd') ");
                     sentencia.append("and ctipocomponente=? and ccomponentecodigo=?");
     
                     FitDb.closePstm(pstm);
                     pstm=conn.prepareStatement(sentencia.toString());
                     pstm.setString(1,cta);
                     // Null keys are bound as NUMERIC nulls instead of failing on unboxing.
                     if(cpercom==null)
                         pstm.setNull(2,java.sql.Types.NUMERIC);
                     else
                         pstm.setInt(2,cpercom);
     
                     if(arrayprodliq[i].getSliquidacion()==null)
                         pstm.setNull(3,java.sql.Types.NUMERIC);
                     else
                         pstm.setInt(3,arrayprodliq[i].getSliquidacion().intValue());
     
                     pstm.setString(4,"2999-12-31");
                     pstm.setString(5,arrayprodliq[i].getCtipoComponente());
     
                     if(arrayprodliq[i].getCcomponenteCodigo()==null)
                         pstm.setNull(6,java.sql.Types.NUMERIC);
                     else
                         pstm.setInt(6,arrayprodliq[i].getCcomponenteCodigo().intValue());
     
                     pstm.executeUpdate();
                 }
             }
             catch (Exception ex) {
                 throw ex;
             } finally {
                 FitDb.closePstm(pstm);
     
             }
         }
         
         private void procesarRenovacionAutomatica(MensEnc xml,SecTrans oStran,Hashtable Parametros,String cta,Connect cnt) throws Exception{
             CuentaPl oCuentaPlNew = new CuentaPl();
             Cuenta oCuentaNew = new Cuenta();
             TabPagPf otabpagpf = new TabPagPf();
             DepApePl odepapepl = new DepApePl();
             // Order matters: copy the rows, record the pair while ctaupd still holds the old
             // account, load the new account, then taxes, payment table, old accrual, status and
             // opening deposit.
             fcontableactual = xml.getFcontable();
             String usu = Parametros.get("USUARIO").toString();
             Integer cpercom = new Integer((String)Parametros.get("CPERSONA_COMPANIA"));
             nummen = xml.getNumeromensaje();
             Cuenta oCuentaAnt = new Cuenta(cpercom,cta,cnt);
             setCuentasRenovacion(cta, cpercom, cnt);
     
             crearCuentasRenovacion(cpercom,cnt);
     
             oCuentaPlNew = new CuentaPl(ctanew,cpercom, cnt);
     
             oCuentaNew = new Cuenta(cpercom, ctanew,false, cnt);
             ctaupd = ctanew;
             oCuentaPlNew.setCusuariomodificacion((String)Parametros.get("USUARIO")==null?"":(String)Parametros.get("USUARIO"));    
             Parametros.put("CCANAL",xml.getCcanal());        
             // The tax liquidation uses the renewed amount and also replaces octa with the new
             // account.
             setRetenerImpuesto(cta,xml.getNumeromensaje(),cpercom,Parametros,oCuentaPlNew.getMonto(), cnt);
             otabpagpf = new TabPagPf(oCuentaNew,oCuentaPlNew,false,xml,cnt);
             
             // The old account's accrual is expired as of FECHACONTABLE before the new account is
             // activated.
             oCuentaPl.caducarAcrualCuentaOld(oCuentaAnt,Parametros.get("FECHACONTABLE").toString(),oStran,xml);
             oCuentaPlNew.setEstatusCuenta(usu,"002", octa, cnt);
             Parametros.put( "CTA_OLD",cta);
             ctaupd = cta;
     
             // CTA_OLD lets the opening-deposit step see the account being renewed.
             odepapepl.procesaDepositoAperturaRenovacion(xml,oStran,cnt,Parametros,ctanew,nummen);
         }
         
         public void crearCuentasRenovacion(Integer cpercom,Connect cnt)  throws Exception{
                 PreparedStatement pstm=null;            
                 try{
                     java.sql.Connection conn=cnt.getConnection();            
                     // Records the old-to-new pair with fhasta at the expiration date, fdesde from
                     // fcontableactual, the renewed amount, an empty currency and nummen.
                     new Cuenta(cpercom,ctanew,cnt);
     
                     StringBuffer sentencia=new StringBuffer("insert into tcuentasarenovar ");
                     sentencia.append(" (CPERSONA_COMPANIA,CCUENTA,CCUENTA_RENOVAR,FHASTA, ");
                     sentencia.append(" FDESDE,MONTOARENOVAR,CMONEDA,NUMEROMENSAJE) ");
                     sentencia.append(" values(?,?,?,?,to_timestamp(?,'yyyy-mm-dd hh24:mi:ss.ff'),?,?,?) ");
     
                     pstm=conn.prepareStatement(sentencia.toString());
                     pstm.setInt(1,cpercom);
                     pstm.setString(2,ctaupd);
                     pstm.setString(3,ctanew);
                     pstm.setTimestamp(4,Servicios.getExpirationDate());
                     pstm.setString(5,fcontableactual);
                     pstm.setBigDecimal(6,montorenovar);
                     pstm.setString(7,"");
                     pstm.setString(8,nummen);
                     pstm.executeUpdate();               
                 }
                 catch (Exception ex){
                     throw ex;
                 }
                 finally{
                     FitDb.closePstm(pstm);                
                 }    
         }
     
     
         private String obtenerFapertura() throws Exception {
             // Reorders the leading yyyy-mm-dd of fcontableactual into dd/mm/yyyy for the to_date
             // mask in setTablasCuentas.
             String temp = fcontableactual.substring(0, 10);
             String[] temparray = new String[3];
             temparray = Servicios.split(temp, "-");
             return temparray[2] + "/" + temparray[1] + "/" +
                 temparray[0];
         }    
         public void setNummen(String nummen) {this.nummen = nummen;}
         
         public String getNummen() {return nummen;}
         
         public void setTipdocusu(String tipdocusu) {this.tipdocusu = tipdocusu;}
         
         public String getTipdocusu() {return tipdocusu;}
         
     /* Rutina en BATCH de pagos de los Plazo Fijos */
         public void procesarPagoIntereses(MensEnc oMensEnc,CtaCuo oCtaCuo,Batch oBatch,Connect cnt) throws Exception{
             // Batch order: load the account and term data, compute the interest-tax rows and
             // provisions, pay through the payment forms, post interest, tax and provision, then
             // re-date installments and close the certificate if due.
             Vector intimp = new Vector();
             Hashtable Parametros = getParametrosSeteados(oMensEnc);
             CtaCuo otCtaCuo=new CtaCuo();
             siformapago=false;
             String cpercom=String.valueOf(oBatch.getCompania());
             String cta=oCtaCuo.getCcuenta();
     
             String fconta=oBatch.getFContableHoy();
     
             octa=new Cuenta(new Integer(cpercom),cta,cnt);
             SecTrans oStran=new SecTrans();
     
             String moneda=octa.getCmoneda();
             monedatem=moneda;
             oCuentaPl = new CuentaPl(octa,oBatch.getFContableHoy(),oBatch.getFContableProxima(),cnt);
             fcontableactual = oBatch.getFContableHoy();
             oCuentaPl.setCapitalFinalPlazo();
             oCuentaPl.setInteresImpuestoPago();
             intimp=oCuentaPl.getIntimp();
             intimpg = intimp;
             MensEnc oMenEnc=oMensEnc.Clone();
             // Stops the run before any posting when there are no interest-tax rows.
             validaSiFinanciero(intimp);
             setDatosPlazoFijo();
             prov = getProvisionesPlazo(cnt,cta,cpercom,fconta,moneda,oCuentaPl);
     
             // formaPagosInteresInt can switch ctipocuota to "ICP", in which case the check below
             // also runs the ICP posting in the same run.
             if(ctipocuota.equalsIgnoreCase("INT")){
                 formaPagosInteresInt(oMenEnc,Parametros,oStran,cta,cnt);
             }
             if(ctipocuota.equalsIgnoreCase("ICP")){
                 formaPagosInteresIcp(oMenEnc, Parametros, oStran,cta,cnt,1);
             }
             procesaIntereses(oMenEnc, intimp, cnt, Parametros, oStran,cta);  
             otCtaCuo.setFechaPagoCuotas(cnt,cta, Parametros.get("CPERSONA_COMPANIA").toString(), oBatch.getFContableHoy(),oBatch.getFContableProxima());
             // Always called with type 1, so only the credit or renewal branches of
             // doCierreCertificado can run here.
             doCierreCertificado(oMenEnc,oStran,cnt,Parametros,cta,1);  
            
         }
           
     
         // Actualiza el numero de mensaje del destino de fondos segun la forma de pago
         public void UpdCta(MensEnc oMensEnc, Cuenta oCta, String forma, Connect cnt) throws Exception{
            // Stamps the message number on every row of the chosen destination table for the
            // account, whatever its fhasta.
            java.sql.Connection conn=cnt.getConnection();
             PreparedStatement pstm=null;
             ResultSet rs=null;
     
             String sentencia="Update ";
             if(forma.equalsIgnoreCase("PAG"))
             	sentencia=sentencia+" tcuentapagos";
             else if(forma.equalsIgnoreCase("CTAC"))
                 sentencia=sentencia+" tcuentascredito";
             else if(forma.equalsIgnoreCase("CTAD"))
                 sentencia=sentencia+" tcuentasdebito";
             
             sentencia=sentencia+" set numeromensaje = ?";
             sentencia=sentencia+" where ccuenta= ? and cpersona_compania= ?";
     
             try{
                 pstm=conn.prepareStatement(sentencia);
                 pstm.setString(1,oMensEnc.getNumeromensaje());
                 pstm.setString(2,oCta.getCcuenta());
                 pstm.setInt(3,oCta.getCpersonaCompania());
                 pstm.executeUpdate();                
             }
             catch (Exception ex){
                 throw ex;
             }
             finally{
                 FitDb.closePstm(pstm);                
                 FitDb.closeRs(rs);
             }            
         }
         
         private void setTasaRenovacion(Connect cnt)throws Exception{
             // The tariff rate is looked up only for certificates without a pledged balance;
             // otherwise tasaRenovacion keeps its earlier value, null at first.
             if (montoPignorado==null || montoPignorado.doubleValue()<=0){
                 ValCerAh oValCerAh=new ValCerAh();
                 
                 oValCerAh.setCompania(octa.getCpersonaCompania().toString());
                 oValCerAh.setCSubsistema(octa.getCsubsistema());
                 oValCerAh.setCsucursal(octa.getCsucursal());
                 oValCerAh.setCoficina(octa.getCoficina());
                 oValCerAh.setCPersona(octa.getCpersona().toString());
                 // The lookup uses status "001" together with the account's product data and the
                 // certificate's term and amount.
                 oValCerAh.setCestatuscuenta("001");
                 oValCerAh.setCgrupoProducto( octa.getCgrupoproducto() );
                 oValCerAh.setCtipobanca( octa.getCtipobanca() );
                 oValCerAh.setMoneda( octa.getCmoneda() );
                 oValCerAh.setCProducto( octa.getCproducto() );
                 oValCerAh.setPlazo(oCuentaPl.getPlazo());
                 oValCerAh.setMonto(oCuentaPl.getMonto());
                 oValCerAh.setTasaTarifario(cnt);
                 tasaRenovacion=oValCerAh.getTasatar();
             }
         }
     
         public void setSiDestFond(boolean siDestFond) {
             this.siDestFond = siDestFond;
         }
     
         public boolean isSiDestFond() {
             return siDestFond;
         }
         
         public MensajeXml getDatosPagoInteresPlazo(MensajeXml xml, Connect cnt)throws Exception{
             // Walks the message blocks, copies their criteria to the response, and for block 1
             // returns principal, interest (provision plus accumulated liability provision) and
             // taxes worked out while handling block 0.
             AutorizaPrecPla autorizacion = new AutorizaPrecPla();
             Hashtable Parametros = new Hashtable();
             MensajeXml resp=new MensajeXml();
             List campos = new ArrayList();
             String cCuenta = "";
             String cMoneda = "";
             BigDecimal provTotal = new BigDecimal(0);
             BigDecimal saldoContable = new BigDecimal(0);
             Vector camp = new Vector();
             ValPrec validaPrec = new ValPrec();
             DepApePl deposit = new DepApePl();
             Parametros = deposit.getParametrosSeteados(xml);
             String[] result = new String[2];
             result[0] = "";
             result[1] = "";
             for(int d = 0; d < xml.detalle.length; d++){
                 for(int b = 0; b < xml.detalle[d].size(); b++){
                     if(xml.detalle[d].get(b) instanceof Bloque){
                         Bloque blq = (Bloque)xml.detalle[d].get(b);
                         Bloque blk = new Bloque(blq.getNroBloque(), blq.getNroRegistros(), blq.getNroPagina());
                         Vector criterio = blq.campos;
                         for(int c = 0; c < criterio.size(); c++){
                             if(criterio.elementAt(c) instanceof Criterio){
                                 Criterio crt =(Criterio)criterio.elementAt(c);
                                 blk.addCampo(crt);
                                 // On the first criterion of a block, cCuenta and cMoneda receive
                                 // the criterion names mapped to CCUENTA and CMONEDA; the criteria
                                 // with those names then replace them with values.
                                 if(c == 0){
                                     ProcCon procCon = new ProcCon();
                                     campos = procCon.getVectorCampos(xml.detalle[d],blq,cnt);
                                     cCuenta = validaPrec.obtenerOrigendb(campos,"CCUENTA");
                                     cMoneda = validaPrec.obtenerOrigendb(campos,"CMONEDA");
                             }
                             if(crt.getNombre().equalsIgnoreCase(cCuenta)){
                                     cCuenta = (crt.getValor());
                                 }
                                 if(crt.getNombre().equalsIgnoreCase(cMoneda)){
                                     cMoneda = (crt.getValor());
                                 }
                             }
                         }
                         Parametros.put("PAG",String.valueOf(blq.getNroPagina()));
                         Parametros.put("REG",String.valueOf(blq.getNroRegistros()));
                         // Block 0 computes the balances and the taxes on the provision, so it
                         // must come before block 1 or block 1 returns zeros and "".
                         if(blq.getNroBloque() == 0){
                         	FitDb fitdb = new FitDb();
                         	try{
                             SalCtaP saldoCta = new SalCtaP(Integer.valueOf(Parametros.get("CPERSONA_COMPANIA").toString()),cCuenta,cMoneda,cnt,false);
                             CuentaPl oCuentaPl=new CuentaPl(cCuenta,Servicios.toInteger(Servicios.toString((Parametros.get("CPERSONA_COMPANIA")))),cnt);
                             BasesCalculoId oBasesCalculo=new BasesCalculoId();
                             oBasesCalculo.getBaseCalculo(oCuentaPl.getBaseCalculo(), cnt);
                             saldoCta.setProvTotal(Parametros.get("FECHACONTABLE").toString(),false, oBasesCalculo.getDiasmes());
                             saldoContable = saldoCta.getSaldoContable();
                             provTotal = saldoCta.getProvTotal().add(saldoCta.getProvPasivaAcumulada());
                             autorizacion.consultaDatos(fitdb,Parametros,cCuenta,autorizacion.sentenciaLiquidacion(),cnt);
                             result = autorizacion.obtenerImp(provTotal.floatValue(),fitdb.getRs());
                         }finally{
                         	fitdb.close();
                         }
                         }
                         if(blq.getNroBloque() == 1){
                             Campo cam = new Campo("PRINCIPAL", String.valueOf(saldoContable));
                             camp.add(cam);
                             cam = new Campo("INTERES",String.valueOf(provTotal));
                             camp.add(cam);
                             cam = new Campo("IMPUESTOS",result[0]);
                             camp.add(cam);
                             blk = ColSaldo.generarBloque(camp,blk,blq);
                         }
                         // Block 4 is replaced by the fifth block of the first page of a fresh
                         // consultation.
                         if(blq.getNroBloque() == 4){
                             ProcCon procon = new ProcCon();
                             blk = (Bloque)procon.getConsulta(xml,cnt).detalle[0].get(4);
                         }
                         resp.setValor(blk, 1, d);
                     }
                 }
             }
             // The result code is always "0".
             resp.setValor(new DatoGeneral("COD", "0"), 3);
             return resp;
         }    
         //ACTUALIZA EL NUMERO DE DOCUMENTO ACTUAL DE LA IMPRESORA CON EL NUMERO DE CHEQUE 
         private void actualizarMaxNumeroCheque(String numeronuevo, Connect cnt) throws Exception {
        	 ImpresoraDocumentos impdoc_t = new ImpresoraDocumentos();
				// Locks the printer records, finds the printer for the company, language and
				// terminal with "OPER", then stores numeronuevo as its current document number;
				// numeronuevo must be an integer string or Integer.parseInt throws.
				impdoc_t.bloqueaRegistro(cnt.getConnection());
				VImpresoraDocumentos impdoc = new VImpresoraDocumentos(pagofinal.getOMensEnc().getCpersonaCompaniaorigen(),pagofinal.getOMensEnc().getCidioma(),pagofinal.getOMensEnc().getCterminal(),"OPER");
				impdoc = (VImpresoraDocumentos)impdoc.getTotalRowData(cnt.getConnection());
				ImpresoraDocumentos documentos = impdoc_t;
				impdoc_t = ImpresoraDocumentos.getImpresoraDocumentosByCta(impdoc.getCcuenta(),impdoc.getCimpresoraDocumentos(),new Integer(impdoc.getNumerodocumentoactual()),cnt.getConnection());
				int numero=Integer.parseInt(numeronuevo);
				impdoc_t.setNumerodocumentoactual(new Integer(numero).toString());
				impdoc_t.updateByPK(cnt.getConnection());
         }
    
	private void verificarPagoCuotaAnterior(Cuenta cuenta,MensEnc encabezado,Connection conn) throws Exception {
		
		// Selects current unpaid installments that matured before the accounting date, leaving out
		// type-and-code "PLA1"; the columns come back in the order account, number, type, code,
		// company.
		String sentencia = "select ccuenta, numerocuota, ctipocomponente, ccomponentecodigo, cpersona_compania, max(fvencimiento) fvencimiento from tcuentacuotas where ccuenta = ? and ctipocomponente||ccomponentecodigo " +
				                             "NOT IN('PLA1') and cpersona_compania = ? and fhasta = ? and fvencimiento < ? and fpago is null group by ccuenta, numerocuota, ctipocomponente, ccomponentecodigo, cpersona_compania";
		CuentaCuotaDat ctacuotas = new CuentaCuotaDat();
		List cuotas = UtilSQL.simpleQuerySetArray(sentencia, new Object[]{cuenta.getCcuenta(),cuenta.getCpersonaCompania(),Servicios.getExpirationDate(),Date.valueOf(encabezado.getFcontable())},6,false,conn);
			
		// Each installment is loaded by its key and saved with fpago at the accounting date, this
		// message number, fdesde now and fhasta at the expiration date; Date.valueOf needs a
		// yyyy-mm-dd date.
		for (int i = 0; i < cuotas.size(); i++) {
			List cuota =  (ArrayList)cuotas.get(i);
			CuentaCuotaDat dat = ctacuotas;
			ctacuotas= CuentaCuotaDat.getCuentaCuotaByPK(new Integer(cuota.get(4).toString()), cuota.get(0).toString(), new Integer(cuota.get(1).toString()),cuota.get(2).toString(),new Integer(cuota.get(3).toString()), conn);
			ctacuotas.setFpago(Date.valueOf(encabezado.getFcontable()));
			ctacuotas.setNumeromensaje(encabezado.getNumeromensaje());
			ctacuotas.setFdesde(Servicios.getCurrentDate(conn));
			ctacuotas.setFhasta(Servicios.getExpirationDate());
			ctacuotas.actualizarCuentaCuota(conn);
			
		}
	}
     }
