/*
 * Checks a person's missing and expired documents and turns the result into alerts, comments or a
 * block. Missing documents come from TPERSONADOCUMENTOSFALTANTES joined with the document-type
 * descriptions in getDocFaltantes, which every entry point reuses. iniciaValDoc answers an XML
 * request with a one-row block carrying the user message. The grabaComentario methods insert or
 * update an alert comment in tpersonacomentarios, and setFHastaPersonaComentario expires comments
 * once nothing is missing. The alert counter is read from the view vsumaalertasdocumentospersonas,
 * the limit is the company parameter MAXNUMALEDOCFAL read through getParameter, and all SQL runs
 * on the connection taken from the Connect argument.
 */
package com.TorraVio.Base.Per;

import com.TorraVio.Base.Gen.ParConRep;
import com.TorraVio.Base.Gen.UtilSQL;
import com.TorraVio.Data.ProcCon;
import com.TorraVio.Data.RevFinData;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.Servicios;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Holds no per-call state: every method works only on its arguments and the connection passed in.
 */
public class ValDocFalPer
{
	//Constatntes del Sistema 
	private static String separador=":";
	/**
	 * Closes current document rows by setting FHASTA to the database time; only rows still
	 * carrying the open FHASTA literal and matching all four keys change.
	 */
	private static final String SQL_CADUCA_DOCUMENTOS_PERSONA = "UPDATE TPERSONADOCUMENTOS set FHASTA = sysdate WHERE FHASTA = TO_TIMESTAMP('2999-12-31','yyyy-mm-dd') and CPERSONA = ? and CTIPOPERSONA = ? and NUMERODOCUMENTO = ? and CTIPODOCUMENTOPERSONA = ? ";
	/**
	 * Lists the person's current documents whose expiry day is before today; trunc on both sides
	 * makes time of day irrelevant. The three selected columns match the column count 3 passed to
	 * simpleQuerySetArray.
	 */
	private static final String SQL_DOCUMENTOS_FALTANTES = 	"select T.numerodocumento, T.fcaducidad, TD.Descripcion "
															+"from TPERSONADOCUMENTOS T, TTIPOSDOCUMENTOPERSONA TD "
															+"where T.cpersona = ? " 
															+"and T.FHASTA= to_timestamp('2999-12-31','yyyy-mm-dd') " 
															+"and trunc(T.fcaducidad) < trunc(sysdate) "
															+"and TD.FHASTA= to_timestamp('2999-12-31','yyyy-mm-dd') "
															+"and T.Ctipodocumentopersona = TD.Ctipodocumentopersona "
															+"and T.CTIPOPERSONA = TD.CTIPOPERSONA ";

	

