package com.TorraVio.Base.Col;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.consultar;
import static com.TorraVio.PruebaCore.peticion;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.dto.colocaciones.CuentaColocacionProcesarDTO;
import com.TorraVio.xml.Parser.ParserMensaje;

import java.util.Arrays;
import org.junit.Test;

/** CobroAdelantado: what a loan paid in advance applied to its installment falling due by the next accounting date. */
public class CobroAdelantadoTest {

    private static CobroAdelantado adelanto(Connect cnt, String cuenta) throws Exception {
        MensEnc enc = new MensEnc(ParserMensaje.ParseString(peticion("CON", "06", "9807", "BATCH", "TER01", "")), cnt);
        return new CobroAdelantado(enc, new SecTrans(), new CuentaColocacionProcesarDTO(new Cuenta(2, cuenta, cnt), "2026-12-18"), cnt);
    }

    /**
     * Loan 0600000124 (installment 1 due 2026-12-18): the interest paid in advance goes to the
     * interest, whose accrual closes (the 1.00 not yet accrued), then the capital paid in advance to
     * the capital; the payables and the capital are left at 0. A loan that accrues over time
     * (0600000001, TIM) is refused with 130064.
     */
    @Test
    public void aplicaLoPagadoPorAdelantado() throws Exception {
        Connect cnt = abrir();
        adelanto(cnt, "0600000124").procesaFinancieroCuentasPorPagar();
        assertEquals(Arrays.asList("9816 D COL99 6.00", "9816 C COL2 6.00", "9801 D COL2 1.00", "9801 C CON610 1.00",
                "9817 D COL98 100.00", "9817 C COL1 100.00"), consultar(cnt, "SELECT CTRANSACCION || ' ' || DEBITOCREDITO || ' '"
                + " || CTIPOCOMPONENTE || CCOMPONENTECODIGO || ' ' || VALORMONEDAOFICIAL FROM TTRANSACCIONSALDOS"
                + " WHERE NUMEROMENSAJE = '777' ORDER BY STRANSACCION"));
        assertEquals(Arrays.asList("CAP 0.00", "CPA 0.00", "IPA 0.00"), consultar(cnt, "SELECT CTIPOSALDO || ' ' || SALDOMONEDACUENTA"
                + " FROM TTRANSACCIONSALDOS WHERE CCUENTA = ? AND FCONTABLEHASTA = DATE '2999-12-31' AND CTIPOSALDO IN ('CAP', 'CPA', 'IPA')"
                + " ORDER BY 1", "0600000124"));
        try {
            adelanto(cnt, "0600000001");
            fail();
        } catch (FitException e) {
            assertEquals(130064, e.getErrorCode());
        }
    }
}
