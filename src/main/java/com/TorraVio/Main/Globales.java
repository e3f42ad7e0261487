package com.TorraVio.Main;

/** Values shared by the whole core. */
public class Globales {

    /** The status of an active account (002): tariffs of operations with no account of their own are looked up for it. */
    public static String getEstatusCuentaAuxiliar() {
        return "002";
    }

    /** The official currency of the bank (setting moneda.oficial). */
    public static String getMonedaOfcial() {
        return Core.getInstance().getSettings().getProperty("moneda.oficial");
    }

    /** The person who brought the cash of the last cashier payment (CONDUCTOR of the request). */
    private static String conductor;

    public void setConductor(String conductor) {
        Globales.conductor = conductor;
    }

    /** The decimals of the currency (TMONEDAS). */
    public static Integer getNumeroDecimales(String cmoneda, Connect cnt) throws Exception {
        return Integer.valueOf(new com.TorraVio.persistence.base.gen.Moneda().getNumeroDecimales(cmoneda, cnt));
    }

    /** Values one transaction of a message hands to the next ones (each a Hashtable, e.g. CCUENTA of an account it created). */
    private static final java.util.Vector VECTOR = new java.util.Vector();

    public java.util.Vector getVector() {
        return VECTOR;
    }

    /** The sub-account of the automatic transactions: the account itself (0). */
    public static String getSubcuentaAxuTran() {
        return "0";
    }
}
