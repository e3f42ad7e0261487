/*
 * Account record built on Tcuenta, adding status, branch, office and product changes plus a set of
 * checks run against one side of an accounting entry carried in FinData. Most FinData methods pick
 * the debit or credit entry's TranData from the D/C flag, return early when its account code is
 * the literal "NULL", and work on the Cuenta already loaded in TranData.cta. Changes clone the
 * account first, pass that copy to insCuenta and then the edited account to updCuenta, and store
 * both back in the TranData. Checks throw FitException with a numeric code and otherwise hand back
 * the same FinData. Other methods read account, status or deposit fields from a MensajeXml, and
 * one runs a JDBC query for the person's rating.
 */
package com.TorraVio.Base.Gen;

import com.TorraVio.Base.Vis.Cheque;
import com.TorraVio.Base.Vis.SalCtaV;
import com.TorraVio.Data.CtasxCob;
import com.TorraVio.Data.FinData;
import com.TorraVio.Data.RevFinData;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.fin.ParContable;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.persistence.base.gen.GetTranSald;
import com.TorraVio.persistence.base.gen.Tcuenta;
import com.TorraVio.persistence.base.per.VinculacionLegal;
import com.TorraVio.persistence.base.vis.CtaVista;
import com.TorraVio.persistence.base.vis.MonedaCapVista;
import com.TorraVio.persistence.base.vis.ProCapV;
import com.TorraVio.persistence.base.vis.TCheque;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Cloneable backs Clone(), whose shallow copy is what every change method keeps as the account's
 * prior state before editing it.
 */
public class Cuenta extends Tcuenta implements Cloneable, Serializable
{
	public Cuenta()
	{
		super();
	}

	public Cuenta(Integer cCompania, String sCcuenta, Connect connect) throws Exception
	{
		// Passes true for bloqueaRegistro, so this form is the four-argument constructor called
		// with true.
		this(cCompania, sCcuenta, true, connect);
	}

	public Cuenta(Integer cCompania, String sCcuenta, boolean bloqueaRegistro, Connect connect) throws Exception
	{
		super(cCompania, sCcuenta, bloqueaRegistro, connect);
	}

	public Cuenta(Integer cCompania, String sCcuenta, boolean bloqueaRegistro, boolean esbatch, Connect connect) throws Exception
	{
        // The extra esbatch flag is only forwarded to Tcuenta; this class never reads it.
        super(cCompania, sCcuenta, bloqueaRegistro, esbatch, connect);
	}
    
    /**
     * Object.clone gives a shallow copy: object fields are shared, but a setter that assigns a new
     * String or Integer on the original leaves the copy holding the old value, which is what the
     * change methods rely on.
     */
    public Cuenta Clone() throws CloneNotSupportedException
    {
        return (Cuenta) super.clone();
    }

	  /**
	   * Shared body of the status setters: picks the entry side, clones the account, copies the
	   * header's status motive, sets the new status on the account and on the TranData, then
	   * writes the copy through insCuenta and the edited account through updCuenta. The FinData is
	   * returned as it came in; the changes live in the objects it points to.
	   */
	  private static FinData setEstatusCuenta(FinData oFinData, String sTatus ) throws Exception
	  {
		ParContable oParContable=oFinData.getParContable();
		String debcre = oFinData.getDebitocredito();
		TranData oTdata = null;
		Cuenta cta = null;
		Cuenta ctaold = null;
		
		// "D" selects the debit entry's data and "C" the credit entry's; the match is case
		// sensitive.
		if (debcre != null && debcre.equals("D"))
			 oTdata = oParContable.getAsientoDB().getTdata();
		else if (debcre != null &&  debcre.equals("C"))
			 oTdata = oParContable.getAsientoCR().getTdata();

         // The text "NULL", not a null reference, marks a side with no account; nothing is read or
         // written for it.
         if(oTdata.getCcuenta()!=null && oTdata.getCcuenta().equals("NULL"))
        	 return oFinData;
		 
		cta = oTdata.cta;
		// The copy must be taken before any setter runs so it still holds the prior status and
		// motive.
		ctaold = cta.Clone();
		MensEnc oMe=oParContable.getOComprobante().getMenEnc();
		
		// A blank motive clears the stored one instead of keeping the previous motive; for
		// example, an account with a motive set that is closed with no motive ends with null.
		if(oMe.getCmotivoEstatus() != null && !oMe.getCmotivoEstatus().equals(""))
			cta.setCmotivoestatuscuenta(oMe.getCmotivoEstatus());
		else
			cta.setCmotivoestatuscuenta(null);	
		
		Connect cnt = oParContable.getOComprobante().getConnect();
		cta.setCestatuscuenta(sTatus);
		// Both the edited account and its prior copy go back into the TranData so code reading
		// this entry side afterwards sees the new status and the old one.
		oTdata.cta=cta;
		oTdata.ctaold=ctaold;
		oTdata.setCestatuscuenta(sTatus);
		// Order matters here: the prior state is passed to insCuenta before updCuenta writes the
		// changed account.
		cta.insCuenta(ctaold,cnt);
		cta.updCuenta(cta,cnt);
		return oFinData;
		
		
	  }
	  
	/**
	 * Message-driven status change: the account code comes from criterion "78002-0", the new
	 * status from field "CESTATUSCUENTA-1", and the company from the header's origin company.
	 * Unlike the FinData path it leaves the status motive untouched, and it replies in the same
	 * message with COD set to "0".
	 */
	public MensajeXml setEstatusCuenta(MensajeXml xml, Connect cnt) throws Exception {

		ParConRep parConRep = new ParConRep(xml);
		MensEnc oMensEnc = new MensEnc();
		oMensEnc = oMensEnc.getMensEnc(xml, cnt);
		String cCuenta = "";
		String status = "";

		// Each value replaces its default only when Servicios.verificarCadena returns something
		// other than an empty string for it.
		if(!Servicios.verificarCadena(parConRep.getCriterios("78002-0")).equals(""))
			cCuenta = parConRep.getCriterios("78002-0");
		
		if(!Servicios.verificarCadena(parConRep.getCampos("CESTATUSCUENTA-1")).equals(""))
			status = parConRep.getCampos("CESTATUSCUENTA-1");
		
		Integer cperCom = oMensEnc.getCpersonaCompaniaorigen();
		// Loaded with bloqueaRegistro false, unlike the three-argument constructor, which passes
		// true.
		Cuenta cta= new Cuenta(cperCom, cCuenta, false, cnt);
		
		Cuenta ctaold = cta.Clone();
		cta.setCestatuscuenta(status);

		// As in the FinData path, the copy taken before the change is passed as the old state.
		cta.insCuenta(ctaold, cnt);
		
		cta.updCuenta(cta, cnt);
		
		xml.setValor("COD","0",3);
		
		return xml;
	}
	  



