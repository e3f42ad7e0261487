package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Base.Gen.Uid;
import com.TorraVio.Data.ProcFin;
import com.TorraVio.Delegate.ProcessMessageFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.persistence.base.cuenta.CuentaPersona;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Clase encargada de realizar el paso legal
 *
 */
public class PasoLeg {
    /**
     * Metodo para setear el paso legal
     * @param xml Mensaje Xml
     * @param cnt conector a base de datos
     * @return retorna un mensaje Xml
     * @throws Exception error inesperado
     */
    public static MensajeXml setPasolegal(MensajeXml xml, Connect cnt) throws Exception {
        MensajeXml resp = new MensajeXml();
        // Starts as the message header values. procesaPasoLegal later adds the transaction keys
        // and MONTO to this same table.
        Hashtable Parametros = new Hashtable();
        Vector tcmp = new Vector();
        Bloque blk = new Bloque();
        String cta = "";
        Parametros = getParametrosSeteados(xml);
        Campo crt = null;
        String ctacmp = "";
        // Counts the Bloque elements inside each detail. The first block is skipped, the second is
        // searched for field 78002, and the third for 660001. Only the third triggers processing.
        int paso=0;
        for (int numDetalle = 0; numDetalle < xml.detalle.length; numDetalle++) {
        	paso=0;
        	cta="";
            for (int numElemento = 0; numElemento < xml.detalle[numDetalle].size(); numElemento++) {
                if ((xml.detalle[numDetalle]).elementAt(numElemento).
                		getClass() == ((new Bloque(0, 0,0))).getClass()) {
                   Bloque blq = (Bloque) (xml.detalle[numDetalle]).elementAt(numElemento);
                    blk = new Bloque(blq.getNroBloque(), blq.getNroRegistros(),blq.getNroPagina());
                    Parametros.put("PAG", String.valueOf(blq.getNroPagina()));
                    Parametros.put("REG", String.valueOf(blq.getNroRegistros()));
                    Vector criterio = blq.campos;
                    if (paso==1 || paso==2){
                    for (int numCampo = 0; numCampo < criterio.size(); numCampo++) {
                        if (criterio.elementAt(numCampo).getClass() == ((new Campo("","")).getClass())) {
                            crt = new Campo("","");
                            crt = (Campo) criterio.elementAt(numCampo);
                            if(paso==2)
                        	      ctacmp="660001";
                            if(paso==1)
                            	ctacmp="78002";
                            // Only the first matching value is kept. cta is declared outside the
                            // detail loop and is cleared at the start of each detail.
                            if (crt.getNombre().equalsIgnoreCase(ctacmp) && cta.equalsIgnoreCase("")) {
                                cta = crt.getValor();
                           	  break;
                            }else{
	                          if(!cta.equalsIgnoreCase(""))break;
                            }
                        }
                    }
                 }
                    if(paso==2){
                    SecTrans sectran = new SecTrans();
                    
                    
                    // Posts only when the account has no open-ended row in tcuentasenlegal.
                    if(verificarHaceFinanciero(cta,cnt)){
                    procesaPasoLegal(new MensEnc(xml,cnt), sectran, cnt, Parametros,cta);
                    if (tcmp != null) {
                        
                        blk = ColSaldo.generarBloque(tcmp, blk, blq);
                    }}
                    }
                    paso++;
                }
            }
            // The last block built for the detail is stored at position 1 of that detail in the
            // response.
            resp.setValor(blk,1,numDetalle);
        }
        int vacio=0;
        for (int i=0;i<resp.detalle.length;i++){
        	for(int j=0;j<resp.detalle[i].size();j++){
        		Vector cmp=((Bloque)resp.detalle[i].elementAt(j)).campos;
        		Vector tmp = new Vector();
        		for (int k=0;k<cmp.size();k++){
        			if (cmp.elementAt(k).getClass()==((new Campo("","")).getClass())){
        			tmp.add(cmp.elementAt(k));
        			}
        			
        		}
        		
        		// Counts response blocks that hold at least one Campo. When none do, code 111006
        		// is set in the response.
        		if (tmp.size()!=0)vacio++;
        	}
        }
        if (vacio==0)resp.setValor(new DatoGeneral("COD","111006"),3);
        return resp;
    }
    /**
     * Metodo para procesar el paso legal
     * @param oMensEnc Mensaje de encabezado
     * @param oStran secuencia de transacion
     * @param cnt conector de base de datos
     * @param Parametros Hashtable con caracteristicas de la transaccion
     * @param cta  cuenta
     * @throws Exception error inesperado
     */
    

