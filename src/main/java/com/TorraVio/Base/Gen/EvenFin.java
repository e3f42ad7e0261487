package com.TorraVio.Base.Gen;

import com.TorraVio.Data.ProcFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.persistence.base.gen.ProdEven;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Destination-of-funds events of an account: each current row of the accounts to credit
 * (TCUENTASCREDITO, event CTACRE) or to debit (TCUENTASDEBITO, event CTADEB) is posted through the
 * transaction of the event of the account's product group and status.
 */
public class EvenFin {

    public static final String EVENTO_CREDITO = "CTACRE";
    public static final String EVENTO_DEBITO = "CTADEB";

    private static final String SQL_CREDITO = "SELECT CCUENTA_CREDITO, CMONEDA, MONTO FROM TCUENTASCREDITO "
            + "WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ? ORDER BY SCUENTACREDITO";
    private static final String SQL_DEBITO = "SELECT CCUENTA_DEBITO, CMONEDA, MONTO FROM TCUENTASDEBITO "
            + "WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ? ORDER BY SCUENTADEBITO";

    public EvenFin() {
    }

    /** Posts the accounts to debit of cta on the side of the movement left empty. */
    public void procDebitoEvenFin(String cta, TranAutomatica ta, MensEnc enc, SecTrans sec, Connect cnt) throws Exception {
        procesar(SQL_DEBITO, EVENTO_DEBITO, cta, ta, enc, sec, cnt);
    }

    /** Posts the accounts to credit of cta on the side of the movement left empty. */
    public void procCreditoEvenFin(String cta, TranAutomatica ta, MensEnc enc, SecTrans sec, Connect cnt) throws Exception {
        procesar(SQL_CREDITO, EVENTO_CREDITO, cta, ta, enc, sec, cnt);
    }

