/*
 * Settles and closes an account by paying out its whole balance. Payout lines (credits to other
 * accounts, cash and cheques) are recorded in tcuentapagos and tcuentascredito, charges are priced
 * through Tarifa, and charges, the provision reversal and the payouts are posted as vouchers
 * through Comp and Comprobante. aplicaPrecancelacion drives the flow: blocks 0 and 1 set the
 * shared fields cuenta and compania, which grabarEfectivo, grabarCheques, grabarTransferencias and
 * reversaProvision then read. getInfoCtaEspecialVista builds the settlement receipt, and its block
 * 5 lists the Cargo objects that procesaCargos left in the cargos field, so block 1 must be
 * handled before block 5. The current row of each record carries the far-future fhasta sentinel; a
 * change rewrites that row and keeps the previous values in a copy whose fhasta is the moment of
 * the change.
 */
package com.TorraVio.Base.Vis;

import com.TorraVio.Base.Caj.Print;
import com.TorraVio.Base.Gen.Comp;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.FecCont;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Base.Gen.Tarifa;
import com.TorraVio.Base.Gen.TranData;
import com.TorraVio.Base.Gen.Uid;
import com.TorraVio.Base.Gen.UtilSQL;
import com.TorraVio.Data.FinData;
import com.TorraVio.Data.ProcCon;
import com.TorraVio.Data.RevFinData;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;
import com.TorraVio.fin.Comprobante;
import com.TorraVio.fin.ParContable;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.persistence.base.gen.ProEvent;
import com.TorraVio.persistence.base.vis.CtaVista;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.Criterio;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Instances carry state between calls (cuenta, compania, impresoraCheques, cargos and the cheque
 * lists), so methods that read those fields depend on aplicaPrecancelacion or
 * getInfoCtaEspecialVista having set them earlier on the same instance.
 */
public class CAhoEsp {

	/**
	 * Event code given to ProEvent in reversaProvision to look up the subsystem, transaction,
	 * version and component that reverse the accumulated provision.
	 */
	private static final String REVERSO_PROVISION = "REVPRO";
	/**
	 * Event code whose configured transaction lists the charge, tax and commission components
	 * priced by procesaCargos; when ProEvent returns an empty transaction for it,
	 * aplicaPrecancelacion computes no charges.
	 */
	private static final String CARGO_PRECANCELACION = "CARPRE";
	/**
	 * Returns a row only when the account's current tcuenta row joins a current currency
	 * configuration for its company, subsystem, product group, product, banking type and currency.
	 * nvl turns a null saldomaximo into a very large cap, so an unset maximum does not block
	 * credits; no row at all makes validaSaldoMaximo throw 120126.
	 */
	private static final String SQL_SALDO_MAXIMO =
			"select nvl(saldomaximo,9999999999999) from tcuenta a, tmonedacaptacionesvista b " +
			"where a.cpersona_compania = ? and a.ccuenta = ? " +
            "and a.fhasta= to_date('29991231','yyyymmdd') " +
            "and   a.cpersona_compania = b.cpersona_compania and a.csubsistema = b.csubsistema " +
			"and   a.cgrupoproducto = b.cgrupoproducto and a.cproducto = b.cproducto " +
			"and   a.ctipobanca = b.ctipobanca and a.cmoneda = b.cmoneda " +
			"and   b.fhasta = to_date('29991231','yyyymmdd') ";
	//Actualiza el valor en efectivo
	private static final String UPD_PAGO_EFECTIVO =
			"update tcuentapagos set monto = ?, fdesde = systimestamp where cpersona_compania = ? " +
			"and ccuenta = ? and fhasta = to_date('29991231','yyyymmdd') and cformadesembolso = 'EFE' ";
	//Inserta el valor en efectivo
	private static final String INS_CUENTA_PAGOS_EFECTIVO =
			"insert into tcuentapagos(CPERSONA_COMPANIA, CCUENTA, SCUENTAPAGO, FHASTA,FDESDE, CPERSONA_BENEFICIARIO, " +
		    "CTIPOCOMPONENTE, CCOMPONENTECODIGO, CFORMADESEMBOLSO, CMONEDA, MONTO, CCONCEPTO, IDENTIFICACIONBENEFICIARIO, " +
		    "NOMBREBENEFICIARIO) values(?, ?, ?, to_timestamp('29991231','yyyymmdd'), systimestamp, null, " +
		    "'VIS', '001', 'EFE', 'USD', ?, '401', NULL, NULL) ";
	//Inserta con fecha de caducidad lo que anteriormente estaba en efectivo
	private static final String INS_PAGO_EFECTIVO =
			"insert into tcuentapagos (CPERSONA_COMPANIA, CCUENTA, SCUENTAPAGO, FHASTA,FDESDE, CPERSONA_BENEFICIARIO, " +
		    "CTIPOCOMPONENTE, CCOMPONENTECODIGO, CFORMADESEMBOLSO, CMONEDA, MONTO, CCONCEPTO, IDENTIFICACIONBENEFICIARIO, " +
	        "NOMBREBENEFICIARIO) select cpersona_compania, ccuenta, scuentapago, systimestamp, to_timestamp(?,'yyyymmddhh24missff'), " +
		    "cpersona_beneficiario, ctipocomponente, ccomponentecodigo,cformadesembolso, cmoneda, ?, cconcepto, " +
		    "identificacionbeneficiario, nombrebeneficiario from tcuentapagos where cpersona_compania = ? and " +
			"ccuenta = ? and fhasta = to_date('29991231','yyyymmdd') and cformadesembolso = 'EFE' ";
	//CADUCA EL REGISTRO DE PAGOS
	private static final String UPD_CADUCA_PAGO_EFECTIVO =
			"update tcuentapagos set fhasta = systimestamp where cpersona_compania = ? and ccuenta = ? and " +
			"fhasta = to_date('29991231','yyyymmdd') and cformadesembolso = 'EFE' ";

	/**
	 * Expires one current payment row chosen by scuentapago, whatever its form of disbursement.
	 */
	private static final String UPD_CADUCA_PAGO_CHEQUE =
			"update tcuentapagos set fhasta = systimestamp where cpersona_compania = ? and ccuenta = ? and " +
			"fhasta = to_date('29991231','yyyymmdd') and scuentapago = ? ";

	//SI EXISTE ACTUALIZA EL VALOR
	private static final String SQL_PAGO_EFECTIVO =
			"select scuentapago, monto, to_char(fdesde,'yyyymmddhh24missff') from tcuentapagos where " +
			"cpersona_compania = ? and ccuenta = ? and fhasta = to_date('29991231','yyyymmdd') and cformadesembolso = 'EFE' ";

	/**
	 * Next payment sequence: one more than the highest current scuentapago of any form, or 1 when
	 * there is none; e.g. current sequences 1 and 3 give 4. Archived rows are not counted.
	 */
	private static final String SQL_MAX_SECUENCIA_PAGO =
		"select nvl(max(scuentapago),0) + 1 from tcuentapagos where cpersona_compania = ? and " +
		"ccuenta = ? and fhasta = to_date('29991231','yyyymmdd') ";

	/**
	 * Reads the current values of one payment row so grabarCheques can archive them; the six
	 * columns arrive as indexes 0 to 5 of the record.
	 */
	private static final String SQL_DATOS_CHEQUE =
		"select scuentapago, monto, nombrebeneficiario, to_char(fdesde,'yyyymmddhh24missff'), " +
		"numerodocumento, ccuenta_documento from tcuentapagos where cpersona_compania = ? " +
		"and ccuenta = ? and fhasta = to_date('29991231','yyyymmdd') and scuentapago = ? ";

	/**
	 * Overwrites the current cheque row in place and restamps fdesde; INS_PAGO_CHEQUE must run
	 * after it to keep the previous values.
	 */
	private static final String UPD_PAGO_CHEQUE =
		"update tcuentapagos set monto = ?, nombrebeneficiario = ?, fdesde = systimestamp, " +
		"numerodocumento = ?, ccuenta_documento = ? where cpersona_compania = ? and " +
		"ccuenta = ? and fhasta = to_date('29991231','yyyymmdd') and scuentapago = ? ";

	/**
	 * Archives the previous cheque values: copies the current (already updated) row with fhasta
	 * set to now, binding the old fdesde, amount, beneficiary name, document number and document
	 * account read before the update.
	 */
	private static final String INS_PAGO_CHEQUE = "insert into tcuentapagos (CPERSONA_COMPANIA, CCUENTA, " +
		"SCUENTAPAGO, FHASTA, FDESDE, CPERSONA_BENEFICIARIO, CTIPOCOMPONENTE, CCOMPONENTECODIGO, " +
		"CFORMADESEMBOLSO, CMONEDA, MONTO, CCONCEPTO, IDENTIFICACIONBENEFICIARIO, NOMBREBENEFICIARIO, " +
	    "numerodocumento, ccuenta_documento) select cpersona_compania, ccuenta, scuentapago, " +
		"systimestamp, to_timestamp(?, 'yyyymmddhh24missff'), cpersona_beneficiario, ctipocomponente, " +
		"ccomponentecodigo,cformadesembolso, cmoneda, ?, cconcepto, identificacionbeneficiario, " +
		"?, ?, ? from tcuentapagos where cpersona_compania = ? and ccuenta = ? and fhasta = " +
		"to_date('29991231','yyyymmdd') and scuentapago = ? ";

