package com.TorraVio.Data;

import com.TorraVio.Base.Gen.Comp;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Base.Gen.TarTasa;
import com.TorraVio.Base.Gen.Tarifa;
import com.TorraVio.Base.Gen.TranData;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.fin.Comprobante;
import com.TorraVio.fin.ParContable;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.gen.GetTranSald;
import com.TorraVio.persistence.base.gen.ProTipoS;
import com.TorraVio.persistence.base.vis.ProCapV;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The interest provisions (accruals) of accounts: brings the accrual row (category ACC) of each
 * interest-bearing balance up to a date, posting the interest of the days since the date its last
 * provision reached with the provision transaction of the product's balance type (ProTipoS).
 * Liabilities (the savings balance NOR, when the product pays interest) and assets (the overdrafts
 * used: SCT, SOC, SOI, GCH, SAH) have each their own date. The interest is the balance in force by
 * the rate of the account's rate tariff over the days of its day-count basis (TarTasa). The accrual
 * row's balance is the interest accrued; its value date is the date the provision reached.
 */
public class Provis {

    private static final String[] PASIVOS = {"NOR"};
    private static final String[] ACTIVOS = {"SCT", "SOC", "SOI", "GCH", "SAH"};

    /**
     * h: the accounts (vCuentasDebito, vCuentasCredito), the sides (PASIVO, ACTIVO) with their dates
     * (FHASTAPASIVO, FHASTAACTIVO); a single FHASTACALCULO (the mandatory provision) brings both
     * sides up to it. A side with no date goes up to the message's accounting date.
     */
    public void setProvisiones(MensEnc enc, Hashtable h, SecTrans sec, Connect cnt) throws Exception {
        String fcalculo = (String) h.get("FHASTACALCULO");
        boolean pasivo = Boolean.TRUE.equals(h.get("PASIVO")) || fcalculo != null;
        boolean activo = Boolean.TRUE.equals(h.get("ACTIVO")) || fcalculo != null;
        String fpasivo = hasta((String) h.get("FHASTAPASIVO"), fcalculo, enc);
        String factivo = hasta((String) h.get("FHASTAACTIVO"), fcalculo, enc);
        List<Cuenta> cuentas = new ArrayList<Cuenta>();
        List<String> vistos = new ArrayList<String>();
        for (String clave : new String[] {"vCuentasDebito", "vCuentasCredito"}) {
            Vector v = (Vector) h.get(clave);
            if (v == null) continue;
            for (Object o : v) {
                Cuenta cta = (Cuenta) o;
                if (!vistos.contains(cta.getCcuenta())) {
                    vistos.add(cta.getCcuenta());
                    cuentas.add(cta);
                }
            }
        }
        for (Cuenta cta : cuentas) {
            if (pasivo && "1".equals(new ProCapV(cta, cnt).getPagainteres())) {
                for (String tipo : PASIVOS) provisionar(enc, cta, tipo, fpasivo, sec, cnt);
            }
            if (activo) {
                for (String tipo : ACTIVOS) provisionar(enc, cta, tipo, factivo, sec, cnt);
            }
        }
    }

    private static String hasta(String fhasta, String fcalculo, MensEnc enc) {
        String f = !vacio(fhasta) ? fhasta : !vacio(fcalculo) ? fcalculo : enc.getFcontable();
        return f.trim().substring(0, 10);
    }

