/*
 * Loads one row of product and currency lending settings from TMONEDACOLOCACIONES and holds it in
 * fields that callers read or override through getters and setters. setMonedaColocaciones takes
 * the company, subsystem, product group, product, currency and banking-type keys from a Parametros
 * table, upper-cases the text keys, runs SQL_MON_COL and copies the columns into the fields. No
 * other method touches the database. Until a load finds a row, every field stays null.
 */
package com.TorraVio.Base.Col;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.Hashtable;

public class MonCol
{
	/**
	 * Bind order is subsystem first and company second, which differs from the select list. The
	 * FHASTA literal means only the current row qualifies.
	 */
	private static final String SQL_MON_COL =
					" SELECT CPERSONA_COMPANIA,CSUBSISTEMA,CGRUPOPRODUCTO,CPRODUCTO,CTIPOBANCA," +
					"         CMONEDA,FHASTA,FDESDE,MONTOMINIMO,MONTOMAXIMO,PLAZOMINIMO,PLAZOMAXIMO," +
					"         DIASGRACIAMORA, PERMITERENOVACION,RENOVACIONAUTOMATICA," +
					"         PORCENTAJERENOVACION,PERIODOSGRACIACAPITAL,PERIODOSGRACIAINTERES," +
					"         NUMEROCUOTASBALLOOM,CFORMAPAGO,PORCENTAJEACCIONES,MONTOACCIONES," +
					"         LIMITECAPACIDADPAGO, PORCENTAJEPIGNORACION, PLAZOACCIONES   " +

					"FROM  TMONEDACOLOCACIONES  " +

					"WHERE CSUBSISTEMA= ?" +
					"        AND CPERSONA_COMPANIA= ?" +
					"        AND CGRUPOPRODUCTO = ?" +
					"        AND CPRODUCTO = ?" +
					"        AND CMONEDA = ?" +
					"        AND CTIPOBANCA = ?" +
					"        AND FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd') ";


	/**
	 * These fields are filled only by setMonedaColocaciones or the setters. A null means the
	 * column was NULL or no row was loaded.
	 */
	private Integer cpersona_compania;
	private String csubsistema;
	private String cgrupoproducto;
	private String cproducto;
	private String ctipobanca;
	private String cmoneda;
	private String fhasta;
	private String fdesde;
	private BigDecimal montominimo;
	private BigDecimal montomaximo;
	private Integer plazominimo;
	private Integer plazomaximo;
	private Integer diasgraciamora;
	private String permiterenovacion;
	private String renovacionautomatica;
	private Integer porcentajerenovacion;
	private Integer periodosgraciacapital;
	private Integer periodosgraciainteres;
	private Integer numerocuotasballom;
	private String cformapago;
	private BigDecimal porcentajeacciones;
	private Integer montoacciones;
	private BigDecimal limitecapacidadpago;
	private BigDecimal porcentajepignoracion;
	private BigDecimal plazoacciones;

    private String FHASTA="2999-12-31";

    public MonCol()
    {
    }

