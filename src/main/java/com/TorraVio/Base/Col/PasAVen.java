package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.ParConRep;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.xml.Mensaje.MensajeXml;

/**
 * Entry point that moves one loan account, given in the message criteria, through
 * MaduracionPrestamo.
 */
public class PasAVen {
    private MensEnc mensajeEncabezado;
    private Connect cnt;

    public PasAVen() {
    }
    /**
     * Metodo que se encarga de procesar el paso a perdida
     *
     *
     * @param xml mensaje xml
     * @param cnt Conector
     * @throws Exception error inesperado
     * @return el mismo mensaje xml recibido
     */

    public MensajeXml procesarPasoAVencido(MensajeXml xml,Connect cnt) throws Exception {
        this.cnt = cnt;
        this.mensajeEncabezado = new MensEnc();
        this.mensajeEncabezado = mensajeEncabezado.getMensEnc(xml,cnt);
        ParConRep parConRep = new ParConRep(xml);
        // The account is required. Without criterion 68001-0 the call fails with FitException
        // 111038 before anything is processed.
        String cCuenta = parConRep.getCriterios("68001-0");
        Integer cperCom = this.mensajeEncabezado.getCpersonaCompaniaorigen();
        if (!Servicios.verificarCadena(cCuenta).equalsIgnoreCase("")) {
            Cuenta cuenta = new Cuenta(cperCom,cCuenta,true, cnt);
            MaduracionPrestamo prestamo = new MaduracionPrestamo(cuenta,this.mensajeEncabezado,this.cnt);
            prestamo.procesarPrestamoAPerdida();
        }
        else
            throw new FitException(111038, "");
        // Returns the same message instance it received.
        return xml;
    }

}
