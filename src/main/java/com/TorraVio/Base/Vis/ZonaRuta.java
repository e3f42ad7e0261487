/*
 * Splits deposited cheques still on hold into portions that are released on different dates,
 * following retention tiers set per zone and channel. divideDepositoCheque selects the day's open
 * LOC/REM hold rows for a company. It resolves each cheque's transit route to a zone through
 * revisaZona, which caches that zone's tiers in listaZonas, and passes the cheque to
 * procesaCheque. procesaCheque picks an exception code through determinaExcepcion and fills the
 * matching tiers in list order up to their remaining capacity. For each portion it gets a release
 * date from getFRetencionCheque, rewrites the original row for the first portion and inserts
 * copies for the rest. Each tier's used amount is state shared between cheques, reset either per
 * cheque or per account according to the company's release mode.
 */
package com.TorraVio.Base.Vis;

import com.TorraVio.Base.Caj.Print;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.FecCont;
import com.TorraVio.Base.Gen.UtilSQL;
import com.TorraVio.Base.Per.Persona;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.persistence.base.cuenta.CuentaVista;
import com.TorraVio.persistence.base.vis.FechasNoLaborablesCheques;
import com.TorraVio.persistence.base.vis.Texcepcioneschequeid;
import com.TorraVio.persistence.base.vis.Ttiposchequedepositadoid;
import com.TorraVio.persistence.base.vis.Tzonasrutatransitodias;
import com.TorraVio.persistence.base.vis.Vsaldosvistafecha;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * An instance keeps state: listaZonas and each tier's used amount persist from one cheque to the
 * next and across calls to divideDepositoCheque on the same instance.
 */
public class ZonaRuta
{
    /**
     * Exception code used when none of the checked exceptions applies; procesaCheque falls back to
     * it when determinaExcepcion yields null, and tiers are matched against it.
     */
    public static final String      NO_EXCEPCION                 = "00";

    /**
     * Code chosen by determinaExcepcion when the owning person is flagged as new or the account is
     * still inside its new-account period.
     */
    public static final String      EXCEPCION_NUEVA_CUENTA       = "01";

    /**
     * Code chosen when the cheque amount is strictly greater than the company parameter named by
     * MAXIMO_VALOR_DEPOSITO.
     */
    public static final String      EXCEPCION_DEPOSITO_SOBRE_MAXIMO = "03";

    /**
     * Code chosen when the account's overdraft history in the review window goes over either count
     * threshold.
     */
    public static final String      EXCEPCION_SOBREGIROS_REPETIDOS = "06";

    /**
     * This and the next four are company parameter names read through Print.getParametroCompania;
     * each value is parsed as a number, so a non-numeric setting makes determinaExcepcion throw.
     */
    public static final String      MESES_REVISION_SOBREGIROS    = "MESESREVISSOBREGIROS";

    /**
     * Number of overdrafts allowed in the window before code 06 applies.
     */
    public static final String      NUMERO_SOBREGIROS            = "NUMREVISSOBREGIRO";

    /**
     * Number of overdrafts above the value limit allowed in the window before code 06 applies.
     */
    public static final String      NUMERO_SOBREGIROS_LIMITE     = "NUMLIMREVISSOBREGIRO";

    /**
     * Overdraft amount above which an overdraft also counts toward the over-limit count.
     */
    public static final String      VALOR_SOBREGIROS_LIMITE      = "VALLIMREVISSOBREGIRO";

    /**
     * Maximum cheque amount; only a cheque above it gets code 03.
     */
    public static final String      MAXIMO_VALOR_DEPOSITO        = "MAXIMODEPEXCEPCION";

    /**
     * Release mode under which tier usage accumulates over consecutive rows of the same account
     * instead of being reset before each cheque.
     */
    private static final String     LIBERA_POR_CUENTA            = "C";

    /**
     * Rewrites the original hold row with the first portion: both amount columns get the same
     * value, the release date is set, and cierrediacontable '1' keeps the row out of later
     * SQL_CHEQUES_LIBERAR runs. Placeholders in order: amount, amount, date as yyyy-mm-dd,
     * message, sequence, partition.
     */
    private static final String     sqlUpdateCheque              = "update ttransaccionsaldos "
                                                                         + "set valormonedacuenta = ?, valormonedaoficial = ?, fcontablehasta = to_date(?,'yyyy-mm-dd'), cierrediacontable = '1' "
                                                                         + "where numeromensaje = ? and stransaccion = ? and fparticion = ? ";

    /**
     * BigDecimal is immutable, so add and subtract return new objects and this shared zero is
     * never changed by the sums that start from it.
     */
    private static final BigDecimal ZeroBig                      = new BigDecimal(0);

