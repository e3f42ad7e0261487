/*
 * Posts the opening deposit of term accounts, and re-creates the pending funding rows when a term
 * opening is reversed. A request message is scanned block by block, and setCriterios copies the
 * account number and the cash, check and account amounts from named fields into instance fields.
 * Later steps read those fields together with the loaded Cuenta and CuentaPl, so the loading must
 * come before any procesa method. Those methods check that the funding sources add up to the term
 * amount and post numbered automatic transactions, each under a header built from a
 * parameter-driven financial event. Last, the pending funding rows are closed by moving FHASTA
 * from the open-ended sentinel to the current timestamp.
 */
package com.TorraVio.Base.Pla;

import com.TorraVio.Base.Col.ColSaldo;
import com.TorraVio.Base.Gen.Comp;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.EventFin;
import com.TorraVio.Base.Gen.FecCont;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.ParamGenFin;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Base.Gen.Uid;
import com.TorraVio.Base.Gen.UtilSQL;
import com.TorraVio.Base.Vis.CtaCobros;
import com.TorraVio.Data.FinData;
import com.TorraVio.Data.ProcFin;
import com.TorraVio.Data.RevFinData;
import com.TorraVio.Delegate.ProcessMessageFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.CurrDate;
import com.TorraVio.Main.Fecha;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.fin.Asiento;
import com.TorraVio.fin.Comprobante;
import com.TorraVio.fin.ParContable;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.cuenta.CuentaAAcreditar;
import com.TorraVio.persistence.base.cuenta.CuentaPersona;
import com.TorraVio.persistence.base.cuenta.CuentaPlazo;
import com.TorraVio.persistence.base.gen.Moneda;
import com.TorraVio.persistence.base.gen.ProEvent;
import com.TorraVio.persistence.base.gen.SubsTran;
import com.TorraVio.persistence.base.tar.BasesCalculoId;
import com.TorraVio.persistence.base.vis.CtaDebito;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Instances keep per-request state in fields that the request methods assign but do not reset. A
 * value set by one call, such as efectivoaux or siCheque, is therefore still present in a later
 * call on the same instance unless the new message supplies that field again.
 */
public class DepApePl {

    // BigDecimal cero
    protected static final BigDecimal CERO = new BigDecimal(0);

    // Numero de mensaje de las transacciones generadas
    private String nummen = "";

    // Objeto de cuenta de plazo
    private CuentaPl oCuentaPl;

    // Objeto de cuenta
    private Cuenta oCuenta;

    // Monto ingresado
    private String efectivo = "";

    /**
     * Cash amount as typed, possibly with thousands commas. It is filled from field 717014 or
     * MONTOEFECTIVO, whichever comes last in the block, and commas are stripped before parsing.
     */
    private String efectivoaux = "";
    private String cheque = "";
    /**
     * Check amount from field MONTOCHEQUE or 717011; it reaches the posting only through
     * setValorCheque, which returns it when siCheque is true.
     */
    private String chequeaux = "";
    /**
     * Amount from field MONTOCUENTA, used as the fallback credit amount when no TCUENTASCREDITO
     * rows or no credit total are found.
     */
    private String cuentaaux = "";

    // numero cuenta
    private String cuenta;
    private String cuentac;
    /**
     * Credit account from field 79003; it is passed to the activo path and used as the fallback
     * credit account in getCuentasCredito.
     */
    private String cuentacre;
    /**
     * Recreated on each request; used only to check whether the response carries data.
     */
    private ParamGenFin paramGenFin;

    /**
     * Event resolved by the latest getEventoFinanciero call; choseEncabezadoTransaccion reads its
     * subsystem, transaction and version right after setting it.
     */
    private ProEvent oProEvent;
    /**
     * Set true only on the plazo path. While it is false, setValorCheque reports "0.00", so the
     * check amount drops out of the funding total and no check transaction is posted.
     */
    private boolean siCheque;
    private ParametersBusiness oPb = ParametersBusiness.getInstance();

    /**
     * Entry for term deposits: runs the shared request loop on the plazo branch, which defaults
     * missing amounts to "0" and enables the check amount.
     */
    public MensajeXml setDepositoAperturaPlazo(MensajeXml xml, Connect cnt) throws Exception {
        return setDepositoApertura(xml, cnt, "plazo");

    }// fin setDepositoAperturaPlazo(MensajeXml xml, Connect cnt) throws Exception

    /**
     * Appends the first term account of the destination entry's message to the destination's extra
     * description. For "D" the destination is the debit entry, for "C" the credit entry, and
     * nothing happens unless both entries exist. Example: description "Deposito" and account 1002
     * give "Deposito 1002"; with no matching row the text ends in a space.
     */
    private void asignaDescripcion(ParContable par, String descripcion, String debitoCredito, Connection conn) throws Exception {
        if (descripcion == null) descripcion = "";
        Asiento asientoCredito = par.getAsientoCR();
        Asiento asientoDebito = par.getAsientoDB();
        if (asientoCredito != null && asientoDebito != null) {
            Asiento origen = asientoCredito, destino = asientoDebito;
            if (debitoCredito.equals("C")) {
                origen = asientoDebito;
                destino = asientoCredito;
            }
            String cuentaPlazo = "";
            // Only subsystem '05' rows are considered, and rownum < 2 keeps at most one row; with
            // several matching accounts and no ordering, whichever row the database returns first
            // is used.
            Vector rCuentaPlazo = UtilSQL.simpleRecord("select ccuenta from ttransaccionsaldos where numeromensaje = ? and csubsistema = '05' and rownum < 2 ",new Object[] {destino.getTdata().getNumeromensaje() }, 1, conn);
            if (rCuentaPlazo.size() > 0) cuentaPlazo = (String) rCuentaPlazo.get(0);
            destino.getTdata().setDescripcionadicional( descripcion + " " + cuentaPlazo);
        }
    }

    /**
     * Builds the extra description for the accounting pair of oFinData. It uses the component
     * description for the transaction, else the subsystem transaction description in the message
     * language, else an empty string. Without a debit/credit indicator both entries are labelled;
     * otherwise only the named one is.
     */
    public FinData setDescripcionAdicionalCuenta(FinData oFinData) throws Exception {
        String descripcionComponente = "";
        EventFin eFin = new EventFin();
        descripcionComponente = eFin.getComponenteDescripcion(oFinData.getTdata().getCsubsistemaTransaccion(), oFinData.getTdata().getCtransaccion(), oFinData.getTdata().getVersiontransaccion(), oFinData.getTdata().getScomponente(), oFinData.getMensEnc(), oFinData.getConnect());
        if (descripcionComponente == null || descripcionComponente.equals("")) {
            // Hashtable rejects null values, so the language, subsystem and transaction must be
            // present here.
            Hashtable map = new Hashtable();
            map.put("CIDIOMA", oFinData.getMensEnc().getCidioma());
            map.put("CSUBSISTEMA", oFinData.getTdata().getCsubsistema());
            map.put("CTRANSACCION", oFinData.getTdata().getCtransaccion());
            SubsTran sTran = new SubsTran(map, oFinData.getConnect());
            descripcionComponente = sTran.getDescripcion();
        }
        if (descripcionComponente == null) descripcionComponente = "";
        ParContable par = oFinData.getParContable();
        // Sin tipo de movimiento se asigna la descripcion al debito y al credito
        if (oFinData.getDebitocredito() == null) {
            asignaDescripcion(par, descripcionComponente, "D", oFinData.getConnect().getConnection());
            asignaDescripcion(par, descripcionComponente, "C", oFinData.getConnect().getConnection());
        } else asignaDescripcion(par, descripcionComponente, oFinData.getDebitocredito(), oFinData.getConnect().getConnection());
        return oFinData;
    }

    /**
     * Reversal of a term opening. It finds the account from the original message number and sets
     * it back to the active term status. It then re-inserts each collection row and each debit row
     * of the account as new rows valid from now, and returns an empty string.
     */
    public String setDepositoAperturaPlazo(RevFinData revFinData, Connect cnt) throws Exception {

        // Company 2 is used for every lookup of the reversal, whatever the message says.
        Integer cper = new Integer(2);
        TabPagPf c = new TabPagPf();
        String numMensaje = "";
        numMensaje = revFinData.getNumeroMensajeOriginal();
        cuenta = c.obtenerCuenta(numMensaje, cnt);
        Cuenta oCta = new Cuenta(cper, cuenta, false, cnt);
        actualizacuenta(oCta, cnt);
        // The account's collection rows are loaded once here and each is written back through
        // insertactacobros; debit rows are handled the same way below.
        CtaCobros oCtaCb = new CtaCobros(cper, cuenta, cnt);
        int size = oCtaCb.getCtaCobros().length;
        for (int i = 0; i < size; i++) {
            CtaCobros ctacb = oCtaCb.getCtaCobros()[i];
            insertactacobros(ctacb, cnt);

        }
        CtaDebito oCtaDb = new CtaDebito(cper, cuenta, cnt);
        int tam = oCtaDb.getCtaDebito().length;
        for (int i = 0; i < tam; i++) {
            CtaDebito ctadb = oCtaDb.getCtaDebito()[i];
            insertactadebito(ctadb, cnt);
        }

        return "";
    }

