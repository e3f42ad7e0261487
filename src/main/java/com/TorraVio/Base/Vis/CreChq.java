/*
 * Creates and updates checkbook rows for a bank account from form data that arrives as nested
 * Vectors: blocks hold tables, tables hold records, and each record holds field strings split on
 * ":", where part 1 names the column and part 3 holds its value. Each public set method walks that
 * nesting and checks the request against current checkbooks (rows whose fhasta is the far-future
 * date the queries use). It takes the next SCHEQUERA as the highest one plus one for the company
 * and account, fills branch, office and user from the Parametros keys SUC, OFC and USR, and hands
 * each record to ProcSet.setEntidad. Every set method turns auto-commit off and rolls back before
 * rethrowing any exception; none commits, so committing is left to whoever owns the Connect.
 * getCantidadChequesProtestados is called by setCheques and setChequesEme, which refuse any
 * account that has protested cheques.
 */
package com.TorraVio.Base.Vis;

import com.TorraVio.Base.Gen.ProcSet;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.CurrDate;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.gen.Companiaparametrossistema;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Has only static methods and holds no instance state, so each call depends only on its arguments
 * and on what the database holds.
 */
public class CreChq
{
  /**
   * Code of the company system parameter read by setCheques. When its numeric value equals 1,
   * setCheques uses SENTENCIA_CHQCONSECUTIVO instead of the query limited to NOR checkbooks.
   */
  public static final String CQHCONSECUTIVO="CHQCONSECUTIVO";

