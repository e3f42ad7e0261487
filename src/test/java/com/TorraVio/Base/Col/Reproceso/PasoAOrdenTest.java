package com.TorraVio.Base.Col.Reproceso;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.consultar;
import static com.TorraVio.PruebaCore.peticion;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Parser.ParserMensaje;

import java.util.Arrays;
import org.junit.Test;

/** The reprocessing run that passes loans to memorandum ("in order"), as its main runs it. */
public class PasoAOrdenTest {

    /**
     * The loan queued on 2007-01-01 (066400023386, current) passes its accrued interest (10.00)
     * from income to memorandum and takes the in-order status; a second run finds it no longer
     * current and changes nothing.
     */
    @Test
    public void pasaElPrestamoAOrden() throws Exception {
        Connect cnt = abrir();
        MensEnc enc = new MensEnc(ParserMensaje.ParseString(peticion("CON", "06", "9814", "CAJERO1", "TER01", "")), cnt);
        new PasoAOrden("2007-01-02", "2007-01-01", cnt, enc).procesarCuentas();
        new PasoAOrden("2007-01-02", "2007-01-01", cnt, enc).procesarCuentas();
        assertEquals(Arrays.asList("004"), consultar(cnt, "SELECT CESTATUSCUENTA FROM TCUENTA WHERE CCUENTA = ?"
                + " AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'", "066400023386"));
        assertEquals(Arrays.asList("9814 D CON610 10.00 2007-01-02", "9814 C CON611 10.00 2007-01-02"), consultar(cnt,
                "SELECT CTRANSACCION || ' ' || DEBITOCREDITO || ' ' || CTIPOCOMPONENTE || CCOMPONENTECODIGO || ' ' || VALORMONEDAOFICIAL"
                + " || ' ' || to_char(FCONTABLEDESDE, 'yyyy-mm-dd') FROM TTRANSACCIONSALDOS WHERE CCUENTA = ? AND CTRANSACCION = '9814'"
                + " ORDER BY STRANSACCION", "066400023386"));
    }

    /** Every loan queued on the date for this step passes to order; one queued for another event does not. */
    @Test
    public void pasaATodosLosPrestamosEnColaParaOrden() throws Exception {
        Connect cnt = abrir();
        MensEnc enc = new MensEnc(ParserMensaje.ParseString(peticion("CON", "06", "9814", "CAJERO1", "TER01", "")), cnt);
        String estado = "SELECT CESTATUSCUENTA FROM TCUENTA WHERE CCUENTA = '0600000124' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'";
        cnt.getConnection().createStatement().executeUpdate("INSERT INTO TCUENTASCOLOCACIONESPROCESAR (CPERSONA_COMPANIA, CCUENTA, "
                + "FPROCESO, CPROCESO) VALUES (2, '0600000124', DATE '2007-01-01', 'Capital.maduraCapitalCuota')");
        new PasoAOrden("2007-01-02", "2007-01-01", cnt, enc).procesarCuentas();
        assertEquals(Arrays.asList("003"), consultar(cnt, estado));
        cnt.getConnection().createStatement().executeUpdate("UPDATE TCUENTASCOLOCACIONESPROCESAR SET CPROCESO = "
                + "'MaduracionPrestamo.procesarPasodeInteresAOrden' WHERE CCUENTA = '0600000124'");
        new PasoAOrden("2007-01-02", "2007-01-01", cnt, enc).procesarCuentas();
        assertEquals(Arrays.asList("004"), consultar(cnt, estado));
    }
}