    /**
     * Inserts a collection row copied from oCtaCb, with FDESDE set to the current timestamp text
     * and FHASTA to Servicios.getExpirationDate. Twelve placeholders are bound; bank person, drawn
     * account, message number and document number are written as null. An SQLException is rethrown
     * after the statement is closed.
     */
    public void insertactacobros(CtaCobros oCtaCb, Connect cnt) throws Exception {
        PreparedStatement pstm = null;
        try {
            CurrDate c = new CurrDate(cnt);
            String sentencia = "insert into TCUENTACOBROS " + "(cpersona_compania,ccuenta,scuentacobro,fhasta,fdesde,ctipocomponente,ccomponentecodigo,"
                    + "cformapago,cmoneda,monto,cconcepto,cpersona_banco,cuentagirada,rutatransito,numeromensaje,numerodocumento)" + "values(?,?,?,?,to_timestamp( ? ,'yyyy-mm-dd hh24:mi:ss.ff'),?,?,?,?,?,?,null,null,?,null,null)";
            pstm = cnt.getConnection().prepareStatement(sentencia);
            pstm.setInt(1, oCtaCb.getCpersona_compania());
            pstm.setString(2, oCtaCb.getCcuenta());
            pstm.setInt(3, oCtaCb.getScuentacobro());
            pstm.setTimestamp(4, Servicios.getExpirationDate());
            // The insert parses this text with the yyyy-mm-dd hh24:mi:ss.ff mask, so
            // getFechaTimeStamp must return text in that form.
            pstm.setString(5, CurrDate.getFechaTimeStamp(cnt));
            pstm.setString(6, oCtaCb.getCtipocomponente());
            pstm.setInt(7, oCtaCb.getCcomponentecodigo());
            pstm.setString(8, oCtaCb.getCformapago());
            pstm.setString(9, oCtaCb.getCmoneda());
            pstm.setObject(10, oCtaCb.getMonto());
            pstm.setString(11, oCtaCb.getCconcepto());
            // Placeholder 12 is the rutatransito column; the two nulls before it in VALUES fill
            // the bank person and drawn account.
            pstm.setString(12, oCtaCb.getRutatransito());

            pstm.executeUpdate();
        } catch (SQLException e) {
            throw e;
        } finally {
            if (pstm != null) pstm.close();
        }
    }

    /**
     * Same as insertactacobros, for debit rows: nine placeholders, with concept, payment form,
     * message number and component code inserted as null.
     */
    public void insertactadebito(CtaDebito oCtaDb, Connect cnt) throws Exception {
        PreparedStatement pstm = null;
        try {
            CurrDate c = new CurrDate(cnt);
            String sentencia = "insert into TCUENTASDEBITO " + "(CPERSONA_COMPANIA,CCUENTA,SCUENTADEBITO,FHASTA,FDESDE,CTIPOCOMPONENTE,"
                    + "CCUENTA_DEBITO,CMONEDA,MONTO,CCONCEPTO,CFORMAPAGO,NUMEROMENSAJE,CCOMPONENTECODIGO)" + "values(?,?,?,?,to_timestamp( ? ,'yyyy-mm-dd hh24:mi:ss.ff'),?,?,?,?,null,null,null,null)";
            pstm = cnt.getConnection().prepareStatement(sentencia);
            pstm.setInt(1, oCtaDb.getCpersonaCompania());
            pstm.setString(2, oCtaDb.getCcuenta());
            pstm.setInt(3, oCtaDb.getScuentadebito());
            pstm.setTimestamp(4, Servicios.getExpirationDate());
            pstm.setString(5, CurrDate.getFechaTimeStamp(cnt));
            pstm.setString(6, oCtaDb.getCtipocomponente());
            pstm.setString(7, oCtaDb.getCcuentaDebito());
            pstm.setString(8, oCtaDb.getCmoneda());
            pstm.setObject(9, oCtaDb.getMonto());
            pstm.executeUpdate();
        } catch (SQLException e) {
            throw e;
        } finally {
            if (pstm != null) pstm.close();
        }
    }

    /**
     * Entry for activo openings; the shared loop dispatches to procesaDepositoAperturaActivo with
     * the credit account from field 79003.
     */
    public MensajeXml setDepositoAperturaActivo(MensajeXml xml, Connect cnt) throws Exception {
        return setDepositoApertura(xml, cnt, "activo");
    } // Fin setDepositoAperturaActivo

    /**
     * Reversal of an activo opening makes no database change and returns an empty string.
     */
    public String setDepositoAperturaActivo(RevFinData revFinData, Connect cnt) throws Exception {

        return "";
    }

    /**
     * Sets the account status to the active-term status from ParametersBusiness and saves it. The
     * status also drives the event lookup in getEventoFinanciero.
     */
    public void actualizacuenta(Cuenta oCta, Connect cnt) throws Exception {
        try {
            oCta.setCestatuscuenta(oPb.getEstadoActivoPlazo());
            oCta.updCuenta(oCta, cnt);
        } catch (SQLException e) {
            throw e;
        }

    }

    /**
     * Entry for openings funded only from debit accounts; dispatches to
     * procesaDepositoAperturaCuenta.
     */
    public MensajeXml setDepositoAperturaCuenta(MensajeXml xml, Connect cnt) throws Exception {
        return setDepositoApertura(xml, cnt, "cuenta");

    }// Fin setDepositoAperturaCuenta

