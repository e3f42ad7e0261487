/*
 * Works with money orders ("giros"). It prices the charges, commissions and taxes of a transaction
 * through tariff lookups, records the cash part of monetary instruments, and validates, records
 * and hands out document numbers from each user's assigned ranges. The request readers
 * getParametros and getParametrosInstrumentos store values in instance fields, and
 * getValoresCargos and grabaInstrumentosFinancieros later read those fields, so an instance
 * carries state from one call to the next. procesaGiro must validate a number before it records it
 * as emitted, then it advances the range's current number and finally hands the message to TranFin
 * for financial posting. getNextGiro only reads the ranges and computes the next free number, and
 * reserves nothing.
 */
package com.TorraVio.Base.Caj;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.Tarifa;
import com.TorraVio.Base.Gen.UtilSQL;
import com.TorraVio.Data.ProcCon;
import com.TorraVio.Data.TranFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.Globales;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.Criterio;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;
import com.TorraVio.xml.Parser.ParserGeneral;
import com.TorraVio.xml.Parser.ParserReport;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeIterator;

public class Giros {

	protected static Logger logger = Logger.getLogger(Giros.class.getName());
	
	/**
	 * Finds the user's range of document type '1' for the company that contains the given number.
	 * An empty result means the number lies outside every assigned range. Bind order: user,
	 * company, number.
	 */
	private static final String SQL_DOCUMENTO_A_VALIDAR = "select numerodocumentoactual from tcompaniausuariosdocumentos "
			+ "where cusuario = ? and ctipodocumentousuario='1' and cpersona_compania = ? and ? between numerodocumentoinicial "
			+ "and numerodocumentofinal ";	

	/**
	 * Returns at most one row, because of rownum < 2, when the number is already recorded as
	 * emitted for the company. Bind order: company, number.
	 */
	private static final String SQL_VALIDACION_DOCUMENTO_EMITIDO = "select '1' from tdocumentosemitidos where " +
			"cpersona_compania = ? and ctipodocumentousuario = '1' and numerodocumento = ? and rownum < 2 ";	

	/**
	 * Lists every range of a user for a document type and company, oldest delivery first.
	 * getNextGiro depends on this order to use the ranges in sequence.
	 */
	private static final String SQL_RANGOS_GIROS = "select NUMERODOCUMENTOINICIAL, NUMERODOCUMENTOFINAL, NUMERODOCUMENTOACTUAL " +
				"from TCOMPANIAUSUARIOSDOCUMENTOS where CUSUARIO = ? and CTIPODOCUMENTOUSUARIO = ? and CPERSONA_COMPANIA = ? " +
				"order by fentrega ";	

	/**
	 * Eight placeholders, bound by grabaInstrumentosFinancieros in this order: message number,
	 * company, user, conductor, socio, cash amount, total amount, document number.
	 */
	protected static final String INS_INSTRUMENTO_MONETARIO = "insert into tcontrolreportestransaccion ( "
		      + " numeromensaje, cpersona_compania, cusuario, cpersona_transaccion, cpersona, "
		      + "montoefectivo, montototal, numerodocumento) values ( "
		      + " ?, ?, ?, ?, ?, "
		      + "?, ?, ?)";	

		/**
		 * The fields from here to cuenta are set by getParametros from the block-0 criteria and
		 * read by getValoresCargos. They survive across calls on the same instance, so a criterion
		 * missing from a later request keeps the earlier value.
		 */
		private Integer scomponente = null;
		private String moneda = "";
		private BigDecimal monto = null;
		private String subsistema = "";
		private String transaccion = "";
		private String versionTransaccion = "";
		private String cuenta = "";
		/**
		 * socio through conceptoServicio are set by getParametrosInstrumentos and read by
		 * grabaInstrumentosFinancieros. They persist between calls in the same way.
		 */
		protected Integer socio;
		protected Integer conductor;
		protected BigDecimal montoGiro;
		protected BigDecimal montoEfectivoGiro;
		protected String numeroInstrumentoMonetario;
		protected String conceptoServicio;
		/**
		 * status and producto are tariff overrides. They stay null until the criteria supply them,
		 * and the default getters then fall back.
		 */
		private String status;
		private String producto;

