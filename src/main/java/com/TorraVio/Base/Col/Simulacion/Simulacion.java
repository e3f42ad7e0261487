/*
 * Simulates a loan's payment schedule and stores it. The constructor derives the term from the
 * frequency's day count, reads the accrual form, calculation base and commission rate from the
 * product's tariffs, builds the base installments through TablaCuota and splits them into
 * capital-and-interest installments, liquidations and other-charge installments kept in three
 * arrays. generarCuotasParaSimulacion persists those arrays and then updates the stored
 * SimulacionCredito with the term and base. simular builds the input DTO from a message and drives
 * both steps, so the constructor must always run before generarCuotasParaSimulacion.
 */
package com.TorraVio.Base.Col.Simulacion;

import com.TorraVio.Base.Gen.CuentaCuota;
import com.TorraVio.Base.Gen.ParConRep;
import com.TorraVio.Base.Gen.ParametroTablaCuota;
import com.TorraVio.Base.Gen.TablaCuota;
import com.TorraVio.Base.Gen.TarTasa;
import com.TorraVio.Base.Gen.Tarifa;
import com.TorraVio.Base.Per.Persona;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.Fecha;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.persistence.base.col.ProdCol;
import com.TorraVio.persistence.base.cuenta.SimulacionCredito;
import com.TorraVio.persistence.base.gen.Frec;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Clase para realizar la simulacion de Colocaciones
 **/
public class Simulacion 
{
	/**
	 * Capital and interest installments filled by inicializarAtributos and written by
	 * generarCuotasParaSimulacion.
	 */
	private SimulacionCuota cuotasCapitalInteres[];
	/**
	 * Installments for other charges, derived from the base installments together with the
	 * liquidations.
	 */
	private SimulacionCuota cuotasOtrosRubros[];
	private SimulacionLiquidacion liquidaciones[];
	/**
	 * Component type used for the interest-rate tariff lookup.
	 */
	private static final String COMPONENTE_DEFAULT = "TAS";
	public Simulacion(){}
	
	/**
	 * Metodo constructor para para generar la simulacion
	 * @param simulacionDTO que posee los parametros iniciales
	 * @throws Exception
	 */
	public Simulacion(SimulacionDTO simulacionDTO) throws Exception
	{
		CuentaCuota cuotasBase[] = null;
		Double tasaComision = new Double(0d);
		Frec frec = new Frec();
		frec.getFrecuenciaDias(simulacionDTO.getCfrecuenciaCapital(),simulacionDTO.getConnect());
		simulacionDTO.setDiasFrecuencia(frec.getNumerodias());
		// Term in days is frequency days times the number of capital installments, e.g. a 30-day
		// frequency with 12 installments gives 360.
		simulacionDTO.setPlazo(new Integer(simulacionDTO.getDiasFrecuencia().intValue() * simulacionDTO.getNumerocuotascapital().intValue() ));
		// Must come after the term is set, because obtenerHashtableGeneral calls
		// getPlazo().toString() and would fail on a null term.
		simulacionDTO.setCformaaccrual(this.obtenerFormaAcrual(simulacionDTO));
		simulacionDTO = this.obtenerBaseDeCalculo(simulacionDTO);
		tasaComision = this.obtenerTasaComision(simulacionDTO);
		simulacionDTO.setTasacomision(new BigDecimal(tasaComision.toString()));
		// The rate, base, dates, currency and commission rate set above feed the installment
		// table, so the earlier steps must finish first.
		ParametroTablaCuota parametroTablaCuota = new ParametroTablaCuota(simulacionDTO.getMontoprestamo(),
				simulacionDTO.getTasa(),
				simulacionDTO.getCbasecalculo(),
				simulacionDTO.getPeriodosgraciainteres(),
				simulacionDTO.getNumerocuotascapital(),
				simulacionDTO.getDiadepago(),
				simulacionDTO.getCfrecuenciaCapital(),
				simulacionDTO.getCtipocuota(),
				Fecha.getFecha(simulacionDTO.getFiniciopagos()),
				Fecha.getFecha(simulacionDTO.getFapertura()),
				simulacionDTO.getCmoneda(),
				simulacionDTO.getConnect(),
				(tasaComision == null ? new Double(0d) : tasaComision)
		);
		// Decimal places come from the table parameters and are kept on the DTO for the later
		// installment objects.
		simulacionDTO.setNumeroDecimales(parametroTablaCuota.getNumeroDecimales());
		cuotasBase = this.generarCuotasInicial(parametroTablaCuota);
		this.inicializarAtributos(cuotasBase,simulacionDTO);
	}
	