	//Constantes de negocio
	private String MAX_NUM_ALE_DOC_FAL="MAXNUMALEDOCFAL";

	
	//Inicia la Validación de documentos faltantes
	public MensajeXml iniciaValDoc(MensajeXml xml, Connect cnt) throws Exception{
		// COD 0 is set whenever no exception occurs. In the block, MSGUSUARIO is an empty string
		// when nothing is missing, Bloquear when the alert limit is reached, and otherwise the
		// numbered list of documents.
		MensajeXml resp = new MensajeXml();
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		try{
			//Declaraciones	de variables
			Vector docComents= new Vector();
			String sMsgUsuario="";
			String sComentario="Faltan los siguientes documentos: ";
			Connection conn = cnt.getConnection();
			// CID must be a numeric string, because it becomes the company key used for the alert
			// limit and for esAlertaFinal.
			Integer cperCompania = new Integer(xml.getValor("CID",0));
			String sIdioma = xml.getValor("IDM",0);
			Integer iCpersona = new Integer(0);
			String sTipoPersona = "";
			String sCsub = "";
			String sCtran = "";
			String sCver = "";
			int numAlertas=0;
			int maxNumAlert=0;
			int indiceDetalle = 0;
			int indiceBloque = 0;

			// Datos de envio y respuesta
			if (xml.detalle[indiceDetalle].get(indiceBloque) instanceof Bloque)
	    {	
		    Bloque blq = (Bloque)xml.detalle[indiceDetalle].get(indiceBloque);	
		    // A fresh block with the request's block number, record count and page, so the answer
		    // is tied to the same block and page.
		    Bloque blk = new Bloque(blq.getNroBloque(), blq.getNroRegistros(), blq.getNroPagina());
		    // Only block number 0 carries the person fields; for any other number the empty copy
		    // is returned unchanged.
		    if (blq.getNroBloque() == 0){
			    // Absent fields yield null. CPERSONA must be present and numeric, since it is
			    // unboxed right after; the three LOV fields are only echoed back.
			    iCpersona = (blq.getCampo("CPERSONA")==null) ? null : new Integer(((Campo)blq.getCampo("CPERSONA")).getValor());
			    sTipoPersona = (blq.getCampo("CTIPOPERSONA")==null) ? null : new String(((Campo)blq.getCampo("CTIPOPERSONA")).getValor());
			    sCsub = (blq.getCampo("LOVSUBSTRANSFER")==null) ? null : new String(((Campo)blq.getCampo("LOVSUBSTRANSFER")).getValor());
			    sCtran = (blq.getCampo("LOVTRANTRANSFER")==null) ? null : new String(((Campo)blq.getCampo("LOVTRANTRANSFER")).getValor());
			    sCver = (blq.getCampo("LOVVERSTRANSFER")==null) ? null : new String(((Campo)blq.getCampo("LOVVERSTRANSFER")).getValor());

			    // IDM from the message header selects the language of the document-type
			    // descriptions.
			    docComents = getDocFaltantes(iCpersona.longValue(), sTipoPersona, sIdioma, conn);
			    if(docComents.size()!=0){
				    // The alert being raised now is one past the stored counter, so a counter of 2
				    // with a limit of 3 gives the text ( 3 de 3 Alertas ).
				    numAlertas= getNumAlertaVigente(iCpersona.longValue(), conn) + 1;
						  maxNumAlert= new Integer(getParameter(cperCompania.longValue(),MAX_NUM_ALE_DOC_FAL,conn)).intValue();
							      
						  //Concatena el comentario de alerta Actual
						  sComentario=sComentario + "( "+ numAlertas + " de " + maxNumAlert + " Alertas )";  
						  // esAlertaFinal compares the stored counter, not the incremented one:
						  // counter 3 with limit 3 yields Bloquear, while counter 2 with limit 3
						  // still returns the document list.
						  if(esAlertaFinal(iCpersona.longValue(), cperCompania.longValue(), conn)){
							  sMsgUsuario="Bloquear";
								}
							else{
								sMsgUsuario="Comentario";
								// Each document is appended as ' ^ n.- description : comment',
								// e.g. 'Faltan los siguientes documentos: ( 1 de 3 Alertas ) ^ 1.-
								// A : x ^ 2.- B : y'.
								for(int i=0;i<docComents.size();i++)
									sComentario= sComentario + " ^ " + (i+1) + ".- " + docComents.get(i).toString();  
								        // Runs once after the loop, replacing the Comentario
								        // marker with the full text.
								        sMsgUsuario=sComentario;
								}
							}
							StringBuffer sentencia = new StringBuffer();
							// Selecting the bound values from dual produces a one-row ResultSet,
							// which ProcCon.generarBloque then turns into the response block; the
							// aliases name the returned columns.
							sentencia.append("select ? aCPERSONA, ? aCTIPOPERSONA, ? aMSGUSUARIO, ? aLOVSUBSTRANSFER, ? aLOVTRANTRANSFER, ? aLOVVERSTRANSFER ");
							sentencia.append("from dual");
							pstmt = conn.prepareStatement(sentencia.toString());
							// The binds follow the placeholders in order: person, type, message,
							// then the three LOV values.
							pstmt.setLong(1, iCpersona.longValue());
							pstmt.setString(2, sTipoPersona);
							pstmt.setString(3, sMsgUsuario);
							pstmt.setString(4, sCsub);
							pstmt.setString(5, sCtran);
							pstmt.setString(6, sCver);
							rs =pstmt.executeQuery();
							
							blk= ProcCon.generarBloque(rs, blk, blq);
							 
		    }
					resp.setValor( blk,  1,  indiceDetalle);
	    }
	    resp.setValor(new DatoGeneral("COD", "0"), 3); 
			return resp;
		}catch (Exception e)
		{
			//Se lanza la excepción para ser procesada en la capa superior
			throw e;
		}finally{
			//Limpiar variables
			FitDb.closeRs(rs);
			// Statement and result set are closed on every exit, including the rethrow; the
			// connection obtained from cnt is not closed here.
			FitDb.closePstm(pstmt);
		}
	}
	//Actualiza el comentario del tpersona
	public String grabaComentarioPersona(Hashtable Parametros,Vector vBloques,Connect cnt) throws Exception{
		// Takes person and type from TPERSONADOCUMENTOSFALTANTES fields in the blocks. When
		// documents are missing and the alert limit is not yet reached, it writes or updates the
		// alert comment; the return value is always an empty string.
		Vector docComents= new Vector();
		String sCpersona="";
		String sComentario="Faltan los siguientes documentos: ";
		Connection conn = cnt.getConnection();
		String sTipoPersona=obtenerCTipoPersona(vBloques);
		sCpersona=obtenerCpersona(vBloques);		

		// Absent keys and empty strings both become null. CID is parsed with new Integer before a
		// comment is written, so it must be present in that case.
		String sCodCia = ((Parametros.get("CID")!=null) && (!Parametros.get("CID").equals("")))? (String) Parametros.get("CID"): null;
		String sCodUsr = ((Parametros.get("USR")!=null) && (!Parametros.get("USR").equals("")))? (String) Parametros.get("USR"): null;
		String sIdioma = ((Parametros.get("IDM")!=null) && (!Parametros.get("IDM").equals("")))? (String) Parametros.get("IDM"): null;
		// Without both a person code and a type, the query is skipped and docComents stays empty,
		// so nothing is written.
		if(!sCpersona.equals("") && !sTipoPersona.equals(""))
		{
			docComents = getDocFaltantes(new Integer(sCpersona).longValue(), sTipoPersona, sIdioma, conn);
		}
		if(docComents.size()!=0 && !sCpersona.equals("") && !sTipoPersona.equals("")){
			for(int i=0;i<docComents.size();i++){
				 // Builds e.g. 'Faltan los siguientes documentos: 1.- A : x 2.- B : y ' with no
				 // alert counter, unlike the text in iniciaValDoc.
				 sComentario= sComentario + (i+1)+ ".- "+docComents.get(i).toString() + " ";  
				}
			// Grabado del sComentario
			if(!(esAlertaFinal(new Integer(sCpersona).longValue(), new Integer(sCodCia).longValue(), conn)))
			administraComentariosPersona(new Integer(sCpersona).longValue(), sComentario, sCodUsr, conn);
			}
		return "";
	}
	//Sin proceso para RevFinData
	public String grabaComentarioPersona(RevFinData revFinData, Connect cnt) throws Exception{
		return "";
	}
	//Actualiza el comentario del tpersonasocio
	public String grabaComentarioPersonaSocio(Hashtable Parametros,Vector vBloques,Connect cnt) throws Exception{
		// Same flow as grabaComentarioPersona, but person code and type come from TPERSONA fields
		// instead of TPERSONADOCUMENTOSFALTANTES; the comment is still stored against that person
		// code.
		String retorno="";
		Vector docComents= new Vector();
		String sCpersona="";
		String sComentario="Faltan los siguientes documentos: ";
		Connection conn = cnt.getConnection();
		String sTipoPersona=obtenerCTipoPersonaSocio(vBloques);
		sCpersona=obtenerCpersonaSocio(vBloques);		
		String sCodCia = (Parametros.get("CID")!=null) && (!Parametros.get("CID").equals(""))? (String) Parametros.get("CID"): null;
		String sCodUsr = (Parametros.get("USR")!=null) && (!Parametros.get("USR").equals(""))? (String) Parametros.get("USR"): null;
		String sIdioma = (Parametros.get("IDM")!=null) && (!Parametros.get("IDM").equals(""))? (String) Parametros.get("IDM"): null;

		if(!sCpersona.equals("") && !sTipoPersona.equals("")){
			docComents = getDocFaltantes(new Integer(sCpersona).longValue(), sTipoPersona, sIdioma, conn);
			}
		if(docComents.size()!=0 && !sCpersona.equals("") && !sTipoPersona.equals("")){
			for(int i=0;i<docComents.size();i++){
				 sComentario= sComentario + (i+1)+ ".- "+docComents.get(i).toString() + " ";  
				}
			// Grabado del sComentario
			if(!(esAlertaFinal(new Integer(sCpersona).longValue(), new Integer(sCodCia).longValue(), conn)))
			administraComentariosPersona(new Integer(sCpersona).longValue(), sComentario, sCodUsr, conn);
			}
		return retorno;
	}
	//Sin proceso para RevFinData
	public String grabaComentarioPersonaSocio(RevFinData revFinData, Connect cnt) throws Exception{
		return "";
	}
	//Actualiza la fecha de caducidad del comentario del tpersona
	public String setFHastaPersonaComentario(Hashtable Parametros,Vector vBloques,Connect cnt) throws Exception{
		//Declaracion de Variables
		Vector docComents= new Vector();
		// Comments are expired only when the blocks carry FHASTA value 1 and the missing-document
		// query returns no rows; otherwise nothing changes and an empty string is returned.
		String sCpersona="";
		String msgRetorno="";
		//Si viene FHASTA=1 y ya no faltan documentos, caduca los comentarios de la persona
		if(aplicaFecHasta(vBloques)){
			// The person code is parsed with new Integer, so a CPERSONA field must accompany
			// FHASTA 1.
			sCpersona=obtenerCpersona(vBloques);		
			String sCodUsr = (Parametros.get("USR")!=null) && (!Parametros.get("USR").equals(""))? (String) Parametros.get("USR"): null;
			String sIdioma = (Parametros.get("IDM")!=null) && (!Parametros.get("IDM").equals(""))? (String) Parametros.get("IDM"): null;
			Connection conn = cnt.getConnection();
			docComents = getDocFaltantes(new Integer(sCpersona).longValue(), obtenerCTipoPersona(vBloques), sIdioma, conn);
			if(docComents.size()==0){
				// Expires every current comment of the person, not just the alert comment code.
				caducaComentariosPersona(new Integer(sCpersona).longValue(), sCodUsr, conn);
				}
			}
		return msgRetorno;
	}
	//Obtiene el Codigo de persona de TPERSONADOCUMENTOSFALTANTES
	private String obtenerCpersona(Vector vBloques) throws Exception{
        //Declaración de Variables
		    String cPpersona="";
		    // Walks blocks, tables, rows and field descriptors. The first descriptor whose table
		    // is TPERSONADOCUMENTOSFALTANTES and whose field is CPERSONA supplies the value; if
		    // none matches, an empty string is returned.
		    for (int i=0 ; i < vBloques.size(); i++ ) 
	        {
		        Vector vTablas = (Vector)vBloques.get(i);
		        for (int j=0 ; j < vTablas.size(); j++)
		        {
		            Vector vTabla = (Vector) vTablas.get(j);
		            for (int k=0 ; k < vTabla.size() ; k++)
		            {
		                Vector vReg = (Vector) vTabla.get(k);
		                String sCampo =(String)vReg.get(0);
		                String[] camScampo= Servicios.split(sCampo,separador);	
		                //Controla que se encuentre en la tabla correspondiente
		                for (int l=0;l<vReg.size();l++)
		                {
		                    sCampo =(String)vReg.get(l);
		                    camScampo= Servicios.split(sCampo,separador);
		                    //Controla el nombre de la tabla y del campo
		                    if(camScampo[0].equalsIgnoreCase("TPERSONADOCUMENTOSFALTANTES") && camScampo[1].equalsIgnoreCase("CPERSONA")){
		                    	cPpersona = camScampo[3];
		                    	// Setting each index to its bound ends all four loops after the
		                    	// first match, so later duplicates are ignored.
		                    	l = vReg.size();
		                    	k = vTabla.size();
		                    	j = vTablas.size();
		                    	i = vBloques.size();
		                        }			                    
		                    }
		                }
		            }
	        }
	    return cPpersona;
	}
	//Indica si viene FHASTA=1 en TPERSONADOCUMENTOSFALTANTES
	private boolean aplicaFecHasta(Vector vBloques) throws Exception
	{
		boolean borrar = false;
		String cFechaHas="";
	    // Same search as obtenerCpersona, for the FHASTA field of TPERSONADOCUMENTOSFALTANTES.
	    for (int i=0 ; i < vBloques.size(); i++ ) 
	    {
		    Vector vTablas = (Vector)vBloques.get(i);
		    for (int j=0 ; j < vTablas.size(); j++)
		    {
		        Vector vTabla = (Vector) vTablas.get(j);
		        for (int k=0 ; k < vTabla.size() ; k++)
		        {
		            Vector vReg = (Vector) vTabla.get(k);
		            String sCampo =(String)vReg.get(0);
		            String[] camScampo= Servicios.split(sCampo,separador);	
		            //Controla que se encuentre en la tabla correspondiente
		            for (int l=0;l<vReg.size();l++)
		            {
		                sCampo =(String)vReg.get(l);
		                camScampo= Servicios.split(sCampo,separador);
		                //Controla el nombre de la tabla y del campo
		                if(camScampo[0].equalsIgnoreCase("TPERSONADOCUMENTOSFALTANTES") && camScampo[1].equalsIgnoreCase("FHASTA")){
		                	cFechaHas = camScampo[3];
		                	l = vReg.size();
		                	k = vTabla.size();
		                	j = vTablas.size();
		                	i = vBloques.size();
		                }			                    
		            }
		        }
		    }
	    }
	    // Only the text 1 (case ignored) counts; an absent field leaves the empty string, which
	    // gives false.
	    if(cFechaHas.equalsIgnoreCase("1")) borrar = true;
		return borrar;
	}
	//Obtiene el Codigo de persona de TPERSONA
	private String obtenerCpersonaSocio(Vector vBloques) throws Exception{
        //Declaración de Variables
		    String cPpersona="";
		    // Same search as obtenerCpersona, but matching table TPERSONA.
		    for (int i=0 ; i < vBloques.size(); i++ ) 
	        {
		        Vector vTablas = (Vector)vBloques.get(i);
		        for (int j=0 ; j < vTablas.size(); j++)
		        {
		            Vector vTabla = (Vector) vTablas.get(j);
		            for (int k=0 ; k < vTabla.size() ; k++)
		            {
		                Vector vReg = (Vector) vTabla.get(k);
		                String sCampo =(String)vReg.get(0);
		                String[] camScampo= Servicios.split(sCampo,separador);	
		                //Controla que se encuentre en la tabla correspondiente
		                for (int l=0;l<vReg.size();l++)
		                {
		                    sCampo =(String)vReg.get(l);
		                    camScampo= Servicios.split(sCampo,separador);
		                    //Controla el nombre de la tabla y del campo
		                    if(camScampo[0].equalsIgnoreCase("TPERSONA") && camScampo[1].equalsIgnoreCase("CPERSONA")){
		                    	cPpersona = camScampo[3];
		                    	l = vReg.size();
		                    	k = vTabla.size();
		                    	j = vTablas.size();
		                    	i = vBloques.size();
		                        }			                    
		                    }
		                }
		            }
	        }
	    return cPpersona;
	}
	
