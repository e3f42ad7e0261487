/*
 * Models a message as four sections and writes it out as XML text. The header, authorization and
 * response are flat Vectors of DatoGeneral, looked up by name. The details are an array of
 * Vectors, and each one holds Bloque and Componente objects in order. The setValor overloads write
 * values, getValor reads them by occurrence, crecer grows the detail array on demand, and toString
 * escapes the text of every leaf into one line that ParserMensaje reads back in the same layout.
 */
package com.TorraVio.xml.Mensaje;

import java.util.Vector;

/**
 * A message: section 0 the header (CAB), 1 the details (one DET each), 2 the authorization (AUT),
 * 3 the response (RSP). Absent values read as "".
 */
public class MensajeXml {

    public static final int CABECERA = 0;
    public static final int DETALLE = 1;
    public static final int AUTORIZACION = 2;
    public static final int RESPUESTA = 3;

    public Vector encabezado = new Vector();
    /**
     * Starts with no details. crecer swaps in a larger array when a higher index is written, so a
     * reference to the old array goes stale.
     */
    public Vector[] detalle = new Vector[0];
    private final Vector autorizacion = new Vector();
    private final Vector respuesta = new Vector();

    /**
     * Adopts the caller's Vector itself, so later header writes go into it. It must hold only
     * DatoGeneral, or getValor and toString throw ClassCastException.
     */
    public void setEncabezado(Vector encabezado) {
        this.encabezado = encabezado;
    }

    /** Replaces detail d, growing the details as needed. */
    public void setDetalle(Vector v, int d) {
        crecer(d);
        detalle[d] = v;
    }

    /**
     * Stored in the header as TIP, replacing any earlier TIP value.
     */
    public void setTipo(String tipo) {
        setValor(new DatoGeneral("TIP", tipo), CABECERA);
    }

    public String getValor(String tag, int seccion) {
        return getValor(tag, seccion, 0);
    }

    /** The indice-th value named tag in the section, or "" when absent. */
    public String getValor(String tag, int seccion, int indice) {
        // n counts only name matches, because && skips n++ when the name differs. The count runs
        // across every detail and block in order. Example: two blocks that each have SALDO; with
        // indice 1 the first match leaves n at 1, and the second match returns.
        int n = 0;
        // Only the fields and criteria of blocks are searched here. Componente values in the
        // details are never reached.
        if (seccion == DETALLE) {
            for (Vector det : detalle) {
                for (Object o : det) {
                    if (o instanceof Bloque) {
                        for (Object c : ((Bloque) o).campos) {
                            if (((Campo) c).getNombre().equals(tag) && n++ == indice) return ((Campo) c).getValor();
                        }
                    }
                }
            }
            return "";
        }
        // lista throws IllegalArgumentException for any section number other than 0, 2 or 3.
        for (Object o : lista(seccion)) {
            DatoGeneral dato = (DatoGeneral) o;
            if (dato.getNombre().equals(tag) && n++ == indice) return dato.getValor();
        }
        return "";
    }

    /** Replaces the value of the same name in the section, else appends it. */
    public void setValor(DatoGeneral dato, int seccion) {
        // In the details the name and value are copied into Campo objects; the DatoGeneral itself
        // is not stored.
        if (seccion == DETALLE) {
            setValor(dato.getNombre(), dato.getValor(), seccion);
            return;
        }
        Vector lista = lista(seccion);
        // Only the first value with a matching name is updated. Later duplicates, which parsing
        // can produce, keep their old values.
        for (Object o : lista) {
            DatoGeneral d = (DatoGeneral) o;
            if (d.getNombre().equals(dato.getNombre())) {
                d.setValor(dato.getValor());
                return;
            }
        }
        lista.add(dato);
    }

    /**
     * Sections 0, 2 and 3 as setValor(DatoGeneral). In the details it sets every field of that
     * name, or adds the field to the last block of the first detail.
     */
    public void setValor(String nombre, String valor, int seccion) {
        if (seccion != DETALLE) {
            setValor(new DatoGeneral(nombre, valor), seccion);
            return;
        }
        boolean hallado = false;
        Bloque ultimo = null;
        for (int d = 0; d < detalle.length; d++) {
            for (Object o : detalle[d]) {
                if (o instanceof Bloque) {
                    // Only blocks of detail 0 can become the target for a new field. Blocks in
                    // later details are still updated when a name matches.
                    if (d == 0) ultimo = (Bloque) o;
                    for (Object c : ((Bloque) o).campos) {
                        // The exact-class test skips criteria of the same name. Matching fields in
                        // every block of every detail are set, not just the first one found.
                        if (c.getClass() == Campo.class && ((Campo) c).getNombre().equals(nombre)) {
                            ((Campo) c).setValor(valor);
                            hallado = true;
                        }
                    }
                }
            }
        }
        if (!hallado) {
            // If detail 0 has no block, an empty block (number, count and page all 0) is appended
            // there first, and detail 0 is created if the message has no details.
            if (ultimo == null) {
                ultimo = new Bloque();
                setValor(ultimo, DETALLE, 0);
            }
            ultimo.addCampo(new Campo(nombre, valor));
        }
    }

