/*
 * Models one accounting component of a transaction: a debit side and a credit side, each with an
 * account, currency, amounts and dates, plus settings copied from the transaction's component
 * configuration. The class also builds lists of components from several sources: an XML message
 * detail, a parameter map or a TranAutomatica for a configured transaction, batch rows, or voucher
 * lines. Builders that read configuration look up TranComp rows keyed by subsystem, transaction,
 * version and sequence. Several of them then append a principal clone of a component for each base
 * component the configuration links to it. setCuentaComponente fills blank accounts in place
 * across a finished list, so list order matters. toComponenteXml writes a component back out in
 * the same COM, DEB and CRE blocks that the list constructor reads.
 */
package com.TorraVio.Base.Gen;

import com.TorraVio.Cont.ComCnDet;
import com.TorraVio.Main.CompProd;
import com.TorraVio.Main.Connect;
import com.TorraVio.Mdb.Lote.LoTrnCom;
import com.TorraVio.common.FitException;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.persistence.base.gen.TranComp;
import com.TorraVio.xml.Mensaje.Componente;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Cloneable so the builders can copy a filled component with Clone and then overwrite only its
 * configuration fields. Object.clone makes a shallow copy, so a clone shares the same TranData
 * reference as its source; the other fields hold immutable values and references.
 */
public class Comp implements Cloneable{
    /**
     * Transaction data attached through setTranData, the only assignment in this class; a copy
     * made by Clone refers to the same TranData object as its source.
     */
    private TranData oTdata;		//Estructura de datos de transaccion
    /**
     * Sequence of the component within its transaction. The builders use it as the SCOMPONENTE key
     * for TranComp lookups, and getComponentes unboxes it to compare components when merging base
     * clones.
     */
    private Integer sComponente;		
    /**
     * Sequence of the component this one is based on, copied from configuration.
     * setCuentaComponente scans earlier components only when this is above zero, with null counted
     * as zero.
     */
    private Integer sComponenteBase;		
    private String conceptoContable;
    private String descripcion;	
    /**
     * Person code parsed from the PER field or taken from the caller; the transaction builders
     * also store its text form in idPersona.
     */
    private Integer cPersona;
    private String idPersona;
    private String nombrePersona;	
    /**
     * Value in the original currency; the transaction builders give it the same amount as both
     * sides.
     */
    private BigDecimal valorMonedaOriginal;
    /**
     * Exchange-related texts read from the DBL, LCR, DLO and LOC fields of the COM block and
     * written back under the same names.
     */
    private String cambioDebitoLegal;
    private String cambioLegalCredito;
    private String cambioDebitoLegalOriginal;
    private String cambioLegalCreditoOriginal;
    private String rutaTransito;
    /**
     * Starts null and changes only through its setter; getComponentes writes retention days
     * straight into the retention dates instead.
     */
    private Integer numDiasRetencion=null;
    private String cuentaGirada;
    private String chequeGirado;
    private String tipoCheque;
    private String codExcepcionChq;
    /**
     * Defaults to true. Builders clear it when the message header reports that the tariff should
     * not be calculated, and nothing in this class sets it back to true.
     */
    private boolean calculaTarifario=true;
    /**
     * Template code copied from the configuration row by every builder that reads TranComp.
     */
    private Integer cCodigoPlantilla;
    private String validaSaldo;
    /**
     * Retention dates from the FRO and FRF fields. A final date that begins with a plus sign is a
     * relative day count that getComponentes replaces, in both fields, with a computed accounting
     * date.
     */
    private String fretencionOriginal;
    private String fretencionFinal;
    /**
     * Debit side: account, currency, amount and original amount, then value and availability dates
     * with their original versions. The credit fields below mirror this group.
     */
    private String cuentaDebito;
    private String monedaDebito;
    private BigDecimal valorDebito;
    private BigDecimal valorOriginalDebito;
    private String fechaValorDebito;            
    private String fechaDisponibleDebito;
    private String fechaValorOriginalDebito;
    private String fechaDisponibleOriginalDebito;
    /**
     * Component type of the debit side, copied from configuration.
     * CompProd.getEsTipoComponeteProducto on this type decides whether a caller account is kept
     * and whether setCuentaComponente copies accounts across sides.
     */
    private String cTipoComponenteDebito;	
    /**
     * Component code of the debit side; setCuentaComponente compares it with earlier components'
     * credit codes.
     */
    private Integer cComponentecodigoDebito;	
    private String conceptoDebito;
    /**
     * Starts true and is cleared by setCuentaComponente whenever that method fills the debit
     * account from the credit side or from an earlier component. The credit twin further down
     * works the same way.
     */
    private boolean busacaCtaAuxiliarDeb=true;  
    private String cuentaCredito;
    private String monedaCredito;
    private BigDecimal valorCredito;            
    private BigDecimal valorOriginalCredito;
    private String fechaValorCredito;
    private String fechaDisponibleCredito;
    private String fechaValorOriginalCredito;
    private String fechaDisponibleOriginalCredito;
    private String cTipoComponenteCredito;	
    private Integer cComponentecodigoCredito;	
    private String conceptoCredito;	   
    private boolean busacaCtaAuxiliarCre=true;
    /**
     * Configuration flags held as text and copied unchanged from each TranComp row: statement
     * hiding, daily charge, and inter-branch generation per side.
     */
    private String ocultaestadocuenta;
    private String cobrodiario;
    private String generaintersucursalDebito;
    private String generaintersucursalCredito;
    /**
     * Destination branch and office parsed from the SUD and OFD fields; department and area are
     * set only through their setters.
     */
    private Integer csucursalDestino;
    private Integer coficinaDestino;
    private Integer cdepartamentoDestino;
    private String careaDestino;
	/**
	 * True for components read from XML and for the base clones that the builders add; false for
	 * components built directly from configuration in the getComponente(s)Transaccion methods.
	 */
	private boolean Principal;
	private String codigocontable;

	/**
	 * Balance and accounting classification codes, assigned only through their setters in this
	 * class.
	 */
	private String cgrupobalance;
	private String csubgrupobalance;
	private String ccategoriacontable;
	private String cgrupocontable;
	private String csubgrupocontable;
	private String csectoreconomico;
	private Integer cclaveconsolidacion;
	/**
	 * Overdue term codes per side and the current term code, copied from the caller by the
	 * transaction builders.
	 */
	private String ccodigoplazo_vencidodeb;
	private String ccodigoplazo_vencidocre;
	private String ccodigoplazo_vigente;
	/**
	 * Subaccount; the transaction builders store 0 when the caller gave none.
	 */
	private Integer subcuenta;	
	/**
	 * Update flags for the overdue term codes, copied from the caller with no default, so they
	 * stay null when absent.
	 */
	private Boolean actualizaCodPlaVenCre;
	private Boolean actualizaCodPlaVenDeb;
    /**
     * Correspondent person code parsed from the COR field of an XML message.
     */
    private Integer cpersonaCorresponsal; 
    private String codigoCaja;   
    private String generaSobregiro;
    private String guardavalorcero;
    
	/**
	 * Copied from TranAutomatica.isMantenerSubcuenta by the TranAutomatica builders; every other
	 * path leaves it false.
	 */
	private boolean mantenerSubcuenta = false;
    /**
     * Starts false and changes only through its setter.
     */
    private boolean reversoProvisionVigente=false;
    /**
     * Client rating copied from TranAutomatica; the map builders leave it null.
     */
    private String calificacionCliente;
    

	/**
	 * Loan and term data copied by the transaction builders. These builders store FALSE, zero or
	 * an empty string when the caller gave no value.
	 */
	private Boolean precancelacion;
	private BigDecimal montooriginal;
	private Integer plazooriginal;
	private String fvencimiento;
	private String fapertura;
	private String cCodigoplazo_vencido;
	private Integer numerorenovacion;
	private String ctipoproducto;
	private String cTipoCuota;
	private BigDecimal tasaAplicada;	
	private String tasaReajustable;
	private String tasaVariable;
	private String cDestinoFondos;
	private String cTipoPrestamo;
	private String fInicio;
    private String guardaValorCero;
	/**
	 * Leaves every field null except the defaults declared above; callers and builders fill it
	 * through setters.
	 */
	public Comp(){
        
    }
    
	/**
	 * Returns a shallow copy through Object.clone. The cast holds because clone keeps the runtime
	 * class, and the checked exception is thrown only for classes that are not Cloneable.
	 */
	public Comp Clone() throws CloneNotSupportedException{
        return (Comp)super.clone();
    }

	/**
	 * Reads one detail entry of an XML message. Each Componente in the list fills the fields of
	 * its block type: COM for general and person data, DEB for the debit side, CRE for the credit
	 * side. Entries of any other class, and blocks of any other type, change nothing but the
	 * principal flag. When two blocks share a type, the later one overwrites the values of the
	 * earlier.
	 */
	public Comp(List vComponente,Connect connect) throws Exception{		
        for (int i=0; i<vComponente.size();i++){
            // The exact class is compared, so a subclass of Componente is skipped.
            if (vComponente.get(i).getClass() == new Componente("").getClass()){
                Componente comp = (Componente)vComponente.get(i);
				// Set as soon as any Componente is found, even one of an unknown block type; a
				// list with no Componente leaves the component non-principal.
				Principal=true;
				if (comp.getTipo().equals("COM")){
                    // Empty text gives null. Any other text must parse as an integer or a decimal,
                    // otherwise the constructor throws NumberFormatException; the same holds for
                    // every numeric field below.
                    sComponente = comp.getCampo("SEC").equals("")? null : new Integer(comp.getCampo("SEC"));
                    conceptoContable = comp.getCampo("CON");
					descripcion= comp.getCampo("DES");                    
                    cPersona = comp.getCampo("PER").equals("")? null : new Integer(comp.getCampo("PER"));
                    idPersona= comp.getCampo("IDP");
					nombrePersona=comp.getCampo("NMP"); 
					valorMonedaOriginal=comp.getCampo("VMO").equals("")? null : new BigDecimal(comp.getCampo("VMO"));
					cambioDebitoLegal=comp.getCampo("DBL");
					cambioLegalCredito=comp.getCampo("LCR");
					cambioDebitoLegalOriginal=comp.getCampo("DLO");
					cambioLegalCreditoOriginal=comp.getCampo("LOC");
					rutaTransito=comp.getCampo("RUT");
                    cuentaGirada=comp.getCampo("CTG");
                    chequeGirado=comp.getCampo("CHG");
                    cpersonaCorresponsal=comp.getCampo("COR").equals("")? null : new Integer(comp.getCampo("COR"));
					fretencionOriginal=comp.getCampo("FRO");
					fretencionFinal=comp.getCampo("FRF");
                    csucursalDestino=comp.getCampo("SUD").equals("")? null : new Integer(comp.getCampo("SUD"));
                    coficinaDestino=comp.getCampo("OFD").equals("")? null : new Integer(comp.getCampo("OFD"));
				}else if (comp.getTipo().equals("DEB")){
					// Debit block: CTA, MON, VAL, VLO and the four date fields map to the debit
					// account, currency, amounts and dates.
					cuentaDebito=comp.getCampo("CTA");
					monedaDebito=comp.getCampo("MON");
					valorDebito=comp.getCampo("VAL").equals("")? null : new BigDecimal(comp.getCampo("VAL"));
					valorOriginalDebito=comp.getCampo("VLO").equals("")? null : new BigDecimal(comp.getCampo("VLO"));
					fechaValorDebito=comp.getCampo("FVL");
					fechaDisponibleDebito=comp.getCampo("FDS");
					fechaValorOriginalDebito=comp.getCampo("FVO");
					fechaDisponibleOriginalDebito=comp.getCampo("FDO");
				}else if (comp.getTipo().equals("CRE")){
					// Credit block, using the same field names as the debit block.
					cuentaCredito=comp.getCampo("CTA");
					monedaCredito=comp.getCampo("MON");
					valorCredito=comp.getCampo("VAL").equals("")? null : new BigDecimal(comp.getCampo("VAL"));
					valorOriginalCredito=comp.getCampo("VLO").equals("")? null: new BigDecimal(comp.getCampo("VLO"));
					fechaValorCredito=comp.getCampo("FVL");
					fechaDisponibleCredito=comp.getCampo("FDS");
					fechaValorOriginalCredito=comp.getCampo("FVO");
					fechaDisponibleOriginalCredito=comp.getCampo("FDO");
				}
            }
        }
    }
	
