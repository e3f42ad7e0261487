package com.TorraVio.fin;

import com.TorraVio.Base.Gen.Comp;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Base.Gen.Tarifa;
import com.TorraVio.Base.Gen.TranData;
import com.TorraVio.Base.Vis.SalCtaV;
import com.TorraVio.Base.Vis.ZonaRuta;
import com.TorraVio.Data.FinData;
import com.TorraVio.Data.ProcMen;
import com.TorraVio.Main.CompProd;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.persistence.base.gen.GetTranSald;
import com.TorraVio.persistence.base.gen.TranComp;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The voucher of a posting: one accounting pair per component, each side a TTRANSACCIONSALDOS row
 * with the account it moves. The constructor builds the pairs in memory (callers may adjust them);
 * ejecutarSecProcesos runs each component's configured processes and writes the rows.
 */
public class Comprobante {

    /** Code of the answer when a component that checks the balance debits more than is available. */
    public static final int SALDO_INSUFICIENTE = 100021;

    /** The component types priced by the tariff. */
    private static final List<String> TIPOS_TARIFA = Arrays.asList("CAR", "COM", "IMP");

    private final MensEnc menEnc;
    private final Connect connect;
    private final SecTrans secTrans;
    private final List listParContable = new Vector();
    private final Vector vCuentasCredito = new Vector();
    /** The account of the voucher, which an accrual kept on a ledger component belongs to. */
    private final Cuenta cuenta;

    /** cuenta is only a hint: each product side loads its own account. */
    public Comprobante(MensEnc enc, List comps, Cuenta cuenta, SecTrans sec, Connect cnt) throws Exception {
        this.menEnc = enc;
        this.cuenta = cuenta;
        this.connect = cnt;
        this.secTrans = sec;
        for (Object o : comps) tarifar((Comp) o, comps);
        for (Object o : comps) {
            Comp c = (Comp) o;
            listParContable.add(new ParContable(this, c, new Asiento(lado(c, true)), new Asiento(lado(c, false))));
        }
    }

    /**
     * A charge, commission or tax based on another component, while the header lets the engine
     * calculate tariffs, is priced by the tariff on the amount of its base component: the tariff of
     * the account it is debited from, or the company's when that side is not an account.
     */
    private void tarifar(Comp c, List comps) throws Exception {
        String tipo = c.getCtipoComponenteCredito();
        if (!c.getCalculaTarifario() || c.getScomponenteBase() == null || c.getScomponenteBase().intValue() <= 0
                || !TIPOS_TARIFA.contains(tipo)) return;
        BigDecimal base = c.getValorCredito();
        for (Object o : comps) {
            Comp b = (Comp) o;
            if (b != c && c.getScomponenteBase().equals(b.getScomponente())) base = b.getValorCredito();
        }
        if (base == null) base = BigDecimal.ZERO;
        Hashtable h = new Hashtable();
        h.put("CCOMPONENTECODIGO", String.valueOf(c.getCcomponentecodigoCredito()));
        h.put("CTIPOCOMPONENTE", tipo);
        h.put("CCANAL", menEnc.getCcanal());
        h.put("MONTOBASE", base.toPlainString());
        Tarifa tarifa;
        if (CompProd.getEsTipoComponeteProducto(c.getCtipoComponenteDebito()) && !vacio(c.getCuentaDebito())) {
            tarifa = new Tarifa(new Cuenta(menEnc.getCpersonaCompaniadestino(), c.getCuentaDebito(), false, connect), tipo, h, connect);
        } else {
            tarifa = new Tarifa(menEnc.getCpersonaCompaniadestino(), tipo, c.getCcomponentecodigoCredito(), menEnc.getCcanal(),
                    c.getMonedaCredito(), base, null, null, null, connect);
        }
        BigDecimal monto = tarifa.getMontoTarifario().setScale(2, BigDecimal.ROUND_HALF_UP);
        c.setValorDebito(monto);
        c.setValorOriginalDebito(monto);
        c.setValorCredito(monto);
        c.setValorOriginalCredito(monto);
    }

