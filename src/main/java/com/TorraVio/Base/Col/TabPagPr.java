/*
 * Builds repayment schedules for loans and term deposits, and serves stored installment and
 * payment tables as XML responses. The day-count base is loaded first, by the account constructor,
 * by obtenerTiempoReal or by the setters. getTasaDiaria derives a daily rate from that base, and
 * the schedule builders multiply it by each period's day count. Loan schedules run getCuotaParam
 * then generarPagos, which generarTPP chains. generarPF builds deposit schedules and calls
 * inicializar once per installment to advance the due date. These methods share and overwrite the
 * same fields (current date, rates, day counts, totals), so each result depends on the calls made
 * before it.
 */
package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.FecCont;
import com.TorraVio.Base.Gen.GenerarBloque;
import com.TorraVio.Base.Gen.TarTasa;
import com.TorraVio.Base.Gen.Tarifa;
import com.TorraVio.Base.Pla.CuentaPl;
import com.TorraVio.Base.Pla.ProdCapPla;
import com.TorraVio.Cont.FechaSalConPR;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.Fecha;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.col.TsolicitudTablaCuotas;
import com.TorraVio.persistence.base.cuenta.TCuenta;
import com.TorraVio.persistence.base.gen.Frec;
import com.TorraVio.persistence.base.tar.BasesCalculoId;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.Criterio;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

public class TabPagPr {
	/**
	 * Running totals and the last computed installment amounts. generarPagos and generarPF reset
	 * intTotal, capTotal and total1 when they start, while cuota and cuotaFija keep the values of
	 * the most recent call.
	 */
	private double intTotal = 0, capTotal = 0, cuota = 0, cuotaFija = 0;

	private int numeroDecimales = 2;

	/**
	 * Days per year of the calculation base. It starts at 0, so getTasaDiaria and getCuotaParam
	 * give non-finite rates until the account constructor, obtenerTiempoReal or setNumDiasAnio
	 * loads a real value.
	 */
	private Integer numDiasAnio = new Integer(0);

	/**
	 * Days per month of the calculation base. It is passed to Fecha.getDiasEntre for every period
	 * day count, and inicializar compares it with the 360/360 base.
	 */
	private Integer numDiasMes = new Integer(0);

	/**
	 * Fixed due day of the month, where 0 means no fixed day. generarPagos forces it to 0 when the
	 * period is shorter than 30 days.
	 */
	private int diaFijo = 0;

	/**
	 * numDias is the day count of the period being computed and drives that period's interest.
	 * numDiasReal keeps the nominal days of the payment frequency and is used to step dates
	 * forward.
	 */
	private int numDias = 0, numDiasReal = 0;

	/**
	 * Rates are fractions, not percentages. tasaDiaria is the annual percentage divided by 100 and
	 * by days per year, and tasaPeriodo is tasaDiaria times the period's days, or the annual rate
	 * over periods per year in getCuotaParam. capitalReducido is the outstanding balance while a
	 * loan schedule is built.
	 */
	private double numeroPeriodosAnio = 0, tasaDiaria = 0, tasaPeriodo = 0, capitalReducido = 0;

	private double interes = 0;

	private double capital = 0;

	/**
	 * cal holds the compound factor (1 + rate)^n from getCuotaParam. total1 is a running sum of
	 * installments that the schedule builders reset when they start.
	 */
	private double cal = 0, total1 = 0;

	private Connect cnt = null;

	/**
	 * cuenta is the account code bound into the SQL queries, and numcuota the installment number
	 * for the paid-payments query. dia, mes, anio and diaMax are scratch parts of the date being
	 * stepped, overwritten by the obtener methods and the date methods. fecha is the current due
	 * date and fechaAnt the previous one.
	 */
	private String numcuota = "",cuenta = "", dia = "", mes = "", anio = "", diaMax = "", fecha = "", fechaAnt = "";

	/**
	 * Rate rows loaded by obtenerTiempoReal; only the first row's day-count base is read.
	 */
	private Vector vTasa = new Vector();

	/**
	 * Helper used for day counts between dates and for month lengths.
	 */
	private Fecha fec = new Fecha();

	private ParametersBusiness oPb;
	/**
	 * Set by generarPF. While it is true, inicializar jumps straight to fechafin, the maturity
	 * date computed as the opening date plus the term in days.
	 */
	private boolean lastpayment=false;
	private String fechafin="";

	/**
	 * Leaves the day-count base at 0. Load it with setNumDiasAnio and setNumDiasMes, or with
	 * obtenerTiempoReal, before computing any rate.
	 */
	public TabPagPr() {
		oPb = ParametersBusiness.getInstance();
	}

	/**
	 * Loads the account, its accounting date and its plan data. The day-count base comes from the
	 * account's own base code or, when that code is null or empty, from the tariff rate for the
	 * product, term, given amount and normal balance condition. Param must hold CPERSONA_COMPANIA,
	 * CID and SUC. The account code and connection are kept for the queries and for special
	 * schedules.
	 */
	public TabPagPr(Hashtable Param, String cCta, String monto, Connect cnt)
			throws Exception {
		TarTasa tarTasa=new TarTasa();
		oPb = ParametersBusiness.getInstance();
		Hashtable ParametrosPla = new Hashtable();
		Hashtable Parametros = new Hashtable();
		BasesCalculoId oBasesCalculoId= new BasesCalculoId();
		String baseCalculo="";
		Integer cper = Servicios.toInteger(Servicios.toString(Param.get("CPERSONA_COMPANIA")));
		Cuenta cta = new Cuenta(cper, cCta, false, cnt);
		FecCont oFecCont = new FecCont(Servicios.toInteger(Servicios.toString(Param.get("CID"))) , Servicios.toInteger(Servicios.toString(Param.get("SUC"))), cta.getCsubsistema(), cnt);
		CuentaPl oCtaPl = new CuentaPl(cta, oFecCont.getFcontable(), 
				oFecCont.getFcontableproxima(), cnt);

		ParametrosPla.put("CID", cta.getCpersonaCompania().toString());
		ParametrosPla.put("CSUBSISTEMA", cta.getCsubsistema());
		ParametrosPla.put("CGRUPOPRODUCTO", cta.getCgrupoproducto());
		ParametrosPla.put("CPRODUCTO", cta.getCproducto());
		Parametros.put("PLAZO", oCtaPl.getPlazo());
		Parametros.put("MONTO", monto);
		ProdCapPla prodPla = new ProdCapPla(ParametrosPla, cnt);
		Parametros.put("CORIGENFONDOS", prodPla.getCorigenfondos());
		Parametros.put("CTIPOSALDO",oPb.getcCondicionNormal() );
        if(oCtaPl.getBaseCalculo()!=null && !oCtaPl.getBaseCalculo().equals("")){
        	baseCalculo=oCtaPl.getBaseCalculo();
        }else{
        	baseCalculo=tarTasa.getCBaseCalculo(cta, Parametros, cnt);	
        }
        // The base code loads days per month and days per year into oBasesCalculoId, which then
        // fill the two fields used by every rate and day-count step.
        oBasesCalculoId.getBaseCalculo(baseCalculo, cnt);
        numDiasMes = oBasesCalculoId.getDiasmes();
		numDiasAnio = oBasesCalculoId.getDiasanio();
		cuenta = cCta;
		this.cnt = cnt;
	}

	public double getInteresTotal() {
		return intTotal; 
	}

	public double getCapitalTotal() {
		return capTotal;
	}

	public double getCuotaInteres() {
		return interes;
	}

	public double getCuotaCapital() {
		return capital;
	}

	public double getCuota() {
		return cuota;
	}

	public double getCuotaFija() {
		return cuotaFija;
	}

	public String getVencimiento() {
		return fecha;
	}

	public double getTasaDiaria() {
		return tasaDiaria;
	}

	public double getTasaPeriodo() {
		return tasaPeriodo;
	}

	public double getNumeroPeriodosAnio() {
		return numeroPeriodosAnio;
	}

	public void setInteresTotal(double intTotal) {
		this.intTotal = intTotal;
	}

	public void setCapitalTotal(double capTotal) {
		this.capTotal = capTotal;
	}

	public void setCuotaInteres(double interes) {
		this.interes = interes;
	}

	public void setCuotaCapital(double capital) {
		this.capital = capital;
	}

	public void setCuota(double cuota) {
		this.cuota = cuota;
	}

