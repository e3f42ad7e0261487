/*
 * Holds one table column's descriptive data and its old and new values, all as plain strings, with
 * one getter and setter per field that store or return the value without validation or conversion.
 */
package com.TorraVio.Base.Gen;

public class CampoBase {

 /**
  * Fields have package access, so classes in com.TorraVio.Base.Gen can read or write them
  * directly, bypassing the setters.
  */
 String nombreTabla;
 String nombreCampo;
 String valorAntiguo;
 String valorNuevo;
 String nivelSeguridad;
 String tipoDato;
 String historico;
 String primaryKey;
 String traduccion;
 String upperCase;
 String secuencia;
 /**
  * Every field stays null until its setter runs, including flag-like ones such as historico,
  * primaryKey and upperCase.
  */
 String origenDB;


 public void setNombreTabla(String nombreTabla) {
 this.nombreTabla = nombreTabla;
 }

 public String getNombreTabla() {
 return nombreTabla;
 }

 public void setNombreCampo(String nombreCampo) {
 this.nombreCampo = nombreCampo;
 }

 public String getNombreCampo() {
 return nombreCampo;
 }

 public void setValorAntiguo(String valorAntiguo) {
 this.valorAntiguo = valorAntiguo;
 }

 public String getValorAntiguo() {
 return valorAntiguo;
 }

 public void setValorNuevo(String valorNuevo) {
 this.valorNuevo = valorNuevo;
 }

 public String getValorNuevo() {
 return valorNuevo;
 }

 public void setNivelSeguridad(String nivelSeguridad) {
 this.nivelSeguridad = nivelSeguridad;
 }

 public String getNivelSeguridad() {
 return nivelSeguridad;
 }

 public void setTipoDato(String tipoDato) {
 this.tipoDato = tipoDato;
 }

 public String getTipoDato() {
 return tipoDato;
 }

 public void setHistorico(String historico) {
 this.historico = historico;
 }

 public String getHistorico() {
 return historico;
 }

 public void setPrimaryKey(String primaryKey) {
 this.primaryKey = primaryKey;
 }

 public String getPrimaryKey() {
 return primaryKey;
 }

 public void setTraduccion(String traduccion) {
 this.traduccion = traduccion;
 }

 public String getTraduccion() {
 return traduccion;
 }

 public void setUpperCase(String upperCase) {
 this.upperCase = upperCase;
 }

 public String getUpperCase() {
 return upperCase;
 }

 public void setSecuencia(String secuencia) {
 this.secuencia = secuencia;
 }

 public String getSecuencia() {
 return secuencia;
 }

 public void setOrigenDB(String origenDB) {
 this.origenDB = origenDB;
 }

 public String getOrigenDB() {
 return origenDB;
 }

}
