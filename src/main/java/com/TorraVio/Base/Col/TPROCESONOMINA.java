/*
 * Builds the payroll deduction list for one employer and processing date, then prices each entry.
 * getPROCESONOMINA first deletes the employer's earlier rows in TPROCESOCOMPROMISOSNOMINA for that
 * date and blanks NUMEROMENSAJE on transfers due that date. It then inserts one row per
 * payroll-paid loan of the employer's staff, reads those rows back and inserts rows for transfer
 * commitments. For each row read, it computes amounts with CobroPrestamo and SaldosColocaciones
 * and updates the row, passing per-row results through instance fields. On success the same
 * message is returned with COD set to 0.
 */
package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.ParConRep;
import com.TorraVio.Base.Gen.Provision;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Base.Gen.UtilSQL;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.Fecha;
import com.TorraVio.common.Servicios;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Lista de clientes por empresa empleadora
 */

public class TPROCESONOMINA
{
    private Integer cPerCompania;
    private Integer cPersona;
    /**
     * Set from FCN, then replaced by the next accounting date for each loan whenever that date is
     * not blank.
     */
    private String fcontable;
    private MensEnc oMensEnc;
    /**
     * Filled by getValorProximoPagoROL with the vigente commission of the installment being
     * priced; that method does not add it to its total.
     */
    private BigDecimal comisionTransacurrida = new BigDecimal(0);
    private CobroPrestamo cobroPrestamo;
    private SaldosColocaciones saldocolocaciones;
    /**
     * Index 0 holds overdue capital and index 1 current capital; getCapVencidoVigente replaces the
     * array for each loan.
     */
    private BigDecimal[] captalVencidoVigente = new BigDecimal[2];
    /**
     * Starts at zero and is overwritten for each loan with the provision total when the next
     * accounting date is not blank; otherwise it keeps its earlier value.
     */
    private BigDecimal interesVencido = new BigDecimal(0);
    