	/**
	 * metodo para obtener la base de calculo para los prestamos
	 * @param simulacionDTO objecto que transporta los parametros inictiales de la simulacion
	 * @return simulacionDTO con la base de calculo de la simulacion
	 * @throws Exception
	 */
	private SimulacionDTO obtenerBaseDeCalculo(SimulacionDTO simulacionDTO) throws Exception
	{
		String baseCalculo = null;
		// The loans subsystem always takes its base from the rate tariff; any other subsystem must
		// supply one or FitException 123 is raised.
		if (simulacionDTO.getCsubsistema().equalsIgnoreCase(simulacionDTO.getParametersBusinnes().getSubsisCol()))
		{
			baseCalculo = this.obtenerBaseCalculoPrestamo(simulacionDTO);
			simulacionDTO.setCbasecalculo(baseCalculo);
		}
		else
		{
			if(Servicios.verificarCadena(simulacionDTO.getCbasecalculo()).equalsIgnoreCase(""))
			{
				throw new FitException(123,"");
			}
		}
		return simulacionDTO;
	}
	
	/**
	 * metodo para obtener la forma accrual, tipo de tarifa, componente tasa
	 * @param simulacionDTO
	 * @return forma accrual por defecto
	 * @throws Exception
	 */
	private String obtenerFormaAcrual(SimulacionDTO simulacionDTO) throws Exception
	{
		String formaAcrual = null;
		ProdCol prodCol = new ProdCol();
		Hashtable parametrosCol = new Hashtable();
		parametrosCol = this.obtenerHashtableGeneral(simulacionDTO);
		// Loads the product matching the general parameters; the accrual form returned is the
		// product's.
		prodCol.setProductoColocaciones( parametrosCol , simulacionDTO.getConnect());
		parametrosCol.put("CORIGENFONDOS", prodCol.getCorigenFondos());
		parametrosCol.put("CTIPOCOMPONENTE", Simulacion.COMPONENTE_DEFAULT);
		formaAcrual = prodCol.getSCformaAccrual();
		return formaAcrual;
	}
	
	/**
	 * Metodo para obtener la base de calculo del prestamo
	 * @param simulacionDTO
	 * @return dias del mes y dias del año de la base de calculo
	 * @throws Exception
	 */
	private String obtenerBaseCalculoPrestamo(SimulacionDTO simulacionDTO) throws Exception
	{
		String baseCalculo = null;
		ProdCol prodCol = new ProdCol();
		Hashtable parametrosCol = new Hashtable();
		parametrosCol = this.obtenerHashtableGeneral(simulacionDTO);
		prodCol.setProductoColocaciones( parametrosCol , simulacionDTO.getConnect());
		parametrosCol.put("CORIGENFONDOS", prodCol.getCorigenFondos());
		parametrosCol.put("CTIPOCOMPONENTE", Simulacion.COMPONENTE_DEFAULT);
		try {
			Tarifa tar = new Tarifa();
			// The rate tariff is found from the general parameters plus the product's fund origin
			// and the "TAS" component type.
			tar = new Tarifa(parametrosCol,Simulacion.COMPONENTE_DEFAULT,simulacionDTO.getConnect());
			parametrosCol.put("CTARIFARIO", String.valueOf(tar.getCtarifarioTasa()));
			TarTasa tts = new TarTasa();
			List vTasa = tts.getTarifarioTasa(parametrosCol,simulacionDTO.getConnect());
			// Only the first rate row is used; the base is days per month and days per year, e.g.
			// 30 and 360 give "30/360".
			tts = (TarTasa)vTasa.get(0);
			baseCalculo = tts.getDiasmes().toString()+"/"+tts.getDiasanio();
		}catch( com.TorraVio.common.FitException e ){
			// Error 111010 from the tariff lookup is reported as 130034; any other error is
			// rethrown unchanged.
			if( e.getErrorCode() == 111010 )
			{
				throw new FitException(130034,"");
			}
				else
				{
					throw e;
				}
		}
		return baseCalculo;
	}
	
