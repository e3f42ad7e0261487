package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.PrCodPla;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Data.ProcFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.Fecha;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.dto.colocaciones.SaldoCuotaDTO;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.cuenta.CuentaColocaciones;

import java.math.BigDecimal;
import java.util.Iterator;

/**
 * Posts automatic accounting transactions for each capital installment in salCtaCol, moving it
 * between past-due term codes. Every method walks getListCapital() in list order, and
 * maduraCapitalCuota depends on that order being oldest installment first. The no-argument
 * constructor leaves every field null, so only the full constructor yields a usable object.
 */
public class Capital {
    private SecTrans secuencia;
    private MensEnc mensajeEncabezado;
    private Cuenta cuenta; // parametros tomados de la cuenta
    private Connect cnt;
    private CuentaColocaciones cuentaCol; // parametros de la cuentacolocaciones
    private SaldosColocaciones salCtaCol; // saldos de colocaciones
    private ParametersBusiness parametersColocaciones; // constantes de parametros de colocaciones
    private Integer diasVencidoCuotaMasVieja;
    private String tipoPrestamo;

    public Capital() {
    }

    public Capital(Cuenta cuenta, CuentaColocaciones ctaCol, SaldosColocaciones saldosCol, MensEnc mensajeEncabezado,
            SecTrans secuencia, Connect cnt) throws Exception {
        this.cuenta = cuenta;
        this.cuentaCol = ctaCol;
        this.salCtaCol = saldosCol;
        this.mensajeEncabezado = mensajeEncabezado;
        this.cnt = cnt;
        this.secuencia = secuencia;
        this.parametersColocaciones = ParametersBusiness.getInstance();
        // This must run after mensajeEncabezado and salCtaCol are assigned, because the days
        // calculation reads the accounting date from the header and the installment list from the
        // balances.
        this.diasVencidoCuotaMasVieja = this.getDiasVencidos(salCtaCol);
        this.tipoPrestamo = this.cuentaCol.getTipoPrestamo();
    }

    /**
     * Regresa las cuotas de capital a vigente con la transaccion de regreso del codigo de plazo vencido en orden
     *
     * @throws Exception
     */
    public void regresarCapitalAVigente() throws Exception {
        ProcFin pF = new ProcFin();
        TranAutomatica tranAutomatica = new TranAutomatica();
        SaldoCuotaDTO saldoCuotaCapital = null;
        // si tengo subsistema, transaccion y version de transaccion de regreso lo regreso a vigente
        // caso contrario se produce un error
        PrCodPla productoCodigoPlazoVencido = new PrCodPla();
        productoCodigoPlazoVencido = productoCodigoPlazoVencido.getPlazoVencidoOrdenColocaciones(cuentaCol.
                getCpersonaCompania(), cuenta.getCsubsistema(), tipoPrestamo, cnt);
        // All three of subsystem, return transaction and return version must be non-empty.
        // Otherwise nothing is posted and FitException 130039 is thrown with the term code in its
        // message.
        if (!Servicios.verificarCadena(productoCodigoPlazoVencido.getCsubsistema()).equalsIgnoreCase("") &&
            !Servicios.verificarCadena(productoCodigoPlazoVencido.getCtransaccion_regreso()).equalsIgnoreCase("") &&
            !Servicios.verificarCadena(productoCodigoPlazoVencido.getVersiontransaccion_regreso()).
            equalsIgnoreCase("")) {
            // Works on a clone so that the transaction codes set below never change
            // this.mensajeEncabezado, which the other methods clone again.
            MensEnc mensajeEncabezado = this.mensajeEncabezado.Clone();
            // creo el objeto mensaje con la transaccion regreso
            mensajeEncabezado.setCsubsistema(productoCodigoPlazoVencido.getCsubsistema());
            mensajeEncabezado.setCtransaccion(productoCodigoPlazoVencido.getCtransaccion_regreso());
            mensajeEncabezado.setVersiontransaccion(productoCodigoPlazoVencido.getVersiontransaccion_regreso());
            // coloco los parametros comunes para las transacciones automaticas de colocaciones
            tranAutomatica = this.obtenerTranAutomatica();
            Iterator itCuotasCapitalProcesar = this.salCtaCol.getListCapital().iterator();
            while (itCuotasCapitalProcesar.hasNext()) {
                saldoCuotaCapital = (SaldoCuotaDTO) itCuotasCapitalProcesar.next();
                // agrego los parametros de la cuota a la transaccion automatica
                tranAutomatica.setCodigoPlazoVencidoCR(saldoCuotaCapital.getCodigoPlazoVencido().toString());
                tranAutomatica.setCodigoPlazoVencidoDB(saldoCuotaCapital.getCodigoPlazoVencido().toString());
                if (!Servicios.verificarCadena(saldoCuotaCapital.getCodigoPlazoVigente()).equalsIgnoreCase("")) {
                    tranAutomatica.setCodigoPlazoVigente(saldoCuotaCapital.getCodigoPlazoVigente().toString());
                } else {
                    tranAutomatica.setCodigoPlazoVigente(saldoCuotaCapital.getCodigoPlazoVigente());
                }
                // The rating comes from the term-code row found for this installment's own days
                // overdue, with negatives raised to zero.
                tranAutomatica.setCalificacionCliente(getCodigoPlazoVencidoDiasCodigo(cuenta, saldoCuotaCapital).
                                                      getCalificacioncliente_nueva());
                tranAutomatica.setTipoPrestamo(tipoPrestamo); 
                tranAutomatica.setSubcuenta(saldoCuotaCapital.getNumeroCuota());
                tranAutomatica.setMonto(saldoCuotaCapital.getValor());
                tranAutomatica.setFvencimeinto(saldoCuotaCapital.getFechaVencimiento());
                tranAutomatica.setFinicio(saldoCuotaCapital.getFechaInicio());
                // llamo a la transaccion automatica
                pF.setTransacionesAutomaticas(mensajeEncabezado, tranAutomatica, secuencia, cnt);
            }
        } else {
            throw new FitException(130039,
                                   " COD: " + productoCodigoPlazoVencido.getCcodigoplazo() );
        }
 
    }