	public void setCuotaFija(double cuotaFija) {
		this.cuotaFija = cuotaFija;
	}

	public void setVencimiento(String fecha) {
		this.fecha = fecha;
	}

	public void setTasaDiaria(double tasaDiaria) {
		this.tasaDiaria = tasaDiaria;
	}

	public void setTasaPeriodo(double tasaPeriodo) {
		this.tasaPeriodo = tasaPeriodo;
	}

	public void setNumeroPeriodosAnio(double numeroPeriodosAnio) {
		this.numeroPeriodosAnio = numeroPeriodosAnio;
	}

	/**
	 * Computes the fixed installment with the annuity formula, only for type AMG in any letter
	 * case. Other types return 0 and change no state. Example: monto 1000, 12 installments, 12
	 * percent, 30-day periods and a 360-day year give 12 periods per year and a period rate of
	 * 0.01. The factor is then 1.01^12 ≈ 1.126825, and the installment is 1000 × 0.01 × 1.126825 /
	 * 0.126825 ≈ 88.85.
	 */
	public double getCuotaParam(double monto, int numeroCuotas, double tasa,
			String tipoCuota, int numeroDias, int diaFijo) throws Exception {
		if (tipoCuota.equalsIgnoreCase("AMG")) {
			this.numDias = numeroDias;
			// A zero day count becomes 1 so the periods-per-year division has a divisor, while
			// numDiasReal keeps the value as given.
			if (this.numDias == 0) {
				this.numDias = 1;
			}
			this.numDiasReal = numeroDias;
			monto = validaDecimal(monto, numeroDecimales);
			// Float division of days per year by period days; a 360-day year with 30-day periods
			// gives 12.
			this.numeroPeriodosAnio = this.numDiasAnio.floatValue()/ this.numDias;
			this.tasaPeriodo = tasa/ (100 * this.numeroPeriodosAnio);
			this.cal = Math.pow((1 + this.tasaPeriodo), numeroCuotas);
			this.cuotaFija = monto * this.tasaPeriodo * this.cal/ (this.cal - 1);
			this.cuotaFija = validaDecimal(this.cuotaFija, numeroDecimales);
			setCuotaFija(this.cuotaFija);
			
			// Also stores the daily rate that generarPagos multiplies by each period's actual day
			// count, so this method must run before generarPagos.
			getTasaDiaria(tasa);

			return this.cuotaFija;
		} else {
			return 0;
		}
	}

	/**
	 * Loads the day-count base from the tariff rates instead of from an account's base code.
	 * Parametros must hold CSUBSISTEMA; a missing one throws NullPointerException.
	 * CPERSONA_COMPANIA is also needed when an account code is given. The table is changed in
	 * place with MONTO, CTIPOSALDO, PLAZO, CMONEDA (only with an account) and CTARIFARIO before
	 * the rate lookup.
	 */
	public void obtenerTiempoReal(Hashtable Parametros, String cCuenta,String monto,Connect cnt) throws Exception {
		Tarifa tar=new Tarifa();
		Parametros.put("MONTO", monto);
		// The plazo-fijo subsystem and the Col subsystem each map to their own configured balance
		// type. Other subsystems keep whatever CTIPOSALDO the caller put in.
		if(Parametros.get("CSUBSISTEMA").equals(oPb.getSubSisPlazoFijo()))
		  Parametros.put("CTIPOSALDO", oPb.getTipoSaldoPlazo());
		if(Parametros.get("CSUBSISTEMA").equals(oPb.getSubsisCol()))
		 Parametros.put("CTIPOSALDO", oPb.getTipoSaldoPriCol());
		// The term used for the lookup is always the string 1 here.
		Parametros.put("PLAZO", String.valueOf("1"));
		// With an account code, the tariff and currency come from the account. Otherwise the
		// tariff is resolved from the parameters alone.
		if(cCuenta!=null&&!cCuenta.equals("")){
			Cuenta cta=new Cuenta(new Integer(String.valueOf(Parametros.get("CPERSONA_COMPANIA"))),cCuenta, false,cnt);
			tar=new Tarifa(cta,oPb.gettipoCompoTar(),cnt);
			Parametros.put("CMONEDA", String.valueOf(cta.getCmoneda()));
		}else{
			tar=new Tarifa(Parametros,oPb.gettipoCompoTar(),cnt);
		}
		Parametros.put("CTARIFARIO",String.valueOf(tar.getCtarifarioTasa()));
		TarTasa tts = new TarTasa();
		vTasa = tts.getTarifarioTasa(Parametros, cnt);
		// Only the first rate row supplies the base; an empty result makes get(0) throw
		// ArrayIndexOutOfBoundsException.
		this.numDiasMes = ((TarTasa) vTasa.get(0)).getDiasmes();
		this.numDiasAnio = ((TarTasa) vTasa.get(0)).getDiasanio();
	}

	/**
	 * Builds a loan schedule in one call. The year of fIni is stored, the fixed installment and
	 * daily rate come from getCuotaParam, and generarPagos uses them. For types other than AMG,
	 * the installment passed on is 0 and generarPagos takes its ESP or null branch.
	 */
	public ArrayList generarTPP(double monto, int numeroCuotas,int cuotasGraciaCapital, double tasa, String tipoCuota,
			             int numeroDias, int diaFijo, String fIni, String fDes) throws Exception {
		ArrayList pagos = new ArrayList();
		this.anio = obtenerAnio(fIni);
		this.cuotaFija = getCuotaParam(monto, numeroCuotas, tasa, tipoCuota,numeroDias, diaFijo);

		pagos = generarPagos(monto, numeroCuotas,cuotasGraciaCapital, tasa, tipoCuota, numeroDias, diaFijo,
				fIni, fDes, this.cuotaFija);

		return pagos;
	}

