package com.TorraVio.Base.Gen;

import com.TorraVio.Base.Col.Prestamo;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.Fecha;
import com.TorraVio.Main.Globales;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.col.TsolicitudTablaCuotas;
import com.TorraVio.persistence.base.cuenta.CuentaCuotaDat;
import com.TorraVio.persistence.base.cuenta.CuentaLiquidacion;
import com.TorraVio.persistence.base.gen.Moneda;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;
import com.TorraVio.xml.Parser.ParserMensaje;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * Esta clase genera la tabla de cuotas a partir de unos parametros. <br>
 * Se puede generar una tabla de cuotas AMG, AMD o especiales (ESP).
 */
public class TablaCuota {

	/**
	 * List of CuentaCuota. The generators append to it, and the crear methods persist its contents
	 * in list order.
	 */
	protected java.util.List cuentaCuotas;

	protected Cuenta cuenta;

	protected String numeroMensaje;

	protected ParametroTablaCuota parametroTablaCuota;

	protected String usuario;

	/**
	 * Decimals of the working currency, used to round the stored values.
	 */
	protected Integer numeroDecimales;

	protected ParametersBusiness oPb;
	
	/**
	 * Number given to the first generated installment; it is 1 unless a constructor receives
	 * another value.
	 */
	protected Integer numeroCuotaInicial;

	/**
	 * Constructor.
	 */
	public TablaCuota()
	{
		// Only the list is set here. numeroCuotaInicial, oPb and numeroDecimales stay null, and
		// the generation and insert methods dereference them.
		cuentaCuotas = new ArrayList();
	}

	/**
	 * Constructor. Genera la tabla de cuotas a partir de los parametros
	 * indicados.
	 * 
	 * @param parametroTablaCuota
	 *            parametros necesarios para generar la tabla de cuotas
	 * @throws Exception
	 *             fallo de conexion o mala generacion de la tabla de cuotas,
	 *             errores de programacion.
	 */
	public TablaCuota(ParametroTablaCuota parametroTablaCuota) throws Exception
	{
		cuentaCuotas = new ArrayList();
		numeroCuotaInicial = new Integer(1);
		this.oPb = ParametersBusiness.getInstance(); 
		this.parametroTablaCuota = parametroTablaCuota;
		new Globales();
		// Only this constructor falls back to the official currency when none is given. It builds
		// the table in memory and inserts nothing.
		if (this.parametroTablaCuota.getMoneda() == null)
			{
				this.parametroTablaCuota.setMoneda(Globales
						.getMonedaOfcial());
			}

        Moneda oM = new Moneda();
		numeroDecimales = new Integer(oM.getNumeroDecimales(this.parametroTablaCuota
				.getMoneda(), this.parametroTablaCuota.getCnt()));

		generarTablaCuotas();
	}

	/**
	 * Constructor. Genera la tabla de cuotas de una cuenta a partir de los
	 * parametros indicados
	 * 
	 * @param usuario
	 *            usuario con el que se realizan modificaciones
	 * @param numeroMensaje
	 *            numero de mensaje para data auditoria
	 * @param cuenta
	 *            cuenta con la que se va a trabarJar
	 * @param parametroTablaCuota
	 *            parametros para generar la tabla cuota
	 * @throws Exception
	 *             en caso de fallo conexion o mal generacion de tabla cuota,
	 *             errores de programacion.
	 */
	public TablaCuota(String usuario, String numeroMensaje, Cuenta cuenta,
			ParametroTablaCuota parametroTablaCuota) throws Exception
	{
        this(usuario, numeroMensaje, cuenta, parametroTablaCuota, new Integer(1));
	}


	/**
	 * Constructor. Genera la tabla de cuotas de una cuenta a partir de los
     * parametros indicados
	 * 
	 * @param usuario
	 *            usuario con el que se realizan modificaciones
	 * @param numeroMensaje
	 *            numero de mensaje para data auditoria
	 * @param cuenta
	 *            cuenta con la que se va a trabarJar
	 * @param parametroTablaCuota
	 *            parametros para generar la tabla cuota
     * @param numeroCuotaInicial
     *            solo insertar desde la cuota N de los datos generados
     * @throws Exception
     *             en caso de fallo conexion o mal generacion de tabla cuota,
     *             errores de programacion.
	 */
	public TablaCuota(String usuario, String numeroMensaje, Cuenta cuenta, ParametroTablaCuota parametroTablaCuota,
                      Integer numeroCuotaInicial) throws Exception
    {
        this(usuario, numeroMensaje, cuenta, parametroTablaCuota, numeroCuotaInicial, true);
    }

    /**
     * Constructor. Genera la tabla de cuotas de una cuenta a partir de los
     * parametros indicados
     *
     * @param usuario
     *            usuario con el que se realizan modificaciones
     * @param numeroMensaje
     *            numero de mensaje para data auditoria
     * @param cuenta
     *            cuenta con la que se va a trabarJar
     * @param parametroTablaCuota
     *            parametros para generar la tabla cuota
     * @param numeroCuotaInicial
     *            solo insertar desde la cuota N de los datos generados
     * @param insertaCuotas si se insertan los datos generados o no
     * @throws Exception
     *             en caso de fallo conexion o mal generacion de tabla cuota,
     *             errores de programacion.
     */
    public TablaCuota(String usuario, String numeroMensaje, Cuenta cuenta, ParametroTablaCuota parametroTablaCuota,
                      Integer numeroCuotaInicial, boolean insertaCuotas) throws Exception
    {
        this.numeroCuotaInicial = numeroCuotaInicial;
        this.oPb = ParametersBusiness.getInstance(); 
        this.usuario = usuario;
        this.numeroMensaje = numeroMensaje;
        this.cuenta = cuenta;
        this.parametroTablaCuota = parametroTablaCuota;
        // The account's currency always overrides whatever moneda the parameters carried, and this
        // changes the caller's ParametroTablaCuota.
        this.parametroTablaCuota.setMoneda(cuenta.getCmoneda());

        Moneda oM = new Moneda();
        numeroDecimales = new Integer(oM.getNumeroDecimales(cuenta.getCmoneda(), this.parametroTablaCuota
                .getCnt()));
        cuentaCuotas = new ArrayList();
        // With insertaCuotas false, nothing is generated or stored and cuentaCuotas stays empty.
        if (insertaCuotas) crearTablaCuotas();
    }

