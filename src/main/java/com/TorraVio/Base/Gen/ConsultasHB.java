/*
 * Answers three home-banking inquiries: a loan's balance summary and paid installments, a
 * customer's consolidated list of savings, term and loan accounts, and a savings account's
 * movements over a date range. Each public entry method numbers the Bloque entries of every
 * request detalle group from 1 and passes that number to a selector. The selector either stores a
 * key from the block's criteria in an instance field or runs a paged query into the FitDb result
 * set, whose rows are copied into a response block. Because the account, customer, date range and
 * Cuenta live in instance fields, the key-bearing block must be processed before the blocks that
 * query with it. The response code becomes 0 per block, or 111006 when no response block holds any
 * Campo.
 */
package com.TorraVio.Base.Gen;

import com.TorraVio.Base.Col.ConsCol;
import com.TorraVio.Base.Vis.SalCtaV;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.Fecha;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.gen.ProductoId;
import com.TorraVio.persistence.cont.GruBal;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.Criterio;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps per-request keys in instance fields that a selector sets on one block and reads on later
 * blocks; concurrent calls on one instance would share these fields.
 */
public class ConsultasHB {

    /**
     * Loan or savings account number; it starts empty so the loan selector runs no query until
     * block 1 has supplied a value.
     */
    private String ccuenta = "";
    /**
     * Customer code parsed from block 1 of the consolidated summary and bound by the three account
     * listings.
     */
    private Integer cpersona;
    /**
     * Range start and end read from block 2 of the savings inquiry; only their first ten
     * characters are bound as yyyy-mm-dd, so each must be at least ten characters long.
     */
    private String finicio;
    private String fhasta;
    /**
     * Savings account loaded in block 2; its company, subsystem, product group and product select
     * the balance group that decides how debits and credits move the running balance.
     */
    private Cuenta cuenta;
    /**
     * Added to the stored opening balance before the running balance starts; no method in this
     * class changes it, so it adds zero.
     */
    private BigDecimal saldoAcumulado = new BigDecimal(0);


    /*
     * Consultas Uso Exclusivo HBN
     */

    /*
     * Datos de la Sumatoria y Lista de Cuotas de un Prestamo (consulta de 3 bloques) (previo la llamada de la opcion principal de Consulta de Prestamos donde son listadas las cuentas del cliente HBN)
     */
    public MensajeXml getDetallePrestamos(MensajeXml xml, Connect cnt) throws Exception {

        // One FitDb carries the statement and result set of the current block; it is closed after
        // each block and again in finally, so the last one is released even when a query throws.
        FitDb fitdb = new FitDb();
        MensajeXml resp = new MensajeXml();
        // Request header values copied under the keys the queries look up; of these only CID
        // (company) and IDM (bound to CIDIOMA) are read by the methods here, while PAG and REG are
        // overwritten for every block.
        Hashtable Parametros = new Hashtable();
        try {
            Parametros.put("IDM", xml.getValor("IDM", 0));
            Parametros.put("CID", xml.getValor("CID", 0));
            Parametros.put("NVS", xml.getValor("NVS", 0));
            Parametros.put("CSUBSISTEMA", xml.getValor("SUB", 0));
            Parametros.put("CTRANSACCION", xml.getValor("TRN", 0));
            Parametros.put("VERSIONTRANSACCION", xml.getValor("VER", 0));
            Parametros.put("FCONTABLE", xml.getValor("FCN", 0));
            Parametros.put("SPROCESO", "1");
            Parametros.put("USUARIO", xml.getValor("USR", 0));
            Parametros.put("TERMINAL", xml.getValor("TER", 0));
            Parametros.put("SUCURSAL", xml.getValor("SUC", 0));
            // tmpCri is the criteria block handed to the selector; blc remembers the first block
            // of the group so later blocks can reuse its key.
            Bloque tmpCri = new Bloque();
            Bloque blc = new Bloque();
            // Block counter within one detalle group; it restarts at 1 for every group and
            // advances only for elements that are a Bloque, so other elements do not shift the
            // numbering.
            int a = 0;
            for (int d = 0; d < xml.detalle.length; d++) {
                a = 1;
                for (int b = 0; b < xml.detalle[d].size() - 1; b++) {
                    // Exact class comparison: only elements whose runtime class is Bloque itself
                    // are processed, not subclasses.
                    if (xml.detalle[d].elementAt(b).getClass() == new Bloque(0, 0, 0).getClass()) {
                        Bloque blq = (Bloque) xml.detalle[d].elementAt(b);
                        // The response block copies the request's block number, page size and page
                        // number, then receives only the Criterio entries, so the filters are
                        // echoed alongside the result rows.
                        Bloque blk = new Bloque(blq.getNroBloque(), blq.getNroRegistros(), blq.getNroPagina());
                        Vector criterio = blq.campos;
                        for (int c = 0; c < criterio.size(); c++) {
                            if (criterio.elementAt(c).getClass() == new Criterio("", "").getClass()) {
                                Criterio crt = (Criterio) criterio.elementAt(c);
                                blk.addCampo(crt);
                            }
                        }
                        // Criteria choice: blocks 1 to 3 pass their own criteria, block 4 passes
                        // the first block's criteria, and from block 5 on tmpCri is not
                        // reassigned, so it still holds the first block's criteria. In a
                        // four-block group the fourth call therefore sees the key given in block
                        // 1.
                        if (a == 1) {
                            blc = blk; /*El primer Bloque tiene la llave de consulta*/
                        }
                        if (a == 4) {
                            tmpCri = blc;
                        }
                        if (a == 1 || a == 3 || a == 2) {
                            tmpCri = blk;
                        }

                        // Paging for the query comes from the request block: page number and rows
                        // per page, e.g. page 2 with 10 rows each.
                        Parametros.put("PAG", String.valueOf(blq.getNroPagina()));
                        Parametros.put("REG", String.valueOf(blq.getNroRegistros()));
                        // The selector decides from the block number whether to store a key or run
                        // a query; for a loan inquiry block 1 only stores CCUENTA.
                        consultaDetallePrestamo(fitdb, Parametros, cnt, a, tmpCri);
                        // Fills the response block from the current result set; the selector has
                        // already advanced the cursor past the rows of earlier pages.
                        blk = GenerarBloque.generarBloque(fitdb.getRs(), blk, blq);

                        a++;
                        // Releases the statement and result set before the next block reuses the
                        // same FitDb.
                        fitdb.close();

                        // Success is marked on every processed block; the empty-data scan below
                        // may still replace it.
                        resp.setValor(new DatoGeneral("COD", "0"), 3);
                        resp.setValor(blk, 1, d);
                    }
                }
            }

            // SI NO EXISTE INFORMACION
            int vacio = 0;
            // Empty-result check: counts response blocks that hold at least one Campo, which
            // copied Criterio entries never are by exact class. If no block in any group has one,
            // the code is replaced by 111006.
            for (int i = 0; i < resp.detalle.length; i++) {
                for (int j = 0; j < resp.detalle[i].size(); j++) {
                    Vector cmp = ((Bloque) resp.detalle[i].elementAt(j)).campos;
                    Vector tmp = new Vector();
                    for (int k = 0; k < cmp.size(); k++) {
                        if (cmp.elementAt(k).getClass() == new Campo("", "").getClass()) {
                            tmp.add(cmp.elementAt(k));
                        }
                    }
                    if (tmp.size() != 0) {
                        vacio++;
                    }
                }
            }

            if (vacio == 0) {
                resp.setValor(new DatoGeneral("COD", "111006"), 3); //sin datos
            }

        } catch (Exception e) {
            // Exceptions reach the caller unchanged; the finally block still closes the FitDb.
            throw e;
        } finally {
            fitdb.close();
        }
        return resp;
    }
       
