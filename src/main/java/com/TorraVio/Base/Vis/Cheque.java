package com.TorraVio.Base.Vis;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Data.ProcFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.persistence.base.gen.Companiaparametrossistema;

/**
 * Cheques drawn on an account that can no longer pay them: the protest, and the return of the
 * deposited cheque to the account it was deposited in. Each posts the transaction that the
 * company parameter names (PROTESTOCHEQUE, DEVOLUCIONCHEQUE: "subsystem-transaction-version").
 */
public class Cheque {

    public void protestaChq(MensEnc enc, TranAutomatica ta, Cuenta cta, SecTrans sec, Connect cnt) throws Exception {
        postear("PROTESTOCHEQUE", enc, ta, sec, cnt);
    }

    public void DevuelveChqCerradaCancelada(MensEnc enc, TranAutomatica ta, Cuenta cta, SecTrans sec, Connect cnt) throws Exception {
        postear("DEVOLUCIONCHEQUE", enc, ta, sec, cnt);
    }

    private void postear(String parametro, MensEnc enc, TranAutomatica ta, SecTrans sec, Connect cnt) throws Exception {
        Companiaparametrossistema p = new Companiaparametrossistema();
        p.setCpersonaCompania(enc.getCpersonaCompaniadestino());
        p.setCparametrosistema(parametro);
        p.get(cnt);
        if (p.getValortexto() == null) throw new FitException("PARAMETRO " + parametro + " NO DEFINIDO");
        String[] trn = p.getValortexto().split("-");
        MensEnc e = enc.Clone();
        e.setCsubsistema(trn[0]);
        e.setCtransaccion(trn[1]);
        e.setVersiontransaccion(trn[2]);
        new ProcFin().setTransacionesAutomaticas(e, ta, sec, cnt);
    }
}