    /**
	 * Funcion que obtiene el valor de una cuota AMG fija en base al monto a
	 * prestar, tasa a cobrar, frecuencia de pago y plazo del prestamo.
	 * 
	 * @param ctaprestamo
	 *            Cuenta del prestamo al que se le calcula la tabla de
	 *            amortizacion.
	 * @return valor de la cuota a prestar.
	 * @throws Exception
	 *             fallo de conexion o al obtener porcentajes.
	 */
	public Double obtenerCuotaFija(Cuenta ctaprestamo) throws Exception
	{
		CuentaCuota prueba = new CuentaCuota(this.parametroTablaCuota);

		// tomo la suma de los intereses
		double interescomision = prueba.getInteresComisionTotal(
				ctaprestamo, this.parametroTablaCuota.getMonto()
						.doubleValue());

		// calculo la suma de todas las aportaciones y seguros.
		double aportacion = prueba.getValorAportacionTotal(ctaprestamo);

		// Annuity payment P·r / (1 - (1+r)^-n) with r = tasa / (periodosAnio·100). Example: 1000
		// at 12 with 12 periods per year and 12 installments gives r = 0.01, a denominator of 1 -
		// 1/1.126825 = 0.112551, a numerator of 10, and a payment of 88.85.
		double tasaAaplicar = parametroTablaCuota.getTasa();
		double tasaPeriodo = tasaAaplicar
				/ (parametroTablaCuota.getPeriodosAnio() * 100);
		// tasa and periodosAnio must be nonzero; with r = 0 both the numerator and the denominator
		// are 0.
		double denominador = 1 - 1
				/ Math.pow(1 + tasaPeriodo, Double.valueOf(
						parametroTablaCuota.getNumeroCuotas().toString())
						.doubleValue());

		// The interest/commission and aportacion totals are added to the principal so that they
		// are spread across the payments.
		double numerador = (parametroTablaCuota.getMonto()
				.doubleValue()
				+ aportacion + interescomision)
				* tasaPeriodo;

		double cuota = numerador / denominador;
		cuota = numerador / denominador;
		// Rounded to 2 decimals whatever the currency's numeroDecimales.
		return new Double(Servicios.redondearDouble(cuota, 2));
	}

	/**
	 * Funcion que calcula el seguro de una cuota.
	 * 
	 * @return el seguro calculado.
	 */
	public double generarSeguro()
	{
		// constantes hardcoded.
		double tsm = 0.025;
		// tsat = 0.3 + 0.0105 + 0.0015 = 0.312, so the result is monto · 0.00312 / 12; for 1000
		// that is 0.26.
		double tsat = tsm * 12 + (tsm * 12 * 3.5 / 100) + (tsm * 12 * 0.5 / 100);
		double seguro = parametroTablaCuota.getMonto().doubleValue()
				* (tsat / 100.0) / 12;
		return new Double(Servicios.redondearDouble(seguro, 2));
	}

	/**
	 * Funcion que calcula la aportacion del prestamo.
	 * 
	 * @return Aportacion a cobrar por el prestamo
	 */
	public double generarAportacion()
	{
		// Fixed at 30 whatever the parameters.
		double aportacion = 30;
		return new Double(Servicios.redondearDouble(aportacion, 2));
	}

	/**
	 * Funcion que obtiene el valor de una cuota AMG fija para pago de split de
	 * interes.
	 * 
	 * @return valor de la cuota a prestar.
	 */
	public Double obtenerCuotaFijaBalloom()
	{

		double tasaAaplicar = parametroTablaCuota.getTasa();
		double tasaPeriodo = tasaAaplicar
				/ (parametroTablaCuota.getPeriodosAnio() * 100);
		double denominador = 1 - 1
				/ Math.pow(1 + tasaPeriodo, Double.valueOf(
						parametroTablaCuota.getNumeroCuotas().toString())
						.doubleValue());

		// Only the amount net of getNumerocuotasballoom is amortised, over the full installment
		// count.
		double numerador = (parametroTablaCuota.getMonto()
				.doubleValue() - parametroTablaCuota.getNumerocuotasballoom()
				.doubleValue())
				* tasaPeriodo;

		double cuotaballon_inicial = numerador / denominador;

		// resto al interes el numerador

        double interes_pagado = Servicios.redondearDouble(cuotaballon_inicial, 2) - numerador;

		// One period's interest on the full amount; the returned payment is this plus the
		// principal portion above.
		double principal_pagado = (this.parametroTablaCuota.getMonto()
				.doubleValue() * tasaPeriodo);

		double pago_mensual = interes_pagado
				+ Servicios.redondearDouble(principal_pagado, 2);

		return new Double(Servicios.redondearDouble(pago_mensual, 2));
	}

	/**
	 * Funcion que genera la tabla de amortizacion para cuotas. Las cuotas
	 * generadas seran AMD.
	 * 
	 * @return Lista de CuentaCuota.
	 * @throws Exception
	 *             fallo de conexion o generacion de tabla de cuotas.
	 */
	public List generarTablaCuotasAMD() throws Exception
	{
		Double capitalReducido = parametroTablaCuota.getMonto();
		String fechaAnterior = parametroTablaCuota.getFechaApertura();
		String fechaInicio = parametroTablaCuota.getFechaInicioPago();
		double noCuotas = parametroTablaCuota.getNumeroCuotas()
				.doubleValue();

		// en amd el calculo es sencillo.
		double cuotaCapital = capitalReducido.doubleValue() / noCuotas;

		// Starting above 1 still begins from the full amount and divides by the full count.
		// Installments are produced only while the balance is positive.
		for (int i = numeroCuotaInicial.intValue(); i <= parametroTablaCuota.getNumeroCuotas().intValue(); i++)
		{
			if (capitalReducido.compareTo(new Double(0)) > 0)
			{
				CuentaCuota cuentaCuota = new CuentaCuota(parametroTablaCuota);
				cuentaCuota.crearCuotaAMD(new Integer(i), fechaInicio,
						fechaAnterior, capitalReducido, new Double(
								cuotaCapital));

				// preparo las variables para la siguente cuota
				fechaAnterior = fechaInicio;
				fechaInicio = cuentaCuota.getSiguienteFechaPago();
				capitalReducido = cuentaCuota.getCapitalReducido();
				// Appends to the cuentaCuotas field, so calling a generator twice without
				// resetting the list duplicates installments.
				cuentaCuotas.add(cuentaCuota);
			}
		}

		return cuentaCuotas;
	}