	/**
	 * New current cheque row; amount, beneficiary name, document number and document account are
	 * bound, while component, currency and concept are fixed literals.
	 */
	private static final String INS_CUENTAPAGO_CHEQUE =	"insert into tcuentapagos(CPERSONA_COMPANIA, CCUENTA, " +
		"SCUENTAPAGO, FHASTA,FDESDE, CPERSONA_BENEFICIARIO, CTIPOCOMPONENTE, CCOMPONENTECODIGO, " +
		"CFORMADESEMBOLSO, CMONEDA, MONTO, CCONCEPTO, IDENTIFICACIONBENEFICIARIO, NOMBREBENEFICIARIO, " +
		"numerodocumento, ccuenta_documento) values(?, ?, ?, to_timestamp('29991231','yyyymmdd'), " +
		"systimestamp, null, 'VIS', '001', 'CHQ', 'USD', ?, '401', NULL, ?, ?, ?) ";

	/**
	 * Current values of one credit row, read before an update so they can be archived.
	 */
	private static final String SQL_CREDITO =
			"select scuentacredito, monto, ccuenta_credito, to_char(fdesde, 'yyyymmddhh24missff') " +
			"from tcuentascredito where cpersona_compania = ? and ccuenta = ? and fhasta = to_date('29991231','yyyymmdd') " +
			"and scuentacredito = ? ";

	/**
	 * Next credit sequence, computed as SQL_MAX_SECUENCIA_PAGO does but over tcuentascredito; 1
	 * when the account has no current credit rows.
	 */
	private static final String SQL_NEXT_CREDITO =
			"select nvl(max(scuentacredito),0) + 1 from tcuentascredito where cpersona_compania = ? and " +
			"ccuenta = ? and fhasta = to_date('29991231','yyyymmdd') ";

	/**
	 * Replaces amount and target account of the current credit row; INS_SQL_CREDITO runs next to
	 * keep the old values.
	 */
	private static final String UPD_CREDITO =
			"update tcuentascredito set monto = ?, ccuenta_credito = ?, fdesde = systimestamp where " +
			"cpersona_compania = ? and ccuenta = ? and fhasta = to_date('29991231','yyyymmdd') and scuentacredito = ? ";

	/**
	 * Copies the current credit row into an archived row with fhasta now, binding the old fdesde,
	 * the old target account and the old amount.
	 */
	private static final String INS_SQL_CREDITO =
			"insert into tcuentascredito (CPERSONA_COMPANIA, CCUENTA, SCUENTAcredito, FHASTA,FDESDE, " +
			"ccuenta_credito,  CMONEDA, MONTO, CCONCEPTO, CFORMADESEMBOLSO) select cpersona_compania, ccuenta, " +
			"scuentacredito, systimestamp, to_timestamp(?, 'yyyymmddhh24missff'), ?,cmoneda, ?, cconcepto, " +
			"cformadesembolso from tcuentascredito where cpersona_compania = ? and ccuenta = ? and " +
			"fhasta = to_date('29991231','yyyymmdd') and scuentacredito = ? ";

	/**
	 * Expires one current credit row by its sequence.
	 */
	private static final String UPD_CAD_CREDITO =
			"update tcuentascredito set fhasta = systimestamp where cpersona_compania = ? and ccuenta = ? and " +
			"fhasta = to_date('29991231','yyyymmdd') and scuentacredito = ? ";

	/**
	 * New current credit row for a target account and amount; currency and concept are fixed
	 * literals.
	 */
	private static final String INS_CREDITO =
			"insert into tcuentascredito(CPERSONA_COMPANIA, CCUENTA, SCUENTACREDITO, FHASTA, FDESDE, " +
			"CCUENTA_CREDITO, CMONEDA, MONTO, CCONCEPTO, CFORMADESEMBOLSO) values(?, ?, ?, to_timestamp('29991231','yyyymmdd'), " +
			"systimestamp, ?, 'USD', ?, '401', NULL) ";

	/**
	 * Lists the CAR, IMP and COM credit components of a transaction version together with their
	 * description in the requested language; both the component and its description need a current
	 * row.
	 */
	private static final String SQL_COMPONENTES_CARGOS =
			"select a.SCOMPONENTE, a.CTIPOCOMPONENTE_CREDITO, a.CCOMPONENTECODIGO_CREDITO, b.descripcion " +
			"from ttransaccioncomponentes a, tcomponentecodigos b where a.csubsistema = ? and a.ctransaccion = ? and " +
			"a.versiontransaccion = ? and a.ctipocomponente_credito in ('CAR', 'IMP', 'COM') and a.fhasta = to_date('29991231','yyyymmdd') " +
			"and b.cidioma = ? and a.CTIPOCOMPONENTE_CREDITO = b.ctipocomponente and a.CCOMPONENTECODIGO_CREDITO = b.ccomponentecodigo " +
			"and b.fhasta = to_date('29991231','yyyymmdd') ";

	/**
	 * Gathers every current payout line: credit rows tagged CREDIT, and payment rows tagged CAJA
	 * when they have no beneficiary name and CHEQUE otherwise. The tag in the fourth column
	 * becomes the ProEvent code in procesaCredito, and the nine columns line up across both halves
	 * of the union.
	 */
	private static final String SQL_LIQUIDACION =
			"select CCUENTA_CREDITO, MONTO, CMONEDA, 'CREDIT', '', scuentacredito scuentapago, null, null, null from TCUENTASCREDITO " +
			"where CCUENTA = ? and   cpersona_compania = ? and FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd') " +
			"union " +
			"select '', monto, cmoneda, decode(nombrebeneficiario,null, 'CAJA', 'CHEQUE'), nvl(nombrebeneficiario,''), " +
			"scuentapago, nvl(cpersona_beneficiario,''), numerodocumento, ccuenta_documento from tcuentapagos where " +
			"ccuenta = ? and cpersona_compania = ? and fhasta = to_date('29991231','yyyymmdd') ";


	/**
	 * Total of all current payment rows, cash and cheques together; the nvl calls make an account
	 * with no rows return 0 rather than null.
	 */
	private static final String SQL_TOTAL_CAJA =
		"select nvl(sum(nvl(monto,0)),0) from tcuentapagos where cpersona_compania = ? and " +
		"ccuenta = ? and fhasta = to_date('29991231','yyyymmdd') ";

	/**
	 * Total of the current credit rows, 0 when there are none.
	 */
	private static final String SQL_TOTAL_CREDITO =
		"select nvl(sum(nvl(monto,0)),0) from tcuentascredito where cpersona_compania = ? and " +
		"ccuenta = ? and fhasta = to_date('29991231','yyyymmdd') ";

	/**
	 * Moves the current document number of a printer's range. lpad to 20 characters makes the
	 * string comparison behave numerically: padded 1234 lies between padded 1000 and 1999, while
	 * unpadded "1234" would sort after "10000".
	 */
	private static final String UPD_NUMERO_DOCUMENTO_ACTUAL =
		"update timpresoradocumentos set numerodocumentoactual = ? " +
		"where cimpresora = ? and ctipodocumentousuario = ? and " +
		"lpad(?,20,'0') between lpad(numerodocumentoinicial,20,'0') and lpad(numerodocumentofinal, 20,'0') ";

	/**
	 * Returns the current status, motive and fdesde of the account plus the database time, as
	 * strings in the format the archive insert parses back.
	 */
	private static final String SQL_ESTATUS_CUENTA =
		"select cestatuscuenta, cmotivoestatuscuenta, to_char(fdesde,'yyyymmddhh24missff')," +
		" to_char(systimestamp,'yyyymmddhh24missff') from tcuenta where " +
		"cpersona_compania = ? and ccuenta = ? and fhasta = to_timestamp('29991231','yyyymmdd') ";

	/**
	 * Sets the current tcuenta row to status '004' and motive 11 and restamps fdesde;
	 * INS_CAD_ESTATUS_CUENTA then keeps the earlier values.
	 */
	private static final String UPD_ESTATUS_CUENTA =
		"update tcuenta set fdesde = systimestamp, cestatuscuenta = '004', " +
		"cmotivoestatuscuenta = 11 where cpersona_compania = ? " +
		"and ccuenta = ? and fhasta = to_date('29991231','yyyymmdd') ";

	/**
	 * Archives the account row: copies the current row with fhasta now, binding the previous
	 * fdesde, status and motive read through SQL_ESTATUS_CUENTA.
	 */
	private static final String INS_CAD_ESTATUS_CUENTA =
		"insert into tcuenta (CPERSONA_COMPANIA, CCUENTA, FHASTA, FDESDE, " +
		"NOMBRECUENTA, CMONEDA, CSUCURSAL, COFICINA, CUSUARIO_OFICIALCUENTA, CSUBSISTEMA, " +
		"CGRUPOPRODUCTO, CPRODUCTO, CTIPOBANCA, CESTATUSCUENTA, CCONDICIONOPERATIVA, " +
	    "NIVELSEGURIDAD, CTIPOSEGMENTO, CMOTIVOESTATUSCUENTA, FAPERTURA, CSUCURSAL_APERTURA, " +
		"COFICINA_APERTURA, CUSUARIO_INGRESO, CUSUARIO_MODIFICACION, CUSUARIO_OFICIALANTERIOR) " +
		"select CPERSONA_COMPANIA, CCUENTA, systimestamp , to_timestamp(?, 'yyyymmddhh24missff'), " +
		"NOMBRECUENTA, CMONEDA, CSUCURSAL, COFICINA, CUSUARIO_OFICIALCUENTA, CSUBSISTEMA, " +
		"CGRUPOPRODUCTO, CPRODUCTO, CTIPOBANCA, ?, CCONDICIONOPERATIVA, NIVELSEGURIDAD, " +
	    "CTIPOSEGMENTO, ?, FAPERTURA, CSUCURSAL_APERTURA, COFICINA_APERTURA, CUSUARIO_INGRESO, " +
		"CUSUARIO_MODIFICACION, CUSUARIO_OFICIALANTERIOR from tcuenta where cpersona_compania = ? " +
		"and ccuenta = ? and fhasta = to_date('29991231','yyyymmdd') ";

