/*
 * Posts the legal exit of the accounts named in a financial XML message and builds the reply.
 * setSalidaLegalFin walks each detail's blocks, takes the account from field 78002 of the second
 * block and, at the third block, calls procesaSalidaLegal. That method expires the account's open
 * TCUENTASENLEGAL rows, fills the parameter table with the transaction data and the reduced
 * capital, builds a header through choseEncabezadoTransaccion and hands everything to ProcFin. One
 * parameter Hashtable is passed through all these steps, so keys written by one step are seen by
 * the next. If no reply block ends up with fields, the reply carries code 111006.
 */
package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Base.Gen.Uid;
import com.TorraVio.Base.Gen.UtilSQL;
import com.TorraVio.Data.ProcFin;
import com.TorraVio.Delegate.ProcessMessageFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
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
import java.util.Hashtable;
import java.util.Vector;

public class SalLegf {

    /**
     * Returns a new MensajeXml with one block per detail index d, and only reads the input xml.
     * Only Bloque elements advance paso: 0 is the first block, 1 the second, 2 the third, so other
     * elements in a detail do not change which block supplies the account.
     */
    public static MensajeXml setSalidaLegalFin(MensajeXml xml, Connect cnt)throws Exception{
        // variables y estructuras
        MensajeXml resp=new MensajeXml();
        // Filled from the message, then given PAG and REG for each block and extended by
        // procesaSalidaLegal with keys such as CCUENTA and MONTO; these keys stay in place for
        // later details.
        Hashtable Parametros = new Hashtable();
        Vector tcmp = new Vector();
        Bloque blk = new Bloque();

        // cuenta a procesar
        String cta="";

        //obtenemos los parametros del mensaje
        Parametros=PasoLeg.getParametrosSeteados(xml);
        Campo crt=null;

        int paso=0;
        for(int d=0;d<xml.detalle.length;d++)
        {   paso=0; cta="";
            for(int b=0;b<xml.detalle[d].size();b++)
            {   if(xml.detalle[d].elementAt(b).getClass()==(new Bloque(0,0,0)).getClass())
                {
                   Bloque blq=(Bloque)xml.detalle[d].elementAt(b);//Seteamos nuestra variable bloque
                   blk=new Bloque(blq.getNroBloque(),blq.getNroRegistros(),blq.getNroPagina());
                   // PAG and REG always hold the page and record count of the latest block read,
                   // overwriting earlier values.
                   Parametros.put("PAG",String.valueOf(blq.getNroPagina()));
                   Parametros.put("REG",String.valueOf(blq.getNroRegistros()));
                   //obtenemos el criterio del bloque(siempre tiene la cuenta o las cuentas y los valores
                   Vector criterio=blq.campos;
                   // cta is cleared for each detail. If a detail's second block has no 78002
                   // field, no posting is made for that detail.
                   if(paso==1)
                   {//obtenemos la cuenta
                    for(int c=0;c<criterio.size();c++)
                    {
                        if(criterio.elementAt(c).getClass()==(new Campo("","")).getClass())
                        {   crt=new Campo("","");
                            crt=(Campo)criterio.elementAt(c);
                            // The name match ignores case, and the first matching field supplies
                            // the account.
                            if(crt.getNombre().equalsIgnoreCase("78002")){cta=crt.getValor();break;}
                        }
                       }
                   }
                   //en el tercer bloque se procesa la salida legal de la cuenta
                   if(paso==2 && !cta.equals(""))
                   {   SecTrans sectran=new SecTrans();
                       // Each posted account gets a new SecTrans and a new MensEnc built from the
                       // incoming xml.
                       procesaSalidaLegal(new MensEnc(xml, cnt), sectran, cnt,Parametros, cta);
                       if(tcmp!=null){
                            // The block returned by ColSaldo.generarBloque replaces blk, so this
                            // is the block stored in the reply for the detail.
                            blk = ColSaldo.generarBloque(tcmp, blk,blq);
                       }
                   }
                  //aumentamos el contador
                   paso++;
                 }

            }//fin del for de detalle
             // blk holds the last block built, which carries over from the previous detail when
             // this detail had no Bloque.
             resp.setValor(blk, 1, d);

        }//fin de todo el for xml
        // Counts reply blocks holding at least one Campo; for example, three details where only
        // one stored block has a field give vacio = 1, so no error code is set.
        int vacio = 0;

    /*
    * Se obtiene el valor del mensaje de retorno
    */

         for(int i = 0 ; i < resp.detalle.length;i++)
            {
            for(int j = 0; j < resp.detalle[i].size();j++)
              {
                 Vector cmp = ((Bloque)resp.detalle[i].elementAt(j)).campos;
                 Vector tmp = new Vector();
                 for(int k = 0; k < cmp.size(); k++)
                   {
                   if(cmp.elementAt(k).getClass()==(new Campo("","")).getClass())
                   {
                    tmp.add(cmp.elementAt(k));
                   }
                   }
                 if(tmp.size()!=0)
                 {
                     vacio++;
                 }
            }
            }

        if(vacio == 0){
                // Code 111006 goes in as general data at position 3 only when no reply block holds
                // a field.
                resp.setValor(new DatoGeneral("COD","111006"), 3);
            }

        return resp;
    }