    /**
     * Returns the days overdue of the first installment in the list, never below zero. An empty
     * list returns zero.
     */
    public Integer getDiasVencidos(SaldosColocaciones salCtaCol) throws Exception {
        // obtengo las cuotas de los saldos de colocaciones
        SaldoCuotaDTO saldoCuotaCapital = null;
        Iterator itCuotasCapitalProcesar = salCtaCol.getListCapital().iterator();
        if (itCuotasCapitalProcesar.hasNext()) {
            saldoCuotaCapital = (SaldoCuotaDTO) itCuotasCapitalProcesar.next();
        }

        if (saldoCuotaCapital == null) {
            return new Integer(0);
        }
        //obtengo los dias vencidos de la primera cuota de la lista
        Integer diasVencidos = getDiasVencidosCuota(saldoCuotaCapital);
        // Not-yet-due installments count as zero days, so -3 becomes 0 and 12 stays 12.
        if (diasVencidos.compareTo(new Integer(0)) <= 0) {
            diasVencidos = new Integer(0);
        }
        return diasVencidos;
    }
    /**
     * retorna los días de mora de la cuota (cualquier tipo sea vigente o en mora)
     *
     * @param saldoCuotaCapital SaldoCuotaDTO
     * @return Integer
     */
    public Integer getDiasVencidosCuota(SaldoCuotaDTO saldoCuotaCapital) throws Exception {
        // Measures from the installment due date to the header accounting date and is not clamped.
        // Callers treat a negative result as not yet due and zero as due on the accounting date.
        Fecha fecha = new Fecha();
        String fin = mensajeEncabezado.getFcontable();
        String inicio = saldoCuotaCapital.getFechaVencimiento();
        Integer diasVencidos = new Integer(fecha.getDiasEntre(inicio, fin, 365));
        return diasVencidos;
    }
    
    /**
     * obtiene los dias que aun faltan para que la cuota llegue a su vencimiento
     *
     * @param saldoCuotaCapital SaldoCuotaDTO
     * @return Integer
    */

    public Integer getDiasVigenteCuota(SaldoCuotaDTO saldoCuotaCapital) throws Exception {
        return this.getDiasVigenteCuota(saldoCuotaCapital.getFechaVencimiento());
    }