	/**
	 * Funcion que genera cuotas utilizando AMD.
	 * 
	 * @param cuotaFija
	 *            cuota fija promedio AMG (no se utiliza en el calculo).
	 * @param respetaNumeroCuotas
	 *            si es falso, el numero de cuotas se incrementa con la cuota
	 *            inicial.
	 * @return Lista de CuentaCuota.
	 * @throws Exception
	 *             fallo de conexion o generacion de tabla de cuotas.
	 */
	public List generarTablaCuotasAMD(Double cuotaFija, boolean respetaNumeroCuotas)
			throws Exception
	{
		Double cuotaInteres = new Double(0);
		Double cuotaSeguro = new Double(0);
		Double capitalReducido = parametroTablaCuota.getMonto();
		String fechaAnterior = parametroTablaCuota.getFechaApertura();
		String fechaInicio = parametroTablaCuota.getFechaInicioPago();
		Integer numeroCuota = numeroCuotaInicial;
		Integer numeroCuotasLocal = parametroTablaCuota.getNumeroCuotas();
		// Same count rule as the AMG version: 12 + 1 = 13. The capital per installment is divided
		// by that larger count and the count is stored back into parametroTablaCuota.
		if (!respetaNumeroCuotas)
			numeroCuotasLocal = new Integer(
                    parametroTablaCuota.getNumeroCuotas().intValue() + numeroCuota.intValue());

		double cuotaCapital = capitalReducido.doubleValue()
				/ numeroCuotasLocal.doubleValue();
		this.parametroTablaCuota.setNumeroCuotas(numeroCuotasLocal);

		while (capitalReducido.compareTo(new Double(0)) > 0)
		{
			CuentaCuota cuentaCuota = new CuentaCuota(parametroTablaCuota);

			cuentaCuota.crearCuotaAMD(numeroCuota, fechaInicio,
					fechaAnterior, capitalReducido, new Double(
							cuotaCapital));

			// preparo las variables para la siguente cuota
			fechaAnterior = fechaInicio;
			fechaInicio = cuentaCuota.getSiguienteFechaPago();
			capitalReducido = cuentaCuota.getCapitalReducido();
			cuentaCuotas.add(cuentaCuota);
			numeroCuota = new Integer(numeroCuota.intValue() + 1);
		}

		return cuentaCuotas;
	}

	/**
	 * Funcion que genera la tabla de cuotas de una cuenta. Las cuotas generadas
	 * son AMG.
	 * 
	 * @return lis de CuentaCuota.
	 * @throws Exception
	 *             fallo de conexion o calculo de intereses y comisiones.
	 */
	public List generarTablaCuotas() throws Exception
	{
		Double cuotaFija = new Double(0);
		Double capitalUltimaCuota=new Double(0);
		Double capitalInicialMenosUltimaCuota = new Double(0);
		Double capitalReducido = parametroTablaCuota.getMonto();
		String fechaAnterior = parametroTablaCuota.getFechaApertura();
		String fechaInicio = parametroTablaCuota.getFechaInicioPago();

		// With frequency 0 no fixed payment is computed and crearCuota receives 0.
		if (this.parametroTablaCuota.getFrecuencia().compareTo(new Integer(0)) != 0)
			cuotaFija = obtenerCuotaFija(getCuenta());

                // Goes through installment numbers numeroCuotaInicial to numeroCuotas and stops
                // adding once the balance reaches zero.
                for (int i=numeroCuotaInicial.intValue();i<=parametroTablaCuota.getNumeroCuotas().intValue();i++)
		{
			if (capitalReducido.compareTo(new Double(0)) > 0)
			{
				CuentaCuota cuentaCuota = new CuentaCuota(parametroTablaCuota);

				cuentaCuota.crearCuota(getCuenta(),new Integer(i),fechaInicio,
						fechaAnterior,capitalReducido,((cuotaFija)));


				// preparo las variables para la siguente cuota

				fechaAnterior = fechaInicio;
				fechaInicio = cuentaCuota.getSiguienteFechaPago();
				capitalReducido = cuentaCuota.getCapitalReducido();
				
				// A zero capital becomes 0.000001 only after capitalReducido has been read, so the
				// running balance is unaffected. Rounding the sum to the currency decimals then
				// drops it.
				if(cuentaCuota.getCapital().compareTo(new Double(0))==0){
					cuentaCuota.setCapital(new Double(0.000001));
				}

                                if (i<parametroTablaCuota.getNumeroCuotas().intValue()) 
				{
                                  capitalInicialMenosUltimaCuota = new Double((capitalInicialMenosUltimaCuota.doubleValue()) + cuentaCuota.getCapital().doubleValue());
                                  capitalInicialMenosUltimaCuota = new Double(Servicios.redondearDouble(capitalInicialMenosUltimaCuota.doubleValue(), this.numeroDecimales.intValue()));

				}else if(i==parametroTablaCuota.getNumeroCuotas().intValue())
				{
                                  // The last installment's capital is whatever remains of the
                                  // amount after the earlier rounded capitals, so the capitals add
                                  // up to the amount exactly. Example with 2 decimals: 1000 over 3
                                  // gives 333.33 + 333.33, then 1000 - 666.66 = 333.34.
                                  capitalUltimaCuota = new Double(parametroTablaCuota.getMonto().
                                                                  doubleValue() - capitalInicialMenosUltimaCuota.
                                                                  doubleValue());
					capitalUltimaCuota =new Double(Servicios.redondearDouble(capitalUltimaCuota.doubleValue(),numeroDecimales.intValue()));
					cuentaCuota.setCapital((capitalUltimaCuota));
				}
				
				cuentaCuotas.add(cuentaCuota);

			}
		}
		return cuentaCuotas;
	}

	/**
	 * Funcion que obtiene una tabla de cuotas fija AMG con base a una cuota
	 * promedio.
	 * 
	 * @param cuotaFija
	 *            cuota promedio fija a generar.
	 * @return lista de CuentaCuota.
	 * @throws Exception
	 *             fallo de conexion o al calcular valor de cuotas.
	 */
	public List generarTablaCuotas(Double cuotaFija) throws Exception
	{
        return generarTablaCuotas(cuotaFija, false);
	}


