package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.ProcSet;
import com.TorraVio.Base.Gen.ProdLiq;
import com.TorraVio.Base.Gen.Tarifa;
import com.TorraVio.Base.Per.PerCalC;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Loan account creation: the settlement components of a new account (TCUENTALIQUIDACION), those
 * of its product (TPRODUCTOLIQUIDACION) with their flags and the values their tariffs give on the
 * base amount, as maintenance records (fields TABLA:CAMPO:anterior:nuevo:...:CCAMPO) that
 * ProcSet writes.
 */
public class CreaCol {

    private static final String TABLA = "TCUENTALIQUIDACION";

    private String numeroMensaje;

    public void setNumeroMensaje(String numeroMensaje) {
        this.numeroMensaje = numeroMensaje;
    }

    /**
     * Writes the settlement components of a new loan account, valued on the amount of perCalC in
     * its currency; the product, banking type, status (CESTATUSCUENTA) and channel (CAN) come from
     * Parametros.
     */
    public void insertaLiquidaciones(String ccuenta, PerCalC perCalC, Hashtable Parametros, Connect cnt) throws Exception {
        Hashtable p = (Hashtable) Parametros.clone();
        p.put("CID", perCalC.getCpersonaCompania().toString());
        p.put("CMONEDA", perCalC.getCmoneda());
        p.put("MONTOBASE", BigDecimal.valueOf(perCalC.getMonto().doubleValue()).toPlainString());
        insertaCuentaLiquidaciones(setCuentaLiquidaciones(p, ccuenta, (String) p.get("CESTATUSCUENTA"), new Vector(), cnt), p, cnt);
    }

    /**
     * The records of the account's settlement components for an account in status
     * cestatuscuenta, one per component of the product in Parametros (CID, CSUBSISTEMA,
     * CGRUPOPRODUCTO, CPRODUCTO, CTIPOBANCA, CMONEDA, MONTOBASE); each starts from the fields of
     * the given record.
     */
    public Vector setCuentaLiquidaciones(Hashtable Parametros, String ccuenta, String cestatuscuenta, Vector registro,
            Connect cnt) throws Exception {
        Vector registros = new Vector();
        ProdLiq[] productos = new ProdLiq().retornaProductoLiquidacion(Parametros, cnt);
        for (int i = 0; i < productos.length; i++) {
            ProdLiq pl = productos[i];
            Hashtable t = (Hashtable) Parametros.clone();
            t.put("CPERSONA_COMPANIA", Parametros.get("CID"));
            t.put("CESTATUSCUENTA", cestatuscuenta);
            t.put("CTIPOCOMPONENTE", pl.getCtipoComponente());
            t.put("CCOMPONENTECODIGO", pl.getCcomponenteCodigo().toString());
            if (Parametros.get("CAN") != null) t.put("CCANAL", Parametros.get("CAN"));
            Tarifa tarifa = new Tarifa(t, pl.getCtipoComponente(), cnt);
            Vector r = new Vector(registro);
            poner(r, "CCUENTA", ccuenta, true);
            poner(r, "CTIPOCOMPONENTE", pl.getCtipoComponente(), true);
            poner(r, "CCOMPONENTECODIGO", pl.getCcomponenteCodigo().toString(), true);
            poner(r, "CMONEDA", Servicios.verificarCadena((String) Parametros.get("CMONEDA")), false);
            poner(r, "VALORTARIFARIO", texto(tarifa.getMontoTarifario()), false);
            poner(r, "PORCENTAJETARIFARIO", texto(tarifa.getcPorcentaje()), false);
            poner(r, "TASATARIFARIO", texto(tarifa.getcTasa()), false);
            poner(r, "DESCUENTO", pl.getDescuento(), false);
            poner(r, "INCREMENTO", pl.getIncremento(), false);
            poner(r, "CUOTA", pl.getCuota(), false);
            poner(r, "DEBITO", pl.getDebito(), false);
            poner(r, "CAJA", pl.getCaja(), false);
            poner(r, "TRANSFERENCIA", pl.getTransferencia(), false);
            poner(r, "DISTRIBUYECUOTA", pl.getDistribuyecuota(), false);
            poner(r, "ENCERACANCELACION", pl.getEnceracancelacion(), false);
            if (numeroMensaje != null) poner(r, "NUMEROMENSAJE", numeroMensaje, false);
            registros.add(r);
        }
        return registros;
    }

    /** Writes each record (a missing row is inserted as current). */
    public static void insertaCuentaLiquidaciones(Vector registros, Hashtable Parametros, Connect cnt) throws Exception {
        for (int i = 0; i < registros.size(); i++) ProcSet.setEntidad(Parametros, (Vector) registros.get(i), cnt);
    }

    /** Sets the column's new value (part 3) in the record, adding the field when it lacks it. */
    private static void poner(Vector registro, String columna, String valor, boolean clave) {
        String v = Servicios.verificarCadena(valor);
        for (int i = 0; i < registro.size(); i++) {
            String[] p = Servicios.split((String) registro.get(i), ":");
            if (p[0].equalsIgnoreCase(TABLA) && p[1].equalsIgnoreCase(columna)) {
                p[3] = v;
                if (clave) p[7] = "1";
                registro.set(i, Servicios.join(p, ":"));
                return;
            }
        }
        registro.add(TABLA + ":" + columna + "::" + v + ":0:0:0:" + (clave ? "1" : "0") + ":0:0:0:");
    }

    private static String texto(BigDecimal valor) {
        return valor == null ? "" : valor.toPlainString();
    }
}