    /**
     * Builds the component list for an incoming XML message. Each detail entry becomes a Comp
     * whose configuration fields come from its TranComp row, with relative retention dates
     * resolved first. Then, for every component, each configured base component is cloned from it,
     * and finally the clones whose sequence is not yet in the list are appended. The result lists
     * the detail components in message order, followed by the new clones in creation order.
     */
    public static List getComponentes(MensajeXml xml, MensEnc oMensEnc,Connect connect) throws Exception{		
		List vComponentes = new Vector();
		List vComp = new Vector();
		int i=0;
	    // One map serves every detail. Each pass overwrites all four keys, so no value carries
	    // over from the previous component.
	    Hashtable hParam = new Hashtable();
	    for (i=0;i<xml.detalle.length;i++){			
			Comp oComp = new Comp(xml.detalle[i],connect);
			// A final retention date starting with a plus sign is relative. Only its last two
			// characters are read as the day count, so +03 gives 3 days and +120 gives 20. The
			// date is computed from the FecCont accounting date for the header's company, branch
			// and subsystem, and written into both retention fields.
			if (oComp.getFretencionFinal()!=null && oComp.getFretencionFinal().indexOf("+")==0) {
				FecCont fcn = new FecCont(oMensEnc.getCpersonaCompaniaorigen(),oMensEnc.getCsucursalOrigen(),oMensEnc.getCsubsistema(),true, connect);		    	
		    	int numDiasARetener = Integer.parseInt(oComp.getFretencionFinal().substring(oComp.getFretencionFinal().length() - 2, oComp.getFretencionFinal().length()));		    	
		    	String fretencion = fcn.getFechaContableRetencion(oMensEnc.getCpersonaCompaniaorigen(),oMensEnc.getCsucursalOrigen(),oMensEnc.getCsubsistema(),fcn.getFcontable(),numDiasARetener, connect);
				oComp.setFretencionOriginal(fretencion);
				oComp.setFretencionFinal(fretencion);
		    }
			//Buscar datos componente transaccion
            hParam.put("CSUBSISTEMA",String.valueOf(oMensEnc.getCsubsistema()));
            hParam.put("CTRANSACCION",String.valueOf(oMensEnc.getCtransaccion()));
            hParam.put("VERSIONTRANSACCION",String.valueOf(oMensEnc.getVersiontransaccion()));
            hParam.put("SCOMPONENTE",String.valueOf(oComp.getScomponente()));
			TranComp oTc=new TranComp(hParam, connect);
			// Configuration values replace whatever the message carried in these fields, while
			// accounts, amounts and dates stay as read from the message.
			oComp.setScomponenteBase(oTc.getScomponenteBase());
			oComp.setCcodigoPlantilla(oTc.getCcodigoplantilla());
			oComp.setValidaSaldo(oTc.getValidaSaldo());
			oComp.setOcultaestadocuenta(oTc.getOcultaestadocuenta());
			oComp.setCobrodiario(oTc.getCobrodiario());
			oComp.setGeneraintersucursalDebito(oTc.getGeneraintersucursalDebito());
			oComp.setCtipoComponenteDebito(oTc.getCtipocomponenteDebito());
			oComp.setCcomponentecodigoDebito(oTc.getCcomponentecodigoDebito());				
			oComp.setConceptoDebito(oTc.getCconceptoDebito());				
			oComp.setGeneraintersucursalCredito(oTc.getGeneraintersucursalCredito());
			oComp.setCtipoComponenteCredito(oTc.getCtipocomponenteCredito());
			oComp.setCcomponentecodigoCredito(oTc.getCcomponentecodigoCredito());				
			oComp.setConceptoCredito(oTc.getCconceptoCredito());
			oComp.setGeneraSobregiro(oTc.getGeneraSobregiro());
			oComp.setGuardavalorcero(oTc.getGuardavalorcero());	
			// The header can only switch tariff calculation off; a true header leaves the default
			// true.
			if (!oMensEnc.getCalculaTarifario())
				oComp.setCalculaTarifario(false);	

			vComponentes.add(oComp);
			
	    }
	    // Shallow copy of the list. The loop below appends clones to vAux, which leaves
	    // vComponentes unchanged while both lists share the same Comp objects. Because the loop
	    // bound is read again on each pass, each clone is itself looked up for further base
	    // components, and the loop runs until no clone yields more rows.
	    List vAux = (List)((Vector)vComponentes).clone();
        //Recorremos los componentes de la transaccion
		for (i=0; i<vAux.size();i++){
            Hashtable Parametros = new Hashtable();	        	        	        
            	        	      
            Parametros.put("CSUBSISTEMA",String.valueOf(oMensEnc.getCsubsistema()));
            Parametros.put("CTRANSACCION",String.valueOf(oMensEnc.getCtransaccion()));
            Parametros.put("VERSIONTRANSACCION",String.valueOf(oMensEnc.getVersiontransaccion()));               
            Parametros.put("SCOMPONENTE",String.valueOf(((Comp)vAux.get(i)).getScomponente()));
            TranComp ofTc=new TranComp();  
            // Rows of the components based on this one; an empty result adds nothing for it.
            List vRegistros =ofTc.getTransaccionComponenteBase(Parametros, connect);
			for (int j=0; j<vRegistros.size();j++){									
				Comp cp=new Comp();
				// The new Comp made just above is replaced at once by a clone. The clone keeps the
				// source's accounts, amounts, person and dates; only the configuration fields
				// below are overwritten.
				cp = ((Comp)vAux.get(i)).Clone();						                
				cp.setScomponente(((TranComp)vRegistros.get(j)).getScomponente());
				cp.setScomponenteBase(((TranComp)vRegistros.get(j)).getScomponenteBase());
				cp.setCcodigoPlantilla(((TranComp)vRegistros.get(j)).getCcodigoplantilla());
				cp.setValidaSaldo(((TranComp)vRegistros.get(j)).getValidaSaldo());
				cp.setOcultaestadocuenta(((TranComp)vRegistros.get(j)).getOcultaestadocuenta());
				cp.setCobrodiario(((TranComp)vRegistros.get(j)).getCobrodiario());
				cp.setGeneraintersucursalDebito(((TranComp)vRegistros.get(j)).getGeneraintersucursalDebito());
				cp.setCtipoComponenteDebito(((TranComp)vRegistros.get(j)).getCtipocomponenteDebito());
				cp.setCcomponentecodigoDebito(((TranComp)vRegistros.get(j)).getCcomponentecodigoDebito());				
				cp.setConceptoDebito(((TranComp)vRegistros.get(j)).getCconceptoDebito());
				// A debit side whose type is not a product type drops the account inherited from
				// its source and stays null. The credit side is handled the same way a few lines
				// further down.
				if (!CompProd.getEsTipoComponeteProducto(cp.getCtipoComponenteDebito()))
					cp.setCuentaDebito(null);
				cp.setGeneraintersucursalCredito(((TranComp)vRegistros.get(j)).getGeneraintersucursalCredito());
				cp.setCtipoComponenteCredito(((TranComp)vRegistros.get(j)).getCtipocomponenteCredito());
				cp.setCcomponentecodigoCredito(((TranComp)vRegistros.get(j)).getCcomponentecodigoCredito());				
				cp.setConceptoCredito(((TranComp)vRegistros.get(j)).getCconceptoCredito());	
				cp.setGeneraSobregiro(((TranComp)vRegistros.get(j)).getGeneraSobregiro());
				cp.setGuardavalorcero(((TranComp)vRegistros.get(j)).getGuardavalorcero());	
				if (!CompProd.getEsTipoComponeteProducto(cp.getCtipoComponenteCredito()))
					cp.setCuentaCredito(null);
				// Marked principal, like the XML components the clones come from.
				cp.setPrincipal(true);
				vAux.add(cp);
				vComp.add(cp);
			}
		}
		// Se recupera los componentes principales que no fueron clonados
		for (i=0; i<vComp.size();i++){
			// A clone is appended only when no entry already in vComponentes has its sequence.
			// vComponentes grows as clones are appended, so of several clones that share a
			// sequence only the first is kept. Example: details with sequences 1 and 2 whose base
			// rows both give sequence 5 produce one clone with sequence 5, placed at the end.
			boolean encontro = false;
			for (int j=0; j<vComponentes.size();j++){				
				if (((Comp)vComp.get(i)).getScomponente().intValue()==((Comp)vComponentes.get(j)).getScomponente().intValue())
					encontro = true;
			}
			if (!encontro)
				vComponentes.add(vComp.get(i));
		}
        return vComponentes;
    }
    
