/*
 * Builds the installment schedule of a term-deposit account into TCUENTACUOTAS, and serves the
 * paged queries and updates around that schedule. The build always runs through insertTcuentaCuot.
 * It reads charge rates from TCUENTALIQUIDACION and installment amounts from TabPagPr.generarPF.
 * It then writes an interest row, one row per charge, and a capital row for the last installment,
 * driven by the shared fields m, n and band. The entry points either take the account from a
 * message (the constructor and regenerarTabPagPf) or walk the message blocks (genTabPagPf,
 * genTabPagPfTotal). Those walks must meet a TCUENTA record before TCUENTACUOTAS, because only the
 * TCUENTA branch loads oCuenta, oCuentaPl and parametros. The remaining public methods run paged
 * display queries per block, set payment dates for advance-rate deposits, and insert or update the
 * retention voucher of an installment.
 */
package com.TorraVio.Base.Pla;

import com.TorraVio.Base.Col.CobCuota;
import com.TorraVio.Base.Col.ConsCol;
import com.TorraVio.Base.Col.CreaDes;
import com.TorraVio.Base.Col.TabPagPr;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.ParConRep;
import com.TorraVio.Base.Gen.ProcCam;
import com.TorraVio.Base.Gen.ProcSet;
import com.TorraVio.Base.Gen.UtilSQL;
import com.TorraVio.Data.RevFinData;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.CurrDate;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.Servicios;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.cuenta.CuentaCuotaDat;
import com.TorraVio.persistence.base.cuenta.Tcuentacomprobanteretencion;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.Criterio;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class TabPagPf {

    /**
     * Index of the installment being written by insertTcuentaCuot. setCamposCuentaCuotas and
     * setCargosCuentaCuotas read it directly (installment number m+1, row m of ALvalor), and both
     * the loop and setCamposCuentaCuotas decrement it so the same installment is revisited.
     */
    private int m = 0;

    /**
     * Index into ALliq of the next charge row for the current installment; insertTcuentaCuot puts
     * it back to 0 once every charge has been written.
     */
    private int n = 0;

    /**
     * Step of the schedule state machine: 0 writes an interest row, 2 writes charge rows one at a
     * time, 1 writes the capital row of the last installment. setCamposCuentaCuotas moves it from
     * 0 to 2 and from 1 to 0; insertTcuentaCuot moves it from 2 to 0 or 1.
     */
    private int band = 0;

    private int ALliqSize = 0;

    /**
     * Charge amount computed for VALOR in setCargosCuentaCuotas; VALORORIGINAL of the same row
     * reuses it.
     */
    private double valor = 0D;

    private double capital = 0D;

    /**
     * Interest of the current installment, set whenever setCamposCuentaCuotas reaches VALOR;
     * setCargosCuentaCuotas bases every charge on it, so the interest row must be filled before
     * its charges.
     */
    private double interes = 0D;

    private Integer INTCERO = new Integer(0);

    /**
     * Rows from generarPF, one per installment, read as index 0 capital, 1 interest, 2 due date
     * and 3 day count.
     */
    private ArrayList ALvalor = new ArrayList();

    /**
     * Charge rows from getCamposCuentaLiquidacion, each a six-element array laid out as described
     * there.
     */
    private ArrayList ALliq = new ArrayList();

    private String val[] = new String[3];

    private String liquid[] = new String[6];

    /**
     * Replaced for every schedule in insertTcuentaCuot; setCargosCuentaCuotas also uses it through
     * validaDecimal.
     */
    private TabPagPr tpp = new TabPagPr();

    private CreaDes creaDesembolso = new CreaDes();

    private CobCuota cobroCuota = new CobCuota();

    private String sFechaPago;

    private String numMensaje = "";

    private Cuenta oCuenta;

    private CuentaPl oCuentaPl;

    private Connect cnt;

    private MensEnc oMensEnc;

    private Hashtable parametros;

    /**
     * Template TCUENTACUOTAS record; the setters overwrite its fields in place for every row
     * written, so each row starts from the previous row's values.
     */
    private Vector vRegTcuentaCuotas;

    /**
     * Paid installments captured by caducarTabPagPf before expiry, used by actualizarfpago to
     * carry their FPAGO over.
     */
    private Vector cuotasconfpago;

    /**
     * Set only by step 1 of iniciarConsultaPorBloquesTablaPagosPF from the block criteria.
     */
    private Integer cpersona;

    /**
     * Account filter for every paged query; it is set only by step 1 of
     * iniciarConsultaPorBloquesTablaPagosPF, so that step must run before the others.
     */
    private String ccuenta;

    /**
     * constructor
     */
    public TabPagPf() {}

    /**
     * método que permite regenerar la tabla de pagos
     */
    public TabPagPf(Cuenta oCuenta, CuentaPl oCuentaPl, boolean regenerar, MensEnc oMensEnc, Connect cnt) throws Exception {
        this.oCuenta = oCuenta;
        this.oCuentaPl = oCuentaPl;
        this.cnt = cnt;
        this.oMensEnc = oMensEnc;
        // The parameter table is built from the header and the account, so oCuenta and oMensEnc
        // must be assigned before this call.
        parametros = setHashParamFromMensEnc();
        // Template holding only CCUENTA and CPERSONA_COMPANIA; insertTcuentaCuot fills the other
        // fields for each row.
        vRegTcuentaCuotas = setVectorRegistroTcuentaCuotas();
        // caducarTabPagPf reads the paid rows of the current schedule into cuotasconfpago and
        // expires that schedule; only after that are the new rows inserted.
        if (regenerar) {
            caducarTabPagPf();
        }
        insertTcuentaCuot();
        // Payment dates are copied back only when regenerating and at least one paid row was
        // found. actualizarfpago looks the new rows up by key, so it must run after
        // insertTcuentaCuot.
        if (cuotasconfpago != null && cuotasconfpago.size() > 0 && regenerar) {
            actualizarfpago();
        }
    }

    /**
     * metodo para regenerar la tabla de pagos
     * @param xml Mensaje Xml
     * @param cnt conexion
     * @return Mensaje Xml
     */
    public static MensajeXml regenerarTabPagPf(MensajeXml xml,Connect cnt)throws Exception{
        ParConRep oParConRep = new ParConRep(xml);
        // The company comes from the CID header and the account from criterion "78002-0".
        Integer cPerCmp = Servicios.toInteger(oParConRep.getCabecera("CID"));
        String cCuenta = oParConRep.getCriterios("78002-0");
        Cuenta oCuenta = new Cuenta(cPerCmp,cCuenta,cnt);
        CuentaPl oCuentaPl = new CuentaPl(cCuenta,cPerCmp,cnt);
        MensEnc oMensEnc = new MensEnc(xml,cnt);
        // Passing true makes the constructor expire the current schedule, rebuild it and restore
        // payment dates; the message itself is returned unchanged.
        new TabPagPf(oCuenta,oCuentaPl, true,oMensEnc,cnt);
        return xml;
    }

    /**
     * método que genera la tabla de pagos
     * @param Parametros
     * @param vBloques
     * @param cnt
     * @return
     * @throws Exception
     */
    public String genTabPagPf(Hashtable Parametros,
            Vector vBloques, Connect cnt)
            throws Exception{

        // Manual mode: non-empty records left after the special branches are persisted through
        // ProcSet.setEntidad.
        genTabPagPf(Parametros,vBloques,
                true,cnt);

        return "";
    }

    /**
     * método que genera la tabla de pagos
     * @param Parametros
     * @param vBloques
     * @param cnt
     * @return
     * @throws Exception
     */
    public String genTabPagPfNoMan(Hashtable Parametros,
            Vector vBloques, Connect cnt)
            throws Exception{

       // With false the schedule is still built, but the other records are not persisted.
       genTabPagPf(Parametros,vBloques,
                false,cnt);

        return "";
    }

    /**
     * método que genera la tabla de pagos
     * @param revFinData
     * @param cnt
     * @return
     * @throws Exception
     */
    public String genTabPagPfNoMan(RevFinData revFinData,
            Connect cnt)
            throws Exception{
        // Returns an empty string without using its arguments.
        return "";
    }

    /**
     * método que genera la tabla de pagos
     * @param Parametros
     * @param vBloques
     * @param ejecMan
     * @param cnt
     * @return
     * @throws Exception
     */
    public String genTabPagPf(Hashtable Parametros, Vector vBloques,
            boolean ejecMan, Connect cnt)throws Exception {
        Connection conn = cnt.getConnection();
        ProcSet entidad = new ProcSet();
        // Auto-commit is switched off and nothing here commits, so the caller decides when the
        // inserts and updates become permanent.
        conn.setAutoCommit(false);
        Integer cPerCmp = Servicios.toInteger(Servicios.toString(Parametros.get("CID")));
        String numeroMensaje = Servicios.toString(Parametros.get("MSG"));
        // A bare header carrying only the message number; setCamposCuentaCuotas reads it for
        // NUMEROMENSAJE.
        oMensEnc = new MensEnc();
        oMensEnc.setNumeromensaje(numeroMensaje);
        this.cnt = cnt;
        String sCuenta;
        boolean validadebito = false;
        boolean validacobros = false;
        Vector vReg;
        String sCampo = "";
        boolean commit = false;
        String[] tabla2 = new String[12];
        Vector vTablas;
        Vector vTabla;
        DestFond destiFondos = new DestFond();
        // Records are walked block by block and table by table. Each is filled by
        // ProcSet.setCampos and written back into the input vector before any branch below
        // replaces the local copy.
        for(int i=0,
        vBloquesSize=vBloques.size();i<vBloquesSize;i++) {
            vTablas=(Vector)vBloques.get(i);
                for(int j=0,
                vTablasSize=vTablas.size();j<vTablasSize;j++) {
                    vTabla=(Vector)vTablas.get(j);
                    for(int k=0,
                    vTablaSize=vTabla.size();k<vTablaSize;k++) {
                        vReg=entidad.setCampos((Vector)vTabla.get(k), Parametros, cnt);
                        vTabla.set(k,vReg);
                        sCampo = (String)vReg.get(0);
                        // The first field of each record begins with its table name, which picks
                        // the branch below.
                        tabla2 = Servicios.split(sCampo, ":");
                        // Loads the account and its deposit terms, and stores the parameters, into
                        // the fields that insertTcuentaCuot uses later for the TCUENTACUOTAS
                        // record.
                        if (tabla2[0].equalsIgnoreCase("TCUENTA")) {
                            sCuenta = destiFondos.obtenerCta(vReg, cnt);
                            oCuenta = new Cuenta(cPerCmp, sCuenta, false, cnt);
                            oCuentaPl = new CuentaPl(sCuenta, cPerCmp, cnt);
                            this.parametros = Parametros;
                            // The condition reduces to validacobros being false. Once a
                            // TCUENTACOBROS record has been met, later account records are emptied
                            // instead of reduced to their four status fields.
                            if (((validadebito == true) && (validacobros == false)) ||
                                ((validadebito == false) && (validacobros == false))) {
                                vReg = obtenerCampoCuenta(vReg,cnt);
                                vReg = entidad.setCampos(vReg, Parametros,cnt);
                            } else {
                                vReg = new Vector();
                            }
                        }
                        // The flags only affect records met after them in the walk.
                        if (tabla2[0].equalsIgnoreCase("TCUENTASDEBITO")) {
                            validadebito = true;
                        }
                        if (tabla2[0].equalsIgnoreCase("TCUENTACOBROS")) {
                            validacobros = true;
                        }
                        // The schedule is built only if no TCUENTACOBROS record came earlier. The
                        // record is then emptied in every case, so it never reaches setEntidad.
                        if (tabla2[0].equalsIgnoreCase("TCUENTACUOTAS")) {
                            if (((validadebito == true) && (validacobros == false))
                                ||
                                ((validadebito == false) &&
                                 (validacobros == false))) {
                                this.vRegTcuentaCuotas =vReg;
                                insertTcuentaCuot();
                            }
                            vReg = new Vector();
                        }

                        // Person records and missing-document records are always emptied here, so
                        // they are never persisted.
                        if (tabla2[0].equalsIgnoreCase("TPERSONA")) {
                            vReg = new Vector();
                        }
                        if (tabla2[0].equalsIgnoreCase("TPERSONADOCUMENTOSFALTANTES")) {
                            vReg = new Vector();
                        }

                        // Empty records are skipped, including those emptied by the branches
                        // above.
                        if (vReg.size() != 0) {
                            if (ejecMan) {
                                commit = entidad.setEntidad(Parametros, vReg,cnt);
                            }
                        }
                    }
                }
            }
        return "";
    }

    /**
     * método que genera la tabla de pagos
     * @param revFinData
     * @param cnt
     * @return
     * @throws Exception
     */
    public String genTabPagPf(RevFinData revFinData, Connect cnt) throws
            Exception {

        String cuenta = "";

        // Takes the database's current timestamp.
        sFechaPago = CurrDate.getFechaTimeStamp(cnt);
        CreaPla cp = new CreaPla();
        // Keeps characters 0-9 and joins hour, minute and second (characters 11-12, 14-15, 17-18)
        // with hyphens after a space. A timestamp shorter than 19 characters throws
        // StringIndexOutOfBoundsException.
        sFechaPago = sFechaPago.substring(0, 10) + " " +
                     sFechaPago.substring(11, 13) + "-" +
                     sFechaPago.substring(14, 16) + "-" +
                     sFechaPago.substring(17, 19);
        numMensaje = revFinData.getNumeroMensajeOriginal();
        // The account is found through installments stored under the original message number. If
        // none match, an empty account code is passed on.
        cuenta = obtenerCuenta(numMensaje, cnt);
        cp.caducarCuentaCuotas(sFechaPago, cuenta, cnt);

        return "";
    }

    /**
     * método que obtiene la cuenta asociada a un numero de mensaje
     * @param numMensaje
     * @param cnt
     * @return
     * @throws Exception
     */
    public String obtenerCuenta(String numMensaje, Connect cnt) throws Exception {
        ResultSet rs = null;
        String cta = "";

        String sentencia = "";
        PreparedStatement pstmt = null;

        try {

            Connection conn = cnt.getConnection();

            sentencia = "Select CCUENTA FROM TCUENTACUOTAS where NUMEROMENSAJE= ?";

            pstmt = conn.prepareStatement(sentencia);
            pstmt.setString(1, numMensaje);
            rs = pstmt.executeQuery();
            // If several rows match, the last one read wins; no row or a null column gives "".
            while (rs.next()) {
                cta = String.valueOf((rs.getObject("CCUENTA") == null)
                                     ? "" : rs.getObject("CCUENTA"));
            }
            return cta;
        } catch (SQLException e) {
            throw e;
        } finally {
            // Result set and statement are closed whether the query succeeds or throws.
            FitDb.closeRs(rs);
            FitDb.closePstm(pstmt);
        }
    }

    /**
     * método que caduca los documentos faltantes de una cuenta
     * @param sFechaPago
     * @param cuenta
     * @param cnt
     * @throws Exception
     */
    public void caducarDocumentosFaltantes(String sFechaPago, String cuenta,
                                           Connect cnt) throws Exception {

        String sentencia = "";
        int upd = 0;

        try {
            Connection conn = cnt.getConnection();

            // Rows whose FHASTA is 2999-12-31 are the open ones; setting FHASTA to the given time
            // closes them. The first argument must match the 'yyyy-mm-dd hh24:mi:ss.ff' mask.
            sentencia = "update TDOCUMENTOSFALTANTES set FHASTA = to_timestamp(?," +
                        "'yyyy-mm-dd hh24:mi:ss.ff')" +
                        " where CCUENTA = ? and FHASTA = to_timestamp('2999-12-31'," +
                        "'yyyy-mm-dd')";

            upd = UtilSQL.ejecutaDml(sentencia, new Object[] { sFechaPago, cuenta },
                                     conn);
        } catch (SQLException e) {
            throw e;
        }
    }

    /**
     * método que genera la tabla de pagos
     * @param Parametros
     * @param vBloques
     * @param cnt
     * @return
     * @throws Exception
     */
    public String genTabPagPfTotal(Hashtable Parametros, Vector vBloques,
                              Connect cnt)throws Exception {
        Connection conn = cnt.getConnection();
        ProcSet entidad = new ProcSet();
        // Auto-commit is switched off and nothing here commits; the caller owns the transaction.
        conn.setAutoCommit(false);
        String sCampo = "";
        // Unlike genTabPagPf, oMensEnc is not set here; setCamposCuentaCuotas reads it for
        // NUMEROMENSAJE, so it must already hold a value on this instance.
        Integer cPerCmp = Servicios.toInteger(Servicios.toString(Parametros.get("CID")));
        boolean commit = false;
        String[] tabla2 = new String[12];
        Vector vTablas;
        Vector vTabla;
        Vector vReg;
        String sCuenta;
        DestFond destiFondos = new DestFond();
        // Same walk as genTabPagPf but with no debit or collection flags and no manual switch.
        // Every account record is reduced to its status fields, every TCUENTACUOTAS record builds
        // the schedule, and every other non-empty record is persisted.
        for(int i=0,vBloquesSize=vBloques.size();i<vBloquesSize;i++) {
            vTablas=(Vector)vBloques.get(i);
                for(int j=0,vTablasSize=vTablas.size();j<vTablasSize;j++) {
                    vTabla=(Vector)vTablas.get(j);
                    for(int k=0,vTablaSize=vTabla.size();k<vTablaSize;k++) {
                        vReg=entidad.setCampos((Vector)vTabla.get(k), Parametros, cnt);
                        vTabla.set(k,vReg);
                        sCampo = (String)vReg.get(0);
                        tabla2 = Servicios.split(sCampo, ":");
                        if (tabla2[0].equalsIgnoreCase("TCUENTA")) {
                            sCuenta = destiFondos.obtenerCta(vReg, cnt);
                            oCuenta = new Cuenta(cPerCmp, sCuenta, false, cnt);
                            oCuentaPl = new CuentaPl(sCuenta, cPerCmp, cnt);
                            this.parametros = Parametros;
                            vReg = obtenerCampoCuenta(vReg,cnt);
                            vReg = entidad.setCampos(vReg, Parametros,cnt);
                        }
                        if (tabla2[0].equalsIgnoreCase("TCUENTACUOTAS")) {
                            vRegTcuentaCuotas = vReg;
                            insertTcuentaCuot();
                            vReg = new Vector();
                        }
                        if (vReg.size() != 0) {
                            commit = entidad.setEntidad(Parametros, vReg,cnt);
                        }
                    }
                }
            }
        return "";
    }

    /**
     * método que obtiene los campos de la cuenta de liquidacion
     * @return ArrayList con los datos
     * @throws Exception
     */
    public ArrayList getCamposCuentaLiquidacion() throws Exception {
        // Reads the cnt and oCuenta fields, so an entry point must have set both first.
        Connection conn = cnt.getConnection();
        Vector liq  = new Vector();
        // Reads only open rows (FHASTA 2999-12-31) of installment 1 that have a positive rate or a
        // positive percentage. setCargosCuentaCuotas applies these installment-1 values to every
        // installment.
        StringBuffer sentencia = new StringBuffer("select CTIPOCOMPONENTE, ");
        sentencia.append("CCOMPONENTECODIGO, ");
        sentencia.append("PORCENTAJETARIFARIO, CMONEDA, TASATARIFARIO ");
        sentencia.append("from TCUENTALIQUIDACION ");
        sentencia.append("where CCUENTA = ? ");
        sentencia.append("and FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd') ");
        sentencia.append("and CUOTA = 1 ");
        sentencia.append("and ((TASATARIFARIO is not NULL and TASATARIFARIO > 0) ");
        sentencia.append("or (PORCENTAJETARIFARIO is not NULL and PORCENTAJETARIFARIO > 0))");
        liq = UtilSQL.simpleQuerySet(sentencia.toString(),
                                                new Object[] { oCuenta.getCcuenta()}, 5, false, conn);


        ALliq = new ArrayList();
        for (int p = 0, liqSize = liq.size(); p < liqSize; p++) {
            Vector campos = (Vector)liq.get(p);

            // Layout is 0 account, 1 component type, 2 component code, 3 percentage, 4 currency, 5
            // rate. String.valueOf turns a SQL null into the text "null", which
            // setCargosCuentaCuotas tests for.
            liquid = new String[6];
            liquid[0] = oCuenta.getCcuenta();
            liquid[1] =  (String.valueOf(campos.get(0)) == null) ? "" : String.valueOf(campos.get(0));
            liquid[2] =  (String.valueOf(campos.get(1)) == null) ? "" : String.valueOf(campos.get(1));
            liquid[3] =  (String.valueOf(campos.get(2)) == null) ? "" : String.valueOf(campos.get(2));
            liquid[4] =  (String.valueOf(campos.get(3)) == null) ? "" : String.valueOf(campos.get(3));
            liquid[5] =  (String.valueOf(campos.get(4)) == null) ? "" : String.valueOf(campos.get(4));

            // Rows are appended to the ALliq field, and that same list is returned. The field
            // starts as a new list on each call.
            ALliq.add(liquid);

        }
        return ALliq;
    }

    /**
     * método para insertar las cuotas del plazo con sus cargos
     * @throws Exception
     */
    private void insertTcuentaCuot() throws Exception {
        // Charges are loaded first because generarPF receives them as an argument.
        ALliq = getCamposCuentaLiquidacion();
        this.tpp = new TabPagPr(parametros, oCuenta.getCcuenta(),Servicios.toString(oCuentaPl.getMonto()),cnt);

        ALvalor = tpp.generarPF(oCuentaPl.getMonto().doubleValue(),
                                oCuentaPl.getNumeroCuotasInteres(),
                                oCuentaPl.getTasa().doubleValue(),
                                oCuentaPl.getCtipoCuota(),
                                oCuentaPl.getCfrecuenciaInteres(),
                                oCuentaPl.getDiaDePago(), ALliq,
                                oCuenta.getFapertura(),
                                oCuentaPl.getPlazo(),
                                cnt);
        // A count of zero is raised to 1 only after generarPF has run, so the loop below still
        // writes one installment from ALvalor row 0.
        if (oCuentaPl.getNumeroCuotasInteres().compareTo(INTCERO) == 0) {
            oCuentaPl.setNumerocuoasinteres(new Integer(1));
        }
        // Sub-account ids are created for the installment count in effect after that adjustment.
        this.creaDesembolso.insertSubCuentaId(oCuenta.getCcuenta(),
                                         oCuenta.getCpersonaCompania(),
                                         oCuentaPl.getNumeroCuotasInteres(),
                                         cnt);
        // Worked case with 2 installments and 1 charge. m=0 in band 0 writes the interest row and
        // goes to band 2, and m is decremented so the loop repeats m=0. The next pass writes the
        // charge (n becomes 1), and the one after resets n and returns to band 0. m=1 repeats this
        // pattern. Because it is the last installment, it then goes to band 1 and writes the
        // capital row, and the loop ends.
        for (m = 0; m < oCuentaPl.getNumeroCuotasInteres().intValue(); m++) {
            this.val = (String[]) this.ALvalor.get(m);
            if (band == 0 ||
                (band == 1 &&
                 m == oCuentaPl.getNumeroCuotasInteres().intValue() - 1)) {
                // Only for the capital row of the last installment: the deposit's maturity is
                // moved to that installment's due date.
                if (m == oCuentaPl.getNumeroCuotasInteres().intValue() - 1 &&
                    band == 1) {
                    this.updateFechaVenc(oCuenta.getCcuenta(), val[2],cnt);
                }
                vRegTcuentaCuotas = setCamposCuentaCuotas(vRegTcuentaCuotas);
                // Each row is written at once from the template as it stands after filling.
                cobroCuota.hacerCommit(this.parametros,vRegTcuentaCuotas,cnt);
            } else if (band == 2) {
                ALliqSize = ALliq.size(); //Leer todos los cargos para ctcuentacuotas
                // One charge row per pass; n++ and m-- keep the loop on the same installment until
                // every charge is written.
                if (n < ALliqSize) {
                    vRegTcuentaCuotas = setCargosCuentaCuotas(vRegTcuentaCuotas);
                    cobroCuota.hacerCommit(this.parametros,vRegTcuentaCuotas,cnt);
                    n++;
                    m--;
                } else if (n == ALliqSize) {
                    n = 0;
                    if (m == oCuentaPl.getNumeroCuotasInteres().intValue() - 1) {
                        band = 1;
                        m--;
                    } else {
                        band = 0;
                    }
                }
            }
        }
    }

    /**
     * método que permite caducar las cuotas de un plazo fijo
     * @throws Exception
     */
    private void caducarTabPagPf() throws Exception {
        ParametersBusiness oPb=ParametersBusiness.getInstance();
        CuentaCuotaDat oCuentaCuotaDat=new CuentaCuotaDat(oCuenta.getCcuenta(),oCuenta.getCpersonaCompania(),cnt);
        // Restricts the lookup to the deposit's interest component, as configured in
        // ParametersBusiness.
        oCuentaCuotaDat.setCtipocomponente(oPb.getComponentePlazo());
        oCuentaCuotaDat.setCcomponentecodigo(new Integer(oPb.getCodCompIntPlazo()));
        // Paid rows must be read before the expiry on the next line.
        cuotasconfpago=oCuentaCuotaDat.getRegistrosCuotasPagadas();
        oCuentaCuotaDat.caducarRegistroParaReverso(cnt.getConnection());
    }

    /**
     * método que permite actualizar la fecha de pago
     * @throws Exception
     */
    private void actualizarfpago() throws Exception {
        for (int i = 0; i < cuotasconfpago.size(); i++) {
            CuentaCuotaDat tabcuotas=(CuentaCuotaDat)cuotasconfpago.get(i);
            CuentaCuotaDat regupd=new CuentaCuotaDat();
            // Finds the new row with the same company, account, installment number and component
            // type and code, and gives it the old row's FPAGO.
            regupd=CuentaCuotaDat.getCuentaCuotaByPK(tabcuotas.getCpersonaCompania(), tabcuotas.getCcuenta(), tabcuotas.getNumerocuota(), tabcuotas.getCtipocomponente(), tabcuotas.getCcomponentecodigo(), cnt.getConnection());
            regupd.setFpago(tabcuotas.getFpago());
            regupd.updateCuentaCuota(cnt.getConnection());
        }
    }

    /**
     * método sin implementación
     * @param Parametros
     * @param tipo
     * @param cCta
     * @param cnt
     * @throws Exception
     */
    public void genTPFCta(Hashtable Parametros, int tipo, String cCta,
                          Connect cnt) throws Exception {
    }

    /**
     * metodo para armar el registro de TCUENTACUOTAS con la cuenta y la compania
     * @return el vector del registro
     * @throws Exception
     */
    private Vector setVectorRegistroTcuentaCuotas()throws Exception {
        StringBuffer [] valCamp= new StringBuffer[2];
        // Entries take the form "FIELD::value", the layout genVReg expects in valCamp.
        valCamp[0] = new StringBuffer("CCUENTA::");
        valCamp[0].append(oCuenta.getCcuenta());
        valCamp[1] = new StringBuffer("CPERSONA_COMPANIA::");
        valCamp[1].append(oCuenta.getCpersonaCompania());
        return genVReg("TCUENTACUOTAS",valCamp,cnt);
    }
    /**
     * Metodo par generar el vector de cada tabla
     * @param tabla nombre de la tabla
     * @param valCamp valores de los campos
     * @param cnt conexion
     * @return vector con todos los campos
     * @throws Exception
     */
    private Vector genVReg(String tabla,StringBuffer [] valCamp,Connect cnt)throws Exception {
        String campobase = "";
        String campotabla = "";

        String [] auxCmp = new String[3] ;
        String [] auxCmpTab = new String[12] ;
        Vector vTemp = new Vector();
        Vector vCampo = new Vector();
        int sizeVcampo = 0;
        int sizeValCamp = valCamp.length;
        boolean newOld = false;
        // One output string per column of the table, in the order ProcCam.listaCampos returns;
        // each column's descriptor comes from ProcCam.getExisteCampoBase.
        vCampo = ProcCam.listaCampos(tabla, cnt);
        sizeVcampo = vCampo.size();
        for (int i = 0; i < vCampo.size(); i++) {
          StringBuffer aux = new StringBuffer ("");
          campobase = (String) vCampo.elementAt(i);
          campotabla = ProcCam.getExisteCampoBase(tabla, campobase,
                  1, cnt);
          auxCmpTab = Servicios.split(campotabla, ":");
          aux.append(auxCmpTab[0]);
          aux.append(":");
          aux.append(auxCmpTab[1]);
          aux.append(":");
          // Every valCamp entry naming this column appends its parts 1 and 2; a column with no
          // entry gets two empty slots.
          for(int cont=0;cont<sizeValCamp; cont++) {
              auxCmp = Servicios.split(valCamp[cont].toString(),":");
              if (campobase.equals(auxCmp[0])) {
                  aux.append(auxCmp[1]);
                  aux.append(":");
                  aux.append(auxCmp[2]);
                  aux.append(":");
                  newOld=true;
              }
          }
          if (!newOld) {
              aux.append(":");
              aux.append(":");
          }
          // Descriptor parts 2 to 9 follow with no trailing colon. Each result therefore holds
          // descriptor parts 0-1, two value slots, then parts 2-9, and the descriptor must split
          // into at least ten parts.
          for(int cont=2;cont<10; cont++) {
              aux.append(auxCmpTab[cont]);
              if (cont != 9) {
                  aux.append(":");
              }
            }
          vTemp.addElement(aux.toString());
          newOld = false;
        }
        return vTemp;
    }

    /**
     * metodo para obtener los campos de la cuenta del vector
     * @param vReg
     * @param cnt
     * @return vector con los campos de la cuenta
     * @throws Exception
     */
    public Vector obtenerCampoCuenta(Vector vReg, Connect cnt) throws Exception{
        String sCampo = "";
        int cont = 0;
        int sizeVreg = 0;
        Vector aux= new Vector();
        String [] cam = new String[12];
        sizeVreg = vReg.size();
        // Keeps only CCUENTA, CESTATUSCUENTA, CCONDICIONOPERATIVA and CUSUARIO_MODIFICACION, in
        // their original order. Each gets the loaded account's value through setCampoOld; every
        // other field is dropped, and a record without these four comes back empty.
        for (int i = 0; i < sizeVreg; i++) {
            sCampo = (String) vReg.get(i);
            cam = Servicios.split(sCampo, ":");
           if (cam[1].equalsIgnoreCase("CCUENTA")) {
                sCampo = cobroCuota.setCampoOld(sCampo, oCuenta.getCcuenta());
               aux.add(cont,sCampo);
               cont++;
            }
           if (cam[1].equalsIgnoreCase("CESTATUSCUENTA")) {
                sCampo = cobroCuota.setCampoOld(sCampo, oCuenta.getCestatuscuenta());
               aux.add(cont,sCampo);
               cont++;
           }
          if (cam[1].equalsIgnoreCase("CCONDICIONOPERATIVA")) {
                sCampo = cobroCuota.setCampoOld(sCampo, oCuenta.getCcondicionoperativa());
              aux.add(cont,sCampo);
              cont++;
          }
          if (cam[1].equalsIgnoreCase("CUSUARIO_MODIFICACION")) {
                sCampo = cobroCuota.setCampoOld(sCampo, oCuenta.getCusuarioModificacion());
              aux.add(cont,sCampo);
              cont++;
          }
        }
         return aux;
        }

    /**
     * metodo para actualizar la fecha de vencimiento del plazo
     * @param cCuenta cuenta del producto
     * @param fecha nueva fecha a actualizar
     * @param cnt conexion
     * @throws Exception
     */
    public void updateFechaVenc(String cCuenta,String fecha, Connect cnt
            ) throws Exception {
        Connection conn = cnt.getConnection();
        PreparedStatement pstm = null;
        ResultSet rs = null;
        // Only the date part is kept, so the value must be at least 10 characters and start
        // yyyy-mm-dd.
        fecha = fecha.substring(0,10);

        try {
            StringBuffer sentencia = new StringBuffer("");
            sentencia.append(" UPDATE ");
            sentencia.append(" TCUENTAPLAZO ");
            sentencia.append(" SET FVENCIMIENTO = to_timestamp (?,'yyyy-mm-dd') ");
            // Only the current row of the deposit, the one whose FHASTA equals the expiration
            // date, is changed.
            sentencia.append(" where FHASTA = ? ");
            sentencia.append(" and CCUENTA = ? ");

            pstm = conn.prepareStatement(sentencia.toString());
            pstm.setString(1, fecha);
            pstm.setTimestamp(2, Servicios.getExpirationDate());
            pstm.setString(3, cCuenta);
            pstm.execute();
        } catch (SQLException e) {
            throw e;
        } finally {
            FitDb.closePstm(pstm);
            FitDb.closeRs(rs);
        }
    }

    /**
     * metodo para recoger los datos de cada cuota con su capital, fecha, etc
     * @param vReg vector de todos los datos
     * @return el vector con los datos
     * @throws Exception
     */
    public Vector setCamposCuentaCuotas(Vector vReg)throws Exception {
    String sCampo = "";

    String sFecha = "";
    String sNumCuota = "";
    String sCodComp = "";
    String sTipComp = "";

    int vRegSize = 0;
    String[] cam = new String[12];
    // Row m is read once on entry; m may still change while the fields are filled.
    this.val = (String[]) this.ALvalor.get(m);
    vRegSize = vReg.size();
    for (int i = 0; i < vRegSize; i++) {
        sCampo = (String) vReg.get(i);
        cam = Servicios.split(sCampo, ":");
        System.out.println(i+cam[1]);
        if (cam[1].equalsIgnoreCase("NUMEROCUOTA")) {
            // Uses m as it stands when this field is reached; in band 0 VALOR decrements m, so the
            // template's field order decides the number written.
            sNumCuota = String.valueOf(m + 1);
            sCampo = ProcSet.setCampo(sCampo,
                                                                sNumCuota);

            vReg.set(i, sCampo);
        } else if (cam[1].equalsIgnoreCase("CTIPOCOMPONENTE")) {
            sTipComp = "PLA";
            sCampo = ProcSet.setCampo(sCampo,
                                                                sTipComp);
            vReg.set(i, sCampo);
        } else if (cam[1].equalsIgnoreCase("NUMEROMENSAJE")) {
            // The header's message number wins when non-empty; otherwise the MSG parameter is
            // used.
            if (oMensEnc.getNumeromensaje() != null &&
                                                    !oMensEnc.getNumeromensaje().equals("")) {
                sCampo = ProcSet.setCampo(sCampo,
                                                                    oMensEnc.getNumeromensaje());
            } else {
                sCampo = ProcSet.setCampo(sCampo,
                                                                    Servicios.toString(
                                        this.parametros.get("MSG")));
            }
            vReg.set(i, sCampo);
        } else if (cam[1].equalsIgnoreCase("CMONEDA")) {
            sCampo = ProcSet.setCampo(sCampo,
                                                                oCuenta.getCmoneda());
            vReg.set(i, sCampo);
        } else if (cam[1].equalsIgnoreCase("VALOR")) {
            // interes is refreshed in every band. Band 1 writes the capital. Band 0 writes the
            // interest and decrements m, so insertTcuentaCuot revisits this installment for its
            // charges.
            this.interes = Double.parseDouble(val[1]);
            if (band == 1) {
                this.capital = Double.parseDouble(val[0]);
                sCampo = ProcSet.setCampo(sCampo,
                                                                    String.valueOf(this.capital));
                vReg.set(i, sCampo);
            } else if (band == 0) {
                sCampo = ProcSet.setCampo(sCampo,
                                                                    String.valueOf(this.interes));
                vReg.set(i, sCampo);
                m--;
            }
        } else if (cam[1].equalsIgnoreCase("VALORORIGINAL")) {
            // These locals shadow the fields, so VALORORIGINAL changes neither capital nor
            // interes.
            double capital = 0D;
            double interes = 0D;
            interes = Double.parseDouble(val[1]);
            // After the capital row, band goes back to 0. After an interest row, band becomes 2,
            // so charge rows follow.
            if (band == 1) {
                capital = Double.parseDouble(val[0]);
                sCampo = ProcSet.setCampo(sCampo,
                                                                    String.valueOf(capital));
                vReg.set(i, sCampo);
                if (band == 1)
                    band = 0;
            } else if (band == 0) {
                sCampo = ProcSet.setCampo(sCampo,
                                                                    String.valueOf(interes));
                vReg.set(i, sCampo);
                band = 2;
            }
        } else if (cam[1].equalsIgnoreCase("FVENCIMIENTO")) {
            sFecha = val[2];
            sCampo = ProcSet.setCampo(sCampo, sFecha);
            vReg.set(i, sCampo);
        } else if (cam[1].equalsIgnoreCase("CCOMPONENTECODIGO")) {
            // band is read when this field is reached. If VALORORIGINAL came earlier, band has
            // already moved on: to 0, which writes "2", or to 2, which leaves the field as it was.
            if (band == 1) {
                sCodComp = "1";
                sCampo = ProcSet.setCampo(sCampo,
                                                                    sCodComp);
                vReg.set(i, sCampo);
            } else if (band == 0) {
                sCodComp = "2";
                sCampo = ProcSet.setCampo(sCampo,
                                                                    sCodComp);
                vReg.set(i, sCampo);
            }
        } else if (cam[1].equalsIgnoreCase("NUMERODIAS")) {
            // Day count of the installment from ALvalor index 3.
            String dias = val[3];
            sCampo=ProcSet.setCampo(sCampo, dias);
            vReg.set(i, sCampo);

        }
    }


    return vReg;
}

    /**
     * metodo para el vector que se almacenara en TcuentaCUotas
     * @param vReg el vector
     * @return vector final
     * @throws Exception
     */
    public Vector setCargosCuentaCuotas(Vector vReg)throws Exception {
    String sCampo = "";

    String sFecha = "";
    String sNumCuota = "";
    String sCodComp = "";
    String sTipComp = "";
    String tar = "";

    int vRegSize = 0;
    String[] cam = new String[12];
    // Charge n of installment m, both taken from the fields insertTcuentaCuot maintains.
    this.liquid = (String[])this.ALliq.get(n);
    this.val = (String[])this.ALvalor.get(m);

    vRegSize = vReg.size();
    for (int i = 0; i < vRegSize; i++) {
        sCampo = (String) vReg.get(i);
        cam = Servicios.split(sCampo, ":");
        // The percentage is used unless it is missing, the exact text "0" or "null"; then the rate
        // is used instead.
        if (liquid[3] == null || liquid[3].equalsIgnoreCase(String.valueOf(0)) ||
            liquid[3].equalsIgnoreCase("null"))
            tar = liquid[5];
        else {
            tar = liquid[3];
        }
        if (cam[1].equalsIgnoreCase("NUMEROCUOTA")) {
            sNumCuota = String.valueOf(m + 1);
            sCampo = ProcSet.setCampo(sCampo,sNumCuota);
            vReg.set(i, sCampo);
        } else if (cam[1].equalsIgnoreCase("CTIPOCOMPONENTE")) {
            sTipComp = liquid[1];
            sCampo = ProcSet.setCampo(sCampo,sTipComp);
            vReg.set(i, sCampo);
        } else if (cam[1].equalsIgnoreCase("CMONEDA")) {
            sCampo = ProcSet.setCampo(sCampo,oCuenta.getCmoneda());
            vReg.set(i, sCampo);
        } else if (cam[1].equalsIgnoreCase("VALOR")) {
            // The charge is a percentage of the installment's interest, not its capital. For
            // example, with tar "2" and interes 150.0 this gives 2*150/100 = 3.0, which then
            // passes through validaDecimal with 2.
            valor = tpp.validaDecimal(((Double.parseDouble(tar))* interes)/100,2);
            sCampo = ProcSet.setCampo(sCampo,String.valueOf(valor));
            vReg.set(i, sCampo);
        } else if (cam[1].equalsIgnoreCase("VALORORIGINAL")) {
                // Reuses the field valor, so it matches VALOR only if VALOR came earlier in the
                // template.
                sCampo = ProcSet.setCampo(sCampo,String.valueOf(valor));
                vReg.set(i, sCampo);
        } else if (cam[1].equalsIgnoreCase("FVENCIMIENTO")) {
            sFecha = val[2];
            sCampo = ProcSet.setCampo(sCampo, sFecha);
            vReg.set(i, sCampo);
        } else if (cam[1].equalsIgnoreCase("CCOMPONENTECODIGO")) {
            // Component type and code come from the charge row, not from the deposit.
            sCodComp = liquid[2];
            sCampo = ProcSet.setCampo(sCampo,sCodComp);
            vReg.set(i, sCampo);
        }
    }
    return vReg;
}

    /**
     * verifica si el producto de plazo tiene tasa anticipada
     * @param cnt
     * @return
     * @throws Exception
     */
    public boolean verificaPagoAdelantado(Connect cnt)throws Exception {
        // The product is looked up by company, subsystem, product group, product and installment
        // type.
        ProdCapPla productoplazo = new ProdCapPla(this.oCuenta.getCpersonaCompania(),this.oCuenta.getCsubsistema(),
                                                      this.oCuenta.getCgrupoproducto(),this.oCuenta.getCproducto(),
                                                      this.oCuentaPl.getCtipoCuota(),cnt);
        // Only the exact text "1" counts as an advance rate.
        if(productoplazo.getTasaanticipada().equals("1"))
           return true;
        return false;
    }

    /**
     * metodo para llenar la hashtable de los campos generico si los envia o no
     * @return la Hashtable
     * @throws Exception
     */
    public Hashtable setHashParamFromMensEnc()throws Exception {
    // Hashtable rejects null values, so each getter used here must return non-null or put throws
    // NullPointerException.
    Hashtable parametros = new Hashtable();
    parametros.put("IDM", oMensEnc.getCidioma());
    // CID and CPERSONA_COMPANIA both carry the origin company; SUCURSAL and CSUCURSAL both carry
    // the origin branch.
    parametros.put("CID", Servicios.toString(this.oMensEnc.getCpersonaCompaniaorigen().toString()));
    parametros.put("CPERSONA_COMPANIA", Servicios.toString(this.oMensEnc.getCpersonaCompaniaorigen().toString()));
    parametros.put("NVS", this.oCuenta.getNivelseguridad());
    parametros.put("CSUBSISTEMA", oMensEnc.getCsubsistema());
    parametros.put("CTRANSACCION", oMensEnc.getCtransaccion());
    parametros.put("FECHACONTABLE", oMensEnc.getFcontable());
    parametros.put("USUARIO", oMensEnc.getCusuario());
    parametros.put("TERMINAL", oMensEnc.getCterminal());
    parametros.put("SUCURSAL",oMensEnc.getCsucursalOrigen());
    parametros.put("CSUCURSAL",oMensEnc.getCsucursalOrigen());
    parametros.put("OFICINA",oMensEnc.getCoficinaOrigen());
    return parametros;
  }

    /**
     * metodo para cambiar la fecha de pago de capital e interes
     * cuando el DPF tenga pago antanticipado
     * @param Parametros
     * @param vBloques
     * @param cnt
     * @return
     * @throws Exception
     */
    public String  setPagoDPFAnticipado(Hashtable Parametros,
                                        Vector vBloques,
                                        Connect cnt) throws Exception {
        ProcSet entidad = new ProcSet();
        Integer cPerCmp = Servicios.toInteger(Servicios.toString(Parametros.get("CID")));
        String numeroMensaje = Servicios.toString(Parametros.get("MSG"));
        oMensEnc = new MensEnc();
        oMensEnc.setNumeromensaje(numeroMensaje);
        this.cnt = cnt;
        String sCampo = "";
        String[] tabla2 = new String[12];
        Vector vTablas;
        Vector vTabla;
        Vector vReg;
        DestFond destiFondos = new DestFond();
        for(int i=0,
        vBloquesSize=vBloques.size();i<vBloquesSize;i++) {
            vTablas=(Vector)vBloques.get(i);
                for(int j=0,vTablasSize=vTablas.size();j<vTablasSize;j++) {
                    vTabla=(Vector)vTablas.get(j);
                    for(int k=0,
                    vTablaSize=vTabla.size();k<vTablaSize;k++) {
                        vReg=entidad.setCampos((Vector)vTabla.get(k), Parametros, cnt);
                        vTabla.set(k,vReg);
                        sCampo = (String)vReg.get(0);
                        tabla2 = Servicios.split(sCampo, ":");
                        // Records must reach TCUENTA before TCUENTACUOTAS, because the branch
                        // below reads oCuenta.
                        if (tabla2[0].equalsIgnoreCase("TCUENTA")) {
                            String sCuenta = destiFondos.obtenerCta(vReg, cnt);
                            oCuenta = new Cuenta(cPerCmp, sCuenta, false, cnt);
                            oCuentaPl = new CuentaPl(sCuenta, cPerCmp, cnt);
                            // A separate instance is used only to run the advance-rate check.
                            TabPagPf pagos=new TabPagPf();
                            pagos.setOCuenta(oCuenta);
                            pagos.setOCuentaPl(oCuentaPl);
                            // For a deposit without an advance rate the method returns at once,
                            // and later records are never visited.
                            if(!pagos.verificaPagoAdelantado(cnt))
                              return "";
                        }
                        // No record is persisted through setEntidad here; the only writes are the
                        // FPAGO updates below.
                        if (tabla2[0].equalsIgnoreCase("TCUENTACUOTAS")) {
                          ParametersBusiness oPB=ParametersBusiness.getInstance();
                          CuentaCuotaDat cuotas=new CuentaCuotaDat();
                          List cuotasplazo=cuotas.getCuotasPlazo(oPB.
                            getComponentePlazo(),Integer.valueOf(oPB.
                              getCodCompIntPlazo()),oCuenta,cnt);
                          for(int l=0;l<cuotasplazo.size();l++){
                            CuentaCuotaDat cuota=(CuentaCuotaDat)cuotasplazo.get(l);
                            // Only rows of the configured interest component are updated.
                            if(cuota.getCtipocomponente().equals(oPB.getComponentePlazo()) &&
                             cuota.getCcomponentecodigo().compareTo(Integer.valueOf(oPB.getCodCompIntPlazo())) == 0 ){
                              // FCN must be in yyyy-mm-dd form, or Date.valueOf throws
                              // IllegalArgumentException.
                              cuota.setFpago(Date.valueOf((String)Parametros.get("FCN")));
                              cuota.updateCuentaCuota(cnt.getConnection());
                            }
                          }
                          // Second pass over rows of component type IMP with code 1, which get the
                          // same payment date.
                          List cuotasliquidacion=cuotas.getCuotasPlazo("IMP", Integer.valueOf("1"),oCuenta,cnt);
                          // This local m shadows the field m, so the schedule index is left
                          // untouched.
                          for(int m=0;m<cuotasliquidacion.size();m++){
                            CuentaCuotaDat cuota=(CuentaCuotaDat)cuotasliquidacion.get(m);
                            if(cuota.getCtipocomponente().equals("IMP") &&
                             cuota.getCcomponentecodigo().compareTo(Integer.valueOf("1")) == 0 ){
                              cuota.setFpago(Date.valueOf((String)Parametros.get("FCN")));
                              cuota.updateCuentaCuota(cnt.getConnection());
                            }
                          }
                        }
                    }
                }
            }
        return "";
    }

    /**
     * método para el seteo de la cuenta
     * @param oCuenta
     */
    public void setOCuenta(Cuenta oCuenta) {
        this.oCuenta = oCuenta;
    }

    /**
     * método para obtener la Cuenta
     * @return la Cuenta
     */
    public Cuenta getOCuenta() {
        return oCuenta;
    }

    /**
     * metodo para el seteo de la cuenta
     * @param oCuentaPl
     */
    public void setOCuentaPl(CuentaPl oCuentaPl) {
        this.oCuentaPl = oCuentaPl;
    }

    /**
     * metodo para devolver la cuenta
     * @return la CuentaPl
     */
    public CuentaPl getOCuentaPl() {
        return oCuentaPl;
    }

    /**
     * Función: Método para obtener datos B1 de la tabla TABLAPAGOS_PLAZO
     * @param fitdb
     * @param Parametros
     * @param cnt
     * @throws Exception
     */
    @SuppressWarnings("static-access")
    private void getDatosTablaPagosPF_B1(FitDb fitdb, Hashtable Parametros, Connect cnt) throws Exception {
      Connection conn = cnt.getConnection();
      String sentencia = "";

      // Page number and page size come from the block; for example, page 3 with 10 per page gives
      // inicio 20 and fin 30.
      int pagina = Integer.parseInt(Parametros.get("PAG").toString());
      int registros = Integer.parseInt(Parametros.get("REG").toString());
      // With a page size of 1 the page is forced to 1, so only the first row can be returned.
      if(registros == 1)
        pagina = registros;
      int inicio = ((pagina * registros) - registros);
      int fin = (pagina * registros);

      // ROWNUM caps the read at fin rows; rows before inicio are skipped below.
      sentencia = "SELECT * FROM (SELECT VCUENTASPLAZOFIJO.CCUENTA aCCUENTA,   VCUENTASPLAZOFIJO.DESCRIPCIONGRUPOPRODUCTO aDESCPROD,   VCUENTASPLAZOFIJO.DESCRIPCIONPRODUCTO aDESCGPROD FROM VCUENTASPLAZOFIJO WHERE VCUENTASPLAZOFIJO.CCUENTA = ? AND VCUENTASPLAZOFIJO.CIDIOMA = ? AND VCUENTASPLAZOFIJO.CPERSONA_COMPANIA = ?)  WHERE ROWNUM <= ?";

      // Both branches prepare and run the same statement; only the second advances past earlier
      // pages.
      if(inicio==0 && fin>=1){
      	fitdb.setPstm(conn.prepareStatement(sentencia));
        fitdb.getPstm().setString(1, this.ccuenta);
        fitdb.getPstm().setString(2, (String)Parametros.get("IDM"));
        fitdb.getPstm().setInt(3, Integer.parseInt((String)Parametros.get("CID")));
        fitdb.getPstm().setInt(4, fin);
        fitdb.setRs(fitdb.getPstm().executeQuery());
      }else{
        fitdb.setPstm(conn.prepareStatement(sentencia));
        fitdb.getPstm().setString(1, this.ccuenta);
        fitdb.getPstm().setString(2, (String)Parametros.get("IDM"));
        fitdb.getPstm().setInt(3, Integer.parseInt((String)Parametros.get("CID")));
        fitdb.getPstm().setInt(4, fin);
        fitdb.setRs(fitdb.getPstm().executeQuery());
        /*=========================================
         * Proceso de Paginacion
        ========================================= */
        for(int k=1;k<=inicio;k++)
        {
          if(!fitdb.getRs().next())
            break;
        }
      }
    }

    /**
     * Función: Método para obtener datos B2 de la tabla TABLAPAGOS_PLAZO
     * @param fitdb
     * @param Parametros
     * @param cnt
     * @throws Exception
     */
    @SuppressWarnings("static-access")
    private void getDatosTablaPagosPF_B2(FitDb fitdb, Hashtable Parametros, Connect cnt) throws Exception {
      Connection conn = cnt.getConnection();
      String sentencia = "";

      // Paging works as in getDatosTablaPagosPF_B1.
      int pagina = Integer.parseInt(Parametros.get("PAG").toString());
      int registros = Integer.parseInt(Parametros.get("REG").toString());
      if(registros == 1)
        pagina = registros;
      int inicio = ((pagina * registros) - registros);
      int fin = (pagina * registros);

      // Outer joins from the account to its officer user and that user's person. The expiration
      // date is bound at three positions so that only current rows join.
      sentencia = "SELECT * FROM (SELECT TCUENTA.CUSUARIO_OFICIALCUENTA aCOFICIALCTA,   TUSUARIOS.CPERSONA aCPERSONA,   TUSUARIOS.CUSUARIO aCUSUARIO,   TPERSONA.NOMBRELEGAL aNOMBRELEGAL FROM TCUENTA,   TUSUARIOS,   TPERSONA WHERE TCUENTA.CUSUARIO_OFICIALCUENTA = TUSUARIOS.CUSUARIO(+) AND TUSUARIOS.CPERSONA               = TPERSONA.CPERSONA(+) AND TCUENTA.CCUENTA = ? AND TCUENTA.CPERSONA_COMPANIA(+) = ? AND TCUENTA.FHASTA(+)            = ? AND TUSUARIOS.FHASTA(+)          = ? AND TPERSONA.FHASTA(+)           = ?)  WHERE ROWNUM <= ?";

      if(inicio==0 && fin>=1){
      	fitdb.setPstm(conn.prepareStatement(sentencia));
        fitdb.getPstm().setString(1, this.ccuenta);
        fitdb.getPstm().setInt(2, Integer.parseInt((String)Parametros.get("CID")));
        fitdb.getPstm().setTimestamp(3, Servicios.getExpirationDate());
        fitdb.getPstm().setTimestamp(4, Servicios.getExpirationDate());
        fitdb.getPstm().setTimestamp(5, Servicios.getExpirationDate());
        fitdb.getPstm().setInt(6, fin);
        fitdb.setRs(fitdb.getPstm().executeQuery());
      }else{
        fitdb.setPstm(conn.prepareStatement(sentencia));
        fitdb.getPstm().setString(1, this.ccuenta);
        fitdb.getPstm().setInt(2, Integer.parseInt((String)Parametros.get("CID")));
        fitdb.getPstm().setTimestamp(3, Servicios.getExpirationDate());
        fitdb.getPstm().setTimestamp(4, Servicios.getExpirationDate());
        fitdb.getPstm().setTimestamp(5, Servicios.getExpirationDate());
        fitdb.getPstm().setInt(6, fin);
        fitdb.setRs(fitdb.getPstm().executeQuery());
        /*=========================================
         * Proceso de Paginacion
        ========================================= */
        for(int k=1;k<=inicio;k++)
        {
          if(!fitdb.getRs().next())
            break;
        }
      }
    }

    /**
     * Función: Método para obtener datos B3 de la tabla TABLAPAGOS_PLAZO
     * @param fitdb
     * @param Parametros
     * @param cnt
     * @throws Exception
     */
    @SuppressWarnings("static-access")
    private void getDatosTablaPagosPF_B3(FitDb fitdb, Hashtable Parametros, Connect cnt) throws Exception {
      Connection conn = cnt.getConnection();
      String sentencia = "";

      // Paging works as in getDatosTablaPagosPF_B1.
      int pagina = Integer.parseInt(Parametros.get("PAG").toString());
      int registros = Integer.parseInt(Parametros.get("REG").toString());
      if(registros == 1)
        pagina = registros;
      int inicio = ((pagina * registros) - registros);
      int fin = (pagina * registros);

      // Installments are outer-joined to retention vouchers whose subcuenta equals the installment
      // number. Aliases are "a" plus the block field name so generarBloque can match them, and
      // a1482012 is always '0'.
      sentencia = "SELECT * FROM (SELECT a.NUMEROCUOTA aNUMEROCUOTA,   TO_CHAR(a.FVENCIMIENTO,'yyyy-mm-dd hh24-mi-ss') aFVENCIMIENTO,   nvl(a.CAPITALINICIAL,0) aCAPITALINICIAL,   nvl(a.INTERES,0) aINTERES,   nvl(a.CARGOS,0) aCARGOS,   nvl(a.COMISIONES,0) aCOMISIONES,   nvl(a.IMPUESTOS,0) aIMPUESTOS,   nvl(a.OTROS,0) aOTROS,   nvl(a.INTEREESNETO,0) aINTEREESNETO,   nvl(TO_CHAR(a.FPAGO,'yyyy-mm-dd hh24-mi-ss'),' ') aFPAGO,   nvl(a.NUMERODIAS,0) aNUMERODIAS,   b.ccuenta a1482002,   b.cpersona a1482005,   b.numerocomprobante a1482015,   b.subcuenta a1482023,   b.anulada a1482001,   '0' a1482012 FROM VTABLAPAGOSPLAZOFIJO a, tcuentacomprobanteretencion b WHERE 1=1 and a.ccuenta = b.ccuenta(+) and a.numerocuota = b.subcuenta(+) and a.cpersona_compania = b.cpersona_compania(+) and a.CCUENTA = ? AND a.CPERSONA_COMPANIA(+) = ? and b.fhasta(+) = ?)  WHERE ROWNUM <= ?";

      if(inicio==0 && fin>=1){
      	fitdb.setPstm(conn.prepareStatement(sentencia));
        fitdb.getPstm().setString(1, this.ccuenta);
        fitdb.getPstm().setInt(2, Integer.parseInt((String)Parametros.get("CID")));
        fitdb.getPstm().setTimestamp(3, Servicios.getExpirationDate());
        fitdb.getPstm().setInt(4, fin);
        fitdb.setRs(fitdb.getPstm().executeQuery());
      }else{
        fitdb.setPstm(conn.prepareStatement(sentencia));
        fitdb.getPstm().setString(1, this.ccuenta);
        fitdb.getPstm().setInt(2, Integer.parseInt((String)Parametros.get("CID")));
        fitdb.getPstm().setTimestamp(3, Servicios.getExpirationDate());
        fitdb.getPstm().setInt(4, fin);
        fitdb.setRs(fitdb.getPstm().executeQuery());
        /*=========================================
         * Proceso de Paginacion
        ========================================= */
        for(int k=1;k<=inicio;k++)
        {
          if(!fitdb.getRs().next())
            break;
        }
      }
    }

    /**
     * Función: Método para obtener datos B4 de la tabla TABLAPAGOS_PLAZO
     * @param fitdb
     * @param Parametros
     * @param cnt
     * @throws Exception
     */
    @SuppressWarnings("static-access")
    private void getDatosTablaPagosPF_B4(FitDb fitdb, Hashtable Parametros, Connect cnt) throws Exception {
      Connection conn = cnt.getConnection();
      String sentencia = "";

      // Paging works as in getDatosTablaPagosPF_B1.
      int pagina = Integer.parseInt(Parametros.get("PAG").toString());
      int registros = Integer.parseInt(Parametros.get("REG").toString());
      if(registros == 1)
        pagina = registros;
      int inicio = ((pagina * registros) - registros);
      int fin = (pagina * registros);

      // Reads the deposit's totals, one aliased column per block field.
      sentencia = "SELECT * FROM (SELECT VTOTALPAGOSPLAZOFIJO.CCUENTA a760003,   nvl(VTOTALPAGOSPLAZOFIJO.PAGO,0) a760011,   nvl(VTOTALPAGOSPLAZOFIJO.INTERES,0) a760008,   nvl(VTOTALPAGOSPLAZOFIJO.CARGOS,0) a760002,   nvl(VTOTALPAGOSPLAZOFIJO.COMISIONES,0) a760004,   nvl(VTOTALPAGOSPLAZOFIJO.IMPUESTOS,0) a760007,   nvl(VTOTALPAGOSPLAZOFIJO.OTROS,0) a760009,   nvl(VTOTALPAGOSPLAZOFIJO.INTEREESNETO,0) a760010 FROM VTOTALPAGOSPLAZOFIJO WHERE VTOTALPAGOSPLAZOFIJO.CCUENTA = ? AND VTOTALPAGOSPLAZOFIJO.CPERSONA_COMPANIA(+) = ?)  WHERE ROWNUM <= ?";

      if(inicio==0 && fin>=1){
      	fitdb.setPstm(conn.prepareStatement(sentencia));
        fitdb.getPstm().setString(1, this.ccuenta);
        fitdb.getPstm().setInt(2, Integer.parseInt((String)Parametros.get("CID")));
        fitdb.getPstm().setInt(3, fin);
        fitdb.setRs(fitdb.getPstm().executeQuery());
      }else{
        fitdb.setPstm(conn.prepareStatement(sentencia));
        fitdb.getPstm().setString(1, this.ccuenta);
        fitdb.getPstm().setInt(2, Integer.parseInt((String)Parametros.get("CID")));
        fitdb.getPstm().setInt(3, fin);
        fitdb.setRs(fitdb.getPstm().executeQuery());
        /*=========================================
         * Proceso de Paginacion
        ========================================= */
        for(int k=1;k<=inicio;k++)
        {
          if(!fitdb.getRs().next())
            break;
        }
      }
    }

    /**
     * Función: Método para iniciar la consulta de la entidad por bloques de TABLAPAGOS_PLAZO
     * @param fitdb
     * @param Parametros
     * @param cnt
     * @param opt
     * @param cri
     * @throws Exception
     */
    private void iniciarConsultaPorBloquesTablaPagosPF(FitDb fitdb, Hashtable Parametros, Connect cnt, int opt, Bloque cri) throws Exception {
      // Step 1 runs no query; it only reads CPERSONA and CCUENTA from the criteria, and a
      // non-numeric CPERSONA throws NumberFormatException. Steps 2 to 5 map to B1 to B4, and any
      // other value does nothing.
      if(opt == 1) {this.cpersona = Integer.valueOf(ConsCol.generarCriterio(cri, "CPERSONA"));this.ccuenta= ConsCol.generarCriterio(cri, "CCUENTA");}
      if(opt == 2) getDatosTablaPagosPF_B1(fitdb, Parametros, cnt);
      if(opt == 3) getDatosTablaPagosPF_B2(fitdb, Parametros, cnt);
      if(opt == 4) getDatosTablaPagosPF_B3(fitdb, Parametros, cnt);
      if(opt == 5) getDatosTablaPagosPF_B4(fitdb, Parametros, cnt);
    }

    /**
     * Función: Metodo que genera el mensaje de la útima o única pagina de la entidad para cada Bloque de TABLAPAGOS_PLAZO
     * @param rs
     * @param blk
     * @param blq
     * @return
     * @throws Exception
     */
    @SuppressWarnings("static-access")
    private Bloque generarBloque(ResultSet rs, Bloque blk, Bloque blq) throws Exception{
      String nomcampo = "";
      String valcampo = "";
      int registros = 0;
      if(rs != null){
        // Each row adds one Campo per field of the request block, so blk holds the fields of all
        // rows in sequence.
        while(rs.next()){
          registros++;
          for (int i = 0; i < blq.campos.size(); i++) {
            if (blq.elementAt(i).getClass().equals(Campo.class)) {
              nomcampo = ((Campo) blq.elementAt(i)).getNombre();
              try {
                  // Columns are read as "a" plus the field name. A missing column or a SQL null
                  // gives "", and so does a stored text value "null".
                  valcampo = String.valueOf(rs.getObject("a" + nomcampo));
                  if(valcampo.equalsIgnoreCase("null"))
                    valcampo = "";
              } catch (Exception e) {
                valcampo = "";
              }
              blk.addCampo(new Campo(nomcampo, Servicios.discriminar(valcampo)));
            }
          }
        }
      }
      // The record count is the number of rows actually read after paging.
      blk.setNroRegistros(registros);
	  return blk;
    }

    /**
     * Función: Método principal para obtener datos de la TABLAPAGOS_PLAZO
     * @param xml
     * @param cnt
     * @return
     * @throws Exception
     */
    public MensajeXml getDatosTablaPagosPF(MensajeXml xml, Connect cnt) throws Exception {
      MensajeXml resp = new MensajeXml();
      Hashtable Parametros = new Hashtable();
      // Header values are copied under the names the query helpers and the message layer expect.
      Parametros.put("IDM", xml.getValor("IDM", 0));
      Parametros.put("CID", xml.getValor("CID", 0));
      Parametros.put("NVS", xml.getValor("NVS", 0));
      Parametros.put("CSUBSISTEMA", xml.getValor("SUB", 0));
      Parametros.put("CTRANSACCION", xml.getValor("TRN", 0));
      Parametros.put("VERSIONTRANSACCION", xml.getValor("VER", 0));
      Parametros.put("FCONTABLE", xml.getValor("FCN", 0));
      Parametros.put("SPROCESO", "1");
      Parametros.put("USUARIO", xml.getValor("USR", 0));
      Parametros.put("TERMINAL", xml.getValor("TER", 0));
      Parametros.put("SUCURSAL", xml.getValor("SUC", 0));
      Bloque tmpCri = new Bloque();
      Bloque blc = null;
      blc = new Bloque();
      int paso = 0;
      // paso restarts at 1 for every detail, so within each detail the first block supplies the
      // criteria and the next four run B1 to B4.
      for (int d = 0; d < xml.detalle.length; d++) {
        paso = 1;
          for (int b = 0; b < xml.detalle[d].size(); b++) {
              // Only Bloque elements are processed; other detail entries are ignored.
              if (xml.detalle[d].elementAt(b).getClass() == (new Bloque(0, 0, 0)).getClass()) {
                  Bloque blq = (Bloque) xml.detalle[d].elementAt(b);
                  Bloque blk = new Bloque(blq.getNroBloque(), blq.getNroRegistros(), blq.getNroPagina());
                  Vector criterio = blq.campos;
                  // The request's criteria are copied into the response block before its data
                  // fields.
                  for (int c = 0; c < criterio.size(); c++) {
                    if (criterio.elementAt(c).getClass() == (new Criterio("", "")).getClass()) {
                      Criterio crt = (Criterio) criterio.elementAt(c);
                      blk.addCampo(crt);
                    }
                }
                // Only step 1 reads tmpCri, so the first block's criteria set ccuenta and cpersona
                // for the later steps.
                if(paso==1)
                  blc = blk;
                if(paso==4)
                  tmpCri = blc;
                if(paso==1 || paso==3 || paso==2)
                  tmpCri = blk;
                // Each block carries its own page and page size.
                Parametros.put("PAG", String.valueOf(blq.getNroPagina()));
                Parametros.put("REG", String.valueOf(blq.getNroRegistros()));
                FitDb fitdb = new FitDb();
                try {
                  // Blocks after the fifth in a detail run no query and come back with no data
                  // rows.
                  iniciarConsultaPorBloquesTablaPagosPF(fitdb, Parametros, cnt, paso, tmpCri);
                  blk = generarBloque(fitdb.getRs(), blk, blq);
                  paso++;
                }
                finally
                {
                  // The FitDb is closed even when the query or the block building throws.
                  fitdb.close();
                }
                // COD 0 is set on every block and stays unless no block returned data.
                resp.setValor(new DatoGeneral("COD", "0"), 3);
                resp.setValor(blk, 1, d);
              }
          }
      }
      // Counts response blocks holding at least one Campo; if there are none, COD becomes 111006.
      int vacio = 0;
      for (int i = 0; i < resp.detalle.length; i++) {
        for (int j = 0; j < resp.detalle[i].size(); j++) {
          Vector cmp = ((Bloque) resp.detalle[i].elementAt(j)).campos;
          Vector tmp = new Vector();
          for (int k = 0; k < cmp.size(); k++) {
            if (cmp.elementAt(k).getClass() == (new Campo("", "")).getClass()) {
              tmp.add(cmp.elementAt(k));
            }
          }
        if (tmp.size() != 0)
          vacio++;
        }
      }
      if (vacio == 0)
        resp.setValor(new DatoGeneral("COD","111006"), 3);
      return resp;
    }
    
    /**
     * Stores the retention voucher number for one installment. It updates the current voucher with
     * history when one is found, otherwise inserts a new one, and commits either way.
     */
    public MensajeXml actualizaRetencion(MensajeXml xml, Connect cnt) throws Exception {
    	System.out.println("======================>>>>> TabPagPF.actualizaRetencion <<<<<<<< ============================");
    	try {
            ParConRep entrada = new ParConRep(xml);
            String ccuenta = entrada.getCriterios("F35ccuenta-0");
            Integer cpersona = Integer.valueOf(entrada.getCriterios("F35cpersona-0"));
            String numerocomprobante = entrada.getCriterios("F35numretencion-0");
            Integer numerocuota = Integer.valueOf(entrada.getCriterios("F35subcuenta-0"));
    		
            Tcuentacomprobanteretencion ctacompret = new Tcuentacomprobanteretencion();
            // Key is company, account, installment number (subcuenta), person and the open
            // expiration date.
            ctacompret = Tcuentacomprobanteretencion.getTcuentacomprobanteretencionByPK(Integer.valueOf(xml.getValor("CID",0)), ccuenta, numerocuota, cpersona, Servicios.getExpirationDate(), cnt.getConnection());
            // The record counts as existing only when company, account, series number and person
            // are all non-null.
            if (ctacompret.getCpersonaCompania() != null && ctacompret.getCcuenta() != null && ctacompret.getNumeroserie() != null && ctacompret.getCpersona() != null) {
	            ctacompret.setNumerocomprobante(numerocomprobante);
	            ctacompret.saveWithHistory(cnt.getConnection());
            }
            //Si el registro no existe, se inserta.
            else {
	            ctacompret.setCpersonaCompania(Integer.valueOf(xml.getValor("CID",0)));
	            ctacompret.setCcuenta(ccuenta);
	            ctacompret.setCpersona(cpersona);
	            ctacompret.setNumerocomprobante(numerocomprobante);
	            ctacompret.setSubcuenta(numerocuota);
	            // The new row is opened with today's date as FDESDE and the expiration date as
	            // FHASTA.
	            ctacompret.setFhasta(Servicios.getExpirationDate());
	            ctacompret.setFdesde(Servicios.getCurrentDate(cnt.getConnection()));
	            ctacompret.inserta(cnt.getConnection());
            }
            // Committing the connection also makes permanent any earlier uncommitted work on it.
            cnt.getConnection().commit();
    	}
    	catch(Exception e) {
    		// Any exception is printed and rethrown.
    		e.printStackTrace();
    		throw e;
    	}
    	
    	return xml;
    }

}
