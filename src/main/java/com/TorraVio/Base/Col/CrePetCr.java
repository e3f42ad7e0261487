/*
 * Stores credit-report requests from nested record vectors. setPeticionInfCredito passes each
 * record through ProcSet.setCampos, stamps any FPETICION field of TPETICIONINFORMECREDITO with the
 * database time and reads its CPERSONA. When a person is found, solicitaInformeConyuge first
 * inserts a pending request for that person's spouse. The record is then persisted with
 * ProcSet.setEntidad.
 */
package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.ProcSet;
import com.TorraVio.Base.Gen.UtilSQL;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.util.Hashtable;
import java.util.Vector;

public class CrePetCr
{
    /**
     * Link type code matched against ctipovinculacion to find the spouse of the principal person.
     */
    private static final String RELACION_CONYUGE = "023";
    
    /**
     * Copies identity data of every current linked person of the given type into a new request
     * row; a principal with no such link inserts nothing.
     */
    private static final String SQL_CONYUGE =
        "insert into " +
        "tpeticioninformecredito (FPETICION, CUSUARIO, ESTADOPETICION, CTERMINAL, CPERSONA, " +
        "SEGUROSOCIAL, APELLIDOPATERNO, APELLIDOMATERNO, PRIMERNOMBRE, SEGUNDONOMBRE, GENERO) " +
        "select systimestamp, ?, ?, ?, a.cpersona, a.segurosocial, b.apellidopaterno, b.apellidomaterno, " +
        "b.primernombre, b.segundonombre, b.genero from tpersonavinculaciones x, tnaturalinformacionadicional a, " +
        "tnaturalinformacionbasica b where x.cpersona = ? and x.ctipovinculacion = ? and x.fhasta = to_date('29991231','yyyymmdd') " +
        "and x.cpersona_vinculada = b.cpersona and b.fhasta = to_date('29991231','yyyymmdd') and b.cpersona = a.cpersona " +
        "and a.fhasta = to_date('29991231','yyyymmdd') ";

    /**
     * The request is bound with status "P"; cpersonaPrincipal must parse as an integer, otherwise
     * NumberFormatException is thrown before the insert.
     */
    public void solicitaInformeConyuge(String usuario, String terminal, String cpersonaPrincipal, Connect connect) throws Exception {
        UtilSQL.ejecutaDml(SQL_CONYUGE,
                new Object[] { usuario, "P", terminal, new Integer(cpersonaPrincipal), RELACION_CONYUGE},
                connect.getConnection());
    }

    /**
     * Walks blocks, then tables, then records; each record is a vector of colon-separated field
     * strings in which segment 0 is the table, 1 the field and 3 the value.
     */
    public String setPeticionInfCredito(Hashtable Parametros, Vector vBloques, Connect cnt) throws Exception {
        // Taken once from the database, so every request stamped in one call carries the same
        // timestamp; the format has no colons, so it stays one segment.
        String fechaactual = (String) UtilSQL.simpleRecord("select to_char(systimestamp, 'yyyy-mm-dd hh24-mi-ss.ff') from dual", null, 1, cnt.getConnection()).get(0);
        String usuario = (String) Parametros.get("USR");
        String terminal = (String) Parametros.get("TER");
        String sCampo = "";
        String cpersonaPrincipal = "";
        cnt.getConnection();
        Vector vReg = new Vector(); 

        for (int i = 0; i < vBloques.size(); i++) {
            Vector vTablas = (Vector) vBloques.get(i);
            for (int j = 0; j < vTablas.size(); j++) {
                Vector vTabla = (Vector) vTablas.get(j);
                for (int k = 0; k < vTabla.size(); k++) {
                    vReg = ProcSet.setCampos((Vector) vTabla.get(k), Parametros, cnt);
                    // The processed record replaces the original in the caller's vector.
                    vTabla.set(k, vReg);
                    // Reset per record so a person from an earlier record cannot trigger a spouse
                    // request.
                    cpersonaPrincipal = "";
                    for (int l = 0; l < vReg.size(); l++) {
                        sCampo = (String) vReg.get(l);
                        if (Servicios.split(sCampo, ":")[0].equalsIgnoreCase("TPETICIONINFORMECREDITO") &&
                            Servicios.split(sCampo, ":")[1].equalsIgnoreCase("FPETICION")) {
                            // Only segment 3 is replaced; the string is rebuilt from segments
                            // 0–10, so the field needs at least eleven segments and any beyond the
                            // eleventh are dropped.
                            sCampo = Servicios.split(sCampo, ":")[0] + ":" +    
                                     Servicios.split(sCampo, ":")[1]  + ":" +
                                     Servicios.split(sCampo, ":")[2]  + ":" +    
                                     fechaactual                      + ":" + 
                                     Servicios.split(sCampo, ":")[4]  + ":" +
                                     Servicios.split(sCampo, ":")[5]  + ":" +    
                                     Servicios.split(sCampo, ":")[6]  + ":" +
                                     Servicios.split(sCampo, ":")[7]  + ":" +    
                                     Servicios.split(sCampo, ":")[8]  + ":" + 
                                     Servicios.split(sCampo, ":")[9]  + ":" +
                                     Servicios.split(sCampo, ":")[10];
                             vReg.set(l, sCampo);
                        }
                        if (Servicios.split(sCampo, ":")[0].equalsIgnoreCase("TPETICIONINFORMECREDITO") &&
                            Servicios.split(sCampo, ":")[1].equalsIgnoreCase("CPERSONA"))
                        {
                            // The CPERSONA value of this record is kept for the spouse request
                            // that follows the field loop.
                            cpersonaPrincipal = Servicios.split(sCampo, ":")[3];
                        }
                    }
                    if (cpersonaPrincipal != null && cpersonaPrincipal.trim().compareTo("") != 0) {
                        // The spouse request is inserted before the record reaches
                        // ProcSet.setEntidad.
                        solicitaInformeConyuge(usuario, terminal, cpersonaPrincipal, cnt);
                    }
                    // An empty record (no field changed) is not persisted.
                    if (vReg.size() != 0) ProcSet.setEntidad(Parametros, vReg, cnt);
                }
            }
        }
        // Always returns an empty string; failures surface only as exceptions.
        return "";
    }
}