	/**
	 * Expires every current payment row of the account at once.
	 */
	private static final String UPD_CAD_PAGOS =
			"update tcuentapagos set fhasta = sysdate where cpersona_compania = ? and ccuenta = ? and " +
			"fhasta = to_date('29991231','yyyymmdd') ";

	/**
	 * Expires every current credit row of the account at once.
	 */
	private static final String UPD_CAD_CREDITOS =
			"update tcuentascredito set fhasta = sysdate where cpersona_compania = ? and ccuenta = ? and " +
			"fhasta = to_date('29991231','yyyymmdd') ";

	/**
	 * Returns a row only when the account's fvencimiento has already passed; nvl turns a null
	 * fvencimiento into tomorrow, so such accounts never match.
	 */
	private static final String  SQL_VERIFICA_CUENTA =
		"select '1' from tcuentasvista where ccuenta = ? and cpersona_compania = ? " +
		"and nvl(fvencimiento,sysdate + 1) < systimestamp " +
		"and fhasta = to_date('29991231','yyyymmdd') ";
	/**
	 * Receipt header: the first three binds are echoed back as amount, total charges and amount to
	 * deliver. The account is found through tcuentaalias rows whose cuentaanterior equals the
	 * requested account, limited to subsystem '04' and joined to the current tcuentasvista row.
	 */
	private static final String SQL_TOTALES =
		"SELECT a.ccuenta aCUENTANAVIDAD, to_char(fvencimiento, 'yyyy-mm-dd hh24-mi-ss') aFVENCIMIENTO, " +
		"? aMONTO, ? aTOTALGASTOS, ? aENTREGAR " +
		"FROM TCUENTAALIAS A, tcuentasvista b " +
		"WHERE  A.CUENTAANTERIOR         = ? and    a.cpersona_compania      = ? " +
		"and    a.cpersona_compania = b.cpersona_compania " +
		"AND    A.CSUBSISTEMA            = '04' AND    A.CCUENTA                = B.CCUENTA " +
		"AND    B.FHASTA                 = to_timestamp('29991231', 'YYYYMMDD') ";

	/**
	 * Credit lines with the primary holder ('PRI') of each target account and that person's
	 * identification and legal name; a line whose target has no current primary holder is dropped
	 * by the join. Rows come in credit-sequence order.
	 */
	private static final String SQL_CUENTAS_ACREDITAR =
		"select b.cpersona aCPERSONACUENTA, c.identificacion aCEDULACUENTA, c.nombrelegal aNOMBRECUENTA, " +
		"CCUENTA_CREDITO aCUENTATRANS, CMONEDA, MONTO aVALORCUENTA, a.scuentacredito aSECCRE " +
		"from tcuentascredito a, tcuentaspersona b, tpersona c " +
		"where a.cpersona_compania = ? and a.ccuenta = ? " +
		"and   a.fhasta = to_date('29991231','yyyymmdd') " +
		"and   a.ccuenta_credito = b.ccuenta and a.cpersona_compania = b.cpersona_compania " +
		"and   b.crelacionproducto = 'PRI' and   b.fhasta = to_date('29991231', 'yyyymmdd') " +
		"and   b.cpersona = c.cpersona " +
		"and   c.fhasta = to_date('29991231', 'yyyymmdd') " +
		"order by a.scuentacredito ";

	/**
	 * Cash part of the payout (EFE rows only), 0 when none.
	 */
	private static final String SQL_TOTAL_PAGO_EFECTIVO =
		"select nvl(sum(nvl(monto,0)),0) aEFECTIVO from tcuentapagos where cpersona_compania = ? " +
		"and ccuenta = ? and cformadesembolso = 'EFE' and fhasta = to_date('29991231','yyyymmdd') ";

	/**
	 * Current cheque lines, aliased to the field names the receipt block expects.
	 */
	private static final String SQL_CHEQUES_EMITIR =
		"select a.scuentapago aSECCHEQUE, a.nombrebeneficiario aNOMBREBENEFICIARIO, " +
		"a.monto aCHEQUE, a.numerodocumento aNUMDOCUMENTO, a.ccuenta_documento aCUENTAGERENCIA " +
		"from tcuentapagos a where a.cpersona_compania = ? " +
		"and a.ccuenta = ? and a.cformadesembolso = 'CHQ' and a.fhasta = to_date('29991231','yyyymmdd') ";

	/**
	 * Cargo entries appended by every procesaCargos call on this instance; getInfoCtaEspecialVista
	 * lists them in block 5. No method in this class empties it.
	 */
	private Vector cargos = new Vector();

	/**
	 * Account being settled, set by getParametros and read by the grabar methods, procesaCargos,
	 * reversaProvision and the closing steps.
	 */
	private String cuenta = "";
	private String persona = "";
	private String identificacion = "";
	/**
	 * Company id taken from CID by aplicaPrecancelacion and getInfoCtaEspecialVista; null until
	 * one of them runs.
	 */
	private Integer compania = null;
	/**
	 * Printer whose document range is advanced after cheques are issued, taken from the IMPR
	 * criterion.
	 */
	private String impresoraCheques;

	/**
	 * Parallel lists filled by getCheques in field order; index i describes the same cheque only
	 * when every row carries all four fields.
	 */
	private Vector secuencias = new Vector(8,1);
	private Vector valoresCheques = new Vector(8,1);
	private Vector cuentasGerencia = new Vector(8,1);
	private Vector numerosCheques = new Vector(8,1);

	/**
	 * Verifica que los valores a acreditar no sobrepasen el saldo maximo de cada cuenta.
	 * @param xml  MensajeXml
	 * @param connect  Connect
	 * @return MensajeXml
	 */

	public MensajeXml validaSaldoMaximo(MensajeXml xml, Connect connect)throws Exception{
		// Collects every CUENTACREDITO value and, per block, the VALOR value when that block has
		// no RUTA field and the value is not blank; the amounts accumulated per account are then
		// checked against that account's maximum balance.
		Vector vCuentasCredito = new Vector(3,3);
		Vector vValores = new Vector(3,3);
		Hashtable hCuentasCredito = new Hashtable();

		String compania = xml.getValor("CID", 0);
		String sucursal = xml.getValor("SUC", 0);
		String cuenta = "";

		BigDecimal valorTotalCuenta = new BigDecimal(0);

		//Obtengo el valor en los campos de CUENTACREDITO y VALOR
		for (int m=0;m<xml.detalle.length;m++) {
			Vector bloques = xml.detalle[m];
			Bloque bcta = null;
			for (int k=0;k<bloques.size();k++) {
				bcta = (Bloque)bloques.elementAt(k);
				String nombreCampo;
				String auxValor = "";
				boolean hayRuta = false;

				for (int i=0;i<bcta.campos.size();i++) {
					Campo cam = (Campo)bcta.campos.elementAt(i);
					nombreCampo = cam.getNombre();
					if (nombreCampo.equals("CUENTACREDITO")) vCuentasCredito.add(cam.getNuevoValor());
					if (nombreCampo.equals("RUTA")) hayRuta = true;
					if (nombreCampo.equals("VALOR")) auxValor = cam.getNuevoValor();
				}
				// Si no hay ruta y el valor <> "" lo guarda
				if (!hayRuta && !auxValor.equalsIgnoreCase("")) vValores.add(auxValor);
			}
		}

		//Coloca los valores ingresados en un hashtable
		int lCuentas = vCuentasCredito.size();

		for(int i=0;i<lCuentas;i++){
			cuenta = ((String)vCuentasCredito.get(i)).trim();

			// Si el numero de cuenta no esta en blanco
			if (cuenta.compareTo("")!= 0){
				int lValores = vValores.size();
				for(int indVal = 0;indVal < lValores; indVal++){
					String strValor = ((String)vValores.get(indVal)).trim();
					BigDecimal valor = new BigDecimal(0);

					// Si el valor no esta vacio
					if (strValor.compareTo("") != 0)
						valor = new BigDecimal(strValor);

					// hCuentasCredito holds a running BigDecimal per trimmed account number; the
					// first amount stored for an account starts its total.
					valorTotalCuenta = (BigDecimal)hCuentasCredito.get(cuenta);

					if(valorTotalCuenta == null)
						hCuentasCredito.put(cuenta,valor);
					else
						hCuentasCredito.put(cuenta, valor.add(valorTotalCuenta));
				}
			}
		}

		// Obtengo el saldomaximo de la cuenta
		// Obtengo el saldo de la cuenta
		// suma los valores y verificar que no sobrepase el saldo maximo
		Enumeration eCuentas = hCuentasCredito.keys();
		while(eCuentas.hasMoreElements()){
			cuenta = (String)eCuentas.nextElement();
			valorTotalCuenta = (BigDecimal)hCuentasCredito.get(cuenta);

			// Balance date is the accounting date FecCont gives for the request company and branch
			// in subsystem "04"; SalCtaV reads the account's balance at that date.
			FecCont fecCont = new FecCont(new Integer(compania),new Integer(sucursal),"04",connect);
			SalCtaV salctav = new SalCtaV(new Integer(compania),cuenta,fecCont.getFcontable(),Boolean.FALSE,connect);

			// The check compares doubles: balance 900 plus credits 200 is 1100, above a maximum of
			// 1000, so 120127 is thrown; a sum equal to the maximum passes.
			Vector rMaximo = UtilSQL.simpleRecord(SQL_SALDO_MAXIMO,
					new Object[]{new Integer(compania),cuenta},
					1, connect.getConnection());

			//Verifica que la cuenta exista
			if(rMaximo.size() == 0)
				throw new FitException(120126,"CUENTA: "+cuenta);

			// El saldo contable mas el valor que se requiere acreditar vs el saldomaximo
			if ((salctav.getSaldoContable().add(valorTotalCuenta).doubleValue()) > Double.parseDouble((String)rMaximo.get(0)))
				throw new FitException(120127,"MAXIMO: "+Double.parseDouble((String)rMaximo.get(0)));
		}
		return xml;
	}

