/*
 * Replaces an account document. It reads the TCUENTADOCUMENTOS row with fhasta still ahead for an
 * account and old document number, closes that row as of the accounting date, and inserts a new
 * row under a new number with most of the old row's data. Keys come from message criteria, and
 * date and user from the message header. All the work happens in CaducarCert; the three private
 * methods only build SQL text. The read must come before the update, which changes the fhasta its
 * filter tests.
 */
package com.TorraVio.Base.Per;

import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.ParConRep;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.Fecha;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.Servicios;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

    public class CaducarCertificado{

        /**
         * Set from CID on each call, so it holds the latest request's company.
         */
        private Integer cPerCompania;
        private Integer cPersona;
        /**
         * Accounting date text from FCN. Fecha.getFecha turns it into the SQL date used for
         * annulment, fdesde and reprint date.
         */
        private String fcontable;
 
        public MensajeXml CaducarCert(MensajeXml xml,Connect cnt)throws Exception{
             
            MensEnc oMensEnc =new MensEnc();
            oMensEnc=oMensEnc.getMensEnc(xml, cnt);
            
            PreparedStatement pstm=null;
            PreparedStatement pstmt=null;
            PreparedStatement pstmselect=null;
            PreparedStatement pstmupdate = null;
            PreparedStatement pstmcuentaDocumentos = null;

            fcontable=xml.getValor("FCN",0);
            String usuario=xml.getValor("USR",0);
            cPerCompania=new Integer(xml.getValor("CID",0));
            ParConRep parConRep = new ParConRep(xml);
            // The old number, new number and account come from report criteria. The same company
            // and account key both the old row and the new one.
            String nroanterior = parConRep.getCriterios("489014-0");
            String nronuevo = parConRep.getCriterios("nuevo-0");
            String cuenta = parConRep.getCriterios("78002-0"); 
            Fecha fecha = new	Fecha();
            Date fechacal = fecha.getFecha(fcontable);
            ResultSet rsdoc=null;
        

            try{
            Connection conn=cnt.getConnection();
            pstmselect=conn.prepareStatement(obtenerdatosnuevos());
            pstmselect.setInt(1,cPerCompania);
            pstmselect.setString(2,cuenta);
            pstmselect.setString(3,nroanterior);
            rsdoc=pstmselect.executeQuery();
            Date femision = null;
            String tipodocumento=null;
            String cmoneda=null;
            String cusuarioemision=null;
            String seriecuenta=null;
            String consecutivodocumento=null;
            String consecutivocuenta=null;
            String csucursalentrega=null;
            String coficinaentrega=null;
            String consecutivosucursal=null;
            // When several rows match, each pass overwrites the variables, so the last row read
            // supplies the copied data. With no row they stay null, and the new row gets nulls in
            // those columns.
            while(rsdoc.next()){
                new Integer(rsdoc.getString("cpersona_compania"));
                rsdoc.getString("ccuenta");
                rsdoc.getString("numerodocumento");
                tipodocumento = rsdoc.getString("ctipodocumentoproducto");
                cmoneda = rsdoc.getString("cmoneda");
                // valordocumento must be non-null and numeric here, or toString or the BigDecimal
                // constructor throws and neither the update nor the insert runs.
                String valor= rsdoc.getString("valordocumento");
                new BigDecimal(valor.toString());
                femision= rsdoc.getDate("femision");     
                cusuarioemision= rsdoc.getString("cusuario_emision");
                seriecuenta=rsdoc.getString("seriecuenta");
                consecutivodocumento = rsdoc.getString("consecutivodocumento");
                consecutivocuenta =  rsdoc.getString("consecutivocuenta");
                csucursalentrega = rsdoc.getString("csucursal_entrega");
                coficinaentrega = rsdoc.getString("coficina_entrega");
                consecutivosucursal = rsdoc.getString("consecutivosucursal");
            }

            // caduca el documento anterior
            Connection conec = cnt.getConnection();
            // Only rows with fhasta later than the current database time change. They get the
            // annulment user, the note "Anular", and the accounting date as both annulment date
            // and fhasta.
            pstmupdate = conec.prepareStatement(getcaducarcertificado());
            pstmupdate.setString(1, usuario);
            pstmupdate.setDate(2,fechacal);
            pstmupdate.setString(3,"Anular");
            pstmupdate.setDate(4, fechacal);
            pstmupdate.setInt(5,cPerCompania);
            pstmupdate.setString(6,cuenta);
            pstmupdate.setString(7,nroanterior);
            pstmupdate.executeUpdate();

            // registra el documento nuevo con los datos del anterior
            Connection connn=cnt.getConnection();
            // The 18 binds follow the column order of getINSERTATCUENTADOCUMENTOS. fhasta gets
            // Servicios.getExpirationDate, fdesde and freimpresion the accounting date, and
            // cusuario_reimpresion the requesting user. femision and cusuario_emision keep the old
            // row's values.
            pstmcuentaDocumentos=connn.prepareStatement(getINSERTATCUENTADOCUMENTOS());
            pstmcuentaDocumentos.setInt(1,cPerCompania);
            pstmcuentaDocumentos.setString(2,cuenta);
            pstmcuentaDocumentos.setString(3,nronuevo);  
            pstmcuentaDocumentos.setTimestamp(4,Servicios.getExpirationDate());
            pstmcuentaDocumentos.setDate(5,fechacal);
            pstmcuentaDocumentos.setString(6,tipodocumento);
            pstmcuentaDocumentos.setString(7,cmoneda);
            // valordocumento is bound to the constant 50, not the value read from the old row.
            pstmcuentaDocumentos.setInt(8,50);
            pstmcuentaDocumentos.setDate(9,femision);
            pstmcuentaDocumentos.setString(10,cusuarioemision);
            pstmcuentaDocumentos.setDate(11,fechacal);
            pstmcuentaDocumentos.setString(12,usuario);
            pstmcuentaDocumentos.setString(13,consecutivocuenta);
            pstmcuentaDocumentos.setString(14,consecutivosucursal);
            pstmcuentaDocumentos.setString(15,csucursalentrega);
            pstmcuentaDocumentos.setString(16,coficinaentrega);
            pstmcuentaDocumentos.setString(17,seriecuenta);
            pstmcuentaDocumentos.setString(18,consecutivodocumento);
            pstmcuentaDocumentos.executeUpdate();
            }finally{
                FitDb.closeRs(rsdoc);
                FitDb.closePstm(pstmselect);
                FitDb.closePstm(pstmupdate);
                FitDb.closePstm(pstmcuentaDocumentos);
            }

            // Reached only when the update and the insert raised no exception. COD "0" goes into
            // position 3 of the incoming message, which is returned.
            xml.setValor(new DatoGeneral("COD", "0"), 3);

            return xml;

        }
        private String getINSERTATCUENTADOCUMENTOS() {
            StringBuffer sentenciac=new StringBuffer();
            sentenciac.append("insert into TCUENTADOCUMENTOS");
            sentenciac.append("(cpersona_compania,ccuenta,numerodocumento,fhasta,fdesde,ctipodocumentoproducto,");
            sentenciac.append("cmoneda,valordocumento,femision,cusuario_emision,freimpresion,cusuario_reimpresion,consecutivocuenta,consecutivosucursal,csucursal_entrega,coficina_entrega,seriecuenta,consecutivodocumento)");
            sentenciac.append("values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
          
            return sentenciac.toString();
        }
        /**
         * Selects every column of rows for a company, account and document number whose fhasta is
         * later than the current database time.
         */
        private String obtenerdatosnuevos(){
            StringBuffer sentenciad=new StringBuffer();
            sentenciad.append("SELECT * ");
            sentenciad.append("FROM TCUENTADOCUMENTOS ");
            sentenciad.append("where cpersona_compania=? ");
            sentenciad.append("and ccuenta=?");
            sentenciad.append("and numerodocumento=?");
            sentenciad.append("and fhasta>sysdate");
            return sentenciad.toString();
        }
        private String getcaducarcertificado(){
            StringBuffer sentenciaup=new StringBuffer();
            sentenciaup.append("UPDATE ");
            sentenciaup.append("TCUENTADOCUMENTOS ");
            sentenciaup.append("SET CUSUARIO_ANULACION=?,  FANULACION=?,OBSERVACIONES=?,FHASTA=?");
            sentenciaup.append("WHERE CPERSONA_COMPANIA=?");
            sentenciaup.append("AND CCUENTA=?");
            sentenciaup.append("AND NUMERODOCUMENTO=?");
            sentenciaup.append("AND FHASTA>SYSDATE");
            return sentenciaup.toString();
        }
    }