    /**
     * The account is expired in TCUENTASENLEGAL before the transaction is built. A later failure,
     * such as a missing principal person or no reduced capital, throws after that update has
     * already run on the same connection.
     */
    public static void procesaSalidaLegal(MensEnc oMensEnc,SecTrans oStran, Connect cnt,
                                            Hashtable Parametros, String cta)throws Exception{
        //obtenemos la transaccion
        Hashtable hTran= new Hashtable();
        Hashtable temp = new Hashtable();
        String ctacre = cta;
        String ctadeb ="";
        // The currency is fixed to USD and the debit account is left empty, so setHashTransaccion
        // uses cta for both sides.
        String moneda = "USD";
        //Caducamos la cuenta en TCUENTASENLEGAL
        caducarCuentasEnLegal(cnt, ctacre);
//armamos los datos de la transaccion
        hTran=setHashTransaccion(oMensEnc.getCpersonaCompaniaorigen(),ctacre,ctadeb,moneda,cnt,Parametros);
        hTran.put("PROVISIONA", "N");

//Mandamos a setear el oMensEnc
      MensEnc oMenEnc=oMensEnc.Clone();
      // Option 0 selects subsystem 06, transaction 0221, version 02.
      oMenEnc=choseEncabezadoTransaccion(oMenEnc,0,cnt,Parametros);
      // The same table comes back with MONTO added, so temp, hTran and Parametros are one
      // Hashtable.
      temp = getCapitalReducido(hTran, cnt, ctacre);
      ProcessMessageFin pF= new ProcFin();
      pF.setTransaccion(oMenEnc,temp, oStran,new Integer("1"), cnt);

        return;
    }

    public static MensEnc setEncabezadoTransaccion
        (MensEnc oMenEnc,String sub, String tran, String ver,Connect cnt)throws Exception{
        // Works on a clone, so the header passed in is not changed; additional data is loaded from
        // the connection before the fixed mode N, reverso 0 and the given codes are set.
        MensEnc temp = oMenEnc.Clone();

         temp.setDatosAdicionales(cnt);
         temp.setModotransaccion("N");
         temp.setReverso("0");
         temp.setCsubsistema(sub);
         temp.setCtransaccion(tran);
         temp.setVersiontransaccion(ver);
         return temp;

    }//fin de setencabezadoTransaccion

    /**
     * For opt 0 or 1 the fields below are set on a new clone; for any other opt they are written
     * onto the oMenEnc passed in. The company, office and branch keys must hold integer text, or
     * the Integer constructor throws.
     */
    protected static MensEnc choseEncabezadoTransaccion(MensEnc oMenEnc,int opt,
                                        Connect cnt,Hashtable hParametros)throws Exception{
        MensEnc temp = oMenEnc;
        switch(opt){

            case 0:
            temp=setEncabezadoTransaccion(oMenEnc,"06","0221","02",cnt);
                break;

            case 1:
            temp=setEncabezadoTransaccion(oMenEnc,"06","0221","00",cnt);
                break;

        }//fin de swith

        temp.setNumeromensaje(Uid.getString());
        temp.setCcanal((String) hParametros.get("CAN"));
        temp.setCidioma((String) hParametros.get("IDM"));
        // Origin and destination company both take CPERSONA_COMPANIA.
        temp.setCpersonaCompaniadestino(new Integer((String)hParametros.
                get("CPERSONA_COMPANIA")));
        temp.setCpersonaCompaniaorigen(new Integer((String)hParametros.
                get("CPERSONA_COMPANIA")));
        temp.setCrol((String) hParametros.get("ROL"));
        temp.setCterminal((String) hParametros.get("TERMINAL"));
        temp.setCtipomensaje("FIN");
        temp.setCusuario((String) hParametros.get("USUARIO"));
        temp.setFterminal((String) hParametros.get("FTERMINAL"));
        temp.setCoficinaOrigen(new Integer((String) hParametros.get("OFICINA")));
        temp.setCsucursalOrigen(new Integer((String) hParametros.get("SUCURSAL")));

        return temp;
    }