	/**
	 * metodo para obtener la tasa de comision
	 * @param simulacionDTO
	 * @return tasa de comision
	 * @throws Exception
	 */
	private Double obtenerTasaComision(SimulacionDTO simulacionDTO) throws Exception
	{
		Double tasaComision = new Double(0d);
		Hashtable parametros = new Hashtable();
		parametros = this.obtenerHashtableGeneral(simulacionDTO); 
		// Component code and type for the commission come from the business parameters rather than
		// from the DTO's own fields.
		parametros.put("CCOMPONENTECODIGO" , simulacionDTO.getParametersBusinnes().getCodigoComponenteComision().toString());
		parametros.put("CTIPOCOMPONENTE" , simulacionDTO.getParametersBusinnes().getComponenteComision());
		try
		{
			Tarifa tar = new Tarifa(parametros, simulacionDTO.getParametersBusinnes().getComponenteComision() ,simulacionDTO.getConnect());
			// A tariff with no rate leaves the commission at 0.
			if (tar.getcTasa() != null) tasaComision = Double.valueOf(tar.getcTasa().doubleValue());
		}
		catch (FitException e)
		{
			// Error 111010 is treated as a commission rate of 0; every other error is rethrown.
			if(e.getErrorCode()!=111010)
			{
				throw e;
			}
		}
		return tasaComision;
	}
	
	/**
	 * metodo para obtener la tabla Hash General
	 * @param simulacionDTO
	 * @return tabla hash general
	 * @throws Exception
	 */
	public static Hashtable obtenerHashtableGeneral(SimulacionDTO simulacionDTO) throws Exception
	{
		Hashtable parametros = new Hashtable();
		// The loan amount goes under both MONTOBASE and MONTO, and the company under both
		// CPERSONA_COMPANIA and CID, so lookups keyed on either name find it.
		parametros.put("MONTOBASE", simulacionDTO.getMontoprestamo().toString());
		parametros.put("MONTO", simulacionDTO.getMontoprestamo().toString());
		parametros.put("CPERSONA_COMPANIA", simulacionDTO.getCpersonaCompania().toString());
		parametros.put("CID", simulacionDTO.getCpersonaCompania().toString());
		parametros.put("CSUBSISTEMA", simulacionDTO.getCsubsistema());
		parametros.put("CSUCURSAL", simulacionDTO.getSucursal());
		parametros.put("COFICINA", simulacionDTO.getOficina());
		parametros.put("CGRUPOPRODUCTO", simulacionDTO.getCgrupoproducto());
		parametros.put("CPRODUCTO", simulacionDTO.getCproducto());
		parametros.put("CTIPOBANCA", simulacionDTO.getTipoBanca());
		parametros.put("CMONEDA", simulacionDTO.getCmoneda());
		parametros.put("CCANAL", simulacionDTO.getCanal());
		parametros.put("PLAZO", simulacionDTO.getPlazo().toString());
		// A person is optional; only when present is the Persona loaded to add its segment type to
		// the parameters.
		if(simulacionDTO.getPersona() != null )
		{
			Persona per = new Persona(simulacionDTO.getPersona(),simulacionDTO.getConnect());
			parametros.put("CPERSONA", simulacionDTO.getPersona().toString());
			parametros.put("CTIPOSEGMENTO", per.getCtipoSegmento());
		}
		parametros = Simulacion.asignarTipoSaldo(parametros,simulacionDTO);
		return parametros;
	}
	
