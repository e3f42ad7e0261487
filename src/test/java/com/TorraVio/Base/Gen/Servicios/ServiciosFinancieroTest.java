/*
 * Checks the ServiciosFinanciero lookups that find a transaction's component by side, type and
 * code, or by the view-account code an account resolves to. Matches return the component number.
 * Misses are FitExceptions, read through error as "code message". Tests reshape account 0400000002
 * and insert transactions and events through dml on the same connection so the lookups see the
 * changes.
 */
package com.TorraVio.Base.Gen.Servicios;

import static com.TorraVio.PruebaCore.abrir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.gen.ProEvent;

import org.junit.Before;
import org.junit.Test;

/** Component lookups of a transaction, by side and by the kind of savings account. */
public class ServiciosFinancieroTest {

    /**
     * The shared parameters instance passed to every view-account lookup.
     */
    private static final ParametersBusiness PB = ParametersBusiness.getInstance();

    /**
     * Set before each test by setUp from abrir.
     */
    private Connect cnt;

    @Before
    public void setUp() throws Exception {
        cnt = abrir();
    }

    /**
     * Lets lookups that throw checked exceptions be passed as lambdas, which Runnable and Supplier
     * do not allow.
     */
    private interface Busqueda {
        Object ejecutar() throws Exception;
    }

    /** The FitException of a lookup that must fail, as "code message". */
    private static String error(Busqueda b) throws Exception {
        try {
            b.ejecutar();
        } catch (FitException e) {
            // The code and the message are joined by one space. The expected strings show two
            // spaces, so the messages themselves begin with a space.
            return e.getErrorCode() + " " + e.getMessage();
        }
        fail("sin error");
        // Never reached, because fail throws, but the compiler needs a return on this path.
        return null;
    }

    private void dml(String sql) throws Exception {
        // Runs on the connection the lookups use, so they see the change without a commit.
        cnt.getConnection().createStatement().executeUpdate(sql);
    }

    /** Account 0400000002 turned into the given product and banking type. */
    private Cuenta cuenta(String grupo, String producto, String banca) throws Exception {
        // Changes product and banking type before the Cuenta is built, so the new Cuenta reads the
        // changed row.
        dml("UPDATE TCUENTA SET CGRUPOPRODUCTO = '" + grupo + "', CPRODUCTO = '" + producto + "', CTIPOBANCA = '" + banca
                + "' WHERE CCUENTA = '0400000002'");
        return new Cuenta(2, "0400000002", cnt);
    }

    @Test
    public void componentePorLadoTipoYCodigo() throws Exception {
        // "D" and "C" pick the debit or credit side. Component 1 of 04/9502 debits VIS 1 and
        // credits CAJ 1.
        assertEquals(Integer.valueOf(1), ServiciosFinanciero.getSComponente("04", "9502", "01", "VIS", 1, cnt, "D"));
        assertEquals(Integer.valueOf(1), ServiciosFinanciero.getSComponente("04", "9502", "01", "CAJ", 1, cnt, "C"));
        // CAJ code 1 exists only on the credit side, so asking for it as a debit fails with
        // 120007. An unknown side "X" fails the same way.
        assertEquals("120007  TC: CAJ CC:  1 SB: 04 TR: 9502 VR: 01",
                error(() -> ServiciosFinanciero.getSComponente("04", "9502", "01", "CAJ", 1, cnt, "D")));
        assertTrue(error(() -> ServiciosFinanciero.getSComponente("04", "9502", "01", "VIS", 1, cnt, "X")).startsWith("120007"));
        assertEquals("CAJ", ServiciosFinanciero.getComponenteTransaccion("04", "9502", "01", 1, cnt).getCtipocomponenteCredito());
    }

