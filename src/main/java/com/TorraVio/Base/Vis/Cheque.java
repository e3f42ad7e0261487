package com.TorraVio.Base.Vis;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Data.ProcFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.persistence.base.gen.Companiaparametrossistema;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Cheques drawn on an account that can no longer pay them: the protest, and the return of the
 * deposited cheque to the account it was deposited in. Each posts the transaction that the
 * company parameter names (PROTESTOCHEQUE, DEVOLUCIONCHEQUE: "subsystem-transaction-version").
 * Built for one cheque of an account, it holds the cheque's chequebook and status.
 */
public class Cheque {

    private static final String SQL_CHEQUE = "SELECT * FROM TCUENTACHEQUES WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? "
            + "AND NUMEROCHEQUE = ? AND FHASTA = ?";

    private Long numerocheque;
    private Integer schequera;
    private String cestatuscheque;
    private String fdesde;

    public Cheque() {
    }

    /**
     * Cheque numerocheque of the account: the current chequebook (TCUENTACHEQUERAS) whose range
     * holds it, and its current status row (TCUENTACHEQUES), if it has one.
     */
    public Cheque(Integer cpersonaCompania, String ccuenta, String numerocheque, Connect cnt) throws Exception {
        this.numerocheque = Long.valueOf(numerocheque.trim());
        String sql = "SELECT SCHEQUERA FROM TCUENTACHEQUERAS WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? "
                + "AND ? BETWEEN PRIMERCHEQUE AND ULTIMOCHEQUE AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cpersonaCompania);
            ps.setString(2, ccuenta);
            ps.setLong(3, this.numerocheque);
            ps.setTimestamp(4, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) schequera = Integer.valueOf(rs.getInt(1));
            }
        }
        try (ResultSet rs = obtieneCheque(cpersonaCompania, ccuenta, numerocheque, cnt)) {
            if (rs.next()) {
                cestatuscheque = rs.getString("CESTATUSCHEQUE");
                Timestamp desde = rs.getTimestamp("FDESDE");
                fdesde = desde == null ? null : desde.toString();
            }
        }
    }

    /**
     * The current TCUENTACHEQUES row of the cheque, all its columns; closing the result set also
     * closes its statement.
     */
    public ResultSet obtieneCheque(Integer cpersonaCompania, String ccuenta, String numerocheque, Connect cnt) throws SQLException {
        PreparedStatement ps = cnt.getConnection().prepareStatement(SQL_CHEQUE);
        ps.setObject(1, cpersonaCompania);
        ps.setString(2, ccuenta);
        ps.setLong(3, Long.parseLong(numerocheque.trim()));
        ps.setTimestamp(4, Servicios.getExpirationDate());
        ps.closeOnCompletion();
        return ps.executeQuery();
    }

    /** The days a cheque may stay in that status (TESTATUSCHEQUE.DIASESTATUS), 0 when not set. */
    public static int getDiasEstadoCheque(String cestatuscheque, Connect cnt) throws SQLException {
        String sql = "SELECT DIASESTATUS FROM TESTATUSCHEQUE WHERE CESTATUSCHEQUE = ? AND FHASTA = ?";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setString(1, cestatuscheque);
            ps.setTimestamp(2, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getInt(1) : 0;
            }
        }
    }

    public Long getNumerocheque() {
        return numerocheque;
    }

    /** The chequebook holding the cheque, null when it lies outside every current one. */
    public Integer getSchequera() {
        return schequera;
    }

    /** The cheque's status, null when it has no status row. */
    public String getCestatuscheque() {
        return cestatuscheque;
    }

    /** Since when the cheque has its status, "yyyy-mm-dd hh:mm:ss...". */
    public String getFdesde() {
        return fdesde;
    }

    public void protestaChq(MensEnc enc, TranAutomatica ta, Cuenta cta, SecTrans sec, Connect cnt) throws Exception {
        postear("PROTESTOCHEQUE", enc, ta, sec, cnt);
    }

    public void DevuelveChqCerradaCancelada(MensEnc enc, TranAutomatica ta, Cuenta cta, SecTrans sec, Connect cnt) throws Exception {
        postear("DEVOLUCIONCHEQUE", enc, ta, sec, cnt);
    }

    private void postear(String parametro, MensEnc enc, TranAutomatica ta, SecTrans sec, Connect cnt) throws Exception {
        Companiaparametrossistema p = new Companiaparametrossistema();
        p.setCpersonaCompania(enc.getCpersonaCompaniadestino());
        p.setCparametrosistema(parametro);
        p.get(cnt);
        if (p.getValortexto() == null) throw new FitException("PARAMETRO " + parametro + " NO DEFINIDO");
        String[] trn = p.getValortexto().split("-");
        MensEnc e = enc.Clone();
        e.setCsubsistema(trn[0]);
        e.setCtransaccion(trn[1]);
        e.setVersiontransaccion(trn[2]);
        new ProcFin().setTransacionesAutomaticas(e, ta, sec, cnt);
    }
}
