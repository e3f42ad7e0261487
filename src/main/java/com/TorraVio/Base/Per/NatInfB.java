/*
 * Loads a natural person's data from a set of tables keyed by cpersona, reading only rows whose
 * fhasta equals the fixed 2999-12-31 timestamp. The Connect-taking constructor reads the
 * basic-information row and copies six of its columns into fields; it throws a FitException when
 * no row matches. Each natural* method parses "CPERSONA" from a Hashtable and queries one table
 * through the connection supplied by Connect. It throws a FitException with a table-specific code
 * when the query returns no row. Of these methods, only naturalInformacionAdicional changes object
 * state, filling cniveleducacion and numerocargas. Every query closes its ResultSet and
 * PreparedStatement through FitDb, but the Connection is left to its owner.
 */
package com.TorraVio.Base.Per;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

public class NatInfB {

	/**
	 * Person key copied from the result set by the loading constructor; it stays null when the
	 * object is built with the no-argument constructor and setCpersona is never called.
	 */
	private Integer cpersona;
	private String apellidopaterno;
	private String apellidomaterno;
	private String primernombre;
	private String segundonombre;
	private String genero;
	/**
	 * Held as an Integer parsed from the column's string value, so a non-numeric value in the
	 * table makes the loading constructor fail with NumberFormatException.
	 */
	private Integer cestadocivil;
	private String apellidocasada;
	/**
	 * Birth date as an eight-digit yyyymmdd string produced by the query's to_char, for example 5
	 * March 1990 becomes "19900305", not a date object.
	 */
	private String fnacimiento;
	private String tipodomicilio;
	private String emancipado;
	/**
	 * Filled only by naturalInformacionAdicional; it stays null until that method finds a row.
	 */
	private String cniveleducacion; 
	/**
	 * Filled only by naturalInformacionAdicional, which stores 0 rather than null when the column
	 * is empty.
	 */
	private Integer numerocargas;
	
	/**
	 * Leaves every field null; the natural* methods can still run on such an instance because they
	 * take the person key from their Hashtable argument, not from cpersona.
	 */
	public NatInfB() {
	}