	/**
	 * Returns String[3] rows {capital, interest, due date} for type AMG, the special schedule of
	 * the account's request for ESP, and null for any other type. fIni is the first due date and
	 * fDes the date the first period's interest is counted from. Both must begin with yyyy-MM-dd,
	 * since only their first ten characters are used. tasaDiaria must already be set, normally by
	 * getCuotaParam. Afterwards, the totals and last-installment getters hold this call's results.
	 */
	public ArrayList generarPagos(double monto, int numeroCuotas,int cuotasGraciaCapital, double tasa, String tipoCuota,
			             int numeroDias, int fijo, String fIni, String fDes,double cuotaFija) throws Exception {
		TCuenta oTCuenta = new TCuenta();
		TsolicitudTablaCuotas oTsolicitudTablaCuotas = new TsolicitudTablaCuotas();
		String[] cuotas = new String[3];
		ArrayList pagos = new ArrayList();
		int i = 0;
		int diaReal = 0;
		double intTmp=0;

		this.intTotal = 0;
		this.capTotal = 0;
		this.total1 = 0;
		String fAux="";
		this.fecha = fIni;

		this.numDias = numeroDias;
		// At least one installment must repay capital, so a grace count equal to or above the
		// installment count throws FitException 160005.
		if (cuotasGraciaCapital >= numeroCuotas) 
		{
			throw new FitException(160005,"CreaDes.setCuentaDes: EL NÚMERO DE CUOTAS GRACIA CAPITAL ES MAYOR QUE EL NUMERO DE CUOTAS CAPITAL ");
		}
		if (this.numDias == 0) {
			this.numDias = 1;
		}
		this.numDiasReal = numeroDias;
		diaReal = this.numDiasReal;
		this.diaFijo = fijo;
		// A fixed due day is ignored for periods under 30 days, for example 7- or 15-day periods,
		// so those schedules step by day count only.
		if(numeroDias<30){
			this.diaFijo=0;
		}
		this.capitalReducido = monto;
		this.dia = obtenerDia(fecha);
		this.mes = obtenerMes(fecha);
		this.anio = obtenerAnio(fecha);
		this.diaMax = fec.numDiasMes(mes, anio);
		if (tipoCuota.equalsIgnoreCase("AMG")) {
			i = 1;
			// The first period runs from fDes to fIni, so its interest covers the actual days
			// before the first due date rather than the nominal period.
			this.numDias = fec.getDiasEntre(fDes.substring(0, 10),fIni.substring(0, 10),numDiasMes);
			fAux=fIni;
			this.tasaPeriodo = tasaDiaria * this.numDias;
			this.interes = validaDecimal(capitalReducido * tasaPeriodo,
					numeroDecimales);
			// Interest above the fixed installment is capped at the installment, and the excess is
			// carried in intTmp to the next one. Example: an installment of 88.85 and first-period
			// interest of 95.00 give interest 88.85, capital 0, and 6.15 carried forward.
			if (interes > cuotaFija) {
					intTmp=validaDecimal(interes - cuotaFija,numeroDecimales);
					interes=validaDecimal(cuotaFija,numeroDecimales);
			}
			// Any grace makes the first installment interest only, and a single-installment loan
			// repays the whole balance at once. Otherwise capital is what the fixed installment
			// leaves after interest, or the balance minus interest once the balance is below the
			// installment.
			if (cuotasGraciaCapital >= 1) {
				capital = 0;
			} else if (numeroCuotas == 1) {
				capital = validaDecimal(capitalReducido, numeroDecimales);
			} else {
				if (capitalReducido >= cuotaFija) {
					capital = validaDecimal(cuotaFija - interes,numeroDecimales);
				}
				else 
				if (capitalReducido < cuotaFija) {
					// validaDecimal returns 0 for anything below 0.005, so when interest exceeds
					// the remaining balance this capital becomes 0 rather than negative.
					capital = validaDecimal(capitalReducido - interes,numeroDecimales);
				}
			}
			cuota = validaDecimal(capital + interes, numeroDecimales);
			capitalReducido = validaDecimal(capitalReducido - capital,numeroDecimales);
			capTotal = validaDecimal(capTotal + capital, numeroDecimales);
			intTotal = validaDecimal(intTotal + interes, numeroDecimales);
			total1 = validaDecimal(total1 + cuota, numeroDecimales);

			this.setCuotaCapital(capital);
			this.setCuotaInteres(interes);
			cuotas = new String[3];
			cuotas[0] = String.valueOf(capital);
			cuotas[1] = String.valueOf(interes);
			// Only the first row gets the time suffix here; later dates already carry it from the
			// date step.
			cuotas[2] = fecha + " 00-00-00";
			pagos.add(cuotas);
			// A single-installment loan ends here, with the totals and last-installment fields
			// taken from this row.
			if (numeroCuotas == 1) {
				this.setCapitalTotal(capTotal);
				this.setInteresTotal(intTotal);
				this.setCuota(cuota);
				this.setVencimiento(cuotas[2]);
				return pagos;
			}

			// Installments 2 to n−1; the last one is built after the loop so it can clear whatever
			// balance remains.
			for (i = 2; i < numeroCuotas; i++) {
				diaReal = this.numDiasReal;
				// Each due date comes from the previous one by numDiasReal days and the fixed day
				// through Fecha.addDiasyDiaFijo. It then gets the time suffix, which later
				// substring(0, 10) calls ignore.
				this.fecha = Fecha.addDiasyDiaFijo(fecha.substring(0, 10),this.numDiasReal, diaFijo);
				this.fecha=this.fecha+" 00-00-00";
				// With a fixed day, periods vary in length, so the day count is measured from the
				// previous due date held in fAux. Without one, every period uses the nominal
				// numeroDias.
				if(diaFijo>0){
					numDias = fec.getDiasEntre(fAux.substring(0, 10), fecha.substring(0, 10), numDiasMes);
					fAux=fecha;
				}else{
					numDias=numeroDias;
				}
				this.tasaPeriodo = tasaDiaria * numDias;
				this.interes = validaDecimal(capitalReducido * tasaPeriodo,numeroDecimales);
				// Carried-over interest is added to this installment and capped again, so an
				// excess can roll on through several installments. Without a carry, the interest
				// is not capped here.
				if(intTmp>0){
					this.interes = validaDecimal(this.interes+intTmp,numeroDecimales);
					intTmp=0;
					if (interes > cuotaFija) {
						intTmp=validaDecimal(interes - cuotaFija,numeroDecimales);
						interes=validaDecimal(cuotaFija,numeroDecimales);
					}
				}
				// Grace is counted by installment index, so with cuotasGraciaCapital 2,
				// installments 1 and 2 repay no capital.
				if (i <= cuotasGraciaCapital) {
					capital = 0;
				} else {
					if (capitalReducido >= cuotaFija) {
						capital = validaDecimal(cuotaFija - interes,numeroDecimales);
					}
					else 
					if (capitalReducido < cuotaFija) {
						capital = validaDecimal(capitalReducido- interes,	numeroDecimales);
					}
				}

				cuota = validaDecimal(capital + interes, numeroDecimales);
				capitalReducido = validaDecimal(capitalReducido - capital,numeroDecimales);

				capTotal = validaDecimal(capTotal + capital, numeroDecimales);
				intTotal = validaDecimal(intTotal + interes, numeroDecimales);
				total1 = validaDecimal(total1 + cuota, numeroDecimales);

				this.setCuotaCapital(capital);
				this.setCuotaInteres(interes);
				cuotas = new String[3];
				cuotas[0] = String.valueOf(capital);
				cuotas[1] = String.valueOf(interes);
				cuotas[2] = fecha;
				pagos.add(cuotas);
			}
			// The last installment repays the whole remaining balance plus its own period's
			// interest, so it usually differs from the fixed installment.
			diaReal = this.numDiasReal;
			this.fecha = Fecha.addDiasyDiaFijo(fecha.substring(0, 10),this.numDiasReal, diaFijo);
			this.fecha=this.fecha+" 00-00-00";
			if(diaFijo>0){
				numDias = fec.getDiasEntre(fAux.substring(0, 10), fecha.substring(0, 10), numDiasMes);
			}else{
				numDias=numeroDias;
			}
			this.setTasaDiaria(tasaDiaria);
			this.tasaPeriodo = tasaDiaria * numDias;
			this.interes = validaDecimal(capitalReducido * tasaPeriodo,numeroDecimales);
			capital = validaDecimal(capitalReducido, numeroDecimales);
			cuota = validaDecimal(capital + interes, numeroDecimales);
			capitalReducido = validaDecimal(capitalReducido - capital,numeroDecimales);

			capTotal = validaDecimal(capTotal + capital, numeroDecimales);
			intTotal = validaDecimal(intTotal + interes, numeroDecimales);
			total1 = validaDecimal(total1 + cuota, numeroDecimales);

			this.setCuotaCapital(capital);
			this.setCuotaInteres(interes);
			this.setCapitalTotal(capTotal);
			this.setInteresTotal(intTotal);
			this.setCuota(cuota);
			this.setVencimiento(fecha);

			cuotas = new String[3];
			cuotas[0] = String.valueOf(capital);
			cuotas[1] = String.valueOf(interes);
			cuotas[2] = fecha;
			pagos.add(cuotas);
		}
		else
		if (tipoCuota.equalsIgnoreCase("ESP")) 
		{
		   // ESP schedules are not computed. They are read through
		   // TsolicitudTablaCuotas.generarPagosEspeciales for the request found by the stored
		   // account code.
		   pagos = oTsolicitudTablaCuotas.generarPagosEspeciales(oTCuenta.getCSolicitudByCodCta(this.cuenta,cnt)	,cnt);
		} 
		else 
        {
		   pagos = null;
		}

		return pagos;
	}
	/**
	 * Moves fecha to the next term-deposit due date and sets numDias to the days that period
	 * covers, keeping the old date in fechaAnt. fecha must start with yyyy-MM-dd, and the result
	 * always ends with the time suffix.
	 */
	public void inicializar(boolean frecuenciaMensual) throws Exception {
		BasesCalculoId oBasesCalculoId= new BasesCalculoId(cnt);
		this.fechaAnt = this.fecha;
		String fechaN="";
		// The final installment always falls on the maturity date fechafin set by generarPF.
		if(lastpayment){
			this.fecha=fechafin;
		}else{
			// When the fixed day has already passed in the current month, the candidate is that
			// day in the next month, zero-padded; for example, fixed day 5 from day 20 gives day
			// 05 of the next month. Otherwise addDiasyDiaFijo with 0 days gives the candidate.
			if(this.diaFijo<Integer.parseInt(this.fecha.substring(8,10))&&this.diaFijo>0){
				fechaN=Fecha.addMes(this.fecha, 1);
				fechaN=fechaN.substring(0,8)+(this.diaFijo<10? "0" + this.diaFijo: String.valueOf(this.diaFijo));
			}else{
				fechaN=Fecha.addDiasyDiaFijo(this.fecha.substring(0, 10), 0, this.diaFijo);
			}
			// dias is the distance to the candidate in the base's day count, made positive
			// whatever order getDiasEntre returns.
			int dias=Math.abs(this.fec.getDiasEntre(fechaN.substring(0, 10), this.fecha.substring(0, 10),this.numDiasMes.intValue()));
			// numDiasReal/2 is integer division, so for a 30- or 31-day frequency the threshold is
			// 15. A candidate more than 15 days away leads to a date taken from fecha through
			// addDiasyDiaFijo. A nearer one is moved on from the candidate by the number of days
			// in the candidate's month.
			if(dias>new Integer(this.numDiasReal/2).intValue()){
				if(this.diaFijo>Integer.parseInt(this.fecha.substring(8,10))){
					this.fecha = Fecha.addDiasyDiaFijo(fecha.substring(0, 10),0, this.diaFijo);
				}else{
					this.fecha = Fecha.addDiasyDiaFijo(fecha.substring(0, 10),dias, this.diaFijo);
				}
			} else {
		        Fecha oFecha = new  Fecha(); 
				Calendar calendarFecha= oFecha.setFecha(fechaN.substring(0, 10));
		        int ultimoDiaFActual=calendarFecha.getActualMaximum(Calendar.DATE);
				this.fecha=Fecha.addDiasyDiaFijo(fechaN.substring(0, 10),ultimoDiaFActual, this.diaFijo);				
			}
		}
		// With a fixed day, the period length varies, so it is recomputed from the previous date
		// to the new one.
		if(this.diaFijo!=0){
			this.numDias = this.fec.getDiasEntre(this.fechaAnt.substring(0,10),this.fecha.substring(0, 10),this.numDiasMes);
		}

		if(frecuenciaMensual){
			// Under the 360/360 base, every period of a frequency flagged as monthly counts as 30
			// days, whatever the calendar gap.
			if(this.numDiasMes.compareTo(oBasesCalculoId.getBase360_360().getDiasmes())==0){
				this.numDias=30;
			}else if(this.diaFijo==0){
				Fecha oFecha = new  Fecha();
				Calendar calendarFecha= oFecha.setFecha(this.fecha.substring(0, 10));
				if(lastpayment){
					this.numDias=this.fec.getDiasEntre(this.fechaAnt.substring(0,10),this.fecha.substring(0, 10),this.numDiasMes);			
				}else{
			        int ultimoDiaFActual= calendarFecha.getActualMaximum(Calendar.DATE);
					this.fecha =Fecha.addDiasyDiaFijo(this.fechaAnt.substring(0, 10),ultimoDiaFActual, this.diaFijo);
					this.numDias=ultimoDiaFActual;
				}	
			}
		}
		this.fecha=this.fecha+" 00-00-00";
	}