    /**
     * Selects rows to split: retention type LOC or REM, accounting start on the given day, not
     * reversed, belonging to the company and not yet marked by cierrediacontable. Dates come back
     * as yyyy-mm-dd text, the form that getFRetencionCheque and java.sql.Date.valueOf expect, and
     * ordering by account lets release mode C see each account's rows one after another.
     */
    private static final String     SQL_CHEQUES_LIBERAR          = "select ccuenta, numeromensaje, stransaccion, fparticion, rutatransito, ccanal, numerodocumento, valormonedacuenta, "
                                                                         + "to_char(fcontabledesde,'yyyy-mm-dd') fcontabledesde, to_char(fcontablehasta,'yyyy-mm-dd') fcontablehasta, csubsistema_transaccion, csucursal_origen, ctipochequedepositado, cexcepcioncheque "
                                                                         + "from ttransaccionsaldos "
                                                                         + "where fcontabledesde = to_date(?, 'yyyy-mm-dd') "
                                                                         + "and ctiporetencion in ('LOC','REM') "
                                                                         + "and reverso = '0' "
                                                                         + "and numeromensaje_reverso is null "
                                                                         + "and cpersona_companiacuenta = ? "
                                                                         + "and nvl(cierrediacontable,'0') = '0' "
                                                                         + "order by fcontabledesde, ccuenta, frealdesde ";

    /**
     * Cache of RetencionZonas tiers for every zone and channel seen so far, kept in the order the
     * tier query returned them; procesaCheque fills matching tiers in that order.
     */
    ArrayList                       listaZonas                   = new ArrayList(10);

    /**
     * Returns the company's release mode: "N" turns splitting off, "C" keeps tier usage across one
     * account's consecutive cheques, and any other value resets usage before each cheque.
     */
    public String getModoLiberacion(Integer compania, Connect connect) throws Exception
    {
        return Print.getParametroCompania(compania, "MODOLIBERACION", connect);
    }

