/*
 * Renews a term-deposit account by copying the stored data of the old account under a newly
 * generated account code and passing the result to CreacionCuentas. renovarCuenta reads the old
 * account code from criterion 78002-0 of the incoming message and builds a MensEnc header and a
 * Cuenta. It then constructs a RenovarCuenta, whose constructor performs the whole renewal. In
 * that constructor, setCuentaId loads the old data through LoadCuentaPlazoData, gets the new code
 * from CtaProd using the old account's product and branch values, and puts the new code into each
 * loaded part. The new code is then written back into the message as DSC.
 */
package com.TorraVio.Base.Pla;

import com.TorraVio.Base.Gen.CreacionCuentas;
import com.TorraVio.Base.Gen.CtaProd;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.ParConRep;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;
import com.TorraVio.persistence.base.cuenta.CuentaId;

import java.util.Hashtable;

public class RenovarCuenta
{

    private Cuenta      oCuentaAnterior;
    /**
     * Set by setCuentaId during construction, and read by renovarCuenta afterwards.
     */
    private String      cuentaNueva;
    private Hashtable   parameters;
    private MensEnc     oMensEnc            = null;
    private Connect     cnt;

    public RenovarCuenta()
    {
    }
    
    /**
     * Stores the inputs before desdeAnterior runs, since setCuentaId and generarCodigoCuenta read
     * oCuentaAnterior, oMensEnc, parameters and cnt.
     */
    public RenovarCuenta(Cuenta ocuenta, MensEnc mensajePpal, Connect cnt) throws Exception
    {
        this.oCuentaAnterior = ocuenta;
        this.cnt = cnt;
        this.parameters = new Hashtable();
        this.oMensEnc = mensajePpal;
        desdeAnterior();
    }

    private void desdeAnterior() throws Exception
    {
        // The CreacionCuentas instance is not kept; only its construction with the prepared
        // CuentaId is used.
        new CreacionCuentas(setCuentaId());
    }
    
    private CuentaId setCuentaId() throws Exception
    {
        CuentaId oCuentaId = new CuentaId();
        int contador = 0;
        oCuentaId.setConnect(cnt);
        LoadCuentaPlazoData oLoadCuentaPlazoData = new LoadCuentaPlazoData();
        // Replaces the object built above with the loaded data, which is why setConnect is called
        // again before returning.
        oCuentaId = oLoadCuentaPlazoData.loadCuentasPlazo(oCuentaAnterior.getCpersonaCompania(), oCuentaAnterior.getCcuenta(), cnt);
        // The new account takes its accounting date from the message header, not from the old
        // account.
        oCuentaId.getCuenta().setFechaContable(oMensEnc.getFcontable());
        // Must run before the assignments below, which all copy this code.
        cuentaNueva = generarCodigoCuenta();
        oCuentaId.setCcuenta(cuentaNueva);
        oCuentaId.getCuenta().setCcuenta(cuentaNueva);
        oCuentaId.getCuentaAlias().setCcuenta(cuentaNueva);
        oCuentaId.getCuentaAlias().setCuentaanterior(cuentaNueva);
        oCuentaId.getCuentaPlazo().setCcuenta(cuentaNueva);
        // The new account starts with status 002 and operating condition DOC, whatever values were
        // copied from the old account.
        oCuentaId.getCuenta().setCestatuscuenta("002");
        oCuentaId.getCuenta().setCcondicionoperativa("DOC");
        // The renewal record gets the new code, the message number from the header and the FhastaT
        // timestamp from Servicios.getExpirationDate().
        oCuentaId.getCuentasARenovar().setCcuentaRenovar(cuentaNueva);
        oCuentaId.getCuentasARenovar().setNumeromensaje(oMensEnc.getNumeromensaje());
        oCuentaId.getCuentaLiquidacion().setCcuenta(cuentaNueva);
        oCuentaId.getCuentasARenovar().setFhastaT(Servicios.getExpirationDate());
        // Each of the four arrays must be non-null, since its length is read; every element's
        // account code is set to the new one.
        for(contador = 0;contador < oCuentaId.getCuentaPersona().length ;contador++)
        {
            oCuentaId.getCuentaPersona()[contador].setCcuenta(cuentaNueva);
        }
        for(contador = 0;contador < oCuentaId.getCuentaPersonaId().length ; contador++)
        {
            oCuentaId.getCuentaPersonaId()[contador].setCcuenta(cuentaNueva);
        }
        
        for(contador = 0;contador < oCuentaId.getCuentasAcreditar().length ; contador++)
        {
            oCuentaId.getCuentasAcreditar()[contador].setCcuenta(cuentaNueva);
        }

        for(contador = 0; contador < oCuentaId.getCuentaFirmantes().length ; contador++)
        {
            oCuentaId.getCuentaFirmantes()[contador].setCcuenta(cuentaNueva);
        }
        oCuentaId.setConnect(cnt);
        return oCuentaId;
    }
    