	/**
	 * Builds a term-deposit schedule from the opening date faper and the term in days. ICP returns
	 * String[4] rows {capital, interest, due date, days}. INT returns String[4] interest rows
	 * followed by one String[5] final row, and any other type returns null. numDiasAnio and
	 * numDiasMes must be loaded first, and ALliq holds withholding rows applied to ICP interest.
	 */
	public ArrayList generarPF(double monto, int numeroCuotas, double tasa,
			String tipoCuota, int cfrecuencia, int fijo,ArrayList ALliq,String faper,int numeroDiasPlazo,Connect cnt) throws Exception {
		boolean frecuenciaMensual = false;

		Hashtable Parametros = new Hashtable();
		String[] cuotas = new String[4];
		String[] cmpLiq = new String[7];
		ArrayList pagos = new ArrayList();
		Frec oFrec= new Frec();
		double imp=0d;
		int sizeALliq=ALliq.size();
		int cont=0;

		int i = 0;
		double cuotaCapital = 0;

		this.intTotal = 0;
		this.capTotal = 0;
		this.total1 = 0;
		double intaux=0;
		// Maturity is the opening date plus the term converted to milliseconds.
		// java.sql.Date.toString renders it as yyyy-mm-dd, the format inicializar reads.
		FechaSalConPR fecfin=new FechaSalConPR(faper);
		long numfecfin=fecfin.getFechaDate().getTime();
		long numdays=Long.parseLong(String.valueOf(numeroDiasPlazo));
		numdays=numdays*24*60*60*1000;
		numfecfin=numfecfin+numdays;
		Date ffin=new Date(numfecfin);
		fechafin=ffin.toString();
		this.fecha = faper;
		this.fechaAnt=this.fecha;
	
		this.numeroPeriodosAnio= this.numDiasAnio.floatValue()/ this.numDias;
		// The frequency code is loaded into oFrec, whose day count becomes numDiasReal, the
		// nominal step used by inicializar.
		oFrec.getFrecuenciaDias(new Integer(cfrecuencia),cnt);
		this.numDiasReal = oFrec.getNumerodias();
		this.diaFijo = fijo;
		

		// Any positive frequency code turns on the monthly day-count rules of inicializar.
		if (cfrecuencia > 0) {
			frecuenciaMensual = true;

		} else {
			if (this.numDiasReal < oFrec.getNumerodias().intValue()) {

				this.diaFijo = 0;
			}
		}
		// Frequency 0 means a single installment paid at maturity, with the whole term as its day
		// count.
		if (cfrecuencia == 0) {
			numeroCuotas = 1;
			this.numDiasReal = numeroDiasPlazo;
			this.numDias = this.numDiasReal;
		}
		// Each period's rate is this daily rate times that period's day count.
		this.getTasaDiaria(tasa);

		// ICP capitalizes: each period's net interest is added to capital, and the grown capital
		// is reported in every row.
		if (tipoCuota.equalsIgnoreCase("ICP")) {
		this.capital = monto;
			for (i = 0; i < numeroCuotas; i++) {
			    imp=0;
				if(i==numeroCuotas-1){
					lastpayment=true;
				}	
				this.inicializar(frecuenciaMensual);
				this.tasaPeriodo = this.tasaDiaria * this.numDias;
				// With one installment, interest on the deposit is computed here, before
				// withholding, so the single row capitalizes its own interest. With several
				// installments, interes still holds the previous iteration's value during
				// withholding and capitalization, or whatever it held before this call on the
				// first pass. The new period's interest is computed only afterwards.
				if(numeroCuotas==1){
					this.interes = this.capital* this.tasaPeriodo;
				}
				
				this.interes = validaDecimal(this.interes, numeroDecimales);				
				// Rows with more than one element take percentages from positions 3 and 5, so they
				// need at least six elements; one-element rows use position 0. The literal string
				// null skips a value. Example: interest 100.00 with a row {2} and a row whose
				// position 3 is 1 and position 5 is null withholds 2.00 + 1.00 = 3.00.
				for(cont=0;cont<sizeALliq;cont++){
					cmpLiq=(String[])ALliq.get(cont);
					int sizeCmpL= cmpLiq.length;

					if(sizeCmpL>1){
						if(!cmpLiq[3].equals("null")){
							imp=imp+(this.interes*Double.parseDouble(cmpLiq[3])/100);
						}
						if(!cmpLiq[5].equals("null")){
							imp=imp+(this.interes*Double.parseDouble(cmpLiq[5])/100);
						}
					}else{
						if(!cmpLiq[0].equals("null")){
							imp=imp+(this.interes*Double.parseDouble(cmpLiq[0])/100);
						}
						
					}
				}
				// Net interest is capitalized; capital 10000.00 with interest 100.00 and 3.00
				// withheld becomes 10097.00.
				this.capital = this.capital + (this.interes-imp);
				this.capital = validaDecimal(capital,numeroDecimales);
				if(numeroCuotas!=1){
					this.interes = this.capital* this.tasaPeriodo;
				}
				this.interes = validaDecimal(this.interes, numeroDecimales);
				// cuotaCapital stays 0, so the installment amount equals the interest.
				this.cuota = this.interes+ cuotaCapital;
				this.cuota=validaDecimal(this.cuota, numeroDecimales);

				// capTotal is the original deposit and total1 is set to the deposit, not to a sum
				// of installments. intTotal accumulates the rounded interest.
				this.capTotal = monto;
				this.intTotal += this.interes;
				this.total1 += this.cuota;
																
				this.capTotal=validaDecimal(this.capTotal, numeroDecimales);
				this.intTotal=validaDecimal(this.intTotal,numeroDecimales);
				this.total1=validaDecimal(monto,numeroDecimales);

				this.setCuotaCapital(this.capital);
				this.setCuotaInteres(this.interes);
				this.setInteresTotal(this.intTotal);
				this.setCuota(this.cuota);
				this.setVencimiento(this.fecha); 

				cuotas = new String[4];
				cuotas[0] = String.valueOf(this.capital);
				cuotas[1] = String.valueOf(this.interes);
				cuotas[2] = this.fecha;
				cuotas[3] = String.valueOf(this.numDias);
				pagos.add(cuotas);

				System.out.println("# Cuota: " + i + "   Interes: " + cuotas[0]
						+ "   Cuota: " + cuotas[1] + "   Fecha Vencimiento: "
						+ cuotas[2]+" numdias "+this.numDias);
			}

			this.setCapitalTotal(this.capTotal);
			return pagos;
		} 
		else if (tipoCuota.equalsIgnoreCase("INT")) {
			// INT pays interest on the original amount each period, as n−1 interest-only rows
			// followed by a final row that returns the capital. With one installment this loop
			// does not run.
			for (i = 1; i < numeroCuotas; i++) {
				this.inicializar(frecuenciaMensual);

				this.tasaPeriodo = this.tasaDiaria * this.numDias;
				// Interest is never compounded here; each period uses monto times its own rate.
				this.interes = monto* this.tasaPeriodo;

				this.cuota =this.interes;
				this.cuota=validaDecimal(this.cuota, numeroDecimales);

				this.intTotal += this.interes;
				this.total1 += this.cuota;
				
				this.intTotal=validaDecimal(this.intTotal,numeroDecimales);
				this.total1=validaDecimal(this.total1,numeroDecimales);

				this.setCuotaInteres(this.interes);
				cuotas = new String[4];
				// Only the row gets the rounded interest; position 0 stays null in interest-only
				// rows.
				intaux=validaDecimal(this.interes, numeroDecimales);
				cuotas[1] = String.valueOf(intaux);
				cuotas[2] = this.fecha;
				cuotas[3] = String.valueOf(this.numDias);
				pagos.add(cuotas);

				System.out.println("# Cuota: " + i + "   Interes: " + cuotas[1]
						+ "   Cuota: " + this.cuota + "   Fecha Vencimiento: "
						+ cuotas[2]+" numdias "+this.numDias);
			}
			// The final period runs to maturity. lastpayment makes inicializar take fechafin and,
			// under the monthly rules without a fixed day, measure days from the previous due
			// date.
			lastpayment=true;
			this.inicializar(frecuenciaMensual);
			this.fecha=fechafin;
			this.fecha=this.fecha+" 00-00-00";	
			this.tasaPeriodo = this.tasaDiaria * this.numDias;
			this.interes = monto* this.tasaPeriodo;
			this.capital = monto;

			this.interes=validaDecimal(this.interes, numeroDecimales);
			this.capital=validaDecimal(this.capital, numeroDecimales);
			this.cuota=validaDecimal(this.capital+this.interes, numeroDecimales);
			this.capTotal +=this.capital;
			this.intTotal +=this.interes;
			this.total1 += this.cuota;					
			this.capTotal=validaDecimal(this.capTotal,numeroDecimales);
			this.intTotal=validaDecimal(this.intTotal, numeroDecimales);
			this.total1=validaDecimal(this.total1, numeroDecimales);
			
			this.setCuotaCapital(this.capital);
			this.setCuotaInteres(this.interes);
			this.setCapitalTotal(this.capTotal);
			this.setInteresTotal(this.intTotal);
			this.setCuota(this.cuota);
			this.setVencimiento(this.fecha);

			// The final row is a String[5] whose last element stays null, unlike the String[4]
			// interest rows.
			cuotas = new String[5];
			cuotas[0] = String.valueOf(this.capital);
			cuotas[1] = String.valueOf(this.interes);
			cuotas[2] = this.fecha;
			cuotas[3] = String.valueOf(this.numDias);
			pagos.add(cuotas);

			System.out.println("# Cuota: " + i + "   Capital: " + cuotas[0]+
					"   Interes: " + cuotas[1]+
					"   Cuota: " + this.cuota + "   Fecha Vencimiento: "+ cuotas[2]+
					" numdias "+this.numDias);
				
			
			return pagos;
		} else {
			return null;
		}
	}

