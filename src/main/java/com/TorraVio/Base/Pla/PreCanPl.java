/*
 * Cancels term accounts before or at maturity, driven by a MensajeXml request. setPreCancelacion
 * reads the message's field blocks into instance fields (amounts, account, closing reason,
 * document type). It then loads the account and its term data and sends the work to one of three
 * PagarPlazo flows: paid by check, credited to accounts, or credited to a payable account. With op
 * 3, after the last detail it also cancels an asset account. That step first checks that every
 * installment is paid, then posts the capital and sets the account status. Later methods read the
 * fields the parsing step fills, so parsing must run first on the same instance; the reversal and
 * table-purge methods work directly from a message number or account.
 */
package com.TorraVio.Base.Pla;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.FecCont;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.ParConRep;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Base.Vis.CreCtaXpag;
import com.TorraVio.Data.ProcFin;
import com.TorraVio.Data.RevFinData;
import com.TorraVio.Delegate.ProcessMessageFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.CurrDate;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.cuenta.CuentaPersona;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.Criterio;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Componente de negocio para la precancelacion y cancelacion de cuentas a plazo.
 * El uso incorrecto de esta clase puede producir efectos secundarios no
 * deseados.
 */
public class PreCanPl
{
    /**
     * Shared zero, used as the starting value of the amount fields and as the comparison base in
     * validarSaldoPignorado.
     */
    protected static final BigDecimal CERO = new BigDecimal(0) ;
    private FitDb f ;
    /**
     * Loaded by setPreCancelacion for the account in field 77015; with op 3 it is replaced by the
     * credit account. pagarCapitalActivo reads its currency, and procesarCancelacionActivo updates
     * its status.
     */
    private Cuenta octa;
    /**
     * Assigned in pagarCapitalActivo, where it picks the transaction header before posting.
     */
    private PagIntPl opagintpl ;
    /**
     * principal, interes, impuesto and diferencia are filled from fields 77011, 77013, 77014 and
     * 77012 after commas are removed. Being instance fields, they keep values from an earlier call
     * on the same instance when a later message leaves a field out.
     */
    private BigDecimal principal=PreCanPl.CERO ;
    private BigDecimal interes=PreCanPl.CERO ;
    private BigDecimal impuesto=PreCanPl.CERO ;
    /**
     * Read only by validaSiFinanciero; any nonzero value stops the asset cancellation.
     */
    private BigDecimal diferencia=PreCanPl.CERO ;
    /**
     * Term-account data built from octa and the accounting dates. setHashTransaccion and
     * pagarCapitalActivo read its amount, term, maturity, renewal number and product type, so it
     * must be built before either runs.
     */
    private CuentaPl oCuentaPl ;
    /**
     * Taken from the criterion named 654002; only the check flow passes it on to PagarPlazo.
     */
    private String tipdocusu;
    /**
     * ctadebito, ctacredito and cuotas are set only on the op 3 path, from report fields 80003-3,
     * 80002-3 and 80012-3, after the last detail is processed.
     */
    public String ctadebito;
    public String ctacredito;
    public Integer cuotas;
    private ParametersBusiness oPb = ParametersBusiness.getInstance();
    /**
     * Filled from the MOTIVOCIERRE field through Servicios.toInteger and handed to PagarPlazo in
     * all three precancellation flows; it stays null if the message has no such field.
     */
    private Integer cmotivocierre;

    /**
     * Runs the shared flow with op 2, so only the precancellation branch runs and the
     * asset-cancellation step after the last detail is skipped.
     */
    public MensajeXml setPrecancelacionPlazoCuenta( MensajeXml xml,Connect cnt ) throws Exception
    {
        return setPreCancelacion( xml, cnt, 2 );
    }
 /**
  * Reverses a precancellation. It finds the account through the original message number, then has
  * PagIntPl rebuild the account's installments from the original and reversal messages. Account
  * status is rebuilt only after the installments, so it reflects the restored installments.
  */
 public String setPrecancelacionPlazoCuenta( RevFinData revFinData,Connect cnt ) throws Exception
    {

                Integer cper=revFinData.getOTdata().getCpersonaCompaniacuenta();
                String cuenta = "";
                String numMensaje = "";
                String sFechaPago = "";

                PagIntPl oPag = new PagIntPl();

                sFechaPago = CurrDate.getFechaTimeStamp( cnt ) ;
                sFechaPago = sFechaPago.substring( 0, 10 ) ;

                numMensaje = revFinData.getNumeroMensajeOriginal();
                // If no installment row carries the original message number, cuenta is an empty
                // string and that value goes to the Cuenta constructor.
                cuenta = obtenerCuenta(revFinData,cnt);
                Cuenta oCta = new Cuenta(cper, cuenta ,false,cnt);
                oPag.regenerarCuentaCuotasCD(oCta,numMensaje, revFinData.getMensajeReverso(),cnt);
                oPag.regenerarEstatusCuenta(oCta, cnt);

        return "";
    }
    /**
     * Returns CCUENTA from the first TCUENTACUOTAS row whose NUMEROMENSAJE matches the original
     * message number. It returns an empty string when no row matches or the column is null; any
     * further rows are ignored. Statement and result set are closed in finally whether or not the
     * query fails.
     */
    public String obtenerCuenta( RevFinData revFinData , Connect cnt ) throws Exception
    {
        ResultSet rs = null ;
        PreparedStatement pstmt = null ;
        try
        {
                Connection conn = cnt.getConnection();
                String sentencia = "Select CCUENTA FROM TCUENTACUOTAS where NUMEROMENSAJE= ?";

                        String cta = "";
                        pstmt = conn.prepareStatement( sentencia );
                        pstmt.setString( 1 ,revFinData.getNumeroMensajeOriginal() );

                        rs = pstmt.executeQuery();
                        if( rs.next() )
                            {
                                // String.valueOf turns a non-text column value, such as a number,
                                // into its text form.
                                cta= String.valueOf( rs.getObject( "CCUENTA" ) == null ? "" :rs.getObject( "CCUENTA" ));
                            }
                        return cta;

             }
        catch ( Exception e )
            {
                throw e ;
            }
            finally
            {
                    FitDb.closeRs(rs);
                    FitDb.closePstm(pstmt);
            }
    }

