package com.TorraVio.Base.Vis;

import com.TorraVio.Base.Gen.Comp;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.FecCont;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.ProcSet;
import com.TorraVio.Base.Gen.UtilSQL;
import com.TorraVio.Data.ProcFin;
import com.TorraVio.Delegate.ProcessMessageFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.CurrDate;
import com.TorraVio.Main.Fecha;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.persistence.base.gen.CiaPar;
import com.TorraVio.persistence.base.gen.RolesHor;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Clase que se utiliza para generar comprobantes para el manejo de cheques
 * 
 */
public class AutChe {

	/**
	 * These belong to each instance and are cleared by obtieneValoresCheque on every record.
	 * obtieneValoresCheque then sets each one only from a non-empty value.
	 */
	private String sCcuenta;
	private String numeroCheque;
	private String cCompania;
	
	/**
	 * Component numbers chosen by getComponente.
	 */
	private static final String compEspecial = "2";
	private static final String compNormal = "3";
	
	/*
	 * Obtiene el numero de cheques de una cuenta con estado DFF
	 */
	private static final String SQL_TOTAL_CHEQUES_FALTA_FONDOS = " select count(CESTATUSCHEQUE)  from TCUENTACHEQUES " 
		+ " where CPERSONA_COMPANIA  = ? and " 
		+ " CCUENTA = ? and " 
		+ " CESTATUSCHEQUE = 'DFF' ";
		
	/*
	 * Obtiene el numero de cheques de una cuenta con estado NSF
	 */	
	private static final String SQL_FALTA_FONDOS = " select count(CESTATUSCHEQUE)  from TCUENTACHEQUES " 
		+ " where CPERSONA_COMPANIA  = ? and " 
		+ " CCUENTA = ? and " 
		+ " CESTATUSCHEQUE = 'NSF' ";

	public String autCheque(Hashtable Parametros, Vector vBloques, Connect cnt)
			throws Exception {

		boolean commit = false;
		String sCampo = "";

		Connection conn = cnt.getConnection();
		conn.setAutoCommit(false);

		int tamañoBloque = vBloques.size();
		for (int i = 0; i < tamañoBloque; i++) {
			Vector vTablas = (Vector) vBloques.get(i);
			int tamañoVtablas = vTablas.size();
			for (int j = 0; j < tamañoVtablas; j++) {

				Vector vTabla = (Vector) vTablas.get(j);
				int tamañoVtabla = vTabla.size();
				for (int k = 0; k < tamañoVtabla; k++) {

					Vector vReg = ProcSet.setCampos(
							(Vector) vTabla.get(k), Parametros, cnt);
					
					// The size is taken before setCuentaCheques runs, so the check below depends
					// on what ProcSet.setCampos returned.
					int sizeVReg = vReg.size();
					

					// The slot keeps the same Vector object, so the in-place edits made by
					// setCuentaCheques are what the table holds.
					vTabla.set(k, vReg);

					sCampo = (String) vReg.get(0);
					// The table name is the first colon-separated part of the record's first
					// field.
					String[] camScampo = Servicios.split(sCampo, ":");
										
					if (camScampo[0].equalsIgnoreCase("TCUENTACHEQUES")) {
						vReg = setCuentaCheques(Parametros, vReg, cnt);
					}

					/*
					 * Si el Vector del registro es Vacio significa que no hubo
					 * variables y por ende no cambiaron los parametros por lo
					 * tanto no se actualiza la tabla.
					 */
					if (sizeVReg != 0) {
						commit = ProcSet.setEntidad(Parametros, vReg, cnt);
					}
				}
			}
		}

		return "";
	}

