/*
 * Finds or opens a payables account for a person. Each public creVisPorPagar reads a system
 * parameter holding a group/product pair, then looks in VCUENTASPERSONA for the person's account
 * of that product, and returns any account found unchanged. When none exists, it asks CtaProd for
 * a new number and writes it to one table per Insert* method, plus a sub-account identifier
 * through CreaDes, all on the caller's Connect. The parameter Hashtable is filled in two steps by
 * the setParametros overloads and is read by both the parameter lookup and the number request.
 */
package com.TorraVio.Base.Vis;

import com.TorraVio.Base.Col.CreaDes;
import com.TorraVio.Base.Gen.CtaProd;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Per.Persona;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.persistence.base.gen.CiaPar;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Hashtable;

public class CreCtaXpag {
	/**
	 * Name of the system parameter whose text is split on "/" into product group and product; only
	 * the first two overloads use it, the third takes the name from its caller.
	 */
	private static final String C_PARAMETROSISTEMA = "GRUPOCIERRE";
	/**
	 * Subsystem code stored on the new account and placed in the parameter table before a number
	 * is requested.
	 */
	private static final String SUBSISTEMA_CTAxPAG = "04";
	/**
	 * Status code written to CESTATUSCUENTA of a new account.
	 */
	private static final String ESTATUS_CTAxPAG = "002";
	/**
	 * Operating-condition code written to CCONDICIONOPERATIVA.
	 */
	private static final String COND_OPER = "NOR";
	/**
	 * Relation code written to CRELACIONPRODUCTO, linking the person to the new account.
	 */
	private static final String C_REL_PROD = "PRI";
	/**
	 * Account-type code written to TCUENTAID.
	 */
	private static final String TIPO_CTA = "CPR";
	/**
	 * Upper validity date, bound as text into the to_timestamp call of each insert that sets
	 * FHASTA, while FDESDE is taken from systimestamp on the database side.
	 */
	private static final String FHASTA = "2999-12-31";
    