    private TranData lado(Comp c, boolean debito) throws Exception {
        String cuenta = debito ? c.getCuentaDebito() : c.getCuentaCredito();
        String tipo = debito ? c.getCtipoComponenteDebito() : c.getCtipoComponenteCredito();
        Integer codigo = debito ? c.getCcomponentecodigoDebito() : c.getCcomponentecodigoCredito();
        String concepto = debito ? c.getConceptoDebito() : c.getConceptoCredito();
        BigDecimal valor = debito ? c.getValorDebito() : c.getValorCredito();
        String moneda = debito ? c.getMonedaDebito() : c.getMonedaCredito();
        String fvalor = debito ? c.getFechaValorDebito() : c.getFechaValorCredito();
        if (valor == null) valor = BigDecimal.ZERO;
        TranData t = new TranData();
        t.set("NUMEROMENSAJE", menEnc.getNumeromensaje());
        t.set("MODOTRANSACCION", vacio(menEnc.getModotransaccion()) ? "N" : menEnc.getModotransaccion());
        t.set("REVERSO", "0");
        t.set("DEBITOCREDITO", debito ? "D" : "C");
        t.set("CCUENTA", vacio(cuenta) ? null : cuenta);
        t.set("CSUBSISTEMA_TRANSACCION", menEnc.getCsubsistema());
        t.set("CTRANSACCION", menEnc.getCtransaccion());
        t.set("VERSIONTRANSACCION", menEnc.getVersiontransaccion());
        t.set("SCOMPONENTE", c.getScomponente());
        t.set("CPERSONA_COMPANIAORIGEN", menEnc.getCpersonaCompaniaorigen());
        t.set("CSUCURSAL_ORIGEN", menEnc.getCsucursalOrigen());
        t.set("COFICINA_ORIGEN", menEnc.getCoficinaOrigen());
        t.set("CTERMINAL", menEnc.getCterminal());
        t.set("CCANAL", menEnc.getCcanal());
        t.set("CUSUARIO", menEnc.getCusuario());
        t.set("FCONTABLEDESDE", menEnc.getFcontable());
        t.set("FCONTABLEHASTA", menEnc.getFcontable());
        t.set("CTIPOCOMPONENTE", tipo);
        t.set("CCOMPONENTECODIGO", codigo);
        t.set("CCONCEPTOCONTABLE", vacio(concepto) ? c.getConceptoContable() : concepto);
        t.set("DESCRIPCIONADICIONAL", vacio(c.getDescripcion()) ? menEnc.getDescripcionadicional() : c.getDescripcion());
        t.set("IDENTIFICACIONBENEFICIARIO", c.getIdPersona());
        t.set("NOMBREBENEFICIARIO", c.getNombrePersona());
        t.set("FVALOR", vacio(fvalor) ? menEnc.getFvalor() : fvalor);
        t.set("CMONEDA_CUENTA", moneda);
        t.set("VALORMONEDACUENTA", valor);
        t.set("CMONEDA_OFICIAL", moneda);
        t.set("VALORMONEDAOFICIAL", valor.setScale(2, BigDecimal.ROUND_HALF_UP));
        t.set("NUMERODOCUMENTO", vacio(menEnc.getNumerodocumento()) ? null : menEnc.getNumerodocumento());
        t.set("RUTATRANSITO", c.getRutaTransito());
        t.set("CUENTAGIRADA", c.getCuentaGirada());
        t.set("SUBCUENTA", c.getSubcuenta());
        t.set("CCODIGOPLAZO_VIGENTE", c.getCcodigoplazo_vigente());
        t.set("CCODIGOPLAZO_VENCIDO", debito ? c.getCcodigoplazo_vencidodeb() : c.getCcodigoplazo_vencidocre());
        t.set("CALIFICACIONCLIENTE", c.getCalificacionCliente());
        if (!vacio(c.getFvencimiento())) t.set("FVENCIMIENTO", c.getFvencimiento());
        if (CompProd.getEsTipoComponeteProducto(tipo) && !vacio(cuenta) && !cuenta.equals("NULL")) {
            Cuenta cta = new Cuenta(menEnc.getCpersonaCompaniadestino(), cuenta, false, connect);
            if (cta.getCcuenta() == null) throw new FitException(100010, " ");
            t.cta = cta;
            t.set("CPERSONA_COMPANIACUENTA", cta.getCpersonaCompania());
            t.set("CSUBSISTEMA", cta.getCsubsistema());
            t.set("CGRUPOPRODUCTO", cta.getCgrupoproducto());
            t.set("CPRODUCTO", cta.getCproducto());
            t.set("CTIPOBANCA", cta.getCtipobanca());
            t.set("CESTATUSCUENTA", cta.getCestatuscuenta());
            t.set("CCONDICIONOPERATIVA", cta.getCcondicionoperativa());
            t.set("CSUCURSAL_CUENTA", cta.getCsucursal());
            t.set("COFICINA_CUENTA", cta.getCoficina());
            t.set("CPERSONA", cta.getCpersona());
            t.set("CTIPOSEGMENTO", cta.getCtipoSegmento());
            if (vacio(moneda)) {
                t.set("CMONEDA_CUENTA", cta.getCmoneda());
                t.set("CMONEDA_OFICIAL", cta.getCmoneda());
            }
            String[] tipoSaldo = tipoSaldo(tipo, codigo, connect);
            t.set("CTIPOSALDO", tipoSaldo[0]);
            t.set("CTIPOSALDOCATEGORIA", tipoSaldo[1]);
            if (!debito) vCuentasCredito.add(cta);
        }
        return t;
    }

