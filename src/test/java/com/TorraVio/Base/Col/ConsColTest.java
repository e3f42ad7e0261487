/*
 * Sends one 06/9601 inquiry for loan 0600000001 and reads each block's answer back with valores,
 * comparing it with the stored data of that loan and its holder. Block 0 carries the cri pair that
 * picks the loan, and the other blocks each name the fields they want. Block 7 holds only a cri
 * pair, and block 5 names no field yet is read for a computed value. A second request on the same
 * connection, for an account with no rows, checks the no-data code.
 */
package com.TorraVio.Base.Col;

import static com.TorraVio.PruebaCore.abrir;
import static com.TorraVio.PruebaCore.bloque;
import static com.TorraVio.PruebaCore.cam;
import static com.TorraVio.PruebaCore.cri;
import static com.TorraVio.PruebaCore.enviar;
import static com.TorraVio.PruebaCore.peticion;
import static com.TorraVio.PruebaCore.valores;
import static org.junit.Assert.assertEquals;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.util.Arrays;
import org.junit.Test;

/** The loan account inquiry 06/9601 (ConsCol.getDatos) through ProcMen: each block position answers its query. */
public class ConsColTest {

    @Test
    public void consultaDeUnPrestamo() throws Exception {
        // Both requests share this connection, so the second inquiry sees the same database state
        // as the first.
        Connect cnt = abrir();
        // The same cri pair opens block 0 and selects the loan that every other block describes.
        // The accounts it lists in block 0 include the loan itself at index 5.
        String c = cri("64003", "0600000001");
        // Blocks are appended in ascending position. Block 5 asks for no field but still answers
        // 66661. Block 7 carries only a cri pair, so nothing is read back from it.
        MensajeXml r = enviar(cnt, peticion("CON", "06", "9601", "ANALISTA1", "TER02",
                bloque(0, c + cam("CCUENTA", "CRELACIONPRODUCTO", "DESCRIPCIONESTATUS"))
                + bloque(1, cam("68053", "68023", "PLAZO", "FAPERTURA", "FVENCIMIENTO", "NUMEROCUOTASCAPITAL"))
                + bloque(2, cam("NOMBRESUCURSAL", "NOMBREOFICINA"))
                + bloque(3, cam("NOMBRELEGAL", "CRELACIONPRODUCTO", "NOMBREOFICIAL"))
                + bloque(4, cam("CAPITALREDUCIDO"))
                + bloque(5, "")
                + bloque(6, cam("NUMERORENOVACION", "CCUENTA_RENOVAR", "CESTATUSCUENTA"))
                + bloque(7, cri("X", "1"))
                + bloque(8, cam("CCOMPONENTECODIGO", "VALORTARIFARIO", "DESCRIPCION"))
                + bloque(9, cam("CCUENTA_DEBITO", "NOMBRECUENTA", "MONTO"))
                + bloque(10, cam("CFORMADESEMBOLSO", "MONTO", "DESCRIPCIONCOMPONENTE"))
                + bloque(11, cam("DESCRIPCIONTIPO", "VALORAVALUO", "PORCENTAJECOBERTURA"))
                + bloque(12, cam("DESCRIPCION"))
                + bloque(13, cam("DESCRIPCION"))
                + bloque(14, cam("DESCRIPCION"))
                + bloque(15, cam("DESCRIPCION"))
                + bloque(16, cam("DESCRIPCION"))
                + bloque(17, cam("DESCRIPCION"))
                + bloque(18, cam("NOMBRELEGAL", "DESCRIPCIONFORMA"))
                + bloque(19, cam("CCUENTA_CREDITO", "MONTO", "DESCRIPCIONFORMA"))
                + bloque(20, cam("CCUENTA_RENOVAR", "MONTOARENOVAR", "CAPITALREDUCIDO"))
                + bloque(21, cam("NOMBREBANCO", "NUMERODOCUMENTO", "DESCRIPCIONCOMPONENTE"))
                + bloque(22, cam("DESCRIPCION"))
                + bloque(23, cam("NOMBRELEGAL", "DESCRIPCIONPRODUCTO"))
                + bloque(24, cam("NUMEROPOLIZA", "NOMBREASEGURADORA", "SEGUROPENDIENTE"))));
        // The response description is the assertion message, so a nonzero code shows the reason
        // the request gave.
        assertEquals(r.getValor("DSC", MensajeXml.RESPUESTA), "0", r.getValor("COD", MensajeXml.RESPUESTA));
        // 0: MARIA LOPEZ's accounts; 1: loan data; 2: branch; 3: persons and officer; 4: capital owed
        assertEquals(Arrays.asList("0400000001", "0400000002", "0500000100", "0500000101", "0500000102", "0600000001", "0600000002"),
                valores(r, 0, "CCUENTA"));
        // Index 5 of the block 0 account list is 0600000001, so this status is the loan's own.
        assertEquals("VIGENTE", valores(r, 0, "DESCRIPCIONESTATUS").get(5));
        // The first value of each of the six block 1 fields is gathered into one list, so a single
        // failure shows all six. The dates 2026-08-15 and 2027-02-15 are six months apart,
        // matching 6 capital installments.
        assertEquals(Arrays.asList("1200.00", "12", "180", "2026-08-15", "2027-02-15", "6"), Arrays.asList(valores(r, 1, "68053").get(0),
                valores(r, 1, "68023").get(0), valores(r, 1, "PLAZO").get(0), valores(r, 1, "FAPERTURA").get(0),
                valores(r, 1, "FVENCIMIENTO").get(0), valores(r, 1, "NUMEROCUOTASCAPITAL").get(0)));
        assertEquals(Arrays.asList("MATRIZ"), valores(r, 2, "NOMBRESUCURSAL"));
        assertEquals(Arrays.asList("MARIA LOPEZ", "CARLOS RUIZ"), valores(r, 3, "NOMBRELEGAL"));
        // The officer comes once per person row of block 3, hence LUIS GOMEZ twice for two
        // persons.
        assertEquals(Arrays.asList("LUIS GOMEZ", "LUIS GOMEZ"), valores(r, 3, "NOMBREOFICIAL"));
        assertEquals(Arrays.asList("950.00"), valores(r, 4, "CAPITALREDUCIDO"));
        // 5: APR of installments of 202.00 plus 1.50 of insurance at 12 % monthly over 6 months
        assertEquals(Arrays.asList("14.59"), valores(r, 5, "66661"));
        assertEquals(Arrays.asList("0600000003"), valores(r, 6, "CCUENTA_RENOVAR"));
        assertEquals(Arrays.asList("004"), valores(r, 6, "CESTATUSCUENTA"));
        assertEquals(Arrays.asList("COMISION DE ADMINISTRACION"), valores(r, 8, "DESCRIPCION"));
        // 213.50 is the amount OrigenFondoTest debits from savings 0400000001 for this loan.
        assertEquals(Arrays.asList("213.50"), valores(r, 9, "MONTO"));
        assertEquals(Arrays.asList("CAPITAL PRESTAMOS"), valores(r, 10, "DESCRIPCIONCOMPONENTE"));
        assertEquals(Arrays.asList("100.00"), valores(r, 11, "PORCENTAJECOBERTURA"));
        // 12-17: descriptions of the loan's product type, destination, city, payment form, status, frequency
        assertEquals(Arrays.asList("CONSUMO", "EDUCACION", "QUITO", "DEBITO A CUENTA", "VIGENTE", "MENSUAL"),
                Arrays.asList(valores(r, 12, "DESCRIPCION").get(0), valores(r, 13, "DESCRIPCION").get(0),
                        valores(r, 14, "DESCRIPCION").get(0), valores(r, 15, "DESCRIPCION").get(0),
                        valores(r, 16, "DESCRIPCION").get(0), valores(r, 17, "DESCRIPCION").get(0)));
        assertEquals(Arrays.asList("CHEQUE"), valores(r, 18, "DESCRIPCIONFORMA"));
        // 700.00 is the amount DestinoFondoTest credits to 0400000001 when the loan is disbursed.
        assertEquals(Arrays.asList("700.00"), valores(r, 19, "MONTO"));
        assertEquals(Arrays.asList("300.00"), valores(r, 20, "MONTOARENOVAR"));
        assertEquals(Arrays.asList("BANCO DEL LITORAL S.A."), valores(r, 21, "NOMBREBANCO"));
        assertEquals(Arrays.asList("PRESTAMOS"), valores(r, 22, "DESCRIPCION"));
        assertEquals(Arrays.asList("CONSUMO PERSONAL"), valores(r, 23, "DESCRIPCIONPRODUCTO"));
        // The 7.50 still owed for insurance equals SALDOPRESTAMO in the 06/9602 inquiry for the
        // same loan.
        assertEquals(Arrays.asList("7.50"), valores(r, 24, "SEGUROPENDIENTE"));

        // an account that names nothing: no block answers a field
        r = enviar(cnt, peticion("CON", "06", "9601", "ANALISTA1", "TER02", bloque(0, cri("64003", "0699999999") + cam("CCUENTA"))
                + bloque(1, cam("68053")) + bloque(2, cam("NOMBRESUCURSAL"))));
        // An unknown account yields code 111006, the same code the insurance inquiry gives for a
        // loan without policies, not a zero code with empty blocks.
        assertEquals("111006", r.getValor("COD", MensajeXml.RESPUESTA));
    }
}