    public MensajeXml getPROCESONOMINA(MensajeXml xml,
                                        Connect cnt) throws Exception
    {
        // This local header shadows the field of the same name; its accounting date is moved per
        // loan before CobroPrestamo is built from it.
        MensEnc oMensEnc = new MensEnc();
        oMensEnc = oMensEnc.getMensEnc(xml,cnt);
        PreparedStatement pstm =null;
        PreparedStatement pstmt =null;
        PreparedStatement pstmdelete =null;
        PreparedStatement pstmupdate =null;//actualiza el TGIROS Y TRANSFERENCIA AL PROCESAR
        PreparedStatement pstmCompromisos =null;//inserta el id de los compromisos
        fcontable = xml.getValor("FCN",0);
        
        
        String usuario =xml.getValor("USR",0);
        // CID must be integer text, or the Integer constructor throws NumberFormatException before
        // any SQL runs.
        cPerCompania=new Integer(xml.getValor("CID",0));
        
        ParConRep parConRep=new ParConRep(xml);//para traer empresa y cargo
        // EMPRESA-0 filters every statement by employer, while CARGO-0 is used only by the
        // transfer insert.
        String empresa         =  parConRep.getCriterios("EMPRESA-0");
        String cargo           =  parConRep.getCriterios("CARGO-0");
        
        Fecha fecha=new Fecha();
        // When criterion 66653-2 is empty, the message's FCN date is used; otherwise only its
        // first 10 characters are kept, so a shorter value makes substring throw.
        String fechaContableProxima= parConRep.getCriterios("66653-2").equalsIgnoreCase("")?fcontable:parConRep.getCriterios("66653-2").substring(0,10);
        // fechacal is the processing date bound into every statement, and it is part of the update
        // key for each row.
        Date fechacal=fecha.getFecha(fechaContableProxima);
        double valorPagoAdicionalcons = 0.0;
        String adelantado = null;
        String cuenta=null;
        String secuencia=null;
        
        
        
        
        ResultSet rs=null;
        
        // All statements share this connection; it is not closed here, so its lifetime belongs to
        // cnt.
        Connection conn = cnt.getConnection();
        try{

        //borra ROL
        pstmdelete = conn.prepareStatement(getDeleteConsultaPrestamosRol());
        // Clearing the employer's rows for the date first keeps a rerun from duplicating them. The
        // delete does not filter by user or company, so rows other users entered for the same
        // employer and date are removed too.
        pstmdelete.setString( 1,empresa);
        pstmdelete.setDate( 2, fechacal);
        pstmdelete.executeUpdate();
        
        //cambia NUMEROMENSAJE
        pstmupdate = conn.prepareStatement(getvalidacionTgirosTransferencias());
        // Binds the due date and the FHASTA value from Servicios.getExpirationDate.
        pstmupdate.setDate( 1, fechacal);
        pstmupdate.setTimestamp( 2, Servicios.getExpirationDate());
        pstmupdate.executeUpdate();
        
        //inserta en TPROCESOCOMPROMISOSNOMINA los prestamos de nomina de los empleados de la empresa
        pstm = conn.prepareStatement(getConsultaPrestamosRol());
        // Binds, in order: fproceso, cusuario, company, tnaturaltrabajo fhasta, employer, loan
        // fhasta, debit-account fhasta and the latest allowed finiciopagos. Only loans whose
        // payments started on or before the processing date are listed, and their amount columns
        // go in blank for the loop to fill.
        pstm.setDate( 1, fechacal);
        pstm.setString( 2, usuario);
        pstm.setInt( 3, cPerCompania.intValue());
        pstm.setTimestamp( 4, Servicios.getExpirationDate());
        pstm.setString( 5, empresa);
        pstm.setTimestamp( 6, Servicios.getExpirationDate());
        pstm.setTimestamp( 7, Servicios.getExpirationDate());
        pstm.setDate( 8, fechacal);
        pstm.executeUpdate();

        // Reads back with the same employer, date, company and user as the insert above, so it
        // returns those loan rows; it is executed before the transfer insert below.
        pstmt = conn.prepareStatement(getTConsultaRol());
        pstmt.setString( 1, empresa);
        pstmt.setDate( 2, fechacal);
        pstmt.setInt( 3, cPerCompania.intValue());
        pstmt.setString( 4, usuario);
        rs = pstmt.executeQuery();

        /**
         * inserta el codigo de los datos de TCOMPROMISOS extraidos de TGIROSTRANSFERENCIAS y TNaturaltrabajo 
         * en TPROCESOCOMPROMISOSNOMINA
         * (COBROS EN EMPRESA )
         */        
        pstmCompromisos = conn.prepareStatement(getTCompromisos());
        // Binds user, employer, job code, tnaturaltrabajo fhasta, due date, fvencimiento and
        // transfer fhasta. These rows take G.MONTO as valor, take the debiting company from the
        // transfer rather than from CID, and use fproximopago as fproceso.
        pstmCompromisos.setString( 1, usuario);
        pstmCompromisos.setString( 2, empresa);
        pstmCompromisos.setString( 3, cargo);
        pstmCompromisos.setTimestamp( 4, Servicios.getExpirationDate());
        pstmCompromisos.setDate( 5, fechacal);
        pstmCompromisos.setTimestamp( 6, Servicios.getExpirationDate());
        pstmCompromisos.setTimestamp( 7, Servicios.getExpirationDate());
        pstmCompromisos.executeUpdate();
        // Each row is priced inside its own try. A failure prints the stack trace and fails the
        // whole list.
        while(rs.next()){//barre todos los prestamos para actualizar sus valores para que lleguen al destino 
            // Each row's ccuenta is the loan account to price and also a key for the update at the
            // end of the iteration.
            cuenta=rs.getString("ccuenta");
            try{
            Cuenta CCuenta=new Cuenta(cPerCompania, cuenta, false, cnt);
            SaldosColocaciones saldocolocaciones=new SaldosColocaciones();
            // When the next accounting date is set, the interest accrued up to it becomes
            // interesVencido, and both this object and the header move to that date, so
            // CobroPrestamo prices as of it.
            if (!Servicios.verificarCadena(fechaContableProxima).equalsIgnoreCase(""))
            {
                Provision provision=new Provision(fecha.getFecha(fechaContableProxima),cuenta,this.cPerCompania,cnt);
                this.fcontable=fechaContableProxima;
                this.interesVencido=provision.getProvisionTotal();//interes devengado
                oMensEnc.setFcontable(fechaContableProxima);
            }
            // The cobros are set from getCuotasAProcesar before any amount is read from
            // cobroPrestamo below.
            this.cobroPrestamo= new CobroPrestamo(new SecTrans(),oMensEnc,CCuenta,cnt,false,false);
            cobroPrestamo.setCobros(cobroPrestamo.getCuotasAProcesar(false));
            // Rounded half up to the loan's number of decimals; with 2 decimals, 12.345 becomes
            // 12.35.
            BigDecimal valormora = this.cobroPrestamo.getValorMora().setScale(this.cobroPrestamo.getNumeroDecimales().intValue(), BigDecimal.ROUND_HALF_UP);
            ConCobro cobro1=new ConCobro();
            BigDecimal valorProximoPago ;
            valorProximoPago = new BigDecimal(0);
            // Only its quota number is used, and only in the branch for loans with no overdue
            // capital.
            CobroCuota cobro= cobroPrestamo.getProximoPago();
            BigDecimal valorCuentaPorCobrar= cobroPrestamo.getSumMontoPend();
            saldocolocaciones=cobroPrestamo.getSalCtaCol();//saldo colocaciones
            captalVencidoVigente=saldocolocaciones.getCapVencidoVigente(cobroPrestamo);//capital vencido y vigente
            // Both halves are rounded to the loan's decimals before use.
            this.captalVencidoVigente[0] = this.captalVencidoVigente[0].setScale(this.cobroPrestamo.getNumeroDecimales().intValue(), BigDecimal.ROUND_HALF_UP);
            this.captalVencidoVigente[1] = this.captalVencidoVigente[1].setScale(this.cobroPrestamo.getNumeroDecimales().intValue(), BigDecimal.ROUND_HALF_UP);
            BigDecimal valorcapitalvencido = new BigDecimal(0);//valor capital vencido
            valorcapitalvencido = captalVencidoVigente[0];
            BigDecimal valorCUENTAcobrar = new BigDecimal(0);//valor cuenta por cobrar
            BigDecimal valorAPagarvencido = new BigDecimal(0);
            BigDecimal valorCancelacion = new BigDecimal(0);//valor cancelacion prestamo
            BigDecimal valorAPagar = new BigDecimal(0);
            BigDecimal valorAPagarCapital = new BigDecimal(0);
            BigDecimal valorAPagarInteres = new BigDecimal(0);
            BigDecimal valorAPagarMora = new BigDecimal(0);
            BigDecimal valorComisionesVencidas= cobroPrestamo.getValorComisionesVencidas();
            BigDecimal valorImpuestoVencido = cobroPrestamo.getValorImpuestosVencidos();
            BigDecimal valorCargoVencidos= cobroPrestamo.getValorCargoVencidos();
            BigDecimal valorAccionesVencidas = cobroPrestamo.getValorAccionesVencidas();
            //total vencido: interes, capital, comisiones, impuestos, cargos, acciones, mora y cuentas por cobrar
            valorAPagarvencido = this.interesVencido.add(valorcapitalvencido).add(
            valorComisionesVencidas).add(valorImpuestoVencido)
            .add(valorCargoVencidos).add(valorAccionesVencidas).add(valormora).add(valorCuentaPorCobrar);
            // The overdue branch depends only on overdue capital being above zero; a loan with
            // overdue interest or mora but no overdue capital is priced by its next installment
            // instead.
            if (valorAPagarvencido != null && valorcapitalvencido.compareTo(new BigDecimal(0)) > 0)
            {
                valorAPagarCapital = valorcapitalvencido;
                valorAPagarInteres = this.interesVencido;
                // Everything other than capital and interest goes in the mora column; in the
                // example, 2 + 1 + 0 + 0 + 3.5 + 0 = 6.5, and the row gets valor 116.5 with
                // pagoadelantado 0.
                valorAPagarMora = valorComisionesVencidas.
                add(valorImpuestoVencido).
                add(valorCargoVencidos).
                add(valorAccionesVencidas).
                add(valormora).
                add(valorCuentaPorCobrar);
                valorAPagar = valorAPagarvencido;
                adelantado="0";
            }
            else
            {
                // Example: a next payment of 80 with interest 10 gives valor 90, capital column
                // 80, mora column 0 and pagoadelantado 1. The capital column also carries the
                // charges, insurance, acciones and taxes that getValorProximoPagoROL sums.
                valorProximoPago = getValorProximoPagoROL(cobroPrestamo,saldocolocaciones,new Integer(cobro.getNumeroCuota().intValue()));
                adelantado="1";
                valorAPagarCapital = valorProximoPago;//valorProximoPago no incluye el interes que se pone en campo valorAPagarInteres
                valorAPagarInteres = this.interesVencido;
                valorAPagar = valorProximoPago.add(this.interesVencido);
            }
            System.out.println("valor apagar: "+cuenta+" "+valorAPagarvencido+" "+valorAPagar);
            // The update is keyed only by account and processing date, so every row with that
            // pair, from any employer or user, receives the same amounts.
            String update =" update TPROCESOCOMPROMISOSNOMINA"+
                                " set valor=?, valorAPagarCapital=?, valorAPagarInteres=?, valorAPagarMora=?, pagoadelantado=? "+
                                " where ccuenta=?  and fproceso=?";
            UtilSQL.ejecutaDml(update, new Object []{valorAPagar,valorAPagarCapital,valorAPagarInteres,valorAPagarMora,adelantado,cuenta,fechacal}, cnt.getConnection());
            }catch(Exception e){
                e.printStackTrace();
                throw e;
            }
        }
        }finally{
            // Each close has its own try, so a failing close does not skip the rest; the
            // connection stays open.
            try{ if (rs != null) rs.close(); }catch(Exception ex){ }
            try{ if (pstmt != null) pstmt.close(); }catch(Exception ex){ }
            try{ if (pstm != null) pstm.close(); }catch(Exception ex){ }
            try{ if (pstmdelete != null) pstmdelete.close(); }catch(Exception ex){ }
            try{ if (pstmupdate != null) pstmupdate.close(); }catch(Exception ex){ }
            try{ if (pstmCompromisos != null) pstmCompromisos.close(); }catch(Exception ex){ }
        }
        // Index 3 gets COD 0 only when every row was priced; any exception leaves the method
        // before this point.
        xml.setValor(new DatoGeneral("COD", "0"), 3);
        return xml;	
    }
    /**
     * Inserta datos a TCOMPROMISOSnomina
     * @return
     */    
    private String getTCompromisos() {
        // Sources are current transfers whose ordering person works for the employer in the given
        // job. ccuenta takes the transfer's credit account and ccuenta_debito its debit account.
        StringBuffer sentenciac= new StringBuffer();
        sentenciac.append("insert into TPROCESOCOMPROMISOSNOMINA");
        sentenciac.append("(cpersona_empleadora,cpersona,codigodepartamento,ccargopersona,");         
        sentenciac.append("ccuenta,fproceso,cusuario,cpersona_compania,valor,valorAPagarCapital,valorAPagarInteres,valorAPagarMora,ccuenta_debito, codigoempleado,pagoadelantado) ");                   
        sentenciac.append("(SELECT t.cpersona_empleadora,g.cpersona_ordenante,t.codigodepartamento,t.ccargopersona,G.CCUENTA_CREDITO,g.fproximopago,?, ");                            
        sentenciac.append("G.CPERSONA_COMPANIADEBITO,G.MONTO,'','','',G.CCUENTA_DEBITO,t.codigoempleado,'' ");
        sentenciac.append("FROM TGIROSTRANSFERENCIAS g,tnaturaltrabajo t ");
        sentenciac.append("where  t.cpersona=g.cpersona_ordenante ");
        sentenciac.append(" and t.cpersona_empleadora=? ");
        sentenciac.append(" and t.ccargopersona=? ");
        sentenciac.append(" and t.fhasta=?");
        sentenciac.append(" and TRUNC(G.fproximopago)=?");
        sentenciac.append(" and g.fvencimiento=?");
        sentenciac.append(" and G.fhasta=?)");

        return sentenciac.toString();
    } 
    /**
     * Inserta datos a TPROCESOCOMPROMISOS
     * @return
     */    
    private String getConsultaPrestamosRol() {
        // Selects loans in subsystem 06 with relation DEU, payment form NOM and status 003 or 004,
        // joined to the employee record and the account to debit. valor and the three split
        // columns start blank.
        StringBuffer sentencia=new StringBuffer();
        
        sentencia.append(" insert into TPROCESOCOMPROMISOSNOMINA");
        sentencia.append(" (cpersona_empleadora,cpersona,codigodepartamento,ccargopersona,");
        sentencia.append(" ccuenta,fproceso,cusuario,cpersona_compania,valor,valorAPagarCapital,valorAPagarInteres,valorAPagarMora,ccuenta_debito, codigoempleado,pagoadelantado) ");
        
        sentencia.append(" SELECT nat.cpersona_empleadora, nat.cpersona, nat.codigodepartamento, ");
        sentencia.append(" nat.ccargopersona, vper.ccuenta,?,?,?,'','','','',DEB.CCUENTA_DEBITO, nat.codigoempleado,'' ");
        sentencia.append(" FROM tnaturaltrabajo nat, vcuentaspersona vper,tcuentacolocaciones col,tcuentasadebitar deb");
        sentencia.append(" WHERE nat.fhasta=?");
        sentencia.append(" and nat.cpersona_empleadora=? ");
        sentencia.append(" and vper.cpersona=nat.cpersona");
        sentencia.append(" and vper.csubsistema='06' ");
        sentencia.append(" and col.ccuenta=vper.ccuenta ");
        sentencia.append(" and vper.crelacionproducto='DEU' ");
        sentencia.append(" and col.cformapago='NOM' ");                            
        sentencia.append(" and col.fhasta=?");
        sentencia.append(" and deb.ccuenta=col.ccuenta");
        sentencia.append(" and vper.cestatuscuenta in ('003','004') ");        
        sentencia.append(" and deb.fhasta=?");
        sentencia.append(" and col.finiciopagos<=?");
        
        return sentencia.toString();     
    }
    /**
     * Consulta los compromisos de nomina por empresa, fecha de proceso,
     * compania y usuario
     * @return
     */
        private String getTConsultaRol() {
        StringBuffer sentenci=new StringBuffer();
        sentenci.append("select * ");
        sentenci.append("FROM TPROCESOCOMPROMISOSNOMINA ");
        sentenci.append("where cpersona_empleadora=? ");       
        sentenci.append("and fproceso=?");         
        sentenci.append("and cpersona_compania=?");
        sentenci.append("and cusuario=?");
        return sentenci.toString();     
        }
    ///valor proximo pago rol

