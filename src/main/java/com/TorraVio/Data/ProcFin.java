/*
 * Each public entry point builds a component list through Comp and hands it to the six-argument
 * processFinanciero. That method wraps the list in a Comprobante, optionally retags
 * account-bearing sides as ACC, and runs the voucher's process sequence. It then records the
 * components when principal and builds the response. The automatic-transaction paths first turn
 * off tariff calculation on every component. The response scans the voucher's pairs in order to
 * pick the account it reports, so pair order decides which account's balances come back.
 */
package com.TorraVio.Data;

import com.TorraVio.Base.Gen.Comp;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensComp;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Base.Gen.TranData;
import com.TorraVio.Base.Vis.SalCtaV;
import com.TorraVio.Delegate.ProcessMessageFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.fin.Comprobante;
import com.TorraVio.fin.ParContable;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.List;

/**
 * The posting engine: builds the voucher of the components, runs their processes, writes the
 * balance rows and answers with the balances of the principal account (the first product account
 * of the voucher): SDS available, SAT authorized overdraft, SBL blocked, SRT retained, NOM name.
 * The components of the message's own posting (principal) are recorded in TMENSAJECOMPONENTES.
 */
public class ProcFin implements ProcessMessageFin {

    public void setTransaccion(MensEnc enc, Hashtable params, SecTrans sec, Integer sComponente, Connect cnt) throws Exception {
        List comps = new Comp().getComponenteTransaccion(enc, params, sComponente, cnt);
        // PROV takes precedence over PROVISIONA; with neither present, String.valueOf(null) gives
        // "null". Only "S" turns provisioning on.
        String prov = params.get("PROV") != null ? params.get("PROV").toString() : String.valueOf(params.get("PROVISIONA"));
        processFinanciero(enc, comps, sec, cnt, false, "S".equals(prov));
    }

    public void setTransaccion(MensEnc enc, TranAutomatica ta, SecTrans sec, Integer sComponente, Connect cnt) throws Exception {
        postear(enc, new Comp().getComponenteTransaccion(enc, ta, sComponente, cnt), sec, cnt);
    }

    public void setTransacionesAutomaticas(MensEnc enc, TranAutomatica ta, SecTrans sec, Connect cnt) throws Exception {
        postear(enc, new Comp().getComponentesTransaccion(enc, ta, cnt), sec, cnt);
    }

    private void postear(MensEnc enc, List comps, SecTrans sec, Connect cnt) throws Exception {
        // Tariff calculation is switched off before the list reaches processFinanciero, so the
        // voucher is built from components that skip it.
        for (Object o : comps) ((Comp) o).setCalculaTarifario(false);
        processFinanciero(enc, comps, sec, cnt, false, false);
    }

    public MensajeXml processFinanciero(MensEnc enc, List comps, Connect cnt, boolean principal) throws Exception {
        // A fresh SecTrans, with no provisioning.
        return processFinanciero(enc, comps, new SecTrans(), cnt, principal, false);
    }

    public MensajeXml processFinanciero(MensEnc enc, List comps, SecTrans sec, Connect cnt, boolean principal) throws Exception {
        return processFinanciero(enc, comps, sec, cnt, principal, false);
    }

    public MensajeXml processFinanciero(MensEnc enc, List comps, SecTrans sec, Connect cnt, boolean principal, boolean provisiona)
            throws Exception {
        Comprobante comprobante = new Comprobante(enc, comps, new Cuenta(), sec, cnt);
        // Both sides of every pair are checked, and only a side that carries an account is
        // retagged; a pair with a debit account and a credit ledger line changes only its debit.
        if (provisiona) {
            for (Object o : comprobante.getListParContable()) {
                ParContable par = (ParContable) o;
                for (TranData t : new TranData[] {par.getAsientoDB().getTdata(), par.getAsientoCR().getTdata()}) {
                    if (t.cta != null) t.setCtiposaldocategoria("ACC");
                }
            }
        }
        // The processes run before recording and before the response, so the balances read
        // afterwards include this posting.
        comprobante.ejecutarSecProcesos();
        // Only the message's own posting is recorded in TMENSAJECOMPONENTES.
        if (principal) registrarComponentes(comprobante, enc, cnt);
        return respuesta(comprobante, enc, cnt);
    }