	/**
	 * Builds one non-principal component for every configured component of the header's
	 * transaction. Accounts, currency, amount and loan data come from hParam, and the
	 * per-component settings come from each TranComp row. Throws FitException 111017 with
	 * subsystem, transaction and version when the configuration has no rows. As a side effect, the
	 * route, drawn account and drawn cheque are stored in this instance's own fields before being
	 * copied to each component.
	 */
	public List getComponentesTransaccion(MensEnc oMensEnc,Hashtable hParam,Connect connect) throws Exception{
		List vComponentes = new Vector();
        Hashtable Parametros = new Hashtable();	             
        Parametros.put("CSUBSISTEMA",String.valueOf(oMensEnc.getCsubsistema()));
        Parametros.put("CTRANSACCION",String.valueOf(oMensEnc.getCtransaccion()));
        Parametros.put("VERSIONTRANSACCION",String.valueOf(oMensEnc.getVersiontransaccion()));  
            
        TranComp ofTc=new TranComp();  
        List vRegistros =ofTc.getComponentesTransaccion(Parametros, connect);
		// Map values are cast directly, so MONTO must be a BigDecimal and the account, currency
		// and term-code entries Strings; a missing MONTO leaves every amount field of every
		// component null.
		BigDecimal monto=(BigDecimal)hParam.get("MONTO");
		String cuentadeb=(String)hParam.get("CUENTADEB");
		String cuentacre=(String)hParam.get("CUENTACRE");
		String cmoneda=(String)hParam.get("MONEDA");
		String ccodigoplazo_vigente=(String)hParam.get("CCODIGOPLAZO_VIGENTE");
		String ccodigoplazo_vencidodeb=(String)hParam.get("CCODIGOPLAZO_VENCIDODEB");
		String ccodigoplazo_vencidocre=(String)hParam.get("CCODIGOPLAZO_VENCIDOCRE");

		//Parametros para mensajes
		Integer subcuenta = hParam.get("SUBCUENTA")==null?new Integer(0): Integer.valueOf((String)hParam.get("SUBCUENTA"));
		// The subaccount just above defaults to 0 and otherwise must be a numeric String; these
		// two flags are cast without a default and stay null when absent.
		Boolean actualizaCodPlaVenCre =(Boolean)hParam.get("ACTUALIZACODPLACRE");
		Boolean actualizaCodPlaVenDeb =(Boolean)hParam.get("ACTUALIZACODPLADEB");
		// Defaults for optional loan data: FALSE for early cancellation, zero for original amount,
		// term and renewal number, and an empty string for each text field. PLAZOORIGINAL and
		// NUMERORENOVACION must be Integers and MONTOORIGINAL and TASAAPLICADA BigDecimals.
		Boolean precancela =hParam.get("PRECANCELA")==null ? Boolean.FALSE : (Boolean)hParam.get("PRECANCELA");
		BigDecimal montoorig =(hParam.get("MONTOORIGINAL")==null)? (new BigDecimal(0)) : (BigDecimal)hParam.get("MONTOORIGINAL");
		Integer plazoorig =hParam.get("PLAZOORIGINAL")==null ? new Integer(0) : (Integer)hParam.get("PLAZOORIGINAL");
		String fven =hParam.get("FVENCIMIENTO")==null ? "" : (String)hParam.get("FVENCIMIENTO");
        Integer numrenov =hParam.get("NUMERORENOVACION")==null ? new Integer(0) : (Integer)hParam.get("NUMERORENOVACION");
		String tippro =hParam.get("CTIPOPRODUCTO")==null ? "" : (String)hParam.get("CTIPOPRODUCTO");       
        String tipCuota =hParam.get("CTIPOCUOTA")==null ? "" : (String)hParam.get("CTIPOCUOTA");
        String tasaReaj =hParam.get("TASAREAJUSTABLE")==null ? "" : (String)hParam.get("TASAREAJUSTABLE");
        String tasaVar =hParam.get("TASAVARIABLE")==null ? "" : (String)hParam.get("TASAVARIABLE");

        String destFond =hParam.get("CDESTINOFONDOS")==null ? "" : (String)hParam.get("CDESTINOFONDOS");
        String tipPrest =hParam.get("CTIPOPRESTAMO")==null ? "" : (String)hParam.get("CTIPOPRESTAMO");


        BigDecimal tasAplicada =(hParam.get("TASAAPLICADA")==null)? (new BigDecimal(0)) : (BigDecimal)hParam.get("TASAAPLICADA");

        // IDPERSONA is read through toString, so a String or any number is accepted as long as its
        // text is an integer.
        Integer  cCpersona =hParam.get("IDPERSONA")==null ? null : new Integer(hParam.get("IDPERSONA").toString());
        String nomPersona =hParam.get("NOMBREPERSONA")==null ? null : (String)hParam.get("NOMBREPERSONA");
        String  conCon =hParam.get("CONCEPTOCONTABLE")==null ? null : (String)hParam.get("CONCEPTOCONTABLE");
        // These three assignments write this object's fields, not locals, so the receiver keeps
        // the last values read.
        rutaTransito =hParam.get("RUTATRANSITO")==null ? null : (String)hParam.get("RUTATRANSITO");
        cuentaGirada  =hParam.get("CUENTAGIRADA")==null ? null : (String)hParam.get("CUENTAGIRADA");
        chequeGirado  =hParam.get("CHEQUEGIRADO")==null ? null : (String)hParam.get("CHEQUEGIRADO");
				
		// Becomes true on the first row and stays false only when the configuration returned
		// nothing, which leads to the exception after the loop.
		boolean existe = false;
		for (int i=0; i<vRegistros.size();i++){
			existe = true;
			Comp cp=new Comp();
			cp.setScomponente(((TranComp)vRegistros.get(i)).getScomponente());
			// A non-empty caller account is used as given. Otherwise the null or empty value is
			// copied only to a product-type side, so a product side can end up holding an empty
			// string while every other side keeps null. The credit account below follows the same
			// rule.
			if (cuentadeb!=null && !cuentadeb.equalsIgnoreCase(""))
				cp.setCuentaDebito(cuentadeb);
			else if (CompProd.getEsTipoComponeteProducto(((TranComp)vRegistros.get(i)).getCtipocomponenteDebito()))
				cp.setCuentaDebito(cuentadeb);
			if (cuentacre!=null && !cuentacre.equalsIgnoreCase(""))
				cp.setCuentaCredito(cuentacre);
			else if (CompProd.getEsTipoComponeteProducto(((TranComp)vRegistros.get(i)).getCtipocomponenteCredito()))
				cp.setCuentaCredito(cuentacre);

            cp.setMontooriginal(montoorig);
            cp.setPlazooriginal(plazoorig);
            cp.setFvencimiento(fven);
            cp.setNumerorenovacion(numrenov);
            cp.setCtipoproducto(tippro);

			cp.setCTipoCuota(tipCuota);
			cp.setTasaReajustable(tasaReaj);
			cp.setTasaVariable(tasaVar);

			cp.setCDestinoFondos(destFond);
			cp.setCTipoPrestamo(tipPrest);

			cp.setTasaAplicada(tasAplicada);

			cp.setScomponenteBase(((TranComp)vRegistros.get(i)).getScomponenteBase());
			cp.setCcodigoPlantilla(((TranComp)vRegistros.get(i)).getCcodigoplantilla());
			cp.setValidaSaldo(((TranComp)vRegistros.get(i)).getValidaSaldo());
			cp.setOcultaestadocuenta(((TranComp)vRegistros.get(i)).getOcultaestadocuenta());
			cp.setCobrodiario(((TranComp)vRegistros.get(i)).getCobrodiario());
			cp.setGuardavalorcero(((TranComp)vRegistros.get(i)).getGuardavalorcero());
			cp.setGeneraintersucursalDebito(((TranComp)vRegistros.get(i)).getGeneraintersucursalDebito());
			cp.setCtipoComponenteDebito(((TranComp)vRegistros.get(i)).getCtipocomponenteDebito());
			cp.setCcomponentecodigoDebito(((TranComp)vRegistros.get(i)).getCcomponentecodigoDebito());				
			cp.setConceptoDebito(((TranComp)vRegistros.get(i)).getCconceptoDebito());
			cp.setGeneraintersucursalCredito(((TranComp)vRegistros.get(i)).getGeneraintersucursalCredito());
			cp.setCtipoComponenteCredito(((TranComp)vRegistros.get(i)).getCtipocomponenteCredito());
			cp.setCcomponentecodigoCredito(((TranComp)vRegistros.get(i)).getCcomponentecodigoCredito());				
			cp.setConceptoCredito(((TranComp)vRegistros.get(i)).getCconceptoCredito());
			// Both sides share one currency and one amount, which also fills both original values
			// and the original-currency value; a MONTO of 100 gives 100 in all five amount fields.
			cp.setMonedaDebito(cmoneda);
			cp.setValorDebito(monto);
			cp.setValorOriginalDebito(monto);
			cp.setMonedaCredito(cmoneda);
			cp.setValorCredito(monto);
			cp.setValorOriginalCredito(monto);
			cp.setValorMonedaOriginal(monto);
			cp.setCcodigoplazo_vigente(ccodigoplazo_vigente);

            // Person, route, cheque and concept values are copied only when present; the person
            // code and its text form are set together, so 42 gives cpersona 42 and idPersona "42".
            if (cCpersona!=null ){
                cp.setCpersona(cCpersona);
                cp.setIdPersona(String.valueOf(cCpersona));
            }
            if (nomPersona!=null )
                cp.setNombrePersona(nomPersona);
            if (rutaTransito!=null )
                cp.setRutaTransito(rutaTransito);
            if (cuentaGirada !=null )
                cp.setCuentaGirada(cuentaGirada);
            if (chequeGirado !=null )
                cp.setChequeGirado(chequeGirado);
            if (conCon!=null )
                cp.setConceptoContable(conCon);


			// Overdue term codes and their update flags are copied as given, null included.
			cp.setActualizaCodPlaVenCre(actualizaCodPlaVenCre);
			cp.setCcodigoplazo_vencidocre(ccodigoplazo_vencidocre);
			cp.setActualizaCodPlaVenDeb(actualizaCodPlaVenDeb);
			cp.setCcodigoplazo_vencidodeb(ccodigoplazo_vencidodeb);

			cp.setSubcuenta(subcuenta);
			// Components built from configuration are non-principal, unlike XML components and
			// base clones.
			cp.setPrincipal(false);

			cp.setPrecancelacion(precancela);

			vComponentes.add(cp);
		}
		// The exception text carries the transaction key so that the missing configuration can be
		// identified.
		if (!existe)
			throw new FitException(111017,"Comp.getComponentesTransaccion: "+oMensEnc.getCsubsistema()+" "+oMensEnc.getCtransaccion()+" "+oMensEnc.getVersiontransaccion()+" ");
		return vComponentes;	
	}

	/**
	 * Same construction as the map overload, with values taken from a TranAutomatica instead. In
	 * addition, this overload sets the value date, copies the tariff flag from the header, and
	 * copies the keep-subaccount flag, client rating, opening date and start date. A null amount
	 * becomes zero rather than null. Throws FitException 111017 when the transaction has no
	 * configured components.
	 */
	public List getComponentesTransaccion(MensEnc oMensEnc, TranAutomatica oTranAuto,Connect connect) throws Exception{
		List vComponentes = new Vector();
        Hashtable Parametros = new Hashtable();	             
		// A null or empty value date is replaced by the accounting date. The header is changed
		// in place.
		if (oMensEnc.getFvalor()==null || oMensEnc.getFvalor().equals(""))
			oMensEnc.setFvalor(oMensEnc.getFcontable());
		// The value date is stored on this instance and later copied from there onto both sides of
		// every component built below.
		this.setFechaValorCredito(oMensEnc.getFvalor());
		this.setFechaValorDebito(oMensEnc.getFvalor());
        Parametros.put("CSUBSISTEMA",String.valueOf(oMensEnc.getCsubsistema()));
        Parametros.put("CTRANSACCION",String.valueOf(oMensEnc.getCtransaccion()));
        Parametros.put("VERSIONTRANSACCION",String.valueOf(oMensEnc.getVersiontransaccion()));              
        TranComp ofTc=new TranComp();  
        List vRegistros =ofTc.getComponentesTransaccion(Parametros, connect);
		// Unlike the map overload, a missing amount becomes zero, so every amount field of every
		// component is 0 rather than null.
		BigDecimal monto= oTranAuto.getMonto()==null? new BigDecimal(0):oTranAuto.getMonto();
		String cuentadeb=oTranAuto.getCuentaDebito();
		String cuentacre=oTranAuto.getCuentaCredito();
		String cmoneda=oTranAuto.getMoneda();
		String ccodigoplazo_vigente=oTranAuto.getCodigoPlazoVigente();
		String ccodigoplazo_vencidodeb=oTranAuto.getCodigoPlazoVencidoDB();
		String ccodigoplazo_vencidocre=oTranAuto.getCodigoPlazoVencidoCR();

		//Parametros para mensajes
		Integer subcuenta = oTranAuto.getSubcuenta()==null?new Integer(0): oTranAuto.getSubcuenta();
		// The subaccount above defaults to 0, while these update flags have no default and may be
		// null.
		Boolean actualizaCodPlaVenCre =oTranAuto.getActualizaCodPlaVenCre();
		Boolean actualizaCodPlaVenDeb =oTranAuto.getActualizaCodPlaVenDeb();
		Boolean precancela =oTranAuto.getPrecancela()==null ? Boolean.FALSE : oTranAuto.getPrecancela();
		
		BigDecimal montoorig =(oTranAuto.getMontoorig()==null)? (new BigDecimal(0)) : oTranAuto.getMontoorig();
		Integer plazoorig =oTranAuto.getPlazoorig()==null ? new Integer(0) : oTranAuto.getPlazoorig();
		String fven =oTranAuto.getFvencimeinto()==null ? "" : oTranAuto.getFvencimeinto();
        Integer numrenov =oTranAuto.getNumrenovacion() == null ? new Integer(0) : oTranAuto.getNumrenovacion();
		String tippro =oTranAuto.getTipoProducto()==null ? "" : oTranAuto.getTipoProducto();
        String tipCuota =oTranAuto.getTipoCuota()==null ? "" : oTranAuto.getTipoCuota();
        String tasaReaj =oTranAuto.getTasaReajustable()==null ? "" : oTranAuto.getTasaReajustable();
        String tasaVar =oTranAuto.getTasaVariable()==null ? "" : oTranAuto.getTasaVariable();

        String destFond =oTranAuto.getDestinoFondos()==null ? "" : oTranAuto.getDestinoFondos();
        String tipPrest =oTranAuto.getTipoPrestamo()==null ? "" : oTranAuto.getTipoPrestamo();

        // A missing rate becomes zero, the same value that the map overload's default gives.
        BigDecimal tasAplicada =(oTranAuto.getTasaAplicada()==null) ? (BigDecimal.valueOf(0)) : oTranAuto.getTasaAplicada();

        Integer  cCpersona =oTranAuto.getCodigoPersona()==null ? null : oTranAuto.getCodigoPersona();
        String nomPersona =oTranAuto.getNombrePersona()==null ? null : oTranAuto.getNombrePersona();
        String  conCon =oTranAuto.getConceptoContable()==null ? null : oTranAuto.getConceptoContable();
        // As in the map overload, the route, drawn account and drawn cheque are written into this
        // instance's fields.
        rutaTransito =oTranAuto.getRutaTransito()==null ? null : oTranAuto.getRutaTransito() ;      

        cuentaGirada  =oTranAuto.getCuentaGirada()==null ? null : oTranAuto.getCuentaGirada();
        chequeGirado  =oTranAuto.getChequeGirado()==null ? null : oTranAuto.getChequeGirado();

		// Client rating and opening date are copied as given, null included, to every component.
		String calificacionCliente =oTranAuto.getCalificacionCliente()==null ? null : oTranAuto.getCalificacionCliente();
        
		String fapertura = oTranAuto.getFapertura();

		boolean existe = false;
		for (int i=0; i<vRegistros.size();i++){
			existe = true;
			Comp cp=new Comp();
			// Each new component starts with tariff calculation on and has it switched off only
			// when the header reports so.
			if (!oMensEnc.getCalculaTarifario())
				cp.setCalculaTarifario(false);
			
			// Carried only by this overload and the single-sequence TranAutomatica builder.
			cp.setMantenerSubcuenta(oTranAuto.isMantenerSubcuenta());
			cp.setCalificacionCliente(calificacionCliente); 
			cp.setScomponente(((TranComp)vRegistros.get(i)).getScomponente());
			// Same account rule as the map overload: a non-empty account wins, otherwise the empty
			// value reaches only product-type sides.
			if (cuentadeb!=null && !cuentadeb.equalsIgnoreCase(""))
				cp.setCuentaDebito(cuentadeb);
			else if (CompProd.getEsTipoComponeteProducto(((TranComp)vRegistros.get(i)).getCtipocomponenteDebito()))
				cp.setCuentaDebito(cuentadeb);
			if (cuentacre!=null && !cuentacre.equalsIgnoreCase(""))
				cp.setCuentaCredito(cuentacre);
			else if (CompProd.getEsTipoComponeteProducto(((TranComp)vRegistros.get(i)).getCtipocomponenteCredito()))
				cp.setCuentaCredito(cuentacre);
            
            cp.setMontooriginal(montoorig);
            cp.setPlazooriginal(plazoorig);
            cp.setFvencimiento(fven);
			// Start date defaults to an empty string when TranAutomatica has none.
			cp.setFInicio(oTranAuto.getFinicio()==null ? "" : oTranAuto.getFinicio());
            cp.setNumerorenovacion(numrenov);
            cp.setCtipoproducto(tippro);
			cp.setFapertura(fapertura);
			cp.setCTipoCuota(tipCuota);
			cp.setTasaReajustable(tasaReaj);
			cp.setTasaVariable(tasaVar);

			cp.setCDestinoFondos(destFond);
			cp.setCTipoPrestamo(tipPrest);

			cp.setTasaAplicada(tasAplicada);

			// Both sides take the value date resolved at the top of the method.
			cp.setFechaValorCredito(this.getFechaValorCredito());
			cp.setFechaValorDebito(this.getFechaValorDebito());

			// Per-component settings from the configuration row, as in every other
			// configuration-based builder.
			cp.setScomponenteBase(((TranComp)vRegistros.get(i)).getScomponenteBase());
			cp.setCcodigoPlantilla(((TranComp)vRegistros.get(i)).getCcodigoplantilla());
			cp.setValidaSaldo(((TranComp)vRegistros.get(i)).getValidaSaldo());
			cp.setOcultaestadocuenta(((TranComp)vRegistros.get(i)).getOcultaestadocuenta());
			cp.setCobrodiario(((TranComp)vRegistros.get(i)).getCobrodiario());
			cp.setGuardavalorcero(((TranComp)vRegistros.get(i)).getGuardavalorcero());
			cp.setGeneraintersucursalDebito(((TranComp)vRegistros.get(i)).getGeneraintersucursalDebito());
			cp.setCtipoComponenteDebito(((TranComp)vRegistros.get(i)).getCtipocomponenteDebito());
			cp.setCcomponentecodigoDebito(((TranComp)vRegistros.get(i)).getCcomponentecodigoDebito());				
			cp.setConceptoDebito(((TranComp)vRegistros.get(i)).getCconceptoDebito());
			cp.setGeneraintersucursalCredito(((TranComp)vRegistros.get(i)).getGeneraintersucursalCredito());
			cp.setCtipoComponenteCredito(((TranComp)vRegistros.get(i)).getCtipocomponenteCredito());
			cp.setCcomponentecodigoCredito(((TranComp)vRegistros.get(i)).getCcomponentecodigoCredito());				
			cp.setConceptoCredito(((TranComp)vRegistros.get(i)).getCconceptoCredito());
			// One currency and one amount, here never null, fill both sides and all original
			// amount fields.
			cp.setMonedaDebito(cmoneda);
			cp.setValorDebito(monto);
			cp.setValorOriginalDebito(monto);
			cp.setMonedaCredito(cmoneda);
			cp.setValorCredito(monto);
			cp.setValorOriginalCredito(monto);
			cp.setValorMonedaOriginal(monto);
			cp.setCcodigoplazo_vigente(ccodigoplazo_vigente);

            if (cCpersona!=null ){
                cp.setCpersona(cCpersona);
                cp.setIdPersona(String.valueOf(cCpersona));
            }
            if (nomPersona!=null )
                cp.setNombrePersona(nomPersona);
            if (rutaTransito!=null )
                cp.setRutaTransito(rutaTransito);
            if (cuentaGirada !=null )
                cp.setCuentaGirada(cuentaGirada);
            if (chequeGirado !=null )
                cp.setChequeGirado(chequeGirado);
            if (conCon!=null )
                cp.setConceptoContable(conCon);

			cp.setActualizaCodPlaVenCre(actualizaCodPlaVenCre);
			cp.setCcodigoplazo_vencidocre(ccodigoplazo_vencidocre);
			cp.setActualizaCodPlaVenDeb(actualizaCodPlaVenDeb);
			cp.setCcodigoplazo_vencidodeb(ccodigoplazo_vencidodeb);

			cp.setSubcuenta(subcuenta);
			cp.setPrincipal(false);

			cp.setPrecancelacion(precancela);

			vComponentes.add(cp);
		}
		// Raised when the transaction has no configured components, exactly as in the map
		// overload.
		if (!existe)
			throw new FitException(111017,"Comp.getComponentesTransaccion: "+oMensEnc.getCsubsistema()+" "+oMensEnc.getCtransaccion()+" "+oMensEnc.getVersiontransaccion()+" ");
		return vComponentes;	
	}
    
