/*
 * Loads the interest-rate tariff rows that match a company, tariff, balance type, fund origin,
 * currency, term and amount, and copies each row into a TarTasa bean. getTarifarioTasa builds that
 * list. getTasaVista turns a row into an effective rate, either by calling a configured class
 * method through reflection or by combining tasa and margenporcentual by a relation symbol. The
 * getMontoTarifarioTasa overloads turn that rate into simple interest over a day count divided by
 * diasanio. The base-calculation methods fill a parameter Hashtable, resolve the tariff code
 * through Tarifa, and read the day basis of the first row as "diasmes/diasanio".
 */
package com.TorraVio.Base.Gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.Core;
import com.TorraVio.Main.CurrDate;
import com.TorraVio.Main.Fecha;
import com.TorraVio.Main.FitDb;
import com.TorraVio.Main.ParamVis;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.col.ProdCol;
import com.TorraVio.persistence.base.cuenta.CuentaColocaciones;
import com.TorraVio.persistence.base.gen.Moneda;
import com.TorraVio.persistence.base.gen.SecProc;
import com.TorraVio.persistence.base.tar.TarifarioTasas;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Each instance is one tariff-rate row, created with the no-arg constructor and filled through
 * setters, and also carries the methods that query and evaluate such rows.
 */
public class TarTasa extends ParamVis {

	

	/**
	 * Component type handed to Tarifa by the getCBaseCalculo overloads to resolve which tariff
	 * code applies.
	 */
	public static final String COMPONENTE_DEFAULT = "TAS";
	private Integer cpersonaCompania;
	private String ctarifario;
	private String ctiposaldo;
	private String corigenfondos;
	private String cmoneda;
	private Integer starifariotasas;
	private String fhasta;
	private String fdesde;
	private String ctasareferencial;

	private Integer plazominimo;
	private Integer plazomaximo;

	private BigDecimal montominimo;
	private BigDecimal montomaximo;

	private Integer cfrecuencia;
	private String cbasecalculo;

	private BigDecimal margenporcentualmaximo;
	private BigDecimal margenporcentualminimo;
	private BigDecimal margenporcentual;
	private BigDecimal tasatotalmaxima;
	private BigDecimal tasatotalminima;

	/**
	 * Holds "+", "-", "%" or null; getTasaVista uses it to choose how tasa and margenporcentual
	 * combine, and any other value yields a rate of zero.
	 */
	private String relacionmatematica;
	/**
	 * When non-empty this takes priority over relacionmatematica, and the rate comes from the
	 * named class method instead.
	 */
	private String cprocesobase;
	private String versionproceso;
	/**
	 * diasanio is the divisor of every interest formula here, while diasmes is passed as the basis
	 * argument to Fecha.getDiasEntre.
	 */
	private Integer diasanio;
	private Integer diasmes;
	/**
	 * Starts as the row's base rate; the getMontoTarifarioTasa overloads overwrite it on the
	 * instance they run on with the effective rate they used.
	 */
	private BigDecimal tasa;

