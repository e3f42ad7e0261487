/*
 * Calls LevPigAut.iniciaLevAutPig directly with a 06/9824 header built from a parsed request. It
 * then reads the current pledge rows in TCUENTASPIGNORADAS and the PIG balances to see what each
 * pledged account keeps.
 */
package com.TorraVio.Base.Col;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.xml.Parser.ParserMensaje;
import java.util.Arrays;
import org.junit.Test;

/** Automatic release of a loan's pledges once its capital is paid (called by the loan collection). */
public class LevPigAutTest {

    private static MensEnc encabezado(Connect cnt) throws Exception {
        // The empty body leaves only the header fields. ParseString turns the request text into
        // the form MensEnc is built from.
        return new MensEnc(ParserMensaje.ParseString(peticion("FIN", "06", "9824", "CAJERO1", "TER01", "")), cnt);
    }

    @Test
    public void theCapitalPaidReleasesItsShareOfTheVariablePledge() throws Exception {
        Connect cnt = abrir();
        new LevPigAut().iniciaLevAutPig("0600000142", encabezado(cnt), new SecTrans(), cnt);
        // Pledge 0400000140 is rewritten by message 777 at 200.00. Pledge 0400000141 keeps its
        // earlier row, message PIGNORA142, at 300.00.
        assertEquals(Arrays.asList("0400000140 200.00 777", "0400000141 300.00 PIGNORA142"), consultar(cnt,
                "SELECT CCUENTA_PIGNORADA || ' ' || to_char(MONTO, 'FM99990.00') || ' ' || NUMEROMENSAJE FROM TCUENTASPIGNORADAS "
                + "WHERE CCUENTA = '0600000142' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00' ORDER BY 1"));
        // The held PIG balances agree with the pledge rows after the release.
        assertEquals(Arrays.asList("0400000140 200.00", "0400000141 300.00"), consultar(cnt,
                "SELECT CCUENTA || ' ' || to_char(SALDOMONEDACUENTA, 'FM99990.00') FROM TTRANSACCIONSALDOS WHERE CCUENTA IN "
                + "('0400000140', '0400000141') AND CTIPOSALDO = 'PIG' AND FCONTABLEHASTA = DATE '2999-12-31' ORDER BY 1"));
    }

    @Test
    public void twoVariablePledgesShareTheAmountToRelease() throws Exception {
        Connect cnt = abrir();
        // Turns the second pledge from fixed to variable, so two variable pledges could share the
        // release.
        cnt.getConnection().createStatement().executeUpdate("UPDATE TCUENTASPIGNORADAS SET PIGNORACIONFIJA = '0', "
                + "PIGNORACIONVARIABLE = '1' WHERE CCUENTA = '0600000142' AND CCUENTA_PIGNORADA = '0400000141'");
        new LevPigAut().iniciaLevAutPig("0600000142", encabezado(cnt), new SecTrans(), cnt);
        // the 200.00 to release all come from 0400000140
        assertEquals(Arrays.asList("0400000140 200.00 777", "0400000141 300.00 PIGNORA142"), consultar(cnt,
                "SELECT CCUENTA_PIGNORADA || ' ' || to_char(MONTO, 'FM99990.00') || ' ' || NUMEROMENSAJE FROM TCUENTASPIGNORADAS "
                + "WHERE CCUENTA = '0600000142' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00' ORDER BY 1"));
    }

    @Test
    public void aLoanWithNoPledgeShareIsRejected() throws Exception {
        Connect cnt = abrir();
        try {
            // Loan 0600000140 has no pledge share to release and is refused with 100199.
            new LevPigAut().iniciaLevAutPig("0600000140", encabezado(cnt), new SecTrans(), cnt);
            fail();
        } catch (FitException e) {
            assertEquals(100199, e.getErrorCode());
        }
    }
}
