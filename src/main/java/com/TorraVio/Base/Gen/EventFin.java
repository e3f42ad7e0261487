package com.TorraVio.Base.Gen;

import com.TorraVio.Data.ProcFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.cuenta.CuentaEventoFinanciero;
import com.TorraVio.persistence.base.gen.ComponenteDescripcion;

import java.util.Vector;

/** Texts of the financial events: the description of a transaction component. */
public class EventFin {

    /** The TCOMPONENTEDESCRIPCION text of the component in the message language, or null. */
    public String getComponenteDescripcion(String csubsistema, String ctransaccion, String versiontransaccion, Integer scomponente,
            MensEnc oMensEnc, Connect cnt) throws Exception {
        return new ComponenteDescripcion().getComponenteDescripcionByPK(oMensEnc.getCidioma(), csubsistema, ctransaccion,
                versiontransaccion, scomponente, cnt.getConnection()).getDescripcion();
    }

    /**
     * Posts the collections of an account (its debit accounts, cash, ATM and ledger-account rows)
     * through the transaction of each event of the account's product group under status estatus:
     * the row's account (none for cash) is debited and the account credited, for the row's amount.
     * Rows whose event is not configured are left alone.
     */
    public void procesaEventosCobros(MensEnc oMensEnc, String cCuenta, Integer cPersona, String conductor, String estatus,
            SecTrans oStra, Vector vCheques, Connect cnt) throws Exception {
        ParametersBusiness pb = ParametersBusiness.getInstance();
        for (String evento : new String[] {pb.getCtaDebCol(), pb.getEventoCobroEfectivo(), pb.getEventoCobroATM(),
                pb.getEventoCobroDeCuentaContable()}) {
            for (CuentaEventoFinanciero e : new CuentaEventoFinanciero().getEventosFinancieros(cCuenta,
                    oMensEnc.getCpersonaCompaniaorigen(), estatus, evento, cnt.getConnection())) {
                MensEnc enc = oMensEnc.Clone();
                enc.setCsubsistema(e.getCsubsistemaTransaccion());
                enc.setCtransaccion(e.getCtransaccion());
                enc.setVersiontransaccion(e.getVersiontransaccion());
                TranAutomatica ta = new TranAutomatica();
                ta.setCuentaDebito(e.getCcuentaEvento());
                ta.setCuentaCredito(cCuenta);
                ta.setMonto(e.getMonto());
                ta.setMoneda(e.getCmoneda());
                ta.setCodigoPersona(cPersona);
                if (e.getScomponente() == null) {
                    new ProcFin().setTransacionesAutomaticas(enc, ta, oStra, cnt);
                } else {
                    String descripcion = getComponenteDescripcion(enc.getCsubsistema(), enc.getCtransaccion(),
                            enc.getVersiontransaccion(), e.getScomponente(), enc, cnt);
                    if (descripcion != null) enc.setDescripcionadicional(descripcion + ": " + cCuenta);
                    new ProcFin().setTransaccion(enc, ta, oStra, e.getScomponente(), cnt);
                }
            }
        }
    }
}