		/**
		 * Copies every Criterio of blq into blk, so the response echoes the request criteria, and
		 * stores the value of each recognised name in its field. Names match case-insensitively,
		 * and entries that are not Criterio are skipped.
		 */
		private void getParametros(Bloque blq, Bloque blk) {
			Vector criterio = blq.campos;
			Criterio crt;

			for (int c = 0; c < criterio.size(); c++) {
				if (criterio.get(c) instanceof Criterio) {
					crt = (Criterio) criterio.get(c);
					blk.addCampo(crt);
					if (crt.getNombre().equalsIgnoreCase("SCOMPONENTEBASE")) {
						// A non-numeric value throws NumberFormatException, which getTotalCargos
						// wraps as FitException 100000.
						scomponente = new Integer(crt.getValor());
					}
					if (crt.getNombre().equalsIgnoreCase("MONEDA")) {
						moneda = crt.getValor();
					}
					if (crt.getNombre().equalsIgnoreCase("MONTOBASE")) {
						// Thousands separators are stripped before parsing, so "1,250.50" becomes
						// 1250.50.
						monto = new BigDecimal(crt.getValor().replaceAll(",", ""));
					}
					if (crt.getNombre().equalsIgnoreCase("SUBSISTEMA")) {
						subsistema = crt.getValor();
					}
					if (crt.getNombre().equalsIgnoreCase("TRANSACCION")) {
						transaccion = crt.getValor();
					}
					if (crt.getNombre().equalsIgnoreCase("VERSION")) {
						versionTransaccion = crt.getValor();
					}
					if (crt.getNombre().equalsIgnoreCase("CUENTA")) {
						cuenta = crt.getValor();
					}
					if (crt.getNombre().equalsIgnoreCase("PRODUCTO")) {
						producto = crt.getValor();
					}
					if (crt.getNombre().equalsIgnoreCase("ESTATUS")) {
						status = crt.getValor();
					}
				}
			}//fin for principal
		}//fin getParametros

		/**
		 * A non-empty ESTATUS criterion wins. Otherwise the global auxiliary-account status is
		 * used.
		 */
		private String getEstatusCuentaDefault() {
			String status = null;
			if (this.status != null && !this.status.equals("")) 
				status = this.status; // De Tarifa
			else
				// De Cuenta de Default
				status = Globales.getEstatusCuentaAuxiliar();
			return status;
		}
		
	    private String getGrupoProductoDefault() {
			return "01";
		}
	    
	    /**
	     * Product "001" is used unless a non-empty PRODUCTO criterion was received.
	     */
	    private String getProductoDefault() {
			String producto = "001";
			if (this.producto != null && !this.producto.equals(""))
				producto = this.producto; // De tarifa
	    	return producto;
		}
	    
	    private String getTipoBancaDefault() {
			return "1";
		}
	    
	 
		/**
		 * Obtiene el monto total de los cargos (cargos, comisiones e impuestos), para una transaccion dada.
		 */		
		public BigDecimal getValoresCargos(MensEnc oMensEnc, String subsistema, String transaccion, String versionTransaccion, Integer sComponenteBase, String canal, BigDecimal montoBase, Connect cnt) 
				throws Exception {
			return getValoresCargos(oMensEnc, subsistema, transaccion, versionTransaccion, sComponenteBase, canal, montoBase, cnt, null, null, null);
		}