	/**
	 * Returns every matching row in query order and never an empty Vector, since an empty result
	 * throws. CPERSONA_COMPANIA and PLAZO must parse as integers and MONTO as a decimal, or the
	 * constructors throw NumberFormatException before any query runs.
	 */
	public Vector getTarifarioTasa(Hashtable pParametros, Connect connect) throws Exception {

		ResultSet rs = null;
		Vector vTasas = new Vector();
		String estasamora = "0";
		FitDb fitdb = null;
		   try {
		      Integer cpersonaCompania = new Integer(Servicios.toString(pParametros.get("CPERSONA_COMPANIA")));
		      String ctarifario = Servicios.toString(pParametros.get("CTARIFARIO"));
		      String ctiposaldo = Servicios.toString(pParametros.get("CTIPOSALDO"));
		      String corigenfondos = Servicios.toString(pParametros.get("CORIGENFONDOS"));
		      String cmoneda = Servicios.toString(pParametros.get("CMONEDA"));
		      Integer plazo = new Integer(Servicios.toString(pParametros.get("PLAZO")));
		      BigDecimal monto = new BigDecimal(Servicios.toString(pParametros.get("MONTO")));
		      // Passed straight to the query; getTasaMora sets it to "1" to request the
		      // late-payment rate rows.
		      estasamora = Servicios.toString(pParametros.get("ESTASAMORA"));
		      TarifarioTasas tt = new TarifarioTasas(connect);
		      fitdb = tt.getTarifarioTasas(cpersonaCompania, ctarifario,ctiposaldo, corigenfondos,cmoneda, plazo, monto,estasamora);
		      // The ResultSet belongs to fitdb, which the finally block closes, so every row is
		      // copied into a bean before the method returns.
		      rs = fitdb.getRs();
		      while (rs.next()) {
		         TarTasa tartas = new TarTasa();
		         // getObject is checked first because getInt returns 0 for SQL NULL, which would
		         // otherwise be indistinguishable from a real zero.
		         tartas.setCpersonaCompania((rs.getObject("cpersona_compania") == null) ? null : new Integer(rs.getInt("cpersona_compania")));
		         tartas.setCtarifario(rs.getString("ctarifario"));
		         tartas.setCtiposaldo(rs.getString("ctiposaldo"));
		         tartas.setCorigenfondos(rs.getString("corigenfondos"));
		         tartas.setCmoneda(rs.getString("cmoneda"));
		         tartas.setStarifariotasas((rs.getObject("starifariotasas") == null) ? null : new Integer(rs.getInt("starifariotasas")));
		         tartas.setFhasta(rs.getString("fhasta"));
		         tartas.setFdesde(rs.getString("fdesde"));
		         tartas.setCtasareferencial(rs.getString("ctasareferencial"));
		         tartas.setPlazominimo((rs.getObject("plazominimo") == null) ? null : new Integer(rs.getInt("plazominimo")));
		         tartas.setPlazomaximo((rs.getObject("plazomaximo") == null) ? null : new Integer(rs.getInt("plazomaximo")));
		         tartas.setMontominimo(rs.getBigDecimal("montominimo"));
		         tartas.setMontomaximo(rs.getBigDecimal("montomaximo"));
		         tartas.setCfrecuencia((rs.getObject("cfrecuencia") == null) ? null : new Integer(rs.getInt("cfrecuencia")));
		         tartas.setCbasecalculo(rs.getString("cbasecalculo"));
		         tartas.setMargenporcentualmaximo(rs.getBigDecimal("margenporcentualmaximo"));
		         tartas.setMargenporcentualminimo(rs.getBigDecimal("margenporcentualminimo"));
		         tartas.setMargenporcentual(rs.getBigDecimal("margenporcentual"));
		         tartas.setTasatotalmaxima(rs.getBigDecimal("tasatotalmaxima"));
		         tartas.setTasatotalminima(rs.getBigDecimal("tasatotalminima"));
		         tartas.setDiasanio((rs.getObject("diasanio") == null) ? null : new Integer(rs.getInt("diasanio")));
		         tartas.setDiasmes((rs.getObject("diasmes") == null) ? null : new Integer(rs.getInt("diasmes")));
		         tartas.setTasa(rs.getBigDecimal("tasa"));

		         tartas.setRelacionmatematica(rs.getString("relacionmatematica"));
		         tartas.setCprocesobase(rs.getString("cprocesobase"));
		         tartas.setVersionproceso(rs.getString("versionproceso"));
		         vTasas.add(tartas);
		      }
		      // With no match, error 111010 carries the filter values, so callers that take get(0)
		      // of this result never get an empty list from here.
		      if (vTasas.size()  == 0){
		         throw new FitException(111010,"Tarif " + ctarifario + " TipSal " + ctiposaldo + " Plaz "+ plazo +
			                               " OrigendeFondo "+ corigenfondos +
			                               " Monto "+ monto +
			                               " " ) ;
		      }
		         return vTasas;
		   } 
		   catch (Exception e) {throw e;}
		   finally{ if (fitdb != null){fitdb.close();}}
	}

