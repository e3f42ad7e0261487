package com.TorraVio.Base.Gen;

import com.TorraVio.Data.ProcFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.persistence.base.gen.ProdEven;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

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
}
