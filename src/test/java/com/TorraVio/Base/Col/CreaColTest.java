/*
 * Calls CreaCol.insertaLiquidaciones directly, with no message, after adding a commission tariff
 * for the product. It then reads back the current settlement rows of the new account.
 */
package com.TorraVio.Base.Col;

import com.TorraVio.Base.Per.PerCalC;
import com.TorraVio.Main.Connect;
import org.junit.Test;

import java.util.Arrays;
import java.util.Hashtable;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.consultar;
import static org.junit.Assert.assertEquals;

public class CreaColTest {

    /**
     * A new loan account of product 06/01/001 gets the product's settlement components: the
     * commission COM 33 valued by its tariff on the amount (1.5 % of 1000.00 for business banking),
     * the insurance SEG 1, which has no tariff, at 0; both with the product's flags and the creating message.
     */
    @Test
    public void liquidacionesDeLaCuentaNueva() throws Exception {
        Connect cnt = abrir();
        // Links product 06/01/001 for EMP banking, status 002 and USD to tariff 97. The far FHASTA
        // keeps the link current.
        cnt.getConnection().createStatement().executeUpdate("INSERT INTO TPRODUCTOTARIFARIOS (CPERSONA_COMPANIA, CSUBSISTEMA, "
                + "CGRUPOPRODUCTO, CPRODUCTO, CTIPOBANCA, CESTATUSCUENTA, CMONEDA, FHASTA, CTARIFARIO_COMISION) VALUES (2, '06', '01', "
                + "'001', 'EMP', '002', 'USD', TIMESTAMP '2999-12-31 00:00:00', '97')");
        // Tariff 97 charges 1.5 % on component COM 33 for channel PC over amounts from 0 up, so
        // 1000.00 gives 15.00.
        cnt.getConnection().createStatement().executeUpdate("INSERT INTO TTARIFARIOCOMISIONES (CPERSONA_COMPANIA, CTARIFARIO, "
                + "CTIPOCOMPONENTE, CCOMPONENTECODIGO, CCANAL, MONTODESDE, MONTOHASTA, FHASTA, CMONEDA, PORCENTAJE) VALUES "
                + "(2, '97', 'COM', 33, 'PC', 0, 9999999999, TIMESTAMP '2999-12-31 00:00:00', 'USD', 1.5)");
        // The untyped Hashtable holds the keys insertaLiquidaciones reads. CTIPOBANCA,
        // CESTATUSCUENTA and CAN carry the same values as the tariff rows inserted above.
        Hashtable parametros = new Hashtable();
        parametros.put("CID", "2");
        parametros.put("CSUBSISTEMA", "06");
        parametros.put("CGRUPOPRODUCTO", "01");
        parametros.put("CPRODUCTO", "001");
        parametros.put("CTIPOBANCA", "EMP");
        parametros.put("CESTATUSCUENTA", "002");
        parametros.put("CAN", "PC");
        // PerCalC carries company, currency and amount. 1000.00 is the base the 1.5 % is applied
        // to.
        PerCalC monto = new PerCalC();
        monto.setCpersonaCompania(2);
        monto.setCmoneda("USD");
        monto.setMonto(1000d);
        CreaCol creaCol = new CreaCol();
        // Both rows written end with SOL77, so this number is stored on every settlement row.
        creaCol.setNumeroMensaje("SOL77");
        creaCol.insertaLiquidaciones("0600000011", monto, parametros, cnt);
        // Ordering by the joined text puts COM33 before SEG1. SEG's empty percentage leaves two
        // spaces in a row.
        assertEquals(Arrays.asList("COM33 15.00 1.5 USD 1 1 SOL77", "SEG1 0  USD 1 0 SOL77"), consultar(cnt, "SELECT CTIPOCOMPONENTE "
                + "|| CCOMPONENTECODIGO || ' ' || VALORTARIFARIO || ' ' || PORCENTAJETARIFARIO || ' ' || CMONEDA || ' ' || CUOTA || ' ' "
                + "|| DISTRIBUYECUOTA || ' ' || NUMEROMENSAJE FROM TCUENTALIQUIDACION WHERE CCUENTA = '0600000011' "
                + "AND FHASTA = TIMESTAMP '2999-12-31 00:00:00' ORDER BY 1"));
    }
}
