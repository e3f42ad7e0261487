/*
 * Handles inactive current accounts in two stages. getCuentasInactivas selects accounts in status
 * '003' whose inactivity period has elapsed and registers each with a Vista process flagged
 * CUENTAINACTIVA; setCuentaInactiva then records the accounting date in tcuentafechasproceso for
 * accounts under that flag. procCtaInactiva reads company, language, accounting date and user from
 * the message and walks the pending rows of tcuentascierrereapertura. For each row it runs a
 * financial transaction built from the PCINAC event's components, moves the account to status
 * '004' and stamps the pending rows as processed. procesarRegistros persists generic table records
 * from a message, dropping tcuentascierrereapertura records that have no account number.
 */
package com.TorraVio.Base.Vis;

import com.TorraVio.Base.Gen.Comp;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.ProcSet;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Base.Gen.UtilSQL;
import com.TorraVio.Batch.Vis.Vista;
import com.TorraVio.Data.ProcFin;
import com.TorraVio.Delegate.ProcessMessageFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.persistence.base.gen.ProEvent;
import com.TorraVio.persistence.base.gen.Result;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class PCtaInac{
    /**
     * Carries the request values read from the message through the processing methods; the
     * accounting date is a yyyy-mm-dd string, since every SQL here parses it with that mask.
     */
    class ObjCuentaInactiva{
        private String fContable;
        private Integer cPerCom;
        private String  idioma;
        private String  usuario;

        public void setFContable(String fContable){
            this.fContable = fContable;
        }
        
        public String getFContable(){
           return this.fContable; 
        }
        
        public void setCPerCom(Integer cPerCom){
            this.cPerCom = cPerCom;
        }
        
        public Integer getCPerCom(){
            return cPerCom;
        }
        
        public void setIdioma(String idioma){
            this.idioma = idioma;
        }
        
        public String getIdioma(){
            return idioma;
        } 
        
        public void setUsuario(String usuario){
           this.usuario = usuario; 
        }
        
        public String getUsuario(){
          return this.usuario;  
        }
    }
    
    /**
     * Event code given to ProEvent to choose the transaction component used for these accounts.
     */
    private static final String INAC_CTAS = "PCINAC";
    private static final String ESTADO_CERRADO = "004";
    /**
     * Record strings handled by procesarRegistros are split on this; position 0 is compared with
     * the table name, 1 with the column name, and 3 is tested for emptiness.
     */
    private static String separador = ":";

    /**
     * Pending requests: rows of the company with FINGRESO on or before the accounting date and no
     * FPROCESO yet; later code reads only CPERSONA_COMPANIA, CCUENTA and CMOTIVOESTATUSCUENTA from
     * them.
     */
    private static String SQL_CUENTAS_PROCESAR =
        " select  CCUENTA,CESTATUSCUENTA_NUEVO, "+
        " CMOTIVOESTATUSCUENTA,CPERSONA_COMPANIA, "+
        " CSUBSISTEMA,FINGRESO,FPROCESO,TEXTOERROR "+
        " from TCUENTASCIERREREAPERTURA "+
        " where "+
        " CPERSONA_COMPANIA =? and "+
        " FINGRESO <= to_date(?,'yyyy-mm-dd') and "+
        " FPROCESO is null ";

    /**
     * Unlike UPDATE_CTA_INACTIVA, this matches FINGRESO exactly equal to the date and does not
     * check FPROCESO.
     */
    private static final String UPDATE_CTA_INACTIVA_ERROR =
        " update tcuentascierrereapertura "+
        " set textoerror = ? "+
        " where cpersona_compania = ? "+
        " and ccuenta = ? "+
        " and fingreso = to_date(?,'yyyy-mm-dd') ";

    private static final String UPDATE_CTA_INACTIVA =
        " update tcuentascierrereapertura "+
        " set fproceso = to_date(?,'yyyy-mm-dd') "+
        " where cpersona_compania = ? "+
        " and ccuenta = ? "+
        " and fingreso <= to_date(?,'yyyy-mm-dd') "+
        " and fproceso is null ";

    /**
     * Selects accounts in status '003' once the accounting date reaches finmovilizacion plus
     * diascierreinmovilizada days; with 90 days, an account qualifies from the 90th day after
     * finmovilizacion onward. Both the product row and the account row must be the current ones,
     * whose fhasta is 2999-12-31.
     */
    private static String SQL_CUENTAS_INACTIVAS =
        " select c.ccuenta,c.cgrupoproducto,c.cproducto "+
        " from "+
        " tproductocaptacionesvista p,tcuenta c,tcuentafechasproceso f "+
        " where c.cestatuscuenta = '003' and "+
        " c.cpersona_compania = p.cpersona_compania and "+
        " c.csubsistema = p.csubsistema and "+
        " c.cgrupoproducto = p.cgrupoproducto and "+
        " c.cproducto = p.cproducto and "+
        " c.cpersona_compania = f.cpersona_compania and "+
        " c.ccuenta = f.ccuenta and "+
        " c.cpersona_compania = ? and "+
        "  to_date(?,'yyyy-mm-dd') >= "+
        " (f.finmovilizacion + p.diascierreinmovilizada) and"+
        " p.fhasta = to_date('2999-12-31','yyyy-mm-dd') and "+
        " c.fhasta = to_date('2999-12-31','yyyy-mm-dd')  ";
    
    /**
     * Tried first by setCuentaInactiva; UPDATE_CUENTA_PROCESO is used only when this insert hits a
     * duplicate key.
     */
    private static String INS_CUENTA_PROCESO = 
        " insert into tcuentafechasproceso "+
        " (cpersona_compania,ccuenta,fcierreinmovilizacion) "+
        " values(?,?,to_date(?,'yyyy-mm-dd') )";
    
    private static String UPDATE_CUENTA_PROCESO =
        " update tcuentafechasproceso "+
        " set fcierreinmovilizacion = to_date(?,'yyyy-mm-dd') "+
        " where cpersona_compania=? and "+
        " ccuenta=? ";
    
    /**
     * Returns the same message object it received. A non-numeric CID makes the Integer constructor
     * throw NumberFormatException before any query runs.
     */
    public MensajeXml procCtaInactiva(MensajeXml xml,Connect cnt)throws Exception{
        ObjCuentaInactiva objCta = new ObjCuentaInactiva();
        objCta.setCPerCom(new Integer(xml.getValor("CID",0)));
        objCta.setIdioma(xml.getValor("IDM",0));
        objCta.setFContable(xml.getValor("FCN",0));
        objCta.setUsuario(xml.getValor("USR",0));
        MensEnc  oMensEnc = new MensEnc();
        oMensEnc = oMensEnc.getMensEnc(xml,cnt);
        this.procesaCuentaInactiva(objCta,oMensEnc,cnt);
        
        return xml;
    }
    
    private void procesaCuentaInactiva(ObjCuentaInactiva objCtaIn,MensEnc oMensEnc,Connect cnt)throws Exception{
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try{
            // One SecTrans is created for the whole run and shared by every account's transaction.
            SecTrans oStra = new SecTrans();
            pstmt = cnt.getConnection().prepareStatement(SQL_CUENTAS_PROCESAR);
            pstmt.setInt(1,objCtaIn.getCPerCom().intValue());
            pstmt.setString(2,objCtaIn.getFContable());
            rs = pstmt.executeQuery();
            // Accounts are processed while the cursor is open; the first exception stops the loop
            // and reaches the caller, and no commit or rollback happens in this class.
            while(rs.next()){
                this.procesaCuentaInactiva(objCtaIn,rs,oMensEnc,oStra,cnt);
            }
        }catch(Exception e){
            throw e;
        }finally{
            FitDb.closeRs(rs);
            FitDb.closePstm(pstmt);
        }
    }
    
     /**
      * Builds the transaction for one pending row; any failure leaves that row's FPROCESO null, so
      * the query picks the row up again on a later run.
      */
     private void procesaCuentaInactiva(ObjCuentaInactiva objCtaIn,ResultSet rs,
                                       MensEnc oMensEnc,SecTrans oStra,Connect cnt)
                                       throws Exception{
        ProcessMessageFin procfin = new ProcFin();
        List vComponentes = new Vector();
        Comp cmp = new Comp();
        Cuenta cta = new Cuenta();
        try{
            Hashtable hParam = new Hashtable();
            cta = new Cuenta(new Integer(rs.getInt("CPERSONA_COMPANIA")),
                                rs.getString("CCUENTA"),
                                true,
                                cnt);
            
            // The balance is taken at the accounting date, and its accounting balance becomes the
            // transaction amount.
            SalCtaV salCtaV = new SalCtaV(cta.getCpersonaCompania(),
                                          cta.getCcuenta(),
                                          objCtaIn.getFContable(),
                                          cnt);

            // Debit and credit are the same account, so the only inputs that vary per account are
            // the amount, currency and holder data.
            hParam.put("CUENTADEB",cta.getCcuenta());
            hParam.put("CUENTACRE",cta.getCcuenta());
            hParam.put("MONTO",salCtaV.getSaldoContable());
            hParam.put("MONEDA",cta.getCmoneda());
            hParam.put("IDPERSONA",cta.getCpersona());
            hParam.put("NOMBREPERSONA",cta.getNombrecuenta());
            
            // The component code depends on subsystem, company, product group and the account's
            // current status, combined with the PCINAC event.
            ProEvent proEvent = new ProEvent(cta.getCsubsistema(),
                                             cta.getCpersonaCompania(),
                                             cta.getCgrupoproducto(),
                                             cta.getCestatuscuenta(),
                                             this.INAC_CTAS,cnt);
            vComponentes = cmp.getComponenteTransaccion(oMensEnc,
                                                        hParam,
                                                        proEvent.getSComponente(),
                                                        cnt);
            procfin.processFinanciero(oMensEnc,vComponentes,oStra,cnt,false);
            // Order matters: the status change and the stamping run only after processFinanciero
            // returns without an exception.
            actualizaCuentaEstado(rs,objCtaIn,cta,cnt);
            actualizarCuenta(objCtaIn,cta,cnt);
        }catch(Exception e){
            
            if(e instanceof FitException){
                // Error 120134 is reported as 120603 with the account number appended; any other
                // exception is rethrown unchanged.
                if(((FitException)e).getErrorCode() == 120134){
                    throw new FitException(120603," Cuenta: "+cta.getCcuenta());
                }else{
                    throw e;
                }
            }else{
                throw e; 
            }
           
        }
    } 
     
     /**
      * Clone is called before any setter, so ctaIns keeps the account's prior values; cta gets
      * status '004', the request user and the row's CMOTIVOESTATUSCUENTA, and is passed to
      * updCuenta before ctaIns is passed to insCuenta.
      */
     public void actualizaCuentaEstado(ResultSet rs,ObjCuentaInactiva objCtaIn,Cuenta cta,Connect cnt)throws Exception{
         Cuenta ctaIns = cta.Clone();
         cta.setCestatuscuenta(this.ESTADO_CERRADO);
         cta.setCusuarioModificacion(objCtaIn.getUsuario());
         cta.setCmotivoestatuscuenta(new Integer(rs.getInt("CMOTIVOESTATUSCUENTA")));
         cta.updCuenta(cta,cnt);
         ctaIns.insCuenta(ctaIns,cnt);
     }
     
     
     
    /**
     * The stored text comes from the Result lookup for the error code and language. The code is
     * the vendor code of an SQLException, the code of a FitException, or 120602 for any other
     * exception.
     */
    private void actualizarCuentaError(Exception e,ObjCuentaInactiva objCtaIn,Cuenta cta,Connect cnt)throws Exception{
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Hashtable Parametros = new Hashtable();
        String codError = "120602";
        try{
            if(e instanceof SQLException){
               codError = String.valueOf(((SQLException)e).getErrorCode());
            }else if(e instanceof FitException){
                codError = String.valueOf(((FitException)e).getErrorCode());
            }
            
            Parametros.put("CRESULTADO",codError);
            Parametros.put("CIDIOMA",objCtaIn.getIdioma());
            Result resultado = new com.TorraVio.persistence.base.gen.Result(Parametros,cnt);
            pstmt = cnt.getConnection().prepareStatement(this.UPDATE_CTA_INACTIVA_ERROR);
            pstmt.setString(1,resultado.getDescripcion());
            pstmt.setInt(2,cta.getCpersonaCompania().intValue());
            pstmt.setString(3,cta.getCcuenta());
            pstmt.setString(4,objCtaIn.getFContable());
            pstmt.executeUpdate();
        }catch(Exception ex){
            throw ex;
        }finally{
            FitDb.closeRs(rs);
            FitDb.closePstm(pstmt);
        }
    }
    
    /**
     * Every pending row of the account whose FINGRESO is on or before the accounting date is stamped.
     */
    private void actualizarCuenta(ObjCuentaInactiva objCtaIn,Cuenta cta,Connect cnt)throws Exception{
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try{
            // FPROCESO is set to the accounting date, which keeps these rows out of later
            // SQL_CUENTAS_PROCESAR results.
            pstmt = cnt.getConnection().prepareStatement(this.UPDATE_CTA_INACTIVA);
            pstmt.setString(1,objCtaIn.getFContable());
            pstmt.setInt(2,cta.getCpersonaCompania().intValue());
            pstmt.setString(3,cta.getCcuenta());
            pstmt.setString(4,objCtaIn.getFContable());
            pstmt.executeUpdate();
        }catch(Exception e){
            throw e;
        }finally{
            FitDb.closeRs(rs);
            FitDb.closePstm(pstmt);
        }
    }
    
    /**
     * Only fProcesoActual filters the query; the next and previous dates are only copied onto the
     * Vista.
     */
    public void getCuentasInactivas(Integer pcompania, String fProcesoActual,
                                    String fProcesoSiguiente, String fProcesoAnterior,
                                    Connect cnt) throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = cnt.getConnection().prepareStatement(this.SQL_CUENTAS_INACTIVAS);
            pstmt.setInt(1,pcompania.intValue());
            pstmt.setString(2,fProcesoActual);
            rs = pstmt.executeQuery();
            Vista v = new Vista();
            v.setfcontablehoy(fProcesoActual);
            v.setFcontableproxima(fProcesoSiguiente);
            v.setFcontableanterior(fProcesoAnterior);
            v.setCcompania(pcompania);
            // A single Vista is reused: each row overwrites the account and re-sets the
            // CUENTAINACTIVA flag before insCuentasProcesar is called.
            while (rs.next()) {
                v.setProceso("CUENTAINACTIVA", true);
                v.setCcuenta(rs.getString("ccuenta"));
                v.insCuentasProcesar(v, cnt.getConnection());
            }
        } catch (Exception e) {
            throw e;
        }finally{
            FitDb.closeRs(rs);
            FitDb.closePstm(pstmt);
        }
    }

    /**
     * Does nothing unless the Vista carries the CUENTAINACTIVA flag; the date written is the
     * message's current accounting date.
     */
    public void setCuentaInactiva(MensEnc mensEnc,Vista ovista,Cuenta cta, Connect cnt)throws Exception{
        if(ovista.isProceso("CUENTAINACTIVA")){
            try{
                System.out.println("Actualiza fcierreinmovilizacion Inicia: "+cta.getCcuenta());
                UtilSQL.ejecutaDml(INS_CUENTA_PROCESO,new Object[] {cta.getCpersonaCompania(),
                                                                    cta.getCcuenta(),
                                                                    mensEnc.getFcontabledeHoy()}
                                   ,cnt.getConnection()); 
                System.out.println("Actualiza fcierreinmovilizacion termina: "+cta.getCcuenta());
            } catch(SQLException e){
                //Si el registro ya existe se actualiza la fecha
                if(e.getErrorCode() == 1){
                    UtilSQL.ejecutaDml(UPDATE_CUENTA_PROCESO,
                                       new Object[] {
                                       mensEnc.getFcontabledeHoy(),
                                       cta.getCpersonaCompania(),
                                       cta.getCcuenta()
                                    },cnt.getConnection());
                    System.out.println("Actualiza fcierreinmovilizacion termina: "+cta.getCcuenta());
                }else{
                    throw e;
                }
            }           
        }
    }
                                       
      /**
       * vBloques nests blocks, then tables, then records, and each record is a Vector of
       * separator-delimited field strings. ProcSet.setCampos fills each non-empty record from
       * Parametros before ProcSet.setEntidad writes it. The method always returns an empty string.
       */
      public String procesarRegistros(Hashtable Parametros, Vector vBloques, Connect cnt)throws Exception{
        boolean commit = false;
        int vbsize = vBloques.size();
        for (int i = 0; i < vbsize; i++) {
            Vector vTablas = (Vector) vBloques.get(i);
            /*ciclo de tablas del bloque*/
            for (int j = 0; j < vTablas.size(); j++) {
                Vector vTabla = (Vector) vTablas.get(j);
                /*ciclo registros de tabla*/
                for (int k = 0; k < vTabla.size(); k++) {
                    Vector vReg = (Vector) vTabla.get(k);
                    String sCampo = (String) vReg.get(0);
                    String camScampo[] = Servicios.split(sCampo,this.separador);
                    if (vReg.size() != 0){
                        vReg = ProcSet.setCampos((Vector) vTabla.get(k), Parametros, cnt);
                    }
                    int sizevReg = vReg.size();
                    for (int l = 0; l < sizevReg; l++) {
                        sCampo = (String) vReg.get(l);
                        camScampo = Servicios.split(sCampo,this.separador);
                        //VERIFICO QUE LA ENTIDAD TCUENTASCIERREREAPERTURA LA LLENO CON INFORMACION REAL
                        if(camScampo[0].equalsIgnoreCase("TCUENTASCIERREREAPERTURA") && 
                            camScampo[1].equalsIgnoreCase("CCUENTA") && 
                            (camScampo[3].equals(""))){
                                vReg = new Vector();
                                l=sizevReg;
                        }
                    }
                    // Only non-empty records reach setEntidad, so a discarded record writes
                    // nothing while the other records of the same table are still written.
                    if (vReg.size() != 0){
                        commit=ProcSet.setEntidad(Parametros, vReg, cnt);
                    }
                }
            } 
        }  
        return  "";
    }
}
