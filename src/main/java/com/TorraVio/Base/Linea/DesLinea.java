/*
 * Records one disbursement against a loan account tied to a credit line, and builds the loan's
 * installment table once the loan is fully disbursed. setCuentaLin reads the request's block-0
 * fields into instance fields and checks them: the amount is non-zero, maturity is not before the
 * accounting date, the loan is not already fully disbursed, and no accrued interest is pending. It
 * then writes the disbursement row, refreshes the versioned loan, installment and credit-line
 * rows, posts the accounting entries and calls generarTablaCuotas. Those later steps read the
 * fields filled by getParametros, so the instance carries the request's state between steps and
 * getParametros must run first. Versioned tables keep the current row under an open-ended fhasta
 * value; a change rewrites that row and inserts a history copy closed at the current time.
 */
package com.TorraVio.Base.Linea;

import com.TorraVio.Base.Col.Prestamo;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.ParametroTablaCuota;
import com.TorraVio.Base.Gen.ProcReg;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Base.Gen.TablaCuota;
import com.TorraVio.Base.Gen.UtilSQL;
import com.TorraVio.Data.ProcFin;
import com.TorraVio.Data.ProcMan;
import com.TorraVio.Delegate.ProcessMessageFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.Fecha;
import com.TorraVio.Main.FitDb;
import com.TorraVio.Main.ParametroSubsistema;
import com.TorraVio.common.FitException;
import com.TorraVio.persistence.base.cuenta.CuentaColocaciones;
import com.TorraVio.persistence.base.cuenta.CuentaCuotaDat;
import com.TorraVio.persistence.base.gen.ProTipoS;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.util.Hashtable;
import java.util.Vector;

public class DesLinea {

    /**
     * Company code, parsed from the message header field CID; it is the company passed to the
     * Cuenta lookup and the interest accrual.
     */
    private Integer                 cPerCom;

    /**
     * Person code read from the CPERSONA field of block 0.
     */
    private Integer                 cPersona;

    /**
     * Loan account being disbursed, from CCUENTA; with cPerCom it keys every lookup and update.
     */
    private String                  cCuenta;

    /**
     * Credit line account from CCUENTALINEA; it is the ccuenta key in tlineascreditooperaciones
     * and is reloaded as a Cuenta in procesaColocaciones.
     */
    private String                  cCuentaLinea;

    /**
     * Sub-account passed to the interest accrual query; no request field changes it.
     */
    private String                  subCuenta        = "0";

    /**
     * Document type from TIPODOCUMENTO, forwarded to contabilizarDestinoFondos.
     */
    private String                  tipoDocumento    = "";

    /**
     * Maturity date trimmed to yyyy-mm-dd; validarParametros compares it with the accounting date
     * and actualizaCuota uses it as fvencimiento on a new installment 0 row.
     */
    private String                  fechaVencimiento;

    /**
     * Accounting date from the header field FCN, as yyyy-mm-dd; actualizaFechaDesembolso also
     * reads it.
     */
    private String                  fContable;

    /**
     * Amount of this disbursement, from MONTO.
     */
    private BigDecimal        monto;

    /**
     * Total loan amount to be disbursed, from MONTOINICIAL; the loan counts as fully disbursed
     * when the sum of its disbursement rows equals this value.
     */
    private BigDecimal        montoInicial;