    @Test
    public void codigoDeCuentaVistaSegunLaClaseDeCuenta() throws Exception {
        // the shipped withdrawal debits VIS code 1, which no kind of savings account resolves to
        assertTrue(error(() -> ServiciosFinanciero.getSComponenteDebitoCuentaVista("04", "9502", "01", new Cuenta(2, "0400000001", cnt), cnt, PB))
                .endsWith("TC: VIS CC:  3"));
        Cuenta acciones = cuenta("03", "305", "PER");
        assertTrue(error(() -> ServiciosFinanciero.getSComponenteDebitoCuentaVista("04", "9502", "01", acciones, cnt, PB)).endsWith("CC:  2"));
        // This must run before the account becomes 02/201 so the lookup sees the new GRUPOCIERRE
        // value.
        dml("UPDATE TCOMPANIAPARAMETROSSISTEMA SET VALORTEXTO = '02/201' WHERE CPERSONA_COMPANIA = 2 AND CPARAMETROSISTEMA = 'GRUPOCIERRE'");
        Cuenta porPagar = cuenta("02", "201", "COR");
        assertTrue(error(() -> ServiciosFinanciero.getSComponenteDebitoCuentaVista("04", "9502", "01", porPagar, cnt, PB)).endsWith("CC:  4"));
        Cuenta corporativa = cuenta("01", "001", "COR");
        assertTrue(error(() -> ServiciosFinanciero.getSComponenteDebitoCuentaVista("04", "9502", "01", corporativa, cnt, PB)).endsWith("CC:  36"));
        // With a credit line configured for product 04/01/001, the corporate account now fails on
        // both sides with 120172 instead of the code miss.
        dml("INSERT INTO TPRODUCTOLINEASCREDITO (CPERSONA_COMPANIA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, FHASTA) "
                + "VALUES (2, '04', '01', '001', TIMESTAMP '2999-12-31 00:00:00')");
        assertTrue(error(() -> ServiciosFinanciero.getSComponenteDebitoCuentaVista("04", "9502", "01", corporativa, cnt, PB))
                .startsWith("120172  NO APLICA EL CREDITO"));
        assertTrue(error(() -> ServiciosFinanciero.getSComponenteCreditoCuentaVista("04", "9502", "01", corporativa, cnt, PB))
                .startsWith("120172  NO APLICA EL CREDITO"));
    }

    @Test
    public void componenteDeCuentaVistaPorTransaccionOEvento() throws Exception {
        // a transfer from a savings account to a corporate one, and its event for savings group 01
        dml("INSERT INTO TTRANSACCIONCOMPONENTES (CSUBSISTEMA, CTRANSACCION, VERSIONTRANSACCION, SCOMPONENTE, FHASTA, "
                + "CTIPOCOMPONENTE_DEBITO, CCOMPONENTECODIGO_DEBITO, CTIPOCOMPONENTE_CREDITO, CCOMPONENTECODIGO_CREDITO) VALUES "
                + "('04', '9540', '01', 1, TIMESTAMP '2999-12-31 00:00:00', 'CAJ', 1, 'CAJ', 1), "
                + "('04', '9540', '01', 2, TIMESTAMP '2999-12-31 00:00:00', 'VIS', 3, 'VIS', 36)");
        dml("INSERT INTO TPRODUCTOEVENTOS (CPERSONA_COMPANIA, CSUBSISTEMA, CGRUPOPRODUCTO, CESTATUSCUENTA, CEVENTO, FHASTA, "
                + "CSUBSISTEMA_TRANSACCION, CTRANSACCION, VERSIONTRANSACCION) "
                + "VALUES (2, '04', '01', '002', 'TRFCOR', TIMESTAMP '2999-12-31 00:00:00', '04', '9540', '01')");
        Cuenta normal = new Cuenta(2, "0400000001", cnt);
        Cuenta corporativa = cuenta("01", "001", "COR");
        // The savings account resolves to code 3, found as the debit of component 2. The corporate
        // account resolves to 36, found as its credit.
        assertEquals(Integer.valueOf(2), ServiciosFinanciero.getSComponenteDebitoCuentaVista("04", "9540", "01", normal, cnt, PB));
        assertEquals(Integer.valueOf(2), ServiciosFinanciero.getSComponenteCreditoCuentaVista("04", "9540", "01", corporativa, cnt, PB));
        // Code 3 is not on the credit side of component 2, so the savings account fails there with
        // 120172.
        assertTrue(error(() -> ServiciosFinanciero.getSComponenteCreditoCuentaVista("04", "9540", "01", normal, cnt, PB)).startsWith("120172"));
        ProEvent evento = new ProEvent("04", 2, "01", "002", "TRFCOR", cnt);
        // The event overload reaches the same transaction through TRFCOR of group 01, status 002.
        // Its miss, 120166, names the account in the message.
        assertEquals(Integer.valueOf(2), ServiciosFinanciero.getSComponenteCreditoCuentaVista(evento, corporativa, cnt, PB));
        assertEquals("120166  Cuenta: 0400000001 TC: VIS CC:  3 SB: 04 TR: 9540 GR: 01",
                error(() -> ServiciosFinanciero.getSComponenteCreditoCuentaVista(evento, normal, cnt, PB)));
        // No event exists for status 004, so the ProEvent constructor fails with 120134.
        assertTrue(error(() -> new ProEvent("04", 2, "01", "004", "TRFCOR", cnt)).startsWith("120134"));
    }
}