	/**
	 * Interest for the span from the current date to the next day on a 365 basis. Example with a
	 * one-day span, monto 10000, rate 12 and diasanio 360: 12/100 = 0.12, times 10000 = 1200,
	 * times 1 = 1200, divided by 360 = 3.333334 rounded up at six places.
	 */
	public BigDecimal getMontoTarifarioTasa(String cMoneda, BigDecimal monto,Vector vTasas, Connect connect) throws Exception {

		BigDecimal interes = new BigDecimal(0);
		// An empty list returns zero and leaves this.tasa untouched.
		if (vTasas.size() == 0) {
	        return interes;
		}
		TarTasa tts = (TarTasa)vTasas.get(0);
		//calculo de tasas
		BigDecimal tasa = getTasaVista(tts,connect);
		this.tasa = tasa;
		Fecha fec = new Fecha();
		int tiempo = fec.getDiasEntre(CurrDate.getFecha(connect), CurrDate.getFechaMasDia(1, connect),365);
		// The rate is divided by 100 and rounded up to six places before multiplying, so a rate of
		// 12.3456789 enters as 0.123457.
		interes = monto.multiply(tasa.divide(new BigDecimal(100),6,BigDecimal.ROUND_UP)).multiply(new BigDecimal(tiempo)).divide(new BigDecimal(tts.getDiasanio().intValue()),6,BigDecimal.ROUND_UP);
		Core oC = Core.getInstance();
		// Only when the Core setting is on, the result is rescaled to the currency's decimal
		// count, rounding half up; dividing by 1 with a scale does only the rescale. Example:
		// 3.333334 with 2 decimals becomes 3.33.
		if (oC.getRedondeaProvision()){
			Moneda oMoneda= new Moneda();
			int numDec = oMoneda.getNumeroDecimales(cMoneda,connect);
			interes = interes.divide(new BigDecimal(1), numDec, BigDecimal.ROUND_HALF_UP );
		}
		return interes;
	}	
		
	/**
	 * Reads everything from the oTarTasa argument rather than from this. Order matters: a
	 * non-empty cprocesobase wins, then a null relation gives the margin alone, then "+", "-" or
	 * "%" combine tasa with the margin.
	 */
	public BigDecimal getTasaVista(TarTasa oTarTasa, Connect cnt) throws Exception{
		BigDecimal tasa = new BigDecimal(0);
		
		if (oTarTasa.getCprocesobase() != null && !(oTarTasa.getCprocesobase().equals(""))){
			tasa = oTarTasa.getTasaSecProcesos(oTarTasa,cnt);
		}
		else if (oTarTasa.getRelacionmatematica() == null){
			tasa = oTarTasa.getMargenporcentual();
		}
		else if (oTarTasa.getRelacionmatematica().equals("+")){
			tasa = oTarTasa.getTasa().add (oTarTasa.getMargenporcentual());
		}
		else if (oTarTasa.getRelacionmatematica().equals("-")){
			tasa = oTarTasa.getTasa().subtract (oTarTasa.getMargenporcentual());
			// A result of exactly zero is accepted; only a negative rate raises error 130021.
			if(tasa.compareTo(new BigDecimal(0))<0)
		        throw new FitException(130021,"TASA ==> "+tasa+" ");
		}
		else if (oTarTasa.getRelacionmatematica().equals("%")){
			// The margin acts as a percentage of the base rate: tasa 10 with margen 150 gives 10 ×
			// 1.5 = 15.
			tasa = oTarTasa.getTasa().multiply (oTarTasa.getMargenporcentual().multiply(new BigDecimal("0.01")));
		}
		return tasa;
	}