	/**
	 * Dates are yyyy-MM-dd strings: the day is characters 8–9, the month 5–6 and the year 0–3.
	 * Each of these getters also stores its part in the matching field.
	 */
	public String obtenerDia(String sFecha) throws Exception {
		dia = sFecha.substring(8, 10);
		return dia;
	}

	public String obtenerMes(String sFecha) throws Exception {
		mes = sFecha.substring(5, 7);
		return mes;
	}

	public String obtenerAnio(String sFecha) throws Exception {
		anio = sFecha.substring(0, 4);

		return anio;
	}

	/**
	 * Steps sFecha forward by numDias, using numDiasReal and diaFijo, and returns yyyy-MM-dd
	 * 00-00-00. Month numbers above 12 roll into the next year by subtracting 12. A day beyond the
	 * target month's length is clamped to its last day.
	 */
	public String setFechaVencimiento(String sFecha) throws Exception {
		int diaReal = 0;
		boolean band = true;
		diaReal = this.numDiasReal;
		this.anio = obtenerAnio(sFecha);
		this.mes = obtenerMes(sFecha);
		this.dia = obtenerDia(sFecha);

		if (band) {
			this.diaMax = fec.numDiasMes(mes, anio);
			this.dia = String.valueOf(Integer.parseInt(dia)+ this.numDias);
			// With a fixed day, the day becomes diaFijo plus what remains of numDiasReal after
			// whole 30-day blocks, each of which adds a month. Example: diaFijo 15 with
			// numDiasReal 30 advances one month and keeps day 15. With 45, it advances one month
			// and gives day 30, rolling one month further if the start month is shorter.
			if (this.diaFijo > 0) {
				this.dia = String.valueOf(this.diaFijo);
				while (diaReal >= 30) {
					mes = String.valueOf(Integer.parseInt(mes) + 1);
					diaReal -= 30;
				}
				dia = String.valueOf(Integer.parseInt(dia) + diaReal);
				if (Integer.parseInt(dia) > Integer.parseInt(diaMax)) {
					mes = String.valueOf(Integer.parseInt(mes) + 1);
					dia = String.valueOf(Integer.parseInt(dia)- Integer.parseInt(diaMax));
				}
			} else {
				// Without a fixed day, the month changes only when the start day plus numDias
				// passes the start month's length. The overflow days are kept, and the leftover of
				// numDiasReal after 30-day blocks is added on top.
				if (Integer.parseInt(dia) > Integer.parseInt(diaMax)) {
					dia = String.valueOf(Integer.parseInt(dia)- Integer.parseInt(diaMax));
					while (diaReal >= 30) {
						mes = String.valueOf(Integer.parseInt(mes) + 1);
						diaReal -= 30;
					}
					dia = String.valueOf(Integer.parseInt(dia) + diaReal);
					if (Integer.parseInt(dia) > Integer.parseInt(diaMax)) {
						mes = String.valueOf(Integer.parseInt(mes) + 1);
						dia = String.valueOf(Integer.parseInt(dia)- Integer.parseInt(diaMax));
					}
				}
			}

			if (Integer.parseInt(mes) > 12) { 
				mes = String.valueOf(Integer.parseInt(mes) - 12);
				anio = String.valueOf(Integer.parseInt(anio) + 1);
			}
			diaMax = fec.numDiasMes(mes, anio);
			if (mes.length() == 1)
				mes = "0" + mes;
			if (dia.length() == 1)
				dia = "0" + dia;

			// Clamps to the last day of the target month, so day 31 in a 30-day month becomes 30.
			// The comparison is numeric, so the zero padding above does not affect it.
			if (Integer.parseInt(dia) > Integer.parseInt(diaMax)) {
				dia = diaMax;
			}
		}
		sFecha = anio + "-" + mes + "-" + dia + " 00-00-00";
		return sFecha;
	}