	/**
	 * Binds group, product and person as strings; ConCuentaXPag reads only the first row returned,
	 * and with no ORDER BY the choice among several matches follows the database's row order.
	 */
	private static final String SQL_VCUENTASPERSONA =
         " Select ccuenta  from VCUENTASPERSONA   where  CGRUPOPRODUCTO = ?  and CPRODUCTO = ?  and CPERSONA = ? ";
	/**
	 * Only company, account and end date are bound; FDESDE is the database time and every other
	 * column is written as null.
	 */
	private static final String INS_CUENTASVISTA =
         " insert into TCUENTASVISTA  ( CPERSONA_COMPANIA,CCUENTA,FHASTA,FDESDE,  ESTADOCUENTA,CFRECUENCIA_CORTE,DIACORTE,  RETENERESTADOCUENTA,CSUCURSAL_RETENCION,COFICINA_RETENCION,  SOBREGIROOCASIONAL,SOBREGIROCONTRATADO,SOBRECHEQUES,  MAXIMOCHEQUES,MAXIMORETIROS,MAXIMODEPOSITOS,CORDENUTILIZACIONFONDOS,  PROMEDIOCIERRE,PROMEDIOMINIMO,REQUIERESUBCUENTA,SALDOMAXIMO,  CAPITALIZAENCORTE,CUSUARIO_INGRESO,CUSUARIO_MODIFICACION,  PRIMERNOMBREENCHEQUERA,SEGUNDONOMBREENCHEQUERA,DIASRETENCIONROTATIVAS,  CTIPOCUENTACLAVE,FVENCIMIENTO,MENORDEEDAD,DEPOSITOINICIAL,  TASAEFECTIVA,CTIPOESTADOCUENTA ) VALUES ( ?,?,to_timestamp(?,'yyyy-mm-dd hh24:mi:ss.ff'),systimestamp, null, null, null, null, null, null, null, null,null, null, null, null, null, null, null, null,null, null, null, null, null, null, null, null,null, null, null, null, null )";
	/**
	 * Eighteen placeholders, filled in order by InsertCuentaXPag; FDESDE and FAPERTURA both take
	 * systimestamp, and the motive and user columns stay null.
	 */
	private static final String INS_CUENTA =
         " insert into TCUENTA    (CPERSONA_COMPANIA,CCUENTA,FHASTA,FDESDE,  NOMBRECUENTA,CMONEDA,CSUCURSAL,COFICINA,  CUSUARIO_OFICIALCUENTA,CSUBSISTEMA,CGRUPOPRODUCTO,  CPRODUCTO,CTIPOBANCA,CESTATUSCUENTA,CCONDICIONOPERATIVA,  NIVELSEGURIDAD,CTIPOSEGMENTO,CMOTIVOESTATUSCUENTA,FAPERTURA,  CSUCURSAL_APERTURA,COFICINA_APERTURA,CUSUARIO_INGRESO,  CUSUARIO_MODIFICACION,CUSUARIO_OFICIALANTERIOR) VALUES (  ?,?,to_timestamp(?,'yyyy-mm-dd hh24:mi:ss.ff'), systimestamp,?,?,?,?,?,?,?,?,?,?,?,?,?,null,systimestamp,?,?,null,null,null ) ";
	private static final String INS_CUENTASPERSONAID =
         " insert into TCUENTASPERSONAID  (CPERSONA,CPERSONA_COMPANIA,CCUENTA) values ( ?,?,? )";
	private static final String INS_CUENTASVISTAID =
         " insert into TCUENTASVISTAID  (CPERSONA_COMPANIA, CCUENTA) values ( ?,? )";
	private static final String INS_CUENTASPERSONA =
         " insert into TCUENTASPERSONA  (  CPERSONA,CPERSONA_COMPANIA,CCUENTA,FHASTA,FDESDE,CRELACIONPRODUCTO,NUMERODIRECCION,PRIORIDAD,PARTICIPACION) values ( ?,?,?,to_timestamp(?,'yyyy-mm-dd hh24:mi:ss.ff'), systimestamp, ?,null,null,null)";
	private static final String INS_CUENTAID =
         " insert into TCUENTAID (CPERSONA_COMPANIA,CCUENTA,CTIPOCUENTA) values ( ?,?,?)";
	/**
	 * The same account number fills both CUENTAANTERIOR and CCUENTA, and the fourth value is the
	 * subsystem of the source account or message, not SUBSISTEMA_CTAxPAG.
	 */
	private static final String INS_CUENTAALIAS =
         " insert into TCUENTAALIAS   ( CPERSONA_COMPANIA,CUENTAANTERIOR,CCUENTA,CSUBSISTEMA ) VALUES ( ?,?,?,?)";
	/**
	 * Uses the existing account cCuenta, loaded under the message's origin company, as the source
	 * of person, currency, branch, office, banking type, security level, segment and officer. New
	 * rows go under the company recorded on that account rather than the message's. Any exception
	 * from Cuenta, Persona, the lookup or an insert ends the call, and inserts already run stay on
	 * the connection.
	 */
	public String creVisPorPagar (MensEnc oMensEnc, String cCuenta, Connect cnt) throws Exception {
		String[] valTxt = new String[2];
		String ctaPorPag = "";
		
		Hashtable Parametros = new Hashtable();
		CiaPar oCiaPar = new CiaPar();
		Cuenta cta = new Cuenta (oMensEnc.getCpersonaCompaniaorigen(), cCuenta,false, cnt);
		Persona per = new Persona(cta.getCpersona(), cnt);
		// Fills company, subsystem, branch and office from the message; these are the keys the
		// system-parameter lookup receives.
		Parametros = setParametros(oMensEnc,Parametros);
		
		// The system parameter holds "productGroup/product"
		oCiaPar.setValorTexto(CiaPar.obtenerParametroSistema(C_PARAMETROSISTEMA, Parametros, cnt));
		// Example: a value "10/200" gives valTxt[0]="10" as product group and valTxt[1]="200" as
		// product, used both for the search and for the new account.
		valTxt = Servicios.split(oCiaPar.getValorTexto(), "/");
		
		Parametros = setParametros(valTxt[0],valTxt[1], cta.getCtipoSegmento(),cta.getCtipobanca(),Parametros);

		// An empty string means the person has no account of this group and product yet; a
		// non-empty result is returned without writing anything.
		ctaPorPag = ConCuentaXPag(valTxt[0],valTxt[1], cta.getCpersona().toString(), cnt);
		if (ctaPorPag.equalsIgnoreCase("")) {
			CtaProd oCtaProd = new CtaProd();
			CreaDes oCreaDes = new CreaDes();
			// Replaces the message subsystem put in by setParametros, so the number is requested
			// for the payables subsystem.
			Parametros.put("CSUBSISTEMA",SUBSISTEMA_CTAxPAG);
			ctaPorPag = oCtaProd.getCuentaProducto(Parametros,cnt.getConnection());
			// Identity rows for account, person-account and vista are written before the detail
			// rows carrying the same number. No commit or rollback happens here, so the caller's
			// connection decides when they take effect.
			InsertCuentaIdXPag(ctaPorPag,cta.getCpersonaCompania(), cnt);
			InsertCuentaPersonaIDxPag(ctaPorPag, cta.getCpersona(), cta.getCpersonaCompania(), cnt);
			InsertVistaIDxPag(ctaPorPag,cta.getCpersonaCompania(), cnt);
			InsertCuentaPersonaXPag(ctaPorPag, cta.getCpersona(), cta.getCpersonaCompania(), cnt);
			InsertCuentaXPag(ctaPorPag,cta.getCpersonaCompania(), cta.getCmoneda(),cta.getCsucursal(), cta.getCoficina(),cta.getCtipobanca(), cta.getNivelseguridad(),cta.getCtipoSegmento(),per.getNombrelegal(),valTxt[0],valTxt[1],oMensEnc, cta.getCusuarioOficialcuenta(),cnt);
			InsertVistaXPag(ctaPorPag,cta.getCpersonaCompania(), cnt);
			InsertCuentaAliasXPag(ctaPorPag, cta.getCpersonaCompania(),cta.getCsubsistema() ,cnt);
			// Registers sub-account identifier zero for the new account through CreaDes.
			oCreaDes.insertSubCuentaId(ctaPorPag, cta.getCpersonaCompania(), 0, cnt);
		}
		return ctaPorPag;
	}
	/**
	 * Same flow as the first overload, but person and account attributes come from the arguments,
	 * and company, branch, office and alias subsystem come from the message origin. A null
	 * cPersona fails at toString before any insert, and a null cNivelSeg fails when setInt unboxes
	 * it.
	 */
	public String creVisPorPagar (MensEnc oMensEnc, Integer cPersona,String cMoneda, String cTipoBanca, String cTipoSegmento, Integer cNivelSeg, String cOficialCuenta,Connect cnt) throws Exception {
		String[] valTxt = new String[2];
		String ctaPorPag = "";
		
		Hashtable Parametros = new Hashtable();
		CiaPar oCiaPar = new CiaPar();
		Parametros = setParametros(oMensEnc,Parametros);
		Persona per = new Persona(cPersona, cnt);
		
		oCiaPar.setValorTexto(CiaPar.obtenerParametroSistema(C_PARAMETROSISTEMA, Parametros, cnt));
		valTxt = Servicios.split(oCiaPar.getValorTexto(), "/");
		
		Parametros = setParametros(valTxt[0],valTxt[1], cTipoSegmento,cTipoBanca,Parametros);

		ctaPorPag = ConCuentaXPag(valTxt[0],valTxt[1], cPersona.toString(), cnt);

		if (ctaPorPag.equalsIgnoreCase("")) {
			CtaProd oCtaProd = new CtaProd();
			CreaDes oCreaDes = new CreaDes();
			Parametros.put("CSUBSISTEMA",SUBSISTEMA_CTAxPAG);
			ctaPorPag = oCtaProd.getCuentaProducto(Parametros,cnt.getConnection());

			InsertCuentaIdXPag(ctaPorPag, oMensEnc.getCpersonaCompaniaorigen(), cnt);
			InsertCuentaPersonaIDxPag(ctaPorPag, cPersona, oMensEnc.getCpersonaCompaniaorigen(), cnt);
			InsertVistaIDxPag(ctaPorPag,oMensEnc.getCpersonaCompaniaorigen(), cnt);
			InsertCuentaPersonaXPag(ctaPorPag, cPersona, oMensEnc.getCpersonaCompaniaorigen(), cnt);
			InsertCuentaXPag(ctaPorPag,oMensEnc.getCpersonaCompaniaorigen(), cMoneda,oMensEnc.getCsucursalOrigen(), oMensEnc.getCoficinaOrigen(),cTipoBanca, cNivelSeg,cTipoSegmento,per.getNombrelegal(),valTxt[0],valTxt[1],oMensEnc,cOficialCuenta,cnt);
			InsertVistaXPag(ctaPorPag,oMensEnc.getCpersonaCompaniaorigen(), cnt);
			InsertCuentaAliasXPag(ctaPorPag, oMensEnc.getCpersonaCompaniaorigen(),oMensEnc.getCsubsistema() ,cnt);
			oCreaDes.insertSubCuentaId(ctaPorPag, oMensEnc.getCpersonaCompaniaorigen(), 0, cnt);			
		}
		return ctaPorPag;
	}
	/**
	 * Differs from the previous overload only in reading the group/product pair from the system
	 * parameter named by cparametrosistema instead of C_PARAMETROSISTEMA.
	 */
	public String creVisPorPagar (MensEnc oMensEnc, Integer cPersona,String cMoneda, String cTipoBanca, String cTipoSegmento, Integer cNivelSeg, String cOficialCuenta, String cparametrosistema,Connect cnt) throws Exception {
		String[] valTxt = new String[2];
		String ctaPorPag = "";
		
		Hashtable Parametros = new Hashtable();
		CiaPar oCiaPar = new CiaPar();
		Parametros = setParametros(oMensEnc,Parametros);
		Persona per = new Persona(cPersona, cnt);
		
		oCiaPar.setValorTexto(CiaPar.obtenerParametroSistema(cparametrosistema, Parametros, cnt));
		valTxt = Servicios.split(oCiaPar.getValorTexto(), "/");
		
		Parametros = setParametros(valTxt[0],valTxt[1], cTipoSegmento,cTipoBanca,Parametros);

		ctaPorPag = ConCuentaXPag(valTxt[0],valTxt[1], cPersona.toString(), cnt);

		if (ctaPorPag.equalsIgnoreCase("")) {
			CtaProd oCtaProd = new CtaProd();
			CreaDes oCreaDes = new CreaDes();
			Parametros.put("CSUBSISTEMA",SUBSISTEMA_CTAxPAG);
			ctaPorPag = oCtaProd.getCuentaProducto(Parametros,cnt.getConnection());

			InsertCuentaIdXPag(ctaPorPag, oMensEnc.getCpersonaCompaniaorigen(), cnt);
			InsertCuentaPersonaIDxPag(ctaPorPag, cPersona, oMensEnc.getCpersonaCompaniaorigen(), cnt);
			InsertVistaIDxPag(ctaPorPag,oMensEnc.getCpersonaCompaniaorigen(), cnt);
			InsertCuentaPersonaXPag(ctaPorPag, cPersona, oMensEnc.getCpersonaCompaniaorigen(), cnt);
			InsertCuentaXPag(ctaPorPag,oMensEnc.getCpersonaCompaniaorigen(), cMoneda,oMensEnc.getCsucursalOrigen(), oMensEnc.getCoficinaOrigen(),cTipoBanca, cNivelSeg,cTipoSegmento,per.getNombrelegal(),valTxt[0],valTxt[1],oMensEnc,cOficialCuenta,cnt);
			InsertVistaXPag(ctaPorPag,oMensEnc.getCpersonaCompaniaorigen(), cnt);
			InsertCuentaAliasXPag(ctaPorPag, oMensEnc.getCpersonaCompaniaorigen(),oMensEnc.getCsubsistema() ,cnt);
			oCreaDes.insertSubCuentaId(ctaPorPag, oMensEnc.getCpersonaCompaniaorigen(), 0, cnt);			
		}
		return ctaPorPag;
	}
	