  /**
   * Takes five binds: two default values returned when no checkbook row matches, then company,
   * account and fhasta. Because max is an aggregate wrapped in nvl, it always returns exactly one
   * row. Unlike the other query in setCheques, it does not filter on checkbook type, so it counts
   * every kind of checkbook on the account.
   */
  public static final String SENTENCIA_CHQCONSECUTIVO="SELECT nvl(max(PRIMERCHEQUE), ?), nvl(max(ULTIMOCHEQUE), ?) "
        +"FROM TCUENTACHEQUERAS "
        +"WHERE CPERSONA_COMPANIA = ? and CCUENTA=? and    fhasta = ? ";




/**
 * Generates a run of consecutive checkbooks after the highest cheque already issued on the
 * account. The input PRIMERCHEQUE value is used as the number of checkbooks to create, and
 * ULTIMOCHEQUE as the number of cheques in each one. Returns the first sequence assigned, followed
 * by "#SECUENCIAL". The input must contain CCUENTA, PRIMERCHEQUE and ULTIMOCHEQUE fields;
 * otherwise the empty defaults reach Integer.parseInt and throw NumberFormatException, which
 * triggers the rollback.
 */
public static String setCheques(Hashtable Parametros,Vector vBloques, Connect cnt) throws Exception
{
  boolean commit 			= false;
  String sPrimerChequeOrg		= "";
  String sUltimoChequeOrg		= "";
  String sPrimerCheque 		= "";
  String sSecuencia 			= "";
  String sUltimoCheque 		= "";
  Vector vNuevoFinal			= new Vector();
  Vector vRegistroNew			= new Vector();

  Connection conn 			= cnt.getConnection();
  // With auto-commit off, all setEntidad saves from this call share one transaction, and the catch
  // block can undo them together. This method never commits.
  conn.setAutoCommit(false);
  Hashtable htblAux 			= new Hashtable();
  ResultSet rs 				= null;
  PreparedStatement pstm 		= null;
  ResultSet rs1 				= null;
  PreparedStatement pstm1 		= null;
    ParametersBusiness oPB = new ParametersBusiness();
    ParametersBusiness.getInstance();

  try
  {
      // CID is parsed to an Integer only for the two parameter lookups. The SQL binds below use
      // the raw CID string.
      Integer cPerCompania = Servicios.toInteger(Servicios.toString(Parametros.get("CID")));
      Companiaparametrossistema oCmpParamSis = new Companiaparametrossistema();
      oCmpParamSis.setCparametrosistema(CQHCONSECUTIVO);
      oCmpParamSis.setCpersonaCompania(cPerCompania);
      // Loads the consecutive-mode switch. A null numeric value, or any value other than 1,
      // selects the query limited to NOR checkbooks.
      oCmpParamSis.get(cnt);

      Companiaparametrossistema oCmpParamSisChqIni = new Companiaparametrossistema();
      oCmpParamSisChqIni.setCparametrosistema(oPB.getChequeInicial());
      oCmpParamSisChqIni.setCpersonaCompania(cPerCompania);
      // The parameter code comes from ParametersBusiness.getChequeInicial(). Its text value
      // becomes both nvl defaults in consecutive mode, so an account with no checkbooks starts
      // numbering after that value.
      oCmpParamSisChqIni.get(cnt);



    for(int i=0;i<vBloques.size();i++)
    {
    	Vector vTablas=(Vector)vBloques.get(i);
      //DATOS DEL ENCABEZADO
     	for(int j=0;j<vTablas.size();j++)
      {
        Vector vTabla=(Vector)vTablas.get(j);
       	//DATOS DE LA TABLA

        for(int k=0;k<vTabla.size();k++)
    		{
      	   Vector vReg=(Vector)vTabla.get(k);

					 // Only a reference is kept, so after the loops vRegistroNew is the last
					 // record visited. Its field layout is the template for every checkbook
					 // generated below, and fields of earlier records are not copied.
					 vRegistroNew=vReg;
					 //CAMPOS DE LA TABLA
          for(int m=0;m<vRegistroNew.size();m++)
          {
         		// Each field string is split on ":" with the column name at index 1 and the value
         		// at index 3. A string with fewer than four parts throws
         		// ArrayIndexOutOfBoundsException.
         		if(Servicios.split((String)vReg.get(m),":")[1].equalsIgnoreCase("CCUENTA"))
              {

							String sCompania=(String)Parametros.get("CID");
							String sCuenta=Servicios.split((String)vReg.get(m),":")[3];

	             // Consecutive mode: compares against 1 as a Double.
	             if (oCmpParamSis.getValornumerico()!=null && oCmpParamSis.getValornumerico().compareTo(new Double("1"))==0)
               {
					   pstm = conn.prepareStatement(SENTENCIA_CHQCONSECUTIVO);
             pstm.setString(1,oCmpParamSisChqIni.getValortexto());
             pstm.setString(2,oCmpParamSisChqIni.getValortexto());
					 }
					 else
					 {
					  // Default mode: looks only at NOR checkbooks and defaults both maxima to
					  // "0". An account with none gets its first generated checkbook starting at
					  // cheque 1.
					  pstm = conn.prepareStatement("select nvl(max(PRIMERCHEQUE), ?), nvl(max(ULTIMOCHEQUE), ?) "
								 +"from   TCUENTACHEQUERAS "
								 +"where  CPERSONA_COMPANIA = ? and "
								 +"   CTIPOCHEQUERA = 'NOR' and "
								 +"   CCUENTA = ? and "
								 +"   fhasta = ? "
								 );
           pstm.setString(1,new String("0"));
           pstm.setString(2,new String("0"));
					 }//else

					 pstm.setString(3,sCompania);
					 pstm.setString(4,sCuenta);
           // fhasta here is bound from Servicios.getExpirationDate(), while the sequence query
           // below writes its date inline.
           pstm.setTimestamp(5,Servicios.getExpirationDate());

           rs = pstm.executeQuery();

           // The aggregate yields one row, so the loop runs once and sets the highest first and
           // last cheque numbers.
           while(rs.next())
           {
             sPrimerCheque = rs.getString(1);
             sUltimoCheque = rs.getString(2);
           }

           // Closed right away because pstm is prepared again for every CCUENTA field, and the
           // finally block only reaches the last one.
           FitDb.closePstm(pstm);
           FitDb.closeRs(rs);

                 // The account is refused with error 100143 when it has any protested cheque. This
                 // check runs before the sequence is read or anything is saved.
                 int   cuantoschq = getCantidadChequesProtestados(sCuenta,cnt);
                if(cuantoschq>0)
                  {
                      throw new FitException(100143,"CreChq.setCheques ");
                  }

					 // Gives the next checkbook sequence, the highest SCHEQUERA plus one among
					 // current rows for the company and account, or '1' when there are none. For
					 // example, existing sequences 1 to 3 give 4.
					 pstm1  = conn.prepareStatement("select nvl(max(SCHEQUERA) + 1, '1') "
					  +"from   TCUENTACHEQUERAS "
					  +"where  CPERSONA_COMPANIA =  ? and "
 					  +"   CCUENTA =  ? and "
  					  +"   fhasta = to_Date('2999/12/31', 'yyyy/mm/dd') "
					 );

					 pstm1.setString(1,sCompania);
					 pstm1.setString(2,sCuenta);
					 rs1 = pstm1.executeQuery();

					 while(rs1.next())
					 {
					    sSecuencia = rs1.getString(1);
					 }

					 FitDb.closePstm(pstm1);
           FitDb.closeRs(rs1);


	            }//END IF
							else if(Servicios.split((String)vReg.get(m),":")[1].equalsIgnoreCase("PRIMERCHEQUE"))
              {
                  // Used below as the count of checkbooks to generate, not as a cheque number.
                  sPrimerChequeOrg=Servicios.split((String)vReg.get(m),":")[3];
              }//END ELSE IF
              else if(Servicios.split((String)vReg.get(m),":")[1].equalsIgnoreCase("ULTIMOCHEQUE"))
              {
                  // Used below as the size of each generated checkbook.
                  sUltimoChequeOrg=Servicios.split((String)vReg.get(m),":")[3];
              }//END ELSE IF

  					}//FOR CAMPOS DE LA TABLA
  				}//FOR REGISTROS
      }//FOR TABLAS
	}//FOR BLOQUES

           vNuevoFinal.clear();

           //GENERA LAS CHEQUERAS CONSECUTIVAS A PARTIR DEL ULTIMO CHEQUE REGISTRADO
           for (int r=0; r< Integer.parseInt(sPrimerChequeOrg);r++)
            {
            Vector vNuevo = new Vector();

              for(int i=0;i<vRegistroNew.size();i++)
              {
                 String registro = (String)vRegistroNew.get(i);
                 int nPrimerChequeNew = 0;

                 if (Servicios.split(registro,":")[1].equalsIgnoreCase("PRIMERCHEQUE"))
                 {
                     // Worked case: last issued 500 and size 25. r=0 gives 501, r=1 gives
                     // 500+25+1=526. The r==0 branch gives the same result as the general formula.
                     if (r==0)
                        nPrimerChequeNew = Integer.parseInt(sUltimoCheque) + 1;
                     else
                        nPrimerChequeNew = Integer.parseInt(sUltimoCheque) + ((Integer.parseInt(sUltimoChequeOrg) * r) +1);

                     // Rebuilds the field with only part 3 replaced and a trailing ":". The
                     // template field needs at least eleven parts or indexing throws.
                     vNuevo.addElement(Servicios.split(registro,":")[0]+ ":" +
                                        Servicios.split(registro,":")[1]+ ":" +
                                        Servicios.split(registro,":")[2]+ ":" +
                                        String.valueOf(nPrimerChequeNew)+ ":" +
                                        Servicios.split(registro,":")[4]+ ":" +
                                        Servicios.split(registro,":")[5]+ ":" +
                                        Servicios.split(registro,":")[6]+ ":" +
                                        Servicios.split(registro,":")[7]+ ":" +
                                        Servicios.split(registro,":")[8]+ ":" +
                                        Servicios.split(registro,":")[9]+ ":" +
                                        Servicios.split(registro,":")[10]+ ":");

                 }
                 else if (Servicios.split(registro,":")[1].equalsIgnoreCase("ULTIMOCHEQUE"))
                 {
                     int nUltimoChequeNew = 0;
                     // Same case: r=0 gives 500+25=525 and r=1 gives 500+25*2=550, so consecutive
                     // checkbooks cover 501–525 and 526–550 with no gap.
                     if (r==0)
                        nUltimoChequeNew = Integer.parseInt(sUltimoCheque) + Integer.parseInt(sUltimoChequeOrg);
                     else
                        nUltimoChequeNew = Integer.parseInt(sUltimoCheque)+ (Integer.parseInt(sUltimoChequeOrg) * (r + 1));

                     vNuevo.addElement(Servicios.split(registro,":")[0]+ ":" +
                                        Servicios.split(registro,":")[1]+ ":" +
                                        Servicios.split(registro,":")[2]+ ":" +
                                        String.valueOf(nUltimoChequeNew)+ ":" +
                                        Servicios.split(registro,":")[4]+ ":" +
                                        Servicios.split(registro,":")[5]+ ":" +
                                        Servicios.split(registro,":")[6]+ ":" +
                                        Servicios.split(registro,":")[7]+ ":" +
                                        Servicios.split(registro,":")[8]+ ":" +
                                        Servicios.split(registro,":")[9]+ ":" +
                                        Servicios.split(registro,":")[10]+ ":");
                 }
                 else if (Servicios.split(registro,":")[1].equalsIgnoreCase("SCHEQUERA"))
                  {
                    // Sequences rise by one per checkbook. Starting from 4, two checkbooks get 4
                    // and 5.
                    int nSecuencia = Integer.parseInt(sSecuencia) + r ;
                    vNuevo.addElement(Servicios.split(registro,":")[0]+ ":" +
                                       Servicios.split(registro,":")[1]+ ":" +
                                       Servicios.split(registro,":")[2]+ ":" +
                                       String.valueOf(nSecuencia)+ ":" +
                                       Servicios.split(registro,":")[4]+ ":" +
                                       Servicios.split(registro,":")[5]+ ":" +
                                       Servicios.split(registro,":")[6]+ ":" +
                                       Servicios.split(registro,":")[7]+ ":" +
                                       Servicios.split(registro,":")[8]+ ":" +
                                       Servicios.split(registro,":")[9]+ ":" +
                                       Servicios.split(registro,":")[10]+ ":");
                 }
                 else if (Servicios.split(registro,":")[1].equalsIgnoreCase("CSUCURSAL"))
                  {
                    // Branch comes from the caller's SUC entry, whatever value the template holds.
                    vNuevo.addElement(Servicios.split(registro,":")[0]+ ":" +
                                       Servicios.split(registro,":")[1]+ ":" +
                                       Servicios.split(registro,":")[2]+ ":" +
                                       (String)Parametros.get("SUC")+ ":" +
                                       Servicios.split(registro,":")[4]+ ":" +
                                       Servicios.split(registro,":")[5]+ ":" +
                                       Servicios.split(registro,":")[6]+ ":" +
                                       Servicios.split(registro,":")[7]+ ":" +
                                       Servicios.split(registro,":")[8]+ ":" +
                                       Servicios.split(registro,":")[9]+ ":" +
                                       Servicios.split(registro,":")[10]+ ":");
                 }
                 else if (Servicios.split(registro,":")[1].equalsIgnoreCase("COFICINA"))
                  {
                    // Office is overwritten from the OFC entry.
                    vNuevo.addElement(Servicios.split(registro,":")[0]+ ":" +
                                        Servicios.split(registro,":")[1]+ ":" +
                                       Servicios.split(registro,":")[2]+ ":" +
                                       (String)Parametros.get("OFC")+ ":" +
                                       Servicios.split(registro,":")[4]+ ":" +
                                       Servicios.split(registro,":")[5]+ ":" +
                                       Servicios.split(registro,":")[6]+ ":" +
                                       Servicios.split(registro,":")[7]+ ":" +
                                       Servicios.split(registro,":")[8]+ ":" +
                                       Servicios.split(registro,":")[9]+ ":" +
                                       Servicios.split(registro,":")[10]+ ":");
                 }
                 else if (Servicios.split(registro,":")[1].equalsIgnoreCase("CUSUARIO"))
                  {
                   // User is overwritten from the USR entry.
                   vNuevo.addElement(Servicios.split(registro,":")[0]+ ":" +
                                        Servicios.split(registro,":")[1]+ ":" +
                                       Servicios.split(registro,":")[2]+ ":" +
                                       (String)Parametros.get("USR")+ ":" +
                                       Servicios.split(registro,":")[4]+ ":" +
                                       Servicios.split(registro,":")[5]+ ":" +
                                       Servicios.split(registro,":")[6]+ ":" +
                                       Servicios.split(registro,":")[7]+ ":" +
                                       Servicios.split(registro,":")[8]+ ":" +
                                       Servicios.split(registro,":")[9]+ ":" +
                                       Servicios.split(registro,":")[10]+ ":");

                 }//END IF ELSE
                 else
                 {
                     //EL REGISTRO QUE NO ES NECESARIO ALTERAR LO AGREGA
                     vNuevo.addElement(registro);
                 }
              }//END FOR

   	          // Each vNuevo is a complete record for one checkbook, in the template's field order.
   	          vNuevoFinal.addElement(vNuevo);

           }//END FOR r

          for (int y=0; y< vNuevoFinal.size();y++)
            {
                 if (vNuevoFinal.size()!=0)
          		   {
                     // Saves checkbooks in order. If a later save throws, the catch rolls back the
                     // earlier ones too, because auto-commit is off.
                     commit=ProcSet.setEntidad(Parametros,(Vector)vNuevoFinal.get(y),cnt);
		               }
            } //END FOR y

// sSecuencia is the first sequence assigned. It stays empty when no CCUENTA field was seen.
return sSecuencia + "#SECUENCIAL";
}
catch(Exception e)
{
  // Undoes every save from this call before passing the original exception on.
  conn.rollback();
  throw e;
}
finally
{

  // Releases whatever statements and result sets the last CCUENTA field left. Earlier ones were
  // closed inside the loop.
  FitDb.closeRs(rs1);
  FitDb.closePstm(pstm);
  FitDb.closeRs(rs);
  FitDb.closePstm(pstm1);
}

}

/**
 * Marks checkbook records as delivered. Every record gets CESTATUSCHEQUERA "ENT", FENTREGACLIENTE
 * set to the date CurrDate.getFecha returns, and branch, office and user from Parametros. It runs
 * no validation queries. The caller's record Vectors are modified in place and then saved.
 */
public static void setStatus(Hashtable Parametros,Vector vBloques, Connect cnt) throws Exception {
  boolean commit = false;

  Connection conn = cnt.getConnection();
  // Auto-commit is turned off so the saves share a transaction that the catch can roll back.
  // Nothing here commits.
  conn.setAutoCommit(false);
  Vector vReg = new Vector();
  Vector vNuevo = new Vector();

  try {
    for (int i = 0; i < vBloques.size(); i++) {
      Vector vTablas = (Vector) vBloques.get(i);

      //DATOS DEL ENCABEZADO
      for (int j = 0; j < vTablas.size(); j++) {
        Vector vTabla = (Vector) vTablas.get(j);

        //DATOS DE LA TABLA
        for (int k = 0; k < vTabla.size(); k++) {
          vReg = (Vector) vTabla.get(k);

          //CAMPOS DE LA TABLA
          for (int m = 0; m < vReg.size(); m++) {
            // registro is read before any replacement, and each branch rebuilds from it. Each
            // field matches at most one column name, so only one branch rewrites it.
            String registro = (String) vReg.get(m);
            if (Servicios.split((String) vReg.get(m), ":")[1].equalsIgnoreCase("CESTATUSCHEQUERA")) {
              // The rebuilt string ends at part 10 with no trailing ":", unlike the strings
              // rebuilt in setCheques.
              vReg.set(m, Servicios.split(registro, ":")[0] + ":" +
                                  Servicios.split(registro, ":")[1] + ":" +
                                  Servicios.split(registro, ":")[2] + ":" +
                                  "ENT" + ":" +
                                  Servicios.split(registro, ":")[4] + ":" +
                                  Servicios.split(registro, ":")[5] + ":" +
                                  Servicios.split(registro, ":")[6] + ":" +
                                  Servicios.split(registro, ":")[7] + ":" +
                                  Servicios.split(registro, ":")[8] + ":" +
                                  Servicios.split(registro, ":")[9] + ":" +
                                  Servicios.split(registro, ":")[10]);
            }

            if (Servicios.split((String) vReg.get(m), ":")[1].equalsIgnoreCase("FENTREGACLIENTE")) {
              // The time portion is appended as a fixed " 00-00-00", so the stored delivery time
              // is always midnight of the current date.
              String fecha = CurrDate.getFecha(cnt) + " 00-00-00";

              vReg.set(m, Servicios.split(registro, ":")[0] + ":" +
                                  Servicios.split(registro, ":")[1] + ":" +
                                  Servicios.split(registro, ":")[2] + ":" +
                                  fecha + ":" +
                                  Servicios.split(registro, ":")[4] + ":" +
                                  Servicios.split(registro, ":")[5] + ":" +
                                  Servicios.split(registro, ":")[6] + ":" +
                                  Servicios.split(registro, ":")[7] + ":" +
                                  Servicios.split(registro, ":")[8] + ":" +
                                  Servicios.split(registro, ":")[9] + ":" +
                                  Servicios.split(registro, ":")[10]);
            }

            if (Servicios.split((String) vReg.get(m), ":")[1].equalsIgnoreCase("CSUCURSAL")) {
              vReg.set(m, Servicios.split(registro, ":")[0] + ":" +
                                  Servicios.split(registro, ":")[1] + ":" +
                                  Servicios.split(registro, ":")[2] + ":" +
                                  (String) Parametros.get("SUC") + ":" +
                                  Servicios.split(registro, ":")[4] + ":" +
                                  Servicios.split(registro, ":")[5] + ":" +
                                  Servicios.split(registro, ":")[6] + ":" +
                                  Servicios.split(registro, ":")[7] + ":" +
                                  Servicios.split(registro, ":")[8] + ":" +
                                  Servicios.split(registro, ":")[9] + ":" +
                                  Servicios.split(registro, ":")[10]);
            }

            if (Servicios.split((String) vReg.get(m), ":")[1].equalsIgnoreCase("COFICINA")) {
              vReg.set(m, Servicios.split(registro, ":")[0] + ":" +
                                  Servicios.split(registro, ":")[1] + ":" +
                                  Servicios.split(registro, ":")[2] + ":" +
                                  (String) Parametros.get("OFC") + ":" +
                                  Servicios.split(registro, ":")[4] + ":" +
                                  Servicios.split(registro, ":")[5] + ":" +
                                  Servicios.split(registro, ":")[6] + ":" +
                                  Servicios.split(registro, ":")[7] + ":" +
                                  Servicios.split(registro, ":")[8] + ":" +
                                  Servicios.split(registro, ":")[9] + ":" +
                                  Servicios.split(registro, ":")[10]);
            }

            if (Servicios.split((String) vReg.get(m), ":")[1].equalsIgnoreCase("CUSUARIO")) {
              vReg.set(m, Servicios.split(registro, ":")[0] + ":" +
                                  Servicios.split(registro, ":")[1] + ":" +
                                  Servicios.split(registro, ":")[2] + ":" +
                                  (String) Parametros.get("USR") + ":" +
                                  Servicios.split(registro, ":")[4] + ":" +
                                  Servicios.split(registro, ":")[5] + ":" +
										                     Servicios.split(registro, ":")[6] + ":" +
                                  Servicios.split(registro, ":")[7] + ":" +
                                  Servicios.split(registro, ":")[8] + ":" +
                                  Servicios.split(registro, ":")[9] + ":" +
                                  Servicios.split(registro, ":")[10]);
            }
          } //for m
          // Adds the same Vector object that was just modified, not a copy.
          vNuevo.addElement(vReg);

        } //for k
      } //for j
    } //for i


    // Saves only after every record has been rewritten. A failure on any save rolls back the ones
    // before it.
    for (int y = 0; y < vNuevo.size(); y++) {
      if (vNuevo.size() != 0) {
        commit = ProcSet.setEntidad(Parametros, (Vector) vNuevo.get(y), cnt);
      }
    }
  } catch (Exception e) {
      conn.rollback();
      throw e;
  }

}

/**
 * Registers single-cheque checkbooks. For each record, ULTIMOCHEQUE is set to the record's
 * PRIMERCHEQUE, so the checkbook spans one cheque. The request is refused when that cheque already
 * falls inside a current NOR checkbook of the account. Each record is saved as soon as it is
 * processed.
 */
public static void setChequesNorEsp(Hashtable Parametros,Vector vBloques, Connect cnt) throws Exception
{
   boolean commit = false;
   String sEncontro = "";
   String sCuenta = "";
   String sPrimerCheque = "";

   Vector vNuevo = new Vector();
   Vector vReg = new Vector();

   Connection conn = cnt.getConnection();
   // Auto-commit is off so the saves of all records can be undone together by the catch below.
   conn.setAutoCommit(false);

   PreparedStatement pstml = null;
   ResultSet rs = null;


   try
   {
     for(int i=0;i<vBloques.size();i++)
    	{
    		Vector vTablas=(Vector)vBloques.get(i);
      	//DATOS DEL ENCABEZADO
      	for(int j=0;j<vTablas.size();j++)
    		{
      			Vector vTabla=(Vector)vTablas.get(j);
      			//DATOS DE LA TABLA

      			for(int k=0;k<vTabla.size();k++)
      			{
      				vReg=(Vector)vTabla.get(k);

              //CAMPOS DE LA TABLA
              for(int m=0;m<vReg.size();m++)
              {
                // sCuenta and sPrimerCheque are declared outside the record loop. A record that
                // lacks one of these fields reuses the value from the previous record.
                if(Servicios.split((String)vReg.get(m),":")[1].equalsIgnoreCase("CCUENTA"))
                      sCuenta=Servicios.split((String)vReg.get(m),":")[3];
                else  
                    if(Servicios.split((String)vReg.get(m),":")[1].equalsIgnoreCase("PRIMERCHEQUE"))
                        sPrimerCheque=Servicios.split((String)vReg.get(m),":")[3];

              }

              String sCompania=(String)Parametros.get("CID");
             
              //VERIFICA QUE EL CHEQUE NO ESTE DENTRO DE UNA CHEQUERA NORMAL VIGENTE
              sEncontro = "";
              ResultSet rset = null;
              PreparedStatement pstmt = null;
              try
              {
                // Returns 'X' when the requested cheque lies inside a current NOR checkbook of the
                // account. BETWEEN includes both ends, so cheque 150 matches a checkbook of
                // 100–150.
                pstmt = conn.prepareStatement("select 'X' from   TCUENTACHEQUERAS "
                +"where  CPERSONA_COMPANIA =  ? and "
                +"   CTIPOCHEQUERA  = 'NOR' and "
                +"   CCUENTA =  ? and "
                +"   fhasta = to_Date('2999/12/31', 'yyyy/mm/dd') and "
                +"   ? BETWEEN PRIMERCHEQUE AND ULTIMOCHEQUE");
  
                pstmt.setString(1,sCompania);
                pstmt.setString(2,sCuenta);
                pstmt.setString(3,sPrimerCheque);
                
                rset = pstmt.executeQuery();
                if (rset.next())          
                    sEncontro  = rset.getString(1);
              }
              catch(Exception e)
              {
                // Any failure of this lookup is rethrown as FitException 100000 with the original
                // text. The outer catch then rolls back.
                throw new FitException(100000,"CreChq.setChequesNorEsp1: "+e.toString());
              }
              finally
              {
                  FitDb.closePstm(pstmt);
                  FitDb.closeRs(rset);
              }

              // A match refuses the whole call with 100112, and records saved earlier in the loop
              // are rolled back.
              if (sEncontro.equalsIgnoreCase("X"))
              {
                throw new FitException(100112,"En CreChq.setChequesEsp");
              }

              String sSecuencia = "";

              // Closes the statement and result set of the previous record before pstml is
              // prepared again.
              FitDb.closePstm(pstml);
              FitDb.closeRs(rs);
              // Next sequence for the account: the highest current SCHEQUERA plus one, or '1' when
              // none exists.
              pstml = conn.prepareStatement("select nvl(max(SCHEQUERA) + 1, '1') "+
                      "from   TCUENTACHEQUERAS "+
                      "where  CPERSONA_COMPANIA =  ? and "+
                      "   CCUENTA =  ? and "+
                      "   fhasta = to_Date('2999/12/31', 'yyyy/mm/dd') ");

              pstml.setString(1,sCompania);
              pstml.setString(2,sCuenta);
              rs = pstml.executeQuery();

              if(rs.next())
              {
                 sSecuencia = rs.getString(1);
              }

              //CAMPOS DE LA TABLA
              for(int m=0;m<vReg.size();m++)
              {
                String registro=(String)vReg.get(m);
                // Rebuilds each matched field from registro, the value read before any change,
                // with part 3 replaced.
                if(Servicios.split((String)vReg.get(m),":")[1].equalsIgnoreCase("CSUCURSAL"))
                {
                    vReg.set(m,Servicios.split(registro,":")[0]+ ":" +
                                       Servicios.split(registro,":")[1]+ ":" +
                                       Servicios.split(registro,":")[2]+ ":" +
                                       (String)Parametros.get("SUC")+ ":" +
                                       Servicios.split(registro,":")[4]+ ":" +
                                       Servicios.split(registro,":")[5]+ ":" +
                                       Servicios.split(registro,":")[6]+ ":" +
                                       Servicios.split(registro,":")[7]+ ":" +
                                       Servicios.split(registro,":")[8]+ ":" +
                                       Servicios.split(registro,":")[9]+ ":" +
                                       Servicios.split(registro,":")[10]);
                }

                if(Servicios.split((String)vReg.get(m),":")[1].equalsIgnoreCase("COFICINA"))
                {
                    vReg.set(m,Servicios.split(registro,":")[0]+ ":" +
                                       Servicios.split(registro,":")[1]+ ":" +
                                       Servicios.split(registro,":")[2]+ ":" +
                                       (String)Parametros.get("OFC")+ ":" +
                                       Servicios.split(registro,":")[4]+ ":" +
                                       Servicios.split(registro,":")[5]+ ":" +
                                       Servicios.split(registro,":")[6]+ ":" +
                                       Servicios.split(registro,":")[7]+ ":" +
                                       Servicios.split(registro,":")[8]+ ":" +
                                       Servicios.split(registro,":")[9]+ ":" +
                                       Servicios.split(registro,":")[10]);
                }

                if(Servicios.split((String)vReg.get(m),":")[1].equalsIgnoreCase("CUSUARIO"))
                {
                		vReg.set(m,Servicios.split(registro,":")[0]+ ":" +
                                       Servicios.split(registro,":")[1]+ ":" +
                                       Servicios.split(registro,":")[2]+ ":" +
                                       (String)Parametros.get("USR")+ ":" +
                                       Servicios.split(registro,":")[4]+ ":" +
                                       Servicios.split(registro,":")[5]+ ":" +
                                       Servicios.split(registro,":")[6]+ ":" +
                                       Servicios.split(registro,":")[7]+ ":" +
                                       Servicios.split(registro,":")[8]+ ":" +
                                       Servicios.split(registro,":")[9]+ ":" +
                                       Servicios.split(registro,":")[10]);
                }

                // The last cheque is set equal to the first. A request for cheque 345 is stored as
                // the range 345–345.
                if(Servicios.split((String)vReg.get(m),":")[1].equalsIgnoreCase("ULTIMOCHEQUE"))
                {
                		vReg.set(m,Servicios.split(registro,":")[0]+ ":" +
                                       Servicios.split(registro,":")[1]+ ":" +
                                       Servicios.split(registro,":")[2]+ ":" +
                                       sPrimerCheque+ ":" +
                                       Servicios.split(registro,":")[4]+ ":" +
                                       Servicios.split(registro,":")[5]+ ":" +
                                       Servicios.split(registro,":")[6]+ ":" +
                                       Servicios.split(registro,":")[7]+ ":" +
                                       Servicios.split(registro,":")[8]+ ":" +
                                       Servicios.split(registro,":")[9]+ ":" +
                                       Servicios.split(registro,":")[10]);
                }

                // Unlike the other rewrites in this loop, this string keeps a trailing ":".
                if(Servicios.split((String)vReg.get(m),":")[1].equalsIgnoreCase("SCHEQUERA"))
                {
                  vReg.set(m,Servicios.split(registro,":")[0]+ ":" +
                             Servicios.split(registro,":")[1]+ ":" +
                             Servicios.split(registro,":")[2]+ ":" +
                             String.valueOf(sSecuencia) + ":" +
                             Servicios.split(registro,":")[4]+ ":" +
                             Servicios.split(registro,":")[5]+ ":" +
                             Servicios.split(registro,":")[6]+ ":" +
                             Servicios.split(registro,":")[7]+ ":" +
                             Servicios.split(registro,":")[8]+ ":" +
                             Servicios.split(registro,":")[9]+ ":" +
                             Servicios.split(registro,":")[10]+ ":");
                }

              }

        		// Each record is saved inside the loop, so the sequence query for the next record
        		// can see this one's SCHEQUERA if setEntidad writes through the same connection.
        		commit=ProcSet.setEntidad(Parametros,vReg,cnt);
      		} //FOR REGISTROS
    		}//FOR TABLAS
   	}//FOR BLOQUES

   }catch(Exception e)
   {
   			// Rolls back every record saved by this call, then rethrows.
   			conn.rollback();
    		throw e;
   }
   finally
   {
   			// Closes only the last sequence statement. The overlap-check statement is closed in
   			// its own finally block.
   			FitDb.closePstm(pstml);
   			FitDb.closeRs(rs);
   }


}

/**
 * Registers emergency checkbooks after refusing any requested range that overlaps a current EME
 * checkbook, or any account with protested cheques. The requested first and last cheques are
 * stored unchanged, and branch, office, user and sequence are filled in. Each record is saved as
 * it is processed.
 */
public static void setChequesEme(Hashtable Parametros,Vector vBloques, Connect cnt) throws Exception
{
   boolean commit = false;
   String sCuenta = "";
   String sPrimerChequeOrg = "";
   String sUltimoChequeOrg = "";
   String sPrimerCheque = "";
   String sUltimoCheque = "";

   Vector vNuevo = new Vector();
   Vector vReg = new Vector();

   Connection conn = cnt.getConnection();
   // Auto-commit is off so the catch can undo the saves of every record together.
   conn.setAutoCommit(false);

   PreparedStatement pstmt = null;
   PreparedStatement pstml = null;
   ResultSet rs = null;
   ResultSet rset = null;

   try
   {
			for(int i=0;i<vBloques.size();i++)
    	{
    		Vector vTablas=(Vector)vBloques.get(i);
      	//DATOS DEL ENCABEZADO
      	for(int j=0;j<vTablas.size();j++)
    		{
      			Vector vTabla=(Vector)vTablas.get(j);
      			//DATOS DE LA TABLA

      			for(int k=0;k<vTabla.size();k++)
      			{
      				vReg=(Vector)vTabla.get(k);

	              //CAMPOS DE LA TABLA
	              for(int m=0;m<vReg.size();m++)
	              {
	                        // Values persist across records, so a record lacking one of these
	                        // fields uses the previous record's value.
	                        if(Servicios.split((String)vReg.get(m),":")[1].equalsIgnoreCase("CCUENTA"))
	                            sCuenta=Servicios.split((String)vReg.get(m),":")[3];
	                        else if(Servicios.split((String)vReg.get(m),":")[1].equalsIgnoreCase("PRIMERCHEQUE"))
	                            sPrimerChequeOrg=Servicios.split((String)vReg.get(m),":")[3];
	                        else if(Servicios.split((String)vReg.get(m),":")[1].equalsIgnoreCase("ULTIMOCHEQUE"))
	                            sUltimoChequeOrg=Servicios.split((String)vReg.get(m),":")[3];
	              }
                    // Compania
	              String sCompania=(String)Parametros.get("CID");

	    				// Releases the previous record's statements before they are prepared
	    				// again.
	    				FitDb.closePstm(pstmt);
	    				FitDb.closeRs(rset);
	    				FitDb.closePstm(pstml);
	    				FitDb.closeRs(rs);
	    				// Filters only on company, type EME and current rows, not on account. The
	    				// overlap test below therefore runs against the emergency checkbooks of
	    				// every account of the company.
	    				pstmt = conn.prepareStatement("select primercheque, ultimocheque "
	    				+"from   TCUENTACHEQUERAS "
	    				+"where  CPERSONA_COMPANIA =  ? and "
	    				+"   CTIPOCHEQUERA  = 'EME' and "
	    				+"   fhasta = to_Date('2999/12/31', 'yyyy/mm/dd')");

	            pstmt.setString(1,sCompania);
	    				rset = pstmt.executeQuery();

	    				//VERIFICA QUE EL RANGO NO SE CRUCE CON UNA CHEQUERA DE EMERGENCIA VIGENTE
	    				int ok = 1;

                    // When no EME row exists, the loop body never runs, and the requested numbers
                    // are not parsed at this point.
                    while(rset.next())
	    			{
	    						sPrimerCheque  = rset.getString(1);
	    				    	sUltimoCheque  = rset.getString(2);
	    						// The ranges overlap when the new first cheque is inside the
	    						// existing range, or the new last cheque is inside it, or the new
	    						// range strictly encloses it. Bounds are inclusive. Against
	    						// 100–150, a request for 140–160 matches the first test, 90–120
	    						// the second, and 90–200 the third.
	    						if( (Integer.parseInt(sPrimerChequeOrg) >= Integer.parseInt(sPrimerCheque) && Integer.parseInt(sPrimerChequeOrg) <= Integer.parseInt(sUltimoCheque) ) ||
	    							(Integer.parseInt(sUltimoChequeOrg) >= Integer.parseInt(sPrimerCheque) && Integer.parseInt(sUltimoChequeOrg) <= Integer.parseInt(sUltimoCheque) ) ||
	    							(Integer.parseInt(sPrimerChequeOrg) < Integer.parseInt(sPrimerCheque) && Integer.parseInt(sUltimoChequeOrg) > Integer.parseInt(sUltimoCheque) ) )
	    						{
	    								// The first overlap found is enough to refuse, so the loop
	    								// stops there.
	    								ok = 0;
	    								break;
	    						}

	    			} //while

	    			if ( ok == 0 )
							{
                                // Reports the overlap with code 100112, the same code
                                // setChequesNorEsp and setChequesPro use.
                                throw new FitException(100112,"En CreChq.setChequesEsp");
							}

             // Runs after the range check, so an account with both problems is reported as an
             // overlap.
             int cuantoschq = getCantidadChequesProtestados(sCuenta,cnt);
             if(cuantoschq>0)
               {
                      throw new FitException(100143,"CreChq.setChequesEme ");
               }


				    String sSecuencia = "";

	          // The highest current SCHEQUERA for the company and account plus one, or '1' when
	          // none exists.
	          pstml = conn.prepareStatement("select nvl(max(SCHEQUERA) + 1, '1') "+
	                "from   TCUENTACHEQUERAS "+
	            		"where  CPERSONA_COMPANIA =  ? and "+
	                "   CCUENTA =  ? and "+
	                "   fhasta = to_Date('2999/12/31', 'yyyy/mm/dd') ");

	            	pstml.setString(1,sCompania);
	            	pstml.setString(2,sCuenta);
	         		rs = pstml.executeQuery();

	         		if(rs.next())
	     		   {
	              		sSecuencia = rs.getString(1);
	         		}


	              //CAMPOS DE LA TABLA
	              for(int m=0;m<vReg.size();m++)
	              {
	                String registro=(String)vReg.get(m);
	                if(Servicios.split((String)vReg.get(m),":")[1].equalsIgnoreCase("CSUCURSAL"))
	                {
	                    vReg.set(m,Servicios.split(registro,":")[0]+ ":" +
	                                       Servicios.split(registro,":")[1]+ ":" +
	                                       Servicios.split(registro,":")[2]+ ":" +
	                                       (String)Parametros.get("SUC")+ ":" +
	                                       Servicios.split(registro,":")[4]+ ":" +
	                                       Servicios.split(registro,":")[5]+ ":" +
	                                       Servicios.split(registro,":")[6]+ ":" +
	                                       Servicios.split(registro,":")[7]+ ":" +
	                                       Servicios.split(registro,":")[8]+ ":" +
	                                       Servicios.split(registro,":")[9]+ ":" +
	                                       Servicios.split(registro,":")[10]);
	                }

	                if(Servicios.split((String)vReg.get(m),":")[1].equalsIgnoreCase("COFICINA"))
	                {
	                    vReg.set(m,Servicios.split(registro,":")[0]+ ":" +
	                                       Servicios.split(registro,":")[1]+ ":" +
	                                       Servicios.split(registro,":")[2]+ ":" +
	                                       (String)Parametros.get("OFC")+ ":" +
	                                       Servicios.split(registro,":")[4]+ ":" +
	                                       Servicios.split(registro,":")[5]+ ":" +
	                                       Servicios.split(registro,":")[6]+ ":" +
	                                       Servicios.split(registro,":")[7]+ ":" +
	                                       Servicios.split(registro,":")[8]+ ":" +
	                                       Servicios.split(registro,":")[9]+ ":" +
	                                       Servicios.split(registro,":")[10]);
	                }

	                if(Servicios.split((String)vReg.get(m),":")[1].equalsIgnoreCase("CUSUARIO"))
	                {
	                    vReg.set(m,Servicios.split(registro,":")[0]+ ":" +
	                                       Servicios.split(registro,":")[1]+ ":" +
	                                       Servicios.split(registro,":")[2]+ ":" +
	                                       (String)Parametros.get("USR")+ ":" +
	                                       Servicios.split(registro,":")[4]+ ":" +
	                                       Servicios.split(registro,":")[5]+ ":" +
	                                       Servicios.split(registro,":")[6]+ ":" +
	                                       Servicios.split(registro,":")[7]+ ":" +
	                                       Servicios.split(registro,":")[8]+ ":" +
	                                       Servicios.split(registro,":")[9]+ ":" +
	                                       Servicios.split(registro,":")[10]);
	                }

	                // The sequence is written as the field value; the requested cheque range is
	                // left as given.
	                if(Servicios.split((String)vReg.get(m),":")[1].equalsIgnoreCase("SCHEQUERA"))
	                {
	                    vReg.set(m,Servicios.split(registro,":")[0]+ ":" +
	                               Servicios.split(registro,":")[1]+ ":" +
	                               Servicios.split(registro,":")[2]+ ":" +
	                               String.valueOf(sSecuencia) + ":" +
	                               Servicios.split(registro,":")[4]+ ":" +
	                               Servicios.split(registro,":")[5]+ ":" +
	                               Servicios.split(registro,":")[6]+ ":" +
	                               Servicios.split(registro,":")[7]+ ":" +
	                               Servicios.split(registro,":")[8]+ ":" +
	                               Servicios.split(registro,":")[9]+ ":" +
	                               Servicios.split(registro,":")[10]+ ":");
	                }

	              }

        			// Saved immediately. A failure on a later record rolls this one back through
        			// the catch.
        			commit=ProcSet.setEntidad(Parametros,vReg,cnt);

				} //FOR REGISTROS

			}//FOR TABLAS

   		}//FOR BLOQUES


   }catch(Exception e)
   {
   			// Undoes every save from this call before rethrowing.
   			conn.rollback();
    		throw e;
   }
   finally
   {
   			FitDb.closePstm(pstmt);
   			FitDb.closeRs(rs);
   			FitDb.closePstm(pstml);
   			FitDb.closeRs(rset);
   }

}

