package com.TorraVio.Batch.Vis;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Main.Connect;
import com.TorraVio.persistence.base.gen.ProTipoS;

import java.util.HashMap;
import java.util.Map;

/**
 * What a batch run shares between its accounts: the product balance types (ProTipoS) already
 * read. There is an instance only while a run is going on (getInstance is null otherwise).
 */
public class GlobalesBatch {

    private static GlobalesBatch instancia;

    private final Map<String, ProTipoS> productosTipoSaldo = new HashMap<>();

    /** The instance of the run going on, or null outside a batch run. */
    public static GlobalesBatch getInstance() {
        return instancia;
    }

    /** Starts a run: a new, empty instance. */
    public static void iniciar() {
        instancia = new GlobalesBatch();
    }

    /** Ends the run. */
    public static void terminar() {
        instancia = null;
    }

    /**
     * The balance type of the account's product, read once per run; null when the product has no
     * such balance type.
     */
    public ProTipoS getProductoTipoSaldo(Cuenta cta, String ctiposaldo, Connect cnt) throws Exception {
        String clave = cta.getCpersonaCompania() + "/" + cta.getCsubsistema() + "/" + cta.getCgrupoproducto() + "/"
                + cta.getCproducto() + "/" + ctiposaldo;
        ProTipoS pts = productosTipoSaldo.get(clave);
        if (pts == null) {
            pts = new ProTipoS(cta, ctiposaldo, cnt);
            if (!pts.getExiste()) {
                return null;
            }
            productosTipoSaldo.put(clave, pts);
        }
        return pts;
    }
}