	public String validaSaldoMaximo(RevFinData revfindata, Connect cnt)throws Exception {

		return "";
	}


    /**
     * getParametros
     * @param blq Bloque
     * @param blk Bloque
     */
    private void getParametros(Bloque blq, Bloque blk) {
        // Each Criterio is copied into blk, so the response block repeats the request criteria.
        // Matching criteria overwrite the fields in order, so a later entry wins. Plain Campo
        // entries only change cuenta, and only with a non-blank CUENTANAVIDAD value.
        String nombreCampo;
        Vector criterio = blq.campos;
        Criterio crt;

        for (int c = 0; c < criterio.size(); c++) {
            if (criterio.elementAt(c) instanceof Criterio) {
                crt = (Criterio)criterio.elementAt(c);
                blk.addCampo(crt);
				if (crt.getNombre().equalsIgnoreCase("732002") ||
					crt.getNombre().equalsIgnoreCase("CUENTANAVIDAD"))
					cuenta = crt.getValor();
				if (crt.getNombre().equalsIgnoreCase("732006")) persona = crt.getValor();
				if (crt.getNombre().equalsIgnoreCase("IDENTIFICACION")) identificacion = crt.getValor();
				if (crt.getNombre().equalsIgnoreCase("IMPR")) impresoraCheques = crt.getValor();

            } else {
                Campo cam = (Campo)criterio.elementAt(c);
                nombreCampo = cam.getNombre();
				if(nombreCampo.equals("CUENTANAVIDAD")){
					if (!cam.getNuevoValor().trim().equalsIgnoreCase(""))
						cuenta = cam.getNuevoValor();
				}
            }
        }
    }

	/**
	 * Appends each SECUENCIA, CUENTAGERENCIA, NUMCHEQUE and CHEQUE value to the matching instance
	 * list in field order; Criterio entries are skipped. The lists are never cleared, so a second
	 * call adds to them.
	 */
	private void getCheques(Bloque blq) {
		String nombreCampo;
		Vector criterio = blq.campos;
		for (int c = 0; c < criterio.size(); c++) {
			if (!(criterio.elementAt(c) instanceof Criterio)) {
				Campo cam = (Campo)criterio.elementAt(c);
				nombreCampo = cam.getNombre();
				if (nombreCampo.equals("SECUENCIA"))		secuencias.add(cam.getNuevoValor());
				if (nombreCampo.equals("CUENTAGERENCIA"))	cuentasGerencia.add(cam.getNuevoValor());
				if (nombreCampo.equals("NUMCHEQUE"))		numerosCheques.add(cam.getNuevoValor());
				if (nombreCampo.equals("CHEQUE"))			valoresCheques.add(cam.getNuevoValor());
			}
		}
	}


	/**
	 * Keeps one current cash row per account. Existing row and positive amount: update it, then
	 * archive the old values. Existing row and zero or blank: expire it. No row and positive
	 * amount: insert with the next sequence. No row and zero: nothing is written. SQL errors
	 * inside the writes become FitException 170602.
	 */
	public void grabarEfectivo(Bloque blq, Connect connect) throws Exception {
		String nombreCampo;
		Vector criterio = blq.campos;
		for (int c = 0; c < criterio.size(); c++) {
			if (!(criterio.elementAt(c) instanceof Criterio)) {
				Campo cam = (Campo)criterio.elementAt(c);
				nombreCampo = cam.getNombre();
				if (nombreCampo.equals("EFECTIVO")) {
					int secuenciaEfectivo = 0;
					String fdesdeAnterior = "";
					BigDecimal montoAnterior = new BigDecimal(0);
					// When no cash row exists, the record is replaced by the one-column
					// next-sequence result, so index 0 is the sequence in both cases.
					Vector rEfectivo = UtilSQL.simpleRecord(SQL_PAGO_EFECTIVO,new Object[]{compania,cuenta},3,connect.getConnection());
					boolean update = true;

					if (rEfectivo.size() == 0) {
						rEfectivo = UtilSQL.simpleRecord(SQL_MAX_SECUENCIA_PAGO, new Object[]{compania,cuenta}, 1, connect.getConnection());
						update = false;
					} else {
						montoAnterior = new BigDecimal((String)rEfectivo.get(1));
						fdesdeAnterior = (String)rEfectivo.get(2);
					}
					secuenciaEfectivo = Integer.parseInt((String)rEfectivo.get(0));

					BigDecimal montoActual = new BigDecimal(0);
					if (!cam.getNuevoValor().trim().equalsIgnoreCase(""))
						montoActual = new BigDecimal(cam.getNuevoValor());

					try {
						if (update) {
							if (montoActual.doubleValue() > 0) {
								// The update must come first: INS_PAGO_EFECTIVO copies the current
								// row, and binding fdesdeAnterior and montoAnterior makes the copy
								// carry the values from before the update.
								UtilSQL.ejecutaDml(UPD_PAGO_EFECTIVO, new Object[]{montoActual,compania,cuenta}, connect.getConnection());
								UtilSQL.ejecutaDml(INS_PAGO_EFECTIVO,new Object[] {fdesdeAnterior,montoAnterior,compania,cuenta},connect.getConnection());
							} else
								UtilSQL.ejecutaDml(UPD_CADUCA_PAGO_EFECTIVO, new Object[] {compania,cuenta}, connect.getConnection());
						}
						else if (montoActual.doubleValue() > 0)
							UtilSQL.ejecutaDml(INS_CUENTA_PAGOS_EFECTIVO,new Object[]{compania,cuenta,new Integer(secuenciaEfectivo),new BigDecimal(cam.getNuevoValor())},connect.getConnection());
					} catch (SQLException sqlex) {
						throw new FitException(170602,"");
					}
				}
			}
		}
	}

