/*
 * Applies the pending cashier charges of a loan account and then closes them.
 * setCargosAnticipadosFin finds the account (field "68001") and CONDUCTOR in blocks numbered below
 * 90, runs procesaCargos over the open TCUENTALIQUIDACION rows flagged CAJA, passes them to
 * EventFin, and finally calls caducarCobros with "CAJA". caducarCobros sets FHASTA to the payment
 * timestamp in TCUENTACOBROS, TCUENTASDEBITO and the chosen TCUENTALIQUIDACION rows. totalDeb and
 * totalEfe are instance state that builds up across procesaCargos calls. setCuentaCobros
 * separately inserts one charge row built from the static defaults.
 */
package com.TorraVio.Base.Caj;

import com.TorraVio.Base.Col.CobCuFin;
import com.TorraVio.Base.Col.CtaCol;
import com.TorraVio.Base.Gen.EventFin;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Base.Gen.UtilSQL;
import com.TorraVio.Data.ProcFin;
import com.TorraVio.Delegate.ProcessMessageFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.CurrDate;
import com.TorraVio.Main.Globales;
import com.TorraVio.common.FitException;
import com.TorraVio.persistence.base.cuenta.CuentaColocaciones;
import com.TorraVio.persistence.base.gen.TtransaccionComponentes;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

public class CarCaja {

    /**
     * These static defaults are bound by setCuentaCobros into every row it inserts. They are not
     * final, so a reassignment affects all instances. fHasta fills the first date placeholder in
     * yyyy-mm-dd form.
     */
    protected static String fHasta = "2999-12-31";

    protected static String tipComp = "COL";

    protected static String codComp = "1";

    protected static String formaPago = "EFE";

    protected static String moneda = "USD";

    protected static String concepto = "507";

    /**
     * Running sum of DEBITO-flagged amounts over every procesaCargos call on this instance. No
     * method here resets it.
     */
    protected double totalDeb = 0.0;

    /**
     * Running sum of CAJA-flagged amounts, kept the same way as totalDeb.
     */
    protected double totalEfe = 0.0;

    CtaCol ctaCol = new CtaCol();

    /**
     * Looks up the components of the fixed transaction used in procesaCargos.
     */
    private TtransaccionComponentes ttransaccionComponentes = new TtransaccionComponentes();

    public CarCaja() {
        super();
    }

    /**
     * Returns the incoming message object. All effects are database writes and the conductor value
     * stored on a Globales instance.
     */
    public MensajeXml setCargosAnticipadosFin(MensajeXml xml, Connect cnt) throws Exception {
        Object vCampos = null;
        Object vConductor = null;
        Vector vCheques = new Vector();
        String cCuenta = "";
        String conductor = "";
        String sFechaPago = "";
        int xmlDetalleSize = 0;
        Integer cPersona = new Integer(0);
        EventFin eventFin = new EventFin();
        CobCuFin cuFin = new CobCuFin();
        Globales glo = new Globales();
        sFechaPago = CurrDate.getFechaTimeStamp(cnt);

        xmlDetalleSize = xml.detalle[0].size();

        // Busca cuenta para aplicar cargos
        for (int b = 0; b < xmlDetalleSize; b++) {
            // The class test is exact, so an element of a Bloque subclass is skipped. The break
            // keeps the first matching block only.
            if (xml.detalle[0].elementAt(b).getClass() == new Bloque(0, 0, 0).getClass()) {
                Bloque blq = (Bloque) xml.detalle[0].elementAt(b);
                if (blq.getNroBloque() < 90) {
                    vCampos = blq.getCampo("68001");
                    if (vCampos != null) {
                        break;
                    }
                }
            }
        }

        // Busca conductor
        for (int b = 0; b < xmlDetalleSize; b++) {
            if (xml.detalle[0].elementAt(b).getClass() == new Bloque(0, 0, 0).getClass()) {
                Bloque blq = (Bloque) xml.detalle[0].elementAt(b);
                if (blq.getNroBloque() < 90) {
                    vConductor = blq.getCampo("CONDUCTOR");
                    if (vConductor != null) {
                        conductor = ((Campo) vConductor).getNuevoValor();
                        glo.setConductor(conductor);
                        break;
                    }
                }
            }
        }

        // Without an account field nothing is processed or closed, and the message comes back
        // untouched.
        if (vCampos != null) {
            cCuenta = ((Campo) vCampos).getNuevoValor();
            // Falls back to the field's original value when no new value was entered.
            if (cCuenta.equalsIgnoreCase("")) {
                cCuenta = ((Campo) vCampos).getValor();
            }
            MensEnc oMensEnc = new MensEnc(xml, cnt);
            SecTrans oStra = new SecTrans();
            // true selects the CAJA = 1 rows. cPersona is always 0 here, so IDPERSONA is sent as
            // "0".
            this.procesaCargos(oMensEnc, cCuenta, cPersona, oStra, true, cnt);
            eventFin.procesaEventosCobros(oMensEnc, cCuenta, cPersona, conductor, "002", oStra, vCheques, cnt);
            // Must run after procesaCargos and the events. Those read only rows whose FHASTA is
            // still open, so closing the rows first would leave nothing to charge.
            caducarCobros(sFechaPago, cCuenta, "CAJA", cnt);
        }
        return xml;
    }

