/*
 * Holds one field definition from TCAMPOSCONSULTABLESID as plain values filled through its
 * setters; nothing here reads the database or returns a value, so the code that fills an instance
 * decides what each value means.
 */
package com.TorraVio.persistence.base.gen;

/** A field definition of TCAMPOSCONSULTABLESID. */
public class CamposCons {

    private Integer ccampo;
    private String tablabase;
    private String campobase;
    private Integer nivelseguridad;
    private String tipodato;
    /**
     * The boolean flags start false and the Integer and String fields start null, so a definition
     * that was only partly set holds false for every flag it was not given.
     */
    private boolean uppercase;
    private boolean primarykey;
    private boolean historico;
    private boolean traduccion;
    private String secuencia;
    private boolean mandatorio;
    private boolean verificasecuencia;
    private boolean existe;

    public void setCcampo(Integer ccampo) {
        this.ccampo = ccampo;
    }

    public void setTablabase(String tablabase) {
        this.tablabase = tablabase;
    }

    public void setCampobase(String campobase) {
        this.campobase = campobase;
    }

    public void setNivelseguridad(Integer nivelseguridad) {
        this.nivelseguridad = nivelseguridad;
    }

    public void setTipodato(String tipodato) {
        this.tipodato = tipodato;
    }

    public void setUppercase(boolean uppercase) {
        this.uppercase = uppercase;
    }

    public void setPrimarykey(boolean primarykey) {
        this.primarykey = primarykey;
    }

    public void setHistorico(boolean historico) {
        this.historico = historico;
    }

    public void setTraduccion(boolean traduccion) {
        this.traduccion = traduccion;
    }

    public void setSecuencia(String secuencia) {
        this.secuencia = secuencia;
    }

    public void setMandatorio(boolean mandatorio) {
        this.mandatorio = mandatorio;
    }

    public void setVerificasecuencia(boolean verificasecuencia) {
        this.verificasecuencia = verificasecuencia;
    }

    public void setExiste(boolean existe) {
        this.existe = existe;
    }
}