    /**
     * Shared request loop for the plazo, cuenta and activo entries. For each detail d it reads the
     * blocks into fields, loads the account, accounting dates and term data, then runs the branch
     * named by wich. Each detail is therefore posted on its own, with the fields its blocks set
     * plus any left from earlier details. The response gets row 1, position d per detail, and code
     * 111006 in section 3 when it has no data. A wich value other than the three names posts
     * nothing.
     */
    private MensajeXml setDepositoApertura(MensajeXml xml, Connect cnt, String wich) throws Exception {
        MensEnc oMensEnc = new MensEnc(xml, cnt);
        MensajeXml resp = new MensajeXml();
        Hashtable Parametros = new Hashtable();
        Vector tcmp = new Vector();
        Bloque blk = new Bloque();
        Object vConductor = null;
        String conductor = "";

        try {
            SecTrans sectran = new SecTrans();
            paramGenFin = new ParamGenFin();

            Parametros = getParametrosSeteados(xml);
            // Generated transactions reuse the incoming message number rather than a new one.
            nummen = oMensEnc.getNumeromensaje();

            for (int d = 0; d < xml.detalle.length; d++) {
                for (int b = 0; b < xml.detalle[d].size(); b++) {
                    // Exact class comparison: only plain Bloque items are read, not subclasses or
                    // other detail entries.
                    if (xml.detalle[d].get(b).getClass() == new Bloque(0, 0, 0).getClass()) {
                        Bloque blq = (Bloque) xml.detalle[d].get(b);
                        blk = new Bloque(blq.getNroBloque(), blq.getNroRegistros(), blq.getNroPagina());
                        // PAG and REG are overwritten by each block, so the last block of the
                        // detail wins.
                        Parametros.put("PAG", String.valueOf(blq.getNroPagina()));
                        Parametros.put("REG", String.valueOf(blq.getNroRegistros()));
                        // Criteros para la consulta con todos los clintes
                        Vector criterio = blq.campos;
                        setCriterios(criterio);
                        // Datos para obtener el Campo de tipo Vector
                        if (tcmp != null) blk = ColSaldo.generarBloque(tcmp, blk, blq);
                    }
                    // The conductor is always read from detail 0, even while detail d is being
                    // scanned. The size check stops an out-of-range get when detail d has more
                    // items than detail 0. Example: a detail 1 with 4 items and a detail 0 with 2
                    // reads detail 0 only for b equal to 0 and 1.
                    if (b < xml.detalle[0].size() && xml.detalle[0].get(b).getClass() == new Bloque(0, 0, 0).getClass()) {
                        Bloque blq = (Bloque) xml.detalle[0].get(b);
                        // Only blocks numbered below 2 supply the CONDUCTOR field, and a later
                        // match overwrites an earlier one.
                        if (blq.getNroBloque() < 2) {
                            vConductor = blq.getCampo("CONDUCTOR");
                            if (vConductor != null) conductor = ((Campo) vConductor).getNuevoValor();
                        }
                    }
                }
                // CPERSONA_COMPANIA holds the CID header text; a missing or non-numeric value
                // fails here with NumberFormatException.
                oCuenta = new Cuenta(new Integer((String) Parametros.get("CPERSONA_COMPANIA")), cuenta, false, cnt);
                oMensEnc = new MensEnc(xml, cnt);
                // The accounting date and next accounting date for the origin company, branch and
                // subsystem feed CuentaPl.
                FecCont oFecCont = new FecCont(oMensEnc.getCpersonaCompaniaorigen(), oMensEnc.getCsucursalOrigen(), oMensEnc.getCsubsistema(), cnt);
                oCuentaPl = new CuentaPl(oCuenta, oFecCont.getFcontable(), oFecCont.getFcontableproxima(), cnt);

                if (wich.equalsIgnoreCase("plazo")) {
                    // Empty amounts become "0" so the BigDecimal and Double parsing in
                    // procesaDepositoApertura does not fail on an empty string.
                    if (efectivo.equalsIgnoreCase("")) efectivo = "0";
                    if (efectivoaux.equalsIgnoreCase("")) efectivoaux = "0";
                    if (cheque.equalsIgnoreCase("")) cheque = "0";
                    if (chequeaux.equalsIgnoreCase("")) chequeaux = "0";
                    Parametros.put("CONDUCTOR", conductor);
                    siCheque = true;
                    // DepositoAperturaPlazo
                    procesaDepositoApertura(oMensEnc, sectran, cnt, Parametros, cuenta);

                } else {
                    if (wich.equalsIgnoreCase("cuenta")) procesaDepositoAperturaCuenta(oMensEnc, sectran, cnt, Parametros, cuenta);

                    else if (wich.equalsIgnoreCase("activo")) procesaDepositoAperturaActivo(oMensEnc, sectran, cnt, Parametros, cuenta, cuentacre);

                }

                // The block stored for detail d is the ColSaldo.generarBloque result for that
                // detail's last Bloque, or an empty Bloque when the detail has none.
                resp.setValor(blk, 1, d);

            }

            if (!paramGenFin.ifDataExist(resp)) resp.setValor(new DatoGeneral("COD", "111006"), 3);
            return resp;

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Variant of the shared loop with a freshly generated message number. It reads all details
     * first, keeps the field values left after the last block, and then posts once through
     * procesaDepositoApertura for a single account. Unlike the plazo path it does not default
     * efectivo or cheque and does not set siCheque. The check amount therefore counts only if an
     * earlier plazo call on the same instance set that flag.
     */
    public MensajeXml setDepositoApertura(MensajeXml xml, Connect cnt) throws Exception {

        MensajeXml resp = new MensajeXml();
        Hashtable Parametros = new Hashtable();
        Vector tcmp = new Vector();
        Bloque blk = new Bloque();
        Object vConductor = null;
        String conductor = "";

        try {
            SecTrans sectran = new SecTrans();
            paramGenFin = new ParamGenFin();

            Parametros = getParametrosSeteados(xml);
            // Uid gives a new identifier, so these transactions do not share the request's message
            // number.
            nummen = Uid.getString();

            for (int d = 0; d < xml.detalle.length; d++) {
                for (int b = 0; b < xml.detalle[d].size(); b++) {

                    if (xml.detalle[d].get(b).getClass() == new Bloque(0, 0, 0).getClass()) {
                        Bloque blq = (Bloque) xml.detalle[d].get(b);
                        blk = new Bloque(blq.getNroBloque(), blq.getNroRegistros(), blq.getNroPagina());
                        Parametros.put("PAG", String.valueOf(blq.getNroPagina()));
                        Parametros.put("REG", String.valueOf(blq.getNroRegistros()));
                        // Criteros para la consulta con todos los clintes
                        Vector criterio = blq.campos;
                        setCriterios(criterio);
                        // Datos para obtener el Campo de tipo Vector
                        if (tcmp != null) blk = ColSaldo.generarBloque(tcmp, blk, blq);
                    }
                    if (b < xml.detalle[0].size() && xml.detalle[0].get(b).getClass() == new Bloque(0, 0, 0).getClass()) {
                        Bloque blq = (Bloque) xml.detalle[0].get(b);
                        if (blq.getNroBloque() < 2) {
                            vConductor = blq.getCampo("CONDUCTOR");
                            if (vConductor != null) conductor = ((Campo) vConductor).getNuevoValor();
                        }
                    }
                }

                // Response rows are filled per detail before any posting; a posting failure below
                // still raises the exception, and no response is returned.
                resp.setValor(blk, 1, d);

            }// Fin for xml.detalle.length
            oCuenta = new Cuenta(new Integer((String) Parametros.get("CPERSONA_COMPANIA")), cuenta, false, cnt);

            MensEnc oMensEnc = new MensEnc(xml, cnt);
            FecCont oFecCont = new FecCont(oMensEnc.getCpersonaCompaniaorigen(), oMensEnc.getCsucursalOrigen(), oMensEnc.getCsubsistema(), cnt);
            oCuentaPl = new CuentaPl(oCuenta, oFecCont.getFcontable(), oFecCont.getFcontableproxima(), cnt);

            // Only the aux amounts need defaults here, since procesaDepositoApertura parses
            // efectivoaux and chequeaux but not efectivo or cheque.
            if (efectivoaux.equalsIgnoreCase("")) efectivoaux = "0";
            if (chequeaux.equalsIgnoreCase("")) chequeaux = "0";
            Parametros.put("CONDUCTOR", conductor);
            // DepositoApertura
            procesaDepositoApertura(new MensEnc(xml, cnt), sectran, cnt, Parametros, cuenta);

            if (!paramGenFin.ifDataExist(resp)) resp.setValor(new DatoGeneral("COD", "111006"), 3);
            return resp;

        } catch (Exception e) {
            throw e;
        }
    }// Fin setDepositoApertura

    /**
     * Copies the recognised fields of a block into instance fields, matching names
     * case-insensitively. Non-Campo entries are skipped and unknown names are ignored. Fields that
     * share a target overwrite each other in block order: for example, 717014 followed by
     * MONTOEFECTIVO leaves the MONTOEFECTIVO value in efectivoaux.
     */
    private void setCriterios(List criterio) throws Exception {
        try {
            for (int c = 0; c < criterio.size(); c++) {
                if (criterio.get(c).getClass() == new Campo("", "").getClass()) {
                    Campo crt = new Campo("", "");
                    crt = (Campo) criterio.get(c);
                    String ctacmp = "78002";

                    // Se asigna a la variable cuenta
                    if (crt.getNombre().equalsIgnoreCase(ctacmp)) {
                        cuenta = crt.getNuevoValor();
                        // Falls back to the old value when the new value is null or empty, so an
                        // unchanged account field still sets cuenta.
                        if (cuenta == null || cuenta.equalsIgnoreCase("")) cuenta = crt.getValor();

                    } else {
                        // Field 80003 is tested only when the name is not 78002; its value goes to
                        // cuentac.
                        ctacmp = "80003";
                        if (crt.getNombre().equalsIgnoreCase(ctacmp)) cuentac = crt.getNuevoValor();
                    }
                    ctacmp = "MONTOEFE";
                    if (crt.getNombre().equalsIgnoreCase(ctacmp)) {
                        efectivo = crt.getNuevoValor();
                        System.out.println("total: " + efectivoaux);
                    }

                    ctacmp = "717014";
                    if (crt.getNombre().equalsIgnoreCase(ctacmp)) efectivoaux = crt.getNuevoValor();

                    ctacmp = "79003";
                    if (crt.getNombre().equalsIgnoreCase(ctacmp)) cuentacre = crt.getNuevoValor();
                    ctacmp = "MONTOEFECTIVO";
                    if (crt.getNombre().equalsIgnoreCase(ctacmp)) {
                        efectivoaux = crt.getNuevoValor();
                        System.out.println("total: " + efectivoaux);
                    }

                    // Se asigna a la variable chequeaux
                    ctacmp = "MONTOCHEQUE";
                    if (crt.getNombre().equalsIgnoreCase(ctacmp)) chequeaux = crt.getNuevoValor();

                    ctacmp = "717011";
                    if (crt.getNombre().equalsIgnoreCase(ctacmp)) chequeaux = crt.getNuevoValor();

                    ctacmp = "MONTOCUENTA";
                    if (crt.getNombre().equalsIgnoreCase(ctacmp)) cuentaaux = crt.getNuevoValor();
                }
            }
        } catch (Exception e) {
            throw e;
        }
    } // fin setCriterios

    /**
     * Posts a term opening funded by cash, check and debit accounts. vals holds one amount per
     * step: 0 the term amount, 1 the fixed provision marker, 2 cash, 3 check (zero unless
     * siCheque), 4 the total of the account's debit rows. After validation, each step with a
     * non-zero amount gets its own TranAutomatica and header, and then the open collection and
     * debit rows are closed. Example: term 1000 with cash 600, check 400 and no debit rows posts
     * steps 0 to 3 and skips 4.
     */
    public void procesaDepositoApertura(MensEnc oMensEnc, SecTrans oStran, Connect cnt, Hashtable Parametros, String cta) throws Exception {
        String vals[] = new String[5];
        TranAutomatica tranAuto = null;
        try {
            String ctacre = cta;
            String ctadeb = "";
            // Every automatic transaction of this path is posted in USD, whatever the account
            // currency.
            String moneda = "USD";

            vals[0] = Servicios.toString(oCuentaPl.getMonto());
            // Non-zero text so that step 1 passes esMontoValido; the provision transaction is
            // created with amount 2.
            vals[1] = "2";
            vals[2] = Servicios.quitarComas(efectivoaux);
            vals[3] = Servicios.quitarComas(setValorCheque());
            // Sum of the account's debit rows for company 2. With no rows the aggregate still
            // returns one row, and the result is "0".
            String mtcd = getMontoTotalCuentasDebito(cnt, cta);
            vals[4] = mtcd;
            // Each validation throws only when both the typed amount and the stored amount are
            // non-zero and differ; a zero on either side skips the check.
            validarEfectivo();
            validarCheque();
            validarCuentas(mtcd);

            // Verificacion del monto debitado
            double tot = new BigDecimal(vals[2]).add(new BigDecimal(vals[3])).add(new BigDecimal(mtcd)).doubleValue();
            validaMontoPlazoFijo(vals[0], tot);
            // Generar las siguiente transacciones
            // 00 //plazoActivoContaCAutomatica
            // 01 //provision de intereses del plazo
            // 02 //plazoActivoDepCaja
            // 03 //plazoActivoDepCheque
            // 04 //plazoActivoDepCuenta
            MensEnc oMenEnc = oMensEnc.Clone();

            for (int i = 0; i < 5; i++) {
                if (esMontoValido(vals[i])) {
                    // ctadeb is empty, so steps 0 and 1 credit the term account and steps 2 to 4
                    // leave both accounts empty; the holder is still looked up on the term
                    // account.
                    tranAuto = setTranAuto(oMensEnc.getCpersonaCompaniaorigen(), ctacre, ctadeb, moneda, cnt, Parametros, i);
                    tranAuto.setMonto(new BigDecimal(vals[i]));
                    oMenEnc = choseEncabezadoTransaccion(oMenEnc, i, cnt, Parametros);
                    ProcessMessageFin pF = new ProcFin(); // setTransaccion
                    // Steps 1 and 4 need special handling; every other step posts one transaction
                    // directly.
                    if (i == 1 || i == 4) {
                        if (i == 1) {
                            tranAuto.setProvisiona("S");
                            tranAuto.setSubcuenta(new Integer(0));
                            tranAuto.setCodigoPlazoVigente("");

                            TabPagPf pagos = new TabPagPf();
                            pagos.setOCuenta(oCuenta);
                            pagos.setOCuentaPl(oCuentaPl);
                            // When interest is paid in advance, the provision is replaced by the
                            // anticipated-interest processing, with the term account as debit
                            // account.
                            if (pagos.verificaPagoAdelantado(cnt)) {
                                tranAuto.setCuentaDebito(ctacre);
                                processFinancieroPlazoAnticipado(oMenEnc, oStran, tranAuto, cnt);
                            } else pF.setTransaccion(oMenEnc, tranAuto, oStran, new Integer("1"), cnt);// setTransaccion
                            // Resets the provision flag after the step is posted.
                            tranAuto.setProvisiona("N");
                        } else if (i == 4) debitarCuentas(oMenEnc, tranAuto, oStran, cnt, cta);

                    } else // Diferente 1 y 4
                    {
                        tranAuto.setSubcuenta(new Integer(0));
                        // Only the cash step clears the current term code; steps 0 and 3 leave it
                        // as it was when tranAuto was built.
                        if (i == 2) tranAuto.setCodigoPlazoVigente("");
                        pF.setTransaccion(oMenEnc, tranAuto, oStran, new Integer("1"), cnt);// setTransaccion
                    }
                }
            }

            // Se caduca la contabilizacion y si es automatica
            // tambien el deposito cheque y Caja
            caducarDepositoAperturado(cnt, cta, "NOR");

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Handles an opening whose interest is paid in advance. Daily interest = accounting balance ×
     * rate / days per year / 100. The total to provision is the accumulated provision plus daily
     * interest times the days from the accounting date to maturity, rounded half-up to the
     * currency's decimals. Example: balance 10000, rate 6 and a 360-day year give 1.6667 a day, so
     * 90 days from zero accumulated gives 150.00. The interest is then paid out and the provision
     * generated.
     */
    private void processFinancieroPlazoAnticipado(MensEnc oMensEnc, SecTrans oStran, TranAutomatica tranAuto, Connect cnt) throws Exception {
        CuentaPlazo cuentaPlazo = new CuentaPlazo(oCuenta, cnt);
        oCuentaPl.setCuentaPlazo(cuentaPlazo);
        ParametersBusiness oPB = ParametersBusiness.getInstance();

        SalCtaP oSalCtaP = new SalCtaP(oCuenta.getCpersonaCompania(), oCuenta.getCcuenta(), oCuenta.getCmoneda(), cnt);
        BasesCalculoId oBaseCalculo = new BasesCalculoId();

        oBaseCalculo.getBaseCalculo(oCuentaPl.getBaseCalculo(), cnt);
        // Computed in double, so the BigDecimal keeps the full binary expansion of the quotient
        // until the rounding below.
        oSalCtaP.setProvPasiva(new BigDecimal((oSalCtaP.getSaldoContable().doubleValue() * oCuentaPl.getTasa().doubleValue()) / oBaseCalculo.getDiasanio().intValue() / 100));

        BigDecimal provTotal = CERO;
        BigDecimal provPasivaAcumulada = oSalCtaP.getProvPasivaAcumulada();
        BigDecimal provPasiva = oSalCtaP.getProvPasiva();

        Fecha fecha = new Fecha();
        String finicial = oMensEnc.getFcontable();

        // Number of days to be considered in the provision
        int dias = fecha.getDiasEntre(finicial, oCuentaPl.getFvencimeinto().substring(0, 10), oBaseCalculo.getDiasmes());

        provTotal = provPasivaAcumulada.add(provPasiva.multiply(new BigDecimal(dias)));

        Moneda moneda = new Moneda();
        oSalCtaP.setProvTotal(provTotal.setScale(moneda.getNumeroDecimales(oCuenta.getCmoneda(), cnt), BigDecimal.ROUND_HALF_UP));
        oSalCtaP.setProvTotal(oSalCtaP.getProvTotal());

        PagarPlazo pagarplazo = new PagarPlazo(oMensEnc.Clone(), oCuenta.getCcuenta(), oStran, cnt);
        pagarplazo.setOSalCtaP(oSalCtaP);

        ProcesarPlazo procesoplazo = new ProcesarPlazo(oCuenta, oCuentaPl, oSalCtaP, oStran, oMensEnc.Clone(), cnt);
        procesoplazo.setOTranAutomatica(tranAuto.Clone());

        // The processor set here is the one ProcesarPago later receives back through
        // getOProcesarPlazo, so both work on the same ProcesarPlazo.
        pagarplazo.setOProcesarPlazo(procesoplazo);

        pagarplazo.interesContraTransito(oPB.getProvisIntPlazoLiqDPFA(), oPB.getProvisIntPlazoSinLiqDPFA(), false);

        ProcesarPago oProcesarPago = new ProcesarPago(oMensEnc.Clone(), oCuenta, pagarplazo.getOProcesarPlazo(), cnt);
        DestFond destinofondos = new DestFond();
        // The funds destination decides the credit. An array of CuentaAAcreditar sends the
        // interest to accounts; otherwise cancelacioncontable "1" sends it to the GRUPOPAGOANTDPF
        // accounting group. Anything else aborts with a FitException before the provision is
        // generated.
        if (destinofondos.getDestinoFondosDPFA(oCuentaPl, cnt) instanceof CuentaAAcreditar[]) oProcesarPago.creditoCuenta(oPB.getComponentePlazo(), Integer.valueOf(oPB.getCodCompIntPlazo()), pagarplazo.calcularInteresLiquidacion(false));
        else if (oCuentaPl.getCancelacioncontable().equals("1")) oProcesarPago.creditoCuentaContable(oPB.getComponentePlazo(), Integer.valueOf(oPB.getCodCompIntPlazo()), "GRUPOPAGOANTDPF", pagarplazo.calcularInteresLiquidacion(false));
        else throw new FitException("NO SE HA DEFINIDO UN DESTINO DE FONDOS PARA EL PAGO DE INTERESES ANTICIPADOS DE PLAZO FIJO");

        pagarplazo.generarProvision(false);
    }

    /**
     * Compares the typed cash amount with the one stored on the term account. Example: typed
     * "1,500.00" becomes 1500.00; a stored 1500 passes, a stored 1200 throws, and a stored 0
     * passes because there is nothing to compare.
     */
    private void validarEfectivo() throws Exception {
        try {
            boolean flag = false;
            if ((Double.parseDouble(Servicios.quitarComas(efectivoaux)) != 0d) && (oCuentaPl.getMontoEfectivo().doubleValue() != 0d) && (oCuentaPl.getMontoEfectivo().doubleValue() != Double.parseDouble(Servicios.quitarComas(efectivoaux)))) flag = true;
            lanzarExcepcion(flag, "Efectivo");
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Same rule for the typed check amount. It reads chequeaux directly, so it runs even when
     * siCheque is false.
     */
    private void validarCheque() throws Exception {
        try {
            boolean flag = false;
            if ((Double.parseDouble(Servicios.quitarComas(chequeaux)) != 0d) && (oCuentaPl.getMontoCheques().doubleValue() != 0d) && (oCuentaPl.getMontoCheques().doubleValue() != Double.parseDouble(Servicios.quitarComas(chequeaux)))) flag = true;
            lanzarExcepcion(flag, "Cheque");
        } catch (Exception e) {
            throw e;
        }

    }

    /**
     * Same rule for the debit-account total against the stored debit amount; totalCuentas is the
     * SUM text, such as "500.0".
     */
    private void validarCuentas(String totalCuentas) throws Exception {
        try {
            boolean flag = false;
            if ((Double.parseDouble(Servicios.quitarComas(totalCuentas)) != 0d) && (oCuentaPl.getMontoDebito().doubleValue() != 0d) && (oCuentaPl.getMontoDebito().doubleValue() != Double.parseDouble(Servicios.quitarComas(totalCuentas)))) flag = true;
            lanzarExcepcion(flag, "Cuentas");
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Raises FitException 111014 naming the funding source whose amounts disagree.
     */
    private void lanzarExcepcion(boolean siLanza, String origenFondos) throws Exception {
        try {
            if (siLanza) {
                throw new FitException(111014, "Aviso: " + origenFondos + " ");
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Check amount to post: chequeaux on the plazo path, "0.00" otherwise, which esMontoValido
     * treats as no amount.
     */
    private String setValorCheque() throws Exception {
        if (siCheque) return chequeaux;
        else return "0.00";
    }

    /**
     * Returns a clone of oMenEnc set up as a normal, non-reversal FIN message for the given
     * subsystem, transaction and version. The clone carries nummen plus the channel, language,
     * user, terminal, office and branch from Parametros, and the request company as both origin
     * and destination company. setDatosAdicionales runs first, so any field it sets that is also
     * set below ends with the Parametros value. CPERSONA_COMPANIA, OFICINA and SUCURSAL must be
     * numeric text.
     */
    public MensEnc setEncabezadoTransaccion(MensEnc oMenEnc, String sub, String tran, String ver, Hashtable Parametros, Connect cnt) throws Exception {
        try {
            MensEnc temp = oMenEnc.Clone();
            temp.setDatosAdicionales(cnt);
            temp.setModotransaccion("N");
            temp.setReverso("0");
            temp.setCsubsistema(sub);
            temp.setCtransaccion(tran);
            temp.setVersiontransaccion(ver);
            temp.setNumeromensaje(nummen);
            temp.setCcanal((String) Parametros.get("CAN"));
            temp.setCidioma((String) Parametros.get("IDM"));
            temp.setCpersonaCompaniadestino(new Integer((String) Parametros.get("CPERSONA_COMPANIA")));
            temp.setCpersonaCompaniaorigen(new Integer((String) Parametros.get("CPERSONA_COMPANIA")));
            temp.setCrol((String) Parametros.get("ROL"));
            temp.setCterminal((String) Parametros.get("TERMINAL"));
            temp.setCtipomensaje("FIN");
            temp.setCusuario((String) Parametros.get("USUARIO"));
            temp.setFterminal((String) Parametros.get("FTERMINAL"));
            temp.setCoficinaOrigen(new Integer((String) Parametros.get("OFICINA")));
            temp.setCsucursalOrigen(new Integer((String) Parametros.get("SUCURSAL")));
            temp.set_csubsistema_origen((String) Parametros.get("CSUBSISTEMA_ORIGEN"));
            temp.set_ctransaccion_origen((String) Parametros.get("CTRANSACCION_ORIGEN"));
            temp.set_versionTransaccion_origen((String) Parametros.get("VERSIONTRANSACCION_ORIGEN"));
            return temp;

        } catch (Exception e) {
            throw e;
        }
    }

    // Obtiene el encabezado de la transaccion que se envia al FinancieroAutomatico segun la opcion
    protected MensEnc choseEncabezadoTransaccion(MensEnc oMenEnc, int opt, Connect cnt, Hashtable hParametros) throws Exception {
        // opt follows the step numbers listed above esMontoValido. Each case resolves the
        // configured event and builds the header from it; an opt outside 0 to 7 returns the header
        // unchanged.
        try {
            switch (opt) {
                // CONTABILIZAR CERTIFICADOS AL PLAZO
                case 0:
                    // getEventoFinanciero must run before the header is built, since the header
                    // reads the oProEvent that the call just stored.
                    getEventoFinanciero(oPb.getContaCertPlazo(), cnt);
                    oMenEnc = setEncabezadoTransaccion(oMenEnc, oProEvent.getSubsistema(), oProEvent.getTransaccion(), oProEvent.getVersionTransaccion(), hParametros, cnt);
                    break;

                // Provision de intereses del plazo
                case 1:
                    getEventoFinanciero(oPb.getProvisIntPlazo(), cnt);
                    oMenEnc = setEncabezadoTransaccion(oMenEnc, oProEvent.getSubsistema(), oProEvent.getTransaccion(), oProEvent.getVersionTransaccion(), hParametros, cnt);
                    break;

                // Deposito q contabiliza el Deposito de apertura al plazo
                case 2:
                    getEventoFinanciero(oPb.getDepApePlazo(), cnt);
                    oMenEnc = setEncabezadoTransaccion(oMenEnc, oProEvent.getSubsistema(), oProEvent.getTransaccion(), oProEvent.getVersionTransaccion(), hParametros, cnt);
                    break;

                // Deposito q contabiliza el Deposito de apertura al plazo con CHEQUE
                case 3:
                    getEventoFinanciero(oPb.getDepApeChqPlazo(), cnt);
                    oMenEnc = setEncabezadoTransaccion(oMenEnc, oProEvent.getSubsistema(), oProEvent.getTransaccion(), oProEvent.getVersionTransaccion(), hParametros, cnt);
                    break;

                // Deposito q contabiliza el Deposito de apertura al plazo con CUENTA
                case 4:
                    getEventoFinanciero(oPb.getDepApeCtaPlazo(), cnt);
                    oMenEnc = setEncabezadoTransaccion(oMenEnc, oProEvent.getSubsistema(), oProEvent.getTransaccion(), oProEvent.getVersionTransaccion(), hParametros, cnt);
                    break;

                // Deposito q contabiliza el Deposito de de RENOVACION DE APERTURAS PLASOS
                case 5:
                    getEventoFinanciero(oPb.getCobRenAutPlazo(), cnt);
                    oMenEnc = setEncabezadoTransaccion(oMenEnc, oProEvent.getSubsistema(), oProEvent.getTransaccion(), oProEvent.getVersionTransaccion(), hParametros, cnt);
                    break;

                // Deposito q contabiliza el Deposito de de APERTURAS PLASOS ACTIVOS
                case 6:
                    getEventoFinanciero(oPb.getAperActivoPlazo(), cnt);
                    oMenEnc = setEncabezadoTransaccion(oMenEnc, oProEvent.getSubsistema(), oProEvent.getTransaccion(), oProEvent.getVersionTransaccion(), hParametros, cnt);
                    break;

                // Deposito q contabiliza el Deposito de de INTERESES DE APERTURAS PLASOS ACTIVOS
                case 7:
                    getEventoFinanciero(oPb.getIntApePlazoAct(), cnt);
                    oMenEnc = setEncabezadoTransaccion(oMenEnc, oProEvent.getSubsistema(), oProEvent.getTransaccion(), oProEvent.getVersionTransaccion(), hParametros, cnt);
                    break;

                default:
                    break;
            }
            return oMenEnc;

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Resolves the event for the loaded account's subsystem, company, product group and current
     * status, stores it in oProEvent and returns it. Error 120134 from the lookup is reported as
     * FitException 120140; other errors pass through unchanged. oCuenta must be loaded first.
     */
    public ProEvent getEventoFinanciero(String cevento, Connect cnt) throws Exception {

        try {
            oProEvent = new ProEvent(oCuenta.getCsubsistema(), oCuenta.getCpersonaCompania(), oCuenta.getCgrupoproducto(), oCuenta.getCestatuscuenta(), cevento, cnt);
            return oProEvent;
        } catch (FitException e) {
            if (e.getErrorCode() == 120134) throw new FitException(120140, "");
            throw e;
        }
    }

    /**
     * Hashtable form of setTranAuto: writes the searched account, debit and credit accounts,
     * currency, holder and term data into hTran and returns the same table. The remaining text
     * fields default to empty and PROVISIONA to N.
     */
    protected Hashtable setHashTransaccion(Integer compania, String ctacre, String ctadeb, String moneda, Connect cnt, Hashtable hTran, int rep) throws Exception {
        String cuentaBuscada = null;
        // The holder is looked up on the credit account when one is given, otherwise on the debit
        // account.
        if (ctacre != null && !ctacre.equals("")) cuentaBuscada = ctacre;
        else cuentaBuscada = ctadeb;
        hTran.put("CCUENTA", cuentaBuscada);
        // Steps 0, 1, 6 and 7 keep the credit account, step 5 moves it to the debit side, and any
        // other step clears it. Example: credit "A" and debit "" at step 5 end with debit "A" and
        // credit ""; at step 3 both are empty.
        if ((rep == 0) || (rep == 1) || (rep == 5) || (rep == 6) || (rep == 7)) {
            // En el caso 5 se debita la cuenta de plazo; en los demas casos automaticos
            // la cuenta de plazo se acredita
            if (rep == 5) {
                ctadeb = ctacre;
                ctacre = "";
            }
        } else ctacre = "";
        hTran.put("CUENTADEB", ctadeb);
        // Step 7 keeps the credit account for the holder lookup but writes it as empty.
        if (rep != 7) hTran.put("CUENTACRE", ctacre);
        else hTran.put("CUENTACRE", "");
        hTran.put("MONEDA", moneda);
        CuentaPersona ctaPer = CuentaPersona.getPersonaPrincipalCuenta(compania, cuentaBuscada, cnt.getConnection());
        String sctaper = ctaPer.getCpersona().toString();
        hTran.put("IDPERSONA", sctaper);
        hTran.put("NOMBREPERSONA", "");
        hTran.put("RUTATRANSITO", "");
        hTran.put("CUENTAGIRADA", "");
        hTran.put("CHEQUEGIRADO", "");
        hTran.put("CONCEPTOCONTABLE", "");
        hTran.put("PROVISIONA", "N");
        // Term data is copied from oCuentaPl, which must already be loaded.
        hTran.put("MONTOORIGINAL", oCuentaPl.getMonto());
        hTran.put("PLAZOORIGINAL", oCuentaPl.getPlazo());
        hTran.put("FVENCIMIENTO", oCuentaPl.getFvencimeinto());
        hTran.put("NUMERORENOVACION", oCuentaPl.getNumeroRenovacion());
        hTran.put("CTIPOPRODUCTO", oCuentaPl.getCtipoproducto());
        hTran.put("TASA", oCuentaPl.getTasa());
        return hTran;
    }

    /**
     * Builds the TranAutomatica for step rep with the same account rules as setHashTransaccion,
     * and also records the searched account in Parametros under CCUENTA. The holder is the
     * principal person of the searched account. The term amount, period, maturity, renewal number,
     * product type and rate come from oCuentaPl. The caller sets the transaction amount.
     */
    protected TranAutomatica setTranAuto(Integer compania, String ctacre, String ctadeb, String moneda, Connect cnt, Hashtable Parametros, int rep) throws Exception {
        String cuentaBuscada = null;
        if (ctacre != null && !ctacre.equals("")) cuentaBuscada = ctacre;
        else cuentaBuscada = ctadeb;
        Parametros.put("CCUENTA", cuentaBuscada);
        if ((rep == 0) || (rep == 1) || (rep == 5) || (rep == 6) || (rep == 7)) {
            // En el caso 5 se debita la cuenta de plazo; en los demas casos automaticos
            // la cuenta de plazo se acredita
            if (rep == 5) {
                ctadeb = ctacre;
                ctacre = "";
            }
        } else ctacre = "";
        TranAutomatica tranAuto = new TranAutomatica();
        tranAuto.setCuentaDebito(ctadeb);
        if (rep != 7) tranAuto.setCuentaCredito(ctacre);
        else tranAuto.setCuentaCredito("");
        tranAuto.setMoneda(moneda);
        CuentaPersona ctaPer = CuentaPersona.getPersonaPrincipalCuenta(compania, cuentaBuscada, cnt.getConnection());
        tranAuto.setCodigoPersona(ctaPer.getCpersona());
        tranAuto.setProvisiona("N");
        tranAuto.setMontoorig(oCuentaPl.getMonto());
        tranAuto.setPlazoorig(oCuentaPl.getPlazo());
        tranAuto.setFvencimeinto(oCuentaPl.getFvencimeinto());
        tranAuto.setNumrenovacion(oCuentaPl.getNumeroRenovacion());
        tranAuto.setTipoProducto(oCuentaPl.getCtipoproducto());
        tranAuto.setTasaAplicada(oCuentaPl.getTasa());
        return tranAuto;
    }

    /**
     * Returns the new value of the first Campo whose name is exactly campo (case-sensitive, unlike
     * setCriterios), or an empty string when none matches.
     */
    public String generarCampo(Bloque blq, String campo) throws Exception {
        String nomcampo = "";
        String valcampo = "";
        Vector vCampos = new Vector();
        try {
            vCampos = blq.campos;
            for (int i = 0; i < vCampos.size(); i++) {
                if (vCampos.get(i).getClass() == new Campo("", "").getClass()) {
                    nomcampo = ((Campo) vCampos.get(i)).getNombre();
                    if (nomcampo.equals(campo)) return valcampo = ((Campo) vCampos.get(i)).getNuevoValor();

                }
            }
            return "";
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Maps header values at index 0 of the message to the keys used by setEncabezadoTransaccion
     * and the loaders. CID, SUC, OFC, SUB, TRN and VER are each stored under two keys, and
     * SPROCESO is fixed to "1". Hashtable.put throws NullPointerException if getValor returns null
     * for any header.
     */
    public Hashtable getParametrosSeteados(MensajeXml xml) {

        Hashtable Parametros = new Hashtable();

        Parametros.put("IDM", xml.getValor("IDM", 0));
        Parametros.put("CID", xml.getValor("CID", 0));
        Parametros.put("CPERSONA_COMPANIA", xml.getValor("CID", 0));
        Parametros.put("NVS", xml.getValor("NVS", 0));
        Parametros.put("CSUBSISTEMA", xml.getValor("SUB", 0));
        Parametros.put("CTRANSACCION", xml.getValor("TRN", 0));
        Parametros.put("VERSIONTRANSACCION", xml.getValor("VER", 0));
        Parametros.put("FECHACONTABLE", xml.getValor("FCN", 0));
        Parametros.put("SPROCESO", "1");
        Parametros.put("USUARIO", xml.getValor("USR", 0));
        Parametros.put("TERMINAL", xml.getValor("TER", 0));
        Parametros.put("SUC", xml.getValor("SUC", 0));
        Parametros.put("SUCURSAL", xml.getValor("SUC", 0));
        Parametros.put("OFC", xml.getValor("OFC", 0));
        Parametros.put("OFICINA", xml.getValor("OFC", 0));
        Parametros.put("FTERMINAL", xml.getValor("FTR", 0));
        Parametros.put("ROL", xml.getValor("ROL", 0));
        Parametros.put("CAN", xml.getValor("CAN", 0));
        Parametros.put("CSUBSISTEMA_ORIGEN", xml.getValor("SUB", 0));
        Parametros.put("CTRANSACCION_ORIGEN", xml.getValor("TRN", 0));
        Parametros.put("VERSIONTRANSACCION_ORIGEN", xml.getValor("VER", 0));
        return Parametros;
    }

    /**
     * Lists every TCUENTASDEBITO row of the account as {debit account or "", amount or "0"}.
     * Unlike the sum in getMontoTotalCuentasDebito, no company or FHASTA filter is applied.
     */
    private Vector getCuentasDebito(Connect cnt, String cuenta) throws Exception {
        PreparedStatement pstm = null;
        ResultSet rs = null;
        Vector vRs = new Vector();
        String records[] = new String[2];
        try {
            java.sql.Connection conn = cnt.getConnection();
            String sentencia = "select CCUENTA_DEBITO, MONTO from tcuentasdebito where ccuenta=?";
            pstm = conn.prepareStatement(sentencia);
            pstm.setString(1, cuenta);
            rs = pstm.executeQuery();
            while (rs.next()) {
                // A fresh array per row keeps the vector entries independent.
                records = new String[2];
                records[0] = getFromResulset(rs, "CCUENTA_DEBITO", 2);
                records[1] = getFromResulset(rs, "MONTO", 1);
                vRs.add(records);
            }
            return vRs;
        } catch (SQLException e) {
            throw e;
        } finally {
            if (rs != null) rs.close();
            if (pstm != null) pstm.close();
        }
    }

    /**
     * Lists the credit rows matching both the credit account and the parent account as {credit
     * account, amount}. If none match, a single entry built from cuentacre and cuentaaux is
     * returned, so callers post at least once.
     */
    private Vector getCuentasCredito(Connect cnt, String ctacre, String ctadeb) throws Exception {
        PreparedStatement pstm = null;
        ResultSet rs = null;
        Vector vRsc = new Vector();
        String records[] = new String[2];
        try {
            java.sql.Connection conn = cnt.getConnection();
            String sentencia = "select CCUENTA_CREDITO, MONTO from tcuentascredito where ccuenta_credito=?  and ccuenta = ?";
            pstm = conn.prepareStatement(sentencia);
            pstm.setString(1, ctacre);
            pstm.setString(2, ctadeb);
            rs = pstm.executeQuery();
            while (rs.next()) {
                records = new String[2];
                records[0] = getFromResulset(rs, "CCUENTA_CREDITO", 2);
                records[1] = getFromResulset(rs, "MONTO", 1);
                vRsc.add(records);
            }
            if (vRsc.size() <= 0) {
                // records is still the array created before the loop, which has not been added
                // when no row was read.
                records[0] = cuentacre;
                records[1] = cuentaaux;
                vRsc.add(records);
            }
            return vRsc;
        } catch (SQLException e) {
            throw e;
        } finally {
            if (rs != null) rs.close();
            if (pstm != null) pstm.close();
        }
    }

    /**
     * Reads a column as text. opt 1 reads it as a number: 250.5 gives "250.5", and 0 or SQL null
     * gives "0". opt 2 reads it as a string, with null turned into "". Any other opt gives "".
     */
    private String getFromResulset(ResultSet rs, String campo, int opt) throws Exception {
        try {
            if (opt == 1) {// Decimal
                if (rs.getDouble(campo) != 0) return String.valueOf(rs.getDouble(campo));
                else return "0";
            } else if (opt == 2) // String
            {
                if (rs.getString(campo) == null) return "";
                else return rs.getString(campo);
            }
            return "";
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Copies a debit row into tranAuto. An empty account or amount leaves the previous value, so a
     * row without an amount posts with the amount of the previous row or the step total.
     */
    private void setCuentaDebito(TranAutomatica tranAuto, String[] ctadeb) {
        BigDecimal monto = CERO;
        if (ctadeb[0] != null && !ctadeb[0].equalsIgnoreCase("")) tranAuto.setCuentaDebito(ctadeb[0]);
        if (ctadeb[1] != null && !ctadeb[1].equalsIgnoreCase("")) {
            monto = new BigDecimal(ctadeb[1]);
            tranAuto.setMonto(monto);
        }
    }

    /**
     * Same for a credit row: the account and the amount change only when present.
     */
    private void setCuentaCredito(TranAutomatica tranAuto, String[] ctacre) {
        if (ctacre[0] != null && !ctacre[0].equalsIgnoreCase("")) tranAuto.setCuentaCredito(ctacre[0]);
        if (ctacre[1] != null && !ctacre[1].equalsIgnoreCase("")) {
            BigDecimal monto = new BigDecimal(ctacre[1]);
            tranAuto.setMonto(monto);
        }
    }// setCuentaCredito

    /**
     * Posts one transaction per debit row of the account, reusing and changing the same tranAuto
     * and header each time. Example: rows {C1, 300} and {C2, 200} post 300 from C1 and then 200
     * from C2.
     */
    private void debitarCuentas(MensEnc oMensEnc, TranAutomatica tranAuto, SecTrans oStra, Connect cnt, String cuenta) throws Exception {
        try {
            Vector vR = getCuentasDebito(cnt, cuenta);
            int size = vR.size();
            for (int i = 0; i < size; i++) {
                ProcessMessageFin pF = new ProcFin(); // setTransaccion
                setCuentaDebito(tranAuto, (String[]) vR.get(i));
                tranAuto.setSubcuenta(new Integer(0));
                pF.setTransaccion(oMensEnc, tranAuto, oStra, new Integer("1"), cnt);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * For each credit row of the credit account under ctadeb, sets the credit account and amount
     * and builds the transaction components. It puts the account's branch on the first component
     * as its destination branch and hands the components to processFinanciero of the
     * ProcessMessageFin given by the caller.
     */
    private void debitarCuentasCredito(MensEnc oMensEnc, TranAutomatica tranAuto, SecTrans oStra, Connect cnt, String cuenta, String ctadeb, ProcessMessageFin pF) throws Exception {
        try {
            Vector vR = getCuentasCredito(cnt, cuenta, ctadeb);
            int size = vR.size();
            for (int i = 0; i < size; i++) {
                setCuentaCredito(tranAuto, (String[]) vR.get(i));
                tranAuto.setSubcuenta(new Integer(0));
                Comp oComp = new Comp();
                List vComponentes = oComp.getComponenteTransaccion(oMensEnc, tranAuto, new Integer("1"), cnt);
                ((Comp) vComponentes.get(0)).setCsucursalDestino(oCuenta.getCsucursal());
                pF.processFinanciero(oMensEnc, vComponentes, oStra, cnt, false);
            }
        }// fin try
        catch (Exception e) {
            throw e;
        }
    }

    // opt=0;//plazoActivoContaCAutomatica
    // opt=1;//provision de intereses del plazo
    // opt=2;//plazoActivoDepCaja
    // opt=3;//plazoActivoDepCheque
    // opt=4;//plazoActivoDepCuenta
    // opt=5;//cobroLongitudRenovacion
    // opt=6;//aperturaDepPlazoActivoContaAutom
    // opt=7;//aperturaIntereseDPActivoContaAutoma
    private boolean esMontoValido(String val) {
        // Blank text counts as invalid; any other text must be a plain number without commas, or
        // Double.parseDouble throws. "0.00" and "0" are invalid, "2" is valid.
        if (val != null && !val.equalsIgnoreCase("") && Double.parseDouble(val) != 0d) return true;
        return false;
    }

    /**
     * Sums the account's debit-row amounts for company 2. SUM over no rows yields one null row,
     * read as "0"; a non-zero sum comes back as Java double text, so rows of 300 and 200 give
     * "500.0".
     */
    private String getMontoTotalCuentasDebito(Connect cnt, String cuenta) throws Exception {
        PreparedStatement pstm = null;
        ResultSet rs = null;
        String record = "";
        try {
            java.sql.Connection conn = cnt.getConnection();
            String sentencia = "select sum(MONTO) total from tcuentasdebito where ccuenta=? and CPERSONA_COMPANIA=?";
            pstm = conn.prepareStatement(sentencia);
            pstm.setString(1, cuenta);
            pstm.setInt(2, new Integer(2));
            rs = pstm.executeQuery();
            while (rs.next()) {
                record = getFromResulset(rs, "total", 1);
            }
            return record;
        } catch (SQLException e) {
            throw e;
        } finally {
            if (rs != null) rs.close();
            if (pstm != null) pstm.close();
        }
    }

    /**
     * Sums the credit rows whose parent account is ctadeb for company 2. When the result is empty
     * or "0", the MONTOCUENTA value in cuentaaux is returned instead.
     */
    private String getMontoTotalCuentasCredito(Connect cnt, String ctadeb) throws Exception {
        PreparedStatement pstm = null;
        ResultSet rs = null;
        String record = "";
        try {
            java.sql.Connection conn = cnt.getConnection();
            String sentencia = "select sum(MONTO) total from tcuentascredito where ccuenta=? and CPERSONA_COMPANIA=?";
            pstm = conn.prepareStatement(sentencia);
            pstm.setString(1, ctadeb);
            pstm.setInt(2, new Integer(2));
            rs = pstm.executeQuery();
            while (rs.next()) {
                record = getFromResulset(rs, "total", 1);
            }

            // getFromResulset returns the literal "0" for a zero or null sum, so this test catches
            // both.
            if (Servicios.verificarCadena(record).equals("") || Servicios.verificarCadena(record).equals("0")) record = cuentaaux;
            return record;
        } catch (SQLException e) {
            throw e;
        } finally {
            if (rs != null) rs.close();
            if (pstm != null) pstm.close();
        }
    }

    // Obtiene el monto del plazo fijo
    private String getMontoPlazoFijo(Integer cpercom, Connect cnt, String cuenta, String tipo) throws Exception {
        // tipo NOR reads MONTO from tcuentaplazo; any other value reads MONTOARENOVAR from
        // tcuentasarenovar under the alias MONTO. Only rows still open (FHASTA equal to the
        // sentinel) match. The last row read wins, and "" is returned when there is none.
        PreparedStatement pstm = null;
        ResultSet rs = null;
        StringBuffer sentencia = new StringBuffer("Select ");
        String record = "";
        try {
            Connection conn = cnt.getConnection();
            if (tipo.equalsIgnoreCase("NOR")) sentencia.append(" MONTO from tcuentaplazo ");
            else sentencia.append(" MONTOARENOVAR MONTO from  tcuentasarenovar ");
            sentencia.append(" where ccuenta=? and CPERSONA_COMPANIA=? and fhasta=to_timestamp(?,'yyyy-mm-dd')");
            pstm = conn.prepareStatement(sentencia.toString());
            pstm.setString(1, cuenta);
            pstm.setInt(2, cpercom.intValue());
            pstm.setString(3, "2999-12-31");
            rs = pstm.executeQuery();

            while (rs.next()) {
                record = getFromResulset(rs, "MONTO", 2);
            }
            return record;
        } catch (SQLException e) {
            throw e;
        } finally {
            if (rs != null) rs.close();
            if (pstm != null) pstm.close();
        }
    }

    // Aviso: El monto de apertura de la cuenta no se corresponde con la suma de ingresos
    private void validaMontoPlazoFijo(String valpf, double tot) throws Exception {
        // Exact double comparison. Example: a term of "1000.00" against 999.99 throws FitException
        // 170601, and against 1000.0 it passes. An empty valpf fails in parseDouble.
        double tmp = Double.parseDouble(valpf);
        if (tmp != tot) throw new FitException(170601, "AVISO: ");
    }

    /**
     * Closes pending funding rows by moving FHASTA from the open-ended sentinel to the current
     * timestamp. tipo is compared first with the normal-cancellation parameter, which closes
     * collection and debit rows, then with the renewal parameter, which closes rows to renew. If
     * it matches neither, nothing is updated. Rows already closed are untouched, so repeating the
     * call changes nothing.
     */
    private void caducarDepositoAperturado(Connect cnt, String cuenta, String tipo) throws Exception {
        java.sql.Connection conn = cnt.getConnection();
        int numreg = 0;
        // The timestamp is read once, so both updates close their rows with the same value.
        String fecha = CurrDate.getFechaTimeStamp(cnt);
        StringBuffer sentencia = new StringBuffer("");

        try {
            if ((oPb.getCancelaNormalPlazo()).equalsIgnoreCase(tipo)) {
                // Se caduca la contabilizacion y si es automatica
                // tambien el deposito cheque y Caja
                sentencia.append("update TCUENTACOBROS ");
                sentencia.append("set FHASTA = to_timestamp(?,'yyyy-mm-dd hh24:mi:ss.ff') ");
                sentencia.append("where CCUENTA = ? ");
                sentencia.append("and FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')");
                numreg = UtilSQL.ejecutaDml(sentencia.toString(), new Object[] { fecha, cuenta }, conn);

                // Se caduca el deposito Cuenta
                sentencia = new StringBuffer("");
                sentencia.append("update tcuentasdebito ");
                sentencia.append("set FHASTA = to_timestamp(?,'yyyy-mm-dd hh24:mi:ss.ff') ");
                sentencia.append("where CCUENTA = ? ");
                sentencia.append("and FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')");
                numreg = UtilSQL.ejecutaDml(sentencia.toString(), new Object[] { fecha, cuenta }, conn);
            } else if ((oPb.getRenovacionPlazo()).equalsIgnoreCase(tipo)) {
                sentencia.append("update tcuentasarenovar ");
                sentencia.append("set FHASTA = to_timestamp(?,'yyyy-mm-dd hh24:mi:ss.ff') ");
                sentencia.append("where CCUENTA = ? and FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')");
                numreg = UtilSQL.ejecutaDml(sentencia.toString(), new Object[] { fecha, cuenta }, conn);
            }
        }// Fin try
        catch (Exception e) {
            throw e;
        }
    }

    /**
     * Posts an opening funded only by debit accounts. It acts only when the account has no open
     * collection row and at least one open debit row, and the debit total must equal the term
     * amount. It then runs steps 0 (accounting), 1 (provision, or anticipated interest) and 4 (one
     * posting per debit row) and closes the open rows. Otherwise nothing is posted or closed.
     */
    public void procesaDepositoAperturaCuenta(MensEnc oMensEnc, SecTrans oStran, Connect cnt, Hashtable Parametros, String cta) throws Exception {
        String vals[] = new String[5];
        TranAutomatica tranAuto = null;
        try {
            String ctacre = cta;
            String ctadeb = "";
            String moneda = "USD";
            String scpercom = (String) Parametros.get("CPERSONA_COMPANIA");

            vals[0] = Servicios.toString(oCuentaPl.getMonto());
            vals[1] = "2";
            vals[2] = "";
            vals[3] = "";
            String mtcd = "";

            // si existe en Cobros(chequeras) no hacer nada
            if (!validaFinanciero(cta, scpercom, "COB", cnt) && validaFinanciero(cta, scpercom, "CTA", cnt)) {
                mtcd = getMontoTotalCuentasDebito(cnt, cta);
                // Verificacion del monto debitado
                double tot = Double.parseDouble(mtcd);
                vals[4] = mtcd;
                validaMontoPlazoFijo(vals[0], tot);
                // Generar las siguiente transacciones
                // 00 //plazoActivoContaCAutomatica
                // 01 //provision de intereses del plazo
                // 04 //plazoActivoDepCuenta
                MensEnc oMenEnc = oMensEnc.Clone();

                for (int i = 0; i < 5; i++) {
                    // Steps 2 and 3 are excluded explicitly; their amounts are empty here anyway.
                    if (esMontoValido(vals[i]) && (i != 2) && (i != 3)) {
                        tranAuto = setTranAuto(oMensEnc.getCpersonaCompaniaorigen(), ctacre, ctadeb, moneda, cnt, Parametros, i);
                        tranAuto.setMonto(Servicios.toBigDecimal(vals[i]));
                        oMenEnc = choseEncabezadoTransaccion(oMenEnc, i, cnt, Parametros);
                        ProcessMessageFin pF = new ProcFin(); // setTransaccion
                        // Contabilizar
                        if (i == 0) {
                            tranAuto.setSubcuenta(new Integer(0));
                            pF.setTransaccion(oMenEnc, tranAuto, oStran, new Integer("1"), cnt);// setTransaccion
                        }
                        // Provision de intereses del plazo
                        else if (i == 1) {
                            tranAuto.setProvisiona("S");
                            tranAuto.setSubcuenta(new Integer(0));
                            tranAuto.setCodigoPlazoVigente("");
                            TabPagPf pagos = new TabPagPf();
                            pagos.setOCuenta(oCuenta);
                            pagos.setOCuentaPl(oCuentaPl);
                            if (pagos.verificaPagoAdelantado(cnt)) {
                                tranAuto.setCuentaDebito(ctacre);
                                processFinancieroPlazoAnticipado(oMenEnc, oStran, tranAuto, cnt);
                            } else pF.setTransaccion(oMenEnc, tranAuto, oStran, new Integer("1"), cnt);// setTransaccion
                            tranAuto.setProvisiona("N");
                        }
                        // Debitar Cuenta
                        else if (i == 4) debitarCuentas(oMenEnc, tranAuto, oStran, cnt, cta);

                    }
                }// fin for

                // Se caduca la contabilizacion y si es automatica
                // tambien el deposito cheque y Caja
                caducarDepositoAperturado(cnt, cta, "NOR");
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Posts an activo opening in which the term account is debited and cuentacre credited. This
     * runs only when no open credit row exists for cuentacre. The credit total under the term
     * account (or MONTOCUENTA) must equal the term amount, and the value date becomes the
     * account's opening date. Step 6 posts one entry per credit row and step 7 posts the accrued
     * interest. The term account's credit rows are closed whether or not that branch ran.
     */
    public void procesaDepositoAperturaActivo(MensEnc oMensEnc, SecTrans oStran, Connect cnt, Hashtable Parametros, String cuenta, String cuentacre) throws Exception {
        String vals[] = new String[8];
        TranAutomatica tranAuto = null;
        try {
            String ctadeb = cuenta;
            String ctacre = cuentacre;
            String moneda = "USD";
            String scpercom = (String) Parametros.get("CPERSONA_COMPANIA");
            vals[6] = Servicios.toString(oCuentaPl.getMonto());
            // Non-zero marker so that step 7 passes esMontoValido.
            vals[7] = "2";
            String mtcd = "";

            if (!validaFinanciero(ctacre, scpercom, "CTAC", cnt)) {
                mtcd = getMontoTotalCuentasCredito(cnt, ctadeb);
                double tot = Double.parseDouble(mtcd);
                validaMontoPlazoFijo(vals[6], tot);

                // The value date is set to the opening date so insertaProvisionPlazoActivo counts
                // interest from the opening to the accounting date.
                oMensEnc.setFvalor(oCuenta.getFapertura());

                MensEnc oMenEnc = oMensEnc.Clone();

                for (int i = 6; i < 8; i++) {
                    if (esMontoValido(vals[i])) {
                        oMenEnc = choseEncabezadoTransaccion(oMenEnc, i, cnt, Parametros);
                        ProcessMessageFin pF = new ProcFin(); // setTransaccion
                        if (i == 6) {
                            tranAuto = setTranAuto(oMensEnc.getCpersonaCompaniaorigen(), ctacre, ctadeb, moneda, cnt, Parametros, i);
                            tranAuto.setMonto(Servicios.toBigDecimal(vals[i]));
                            debitarCuentasCredito(oMenEnc, tranAuto, oStran, cnt, ctacre, ctadeb, pF);
                        }// fin if(i==6)
                        else {
                            tranAuto = setTranAuto(oMensEnc.getCpersonaCompaniaorigen(), ctacre, ctadeb, moneda, cnt, Parametros, i);
                            tranAuto.setMonto(Servicios.toBigDecimal(vals[i]));
                            tranAuto.setProvisiona("S");
                            tranAuto.setSubcuenta(new Integer(0));
                            // Se debe controlar para q el financiero reconosca el evento correcto
                            oStran.getStransaccion();
                            // Step number 7 is stored as the transaction sequence before the
                            // provision voucher is built.
                            oStran.setStransaccion(new Integer(i));
                            insertaProvisionPlazoActivo(tranAuto, oMenEnc, oStran, cnt);// setTransaccion
                            tranAuto.setProvisiona("N");
                        }
                    }
                }// fin for
            }
            // se caducan las cuentas credito
            caducarDepositoAperturadoActivo(cnt, ctadeb);
        }// fin try
        catch (Exception e) {
            throw e;
        }
    }

    /**
     * Builds and runs the interest voucher for an activo opening. Daily interest = balance × rate
     * / days per year / 100. Days run from the value date to the accounting date on a 365 base,
     * plus one, and a negative span counts as zero. Example: a daily 2.50 over a 10-day span gives
     * 11 × 2.50 = 27.50. The first accounting pair posts without updating balances, with the daily
     * amount as value, the accrued amount as balance, and official values rounded to 2 decimals.
     */
    private void insertaProvisionPlazoActivo(TranAutomatica tranAuto, MensEnc oMensEnc, SecTrans oStran, Connect cnt) throws Exception {
        Comp oCmp = new Comp();
        List vCompAutomaticos = null;
        SalCtaP oSalCtaP = new SalCtaP();

        BasesCalculoId oBaseCalculo = new BasesCalculoId();

        Fecha f = new Fecha();
        // The balance is read for the field cuenta, not for the credit account, using the
        // constructor variant with the extra true flag.
        oSalCtaP = new SalCtaP(oMensEnc.getCpersonaCompaniaorigen(), cuenta, oCuenta.getCmoneda(), cnt, true);
        oBaseCalculo.getBaseCalculo(oCuentaPl.getBaseCalculo(), cnt);
        oSalCtaP.setProvPasiva(new BigDecimal((oSalCtaP.getSaldoContable().doubleValue() * oCuentaPl.getTasa().doubleValue()) / oBaseCalculo.getDiasanio().intValue() / 100));
        int dias = f.getDiasEntre(oMensEnc.getFvalor(), oMensEnc.getFcontable(), 365);
        // The span is made inclusive of both days, and a value date after the accounting date
        // gives zero interest.
        if (dias < 0) dias = 0;
        else dias += 1;
        BigDecimal interesgenerado = new BigDecimal(dias * oSalCtaP.getProvPasiva().doubleValue());

        vCompAutomaticos = oCmp.getComponenteTransaccion(oMensEnc, tranAuto, new Integer(1), cnt);
        // Se genera el comprobante con los componentes
        Comprobante oComprobante = new Comprobante(oMensEnc, vCompAutomaticos, oCuenta, oStran, cnt);
        // Only the first accounting pair of the voucher gets the computed amounts.
        ParContable oParContable = (ParContable) oComprobante.getListParContable().get(0);
        oParContable.getAsientoDB().getTdata().setActualizaSaldos(false);
        oParContable.getAsientoCR().getTdata().setActualizaSaldos(false);
        oParContable.getAsientoDB().getTdata().setValormonedacuenta(oSalCtaP.getProvPasiva());
        oParContable.getAsientoCR().getTdata().setValormonedacuenta(oSalCtaP.getProvPasiva());
        oParContable.getAsientoDB().getTdata().setSaldomonedacuenta(interesgenerado);
        oParContable.getAsientoCR().getTdata().setSaldomonedacuenta(interesgenerado);

        oParContable.getAsientoDB().getTdata().setValormonedaoficial((oSalCtaP.getProvPasiva()).setScale(2, BigDecimal.ROUND_HALF_UP));
        oParContable.getAsientoCR().getTdata().setValormonedaoficial((oSalCtaP.getProvPasiva()).setScale(2, BigDecimal.ROUND_HALF_UP));
        oParContable.getAsientoDB().getTdata().setSaldomonedaoficial(interesgenerado.setScale(2, BigDecimal.ROUND_HALF_UP));
        oParContable.getAsientoCR().getTdata().setSaldomonedaoficial(interesgenerado.setScale(2, BigDecimal.ROUND_HALF_UP));

        oComprobante.ejecutarSecProcesos();

    }

    /**
     * Closes the open TCUENTASCREDITO rows whose parent account is cuenta, using the current
     * timestamp.
     */
    private void caducarDepositoAperturadoActivo(Connect cnt, String cuenta) throws Exception {
        java.sql.Connection conn = cnt.getConnection();
        int numreg = 0;
        String fecha = CurrDate.getFechaTimeStamp(cnt);
        StringBuffer sentencia = new StringBuffer("");
        try {
            // Se caducan las cuentas credito
            sentencia.append("update TCUENTASCREDITO ");
            sentencia.append("set FHASTA = to_timestamp(?,'yyyy-mm-dd hh24:mi:ss.ff') ");
            sentencia.append("where CCUENTA = ? ");
            sentencia.append("and FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')");
            numreg = UtilSQL.ejecutaDml(sentencia.toString(), new Object[] { fecha, cuenta }, conn);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Returns true when the chosen table (COB collections, CTA debit rows, CTAC credit rows, CTAR
     * rows to renew) holds an open row for the account and company. Any other forma leaves the
     * table name out, so the statement fails and is reported as FitException 10000 with the
     * database message. A non-numeric cpercom throws NumberFormatException. fitdb closes the
     * statement and result in every case.
     */
    public boolean validaFinanciero(String cuenta, String cpercom, String forma, Connect cnt) throws Exception {
        java.sql.Connection conn = cnt.getConnection();
        FitDb fitdb = new FitDb();
        String sentencia = "Select ccuenta from ";
        if (forma.equalsIgnoreCase("COB")) sentencia += " tcuentacobros ";
        else if (forma.equalsIgnoreCase("CTA")) sentencia += " tcuentasdebito ";
        else if (forma.equalsIgnoreCase("CTAC")) sentencia += " tcuentascredito ";
        else if (forma.equalsIgnoreCase("CTAR")) sentencia += " tcuentasarenovar ";
        sentencia += "where ccuenta=? and cpersona_compania=? and fhasta = to_timestamp(?,'yyyy-mm-dd')";
        try {
            fitdb.setPstm(conn.prepareStatement(sentencia));
            fitdb.getPstm().setString(1, cuenta);
            fitdb.getPstm().setInt(2, Integer.parseInt(cpercom));
            fitdb.getPstm().setString(3, "2999-12-31");
            fitdb.setRs(fitdb.getPstm().executeQuery());
            if (fitdb.getRs().next()) return true;
            return false;
        } catch (SQLException ex) {
            throw new FitException(10000, ex.getMessage());
        } finally {
            fitdb.close();
        }
    }

    /**
     * Posts the opening of a renewed term account under the caller's message number. The account
     * and term data are reloaded for cta, and the amount is the open renewal amount of the old
     * account CTA_OLD. Only step 0 (accounting, with that amount) and step 1 (provision, amount 2,
     * without the anticipated-interest check) run. Afterwards the old account's rows are closed
     * with tipo REN, which acts only if it matches a configured parameter.
     */
    public void procesaDepositoAperturaRenovacion(MensEnc oMensEnc, SecTrans oStran, Connect cnt, Hashtable Parametros, String cta, String numeromensaje) throws Exception {
        String vals[] = new String[6];
        TranAutomatica tranAuto = null;
        try {
            String ctacre = cta;
            String ctadeb = "";
            String moneda = "USD";
            String scpercom = (String) Parametros.get("CPERSONA_COMPANIA");
            String ctaold = (String) Parametros.get("CTA_OLD");
            oCuenta = new Cuenta(new Integer((String) Parametros.get("CPERSONA_COMPANIA")), cta, false, cnt);
            FecCont oFecCont = new FecCont(oMensEnc.getCpersonaCompaniaorigen(), oMensEnc.getCsucursalOrigen(), oMensEnc.getCsubsistema(), cnt);
            oCuentaPl = new CuentaPl(oCuenta, oFecCont.getFcontable(), oFecCont.getFcontableproxima(), cnt);
            // para obtener el mismo numero de mensaje
            nummen = numeromensaje;
            // Obtener monto del plazo fijo
            vals[0] = getMontoPlazoFijo(new Integer(scpercom), cnt, ctaold, oPb.getRenovacionPlazo());
            vals[5] = vals[0];

            vals[1] = "2";
            vals[2] = "";
            vals[3] = "";

            MensEnc oMenEnc = oMensEnc.Clone();
            for (int i = 0; i < 5; i++) {
                // There is no esMontoValido test here, so steps 0 and 1 run even when the renewal
                // amount is empty.
                if ((i != 2) && (i != 3) && (i != 4)) {
                    tranAuto = setTranAuto(oMensEnc.getCpersonaCompaniaorigen(), ctacre, ctadeb, moneda, cnt, Parametros, i);
                    tranAuto.setMonto(Servicios.toBigDecimal(vals[i]));
                    oMenEnc = choseEncabezadoTransaccion(oMenEnc, i, cnt, Parametros);
                    ProcessMessageFin pF = new ProcFin(); // setTransaccion
                    // Contabilizar
                    if (i == 0 || i == 5) {
                        tranAuto.setSubcuenta(new Integer(0));
                        pF.setTransaccion(oMenEnc, tranAuto, oStran, new Integer("1"), cnt);// setTransaccion
                    }
                    // Provision de intereses del plazo
                    else if (i == 1) {
                        tranAuto.setProvisiona("S");
                        tranAuto.setSubcuenta(new Integer(0));
                        pF.setTransaccion(oMenEnc, tranAuto, oStran, new Integer("1"), cnt);// setTransaccion
                        tranAuto.setProvisiona("N");
                    }
                }
            }// fin for

            // Se caducan las cuentas a renovar de la cuenta anterior
            caducarDepositoAperturado(cnt, ctaold, "REN");
        }// Fin try
        catch (Exception e) {
            throw e;
        }
    }
}
