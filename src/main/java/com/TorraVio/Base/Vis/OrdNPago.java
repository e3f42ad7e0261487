package com.TorraVio.Base.Vis;

import com.TorraVio.Base.Gen.Comp;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Data.ProcFin;
import com.TorraVio.Delegate.ProcessMessageFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Clase que contiene metodos para aplicar una transaccion financiera de orden de no pago de cheques sobre un rango
 * de numeros de documento
 */
public class OrdNPago {

    /**
     * Component code requested for every document of the range.
     */
    private static final String compPrin = "1";
    /**
     * Component code added only when the charge applies, and only the first component this call
     * returns is used.
     */
    private static final String compCar = "2";

    /**
     * Runs a stop-payment order for the document range in detail block 1, using the accounts and
     * currency from block 0. The message passed in is changed in place and returned, and COD is
     * set to 0 only when nothing threw.
     */
    public MensajeXml setOrdenNPago(MensajeXml xml, Connect cnt) throws Exception {

        Hashtable Param = new Hashtable();
        Bloque blq = new Bloque();
        MensajeXml xmlResp = new MensajeXml();

        //Se completa tipo, MDT, REV y demas datos generales del mensaje
        xmlResp = xml;
        xmlResp.setTipo("FIN");
        xmlResp.setValor(new DatoGeneral("MDT", "N"), 0);
        xmlResp.setValor(new DatoGeneral("REV", "0"), 0);
        xmlResp.setValor(new DatoGeneral("DOC", ""), 0);
        xmlResp.setValor(new DatoGeneral("CCN", ""), 0);
        xmlResp.setValor(new DatoGeneral("FCH", ""), 0);
        xmlResp.setValor(new DatoGeneral("FRO", ""), 0);
        xmlResp.setValor(new DatoGeneral("FRF", ""), 0);

        MensEnc oMensEnc = new MensEnc(xmlResp, cnt);
        oMensEnc.setDatosAdicionales(cnt);

        //Obtenemos parametros iniciales para la transaccion financiera
        Vector bloques = xml.detalle[0];
        // Blocks 0 and 1 must both exist, or elementAt throws.
        blq = (Bloque) bloques.elementAt(0);

        // Hashtable rejects null values, so a matched field whose new value is null throws
        // NullPointerException.
        for (int i = 0; i < blq.campos.size(); i++) {
            Campo cam = (Campo) blq.campos.elementAt(i);
            if (cam.getNombre().equals("CUENTADEBITO")) {
                Param.put("CUENTADEB", cam.getNuevoValor());
            } else if (cam.getNombre().equals("CUENTACREDITO")) {
                Param.put("CUENTACRE", cam.getNuevoValor());
            } else if (cam.getNombre().equals("MONEDACUENTADEBITO")) {
                Param.put("MONEDA", cam.getNuevoValor());
            }
        }

        //Obtenemos los cheques y personas que inician operacion de orden de no pago
        blq = (Bloque) bloques.elementAt(1);
        for (int i = 0; i < blq.campos.size(); i++) {
            Campo cam = (Campo) blq.campos.elementAt(i);
            if (cam.getNombre().equals("NUMDOCUMENTODESDE")) {
                Param.put("NUMDOCUMENTODESDE", cam.getNuevoValor());
            } else if (cam.getNombre().equals("NUMDOCUMENTOHASTA")) {
                Param.put("NUMDOCUMENTOHASTA", cam.getNuevoValor());
            } else if (cam.getNombre().equals("CPERSONA")) {
                Param.put("CPERSONA", cam.getNuevoValor());
            }
        }

        // The order moves no money, so the amount is always zero.
        Param.put("MONTO", new BigDecimal("0"));
        //ejecuta el proceso de orden de no pago
        setOrdenNPago(oMensEnc, Param, cnt);
        xmlResp.setValor(new DatoGeneral("COD", "0"), 3);

        return xmlResp;
    }

    /**
     * All documents share one SecTrans and one commit. If any document fails, or a bound is
     * missing or not numeric, the whole range is rolled back and the exception is rethrown.
     */
    private void setOrdenNPago(MensEnc oMensEnc, Hashtable Param, Connect cnt) throws Exception {

        int numCheque = 0;
        String numdocdesde = (String) Param.get("NUMDOCUMENTODESDE");
        String numdochasta = (String) Param.get("NUMDOCUMENTOHASTA");

        try {

            SecTrans oStra = new SecTrans();
            // A single document carries the charge directly.
            if (Integer.parseInt(numdocdesde) == Integer.parseInt(numdochasta)) {
                oMensEnc.setNumerodocumento(numdocdesde);
                ejecutaOrdenNPago(oMensEnc, Param, oStra, cnt, true);
            } else if (Integer.parseInt(numdocdesde) > Integer.parseInt(numdochasta)) {
                throw new FitException(100000, "Mal definido rango de Cheques ");
            } // fin if
            else {
                //El cargo solo se ejecuta con el ultimo cheque del rango
                for (int r = Integer.parseInt(numdocdesde); r <= Integer.parseInt(numdochasta); r++) {
                    oMensEnc.setNumerodocumento(String.valueOf(r));
                    if (r == Integer.parseInt(numdochasta)) {
                        ejecutaOrdenNPago(oMensEnc, Param, oStra, cnt, true);
                    } else {
                        ejecutaOrdenNPago(oMensEnc, Param, oStra, cnt, false);
                    }
                }
            }
            cnt.doCommit();
        } // fin try
        catch (Exception e) {
            cnt.doRollBack();
            throw e;
        }
    }

    /**
     * Funcion para ejecutar la transaccion financiera usada como orden de no pago
     *
     * @param oMensEnc     Objeto mensaje encabezado
     * @param Param        Parametros de la transaccion
     * @param oStra        Secuencia de la transaccion
     * @param cnt          DataBase Connection
     * @param ejecutaCargo Indica si se agrega el componente de cargo
     * @throws Exception
     */
    private void ejecutaOrdenNPago(MensEnc oMensEnc, Hashtable Param, SecTrans oStra, Connect cnt, boolean ejecutaCargo)
            throws Exception {

        MensajeXml xmlFin = new MensajeXml();

        List vComponentes = new Vector();
        Comp oComp = new Comp();

        vComponentes = oComp.getComponenteTransaccion(oMensEnc, Param, new Integer(compPrin), cnt);
        if (ejecutaCargo) {
            // If this call returns an empty list, get(0) throws IndexOutOfBoundsException.
            Comp comp = (Comp) oComp.getComponenteTransaccion(oMensEnc, Param, new Integer(compCar), cnt).get(0);
            vComponentes.add(comp);
        }

        ProcessMessageFin pF = new ProcFin();
        //Ejecucion del proceso financiero
        xmlFin = pF.processFinanciero(oMensEnc, vComponentes, oStra, cnt, true);
    }

}