	/**
	 * Gathers block fields by name into parallel lists so index i is one cheque; each row needs
	 * SECCHEQUE, NOMBREBENEFICIARIO, CHEQUE, NUMDOCUMENTO and CUENTAGERENCIA, or get(i) runs past
	 * a shorter list. Each cheque then follows the update, expire or insert path of
	 * grabarEfectivo.
	 */
	public void grabarCheques(Bloque blq, Connect connect) throws Exception {
		ArrayList arrSecuencias = new ArrayList(3);
		ArrayList arrValoresCheque = new ArrayList(3);
		ArrayList arrBeneficiarios = new ArrayList(3);
		ArrayList arrNumerosCheque = new ArrayList(3);
		ArrayList arrCuentasGerencia = new ArrayList(3);

		try {
		String nombreCampo;
		Vector criterio = blq.campos;

		// Pasar a arreglos
		for (int c = 0; c < criterio.size(); c++) {
			if (!(criterio.elementAt(c) instanceof Criterio)) {
				Campo cam = (Campo)criterio.elementAt(c);
				nombreCampo = cam.getNombre();
				if (nombreCampo.equals("SECCHEQUE"))			arrSecuencias.add(cam.getNuevoValor());
				if (nombreCampo.equals("NOMBREBENEFICIARIO"))	arrBeneficiarios.add(cam.getNuevoValor());
				if (nombreCampo.equals("CHEQUE"))				arrValoresCheque.add(cam.getNuevoValor());
				if (nombreCampo.equals("NUMDOCUMENTO"))			arrNumerosCheque.add(cam.getNuevoValor());
				if (nombreCampo.equals("CUENTAGERENCIA"))		arrCuentasGerencia.add(cam.getNuevoValor());

			}
		}

		for (int i=0; i<arrSecuencias.size(); i++) {
			// A blank sequence becomes -999 so Integer parsing succeeds; when no current row has
			// that sequence the lookup is empty and the cheque is inserted with the next sequence.
			if (((String)arrSecuencias.get(i)).trim().equalsIgnoreCase("")) arrSecuencias.set(i, String.valueOf(-999));
			BigDecimal montoAnterior = new BigDecimal(0);
			String fdesdeAnterior = "";
			String beneficiarioAnterior = null;
			String numeroChequeAnterior = "";
			String cuentaGerenciaAnterior = "";

			Vector rEfectivo = UtilSQL.simpleRecord(SQL_DATOS_CHEQUE, new Object[]{compania, cuenta, new Integer((String)arrSecuencias.get(i))}, 6, connect.getConnection());
			boolean update = true;

			if (rEfectivo.size() == 0) {
				rEfectivo = UtilSQL.simpleRecord(SQL_MAX_SECUENCIA_PAGO,	new Object[]{compania,cuenta}, 1, connect.getConnection());
				update = false;
			} else {
				montoAnterior = new BigDecimal((String)rEfectivo.get(1));
				beneficiarioAnterior = (String)rEfectivo.get(2);
				fdesdeAnterior = (String)rEfectivo.get(3);
				numeroChequeAnterior = (String)rEfectivo.get(4);
				cuentaGerenciaAnterior = (String)rEfectivo.get(5);
			}

			// The list entry is replaced by the real sequence, either the existing one or the new
			// max+1, and every later statement for this cheque binds that value.
			arrSecuencias.set(i, (String)rEfectivo.get(0));
			BigDecimal montoActual = new BigDecimal(0);
			// An empty amount string stays 0, which expires an existing cheque row on the update
			// path.
			if (!((String)arrValoresCheque.get(i)).equalsIgnoreCase(""))
				montoActual = new BigDecimal((String)arrValoresCheque.get(i));

			try {
				if (update) {
					if (montoActual.doubleValue() > 0) {
						// Update first, then archive the pre-update values read above. A new
						// cheque stores the beneficiary name in upper case, while an update stores
						// it as entered.
						UtilSQL.ejecutaDml(UPD_PAGO_CHEQUE,	new Object[]{montoActual, (String)arrBeneficiarios.get(i), (String)arrNumerosCheque.get(i), (String)arrCuentasGerencia.get(i), compania, cuenta, new Integer((String)arrSecuencias.get(i))}, connect.getConnection());
						UtilSQL.ejecutaDml(INS_PAGO_CHEQUE,	new Object[]{fdesdeAnterior, montoAnterior, beneficiarioAnterior, numeroChequeAnterior, cuentaGerenciaAnterior, compania, cuenta, new Integer((String)arrSecuencias.get(i))},	connect.getConnection());
					}
					else {
						UtilSQL.ejecutaDml(UPD_CADUCA_PAGO_CHEQUE, new Object[] {compania, cuenta, new Integer((String)arrSecuencias.get(i))}, connect.getConnection());
					}
				}
				else if (montoActual.doubleValue() > 0)
					UtilSQL.ejecutaDml(INS_CUENTAPAGO_CHEQUE, new Object[]{compania,cuenta,new Integer((String)arrSecuencias.get(i)),montoActual, ((String)arrBeneficiarios.get(i)).toUpperCase(), (String)arrNumerosCheque.get(i), (String)arrCuentasGerencia.get(i)},connect.getConnection());
				else throw new FitException(170604,"");
			} catch (SQLException chequeExc) {
				throw new FitException(170605,"");
			}
		}
		} catch (SQLException e) {
			throw new FitException(170605,"");
		}
	}

	/**
	 * Same update, expire or insert pattern as grabarCheques, over tcuentascredito: SECCRE is the
	 * sequence, CUENTATRANS the target account and VALORCUENTA the amount. SQL errors in a write
	 * give 170607, those in the lookups give 170608.
	 */
	public void grabarTransferencias(Bloque blq, Connect connect) throws Exception {
		ArrayList arrSecuencias = new ArrayList(3);
		ArrayList arrValoresCheque = new ArrayList(3);
		ArrayList arrBeneficiarios = new ArrayList(3);

		try {
		String nombreCampo;
		Vector criterio = blq.campos;

		// Pasar a arreglos
		for (int c = 0; c < criterio.size(); c++) {
			if (!(criterio.elementAt(c) instanceof Criterio)) {
				Campo cam = (Campo)criterio.elementAt(c);
				nombreCampo = cam.getNombre();
				if (nombreCampo.equals("SECCRE"))			arrSecuencias.add(cam.getNuevoValor());
				if (nombreCampo.equals("CUENTATRANS"))		arrBeneficiarios.add(cam.getNuevoValor());
				if (nombreCampo.equals("VALORCUENTA"))		arrValoresCheque.add(cam.getNuevoValor());
			}
		}

		for (int i=0; i<arrSecuencias.size(); i++) {
			if (((String)arrSecuencias.get(i)).trim().equalsIgnoreCase("")) arrSecuencias.set(i, (String.valueOf(-999)));
			BigDecimal montoAnterior = new BigDecimal(0);
			String beneficiarioAnterior = null;
			String fdesdeAnterior = "";

			// Looks up the current credit row by sequence; an empty result switches to
			// SQL_NEXT_CREDITO, whose single column again lands at index 0.
			Vector rEfectivo = UtilSQL.simpleRecord(SQL_CREDITO, new Object[]{compania, cuenta, new Integer((String)arrSecuencias.get(i))}, 4, connect.getConnection());
			boolean update = true;

			if (rEfectivo.size() == 0) {
				rEfectivo = UtilSQL.simpleRecord(SQL_NEXT_CREDITO, new Object[]{compania, cuenta}, 1, connect.getConnection());
				update = false;
			} else {
				montoAnterior = new BigDecimal((String)rEfectivo.get(1));
				beneficiarioAnterior = (String)rEfectivo.get(2);
				fdesdeAnterior = (String)rEfectivo.get(3);
			}

			arrSecuencias.set(i, (String)rEfectivo.get(0));
			BigDecimal montoActual = new BigDecimal(0);
			if (!((String)arrValoresCheque.get(i)).equalsIgnoreCase(""))
				montoActual = new BigDecimal((String)arrValoresCheque.get(i));

			try {
				if (update) {
					if (montoActual.doubleValue() > 0) {
						// UPD_CREDITO must precede INS_SQL_CREDITO, which copies the current row
						// but binds the old fdesde, target account and amount.
						UtilSQL.ejecutaDml(UPD_CREDITO, new Object[]{montoActual, (String)arrBeneficiarios.get(i), compania, cuenta, new Integer((String)arrSecuencias.get(i))}, connect.getConnection());
						UtilSQL.ejecutaDml(INS_SQL_CREDITO, new Object[]{fdesdeAnterior, beneficiarioAnterior, montoAnterior, compania,cuenta, new Integer((String)arrSecuencias.get(i))}, connect.getConnection());
						}
					else UtilSQL.ejecutaDml(UPD_CAD_CREDITO, new Object[] {compania, cuenta, new Integer((String)arrSecuencias.get(i))}, connect.getConnection());
				}
				else if(montoActual.doubleValue() > 0)
					UtilSQL.ejecutaDml(INS_CREDITO, new Object[] {compania,cuenta, new Integer((String)arrSecuencias.get(i)), (String)arrBeneficiarios.get(i), new BigDecimal((String)arrValoresCheque.get(i))},connect.getConnection());
				else throw new FitException(170606,"");
			} catch (SQLException chequeExc) {
				throw new FitException(170607,"");
			}
		}
		} catch (SQLException e) {
			throw new FitException(170608,"");
		}
	}

