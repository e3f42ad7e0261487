package com.TorraVio.Base.Gen;

import com.TorraVio.Data.ProcCon;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Criterio;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the query criteria as instance state. A criterion only overwrites its field when it
 * arrives non-empty, so a value from an earlier block or call stays in place when it is absent.
 */
public class ConRolHora 
{
	//String de LLaves Primarias
	private String ctransaccion = "";
	private String producto = "";
	private String grupoProducto = "";
	private String cSubsistema = "";
	/**
	 * Stays null until criterion 587003 arrives. The block 5 queries unbox it with setInt, which
	 * throws NullPointerException if it is still null.
	 */
	private Integer rol;
	private String cmoneda = "";
	private String tipoBanca = "";
	private String estatusCuenta = "";
	//Posicion del Campo Fhasta
	private int iPosicion;
	
public MensajeXml getRolHorario(MensajeXml xml,Connect cnt) throws Exception{
	
		Hashtable hrTablas = new Hashtable();
		
		MensajeXml resp=new MensajeXml();
		ResultSet rs=null;
		PreparedStatement pstmt=null;
		
		String sentencia;
		String bandera = "";
		String idioma = xml.getValor("IDM", 0);
		String sCompania = xml.getValor("CID", 0);
		/* Navega el MensajeXml bloque por bloque */
		for(int i=0;i<xml.detalle.length;i++){
			//            Recorre cada bloque de un detalle
			for(int b = 0; b < xml.detalle[i].size(); b++ ){
				/* Comprueba si el objeto de detalle es del tipo Bloque */
				if(xml.detalle[i].elementAt(b) instanceof Bloque){
					//                    Crea Bloque con datos del bloque del MensajeXml
					Bloque blq = (Bloque) xml.detalle[i].elementAt(b);
					Bloque blk = new Bloque(blq.getNroBloque(),blq.getNroRegistros(),blq.getNroPagina());

					Vector criterio=blq.campos;

					//Obtencion de criterios y seteo de variables globales
					blk=obtieneCriterios(criterio,blk);

					//Nro. de pagina
					int pagina = Integer.parseInt(String.valueOf(blq.getNroPagina()));
					//Nro. de registros
					int registros = Integer.parseInt(String.valueOf(blq.getNroRegistros()));
					
					// With one record per page the page is forced to 1, so inicio is 0 and fin is
					// 1. For example, pagina 3 with registros 10 gives inicio 20 and fin 30.
					if (registros == 1){
						pagina = registros;
						
					}

					//Inicio para el Rownum
					int inicio = (pagina * registros) - registros;
					//Fin para el Rownum
					int fin = pagina * registros;

					/*Ejecuta la consulta para el bloque*/
					if (blq.getNroBloque() == 5) {
						//Si existe en la tabla TROLESHORARIO se consulta la tabla
						if (existeEnRolesHorario(inicio, fin, idioma, new Integer(sCompania), cnt)){
							// Block 6 reads this flag, so it only reflects this check when block 5
							// comes before block 6 in the same message. Otherwise block 6 binds
							// the empty string.
							bandera = "1";
							sentencia=obtenerSentenciaTablaBloque5();
							rs=ejecutaConsultaBloque5(inicio,fin,idioma, new Integer(sCompania), sentencia, rs, pstmt,cnt);
							blk=ProcCon.generarBloque(rs,blk,blq);
						//Si no existe en la tabla TROLESHORARIO se consulta la vista VTRANSACCIONESHORARIO	
						}else {
							bandera = "0";
							sentencia=obtenerSentenciaVistaBloque5();
							rs=ejecutaConsultaBloque5(inicio,fin,idioma, new Integer(sCompania), sentencia, rs, pstmt,cnt);
							blk=ProcCon.generarBloque(rs,blk,blq);
						}		
							
						
					} else if (blq.getNroBloque() == 6) {
						// Returns the flag set by block 5, "1" if rows came from TROLESHORARIO and
						// "0" if from the view.
						rs=ejecutaConsultaBloque6(bandera, rs, pstmt, cnt);
						blk=ProcCon.generarBloque(rs,blk,blq);
					}

					/*Cierra recursos*/
					if(rs != null) { Statement st = rs.getStatement(); rs.close(); rs = null; if(st != null) st.close(); }
					if(pstmt != null) pstmt.close();

					/* Guarda el nuevo Bloque creado con los datos del MensajeXml en una Tabla*/
					resp.setValor(blk,1,i);
				}
			}
		}

		// The response code is always "0" once all blocks have been processed without an
		// exception.
		resp.setValor(new DatoGeneral("COD","0"),3);
		return resp;
	}

