package com.TorraVio.Base.Col.Simulacion;

import static com.TorraVio.PruebaCore.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;

import java.util.Arrays;
import org.junit.Test;

/** Loan simulations (Simulacion with its settlement charges, SimulacionLiquidacion) as their caller runs them. */
public class SimulacionTest {

    /** 1200.00 of product 06/01/001 at 12% in monthly installments, for MARIA LOPEZ. */
    private static SimulacionDTO simulacion(Connect cnt, int cuotas, String tipoCuota) {
        SimulacionDTO dto = new SimulacionDTO();
        dto.setConnect(cnt);
        dto.setNumeromensaje("SIM01");
        dto.setSecuencia(1);
        dto.setCpersonaCompania(2);
        dto.setCsubsistema("06");
        dto.setCgrupoproducto("01");
        dto.setCproducto("001");
        dto.setCmoneda("USD");
        dto.setTipoBanca("PER");
        dto.setSucursal("1");
        dto.setOficina("1");
        dto.setCanal("PC");
        dto.setPersona(2001);
        dto.setMontoprestamo(1200.00);
        dto.setTasa(12.0);
        dto.setNumerocuotascapital(cuotas);
        dto.setCfrecuenciaCapital(5);
        dto.setPeriodosgraciainteres(0);
        dto.setDiadepago(17);
        dto.setCtipocuota(tipoCuota);
        dto.setFapertura("2026-12-17");
        dto.setFiniciopagos("2027-01-17");
        return dto;
    }

    /** 06/9712 with those terms as criteria, storing the simulation's record (971201, 971202) under msg. */
    private static String simular(Connect cnt, String msg, int cuotas) throws Exception {
        String criterios = "";
        String[][] v = {{"CGRUPOPRODUCTO", "01"}, {"CPRODUCTO", "001"}, {"CMONEDA", "USD"}, {"CTIPOBANCA", "PER"},
                {"CPERSONA", "2001"}, {"MONTOPRESTAMO", "1200.00"}, {"TASA", "12"}, {"NUMEROCUOTASCAPITAL", String.valueOf(cuotas)},
                {"CFRECUENCIA_CAPITAL", "5"}, {"DIADEPAGO", "17"}, {"CTIPOCUOTA", "AMG"}, {"FAPERTURA", "2026-12-17"},
                {"FINICIOPAGOS", "2027-01-17"}};
        for (String[] c : v) criterios += cri(c[0], c[1]);
        String registro = "<CAM><NOM>971201</NOM><VAL></VAL><NVA>" + msg + "</NVA></CAM><CAM><NOM>971202</NOM><VAL></VAL><NVA>1</NVA></CAM>";
        return enviar(cnt, peticion("MAN", "06", "9712", "ANALISTA1", "TER01", bloque(0, criterios + registro))
                .replace("<MSG>777<", "<MSG>" + msg + "<")).getValor("COD", 3);
    }

    private static String filas(Connect cnt, String tipo, int codigo, String que) throws Exception {
        return consultar(cnt, "SELECT " + que + " FROM TSIMULACIONCUOTAS WHERE NUMEROMENSAJE = 'SIM01' AND SECUENCIA = 1 "
                + "AND CTIPOCOMPONENTE = ? AND CCOMPONENTECODIGO = ?", tipo, codigo).get(0);
    }

    /** 06/9712: the simulation of the message's terms, stored under its MSG; a term past the rate tariff answers 130034. */
    @Test
    public void simulaLasCuotasDelPrestamoConSusCargos() throws Exception {
        Connect cnt = abrir();
        // the shares contribution (VIS 2) charged in the installments too
        cnt.getConnection().createStatement().execute("INSERT INTO TPRODUCTOLIQUIDACION (CPERSONA_COMPANIA, CSUBSISTEMA, "
                + "CGRUPOPRODUCTO, CPRODUCTO, SLIQUIDACION, FHASTA, CTIPOCOMPONENTE, CCOMPONENTECODIGO, CUOTA, DISTRIBUYECUOTA) "
                + "VALUES (2, '06', '01', '001', 3, TIMESTAMP '2999-12-31 00:00:00', 'VIS', 2, '1', '1')");
        assertEquals("0", simular(cnt, "SIM01", 12));

        // fixed installment 106.62 (12% a year, 30/360): 12.00 interest and 94.62 capital first;
        // the capital of the 12 installments repays the 1200.00, the last one due a year later
        assertEquals("12 1200.00 2027-12-17", filas(cnt, "COL", 1, "COUNT(*) || ' ' || SUM(VALOR) || ' ' || to_char(MAX(FVENCIMIENTO),'yyyy-mm-dd')"));
        assertEquals(Arrays.asList("1 94.62", "2 12.00"), consultar(cnt, "SELECT CCOMPONENTECODIGO || ' ' || VALOR FROM TSIMULACIONCUOTAS "
                + "WHERE NUMEROCUOTA = 1 AND CTIPOCOMPONENTE = 'COL' ORDER BY CCOMPONENTECODIGO"));
        // commission COM 33: 2% of 1200.00 by the tariff, 2.00 in each installment
        assertEquals("12 24.00 2.00", filas(cnt, "COM", 33, "COUNT(*) || ' ' || SUM(VALOR) || ' ' || MAX(VALOR)"));
        // shares: 12 x 1200.00 x 2.5% / 360 days x 30 = 30.00 (below the 100.00 cap), 2.50 each
        assertEquals("12 30.00 2.50", filas(cnt, "VIS", 2, "COUNT(*) || ' ' || SUM(VALOR) || ' ' || MAX(VALOR)"));
        // the insurance (not spread) carries the commission interest of each installment: none here
        assertEquals("12 0.00", filas(cnt, "SEG", 1, "COUNT(*) || ' ' || SUM(VALOR)"));
        // the stored simulation gets its term and the base of the rate tariff
        assertEquals(Arrays.asList("360 30/360"), consultar(cnt, "SELECT PLAZO || ' ' || CBASECALCULO FROM TSIMULACIONCREDITO"));
        // 24 monthly installments (720 days) are past the rate tariff's 360 days: nothing is stored
        assertEquals("130034", simular(cnt, "SIM02", 24));
        assertEquals(Arrays.asList("0"), consultar(cnt, "SELECT COUNT(*) FROM TSIMULACIONCUOTAS WHERE NUMEROMENSAJE = 'SIM02'"));
    }

    @Test
    public void rechazaLoQueNoPuedeSimular() throws Exception {
        Connect cnt = abrir();
        // only fixed (AMG) installments are simulated
        try {
            new Simulacion(simulacion(cnt, 12, "AMD"));
            fail();
        } catch (FitException e) {
            assertEquals(130037, e.getErrorCode());
        }
    }
}
