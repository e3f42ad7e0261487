package com.TorraVio.persistence.base.gen;

import com.TorraVio.Main.Connect;

import java.util.Hashtable;
import java.util.Vector;

/**
 * TTRANSACCIONCOMPONENTES seen by the component it credits: which sequence of a transaction posts
 * a given component type and code.
 */
public class TtransaccionComponentes extends TranComp {

    /** Every component of the transaction in sequence order, each {SCOMPONENTE, CTIPOCOMPONENTE, CCOMPONENTECODIGO} of its credit side as text. */
    public Vector getTransaccionComponentes(String csubsistema, String ctransaccion, String versiontransaccion, Connect cnt)
            throws Exception {
        Hashtable p = new Hashtable();
        p.put("CSUBSISTEMA", csubsistema);
        p.put("CTRANSACCION", ctransaccion);
        p.put("VERSIONTRANSACCION", versiontransaccion);
        Vector filas = new Vector();
        for (Object o : getComponentesTransaccion(p, cnt)) {
            TranComp t = (TranComp) o;
            Vector fila = new Vector();
            fila.add(String.valueOf(t.getScomponente()));
            fila.add(t.getCtipocomponenteCredito());
            fila.add(String.valueOf(t.getCcomponentecodigoCredito()));
            filas.add(fila);
        }
        return filas;
    }
}