		/**
		 * Loads the charge components, builds the base tariff parameters, then prices each
		 * component with a Tarifa and adds up the results. With a non-null sComponenteBase the
		 * components come from the transaction's configuration for that base component and the
		 * defaults above are used. Otherwise a single component is looked up by ctipocomponente
		 * and ccomponentecodigo, and the parameters come from the Cuenta argument, so in that mode
		 * all three trailing arguments must be non-null.
		 */
		public BigDecimal getValoresCargos(MensEnc oMensEnc, String subsistema, String transaccion, String versionTransaccion, Integer sComponenteBase, String canal, BigDecimal montoBase, Connect cnt, 
				String ctipocomponente, String ccomponentecodigo, Cuenta cuenta) 
				throws Exception {

			String idioma = oMensEnc.getCidioma();
			BigDecimal totalCargos = new BigDecimal(0);
			BigDecimal cargoIndividual = new BigDecimal(0);
			Tarifa tarifaCargo = null;
			Tarifa tarifaComision = null;
			Tarifa tarifaImpuesto = null;
			Vector rCarComImp = null;
			//Se obtienen los Cargos, Impuestos y/o Comisiones de la Transaccion
			if (sComponenteBase != null)
				rCarComImp = UtilSQL.simpleQuerySet("select a.SCOMPONENTE, a.CTIPOCOMPONENTE_CREDITO, a.CCOMPONENTECODIGO_CREDITO, b.descripcion " +
						"from ttransaccioncomponentes a, tcomponentecodigos b " +
						"where a.csubsistema = ? and a.ctransaccion = ? and a.versiontransaccion = ? and " +
						"a.ctipocomponente_credito in ('CAR', 'IMP', 'COM') and a.fhasta = to_date('29991231','yyyymmdd') and " +
						"b.cidioma = ? and a.scomponente_base = ? and " +
						"a.CTIPOCOMPONENTE_CREDITO = b.ctipocomponente and a.CCOMPONENTECODIGO_CREDITO = b.ccomponentecodigo and " +
						"b.fhasta = to_date('29991231','yyyymmdd') ",
						new Object[] {subsistema, transaccion, versionTransaccion, idioma, sComponenteBase}, 
						4, false, cnt.getConnection());
			else
				rCarComImp = UtilSQL.simpleQuerySet("select 1 SCOMPONENTE, CTIPOCOMPONENTE, CCOMPONENTECODIGO, descripcion " +
					"from tcomponentecodigos where ctipocomponente in ('CAR', 'IMP', 'COM') and cidioma = ? and " +
					"CTIPOCOMPONENTE = ? and CCOMPONENTECODIGO = ? and fhasta = ? ",
					new Object[] {idioma, ctipocomponente, ccomponentecodigo, Servicios.getExpirationDate()}, 
					4, false, cnt.getConnection() );
			
			//Se obtienen los cargos, impuestos y/o comisiones (uno a la vez) definidos para la transaccion especificada (subsistema, codigoTransaccion, version)
			Hashtable<String, String> parametrosInicialesTarifa = new Hashtable<String, String>(5);
			// Base-component mode takes the company from the message header and currency from the
			// MONEDA criterion. Status, group, product and banking type come from the default
			// getters.
			if (sComponenteBase != null) {
				parametrosInicialesTarifa.put("CPERSONA_COMPANIA", oMensEnc.getCpersonaCompaniadestino().toString());
				
				parametrosInicialesTarifa.put("CSUBSISTEMA", subsistema);
				parametrosInicialesTarifa.put("CESTATUSCUENTA", this.getEstatusCuentaDefault());
				parametrosInicialesTarifa.put("CGRUPOPRODUCTO", this.getGrupoProductoDefault());
				parametrosInicialesTarifa.put("CPRODUCTO", getProductoDefault());
				parametrosInicialesTarifa.put("CTIPOBANCA", getTipoBancaDefault());
				parametrosInicialesTarifa.put("CMONEDA", moneda);
			} else {
				parametrosInicialesTarifa.put("CPERSONA_COMPANIA", cuenta.getCpersonaCompania().toString());
				
				parametrosInicialesTarifa.put("CSUBSISTEMA", subsistema);
				parametrosInicialesTarifa.put("CESTATUSCUENTA", cuenta.getCestatuscuenta());
				parametrosInicialesTarifa.put("CGRUPOPRODUCTO", cuenta.getCgrupoproducto());
				parametrosInicialesTarifa.put("CPRODUCTO", cuenta.getCproducto());
				parametrosInicialesTarifa.put("CTIPOBANCA", cuenta.getCtipobanca());
				parametrosInicialesTarifa.put("CMONEDA", cuenta.getCmoneda());				
			}	
						
			// This reads the instance field cuenta set from the criteria, not the Cuenta argument.
			// When it is set, the loaded account replaces status, group, product and banking type,
			// while company and currency stay as already set.
			if (this.cuenta != null && this.cuenta.compareTo("") != 0) {
				parametrosInicialesTarifa.put("CCUENTA",this.cuenta);
				Cuenta octa = new Cuenta(oMensEnc.getCpersonaCompaniadestino(), this.cuenta, false, cnt);
				parametrosInicialesTarifa.put("CESTATUSCUENTA", octa.getCestatuscuenta());
				parametrosInicialesTarifa.put("CGRUPOPRODUCTO", octa.getCgrupoproducto());
				parametrosInicialesTarifa.put("CPRODUCTO", octa.getCproducto());
				parametrosInicialesTarifa.put("CTIPOBANCA", octa.getCtipobanca());
			}
			// Branch and office always come from the message header, in both modes.
			parametrosInicialesTarifa.put("CSUCURSAL", oMensEnc.getCsucursalOrigen().toString());
			parametrosInicialesTarifa.put("COFICINA", oMensEnc.getCoficinaOrigen().toString());
			Hashtable<String, String> parametrosTarifa  = new Hashtable<String, String>();
			// Each row holds the component number, type, code and description. The code goes
			// through Integer and back to a String, so "05" is sent as "5".
			for (int i=0; i < rCarComImp.size(); i++) {
				Vector rComponente = (Vector)rCarComImp.get(i);
				String tipoComponenteCredito = (String)rComponente.get(1);
				Integer codigoComponenteCredito = new Integer((String)rComponente.get(2));
				// In base-component mode the per-component values go into a separate map passed to
				// each getMontoTarifario call. In single-component mode they are written into the
				// initial map, which reaches a Tarifa only when it is built.
				if (sComponenteBase != null) {
					parametrosTarifa.put("CCOMPONENTECODIGO", String.valueOf(codigoComponenteCredito));
					parametrosTarifa.put("CTIPOCOMPONENTE", tipoComponenteCredito);
					parametrosTarifa.put("CCANAL", canal);					
					parametrosTarifa.put("MONTOBASE", montoBase.toString());
				} else {
					parametrosInicialesTarifa.put("CCOMPONENTECODIGO", String.valueOf(codigoComponenteCredito));
					parametrosInicialesTarifa.put("CTIPOCOMPONENTE", tipoComponenteCredito);
					parametrosInicialesTarifa.put("CCANAL", canal);					
					parametrosInicialesTarifa.put("MONTOBASE", montoBase.toString());
				}
				// Each Tarifa is built once per call, on the first row of its type, and reused for
				// later rows. Only parametrosTarifa changes between those rows.
				if (tipoComponenteCredito.equalsIgnoreCase("CAR")) {
					if (tarifaCargo == null)
						tarifaCargo = new Tarifa(parametrosInicialesTarifa, "CAR", cnt);
					tarifaCargo.getMontoTarifario(parametrosTarifa, cnt);
					cargoIndividual = tarifaCargo.getMontoTarifario();
				}
				if (tipoComponenteCredito.equalsIgnoreCase("COM")) {
					if (tarifaComision == null)
						tarifaComision = new Tarifa(parametrosInicialesTarifa,"COM",cnt);
					tarifaComision.getMontoTarifario(parametrosTarifa, cnt);
					cargoIndividual = tarifaComision.getMontoTarifario();
				}
				// In single-component mode a tax adds its percentage, not a computed amount, to
				// the total.
				if (tipoComponenteCredito.equalsIgnoreCase("IMP")) {
					if (tarifaImpuesto == null)
						tarifaImpuesto = new Tarifa(parametrosInicialesTarifa,"IMP",cnt);
					if (sComponenteBase != null) {
						tarifaImpuesto.getMontoTarifario(parametrosTarifa, cnt);
						cargoIndividual = tarifaImpuesto.getMontoTarifario();
					}
					else
						cargoIndividual = tarifaImpuesto.getcPorcentaje();
				}
				// The query admits only CAR, IMP and COM, so every row sets cargoIndividual.
				// Example: CAR 2.50 + COM 1.00 + IMP 0.35 gives 3.85.
				totalCargos = totalCargos.add(cargoIndividual);
			}//fin for
			return totalCargos;
		}
	/**
	 * Obtiene el total de cargos (cargos, comisiones e impuestos), para una transaccion dada.
	 */
	public MensajeXml getTotalCargos(MensajeXml xml, Connect cnt) throws Exception {
		// Walks every block of every detail. Only block 0 is read and priced; every other block
		// goes back as an empty Bloque with the same block, record and page numbers, at position 1
		// of its detail.
		MensEnc enc = new MensEnc(xml);
		MensajeXml resp = new MensajeXml();
		ResultSet rset1 = null;
		PreparedStatement pstmt1 = null;

		try {
			Connection conn = cnt.getConnection();
			String canal = xml.getValor("CAN", 0);

			for (int d = 0; d < xml.detalle.length; d++) {
				for (int b = 0; b < xml.detalle[d].size(); b++) {
					if (xml.detalle[d].get(b) instanceof Bloque) {
						Bloque blq = (Bloque) xml.detalle[d].get(b);
						Bloque
								blk = new Bloque(blq.getNroBloque(), blq.getNroRegistros(), blq
										.getNroPagina());
					
						// getParametros must run before getValoresCargos, because the pricing
						// reads the fields it sets.
						if (blq.getNroBloque() == 0) {
							//Se encarga de recorrer los campos correspondientes al criterio, y almacenarlo en el campo respectivo.
							getParametros(blq, blk);
							//Obtenemos valor de cargos.
							BigDecimal totalCargos= getValoresCargos(enc, subsistema, transaccion, versionTransaccion, scomponente, canal, monto, cnt);

							// DUAL turns the values into a result set that ProcCon.generarBloque
							// can map. The mask plus trim formats 1234.5 as "1,234.50".
							pstmt1 = conn
									.prepareStatement("select ? aSCOMPONENTEBASE, trim(to_char(?,'999,999,999,999.00')) aMONTOBASE, "
											+ "? aMONEDA, trim(to_char(?,'999,999,999,999.00')) aTOTALCARGOS, ? aSUBSISTEMA, ? aTRANSACCION, ? aVERSION FROM DUAL ");

							// setInt unboxes scomponente, so the SCOMPONENTEBASE criterion is
							// required. Without it the NullPointerException becomes FitException
							// 100000.
							pstmt1.setInt(1, scomponente);
							// A missing MONTOBASE or a null total is sent as zero.
							pstmt1.setBigDecimal(2, (monto == null) ? new BigDecimal(0) : monto);
							pstmt1.setString(3, moneda);
							pstmt1.setBigDecimal(4, (totalCargos == null)?new BigDecimal(0):totalCargos);
							pstmt1.setString(5, subsistema);
							pstmt1.setString(6, transaccion);
							pstmt1.setString(7, versionTransaccion);
							
							rset1 = pstmt1.executeQuery();
							blk = ProcCon.generarBloque(rset1, blk, blq);
						}

						resp.setValor(blk, 1, d);
					}
				}
			}

			return resp;
		} catch (FitException fex) {
			throw fex;
		} catch (Exception e) {
			throw new FitException(100000, "Giros.getTotalCargos: " + e.getMessage());
		} finally {
			if (rset1 != null)
				rset1.close();
			if (pstmt1 != null)
				pstmt1.close();
		}
	}


