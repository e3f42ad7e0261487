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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/** Turns a maintenance block into tables of records for the maintenance processes. */
public class ProcMan {

    /**
     * The block's tables, in order of first appearance: each a Vector of records, each a Vector of
     * fields TABLA:CAMPO:old:new:NIVELSEGURIDAD:TIPODATO:HISTORICO:PRIMARYKEY:TRADUCCION:UPPERCASE:SECUENCIA:CCAMPO
     * described by TCAMPOSCONSULTABLESID. A field code met again in a table starts its next
     * record. A key column that a record lacks is taken from a criterion of the block.
     */
    public Vector getAllTablas(Bloque bloque, Hashtable Parametros, MensEnc mensEnc, Connect cnt) throws Exception {
        Map<String, Vector<Vector<String>>> tablas = new LinkedHashMap<>();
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
            Vector<Vector<String>> registros = tablas.computeIfAbsent(def[0], t -> new Vector<>());
            if (registros.isEmpty() || contiene(registros.lastElement(), def[1])) registros.add(new Vector<>());
            registros.lastElement().add(campo);
        }
        for (String[] clave : claves) {
            for (Vector<String> registro : tablas.getOrDefault(clave[0], new Vector<>())) {
                if (!contiene(registro, clave[1])) registro.add(clave[2]);
            }
        }
        return new Vector(tablas.values());
    }

    private static boolean contiene(Vector<String> registro, String columna) {
        for (String f : registro) {
            if (Servicios.split(f, ":")[1].equals(columna)) return true;
        }
        return false;
    }
}