	/**
	 * Ejecuta la consulta y retorna los datos 
	 */
	private ResultSet ejecutaConsultaBloque6(String bandera,ResultSet rs, PreparedStatement pstmt,Connect cnt) throws Exception{
		Connection conn = cnt.getConnection();
		String sentencia;
		sentencia = obtieneSentenciaValidaBoton();
		pstmt = conn.prepareStatement(sentencia);
		pstmt.setString(1, bandera);
		rs = pstmt.executeQuery();
		return rs;

	}

	/**
	 * Runs the table statement once only to test for a row. The caller then runs it again to build
	 * the block.
	 */
	private boolean existeEnRolesHorario(int inicio, int fin, String idioma, Integer sCompania, Connect cnt) throws Exception {
		
		boolean existe = false;
		
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		String sentencia;
		
		sentencia = obtenerSentenciaTablaBloque5();
		rs=ejecutaConsultaBloque5(inicio,fin,idioma, sCompania, sentencia, rs, pstmt,cnt);
		
		// The result set has already skipped inicio rows, so this is true only if the table has a
		// row past the start of the requested page. For example, with inicio 20 and 15 matching
		// rows, the view is used instead.
		if (rs.next()) {
			existe = true;
		}
		
		if(rs != null) { Statement st = rs.getStatement(); rs.close(); if(st != null) st.close(); }
		if(pstmt != null) pstmt.close();
		
		return existe;
	}

	private ResultSet ejecutaConsultaBloque5(int inicio, int fin, String idioma, Integer sCompania, String sentencia, ResultSet rs, PreparedStatement pstmt,Connect cnt) throws Exception{
		
		Connection conn = cnt.getConnection();
		pstmt = conn.prepareStatement(sentencia);
	    /*Si el mensaje xml viene consultar, ejecuta la consulta del rownum directamente*/
		if (inicio == 0 && fin>=1 ){
			pstmt.setString(1, ctransaccion);
			pstmt.setString(2, estatusCuenta);
			pstmt.setString(3, producto);
			pstmt.setString(4, grupoProducto);
			pstmt.setString(5, cSubsistema);
			pstmt.setInt(6, rol);
			pstmt.setString(7, cmoneda);
			pstmt.setString(8, tipoBanca);
			pstmt.setInt(9,sCompania);
			pstmt.setString(10, idioma);
			pstmt.setInt(11, fin);
			rs = pstmt.executeQuery();
			
		}else{
		/*Si el mensaje xml no viene por next se recorre el ResultSet para obtener el rownum adecuado	*/ 	
			pstmt.setString(1, ctransaccion);
			pstmt.setString(2, estatusCuenta);
			pstmt.setString(3, producto);
			pstmt.setString(4, grupoProducto);
			pstmt.setString(5, cSubsistema);
			pstmt.setInt(6, rol);
			pstmt.setString(7, cmoneda);
			pstmt.setString(8, tipoBanca);
			pstmt.setInt(9, sCompania);
			pstmt.setString(10, idioma);
			pstmt.setInt(11, fin);
			rs=pstmt.executeQuery();
			// ROWNUM <= fin fetches up to fin rows, and this loop discards the first inicio. For
			// example, fin 30 and inicio 20 leave the cursor before rows 21 to 30.
			for(int k=1;k<=inicio && rs.next();k++){
			}

		}
		
		return rs;
	}