    /**
     * Selects the open, positive TCUENTALIQUIDACION rows of the account, filtered by CAJA when opc
     * is true and by DEBITO otherwise. For each row it finds the matching components of
     * transaction 06/0500/02 and runs their message through ProcFin. It returns totalDeb as it
     * stands after the last debit row of this call, or 0.0 if the call saw none. For example, 10
     * left from earlier calls plus one debit row of 5 returns 15.
     */
    public double procesaCargos(MensEnc oMensEnc, String cuenta, Integer cPersona, SecTrans oStra, boolean opc,
            Connect cnt) throws Exception {
        Vector pagos = new Vector();
        Vector comp = new Vector();
        // 0 VALORAPLICADO
        // 1 CMONEDA
        // 2 CTIPOCOMPONENTE
        // 3 CCOMPONENTECODIGO
        // 4 DEBITO
        // 5 CAJA
        String ctaDeb = "";
        String ctaCre = "";
        String moneda = "";
        BigDecimal montoFin = new BigDecimal(0);
        double total = 0.0;
        int numCuota = 0;
        int pagosSize = 0;
        int compSize = 0;

        StringBuffer sentencia = new StringBuffer(
                "select VALORAPLICADO,CMONEDA,CTIPOCOMPONENTE,CCOMPONENTECODIGO,DEBITO,CAJA ");
        sentencia.append("from TCUENTALIQUIDACION where CCUENTA = ? and FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd') ");
        sentencia.append("and (VALORAPLICADO is not NULL and VALORAPLICADO > 0) ");
        if (opc) {
            sentencia.append("and CAJA = 1");
        } else if (!opc) {
            sentencia.append("and DEBITO = 1");
        }

        // Each row comes back as a Vector read as Strings, in the column order listed in the
        // comment above (6 columns).
        pagos = UtilSQL.simpleQuerySet(sentencia.toString(), new Object[] { cuenta }, 6, false, cnt.getConnection());
        pagosSize = pagos.size();

        // Recorre el vector con los pagos
        for (int p = 0; p < pagosSize; p++) {
            boolean compr = true;
            Vector campos = (Vector) pagos.get(p);
            moneda = (String) campos.get(1);
            // A value that new BigDecimal cannot parse throws NumberFormatException and stops the
            // loop.
            montoFin = new BigDecimal((String) campos.get(0));

            // Acumula valores de caja y de debito
            if (((String) campos.get(5)).equalsIgnoreCase("1")) {
                this.totalEfe += montoFin.doubleValue();
            }
            if (((String) campos.get(4)).equalsIgnoreCase("1")) {
                this.totalDeb += montoFin.doubleValue();
                total = this.totalDeb;
            }
            // Establecer hash con las partes para ejecución
            MensEnc oMenEnc = oMensEnc.Clone();
            Hashtable hParametros = new Hashtable();
            hParametros.put("CUENTADEB", ctaDeb);
            hParametros.put("CUENTACRE", ctaCre);
            hParametros.put("MONTO", montoFin);
            hParametros.put("MONEDA", moneda);
            hParametros.put("IDPERSONA", cPersona.toString());
            hParametros.put("NOMBREPERSONA", "");
            hParametros.put("RUTATRANSITO", "");
            hParametros.put("CUENTAGIRADA", "");
            hParametros.put("CHEQUEGIRADO", "");
            hParametros.put("CONCEPTOCONTABLE", "");
            // numCuota is never changed in this method, so SUBCUENTA is always "0".
            hParametros.put("SUBCUENTA", String.valueOf(numCuota));
            oMenEnc.setCsubsistema("06");
            oMenEnc.setCtransaccion("0500");
            oMenEnc.setVersiontransaccion("02");

            // Buscar info. de la cuenta
            CuentaColocaciones cuentaCol = new CuentaColocaciones(cuenta, oMensEnc.getCpersonaCompaniaorigen(), cnt);
            hParametros.put("MONTOORIGINAL", cuentaCol.getMontoprestamo());
            hParametros.put("PLAZOORIGINAL", cuentaCol.getNumerocuotascapital());
            hParametros.put("CTIPOPRODUCTO", cuentaCol.getCtipoproducto());
            hParametros.put("CTIPOCUOTA", cuentaCol.getCtipocuota());
            hParametros.put("TASAREAJUSTABLE", cuentaCol.getTasareajustable());
            hParametros.put("TASAVARIABLE", cuentaCol.getTasavariable());
            hParametros.put("CDESTINOFONDOS", cuentaCol.getCdestinofondos());
            hParametros.put("NUMERORENOVACION", cuentaCol.getNumerorenovacion());

            // Buscar mensajes de transacción de acuerdo al tipo/componente de pago
            comp = this.ttransaccionComponentes.getTransaccionComponentes(oMenEnc.getCsubsistema(), oMenEnc
                    .getCtransaccion(), oMenEnc.getVersiontransaccion(), cnt);
            compSize = comp.size();
            for (int x = 0; x < compSize; x++) {
                // Buscando el componente dentro del vector
                if ((((String) ((Vector) comp.get(x)).get(1)).equalsIgnoreCase((String) campos.get(2)))
                        && (((String) ((Vector) comp.get(x)).get(2)).equalsIgnoreCase((String) campos.get(3)))) {
                    // Cuando no tiene mensaje de transaccion para procesar
                    // como el caso de VISION, arma el vector de cobro
                    if (((String) campos.get(2)).equalsIgnoreCase("VIS")
                            && ((String) campos.get(3)).equalsIgnoreCase("26")) {
                        // Completar vector principal
                        campos.add(5, moneda);
                        campos.add(7, "");
                        campos.add(8, "");
                        campos.add(9, ((String) campos.get(0)));
                        String[] cam = new String[campos.size()];
                        cam = (String[]) campos.toArray(new String[campos.size()]);
                        Vector vCobro = new Vector();
                        vCobro.add(cam);
                        CobCuFin cobCuFin1 = new CobCuFin();
                        compr = false;
                    }
                    // Cuando se trata de comision o gastos, no genera mensaje
                    // porque ya lo hace en transaccion de colocaciones
                    else if (((String) campos.get(2)).equalsIgnoreCase("COL")
                            && (((String) campos.get(3)).equalsIgnoreCase("1") || ((String) campos.get(3))
                                    .equalsIgnoreCase("2"))) {
                        compr = false;
                    } else if (compr) {
                        // Ejecuta mensaje de transaccion para componente
                        ProcessMessageFin pF = new ProcFin();
                        // The message number is parsed from the component's String with new
                        // Integer, so a non-numeric value throws NumberFormatException.
                        pF.setTransaccion(oMenEnc, hParametros, oStra,
                                new Integer((String) ((Vector) comp.get(x)).get(0)), cnt);
                    }
                }
            }
        }
        return total;
    }