	public FinData setCierreCuenta(FinData oFinData) throws Exception {
		// Writes status 004 with the header's motive on the account selected by the D/C flag.
		setEstatusCuenta(oFinData,"004");
		return oFinData;
	}
	

	public FinData setCancelaCuenta(FinData oFinData) throws Exception {
		// Writes status 005 on the selected side's account, with the header's motive.
		setEstatusCuenta(oFinData,"005");
		return oFinData;
	}
	
	public FinData setInmovilizaCuenta(FinData oFinData) throws Exception {
		// Writes status 003 on the selected side's account, with the header's motive.
		setEstatusCuenta(oFinData,"003");
		return oFinData;
	}

	/**
	 * Reopening of a closed or cancelled account: status 002 only, with no amount moved (the
	 * frozen account's reopening, setReaperturaCuenta, also clears its inactive balance).
	 */
	public FinData setActivaCuenta(FinData oFinData) throws Exception {
		setEstatusCuenta(oFinData,"002");
		return oFinData;
	}
	
	/**
	 * Reopening that also moves the balance: it reads the balance rows for the account and balance
	 * type held in FinData's own TranData, sets status 002 on the side chosen by the D/C flag, and
	 * then loads that balance as the amount of both the debit and credit entries.
	 */
	public FinData setReaperturaCuenta(FinData oFinData) throws Exception {

		GetTranSald getTrasald = new GetTranSald();
		List listSaldos = getTrasald.getTsaldoCuenta(oFinData.getTdata().getCcuenta(),
				oFinData.getTdata().getCtiposaldo(), oFinData.getConnect());
		// Only the first row is used; an empty list makes get(0) throw before the status is
		// changed.
		TranData tranData = (TranData) listSaldos.get(0);
		setEstatusCuenta(oFinData, "002");
		ParContable oParContable = oFinData.getParContable();
		oParContable.getAsientoCR().getTdata().setValormonedacuenta(tranData.getSaldomonedacuenta());
		oParContable.getAsientoDB().getTdata().setValormonedacuenta(tranData.getSaldomonedacuenta());
		// The official-currency amount is the account-currency balance rounded to two places half
		// up, with no conversion applied here; for example 125.456 becomes 125.46 and 125.455
		// becomes 125.46.
		oParContable.getAsientoCR().getTdata().setValormonedaoficial(tranData.getSaldomonedacuenta().setScale(2,BigDecimal.ROUND_HALF_UP));
		oParContable.getAsientoDB().getTdata().setValormonedaoficial(tranData.getSaldomonedacuenta().setScale(2,BigDecimal.ROUND_HALF_UP));
		oFinData.setParContable(oParContable);
		return oFinData;
	}
	
	/**
	 * Moves the selected side's account to the branch named in the header. With no new branch
	 * given nothing is written and the TranData keeps its account as it was.
	 */
	public FinData setSucursalCuenta(FinData oFinData) throws Exception {
		
		ParContable oParContable=oFinData.getParContable();
		String debcre = oFinData.getDebitocredito();
		TranData oTdata = null;
		Cuenta cta = null;
		Cuenta ctaold = null;
		
		if (debcre != null && debcre.equals("D"))
			 oTdata = oParContable.getAsientoDB().getTdata();
		else if (debcre != null &&  debcre.equals("C"))
			 oTdata = oParContable.getAsientoCR().getTdata();
         
         if(oTdata.getCcuenta()!=null && oTdata.getCcuenta().equals("NULL"))
        	 return oFinData;
         
		cta = oTdata.cta;
		ctaold = cta.Clone();
		// The new branch is read from ParContable.getMenEnc(), not from the voucher header fetched
		// on this line, whose result is not kept.
		oParContable.getOComprobante().getMenEnc();
		Connect cnt = oParContable.getOComprobante().getConnect();
		Integer csucursalnew = null;
		if(oParContable.getMenEnc().getCsucursalNueva() != null)
		{
			csucursalnew =new Integer( oParContable.getMenEnc().getCsucursalNueva());
			cta.setCsucursal(csucursalnew);
			oTdata.cta = cta;
			oTdata.ctaold = ctaold;
			// The TranData is given the new branch as well as the edited account, so both stay in
			// step for the rest of the entry.
			oTdata.setCsucursalCuenta(csucursalnew);
			cta.insCuenta(ctaold,cnt);
			cta.updCuenta(cta,cnt);		
		}		
		return oFinData;
	}
	
	/**
	 * Same flow as setSucursalCuenta for the office: nothing is written unless the header carries
	 * a new office.
	 */
	public FinData setOficinaCuenta(FinData oFinData) throws Exception {
		
		ParContable oParContable=oFinData.getParContable();
		String debcre = oFinData.getDebitocredito();
		TranData oTdata = null;
		Cuenta cta = null;
		Cuenta ctaold = null;
		
		if (debcre != null && debcre.equals("D"))
			 oTdata = oParContable.getAsientoDB().getTdata();
		else if (debcre != null &&  debcre.equals("C"))
			 oTdata = oParContable.getAsientoCR().getTdata();
         
         if(oTdata.getCcuenta()!=null && oTdata.getCcuenta().equals("NULL"))
        	 return oFinData;
         
		cta = oTdata.cta;
		ctaold = cta.Clone();
		oParContable.getOComprobante().getMenEnc();
		Connect cnt = oParContable.getOComprobante().getConnect();
		Integer coficinanew = null;
		if(oParContable.getMenEnc().getCoficinaNueva() != null)
		{
			coficinanew =new Integer(oParContable.getMenEnc().getCoficinaNueva());
			cta.setCoficina(coficinanew);
			oTdata.cta = cta;
			oTdata.ctaold = ctaold;
			oTdata.setCoficinaCuenta(coficinanew);
			cta.insCuenta(ctaold,cnt);
			cta.updCuenta(cta,cnt);		
		}		
		return oFinData;
	}
	
