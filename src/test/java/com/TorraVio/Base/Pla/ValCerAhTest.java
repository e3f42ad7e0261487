/*
 * Drives certificate validation transactions 9850, 9851 and 9852 on deposit 0500000003. cod
 * flattens each answer to "COD DSC", so the tests compare either the whole string or just the code
 * before the first space. Between requests some tests change table rows to reach a given check:
 * the CHECKHOLIDAYS parameter, an inserted installment, and the account status. A change lasts for
 * the rest of that test's connection, so the order of assertions matters.
 */
package com.TorraVio.Base.Pla;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.bloque;
import static com.TorraVio.PruebaCore.cri;
import static com.TorraVio.PruebaCore.enviar;
import static com.TorraVio.PruebaCore.peticion;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;

import org.junit.Test;

/** Validating term-deposit certificates (ValCerAh) through ProcMen. */
public class ValCerAhTest {

    /** 05/9850: the records of 0500000003 (product 05/01/001, rate tariff 51: 3 % to 6 %, 30 to 360 days). */
    private static String certificado(String apertura, String monto, String tasa, String plazo, String cuota) {
        // The deposit number appears twice, in 7982011 and in 5985011, and the remaining arguments
        // fill one field each.
        return peticion("MAN", "05", "9850", "ANALISTA1", "TER02", bloque(0, nva("7982011", "0500000003") + nva("5985001", apertura)
                + nva("5985011", "0500000003") + nva("5985012", monto) + nva("5985013", tasa) + nva("5985014", plazo) + nva("5985015", cuota)));
    }

    /**
     * On success DSC is empty, so a passing request yields "0 " with a trailing space.
     */
    private static String cod(Connect cnt, String pedido) throws Exception {
        MensajeXml r = enviar(cnt, pedido);
        return r.getValor("COD", MensajeXml.RESPUESTA) + " " + r.getValor("DSC", MensajeXml.RESPUESTA);
    }

    /** A valid certificate passes; one maturing on 2027-01-01 (not a working day) is refused unless holidays are not checked. */
    @Test
    public void validacionDeCertificado() throws Exception {
        Connect cnt = abrir();
        // The amount is given with a thousands separator, "1,000.00", and still passes.
        assertEquals("0 ", cod(cnt, certificado("2026-12-17", "1,000.00", "4.5", "180", "INT")));
        // Opening on 2026-12-02 for 30 days puts maturity on 2027-01-01.
        assertEquals("999999 LA FECHA DE VENCIMIENTO DEL CERTIFICADO ES UNA FECHA NO LABORABLE, CORRIJA LOS DATOS",
                cod(cnt, certificado("2026-12-02", "1000", "4.5", "30", "INT")));
        // With CHECKHOLIDAYS set to '0' the same request passes.
        cnt.getConnection().createStatement().executeUpdate("UPDATE TCOMPANIAPARAMETROSSISTEMA SET VALORTEXTO = '0' WHERE CPARAMETROSISTEMA = 'CHECKHOLIDAYS'");
        assertEquals("0 ", cod(cnt, certificado("2026-12-02", "1000", "4.5", "30", "INT")));
    }

    /** Each check answers its own code: capitalisation, amount range, rate range, existing schedule, closed account. */
    @Test
    public void certificadosRechazados() throws Exception {
        Connect cnt = abrir();
        // An ICP capitalisation value is refused with 120132.
        assertEquals("120132", cod(cnt, certificado("2026-12-17", "1000", "4.5", "180", "ICP")).split(" ")[0]);
        // An amount of 50 is below the permitted range, so the answer is 120121.
        assertEquals("120121", cod(cnt, certificado("2026-12-17", "50", "4.5", "180", "INT")).split(" ")[0]);
        // The replace turns a bound printed as 3.00 or 6.00 into 3.0 or 6.0, so the message
        // matches either scale.
        assertEquals("999999 LA TASA A APLICAR NO EST\u00c1 DENTRO DEL RANGO PERMITIDO: 3.0<=6.5<=6.0",
                cod(cnt, certificado("2026-12-17", "1000", "6.5", "180", "INT")).replace(".00", ".0"));
        // A current installment row means a schedule already exists, which yields 170612.
        cnt.getConnection().createStatement().executeUpdate("INSERT INTO TCUENTACUOTAS (CPERSONA_COMPANIA, CCUENTA, NUMEROCUOTA, CTIPOCOMPONENTE,"
                + " CCOMPONENTECODIGO, FHASTA, FVENCIMIENTO, CMONEDA, VALOR) VALUES (2, '0500000003', 1, 'PLA', 1, TIMESTAMP '2999-12-31 00:00:00',"
                + " DATE '2027-06-15', 'USD', 1000.00)");
        assertEquals("170612", cod(cnt, certificado("2026-12-17", "1000", "4.5", "180", "INT")).split(" ")[0]);
        // With status 004 on the account, the same request is refused with 100022.
        cnt.getConnection().createStatement().executeUpdate("UPDATE TCUENTA SET CESTATUSCUENTA = '004' WHERE CCUENTA = '0500000003'");
        assertEquals("100022", cod(cnt, certificado("2026-12-17", "1000", "4.5", "180", "INT")).split(" ")[0]);
    }

    /** 05/9851 checks only capitalisation and rate: a certificate maturing on a holiday passes. */
    @Test
    public void validacionManual() throws Exception {
        Connect cnt = abrir();
        // Sends the same holiday-maturing request as transaction 9851 instead of 9850.
        String pedido = certificado("2026-12-02", "1000", "4.5", "30", "INT").replace("<TRN>9850</TRN>", "<TRN>9851</TRN>");
        assertEquals("0 ", cod(cnt, pedido));
        // Even here, ICP is still refused with 120132.
        assertEquals("120132", cod(cnt, pedido.replace(">INT<", ">ICP<")).split(" ")[0]);
    }

    /** 05/9852 checks a certificate given in fields: 111006 when it passes, else the failing check's code. */
    @Test
    public void validacionPorCampos() throws Exception {
        Connect cnt = abrir();
        // 9852 takes the opening date as a criterion and the rest as fields 77001 to 77015.
        String pedido = peticion("CON", "05", "9852", "ANALISTA1", "TER02", bloque(0, cri("FAPERTURA", "2026-12-17") + nva("77001", "0500000003")
                + nva("77011", "1000") + nva("77013", "180") + nva("77015", "4.5") + nva("77005", "INT")));
        // A passing certificate answers 111006 rather than 0.
        assertEquals("111006", cod(cnt, pedido).split(" ")[0]);
        assertEquals("120121", cod(cnt, pedido.replace(">1000<", ">50<")).split(" ")[0]);
    }

    /**
     * Builds a field element with an empty VAL and the value in NVA, the same helper as in the
     * other tests.
     */
    private static String nva(String codigo, String valor) {
        return "<CAM><NOM>" + codigo + "</NOM><VAL></VAL><NVA>" + valor + "</NVA></CAM>";
    }
}