	/**
	 * Reads the new values of the Campo entries. Called for blocks 1 and 2, so a name present in
	 * both keeps the value from the block read last.
	 */
	private void getParametrosInstrumentos(Bloque blq) {
		Vector criterio = blq.campos;
		Campo crt;

		for (int c = 0; c < criterio.size(); c++) {
			if (criterio.get(c) instanceof Campo) {
				crt = (Campo) criterio.get(c);
				if (crt.getNombre().equalsIgnoreCase("CPERSONA")) {
					// CPERSONA and CONDUCTOR must be numeric or new Integer throws.
					socio = new Integer(crt.getNuevoValor());
				}
				if (crt.getNombre().equalsIgnoreCase("CONDUCTOR")) {
					conductor = new Integer(crt.getNuevoValor());
				}
				if (crt.getNombre().equalsIgnoreCase("NUMDOCUMENTO")) {
					numeroInstrumentoMonetario = crt.getNuevoValor();
				}
				if (crt.getNombre().equalsIgnoreCase("CCONCEP")) {
					conceptoServicio = crt.getNuevoValor();
				}
				if (crt.getNombre().equalsIgnoreCase("VALOR")) {
					montoGiro = new BigDecimal(crt.getNuevoValor());
				}
				if (crt.getNombre().equalsIgnoreCase("VALOREFECTIVO")) {
				    // A blank VALOREFECTIVO leaves montoEfectivoGiro null, which means no cash and
				    // no record.
				    if (crt.getNuevoValor().trim().compareTo("") == 0)
				        montoEfectivoGiro = null;
				    else
				        montoEfectivoGiro = new BigDecimal(crt.getNuevoValor());
				}
			}
		}//fin for principal

	}//fin getParametrosInstrumentos
	
