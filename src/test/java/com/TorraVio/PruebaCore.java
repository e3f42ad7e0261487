package com.TorraVio;

import com.TorraVio.Data.ProcMen;
import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.MensajeXml;
import com.TorraVio.xml.Parser.ParserMensaje;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Test helper: a fresh in-memory database with the shipped schema and data, and requests sent as Core does. */
public final class PruebaCore {

    private static final AtomicInteger BASES = new AtomicInteger();

    private PruebaCore() {
    }

    public static Connect abrir() throws Exception {
        return new Connect(DriverManager.getConnection("jdbc:oracle:thin:@mem:prueba" + BASES.incrementAndGet()));
    }

    /** A request of that transaction with one detail holding the given blocks (BLQ elements). */
    public static String peticion(String tip, String sub, String trn, String usr, String ter, String bloques) {
        return "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><TORRAVIO><CAB><MSG>777</MSG><TIP>" + tip
                + "</TIP><CAN>PC</CAN><TER>" + ter + "</TER><USR>" + usr + "</USR><IDM>ES</IDM><FCN>2026-12-17</FCN>"
                + "<SUC>1</SUC><OFC>1</OFC><SUB>" + sub + "</SUB><TRN>" + trn + "</TRN><VER>01</VER><CID>2</CID>"
                + "<REV>0</REV></CAB><DET>" + bloques + "</DET></TORRAVIO>";
    }

    /** A financial request of savings transaction trn, number msg, with no FCN (the engine takes its own date). */
    public static String financiero(String msg, String trn, String rev, String nmr, String detalle) {
        return "<TORRAVIO><CAB><MSG>" + msg + "</MSG><TIP>FIN</TIP><CAN>PC</CAN><TER>TER01</TER><USR>CAJERO1</USR>"
                + "<IDM>ES</IDM><SUC>1</SUC><OFC>1</OFC><SUB>04</SUB><TRN>" + trn + "</TRN><VER>01</VER><CID>2</CID>"
                + "<REV>" + rev + "</REV><NMR>" + nmr + "</NMR></CAB><DET>" + detalle + "</DET></TORRAVIO>";
    }

    /** Component 1 moving valor from the debit account to the credit account ("" for a ledger side). */
    public static String movimiento(String debito, String credito, String valor) {
        return "<COM><SEC>1</SEC></COM><DEB><CTA>" + debito + "</CTA><MON>USD</MON><VAL>" + valor + "</VAL></DEB><CRE><CTA>"
                + credito + "</CTA><MON>USD</MON><VAL>" + valor + "</VAL></CRE>";
    }

    public static String bloque(int nro, String contenido) {
        return "<BLQ><NRO>" + nro + "</NRO><REG>10</REG><PAG>1</PAG>" + contenido + "</BLQ>";
    }

    public static String cri(String nombre, String valor) {
        return "<CRI><NOM>" + nombre + "</NOM><VAL>" + valor + "</VAL></CRI>";
    }

    public static String cam(String... nombres) {
        StringBuilder sb = new StringBuilder();
        for (String n : nombres) sb.append("<CAM><NOM>").append(n).append("</NOM><VAL></VAL><NVA></NVA></CAM>");
        return sb.toString();
    }

    /** Sends the request through ProcMen as Core does and parses the response. */
    public static MensajeXml enviar(Connect cnt, String xml) throws Exception {
        return ParserMensaje.ParseString(new ProcMen(cnt, true).invokeCore(xml));
    }

    /** The values of the response fields (not criteria) of that name in block nro, in order. */
    public static List<String> valores(MensajeXml resp, int nro, String nombre) {
        List<String> v = new ArrayList<>();
        for (Object o : resp.detalle[0]) {
            Bloque b = (Bloque) o;
            if (b.getNroBloque() != nro) continue;
            for (Object c : b.campos) {
                if (c.getClass() == Campo.class && ((Campo) c).getNombre().equals(nombre)) v.add(((Campo) c).getValor());
            }
        }
        return v;
    }

    /** The first column of every row of a query. */
    public static List<String> consultar(Connect cnt, String sql, Object... params) throws Exception {
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
            try (ResultSet rs = ps.executeQuery()) {
                List<String> filas = new ArrayList<>();
                while (rs.next()) filas.add(rs.getString(1));
                return filas;
            }
        }
    }
}
