/*
 * Runs the SEGMENTACIONCREDITO stored procedure for the loan account found in a message's blocks.
 * The first SegmentacionCre overload fills the instance fields through barrerBloques, then passes
 * account, date and user to the procedure. A returned text other than the literal "error" becomes
 * a FitException. The overload taking RevFinData only prints the message number to reverse and the
 * connection.
 */
package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.ProcSet;
import com.TorraVio.Cont.FechaSalConPR;
import com.TorraVio.Data.RevFinData;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

public class SegmentacionCreditos {

    /**
     * These fields are written by barrerBloques and then read by the procedure call, so
     * barrerBloques must run first.
     */
    private String ccuenta = "";

    private String usuario = "";

    private String fecha = "";

    private String texto = "";

    /**
     * Static, so every instance shares it and each barrerBloques call overwrites it from CID.
     */
    private static Integer cpesona_compania;

    /**
     * The OUT CHAR parameter decides the outcome: null or the literal "error" counts as success
     * and "" is returned. Any other text is thrown as a FitException, which the catch below wraps
     * in a second FitException.
     */
    public String SegmentacionCre(Hashtable parametros, Vector vBloques, Connect cnt) throws Exception {
        barrerBloques(parametros, vBloques, cnt);
        FitDb oFitDb = new FitDb();
        String error = "error";
        CallableStatement proc       = null;
        try {
                FechaSalConPR     fechaGen   = null;

                Connection conn=cnt.getConnection();

                proc = conn.prepareCall("{call SEGMENTACIONCREDITO(?,?,?,?)}");
                proc.setString(1,ccuenta.toString());
                proc.setString(2,fecha.toString());
                proc.setString(3,usuario.toString());
                proc.registerOutParameter(4, Types.CHAR);
                proc.executeUpdate();
                if(proc.getString(4) != null)
                    error = proc.getString(4);
                if(!error.equals("error"))
                    throw new FitException(error);


        } catch (Exception e) {
            throw new FitException(e);
        } finally {
          FitDb.closeStm(proc);
          oFitDb.close();
        }

        return "";
    }

    public String SegmentacionCre(RevFinData revFinData,Connect cnt) throws Exception {

        System.out.println("Mensaje a Reversar : "+ revFinData.getNumeroMensajeOriginal());
        System.out.println(cnt.getConnection());

        return "";
    }

    /**
     * Walks three nested Vectors of blocks, tables and records and turns each record into field
     * strings through ProcSet.setCampos, splitting each string on colons. A string whose first two
     * parts are TCUENTACOLOCACIONES and CCUENTA supplies its fourth part as the account; the last
     * match wins, and with no match ccuenta stays empty.
     */
    private void barrerBloques(Hashtable parametros, Vector vBloques, Connect cnt) throws Exception {
        usuario = (String) parametros.get("USR");
        fecha = (String) parametros.get("FCN");
        ccuenta = "";
        String sCampo = "";
        // CID is parsed as an integer before the walk, so text that is not a number stops the call
        // before any block is read.
        cpesona_compania = new Integer(Servicios.toString(parametros.get("CID")));
        try {
            for (int i = 0; i < vBloques.size(); i++) {
                Vector vTablas = (Vector) vBloques.get(i);
                for(int j = 0; j < vTablas.size(); j++) {
                  Vector vTabla = (Vector) vTablas.get(j);
                  for(int k = 0; k < vTabla.size(); k++) {
                    Vector vReg = ProcSet.setCampos((Vector) vTabla.get(k), parametros, cnt);
                    for(int l = 0; l < vReg.size(); l++) {
                      sCampo = (String) vReg.get(l);
                      String[] subcampos = Servicios.split(sCampo,":");
                      if (subcampos[0].equalsIgnoreCase("TCUENTACOLOCACIONES") && subcampos[1].equalsIgnoreCase("CCUENTA") ){
                          ccuenta = subcampos[3];
                      }

                    }
                  }
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

}
