/*
 * Builds, from a stored loan request, the rows of a new account and bundles them in a CuentaId:
 * one TCUENTA row, one TCUENTACOLOCACIONES row, one TCUENTASPERSONA row per request person, and
 * field-less alias, renewal and liquidation rows. The constructor reads the request. getCuentaId
 * draws an account number from CtaProd, keyed by the request's company, subsystem, product group,
 * product, banking type, segment, branch and office. Every row carries that company and number.
 * The first person related as DEU becomes the account's holder, and that person's segment is used
 * to look up the rate tariff's calculation basis.
 */
package com.TorraVio.Base.Gen;

import com.TorraVio.Base.Per.Persona;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;
import com.TorraVio.persistence.base.cuenta.CuentaId;
import com.TorraVio.persistence.base.cuenta.FilaCuenta;
import com.TorraVio.persistence.base.solicitud.Solicitud;
import com.TorraVio.persistence.base.solicitud.SolicitudColocaciones;
import com.TorraVio.persistence.base.solicitud.SolicitudPersonas;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A loan request and the records of the account it becomes: the account (status 002, numbered by
 * its product's range), its loan terms (with the day-count basis of its rate tariff) and its persons.
 */
public class LoadCuentaFromSolicitud {

    /**
     * Written into the account row and also passed to the tariff lookup, so the basis is found
     * under the status the account opens with.
     */
    private static final String CESTATUS_CUENTA = "002";

    private final Solicitud solicitud;
    private final Connect cnt;

    /** The request csolicitud, read for the message numeroMensaje. */
    public LoadCuentaFromSolicitud(Long csolicitud, String numeroMensaje, Connect cnt) throws Exception {
        this.solicitud = new Solicitud(csolicitud, cnt);
        this.cnt = cnt;
    }

    public Solicitud getSolicitud() {
        return solicitud;
    }

    /** The new account's records; each call takes the next number of the product's range. */
    public CuentaId getCuentaId() throws Exception {
        Integer compania = solicitud.getCpersonaCompania();
        Hashtable p = new Hashtable();
        p.put("CPERSONA_COMPANIA", compania.toString());
        p.put("CSUBSISTEMA", solicitud.getCsubsistema());
        p.put("CGRUPOPRODUCTO", solicitud.getCgrupoproducto());
        p.put("CPRODUCTO", solicitud.getCproducto());
        p.put("CTIPOBANCA", Servicios.verificarCadena(solicitud.getCtipobanca()));
        p.put("CTIPOSEGMENTO", Servicios.verificarCadena(solicitud.getCtiposegmento()));
        p.put("CSUCURSAL", Servicios.toString(solicitud.getCsucursal()));
        p.put("COFICINA", Servicios.toString(solicitud.getCoficina()));
        String ccuenta = CtaProd.getCuentaProducto(p, cnt.getConnection());

        SolicitudPersonas[] personas = solicitud.getSolicitudPersonas();
        Integer deudor = null;
        FilaCuenta[] cuentaPersona = new FilaCuenta[personas.length];
        for (int i = 0; i < personas.length; i++) {
            // Only the first DEU person is kept. With none, deudor stays null: the account's
            // CPERSONA is null and the tariff lookup receives the text "null" from String.valueOf.
            if (deudor == null && "DEU".equals(personas[i].getCrelacionproducto())) deudor = personas[i].getCpersona();
            // Each row takes a fresh map from fila, so person rows never share one map's entries.
            Map<String, Object> f = fila(compania, ccuenta);
            f.put("CPERSONA", personas[i].getCpersona());
            f.put("CRELACIONPRODUCTO", personas[i].getCrelacionproducto());
            cuentaPersona[i] = new FilaCuenta("TCUENTASPERSONA");
            cuentaPersona[i].agregar(f);
        }

        Map<String, Object> c = fila(compania, ccuenta);
        c.put("CSUBSISTEMA", solicitud.getCsubsistema());
        c.put("CGRUPOPRODUCTO", solicitud.getCgrupoproducto());
        c.put("CPRODUCTO", solicitud.getCproducto());
        c.put("CMONEDA", solicitud.getCmoneda());
        c.put("CESTATUSCUENTA", CESTATUS_CUENTA);
        c.put("CSUCURSAL", solicitud.getCsucursal());
        c.put("COFICINA", solicitud.getCoficina());
        c.put("CCONDICIONOPERATIVA", "NOR");
        c.put("CPERSONA", deudor);
        c.put("CTIPOBANCA", solicitud.getCtipobanca());
        c.put("CTIPOSEGMENTO", solicitud.getCtiposegmento());
        c.put("CSOLICITUD", solicitud.getCsolicitud());
        FilaCuenta cuenta = new FilaCuenta("TCUENTA");
        cuenta.agregar(c);
        // The opening date is set here as the request holds it, while the loan row below parses it
        // into a date.
        cuenta.setFechaContable(solicitud.getFapertura());

        SolicitudColocaciones sc = solicitud.getSolicitudColocaciones();
        Map<String, Object> l = fila(compania, ccuenta);
        l.put("PLAZO", sc.getPlazo());
        l.put("MONTOPRESTAMO", sc.getMontoprestamo());
        // The amount to disburse starts equal to the whole loan amount.
        l.put("MONTOADESEMBOLSAR", sc.getMontoprestamo());
        l.put("TASA", sc.getTasa());
        l.put("FAPERTURA", fecha(solicitud.getFapertura()));
        l.put("FINICIOPAGOS", fecha(sc.getFiniciopagos()));
        // Unlike the two dates above, the due date is stored without going through fecha.
        l.put("FVENCIMIENTO", sc.getFvencimiento());
        l.put("CFRECUENCIA_CAPITAL", sc.getCfrecuenciaCapital());
        l.put("NUMEROCUOTASCAPITAL", sc.getNumerocuotascapital());
        l.put("CTIPOCUOTA", sc.getCtipocuota());
        l.put("DIADEPAGO", sc.getDiadepago());
        l.put("PERIODOSGRACIAINTERES", sc.getPeriodosgraciainteres());
        // the request's day-count basis, from its rate tariff as SecSol takes it
        l.put("CBASECALCULO", new TarTasa().obtenerBaseCalculo(compania, solicitud.getCsubsistema(), solicitud.getCgrupoproducto(),
                solicitud.getCproducto(), sc.getPlazo(), sc.getMontoprestamo(), solicitud.getCmoneda(), solicitud.getCtipobanca(),
                Servicios.toString(solicitud.getCsucursal()), Servicios.toString(solicitud.getCoficina()), CESTATUS_CUENTA,
                new Persona(deudor, cnt).getCtipoSegmento(), String.valueOf(deudor), "", cnt));
        l.put("FSOLICITUD", solicitud.getFsolicitud());
        FilaCuenta colocaciones = new FilaCuenta("TCUENTACOLOCACIONES");
        colocaciones.agregar(l);

        // Arguments in order: account, alias, loan terms, renewal, liquidation, persons, then
        // three empty arrays. Alias, renewal and liquidation rows are created with no fields.
        CuentaId cuentaId = new CuentaId(cuenta, new FilaCuenta("TCUENTAALIAS"), colocaciones, new FilaCuenta("TCUENTASARENOVAR"),
                new FilaCuenta("TCUENTALIQUIDACION"), cuentaPersona, new FilaCuenta[0], new FilaCuenta[0], new FilaCuenta[0]);
        cuentaId.setConnect(cnt);
        cuentaId.setCcuenta(ccuenta);
        return cuentaId;
    }

    /**
     * Parses text of the form yyyy-mm-dd, for example 2024-03-05; any other form throws
     * IllegalArgumentException, and null gives null.
     */
    private static java.sql.Date fecha(String fecha) {
        return fecha == null ? null : java.sql.Date.valueOf(fecha);
    }

    /**
     * A LinkedHashMap keeps insertion order, so every row begins with company, account and FDESDE.
     * FDESDE is put with a null value, so the key is present but left empty.
     */
    private static Map<String, Object> fila(Integer compania, String ccuenta) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("CPERSONA_COMPANIA", compania);
        f.put("CCUENTA", ccuenta);
        f.put("FDESDE", null);
        return f;
    }
}