    /**
     * Runs the whole disbursement and returns the same xml object it received. Only blocks with
     * number 0 are read, and any such block that fails a check throws before any table is written.
     * The writes after the loop use the fields and the Cuenta left by the last block 0. The
     * message header comes from MensEnc.getMensEnc, and Parametros holds CID, CPERSONA_COMPANIA
     * and IDM, which are handed to actualizaTablas.
     */
    public MensajeXml setCuentaLin(MensajeXml xml, Connect cnt) throws Exception {

    	IntLinea                IntLinea      = new IntLinea();
    	
        BigDecimal        montoPendiente = new BigDecimal(0);

        cPerCom = new Integer(xml.getValor("CID", 0));

        MensEnc oMenEnc = new MensEnc();
        oMenEnc = oMenEnc.getMensEnc(xml, cnt);

        Cuenta cta = new Cuenta();

        Hashtable Parametros = new Hashtable();
        Parametros.put("CID", xml.getValor("CID", 0));
        Parametros.put("CPERSONA_COMPANIA", xml.getValor("CID", 0));
        Parametros.put("IDM", xml.getValor("IDM", 0));

        fContable = xml.getValor("FCN", 0);
        for (int d = 0; d < xml.detalle.length; d++) {
            for (int b = 0; b < xml.detalle[d].size(); b++) {
                if (xml.detalle[d].elementAt(b) instanceof Bloque) {
                    Bloque blq = (Bloque) xml.detalle[d].elementAt(b);
                    if (blq.getNroBloque() == 0) {
                        // Must run before the Cuenta is built, because it fills cCuenta and the
                        // other fields the following lines read.
                        this.getParametros(blq);

                        cta = new Cuenta(this.cPerCom, this.cCuenta, cnt);

                        this.validarParametros(fContable, cnt);

                        // A false result means the disbursements already sum to montoInicial, so
                        // no amount is left to disburse; error 160007 stops the request.
                        if (!validarMonto(montoInicial, cta, cnt))
                            throw new FitException(160007, "");

                        // Accrues interest on the amount disbursed so far, before this
                        // disbursement is added. Any positive result stops the request with error
                        // 160015, and the message shows the pending amount; a result of zero or
                        // less lets it go on.
                        montoPendiente = IntLinea.getTotalAcrual(cPerCom, this.cCuenta, this.subCuenta, cta.getCmoneda(), obtenerMontoDesembolsado(cta,
                                cnt), this.fContable, cnt);
                        if (montoPendiente
                                .compareTo(new BigDecimal(0)) == 1)
                            throw new FitException(160015, " INTERES PENDIENTE: "
                                    + String.valueOf(montoPendiente));
                    }
                }
            }
        }
        // Writes the new disbursement first, because the totals that actualizaTablas stores come
        // from re-reading tcuentadesembolsos after the insert.
        this.actualizaTablas(fContable, montoInicial, monto, this.cCuentaLinea, cta, Parametros, oMenEnc, cnt);

        procesaDesembolso(this.tipoDocumento, cta, oMenEnc, cnt);
        // Runs after the insert, so validarMonto now sees the new total and the table is built
        // only when this disbursement completes montoInicial.
        this.generarTablaCuotas(montoInicial, cta, oMenEnc, cnt);

        return xml;
    }

    /**
     * Copies the block fields into the instance fields; an absent field leaves its field null. A
     * parse failure, such as a non-numeric MONTO, or a FVEN shorter than 9 characters, is rethrown
     * as error 111038.
     */
    private void getParametros(Bloque blq) throws Exception {

        try {
            this.cPersona = blq.getCampo("CPERSONA") == null ? null : new Integer(((Campo) blq.getCampo("CPERSONA")).getValor());
            this.cCuenta = blq.getCampo("CCUENTA") == null ? null : ((Campo) blq.getCampo("CCUENTA")).getValor();
            this.monto = blq.getCampo("MONTO") == null ? null : new BigDecimal(((Campo) blq.getCampo("MONTO")).getValor());

            this.cCuentaLinea = blq.getCampo("CCUENTALINEA") == null ? null : ((Campo) blq.getCampo("CCUENTALINEA")).getValor();
            this.tipoDocumento = blq.getCampo("TIPODOCUMENTO") == null ? null : ((Campo) blq.getCampo("TIPODOCUMENTO")).getValor();
            this.montoInicial = blq.getCampo("MONTOINICIAL") == null ? null : new BigDecimal(((Campo) blq.getCampo("MONTOINICIAL")).getValor());
            this.fechaVencimiento = blq.getCampo("FVEN") == null ? null : ((Campo) blq.getCampo("FVEN")).getValor();
            // Drops the last 9 characters, so a 19-character value keeps its first 10 characters,
            // which fit the yyyy-mm-dd pattern used by the date SQL.
            if (fechaVencimiento != null)
                fechaVencimiento = fechaVencimiento.substring(0, fechaVencimiento.length() - 9);

        } catch (Exception e) {
            throw new FitException(111038, "");
        }

    }

    /**
     * Rejects a zero amount with error 160008 and a maturity earlier than fCont with error 160009.
     * The day count comes from subtracting the two dates in the database; for example, a maturity
     * 5 days before the accounting date gives -5 and fails, while the same day gives 0 and passes.
     * A null column or an empty result counts as 0 days.
     */
    private void validarParametros(String fCont, Connect cnt) throws Exception {

        Integer totalDia = new Integer(0);
        if (this.monto.compareTo(new BigDecimal(0))==0)
            throw new FitException(160008, "");
        Vector dias;

        String sql = "select (to_date(?,'yyyy-mm-dd')-to_date(?,'yyyy-mm-dd')) dias from dual";
        dias = UtilSQL.simpleRecord(sql, new Object[] { this.fechaVencimiento, fCont }, 1, cnt.getConnection());

        if (dias.size() != 0)
            totalDia = dias.get(0) == null ? new Integer(0) : new Integer((String) dias.get(0));

        if (totalDia.intValue() < 0)
            throw new FitException(160009, "");

    }

    /**
     * Returns false only when current disbursements exist and their sum equals monIni under
     * compareTo, so 100.0 and 100.00 count as equal. With no disbursement rows, or any other sum,
     * it returns true. For example, with monIni 1000 and 600 already disbursed it returns true;
     * after a further 400 is inserted it returns false.
     */
    private boolean validarMonto(BigDecimal monIni, Cuenta cta, Connect cnt) throws Exception {

        boolean existeValoraDesembolsar = true;
        BigDecimal montoDesembolsado = new BigDecimal(0);
        Vector desembolso;

        desembolso = obtenerDesembolso(cta, cnt);

        if (desembolso.size() != 0) {

            if (desembolso.get(0) != null)
                montoDesembolsado = new BigDecimal((String) desembolso.get(0));

            if (montoDesembolsado.compareTo(monIni) == 0)
                existeValoraDesembolsar = false;
        }

        return existeValoraDesembolsar;
    }