    public static void procesaPasoLegal(MensEnc oMensEnc, SecTrans oStran, Connect cnt,Hashtable Parametros,String cta) throws Exception{
    Hashtable hTran = new Hashtable();
    Hashtable temp = new Hashtable();
    String moneda="";
    String ctacre = cta;
    String ctadeb = "";
    // The currency is always USD. ctadeb stays empty, so setHashTransaccion uses the credit
    // account for both sides.
    moneda = "USD";
    Integer ccpercomp = oMensEnc.getCpersonaCompaniaorigen();
    // Passes Parametros as the target table, so the caller's table receives the transaction keys
    // and MONTO.
    hTran = setHashTransaccion(oMensEnc.getCpersonaCompaniaorigen(),ctacre,ctadeb,moneda,cnt,Parametros);
    hTran.put("PROVISIONA", "N");
    MensEnc oMenEnc = oMensEnc.Clone();
    // Always 0, so the header gets the case 0 subsystem, transaction and version.
    int opcion=0;
    oMenEnc = choseEncabezadoTransaccion(oMenEnc,opcion,cnt,Parametros);
    // Throws FitException 160021 when the account has no nonzero reduced capital, so no
    // transaction is set.
    temp = getCapitalReducido(hTran,cnt,ctacre);
    ProcessMessageFin procFin = new ProcFin();
    procFin.setTransaccion(oMenEnc,temp,oStran,new java.lang.Integer("1"),cnt);
    }
    /**
     * Metodo que setea el encabezado de transaciones
     * @param oMenEnc mensaje de encabezado
     * @param sub subsistema
     * @param tran transaccion
     * @param ver version de la transaccion
     * @param cnt conector de base de datos
     * @return copia del mensaje de encabezado con la transaccion
     * @throws Exception error inesperado
     */
    public static MensEnc setEncabezadoTransaccion(MensEnc oMenEnc, String sub, String tran,String ver,Connect cnt) throws Exception{
        // Clones first so the caller's header keeps its own transaction fields.
        MensEnc temp = oMenEnc.Clone();
        temp.setDatosAdicionales(cnt);
        temp.setModotransaccion("N");
        temp.setReverso("0");
        temp.setCsubsistema(sub);
        temp.setCtransaccion(tran);
        temp.setVersiontransaccion(ver);
        return temp;
    }
    /**
     * Metodo para seleccionar el encabezado de transaccion
     * @param oMenEnc Mensaje de encabezado
     * @param opt opciones
     * @param cnt conector de base de datos
     * @param hParametros hashtable de parametros
     * @return mensaje de encabezado
     * @throws Exception error inesperado
     */
    protected static MensEnc choseEncabezadoTransaccion(MensEnc oMenEnc, int opt,Connect cnt,Hashtable hParametros)throws Exception {
        // Any other option keeps the incoming transaction, but the fields below are still
        // overwritten.
        switch (opt) {
          case 0:
            oMenEnc = setEncabezadoTransaccion(oMenEnc,"06", "0220","02", cnt);
            break;
          case 1:
            oMenEnc = setEncabezadoTransaccion(oMenEnc,"04", "0244","00", cnt);
                    break;
            default:
                break;
        }
        // Each call gets a new message number.
        oMenEnc.setNumeromensaje(Uid.getString());
        oMenEnc.setCcanal((String)hParametros.get("CAN"));
        oMenEnc.setCidioma((String)hParametros.get("IDM"));
        // CPERSONA_COMPANIA, OFICINA and SUCURSAL must hold numeric strings, or the Integer
        // constructor throws NumberFormatException.
        oMenEnc.setCpersonaCompaniadestino(new Integer((String)hParametros.get("CPERSONA_COMPANIA")));
        oMenEnc.setCpersonaCompaniaorigen(new Integer((String)hParametros.get("CPERSONA_COMPANIA")));
        oMenEnc.setCrol((String)hParametros.get("ROL"));
        oMenEnc.setCterminal((String)hParametros.get("TERMINAL"));
        oMenEnc.setCtipomensaje("FIN");
        oMenEnc.setCusuario((String)hParametros.get("USUARIO"));
        oMenEnc.setFterminal((String)hParametros.get("FTERMINAL"));
        oMenEnc.setCoficinaOrigen(new Integer((String)hParametros.get("OFICINA")));
        oMenEnc.setCsucursalOrigen(new Integer((String)hParametros.get("SUCURSAL")));
        return oMenEnc;
    }
    /**
     * Metodo para setear valores de Hashtable para transaccion
     * @param compania compania
     * @param ctacre cuenta de credito
     * @param ctadeb cuenta de debito
     * @param moneda moneda
     * @param cnt  conector de base de datos
     * @param hTran Hastable con variables para transaccion
     * @return hashtable seteado con datos de transacccion
     * @throws Exception error inesperado
     */
    protected static Hashtable setHashTransaccion(Integer compania,String ctacre,String ctadeb,String moneda,Connect cnt,Hashtable hTran)throws Exception {
        // An empty debit account defaults to the credit account.
        if (ctadeb.equalsIgnoreCase(""))ctadeb=ctacre;
        hTran.put("CCUENTA",ctacre);
        hTran.put("CUENTADEB",ctacre);
        hTran.put("CUENTACRE",ctadeb);
        hTran.put("MONEDA",moneda);
        // IDPERSONA is the principal person of the credit account. The text fields below are set
        // to empty strings.
        CuentaPersona ctaPer = CuentaPersona.getPersonaPrincipalCuenta(compania,ctacre,cnt.getConnection());
        String sctaper=ctaPer.getCpersona().toString();
        hTran.put("IDPERSONA",sctaper);
        hTran.put("NOMBREPERSONA","");
        hTran.put("RUTATRANSITO","");
        hTran.put("CUENTAGIRADA","");
        hTran.put("CHEQUEGIRADO","");
        hTran.put("CONCEPTOCONTABLE","");
        return hTran;
    }
    /**
     * Obtiene el capital reducido
     * @param hTran Hashtable con los datos de la transaccion
     * @param cnt conector de base de datos
     * @param scuenta cuenta
     * @return Hashtable con montos de capital reducido
     * @throws Exception error inesperado
     */
    public static Hashtable getCapitalReducido(Hashtable hTran,Connect cnt,String scuenta)throws Exception{
        PreparedStatement pstm =null;
        ResultSet rs = null;
        BigDecimal monto = new BigDecimal(0);
        try{
            Connection conn = cnt.getConnection();
            String sentencia="Select CAPITALREDUCIDO from vCAPITALREDUCIDO where ccuenta=?";
            pstm=conn.prepareStatement(sentencia);
            pstm.setString(1,scuenta);
            rs = pstm.executeQuery();
            // Zero rows are ignored and the last nonzero row wins. No rows, or only zeros, end in
            // FitException 160021.
            while(rs.next()){
                double capred = rs.getDouble("CAPITALREDUCIDO");
                if(capred!=0){
                    monto=BigDecimal.valueOf(capred);
                }
            }   if((monto==null)||(monto.doubleValue()==0)){
                throw new FitException(160021,("NO TIENE CAPITAL REDUCIDO"));
            }
        }catch(SQLException ex){
            throw ex;
        }finally{
            if(rs!=null)rs.close();
            if(pstm!=null)pstm.close();
        }
        // MONTO is added to the same table that was passed in, and that table is returned.
        hTran.put("MONTO",monto);
        return hTran;
    }
    /**
     * Metodo para generar el campo en el Xml
     * @param blq Bloque a revisar
     * @param campo nombre de campo
     * @return nuevo valor de campo
     * @throws Exception error inesperado
     */
    public static String generarCampo(Bloque blq, String campo)throws Exception{
        String nomcampo = "", valcampo ="";
        Vector vCampos=new Vector();
        vCampos=blq.campos;
        // Returns the new value of the first Campo whose name matches exactly, case included, or
        // "" when none matches.
        for(int i=0; i<vCampos.size(); i++){
          if (vCampos.elementAt(i).getClass() == (new Campo("","").getClass())){
            nomcampo=((Campo)vCampos.elementAt(i)).getNombre();
            if(nomcampo.equals(campo)){
              valcampo=((Campo)vCampos.elementAt(i)).getNuevoValor();
              return valcampo;
            }
          }
        }
        return "";
    }
    
