package com.TorraVio.Base.Gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.util.Vector;

/** Parameters and checks shared by the financial and query processes of a message. */
public class ParamGenFin {

    private final Connect cnt;

    public ParamGenFin(Connect cnt) {
        this.cnt = cnt;
    }

    /** For the checks that need no connection (ifDataExist). */
    public ParamGenFin() {
        this(null);
    }

    /** Whether some block of the response holds a field (criteria alone are no data). */
    public boolean ifDataExist(MensajeXml resp) {
        for (Vector detalle : resp.detalle) {
            for (Object o : detalle) {
                if (!(o instanceof Bloque)) continue;
                for (Object c : ((Bloque) o).campos) {
                    if (c.getClass() == Campo.class) return true;
                }
            }
        }
        return false;
    }

    // A financial process stages each value with its setter and then applies it to the parameters
    // that the posting reads (Comp.getComponenteTransaccion) with the call that follows.
    private final java.util.Hashtable parametros = new java.util.Hashtable();
    private MensEnc oMensEnc;
    private String cevento, csubsistema, cgrupoProducto, cestatus, ccuenta, ccuentaDebito, ccuentaCredito, tipoDC, cmoneda,
            subCuenta, fvencimiento, ctipoProducto, ctipoCuota, ctasaReajustable, ctasaVariable, cdestinoFondos;
    private Integer cpersonacompania, plazoOriginal, numeroRenovacion;
    private java.math.BigDecimal monto;

    /** The field code (TCAMPOSCONSULTABLESID) that names a column of a table in the messages. */
    public String getDbOrigin(String tabla, String campo) throws java.sql.SQLException {
        try (java.sql.PreparedStatement ps = cnt.getConnection().prepareStatement("SELECT MIN(CCAMPO) FROM TCAMPOSCONSULTABLESID "
                + "WHERE TABLABASE = ? AND CAMPOBASE = ?")) {
            ps.setString(1, tabla);
            ps.setString(2, campo);
            try (java.sql.ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getString(1) == null ? "" : rs.getString(1);
            }
        }
    }

    public void setOMensEnc(MensEnc oMensEnc) { this.oMensEnc = oMensEnc; }
    public MensEnc getOMensEnc() { return oMensEnc; }
    public java.util.Hashtable getParametros() { return parametros; }

    /** The company (as text) and accounting date of the header. */
    public void setGeneralParameters() {
        parametros.put("CPERSONA_COMPANIA", String.valueOf(oMensEnc.getCpersonaCompaniaorigen()));
        parametros.put("FECHACONTABLE", oMensEnc.getFcontable());
    }

    public void setCEvento(String cevento) { this.cevento = cevento; }
    public void setCpersonacompania(Integer cpersonacompania) { this.cpersonacompania = cpersonacompania; }
    public void setCsubsistema(String csubsistema) { this.csubsistema = csubsistema; }
    public void setCgrupoProducto(String cgrupoProducto) { this.cgrupoProducto = cgrupoProducto; }
    public void setCestatus(String cestatus) { this.cestatus = cestatus; }

    /** The header, a copy, takes the transaction of the event of the product group and status (120134 when none). */
    public void setEventoFinancieroComplex() throws Exception {
        com.TorraVio.persistence.base.gen.ProEvent e = new com.TorraVio.persistence.base.gen.ProEvent(csubsistema, cpersonacompania,
                cgrupoProducto, cestatus, cevento, cnt);
        oMensEnc = e.encabezado(oMensEnc);
    }

    public void setCCuenta(String ccuenta) { this.ccuenta = ccuenta; }
    public void setCCuentaDebito(String ccuentaDebito) { this.ccuentaDebito = ccuentaDebito; }
    public void setCCuentaCredito(String ccuentaCredito) { this.ccuentaCredito = ccuentaCredito; }
    /** D the debit account posts, C the credit account, B both. */
    public void setTipoDC(String tipoDC) { this.tipoDC = tipoDC; }
    public void setCmoneda(String cmoneda) { this.cmoneda = cmoneda; }

    public void setHashParametersFin() {
        parametros.put("CCUENTA", ccuenta);
        parametros.put("CUENTADEB", "C".equals(tipoDC) ? "" : ccuentaDebito);
        parametros.put("CUENTACRE", "D".equals(tipoDC) ? "" : ccuentaCredito);
        parametros.put("MONEDA", cmoneda);
    }

    public void setMonto(java.math.BigDecimal monto) { this.monto = monto; }
    public void setAmount() { parametros.put("MONTO", monto); }
    public void setSubCuenta(String subCuenta) { this.subCuenta = subCuenta; }
    public void setSubCuenta() { parametros.put("SUBCUENTA", subCuenta); }
    public void setPlazoOriginal(Integer plazoOriginal) { this.plazoOriginal = plazoOriginal; }
    public void setInitialTerm() { poner("PLAZOORIGINAL", plazoOriginal); }
    public void setFVencimiento(String fvencimiento) { this.fvencimiento = fvencimiento; }
    public void setOverComeDate() { poner("FVENCIMIENTO", fvencimiento); }
    public void setNumeroRenovacion(Integer numeroRenovacion) { this.numeroRenovacion = numeroRenovacion; }
    public void setRenovationNumber() { poner("NUMERORENOVACION", numeroRenovacion); }
    public void setCTipoProducto(String ctipoProducto) { this.ctipoProducto = ctipoProducto; }
    public void setProductType() { poner("CTIPOPRODUCTO", ctipoProducto); }
    public void setCTipoCuota(String ctipoCuota) { this.ctipoCuota = ctipoCuota; }
    public void setQuotaType() { poner("CTIPOCUOTA", ctipoCuota); }
    public void setCTasaReajustable(String ctasaReajustable) { this.ctasaReajustable = ctasaReajustable; }
    public void setReAjustableRate() { poner("TASAREAJUSTABLE", ctasaReajustable); }
    public void setCTasaVariable(String ctasaVariable) { this.ctasaVariable = ctasaVariable; }
    public void setVariableRate() { poner("TASAVARIABLE", ctasaVariable); }
    public void setCDestinoFondos(String cdestinoFondos) { this.cdestinoFondos = cdestinoFondos; }
    public void setAmountDestiny() { poner("CDESTINOFONDOS", cdestinoFondos); }

    private void poner(String clave, Object valor) {
        if (valor == null) parametros.remove(clave); else parametros.put(clave, valor);
    }

    /** When the funds do not match (lanzar), 111000 on what is named. */
    public void lanzarExcepcionFondos(boolean lanzar, String texto) throws com.TorraVio.common.FitException {
        if (lanzar) throw new com.TorraVio.common.FitException(111000, texto);
    }
}
