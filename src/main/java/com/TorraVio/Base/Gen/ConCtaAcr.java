/*
 * Answers an account-lookup request by copying each request block into the response and, for
 * blocks numbered 2 or 3, filling it with rows read from the database. getDatos walks the request
 * detail, keeps the block numbered below 1 as the criteria source, and passes it to consultaDatos.
 * consultaDatos builds and runs a prepared statement through the shared FitDb, whose result set
 * ConsCol.generarBloque turns into fields. When no response block ends up holding a Campo, the
 * response gets COD 111006.
 */
package com.TorraVio.Base.Gen;

import com.TorraVio.Base.Col.ConsCol;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.Criterio;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

public class ConCtaAcr {
	/**
	 * Both are written only by generarBloque, from the fields named 68053 and 68023 of the last
	 * row it reads; being static, they are shared by every instance and every call.
	 */
	private static String monto = "";
	private static String tasa = "";
	/**
	 * Blocks are handled in the order given, so the criteria block (number below 1) must come
	 * before the blocks it feeds; otherwise those blocks are queried against an empty Bloque.
	 */
	public MensajeXml getDatos(MensajeXml xml, Connect cnt) throws Exception {
		FitDb fitdb = new FitDb();
		MensajeXml resp = new MensajeXml();
		Hashtable Parametros = new Hashtable();
		Parametros = ConsCol.getParametrosSeteados(xml);
		Bloque tmpCri = new Bloque();
		int a = 0;
		try {
			for (int d = 0; d < xml.detalle.length; d++) {
				a = 0;
				for (int b = 0; b < xml.detalle[d].size(); b++) {
					// getClass equality matches only exact Bloque instances, so subclasses of
					// Bloque in the detail are skipped.
					if (xml.detalle[d].get(b).getClass() == new Bloque(0, 0, 0).getClass()) {
						Bloque blq = (Bloque)xml.detalle[d].get(b);
						Bloque blk = new Bloque(blq.getNroBloque(),
								blq.getNroRegistros(), blq.getNroPagina());
						Parametros.put("PAG", String.valueOf(blq.getNroPagina()));
						Parametros.put("REG", String.valueOf(blq.getNroRegistros()));
						Vector criterio = blq.campos;
						for (int c = 0; c < criterio.size(); c++) {
							if (criterio.elementAt(c).getClass() == new Criterio("", "").getClass()) {
								Criterio crt = (Criterio)criterio.elementAt(c);
								blk.addCampo(crt);
							}
						}
						if (((Bloque)xml.detalle[d].get(b)).getNroBloque() < 1) {
							tmpCri = blk;
						}
						try {
							// Block 1 and the criteria block are echoed back with only their
							// criteria; only numbers of 2 or more reach consultaDatos, which uses
							// the number to choose its query.
							if (blq.getNroBloque() > 1) {
								this.consultaDatos(fitdb, Parametros, cnt,
										blq.getNroBloque(), 0, tmpCri);
								// consultaDatos stores a null result set for numbers it does not
								// handle, so such blocks also keep only their criteria.
								if (fitdb.getRs() != null)
									blk = ConsCol.generarBloque(
											fitdb.getRs(),blk, blq);
							}
						} catch (SQLException e) {
							throw new FitException(e.getErrorCode(),
									"ConCtaAcr.getDatos: " + e.getMessage());
						}
						resp.setValor(blk, 1, d);
					}
				}
			}
			// vacio counts response blocks holding at least one Campo; criteria alone do not
			// count, so if every query returned no rows the response ends with COD 111006.
			int vacio = 0;
			for(int i = 0; i < resp.detalle.length; i++){
				for(int j = 0; j < resp.detalle[i].size(); j++){
					Vector cmp = ((Bloque)resp.detalle[i].get(j)).campos;
					Vector tmp = new Vector();
					for(int k = 0; k < cmp.size(); k++){
						if(cmp.elementAt(k).getClass()== new Campo("","").getClass()){
							tmp.add(cmp.elementAt(k));
						}
					}
					if(tmp.size()!= 0){
						vacio++;
					}
				}
			}
			if(vacio == 0){
				resp.setValor(new DatoGeneral("COD", "111006"), 3);
			}
		} finally {
			// Runs even when a query throws, so the FitDb shared with consultaDatos is closed on
			// every path.
			fitdb.close();
		}
		return resp;
	}
	public void consultaDatos(FitDb fitdb, Hashtable Parametros, Connect cnt,
			int opt, int tip, Bloque blq) throws Exception {
		Connection conn = cnt.getConnection();
		String sentencia = "";
		String criterio = "";
		String campos = "";
		String tablas = "";
		String criterios = "";
		String tipcom = "";
		String comcod = "";
		Vector fecha = new Vector();
		String fcontable = "";
		String cpercom = "";
		String cidm = "";
		fcontable = ConsCol.getElementParametros(Parametros, "FECHACONTABLE");
		cpercom = ConsCol.getElementParametros(Parametros, "CID");
		cidm = ConsCol.getElementParametros(Parametros, "IDM");
		// Criterion 78002 is bound as the account at position 2, and 788011 and 788012 are the
		// component type and code; a missing criterion yields "", and Integer.parseInt("") then
		// throws NumberFormatException.
		criterio = ConCtaAcr.generarCriterio(blq, "78002");
		tipcom = ConCtaAcr.generarCriterio(blq, "788011");
		comcod = ConCtaAcr.generarCriterio(blq, "788012");
		boolean status = true;
		if (opt == 2) {
			campos = "tca.ccuenta a788002,  tca.scuentacredito a788010, tca.cmoneda a788005, tp.cpersona a81002,"
					+ "tp.identificacion a192015, tp.nombrelegal a192016,"
					+ "tca.ccuenta_credito a788003, tca.monto a788009,"
					+ "tca.cformadesembolso a788004, tca.ctipocomponente a788011, tca.ccomponentecodigo a788012 ";
			tablas = "tcuentasaacreditar tca, tcuentaspersona tcp, tpersona tp ";
			criterios = "tca.ccuenta_credito=tcp.ccuenta and tcp.cpersona = tp.cpersona"
				+ " and tca.ccuenta_credito=tcp.ccuenta "
				+ " and tca.cpersona_compania=? and tca.ccuenta=? "
				+ " and tca.ctipocomponente=? "
				+ " and tca.ccomponentecodigo=? "
				+ " and tca.ccuenta_credito in "
				+ " (select tcat.ccuenta_credito from tcuentasaacreditar tcat"
				+ " where tcat.ccuenta=? and tcat.cpersona_compania=?"
				+ " and  tcat.ctipocomponente=?"
				+ " and tcat.ccomponentecodigo=? and tcat.fhasta= to_timestamp(?,'yyyy-mm-dd')) ";
			fecha.add("tca.fhasta");
			fecha.add("tcp.fhasta");
			fecha.add("tp.fhasta");
			sentencia = ConsCol.generarSentencia(Parametros, campos, tablas,
					criterios, fecha, 0);
			fitdb.setPstm(conn.prepareStatement(sentencia));
			// Positions follow the placeholders in criterios: 1 company, 2 account, 3 type, 4
			// code, then 5 to 8 repeat account, company, type and code for the subquery, and 9 is
			// the open-ended fhasta.
			fitdb.getPstm().setString(3, tipcom);
			fitdb.getPstm().setInt(4, Integer.parseInt(comcod));
			fitdb.getPstm().setString(5,criterio);
			fitdb.getPstm().setInt(6, Integer.parseInt(cpercom));
			fitdb.getPstm().setString(7, tipcom);
			fitdb.getPstm().setInt(8, Integer.parseInt(comcod));
			fitdb.getPstm().setString(9, "2999-12-31");
			status= false;
		}
		// Option 3 reads the payment accounts and has only the four placeholders for company,
		// account, type and code.
		if (opt == 3) {
			campos = "tcp.ccuenta a818003,tcp.scuentapago a818014,tcp.cpersona_beneficiario a818006, tcp.identificacionbeneficiario a818011,"
					+ "tcp.nombrebeneficiario a818013, tcp.monto a818012, tcp.cformadesembolso a818004, tcp.cmoneda a818005, tcp.ctipocomponente a818008, "
					+ " tcp.ccomponentecodigo a818001, tcp.cconcepto a818002 ";

			tablas = "tcuentaparapagos tcp ";
			criterios = "tcp.cpersona_compania=? and tcp.ccuenta=? "
					+ "and tcp.ctipocomponente=? and tcp.ccomponentecodigo=? ";
			fecha.add("tcp.fhasta");
			sentencia = ConsCol.generarSentencia(Parametros, campos, tablas, criterios, fecha, 0);
			fitdb.setPstm(conn.prepareStatement(sentencia));
			fitdb.getPstm().setString(3, tipcom);
			fitdb.getPstm().setInt(4, Integer.parseInt(comcod));
			status = false;
		}
		// status turns false only after option 2 or 3 has prepared a statement, so the shared
		// positions 1 and 2 are bound only then.
		if (!(status)) {
			fitdb.getPstm().setInt(1, new Integer(cpercom).intValue());
			fitdb.getPstm().setString(2, criterio);
			fitdb.setRs(fitdb.getPstm().executeQuery());
		} else {
			fitdb.setRs(null);
		}
	}	
	/**
	 * Returns the value of the first Criterio whose name equals campo, else "". Example: with
	 * criteria 78002=105 and 788011=A, asking for 788011 returns A.
	 */
	public static String generarCriterio(Bloque blq, String campo) throws Exception {
		String nomcampo = "";
		String valcampo = "";
		Vector vCampos = new Vector();
		vCampos = blq.campos;
		for (int i = 0; i < vCampos.size(); i++) {
			if (vCampos.elementAt(i).getClass() == new Criterio("", "").getClass()) {
				nomcampo = ((Criterio)vCampos.elementAt(i)).getNombre();
				if (nomcampo.equals(campo)) {
					valcampo = ((Criterio)vCampos.elementAt(i)).getValor();
					return valcampo;
				}
			}
		}
		return "";
	}