    /**
     * Returns this same instance, so changes made through setters are seen by every holder of it.
     */
    public MonCol getMonedaColocaciones()
    {
      return this;
    }	public void setMonedaColocaciones(Hashtable Parametros,Connect cnt) throws Exception
	{
		
		// A missing or empty key becomes null. Other text keys are upper-cased, while CID is
		// parsed as an Integer. Each value must be a String, or the cast throws
		// ClassCastException.
		Integer cpercompania = (Parametros.get("CID") == null || Parametros.get("CID").equals(""))?null:new Integer((String)Parametros.get("CID"));
		String csub = (Parametros.get("CSUBSISTEMA") == null || Parametros.get("CSUBSISTEMA").equals(""))?null:new String(((String)Parametros.get("CSUBSISTEMA")).toUpperCase());
		String cgrupopro = (Parametros.get("CGRUPOPRODUCTO") == null || Parametros.get("CGRUPOPRODUCTO").equals(""))?null:new String(((String)Parametros.get("CGRUPOPRODUCTO")).toUpperCase());  
		String cpro = (Parametros.get("CPRODUCTO") == null || Parametros.get("CPRODUCTO").equals(""))?null:new String(((String)Parametros.get("CPRODUCTO")).toUpperCase());
		String cmon = (Parametros.get("CMONEDA") == null || Parametros.get("CMONEDA").equals(""))?null:new String(((String)Parametros.get("CMONEDA")).toUpperCase());
		String ctbanca = (Parametros.get("CTIPOBANCA") == null || Parametros.get("CTIPOBANCA").equals(""))?null:new String(((String)Parametros.get("CTIPOBANCA")).toUpperCase());
		
		
		Connection conn=cnt.getConnection();
		FitDb fitdb = new FitDb();
        try
        {
		    fitdb.setPstm(conn.prepareStatement(SQL_MON_COL));
                
				// A null key binds SQL NULL, and a comparison with NULL is never true, so no row
				// matches and the fields keep their previous values.
				fitdb.getPstm().setString(1,csub);
				// A null company id becomes the text "null" here, which makes Integer.parseInt
				// throw NumberFormatException before the query runs.
				fitdb.getPstm().setInt(2,Integer.parseInt(String.valueOf(cpercompania)));
				fitdb.getPstm().setString(3,cgrupopro);
				fitdb.getPstm().setString(4,cpro);
				fitdb.getPstm().setString(5,cmon);
				fitdb.getPstm().setString(6,ctbanca);
				
                fitdb.setRs(fitdb.getPstm().executeQuery());
                // If several rows match, the last one overwrites the fields. If none match,
                // nothing changes.
                while (fitdb.getRs().next())
                {	
	                cpersona_compania = new Integer(fitdb.getRs().getInt("CPERSONA_COMPANIA"));
		            csubsistema = fitdb.getRs().getString("CSUBSISTEMA");
		            cgrupoproducto = fitdb.getRs().getString("CGRUPOPRODUCTO");
		            cproducto = fitdb.getRs().getString("CPRODUCTO");
		            ctipobanca = fitdb.getRs().getString("CTIPOBANCA");
		            cmoneda = fitdb.getRs().getString("CMONEDA");
		            fhasta = fitdb.getRs().getString("FHASTA");
		            fdesde = fitdb.getRs().getString("FDESDE");
		            montominimo = fitdb.getRs().getBigDecimal("MONTOMINIMO");
		            montomaximo = fitdb.getRs().getBigDecimal("MONTOMAXIMO");
		            // getInt returns 0 for SQL NULL, so getObject is checked first to keep NULL
		            // distinct from zero. The same pattern repeats for the other Integer columns.
		            plazominimo = fitdb.getRs().getObject("PLAZOMINIMO") == null? null:new Integer(fitdb.getRs().getInt("PLAZOMINIMO"));
		            plazomaximo = fitdb.getRs().getObject("PLAZOMAXIMO") == null? null:new Integer(fitdb.getRs().getInt("PLAZOMAXIMO"));
		            diasgraciamora = fitdb.getRs().getObject("DIASGRACIAMORA") == null? null:new Integer(fitdb.getRs().getInt("DIASGRACIAMORA"));
		            permiterenovacion = fitdb.getRs().getString("PERMITERENOVACION");
		            renovacionautomatica = fitdb.getRs().getString("RENOVACIONAUTOMATICA");
		            porcentajerenovacion = fitdb.getRs().getObject("PORCENTAJERENOVACION")== null? null:new Integer(fitdb.getRs().getInt("PORCENTAJERENOVACION"));
		            periodosgraciacapital = fitdb.getRs().getObject("PERIODOSGRACIACAPITAL") == null? null:new Integer(fitdb.getRs().getInt("PERIODOSGRACIACAPITAL"));
		            periodosgraciainteres = fitdb.getRs().getObject("PERIODOSGRACIAINTERES") == null? null:new Integer(fitdb.getRs().getInt("PERIODOSGRACIAINTERES"));
		            numerocuotasballom = fitdb.getRs().getObject("NUMEROCUOTASBALLOOM") == null? null:new Integer(fitdb.getRs().getInt("NUMEROCUOTASBALLOOM"));
		            cformapago = fitdb.getRs().getString("CFORMAPAGO");
		            // This column is read as text and passed to the BigDecimal constructor, which
		            // throws NumberFormatException if the text is not numeric.
		            porcentajeacciones = fitdb.getRs().getObject("PORCENTAJEACCIONES") == null? null:new BigDecimal(fitdb.getRs().getString("PORCENTAJEACCIONES"));
					montoacciones = fitdb.getRs().getObject("MONTOACCIONES") == null? null:new Integer(fitdb.getRs().getInt("MONTOACCIONES"));
		            // getBigDecimal already returns null for SQL NULL, so the BigDecimal columns
		            // need no guard.
		            limitecapacidadpago = fitdb.getRs().getBigDecimal("LIMITECAPACIDADPAGO");
		            porcentajepignoracion = fitdb.getRs().getBigDecimal("PORCENTAJEPIGNORACION");
		            plazoacciones = fitdb.getRs().getBigDecimal("PLAZOACCIONES");
                }
		}
		finally
        {
		    // Runs even when preparing or executing the statement throws, so FitDb is closed on
		    // every path.
		    fitdb.close();
	    }


	}

    /**
     * The setters do no validation, and the next load that finds a row overwrites whatever they
     * set.
     */
    public void setMontoMinimo(BigDecimal newMontoMinimo){
		this.montominimo = newMontoMinimo;
	}

    public BigDecimal getMontoMinimo()
    {
      return this.montominimo;
    }


