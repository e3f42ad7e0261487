package com.TorraVio.Base.Gen;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One row of TTRANSACCIONSALDOS: a movement of one side of an accounting pair and, for a product
 * account, the balance it leaves. The columns are kept by name (dates as yyyy-mm-dd text), so the
 * row is written and read as it stands; cta and ctaold are the account before the posting and the
 * copy a status change keeps. The flags tell the engine how to write the row.
 */
public class TranData implements Cloneable {

    /** The columns of the row, by column name. */
    private Map<String, Object> columnas = new LinkedHashMap<String, Object>();

    public Cuenta cta;
    public Cuenta ctaold;

    private boolean actualizaSaldos = true;
    private Boolean caducaregistro = Boolean.FALSE;
    private boolean esPagodeInteresVista;
    private Boolean capitaliza;
    private String fhastaCalculaProv;

    public TranData() {
    }

    /** A copy with its own column map. */
    public TranData copiar() {
        try {
            TranData t = (TranData) super.clone();
            t.columnas = new LinkedHashMap<String, Object>(columnas);
            return t;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public Map<String, Object> getColumnas() {
        return columnas;
    }

    public Object get(String columna) {
        return columnas.get(columna);
    }

    public void set(String columna, Object valor) {
        columnas.put(columna, valor);
    }

    private String texto(String c) {
        Object v = columnas.get(c);
        return v == null ? null : v.toString();
    }

    private Integer entero(String c) {
        Object v = columnas.get(c);
        return v == null ? null : v instanceof Integer ? (Integer) v : Integer.valueOf(new BigDecimal(v.toString()).intValue());
    }

    private BigDecimal decimal(String c) {
        Object v = columnas.get(c);
        return v == null ? null : v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString());
    }

    public String getNumeromensaje() { return texto("NUMEROMENSAJE"); }
    public String getCcuenta() { return texto("CCUENTA"); }
    public String getCtiposaldo() { return texto("CTIPOSALDO"); }
    public String getCtiposaldocategoria() { return texto("CTIPOSALDOCATEGORIA"); }
    public void setCtiposaldocategoria(String v) { set("CTIPOSALDOCATEGORIA", v); }
    public String getCsubsistema() { return texto("CSUBSISTEMA"); }
    public String getCsubsistemaTransaccion() { return texto("CSUBSISTEMA_TRANSACCION"); }
    public String getCtransaccion() { return texto("CTRANSACCION"); }
    public String getVersiontransaccion() { return texto("VERSIONTRANSACCION"); }
    public Integer getScomponente() { return entero("SCOMPONENTE"); }
    public String getCgrupoproducto() { return texto("CGRUPOPRODUCTO"); }
    public String getCproducto() { return texto("CPRODUCTO"); }
    public void setCproducto(String v) { set("CPRODUCTO", v); }
    public String getCtipobanca() { return texto("CTIPOBANCA"); }
    public String getCestatuscuenta() { return texto("CESTATUSCUENTA"); }
    public void setCestatuscuenta(String v) { set("CESTATUSCUENTA", v); }
    public String getCmonedaCuenta() { return texto("CMONEDA_CUENTA"); }
    public Integer getCpersonaCompaniacuenta() { return entero("CPERSONA_COMPANIACUENTA"); }
    public Integer getCpersonaCompaniaorigen() { return entero("CPERSONA_COMPANIAORIGEN"); }
    public Integer getCsucursalOrigen() { return entero("CSUCURSAL_ORIGEN"); }
    public Integer getCsucursalCuenta() { return entero("CSUCURSAL_CUENTA"); }
    public void setCsucursalCuenta(Integer v) { set("CSUCURSAL_CUENTA", v); }
    public Integer getCoficinaCuenta() { return entero("COFICINA_CUENTA"); }
    public Integer getCpersona() { return entero("CPERSONA"); }
    public Integer getCcomponentecodigo() { return entero("CCOMPONENTECODIGO"); }
    public String getCcanal() { return texto("CCANAL"); }
    public void setCoficinaCuenta(Integer v) { set("COFICINA_CUENTA", v); }
    public String getNumerodocumento() { return texto("NUMERODOCUMENTO"); }
    public void setNumerodocumento(String v) { set("NUMERODOCUMENTO", v); }
    public BigDecimal getValormonedacuenta() { return decimal("VALORMONEDACUENTA"); }
    public void setValormonedacuenta(BigDecimal v) { set("VALORMONEDACUENTA", v); }
    public void setValormonedaoficial(BigDecimal v) { set("VALORMONEDAOFICIAL", v); }
    public BigDecimal getSaldomonedacuenta() { return decimal("SALDOMONEDACUENTA"); }
    public void setSaldomonedacuenta(BigDecimal v) { set("SALDOMONEDACUENTA", v); }
    public BigDecimal getSaldomonedaoficial() { return decimal("SALDOMONEDAOFICIAL"); }
    public void setSaldomonedaoficial(BigDecimal v) { set("SALDOMONEDAOFICIAL", v); }
    public String getFcontabledesde() { return texto("FCONTABLEDESDE"); }
    public String getFcontablehasta() { return texto("FCONTABLEHASTA"); }
    public void setFcontablehasta(String v) { set("FCONTABLEHASTA", v); }
    public String getFvalor() { return texto("FVALOR"); }
    public void setFvalor(String v) { set("FVALOR", v); }
    public String getFvencimiento() { return texto("FVENCIMIENTO"); }
    public void setFvencimiento(String v) { set("FVENCIMIENTO", v); }
    public String getDebitocredito() { return texto("DEBITOCREDITO"); }
    public void setDescripcionadicional(String v) { set("DESCRIPCIONADICIONAL", v); }
    public void setIdentificacionbeneficiario(String v) { set("IDENTIFICACIONBENEFICIARIO", v); }
    public void setNombrebeneficiario(String v) { set("NOMBREBENEFICIARIO", v); }
    public void setReverso(String v) { set("REVERSO", v); }

    public boolean getActualizaSaldos() { return actualizaSaldos; }
    public void setActualizaSaldos(boolean v) { actualizaSaldos = v; }
    public Boolean getCaducaregistro() { return caducaregistro; }
    public void setCaducaregistro(Boolean v) { caducaregistro = v; }

    /** Marks a side of the payment of savings interest (capitalization and its rounding). */
    public void setEsPagodeInteresVista(boolean v) { esPagodeInteresVista = v; }
    /** Whether the interest the side pays is capitalized in the batch cut-off. */
    public void setCapitaliza(Boolean v) { capitaliza = v; }
    /** The date up to which the accrual this side settles was calculated. */
    public void setFhastaCalculaProv(String v) { fhastaCalculaProv = v; }

    private boolean reversoFechaValor;
    private Integer diasmes;

    /** The side undoes a value-dated posting. */
    public void setReversoFechaValor(boolean v) { reversoFechaValor = v; }
    public void setCbasecalculo(String v) { set("CBASECALCULO", v); }
    /** Days of the month of the calculation basis the side accrues with. */
    public void setDiasmes(Integer v) { diasmes = v; }
}