    public void setValor(Bloque bloque, int seccion) {
        setValor(bloque, seccion, 0);
    }

    /** Appends the block to detail d, growing the details with empty ones as needed. */
    public void setValor(Bloque bloque, int seccion, int d) {
        // d must not be negative. Example: with no details, d = 2 creates three empty details and
        // appends the block to the third.
        crecer(d);
        detalle[d].add(bloque);
    }

    /** The ordered values of section 0, 2 or 3. */
    public Vector lista(int seccion) {
        // DETALLE has no flat list, so it falls through to the exception.
        switch (seccion) {
            case CABECERA: return encabezado;
            case AUTORIZACION: return autorizacion;
            case RESPUESTA: return respuesta;
            default: throw new IllegalArgumentException("seccion " + seccion);
        }
    }

    /**
     * Existing details keep their places, and every new slot gets an empty Vector so no loop meets
     * null. Example: length 1 and d = 3 give a new length of 4, with slots 1 to 3 new.
     */
    private void crecer(int d) {
        if (d < detalle.length) return;
        Vector[] nuevo = new Vector[d + 1];
        System.arraycopy(detalle, 0, nuevo, 0, detalle.length);
        for (int i = detalle.length; i <= d; i++) nuevo[i] = new Vector();
        detalle = nuevo;
    }

    /** The message as XML text, without indentation. */
    public String toString() {
        // The order is fixed: CAB, then each DET, then AUT and RSP. The header is always written,
        // even when empty, but AUT and RSP only when they have values.
        StringBuilder sb = new StringBuilder("<TORRAVIO>");
        datos(sb, "CAB", encabezado);
        for (Vector det : detalle) {
            sb.append("<DET>");
            // Elements that are neither Bloque nor Componente are left out of the text.
            for (Object o : det) {
                if (o instanceof Bloque) {
                    Bloque b = (Bloque) o;
                    sb.append("<BLQ>");
                    hoja(sb, "NRO", String.valueOf(b.getNroBloque()));
                    hoja(sb, "REG", String.valueOf(b.getNroRegistros()));
                    hoja(sb, "PAG", String.valueOf(b.getNroPagina()));
                    for (Object c : b.campos) {
                        Campo campo = (Campo) c;
                        // A criterion is written as CRI without NVA, and a plain field as CAM with
                        // NVA. ParserMensaje tells the two apart by these tags.
                        boolean criterio = campo instanceof Criterio;
                        sb.append(criterio ? "<CRI>" : "<CAM>");
                        hoja(sb, "NOM", campo.getNombre());
                        hoja(sb, "VAL", campo.getValor());
                        if (!criterio) hoja(sb, "NVA", campo.getNuevoValor());
                        sb.append(criterio ? "</CRI>" : "</CAM>");
                    }
                    sb.append("</BLQ>");
                } else if (o instanceof Componente) {
                    Componente c = (Componente) o;
                    // The component's type becomes its element name, for example DEB.
                    datos(sb, c.getTipo(), c.getCampos());
                }
            }
            sb.append("</DET>");
        }
        if (!autorizacion.isEmpty()) datos(sb, "AUT", autorizacion);
        if (!respuesta.isEmpty()) datos(sb, "RSP", respuesta);
        return sb.append("</TORRAVIO>").toString();
    }

    /**
     * Value names become element names without escaping; only the text inside them is escaped.
     */
    private static void datos(StringBuilder sb, String tag, Vector lista) {
        sb.append('<').append(tag).append('>');
        for (Object o : lista) {
            DatoGeneral d = (DatoGeneral) o;
            hoja(sb, d.getNombre(), d.getValor());
        }
        sb.append("</").append(tag).append('>');
    }

    /**
     * Values need no quote escaping because no attributes are written. valor must not be null; the
     * constructors and setValor of Campo and DatoGeneral turn null into "".
     */
    private static void hoja(StringBuilder sb, String tag, String valor) {
        sb.append('<').append(tag).append('>');
        for (char ch : valor.toCharArray()) {
            switch (ch) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                default: sb.append(ch);
            }
        }
        sb.append("</").append(tag).append('>');
    }
}