    /**
     * Consulta Detalle de un Prestamo
     * @param fitdb
     * @param Parametros
     * @param cnt
     * @param opt
     * @param cri
     * @throws Exception
     */
    public void consultaDetallePrestamo(FitDb fitdb, Hashtable Parametros, Connect cnt, int opt, Bloque cri) throws Exception {
        // Block 1 carries the search key: the CCUENTA criterion is stored in the field and no
        // query runs for this block.
        if (opt == 1) {
            ccuenta = ConsCol.generarCriterio(cri, "CCUENTA");
        }
        // Blocks 2 and 3 query only once an account is known; with an empty ccuenta nothing runs
        // for them, and block numbers above 3 do nothing.
        if (opt == 2 && !ccuenta.equalsIgnoreCase("")) {
            getSaldosPrestamo(fitdb, Parametros, ccuenta, cnt);
        }
        if (opt == 3 && !ccuenta.equalsIgnoreCase("")) {
            getDetallePrestamo(fitdb, Parametros, ccuenta, cnt);
        }
    }

    /**
     * Sumario de un Prestamo
     * @param fitdb
     * @param Parametros
     * @param ccuenta
     * @param cnt
     * @throws Exception
     */
    public void getSaldosPrestamo(FitDb fitdb, Hashtable Parametros, String ccuenta, Connect cnt) throws Exception {
        // The connection belongs to the Connect passed in; only the statement and result set are
        // handed to FitDb, which closes them.
        Connection conn = cnt.getConnection();
        String sentencia = "";
        // PAG and REG arrive as strings taken from the request block; a non-numeric value throws
        // NumberFormatException.
        int pagina = Integer.parseInt(Parametros.get("PAG").toString());
        int registros = Integer.parseInt(Parametros.get("REG").toString());
        // With one row per page the page number is forced to 1, so only the first row is ever
        // returned: page 4 with REG 1 gives inicio 0 and fin 1.
        if (registros == 1) {
            pagina = registros;
        }
        // inicio counts the rows of earlier pages and fin is the last row of the requested page:
        // page 3 with REG 10 gives inicio 20 and fin 30.
        int inicio = (pagina * registros) - registros;
        int fin = (pagina * registros);
        try {
            /*Saldo de capital y capital vencido de una Cuenta de Prestamo*/
            sentencia = "SELECT * FROM (select nvl(sum(capital),0) aSALDO, nvl(sum(capitalvencido),0) aSALDOVENCIDO from vsaldoscolocaciones where ccuenta = ?) WHERE ROWNUM <= ?";
            // Both branches prepare and bind the same statement; only the else branch advances the
            // cursor, which for this one-row result leaves nothing to read on any page past the
            // first.
            if (inicio == 0 && fin >= 1) {
                fitdb.setPstm(conn.prepareStatement(sentencia));
                fitdb.getPstm().setString(1, ccuenta);
                fitdb.getPstm().setInt(2, fin);
                fitdb.setRs(fitdb.getPstm().executeQuery());
            } else {
                fitdb.setPstm(conn.prepareStatement(sentencia));
                fitdb.getPstm().setString(1, ccuenta);
                fitdb.getPstm().setInt(2, fin);
                fitdb.setRs(fitdb.getPstm().executeQuery());

                //salta los registros de las paginas anteriores
                for (int k = 1; k <= inicio; k++) {
                    // Each next() consumes one row of an earlier page, e.g. 20 calls for page 3 of
                    // 10; if the result runs out first the loop stops, leaving an exhausted cursor
                    // and an empty page.
                    if (!fitdb.getRs().next()) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // SQL errors propagate; the caller's finally closes the FitDb that owns the statement.
            throw e;
        }
    }

    /**
     * Detalle de las Cuotas Pagadas de una Cuenta de Prestamo
     * @param fitdb
     * @param Parametros
     * @param ccuenta
     * @param cnt
     * @throws Exception
     */
    public void getDetallePrestamo(FitDb fitdb, Hashtable Parametros, String ccuenta, Connect cnt) throws Exception {
        Connection conn = cnt.getConnection();
        String sentencia = "";
        // Same paging arithmetic as the loan summary: REG 5 on page 2 gives inicio 5 and fin 10.
        int pagina = Integer.parseInt(Parametros.get("PAG").toString());
        int registros = Integer.parseInt(Parametros.get("REG").toString());
        if (registros == 1) {
            pagina = registros;
        }
        int inicio = (pagina * registros) - registros;
        int fin = (pagina * registros);
        try {
            /*Cuotas pagadas de una Cuenta de Prestamo con sus dias de retraso y mora*/
            sentencia = "SELECT * FROM (select numerocuota aCUOTA, fvencimiento aFVENC, (nvl(capital,0)+nvl(interes,0)+nvl(acciones,0)+nvl(seguro,0)+nvl(seguropropiedad,0)+nvl(seguroinundacion,0)+nvl(segurocontribucion,0)+nvl(segurovida,0)+nvl(impuestos,0)) aVALOR, fpago aFPAGO, nvl(fpago-fvencimiento,0) aDRETE, nvl(cargos,0) aVMORA from vcuotaspagadascolocaciones where ccuenta = ? order by numerocuota) WHERE ROWNUM <= ?";
            if (inicio == 0 && fin >= 1) {
                fitdb.setPstm(conn.prepareStatement(sentencia));
                fitdb.getPstm().setString(1, ccuenta);
                fitdb.getPstm().setInt(2, fin);
                fitdb.setRs(fitdb.getPstm().executeQuery());
            } else {
                fitdb.setPstm(conn.prepareStatement(sentencia));
                fitdb.getPstm().setString(1, ccuenta);
                fitdb.getPstm().setInt(2, fin);
                fitdb.setRs(fitdb.getPstm().executeQuery());

                //salta los registros de las paginas anteriores
                for (int k = 1; k <= inicio; k++) {
                    // After skipping, reading resumes at installment inicio + 1, e.g. the sixth
                    // for page 2 of 5.
                    if (!fitdb.getRs().next()) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Propagated to getDetallePrestamos, whose finally closes the FitDb.
            throw e;
        }
    }

    /*
     * Resumen Consolidado (previo la llamada de una opcion principal que contiene lista de diferentes cuentas de ahorro y plazos y Prestamos HBN)
     */
    public MensajeXml getResumenConsolidado(MensajeXml xml, Connect cnt) throws Exception {

        // Same per-block flow as the loan detail inquiry, but dispatched to
        // consultaResumenConsolidado, where only block numbers 1, 4, 5 and 6 do anything.
        FitDb fitdb = new FitDb();
        MensajeXml resp = new MensajeXml();
        Hashtable Parametros = new Hashtable();
        try {
            Parametros.put("IDM", xml.getValor("IDM", 0));
            Parametros.put("CID", xml.getValor("CID", 0));
            Parametros.put("NVS", xml.getValor("NVS", 0));
            Parametros.put("CSUBSISTEMA", xml.getValor("SUB", 0));
            Parametros.put("CTRANSACCION", xml.getValor("TRN", 0));
            Parametros.put("VERSIONTRANSACCION", xml.getValor("VER", 0));
            Parametros.put("FCONTABLE", xml.getValor("FCN", 0));
            Parametros.put("SPROCESO", "1");
            Parametros.put("USUARIO", xml.getValor("USR", 0));
            Parametros.put("TERMINAL", xml.getValor("TER", 0));
            Parametros.put("SUCURSAL", xml.getValor("SUC", 0));
            Bloque tmpCri = new Bloque();
            Bloque blc = new Bloque();
            int a = 0;
            for (int d = 0; d < xml.detalle.length; d++) {
                a = 1;
                for (int b = 0; b < xml.detalle[d].size(); b++) {
                    if (xml.detalle[d].elementAt(b).getClass() == new Bloque(0, 0, 0).getClass()) {
                        Bloque blq = (Bloque) xml.detalle[d].elementAt(b);
                        Bloque blk = new Bloque(blq.getNroBloque(), blq.getNroRegistros(), blq.getNroPagina());
                        Vector criterio = blq.campos;
                        for (int c = 0; c < criterio.size(); c++) {
                            if (criterio.elementAt(c).getClass() == new Criterio("", "").getClass()) {
                                Criterio crt = (Criterio) criterio.elementAt(c);
                                blk.addCampo(crt);
                            }
                        }
                        if (a == 1) {
                            blc = blk; /*El primer Bloque tiene la llave de consulta*/
                        }
                        // Blocks 4 and later receive the first block's criteria, although the
                        // listing queries take the customer from the cpersona field rather than
                        // from these criteria.
                        if (a == 4) {
                            tmpCri = blc;
                        }
                        if (a == 1 || a == 3 || a == 2) {
                            tmpCri = blk;
                        }

                        Parametros.put("PAG", String.valueOf(blq.getNroPagina()));
                        Parametros.put("REG", String.valueOf(blq.getNroRegistros()));
                        // Block 1 stores cpersona; blocks 4, 5 and 6 list the savings, term and
                        // loan accounts of that customer.
                        consultaResumenConsolidado(fitdb, Parametros, cnt, a, tmpCri);
                        blk = GenerarBloque.generarBloque(fitdb.getRs(), blk, blq);

                        a++;
                        fitdb.close();

                        resp.setValor(new DatoGeneral("COD", "0"), 3);
                        resp.setValor(blk, 1, d);
                    }
                }
            }

            // SI NO EXISTE INFORMACION
            int vacio = 0;
            for (int i = 0; i < resp.detalle.length; i++) {
                for (int j = 0; j < resp.detalle[i].size(); j++) {
                    Vector cmp = ((Bloque) resp.detalle[i].elementAt(j)).campos;
                    Vector tmp = new Vector();
                    for (int k = 0; k < cmp.size(); k++) {
                        if (cmp.elementAt(k).getClass() == new Campo("", "").getClass()) {
                            tmp.add(cmp.elementAt(k));
                        }
                    }
                    if (tmp.size() != 0) {
                        vacio++;
                    }
                }
            }

            // 111006 replaces the 0 set per block when none of the listings produced a Campo.
            if (vacio == 0) {
                resp.setValor(new DatoGeneral("COD", "111006"), 3); //sin datos
            }

        } catch (Exception e) {
            throw e;
        } finally {
            fitdb.close();
        }

        return resp;
    }

    /**
     * Selector de consultas del Resumen Consolidado (ahorros, plazos y prestamos)
     * @param fitdb
     * @param Parametros
     * @param cnt
     * @param opt
     * @param cri
     * @throws Exception
     */
    public void consultaResumenConsolidado(FitDb fitdb, Hashtable Parametros, Connect cnt, int opt, Bloque cri) throws Exception {
        if (opt == 1) {
            // The customer code comes from the criterion named 192006 and is parsed as an integer,
            // so a non-numeric value throws NumberFormatException before any listing runs.
            cpersona = new Integer(ConsCol.generarCriterio(cri, "192006"));
        }
        if (opt == 4) {
            // Until block 1 has run on this instance cpersona is null, and unboxing it for setInt
            // throws NullPointerException.
            getCuentasVista(fitdb, Parametros, cpersona, cnt);
        }
        if (opt == 5) {
            getCuentasPlazo(fitdb, Parametros, cpersona, cnt);
        }
        if (opt == 6) {
            getCuentasColocaciones(fitdb, Parametros, cpersona, cnt);
        }
    }

    /**
     * Consulta General de las Cuentas de Ahorro del Cliente HBN
     * @param fitdb
     * @param Parametros
     * @param cpersona
     * @param cnt
     * @throws Exception
     */
    public void getCuentasVista(FitDb fitdb, Hashtable Parametros, Integer cpersona, Connect cnt) throws Exception {
        Connection conn = cnt.getConnection();
        String sentencia = "";
        int pagina = Integer.parseInt(Parametros.get("PAG").toString());
        int registros = Integer.parseInt(Parametros.get("REG").toString());
        if (registros == 1) {
            pagina = registros;
        }
        int inicio = (pagina * registros) - registros;
        int fin = (pagina * registros);
        try {
            /*Cuentas de Ahorro del Cliente HBN*/

            sentencia = "SELECT * FROM (select a.CCUENTA aCCUENTA, a.DESCRIPCIONPRODUCTO aCPRODUCTO, nvl(b.SALDOCONTABLE,0) aSCONTABLE, nvl(b.SALDOEFECTIVO,0) aSDISPONIBLE from vcuentaspersona a, vsaldosvista b where a.cpersona_compania = b.CPERSONA_COMPANIACUENTA and a.ccuenta = b.CCUENTA and a.cpersona_compania = ? and a.cpersona = ? order by 2) WHERE ROWNUM <= ?";
            if (inicio == 0 && fin >= 1) {
                fitdb.setPstm(conn.prepareStatement(sentencia));
                // The company code from the header is parsed at each bind; a non-numeric CID
                // throws NumberFormatException.
                fitdb.getPstm().setInt(1, new Integer(Parametros.get("CID").toString()));
                fitdb.getPstm().setInt(2, cpersona);
                fitdb.getPstm().setInt(3, fin);
                fitdb.setRs(fitdb.getPstm().executeQuery());
            } else {
                fitdb.setPstm(conn.prepareStatement(sentencia));
                fitdb.getPstm().setInt(1, new Integer(Parametros.get("CID").toString()));
                fitdb.getPstm().setInt(2, cpersona);
                fitdb.getPstm().setInt(3, fin);
                fitdb.setRs(fitdb.getPstm().executeQuery());

                //salta los registros de las paginas anteriores
                for (int k = 1; k <= inicio; k++) {
                    // Advances past the accounts of earlier pages so the response starts with
                    // account inicio + 1.
                    if (!fitdb.getRs().next()) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Consulta de Cuentas Certificados de Ahorro
     * @param fitdb
     * @param Parametros
     * @param cpersona
     * @param cnt
     * @throws Exception
     */
    public void getCuentasPlazo(FitDb fitdb, Hashtable Parametros, Integer cpersona, Connect cnt) throws Exception {
        Connection conn = cnt.getConnection();
        String sentencia = "";
        // The status value that selects term accounts is read from ParametersBusiness rather than
        // written into the SQL.
        ParametersBusiness oPb = ParametersBusiness.getInstance();
        int pagina = Integer.parseInt(Parametros.get("PAG").toString());
        int registros = Integer.parseInt(Parametros.get("REG").toString());
        if (registros == 1) {
            pagina = registros;
        }
        int inicio = (pagina * registros) - registros;
        int fin = (pagina * registros);
        // indice is pre-incremented at every bind, so the four values land in placeholders 1 to 4
        // in statement order; a new placeholder needs its bind inserted at the matching position.
        int indice = 0;
        try {
            /*Cuentas de Plazo Vigente Asociadas el Cliente HBN*/
            sentencia = "SELECT * FROM (select a.CCUENTA aCCUENTA, a.DESCRIPCIONPRODUCTO aDESCRIPCION, nvl(b.monto,0) aSALDO, b.fvencimiento aFVENC, nvl(b.tasa,0) aTASA, a.CRELACIONPRODUCTO aRELACION from vcuentaspersona a, tcuentaplazo b where a.CPERSONA_COMPANIA = b.cpersona_compania and a.CCUENTA = b.CCUENTA and a.CPERSONA_COMPANIA = ? and a.CPERSONA = ? and a.CESTATUSCUENTA = ? order by 2) WHERE ROWNUM <= ?";
            if (inicio == 0 && fin >= 1) {
                fitdb.setPstm(conn.prepareStatement(sentencia));
                fitdb.getPstm().setInt(++indice, new Integer(Parametros.get("CID").toString()));
                fitdb.getPstm().setInt(++indice, cpersona);
                fitdb.getPstm().setString(++indice, oPb.getEstatusCuentaPlazoVig());
                fitdb.getPstm().setInt(++indice, fin);
                fitdb.setRs(fitdb.getPstm().executeQuery());
            } else {
                fitdb.setPstm(conn.prepareStatement(sentencia));
                fitdb.getPstm().setInt(++indice, new Integer(Parametros.get("CID").toString()));
                fitdb.getPstm().setInt(++indice, cpersona);
                fitdb.getPstm().setString(++indice, oPb.getEstatusCuentaPlazoVig());
                fitdb.getPstm().setInt(++indice, fin);
                fitdb.setRs(fitdb.getPstm().executeQuery());

                //salta los registros de las paginas anteriores
                for (int k = 1; k <= inicio; k++) {
                    if (!fitdb.getRs().next()) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Consulta de Cuentas Prestamos vigentes y castigadas
     * @param fitdb
     * @param Parametros
     * @param cpersona
     * @param cnt
     * @throws Exception
     */
    public void getCuentasColocaciones(FitDb fitdb, Hashtable Parametros, Integer cpersona, Connect cnt) throws Exception {
        Connection conn = cnt.getConnection();
        String sentencia = "";
        // Three status codes from ParametersBusiness fill the IN list, so accounts in any of those
        // states are listed.
        ParametersBusiness oPb = ParametersBusiness.getInstance();
        int pagina = Integer.parseInt(Parametros.get("PAG").toString());
        int registros = Integer.parseInt(Parametros.get("REG").toString());
        if (registros == 1) {
            pagina = registros;
        }
        int inicio = (pagina * registros) - registros;
        int fin = (pagina * registros);
        int indice = 0;
        try {
            /*Listado de Cuentas Colocaciones Asociadas el Cliente HBN - Campos: Saldo + Total Vencido + Total Dias Vencidos*/

            sentencia = "SELECT * FROM (select ccuenta aCCUENTA, descripcionproducto aCPRODUCTO, sum(saldo) aSCONTABLE, sum(vencido) aSVENCIDO, sum(diasven) aDIASVENC, CRELACIONPRODUCTO aRELACION from( select a.CCUENTA, a.DESCRIPCIONPRODUCTO, sum(nvl(b.capital,0)) saldo, sum(nvl(b.mora,0)) vencido, fpago-fvencimiento diasven, a.CRELACIONPRODUCTO from vcuentaspersona a, vcuotaspagadascolocaciones b where a.CPERSONA_COMPANIA = b.cpersona_compania and a.CCUENTA = b.CCUENTA and a.CPERSONA_COMPANIA = ? and a.CPERSONA = ? and a.CESTATUSCUENTA in (?,?,?) group by a.CCUENTA, a.DESCRIPCIONPRODUCTO, fpago, fvencimiento, a.CRELACIONPRODUCTO) group by ccuenta, descripcionproducto, crelacionproducto order by 2,5) WHERE ROWNUM <= ?";
            if (inicio == 0 && fin >= 1) {
                fitdb.setPstm(conn.prepareStatement(sentencia));
                // Binds in order: company, customer, the three statuses, then the row cap, six
                // placeholders in all.
                fitdb.getPstm().setInt(++indice, new Integer(Parametros.get("CID").toString()));
                fitdb.getPstm().setInt(++indice, cpersona);
                fitdb.getPstm().setString(++indice, oPb.getEstadoDesembCol());
                fitdb.getPstm().setString(++indice, oPb.getEstatusCuentaEnOrden());
                fitdb.getPstm().setString(++indice, oPb.getEstatusCuentaCastigado());
                fitdb.getPstm().setInt(++indice, fin);
                fitdb.setRs(fitdb.getPstm().executeQuery());
            } else {
                fitdb.setPstm(conn.prepareStatement(sentencia));
                fitdb.getPstm().setInt(++indice, new Integer(Parametros.get("CID").toString()));
                fitdb.getPstm().setInt(++indice, cpersona);
                fitdb.getPstm().setString(++indice, oPb.getEstadoDesembCol());
                fitdb.getPstm().setString(++indice, oPb.getEstatusCuentaEnOrden());
                fitdb.getPstm().setString(++indice, oPb.getEstatusCuentaCastigado());
                fitdb.getPstm().setInt(++indice, fin);
                fitdb.setRs(fitdb.getPstm().executeQuery());

                //salta los registros de las paginas anteriores
                for (int k = 1; k <= inicio; k++) {
                    if (!fitdb.getRs().next()) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /*
     * Movimientos de una Cuenta de Ahorro en un rango de fechas (con 3 bloques) (previo la llamada de una opcion principal del listado de cuentas de ahorro del HBN)
     */
    public MensajeXml getDetalleVista(MensajeXml xml, Connect cnt) throws Exception {

        FitDb fitdb = new FitDb();
        MensajeXml resp = new MensajeXml();
        Hashtable Parametros = new Hashtable();
        try {
            Parametros.put("IDM", xml.getValor("IDM", 0));
            Parametros.put("CID", xml.getValor("CID", 0));
            Parametros.put("NVS", xml.getValor("NVS", 0));
            Parametros.put("CSUBSISTEMA", xml.getValor("SUB", 0));
            Parametros.put("CTRANSACCION", xml.getValor("TRN", 0));
            Parametros.put("VERSIONTRANSACCION", xml.getValor("VER", 0));
            Parametros.put("FCONTABLE", xml.getValor("FCN", 0));
            Parametros.put("SPROCESO", "1");
            Parametros.put("USUARIO", xml.getValor("USR", 0));
            Parametros.put("TERMINAL", xml.getValor("TER", 0));
            Parametros.put("SUCURSAL", xml.getValor("SUC", 0));
            Bloque tmpCri = new Bloque();
            Bloque blc = new Bloque();
            int a = 0;
            for (int d = 0; d < xml.detalle.length; d++) {
                a = 1;
                // Same block walk as the other inquiries; here block 2 carries the account and
                // range and block 3 the movements.
                for (int b = 0; b < xml.detalle[d].size(); b++) {
                    if (xml.detalle[d].elementAt(b).getClass() == new Bloque(0, 0, 0).getClass()) {
                        Bloque blq = (Bloque) xml.detalle[d].elementAt(b);
                        Bloque blk = new Bloque(blq.getNroBloque(), blq.getNroRegistros(), blq.getNroPagina());
                        Vector criterio = blq.campos;
                        for (int c = 0; c < criterio.size(); c++) {
                            if (criterio.elementAt(c).getClass() == new Criterio("", "").getClass()) {
                                Criterio crt = (Criterio) criterio.elementAt(c);
                                blk.addCampo(crt);
                            }
                        }
                        if (a == 1) {
                            blc = blk; /*El primer Bloque tiene la llave de consulta*/
                        }
                        if (a == 4) {
                            tmpCri = blc;
                        }
                        if (a == 1 || a == 3 || a == 2) {
                            tmpCri = blk;
                        }
                        Parametros.put("PAG", String.valueOf(blq.getNroPagina()));
                        Parametros.put("REG", String.valueOf(blq.getNroRegistros()));
                        // Block 2 stores the account, Cuenta and range and queries the summary;
                        // block 3 queries the movements through those fields, so block 3 must
                        // follow block 2 on this instance.
                        consultaDetalleVista(fitdb, Parametros, cnt, a, tmpCri);

                        blk = GenerarBloque.generarBloque(fitdb.getRs(), blk, blq);
                        // After block 3's rows are copied, each movement's SALDO is recomputed:
                        // start from the accounting balance at the last balance date on or before
                        // the range start, add saldoAcumulado, then apply each row's amounts in
                        // order.
                        if (a == 3) {
                            String fInicioMenos = Fecha.addDias(finicio.substring(0, 10), -1);
                            //obtiene la fecha de un registro anterior al inicio del rango
                            fInicioMenos = obtenerFecha(ccuenta, finicio.substring(0, 10), Parametros.get("CID").toString(), cnt);

                            // SalCtaV is built for the company, account and start date; the
                            // accounting balance it reports after getSaldosFecha for the chosen
                            // date seeds the running total.
                            SalCtaV salcta = new SalCtaV(new Integer(Parametros.get("CID").toString()), ccuenta, finicio.substring(0, 10), cnt);
                            salcta.getSaldosFecha(fInicioMenos, cnt);
                            //Actualizar el vector Bloque blk
                            BigDecimal saldoactual = new BigDecimal(0);
                            saldoactual = salcta.getSaldoContable();
                            saldoactual = saldoactual.add(saldoAcumulado);
                            // The rewritten vector replaces the block's fields, so the response
                            // shows recomputed balances instead of the 0 the query selects for
                            // SALDO.
                            blk.campos = obtenerNuevoVectorCampos(saldoactual, blk.campos, cnt);
                        }

                        a++;
                        fitdb.close();

                        resp.setValor(new DatoGeneral("COD", "0"), 3);
                        resp.setValor(blk, 1, d);
                    }
                }
            }

            // SI NO EXISTE INFORMACION
            int vacio = 0;
            for (int i = 0; i < resp.detalle.length; i++) {
                for (int j = 0; j < resp.detalle[i].size(); j++) {
                    Vector cmp = ((Bloque) resp.detalle[i].elementAt(j)).campos;
                    Vector tmp = new Vector();
                    for (int k = 0; k < cmp.size(); k++) {
                        if (cmp.elementAt(k).getClass() == new Campo("", "").getClass()) {
                            tmp.add(cmp.elementAt(k));
                        }
                    }
                    if (tmp.size() != 0) {
                        vacio++;
                    }
                }
            }

            if (vacio == 0) {
                resp.setValor(new DatoGeneral("COD", "111006"), 3); //sin datos
            }

        } catch (Exception e) {
            throw e;
        } finally {
            fitdb.close();
        }

        return resp;
    }

    /**
     * Selector de query para Saldos / Movimientos detallados para una Rango de Fechas
     * @param fitdb
     * @param Parametros
     * @param cnt
     * @param opt
     * @param cri
     * @throws Exception
     */
    public void consultaDetalleVista(FitDb fitdb, Hashtable Parametros, Connect cnt, int opt, Bloque cri) throws Exception {
        // Block 2 stores account, Cuenta and range before its summary query, because block 3 and
        // the balance rewrite read them; block numbers other than 2 and 3 run no query here.
        if (opt == 2) {
            ccuenta = ConsCol.generarCriterio(cri, "CUENTA");
            // obtenerNuevoVectorCampos later reads this Cuenta to find the product's balance
            // group.
            cuenta = new Cuenta(new Integer(Parametros.get("CID").toString()), ccuenta, false, cnt);
            finicio = ConsCol.generarCriterio(cri, "FDESDE");
            fhasta = ConsCol.generarCriterio(cri, "FHASTA");
            getSaldosVista(fitdb, Parametros, ccuenta, cnt);
        }
        if (opt == 3) {
            getDetalleCuentaVista(fitdb, Parametros, ccuenta, cnt);
        }
    }

    /**
     * Sumario de la Cuenta de Ahorro Seleccionada.
     * (Incluye el saldo contable a la fecha de inicio del rango)
     * @param fitdb
     * @param Parametros
     * @param ccuenta
     * @param cnt
     * @throws Exception
     */
    public void getSaldosVista(FitDb fitdb, Hashtable Parametros, String ccuenta, Connect cnt) throws Exception {
        Connection conn = cnt.getConnection();
        String sentencia = "";
        int pagina = Integer.parseInt(Parametros.get("PAG").toString());
        int registros = Integer.parseInt(Parametros.get("REG").toString());
        if (registros == 1) {
            pagina = registros;
        }
        int inicio = (pagina * registros) - registros;
        int fin = (pagina * registros);
        int indice = 0;
        try {
            /*Saldos Contables y Efectivo de la Cuenta de Ahorro del Cliente HBN seleccionada + Saldo a la fecha de inicio del Rango*/

            sentencia = "SELECT * FROM (select saldocontable aSALDO, saldoefectivo aDISPONIBLE, (select saldocontable from vsaldosvistafecha where cpersona_companiacuenta = ? and ccuenta = ? and to_date(?, 'yyyy-mm-dd') between fcontabledesde and fcontablehasta) aSALDOANT from vsaldosvista where cpersona_companiacuenta = ? and ccuenta = ?) WHERE ROWNUM <= ?";
            if (inicio == 0 && fin >= 1) {
                fitdb.setPstm(conn.prepareStatement(sentencia));

                // Six placeholders in text order: company and account for the subquery, the start
                // date, company and account again for the outer view, then the row cap.
                fitdb.getPstm().setInt(++indice, new Integer(Parametros.get("CID").toString()));
                fitdb.getPstm().setString(++indice, ccuenta);
                fitdb.getPstm().setString(++indice, finicio.substring(0, 10));
                fitdb.getPstm().setInt(++indice, new Integer(Parametros.get("CID").toString()));
                fitdb.getPstm().setString(++indice, ccuenta);
                fitdb.getPstm().setInt(++indice, fin);
                fitdb.setRs(fitdb.getPstm().executeQuery());
            } else {
                fitdb.setPstm(conn.prepareStatement(sentencia));
                fitdb.getPstm().setInt(++indice, new Integer(Parametros.get("CID").toString()));
                fitdb.getPstm().setString(++indice, ccuenta);
                fitdb.getPstm().setString(++indice, finicio.substring(0, 10));
                fitdb.getPstm().setInt(++indice, new Integer(Parametros.get("CID").toString()));
                fitdb.getPstm().setString(++indice, ccuenta);
                fitdb.getPstm().setInt(++indice, fin);
                fitdb.setRs(fitdb.getPstm().executeQuery());

                //salta los registros de las paginas anteriores
                for (int k = 1; k <= inicio; k++) {
                    if (!fitdb.getRs().next()) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Detalle de las Transacciones de la Cuenta de Ahorro en un rango de fechas
     * @param fitdb
     * @param Parametros
     * @param ccuenta
     * @param cnt
     * @throws Exception
     */
    public void getDetalleCuentaVista(FitDb fitdb, Hashtable Parametros, String ccuenta, Connect cnt) throws Exception {
        Connection conn = cnt.getConnection();
        String sentencia = "";
        int pagina = Integer.parseInt(Parametros.get("PAG").toString());
        int registros = Integer.parseInt(Parametros.get("REG").toString());
        if (registros == 1) {
            pagina = registros;
        }
        int inicio = (pagina * registros) - registros;
        int fin = (pagina * registros);
        try {
            /*Transacciones Acumuladas (SUMACOMPONENTES = 1) y Movimientos Detallados (SUMACOMPONENTES = 0) de la Cuenta de Ahorro*/

            sentencia = "SELECT * FROM (select   CSUBSISTEMA_TRANSACCION,CODIGOTRANSACCION,FREALDESDE, "
                    + "        aNUMERODOCUMENTO,aNUMEROMENSAJE,aSUMACOMPONENTES, "
                    + "        aFECHAREAL,aFECHACONTABLE,aSUCURSAL,aOFICINA,aUSUARIO, "
                    + "        aCGBAL,aTRANSACCION,aTIPODBCR,aDESTRANSACCION,aDEBITO, "
                    + "        aCREDITO,aSALDO,aIMAGEN,aIMAGEN_COMPLEMENTO,aNUMEROMENSAJE_REVERSO, "
                    + "        aREVERSO, "
                    + "        decode(aDEBITO,0,NULL, "
                    + "                decode (CSUBSISTEMA_TRANSACCION||CODIGOTRANSACCION,'040123',null,'040126',null,'040120',null, "
                    + "                decode(aDEBITO,null,null,1))) aNDEBITO, "
                    + "        decode(aCREDITO,0,NULL, "
                    + "                decode (CSUBSISTEMA_TRANSACCION||CODIGOTRANSACCION,'040123',null,'040126',null,'040120',null, "
                    + "                decode(aCREDITO,null,null,1))) aNCREDITO "
                    + "from (  select  CSUBSISTEMA_TRANSACCION,CODIGOTRANSACCION, min(FREALDESDE) FREALDESDE, "
                    + " min(NUMERODOCUMENTO) aNUMERODOCUMENTO, "
                    + " NUMEROMENSAJE aNUMEROMENSAJE, "
                    + " SUMACOMPONENTES aSUMACOMPONENTES, "
                    + " to_char(MIN(FREALDESDE) ,'yyyy-mm-dd hh24-mi-ss') aFECHAREAL, "
                    + " to_char(FCONTABLEDESDE,'yyyy-mm-dd hh24-mi-ss') aFECHACONTABLE, "
                    + " CSUCURSAL_ORIGEN aSUCURSAL, "
                    + " COFICINA_ORIGEN aOFICINA, "
                    + " ALIAS aUSUARIO, "
                    + " CGRUPOBALANCE aCGBAL, "
                    + " min(SIGLAS) aTRANSACCION, "
                    + " DEBITOCREDITO aTIPODBCR, "
                    + " min(DESCRIPCION) aDESTRANSACCION, "
                    + " sum(VALORDEBITOCUENTA) aDEBITO, "
                    + " sum(VALORCREDITOCUENTA) aCREDITO, "
                    + " 0 aSALDO, NULL aIMAGEN, null aIMAGEN_COMPLEMENTO, "
                    + " NUMEROMENSAJE_REVERSO aNUMEROMENSAJE_REVERSO,REVERSO "
                    + " aREVERSO from VTRANSACCIONESVISTAFECHA "
                    + " where CPERSONA_COMPANIACUENTA= ? "
                    + " and   CCUENTA = ? "
                    + " and   FCONTABLEDESDE between to_date(?,'yyyy-mm-dd') and to_date(?,'yyyy-mm-dd') "
                    + " and   CIDIOMA = ? "
                    + " and   SUMACOMPONENTES = 1 "
                    + " and  (VALORDEBITOCUENTA > 0 or "
                    + "       VALORCREDITOCUENTA >0 ) "
                    + " group by CSUBSISTEMA_TRANSACCION,CODIGOTRANSACCION,REVERSO, NUMEROMENSAJE_REVERSO,NUMEROMENSAJE,SUMACOMPONENTES,FCONTABLEDESDE, "
                    + " CSUCURSAL_ORIGEN,COFICINA_ORIGEN,ALIAS,CGRUPOBALANCE,DEBITOCREDITO "
                    + " union "
                    + " select  CSUBSISTEMA_TRANSACCION,CODIGOTRANSACCION, FREALDESDE, "
                    + " NUMERODOCUMENTO aNUMERODOCUMENTO, "
                    + " NUMEROMENSAJE aNUMEROMENSAJE, "
                    + " SUMACOMPONENTES aSUMACOMPONENTES, "
                    + " to_char(FREALDESDE,'yyyy-mm-dd hh24-mi-ss') aFECHAREAL, "
                    + " to_char(FCONTABLEDESDE,'yyyy-mm-dd hh24-mi-ss') aFECHACONTABLE, "
                    + " CSUCURSAL_ORIGEN aSUCURSAL, "
                    + " COFICINA_ORIGEN aOFICINA, "
                    + " ALIAS aUSUARIO, "
                    + " CGRUPOBALANCE aCGBAL, "
                    + " CTRANSACCION aTRANSACCION, "
                    + " DEBITOCREDITO aTIPODBCR, "
                    + " DESCRIPCION aDESTRANSACCION, "
                    + " VALORDEBITOCUENTA aDEBITO, "
                    + " VALORCREDITOCUENTA aCREDITO, "
                    + " 0 aSALDO, NULL aIMAGEN, null aIMAGEN_COMPLEMENTO, "
                    + " NUMEROMENSAJE_REVERSO aNUMEROMENSAJE_REVERSO,REVERSO "
                    + " aREVERSO "
                    + " from VTRANSACCIONESVISTAFECHA "
                    + " where CPERSONA_COMPANIACUENTA= ? "
                    + " and   CCUENTA = ? "
                    + " and   FCONTABLEDESDE between to_date(?,'yyyy-mm-dd') and to_date(?,'yyyy-mm-dd') "
                    + " and   CIDIOMA = ? "
                    + " and  (VALORDEBITOCUENTA > 0 or "
                    + "       VALORCREDITOCUENTA >0 ) "
                    + " and   SUMACOMPONENTES = 0) "
                    + " order by FREALDESDE) WHERE ROWNUM <= ?";

            // Eleven binds: company, account, start, end and language for the summarized half, the
            // same five for the detailed half, then the row cap; dates are cut to ten characters
            // for to_date with yyyy-mm-dd.
            if (inicio == 0 && fin >= 1) {
                fitdb.setPstm(conn.prepareStatement(sentencia));
                fitdb.getPstm().setInt(1, new Integer(Parametros.get("CID").toString()));
                fitdb.getPstm().setString(2, ccuenta);
                fitdb.getPstm().setString(3, finicio.substring(0, 10));
                fitdb.getPstm().setString(4, fhasta.substring(0, 10));
                fitdb.getPstm().setString(5, Parametros.get("IDM").toString());
                fitdb.getPstm().setInt(6, new Integer(Parametros.get("CID").toString()));
                fitdb.getPstm().setString(7, ccuenta);
                fitdb.getPstm().setString(8, finicio.substring(0, 10));
                fitdb.getPstm().setString(9, fhasta.substring(0, 10));
                fitdb.getPstm().setString(10, Parametros.get("IDM").toString());
                fitdb.getPstm().setInt(11, fin);
                fitdb.setRs(fitdb.getPstm().executeQuery());

            } else {
                fitdb.setPstm(conn.prepareStatement(sentencia));
                fitdb.getPstm().setInt(1, new Integer(Parametros.get("CID").toString()));
                fitdb.getPstm().setString(2, ccuenta);
                fitdb.getPstm().setString(3, finicio.substring(0, 10));
                fitdb.getPstm().setString(4, fhasta.substring(0, 10));
                fitdb.getPstm().setString(5, Parametros.get("IDM").toString());
                fitdb.getPstm().setInt(6, new Integer(Parametros.get("CID").toString()));
                fitdb.getPstm().setString(7, ccuenta);
                fitdb.getPstm().setString(8, finicio.substring(0, 10));
                fitdb.getPstm().setString(9, fhasta.substring(0, 10));
                fitdb.getPstm().setString(10, Parametros.get("IDM").toString());
                fitdb.getPstm().setInt(11, fin);
                fitdb.setRs(fitdb.getPstm().executeQuery());

                //salta los registros de las paginas anteriores
                for (int k = 1; k <= inicio; k++) {
                    // Skipping stops early when the movements run out, leaving an empty page.
                    if (!fitdb.getRs().next()) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Obtiene la ultima fecha de saldo anterior o igual al inicio solicitado
     * @param sCuentaAlias
     * @param fInicio
     * @param cperCom
     * @param cnt
     * @return
     * @throws Exception
     */
    private String obtenerFecha(String sCuentaAlias, String fInicio, String cperCom, Connect cnt) throws Exception {

        String sql, fechaFinal;
        // Finds the newest balance start date on or before the requested day, formatted yyyy-mm-dd
        // like fInicio.
        sql = " select to_char(max(FCONTABLEDESDE),'yyyy-mm-dd') from VSALDOSVISTAFECHA "
                + " where FCONTABLEDESDE <= to_date(?,'yyyy-mm-dd') and "
                + " CCUENTA= ? "
                + "and CPERSONA_COMPANIACUENTA=?";

        // One column is requested; MAX over no matching rows still yields one row holding null,
        // which is then replaced by the requested start date.
        fechaFinal = (String) UtilSQL.simpleRecord(sql, new Object[]{fInicio, sCuentaAlias, new Integer(cperCom)}, 1, cnt.getConnection()).get(0);

        if (fechaFinal == null) {
            fechaFinal = fInicio;
        }
        return fechaFinal;
    }

    /**
     * Actualiza el Vector Bloque
     * @param saldoactual
     * @param vCampos
     * @param cnt
     * @return
     * @throws Exception
     */
    private Vector obtenerNuevoVectorCampos(BigDecimal saldoactual, Vector vCampos, Connect cnt) throws Exception {
        int signo = 1;
        ProductoId productoId = new ProductoId();
        // The product of the Cuenta loaded by block 2 is looked up by company, subsystem, product
        // group and product to get its principal balance group.
        productoId = ProductoId.getProductoIdByPK(cuenta.getCpersonaCompania(), cuenta.getCsubsistema(), cuenta.getCgrupoproducto(), cuenta.getCproducto(), cnt.getConnection());
        String gb = productoId.getCgrupobalancePrincipal();
        // Without a principal balance group the balance cannot be recomputed, so FitException
        // 120036 is thrown naming the product group and product.
        if (gb != null && !gb.equalsIgnoreCase("")) {
            // GruBal's suma and resta codes say which side raises and which lowers the balance:
            // with suma C and resta D, credits add and debits subtract.
            GruBal grubal = new GruBal(gb, cnt);
            int sizeCampos = vCampos.size();
            // Fields are walked in stored order and saldoactual carries over from row to row, so a
            // row's own amounts count toward its SALDO only if their fields come before it.
            for (int i = 0; i < sizeCampos; i++) {
                if (vCampos.elementAt(i) instanceof Campo) {
                    String nomcampo = ((Campo) vCampos.elementAt(i)).getNombre();
                    String valcampo = ((Campo) vCampos.elementAt(i)).getValor();
                    String tipodbcr = null;
                    // A TIPODBCR of D makes the next VALOR subtract; signo stays -1 across other
                    // fields until a VALOR field resets it to 1.
                    if (nomcampo.equalsIgnoreCase("TIPODBCR")) {
                        tipodbcr = ((Campo) vCampos.elementAt(i)).getValor();
                        if (((Campo) vCampos.elementAt(i)).getValor().equalsIgnoreCase("D")) {
                            signo = -1;
                        }
                    }
                    // A non-empty VALOR applies its amount with the pending sign, then the sign
                    // resets; example: balance 100, TIPODBCR D, VALOR 30 gives 70.
                    if (nomcampo.equalsIgnoreCase("VALOR")) {
                        if (((Campo) vCampos.elementAt(i)).getValor() != null && !((Campo) vCampos.elementAt(i)).getValor().equalsIgnoreCase("")) {
                            if (signo == -1) {
                                saldoactual = saldoactual.subtract(new BigDecimal(valcampo));
                            } else {
                                saldoactual = saldoactual.add(new BigDecimal(valcampo));
                            }
                        }
                        signo = 1;
                    }
                    // DEBITO amounts skip empty values and the literal text null; with resta D, a
                    // debit of 30 on a balance of 100 gives 70.
                    if (nomcampo.equalsIgnoreCase("DEBITO")) {
                        if (valcampo != null && !valcampo.equalsIgnoreCase("") && !valcampo.equalsIgnoreCase("null")) {
                            if (grubal.getSuma().equalsIgnoreCase("D")) {
                                saldoactual = saldoactual.add(new BigDecimal(valcampo));
                            }
                            if (grubal.getResta().equalsIgnoreCase("D")) {
                                saldoactual = saldoactual.subtract(new BigDecimal(valcampo));
                            }
                        }
                    }
                    // Credits follow the same rule against the C code: with suma C, a credit of 50
                    // on 70 gives 120.
                    if (nomcampo.equalsIgnoreCase("CREDITO")) {
                        if (valcampo != null && !valcampo.equalsIgnoreCase("") && !valcampo.equalsIgnoreCase("null")) {
                            if (grubal.getSuma().equalsIgnoreCase("C")) {
                                saldoactual = saldoactual.add(new BigDecimal(valcampo));
                            }
                            if (grubal.getResta().equalsIgnoreCase("C")) {
                                saldoactual = saldoactual.subtract(new BigDecimal(valcampo));
                            }
                        }
                    }
                    // SALDO is overwritten in place with the balance so far, written without
                    // exponent; after the debit and credit above it shows 120.
                    if (nomcampo.equalsIgnoreCase("SALDO")) {
                        ((Campo) vCampos.elementAt(i)).setValor(saldoactual.toPlainString());
                    }
                }
            }
        } else {
            throw new FitException(120036, "GR: " + productoId.getCgrupoproducto() + " PR: " + productoId.getCproducto());
        }
        // The same vector is returned, its Campo values already changed in place.
        return vCampos;
    }
}
