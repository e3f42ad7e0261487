/*
 * Replaces user passwords from nested request data. Both public entry points walk blocks, then
 * tables, then registers, and pick CUSUARIO, PASSWORD and FCADUCIDADPASSWORD from each register.
 * They then call setPasswords, which closes the user's current tusuariopassword row and inserts a
 * new one. changeOnlyPassword stores the hashed value with the supplied expiry date.
 * changeMyPassword also checks the old password against the stored hash and computes the expiry
 * from tusuarios.numerodiasvigencia.
 */
package com.TorraVio.Base.Gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.Fecha;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.crypt.CallCrypt;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

public class ChangePassword
{

	public ChangePassword()
	{
	}

	public String changeOnlyPassword(Hashtable Parametros, Vector vBloques,Connect cnt) throws Exception
	{
		// Declared outside the loops, so a register whose field value is empty reuses the value
		// from an earlier register.
		String cusuario="";
		String password="";
		String fechacaduca="";
		CallCrypt crypt = new CallCrypt();
		String[] varray;
		Vector vTabla;
		Vector vReg;
		Vector vsub = new Vector();

		try
		{
			for (int i = 0; i < vBloques.size(); i++)
			{
				Vector vTablas = (Vector) vBloques.get(i);
				for (int j = 0; j < vTablas.size(); j++)
				{
					vTabla = (Vector) vTablas.get(j);
					for (int k = 0; k < vTabla.size(); k++)
					{
						vReg = (Vector) vTabla.get(k);
						vsub = new Vector();
						for (int l = 0; l < vReg.size(); l++)
						{
							// Each entry is split on ':' with the field name at index 1 and the
							// value at index 3, so an entry must have at least four parts.
							varray = new String[Servicios.split((String) vReg.get(l), ":").length];
							varray = Servicios.split((String) vReg.get(l), ":");

							if (varray[1].equals("CUSUARIO"))
							{
								if (!varray[3].equals(""))
								{
									cusuario=varray[3];
								}
							}
							if (varray[1].equals("PASSWORD"))
							{
								if (!varray[3].equals(""))
								{
									password=varray[3];
								}
							}
							if (varray[1].equals("FCADUCIDADPASSWORD"))
							{
								if (!varray[3].equals(""))
								{
									fechacaduca=varray[3];
								}
							}
						}

						// Runs once per register, hashing the plain password with
						// getShadowPassword before storing it.
						setPasswords(cusuario,crypt.getShadowPassword(password),fechacaduca,cnt);
					}
				}
			}
			return " ";
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	public String changeMyPassword(Hashtable Parametros,Vector vBloques, Connect cnt)
		throws Exception
	{
		CallCrypt crypt = new CallCrypt();
		String cusuario = "";
		String password = "";
		String fechacaduca = "";
		String passwordOld="";
		String passwordOldHash="";
		String[] ValorSepar=null;
		String[] varray;
		Vector vTabla;
		Vector vReg;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c1 = Calendar.getInstance();
		Vector vsub = new Vector();
		try
			{
				for (int i = 0; i < vBloques.size(); i++)
				{
					Vector vTablas = (Vector) vBloques.get(i);
					for (int j = 0; j < vTablas.size(); j++)
					{
						vTabla = (Vector) vTablas.get(j);
						for (int k = 0; k < vTabla.size(); k++)
						{
							vReg = (Vector) vTabla.get(k);
							vsub = new Vector();
							for (int l = 0; l < vReg.size(); l++)
							{
								varray = new String[Servicios.split((String) vReg.get(l), ":").length];
								varray = Servicios.split((String) vReg.get(l), ":");
								if (varray[1].equals("CUSUARIO"))
								{
									if (!varray[3].equals(""))
									{
								 	   cusuario = varray[3];
									}
								}
								if (varray[1].equals("PASSWORD"))
								{
								 if (!varray[3].equals(""))
								 {
									 // The value must hold the new and the old password separated
									 // by '#'; both are hashed so they can be compared with the
									 // stored hash.
									 ValorSepar=varray[3].split("#");
									 password=crypt.getShadowPassword(ValorSepar[0]);
									 passwordOld=crypt.getShadowPassword(ValorSepar[1]);
								 }
								}
								if (varray[1].equals("FCADUCIDADPASSWORD"))
								{
								 if (!varray[3].equals(""))
								 {
								 fechacaduca = varray[3];
								 }
								}
							}
							passwordOldHash=getPasswordVigente(cusuario, cnt);
							// A null result means no open password row exists, which is treated
							// like a mismatch and raises FitException 12.
							if (passwordOldHash == null || !passwordOld.equals(passwordOldHash))//valida que el password anterior ingresado sea correcto
							{
								throw	new FitException(
								12,
								"PASSWORD ANTERIOR ERRÓNEO");
							}
							else
							{
								// The supplied FCADUCIDADPASSWORD is not used here. Expiry is
								// today's date in yyyy-MM-dd passed to Fecha.addDias with the
								// vigencia days, plus ' 00:00:00' to fit the 'yyyy-mm-dd
								// HH24:mi:ss' format in setPasswords.
								setPasswords(cusuario, password,Fecha.addDias(sdf.format(c1.getTime()),getFechaCaduca(cusuario,cnt)) + " 00:00:00",cnt);
							}
						}
					}
				}
				return " ";
			} 
			catch (Exception e) 
			{
				throw e;
			}
	}
	
	/**
	 * Obtiene el password vigente registrado para un usuario
	 */
	private String getPasswordVigente(String cusuario, Connect cnt) throws Exception {
		Connection conn = cnt.getConnection();
		PreparedStatement pstm = conn.prepareStatement("select password from tusuariopassword where cusuario=?" +
			" AND FHASTA=to_date('2999-12-31','yyyy-mm-dd')");
		try {
			pstm.setString(1, cusuario);
			ResultSet rs = pstm.executeQuery();
			String actual = null;
			if (rs.next()) {
				actual = rs.getString("password");
			}
			rs.close();
			return actual;
		} finally {
			pstm.close();
		}
	}

	/**
	 * Obtiene el número de días de vigencia del password de un usuario
	 * @param cusuario
	 * @param cnt
	 * @return
	 */
	public int getFechaCaduca(String cusuario, Connect cnt) throws Exception {
	      PreparedStatement pstm = null;
	      Connection conn = cnt.getConnection();
	      String stmtNombre = "";
	      ResultSet rs;
	      int fechaCad = 0;
	      stmtNombre = "select numerodiasvigencia from tusuarios  where cusuario=?";
	      pstm = conn.prepareStatement(stmtNombre);
	      try {
	      pstm.setString(1, cusuario);
	      rs = pstm.executeQuery();
	      // The last row read wins; with no row the method returns 0.
	      while (rs.next()) {
	        fechaCad = Integer.parseInt(rs.getString("numerodiasvigencia"));
	      }
	      rs.close();
	      return fechaCad;
	      } finally {
	        pstm.close();
	      }
	    }
	    public void setPasswords(String usuario, String password, String fechacaduca,
	                             Connect cnt) throws Exception {
	      PreparedStatement pstm = null;
	      PreparedStatement pstm2 = null;
	      Connection conn = cnt.getConnection();
	      String stmtNombre = "";
	      String stmtInsert = "";
	      // The open row must be closed before the insert, otherwise this update would also close
	      // the newly inserted row.
	      stmtNombre = "update tusuariopassword SET FHASTA=sysdate WHERE cusuario=?" +
	          " AND FHASTA=to_date('2999-12-31','yyyy-mm-dd')";
	      try {
	      pstm = conn.prepareStatement(stmtNombre);
	      pstm.setString(1, usuario);
	      pstm.executeUpdate();

	      stmtInsert =
	          " insert into tusuariopassword(cusuario,fhasta,fdesde,password,fcaducidadpassword) " +
	          " VALUES(?" +
	          ",to_date('2999-12-31','yyyy-mm-dd'),sysdate,?" +
	          ",to_date(?,'yyyy-mm-dd HH24:mi:ss')) ";
	      pstm2 = conn.prepareStatement(stmtInsert);
	      pstm2.setString(1, usuario);
	      pstm2.setString(2, password);
	      pstm2.setString(3, fechacaduca);
	      pstm2.executeUpdate();
	      } finally {
	        // Nested finally blocks close the second statement even if closing the first throws.
	        try {
	          if (pstm != null) pstm.close();
	        } finally {
	          if (pstm2 != null) pstm2.close();
	        }
	      }

	    }

}
