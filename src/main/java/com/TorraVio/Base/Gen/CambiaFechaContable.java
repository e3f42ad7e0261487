/*
 * Advances a company's accounting date to the next date listed in TFECHASCONTABLES, driven by an
 * XML message. cambiaFechaContable acts only when the CAMBIOFCONTABLE-2 field reads "Si". In that
 * case it first checks active batch processes and computes the next date. It then runs contador
 * for each enabled batch subsystem, which can abort the change. Only after that does it copy the
 * current branch rows to history and write the new date into them. All SQL runs on the connection
 * taken from the Connect passed in.
 */
package com.TorraVio.Base.Gen;

import com.TorraVio.Batch.ProcesaBatch;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.gen.CiaPar;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.sql.Date;
import java.util.Hashtable;
import java.util.List;

public class CambiaFechaContable {
	
	/**
	 * Picks the earliest listed date later than the highest date held by the current (open FHASTA)
	 * branch rows, so the company moves forward by one listed date; both placeholders take the
	 * company code.
	 */
	private final static String SQL_FECHA_CONTABLE_MINIMA = "select min(FCONTABLE) FCONTABLE from TFECHASCONTABLES where FHASTA = TO_TIMESTAMP('2999-12-31','yyyy-mm-dd') AND CPERSONA_COMPANIA = ? AND FCONTABLE > (select max(fcontable) from tsucursalfechacontable where fhasta = to_timestamp('2999-12-31','yyyy-mm-dd')and cpersona_compania = ?)" ;
	
	/**
	 * Copies each open branch row with FHASTA set to sysdate as a history row that keeps the old
	 * date; the open rows stay and are then rewritten by SQL_INGRESA_FECHA_CONTABLE.
	 */
	private final static String SQL_CADUCA_REGISTROS = "insert into tsucursalfechacontable(cpersona_compania, csucursal, fhasta, fdesde, fcontable, cusuario) " +
												"select cpersona_compania, csucursal, sysdate, fdesde, fcontable, cusuario " +
												"from tsucursalfechacontable where fhasta = TO_TIMESTAMP('2999-12-31','yyyy-mm-dd') and cpersona_compania = ? " ;
	
	private final static String SQL_INGRESA_FECHA_CONTABLE = "update tsucursalfechacontable set fdesde = sysdate, fcontable = TO_TIMESTAMP(?,'yyyy-mm-dd'), cusuario = ? " +
									"where fhasta = TO_TIMESTAMP('2999-12-31','yyyy-mm-dd') and cpersona_compania = ? " ;
	
	private final static String SQL_SUBSISTEMAS = "select distinct(csubsistema) from tprocesosbatch where habilitado = '1' and fhasta = to_timestamp('2999-12-31','yyyy-mm-dd') and cpersona_compania = ? " ;
	
	/**
	 * Only the select list: the -FILTROEXCEPCOLBATCH- placeholder must be replaced by
	 * getSentenciaFinal before running, and BODY_SQL_CONTADOR_DE_CUENTAS supplies the from/where
	 * part, binding company then subsystem.
	 */
	public static final String SQL_CONTADOR_CUENTAS_PRESTAMOS = "select " +
																"count(decode(cresultado, '0', 1 -FILTROEXCEPCOLBATCH- null)) exito, " +
																"count(*) total ";
	
	public static final String SQL_CONTADOR_DE_CUENTAS = "select " +
    "count(decode(cresultado, '0', 1 -FILTROEXCEPCAPBATCH- null)) exito, " +
    "count(*) total ";
	
	public static final String BODY_SQL_CONTADOR_DE_CUENTAS = "from tcuentafechacontable tcf, tcuenta tc " +
												"where tcf.cpersona_compania = tc.cpersona_compania " +
												"and tcf.cpersona_compania = ? " +
												"and tcf.ccuenta = tc.ccuenta " +
												"and tc.csubsistema = ? " +
												"and tc.fhasta = to_timestamp('2999-12-31','yyyy-mm-dd') " +
												"and tcf.fcontable = (select max(fcontable) from tsucursalfechacontable where " +
												"fhasta = to_timestamp('2999-12-31','yyyy-mm-dd') and cpersona_compania = tcf.cpersona_compania) ";
	
	public MensajeXml cambiaFechaContable (MensajeXml xml,Connect connect) throws Exception{
		ParConRep parConRep = new ParConRep(xml);
		/*Verifica si es posible cambiar a una nueva fecha contable.*/
		String habilitaCambio = parConRep.getCampos("CAMBIOFCONTABLE-2");

		ProcesaBatch procesobatch=new ProcesaBatch();

		if (habilitaCambio.equals("Si")) {
			procesobatch.verificarProcesosActivos(false,Date.valueOf(xml.getValor("FCN",0)),connect.getConnection());
			
           Integer personaCompania=new Integer(parConRep.getCabecera("CIO"));
           String usuario=parConRep.getCabecera("USR");
	       // Read before the update below, since the query looks for dates after the current one;
	       // the first ten characters are the yyyy-mm-dd part that the update's TO_TIMESTAMP
	       // expects.
	       String fechaContableNueva = fechaContableMinima(personaCompania,connect).substring(0,10);
	       List subsistemasAux = subsistemas(personaCompania,connect);

	       // Each row is a list whose first element is a subsystem code; a throw from contador
	       // stops the method before either DML step runs.
	       for (int i = 0; i < subsistemasAux.size(); i++ ){
				String subsistema = (String)((List)subsistemasAux.get(i)).get(0);
				contador(personaCompania,subsistema,connect);
	       }
	       // The history copy must come before the update; reversed, the old fcontable would
	       // already be overwritten.
	       caducaRegistros(personaCompania,connect);
	       ingresaRegistros(fechaContableNueva ,usuario,personaCompania,connect);
		}
		return xml;
	}
	
