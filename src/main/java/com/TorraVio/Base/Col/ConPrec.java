/*
 * Builds the data reply for a loan pre-cancellation query and posts the pre-cancellation charge
 * for an account. getDatosPreCancel reads the account criterion from the request and calls
 * getValoresDatosPrestamo, which fills block 1 of each detail from the loan query in
 * consultarDatosPrestamo and passes other blocks through unchanged. The resulting header and
 * details are then written back into the request message, with commit or rollback on the shared
 * connection. setMulta works on its own: it resolves the "CRPREC" event for the account, gets its
 * automatic transactions and components, and hands them to the financial processor.
 */
package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.Comp;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.ParConRep;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Data.ProcCon;
import com.TorraVio.Data.ProcFin;
import com.TorraVio.Delegate.ProcessMessageFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.persistence.base.cuenta.CuentaColocaciones;
import com.TorraVio.persistence.base.gen.ProEvent;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

public class ConPrec {

    /**
     * Parameter 1 is the account and parameter 2 the company. Rows are kept only for active
     * officer users, loans with both opening and due dates set, and the loan row whose fhasta is
     * 31-12-2999.
     */
    private String SQL_DATOSPRESTAMO = " select distinct "
	    + "v.NOMBRELEGAL , "
	    + "v.CESTATUSCUENTA aCESTADO, "
	    + " e.descripcion aDESTADO, "
	    + " p.nombrelegal aDEJECUTIVO, "
	    + " v.CUSUARIO_OFICIALCUENTA aCEJECUTIVO, "
	    + "s.csucursal aCSUCURSAL, "
	    + "s.nombre aDSUCURSAL, "
	    + "c.fapertura aFAPERTURA, "
	    + "c.fvencimiento aFVENCIMIENTO, "
	    + "c.montoprestamo aMONTO "
	    + "from vcuentaspersona v, "
	    + " tusuarios u, "
	    + "tpersona p, "
	    + " tsucursales s, "
	    + "testatuscuenta e, "
	    + "tcuentacolocaciones c "
	    + " where v.ccuenta = ? "
	    + " and c.cpersona_compania  = ? "
	    + " and v.CUSUARIO_OFICIALCUENTA = u.cusuario "
	    + "and u.cpersona = p.cpersona  "
	    + "and v.CSUCURSAL = s.csucursal "
	    + "and e.cestatuscuenta = v.CESTATUSCUENTA "
	    + "and e.cidioma = v.CIDIOMA "
	    + "and e.csubsistema = v.CSUBSISTEMA "
	    + "and c.cpersona_compania = v.CPERSONA_COMPANIA "
	    + "and c.ccuenta = v.CCUENTA "
	    + "and u.cestatususuario = 'ACT' "
	    + "and c.fapertura is not null "
	    + "and c.fvencimiento is not null  "
	    + "and c.fhasta = to_timestamp('31-12-2999','dd-mm-yyyy')";

    public ConPrec() {
    }

    public MensajeXml getDatosPreCancel(MensajeXml p_xml, Connect p_con)
	    throws Exception {
	MensEnc oMensEnc = new MensEnc();
	oMensEnc = oMensEnc.getMensEnc(p_xml, p_con);
	Connection con = p_con.getConnection();
	// Autocommit is turned off so the commit and rollback below decide the outcome of the whole
	// call.
	con.setAutoCommit(false);
	MensajeXml mensaje = new MensajeXml();
	ResultSet rs = null;
	try {
	    ParConRep parConRep = new ParConRep(p_xml);
	    String cCuenta = parConRep.getCriterios("68001-0");
	    Integer cperCom = new Integer(p_xml.getValor("CID", 0));
	    // An empty account criterion fails with error 111038 before any query runs.
	    if (Servicios.verificarCadena(cCuenta).equalsIgnoreCase("")) {
		throw new FitException(111038, "");
	    }
	    mensaje = getValoresDatosPrestamo(p_xml, cCuenta, cperCom, p_con);
	    // Each reply detail overwrites the request detail at the same index. Request details
	    // beyond the reply's count are left untouched.
	    for (int d = 0; d < mensaje.detalle.length; d++) {
		p_xml.setEncabezado(mensaje.encabezado);
		p_xml.setDetalle(mensaje.detalle[d], d);
	    }
	    con.commit();
	} catch (Exception e) {
	    con.rollback();
	    throw e;
	} finally {
	    FitDb.closeRs(rs);
	}
	return p_xml;
    }