    /**
     * Runs the shared flow with op 3: the precancellation branch for each detail, then the asset
     * cancellation after the last detail.
     */
    public MensajeXml setCancelacionPlazoActivo( MensajeXml xml,Connect cnt ) throws Exception
    {
        return setPreCancelacion( xml, cnt, 3 );
    }
    public String setCancelacionPlazoActivo( RevFinData revFinData,Connect cnt ) throws Exception
    {
        return "";
    }

    /**
     * Always returns a new, empty MensajeXml; all effects happen in the database through the
     * called flows. cta, concheque, cancelacioncontable and crit are declared outside the detail
     * loop, so a value found in one detail remains set for the details after it.
     */
    public MensajeXml setPreCancelacion(MensajeXml xml,Connect cnt,int op) throws Exception
    {
        MensajeXml resp = new MensajeXml();
        Hashtable Parametros = new Hashtable() ;
        Bloque blk = new Bloque();
        String cta="";
        // Header values taken from the message. PAG and REG are overwritten by each block read, so
        // the last block's page and record count remain.
        Parametros = getParametrosSeteados( xml );
        String concheque = ""; 
        String cancelacioncontable = "";
        Campo crt = null;
        Criterio crit = null;
        String ctacmp="";
        int a=0;
        for ( int d = 0; d < xml.detalle.length; d++ )
        {
            a=0;
            for ( int b = 0; b < xml.detalle[ d ].size(); b++ )
            {

                // Compares exact runtime classes, so only objects of class Bloque itself match;
                // subclasses would be skipped.
                if ( xml.detalle[ d ].get( b ).getClass() == new Bloque( 0, 0, 0 ).getClass() )
                {
                    Bloque blq = ( Bloque ) xml.detalle[ d ].get( b );
                    blk = new Bloque( blq.getNroBloque(), blq.getNroRegistros(), blq.getNroPagina() );
                    Parametros.put( "PAG", String.valueOf( blq.getNroPagina() ) );
                    Parametros.put( "REG", String.valueOf( blq.getNroRegistros() ) );
                    Vector criterio = blq.campos;
                    // Criteria and fields are read only from blocks numbered 0 or 6; other blocks
                    // are counted but not parsed.
                    if ( blq.getNroBloque() == 6 || blq.getNroBloque() == 0 )
                    {
                        for ( int c = 0; c < criterio.size(); c++ )
                        {
                            if ( criterio.get( c ).getClass() == new Criterio( "", "" ).getClass() )
                            {
                                crit = new Criterio( "", "" );
                                crit = ( Criterio ) criterio.get( c );
                                ctacmp = "654002";
                                if ( crit.getNombre().equalsIgnoreCase( ctacmp ) )
                                    tipdocusu = crit.getValor();
                            }
                            else
                            {
                                if ( criterio.get( c ).getClass() == new Campo( "", "" ).getClass() )
                                {
                                    crt = new Campo( "", "" );
                                    crt = ( Campo ) criterio.get( c );
                                    ctacmp = "77015";
                                    if ( crt.getNombre().equalsIgnoreCase( ctacmp ) )
                                        cta=crt.getNuevoValor();
                                    ctacmp = "77011";
                                    if ( crt.getNombre().equalsIgnoreCase( ctacmp ) )
                                        principal = new BigDecimal( quitarComas(crt.getNuevoValor() ));
                                    ctacmp = "77014";
                                    if ( crt.getNombre().equalsIgnoreCase( ctacmp ) )
                                        impuesto = new BigDecimal( quitarComas (crt.getNuevoValor() ));
                                    ctacmp = "77013";
                                    if ( crt.getNombre().equalsIgnoreCase( ctacmp ) )
                                        interes =  new BigDecimal( quitarComas(crt.getNuevoValor() ));
                                    ctacmp = "77012";
                                    if ( crt.getNombre().equalsIgnoreCase( ctacmp ) )
                                        diferencia = new BigDecimal( quitarComas (crt.getNuevoValor() ));
                                    ctacmp = "CUENTAGERENCIA";
                                    if ( crt.getNombre().equalsIgnoreCase( ctacmp ) )
                                        concheque = crt.getNuevoValor();
                                    ctacmp = "CANCELACIONCONT";
                                    if ( crt.getNombre().equalsIgnoreCase( ctacmp ) )
                                        cancelacioncontable = crt.getNuevoValor();
                                    ctacmp = "MOTIVOCIERRE";
                                    if ( crt.getNombre().equalsIgnoreCase( ctacmp ) )
                                        this.cmotivocierre = Servicios.toInteger(crt.getNuevoValor());
                                }
                            }
                        }
                    }
                    a++;
                }
            }
            // The company code is the header value CID stored by getParametrosSeteados.
            String cpercom = Parametros.get( "CPERSONA_COMPANIA" ).toString();
            MensEnc oMensEnc = new MensEnc( xml, cnt );
            // Nothing is cancelled for this detail unless both the account from field 77015 and
            // the company code are non-empty.
            if ( !cta.equalsIgnoreCase( "" ) && !cpercom.equalsIgnoreCase( "" ) )
			{
				octa = new Cuenta( new Integer( cpercom ), cta, false,cnt );
				FecCont oFecCont = new FecCont( oMensEnc.getCpersonaCompaniaorigen(), oMensEnc.getCsucursalOrigen(), oMensEnc.getCsubsistema(), cnt );
				oCuentaPl = new CuentaPl( this.octa, oFecCont.getFcontable(), oFecCont.getFcontableproxima(), cnt );
				// Rejects a same-day precancellation only when the rate is nonzero; an account
				// opened today at rate 0 may proceed. Both dates go through Date.valueOf, which
				// needs yyyy-mm-dd text and throws IllegalArgumentException otherwise.
				if ( Date.valueOf( this.octa.getFapertura() ).getTime() == Date.valueOf( oMensEnc.getFcontable() ).getTime() && oCuentaPl.getTasa().compareTo(new BigDecimal(0)) != 0)
					throw new FitException(  "NO SE PUEDE PRECANCELAR UN CERTIRFICADO CON TASA MAYOR A 0 ABIERTO EL MISMO DIA") ;
                // The branches are checked in order. A non-empty CUENTAGERENCIA selects the check
                // flow even if CANCELACIONCONT is "1". Otherwise CANCELACIONCONT equal to exactly
                // "1" selects the payable-account flow, and any other value falls through to
                // crediting accounts.
                if(concheque != null && !concheque.equals(""))
                {
                  procesarPreCancelacion(xml, cnt, cta);
                }
                else
                {
                    if(cancelacioncontable != null && cancelacioncontable.equals("1"))
                    {
                      procesarPreCancelacionCuentaPorPagar(xml, cnt, cta);  
                    }
                    else
                    {
                      procesarPreCancelacionCuenta(xml, cnt, cta);   
                    }
                }    
			}
            // Runs once, after the last detail, and only for op 3; with no details the loop body
            // never runs and nothing is cancelled. octa and oCuentaPl are rebuilt for the credit
            // account, so the later posting uses that account's data. cuotas is parsed with new
            // Integer, so a non-numeric 80012-3 value throws NumberFormatException.
            if(op==3 && d == xml.detalle.length - 1)
            {
                ParConRep cuentad = new ParConRep(xml);
                ctacmp="80003-3";
                ctadebito=cuentad.getCampos( ctacmp );
                ctacmp="80002-3";
                ctacredito=cuentad.getCampos( ctacmp );
                ctacmp="80012-3";
                cuotas=new Integer( cuentad.getCampos( ctacmp ) ) ;
                octa = new Cuenta( new Integer( cpercom ), ctacredito, false,cnt );
                // A new transaction sequence is passed down to both the financial posting and the
                // accrual expiry, so the two share it.
                SecTrans sectran = new SecTrans();
                FecCont oFecCont = new FecCont( oMensEnc.getCpersonaCompaniaorigen(), oMensEnc.getCsucursalOrigen(), oMensEnc.getCsubsistema(), cnt );
                oCuentaPl = new CuentaPl( this.octa, oFecCont.getFcontable(), oFecCont.getFcontableproxima(), cnt );
                this.procesarCancelacionActivo( xml,sectran,cnt,Parametros,ctadebito,ctacredito,Parametros.get( "CPERSONA_COMPANIA" ).toString(),this.cuotas );
            }
        }
        return resp;
    }