	/**
	 * Stores the origin company twice, under CID and CPERSONA_COMPANIA, and the origin branch
	 * twice, under SUC and CSUCURSAL. The table is changed in place and also returned, and a null
	 * company, branch or office in the message raises NullPointerException from toString.
	 */
	public Hashtable setParametros (MensEnc oMensEnc,Hashtable Parametros) throws Exception {
		Parametros.put("CID", oMensEnc.getCpersonaCompaniaorigen().toString());
		Parametros.put("CSUBSISTEMA", oMensEnc.getCsubsistema());
		Parametros.put("SUC", oMensEnc.getCsucursalOrigen().toString());
		Parametros.put("OFC", oMensEnc.getCoficinaOrigen().toString());
		Parametros.put("CPERSONA_COMPANIA", oMensEnc.getCpersonaCompaniaorigen().toString());
		Parametros.put("CSUCURSAL", oMensEnc.getCsucursalOrigen().toString());
		return Parametros;
	}

	/**
	 * Adds the product and classification keys to the same table, replacing earlier values under
	 * those keys; Hashtable rejects null values, so a null segment or banking type throws here.
	 */
	public Hashtable setParametros (String grupo, String prod, String cTipoSegmento,String cTipoBanca,Hashtable Parametros) throws Exception {
		Parametros.put("CGRUPOPRODUCTO",grupo);
		Parametros.put("CPRODUCTO",prod);
		Parametros.put("CTIPOSEGMENTO",cTipoSegmento);
		Parametros.put("CTIPOBANCA",cTipoBanca);
		return Parametros;
	}
	/**
	 * Returns the ccuenta of the first matching row, or an empty string when none match. The early
	 * return still passes through finally, so fitdb is closed on every path.
	 */
	public String ConCuentaXPag (String GrupProd,String Prod, String cPersona, Connect cnt) throws Exception {
        FitDb fitdb = new FitDb();
		Connection conn = cnt.getConnection();
        String sentencia = sentenciaConCuentaXPag();
		String cCuenta = "";
	    try {
	        fitdb.setPstm(conn.prepareStatement(sentencia));
			fitdb.getPstm().setString(1,GrupProd);
			fitdb.getPstm().setString(2,Prod);
			fitdb.getPstm().setString(3,cPersona);
			fitdb.setRs(fitdb.getPstm().executeQuery());
			if (!fitdb.getRs().next()) {
				return "";
			}
	        cCuenta =  fitdb.getRs().getString("ccuenta");
	    } 
		catch (Exception e) {
			throw e;
		} 
		finally {
	        fitdb.close();
		}
		return cCuenta;
	}