    /**
     * obtiene los dias que aun faltan para que llegue a su vencimiento
     *
     * @param fechaVencimiento String
     * @return Integer
     */
    public Integer getDiasVigenteCuota(String fechaVencimiento) throws Exception {
        // The endpoints are the reverse of getDiasVencidosCuota: from the accounting date to the
        // due date. Installments already past due therefore return 0 rather than a negative count.
        Fecha fecha = new Fecha();
        String fin = fechaVencimiento;
        String inicio = mensajeEncabezado.getFcontable();
        Integer diasVigente = new Integer(fecha.getDiasEntre(inicio, fin, 365));
        if (diasVigente.compareTo(new Integer(0)) <= 0) {
            diasVigente = new Integer(0);
        }
        return diasVigente;
    }

    /**
     * obtiene un TranAutomatica llena con datos de la tabla Cuenta y CuentaColocaciones
     *
     * @return TranAutomatica
     * @throws Exception
     */
    private TranAutomatica obtenerTranAutomatica() throws Exception {
        // obtengo la tran automatica
        TranAutomatica tranAutomatica = new TranAutomatica();
        // The amount starts at zero. Callers set each installment's amount with setMonto before
        // posting.
        tranAutomatica = tranAutomatica.getTranAutomaticaGeneral(cuenta.getCcuenta(), cuenta.getCcuenta(),
           cuenta.getCmoneda(), cuenta.getCpersona(), new BigDecimal(0), cnt);
        // coloco los parametros comunes para las transacciones automaticas de colocaciones
        tranAutomatica = tranAutomatica.getTranAutomaticaParaColocaciones(cuentaCol, tranAutomatica);
        // Set once here, so it holds for every posting built from this object.
        tranAutomatica.setMantenerSubcuenta(true);
        return tranAutomatica;
    }

    /**
     * Finds the term-code row for the installment's current past-due code and its days overdue,
     * with negatives raised to zero. The caller reads the new client rating from it.
     */
    private PrCodPla getCodigoPlazoVencidoDiasCodigo(Cuenta cuenta, SaldoCuotaDTO saldoCuota) throws Exception {
        PrCodPla productoPlazoLocal = new PrCodPla();
        Integer diasVencido = new Integer(0);
        diasVencido = this.getDiasVencidosCuota(saldoCuota);
        if (diasVencido.compareTo(new Integer(0)) <= 0) {
            diasVencido = new Integer(0);
        }
        productoPlazoLocal = productoPlazoLocal.getCodigoPlazoVencidoDiasCodigo(cuenta.getCpersonaCompania(), cuenta.
                getCsubsistema(), tipoPrestamo, saldoCuota.getCodigoPlazoVencido(), diasVencido, cnt);
        return productoPlazoLocal;
    }

    /**
     * Madura las cuotas de capital vencidas segun sus dias de vencimiento
     * @param productoCodigoPlazoVencido PrCodPla
     * @throws Exception
     */

