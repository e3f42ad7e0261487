package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.Comp;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Base.Gen.Servicios.ServiciosFinanciero;
import com.TorraVio.Data.ProcFin;
import com.TorraVio.Delegate.ProcessMessageFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.cuenta.CuentaColocaciones;
import com.TorraVio.persistence.base.cuenta.CuentaEventoFinanciero;
import com.TorraVio.persistence.base.gen.ComponenteDescripcion;
import com.TorraVio.persistence.base.gen.ProEvent;

import java.math.BigDecimal;
import java.util.List;

/**
 * Clase encargada de hacer los financieros para Origen de Fondos.
 */
public class OrigenFondo {
	private ParametersBusiness oPb;
    private CuentaColocaciones cuentaCol;
    private Cuenta cuenta;
    private Connect cnt;
    private MensEnc mensajeEncabezado;
    private SecTrans secuencia;
    private BigDecimal totalDebitos;

    /**
     * Leaves every field null, including oPb, which only the other constructor sets, so a caller
     * must use the full constructor before contabilizarOrigenesDeFondos.
     */
    public OrigenFondo(){

    }
    /**
     * Constructor de la clase.
     * @param cuenta cuenta de colocaciones
     * @param ctaCol datos de la cuenta de colocaciones
     * @param mensajeEncabezado mensaje de encabezado
     * @param secuencia secuencia transaccional
     * @param cnt conexion a base de datos
     */
    public OrigenFondo(Cuenta cuenta, CuentaColocaciones ctaCol, MensEnc mensajeEncabezado, SecTrans secuencia, Connect cnt) {
        this.oPb = ParametersBusiness.getInstance();
        this.cuenta = cuenta;
        this.cuentaCol = ctaCol;
        this.mensajeEncabezado = mensajeEncabezado;
        this.secuencia = secuencia;
        this.cnt = cnt;
        // Starts the sum at zero. It is never reset, so a second call to
        // contabilizarOrigenesDeFondos on the same instance adds to the first total.
        this.totalDebitos = new BigDecimal("0");
    }
    /**
     * Metodo encargado de contabilizar los origenes de fondos.
     * @throws Exception Error inesperado.
     */
    public void contabilizarOrigenesDeFondos() throws Exception {
        // Debit accounts are posted first, then cash, ATM and accounting accounts. The postings
        // share one transaction sequence and are made in this order.
        this.procesaCuentasADebitar();
        this.procesaPagoEfectivo();
        this.procesaPagoEnATM();
        this.procesarCuentasContables();

    }
    /**
     * Metodo encargado de procesar efectivo.
     * @throws Exception Error inesperado.
     */
    private void procesaPagoEfectivo() throws Exception{
        procesaCuentaCobros(oPb.getEventoCobroEfectivo());
    }
    /**
     * Metodo encargado de procesar ATM.
     * @throws Exception Error inesperado.
     */
    private void procesaPagoEnATM() throws Exception {            
        procesaCuentaCobros(oPb.getEventoCobroATM());
    }
    /**
     * Metodo encargado de procesar cuentas contables.
     * @throws Exception Error inesperado.
     */
    private void procesarCuentasContables() throws Exception {
        procesaCuentaCobros(oPb.getEventoCobroDeCuentaContable());
    }
    /**
     * Metodo encargado de procesar cuentas de cobro.
     * @param eventoCobro evento de cobro a procesar
     * @throws Exception Error Inesperado.
     */
    private void procesaCuentaCobros(String eventoCobro) throws Exception {
        CuentaEventoFinanciero cuentaEventoFinanciero = new CuentaEventoFinanciero();
        // Looks up the events of this account, company and account status for the given event
        // code. An empty list posts nothing and leaves the total unchanged.
        List eventosFinancieros = cuentaEventoFinanciero.getEventosFinancieros(getCuenta().getCcuenta(), getCuenta().getCpersonaCompania(), getCuenta().getCestatuscuenta(),
                                                                                eventoCobro, getCnt().getConnection());
        int sizeEventosFinancieros = eventosFinancieros.size();
        for (int i = 0; i < sizeEventosFinancieros; i++) {
            CuentaEventoFinanciero eventoIteracion = (CuentaEventoFinanciero) eventosFinancieros.get(i);
            // For collection events the component comes straight from the event record, with no
            // lookup against another account.
            Integer sComponente=eventoIteracion.getScomponente();
            this.procesaDebitos(sComponente, eventoIteracion);
        }
    }
    /**
     * Metodo encargado de procesar las cuentas a debitar.
     * @throws Exception Error Inesperado.
     */
    private void procesaCuentasADebitar() throws Exception {
        CuentaEventoFinanciero cuentaEventoFinanciero = new CuentaEventoFinanciero();
        // Same lookup as procesaCuentaCobros, but for the debit account event code taken from the
        // parameters.
        List eventosFinancieros = cuentaEventoFinanciero.getEventosFinancieros(getCuenta().getCcuenta(), getCuenta().getCpersonaCompania(), getCuenta().getCestatuscuenta(),
                oPb.getCtaDebCol(), getCnt().getConnection());
        int sizeEventosFinancieros = eventosFinancieros.size();
        for (int i = 0; i < sizeEventosFinancieros; i++) {
            CuentaEventoFinanciero eventoIteracion = (CuentaEventoFinanciero) eventosFinancieros.get(i);
            // Each event names its own debit account, so a Cuenta is built per event to resolve
            // the debit component for that account.
            Cuenta cuentaVista = new Cuenta(getCuenta().getCpersonaCompania(), eventoIteracion.getCcuentaEvento(), false, getCnt());
            Integer sComponente= this.getSComponenteDebitoCuentaVista(eventoIteracion.getCsubsistemaTransaccion(),eventoIteracion.getCtransaccion(), eventoIteracion.getVersiontransaccion(), cuentaVista,cnt);
            this.procesaDebitos(sComponente, eventoIteracion);
        }
    }
    /**
     * Metodo encargado del proceso de debitos.
     * @param sComponente tipo de componente
     * @param eventoIteracion evento de iteracion
     * @throws Exception Error inesperado.
     */
    private void procesaDebitos(Integer sComponente, CuentaEventoFinanciero eventoIteracion) throws Exception {
        Comp cmp = new Comp();
        ProcessMessageFin procfin = new ProcFin();
        // Works on a clone so the subsystem, transaction and description set for one event do not
        // carry over to the next one or to the caller's header.
        MensEnc  oMenEnc = mensajeEncabezado.Clone();
        oMenEnc.setCsubsistema(eventoIteracion.getCsubsistemaTransaccion());
        oMenEnc.setCtransaccion(eventoIteracion.getCtransaccion());
        oMenEnc.setVersiontransaccion(eventoIteracion.getVersiontransaccion());
        ComponenteDescripcion componenteDescripcion = new ComponenteDescripcion();
        componenteDescripcion = componenteDescripcion.getComponenteDescripcionByPK(oMenEnc.getCidioma(), oMenEnc.getCsubsistema(), oMenEnc.getCtransaccion(),
        oMenEnc.getVersiontransaccion(), sComponente, getCnt().getConnection());
        // The additional description is set only when the component has a description. For
        // example, a description "Pago" and account 100 give "Pago: 100".
        if (!Servicios.verificarCadena(componenteDescripcion.getDescripcion()).equalsIgnoreCase("")) {
            String descripcionAdicional = componenteDescripcion.getDescripcion() + ": " + getCuenta().getCcuenta();
            oMenEnc.setDescripcionadicional(descripcionAdicional);
        }
        TranAutomatica tranAutomatica = this.setearTransaccionAutomaticaDebito(eventoIteracion);
        List vComponentes = cmp.getComponenteTransaccion(oMenEnc, tranAutomatica, sComponente,cnt);
        procfin.processFinanciero(oMenEnc, vComponentes, getSecuencia(), getCnt(),false);
        // The amount is added only after processFinanciero returns, so an event whose posting
        // throws is not counted. It goes through its string form, which keeps the digits as
        // printed.
        this.totalDebitos = this.totalDebitos.add(new BigDecimal(eventoIteracion.getMonto().toString()));
    }