	/**
	 * Funcion que obtiene una tabla de cuotas fija AMG con base a una cuota
	 * promedio.
	 *
	 * @param cuotaFija
	 *            cuota promedio fija a generar.
     * @param respetaNumeroCuotas si no respeta el numero de cuotas (pueden cambiar para ajustar cuotas)
	 * @return lista de CuentaCuota.
	 * @throws Exception
	 *             fallo de conexion o al calcular valor de cuotas.
	 */
	public List generarTablaCuotas(Double cuotaFija, boolean respetaNumeroCuotas)
			throws Exception
	{
		Double capitalUltimaCuota=new Double(0);
		Double capitalInicialMenosUltimaCuota = new Double(0);
		Double capitalReducido = parametroTablaCuota.getMonto();
		String fechaAnterior = parametroTablaCuota.getFechaApertura();
		String fechaInicio = parametroTablaCuota.getFechaInicioPago();
        Integer numeroCuota = numeroCuotaInicial;
        Integer numeroCuotasLocal = parametroTablaCuota.getNumeroCuotas();

        // Without respetaNumeroCuotas the count becomes numeroCuotas + numeroCuotaInicial, e.g. 12
        // + 1 = 13. It is written back into parametroTablaCuota, so every later getNumeroCuotas
        // sees the larger value, including the last-installment checks in crearTablaCuotasAMG.
        if (!respetaNumeroCuotas)
			numeroCuotasLocal = new Integer(
                    parametroTablaCuota.getNumeroCuotas().intValue() + numeroCuota.intValue());
		this.parametroTablaCuota.setNumeroCuotas(numeroCuotasLocal);

		// Runs until crearCuota or crearCuotaenAbono brings the balance to zero. The number of
		// installments is not bounded by numeroCuotas.
		while (capitalReducido.compareTo(new Double(0)) > 0)
		{
			CuentaCuota cuentaCuota = new CuentaCuota(this.parametroTablaCuota);

            if (this.parametroTablaCuota.isDisminuyeCuota())
			    cuentaCuota.crearCuota(getCuenta(),numeroCuota,fechaInicio,
						fechaAnterior,capitalReducido, cuotaFija);
            else
                cuentaCuota.crearCuotaenAbono(getCuenta(), numeroCuota, fechaInicio, fechaAnterior, capitalReducido, cuotaFija);

			fechaAnterior = fechaInicio;
			fechaInicio = cuentaCuota.getSiguienteFechaPago();
			capitalReducido = cuentaCuota.getCapitalReducido();
			if(cuentaCuota.getCapital().compareTo(new Double(0))==0){
				cuentaCuota.setCapital(new Double(0.000001));
			}


			
			// Here the last installment is the one whose remaining capital is exactly zero. It
			// gets the remainder of the amount, as in the fixed-count version, and forcing
			// capitalReducido to 0 ends the loop.
			if(capitalReducido.compareTo(new Double(0))==0)
				{
			
				  capitalUltimaCuota = new Double(parametroTablaCuota.getMonto().
                                                                  doubleValue() - capitalInicialMenosUltimaCuota.
                                                                  doubleValue());
					capitalUltimaCuota = new Double(Servicios.redondearDouble(capitalUltimaCuota.doubleValue(),numeroDecimales.intValue()));
					cuentaCuota.setCapital((capitalUltimaCuota));
					capitalReducido = new Double(0); 
				}
			
				else {
                  capitalInicialMenosUltimaCuota = new Double((capitalInicialMenosUltimaCuota.doubleValue()) + cuentaCuota.getCapital().doubleValue());
				  capitalInicialMenosUltimaCuota = new Double(Servicios.redondearDouble(capitalInicialMenosUltimaCuota.doubleValue(), this.numeroDecimales.intValue()));

				}

			cuentaCuotas.add(cuentaCuota);

			numeroCuota = new Integer(numeroCuota.intValue() + 1);
		}
		return cuentaCuotas;
	}

	/**
	 * Funcion que obtiene las valores de las subcuentas definadas en una tabla
	 * de cuotas. Estas subcuentas son de interes,comision,seguro,etc.
	 * 
	 * @return lista de ParametroLiquidacion.
	 * @throws Exception
	 *             fallo de conexion o generacion de tabla de cuotas.
	 */
	public List obtieneDatosLiquidacionesCuotas() throws Exception {

		List parametrosLiquidaciones = new ArrayList();
		CuentaLiquidacion cuentaLiquidacionTemp = new CuentaLiquidacion();
		// obtey la lista de liquidaciones
		List cuentaLiquidacion = cuentaLiquidacionTemp
				.getLiquidacionesCuotas(getCuenta().getCcuenta(),getCuenta().getCpersonaCompania(),
						parametroTablaCuota.getCnt());

		// An account with no liquidations yields an empty list, and the crear methods then insert
		// only capital and interest.
		int sizeLiquidacion = cuentaLiquidacion.size();

		for (int i = 0; i < sizeLiquidacion; i++) {

			CuentaLiquidacion cuentaLiquidacionIteracion = (CuentaLiquidacion) cuentaLiquidacion
					.get(i);
			// para cada iteracion obtengo sus datos y creo un
			// parametroliquidacion
			ParametroLiquidacion parametroLiquidacion = new ParametroLiquidacion(
					cuentaLiquidacionIteracion, parametroTablaCuota);
			parametrosLiquidaciones.add(parametroLiquidacion);
		}
		return parametrosLiquidaciones;
	}

	/**
	 * Funcion que crea los registros adicionales de la tabla de cuotas tales
	 * como interes, comisiones.
	 * 
	 * @throws Exception
	 *             En caso de fallo conexion o generacion de la tabla de cuotas.
	 */
	private void crearTablaCuotas() throws Exception
	{
		// The type is matched ignoring case; anything other than AMG, ESP or AMD is rejected with
		// a FitException.
		if (parametroTablaCuota.getTipoCuota().equalsIgnoreCase("AMG"))
		{
			generarTablaCuotas();
            // Este sirve normalmente
			if (parametroTablaCuota.getNumeroCuotas().compareTo(
					new Integer(1)) > 0
					&& parametroTablaCuota.getFrecuencia().compareTo(
							new Integer(0)) != 0)
			{
				// AdjustFixedInstallment works from the table just generated, so
				// generarTablaCuotas must run before it. The adjustment is applied only when there
				// is more than one installment and the frequency is nonzero.
				AdjustFixedInstallment auxiliar = new AdjustFixedInstallment();
				Double cuotaFijaAjustada = new Double(auxiliar
						.Calculate(this).toString());
				// The first pass only feeds AdjustFixedInstallment, which reads this object. The
				// list is reset so the second pass does not append to the first. The second pass
				// runs with respetaNumeroCuotas true, so numeroCuotas stays as configured.
				cuentaCuotas = new ArrayList();
				generarTablaCuotas(cuotaFijaAjustada, true);
			}

			crearTablaCuotasAMG();
		}
		else if (parametroTablaCuota.getTipoCuota().equalsIgnoreCase("ESP"))
		{
			crearTablaCuotasEspeciales();
		}
		else if (parametroTablaCuota.getTipoCuota().equalsIgnoreCase("AMD"))
		{
			// AMD installments are persisted by the same routine as AMG.
			generarTablaCuotasAMD();
			crearTablaCuotasAMG();
		}
		else
		{
			// tipo de cuota no preparado en el sistema
			throw new FitException(130037, parametroTablaCuota.getTipoCuota());
		}

	}