	/**
	 * Applies the due-date step numeroCuotas times and returns the last date; with zero
	 * installments, sFecha comes back unchanged. It takes the step only from its parameters but
	 * still overwrites anio, mes, dia and diaMax.
	 */
	public String setFechaVencimientoFinal(String sFecha, int numeroDias, int numeroCuotas,
			int diaFijo) throws Exception {
		int diaReal = 0;
		boolean band = true;
		diaReal = numeroDias;

		if (band) {
			for (int i = 0; i < numeroCuotas; i++) {
				diaReal = numeroDias;
				this.anio = obtenerAnio(sFecha);
				this.mes = obtenerMes(sFecha);
				this.dia = obtenerDia(sFecha);
				this.diaMax = fec.numDiasMes(mes, anio);
				dia = String.valueOf(Integer.parseInt(dia) + numeroDias);

				// With a fixed day, each installment advances at least one month, plus one more
				// for each further 30 days beyond the first 30. So numeroDias 30 gives one month,
				// 60 gives two, and 61 gives three.
				if (diaFijo > 0) {
					dia = String.valueOf(diaFijo);
					mes = String.valueOf(Integer.parseInt(mes) + 1);
					while (diaReal > 30) {
						mes = String.valueOf(Integer.parseInt(mes) + 1);
						diaReal -= 30;
					}
				} else {
					// Without a fixed day, the month changes only when the day passes the month's
					// length. The extra whole 30-day blocks then add further months but no days.
					if (Integer.parseInt(dia) > Integer.parseInt(diaMax)) {
						dia = String.valueOf(Integer.parseInt(dia)- Integer.parseInt(diaMax));
						mes = String.valueOf(Integer.parseInt(mes) + 1);
						while (diaReal > 30) {
							mes = String.valueOf(Integer.parseInt(mes) + 1);
							diaReal -= 30;
						}
					}

				}

				if (Integer.parseInt(mes) > 12) {
					mes = String.valueOf(Integer.parseInt(mes) - 12);
					anio = String.valueOf(Integer.parseInt(anio) + 1);
				}

				this.diaMax = fec.numDiasMes(mes, anio);

				if (mes.length() == 1)
					mes = "0" + mes;
				if (dia.length() == 1)
					dia = "0" + dia;

				if (Integer.parseInt(dia) > Integer.parseInt(diaMax))
					dia = this.diaMax;

				sFecha = anio + "-" + mes + "-" + dia + " 00-00-00";
			}
		}

		return sFecha;
	}

	/**
	 * Converts an annual percentage into a daily fraction and stores it; 12 percent over a 360-day
	 * year gives 12 / 360 / 100 ≈ 0.000333 per day. With days per year still 0, the result is not
	 * finite.
	 */
	public double getTasaDiaria(double tasa) throws Exception {
		this.tasaDiaria = tasa / this.numDiasAnio.floatValue() / 100;
		return this.tasaDiaria;
	}

	/**
	 * Rounds val to trunc decimals through redondeaDecimal, then cuts any extra digits off its
	 * text. Anything below 0.5 × 10^−trunc becomes 0, including every negative value. With trunc
	 * 2, 0.004 and −5.00 both give 0, while 12.345 gives 12.35.
	 */
	public double validaDecimal(double val, int trunc) throws Exception {
		String str = "", aux = "";
		StringBuffer cad = new StringBuffer("0.");
		for (int q = 0; q < trunc; q++) {
			cad.append("0");
		}
		cad.append("5");
		if (val >= Double.parseDouble(String.valueOf(cad))) {
			val = redondeaDecimal(val, trunc);
			str = textoPlano(val);
			// textoPlano always includes a decimal point, so the split yields a fractional part at
			// index 1.
			aux = Servicios.split(str, ".")[1];
			if (aux.length() > trunc)
				aux = aux.substring(0, trunc);
			str = Servicios.split(str, ".")[0] + "." + aux;
			val = Double.parseDouble(str);
		} else {
			val = 0;
		}

		return val;
	}

	/**
	 * Rounds half up on the text of the number: the first trunc fractional digits are kept and
	 * raised by one when the next digit is 5 or more. With trunc 2, 12.345 gives 12.35, 1.056
	 * gives 1.06 (6 padded to 06), and 1.995 carries into the integer part to give 2.00. Numbers
	 * with no more than trunc fractional digits come back as parsed. The integer part must fit in
	 * an int, or Integer.parseInt throws.
	 */
	public double redondeaDecimal(double val, int trunc) throws Exception {
		String str = "", dec = "", ent = "", aux1 = "", aux2 = "";
		int ent1 = 0, val1 = 0, val2 = 0;
		int trunc2 = trunc + 1;
		str = textoPlano(val);
		dec = Servicios.split(str, ".")[1];
		ent = Servicios.split(str, ".")[0];
		ent1 = Integer.parseInt(ent);
		if (dec.length() >= trunc)
			aux1 = dec.substring(0, trunc);
		if (dec.length() >= trunc2)
			aux2 = dec.substring(trunc, trunc2);
		if (aux1 != "")
			val1 = Integer.parseInt(aux1);
		if (aux2 != "")
			val2 = Integer.parseInt(aux2);

		if (val2 >= 5)
			val1++;

		if (val1 == 100) {
			ent1++;
			val1 = 0;
			ent = String.valueOf(ent1);
		}
		aux1 = String.valueOf(val1);

		if (aux1.length() == 1)
			aux1 = "0" + aux1;
		if (dec.length() > trunc)
			str = ent + "." + aux1;
		else
			str = ent + "." + dec;

		val = Double.parseDouble(str);

		return val;
	}

	/**
	 * Text of a double without exponent notation, with .0 appended when there is no decimal point.
	 * Example: 1.0E7 becomes 10000000 and then 10000000.0, and 1.0E-4 becomes 0.00010.
	 */
	private String textoPlano(double val) {
		String s = new BigDecimal(String.valueOf(val)).toPlainString();
		return s.indexOf('.') < 0 ? s + ".0" : s;
	}

	public void setNumDiasAnio(Integer numDiasAnio) {
		this.numDiasAnio = numDiasAnio;
	}

	public Integer getNumDiasAnio() {
		return this.numDiasAnio;
	}

	public void setNumDiasMes(Integer numDiasMes) {
		this.numDiasMes = numDiasMes;
	}

	public Integer getNumDiasMes() {
		return this.numDiasMes;
	}

	public void setCcuenta(String cuenta) {
		this.cuenta = cuenta;
	}

	public String getCcuenta() {
		return this.cuenta;
	}

	public void setCconnect(Connect cnt) {
		this.cnt = cnt;
	}

	public Connect getCconnect() {
		return this.cnt;
	}
	