    /**
     * Copies a hold row with INSERT ... SELECT, keeping every column except the sequence,
     * partition, real end timestamp, release date, closing flag and the two amounts. FREALHASTA is
     * printed as yyyymmddhh24missff digits, read as a number, increased by the new sequence and
     * parsed back, so copies of one row get distinct values. Placeholders in order: new sequence,
     * partition, new sequence again, release date, amount, amount, then the source message,
     * sequence and partition.
     */
    private final String SQL_INSERT_CHEQUE = "insert into ttransaccionsaldos ( "
                                                   + "NUMEROMENSAJE,          STRANSACCION,               FPARTICION,             FTERMINAL,            FAPPSERVER, FDBASESERVER,           CIMAGEN_DOCUMENTO,          MODOTRANSACCION,        REVERSO,              NUMEROMENSAJE_REVERSO, "
                                                   + "DEBITOCREDITO,          CPERSONA_COMPANIACUENTA,    CGRUPOBALANCE,          CSUBGRUPOBALANCE,     CCATEGORIACONTABLE, CGRUPOCONTABLE,         CSUBGRUPOCONTABLE,          CCUENTA,                FREALHASTA,           FREALDESDE, "
                                                   + "CPAIS_CUENTA,           CREGION_CUENTA,             CPROVINCIA_CUENTA,      CCIUDAD_CUENTA,       CSUCURSAL_CUENTA, COFICINA_CUENTA,        CDEPARTAMENTO,              CAREA,                  CTIPOBANCA,           CSUBSISTEMA, "
                                                   + "CGRUPOPRODUCTO,         CPRODUCTO,                  CPOSICIONDINERO,        CMERCADODIVISAS,      CPERSONA_EMISOR, CUSUARIO_OFICIALCUENTA, CESTATUSCUENTA,             FAPERTURA,              MONTOORIGINAL,        PLAZOORIGINAL, "
                                                   + "FVENCIMIENTO,           CCODIGOPLAZO_REMANENTE,     CBASECALCULO,           SUBCUENTA,            CPERSONA, CTIPOPERSONA,           CPAIS_NACIONALIDAD,         CRESIDENCIA,            CSECTORECONOMICO,     CPERSONA_COMPANIAORIGEN, "
                                                   + "CPAIS_ORIGEN,           CREGION_ORIGEN,             CPROVINCIA_ORIGEN,      CCIUDAD_ORIGEN,       CSUCURSAL_ORIGEN, COFICINA_ORIGEN,        CTERMINAL,                  CCANAL,                 CUSUARIO,             CSUBSISTEMA_TRANSACCION, "
                                                   + "CTRANSACCION,           VERSIONTRANSACCION,         SCOMPONENTE,            FCONTABLEHASTA,       FCONTABLEDESDE, CIERREDIACONTABLE,      CTIPOCOMPONENTE,            CCOMPONENTECODIGO,      CCONCEPTOCONTABLE,    CCONCEPTO, "
                                                   + "DESCRIPCIONADICIONAL,   IDENTIFICACIONBENEFICIARIO, NOMBREBENEFICIARIO,     FVALOR,               FDISPONIBILIDAD, CMONEDA_CUENTA,         VALORMONEDACUENTA,          CMONEDA_OFICIAL,        VALORMONEDAOFICIAL,   CTIPOSALDOCATEGORIA, "
                                                   + "CTIPORETENCION,         SALDOMONEDACUENTA,          SALDOMONEDAOFICIAL,     MONTOPARATASA,        TASAAPLICADA, SGRUPOCUENTAS,          CORIGENFONDOS,              NUMERORENOVACION,       DOCUMENTONEGOCIABLE,  CTIPOCUOTA, "
                                                   + "CCONDICIONOPERATIVA,    NIVELSEGURIDAD,             TASAREAJUSTABLE,        TASAVARIABLE,         CDESTINOFONDOS, CTIPOPRODUCTO,          NUMEROPAPELETA,             NUMERODOCUMENTO,        RUTATRANSITO,         CUENTAGIRADA, "
                                                   + "CPERSONA_CORRESPONSAL,  CODIGOCONTABLE,             CTIPOSALDO,             CCLAVECONSOLIDACION,  SALDOACUMULADO, CTIPOTITULOVALOR,       CTIPOINSTRUMENTO,           CTIPOPORTAFOLIO,        CPORTAFOLIO,          CTITULOVALOR, "
                                                   + "CUSUARIO_AUTORIZADOR,   FULTIMOMOVIMIENTOCLI,       FMOVIMIENTOANTERIORCLI, CESTATUSCHEQUE,       CMOTIVOESTATUSCHEQUE, FCUADREATM,             FCOMPENSACIONATM,           CTIPOPRESTAMO,          CPERSONA_TRANSACCION, NUMEROCOMPROBANTE, "
                                                   + "CTIPOSEGMENTO,          CCODIGOPLAZO_VIGENTE,       CCODIGOPLAZO_VENCIDO,   CALIFICACIONCLIENTE,  CAREA_ORIGEN, CDEPARTAMENTO_ORIGEN,   CBASEINTERES,               CTIPOINSTITUCION,       CGRUPOBALANCE_PRINCIPAL, CSUBSISTEMA_ORIGEN,     "
                                                   + "CTRANSACCION_ORIGEN,        VERSIONTRANSACCION_ORIGEN, CTIPOPERSONA_TRANSACCION, CTIPODOCUMENTOPERSONA,  NUMERODOCUMENTO_PERSONA,    CODIGOCAJA,             NUMEROTRANSACCIONCAJA, TASAEFECTIVA, CTIPOCHEQUEDEPOSITADO,  "
                                                   + "NUMERODOCUMENTOFINAL,       TIPOCAMBIO,             CEXCEPCIONCHEQUE,     FINICIOSUBCUENTA, PLAZOSUBCUENTA                 "
                                                   + ") "
                                                   + "select "
                                                   + "NUMEROMENSAJE,     ?,                          ?,                      FTERMINAL,            FAPPSERVER, FDBASESERVER,           CIMAGEN_DOCUMENTO,          MODOTRANSACCION,        REVERSO,              NUMEROMENSAJE_REVERSO, "
                                                   + "DEBITOCREDITO,          CPERSONA_COMPANIACUENTA,    CGRUPOBALANCE,          CSUBGRUPOBALANCE,     CCATEGORIACONTABLE, CGRUPOCONTABLE,         CSUBGRUPOCONTABLE,          CCUENTA,                to_timestamp(to_char(to_number(to_char(frealhasta,'yyyymmddhh24missff')) + ?),'yyyymmddhh24missff'),   "
                                                   + "FREALDESDE, CPAIS_CUENTA,           CREGION_CUENTA,             CPROVINCIA_CUENTA,      CCIUDAD_CUENTA,       CSUCURSAL_CUENTA, COFICINA_CUENTA,        CDEPARTAMENTO,              CAREA,                  CTIPOBANCA,           CSUBSISTEMA, "
                                                   + "CGRUPOPRODUCTO,         CPRODUCTO,                  CPOSICIONDINERO,        CMERCADODIVISAS,      CPERSONA_EMISOR, CUSUARIO_OFICIALCUENTA, CESTATUSCUENTA,             FAPERTURA,              MONTOORIGINAL,        PLAZOORIGINAL, "
                                                   + "FVENCIMIENTO,           CCODIGOPLAZO_REMANENTE,     CBASECALCULO,           SUBCUENTA,            CPERSONA, CTIPOPERSONA,           CPAIS_NACIONALIDAD,         CRESIDENCIA,            CSECTORECONOMICO,     CPERSONA_COMPANIAORIGEN, "
                                                   + "CPAIS_ORIGEN,           CREGION_ORIGEN,             CPROVINCIA_ORIGEN,      CCIUDAD_ORIGEN,       CSUCURSAL_ORIGEN, COFICINA_ORIGEN,        CTERMINAL,                  CCANAL,                 CUSUARIO,             CSUBSISTEMA_TRANSACCION, "
                                                   + "CTRANSACCION,           VERSIONTRANSACCION,         SCOMPONENTE,         to_date(?,'yyyy-mm-dd'), FCONTABLEDESDE, '1',                    CTIPOCOMPONENTE,            CCOMPONENTECODIGO,      CCONCEPTOCONTABLE,    CCONCEPTO, "
                                                   + "DESCRIPCIONADICIONAL,   IDENTIFICACIONBENEFICIARIO, NOMBREBENEFICIARIO,     FVALOR,               FDISPONIBILIDAD, CMONEDA_CUENTA,         ?,                          CMONEDA_OFICIAL,        ?,                    CTIPOSALDOCATEGORIA, "
                                                   + "CTIPORETENCION,         SALDOMONEDACUENTA,          SALDOMONEDAOFICIAL,     MONTOPARATASA,        TASAAPLICADA, SGRUPOCUENTAS,          CORIGENFONDOS,              NUMERORENOVACION,       DOCUMENTONEGOCIABLE,  CTIPOCUOTA, "
                                                   + "CCONDICIONOPERATIVA,    NIVELSEGURIDAD,             TASAREAJUSTABLE,        TASAVARIABLE,         CDESTINOFONDOS, CTIPOPRODUCTO,          NUMEROPAPELETA,             NUMERODOCUMENTO,        RUTATRANSITO,         CUENTAGIRADA, "
                                                   + "CPERSONA_CORRESPONSAL,  CODIGOCONTABLE,             CTIPOSALDO,             CCLAVECONSOLIDACION,  SALDOACUMULADO, CTIPOTITULOVALOR,       CTIPOINSTRUMENTO,           CTIPOPORTAFOLIO,        CPORTAFOLIO,          CTITULOVALOR, "
                                                   + "CUSUARIO_AUTORIZADOR,   FULTIMOMOVIMIENTOCLI,       FMOVIMIENTOANTERIORCLI, CESTATUSCHEQUE,       CMOTIVOESTATUSCHEQUE, FCUADREATM,             FCOMPENSACIONATM,           CTIPOPRESTAMO,          CPERSONA_TRANSACCION, NUMEROCOMPROBANTE, "
                                                   + "CTIPOSEGMENTO,          CCODIGOPLAZO_VIGENTE,       CCODIGOPLAZO_VENCIDO,   CALIFICACIONCLIENTE,  CAREA_ORIGEN, CDEPARTAMENTO_ORIGEN,   CBASEINTERES,               CTIPOINSTITUCION,       CGRUPOBALANCE_PRINCIPAL, CSUBSISTEMA_ORIGEN,     "
                                                   + "CTRANSACCION_ORIGEN,        VERSIONTRANSACCION_ORIGEN, CTIPOPERSONA_TRANSACCION, CTIPODOCUMENTOPERSONA,  NUMERODOCUMENTO_PERSONA,    CODIGOCAJA,             NUMEROTRANSACCIONCAJA, TASAEFECTIVA, CTIPOCHEQUEDEPOSITADO,  "
                                                   + "NUMERODOCUMENTOFINAL,       TIPOCAMBIO,             CEXCEPCIONCHEQUE,     FINICIOSUBCUENTA, PLAZOSUBCUENTA from ttransaccionsaldos "
                                                   + "where numeromensaje = ? and stransaccion = ? and fparticion = ? " ;

