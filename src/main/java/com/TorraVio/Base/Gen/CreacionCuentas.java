package com.TorraVio.Base.Gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.persistence.base.cuenta.CuentaId;
import com.TorraVio.persistence.base.cuenta.FilaCuenta;

/**
 * Creates an account from all its records (CuentaId) on the CuentaId's connection: the account, its
 * alias, term data, renewal, liquidation, persons, accounts to credit and signatories. All the work
 * happens in the constructor.
 */
public class CreacionCuentas {

    public CreacionCuentas(CuentaId cuentaId) throws Exception {
        Connect cnt = cuentaId.getConnect();
        FilaCuenta[] unicas = {cuentaId.getCuenta(), cuentaId.getCuentaAlias(), cuentaId.getCuentaPlazo(),
                cuentaId.getCuentasARenovar(), cuentaId.getCuentaLiquidacion()};
        for (FilaCuenta f : unicas) f.insertar(cnt);
        FilaCuenta[][] varias = {cuentaId.getCuentaPersona(), cuentaId.getCuentaPersonaId(), cuentaId.getCuentasAcreditar(),
                cuentaId.getCuentaFirmantes()};
        for (FilaCuenta[] filas : varias) {
            for (FilaCuenta f : filas) f.insertar(cnt);
        }
    }
}
