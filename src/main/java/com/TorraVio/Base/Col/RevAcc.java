/*
 * Converts nullable loan-account values into defaults and copies them into a parameter table under
 * fixed uppercase keys.
 */
package com.TorraVio.Base.Col;

import com.TorraVio.persistence.base.cuenta.CuentaColocaciones;

import java.util.Hashtable;

public class RevAcc {
	private int cResultado = 0;
	private String textoError = "";
	
	/**
	 * Returns String.valueOf for a non-null value and "" for null. For example, a BigDecimal of
	 * 1500.00 becomes "1500.00".
	 */
	public String nullToString(Object object){
		try{
			if(object != null){
				return String.valueOf(object);
			} else {
				return "";
			}
		}catch(Exception exc){
			return "";
		}
	}
	
	/**
	 * Maps null to 0 and returns any other value unchanged.
	 */
	public Integer nullToInteger(Integer object){
		try{
			if(object != null){
				return object;
			} else {
				return new Integer(0);
			}
		}catch(Exception exc){
			return new Integer(0);
		}
	}
	
	/**
	 * The null-to-default conversions are needed because Hashtable.put throws NullPointerException
	 * on a null value. The table is filled in place and returned. PLAZOORIGINAL and
	 * NUMERORENOVACION are stored as Integer, and the other keys as String.
	 */
	public Hashtable setParametrosColocaciones(Hashtable hParametros, CuentaColocaciones cuentaColocaciones){
			hParametros.put("MONTOORIGINAL", nullToString(cuentaColocaciones.getMontoprestamo()));
			hParametros.put("PLAZOORIGINAL",nullToInteger(cuentaColocaciones.getNumerocuotascapital()));
			hParametros.put("CTIPOPRODUCTO",nullToString(cuentaColocaciones.getCtipoproducto()));
			hParametros.put("CTIPOCUOTA",nullToString(cuentaColocaciones.getCtipocuota()));
			hParametros.put("TASAREAJUSTABLE",nullToString(cuentaColocaciones.getTasareajustable()));
			hParametros.put("TASAVARIABLE",nullToString(cuentaColocaciones.getTasavariable()));
			hParametros.put("CDESTINOFONDOS",nullToString(cuentaColocaciones.getCdestinofondos()));
			hParametros.put("NUMERORENOVACION",nullToInteger(cuentaColocaciones.getNumerorenovacion()));
		
		return hParametros;
	}
	
}