    /**
     * Sum of the loan's current disbursements, or zero when the query returns no row or a null
     * sum.
     */
    public BigDecimal obtenerMontoDesembolsado(Cuenta cta, Connect cnt) throws Exception {
        BigDecimal montoDesembolsado = new BigDecimal(0);
        Vector desembolso = obtenerDesembolso(cta, cnt);
        if (desembolso.size() != 0) {
            if (desembolso.get(0) != null)
                montoDesembolsado = new BigDecimal((String) desembolso.get(0));
        }
        return montoDesembolsado;
    }

    /**
     * Joins the current account row with its current disbursement rows and sums montodesembolso
     * per account. Only the first column, the sum, is requested; with no disbursement rows the
     * join yields nothing and the Vector is empty.
     */
    private Vector obtenerDesembolso(Cuenta cta, Connect cnt) throws Exception {

        String sql = " select sum(montodesembolso),c.ccuenta " + " from tcuenta c, tcuentadesembolsos d " + " where c.cpersona_compania=? and c.ccuenta =? "
                + " and c.cpersona_compania = d.cpersona_compania " + " and c.ccuenta=d.ccuenta " + " and c.fhasta = "
                + "to_timestamp('2999-12-31','yyyy-mm-dd') " + " and d.fhasta = " + "to_timestamp('2999-12-31','yyyy-mm-dd') " + " group by c.ccuenta ";

        Vector desembolso = UtilSQL.simpleRecord(sql, new Object[] { cta.getCpersonaCompania(), cta.getCcuenta() }, 1, cnt.getConnection());
        return desembolso;

    }

    /**
     * Posts the disbursement's accounting in a fixed order: installments, administrative charges,
     * fund destination, fund origin, then expiring the auxiliary accounts. A FitException with
     * code 120134 from any step is absorbed, and the last three steps are run again from the
     * destination step; every other exception is rethrown.
     */
    public void procesaDesembolso(String tipDocu, Cuenta cuenta, MensEnc oMensEnc, Connect cnt) throws Exception {

        Prestamo prestamo = new Prestamo(cuenta, oMensEnc, cnt);
        CuentaColocaciones cuentaCol = new CuentaColocaciones(cuenta.getCcuenta(), cuenta.getCpersonaCompania(), cnt);

        try {
            prestamo.contabilizarCuotas(cuentaCol);
            prestamo.contabilizarGastosAdministrativos(cuentaCol);
            prestamo.contabilizarDestinoFondos(cuentaCol, tipDocu);
            prestamo.contabilizarOrigenFondos(cuentaCol);
            prestamo.caducarCuentasAuxiliares();
        } catch (FitException e) {
            if (e.getErrorCode() != 120134)
                throw e;
            prestamo.contabilizarDestinoFondos(cuentaCol, tipDocu);
            prestamo.contabilizarOrigenFondos(cuentaCol);
            prestamo.caducarCuentasAuxiliares();
        }

    }

    /**
     * Posts accrued interest for cta as a provision. Subsystem, transaction and version come from
     * the ProTipoS row for code CVG and are set on the object returned by Clone rather than on
     * oMensEnc. The amount is a debit on the account with no credit account, PROV set to S and the
     * account's currency, and ProcFin.setTransaccion receives the count 1.
     */
    public void procesaInteresTranscurrido(Integer cperCompania, BigDecimal sMonto, Cuenta cta, MensEnc oMensEnc, SecTrans secTrans, Connect cnt)
            throws Exception {

        Hashtable Parametros = new Hashtable();
        ProTipoS pts = new ProTipoS(cta, "CVG", cnt);

        // Cambio de Transacción para el Asiento Contable
        MensEnc newMenEnc = oMensEnc.Clone();
        newMenEnc.setCsubsistema(pts.getCsubsistema());
        newMenEnc.setCtransaccion(pts.getCtransaccionProvision());
        newMenEnc.setVersiontransaccion(pts.getVersiontransaccionProvision());

        Parametros.put("CUENTADEB", cta.getCcuenta());
        Parametros.put("CUENTACRE", "");
        Parametros.put("IDPERSONA", String.valueOf(cta.getCpersona()));
        Parametros.put("NOMBREPERSONA", cta.getNombrecuenta());

        Parametros.put("MONTO", sMonto);
        Parametros.put("NOMBENEFICIARIO", "");
        Parametros.put("RUTATRANSITO", "");
        Parametros.put("CONCEPTOCONTABLE", "");
        Parametros.put("PROV", "S");
        Parametros.put("MONEDA", cta.getCmoneda());

        ProcessMessageFin pF = new ProcFin();
        pF.setTransaccion(newMenEnc, Parametros, secTrans, new Integer(1), cnt);
    }

