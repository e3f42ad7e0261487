/*
 * Saves person document records and keeps their linked expiry comments in step, and separately
 * raises comments for expired documents. grabaDocumento walks the nested block, table and record
 * structure and closes any open comment whose document carries a later expiry. It then hands the
 * whole structure to ProcReg.procesarRegistros and unlinks comments from the person's still-valid
 * documents. revisaDocumentosCaducados does the reverse: it finds expired documents with no linked
 * comment, inserts one for each and links it through tpersonadocumentos.scomentario.
 */
package com.TorraVio.Base.Per;

import com.TorraVio.Base.Gen.ProcReg;
import com.TorraVio.Base.Gen.UtilSQL;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class Document {

    /**
     * Returns the string from ProcReg.procesarRegistros. vBloques is a vector of blocks, each a
     * vector of tables, each a vector of records, each a vector of field strings. Comment closing
     * runs before the save and the unlink after it, all on connect's connection.
     */
    public String grabaDocumento(Hashtable Parametros, Vector vBloques, Connect connect)
            throws Exception {
        
        String mensaje = "";
        String fechalote = "", numerolote = "", procesolote = "";
        Vector rComentario = new Vector();
        // Declared outside the loops, so a CPERSONA from one record carries into later records
        // that lack it. The final update after the save uses the last one found.
        Integer cpersona = null;
        String cusuario = (Parametros.get("USR") != null && !Parametros.get("USR").equals("")) ? new String((String) Parametros.get("USR")) : null;
        String cterminal = (Parametros.get("TER") != null && !Parametros.get("TER").equals("")) ? new String((String) Parametros.get("TER")) : null;
                
        for (int i = 0; i < vBloques.size(); i++) {
            Vector vTablas = (Vector) vBloques.get(i);
            for (int j = 0; j < vTablas.size(); j++) {
                Vector vTabla = (Vector) vTablas.get(j);
                for (int k = 0; k < vTabla.size(); k++) {
                    Vector vReg = (Vector) vTabla.get(k);
                    Integer scomentario = null;
                    Integer sdocumento = null;
                    String fechaCaducidad = null;
                    
                    for (int l = 0; l < vReg.size(); l++) {
                        // Each field string is colon separated: the second piece names the column
                        // and the trimmed fourth piece holds its value. For "a:CPERSONA:b: 15 ",
                        // campo is CPERSONA and valor is "15", so cpersona becomes 15. Empty
                        // values leave the variable unchanged, and a non-numeric value for an
                        // integer column throws NumberFormatException.
                        String campo = Servicios.split((String) vReg.get(l), ":")[1];
                        String valor = Servicios.split((String) vReg.get(l), ":")[3].trim();
                        
                        if (campo.equals("CPERSONA")) {
                            if (valor.compareTo("") != 0) {
                                cpersona = new Integer(valor);
                            }
                        }
                        if (campo.equals("SDOCUMENTOPERSONA")) {
                            if (valor.compareTo("") != 0) {
                                sdocumento = new Integer(valor);
                            }
                        }
                        if (campo.equals("SCOMENTARIO")) {
                            if (valor.compareTo("") != 0) {
                                scomentario = new Integer(valor);
                            }
                        }
                        if (campo.equals("FCADUCIDAD")) {
                            if (valor.compareTo("") != 0) {
                                fechaCaducidad = valor;
                            }
                        }
                    }
                    
                    // When the record carries no SCOMENTARIO, the comment linked to the stored
                    // document row with the same person and document sequence is used. If there is
                    // no row or the column is null, the record is skipped below.
                    if (scomentario == null) {
                        rComentario = UtilSQL.simpleRecord("select scomentario from tpersonadocumentos where cpersona = ? and sdocumentopersona = ? and fhasta = to_date('29991231','yyyymmdd') ", 
                                new Object[]{cpersona, sdocumento}, 
                                1, 
                                connect.getConnection());
                        if (rComentario.size() > 0) {
                            if (rComentario.get(0) != null) {
                                scomentario = new Integer((String)rComentario.get(0));
                            }
                        }
                    }

                    // Closes the open comment by stamping fhasta and fcaducidad with the current
                    // time. This happens only when the record's expiry, parsed as yyyy-mm-dd
                    // hh24-mi-ss, is after today. A null fechaCaducidad makes the SQL comparison
                    // unknown, so no row changes. Failures surface as FitException 5354 with the
                    // driver message.
                    if (cpersona != null && scomentario != null) {
                        try {
                            UtilSQL.ejecutaDml("update tpersonacomentarios set fhasta = systimestamp, fcaducidad = sysdate where cpersona = ? and scomentario = ? and fhasta = to_date('29991231','yyyymmdd') and to_date(?, 'yyyy-mm-dd hh24-mi-ss') > trunc(sysdate)", 
                                    new Object[]{cpersona, scomentario, fechaCaducidad}, 
                                    connect.getConnection());
                        } catch (Exception e) {
                            throw new FitException(5354, "Error al caducar comentario: " + e.getMessage());
                        }
                    }
                }
            }
        }

        String res = ProcReg.procesarRegistros(Parametros, vBloques, connect);

        try {
            // Runs after the save and clears the comment link on each current document of the
            // person whose expiry is later than today. A null expiry counts as the marker date, so
            // those documents are cleared too. Documents already expired keep their link.
            UtilSQL.ejecutaDml("update tpersonadocumentos set scomentario = null where cpersona = ? and fhasta = to_date('29991231','yyyymmdd') and nvl(fcaducidad,to_date('29991231','yyyymmdd')) > trunc(sysdate)", 
                    new Object[]{cpersona},
                    connect.getConnection());
        } catch (Exception e) {
            throw new FitException(5354, "Error al caducar comentario: " + e.getMessage());
        }
        
        return res;
    }

    /**
     * The company and accounting-date arguments are not used; the method only runs the expiry
     * review under the user name BATCH.
     */
    public void callRevisaDocumentosCaducados(Integer compania, String fcontableHoy, String fcontableProxima, String fcontableAnterior, Connect connect) throws Exception {
        String cusuario = "BATCH";
        revisaDocumentosCaducados(cusuario, connect);
    }

    public void revisaDocumentosCaducados(String usuario, Connect connect) throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        try {
            String textoActualizacionDatos = null;
            
            // Loads the text prefix for comment code DOC in language ES. Any failure, including an
            // exception from get(0), becomes FitException 65354.
            try {
                textoActualizacionDatos = (String)UtilSQL.simpleRecord("select textocomentario from tcodigoscomentario where ccodigocomentario = 'DOC' and cidioma = 'ES' and fhasta = to_date('29991231','yyyymmdd') ", 
                    new Object[]{}, 
                    1, 
                    connect.getConnection()).get(0);
            } catch (Exception e) {
                throw new FitException(65354, "No se encontró texto para actualizacion de datos: DOC ");
            }

            // Selects current documents whose expiry is today or earlier, with null read as the
            // marker date, and that have no linked comment. Each row is joined to the ES
            // description of its document type.
            pstmt = connect.getConnection().prepareStatement(
                    "select a.cpersona, a.sdocumentopersona, a.ctipopersona, a.ctipodocumentopersona, b.descripcion from tpersonadocumentos a, ttiposdocumentopersona b where a.fhasta = to_date('29991231','yyyymmdd') and nvl(a.fcaducidad,to_date('29991231','yyyymmdd')) <= trunc(sysdate) and a.scomentario is null and a.ctipopersona = b.ctipopersona and a.ctipodocumentopersona = b.ctipodocumentopersona and b.fhasta = to_date('29991231','yyyymmdd') and b.cidioma = 'ES' ");
            rset = pstmt.executeQuery();
            
            while(rset.next()) {
                // The next sequence is the person's highest comment number plus one, or 1 when
                // there is none; comments 1, 2 and 3 give 4. It is recomputed for each row after
                // the previous insert, so two expired documents of one person get consecutive
                // numbers.
                Integer nextSeq = new Integer((String)UtilSQL.simpleRecord("select nvl(max(scomentario),0) + 1 from tpersonacomentarios where cpersona = ? ", 
                    new Object[]{rset.getBigDecimal("cpersona")}, 
                    1, 
                    connect.getConnection()).get(0));
                // The inserted comment is open (marker fhasta), type E, state ING, with the DOC
                // text followed directly by the document type description.
                UtilSQL.ejecutaDml("insert into tpersonacomentarios (CPERSONA, SCOMENTARIO, FHASTA, FDESDE, TIPOCOMENTARIO, CCODIGOCOMENTARIO, COMENTARIO, CUSUARIO, FINGRESO, FCADUCIDAD, ESTADOCOMENTARIO) values (?, ?, to_date('29991231','yyyymmdd'), systimestamp, 'E', 'DOC', ?, ?, trunc(sysdate), null, 'ING') ", 
                    new Object[]{rset.getBigDecimal("cpersona"), nextSeq, textoActualizacionDatos + rset.getString("descripcion"), usuario}, 
                    connect.getConnection());
                // Filling scomentario takes the document out of the selection, so a later run does
                // not add a second comment for it.
                UtilSQL.ejecutaDml("update tpersonadocumentos set scomentario = ? where cpersona = ? and sdocumentopersona = ? and fhasta = to_date('29991231','yyyymmdd') ", 
                    new Object[]{nextSeq, rset.getBigDecimal("cpersona"), rset.getBigDecimal("sdocumentopersona")}, 
                    connect.getConnection());
            }
        } catch (Exception e) {
            throw e;
        } finally {
            // The result set and statement are closed after success or failure; the caught
            // exception is rethrown unchanged.
            FitDb db = new FitDb();
            db.closeRs(rset);
            db.closePstm(pstmt);
        }
    }
}
