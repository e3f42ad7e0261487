/*
 * Reads the rows of tcuentasaacreditar for one account and company whose FHASTA is 2999-12-31, and
 * copies a chosen row into tcuentascredito with a new amount. The three-argument constructor runs
 * the query and keeps the shared Connect. setCtaAAcre(Integer) loads one row into the fields the
 * getters return. setCtaAAcre(BigDecimal, Integer) reloads that row, inserts it with the new MONTO
 * and an FDESDE from CurrDate, then keeps the new amount. The no-argument constructor leaves cnt
 * and vrs null, so both set methods need the other constructor first.
 */
package com.TorraVio.Base.Gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.CurrDate;
import com.TorraVio.Main.FitDb;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class CtaAAcre {
    private Connect cnt;//objeto utilizado para hacer la conexion
    private Vector vrs;//guarda las cuentas de la tabla TCUENTASAACREDITAR 
    private Vector vcol;
    private String ccuenta;
    private String ccuenta_credito;
    private String cmoneda;
    private BigDecimal monto;
    private String cconcepto;
    private String cformadesembolso;
    private String ctipocomponente;
    private Integer ccomponentecodigo;
    private Integer compania,numctas,scuentacredito;//compania = cpersona_compania
    public CtaAAcre() {
    }
    public CtaAAcre(String cuenta,Integer companiap,Connect cntp) throws Exception
    { PreparedStatement pstm=null;
      ResultSet rs=null;
      String sentencia,fhasta="2999-12-31";
      Connection conn;
        try { 		
        	cnt=cntp;
        	conn=cnt.getConnection();
        	// Column order fixes the indexes read by setCtaAAcre: CPERSONA_COMPANIA is 0 and is
        	// not read back, CCUENTA is 1, and CCOMPONENTECODIGO is 9.
        	sentencia="select CPERSONA_COMPANIA,CCUENTA,SCUENTACREDITO, CCUENTA_CREDITO,CMONEDA,MONTO,CCONCEPTO,CFORMADESEMBOLSO,CTIPOCOMPONENTE, CCOMPONENTECODIGO from tcuentasaacreditar where ccuenta=? and cpersona_compania="+companiap.intValue()+" and fhasta=to_timestamp(?,'yyyy-mm-dd')";
        	vrs=UtilSQL.simpleQuerySet(sentencia,new Object[] {cuenta, fhasta },10,false,conn);
                // Row count: valid indexes run from 0 to numctas-1, and it is 0 when no row
                // matches.
                numctas=new Integer(vrs.size());
                compania=companiap;

        } finally {
        	new FitDb().closePstm(pstm);
                FitDb.closeRs(rs);
        }  	   	   	  
    }
 
    /**
     * numfil must be from 0 to getNumctas()-1, or Vector.get throws. A null SCUENTACREDITO fails
     * here; a row with no MONTO has none.
     */
    public void setCtaAAcre(Integer numfil) throws Exception
    {
        Vector cols=(Vector)vrs.get(numfil);
        ccuenta = (String)cols.get(1);
        // SCUENTACREDITO comes back as text and is parsed, so "3" gives 3 and a non-numeric value
        // throws NumberFormatException.
        scuentacredito = new Integer((String)cols.get(2)); 
        ccuenta_credito = (String)cols.get(3);
        cmoneda = (String)cols.get(4);
        // String.valueOf accepts whatever type the query returns for MONTO, as long as its text is
        // a decimal, e.g. 150.25.
        monto = cols.get(5) == null ? null : new BigDecimal(String.valueOf((cols.get(5))));
        cconcepto = (String)cols.get(6);
        cformadesembolso = (String)cols.get(7);
        ctipocomponente = (String)cols.get(8);
        // A null CCOMPONENTECODIGO defaults to 1, so the field is never null when setInt unboxes
        // it at the insert.
        ccomponentecodigo = new Integer(cols.get(9)==null?"1":(String)cols.get(9));        
    }
    public String getCcuenta()
    { return  ccuenta; 
    }
         
    public String getCcuentaCredito()
    { return  ccuenta_credito; 
    }
  
    public String getCmoneda()
    { return  cmoneda; 
    }

    public String getConcepto()
    { return  cconcepto; 
    }

    public String getCformadesembolso()
    { return  cformadesembolso; 
    }

    public String getCtipocomponente()
    { return  ctipocomponente; 
    }

    public BigDecimal getMonto()
    { return  monto; 
    }

   public Vector getVectorDatos()
   {
       return vrs;
   }
    public Integer getNumctas()
   {
       return numctas;
   }
    public Integer getCcomponenteCodigo()
   {
       return ccomponentecodigo;
   }

    public void setCtaAAcre(BigDecimal newmonto, Integer numfil) throws Exception
    { 
      PreparedStatement pstm=null;
      ResultSet rs=null;
      String sentencia,fhasta="2999-12-31",fdesde; 
      Connection conn;  
      CurrDate ofec;
      ofec=new CurrDate();
      // The insert parses this text with 'yyyy-mm-dd hh24:mi:ss.ff', so it must come in that form.
      fdesde=ofec.getFechaTimeStamp(cnt);      
      // Reloading the row fills every field, so each inserted value except MONTO is copied from
      // row numfil.
      setCtaAAcre(numfil); 
      try 
      {
          conn=cnt.getConnection();
          sentencia="insert into tcuentascredito "+
          "(CPERSONA_COMPANIA,CCUENTA,SCUENTACREDITO,FHASTA,FDESDE, "+
          "CCUENTA_CREDITO,CMONEDA,MONTO,CCONCEPTO,CFORMADESEMBOLSO,CTIPOCOMPONENTE," +
          "CCOMPONENTECODIGO) values (?,?,?,to_timestamp( ? ,'yyyy-mm-dd hh24:mi:ss.ff')," +
          "to_timestamp( ? ,'yyyy-mm-dd hh24:mi:ss.ff'),?,?,?,?,?,?,?)";
          pstm=conn.prepareStatement(sentencia);
          pstm.setInt(1,compania );
          pstm.setString(2, ccuenta);
          pstm.setInt(3, scuentacredito);
          pstm.setString(4, fhasta);
          pstm.setString(5, fdesde);
          pstm.setString(6, ccuenta_credito);
          pstm.setString(7, cmoneda);
          pstm.setBigDecimal(8, newmonto);
          pstm.setString(9, cconcepto);
          pstm.setString(10, cformadesembolso);
          pstm.setString(11, ctipocomponente);
          pstm.setInt(12, ccomponentecodigo);
          pstm.executeUpdate();
          // monto changes only after executeUpdate returns; if the insert throws, it keeps the
          // value read from the row.
          monto=newmonto;
      } finally
      {
        new FitDb().closePstm(pstm);
        FitDb.closeRs(rs);
      }

    }

}