   /**
    * Counts cheques with status 'PRO' on current rows of the given account. The query has no
    * company filter, so any cheque row with that account code counts. Returns 0 when nothing
    * matches.
    */
   public static int getCantidadChequesProtestados(String sCuenta, Connect cnt)
     throws Exception
   {
     int cuantos=0;

     ResultSet rs = null;
     PreparedStatement pstm = null;
     try
     {
         Connection conn = cnt.getConnection();

         String sentencia = " SELECT count(*) cuantos "+
               "FROM   tcuentacheques "+
               "WHERE  cestatuscheque = 'PRO' and "+
               "   ccuenta        = ? and "+
               "   fhasta         = to_Date('2999/12/31', 'yyyy/mm/dd')";

         // The account is passed as a bind parameter, not concatenated into the SQL text.
         pstm = conn.prepareStatement(sentencia);
         pstm.setString(1,sCuenta);

         rs = pstm.executeQuery();

         // count(*) always returns one row, so this branch runs and a count of 0 comes back as 0.
         if( rs.next() )
         {
            // Read by the column alias given in the SELECT.
            cuantos = rs.getInt("cuantos");
         }

     }
     catch ( Exception e )
     {
         // Rethrown unchanged. The finally block closes both resources either way.
         throw e;
     }
     finally
     {
         FitDb.closePstm(pstm);
         FitDb.closeRs(rs);
     }//finally

     return cuantos;
   }//getCantidadChequesProtestados