    /**
     * The amount of the movement when it has one, else the row's; the row's account fills the empty
     * side (the debit side first).
     */
    private void procesar(String sql, String evento, String cta, TranAutomatica ta, MensEnc enc, SecTrans sec, Connect cnt)
            throws Exception {
        Integer cia = enc.getCpersonaCompaniaorigen();
        Cuenta cuenta = new Cuenta(cia, cta, false, cnt);
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cia);
            ps.setString(2, cta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    ProdEven pe = new ProdEven(cia, cuenta.getCsubsistema(), cuenta.getCgrupoproducto(), cuenta.getCestatuscuenta(),
                            evento, cnt);
                    enc.setCsubsistema(pe.getCsubsistema());
                    enc.setCtransaccion(pe.getCtransaccion());
                    enc.setVersiontransaccion(pe.getVersiontransaccion());
                    String otra = rs.getString(1) == null ? "" : rs.getString(1);
                    TranAutomatica mov = new TranAutomatica();
                    boolean sinDebito = ta.getCuentaDebito() == null || ta.getCuentaDebito().equals("");
                    mov.setCuentaDebito(sinDebito ? otra : ta.getCuentaDebito());
                    mov.setCuentaCredito(sinDebito ? ta.getCuentaCredito() : otra);
                    mov.setMoneda(ta.getMoneda() != null ? ta.getMoneda() : rs.getString(2));
                    BigDecimal monto = ta.getMonto() != null && ta.getMonto().signum() != 0 ? ta.getMonto() : rs.getBigDecimal(3);
                    mov.setMonto(monto);
                    mov.setCodigoPersona(ta.getCodigoPersona() != null ? ta.getCodigoPersona() : cuenta.getCpersona());
                    if (pe.getScomponente() != null) {
                        new ProcFin().setTransaccion(enc, mov, sec, pe.getScomponente(), cnt);
                    } else {
                        new ProcFin().setTransacionesAutomaticas(enc, mov, sec, cnt);
                    }
                }
            }
        }
    }

    private static final String SQL_PAGOS = "SELECT CFORMADESEMBOLSO, CMONEDA, MONTO, NUMERODOCUMENTO FROM TCUENTAPAGOS "
            + "WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ? ORDER BY SCUENTAPAGO";

    /** The parameters of each posting of the event (one Hashtable per destination row). */
    private Vector vparametros = new Vector();
    /** The header of the event's transaction. */
    private MensEnc mensEnc;

    /**
     * The postings of a destination-of-funds event of the account under its product group and
     * status: CTACRE credits each account to credit (TCUENTASCREDITO), PAGEFE and PAGCHE pay each
     * cash (EFE) or cheque (CHQ) payment of TCUENTAPAGOS, CTADEB debits each account to debit
     * (TCUENTASDEBITO); the account itself is on the other side. Each posting takes hParametros with
     * the row's accounts, currency and amount (the row's, else MONTO of hParametros); a row with no
     * amount posts nothing.
     */
    public EvenFin(String cuenta, String numeromensaje, Hashtable hParametros, MensEnc omenxml, String evento, Connect cnt)
            throws Exception {
        Integer cia = omenxml.getCpersonaCompaniaorigen();
        Cuenta cta = new Cuenta(cia, cuenta, false, cnt);
        ProdEven pe = new ProdEven(cia, cta.getCsubsistema(), cta.getCgrupoproducto(), cta.getCestatuscuenta(), evento, cnt);
        mensEnc = omenxml.Clone();
        mensEnc.setNumeromensaje(numeromensaje);
        mensEnc.setCsubsistema(pe.getCsubsistema());
        mensEnc.setCtransaccion(pe.getCtransaccion());
        mensEnc.setVersiontransaccion(pe.getVersiontransaccion());
        boolean pagos = evento.startsWith("PAG");
        String sql = pagos ? SQL_PAGOS : EVENTO_DEBITO.equals(evento) ? SQL_DEBITO : SQL_CREDITO;
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cia);
            ps.setString(2, cuenta);
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    if (pagos && !rs.getString(1).equals("PAGCHE".equals(evento) ? "CHQ" : "EFE")) continue;
                    Object monto = rs.getBigDecimal(3) != null ? rs.getBigDecimal(3) : hParametros.get("MONTO");
                    if (monto == null) continue;
                    Hashtable h = (Hashtable) hParametros.clone();
                    String otra = pagos ? "" : rs.getString(1);
                    h.put("CUENTADEB", EVENTO_DEBITO.equals(evento) ? otra : cuenta);
                    h.put("CUENTACRE", EVENTO_DEBITO.equals(evento) ? cuenta : otra);
                    h.put("MONEDA", rs.getString(2) != null ? rs.getString(2) : cta.getCmoneda());
                    h.put("MONTO", monto);
                    if (pagos && rs.getString(4) != null) h.put("NUMDOCCHE", rs.getString(4));
                    vparametros.add(h);
                }
            }
        }
    }

    public Vector getVparametros() {
        return vparametros;
    }

    public MensEnc getMensEnc() {
        return mensEnc;
    }

    /** Expires the current accounts to credit of the account. */
    public void caducarDestinoFondosCuentaCredito(Connect cnt, String cuenta, int cpersonaCompania) throws Exception {
        caducar("TCUENTASCREDITO", cnt, cuenta, Integer.valueOf(cpersonaCompania));
    }

    /** Expires the current payments of the account. */
    public void caducarDestinoFondosCuentaPagos(Connect cnt, String cuenta, Integer cpersonaCompania) throws Exception {
        caducar("TCUENTAPAGOS", cnt, cuenta, cpersonaCompania);
    }

    /** Expires the current accounts to debit of the account. */
    public void caducarDestinoFondosCuentaDebito(Connect cnt, String cuenta, Integer cpersonaCompania) throws Exception {
        caducar("TCUENTASDEBITO", cnt, cuenta, cpersonaCompania);
    }

    private static void caducar(String tabla, Connect cnt, String cuenta, Integer cpersonaCompania) throws Exception {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement("UPDATE " + tabla + " SET FHASTA = ? "
                + "WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ?")) {
            ps.setTimestamp(1, Servicios.getCurrentDate(cnt.getConnection()));
            ps.setObject(2, cpersonaCompania);
            ps.setString(3, cuenta);
            ps.setTimestamp(4, Servicios.getExpirationDate());
            ps.executeUpdate();
        }
    }
}