    public void maduraCapitalCuota(PrCodPla productoCodigoPlazoVencido) throws Exception {
        // Matures overdue installments from oldest to newest and stops at the first installment
        // that is not yet due. Installments after it are never examined, even if they are overdue.
        Integer diasVencidoCuota = new Integer(0);
        ProcFin pF = new ProcFin();
        TranAutomatica tranAutomatica = new TranAutomatica();
        SaldoCuotaDTO saldoCuotaCapital = null;

        // obtengo el mensaje
        MensEnc mensajeEncabezado = this.mensajeEncabezado.Clone();
        // coloco los parametros comunes para las transacciones automaticas de colocaciones
        tranAutomatica = obtenerTranAutomatica();
        Iterator itCuotasCapitalProcesar = this.salCtaCol.getListCapital().iterator();
        PrCodPla prCodPlaLocal = new PrCodPla();

        // es de decir desde la mas vieja hacia las mas nuevas
        while (itCuotasCapitalProcesar.hasNext()) {
            saldoCuotaCapital = (SaldoCuotaDTO) itCuotasCapitalProcesar.next();
            diasVencidoCuota = getDiasVencidosCuota(saldoCuotaCapital);
            // A negative count means the installment is not due yet. With the list ordered oldest
            // first, no later installment can be due either.
            if (diasVencidoCuota.compareTo(new Integer(0)) < 0) {
                // salgo de la iteración ya que esta cuota no está vencida
                break; // Termina el procesamiento de esta lista
            }
             // días vencido es cero la madurez no ha llegado aun pero la cuota
             // es vencida es decir la resto un día
            if (diasVencidoCuota.compareTo(new Integer(0)) == 0) {
                // An installment due on the accounting date is looked up as one day overdue, so 0
                // becomes 1 and it enters the first past-due band.
                diasVencidoCuota = new Integer(1);
            }
             // ojo aqui debo hacer que se si se pase un día para que se registre
             // un dia la primera vez despues de que venció
             // si el código de plazo que va de modificarse es variante modificado
            prCodPlaLocal = prCodPlaLocal.
                            getCodigoPlazoVigenteColocaciones(cuentaCol.getCpersonaCompania(), cuenta.getCsubsistema(),
                    tipoPrestamo, diasVencidoCuota, cnt);
            // A term code missing its subsystem, transaction or version throws FitException
            // 120147. Any installments already posted in this call stay posted.
            if (Servicios.verificarCadena(prCodPlaLocal.getCsubsistema()).equalsIgnoreCase("") ||
                Servicios.verificarCadena(prCodPlaLocal.getCtransaccion()).equalsIgnoreCase("") ||
                Servicios.verificarCadena(prCodPlaLocal.getVersiontransaccion()).equalsIgnoreCase("")) {
                throw new FitException(120147,
                                       " COD: " + prCodPlaLocal.getCcodigoplazo());
            } else {
                // si son diferentes realizo la operacion automatica
                // y si es cero no entro a madurar es el precancelacion
                if (!(prCodPlaLocal.getCcodigoplazo().equals(saldoCuotaCapital.getCodigoPlazoVencido().toString()) &&
                      productoCodigoPlazoVencido.getCalificacioncliente_nueva().equalsIgnoreCase(saldoCuotaCapital.
                        getCalificacionCliente())) &&
                    !prCodPlaLocal.getCcodigoplazo().equalsIgnoreCase("0")) {
                    // Reached only when the looked-up code differs from the installment's code, or
                    // the rating of productoCodigoPlazoVencido differs from the installment's, and
                    // the looked-up code is not "0".
                    System.out.println("Fecha Contable: " + mensajeEncabezado.getFcontable() + "Cuenta: " +
                                       cuenta.getCcuenta());
                    // The same cloned header is reused, so each installment overwrites the
                    // transaction codes of the previous one.
                    mensajeEncabezado.setCsubsistema(prCodPlaLocal.getCsubsistema());
                    mensajeEncabezado.setCtransaccion(prCodPlaLocal.getCtransaccion());
                    mensajeEncabezado.setVersiontransaccion(prCodPlaLocal.getVersiontransaccion());
                    // The debit goes to the new term code and the credit to the installment's
                    // current code.
                    tranAutomatica.setCodigoPlazoVencidoDB(prCodPlaLocal.getCcodigoplazo());
                    tranAutomatica.setCodigoPlazoVencidoCR(saldoCuotaCapital.getCodigoPlazoVencido().toString());
                    tranAutomatica.setCodigoPlazoVigente(saldoCuotaCapital.getCodigoPlazoVigente());
                    tranAutomatica.setTipoPrestamo(tipoPrestamo);
                    tranAutomatica.setActualizaCodPlaVenCre(false);
                    tranAutomatica.setSubcuenta(saldoCuotaCapital.getNumeroCuota());
                    tranAutomatica.setMonto(saldoCuotaCapital.getValor());
                    tranAutomatica.setFvencimeinto(saldoCuotaCapital.getFechaVencimiento());
                    tranAutomatica.setFinicio(saldoCuotaCapital.getFechaInicio());
                    tranAutomatica.setCalificacionCliente(productoCodigoPlazoVencido.getCalificacioncliente_nueva());
                    tranAutomatica = tranAutomatica.getTranAutomaticaParaColocaciones(cuentaCol, tranAutomatica);
                    System.out.println("A madurar la cuenta " + saldoCuotaCapital.getCuenta() + ", subcuenta : " +
                                       saldoCuotaCapital.getNumeroCuota() + "  dias vencido :" + diasVencidoCuota);
                    // llamo a la transaccion automatica
                    pF.setTransacionesAutomaticas(mensajeEncabezado, tranAutomatica, secuencia, cnt);
                }
            }
        }
    }