	/**
	 * Metodo que se utiliza para obtener el vector actualizado con los datos
	 * reales de los cheques. Valida que el cheque sea valido. Si esta correcto
	 * el cheque entonces cambia el estado del cheque actual a DUP
	 * 
	 * @param Parametros
	 * @param vReg
	 * @param cnt
	 * @return vReg
	 * @throws Exception
	 */
	private Vector setCuentaCheques(Hashtable Parametros, Vector vReg,
			Connect cnt) throws Exception {
		
		Vector nuevReg = new Vector();
		Integer cpercompania = null;
		
		// Fills sCcuenta, numeroCheque and cCompania from the record before they are checked.
		obtieneValoresCheque(vReg);
		
	
		// Account and cheque number must both be present; otherwise 100000 is thrown and nothing
		// is written for this record.
		if (!sCcuenta.equals("") && !numeroCheque.equals("")) {
											
			// Coloca en los parametros el valor sCcuenta
			Parametros.put("CCUENTA", sCcuenta);
			// Coloca en los parametros el valor numeroCheque
			Parametros.put("NUMEROCHEQUE", numeroCheque);		
	
			// An empty or missing CID leaves the company null for the cheque lookup, while the
			// account is looked up with the company taken from the record.
			cpercompania = (Parametros.get("CID") != null && !((String) Parametros.get("CID")).equals("") ? new Integer((String) Parametros.get("CID"))
					: null);

			Cheque cheque = new Cheque(cpercompania, sCcuenta, numeroCheque, cnt);
			Cuenta cta = new Cuenta(new Integer(cCompania), sCcuenta, false, cnt);

			validaCheque(cheque, cta, cnt);
			nuevReg = getCheque(cpercompania, sCcuenta, vReg, cheque,
					Parametros, cnt);
			// getCheque edits vReg in place, so returning vReg carries its changes.
			return vReg;
		} else {
			throw new FitException(100000,
					"AutChe.setCuentaCheques: ");
		}
	}
	/**
	 *  Metodo que se utiliza para obtener los datos de la tabla
	 * TCUENTACHEQUES
	 * @param vReg
	 * @throws Exception
	 */
		private void obtieneValoresCheque(Vector vReg) throws Exception{
		sCcuenta = "";
		numeroCheque = "";
		cCompania = "";
		int sizeVreg = vReg.size();
		for (int i = 0; i < sizeVreg; i++) {
			String sCampo = (String) vReg.get(i);
			// Each field is colon-separated text with the column name at index 1 and the value at
			// index 3.
			String[] campos = Servicios.split(sCampo, ":");
				
				if (campos[1].equalsIgnoreCase("CCUENTA")) {
					if (!campos[3].equalsIgnoreCase("")) {
						 sCcuenta = campos[3];
					}
				}
				if (campos[1].equalsIgnoreCase("NUMEROCHEQUE")) {
					if (!campos[3].equalsIgnoreCase("")) {
						numeroCheque = campos[3];
					}
				}
				if (campos[1].equalsIgnoreCase("CPERSONA_COMPANIA")) {
					if (!campos[3].equalsIgnoreCase("")) {
						cCompania = campos[3];
					}
				}
			}	
		}
	
