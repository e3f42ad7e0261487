package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.PrCodPla;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Data.ProcFin;
import com.TorraVio.Data.ProvisionColocacion;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.dto.colocaciones.SaldoCuotaDTO;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.cuenta.CuentaColocaciones;

import java.math.BigDecimal;
import java.util.Iterator;

/**
 * The maturation steps of a loan (its balances moving between term codes and account statuses).
 * Built from the account, or empty and given each collaborator through its setter.
 */
public class MaduracionPrestamo {

    private final ParametersBusiness oPb = ParametersBusiness.getInstance();
    private SecTrans secuencia;
    private MensEnc mensajeEncabezado;
    private Cuenta cuenta;
    private Connect cnt;
    private CuentaColocaciones cuentaCol;
    private SaldosColocaciones salCtaCol;
    private PrCodPla productoCodigoPlazoVencido;

    public MaduracionPrestamo() {
    }

    /** The loan of the account with its balances, its postings under one new sequence. */
    public MaduracionPrestamo(Cuenta cuenta, MensEnc mensajeEncabezado, Connect cnt) throws Exception {
        this.cuenta = cuenta;
        this.mensajeEncabezado = mensajeEncabezado;
        this.cnt = cnt;
        this.secuencia = new SecTrans();
        this.cuentaCol = cuenta.getCuentaColocaciones();
        this.salCtaCol = new SaldosColocaciones(cuenta, cnt, false, false);
    }

    /**
     * Takes back what each interest balance accrued while the loan was in memorandum ("in order"),
     * with the return transaction of the current band (130039 when the in-order term code given has
     * no return transaction).
     */
    public void reversarProvisionEnOrdenTIM() throws Exception {
        if (Servicios.verificarCadena(productoCodigoPlazoVencido.getCtransaccion_regreso()).equals(""))
            throw new FitException(130039, " COD: " + productoCodigoPlazoVencido.getCcodigoplazo());
        for (Iterator it = salCtaCol.getListInteres().iterator(); it.hasNext();) {
            SaldoCuotaDTO saldo = (SaldoCuotaDTO) it.next();
            ProvisionColocacion provision = new ProvisionColocacion(mensajeEncabezado, saldo, cuenta.Clone(), cuentaCol,
                    secuencia, cnt);
            provision.getCuenta().setCestatuscuenta(oPb.getEstatusCuentaEnOrden());
            provision.getProductoPlazoVencidoParaEstadoCuenta();
            provision.reversarProvisionEnOrden(saldo, mensajeEncabezado);
        }
    }

    public void setSecuencia(SecTrans secuencia) {
        this.secuencia = secuencia;
    }

    public void setMensajeEncabezado(MensEnc mensajeEncabezado) {
        this.mensajeEncabezado = mensajeEncabezado;
    }

    public void setCuenta(Cuenta cuenta) {
        this.cuenta = cuenta;
    }

    public void setCnt(Connect cnt) {
        this.cnt = cnt;
    }

    public void setCuentaCol(CuentaColocaciones cuentaCol) {
        this.cuentaCol = cuentaCol;
    }

    public void setSalCtaCol(SaldosColocaciones salCtaCol) {
        this.salCtaCol = salCtaCol;
    }

    public void setProductoCodigoPlazoVencido(PrCodPla productoCodigoPlazoVencido) {
        this.productoCodigoPlazoVencido = productoCodigoPlazoVencido;
    }

    /**
     * Moves the loan's capital to the past-due band of the days its oldest installment is overdue:
     * each installment to the band of its own days (Capital.maduraCapitalPrestamo), the charged-off
     * capital with the transaction of the header (Capital.procesarCapitalCastigado).
     */
    public void procesarPrestamoAPerdida() throws Exception {
        Capital capital = new Capital(cuenta, cuentaCol, salCtaCol, mensajeEncabezado, secuencia, cnt);
        PrCodPla banda = new PrCodPla().getCodigoPlazoVigenteColocaciones(cuentaCol.getCpersonaCompania(),
                cuenta.getCsubsistema(), cuentaCol.getTipoPrestamo(), capital.getDiasVencidos(salCtaCol), cnt);
        capital.maduraCapitalPrestamo(banda);
        capital.procesarCapitalCastigado(banda);
    }

    /**
     * Passes the loan to memorandum ("in order"): what each installment's interest has accrued
     * moves with the transaction of the header (the in-order term code's transaction is the one
     * that moves capital to legal), and the account takes the in-order status. 160014 when no
     * interest has accrued.
     */
    public void procesarPasodeInteresAOrden() throws Exception {
        MensEnc enc = mensajeEncabezado.Clone();
        ProvisionColocacion provision = new ProvisionColocacion(mensajeEncabezado.getFcontable(), cuenta, cuentaCol,
                secuencia, cnt);
        boolean pasado = false;
        for (Iterator it = salCtaCol.getListInteres().iterator(); it.hasNext();) {
            SaldoCuotaDTO saldo = (SaldoCuotaDTO) it.next();
            BigDecimal provisionado = provision.getProvisionado(saldo.getNumeroCuota());
            if (provisionado.signum() <= 0) continue;
            TranAutomatica ta = new TranAutomatica().getTranAutomaticaGeneral(cuenta.getCcuenta(), cuenta.getCcuenta(),
                    cuenta.getCmoneda(), cuenta.getCpersona(), provisionado, cnt);
            ta.setSubcuenta(saldo.getNumeroCuota());
            ta.setFvencimeinto(saldo.getFechaVencimiento());
            new ProcFin().setTransacionesAutomaticas(enc, ta.getTranAutomaticaParaColocaciones(cuentaCol, ta), secuencia, cnt);
            pasado = true;
        }
        if (!pasado) throw new FitException(160014, "Cuenta: " + cuenta.getCcuenta());
        Cuenta anterior = cuenta.Clone();
        cuenta.setCestatuscuenta(oPb.getEstatusCuentaEnOrden());
        cuenta.insCuenta(anterior, cnt);
        cuenta.updCuenta(cuenta, cnt);
    }
}
