/*
 * Posts the capital of a term account. contraTransito reads a fresh balance and drives the shared
 * ProcesarPlazo transaction with the capital-payment event from ParametersBusiness. The
 * constructor wires the account, term data, balance, header and ProcesarPlazo together and sets
 * the current term code on that transaction. The accessors let callers replace any of these
 * afterwards.
 */
package com.TorraVio.Base.Pla;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Main.Connect;
import com.TorraVio.parameters.ParametersBusiness;

import java.math.BigDecimal;

public class ProcesarCapital {

    public static final Integer INTEGER_CERO = new Integer(0);
    protected final static BigDecimal CERO = new BigDecimal(0);
    /**
     * Same instance as CERO.
     */
    public final static BigDecimal BIGDECIMAL_CERO = CERO;
    
    private Cuenta      oCuenta;
    private CuentaPl    oCuentaPl;
    private SalCtaP     oSalCtaP;
    private MensEnc     oMensEnc;
    private ProcesarPlazo oProcesarPlazo;

    private ParametersBusiness  oPB;
    private Connect         cnt;
    
    public ProcesarCapital() {
    }
    
    public ProcesarCapital(MensEnc oMensEnc, Cuenta oCuenta, CuentaPl oCuentaPl, SalCtaP oSalCtaP, 
    		ProcesarPlazo oProcesarPlazo, Connect cnt) throws Exception {
        this.oMensEnc = oMensEnc;
        this.oCuenta = oCuenta;
        this.oCuentaPl = oCuentaPl;
        this.oSalCtaP = oSalCtaP;
        this.oProcesarPlazo = oProcesarPlazo; 
        oPB = ParametersBusiness.getInstance();         
        this.cnt = cnt;
        // oProcesarPlazo must be non-null here, or the constructor throws NullPointerException.
        this.oProcesarPlazo.getOTranAutomatica().setCodigoPlazoVigente(oCuentaPl.getCcodigoplazo_viegente());
    }

    public void contraTransito() throws Exception {
        
        //Saldo en Transito
        oSalCtaP = new SalCtaP(oCuenta.getCpersonaCompania(), oCuenta.getCcuenta(), oCuenta.getCmoneda(), cnt, true);
        
//      1) Cancelar el Saldo del Plazo
            
        oProcesarPlazo.getOTranAutomatica().setCuentaDebito(oCuenta.getCcuenta());
        // The credit side is left empty. The amount is the accounting balance of the SalCtaP just
        // created, which replaces the one given to the constructor.
        oProcesarPlazo.getOTranAutomatica().setCuentaCredito("");
        oProcesarPlazo.getOTranAutomatica().setMonto(oSalCtaP.getSaldoContable());
        oProcesarPlazo.procesarFinanciero(oPB.getPagoCapitalPlazo(), false);
    }
    
	public void setOCuenta(Cuenta oCuenta) {
		this.oCuenta = oCuenta;
	}
	public Cuenta getOCuenta() {
		return this.oCuenta;
	}
	public void setOCuentaPl(CuentaPl oCuentaPl) {
		this.oCuentaPl = oCuentaPl;
	}
	public CuentaPl getOCuentaPl() {
		return this.oCuentaPl;
	}
	public void setOSalCtaP(SalCtaP oSalCtaP) {
		this.oSalCtaP = oSalCtaP;
	}
	public SalCtaP getOSalCtaP() {
		return this.oSalCtaP;
	}
	public void setOMensEnc(MensEnc oMensEnc) {
		this.oMensEnc = oMensEnc;
	}
	public MensEnc getOMensEnc() {
		return this.oMensEnc;
	}
	public void setOPB(ParametersBusiness oPB) {
		this.oPB = oPB;
	}
	public ParametersBusiness getOPB() {
		return this.oPB;
	}
	public void setCnt(Connect cnt) {
		this.cnt = cnt;
	}
	public Connect getCnt() {
		return this.cnt;
	}
	public void setOProcesarPlazo(ProcesarPlazo oProcesarPlazo) {
		this.oProcesarPlazo = oProcesarPlazo;
	}
	public ProcesarPlazo getOProcesarPlazo() {
		return this.oProcesarPlazo;
	}
	
}