    /**
     * Check flow. The header is set to normal mode without reversal, and PagarPlazo precancels
     * with a check. It then charges the commission from field 77014-6 with no zero test, unlike
     * the two other flows. Finally it moves the printer's document counter to the highest document
     * number in the message.
     */
    public void procesarPreCancelacion( MensajeXml xml,Connect cnt, String cta) throws Exception
    {
        MensEnc encabezado = new MensEnc(xml,cnt);
        encabezado.setDatosAdicionales(cnt);
        encabezado.setModotransaccion("N");
        encabezado.setReverso("0");
        PagarPlazo pagofinal = new PagarPlazo(encabezado, cta, cnt);
        pagofinal.setTipoDocUsr(tipdocusu);
        pagofinal.setCmotivocierre(this.cmotivocierre);
        pagofinal.preCancelarConCheque();
        ParConRep mensaje = new ParConRep(xml);
        // The commission text is passed to BigDecimal as it stands, without quitarComas.
        BigDecimal comision = new BigDecimal(mensaje.getCampos("77014-6"));
        pagofinal.cobroComisionPrecancelacionCheque(cta, comision);
        this.actualizaImpresoraDocumentos(xml,cnt);
    }

    /**
     * Credit-to-account flow. PagarPlazo cancels the account, and the values of every field named
     * 788003 are gathered as the accounts to charge. This collection reads blocks of any number,
     * not only blocks 0 and 6.
     */
    public void procesarPreCancelacionCuenta (MensajeXml xml,Connect cnt, String cta) throws Exception
    {
        MensEnc encabezado = new MensEnc( xml,cnt );
        ParConRep mensaje = new ParConRep(xml);
        encabezado.setDatosAdicionales(cnt);
        encabezado.setModotransaccion("N");
        encabezado.setReverso("0");
        BigDecimal comision = new BigDecimal(mensaje.getCampos("77014-6"));
        PagarPlazo pagofinal = new PagarPlazo(encabezado, cta, cnt);
        pagofinal.setCmotivocierre(this.cmotivocierre);
        pagofinal.cancelarCreditoCuenta();
        Vector cuentas = new Vector();
        Bloque blk = new Bloque();
        Campo camp = null;
        for(int d=0;d<xml.detalle.length;d++)
        {
            for(int b=0;b<xml.detalle[d].size();b++)
            {
                if(xml.detalle[d].get(b).getClass()==new Bloque(0,0,0).getClass())
                {
                    Bloque blq = (Bloque)xml.detalle[d].get(b);
                    blk=new Bloque(blq.getNroBloque(),blq.getNroRegistros(),blq.getNroPagina());
                    Vector campos=blq.campos;
                    for(int c=0;c<campos.size();c++)
                    {
                        if(campos.get(c).getClass()==new Campo("","").getClass())
                        {
                            camp = (Campo)campos.get(c);
                            if(camp.getNombre().equalsIgnoreCase("788003") && camp.getNuevoValor() != null)
                                cuentas.add(camp.getNuevoValor());
                        }
                    }
                 }
             }
         }
        // The commission is charged only when it is strictly positive; with 0 the cancellation
        // stands and nothing is charged.
        if(comision.compareTo(new BigDecimal(0)) > 0)
            pagofinal.cobroComisionPrecancelacion(cuentas, comision);
    }
    