    /**
     * Keeps this order: insert the disbursement, re-read the total, then store that total on the
     * loan and the credit line. The installment row gets only this disbursement's amount, monDes.
     * monIni, Parametros and oMensEnc are not used here.
     */
    private void actualizaTablas(String fCont, BigDecimal monIni, BigDecimal monDes, String cuLinea, Cuenta cta, Hashtable Parametros, MensEnc oMensEnc,
            Connect cnt) throws Exception {

        BigDecimal totalDesembolsado = new BigDecimal(0);

        this.actualizaCuentaDesembolso(fCont, monDes, cta, cnt);
        totalDesembolsado = obtenerMontoDesembolsado(cta, cnt);

        this.actualizaMontoColocaciones(totalDesembolsado, cta, cnt);
        this.actualizaCuota(monDes, cta, cnt);
        this.actualizaLineaCreditoOperaciones(totalDesembolsado, cuLinea, cta, cnt);

    }

    /**
     * Builds the installment table only when the total just written equals monIni, meaning this
     * disbursement completed the loan. Partial disbursements return without doing anything.
     */
    private void generarTablaCuotas(BigDecimal monIni, Cuenta cta, MensEnc oMensEnc, Connect cnt) throws Exception {

        if (!validarMonto(monIni, cta, cnt)) {

            this.procesaColocaciones(cta, oMensEnc, cnt);
        }
    }

    /**
     * Numbers disbursements per loan as the highest current sdesembolso plus 1, and nvl makes the
     * first one 1. For example, current rows 1 and 2 give 3. The new row is current (open-ended
     * fhasta), with fdesde now, fdesembolso set to the accounting date and the delivered amounts
     * left null.
     */
    private void actualizaCuentaDesembolso(String fCont, BigDecimal monDes, Cuenta cta, Connect cnt) throws Exception {
    	
        Integer secuencia = new Integer(0);

        String sql = " select nvl(max(sdesembolso),0)+1 from tcuentadesembolsos " + " where ccuenta = ? and cpersona_compania = ? "
                + " and fhasta = to_timestamp('2999-12-31','yyyy-mm-dd hh24:mi:ss.ff')";

        Vector desembolso;

        desembolso = UtilSQL.simpleRecord(sql, new Object[] { cta.getCcuenta(), cta.getCpersonaCompania() }, 1, cnt.getConnection());

        if (desembolso.size() != 0) {

            if (desembolso.get(0) != null)
                secuencia = new Integer((String) desembolso.get(0));

        }

        sql = " insert into tcuentadesembolsos " + " (cpersona_compania,ccuenta,sdesembolso,fhasta,fdesde,fdesembolso,montodesembolso,montoentrega,montoporentregar) "
                + " values (?,?,?,to_timestamp('2999-12-31','yyyy-mm-dd'),sysdate,to_date(?,'yyyy-mm-dd'),?,null,null )";

        UtilSQL.ejecutaDml(sql, new Object[] { cta.getCpersonaCompania(), cta.getCcuenta(), secuencia, fCont, monDes }, cnt.getConnection());

    }

    /**
     * Sets the line's utilized amount for this operation to the loan's total disbursed and keeps
     * history. It reads the current montoutilizado and fdesde, rewrites the current row with the
     * new total and a fresh fdesde, then inserts a copy closed at sysdate carrying the old amount
     * and old fdesde. The line account is ccuenta and the loan is ccuenta_operacion. With no
     * current row both statements match nothing.
     */
    private void actualizaLineaCreditoOperaciones(BigDecimal monTotalDes, String cuLinea, Cuenta cta, Connect cnt) throws Exception {

        String fdesdeAnterior = "";
        String sql;
        Vector campos;
        BigDecimal montoAnterior = new BigDecimal(0);

        sql = " select montoutilizado, to_char(fdesde,'yyyy-mm-dd hh24:mi:ss.ff') FDESDE "
            + " from tlineascreditooperaciones "
            + " where cpersona_compania = ? and ccuenta = ? and " + " ccuenta_operacion =? and fhasta = "
            + "to_timestamp('2999-12-31','yyyy-mm-dd hh24:mi:ss.ff') ";

        campos = UtilSQL.simpleRecord(sql, new Object[] { cta.getCpersonaCompania(), cuLinea, cta.getCcuenta() }, 2, cnt.getConnection());

        if (campos.size() != 0) {
            montoAnterior = campos.get(0) == null ? new BigDecimal(0) : new BigDecimal((String) campos.get(0));
            fdesdeAnterior = campos.get(1) == null ? new String("0") : (String) campos.get(1);
        }

        String update = " update tlineascreditooperaciones set montoutilizado = ?, fdesde = systimestamp "
                + " where cpersona_compania = ? and " + " ccuenta = ? and " + " ccuenta_operacion =? and fhasta = "
                + "to_timestamp('2999-12-31','yyyy-mm-dd hh24:mi:ss.ff') ";

        // The update must precede the insert: the insert selects the current row for its keys, and
        // doing it first would leave two current rows.
        UtilSQL.ejecutaDml(update, new Object[] { monTotalDes, cta.getCpersonaCompania(), cuLinea, cta.getCcuenta() }, cnt.getConnection());

        String insert = " insert into tlineascreditooperaciones " + " ( cpersona_compania, ccuenta, ccuenta_operacion, fhasta, fdesde,montoutilizado ) "
                 + " select  cpersona_compania, ccuenta, ccuenta_operacion, sysdate,  to_timestamp(?,'yyyy-mm-dd hh24:mi:ss.ff'),? "
                 + " from tlineascreditooperaciones "
                 + " where cpersona_compania = ? and " + " ccuenta = ? and " + " ccuenta_operacion =? and fhasta = "
                 + "to_timestamp('2999-12-31','yyyy-mm-dd hh24:mi:ss.ff') ";

        UtilSQL.ejecutaDml(insert, new Object[] { fdesdeAnterior, montoAnterior, cta.getCpersonaCompania(), cuLinea, cta.getCcuenta() }, cnt.getConnection());

    }

