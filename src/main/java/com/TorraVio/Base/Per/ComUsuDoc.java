/*
 * Checks the document number ranges sent in a request before it is accepted. The request rows are
 * expanded by ProcSet.setCampos and searched field by field. This builds arrays of user, start,
 * end, company, document type and delivery date that are used side by side by position. A range
 * whose start equals its end, or which overlaps another range of the same request, is rejected.
 * The remaining ranges are checked through CompaniaUsuariosDocumentos.RangosMsgin. Any rejection
 * throws FitException 111045 naming the range; otherwise an empty string is returned.
 */
package com.TorraVio.Base.Per;

import com.TorraVio.Base.Gen.ProcSet;
import com.TorraVio.Cont.FechaSalConPR;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.persistence.base.gen.CompaniaUsuariosDocumentos;

import java.sql.Date;
import java.util.Hashtable;
import java.util.Vector;

/*  Clase por la transaccion Creación de Usuarios
 *  se validara que los rangos de tipos de documentos
 *  no se los cree mas de una vez para un mismo usuario
 *  
 *  cpersona_compania,ctipodocumentousuario,numerodocumentoinicial,numerodocumentofinal
 */

public class ComUsuDoc {
	
	   /**
	    * These are the field names searched in the request. The last, empty entry makes getVal
	    * return the count of non-empty CUSUARIO fields instead of values.
	    */
	   private static final String cvariable[]={"CUSUARIO","NUMERODOCUMENTOINICIAL",
			   									"NUMERODOCUMENTOFINAL","CPERSONA_COMPANIA",
			   										"CTIPODOCUMENTOUSUARIO","FENTREGA",""
	   																};		   

	   /**
	    * The arrays are read side by side by position, which assumes that every user row carries a
	    * non-empty value for each field.
	    */
	   public String validaRango(Hashtable parametros, Vector vBloques, Connect cnt) throws Exception{
		   
		   boolean confirmacion=true;
		   CompaniaUsuariosDocumentos companiausuariosdocumentos = new CompaniaUsuariosDocumentos();
		   Date[] fentra = new Date[20];
		   String inicio="",fin="",cperCom="";
		   // con la variable vacia se obtiene en la primera posicion el numero de registros
		   String [] cusuario=this.getVal(parametros, vBloques, cvariable[6],cnt);
		   // val[0] holds the count as text. With no non-empty CUSUARIO it is null, and toString
		   // throws NullPointerException.
		   Integer pos=new Integer(cusuario[0].toString());
		   int p1=pos;
		   int[] cont=new int[pos];   
		   cusuario= this.getVal(parametros, vBloques, cvariable[0],cnt);   			
		   String[] docini= this.getVal(parametros, vBloques, cvariable[1],cnt);
		   String[] docfin= this.getVal(parametros, vBloques, cvariable[2],cnt);
		   String[] cpersonacompania= this.getVal(parametros, vBloques, cvariable[3],cnt);
		   String[] ctipodoc= this.getVal(parametros, vBloques, cvariable[4],cnt);
		   String[] auxfecha1= this.getVal(parametros, vBloques, cvariable[5],cnt);
		   // A flag of 1 means the range is empty or collides with another range in this same
		   // request. Such a range is rejected at once, before any check against stored data.
		   cont=this.ValidaNewVal(docini,docfin,p1);
		   fentra=this.getfecha(auxfecha1, p1);
		   for (int v=0;v<p1;v++){
			   if(cont[v]==1){
				   throw new FitException(111045, ":"+docini[v]+" y "+docfin[v]);   
			   }
			   if ((cusuario!=null)&&(cont[v]==0)){
				   inicio=docini[v];
				   fin=docfin[v];
				   cperCom=cpersonacompania[v];
				   // RangosMsgin receives this row's company and bounds along with the whole
				   // arrays. A false result rejects the range with the same error code.
				   confirmacion=companiausuariosdocumentos.RangosMsgin(cperCom, ctipodoc, inicio, fin, cusuario, fentra,cpersonacompania,p1, cnt);
				   if (!confirmacion)
					   throw new FitException(111045, ": "+inicio+" y "+fin);
			   }
						 		    
		   }
		   
		   return "";
			 		 
	 }
	   	   
