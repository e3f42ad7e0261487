package com.TorraVio.Data;

import com.TorraVio.Base.Gen.Comp;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Base.Gen.TranData;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.fin.Comprobante;
import com.TorraVio.persistence.base.gen.GetTranSald;
import com.TorraVio.persistence.base.gen.SecProc;
import com.TorraVio.persistence.base.gen.TranComp;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The financial part of a FIN message: its COM/DEB/CRE components are posted through the engine
 * and the response values are set on the message. A reversal (REV 1) reverses instead the rows of
 * the message whose number is in NMR.
 */
public class TranFin {

    public MensajeXml generarFinanciero(MensajeXml xml, Connect cnt) throws Exception {
        MensEnc enc = new MensEnc(xml, cnt);
        MensajeXml resp;
        if ("1".equals(enc.getReverso())) {
            resp = reversar(enc, xml.getValor("NMR", MensajeXml.CABECERA), cnt);
        } else {
            List comps = Comp.getComponentes(xml, enc, cnt);
            new Comp().setCuentaComponente(comps);
            resp = new ProcFin().processFinanciero(enc, comps, new SecTrans(), cnt, true);
        }
        for (Object o : resp.lista(MensajeXml.RESPUESTA)) {
            DatoGeneral d = (DatoGeneral) o;
            xml.setValor(new DatoGeneral(d.getNombre(), d.getValor()), MensajeXml.RESPUESTA);
        }
        return xml;
    }

    /**
     * Writes the opposite of every row of the original message that is not reversed yet (a
     * product row moves its balance back), marks them reversed, and runs for each the reversal
     * twins (m(RevFinData)) of its component's processes.
     */
    private MensajeXml reversar(MensEnc enc, String numeroOriginal, Connect cnt) throws Exception {
        GetTranSald saldos = new GetTranSald();
        List filas = saldos.getMovimientos(numeroOriginal, cnt);
        if (filas.isEmpty()) throw new FitException("EL MENSAJE " + numeroOriginal + " NO TIENE MOVIMIENTOS POR REVERSAR");
        SecTrans sec = new SecTrans();
        for (Object o : filas) {
            TranData original = (TranData) o;
            TranData t = original.copiar();
            t.set("NUMEROMENSAJE", enc.getNumeromensaje());
            t.set("STRANSACCION", sec.siguiente());
            t.set("REVERSO", "1");
            t.set("NUMEROMENSAJE_REVERSO", numeroOriginal);
            t.set("DEBITOCREDITO", "D".equals(original.getDebitocredito()) ? "C" : "D");
            t.set("FCONTABLEDESDE", enc.getFcontable());
            t.set("CUSUARIO", enc.getCusuario());
            t.set("CTERMINAL", enc.getCterminal());
            if (original.getSaldomonedacuenta() != null) {
                TranData vigente = saldos.getVigente(t.getCcuenta(), t.getCtiposaldo(), t.getCtiposaldocategoria(),
                        t.get("SUBCUENTA") == null ? null : Integer.valueOf(t.get("SUBCUENTA").toString()), cnt);
                Comprobante.escribirSaldo(t, vigente, true, enc.getFcontable(), saldos, cnt);
            } else {
                t.setFcontablehasta(enc.getFcontable());
                saldos.insertar(t, cnt);
            }
        }
        saldos.marcarReversados(numeroOriginal, enc.getNumeromensaje(), cnt);
        for (Object o : filas) {
            TranData original = (TranData) o;
            if (original.getScomponente() == null) continue;
            for (String[] p : TranComp.getProcesos(original.getCsubsistemaTransaccion(), original.getCtransaccion(),
                    original.getVersiontransaccion(), original.getScomponente(), cnt)) {
                // A process for the whole pair is reversed once, on its debit row.
                String lado = p[0] == null ? "D" : p[0];
                if (lado.equals(original.getDebitocredito()) && tieneReverso(p[1], p[2], cnt)) {
                    ProcMen.invocar(p[1], p[2], new Object[] {new RevFinData(numeroOriginal, enc.getNumeromensaje(), original)}, cnt);
                }
            }
        }
        MensajeXml resp = new MensajeXml();
        resp.setValor(new DatoGeneral("COD", "0"), MensajeXml.RESPUESTA);
        resp.setValor(new DatoGeneral("FCN", enc.getFcontable()), MensajeXml.RESPUESTA);
        return resp;
    }

    /** Whether the process has a reversal twin; a process without one has nothing to undo. */
    private static boolean tieneReverso(String cprocesobase, String version, Connect cnt) throws Exception {
        String clase = cprocesobase.substring(0, cprocesobase.indexOf('.'));
        String metodo = cprocesobase.substring(cprocesobase.indexOf('.') + 1);
        Class c = Class.forName(new SecProc().getPaquete(cprocesobase, version, cnt) + "." + clase);
        for (Method m : c.getMethods()) {
            if (m.getName().equals(metodo) && m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == RevFinData.class) return true;
        }
        return false;
    }
}