    /**
     * Accounting cancellation. PagarPlazo cancels against a ledger account, and CreCtaXpag creates
     * a payable sight account for the term account. That new account is the only account charged
     * the commission.
     */
    public void procesarPreCancelacionCuentaPorPagar (MensajeXml xml,Connect cnt, String cta) throws Exception
    {
        MensEnc encabezado = new MensEnc( xml,cnt );
        ParConRep mensaje = new ParConRep(xml);
        encabezado.setDatosAdicionales(cnt);
        encabezado.setModotransaccion("N");
        encabezado.setReverso("0");
        Vector cuentas = new Vector();
        BigDecimal comision = new BigDecimal(mensaje.getCampos("77014-6"));
        PagarPlazo pagofinal = new PagarPlazo(encabezado, cta, cnt);
        pagofinal.setCmotivocierre(this.cmotivocierre);
        pagofinal.cancelarCreditoCuentaContable();
        CreCtaXpag oCreCtaXpag = new CreCtaXpag();
        // Runs after cancelarCreditoCuentaContable, so the payable account is created after the
        // cancellation posting.
        String ctaPorPagar = oCreCtaXpag.creVisPorPagar(encabezado, cta, cnt);
        cuentas.add(ctaPorPagar);
        if(comision.compareTo(new BigDecimal(0)) > 0)
            pagofinal.cobroComisionPrecancelacion(cuentas, comision);
    }