	/**
	 * Each sentencia* method returns its SQL constant unchanged; since the class and these methods
	 * are not final, a subclass can override one to change the SQL its Insert* method runs,
	 * keeping the same binding order.
	 */
	public String sentenciaConCuentaXPag () {
		return SQL_VCUENTASPERSONA;
	}

	/**
	 * Writes the TCUENTASVISTA row for the new account; a failure propagates unchanged after the
	 * statement is closed.
	 */
	public void InsertVistaXPag (String ctaPorPag, Integer cPerCmp, Connect cnt) throws Exception {
        PreparedStatement pstm = null;
	    try {
	        Connection conn = cnt.getConnection();
			String sentencia = sentenciaInsertVistaXPag();
	        pstm = conn.prepareStatement(sentencia);
			pstm.setInt(1,cPerCmp);
			pstm.setString(2,ctaPorPag);
			pstm.setString(3,FHASTA);
	        pstm.execute();
		}
	    catch (Exception e) {
			throw e;
		} 
		finally {
			FitDb.closePstm(pstm);
		}
		return;
	}

	public String sentenciaInsertVistaXPag () throws Exception {
		return INS_CUENTASVISTA;
	}

	/**
	 * Binding order must match INS_CUENTA. cSucursal and cOficina fill the account's branch and
	 * office, while the opening branch and office at positions 17 and 18 always come from the
	 * message origin. In the first overload the two pairs can differ, because the account values
	 * come from the source account.
	 */
	public void InsertCuentaXPag (String ctaPorPag,Integer cPerComp, String cMoneda, Integer cSucursal, Integer cOficina,String cTipoBanca,Integer cNivelSeg, String cTipoSegmento,String nomLegal, String grupo, String prod, MensEnc oMensEnc, String coficialCuenta, Connect cnt) throws Exception {
        PreparedStatement pstm = null;
	    try {
	        Connection conn = cnt.getConnection();
			String sentencia = sentenciaInsertCuentaXPag();
	        pstm = conn.prepareStatement(sentencia);
			pstm.setInt(1,cPerComp);
			pstm.setString(2,ctaPorPag);
			pstm.setString(3,FHASTA);
			pstm.setString(4,nomLegal);
			pstm.setString(5,cMoneda);
			pstm.setInt(6,cSucursal);
			pstm.setInt(7,cOficina);
			pstm.setString(8,coficialCuenta);
			pstm.setString(9,SUBSISTEMA_CTAxPAG);
			pstm.setString(10,grupo);
			pstm.setString(11,prod);
			pstm.setString(12,cTipoBanca);
			pstm.setString(13,ESTATUS_CTAxPAG);
			pstm.setString(14,COND_OPER);
			pstm.setInt(15,cNivelSeg);
			pstm.setString(16,cTipoSegmento);
			pstm.setInt(17,oMensEnc.getCsucursalOrigen());
			pstm.setInt(18,oMensEnc.getCoficinaOrigen());
	        pstm.execute();
	    }
	
	    catch (Exception e) {
			throw e;
		} 
		finally {
			FitDb.closePstm(pstm);
		}
		return;
	}