	//Obtiene el Tipo de persona de TPERSONADOCUMENTOSFALTANTES
	private String obtenerCTipoPersona(Vector vBloques) throws Exception
	{
        //Declaración de Variables
	    String cTipoPersona="";
	    // Same search for CTIPOPERSONA of TPERSONADOCUMENTOSFALTANTES, used as the person type in
	    // getDocFaltantes.
	    for (int i=0 ; i < vBloques.size(); i++ ) 
        {
	        Vector vTablas = (Vector)vBloques.get(i);
	        for (int j=0 ; j < vTablas.size(); j++)
	        {
	            Vector vTabla = (Vector) vTablas.get(j);
	            for (int k=0 ; k < vTabla.size() ; k++)
	            {
	                Vector vReg = (Vector) vTabla.get(k);
	                String sCampo =(String)vReg.get(0);
	                String[] camScampo= Servicios.split(sCampo,separador);	
	                //Controla que se encuentre en la tabla correspondiente
	                for (int l=0;l<vReg.size();l++)
	                {
	                    sCampo =(String)vReg.get(l);
	                    camScampo= Servicios.split(sCampo,separador);
	                    //Controla el nombre de la tabla y del campo
	                    if(camScampo[0].equalsIgnoreCase("TPERSONADOCUMENTOSFALTANTES") && camScampo[1].equalsIgnoreCase("CTIPOPERSONA")){
	                    	cTipoPersona = camScampo[3];
	                    	l = vReg.size();
	                    	k = vTabla.size();
	                    	j = vTablas.size();
	                    	i = vBloques.size();
	                        }			                    
	                    }
	                }
	            }
        }  
	    return cTipoPersona;
	}
	//Obtiene el Tipo de persona de TPERSONA
	private String obtenerCTipoPersonaSocio(Vector vBloques) throws Exception{
        //Declaración de Variables
	    String cTipoPersona="";
	    // Same search for CTIPOPERSONA of table TPERSONA, paired with obtenerCpersonaSocio.
	    for (int i=0 ; i < vBloques.size(); i++ ) 
        {
	        Vector vTablas = (Vector)vBloques.get(i);
	        for (int j=0 ; j < vTablas.size(); j++)
	        {
	            Vector vTabla = (Vector) vTablas.get(j);
	            for (int k=0 ; k < vTabla.size() ; k++)
	            {
	                Vector vReg = (Vector) vTabla.get(k);
	                String sCampo =(String)vReg.get(0);
	                String[] camScampo= Servicios.split(sCampo,separador);	
	                //Controla que se encuentre en la tabla correspondiente
	                for (int l=0;l<vReg.size();l++)
	                {
	                    sCampo =(String)vReg.get(l);
	                    camScampo= Servicios.split(sCampo,separador);
	                    //Controla el nombre de la tabla y del campo
	                    if(camScampo[0].equalsIgnoreCase("TPERSONA") && camScampo[1].equalsIgnoreCase("CTIPOPERSONA")){
	                    	cTipoPersona = camScampo[3];
	                    	l = vReg.size();
	                    	k = vTabla.size();
	                    	j = vTablas.size();
	                    	i = vBloques.size();
	                        }			                    
	                    }
	                }
	            }
        }  
	    return cTipoPersona;
	}
		
