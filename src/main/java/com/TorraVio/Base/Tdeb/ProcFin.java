/*
 * Assembles a request message as XML text from four string-returning builders, sends the joined
 * text through a ProcMen built from the caller's Connect and commit flag, and parses the reply
 * into the response fields. The builders read and write no fields, and they copy values into the
 * text as given. Response fields are written only by mProcesarMensajeS, through private setters,
 * so the getters report what the most recent parse stored, or their defaults before any call.
 * Failures come back as text starting with 999999 rather than as exceptions.
 */
package com.TorraVio.Base.Tdeb;

import com.TorraVio.Data.InvokeCore;
import com.TorraVio.Data.ProcMen;
import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.MensajeXml;
import com.TorraVio.xml.Parser.ParserMensaje;

/**
 * Builds the request XML in pieces and keeps the values read from the last response. Callers join
 * the pieces in order: header, detail, authorization, then mArmarRespuestaS, which alone closes
 * TORRAVIO.
 */
public class ProcFin {
    MensajeXml oMensajeXmlFin = new MensajeXml();
    /**
     * Holds the parsed reply from the last call whose parse succeeded; until then it is the empty
     * instance created here.
     */
    MensajeXml oMensajeXmlRespuesta = new MensajeXml();
    private String CodRespuesta;
    private String DescRespuesta;
    private String CxC;
    private String FechaContableFIT;
    private String sSaldoContable;
    private String sSaldoDisponible;
    private String sSaldoAutorizado;
    private String sSaldoBloqueado;
    private String sSaldoRetenido;
    private String sNombrePropCuenta;

    public ProcFin() {
    }

    /**
     * Leaves TORRAVIO open and closes only CAB. Values go in exactly as given, so they must already
     * be valid XML text. A null argument becomes the text "null".
     */
    public String mArmaEncabezadoS(String pSID, String pMSG, String pTIP,
                                   String pCAN, String pTER, String pUSR,
                                   String pIDM, String pFTR, String pFCN,
                                   String pCIO, String pSUC, String pOFC,
                                   String pSUB, String pTRN, String pVER,
                                   String pCID, String pCCN, String pDOC,
                                   String pIMG, String pMDT, String pREV,
                                   String pNMR, String pTOK, String pMAC,
                                   String pmDES) {
        // Each row is a tag name and its value, and the loop writes rows in array order, so this
        // order is the element order inside CAB; SAF is always sent as 1.
        String[][] cabecera = {
            {"SID", pSID},
            {"MSG", pMSG},
            {"TIP", pTIP},
            {"CAN", pCAN},
            {"TER", pTER},
            {"USR", pUSR},
            {"IDM", pIDM},
            {"FTR", pFTR},
            {"FCN", pFCN},
            {"CIO", pCIO},
            {"SUC", pSUC},
            {"OFC", pOFC},
            {"SUB", pSUB},
            {"TRN", pTRN},
            {"VER", pVER},
            {"CID", pCID},
            {"CCN", pCCN},
            {"DOC", pDOC},
            {"IMG", pIMG},
            {"MDT", pMDT},
            {"REV", pREV},
            {"NMR", pNMR},
            {"TOK", pTOK},
            {"MAC", pMAC},
            {"DES", pmDES},
            {"SAF", "1"}
        };

        // The declaration names ISO-8859-1, but the string carries no encoding of its own, so
        // whoever turns it into bytes must use that charset for the declaration to hold.
        String temp = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>";

        temp += "<TORRAVIO>";
        temp += "<CAB>";

        // For example, the row SID with value A1 yields <SID>A1</SID>, appended directly after the
        // previous element with no separator.
        for (int i = 0; i < cabecera.length; i++) {
            temp += "<" + cabecera[i][0] + ">" + cabecera[i][1] + "</" +
                    cabecera[i][0] + ">";
        }

        temp += "</CAB>";

        return temp;
    }