    private String generarCodigoCuenta() throws Exception
    {
        new CtaProd();
        // Fills parameters first, because getCuentaProducto reads the product and branch keys from
        // it.
        setparametersCrearCuenta();
        return CtaProd.getCuentaProducto(parameters, cnt.getConnection());
    }
    
    private void setparametersCrearCuenta() throws Exception
    {
        // Hashtable rejects null values, so a null from any getter here throws a
        // NullPointerException; company and branch go through Servicios.toString first.
        parameters.put("CPERSONA_COMPANIA", Servicios.toString(oCuentaAnterior.getCpersonaCompania()));
        parameters.put("CSUBSISTEMA", oCuentaAnterior.getCsubsistema());
        parameters.put("CGRUPOPRODUCTO", oCuentaAnterior.getCgrupoproducto());
        parameters.put("CPRODUCTO", oCuentaAnterior.getCproducto());
        parameters.put("CTIPOBANCA", oCuentaAnterior.getCtipobanca());
        parameters.put("CTIPOSEGMENTO", oCuentaAnterior.getCtipoSegmento());
        parameters.put("CSUCURSAL", Servicios.toString(oCuentaAnterior.getCsucursal()));
    }

    public void setOCuentaAnterior(Cuenta oCuentaAnterior)
    {
        this.oCuentaAnterior = oCuentaAnterior;
    }

    public Cuenta getOCuentaAnterior()
    {
        return oCuentaAnterior;
    }

    public void setCuentaNueva(String cuentaNueva)
    {
        this.cuentaNueva = cuentaNueva;
    }

    public String getCuentaNueva()
    {
        return cuentaNueva;
    }

    public void setParameters(Hashtable parameters)
    {
        this.parameters = parameters;
    }

    public Hashtable getParameters()
    {
        return parameters;
    }

    public void setCnt(Connect cnt)
    {
        this.cnt = cnt;
    }

    public Connect getCnt()
    {
        return cnt;
    }



    /**
     * Process of 05/9858: renews the deposit in criterion 78002 (else 111038) under the message's
     * header, and answers the new account in DSC.
     */
    public MensajeXml renovarCuenta(MensajeXml xml, Connect cnt) throws Exception
    {
        MensEnc mensEnc = new MensEnc(xml, cnt);
        // Reads the old account code from criterion 78002-0 of the message.
        String ccuenta = new ParConRep(xml).getCriterios("78002-0");
        if (ccuenta.equals(""))
        {
            // An empty criterion stops the renewal with error 111038 before any account data is
            // loaded.
            throw new FitException(111038, "");
        }
        // Works on a new instance with the cnt argument, so this method also works on an instance
        // built with no arguments; the company comes from the header's origin company.
        RenovarCuenta renovacion = new RenovarCuenta(new Cuenta(mensEnc.getCpersonaCompaniaorigen(), ccuenta, cnt), mensEnc, cnt);
        // The new code is written as DSC at position 3 with the suffix added; for example, a new
        // code 1001 gives 1001#78002^.
        xml.setValor(new DatoGeneral("DSC", renovacion.getCuentaNueva() + "#78002^"), 3);
        return xml;
    }

}
