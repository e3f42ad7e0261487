/*
 * Keeps authorizing-user records for transactions: manUsuAutoriza writes them from message blocks,
 * and conUsuAutoriza reads one page of them back as a reply message. manUsuAutoriza walks nested
 * vectors of blocks, tables and records, resolving each record through ProcSet.setCampos. For each
 * TUSUARIOSAUTORIZADORES record it fills a UsuAutoriza and calls caducatAutoriza, then
 * insertAutoriza. conUsuAutoriza takes the user from a criterion, asks UsuAutoriza for query 2,
 * skips earlier pages and lets generarBloque turn rows into Campo entries. The class has no
 * fields, so calls share no state.
 */
package com.TorraVio.Base.Per;

import com.TorraVio.Base.Gen.ProcSet;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.Servicios;
import com.TorraVio.persistence.base.gen.UsuAutoriza;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.Criterio;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class AdminUsuAtoriza {

    /**
     * INSERTA  LA INFORMACION DE LOS USUARIOS AUTORIZADORES
     *
     * @param parametros           Parametros del mensaje
     * @param vBloques Vector que contiene el bloque padre a procesar
     * @param cnt                  Conector de la base de datos
     * @throws Exception
     */
    public void manUsuAutoriza(Hashtable parametros, Vector vBloques, Connect cnt) throws Exception {
        Vector vTablas;
        Vector vTabla;
        Vector vReg;
        String sCampo = "";
        // Each TUSUARIOSAUTORIZADORES record fills its own UsuAutoriza, so no field carries over
        // from an earlier record.
        UsuAutoriza oUsuAut= new UsuAutoriza();

        for (int i = 0; i < vBloques.size(); i++) {
            vTablas = (Vector) vBloques.get(i);
            for (int j = 0; j < vTablas.size(); j++) {
                vTabla = (Vector) vTablas.get(j);
                for (int k = 0; k < vTabla.size(); k++) {
                    // setCampos returns the processed record, and it is written back into vTabla
                    // so the caller's vectors hold the resolved values. Records of other tables
                    // are resolved and stored the same way but not inserted.
                    vReg = ProcSet.setCampos((Vector) vTabla.get(k), parametros, cnt);
                    vTabla.set(k, vReg);
                    sCampo = (String) vReg.get(0);
                    // Each entry of vReg is a colon-separated string: part 0 is the table name,
                    // part 1 the field name and part 3 the value. Only entry 0 decides the table
                    // for the whole record.
                    if (Servicios.split(sCampo, ":")[0].equalsIgnoreCase("TUSUARIOSAUTORIZADORES")){
                        oUsuAut = new UsuAutoriza();
                        for (int l = 0; l < vReg.size(); l++) {
                            sCampo=(String) vReg.get(l);
                            String[] splitScmp=new String[Servicios.split(sCampo, ":").length];
                            splitScmp=Servicios.split(sCampo, ":");
                        	// NULL in any letter case becomes an empty string before it is stored,
                        	// so CRITERIOMONTO with value "null" sets criteriomonto to "". Each
                        	// entry must split into at least four parts, or reading part 3 throws
                        	// ArrayIndexOutOfBoundsException.
                        	if(splitScmp[3].equalsIgnoreCase("NULL")){
                            	splitScmp[3]="";                            	
                            }
                            // Field names match without regard to case. A name matching none of
                            // these tests leaves the object unchanged, and when a name repeats
                            // within one record the last value wins.
                            if (splitScmp[1].equalsIgnoreCase("CAUTORIZACION_APROBADO"))
                                oUsuAut.set_cautorizacionAprobado(splitScmp[3]);
                            if (splitScmp[1].equalsIgnoreCase("CAUTORIZACION_NEGADO"))
                                oUsuAut.set_cautorizacionNegado(splitScmp[3]);
                            if (splitScmp[1].equalsIgnoreCase("CRITERIOCAUTORIZACION"))
                                oUsuAut.set_criteriocautorizacion(splitScmp[3]);
                            if (splitScmp[1].equalsIgnoreCase("CRITERIOCOMPANIA"))
                                oUsuAut.set_criteriocompania(splitScmp[3]);
                            if (splitScmp[1].equalsIgnoreCase("CRITERIOCUENTA"))
                                oUsuAut.set_criteriocuenta(splitScmp[3]);
                            if (splitScmp[1].equalsIgnoreCase("CRITERIOGRUPOPRODUCTO"))
                                oUsuAut.set_criteriogrupoproducto(splitScmp[3]);
                            if (splitScmp[1].equalsIgnoreCase("CRITERIOMONEDA"))
                                oUsuAut.set_criteriomoneda(splitScmp[3]);
                            if (splitScmp[1].equalsIgnoreCase("CRITERIOMONTO"))
                                oUsuAut.set_criteriomonto(splitScmp[3]);
                            if (splitScmp[1].equalsIgnoreCase("CRITERIOOFICINA"))
                                oUsuAut.set_criteriooficina(splitScmp[3]);
                            if (splitScmp[1].equalsIgnoreCase("CRITERIOPLAZO"))
                                oUsuAut.set_criterioplazo(splitScmp[3]);
                            if (splitScmp[1].equalsIgnoreCase("CRITERIOPRODUCTO"))
                                oUsuAut.set_criterioproducto(splitScmp[3]);
                            if (splitScmp[1].equalsIgnoreCase("CRITERIOSUBSISTEMA"))
                                oUsuAut.set_criteriosubsistema(splitScmp[3]);
                            if (splitScmp[1].equalsIgnoreCase("CRITERIOSUCURSAL"))
                                oUsuAut.set_criteriosucursal(splitScmp[3]);
                            if (splitScmp[1].equalsIgnoreCase("CRITERIOTASA"))
                                oUsuAut.set_criteriotasa(splitScmp[3]);
                            if (splitScmp[1].equalsIgnoreCase("CRITERIOTIPOBANCA"))
                                oUsuAut.set_criteriotipobanca(splitScmp[3]);
                            if (splitScmp[1].equalsIgnoreCase("CRITERIOPLAZO"))
                                oUsuAut.set_criterioplazo(splitScmp[3]);
                            if (splitScmp[1].equalsIgnoreCase("CRITERIOTRANSACCION"))
                                oUsuAut.set_criteriotransaccion(splitScmp[3]);
                            if (splitScmp[1].equalsIgnoreCase("CRITERIOUSUARIO"))
                                oUsuAut.set_criteriousuario(splitScmp[3]);
                            if (splitScmp[1].equalsIgnoreCase("CRITERIOCANAL"))
                                oUsuAut.setCriteriocanal(splitScmp[3]);
                            if (splitScmp[1].equalsIgnoreCase("CSUBSISTEMA"))
                                oUsuAut.set_csubsistema(splitScmp[3]);
                            if (splitScmp[1].equalsIgnoreCase("CTRANSACCION"))
                                oUsuAut.set_ctransaccion(splitScmp[3]);
                            if (splitScmp[1].equalsIgnoreCase("CUSUARIO"))
                                oUsuAut.set_cusuario(splitScmp[3]);
                            if (splitScmp[1].equalsIgnoreCase("SOLICITUDCUENTA"))
                                oUsuAut.set_solicitudcuenta(splitScmp[3]);
                            if (splitScmp[1].equalsIgnoreCase("VERSIONTRANSACCION"))
                                oUsuAut.set_versiontransaccion(splitScmp[3]);

                        }

                    // These steps run once for every TUSUARIOSAUTORIZADORES record. They use the
                    // values that record set.
                    oUsuAut.setConnect(cnt);
					// fdesde comes from the database's current date through the connection, and
					// fhasta from Servicios.getExpirationDate. Both are set before either database
					// call runs.
					oUsuAut.set_fdesde(Servicios.getCurrentDate(cnt.getConnection()));
					oUsuAut.set_fhasta(Servicios.getExpirationDate());
                  	
                    // caducatAutoriza always runs before insertAutoriza. An exception from either
                    // leaves all the loops, so later records are not written.
                    oUsuAut.caducatAutoriza();
                    oUsuAut.insertAutoriza();
                    }
                }
            }
        }
    }
    /**
     * Consulta los usuarios autorizadores de la transaccion
     * 
     */
    public MensajeXml conUsuAutoriza(MensajeXml message, Connect connect) throws Exception{
        ResultSet resultSet=null;
        List criterios=new Vector();
        PreparedStatement preparedStatement=null;
        MensajeXml  messageRespuesta=new MensajeXml(); 
        // TRN, SUB and VER are passed to UsuAutoriza as transaction, subsystem and version, and
        // IDM as the language. CIO must be a decimal integer for the Integer constructor below.
        String	transaccion=message.getValor("TRN",0);
        String	subsistema=message.getValor("SUB",0);	
        String	version=message.getValor("VER",0);	
        String	cPerComp=message.getValor("CIO",0);
        String	cIdioma=message.getValor("IDM",0);
        try 
        {
            // Detail block 0 carries the criteria and block 1 the field list and paging. The reply
            // block copies block 1's number, page size and page.
            Bloque bloqueOriginalCriterios=(Bloque )message.detalle[0].get(0);
            Bloque bloqueOriginalCampos=(Bloque )message.detalle[0].get(1);
            Bloque bloqueFinal=new Bloque(bloqueOriginalCampos.getNroBloque(),bloqueOriginalCampos.getNroRegistros(),bloqueOriginalCampos.getNroPagina());
            ConsSol oConsSol=new ConsSol();
            criterios=oConsSol.getCriteriosBloque(bloqueOriginalCriterios);
            // With no criterion "369007", or only empty values for it, an empty string is passed
            // on as the user.
            String cusuario=getCriterio("369007",criterios);
            UsuAutoriza oUsuAut= new UsuAutoriza(cusuario,subsistema,transaccion,version,connect);
            oUsuAut.setCPerComp(new Integer(cPerComp));
            oUsuAut.setCIdioma(cIdioma);
            resultSet=oUsuAut.getQuery(2);
            // salta los registros de las paginas anteriores
            int inicio= bloqueOriginalCampos.getNroRegistros()*bloqueOriginalCampos.getNroPagina()-bloqueOriginalCampos.getNroRegistros();
            // next keeps returning false past the end, so a page beyond the data yields a block
            // with no new fields.
            for(int i=0; i<inicio; i++)
                if(resultSet.next());
            // generarBloque reads at most one page's worth of rows.
            bloqueFinal=generarBloque(resultSet,bloqueFinal,bloqueOriginalCampos);
            // The block goes in position 1 and COD "0" in position 3 of a new message, not the
            // incoming one.
            messageRespuesta.setValor(bloqueFinal,1);
            messageRespuesta.setValor(new DatoGeneral("COD","0"), 3);		
            return messageRespuesta;		
        } 
        catch (Exception e) 
        {
            throw e;
        } finally 
        {
            FitDb db = new FitDb();
            db.closePstm(preparedStatement);
            db.closeRs(resultSet);            
        }
    }
    /**
     * For each row, up to blq.getNroRegistros() rows (all with none given), every entry of blq whose class is exactly Campo gets its value from column "a"
     * + its name. Values are appended to blk row by row. A SQL NULL, or any error reading the
     * column, gives "". With no rows, blk is returned without new fields.
     */
    public static Bloque generarBloque(ResultSet rs, Bloque blk,Bloque blq) throws Exception {
        String nomcampo = "";
        String valcampo = "";
        Vector vCampos=new Vector();
        vCampos = blq.campos;
        boolean existedatos = false;
        int filas = 0;
        // The row limit is tested before rs.next(), so once the page is full no further row is
        // taken from the cursor. A limit of 0 or less reads to the end.
        while ((blq.getNroRegistros() <= 0 || filas < blq.getNroRegistros()) && rs.next()) {
            filas++;
            existedatos = true;
            for (int i = 0; i < vCampos.size(); i++) {
                if (vCampos.elementAt(i).getClass() == new Campo("", "").getClass()) {
                    nomcampo = ((Campo) vCampos.elementAt(i)).getNombre();
                    try {
                        // A SQL NULL becomes "" and any other value its String.valueOf text; a
                        // numeric 12.5 gives "12.5".
                        valcampo = String.valueOf(rs.getObject("a" + nomcampo) == null ? "" : rs.getObject("a" + nomcampo));
                    } catch (Exception e) {
                        valcampo = e.getMessage();
                        valcampo = "";
                    }
                    // Fields are appended flat in row order: two rows over three fields give six
                    // Campo entries, the three names in order and then again.
                    Campo cam = new Campo(nomcampo, valcampo);
                    blk.addCampo(cam);
                }
            }
        }
        if (!existedatos) {
            for (int i = 0; i < vCampos.size(); i++) {
                if (vCampos.elementAt(i).getClass() == new Campo("", "").getClass()) {
                    nomcampo = ((Campo) vCampos.elementAt(i)).getNombre();
                    valcampo = ((Campo) vCampos.elementAt(i)).getValor();
                }
            }
        }
        return blk;
    }
    /**
     * Returns the value of the first criterion whose name equals nomCampo exactly, case included,
     * and whose value is neither null nor empty. An earlier empty match is passed over for a later
     * filled one, and "" means no match.
     */
    public String getCriterio(String nomCampo,List criterios) {
        String valor;
        int nroCriterios=criterios.size();
        for(int i=0;i<nroCriterios;i++){
            Criterio criterio=(Criterio)criterios.get(i);
            if(criterio.getNombre().equals(nomCampo) && criterio.getValor()!=null && !criterio.getValor().equals(""))
                    return valor=criterio.getValor();
        }return "";
    }
    
}
