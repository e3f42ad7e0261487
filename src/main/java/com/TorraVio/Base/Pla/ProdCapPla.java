/*
 * Loads the settings of one term-deposit product from table TPRODUCTOCAPTACIONESPLAZO into the
 * fields of one object, which callers then read through the getters. There are two ways to fill
 * it. The constructor taking a Hashtable reads the keys and calls setProductoCaptacionesPlazo,
 * which filters by company and takes its column list from getSentencia. The constructor taking
 * explicit codes calls getTotalCampos, which filters by ctipocuota instead of company and reads
 * all columns. Both queries match only rows whose FHASTA equals Servicios.getExpirationDate(), and
 * both run on the connection held in cnt.
 */
package com.TorraVio.Base.Pla;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.Servicios;

import java.sql.Connection;
import java.util.Hashtable;

public class ProdCapPla
{
    @SuppressWarnings("unused")
    private Hashtable    Parametros;
    /**
     * Supplies the JDBC connection to both loaders. Only the two loading constructors set it and
     * there is no setter, so the loaders work only on instances built by those constructors.
     */
    private Connect     cnt                        = null;
    /**
     * Bound as a filter only by setProductoCaptacionesPlazo; getTotalCampos does not use it.
     */
    private Integer     cpersona_compania;
    private String      csubsistema;
    private String      cgrupoproducto;
    private String      cproducto;
    private String      documentonegociable;
    private String      incrementacapital;
    private String      permitefusion;
    private Integer     diaspasovencidocapital;
    private Integer     diaspasovencidointeres;
    private Integer     diaspasononaccrual;
    private Integer     diascancelacionlegal;
    private String      ctipocuota;
    private String      corigenfondos;
    private String      mantienenumero;
    private String      tasareajustable;
    private String      tasavariable;
    private Integer     cfrecuencia_reajuste;
    private String      ctipoproducto;
    @SuppressWarnings("unused")
    private String      fhasta;
    @SuppressWarnings("unused")
    private String      fdesde;
    private String      disminuyecapital;
    private String      fraccionamiento;
    private String      permitecapitalizacion;
    private String      permiteprecancelacion;
    private String      tasaanticipada;
    
    /**
     * Builds an empty holder with no connection, so its values come only from the setters.
     */
    public ProdCapPla()
    {
        
    }
    
    /**
     * Reads CPERSONA_COMPANIA, CSUBSISTEMA, CGRUPOPRODUCTO and CPRODUCTO from parameters and loads
     * the row at once, so the object is filled when the constructor returns and any SQL failure
     * propagates out of it.
     */
    public ProdCapPla(Hashtable parameters, Connect cnt) throws Exception
    {
        this.Parametros = parameters;
        this.cnt = cnt;
        this.cpersona_compania = Servicios.toInteger(Servicios.toString(parameters.get("CPERSONA_COMPANIA")));
        // Falls back to the CID key when CPERSONA_COMPANIA yields null, so callers may pass the
        // company under either key; CPERSONA_COMPANIA wins when both are present.
        if(cpersona_compania==null || cpersona_compania.equals(""))
            this.cpersona_compania = Servicios.toInteger(Servicios.toString(parameters.get("CID")));
        this.csubsistema = Servicios.toString(parameters.get("CSUBSISTEMA"));
        this.cgrupoproducto = Servicios.toString(parameters.get("CGRUPOPRODUCTO"));
        this.cproducto = Servicios.toString(parameters.get("CPRODUCTO"));
        // Must come after the assignments above, because it binds those four fields as query
        // parameters.
        setProductoCaptacionesPlazo();
    }
    
