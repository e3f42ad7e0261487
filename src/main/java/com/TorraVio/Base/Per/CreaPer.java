/*
 * Saves a person from nested vectors of blocks, tables and records, where each record is a vector
 * of colon-separated field strings: part 0 is compared with table names, part 1 with column names,
 * and part 3 is read as the value. setPersona runs each record through ProcSet.setCampos. It
 * remembers the person code and identification from TPERSONA fields and copies them into empty
 * matching fields of later records. It also fills blank defaults such as entry date, branch,
 * office, sector and district. Before each record is stored with ProcSet.setEntidad,
 * getNumeroSocio may draw a member number from a sequence, and once a person code is known
 * seteaCalificacion adds an open rating row if none exists.
 */
package com.TorraVio.Base.Per;

import com.TorraVio.Base.Caj.Print;
import com.TorraVio.Base.Gen.ProcSet;
import com.TorraVio.Base.Gen.UtilSQL;
import com.TorraVio.Base.Vis.CreaVis;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.CurrDate;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.Servicios;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.gen.Companiaparametrossistema;
import com.TorraVio.persistence.base.per.TPersona;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class CreaPer {
	/**
	 * Returns an empty string when no person code was found; otherwise one of two result formats,
	 * followed by the company's ALERTAROFAC parameter.
	 */
	public String setPersona(Hashtable Parametros, Vector vBloques, Connect cnt)
			throws Exception {
		boolean commit = false;
		String sCpersona = "";
		String sGenSec = "";
		String sIdentificacion = "";
		String sOdbPer = "";
		String sOdbId = "192015";
		String sCampo = "";
		String compania = (String) Parametros.get("CID");
		String sSecteco = "";
		String sFechaing = "";
		String sDistrito = "";
		String sCsuc="";
		String numerosocio="";
		String ctiposegmento="";
		String ctipoidentificacion="";
		cnt.getConnection();
		new CreaVis();
		int tb=vBloques.size();
		for (int i = 0; i < tb; i++) {
			Vector vTablas = (Vector) vBloques.get(i);
			for (int j = 0; j < vTablas.size(); j++) {
				Vector vTabla = (Vector) vTablas.get(j);	
				for (int k = 0; k < vTabla.size(); k++) {
					// The record is replaced in its table by the vector setCampos returns, so the
					// field edits below change the vector later stored.
					Vector vReg = ProcSet.setCampos((Vector) vTabla.get(k),
							Parametros, cnt);
					vTabla.set(k, vReg);
					for (int l = 0; l < vReg.size(); l++) {
						sCampo = (String) vReg.get(l);
						// The first TPERSONA.CPERSONA field seen fixes the person code and part 11
						// for the rest of the call; after that, any other table's CPERSONA field
						// with an empty value gets that code, so records placed before the
						// TPERSONA record are not filled.
						if (sCpersona.equalsIgnoreCase("")) {
							if (Servicios.split(sCampo, ":")[0]
							.equalsIgnoreCase("TPERSONA")&&
							Servicios.split(sCampo, ":")[1]
							.equalsIgnoreCase("CPERSONA")) {
								sCpersona = Servicios.split(sCampo, ":")[3];
								sOdbPer = Servicios.split(sCampo, ":")[11];
							}
						} else {
							if (!Servicios.split(sCampo, ":")[0]
									.equalsIgnoreCase("TPERSONA")&&
									Servicios.split(sCampo, ":")[1]
									.equalsIgnoreCase("CPERSONA")&&
									Servicios.split(sCampo, ":")[3]
									.equalsIgnoreCase("")) {
								sCampo = CreaVis.setCampo(sCampo, sCpersona);
								vReg.set(l, sCampo);
							}
						}						
						// Same pattern as the person code: the first TPERSONA.IDENTIFICACION value
						// is kept and copied into empty IDENTIFICACION fields of other tables.
						if (sIdentificacion.equalsIgnoreCase("")) {
							if (Servicios.split(sCampo, ":")[0]
							.equalsIgnoreCase("TPERSONA")&&
							Servicios.split(sCampo, ":")[1]
							.equalsIgnoreCase("IDENTIFICACION")) {
								sIdentificacion = Servicios.split(sCampo, ":")[3];
							}
						} else {
							if (!Servicios.split(sCampo, ":")[0]
									.equalsIgnoreCase("TPERSONA")&&
									Servicios.split(sCampo, ":")[1]
									.equalsIgnoreCase("IDENTIFICACION")&&
									Servicios.split(sCampo, ":")[3]
									.equalsIgnoreCase("")) {
								sCampo = CreaVis.setCampo(sCampo,
										sIdentificacion);
								vReg.set(l, sCampo);
							}
						}
						//VALIDACION PARA EL GENSEC TIPO IDENTIFICACION
						if (Servicios.split(sCampo, ":")[0]
								.equalsIgnoreCase("TPERSONA")
								&& Servicios.split(sCampo, ":")[1]
										.equalsIgnoreCase("CTIPOIDENTIFICACION")
								&& !Servicios.split(sCampo, ":")[3]
										.equalsIgnoreCase("")) {
							// A non-empty identification type sets sGenSec from PerTipId; a later
							// such field overwrites it, and only the value "1" selects the long
							// return format at the end.
							ctipoidentificacion=Servicios.split(sCampo, ":")[3];
							sGenSec = PerTipId.getPersonaTipoIdentificacion(
									Servicios.split(sCampo, ":")[3], cnt);
						}
						//FECHA DE INGRESO VACIA: SE ENVIA LA FECHA ACTUAL CON HORA 00-00-00
						if (Servicios.split(sCampo, ":")[0]
						                                 .equalsIgnoreCase("TPERSONA")&&
						                                 Servicios.split(sCampo, ":")[1]
						                                                              .equalsIgnoreCase("FINGRESO")&&
						                                                              Servicios.split(sCampo, ":")[3]
						                                                                                           .equalsIgnoreCase("")) {
							// The date from CurrDate gets the suffix " 00-00-00", so an empty
							// entry date becomes today's date at midnight in that form.
							sFechaing = CurrDate.getFecha(cnt)+" 00-00-00";
							sCampo = CreaVis.setCampo(sCampo, sFechaing);
							vReg.set(l, sCampo);
						}
						// The unbraced if covers the whole if-else below: an empty branch takes
						// the SUC request parameter, a non-empty one is kept in sCsuc and written
						// back unchanged.
						if (Servicios.split(sCampo, ":")[0]
						                                 .equalsIgnoreCase("TPERSONA") &&
						                                 Servicios.split(sCampo, ":")[1]
						                                                              .equalsIgnoreCase("CSUCURSAL_INGRESO"))
							if (Servicios.split(sCampo, ":")[3]
							                                 .equalsIgnoreCase("")) {
								sCampo = CreaVis.setCampo(sCampo, (String) Parametros
										.get("SUC"));
								vReg.set(l, sCampo);
							} else{
								sCsuc=Servicios.split(sCampo, ":")[3];
								sCampo = CreaVis.setCampo(sCampo, sCsuc);
								vReg.set(l, sCampo);
							}
						if (Servicios.split(sCampo, ":")[0]
						                                 .equalsIgnoreCase("TPERSONA")&&
						                                 Servicios.split(sCampo, ":")[1]
						                                                              .equalsIgnoreCase("COFICINA_INGRESO")&&
						                                                              Servicios.split(sCampo, ":")[3]
						                                                                                           .equalsIgnoreCase("")) {
							// An empty entry office takes the OFC request parameter.
							sCampo = CreaVis.setCampo(sCampo, (String) Parametros
									.get("OFC"));
							vReg.set(l, sCampo);
						}
						if (Servicios.split(sCampo, ":")[0]
						                                 .equalsIgnoreCase("TPERSONA")&&
						                                 Servicios.split(sCampo, ":")[1]
						                                                              .equalsIgnoreCase("CSECTORECONOMICO")&&
						                                                              Servicios.split(sCampo, ":")[3]
						                                                                                           .equalsIgnoreCase("")) {
							// PerSectE derives the sector from the whole record, so it sees values
							// already set in this record by earlier fields, but not changes made
							// by later ones.
							sSecteco = PerSectE.getPersonaSectorEconomico(
									vReg, cnt);
							sCampo = CreaVis.setCampo(sCampo, sSecteco);
							vReg.set(l, sCampo);
						}						
						if (Servicios.split(sCampo, ":")[0]
						                                 .equalsIgnoreCase("TPERSONAINFORMACIONSOCIO")&&
						                                 Servicios.split(sCampo, ":")[1]
						                                                              .equalsIgnoreCase("CDISTRITO")&&
						                                                              Servicios.split(sCampo, ":")[3]
						                                                                                           .equalsIgnoreCase("")) {
							// obtieneDistrito both chooses and counts a district, so every empty
							// CDISTRITO field raises a counter in TDISTRITODISTRIBUCION.
							sDistrito = obtieneDistrito(Parametros,cnt);
							sCampo = CreaVis.setCampo(sCampo, sDistrito);
							vReg.set(l, sCampo);
						}
						if (Servicios.split(sCampo, ":")[0]
										.equalsIgnoreCase("TPERSONA")&&
										Servicios.split(sCampo, ":")[1]
										        .equalsIgnoreCase("CTIPOSEGMENTO")&&
										        !Servicios.split(sCampo, ":")[3]
										                              .equalsIgnoreCase("")) {
							// Segment and member number are kept for getNumeroSocio; they are
							// never reset, so values from earlier records carry over to later
							// ones.
							ctiposegmento=Servicios.split(sCampo, ":")[3];
						}
						if (Servicios.split(sCampo, ":")[0]
										.equalsIgnoreCase("TPERSONA")&&
										Servicios.split(sCampo, ":")[1]
										        .equalsIgnoreCase("NUMEROSOCIO")&&
										        !Servicios.split(sCampo, ":")[3]
										                              .equalsIgnoreCase("")) {
							numerosocio=Servicios.split(sCampo, ":")[3];
						}
					}
					
					// Empty records are skipped; for others the member number is filled, then the
					// record is stored, then the rating check runs once a person code is known,
					// which can happen once per stored record.
					if (vReg.size() != 0) {						
								// CID must be numeric, as new Integer throws NumberFormatException
								// on a non-numeric or null string.
								vReg=getNumeroSocio(vReg,numerosocio, new Integer(compania),ctiposegmento,sIdentificacion,ctipoidentificacion,sCpersona,cnt);
								commit = ProcSet.setEntidad(Parametros, vReg, cnt);
								if(!sCpersona.equalsIgnoreCase(""))
								{
									// The USR parameter must be present, since toString on a
									// missing entry throws NullPointerException.
									seteaCalificacion(sCpersona,Parametros.get("USR").toString(),cnt);
								}
					}
				}
			}
		}
		String  ret="";
		
		// Example with code 1234: if sGenSec is "1" the result is "1234#<part
		// 11>#<identification>#192015#", otherwise " CODIGO CLIENTE ASIGNADO 1234 ".
		if (sCpersona.equalsIgnoreCase(""))
			ret= "";
		else if (sGenSec.equalsIgnoreCase("1"))
			ret= sCpersona + "#" + sOdbPer + "#" + sIdentificacion + "#"
					+ sOdbId + "#";
		else
			ret= " CODIGO CLIENTE ASIGNADO " + sCpersona + " ";
				
		if(ret.length()>0){
			
			// Only a non-empty result gets the company's ALERTAROFAC parameter and "#40006#"
			// appended.
			ret+=Print.getParametroCompania(new Integer(compania), "ALERTAROFAC", cnt)+"#40006#";
		}
		return ret;
	}
	
	/**
	 * Fills the record's TPERSONA.NUMEROSOCIO field with the next SNUMEROSOCIO sequence value only
	 * when no member number was given and the segment equals the company's system parameter named
	 * by getCtipoSegmentoSocio. For a person code with no TPERSONAID rows,
	 * validaIdentificacionTipo must also return false. The same vector is returned, changed in
	 * place or not.
	 */
	private Vector getNumeroSocio(Vector vReg,String numerosocio,Integer cPerCompania, String ctiposegmento,String sIdentificacion,String ctipoidentificacion,String cpersona,Connect cnt)throws Exception
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ParametersBusiness oPB= new ParametersBusiness();
		ParametersBusiness.getInstance();
		Companiaparametrossistema oCmpParamSis= new Companiaparametrossistema();
		oCmpParamSis.setCparametrosistema(oPB.getCtipoSegmentoSocio());
		oCmpParamSis.setCpersonaCompania(cPerCompania);
		// Loads the parameter row so getValortexto yields the segment value compared below.
		oCmpParamSis.get(cnt);
		TPersona tPer=new TPersona();
		boolean genererar=true;
		if(Servicios.verificarCadena(numerosocio).equals("") && Servicios.verificarCadena(ctiposegmento).equals(oCmpParamSis.getValortexto()))
		{
			if(!getEsUpdate(cpersona,cnt))
				genererar=!tPer.validaIdentificacionTipo(sIdentificacion, ctipoidentificacion, cnt);
			if(genererar)
			{
				for (int l = 0; l < vReg.size(); l++) {
						String sCampo = (String) vReg.get(l);
				if (Servicios.split(sCampo, ":")[0].equalsIgnoreCase("TPERSONA")&&
								Servicios.split(sCampo, ":")[1].equalsIgnoreCase("NUMEROSOCIO")) {
							try
							{
								String sentencia = "SELECT SNUMEROSOCIO.NEXTVAL SNUMEROSOCIO FROM DUAL";
								pstmt = cnt.getConnection().prepareStatement(sentencia);
								rs = pstmt.executeQuery();
								while(rs.next())
								{
									// A blank sequence value leaves the field as it was.
									if(!Servicios.verificarCadena(rs.getString("SNUMEROSOCIO")).equals(""))
									{
										sCampo = CreaVis.setCampo(sCampo, rs.getString("SNUMEROSOCIO"));
										vReg.set(l, sCampo);
									}
								}
								
							}
							finally
							{
								FitDb.closeRs(rs);
								FitDb.closePstm(pstmt);
							}
							// Returns after the first NUMEROSOCIO field, so any later one is left
							// untouched.
							return vReg;
						}
				}
			}
		}
		return vReg;
	}
	
	/**
	 * True if at least one TPERSONAID row has this person code; zero rows gives false, which
	 * getNumeroSocio uses to decide whether the identification check runs.
	 */
	private boolean getEsUpdate(String cpersona,Connect cnt) throws Exception
	{
		ResultSet rs = null;
		PreparedStatement pstmt =null;
		boolean valida = false;
		try
		{
			String sentencia = "SELECT * FROM TPERSONAID WHERE CPERSONA=?";
			pstmt = cnt.getConnection().prepareStatement(sentencia);
			pstmt.setString(1, cpersona);
			rs = pstmt.executeQuery();
			while (rs.next())
			{
				valida = true;
			}
		}
		finally
		{
			FitDb.closeRs(rs);
			FitDb.closePstm(pstmt);
		}
		return valida;
	}
	
	/**
	 * Picks the district with the fewest members for the company and branch, then adds one to that
	 * district's count so later calls spread members across districts. SUC and CID must be
	 * numeric: a missing or empty value becomes null and Integer.parseInt throws. When districts
	 * tie at the minimum, the first row returned is used. With no row, the empty district is still
	 * passed to the update and returned.
	 */
	public String obtieneDistrito(Hashtable Parametros,Connect cnt) throws Exception {
		
		String cDistrito = "";
		String cSucursal = Parametros.get("SUC") != null && !Parametros.get("SUC").equals("") ? new String (((String) Parametros.get("SUC")).toUpperCase()) : null;
		String cPerCom = Parametros.get("CID") != null && !Parametros.get("CID").equals("") ? new String(((String) Parametros.get("CID")).toUpperCase()) : null;
		
		PreparedStatement pstmt = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String sentencia = "";

		try {
			Connection conn = cnt.getConnection();

			sentencia = "select t1.cpersona_compania, t1.csucursal, t1.cdistrito, t1.numerosocios from tdistritodistribucion t1 where t1.cpersona_compania=? and t1.csucursal=? and t1.numerosocios = (select min(t2.numerosocios) from tdistritodistribucion t2 where t2.cpersona_compania = t1.cpersona_compania and t1.csucursal=t2.csucursal) ";

			pstmt = conn.prepareStatement(sentencia);
			pstmt.setInt(1,Integer.parseInt(cPerCom));
			pstmt.setInt(2,Integer.parseInt(cSucursal));

			rs = pstmt.executeQuery();
			if (rs.next()) {

				cDistrito = String.valueOf(rs.getObject(3));

			}
			
			// Counts the new member against the chosen district, so a district reaching more
			// members than another stops being picked.
			sentencia = "update TDISTRITODISTRIBUCION set NUMEROSOCIOS = NUMEROSOCIOS + 1 where CPERSONA_COMPANIA = ? and CSUCURSAL = ? and  CDISTRITO =? ";
			pstm = conn.prepareStatement(sentencia);
			pstm.setInt(1, Integer.parseInt(cPerCom));
			pstm.setInt(2, Integer.parseInt(cSucursal));
			pstm.setString(3, cDistrito);
			pstm.execute();
			
			
		} catch (Exception e) {
			
			throw e;

		} finally {
			// Statements and result set are closed in finally, so they are released even when a
			// query or parse throws.
			FitDb.closePstm(pstmt);
			FitDb.closePstm(pstm);
			FitDb.closeRs(rs);
		}
		
		return cDistrito;
	
	}


	
	/**
	 * If rows with end date 2999-12-31 already exist for the person, they are returned and nothing
	 * is inserted. Otherwise a row with the person code, end date 31-12-2999, sysdate, rating "A"
	 * and the user is inserted and the empty query result is returned. cpers must be numeric for
	 * new Long.
	 */
	public Vector seteaCalificacion(String cpers, String cusr,Connect cnt)throws Exception
	{
		String califBanco="A";
		int insertar = 0;
		try
		{
			Connection conn = cnt.getConnection();
			String sentCons="";
			sentCons = "select * from tpersonacalificacion where cpersona=? and fhasta = to_date('2999-12-31','yyyy-mm-dd')";
			Vector valInsercion = new Vector(UtilSQL.simpleQuerySet(sentCons, new Object[]{cpers}, 9, false, cnt.getConnection()));
			if(valInsercion != null && valInsercion.size()>0)
			{
				return valInsercion;
			}
			String sentencia = "insert into tpersonacalificacion values (?,to_timestamp('31122999','DDMMYYYY'),sysdate,?,?,null,null,null,null)";
			insertar = UtilSQL.ejecutaDml(sentencia, new Object[]{new Long(cpers),califBanco,cusr}, conn);
			return valInsercion;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
}