    /** Runs the processes of every pair, then writes its rows; a process that throws stops the posting. */
    public void ejecutarSecProcesos() throws Exception {
        GetTranSald saldos = new GetTranSald();
        for (Object o : listParContable) {
            ParContable par = (ParContable) o;
            Comp c = par.getComp();
            if (c.getScomponente() != null) {
                for (String[] p : TranComp.getProcesos(menEnc.getCsubsistema(), menEnc.getCtransaccion(),
                        menEnc.getVersiontransaccion(), c.getScomponente(), connect)) {
                    ProcMen.invocar(p[1], p[2], new Object[] {new FinData(par, p[0], secTrans)}, connect);
                }
            }
            TranData db = par.getAsientoDB().getTdata();
            if ("1".equals(c.getValidaSaldo()) && db.cta != null) {
                SalCtaV s = new SalCtaV(db.cta.getCpersonaCompania(), db.cta.getCcuenta(), menEnc.getFcontable(), connect);
                if (s.getSaldoDisponible().compareTo(db.getValormonedacuenta()) < 0) throw new FitException(SALDO_INSUFICIENTE, " ");
            }
            escribir(db, c, saldos);
            escribir(par.getAsientoCR().getTdata(), c, saldos);
        }
    }

    /**
     * Writes one side. A product side closes its balance's current row and becomes the new one,
     * its balance moved by the amount (or, when the caller keeps the balances, as given); a
     * general-ledger side is a movement row of the day. A zero amount is written only when the
     * component keeps zero values; caducaregistro only closes the current row.
     */
    private void escribir(TranData t, Comp c, GetTranSald saldos) throws Exception {
        String fcontable = menEnc.getFcontable();
        BigDecimal valor = t.getValormonedacuenta() == null ? BigDecimal.ZERO : t.getValormonedacuenta();
        TranData vigente = t.cta == null ? null : saldos.getVigente(t.getCcuenta(), t.getCtiposaldo(),
                t.getCtiposaldocategoria(), (Integer) t.get("SUBCUENTA"), connect);
        if (Boolean.TRUE.equals(t.getCaducaregistro())) {
            if (vigente != null) saldos.caducar(vigente, fcontable, connect);
            return;
        }
        if (valor.signum() == 0 && !"1".equals(c.getGuardavalorcero())) return;
        t.set("STRANSACCION", secTrans.siguiente());
        if (t.cta != null) {
            // A side whose component keeps the term code leaves the balance row's code as it is.
            Boolean codigo = "D".equals(t.getDebitocredito()) ? c.getActualizaCodPlaVenDeb() : c.getActualizaCodPlaVenCre();
            if (Boolean.FALSE.equals(codigo) && vigente != null) t.set("CCODIGOPLAZO_VENCIDO", vigente.get("CCODIGOPLAZO_VENCIDO"));
            escribirSaldo(t, vigente, t.getActualizaSaldos(), fcontable, saldos, connect);
            if ("C".equals(t.getDebitocredito()) && !vacio(c.getFretencionFinal())) retener(t, c.getFretencionFinal(), saldos);
        } else {
            // a ledger side with no account whose balance the caller keeps is the accrual of the voucher's account
            if (!t.getActualizaSaldos() && t.getCcuenta() == null && cuenta != null && cuenta.getCcuenta() != null) {
                t.set("CCUENTA", cuenta.getCcuenta());
                t.setCtiposaldocategoria("ACC");
            }
            t.setFcontablehasta(fcontable);
            saldos.insertar(t, connect);
        }
    }