    /**
     * Takes ctipocuota as an extra filter and loads through getTotalCampos; the company code is
     * stored but that query does not use it.
     */
    public ProdCapPla(Integer cpercom,String csubsistema,String cgrupoproducto,String cproducto,String ctipocuota, Connect cnt) throws Exception
    {
        this.cpersona_compania=cpercom;
        this.csubsistema=csubsistema;
        this.cgrupoproducto=cgrupoproducto;
        this.cproducto=cproducto;
        this.ctipocuota=ctipocuota;
        this.cnt=cnt;
        getTotalCampos();
    }

    
    /**
     * Selects all columns for the subsystem, group, product and ctipocuota held in the fields, and
     * copies them into the fields. It is the only loader that fills diascancelacionlegal,
     * disminuyecapital, fraccionamiento, permitecapitalizacion and permiteprecancelacion. If no
     * row matches, every field keeps its earlier value; if several match, each row overwrites the
     * previous one and the last row read remains.
     */
    public void getTotalCampos() throws Exception
    {
        FitDb fitdb = new FitDb();
        StringBuffer sentencia=new StringBuffer();
        try 
        {
            sentencia.append("select * from tproductocaptacionesplazo ");
            sentencia.append("where csubsistema=? ");
            sentencia.append("and cgrupoproducto=? ");
            sentencia.append("and cproducto =? ");
            sentencia.append("and ctipocuota = ? ");
            // The fifth placeholder is bound to Servicios.getExpirationDate() below, so only rows
            // whose FHASTA equals that timestamp are read.
            sentencia.append("and fhasta = ?");
            fitdb.setPstm(cnt.getConnection().prepareStatement(sentencia.toString()));
            // Binding order must follow the WHERE clause: 1 csubsistema, 2 cgrupoproducto, 3
            // cproducto, 4 ctipocuota, 5 fhasta.
            fitdb.getPstm().setString(1,this.csubsistema);
            fitdb.getPstm().setString(2, this.cgrupoproducto);
            fitdb.getPstm().setString(3, this.cproducto);
            fitdb.getPstm().setString(4, this.ctipocuota);
            fitdb.getPstm().setTimestamp(5, Servicios.getExpirationDate());
            fitdb.setRs(fitdb.getPstm().executeQuery());
            while (fitdb.getRs().next()) {
                this.documentonegociable =fitdb.getRs().getString("DOCUMENTONEGOCIABLE");
                this.incrementacapital =fitdb.getRs().getString("INCREMENTACAPITAL");
                this.disminuyecapital=fitdb.getRs().getString("DISMINUYECAPITAL");
                this.fraccionamiento=fitdb.getRs().getString("FRACCIONAMIENTO");
                this.permitefusion = fitdb.getRs().getString("PERMITEFUSION");
                // Day counts are fetched as strings and converted through Servicios.toInteger.
                this.diaspasovencidocapital = Servicios.toInteger(fitdb.getRs().getString("DIASPASOVENCIDOCAPITAL"));
                this.diaspasovencidointeres = Servicios.toInteger(fitdb.getRs().getString("DIASPASOVENCIDOINTERES"));
                this.diaspasononaccrual = Servicios.toInteger(fitdb.getRs().getString("DIASPASONONACCRUAL"));
                this.diascancelacionlegal = Servicios.toInteger(fitdb.getRs().getString("DIASCANCELACIONLEGAL"));
                // Replaces the ctipocuota given to the constructor with the value stored in the
                // matched row.
                this.ctipocuota = fitdb.getRs().getString("CTIPOCUOTA");
                this.corigenfondos = fitdb.getRs().getString("CORIGENFONDOS");
                this.mantienenumero = fitdb.getRs().getString("MANTIENENUMERO");
                this.permitecapitalizacion=fitdb.getRs().getString("PERMITECAPITALIZACION");
                this.tasareajustable = fitdb.getRs().getString("TASAREAJUSTABLE");
                this.tasavariable = fitdb.getRs().getString("TASAVARIABLE");
                this.cfrecuencia_reajuste = Servicios.toInteger(fitdb.getRs().getString("CFRECUENCIA_REAJUSTE"));
                this.ctipoproducto = fitdb.getRs().getString("CTIPOPRODUCTO");
                this.permiteprecancelacion=fitdb.getRs().getString("PERMITEPRECANCELACION");
                this.tasaanticipada=fitdb.getRs().getString("TASAANTICIPADA");
           }
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            // Runs in finally, so FitDb.close() is reached both after a normal read and when
            // preparing or executing the statement throws.
            fitdb.close();
        }
    }

    
    /**
     * Runs the query built by getSentencia and copies the matched row into the fields. It filters
     * by company but not by ctipocuota, which it reads from the row instead. It leaves
     * diascancelacionlegal, disminuyecapital, fraccionamiento, permitecapitalizacion and
     * permiteprecancelacion untouched. With no matching row the fields keep their prior values;
     * with several, the last row read wins.
     */
    public void setProductoCaptacionesPlazo() throws Exception
    {
        FitDb fitdb = new FitDb();
        try {
            Connection conn = cnt.getConnection();
            fitdb.setPstm(conn.prepareStatement(getSentencia().toString()));
            fitdb.getPstm().setString(1, this.csubsistema);
            // Positions follow getSentencia, where company is the second placeholder even though
            // it is the first field. intValue() needs a non-null company, so if both the
            // CPERSONA_COMPANIA and CID keys yield null, a NullPointerException is thrown here.
            fitdb.getPstm().setInt(2, this.cpersona_compania.intValue());
            fitdb.getPstm().setString(3, this.cgrupoproducto);
            fitdb.getPstm().setString(4, this.cproducto);
            fitdb.getPstm().setTimestamp(5, Servicios.getExpirationDate());
            fitdb.setRs(fitdb.getPstm().executeQuery());
            while (fitdb.getRs().next()) {
                // Text columns are fetched with getObject and converted by Servicios.toString,
                // while day counts use getString plus Servicios.toInteger, as in getTotalCampos.
                this.documentonegociable =Servicios.toString(fitdb.getRs().getObject("DOCUMENTONEGOCIABLE"));
                this.incrementacapital =Servicios.toString(fitdb.getRs().getObject("INCREMENTACAPITAL"));
                this.permitefusion = Servicios.toString(fitdb.getRs().getObject("PERMITEFUSION"));
                this.diaspasovencidocapital = Servicios.toInteger(fitdb.getRs().getString("DIASPASOVENCIDOCAPITAL"));
                this.diaspasovencidointeres = Servicios.toInteger(fitdb.getRs().getString("DIASPASOVENCIDOINTERES"));
                this.diaspasononaccrual = Servicios.toInteger(fitdb.getRs().getString("DIASPASONONACCRUAL"));
                this.ctipocuota = Servicios.toString(fitdb.getRs().getObject("CTIPOCUOTA"));
                this.corigenfondos = Servicios.toString(fitdb.getRs().getObject("CORIGENFONDOS"));
                this.mantienenumero = Servicios.toString(fitdb.getRs().getObject("MANTIENENUMERO"));
                this.tasareajustable = Servicios.toString(fitdb.getRs().getObject("TASAREAJUSTABLE"));
                this.tasavariable = Servicios.toString(fitdb.getRs().getObject("TASAVARIABLE"));
                this.cfrecuencia_reajuste = Servicios.toInteger(fitdb.getRs().getString("CFRECUENCIA_REAJUSTE"));
                this.ctipoproducto = Servicios.toString(fitdb.getRs().getObject("CTIPOPRODUCTO"));
                this.tasaanticipada = Servicios.toString(fitdb.getRs().getObject("TASAANTICIPADA"));
            }
        }
        catch (Exception e) {
            throw e;
        }
        finally
        {
            // Reached on success and on failure alike, as in getTotalCampos.
            fitdb.close();
        }   
    }
    /**
     * Builds the statement for setProductoCaptacionesPlazo, whose binding code depends on the
     * placeholder order CSUBSISTEMA, CPERSONA_COMPANIA, CGRUPOPRODUCTO, CPRODUCTO, FHASTA. Several
     * selected columns, FHASTA and FDESDE among them, are never copied into fields. A new buffer
     * is returned on each call.
     */
    public StringBuffer getSentencia() throws Exception
    {
        StringBuffer sentencia=new StringBuffer("SELECT CPERSONA_COMPANIA,CSUBSISTEMA,CGRUPOPRODUCTO,");
        sentencia.append("CPRODUCTO,FHASTA,FDESDE,DOCUMENTONEGOCIABLE,INCREMENTACAPITAL,");
        sentencia.append("PERMITEFUSION,DIASPASOVENCIDOCAPITAL,DIASPASOVENCIDOINTERES,");
        sentencia.append("DIASPASONONACCRUAL,CTIPOCUOTA,CORIGENFONDOS,MANTIENENUMERO,");
        sentencia.append("TASAREAJUSTABLE,TASAVARIABLE,CFRECUENCIA_REAJUSTE,CTIPOPRODUCTO,TASAANTICIPADA ");
        sentencia.append("FROM  TPRODUCTOCAPTACIONESPLAZO ");
        sentencia.append("WHERE CSUBSISTEMA= ? ");
        sentencia.append("AND CPERSONA_COMPANIA= ? ");
        sentencia.append("AND CGRUPOPRODUCTO= ? ");
        sentencia.append("AND CPRODUCTO= ? ");
        sentencia.append("AND FHASTA =? ");
        return sentencia;
    }
    /**
     * Bound by setProductoCaptacionesPlazo, so change it before calling that method again to load
     * another company's row.
     */
    public void setCpersona_compania(Integer cpersona_compania)
    {
        this.cpersona_compania = cpersona_compania;
    }