  /**
   * Counts cheques with status 'JUS' for the account. The company is fixed in the SQL text rather
   * than passed in, and there is no fhasta filter, so rows of every validity period are counted.
   */
  public static int getCantidadChequesJustificados(String ccuenta, Connect connect)
             throws Exception
    {
        ResultSet rs = null;
        PreparedStatement pstmt = null;

        int cuantos = 0;
        try
        {
            Connection conn = connect.getConnection();

            String sentencia = "select COUNT(*) cuantos " +
                "from TCUENTACHEQUES " +
                "where CPERSONA_COMPANIA = 2 " +
                "and CESTATUSCHEQUE = 'JUS' " +
                "and CCUENTA = ? ";

            pstmt = conn.prepareStatement(sentencia);
            pstmt.setString(1, ccuenta);

            rs = pstmt.executeQuery();

            // The aggregate always yields one row, so cuantos is set from it and stays 0 only when
            // no cheque matches.
            if (rs.next())
            {
                cuantos = rs.getInt("cuantos");
            }
        }
        catch (Exception e)
        {
            // Rethrown unchanged. The statement and result set are still closed in finally.
            throw e;
        }
        finally
        {
            FitDb.closePstm(pstmt);
            FitDb.closeRs(rs);
        }   //finally

        return cuantos;
    }   //getCantidadChequesJustificados

/**
 * Registers checkbooks of type PRO with the requested range kept as given, after checking it does
 * not overlap any current PRO checkbook of the same company and account. Unlike setChequesEme, it
 * filters by account and does not check for protested cheques.
 */
public static void setChequesPro(Hashtable Parametros,Vector vBloques, Connect cnt) throws Exception
{
	 boolean commit = false;
  	 String sCuenta = "";
	 String sPrimerChequeOrg = "";
  	 String sUltimoChequeOrg = "";
  	 String sPrimerCheque = "";
  	 String sUltimoCheque = "";

	 Vector vNuevo = new Vector();
	 Vector vReg = new Vector();

 	 Connection conn = cnt.getConnection();
	 // Auto-commit is off so the catch can roll back every record saved in this call.
	 conn.setAutoCommit(false);

	 PreparedStatement pstmt = null;
	 ResultSet rset = null;
     PreparedStatement pstml = null;
   	 ResultSet rs = null;

	 try
	 {
				for(int i=0;i<vBloques.size();i++)
    			{
    				Vector vTablas=(Vector)vBloques.get(i);
      				//DATOS DEL ENCABEZADO
      				for(int j=0;j<vTablas.size();j++)
    				{
      					Vector vTabla=(Vector)vTablas.get(j);
      					//DATOS DE LA TABLA

      					for(int k=0;k<vTabla.size();k++)
      					{
      						vReg=(Vector)vTabla.get(k);

	              	//CAMPOS DE LA TABLA
	              	for(int m=0;m<vReg.size();m++)
	              	{
		                    // Values persist across records, so a record missing CCUENTA,
		                    // PRIMERCHEQUE or ULTIMOCHEQUE keeps the previous record's value.
		                    if(Servicios.split((String)vReg.get(m),":")[1].equalsIgnoreCase("CCUENTA"))
		                    {
		                        	sCuenta=Servicios.split((String)vReg.get(m),":")[3];
		                    }

		                    else if(Servicios.split((String)vReg.get(m),":")[1].equalsIgnoreCase("PRIMERCHEQUE"))
		                    {
		                        sPrimerChequeOrg=Servicios.split((String)vReg.get(m),":")[3];
		                    }
		                    else if(Servicios.split((String)vReg.get(m),":")[1].equalsIgnoreCase("ULTIMOCHEQUE"))
		                    {
		                        sUltimoChequeOrg=Servicios.split((String)vReg.get(m),":")[3];
		                    }
	              	}

                    String sCompania=(String)Parametros.get("CID");

	    			// Closes the previous record's statements before they are prepared again.
	    			FitDb.closePstm(pstmt);
	    			FitDb.closeRs(rset);
	    			FitDb.closePstm(pstml);
	    			FitDb.closeRs(rs);
	    			// The ordering does not change the outcome: the loop stops at the first
	    			// overlap, whatever the order.
	    			pstmt = conn.prepareStatement("select primercheque, ultimocheque "+
		    					    "from   TCUENTACHEQUERAS "+
		    					    "where  CPERSONA_COMPANIA =  ? and "+
		    					    "   CTIPOCHEQUERA  = 'PRO' and "+
	    						        "   CCUENTA =  ? and "+
		    					    "   fhasta = to_Date('2999/12/31', 'yyyy/mm/dd') order by 1, 2");

		    		pstmt.setString(1,sCompania);
		    		pstmt.setString(2,sCuenta);

		    		rset = pstmt.executeQuery();

		    		//VERIFICA QUE EL RANGO NO SE CRUCE CON UNA CHEQUERA VIGENTE DE LA CUENTA
		    		int ok = 1;

		    		while(rset.next())
		    		{
		    			sPrimerCheque  = rset.getString(1);
		    			sUltimoCheque  = rset.getString(2);

				
		    			// Same inclusive overlap test as setChequesEme. Against an existing
		    			// 200–249, a request for 249–260 is refused because 249 lies within
		    			// 200–249.
		    			if( (Integer.parseInt(sPrimerChequeOrg) >= Integer.parseInt(sPrimerCheque) &&
		    				 Integer.parseInt(sPrimerChequeOrg) <= Integer.parseInt(sUltimoCheque) ) ||

		    				(Integer.parseInt(sUltimoChequeOrg) >= Integer.parseInt(sPrimerCheque) &&
		    				 Integer.parseInt(sUltimoChequeOrg) <= Integer.parseInt(sUltimoCheque) ) ||

		    				(Integer.parseInt(sPrimerChequeOrg) < Integer.parseInt(sPrimerCheque) &&
		    				 Integer.parseInt(sUltimoChequeOrg) > Integer.parseInt(sUltimoCheque) ) )
		    			{
		    				ok = 0;
		    				break;
		    			}
		    		} //while

		    		// Any overlap refuses the call before this record is saved, and earlier
		    		// records are rolled back by the catch.
		    		if ( ok == 0 )
					{
                            throw new FitException(100112,"En CreChq.setChequesEsp");
					} //IF

					String sSecuencia = "";

		          	// Next sequence: the highest current SCHEQUERA on the account plus one, or '1'
		          	// when none exists.
		          	pstml = conn.prepareStatement("select nvl(max(SCHEQUERA) + 1, '1') "+
		                "from   TCUENTACHEQUERAS "+
		            		"where  CPERSONA_COMPANIA =  ? and "+
		                "   CCUENTA =  ? and "+
		                "   fhasta = to_Date('2999/12/31', 'yyyy/mm/dd') ");

		            		pstml.setString(1,sCompania);
		            		pstml.setString(2,sCuenta);
		         			rs = pstml.executeQuery();

		         			if(rs.next())
		     		       {
		              			sSecuencia = rs.getString(1);
		         			}

	              //CAMPOS DE LA TABLA
	              for(int m=0;m<vReg.size();m++)
	              {
	                // registro holds the original field, and each matching branch rebuilds from it
	                // with part 3 replaced.
	                String registro=(String)vReg.get(m);
	                if(Servicios.split((String)vReg.get(m),":")[1].equalsIgnoreCase("CSUCURSAL"))
	                {
	                    vReg.set(m,Servicios.split(registro,":")[0]+ ":" +
	                                       Servicios.split(registro,":")[1]+ ":" +
	                                       Servicios.split(registro,":")[2]+ ":" +
	                                       (String)Parametros.get("SUC")+ ":" +
	                                       Servicios.split(registro,":")[4]+ ":" +
	                                       Servicios.split(registro,":")[5]+ ":" +
	                                       Servicios.split(registro,":")[6]+ ":" +
	                                       Servicios.split(registro,":")[7]+ ":" +
	                                       Servicios.split(registro,":")[8]+ ":" +
	                                       Servicios.split(registro,":")[9]+ ":" +
	                                       Servicios.split(registro,":")[10]);
	                }

	                if(Servicios.split((String)vReg.get(m),":")[1].equalsIgnoreCase("COFICINA"))
	                {
	                    vReg.set(m,Servicios.split(registro,":")[0]+ ":" +
	                                       Servicios.split(registro,":")[1]+ ":" +
	                                       Servicios.split(registro,":")[2]+ ":" +
	                                       (String)Parametros.get("OFC")+ ":" +
	                                       Servicios.split(registro,":")[4]+ ":" +
	                                       Servicios.split(registro,":")[5]+ ":" +
	                                       Servicios.split(registro,":")[6]+ ":" +
	                                       Servicios.split(registro,":")[7]+ ":" +
	                                       Servicios.split(registro,":")[8]+ ":" +
	                                       Servicios.split(registro,":")[9]+ ":" +
	                                       Servicios.split(registro,":")[10]);
	                }

	                if(Servicios.split((String)vReg.get(m),":")[1].equalsIgnoreCase("CUSUARIO"))
	                {
	                    vReg.set(m,Servicios.split(registro,":")[0]+ ":" +
	                                       Servicios.split(registro,":")[1]+ ":" +
	                                       Servicios.split(registro,":")[2]+ ":" +
	                                       (String)Parametros.get("USR")+ ":" +
	                                       Servicios.split(registro,":")[4]+ ":" +
	                                       Servicios.split(registro,":")[5]+ ":" +
	                                       Servicios.split(registro,":")[6]+ ":" +
	                                       Servicios.split(registro,":")[7]+ ":" +
	                                       Servicios.split(registro,":")[8]+ ":" +
	                                       Servicios.split(registro,":")[9]+ ":" +
	                                       Servicios.split(registro,":")[10]);
	                }

	                if(Servicios.split((String)vReg.get(m),":")[1].equalsIgnoreCase("SCHEQUERA"))
	                {
	                      vReg.set(m,Servicios.split(registro,":")[0]+ ":" +
	                                 Servicios.split(registro,":")[1]+ ":" +
	                                 Servicios.split(registro,":")[2]+ ":" +
	                                 String.valueOf(sSecuencia) + ":" +
	                                 Servicios.split(registro,":")[4]+ ":" +
	                                 Servicios.split(registro,":")[5]+ ":" +
	                                 Servicios.split(registro,":")[6]+ ":" +
	                                 Servicios.split(registro,":")[7]+ ":" +
	                                 Servicios.split(registro,":")[8]+ ":" +
	                                 Servicios.split(registro,":")[9]+ ":" +
	                                 Servicios.split(registro,":")[10]+ ":");
	                }

	              }

        				// Saved at once, so the next record's sequence query may see this row,
        				// depending on how setEntidad writes.
        				commit=ProcSet.setEntidad(Parametros,vReg,cnt);

					} //FOR REGISTROS

				}//FOR TABLAS

   			}//FOR BLOQUES


	}catch(Exception e)
	{
				// Rolls back all records saved so far in this call, then rethrows the original
				// exception.
				conn.rollback();
    			throw e;
	}
	finally
	{
				// Closes the statements left from the last record processed.
				FitDb.closePstm(pstmt);
				FitDb.closeRs(rset);
				FitDb.closePstm(pstml);
				FitDb.closeRs(rs);
	}

}

}
