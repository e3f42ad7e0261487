package com.TorraVio.Base.Inversiones;

import com.TorraVio.Base.ActFijo.CreaActF;
import com.TorraVio.Base.Col.CreaDes;
import com.TorraVio.Base.Gen.ProcSet;
import com.TorraVio.Base.Pla.CreaPla;
import com.TorraVio.Base.Vis.CreCtaXpag;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.util.Hashtable;
import java.util.Vector;

/**
 *
 * Esta clase se usa para todo lo que tenga que ver con la Creacion de las
 * Inversiones
 *
 */

public class CreaInver {

    /**
     * Se encarga de crear una Inversion en modo automatico
     *
     * @param Parametros las referencias a las Colecciones del Proceso
     * @param vBloques esto es un manejo interno de los componentes para
     *        procesar los diferentes tipos de tablas que existe en el mantenimiento
     *        de componentes.
     * @param cnt envia la coneccion perteneciente a la Transaccion
     *
     * @return String
     * @throws Exception
     */
	public String CreaInverAutomatic(Hashtable Parametros, Vector vBloques, Connect cnt) throws Exception {
		// Passes auto = true, which is used only by obTenerDatos.
		return this.setCuentaInversion(Parametros, vBloques, true,cnt);
	}

    /**
     * Se encarga de crear una cuenta de Inversion
     * @param Parametros hashtable con los datos de el proceso
     * @param vBloques vector con los datos generados
     * @param cnt Connecction con la base de datos
     * @return String
     * @throws Exception
     */
	public String creaInversion(Hashtable Parametros, Vector vBloques, Connect cnt) throws Exception {

		// Passes auto = false, which is used only by obTenerDatos.
		return this.setCuentaInversion(Parametros, vBloques, false,cnt);
	}

