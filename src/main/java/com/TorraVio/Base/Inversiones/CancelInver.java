/*
 * Cancels an investment account and posts its accounting. procCancelInver reads the account,
 * modifying user, company and sale value from the request. It moves the account to status "003"
 * unless it already has the closing status, runs procesarFinanciero for steps 1 to 4 with one
 * shared SecTrans, then reloads the account and sets the closing status. For each step,
 * procesarFinanciero picks the event, the amount and the debit or credit side through
 * asignaDataTranAutomatica. It then takes the event's transaction from ProdEven and posts the
 * resulting components through ProcFin.
 */
package com.TorraVio.Base.Inversiones;

import com.TorraVio.Base.Gen.Comp;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.EvenFin;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.ParConRep;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Data.ProcFin;
import com.TorraVio.Delegate.ProcessMessageFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.gen.ProdEven;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.util.List;

public class CancelInver {

	/**
	 * Zero for compareTo checks; compareTo ignores scale, so a stored 0.00 also counts as zero.
	 */
	protected static final BigDecimal CERO = new BigDecimal(0);
	private ParametersBusiness oPb = ParametersBusiness.getInstance();

	public MensajeXml procCancelInver(MensajeXml xml, Connect cnt) throws Exception {
		String cCuenta = "";
		String usuMod = "";

		ParConRep oParConRep = new ParConRep(xml);
		cCuenta = oParConRep.getCriterios("78002-0");
		usuMod = oParConRep.getCriterios("78022-0");
		Integer cPerCompania = Servicios.toInteger(oParConRep.getCabecera("CID"));
		// new BigDecimal throws NumberFormatException on an empty or non-numeric VALORVENTA-6, so
		// a bad request fails before any status change.
		BigDecimal valVenta = new BigDecimal(oParConRep.getCriterios("VALORVENTA-6"));
		SecTrans oSecTrans = new SecTrans();
		Cuenta oCuenta = new Cuenta(cPerCompania, cCuenta, cnt);
		// Skipped when the account already has the closing status, so such an account is not moved
		// to "003".
		if (!oCuenta.getCestatuscuenta().equals(this.oPb.estCierreInv()))
			cambiarEstatus(oCuenta, "003", usuMod, cnt);

		// Step 1 books the sale value through EvenFin, steps 2 and 3 book nominal and premium or
		// discount, and step 4 books the sale value minus those amounts; all postings share
		// oSecTrans.
		procesarFinanciero(xml, cCuenta, 1, valVenta, oSecTrans, cnt);
		procesarFinanciero(xml, cCuenta, 2, valVenta, oSecTrans, cnt);
		procesarFinanciero(xml, cCuenta, 3, valVenta, oSecTrans, cnt);
		procesarFinanciero(xml, cCuenta, 4, valVenta, oSecTrans, cnt);

		// Reloaded so the closing check reads the stored status rather than the object changed
		// above.
		oCuenta = new Cuenta(cPerCompania, cCuenta, cnt);
		if (!oCuenta.getCestatuscuenta().equals(this.oPb.estCierreInv())) {
			cambiarEstatus(oCuenta, this.oPb.estCierreInv(), usuMod, cnt);
		}
		return xml;
	}