    /**
     * Metodo encargado de setear la transaccion automatica de debitos.
     * @param eventoIteracion Evento de iteracion
     * @return Devuelve objeto de transaccion automatica
     * @throws Exception Error inesperado.
     */
    private TranAutomatica setearTransaccionAutomaticaDebito(CuentaEventoFinanciero eventoIteracion) throws Exception{
        TranAutomatica tranAutomatica = new TranAutomatica();
        // The event's account is debited and the event's ccuenta is credited, for the event amount
        // and currency.
        tranAutomatica.setCuentaDebito(eventoIteracion.getCcuentaEvento());
        tranAutomatica.setCuentaCredito(eventoIteracion.getCcuenta());
        tranAutomatica.setMonto(new BigDecimal(eventoIteracion.getMonto().toString()));
        tranAutomatica.setMoneda(eventoIteracion.getCmoneda());
        tranAutomatica.setCodigoPersona(this.getCuenta().getCpersona());
        tranAutomatica = tranAutomatica.getTranAutomaticaParaColocaciones(this.getCuentaCol(), tranAutomatica);
        // When the first adjustment leaves the loan account itself as the debit account, the
        // adjustment is applied a second time to the result.
        if(!(Servicios.verificarCadena(tranAutomatica.getCuentaDebito()).equalsIgnoreCase(""))&& (tranAutomatica.getCuentaDebito().equalsIgnoreCase(this.cuenta.getCcuenta())))
            tranAutomatica = tranAutomatica.getTranAutomaticaParaColocaciones(this.getCuentaCol(), tranAutomatica);
        return tranAutomatica;
    }