	/**
	 * Funcion que crea la tabla de cuotas AMG.
	 * 
	 * @throws Exception
	 *             En caso de fallo de conexion o falta de parametros para la
	 *             realizacion de los calculos.
	 */
	public void crearTablaCuotasAMG() throws Exception
	{
		CuentaCuotaDat cuentaCuotaDat = new CuentaCuotaDat();

		CuentaCuota cuentaCuota = new CuentaCuota();
		// obtengo las liquidaciones de esta cuenta
		List cuentaLiquidaciones = obtieneDatosLiquidacionesCuotas();
		boolean esUltimo = false;

		int numeroCuotas = cuentaCuotas.size();

                for (int i=0;i<numeroCuotas;i++)
		{
			// The same CuentaCuota helper is reused on every pass, only to read
			// getNumerocuotasAportacion for this account.
			cuentaCuota.setParametroTablaCuota(parametroTablaCuota);
			cuentaCuota.setNumerocuotasAportacion(getCuenta());

			// Index i is the 0-based position in cuentaCuotas, not the installment number. There
			// are three cases: ordinary positions, the position getNumerocuotasAportacion - 1, and
			// the last position getNumeroCuotas - 1. If both special positions coincide, the
			// aportacion branch takes it.
			if (i != parametroTablaCuota.getNumeroCuotas()
					.intValue()
					- 1
					&& i != cuentaCuota.getNumerocuotasAportacion()
							.intValue()
							- 1)
			{
				// inserto capital e interes
				cuentaCuotaDat = insertarCapitalInteres(
						(CuentaCuota) cuentaCuotas.get(i), true);

				// isertar todas las liquidaciones que no son al ultimo

				for (int j = 0; j < cuentaLiquidaciones.size(); j++)
				{
					ParametroLiquidacion parametroLiquidacion = (ParametroLiquidacion) cuentaLiquidaciones
							.get(j);

					// A liquidation goes only into the first getNumeroCuotasLiquidacion positions;
					// with 3 it is inserted at i = 0, 1 and 2.
					if (parametroLiquidacion.getNumeroCuotasLiquidacion()
							.compareTo(new Integer(i)) > 0)
					{
						// Distributed liquidations insert their own per-installment value. The
						// others insert this installment's interesComision.
						if (parametroLiquidacion.isDistribuyel())
						{

							insertarLiquidacion(cuentaCuotaDat,
									parametroLiquidacion, esUltimo);
						}
						else
						{
							// UnaInsercion deberia hacerse por
							// liqdiacion....
							this.insertaInteresComision(
									(CuentaCuota) cuentaCuotas.get(i),
									cuentaCuotaDat, parametroLiquidacion);

						}
					}
				}
			}
			else if (i == cuentaCuota.getNumerocuotasAportacion().intValue()-1)
			{
				// At the aportacion position, liquidations are inserted as if it were the last
				// installment, so insertarLiquidacion uses getValorUltimaCuota there.
				boolean esUltimoaportacion = true;
				// inserto capital e interes
				cuentaCuotaDat = insertarCapitalInteres(
						(CuentaCuota) cuentaCuotas.get(i), true);
				for (int j = 0; j < cuentaLiquidaciones.size(); j++)
				{
					ParametroLiquidacion parametroLiquidacion = (ParametroLiquidacion) cuentaLiquidaciones
							.get(j);

					if (parametroLiquidacion.getNumeroCuotasLiquidacion()
							.compareTo(new Integer(i)) > 0)
					{
						if (parametroLiquidacion.isDistribuyel())
						{

							insertarLiquidacion(cuentaCuotaDat,
									parametroLiquidacion, esUltimoaportacion);
						}
						else
						{
							// UnaInsercion deberai hacerse por
							// liqdiacion....
							this.insertaInteresComision(
									(CuentaCuota) cuentaCuotas.get(i),
									cuentaCuotaDat, parametroLiquidacion);
						}
					}
				}
			}else
				if (i == parametroTablaCuota.getNumeroCuotas()
					.intValue() - 1)
			{
				// Once set, esUltimo stays true; it is reached only at the last position.
				esUltimo = true;

				// inserto capital e interes
				cuentaCuotaDat = insertarCapitalInteres(
						(CuentaCuota) cuentaCuotas.get(i), true);

				// insertar todas las liquidaciones de la ultima cuota

				for (int j = 0; j < cuentaLiquidaciones.size(); j++)
				{
					ParametroLiquidacion parametroLiquidacion = (ParametroLiquidacion) cuentaLiquidaciones
							.get(j);
					if (parametroLiquidacion.getNumeroCuotasLiquidacion()
							.compareTo(new Integer(i)) > 0)
					{
						if (parametroLiquidacion.isDistribuyel())
						{
							insertarLiquidacion(cuentaCuotaDat,
									parametroLiquidacion, esUltimo);
						}
						else
						{
							// Una Insercion deberia hacerse por
							// liqdiacion....
							this.insertaInteresComision(
									(CuentaCuota) cuentaCuotas.get(i),
									cuentaCuotaDat, parametroLiquidacion);
						}
					}

				}
			}

		}
		// The zero subaccount is built from the capital row of the last installment, whose number
		// is overwritten with 0. With no installments it is built from an empty CuentaCuotaDat.
		insertaSubCuentaCero(cuentaCuotaDat);
	}

	/**
	 * Caduca y vuelve a insertar el capital e interes de cada cuota generada.
	 * 
	 * @throws Exception
	 *             En caso de fallo de conexion o insercion.
	 */
	public void crearTablaCuotasAMGAbono() throws Exception {
		CuentaCuotaDat cuotaAuxiliar = new CuentaCuotaDat();
		CuentaCuotaDat cuentaCuotaDat = new CuentaCuotaDat();
		boolean esUltimo = false;

		cuotaAuxiliar.setCpersonaCompania(getCuenta().getCpersonaCompania());
		cuotaAuxiliar.setCcuenta(getCuenta().getCcuenta());		
		cuotaAuxiliar.setConnect(this.parametroTablaCuota.getCnt());

		int numeroCuotas = cuentaCuotas.size();
		for (int i = 0; i < numeroCuotas; i++) {
			if (i == parametroTablaCuota.getNumeroCuotas().intValue() - 1) {
				esUltimo = true;
			}
			CuentaCuota cuota = new CuentaCuota();
			cuota = (CuentaCuota) cuentaCuotas.get(i);
			// Expires the stored capital and interest of this installment number before inserting
			// the recomputed ones, so each number keeps one current pair.
			cuotaAuxiliar.caducarCapitalInteres(cuota.getNumerocuota());
			

			//	inserto capital e interes
                                cuentaCuotaDat = insertarCapitalInteres((CuentaCuota) cuentaCuotas.get(i), true);
			
		}
	}