    /**
     * Inserts one further portion of a split cheque as a copy of the original row, marked closed
     * and carrying its own release date and amount.
     */
    public void insertCheque( String numeroMensaje, 
                              Integer stransaccionOriginal, 
                              Integer stransaccionNueva, 
                              String fparticion,
                              String fechaLiberacion,
                              BigDecimal valorDividido,
                              Connect connect) throws Exception
    {
        // The partition of the copy comes from the release date, not the source row: for
        // yyyy-mm-dd it is yyyymm, so fechaLiberacion must have that form or the substrings fail.
        UtilSQL.ejecutaDml( SQL_INSERT_CHEQUE, 
                              new Object[]{ stransaccionNueva, 
                                            fechaLiberacion.substring(0,4) + fechaLiberacion.substring(5,7),
                                            stransaccionNueva,
                                            fechaLiberacion,
                                            valorDividido, 
                                            valorDividido,
                                            numeroMensaje, stransaccionOriginal, fparticion }, 
                                            connect.getConnection());        
    }
    
    /**
     * Stores the first portion of a split cheque in the original row; procesaCheque calls it
     * before any insertCheque for the same cheque.
     */
    public void updateChequeOriginal( String numeroMensaje, 
                                      Integer stransaccion, 
                                      String fparticion, 
                                      BigDecimal valor, 
                                      String fcontableHasta,
                                      Connect connect ) throws Exception
    {
        UtilSQL.ejecutaDml(sqlUpdateCheque, 
                                       new Object[]{ valor, valor, fcontableHasta, numeroMensaje, stransaccion, fparticion }, 
                                       connect.getConnection());
    }

    /**
     * Resets the used amount of every cached tier to zero, so each tier's full maximum is
     * available again.
     */
    public void inicializaUtilizadoZonas()
    {
        int tamLista = listaZonas.size();
        for( int i =  0; i < tamLista; i++ )
        {
            ( ( RetencionZonas ) listaZonas.get( i ) ).incializaUtilizado();
        }
    }

