package com.TorraVio.persistence.base.cuenta;

import com.TorraVio.Main.Connect;

/**
 * All the current records of one account (account, alias, term data, renewal, liquidation,
 * persons, accounts to credit, signatories), as copies to write for a new account.
 */
public class CuentaId {

    private Connect connect;
    /** The new account's number. */
    private String ccuenta;
    private FilaCuenta cuenta;
    private FilaCuenta cuentaAlias;
    private FilaCuenta cuentaPlazo;
    private FilaCuenta cuentasARenovar;
    private FilaCuenta cuentaLiquidacion;
    private FilaCuenta[] cuentaPersona;
    private FilaCuenta[] cuentaPersonaId;
    private FilaCuenta[] cuentasAcreditar;
    private FilaCuenta[] cuentaFirmantes;

    public CuentaId() {
    }

    public CuentaId(FilaCuenta cuenta, FilaCuenta cuentaAlias, FilaCuenta cuentaPlazo, FilaCuenta cuentasARenovar,
            FilaCuenta cuentaLiquidacion, FilaCuenta[] cuentaPersona, FilaCuenta[] cuentaPersonaId, FilaCuenta[] cuentasAcreditar,
            FilaCuenta[] cuentaFirmantes) {
        this.cuenta = cuenta;
        this.cuentaAlias = cuentaAlias;
        this.cuentaPlazo = cuentaPlazo;
        this.cuentasARenovar = cuentasARenovar;
        this.cuentaLiquidacion = cuentaLiquidacion;
        this.cuentaPersona = cuentaPersona;
        this.cuentaPersonaId = cuentaPersonaId;
        this.cuentasAcreditar = cuentasAcreditar;
        this.cuentaFirmantes = cuentaFirmantes;
    }

    public Connect getConnect() {
        return connect;
    }

    public void setConnect(Connect connect) {
        this.connect = connect;
    }

    public void setCcuenta(String ccuenta) {
        this.ccuenta = ccuenta;
    }

    /** TCUENTA. */
    public FilaCuenta getCuenta() {
        return cuenta;
    }

    /** TCUENTAALIAS. */
    public FilaCuenta getCuentaAlias() {
        return cuentaAlias;
    }

    /** TCUENTAPLAZO. */
    public FilaCuenta getCuentaPlazo() {
        return cuentaPlazo;
    }

    /** The TCUENTASARENOVAR row of the previous account that names the new one. */
    public FilaCuenta getCuentasARenovar() {
        return cuentasARenovar;
    }

    /** TCUENTALIQUIDACION. */
    public FilaCuenta getCuentaLiquidacion() {
        return cuentaLiquidacion;
    }

    /** TCUENTASPERSONA, one per row. */
    public FilaCuenta[] getCuentaPersona() {
        return cuentaPersona;
    }

    /** TCUENTASPERSONAID, one per row. */
    public FilaCuenta[] getCuentaPersonaId() {
        return cuentaPersonaId;
    }

    /** TCUENTASAACREDITAR, one per row. */
    public FilaCuenta[] getCuentasAcreditar() {
        return cuentasAcreditar;
    }

    /** TCUENTAFIRMANTES, one per row. */
    public FilaCuenta[] getCuentaFirmantes() {
        return cuentaFirmantes;
    }
}