	/**
	 * Funcion que crea los datos especiles para cada una de las cuotas en una
	 * tabla de cuotas.
	 * 
	 * @throws Exception
	 *             En caso de fallo de la conexion o errores de programcion.
	 */
	public void crearTablaCuotasEspeciales() throws Exception
	{
		List cuentaCuotasEspeciales = generarTablaCuotasEspeciales(parametroTablaCuota.getCnt());
		List cuentaLiquidaciones = obtieneDatosLiquidacionesCuotas();
		CuentaCuotaDat cuentaCuotaDat = new CuentaCuotaDat();
		boolean esUltimo = false;

		// ESP rows come from the request and are already inserted. Here every liquidation is added
		// to every installment, with no getNumeroCuotasLiquidacion limit as in AMG.
		for (int i = 0; i < cuentaCuotasEspeciales.size(); i++)
		{
			if (i == parametroTablaCuota.getNumeroCuotas().intValue() - 1)
			{
				esUltimo = true;
			}

			cuentaCuotaDat = (CuentaCuotaDat) cuentaCuotasEspeciales
					.get(i);

			for (int j = 0; j < cuentaLiquidaciones.size(); j++)
			{
				insertarLiquidacion(cuentaCuotaDat,
						(ParametroLiquidacion) cuentaLiquidaciones
								.get(j), esUltimo);
			}
		}

		// Built from the interest row of the last installment. With no request rows it is built
		// from a new, empty CuentaCuotaDat.
		insertaSubCuentaCero(cuentaCuotaDat);
	}

	/**
	 * Funcion que inserta las cuotas especiales de la solicitud de la cuenta
	 * (componentes capital e interes).
	 * 
	 * @param cnt
	 *            conexion a utilizar.
	 * @return Lista de CuentaCuotaDat de los componentes de interes insertados.
	 * @throws Exception
	 *             En caso de fallo de conexion o error de programcion.
	 */
	private List generarTablaCuotasEspeciales(Connect cnt) throws Exception
	{
		List cuotasEspeciales = new ArrayList();
		TsolicitudTablaCuotas solicitudTablaCuota;
		solicitudTablaCuota= new TsolicitudTablaCuotas();
		CuentaCuotaDat cuentaCuota;
		CuentaCuotaDat cuentaCuotaInteres;
		// Request rows for this account's csolicitud; an empty result inserts nothing and returns
		// an empty list.
		List solicitudCuotas = TsolicitudTablaCuotas.getSolicitudTablaCuotasBySolicitud(
				cuenta.getCpersonaCompania(), new Integer(cuenta
						.getCsolicitud()), cnt.getConnection());
		Iterator itSolicitudCuotas;
		Fecha fecha = new Fecha();
		if (!solicitudCuotas.isEmpty())
		{
			itSolicitudCuotas = solicitudCuotas.iterator();

			while (itSolicitudCuotas.hasNext())
			{
				cuentaCuota = new CuentaCuotaDat();
				solicitudTablaCuota = (TsolicitudTablaCuotas)itSolicitudCuotas.next();
				cuentaCuota.setCpersonaCompania(solicitudTablaCuota.getCpersonaCompania());
				cuentaCuota.setNumerocuota(solicitudTablaCuota.getNumerocuota());
				cuentaCuota.setFhasta(new Timestamp(fecha.getFecha(solicitudTablaCuota.getFhasta()).getTime()));
				cuentaCuota.setFdesde(new Timestamp(fecha.getFecha(solicitudTablaCuota.getFdesde()).getTime()));
				cuentaCuota.setFvencimiento(solicitudTablaCuota.getFvencimiento());
				cuentaCuota.setCmoneda(getCuenta().getCmoneda());
				cuentaCuota.setCcuenta(getCuenta().getCcuenta());
				cuentaCuota.setNumeromensaje(numeroMensaje);
				cuentaCuota.setCusuario(getUsuario());
				cuentaCuota.setCtipocomponente(oPb.getComponenteCol());
				cuentaCuota.setCcomponentecodigo(oPb.getCodCompCapCol());
				cuentaCuota.setValor(solicitudTablaCuota.getCuotacapital());
				cuentaCuota.setValororiginal(solicitudTablaCuota.getCuotacapital());
				// inserto el Componente Capital;
				cuentaCuota.inserta(cnt.getConnection());
				// Ahora clono el cuentaCuotaDat y lo reutilizo insertando el componente Interes
				
				cuentaCuotaInteres = cuentaCuota.cloneMe();
				cuentaCuotaInteres.setCtipocomponente(oPb.getComponenteCol());
				cuentaCuotaInteres.setCcomponentecodigo(oPb.getCodCompIntCol());
				cuentaCuotaInteres.setValor(solicitudTablaCuota.getCuotainteres());
				cuentaCuotaInteres.setValororiginal(solicitudTablaCuota.getCuotainteres());
                cuentaCuotaInteres.inserta(cnt.getConnection());
				cuotasEspeciales.add(cuentaCuotaInteres);
			}
		}
		return cuotasEspeciales;
	}

	/**
	 * Funcion que indica el inicio de la tabla de cuotas amortizadas.
	 * 
	 * @param cuentaCuotaDat
	 *            CuentaCuota de referencia para insertar en la base.
	 * @throws Exception
	 *             En caso de fallo conexion o generacion de la tabla de cuotas.
	 */
	private void insertaSubCuentaCero(CuentaCuotaDat cuentaCuotaDat)
			throws Exception
	{
		// Changes the caller's object, whose own row has already been inserted.
		cuentaCuotaDat.setNumerocuota(new Integer(0));
		cuentaCuotaDat.insertaSubCuenta(parametroTablaCuota.getCnt().getConnection());
	}

	/**
	 * Funcion que insertas las subcuentas de Capital e Interes.
	 * 
	 * @param cuentaCuota
	 *            Objeto con el registro base donde se crearan las subcuentas de
	 *            Capital e Interes.
	 * @param falta
	 *            no se utiliza.
	 * @return El registro adicionado de la subcuenta capital.
	 */
	public CuentaCuotaDat insertarCapitalInteres(CuentaCuota cuentaCuota,
			boolean falta) throws Exception {

		Fecha fecha = new Fecha();

		// primero creo la subcuenta Capital.
		CuentaCuotaDat cuentaCuotaDat = new CuentaCuotaDat();
		cuentaCuotaDat.setNumerocuota(cuentaCuota.getNumerocuota());
		cuentaCuotaDat.setCcuenta(getCuenta().getCcuenta());
		cuentaCuotaDat.setCpersonaCompania(getCuenta().getCpersonaCompania());
		cuentaCuotaDat.setNumeromensaje(getNumeroMensaje());
		cuentaCuotaDat.setCmoneda(getCuenta().getCmoneda());
		cuentaCuotaDat.setCusuario(getUsuario());
		cuentaCuotaDat.setFhasta(Servicios.getExpirationDate());

		cuentaCuotaDat.setFvencimiento(fecha.getFecha(cuentaCuota
				.getFvencimiento()));
		cuentaCuotaDat.setFinicio(fecha.getFecha(cuentaCuota.getFinicio()));

		cuentaCuotaDat.setNumeroDias(cuentaCuota.getNumeroDias());

		// The capital row is inserted first and then cloned, so the interest row inherits its
		// number, dates, account, user and component type. insertaInteresCuota replaces only the
		// value and the code. The capital row is returned as the template for liquidation rows.
		cuentaCuotaDat = insertaCapitalCuota(cuentaCuota, cuentaCuotaDat);

		// Ahora clono el cuentaCuotaDat y lo reutilizo insertando el componente
		// Interes
		CuentaCuotaDat cuentaCuotaDatInteres = cuentaCuotaDat.cloneMe();

		insertaInteresCuota(cuentaCuota, cuentaCuotaDatInteres);

		return cuentaCuotaDat;
	}

