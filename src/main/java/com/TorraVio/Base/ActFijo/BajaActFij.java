/*
 * Retires a fixed-asset account by posting its accounting entries and then changing the account's
 * status. procBajaActFij reads the account, the new status and the status reason from the message,
 * then runs procesarFinanciero twice. Pass 1 posts the accumulated depreciation. Pass 2 posts the
 * net book value and then calls cambiarEstatus. Each pass picks its event code from numProc,
 * builds the posting with setDataTransAuto, copies that event's transaction codes into the shared
 * message header, and posts only when the account status and amount checks pass.
 */
package com.TorraVio.Base.ActFijo;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.FecCont;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.ParConRep;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Data.ProcFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.persistence.base.gen.ProdEven;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;

public class BajaActFij {

    public static final String C_EVENTO1 = "RVDAFJ";
    public static final String C_EVENTO2 = "BAJAFJ";
    public static final String C_EVENTO3 = "UTLVTA";
    // Both passes write rows of the same message, so they share its STRANSACCION sequence.
    private SecTrans oSecTrans = new SecTrans();

    public MensajeXml procBajaActFij(MensajeXml xml,Connect cnt) throws Exception {

        String cCuenta = "";
        String cEstatus = "";
        String cMotivoEstatus = "";
        ParConRep oParConRep = new ParConRep(xml);
        MensEnc oMensEnc = new MensEnc(xml, cnt);

        cCuenta = oParConRep.getCriterios("78002-0");
        cEstatus = oParConRep.getCampos("78003-1");
        cMotivoEstatus = oParConRep.getCampos("78018-1");
        oMensEnc = new MensEnc(xml, cnt);
        oMensEnc.setDatosAdicionales(cnt);

        // Pass 1 must run before pass 2, because pass 2 changes the status that each pass checks
        // before posting. The reason string must be numeric; an empty or non-numeric value throws
        // NumberFormatException before anything is posted.
        procesarFinanciero(oMensEnc, cCuenta, cEstatus, new Integer(cMotivoEstatus), 1, false,new BigDecimal("0"),cnt);
        procesarFinanciero(oMensEnc, cCuenta, cEstatus, new Integer(cMotivoEstatus), 2, true,new BigDecimal("0"),cnt);

        return xml;
    }