	/**
	 * Metodo que se utiliza para validar el cheque
	 * @param cheque
	 * @param cta
	 * @param cnt
	 * @return boolean
	 * @throws Exception
	 */
	private boolean validaCheque(Cheque cheque, Cuenta cta, Connect cnt) throws Exception {
		System.out.println("connectionsnsns" + "STAND_ALONE");
		// A missing account is reported before any status check.
		if (cta.getCcuenta() == null) {
			throw new FitException(100010,
					"Cuenta.getExisteCuenta");
		} else if (cta.getCestatuscuenta().equals("002")) {
			if (cta.getCcondicionoperativa().equals("RET")
					|| cta.getCcondicionoperativa().equals("TOT")
					|| cta.getCcondicionoperativa().equals("DEC")
					|| cta.getCcondicionoperativa().equals("DCR")) {
				throw new FitException(100019,
						"Cuenta.getCuentaBloqueoRetiros");
			}
			if (cheque.getSchequera() == null) {
				throw new FitException(
						100110,
						"Cheque.getChequeConstaEnChequera: ");
			} 
			if (cheque.getCestatuscheque() != null
					&& cheque.getCestatuscheque().equals("ONT")) {
				throw new FitException(100104,
						"Cheque.getChequeOntTemporal ");
			} 
			if (cheque.getCestatuscheque() != null
					&& cheque.getCestatuscheque().equals("OND")) {
				throw new FitException(100103,
						"Cheque.getChequeOrdenDeNoPago ");
			} 
			if (cheque.getCestatuscheque() != null
					&& cheque.getCestatuscheque().equals("ONP")) {
				throw new FitException(100103,
						"Cheque.getChequeOrdenDeNoPago ");
			} 
			if (cheque.getCestatuscheque() != null
					&& cheque.getCestatuscheque().equals("ONG")) {
				throw new FitException(100103,
						"Cheque.getChequeOrdenDeNoPago ");
			} 
			if (cheque.getCestatuscheque() != null
					&& cheque.getCestatuscheque().equals("ORV")) {
				throw new FitException(100103,
						"Cheque.getChequeOrdenDeNoPago ");
			} 
			if (cheque.getCestatuscheque() != null
					&& cheque.getCestatuscheque().equals("ODO")) {
				// se verifica que no se haya superado el numero de dias permitido para el estado ODO
				Fecha f = new Fecha();
				// Days run from the first ten characters of FDESDE to the current date on a
				// 365-day year. Only a count above the limit for ODO throws here.
				int dias = f.getDiasEntre(cheque.getFdesde().substring(0, 10),
						CurrDate.getFecha(cnt), 365);
				if (dias > Cheque.getDiasEstadoCheque("ODO", cnt)) {
					throw new FitException(100103, "Cheque.getChequeOrdenDeNoPago ");
				}
			}
			if (cheque.getCestatuscheque() != null
					&& cheque.getCestatuscheque().equals("CER")) {
				throw new FitException(100107,
						"Cheque.getChequeCertificado ");
			}
			if (cheque.getCestatuscheque() != null
					&& cheque.getCestatuscheque().equals("EMI")) {
				throw new FitException(100134,
						"Cheque.getChequeGerencia ");
			}
			if (cheque.getCestatuscheque() != null
					&& (cheque.getCestatuscheque().equals("PAG") || cheque
							.getCestatuscheque().equals("PAC"))) {
				return true;
			}
			// With an account in status 002, every cheque status other than PAG or PAC ends here,
			// including ODO within its allowed days.
			throw new FitException(100184, "");

		} else if (cta.getCestatuscuenta().equals("003")) { //Bloqueada
			throw new FitException(100014,
					"Cuenta.getCuentaActiva");
		} else if (cta.getCestatuscuenta().equals("004")) {//Cancelada
			throw new FitException(100022,
					"Cuenta.getCuentaActiva");
		}
		// Account statuses other than 002, 003 and 004 pass without any cheque check.
		return true;
	}
	/**
	 * Metodo que se utiliza para obtener el numero de cheque que se obtenga
	 * durante cada transaccion.
	 * @param cPersonaCompania
	 * @param cCuenta
	 * @param vReg
	 * @param cheque
	 * @param Parametros
	 * @param cnt
	 * @return vReg
	 * @throws Exception
	 */
	private Vector getCheque(Integer cPersonaCompania, String cCuenta, Vector vReg,
			Cheque cheque, Hashtable Parametros, Connect cnt)
			throws Exception {
		ResultSet rs = null;
		// Status written into CESTATUSCHEQUE of the rewritten record.
		String estatusNuevo = "DUP";
		CreaVis cVis = new CreaVis();

		
		/* Se obtiene el registro del cheque buscado anteriormente */
		rs = cheque.obtieneCheque(cPersonaCompania, cCuenta, String.valueOf(cheque.getNumerocheque()), cnt );
		try {
			// If no row is found, the record is returned with its fields unchanged.
			if (rs.next()) {
				int sizevReg = vReg.size();
				for (int l = 0; l < sizevReg; l++) {
					String sCampo = (String) vReg.get(l);
					String[] campos = Servicios.split(sCampo, ":");
					// Every field is first loaded with the stored value of the column it names.
					// Selected columns are then overwritten below.
					sCampo = cVis.setCampoDos(sCampo, String.valueOf(rs
							.getObject(campos[1])));
					sCampo = cVis.setCampo(sCampo, String.valueOf(rs
							.getObject(campos[1])));
					// The field is split again so the column checks below see the text after the
					// database value was placed.
					campos = Servicios.split(sCampo, ":");
					vReg.set(l, sCampo);

					/*
					 * Si el campo enviado es el de CESTATUSCHEQUE entonces le
					 * asignamos el valor DUP
					 */
					if (campos[1].equalsIgnoreCase("CESTATUSCHEQUE")) {
						sCampo = cVis.setCampo(sCampo, estatusNuevo);
						vReg.set(l, sCampo);
					}

					if (campos[1].equalsIgnoreCase("FTRANSACCION")) {
						sCampo = cVis.setCampo(sCampo, CurrDate
								.getFechaTimeStamp1(cnt));
						vReg.set(l, sCampo);
					}

					if (campos[1].equalsIgnoreCase("FCONTABLE")) {
						// Accounting date with a fixed zero time suffix.
						sCampo = cVis.setCampo(sCampo,
								obtieneFechaContable(Parametros, cnt)
										+ " 00-00-00");
						vReg.set(l, sCampo);
					}
					if (campos[1].equalsIgnoreCase("FCHEQUE")) {
						sCampo = cVis.setCampo(sCampo,
								obtieneFechaContable(Parametros, cnt)
										+ " 00-00-00");
						vReg.set(l, sCampo);
					}
					if (campos[1].equalsIgnoreCase("FPRIMERESTATUS")) {
						// FPRIMERESTATUS and FTOPEESTATUS keep the value read from the database
						// and only gain the time suffix.
						sCampo = cVis.setCampo(sCampo, campos[3] + " 00-00-00");
						vReg.set(l, sCampo);
					}

					if (campos[1].equalsIgnoreCase("FTOPEESTATUS")) {
						sCampo = cVis.setCampo(sCampo, campos[3] + " 00-00-00");
						vReg.set(l, sCampo);
					}

					if (campos[1].equalsIgnoreCase("CSUCURSAL")) {
						sCampo = cVis.setCampo(sCampo,
								obtieneSucursal(Parametros));
						vReg.set(l, sCampo);
					}

					if (campos[1].equalsIgnoreCase("COFICINA")) {
						sCampo = cVis.setCampo(sCampo,
								obtieneOficina(Parametros));
						vReg.set(l, sCampo);
					}

					if (campos[1].equalsIgnoreCase("CTERMINAL")) {
						sCampo = cVis.setCampo(sCampo,
								obtieneTerminal(Parametros));
						vReg.set(l, sCampo);
					}

					if (campos[1].equalsIgnoreCase("CUSUARIO")) {
						sCampo = cVis.setCampo(sCampo,
								obtieneUsuario(Parametros));
						vReg.set(l, sCampo);
					}

					if (campos[1].equalsIgnoreCase("CTRANSACCION")) {
						sCampo = cVis.setCampo(sCampo,
								obtieneTransaccion(Parametros));
						vReg.set(l, sCampo);
					}

					if (campos[1].equalsIgnoreCase("VERSIONTRANSACCION")) {
						sCampo = cVis.setCampo(sCampo,
								obtieneVersion(Parametros, cnt));
						vReg.set(l, sCampo);
					}

					if (campos[1].equalsIgnoreCase("VALORCHEQUE")) {
						sCampo = cVis.setCampo(sCampo, "0");
						vReg.set(l, sCampo);
					}
					
					if (campos[1].equalsIgnoreCase("CESTATUSCHEQUE_ANTERIOR")) {
						sCampo = cVis.setCampo(sCampo, cheque.getCestatuscheque());
						vReg.set(l, sCampo);
					}
					
				}
			}
		} 
		catch (Exception e) {
			throw e;
		}
		finally {
            // The result set is closed on both success and failure.
            FitDb.closeRs(rs);
		}
		return vReg;
	}
	/**
	 * Metodo que se utiliza para obtener la fecha contable del sistema
	 * @param Parametros
	 * @param cnt
	 * @return String
	 * @throws Exception
	 */
	public String obtieneFechaContable(Hashtable Parametros, Connect cnt)
			throws Exception {
		Integer cSuc, cpercompania;
		String cSub;
		// Missing or empty SUC, CSUBSISTEMA or CID are passed to FecCont as null.
		cSuc = (Parametros.get("SUC") != null && !((String) Parametros
				.get("SUC")).equals("") ? new Integer((String) Parametros
				.get("SUC")) : null);
		cSub = (Parametros.get("CSUBSISTEMA") != null && !((String) Parametros
				.get("CSUBSISTEMA")).equals("") ? new String((String) Parametros
				.get("CSUBSISTEMA"))
				: null);
		cpercompania = (Parametros.get("CID") != null && !((String) Parametros.get("CID")).equals("") ? new Integer((String) Parametros.get("CID")) 
				: null);
		FecCont fcn = new FecCont(cpercompania, cSuc, cSub, cnt);
		return fcn.getFcontable();
	}
	/**
	 * Metodo que se utiliza para obtener en un sting la sucursal del Hashtable
	 * @param Parametros
	 * @return String
	 */
	private String obtieneSucursal(Hashtable Parametros) {
		// Empty and missing values both give null.
		return (Parametros.get("SUC") != null
				&& !((String) Parametros.get("SUC")).equals("") ? new String(
				(String) Parametros.get("SUC")) : null);
	}
	/**
	 * Metodo que se utiliza para obtener en un sting el ofcina del Hashtable
	 * @param Parametros
	 * @return String
	 */
	private String obtieneOficina(Hashtable Parametros) {
		return (Parametros.get("OFC") != null
				&& !((String) Parametros.get("OFC")).equals("") ? new String(
				(String) Parametros.get("OFC")) : null);
	}
	/**
	 * Metodo que se utiliza para obtener en un sting el terminal del Hashtable
	 * @param Parametros
	 * @return String
	 */
	private String obtieneTerminal(Hashtable Parametros) {
		return (Parametros.get("TER") != null
				&& !((String) Parametros.get("TER")).equals("") ? new String(
				(String) Parametros.get("TER")) : null);
	}
	/**
	 * Metodo que se utiliza para obtener en un sting el usuario del Hashtable
	 * @param Parametros
	 * @return String
	 */
	private String obtieneUsuario(Hashtable Parametros) {
		return (Parametros.get("USR") != null
				&& !((String) Parametros.get("USR")).equals("") ? new String(
				(String) Parametros.get("USR")) : null);
	}
	/**
	 * Metodo que se utiliza para obtener en un sting la transaccion del Hashtable
	 * @param Parametros
	 * @return String
	 */
	private String obtieneTransaccion(Hashtable Parametros) {
		return (Parametros.get("CTRANSACCION") != null
				&& !((String) Parametros.get("CTRANSACCION")).equals("") ? new String(
				(String) Parametros.get("CTRANSACCION"))
				: null);
	}