	/**
	 * Builds the object from the current basic-information row of cPersona. A null cPersona fails
	 * with NullPointerException when it is unboxed for setInt, before the query runs.
	 */
	public NatInfB(Integer cPersona,Connect connect) throws Exception {
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			Connection conn = connect.getConnection();
			// The fhasta filter keeps only rows whose fhasta equals exactly the 2999-12-31
			// timestamp, so rows with any other fhasta are never read. The birth date comes back
			// already formatted as yyyymmdd text.
			String sentencia = "SELECT cpersona,apellidopaterno,apellidomaterno,primernombre,segundonombre,genero,cestadocivil,apellidocasada,"
					+ "to_char(fnacimiento,'yyyymmdd') fnacimiento,tipodomicilio,emancipado "
					+ "FROM   tnaturalinformacionbasica "
					+ "WHERE  cpersona = ? "
					+ "AND  fhasta = to_timestamp('2999-12-31','yyyy-mm-dd hh24:mi:ss.ff') ";
			pstm = conn.prepareStatement(sentencia);
			pstm.setInt(1,cPersona);
			rs=pstm.executeQuery();
			// Only the first row is read; if several rows match, the rest are ignored. Of the
			// selected columns, only cpersona, fnacimiento, emancipado, genero, cestadocivil and
			// tipodomicilio are copied.
			if(rs.next()) {
				// The getObject null test comes first because getInt returns 0 for SQL NULL;
				// without it a missing key would silently become 0 instead of null.
				this.cpersona = rs.getObject("cpersona")==null?null:new Integer(rs.getInt("cpersona"));
				this.fnacimiento = rs.getString("fnacimiento");
				this.emancipado = rs.getString("emancipado");
				this.genero=rs.getString("genero");
				this.cestadocivil=rs.getString("cestadocivil")==null?null:Integer.valueOf(rs.getString("cestadocivil"));
				this.tipodomicilio=rs.getString("tipodomicilio");
			}else{
				// No current row for the person ends construction with error code 170101, so a
				// caller never receives a half-filled object from this constructor.
				throw new FitException(170101,"NatInfB: ");
			}
		} catch (Exception e) {
			// The exception is rethrown unchanged; the catch adds nothing, and cleanup is left to
			// the finally block, which runs on both success and failure.
			throw e;
		} finally {
			// The result set is closed before the statement that produced it, on every path out of
			// the try.
			FitDb.closeRs(rs);
			FitDb.closePstm(pstm);
		}
	}

	public Integer getCpersona()
	{
		return this.cpersona;
	}

	public void setCpersona(Integer newCpersona)
	{
		this.cpersona = newCpersona;
	}

	public String getFnacimiento()
	{
		return this.fnacimiento;
	}

	public void setFnacimiento(String newFnacimiento)
	{
		this.fnacimiento = newFnacimiento;
	}

	public String getEmancipado()
	{
		return this.emancipado;
	}

	public void setEmancipado(String newEmancipado)
	{
		this.emancipado = newEmancipado;
	}

	/**
	 * Checks only that a current basic-information row exists for the person in Parametros. No
	 * field is changed, and error code 110006 is raised when the query returns nothing.
	 */
	public void naturalInformacionBasica(Hashtable Parametros, Connect cnt) throws Exception {
		PreparedStatement pstm = null;
		ResultSet rs = null;
		StringBuffer sentencia = new StringBuffer();
		try {
			// CPERSONA must be stored as a String: a missing or empty entry yields null, which
			// then fails with NullPointerException at intValue below. Text such as "12a" raises
			// NumberFormatException, and a non-String value raises ClassCastException. The other
			// natural* methods parse the key the same way.
			Integer cpersona = Parametros.get("CPERSONA") == null || Parametros.get("CPERSONA").equals("") ? null : new Integer((String) Parametros.get("CPERSONA"));
			
			Connection conn = cnt.getConnection();
			//Informacion Basica
			sentencia.append("select cpersona,apellidopaterno,apellidomaterno,primernombre,segundonombre,");
			sentencia.append("genero,cestadocivil,apellidocasada,to_char(fnacimiento,'yyyymmdd') fnacimiento,tipodomicilio,emancipado ");
			sentencia.append("from   tnaturalinformacionbasica ");
			sentencia.append("where  cpersona = ? ");
			sentencia.append("and  fhasta = to_timestamp('2999-12-31','yyyy-mm-dd hh24:mi:ss.ff') ");
			pstm = conn.prepareStatement(sentencia.toString());
			pstm.setInt(1,cpersona.intValue());
			rs=pstm.executeQuery();
			// The empty branch means success is just the presence of at least one row; its values
			// are discarded.
			if(rs.next()) {
				
			}else{
				throw new FitException(110006,"");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			FitDb.closeRs(rs);
			FitDb.closePstm(pstm);
		}
	}
	
	/**
	 * Reads the current additional-information rows and keeps education level and number of
	 * dependants in fields, so the getters reflect the last row read. Error code 110008 is raised
	 * when no row exists.
	 */
	public void naturalInformacionAdicional(Hashtable Parametros, Connect cnt) throws Exception {
		PreparedStatement pstm = null;
		ResultSet rs = null;
		StringBuffer sentencia = new StringBuffer();
		try {
			Integer cpersona = Parametros.get("CPERSONA") == null || Parametros.get("CPERSONA").equals("") ? null : new Integer((String) Parametros.get("CPERSONA"));
			
			Connection conn = cnt.getConnection();
			sentencia.append("select ");
			sentencia.append("cpersona,cniveleducacion, cprofesion,");
			sentencia.append("cdeporte, segurosocial, licenciaconducir,  ");
			sentencia.append("ctipoidentificacion_adicional,  ");
			sentencia.append("identificacionadicional, rucadicional, ");
			sentencia.append("cpais_nacimiento, cprovincia_nacimiento, ");
			sentencia.append("cciudad_nacimiento, cimagen_foto, ");
			sentencia.append("cimagen_firma, lugartrabajo, ");
			sentencia.append("cpais_emisiondocumento, sueldomaximo, ");
			sentencia.append("sueldominimo, bandariesgo, numerocargas  ");
			sentencia.append("from tnaturalinformacionadicional ");
			sentencia.append("where cpersona = ? ");
			sentencia.append("and fhasta = to_timestamp('2999-12-31','yyyy-mm-dd hh24:mi:ss.ff') ");
			// Scrollable so the cursor can be rewound after the existence check
			pstm = conn.prepareStatement(sentencia.toString(),ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY    );
			pstm.setInt(1,cpersona.intValue());
			rs=pstm.executeQuery();
			if(rs.next()) {
			    // Rewinding is required because the existence test already consumed the first row;
			    // without beforeFirst the loop would start at the second row and skip it, or skip
			    // the only row entirely.
			    rs.beforeFirst();								  
                // With several rows, each pass overwrites the fields, so the last row wins. For
                // example, rows with numerocargas 2 then 3 leave the field at 3.
                while(rs.next()){                     
                    this.cniveleducacion = rs.getString("cniveleducacion");
                    // An empty column becomes 0 and "3" becomes 3. A non-integer text value raises
                    // NumberFormatException and aborts the method after cniveleducacion of that
                    // row has already been set.
                    this.numerocargas = rs.getString("numerocargas") == null?Integer.valueOf("0"): Integer.valueOf(rs.getString("numerocargas")); 
                }
			}else{
				throw new FitException(110008,"");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			FitDb.closeRs(rs);
			FitDb.closePstm(pstm);
		}
	}
	
	/**
	 * Confirms that current income/expense rows exist for the person and reads none of their
	 * values. Error code 110019 is raised when there are none.
	 */
	public void naturalIngresosEgresos(Hashtable Parametros, Connect cnt) throws Exception {
		PreparedStatement pstm = null;
		ResultSet rs = null;
		StringBuffer sentencia = new StringBuffer();
		try {
			Integer cpersona = Parametros.get("CPERSONA") == null || Parametros.get("CPERSONA").equals("") ? null : new Integer((String) Parametros.get("CPERSONA"));
			
			Connection conn = cnt.getConnection();
			sentencia.append("select ");
			sentencia.append("cpersona, ingresoegreso, singresoegreso, ");
			sentencia.append("ctipoingresoegreso, cmoneda, montomensual,   ");
			sentencia.append("fijo, numerodependientes, numeroestudiantes,  ");
			sentencia.append("valorverificado ");
			sentencia.append("from tnaturalingresosegresos  ");
			sentencia.append("where cpersona = ? ");
			sentencia.append("and fhasta = to_timestamp('2999-12-31','yyyy-mm-dd hh24:mi:ss.ff') ");
			pstm = conn.prepareStatement(sentencia.toString());
			pstm.setInt(1,cpersona.intValue());
			rs=pstm.executeQuery();
			if(rs.next()) {
				
			}else{
				throw new FitException(110019,"");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			FitDb.closeRs(rs);
			FitDb.closePstm(pstm);
		}
	}
	
	/**
	 * Confirms that current employment rows exist. The dates are formatted yyyy-mm-dd here, unlike
	 * the yyyymmdd format used for the birth date. Error code 110007 is raised when no row exists.
	 */
	public void naturalTrabajo(Hashtable Parametros, Connect cnt) throws Exception {
		PreparedStatement pstm = null;
		ResultSet rs = null;
		StringBuffer sentencia = new StringBuffer();
		try {
			Integer cpersona = Parametros.get("CPERSONA") == null || Parametros.get("CPERSONA").equals("") ? null : new Integer((String) Parametros.get("CPERSONA"));
			
			Connection conn = cnt.getConnection();
			sentencia.append("select ");
			sentencia.append("cpersona, strabajo, cpersona_empleadora,  ");
			sentencia.append("ccargopersona, to_char(fingreso,'yyyy-mm-dd') fingreso, to_char(fsalida,'yyyy-mm-dd') fsalida,  to_char(frevisionsalarial,'yyyy-mm-dd') frevisionsalarial    ");
			sentencia.append("from tnaturaltrabajo  ");
			sentencia.append("where cpersona = ? ");
			sentencia.append("and fhasta = to_timestamp('2999-12-31','yyyy-mm-dd hh24:mi:ss.ff') ");
			pstm = conn.prepareStatement(sentencia.toString());
			pstm.setInt(1,cpersona.intValue());
			rs=pstm.executeQuery();
			if(rs.next()) {
				
			}else{
				throw new FitException(110007,"");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			FitDb.closeRs(rs);
			FitDb.closePstm(pstm);
		}
	}
	
	/**
	 * Confirms that current real-estate rows exist and stores nothing from them. Error code 110013
	 * is raised when no row exists.
	 */
	public void naturalInmuebles(Hashtable Parametros, Connect cnt) throws Exception {
		PreparedStatement pstm = null;
		ResultSet rs = null;
		StringBuffer sentencia = new StringBuffer();
		try {
			Integer cpersona = Parametros.get("CPERSONA") == null || Parametros.get("CPERSONA").equals("") ? null : new Integer((String) Parametros.get("CPERSONA"));
			
			Connection conn = cnt.getConnection();
			sentencia.append("select ");
			sentencia.append("cpersona, sinmueble,  ");
			sentencia.append("ctipoinmueble, cmoneda, avaluo,");
			sentencia.append("to_char(favaluo,'yyyy-mm-dd') favaluo, ubicacion, cmoneda_hipoteca, ");
			sentencia.append("montohipoteca, fhipoteca, saldohipoteca, ");
			sentencia.append("to_char(fsaldo,'yyyy-mm-dd') fsaldo, cpersona_poseedorhipoteca, montopago, ");
			sentencia.append("cpersona_companiagarantia, ccuenta_garantia, numerorenovacion,  ");
			sentencia.append("valorestructura, valorsitio  ");
			sentencia.append("from tnaturalinmuebles  ");
			sentencia.append("where cpersona = ? ");
			sentencia.append("and fhasta = to_timestamp('2999-12-31','yyyy-mm-dd hh24:mi:ss.ff') ");
			pstm = conn.prepareStatement(sentencia.toString());
			pstm.setInt(1,cpersona.intValue());
			rs=pstm.executeQuery();
			if(rs.next()) {
				
			}else{
				throw new FitException(110013,"");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			FitDb.closeRs(rs);
			FitDb.closePstm(pstm);
		}
	}
	
	/**
	 * Confirms that current vehicle rows exist and stores nothing from them. Error code 110014 is
	 * raised when no row exists.
	 */
	public void naturalVehiculos(Hashtable Parametros, Connect cnt) throws Exception {
		PreparedStatement pstm = null;
		ResultSet rs = null;
		StringBuffer sentencia = new StringBuffer();
		try {
			Integer cpersona = Parametros.get("CPERSONA") == null || Parametros.get("CPERSONA").equals("") ? null : new Integer((String) Parametros.get("CPERSONA"));
			
			Connection conn = cnt.getConnection();
			sentencia.append("select ");
			sentencia.append("cpersona, svehiculo,  ");
			sentencia.append("tipovehiculo, marca, modelo, anio,");
			sentencia.append("detalle, cmoneda, avaluo, cmoneda_prenda, ");
			sentencia.append("montoprenda,to_char(fprenda,'yyyy-mm-dd') fprenda, saldoprenda, to_char(fsaldo,'yyyy-mm-dd') fsaldo, ");
			sentencia.append("cpersona_poseedorprenda, montopago, ");
			sentencia.append("cpersona_companiagarantia, ccuenta_garantia, ");
			sentencia.append("numerorenovacion, montoentrada, cpersona_concesionario, ");
			sentencia.append("importado, nuevo, seriemotor, placas, numeropoliza, ");
			sentencia.append("costoseguro, valorimpuestos, cpersona_aseguradora, ");
			sentencia.append("numerocontrato, recorrido, unidadrecorrido, color ");
			sentencia.append("from tnaturalvehiculos  ");
			sentencia.append("where cpersona = ? ");
			sentencia.append("and fhasta = to_timestamp('2999-12-31','yyyy-mm-dd hh24:mi:ss.ff') ");
			pstm = conn.prepareStatement(sentencia.toString());
			pstm.setInt(1,cpersona.intValue());
			rs=pstm.executeQuery();
			if(rs.next()) {
				
			}else{
				throw new FitException(110014,"");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			FitDb.closeRs(rs);
			FitDb.closePstm(pstm);
		}
	}
	
	/**
	 * Confirms that current rows exist in the other-assets table. Error code 110015 is raised when
	 * there are none.
	 */
	public void naturalOtrosActivos(Hashtable Parametros, Connect cnt) throws Exception {
		PreparedStatement pstm = null;
		ResultSet rs = null;
		StringBuffer sentencia = new StringBuffer();
		try {
			Integer cpersona = Parametros.get("CPERSONA") == null || Parametros.get("CPERSONA").equals("") ? null : new Integer((String) Parametros.get("CPERSONA"));
			
			Connection conn = cnt.getConnection();
			sentencia.append("select ");
			sentencia.append("cpersona, sactivo, ctipobien, cmoneda, ");
			sentencia.append("avaluo, to_char(favaluo,'yyyy-mm-dd') favaluo, cmoneda_prenda, montoprenda, to_char(fprenda,'yyyy-mm-dd') fprenda, ");
			sentencia.append("saldoprenda,  to_char(fsaldo,'yyyy-mm-dd') fsaldo, cpersona_prenda, montopago, ");
			sentencia.append("cpersona_companiagarantia, ccuenta_garantia,   ");
			sentencia.append("numerorenovacion  ");
			sentencia.append("from tnaturalotrosactivos  ");
			sentencia.append("where cpersona = ? ");
			sentencia.append("and fhasta = to_timestamp('2999-12-31','yyyy-mm-dd hh24:mi:ss.ff') ");
			pstm = conn.prepareStatement(sentencia.toString());
			pstm.setInt(1,cpersona.intValue());
			rs=pstm.executeQuery();
			if(rs.next()) {
				
			}else{
				throw new FitException(110015,"");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			FitDb.closeRs(rs);
			FitDb.closePstm(pstm);
		}
	}
	
	/**
	 * Confirms that current credit-card rows exist for the person. The many selected columns are
	 * not copied anywhere. Error code 110016 is raised when no row exists.
	 */
	public void naturalTarjetasCredito(Hashtable Parametros, Connect cnt) throws Exception {
		PreparedStatement pstm = null;
		ResultSet rs = null;
		StringBuffer sentencia = new StringBuffer();
		try {
			Integer cpersona = Parametros.get("CPERSONA") == null || Parametros.get("CPERSONA").equals("") ? null : new Integer((String) Parametros.get("CPERSONA"));
			
			Connection conn = cnt.getConnection();
			sentencia.append("select ");
			sentencia.append("cpersona, snaturaltarjeta, ctipotarjetacredito, ");
			sentencia.append("cpersona_empresaemisora, numerotarjeta, cmarcatarjetacredito, ");
			sentencia.append("cmoneda, cupocredito, promedioutilizado, promediopagomensual, ");
			sentencia.append("nucemisor, to_char(femision,'yyyy-mm-dd') femision, ");
			sentencia.append("to_char(fvencimiento,'yyyy-mm-dd') fvencimiento, comentarios, ");
			sentencia.append("to_char(fingreso,'yyyy-mm-dd') fingreso, cusuario_ingreso, ");
			sentencia.append("cusuario_modificacion, ");
			sentencia.append("nombreentarjeta, saldocorriente, saldodisponible, ");
			sentencia.append("adelantosefectivo, comprasmercancia, montoendisputa, ");
			sentencia.append("montoultimopago, saldoultimoestado, pagopendiente, ");
			sentencia.append("pagoatraso, pagototal, to_char(fproximacuota,'yyyy-mm-dd') fproximacuota, ");
			sentencia.append("to_char(fproximopago,'yyyy-mm-dd') fproximopago, ");
			sentencia.append("to_char(fexpiracion,'yyyy-mm-dd') fexpiracion, to_char(fultimopago,'yyyy-mm-dd') fultimopago, ");
			sentencia.append("to_char(festadocuenta,'yyyy-mm-dd') festadocuenta, cestatustarjeta, ");
			sentencia.append("numerotarjetaanterior, tarjetassolicitadas, aprobacion, ");
			sentencia.append("individual, cusuario_solicitud, to_char(fsolicitud,'yyyy-mm-dd') fsolicitud, ");
			sentencia.append("cusuario_activacion, ");
			sentencia.append("to_char(factivacion,'yyyy-mm-dd') factivacion, to_char(fultimaactividad,'yyyy-mm-dd') fultimaactividad, ");
			sentencia.append("cusuario_oficialtarjeta ");
			sentencia.append("from tnaturaltarjetascredito  ");
			sentencia.append("where cpersona = ? ");
			sentencia.append("and fhasta = to_timestamp('2999-12-31','yyyy-mm-dd hh24:mi:ss.ff') ");
			pstm = conn.prepareStatement(sentencia.toString());
			pstm.setInt(1,cpersona.intValue());
			rs=pstm.executeQuery();
			if(rs.next()) {
				
			}else{
				throw new FitException(110016,"");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			FitDb.closeRs(rs);
			FitDb.closePstm(pstm);
		}
	}
	
	/**
	 * Confirms that current fixed-income investment rows exist. Error code 110011 is raised when
	 * no row exists.
	 */
	public void naturalRentaFija(Hashtable Parametros, Connect cnt) throws Exception {
		PreparedStatement pstm = null;
		ResultSet rs = null;
		StringBuffer sentencia = new StringBuffer();
		try {
			Integer cpersona = Parametros.get("CPERSONA") == null || Parametros.get("CPERSONA").equals("") ? null : new Integer((String) Parametros.get("CPERSONA"));
			
			Connection conn = cnt.getConnection();
			sentencia.append("select ");
			sentencia.append("cpersona, srentafija,cpersona_bancoinversion,  ");
			sentencia.append("ctipoinversion, numeroinversion, cmoneda, montoinversion, ");
			sentencia.append("to_char(fvencimientoinversion,'yyyy-mm-dd') fvencimientoinversion, tasainversion  ");
			sentencia.append("cnumerorenovacion  ");
			sentencia.append("from tnaturalrentafija  ");
			sentencia.append("where cpersona = ? ");
			sentencia.append("and fhasta = to_timestamp('2999-12-31','yyyy-mm-dd hh24:mi:ss.ff') ");
			pstm = conn.prepareStatement(sentencia.toString());
			pstm.setInt(1,cpersona.intValue());
			rs=pstm.executeQuery();
			if(rs.next()) {
				
			}else{
				throw new FitException(110011,"");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			FitDb.closeRs(rs);
			FitDb.closePstm(pstm);
		}
	}
	
	/**
	 * Confirms that current variable-income holding rows exist. Error code 110012 is raised when
	 * no row exists.
	 */
	public void naturalRentaVariable(Hashtable Parametros, Connect cnt) throws Exception {
		PreparedStatement pstm = null;
		ResultSet rs = null;
		StringBuffer sentencia = new StringBuffer();
		try {
			Integer cpersona = Parametros.get("CPERSONA") == null || Parametros.get("CPERSONA").equals("") ? null : new Integer((String) Parametros.get("CPERSONA"));
			
			Connection conn = cnt.getConnection();
			sentencia.append("select ");
			sentencia.append("cpersona, srentavariable,cpersona_emisor,   ");
			sentencia.append("numerotitulos, cmoneda, valornominal, valormercado  ");
			sentencia.append("from tnaturalrentavariable  ");
			sentencia.append("where cpersona = ? ");
			sentencia.append("and fhasta = to_timestamp('2999-12-31','yyyy-mm-dd hh24:mi:ss.ff') ");
			pstm = conn.prepareStatement(sentencia.toString());
			pstm.setInt(1,cpersona.intValue());
			rs=pstm.executeQuery();
			if(rs.next()) {
				
			}else{
				throw new FitException(110012,"");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			FitDb.closeRs(rs);
			FitDb.closePstm(pstm);
		}
	}
	
	/**
	 * Confirms that current commercial-reference rows exist. Error code 110010 is raised when no
	 * row exists.
	 */
	public void naturalRefenciasComerciales(Hashtable Parametros, Connect cnt) throws Exception {
		PreparedStatement pstm = null;
		ResultSet rs = null;
		StringBuffer sentencia = new StringBuffer();
		try {
			Integer cpersona = Parametros.get("CPERSONA") == null || Parametros.get("CPERSONA").equals("") ? null : new Integer((String) Parametros.get("CPERSONA"));
			
			Connection conn = cnt.getConnection();
			sentencia.append("select ");
			sentencia.append("cpersona, sreferenciacomercial,  articulo, aniocompra,  ");
			sentencia.append("ctipopago, montocompra, montoentrada, cuotaspactadas,  ");
			sentencia.append("cmoneda, valorcuota, cpersona_empresa, nombreempresa,  ");
			sentencia.append("telefonoempresa  ");
			sentencia.append("cnumerorenovacion  ");
			sentencia.append("from tnaturalreferenciascomerciales  ");
			sentencia.append("where cpersona = ? ");
			sentencia.append("and fhasta = to_timestamp('2999-12-31','yyyy-mm-dd hh24:mi:ss.ff') ");
			pstm = conn.prepareStatement(sentencia.toString());
			pstm.setInt(1,cpersona.intValue());
			rs=pstm.executeQuery();
			if(rs.next()) {
				
			}else{
				throw new FitException(110010,"");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			FitDb.closeRs(rs);
			FitDb.closePstm(pstm);
		}
	}
	
	/**
	 * Confirms that current loan rows exist. Its fsaldo is formatted yyyymmdd, unlike the
	 * yyyy-mm-dd dates of the other asset queries. Error code 110017 is raised when no row exists.
	 */
	public void naturalPrestamos(Hashtable Parametros, Connect cnt) throws Exception {
		PreparedStatement pstm = null;
		ResultSet rs = null;
		StringBuffer sentencia = new StringBuffer();
		try {
			Integer cpersona = Parametros.get("CPERSONA") == null || Parametros.get("CPERSONA").equals("") ? null : new Integer((String) Parametros.get("CPERSONA"));
			
			Connection conn = cnt.getConnection();
			sentencia.append("select ");
			sentencia.append("cpersona, sprestamo, ctipoprestamo  ");
			sentencia.append("cpersona_empresaprestamista, cmoneda, montooriginal,  ");
			sentencia.append("saldoprestamo,  to_char(fsaldo,'yyyymmdd') fsaldo, pagomensual  ");
			sentencia.append("from tnaturalprestamos  ");
			sentencia.append("where cpersona = ? ");
			sentencia.append("and fhasta = to_timestamp('2999-12-31','yyyy-mm-dd hh24:mi:ss.ff') ");
			pstm = conn.prepareStatement(sentencia.toString());
			pstm.setInt(1,cpersona.intValue());
			rs=pstm.executeQuery();
			if(rs.next()) {
				
			}else{
				throw new FitException(110017,"");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			FitDb.closeRs(rs);
			FitDb.closePstm(pstm);
		}
	}

	public void setGenero(String genero) {
		this.genero = genero;
	}

	public String getGenero() {
		return genero;
	}

	public void setCestadocivil(Integer cestadocivil) {
		this.cestadocivil = cestadocivil;
	}

	/**
	 * Returns null when the column was empty or the object was not built by the loading
	 * constructor.
	 */
	public Integer getCestadocivil() {
		return cestadocivil;
	}

	public void setCniveleducacion(String cniveleducacion) {
		this.cniveleducacion = cniveleducacion;
	}

	/**
	 * Returns null until naturalInformacionAdicional has found at least one row.
	 */
	public String getCniveleducacion() {
		return cniveleducacion;
	}

	public void setTipodomicilio(String tipodomicilio) {
		this.tipodomicilio = tipodomicilio;
	}

	public String getTipodomicilio() {
		return tipodomicilio;
	}

	public void setNumerocargas(Integer numerocargas) {
		this.numerocargas = numerocargas;
	}

	/**
	 * Returns null before naturalInformacionAdicional runs; afterwards it is never null, because
	 * an empty column is stored as 0.
	 */
	public Integer getNumerocargas() {
		return numerocargas;
	}
	
}