	/**
	 * Same flow for the product code, which is stored as the header's string without conversion;
	 * nothing is written unless a new product is given.
	 */
	public FinData setProductoCuenta(FinData oFinData) throws Exception {
		
		ParContable oParContable=oFinData.getParContable();
		String debcre = oFinData.getDebitocredito();
		TranData oTdata = null;
		Cuenta cta = null;
		Cuenta ctaold = null;
		
		if (debcre != null && debcre.equals("D"))
			 oTdata = oParContable.getAsientoDB().getTdata();
		else if (debcre != null &&  debcre.equals("C"))
			 oTdata = oParContable.getAsientoCR().getTdata();
         
         if(oTdata.getCcuenta()!=null && oTdata.getCcuenta().equals("NULL"))
        	 return oFinData;
         
		cta = oTdata.cta;
		ctaold = cta.Clone();
		oParContable.getOComprobante().getMenEnc();
		Connect cnt = oParContable.getOComprobante().getConnect();
		String cproductonew = null;
		if(oParContable.getMenEnc().getCproductoNuevo() != null)
		{
			cproductonew =oParContable.getMenEnc().getCproductoNuevo();
			cta.setCproducto(cproductonew);
			oTdata.cta = cta;
			oTdata.ctaold = ctaold;
			oTdata.setCproducto(cproductonew);
			cta.insCuenta(ctaold,cnt);
			cta.updCuenta(cta,cnt);		
		}		
		return oFinData;
	}


	/**
	 * Throws 100010 when the account code is null; it never returns false.
	 */
	public boolean getExisteCuenta() throws Exception {
		if (super.getCcuenta() == null) {
	            throw new FitException(100010, " ");
		}
		return true;
	}
    
    /**
     * Forwards to the inherited setCtipoSegmento, whose name differs only in capitalization.
     */
    public void setCTipoSegmento(String cTipoSegmento)
    {
        super.setCtipoSegmento(cTipoSegmento);
    }
	
	/**
	 * Throws 100010 for the selected side when its account has no code or was never loaded.
	 */
	public FinData getExisteCuenta(FinData oFinData) throws Exception {
		ParContable oParContable = oFinData.getParContable();
		String debcre = oFinData.getDebitocredito();
		TranData oTdata = null;
		Cuenta cta = null;

		if (debcre != null && debcre.equals("D"))
			 oTdata = oParContable.getAsientoDB().getTdata();
		else if (debcre != null &&  debcre.equals("C"))
			 oTdata = oParContable.getAsientoCR().getTdata();
		
		if(oTdata.getCcuenta()!=null && oTdata.getCcuenta().equals("NULL"))
			return oFinData;
		// A side sent with no account has none loaded: an account with no code, refused with 100010.
		cta = oTdata.cta != null ? oTdata.cta : new Cuenta();
		cta.getExisteCuenta();
		return oFinData;
	}
    
    /**
     * Reversal form: hands its argument back with no check.
     */
    public RevFinData getExisteCuenta(RevFinData oRevFinData) throws Exception
    {
        return oRevFinData;
    }

	/**
	 * Rejects status 003 with 100014, 004 with 100022 and 005 with 100029. Any other status, 002
	 * or not, passes; for example "001" returns normally.
	 */
	public FinData getCuentaActiva(FinData oFinData) throws Exception {
		ParContable oParContable = oFinData.getParContable();
		String debcre = oFinData.getDebitocredito();
		TranData oTdata = null;
		Cuenta cta = null;
		
		if (debcre != null && debcre.equals("D"))
			 oTdata = oParContable.getAsientoDB().getTdata();
		else if (debcre != null &&  debcre.equals("C"))
			 oTdata = oParContable.getAsientoCR().getTdata();
         
         if(oTdata.getCcuenta()!=null && oTdata.getCcuenta().equals("NULL"))
        	 return oFinData;
         
		cta = oTdata.cta;

		if ( !cta.getCestatuscuenta().equals("002")) {
			if (cta.getCestatuscuenta().equals("003"))
				throw new FitException(100014, " ");
			else if (cta.getCestatuscuenta().equals("004"))
				throw new FitException(100022, " ");
			else if (cta.getCestatuscuenta().equals("005"))
				throw new FitException(100029, " ");
		}
		return oFinData;
	}
	
	/**
	 * Status check for cheque items. Status 003 throws 100014. Status 004 protests the cheque
	 * against this account and, on the debit side, returns it to the first credit account,
	 * commits, then throws 100209. Status 005 first needs the available balance at the entry's
	 * fcontablehasta to exceed the debit, then does the same and throws 100210. Other statuses
	 * pass.
	 */
	public FinData getCuentaActivaControl(FinData oFinData) throws Exception {
		ParContable oParContable = oFinData.getParContable();
		String debcre = oFinData.getDebitocredito();
		TranData oTdata = null;
		Cuenta cta = null;
        Cuenta ctaold = null;
        
        if (debcre != null && debcre.equals("D"))
			 oTdata = oParContable.getAsientoDB().getTdata();
		else if (debcre != null &&  debcre.equals("C"))
			 oTdata = oParContable.getAsientoCR().getTdata();

         if(oTdata.getCcuenta()!=null && oTdata.getCcuenta().equals("NULL"))
        	 return oFinData;
         
		cta = oTdata.cta;
		ctaold = cta.Clone();
		oParContable.getOComprobante().getMenEnc();
		Connect cnt = oParContable.getOComprobante().getConnect();
		
		
		String fcontable=null;
		BigDecimal valor = new BigDecimal(0);
		
		Cuenta oCtacre=null;
		fcontable= oTdata.getFcontablehasta();
		cta = oTdata.cta;
		valor=oTdata.getValormonedacuenta();
		 
		// Only the debit side looks for a counterpart, and it takes just the first account in the
		// voucher's credit list.
		if (debcre != null &&  debcre.equals("D") && oParContable.getOComprobante().getVCuentasCredito().size()>0)		 	
		{
			oCtacre= (Cuenta) oParContable.getOComprobante().getVCuentasCredito().get(0);
		}

		if ( !cta.getCestatuscuenta().equals("002"))
		{
			if(cta.getCestatuscuenta().equals("003"))
				throw new FitException(100014, " ");
			
			Cheque chq=new Cheque();
			TranAutomatica oTranAuto=new TranAutomatica();
			oTranAuto.setCuentaDebito(cta.getCcuenta());
			oTranAuto.setMoneda(cta.getCmoneda());
			oTranAuto.setMonto(valor);
			// The protest is built with only a debit account: this account, its currency and the
			// entry amount.
			oTranAuto.setCuentaCredito("");
			
			SecTrans oSec=new SecTrans();
			if(cta.getCestatuscuenta().equals("004"))
			{
				chq.protestaChq(oParContable.getMenEnc(), oTranAuto,cta, oSec, cnt);	
				if(oCtacre!=null && oCtacre.getCcuenta()!=null && !oCtacre.getCcuenta().equals(""))
				{
					// The same TranAutomatica is reused for the return: debit cleared and credit
					// set to the counterpart account.
					oTranAuto.setCuentaDebito("");
					oTranAuto.setCuentaCredito(oCtacre.getCcuenta());
					chq.DevuelveChqCerradaCancelada(oParContable.getMenEnc(), oTranAuto,oCtacre, oSec, cnt);						
				}
				// Commit comes before the throw so the protest and return are committed before
				// 100209 leaves this method.
				cnt.doCommit();
				throw new FitException(100209, " ");
			}
			
			else if (cta.getCestatuscuenta().equals("005"))
			{
				 SalCtaV sctav=new SalCtaV(cta.getCpersonaCompania(), cta.getCcuenta(), fcontable, cnt);
				 // The balance test runs before any cheque handling, so a failure writes nothing.
				 // It throws when available is not above the debit: available 100 with debit 100
				 // compares as 0 and throws 100211, while 100.01 passes.
				 if(sctav.getSaldoDisponible().compareTo(oFinData.getValDebito())<=0)
					 throw new FitException(100211, " ");

				 chq.protestaChq(oParContable.getMenEnc(), oTranAuto,cta, oSec, cnt);
				 if(oCtacre!=null && oCtacre.getCcuenta()!=null && !oCtacre.getCcuenta().equals(""))
				 {
						oTranAuto.setCuentaDebito("");
						oTranAuto.setCuentaCredito(oCtacre.getCcuenta());
						chq.DevuelveChqCerradaCancelada(oParContable.getMenEnc(), oTranAuto,oCtacre, oSec, cnt);						
				}		
			cnt.doCommit();
			throw new FitException(100210, " ");

			}
		}	
		return oFinData;
	}

