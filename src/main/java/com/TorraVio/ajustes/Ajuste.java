package com.TorraVio.ajustes;

import com.TorraVio.Base.Gen.Comp;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Main.Connect;
import com.TorraVio.fin.Comprobante;
import com.TorraVio.fin.TranAutomatica;

import java.math.BigDecimal;
import java.util.List;

/**
 * Rounding adjustments of provisions: posts the difference between a provision and its rounded
 * figure.
 */
public class Ajuste {

    /**
     * Adjusts a term deposit's interest payable (PLA 2) by the rounding difference: transaction
     * 05/9766, component 1 raises it (positive difference), component 2 lowers it.
     */
    public void procesarAjusteProvPasivaTotalPlazo(Cuenta cuenta, MensEnc oMensEnc, BigDecimal diferencia, SecTrans secTrans,
            Connect cnt) throws Exception {
        if (diferencia.signum() == 0) return;
        oMensEnc.setCsubsistema("05");
        oMensEnc.setCtransaccion("9766");
        oMensEnc.setVersiontransaccion("01");
        TranAutomatica ta = new TranAutomatica();
        ta.setCuentaDebito(cuenta.getCcuenta());
        ta.setCuentaCredito(cuenta.getCcuenta());
        ta.setMoneda(cuenta.getCmoneda());
        ta.setMonto(diferencia.abs());
        List componentes = new Comp().getComponenteTransaccion(oMensEnc, ta, new Integer(diferencia.signum() > 0 ? 1 : 2), cnt);
        new Comprobante(oMensEnc, componentes, cuenta, secTrans, cnt).ejecutarSecProcesos();
    }
}
