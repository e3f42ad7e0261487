/*
 * Reverses a message in the loan subsystem "06". Both constructors first check, for every account
 * that the message touched in subsystem "06", that the message is that account's latest movement;
 * only then do they store the message numbers, account, company and connection. Each Regenerar
 * method passes the original and reversal message numbers to a persistence class that restores its
 * own rows, and regenerarComunes runs them in a fixed order. Other methods delete, expire or
 * reverse installment records of the stored account. main is a manual dialog-driven test.
 */
package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.TranData;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.persistence.base.cuenta.CuentaColocaciones;
import com.TorraVio.persistence.base.cuenta.CuentaColocacionesCuota;
import com.TorraVio.persistence.base.cuenta.CuentaCuotaDat;
import com.TorraVio.persistence.base.cuenta.CuentaLiquidacion;
import com.TorraVio.persistence.base.cuenta.CuentaPagos;
import com.TorraVio.persistence.base.cuenta.CuentaSeguro;
import com.TorraVio.persistence.base.cuenta.CuentasARenovar;
import com.TorraVio.persistence.base.cuenta.CuentasPignoradas;
import com.TorraVio.persistence.base.gen.CuentasPorCobrar;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class ReversoColocaciones {
	
	private String numeromensaje;
	
	private String numeroMensajeReverso;
	
	private String ccuenta;
	
	private Integer compania;
	
	private Connect connect;
	
	private String subsistema;
	
	/**
	 * Lists the distinct accounts that the message moved in subsystem '06'; validaReverso checks
	 * each of them.
	 */
	private static final String SQL_CUENTAS = "select distinct ccuenta\n" +
								              "from ttransaccionsaldos\n" +
								              "where numeromensaje = ?\n" +
								              "and csubsistema = '06'";
	
	/**
	 * Gives the latest real timestamp of this message on one account and company. Together with
	 * SQL_FECHA_REAL, it shows whether the message is the account's last movement.
	 */
	private static final String SQL_FECHA_REAL_MENSAJE = "select to_char(max(a.frealdesde),'yyyy-mm-dd hh24:mi:ss.ff') frealdesde\n" +
											              "from vcajatransaccionesdia a\n" +
											              "where a.ccuenta = ?\n" +
											              "and a.cpersona_companiacuenta = ?\n" +
											              "and a.numeromensaje = ?";
	
	/**
	 * Gives the latest real timestamp of any movement on the account and company.
	 */
	private static final String SQL_FECHA_REAL = "select max(a.frealdesde) frealdesde\n" +
										         "from vcajatransaccionesdia a\n" +
										         "where a.ccuenta = ?\n" +
										         "and a.cpersona_companiacuenta = ?";
	
	/**
	 * CONSTRUCTOR
	 *
	 */
	public ReversoColocaciones() {	
		
	}

	/**
	 * Validation runs before any field is assigned, so a failed check throws and no object is
	 * produced.
	 */
	public ReversoColocaciones(String numeroMensaje, String numeroMensajeReverso, Cuenta cuenta, Connect cnt) throws Exception {
		this.validaReverso(cuenta.getCpersonaCompania(), numeroMensaje, cnt);
		this.numeromensaje = numeroMensaje;
		this.numeroMensajeReverso = numeroMensajeReverso;
		this.ccuenta = cuenta.getCcuenta();
		this.compania = cuenta.getCpersonaCompania();
		this.connect = cnt;
		this.subsistema = cuenta.getCsubsistema();
	}//ReversoColocaciones

	/**
	 * Same as the account-based constructor, but the company, account and subsystem come from the
	 * transaction data.
	 */
	public ReversoColocaciones(String numeroMensaje, String numeroMensajeReverso, TranData tranData, Connect cnt) throws Exception {
		
		this.validaReverso(tranData.getCpersonaCompaniacuenta(), numeroMensaje, cnt);
		this.numeromensaje = numeroMensaje;
		this.numeroMensajeReverso = numeroMensajeReverso;
		this.ccuenta = tranData.getCcuenta();
		this.compania = tranData.getCpersonaCompaniacuenta();
		this.connect = cnt;
		this.subsistema = tranData.getCsubsistema();
	}//ReversoColocaciones
	
	/**
	 * Deletes the installment rows of the stored company and account through the current
	 * connection.
	 */
	public int eliminaCuentaColocacionesCuota() throws Exception{
		return CuentaColocacionesCuota.eliminaCuenta(this.compania, this.ccuenta, this.connect.getConnection());
	}//eliminaCuentaColocacionesCuota
	
	/**
	 * Full regeneration is the common tables plus installments. Checking here stops a non-"06"
	 * subsystem with FitException 130040 before anything is touched.
	 */
	public void RegenerarRegistros() throws Exception{
		if (this.subsistema.equalsIgnoreCase("06")){
			this.regenerarComunes();
			this.RegenerarCuentaCuotas();
		} else {
			throw new FitException(130040,"");
		}
	}//RegenerarRegistros
	/**
	 * reverso comunes para devengar, capitalizar y saldar
	 * */
	public void regenerarComunes() throws Exception {
		// The order is pledged accounts, liquidation, payments, accounts to renew, receivables and
		// finally the loan account row. An exception stops the remaining steps, and earlier steps
		// are not undone here.
		if (this.subsistema.equalsIgnoreCase("06")){
            this.RegenerarCuentasPignoradas();
            this.RegenerarCuentaLiquidacion();
            this.RegenerarCuentaPagos();
            this.RegenerarCuentasARenovar();
            this.RegenerarCuentasPorCobrar();
            this.RegenerarCuentaColocaciones();
		} else {
			throw new FitException(130040,"");
		}
	}//regenerarComunes
	
	private void RegenerarCuentasPignoradas()throws Exception {
		CuentasPignoradas pignoracion = new CuentasPignoradas();	
		pignoracion.RegenerarRegistrosColocaciones(this.numeromensaje, this.numeroMensajeReverso, this.connect);
	}
	
	private void RegenerarCuentaLiquidacion()throws Exception{
		CuentaLiquidacion ctaliqui =new CuentaLiquidacion();
		ctaliqui.RegenerarRegistrosColocaciones(this.numeromensaje, this.numeroMensajeReverso, this.connect);
	}
	
	private void RegenerarCuentaPagos()throws Exception{
		CuentaPagos pagos=new CuentaPagos();
		pagos.RegenerarRegistrosColocaciones(this.numeromensaje, this.numeroMensajeReverso, this.connect);
	}
	
	private void RegenerarCuentasARenovar()throws Exception{
		CuentasARenovar ctasrenovar= new CuentasARenovar();
		ctasrenovar.RegenerarRegistrosColocaciones(this.numeromensaje, this.numeroMensajeReverso, this.connect);
	}
	
	public void RegenerarCuentaCuotas()throws Exception{
		CuentaCuotaDat ctacuotas=new CuentaCuotaDat();
		ctacuotas.RegenerarRegistrosColocaciones(this.numeromensaje, this.numeroMensajeReverso, this.connect);
	}

	/**
	 * Unlike the Regenerar methods, this passes only the reversal message number, together with
	 * the stored account and company, and works on the raw connection.
	 */
	public void caducarCuentaCuotas()throws Exception{
		CuentaCuotaDat ctacuotas=new CuentaCuotaDat();
		ctacuotas.setNumeromensaje(this.numeroMensajeReverso);
		ctacuotas.setCcuenta(this.ccuenta);
		ctacuotas.setCpersonaCompania(this.compania);
		ctacuotas.caducarRegistroParaReverso(this.connect.getConnection());
	}//caducarCuentaCuotas

	private void RegenerarCuentasPorCobrar()throws Exception{
		CuentasPorCobrar ctasporcobrar =new CuentasPorCobrar();
		ctasporcobrar.RegenerarRegistrosColocaciones(this.numeromensaje, this.numeroMensajeReverso, this.connect);
	}
	
	private void RegenerarCuentaColocaciones()throws Exception{
		CuentaColocaciones ctacol=new CuentaColocaciones();
		ctacol.RegenerarRegistrosColocaciones(this.numeromensaje, this.numeroMensajeReverso, this.connect);
	}

	/**
	 * This is not part of regenerarComunes, so callers that need insurance rows restored must call
	 * it separately.
	 */
	public void regenerarCuentaSeguros() throws Exception{
	    CuentaSeguro seguro=new CuentaSeguro();
	    seguro.regenerarRegistrosSeguros(this.compania, this.numeromensaje, this.numeroMensajeReverso, this.connect);
	}//regenerarCuentaSeguros
	
	
	public void reversarCuenta() throws Exception{
		
	}//reversarCuenta
	
	public void reversarCuentaNormal() throws Exception{
		
	}//reversarCuentaNormal
	
	
	/**
	 * Passes the company, account and both message numbers so the installment collection tied to
	 * the original message can be reversed.
	 */
	public void reversarCuentaColocacionesCuota() throws Exception{
		CuentaColocacionesCuota cuentaColocacionesCuotas = new CuentaColocacionesCuota();
		cuentaColocacionesCuotas.aplicaReversoCobro(this.compania, this.ccuenta, this.numeromensaje, this.numeroMensajeReverso, this.connect);
	}//reversarCuentaColocacionesCuota
	  
	public void setNumeromensaje(String numeromensaje) {
		this.numeromensaje = numeromensaje;
	}
	public String getNumeromensaje() {
		return numeromensaje;
	}
	public void setNumeroMensajeReverso(String numeroMensajeReverso) {
		this.numeroMensajeReverso = numeroMensajeReverso;
	}
	public String getNumeroMensajeReverso() {
		return numeroMensajeReverso;
	}
	public void setCcuenta(String ccuenta) {
		this.ccuenta = ccuenta;
	}
	
	public String getCcuenta() {
		return ccuenta;
	}
	
	public void setConnect(Connect connect) {
		this.connect = connect;
	}
	
	public Connect getConnect() {
		return connect;
	}
	
	/**
	 * For each account, the latest timestamp of this message must equal the latest timestamp of
	 * the account. For example, if the message ran at 10:05 and a later movement at 10:30, the two
	 * differ and code 123 is thrown. A null in either timestamp also throws code 123. If the
	 * message touched no subsystem "06" account, the loop does not run and the check passes.
	 */
	public void validaReverso(Integer compania, String numeroMensaje, Connect oConnect) throws Exception {
		Timestamp fechaCuenta = null;
		Timestamp fechaMensaje = null;
		List oCuentas = new ArrayList();
		Cuenta oCuenta = null;
		
		oCuentas = this.obtenerCuentas(compania, numeroMensaje, oConnect);
		int size = oCuentas.size();
		for (int cont = 0; cont < size; cont ++) {
			oCuenta = (Cuenta) oCuentas.get(cont);
			fechaMensaje = this.obtenerFechaProceso(numeroMensaje, oCuenta, oConnect);
			// Passing null selects SQL_FECHA_REAL, because the statement is chosen by checking the
			// message number for emptiness.
			fechaCuenta = this.obtenerFechaProceso(null, oCuenta, oConnect);
			if (fechaMensaje == null || fechaCuenta == null) {
				throw new FitException(123, "MOVIMIENTO NO SE PUEDE REVERSAR : " + numeroMensaje + " Cuenta: " + oCuenta.getCcuenta());
			}// if (fechaMensaje == null || fechaCuenta == null)
			if (fechaMensaje.compareTo(fechaCuenta) != 0) {
				throw new FitException(123, "NO SE PUEDE REVERSAR MOVIMIENTO PORQUE NO ES EL ULTIMO DE LA CUENTA : " + oCuenta.getCcuenta());
			}// if (fechaMensaje.compareTo(fechaCuenta) != 0)
		}// for (int cont = 0; cont < size; cont ++)
	}// validaReverso
	
	/**
	 * Each Cuenta is built with the company passed in, not one read from the row. The finally
	 * block closes the statement and result set even when the query or a Cuenta constructor
	 * throws.
	 */
	private List obtenerCuentas(Integer compania, String numeroMensaje, Connect connect) throws Exception {
		Cuenta cuenta = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		List vCuentas = new ArrayList();
		int x = 0;
		
		try {
			pst = connect.getConnection().prepareStatement(SQL_CUENTAS);
			x++;
			pst.setString(x, numeroMensaje);
			rs = pst.executeQuery();
			while (rs.next()) {
				cuenta = new Cuenta(compania, rs.getString("ccuenta"), false, connect);
				vCuentas.add(cuenta);
			}// while (rs.next())
			return vCuentas;
		} finally {
			FitDb.closeRs(rs);
			FitDb.closePstm(pst);
		}// try
		
	}// obtenerCuentas
	
	/**
	 * Binds the account, then the company, then the message number only for the message variant,
	 * in the order of the placeholders. If several rows come back, the last one wins. If nothing
	 * matches, null is returned, which validaReverso rejects.
	 */
	private Timestamp obtenerFechaProceso(String numeroMensaje, Cuenta oCuenta, Connect connect) throws Exception {
		Timestamp fechaProceso = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		int x = 1;
		String sentencia = null;
		try {
			if (!Servicios.verificarCadena(numeroMensaje).equalsIgnoreCase("")) {
				sentencia = SQL_FECHA_REAL_MENSAJE;
			} else {
				sentencia = SQL_FECHA_REAL;
			}// if (!Servicios.verificarCadena(numeroMensaje).equalsIgnoreCase(""))
			pst = connect.getConnection().prepareStatement(sentencia);
			pst.setString(x ++, oCuenta.getCcuenta());
			pst.setInt(x ++, oCuenta.getCpersonaCompania());
			if (!Servicios.verificarCadena(numeroMensaje).equalsIgnoreCase("")) {
				pst.setString(x ++, numeroMensaje);
			}// if (!Servicios.verificarCadena(numeroMensaje).equalsIgnoreCase(""))
			rs = pst.executeQuery();
			while (rs.next()) {
				fechaProceso = rs.getTimestamp("frealdesde");
				System.out.println("Este es el resultset " + rs.getString("frealdesde") + " Esta es la fila " + rs.getRow());
			}// while (rs.next())
			return fechaProceso;
		} finally {
			FitDb.closeRs(rs);
			FitDb.closePstm(pst);
		}// try
	}// obtenerFechaProceso

	/**
	 * Prueba de reverso de cuentas de colocaciones
	 */
	public static void main(String[] args) throws Exception {
		try {
			// Manual test: it opens a standalone connection and asks for the account and both
			// message numbers. It regenerates only the installments, then commits. Only
			// FitException is caught; any other exception leaves main.
			Connect cnt = new Connect("STAND_ALONE");
			cnt.getConnection();
			
			String sCuenta = null;
			String numeromensaje = null;
			String numeromensajereverso = null;
			sCuenta = JOptionPane.showInputDialog(null, "INGRESE LA CUENTA: ", "REVERSO",JOptionPane.WARNING_MESSAGE);
			numeromensaje = JOptionPane.showInputDialog(null, "INGRESE EL NUMERO DE MENSAJE A REVERSAR: ", "REVERSO",JOptionPane.WARNING_MESSAGE);
	        numeromensajereverso = JOptionPane.showInputDialog(null, "INGRESE EL NUMERO DE MENSAJE DE REVERSO: ", "REVERSO",JOptionPane.WARNING_MESSAGE);
			// The company is fixed at 2 for this test.
			Cuenta cuenta = new Cuenta(new Integer(2), sCuenta, false, cnt);
			ReversoColocaciones oR = new ReversoColocaciones(numeromensaje, numeromensajereverso, cuenta, cnt);
			oR.RegenerarCuentaCuotas();
			cnt.doCommit();			
		} catch (FitException e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
		}
		
	}
}