	/**
	 * Metodo que se utiliza para buscar la version de la transaccion realizada
	 * @param Parametros
	 * @param cnt
	 * @return String
	 * @throws Exception
	 */
	public String obtieneVersion (Hashtable Parametros, Connect cnt) throws Exception{
		RolesHor rho= new RolesHor();
		// Copies ROL under CROL in the caller's table before the version lookup.
		Parametros.put("CROL", (String) Parametros.get("ROL"));
		return rho.getVersionTransaccion(Parametros, cnt);
	}
	
	/**
	 * Metodo que se utiliza para crear el comprobante de debito de un cheque
	 * devuelto por firma.
	 * @param xml
	 * @param cnt
	 * @return MensajeXml
	 * @throws Exception
	 */
	public MensajeXml chequeDevueltoFormaFirma (MensajeXml xml, Connect cnt) throws Exception {
		MensajeXml xmlResp = new MensajeXml();		
			
		// The response is the incoming message itself, so these header values replace those in the
		// caller's message.
		xmlResp = xml;
		xmlResp.setTipo("FIN");
		xmlResp.setValor(new DatoGeneral("MDT", "N"), 0); // Moraleja Inusual.
		xmlResp.setValor(new DatoGeneral("REV", "0"), 0); // Numero de
															// Revision
		xmlResp.setValor(new DatoGeneral("DOC", ""), 0); // Numero de
															// Documento
															// (MenEnc)
		xmlResp.setValor(new DatoGeneral("CCN", ""), 0); // Codigo
															// de
															// Concepto
		xmlResp.setValor(new DatoGeneral("FCH", ""), 0); // Fecha de
		// Contabilizacion
		xmlResp.setValor(new DatoGeneral("FRO", ""), 0); // Fecha de
															// Cierre del
															// Rol
		xmlResp.setValor(new DatoGeneral("FRF", ""), 0); // Version del
		// Rol
			
		MensEnc oMensEnc = new MensEnc(xmlResp, cnt);
		oMensEnc.setDatosAdicionales(cnt);

		Hashtable Param = new Hashtable();
	
		Bloque blq = new Bloque();
		// Block 0 supplies the accounts and currency, and block 1 the document number and person.
		Vector bloques = xml.detalle[0];						
		blq = (Bloque) bloques.elementAt(0);
		
		for (int i = 0; i < blq.campos.size(); i++) {
			Campo cam = (Campo) blq.campos.elementAt(i);
			if (cam.getNombre().equals("CUENTADEBITO")) {
				Param.put("CUENTADEB", cam.getNuevoValor());
	
			} else if (cam.getNombre().equals("CUENTACREDITO")) {
				Param.put("CUENTACRE", cam.getNuevoValor());
			} else if (cam.getNombre().equals("MONEDACUENTADEBITO")) {
				Param.put("MONEDA", cam.getNuevoValor());
			}
		}
	
		blq = (Bloque) bloques.elementAt(1);
		for (int i = 0; i < blq.campos.size(); i++) {
			Campo cam = (Campo) blq.campos.elementAt(i);
			if (cam.getNombre().equals("NUMDOCUMENTO")) {
				oMensEnc.setNumerodocumento(cam.getNuevoValor());
			} else if (cam.getNombre().equals("CPERSONA")) {
				Param.put("CPERSONA", cam.getNuevoValor());
			}
		}
		
		// The signature path posts with an amount of zero.
		Param.put("MONTO", new BigDecimal("0"));
		
		chequeDevuelto(SQL_TOTAL_CHEQUES_FALTA_FONDOS, oMensEnc, Param, cnt);
		// COD is set to 0 at level 3 only after posting returns without an exception.
		xmlResp.setValor(new DatoGeneral("COD", "0"), 3);	
		return xmlResp;
	}
	
