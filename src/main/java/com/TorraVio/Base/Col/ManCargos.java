/*
 * Applies a batch of field records to the database and spreads each installment-account record
 * over that account's unpaid installments. setMantenimientoCargos walks blocks of tables of
 * records and runs each record through ProcSet.setCampos. For TCUENTACUOTAS records,
 * getCamposCuentaCuotas stores the account and component keys in instance fields and returns the
 * new value. getCargos then uses those fields to fetch the matching installments. For each
 * installment, setCamposCuentaCuotas rewrites the record and the shared CobCuota commits it.
 */
package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.ProcSet;
import com.TorraVio.Base.Gen.UtilSQL;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

public class ManCargos
{
	/**
	 * These keys are written by getCamposCuentaCuotas and read by the following getCargos call, so
	 * a record must be parsed before its installments are queried.
	 */
	private String cCuenta="",tipComp="",codComp="";
	private double newValor=0,oldValor=0;
	/**
	 * getCargos matches only rows whose FHASTA equals this fixed value.
	 */
	private String FHASTA="2999-12-31";
	private Vector vCargos= new Vector();
	private CobCuota	cobCuo = new CobCuota();
	
public String setMantenimientoCargos(Hashtable Parametros, Vector vBloques,Connect cnt) throws Exception
{
	String sCampo="";
	int vBloquesSize=0;
	int vTablasSize=0;
	int vTablaSize=0;
	int vCargosSize=0;
	Vector vReg=null;
	String[] tabla2= new String[12];
	vBloquesSize=vBloques.size();
  	for (int i=0;i<vBloquesSize;i++)
   	{
   		Vector vTablas=(Vector)vBloques.get(i);
   		vTablasSize=vTablas.size();
   		for (int j=0;j<vTablasSize;j++)
      	{
      		Vector vTabla=(Vector)vTablas.get(j);
	  		vTablaSize=vTabla.size();
      		for (int k=0;k<vTablaSize;k++)
        	{
	   			// The processed record replaces the original in vTabla, so the caller's vectors
	   			// are changed in place.
	   			vReg=ProcSet.setCampos((Vector)vTabla.get(k), Parametros,cnt);
	   			vTabla.set(k,vReg);
	   			sCampo=(String)vReg.get(0);
	   			// The text of the first field before its first colon is the table name, and only
	   			// TCUENTACUOTAS records go on to the installment update.
	   			tabla2 = Servicios.split(sCampo, ":");
	   			if (tabla2[0].equalsIgnoreCase("TCUENTACUOTAS"))
	   			{
	   				newValor=getCamposCuentaCuotas(vReg);
	   				vCargos=getCargos(cCuenta,codComp,tipComp,cnt);
	   				if (vCargos.get(0)!=null)
	   				{
	   					Vector campos	=	(Vector)	vCargos.get(0);
	   					if(campos.get(2)!=null)
							oldValor=Double.parseDouble(String.valueOf(campos.get(2)));
						
	   				}
	   				vCargosSize=vCargos.size();
					// vReg is the same vector on every pass: its fields are overwritten with each
					// installment's values and then committed, so one record yields one commit per
					// returned row.
					for(int p=0;p<vCargosSize;p++)
					{
						if(vCargos.get(p)!=null)
						{
							Vector campos	=	(Vector)	vCargos.get(p);
							vReg=setCamposCuentaCuotas(vReg,campos,newValor);
							cobCuo.hacerCommit(Parametros,vReg,cnt);
						}
					}
	   			}
            }
         }
      }
   	// The result is always empty; callers get the work only through the commits.
   	return "";
}

public Vector getCargos(String cCuenta,String codCompX,String tipCompX,Connect cnt) throws Exception
{
	Connection conn=cnt.getConnection();
	Vector vCargosTemp=new Vector();
	StringBuffer sentencia= new StringBuffer();
	sentencia.append("select NUMEROCUOTA,VALOR,VALORORIGINAL,FVENCIMIENTO from TCUENTACUOTAS "); 
	sentencia.append("where CCUENTA = ? and FHASTA = to_timestamp(?,'yyyy-mm-dd') ");
	// Placeholders bind in SQL order, with the component type before the component code, which is
	// the reverse of the parameter list.
	sentencia.append("and CTIPOCOMPONENTE = ? and CCOMPONENTECODIGO = ? and FPAGO is NULL "); 
	sentencia.append("and VALOR = VALORORIGINAL");
	vCargosTemp = UtilSQL.simpleQuerySet(sentencia.toString(),new Object[]{cCuenta,FHASTA,tipCompX,codCompX},4,false,conn);
	return vCargosTemp;
}

/**
 * Returns the VALOR field as a double, or 0 when it is absent. If a column repeats, the last
 * occurrence wins, and a non-numeric value throws NumberFormatException.
 */
public double getCamposCuentaCuotas(Vector vReg) throws Exception
{
	String sCampo="";
	double newValorTemp=0;
	int vRegSize=0;
	String[] cam= new String[12];
	vRegSize=vReg.size();
	for(int i=0;i<vRegSize;i++)
	{
	//recorro vReg con los Campos a Actualizar
		sCampo=(String)vReg.get(i);
		// Index 1 of the split field is compared with the column name, and index 3 is read as the
		// value.
		cam = Servicios.split(sCampo, ":");
		if (cam[1].equalsIgnoreCase("CCUENTA"))
		{
			cCuenta=cam[3];
		}else if(cam[1].equalsIgnoreCase("CCOMPONENTECODIGO"))
		{
			codComp=cam[3];
		}else if(cam[1].equalsIgnoreCase("CTIPOCOMPONENTE"))
		{
			tipComp=cam[3];
		}else if (cam[1].equalsIgnoreCase("VALOR"))
		{
			newValorTemp=Double.parseDouble(cam[3]);
		}
	}
	return newValorTemp;
}
	
public Vector setCamposCuentaCuotas(Vector vReg,Vector campos,double newValorX) throws Exception
{
	String sCampo="";
	int vRegSize=0;
	String[] cam= new String[12];
	vRegSize=vReg.size();
	for(int i=0;i<vRegSize;i++)
	{	
		//recorro vReg con los Campos a Actualizar
		sCampo=(String)vReg.get(i);
		cam = Servicios.split(sCampo, ":");
		// Each row is read by select position: 0 installment number, 2 original value, 3 due date.
		if (cam[1].equalsIgnoreCase("NUMEROCUOTA"))
		{
				//para el campo numerocuota
				sCampo = cobCuo.setCampoOld(sCampo,String.valueOf(campos.get(0)));
				sCampo = cobCuo.setCampo(sCampo,String.valueOf(campos.get(0)));
				vReg.set(i,sCampo);
		}else if (cam[1].equalsIgnoreCase("VALOR"))
		{
			//para el campo valor
			sCampo = cobCuo.setCampo(sCampo,String.valueOf(newValorX));
			vReg.set(i,sCampo);
		}else if (cam[1].equalsIgnoreCase("VALORORIGINAL"))
		{
			//para el campo valoroiginal
			sCampo = cobCuo.setCampo(sCampo,String.valueOf(newValorX));
			vReg.set(i,sCampo);
		}else if (cam[1].equalsIgnoreCase("FVENCIMIENTO"))
		{			
		   // Keeps the first ten characters, the yyyy-mm-dd part of the due date text, and appends
		   // a zero time. A value shorter than ten characters makes substring throw.
		   sCampo=cobCuo.setCampo(sCampo,String.valueOf(campos.get(3)).substring(0,10)+" 00-00-00");
		   vReg.set(i,sCampo);
		}
	}
	return vReg;
}
}