    /**
     * Returns the zone of a transit route and makes sure that zone's tiers for the channel are
     * cached; a null route yields null, which divideDepositoCheque reports instead of splitting
     * the cheque.
     */
    public String revisaZona( Integer compania, String canal, String rutaTransito, Connect connect ) throws Exception
    {
        String zona;
        if ( rutaTransito == null )
        {
            return null;
        }
        // Reads the route's current zone, meaning only the record whose fhasta holds the
        // open-ended far-future value.
        zona = ( String ) UtilSQL.simpleRecord(
                "select zonarutatransito " +
                "from trutatransito where rutatransito = ? " +
                "and fhasta = to_date('29991231','yyyymmdd') ", new Object[]
                {
                    rutaTransito
                }, 1,connect.getConnection() ).get( 0 );
        int sizeZonas = listaZonas.size();
        boolean found = false;
        // Tiers are loaded once per zone and channel. After any tier for a zone and channel is
        // cached, later calls for that zone and channel skip the query.
        for( int i = 0; i < sizeZonas; i++ )
        {
            if ( ( ( RetencionZonas ) listaZonas.get( i ) ).czona.compareTo( zona ) == 0
                    && ( ( RetencionZonas ) listaZonas.get( i ) ).ccanal.compareTo( canal ) == 0 )
                
            {
                found = true;
                break;
            }
        }
        if ( !found )
        {
            FitDb fitdbZonas = new FitDb();
            try
            {
                // Opens the tier rows for this company, zone and channel; each row becomes one
                // RetencionZonas entry, in the order returned.
                Tzonasrutatransitodias.getZonaRutaByZonaAndCanal( fitdbZonas, compania, zona, canal, connect.getConnection() );
                while( true )
                {
                    Tzonasrutatransitodias rZonaTransito = Tzonasrutatransitodias.getInstancefromResultSet( fitdbZonas.getRs() );
                    // A null zone marks the end of the rows, so the method returns from here once
                    // every tier is added, and the finally block closes the cursor. If the zone
                    // has no tiers nothing is added, and procesaCheque later finds no match and
                    // throws for any positive amount.
                    if ( rZonaTransito.getZonarutatransito() == null )
                    {
                        return zona;
                    }
                    listaZonas.add( new RetencionZonas( zona,
                                                        canal,
                                                        rZonaTransito.getCexcepcioncheque(),
                                                        rZonaTransito.getCuentatransaccional(),
                                                        rZonaTransito.getSrutatransitodias(),
                                                        rZonaTransito.getNumerodias(),
                                                        rZonaTransito.getMontomaximo() ) );
                }
            }
            finally
            {
                fitdbZonas.close();
            }
        }
        return zona;
    }

 

    /**
     * Chooses the exception code for a cheque. If the cheque's current code is marked selectable
     * (seleccionar "1"), it is kept; otherwise candidate codes are tried in the order of the
     * priority query and the first one whose test holds is returned. When none holds, the incoming
     * code is returned unchanged, possibly null.
     */
    private String determinaExcepcion( Integer compania, String cuenta, String excepcionCheque, String fcontableDesde, BigDecimal valorCheque,
            Connect connect ) throws Exception
    {
        FitDb fitdb = new FitDb();
        FitDb fitdbSobregiros = new FitDb();
        try
        {
            Connection conn = connect.getConnection();
            String excepcionActual = excepcionCheque;
            Texcepcioneschequeid excepcionidOriginal = Texcepcioneschequeid.getChequeIdByCexcepcioncheque( excepcionCheque, conn );
            if ( excepcionidOriginal.getSeleccionar() == null || excepcionidOriginal.getSeleccionar().compareTo( "1" ) != 0 )
            {
                Texcepcioneschequeid.getExcepcionesIdByPriorityAndType( fitdb, conn );
                while( true )
                {
                    Texcepcioneschequeid rExcepcion = Texcepcioneschequeid.getInstancefromResultSet( fitdb.getRs() );
                    // Row number 0 means the cursor has moved past the last candidate without any
                    // test holding.
                    if ( fitdb.getRs().getRow() == 0 )
                    {
                        return excepcionActual;
                    }
                    if ( rExcepcion.getCexcepcioncheque().compareTo( ZonaRuta.EXCEPCION_NUEVA_CUENTA ) == 0 )
                    {
                        Cuenta oCuenta = new Cuenta( compania, cuenta, connect );
                        Persona oPersona = new Persona( oCuenta.getCpersona(), connect );
                        // A person flagged with a non-"0" new category gets code 01 without
                        // checking the account's age.
                        if ( oPersona.getCategoriaNueva() != null && oPersona.getCategoriaNueva().compareTo( "0" ) != 0 )
                        {
                            excepcionActual = ZonaRuta.EXCEPCION_NUEVA_CUENTA;
                        }
                        else
                        {
                            // Dias desde la apertura menos los dias en que la cuenta se considera nueva
                            Integer diasCuenta = new Integer( ( String ) UtilSQL.simpleRecord(
                                                    "select (to_date(?,'yyyy-mm-dd') - fapertura) - diascuentanueva " + "from vcuentasvista where cpersona_compania = ? "
                                                            + "and ccuenta = ? ", new Object[] { fcontableDesde, compania, cuenta }, 1, connect.getConnection() ).get( 0 ) );
                            // diasCuenta is days since opening minus the new-account period; an
                            // account opened 10 days before the cheque date with a 30-day period
                            // gives 10 - 30 = -20, so it still counts as new.
                            if ( diasCuenta.intValue() < 0 )
                            {
                                excepcionActual = ZonaRuta.EXCEPCION_NUEVA_CUENTA;
                            }
                        }
                        // Only a hit returns; otherwise the loop moves to the next candidate with
                        // excepcionActual unchanged.
                        if ( ZonaRuta.EXCEPCION_NUEVA_CUENTA.equals( excepcionActual ) )
                        {
                            return excepcionActual;
                        }
                    }
                    else if ( rExcepcion.getCexcepcioncheque().compareTo( ZonaRuta.EXCEPCION_DEPOSITO_SOBRE_MAXIMO ) == 0 )
                    {
                        String maximoDeposito = Print.getParametroCompania( compania, ZonaRuta.MAXIMO_VALOR_DEPOSITO, connect );
                        // Compared as doubles; a cheque equal to the maximum does not qualify.
                        if ( valorCheque.doubleValue() > new Double( maximoDeposito ).doubleValue() )
                        {
                            excepcionActual = ZonaRuta.EXCEPCION_DEPOSITO_SOBRE_MAXIMO;
                        }
                        if ( ZonaRuta.EXCEPCION_DEPOSITO_SOBRE_MAXIMO.equals( excepcionActual ) )
                        {
                            return excepcionActual;
                        }
                    }
                    else if ( rExcepcion.getCexcepcioncheque().compareTo( ZonaRuta.EXCEPCION_SOBREGIROS_REPETIDOS ) == 0 )
                    {
                        String numeroMeses = Print.getParametroCompania( compania, ZonaRuta.MESES_REVISION_SOBREGIROS, connect );
                        int numeroSobregirosTotal = Integer.parseInt( Print.getParametroCompania( compania, ZonaRuta.NUMERO_SOBREGIROS, connect ) );
                        int numeroSobregirosLimiteExcedido = Integer.parseInt( Print.getParametroCompania( compania, ZonaRuta.NUMERO_SOBREGIROS_LIMITE, connect ) );
                        double valorSobregirosLimite = Double.parseDouble( Print.getParametroCompania( compania, ZonaRuta.VALOR_SOBREGIROS_LIMITE, connect ) );
                        Date fcontableactual = java.sql.Date.valueOf( fcontableDesde );
                        int contadorSobregirosGeneral = 0;
                        int contadorSobregirosSobreLimite = 0;
                        // Opens the account's overdraft records from numeroMeses months before the
                        // cheque date; each record with a non-null account is counted once.
                        Vsaldosvistafecha.getSobregirosDesdeHaceMeses( fitdbSobregiros, compania, cuenta, fcontableactual, new Integer( numeroMeses ), conn );
                        while ( true )
                        {
                            Vsaldosvistafecha vsobregiros = Vsaldosvistafecha.getInstancefromResultSet( fitdbSobregiros.getRs() );
                            if ( vsobregiros.getCcuenta() != null )
                            {
                                contadorSobregirosGeneral++;
                                // Only overdrafts strictly above the value limit count toward the
                                // second threshold.
                                if ( vsobregiros.getSobegirototal() > valorSobregirosLimite )
                                {
                                    contadorSobregirosSobreLimite++;
                                }
                                // A threshold is crossed only by going past it: with
                                // NUMREVISSOBREGIRO at 3, the fourth overdraft record sets code 06
                                // and the check below returns it at once.
                                if ( contadorSobregirosSobreLimite > numeroSobregirosLimiteExcedido || contadorSobregirosGeneral > numeroSobregirosTotal )
                                {
                                    excepcionActual = ZonaRuta.EXCEPCION_SOBREGIROS_REPETIDOS;
                                }
                                else
                                {
                                    // Sigue revisando el siguiente sobregiro
                                    continue;
                                }
                            }
                            // Reached on a hit or at the end of the records (null account); at the
                            // end without a hit the inner loop stops and the next candidate is
                            // tested.
                            if ( ZonaRuta.EXCEPCION_SOBREGIROS_REPETIDOS.equals( excepcionActual ) )
                            {
                                return excepcionActual;
                            }
                            else
                            {
                                break;
                            }
                        }
                    }
                }
            }
            return excepcionActual;
        }
        finally
        {
            // Both cursors are closed on every exit, including the early returns.
            fitdb.close();
            fitdbSobregiros.close();
        }
    }