    /**
     * Builds DET with three groups in fixed order, COM, DEB and CRE; parameters prefixed pm feed
     * COM, pd feed DEB and pc feed CRE, and pmLOC is written under the tag LCO.
     */
    public String mArmarDetalleS(String pmSEC, String pmCON, String pmDES,
                                 String pmIDP, String pmNMP, String pmVMO,
                                 String pmDBL, String pmLCR, String pmDLO,
                                 String pmLOC, String pmRUT, String pmCTG,
                                 String pmCHG, String pdCTA, String pdMON,
                                 String pdVAL, String pdVLO, String pdFVL,
                                 String pdFDS, String pdFVO, String pdFDO,
                                 String pcCTA, String pcMON, String pcVAL,
                                 String pcVLO, String pcFVL, String pcFDS,
                                 String pcFVO, String pcFDO) {
        String[][] vsCOM = {
            {"SEC", pmSEC},
            {"CON", pmCON},
            {"DES", pmDES},
            {"IDP", pmIDP},
            {"NMP", pmNMP},
            {"VMO", pmVMO},
            {"DBL", pmDBL},
            {"LCR", pmLCR},
            {"DLO", pmDLO},
            {"LCO", pmLOC},
            {"RUT", pmRUT},
            {"CTG", pmCTG},
            {"CHG", pmCHG}
        };

        String[][] vsDEB = {
            {"CTA", pdCTA},
            {"MON", pdMON},
            {"VAL", pdVAL},
            {"VLO", pdVLO},
            {"FVL", pdFVL},
            {"FDS", pdFDS},
            {"FVO", pdFVO},
            {"FDO", pdFDO}
        };

        // DEB and CRE use the same eight tags in the same order, so the two sides differ only in
        // the enclosing element and the values.
        String[][] vsCRE = {
            {"CTA", pcCTA},
            {"MON", pcMON},
            {"VAL", pcVAL},
            {"VLO", pcVLO},
            {"FVL", pcFVL},
            {"FDS", pcFDS},
            {"FVO", pcFVO},
            {"FDO", pcFDO}
        };

        String temp = "<DET>";

        temp += "<COM>";

        for (int i = 0; i < vsCOM.length; i++) {
            temp += "<" + vsCOM[i][0] + ">" + vsCOM[i][1] + "</" +
                    vsCOM[i][0] + ">";
        }

        temp += "</COM>";

        temp += "<DEB>";

        for (int i = 0; i < vsDEB.length; i++) {
            temp += "<" + vsDEB[i][0] + ">" + vsDEB[i][1] + "</" +
                    vsDEB[i][0] + ">";
        }

        temp += "</DEB>";

        temp += "<CRE>";

        for (int i = 0; i < vsCRE.length; i++) {
            temp += "<" + vsCRE[i][0] + ">" + vsCRE[i][1] + "</" +
                    vsCRE[i][0] + ">";
        }

        temp += "</CRE>";

        temp += "</DET>";

        return temp;
    }

    /**
     * The spaces around USR are whitespace between elements and do not become part of the USR
     * value.
     */
    public String mArmarAutorizacionS(String paAUT) {
        String temp = "<AUT> <USR>" + paAUT + "</USR> </AUT>";

        return temp;
    }

    public String mArmarRespuestaS() {
        return "</TORRAVIO>";
    }

    /**
     * Returns the raw reply text on success, not the code and description; the parsed values are
     * read back through the getters. A send failure yields 999999 followed by a comma and the
     * exception text, a parse failure a fixed 999999 message.
     */
    public String mProcesarMensajeS(String pXML, Connect cnt, boolean bCommit) {
        String vRespuestaFinal = "";
        String mensajeString = null;

        try {
            // A new ProcMen is created on each call; an exception from its constructor falls into
            // the same catch as one from the send.
            InvokeCore invoke = new ProcMen(cnt, bCommit);

            mensajeString = invoke.invokeCore(pXML);
        } catch (Exception e) {
            // The method returns before any setter runs, so every response field keeps the value
            // from the previous call.
            e.printStackTrace(System.err);

            return "999999," + e.toString();
        }

        try {
            // Every lookup passes 3 and 0 to getValor. If parsing or a lookup throws, the setters
            // that already ran keep their new values while the rest keep the previous call's
            // values.
            oMensajeXmlRespuesta = ParserMensaje.ParseString(mensajeString);
            setCodRespuesta(oMensajeXmlRespuesta.getValor("COD", 3, 0));
            setDescRespuesta(oMensajeXmlRespuesta.getValor("DSC", 3, 0));
            setCxC(oMensajeXmlRespuesta.getValor("CXC", 3, 0));
            setFechaContableFIT(oMensajeXmlRespuesta.getValor("FCN", 3, 0));
            setSaldoDisponible(oMensajeXmlRespuesta.getValor("SDS", 3, 0));
            setSaldoAutorizado(oMensajeXmlRespuesta.getValor("SAT", 3, 0));
            setSaldoBloqueado(oMensajeXmlRespuesta.getValor("SBL", 3, 0));
            setSaldoRetenido(oMensajeXmlRespuesta.getValor("SRT", 3, 0));
            setNombrePropietarioCuenta(oMensajeXmlRespuesta.getValor("NOM", 3,
                                                                     0));
            vRespuestaFinal = getCodRespuesta() + "," + getDescRespuesta();

            return mensajeString;
        } catch (Exception e) {
            return "999999,Excepción en parseo de respuesta";
        }
    }