	/**
	 * Builds the list for a single configured component sequence. The first entry is a
	 * non-principal component filled from hParam and that sequence's TranComp row. It is followed
	 * by one principal clone of that component for each base component row. No exception is raised
	 * when the base lookup returns nothing; the list then holds just the first component.
	 */
	public List getComponenteTransaccion(MensEnc oMensEnc,Hashtable hParam, Integer sComp,Connect connect) throws Exception{
		List vComponentes = new Vector();
        Hashtable Parametros = new Hashtable();	             
        Parametros.put("CSUBSISTEMA",String.valueOf(oMensEnc.getCsubsistema()));
        Parametros.put("CTRANSACCION",String.valueOf(oMensEnc.getCtransaccion()));
        Parametros.put("VERSIONTRANSACCION",String.valueOf(oMensEnc.getVersiontransaccion()));    
        Parametros.put("SCOMPONENTE",String.valueOf(sComp));
        // Constructor lookup for exactly this sequence. SCOMPONENTE stays in Parametros and also
        // keys the base lookup further down.
        TranComp tc= new TranComp(Parametros, connect);           

		// Same casts and defaults as getComponentesTransaccion with a map: MONTO must be a
		// BigDecimal and may be missing, leaving the amounts null.
		BigDecimal monto=(BigDecimal)hParam.get("MONTO");
		String cuentadeb=(String)hParam.get("CUENTADEB");
		String cuentacre=(String)hParam.get("CUENTACRE");
		String cmoneda=(String)hParam.get("MONEDA");
		String ccodigoplazo_vigente=(String)hParam.get("CCODIGOPLAZO_VIGENTE");
		String ccodigoplazo_vencidodeb=(String)hParam.get("CCODIGOPLAZO_VENCIDODEB");
		String ccodigoplazo_vencidocre=(String)hParam.get("CCODIGOPLAZO_VENCIDOCRE");

		//Parametros para mensajes
		Integer subcuenta = hParam.get("SUBCUENTA")==null?new Integer(0): Integer.valueOf((String)hParam.get("SUBCUENTA"));

		// Flags without defaults; early cancellation just below defaults to false.
		Boolean actualizaCodPlaVenCre =(Boolean)hParam.get("ACTUALIZACODPLACRE");
		Boolean actualizaCodPlaVenDeb =(Boolean)hParam.get("ACTUALIZACODPLADEB");

		Boolean precancela =hParam.get("PRECANCELA")==null ? new Boolean(false) : (Boolean)hParam.get("PRECANCELA");
		BigDecimal monori =(hParam.get("MONTOORIGINAL")==null)? (new BigDecimal(0)) : (BigDecimal)hParam.get("MONTOORIGINAL");
		Integer plaori =hParam.get("PLAZOORIGINAL")==null ? new Integer(0) : (Integer)hParam.get("PLAZOORIGINAL");
		String fven =hParam.get("FVENCIMIENTO")==null ? "" : (String)hParam.get("FVENCIMIENTO");
        Integer numren =hParam.get("NUMERORENOVACION")==null ? new Integer(0) : (Integer)hParam.get("NUMERORENOVACION");
		String tippro =hParam.get("CTIPOPRODUCTO")==null ? "" : (String)hParam.get("CTIPOPRODUCTO");

        // IDPERSONA is read through toString, and the route and cheque values are stored in this
        // instance's fields, as in the list-wide map builder.
        Integer  cCpersona =hParam.get("IDPERSONA")==null ? null : new Integer(hParam.get("IDPERSONA").toString());
        String nomPersona =hParam.get("NOMBREPERSONA")==null ? null : (String)hParam.get("NOMBREPERSONA");
        String  conCon =hParam.get("CONCEPTOCONTABLE")==null ? null : (String)hParam.get("CONCEPTOCONTABLE");
        rutaTransito =hParam.get("RUTATRANSITO")==null ? null : (String)hParam.get("RUTATRANSITO");
        cuentaGirada  =hParam.get("CUENTAGIRADA")==null ? null : (String)hParam.get("CUENTAGIRADA") ;
        chequeGirado  =hParam.get("CHEQUEGIRADO")==null ? null : (String)hParam.get("CHEQUEGIRADO");
		
		// Cheque type and exception code are stored on this instance only; the component built
		// below does not receive them.
		tipoCheque=hParam.get("TIPOCHEQUE")==null ? null : (String)hParam.get("TIPOCHEQUE");
		codExcepcionChq=hParam.get("CODEXCEPCIONCHQ")==null ? null : (String)hParam.get("CODEXCEPCIONCHQ");

		String tipCuota =hParam.get("CTIPOCUOTA")==null ? "" : (String)hParam.get("CTIPOCUOTA");
        String tasaReaj =hParam.get("TASAREAJUSTABLE")==null ? "" : (String)hParam.get("TASAREAJUSTABLE");
        String tasaVar =hParam.get("TASAVARIABLE")==null ? "" : (String)hParam.get("TASAVARIABLE");

        String destFond =hParam.get("CDESTINOFONDOS")==null ? "" : (String)hParam.get("CDESTINOFONDOS");
        String tipPrest =hParam.get("CTIPOPRESTAMO")==null ? "" : (String)hParam.get("CTIPOPRESTAMO");

        BigDecimal tasAplicada =(hParam.get("TASAAPLICADA")==null)? (new BigDecimal(0)) : (BigDecimal)hParam.get("TASAAPLICADA");

		// The only component built directly; later entries are clones of it.
		Comp cp=new Comp();
		cp.setScomponente(tc.getScomponente());
		// A non-empty caller account is used as given; otherwise the null or empty value reaches
		// only product-type sides.
		if (cuentadeb!=null && !cuentadeb.equalsIgnoreCase(""))
			cp.setCuentaDebito(cuentadeb);
		else if (CompProd.getEsTipoComponeteProducto(tc.getCtipocomponenteDebito()))
			cp.setCuentaDebito(cuentadeb);
		if (cuentacre!=null && !cuentacre.equalsIgnoreCase(""))
			cp.setCuentaCredito(cuentacre);
		else if (CompProd.getEsTipoComponeteProducto(tc.getCtipocomponenteCredito()))
			cp.setCuentaCredito(cuentacre);

        cp.setMontooriginal(monori);
        cp.setPlazooriginal(plaori);
        cp.setFvencimiento(fven);
        cp.setNumerorenovacion(numren);
        cp.setCtipoproducto(tippro);
			cp.setCTipoCuota(tipCuota);
			cp.setTasaReajustable(tasaReaj);
			cp.setTasaVariable(tasaVar);

			cp.setCDestinoFondos(destFond);
			cp.setCTipoPrestamo(tipPrest);

			cp.setTasaAplicada(tasAplicada);

		// Settings from the single configuration row loaded above.
		cp.setScomponenteBase(tc.getScomponenteBase());
		cp.setCcodigoPlantilla(tc.getCcodigoplantilla());
		cp.setValidaSaldo(tc.getValidaSaldo());
		cp.setOcultaestadocuenta(tc.getOcultaestadocuenta());
		cp.setCobrodiario(tc.getCobrodiario());
		cp.setGuardavalorcero(tc.getGuardavalorcero());
		cp.setGeneraintersucursalDebito(tc.getGeneraintersucursalDebito());
		cp.setCtipoComponenteDebito(tc.getCtipocomponenteDebito());
		cp.setCcomponentecodigoDebito(tc.getCcomponentecodigoDebito());				
		cp.setConceptoDebito(tc.getCconceptoDebito());
		cp.setGeneraintersucursalCredito(tc.getGeneraintersucursalCredito());
		cp.setCtipoComponenteCredito(tc.getCtipocomponenteCredito());
		cp.setCcomponentecodigoCredito(tc.getCcomponentecodigoCredito());				
		cp.setConceptoCredito(tc.getCconceptoCredito());
		// One currency and amount for both sides and for every original value.
		cp.setMonedaDebito(cmoneda);
		cp.setValorDebito(monto);
		cp.setValorOriginalDebito(monto);
		cp.setMonedaCredito(cmoneda);
		cp.setValorCredito(monto);
		cp.setValorOriginalCredito(monto);
		cp.setValorMonedaOriginal(monto);
		cp.setCcodigoplazo_vigente(ccodigoplazo_vigente);

		 // Optional person, route, cheque and concept values are copied only when present.
		 if (cCpersona!=null ){
             cp.setCpersona(cCpersona);
             cp.setIdPersona(String.valueOf(cCpersona));
         }
		 if (nomPersona!=null )
             cp.setNombrePersona(nomPersona);
		 if (rutaTransito!=null )
             cp.setRutaTransito(rutaTransito);
		 if (cuentaGirada !=null )
             cp.setCuentaGirada(cuentaGirada);
		 if (chequeGirado !=null )
             cp.setChequeGirado(chequeGirado);
		 if (conCon!=null )
             cp.setConceptoContable(conCon);

		cp.setActualizaCodPlaVenCre(actualizaCodPlaVenCre);
		cp.setCcodigoplazo_vencidocre(ccodigoplazo_vencidocre);
		cp.setActualizaCodPlaVenDeb(actualizaCodPlaVenDeb);
		cp.setCcodigoplazo_vencidodeb(ccodigoplazo_vencidodeb);

		cp.setSubcuenta(subcuenta);

		cp.setPrecancelacion(precancela);

		// Non-principal, unlike the base clones appended next.
		cp.setPrincipal(false);
		vComponentes.add(cp);
		
		//Buscar componentes que afectan a la tabla base
		TranComp ofTc=new TranComp();
	    // Copy of the one-element list; element 0 is the component just built, and every base
	    // clone starts from it.
	    List vAux = (List)((Vector)vComponentes).clone();
        // Looks up the rows based on the requested sequence, using the same four keys as the
        // lookup above.
        List vRegistros =ofTc.getTransaccionComponenteBase(Parametros, connect);
		for (int j=0; j<vRegistros.size();j++){									
			Comp cpBase=new Comp();
			// Each base clone keeps the first component's accounts, amounts, dates and loan data,
			// and only the configuration fields below are replaced. Unlike getComponentes, no
			// account is cleared by side type here.
			cpBase = ((Comp)vAux.get(0)).Clone();						                
			cpBase.setScomponente(((TranComp)vRegistros.get(j)).getScomponente());
			cpBase.setScomponenteBase(((TranComp)vRegistros.get(j)).getScomponenteBase());
			cpBase.setCcodigoPlantilla(((TranComp)vRegistros.get(j)).getCcodigoplantilla());
			cpBase.setValidaSaldo(((TranComp)vRegistros.get(j)).getValidaSaldo());
			cpBase.setOcultaestadocuenta(((TranComp)vRegistros.get(j)).getOcultaestadocuenta());
			cpBase.setCobrodiario(((TranComp)vRegistros.get(j)).getCobrodiario());
			cpBase.setGuardavalorcero(((TranComp)vRegistros.get(j)).getGuardavalorcero());
			cpBase.setGeneraintersucursalDebito(((TranComp)vRegistros.get(j)).getGeneraintersucursalDebito());
			cpBase.setCtipoComponenteDebito(((TranComp)vRegistros.get(j)).getCtipocomponenteDebito());
			cpBase.setCcomponentecodigoDebito(((TranComp)vRegistros.get(j)).getCcomponentecodigoDebito());				
			cpBase.setConceptoDebito(((TranComp)vRegistros.get(j)).getCconceptoDebito());
			cpBase.setGeneraintersucursalCredito(((TranComp)vRegistros.get(j)).getGeneraintersucursalCredito());
			cpBase.setCtipoComponenteCredito(((TranComp)vRegistros.get(j)).getCtipocomponenteCredito());
			cpBase.setCcomponentecodigoCredito(((TranComp)vRegistros.get(j)).getCcomponentecodigoCredito());				
			cpBase.setConceptoCredito(((TranComp)vRegistros.get(j)).getCconceptoCredito());			
			// Base clones are principal, while the first entry stays non-principal.
			cpBase.setPrincipal(true);
			vComponentes.add(cpBase);
		}
		// The requested component is at index 0, followed by its base clones in row order.
		return vComponentes;	
	}

