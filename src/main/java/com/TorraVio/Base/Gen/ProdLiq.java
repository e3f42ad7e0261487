/*
 * Holds one row of tproductoliquidacion and loads such rows from the database. Both
 * retornaProductoLiquidacion overloads run the same query filtered by company, subsystem, product
 * group and product, limited to rows whose fhasta equals a fixed timestamp literal. Both build one
 * object per row through setProductoLiquidacion. One overload takes its keys from a Hashtable and
 * returns an array, and the other takes them as arguments and returns a List. Statements and
 * result sets are closed in finally blocks, while the connection stays open for the caller.
 */
package com.TorraVio.Base.Gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.persistence.base.cuenta.CuentaLiquidacion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ProdLiq {
	/**
	 * Read with getInt, so a SQL NULL company becomes 0 rather than null.
	 */
	private Integer cpersona_compania;
	private String csubsistema;
	private String cgrupoproducto;
	private String cproducto;
	private String fhasta;
	private String fdesde;
	private Integer sliquidacion;
	private String ctipocomponente;//TC
	private Integer ccomponentecodigo;//CC
	private String descuento;
	private String incremento;
	private String cuota;
	private String debito;
	private String caja;
	private String transferencia;
	private String distribuyecuota;
	private String enceracancelacion;



	/**
	 * Returns this same instance, not a copy, so changes made through the result affect this
	 * object.
	 */
	public ProdLiq getProductoLiquidacion() {
		return this;
	}

	/**
	 * Retorna un arreglo de productoliquidacion que matchean
	 * los parametros de busquedas enviados
	 * 
	 * @param Parametros
	 * @param cnt
	 * @return ProdLiq[]
	 * @throws Exception
	 */
	public ProdLiq[] retornaProductoLiquidacion(Hashtable Parametros, Connect cnt) throws Exception {
		new ProdLiq();
		ArrayList arrayProdLiq = new ArrayList();
		// A key is used only when present and non-blank, and text keys are upper-cased first, so
		// "abc" finds a stored "ABC" while stored mixed-case values are never matched.
		Integer cpercompania = (Parametros.get("CID") != null && !Parametros.get("CID").equals("")) ? new Integer((String) Parametros.get("CID")) : null;
		String csub = (Parametros.get("CSUBSISTEMA") != null && !Parametros.get("CSUBSISTEMA").equals("")) ? new String(((String) Parametros.get("CSUBSISTEMA")).toUpperCase()) : null;
		String cgrupopro = (Parametros.get("CGRUPOPRODUCTO") != null && !Parametros.get("CGRUPOPRODUCTO").equals("")) ? new String(((String) Parametros.get("CGRUPOPRODUCTO")).toUpperCase()) : null;
		String cpro = (Parametros.get("CPRODUCTO") != null && !Parametros.get("CPRODUCTO").equals("")) ? new String(((String) Parametros.get("CPRODUCTO")).toUpperCase()) : null;
		Connection conn = cnt.getConnection();
		ResultSet rs = null;
		StringBuffer sentencia = new StringBuffer("");
		sentencia.append("select ");
		sentencia.append(" cpersona_compania, csubsistema, cgrupoproducto, ");
		sentencia.append(" cproducto, sliquidacion, ");
		sentencia.append(" ctipocomponente, ccomponentecodigo, descuento,");
		sentencia.append(" incremento, cuota, debito, caja, transferencia,distribuyecuota, enceracancelacion ");
		sentencia.append(" from tproductoliquidacion ");
		sentencia.append(" where cpersona_compania=? ");
		sentencia.append(" and csubsistema=? ");
		sentencia.append(" and cgrupoproducto=? ");
		sentencia.append(" and cproducto=? ");
		// Only rows whose fhasta equals this exact timestamp qualify, and rows with any other
		// fhasta are ignored.
		sentencia.append(" and fhasta =to_timestamp('2999-12-31','yyyy-mm-dd') ");
		PreparedStatement pstm = null;
		// Prepared before the try, so a failed prepare leaves nothing to close; after that, the
		// finally block closes the result set and statement even when binding or reading fails.
		pstm = conn.prepareStatement(sentencia.toString());
		try {
			// A missing or blank CID leaves cpercompania null, String.valueOf turns it into
			// "null", and parseInt then throws NumberFormatException before the query runs. A
			// blank text key binds SQL NULL, and "= NULL" never matches, so the result is empty.
			pstm.setInt(1, Integer.parseInt(String.valueOf(cpercompania)));
			pstm.setString(2, csub);
			pstm.setString(3, cgrupopro);
			pstm.setString(4, cpro);
			rs = pstm.executeQuery();
			while (rs.next()) {
				arrayProdLiq.add(setProductoLiquidacion(rs));
			}
		} finally {
			FitDb.closeRs(rs);
			FitDb.closePstm(pstm);
		}
		// When nothing matches, this gives a zero-length array, not null.
		ProdLiq[] prodLiq = (ProdLiq[]) arrayProdLiq.toArray(new ProdLiq[arrayProdLiq.size()]);
		return prodLiq;
	}

	/** Retorna lista de productos que machean un codigo de producto */
	public List retornaProductoLiquidacion(Integer compania, String subsistema, String grupoProducto, String producto, Connect cnt) throws Exception {
		// Unlike the Hashtable overload, values are bound as given, with no upper-casing or blank
		// checks, and a null compania throws NullPointerException at intValue.
		List arrayCuota = new ArrayList();
		new CuentaLiquidacion();
		Connection conn = cnt.getConnection();
		ResultSet rs = null;
		StringBuffer sentencia = new StringBuffer("");
		sentencia.append("select ");
		sentencia.append(" cpersona_compania, csubsistema, cgrupoproducto, ");
		sentencia.append(" cproducto, sliquidacion, ");
		sentencia.append(" ctipocomponente, ccomponentecodigo, descuento,");
		sentencia.append(" incremento, cuota, debito, caja, transferencia,distribuyecuota, enceracancelacion ");
		sentencia.append(" from tproductoliquidacion ");
		sentencia.append(" where cpersona_compania=? ");
		sentencia.append(" and csubsistema=? ");
		sentencia.append(" and cgrupoproducto=? ");
		sentencia.append(" and cproducto=? ");
		sentencia.append(" and fhasta =to_timestamp('2999-12-31','yyyy-mm-dd') ");
		PreparedStatement pstm = null;
		pstm = conn.prepareStatement(sentencia.toString());
		try {
			pstm.setInt(1, compania.intValue());
			pstm.setString(2, subsistema);
			pstm.setString(3, grupoProducto);
			pstm.setString(4, producto);
			rs = pstm.executeQuery();
			while (rs.next()) {
				arrayCuota.add(setProductoLiquidacion(rs));
			}
		} finally {
			FitDb.closeRs(rs);
			FitDb.closePstm(pstm);
		}
		// Holds ProdLiq objects in query order and is empty when no row matches.
		return arrayCuota;
	}

	/**
	 * Builds a new object from the cursor's current row instead of filling this one, so the caller
	 * must already have positioned rs with next(). Numeric columns use getInt, turning NULL into
	 * 0, and text columns keep SQL NULL as null. fhasta and fdesde are not selected and stay null.
	 */
	public ProdLiq setProductoLiquidacion(ResultSet rs) throws Exception {
		ProdLiq prodLiq = new ProdLiq();
		prodLiq.cpersona_compania = new Integer(rs.getInt("CPERSONA_COMPANIA"));
		prodLiq.csubsistema = rs.getString("CSUBSISTEMA");
		prodLiq.cgrupoproducto = rs.getString("CGRUPOPRODUCTO");
		prodLiq.cproducto = rs.getString("CPRODUCTO");
		prodLiq.sliquidacion = new Integer(rs.getInt("SLIQUIDACION"));
		prodLiq.ctipocomponente = rs.getString("CTIPOCOMPONENTE");
		prodLiq.ccomponentecodigo = new Integer(rs.getInt("CCOMPONENTECODIGO"));
		prodLiq.descuento = rs.getString("DESCUENTO");
		prodLiq.incremento = rs.getString("INCREMENTO");
		prodLiq.cuota = rs.getString("CUOTA");
		prodLiq.debito = rs.getString("DEBITO");
		prodLiq.caja = rs.getString("CAJA");
		prodLiq.transferencia = rs.getString("TRANSFERENCIA");	
		prodLiq.distribuyecuota = rs.getString("DISTRIBUYECUOTA");	
		prodLiq.enceracancelacion = rs.getString("ENCERACANCELACION");
		return prodLiq;
	}

	/**
	 * Setters only change this object in memory and never write to the database.
	 */
	public void setSliquidacion(Integer newSliquidacion) {
		sliquidacion = newSliquidacion;
	}
	public Integer getSliquidacion() {
		return this.sliquidacion;
	}

	public void setCtipoComponente(String newCtipoComponente) {
		ctipocomponente = newCtipoComponente;
	}
	public String getCtipoComponente() {
		return this.ctipocomponente;
	}

	public void setCcomponenteCodigo(Integer newCcomponenteCodigo) {
		ccomponentecodigo = newCcomponenteCodigo;
	}
	public Integer getCcomponenteCodigo() {
		return this.ccomponentecodigo;
	}

	/**
	 * Holds the DESCUENTO text exactly as getString returned it, with no trimming or conversion.
	 */
	public void setDescuento(String newDescuento) {
		descuento = newDescuento;
	}
	public String getDescuento() {
		return this.descuento;
	}

	public void setIncremento(String newIncremento) {
		incremento = newIncremento;
	}
	public String getIncremento() {
		return this.incremento;
	}


	public void setCuota(String newCuota) {
		cuota = newCuota;
	}
	public String getCuota() {
		return this.cuota;
	}

	public void setDebito(String newDebito) {
		debito = newDebito;
	}
	public String getDebito() {
		return this.debito;
	}

	public void setCaja(String newCaja) {
		caja = newCaja;
	}
	public String getCaja() {
		return this.caja;
	}

	public void setTransferencia(String transferencia) {
		this.transferencia = transferencia;
	}

	public String getTransferencia() {
		return transferencia;
	}

	/**
	 * Filled from DISTRIBUYECUOTA when a row is loaded, and stored as text without checking its
	 * value.
	 */
	public void setDistribuyecuota(String distribuyecuota) {
		this.distribuyecuota = distribuyecuota;
	}

	public String getDistribuyecuota() {
		return distribuyecuota;
	}

	public void setEnceracancelacion(String enceracancelacion) {
		this.enceracancelacion = enceracancelacion;
	}

	public String getEnceracancelacion() {
		return enceracancelacion;
	}
}