    /**
     * Checks installments 1 through cuotas of the credit account before cancelling. For example,
     * with cuotas = 3 it queries installments 1, 2 and 3. Any row with a null payment date raises
     * FitException 170619 and nothing is posted. With cuotas = 0 the loop does not run and the
     * cancellation goes ahead directly.
     */
    public void procesarCancelacionActivo(MensajeXml xml,SecTrans oStran,Connect cnt,Hashtable Parametros,String ctadeb,String ctacr,String cpercom,Integer cuotas) throws Exception
    {
        Connection conn = cnt.getConnection();
                PreparedStatement pstm = null ;
                ResultSet rs = null ;
                boolean flagNulo = false;

                // The bound is one past cuotas so that the last installment is checked too.
                int r = cuotas.intValue() + 1;
                for  (int i = 1; i < r ; i++)
                {

                    String sentencia = "Select fpago from VTABLAPAGOSPLAZOFIJO where ccuenta=? and cpersona_compania=? and numerocuota = ? and fpago is null";
                    try
                    {

                        pstm = conn.prepareStatement( sentencia );
                        pstm.setString( 1 ,ctacr);
                        pstm.setInt( 2, Integer.parseInt(cpercom));
                        pstm.setInt( 3, i);
                        rs = pstm.executeQuery();
                        while( rs.next() )
                        {
                                flagNulo = true;
                        }
                                if (flagNulo) {
                                        // flagNulo is never cleared, but the method throws as soon
                                        // as it becomes true, so it only ever signals the current
                                        // installment.
                                        throw new FitException( 170619,"AVISO: ");
                                }


                    }   catch ( SQLException e )
                        {
                             throw e;
                        }
                        finally
                        {
                                // The statement and result set are closed after each installment,
                                // because the statement is prepared again on the next pass.
                                FitDb.closePstm(pstm) ;
                                FitDb.closeRs(rs) ;
                        }
                }

            this.procesarCancelacionActivo(xml,oStran,cnt,Parametros,ctadeb,ctacr);
    }
    /**
     * Order matters: validaSiFinanciero runs first so that a nonzero diferencia stops the work
     * before any posting. The capital payment follows, then the account status is set to "004",
     * and last the accruals expire as of the header's FECHACONTABLE.
     */
    public void procesarCancelacionActivo(MensajeXml xml,SecTrans oStran,Connect cnt,Hashtable Parametros,String ctadb,String ctacr) throws Exception
    {
        MensEnc oMenEnc = new MensEnc( xml,cnt );

        this.validaSiFinanciero();
        this.pagarCapitalActivo(oMenEnc,cnt,Parametros,oStran,ctadb,ctacr);
        // This local octa hides the field. Both point at the credit account here, because
        // setPreCancelacion loaded the field with ctacredito just before.
        Cuenta octa = new Cuenta(Servicios.toInteger( Servicios.toString( Parametros.get( "CPERSONA_COMPANIA" ) ) ), ctacr, false,cnt);
        // A missing USUARIO is sent as an empty string.
        this.oCuentaPl.setEstatusCuenta(Parametros.get( "USUARIO" ) == null ? "" :(String)Parametros.get( "USUARIO" ),"004",this.octa,cnt);
        this.oCuentaPl.caducarAcrualCuentaOld( octa, Parametros.get( "FECHACONTABLE" ).toString(), oStran, oMenEnc );
    }

