/*
 * Builds CtaAAcre, CtaPaPag or CtaADeb for account 6100000132 of company 2 and copies a standing
 * instruction with a new amount. Each test reads the current copy back as one space-joined string,
 * so a single assertion covers every column and also that exactly one current row exists.
 */
package com.TorraVio.Base.Gen;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.consultar;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import java.math.BigDecimal;
import java.util.Arrays;
import org.junit.Test;

/**
 * CtaAAcre, CtaPaPag and CtaADeb: a standing instruction of the shipped account 6100000132 copied
 * with a new amount into the current rows of TCUENTASCREDITO, TCUENTAPAGOS and TCUENTASDEBITO.
 */
public class InstruccionesCuentaTest {

    /**
     * Appended to each query so it matches only the open-ended version with FDESDE set, not closed
     * history rows.
     */
    private static final String VIGENTE = " AND FHASTA = TIMESTAMP '2999-12-31 00:00:00' AND FDESDE IS NOT NULL";

    @Test
    public void copiaLaCuentaACreditar() throws Exception {
        Connect cnt = abrir();
        CtaAAcre c = new CtaAAcre("6100000132", Integer.valueOf(2), cnt);
        // One credit instruction is loaded, so index 0 passed to setCtaAAcre selects it.
        assertEquals(Integer.valueOf(1), c.getNumctas());
        c.setCtaAAcre(new BigDecimal("12.34"), Integer.valueOf(0));
        assertEquals(Arrays.asList("1 0400000020 USD 12.34 INT CTAC VIS 1"), consultar(cnt, "SELECT SCUENTACREDITO || ' ' || CCUENTA_CREDITO "
                + "|| ' ' || CMONEDA || ' ' || MONTO || ' ' || CCONCEPTO || ' ' || CFORMADESEMBOLSO || ' ' || CTIPOCOMPONENTE || ' ' || "
                + "CCOMPONENTECODIGO FROM TCUENTASCREDITO WHERE CCUENTA = '6100000132'" + VIGENTE));
    }

    @Test
    public void copiaElPagoConCheque() throws Exception {
        Connect cnt = abrir();
        CtaPaPag p = new CtaPaPag("6100000132", Integer.valueOf(2), cnt);
        // only the payment by cheque (CHQ) is loaded, not the one in cash
        assertEquals(Integer.valueOf(1), p.getNumctas());
        // Index 0 is that cheque payment. The new amount 99.50 replaces the shipped one in the
        // stored row.
        p.setCtaPaPag(new BigDecimal("99.50"), Integer.valueOf(0));
        assertEquals(Arrays.asList("2 2001 CON 1 CHQ USD 99.50 INT 1720000001 MARIA LOPEZ"), consultar(cnt, "SELECT SCUENTAPAGO || ' ' || "
                + "CPERSONA_BENEFICIARIO || ' ' || CTIPOCOMPONENTE || ' ' || CCOMPONENTECODIGO || ' ' || CFORMADESEMBOLSO || ' ' || CMONEDA "
                + "|| ' ' || MONTO || ' ' || CCONCEPTO || ' ' || IDENTIFICACIONBENEFICIARIO || ' ' || NOMBREBENEFICIARIO FROM TCUENTAPAGOS "
                + "WHERE CCUENTA = '6100000132'" + VIGENTE));
    }

    @Test
    public void copiaLaCuentaADebitarComoSuMain() throws Exception {
        Connect cnt = abrir();
        CtaADeb d = new CtaADeb("6100000132", Integer.valueOf(2), cnt);
        // The overload without an amount runs first, then the one with 1545.56, both on
        // instruction 0. The single expected row shows the pair leaves one current debit row
        // carrying the new amount.
        d.setCtaADeb(Integer.valueOf(0));
        d.setCtaADeb(new BigDecimal("1545.56"), Integer.valueOf(0));
        assertEquals(Arrays.asList("1 0400000020 USD 1545.56 DEB DEB VIS"), consultar(cnt, "SELECT SCUENTADEBITO || ' ' || CCUENTA_DEBITO "
                + "|| ' ' || CMONEDA || ' ' || MONTO || ' ' || CCONCEPTO || ' ' || CFORMAPAGO || ' ' || CTIPOCOMPONENTE FROM TCUENTASDEBITO "
                + "WHERE CCUENTA = '6100000132'" + VIGENTE));
    }
}
