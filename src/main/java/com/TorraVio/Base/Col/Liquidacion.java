package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Main.Connect;
import com.TorraVio.persistence.base.cuenta.CuentaCuotaDat;

import java.util.List;

/** Settles a loan's installments when it is paid off. */
public class Liquidacion {

    private final Connect cnt;

    public Liquidacion(Cuenta cuenta, MensEnc oMensEnc, SecTrans secuencia, Connect cnt) {
        this.cnt = cnt;
    }

    /** Expires the pending insurance installment rows given (CuentaCuotaDat): the paid-off loan no longer owes them. */
    public void cancelarSegurosPendientesPrestamo(List cuotas) throws Exception {
        for (Object cuota : cuotas) {
            ((CuentaCuotaDat) cuota).caducarRegistro(cnt.getConnection());
        }
    }
}