    /**
     * Reloads the credit line account from cCuentaLinea and updates it for the disbursement. It
     * then sets the loan's operating condition to NOR, updates the loan the same way, and
     * refreshes the loan's placement data before building the installment table.
     */
    private void procesaColocaciones(Cuenta cuentaPrestamo, MensEnc oMensEnc, Connect cnt) throws Exception {

        Prestamo prestamo = new Prestamo();
        Cuenta cuentaLinea = new Cuenta(cuentaPrestamo.getCpersonaCompania(), cCuentaLinea, cnt);
        prestamo.actualizarDatosPorDesembolso(cuentaLinea, cnt);
        cuentaPrestamo.setCcondicionoperativa("NOR");
        prestamo.actualizarDatosPorDesembolso(cuentaPrestamo, cnt);
        this.actualizaColocaciones(cuentaPrestamo, cnt);
        this.generaTablaCuotas(cuentaPrestamo, oMensEnc, cnt);

    }

    /**
     * Removes the loan's current installment 0 capital row, the placeholder that carried the
     * disbursed amount, before the installment table is built. The placement record's opening and
     * first-payment dates are taken from the computed parameters and saved before TablaCuota is
     * constructed; the new TablaCuota instance is not kept.
     */
    private void generaTablaCuotas(Cuenta cuentaPrestamo, MensEnc oMensEnc, Connect cnt) throws Exception {

        ParametroTablaCuota parametroTablaCuota;
        
        // The pending installment 0 of the disbursements gives way to the table's sub-account 0.
        CuentaCuotaDat cuentaCuotaDat = CuentaCuotaDat.getCuentaCuotaByPK(cuentaPrestamo.getCpersonaCompania(), 
        		cuentaPrestamo.getCcuenta(), new Integer(0), "COL", 
        		ParametroSubsistema.CODIGO_COMPONENTE_CAPITAL_COLOCACIONES, cnt.getConnection());        
        
        cuentaCuotaDat.eliminar(cnt.getConnection());
        
        CuentaColocaciones cuentaCol = new CuentaColocaciones(cuentaPrestamo.getCcuenta(), cuentaPrestamo.getCpersonaCompania(), cnt);

        // Computes the table parameters from the placement record as it is now. Those parameters
        // then supply the fapertura and finiciopagos saved on the next lines.
        parametroTablaCuota = this.getParametroTablaCuota(oMensEnc.getFcontable(), cuentaPrestamo.getCmoneda(), cuentaCol, cnt);

        com.TorraVio.Main.Fecha fecha = new com.TorraVio.Main.Fecha();

        cuentaCol.setFapertura(fecha.getFecha(parametroTablaCuota.getFechaApertura()));
        cuentaCol.setFiniciopagos(fecha.getFecha(parametroTablaCuota.getFechaInicioPago()));

        cuentaCol.modifyColocaciones();
        new TablaCuota(oMensEnc.getCusuario(), oMensEnc.getNumeromensaje(), cuentaPrestamo, parametroTablaCuota);

    }

