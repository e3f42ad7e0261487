/*
 * Serves request lookups and a credit scoring card over XML messages. consultarConsolidado builds
 * a SQL query on VSOLICITUDES from three inputs: the transaction code, the message's filter
 * criteria and the authorizing user's own criteria. It pages through the open result set, fills a
 * response block and replaces SCORE and SCOREV fields with computed values. getValorScoring
 * gathers a person's and a request's data through many small queries and domain objects and adds
 * up twenty banded factors; it also returns a one-row SELECT FROM DUAL text that shows each
 * factor. getDatosSolicitudGrupal and getElementosScoring walk the blocks of the incoming message
 * in order, run a query chosen by each block's position, and mark the response with code 111006
 * when no block returned data. The group and scoring lookups keep identifiers in instance fields
 * between steps, so the blocks of one message are answered in sequence on one instance.
 */
package com.TorraVio.Base.Per;

import com.TorraVio.Base.Col.ConsCol;
import com.TorraVio.Base.Gen.GenerarBloque;
import com.TorraVio.Cont.Patrimonio;
import com.TorraVio.Data.ProcCon;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.Fecha;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.Servicios;
import com.TorraVio.persistence.base.gen.Frec;
import com.TorraVio.persistence.base.gen.UsuAutoriza;
import com.TorraVio.persistence.base.solicitud.Solicitud;
import com.TorraVio.persistence.base.solicitud.SolicitudColocaciones;
import com.TorraVio.persistence.cont.sib.PersonaPatrimonio;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.Criterio;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Its fields carry identifiers from one lookup step to the next within a message, so two messages
 * processed on one instance at the same time would share them.
 */
public class ConsSol {

	/**
	 * Group request number, read from criterion 933008 in step 1 of consultaBloquesSolicitud;
	 * steps 2 and 4 query with it.
	 */
	private String csolicitudgrupal;
	/**
	 * Model request of that group, found in step 1 and used by step 3 to fetch placement data.
	 */
	private String csolicitudmodelo;
	/**
	 * Total of the group's requests, found in step 1 and passed on to step 4.
	 */
	private BigDecimal totalsolicitudgrupal;
	/**
	 * Person code taken from the CODIGOPER criterion by consultaDatosScoring and parsed as an
	 * integer by getDatosScoring.
	 */
	private String codigoper;
	/**
	 * Request number from criterion 937022, the same code the scoring query uses as its first
	 * column alias.
	 */
	private String numsolicitud;

	/**
	 * Answers a request lookup. The first block of detalle[0] holds filter criteria, and the
	 * second gives the fields and page to return. For transactions 0226 and 0227 a third block
	 * receives the authorizations visible to the user. Header values TRN, VER, SUB, USR, IDM, CIO
	 * and FCN are read from position 0. On success the response carries COD 0 at position 3. Any
	 * exception is rethrown as it is, after the finally block closes the result set and the first
	 * query's statement.
	 */
	public MensajeXml consultarConsolidado(MensajeXml message, Connect connect) throws Exception {
		ResultSet resultSet = null;
		Statement stmSolicitud = null;
		MensajeXml messageRespuesta = new MensajeXml();
		Bloque bloqueFinal=null;
		ProcCon procCon = new ProcCon();
		String transaccion = message.getValor("TRN", 0);
		String version = message.getValor("VER", 0);
		String subsistema = message.getValor("SUB", 0);
		String cusuario = message.getValor("USR", 0);
		String cIdioma = message.getValor("IDM", 0);
		String cPerComp = message.getValor("CIO", 0);
		String fcontable = message.getValor("FCN", 0);
		try {
			// Position matters: index 0 must be the criteria block and index 1 the field layout; a
			// missing block throws before any query runs.
			Bloque bloqueOriginalCriterios = (Bloque) message.detalle[0].get(0);
			Bloque bloqueOriginalCampos = (Bloque) message.detalle[0].get(1);
           
            // The output block copies the block number, page size and page number from the layout
            // block, so generarBloque fills the same shape.
            bloqueFinal = new Bloque(bloqueOriginalCampos.getNroBloque(), bloqueOriginalCampos.getNroRegistros(), bloqueOriginalCampos.getNroPagina());
            resultSet = conVsolicitud(cusuario,subsistema, transaccion, version, bloqueOriginalCriterios, connect);
            // Taken before paging because conVsolicitud leaves its PreparedStatement open; the
            // finally block closes it through this reference.
            stmSolicitud = resultSet.getStatement();

			// Rows to skip before the requested page, page size times page minus one page. With 10
			// rows per page and page 3 this is 10*3-10 = 20, so generarBloque starts at row 21;
			// page 1 skips nothing, and page 0 gives a negative count and also skips nothing.
			int inicio = bloqueOriginalCampos.getNroRegistros()*bloqueOriginalCampos.getNroPagina()- bloqueOriginalCampos.getNroRegistros();
            // Moves the cursor past the earlier pages; if the rows run out first, the remaining
            // calls to next just return false.
            for (int i = 0; i < inicio; i++) {
                if (resultSet.next()) {
                    
                }
            }
            // generarBloque reads from the current cursor position, which is why the skip loop has
            // to run first.
            bloqueFinal = procCon.generarBloque(resultSet,bloqueFinal,bloqueOriginalCampos);
			// Runs on the filled block so SCORE and SCOREV fields can be computed from the
			// CODIGOPER and 950003 values the query just put in it.
			this.completarBloqueScoring(fcontable, bloqueFinal, connect);
            messageRespuesta.setValor(bloqueFinal, 1);
			
			// Only these two codes add the authorization block; 0228 answers with the request
			// block alone.
			if (transaccion.equals("0227") || transaccion.equals("0226")) {
				bloqueOriginalCampos = (Bloque) message.detalle[0].get(2);
				bloqueFinal = new Bloque(bloqueOriginalCampos.getNroBloque(), bloqueOriginalCampos.getNroRegistros(),bloqueOriginalCampos.getNroPagina());
				// The first result set is closed before the variable is reused; the finally block
				// closes only whatever resultSet holds at the end.
				FitDb.closeRs(resultSet);
				// CIO is parsed as an integer here, so a missing or non-numeric company code fails
				// the whole call.
				resultSet = conTautoriza(cusuario, subsistema, transaccion, version, cIdioma, new Integer(cPerComp), connect);
				// Same page arithmetic as above, applied to the third block's own page size and
				// number.
				inicio = bloqueOriginalCampos.getNroRegistros() * bloqueOriginalCampos.getNroPagina()- bloqueOriginalCampos.getNroRegistros();
                for (int i = 0; i < inicio; i++){
                    if (resultSet.next());                    
                }
                bloqueFinal = procCon.generarBloque(resultSet,bloqueFinal,bloqueOriginalCampos);
                messageRespuesta.setValor(bloqueFinal, 1);
			}
            // Position 3 holds the general status, and 0 is set only after every block was filled.
            messageRespuesta.setValor(new DatoGeneral("COD", "0"), 3);
			return messageRespuesta;
		} catch (Exception e) {
			throw e;
		} finally {

			FitDb fitDb= new FitDb();
			FitDb.closeRs(resultSet);
			if (stmSolicitud != null) stmSolicitud.close();
		}
	}