    /**
     * Pasa un saldo de capital VENCIDO a LEGAL
     * @throws Exception
     */
    public void contabilizarCapitalEnLegal() throws Exception {
        // Only an account whose status equals the "en orden" parameter is processed. Any other
        // status throws FitException 123 before any posting.
        ProcFin pF = new ProcFin();
        TranAutomatica tranAutomatica = new TranAutomatica();
        SaldoCuotaDTO saldoCuotaCapital = null;
        SaldoCuotaDTO auxiliarCodigoPlazo = null;
        // obtengo el mensaje
        MensEnc mensajeEncabezado = this.mensajeEncabezado.Clone();
 
       if (cuenta.getCestatuscuenta().equalsIgnoreCase(this.parametersColocaciones.getEstatusCuentaEnOrden())) {
           // obtengo la clausula para pasar un saldo de capital de VENCIDO a LEGAL 
           PrCodPla productoCodigoPlazoVencido = new PrCodPla();
           // The lookup and the base TranAutomatica are built before the transaction fields are
           // checked.
           productoCodigoPlazoVencido = productoCodigoPlazoVencido.
                            getPlazoVencidoOrdenColocaciones(cuentaCol.getCpersonaCompania(), cuenta.getCsubsistema(),tipoPrestamo, cnt);
           // coloco los parametros comunes para las transacciones automaticas de colocaciones
           tranAutomatica = obtenerTranAutomatica();
           // es de decir desde la mas vieja hacia las mas nuevas
           // obtengo la ultima cuota anterior a la primera con codigo de plazo vencido cero
           Iterator itCuotasCapitalProcesar = this.salCtaCol.getListCapital().iterator();
           // After this loop, auxiliarCodigoPlazo is the installment just before the first one
           // with past-due code 0, or that first one itself when none comes before it. If no
           // installment has code 0, it is the last installment and the second loop posts nothing.
           while (itCuotasCapitalProcesar.hasNext()) {
               saldoCuotaCapital = (SaldoCuotaDTO) itCuotasCapitalProcesar.next();
               if  (saldoCuotaCapital.getCodigoPlazoVencido().compareTo(new Integer(0)) == 0) {
                   if (auxiliarCodigoPlazo == null) auxiliarCodigoPlazo = saldoCuotaCapital;
                   break; // Termina el proceso de busqueda
               }
               auxiliarCodigoPlazo = saldoCuotaCapital;
           }
           
           // Uses the plain transaction and version here, not the return fields used by
           // regresarCapitalAVigente. Any empty value throws FitException 120147.
           if (!Servicios.verificarCadena(productoCodigoPlazoVencido.getCsubsistema()).equalsIgnoreCase("") &&
               !Servicios.verificarCadena(productoCodigoPlazoVencido.getCtransaccion()).equalsIgnoreCase("") &&
               !Servicios.verificarCadena(productoCodigoPlazoVencido.getVersiontransaccion()).
               equalsIgnoreCase("")) {
               // creo el objeto mensaje con las transacciones de la clausula encontrada
               mensajeEncabezado.setCsubsistema(productoCodigoPlazoVencido.getCsubsistema());
               mensajeEncabezado.setCtransaccion(productoCodigoPlazoVencido.getCtransaccion());
               mensajeEncabezado.setVersiontransaccion(productoCodigoPlazoVencido.getVersiontransaccion());

               itCuotasCapitalProcesar = this.salCtaCol.getListCapital().iterator();
               // Posts once for every installment with code 0, anywhere in the list. All of them
               // get the same debit code and rating, taken from auxiliarCodigoPlazo.
               while (itCuotasCapitalProcesar.hasNext()) {
                   saldoCuotaCapital = (SaldoCuotaDTO) itCuotasCapitalProcesar.next();
                   if  (saldoCuotaCapital.getCodigoPlazoVencido().compareTo(new Integer(0)) == 0) {
                       tranAutomatica.setCodigoPlazoVencidoDB(auxiliarCodigoPlazo.getCodigoPlazoVencido().toString());
                       tranAutomatica.setCodigoPlazoVencidoCR(saldoCuotaCapital.getCodigoPlazoVencido().toString());
                       tranAutomatica.setCodigoPlazoVigente(saldoCuotaCapital.getCodigoPlazoVigente());
                       tranAutomatica.setTipoPrestamo(tipoPrestamo);
                       tranAutomatica.setActualizaCodPlaVenCre(false);
                       // agrego los parametros de la cuota a la transaccion automatica
                       tranAutomatica.setSubcuenta(saldoCuotaCapital.getNumeroCuota());
                       tranAutomatica.setMonto(saldoCuotaCapital.getValor());
                       tranAutomatica.setFvencimeinto(saldoCuotaCapital.getFechaVencimiento());
                       tranAutomatica.setFinicio(saldoCuotaCapital.getFechaInicio());
                       tranAutomatica.setCalificacionCliente(auxiliarCodigoPlazo.getCalificacionCliente());
                       tranAutomatica = tranAutomatica.getTranAutomaticaParaColocaciones(cuentaCol, tranAutomatica);                       
                       // llamo a la transaccion automatica
                       pF.setTransacionesAutomaticas(mensajeEncabezado, tranAutomatica, secuencia, cnt);
                   }
               }
           } else {
               throw new FitException(120147,
                                      " COD: " + productoCodigoPlazoVencido.getCcodigoplazo());
           }
                      
       } else {
           throw new FitException(123, "EL PRESTAMO NO ESTA VENCIDO");
       }
    
    }