	/**
	 * Runs the scheduled-installment query for the stored account code and leaves the statement
	 * and result set on fitdb, positioned for page PAG of REG rows; the caller reads and closes
	 * them. Parametros must hold PAG and REG as integer strings.
	 */
	public void getRegistrosTablaPagos(FitDb fitdb,Hashtable Parametros, Connect cnt) throws Exception {
		Connection conn = cnt.getConnection();
		String sentencia = "";
		int pagina = Integer.parseInt(Parametros.get("PAG").toString());
		int registros = Integer.parseInt(Parametros.get("REG").toString());
		// With one row per page, reading always starts from the first row, whatever page is asked
		// for.
		if (registros==1)
		{  pagina = registros; }
		// inicio is the number of rows to skip; page 3 of 10 rows gives inicio 20 and fin 30.
		int inicio = (pagina * registros) - registros;
		int fin = (pagina * registros);
		// Gives one row per installment number and due date among rows still in force (fHasta
		// later than now). Component values are summed into aliased columns: COL component 1
		// truncated to two decimals, COL 2, VIS 47, COM codes 10, 7, 30, 33, 37, 36, 35 and 34,
		// taxes, charges, and the remaining COL components.
		sentencia="select   NumeroCuota a443012, a.fVencimiento a443013,                 " +
				"sum(trunc(ValorOriginal,2))  a443023,               sum(decode(cTipoComponente,'COL',decode(cComponenteCodigo,1,trunc(ValorOriginal,2))))  a443014,               " +
				"sum(decode(cTipoComponente,'COL',decode(cComponenteCodigo,2,ValorOriginal)))  a443015,               " +
				"nvl(sum(decode(cTipoComponente,'COL',decode(cComponenteCodigo,3,ValorOriginal))),0) COMISION,               " +
				"nvl(sum(decode(cTipoComponente,'VIS',decode(cComponenteCodigo,47,ValorOriginal))),0)  a443016,               " +
				"nvl(sum(decode(cTipoComponente,'SEG',ValorOriginal,'COM',                          decode(cComponenteCodigo,10,ValorOriginal))),0)  a443017,                " +
				"nvl(sum(decode(cTipoComponente,'SEG',ValorOriginal,'COM',                          decode(cComponenteCodigo,7,ValorOriginal))),0)  a443019,                " +
				"nvl(sum(decode(cTipoComponente,'SEG',ValorOriginal,'COM',                          decode(cComponenteCodigo,30,ValorOriginal))),0)  a443018,                 " +
				"nvl( sum(decode(cTipoComponente,'SEG',ValorOriginal,'COM',                          decode(cComponenteCodigo,33,ValorOriginal))),0)  a443020,               " +
				"nvl(sum(decode(cTipoComponente,'COL',decode(cComponenteCodigo,8,ValorOriginal))),0)  a443021,               " +
				"nvl(sum(decode(cTipoComponente,'IMP',ValorOriginal)),0) IMPUESTOS,                " +
				"nvl(sum(decode(cTipoComponente,'SEG',ValorOriginal,'COM',                          decode(cComponenteCodigo,37,ValorOriginal))),0)  a443024,                " +
				"nvl(sum(decode(cTipoComponente,'SEG',ValorOriginal,'COM',                decode(cComponenteCodigo,36,ValorOriginal))),0)  a443026,                " +
				"nvl(sum(decode(cTipoComponente,'SEG',ValorOriginal,'COM',                decode(cComponenteCodigo,35,ValorOriginal))),0)  a443025,                 " +
				"nvl( sum(decode(cTipoComponente,'SEG',ValorOriginal,'COM',                decode(cComponenteCodigo,34,ValorOriginal))),0)  a443027,               " +
				"nvl(sum(decode(cTipoComponente,'CAR',ValorOriginal)),0)  a443022,              nvl( sum(decode(cTipoComponente,'COL',decode(cComponenteCodigo,1,null,2,null,8,null,ValorOriginal))),0) OTROS       " + 
				" from   tCuentaCuotas a         where              a.ccuenta=?          and  cTipoComponente in ('COL','VIS','IMP','COM','CAR','SEG')  " + 
				"        and  a.fHasta>sysdate        group by  a.NumeroCuota, a.fVencimiento        order by a.NumeroCuota, a.fVencimiento";

		// Both branches run the same query. The second also skips inicio rows by calling next,
		// stopping early when fewer rows exist, so the next read returns the page's first row.
		if( inicio==0 && fin>=1)
		{
		   fitdb.setPstm(conn.prepareStatement(sentencia));
		   fitdb.getPstm().setString(1, this.cuenta);
		   fitdb.setRs(fitdb.getPstm().executeQuery());
		}
		else
		{
		   fitdb.setPstm(conn.prepareStatement(sentencia));
		   fitdb.getPstm().setString(1, this.cuenta);
		   fitdb.setRs(fitdb.getPstm().executeQuery());
		   for (int k = 1; k <=inicio; k++) {
			   if(!fitdb.getRs().next()) 
				  break;   
		   }
		}			
	}
	
	/**
	 * Only the first block of a detail (opt 1) runs the query, with the account code taken from
	 * criterion 896004. For any other opt, fitdb keeps the result set of the earlier query.
	 */
	private void consultaDetalleTabla(FitDb fitdb,Hashtable Parametros,Connect cnt,int opt,Bloque cri) throws Exception
	{
		if(opt==1)
		{
			this.cuenta=String.valueOf(ConsCol.generarCriterio(cri,"896004"));
			this.getRegistrosTablaPagos(fitdb,Parametros,cnt);		
		}
	}
	
	/**
	 * Answers a request for an account's installment table. Each Bloque in xml's detail vectors is
	 * copied with only its Criterio fields. The first block of a vector runs the query with its
	 * own page and page size, and GenerarBloque fills the copy from fitdb's result set. Later
	 * blocks of the same vector run no query and read on from that result set. COD is 0 with
	 * blocks, or 111006 when no block holds a Campo, and fitdb is closed in every case.
	 */
	public MensajeXml getDatosTablaPagos(MensajeXml xml, Connect cnt) throws Exception {
	  FitDb fitdb= new FitDb();
      MensajeXml resp = new MensajeXml();
      Hashtable Parametros = new Hashtable();
      try
      {
	        Bloque tmpCri = new Bloque();
	        Bloque blc = new Bloque();
	        int a=0; 
	        for(int d=0;d<xml.detalle.length;d++)
	        { 
	          a=1;
              for(int b=0;b<xml.detalle[d].size();b++)
              {
                // The class comparison is exact, so subclasses of Bloque and Criterio are not
                // picked up.
                if(xml.detalle[d].elementAt(b).getClass()==new Bloque(0,0,0).getClass())
                { 
                   Bloque blq=(Bloque)(xml.detalle[d].elementAt(b)); 
                   Bloque blk=new Bloque(blq.getNroBloque(),blq.getNroRegistros(),blq.getNroPagina());
                   Vector criterio=blq.campos;  
                   for (int c1 = 0; c1 < criterio.size(); c1++) 
                   {
                     if (criterio.elementAt(c1).getClass() == new Criterio("", "").getClass()) 
                     {
                        Criterio crt = (Criterio) criterio.elementAt(c1);
                        blk.addCampo(crt); 
                     }
                   }
                  // a counts blocks within a detail vector from 1. tmpCri is the current block at
                  // positions 1 to 3 and the first block at position 4, but only position 1 makes
                  // consultaDetalleTabla query.
                  if (a == 1) blc = blk;
                  if (a == 4) tmpCri = blc;
                  if (a == 3 || a == 2 || a == 1) tmpCri = blk;
                  Parametros.put("PAG", String.valueOf(blq.getNroPagina()));
                  Parametros.put("REG", String.valueOf(blq.getNroRegistros()));
                  consultaDetalleTabla(fitdb,Parametros,cnt,a,tmpCri);
                  blk = GenerarBloque.generarBloque(fitdb.getRs(),blk,blq);
                  a=a+1;
                  resp.setValor( new DatoGeneral("COD", "0"), 3);
                  resp.setValor(blk,1,d);
                } 
              }
            }
            //verificando datos en el mensaje
	        int vacio=0;
	        // Counts response blocks that hold at least one Campo; a count of zero means no rows
	        // were found.
	        for(int i=0;i<resp.detalle.length;i++)
	        {
	          for(int j=0;j<resp.detalle[i].size();j++)
	          {
	            Vector cmp=((Bloque)resp.detalle[i].elementAt(j)).campos ;
	            Vector tmp=new Vector();
	            for(int k=0;k<cmp.size();k++)
	              if(cmp.elementAt(k).getClass()==new Campo("","").getClass())
	                tmp.add(cmp.elementAt(k));
	            if(tmp.size()!=0)
	              vacio++;
	          }
	        }
	        //si no hay datos
	        if(vacio==0){
	          resp.setValor( new DatoGeneral("COD", "111006"), 3);        
	        }
	    }catch(Exception e){
	        throw  e; 
	    }finally{
	        fitdb.close();
	    }
	    return resp;
	}
	