	/**
	 * TranAutomatica counterpart of the single-sequence builder. It sets the header's value date,
	 * builds the requested component from oTranAuto and its TranComp row, then appends a principal
	 * clone for every base component row. The first list entry is the requested component.
	 */
	public List getComponenteTransaccion(MensEnc oMensEnc,TranAutomatica oTranAuto, Integer sComp,Connect connect) throws Exception{
		List vComponentes = new Vector();
        Hashtable Parametros = new Hashtable();	             
        Parametros.put("CSUBSISTEMA",String.valueOf(oMensEnc.getCsubsistema()));
        Parametros.put("CTRANSACCION",String.valueOf(oMensEnc.getCtransaccion()));
        Parametros.put("VERSIONTRANSACCION",String.valueOf(oMensEnc.getVersiontransaccion()));    
        Parametros.put("SCOMPONENTE",String.valueOf(sComp));
	    // Same header update as in the list builder; it runs before the component is built so that
	    // both sides get a date.
	    if (oMensEnc.getFvalor()==null || oMensEnc.getFvalor().equals(""))
			oMensEnc.setFvalor(oMensEnc.getFcontable());
		this.setFechaValorCredito(oMensEnc.getFvalor());
		this.setFechaValorDebito(oMensEnc.getFvalor());
		// Loads the configuration row for exactly this sequence.
		TranComp tc= new TranComp(Parametros, connect);        
		// A missing amount becomes zero, as in the list-wide TranAutomatica builder.
		BigDecimal monto=oTranAuto.getMonto()==null? new BigDecimal(0) : oTranAuto.getMonto();
		String cuentadeb=oTranAuto.getCuentaDebito();
		String cuentacre=oTranAuto.getCuentaCredito();
		String cmoneda=oTranAuto.getMoneda();
		String ccodigoplazo_vigente=oTranAuto.getCodigoPlazoVigente();
		String ccodigoplazo_vencidodeb=oTranAuto.getCodigoPlazoVencidoDB();
		String ccodigoplazo_vencidocre=oTranAuto.getCodigoPlazoVencidoCR();

		//Parametros para mensajes
		Integer subcuenta = oTranAuto.getSubcuenta()==null?new Integer(0):oTranAuto.getSubcuenta();
		Boolean actualizaCodPlaVenCre =oTranAuto.getActualizaCodPlaVenCre();
		Boolean actualizaCodPlaVenDeb =oTranAuto.getActualizaCodPlaVenDeb();
		Boolean precancela =oTranAuto.getPrecancela()==null ? Boolean.FALSE : oTranAuto.getPrecancela();
		BigDecimal monori =(oTranAuto.getMontoorig()==null)? (new BigDecimal(0)) : oTranAuto.getMontoorig();
		Integer plaori =oTranAuto.getPlazoorig()==null ? new Integer(0) : oTranAuto.getPlazoorig();
		String fven =oTranAuto.getFvencimeinto()==null ? "" : oTranAuto.getFvencimeinto();
        Integer numren =oTranAuto.getNumrenovacion()==null ? new Integer(0) : oTranAuto.getNumrenovacion();
		
		String tippro =oTranAuto.getTipoProducto()==null ? "" : oTranAuto.getTipoProducto();
        String tipCuota =oTranAuto.getTipoCuota()==null ? "" : oTranAuto.getTipoCuota();
        String tasaReaj =oTranAuto.getTasaReajustable()==null ? "" : oTranAuto.getTasaReajustable();
        String tasaVar =oTranAuto.getTasaVariable()==null ? "" : oTranAuto.getTasaVariable();

        String destFond =oTranAuto.getDestinoFondos()==null ? "" : oTranAuto.getDestinoFondos();
        String tipPrest =oTranAuto.getTipoPrestamo()==null ? "" : oTranAuto.getTipoPrestamo();

        BigDecimal tasAplicada =(oTranAuto.getTasaAplicada()==null) ? (BigDecimal.valueOf(0)) : oTranAuto.getTasaAplicada();
        Integer  cCpersona =oTranAuto.getCodigoPersona()==null ? null : oTranAuto.getCodigoPersona();
        String nomPersona =oTranAuto.getNombrePersona()==null ? null : oTranAuto.getNombrePersona();
        String  conCon =oTranAuto.getConceptoContable()==null ? null : oTranAuto.getConceptoContable();
        rutaTransito =oTranAuto.getRutaTransito()==null ? null : oTranAuto.getRutaTransito() ;
        cuentaGirada  =oTranAuto.getCuentaGirada()==null ? null : oTranAuto.getCuentaGirada();
        chequeGirado  =oTranAuto.getChequeGirado()==null ? null : oTranAuto.getChequeGirado();
				
		// Stored on this instance only, like the route and cheque fields above; the component
		// built below does not receive them.
		codExcepcionChq =oTranAuto.getCodigoExcepcionCheque();
        tipoCheque =oTranAuto.getTipoCheque();

		// Client rating is copied as given, null included.
		String calificacionCliente = oTranAuto.getCalificacionCliente() == null ? null : oTranAuto.getCalificacionCliente();
        
		Comp cp=new Comp();
		// Keep-subaccount flag from TranAutomatica; the map overload leaves it false.
		cp.setMantenerSubcuenta(oTranAuto.isMantenerSubcuenta());
		cp.setScomponente(tc.getScomponente());
		if (cuentadeb!=null && !cuentadeb.equalsIgnoreCase(""))
			cp.setCuentaDebito(cuentadeb);
		else if (CompProd.getEsTipoComponeteProducto(tc.getCtipocomponenteDebito()))
			cp.setCuentaDebito(cuentadeb);
		if (cuentacre!=null && !cuentacre.equalsIgnoreCase(""))
			cp.setCuentaCredito(cuentacre);
		else if (CompProd.getEsTipoComponeteProducto(tc.getCtipocomponenteCredito()))
			cp.setCuentaCredito(cuentacre);
		
		// Tariff calculation is switched off only when the header reports so.
		if (!oMensEnc.getCalculaTarifario()){
			cp.setCalculaTarifario(false);
		}
		
		cp.setCalificacionCliente( calificacionCliente );
        cp.setMontooriginal(monori);
        cp.setPlazooriginal(plaori);
        cp.setFvencimiento(fven);
        // Start date defaults to an empty string when TranAutomatica has none.
        cp.setFInicio( oTranAuto.getFinicio()==null ? "" : oTranAuto.getFinicio() );
		cp.setNumerorenovacion(numren);
		cp.setCtipoproducto(tippro);

			cp.setCTipoCuota(tipCuota);
			cp.setTasaReajustable(tasaReaj);
			cp.setTasaVariable(tasaVar);

			cp.setCDestinoFondos(destFond);
			cp.setCTipoPrestamo(tipPrest);

			cp.setTasaAplicada(tasAplicada);

		// Both sides take the value date resolved at the top of the method.
		cp.setFechaValorCredito(this.getFechaValorCredito());
		cp.setFechaValorDebito(this.getFechaValorDebito());
		cp.setScomponenteBase(tc.getScomponenteBase());
		cp.setCcodigoPlantilla(tc.getCcodigoplantilla());
		cp.setValidaSaldo(tc.getValidaSaldo());
		cp.setOcultaestadocuenta(tc.getOcultaestadocuenta());
		cp.setCobrodiario(tc.getCobrodiario());
		cp.setGuardavalorcero(tc.getGuardavalorcero());
		cp.setGeneraintersucursalDebito(tc.getGeneraintersucursalDebito());
		cp.setCtipoComponenteDebito(tc.getCtipocomponenteDebito());
		cp.setCcomponentecodigoDebito(tc.getCcomponentecodigoDebito());				
		cp.setConceptoDebito(tc.getCconceptoDebito());
		cp.setGeneraintersucursalCredito(tc.getGeneraintersucursalCredito());
		cp.setCtipoComponenteCredito(tc.getCtipocomponenteCredito());
		cp.setCcomponentecodigoCredito(tc.getCcomponentecodigoCredito());				
		cp.setConceptoCredito(tc.getCconceptoCredito());
		// The amount, never null here, fills both sides and every original value.
		cp.setMonedaDebito(cmoneda);
		cp.setValorDebito(monto);
		cp.setValorOriginalDebito(monto);
		cp.setMonedaCredito(cmoneda);
		cp.setValorCredito(monto);
		cp.setValorOriginalCredito(monto);
		cp.setValorMonedaOriginal(monto);

		cp.setCcodigoplazo_vigente(ccodigoplazo_vigente);

		if (cCpersona!=null ){
             cp.setCpersona(cCpersona);
             cp.setIdPersona(String.valueOf(cCpersona));
         }
		if (nomPersona!=null )
             cp.setNombrePersona(nomPersona);
		if (rutaTransito!=null )
             cp.setRutaTransito(rutaTransito);
		if (cuentaGirada !=null )
            cp.setCuentaGirada(cuentaGirada);
		if (chequeGirado !=null )
            cp.setChequeGirado(chequeGirado);
		if (conCon!=null )
            cp.setConceptoContable(conCon);

		cp.setActualizaCodPlaVenCre(actualizaCodPlaVenCre);
		cp.setCcodigoplazo_vencidocre(ccodigoplazo_vencidocre);
		cp.setActualizaCodPlaVenDeb(actualizaCodPlaVenDeb);
		cp.setCcodigoplazo_vencidodeb(ccodigoplazo_vencidodeb);

		cp.setSubcuenta(subcuenta);

		cp.setPrecancelacion(precancela);

		// Non-principal, unlike the base clones appended below.
		cp.setPrincipal(false);
		vComponentes.add(cp);
		
		//Buscar componentes que afectan a la tabla base
		TranComp ofTc=new TranComp();
	    // Copy of the one-element list; every base clone starts from element 0.
	    List vAux = (List)((Vector)vComponentes).clone();
        List vRegistros =ofTc.getTransaccionComponenteBase(Parametros, connect);
		// Each row turns into one principal clone that keeps the first component's accounts and
		// amounts and receives the row's configuration fields.
		for (int j=0; j<vRegistros.size();j++){									
			Comp cpBase=new Comp();
			cpBase = ((Comp)vAux.get(0)).Clone();						                
			cpBase.setScomponente(((TranComp)vRegistros.get(j)).getScomponente());
			cpBase.setScomponenteBase(((TranComp)vRegistros.get(j)).getScomponenteBase());
			cpBase.setCcodigoPlantilla(((TranComp)vRegistros.get(j)).getCcodigoplantilla());
			cpBase.setValidaSaldo(((TranComp)vRegistros.get(j)).getValidaSaldo());
			cpBase.setOcultaestadocuenta(((TranComp)vRegistros.get(j)).getOcultaestadocuenta());
			cpBase.setCobrodiario(((TranComp)vRegistros.get(j)).getCobrodiario());
			cpBase.setGuardavalorcero(((TranComp)vRegistros.get(j)).getGuardavalorcero());
			cpBase.setGeneraintersucursalDebito(((TranComp)vRegistros.get(j)).getGeneraintersucursalDebito());
			cpBase.setCtipoComponenteDebito(((TranComp)vRegistros.get(j)).getCtipocomponenteDebito());
			cpBase.setCcomponentecodigoDebito(((TranComp)vRegistros.get(j)).getCcomponentecodigoDebito());				
			cpBase.setConceptoDebito(((TranComp)vRegistros.get(j)).getCconceptoDebito());
			cpBase.setGeneraintersucursalCredito(((TranComp)vRegistros.get(j)).getGeneraintersucursalCredito());
			cpBase.setCtipoComponenteCredito(((TranComp)vRegistros.get(j)).getCtipocomponenteCredito());
			cpBase.setCcomponentecodigoCredito(((TranComp)vRegistros.get(j)).getCcomponentecodigoCredito());				
			cpBase.setConceptoCredito(((TranComp)vRegistros.get(j)).getCconceptoCredito());			
			cpBase.setPrincipal(true);
			vComponentes.add(cpBase);
		}
		return vComponentes;	
	}