	//Graba los instrumentos monetarios
	public MensajeXml grabaInstrumentosFinancieros(MensajeXml xml, Connect cnt) throws Exception
	{
		// Message number, company, user and origin subsystem and transaction come from the header
		// and are used in the insert and in the decision below.
		MensEnc enc = new MensEnc(xml);
		String numeromensaje = enc.getNumeromensaje();
		Integer compania = enc.getCpersonaCompaniadestino();
		String usuario = enc.getCusuario();
		String subsistemaOrigen= enc.getCsubsistema_origen();
		String transaccionOrigen = enc.getCtransaccion_origen();
		enc.getVersionTransaccion_origen();
		boolean graba = false;
		
		MensajeXml resp = xml;
		Connection conn = cnt.getConnection();


		for (int d = 0; d < xml.detalle.length; d++) {
			for (int b = 0; b < xml.detalle[d].size(); b++) {
				if (xml.detalle[d].get(b) instanceof Bloque) {
					Bloque blq = (Bloque) xml.detalle[d].get(b);
					// Only blocks 1 and 2 carry instrument data.
					if (blq.getNroBloque() == 1 || blq.getNroBloque() == 2) {
						getParametrosInstrumentos(blq);
					}
				}
			}
		}
		// Nothing is written unless the cash amount is present and non-zero.
		if (montoEfectivoGiro != null && montoEfectivoGiro.doubleValue() != 0)
		{
		  //Solo verifica si son cheques de gerencia
		  graba = true;
		  // For origin subsystem "03" with transaction "0112", a record is written only for
		  // concept 024 or 025. Any other origin is recorded whatever its concept. Example: origin
		  // 03/0112 with concept 030 sets graba to false and nothing is inserted.
		  if ((subsistemaOrigen.compareTo("03") == 0) &&
		      (transaccionOrigen.compareTo("0112")==0) &&
		      conceptoServicio != null &&
		      (conceptoServicio.compareTo("024") == 0 || conceptoServicio.compareTo("025") == 0))
		  {
		    // When no document number was sent for these concepts, a fixed label is stored in its
		    // place.
		    if (numeroInstrumentoMonetario == null || numeroInstrumentoMonetario.compareTo("") == 0)
		    {		      
			  //El concepto 024 es cheque de gerente, el 025 cheque viajero
			  if (conceptoServicio.compareTo("024") == 0) 
			     numeroInstrumentoMonetario = "CHEQUE GERENTE";
			  else
				 numeroInstrumentoMonetario = "CHEQUE VIAJERO"; 
		 	  
		    }
		  }
		  else
		  {
		  	if (subsistemaOrigen.compareTo("03") == 0 && transaccionOrigen.compareTo("0112")==0)
		  		graba = false;
		  }
		  if (graba) 
		  {
			// Cash is capped at the total. A total of 500 with cash of 700 stores 500. VALOR must
			// have been received, or montoGiro is null here.
			if (montoGiro.doubleValue() < montoEfectivoGiro.doubleValue())
				montoEfectivoGiro = montoGiro;
			UtilSQL.ejecutaDml(INS_INSTRUMENTO_MONETARIO, new Object[]{numeromensaje, compania, usuario, conductor, socio,
				montoEfectivoGiro, montoGiro, numeroInstrumentoMonetario}, conn);
		  }
		}
		return resp;
	}
	