	public String sentenciaInsertCuentaXPag () throws Exception {
		return INS_CUENTA;
	}

	/**
	 * Links person and company to the account number in TCUENTASPERSONAID; a null cPersona or
	 * cPerComp fails when setInt unboxes it.
	 */
	public void InsertCuentaPersonaIDxPag (String ctaPorPag,Integer cPersona, Integer cPerComp, Connect cnt) throws Exception {
        PreparedStatement pstm = null;
	    try {
	        Connection conn = cnt.getConnection();
			String sentencia = sentenciaInsertCuentaPersonaIDxPag();
	        pstm = conn.prepareStatement(sentencia);
			pstm.setInt(1,cPersona);
			pstm.setInt(2,cPerComp);
			pstm.setString(3,ctaPorPag);
	        pstm.execute();
	    }
	    catch (Exception e) {
	    	throw e;
	    } 
	    finally {
			FitDb.closePstm(pstm);
	    }
	}

	public String sentenciaInsertCuentaPersonaIDxPag () throws Exception {
		return INS_CUENTASPERSONAID;
	}

	/**
	 * Like InsertCuentaIdXPag and unlike the other inserts, wraps any failure in FitException code
	 * 100000, with this method's name prefixed to the cause text.
	 */
	public void InsertVistaIDxPag (String ctaPorPag, Integer cperComp, Connect cnt) throws Exception {
        PreparedStatement pstm = null;
	    try {
			Connection conn = cnt.getConnection();
			String sentencia = sentenciaInsertVistaIDxPag();
	        pstm = conn.prepareStatement(sentencia);
			pstm.setInt(1, cperComp );
			pstm.setString(2,ctaPorPag);
	        pstm.execute();
	    }
	    catch (Exception e) {
	    	throw new FitException(100000, "CreCtaXpag.InsertVistaIDxPag "+ e.toString());
	    } 
		finally {
			FitDb.closePstm(pstm);
	    }
	}

