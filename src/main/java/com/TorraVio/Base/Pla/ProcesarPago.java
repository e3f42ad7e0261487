package com.TorraVio.Base.Pla;

import com.TorraVio.Base.Gen.Comp;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;
import com.TorraVio.fin.Comprobante;
import com.TorraVio.fin.TranAutomatica;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

/**
 * Pays out what a term deposit has in transit (interest paid in advance), under the ProcesarPlazo's
 * transaction sequence: to its accounts to credit through the interest settlement transaction
 * 05/9763 (component 1, as PagarPlazo), or to the ledger through 05/9839.
 */
public class ProcesarPago {

    private static final String TRN_PAGO = "9763";
    /** Pays the interest in transit to the ledger account of advance interest payable. */
    private static final String TRN_PAGO_CONTABLE = "9839";

    private final MensEnc oMensEnc;
    private final Cuenta oCuenta;
    private final ProcesarPlazo oProcesarPlazo;
    private final Connect cnt;

    public ProcesarPago(MensEnc oMensEnc, Cuenta oCuenta, ProcesarPlazo oProcesarPlazo, Connect cnt) {
        this.oMensEnc = oMensEnc;
        this.oCuenta = oCuenta;
        this.oProcesarPlazo = oProcesarPlazo;
        this.cnt = cnt;
    }

    /**
     * Credits monto to the current accounts to credit (TCUENTASAACREDITAR) of that component: each
     * row its own MONTO, or the whole monto when the row has none.
     */
    public void creditoCuenta(String ctipocomponente, Integer ccomponentecodigo, BigDecimal monto) throws Exception {
        String sql = "SELECT CCUENTA_CREDITO, MONTO FROM TCUENTASAACREDITAR WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? "
                + "AND CTIPOCOMPONENTE = ? AND CCOMPONENTECODIGO = ? AND FHASTA = ? ORDER BY SCUENTACREDITO";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, oCuenta.getCpersonaCompania());
            ps.setString(2, oCuenta.getCcuenta());
            ps.setString(3, ctipocomponente);
            ps.setObject(4, ccomponentecodigo);
            ps.setTimestamp(5, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) pagar(TRN_PAGO, rs.getString(1), rs.getBigDecimal(2) == null ? monto : rs.getBigDecimal(2));
            }
        }
    }

    /**
     * Pays monto out to the ledger (05/9839, whose credit component is the accounting group grupo
     * names) instead of to an account.
     */
    public void creditoCuentaContable(String ctipocomponente, Integer ccomponentecodigo, String grupo, BigDecimal monto) throws Exception {
        pagar(TRN_PAGO_CONTABLE, null, monto);
    }

    private void pagar(String trn, String destino, BigDecimal monto) throws Exception {
        if (monto == null || monto.signum() <= 0) return;
        MensEnc local = oMensEnc.Clone();
        local.setCsubsistema("05");
        local.setCtransaccion(trn);
        local.setVersiontransaccion("01");
        TranAutomatica ta = new TranAutomatica();
        ta.setCuentaDebito(oCuenta.getCcuenta());
        ta.setCuentaCredito(destino);
        ta.setMoneda(oCuenta.getCmoneda());
        ta.setMonto(monto);
        List componentes = new Comp().getComponenteTransaccion(local, ta, new Integer(1), cnt);
        new Comprobante(local, componentes, new Cuenta(), oProcesarPlazo.getOSecTrans(), cnt).ejecutarSecProcesos();
    }

    /** Transaction that pays the interest in transit by a manager's cheque. */
    private static final String TRN_PAGO_CHEQUE = "9840";

    /** Pays monto out by a manager's cheque (05/9840: from transit to the manager's cheques payable). */
    public void conCheque(String ctipocomponente, Integer ccomponentecodigo, BigDecimal monto, String tipoDocUsr) throws Exception {
        pagar(TRN_PAGO_CHEQUE, null, monto);
    }

    /** Pays monto out to the ledger (05/9839). */
    public void creditoCuentaContable(String ctipocomponente, Integer ccomponentecodigo, BigDecimal monto) throws Exception {
        creditoCuentaContable(ctipocomponente, ccomponentecodigo, null, monto);
    }
}