    public Integer getCpersona_compania()
    {
        return cpersona_compania;
    }

    public void setCsubsistema(String csubsistema)
    {
        this.csubsistema = csubsistema;
    }

    public String getCsubsistema()
    {
        return csubsistema;
    }

    public void setCgrupoproducto(String cgrupoproducto)
    {
        this.cgrupoproducto = cgrupoproducto;
    }

    public String getCgrupoproducto()
    {
        return cgrupoproducto;
    }

    public void setCproducto(String cproducto)
    {
        this.cproducto = cproducto;
    }

    public String getCproducto()
    {
        return cproducto;
    }

    public void setDocumentonegociable(String documentonegociable)
    {
        this.documentonegociable = documentonegociable;
    }

    public String getDocumentonegociable()
    {
        return documentonegociable;
    }

    public void setIncrementacapital(String incrementacapital)
    {
        this.incrementacapital = incrementacapital;
    }

    public String getIncrementacapital()
    {
        return incrementacapital;
    }

    public void setPermitefusion(String permitefusion)
    {
        this.permitefusion = permitefusion;
    }

    public String getPermitefusion()
    {
        return permitefusion;
    }

    public void setDiaspasovencidocapital(Integer diaspasovencidocapital)
    {
        this.diaspasovencidocapital = diaspasovencidocapital;
    }