    /**
     * Sets the placement's first-payment date to the accounting date, then builds the table
     * parameters from it: amount and rate converted to Double, calculation base, interest grace
     * periods, number of capital installments, payment day, capital frequency, installment type,
     * accounting date and currency. A null commission rate is passed as 0.0.
     */
    private ParametroTablaCuota getParametroTablaCuota(String fechaContable, String moneda, CuentaColocaciones cuentaCol, Connect cnt) throws Exception {

        com.TorraVio.Main.Fecha fecha = new com.TorraVio.Main.Fecha();
        cuentaCol.setFiniciopagos(fecha.getFecha(fechaContable));

        ParametroTablaCuota parametroTablaCuota = new ParametroTablaCuota(new Double(cuentaCol.getMontoprestamo().doubleValue()), new Double(cuentaCol.getTasa()
                .doubleValue()), cuentaCol.getCbasecalculo(), cuentaCol.getPeriodosgraciainteres(), cuentaCol.getNumerocuotascapital(), cuentaCol
                .getDiadepago(), cuentaCol.getCfrecuenciaCapital(), cuentaCol.getCtipocuota(), fechaContable, moneda, cnt, cuentaCol.getTasacomision() == null ? new Double(
                0.0) : cuentaCol.getTasacomision());

        return parametroTablaCuota;

    }

    /**
     * Calls CreaLinea.actualizaColocaciones with the company as text, the loan account, its
     * subsystem, product group and product, and the flag false.
     */
    private void actualizaColocaciones(Cuenta cta, Connect cnt) throws Exception {

        CreaLinea creaLinea = new CreaLinea();
        Hashtable Parametros = new Hashtable();
        Parametros.put("CID", cta.getCpersonaCompania().toString());
        Parametros.put("CSUBSISTEMA", cta.getCsubsistema());
        Parametros.put("CGRUPOPRODUCTO", cta.getCgrupoproducto());
        Parametros.put("CPRODUCTO", cta.getCproducto());
        creaLinea.actualizaColocaciones(cta.getCpersonaCompania().toString(), cta.getCcuenta(), Parametros, false, cnt);
    }

    /**
     * Keeps one current installment value per loan for the disbursement phase. If a current row
     * exists, its valor becomes monTotalDes and a history copy closed at sysdate keeps the old
     * value and fdesde. Otherwise it inserts installment 0, type COL, component 1, due on
     * fechaVencimiento. Error 111033 is rethrown with a message about inconsistent installment
     * data; other FitExceptions pass through unchanged.
     */
    private void actualizaCuota(BigDecimal monTotalDes, Cuenta cta, Connect cnt) throws Exception {

        try {
            String fdesdeAnterior = "";
            String sql;
            Vector campos;
            BigDecimal montoAnterior = new BigDecimal(0);

            sql = " select valor, to_char(fdesde,'yyyy-mm-dd hh24:mi:ss.ff') FDESDE "
                + " from tcuentacuotas " + " where cpersona_compania = ? and ccuenta = ? and " + " fhasta = "
                + "to_timestamp('2999-12-31','yyyy-mm-dd hh24:mi:ss.ff') ";

            campos = UtilSQL.simpleRecord(sql, new Object[] { cta.getCpersonaCompania(), cta.getCcuenta() }, 2, cnt.getConnection());

            if (campos.size() != 0) {
                montoAnterior = campos.get(0) == null ? new BigDecimal(0) : new BigDecimal((String) campos.get(0));
                fdesdeAnterior = campos.get(1) == null ? new String("0") : (String) campos.get(1);

                String update = " update tcuentacuotas set valor = ?, fdesde = systimestamp "
                    + " where cpersona_compania = ? and " + " ccuenta = ? and " + " fhasta = "
                    + "to_timestamp('2999-12-31','yyyy-mm-dd hh24:mi:ss.ff') ";

                // As in the other versioned updates, the current row is rewritten before the
                // history insert that selects it.
                UtilSQL.ejecutaDml(update, new Object[] { monTotalDes, cta.getCpersonaCompania(), cta.getCcuenta() }, cnt.getConnection());

                String insert = " insert into tcuentacuotas " + " ( cpersona_compania, ccuenta, numerocuota, ctipocomponente, ccomponentecodigo, "
                            + "   fhasta, fdesde, fvencimiento,cmoneda,valor,fpago,valororiginal ) "
                            + " select  cpersona_compania, ccuenta, numerocuota, ctipocomponente, ccomponentecodigo, "
                            + " sysdate,  to_timestamp(?,'yyyy-mm-dd hh24:mi:ss.ff'),fvencimiento,cmoneda,?,fpago,valororiginal "
                            + " from tcuentacuotas "
                            + " where cpersona_compania = ? and " + " ccuenta = ? and " + " fhasta = "
                            + "to_timestamp('2999-12-31','yyyy-mm-dd hh24:mi:ss.ff') ";

                UtilSQL.ejecutaDml(insert,
                        new Object[] { fdesdeAnterior, montoAnterior, cta.getCpersonaCompania(), cta.getCcuenta() }, cnt.getConnection());

            } else {
                String insert = " insert into tcuentacuotas " + " ( cpersona_compania, ccuenta, numerocuota, ctipocomponente, ccomponentecodigo, "
                            + "   fhasta, fdesde, fvencimiento,cmoneda,valor,fpago,valororiginal ) "
                            + " values (?,?,?,?,?,to_date('2999-12-31','yyyy-mm-dd'),systimestamp,to_date(?,'yyyy-mm-dd'),?,?,null,null)";

                UtilSQL.ejecutaDml(insert, new Object[] { cta.getCpersonaCompania(), cta.getCcuenta(), new Integer(0), "COL", new Integer(1),
                        this.fechaVencimiento, cta.getCmoneda(), monTotalDes }, cnt.getConnection());
            }

        } catch (FitException e) {
            if (e.getErrorCode() == 111033)
                throw new FitException(e.getErrorCode(), "INCONSISTENCIA DE DATOS EN LAS CUOTAS DEL PRESTAMO ");
            throw e;
        }

    }