	/**
	 * Passes only for status 003; any other status throws 100015.
	 */
	public FinData getCuentaInmovilizada(FinData oFinData) throws Exception {
		ParContable oParContable = oFinData.getParContable();
		String debcre = oFinData.getDebitocredito();
		TranData oTdata = null;
		Cuenta cta = null;
		
		if (debcre != null && debcre.equals("D"))
			 oTdata = oParContable.getAsientoDB().getTdata();
		else if (debcre != null &&  debcre.equals("C"))
			 oTdata = oParContable.getAsientoCR().getTdata();
         
         if(oTdata.getCcuenta()!=null && oTdata.getCcuenta().equals("NULL"))
        	 return oFinData;
         
		cta = oTdata.cta;
		
		if ( !cta.getCestatuscuenta().equals("003"))
			throw new FitException(100015, " ");
		return oFinData;
	}

	/**
	 * Passes only for status 004; any other status throws 100023.
	 */
	public FinData getCuentaCerrada(FinData oFinData) throws Exception {
		ParContable oParContable = oFinData.getParContable();
		String debcre = oFinData.getDebitocredito();
		TranData oTdata = null;
		Cuenta cta = null;
		
		if (debcre != null && debcre.equals("D"))
			 oTdata = oParContable.getAsientoDB().getTdata();
		else if (debcre != null &&  debcre.equals("C"))
			 oTdata = oParContable.getAsientoCR().getTdata();
         
         if(oTdata.getCcuenta()!=null && oTdata.getCcuenta().equals("NULL"))
        	 return oFinData;
         
		cta = oTdata.cta;

		if ( !cta.getCestatuscuenta().equals("004"))
			throw new FitException(100023, " ");
		return oFinData;
	}
	

	/**
	 * Passes only for status 005; any other status throws 100030.
	 */
	public FinData getCuentaCancelada(FinData oFinData) throws Exception{
		ParContable oParContable = oFinData.getParContable();
		String debcre = oFinData.getDebitocredito();
		TranData oTdata = null;
		Cuenta cta = null;
		
		if (debcre != null && debcre.equals("D"))
			 oTdata = oParContable.getAsientoDB().getTdata();
		else if (debcre != null &&  debcre.equals("C"))
			 oTdata = oParContable.getAsientoCR().getTdata();
         
         if(oTdata.getCcuenta()!=null && oTdata.getCcuenta().equals("NULL"))
        	 return oFinData;
         
		cta = oTdata.cta;

		if ( !cta.getCestatuscuenta().equals("005"))
			throw new FitException(100030, " ");
		return oFinData;
	}
	
	
	/**
	 * Passes for status 004 or 005; any other status throws 100031.
	 */
	public FinData getCaCerradaOCancelada(FinData oFinData) throws Exception{
		ParContable oParContable = oFinData.getParContable();
		String debcre = oFinData.getDebitocredito();
		TranData oTdata = null;
		Cuenta cta = null;
		
		if (debcre != null && debcre.equals("D"))
			 oTdata = oParContable.getAsientoDB().getTdata();
		else if (debcre != null &&  debcre.equals("C"))
			 oTdata = oParContable.getAsientoCR().getTdata();
         
         if(oTdata.getCcuenta()!=null && oTdata.getCcuenta().equals("NULL"))
        	 return oFinData;
         
		cta = oTdata.cta;

		if ( !(cta.getCestatuscuenta().equals("004") || cta.getCestatuscuenta().equals("005")))
			throw new FitException(100031, " ");
		return oFinData;
	}
	


	/**
	 * Throws 100022 only for status 004; 005 and all other statuses pass.
	 */
	public FinData getCuentaNoCerrada(FinData oFinData) throws Exception {
		ParContable oParContable = oFinData.getParContable();
		String debcre = oFinData.getDebitocredito();
		TranData oTdata = null;
		Cuenta cta = null;
		
		if (debcre != null && debcre.equals("D"))
			 oTdata = oParContable.getAsientoDB().getTdata();
		else if (debcre != null &&  debcre.equals("C"))
			 oTdata = oParContable.getAsientoCR().getTdata();
         
         if(oTdata.getCcuenta()!=null && oTdata.getCcuenta().equals("NULL"))
        	 return oFinData;
         
		cta = oTdata.cta;

		 if(cta.getCestatuscuenta().equals("004"))
			throw new FitException(100022, " ");
		return oFinData;
	}
	
