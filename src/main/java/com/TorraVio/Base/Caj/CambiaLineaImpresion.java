/*
 * Sets the printing line number of a passbook from a cashier message. validaLinea reads the line,
 * account and passbook number from the first Bloque of the first detail group, then hands them to
 * actualizaLinea, which runs one parameterised UPDATE on TCUENTALIBRETAS. Only the passbook row
 * still open (FHASTA at the far-future value) is changed. The message passed in is returned as is.
 */
package com.TorraVio.Base.Caj;

import com.TorraVio.Base.Gen.UtilSQL;
import com.TorraVio.Data.RevFinData;
import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.sql.Connection;

public class CambiaLineaImpresion {

    private static final String SQL_CAMBIALINEAa =
                    "UPDATE TCUENTALIBRETAS SET NUMEROLINEA=? WHERE CCUENTA=? AND NUMEROLIBRETA = ?;";

    
    /**
     * The FHASTA condition limits the update to the row still open for that account and passbook,
     * so closed rows of the same passbook keep their stored line.
     */
    private static final String SQL_CAMBIALINEA = "update tcuentalibretas set numerolinea = ? where ccuenta = ? and numerolibreta = ? and fhasta = to_date('29991231','yyyymmdd') ";

    /**
     * Reads only element 0 of detalle[0]. Any field left empty stays "" and is bound as "" in the
     * update, so an empty NUMEROLINEA writes an empty line value rather than skipping the update.
     */
    public static MensajeXml validaLinea(MensajeXml xml, Connect cnt) throws Exception {
        Connection conn = cnt.getConnection();
        String usuario = xml.getValor("USR", 0);
        String terminal = xml.getValor("OFC", 0);
        String sucursal = xml.getValor("SUC", 0);
        String fcontable = xml.getValor("FCN", 0);
        String valorEntregar = "";
        String numLinea = "";
        String ccuenta = "";
        String numLibreta = "";
        // If reading any field throws, the error is passed to the caller and the update below
        // does not run.
        try {
            Bloque temp = (Bloque) xml.detalle[0].get(0);
            if (!((Campo) temp.getCampo("NUMEROLINEA")).getNuevoValor().equals("")) {
                numLinea = ((Campo) ((Bloque) xml.detalle[0].get(0)).getCampo("NUMEROLINEA")).getNuevoValor();
            }
            if (!((Campo) temp.getCampo("CUENTADEBITO")).getNuevoValor().equals("")) {
                ccuenta = ((Campo) ((Bloque) xml.detalle[0].get(0)).getCampo("CUENTADEBITO")).getNuevoValor();
            }
            // This check runs after the debit one, so the credit account wins when both are set.
            // For example, debit "100" and credit "200" give ccuenta "200".
            if (!((Campo) temp.getCampo("CUENTACREDITO")).getNuevoValor().equals("")) {
                ccuenta = ((Campo) ((Bloque) xml.detalle[0].get(0)).getCampo("CUENTACREDITO")).getNuevoValor();

            }
            if (!((Campo) temp.getCampo("NUMEROLIBRETA")).getNuevoValor().equals("")) {
                numLibreta = ((Campo) ((Bloque) xml.detalle[0].get(0)).getCampo("NUMEROLIBRETA")).getNuevoValor();
            }

        } catch (Exception ex) {
            throw ex;
        }
        if (fcontable.length() > 10) {
            fcontable = fcontable.substring(0, 10);
        }
        CambiaLineaImpresion.actualizaLinea(numLinea, ccuenta, numLibreta, conn);
        return xml;
    }

    public String validaLinea (RevFinData revfindata, Connect cnt) throws Exception{
        return "";
    }

    public static void actualizaLinea(String numLinea, String ccuenta, String numLibreta, Connection conn)
            throws Exception {

        // Array order must match the placeholders: line first, then account, then passbook number.
        UtilSQL.ejecutaDml(SQL_CAMBIALINEA, new Object[] { numLinea, ccuenta, numLibreta }, conn);

    }

}
