package com.TorraVio.Base.Inversiones;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import java.math.BigDecimal;
import java.util.Arrays;
import org.junit.Test;

/** Investment accounting through ProcMen: opening (07/9750), market value (07/9754) and interest (07/9756). */
public class ContInverTest {

    /** The current balance of that balance type of the account, without trailing zeros. */
    static String saldo(Connect cnt, String cuenta, String tipo) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String s : consultar(cnt, "SELECT SALDOMONEDACUENTA FROM TTRANSACCIONSALDOS WHERE CCUENTA = ? AND CTIPOSALDO = ? "
                + "AND FCONTABLEHASTA = DATE '2999-12-31'", cuenta, tipo)) sb.append(new BigDecimal(s).stripTrailingZeros().toPlainString());
        return sb.toString();
    }

    /** A request of investment transaction trn numbered msg (the postings take the message number). */
    static MensajeXml enviarInv(Connect cnt, String msg, String trn, String bloques) throws Exception {
        return enviar(cnt, peticion("CON", "07", trn, "OPERADOR1", "TER01", bloques).replace("<MSG>777</MSG>", "<MSG>" + msg + "</MSG>"));
    }

    @Test
    public void aperturaValorDeMercadoEIntereses() throws Exception {
        Connect cnt = abrir();
        // nominal 1000 in memo, premium 20 credited, purchase price 1020 debited and credited to the seller
        assertEquals("0", enviarInv(cnt, "M1", "9750", bloque(0, cri("78002", "0700000001"))).getValor("COD", 3));
        assertEquals("1000", saldo(cnt, "0700000001", "NOR"));
        assertEquals("1000", saldo(cnt, "0700000001", "NOM"));
        assertEquals("1170", saldo(cnt, "0400000002", "NOR"));
        // 1000 x 6% x 360 / 360
        assertEquals(Arrays.asList("60.00"), consultar(cnt, "SELECT TO_CHAR(INTERES, 'FM9990.00') FROM TCUENTAINVERSIONESINTERES WHERE CCUENTA = '0700000001'"));

        // a rise debits the investment on 9754, a fall credits it on the event VALMER
        assertEquals("0", enviarInv(cnt, "M2", "9754", bloque(2, "<CAM><NOM>1022001</NOM><VAL>0700000001</VAL><NVA></NVA></CAM>"
                + "<CAM><NOM>MONTODIF</NOM><VAL>40</VAL><NVA></NVA></CAM>")).getValor("COD", 3));
        assertEquals("1040", saldo(cnt, "0700000001", "NOR"));
        enviarInv(cnt, "M3", "9754", bloque(2, "<CAM><NOM>1022001</NOM><VAL>0700000001</VAL><NVA></NVA></CAM>"
                + "<CAM><NOM>MONTODIF</NOM><VAL>-65</VAL><NVA></NVA></CAM>"));
        assertEquals("975", saldo(cnt, "0700000001", "NOR"));

        // the coupon of 15 accrues on the interest balance
        assertEquals("0", enviarInv(cnt, "M4", "9756", bloque(0, cri("78002", "0700000001"))).getValor("COD", 3));
        assertEquals("15", saldo(cnt, "0700000001", "INT"));
    }

    @Test
    public void inversionNoVigenteNoSeContabiliza() throws Exception {
        Connect cnt = abrir();
        cnt.getConnection().createStatement().executeUpdate("UPDATE TCUENTA SET CESTATUSCUENTA = '001' WHERE CCUENTA = '0700000001'");
        cnt.doCommit();
        enviarInv(cnt, "M1", "9750", bloque(0, cri("78002", "0700000001")));
        assertEquals("", saldo(cnt, "0700000001", "NOR"));
        // interest has no event for an investment that is not current
        assertEquals("120134", enviarInv(cnt, "M2", "9756", bloque(0, cri("78002", "0700000001"))).getValor("COD", 3));
        assertEquals("", saldo(cnt, "0700000001", "INT"));
    }
}