	/**
	 * Throws 100032 for status 004 or 005; other statuses pass.
	 */
	public FinData getCtaNoCerradaNiCancelada(FinData oFinData) throws Exception {
		ParContable oParContable = oFinData.getParContable();
		String debcre = oFinData.getDebitocredito();
		TranData oTdata = null;
		Cuenta cta = null;
		
		if (debcre != null && debcre.equals("D"))
			 oTdata = oParContable.getAsientoDB().getTdata();
		else if (debcre != null &&  debcre.equals("C"))
			 oTdata = oParContable.getAsientoCR().getTdata();
         
         if(oTdata.getCcuenta()!=null && oTdata.getCcuenta().equals("NULL"))
        	 return oFinData;
         
		cta = oTdata.cta;

		 if(cta.getCestatuscuenta().equals("004")||cta.getCestatuscuenta().equals("005"))
			throw new FitException(100032, " ");
		return oFinData;
	}
	
	
	/**
	 * Throws 100030 only for status 005; other statuses pass.
	 */
	public FinData getCuentaNoCancelada(FinData oFinData) throws Exception {
		ParContable oParContable = oFinData.getParContable();
		String debcre = oFinData.getDebitocredito();
		TranData oTdata = null;
		Cuenta cta = null;
		
		if (debcre != null && debcre.equals("D"))
			 oTdata = oParContable.getAsientoDB().getTdata();
		else if (debcre != null &&  debcre.equals("C"))
			 oTdata = oParContable.getAsientoCR().getTdata();
         
         if(oTdata.getCcuenta()!=null && oTdata.getCcuenta().equals("NULL"))
        	 return oFinData;
         
		cta = oTdata.cta;
		
		if ( cta.getCestatuscuenta().equals("005"))
			throw new FitException(100030, " ");
		return oFinData;
	}
	
	
	/**
	 * Operating condition TOT throws 100140 and CRE throws 100138; every other condition passes.
	 */
	public FinData getCuentaBloqueoCreditos(FinData oFinData) throws Exception {
		ParContable oParContable = oFinData.getParContable();
		String debcre = oFinData.getDebitocredito();
		TranData oTdata = null;
		Cuenta cta = null;
		
		if (debcre != null && debcre.equals("D"))
			 oTdata = oParContable.getAsientoDB().getTdata();
		else if (debcre != null &&  debcre.equals("C"))
			 oTdata = oParContable.getAsientoCR().getTdata();
         
         if(oTdata.getCcuenta()!=null && oTdata.getCcuenta().equals("NULL"))
        	 return oFinData;
         
		cta = oTdata.cta;
		
		if (cta.getCcondicionoperativa().equals("TOT"))
			throw new FitException(100140, " ");
		if (cta.getCcondicionoperativa().equals("CRE"))
			throw new FitException(100138, " ");
		return oFinData;
	}
	
	
	/**
	 * TOT throws 100140, DEP or DCR throw 100016; other conditions pass.
	 */
	public FinData getCuentaBloqueoDepositos(FinData oFinData) throws Exception {
		ParContable oParContable = oFinData.getParContable();
		String debcre = oFinData.getDebitocredito();
		TranData oTdata = null;
		Cuenta cta = null;
		
		if (debcre != null && debcre.equals("D"))
			 oTdata = oParContable.getAsientoDB().getTdata();
		else if (debcre != null &&  debcre.equals("C"))
			 oTdata = oParContable.getAsientoCR().getTdata();
         
         if(oTdata.getCcuenta()!=null && oTdata.getCcuenta().equals("NULL"))
        	 return oFinData;
         
		cta = oTdata.cta;
		
		if (cta.getCcondicionoperativa().equals("TOT"))
			throw new FitException(100140, " ");
		if (cta.getCcondicionoperativa().equals("DEP") || cta.getCcondicionoperativa().equals("DCR"))
			throw new FitException(100016, " ");
		return oFinData;
	}
	
	
	/**
	 * Passes only when the libretas flag is exactly "1"; null or any other value throws 100137.
	 */
	public FinData getManejaLibreta(FinData oFinData) throws Exception {
		ParContable oParContable = oFinData.getParContable();
		String debcre = oFinData.getDebitocredito();
		TranData oTdata = null;
		Cuenta cta = null;
		
		if (debcre != null && debcre.equals("D"))
			 oTdata = oParContable.getAsientoDB().getTdata();
		else if (debcre != null &&  debcre.equals("C"))
			 oTdata = oParContable.getAsientoCR().getTdata();
         
         if(oTdata.getCcuenta()!=null && oTdata.getCcuenta().equals("NULL"))
        	 return oFinData;
         
		cta = oTdata.cta;
		
		if (cta.getLibretas()!=null && cta.getLibretas().equals("1"))
			return oFinData;
		else
			throw new FitException(100137, " ");
	}
	
