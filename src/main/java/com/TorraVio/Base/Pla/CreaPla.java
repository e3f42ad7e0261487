package com.TorraVio.Base.Pla;

import com.TorraVio.Base.Gen.ProcSet;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.sql.Timestamp;

/** Record-field helper of the term account creation; only the part that record maintenance calls. */
public class CreaPla {

    /** The field with its new value replaced (as ProcSet.setCampo). */
    public static String setCampo(String campo, String valor) {
        return ProcSet.setCampo(campo, valor);
    }

    /**
     * Expires the account's current installment rows (TCUENTACUOTAS) as of the timestamp given as
     * "yyyy-mm-dd hh-mi-ss".
     */
    public void caducarCuentaCuotas(String fecha, String ccuenta, Connect cnt) throws Exception {
        Timestamp ts = Timestamp.valueOf(fecha.substring(0, 10) + " " + fecha.substring(11).replace('-', ':'));
        String sql = "UPDATE TCUENTACUOTAS SET FHASTA = ? WHERE CCUENTA = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setTimestamp(1, ts);
            ps.setString(2, ccuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            ps.executeUpdate();
        }
    }

    /** The completed record (as ProcSet.setCampos): empty when no field changes. */
    public static java.util.Vector setCampos(java.util.Vector registro, java.util.Hashtable Parametros, Connect cnt) {
        return ProcSet.setCampos(registro, Parametros, cnt);
    }
}