    /**
     * Madura las cuotas de capital del prestamo, excepto las del componente de capital con codigo 5
     * @param productoCodigoPlazoVencido PrCodPla
     * @throws Exception
     */
    public void maduraCapitalPrestamo(PrCodPla productoCodigoPlazoVencido) throws Exception {
        // Unlike maduraCapitalCuota, this does not stop at installments that are not yet due.
        // Every installment except the skipped component posts one transaction.
        Integer diasVencidoCuota = new Integer(0);
        ProcFin pF = new ProcFin();
        TranAutomatica tranAutomatica = new TranAutomatica();
        SaldoCuotaDTO saldoCuotaCapital = null;
        if (!Servicios.verificarCadena(productoCodigoPlazoVencido.getCsubsistema()).equalsIgnoreCase("") &&
            !Servicios.verificarCadena(productoCodigoPlazoVencido.getCtransaccion()).equalsIgnoreCase("") &&
            !Servicios.verificarCadena(productoCodigoPlazoVencido.getVersiontransaccion()).equalsIgnoreCase("")) {
            // creo el objeto mensaje con las transacciones de la clausula encontrada
             
            MensEnc mensajeEncabezado = this.mensajeEncabezado.Clone();
             
            mensajeEncabezado.setCsubsistema(productoCodigoPlazoVencido.getCsubsistema());
            // A fixed transaction code replaces the one in productoCodigoPlazoVencido. The
            // subsystem and version still come from it.
            mensajeEncabezado.setCtransaccion("0283");
            mensajeEncabezado.setVersiontransaccion(productoCodigoPlazoVencido.getVersiontransaccion());
            // coloco los parametros comunes para las transacciones automaticas de colocaciones
            tranAutomatica = obtenerTranAutomatica();
            // es de decir desde la mas vieja hacia las mas nuevas
            Iterator itCuotasCapitalProcesar = this.salCtaCol.getListCapital().iterator();
             
            while (itCuotasCapitalProcesar.hasNext()) {
                saldoCuotaCapital = (SaldoCuotaDTO) itCuotasCapitalProcesar.next();
                PrCodPla prCodPlaLocal = new PrCodPla();
                // Installments whose component type matches the colocaciones component and whose
                // code is 5 are left to procesarCapitalCastigado.
                if (saldoCuotaCapital.getTipoComponente().equalsIgnoreCase(parametersColocaciones.getComponenteCol())) {
                    if (saldoCuotaCapital.getCodigoComponente().compareTo(new Integer(5)) == 0) {
                        continue;
                    }
                }
                 
                diasVencidoCuota = getDiasVencidosCuota(saldoCuotaCapital);
                // Three outcomes decide the debit code. A not-yet-due installment, an unchanged
                // code and rating, or a looked-up code of "0" all debit the installment's own
                // code. Only a real change debits the new code.
                if (diasVencidoCuota.compareTo(new Integer(0)) >= 0) {
                    // days vencido es cero la madurez no ha llegado aun pero la cuota
                    // es vencida es decir la resto un dia
                    if (diasVencidoCuota.compareTo(new Integer(0)) == 0) {
                        diasVencidoCuota = new Integer(1);
                    }
                    // ojo aqui debo hacer que se si se pase un dia para que se registre
                    // un dia la primera vez despues de que vencio
                    // si el codigo de plazo que va de modificarse es variante modificado
                    prCodPlaLocal = prCodPlaLocal.
                                    getCodigoPlazoVigenteColocaciones(cuentaCol.getCpersonaCompania(),
                            cuenta.getCsubsistema(), tipoPrestamo, diasVencidoCuota, cnt);
                    // si son diferentes realizo la operacion automatico
                    // y si es cero no entro a madurar es el precancelacion
                    if ((prCodPlaLocal.getCcodigoplazo().equals(saldoCuotaCapital.getCodigoPlazoVencido().toString()) &&
                         prCodPlaLocal.getCalificacioncliente_nueva().
                         equalsIgnoreCase(saldoCuotaCapital.getCalificacionCliente())) ||
                        prCodPlaLocal.getCcodigoplazo().equalsIgnoreCase("0")) {
                        // geera una operacion automatica que regresa el código de plazo vencido al mismo
                        // código de plazo
                        tranAutomatica.setCodigoPlazoVencidoDB(saldoCuotaCapital.getCodigoPlazoVencido().toString());
                    } else {
                        // genero una operacion automática para pasar de código plazo vencido mas viejo hacia el mas nuevo
                        System.out.println("A Vencer la cuenta :" + saldoCuotaCapital.getCuenta() + ", subcuenta :" +
                                           saldoCuotaCapital.getNumeroCuota());
                        // The looked-up row's own fields are not checked here the way
                        // maduraCapitalCuota checks them.
                        tranAutomatica.setCodigoPlazoVencidoDB(prCodPlaLocal.getCcodigoplazo());
                    }
                } else {
                    //si no está vencida genero una operacion automática para 
                    // que regrese código plazo vencido mas viejo a código de plazo vigente
                    tranAutomatica.setCodigoPlazoVencidoDB(saldoCuotaCapital.getCodigoPlazoVencido().toString());
                }
                // The credit is always the installment's current past-due code, whichever debit
                // was chosen above.
                tranAutomatica.setCodigoPlazoVencidoCR(saldoCuotaCapital.getCodigoPlazoVencido().toString());
                tranAutomatica.setCodigoPlazoVigente(saldoCuotaCapital.getCodigoPlazoVigente());
                tranAutomatica.setActualizaCodPlaVenCre(false);
                // agrego los parametros de la cuota a la transaccion automatica
                tranAutomatica.setSubcuenta(saldoCuotaCapital.getNumeroCuota());
                tranAutomatica.setMonto(saldoCuotaCapital.getValor());
                tranAutomatica.setTipoPrestamo(tipoPrestamo);
                // The comparison above used the looked-up row's rating, but the posting carries
                // the rating of productoCodigoPlazoVencido.
                tranAutomatica.setCalificacionCliente(productoCodigoPlazoVencido.getCalificacioncliente_nueva());
                tranAutomatica.setFvencimeinto(saldoCuotaCapital.getFechaVencimiento());
                tranAutomatica.setFinicio(saldoCuotaCapital.getFechaInicio());
                tranAutomatica = tranAutomatica.getTranAutomaticaParaColocaciones(cuentaCol, tranAutomatica);

                // llamo a la transaccion automatica
                pF.setTransacionesAutomaticas(mensajeEncabezado, tranAutomatica, secuencia, cnt);
            }
        } else {
            throw new FitException(120147,
                                   " COD: " + productoCodigoPlazoVencido.getCcodigoplazo());
        }
    }


