package com.TorraVio.Base.Pla;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Main.Connect;
import java.util.Arrays;
import org.junit.Test;

public class RenovarCuentaTest {

    /**
     * Renewing 055090030661 creates the next number of its product as a copy (status 002, condition
     * DOC, opened on the accounting date) with its term data and persons, and records the renewal.
     */
    @Test
    public void creaLaCuentaNueva() throws Exception {
        Connect cnt = abrir();
        MensEnc m = new MensEnc();
        m.setNumeromensaje("RENOVA1");
        m.setCpersonaCompaniaorigen(2);
        m.setCsucursalOrigen(1);
        m.setCsubsistema("05");
        m.setDatosAdicionales(cnt);
        RenovarCuenta r = new RenovarCuenta(new Cuenta(2, "055090030661", cnt), m, cnt);
        assertEquals("0500000600", r.getCuentaNueva());
        String actual = " WHERE CCUENTA = '0500000600' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'";
        assertEquals(Arrays.asList("002 DOC 2026-12-17 2004"), consultar(cnt, "SELECT CESTATUSCUENTA || ' ' || CCONDICIONOPERATIVA "
                + "|| ' ' || to_char(FAPERTURA, 'yyyy-mm-dd') || ' ' || CPERSONA FROM TCUENTA" + actual));
        assertEquals(Arrays.asList("1000.00 3.0 180 360/360"), consultar(cnt, "SELECT MONTO || ' ' || TASA || ' ' || PLAZO || ' ' "
                + "|| CBASECALCULO FROM TCUENTAPLAZO" + actual));
        assertEquals(Arrays.asList("2004"), consultar(cnt, "SELECT CPERSONA FROM TCUENTASPERSONA" + actual));
        assertEquals(Arrays.asList("055090030661 1000.00 RENOVA1"), consultar(cnt, "SELECT CCUENTA || ' ' || MONTOARENOVAR || ' ' "
                + "|| NUMEROMENSAJE FROM TCUENTASARENOVAR WHERE CCUENTA_RENOVAR = '0500000600'"));
    }
}
