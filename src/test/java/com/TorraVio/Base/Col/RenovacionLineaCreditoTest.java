/*
 * Drives RenovacionLineaCredito directly rather than through enviar. A FIN 06/9825 request with an
 * empty body is parsed into a MensEnc header, then the renewal runs for account 0600000144 with a
 * fresh SecTrans. The test then reads the current balances of that account and of demand account
 * 0400000142.
 */
package com.TorraVio.Base.Col;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Main.Connect;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.xml.Parser.ParserMensaje;
import java.util.Arrays;
import org.junit.Test;

/** Renewal of credit line 0600000144 over the shipped line 0600000145 (called by the line's disbursement code). */
public class RenovacionLineaCreditoTest {

    @Test
    public void theRenewedCapitalAndInterestAreCreditedToTheDemandAccount() throws Exception {
        Connect cnt = abrir();
        MensEnc enc = new MensEnc(ParserMensaje.ParseString(peticion("FIN", "06", "9825", "CAJERO1", "TER01", "")), cnt);
        new RenovacionLineaCredito(new Cuenta(2, "0600000144", false, cnt), ParametersBusiness.getInstance(), enc, cnt)
                .procesarRenovacionLineaCredito(new SecTrans());
        // ORDER BY 1 sorts the concatenated text, so the demand account's 612.00 credit comes
        // before the loan's 612.00 debit.
        assertEquals(Arrays.asList("0400000142 C 612.00", "0600000144 D 612.00"), consultar(cnt,
                "SELECT CCUENTA || ' ' || DEBITOCREDITO || ' ' || to_char(SALDOMONEDACUENTA, 'FM9990.00') FROM TTRANSACCIONSALDOS "
                + "WHERE CCUENTA IN ('0400000142', '0600000144') AND FCONTABLEHASTA = DATE '2999-12-31' ORDER BY 1"));
    }
}