	@SuppressWarnings("unchecked")
	private Bloque obtieneCriterios(Vector criterio, Bloque blk) throws Exception {

		int sizeCriterio = criterio.size();
		/*Obtiene los parametros enviados por el MensajeXml*/
		for(int c = 0; c < sizeCriterio; c++){
			if(criterio.elementAt(c) instanceof Criterio){
				Criterio crt = (Criterio) criterio.elementAt(c);
				blk.addCampo(crt);

				// Criterion names are matched ignoring case. Null or empty values leave the field
				// unchanged.
				if(crt.getNombre().equalsIgnoreCase("570010") && crt.getValor() != null && !crt.getValor().equalsIgnoreCase("")){
					ctransaccion = crt.getValor();
				}
				else if(crt.getNombre().equalsIgnoreCase("578001") && crt.getValor() != null && !crt.getValor().equalsIgnoreCase("")){
					estatusCuenta = crt.getValor();
				}
				else if(crt.getNombre().equalsIgnoreCase("580004") && crt.getValor() != null && !crt.getValor().equalsIgnoreCase("")){
					producto = crt.getValor();
				}
				else if(crt.getNombre().equalsIgnoreCase("579001") && crt.getValor() != null && !crt.getValor().equalsIgnoreCase("")){
					grupoProducto = crt.getValor();
				}
				else if(crt.getNombre().equalsIgnoreCase("581003") && crt.getValor() != null && !crt.getValor().equalsIgnoreCase("")){
					cSubsistema = crt.getValor();
				}
				else if(crt.getNombre().equalsIgnoreCase("587003") && crt.getValor() != null && !crt.getValor().equalsIgnoreCase("")){
					// Throws NumberFormatException if the value is not numeric.
					rol = new Integer (crt.getValor());
				}
				else if(crt.getNombre().equalsIgnoreCase("161002") && crt.getValor() != null && !crt.getValor().equalsIgnoreCase("")){
					cmoneda = crt.getValor();
				}
				else if(crt.getNombre().equalsIgnoreCase("283002") && crt.getValor() != null && !crt.getValor().equalsIgnoreCase("")){
					tipoBanca = crt.getValor();
				}
			}
		}
		return blk;

	}
	
	private String obtieneSentenciaValidaBoton() {
			// Echoes the bound flag back as column a260004.
			return "SELECT ? a260004 FROM DUAL";
	}


	/**
	 * Placeholder order: transaction, account status, product, product group, subsystem, role,
	 * currency, banking type, company, language, then the ROWNUM limit.
	 */
	private String obtenerSentenciaTablaBloque5(){
		return "SELECT * FROM ( " +
	"SELECT TROLESHORARIO.CTRANSACCION a242010, " +
		   "TROLESHORARIO.VERSIONTRANSACCION a242017, " +
		   "TROLESHORARIO.CTIPOHORARIO a242009, " +
		   "TROLESHORARIO.DIASEMANA a242011, " +
		   "TROLESHORARIO.HORADESDE a242014, " +
		   "TROLESHORARIO.HORAHASTA a242015, " +
		   "TROLESHORARIO.MONTOMAXIMO a242016, " +
		   "TTIPOSHORARIO.DESCRIPCION a316003 " +
"FROM TROLESHORARIO,TTIPOSHORARIO "+
//Para Llaves foraneas
"WHERE TROLESHORARIO.CTIPOHORARIO = TTIPOSHORARIO.CTIPOHORARIO(+) "+
"AND TROLESHORARIO.CTRANSACCION  = ? "+
"AND TROLESHORARIO.CESTATUSCUENTA  = ? "+
"AND TROLESHORARIO.CPRODUCTO = ? "+
"AND TROLESHORARIO.CGRUPOPRODUCTO  = ? "+
"AND TROLESHORARIO.CSUBSISTEMA  = ? "+
"AND TROLESHORARIO.CROL  = ? "+
"AND TROLESHORARIO.CMONEDA  = ? "+
"AND TROLESHORARIO.CTIPOBANCA  = ? "+
"AND TROLESHORARIO.CPERSONA_COMPANIA(+)  =  ? "+
"AND TTIPOSHORARIO.CIDIOMA(+)  = ? "+
"AND TROLESHORARIO.FHASTA(+) = to_timestamp('2999-12-31','yyyy-mm-dd') "+
"AND TTIPOSHORARIO.FHASTA(+) = to_timestamp('2999-12-31','yyyy-mm-dd')"+
") WHERE ROWNUM <= ? ";
		
	}
	
	private String obtenerSentenciaVistaBloque5(){
		return "SELECT * FROM ( " +
	"SELECT  VTRANSACCIONESHORARIO.CTRANSACCION a242010, " +
		   "VTRANSACCIONESHORARIO.VERSIONTRANSACCION a242017, " +
		   "VTRANSACCIONESHORARIO.CTIPOHORARIO a242009, " +
		   "VTRANSACCIONESHORARIO.DIASEMANA a242011, " +
		   "VTRANSACCIONESHORARIO.HORADESDE a242014, " +
		   "VTRANSACCIONESHORARIO.HORAHASTA a242015, " +
		   "VTRANSACCIONESHORARIO.MONTOMAXIMO a242016, " +
		   "VTRANSACCIONESHORARIO.DESCRIPCION_TIPOHORARIO a316003 " +
"FROM  VTRANSACCIONESHORARIO "+
//Para Llaves foraneas
" WHERE VTRANSACCIONESHORARIO.CTRANSACCION  = ? "+
"AND  VTRANSACCIONESHORARIO.CESTATUSCUENTA  = ? "+
"AND  VTRANSACCIONESHORARIO.CPRODUCTO  = ? "+
"AND  VTRANSACCIONESHORARIO.CGRUPOPRODUCTO = ? "+
"AND  VTRANSACCIONESHORARIO.CSUBSISTEMA  = ? "+
"AND VTRANSACCIONESHORARIO.CROL  =  ? "+
"AND   VTRANSACCIONESHORARIO.CMONEDA  = ? "+
"AND  VTRANSACCIONESHORARIO.CTIPOBANCA  = ? "+
"AND  VTRANSACCIONESHORARIO.CPERSONA_COMPANIA(+)  = ? "+
"AND VTRANSACCIONESHORARIO.CIDIOMA(+)  = ? "+
") WHERE ROWNUM <= ? ";
		
	}

	
	