	/**
	 * Funcion que crea el registro donde se insertara el valor de capital de
	 * una cuota.
	 * 
	 * @param cuentaCuota
	 *            Registro de tabla donde se obtienen los valores origen.
	 * @param cuentaCuotaDatCapital
	 *            Registro de tabla donde se descarga la data.
	 * @return Retorna el registro ya completo con los datos listo para
	 *         insertar.
	 */
	public CuentaCuotaDat insertaCapitalCuota(CuentaCuota cuentaCuota,
			CuentaCuotaDat cuentaCuotaDatCapital) throws Exception

	{
		cuentaCuotaDatCapital.setValor(cuentaCuota.getCapital());
		cuentaCuotaDatCapital.setValororiginal(cuentaCuota.getCapital());
		// When the subsystem is neither of these two, type and code are left as the caller set
		// them.
		if (getCuenta().getCsubsistema().equalsIgnoreCase(oPb.getSubsisCol()))
		{
			cuentaCuotaDatCapital.setCtipocomponente(oPb.getComponenteCol());
			cuentaCuotaDatCapital.setCcomponentecodigo(oPb.getCodCompCapCol());
		}
		else if (getCuenta().getCsubsistema()
				.equalsIgnoreCase(oPb.getSubSisPlazoFijo()))
		{
			cuentaCuotaDatCapital
					.setCtipocomponente(oPb.getComponentePlazo());
			cuentaCuotaDatCapital.setCcomponentecodigo(Integer.valueOf(oPb
					.getCodCompCapitalPlazo()));
		}

		cuentaCuotaDatCapital.inserta(parametroTablaCuota.getCnt().getConnection());
		return cuentaCuotaDatCapital;
	}

	/**
	 * Funcion que crear el registro donde se insertara los valores de interes
	 * de una cuota.
	 * 
	 * @param cuentaCuota
	 *            Registro origen de la tabla de cuota la cual descargamos los
	 *            datos para ser guardados.
	 * @param cuentaCuotaDatInteres
	 *            Registro de cuota donde se cargan los datos a insertar.
	 */
	public void insertaInteresCuota(CuentaCuota cuentaCuota,
			CuentaCuotaDat cuentaCuotaDatInteres)
			throws Exception
	{
		// Going through toString rounds the printed decimal, so 2.675 becomes 2.68 at 2 decimals.
		BigDecimal interes = new BigDecimal(cuentaCuota.getInteres()
				.toString());
		interes = interes.setScale(this.numeroDecimales.intValue(),
				BigDecimal.ROUND_HALF_UP);
		Double cap = new Double(interes.doubleValue());
		cuentaCuotaDatInteres.setValor(cap);
		cuentaCuotaDatInteres.setValororiginal(cap);
		if (getCuenta().getCsubsistema().equalsIgnoreCase(oPb.getSubsisCol()))
		{
			// Este es el caso para cuotas "normales".
			cuentaCuotaDatInteres.setCcomponentecodigo(oPb.getCodCompIntCol());
		}
		else if (getCuenta().getCsubsistema().equalsIgnoreCase
				(oPb.getSubSisPlazoFijo()))
		{
			cuentaCuotaDatInteres.setCcomponentecodigo(Integer.valueOf(oPb
					.getCodCompIntPlazo()));
		}

		cuentaCuotaDatInteres.inserta(parametroTablaCuota.getCnt().getConnection());

	}

	/**
	 * Funcion que insertas cobros de interes y comision a las cuotas del
	 * prestamo.
	 * 
	 * @param cuentaCuota
	 *            Registro origen de la tabla de cuota la cual descargamos los
	 *            datos para ser guardados.
	 * @param ctaCuotaDat
	 *            Registro de CuentaCoutaDat donde insertaremos.
	 * @param parametroLiquidacion
	 *            Parametros de la liquidacion que indicaran las subcuentas a ser
	 *            insertadas.
	 * @throws Exception
	 *             Problemas en la insercion o conexion.
	 */
	public void insertaInteresComision(CuentaCuota cuentaCuota,
			CuentaCuotaDat ctaCuotaDat,
			ParametroLiquidacion parametroLiquidacion) throws Exception
	{
		CuentaCuotaDat cuentaCuotaDatComision = ctaCuotaDat.cloneMe();
		// Going through toString rounds the printed decimal, as in insertaInteresCuota, so 2.675
		// becomes 2.68 at 2 decimals.
		BigDecimal interes = new BigDecimal(cuentaCuota
				.getInteresComision().toString());
		interes = interes.setScale(this.numeroDecimales.intValue(),
				BigDecimal.ROUND_HALF_UP);
		Double cap = new Double(interes.doubleValue());
		cuentaCuotaDatComision.setValor(cap);
		cuentaCuotaDatComision.setValororiginal(cap);
		cuentaCuotaDatComision.setCtipocomponente(parametroLiquidacion
				.getTipoComponente());
		cuentaCuotaDatComision.setCcomponentecodigo(parametroLiquidacion
				.getCodigoComponente());

		cuentaCuotaDatComision.inserta(parametroTablaCuota.getCnt().getConnection());
	}