	   /**
	    * Each entry from setCampos is split on ':' with the field name at index 1 and the value at
	    * index 3, so every entry needs at least four parts. Values are stored in the order they
	    * are met. val has 20 slots, so more than 20 matches throw ArrayIndexOutOfBoundsException.
	    */
	   private String[] getVal(Hashtable parametros, Vector vBloques, String variable, Connect cnt) throws Exception {
			String val[] = new String[20];
			Vector vTablas = null, vTabla = null, vReg = null;
			String campo = "", valor = "";
			
			int p1=0;
			Integer P1=null;
			int vbsize=vBloques.size();
			for (int i = 0; i < vbsize; i++) {
				vTablas = (Vector) vBloques.get(i);
				for (int j = 0; j < vTablas.size(); j++) {
					vTabla = (Vector) vTablas.get(j);
					for (int k = 0; k < vTabla.size(); k++) {
						vReg = ProcSet.setCampos((Vector) vTabla.get(k),parametros, cnt);
						for (int l = 0; l < vReg.size(); l++) {
							campo = Servicios.split((String) vReg.get(l), ":")[1];
							valor = Servicios.split((String) vReg.get(l), ":")[3].trim();		
							if (variable.equalsIgnoreCase(campo) && valor.compareTo("")!=0){
								val[p1] = valor;
								p1++;	
							}
							// In count mode each non-empty CUSUARIO raises p1 and rewrites val[0].
							// After three users val[0] is "3".
							if (campo.equals(cvariable[0]) && valor.compareTo("")!=0 && variable.equals(cvariable[6])){
								p1++;
								P1=new Integer(p1);
								val[0]= new String(P1.toString());									
							}
								
						}
					}
				}
			}
			return val;
		}
	   /**
	    * Starts and ends must parse as integers, else new Integer throws NumberFormatException.
	    * Example: ranges 1-10 and 5-15 are both flagged, since 10 lies in 5..15 and 5 lies in
	    * 1..10. Ranges 1-10 and 11-20 pass no test, so both stay 0.
	    */
	   private int[] ValidaNewVal(String[] ini,String[] fin,int p1)throws Exception{
	    	 Integer[] auxini=new Integer[20];
	    	 Integer[] auxfin=new Integer[20];
	    	 int[] cont=new int[20];
	    	 for (int n=0;n<p1;n++){
	    		 auxini[n]=new Integer(ini[n]);
	    		 auxfin[n]=new Integer(fin[n]);
	    		 if (auxini[n].intValue()==auxfin[n].intValue())
	    			 cont[n]=1;
	    		 	for (int n1=0;n1<p1;n1++){
	    		 		if ((n!=n1)&&(auxini[n]!=null)&&(auxini[n1]!=null)&&(auxfin[n]!=null)&&(auxfin[n1]!=null)){
	    		 			if	(auxini[n].intValue()==auxini[n1].intValue()
	    		 				 || auxini[n].intValue()==auxfin[n1].intValue()
	    		 				 || auxini[n].intValue()>=auxini[n1].intValue()
	    		 				    && auxini[n].intValue()<=auxfin[n1].intValue()
	    		 				 || auxini[n].intValue()<=auxini[n1].intValue()
	    		 				    && auxfin[n].intValue()>=auxfin[n1].intValue())
	    		 					cont[n]=1;
	    		 		}
	    		 		if ((n!=n1)&&(auxini[n]!=null)&&(auxini[n1]!=null)&&(auxfin[n]!=null)&&(auxfin[n1]!=null)){
	    		 			if	(auxfin[n].intValue()==auxini[n1].intValue()
	    		 				 || auxfin[n].intValue()==auxfin[n1].intValue()
	    		 				 || auxfin[n].intValue()>=auxini[n1].intValue()
	    		 				    && auxfin[n].intValue()<=auxfin[n1].intValue())
	    		 						cont[n]=1;
	    		 		}
	    		 	}
	    	 }
	    	return cont;
	     }
	   /**
	    * Each date text is converted through one reused FechaSalConPR, and only the first p1 slots
	    * are filled.
	    */
	   private Date[] getfecha(String[] fecha, int p1)throws Exception{
		   Date[] fentra = new Date[20];
		   FechaSalConPR faux=new FechaSalConPR();
		   for (int i=0;i<p1;i++){
			   faux.setFecha(fecha[i]);
			   fentra[i]=faux.getFechaDate();
		   }
		   return fentra;
	   }
}