	/**
	 * Metodo para asignar el tipo de saldo
	 * @param parametros
	 * @param simulacionDTO
	 * @return mapa con el tipo de saldo
	 * @throws Exception
	 */
	private static Hashtable asignarTipoSaldo(Hashtable parametros , SimulacionDTO simulacionDTO) throws Exception
	{
		// Loans use the principal balance type with status "002", fixed term uses its own balance
		// type with "001", and any other subsystem falls back to the loans values.
		if(simulacionDTO.getCsubsistema().equalsIgnoreCase(simulacionDTO.getParametersBusinnes().getSubsisCol()))
		{
			parametros.put("CTIPOSALDO", simulacionDTO.getParametersBusinnes().getTipoSaldoPriCol());
			parametros.put("CESTATUSCUENTA", "002");
		}
		else
		{
			if(simulacionDTO.getCsubsistema().equalsIgnoreCase(simulacionDTO.getParametersBusinnes().getSubSisPlazoFijo()))
			{
				parametros.put("CTIPOSALDO", simulacionDTO.getParametersBusinnes().getTipoSaldoPlazo());
				parametros.put("CESTATUSCUENTA", "001");
			}
			else
			{
				parametros.put("CTIPOSALDO", simulacionDTO.getParametersBusinnes().getTipoSaldoPriCol());
				parametros.put("CESTATUSCUENTA", "002");
			}
		}
		return parametros;
	}
	
	/**
	 * metodo para inicializar los atributos de la clase
	 * @param cuotasBase
	 * @throws Exception
	 */
	private void inicializarAtributos(CuentaCuota[] cuotasBase,SimulacionDTO simulacionDTO) throws Exception
	{
		List liquidacionesCuotas = null;
		// The liquidations must be generated before the other-charge installments, which consume
		// the per-installment liquidations derived from them.
		SimulacionCuota cuotas = new SimulacionCuota(simulacionDTO);
		SimulacionLiquidacion generaOtroRubro = new SimulacionLiquidacion(simulacionDTO);
		this.cuotasCapitalInteres = cuotas.obtenerCuotasCapitalInteres(cuotasBase);
		this.liquidaciones = generaOtroRubro.generarLiquidaciones(cuotasBase);
		liquidacionesCuotas = generaOtroRubro.obtenerLiquidacionesCuotas(this.liquidaciones);
		this.cuotasOtrosRubros = cuotas.obtenerCuotasOtrosRubros(cuotasBase,liquidacionesCuotas);
	}

	/**
	 * Metodo para generar cuotas iniciales
	 * @param parametroTablaCuota tiene los parametro iniciales para generar cuotas
	 * @return cuotas Base
	 * @throws Exception
	 */
	private CuentaCuota[] generarCuotasInicial(ParametroTablaCuota parametroTablaCuota) throws Exception 
	{
		// Only installment type "AMG" (any case) is supported; any other type raises FitException
		// 130037 carrying that type.
		if(parametroTablaCuota.getTipoCuota().equalsIgnoreCase("AMG"))
		{
			TablaCuota tablaCuota = new TablaCuota(parametroTablaCuota);
			List cuotas = tablaCuota.getCuentaCuotas();
			CuentaCuota cuotasBase[] = (CuentaCuota[])cuotas.toArray(new CuentaCuota[cuotas.size()]);
			return cuotasBase;
		}
		else
		{
			throw new FitException(130037 , parametroTablaCuota.getTipoCuota());
		}
	}
	
	/**
	 * Metodo para generar las cuotas para la simulacion
	 * @param simulacion
	 * @throws Exception
	 */
	public void generarCuotasParaSimulacion(SimulacionDTO simulacion) throws Exception
	{
		int sizeCapitalInteres = 0;
		int sizeOtroRubro = 0;
		SimulacionCredito simulacionCredito = new SimulacionCredito();
		sizeCapitalInteres = this.cuotasCapitalInteres.length;
		for(int i = 0 ; i < this.cuotasCapitalInteres.length; i++ )
		{
			// Each installment receives the DTO before create writes it on the DTO's JDBC
			// connection; no commit is issued here.
			this.cuotasCapitalInteres[i].setObjTransferencia(simulacion);
			this.cuotasCapitalInteres[i].create(simulacion.getConnect().getConnection());
		}
		sizeOtroRubro = this.cuotasOtrosRubros.length; 
		for(int j = 0 ; j < this.cuotasOtrosRubros.length; j++ )
		{
			this.cuotasOtrosRubros[j].setObjTransferencia(simulacion);
			this.cuotasOtrosRubros[j].create(simulacion.getConnect().getConnection());
		}
		// The stored simulation header is looked up by message number, sequence and expiration
		// date, and term and base are written back only when a record with a non-empty message
		// number is found.
		simulacionCredito = SimulacionCredito.getSimulacionCreditoByPK(simulacion.getNumeromensaje(), simulacion.getSecuencia(), Servicios.getExpirationDate(), simulacion.getConnect().getConnection());
		if(simulacionCredito != null && !Servicios.verificarCadena(simulacionCredito.getNumeromensaje()).equalsIgnoreCase(""))
		{
			simulacionCredito.setPlazo(simulacion.getPlazo());
			simulacionCredito.setCbasecalculo(simulacion.getCbasecalculo());
			simulacionCredito.updateByPK(simulacion.getConnect().getConnection());
		}
	}
	
