/*
 * Resolves how a financial transaction is set up in terms of its components. getSComponente loads
 * every component of a subsystem, transaction and version and returns the sequence of the first
 * one whose debit or credit side matches the requested component type and code.
 * getComponenteTransaccion then loads a single TranComp by that same key plus the sequence, so the
 * two are used in that order.
 */
package com.TorraVio.Base.Col.Servicios;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.persistence.base.gen.TranComp;

import java.util.Hashtable;
import java.util.List;

public class ServiciosFinanciero 
{

	public static Integer getSComponente(String subsistema , String transaccion , String version , String tipoComponente , Integer codigoComponente , Connect connect , String debitoCredito ) throws Exception
	{
		Integer scomponente = null;
		TranComp tranComp = new TranComp();
		Hashtable parametro = new Hashtable();
		parametro.put("CSUBSISTEMA" , subsistema);
		parametro.put("CTRANSACCION" , transaccion);
		parametro.put("VERSIONTRANSACCION" , version);
		List componentes = tranComp.getComponentesTransaccion( parametro , connect );
		int sizeComponentes = componentes.size();
		for( int i = 0 ; i < sizeComponentes ; i ++ )
		{
			tranComp = (TranComp)componentes.get( i );
			// "D" (any case) checks the debit side and "C" the credit side; any other value
			// matches nothing and ends in FitException 120007.
			if(debitoCredito.equalsIgnoreCase("D"))
			{
				// The Integer codes are compared with compareTo, so equal values match even when
				// they are different objects.
				if( tranComp.getCtipocomponenteDebito().equalsIgnoreCase( tipoComponente ) && tranComp.getCcomponentecodigoDebito().compareTo( codigoComponente ) == 0   )
				{
					scomponente = tranComp.getScomponente();
					// Setting the index to the size ends the loop, so the first matching component
					// wins over later ones.
					i = sizeComponentes;
				}
			}
			else
			{
				if(debitoCredito.equalsIgnoreCase("C"))
				{
					if(  tranComp.getCtipocomponenteCredito().equalsIgnoreCase( tipoComponente ) && tranComp.getCcomponentecodigoCredito().compareTo( codigoComponente ) == 0  )
					{
						scomponente = tranComp.getScomponente();
						i = sizeComponentes;
					}
				}
			}
		}
		// The error text carries type, code, subsystem, transaction and version to show which
		// lookup found no component.
		if(scomponente == null)
			throw new FitException(120007,
									" TC: " 
									+tipoComponente 
									+" CC:  " 
									+ codigoComponente 
									+" SB: " 
									+subsistema
									+" TR: "
									+transaccion
									+" VR: "
									+version );
		return scomponente;
	}
	
	public static TranComp getComponenteTransaccion(String subsistema, String transaccion, String version, Integer sComponente, Connect connect) throws Exception
	{
		Hashtable parametro = new Hashtable();
		parametro.put("CSUBSISTEMA" , subsistema);
		parametro.put("CTRANSACCION" , transaccion);
		parametro.put("VERSIONTRANSACCION" , version);
		// The sequence is stored as a string, like the other key values in the table.
		parametro.put("SCOMPONENTE", sComponente.toString());
		TranComp tranComp = new TranComp(parametro, connect);
		return tranComp;
	}
}