    /**
     * Nothing checks this value against the minimum amount.
     */
    public void setMontoMaximo(BigDecimal newMontoMaximo)
	{
		this.montomaximo = newMontoMaximo;
	}

    public BigDecimal getMontoMaximo()
    {
      return this.montomaximo;
    }


    /**
     * The minimum term is stored as given and may be null.
     */
    public void setPlazoMinimo(Integer newPlazoMinimo)
	{
		this.plazominimo = newPlazoMinimo;
	}

    public Integer getPlazoMinimo()
    {
      return this.plazominimo;
    }


    /**
     * Nothing checks this value against the minimum term.
     */
    public void setPlazoMaximo(Integer newPlazoMaximo)
	{
		this.plazomaximo = newPlazoMaximo;
	}

    public Integer getPlazoMaximo()
    {
      return this.plazomaximo;
    }


    /**
     * The value is stored as given. A null here matches what a load leaves for a NULL column.
     */
    public void setDiasGraciaMora(Integer newDiasGraciaMora)
	{
		this.diasgraciamora = newDiasGraciaMora;
	}

    public Integer getDiasGraciaMora()
    {
      return this.diasgraciamora;
    }


    /**
     * Flags are kept as raw column text, with no conversion to boolean.
     */
    public void setPermiteRenovacion(String newPermiteRenovacion)
	{
		this.permiterenovacion = newPermiteRenovacion;
	}

    public String getPermiteRenovacion()
    {
      return this.permiterenovacion;
    }


    public void setRenovacionAutomatica(String newRenovacionAutomatica)
	{
		this.renovacionautomatica = newRenovacionAutomatica;
	}

    public String getRenovacionAutomatica()
    {
      return this.renovacionautomatica;
    }


    /**
     * Stored as an Integer, so fractional percentages cannot be held here.
     */
    public void setPorcentajeRenovacion(Integer newPorcentajeRenovacion)
	{
		this.porcentajerenovacion = newPorcentajeRenovacion;
	}

    public Integer getPorcentajeRenovacion()
    {
      return this.porcentajerenovacion;
    }


    public void setPeriodosGraciaCapital(Integer newPeriodosGraciaCapital)
	{
		this.periodosgraciacapital = newPeriodosGraciaCapital;
	}

    public Integer getPeriodosGraciaCapital()
    {
      return this.periodosgraciacapital;
    }


    public void setPeriodosGraciaInteres(Integer newPeriodosGraciaInteres)
	{
		this.periodosgraciainteres = newPeriodosGraciaInteres;
	}

    public Integer getPeriodosGraciaInteres()
    {
      return this.periodosgraciainteres;
    }


    /**
     * The field name is spelled differently from the column NUMEROCUOTASBALLOOM that the load
     * reads into it.
     */
    public void setNumeroCuotasBallom(Integer newNumeroCuotasBallom)
	{
		this.numerocuotasballom = newNumeroCuotasBallom;
	}

    public Integer getNumeroCuotasBallom()
    {
      return this.numerocuotasballom;
    }


    public void setCformaPago(String newCformaPago)
	{
		this.cformapago = newCformaPago;
	}

    public String getCformaPago()
    {
      return this.cformapago;
    }


    /**
     * The load builds this value from the column text, while this setter takes any BigDecimal.
     */
    public void setPorcentajeAcciones(BigDecimal newPorcentajeAcciones)
	{
		this.porcentajeacciones = newPorcentajeAcciones;
	}

    public BigDecimal getPorcentajeAcciones()
    {
      return this.porcentajeacciones;
    }


    /**
     * The load reads this amount with getInt, so it holds only whole values.
     */
    public void setMontoAcciones(Integer newMontoAcciones)
	{
		this.montoacciones = newMontoAcciones;
	}

    public Integer getMontoAcciones()
    {
      return this.montoacciones;
    }


    public void setLimiteCapacidadPago(BigDecimal newLimiteCapacidadPago)
	{
		this.limitecapacidadpago = newLimiteCapacidadPago;
	}

    /**
     * Returns the value as the JDBC driver produced it, or null when the column was NULL.
     */
    public BigDecimal getLimiteCapacidadPago()
    {
      return this.limitecapacidadpago;
    }

	/**
	 * Like the other setters, this replaces the field until the next load that finds a row.
	 */
	public void setPorcentajepignoracion(BigDecimal porcentajepignoracion) {
		this.porcentajepignoracion = porcentajepignoracion;
	}

	public BigDecimal getPorcentajepignoracion() {
		return porcentajepignoracion;
	}

	/**
	 * This term is held as a BigDecimal, unlike the Integer terms above.
	 */
	public void setPlazoacciones(BigDecimal plazoacciones) {
		this.plazoacciones = plazoacciones;
	}

	/**
	 * Returns null when the column was NULL or nothing was loaded.
	 */
	public BigDecimal getPlazoacciones() {
		return plazoacciones;
	}
}