    /**
     * Returns "1" only when the account exists and its transaccional flag is "1", else "0";
     * procesaCheque compares this string with each tier's cuentaTransaccional.
     */
    private String determinaCuentaTransaccional( Integer compania, String cuenta, Connection conn ) throws Exception
    {
        String esTransaccional = "0";
        CuentaVista rCuentaVista = CuentaVista.getCuentaVistaByPrimaryKey( compania, cuenta, conn );
        if ( rCuentaVista.getCcuenta() != null && rCuentaVista.getTransaccional() != null && rCuentaVista.getTransaccional().compareTo( "1" ) == 0 )
        {
            esTransaccional = "1";
        }
        return esTransaccional;
    }

    /**
     * Moves forward diasARetener counted days from fcontableDesde, one accounting date at a time
     * through FecCont, and does not count dates listed as non-working for cheques. With 2 days to
     * hold, if the first next date is such a date, three steps are taken and the third date is
     * returned. With 0 days the input date is returned unchanged.
     */
    public static String getFRetencionCheque( String fcontableDesde, int diasARetener, Integer compania, Integer sucursal, String subsistema, 
                                              Connect connect ) throws Exception
    {
        String fechaLiberacion = fcontableDesde;
        Connection conn = connect.getConnection();
        FecCont fcont = new FecCont( compania, sucursal, subsistema, true, connect );
        int numTranscurridos = 0;
        while( numTranscurridos < diasARetener )
        {
            fechaLiberacion = fcont.getFechaContableRetencion( compania, sucursal, subsistema, fechaLiberacion, 1, connect );
            FechasNoLaborablesCheques fNoLaboraReserva = FechasNoLaborablesCheques.getFechasNoLaborablesChequesByPK( compania, java.sql.Date
                    .valueOf( fechaLiberacion ), Servicios.getExpirationDate(), conn );
            // A date counts only when no non-working record with an end date is found for it.
            if ( !( fNoLaboraReserva != null && fNoLaboraReserva.getFhasta() != null ) )
            {
                numTranscurridos++;
            }
        }
        return fechaLiberacion;
    }

