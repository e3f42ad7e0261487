/*
 * Releases collateral pledged against a loan account. The entry method totals the loan's quota
 * capital, scales it by the loan's pledge percentage to get an amount to release, and then walks
 * the pledged accounts tied to the loan. Fixed pledges are released in full only when the loan's
 * reduced capital is zero. Variable pledges consume the release amount row by row, and any unused
 * remainder is carried from one pledged account to the next. Each release posts a financial
 * transaction through ProcFin and then updates the pledge detail record with the amount that stays
 * pledged, reusing and mutating the same MensEnc header for every posting.
 */
package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Data.ProcFin;
import com.TorraVio.Delegate.ProcessMessageFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.cuenta.CuentaCuotaDat;
import com.TorraVio.persistence.base.cuenta.CuentaPersona;
import com.TorraVio.persistence.base.cuenta.CuentasPignoradas;
import com.TorraVio.persistence.base.cuenta.TCuenta;
import com.TorraVio.persistence.base.cuenta.VCuentasColocaciones;
import com.TorraVio.persistence.base.gen.ProEvent;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class LevPigAut {

    /**
     * Every sign test on amounts uses compareTo against this value, so a zero with a different
     * scale, such as 0.00, still counts as zero.
     */
    public static final BigDecimal CERO = new BigDecimal(0);
    /**
     * Both ejecutar methods set this from ParametersBusiness.getInstance() before calling
     * setMensEncEventos, which reads the release event codes from it. setMensEncEventos must
     * therefore not run until one of them has set it.
     */
    private ParametersBusiness oPb;

    /**
     * Every path returns an empty string. The method's effect is the postings and record updates
     * done for each pledged account. The last-payment flag is computed once up front and then
     * applied to every fixed pledge in the loop.
     */
    public String iniciaLevAutPig(String cCuentaPres, MensEnc encabezado, SecTrans secuencia, Connect cnt) throws Exception {
        BigDecimal capital = new BigDecimal(0);
        BigDecimal valLevantar = new BigDecimal(0);
        BigDecimal TValCtasPig = new BigDecimal(0);
        Vector aux = new Vector();
        boolean ultPago = UltimoPago(encabezado.getCpersonaCompaniaorigen(), cCuentaPres,cnt);
        CuentaCuotaDat cuentaCuotaDat = new CuentaCuotaDat(cCuentaPres, encabezado.getCpersonaCompaniaorigen(), cnt);
        List vCob = cuentaCuotaDat.getDatosCuotasCuenta();
        // Quota data is a flat list with four entries per quota, and the capital part sits at
        // offset 2. For a list of eight entries, elements 2 and 6 are added.
        for (int j = 0; j < vCob.size(); j += 4) {
            BigDecimal parte = new BigDecimal(vCob.get(j + 2).toString());
            //OBTIENE EL TOTAL DE CAPITAL
            capital = capital.add(parte);
        }
        VCuentasColocaciones porcPig = new VCuentasColocaciones(cCuentaPres, encabezado.getCpersonaCompaniaorigen(), encabezado.getCidioma(), cnt);
        BigDecimal porcentaje = new BigDecimal(porcPig.getPorcentajepignoracion().toString());
        // A zero percentage aborts with error 100199 before the pledged accounts are read, so it
        // fails even for loans that have no pledges.
        if (porcentaje.compareTo(CERO) == 0) {
            throw new FitException(100199, "");
        }
        // The percentage is multiplied as stored: capital 1000 with a stored percentage of 0.5
        // gives 500 to release.
        valLevantar = capital.multiply(porcentaje);
        CuentasPignoradas CtasPig = new CuentasPignoradas(cCuentaPres, encabezado.getCpersonaCompaniaorigen(), cnt);
        Vector ctaPigDatos = CtasPig.getCuentasPigAsocPrestamo();
        for (int i = 0; i < ctaPigDatos.size(); i++) {
            aux = (Vector) ctaPigDatos.elementAt(i);
            TValCtasPig = TValCtasPig.add(new BigDecimal(aux.elementAt(10).toString()));
        }
        // With no pledged accounts, nothing is posted and no record is touched.
        if (ctaPigDatos.size() == 0) {
            return "";
        } else {
            for (int k = 0; k < ctaPigDatos.size(); k++) {
                aux = (Vector) ctaPigDatos.elementAt(k);
                // Column 8 = "1" with column 9 = "0" marks a fixed pledge, released in full only
                // on the last payment. Column 8 = "0" with column 9 = "1" marks a variable pledge,
                // released from what is left of valLevantar. Any other flag pair is skipped. Column 5
                // holds the pledged account.
                if (aux.elementAt(8).toString().equalsIgnoreCase("1") && aux.elementAt(9).toString().equalsIgnoreCase("0") && ultPago) {
                    // ejecutarFinancieroFijo does not read or change valLevantar, so fixed
                    // releases leave the amount offered to variable pledges unchanged.
                    ejecutarFinancieroFijo(encabezado, cCuentaPres, aux.elementAt(5).toString(), secuencia, cnt);
                }
                if (aux.elementAt(8).toString().equalsIgnoreCase("0") && aux.elementAt(9).toString().equalsIgnoreCase("1")) {
                    // The amount still to release is threaded through the loop. Whatever one
                    // variable account cannot cover is offered to the next variable account, in
                    // list order.
                    valLevantar = ejecutarFinancieroVariable(encabezado, cCuentaPres, aux.elementAt(5).toString(), valLevantar, secuencia, cnt);
                }
            }
        }
        return "";
    }

    /**
     * Releases every detail row of one fixed pledge. The parameters start from the header and from
     * the pledged account's principal holder. Each row then overwrites the debit, credit and
     * amount keys in the same table, so no values from a previous row remain. Header fields are
     * copied into the table only at the start, as the header holds them after any earlier posting
     * in this run.
     */
    public void ejecutarFinancieroFijo(MensEnc encabezado, String cCuentaPres, String sCta, SecTrans secuencia, Connect oCnt) throws Exception {
        int i = 0;
        Hashtable hParametros = new Hashtable();
        Integer compania = encabezado.getCpersonaCompaniaorigen();
        hParametros = setParametros(encabezado);
        oPb = ParametersBusiness.getInstance();
        try {
            Connection conn = oCnt.getConnection();
            CuentaPersona ctaPer = CuentaPersona.getPersonaPrincipalCuenta(compania, sCta, conn);
            hParametros = setCperCtaParametros(hParametros, sCta, ctaPer);
            CuentasPignoradas DetPig = new CuentasPignoradas(cCuentaPres, sCta, encabezado.getCpersonaCompaniaorigen(), oCnt);
            List DetCtasPig = DetPig.getDetalleCuentasPig();
            // Detail rows are flattened six entries at a time. Offset 1 is the account and offset
            // 2 the pledged amount, while offsets 3 to 5 are passed unchanged to the
            // CuentasPignoradas record built after posting.
            for (i = 0; i < DetCtasPig.size(); i += 6) {
                TCuenta CuentaDP = new TCuenta();
                new TCuenta();
                CuentaDP = TCuenta.getTCuentaByCcuenta(encabezado.getCpersonaCompaniaorigen(), DetCtasPig.get(i + 1).toString(), oCnt.getConnection());
                String subsistema = CuentaDP.getCsubsistema();
                String cgproducto = CuentaDP.getCgrupoproducto();
                String cproducto = CuentaDP.getCproducto();
                // The same account is used as both debit and credit, carrying the row's whole
                // pledged amount.
                hParametros = setCtasDebCreParametros(hParametros, DetCtasPig.get(i + 1).toString(), DetCtasPig.get(i + 1).toString(), new BigDecimal(DetCtasPig.get(i + 2).toString()));
                // This must run before posting, because it sets the header's subsystem,
                // transaction and version from the release event for the account's subsystem and
                // product.
                encabezado = setMensEncEventos(encabezado, subsistema, cgproducto, cproducto, CuentaDP.getCestatuscuenta(), oCnt);
                ProcessMessageFin pF = new ProcFin();
                pF.setTransaccion(encabezado, hParametros, secuencia, new Integer(1), oCnt);
                BigDecimal monto = new BigDecimal(0);
                // The record gets a remaining amount of zero because the whole row is released,
                // together with the message number the header holds after posting.
                // CaducarRegistroCuenta runs on it before SetValues.
                CuentasPignoradas CadCta = new CuentasPignoradas(cCuentaPres, sCta, DetCtasPig.get(i + 3).toString(), encabezado.getNumeromensaje(), DetCtasPig.get(i + 4).toString(), DetCtasPig.get(i + 5).toString(), new Double(monto.toString()), encabezado.getCusuario(), encabezado.getCpersonaCompaniaorigen(), oCnt);
                CadCta.CaducarRegistroCuenta();
                CadCta.SetValues();
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Releases up to valLevantar from one variable pledge and returns what is still unreleased.
     * Rows are taken in list order, and rows with a non-positive amount are skipped. Once the
     * amount reaches zero, the remaining rows are left alone. Example: 500 to release over rows of
     * 200 and 400 posts 200 (leaving that row at 0) and then 300 (leaving that row at 100), and
     * returns 0. With only the 200 row, it returns 300.
     */
    public BigDecimal ejecutarFinancieroVariable(MensEnc encabezado, String cCuentaPres, String sCta, BigDecimal valLevantar, SecTrans secuencia, Connect oCnt) throws Exception {
        int i = 0;
        Hashtable hParametros = new Hashtable();
        BigDecimal diferencia = new BigDecimal(0);
        Integer compania = encabezado.getCpersonaCompaniaorigen();
        hParametros = setParametros(encabezado);
        oPb = ParametersBusiness.getInstance();
        try {
            Connection conn = oCnt.getConnection();
            CuentaPersona ctaPer = CuentaPersona.getPersonaPrincipalCuenta(compania, sCta, conn);
            hParametros = setCperCtaParametros(hParametros, sCta, ctaPer);
            CuentasPignoradas DetPig = new CuentasPignoradas(cCuentaPres, sCta, encabezado.getCpersonaCompaniaorigen(), oCnt);
            List DetCtasPig = DetPig.getDetalleCuentasPig();
            for (i = 0; i < DetCtasPig.size(); i += 6) {
                if (valLevantar.compareTo(CERO) > 0) {
                    BigDecimal monto = new BigDecimal(DetCtasPig.get(i + 2).toString());
                    String cuenta = DetCtasPig.get(i + 1).toString();
                    if (monto.compareTo(CERO) > 0) {
                        // After a partial row, diferencia already equals valLevantar, so this
                        // assignment keeps the two in step without changing the amount.
                        if (diferencia.compareTo(CERO) > 0) {
                            valLevantar = diferencia;
                        }
                        // This row covers the rest, so valLevantar is posted and monto minus
                        // valLevantar stays pledged. Zeroing valLevantar here makes the next test
                        // false, because monto is positive, so only one branch runs per row.
                        if (monto.subtract(valLevantar).compareTo(CERO) >= 0) {
                            MontoMayorIgual0(diferencia, encabezado, DetCtasPig, hParametros, cuenta, cCuentaPres, sCta, valLevantar, monto, i, secuencia, oCnt);
                            diferencia = CERO;
                            valLevantar = CERO;
                        }
                        // This row is smaller than what remains: the whole row is posted, the row
                        // is left at zero, and the shortfall valLevantar minus monto is carried to
                        // the next row.
                        if (monto.subtract(valLevantar).compareTo(CERO) < 0) {
                            MontoMenor0(diferencia, encabezado, DetCtasPig, hParametros, cuenta, cCuentaPres, sCta, valLevantar, monto, i, secuencia, oCnt);
                            diferencia = valLevantar.subtract(monto);
                            valLevantar = diferencia;
                        }
                    }
                }
            }
            return valLevantar;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Builds a fresh parameter table from the header on each release call. The company of origin
     * is stored under CID, CIO and CPERSONA_COMPANIA alike, and SPROCESO is always "1".
     */
    private Hashtable setParametros(MensEnc encabezado) throws Exception {
        Hashtable hParametros = new Hashtable();
        hParametros.put("IDM", encabezado.getCidioma());
        hParametros.put("CID", encabezado.getCpersonaCompaniaorigen());
        hParametros.put("CIO", encabezado.getCpersonaCompaniaorigen());
        hParametros.put("ROL", encabezado.getCrol());
        hParametros.put("CSUBSISTEMA", encabezado.getCsubsistema());
        hParametros.put("CTRANSACCION", encabezado.getCtransaccion());
        hParametros.put("VERSIONTRANSACCION", encabezado.getVersiontransaccion());
        hParametros.put("FCONTABLE", encabezado.getFcontable());
        hParametros.put("SPROCESO", "1");
        hParametros.put("USR", encabezado.getCusuario());
        hParametros.put("TER", encabezado.getCterminal());
        hParametros.put("SUC", encabezado.getCsucursalOrigen());
        hParametros.put("OFC", encabezado.getCoficinaOrigen());
        hParametros.put("CAN", encabezado.getCcanal());
        hParametros.put("CPERSONA_COMPANIA", encabezado.getCpersonaCompaniaorigen());
        return hParametros;
    }

    /**
     * Adds the pledged account and its principal holder's id to the given table and returns that
     * same table. The name and cheque-related keys are set to empty strings.
     */
    private Hashtable setCperCtaParametros(Hashtable hParametros, String sCta, CuentaPersona ctaPer) {
        hParametros.put("CCUENTA", sCta);
        hParametros.put("IDPERSONA", ctaPer.getCpersona().toString());
        hParametros.put("NOMBREPERSONA", "");
        hParametros.put("RUTATRANSITO", "");
        hParametros.put("CUENTAGIRADA", "");
        hParametros.put("CHEQUEGIRADO", "");
        hParametros.put("CONCEPTOCONTABLE", "");
        return hParametros;
    }

    /**
     * Overwrites the posting keys in the given table on each call. Currency is fixed to USD and
     * the subaccount to "0", whatever the account is.
     */
    private Hashtable setCtasDebCreParametros(Hashtable hParametros, String CtaDeb, String CtaCre, BigDecimal monto) {
        hParametros.put("CUENTADEB", CtaDeb);
        hParametros.put("CUENTACRE", CtaCre);
        hParametros.put("MONTO", monto);
        hParametros.put("MONEDA", "USD");
        hParametros.put("SUBCUENTA", "0");
        return hParametros;
    }

    /**
     * Subsystem "04" uses oPb.getLeventaPignoraAcciones() for product group "03" with product
     * "305", and getLeventaPignoraciones() otherwise. Subsystem "05" uses
     * getLeventaPignoraFondos(). Any other subsystem keeps the ProEvent made with no arguments,
     * and its getters still feed the header.
     */
    private MensEnc setMensEncEventos(MensEnc encabezado, String subsistema, String cgproducto, String cproducto, String estatusCta, Connect cnt) throws Exception {
        ProEvent proEvent = new ProEvent();
        if (subsistema.equalsIgnoreCase("04")) {
            if (cgproducto.equalsIgnoreCase("03") && cproducto.equalsIgnoreCase("305")) {
                proEvent = new ProEvent(subsistema, encabezado.getCpersonaCompaniaorigen(), cgproducto, estatusCta, oPb.getLeventaPignoraAcciones(), cnt);
            } else {
                proEvent = new ProEvent(subsistema, encabezado.getCpersonaCompaniaorigen(), cgproducto, estatusCta, oPb.getLeventaPignoraciones(), cnt);
            }
        } else if (subsistema.equalsIgnoreCase("05")) {
            proEvent = new ProEvent(subsistema, encabezado.getCpersonaCompaniaorigen(), cgproducto, estatusCta, oPb.getLeventaPignoraFondos(), cnt);
        }
        encabezado = setMensEncDatosTransaccion(encabezado, proEvent.getSubsistema(), proEvent.getTransaccion(), proEvent.getVersionTransaccion());
        return encabezado;
    }

    /**
     * Mutates and returns the same header object, so every holder of that reference, including
     * iniciaLevAutPig, sees the new transaction codes.
     */
    private MensEnc setMensEncDatosTransaccion(MensEnc encabezado, String subsistema, String transaccion, String version) throws Exception {
        encabezado.setCsubsistema(subsistema);
        encabezado.setCtransaccion(transaccion);
        encabezado.setVersiontransaccion(version);
        return encabezado;
    }

    /**
     * Posts valLevantar from a row that can cover it and writes the row's remaining amount, monto
     * minus valLevantar, to its record. For 300 taken from a 400 row, the record keeps 100. The
     * caller updates its own diferencia and valLevantar afterwards.
     */
    private void MontoMayorIgual0(BigDecimal diferencia, MensEnc encabezado, List DetCtasPig, Hashtable hParametros, String cuenta, String cCuentaPres, String sCta, BigDecimal valLevantar, BigDecimal monto, int i, SecTrans secuencia, Connect oCnt) throws Exception {
        diferencia = CERO;
        TCuenta CuentaDP = new TCuenta();
        new TCuenta();
        CuentaDP = TCuenta.getTCuentaByCcuenta(encabezado.getCpersonaCompaniaorigen(), DetCtasPig.get(i + 1).toString(), oCnt.getConnection());
        String subsistema = CuentaDP.getCsubsistema();
        String cgproducto = CuentaDP.getCgrupoproducto();
        String cproducto = CuentaDP.getCproducto();
        hParametros = setCtasDebCreParametros(hParametros, cuenta, cuenta, valLevantar);
        encabezado = setMensEncEventos(encabezado, subsistema, cgproducto, cproducto, CuentaDP.getCestatuscuenta(), oCnt);
        ProcessMessageFin pF = new ProcFin();
        pF.setTransaccion(encabezado, hParametros, secuencia, new Integer(1), oCnt);
        CuentasPignoradas CadCta = new CuentasPignoradas(cCuentaPres, sCta, DetCtasPig.get(i + 3).toString(), encabezado.getNumeromensaje(), DetCtasPig.get(i + 4).toString(), DetCtasPig.get(i + 5).toString(), new Double(monto.subtract(valLevantar).toString()), encabezado.getCusuario(), encabezado.getCpersonaCompaniaorigen(), oCnt);
        CadCta.CaducarRegistroCuenta();
        CadCta.SetValues();
        valLevantar = CERO;
    }

    /**
     * Posts the whole row amount when it is smaller than valLevantar and writes a remaining amount
     * of zero to the record. The caller then carries valLevantar minus monto forward, for example
     * 500 minus 200 leaves 300.
     */
    private void MontoMenor0(BigDecimal diferencia, MensEnc encabezado, List DetCtasPig, Hashtable hParametros, String cuenta, String cCuentaPres, String sCta, BigDecimal valLevantar, BigDecimal monto, int i, SecTrans secuencia, Connect oCnt) throws Exception {
        diferencia = valLevantar.subtract(monto);
        TCuenta CuentaDP = new TCuenta();
        new TCuenta();
        CuentaDP = TCuenta.getTCuentaByCcuenta(encabezado.getCpersonaCompaniaorigen(), DetCtasPig.get(i + 1).toString(), oCnt.getConnection());
        String subsistema = CuentaDP.getCsubsistema();
        String cgproducto = CuentaDP.getCgrupoproducto();
        String cproducto = CuentaDP.getCproducto();
        hParametros = setCtasDebCreParametros(hParametros, cuenta, cuenta, monto);
        encabezado = setMensEncEventos(encabezado, subsistema, cgproducto, cproducto, CuentaDP.getCestatuscuenta(), oCnt);
        ProcessMessageFin pF = new ProcFin();
        pF.setTransaccion(encabezado, hParametros, secuencia, new Integer(1), oCnt);
        CuentasPignoradas CadCta = new CuentasPignoradas(cCuentaPres, sCta, DetCtasPig.get(i + 3).toString(), encabezado.getNumeromensaje(), DetCtasPig.get(i + 4).toString(), DetCtasPig.get(i + 5).toString(), new Double(monto.subtract(monto).toString()), encabezado.getCusuario(), encabezado.getCpersonaCompaniaorigen(), oCnt);
        CadCta.CaducarRegistroCuenta();
        CadCta.SetValues();
        valLevantar = diferencia;
    }

    /**
     * Returns true when the reduced capital that SaldosColocaciones reports for the loan is zero;
     * compareTo makes 0.00 count as zero. Any non-zero value, including a negative one, gives
     * false.
     */
    private boolean UltimoPago(Integer cperCom, String ccuenta,Connect cnt ) throws Exception {
        Cuenta cuenta = new Cuenta(cperCom, ccuenta, cnt);
        SaldosColocaciones salCtaCol = new SaldosColocaciones();
        BigDecimal capRed = salCtaCol.getCapitalReducido(cuenta, cnt);
        if(capRed.compareTo(new BigDecimal(0)) == 0){
        return true;
        }
        return false;
    }
}
