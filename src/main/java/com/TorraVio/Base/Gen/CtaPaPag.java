/*
 * Reads the rows of tcuentaparapagos for one account and company with FHASTA 2999-12-31 and
 * CFORMADESEMBOLSO "CHQ". A chosen row, beneficiary data included, is copied into tcuentapagos
 * with a new amount. The constructor runs the query and keeps the Connect. setCtaPaPag(Integer)
 * fills the fields from one row. setCtaPaPag(BigDecimal, Integer) reloads that row, inserts it
 * with the new MONTO and a CurrDate FDESDE, then keeps the new amount. Column indexes here differ
 * from the sibling classes because the query starts at CCUENTA.
 */
package com.TorraVio.Base.Gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.CurrDate;
import com.TorraVio.Main.FitDb;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Vector;

public class CtaPaPag {
    private Connect cnt;//objeto utilizado para hacer la conexion
    private Vector vrs;//guarda las cuentas de la tabla TCUENTAPARAPAGOS 
    /**
     * Nullable: this stays null when the row has no CPERSONA_BENEFICIARIO, and it is then written
     * as SQL NULL.
     */
    private Integer cpersona_beneficiario;     
    private String ccuenta;
    private String cmoneda;
    private BigDecimal monto;
    private String cconcepto;
    private String cformadesembolso;
    private String ctipocomponente;
    private Integer ccomponentecodigo;     
    private String identificacionbeneficiario;
    private String nombrebeneficiario;            
    private Integer compania,scuentapago,numctas;//compania = cpersona_compania
    
    public CtaPaPag() {
    }
    
    public CtaPaPag(String cuenta,Integer companiap,Connect cntp) throws Exception
    { PreparedStatement pstm=null;
    ResultSet rs=null;
    String sentencia,fhasta="2999-12-31";
    // Only rows with this CFORMADESEMBOLSO value are loaded, so every loaded row carries it.
    String formadesembolso="CHQ"; 
    Connection conn;
        try {       	
               cnt=cntp;
               conn=cnt.getConnection();
               sentencia="select CCUENTA,SCUENTAPAGO,CPERSONA_BENEFICIARIO,"+
               "CTIPOCOMPONENTE,CCOMPONENTECODIGO,CFORMADESEMBOLSO,"+
               "CMONEDA,MONTO,CCONCEPTO,IDENTIFICACIONBENEFICIARIO,"+
               "NOMBREBENEFICIARIO from tcuentaparapagos where ccuenta=? and " +
               	  "cpersona_compania="+companiap.intValue()+" and " +
               	  "fhasta=to_timestamp(?,'yyyy-mm-dd') and cformadesembolso=?";
                    
        	// The company is built into the SQL text, so only three values are bound, in order:
        	// account, FHASTA, then form.
        	vrs=UtilSQL.simpleQuerySet(sentencia,new Object[] {cuenta,fhasta,formadesembolso },11,false,conn);
           numctas=new Integer(vrs.size());
           compania=companiap;

        } finally {
              new FitDb().closePstm(pstm);
              FitDb.closeRs(rs);
        }  	   	   	  
    }

    
        public void setCtaPaPag(Integer numfil) throws Exception
        {
            Vector cols=(Vector)vrs.get(numfil);
              // Index 0 is CCUENTA here, since the query has no company column; index 10 is
              // NOMBREBENEFICIARIO.
              ccuenta = (String)cols.get(0);
              scuentapago = new Integer((String)cols.get(1));
              cpersona_beneficiario=cols.get(2)!=null?new Integer((String)cols.get(2)):null;
              ctipocomponente = (String)cols.get(3);
              // Unlike CtaAAcre there is no default, so a null CCOMPONENTECODIGO throws
              // NumberFormatException.
              ccomponentecodigo = new Integer((String)cols.get(4));
              cformadesembolso = (String)cols.get(5);
              cmoneda = (String)cols.get(6);           
              // MONTO is cast to String first; a null value makes the BigDecimal constructor throw
              // NullPointerException.
              monto = new BigDecimal((String)cols.get(7));         
              cconcepto = (String)cols.get(8);
              identificacionbeneficiario = (String)cols.get(9);         
              nombrebeneficiario = (String)cols.get(10);         
        }

        public Integer getCcomponenteCodigo()
        { return  ccomponentecodigo; 
        }
        
        public String getCcuenta()
        { return  ccuenta; 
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
        public void setCtaPaPag(BigDecimal newmonto, Integer numfil) throws Exception
        { 
          PreparedStatement pstm=null;
          ResultSet rs=null;
          String sentencia,fhasta="2999-12-31",fdesde; 
          Connection conn;  
          CurrDate ofec;
          ofec=new CurrDate();
          // This must be text in 'yyyy-mm-dd hh24:mi:ss.ff' form, the pattern the insert uses for
          // FDESDE.
          fdesde=ofec.getFechaTimeStamp(cnt);      
          // Reloads row numfil so the insert copies its values, replacing only MONTO.
          setCtaPaPag(numfil);  
          try 
           {
           conn=cnt.getConnection();
           sentencia="insert into tcuentapagos "+          
          "(CPERSONA_COMPANIA,CCUENTA,SCUENTAPAGO,"+
          "FHASTA,FDESDE,CPERSONA_BENEFICIARIO,"+
          "CTIPOCOMPONENTE, CCOMPONENTECODIGO,"+
          "CFORMADESEMBOLSO,"+
          "CMONEDA,MONTO,"+
          "CCONCEPTO,IDENTIFICACIONBENEFICIARIO,NOMBREBENEFICIARIO) "+
          "values (?,?,?,to_timestamp( ? ,'yyyy-mm-dd hh24:mi:ss.ff'),"+
          "to_timestamp( ? ,'yyyy-mm-dd hh24:mi:ss.ff'),?,?,"+
          "?,?,?,?,?,?,?)";
          pstm=conn.prepareStatement(sentencia);
          // Nullable Integer fields are bound through setNull with NUMERIC, because setInt would
          // unbox null and throw NullPointerException.
          if (compania!=null) 
               pstm.setInt(1,compania);
          else pstm.setNull(1,Types.NUMERIC );
              pstm.setString(2, ccuenta);
          if (scuentapago!=null)
               pstm.setInt(3,scuentapago );
          else pstm.setNull(3, Types.NUMERIC);   
              pstm.setString(4, fhasta);
              pstm.setString(5, fdesde);
          if (cpersona_beneficiario!=null)
               pstm.setInt(6,cpersona_beneficiario );
          else pstm.setNull(6,Types.NUMERIC );
              pstm.setString(7, ctipocomponente);
              // No null branch is needed, as setCtaPaPag(numfil) has already parsed this into a
              // non-null Integer.
              pstm.setInt(8, ccomponentecodigo);
              pstm.setString(9, cformadesembolso);
              pstm.setString(10, cmoneda);
              pstm.setBigDecimal(11, newmonto);
              pstm.setString(12, cconcepto);
              pstm.setString(13, identificacionbeneficiario); 
              pstm.setString(14, nombrebeneficiario);             
              pstm.executeUpdate();
              // Set only after the insert returns, so a failed insert leaves the row's amount in
              // monto.
              monto=newmonto;
           } finally
           {
               new FitDb().closePstm(pstm);
               FitDb.closeRs(rs);
           }
        }	   	   	  

}
