package com.TorraVio.Base.Vis;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * The dividend and sponsorship totals of one payment and the payment itself: the totals are
 * shared among the company's savings accounts in proportion to their book balance on the
 * payment date (tcuentasvistapagodividendos), and the factors, amounts and rounding differences
 * are stored on the period just closed (tpagodividendoscontrol), all through DividendoDat.
 */
public class ProDiviPatro {

    private BigDecimal dividendos;
    private BigDecimal patrocinio;

    public BigDecimal getDividendos() { return dividendos; }
    public void setDividendos(BigDecimal dividendos) { this.dividendos = dividendos; }
    public BigDecimal getPatrocinio() { return patrocinio; }
    public void setPatrocinio(BigDecimal patrocinio) { this.patrocinio = patrocinio; }

    /** True when the current period has ended before fContable; the period is then closed and the next one opened. */
    public boolean fechaDividendoesHoy(Integer cperCompania, String fContable, Connect cnt) throws Exception {
        return new DividendoDat().buscaDividendoControlFinaliza(cperCompania, fContable, cnt);
    }

    /** Writes one payment row per savings account with a positive balance and the totals of the closed period. */
    public void grabarDividendoPatrocinio(Integer cperCompania, String fContable, String usuario, MensEnc oMensEnc, Connect cnt) throws Exception {
        DividendoDat control = new DividendoDat();
        // The period just closed by fechaDividendoesHoy is the latest processed one.
        String fInicio = control.buscaDividendoControl(fContable, false, cnt);
        control.eliminaDividendos(cperCompania, fContable, cnt);

        Vector filas = new Vector();
        BigDecimal total = BigDecimal.ZERO;
        for (Object o : cuentasVista(cperCompania, cnt)) {
            String ccuenta = (String) o;
            BigDecimal saldo = new SalCtaV(cperCompania, ccuenta, fContable, cnt).getSaldoContable();
            if (saldo == null || saldo.signum() <= 0)
                continue;
            DividendoDat divi = new DividendoDat();
            divi.setCPerCompania(cperCompania);
            divi.setCcuenta(ccuenta);
            divi.setCta(new Cuenta(cperCompania, ccuenta, cnt));
            divi.setMontoCuentaDividendo(saldo);
            divi.setMontoCuentaPatrocinio(saldo);
            filas.add(divi);
            total = total.add(saldo);
        }
        if (total.signum() == 0)
            throw new FitException("NO EXISTEN SALDOS PARA EL PAGO DE DIVIDENDOS");

        BigDecimal factorD = dividendos.divide(total, 8, RoundingMode.HALF_UP);
        BigDecimal factorP = patrocinio.divide(total, 8, RoundingMode.HALF_UP);
        BigDecimal pagadoD = BigDecimal.ZERO;
        BigDecimal pagadoP = BigDecimal.ZERO;
        for (Object o : filas) {
            DividendoDat divi = (DividendoDat) o;
            divi.setFactorDividendo(factorD);
            divi.setFactorPatrocinio(factorP);
            divi.setMontoDividendo(divi.getMontoCuentaDividendo().multiply(factorD).setScale(2, RoundingMode.HALF_UP));
            divi.setMontoPatrocinio(divi.getMontoCuentaPatrocinio().multiply(factorP).setScale(2, RoundingMode.HALF_UP));
            divi.setFpago(fContable);
            divi.setUsuario(usuario);
            divi.setEstado("ING");
            divi.setNumeromensaje(oMensEnc.getNumeromensaje());
            divi.insertarDividendo(divi, cnt);
            pagadoD = pagadoD.add(divi.getMontoDividendo());
            pagadoP = pagadoP.add(divi.getMontoPatrocinio());
        }
        // What rounding leaves unpaid (or overpaid) is kept as the period's adjustment.
        control.actualizaDividendoControl(cperCompania, fInicio, factorD, factorP, pagadoD, pagadoP,
                dividendos.subtract(pagadoD), patrocinio.subtract(pagadoP), cnt);
    }

    private Vector cuentasVista(Integer cperCompania, Connect cnt) throws Exception {
        Vector cuentas = new Vector();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = cnt.getConnection().prepareStatement("select ccuenta from tcuenta where cpersona_compania = ? and csubsistema = '04' "
                    + "and fhasta = to_timestamp('2999-12-31','yyyy-mm-dd') order by ccuenta");
            ps.setInt(1, cperCompania.intValue());
            rs = ps.executeQuery();
            while (rs.next())
                cuentas.add(rs.getString(1));
        } finally {
            FitDb.closeRs(rs);
            FitDb.closePstm(ps);
        }
        return cuentas;
    }
}
