/*
 * Builds a MensajeXml from message XML, read from a file as ISO-8859-1 or passed as a string. Each
 * direct child of the root is dispatched by tag: CAB, AUT and RSP become flat lists of
 * DatoGeneral, and each DET becomes the next detail in order of appearance. Inside a DET, BLQ
 * children become Bloque objects and any other child a Componente. Only element nodes are visited,
 * so whitespace and comments between elements are ignored.
 */
package com.TorraVio.xml.Parser;

import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.Componente;
import com.TorraVio.xml.Mensaje.Criterio;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Reads message XML text into a MensajeXml. */
public class ParserMensaje {

    public static MensajeXml Parse(String rutaArchivo) throws Exception {
        // ISO-8859-1 maps every byte to one char, so decoding never fails.
        return ParseString(new String(Files.readAllBytes(Paths.get(rutaArchivo)), StandardCharsets.ISO_8859_1));
    }

    public static MensajeXml ParseString(String xml) throws Exception {
        Element raiz = ParserGeneral.ParseStringDoc(xml).getDocumentElement();
        MensajeXml mensaje = new MensajeXml();
        int d = 0;
        // The root element's own tag is not checked.
        for (Element seccion : hijos(raiz)) {
            switch (seccion.getTagName()) {
                // Values are appended, not merged, so repeated names or repeated CAB sections all
                // stay in the list.
                case "CAB": datos(seccion, mensaje.lista(MensajeXml.CABECERA)); break;
                case "AUT": datos(seccion, mensaje.lista(MensajeXml.AUTORIZACION)); break;
                case "RSP": datos(seccion, mensaje.lista(MensajeXml.RESPUESTA)); break;
                // d counts DET sections, so the first goes to detail 0, the next to 1, and so on.
                case "DET": mensaje.setDetalle(detalle(seccion), d++); break;
                // Any unknown section makes the whole parse fail.
                default: throw new IllegalArgumentException("Seccion desconocida: " + seccion.getTagName());
            }
        }
        return mensaje;
    }

    private static Vector detalle(Element det) {
        Vector v = new Vector();
        for (Element e : hijos(det)) {
            if (e.getTagName().equals("BLQ")) {
                v.add(bloque(e));
            } else {
                Componente c = new Componente(e.getTagName());
                for (Element hoja : hijos(e)) c.addCampo(new DatoGeneral(hoja.getTagName(), texto(hoja)));
                v.add(c);
            }
        }
        return v;
    }

    private static Bloque bloque(Element blq) {
        // NRO, REG and PAG come from direct children of the block. A missing or blank value gives
        // 0, and non-numeric text throws NumberFormatException.
        Bloque b = new Bloque(numero(blq, "NRO"), numero(blq, "REG"), numero(blq, "PAG"));
        for (Element e : hijos(blq)) {
            // Children other than CRI and CAM, including NRO, REG and PAG, add no field.
            if (e.getTagName().equals("CRI")) {
                b.addCampo(new Criterio(hoja(e, "NOM"), hoja(e, "VAL")));
            } else if (e.getTagName().equals("CAM")) {
                b.addCampo(new Campo(hoja(e, "NOM"), hoja(e, "VAL"), hoja(e, "NVA")));
            }
        }
        return b;
    }

    private static int numero(Element e, String tag) {
        String v = hoja(e, tag);
        return v.equals("") ? 0 : Integer.parseInt(v);
    }

    private static void datos(Element e, Vector lista) {
        for (Element hoja : hijos(e)) lista.add(new DatoGeneral(hoja.getTagName(), texto(hoja)));
    }

    private static String hoja(Element e, String tag) {
        for (Element h : hijos(e)) {
            // The first direct child with the tag wins; nested matches are not searched.
            if (h.getTagName().equals(tag)) return texto(h);
        }
        return "";
    }

    /** Whitespace-only text reads as "". */
    private static String texto(Element e) {
        String t = e.getTextContent();
        // Trimming is used only for the test. Example: "  " becomes "", while " 12 " is kept with
        // its spaces.
        return t.trim().isEmpty() ? "" : t;
    }

    private static List<Element> hijos(Element e) {
        List<Element> l = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) l.add((Element) n);
        }
        return l;
    }
}
