package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.ProcSet;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.util.Hashtable;
import java.util.Vector;

/** Writes installment records (TCUENTACUOTAS) built field by field by their callers. */
public class CobCuota {

    /** Stores the record through ProcSet.setEntidad; the dispatcher commits the message. */
    public void hacerCommit(Hashtable Parametros, Vector vReg, Connect cnt) throws Exception {
        ProcSet.setEntidad(Parametros, vReg, cnt);
    }

    /** The field with its new value (part 3) replaced. */
    public String setCampo(String campo, String valor) {
        return ProcSet.setCampo(campo, valor);
    }

    /** The field with its old value (part 2) replaced. */
    public String setCampoOld(String campo, String valor) {
        String[] partes = Servicios.split(campo, ":");
        partes[2] = valor;
        return Servicios.join(partes, ":");
    }
}