	/**
	 * Uses the same paging as getRegistrosTablaPagos for the payments recorded against one
	 * installment. Both the stored account code and numcuota are bound, so numcuota must be set
	 * first.
	 */
	public void getRegistrosPagosRealizados(FitDb fitdb,Hashtable Parametros, Connect cnt) throws Exception {
		Connection conn = cnt.getConnection();
		String sentencia1 = ""; 
		
		int pagina = Integer.parseInt(Parametros.get("PAG").toString());
		int registros = Integer.parseInt(Parametros.get("REG").toString());
		if (registros==1)
		{  pagina = registros; }
		int inicio = (pagina * registros) - registros;
		int fin = (pagina * registros);
		
		// Groups paid components by installment, due date, message number, payment date and user.
		// Only non-zero paid values that are not reversed are kept, meaning Reverso null or 0 and
		// no reversal message number. They are split into columns such as CAPITAL, INTERES, MORA
		// and the COM codes.
		sentencia1="select  NumeroCuota a443030,  fValorPagado a443031, cUsuario a443032, " +
				"                       CUOTA a443033, CAPITAL a443034, INTERES a443035,  " +
				"                        PROGRAMADO a443036,DESGRAVAMEN a443037,EXEQUIAL a443038, " +
				"                       SALUD a443039,OTROSSEGUROS a443040,ANTERIOR a443041,HIPOTECARIOS a443042, " +
				"                       VEHICULOS a443043,SOBRECREDITOS a443044, " +
				"                       MORA a443045,   CARGOS a443046, OTROS a443047,fVencimiento a443048,NumeroMensaje a443048  " +
				"                        from (select  NumeroCuota, fVencimiento, NumeroMensaje, fValorPagado, " +
				"                       max(fPago) fPago, cUsuario, " +
				"                       sum(ValorPagadoFecha) CUOTA, " +
				"                      sum(decode(cTipoComponente,'COL',decode(cComponenteCodigo,1,ValorPagadoFecha))) CAPITAL,  " +
				"                      nvl(sum(decode(cTipoComponente,'COL',decode(cComponenteCodigo,2,ValorPagadoFecha))),0) INTERES,  " +
				"                      nvl(sum(decode(cTipoComponente,'COL',decode(cComponenteCodigo,8,ValorPagadoFecha))),0) MORA,  " +
				"                      nvl(sum(decode(cTipoComponente,'VIS',decode(cComponenteCodigo,47,ValorPagadoFecha))),0)PROGRAMADO,                      " +
				"                      nvl(sum(decode(cTipoComponente,'COM',decode(cComponenteCodigo,10,ValorPagadoFecha))),0)  DESGRAVAMEN,   " +
				"                        nvl(sum(decode(cTipoComponente,'COM',decode(cComponenteCodigo,7,ValorPagadoFecha))),0)  EXEQUIAL,  " +
				"                        nvl(sum(decode(cTipoComponente,'COM',decode(cComponenteCodigo,30,ValorPagadoFecha))),0)  SALUD, " +
				"                        nvl( sum(decode(cTipoComponente,'COM',decode(cComponenteCodigo,33,ValorPagadoFecha))),0)  OTROSSEGUROS, " +
				"                        nvl(sum(decode(cTipoComponente,'COM',decode(cComponenteCodigo,37,ValorPagadoFecha))),0)  ANTERIOR, " +
				"                        nvl(sum(decode(cTipoComponente,'COM',decode(cComponenteCodigo,36,ValorPagadoFecha))),0)  HIPOTECARIOS,  " +
				"                        nvl(sum(decode(cTipoComponente,'COM',decode(cComponenteCodigo,35,ValorPagadoFecha))),0)  VEHICULOS,  " +
				"                        nvl(sum(decode(cTipoComponente,'COM',decode(cComponenteCodigo,34,ValorPagadoFecha))),0)  SOBRECREDITOS,  " +
				"                       nvl(sum(decode(cTipoComponente,'CAR',ValorPagadoFecha)),0)  a443022, " +
				"                      nvl(sum(decode(cTipoComponente,'IMP',ValorPagadoFecha)),0) IMPUESTOS, " +
				"                         nvl(sum(decode(cTipoComponente,'CAR',ValorPagadoFecha)),0)CARGOS,  " +
				"                         nvl(sum(decode(cTipoComponente,'COL',decode(cComponenteCodigo,1,null,2,null,8,null,ValorPagadoFecha))),0) OTROS  " +
				"                         from   tCuentaCuotas " +
				"                        where  cTipoComponente in ('COL','VIS','IMP','COM','CAR','SEG') " +
				"                  and  ValorPagadoFecha <> 0  " +
				"                  and  nvl(Reverso,'0') = '0' and NumeroMensaje_Reverso is null " +
				"                  and  ccuenta=?  " +
				"                and numerocuota=?  " +
				"                group by  NumeroCuota, fVencimiento, NumeroMensaje, fValorPagado, cUsuario " +
				"                        ) cuo order by cuo.NumeroCuota, cuo.fValorPagado, cuo.NumeroMensaje, cuo.fVencimiento, cuo.cUsuario"; 

		if( inicio==0 && fin>=1)
		{
		   fitdb.setPstm(conn.prepareStatement(sentencia1));
		   fitdb.getPstm().setString(1, this.cuenta);
		   fitdb.getPstm().setString(2, this.numcuota);
		   fitdb.setRs(fitdb.getPstm().executeQuery());
		}
		else
		{
		   fitdb.setPstm(conn.prepareStatement(sentencia1));
		   fitdb.getPstm().setString(1, this.cuenta);
		   fitdb.getPstm().setString(2, this.numcuota);  
		   fitdb.setRs(fitdb.getPstm().executeQuery());
		   for (int k = 1; k <=inicio; k++) {
			   if(!fitdb.getRs().next()) 
				  break;   
		   }
		}					
					
	}
	
	/**
	 * Takes the account code from criterion 1218004 and the installment number from 1218014, then
	 * queries. Other opt values leave fitdb's result set as it was.
	 */
	private void consultaDetallePagados(FitDb fitdb,Hashtable Parametros,Connect cnt,int opt,Bloque cri) throws Exception
	{
		if(opt==1)
		{
			this.cuenta=String.valueOf(ConsCol.generarCriterio(cri,"1218004"));
			this.numcuota=String.valueOf(ConsCol.generarCriterio(cri,"1218014"));
			this.getRegistrosPagosRealizados(fitdb,Parametros,cnt);		
		}
	}
	
	/**
	 * Follows the same flow as getDatosTablaPagos, but each detail vector's first block queries
	 * the payments made on one installment.
	 */
	public MensajeXml getDatosTablaPagados(MensajeXml xml, Connect cnt) throws Exception {
	  FitDb fitdb= new FitDb();
      MensajeXml resp = new MensajeXml();
      Hashtable Parametros = new Hashtable();
      try
      {
	        Bloque tmpCri = new Bloque();
	        Bloque blc = new Bloque();
	        int a=0; 
	        for(int d=0;d<xml.detalle.length;d++)
	        { 
	          a=1;
              for(int b=0;b<xml.detalle[d].size();b++)
              {
                if(xml.detalle[d].elementAt(b).getClass()==new Bloque(0,0,0).getClass())
                { 
                   Bloque blq=(Bloque)(xml.detalle[d].elementAt(b)); 
                   Bloque blk=new Bloque(blq.getNroBloque(),blq.getNroRegistros(),blq.getNroPagina());
                   Vector criterio=blq.campos;  
                   for (int c1 = 0; c1 < criterio.size(); c1++) 
                   {
                     if (criterio.elementAt(c1).getClass() == new Criterio("", "").getClass()) 
                     {
                        Criterio crt = (Criterio) criterio.elementAt(c1);
                        blk.addCampo(crt); 
                     }
                   }
                  if (a == 1) blc = blk;
                  if (a == 4) tmpCri = blc;
                  if (a == 3 || a == 2 || a == 1) tmpCri = blk;
                  Parametros.put("PAG", String.valueOf(blq.getNroPagina()));
                  Parametros.put("REG", String.valueOf(blq.getNroRegistros()));
                  consultaDetallePagados(fitdb,Parametros,cnt,a,tmpCri);
                  blk = GenerarBloque.generarBloque(fitdb.getRs(),blk,blq);
                  a=a+1;
                  resp.setValor( new DatoGeneral("COD", "0"), 3);
                  resp.setValor(blk,1,d);
                } 
              }
            }
            //verificando datos en el mensaje
	        int vacio=0;
	        for(int i=0;i<resp.detalle.length;i++)
	        {
	          for(int j=0;j<resp.detalle[i].size();j++)
	          {
	            Vector cmp=((Bloque)resp.detalle[i].elementAt(j)).campos ;
	            Vector tmp=new Vector();
	            for(int k=0;k<cmp.size();k++)
	              if(cmp.elementAt(k).getClass()==new Campo("","").getClass())
	                tmp.add(cmp.elementAt(k));
	            if(tmp.size()!=0)
	              vacio++;
	          }
	        }
	        //si no hay datos
	        if(vacio==0){
	          resp.setValor( new DatoGeneral("COD", "111006"), 3);        
	        }
	    }catch(Exception e){
	        throw  e; 
	    }finally{
	        fitdb.close();
	    }
	    return resp;
	}

	/**
	 * numcuota is bound as a string into the paid-payments query.
	 */
	public void setNumcuota(String numcuota) {
		this.numcuota = numcuota;
	}

	public String getNumcuota() {
		return numcuota;
	}
	
	
	
}