	public void generarCuotasParaSolicitud() throws Exception
	{
	}

	/**
	 * Process of 06/9712 (after the record maintenance of the same message): simulates the terms
	 * of block 0's criteria under the header's company, subsystem, branch, office, channel and
	 * message number (SECUENCIA 1, grace periods and payment day 0 unless given; no CPERSONA
	 * simulates for no one) and stores the installments.
	 */
	public String simular(Hashtable Parametros, Vector vBloques, Connect cnt) throws Exception
	{
		MensajeXml xml = (MensajeXml) Parametros.get("XML");
		ParConRep p = new ParConRep(xml);
		SimulacionDTO dto = new SimulacionDTO();
		dto.setConnect(cnt);
		dto.setNumeromensaje(xml.getValor("MSG", 0));
		dto.setSecuencia(entero(p, "SECUENCIA", 1));
		// CID and the numeric criteria below must parse; an empty or non-numeric value raises
		// NumberFormatException.
		dto.setCpersonaCompania(new Integer(xml.getValor("CID", 0)));
		dto.setCsubsistema(xml.getValor("SUB", 0));
		dto.setSucursal(xml.getValor("SUC", 0));
		dto.setOficina(xml.getValor("OFC", 0));
		dto.setCanal(xml.getValor("CAN", 0));
		dto.setCgrupoproducto(p.getCriterios("CGRUPOPRODUCTO-0"));
		dto.setCproducto(p.getCriterios("CPRODUCTO-0"));
		dto.setCmoneda(p.getCriterios("CMONEDA-0"));
		dto.setTipoBanca(p.getCriterios("CTIPOBANCA-0"));
		// An empty CPERSONA criterion becomes null, which makes obtenerHashtableGeneral skip the
		// person lookup.
		dto.setPersona(p.getCriterios("CPERSONA-0").equals("") ? null : new Integer(p.getCriterios("CPERSONA-0")));
		dto.setMontoprestamo(new Double(p.getCriterios("MONTOPRESTAMO-0")));
		dto.setTasa(new Double(p.getCriterios("TASA-0")));
		dto.setNumerocuotascapital(new Integer(p.getCriterios("NUMEROCUOTASCAPITAL-0")));
		dto.setCfrecuenciaCapital(new Integer(p.getCriterios("CFRECUENCIA_CAPITAL-0")));
		dto.setPeriodosgraciainteres(entero(p, "PERIODOSGRACIAINTERES", 0));
		dto.setDiadepago(entero(p, "DIADEPAGO", 0));
		dto.setCtipocuota(p.getCriterios("CTIPOCUOTA-0"));
		dto.setFapertura(p.getCriterios("FAPERTURA-0"));
		dto.setFiniciopagos(p.getCriterios("FINICIOPAGOS-0"));
		// The constructor computes the schedule and generarCuotasParaSimulacion stores it; the
		// method always returns an empty string.
		new Simulacion(dto).generarCuotasParaSimulacion(dto);
		return "";
	}

	/**
	 * Reads an optional integer criterion of block 0, e.g. "DIADEPAGO-0" of "15" gives 15 and ""
	 * gives the default; a non-numeric value raises NumberFormatException.
	 */
	private static Integer entero(ParConRep p, String nombre, int omision)
	{
		String valor = p.getCriterios(nombre + "-0");
		return new Integer(valor.equals("") ? omision : Integer.parseInt(valor));
	}
}