    /**
     * Records each posted component of the message (Gen.MensComp): both sides as sent, the cheque
     * route, drawn account and cheque, the beneficiary. They are numbered in the message from 1 on,
     * after those it recorded already.
     */
    private static void registrarComponentes(Comprobante comprobante, MensEnc enc, Connect cnt) throws Exception {
        // Numbering continues after the highest number already stored for the message; with 2
        // recorded, the new components become 3, 4 and so on.
        int numero = 0;
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(
                "SELECT NVL(MAX(SCOMPONENTE), 0) FROM TMENSAJECOMPONENTES WHERE NUMEROMENSAJE = ?")) {
            ps.setString(1, enc.getNumeromensaje());
            try (ResultSet rs = ps.executeQuery()) {
                // NVL makes the maximum 0 when the message has no rows yet.
                if (rs.next()) numero = rs.getInt(1);
            }
        }
        for (Object o : comprobante.getListParContable()) {
            ParContable par = (ParContable) o;
            Comp c = par.getComp();
            TranData db = par.getAsientoDB().getTdata();
            TranData cr = par.getAsientoCR().getTdata();
            // Column names and values alternate in pairs. A side without an account takes its
            // company from the header's destination company.
            Object[] campos = {"NUMEROMENSAJE", enc.getNumeromensaje(), "SCOMPONENTE", ++numero,
                "CTIPOCOMPONENTE_DEBITO", c.getCtipoComponenteDebito(), "CCOMPONENTECODIGO_DEBITO", c.getCcomponentecodigoDebito(),
                "CCONCEPTO_DEBITO", c.getConceptoDebito(), "DESCRIPCIONDEBITO", c.getDescripcion(), "CMONEDA_DEBITO", c.getMonedaDebito(),
                "VALORDEBITO", c.getValorDebito(), "CPERSONA_COMPANIADEBITO", db.cta != null ? db.cta.getCpersonaCompania()
                : enc.getCpersonaCompaniadestino(), "CCUENTA_DEBITO", c.getCuentaDebito(), "FVALORDEBITO", c.getFechaValorDebito(),
                "FDISPONIBILIDADDEBITO", c.getFechaDisponibleDebito(), "CAMBIOLEGALDEBITO", c.getCambioDebitoLegal(),
                "VALOROFICIALDEBITO", db.get("VALORMONEDAOFICIAL"), "CAMBIOLEGALCREDITO", c.getCambioLegalCredito(),
                "CTIPOCOMPONENTE_CREDITO", c.getCtipoComponenteCredito(), "CCOMPONENTECODIGO_CREDITO", c.getCcomponentecodigoCredito(),
                "CCONCEPTO_CREDITO", c.getConceptoCredito(), "DESCRIPCIONCREDITO", c.getDescripcion(), "CMONEDA_CREDITO", c.getMonedaCredito(),
                "VALORCREDITO", c.getValorCredito(), "CPERSONA_COMPANIACREDITO", cr.cta != null ? cr.cta.getCpersonaCompania()
                : enc.getCpersonaCompaniadestino(), "CCUENTA_CREDITO", c.getCuentaCredito(), "FVALORCREDITO", c.getFechaValorCredito(),
                "FDISPONIBILIDADCREDITO", c.getFechaDisponibleCredito(), "VALORORIGINALDEBITO", c.getValorOriginalDebito(),
                "FVALORORIGINALDEBITO", c.getFechaValorOriginalDebito(), "FDISPONIBILIDADORIGINALDEBITO", c.getFechaDisponibleOriginalDebito(),
                "CAMBIOORIGINALLEGALDEBITO", c.getCambioDebitoLegalOriginal(), "VALORORIGINALCREDITO", c.getValorOriginalCredito(),
                "FVALORORIGINALCREDITO", c.getFechaValorOriginalCredito(), "FDISPONIBILIDADORIGINALCREDITO", c.getFechaDisponibleOriginalCredito(),
                "CAMBIOORIGINALLEGALCREDITO", c.getCambioLegalCreditoOriginal(), "RUTATRANSITO", c.getRutaTransito(),
                "CUENTAGIRADA", c.getCuentaGirada(), "CHEQUEGIRADO", c.getChequeGirado(), "IDENTIFICACIONBENEFICIARIO", c.getIdPersona(),
                "NOMBREBENEFICIARIO", c.getNombrePersona()};
            Hashtable parametros = new Hashtable();
            // Null values are skipped and the rest are stored as their toString text, so an absent
            // value leaves its column out.
            for (int i = 0; i < campos.length; i += 2) {
                if (campos[i + 1] != null) parametros.put(campos[i], campos[i + 1].toString());
            }
            // One row is written per pair, in the voucher's pair order.
            new MensComp().setMensajeComponente(parametros, cnt);
        }
    }

    private static MensajeXml respuesta(Comprobante comprobante, MensEnc enc, Connect cnt) throws Exception {
        MensajeXml resp = new MensajeXml();
        // COD is always 0 here; failures leave this method as exceptions instead.
        resp.setValor(new DatoGeneral("COD", "0"), MensajeXml.RESPUESTA);
        resp.setValor(new DatoGeneral("FCN", enc.getFcontable()), MensajeXml.RESPUESTA);
        Cuenta cta = null;
        for (Object o : comprobante.getListParContable()) {
            ParContable par = (ParContable) o;
            // The debit's account is preferred, else the credit's, and the first pair with either
            // wins. If pair one has no account on either side and pair two has a credit account,
            // that credit account is reported.
            cta = par.getAsientoDB().getTdata().cta != null ? par.getAsientoDB().getTdata().cta : par.getAsientoCR().getTdata().cta;
            if (cta != null) break;
        }
        // When no pair has an account, the response carries only COD and FCN.
        if (cta != null) {
            // Balances are read at the header's accounting date.
            SalCtaV s = new SalCtaV(cta.getCpersonaCompania(), cta.getCcuenta(), enc.getFcontable(), cnt);
            // toPlainString avoids exponent notation; a balance of 1E+3 is sent as "1000".
            resp.setValor(new DatoGeneral("SDS", s.getSaldoDisponible().toPlainString()), MensajeXml.RESPUESTA);
            resp.setValor(new DatoGeneral("SAT", s.getSaldoAutorizado().toPlainString()), MensajeXml.RESPUESTA);
            resp.setValor(new DatoGeneral("SBL", s.getSaldoBloqueado().toPlainString()), MensajeXml.RESPUESTA);
            resp.setValor(new DatoGeneral("SRT", s.getSaldoRetenido().toPlainString()), MensajeXml.RESPUESTA);
            // NOM is empty text when the account has no name.
            resp.setValor(new DatoGeneral("NOM", cta.getNombrecuenta() == null ? "" : cta.getNombrecuenta()), MensajeXml.RESPUESTA);
        }
        return resp;
    }
}