	//Retorna una Lista con el nombre del Documento y el Comentario de los documentos faltantes
	private Vector getDocFaltantes(long pCpersona, String pTipoPersona, String pIdioma, Connection conn) throws Exception{
	    ResultSet rs = null;
		PreparedStatement pstmt = null;
		try {
			// Joins each missing-document row with its type description in the requested language.
			// Both tables are filtered on the FHASTA value from Servicios.getExpirationDate(); an
			// empty Vector means nothing is missing.
			Vector docNames = new Vector();
			StringBuffer sqlDocFal= new StringBuffer();
			sqlDocFal.append("select tipdoc.descripcion, docfal.comentarios ");
          	sqlDocFal.append("from TPERSONADOCUMENTOSFALTANTES docfal,TTIPOSDOCUMENTOPERSONA tipdoc ");
          	sqlDocFal.append("where docfal.cpersona= ? ");
          	sqlDocFal.append("and docfal.ctipopersona= ? ");
          	sqlDocFal.append("and tipdoc.cidioma= ? ");
          	sqlDocFal.append("and tipdoc.ctipopersona=docfal.ctipopersona ");
          	sqlDocFal.append("and tipdoc.ctipodocumentopersona=docfal.ctipodocumentopersona ");
          	sqlDocFal.append("and docfal.fhasta= ? ");
          	sqlDocFal.append("and tipdoc.fhasta= ? ");
			pstmt = conn.prepareStatement(sqlDocFal.toString());
			pstmt.setLong(1,pCpersona);
			pstmt.setString(2,pTipoPersona);
			pstmt.setString(3,pIdioma);
			pstmt.setTimestamp(4, Servicios.getExpirationDate());
			pstmt.setTimestamp(5, Servicios.getExpirationDate());
			rs = pstmt.executeQuery();
			String des= "";
			String com1= "";
			while(rs.next()) 
			{	
				// Obtiene la información de Faltantes
				des =(rs.getObject("descripcion")==null)?"":rs.getString("descripcion");
				com1 =(rs.getObject("comentarios")==null)?"":rs.getString("comentarios");
				docNames.add(docNames.size(),des + " : " + com1);	
				des= "";
				com1= "";
			}
			return docNames;
		} catch (Exception e) {
			throw e;			
		}
		finally{
			//Limpiar variables
			FitDb.closeRs(rs);
			FitDb.closePstm(pstmt);
		}
	}
	//RETORNA CON BOLEAN>  TRUE cuando alcanza el máximo de alerta de otro modo False	
	private boolean esAlertaFinal(long pCpersona, long pCperCompania, Connection conn) throws Exception{
		// True when the stored alert counter is at or above the company's MAXNUMALEDOCFAL value,
		// e.g. counter 3 with limit 3. getParameter throws if the parameter is missing, and new
		// Integer throws if it is not numeric.
		boolean alertaFinal= false;
		int numAlertas= 0;
		int maxNumAlert=0;
		numAlertas=getNumAlertaVigente(pCpersona, conn);
		maxNumAlert= new Integer(getParameter(pCperCompania,MAX_NUM_ALE_DOC_FAL,conn)).intValue();
		if(numAlertas==0) 
		{
			alertaFinal= false;
		}
		if(numAlertas>=maxNumAlert) 
		{
			alertaFinal= true;
		}
		return alertaFinal;
	}
	//Retorna con el número de Alerta vigente
	private int getNumAlertaVigente(long pCpersona, Connection conn) throws Exception{
		    ResultSet rs = null;
		    PreparedStatement pstmt = null;
		    try {
			    // Reads CONTADORALERTA for the person from the view; with several rows the last
			    // one read wins, and with none the result is 0.
			    int numAlerta=0;
			    StringBuffer sqlNumAlert= new StringBuffer();
		  	    sqlNumAlert.append(" select sumale.CONTADORALERTA from vsumaalertasdocumentospersonas sumale");
		        sqlNumAlert.append(" where sumale.CPERSONA=? ");
			    pstmt = conn.prepareStatement(sqlNumAlert.toString());
		  	    pstmt.setLong(1,pCpersona);
			    rs = pstmt.executeQuery();
			    while(rs.next()) 
			    {	
				    // The column is read as text and parsed, so a null or non-numeric value makes
				    // new Integer throw.
				    numAlerta= new Integer(rs.getString("CONTADORALERTA")).intValue();
			    }
			    return numAlerta;
			} catch (Exception e) {
				throw e;			
			}
			finally{
				FitDb.closeRs(rs);
				FitDb.closePstm(pstmt);
			}
	}
	//Actualiza o crea el comentario en TPERSONACOMENTARIOS
	private void administraComentariosPersona(long pCpersona, String pComentario, String pCusuario, Connection c) throws Exception{
		// Updates the matching current alert comment when existeComentariosPersona finds one;
		// otherwise it inserts a new comment with counter 1.
		if(existeComentariosPersona(pCpersona,c)){
			actualizaComentarioYContadorComentario(pCpersona, pComentario,c);
			}
		else{
			creaComentariosPersona(pCpersona, pComentario, pCusuario, c);
			}
	}
	//Con este método se verifica que existe por defecto o no los comentarios para la persona
	private boolean existeComentariosPersona(long pCpersona, Connection c) throws Exception{
		// Looks for a row of the person with tipocomentario I, code 9997 and FHASTA from
		// Servicios.getExpirationDate(). The same values pick the row in
		// actualizaComentarioYContadorComentario and are written by creaComentariosPersona.
		boolean resp=false;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			StringBuffer sqlSel = new StringBuffer();
			sqlSel.append("select * from tpersonacomentarios ");
			sqlSel.append(" where cpersona= ? ");
			sqlSel.append(" and tipocomentario = ? ");
			sqlSel.append(" and ccodigocomentario= ? ");
			sqlSel.append(" and fhasta=? ");
			pst = c.prepareStatement(sqlSel.toString());
			pst.setLong(1,pCpersona);
			pst.setString(2,"I");
			pst.setString(3,"9997");
			pst.setTimestamp(4, Servicios.getExpirationDate());
			rs=pst.executeQuery();
			resp=rs.next();
			return resp;
		} catch (Exception e) {
			throw e; 
			}
		finally
		{
			FitDb.closeRs(rs);
			FitDb.closePstm(pst);
		}
	}
	//Actualiza el comentario y el contador de alerta
	private void actualizaComentarioYContadorComentario(long pCpersona, String pComentario, Connection c) throws Exception{
		PreparedStatement pst = null;
		StringBuffer sqlUpdate= new StringBuffer();
		try {
			sqlUpdate.append("update tpersonacomentarios");
			sqlUpdate.append(" set contadoralerta= ? ,");
			sqlUpdate.append(" comentario= ? ");
			sqlUpdate.append(" where cpersona= ? ");
			sqlUpdate.append(" and tipocomentario = ? ");
			sqlUpdate.append(" and ccodigocomentario= ? ");
			sqlUpdate.append(" and fhasta=? ");
            pst=c.prepareStatement(sqlUpdate.toString());
	        // The new counter is the view value plus one, read before the update runs, so a
	        // counter of 2 is stored as 3.
	        pst.setLong(1,getNumAlertaVigente(pCpersona, c) + 1);
	        // The comment is cut to its first 2000 characters; a 2150-character text keeps
	        // characters 0 to 1999.
	        if(pComentario.length()>2000){ 
		        pst.setString(2,pComentario.substring(0, 2000));
		        }
	        else{
			    pst.setString(2,pComentario);
			    }
	        pst.setLong(3,pCpersona);
	        pst.setString(4,"I");
		    pst.setString(5,"9997");
	        pst.setTimestamp(6, Servicios.getExpirationDate());
	        pst.execute();
		} catch (Exception e) {
			throw e;
			}
		finally
		{
			FitDb.closePstm(pst);
		}
	}
	//Caduca los comentarios vigentes de la persona
	private void caducaComentariosPersona(long pCpersona, String pCusuario, Connection c) throws Exception{
		PreparedStatement pst = null;
		try
		{
			StringBuffer sqlUpdate= new StringBuffer();
			sqlUpdate.append("update tpersonacomentarios");
			// Sets FHASTA to now, status ANU and the acting user on every current comment of the
			// person, whatever its tipocomentario or code.
			sqlUpdate.append(" set fhasta=? , estadocomentario='ANU', cusuario=?");
			sqlUpdate.append(" where cpersona= ?");
			sqlUpdate.append(" and fhasta=? ");
	        pst=c.prepareStatement(sqlUpdate.toString());
	        // Uses the application server clock, whereas SQL_CADUCA_DOCUMENTOS_PERSONA takes the
	        // database sysdate.
	        pst.setTimestamp(1, new java.sql.Timestamp(System.currentTimeMillis()));
	        pst.setString(2,pCusuario);
	        pst.setLong(3,pCpersona);
	        pst.setTimestamp(4, Servicios.getExpirationDate());
	        pst.execute();
		}catch(Exception e){
	        throw e;
	    }
		finally
		{
			FitDb.closePstm(pst);
		}
	}
	//Cuando no exita comentario en TPERSONACOMENTARIOS, Crea con numero 1
	private boolean creaComentariosPersona(long pCpersona, String pComentario,String pCusuario,Connection c) throws Exception{
		// Inserts the first alert comment with contadoralerta 1 and status ING. FHASTA and
		// fcaducidad come from Servicios.getExpirationDate(), and fdesde and fingreso are set to
		// now. The returned flag is PreparedStatement.execute's result, which is false for an
		// insert.
		boolean resp= false;
		PreparedStatement pst = null;
		StringBuffer sqlInsert = new StringBuffer();
		try {
			sqlInsert.append(" insert into tpersonacomentarios(cpersona,scomentario,fhasta,fdesde,tipocomentario,");
		    sqlInsert.append(" ccodigocomentario,comentario,cusuario,fingreso,fcaducidad,estadocomentario,contadoralerta)");
		    sqlInsert.append(" values(?,?,?,?,?,?,?,?,?,?,?,?)");
		    pst= c.prepareStatement(sqlInsert.toString());
           	pst.setLong(1,pCpersona);
           	// scomentario comes from getSecuenciaTpersonaComentario as text and is parsed to an
           	// Integer before binding.
           	pst.setLong(2,new Integer(getSecuenciaTpersonaComentario(c)).longValue());
           	pst.setTimestamp(3, Servicios.getExpirationDate());
           	pst.setTimestamp(4,new java.sql.Timestamp(System.currentTimeMillis()));
           	pst.setString(5,"I");
           	pst.setString(6,"9997");
           	// Same 2000-character cut as in actualizaComentarioYContadorComentario.
           	pst.setString(7,(pComentario.length()>2000) ? pComentario.substring(0, 2000) : pComentario);
            pst.setString(8,pCusuario);
            pst.setTimestamp(9,new java.sql.Timestamp(System.currentTimeMillis()));
            pst.setTimestamp(10,  Servicios.getExpirationDate());
            pst.setString(11,"ING");
            pst.setLong(12,new Integer(1).longValue());
			resp= pst.execute();
			return resp;
		} catch (Exception e) {
			throw e;
		}
		finally{
			FitDb.closePstm(pst);
		}
	}
	//Obtiene el siguiente scomentario 
    private String getSecuenciaTpersonaComentario(Connection c) throws Exception{
    	PreparedStatement pst = null;
    	String secuencia="";
		try {
				StringBuffer sqlSecuencia=new StringBuffer();
				// Computed over the whole table, not per person; nvl turns an empty table into 0,
				// so the first key is 1, and a maximum of 41 gives 42.
				sqlSecuencia.append("select nvl(max(pc.scomentario),0)+1 secuencia from tpersonacomentarios pc ");
			    pst= c.prepareStatement(sqlSecuencia.toString()); 
	            ResultSet rst = pst.executeQuery();
	            while(rst.next()){
				    secuencia = rst.getString("secuencia");
				    }
	            return secuencia;
	            } 
		catch(Exception e){
				throw e;
	    }
		finally
		{
			FitDb.closePstm(pst);
		}
	}
	public String getParameter(long pCompania, String pName, Connection c) throws Exception{
        PreparedStatement pst = null;
        ResultSet rst = null;
        try
        {
            // nvl returns valortexto when it is not null and otherwise valornumerico, read as a
            // string either way; only the first matching row is used.
            pst = c.prepareStatement("select nvl(valortexto,valornumerico) from tcompaniaparametrossistema cps where cps.cpersona_compania=? and cps.cparametrosistema=?");
            pst.setLong(1,pCompania);
            pst.setString(2,pName);
            rst = pst.executeQuery();
            String sReturn = "";
            boolean wasfound = false;
            if(rst.next())
            {
                sReturn = rst.getString(1);
                wasfound = true;
            }
            // A missing row raises an Exception that names the parameter, rather than returning a
            // default.
            if(!wasfound)
                throw new Exception("El parámetro del sistema " + pName + " no se ha encontrado");
            return sReturn;
        }
        catch (Exception e)
        {
            throw e;
        }
	    finally
		{
	    	FitDb.closeRs(rst);
			FitDb.closePstm(pst);
		}
	}
	
    public int verificaDocumentosCaducados(MensajeXml xml, Connect cnt) throws Exception{	    
    	// Reads the person code from criterion CCPERS-0, which must be numeric. It counts the
    	// current documents past their expiry day, writes the count as criterion CADUCADOS at
    	// index 0, and returns it; no documents writes and returns 0.
    	ParConRep parConRep = new ParConRep(xml);
        Integer codPersona =  new Integer(parConRep.getCriterios("CCPERS-0"));
        
        List documentos = consultaDocumentosFaltantes(codPersona, cnt);
        if(documentos.size() > 0){
            parConRep.setCriterios("CADUCADOS",String.valueOf(documentos.size()),0);
            return(documentos.size()); 
        } else{
            parConRep.setCriterios("CADUCADOS","0",0);
            return 0;
        }
    }
    private static List consultaDocumentosFaltantes(Integer cPersona, Connect conn) throws Exception{
        // The person code is the only bind value, and 3 is the number of columns
        // SQL_DOCUMENTOS_FALTANTES selects.
        List rDatos = UtilSQL.simpleQuerySetArray(SQL_DOCUMENTOS_FALTANTES,new Object[]{cPersona},3, false, conn.getConnection());
        return rDatos;
    }
    public void caducaDocumentos(Integer cPersona, String cTipoPersona, String numDocumento, Integer cTipoDocumento, Connect conn) throws Exception{
        // Binds in the placeholder order of SQL_CADUCA_DOCUMENTOS_PERSONA: person, person type,
        // document number, document type; no commit is issued in this method.
        UtilSQL.ejecutaDml(SQL_CADUCA_DOCUMENTOS_PERSONA, new Object[]{cPersona, cTipoPersona, numDocumento, cTipoDocumento}, conn.getConnection());
    }
}