	/**
	 * Metodo que se utiliza para crear el comprobante de debito de un cheque
	 * devuelto por falta de fondos.
	 * @param xml
	 * @param cnt
	 * @return MensajeXml
	 * @throws Exception
	 */
	public MensajeXml chequeDevueltoFaltaFondos (MensajeXml xml, Connect cnt) throws Exception {
		BigDecimal valDebito = new BigDecimal("0");
		String sCuentaAlias = " ";
		// CID and SUC must be numeric, because the Integer constructors at the balance check throw
		// otherwise.
		String cCompania = xml.getValor("CID", 0);
		String cSuc = xml.getValor("SUC", 0);
		String cSub = xml.getValor("SUB", 0);
		
		MensajeXml xmlResp = new MensajeXml();		
		xmlResp = xml;
		xmlResp.setTipo("FIN");
		xmlResp.setValor(new DatoGeneral("MDT", "N"), 0); // Moraleja Inusual.
		xmlResp.setValor(new DatoGeneral("REV", "0"), 0); // Numero de
															// Revision
		xmlResp.setValor(new DatoGeneral("DOC", ""), 0); // Numero de
															// Documento
															// (MenEnc)
		xmlResp.setValor(new DatoGeneral("CCN", ""), 0); // Codigo
															// de
															// Concepto
		xmlResp.setValor(new DatoGeneral("FCH", ""), 0); // Fecha de
		// Contabilizacion
		xmlResp.setValor(new DatoGeneral("FRO", ""), 0); // Fecha de
															// Cierre del
															// Rol
		xmlResp.setValor(new DatoGeneral("FRF", ""), 0); // Version del
		// Rol
			
		MensEnc oMensEnc = new MensEnc(xmlResp, cnt);
		oMensEnc.setDatosAdicionales(cnt);

		Hashtable Param = new Hashtable();
	
		Bloque blq = new Bloque();
		Vector bloques = xml.detalle[0];						
		blq = (Bloque) bloques.elementAt(0);
		
		for (int i = 0; i < blq.campos.size(); i++) {
			Campo cam = (Campo) blq.campos.elementAt(i);
			if (cam.getNombre().equals("CUENTADEBITO")) {
				Param.put("CUENTADEB", cam.getNuevoValor());
				// The debit account is also the account whose available balance is checked below.
				sCuentaAlias = cam.getNuevoValor();
	
			} else if (cam.getNombre().equals("CUENTACREDITO")) {
				Param.put("CUENTACRE", cam.getNuevoValor());
			} else if (cam.getNombre().equals("MONEDACUENTADEBITO")) {
				Param.put("MONEDA", cam.getNuevoValor());
			}
		}
	
		blq = (Bloque) bloques.elementAt(1);
		for (int i = 0; i < blq.campos.size(); i++) {
			Campo cam = (Campo) blq.campos.elementAt(i);
			if (cam.getNombre().equals("NUMDOCUMENTO")) {
				oMensEnc.setNumerodocumento(cam.getNuevoValor());
			} else if (cam.getNombre().equals("CPERSONA")) {
				Param.put("CPERSONA", cam.getNuevoValor());
			}
		}
		
		blq = (Bloque) bloques.elementAt(2);
		for (int i = 0; i < blq.campos.size(); i++) {
			Campo cam = (Campo) blq.campos.elementAt(i);
			// If no VALOR field is present, the debit stays at zero.
			if (cam.getNombre().equals("VALOR")) {
				valDebito = new BigDecimal(cam.getNuevoValor());
			} 
		}			
		
		Param.put("MONTO", valDebito);

		/*Validar si el saldo disponible cubre el monto a debitar*/ 
		FecCont fcn = new FecCont(new Integer(cCompania), new Integer (cSuc), cSub, cnt);
		SalCtaV salcta = new SalCtaV(new Integer(cCompania), sCuentaAlias, fcn.getFcontable(), cnt);
		// Only a balance strictly above the debit stops the process: with a debit of 100.00, an
		// available balance of 100.00 goes on to post, while 100.01 throws 100183.
		if (salcta.getSaldoDisponible().compareTo(valDebito)> 0){
			throw new FitException(100183, "");
		}
		chequeDevuelto(SQL_FALTA_FONDOS, oMensEnc, Param, cnt);
		xmlResp.setValor(new DatoGeneral("COD", "0"), 3);	
		return xmlResp;
	}
	
	
	/**
	 * Metodo que pide procesar el comprobante financiero del cheque devuelto
	 * @param sentencia
	 * @param oMensEnc
	 * @param Param
	 * @param cnt
	 * @throws Exception
	 */
	private void chequeDevuelto (String sentencia, MensEnc oMensEnc, Hashtable Param , Connect cnt) throws Exception {
		Connection conn = cnt.getConnection();
		conn.setAutoCommit(false);
		// The credit account is upper-cased before it is used in the count query.
		String sCuenta = new  String(((String)Param.get("CUENTACRE")).toUpperCase());			
		MensajeXml xmlFin = new MensajeXml();
		List vComponentes = new Vector();

		Comp oComp = new Comp();
		// Component 1 is always first in the list; the component chosen from the returned-cheque
		// count is appended after it.
		vComponentes = oComp.getComponenteTransaccion(oMensEnc, Param, new Integer(1), cnt);

		String numCom = getComponente(oMensEnc, sCuenta, sentencia, cnt);

		Comp comp = (Comp) (oComp.getComponenteTransaccion(oMensEnc, Param,
					new Integer(numCom), cnt).get(0));

		vComponentes.add(comp);
				
		ProcessMessageFin pF = new ProcFin();
		xmlFin = pF.processFinanciero(oMensEnc, vComponentes, cnt, true);		
	}

