/*
 * Posts the accounting entries for an investment account through one step-driven
 * procesarFinanciero. procConInver runs steps 1 to 3 and then processes interest accounts through
 * CtaInvInteres; procValMercado runs step 4 with a market value difference, and procPagInt runs
 * step 5. Each step chooses the event, amount and debit or credit side. Steps ending as step 2
 * take the event's transaction from ProdEven. Components are posted through Comprobante, while
 * steps 3 and 5 go through EvenFin. The file also builds a payments query and expires credit
 * account rows.
 */
package com.TorraVio.Base.Inversiones;

import com.TorraVio.Base.Gen.Comp;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.EvenFin;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.ParConRep;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Base.Gen.UtilSQL;
import com.TorraVio.Data.ProcFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.CurrDate;
import com.TorraVio.common.Servicios;
import com.TorraVio.fin.Comprobante;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.cuenta.CtaInvInteres;
import com.TorraVio.persistence.base.gen.ProdEven;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.List;

public class ContInver {
	/**
	 * Zero for compareTo checks and the amount handed to steps that read their own amount.
	 */
	protected static final BigDecimal CERO = new BigDecimal(0);
	private ParametersBusiness oPb = ParametersBusiness.getInstance();

	public MensajeXml procConInver(MensajeXml xml, Connect cnt) throws Exception {

		String cCuenta = "";
		ParConRep oParConRep = new ParConRep(xml);

		cCuenta = oParConRep.getCriterios("78002-0");

		SecTrans oSecTrans = new SecTrans();
		// Each step builds its own header from the same request and they share oSecTrans: step 1
		// posts the nominal value, step 2 premium or discount, step 3 the EvenFin credit.
		procesarFinanciero(xml, cCuenta, 1, CERO, oSecTrans, cnt);
		procesarFinanciero(xml, cCuenta, 2, CERO, oSecTrans, cnt);
		procesarFinanciero(xml, cCuenta, 3, CERO, oSecTrans, cnt);
		// Reached only after all three steps finish without throwing.
		CtaInvInteres insertinteresinversion = new CtaInvInteres(cCuenta, cnt);
		insertinteresinversion.getCuentasInteres();

		return xml;
	}

	public MensajeXml procValMercado(MensajeXml xml, Connect cnt) throws Exception {
		String cCuenta = "";
		ParConRep oParConRep = new ParConRep(xml);
		// Here the account comes from a field rather than the criterion used by the other entry
		// points.
		cCuenta = oParConRep.getCampos("1022001-2");

		SecTrans oSecTrans = new SecTrans();

		// A non-numeric MONTODIF-2 throws NumberFormatException before any posting.
		BigDecimal monto = new BigDecimal(oParConRep.getCampos("MONTODIF-2"));
		procesarFinanciero(xml, cCuenta, 4, monto, oSecTrans, cnt);

		return xml;
	}
	public MensajeXml procPagInt(MensajeXml xml,Connect cnt) throws Exception{
		String cCuenta = "";
		ParConRep oParConRep = new ParConRep(xml);
		Servicios.toInteger(oParConRep.getCabecera("CID"));
		cCuenta = oParConRep.getCriterios("78002-0");
		// Falls back to field 80002-5 when the criterion is null or empty.
		if(cCuenta==null || cCuenta.equals(""))
		cCuenta = oParConRep.getCampos("80002-5");
		BigDecimal monto = CERO;
			
		SecTrans oSecTrans = new SecTrans();
		procesarFinanciero(xml, cCuenta, 5, monto, oSecTrans, cnt);	
		return xml;
		}
		