    private BigDecimal getValorProximoPagoROL(CobroPrestamo cobroPrestamo, SaldosColocaciones saldocolocaciones,Integer numcuota) throws Exception {
        // Index 1 is the current capital for the given quota. Charges, insurance, acciones and
        // taxes are added to it, e.g. 70 + 3 + 5 + 0 + 2 = 80, while the commission is only stored
        // in comisionTransacurrida.
        BigDecimal[] aux1=saldocolocaciones.getCapVencidoVigente(cobroPrestamo,numcuota);
        BigDecimal totalProximoPago= new BigDecimal(0);   
        totalProximoPago=new BigDecimal(String.valueOf(aux1[1].doubleValue()));
        totalProximoPago=totalProximoPago.add(saldocolocaciones.getValorCargoVigente(cobroPrestamo,numcuota));
        totalProximoPago=totalProximoPago.add(saldocolocaciones.getValorSeguroVigente(cobroPrestamo,numcuota));
        totalProximoPago=totalProximoPago.add(saldocolocaciones.getValorAccionesVigente(cobroPrestamo,numcuota));
        totalProximoPago=totalProximoPago.add(saldocolocaciones.getImpuestosVigente(cobroPrestamo,numcuota));
        this.comisionTransacurrida=saldocolocaciones.getComisionVigente(cobroPrestamo,numcuota);
        return totalProximoPago;
    }
                
    private String getDeleteConsultaPrestamosRol() {
        // Deletes by employer and processing date only.
        StringBuffer sentenciad= new StringBuffer();
        sentenciad.append("DELETE ");                        
        sentenciad.append("FROM TPROCESOCOMPROMISOSNOMINA ");
        sentenciad.append("where cpersona_empleadora=? ");       
        sentenciad.append("and fproceso=?");
        return sentenciad.toString();
    } 

    private String getvalidacionTgirosTransferencias() {
        // Blanks NUMEROMENSAJE on rows due on the bound date whose FHASTA matches the second
        // parameter.
        StringBuffer sentenciaup=new StringBuffer();
        sentenciaup.append("UPDATE ");
        sentenciaup.append("TGIROSTRANSFERENCIAS ");
        sentenciaup.append("SET NUMEROMENSAJE='' ");
        sentenciaup.append("WHERE TRUNC(FPROXIMOPAGO)=?");
        sentenciaup.append("AND NUMEROMENSAJE!=''");
        sentenciaup.append("AND FHASTA=?");
        return sentenciaup.toString();
    } 
 }