	private void ingresaRegistros(String pfechaContable,
			String codUsuario, Integer pCpersonaCompania,Connect connect)
			throws Exception {
		UtilSQL.ejecutaDml(SQL_INGRESA_FECHA_CONTABLE,
				new Object[] { pfechaContable,codUsuario,pCpersonaCompania },connect.getConnection());
	}
	
	public String fechaContableMinima(Integer pCpersonaCompania,Connect connect) throws Exception{
        List rDatos=null;
        rDatos=UtilSQL.simpleQuerySetArray(SQL_FECHA_CONTABLE_MINIMA,new Object[]{pCpersonaCompania,pCpersonaCompania},1,true,connect.getConnection());
        if (rDatos.size()>0) {
            return (String)((List)rDatos.get(0)).get(0);
        }
        return "";
    }
	
	private void caducaRegistros(Integer pCpersonaCompania,Connect connect)throws Exception{
		UtilSQL.ejecutaDml(SQL_CADUCA_REGISTROS,
				new Object[] { pCpersonaCompania },connect.getConnection());
		
	}
	
	/**
	 * Replaces the placeholder with ',' + filter + ',' or with a lone ',' when the system
	 * parameter is null or empty; an empty filter turns '1 -FILTROEXCEPCOLBATCH- null' into '1 ,
	 * null'. colocacion wins if both flags are set, and with neither the result is "". Any failure
	 * becomes a FitException with a fixed message.
	 */
	@SuppressWarnings("unchecked")
	public String getSentenciaFinal (Integer compania,String sentencia,boolean captacion,boolean colocacion,Connect cnt)
		throws Exception
	{
		String sentenciafinal="";
		try
		{
			CiaPar cpar = new CiaPar();
			String filtro="";
			Hashtable Param = new Hashtable();
			Param.put("CID",String.valueOf(compania));

			if(colocacion){
				filtro=cpar.obtenerParametroSistema("FILTROEXCEPCOLBATCH", Param, cnt);

				if(filtro!=null && !filtro.equals(""))
		        	 filtro = ","+filtro+",";
		         else
		        	 filtro=",";
		        
		         sentenciafinal = sentencia.replaceAll("-FILTROEXCEPCOLBATCH-",filtro);
				
			}else if(captacion){
				filtro=cpar.obtenerParametroSistema("FILTROEXCEPCAPBATCH", Param, cnt);

				if(filtro!=null && !filtro.equals(""))
		        	 filtro = ","+filtro+",";
		         else
		        	 filtro=",";
			
				sentenciafinal = sentencia.replaceAll("-FILTROEXCEPCAPBATCH-",filtro);
			}

			return sentenciafinal;
		}catch(Exception e)
		{
			throw new FitException("ERROR OBTENIENDO FILTROS PARA EXCLUSION DE CODIGOS DE ERROR EN FIN DE DIA");
		}
	}//getSentenciaFinal
	
	/**
	 * Uses the loan query when the subsystem equals oPb.getSubsisCol(), and throws FitException
	 * 120609 when failures exceed 10 percent; the division truncates. With 200 rows and 170
	 * successes, 30*100/200 = 15 throws, while 20 failures give exactly 10 and pass. With no rows
	 * the error count is zero, so nothing is divided.
	 */
	@SuppressWarnings("unchecked")
	public void contador(Integer pCpersonaCompania,String pSubsistema,Connect connect) throws Exception{
        List rDatos=null;
		ParametersBusiness oPb=ParametersBusiness.getInstance();
		

		String sentencia_final = "";
		if (pSubsistema.equals(oPb.getSubsisCol())){
			sentencia_final = getSentenciaFinal (pCpersonaCompania,SQL_CONTADOR_CUENTAS_PRESTAMOS+BODY_SQL_CONTADOR_DE_CUENTAS,false,true,connect);
			rDatos=UtilSQL.simpleQuerySetArray(sentencia_final,
					new Object[] { pCpersonaCompania, pSubsistema },2,true,connect.getConnection());
			
		}else{
			sentencia_final = getSentenciaFinal (pCpersonaCompania,SQL_CONTADOR_DE_CUENTAS+BODY_SQL_CONTADOR_DE_CUENTAS,true, false,connect);
			rDatos=UtilSQL.simpleQuerySetArray(sentencia_final ,
					new Object[]{pCpersonaCompania, pSubsistema },2,true,connect.getConnection());
		}

        if (rDatos.size()>0) {
            Integer transaccionesExitosas = new Integer((String) ((List)rDatos.get(0)).get(0));
            Integer totalTransacciones = new Integer((String) ((List)rDatos.get(0)).get(1));
            int numeroDeErrores = totalTransacciones.intValue() - transaccionesExitosas.intValue();

            if (numeroDeErrores > 0) {
                Integer porcentaje = new Integer(numeroDeErrores * 100 / totalTransacciones.intValue());
                if (porcentaje.compareTo(new Integer(10)) > 0) {
                    throw new FitException(120609, "");
                }
            }
        }
    }
	public List subsistemas(Integer pCpersonaCompania,Connect connect) throws Exception{
        List rDatos=null;
        rDatos=UtilSQL.simpleQuerySetArray(SQL_SUBSISTEMAS,
                new Object[] { pCpersonaCompania },1,false,connect.getConnection());
        return rDatos;
    }
}