	/**
	 * Returns [maximum margin, minimum margin] only for rows with no process and no relation,
	 * which are the rows whose rate is the margin alone; otherwise it returns an empty Vector.
	 * Either element may be null when the column was NULL.
	 */
	public Vector getTasaPlazo(TarTasa oTarTasa, Connect cnt) throws Exception{
		BigDecimal tasaMaxima = new BigDecimal(0.00);
		BigDecimal tasaMinima = new BigDecimal(0.00);
		Vector vTasa = new Vector();
		
		if ( (oTarTasa.getCprocesobase() == null || oTarTasa.getCprocesobase().equals("")) 
			&& oTarTasa.getRelacionmatematica() == null){
			tasaMaxima = oTarTasa.getMargenporcentualmaximo();
			vTasa.add(tasaMaxima);
			tasaMinima = oTarTasa.getMargenporcentualminimo();
			vTasa.add(tasaMinima);
		}
		return vTasa;
	}

	// cprocesobase has the form "Clase.metodo"; the package is looked up through SecProc
	private BigDecimal getTasaSecProcesos(TarTasa oTarTasa, Connect cnt) throws Exception {
		SecProc oSecProc = new SecProc();
		BigDecimal tasa = new BigDecimal(0);
		String aux = oTarTasa.getCprocesobase();
		// The split happens at the first dot: a value without a dot makes indexOf return -1 and
		// substring throw, and "A.b.c" yields class "A" and method "b.c".
		String classname = aux.substring(0, aux.indexOf("."));
		String methodname = aux.substring(aux.indexOf(".") + 1, aux.length());
		String paquete = oSecProc.getPaquete(oTarTasa.getCprocesobase(), oTarTasa.getVersionproceso(), cnt);
		
		try {
			Class clase = null;
				
			// A null package means the bare class name is loaded. Loading uses this class's loader
			// and initialises the class.
			clase = Class.forName(((paquete==null)?"":paquete + ".") + classname , true, this.getClass().getClassLoader());

			Object instancia = clase.newInstance();
			// The target needs a public no-arg constructor and a public method returning
			// BigDecimal. getMethod matches parameter types exactly, so that method must be
			// declared with TarTasa and the runtime class of cnt.
			Method metodo = clase.getMethod(methodname,new Class[] {oTarTasa.getClass(),cnt.getClass()});
			tasa = (BigDecimal)metodo.invoke(instancia,new Object[] {oTarTasa,cnt});
			return tasa;
		}

		catch(InvocationTargetException e) {
			// Unwraps the reflection wrapper so callers see the exception thrown by the configured
			// method itself.
			throw (Exception)e.getCause(); 
		}
		catch(Exception e){throw e;}
	}
	
	/**
	 * A positive tasaingresada overrides the computed rate, while null, zero or negative uses the
	 * table rate. getTasaVista still runs in both cases, so its errors surface even when an
	 * override is given. The day count uses the row's diasmes basis, and there is no currency
	 * rounding.
	 */
	public BigDecimal getMontoTarifarioTasa(BigDecimal monto,BigDecimal tasaingresada,Vector vTasas, Connect connect) throws Exception {

		BigDecimal interes = new BigDecimal(0);
		if (vTasas.size() == 0) {
	        return interes;
		}
		TarTasa tts = (TarTasa)vTasas.get(0);
		//calculo de tasas
		BigDecimal tasa = tts.getTasaVista(tts,connect);
		if (tasaingresada != null && tasaingresada.doubleValue() > 0){
			this.tasa = tasaingresada;
		}
		else{
			this.tasa = tasa;
		}
		Fecha fec = new Fecha();
		int tiempo = fec.getDiasEntre(CurrDate.getFecha(connect), CurrDate.getFechaMasDia(1, connect), tts.getDiasmes());
		interes = monto.multiply(this.tasa.divide(new BigDecimal(100),6,BigDecimal.ROUND_UP)).multiply(new BigDecimal(tiempo)).divide(new BigDecimal(tts.getDiasanio().intValue()),6,BigDecimal.ROUND_UP);
		return interes;
	}
	
