/*
 * Reads a term account's current rows from each of its tables into FilaCuenta objects and bundles
 * them into a CuentaId; only the TCUENTASARENOVAR row is built here, from values of the rows
 * already read.
 */
package com.TorraVio.Base.Pla;

import com.TorraVio.Main.Connect;
import com.TorraVio.persistence.base.cuenta.CuentaId;
import com.TorraVio.persistence.base.cuenta.FilaCuenta;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads the current records of a term account for its renewal, with the TCUENTASARENOVAR row of the
 * account that renews its amount (the new account is named later).
 */
public class LoadCuentaPlazoData {

    public CuentaId loadCuentasPlazo(Integer cpersonaCompania, String ccuenta, Connect cnt) throws Exception {
        FilaCuenta plazo = FilaCuenta.cargar("TCUENTAPLAZO", cpersonaCompania, ccuenta, cnt);
        FilaCuenta cuenta = FilaCuenta.cargar("TCUENTA", cpersonaCompania, ccuenta, cnt);
        FilaCuenta renovar = new FilaCuenta("TCUENTASARENOVAR");
        // LinkedHashMap keeps the columns in the order they are put.
        Map<String, Object> fila = new LinkedHashMap<>();
        fila.put("CPERSONA_COMPANIA", cpersonaCompania);
        fila.put("CCUENTA", ccuenta);
        // FDESDE stays null in the built row.
        fila.put("FDESDE", null);
        // The amount to renew is the deposit's MONTO, so the TCUENTAPLAZO row must be loaded
        // before this.
        fila.put("MONTOARENOVAR", plazo.getValor("MONTO"));
        fila.put("CMONEDA", cuenta.getValor("CMONEDA"));
        renovar.agregar(fila);
        // Single rows use cargar and multi-row tables use cargarFilas; CuentaId takes account,
        // alias, deposit, renewal and liquidation first, then the multi-row tables.
        return new CuentaId(cuenta, FilaCuenta.cargar("TCUENTAALIAS", cpersonaCompania, ccuenta, cnt), plazo, renovar,
                FilaCuenta.cargar("TCUENTALIQUIDACION", cpersonaCompania, ccuenta, cnt),
                FilaCuenta.cargarFilas("TCUENTASPERSONA", cpersonaCompania, ccuenta, cnt),
                FilaCuenta.cargarFilas("TCUENTASPERSONAID", cpersonaCompania, ccuenta, cnt),
                FilaCuenta.cargarFilas("TCUENTASAACREDITAR", cpersonaCompania, ccuenta, cnt),
                FilaCuenta.cargarFilas("TCUENTAFIRMANTES", cpersonaCompania, ccuenta, cnt));
    }
}