	/**
	 * Realiza el Insert o Update
	 */
	@SuppressWarnings("unchecked")
	public String setRolHorario(Hashtable Parametros,Vector vBloques,Connect cnt)throws Exception{
			boolean commit=false;
		/*Creo una conexion*/
        Connection conn;
		try {
			conn = cnt.getConnection();
	        // Auto-commit is off, so the entity writes made in this call are not committed one by
	        // one.
	        conn.setAutoCommit(false);
		} catch (SQLException ex) {
			throw new FitException(ex.getErrorCode(),"@"+ex.getErrorCode()+"@"+ex.getMessage());
		}
        String sCampo = "";
        
		for (int i = 0; i < vBloques.size(); i++) {
			Vector vTablas = (Vector)vBloques.get(i);
			
			for (int j = 0; j < vTablas.size(); j++) {
				Vector vTabla = (Vector) vTablas.get(j);
				
				for (int k = 0; k < vTabla.size(); k++) {
					
					Vector vReg = (Vector) vTabla.get(k);
					//Trabajo con los nombres de las tablas
					sCampo= (String)vReg.get(0);
					// The first entry of each record starts with the table name before the first
					// ':'.
					String[] camScampo = Servicios.split(sCampo,":");
		
					//Comparo el nombre de la tabla
					//Si se ingreso una nueva posicion a rol horario quita el campo FHASTA
					if (camScampo[0].equalsIgnoreCase("TROLESHORARIO")){
						// For TROLESHORARIO, a record is written only when insertaRolHorario
						// accepts it, and then without its FHASTA entry. Otherwise it becomes
						// empty and nothing is written for it.
						if (insertaRolHorario(vReg)){
							//Obtenemos sin el FHASTA
							vReg = obtenerNuevoRegistro(vReg);
						}else{
							vReg = new Vector();
						}
					}
					/*Si se elimina una posicion para Rol Horario no se Inserta o Actualiza un Registro VALMO*/
					if(vReg.size() != 0){
						commit= ProcSet.setEntidad(Parametros, vReg, cnt);
					}
					
				}
			}
		}

		return "";
		
	}
	
	/**
	 * En caso de actualizar el FHASTA, se daria una nueva posicion, por ello se inserta
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	private boolean insertaRolHorario(Vector vReg) throws Exception {

		boolean existe = false;
		boolean existeFhasta = false;
		boolean existeTipoHorario = false;
		int sizevReg = vReg.size();
		//Valor del Campo
		String sCampo = "";
		
		for (int l = 0; l < sizevReg; l++) {
			sCampo= (String)vReg.get(l);
			String[] camScampo = Servicios.split(sCampo,":");
			if (camScampo[1].equalsIgnoreCase("FHASTA") && camScampo[3] != null && camScampo[3].equalsIgnoreCase("1") ){
				existeFhasta = true;
				// Keeps the index of the last matching FHASTA entry for obtenerNuevoRegistro. That
				// method must run next, on this same record.
				iPosicion = l;
			//COMPROBACION DE TIPO HORARIO
			} else if (camScampo[1].equalsIgnoreCase("CTIPOHORARIO") && camScampo[3] != null && !camScampo[3].equalsIgnoreCase("") )
				existeTipoHorario = true;
		}
		if (existeFhasta && existeTipoHorario)
			existe = true;
		
		return existe;
	}

	/**
	 * Borra el campo del vector
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	private Vector obtenerNuevoRegistro(Vector vReg) throws Exception {

		// Relies on iPosicion set by insertaRolHorario for this vReg. The removal changes the
		// vector passed in.
		String sCampo = (String)vReg.remove(iPosicion);
		
		return vReg;
	}
	
	


}
