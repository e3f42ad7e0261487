/*
 * Reads the rows of TCUENTASADEBITAR for one account and company whose FHASTA is 2999-12-31, and
 * copies a chosen row into TCUENTASDEBITO with a new amount. The constructor runs the query and
 * keeps the Connect. setCtaADeb(Integer) fills the fields from one row. setCtaADeb(BigDecimal,
 * Integer) reloads that row itself, inserts it through UtilSQL.ejecutaDml with the new MONTO and a
 * CurrDate FDESDE, then stores the new amount. main runs that sequence for a sample account.
 */
package com.TorraVio.Base.Gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.CurrDate;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.Vector;

public class CtaADeb {
    Connect cnt;
    Vector vrs;//Contiene los registros vigentes de la tabla TCUENTASADEBITAR para la cuenta
    Vector vcol;
    String ccuenta;
    String ccuenta_debito;
    String cmoneda;
    BigDecimal monto;
    String cconcepto;
    String cformapago;
    String ctipocomponente;
    Integer compania;
    Integer numctas;
    Integer scuentadebito;
    
    public CtaADeb() {
    }
    
    public CtaADeb(String cuenta, Integer cPersonaCompania, Connect cnt) throws Exception
    {
        String sentencia;
        Connection conn;
        String fhasta="2999-12-31";
        // The company goes to the query as a text bind value, not as an Integer.
        String personaCompania = String.valueOf(cPersonaCompania.intValue());
        
        this.cnt=cnt;
        conn=cnt.getConnection();
        // Indexes used by setCtaADeb follow this column list: CCUENTA is 1 and CTIPOCOMPONENTE is
        // 8; index 0 is not read back.
        sentencia="select CPERSONA_COMPANIA,CCUENTA,SCUENTAADEBITAR,CCUENTA_DEBITO,CMONEDA,MONTO,CCONCEPTO,CFORMAPAGO,CTIPOCOMPONENTE from TCUENTASADEBITAR where CCUENTA = ? and CPERSONA_COMPANIA = ? and FHASTA = to_timestamp(?,'yyyy-mm-dd')";
        vrs=UtilSQL.simpleQuerySet(sentencia,new Object[]{cuenta,personaCompania,fhasta},9,false,conn);
        numctas = new Integer(this.vrs.size());
        compania=cPersonaCompania;
    }
    
    public void setCtaADeb(Integer numreg) throws Exception {
        Vector cols=(Vector)this.vrs.get(numreg);
        this.ccuenta=(String)cols.get(1);
        this.scuentadebito=new Integer((String)cols.get(2));
        this.ccuenta_debito=(String)cols.get(3);
        this.cmoneda=(String)cols.get(4);
        // There is no null check here: a null MONTO becomes the text "null", and the BigDecimal
        // constructor throws NumberFormatException.
        this.monto=new BigDecimal(String.valueOf((cols.get(5))));
        this.cconcepto=(String)cols.get(6);
        this.cformapago=(String)cols.get(7);
        this.ctipocomponente=(String)cols.get(8);
    }
    
    public String getCcuenta()
    {
        return ccuenta;
    }
    
    public String getCcuentaCredito()
    {
        return ccuenta_debito;
    }
    
    public String getCmoneda()
    {
        return cmoneda;
    }
    
    public String getConcepto()
    {
        return cconcepto;
    }
    
    public String getCformadesembolso()
    {
        return cformapago;
    }
    
    public String getCtipocomponente()
    {
        return ctipocomponente;
    }
    
    public BigDecimal getMonto()
    {
        return monto;
    }
    
    public Vector getVectorDatos()
    {
        return vrs;
    }
    
    public Integer getNumctas()
    {
        return numctas;
    }
    
    
    public void setCtaADeb(BigDecimal newMonto, Integer numReg) throws Exception
    {
        String sentencia;
        int reg=0;
        Connection conn;
        CurrDate ofec;
        String fHasta="2999-12-31";
        String fDesde;
        ofec=new CurrDate();
        // The insert parses this text with 'yyyy-mm-dd hh24:mi:ss.ff', so it must come in that
        // form.
        fDesde=ofec.getFechaTimeStamp(cnt);
        setCtaADeb(numReg);
        conn=cnt.getConnection();
        sentencia="insert into TCUENTASDEBITO "+
        "(CPERSONA_COMPANIA,CCUENTA,SCUENTADEBITO,FHASTA,FDESDE,"+
        "CCUENTA_DEBITO,CMONEDA,MONTO,CCONCEPTO,CFORMAPAGO,CTIPOCOMPONENTE) "+
        "values (?,?,?,to_timestamp(?,'yyyy-mm-dd hh24:mi:ss.ff'),to_timestamp(?,'yyyy-mm-dd hh24:mi:ss.ff'),?,?,?,?,?,?)";
        
        // Values must follow the placeholder order, with newMonto eighth; this insert has no
        // CCOMPONENTECODIGO column.
        reg = UtilSQL.ejecutaDml(sentencia,new Object[]{ compania , ccuenta , scuentadebito , fHasta , fDesde , ccuenta_debito , cmoneda ,newMonto ,cconcepto ,cformapago , ctipocomponente},conn);
        monto=newMonto;
    }
    
    public static void main(String[] Args) throws Exception
    {
        try {
            Connect connect=new Connect("STAND_ALONE");
            CtaADeb octa=new CtaADeb("6100000132",new Integer(2),connect);
            octa.setCtaADeb(new Integer(0));
            // Reloads row 0 and inserts it with MONTO 1545.56; with no matching rows, Vector.get
            // throws and the catch prints the trace.
            octa.setCtaADeb(new BigDecimal("1545.56"),new Integer(0));
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
}