	/**
	 * Interest from the last provision date to fcontable. An empty fultimaprovision makes the
	 * start equal fcontable, which gives a zero-day span that the check below lifts to one day.
	 */
	public BigDecimal getMontoTarifarioTasa(BigDecimal monto,Vector vTasas,String fultimaprovision,String fcontable, Connect connect) throws Exception {

		BigDecimal interes = new BigDecimal(0);
		String finicial = "";
		if (vTasas.size() == 0) {
	        return interes;
		}
		if (fultimaprovision.equalsIgnoreCase("")){
			finicial = fcontable;
		}
		else{
			finicial = fultimaprovision;
		}
		TarTasa tts = (TarTasa)vTasas.get(0);
		//calculo de tasas
		BigDecimal tasa = tts.getTasaVista(tts,connect);
		this.tasa = tasa;
		Fecha fec = new Fecha();
		int tiempo = fec.getDiasEntre(finicial, fcontable,tts.getDiasmes());
		// Raising zero to one means a same-day call still accrues one day: monto 5000, rate 7.2,
		// diasanio 360 gives 5000 × 0.072 × 1 / 360 = 1.000000.
		if(tiempo == 0){
			tiempo = 1;
		}
		interes = monto.multiply(tasa.divide(new BigDecimal(100),6,BigDecimal.ROUND_UP)).multiply(new BigDecimal(tiempo)).divide(new BigDecimal(tts.getDiasanio().intValue()),6,BigDecimal.ROUND_UP);
		return interes;
	}

	/**
	 * Mutates the caller's Hashtable. With a non-empty ccuenta, the tariff and the company and
	 * currency come from the account. Otherwise CCUENTA is blanked and CESTATUSCUENTA defaults to
	 * "001" before Tarifa resolves from the table. Returns the first row's basis, for example
	 * "30/360".
	 */
	public String getCBaseCalculo(String ctipCom,String tiposaldo,String estadoCuenta,Cuenta oCta,Hashtable pParametros,Connect cnt) throws Exception {
	   Tarifa tar = new Tarifa();
	   if (oCta.getCcuenta() != null && !oCta.getCcuenta().equalsIgnoreCase("")){
		   tar = new Tarifa(oCta,ctipCom,cnt);
		   pParametros.put("CPERSONA_COMPANIA", String.valueOf(oCta.getCpersonaCompania()));
		   pParametros.put("CMONEDA", oCta.getCmoneda());
	   }
	   else{
		   pParametros.put("CCUENTA", "");
		   if (estadoCuenta != null && !estadoCuenta.equalsIgnoreCase("")){
			   pParametros.put("CESTATUSCUENTA", estadoCuenta);
		   }
		   else{
			   pParametros.put("CESTATUSCUENTA", "001");
		   }
		   tar = new Tarifa(pParametros,ctipCom,cnt);
	   }
	   pParametros.put("CTIPOSALDO",  String.valueOf(tiposaldo));
	   // CTARIFARIO must be set last, after Tarifa has been resolved from the other entries.
	   pParametros.put("CTARIFARIO",  String.valueOf(tar.getCtarifarioTasa()));
	   
	   TarTasa tts = new TarTasa();
	   Vector vTasa = tts.getTarifarioTasa(pParametros,cnt);
	   tts = (TarTasa)vTasa.get(0);
	   return (tts.getDiasmes().toString() + "/" + tts.getDiasanio());
	}
	/**
	 * Passes a freshly constructed Cuenta, which takes the parameter-based branch whenever its
	 * ccuenta is null or empty.
	 */
	public String getCBaseCalculo(String tiposaldo,String estadoCuenta,Hashtable pParametros,Connect cnt) throws Exception {
	   Cuenta cta= new Cuenta();
	   return getCBaseCalculo(COMPONENTE_DEFAULT,tiposaldo,estadoCuenta,cta,pParametros,cnt);
	}

