/*
 * Rejects a person, read from criterion 192006-0, who appears as COD or DEU on a subsystem '06'
 * account whose status is one of the listed codes; otherwise returns the message unchanged.
 */
package com.TorraVio.Base.Gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.sql.Connection;

public class CodeudoresCuenta {
	
	public MensajeXml consultarCuentas(MensajeXml xml, Connect cnt) throws Exception { 
		FitDb fitdb = new FitDb();
		Connection conn = cnt.getConnection();
		ParConRep entrada = new ParConRep(xml);
		String cpersona = entrada.getCriterios("192006-0");
		
		try {
			
				String sql = " select ccuenta "+ 
							 " from vcuentaspersona t "+
							 " where t.crelacionproducto in ('COD','DEU') "+
							 " and t.cestatuscuenta in ('005','003','004') "+
							 "and t.cpersona= ? "+
							 "and t.csubsistema= '06'";
				
				fitdb.setPstm(conn.prepareStatement(sql));
				fitdb.getPstm().setString(1, cpersona);
				fitdb.setRs(fitdb.getPstm().executeQuery());                         
				// A single matching row is enough to throw; fitdb.close still runs in the finally
				// block.
				if (fitdb.getRs().next()) {
					throw  new FitException("PERSONA TIENE RELACION CON DEUDAS ACTIVAS EN LA INSTITUCION");
					 
				}	
					
		}finally {
			fitdb.close();
		}

		return xml;
		
	}

}
