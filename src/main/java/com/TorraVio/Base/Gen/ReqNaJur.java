package com.TorraVio.Base.Gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.util.Hashtable;
import java.util.List;

/** The guarantee that a product requires of its borrowers (TREQUERIDOGARANTIAS). */
public class ReqNaJur {

    private String ctipoGarantia;

    /**
     * Reads the guarantee type that the product in Parametros (CID, CSUBSISTEMA, CGRUPOPRODUCTO,
     * CPRODUCTO) requires; a non-blank CTIPOGARANTIA asks for that type alone. Without one, the
     * type stays null.
     */
    public void RequeridoGarantias(Hashtable Parametros, Connect cnt) throws Exception {
        String tipo = Servicios.verificarCadena((String) Parametros.get("CTIPOGARANTIA"));
        String sql = "SELECT CTIPOGARANTIA FROM TREQUERIDOGARANTIAS WHERE CPERSONA_COMPANIA = ? AND CSUBSISTEMA = ? "
                + "AND CGRUPOPRODUCTO = ? AND CPRODUCTO = ? AND FHASTA = ?"
                + (tipo.equals("") ? "" : " AND CTIPOGARANTIA = ?") + " ORDER BY CTIPOGARANTIA";
        Object[] valores = {Parametros.get("CID"), Parametros.get("CSUBSISTEMA"), Parametros.get("CGRUPOPRODUCTO"),
                Parametros.get("CPRODUCTO"), Servicios.getExpirationDate(), tipo};
        List<List> filas = UtilSQL.simpleQuerySetArray(sql, java.util.Arrays.copyOf(valores, tipo.equals("") ? 5 : 6),
                1, false, cnt.getConnection());
        ctipoGarantia = filas.isEmpty() ? null : (String) filas.get(0).get(0);
    }

    public String getCtipoGarantia() {
        return ctipoGarantia;
    }
}
