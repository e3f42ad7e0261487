/*
 * Handles the interest side of a term account, computing total and accrued provisions on SalCtaP
 * and posting them through the shared ProcesarPlazo transaction. Each posting sets debit account,
 * credit account and amount on the TranAutomatica and then calls procesarFinanciero with an event
 * code, so those setters must come before each call. contraTransito can first post the provision
 * with two-decimal rounding. It then posts the total again with an event chosen by whether
 * liquidation records exist. Event codes passed in override the ParametersBusiness defaults.
 */
package com.TorraVio.Base.Pla;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Main.Connect;
import com.TorraVio.ajustes.Ajuste;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.cuenta.CuentaLiquidacion;
import com.TorraVio.persistence.base.tar.BasesCalculoId;

import java.math.BigDecimal;

public class ProcesarInteres {

    protected final static BigDecimal CERO = new BigDecimal(0);
    
    private Cuenta      oCuenta;
    private CuentaPl    oCuentaPl;
    private SalCtaP     oSalCtaP;
    private MensEnc     oMensEnc;

    private ParametersBusiness  oPB;
    private Connect         cnt;
    
    private ProcesarPlazo oProcesarPlazo;

    
    public ProcesarInteres() {
    }
    
    public ProcesarInteres(MensEnc oMensEnc, Cuenta oCuenta, SalCtaP oSalCtaP, 
    		CuentaPl oCuentaPl, ProcesarPlazo oProcesarPlazo, Connect cnt) throws Exception {
        this.oMensEnc = oMensEnc;
        this.oCuenta = oCuenta;
        this.oCuentaPl = oCuentaPl;
        this.oSalCtaP = oSalCtaP;
        oPB = ParametersBusiness.getInstance();
        this.oProcesarPlazo = oProcesarPlazo;
        // Clears the current term code that ProcesarCapital's constructor sets, so interest
        // postings carry none.
        this.oProcesarPlazo.getOTranAutomatica().setCodigoPlazoVigente(null);
        this.cnt = cnt;
    }

    public void contraTransito() throws Exception {
    	contraTransito("", "", true);
    }
    
    public void contraTransito(String ceventoLiq, String ceventoSinLiq, boolean ajustardecimales) throws Exception {
        boolean liquidacion;
        CuentaLiquidacion oCuentaLiquidacion = new CuentaLiquidacion();
        liquidacion = oCuentaLiquidacion.existenRegistros(oCuenta.getCpersonaCompania(), oCuenta.getCcuenta(), cnt);
        
//      Generar la Provision de Intereses Total
        if (ajustardecimales)
			generarProvisionAjustar(false);
        
        // Both branches post getProvTotal, read after the rounding step has adjusted it.
        if(liquidacion)
            descuentoIncremento(ceventoLiq);
        else
            sindescuentoIncremento(ceventoSinLiq);
        
    }
    
    /**
     * Debit and credit are both this account, with the whole total provision as the amount.
     */
    public void cancelarInteresAnticipado(String ceventoCancelacion) throws Exception {
        oProcesarPlazo.getOTranAutomatica().setCuentaDebito(oCuenta.getCcuenta());
        oProcesarPlazo.getOTranAutomatica().setMonto(oSalCtaP.getProvTotal());
        oProcesarPlazo.getOTranAutomatica().setCuentaCredito(oCuenta.getCcuenta());
        oProcesarPlazo.procesarFinanciero(ceventoCancelacion, false);

    }

    /**
     * Recomputes the total provision as of today's accounting date using the days-per-month figure
     * of the account's calculation base, and prints it to standard output.
     */
    public void setProvisionTotal() throws Exception{
        BasesCalculoId oBaseCalculo = new BasesCalculoId();
        oBaseCalculo.getBaseCalculo(oCuentaPl.getCuentaPlazo().getCbasecalculo(), cnt);
        oSalCtaP.setProvTotal(
                oMensEnc.getFcontabledeHoy(), true, oBaseCalculo.getDiasmes());
        System.out.println("cuenta "+oCuentaPl.getCuentaPlazo().getCcuenta() + " provision Total "+oSalCtaP.getProvTotal());
    }
    
    public void setProvisionPasiva() throws Exception{
        BasesCalculoId oBaseCalculo = new BasesCalculoId();
        oBaseCalculo.getBaseCalculo(oCuentaPl.getCuentaPlazo().getCbasecalculo(), cnt);
        
        // Balance × rate / days per year / 100, done in double. A balance of 10000, a rate of 5
        // and a 360-day year give about 1.3889. new BigDecimal(double) keeps the double's full
        // binary expansion.
        oSalCtaP.setProvPasiva(
                new BigDecimal(
                oSalCtaP.getSaldoContable().doubleValue() * 
                oCuentaPl.getCuentaPlazo().getTasa().doubleValue() /  
                (double)oBaseCalculo.getDiasanio().intValue() /
                (double)100));
        //Asigno la provision actual para que se hagan calculos posteriores con la provision actualizada
        oProcesarPlazo.setOSalCtaP(oSalCtaP);
   }