    /** Posts the interest of one balance type from the date its accrual reached up to fhasta. */
    private void provisionar(MensEnc enc, Cuenta cta, String tipo, String fhasta, SecTrans sec, Connect cnt) throws Exception {
        GetTranSald saldos = new GetTranSald();
        TranData sal = saldos.getVigente(cta.getCcuenta(), tipo, "SAL", null, cnt);
        BigDecimal saldo = sal == null ? BigDecimal.ZERO : nvl(sal.getSaldomonedacuenta());
        if (saldo.signum() <= 0) return;
        TranData acc = saldos.getVigente(cta.getCcuenta(), tipo, "ACC", null, cnt);
        String desde = acc == null ? inicio(cta.getCcuenta(), tipo, cnt) : acc.getFvalor() != null ? acc.getFvalor() : acc.getFcontabledesde();
        if (desde == null || desde.compareTo(fhasta) >= 0) return;

        Hashtable p = new Hashtable();
        p.put("CPERSONA_COMPANIA", String.valueOf(cta.getCpersonaCompania()));
        p.put("CTARIFARIO", String.valueOf(new Tarifa(cta, TarTasa.COMPONENTE_DEFAULT, cnt).getCtarifarioTasa()));
        p.put("CTIPOSALDO", tipo);
        p.put("CORIGENFONDOS", ParametersBusiness.getInstance().getOrigenFondosVista());
        p.put("CMONEDA", cta.getCmoneda());
        p.put("PLAZO", "0");
        p.put("MONTO", saldo.toPlainString());
        p.put("ESTASAMORA", "0");
        TarTasa tarTasa = new TarTasa();
        Vector tasas = tarTasa.getTarifarioTasa(p, cnt);
        BigDecimal interes = tarTasa.getMontoTarifarioTasa(saldo, tasas, desde, fhasta, cnt);
        if (interes.signum() == 0) return;

        ProTipoS pts = new ProTipoS(cta, tipo, cnt);
        if (vacio(pts.getCtransaccionProvision()) || vacio(pts.getVersiontransaccionProvision())) {
            throw new FitException(111009, "Cuenta: " + cta.getCcuenta() + "Tipo Saldo: " + tipo);
        }
        MensEnc local = enc.Clone();
        local.setCsubsistema(cta.getCsubsistema());
        local.setCtransaccion(pts.getCtransaccionProvision());
        local.setVersiontransaccion(pts.getVersiontransaccionProvision());
        TranAutomatica ta = new TranAutomatica();
        ta.setCuentaDebito(cta.getCcuenta());
        ta.setCuentaCredito(cta.getCcuenta());
        ta.setMoneda(cta.getCmoneda());
        ta.setMonto(interes);
        ta.setCodigoPersona(cta.getCpersona());
        List comps = new Comp().getComponenteTransaccion(local, ta, Integer.valueOf(1), cnt);
        Comprobante comprobante = new Comprobante(local, comps, cta, sec, cnt);
        ParContable par = (ParContable) comprobante.getListParContable().get(0);
        for (TranData t : new TranData[] {par.getAsientoDB().getTdata(), par.getAsientoCR().getTdata()}) {
            t.setFvalor(fhasta);
            if (t.cta != null) t.setCtiposaldocategoria("ACC");
        }
        comprobante.ejecutarSecProcesos();
    }

    /**
     * Where the accrual of an account without a current accrual row starts: the day its last one was
     * closed (its last capitalization), else the first day of the balance.
     */
    private static String inicio(String ccuenta, String tipo, Connect cnt) throws SQLException {
        String f = fecha("SELECT MAX(FCONTABLEHASTA) FROM TTRANSACCIONSALDOS WHERE CCUENTA = ? AND CTIPOSALDO = ? "
                + "AND CTIPOSALDOCATEGORIA = 'ACC' AND FCONTABLEHASTA < ?", cnt, ccuenta, tipo, Date.valueOf(GetTranSald.FVIGENTE));
        return f != null ? f : fecha("SELECT MIN(FCONTABLEDESDE) FROM TTRANSACCIONSALDOS WHERE CCUENTA = ? AND CTIPOSALDO = ? "
                + "AND CTIPOSALDOCATEGORIA = 'SAL'", cnt, ccuenta, tipo);
    }

    private static String fecha(String sql, Connect cnt, Object... valores) throws SQLException {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) ps.setObject(i + 1, valores[i]);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() && rs.getDate(1) != null ? rs.getDate(1).toString() : null;
            }
        }
    }

    private static BigDecimal nvl(BigDecimal v) {
        return v == null ? BigDecimal.ZERO : v;
    }

    private static boolean vacio(String s) {
        return Servicios.verificarCadena(s).trim().equals("");
    }
}
