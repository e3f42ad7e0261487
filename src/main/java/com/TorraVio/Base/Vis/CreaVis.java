package com.TorraVio.Base.Vis;

import com.TorraVio.Base.Gen.ProcSet;
import com.TorraVio.Main.Connect;

import java.util.Hashtable;
import java.util.Vector;
import com.TorraVio.common.Servicios;

/** Record-field helper of the savings-account creation; only the part that record maintenance calls. */
public class CreaVis {

    /** The field with its new value replaced (as ProcSet.setCampo). */
    public static String setCampo(String campo, String valor) {
        return ProcSet.setCampo(campo, valor);
    }

    /**
     * Sets MENORDEEDAD of the savings account: its current TCUENTASVISTA row is kept as history and
     * a new current version carries the value.
     */
    public void actualizaTcuentaVista(String menordeedad, String ccuenta, String compania, Connect cnt) throws Exception {
        Vector registro = new Vector();
        registro.add("TCUENTASVISTA:CPERSONA_COMPANIA:" + compania + ":" + compania + ":0:NUMBER:0:1:0:0:0:0");
        registro.add("TCUENTASVISTA:CCUENTA:" + ccuenta + ":" + ccuenta + ":0:VARCHAR2:0:1:0:0:0:0");
        registro.add("TCUENTASVISTA:MENORDEEDAD::" + menordeedad + ":0:VARCHAR2:1:0:0:0:0:0");
        ProcSet.setEntidad(new Hashtable(), registro, cnt);
    }

    /** The field with part 2 (the old value) replaced. */
    public static String setCampoDos(String campo, String valor) {
        String[] partes = Servicios.split(campo, ":");
        partes[2] = valor;
        return Servicios.join(partes, ":");
    }
}