    /**
     * With an event code the credit is this account. Without one it is left empty and the
     * liquidation-provision default event is used.
     */
    private void descuentoIncremento(String ceventoLiq) throws Exception{
        
        oProcesarPlazo.getOTranAutomatica().setCuentaDebito(oCuenta.getCcuenta());
        oProcesarPlazo.getOTranAutomatica().setMonto(oSalCtaP.getProvTotal());
        if(ceventoLiq !=null && !ceventoLiq.equals("")){
            oProcesarPlazo.getOTranAutomatica().setCuentaCredito(oCuenta.getCcuenta());
            oProcesarPlazo.procesarFinanciero(ceventoLiq, false);
        }
        else{
            oProcesarPlazo.getOTranAutomatica().setCuentaCredito("");
            oProcesarPlazo.procesarFinanciero(oPB.getProvisIntPlazoLiq(), false);            
        }
    }
    
    /**
     * Same as descuentoIncremento, but the default event is the interest-payment one.
     */
    private void sindescuentoIncremento(String ceventoSinLiq) throws Exception{
        oProcesarPlazo.getOTranAutomatica().setCuentaDebito(oCuenta.getCcuenta());
        oProcesarPlazo.getOTranAutomatica().setMonto(oSalCtaP.getProvTotal());
        if (ceventoSinLiq != null && !ceventoSinLiq.equals("")) {
            oProcesarPlazo.getOTranAutomatica().setCuentaCredito(oCuenta.getCcuenta());
            oProcesarPlazo.procesarFinanciero(ceventoSinLiq, false);
        } else {
            oProcesarPlazo.getOTranAutomatica().setCuentaCredito("");
            oProcesarPlazo.procesarFinanciero(oPB.getPagoIntPlazo(), false);
        }
    }
    
    /**
     * Posts the unrounded total, books the gap to its two-decimal HALF_UP value through Ajuste,
     * and leaves SalCtaP holding the rounded total. For 123.456, 123.456 is posted and diferencia
     * is 0.004. No adjustment runs when rounding changes nothing.
     */
    public void generarProvisionAjustar(boolean inicial) throws Exception {
		setProvisionTotal();
		BigDecimal monto = oSalCtaP.getProvTotal();
		BigDecimal montoredondeado = monto.divide(new BigDecimal(1), 2, BigDecimal.ROUND_HALF_UP);
		BigDecimal diferencia = montoredondeado.subtract(monto);
		// monto is re-read from getProvTotal, but diferencia still comes from the earlier total.
		if (inicial) {
			setProvisionPasiva();
			monto = oSalCtaP.getProvTotal();
		}
		oProcesarPlazo.getOTranAutomatica().setCuentaCredito(oCuenta.getCcuenta());
		oProcesarPlazo.getOTranAutomatica().setCuentaDebito(oCuenta.getCcuenta());
		oProcesarPlazo.getOTranAutomatica().setMonto(monto);
		oProcesarPlazo.procesarFinanciero(oPB.getProvisIntPlazo(), true);
		if (diferencia.compareTo(new BigDecimal(0)) != 0) {
			Ajuste ajuste=new Ajuste();
			ajuste.procesarAjusteProvPasivaTotalPlazo(this.getOCuenta(),getOMensEnc().Clone(),diferencia,getOProcesarPlazo().getOSecTrans(),cnt);
		}
		// Adding diferencia after the posting makes the stored total the rounded value that later
		// postings read.
		oSalCtaP.setProvTotal(oSalCtaP.getProvTotal().add(diferencia));
	}
    
    /**
     * Same posting as generarProvisionAjustar, without rounding or adjustment.
     */
    public void generarProvision(boolean inicial) throws Exception {
		setProvisionTotal();
		BigDecimal monto = oSalCtaP.getProvTotal();
		if (inicial) {
			setProvisionPasiva();
			monto = oSalCtaP.getProvTotal();
		}
		oProcesarPlazo.getOTranAutomatica().setCuentaCredito(oCuenta.getCcuenta());
		oProcesarPlazo.getOTranAutomatica().setCuentaDebito(oCuenta.getCcuenta());
		oProcesarPlazo.getOTranAutomatica().setMonto(monto);
		oProcesarPlazo.procesarFinanciero(oPB.getProvisIntPlazo(), true);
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
	/**
	 * A second pair of accessors for the same oProcesarPlazo field.
	 */
	public void set_oProcesarPlazo(ProcesarPlazo oProcesarPlazo) {
		this.oProcesarPlazo = oProcesarPlazo;
	}
	public ProcesarPlazo get_oProcesarPlazo() {
		return this.oProcesarPlazo;
	}


}