    /**
     * Sets the loan's disbursement date to the accounting date, and its first payment to that date
     * plus the day count of its capital frequency. For example, a frequency with 30 days puts the
     * first payment 30 days after fContable. fContable must already be set by setCuentaLin. A
     * frequency with no tfrecuenciasid row leaves the Vector empty, so get(1) throws. Returns the
     * day count.
     */
    public Integer actualizaFechaDesembolso(Cuenta cta, CuentaColocaciones cuentaCol, Connect cnt) throws Exception {

        Integer numeroDias;
        String fini;

        com.TorraVio.Main.Fecha fecha = new com.TorraVio.Main.Fecha();

        String sql = "select cfrecuencia,numerodias from tfrecuenciasid where cfrecuencia = ?";
        numeroDias = new Integer((String)UtilSQL.simpleRecord(sql, 
                new Object[] { cuentaCol.getCfrecuenciaCapital() }, 2, cnt.getConnection()).get(1));

        fini = com.TorraVio.Main.Fecha.addDias(this.fContable, numeroDias);

        String sentencia = " update tcuentacolocaciones set fdesembolso =  to_date(?,'yyyy-mm-dd'),"
                 + " finiciopagos = to_date(?,'yyyy-mm-dd') "
                 + "   where cpersona_compania= ? and ccuenta= ? and fhasta = "
                 + "to_timestamp('2999-12-31','yyyy-mm-dd')";                

        UtilSQL.ejecutaDml(sentencia, new Object[] {this.fContable,fini,
        		cta.getCpersonaCompania(),cta.getCcuenta()}, cnt.getConnection());

        return numeroDias;

    }