    /**
     * sFechaPago must fit 'yyyy-mm-dd hh24:mi:ss.ff', which is the form setCargosAnticipadosFin
     * passes from CurrDate.getFechaTimeStamp. The three updates run in order on the same
     * connection, and their row counts are not checked.
     */
    public void caducarCobros(String sFechaPago, String cCuenta, String opc, Connect cnt) throws Exception {
        Connection conn = cnt.getConnection();
        int cobros = 0;
        int debito = 0;
        int liq = 0;
        StringBuffer sentencia1 = new StringBuffer();
        StringBuffer sentencia2 = new StringBuffer();
        StringBuffer sentencia3 = new StringBuffer();
        try {
            // Caduca los cargos en TCUENTACOBROS
            sentencia1.append("update TCUENTACOBROS ");
            sentencia1.append("set FHASTA = to_timestamp(?,'yyyy-mm-dd hh24:mi:ss.ff') ");
            sentencia1.append("where CCUENTA = ? ");
            sentencia1.append("and FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')");
            cobros = UtilSQL.ejecutaDml(sentencia1.toString(), new Object[] { sFechaPago, cCuenta }, conn);

            // Caduca los cargos en TCUENTASDEBITO
            sentencia2.append("update TCUENTASDEBITO ");
            sentencia2.append("set FHASTA = to_timestamp(?,'yyyy-mm-dd hh24:mi:ss.ff') ");
            sentencia2.append("where CCUENTA = ? ");
            sentencia2.append("and FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')");
            debito = UtilSQL.ejecutaDml(sentencia2.toString(), new Object[] { sFechaPago, cCuenta }, conn);

            // Caduca los cargos de TCUENTALIQUIDACION de acuerdo
            // a la opc (CAJA:caduca solo los de caja-DEBITO:caduca solo los
            // de debito
            // ALL:caduca los de caja y de debito)
            sentencia3.append("update TCUENTALIQUIDACION ");
            sentencia3.append("set FHASTA = to_timestamp(?,'yyyy-mm-dd hh24:mi:ss.ff') ");
            sentencia3.append("where CCUENTA = ? ");
            sentencia3.append("and FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd') ");
            // Any opc other than CAJA, DEBITO or ALL adds no flag filter, so every open
            // liquidation row of the account is closed.
            if (opc.equalsIgnoreCase("CAJA")) {
                sentencia3.append("and CAJA = 1");
            } else if (opc.equalsIgnoreCase("DEBITO")) {
                sentencia3.append("and DEBITO = 1");
            } else if (opc.equalsIgnoreCase("ALL")) {
                sentencia3.append("and (DEBITO = 1 or CAJA = 1)");
            }
            liq = UtilSQL.ejecutaDml(sentencia3.toString(), new Object[] { sFechaPago, cCuenta }, conn);

        } catch (SQLException e) {
            throw new FitException("CarCaja.caducarCobros: " + e.getMessage());
        }

    }

