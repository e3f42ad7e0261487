/*
 * Rejects a transaction with FitException 111046 when its amount, added to a running total,
 * exceeds the role's maximum. The limit is getMontomaximo of a RolesHor built from role, company,
 * transaction and product keys. The running total is the accumulated authorized amount for the
 * account, transaction and branch when that lookup returns text; otherwise it is the account's
 * absolute accounting balance.
 */
package com.TorraVio.Base.Vis;

import com.TorraVio.Data.FinData;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.persistence.base.gen.RolesHor;
import com.TorraVio.persistence.join.JoinSucursalFechaContable;

import java.math.BigDecimal;
import java.util.Hashtable;

public class ValidaSobregiro {

	public FinData ComprobarValor(FinData oFinData) throws Exception 
	{
		String monto="";
		Connect connect = oFinData.getConnect();
		Hashtable Parametros = new Hashtable();
		Parametros.put("CROL", oFinData.getMensEnc().getCrol());
		Parametros.put("CPERSONA_COMPANIA", oFinData.getTdata().getCpersonaCompaniaorigen().toString());   	
		Parametros.put("CSUBSISTEMA", oFinData.getTdata().getCsubsistema());
		Parametros.put("CTRANSACCION", oFinData.getTdata().getCtransaccion());
		Parametros.put("VERSION", oFinData.getTdata().getVersiontransaccion());
		Parametros.put("CGRUPOPRODUCTO",oFinData.getTdata().getCgrupoproducto());
		Parametros.put("CPRODUCTO",oFinData.getTdata().getCproducto());
		Parametros.put("CTIPOBANCA",oFinData.getTdata().getCtipobanca());
        Parametros.put("CESTATUSCUENTA",oFinData.getTdata().getCestatuscuenta());
        Parametros.put("CMONEDA",oFinData.getTdata().getCmonedaCuenta());
        // getMontomaximo() on this object is the limit that both branches compare against.
        RolesHor roleshor = new RolesHor(Parametros, connect);
        JoinSucursalFechaContable montoFecCont=new JoinSucursalFechaContable();     
        // An empty result selects the balance-based check below. A non-empty value must be a
        // decimal string, or the BigDecimal constructor throws NumberFormatException.
        monto=montoFecCont.getAutorizadoAcumulado(oFinData.getTdata().getCcuenta().toString(), oFinData.getTdata().getCsubsistema().toString(),oFinData.getTdata().getCtransaccion().toString(), oFinData.getTdata().getVersiontransaccion().toString(), oFinData.getTdata().getCsucursalOrigen().toString(), connect);
        if(!"".equals(monto))
        {
        	BigDecimal montoacumulado= new BigDecimal(monto); 
        	BigDecimal montorequerido= oFinData.getTdata().getValormonedacuenta();
        	// For example, an accumulated 500 plus a requested 200 gives 700, which exceeds a
        	// maximum of 600 and throws. A total exactly equal to the maximum passes, because the
        	// test is strictly greater than.
        	montoacumulado=montoacumulado.add(montorequerido);
        	// el acumulado supera el monto maximo del rol
        	if (montoacumulado.compareTo(roleshor.getMontomaximo())>0)    
        		throw new FitException(111046,"");
        }
        else
        {
        	SalCtaV cuenta=new SalCtaV(oFinData.getTdata().getCpersonaCompaniaorigen(), oFinData.getTdata().getCcuenta(), oFinData.getMensEnc().getFcontable(), connect);
        	// abs() counts a negative balance by its size, so a balance of -300 with 100 requested
        	// totals 400.
        	BigDecimal saldocta=cuenta.getSaldoContable().abs();
        	saldocta=saldocta.add(oFinData.getTdata().getValormonedacuenta());
        	if(saldocta.compareTo(roleshor.getMontomaximo())>0)
        		throw new FitException(111046,"");
        }
		// oFinData is returned unchanged; the check acts only by throwing.
		return oFinData;
	}
}