    public Integer getDiaspasovencidocapital()
    {
        return diaspasovencidocapital;
    }

    public void setDiaspasovencidointeres(Integer diaspasovencidointeres)
    {
        this.diaspasovencidointeres = diaspasovencidointeres;
    }

    public Integer getDiaspasovencidointeres()
    {
        return diaspasovencidointeres;
    }

    public void setDiaspasononaccrual(Integer diaspasononaccrual)
    {
        this.diaspasononaccrual = diaspasononaccrual;
    }

    public Integer getDiaspasononaccrual()
    {
        return diaspasononaccrual;
    }

    /**
     * Bound as the fourth parameter when getTotalCampos is called directly, so set it first; the
     * Hashtable path never filters by it.
     */
    public void setCtipocuota(String ctipocuota)
    {
        this.ctipocuota = ctipocuota;
    }

    public String getCtipocuota()
    {
        return ctipocuota;
    }

    public void setCorigenfondos(String corigenfondos)
    {
        this.corigenfondos = corigenfondos;
    }

    public String getCorigenfondos()
    {
        return corigenfondos;
    }

    public void setMantienenumero(String mantienenumero)
    {
        this.mantienenumero = mantienenumero;
    }

    public String getMantienenumero()
    {
        return mantienenumero;
    }

    public void setTasareajustable(String tasareajustable)
    {
        this.tasareajustable = tasareajustable;
    }

    public String getTasareajustable()
    {
        return tasareajustable;
    }

    public void setTasavariable(String tasavariable)
    {
        this.tasavariable = tasavariable;
    }

    public String getTasavariable()
    {
        return tasavariable;
    }

    /**
     * Only getTotalCampos loads this value; after the Hashtable constructor it stays null unless
     * it is set here.
     */
    public void setDiascancelacionlegal(Integer diascancelacionlegal)
    {
        this.diascancelacionlegal = diascancelacionlegal;
    }

    public Integer getDiascancelacionlegal()
    {
        return diascancelacionlegal;
    }

    public void setCfrecuencia_reajuste(Integer cfrecuencia_reajuste)
    {
        this.cfrecuencia_reajuste = cfrecuencia_reajuste;
    }

    public Integer getCfrecuencia_reajuste()
    {
        return cfrecuencia_reajuste;
    }

    public void setCtipoproducto(String ctipoproducto)
    {
        this.ctipoproducto = ctipoproducto;
    }

    public String getCtipoproducto()
    {
        return ctipoproducto;
    }

    /**
     * Neither loader copies FHASTA into this field, so it holds only what this setter stores.
     */
    public void setFhasta(String fhasta)
    {
        this.fhasta = fhasta;
    }

    public String getFhasta()
    {
        return fhasta;
    }

    /**
     * Like fhasta, FDESDE is never loaded from the query; only this setter changes the field.
     */
    public void setFdesde(String fdesde)
    {
        this.fdesde = fdesde;
    }

    public String getFdesde()
    {
        return fdesde;
    }

    /**
     * Filled only by getTotalCampos, as are fraccionamiento, permitecapitalizacion and
     * permiteprecancelacion below.
     */
    public void setDisminuyecapital(String disminuyecapital)
    {
        this.disminuyecapital = disminuyecapital;
    }

    public String getDisminuyecapital()
    {
        return disminuyecapital;
    }

    public void setFraccionamiento(String fraccionamiento)
    {
        this.fraccionamiento = fraccionamiento;
    }

    public String getFraccionamiento()
    {
        return fraccionamiento;
    }

    public void setPermitecapitalizacion(String permitecapitalizacion)
    {
        this.permitecapitalizacion = permitecapitalizacion;
    }

    public String getPermitecapitalizacion()
    {
        return permitecapitalizacion;
    }

    public void setPermiteprecancelacion(String permiteprecancelacion)
    {
        this.permiteprecancelacion = permiteprecancelacion;
    }

    public String getPermiteprecancelacion()
    {
        return permiteprecancelacion;
    }

    public void setTasaanticipada(String tasaanticipada)
    {
        this.tasaanticipada = tasaanticipada;
    }

    public String getTasaanticipada()
    {
        return tasaanticipada;
    }
}