    /**
     * Works on a clone, so the caller's header is left unchanged. Subsystem, transaction and
     * version are written both as the current values and as the origin values.
     */
    public MensEnc setEncabezadoTransaccion( MensEnc oMenEnc,String sub,String tran,String ver,Connect cnt ) throws
            Exception
    {
        /* inicializaciones */
        MensEnc temp = oMenEnc.Clone();
        temp.setDatosAdicionales( cnt );
        temp.setModotransaccion( "N" );
        temp.setReverso( "0" );
        temp.setCsubsistema( sub );
        temp.setCtransaccion( tran );
        temp.setVersiontransaccion( ver );
        temp.set_csubsistema_origen( sub );
        temp.set_ctransaccion_origen( tran );
        temp.setVersionTransaccion_origen( ver );
        return temp ;
    }
    /**
     * Fills hTran and tranAutomatica with the same data and returns hTran itself. rep 0 makes the
     * debit account equal to the credit account, and rep 1 or 2 blanks it. Any other value keeps
     * the caller's debit account; pagarCapitalActivo passes 3. oCuentaPl must already be set,
     * because its term data is read here.
     */
    protected Hashtable setHashTransaccion( Integer compania, TranAutomatica tranAutomatica, String ctacre, String ctadeb,String moneda, Connect cnt, Hashtable hTran, int rep ) throws Exception
    {   /* se setean los datos para la cuenta debito */
        hTran.put( "CCUENTA", ctacre);
        if(rep==0)
            ctadeb = ctacre;
        if(rep==1)
            ctadeb = "";
        if(rep==2)
            ctadeb = "";
        hTran.put( "CUENTADEB", ctadeb );

        /* se setean los datos para la cuenta credito */
        hTran.put( "CUENTACRE", ctacre );
        hTran.put( "MONEDA", moneda);

        /* se setea el Id de la persona de la cuenta */

        CuentaPersona ctaPer = CuentaPersona.getPersonaPrincipalCuenta( compania, ctacre, cnt.getConnection());
        String sctaper = ctaPer.getCpersona().toString();

        hTran.put( "IDPERSONA", sctaper );
        /* se setea los datos para el cheque */

        hTran.put( "NOMBREPERSONA", "" ) ;
        hTran.put( "RUTATRANSITO", "" );
        hTran.put( "CUENTAGIRADA", "" );
        hTran.put( "CHEQUEGIRADO", "" );

        hTran.put( "CONCEPTOCONTABLE", "" );
        hTran.put( "PROVISIONA", "N" );
        hTran.put( "MONTOORIGINAL", oCuentaPl.getMonto() ) ;
        hTran.put( "PLAZOORIGINAL", oCuentaPl.getPlazo() ) ;
        hTran.put( "FVENCIMIENTO", oCuentaPl.getFvencimeinto() ) ;
        hTran.put( "NUMERORENOVACION", oCuentaPl.getNumeroRenovacion() ) ;
        hTran.put( "CTIPOPRODUCTO", oCuentaPl.getCtipoproducto() ) ;


        tranAutomatica.setCuentaDebito( ctadeb );
        tranAutomatica.setCuentaCredito( ctacre );
        tranAutomatica.setMoneda( moneda );
        tranAutomatica.setCodigoPersona( new Integer( sctaper ) );
        tranAutomatica.setNombrePersona( "" );
        tranAutomatica.setRutaTransito( "" );
        tranAutomatica.setCuentaGirada( "" );
        tranAutomatica.setChequeGirado( "" );
        tranAutomatica.setConceptoContable( "" );
        tranAutomatica.setProvisiona( "N" );
        tranAutomatica.setMontoorig( oCuentaPl.getMonto() );
        tranAutomatica.setPlazoorig( oCuentaPl.getPlazo() );
        tranAutomatica.setFvencimeinto( oCuentaPl.getFvencimeinto() );
        tranAutomatica.setNumrenovacion( oCuentaPl.getNumeroRenovacion() );
        tranAutomatica.setTipoProducto( oCuentaPl.getCtipoproducto() );
        return hTran ;
    }
    /**
     * Maps each message header tag to a parameter key; SUB, TRN and VER are also copied under the
     * _ORIGEN keys, and SPROCESO is fixed at "1". Hashtable refuses null values, so a tag for
     * which getValor returns null makes put throw NullPointerException.
     */
    public Hashtable getParametrosSeteados(MensajeXml xml)
    {
        Hashtable Parametros = new Hashtable();
        Parametros.put( "IDM", xml.getValor( "IDM", 0 ) );
        Parametros.put( "CPERSONA_COMPANIA", xml.getValor( "CID", 0 ) );
        Parametros.put( "NVS", xml.getValor( "NVS", 0 ) );
        Parametros.put( "CSUBSISTEMA", xml.getValor( "SUB", 0 ) );
        Parametros.put( "CTRANSACCION", xml.getValor( "TRN", 0 ) );
        Parametros.put( "VERSIONTRANSACCION", xml.getValor( "VER", 0 ) );
        Parametros.put( "FECHACONTABLE", xml.getValor( "FCN", 0 ) );
        Parametros.put( "SPROCESO", "1" );
        Parametros.put( "USUARIO", xml.getValor( "USR", 0 ) );
        Parametros.put( "TERMINAL", xml.getValor( "TER", 0 ) );
        Parametros.put( "SUCURSAL", xml.getValor( "SUC", 0 ) );
        Parametros.put( "OFICINA", xml.getValor( "OFC", 0 ) );
        Parametros.put( "FTERMINAL", xml.getValor( "FTR", 0 ) );
        Parametros.put( "ROL", xml.getValor( "ROL", 0 ) );
        Parametros.put( "CAN", xml.getValor( "CAN", 0 ) );
        Parametros.put( "CSUBSISTEMA_ORIGEN", xml.getValor( "SUB", 0 ) );
        Parametros.put( "CTRANSACCION_ORIGEN", xml.getValor( "TRN", 0 ) );
        Parametros.put( "VERSIONTRANSACCION_ORIGEN", xml.getValor( "VER", 0 ) );
        return Parametros;
    }
    /**
     * Converts the text amount through Servicios.toBigDecimal and stores it under MONTO in the
     * same table it returns.
     */
    private Hashtable setMontos( Hashtable hTran, String valmon )
    {
        BigDecimal monto = PreCanPl.CERO;
        monto= Servicios.toBigDecimal( valmon );
        hTran.put( "MONTO", monto );
        return hTran;
    }
   // RECHAZA LA OPERACION SI EXISTE UNA DIFERENCIA DISTINTA DE CERO
    private void validaSiFinanciero() throws Exception
    {
        try
        {
                // diferencia is set only by the parsing in setPreCancelacion, so this check relies
                // on that having run on this instance. Comparing via doubleValue treats 0 and 0.00
                // alike, while any negative or positive amount is rejected with code 111014. The
                // catch rethrows the exception unchanged.
                if( this.diferencia.doubleValue() != 0 )
                {
                        throw new FitException( 111014, "AVISO: ");
                }
       }
        catch ( Exception ex )
      {
            throw ex;
      }
    }