	public String sentenciaInsertVistaIDxPag () throws Exception {
		return INS_CUENTASVISTAID;
	}
	
	/**
	 * Writes the person's relation to the account with code C_REL_PROD and the open-ended FHASTA;
	 * address, priority and share stay null.
	 */
	public void InsertCuentaPersonaXPag (String ctaPorPag,Integer cPersona, Integer cPerComp, Connect cnt) throws Exception {
        PreparedStatement pstm = null;
	    try {
	        Connection conn = cnt.getConnection();
			String sentencia = sentenciaInsertCuentaPersonaXPag();
	        pstm = conn.prepareStatement(sentencia);
			pstm.setInt(1,cPersona);
			pstm.setInt(2,cPerComp);
			pstm.setString(3,ctaPorPag);
			pstm.setString(4,FHASTA);
			pstm.setString(5,C_REL_PROD);
	        pstm.execute();
	    }
	    catch (Exception e) {
			throw e;
		} 
		finally {
			FitDb.closePstm(pstm);
	    }
	}

	public String sentenciaInsertCuentaPersonaXPag () throws Exception {
		return INS_CUENTASPERSONA;
	}

	/**
	 * Registers the number with type TIPO_CTA; failures reach the caller as FitException 100000,
	 * not as the original SQL exception type.
	 */
	public void InsertCuentaIdXPag (String ctaPorPag, Integer cPerCmp, Connect cnt) throws Exception {
        PreparedStatement pstm = null;
	    try {
	        Connection conn = cnt.getConnection();
			String sentencia = sentenciaInsertCuentaIdXPag();
	        pstm = conn.prepareStatement(sentencia);
			pstm.setInt(1, cPerCmp);
			pstm.setString(2, ctaPorPag);
			pstm.setString(3, TIPO_CTA);
	        pstm.execute();
	    }
	    catch (Exception e) {
	    	throw new FitException(100000, "CreCtaXpag.InsertCuentaIdXPag "+ e.toString());
	    } 
	    finally {
			FitDb.closePstm(pstm);
	    }
	}

	public String sentenciaInsertCuentaIdXPag () throws Exception {
		return INS_CUENTAID;
	}
	/**
	 * Binds ctaPorPag to both the previous and the current account columns, so the alias maps the
	 * new number to itself under subsystem cSubsit.
	 */
	public void InsertCuentaAliasXPag (String ctaPorPag, Integer cPerCmp,String cSubsit, Connect cnt) throws Exception {
        PreparedStatement pstm = null;
	    try {
	        Connection conn = cnt.getConnection();
			String sentencia = sentenciaInsertCuentaAliasXPag();
	        pstm = conn.prepareStatement(sentencia);
			pstm.setInt(1, cPerCmp);
			pstm.setString(2, ctaPorPag);
			pstm.setString(3, ctaPorPag);
			pstm.setString(4, cSubsit);
	        pstm.execute();

	    }
	    catch (Exception e) {
			throw e;
		} 
		finally {
        	FitDb.closePstm(pstm);
	    }
	}

	public String sentenciaInsertCuentaAliasXPag () throws Exception {
		return INS_CUENTAALIAS;
	}
}
