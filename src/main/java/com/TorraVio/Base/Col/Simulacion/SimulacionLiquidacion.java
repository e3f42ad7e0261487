/*
 * Turns a loan simulation's product settlement components into settlement rows with their tariff
 * values and flags. A constructor given a SimulacionDTO loads a MonCol for the simulation's
 * product and currency. generarLiquidaciones first sums the commission interest of the initial
 * installments into totalComision. It then fetches the ProdLiq components and builds one row per
 * component, using that total for the commission component. obtenerLiquidacionesCuotas then wraps
 * only the rows whose cuota flag is "1" into ParametroLiquidacion objects. The rows are made with
 * the no-argument constructor, so they carry data only, with no DTO or MonCol.
 */
package com.TorraVio.Base.Col.Simulacion;

import com.TorraVio.Base.Col.MonCol;
import com.TorraVio.Base.Gen.CuentaCuota;
import com.TorraVio.Base.Gen.ParametroLiquidacion;
import com.TorraVio.Base.Gen.ProdLiq;
import com.TorraVio.Base.Gen.Tarifa;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class SimulacionLiquidacion {
	
	private Integer cpersonaCompania;
    private Integer sliquidacion;
    private String ctipocomponente;
    private Integer ccomponentecodigo;
    private Double porcentajetarifario;
    private Double tasatarifario;
    private Double valortarifario;
    private String descuento;
    private String incremento;
    private String cuota;
    private String debito;
    private String caja;
    private String transferencia;
    private String enceracancelacion;
    private String distribuyeCuota;
    private SimulacionDTO objTransferencia;
    private MonCol monedaColocaciones;
    /**
     * Zero used as the default rate, percentage and amount in obtenerDatosTarifario; setCERO can
     * replace it for this instance.
     */
    private BigDecimal CERO = new BigDecimal(0);
    /**
     * Holds the commission total that generarLiquidaciones sets before any component is priced;
     * the commission branch of obtenerDatosTarifario reads it.
     */
    private BigDecimal totalComision= new BigDecimal(0);
    
	public SimulacionLiquidacion() {}
	
	/**
	 * Loads the MonCol at once through the DTO's connection, so the DTO and its company id and
	 * banking type must already be set, because both are converted with toString.
	 */
	public SimulacionLiquidacion(SimulacionDTO objetoTransferencia)throws Exception{
		this.objTransferencia = objetoTransferencia;
		this.monedaColocaciones = this.obtenerMonedaColocaciones(); 
	}
	
	/**
	 * Builds the lookup keys from the DTO, converting the company id and banking type to strings,
	 * and lets MonCol fill itself from the connection.
	 */
	private MonCol obtenerMonedaColocaciones()throws Exception{
		MonCol monCol = new MonCol();
		Hashtable parametros = new Hashtable();
		parametros.put("CSUBSISTEMA", this.objTransferencia.getCsubsistema());
		parametros.put("CGRUPOPRODUCTO",this.objTransferencia.getCgrupoproducto());
		parametros.put("CPRODUCTO", this.objTransferencia.getCproducto());
		parametros.put("CID", this.objTransferencia.getCpersonaCompania().toString());
		parametros.put("CMONEDA", this.objTransferencia.getCmoneda());
		parametros.put("CTIPOBANCA", this.objTransferencia.getTipoBanca().toString());
		monCol.setMonedaColocaciones(parametros, this.objTransferencia.getConnect());
		return monCol;
	}
	
	/**
	 * The result depends on each element's cuota flag, which generaLiquidacion normalises to "0"
	 * unless the component had another value. Each ParametroLiquidacion pairs the element with
	 * this instance's DTO, so this instance needs one.
	 */
	public List obtenerLiquidacionesCuotas (SimulacionLiquidacion [] liquidaciones)throws Exception{
		List parametrosLiquidaciones = new ArrayList();
		int sizeLiquidacion = liquidaciones.length;
		for (int i = 0; i < sizeLiquidacion; i++) {
			SimulacionLiquidacion liquidacionTemp = liquidaciones[i];
			if(Servicios.verificarCadena(liquidacionTemp.getCuota()).equalsIgnoreCase("1")){
				ParametroLiquidacion parametroLiquidacion = new ParametroLiquidacion(liquidacionTemp,this.getObjTransferencia());
				parametrosLiquidaciones.add(parametroLiquidacion);
			}
		}
		return parametrosLiquidaciones;
	}
	
	/**
	 * The commission total must be stored before the loop, because pricing the commission
	 * component reads it rather than recomputing it.
	 */
	public SimulacionLiquidacion[] generarLiquidaciones(CuentaCuota[] cuotasInicial)throws Exception{
		ProdLiq prodLiqTemp = new ProdLiq();
		ProdLiq [] prodLiq;
		Hashtable parametros = new Hashtable();
		SimulacionLiquidacion[] liquidaciones= null;
		SimulacionLiquidacion  liquidacion= null;
		List liquidacionSimulacion = new ArrayList();
		this.setTotalComision(this.obtenerTotalComisionEspecial(cuotasInicial));
		parametros = Simulacion.obtenerHashtableGeneral(this.getObjTransferencia());
		prodLiq = new ProdLiq[prodLiqTemp.retornaProductoLiquidacion(parametros,this.getObjTransferencia().getConnect()).length];
		prodLiq = prodLiqTemp.retornaProductoLiquidacion(parametros,this.getObjTransferencia().getConnect());
		
		// The same parametros table is passed to every component, and obtenerDatosTarifario
		// overwrites its component keys on each pass, so the order of components does not leak
		// stale keys.
		for (int j = 0; j < prodLiq.length; j++) {
			liquidacion = this.generaLiquidacion(prodLiq[j],parametros);
			liquidacionSimulacion.add(liquidacion);
		}
		liquidaciones = (SimulacionLiquidacion[]) liquidacionSimulacion.toArray(new SimulacionLiquidacion[liquidacionSimulacion.size()]);
		return liquidaciones;
	}
	
	/**
	 * Copies the three tariff BigDecimals into Double fields through their string form.
	 * sliquidacion is left unset here.
	 */
	private SimulacionLiquidacion generaLiquidacion(ProdLiq prodLiq,Hashtable parametros)throws Exception{
		Tarifa tarifa = new Tarifa();
		SimulacionLiquidacion simulacion = new SimulacionLiquidacion();
		tarifa = this.obtenerDatosTarifario(prodLiq,parametros);
		simulacion.setCpersonaCompania(this.getObjTransferencia().getCpersonaCompania());
		simulacion.setCtipocomponente(prodLiq.getCtipoComponente());
		simulacion.setCcomponentecodigo(prodLiq.getCcomponenteCodigo());
		simulacion.setPorcentajetarifario(new Double(tarifa.getcPorcentaje().toString()));
		simulacion.setTasatarifario(new Double(tarifa.getcTasa().toString()));
		simulacion.setValortarifario(new Double(tarifa.getMontoTarifario().toString()));
		// Each flag keeps its product value unless that value is null or "0" (case-insensitive),
		// which both become "0". For example, "1" stays "1" and null becomes "0".
		simulacion.setDescuento(prodLiq.getDescuento()!=null && !prodLiq.getDescuento().equalsIgnoreCase("0")?prodLiq.getDescuento():"0");
		simulacion.setIncremento(prodLiq.getIncremento()!=null && !prodLiq.getIncremento().equalsIgnoreCase("0")?prodLiq.getIncremento():"0");
		simulacion.setCuota(prodLiq.getCuota()!=null && !prodLiq.getCuota().equalsIgnoreCase("0")?prodLiq.getCuota():"0");
		simulacion.setDebito(prodLiq.getDebito()!=null && !prodLiq.getDebito().equalsIgnoreCase("0")?prodLiq.getDebito():"0");
		simulacion.setCaja(prodLiq.getCaja()!=null && !prodLiq.getCaja().equalsIgnoreCase("0")?prodLiq.getCaja():"0");
		simulacion.setTransferencia(prodLiq.getTransferencia()!=null && !prodLiq.getTransferencia().equalsIgnoreCase("0")?prodLiq.getTransferencia():"0");
		simulacion.setDistribuyeCuota(prodLiq.getDistribuyecuota()!=null && !prodLiq.getDistribuyecuota().equalsIgnoreCase("0")?prodLiq.getDistribuyecuota():"0");
		simulacion.setEnceracancelacion(prodLiq.getEnceracancelacion()!=null && !prodLiq.getEnceracancelacion().equalsIgnoreCase("0")?prodLiq.getEnceracancelacion():"0");
		 
		return simulacion;
	}
	
	/**
	 * Picks one of three pricing paths. Under subsystem "06", the shares component gets a computed
	 * amount and the commission component gets the stored commission total. Every other case uses
	 * a Tarifa lookup.
	 */
	private Tarifa obtenerDatosTarifario(ProdLiq prodLiq ,Hashtable parametros)throws Exception{
		Tarifa tarifa = new Tarifa();
		BigDecimal cTasa = this.CERO;
		BigDecimal cPorcentaje = this.CERO;
		BigDecimal montoTarifario = this.CERO;
		// Adds the component code and type to the shared table so that the Tarifa lookup below is
		// keyed to this component.
		parametros.put("CCOMPONENTECODIGO", String.valueOf(prodLiq.getCcomponenteCodigo()));
		parametros.put("CTIPOCOMPONENTE", prodLiq.getCtipoComponente());
		try {
			// The subsystem is compared case-insensitively, and only subsystem "06" reaches the
			// shares and commission cases.
			if(this.getObjTransferencia().getCsubsistema().equalsIgnoreCase("06")){
				if(this.getObjTransferencia().getParametersBusinnes().getCompVista().equalsIgnoreCase(prodLiq.getCtipoComponente())
						&& this.getObjTransferencia().getParametersBusinnes().getCodCompAcciones().equals(prodLiq.getCcomponenteCodigo())){
					String baseCalculo = this.getObjTransferencia().getCbasecalculo();
					// Uses the second part of a base written as "A/B" as the day divisor, so the
					// base must contain a "/".
					String [] datosBaseCalculo = baseCalculo.split("/");
					// A missing shares percentage is set to zero on the shared MonCol itself, so
					// later calls also see zero.
					if(this.getMonedaColocaciones().getPorcentajeAcciones()==null)
						this.getMonedaColocaciones().setPorcentajeAcciones(new BigDecimal(0));
					// The amount is installments × loan × percentage ÷ (divisor × 100), rounded up
					// to 6 decimals, then × frequency days. For example, 12 × 1000 × 2 = 24000,
					// and 24000 ÷ 36000 = 0.666667. Multiplied by 30 days, this gives 20.00001.
					montoTarifario = (new BigDecimal(this.getObjTransferencia().getNumerocuotascapital().toString())
									.multiply(new BigDecimal(this.getObjTransferencia().getMontoprestamo().toString())
									.multiply(new BigDecimal(this.getMonedaColocaciones().getPorcentajeAcciones().toString())))
									.divide((new BigDecimal (new Integer(datosBaseCalculo[1]).toString())
									.multiply(new BigDecimal ("100"))), 6, BigDecimal.ROUND_UP))
									.multiply(new BigDecimal(this.getObjTransferencia().getDiasFrecuencia().toString()));
					// Caps the amount at montoAcciones when that limit is present and the computed
					// value reaches or exceeds it.
					if((this.getMonedaColocaciones().getMontoAcciones()!=null)&& montoTarifario.compareTo(new BigDecimal (this.getMonedaColocaciones().getMontoAcciones().toString()))>= 0)
						montoTarifario = new BigDecimal (this.getMonedaColocaciones().getMontoAcciones().toString());
					// By this point the percentage has been defaulted to zero if it was missing,
					// so the branch always sets cPorcentaje.
					if(this.getMonedaColocaciones().getPorcentajeAcciones()!=null)
						cPorcentaje = new BigDecimal(this.getMonedaColocaciones().getPorcentajeAcciones().toString());
				}
				else if(this.getObjTransferencia().getParametersBusinnes().getComponenteComision().equalsIgnoreCase(prodLiq.getCtipoComponente())
						&& this.getObjTransferencia().getParametersBusinnes().getCodigoComponenteComision().equals(prodLiq.getCcomponenteCodigo())){
					// For the commission component, the amount is the installment sum and the rate
					// comes from the DTO, while the percentage stays zero.
					montoTarifario = this.getTotalComision();
					cTasa = this.getObjTransferencia().getTasacomision();
				}else {
					Tarifa tar = new Tarifa(parametros, prodLiq.getCtipoComponente(),this.getObjTransferencia().getConnect());
					montoTarifario = tar.getMontoTarifario();
					cTasa = tar.getcTasa();
					cPorcentaje = tar.getcPorcentaje();
				}
			}
			else {
				Tarifa tar = new Tarifa(parametros, prodLiq.getCtipoComponente(),this.getObjTransferencia().getConnect());
				montoTarifario = tar.getMontoTarifario();
				cTasa = tar.getcTasa();
				cPorcentaje = tar.getcPorcentaje();
			}
		}catch (FitException e) {
			if(e.getErrorCode()!=111010){
				throw new FitException(e.getErrorCode(), e.getMessage());
			}
				
		}
		// Turns null rate or percentage from a lookup into zero before they are stored.
		if(cTasa==null)
			cTasa = this.CERO;
		if(cPorcentaje==null)
			cPorcentaje = this.CERO;
		tarifa.setcTasa(cTasa);
		tarifa.setcPorcentaje(cPorcentaje);
		tarifa.setMontoTarifario(montoTarifario);    		  
		return tarifa;
	}
	
	/**
	 * Adds up each installment's commission interest through its string form. An empty array gives
	 * 0.
	 */
	private BigDecimal obtenerTotalComisionEspecial (CuentaCuota [] cuotasInicial)throws Exception{
		BigDecimal totalComision = new BigDecimal (0);
		for(int i=0;i<cuotasInicial.length;i++){
			CuentaCuota campo=cuotasInicial[i];
    		totalComision = totalComision.add(new BigDecimal(campo.getInteresComision().toString()));
    	}
		return totalComision;
	}

	public void setObjTransferencia(SimulacionDTO objTransferencia) {
		this.objTransferencia = objTransferencia;
	}

	public SimulacionDTO getObjTransferencia() {
		return objTransferencia;
	}

	/**
	 * @param monedaColocaciones the monedaColocaciones to set
	 */
	public void setMonedaColocaciones(MonCol monedaColocaciones) {
		this.monedaColocaciones = monedaColocaciones;
	}

	/**
	 * @return the monedaColocaciones
	 */
	public MonCol getMonedaColocaciones() {
		return monedaColocaciones;
	}

	/**
	 * @param totalComision the totalComision to set
	 */
	public void setTotalComision(BigDecimal totalComision) {
		this.totalComision = totalComision;
	}

	/**
	 * @return the totalComision
	 */
	public BigDecimal getTotalComision() {
		return totalComision;
	}

	public void setCpersonaCompania(Integer cpersonaCompania) {
		this.cpersonaCompania = cpersonaCompania;
	}

	public Integer getCpersonaCompania() {
		return cpersonaCompania;
	}

	public void setSliquidacion(Integer sliquidacion) {
		this.sliquidacion = sliquidacion;
	}

	public Integer getSliquidacion() {
		return sliquidacion;
	}

	public void setCtipocomponente(String ctipocomponente) {
		this.ctipocomponente = ctipocomponente;
	}

	public String getCtipocomponente() {
		return ctipocomponente;
	}

	public void setCcomponentecodigo(Integer ccomponentecodigo) {
		this.ccomponentecodigo = ccomponentecodigo;
	}

	public Integer getCcomponentecodigo() {
		return ccomponentecodigo;
	}

	public void setPorcentajetarifario(Double porcentajetarifario) {
		this.porcentajetarifario = porcentajetarifario;
	}

	public Double getPorcentajetarifario() {
		return porcentajetarifario;
	}

	public void setTasatarifario(Double tasatarifario) {
		this.tasatarifario = tasatarifario;
	}

	public Double getTasatarifario() {
		return tasatarifario;
	}

	public void setValortarifario(Double valortarifario) {
		this.valortarifario = valortarifario;
	}

	public Double getValortarifario() {
		return valortarifario;
	}

	public void setDescuento(String descuento) {
		this.descuento = descuento;
	}

	public String getDescuento() {
		return descuento;
	}

	public void setIncremento(String incremento) {
		this.incremento = incremento;
	}

	public String getIncremento() {
		return incremento;
	}

	public void setCuota(String cuota) {
		this.cuota = cuota;
	}

	public String getCuota() {
		return cuota;
	}

	public void setDebito(String debito) {
		this.debito = debito;
	}

	public String getDebito() {
		return debito;
	}

	public void setCaja(String caja) {
		this.caja = caja;
	}

	public String getCaja() {
		return caja;
	}

	public void setTransferencia(String transferencia) {
		this.transferencia = transferencia;
	}

	public String getTransferencia() {
		return transferencia;
	}

	/**
	 * Changing this changes the defaults obtenerDatosTarifario starts from on this instance.
	 */
	public void setCERO(BigDecimal CERO) {
		this.CERO = CERO;
	}

	public BigDecimal getCERO() {
		return CERO;
	}

	/**
	 * Set by generaLiquidacion to the product's value, or "0" when that value is null or "0".
	 */
	public void setDistribuyeCuota(String distribuyeCuota) {
		this.distribuyeCuota = distribuyeCuota;
	}

	public String getDistribuyeCuota() {
		return distribuyeCuota;
	}

	/**
	 * Follows the same "0" normalisation as the other flags set by generaLiquidacion.
	 */
	public void setEnceracancelacion(String enceracancelacion) {
		this.enceracancelacion = enceracancelacion;
	}

	public String getEnceracancelacion() {
		return enceracancelacion;
	}
}
