/*
 * Gathers the Spanish-language comments of one person and returns them flattened into a single-row
 * response block. The person code comes from the request criterion 668003. One query reads the
 * comments, and their columns are joined into delimited strings. A second query selects those
 * strings back from DUAL so that ProcCon.generarBloque can turn them into the output block, which
 * is shaped after the last request block. The response carries that block and a COD of 0.
 */
package com.TorraVio.Base.Per;

import com.TorraVio.Data.ProcCon;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Criterio;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Transacción para obtener todos los comentarios de un socio
 */
public class ComPer {

	/**
	 * Obtiene los comentarios del socio
	 * @param xml Objecto que contiene la información del mensaje
	 * @param cnt Objeto con la conexion
	 * @return El mensaje Xml con los comentarios del socio
	 * @throws Exception
	 */
	public MensajeXml getComentariosSocio(MensajeXml xml, Connect cnt)
	throws Exception {
		Hashtable Parametros = new Hashtable();
		Parametros.put("OFC",xml.getValor("OFC",0));
		Parametros.put("CTRANSACCION",xml.getValor("TRN",0));
		Parametros.put("TER",xml.getValor("TER",0));
		Parametros.put("CPERSONA_COMPANIA",xml.getValor("CIO",0));
		Parametros.put("CTIPOMENSAJE",xml.getValor("CON",0));
		Parametros.put("FCN",xml.getValor("FCN",0));
		Parametros.put("NVS",xml.getValor("NVS",0));
		Parametros.put("CID",xml.getValor("CID",0));
		Parametros.put("VERSIONTRANSACCION",xml.getValor("VER",0));
		Parametros.put("CUSUARIO",xml.getValor("USR",0));
		Parametros.put("CSUBSISTEMA",xml.getValor("SUB",0));
		Parametros.put("ROL",xml.getValor("ROL",0));
		String cPersona="";
		Bloque blq = null;
		Bloque blk = null;
		MensajeXml resp = new MensajeXml();
		ResultSet rs1 = null;
		PreparedStatement pstmt1 = null;
		Integer contador=new Integer(0);
		try {
			Connection conn = cnt.getConnection();
    		// Every Bloque in every detail list is visited, and blq and blk end up holding the
    		// last one found. So the output block takes the last block's number, record count and
    		// page. With no Bloque at all, both stay null when they are passed to generarBloque.
    		for (int d = 0; d < xml.detalle.length; d++) {
    			for (int b = 0; b < xml.detalle[d].size(); b++) {
    				if(xml.detalle[d].elementAt(b) instanceof Bloque) {
    					blq = ((Bloque)xml.detalle[d].elementAt(b));
    					blk = new Bloque(blq.getNroBloque(),blq.getNroRegistros(),blq.getNroPagina());
    					Vector campos=blq.campos;
    					for (int c = 0; c < campos.size(); c++) {
    						if(campos.elementAt(c) instanceof Criterio){
    							Criterio criterio=(Criterio)campos.elementAt(c);
    							// If several criteria are named 668003, the last one read wins.
    							if(criterio.getNombre().equalsIgnoreCase("668003"))
    								cPersona=criterio.getValor();
   						   	}
						}
    				}
    			}
    		}
			//CARGO EN UNA SOLA LA CELDA LOS COMENTARIOS	
			//Obtengo cada comentario con el numero de lo mismo en un String			
			String sentencia =  "SELECT VPERSONACOMENTARIOS.DESCRIPCIONCOMENTARIO a668004, VPERSONACOMENTARIOS.TEXTOCOMENTARIO a668006, "  + 
                                "to_char(VPERSONACOMENTARIOS.FCADUCIDAD,'yyyy-mm-dd hh24-mi-ss') a668005, "  +
								"VPERSONACOMENTARIOS.CPERSONA a668003, VPERSONACOMENTARIOS.TIPOCOMENTARIO a668007 "	+						 
								"FROM VPERSONACOMENTARIOS "  +
								"WHERE VPERSONACOMENTARIOS.CPERSONA = ? "  +
								"AND VPERSONACOMENTARIOS.CIDIOMA(+)  LIKE upper('ES') "  +
								"AND VPERSONACOMENTARIOS.FHASTA(+) = to_timestamp('2999-12-31','yyyy-mm-dd')";
			
            pstmt1 = conn.prepareStatement(sentencia);
            pstmt1.setString(1,cPersona);
            rs1 = pstmt1.executeQuery();
            String desComentTotal="";
            String textComenTotal="";
    		String fcadComenTotal="";
    		String cperComenTotal="";
    		String tipoComentTotal="";
    		
            // Worked example: two rows with descriptions A and B and texts x and y give
            // desComentTotal ":1. A, x:2. B, y" and textComenTotal ",x,y". The leading separators
            // are removed after the loop.
            while (rs1.next()) {
   				contador=new Integer(contador.intValue() +1);//lleva el numero de comentario
   				// A null column is concatenated as the text null. Text, dates, persons and types
   				// are joined with commas, so a comment text that contains a comma shifts the
   				// positions in those lists.
   				desComentTotal = desComentTotal  + ":"  + contador.toString()+ ". "  + rs1.getString("a668004")+ ", " + rs1.getString("a668006");//la descripcion es el concatenado del numero de comentario y su descripcion
                textComenTotal = textComenTotal  + ","  + rs1.getString("a668006");
                fcadComenTotal = fcadComenTotal  + ","  + rs1.getString("a668005");
                cperComenTotal = cperComenTotal  + ","  + rs1.getString("a668003");
                tipoComentTotal = tipoComentTotal + ","  + rs1.getString("a668007");
            }
            // replaceFirst takes a regex, but ':' and ',' are literal there. Each call strips only
            // the separator added before the first row. With no rows the strings stay empty.
            desComentTotal = desComentTotal.replaceFirst(":","");
            textComenTotal = textComenTotal.replaceFirst(",","");
    		fcadComenTotal = fcadComenTotal.replaceFirst(",","");
    		cperComenTotal = cperComenTotal.replaceFirst(",","");
    		tipoComentTotal = tipoComentTotal.replaceFirst(",","");
    		//CARGO EN LA INSTANCIA EL BLOQUE DE SALIDA
    		if (rs1 != null) {
                rs1.close();
            }
            if (pstmt1 != null) {
                pstmt1.close();
            }
    		// Selecting the bind values from DUAL turns the five strings into a one-row ResultSet,
    		// which is the input generarBloque takes. The three constant columns are sent with
    		// every response.
    		sentencia="SELECT '01' aLOVSUBSTRANSFER, '0203' aLOVTRANTRANSFER, '02' aLOVVERSTRANSFER, ? a668004, ? a668006, ? a668005, ? a668003, ? a668007 FROM DUAL";
    		pstmt1 = conn.prepareStatement(sentencia);
            pstmt1.setString(1, desComentTotal);
            pstmt1.setString(2, textComenTotal);
            pstmt1.setString(3, fcadComenTotal);
            pstmt1.setString(4, cperComenTotal);
            pstmt1.setString(5, tipoComentTotal);
            rs1 = pstmt1.executeQuery();
            blk = ProcCon.generarBloque(rs1,blk,blq);
			resp.setValor(blk,1);
			resp.setValor(new DatoGeneral("COD","0"),3);
			return resp;
		} catch (Exception e) {
			throw e;
		} finally {
            // These closes cover the second statement and result set, both on return and when the
            // exception is rethrown.
            FitDb.closeRs(rs1);
            FitDb.closePstm(pstmt1);
        }
	}
}