    protected static Hashtable setHashTransaccion
            (Integer compania,String ctacre,String ctadeb ,String moneda,Connect cnt,Hashtable hTran)
                                        throws Exception{

      // An empty debit account takes the credit account's value, so with procesaSalidaLegal's call
      // both CUENTADEB and CUENTACRE end up as cta.
      if(ctadeb.equalsIgnoreCase("")) ctadeb=ctacre;

     hTran.put("CCUENTA",ctacre);
     hTran.put("CUENTADEB",ctacre);
     hTran.put("CUENTACRE",ctadeb);
     hTran.put("MONEDA",moneda);

    //obtenemos la persona principal
      CuentaPersona ctaPer = CuentaPersona.getPersonaPrincipalCuenta(compania,ctacre,cnt.getConnection());
      String sctaper = ctaPer.getCpersona().toString();
      hTran.put("IDPERSONA",sctaper);
     hTran.put("NOMBREPERSONA","");
     hTran.put("RUTATRANSITO","");
     hTran.put("CUENTAGIRADA","");
     hTran.put("CHEQUEGIRADO","");
     hTran.put("CONCEPTOCONTABLE","");

    return hTran;
     }




//agregamos el capital reducido de la cuenta al hashtable
     public static Hashtable getCapitalReducido(Hashtable hTran, Connect cnt, String scuenta) throws Exception {
        // Keeps the last nonzero CAPITALREDUCIDO among the account's rows and skips null and zero
        // values. With rows 0, 150.25 and null, MONTO becomes 150.25; with no rows or only zeros
        // it throws FitException 160021.
        PreparedStatement pstm = null;
        ResultSet rs = null;
        BigDecimal monto= new BigDecimal(0);
        try {
            Connection conn = cnt.getConnection();
            String sentencia = "Select CAPITALREDUCIDO from vCAPITALREDUCIDO where ccuenta=?";
            pstm = conn.prepareStatement(sentencia);
            pstm.setString(1, scuenta);

            rs = pstm.executeQuery();
            while (rs.next()) {
                //obtenemos la info
               BigDecimal capred=rs.getBigDecimal("CAPITALREDUCIDO");
               // The stored decimal value is kept exactly as read from the view.
               if (capred!=null && capred.signum()!=0){ monto=capred;
               }

            }
            if (monto==null|| monto.doubleValue()==0){ throw new FitException(160021, "NO TIENE CAPITAL REDUCIDO");}

     hTran.put("MONTO",monto);

        return hTran;
        } catch (Exception e) {
            throw e;
        } finally {
            // The result set and statement are closed on every path, including a thrown error; the
            // connection stays open for the caller.
            FitDb.closeRs(rs);
            FitDb.closePstm(pstm);

        }
    }

    //Funcion que permite obtener el valor de un campo
    public static String generarCampo(Bloque blq, String campo) throws Exception {
        String nomcampo = "";
        String valcampo = "";
        Vector vCampos = new Vector();
        vCampos = blq.campos;
        // Returns getNuevoValor, not getValor, of the first Campo whose name equals campo exactly,
        // case included; other elements are skipped and a missing name gives an empty string.
        for (int i = 0; i < vCampos.size(); i++) {
            if (vCampos.elementAt(i).getClass() == (new Campo("", "")).getClass()) {
                nomcampo = ((Campo) vCampos.elementAt(i)).getNombre();
                if (nomcampo.equals(campo)) {

                    return valcampo = ((Campo) vCampos.elementAt(i)).getNuevoValor();
                }

            }
        }
        return "";
    }
    //fin de generarcampo

    //Funcion para caducar la cuenta en TCUENTASENLEGAL (solo el registro vigente, FHASTA = 2999-12-31)
    private static void caducarCuentasEnLegal(Connect cnt, String cuenta)
            throws Exception {
        Connection conn = cnt.getConnection();
        int numreg = 0;
        // Only rows still open, marked by the far-future FHASTA value, get the current timestamp;
        // rows that were already expired keep their date.
        String sentencia ="update TCUENTASENLEGAL set FHASTA = systimestamp where CCUENTA = ? and FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')" ;
            numreg = UtilSQL.ejecutaDml(sentencia, new Object[]{cuenta}, conn);
    }


}//fin de la clase