	/**
	 * Reloads the product from the connection and stores it on the account, replacing any product
	 * already attached, then throws 100193 when its pagainteres flag is set to anything other than
	 * "1". A null flag passes; "0" throws.
	 */
	public FinData getPagaInteres(FinData oFinData) throws Exception {
		ParContable oParContable = oFinData.getParContable();
		String debcre = oFinData.getDebitocredito();
		TranData oTdata = null;
		Cuenta cta = null;
		
		if (debcre != null && debcre.equals("D"))
			 oTdata = oParContable.getAsientoDB().getTdata();
		else if (debcre != null &&  debcre.equals("C"))
			 oTdata = oParContable.getAsientoCR().getTdata();
         
         if(oTdata.getCcuenta()!=null && oTdata.getCcuenta().equals("NULL"))
        	 return oFinData;
         
		cta = oTdata.cta;
		
		cta.setProductoCaptacionesVista(new ProCapV(cta, oParContable.getConnect()));
		
		if (cta.getProductoCaptacionesVista().getPagainteres()!=null && !cta.getProductoCaptacionesVista().getPagainteres().equals("1"))
			throw new FitException(100193, " ");
		return oFinData;
	}
	
	
	/**
	 * Throws 100018 when the condition is any of RET, TOT, DEC or DCR, which is what the negated
	 * AND of the four inequalities works out to. For example "DEB" passes here although
	 * getCuentaBloqueoDebitos rejects it.
	 */
	public FinData getCuentaBloqueoRetiros(FinData oFinData) throws Exception {
		ParContable oParContable = oFinData.getParContable();
		String debcre = oFinData.getDebitocredito();
		TranData oTdata = null;
		Cuenta cta = null;
		
		if (debcre != null && debcre.equals("D"))
			 oTdata = oParContable.getAsientoDB().getTdata();
		else if (debcre != null &&  debcre.equals("C"))
			 oTdata = oParContable.getAsientoCR().getTdata();
         
         if(oTdata.getCcuenta()!=null && oTdata.getCcuenta().equals("NULL"))
        	 return oFinData;
         
		cta = oTdata.cta;
		
		if (!(!cta.getCcondicionoperativa().equals("RET") &&
			!	cta.getCcondicionoperativa().equals("TOT") &&
				!cta.getCcondicionoperativa().equals("DEC") &&
				!cta.getCcondicionoperativa().equals("DCR") ))
			throw new FitException(100018, " ");
		return oFinData;
	}
	
	
	/**
	 * TOT throws 100140; DEC or DEB throw 100139; others pass.
	 */
	public FinData getCuentaBloqueoDebitos(FinData oFinData) throws Exception {
		ParContable oParContable = oFinData.getParContable();
		String debcre = oFinData.getDebitocredito();
		TranData oTdata = null;
		Cuenta cta = null;
		
		if (debcre != null && debcre.equals("D"))
			 oTdata = oParContable.getAsientoDB().getTdata();
		else if (debcre != null &&  debcre.equals("C"))
			 oTdata = oParContable.getAsientoCR().getTdata();
         
         if(oTdata.getCcuenta()!=null && oTdata.getCcuenta().equals("NULL"))
        	 return oFinData;
         
		cta = oTdata.cta;
		
		if (cta.getCcondicionoperativa().equals("TOT"))
			throw new FitException(100140, " ");
		if (cta.getCcondicionoperativa().equals("DEC") || cta.getCcondicionoperativa().equals("DEB"))
			throw new FitException(100139, " ");
		return oFinData;
	}
	
	
	/**
	 * Checked in order: TOT throws 100140, DEC or DEB throw 100139, CHQ throws 100027; others
	 * pass.
	 */
	public FinData getCuentaBloqueoPagoChqs(FinData oFinData) throws Exception {
		ParContable oParContable = oFinData.getParContable();
		String debcre = oFinData.getDebitocredito();
		TranData oTdata = null;
		Cuenta cta = null;
		
		if (debcre != null && debcre.equals("D"))
			 oTdata = oParContable.getAsientoDB().getTdata();
		else if (debcre != null &&  debcre.equals("C"))
			 oTdata = oParContable.getAsientoCR().getTdata();
         
         if(oTdata.getCcuenta()!=null && oTdata.getCcuenta().equals("NULL"))
        	 return oFinData;
         
		cta = oTdata.cta;
		
		if (cta.getCcondicionoperativa().equals("TOT"))
			throw new FitException(100140, " ");
		if (cta.getCcondicionoperativa().equals("DEC") || cta.getCcondicionoperativa().equals("DEB"))
			throw new FitException(100139, " ");
		if (cta.getCcondicionoperativa().equals("CHQ"))
			throw new FitException(100027, " ");
		return oFinData;
	}

	
	/**
	 * Reads the account's balances for today's accounting date and runs the overdraft, blocked,
	 * retained and pledged checks in that order, then requires no pending receivable amount. The
	 * first failing check's code is thrown; provisions are not checked here.
	 */
	public FinData validarPendientesCobro(FinData oFinData) throws Exception
	{
	    ParContable oParContable = oFinData.getParContable();
	    String debcre = oFinData.getDebitocredito();
	    TranData oTdata = null;
	    Cuenta cta = null;
	    
	    if (debcre != null && debcre.equals("D"))
	         oTdata = oParContable.getAsientoDB().getTdata();
	    else if (debcre != null &&  debcre.equals("C"))
	         oTdata = oParContable.getAsientoCR().getTdata();
	     
	     if(oTdata.getCcuenta()!=null && oTdata.getCcuenta().equals("NULL"))
	         return oFinData;
	     
	    cta = oTdata.cta;
	    
	    Connect cnt = oParContable.getOComprobante().getConnect();

	    SalCtaV ctaVis = new SalCtaV(cta.getCpersonaCompania(), cta.getCcuenta(), cta.getFcontableDeHoy(), cnt);
	    
	    final BigDecimal valorCero = new BigDecimal(0);
	    
	    this.validarSobregirosCero(ctaVis);
	    
	    
	    this.validarSaldoBloqueado(ctaVis);

	    this.validarSaldoRetenido(ctaVis);
	    
	    this.validarSaldoPignorado(ctaVis);
	    
	    // compareTo is used, not equals, so a total of 0.00 counts as zero even though its scale
	    // differs from 0.
	    if (this.getmontoPendienteCtasxCobrar(cta, cnt).compareTo(valorCero) != 0)
            throw new FitException(100173, " "); 

	    return oFinData;
	}
	
	
	/**
	 * Requires a zero accounting balance (100172) and no pending receivable amount (100173),
	 * checked in that order.
	 */
	public FinData validaSaldoCero(FinData oFinData) throws Exception
	{
	    ParContable oParContable = oFinData.getParContable();
	    String debcre = oFinData.getDebitocredito();
	    TranData oTdata = null;
	    Cuenta cta = null;
	    
	    if (debcre != null && debcre.equals("D"))
	         oTdata = oParContable.getAsientoDB().getTdata();
	    else if (debcre != null &&  debcre.equals("C"))
	         oTdata = oParContable.getAsientoCR().getTdata();
	     
	     if(oTdata.getCcuenta()!=null && oTdata.getCcuenta().equals("NULL"))
	         return oFinData;
	     
	    cta = oTdata.cta;
	    
	    Connect cnt = oParContable.getOComprobante().getConnect();

	    SalCtaV ctaVis = new SalCtaV(cta.getCpersonaCompania(), cta.getCcuenta(), cta.getFcontableDeHoy(), cnt);
	    
	    final BigDecimal valorCero = new BigDecimal(0);
	    
	    if (ctaVis.getSaldoContable().compareTo(valorCero) != 0)
            throw new FitException(100172, " "); 
	    
        if (this.getmontoPendienteCtasxCobrar(cta, cnt).compareTo(valorCero) != 0)
            throw new FitException(100173, " ");

	    return oFinData;
	}
	
	
	/**
	 * Throws 100195 when any of the listed used overdraft amounts is not zero; otherwise returns
	 * true, so it never returns false.
	 */
	public boolean validarSobregirosCero(SalCtaV ctaVis) throws Exception 
	{
	    final BigDecimal valorCero = new BigDecimal(0);
	    if (ctaVis.getSobContUtilizado().compareTo(valorCero) != 0 || ctaVis.getSobOcaUtilizado().compareTo(valorCero) != 0 ||
	            ctaVis.getSobOcaIndUtilizado().compareTo(valorCero) != 0 || ctaVis.getSobChqUtilizado().compareTo(valorCero) != 0 ||
	            ctaVis.getSobChqUtilizado().compareTo(valorCero) != 0 || ctaVis.getSobChqUtilizado().compareTo(valorCero) != 0)
            throw new FitException(100195, " "); 
	    else
	        return true;
	}
	
	
	/**
	 * Throws 100194 when any accumulated provision or the provision total is not zero; otherwise
	 * true.
	 */
	public boolean validarProvisionCero(SalCtaV ctaVis) throws Exception 
	{
	    final BigDecimal valorCero = new BigDecimal(0);
	    if (ctaVis.getProvGchAcumulada().compareTo(valorCero) != 0 || ctaVis.getProvPasivaAcumulada().compareTo(valorCero) != 0 ||
	            ctaVis.getProvSahAcumulada().compareTo(valorCero) != 0 || ctaVis.getProvSctAcumulada().compareTo(valorCero) != 0 ||
	            ctaVis.getProvSocAcumulada().compareTo(valorCero) != 0 || ctaVis.getProvSoiAcumulada().compareTo(valorCero) != 0 ||
	            ctaVis.getProvTotal().compareTo(valorCero) != 0)
            throw new FitException(100194, " "); 
        else
            return true;
	}
	
	
	/**
	 * Throws 100197 for a non-zero blocked balance, in either sign; otherwise true.
	 */
	public boolean validarSaldoBloqueado(SalCtaV ctaVis) throws Exception 
	{
	    final BigDecimal valorCero = new BigDecimal(0);
	    if (ctaVis.getSaldoBloqueado().compareTo(valorCero) != 0)
            throw new FitException(100197, " "); 
	    else
	        return true;
	}
	
	
	/**
	 * Throws 100172 for a non-zero retained balance; otherwise true.
	 */
	public boolean validarSaldoRetenido(SalCtaV ctaVis) throws Exception 
	{
	    final BigDecimal valorCero = new BigDecimal(0);
	    if (ctaVis.getSaldoRetenido().compareTo(valorCero) != 0)
            throw new FitException(100172, " "); 
	    else
	        return true;
	}
	
	
	/**
	 * Throws 100198 for a non-zero pledged balance; otherwise true.
	 */
	public boolean validarSaldoPignorado(SalCtaV ctaVis) throws Exception 
	{
	    final BigDecimal valorCero = new BigDecimal(0);
	    if (ctaVis.getSaldoPignorado().compareTo(valorCero) != 0)
            throw new FitException(100198, " "); 
	    else
	        return true;
	}
	
	
	/**
	 * Sums the pending amount of each receivable row for the account on today's accounting date;
	 * no rows gives 0. For example rows of 10.50 and 4.50 give 15.00.
	 */
	public BigDecimal getmontoPendienteCtasxCobrar(Cuenta cta, Connect cnt) throws Exception
	{
	    BigDecimal montoPendiente = new BigDecimal(0);
	    CtasxCob oCtasxCobrar = new CtasxCob();
	    List valoresxCob = oCtasxCobrar.getCtasxCob(cta.getCpersonaCompania(), cta.getCcuenta(), cta.getFcontableDeHoy(), cnt);
	    for (int i = 0; i < valoresxCob.size(); i++) {
	       oCtasxCobrar = (CtasxCob) valoresxCob.get(i);
	       montoPendiente = montoPendiente.add(oCtasxCobrar.getMontoPendiente());
	    }
	    return montoPendiente;
	}
	
	
	