	/**
	 * Stamps the database time as print date on every row of the user whose fimpresion is still
	 * null, whatever the message. Returns the request unchanged.
	 */
	public MensajeXml actualizaPendientesComoImpresos(MensajeXml xml, Connect cnt) throws Exception
	{
		MensEnc enc = new MensEnc(xml);
		Connection conn = cnt.getConnection();
		String usuario = enc.getCusuario();
		
		UtilSQL.ejecutaDml("update tcontrolreportestransaccion set fimpresion = sysdate where cusuario = ? and fimpresion is null ", 
			new Object[] {usuario}, conn);

		return xml;
	}
	
	public MensajeXml procesaGiro(MensajeXml xml, Connect connect) throws Exception
	{
		String usuario = xml.getValor("USR", 0);
		// Reparses the message into a DOM and scans the CAM nodes for a NOM child whose text is
		// NUMDOCUMENTO. The value is read from the node two siblings after that NOM, so this
		// depends on that exact node layout. The first match ends the search.
		ParserReport par = new ParserReport(ParserGeneral.ParseStringDoc(xml.toString()));
		NodeIterator it = par.getComplexNode("//CAM");
		Node node = it.nextNode();
		String numGiro = null;
		boolean encontro = false;
		while (node != null && !encontro) {
			NodeList hijos = node.getChildNodes();
			int numHijos = hijos.getLength();
			for (int j = 0; j < numHijos; j++) {
				Node hijo = hijos.item(j);
				if (hijo.getNodeName().compareTo("NOM") == 0) {
					if (hijo.getFirstChild().getNodeValue().compareTo("NUMDOCUMENTO") == 0) {
						numGiro = hijo.getNextSibling().getNextSibling().getFirstChild().getNodeValue();
						encontro = true;
						break;
					}
				}
			}
			node = it.nextNode();
		}
		// A message without NUMDOCUMENTO fails before anything is written.
		if (!encontro)
			throw new FitException(8384, "Mensaje no contiene giro");
		
		Integer compania = new Integer(xml.getValor("CID", 0));
		String numeroMensaje = xml.getValor("MSG", 0);
		String fcontable = xml.getValor("FCN", 0);
		
		// Validation must come before the insert below. Once the number is recorded as emitted, a
		// second call with the same number fails validation with 130015.
		this.validaGiro(compania, usuario, numGiro, connect);
		
		//Guardamos el No de documento Emitido
		UtilSQL.ejecutaDml("insert into tdocumentosemitidos (cpersona_compania, ctipodocumentousuario, numerodocumento, " +
					"cusuario, numeromensaje,  fhasta, fdesde, fcontable) values (?, '1', ?, ?, ?, " +
					"to_date('29991231','yyyymmdd'), sysdate, to_date(?, 'yyyy-mm-dd')) ",
					new Object[] {compania, numGiro, usuario, numeroMensaje, fcontable}, connect.getConnection());
		
		//Actualizamos el numero de Giro actual
		Vector rGiroActual = UtilSQL.simpleRecord("select numerodocumentoinicial, numerodocumentofinal, " +
					"nvl(numerodocumentoactual,'0'), to_char(fentrega,'yyyymmddhh24miss') from tcompaniausuariosdocumentos " +
					"where cpersona_compania = ? and ctipodocumentousuario = '1' and " +
					"cusuario = ? and ? between numerodocumentoinicial and numerodocumentofinal ",
					new Object[] {compania, usuario, new Integer(numGiro)}, 4, connect.getConnection());
		// After validation the range should exist. nvl makes a range that was never used report
		// its current number as '0'.
		if (rGiroActual.size() == 0) 
			throw new FitException(130014, "Giros.validaGiro: " + numGiro + " ");

		// The delivery timestamp is kept to restrict the update to the exact range row just found.
		String docActual = (String)rGiroActual.get(2);
		String fechaEntrega = (String)rGiroActual.get(3);
		// The current number only moves forward, compared as longs. Issuing 1008 when the current
		// number is 1007 sets it to 1008, while issuing 1005 when it is 1010 leaves 1010.
		if (Long.parseLong(numGiro) > Long.parseLong(docActual)) {
			UtilSQL.ejecutaDml("update TCOMPANIAUSUARIOSDOCUMENTOS set NUMERODOCUMENTOACTUAL= ? where CUSUARIO = ? and " +
					"CTIPODOCUMENTOUSUARIO = ? and CPERSONA_COMPANIA = ? " +
					"and ? between numerodocumentoinicial and numerodocumentofinal and fentrega = to_date(?,'yyyymmddhh24miss') ",
					new Object[] {new Integer(numGiro), usuario, "1", compania, new Integer(numGiro), fechaEntrega},
					connect.getConnection());
		}
		// After the document bookkeeping, TranFin generates the financial posting, and COD "0" is
		// placed in part 3 of its response.
		TranFin tranfin = new TranFin();
		MensajeXml respXml = tranfin.generarFinanciero(xml, connect);
		respXml.setValor(new DatoGeneral("COD", "0"), 3);

		return respXml;
	}