	/**
	 * Guarda en las distintas entidades la cuenta de inversion.
	 * 
	 * @param Parametros
	 * @param vBloques
	 * @param auto
	 * @param cnt
	 * @return String con el numero de cuenta y el campo 11 del CCUENTA de
	 *         TCUENTA, separados por #
	 * @throws Exception
	 * 
	 */
	public String setCuentaInversion(Hashtable Parametros, Vector vBloques, boolean auto, Connect cnt) throws Exception {
		boolean commit = false;
		CreaPla oCreaPlan = null;
		ProcSet setMant = null;
		String sCampo = "";
		String sOdbCue = "";
		String sCampoaux = "";
		String tabla2[] = new String[12];
		String cam[] = new String[12];
		int vBloquesSize = 0;
		int vTablasSize = 0;
		int vTablaSize = 0;
		int sizeVreg = 0;
		oCreaPlan = new CreaPla();
		setMant = new ProcSet();
		CreCtaXpag oCreCtaXpag = new CreCtaXpag();
		CreaDes oCreaDes = new CreaDes();
		CreaActF oCreaActF = new CreaActF();
		Vector vTablas, vReg, vTabla;
		vBloquesSize = vBloques.size();
		// Parametros is replaced by what obTenerDatos returns before any record is built, so every
		// later lookup of CCUENTA, SUC, OFC, CUSUARIO and CPERSONA_COMPANIA reads from that
		// returned table.
		Parametros=oCreaActF.obTenerDatos( vBloques, Parametros, auto,cnt);
		for (int l = 0; l < vBloquesSize; l++) {
			vTablas = (Vector) vBloques.get(l);
			vTablasSize = vTablas.size();
			for (int j = 0; j < vTablasSize; j++) {//MANTINIMIENTO TABLAS
				vTabla = (Vector) vTablas.get(j);
				vTablaSize = vTabla.size();
				for (int k = 0; k < vTablaSize; k++) {//MANTENIMIENTO CAMPOS
					vReg = ProcSet.setCampos((Vector) vTabla.get(k),Parametros,cnt);
					sCampo = (String) vReg.get(0);

					tabla2 = Servicios.split(sCampo, ":");

					// The first ":"-separated piece of a record's first entry names its table,
					// compared ignoring case. Records of any other table reach setEntidad exactly
					// as setCampos built them.
					if (tabla2[0].equalsIgnoreCase("TCUENTA")) {
						sizeVreg = vReg.size();
						for (int i = 0; i < sizeVreg; i++) {
							sCampo = (String) vReg.get(i);
							cam = Servicios.split(sCampo, ":");
							if (cam[1].equalsIgnoreCase("CCUENTA")) {
								// Piece 11 of the CCUENTA field is kept for the return value. If
								// several TCUENTA records appear, the last one wins. If none
								// appear, it stays empty.
								sOdbCue = cam[11];
								// The account, branch, office and officer fields are overwritten
								// from Parametros. A missing key there throws NullPointerException
								// at toString.
								sCampoaux = CreaPla.setCampo(sCampo, Parametros
										.get("CCUENTA").toString());
								vReg.set(i, sCampoaux);
							}
							else if (cam[1].equalsIgnoreCase("CMONEDA")) {
								// CMONEDA goes the other way, from the record into Parametros.
								// Later setCampos and setEntidad calls in this loop receive the
								// updated table.
								Parametros.put(cam[1], cam[3]);
							}
							else if (cam[1].equalsIgnoreCase("CSUCURSAL")) {
								sCampoaux = CreaPla.setCampo(sCampo, Parametros.get("SUC").toString());
								vReg.set(i, sCampoaux);
							}
							else if (cam[1].equalsIgnoreCase("COFICINA")) {
								sCampoaux = CreaPla.setCampo(sCampo, Parametros.get("OFC").toString());
								vReg.set(i, sCampoaux);
							}
							else if (cam[1].equalsIgnoreCase("CUSUARIO_OFICIALCUENTA")) {
								sCampoaux = CreaPla.setCampo(sCampo, Parametros.get("CUSUARIO").toString());
								vReg.set(i, sCampoaux);
							}
						}
					}
					if (tabla2[0].equalsIgnoreCase("TCUENTAINVERSIONES") || tabla2[0].equalsIgnoreCase("TCUENTASCREDITO")) {
						sizeVreg = vReg.size();
						for (int i = 0; i < sizeVreg; i++) {
							sCampo = (String) vReg.get(i);
							cam = Servicios.split(sCampo, ":");
							if (cam[1].equalsIgnoreCase("CCUENTA")) {
								sCampoaux = CreaPla.setCampo(sCampo, Parametros
										.get("CCUENTA").toString());
								vReg.set(i, sCampoaux);
							}
							// The three valuation fields are copied into Parametros. These tests
							// are separate ifs, but a field name can match only one of them.
							if (cam[1].equalsIgnoreCase("VALORMERCADO")) {
								Parametros.put(cam[1], cam[3]);
							}
							if (cam[1].equalsIgnoreCase("VALORNOMINAL")) {
								Parametros.put(cam[1], cam[3]);
							}
							if (cam[1].equalsIgnoreCase("VALORPRIMA")) {
								Parametros.put(cam[1], cam[3]);
							}
						}
					}
					if (vReg.size() != 0) {
						commit =setMant.setEntidad(Parametros,vReg,cnt);
					}
				}
			}
		}
		// These run once, after every block is stored, for the CCUENTA in Parametros.
		// CPERSONA_COMPANIA must be a decimal integer string, or new Integer throws
		// NumberFormatException. The sub-account id is always 0.
		oCreCtaXpag.InsertCuentaAliasXPag(Parametros.get("CCUENTA").toString(),
				new Integer(Parametros.get("CPERSONA_COMPANIA").toString()),
				Parametros.get("CSUBSISTEMA").toString(),cnt);
		oCreaDes.insertSubCuentaId(Parametros.get("CCUENTA").toString(),
				new Integer(Parametros.get("CPERSONA_COMPANIA").toString()),0,cnt);
		// Say CCUENTA is "1001" and piece 11 is "5": the result is "1001#5#". With no TCUENTA
		// record it is "1001##".
		return Parametros.get("CCUENTA").toString()+ "#"+sOdbCue+"#";
	}
}