    /**
     * Fills accounts in place on the given list and returns that same list. For each component, a
     * blank side that faces a product-type side takes that side's account. Then a component with a
     * base sequence above zero scans every earlier component and may take its credit account for
     * one or both sides. Each fill clears the matching auxiliary-account lookup flag.
     */
    public List setCuentaComponente(List vComponentes) throws Exception{
    	// These initial objects are replaced inside the loop. oCmp is the list element itself, so
    	// changes made through the list are visible in the conditions that follow.
    	Comp oCmp = new Comp();
    	Comp oCmpAux = new Comp();
    	for (int i = 0; i < vComponentes.size(); i++) {
			oCmp =(Comp)vComponentes.get(i);
			// Example: a product-type debit with account 123 and a non-product credit with no
			// account gives credit account 123 and stops the credit auxiliary lookup. An empty
			// string counts as blank.
			if (CompProd.getEsTipoComponeteProducto(oCmp.getCtipoComponenteDebito()) && 
					!CompProd.getEsTipoComponeteProducto(oCmp.getCtipoComponenteCredito()) && (oCmp.getCuentaCredito()==null || oCmp.getCuentaCredito().equals(""))){
				((Comp)vComponentes.get(i)).setCuentaCredito(oCmp.getCuentaDebito());
	    		((Comp)vComponentes.get(i)).setBusacaCtaAuxiliarCre(false);
	    	}
	    	// Mirror case: a product-type credit fills a blank non-product debit side.
	    	if (CompProd.getEsTipoComponeteProducto(oCmp.getCtipoComponenteCredito()) && !CompProd.getEsTipoComponeteProducto(oCmp.getCtipoComponenteDebito()) && 
					(oCmp.getCuentaDebito()==null || oCmp.getCuentaDebito().equals(""))){
				((Comp)vComponentes.get(i)).setCuentaDebito(oCmp.getCuentaCredito());
	    		((Comp)vComponentes.get(i)).setBusacaCtaAuxiliarDeb(false);
	    	}
			// A null base sequence counts as 0, so only components with a positive base reach the
			// scan.
			if ((oCmp.getScomponenteBase()==null?Integer.valueOf("0"):oCmp.getScomponenteBase()).compareTo(new Integer("0"))>0){
				// Recorrer desde el primero hasta el component actual y si encuentra un debito coloca en el componente del credito
				for (int j = 0; j < i; j++) {
					// Only predecessors are scanned, and a later match overwrites an earlier one,
					// so the last matching predecessor decides. First case: this debit matches an
					// earlier non-product credit by both type and code, and both sides take that
					// credit account; with an earlier credit of type X, code 7 and account 100,
					// and this debit X, code 7, both sides get 100. Otherwise, a debit of type CON
					// with a non-product credit takes, on the credit side only, the credit account
					// of the predecessor whose sequence equals this base.
					oCmpAux=(Comp)vComponentes.get(j);
					// Debito normal
					if (!CompProd.getEsTipoComponeteProducto(oCmpAux.getCtipoComponenteCredito()) && 
							oCmp.getCtipoComponenteDebito().equals(oCmpAux.getCtipoComponenteCredito()) &&
							oCmp.getCcomponentecodigoDebito().compareTo(oCmpAux.getCcomponentecodigoCredito())==0){
						((Comp)vComponentes.get(i)).setCuentaDebito(oCmpAux.getCuentaCredito());
						((Comp)vComponentes.get(i)).setCuentaCredito(oCmpAux.getCuentaCredito());
						((Comp)vComponentes.get(i)).setBusacaCtaAuxiliarDeb(false);
			    		((Comp)vComponentes.get(i)).setBusacaCtaAuxiliarCre(false);
					}// Llena cuenta con el primero de la transaccion
					else if(!CompProd.getEsTipoComponeteProducto(oCmp.getCtipoComponenteCredito()) && 
							oCmp.getCtipoComponenteDebito().equals("CON") && oCmp.getScomponenteBase().compareTo(oCmpAux.getScomponente())==0) {
						((Comp)vComponentes.get(i)).setCuentaCredito(oCmpAux.getCuentaCredito());
						((Comp)vComponentes.get(i)).setBusacaCtaAuxiliarCre(false);
					}
					// Checked apart from the two cases above: a product-type debit over a
					// non-product credit, whose debit type equals the credit type of an earlier
					// non-product-debit component, takes that earlier credit account on both
					// sides.
					if(CompProd.getEsTipoComponeteProducto(oCmp.getCtipoComponenteDebito()) && 
							!CompProd.getEsTipoComponeteProducto(oCmp.getCtipoComponenteCredito()) && 
							!CompProd.getEsTipoComponeteProducto(oCmpAux.getCtipoComponenteDebito()) && 
							oCmp.getCtipoComponenteDebito().equals(oCmpAux.getCtipoComponenteCredito())){
						((Comp)vComponentes.get(i)).setCuentaDebito(oCmpAux.getCuentaCredito());
						((Comp)vComponentes.get(i)).setCuentaCredito(oCmpAux.getCuentaCredito());
						((Comp)vComponentes.get(i)).setBusacaCtaAuxiliarDeb(false);
			    		((Comp)vComponentes.get(i)).setBusacaCtaAuxiliarCre(false);
					}
				}
			}
		}
    	
    	// The same list object is returned, already changed in place.
    	return vComponentes;
    }
    /**
     * Maps batch transaction rows one to one onto components and copies each side's amount into
     * its original-value field as well. No configuration is read, so type, code, principal and
     * lookup flags keep their defaults.
     */
    public List getComponentesLote(Vector vLoTrnCom, MensEnc oMensEnc,Connect connect) throws Exception{
		List vComp = new Vector();
		// Each row must be a LoTrnCom, since it is cast directly.
		for (int i=0;i<vLoTrnCom.size(); i++){
			Comp oComp = new Comp();
			oComp.setScomponente(((LoTrnCom)vLoTrnCom.get(i)).getScomponente());
			oComp.setConceptoContable(((LoTrnCom)vLoTrnCom.get(i)).getCconcepto());
			oComp.setDescripcion(((LoTrnCom)vLoTrnCom.get(i)).getDescripcion());
			oComp.setIdPersona(((LoTrnCom)vLoTrnCom.get(i)).getIdpersona());
			oComp.setNombrePersona(((LoTrnCom)vLoTrnCom.get(i)).getNombrepersona());
			oComp.setRutaTransito(((LoTrnCom)vLoTrnCom.get(i)).getRutatransito());
			oComp.setCuentaGirada(((LoTrnCom)vLoTrnCom.get(i)).getCuentagirada());
			oComp.setChequeGirado(((LoTrnCom)vLoTrnCom.get(i)).getChequegirado());
			// The debit and credit sides each take their own account, amount, currency and dates
			// from the row.
			oComp.setCuentaDebito(((LoTrnCom)vLoTrnCom.get(i)).getCcuentaDebito());
			oComp.setValorDebito(((LoTrnCom)vLoTrnCom.get(i)).getValordebito());
			oComp.setValorOriginalDebito(((LoTrnCom)vLoTrnCom.get(i)).getValordebito());
			oComp.setMonedaDebito(((LoTrnCom)vLoTrnCom.get(i)).getCmonedaDebito());
			oComp.setFechaValorDebito(((LoTrnCom)vLoTrnCom.get(i)).getFvalordebito());
			oComp.setFechaDisponibleDebito(((LoTrnCom)vLoTrnCom.get(i)).getFdisponibilidaddebito());
			oComp.setCuentaCredito(((LoTrnCom)vLoTrnCom.get(i)).getCcuentaCredito());
			oComp.setValorCredito(((LoTrnCom)vLoTrnCom.get(i)).getValorcredito());
			oComp.setValorOriginalCredito(((LoTrnCom)vLoTrnCom.get(i)).getValorcredito());
			oComp.setMonedaCredito(((LoTrnCom)vLoTrnCom.get(i)).getCmonedaCredito());
			oComp.setFechaValorCredito(((LoTrnCom)vLoTrnCom.get(i)).getFvalorcredito());
			oComp.setFechaDisponibleCredito(((LoTrnCom)vLoTrnCom.get(i)).getFdisponibilidadcredito());
			vComp.add(oComp);
		}
		return vComp;
    }
    
