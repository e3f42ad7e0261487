/*
 * Posts the renewal of a credit line's linked accounts. It reads a flat detail list for the given
 * account, and for each entry whose account belongs to the subsystem returned by getSubsisVis it
 * builds one automatic transaction and posts it twice through ProcFin: first with the capital
 * amount and the capital event, then with the interest amount and the interest event. Before each
 * posting, the event lookup overwrites the header's subsystem, transaction and version and the
 * shared componente field, so the header object given to the constructor is changed in place.
 */
package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Data.ProcFin;
import com.TorraVio.Delegate.ProcessMessageFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.cuenta.CuentaColocaciones;
import com.TorraVio.persistence.base.cuenta.CuentasARenovar;
import com.TorraVio.persistence.base.cuenta.TCuenta;
import com.TorraVio.persistence.base.gen.ProEvent;

import java.math.BigDecimal;
import java.util.List;

public class RenovacionLineaCredito {
	private Cuenta cuenta;
	private Connect connect;
	private ParametersBusiness parametersColocaciones;
	private MensEnc mensajeEncabezado;
	private String fechaContable;
	private ParametersBusiness oPb;
	private Integer componente;

	public RenovacionLineaCredito(Cuenta cuenta,
			            ParametersBusiness parametersColocaciones,
			            MensEnc mensajeEncabezado,
			            Connect connect) {
		this.cuenta = cuenta;
		this.parametersColocaciones = parametersColocaciones;
		this.connect = connect;
		this.mensajeEncabezado = mensajeEncabezado;
		this.fechaContable = this.mensajeEncabezado.getFcontable();
	}

	/**
	 * Runs the renewal for the account supplied to the constructor.
	 */
	public void procesarRenovacionLineaCredito(SecTrans secuencia) throws Exception {
		procesarRenovacionLineaCredito(this.cuenta, secuencia);
	}	
		
	public void procesarRenovacionLineaCredito(Cuenta cuenta, SecTrans secuencia) throws Exception {
		int i = 0;
		TranAutomatica tranAutomatica = new TranAutomatica();
		// oPb must be set here, before the loop, because setMensEncEventosCapital and
		// setMensEncEventosInteres read this.oPb to get their event codes.
		oPb = ParametersBusiness.getInstance();			
		
		CuentasARenovar ctasRenew = new CuentasARenovar();
		// The account list is the flat renewal detail; its layout is described on the loop below.
		List ctasRenovar = ctasRenew.getDetalleCuentasARenovarLineaCredito(cuenta, this.connect);
		
		// Cada cuenta a renovar ocupa 8 posiciones consecutivas en la lista
		for (i = 0; i < ctasRenovar.size(); i=i+8){
			TCuenta cuentaDP = new TCuenta();
			TCuenta cuentaCA = new TCuenta();
			// The looked-up account supplies the subsystem that decides whether this entry is
			// posted, and the currency and event keys used below.
			cuentaDP = TCuenta.getTCuentaByCcuenta(this.mensajeEncabezado.getCpersonaCompaniaorigen(), ctasRenovar.get(i+2).toString(), this.connect.getConnection());
			
			// The comparison ignores case; entries whose account is in any other subsystem are
			// skipped without error.
			if(cuentaDP.getCsubsistema().equalsIgnoreCase(oPb.getSubsisVis())){
				CuentaColocaciones cuentaCol = new CuentaColocaciones(ctasRenovar.get(i+1).toString(), this.mensajeEncabezado.getCpersonaCompaniaorigen(), this.connect);
				// The transaction starts with the capital amount at offset 6 and is then completed
				// with the loan account's data.
				tranAutomatica =   tranAutomatica.getTranAutomaticaGeneral(ctasRenovar.get(i+1).toString(), ctasRenovar.get(i+2).toString(), cuentaDP.getCmoneda(), cuenta.getCpersona(), new BigDecimal(ctasRenovar.get(i+6).toString()),this.connect);
				tranAutomatica = tranAutomatica.getTranAutomaticaParaColocaciones(cuentaCol, tranAutomatica);
				// This must run before setTransaccion, because it sets both the header codes and
				// this.componente that the posting reads.
				this.mensajeEncabezado = setMensEncEventosCapital(this.mensajeEncabezado,cuentaDP,this.connect);
				
				ProcessMessageFin pF = new ProcFin();
				pF.setTransaccion(mensajeEncabezado, tranAutomatica, secuencia, this.componente, this.connect);
					
				// The same transaction object is reused and only its amount changes, so the
				// interest posting keeps every other value from the capital one.
				tranAutomatica.setMonto(new BigDecimal(ctasRenovar.get(i+7).toString()));
				this.mensajeEncabezado = setMensEncEventosInteres(this.mensajeEncabezado,cuentaDP,this.connect);
				pF.setTransaccion(mensajeEncabezado, tranAutomatica, secuencia, this.componente, this.connect);
			}
		}
	}

	/**
	 * Looks up the event by subsystem, company, product group, account status and the capital
	 * event code from parameters. It then copies the event's transaction data into the header and
	 * stores its component for the next posting.
	 */
	private MensEnc setMensEncEventosCapital(MensEnc encabezado,TCuenta cuenta,Connect cnt)throws Exception{
		ProEvent proEvent= new ProEvent();		
		proEvent = new ProEvent(cuenta.getCsubsistema(), encabezado.getCpersonaCompaniaorigen(),cuenta.getCgrupoproducto(), cuenta.getCestatuscuenta(), this.oPb.getSaldarLinCreCapital(), cnt);
		encabezado = this.setMensEncDatosTransaccion(encabezado, proEvent.getSubsistema(), proEvent.getTransaccion(), proEvent.getVersionTransaccion());
		this.componente = proEvent.getSComponente();
		return encabezado;
	}
	/**
	 * Same steps as the capital variant, but it uses the interest event code from parameters.
	 */
	private MensEnc setMensEncEventosInteres(MensEnc encabezado,TCuenta cuenta,Connect cnt)throws Exception{
		ProEvent proEvent= new ProEvent();		
		proEvent = new ProEvent(cuenta.getCsubsistema(), encabezado.getCpersonaCompaniaorigen(),cuenta.getCgrupoproducto(), cuenta.getCestatuscuenta(), this.oPb.getSaldarLinCreInteres(), cnt);
		encabezado = this.setMensEncDatosTransaccion(encabezado, proEvent.getSubsistema(), proEvent.getTransaccion(), proEvent.getVersionTransaccion());
		this.componente = proEvent.getSComponente();
		return encabezado;
	}
	
	/**
	 * Sets the fields on the object it receives and returns that same object, so the caller's
	 * header changes too.
	 */
	private MensEnc setMensEncDatosTransaccion(MensEnc encabezado,String subsistema,String transaccion,String version)throws Exception{
		
	    encabezado.setCsubsistema(subsistema);
	    encabezado.setCtransaccion(transaccion);
	    encabezado.setVersiontransaccion(version);
		return encabezado;
	}
}