	/**
	 * Obtener componentes
	 * @param oMensEnc
	 * @param sCuenta
	 * @param sentencia
	 * @param cnt
	 * @return String serial del componente
	 * @throws Exception
	 */
	private String getComponente(MensEnc oMensEnc, String sCuenta, String sentencia, Connect cnt) throws Exception	{
		Integer compania = oMensEnc.getCpersonaCompaniaorigen();
		String numComp = "";

		/*Obtener el total de cheques devueltos segun la sentencia*/
		int numCheques = Integer.parseInt((String) UtilSQL.simpleRecord(sentencia, new Object[]{compania, sCuenta}, 1, cnt.getConnection()).get(0));
		
		// When no returned cheques are counted, component "2" is chosen. Otherwise the count is
		// compared with MAXIMODEVUELTOS: with a limit of 3, counts 1 and 2 give "2", and 3 or more
		// give "3".
		if (numCheques == 0)	numComp = compEspecial; 
		else {
			Hashtable Parametros = new Hashtable();
			Parametros.put("CID", String.valueOf(compania));
				
			/*Obtener el maximo por compania para los cheques devueltos*/
			if (CiaPar.obtenerParametroSistema("MAXIMODEVUELTOS", Parametros,cnt) == null)
				throw new FitException(120114, "");

			int tope = Integer.parseInt(CiaPar.obtenerParametroSistema("MAXIMODEVUELTOS", Parametros, cnt));
			if (numCheques < tope)	numComp = compEspecial;
			else 	numComp = compNormal;
		}
		return numComp;
	}
}