	/**
	 * For every row, appends one Campo per Campo name in blq, read from the column "a" plus that
	 * name; two rows and three names give six fields.
	 */
	public static Bloque generarBloque(ResultSet rs, Bloque blk, Bloque blq) throws Exception {
		String nomcampo = "";
		String valcampo = "";

		Vector vCampos = new Vector();
		vCampos = blq.campos;
		int xx = 0;
		if (rs != null) {
			while (rs.next()) {
				for (int i = 0; i < vCampos.size(); i++) {
					if (vCampos.elementAt(i).getClass() == new Campo("","").getClass()) {
						nomcampo = ((Campo)vCampos.elementAt(i)).getNombre();
						try {
							valcampo = String.valueOf(rs.getObject("a"
							+ nomcampo) == null ? "" : rs.getObject("a"
							+ nomcampo));
							// An empty value for field 666211 is replaced with 1000.00.
							if(nomcampo.equals("666211") && valcampo.equalsIgnoreCase("")){
								valcampo = "1000.00";
								xx ++;
							}
							if(nomcampo.equals("68053")){
								monto = valcampo;
							}
							if(nomcampo.equals("68023")){
								tasa = valcampo;
							}
						} catch (Exception e) {
							// A missing column makes getObject throw, so that field is stored as
							// an empty value.
							valcampo = "";
						}
						Campo cam = new Campo(nomcampo, Servicios.discriminar(valcampo));
						blk.addCampo(cam);
					}
				}			} 
			}
		return blk;
	}
}