    private Integer getSComponenteDebitoCuentaVista(String subsistema, String transaccion , String version , Cuenta cuentaVista, Connect cnt) throws Exception{
        // Delegates to the shared service, passing this instance's parameters.
        return ServiciosFinanciero.getSComponenteDebitoCuentaVista(subsistema,transaccion,version,cuentaVista, cnt,oPb);
    }
    /**
     * Metodo encargado de obtener el scomponente desde cuenta vista
     * @param evento Evento del cual se obtiene el componente
     * @param cuentaVista Cuenta Vista
     * @param cnt Conector de base de datos
     * @return Devuelve el scomponente de debito en cuenta vista
     * @throws Exception Error inesperando
     */
    private Integer getSComponenteCuentaVista(String evento, Cuenta cuentaVista, Connect cnt) throws Exception {
        Integer scomponente = null;
        ProEvent proEvent = new ProEvent(cuentaVista.getCsubsistema(), cuentaVista.getCpersonaCompania(), cuentaVista.getCgrupoproducto(), cuentaVista.getCestatuscuenta(),evento, cnt);
        scomponente = proEvent.getSComponente();
        // A missing component is an error. The message carries the account, subsystem,
        // transaction, event and product group.
        if(scomponente==null){
            throw new FitException(120172, "Cuenta: "+cuentaVista.getCcuenta()+
                    " SB: "+proEvent.getSubsistema()+" TR: "+proEvent.getTransaccion()+"Evento: "+evento+" GR: "+cuentaVista.getCgrupoproducto());
        }
        return scomponente;
    }
    /**
     * Metodo encargado de setear el mensaje de encabezado
     * @param mensajeEncabezado Mensaje de encabezado
     */
    public void setMensajeEncabezado(MensEnc mensajeEncabezado) {
		this.mensajeEncabezado = mensajeEncabezado;
	}
    /**
     * Metodo encargado de obtener el mensaje de encabezado
     * @return devuelve el objeto de mensaje de encabezado
     */
	public MensEnc getMensajeEncabezado() {
		return mensajeEncabezado;
	}
	/**
	 * Metodo encargado de setear la cuenta de colocaciones
	 * @param cuenta cuenta a setear
	 */
    public void setCuenta(Cuenta cuenta) {
        this.cuenta = cuenta;
    }
    /**
     * Metodo encarado de obtener la Cuenta de Colocaciones
     * @return devuelve el objeto de Cuenta
     */
    public Cuenta getCuenta() {
        return cuenta;
    }
    /**
     * Metodo encargado de setear la secuencia transaccional
     * @param secuencia objeto de secuencia de trnsaccion
     */
    public void setSecuencia(SecTrans secuencia) {
        this.secuencia = secuencia;
    }
    /**
     * Metodo encargado de obtener la secuencia transaccional
     * @return objeto de secuencia transaccional
     */
    public SecTrans getSecuencia() {
        return secuencia;
    }
    /**
     * Metodo encargado de setear la conexion
     * @param cnt conexion a base de datos
     */
    public void setCnt(Connect cnt) {
        this.cnt = cnt;
    }
    /**
     * Metodo encargado de obtener la conexion
     * @return conexion a base de datos
     */
    public Connect getCnt() {
        return cnt;
    }
    /**
     * Metodo encargado de setear la cuenta de colocaciones
     * @param cuentaCol cuenta de colocaciones
     */
    public void setCuentaCol(CuentaColocaciones cuentaCol) {
        this.cuentaCol = cuentaCol;
    }
    /**
     * Metodo encargado de obtener la cuenta de colocaciones
     * @return cuenta de colocaciones
    */
    public CuentaColocaciones getCuentaCol() {
        return cuentaCol;
    }
    /**
     * Metodo encargado de setear el total de los debitos
     * @param totalDebitos total de debitos
    */
    public void setTotalDebitos(BigDecimal totalDebitos) {
        this.totalDebitos = totalDebitos;
    }
    /**
     * Metodo encargado de obtener el Total de debitos
     * @return total de debitos
    */
    public BigDecimal getTotalDebitos() {
        return totalDebitos;
    }
}
