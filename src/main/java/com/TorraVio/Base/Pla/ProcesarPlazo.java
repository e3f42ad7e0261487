package com.TorraVio.Base.Pla;

import com.TorraVio.Base.Gen.Comp;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Main.Connect;
import com.TorraVio.fin.Comprobante;
import com.TorraVio.fin.ParContable;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.persistence.base.gen.ProEvent;

import java.util.List;

/**
 * Posts the events of one term account: each event of the account's product group and status
 * (TPRODUCTOEVENTOS) runs its transaction's component with the shared automatic transaction
 * (accounts, amount) and the shared row sequence.
 */
public class ProcesarPlazo {

    private MensEnc oMensEnc;
    private Cuenta oCuenta;
    private CuentaPl oCuentaPl;
    private SalCtaP oSalCtaP;
    private TranAutomatica oTranAutomatica = new TranAutomatica();
    private SecTrans oSecTrans = new SecTrans();
    private Connect cnt;

    public ProcesarPlazo(MensEnc oMensEnc, Cuenta oCuenta, CuentaPl oCuentaPl, SalCtaP oSalCtaP, Connect cnt) {
        this.oMensEnc = oMensEnc;
        this.oCuenta = oCuenta;
        this.oCuentaPl = oCuentaPl;
        this.oSalCtaP = oSalCtaP;
        this.cnt = cnt;
        oTranAutomatica.setMoneda(oCuenta.getCmoneda());
    }

    /** The same, posting under the caller's transaction sequence. */
    public ProcesarPlazo(Cuenta oCuenta, CuentaPl oCuentaPl, SalCtaP oSalCtaP, SecTrans oSecTrans, MensEnc oMensEnc, Connect cnt) {
        this(oMensEnc, oCuenta, oCuentaPl, oSalCtaP, cnt);
        this.oSecTrans = oSecTrans;
    }

    /**
     * Posts the event with the current automatic transaction. A provision also carries the
     * account's day-count basis (CBASECALCULO) on its first pair, for the accrual it writes.
     */
    public void procesarFinanciero(String cevento, boolean provision) throws Exception {
        ProEvent evento = new ProEvent(oCuenta, cevento, cnt);
        MensEnc local = evento.encabezado(oMensEnc);
        List componentes = new Comp().getComponenteTransaccion(local, oTranAutomatica, evento.getSComponente(), cnt);
        Comprobante comprobante = new Comprobante(local, componentes, oCuenta, oSecTrans, cnt);
        String base = oCuentaPl.getCuentaPlazo().getCbasecalculo();
        if (provision && base != null) {
            ParContable par = (ParContable) comprobante.getListParContable().get(0);
            par.getAsientoCR().getTdata().set("CBASECALCULO", base);
            par.getAsientoDB().getTdata().set("CBASECALCULO", base);
        }
        comprobante.ejecutarSecProcesos();
    }

    public TranAutomatica getOTranAutomatica() {
        return oTranAutomatica;
    }

    public void setOTranAutomatica(TranAutomatica oTranAutomatica) {
        this.oTranAutomatica = oTranAutomatica;
    }

    public SecTrans getOSecTrans() {
        return oSecTrans;
    }

    public void setOSalCtaP(SalCtaP oSalCtaP) {
        this.oSalCtaP = oSalCtaP;
    }

    public CuentaPl getOCuentaPl() {
        return oCuentaPl;
    }
}