	/**
	 * Prices each charge component of the given transaction version. One Tarifa per type (CAR,
	 * COM, IMP) is created on first use and reused, and fills the amount from parametrosTarifa:
	 * component code, type, channel and montoBase. Each priced component is appended to cargos and
	 * added to the returned total; e.g. a 2.50 charge and a 0.30 tax return 2.80.
	 */
	public BigDecimal procesaCargos(MensEnc oMensEnc, String subsistema, String transaccion, String versionTransaccion,
		SecTrans sectrans, Cuenta oCuenta, String canal, BigDecimal montoBase, boolean aplicaTransaccion, Connect cnt) throws Exception{

		String idioma = oMensEnc.getCidioma();
		BigDecimal totalCargos = new BigDecimal(0);
		BigDecimal cargoIndividual = new BigDecimal(0);
		Tarifa tarifaCargo = null;
		Tarifa tarifaComision = null;
		Tarifa tarifaImpuesto = null;

		Vector rCarComImp = UtilSQL.simpleQuerySet(SQL_COMPONENTES_CARGOS, new Object[]{subsistema,transaccion,versionTransaccion,idioma},4,false,cnt.getConnection());

		Hashtable parametrosTarifa= new Hashtable();

		for (int i=0; i< rCarComImp.size(); i++) {
			Vector rComponente = (Vector) rCarComImp.get(i);
			String tipoComponenteCredito = (String) rComponente.get(1);
			Integer sComponente = new Integer((String) rComponente.get(0));
			Integer codigoComponenteCredito = new Integer((String) rComponente.get(2));
			String descripcionCargo = (String) rComponente.get(3);

			// The same hashtable serves every component; all four keys are rewritten on each row,
			// so no value from the previous component carries into the next lookup.
			parametrosTarifa.put("CCOMPONENTECODIGO", String.valueOf(codigoComponenteCredito.intValue()));
			parametrosTarifa.put("CTIPOCOMPONENTE", tipoComponenteCredito);
			parametrosTarifa.put("CCANAL", canal);
			parametrosTarifa.put("MONTOBASE", montoBase);

			Cargo cargoEspecifico = null;
			if (tipoComponenteCredito.equalsIgnoreCase("CAR")) {
				if (tarifaCargo == null)
					tarifaCargo = new Tarifa(oCuenta, "CAR", cnt);
				tarifaCargo.getMontoTarifario(parametrosTarifa,cnt);
				cargoIndividual = tarifaCargo.getMontoTarifario();
				cargoEspecifico = new Cargo(codigoComponenteCredito,tipoComponenteCredito,descripcionCargo,cargoIndividual,tarifaCargo.getcPorcentaje(),tarifaCargo.getcTasa());
				cargos.add(cargoEspecifico);
			}

			if (tipoComponenteCredito.equalsIgnoreCase("COM")) {
				if (tarifaComision == null)
					tarifaComision = new Tarifa(oCuenta, "COM", cnt);
				tarifaComision.getMontoTarifario(parametrosTarifa,cnt);
				cargoIndividual = tarifaComision.getMontoTarifario();
				cargoEspecifico = new Cargo(codigoComponenteCredito,tipoComponenteCredito,descripcionCargo,cargoIndividual,tarifaComision.getcPorcentaje(), tarifaComision.getcTasa());
				cargos.add(cargoEspecifico);
			}

			if (tipoComponenteCredito.equalsIgnoreCase("IMP")) {
				if (tarifaImpuesto == null)
					tarifaImpuesto = new Tarifa(oCuenta, "IMP", cnt);
				tarifaImpuesto.getMontoTarifario(parametrosTarifa,cnt);
				cargoIndividual = tarifaImpuesto.getMontoTarifario();
				cargoEspecifico = new Cargo(codigoComponenteCredito,tipoComponenteCredito,descripcionCargo,cargoIndividual,tarifaImpuesto.getcPorcentaje(), tarifaImpuesto.getcTasa());
				cargos.add(cargoEspecifico);
			}

			totalCargos = totalCargos.add(cargoIndividual);

			// When aplicaTransaccion is true each charge is posted at once as its own voucher,
			// with the field cuenta as both debit and credit account in USD; the charge
			// transaction is set on a clone of the header, not on oMensEnc itself.
			if (aplicaTransaccion) {
				TranAutomatica dataTranAutomatica = new TranAutomatica();

				dataTranAutomatica.setCuentaDebito(cuenta);
				dataTranAutomatica.setCuentaCredito(cuenta);
				dataTranAutomatica.setMoneda("USD");
				dataTranAutomatica.setMonto(cargoIndividual);

				MensEnc oMenEnc = oMensEnc.Clone();
				oMenEnc.setCsubsistema(subsistema);
				oMenEnc.setCtransaccion(transaccion);
				oMenEnc.setVersiontransaccion(versionTransaccion);

				Comp oCmp = new Comp();
				List vCompAutomaticos = oCmp.getComponenteTransaccion(oMenEnc, dataTranAutomatica, sComponente, cnt);

				Comprobante comprobante = new Comprobante(oMenEnc, vCompAutomaticos, oCuenta, sectrans, cnt);
	            comprobante.ejecutarSecProcesos();
			}
		}

		return totalCargos;
	}

	/**
	 * Posts the reversal of valorProvisionado as one voucher: ProEvent with REVERSO_PROVISION
	 * gives the transaction and component, and the field cuenta is both debit and credit account
	 * in USD. cuenta and compania must already be set by aplicaPrecancelacion.
	 */
	public void reversaProvision(MensEnc enc, BigDecimal valorProvisionado, Cuenta oCuenta, SecTrans sectran, Connect cnt)  throws Exception{

		ProEvent eventoProvision = new ProEvent(cuenta,compania,"NOR",REVERSO_PROVISION,cnt);

		String subsistema = eventoProvision.getSubsistema();
		String transaccion = eventoProvision.getTransaccion();
		String versionTransaccion = eventoProvision.getVersionTransaccion();
		Integer sComponente = eventoProvision.getSComponente();


		TranAutomatica dataTranAutomatica = new TranAutomatica();

		dataTranAutomatica.setCuentaDebito(cuenta);
		dataTranAutomatica.setCuentaCredito(cuenta);
		dataTranAutomatica.setMoneda("USD");
		dataTranAutomatica.setMonto(valorProvisionado);

		MensEnc oMenEnc = enc.Clone();
		oMenEnc.setCsubsistema(subsistema);
		oMenEnc.setCtransaccion(transaccion);
		oMenEnc.setVersiontransaccion(versionTransaccion);

		Comp oCmp = new Comp();
		List vCompAutomaticos = oCmp.getComponenteTransaccion(oMenEnc, dataTranAutomatica, sComponente, cnt);

		Comprobante comprobante = new Comprobante(oMenEnc, vCompAutomaticos, oCuenta, sectran, cnt);

		// The balance category of both sides of the first accounting pair is set to ACC; this has
		// to happen before ejecutarSecProcesos, which runs the posting.
		ParContable parContable = (ParContable)comprobante.getListParContable().get(0);
		parContable.getAsientoDB().getTdata().setCtiposaldocategoria("ACC");
		parContable.getAsientoCR().getTdata().setCtiposaldocategoria("ACC");

        comprobante.ejecutarSecProcesos();
	}

	/**
	 * Posts one voucher per current payout line from SQL_LIQUIDACION, debiting the given account.
	 * The line's tag (CREDIT, CAJA or CHEQUE) is the ProEvent code; a tag with no configured
	 * transaction throws 111029. Columns: 0 credit account, 1 amount, 2 currency, 3 tag, 4
	 * beneficiary name, 5 sequence, 6 cpersona_beneficiario, 7 document number, 8 document
	 * account.
	 */
	public void procesaCredito(MensEnc enc, SecTrans sectran, String cuenta, Cuenta oCuenta, Connect cnt) throws Exception{
		Vector pagos = new Vector();
		Integer compania = enc.getCpersonaCompaniadestino();
		String cuentaGerencia = "";
		String numeroCheque = "";

		pagos=UtilSQL.simpleQuerySet(SQL_LIQUIDACION, new Object[]{cuenta,compania, cuenta,compania},
				9, false, cnt.getConnection());

		for (int p=0; p< pagos.size(); p++) {
			TranAutomatica dataTranAutomatica = new TranAutomatica();
			Vector campos = (Vector)pagos.get(p);

			dataTranAutomatica.setCuentaDebito(cuenta);
			// Payment rows carry no credit account; a null first column becomes an empty credit
			// account.
			if (campos.get(0) == null) dataTranAutomatica.setCuentaCredito("");
			else dataTranAutomatica.setCuentaCredito((String)campos.get(0));
			dataTranAutomatica.setMoneda((String)campos.get(2));
			dataTranAutomatica.setMonto(new BigDecimal((String)campos.get(1)));

			ProEvent eventoPago = new ProEvent(cuenta, compania,"NOR", (String)campos.get(3), cnt);
			if (eventoPago.getTransaccion().equalsIgnoreCase(""))
				throw new FitException(111029, "EVENTO " + (String)campos.get(3));

			MensEnc oMenEnc = enc.Clone();
			oMenEnc.setCsubsistema(eventoPago.getSubsistema());
			oMenEnc.setCtransaccion(eventoPago.getTransaccion());
			oMenEnc.setVersiontransaccion(eventoPago.getVersionTransaccion());
			// For a cheque the credit goes to the document account and the cheque number becomes
			// the header's document number, before the components are built from them.
			if (((String)campos.get(3)).equalsIgnoreCase("CHEQUE")) {
				numeroCheque = (String)campos.get(7);
				cuentaGerencia = (String)campos.get(8);
				// La cuenta de credito es la cuenta de Gerencia
				dataTranAutomatica.setCuentaCredito(cuentaGerencia);
				oMenEnc.setNumerodocumento(numeroCheque);
			}

			Integer sComponente = eventoPago.getSComponente();

			Comp oCmp = new Comp();
			List vCompAutomaticos = oCmp.getComponenteTransaccion(oMenEnc, dataTranAutomatica, sComponente, cnt);

			Comprobante comprobante = new Comprobante(oMenEnc, vCompAutomaticos, oCuenta, sectran, cnt);

			// Datos del beneficiario del cheque
			if (((String)campos.get(3)).equalsIgnoreCase("CHEQUE")) {
				// Column 6 (cpersona_beneficiario) is written as the beneficiary identification
				// and column 4 as the beneficiary name on the credit side of the first accounting
				// pair, before the voucher executes.
				ParContable parContable = (ParContable)comprobante.getListParContable().get(0);
				parContable.getAsientoCR().getTdata().setIdentificacionbeneficiario((String)campos.get(6));
				parContable.getAsientoCR().getTdata().setNombrebeneficiario((String)campos.get(4));
			}

            comprobante.ejecutarSecProcesos();

		}
	}