	/**
	 * Throws 100171 when VinculacionLegal reports the account's person as linked within the
	 * account's company.
	 */
	public FinData getCuentaEsVinculada(FinData oFinData) throws Exception
	{
	    ParContable oParContable = oFinData.getParContable();
	    String debcre = oFinData.getDebitocredito();
	    TranData oTdata = null;
	    Cuenta cta = null;
	    
	    if (debcre != null && debcre.equals("D"))
	         oTdata = oParContable.getAsientoDB().getTdata();
	    else if (debcre != null &&  debcre.equals("C"))
	         oTdata = oParContable.getAsientoCR().getTdata();
	     
	     if(oTdata.getCcuenta()!=null && oTdata.getCcuenta().equals("NULL"))
	         return oFinData;
	     
	    cta = oTdata.cta;
	    
	    Connect cnt = oParContable.getOComprobante().getConnect();

	    VinculacionLegal oVinculacionLegal = new VinculacionLegal();
	    if (oVinculacionLegal.esClienteVinculado(cta.getCpersona(), cta.getCpersonaCompania(), cnt))
	        throw new FitException(100171, " ");

	    return oFinData;
	}
	/**
	 * For products whose sectorpublico flag is "1", compared ignoring case, passes account,
	 * document number and amount to TCheque.verificachequerotativo. It uses the product already on
	 * the account rather than reloading it as getPagaInteres does.
	 */
	public FinData getCuentaRotativa(FinData oFinData) throws Exception
	{
	    ParContable oParContable = oFinData.getParContable();
	    String debcre = oFinData.getDebitocredito();
	    TranData oTdata = null;
	    Cuenta cta = null;
	    String doc=null;
	    BigDecimal valor=new BigDecimal(0);
	    TCheque cheque = new TCheque();
	    
	    if (debcre != null && debcre.equals("D"))
	         oTdata = oParContable.getAsientoDB().getTdata();
	    else if (debcre != null &&  debcre.equals("C"))
	         oTdata = oParContable.getAsientoCR().getTdata();
	     
	     if(oTdata.getCcuenta()!=null && oTdata.getCcuenta().equals("NULL"))
	         return oFinData;
	     
	    cta = oTdata.cta;
	    
	    Connect cnt = oParContable.getOComprobante().getConnect();
	    valor=oTdata.getValormonedacuenta();
	    doc=oTdata.getNumerodocumento();
		if(cta.getProductoCaptacionesVista().getSectorpublico()!=null &&cta.getProductoCaptacionesVista().getSectorpublico().equalsIgnoreCase("1"))
		{

			// The document number is parsed to an Integer here, so a non-numeric value throws
			// NumberFormatException.
			cheque.verificachequerotativo(cta.getCcuenta(),new Integer(doc),valor,cnt);
		}
	    return oFinData;
	}