	public void procesarFinanciero(MensajeXml xml, String cCuenta, int numProc, BigDecimal monto, SecTrans oSecTrans, Connect cnt)
			throws Exception {

		String cEvento = "";
		TranAutomatica oTranAutomatica = null;
		MensEnc oMensEnc = new MensEnc(xml);
		oMensEnc.setDatosAdicionales(cnt);
		oMensEnc.setModotransaccion("N");
		oMensEnc.setReverso("0");
		// Both records use the origin company from the header.
		CtaInver oCtaInver = new CtaInver(oMensEnc.getCpersonaCompaniaorigen(), cCuenta, cnt);
		Cuenta oCuenta = new Cuenta(oMensEnc.getCpersonaCompaniaorigen(), cCuenta, cnt);

		// Productos y Eventos
		ProdEven oProdEven = new ProdEven();
		oProdEven.setScomponente(new Integer(1));
		// Step 1 debits and credits the same account with the nominal value; posting still needs
		// status "002" and a nonzero nominal.
		if (numProc == 1) {
			monto = oCtaInver.getValorNominal();
			oTranAutomatica = setTranAutomatica(cCuenta, cCuenta, oCuenta.getCmoneda(), monto, oCuenta.getCpersona());
		} else if (numProc == 2) {

			// When premium and discount are both nonzero the discount runs second and its event,
			// amount and side win; with neither, monto stays zero, oTranAutomatica stays null and
			// nothing is posted.
			if ((oCtaInver.getValorPrima() != null) && (oCtaInver.getValorPrima().compareTo(CERO) != 0)) {

				cEvento = this.oPb.contPriInv();

				monto = oCtaInver.getValorPrima();

				oTranAutomatica = setTranAutomatica("", cCuenta, oCuenta.getCmoneda(), monto, oCuenta.getCpersona());

			}
			if ((oCtaInver.getValorDescuento() != null) && (oCtaInver.getValorDescuento().compareTo(CERO) != 0)) {

				cEvento = this.oPb.contDesInv();

				monto = oCtaInver.getValorDescuento();

				oTranAutomatica = setTranAutomatica(cCuenta, "", oCuenta.getCmoneda(), monto, oCuenta.getCpersona());
			}

		} else if (numProc == 4) {
			// E.g. -250 gives the market value event and a 250 credit to the account; 250 gives a
			// 250 debit with no event, so numProc stays 4 and the header's own transaction is
			// used.
			if (monto.compareTo(CERO) < 0) {

				cEvento = this.oPb.valorMercInv();
				numProc = 2;

				oTranAutomatica = setTranAutomatica("", cCuenta, oCuenta.getCmoneda(), monto.abs(), oCuenta.getCpersona());

			} else {
				oTranAutomatica = setTranAutomatica(cCuenta, "", oCuenta.getCmoneda(), monto.abs(), oCuenta.getCpersona());
			}
		}

		// Only a step ending as 2 with a nonzero amount replaces the header's subsystem,
		// transaction and version with the product-event row's.
		if ((numProc == 2) && (monto.compareTo(CERO) != 0)) {

			oProdEven = new ProdEven(oMensEnc.getCpersonaCompaniaorigen(), oMensEnc.getCsubsistema(), oCuenta.getCgrupoproducto(),
					oCuenta.getCestatuscuenta(), cEvento, cnt);

			oMensEnc.setCsubsistema(oProdEven.getCsubsistema());
			oMensEnc.setCtransaccion(oProdEven.getCtransaccion());
			oMensEnc.setVersiontransaccion(oProdEven.getVersiontransaccion());
		}

		List vCompAutomaticos = null;
		new ProcFin();
		// Component posting needs status "002" and a nonzero amount and never runs for step 3;
		// step 5 is skipped here because its amount is zero.
		if (numProc != 3 && oCuenta.getCestatuscuenta().equalsIgnoreCase("002") && (monto.compareTo(CERO) != 0)) {

			Comp oCmp = new Comp();
			// Default component 1 limits posting to one component; a looked-up row with a null
			// component takes all of them.
			if (oProdEven.getScomponente() != null) {
				vCompAutomaticos = oCmp.getComponenteTransaccion(oMensEnc, oTranAutomatica, oProdEven.getScomponente(), cnt);
			} else {
				vCompAutomaticos = oCmp.getComponentesTransaccion(oMensEnc, oTranAutomatica, cnt);
			}
			Comprobante comprobante = new Comprobante(oMensEnc, vCompAutomaticos, new Cuenta(), oSecTrans, cnt);
			comprobante.ejecutarSecProcesos();
		}

		// Steps 3 and 5 go through EvenFin with only the debit account set and regardless of
		// account status: step 3 as a credit event, step 5 as a debit event.
		if (numProc == 3 || numProc == 5) {
			oTranAutomatica = new TranAutomatica();
			EvenFin oEvenFin = new EvenFin();
			if (numProc == 3){
				oTranAutomatica.setCuentaDebito(cCuenta);
				oEvenFin.procCreditoEvenFin(cCuenta, oTranAutomatica, oMensEnc, oSecTrans, cnt);
			}
			
			if(numProc == 5){
				  oTranAutomatica.setCuentaDebito(cCuenta);
				  oEvenFin.procDebitoEvenFin(cCuenta, oTranAutomatica, oMensEnc, oSecTrans,cnt);
			}
		}
	}

	public TranAutomatica setTranAutomatica(String cCuentaDeb, String cCuentaCre, String cMoneda, BigDecimal monto, Integer cPer)
			throws Exception {
		TranAutomatica oTranAutomatica = new TranAutomatica();
		oTranAutomatica.setCuentaDebito(cCuentaDeb);
		oTranAutomatica.setCuentaCredito(cCuentaCre);
		oTranAutomatica.setMoneda(cMoneda);
		oTranAutomatica.setMonto(monto);
		oTranAutomatica.setCodigoPersona(cPer);

		return oTranAutomatica;
	}
	/**
	 * Placeholders are bound in order: account, company, FHASTA.
	 */
	public String sentenciaCuentaPagos()throws Exception{
		StringBuffer sentencia= new StringBuffer(" Select CCUENTA, MONTO ");
		sentencia.append(" from TCUENTAPAGOS  ");
		sentencia.append(" where ");
		sentencia.append(" CCUENTA = ? ");
		sentencia.append(" and CPERSONA_COMPANIA = ? ");
		sentencia.append(" and FHASTA =? ");
		return sentencia.toString();
		
	}
	/**
	 * Closes one account's credit rows for a company and disbursement form by moving FHASTA from
	 * the expiration date to the current timestamp; rows already closed do not match.
	 */
	public void caducarTcuentaCredito(Integer cpercom,String cFormaDesembolso, String cuenta,Connect cnt)throws Exception{
		Connection conn = cnt.getConnection();
		int numreg = 0;
	    String fecha = CurrDate.getFechaTimeStamp(cnt);
	    StringBuffer sentencia = new StringBuffer("update TCUENTASCREDITO ");
        sentencia.append("set FHASTA = ? ");
        sentencia.append("where CCUENTA = ? and cpersona_compania = ? ");
        sentencia.append("and FHASTA = ? and CFORMADESEMBOLSO = ? ");
        // Values follow the placeholders: new FHASTA, account, company, current FHASTA,
        // disbursement form.
        numreg = UtilSQL.ejecutaDml(sentencia.toString(), new Object[] {fecha,cuenta,cpercom,
        		Servicios.getExpirationDate(),cFormaDesembolso}, conn);
	}

}