    /**
     * Stores monDes as the loan's montoprestamo and keeps history. It reads the current amount and
     * fdesde, rewrites the current row, then inserts a full copy of every column closed at sysdate
     * with the old amount and old fdesde. The insert uses its own PreparedStatement, which the
     * finally block closes on success or failure.
     */
    public void actualizaMontoColocaciones(BigDecimal monDes, Cuenta cta, Connect cnt) throws Exception {

        String fdesdeAnterior = "";
        String sql;
        Vector campos;
        BigDecimal montoAnterior = new BigDecimal(0);
        PreparedStatement pstmt = null;
        try {
            sql = " select montoprestamo, to_char(fdesde,'yyyy-mm-dd hh24:mi:ss.ff') FDESDE "
                    + " from tcuentacolocaciones " + " where cpersona_compania = ? and ccuenta = ? and " + " fhasta = "
                    + "to_timestamp('2999-12-31','yyyy-mm-dd hh24:mi:ss.ff') ";
            campos = UtilSQL.simpleRecord(sql, new Object[] { cta.getCpersonaCompania(), cta.getCcuenta() }, 2, cnt.getConnection());

            if (campos.size() != 0) {
                montoAnterior = campos.get(0) == null ? new BigDecimal(0) : new BigDecimal((String) campos.get(0));
                fdesdeAnterior = campos.get(1) == null ? new String("0") : (String) campos.get(1);
            }

            String update = " update tcuentacolocaciones set montoprestamo = ?, fdesde = systimestamp "
                    + " where cpersona_compania = ? and " + " ccuenta = ? and " + " fhasta = "
                    + "to_timestamp('2999-12-31','yyyy-mm-dd hh24:mi:ss.ff') ";
            UtilSQL.ejecutaDml(update, new Object[] { monDes, cta.getCpersonaCompania(), cta.getCcuenta() }, cnt.getConnection());

            String insert = " insert into tcuentacolocaciones( "
                     + " cpersona_compania, ccuenta, numerorenovacion, fhasta, fdesde,  cestadooperacion, "
                     + " fapertura, fsolicitud, cusuario_ingreso, faprobacion,  fvencimiento, cusuario_aprobacion, "
                     + " montoprestamo, montoseguro, montoreprogramado,  montoaredescontar, montoadesembolsar, "
                     + " segurodesgravamen, plazo, plazoreprogramado,  tasavariable, tasareajustable, "
                     + " margenfinanciador, margenbanco, cfrecuencia_reajuste,  reajusteautomatico, fproximoreajuste, "
                     + " tasa, tasacomision, ctipocuota, corigenfondos,  cdestinofondos, cpais_inversion, "
                     + " cprovincia_inversion, cciudad_inversion, aplicaseguro,  aplicaacciones, provisionamora, "
                     + " porcentajegarantia, documentonegociable, permiterenovacion,  renovacionautomatica, "
                     + " porcentajerenovacion, cformapago, cmodoamortizar, diasvalidezmedio,  diasgraciamora, "
                     + " diadepago, finiciopagos, cfrecuencia_capital, cfrecuencia_interes,  cfrecuencia_mora, "
                     + " cfrecuencia_reprogramado, numerocuotascapital, numerocuotasinteres,  numerocuotasreprogramado, "
                     + " periodosgraciacapital, periodosgraciainteres, periodosgraciareprogramado, coeficientetasa, "
                     + " relacionmatematica, relacionmatematicaexterna, ctarifario_tasa, tasabase,  "
                     + " margenmaximo, margenminimo, tasamaxima, tasaminima, riesgototalcliente, riesgototalgrupo,  "
                     + " cusuario_modificacion, ctipoproducto, cindicadoroperacionexcenta, ccuenta_renovacion, "
                     + " numerocuotasballoom, ctasareferencial, fdesembolso, tasamora, freprogramacion,  "
                     + " porcentajearedescontar, tasapasiva, porcentajeacciones, montoacciones, "
                     + " valorreconocimientofirma, perfilhistorico, tasaefectiva, aplicapignoracion )  "
                     + " select  cpersona_compania, ccuenta, numerorenovacion, sysdate, to_timestamp(?,'yyyy-mm-dd hh24:mi:ss.ff'),  "
                     + " cestadooperacion, fapertura, fsolicitud, cusuario_ingreso, faprobacion,  fvencimiento, "
                     + " cusuario_aprobacion, ?, montoseguro, montoreprogramado,  montoaredescontar, montoadesembolsar, "
                     + " segurodesgravamen, plazo, plazoreprogramado,  tasavariable, tasareajustable, margenfinanciador, "
                     + " margenbanco, cfrecuencia_reajuste,  reajusteautomatico, fproximoreajuste, tasa, tasacomision, "
                     + " ctipocuota, corigenfondos,  cdestinofondos, cpais_inversion, cprovincia_inversion, cciudad_inversion, "
                     + " aplicaseguro,  aplicaacciones, provisionamora, porcentajegarantia, documentonegociable, permiterenovacion,  "
                     + " renovacionautomatica, porcentajerenovacion, cformapago, cmodoamortizar, diasvalidezmedio, "
                     + " diasgraciamora, diadepago, finiciopagos, cfrecuencia_capital, cfrecuencia_interes,  "
                     + " cfrecuencia_mora, cfrecuencia_reprogramado, numerocuotascapital, numerocuotasinteres,  "
                     + " numerocuotasreprogramado, periodosgraciacapital, periodosgraciainteres, periodosgraciareprogramado, "
                     + " coeficientetasa, relacionmatematica, relacionmatematicaexterna, ctarifario_tasa, tasabase,  "
                     + " margenmaximo, margenminimo, tasamaxima, tasaminima, riesgototalcliente, riesgototalgrupo,  "
                     + " cusuario_modificacion, ctipoproducto, cindicadoroperacionexcenta, ccuenta_renovacion, "
                     + " numerocuotasballoom, ctasareferencial, fdesembolso, tasamora, freprogramacion,  "
                     + " porcentajearedescontar, tasapasiva, porcentajeacciones, montoacciones, "
                     + " valorreconocimientofirma, perfilhistorico, tasaefectiva, aplicapignoracion "
                     + " from tcuentacolocaciones "
                     + " where cpersona_compania = ? and " + " ccuenta = ? and " + " fhasta = "
                     + "to_timestamp('2999-12-31','yyyy-mm-dd hh24:mi:ss.ff') ";
            // Parameters follow the order of the placeholders: old fdesde, old amount, company and
            // account.
            pstmt = cnt.getConnection().prepareStatement(insert);
            pstmt.setString(1, fdesdeAnterior);
            pstmt.setBigDecimal(2, montoAnterior);
            pstmt.setInt(3, cta.getCpersonaCompania());
            pstmt.setString(4, cta.getCcuenta());
            pstmt.executeUpdate();
        } catch (Exception e) {

            throw e;
        } finally {

            FitDb.closePstm(pstmt);

        }

    }

    /**
     * Turns one block into table rows through ProcMan.getAllTablas and processes them with
     * ProcReg.procesarRegistros. The result is wrapped in a one-element Vector because
     * procesarRegistros takes a list of block groups.
     */
    public void setTabla(Hashtable Parametros, MensEnc oMenEnc, Bloque inserta, Connect cnt) throws Exception {
        Vector vBloques = new Vector();
        Vector bloques;

        ProcMan procMan = new ProcMan();

        bloques = procMan.getAllTablas(inserta, Parametros, oMenEnc, cnt);

        vBloques.add(bloques);

        ProcReg.procesarRegistros(Parametros, vBloques, cnt);
    }

}