    /**
     * Metodo para verificar si hace financiero
     * @param cta cuenta
     * @param cnt conector de bases de datos
     * @return booleano 
     * @throws Exception error inesperado
     */
    private static boolean verificarHaceFinanciero(String cta, Connect cnt) throws Exception{
    PreparedStatement pstm = null;
    ResultSet rscta=null;
    try{
    	
    	
    	String val="";
    	Connection conn = cnt.getConnection();
        // Finds a row for the account whose FHASTA equals the fixed open-ended timestamp.
        String sentencia="Select ccuenta from tcuentasenlegal where ccuenta=? and FHASTA=to_timestamp('2999-12-31','yyyy-mm-dd')";
        pstm=conn.prepareStatement(sentencia);
        pstm.setString(1,cta);
        rscta = pstm.executeQuery();
        while(rscta.next()){
            val=getFromResulset(rscta,"ccuenta");
        }   
        // Returns true only when no such row exists or its ccuenta is null, so an account already
        // recorded there is not posted again.
        if(!val.equalsIgnoreCase(""))
        return false;
        else return true;
        
    }catch(SQLException ex){
        throw ex;
    }finally{
        if(rscta!=null)rscta.close();
        if(pstm!=null)pstm.close();
    }
    }
    /**
     * Metodo para obtener los datos del RS
     * @param rs Resultset de busqueda
     * @param campo campo a buscar
     * @return cadena de caracteres encontrado
     * @throws Exception error inesperado
     */
    private static String getFromResulset(ResultSet rs,String campo) throws Exception{
        // Turns a SQL null into "" so callers can compare without a null check.
        if(rs.getString(campo)!=null)return rs.getString(campo);
        else return "";
    }
    /**
     * Metodo para obtener los parametros seteados en el Xml
     * @param xml Xml a revisar
     * @return Parametros de Xml ingresados
     */
    public static Hashtable getParametrosSeteados(MensajeXml xml){
        // Maps the message header tags to the keys that choseEncabezadoTransaccion reads. SPROCESO
        // is always "1".
        Hashtable Parametros = new Hashtable();
        Parametros.put("IDM",xml.getValor("IDM", 0));
        Parametros.put("CPERSONA_COMPANIA", xml.getValor("CID", 0));
        Parametros.put("NVS", xml.getValor("NVS", 0));
        Parametros.put("CSUBSISTEMA", xml.getValor("SUB", 0));
        Parametros.put("CTRANSACCION", xml.getValor("TRN", 0));
        Parametros.put("VERSIONTRANSACCION",xml.getValor("VER", 0));
        Parametros.put("FECHACONTABLE",xml.getValor("FCN",0));
        Parametros.put("SPROCESO","1");
        Parametros.put("USUARIO",xml.getValor("USR",0));
        Parametros.put("TERMINAL",xml.getValor("TER",0));
        Parametros.put("SUCURSAL",xml.getValor("SUC",0));
        Parametros.put("OFICINA",xml.getValor("OFC",0));
        Parametros.put("FTERMINAL",xml.getValor("FTR",0));
        Parametros.put("ROL",xml.getValor("ROL",0));
        Parametros.put("CAN",xml.getValor("CAN",0));
        return Parametros;
    }
    
}