    public void procesarFinanciero(MensEnc oMensEnc, String cCuenta, String cNewEstatus, Integer cNewMotEstatus, int numProc, boolean cambiaEstatus, BigDecimal valVenta,Connect cnt) throws Exception {

        TranAutomatica dataTransAutomatica = null;

        String C_EVENTO = "";
        if (numProc == 1){
            C_EVENTO = C_EVENTO1;
        } else if (numProc == 2){
            C_EVENTO = C_EVENTO2;
        } else if (numProc == 3){
            C_EVENTO = C_EVENTO3;
        }

        // The asset and account records are reloaded on every pass, so pass 2 sees any changes
        // pass 1 made.
        CuentActFij oCuentActFij = new CuentActFij(oMensEnc.getCpersonaCompaniaorigen(), cCuenta,cnt);
        Cuenta oCuenta = new Cuenta(oMensEnc.getCpersonaCompaniaorigen(), cCuenta, false,cnt);
        ProdEven oProdEven = new ProdEven(oMensEnc.getCpersonaCompaniaorigen(), oMensEnc.getCsubsistema(), oCuenta.getCgrupoproducto(), C_EVENTO,cnt);

        if (numProc == 1){ //depreciacion acumulada
            // Debit and credit use the same account, and abs makes the amount positive whatever
            // sign is stored; for example, -300 becomes 300.
            dataTransAutomatica = setDataTransAuto(cCuenta, cCuenta, oCuenta.getCmoneda(), oCuentActFij.getValorDepreciacion().abs(), oMensEnc.getCpersonaCompaniaorigen());
        }

        // When the net value is zero, no posting is built, and the same test at the posting step
        // skips posting.
        if (numProc == 2 && (oCuentActFij.getValorNeto().compareTo(new BigDecimal("0")) != 0)){//baja activo fijo
            dataTransAutomatica = setDataTransAuto("", cCuenta, oCuenta.getCmoneda(), oCuentActFij.getValorNeto(), oMensEnc.getCpersonaCompaniaorigen());
        }

        // The sale result is the sale value minus the net value; for example, 1200 - 1000 posts
        // 200.
        if (numProc == 3 && (valVenta.compareTo(new BigDecimal("0")) != 0)){ //utilidad venta
            dataTransAutomatica = setDataTransAuto("", "", oCuenta.getCmoneda(), valVenta.subtract( oCuentActFij.getValorNeto()), oMensEnc.getCpersonaCompaniaorigen());
        }

        oMensEnc.setModotransaccion("N");
        oMensEnc.setReverso("0");

        // Subsystem, transaction and version come from the product event for this event code and
        // the account's product group, so each pass posts under its own transaction.
        oMensEnc.setCsubsistema(oProdEven.getCsubsistema());
        oMensEnc.setCtransaccion(oProdEven.getCtransaccion());
        oMensEnc.setVersiontransaccion(oProdEven.getVersiontransaccion());
        ProcFin pF = new ProcFin();
        //si tiene valor neto contabiliza si no nada
        if (oCuenta.getCestatuscuenta().equalsIgnoreCase("002")){
        	if (numProc == 1 || (numProc == 2 && (oCuentActFij.getValorNeto().compareTo(new BigDecimal("0")) != 0))|| (numProc == 3 && (valVenta.subtract( oCuentActFij.getValorNeto()).compareTo(new BigDecimal("0")) != 0))){
	        	pF.setTransacionesAutomaticas(oMensEnc,dataTransAutomatica,oSecTrans,cnt);
	        }
        }
        if (cambiaEstatus){
            cambiarEstatus(oCuenta, oCuentActFij, cNewEstatus, cNewMotEstatus, oMensEnc.getCusuario(),cnt);
        }
    }

    public void cambiarEstatus(Cuenta oCuenta, CuentActFij oCuentActFij, String cEstatusbaja, Integer cMotEstatusbaja, String cUsuMod, Connect cnt) throws Exception {

        FecCont oFcont = new FecCont(oCuenta.getCpersonaCompania(), oCuenta.getCsucursal(), oCuenta.getCsubsistema(),cnt);
        // The asset row is reloaded from the database, and its retirement date is set to the
        // accounting date of the account's company, branch and subsystem.
        oCuentActFij.cadActFij(oCuentActFij.getCPersonaCompania(), oCuenta.getCcuenta(),cnt);
        oCuentActFij.setFBaja(oFcont.getFcontable());

        oCuentActFij.insActFij(oCuentActFij,cnt);

        // insCuenta receives the account before its fields change, so that call works on the
        // pre-change values; updCuenta then writes the user, status and reason.
        oCuenta.insCuenta(oCuenta,cnt);
        oCuenta.setCusuarioModificacion(cUsuMod);
        oCuenta.setCestatuscuenta(cEstatusbaja);
        oCuenta.setCmotivoestatuscuenta(cMotEstatusbaja);
        oCuenta.updCuenta(oCuenta,cnt);
    }

    public TranAutomatica setDataTransAuto(String cCuentaDeb, String cCuentaCred, String cMoneda, BigDecimal monto, Integer cPerComp) throws Exception {
        TranAutomatica dataTransAutomatica =  new TranAutomatica();
        dataTransAutomatica.setCuentaDebito(cCuentaDeb);
        dataTransAutomatica.setCuentaCredito(cCuentaCred);
        dataTransAutomatica.setMoneda(cMoneda);
        dataTransAutomatica.setMonto(monto);
        dataTransAutomatica.setCodigoPersona(cPerComp);
        return dataTransAutomatica;
    }
}