    private ResultSet consultarDatosPrestamo(String p_cuenta, Integer p_perCom,
	    Connect p_con) throws Exception {
	ResultSet rs = null;
	PreparedStatement pstmt = null;
	// On success the statement stays open and the caller must close it through rs.getStatement().
	// It is closed here only when executeQuery throws.
	pstmt = p_con.getConnection().prepareStatement(SQL_DATOSPRESTAMO);
	pstmt.setString(1, p_cuenta);
	pstmt.setInt(2, p_perCom);
	try {
	    rs = pstmt.executeQuery();
	} catch (Exception e) {
	    pstmt.close();
	    throw e;
	}
	return rs;
    }

    private MensajeXml getValoresDatosPrestamo(MensajeXml mensaje,
	    String p_cuenta, Integer p_perCom, Connect p_con) throws Exception {
	ResultSet rs = null;
	MensajeXml resp = new MensajeXml();
	resp.setEncabezado(mensaje.encabezado);

	// Only Bloque elements of each detail are copied into the reply. Other element types are
	// dropped.
	for (int d = 0; d < mensaje.detalle.length; d++) {
	    for (int b = 0; b < mensaje.detalle[d].size(); b++) {
		if (mensaje.detalle[d].elementAt(b) instanceof Bloque) {
		    Bloque blq = (Bloque) mensaje.detalle[d].elementAt(b);
		    // The new block keeps the request block's number, record count and page, so
		    // generarBloque can fill it with the matching slice of rows.
		    Bloque blk = new Bloque(blq.getNroBloque(), blq
			    .getNroRegistros(), blq.getNroPagina());
		    // For example, a detail holding blocks 1 and 2 gets block 1 rebuilt from the loan
		    // query, while block 2 is copied as received.
		    if (blq.getNroBloque() == 1) {
			rs = consultarDatosPrestamo(p_cuenta, p_perCom, p_con);
			Statement st = rs.getStatement();
			try {
			    blk = ProcCon.generarBloque(rs, blk, blq);
			} finally {
			    // Both the result set and its statement are closed here, even if generarBloque
			    // throws, because consultarDatosPrestamo leaves them open.
			    FitDb.closeRs(rs);
			    st.close();
			}
			resp.setValor(blk, 1, d);
		    } else {
			resp.setValor(blq, 1, d);
		    }

		}
	    }
	    // The general datum COD is set to "0" after each detail is processed.
	    resp.setValor(new DatoGeneral("COD", "0"), 3);
	}
	return resp;
    }

    public void setMulta(Cuenta p_cuenta, MensajeXml p_mensaje, Connect p_con)
	    throws Exception {
	String eventoPrecancelacion = "CRPREC";
	MensEnc mensajeEncabezado = new MensEnc();
	mensajeEncabezado = mensajeEncabezado.getMensEnc(p_mensaje, p_con);
	ProEvent proEvent = new ProEvent(p_cuenta.getCsubsistema(), p_cuenta
		.getCpersonaCompania(), p_cuenta.getCgrupoproducto(), p_cuenta
		.getCestatuscuenta(), eventoPrecancelacion, p_con);
	TranAutomatica tranAutomatica = new TranAutomatica();
	CuentaColocaciones cuentaColocacion = new CuentaColocaciones(p_cuenta
		.getCcuenta(), p_cuenta.getCpersonaCompania(), p_con);
	// Loads the automatic transaction data for the loan account into tranAutomatica, which later
	// drives getComponenteTransaccion.
	tranAutomatica.getTranAutomaticaParaColocaciones(cuentaColocacion,
		tranAutomatica);
	// The header is overwritten with the event's subsystem, transaction and version, so financial
	// processing runs the event's transaction instead of the one in the incoming message.
	mensajeEncabezado.setCsubsistema(proEvent.getSubsistema());
	mensajeEncabezado.setCtransaccion(proEvent.getTransaccion());
	mensajeEncabezado
		.setVersiontransaccion(proEvent.getVersionTransaccion());
	Comp cmp = new Comp();
	List vComponentes = new Vector();
	SecTrans oStra = new SecTrans();
	ProcessMessageFin procfin = new ProcFin();
	vComponentes = cmp.getComponenteTransaccion(mensajeEncabezado,
		tranAutomatica, proEvent.getSComponente(), p_con);
	procfin.processFinanciero(mensajeEncabezado, vComponentes, oStra, p_con,
		false);
    }
}
