package com.TorraVio.Base.Gen;

import com.TorraVio.Data.ProcMen;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.util.Hashtable;
import java.util.List;

/**
 * The requirements a person must meet to take a product: the checks "Clase.metodo" that
 * TREQUERIDOPERSONAS configures for the person type (NAT, JUR) and the product in Parametros (CID,
 * CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO) run in order on Parametros, which names the person
 * (CPERSONA). A check that is not met throws its FitException.
 */
public class ReqEven {

    public ReqEven(String ctipopersona, Hashtable Parametros, Connect cnt) throws Exception {
        String sql = "SELECT CPROCESOBASE, VERSIONPROCESO FROM TREQUERIDOPERSONAS WHERE CPERSONA_COMPANIA = ? "
                + "AND CTIPOPERSONA = ? AND CSUBSISTEMA = ? AND CGRUPOPRODUCTO = ? AND CPRODUCTO = ? AND FHASTA = ? "
                + "ORDER BY SREQUERIDO";
        List<List> procesos = UtilSQL.simpleQuerySetArray(sql, new Object[] {Parametros.get("CID"), ctipopersona,
                Parametros.get("CSUBSISTEMA"), Parametros.get("CGRUPOPRODUCTO"), Parametros.get("CPRODUCTO"),
                Servicios.getExpirationDate()}, 2, false, cnt.getConnection());
        for (List p : procesos) {
            ProcMen.invocar((String) p.get(0), (String) p.get(1), new Object[] {Parametros, cnt}, cnt);
        }
    }
}
