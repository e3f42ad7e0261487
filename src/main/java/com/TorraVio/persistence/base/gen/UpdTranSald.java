package com.TorraVio.persistence.base.gen;

import com.TorraVio.Base.Gen.TranData;
import com.TorraVio.Main.Connect;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/** Rewrites the amounts of a row of TTRANSACCIONSALDOS read by GetTranSald (its message, sequence and partition). */
public class UpdTranSald {

    private static final UpdTranSald INSTANCIA = new UpdTranSald();

    public static UpdTranSald getInstance() {
        return INSTANCIA;
    }

    /**
     * Writes the row's amounts and balances, and its side: the row on side debitocredito is
     * rewritten on side debitocreditoNuevo.
     */
    public void updTransaccionSaldo(TranData t, String debitocredito, String debitocreditoNuevo, Connect cnt) throws SQLException {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement("UPDATE TTRANSACCIONSALDOS SET VALORMONEDACUENTA = ?, "
                + "VALORMONEDAOFICIAL = ?, SALDOMONEDACUENTA = ?, SALDOMONEDAOFICIAL = ?, DEBITOCREDITO = ? WHERE NUMEROMENSAJE = ? "
                + "AND STRANSACCION = ? AND FPARTICION = ? AND DEBITOCREDITO = ?")) {
            ps.setObject(1, t.get("VALORMONEDACUENTA"));
            ps.setObject(2, t.get("VALORMONEDAOFICIAL"));
            ps.setObject(3, t.get("SALDOMONEDACUENTA"));
            ps.setObject(4, t.get("SALDOMONEDAOFICIAL"));
            ps.setString(5, debitocreditoNuevo);
            ps.setString(6, t.getNumeromensaje());
            ps.setObject(7, t.get("STRANSACCION"));
            ps.setObject(8, t.get("FPARTICION"));
            ps.setString(9, debitocredito);
            ps.executeUpdate();
        }
    }
}
