/*
 * Returns an insurance account's balance to the credit accounts that consumed it.
 * procesarDevolucionSeguros reads general parameters, then takes the account and insurance type
 * from the request's criteria. processBalancePayBack loads the current credit accounts and amounts
 * from TCUENTASCREDITO and checks that they add up to the insurance balance. For each credit
 * account it then posts a transfer, debiting the insurance account and crediting the credit
 * account under event DEVSEG, and expires that account's fund destinations. Intermediate state
 * (account, type, parameters, header) lives in instance fields and paramGenFin is configured step
 * by step, so the helpers depend on their call order.
 */
package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.CtaCuo;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.EvenFin;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.ParamGenFin;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Data.ProcFin;
import com.TorraVio.Delegate.ProcessMessageFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.Globales;
import com.TorraVio.common.Servicios;
import com.TorraVio.persistence.base.cuenta.CuentaColocaciones;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Criterio;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class DevSalSe {
    private Integer cPersonaCompania;
    private Connect cnt;
    private Cuenta cuentaSeguro;
    private String cuenta;
    private String fechaContable;
    /**
     * General parameters taken from paramGenFin; CPERSONA_COMPANIA and FECHACONTABLE are read from
     * it.
     */
    private Hashtable parametros;
    private Vector criterio;
    private ParamGenFin paramGenFin; 
    private MensEnc mensEnc;
    private CuentaColocaciones oCuentaCol;
    private ProcessMessageFin processMessageFin;
    private SecTrans oSecTran;
    /**
     * Number of the block being read; criteria are only taken from block 0.
     */
    private int numeroBloque;
    /**
     * Insurance type from the request; it is unboxed when bound to the credit-account query, so it
     * must be set before processing.
     */
    private Integer tipoSeguro;
    /**
     * Este metodo es el punto de partida de un proceso de devolucion de seguros
     * 
     * @throws Exception
     */
    public MensajeXml procesarDevolucionSeguros(MensajeXml xml, Connect cnt)
    throws Exception {
        MensajeXml resp= new MensajeXml();
        Bloque blk = new Bloque();
        parametros=new Hashtable();
        paramGenFin = new ParamGenFin(cnt);
        this.cnt=cnt;
        mensEnc=new MensEnc(xml,this.cnt);
        oSecTran=new SecTrans();
        // Runs before getParametros is read so that paramGenFin already holds the header and the
        // general parameters.
        setGeneralParameters();
        parametros = paramGenFin.getParametros();   
        // The company code is stored as text; a non-numeric value fails with
        // NumberFormatException.
        cPersonaCompania=new Integer((String)parametros.get("CPERSONA_COMPANIA"));
        fechaContable=parametros.get("FECHACONTABLE").toString();
        
        // Each detail is scanned for blocks; the response block for a detail copies the number,
        // record count and page of the last Bloque seen in it.
        for (int d=0;d<xml.detalle.length;d++)
        {
            for (int b=0;b<xml.detalle[d].size();b++)
            {
            	if(xml.detalle[d].elementAt(b) instanceof Bloque)
            	{
            		Bloque blq = (Bloque) xml.detalle[d].elementAt(b);
	                blk = new Bloque(blq.getNroBloque(), blq.getNroRegistros(), blq.getNroPagina());
	                numeroBloque = blq.getNroBloque();
	                criterio = blq.campos;
	                setCriteria();
            	}
            }
            // Processing only happens once a block-0 criterion has supplied the account; account
            // and type persist in fields across details.
            if(cPersonaCompania!=null
            		&&cuenta!=null)
                processBalancePayBack();
            resp.setValor(blk,1,d);
        }
        // When the response carries no data, a general datum COD with value 111006 is added.
        if(!paramGenFin.ifDataExist(resp))
        	resp.setValor((new DatoGeneral("COD", "111006")), 3);

        return resp;
    }
    /**
     * Devolver el saldo del seguro a las cuentas de credito que lo consumieron
     * 
     * @throws Exception
     */
    private void processBalancePayBack() throws Exception { 
    	// The account must be loaded before the credit accounts are queried and the event and
    	// special data are set, and the amount check runs before the loop, so a mismatch stops
    	// before any transfer is posted.
    	cuentaSeguro =new Cuenta(cPersonaCompania,cuenta,false,cnt);
    	CtaCuo[] cuentasCredito = getCuentasCredito();
    	paramGenFin.setCEvento("DEVSEG");
    	setEventoFinanciero();
		setHashParametersSpecialData();
		SalCtaCol salCtaCol = new SalCtaCol(cuentaSeguro.getCcuenta(), cuentaSeguro.getCmoneda(),
				"SEG", cuentaSeguro.getCpersonaCompania(), tipoSeguro, cnt);
		validarMonto(cuentasCredito, salCtaCol.getSaldoMoneda());
		for (int i = 0; i < cuentasCredito.length; i++) {
			processBalancePayBackFin(cuentasCredito[i]);
			EvenFin evenFin = new EvenFin();
			// After each transfer, the fund destinations of that credit account are expired for
			// this company.
			evenFin.caducarDestinoFondosCuentaCredito(cnt, cuentasCredito[i].getCcuenta(), this.cPersonaCompania.intValue());
		}
    }
    
    /**
	 * Validar que el total de saldos a devolver concuerden con el monto del seguro.
	 * 
	 * @throws Exception
	 */
    private void validarMonto(CtaCuo[] cuentasCredito, BigDecimal saldoSeguro) throws Exception {
    	// Sums every credit amount and compares with compareTo, so scale is ignored: 100.00 + 200
    	// against 300 passes, 100 + 150 against 300 fails. With no credit accounts the sum is 0
    	// and passes only for a zero balance.
    	BigDecimal temp = new BigDecimal("0");
		for(int i = 0; i < cuentasCredito.length; i++)
			temp = temp.add(cuentasCredito[i].getValor());
		if(saldoSeguro.compareTo(temp) != 0)
			this.paramGenFin.lanzarExcepcionFondos(true, "Cuenta");
	}
    
    /**
     * Configurar los parametros para el proceso financiero y procesar
     * 
     * @throws Exception
     */
    private void processBalancePayBackFin(CtaCuo cuentaCredito) throws Exception {
    	// Each transfer uses a new ProcFin, the auxiliary subaccount, the insurance account as
    	// both account and debit, the credit account as credit, and that account's consumed
    	// amount.
    	processMessageFin= new ProcFin();
    	paramGenFin.setSubCuenta(Globales.getSubcuentaAxuTran());
		paramGenFin.setSubCuenta();
		setHashParametersFin(cuentaSeguro.getCcuenta(), cuentaSeguro.getCcuenta(), cuentaCredito.getCcuenta());
    	paramGenFin.setMonto(cuentaCredito.getValor());
    	paramGenFin.setAmount();
    	processMessageFin.setTransaccion(paramGenFin.getOMensEnc(),paramGenFin.getParametros(),oSecTran,tipoSeguro, cnt);
    }
    
    /**
	 * Obtener las cuentas de credito que consumieron el seguro.
	 * 
	 * @throws Exception
	 */
	private CtaCuo[] getCuentasCredito() throws Exception {
		Connection connection= cnt.getConnection();
    	List<CtaCuo> cuentasCredito = new Vector<CtaCuo>();
    	PreparedStatement pstm;
    	pstm= connection.prepareStatement(this.getStatementCuentaCredito());
    	try {
    	// Binds insurance account, component type SEG, insurance type and the expiration date from
    	// Servicios, so only rows whose fhasta equals that date are returned.
    	pstm.setString(1,cuentaSeguro.getCcuenta());
    	pstm.setString(2,"SEG");
        pstm.setInt(3,tipoSeguro);
    	pstm.setTimestamp(4, Servicios.getExpirationDate());
        ResultSet resultSet = pstm.executeQuery();
        while(resultSet.next()){
        	CtaCuo ctaCuo = new CtaCuo();
        	ctaCuo.setCcuenta(Servicios.toString(resultSet.getObject(1),""));
        	// An amount is converted with "0" passed as the default.
        	ctaCuo.setValor(Servicios.toBigDecimal(resultSet.getString(2),"0"));
        	cuentasCredito.add(ctaCuo);
        }
        resultSet.close();
    	} finally {
    		pstm.close();
    	}
		return cuentasCredito.toArray(new CtaCuo [cuentasCredito.size()]);
	}
	
	/**
	 * Regresa la sentencia para obtener las cuentas de credito vigentes y los montos consumidos del seguro.
	 */
	private String getStatementCuentaCredito() throws Exception{
		StringBuffer sentencia = new StringBuffer();
		sentencia.append("Select CCUENTA_CREDITO, MONTO ");
		sentencia.append("FROM TCUENTASCREDITO WHERE ");
		sentencia.append("ccuenta = ? and CTIPOCOMPONENTE = ? ");
		sentencia.append("and CCOMPONENTECODIGO = ? ");
		sentencia.append("and fhasta = ? ");
		return sentencia.toString();
	}
	
    /**
     * Obtener para las diferentes secciones sus origenes en la base de datos
     * 
     * @throws Exception
     */
    public void setGeneralParameters() throws Exception {
        paramGenFin.setOMensEnc(mensEnc);
        paramGenFin.setGeneralParameters();
    }

    /**
     * Obtener los criterios necesarios para realizar las respectivas operaciones
     * 
     * @throws Exception
     */
    private void setCriteria() throws Exception {
        Criterio oCriterio=null;
        String origenDbCuenta = paramGenFin.getDbOrigin("TCUENTA", "CCUENTA");
        String origenDbTipoSeguro = paramGenFin.getDbOrigin("VCUENTASSEGURO", "CTIPOSEGURO");
        // Only block 0 carries the criteria; other blocks leave account and type untouched.
        if(numeroBloque==0)
        for(int c=0;c<criterio.size();c++)
        {
        	oCriterio=new Criterio("","");
        	if (criterio.elementAt(c) instanceof Criterio){
                oCriterio = (Criterio) criterio.elementAt(c);
                // Criteria are matched case-insensitively against the database origins of
                // TCUENTA.CCUENTA and VCUENTASSEGURO.CTIPOSEGURO; a later matching criterion
                // overwrites an earlier one.
                if (oCriterio.getNombre().equalsIgnoreCase(origenDbCuenta))
                    cuenta = oCriterio.getValor();
        	    }
        	if (criterio.elementAt(c) instanceof Criterio){
                oCriterio = (Criterio) criterio.elementAt(c);
                if (oCriterio.getNombre().equalsIgnoreCase(origenDbTipoSeguro))
                    tipoSeguro = Servicios.toInteger(oCriterio.getValor(), "0");
            }
        }
    }

    /**
     * Obtener el evento financiero a ejecutar
     * 
     * @throws Exception
     */
    private void setEventoFinanciero() throws Exception {
        paramGenFin.setCpersonacompania(cuentaSeguro.getCpersonaCompania());
        paramGenFin.setCsubsistema(cuentaSeguro.getCsubsistema());
        paramGenFin.setCgrupoProducto(cuentaSeguro.getCgrupoproducto());
        paramGenFin.setCestatus(cuentaSeguro.getCestatuscuenta());
        paramGenFin.setEventoFinancieroComplex();
    }

    /**
     * Valorar los parametros especiales para la transaccion de fondos
     * 
     * @throws Exception
     */
    private void setHashParametersFin(String cuenta,String cuentaDebito,String cuentaCredito) throws Exception {
    	paramGenFin.setCCuenta(cuenta);
    	paramGenFin.setCCuentaDebito(cuentaDebito);
    	paramGenFin.setCCuentaCredito(cuentaCredito);
    	// Type B and the insurance account's currency are set together with the accounts, before
    	// setHashParametersFin is called.
    	paramGenFin.setTipoDC("B");
    	paramGenFin.setCmoneda(cuentaSeguro.getCmoneda());
    	paramGenFin.setHashParametersFin();
    }

    /**
     * Obtener los datos especiales de la cuenta
     * 
     * @throws Exception
     */
    private void setHashParametersSpecialData() throws Exception {
		// Each setter is followed by its matching no-argument call, kept as a pair for every
		// value: term, due date, renewal number, product type, quota type, adjustable rate,
		// variable rate and fund destination.
		oCuentaCol = new CuentaColocaciones(cuentaSeguro.getCcuenta(), cuentaSeguro.getCpersonaCompania(), cnt);
		paramGenFin.setPlazoOriginal(oCuentaCol.getPlazo());
		paramGenFin.setInitialTerm();
		// A null due date fails here with NullPointerException.
		paramGenFin.setFVencimiento(oCuentaCol.getFvencimiento().toString()); 										
		paramGenFin.setOverComeDate();
    	paramGenFin.setNumeroRenovacion(oCuentaCol.getNumerorenovacion());
		paramGenFin.setRenovationNumber();
		paramGenFin.setCTipoProducto(oCuentaCol.getCtipoproducto());										
		paramGenFin.setProductType();
		paramGenFin.setCTipoCuota(oCuentaCol.getCtipocuota());
        paramGenFin.setQuotaType();
        paramGenFin.setCTasaReajustable(oCuentaCol.getTasareajustable());
        paramGenFin.setReAjustableRate();														
        paramGenFin.setCTasaVariable(oCuentaCol.getTasavariable());
        paramGenFin.setVariableRate();
        paramGenFin.setCDestinoFondos(oCuentaCol.getCdestinofondos());
        paramGenFin.setAmountDestiny();
	}

}