    /**
     * Posts the capital for the asset cancellation. The amount is the term account's amount from
     * CuentaPl, not the parsed principal. rep 3 keeps the given debit account, and PagIntPl
     * chooses the header for transaction type 11 before ProcFin posts with SUBCUENTA 0.
     */
    public void pagarCapitalActivo(MensEnc oMenEnc,Connect cnt,Hashtable hParametros,SecTrans oStran,String ctadebito,String ctacredito) throws Exception
   {
      TranAutomatica tranAutomatica = new TranAutomatica();
      hParametros = this.setHashTransaccion( oMenEnc.getCpersonaCompaniaorigen(), tranAutomatica, ctacredito, ctadebito, this.octa.getCmoneda(), cnt, hParametros,3);
        hParametros = this.setMontos( hParametros, Servicios.toString( this.oCuentaPl.getMonto() ) );
        opagintpl = new PagIntPl();
        oMenEnc = opagintpl.choseEncabezadoTransaccion( oMenEnc, 11, cnt, hParametros );
        ProcessMessageFin pF = new ProcFin();
        hParametros.put("SUBCUENTA","0");
        pF.setTransaccion(oMenEnc,hParametros,oStran,new Integer( "1" ),cnt);
    }

    /**
     * Splits on commas and joins the pieces again, so "1,000,000" becomes "1000000". Text with no
     * comma is returned as it is, and other characters are left alone.
     */
    public String quitarComas (String valor) throws Exception
    {
      String[] sep = Servicios.split(valor,",");
      if(sep.length > 1)
      {
        StringBuilder sinComas = new StringBuilder();
        for (int i = 0; i < sep.length; i++)
            sinComas.append(sep[i]);
        return sinComas.toString();
      }
      else
        return valor;
    }
    /**
     * Throws FitException 100198 whenever the pledged balance is not zero; otherwise it returns
     * true, so it never returns false.
     */
    public boolean validarSaldoPignorado( SalCtaP ctaPla ) throws Exception
    {
        BigDecimal valorCero = PreCanPl.CERO;

        if ( ctaPla.getSaldoPignorado().compareTo( valorCero ) != 0 )
        {
            throw new FitException( 100198, " " );
        }
        else
            return true;
    }
    /**
     * Finds the printer for the terminal and language, then collects every field named 76017 as a
     * document number. It writes the largest of them as the printer's current document number. For
     * example, 15, 9 and 22 store 22; with none found, 0 is written.
     */
    private void actualizaImpresoraDocumentos(MensajeXml xml, Connect cnt) throws Exception
    {
        try
        {
            FitDb fitdb = new FitDb();
            Vector documentos = new Vector();
            Bloque blk = new Bloque();
            Campo camp = null;
            String cterminal = xml.getValor( "TER", 0 );
            String cidioma = xml.getValor( "IDM", 0 );
            Integer cpercom = new Integer( xml.getValor( "CID", 0 ) );
            String cimpresora = "";

            // The language is compared in upper case. The document type is fixed to OPER, matching
            // the update below.
            String sentencia = "SELECT CIMPRESORA_DOCUMENTOS FROM VIMPRESORADOCUMENTOS " +
                               "WHERE VIMPRESORADOCUMENTOS.CTERMINAL LIKE ? AND " +
                               "VIMPRESORADOCUMENTOS.CTIPODOCUMENTOUSUARIO LIKE 'OPER' AND " +
                               "VIMPRESORADOCUMENTOS.CIDIOMA(+) LIKE upper(?) AND " +
                               "VIMPRESORADOCUMENTOS.CPERSONA_COMPANIA(+) = ? ";

            fitdb.setPstm( cnt.getConnection().prepareStatement( sentencia ) );
            fitdb.getPstm().setString( 1, cterminal );
            fitdb.getPstm().setString( 2, cidioma );
            fitdb.getPstm().setInt( 3, cpercom );
            fitdb.setRs( fitdb.getPstm().executeQuery() );
            // Each row overwrites cimpresora, so the last row read wins; with no row it stays an
            // empty string.
            while ( fitdb.getRs().next() )
                cimpresora = fitdb.getRs().getString( 1 );
            // Closed before the same FitDb holder is reused for the update.
            fitdb.close();

            for(int d=0;d<xml.detalle.length;d++)
            {
                for(int b=0;b<xml.detalle[d].size();b++)
                {
                    if(xml.detalle[d].get(b).getClass()==new Bloque(0,0,0).getClass())
                    {
                        Bloque blq = (Bloque)xml.detalle[d].get(b);
                        blk=new Bloque(blq.getNroBloque(),blq.getNroRegistros(),blq.getNroPagina());
                        Vector campos=blq.campos;
                        for(int c=0;c<campos.size();c++)
                        {
                            if(campos.get(c).getClass()==new Campo("","").getClass())
                            {
                                camp = (Campo)campos.get(c);
                                if(camp.getNombre().equalsIgnoreCase("76017") && camp.getNuevoValor() != null)
                                    documentos.add(new Integer(camp.getNuevoValor()));
                            }
                         }
                    }
                 }
            }

            // Starting at 0 means negative document numbers never replace it.
            Integer documento = new Integer(0);
            for (int i = 0; i < documentos.size(); i++)
            {
                if(documento.compareTo((Integer)documentos.get(i)) < 0) {
                                documento = (Integer)documentos.get(i);
                }
            }

            sentencia = "update timpresoradocumentos set numerodocumentoactual = ? where " +
                        "cimpresora = ? and ctipodocumentousuario = 'OPER'";

            fitdb.setPstm( cnt.getConnection().prepareStatement( sentencia ) );
            fitdb.getPstm().setInt( 1, documento );
            fitdb.getPstm().setString( 2, cimpresora );
            fitdb.getPstm().executeUpdate();
            fitdb.close();
         }
         catch(Exception e)
         {
             throw e;
         }
    }
    /**
     * Purges the capital and then the interest component of the term product for the account in
     * TCUENTASAACREDITAR. Slot 1 of the same array is overwritten between the two calls, while the
     * product component in slot 0 stays.
     */
    private void inicializarTablasPrecancelacionCreditoCuenta(String ccuenta,Connect cnt) throws Exception
            {

            // Depura los componentes de capital e interes de la cuenta en TCUENTASAACREDITAR
            DestFond purgeCapital = new DestFond();
            ParametersBusiness oPb = ParametersBusiness.getInstance();
            String[] datacomp = {oPb.getComponentePlazo(),oPb.getCodCompCapitalPlazo()};
            purgeCapital.conTctaPag(ccuenta,"TCUENTASAACREDITAR",datacomp,cnt);
            datacomp[1] = oPb.getCodCompIntPlazo();
            purgeCapital.conTctaPag(ccuenta,"TCUENTASAACREDITAR",datacomp,cnt);
    }

