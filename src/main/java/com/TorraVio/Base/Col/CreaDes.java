package com.TorraVio.Base.Col;

import com.TorraVio.Main.Connect;

import java.sql.PreparedStatement;

/**
 * Creation of the records of a disbursement. So far only the sub-account identities of an account
 * (TSUBCUENTAID): sub-account 0, the account itself, and one per installment.
 */
public class CreaDes {

    /** Inserts the sub-accounts 0 to numeroSubcuentas of the account. */
    public void insertSubCuentaId(String ccuenta, Integer cia, int numeroSubcuentas, Connect cnt) throws Exception {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(
                "INSERT INTO TSUBCUENTAID (CPERSONA_COMPANIA, CCUENTA, SUBCUENTA) VALUES (?, ?, ?)")) {
            for (int i = 0; i <= numeroSubcuentas; i++) {
                ps.setObject(1, cia);
                ps.setString(2, ccuenta);
                ps.setInt(3, i);
                ps.executeUpdate();
            }
        }
    }
}