    /**
     * Scans the first detail vector three times for the first block carrying VALOR, then MONEDA,
     * then CUENTACREDITO. When no initial deposit exists yet for that account, it checks the value
     * against the currency's minimum opening amount and records it as the initial deposit; when
     * one already exists, nothing is done.
     */
    public MensajeXml esDepositoInicial(MensajeXml xml, Connect cnt) throws Exception
	{
		 Object vCampos=null;
		 Object vValor=null;
		 Object vMoneda=null;
		 String sCuenta="";
		 String sValor="";
		 String sMoneda="";
		 BigDecimal minimoApertura = new BigDecimal(0);
		 Bloque blq=null;

		int xmlDetalleSize = 0;
		xmlDetalleSize=xml.detalle[0].size();
		
		for(int b=0;b<xmlDetalleSize;b++)
		 {
				// The class must match Bloque exactly; a subclass instance is skipped. The
				// throwaway Bloque only supplies the class to compare against.
				if(xml.detalle[0].elementAt(b).getClass()==(new Bloque(0,0,0)).getClass())
				{
					blq=(Bloque)xml.detalle[0].elementAt(b); 
					// Blocks whose number is not below the element count are skipped.
					if(blq.getNroBloque()<xmlDetalleSize)
					{
						vValor=blq.getCampo("VALOR");
						if(vValor!=null)
							break;
					}
				}
		 }
		 
		for(int b=0;b<xmlDetalleSize;b++)
		 {
			 if(xml.detalle[0].elementAt(b).getClass()==(new Bloque(0,0,0)).getClass())
			 {
				 blq=(Bloque)xml.detalle[0].elementAt(b); 
				 if(blq.getNroBloque()<xmlDetalleSize)
				 {
				 	vMoneda=blq.getCampo("MONEDA");
				 	if(vMoneda!=null)
						break;
				 }
			 }
		}
		 
		 for(int b=0;b<xmlDetalleSize;b++){
			 if(xml.detalle[0].elementAt(b).getClass()==(new Bloque(0,0,0)).getClass())
			 {
				blq=(Bloque)xml.detalle[0].elementAt(b); 
				if(blq.getNroBloque()<xmlDetalleSize)
				{
					vCampos=blq.getCampo("CUENTACREDITO");
					if(vCampos!=null)
					{
					 // Values are read only once CUENTACREDITO is found, using the VALOR and
					 // MONEDA fields located by the two earlier scans.
					 sCuenta =((Campo)vCampos).getNuevoValor();
					 sValor =((Campo)vValor).getNuevoValor();
					 sMoneda =((Campo)vMoneda).getNuevoValor();
					 break;
					}
				 }
			 }
		}
		 
	     GetTranSald oGetTranSald = new GetTranSald();
		 if (!oGetTranSald.getExisteDepInicial(sCuenta,cnt))
		 {
			 Cuenta oCuenta= new Cuenta(new MensEnc().getMensEnc(xml,cnt).getCpersonaCompaniaorigen(),sCuenta,false,cnt);
		     MonedaCapVista oMonedaCapVista = new MonedaCapVista(oCuenta,cnt);
			 // A missing minimum opening amount counts as 0, so any value passes the test below.
			 minimoApertura = (oMonedaCapVista.getMinimoapertura()==null) ? new BigDecimal(0) :    oMonedaCapVista.getMinimoapertura();
			// The test is strict: with a minimum of 50, a value of "40" throws 120128 and "50"
			// passes.
			if (minimoApertura.doubleValue() > Double.parseDouble(sValor))
				throw new FitException(120128," ");
	        CtaVista oCtaVista = new CtaVista();
	        // The stored amount is built from the message text, so it keeps the scale written
	        // there, for example "50.0" stays 50.0.
	        oCtaVista.actualizaDepInicial(oCuenta,new BigDecimal(sValor),cnt);
	     }

		return xml;
	}


    /**
     * Uses the same three-scan extraction as esDepositoInicial but only checks: throws 130104 when
     * no initial deposit is recorded for the account, and otherwise writes nothing.
     */
    public MensajeXml validaDepositoInicial(MensajeXml xml, Connect cnt) throws Exception
	{
		 Object vCampos=null;
		 Object vValor=null;
		 Object vMoneda=null;
		 String sCuenta="";
		 String sValor="";
		 String sMoneda="";
		 Bloque blq=null;

		int xmlDetalleSize = 0;
		xmlDetalleSize=xml.detalle[0].size();
		
		for(int b=0;b<xmlDetalleSize;b++)
		 {
				if(xml.detalle[0].elementAt(b).getClass()==(new Bloque(0,0,0)).getClass())
				{
					blq=(Bloque)xml.detalle[0].elementAt(b); 
					if(blq.getNroBloque()<xmlDetalleSize)
					{
						vValor=blq.getCampo("VALOR");
						if(vValor!=null)
							break;
					}
				}
		 }
		 
		for(int b=0;b<xmlDetalleSize;b++)
		 {
			 if(xml.detalle[0].elementAt(b).getClass()==(new Bloque(0,0,0)).getClass())
			 {
				 blq=(Bloque)xml.detalle[0].elementAt(b); 
				 if(blq.getNroBloque()<xmlDetalleSize)
				 {
				 	vMoneda=blq.getCampo("MONEDA");
				 	if(vMoneda!=null)
						break;
				 }
			 }
		}
		 
		 for(int b=0;b<xmlDetalleSize;b++){
			 if(xml.detalle[0].elementAt(b).getClass()==(new Bloque(0,0,0)).getClass())
			 {
				blq=(Bloque)xml.detalle[0].elementAt(b); 
				if(blq.getNroBloque()<xmlDetalleSize)
				{
					vCampos=blq.getCampo("CUENTACREDITO");
					if(vCampos!=null)
					{
					 sCuenta =((Campo)vCampos).getNuevoValor();
					 sValor =((Campo)vValor).getNuevoValor();
					 sMoneda =((Campo)vMoneda).getNuevoValor();
					 break;
					}
				 }
			 }
		}
		 
	     GetTranSald oGetTranSald = new GetTranSald();
		 if (!oGetTranSald.getExisteDepInicial(sCuenta,cnt))
		 {
			 throw new FitException(130104," ");
		 }

		return xml;
	}


	/**
	 * Reversal form: returns without reading the message or the database.
	 */
	public String esDepositoInicial(RevFinData revfindata, Connect cnt) throws Exception 
	{
		return "";
	}
    public String validaDepositoInicial(RevFinData revfindata, Connect cnt) throws Exception 
	{
		return "";
	}
	

	/** The current rating of the account's person (TPERSONACALIFICACION); null when not rated. */
	public String getCalificacionPersona() throws Exception {
		// try-with-resources closes the statement and result set; the connection comes from
		// getConnect() and is left open.
		try (java.sql.PreparedStatement ps = getConnect().getConnection().prepareStatement(
				"SELECT CALIFICACIONBANCO FROM TPERSONACALIFICACION WHERE CPERSONA = ? AND FHASTA = ?")) {
			ps.setObject(1, getCpersona());
			// Only rows whose FHASTA equals the timestamp from Servicios.getExpirationDate()
			// match.
			ps.setTimestamp(2, Servicios.getExpirationDate());
			try (java.sql.ResultSet rs = ps.executeQuery()) {
				// When several rows match only the first is read; with none the result is null.
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}
}