	/**
	 * CANCELACION DE CUENTAS ESPECIALES DE AHORRO VISTA
	 * @param xml MensajeXml
	 * @param cnt Connect
	 * @return MensajeXml
	 */
	public MensajeXml aplicaPrecancelacion(MensajeXml xml, Connect cnt) throws Exception{

		// Builds the voucher header from the request's general values; CID is used as both origin
		// and destination company, and the mode and reverse flags are fixed to a normal,
		// non-reversing posting.
		MensEnc enc = new MensEnc(xml, cnt);
		enc.setNumeromensaje(Uid.getString());
		enc.setCtipomensaje("FIN");
		enc.setCcanal(xml.getValor("CAN",0));
		enc.setCsucursalOrigen(Integer.valueOf(xml.getValor("SUC",0)));
		enc.setCoficinaOrigen(Integer.valueOf(xml.getValor("OFC",0)));
		enc.setCterminal(xml.getValor("TER",0));
		enc.setCusuario(xml.getValor("USR",0));
		enc.setFterminal(xml.getValor("FTR",0));
		enc.setCsubsistema(xml.getValor("SUB",0));
		enc.setCtransaccion(xml.getValor("TRN",0));
		enc.setCpersonaCompaniaorigen(Integer.valueOf(xml.getValor("CID",0)));
		enc.setCpersonaCompaniadestino(Integer.valueOf(xml.getValor("CID",0)));
		enc.setNumerodocumento("");
		enc.setModotransaccion("N");
		enc.setReverso("0");
		enc.setCidioma(xml.getValor("IDM",0));
		enc.setDatosAdicionales(cnt);

		String transaccionInicial = xml.getValor("TRN",0);
		String sCompania = xml.getValor("CID", 0);
		// Sets the shared compania field that the grabar methods and procesaCargos read through
		// their SQL binds.
		compania = new Integer(sCompania);
		String sFcontableActual = xml.getValor("FCN", 0);
		String canal = xml.getValor("CAN", 0);

		//Obtengo el valor en los campos con los que trabajará la transacción
		for (int d=0;d<xml.detalle.length;d++) {
			for(int b=0; b < xml.detalle[d].size(); b++) {
				if (xml.detalle[d].elementAt(b) instanceof Bloque) {
					Bloque blq = (Bloque)xml.detalle[d].elementAt(b);
					Bloque blk = new Bloque(blq.getNroBloque(),blq.getNroRegistros(), blq.getNroPagina());

					if (blq.getNroBloque() == 1 || blq.getNroBloque() == 0) getParametros(blq, blk);
					// For 0348, block 4 only fills the cheque lists; for 0332, blocks 2, 3 and 4
					// write the payout rows. Writes follow block order in the message, and
					// getParametros must have set cuenta from block 0 or 1 before any of them.
					if (transaccionInicial.equalsIgnoreCase("0348") && blq.getNroBloque() == 4) getCheques(blq);
					if (transaccionInicial.equalsIgnoreCase("0332")) {
						if (blq.getNroBloque() == 2) grabarTransferencias(blq, cnt);
						if (blq.getNroBloque() == 3) grabarEfectivo(blq, cnt);
						if (blq.getNroBloque() == 4) {
							grabarCheques(blq, cnt);
							getCheques(blq);
						}
					}
				}
			}
		}

		SecTrans sectran = new SecTrans();
		Cuenta oCuenta = new Cuenta(compania, cuenta, false, cnt);
		SalCtaV saldos = new SalCtaV(compania, cuenta, sFcontableActual, cnt);

		// Genera los cargos
		ProEvent eventoCargos = new ProEvent(cuenta, compania,"NOR",CARGO_PRECANCELACION, cnt);

		BigDecimal totalCargos = new BigDecimal(0);
		BigDecimal saldoContable = new BigDecimal(0);

		// First pass prices charges without posting them, against the accounting balance as
		// montoBase; it also fills the cargos field.
		if (!eventoCargos.getTransaccion().equalsIgnoreCase("")) {
			saldoContable = saldos.getSaldoContable();
			totalCargos = procesaCargos( enc,
										 eventoCargos.getSubsistema(),
				   						 eventoCargos.getTransaccion(),
				   						 eventoCargos.getVersionTransaccion(),
				   						 sectran, oCuenta, canal, saldoContable, false, cnt);
		}
		//Obtiene los valores de las transacciones posteriores
		Vector rTotalPagoCaja = UtilSQL.simpleRecord(SQL_TOTAL_CAJA, new Object[]{compania, cuenta}, 1, cnt.getConnection());

		Vector rTotalPagoTransferencia = UtilSQL.simpleRecord(SQL_TOTAL_CREDITO, new Object[]{compania, cuenta}, 1, cnt.getConnection());

		//Total de liquidaciones
		BigDecimal totalPagoCaja = new BigDecimal((String) rTotalPagoCaja.get(0));
		BigDecimal totalPagoTransferencia = new BigDecimal((String)rTotalPagoTransferencia.get(0));

		// The whole balance must be covered exactly: balance 1000.00, charges 12.50, cash and
		// cheques 300.00, credits 687.50 sum to 1000.00 and pass; compareTo ignores scale, so 1000
		// and 1000.00 match. Any difference throws 170609 with the three figures.
		if (totalCargos.add(totalPagoCaja).add(totalPagoTransferencia).compareTo(saldoContable) != 0) {
			FitException x = new FitException(170609, "SALDO " + saldoContable + ", "
					+ "CARGOS " + (totalCargos) + ", "
					+ "PAGOS " + (totalPagoCaja.doubleValue() + totalPagoTransferencia.doubleValue()));
			throw x;
		}

		//Ejecuta cargos, reverso de provisión y pagos
		if (transaccionInicial.equalsIgnoreCase("0348")) {
			// For 0348 the order is: post charges, reverse any nonzero accumulated provision, post
			// the payout lines, advance the printer range, then expire the payout rows and close
			// the account.
			procesaCargos(enc,
						  eventoCargos.getSubsistema(),
						  eventoCargos.getTransaccion(),
						  eventoCargos.getVersionTransaccion(),
						  sectran, oCuenta, canal, saldoContable, true, cnt);

			if (saldos.getProvPasivaAcumulada().compareTo(new BigDecimal(0)) != 0)
				reversaProvision(enc, saldos.getProvPasivaAcumulada(), oCuenta, sectran, cnt);

			procesaCredito(enc, sectran, cuenta, oCuenta, cnt);
			// Highest current document number, zero-padded to 20 characters, or "0" when the
			// account has no numbered payment; e.g. padded 1234 parses back to 1234 for the
			// update.
			String docUltimo = (String)UtilSQL.simpleRecord("select nvl(max(nvl(lpad(numerodocumento,20,'0'),'0')),'0') from tcuentapagos " +
					"where cpersona_compania = ? and ccuenta = ? and fhasta = to_date('29991231','yyyymmdd') ",
					new Object[]{compania,cuenta},1,cnt.getConnection()).get(0);

			if (docUltimo.compareTo("0") != 0)
				UtilSQL.ejecutaDml(UPD_NUMERO_DOCUMENTO_ACTUAL,
						new Object[]{new Integer (docUltimo), impresoraCheques, "OPER", docUltimo},
						cnt.getConnection());
			// Payout rows are expired before the account status changes, so totals read later for
			// this account return 0.
			eliminaLiquidacion(compania, cuenta, cnt);
			cierraCuentaEspecial(compania, cuenta, cnt);
		}
		else if (transaccionInicial.equalsIgnoreCase("0332"))
			{
			// 0332 posts nothing: it returns code 0 and a message that the process continues with
			// transaction 0348.
			xml.setValor(new DatoGeneral("COD","0"),3);
			xml.setValor(new DatoGeneral("DSC","Proceso debe concluirse en caja (04/0348)"), 3);
			}
		return xml;
	}


	/**
	 * One priced charge, tax or commission kept for the receipt's block 5; porcentaje and tasa
	 * come from the Tarifa that priced it.
	 */
	class Cargo {
		public Integer codigo=new Integer(0);
		public String tipoCodigo="";
		public String descripcion="";
		public BigDecimal valor= new BigDecimal(0);
		public BigDecimal porcentaje=null;
		public BigDecimal tasa=null;


		public Cargo(Integer codigo, String tipoCodigo, String descripcion,BigDecimal valor, BigDecimal porcentaje, BigDecimal tasa){
			this.codigo =codigo;
			this.tipoCodigo =tipoCodigo;
			this.descripcion= descripcion;
			this.valor=valor;
			this.porcentaje = porcentaje;
			this.tasa=tasa;
		}
	}

	/**
	 * True only when the product group equals the company parameter GRUPOAHORROESPECIAL; if
	 * reading the parameter throws, the group is compared with an empty string, and a null group
	 * is never special.
	 */
	private boolean isAhorroEspecial(Integer compania, String grupoProductoCuenta, Connect cnt) throws Exception {

	     boolean ahorroEspecial=false;
	     String grupoAhorroEspecial = null;

	     try {
	         grupoAhorroEspecial = Print.getParametroCompania(compania, "GRUPOAHORROESPECIAL", cnt);
	     } catch (Exception exc) {
	    	 grupoAhorroEspecial = "";
	     }

	     if(grupoProductoCuenta != null && grupoProductoCuenta.compareTo(grupoAhorroEspecial)==0){
	    	 ahorroEspecial = true;
	     }

		return ahorroEspecial;
	}

	/**
	 * Returns the fvencimiento that CtaVista reads for the account, unchanged.
	 */
	private String getFvencimientoVista(Integer compania, String cuenta, Connect cnt) throws Exception {

	     String fvencimientoVista = null;

	     CtaVista ctaVista = new CtaVista(compania,cuenta,cnt);
	     fvencimientoVista = ctaVista.getFvencimiento();

		return fvencimientoVista;
	}

	/**
	 * Copies the vista account's fvencimiento into the transaction data when its product group is
	 * the configured special group; otherwise the data is untouched. The same FinData is returned.
	 */
	public FinData setFvencimientoAhorro(FinData oFinData) throws Exception {

		TranData tdata = oFinData.getTdata();
		Connect connect = oFinData.getParContable().getConnect();

		if(isAhorroEspecial(tdata.getCpersonaCompaniacuenta(),tdata.getCgrupoproducto(),connect))
			tdata.setFvencimiento(getFvencimientoVista(tdata.getCpersonaCompaniacuenta(),tdata.getCcuenta(),connect));

		return oFinData;

	}