    /**
     * Same two-step purge as the credit-to-account version, but against TCUENTAPAGOS, the table
     * used when paying by check.
     */
    private void inicializarTablasPrecancelacionConCheque(String ccuenta,Connect cnt) throws Exception
      {

     // Depura los componentes de capital e interes de la cuenta en TCUENTAPAGOS
     DestFond purgeCapital = new DestFond();
     ParametersBusiness oPb = ParametersBusiness.getInstance();
     String[] datacomp = {oPb.getComponentePlazo(),oPb.getCodCompCapitalPlazo()};
     purgeCapital.conTctaPag(ccuenta,"TCUENTAPAGOS",datacomp,cnt);
     datacomp[1] = oPb.getCodCompIntPlazo();
     purgeCapital.conTctaPag(ccuenta,"TCUENTAPAGOS",datacomp,cnt);
      }

    /**
     * Chooses which table to purge by scanning every block. Any non-null CUENTAGERENCIA, even an
     * empty one, selects the check table; that differs from setPreCancelacion, which needs a
     * non-empty value. The account comes from field 77015, and the last one found wins. The
     * message is returned unchanged.
     */
    public MensajeXml inicializarTablas( MensajeXml xml, Connect cnt ) throws Exception
    {
        Bloque blk = new Bloque();
        Campo camp = null;
        boolean concheque = false;
        String ccuenta = "";
        for(int d=0;d<xml.detalle.length;d++)
        {
            for(int b=0;b<xml.detalle[d].size();b++)
            {
                if(xml.detalle[d].get(b).getClass()==new Bloque(0,0,0).getClass())
                {
                    Bloque blq = (Bloque)xml.detalle[d].get(b);
                    blk=new Bloque(blq.getNroBloque(),blq.getNroRegistros(),blq.getNroPagina());
                    Vector campos=blq.campos;
                    for(int c=0;c<campos.size();c++)
                    {
                        if(campos.get(c).getClass()==new Campo("","").getClass())
                        {
                            camp = (Campo)campos.get(c);
                            if(camp.getNombre().equalsIgnoreCase("CUENTAGERENCIA") && camp.getNuevoValor() != null)
                            {
                                concheque = true;
                            }
                            else if(camp.getNombre().equalsIgnoreCase("77015") && camp.getNuevoValor() != null)
                            {
                                ccuenta = camp.getNuevoValor();
                            }
                        }
                     }
                }
             }
         }
        if(concheque)
            inicializarTablasPrecancelacionConCheque(ccuenta,cnt);
        else
            inicializarTablasPrecancelacionCreditoCuenta(ccuenta,cnt);

       return xml;
    }
    
    public String inicializarTablas( RevFinData revFinData, Connect cnt ) throws Exception
    {
        
        return "";
    }

}
