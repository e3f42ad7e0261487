package com.TorraVio.Data;

import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.ProcCam;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.Criterio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/** Turns a maintenance block into tables of records for the maintenance processes. */
public class ProcMan {

    /**
     * The block's tables, in order of appearance: each a Vector of records, each a Vector of
     * fields TABLA:CAMPO:old:new:NIVELSEGURIDAD:TIPODATO:HISTORICO:PRIMARYKEY:TRADUCCION:UPPERCASE:SECUENCIA:CCAMPO
     * described by TCAMPOSCONSULTABLESID. Consecutive fields of one table make a table; a field code
     * met again in it starts its next record, and a table whose fields come again after another
     * table's is a table of its own (a group request's members: Per/SecSol indexes them by table).
     * A key column that a record lacks is taken from a criterion of the block.
     */
    public Vector getAllTablas(Bloque bloque, Hashtable Parametros, MensEnc mensEnc, Connect cnt) throws Exception {
        List<Vector<Vector<String>>> tablas = new ArrayList<>();
        String anterior = "";
        List<String[]> claves = new ArrayList<>();
        for (Object o : bloque.campos) {
            Campo c = (Campo) o;
            String[] def;
            try {
                def = Servicios.split(ProcCam.getCampoBase(c.getNombre(), cnt), ":");
            } catch (FitException e) {
                if (o.getClass() == Criterio.class) continue;
                throw e;
            }
            String campo = def[0] + ":" + def[1] + ":" + c.getValor() + ":"
                    + (o.getClass() == Criterio.class ? c.getValor() : c.getNuevoValor()) + ":"
                    + String.join(":", java.util.Arrays.copyOfRange(def, 2, def.length));
            if (o.getClass() == Criterio.class) {
                if (def[5].equals("1")) claves.add(new String[] {def[0], def[1], campo});
                continue;
            }
            if (!def[0].equals(anterior)) tablas.add(new Vector<>());
            anterior = def[0];
            Vector<Vector<String>> registros = tablas.get(tablas.size() - 1);
            if (registros.isEmpty() || contiene(registros.lastElement(), def[1])) registros.add(new Vector<>());
            registros.lastElement().add(campo);
        }
        for (String[] clave : claves) {
            for (Vector<Vector<String>> tabla : tablas) {
                for (Vector<String> registro : tabla) {
                    if (Servicios.split(registro.get(0), ":")[0].equals(clave[0]) && !contiene(registro, clave[1])) registro.add(clave[2]);
                }
            }
        }
        return new Vector(tablas);
    }

    private static boolean contiene(Vector<String> registro, String columna) {
        for (String f : registro) {
            if (Servicios.split(f, ":")[1].equals(columna)) return true;
        }
        return false;
    }
}