	/**
	 * Closes the account: reads the current status row, rewrites it with the closing status and
	 * motive, then archives the earlier status, motive and fdesde. Throws a plain Exception when
	 * no current tcuenta row exists.
	 */
	private void cierraCuentaEspecial(Integer compania, String cuenta, Connect cnt) throws Exception {

		Vector rCuenta = UtilSQL.simpleRecord(SQL_ESTATUS_CUENTA, new Object[]{compania, cuenta}, 4, cnt.getConnection());
		if (rCuenta.size() == 0) throw new Exception("Cuenta no existe en TCUENTA");

		String estatusCuentaOriginal = (String)rCuenta.get(0);
		// A null motive stays null instead of being parsed, so the archived row keeps it null.
		Integer motivoEstatusOriginal = (((String)rCuenta.get(1)) == null ? null : new Integer((String)rCuenta.get(1)));
		String fdesdeOriginal = (String)rCuenta.get(2);

		// The update has to precede the archive insert, which copies the current row but binds the
		// original values read above.
		UtilSQL.ejecutaDml(UPD_ESTATUS_CUENTA, new Object[]{compania, cuenta}, cnt.getConnection());

		UtilSQL.ejecutaDml(INS_CAD_ESTATUS_CUENTA, new Object[]{fdesdeOriginal, estatusCuentaOriginal, motivoEstatusOriginal, compania, cuenta},	cnt.getConnection());
	}

	/**
	 * Expires all current payout rows, payments first and then credits, without touching archived
	 * rows.
	 */
	public void eliminaLiquidacion(Integer compania, String cuenta, Connect cnt) throws Exception {

		UtilSQL.ejecutaDml(UPD_CAD_PAGOS, new Object[]{compania,cuenta}, cnt.getConnection());
		UtilSQL.ejecutaDml(UPD_CAD_CREDITOS, new Object[]{compania,cuenta}, cnt.getConnection());

	}

	/**
	 * @param xml y cnt
	 * @return resp
	 * @throws Exception
	 * RECIBOS DE PAGOS DE CUENTAS ESPECIALES DE AHORROS
	 */
	public MensajeXml getInfoCtaEspecialVista(MensajeXml xml, Connect cnt) throws Exception{
		// Builds the settlement receipt, one response block per request block. Block 0 sets the
		// parameters; block 1 rejects expired accounts and returns amount, charges and net; blocks
		// 2 to 4 list credits, cash total and cheques; block 5 lists the charges stored by block
		// 1. No voucher is posted.
		Hashtable parametros = new Hashtable();
		MensEnc enc = new MensEnc(xml, cnt);
		MensajeXml resp = new MensajeXml();
		String sCuentaAlias = " ";
		ResultSet rset1 = null;
		ResultSet rset2 = null;
		ResultSet rset3 = null;
		ResultSet rset4 = null;
		PreparedStatement pstmt1 = null;
		PreparedStatement pstmt2 = null;
		PreparedStatement pstmt3 = null;
		PreparedStatement pstmt4 = null;
		try {
			Connection conn = cnt.getConnection();

			String sCompania = xml.getValor("CID", 0);
			compania = new Integer(sCompania);
			String sFcontableActual = xml.getValor("FCN", 0);
			String canal = xml.getValor("CAN", 0);

			//Obtengo el valor en los campos con los que trabajará la transacción
			for (int d=0;d<xml.detalle.length;d++) {
				for(int b=0; b < xml.detalle[d].size(); b++) {
					if (xml.detalle[d].elementAt(b) instanceof Bloque) {
						Bloque blq = (Bloque)xml.detalle[d].elementAt(b);
						Bloque blk = new Bloque(blq.getNroBloque(),blq.getNroRegistros(), blq.getNroPagina());

						if (blq.getNroBloque() == 0) getParametros(blq, blk);
						if (blq.getNroBloque() == 1) {
							//Verifica que la cuenta no este cerrada
							Vector rCerrada = UtilSQL.simpleRecord(SQL_VERIFICA_CUENTA, new Object[]{ cuenta,
																									new Integer (sCompania)},
																									1, cnt.getConnection());
							// A row here means fvencimiento has passed, so the request fails with
							// 170610.
							if (rCerrada.size() > 0)
								throw new FitException(170610,"");

							SalCtaV saldos = new SalCtaV(new Integer(sCompania), cuenta, sFcontableActual, cnt);
							BigDecimal saldoContable = saldos.getSaldoContable();

							Cuenta oCuenta = new Cuenta(compania, cuenta, false, cnt);
							ProEvent eventoCargos = new ProEvent(cuenta, compania,"NOR",CARGO_PRECANCELACION, cnt);

							// Charges are priced only (aplicaTransaccion false) with a fresh
							// SecTrans; this also fills the cargos field that block 5 reads.
							BigDecimal totalCargos = procesaCargos(enc, eventoCargos.getSubsistema(),
																		eventoCargos.getTransaccion(),
																 		eventoCargos.getVersionTransaccion(),
																 		new SecTrans(), oCuenta, canal,
																 		saldoContable, false, cnt);

							// Binds amount, charges and net: a balance of 500.00 with 20.00 in
							// charges returns 500.00, 20.00 and 480.00 to deliver.
							pstmt1 = conn.prepareStatement(SQL_TOTALES );

							pstmt1.setBigDecimal(1,saldoContable);
							pstmt1.setBigDecimal(2,totalCargos);
							pstmt1.setBigDecimal(3,(saldoContable.subtract(totalCargos)));
							pstmt1.setString(4,cuenta);
							pstmt1.setInt(5,Integer.parseInt(sCompania));
							rset1 = pstmt1.executeQuery();
							blk = ProcCon.generarBloque(rset1,blk,blq);

							parametros.put("CPERSONA_COMPANIA",sCompania);
							parametros.put("CCUENTA",sCuentaAlias);

						} else if (blq.getNroBloque() == 2) {
							pstmt2 = conn.prepareStatement(SQL_CUENTAS_ACREDITAR);
							pstmt2.setInt(1, Integer.parseInt(sCompania));
							pstmt2.setString(2, cuenta);
							rset2 = pstmt2.executeQuery();
							blk = ProcCon.generarBloque(rset2,blk,blq);
						} else if (blq.getNroBloque() == 3) {
							pstmt3 = conn.prepareStatement(SQL_TOTAL_PAGO_EFECTIVO);
							pstmt3.setInt(1, Integer.parseInt(sCompania));
							pstmt3.setString(2, cuenta);
							rset3 = pstmt3.executeQuery();
							blk = ProcCon.generarBloque(rset3,blk,blq);
						} else if (blq.getNroBloque() == 4) {
							pstmt4 = conn.prepareStatement(SQL_CHEQUES_EMITIR);
							pstmt4.setInt(1, Integer.parseInt(sCompania));
							pstmt4.setString(2, cuenta);
							rset4 = pstmt4.executeQuery();
							blk = ProcCon.generarBloque(rset4,blk,blq);
						} else if (blq.getNroBloque() == 5) {
							String nomcampo = "";
							Vector vCampos = new Vector();
							vCampos = blq.campos;
							int regActual = 0;
							Cargo cargoActual = null;
							// Writes one set of the requested field values per stored Cargo; an
							// unrecognised field name gets an empty value, and null numbers become
							// empty strings.
							for(regActual=0;regActual<this.cargos.size();regActual++){
								cargoActual = (Cargo)this.cargos.get(regActual);
								for(int i=0;i<vCampos.size();i++){
									// Matches the Campo class exactly, so Criterio entries and any
									// other Campo subclass are skipped.
									if(vCampos.elementAt(i).getClass()==new Campo("","").getClass()){
										nomcampo = ((Campo)vCampos.elementAt(i)).getNombre();
										if(nomcampo.equalsIgnoreCase("tipocargo")){
											blk.addCampo(new Campo(nomcampo, cargoActual.tipoCodigo));
										}else if(nomcampo.equalsIgnoreCase("descripcioncargo")){
											blk.addCampo(new Campo(nomcampo,cargoActual.descripcion));
										}else if(nomcampo.equalsIgnoreCase("componentecargo")){
											blk.addCampo(new Campo(nomcampo,cargoActual.codigo==null?"":cargoActual.codigo.toString()));
										}else if(nomcampo.equalsIgnoreCase("porcentajecargo")){
											blk.addCampo(new Campo(nomcampo,cargoActual.porcentaje==null?"":cargoActual.porcentaje.toString()));
										}else if(nomcampo.equalsIgnoreCase("tasacargo")){
											blk.addCampo(new Campo(nomcampo,cargoActual.tasa==null?"":cargoActual.tasa.toString()));
										}else if(nomcampo.equalsIgnoreCase("valorcargo")){
											blk.addCampo(new Campo(nomcampo,cargoActual.valor==null?"":cargoActual.valor.toString()));
										}else{
											blk.addCampo(new Campo(nomcampo,""));
										}
									}
								}
							}
						}
						// Each built block goes into response slot 1 at the same detail index d as
						// the request block.
						resp.setValor(blk, 1, d);
					}
				}
			}
			resp.setValor(new DatoGeneral("COD","0"),3);
			return resp;
		} finally {
			FitDb.closeRs(rset1);
			FitDb.closeRs(rset2);
			FitDb.closeRs(rset3);
			FitDb.closeRs(rset4);
			FitDb.closePstm(pstmt1);
			FitDb.closePstm(pstmt2);
			FitDb.closePstm(pstmt3);
			FitDb.closePstm(pstmt4);
		}
	}
}