   public Integer getCBaseCalculo(String tiposaldo,Cuenta oCta,Hashtable pParametros,Connect cnt) throws Exception {
      // Keeps only the part after "/", which is diasanio, so "30/360" yields 360. The empty
      // estadoCuenta only matters in the no-account branch, where it falls back to "001".
      Integer baseCalculo =new Integer(Servicios.split(getCBaseCalculo(COMPONENTE_DEFAULT,tiposaldo,"",oCta,pParametros,cnt),"/")[1]);
      return baseCalculo;
   }

	public Integer getCpersonaCompania() {
			return this.cpersonaCompania;
	}
	public void setCpersonaCompania(Integer newCpersonaCompania) {
			this.cpersonaCompania= newCpersonaCompania;
	}

	public String getCtarifario() {
			return this.ctarifario;
	}
	public void setCtarifario(String newCtarifario) {
			this.ctarifario= newCtarifario;
	}

	public String getCtiposaldo() {
			return this.ctiposaldo;
	}
	public void setCtiposaldo(String newCtiposaldo) {
			this.ctiposaldo= newCtiposaldo;
	}

	public String getCorigenfondos() {
			return this.corigenfondos;
	}
	public void setCorigenfondos(String newCorigenfondos) {
			this.corigenfondos= newCorigenfondos;
	}

	public String getCmoneda() {
			return this.cmoneda;
	}
	public void setCmoneda(String newCmoneda) {
			this.cmoneda= newCmoneda;
	}

	public Integer getStarifariotasas() {
			return this.starifariotasas;
	}
	public void setStarifariotasas(Integer newStarifariotasas) {
			this.starifariotasas= newStarifariotasas;
	}

	public String getFhasta() {
			return this.fhasta;
	}
	public void setFhasta(String newFhasta) {
			this.fhasta= newFhasta;
	}

	public String getFdesde() {
			return this.fdesde;
	}
	public void setFdesde(String newFdesde) {
			this.fdesde= newFdesde;
	}

	public String getCtasareferencial() {
			return this.ctasareferencial;
	}
	public void setCtasareferencial(String newCtasareferencial) {
			this.ctasareferencial= newCtasareferencial;
	}

	public Integer getPlazominimo() {
			return this.plazominimo;
	}
	public void setPlazominimo(Integer newPlazominimo) {
			this.plazominimo= newPlazominimo;
	}

	public Integer getPlazomaximo() {
			return this.plazomaximo;
	}
	public void setPlazomaximo(Integer newPlazomaximo) {
			this.plazomaximo= newPlazomaximo;
	}

	public BigDecimal getMontominimo() {
			return this.montominimo;
	}
	public void setMontominimo(BigDecimal newMontominimo) {
			this.montominimo= newMontominimo;
	}

	public BigDecimal getMontomaximo() {
			return this.montomaximo;
	}
	public void setMontomaximo(BigDecimal newMontomaximo) {
			this.montomaximo= newMontomaximo;
	}

	public Integer getCfrecuencia() {
			return this.cfrecuencia;
	}
	public void setCfrecuencia(Integer newCfrecuencia) {
			this.cfrecuencia= newCfrecuencia;
	}

	public String getCbasecalculo() {
			return this.cbasecalculo;
	}
	public void setCbasecalculo(String newCbasecalculo) {
			this.cbasecalculo= newCbasecalculo;
	}

	public BigDecimal getMargenporcentualmaximo() {
			return this.margenporcentualmaximo;
	}
	public void setMargenporcentualmaximo(BigDecimal newMargenporcentualmaximo) {
			this.margenporcentualmaximo= newMargenporcentualmaximo;
	}

	public BigDecimal getMargenporcentualminimo() {
			return this.margenporcentualminimo;
	}
	public void setMargenporcentualminimo(BigDecimal newMargenporcentualminimo) {
			this.margenporcentualminimo= newMargenporcentualminimo;
	}