    /**
     * Processes only installments of the colocaciones component with code 5, the ones
     * maduraCapitalPrestamo skips. It posts with this.mensajeEncabezado itself, neither cloned nor
     * given transaction codes here, so the caller's header decides the transaction.
     */
    public void procesarCapitalCastigado(PrCodPla productoCodigoPlazoVencido) throws Exception {
        Integer diasVencidoCuota = new Integer(0);
        ProcFin pF = new ProcFin();
        TranAutomatica tranAutomatica = new TranAutomatica();
        SaldoCuotaDTO saldoCuotaCapital = null;
        //obtengo un objeto tran automatica 
        // rellena con los datos iniciales del cargue
        tranAutomatica = obtenerTranAutomatica();  
        Iterator itCuotasCapitalProcesar = this.salCtaCol.getListCapital().iterator();
        while (itCuotasCapitalProcesar.hasNext()) {
            saldoCuotaCapital = (SaldoCuotaDTO) itCuotasCapitalProcesar.next();
            PrCodPla prCodPlaLocal = new PrCodPla();
            // solo se procesan las cuotas del componente de capital con codigo 5
            if (saldoCuotaCapital.getTipoComponente().equalsIgnoreCase(parametersColocaciones.getComponenteCol())) {
                // Days overdue, the 0-to-1 rule and the debit choice follow maduraCapitalPrestamo.
                // productoCodigoPlazoVencido supplies only the posted rating and is not checked.
                if (saldoCuotaCapital.getCodigoComponente().compareTo(new Integer(5)) == 0) {
                    System.out.println("Capital pasa a castigo: " + mensajeEncabezado.getFcontabledeHoy() +
                                       " Cuenta: " + cuenta.getCcuenta());
                    diasVencidoCuota = getDiasVencidosCuota(saldoCuotaCapital);
                    if (diasVencidoCuota.compareTo(new Integer(0)) >= 0) {
                        // days vencido es cero la madurez no ha llegado aun pero la cuota
                        // es vencida es decir la resto un dia
                        if (diasVencidoCuota.compareTo(new Integer(0)) == 0) {
                            diasVencidoCuota = new Integer(1);
                        }
                        // ojo aqui debo hacer que se si se pase un dia para que se registre
                        // un dia la primera vez despues de que vencio
                        // si el codigo de plazo que va de modificarse es variante modificado
                        prCodPlaLocal = prCodPlaLocal.
                                        getCodigoPlazoVigenteColocaciones(cuentaCol.getCpersonaCompania(),
                                cuenta.getCsubsistema(), tipoPrestamo, diasVencidoCuota, cnt);

                        // si son diferentes realizo la operacion automatico
                        // y si es cero no entro a madurar es el precancelacion
                        if ((prCodPlaLocal.getCcodigoplazo().equals(saldoCuotaCapital.getCodigoPlazoVencido().toString()) &&
                             prCodPlaLocal.getCalificacioncliente_nueva().
                             equalsIgnoreCase(saldoCuotaCapital.getCalificacionCliente())) ||
                            prCodPlaLocal.getCcodigoplazo().equalsIgnoreCase("0")) {
                            // geera una operacion automatica que regresa el código de plazo vencido al mismo
                            // código de plazo
                            tranAutomatica.setCodigoPlazoVencidoDB(saldoCuotaCapital.getCodigoPlazoVencido().
                                                                   toString());
                        } else {
                            // genero una operacion automática para pasar de código plazo vencido mas viejo hacia el mas nuevo
                            System.out.println("A Vencer la cuenta :" + saldoCuotaCapital.getCuenta() + ", subcuenta :" +
                                               saldoCuotaCapital.getNumeroCuota());
                            tranAutomatica.setCodigoPlazoVencidoDB(prCodPlaLocal.getCcodigoplazo());
                        }
                    } else {
                        //si no está vencida genero una operacion automática para 
                        // que regrese código plazo vencido mas viejo a código de plazo vigente
                        tranAutomatica.setCodigoPlazoVencidoDB(saldoCuotaCapital.getCodigoPlazoVencido().toString());
                    }
                    tranAutomatica.setCodigoPlazoVencidoCR(saldoCuotaCapital.getCodigoPlazoVencido().toString());
                    tranAutomatica.setCodigoPlazoVigente(saldoCuotaCapital.getCodigoPlazoVigente());
                    tranAutomatica.setActualizaCodPlaVenCre(false);
                    // agrego los parametros de la cuota a la transaccion automatica
                    tranAutomatica.setSubcuenta(saldoCuotaCapital.getNumeroCuota());
                    tranAutomatica.setMonto(saldoCuotaCapital.getValor());
                    tranAutomatica.setTipoPrestamo(tipoPrestamo);
                    tranAutomatica.setCalificacionCliente(productoCodigoPlazoVencido.getCalificacioncliente_nueva());
                    tranAutomatica.setFvencimeinto(saldoCuotaCapital.getFechaVencimiento());
                    tranAutomatica.setFinicio(saldoCuotaCapital.getFechaInicio());
                    tranAutomatica = tranAutomatica.getTranAutomaticaParaColocaciones(cuentaCol, tranAutomatica);
                    // llamo a la transaccion automatica
                    pF.setTransacionesAutomaticas(mensajeEncabezado, tranAutomatica, secuencia, cnt);
                }
            }
        }
    }
}