	/**
	 * Returns the open ResultSet of a query built from the block's criteria and the user's
	 * authorizer criteria. All values are written into the SQL text, so the statement has no
	 * parameters to bind. The caller owns both the ResultSet and its statement and must close
	 * them, as consultarConsolidado does.
	 */
	public ResultSet conVsolicitud(String cusuario,String subsistema, String transaccion, String version, Bloque blq, Connect connect)throws Exception {
		ResultSet rs = null;
		PreparedStatement pstm = null;
		Connection conn = connect.getConnection();
		StringBuffer sentencia;
		List criterios;
		try {
			criterios = this.getCriteriosBloque(blq);
			sentencia = this.getSentenciaConsulta(criterios,subsistema, transaccion, version,cusuario, connect);
			pstm = conn.prepareStatement(sentencia.toString());
			rs = pstm.executeQuery();
			return rs;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Delegates to UsuAutoriza, set up with the user's language and company, and returns the
	 * result of its query number 2; the caller closes it.
	 */
	public ResultSet conTautoriza(String cusuario, String subsistema, String transaccion, String version, String cIdioma, Integer cPerComp, Connect connect)
			throws Exception {
		UsuAutoriza oUsuAut = new UsuAutoriza(cusuario,subsistema, transaccion, version, connect);
		oUsuAut.setCIdioma(cIdioma);
		oUsuAut.setCPerComp(cPerComp);
		return oUsuAut.getQuery(2);
	}

	/**
	 * Builds the AND clauses that limit the request list to what the authorizing user may see.
	 * Each criterion string from UsuAutoriza is appended right after its column name, so it has to
	 * begin with its own comparison, such as = or IN. Null or empty criteria add nothing, and a
	 * user with no criteria yields an empty buffer.
	 */
	public StringBuffer setCriAutoriza(String cusuario,String cSubsistema, String cTransaccion, String version, Connect cnt) throws Exception {
		StringBuffer sentencia = new StringBuffer("");
		/*Seteando los criterios del usuario autorizador, para el filtro de solicitudes*/
		UsuAutoriza oUsuAutoriza = new UsuAutoriza(cusuario,cSubsistema,  cTransaccion,version,  cnt);
		// Loads the user's criteria; every getter below reads state set by this call, so it must
		// come first.
		oUsuAutoriza.setUsuariosAutorizadoresRs();
		
		if (oUsuAutoriza.getCriteriosubsistema() != null && !oUsuAutoriza.getCriteriosubsistema().equals("")){
			sentencia.append(" AND CSUBSISTEMA ");
			sentencia.append(oUsuAutoriza.getCriteriosubsistema());
		}
		if (oUsuAutoriza.getCriteriocompania() != null && !oUsuAutoriza.getCriteriocompania().equals("")){
			sentencia.append(" AND CPERSONA_COMPANIA ");
			sentencia.append(oUsuAutoriza.getCriteriocompania());
		}
		if (oUsuAutoriza.getCriteriosucursal() != null && !oUsuAutoriza.getCriteriosucursal().equals("")){
			sentencia.append(" AND CSUCURSAL ");
			sentencia.append(oUsuAutoriza.getCriteriosucursal());
		}
		if (oUsuAutoriza.getCriteriooficina() != null && !oUsuAutoriza.getCriteriooficina().equals("")){
			sentencia.append(" AND COFICINA ");
			sentencia.append(oUsuAutoriza.getCriteriooficina());
		}
		if (oUsuAutoriza.getCriteriotipobanca() != null && !oUsuAutoriza.getCriteriotipobanca().equals("")){
			sentencia.append(" AND CTIPOBANCA ");
			sentencia.append(oUsuAutoriza.getCriteriotipobanca());
		}
		if (oUsuAutoriza.getCriteriogrupoproducto()!= null && !oUsuAutoriza.getCriteriogrupoproducto().equals("")){
			sentencia.append(" AND CGRUPOPRODUCTO ");
			sentencia.append(oUsuAutoriza.getCriteriogrupoproducto());
		}
		if (oUsuAutoriza.getCriterioproducto() != null && !oUsuAutoriza.getCriterioproducto().equals("")){
			sentencia.append(" AND CPRODUCTO ");
			sentencia.append(oUsuAutoriza.getCriterioproducto());
		}
		if (oUsuAutoriza.getCriteriomoneda() != null && !oUsuAutoriza.getCriteriomoneda().equals("")){
			sentencia.append(" AND  CMONEDA ");
			sentencia.append(oUsuAutoriza.getCriteriomoneda());
		}
		if (oUsuAutoriza.getCriteriocautorizacion()!= null && !oUsuAutoriza.getCriteriocautorizacion().equals("")){
			sentencia.append(" AND CAUTORIZACION ");
			sentencia.append(oUsuAutoriza.getCriteriocautorizacion());
		}
		if (oUsuAutoriza.getCriteriomonto() != null && !oUsuAutoriza.getCriteriomonto().equals("")){
			sentencia.append(" AND  MONTO ");
			sentencia.append(oUsuAutoriza.getCriteriomonto());
		}
		/*Se agregan los criterios de Tasa/Plazo */
		
		if (oUsuAutoriza.getCriteriotasa() != null && !oUsuAutoriza.getCriteriotasa().equals("")){
			sentencia.append(" AND  TASA ");
			sentencia.append(oUsuAutoriza.getCriteriotasa());
		}
		if (oUsuAutoriza.getCriterioplazo() != null && !oUsuAutoriza.getCriterioplazo().equals("")){
			sentencia.append(" AND  PLAZO ");
			sentencia.append(oUsuAutoriza.getCriterioplazo());
		}

		// Writes the fragment to standard output on every call.
		System.out.println(sentencia);
		return sentencia;
	}
	
	
	/**
	 * Assembles the query in a fixed order: SELECT list by transaction, FROM VSOLICITUDES, the
	 * status WHERE clause, the message criteria, then the authorizer criteria. Both criteria
	 * fragments start with AND, so they rely on getWhereSection having opened the WHERE clause. A
	 * transaction other than 0226, 0227 or 0228 gets neither a SELECT list nor a WHERE clause.
	 */
	private StringBuffer getSentenciaConsulta(List criterios,String subsistema, String transaccion, String version,String cusuario, Connect cnt) throws Exception{
		StringBuffer sentencia = new StringBuffer();
		// 0227 and 0228 share the consolidated column list; 0226 uses the verification list with
		// user and timestamp columns.
		if (transaccion.equals("0227") || transaccion.equals("0228")) sentencia.append(this.getSelectSection());
		else if (transaccion.equalsIgnoreCase("0226")) sentencia.append(this.getSelectSectionSV());	
		
		sentencia.append(this.getFromSection());
		sentencia.append(this.getWhereSection(transaccion));
		sentencia.append(this.setCriteriosSection(criterios));
		sentencia.append(this.setCriAutoriza(cusuario,subsistema,  transaccion,version, cnt));
		
		 System.out.println("ult senten "+sentencia);
		return sentencia;
	}

	/**
	 * Column list for 0227 and 0228, with each column renamed to an alias and the request date
	 * turned into dd-mm-yyyy text.
	 */
	private StringBuffer getSelectSection() {
		StringBuffer sentencia = new StringBuffer();
		sentencia.append("SELECT CSOLICITUD A933008, NOMBRELEGAL A192016, CTIPOPERSONA A192010,");
		sentencia.append("CSUBSISTEMA A933009, SIGLAS_GRUPOPRODUCTO A135008,");
		sentencia.append("SIGLAS_PRODUCTO A215010, TO_CHAR(FSOLICITUD,'dd-mm-yyyy') A933020,");
		sentencia.append("CESTATUSSOLICITUD A933001, MONTO AMONTO,");
		sentencia.append("PLAZO APLAZO, TASA ATASA,");
		sentencia.append("CSUCURSAL ASUCURSAL, CUSUARIO_OFICIALCUENTA AUSUARIOFICIAL,");
		sentencia.append("VERIFICADATOS A950008, VERIFICADOCUMENTOS A950009 ");
		return sentencia;
	}
	
	/**
	 * Column list for 0226. The request number appears twice, as A950003 and A933008, and the
	 * person code appears as ACODIGOPER; after the leading A these match the 950003 and CODIGOPER
	 * names that completarBloqueScoring reads. Dates come back as mm-dd-yyyy text and the
	 * verification times as yyyy-mm-dd hh24-mi-ss text.
	 */
	private StringBuffer getSelectSectionSV() {
		StringBuffer sentencia = new StringBuffer();
		sentencia.append("SELECT CSOLICITUD A950003,CSOLICITUD A933008,CUSUARIO_AUTORIZADOR A933026 ,CAUTORIZACION A933025, NOMBRELEGAL ACPERSONA, CTIPOPERSONA ACTIPOPERSONA,");
		sentencia.append("CSUBSISTEMA ACSUBSISTEMA, SIGLAS_GRUPOPRODUCTO ACGRUPOPRODUCTO,");
		sentencia.append("SIGLAS_PRODUCTO ACPRODUCTO,");
		sentencia.append("TO_CHAR(FSOLICITUD,'mm-dd-yyyy') AFECHA,");
		sentencia.append("MONTO AMONTO,");
		sentencia.append("PLAZO APLAZO, TASA ATASA,");
		sentencia.append("VERIFICADATOS A950010, VERIFICADOCUMENTOS A950011, ");
		sentencia.append("CUSUARIO_VERIFICADATOS A950004,CUSUARIO_VERIFICADOCUMENTOS A950005,");
		sentencia.append("TO_CHAR(FVERIFICADATOS,'yyyy-mm-dd hh24-mi-ss') A950008, ");
		sentencia.append("TO_CHAR(FVERIFICADOCUMENTOS,'yyyy-mm-dd hh24-mi-ss') A950009, ");
		sentencia.append("CPERSONA ACODIGOPER");
		return sentencia;
	}

	private StringBuffer getFromSection() {
		StringBuffer sentencia = new StringBuffer();
		sentencia.append(" FROM  VSOLICITUDES");
		return sentencia;
	}

	/**
	 * Each code maps to a fixed status list: 0227 takes '001', '002' and '003', 0228 only '002',
	 * and 0226 only '001'. The checks are separate ifs, but the codes differ, so at most one
	 * appends.
	 */
	private StringBuffer getWhereSection(String transaccion) {
		StringBuffer sentencia = new StringBuffer();
		if (transaccion.equals("0227")) sentencia.append(" WHERE  CESTATUSSOLICITUD IN ('001','002','003') ");
		if (transaccion.equals("0228")) sentencia.append(" WHERE  CESTATUSSOLICITUD IN ('002') ");
		if (transaccion.equals("0226")) sentencia.append(" WHERE  CESTATUSSOLICITUD IN ('001') ");
		return sentencia;
	}

	/**
	 * Turns the message criteria into AND clauses. For each known name the last non-empty value in
	 * the list wins, since later matches overwrite earlier ones. NOMBRELEGAL,
	 * SIGLAS_GRUPOPRODUCTO, SIGLAS_PRODUCTO and CSOLICITUD use LIKE with the value as sent, so any
	 * % or _ wildcards come from the caller. CSUBSISTEMA and MONTO use equality, MONTO against a
	 * quoted literal. Criteria with other names are ignored.
	 */
	private StringBuffer setCriteriosSection(List criterios) {
		String monto = null;
		String producto = null;
		String nombreLegal = null;
		String grupoProducto = null;
		String valorSubsistema = null;
		String nrosolicitud = null;
		int nroCriterios = criterios.size();
		Criterio criterio;
		StringBuffer sentencia = new StringBuffer();
		// Each name here (933009, 192016, 135008, 215010, MONTO, 933008) matches, after the
		// leading A, the alias that getSelectSection gives the column it filters.
		for (int i = 0; i < nroCriterios; i++) {
			criterio = (Criterio) criterios.get(i);
			if (criterio.getNombre().equals("933009")) {
				if (criterio.getValor() != null && !criterio.getValor().equals("")){
					valorSubsistema = criterio.getValor();
				}
			}
			if (criterio.getNombre().equals("192016")) {
				if (criterio.getValor() != null && !criterio.getValor().equals("")){
					nombreLegal = criterio.getValor();
				}
			}
			if (criterio.getNombre().equals("135008")) {
				if (criterio.getValor() != null && !criterio.getValor().equals("")){
					grupoProducto = criterio.getValor();
				}
			}
			if (criterio.getNombre().equals("215010")) {
				if (criterio.getValor() != null && !criterio.getValor().equals("")){
					producto = criterio.getValor();
				}
			}
			if (criterio.getNombre().equals("MONTO")) {
				if (criterio.getValor() != null && !criterio.getValor().equals("")) {
					monto = criterio.getValor();
				}
			}
			if (criterio.getNombre().equals("933008")) {
				if (criterio.getValor() != null && !criterio.getValor().equals("")){
					nrosolicitud = criterio.getValor();
				}
			}
		}
		
		// Only values found above are appended; a null here means the criterion was absent or
		// empty, so no clause is added.
		if (valorSubsistema != null){
			sentencia.append("AND CSUBSISTEMA = '" + escaparComillas(valorSubsistema) + "' ");
		}
		if (nombreLegal != null){
			sentencia.append("AND NOMBRELEGAL LIKE '" + escaparComillas(nombreLegal) + "' ");
		}
		if (grupoProducto != null){
			sentencia.append("AND SIGLAS_GRUPOPRODUCTO  LIKE '" + escaparComillas(grupoProducto) + "'");
		}
		if (producto != null){
			sentencia.append("AND SIGLAS_PRODUCTO LIKE '" + escaparComillas(producto) + "'");
		}
		if (monto != null){
			sentencia.append("AND MONTO ='" + escaparComillas(monto) + "'");
		}		
		if (nrosolicitud != null){
			sentencia.append("AND CSOLICITUD LIKE '" + escaparComillas(nrosolicitud) + "'");	
		}	
		return sentencia;
	}

	// Duplica las comillas simples para usar el valor dentro de un literal SQL
	private static String escaparComillas(String valor) {
		// For example ab'c becomes ab''c; setCriteriosSection only calls it with non-null values.
		return valor.replace("'", "''");
	}

	/**
	 * Collects the block's Criterio entries in their original order and skips plain fields; an
	 * empty block gives an empty list, which setCriteriosSection turns into no clauses.
	 */
	public List getCriteriosBloque(Bloque bloque) {
		List criterios = new Vector();
		Object object;
		int nroElements = bloque.campos.size();

		for (int i = 0; i < nroElements; i++) {
			if (bloque.campos.get(i) instanceof Criterio) {
				object = bloque.campos.get(i);
				criterios.add((Criterio) object);
			}
		}
		return criterios;
	}	
	
	
	
	/*************************Metodos GEnerales*******************************/
	////Consulta todos los bloques
	public ResultSet consultaBloquesSolicitud(Hashtable Parametros,Connect cnt,int opt,Bloque cri)throws Exception{	
	    // Runs one of four queries chosen by opt, the position of the block in the message. Step 1
	    // reads criterion 933008 as the group request, looks up its model request and group total,
	    // and stores all three in fields. Steps 2 to 4 use those fields, so step 1 must already
	    // have run on this instance. Any other opt returns null.
	    ResultSet rs=null;
		//Consulta de Datos generales del Cliente
		if(opt==1){
			// This FitDb is handed to getTotalSolicitudesGrupales, and its result set is then
			// returned as step 1's result.
			FitDb fitdbaux=new FitDb();
		/*Obtenemos el modelo y el total de la solicitud*/
			this.csolicitudgrupal=ConsCol.generarCriterio(cri,"933008");
			this.csolicitudmodelo=Solicitud.getModeloSolicitudGrupal(Parametros,this.csolicitudgrupal,cnt);
			this.totalsolicitudgrupal=Solicitud.getTotalSolicitudesGrupales(fitdbaux,Parametros,this.csolicitudgrupal,cnt);
				rs=fitdbaux.getRs();
		}
		/////Datos Generales del Grupo
		if(opt==2){
		   // Group data is keyed by the group request number from step 1.
		   rs=Solicitud.getDatosSolicitudGrupo(Parametros,this.csolicitudgrupal,cnt);
		}
		/////Datos Colocaciones del Grupo
		if(opt==3){
		   // Placement data is read through the model request rather than the group request.
		   rs=Solicitud.getDatosSolicitudColocacionesGrupo(Parametros,this.csolicitudmodelo,cnt);
		}
		/////Datos Persona del Grupo
		if(opt==4){
		   // Person data needs both the group request and the total from step 1.
		   rs=Solicitud.getDatosSolicitudPersonaGrupo(Parametros,this.csolicitudgrupal,this.totalsolicitudgrupal,cnt);
		}
		return rs;
	}
	
	
	
	//////////////////////////Consulta de Solicitudes Grupales/////////////////////////////////
	public MensajeXml getDatosSolicitudGrupal(MensajeXml xml,Connect cnt)throws Exception{
		// Answers the group request lookup. Header values are copied into Parametros under the
		// names the Solicitud queries receive. Each block in each detalle is then answered in turn
		// through consultaBloquesSolicitud, with its position choosing the query. The result is
		// COD 0, or COD 111006 if no answered block holds any plain field.
		ResultSet rs=null;
		MensajeXml resp=new MensajeXml();
		Hashtable Parametros=new Hashtable();
		try{
					//Cargamos datos necesarios de la entrada
					Parametros.put("IDM",xml.getValor("IDM",0));
					Parametros.put("CID",xml.getValor("CID",0));
					Parametros.put("NVS",xml.getValor("NVS",0));
					Parametros.put("CSUBSISTEMA",xml.getValor("SUB",0));
					Parametros.put("CTRANSACCION",xml.getValor("TRN",0));
					Parametros.put("VERSIONTRANSACCION",xml.getValor("VER",0));
					Parametros.put("FCONTABLE",xml.getValor("FCN",0));
					// SPROCESO is always 1 for this lookup.
					Parametros.put("SPROCESO","1");
					Parametros.put("USUARIO",xml.getValor("USR",0));
					Parametros.put("TERMINAL",xml.getValor("TER",0));
					Parametros.put("SUCURSAL",xml.getValor("SUC",0));
					Bloque tmpCri=new Bloque();
					Bloque blc=new Bloque();
					int a=0;
					// The step counter restarts at 1 for each detalle vector, so each one must
					// list its blocks in step order.
					for(int d=0;d<xml.detalle.length;d++){
						a=1;
						for(int b=0;b<xml.detalle[d].size();b++){
							// Matches the exact Bloque class only; subclasses of Bloque and other
							// entries are skipped without advancing the step.
							if(xml.detalle[d].elementAt(b).getClass()==(new Bloque(0, 0, 0)).getClass()){
								Bloque blq=(Bloque)xml.detalle[d].elementAt(b);
								// A fresh block with the same number, page size and page, carrying
								// only the incoming criteria; generarBloque adds the result fields
								// to it.
								Bloque blk=new Bloque(blq.getNroBloque(),blq.getNroRegistros(),blq.getNroPagina());
								Vector criterio=blq.campos;
								for(int c=0;c<criterio.size();c++){
								 // Same exact-class test for Criterio; plain fields of the request
								 // are dropped.
								 if(criterio.elementAt(c).getClass()==(new Criterio("","")).getClass()){
									Criterio crt=(Criterio)criterio.elementAt(c);
									blk.addCampo(crt);
								   }
								}	
								// Step 1's block is remembered in blc. Steps 1 to 3 pass their own
								// criteria, and step 4 and any later step pass step 1's criteria.
								if(a==1) blc=blk;
								if(a==4) tmpCri=blc;
								if(a==1 || a==3 || a==2) tmpCri=blk;
								//Seteamos parametros de Paginación
								Parametros.put("PAG",String.valueOf(blq.getNroPagina()));
								Parametros.put("REG",String.valueOf(blq.getNroRegistros()));
								rs=this.consultaBloquesSolicitud(Parametros,cnt,a,tmpCri);	
								blk=GenerarBloque.generarBloque(rs,blk,blq);
								a=a+1;
								// Closed here, after generarBloque has copied the rows, since each
								// step opens a new result set.
								if (rs != null)
			                    {
								   rs.close();
			                    }
								resp.setValor(new DatoGeneral("COD","0"),3);
								// Each answered block goes into the response at the same detalle
								// index it came from.
								resp.setValor(blk, 1,d);
								}
						}
					}
					// Counts response blocks that gained at least one exact Campo entry; blocks
					// holding only criteria do not count. If none did, COD 111006 is set at
					// position 3.
					int vacio=0;
					for(int i=0;i<resp.detalle.length;i++){
						for(int j=0;j<resp.detalle[i].size();j++){
						   Vector cmp=((Bloque)resp.detalle[i].elementAt(j)).campos;
						   Vector tmp=new Vector();
						   for(int k=0;k<cmp.size();k++){
						   	if(cmp.elementAt(k).getClass()==(new Campo("","")).getClass()){
						   		tmp.add(cmp.elementAt(k));
						   	}
						   }
						   if(tmp.size()!=0)vacio+=1;
						}
					}
					if(vacio==0)resp.setValor(new DatoGeneral("COD","111006"),3);
					
			return resp;
			
			}
			catch(Exception e){
		    	 throw e;
		}
	}
	
	
	/**
	 * Fills computed fields of the block in a single pass. CODIGOPER and 950003 update the current
	 * person and request as they are met. A later SCORE field gets the total from getValorScoring
	 * for them, and SCOREV gets the request's total client risk. Fields are handled in block
	 * order, so the identifiers must come before the score fields that use them.
	 */
	private void completarBloqueScoring(String fcontable, Bloque blq, Connect cnt)throws Exception{
		String nomcampo = "";
		String valcampo = "";
		Vector vCampos = new Vector();
		Integer cpersona = null; 
			vCampos = blq.campos;	
		boolean existedatos = false;
		existedatos = true;
		String csolicitud = "";
		for (int i = 0; i < vCampos.size(); i++) {
			if (vCampos.elementAt(i) instanceof Campo) {
				nomcampo = ((Campo) vCampos.elementAt(i)).getNombre();
					try {
						if (nomcampo.equalsIgnoreCase("CODIGOPER")){
							// A non-numeric value makes parsing throw; that is swallowed below,
							// and cpersona keeps its previous value.
							cpersona = Integer.valueOf(((Campo) vCampos.elementAt(i)).getValor());
						}if (nomcampo.equalsIgnoreCase("950003")){
							csolicitud = ((Campo) vCampos.elementAt(i)).getValor();
						}else if (nomcampo.equalsIgnoreCase("SCORE")){
							((Campo) vCampos.elementAt(i)).setValor(String.valueOf(this.getValorScoring(cpersona, csolicitud, fcontable, cnt).get("TOTALSCORE")));
						}else if (nomcampo.equalsIgnoreCase("SCOREV")){
							// SCOREV reads the risk from the request's placement data and leaves
							// the field as it was when that risk is null.
							SolicitudColocaciones solcol=new SolicitudColocaciones(Long.valueOf(csolicitud),cnt);
							if (solcol.getRiesgototalcliente() != null)
								((Campo) vCampos.elementAt(i)).setValor(String.valueOf(Servicios.redondearDouble(solcol.getRiesgototalcliente().doubleValue(), 2)));
							}
					} 
					catch (Exception e) {
						// A failure on one field, whether in parsing, a lookup or the scoring
						// itself, is discarded: the field keeps the value the query gave it, and
						// the loop moves on.
						valcampo = e.getMessage();
						valcampo = "";
					}
				
				
			}
		}	
		
	}
	
	
	/**
	 * Scores a person and a request on twenty factors, each mapped to points by fixed bands.
	 * Returns TOTALSCORE, the sum as a Double, and SENTENCIASCORE, a SELECT text whose columns
	 * show each factor's raw value or label next to its points. Values are written into that text
	 * directly. Code columns are turned into descriptions by scalar subqueries filtered on cidioma
	 * 'ES' and fhasta = fncfhasta.
	 */
	private Hashtable getValorScoring(Integer cpersona, String csolicitud,String fcontable,Connect cnt) throws Exception {
		// The request number becomes the first column, a937022, the same code
		// getElementosScoring's criterion uses.
		String sentenciaconsulta = "SELECT " + String.valueOf(csolicitud) + " a937022, ";
		
		//NACIONALIDAD
		double nacionalidad = 0.0;
		Persona persona=new Persona(cpersona,cnt);
		// Country code "EC" scores 0.5; any other country, or none, scores 0.2.
		if (persona.getCpais()!= null && persona.getCpais().equals("EC"))
			nacionalidad = 0.5;			
		else
			nacionalidad = 0.2;
		sentenciaconsulta += "(select nacionalidad from tpaises where cidioma = 'ES' and cpais ='"+persona.getCpais()+"' and fhasta = fncfhasta) aNACIONALIDAD, " + String.valueOf(nacionalidad) + " aNACIONALIDADVALOR, ";
		
		//ESTADO CIVIL
		double estadocivil = 0.0;
		NatInfB personab=new NatInfB(cpersona,cnt);
		// Civil status code 2 scores 0.5, codes 1, 3, 4 and 5 score 0.25, and null or any other
		// code scores 0.
		if (personab.getCestadocivil()!= null && personab.getCestadocivil().equals(2))
				estadocivil = 0.5;
			else if(personab.getCestadocivil()!= null && personab.getCestadocivil().equals(3))
				estadocivil = 0.25;
			else if(personab.getCestadocivil()!= null && personab.getCestadocivil().equals(1))
				estadocivil = 0.25;
			else if(personab.getCestadocivil()!= null && personab.getCestadocivil().equals(5))
				estadocivil = 0.25;
			else if(personab.getCestadocivil()!= null && personab.getCestadocivil().equals(4))
				estadocivil = 0.25;
		sentenciaconsulta += "(select descripcion from testadosciviles where cidioma = 'ES' and cestadocivil = '"+personab.getCestadocivil()+"' and fhasta = fncfhasta) aESTADOCIVIL, " + String.valueOf(estadocivil) + " aESTADOCIVILVALOR, ";
		
		//EDAD PROMEDIO
		double edad = 0.0;
		Date fechaactual = new Date();
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
		long edadpersonamilis = 0;
		double edadpersona = 0.0;
		// Age in whole years: the millisecond difference is a long, so each division truncates
		// before the result becomes a double, and someone born 30.9 years ago counts as 30. The
		// birth date must be yyyyMMdd text; without one, age stays 0.
		if(personab.getFnacimiento() != null && !personab.getFnacimiento().equals("")){
			edadpersonamilis = fechaactual.getTime() - sf.parse(personab.getFnacimiento()).getTime();
			edadpersona = edadpersonamilis / 1000 / 60 / 60 / 24 / 365;			
		}
		// Bands: 18-21 scores 0.2, 22-40 scores 0.25, 41-60 scores 0.5 and above 60 scores 0.2,
		// with exactly 60 taking the 41-60 band first. Under 18 scores 0.
		if(edadpersona >= 18 && edadpersona <=21 ) 
			edad = 0.2;
		else if(edadpersona >= 22 && edadpersona <=25 ) 
			edad = 0.25;
		else if(edadpersona >= 26 && edadpersona <=30 ) 
			edad = 0.25;
		else if(edadpersona >= 31 && edadpersona <=40 ) 
			edad = 0.25;
		else if(edadpersona >= 41 && edadpersona <=60 ) 
			edad = 0.5;
		else if(edadpersona >= 60 ) 
			edad = 0.2;
		sentenciaconsulta += String.valueOf(edadpersona) + " aEDAD, " + String.valueOf(edad) + " aEDADVALOR, ";		
		
		//TIPO DE VIVIENDA
		double tipovivienda = 0.0;
		String aliastipovivienda = "";
		
		// Housing types A, F, H and P score 0.2, 0.25, 0.3 and 1.0 with their labels; any other
		// code leaves 0 and an empty label.
		if (personab.getTipodomicilio()!= null && personab.getTipodomicilio().equals("A")){
				tipovivienda = 0.2;
				aliastipovivienda = "ALQUILADA";
		}	
			else if(personab.getTipodomicilio()!= null && personab.getTipodomicilio().equals("F")){
				tipovivienda = 0.25;
				aliastipovivienda= "FAMILIAR";
			}
			else if(personab.getTipodomicilio()!= null && personab.getTipodomicilio().equals("H")){
				tipovivienda= 0.3;
				aliastipovivienda = "HIPOTECADA";
			}
			else if(personab.getTipodomicilio()!= null && personab.getTipodomicilio().equals("P")){
				tipovivienda= 1.0;
				aliastipovivienda = "PROPIA";
			}
		sentenciaconsulta += "'" + aliastipovivienda + "' aTIPOVIVIENDA, " + String.valueOf(tipovivienda) + " aTIPOVIVIENDAVALOR, ";
		
		//TIEMPO DE RESIDENCIA
		double tiemporesidencia = 0.0;
		double tiempov = 0.0;
		String cprovincia = "";
		String cciudad = "";
		// Each lookup below opens a statement through a FitDb and closes it in finally, even when
		// the query fails.
		FitDb fitdb=new FitDb();
			try {
					// Years at the principal DO address, counted as whole 360-day years (days /30
					// /12, truncated); a missing entry date counts as 0. Without a matching row,
					// time stays 0 and province and city stay empty.
					String sentencia = "select trunc((sysdate - nvl(fingresoresidencia,sysdate))/30/12) tiemporesidencia, cprovincia, cciudad from tpersonadirecciones where cpersona = ? and ctipodireccion = 'DO' and direccionprincipal = '1' and fhasta = ?";
					fitdb.setPstm(cnt.getConnection().prepareStatement(sentencia));
					fitdb.getPstm().setInt(1, cpersona);
					// Only rows whose fhasta equals Servicios.getExpirationDate are read; the same
					// filter appears in the person lookups below.
					fitdb.getPstm().setTimestamp(2,Servicios.getExpirationDate());
					fitdb.setRs(fitdb.getPstm().executeQuery());
					if (fitdb.getRs().next()) {
						tiempov = fitdb.getRs().getDouble("tiemporesidencia");
						cprovincia = fitdb.getRs().getString("cprovincia");
						cciudad = fitdb.getRs().getString("cciudad");
					} 
				} finally {
					fitdb.close();
				}
			// Since the query truncates to whole years: below 2 scores 0.1, 2-6 scores 0.2, 7-10
			// scores 0.3 and above 10 scores 0.5; exactly 10 takes the 7-10 band.
			if (tiempov < 2.0)
				tiemporesidencia = 0.1;
			else if(tiempov >= 2.0 && tiempov <= 6.0){
				tiemporesidencia = 0.2;
			}
			else if(tiempov >= 7.0 && tiempov <= 10.0){
				tiemporesidencia = 0.3;
			}
			else if(tiempov >= 10.0){
				tiemporesidencia = 0.5;
			}
		sentenciaconsulta += String.valueOf(tiempov) + " aTIEMPORESIDE, " + String.valueOf(tiemporesidencia) + " aTIEMPORESIDEVALOR, ";
		
		//VIVE EN ESTA CIUDAD
		double viveenestaciudad = 0.0;		
		// Only province 18 with city 01 scores 0.5; every other place, including no matching
		// address, scores 0.1.
		if (cprovincia.equals("18") && cciudad.equals("01")){
				viveenestaciudad = 0.5;							
			}else{
				viveenestaciudad = 0.1;
			}
		// The label joins the province and city names with a dash, each looked up by the codes
		// found above.
		sentenciaconsulta += "(select nombre from tprovincias where cidioma = 'ES' and cpais = 'EC' and cprovincia = '"+cprovincia+"' and fhasta = fncfhasta)||'-'||(select nombre from tciudades where cidioma = 'ES' and cpais = 'EC' and cprovincia = '"+cprovincia+"' and cciudad = '"+cciudad+"' and fhasta = fncfhasta) aVIVECIUDAD, "+ String.valueOf(viveenestaciudad) + " aVIVECIUDADVALOR, ";
													
		//ARRAIGO LABORAL
		double arraigolaboral = 0.0;
		double tiempotrabajo = 0.0;
		fitdb = new FitDb();
			try {
					// Work tenure in whole 30-day months, the largest among current jobs (no exit
					// date) and other businesses with a start date; nvl turns no rows into 0.
					String sentencia = "" +
							"SELECT nvl(MAX(arraigolaboral),0) " +
							"FROM " +
							"  (SELECT TRUNC((sysdate - NVL(fingreso,sysdate))/30) arraigolaboral " +
							"  FROM tnaturaltrabajo " +
							"  WHERE cpersona = ? " +
							"  AND fhasta     = ? " +
							"  AND fsalida   IS NULL " +
							"  UNION " +							
							"  SELECT TRUNC((sysdate - NVL(finicionegocio,sysdate))/30) arraigolaboral " +
							"  FROM tnaturalotrosnegocios " +
							"  WHERE cpersona      = ? " +
							"  AND fhasta          = ? " +
							"  AND finicionegocio IS NOT NULL " +
							"  )";
					
					
					fitdb.setPstm(cnt.getConnection().prepareStatement(sentencia));
					fitdb.getPstm().setInt(1, cpersona);
					fitdb.getPstm().setTimestamp(2,Servicios.getExpirationDate());
					fitdb.getPstm().setInt(3, cpersona);
					fitdb.getPstm().setTimestamp(4,Servicios.getExpirationDate());
					fitdb.setRs(fitdb.getPstm().executeQuery());
					if (fitdb.getRs().next()) {
						tiempotrabajo = fitdb.getRs().getDouble(1);
					}
				} finally {
					fitdb.close();
				}
			// Up to 12 months scores 0.1, 13-36 scores 0.2, 37-60 scores 0.3 and 61 or more scores
			// 0.5.
			if (tiempotrabajo <= 12.0)
				arraigolaboral = 0.1;
			else if(tiempotrabajo >= 13.0 && tiempotrabajo <= 36.0){
				arraigolaboral = 0.2;
			}
			else if(tiempotrabajo >= 37.0 && tiempotrabajo <= 60.0){
				arraigolaboral = 0.3;
			}
			else if(tiempotrabajo >= 61.0){
				arraigolaboral = 0.5;
			}
		
		sentenciaconsulta += String.valueOf(tiempotrabajo) + " aARRAIGOLAB, " + String.valueOf(arraigolaboral) + " aARRAIGOLABVALOR, ";
			
		//ES EL PRIMER CREDITO
		double esprimercredito =0.0;
		String confirmprimercred ="";
		int numerocreditos= 0;
		fitdb = new FitDb();
			try {
					// Counts the person's debtor accounts in subsystem 06. count(*) always yields
					// a row, so the flag is always set: any existing account scores 0.1 with NO,
					// and none scores 0.5 with SI.
					String sentencia = "select count(*) prestamos from vcuentaspersona where cpersona = ? and csubsistema = '06' and crelacionproducto = 'DEU'";
					fitdb.setPstm(cnt.getConnection().prepareStatement(sentencia));
					fitdb.getPstm().setInt(1,cpersona);
					fitdb.setRs(fitdb.getPstm().executeQuery());
					if (fitdb.getRs().next()) {
						numerocreditos = fitdb.getRs().getInt("prestamos");
						if (numerocreditos>0){
							esprimercredito =0.1;
							confirmprimercred = "NO";
						}else{
							esprimercredito =0.5;
							confirmprimercred = "SI";
						}
					} 
				} finally {
					fitdb.close();
				}
		sentenciaconsulta += "'" + confirmprimercred + "' aPRIMERCRED, " + String.valueOf(esprimercredito) + " aPRIMERCREDVALOR, ";
			
		//CARGAS FAMILIARES
		double cargasfamiliares =0.0;
		Hashtable Parametros=new Hashtable();
		Parametros.put("CPERSONA",String.valueOf(cpersona));	
		// Loads the person's additional data before reading the number of dependents: 0 scores
		// 2.5, 1 scores 2.0, 2 scores 1.0 and 3 or more score 0.5.
		personab.naturalInformacionAdicional(Parametros,cnt);
			if(personab.getNumerocargas()==0){
				cargasfamiliares = 2.5;
			}
			else if(personab.getNumerocargas()==1){
				cargasfamiliares = 2.0;
			}
			else if(personab.getNumerocargas()==2){
				cargasfamiliares = 1.0;
			}
			else if(personab.getNumerocargas()>=3){
				cargasfamiliares = 0.5;
			}
		sentenciaconsulta += String.valueOf(personab.getNumerocargas()) + " aCARGASFAM, " + String.valueOf(cargasfamiliares) + " aCARGASFAMVALOR, ";
		
		//NIVEL DE EDUCACION
		double niveleducacion =0.0;
		Parametros=new Hashtable();
		Parametros.put("CPERSONA",String.valueOf(cpersona));	
		// Loads the same additional data a second time before reading the education code.
		personab.naturalInformacionAdicional(Parametros,cnt);
			// Education codes 5, 4, 2, 1 and 0 score 2.5, 2.0, 1.0, 0.5 and 0.2; code 3 and any
			// other code score 0.
			if(personab.getCniveleducacion().equals("5")){
					niveleducacion = 2.5;
			}
		else if(personab.getCniveleducacion().equals("4")){
				niveleducacion = 2.0;
			}
		else if(personab.getCniveleducacion().equals("2")){
				niveleducacion = 1.0;
			}
		else if(personab.getCniveleducacion().equals("1")){
				niveleducacion = 0.5;
			}
		else if(personab.getCniveleducacion().equals("0")){
				niveleducacion = 0.2;
		}
		sentenciaconsulta += "(select descripcion from tniveleseducacion where cidioma = 'ES' and cniveleducacion = '"+personab.getCniveleducacion()+"' and fhasta = fncfhasta) aNIVELEDU, " + String.valueOf(niveleducacion) + " aNIVELEDUVALOR, ";
				 
		//DIRECCION DOMICILIARIA ZONAS DE RIESGO
		double dirdomzonasriesgo =0.0;
		String zonariesgo = "";
		// Province codes are grouped into four zones labelled COSTA (1.5), SIERRA NORTE (1.5),
		// SIERRA CENTRO (5) and ORIENTE (2.5). A code outside these lists, or an empty one, scores
		// 0 with an empty label.
		if (cprovincia.equals("07") || cprovincia.equals("08") || cprovincia.equals("09") || cprovincia.equals("12") || cprovincia.equals("13") || cprovincia.equals("20") || cprovincia.equals("24") ){				
				dirdomzonasriesgo =1.5;
				zonariesgo = "COSTA";
		}else if(cprovincia.equals("04") || cprovincia.equals("10") || cprovincia.equals("17") || cprovincia.equals("23")){
				dirdomzonasriesgo =1.5;
				zonariesgo = "SIERRA NORTE";
		}else if(cprovincia.equals("01") || cprovincia.equals("02") || cprovincia.equals("03") || cprovincia.equals("05") || cprovincia.equals("06") || cprovincia.equals("11") || cprovincia.equals("18")){
				dirdomzonasriesgo =5;
				zonariesgo = "SIERRA CENTRO";
		}else if(cprovincia.equals("14") || cprovincia.equals("15") || cprovincia.equals("16") || cprovincia.equals("19") || cprovincia.equals("21") || cprovincia.equals("22")){
				dirdomzonasriesgo = 2.5;
				zonariesgo = "ORIENTE";
		}
		sentenciaconsulta += "'" + zonariesgo + "' aDIRECDOM, " + String.valueOf(dirdomzonasriesgo) + " aDIRECDOMVALOR, ";
		
		//INGRESOS TOTALES VS GASTOS PERSONALES
		double ingresototalvsgastos =0.0;
		Patrimonio patrimonio=new Patrimonio();
		// Income and expense totals come back under ingresototal and egresototal and feed three
		// factors below.
		Hashtable valores=patrimonio.getIngresosEgresosTotal(cpersona, cnt);
		BigDecimal totalingresos=(BigDecimal)valores.get("ingresototal");
		BigDecimal totalegresos=(BigDecimal)valores.get("egresototal");
		// Zero income is replaced by 1 so the division cannot fail; the expenses then show as 100
		// times their amount in percent.
		if (totalingresos.compareTo(Servicios.CERO_BIG)==0) totalingresos=new BigDecimal(1);
		// Expenses as a percentage of income, kept to 2 decimals with half-up rounding. With
		// income 1000 and expenses 400 this is 40.00, which scores 6. Up to 30 scores 10, 30.01-50
		// scores 6 and 50.01 or more scores 2.
		BigDecimal porcentaje=totalegresos.multiply(new BigDecimal("100")).divide(totalingresos,2,BigDecimal.ROUND_HALF_UP);
		if(porcentaje.compareTo(new BigDecimal("30"))<=0)ingresototalvsgastos=10.0;
		else if(porcentaje.compareTo(new BigDecimal("30.01"))>=0 && porcentaje.compareTo(new BigDecimal("50"))<=0)ingresototalvsgastos=6.0;
		else if(porcentaje.compareTo(new BigDecimal("50.01"))>=0)ingresototalvsgastos=2.0;
		
		sentenciaconsulta += String.valueOf(porcentaje) + " aINGRESOTOTAL, " + String.valueOf(ingresototalvsgastos) + " aINGRESOTOTALVALOR, ";
		
	
		//		VALOR POR CUOTA A PAGAR
		Solicitud solbasica = new Solicitud(Long.valueOf(csolicitud),cnt);
		// The placement data, like the Solicitud above, is loaded by the request number parsed as
		// a long, so a non-numeric csolicitud makes Long.valueOf throw.
		SolicitudColocaciones solcol = new SolicitudColocaciones(Long.valueOf(csolicitud),cnt);
	    
	    Hashtable parametros = new Hashtable();
		parametros.put("CIDIOMA", "ES");
		// The payment frequency is the request's capital frequency; getFrecuenciaDias then loads
		// its number of days.
		parametros.put("CFRECUENCIA", String.valueOf(solcol.getCfrecuenciaCapital()));
		Frec frecuencia= new Frec(parametros,cnt);
		frecuencia.getFrecuenciaDias(frecuencia.getCfrecuencia(),cnt);
		Fecha fecha= new Fecha();

		Double balance=solcol.getMontoprestamo();
		Double cuota=new Double("0");
		// Fixed instalment from Cuota; it is 0 when the frequency code is not positive.
		cuota=this.Cuota(balance,solcol.getPlazo(),solcol.getTasa(),frecuencia);
		
		double valorcuota = 0.0;
		double interes=0;
		double capital=0;
		java.sql.Date finicio =  solbasica.getFsolicitud();
		double fpago=0;
		int dias=0;
		int plazo=1;
		     
		 // A positive frequency code means periodic instalments; code 0 or below means one payment
		 // at maturity.
		 if (frecuencia.getCfrecuencia().compareTo(Servicios.CERO_INT)>0){
			 fpago=360/frecuencia.getNumerodias().intValue();
			 plazo=0;
		 }
		 else{
			 	plazo=1;
		 }
		 if (frecuencia.getCfrecuencia().compareTo((Servicios.CERO_INT))>0){
			 String ffinal="";
			 // The end date comes from Fecha.addDiasyDiaFijo with one period's days and the
			 // request's pay day. Without a pay day, it uses plazo periods' days and the request
			 // date's own day of month, read from characters 8-10 of its yyyy-mm-dd text.
			 if(solcol.getDiadepago() != null)
				 ffinal = Fecha.addDiasyDiaFijo(finicio.toString(),frecuencia.getNumerodias(),solcol.getDiadepago());
			 else{
				 System.out.println(finicio.toString().substring(8,10));
				 ffinal = Fecha.addDiasyDiaFijo(finicio.toString(),solcol.getPlazo()*frecuencia.getNumerodias(),Integer.valueOf(finicio.toString().substring(8,10)));
			 }
			 // Days come from getDiasEntre with base 360, and the interest applies the rate over
			 // 36500. With balance 1000, rate 12 and 30 days the interest is 1000*12*30/36500 =
			 // 9.86. The instalment, capital plus that interest, equals the Cuota value.
			 dias= fecha.getDiasEntre(finicio.toString(),ffinal,360);	
			 interes=balance * solcol.getTasa() * dias / 36500;
			 capital=cuota-interes;
			 valorcuota=capital+interes;	
			 
			 if(plazo==1){
				capital+=balance;
				valorcuota=capital+interes;
			}		

		 }else{
			 // Single payment: days run from the request date to maturity, with 365 as the base
			 // when the code is 0 and the frequency's days otherwise. The instalment is the whole
			 // loan plus its interest.
			 java.sql.Date ffinal = solcol.getFvencimiento();
			 dias = fecha.getDiasEntre(finicio.toString(),ffinal.toString(), frecuencia.getCfrecuencia().intValue()==0?365:frecuencia.getNumerodias());	    
			 interes=balance * solcol.getTasa() * dias / 36500;
			 capital=solcol.getMontoprestamo();	   
			 valorcuota=capital+interes;
		}
		valorcuota=Servicios.redondearDouble(valorcuota, 2);
		sentenciaconsulta += String.valueOf(valorcuota) + " aVALCUOTA, ";
				
		// 		% VS VALOR DE CUOTA
		double valorpocvalcuota=0.0;
		// Net income left after expenses and this instalment; it uses the income value after the
		// zero-to-1 replacement.
		BigDecimal ingresoneto = totalingresos.subtract(totalegresos).subtract(BigDecimal.valueOf(valorcuota));
		// Instalment as a percentage of that net income, with a zero divisor giving 0. With income
		// 1000, expenses 400 and an instalment of 106.62, net income is 493.38 and the share is
		// 21.61, which scores 10.
		double porcentajevalorcuota=ingresoneto.signum()!=0?(valorcuota*100)/(ingresoneto.doubleValue()):0.0;
		porcentajevalorcuota=Servicios.redondearDouble(porcentajevalorcuota, 2);
		// Zero or negative net income, or a share above 100, scores -100. Up to 30 scores 10,
		// above 30 to 50 scores 5, above 50 to 90 scores 2 and above 90 to 100 scores 0.
		if(ingresoneto.signum()<=0)valorpocvalcuota=-100.0;
		else if(porcentajevalorcuota<=30)valorpocvalcuota=10.0;
		else if (porcentajevalorcuota>30 && porcentajevalorcuota<=50)valorpocvalcuota=5.0;
		else if(porcentajevalorcuota>50 && porcentajevalorcuota<=90)valorpocvalcuota=2.0;
		else if(porcentajevalorcuota>90 && porcentajevalorcuota<=100)valorpocvalcuota=0.0;
		else if(porcentajevalorcuota>100)valorpocvalcuota=-100.0;
		sentenciaconsulta += String.valueOf(porcentajevalorcuota) + " aPORCUOTAPAG, " + String.valueOf(valorpocvalcuota) + " aVALORPORCUOTAPAG, ";		
		
		//		INGRESOS PROMEDIO MENSUAL		
		double ingresospromediomensual=0.0;		
		// Bands on the same net income: up to 300 scores 2, 300.01-500 scores 3, 500.01-1000
		// scores 4 and above 1000 scores 5.
		if(ingresoneto.compareTo(new BigDecimal("300"))<=0)ingresospromediomensual=2.0;
		else if(ingresoneto.compareTo(new BigDecimal("300.01"))>=0 && ingresoneto.compareTo(new BigDecimal("500"))<=0)ingresospromediomensual=3.0;
		else if(ingresoneto.compareTo(new BigDecimal("500.01"))>=0 && ingresoneto.compareTo(new BigDecimal("1000"))<=0)ingresospromediomensual=4.0;
		else if(ingresoneto.compareTo(new BigDecimal("1000"))>=0)ingresospromediomensual=5.0;
		sentenciaconsulta += String.valueOf(ingresoneto) + " aINGPROM, " + String.valueOf(ingresospromediomensual) + " aINGPROMVALOR, ";		
		
		//		TIPO DE BIENES
		fitdb = new FitDb();
		boolean muebles = false;
		boolean inmuebles = false;
		boolean vehiculos = false;
		try {
				// The first of three existence checks, one each for any current vehicle, any real
				// estate, and other assets whose ctipobien is 210, 220, 230, 250 or 270; each
				// check only needs one row.
				String sentencia = "select '1' from tnaturalvehiculos where cpersona = ? and fhasta = ?";
				fitdb.setPstm(cnt.getConnection().prepareStatement(sentencia));
				fitdb.getPstm().setInt(1, cpersona);
				fitdb.getPstm().setTimestamp(2,Servicios.getExpirationDate());
				fitdb.setRs(fitdb.getPstm().executeQuery());
				if (fitdb.getRs().next()) {
					vehiculos = true;
								} 
			} finally {
				fitdb.close();
			}
		try {
			String sentencia = "select '1' from tnaturalinmuebles where cpersona = ? and fhasta = ?";
			fitdb.setPstm(cnt.getConnection().prepareStatement(sentencia));
			fitdb.getPstm().setInt(1, cpersona);
			fitdb.getPstm().setTimestamp(2,Servicios.getExpirationDate());
			fitdb.setRs(fitdb.getPstm().executeQuery());
			if (fitdb.getRs().next()) {
				inmuebles = true;
			} 
		} finally {
			fitdb.close();
		}
		try {
			String sentencia = "select '1' from tnaturalotrosactivos where ctipobien in (210,220,230,250,270) and cpersona = ? and fhasta = ?";
			fitdb.setPstm(cnt.getConnection().prepareStatement(sentencia));
			fitdb.getPstm().setInt(1, cpersona);
			fitdb.getPstm().setTimestamp(2,Servicios.getExpirationDate());
			fitdb.setRs(fitdb.getPstm().executeQuery());
			if (fitdb.getRs().next()) {
				muebles = true;
			} 
		} finally {
			fitdb.close();
		}
		
		double valorbienes =0.0;
		String descripcion = "NINGUNO";
		// Exactly one kind of asset scores 1 for MUEBLES, 3 for VEHICULOS or 4 for INMUEBLES. Any
		// two or three kinds score 5 with the combined label, and none leaves 0 and NINGUNO.
		if (vehiculos == false && inmuebles == false && muebles == true){
			valorbienes =1.0;
			descripcion = "MUEBLES";
		}
		else if (vehiculos == true && inmuebles == false && muebles == false){
			valorbienes =  3.0;
			descripcion = "VEHICULOS";
		}
		else if (vehiculos == false && inmuebles == true && muebles == false){
			valorbienes =4.0;
			descripcion = "INMUEBLES";
		}
		else if (vehiculos == true || inmuebles == true || muebles == true){
			valorbienes = 5.0;
			descripcion = "VEHICULOS,INMUEBLES,MUEBLES";
		}
		sentenciaconsulta += "'" + descripcion + "' aTIPOBIEN, " + String.valueOf(valorbienes) + " aVALORTIPOBIEN, ";		
		
		//		ENDEUDAMIENTO ACTUAL DEL SOLICITANTE CON MI PASIVO
		double endeudamientoactualpasivo =0.0;		
		// Liabilities and net worth come back under TOTALPASIVOS and TOTALPATRIMONIO.
		Hashtable valorespatrimonio=patrimonio.getTotalActivosPasivosDetalle(cpersona, cnt);
		BigDecimal pasivos=(BigDecimal)valorespatrimonio.get("TOTALPASIVOS");
		BigDecimal totalpatrimonio=(BigDecimal)valorespatrimonio.get("TOTALPATRIMONIO");
		// Zero net worth is replaced by 1 to keep the division defined.
		if (totalpatrimonio.compareTo(Servicios.CERO_BIG)==0) totalpatrimonio=new BigDecimal(1);
		// Liabilities as a percentage of net worth, 2 decimals half up: up to 40 scores 5,
		// 40.01-60 scores 3 and 60.01 or more scores -5. With liabilities 3000 and net worth 10000
		// it is 30.00 and scores 5.
		BigDecimal porcentajepasivo=pasivos.multiply(new BigDecimal("100")).divide(totalpatrimonio,2,BigDecimal.ROUND_HALF_UP);
		if(porcentajepasivo.compareTo(new BigDecimal("40"))<=0)endeudamientoactualpasivo= 5;
		else if(porcentajepasivo.compareTo(new BigDecimal("40.01"))>=0 && porcentajepasivo.compareTo(new BigDecimal("60"))<=0)endeudamientoactualpasivo=3;
		else if(porcentajepasivo.compareTo(new BigDecimal("60.01"))>=0)endeudamientoactualpasivo=-5;

		sentenciaconsulta += String.valueOf(porcentajepasivo) + " aENDEUACTUAL, " + String.valueOf(endeudamientoactualpasivo) + " aENDEUACTUALVALOR, ";		
		
		//		ENDEUDAMIENTO ACTUAL DEL SOLICITANTE CON MI PASIVO MAS MI CREDITO
		double endeudamientoconcredito =0.0;
		// Adds the requested loan amount to the liabilities and rates the new share: up to 50
		// scores 5, 50.01-70 scores 3 and 70.01 or more scores -5. In the example above, a loan of
		// 3000 gives 60.00 and scores 3.
		BigDecimal pasivototalconcredito=pasivos.add(BigDecimal.valueOf(solcol.getMontoprestamo()));
		if (totalpatrimonio.compareTo(Servicios.CERO_BIG)==0) totalpatrimonio=new BigDecimal(1);
		BigDecimal porcentajepasivoconcredito=pasivototalconcredito.multiply(new BigDecimal("100")).divide(totalpatrimonio,2,BigDecimal.ROUND_HALF_UP);
		if(porcentajepasivoconcredito.compareTo(new BigDecimal("50"))<=0)endeudamientoconcredito=5;
		else if(porcentajepasivoconcredito.compareTo(new BigDecimal("50.01"))>=0 && porcentajepasivoconcredito.compareTo(new BigDecimal("70"))<=0)endeudamientoconcredito=3;
		else if(porcentajepasivoconcredito.compareTo(new BigDecimal("70.01"))>=0)endeudamientoconcredito=-5;
	
		sentenciaconsulta += String.valueOf(porcentajepasivoconcredito) + " aDEUDACRED, " + String.valueOf(endeudamientoconcredito) + " aDEUDACREDVALOR, ";		
	
		//MONTO
		double valorscoremonto =0.0;
		// Smaller loans score higher: up to 3000 scores 5. The next bands, up to 5000, 10000,
		// 20000 and 50000, score 4, 3, 2 and 1, and above 50000 scores 0.5.
		if (solcol.getMontoprestamo()<=3000) valorscoremonto = 5.0;
		else if(solcol.getMontoprestamo()>3000 && solcol.getMontoprestamo()<=5000) valorscoremonto = 4.0;
		else if(solcol.getMontoprestamo()>5000 && solcol.getMontoprestamo()<=10000) valorscoremonto = 3.0;
		else if(solcol.getMontoprestamo()>10000 && solcol.getMontoprestamo()<=20000) valorscoremonto = 2.0;
		else if(solcol.getMontoprestamo()>20000 && solcol.getMontoprestamo()<=50000) valorscoremonto = 1.0;
		else if(solcol.getMontoprestamo()>50000) valorscoremonto = 0.5;
		 
		sentenciaconsulta += String.valueOf(solcol.getMontoprestamo()) + " aMONTO, " + String.valueOf(valorscoremonto) + " aMONTOVALOR, ";		
		
		//DESTINO
		double valordestino =0.0;
		descripcion = "";
		// Fund destination AT or AI scores 5, CT 4, OT 3 and RP 1; any other code scores 0 with an
		// empty label.
		if (solcol.getCdestinofondos().equals("AT") || solcol.getCdestinofondos().equals("AI")){
			valordestino = 5.0;
			descripcion= "Activos Fijos Tangibles/Intangibles";
		}
		else if (solcol.getCdestinofondos().equals("OT")){
			valordestino = 3.0;
			descripcion= "Otros (Consumo y Vivienda)";
		}
		else if (solcol.getCdestinofondos().equals("CT")){
			valordestino = 4.0;
			descripcion= "Capital de Trabajo";
		}
		else if (solcol.getCdestinofondos().equals("RP")){
			valordestino = 1.0;
			descripcion= "Reestructuracion de Pasivos y Pago de Obligaciones";
		}
		
		sentenciaconsulta += "'" + descripcion + "' aDESTINO, " + String.valueOf(valordestino) + " aDESTINOVALOR, ";
		
		//		VALOR DEL PATRIMONIO DEL GARANTE
		double valorpatrimoniogarantes =0.0;
		BigDecimal totalpatrimoniogarantes =Servicios.CERO_BIG;
		String descpatgarantes = "";
		fitdb = new FitDb();
			try {
					// Reads every guarantor (GAR) linked to the request. For each one it calls
					// calcularPatrimonioNatural and getProcesoInsercionPatrimonio before reading
					// that person's net worth and adding it to the total, so scoring also runs
					// that work for each guarantor.
					String sentencia = "select * from tsolicitudpersonas where csolicitud = ? and fhasta = ? and crelacionproducto = 'GAR'";
					fitdb.setPstm(cnt.getConnection().prepareStatement(sentencia));
					fitdb.getPstm().setString(1, csolicitud);
					fitdb.getPstm().setTimestamp(2, Servicios.getExpirationDate());
					fitdb.setRs(fitdb.getPstm().executeQuery());
					while (fitdb.getRs().next()) {
						Integer cpersonagar=fitdb.getRs().getInt("cpersona");
						Patrimonio personapatrimonio=new Patrimonio();
						personapatrimonio.calcularPatrimonioNatural(cpersonagar, cnt);
						PersonaPatrimonio personaPatrimonio=new PersonaPatrimonio(cnt);
						personaPatrimonio.setCpersona(cpersonagar);
						personaPatrimonio.getProcesoInsercionPatrimonio();
						com.TorraVio.persistence.base.per.PersonaPatrimonio patrimoniopersona=new com.TorraVio.persistence.base.per.PersonaPatrimonio(cnt,cpersonagar);
						totalpatrimoniogarantes=totalpatrimoniogarantes.add(patrimoniopersona.getPatrimonio());
					} 
					// Guarantors' combined net worth as a percentage of the loan amount, 2
					// decimals half up. With no guarantors the total is 0, the share is 0.00 and
					// it scores 0.5. A loan amount of 0 makes divide throw ArithmeticException.
					BigDecimal porcentajepatrimonio = totalpatrimoniogarantes.multiply(BigDecimal.valueOf(100)).divide(BigDecimal.valueOf(solcol.getMontoprestamo()),2,BigDecimal.ROUND_HALF_UP);
					// Above 401 scores 2, above 301 to 400 scores 1, above 200 to 300 scores 0.75
					// and up to 200 scores 0.5. A loan of 10000 with guarantors worth 25000 gives
					// 250.00 and scores 0.75.
					if(porcentajepatrimonio.compareTo(BigDecimal.valueOf(401)) > 0){
						valorpatrimoniogarantes = 2.0;
						descpatgarantes = "MAYOR A 401%";
					}
					else if(porcentajepatrimonio.compareTo(BigDecimal.valueOf(301)) > 0 && porcentajepatrimonio.compareTo(BigDecimal.valueOf(400)) <= 0 ){ 
						valorpatrimoniogarantes = 1.0;
						descpatgarantes = "301% A 400%";
					}
					else if(porcentajepatrimonio.compareTo(BigDecimal.valueOf(200)) > 0 && porcentajepatrimonio.compareTo(BigDecimal.valueOf(300)) <= 0 ){ 
						valorpatrimoniogarantes = 0.75;
						descpatgarantes = "200% a 300%";
					}
					else if(porcentajepatrimonio.compareTo(BigDecimal.valueOf(200)) <= 0 ) {
						valorpatrimoniogarantes = 0.5;
						descpatgarantes = "MENOR A 200%";						
					}
				} finally {
					fitdb.close();
				}
		
		
		sentenciaconsulta += "'" + descpatgarantes + "' aPATGARANTES, " + String.valueOf(valorpatrimoniogarantes) + " aPATGARANTESVALOR, ";		
		
		//Total Scoring
		double valortotalscoring = nacionalidad +
									estadocivil +
									edad +
									tipovivienda +
									tiemporesidencia +
									viveenestaciudad +
									arraigolaboral +
									esprimercredito +
									cargasfamiliares +
									niveleducacion +
									dirdomzonasriesgo +
									ingresototalvsgastos +
									valorpocvalcuota + 
									ingresospromediomensual +
									valorbienes+
									endeudamientoactualpasivo+
									endeudamientoconcredito+
									valorscoremonto+
									valordestino+
									valorpatrimoniogarantes;
								
		// The total is the plain sum of all twenty factor points and ends the SELECT list as
		// aTOTALSCORE; FROM DUAL makes the query return exactly one row.
		sentenciaconsulta += String.valueOf(valortotalscoring) + " aTOTALSCORE ";	
		
		sentenciaconsulta += " FROM DUAL";
		
		Hashtable resultado = new Hashtable();
		// The total is stored as a Double; completarBloqueScoring turns it into text with
		// String.valueOf.
		resultado.put("TOTALSCORE",valortotalscoring);
		resultado.put("SENTENCIASCORE",sentenciaconsulta);
		return resultado;		
	}		
		/**
		 * Level-payment instalment: the annual percent rate is divided by fpago, the number of
		 * periods in a 360-day year, and the annuity formula monto*r*(1+r)^n / ((1+r)^n-1) is
		 * applied. With monto 1200, rate 12 and 30-day periods, r is 0.01 and n 12, giving about
		 * 106.62. A frequency code of 0 or less returns 0.
		 */
		private double Cuota(Double monto,Integer meses,Double tasa,Frec frecuencia){
			double acc=0.0;
			double tas=0.0;
			double aux=0;
			double aux2=0;
			if (frecuencia.getCfrecuencia().compareTo((Servicios.CERO_INT))>0){
				double fpago=360.0/frecuencia.getNumerodias().intValue();
				tas=tasa/(fpago*100);
				aux=1+tas;
				// meses is the request's plazo, used directly as the number of periods.
				aux2=Math.pow(aux,meses.intValue());
				acc = monto*tas*aux2 / (aux2-1);
			}
			return acc;
		}
		
		/**
		 * Runs the scoring query of getValorScoring for one person and request inside a ROWNUM
		 * limit. It leaves the open statement and result set in fitdb for the caller to read and
		 * close. Parametros must hold FCONTABLE, PAG and REG. The scoring query returns one row
		 * from DUAL, so only a first page can contain it.
		 */
		public void getDatosScoring(FitDb fitdb,Hashtable Parametros,String cPerOrd,String numsolicitud,Connect cnt)throws Exception{
			//Conexion 
			Connection conn=cnt.getConnection();			
			String fcontable=(String)Parametros.get("FCONTABLE");	
			String sentencia="";		
			int pagina=Integer.parseInt(Parametros.get("PAG").toString());
			int registros=Integer.parseInt(Parametros.get("REG").toString());
			// A page size of 1 forces page 1, so such a request always gets the first row.
			if(registros==1)pagina=registros;
			// Rows before the page and the page end: with PAG 2 and REG 5, inicio is 5 and fin is
			// 10.
			int inicio=(pagina*registros)-registros;
			int fin=pagina*registros;	
			try{
				/*******************************Consulta con paginacion**********************************/
				sentencia="SELECT * FROM ("+this.getValorScoring(Integer.valueOf(cPerOrd), numsolicitud, fcontable, cnt).get("SENTENCIASCORE")+") WHERE ROWNUM <= ?" ;
				// On the first page the statement is executed as it is; otherwise the cursor is
				// moved past inicio rows so the caller reads from the page start.
				if(inicio==0 && fin>=1){	
					fitdb.setPstm(conn.prepareStatement(sentencia));					
					fitdb.getPstm().setInt(1,fin);
					fitdb.setRs(fitdb.getPstm().executeQuery());
				}
				else{												
					fitdb.setPstm(conn.prepareStatement(sentencia));
					fitdb.getPstm().setInt(1,fin);
					fitdb.setRs(fitdb.getPstm().executeQuery());	
						for(int k=1;k<=inicio && fitdb.getRs().next();k++){
						}	
					}				
			}
			catch(Exception e){
			  throw e;	
			}
		}
		
		
		
		//////////////////////Consultando por cada bloque del datos de las Persona/////////////////////
		public void consultaDatosScoring(FitDb fitdb,Hashtable Parametros,Connect cnt,int opt,Bloque cri)throws Exception{	
			// Only step 1 does anything: it reads the CODIGOPER and 937022 criteria into fields
			// and runs the scoring query; other steps run no query.
			if(opt==1){
				this.codigoper=ConsCol.generarCriterio(cri,"CODIGOPER");
				this.numsolicitud=ConsCol.generarCriterio(cri,"937022");
				this.getDatosScoring(fitdb,Parametros,this.codigoper,this.numsolicitud,cnt); 
			}
		}
		
		/////////////////////////Consulta Scoring////////////////////////////////
		public MensajeXml getElementosScoring(MensajeXml xml,Connect cnt)throws Exception{
			// Answers the scoring lookup with the same block walk as getDatosSolicitudGrupal:
			// blocks are answered in order within each detalle, and step 1 runs the scoring query
			// for the CODIGOPER and 937022 criteria. Only FCN and the per-block paging go into
			// Parametros. The response carries COD 0, or 111006 when no answered block holds a
			// plain field.
			MensajeXml resp=new MensajeXml();
			Hashtable Parametros=new Hashtable();
				//Cargamos datos necesarios de la entrada
				Parametros.put("FCONTABLE",xml.getValor("FCN",0));
				Bloque tmpCri=new Bloque();
				Bloque blc=new Bloque();
				int a=0;
				for(int d=0;d<xml.detalle.length;d++){
					a=1;
					for(int b=0;b<xml.detalle[d].size();b++){
						if(xml.detalle[d].elementAt(b).getClass()==(new Bloque(0, 0, 0)).getClass()){
							Bloque blq=(Bloque)xml.detalle[d].elementAt(b);
							Bloque blk=new Bloque(blq.getNroBloque(),blq.getNroRegistros(),blq.getNroPagina());
							Vector criterio=blq.campos;
							for(int c=0;c<criterio.size();c++){
							 if(criterio.elementAt(c).getClass()==(new Criterio("","")).getClass()){
								Criterio crt=(Criterio)criterio.elementAt(c);
								blk.addCampo(crt);
							   }
							}	
							// Criteria selection mirrors the group lookup, though only step 1's
							// criteria reach a query here.
							if(a==1) blc=blk;
							if(a==4) tmpCri=blc;
							if(a==1 || a==3 || a==2) tmpCri=blk;
							//Seteamos parametros de Paginación
							Parametros.put("PAG",String.valueOf(blq.getNroPagina()));
							Parametros.put("REG",String.valueOf(blq.getNroRegistros()));
							// Each block gets its own FitDb, closed in finally after generarBloque
							// has copied the rows, even when the query or the copy fails.
							FitDb fitdb=new FitDb();
							try{
								this.consultaDatosScoring(fitdb,Parametros,cnt,a,tmpCri);	
								blk=GenerarBloque.generarBloque(fitdb.getRs(),blk,blq);
								a=a+1;
							}
							finally{
								fitdb.close();
					   		}
							resp.setValor(new DatoGeneral("COD","0"),3);
							resp.setValor(blk, 1,d);
							}
					}
				}
				// Same emptiness check as in getDatosSolicitudGrupal: only blocks with at least
				// one exact Campo entry count.
				int vacio=0;
				for(int i=0;i<resp.detalle.length;i++){
					for(int j=0;j<resp.detalle[i].size();j++){
					   Vector cmp=((Bloque)resp.detalle[i].elementAt(j)).campos;
					   Vector tmp=new Vector();
					   for(int k=0;k<cmp.size();k++){
					   	if(cmp.elementAt(k).getClass()==(new Campo("","")).getClass()){
					   		tmp.add(cmp.elementAt(k));
					   	}
					   }
					   if(tmp.size()!=0)vacio+=1;						  
					}
				}
				if(vacio==0)resp.setValor(new DatoGeneral("COD","111006"),3);
				
			return resp;
		}
	}