    /**
     * Maps accounting voucher lines one to one onto components. Each line becomes a component with
     * an account on one side only. The line's voucher sequence becomes the component sequence, and
     * its official-currency value fills every amount field on both sides.
     */
    public List getComponentesComprobante(Vector vComprobantes, MensEnc oMensEnc,Connect connect) throws Exception{
		List vComp = new Vector();
		for (int i=0;i<vComprobantes.size(); i++){
			Comp oComp = new Comp();
			// The concept is turned into text with String.valueOf, so a null concept becomes the
			// text null.
			oComp.setScomponente(((ComCnDet)vComprobantes.get(i)).getScomprobantecontable());
			oComp.setConceptoContable(String.valueOf(((ComCnDet)vComprobantes.get(i)).getCconcepto()));
			oComp.setDescripcion(((ComCnDet)vComprobantes.get(i)).getDescripcionadicional());
			//Complementos para mensajes
			oComp.setIdPersona(null);
			oComp.setNombrePersona(null);
			oComp.setRutaTransito(null);
			oComp.setCuentaGirada(null);
			oComp.setChequeGirado(null);

			// A D line sets the debit account and the four-letter text NULL on the credit side. A
			// C line does the opposite, and any other marker leaves both accounts null.
			if (((ComCnDet)vComprobantes.get(i)).getDebitocredito().equals("D")){
				oComp.setCuentaDebito(((ComCnDet)vComprobantes.get(i)).getCcuenta());
				oComp.setCuentaCredito("NULL");
			}else if (((ComCnDet)vComprobantes.get(i)).getDebitocredito().equals("C")){
				oComp.setCuentaCredito(((ComCnDet)vComprobantes.get(i)).getCcuenta());
				oComp.setCuentaDebito("NULL");
			}			
			// Both sides take the same official-currency value and currency whichever side the
			// line is on, and all dates are null.
			oComp.setValorDebito(((ComCnDet)vComprobantes.get(i)).getValormonedaoficial());
			oComp.setValorOriginalDebito(((ComCnDet)vComprobantes.get(i)).getValormonedaoficial());
			oComp.setMonedaDebito(((ComCnDet)vComprobantes.get(i)).getCmoneda());
			oComp.setFechaValorDebito(null);
			oComp.setFechaDisponibleDebito(null);
			oComp.setValorCredito(((ComCnDet)vComprobantes.get(i)).getValormonedaoficial());
			oComp.setValorOriginalCredito(((ComCnDet)vComprobantes.get(i)).getValormonedaoficial());
			oComp.setMonedaCredito(((ComCnDet)vComprobantes.get(i)).getCmoneda());
			oComp.setFechaValorCredito(null);
			oComp.setFechaDisponibleCredito(null);
			vComp.add(oComp);
		}
		return vComp;
    }
    /**
     * Writes this component as three Componente blocks in the order COM, DEB, CRE, using the field
     * names that the list constructor reads. Every value goes through String.valueOf, so a null
     * field is written as the text null rather than an empty string. The COM block carries no PER,
     * COR, FRO or FRF field.
     */
    public List toComponenteXml() throws Exception{
		List compXml = new Vector();
		Componente com1 = new Componente("COM");
		// The sequence is written as SEC; when it is null, the written text is null.
		com1.addCampo(new DatoGeneral("SEC",String.valueOf(sComponente)));
		com1.addCampo(new DatoGeneral("CON",String.valueOf(conceptoContable)));
		com1.addCampo(new DatoGeneral("DES",String.valueOf(descripcion)));
		com1.addCampo(new DatoGeneral("IDP",String.valueOf(idPersona)));
		com1.addCampo(new DatoGeneral("NMP",String.valueOf(nombrePersona)));
		com1.addCampo(new DatoGeneral("VMO",String.valueOf(valorMonedaOriginal)));
		com1.addCampo(new DatoGeneral("DBL",String.valueOf(cambioDebitoLegal)));
		com1.addCampo(new DatoGeneral("LCR",String.valueOf(cambioLegalCredito)));
		com1.addCampo(new DatoGeneral("DLO",String.valueOf(cambioDebitoLegalOriginal)));
		com1.addCampo(new DatoGeneral("LOC",String.valueOf(cambioLegalCreditoOriginal)));
		com1.addCampo(new DatoGeneral("RUT",String.valueOf(rutaTransito)));
		com1.addCampo(new DatoGeneral("CTG",String.valueOf(cuentaGirada)));
		com1.addCampo(new DatoGeneral("CHG",String.valueOf(chequeGirado)));
		com1.addCampo(new DatoGeneral("SUD",String.valueOf(csucursalDestino)));
		com1.addCampo(new DatoGeneral("OFD",String.valueOf(coficinaDestino)));
		
		compXml.add(com1);
		// Debit block with the same eight field names as the credit block below.
		Componente deb = new Componente("DEB");
		deb.addCampo(new DatoGeneral("CTA",String.valueOf(cuentaDebito)));
		deb.addCampo(new DatoGeneral("MON",String.valueOf(monedaDebito)));
		deb.addCampo(new DatoGeneral("VAL",String.valueOf(valorDebito)));
		deb.addCampo(new DatoGeneral("VLO",String.valueOf(valorOriginalDebito)));
		deb.addCampo(new DatoGeneral("FVL",String.valueOf(fechaValorDebito)));
		deb.addCampo(new DatoGeneral("FDS",String.valueOf(fechaDisponibleDebito)));
		deb.addCampo(new DatoGeneral("FVO",String.valueOf(fechaValorOriginalDebito)));
		deb.addCampo(new DatoGeneral("FDO",String.valueOf(fechaDisponibleOriginalDebito)));
		compXml.add(deb);
		
		Componente cre = new Componente("CRE");
		cre.addCampo(new DatoGeneral("CTA",String.valueOf(cuentaCredito)));
		cre.addCampo(new DatoGeneral("MON",String.valueOf(monedaCredito)));
		cre.addCampo(new DatoGeneral("VAL",String.valueOf(valorCredito)));
		cre.addCampo(new DatoGeneral("VLO",String.valueOf(valorOriginalCredito)));
		cre.addCampo(new DatoGeneral("FVL",String.valueOf(fechaValorCredito)));
		cre.addCampo(new DatoGeneral("FDS",String.valueOf(fechaDisponibleCredito)));
		cre.addCampo(new DatoGeneral("FVO",String.valueOf(fechaValorOriginalCredito)));
		cre.addCampo(new DatoGeneral("FDO",String.valueOf(fechaDisponibleOriginalCredito)));
		compXml.add(cre);

        

		// The list always has exactly three blocks.
		return compXml;
	}
	public TranData getTranData() {
		return oTdata;
	}
	public void setTranData(TranData newOtdata) {
		this.oTdata = newOtdata;
	}
	/**
	 * Sequence within the transaction. getComponentes unboxes it when merging base clones, so
	 * every component there needs one.
	 */
	public Integer getScomponente() {
		return sComponente;
	}
	public void setScomponente(Integer sComponente) {
		this.sComponente = sComponente;
	}
	/**
	 * A positive value makes setCuentaComponente scan earlier components, and the CON case also
	 * matches it against their sequence.
	 */
	public Integer getScomponenteBase() {
		return sComponenteBase;
	}
	public void setScomponenteBase(Integer sComponenteBase) {
		this.sComponenteBase = sComponenteBase;
	}	
	public String getConceptoContable() {
		return conceptoContable;
	}
	public void setConceptoContable(String conceptoContable) {
		this.conceptoContable = conceptoContable;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	/**
	 * The transaction builders set this code and its text form in idPersona together.
	 */
	public Integer getCpersona() {
		return cPersona;
	}
	public void setCpersona(Integer cpersona) {
		cPersona = cpersona;
	}
	public String getIdPersona() {
		return idPersona;
	}
	public void setIdPersona(String idPersona) {
		this.idPersona = idPersona;
	}
	public String getNombrePersona() {
		return nombrePersona;
	}
	public void setNombrePersona(String nombrePersona) {
		this.nombrePersona = nombrePersona;
	}
	/**
	 * The transaction builders set it to the same amount as both sides.
	 */
	public BigDecimal getValorMonedaOriginal() {
		return valorMonedaOriginal;
	}
	public void setValorMonedaOriginal(BigDecimal valorMonedaOriginal) {
		this.valorMonedaOriginal = valorMonedaOriginal;
	}
	public String getCambioDebitoLegal() {
		return cambioDebitoLegal;
	}
	public void setCambioDebitoLegal(String cambioDebitoLegal) {
		this.cambioDebitoLegal = cambioDebitoLegal;
	}
	public String getCambioLegalCredito() {
		return cambioLegalCredito;
	}
	public void setCambioLegalCredito(String cambioLegalCredito) {
		this.cambioLegalCredito = cambioLegalCredito;
	}
	public String getCambioDebitoLegalOriginal() {
		return cambioDebitoLegalOriginal;
	}
	public void setCambioDebitoLegalOriginal(String cambioDebitoLegalOriginal) {
		this.cambioDebitoLegalOriginal = cambioDebitoLegalOriginal;
	}
	public String getCambioLegalCreditoOriginal() {
		return cambioLegalCreditoOriginal;
	}
	public void setCambioLegalCreditoOriginal(String cambioLegalCreditoOriginal) {
		this.cambioLegalCreditoOriginal = cambioLegalCreditoOriginal;
	}
	public String getRutaTransito() {
		return rutaTransito;
	}
	public void setRutaTransito(String rutaTransito) {
		this.rutaTransito = rutaTransito;
	}

	/**
	 * Null unless set through the setter below.
	 */
	public Integer getNumDiasRetencion() {
		return numDiasRetencion;
	}
	public void setNumDiasRetencion(Integer aNumDiasRetencion) {
		numDiasRetencion = aNumDiasRetencion;
	}
	public String getCuentaGirada() {
		return cuentaGirada;
	}
	public void setCuentaGirada(String cuentaGirada) {
		this.cuentaGirada = cuentaGirada;
	}
	public String getChequeGirado() {
		return chequeGirado;
	}
	public void setChequeGirado(String chequeGirado) {
		this.chequeGirado = chequeGirado;
	}

	/**
	 * True by default; false once a builder has seen a header that turns tariffs off.
	 */
	public boolean getCalculaTarifario() {
		return calculaTarifario;
	}
	public void setCalculaTarifario(boolean calculaTarifario) {
		this.calculaTarifario = calculaTarifario;
	}
	public String getTipoCheque() {
		return tipoCheque;
	}
	public void setTipoCheque(String tipoCheque) {
		this.tipoCheque = tipoCheque;
	}
	
	/**
	 * Template code from the configuration row.
	 */
	public Integer getCcodigoPlantilla() {
		return cCodigoPlantilla;
	}
	public void setCcodigoPlantilla(Integer ccodigoPlantilla) {
		cCodigoPlantilla = ccodigoPlantilla;
	}
	public String getCodExcepcionChq() {
		return codExcepcionChq;
	}
	public void setCodExcepcionChq(String codExcepcionChq) {
		this.codExcepcionChq = codExcepcionChq;
	}
	/**
	 * Balance-validation setting copied as text from configuration.
	 */
	public String getValidaSaldo() {
		return validaSaldo;
	}
	public void setValidaSaldo(String validaSaldo) {
		this.validaSaldo = validaSaldo;
	}
	public String getFretencionOriginal() {
		return fretencionOriginal;
	}
	public void setFretencionOriginal(String fretencionOriginal) {
		this.fretencionOriginal = fretencionOriginal;
	}
	/**
	 * May still hold a relative plus-sign value straight from the message until getComponentes
	 * resolves it.
	 */
	public String getFretencionFinal() {
		return fretencionFinal;
	}
	public void setFretencionFinal(String fretencionFinal) {
		this.fretencionFinal = fretencionFinal;
	}
	/**
	 * Blank debit accounts may be filled by setCuentaComponente; voucher components can hold the
	 * text NULL here.
	 */
	public String getCuentaDebito() {
		return cuentaDebito;
	}
	public void setCuentaDebito(String cuentaDebito) {
		this.cuentaDebito = cuentaDebito;
	}
	public String getMonedaDebito() {
		return monedaDebito;
	}
	public void setMonedaDebito(String monedaDebito) {
		this.monedaDebito = monedaDebito;
	}
	public BigDecimal getValorDebito() {
		return valorDebito;
	}
	public void setValorDebito(BigDecimal valorDebito) {
		this.valorDebito = valorDebito;
	}
	public BigDecimal getValorOriginalDebito() {
		return valorOriginalDebito;
	}
	public void setValorOriginalDebito(BigDecimal valorOriginalDebito) {
		this.valorOriginalDebito = valorOriginalDebito;
	}
	public String getFechaValorDebito() {
		return fechaValorDebito;
	}
	public void setFechaValorDebito(String fechaValorDebito) {
		this.fechaValorDebito = fechaValorDebito;
	}
	public String getFechaDisponibleDebito() {
		return fechaDisponibleDebito;
	}
	public void setFechaDisponibleDebito(String fechaDisponibleDebito) {
		this.fechaDisponibleDebito = fechaDisponibleDebito;
	}
	public String getFechaValorOriginalDebito() {
		return fechaValorOriginalDebito;
	}
	public void setFechaValorOriginalDebito(String fechaValorOriginalDebito) {
		this.fechaValorOriginalDebito = fechaValorOriginalDebito;
	}
	public String getFechaDisponibleOriginalDebito() {
		return fechaDisponibleOriginalDebito;
	}
	public void setFechaDisponibleOriginalDebito(
			String fechaDisponibleOriginalDebito) {
		this.fechaDisponibleOriginalDebito = fechaDisponibleOriginalDebito;
	}
	
	/**
	 * Whether CompProd treats this type as a product type steers account handling in the builders
	 * and in setCuentaComponente.
	 */
	public String getCtipoComponenteDebito() {
		return cTipoComponenteDebito;
	}
	public void setCtipoComponenteDebito(String ctiposcomponenteDebito) {
		cTipoComponenteDebito = ctiposcomponenteDebito;
	}
	/**
	 * setCuentaComponente compares it with compareTo against earlier credit codes, so components
	 * with a positive base need it set.
	 */
	public Integer getCcomponentecodigoDebito() {
		return cComponentecodigoDebito;
	}
	public void setCcomponentecodigoDebito(Integer ccomponentecodigoDebito) {
		cComponentecodigoDebito = ccomponentecodigoDebito;
	}
	public String getConceptoDebito() {
		return conceptoDebito;
	}
	public void setConceptoDebito(String conceptoDebito) {
		this.conceptoDebito = conceptoDebito;
	}
	/**
	 * False once setCuentaComponente has filled the debit account from elsewhere.
	 */
	public boolean getBusacaCtaAuxiliarDeb() {
		return busacaCtaAuxiliarDeb;
	}
	public void setBusacaCtaAuxiliarDeb(boolean busacaCtaAuxiliarDeb) {
		this.busacaCtaAuxiliarDeb = busacaCtaAuxiliarDeb;
	}
	/**
	 * Mirror of the debit account; a D voucher line leaves the text NULL here.
	 */
	public String getCuentaCredito() {
		return cuentaCredito;
	}
	public void setCuentaCredito(String cuentaCredito) {
		this.cuentaCredito = cuentaCredito;
	}
	public String getMonedaCredito() {
		return monedaCredito;
	}
	public void setMonedaCredito(String monedaCredito) {
		this.monedaCredito = monedaCredito;
	}
	public BigDecimal getValorCredito() {
		return valorCredito;
	}
	public void setValorCredito(BigDecimal valorCredito) {
		this.valorCredito = valorCredito;
	}
	public BigDecimal getValorOriginalCredito() {
		return valorOriginalCredito;
	}
	public void setValorOriginalCredito(BigDecimal valorOriginalCredito) {
		this.valorOriginalCredito = valorOriginalCredito;
	}
	public String getFechaValorCredito() {
		return fechaValorCredito;
	}
	public void setFechaValorCredito(String fechaValorCredito) {
		this.fechaValorCredito = fechaValorCredito;
	}
	public String getFechaDisponibleCredito() {
		return fechaDisponibleCredito;
	}
	public void setFechaDisponibleCredito(String fechaDisponibleCredito) {
		this.fechaDisponibleCredito = fechaDisponibleCredito;
	}
	public String getFechaValorOriginalCredito() {
		return fechaValorOriginalCredito;
	}
	public void setFechaValorOriginalCredito(String fechaValorOriginalCredito) {
		this.fechaValorOriginalCredito = fechaValorOriginalCredito;
	}
	public String getFechaDisponibleOriginalCredito() {
		return fechaDisponibleOriginalCredito;
	}
	public void setFechaDisponibleOriginalCredito(
			String fechaDisponibleOriginalCredito) {
		this.fechaDisponibleOriginalCredito = fechaDisponibleOriginalCredito;
	}
	/**
	 * Credit-side type; setCuentaComponente matches it against later components' debit types.
	 */
	public String getCtipoComponenteCredito() {
		return cTipoComponenteCredito;
	}
	public void setCtipoComponenteCredito(String ctiposcomponenteCredito) {
		cTipoComponenteCredito = ctiposcomponenteCredito;
	}
	/**
	 * Credit-side code matched against later debit codes in setCuentaComponente.
	 */
	public Integer getCcomponentecodigoCredito() {
		return cComponentecodigoCredito;
	}
	public void setCcomponentecodigoCredito(Integer ccomponentecodigoCredito) {
		cComponentecodigoCredito = ccomponentecodigoCredito;
	}
	public String getConceptoCredito() {
		return conceptoCredito;
	}
	public void setConceptoCredito(String conceptoCredito) {
		this.conceptoCredito = conceptoCredito;
	}
	/**
	 * False once setCuentaComponente has filled the credit account from elsewhere.
	 */
	public boolean getBusacaCtaAuxiliarCre() {
		return busacaCtaAuxiliarCre;
	}
	public void setBusacaCtaAuxiliarCre(boolean busacaCtaAuxiliarCre) {
		this.busacaCtaAuxiliarCre = busacaCtaAuxiliarCre;
	}
	public String getOcultaestadocuenta() {
		return ocultaestadocuenta;
	}
	public void setOcultaestadocuenta(String ocultaestadocuenta) {
		this.ocultaestadocuenta = ocultaestadocuenta;
	}
	public Integer getCsucursalDestino() {
		return csucursalDestino;
	}
    public void setCsucursalDestino(Integer newCsucursalDestino) {
        this.csucursalDestino = newCsucursalDestino;
    }
public Integer getCoficinaDestino() {
        return coficinaDestino;
    }
	public void setCoficinaDestino(Integer newCoficinaDestino) {
		this.coficinaDestino = newCoficinaDestino;
	}
	public Integer getCdepartamentoDestino() {
		return cdepartamentoDestino;
	}
	public void setCdepartamentoDestino(Integer newCdepartamentoDestino) {
		this.cdepartamentoDestino = newCdepartamentoDestino;
	}
	public String getCareaDestino() {
		return careaDestino;
	}
	public void setCareaDestino(String newCareaDestino) {
		this.careaDestino = newCareaDestino;
	}
	/**
	 * True for XML components and base clones, false for components built directly from
	 * configuration.
	 */
	public boolean getPrincipal() {
		return Principal;
	}
	public void setPrincipal(boolean aPrincipal) {
		Principal = aPrincipal;
	}
	public String getCodigocontable() {
		return codigocontable;
	}
	public void setCodigocontable(String codigocontable) {
		this.codigocontable = codigocontable;
	}

	public String getCgrupobalance() {
		return cgrupobalance;
	}

	public void setCgrupobalance(String cgrupobalance) {
		this.cgrupobalance = cgrupobalance;
	}

	public String getCsubgrupobalance() {
		return csubgrupobalance;
	}

	public void setCsubgrupobalance(String csubgrupobalance) {
		this.csubgrupobalance = csubgrupobalance;
	}

	public String getCcategoriacontable() {
		return ccategoriacontable;
	}

	public void setCcategoriacontable(String ccategoriacontable) {
		this.ccategoriacontable = ccategoriacontable;
	}

	public String getCgrupocontable() {
		return cgrupocontable;
	}

	public void setCgrupocontable(String cgrupocontable) {
		this.cgrupocontable = cgrupocontable;
	}

	public String getCsubgrupocontable() {
		return csubgrupocontable;
	}

	public void setCsubgrupocontable(String csubgrupocontable) {
		this.csubgrupocontable = csubgrupocontable;
	}

	public String getCsectoreconomico() {
		return csectoreconomico;
	}

	public void setCsectoreconomico(String csectoreconomico) {
		this.csectoreconomico = csectoreconomico;
	}

	public Integer getCclaveconsolidacion() {
		return cclaveconsolidacion;
	}

    public void setCclaveconsolidacion(Integer newCclaveconsolidacion) {
        this.cclaveconsolidacion = newCclaveconsolidacion;
    }

	/**
	 * Overdue term code for the debit side, copied from the caller together with its update flag.
	 */
	public String getCcodigoplazo_vencidodeb() {
		return ccodigoplazo_vencidodeb;
	}

	public void setCcodigoplazo_vencidodeb(String ccodigoplazo_vencido) {
		this.ccodigoplazo_vencidodeb = ccodigoplazo_vencido;
	}

	public String getCcodigoplazo_vencidocre() {
		return ccodigoplazo_vencidocre;
	}

	public void setCcodigoplazo_vencidocre(String ccodigoplazo_vencido) {
		this.ccodigoplazo_vencidocre = ccodigoplazo_vencido;
	}

	public String getCcodigoplazo_vigente() {
		return ccodigoplazo_vigente;
	}

	public void setCcodigoplazo_vigente(String ccodigoplazo_vigente) {
		this.ccodigoplazo_vigente = ccodigoplazo_vigente;
	}

	/**
	 * Zero when the caller gave the transaction builders no subaccount.
	 */
	public Integer getSubcuenta() {
		return subcuenta;
	}

	public void setSubcuenta(Integer subCuenta) {
		this.subcuenta = subCuenta;
	}

	/**
	 * Null when the caller supplied no flag, since the builders apply no default.
	 */
	public Boolean getActualizaCodPlaVenCre() {
		return actualizaCodPlaVenCre;
	}

	public void setActualizaCodPlaVenCre(Boolean actualizaCodplanenCre) {
		this.actualizaCodPlaVenCre = actualizaCodplanenCre;
	}

	public Boolean getActualizaCodPlaVenDeb() {
		return actualizaCodPlaVenDeb;
	}

	public void setActualizaCodPlaVenDeb(Boolean actualizaCodplanenDeb) {
		this.actualizaCodPlaVenDeb = actualizaCodplanenDeb;
	}

	public String getGeneraSobregiro() {
		return generaSobregiro;
	}

	public void setGeneraSobregiro(String generaSobregiro) {
		this.generaSobregiro = generaSobregiro;
	}

	/**
	 * The transaction builders store FALSE when the caller gave nothing; the XML, batch and
	 * voucher builders leave it null.
	 */
	public void setPrecancelacion(Boolean precancelacion){
		this.precancelacion =precancelacion;
	}

	public Boolean getPrecancelacion(){
		return this.precancelacion;
	}
	/**
	 * Zero when absent in the transaction builders.
	 */
	public void setMontooriginal(BigDecimal montooriginal){
		this.montooriginal =montooriginal;
	}

	public BigDecimal getMontooriginal(){
		return this.montooriginal;
	}
	public void setPlazooriginal(Integer plazooriginal){
		this.plazooriginal =plazooriginal;
	}

	public Integer getPlazooriginal(){
		return this.plazooriginal;
	}
	public void setFvencimiento(String fvencimiento){
		this.fvencimiento =fvencimiento;
	}	
	public void setFapertura(String fapertura){
		this.fapertura =fapertura;
	}

	public String getFvencimiento(){
		return this.fvencimiento;
	}
	public String getFapertura(){
		return this.fapertura;
	}
	/**
	 * Only this setter assigns it; the builders use the per-side overdue codes instead.
	 */
	public void setCCodigoplazo_vencido(String cCodigoplazo_vencido){
		this.cCodigoplazo_vencido =cCodigoplazo_vencido;
	}

	public String getCCodigoplazo_vencido(){
		return this.cCodigoplazo_vencido;
	}

    public void setNumerorenovacion(Integer numerorenovacion){
        this.numerorenovacion =numerorenovacion;
    }

    public Integer getNumerorenovacion(){
        return this.numerorenovacion;
    }
    public void setCtipoproducto(String ctipoproducto){
        this.ctipoproducto =ctipoproducto;
    }

    public String getCtipoproducto(){
        return this.ctipoproducto;
    }
	
	public void setCTipoCuota(String cTipoCuota){
		this.cTipoCuota=cTipoCuota;
	}
	
	public String getCTipoCuota(){
		return cTipoCuota;
	}
	
	/**
	 * Zero when absent in the transaction builders.
	 */
	public void setTasaAplicada(BigDecimal p_TasaAplicada){
		this.tasaAplicada=p_TasaAplicada;
	}
	
	public BigDecimal getTasaAplicada(){
		return tasaAplicada;
	}
	
	public void setTasaReajustable(String tasaReajustable){
		this.tasaReajustable=tasaReajustable;
	}
	
	public String getTasaReajustable(){
		return tasaReajustable;
	}
	
	public void setTasaVariable(String tasaVariable){
		this.tasaVariable=tasaVariable;
	}
	
	public String getTasaVariable(){
		return tasaVariable;
	}
	
	public void setCDestinoFondos(String cDestinoFondos){
		this.cDestinoFondos=cDestinoFondos;
	}
	
	public String getCDestinoFondos(){
		return cDestinoFondos;
	}
	
	public void setCTipoPrestamo(String cTipoPrestamo){
		this.cTipoPrestamo=cTipoPrestamo;
	}
	
	public String getCTipoPrestamo(){
		return cTipoPrestamo;
	}	
	
	/**
	 * Inter-branch setting per side, copied from the configuration row.
	 */
	public void setGeneraintersucursalDebito(String generaintersucursalDebito){
		this.generaintersucursalDebito=generaintersucursalDebito;
	}
	
	public String getGeneraintersucursalDebito(){
		return generaintersucursalDebito;
	}

	public void setGeneraintersucursalCredito(String generaintersucursalCredito){
		this.generaintersucursalCredito=generaintersucursalCredito;
	}

	public String getGeneraintersucursalCredito(){
		return generaintersucursalCredito;
	}
	/**
	 * Daily-charge setting copied from the configuration row.
	 */
	public void setCobrodiario(String cobrodiario){
		this.cobrodiario=cobrodiario;
	}
	public String getCobrodiario(){
		return cobrodiario;
	}

	/**
	 * Filled from the COR field of an XML message.
	 */
	public void setCpersonaCorresponsal(Integer cpersonaCorresponsal){
		this.cpersonaCorresponsal=cpersonaCorresponsal;
	}
	public Integer getCpersonaCorresponsal(){
		return cpersonaCorresponsal;
	}
	/**
	 * Assigned only through this setter in this class.
	 */
	public void setCodigoCaja(String codigoCaja){
		this.codigoCaja=codigoCaja;
	}
	public String getCodigoCaja(){
		return codigoCaja;
	}
	/**
	 * Copied from TranAutomatica by its builders and false otherwise.
	 */
	public void setMantenerSubcuenta(boolean mantenerSubcuenta) {
		this.mantenerSubcuenta = mantenerSubcuenta;
	}
	public boolean isMantenerSubcuenta() {
		return mantenerSubcuenta;
	}
	/**
	 * Copied from TranAutomatica; null for every other builder.
	 */
	public void setCalificacionCliente(String calificacionCliente) {
		this.calificacionCliente = calificacionCliente;
	}
	public String getCalificacionCliente() {
		return calificacionCliente;
	}
	


	/**
	 * Empty string when TranAutomatica has no start date; the map builders leave it null.
	 */
	public void setFInicio(String fInicio) {
		this.fInicio = fInicio;
	}
	public String getFInicio() {
		return fInicio;
	}
	/**
	 * Starts false and changes only through this setter.
	 */
	public void setReversoProvisionVigente(boolean reversoProvisionVigente) {
		this.reversoProvisionVigente = reversoProvisionVigente;
	}
	public boolean isReversoProvisionVigente() {
		return reversoProvisionVigente;
	}
	/**
	 * Zero-value storage setting copied from configuration by every TranComp-based builder and
	 * onto every base clone.
	 */
	public void setGuardavalorcero(String guardavalorcero) {
		this.guardavalorcero = guardavalorcero;
	}
	public String getGuardavalorcero() {
		return guardavalorcero;
	}
}