	public BigDecimal getMargenporcentual() {
			return this.margenporcentual;
	}
	public void setMargenporcentual(BigDecimal newMargenporcentual) {
			this.margenporcentual= newMargenporcentual;
	}

	public BigDecimal getTasatotalmaxima() {
			return this.tasatotalmaxima;
	}
	public void setTasatotalmaxima(BigDecimal newTasatotalmaxima) {
			this.tasatotalmaxima= newTasatotalmaxima;
	}

	public BigDecimal getTasatotalminima() {
			return this.tasatotalminima;
	}
	public void setTasatotalminima(BigDecimal newTasatotalminima) {
			this.tasatotalminima= newTasatotalminima;
	}

	public Integer getDiasanio() {
        return this.diasanio;
	}
	public void setDiasanio(Integer newDiasanio) {
         this.diasanio = newDiasanio;
	}

	public Integer getDiasmes() {
        return this.diasmes;
	}
	public void setDiasmes(Integer newDiasmes) {
         this.diasmes = newDiasmes;
	}

	public BigDecimal getTasa() {
			return this.tasa;
	}
	public void setTasa(BigDecimal newtasa) {
			this.tasa= newtasa;
	}

	public void setRelacionmatematica(String relacionmatematica) {
		this.relacionmatematica = relacionmatematica;
	}

	
	public String getRelacionmatematica() {
		return this.relacionmatematica ;
	}
	public void setCprocesobase(String cprocesobase) {
		this.cprocesobase = cprocesobase;
	}
	public String getCprocesobase() {
		return this.cprocesobase;
	}
	public void setVersionproceso(String versionproceso) {
		this.versionproceso = versionproceso;
	}
	public String getVersionproceso() {
		return this.versionproceso;
	}

   /**
    * Unlike the public overload, this one always resolves from the account and never sets
    * CTIPOSALDO, so the caller's table must already carry it, along with PLAZO, MONTO and
    * CORIGENFONDOS.
    */
   private String getCBaseCalculo(String ctipCom,Cuenta oCta,Hashtable pParametros,Connect cnt, boolean bandera) throws Exception {
	   Tarifa tar = new Tarifa();
	   tar = new Tarifa(oCta,ctipCom,cnt);
	   pParametros.put("CPERSONA_COMPANIA", String.valueOf(oCta.getCpersonaCompania()));
	   pParametros.put("CMONEDA", oCta.getCmoneda());
	   pParametros.put("CTARIFARIO",  String.valueOf(tar.getCtarifarioTasa()));
	   TarTasa tts = new TarTasa();
	   Vector vTasa = tts.getTarifarioTasa(pParametros,cnt);
	   tts = (TarTasa)vTasa.get(0);
	   return (tts.getDiasmes().toString() + "/" + tts.getDiasanio());
	}