    /**
     * Splits one cheque over the cached tiers matching its zone, exception code, channel and
     * transactional flag, in list order. Each tier takes the smaller of the pending amount and its
     * unused capacity, and that portion gets a release date from the tier's number of days. A 1500
     * cheque against unused tiers of 1000 for 1 day and 5000 for 3 days rewrites the original row
     * to 1000 released after 1 counted day and inserts a copy for 500 released after 3. A zero
     * amount writes nothing.
     */
    private void procesaCheque( Integer compania, Integer sucursal, String subsistema, String zona, String canal, String cuenta, String excepcionCheque, String fcontableDesde,
                                String numeroMensaje, int stransaccion, String fparticion, BigDecimal valorOriginal, Connect connect ) throws Exception
    {
        Connection conn = connect.getConnection();
        int encontrados = 0;
        String fechaLiberacion = null;
        BigDecimal valorDisponible = ZeroBig;
        BigDecimal valorDividido = ZeroBig;
        RetencionZonas diasRetencionZona = null;
        // The code is recomputed before matching, so tiers are looked up with the resulting code
        // rather than the stored one.
        excepcionCheque = determinaExcepcion( compania, cuenta, excepcionCheque, fcontableDesde, valorOriginal, connect );
        if ( excepcionCheque == null )
        {
            excepcionCheque = ZonaRuta.NO_EXCEPCION;
        }
        String esCuentaTransaccional = determinaCuentaTransaccional( compania, cuenta, conn );
        // The first copy takes max(stransaccion) + 1 for this message across all partitions. Each
        // further copy takes the next number.
        int stransaccionNueva = Integer.parseInt( ( String ) UtilSQL.simpleRecord(
                "select max(stransaccion) + 1 from ttransaccionsaldos " + "where numeromensaje = ? ", new Object[]
                {
                        numeroMensaje
                }, 1,connect.getConnection() ).get( 0 ) );
        BigDecimal valorPendiente = valorOriginal;
        int sizeZona = listaZonas.size();
        // Stops once the whole amount is assigned; tiers with no capacity left are passed over.
        for( int i = 0; i < sizeZona && valorPendiente.signum() > 0; i++ )
        {
            diasRetencionZona = ( RetencionZonas ) listaZonas.get( i );
            if ( diasRetencionZona.czona.compareTo( zona ) == 0
                    && diasRetencionZona.excepcionCheque.compareTo( excepcionCheque ) == 0 
                    && diasRetencionZona.ccanal.compareTo(canal) == 0
                    && diasRetencionZona.cuentaTransaccional.compareTo( esCuentaTransaccional ) == 0 )
            {
                // Capacity is the tier's maximum minus what earlier cheques already used since the
                // last reset.
                valorDisponible = BigDecimal.valueOf( diasRetencionZona.montoMaximo.doubleValue() ).subtract( diasRetencionZona.montoUtilizado );
                if ( valorDisponible.signum() > 0 )
                {
                    encontrados++;

                    if ( valorPendiente.compareTo( valorDisponible ) <= 0 )
                    {
                        valorDividido = valorPendiente;
                        valorPendiente = ZeroBig;
                    }
                    else
                    {
                        valorPendiente = valorPendiente.subtract( valorDisponible );
                        valorDividido = valorDisponible;
                    }
                    // Recording the portion here is what makes later cheques in the same reset
                    // period see less capacity, as release mode C needs.
                    diasRetencionZona.montoUtilizado = diasRetencionZona.montoUtilizado.add( valorDividido );

                    int diasARetener = diasRetencionZona.numeroDias.intValue();
                    fechaLiberacion = getFRetencionCheque( fcontableDesde, diasARetener, compania, sucursal, subsistema, connect );
                    // The first portion reuses the original row; every later portion must be a new
                    // row with its own sequence number.
                    if ( encontrados == 1 )
                    {
                        updateChequeOriginal( numeroMensaje, new Integer( stransaccion ), fparticion, valorDividido, fechaLiberacion, connect );
                    }
                    else
                    {
                        insertCheque( numeroMensaje, new Integer( stransaccion ), new Integer( stransaccionNueva ), fparticion, fechaLiberacion, valorDividido, connect ); 
                        // The next copy of this cheque takes the following number.
                        stransaccionNueva++;
                    }
                }
            }
        }
        // Any amount left means the matching tiers lacked capacity or none matched; a negative
        // amount also ends here, since the loop never starts.
        if ( valorPendiente.signum() != 0 )
        {
            throw new FitException( 76554, " Cheque no se pudo desglosar por completo. numeromensaje-stransaccion-fparticion: "
                    + numeroMensaje + "-" + stransaccion + "-" + fparticion );
        }
    }

    /**
     * Runs the split for the company and the current accounting date through divideDepositoCheque.
     */
    public void divideCheques( Integer pcompania, 
                               String fProcesoActual, 
                               String fProcesoSiguiente, 
                               String fProcesoAnterior, 
                               Connect cnt ) throws Exception
    { 
        divideDepositoCheque( pcompania, fProcesoActual, fProcesoSiguiente, cnt ); 
    }

