/*
 * Charges an early-payoff penalty on a loan account, but only if the account's product allows it.
 * It first loads the product configuration for the account. If the product's precancellation flag
 * is "1", it registers an automatic transaction for the penalty and then runs the loan collection
 * for the stored total. Otherwise it throws error 100000.
 */
package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Data.ProcFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.persistence.base.col.ProdCol;

import java.math.BigDecimal;
import java.util.Hashtable;

public class Precancelacion
{
    private MensEnc mensajeEncabezado;
    private Cuenta cuenta;
    private Connect cnt;
    private BigDecimal montoTotal;
    
    public Precancelacion(MensEnc mEnc,Cuenta cta,BigDecimal total,Connect pcnt)
    {
        this.mensajeEncabezado=mEnc;
        this.cuenta=cta;
        this.cnt=pcnt;
        this.montoTotal=total;
    }//fin constructor
    
    /**
     * The amount passed as multa becomes the automatic transaction's amount, while montoTotal goes
     * to the collection.
     */
    public void procesaCargosXCancelacion(BigDecimal multa)throws Exception
    {
        ProdCol prodCol= new ProdCol();
        
        //BL para verificar si el producto tiene autorizada la precancelacion
        Hashtable parametros = new Hashtable();
        parametros.put("CID", this.cuenta.getCpersonaCompania());
        parametros.put("CSUBSISTEMA", this.cuenta.getCsubsistema());
        parametros.put("CGRUPOPRODUCTO", this.cuenta.getCgrupoproducto());
        parametros.put("CPRODUCTO", this.cuenta.getCproducto());

        // Loads the product by company, subsystem, product group and product code taken from the
        // account.
        prodCol.setProductoColocaciones(parametros, this.cnt);
        
        boolean permite= false;
        // Only the exact flag "1", compared ignoring case, allows precancellation.
        if(prodCol.getPermitePrecancelacion().equalsIgnoreCase("1"))
            permite=true;        

        if(permite)
        {
            SecTrans secuencia = new SecTrans();
            TranAutomatica tranAutomatica= new TranAutomatica();
            ProcFin procfin= new ProcFin();
            
            // Debit and credit both name this same account.
            tranAutomatica.setCuentaDebito(this.cuenta.getCcuenta());
            tranAutomatica.setCuentaCredito(this.cuenta.getCcuenta());
            tranAutomatica.setMonto(multa);
            tranAutomatica.setMoneda(this.cuenta.getCmoneda());
            tranAutomatica.setCodigoPersona(this.cuenta.getCpersona());
            // This flag is set on the shared header, so the change stays on that object after the
            // method returns.
            this.mensajeEncabezado.setCalculaTarifario(false);
            
            CobroPrestamo cobroPrestamo=new CobroPrestamo(secuencia,this.mensajeEncabezado,this.montoTotal,this.cuenta,this.cnt,true);
            // The automatic transaction is registered with the same sequence object before the
            // collection runs.
            procfin.setTransacionesAutomaticas(this.mensajeEncabezado,tranAutomatica, secuencia,this.cnt);
            cobroPrestamo.procesarCobroPrestamo();
        }
        else                
            throw new FitException(100000,"NO PERMITE PRECANCELACION");         

    }//fin procesaCargosXCancelacion
}//fin Precancelacion
