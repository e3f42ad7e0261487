/*
 * Answers a request about an account's funding sources by copying each request block into the
 * response and filling blocks numbered 2, 3 or 4 from the database. getDatos keeps the block
 * numbered below 1 as the criteria source and hands it to consultaDatos. consultaDatos picks one
 * of three fixed SQL texts by block number, binds them and returns an open result set. getDatos
 * then builds the fields with ConsCol.generarBloque and closes the statement. ParamGenFin decides
 * at the end whether the response carries data.
 */
package com.TorraVio.Base.Gen;

import com.TorraVio.Base.Col.ConsCol;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.Criterio;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class ConOriFon {

    /**
     * The criteria block must come before the blocks it feeds, since tmpCri starts as an empty
     * Bloque and is replaced only when that block is reached.
     */
    public MensajeXml getDatos(MensajeXml xml, Connect cnt) throws Exception {
        ResultSet rs = null;
        MensajeXml resp = new MensajeXml();
        Hashtable Parametros = new Hashtable();
        Parametros = ConsCol.getParametrosSeteados(xml);
        Bloque tmpCri = new Bloque();

        ParamGenFin paramGenFin = new ParamGenFin();

        for (int d = 0; d < xml.detalle.length; d++) {
            for (int b = 0; b < xml.detalle[d].size(); b++) {
                if (xml.detalle[d].elementAt(b).getClass() == new Bloque(0, 0, 0).getClass()) {
                    Bloque blq = (Bloque) xml.detalle[d].elementAt(b);
                    Bloque blk = new Bloque(blq.getNroBloque(), blq.getNroRegistros(), blq.getNroPagina());
                    Parametros.put("PAG", String.valueOf(blq.getNroPagina()));
                    Parametros.put("REG", String.valueOf(blq.getNroRegistros()));
                    Vector criterio = blq.campos;
                    for (int c = 0; c < criterio.size(); c++) {
                        if (criterio.elementAt(c).getClass() == new Criterio("", "").getClass()) {
                            Criterio crt = (Criterio) criterio.elementAt(c);
                            blk.addCampo(crt);
                        }
                    }
                    if (((Bloque) xml.detalle[d].elementAt(b)).getNroBloque() < 1) {
                        tmpCri = blk;
                    }
                    // Only block numbers of 2 or more are queried; consultaDatos returns null for
                    // numbers other than 2, 3 or 4, and those blocks keep only their criteria.
                    if (blq.getNroBloque() > 1) {
                        rs = consultaDatos(Parametros, cnt, blq.getNroBloque(), 0, tmpCri);
                        try {
                            if (rs != null) {
                                blk = ConsCol.generarBloque(rs, blk, blq);
                            }
                        } finally {
                            // The statement is reached through the result set because
                            // consultaDatos does not keep it; closing it here in finally releases
                            // it even if building the block fails.
                            if (rs != null) {
                                rs.getStatement().close();
                            }
                        }
                    }
                    // COD 0 is set again for every block handled; the check below overwrites it
                    // with 111006 when ParamGenFin.ifDataExist reports no data.
                    resp.setValor(new DatoGeneral("COD", "0"), 3);
                    resp.setValor(blk, 1, d);
                }
            }
        }
        if (!paramGenFin.ifDataExist(resp)) {
            resp.setValor(new DatoGeneral("COD", "111006"), 3);
        }
        return resp;
    }

    /**
     * Criterion 68001 supplies the account bound at position 2, and CID supplies the company bound
     * at position 1 as an int. A non-numeric or empty CID makes the parse throw before any query
     * runs. The caller owns the returned result set and must close its statement.
     */
    public ResultSet consultaDatos(Hashtable Parametros, Connect cnt, int opt, int tip, Bloque blq) throws Exception {
        Connection conn = cnt.getConnection();
        ResultSet rs = null;
        PreparedStatement pstm = null;
        StringBuffer sentencia = new StringBuffer("");
        String criterio = "";
        String campos = "";
        String tablas = "";
        String criterios = "";
        Vector vector = new Vector();
        String fcontable = "";
        String cpercom = "";
        String cidm = "";
        String fhasta = "2999-12-31";
        fcontable = ConsCol.getElementParametros(Parametros, "FECHACONTABLE");
        cpercom = ConsCol.getElementParametros(Parametros, "CID");
        cidm = ConsCol.getElementParametros(Parametros, "IDM");
        criterio = ConOriFon.generarCriterio(blq, "68001");
        boolean status = true;

        // The debit query binds account and company again for its subquery at positions 3 and 4,
        // then the expiration date for the four fhasta placeholders at positions 5 to 8.
        if (opt == 2) {
            pstm = conn.prepareStatement(getSentenciaDebito().toString());
            pstm.setString(3, criterio);
            pstm.setInt(4, Integer.parseInt(cpercom));
            pstm.setTimestamp(5, Servicios.getExpirationDate());
            pstm.setTimestamp(6, Servicios.getExpirationDate());
            pstm.setTimestamp(7, Servicios.getExpirationDate());
            pstm.setTimestamp(8, Servicios.getExpirationDate());
            status = false;
        }
        // Payment and certificate queries each have three placeholders: company, account and the
        // expiration date at position 3.
        if (opt == 3) {
            pstm = conn.prepareStatement(getSentenciaPagos().toString());
            pstm.setTimestamp(3, Servicios.getExpirationDate());
            status = false;
        }
        if (opt == 4) {
            pstm = conn.prepareStatement(getSentenciaCertificado().toString());
            pstm.setTimestamp(3, Servicios.getExpirationDate());
            status = false;
        }
        
        // status is false only when one of the three options prepared pstm, so any other number
        // leaves pstm null and returns no result set.
        if (!(status)) {
            pstm.setInt(1, new Integer(cpercom).intValue());
            pstm.setString(2, criterio);
            rs = pstm.executeQuery();
        } else {
            rs = null;
        }
        return rs;
    }

    /**
     * Each column alias is "a" plus a field number, which is how the block builders find a
     * requested field in the row.
     */
    private StringBuffer getSentenciaDebito() throws Exception {
        StringBuffer sentencia = new StringBuffer();
        sentencia.append("select tca.ccuenta a80002,  tca.scuentadebito a80010, ");
        sentencia.append("tca.cmoneda a80004, tp.cpersona a81002, ");
        sentencia.append("tp.identificacion a192015, tp.nombrelegal a192016, ");
        sentencia.append("tca.ccuenta_debito a80003, tca.monto a80009, ");
        sentencia.append("tca.cformapago a80011, tca.ctipocomponente a80006, ");
        sentencia.append("tca.ccomponentecodigo a80013 ");
        sentencia.append("from tcuentasdebito tca, tcuentaspersona tcp, ");
        sentencia.append("tpersona tp where tca.ccuenta_debito=tcp.ccuenta ");
        sentencia.append("and tcp.cpersona = tp.cpersona ");
        sentencia.append("and tca.cpersona_compania=? and tca.ccuenta=? ");
        sentencia.append("and tca.ccuenta_debito in  (select ");
        sentencia.append("tcat.ccuenta_debito from tcuentasdebito tcat ");
        sentencia.append("where tcat.ccuenta=? and tcat.cpersona_compania=? ");
        sentencia.append("and tcat.fhasta= ? ) ");
        sentencia.append("and tca.fhasta = ? ");
        sentencia.append("and tcp.fhasta = ? ");
        sentencia.append("and tp.fhasta = ? ");
        return sentencia;
    }

    private StringBuffer getSentenciaPagos() throws Exception {
        
        StringBuffer  sentenaux =new StringBuffer();
        sentenaux.append(" ( SELECT trt.nombre  ");
        sentenaux.append("from trutatransito trt where ");
        sentenaux.append(" tcp.rutatransito=trt.rutatransito ");
        // The transit route name comes from a scalar subquery whose date is written into the text
        // rather than bound, so it is not affected by the expiration date bound at position 3.
        sentenaux.append("and trt.fhasta=to_timestamp('2999-12-31', ");
        sentenaux.append("'yyyy-mm-dd') ) a833004  ");
        
        StringBuffer sentencia = new StringBuffer();
        sentencia.append("SELECT tcp.ccuenta a523003,tcp.scuentacobro ");
        sentencia.append("a523014,tcp.cmoneda a523005, TCP.CTIPOCOMPONENTE ");
        sentencia.append("A523007, tcp.ccomponentecodigo a523001, ");
        sentencia.append("tcp.cformapago a523004,tcp.rutatransito a523013, ");
        sentencia.append(sentenaux);
        sentencia.append(" ,tcp.monto a523010, tcp.cconcepto a523002 ");
        sentencia.append("from tcuentacobros tcp ");
        sentencia.append("where tcp.cpersona_compania=? and tcp.ccuenta=? ");
        sentencia.append("and tcp.fhasta= ? ");
        // Only payment rows whose form is EFE or CHE are returned.
        sentencia.append("and tcp.cformapago IN('EFE','CHE') ");
        return sentencia;
    }

    /**
     * Reads one term account's renewal, instalment type and split of amounts by cash, cheque and
     * debit.
     */
    private StringBuffer getSentenciaCertificado() throws Exception {
        StringBuffer sentencia = new StringBuffer();
        sentencia.append(" SELECT RENOVACIONAUTOMATICA a77014, ");
        sentencia.append("CTIPOCUOTA a77005, monto a77011,MONTOEFECTIVO a77027,");
        sentencia.append("MONTOCHEQUES a77025, MONTODEBITO a77026");
        sentencia.append(" FROM TCUENTAPLAZO WHERE  ");
        sentencia.append(" CPERSONA_COMPANIA = ?  AND CCUENTA= ? ");
        sentencia.append(" AND FHASTA=? ");
        return sentencia;
    }

    /**
     * Returns the value of the first Criterio named campo, or "" when none matches; only exact
     * Criterio instances are checked.
     */
    public static String generarCriterio(Bloque blq, String campo) throws Exception {
        String nomcampo = "";
        String valcampo = "";
        Vector vCampos = new Vector();
        vCampos = blq.campos;
        for (int i = 0; i < vCampos.size(); i++) {
            if (vCampos.elementAt(i).getClass() == new Criterio("", "").getClass()) {
                nomcampo = ((Criterio) vCampos.elementAt(i)).getNombre();
                if (nomcampo.equals(campo)) {
                    valcampo = ((Criterio) vCampos.elementAt(i)).getValor();
                    return valcampo;
                }
            }
        }
        return "";
    }

    /**
     * For every row, appends one Campo per Campo name in blq, so three requested names over two
     * rows add six fields.
     */
    public static Bloque generarBloque(ResultSet rs, Bloque blk, Bloque blq) throws Exception {
        String nomcampo = "";
        String valcampo = "";
        Vector vCampos = new Vector();
        vCampos = blq.campos;
        if (rs != null) {
            while (rs.next()) {
                for (int i = 0; i < vCampos.size(); i++) {
                    if (vCampos.elementAt(i).getClass() == new Campo("", "").getClass()) {
                        nomcampo = ((Campo) vCampos.elementAt(i)).getNombre();
                        try {
                            // A null column value becomes "", and a column missing from the row
                            // makes getObject throw, which is also stored as "".
                            valcampo = String.valueOf(rs.getObject("a" + nomcampo) == null ? "" : rs.getObject("a" + nomcampo));
                        } catch (Exception e) {
                            valcampo = "";
                        }
                        Campo cam = new Campo(nomcampo, Servicios.discriminar(valcampo));
                        blk.addCampo(cam);
                    }
                }
            }
        }
        return blk;
    }
}