	/**
	 * Checks the number against the user's ranges first, then checks it was not emitted before.
	 * numGiro must parse as an int, or new Integer throws before any query runs.
	 */
	public void validaGiro(Integer compania, String usuario, String numGiro, Connect connect) throws Exception
	{
		Vector rValidaGiro = UtilSQL.simpleRecord(SQL_DOCUMENTO_A_VALIDAR,
								new Object[] {usuario, compania, new Integer(numGiro)}, 1, connect.getConnection());

		// 130014 means the number is not in any range of this user and company.
		if (rValidaGiro.size() == 0) 
			throw new FitException(130014, "Giros.validaGiro: " + numGiro + " ");

		//Verificamos que no haya sido emitido antes
		Vector rExisteGiro = UtilSQL.simpleRecord(SQL_VALIDACION_DOCUMENTO_EMITIDO,
			new Object[] {compania, new Integer(numGiro)}, 1, connect.getConnection());
		
		// 130015 means the number is already recorded as emitted.
		if (rExisteGiro.size() > 0) 
			throw new FitException(130015, "Giros.validaGiro: ");
	}
	
	/**
	 * Obtiene el siguiente numero de giro a emitir.
	 */
	public MensajeXml getNextGiro(MensajeXml xml, Connect cnt) throws Exception {
		// Same block walk as getTotalCargos. Only block 0 gets the computed number, under the
		// column NUMEROGIRO, and the other blocks come back empty.
		MensajeXml resp = new MensajeXml();
		ResultSet rset1 = null;
		PreparedStatement pstmt1 = null;
		try {
			Connection conn = cnt.getConnection();
			
			String sCompania = xml.getValor("CID", 0);
			Integer compania = new Integer(sCompania);
			String usuario = xml.getValor("USR", 0);

			for (int d = 0; d < xml.detalle.length; d++) {
				for (int b = 0; b < xml.detalle[d].size(); b++) {
					if (xml.detalle[d].get(b) instanceof Bloque) {
						Bloque blq = (Bloque) xml.detalle[d].get(b);
						Bloque blk = new Bloque(blq.getNroBloque(), blq
										.getNroRegistros(), blq.getNroPagina());												
						
						if (blq.getNroBloque() == 0) {

							// The number is computed on every request and not reserved, so two
							// requests before an emission can receive the same value.
							String numActual = getNextGiro(compania, usuario, cnt);
										
							pstmt1 = conn.prepareStatement("select ? aNUMEROGIRO FROM DUAL ");
							pstmt1.setString(1, numActual);

							rset1 = pstmt1.executeQuery();
							blk = ProcCon.generarBloque(rset1, blk, blq);
						}

						resp.setValor(blk, 1, d);
					}
				}
			}

			return resp;
		} catch (FitException fex) {
			throw fex;
		} catch (Exception e) {
			throw new FitException(100000, "Giros.getNextGiro: " + e.getMessage());
		} finally {
			if (rset1 != null)
				rset1.close();
			if (pstmt1 != null)
				pstmt1.close();
		}
	}
	
