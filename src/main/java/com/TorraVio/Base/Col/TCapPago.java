/*
 * Looks up which payment-capacity band a points total falls into for one company, and keeps the
 * matching row in this object. setTCapacidadPago reads CID and TOTAL from a Hashtable. It then
 * selects from TCAPACIDADPAGO the row whose PUNTOSDESDE to PUNTOSHASTA range holds TOTAL and whose
 * FHASTA equals the fixed far-future timestamp in the query. It copies that row's columns into the
 * fields, which the getters then return. The fields stay null until that call succeeds.
 */
package com.TorraVio.Base.Col;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

public class TCapPago
{

    /**
     * All six fields stay null until setTCapacidadPago finds a row; the setters below change them
     * only in memory and write nothing back to the table.
     */
    private Integer cpersona_compania;//Codigo de la Compañia
    private String ccapacidadpago;    //Codigo de la Capacidad de Pago
    private Integer puntosdesde;      //Puntos desde disponibles
    private Integer puntohasta;       //Puntos hasta disponibles
    private Integer porcentaje;       //Porcentaje
    private String categoriacredito; //Clase de credito 

    public TCapPago()
    {
   
    }

  
    /**
     * @return la instancia actual
     */
    public TCapPago getTCapacidadPago()
    {
        // Returns this same object, not a copy, so callers share its state with any later setter
        // calls.
        return this;
    }

    /**
     * Consulta de la capacidad de pago
     * @param Parametros parametros con CID y TOTAL
     * @param cnt
     */
    public void setTCapacidadPago(Hashtable Parametros, Connect cnt) throws Exception
    {
        ResultSet rs = null;
        PreparedStatement pstm = null;
        // BETWEEN includes both ends, so a TOTAL of 400 matches a band of 300 to 400 as well as a
        // band that starts at 400.
        String sentencia = "select CPERSONA_COMPANIA,CCAPACIDADPAGO,FHASTA,FDESDE,PUNTOSDESDE,PUNTOSHASTA,PORCENTAJE,CATEGORIACREDITO from  TCAPACIDADPAGO " +
                "where CPERSONA_COMPANIA= ?  " +
                "and ? between PUNTOSDESDE and PUNTOSHASTA  and FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')";
        try
        {
            // A missing or empty CID gives null here; the setInt call below then parses the text
            // "null" and throws NumberFormatException, so CID is in effect required.
            Integer cpercompania = (Parametros.get("CID") != null && !Parametros.get("CID").equals(""))
                                ? new Integer((String)Parametros.get("CID"))
                                : null;
            // TOTAL must be numeric text such as "350.5"; when it is missing or empty, total is
            // null and the BigDecimal constructor below throws.
            String total = (Parametros.get("TOTAL")!= null && !Parametros.get("TOTAL").equals(""))
                    ?new String(((String)Parametros.get("TOTAL")).toUpperCase()) : null;
            Connection conn = cnt.getConnection();
            pstm = conn.prepareStatement(sentencia);
            pstm.setInt(1,  Integer.parseInt(String.valueOf(cpercompania)));
            pstm.setBigDecimal(2,new BigDecimal(total));
            rs = pstm.executeQuery();
            // Only the first row is read; if bands overlap, which one is used depends on the order
            // the database returns them.
            if (rs.next())
            {
                this.cpersona_compania=new Integer(rs.getInt("CPERSONA_COMPANIA"));
                this.ccapacidadpago= rs.getString("CCAPACIDADPAGO");
                this.puntosdesde=new Integer(rs.getInt("PUNTOSDESDE"));
                this.puntohasta=new Integer(rs.getInt("PUNTOSHASTA"));
                this.porcentaje=new Integer(rs.getInt("PORCENTAJE"));
                this.categoriacredito= rs.getString("CATEGORIACREDITO");
           }
           else
           {
               // When no band matches this company and total, the call ends with FitException
               // 160004 and leaves the fields as they were.
               throw new FitException(160004, "TCapPago: ");
           }
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            // Only the result set and statement are closed here, also on failure; the connection
            // belongs to cnt and stays open for the caller.
            new FitDb();
            FitDb.closeRs(rs);
            FitDb.closePstm(pstm);
        }
    }

    /**
    * Asigna ccapacidadpago
    * @param newcCapacidadPago
    */
    public void setCapacidadPago(String newcCapacidadPago)
    {
        this.ccapacidadpago = newcCapacidadPago;
    }

    /**
    * @return ccapacidadpago
    */
    public String getCapacidadPago()
    {
        return this.ccapacidadpago;
    }
    
    /**
    * Asigna puntosdesde
    * @param newPuntosDesde
    */
    public void setPuntosDesde(Integer newPuntosDesde)
    {
        this.puntosdesde = newPuntosDesde;
    }

    /**
    * @return puntosdesde
    */
    public Integer getPuntosDesde()
    {
        return this.puntosdesde;
    }
    
    /**
    * Asigna puntohasta
    * @param newPuntoHasta
    */
    public void setPuntoHasta(Integer newPuntoHasta)
    {
        this.puntohasta = newPuntoHasta;
    }

    /**
    * @return puntohasta
    */
    public Integer getPuntoHasta()
    {
        return this.puntohasta;
    }
    
    /**
    * Asigna porcentaje
    * @param newPorcentaje
    */
    public void setPorcentaje(Integer newPorcentaje)
    {
        this.porcentaje = newPorcentaje;
    }

    /**
    * @return porcentaje
    */
    public Integer getPorcentaje()
    {
        return this.porcentaje;
    }
    
    /**
    * Asigna categoriacredito
    * @param newCategoriaCredito
    */
    public void setCategoriaCredito(String newCategoriaCredito)
    {
        this.categoriacredito = newCategoriaCredito;
    }

    /**
    * @return categoriacredito
    */
    public String getCategoriaCredito()
    {
        return this.categoriacredito;
    }
}