    /**
     * Funcion principal para la division de depositos.
     * @param compania
     * @param fContableHoy
     * @param fprocesoSiguiente
     * @param connect
     * @throws Exception
     */
    public void divideDepositoCheque( Integer compania, String fContableHoy, String fprocesoSiguiente, Connect connect ) throws Exception
    {
        // Does nothing in release mode "N"; otherwise walks the selected rows, decides for each
        // whether it is split, resets tier usage according to the mode and hands the row to
        // procesaCheque.
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        String zona = null;
        try
        {
            String ccuentaAnterior = null;
            String modoLiberacion = getModoLiberacion( compania, connect );
            if ( modoLiberacion.compareTo( "N" ) == 0 )
            {
                // No necesita dividir
                return;
            }
            pstmt = connect.getConnection().prepareStatement( SQL_CHEQUES_LIBERAR );
            pstmt.setString( 1, fContableHoy );
            pstmt.setInt( 2, compania.intValue() );
            rset = pstmt.executeQuery();
            while ( rset.next() )
            {
                // Rows whose cheque type has disponibilidad "1" are left untouched; rows without a
                // type are split.
                boolean aplicaCC = true;
                if ( rset.getString( "ctipochequedepositado" ) != null )
                {
                    Ttiposchequedepositadoid rTipoCheque = Ttiposchequedepositadoid.getTipoChequeDepositadoByPrimaryKey(rset.getString( "ctipochequedepositado" ),
                                                                                                                     connect.getConnection());
                    if ( rTipoCheque.getDisponibilidad() != null && rTipoCheque.getDisponibilidad().compareTo("1") == 0 )
                    {
                        aplicaCC = false;
                     }
                }
                if ( aplicaCC )
                {
                    // Called before any reset so the zone's tiers are cached; a row whose route is
                    // null gets a null zone.
                    zona = this.revisaZona( compania, rset.getString( "ccanal" ), rset.getString( "rutatransito" ), connect );
                    // In mode C usage resets only when the account differs from the previous
                    // row's; the first row keeps whatever usage the instance already holds. In any
                    // other mode usage resets before every cheque.
                    if ( modoLiberacion.compareTo( ZonaRuta.LIBERA_POR_CUENTA ) == 0 )
                    {
                        if ( ccuentaAnterior == null || ccuentaAnterior.compareTo( rset.getString( "ccuenta" ) ) == 0 )
                        {
                            // Mantiene los montos utilizados
                        }
                        else
                        {
                            inicializaUtilizadoZonas();
                        }
                    }
                    else
                    {
                        inicializaUtilizadoZonas();
                    }
                    if ( zona != null )
                    {
                        procesaCheque( compania, 
                                       new Integer (rset.getInt("csucursal_origen")),
                                       rset.getString("csubsistema_transaccion"),
                                       zona, 
                                       rset.getString("ccanal"), 
                                       rset.getString( "ccuenta" ), 
                                       rset.getString( "cexcepcioncheque" ), 
                                       rset.getString( "fcontabledesde" ), 
                                       rset.getString( "numeromensaje" ), 
                                       rset.getInt("stransaccion"), 
                                       rset.getString("fparticion"), 
                                       rset.getBigDecimal("valormonedacuenta"), 
                                       connect);
                    }
                    else
                    {
                        System.err.println( "No hubo zona para la ruta tr\u00e1nsito " + rset.getString( "rutatransito" ) );
                    }
                }
                // Updated for every row, skipped types included, so a skipped row between two rows
                // of one account still triggers a reset in mode C.
                ccuentaAnterior = rset.getString( "ccuenta" );
            }
        }
        finally
        {
            // Closed even when procesaCheque throws.
            FitDb.closeRs( rset );
            FitDb.closePstm( pstmt );
        }
    }

    /**
     * Runs the split for company 2 on a fixed date over a STAND_ALONE connection.
     */
    public static void main( String[] args ) throws Exception
    {
        ZonaRuta zonaRuta = new ZonaRuta();
        zonaRuta.divideDepositoCheque( new Integer( 2 ), "2005-01-27" , "2005-01-27",  new Connect( "STAND_ALONE" ) );
    }

    /**
     * One retention tier: the holding days and maximum amount for a zone, channel, exception code
     * and transactional flag, plus the amount assigned to it since the last reset. Being a
     * non-static inner class, it needs an enclosing ZonaRuta.
     */
    private class RetencionZonas
    {
        public String czona;
        public String ccanal;
        public String excepcionCheque;
        public String cuentaTransaccional;
        public Integer szonaTransitoDias;
        public Integer numeroDias;
        /**
         * Kept as Double; procesaCheque turns it into a BigDecimal through its double value.
         */
        public Double montoMaximo;
        public BigDecimal montoUtilizado;
 
        public RetencionZonas( String zona, 
                               String canal, 
                               String excepcion, 
                               String cuentaTransaccional, 
                               Integer szonaRuta, 
                               Integer numDias, 
                               Double maximo ) 
        {
            czona = zona;
            ccanal = canal;
            this.excepcionCheque = excepcion;
            this.cuentaTransaccional = cuentaTransaccional;
            this.szonaTransitoDias = szonaRuta;
            this.numeroDias = numDias;
            this.montoMaximo = maximo;
            // Every tier starts with nothing used.
            this.montoUtilizado = ZeroBig;
        }

        public void incializaUtilizado()
        {
            this.montoUtilizado = ZeroBig;
        }
    }
}