	/**
	 * Walks the ranges oldest delivery first. A range with no current number yields its initial
	 * number as is. A range whose current number is below its final number yields current + 1. An
	 * exhausted range is skipped, and an exhausted last range raises 150001. Example: [1000–1050,
	 * current 1050] then [2000–2100, current 2003] returns "2004". A single range [3000–3100,
	 * current null] returns "3000".
	 */
	public String getNextGiro(Integer compania, String usuario, Connect connect) throws Exception{
		Vector rNumDocumento = null;
		String numDocumentoInicial = "";
		String numDocumentoActual = "";
		int numFinal = 0;
		Vector rRangos = UtilSQL.simpleQuerySet(SQL_RANGOS_GIROS,
				new Object[] {usuario, "1", compania}, 3, false, connect.getConnection());
		// A user with no ranges at all fails with 150000.
		if (rRangos.size() <= 0)
			throw new FitException(150000, "Usuario no tiene giros asignados para la venta");
		for (int i = 0, len = rRangos.size(); i < len; i++) {
			rNumDocumento = (Vector) rRangos.get(i);
			// The third column is the current number. Null means no number of that range has been
			// issued yet.
			if ((String)rNumDocumento.get(2) == null) {
				numDocumentoInicial = new String((String)rNumDocumento.get(0));
				numDocumentoActual = new String(numDocumentoInicial);
				break;
			} else {
				numDocumentoActual = new String((String) rNumDocumento.get(2));
				numFinal = Integer.parseInt((String) rNumDocumento.get(1));
				// Rango agotado: se pasa al siguiente, o se falla si es el ultimo
				if (Integer.parseInt(numDocumentoActual) >= numFinal) {
					if (i == len - 1)
						throw new FitException(150001, usuario + "Usuario llego al limite de giros permitidos: "+ numFinal);
				}
				else {
					Long numGiro;
					// Incrementamos el numero de giro
					try {
						numGiro = new Long(numDocumentoActual);
						numGiro = new Long(numGiro.longValue() + 1);

						// de Long a String
						numDocumentoActual = new String(numGiro.toString());

					}//fin try
					catch (Exception numex) {
						numDocumentoActual = "";		
					}//fin catch
					break;
				}//fin else
			}//fin else
		}//fin for	
		return numDocumentoActual;
	}
	
	/**
	 * Runs the number lookup for a fixed company and user on a new Connect and discards the
	 * result.
	 */
	public static void main() throws Exception {
		Giros g = new Giros();
		g.getNextGiro(new Integer(2), "1", new Connect());
	}
	
}