   /**
    * Builds the query from the account's loan data. The term and the loan amount come from
    * CuentaColocaciones, the fund origin from the product, and the balance type from
    * ParametersBusiness. ESTASAMORA is "1". Returns the effective rate of the first matching row.
    */
   public BigDecimal getTasaMora(Cuenta cuenta, Connect cnt) throws Exception {
	   ParametersBusiness oPb = ParametersBusiness.getInstance();
	   CuentaColocaciones cuentaCol = new CuentaColocaciones(cuenta.getCcuenta(), cuenta.getCpersonaCompania(), cnt);
	   ProdCol prodCol= new ProdCol();
	   Hashtable ParametrosCol =  new Hashtable();
	    ParametrosCol.put("CID", cuenta.getCpersonaCompania().toString());
        ParametrosCol.put("CSUBSISTEMA", cuenta.getCsubsistema());
        ParametrosCol.put("CGRUPOPRODUCTO",cuenta.getCgrupoproducto());
        ParametrosCol.put("CPRODUCTO", cuenta.getCproducto());
        // Loads the product so that getCorigenFondos below returns its fund origin; it must run
        // before that call.
        prodCol.setProductoColocaciones(ParametrosCol, cnt);
		Hashtable Parametros = new Hashtable();
		Parametros.put("PLAZO", cuentaCol.getPlazo().toString());
		Parametros.put("MONTO", cuentaCol.getMontoprestamo().toString());
		Parametros.put("CORIGENFONDOS", prodCol.getCorigenFondos());
		Parametros.put("CTIPOSALDO", oPb.getTipoSaldoPriCol());
		Tarifa tar = new Tarifa();
		tar = new Tarifa(cuenta,"TAS",cnt);
		Parametros.put("CPERSONA_COMPANIA", String.valueOf(cuenta.getCpersonaCompania()));
		Parametros.put("CMONEDA", cuenta.getCmoneda());
		Parametros.put("CTARIFARIO",  String.valueOf(tar.getCtarifarioTasa()));
		Parametros.put("ESTASAMORA", "1");
		TarTasa tts = new TarTasa();
		Vector vTasa = tts.getTarifarioTasa(Parametros,cnt);
		tts = (TarTasa)vTasa.get(0);
		BigDecimal tasaMoraTotal = tts.getTasaVista(tts, cnt);
		return tasaMoraTotal;
    }
   
   public String getCBaseCalculo(Cuenta oCta,Hashtable pParametros,Connect cnt) throws Exception {
      return getCBaseCalculo( COMPONENTE_DEFAULT,oCta,pParametros,cnt,true);
   }
   
   /**
    * Resolves the day basis without an account. It gathers product, branch, office, person,
    * status, segment, channel, currency and banking type into one table, lets Tarifa pick the
    * tariff code, and returns "diasmes/diasanio" of the first matching row.
    */
   public String obtenerBaseCalculo(Integer compania,String subsistema, String grupo, String producto, Integer plazo, Double monto, String moneda,String tipoBanca, 
		   		String sucursal, String oficina, String estatus, String tipoSegmento , String persona,String canal, Connect cnt)  throws Exception 
   {
      	ParametersBusiness oPb = ParametersBusiness.getInstance();
      	ProdCol prodCol= new ProdCol();
      	Hashtable params =  new Hashtable();
      	// CID is stored as an Integer here, while getTasaMora stores it as a String.
      	params.put("CID",compania);
      	params.put("CSUBSISTEMA", subsistema);
      	params.put("CGRUPOPRODUCTO",grupo);
      	params.put("CPRODUCTO", producto);
		prodCol.setProductoColocaciones(params, cnt);
		
        params.put("CPERSONA_COMPANIA",compania.toString());
		params.put("PLAZO", plazo.toString());
		params.put("MONTO", monto.toString());
		params.put("CORIGENFONDOS", prodCol.getCorigenFondos());
		params.put("CTIPOSALDO", oPb.getTipoSaldoPriCol());
		
		
		params.put("CSUCURSAL", sucursal);
		params.put("COFICINA", oficina);
		params.put("CPERSONA", persona);
		
		params.put("CESTATUSCUENTA", estatus);
		params.put("CTIPOSEGMENTO", tipoSegmento);
		params.put("CCANAL", canal);
		params.put("CMONEDA", moneda);
		params.put("CTIPOBANCA", tipoBanca);
		// MONTOBASE and CTIPOCOMPONENTE are read by the Tarifa constructor below, not by the rate
		// query.
		params.put("MONTOBASE", monto.toString());
		params.put("CTIPOCOMPONENTE", "TAS");
		Tarifa tar = new Tarifa();
		tar = new Tarifa(params,"TAS",cnt);
		params.put("CTARIFARIO",  String.valueOf(tar.getCtarifarioTasa()));
		TarTasa tts = new TarTasa();

		List vTasa = tts.getTarifarioTasa(params,cnt);
		tts = (TarTasa)vTasa.get(0);
		return (tts.getDiasmes().toString() + "/" + tts.getDiasanio());
   }

        
}