    public String getSaldoContable() {
        if (sSaldoContable == null) {
            return "";
        } else {
            return sSaldoContable;
        }
    }

    private void setSaldoDisponible(String pSaldoDisponible) {
        sSaldoDisponible = pSaldoDisponible;
    }

    /**
     * A null field, meaning nothing has been stored yet, is reported as an empty string.
     */
    public String getSaldoDisponible() {
        if (sSaldoDisponible == null) {
            return "";
        } else {
            return sSaldoDisponible;
        }
    }

    private void setSaldoAutorizado(String pSaldoAutorizado) {
        sSaldoAutorizado = pSaldoAutorizado;
    }

    public String getSaldoAutorizado() {
        if (sSaldoAutorizado == null) {
            return "";
        } else {
            return sSaldoAutorizado;
        }
    }

    private void setSaldoBloqueado(String pSaldoBloqueado) {
        sSaldoBloqueado = pSaldoBloqueado;
    }

    public String getSaldoBloqueado() {
        if (sSaldoBloqueado == null) {
            return "";
        } else {
            return sSaldoBloqueado;
        }
    }

    private void setSaldoRetenido(String pSaldoRetenido) {
        sSaldoRetenido = pSaldoRetenido;
    }

    public String getSaldoRetenido() {
        if (sSaldoRetenido == null) {
            return "";
        } else {
            return sSaldoRetenido;
        }
    }

    private void setNombrePropietarioCuenta(String pNombrePropCuenta) {
        sNombrePropCuenta = pNombrePropCuenta;
    }

    public String getNombrePropietarioCuenta() {
        if (sNombrePropCuenta == null) {
            return "";
        } else {
            return sNombrePropCuenta;
        }
    }

    private void setFechaContableFIT(String pFecha) {
        FechaContableFIT = pFecha;
    }

    /**
     * Unlike the other getters, this one writes the default back into the field, so a null or
     * empty date becomes 0000-00-00 and stays so until the next parse sets it.
     */
    public String getFechaContableFIT() {
        if ((FechaContableFIT == null) || FechaContableFIT.equals("")) {
            FechaContableFIT = "0000-00-00";
        }

        return FechaContableFIT;
    }

    private void setCodRespuesta(String pCodRespuesta) {
        CodRespuesta = pCodRespuesta;
    }

    private void setDescRespuesta(String pDescRespuesta) {
        DescRespuesta = pDescRespuesta;
    }

    private void setCxC(String pCxC) {
        CxC = pCxC;
    }

    public String getCodRespuesta() {
        if (CodRespuesta == null) {
            return "";
        } else {
            return CodRespuesta;
        }
    }

    public String getDescRespuesta() {
        if (DescRespuesta == null) {
            return "";
        } else {
            return DescRespuesta;
        }
    }

    /**
     * Returns a presence flag rather than the value: null or empty gives No CXC, and any other
     * value, such as 5, gives CXC.
     */
    public String getCxC() {
        if ((CxC == null) || CxC.equals("")) {
            return "No CXC";
        } else {
            return "CXC";
        }
    }
}