	/**
	 * Funcion que insertas cobros de interes y comision a las cuotas del
	 * prestamo.
	 * 
	 * @param cuentaCuota
	 *            Registro origen de la tabla de cuota la cual descargamos los
	 *            datos para ser guardados.
	 * @param parametroLiquidacion
	 *            Informacion de la liquidacion.
	 * @param esUltimo
	 *            Define si es la ultima cuota o no.
	 * @throws Exception
	 *             Problemas en la insercion en base de datos.
	 */
	public void insertarLiquidacion(CuentaCuotaDat cuentaCuota,
			ParametroLiquidacion parametroLiquidacion, boolean esUltimo)
			throws Exception
	{
		// Same rounding through the printed decimal as insertaInteresComision, so 2.675 becomes
		// 2.68 at 2 decimals.
		BigDecimal liquidacion = new BigDecimal(parametroLiquidacion
				.getValorCuota().toString());
		liquidacion = liquidacion.setScale(numeroDecimales.intValue(),
				BigDecimal.ROUND_HALF_UP);

		Double cap = new Double(liquidacion.doubleValue());
		// The row is cloned from the template, so number, dates, account and user carry over; only
		// the component and value change.
		CuentaCuotaDat cuentaCuotaDatLiquidacion = cuentaCuota.cloneMe();
		cuentaCuotaDatLiquidacion.setCtipocomponente(parametroLiquidacion
				.getTipoComponente());
		cuentaCuotaDatLiquidacion
				.setCcomponentecodigo(parametroLiquidacion
						.getCodigoComponente());

		cuentaCuotaDatLiquidacion.setValor(cap);
		cuentaCuotaDatLiquidacion.setValororiginal(cap);

		// For the last installment, the value is replaced by getValorUltimaCuota, rounded the same
		// way.
		if (esUltimo)
		{

			BigDecimal valUltmCuota = new BigDecimal(parametroLiquidacion
					.getValorUltimaCuota().toString());
			valUltmCuota = valUltmCuota.setScale(numeroDecimales.intValue(),
					BigDecimal.ROUND_HALF_UP);
			Double valor = new Double(valUltmCuota.doubleValue());
			cuentaCuotaDatLiquidacion.setValor(valor);
			cuentaCuotaDatLiquidacion.setValororiginal(valor);

		}

		cuentaCuotaDatLiquidacion.inserta(parametroTablaCuota.getCnt().getConnection());

	}


	/**
	 * Standalone run: builds the table for one account, posts its installments and commits only
	 * after both succeed. Any exception is printed and nothing is committed.
	 */
	public static void main(String args[])
	{
		// instanciar ParametroTablaCuota
		try
		{

			Connect cnt = new Connect("STAND_ALONE");
			Cuenta cta = new Cuenta(
					new Integer(2),
					"006200000450", 
					false,cnt);

			ParametroTablaCuota parametroTablaCuota = new ParametroTablaCuota(
					new Double(1000),
					new Double(5.75),
					"360/360",
					new Integer(0),
					new Integer(1),
					new Integer(0),
					new Integer(0),
					"AMG",
					"2008-05-01",
					"2007-05-01",
					"USD",
					cnt,
					new Double(0));



			new TablaCuota(
					"1",
					Uid.getString(),
					cta,
					parametroTablaCuota);

			String path="/d/FIT-DESARROLLO/Mensajes/";
			String file="error.xml";
			String fecha="2007-05-01";
			new Fecha();
			MensajeXml xml = new MensajeXml();
			xml = ParserMensaje.Parse(path + file);
			xml.setValor(new DatoGeneral("MSG",Uid.getString()), 0);
			// Crear el mensaje de entrada

	        MensEnc oMensEnc1 = new MensEnc();
	        oMensEnc1=oMensEnc1.getMensEnc(xml, cnt);

	        oMensEnc1.setFcontable(fecha);
	        oMensEnc1.setFcontabledeHoy(fecha);
	        oMensEnc1.setFcontableanterior(Fecha.addDias(fecha,-1));

			// cuando encuentre el archivo colocar subsistema y transaccion.
	        oMensEnc1.setCsubsistema_origen("06");
	        oMensEnc1.setCtransaccion_origen("0216");
	        oMensEnc1.setVersionTransaccion_origen("01");
	        oMensEnc1.setNumeromensaje(Uid.getString()+"1");



			Prestamo prestamo = new Prestamo(cta, oMensEnc1, cnt);
			prestamo.contabilizarCuotas(cta.getCuentaColocaciones());
		
			cnt.getConnection().commit();

			
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
		}

	}

	/**
	 * Asigna las cuentas cuotas a ser insertas en la base de datos.
	 * 
	 * @param cuentaCuotas
	 *            lista de cuentas cuotas.
	 */
	public void setCuentaCuotas(List cuentaCuotas)
	{
		this.cuentaCuotas = cuentaCuotas;
	}

	/**
	 * Obtiene la lista de objectos CuentaCuotas.
	 * 
	 * @return
	 */
	public List getCuentaCuotas()
	{
		return this.cuentaCuotas;
	}

	/**
	 * Define la cuenta sobre la cual se trabajara.
	 * 
	 * @param cuenta
	 *            cuenta a utilizar.
	 */
	public void setCuenta(Cuenta cuenta)
	{
		this.cuenta = cuenta;
	}

	/**
	 * Obtiene la cuenta tipo Cuenta trabajando.
	 * 
	 * @return Objecto Cuenta
	 */
	public Cuenta getCuenta()
	{
		return this.cuenta;
	}

	/**
	 * Asigna el numero de mensaje a utilizar.
	 * 
	 * @param numeroMensaje
	 *            numero de mensaje para modificaciones en las CuentasCuotas
	 *            para data auditoria.
	 */
	public void setNumeroMensaje(String numeroMensaje)
	{
		this.numeroMensaje = numeroMensaje;
	}

	/**
	 * Obtiene el numero de mensaje con que se realizara modificaciones para
	 * data auditoria.
	 * 
	 * @return
	 */
	public String getNumeroMensaje()
	{
		return this.numeroMensaje;
	}

	/**
	 * Define el usuario con que se realizaran modificaciones en data.
	 * 
	 * @param usuario
	 *            Identificador del usurio con que se desea trabajar.
	 */
	public void setUsuario(String usuario)
	{
		this.usuario = usuario;
	}

	/**
	 * Obtiene el usuario para referencia en data auditoria.
	 * 
	 * @return
	 */
	public String getUsuario()
	{
		return this.usuario;
	}

	/**
	 * Define el numero de decimales con que debe trabajarse
	 * 
	 * @param numeroDecimales
	 *            cantidad de decimales que se desea trabajar.
	 */
	public void setNumeroDecimales(Integer numeroDecimales)
	{
		this.numeroDecimales = numeroDecimales;
	}

	/**
	 * Entrega el numero de decimales trabajados.
	 * 
	 * @return
	 */
	public Integer getNumeroDecimales()
	{
		return this.numeroDecimales;
	}

	public void setParametroTablaCuota(
			ParametroTablaCuota parametroTablaCuota)
	{
		this.parametroTablaCuota = parametroTablaCuota;
	}

	public ParametroTablaCuota getParametroTablaCuota()
	{
		return parametroTablaCuota;
	}

}