    /**
     * Inserts one TCUENTACOBROS row for the destination company, using the static defaults for
     * type, code, payment form, currency and concept.
     */
    public void setCuentaCobros(MensEnc oMensEnc, String cCuenta, double valor, String sFechaPago, Connect cnt)
            throws Exception {
        int reg = 0;
        // Cpersona compañia en la que esta ejecutando la transaccion
        String cPerCia = String.valueOf(oMensEnc.getCpersonaCompaniadestino().intValue());
        // String.valueOf(double) sets the text bound, for example 12.5 gives "12.5" and 10000000.0
        // gives "1.0E7".
        String val = String.valueOf(valor);
        // Needs at least 10 characters. Because this runs before the try, a shorter date throws
        // StringIndexOutOfBoundsException without the FitException wrapper.
        sFechaPago = sFechaPago.substring(0, 10);
        StringBuffer sentencia = new StringBuffer();

        // No column list is given, so the binds rely on the table's column order. The constant 1
        // and the five trailing nulls fill fixed positions.
        sentencia.append("insert into TCUENTACOBROS values(?,?,1,to_timestamp(?,'yyyy-mm-dd'),");
        sentencia.append("to_timestamp(?,'yyyy-mm-dd'),?,?,?,?,?,?,null,null,null,null,null)");

        try {
            reg = UtilSQL.ejecutaDml(sentencia.toString(), new Object[] { cPerCia, cCuenta, fHasta, sFechaPago,
                    tipComp, codComp, formaPago, moneda, val, concepto }, cnt.getConnection());
        } catch (Exception e) {
            throw new FitException("CarCaja.setCuentaCobros: " + e.getMessage());
        }

    }

}