    /**
     * A credit with a retention date keeps its amount retained until then: a retention row of the
     * account (LOC, no balance, no exception "00") that lasts until that date, which the batch's
     * cheque release (Vis.ZonaRuta) splits by its tiers and SalCtaV counts as retained.
     */
    private void retener(TranData t, String hasta, GetTranSald saldos) throws Exception {
        TranData r = t.copiar();
        r.set("STRANSACCION", secTrans.siguiente());
        r.set("CTIPOSALDO", null);
        r.set("CTIPOSALDOCATEGORIA", null);
        r.setSaldomonedacuenta(null);
        r.setSaldomonedaoficial(null);
        r.set("CTIPORETENCION", "LOC");
        r.set("FDISPONIBILIDAD", hasta);
        r.set("CEXCEPCIONCHEQUE", ZonaRuta.NO_EXCEPCION);
        r.setFcontablehasta(hasta);
        saldos.insertar(r, connect);
    }

    /**
     * Writes a balance row as the new current one: its balance is the current row's moved by its
     * amount (when actualiza; else as given), and the current row closes on the accounting date.
     */
    public static void escribirSaldo(TranData t, TranData vigente, boolean actualiza, String fcontable, GetTranSald saldos,
            Connect cnt) throws Exception {
        if (actualiza) {
            BigDecimal saldo = nuevoSaldo(vigente == null ? BigDecimal.ZERO : vigente.getSaldomonedacuenta(),
                    t.getValormonedacuenta() == null ? BigDecimal.ZERO : t.getValormonedacuenta(), t.getDebitocredito(),
                    (String) t.get("CTIPOCOMPONENTE"), t.get("CCOMPONENTECODIGO"), cnt);
            t.setSaldomonedacuenta(saldo);
            t.setSaldomonedaoficial(saldo.setScale(2, BigDecimal.ROUND_HALF_UP));
        }
        if (vigente != null) saldos.caducar(vigente, fcontable, cnt);
        t.setFcontablehasta(GetTranSald.FVIGENTE);
        saldos.insertar(t, cnt);
    }

    /** The balance after a movement: debits raise the balances the catalogue marks as debtor (assets), credits the others. */
    private static BigDecimal nuevoSaldo(BigDecimal previo, BigDecimal valor, String debitocredito, String tipo, Object codigo,
            Connect cnt) throws Exception {
        boolean deudor = "1".equals(tipoSaldo(tipo, codigo, cnt)[2]);
        return ("D".equals(debitocredito) == deudor) ? previo.add(valor) : previo.subtract(valor);
    }

    private static String[] tipoSaldo(String tipo, Object codigo, Connect cnt) throws Exception {
        String[] ts = TranComp.getTipoSaldo(tipo, codigo == null ? null : Integer.valueOf(codigo.toString()), cnt);
        if (ts == null) throw new FitException("COMPONENTE SIN TIPO DE SALDO: " + tipo + " " + codigo);
        return ts;
    }

    private static boolean vacio(String s) {
        return s == null || s.trim().equals("");
    }

    public List getListParContable() { return listParContable; }
    public MensEnc getMenEnc() { return menEnc; }
    public Connect getConnect() { return connect; }
    public Vector getVCuentasCredito() { return vCuentasCredito; }
}
