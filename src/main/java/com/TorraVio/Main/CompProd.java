package com.TorraVio.Main;

import java.util.Arrays;
import java.util.List;

/**
 * Tells the component types whose side is a customer account of a product (savings VIS, term
 * deposits PLA, loans COL, investments INV) from the general-ledger types (cash, concepts, charges, taxes...).
 */
public class CompProd {

    private static final List<String> TIPOS_PRODUCTO = Arrays.asList("VIS", "PLA", "COL", "INV");

    public static boolean getEsTipoComponeteProducto(String ctipocomponente) {
        return ctipocomponente != null && TIPOS_PRODUCTO.contains(ctipocomponente);
    }
}
