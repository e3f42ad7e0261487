/*
 * Creates accounts for the credit requests named in a message and records loan settlements for
 * some of them. procesarCreacionCuentas walks each detail and gathers request ids from block 1
 * into vSolicitud through setRequests. It then calls createAccontFromRequest, which creates
 * accounts for requests in status "004", and procesarLiquidacionCuentas, which settles those
 * outside subsystem "04". vSolicitud, numeroMensaje and cnt are instance state read by these later
 * steps, so they must be set before the steps run, and an instance should not serve two messages
 * at once.
 */
package com.TorraVio.Base.Gen;

import com.TorraVio.Base.Col.CreaCol;
import com.TorraVio.Base.Per.PerCalC;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;
import com.TorraVio.persistence.base.gen.Relacionproducto;
import com.TorraVio.persistence.base.solicitud.Solicitud;
import com.TorraVio.persistence.base.solicitud.SolicitudPersonas;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class CreaCtas
	{
		
//		SQL que permie recuperar el numero de cuenta a partir de la solicitud
		private final static String SQL_CUENTA_SOLICITUD="" +
				" select ccuenta  "+
				"from   tcuenta   "+
				"where   cpersona_compania= ? and "+
				" csolicitud = ? and  " +
				" fhasta = to_date('2999-12-31','yyyy-mm-dd') ";
		
		/**
		 * Passed as CESTATUSCUENTA into the settlement parameters built in
		 * obtieneCamposLiquidacionSolicitud.
		 */
		private static final String CESTATUS_CUENTA="002";

		/**
		 * Filled from the message header by setGeneralParameters.
		 */
		private   Hashtable parametros;
		private Connect cnt;
		/**
		 * Header wrapper read by setGeneralParameters, so it must be built before that call.
		 */
		private MensEnc oMensEnc;
		/**
		 * Set for each Bloque just before setRequests, which reads it together with criterio.
		 */
		private int numeroBloque;
		private Vector criterio;
		/**
		 * Request ids kept as strings, written by setRequests and read by createAccontFromRequest
		 * and procesarLiquidacionCuentas.
		 */
		private Vector vSolicitud;
		/**
		 * MSG value of the message, passed to LoadCuentaFromSolicitud and to CreaCol.
		 */
		private String numeroMensaje;
		
		
		public MensajeXml procesarCreacionCuentas(MensajeXml xml,Connect cnt)throws Exception
		{
			vSolicitud=new Vector();
			MensajeXml resp=new MensajeXml();
			Bloque blk=new Bloque();
			parametros=new Hashtable();
			numeroMensaje=xml.getValor("MSG",0);
			
			this.cnt=cnt;
			oMensEnc=new MensEnc(xml,this.cnt);
			setGeneralParameters();
			// vSolicitud is reset per detail, so each pass handles only the requests of that
			// detail.
			for (int d=0;d<xml.detalle.length;d++)  //obtengo los valores de los bloques
			{
				vSolicitud=new Vector();
				for (int b=0;b<xml.detalle [d].size ();b++)
				{

					// Exact class comparison, so only plain Bloque elements are handled and any
					// other element of the detail is skipped.
					if (xml.detalle [d].elementAt (b).getClass()==new Bloque(0,0,0).getClass())
					{
						Bloque  blq=(Bloque)xml.detalle [d].elementAt (b);
						// Copies only the block header numbers, with no fields, and this copy is
						// what goes into the response; a detail with no Bloque reuses the previous
						// detail's copy.
						blk=new Bloque(blq.getNroBloque(),blq.getNroRegistros(),blq.getNroPagina());
						numeroBloque=blq.getNroBloque();
						criterio=blq.campos;
						setRequests();
					}
				}
				// Accounts are created before settlement because grabaCuentaLiquidacion looks up
				// the new account and fails with FitException 100010 if it is not there yet.
				createAccontFromRequest(cnt);
				procesarLiquidacionCuentas(xml);  //Procesar La liquidacion
				resp.setValor(blk,1,d );
			}
			// ifDataExist returns false when any block holds a Campo, and in that case COD 111006
			// is set on the response.
			if (!ifDataExist(resp)){
                   resp.setValor(new DatoGeneral("COD", "111006"), 3);
              }
			return resp;
		
		}
	
		
		/**
		 * Procesa la creacion de cuentas desde un mensaje para una solicitud especifica.
		 * @param xml
		 * @param cnt
		 * @return
		 * @throws Exception
		 */
		public MensajeXml procesarCreacionCuentaMsg(MensajeXml xml,Connect cnt)throws Exception
		{
			String numeromensaje=xml.getValor("MSG",0);
			numeroMensaje=numeromensaje;
			// The request is loaded from the message number rather than from block criteria, so
			// vSolicitud holds exactly one id here.
			Solicitud oSolicitud=new Solicitud(numeromensaje, cnt);
			vSolicitud=new Vector();
			vSolicitud.add(oSolicitud.getCsolicitud().toString());
			createAccontFromRequest(cnt);
			// CID is parsed as an Integer, so a non-numeric value throws before any response code
			// is set.
			String cCuenta=getNumeroCuenta(new Integer(xml.getValor("CID",0)) ,oSolicitud.getCsolicitud().toString(),cnt);
			
			 if (!ifDataExist(xml))
			 {
				 xml.setValor(new DatoGeneral("COD", "111006"), 3);
				 // DSC carries the found account number followed by a fixed suffix.
				 xml.setValor(new DatoGeneral("DSC", (cCuenta +"#78002^")),3);
			 }
			return xml;

		}
		
		
		/**
		 * Graba la liquidacion de las cuentas creadas para las solicitudes consolidadas que no son del subsistema 04
		 * @param xml
		 * @throws Exception   
		 */
		public void procesarLiquidacionCuentas(MensajeXml xml) throws Exception{
			
			int  j;
			int size=vSolicitud.size();	
			
  			if(size>0){
	  				String arraySolicitud[]= (String[]) vSolicitud.toArray(new String[size]);
	  				
	  				for(j=0;j<arraySolicitud.length;j++){
	  					LoadCuentaFromSolicitud loadCuenta=new LoadCuentaFromSolicitud(new Long(arraySolicitud[j]), this.numeroMensaje,cnt);				
	  					// Only requests in status "004" are settled, and subsystem "04" is
	  					// excluded whatever its letter case.
	  					if(loadCuenta.getSolicitud().getCestatussolicitud().equals("004") && (!loadCuenta.getSolicitud().getCsubsistema().equalsIgnoreCase("04"))){
	  						
	  						// The request is loaded again by its id to reach its colocaciones data
	  						// for the loan amount.
	  						Solicitud sol = new Solicitud(loadCuenta.getSolicitud().getCsolicitud(), cnt);

	  						Hashtable Parametros = new Hashtable();
	  						Parametros.put("CID", xml.getValor("CID",0));
	  						Parametros.put("CPERSONA_COMPANIA", xml.getValor("CID",0));
	  						Parametros.put("SUC", xml.getValor("SUC",0));
	  						Parametros.put("OFC", xml.getValor("OFC",0));
	  						Parametros.put("CAN",xml.getValor("CAN",0));
	  						// Stored as text and parsed back to Double in grabaCuentaLiquidacion.
	  						Parametros.put("MONTOPRESTAMO", sol.getSolicitudColocaciones().getMontoprestamo().toString());
	  						obtieneCamposLiquidacionSolicitud(sol, Parametros, cnt);
							grabaCuentaLiquidacion(Parametros, cnt);
	  					}
		 		  	}
			}
			
		}
		
		private Hashtable obtieneCamposLiquidacionSolicitud(Solicitud solicitud,Hashtable Parametros,Connect cnt) throws Exception {
 			
			//seteos - campos llave
			Parametros.put("CSOLICITUD", solicitud.getCsolicitud().toString());
			Parametros.put("CSUBSISTEMA", solicitud.getCsubsistema());
			Parametros.put("CGRUPOPRODUCTO", solicitud.getCgrupoproducto());
			Parametros.put("CPRODUCTO", solicitud.getCproducto());
			Parametros.put("CMONEDA", solicitud.getCmoneda());
			Parametros.put("CTIPOBANCA", solicitud.getCtipobanca());
			Parametros.put("CTIPOSEGMENTO", solicitud.getCtiposegmento());
			Parametros.put("CESTATUSCUENTA", CESTATUS_CUENTA);

			obtienePersonaPrincipal(solicitud.getSolicitudPersonas(), Parametros, cnt);
			return Parametros;

		}
		
		
		/**
		 * Looks up the relation type configured for the subsystem and stores as CPERSONA the first
		 * person on the request with that relation; when none matches, CPERSONA is left unset.
		 */
		private Hashtable obtienePersonaPrincipal(SolicitudPersonas[] solicitudPersonas,	Hashtable Parametros, Connect cnt) 	throws Exception 
		{

			int sizePersonas = solicitudPersonas.length;
			SolicitudPersonas solicitudPersona = null;
			Relacionproducto oRelacionproducto = new Relacionproducto((String) Parametros.get("CSUBSISTEMA"), cnt);
			String tipoRelacion = oRelacionproducto.getCrelacionproducto();

			for (int i=0;i<sizePersonas;i++) 
			{
				solicitudPersona = solicitudPersonas[i];
				if (solicitudPersona.getCrelacionproducto().equalsIgnoreCase(tipoRelacion))
				{
					Parametros.put("CPERSONA", String.valueOf(solicitudPersona.getCpersona().intValue()));
					// Setting the index to the array length ends the loop after the first match.
					i = sizePersonas;				
				}
			}

			return Parametros;

		}
		
		/**
		 * Builds a PerCalC from company, currency and loan amount, finds the request's current
		 * account and hands both to CreaCol to insert the settlement entries.
		 */
		private void grabaCuentaLiquidacion(Hashtable Parametros,Connect cnt) throws Exception {	
			
			CreaCol creaCol = new CreaCol();
			PerCalC perCalC= new PerCalC();
			perCalC.setCpersonaCompania(new Integer((String) Parametros.get("CID")));
			perCalC.setCmoneda((String) Parametros.get("CMONEDA"));
			perCalC.setMonto(new Double((String) Parametros.get("MONTOPRESTAMO")));

			String sCuenta = getNumeroCuenta(new Integer((String) Parametros.get("CID")) , (String) Parametros.get("CSOLICITUD"),cnt);
			
			creaCol.setNumeroMensaje(this.numeroMensaje);
			creaCol.insertaLiquidaciones(sCuenta, perCalC, Parametros, cnt);
			
		}
		
		/**
		 * Obtiene el numero de cuenta creada para una solicitud de desembolso
		 * @param cperCom
		 * @param cSolicitud
		 * @param cnt
		 * @return
		 * @throws Exception
		 */
		public String getNumeroCuenta(Integer cperCom,String cSolicitud,Connect cnt) throws Exception
		{
			FitDb fitdb=new FitDb();
			String cCuenta=null;
			
			try {
				fitdb.setPstm(cnt.getConnection().prepareStatement(SQL_CUENTA_SOLICITUD));
				fitdb.getPstm().setInt(1, cperCom.intValue());
				fitdb.getPstm().setString(2, cSolicitud);
				fitdb.setRs(fitdb.getPstm().executeQuery());
				// No current account row for the request throws FitException 100010 with the
				// request id; if there are several rows, only the first is used.
				if (!fitdb.getRs().next())
				{
		        	   throw new FitException(100010,"SOLICITUD :"+ cSolicitud);
				}
				cCuenta=fitdb.getRs().getString("ccuenta");
			} catch (Exception e) {
				throw e;
			}
			finally
			{
				fitdb.close();
			}
			return cCuenta;
		}
		
		private void createAccontFromRequest(Connect cnt)throws Exception
   		{
			int  j;
			int size=vSolicitud.size();	
			if(size>0)
			{
	  				String arraySolicitud[]= (String[]) vSolicitud.toArray(new String[size]);
	 
	  				for(j=0;j<arraySolicitud.length;j++)
	  				{
	  					LoadCuentaFromSolicitud loadCuenta=new LoadCuentaFromSolicitud(new Long(arraySolicitud[j]), this.numeroMensaje,cnt);				
	  					// Only requests in status "004" get an account; CreacionCuentas is built
	  					// only for what its constructor does.
	  					if(loadCuenta.getSolicitud().getCestatussolicitud().equals("004"))
	  					{
	  						new CreacionCuentas(loadCuenta.getCuentaId());
	  					}
		 		  	}
			}
		}

		private void setRequests() throws Exception
		{
			Campo oCampo=null;
			String cSolicitud="";
			// Asks the field configuration which message field name maps to TSOLICITUD.CSOLICITUD,
			// so setRequests matches fields by that name.
			String origenDB=getDbOrigin("TSOLICITUD", "CSOLICITUD");
			// Only block number 1 holds the request criteria; other blocks add nothing.
			if (numeroBloque==1) // Numero Criterios
			{
						for (int c=0;c<criterio.size ();c++)
						{
							if (criterio.elementAt (c).getClass()==new Campo("","").getClass())
							{
								oCampo=new Campo("","");
								oCampo=(Campo)criterio.elementAt (c);
								// The name match ignores case, and every matching field adds an
								// id, so repeated fields give repeated ids and repeated
								// processing.
								if (oCampo.getNombre().equalsIgnoreCase(origenDB) )
								{
										cSolicitud=oCampo.getValor();
									vSolicitud.add(cSolicitud);
								}
						}
				}						
			}
		}
		
		public void setGeneralParameters() throws Exception{
			parametros.put("IDM",oMensEnc.getCidioma()==null?"":oMensEnc.getCidioma());
			parametros.put("CID",oMensEnc.getCpersonaCompaniaorigen().toString());
			parametros.put("CPERSONA_COMPANIA",oMensEnc.getCpersonaCompaniaorigen().toString());
			parametros.put("NVS","");
			parametros.put("CSUBSISTEMA",oMensEnc.getCsubsistema()==null?"":oMensEnc.getCsubsistema());
			parametros.put("CTRANSACCION",oMensEnc.getCtransaccion()==null?"":oMensEnc.getCtransaccion());
			parametros.put("VERSIONTRANSACCION",oMensEnc.getVersiontransaccion()==null?"":	oMensEnc.getVersiontransaccion());
			parametros.put("FECHACONTABLE",oMensEnc.getFcontable()==null?"":oMensEnc.getFcontable());
			parametros.put("SPROCESO","1");
			parametros.put("USUARIO",oMensEnc.getCusuario()==null?"":oMensEnc.getCusuario());
			parametros.put("TERMINAL",oMensEnc.getCterminal()==null?"":oMensEnc.getCterminal());
			parametros.put("SUCURSAL",oMensEnc.getCsucursalOrigen()==null?"":oMensEnc.getCsucursalOrigen().toString());
			parametros.put("OFICINA",oMensEnc.getCoficinaOrigen()==null?"":oMensEnc.getCoficinaOrigen().toString());
			parametros.put("FTERMINAL",oMensEnc.getFterminal()==null?"":oMensEnc.getFterminal());
			parametros.put("ROL",oMensEnc.getCrol()==null?"":oMensEnc.getCrol());
			parametros.put("CAN",oMensEnc.getCcanal()==null?"":oMensEnc.getCcanal());
		}

		public String getDbOrigin(String tabla,String campo) throws Exception
		{
			PreparedStatement pstm=null;
			ResultSet rs=null;
			try
			{
				Connection conn=cnt.getConnection();
				StringBuffer sentencia=new StringBuffer();
				sentencia.append("Select ccampo from tcamposconsultablesid ");
				sentencia.append("where tablabase=? and campobase=?");
				pstm=conn.prepareStatement(sentencia.toString());
				pstm.setString(1,tabla);
				pstm.setString(2,campo);
				rs=pstm.executeQuery();
				if(rs.next())
				{
					// A null ccampo is returned as an empty string, the same as when no row is
					// found.
					return rs.getString(1)==null?"":rs.getString(1);
				}
			}
			finally{
				FitDb fitDb=new FitDb();
				fitDb.closeRs(rs);
				fitDb.closePstm(pstm);
			}
			return "";
		}
		
		/**
		 * Counts the blocks, across all details, that hold at least one Campo and returns true
		 * only when that count is zero. Each element is cast to Bloque, so any other element type
		 * throws ClassCastException. For example, with two details of one block each where only
		 * the second block has a Campo, vacio ends at 1 and the method returns false.
		 */
		public boolean ifDataExist(MensajeXml resp) throws Exception
		{
			int i, j, k, vacio=0;
			Vector cmp;
			Vector tmp;
			for(i=0; i < resp.detalle.length; i++){
				for(j=0; j < resp.detalle[i].size(); j++){
					cmp = ((Bloque) resp.detalle[i].elementAt(j)).campos;
					tmp=new Vector();
					for(k=0; k < cmp.size(); k++) {
						if(cmp.elementAt(k).getClass() == (new Campo("", "")).getClass()) {
							tmp.add(cmp.elementAt(k));
						}
					}
					if(tmp.size() != 0) {
						vacio++;
					}
				}
			}
			if(vacio > 0) {
				return false;	
			}
			else
				{
				return true;
			 }
		}
}