	public void procesarFinanciero(MensajeXml xml, String cCuenta, int numProc, BigDecimal monto, SecTrans oSecTrans, Connect cnt)
			throws Exception {
		TranAutomatica dataTranAutomatica = new TranAutomatica();
		EvenFin oEvenFin = new EvenFin();

		String cEvento = "";

		MensEnc oMensEnc = new MensEnc(xml);
		oMensEnc.setDatosAdicionales(cnt);
		oMensEnc.setModotransaccion("N");
		oMensEnc.setReverso("0");

		// The account is read with the destination company and the investment record with the
		// origin company from the header.
		Cuenta oCuenta = new Cuenta(oMensEnc.getCpersonaCompaniadestino(), cCuenta, cnt);
		CtaInver oCtaInver = new CtaInver(oMensEnc.getCpersonaCompaniaorigen(), cCuenta, cnt);
		ProdEven oProdEven = new ProdEven();
		// Component 1 stays in effect unless the step ends with numProc 2 and a nonzero amount,
		// which replaces oProdEven with the looked-up row.
		oProdEven.setScomponente(new Integer(1));

		if (numProc == 1) {
			cEvento = "";
			// Step 1 credits the account with the sale value through EvenFin and never reaches the
			// component posting below, since numProc stays 1.
			dataTranAutomatica = asignaDataTranAutomatica("", oCuenta.getCcuenta(), oCuenta.getCmoneda(), monto, oCuenta.getCpersona());
			oEvenFin.procDebitoEvenFin(cCuenta, dataTranAutomatica, oMensEnc, oSecTrans, cnt);
		} else if (numProc == 2) {
			cEvento = this.oPb.cancelInver();
			monto = oCtaInver.getValorNominal();
			dataTranAutomatica = asignaDataTranAutomatica(oCuenta.getCcuenta(), oCuenta.getCcuenta(), oCuenta.getCmoneda(), monto, oCuenta
					.getCpersona());
		} else if (numProc == 3) {
			// If both premium and discount are nonzero, the discount block runs last and its event
			// and amount win; with neither, cEvento stays empty and nothing is posted.
			if ((oCtaInver.getValorPrima() != null) && (oCtaInver.getValorPrima().compareTo(CERO) != 0)) {
				cEvento = this.oPb.contGananInver();
				monto = oCtaInver.getValorPrima();
				dataTranAutomatica = asignaDataTranAutomatica(oCuenta.getCcuenta(), "", oCuenta.getCmoneda(), monto, oCuenta.getCpersona());
				dataTranAutomatica = asignaDataTranAutomatica(oCuenta.getCcuenta(), "", oCuenta.getCmoneda(), monto, oCuenta.getCpersona());
			}
			if ((oCtaInver.getValorDescuento() != null) && (oCtaInver.getValorDescuento().compareTo(CERO) != 0)) {
				cEvento = this.oPb.primaCancelInver();
				monto = oCtaInver.getValorDescuento();
				dataTranAutomatica = asignaDataTranAutomatica(oCuenta.getCcuenta(), "", oCuenta.getCmoneda(), monto, oCuenta.getCpersona());
				dataTranAutomatica = asignaDataTranAutomatica(oCuenta.getCcuenta(), "", oCuenta.getCmoneda(), monto, oCuenta.getCpersona());
			}
		} else if (numProc == 4) {
			if ((oCtaInver.getValorPrima() != null) && (oCtaInver.getValorPrima().compareTo(CERO) != 0)) {
				// Difference is sale value minus (premium + nominal), or minus (discount, null
				// taken as zero, + nominal) without a premium; e.g. sale 1050, nominal 1000,
				// premium 20 gives 30.
				dataTranAutomatica.setMonto(monto = monto.subtract(oCtaInver.getValorPrima().add(oCtaInver.getValorNominal())));
			} else
				dataTranAutomatica.setMonto(monto = monto.subtract((oCtaInver.getValorDescuento() != null ? oCtaInver.getValorDescuento() : CERO).add(oCtaInver.getValorNominal())));
			// A positive difference debits the account under the gain event; otherwise the loss
			// event credits it, both with the absolute value, e.g. sale 990 against nominal 1000
			// credits 10; a zero difference is later skipped because monto is zero.
			if (dataTranAutomatica.getMonto().compareTo(CERO) > 0) {
				cEvento = this.oPb.contGananInver();
				dataTranAutomatica = asignaDataTranAutomatica(oCuenta.getCcuenta(), "", oCuenta.getCmoneda(), dataTranAutomatica.getMonto().abs(),
						oCuenta.getCpersona());
			} else {
				cEvento = this.oPb.perdInver();
				dataTranAutomatica = asignaDataTranAutomatica("", oCuenta.getCcuenta(), oCuenta.getCmoneda(), dataTranAutomatica.getMonto().abs(),
						oCuenta.getCpersona());
			}

			// Setting 2 sends step 4 through the event lookup below.
			numProc = 2;
		}

		// Looks up the row for origin company, subsystem, product group, current status and event,
		// and copies its subsystem, transaction and version into the header used for posting.
		if ((numProc == 2) && (monto.compareTo(CERO) != 0)) {
			oProdEven = new ProdEven(oMensEnc.getCpersonaCompaniaorigen(), oMensEnc.getCsubsistema(), oCuenta.getCgrupoproducto(), oCuenta
					.getCestatuscuenta(), cEvento, cnt);

			oMensEnc.setCsubsistema(oProdEven.getCsubsistema());
			oMensEnc.setCtransaccion(oProdEven.getCtransaccion());
			oMensEnc.setVersiontransaccion(oProdEven.getVersiontransaccion());
		}

		List vCompAutomaticos = null;
		Comp oCmp = new Comp();
		// Posting needs a nonzero amount and an event, so step 3 posts under the header's own
		// transaction with component 1, since its numProc never becomes 2.
		if ((numProc != 1) && (monto.compareTo(CERO) != 0) && (cEvento != null) && (!cEvento.equals(""))) {

			// A non-null component number limits posting to that component; null takes every
			// component of the transaction.
			if (oProdEven.getScomponente() != null)
				vCompAutomaticos = oCmp.getComponenteTransaccion(oMensEnc, dataTranAutomatica, oProdEven.getScomponente(), cnt);
			else {
				vCompAutomaticos = oCmp.getComponentesTransaccion(oMensEnc, dataTranAutomatica, cnt);
			}
			ProcessMessageFin pF = new ProcFin();
			pF.processFinanciero(oMensEnc, vCompAutomaticos, oSecTrans, cnt,false);
		}
	}

	/**
	 * Either account may be an empty string; callers fill one side when the entry touches only one
	 * side of the account.
	 */
	public TranAutomatica asignaDataTranAutomatica(String cCuentaDeb, String cCuentaCre, String cMoneda, BigDecimal monto, Integer cPer)
			throws Exception {
		TranAutomatica dataTranAutomatica = new TranAutomatica();
		dataTranAutomatica.setCuentaDebito(cCuentaDeb);
		dataTranAutomatica.setCuentaCredito(cCuentaCre);
		dataTranAutomatica.setMoneda(cMoneda);
		dataTranAutomatica.setMonto(monto);
		dataTranAutomatica.setCodigoPersona(cPer);
		return dataTranAutomatica;
	}

	/**
	 * insCuenta runs before the setters, so it receives the account with its previous status and
	 * user; updCuenta then writes the new ones.
	 */
	public void cambiarEstatus(Cuenta oCuenta, String cEstatus, String cUsuMod, Connect cnt) throws Exception {
		oCuenta.insCuenta(oCuenta, cnt);
		oCuenta.setCusuarioModificacion(cUsuMod);
		oCuenta.setCestatuscuenta(cEstatus);
		oCuenta.updCuenta(oCuenta, cnt);
	}
}
