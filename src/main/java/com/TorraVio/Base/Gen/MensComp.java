/*
 * Reads one message component's debit and credit details from a Hashtable of text values and
 * inserts them as a single row into tMensajecomponentes, using the connection held by Connect.
 * setMensajeComponente turns each entry into a local String, Integer or BigDecimal, builds a
 * partition value from the current date, binds 39 parameters in column order, executes, and then
 * closes the statement through FitDb in a finally block. The private fields and their getters and
 * setters mirror the same columns, but the insert neither reads nor writes them. Only what callers
 * store through the setters ends up there. No commit, rollback or connection close happens here,
 * so transaction control stays with whoever owns the Connect instance.
 */
package com.TorraVio.Base.Gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.CurrDate;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Hashtable;

/**
 * Holder for one message-component row plus the routine that persists a row. Any instance can run
 * the insert, because the insert works only from the Hashtable and the connection it is given,
 * never from this object's fields.
 */
public class MensComp {
	
	/**
	 * The fields share their names with the local variables declared in setMensajeComponente.
	 * Those locals shadow the fields, so a call to setMensajeComponente leaves every field as it
	 * was. Fields start as null and change only through the setters below.
	 */
	private String numeromensaje;
	private Integer scomponente;
	private String fparticion;
	private String ctipocomponenteDebito;
	private Integer ccomponentecodigoDebito;
	private String cconceptoDebito;
	private String descripciondebito;
	private String cmonedaDebito;
	private BigDecimal valordebito;
	private Integer cpersonaCompaniadebito;
	private String ccuentaDebito;
	private String fvalordebito;
	private String fdisponibilidaddebito;
	private BigDecimal cambiolegaldebito;
	private BigDecimal valoroficialdebito;
	private BigDecimal cambiolegalcredito;
	private String ctipocomponenteCredito;
	private Integer ccomponentecodigoCredito;
	private String cconceptoCredito;
	private String descripcioncredito;
	private String cmonedaCredito;
	private BigDecimal valorcredito;
	private Integer cpersonaCompaniacredito;
	private String ccuentaCredito;
	private String fvalorcredito;
	private String fdisponibilidadcredito;
	private BigDecimal valororiginaldebito;
	private String fvalororiginaldebito;
	private String fdisponibilidadoriginaldebito;
	private BigDecimal cambiooriginallegaldebito;
	private BigDecimal valororiginalcredito;
	private String fvalororiginalcredito;
	private String fdisponibilidadoriginalcredito;
	private BigDecimal cambiooriginallegalcredito;
	private String rutatransito;
	private String cuentagirada;
	private String chequegirado;
	private String identificacionbeneficiario;
	private String nombrebeneficiario;
	

	/**
	 * Builds and inserts one row from Parametros, whose keys are the upper-case column names, with
	 * DEBITO/CREDITO suffixes where the column has a side. Every conversion happens before
	 * prepareStatement, so a badly formed number fails before any SQL is sent. Errors are not
	 * caught here. NumberFormatException, ClassCastException, NullPointerException or SQLException
	 * all reach the caller after the finally block has run.
	 */
	public void setMensajeComponente(Hashtable Parametros,
			Connect connect) throws Exception {

		// Declared outside the try and set to null so the finally block can always reference it,
		// even when a conversion throws before prepareStatement assigns it.
		PreparedStatement pstm= null;
		try{
			// The connection comes from the caller's Connect and is reused rather than opened or
			// closed here, so the insert joins whatever transaction that connection already has.
			Connection conn = connect.getConnection();
			// Same pattern on every line down to the last key: a missing key or an empty string
			// becomes null, and any other value is cast to String. A value stored as a non-String
			// object fails the equals("") check, reaches the cast, and throws ClassCastException.
			// A value of only spaces counts as non-empty and is stored as given.
			String numeromensaje = Parametros.get("NUMEROMENSAJE") != null && !Parametros.get("NUMEROMENSAJE").equals("")?  new String((String) Parametros.get("NUMEROMENSAJE")): null;
			// Integer parsing accepts only plain decimal digits with an optional sign. For example
			// "15" gives 15, while " 15" or "15.0" throws NumberFormatException and stops the
			// method before the statement is prepared.
			Integer scomponente = Parametros.get("SCOMPONENTE") != null && !Parametros.get("SCOMPONENTE").equals("") ? new Integer((String) Parametros.get("SCOMPONENTE")) : null;
			// The partition value comes from the database-side date, not from Parametros, so any
			// FPARTICION key in the map is ignored. getFecha is split on "-" and the first two
			// pieces are joined without a separator. Text shaped like aaaa-mm-dd therefore gives
			// "aaaamm", and the day piece is dropped.
			String fparticion = Servicios.split(CurrDate.getFecha(connect),"-")[0] + Servicios.split(CurrDate.getFecha(connect),"-")[1];
			String ctipocomponente_debito = Parametros.get("CTIPOCOMPONENTE_DEBITO") != null && !Parametros.get("CTIPOCOMPONENTE_DEBITO").equals("")?  new String((String) Parametros.get("CTIPOCOMPONENTE_DEBITO")): null;
			Integer ccomponentecodigo_debito = Parametros.get("CCOMPONENTECODIGO_DEBITO") != null && !Parametros.get("CCOMPONENTECODIGO_DEBITO").equals("") ? new Integer((String) Parametros.get("CCOMPONENTECODIGO_DEBITO")) : null;
			String cconcepto_debito = Parametros.get("CCONCEPTO_DEBITO") != null && !Parametros.get("CCONCEPTO_DEBITO").equals("")?  new String((String) Parametros.get("CCONCEPTO_DEBITO")): null;
			String descripciondebito = Parametros.get("DESCRIPCIONDEBITO") != null && !Parametros.get("DESCRIPCIONDEBITO").equals("")?  new String((String) Parametros.get("DESCRIPCIONDEBITO")): null;
			String cmoneda_debito = Parametros.get("CMONEDA_DEBITO") != null && !Parametros.get("CMONEDA_DEBITO").equals("")?  new String((String) Parametros.get("CMONEDA_DEBITO")): null;
			// BigDecimal keeps the exact scale of the text, so "100.50" is stored with scale 2 and
			// differs from "100.5" in scale only. Text with grouping separators such as "1,000"
			// throws NumberFormatException.
			BigDecimal valordebito = Parametros.get("VALORDEBITO") != null && !Parametros.get("VALORDEBITO").equals("") ? new BigDecimal((String) Parametros.get("VALORDEBITO")) : null;
			Integer cpersona_companiadebito = Parametros.get("CPERSONA_COMPANIADEBITO") != null && !Parametros.get("CPERSONA_COMPANIADEBITO").equals("") ? new Integer((String) Parametros.get("CPERSONA_COMPANIADEBITO")) : null;
			String ccuenta_debito = Parametros.get("CCUENTA_DEBITO") != null && !Parametros.get("CCUENTA_DEBITO").equals("")?  new String((String) Parametros.get("CCUENTA_DEBITO")): null;
			// Date fields are kept as raw text here and are only interpreted by to_timestamp in
			// the SQL. Any text that does not match the 'yyyy-mm-dd' pattern is rejected by the
			// database at execute time, not by Java.
			String fvalordebito = Parametros.get("FVALORDEBITO") != null && !Parametros.get("FVALORDEBITO").equals("")?  new String((String) Parametros.get("FVALORDEBITO")): null;
			String fdisponibilidaddebito = Parametros.get("FDISPONIBILIDADDEBITO") != null && !Parametros.get("FDISPONIBILIDADDEBITO").equals("")?  new String((String) Parametros.get("FDISPONIBILIDADDEBITO")): null;
			// The rate and official-value amounts are parsed the same way as the main amounts. A
			// null from a missing key is bound directly later, unlike the Integer columns.
			BigDecimal cambiolegaldebito = Parametros.get("CAMBIOLEGALDEBITO") != null && !Parametros.get("CAMBIOLEGALDEBITO").equals("") ? new BigDecimal((String) Parametros.get("CAMBIOLEGALDEBITO")) : null;
			BigDecimal valoroficialdebito = Parametros.get("VALOROFICIALDEBITO") != null && !Parametros.get("VALOROFICIALDEBITO").equals("") ? new BigDecimal((String) Parametros.get("VALOROFICIALDEBITO")) : null;
			BigDecimal cambiolegalcredito = Parametros.get("CAMBIOLEGALCREDITO") != null && !Parametros.get("CAMBIOLEGALCREDITO").equals("") ? new BigDecimal((String) Parametros.get("CAMBIOLEGALCREDITO")) : null;
			String ctipocomponente_credito = Parametros.get("CTIPOCOMPONENTE_CREDITO") != null && !Parametros.get("CTIPOCOMPONENTE_CREDITO").equals("")?  new String((String) Parametros.get("CTIPOCOMPONENTE_CREDITO")): null;
			Integer ccomponentecodigo_credito = Parametros.get("CCOMPONENTECODIGO_CREDITO") != null && !Parametros.get("CCOMPONENTECODIGO_CREDITO").equals("") ? new Integer((String) Parametros.get("CCOMPONENTECODIGO_CREDITO")) : null;
			String cconcepto_credito = Parametros.get("CCONCEPTO_CREDITO") != null && !Parametros.get("CCONCEPTO_CREDITO").equals("")?  new String((String) Parametros.get("CCONCEPTO_CREDITO")): null;
			String descripcioncredito = Parametros.get("DESCRIPCIONCREDITO") != null && !Parametros.get("DESCRIPCIONCREDITO").equals("")?  new String((String) Parametros.get("DESCRIPCIONCREDITO")): null;
			String cmoneda_credito = Parametros.get("CMONEDA_CREDITO") != null && !Parametros.get("CMONEDA_CREDITO").equals("")?  new String((String) Parametros.get("CMONEDA_CREDITO")): null;
			BigDecimal valorcredito = Parametros.get("VALORCREDITO") != null && !Parametros.get("VALORCREDITO").equals("") ? new BigDecimal((String) Parametros.get("VALORCREDITO")) : null;
			Integer cpersona_companiacredito = Parametros.get("CPERSONA_COMPANIACREDITO") != null && !Parametros.get("CPERSONA_COMPANIACREDITO").equals("") ? new Integer((String) Parametros.get("CPERSONA_COMPANIACREDITO")) : null;
			String ccuenta_credito = Parametros.get("CCUENTA_CREDITO") != null && !Parametros.get("CCUENTA_CREDITO").equals("")?  new String((String) Parametros.get("CCUENTA_CREDITO")): null;
			String fvalorcredito = Parametros.get("FVALORCREDITO") != null && !Parametros.get("FVALORCREDITO").equals("")?  new String((String) Parametros.get("FVALORCREDITO")): null;
			String fdisponibilidadcredito = Parametros.get("FDISPONIBILIDADCREDITO") != null && !Parametros.get("FDISPONIBILIDADCREDITO").equals("")?  new String((String) Parametros.get("FDISPONIBILIDADCREDITO")): null;
			// The "original" amount, date and rate group repeats the debit fields for each side.
			// They are parsed independently, so nothing checks that they agree with the current
			// values.
			BigDecimal valororiginaldebito = Parametros.get("VALORORIGINALDEBITO") != null && !Parametros.get("VALORORIGINALDEBITO").equals("") ? new BigDecimal((String) Parametros.get("VALORORIGINALDEBITO")) : null;
			String fvalororiginaldebito = Parametros.get("FVALORORIGINALDEBITO") != null && !Parametros.get("FVALORORIGINALDEBITO").equals("")?  new String((String) Parametros.get("FVALORORIGINALDEBITO")): null;
			String fdisponibilidadoriginaldebito = Parametros.get("FDISPONIBILIDADORIGINALDEBITO") != null && !Parametros.get("FDISPONIBILIDADORIGINALDEBITO").equals("")?  new String((String) Parametros.get("FDISPONIBILIDADORIGINALDEBITO")): null;
			BigDecimal cambiooriginallegaldebito = Parametros.get("CAMBIOORIGINALLEGALDEBITO") != null && !Parametros.get("CAMBIOORIGINALLEGALDEBITO").equals("") ? new BigDecimal((String) Parametros.get("CAMBIOORIGINALLEGALDEBITO")) : null;
			BigDecimal valororiginalcredito = Parametros.get("VALORORIGINALCREDITO") != null && !Parametros.get("VALORORIGINALCREDITO").equals("") ? new BigDecimal((String) Parametros.get("VALORORIGINALCREDITO")) : null;
			String fvalororiginalcredito = Parametros.get("FVALORORIGINALCREDITO") != null && !Parametros.get("FVALORORIGINALCREDITO").equals("")?  new String((String) Parametros.get("FVALORORIGINALCREDITO")): null;
			String fdisponibilidadoriginalcredito = Parametros.get("FDISPONIBILIDADORIGINALCREDITO") != null && !Parametros.get("FDISPONIBILIDADORIGINALCREDITO").equals("")?  new String((String) Parametros.get("FDISPONIBILIDADORIGINALCREDITO")): null;
			BigDecimal cambiooriginallegalcredito = Parametros.get("CAMBIOORIGINALLEGALCREDITO") != null && !Parametros.get("CAMBIOORIGINALLEGALCREDITO").equals("") ? new BigDecimal((String) Parametros.get("CAMBIOORIGINALLEGALCREDITO")) : null;
			// The last five keys describe a drawn cheque and its beneficiary. They are optional
			// text and go to the final five placeholders unchanged.
			String rutatransito = Parametros.get("RUTATRANSITO") != null && !Parametros.get("RUTATRANSITO").equals("")?  new String((String) Parametros.get("RUTATRANSITO")): null;
			String cuentagirada = Parametros.get("CUENTAGIRADA") != null && !Parametros.get("CUENTAGIRADA").equals("")?  new String((String) Parametros.get("CUENTAGIRADA")): null;
			String chequegirado = Parametros.get("CHEQUEGIRADO") != null && !Parametros.get("CHEQUEGIRADO").equals("")?  new String((String) Parametros.get("CHEQUEGIRADO")): null;
			String identificacionbeneficiario = Parametros.get("IDENTIFICACIONBENEFICIARIO") != null && !Parametros.get("IDENTIFICACIONBENEFICIARIO").equals("")?  new String((String) Parametros.get("IDENTIFICACIONBENEFICIARIO")): null;
			String nombrebeneficiario = Parametros.get("NOMBREBENEFICIARIO") != null && !Parametros.get("NOMBREBENEFICIARIO").equals("")?  new String((String) Parametros.get("NOMBREBENEFICIARIO")): null;
	
			// The column list and the VALUES list each have 39 entries, matched by position.
			// Placeholders 12, 13, 25, 26, 28, 29, 32 and 33 are wrapped in to_timestamp with the
			// 'yyyy-mm-dd' pattern, which is why the date values are bound with setString. Adding
			// or moving a column means changing both lists and renumbering every set call after
			// it.
			pstm = conn.prepareStatement("INSERT INTO   tMensajecomponentes        (numeromensaje,scomponente,fparticion,ctipocomponente_debito,ccomponentecodigo_debito, cconcepto_debito,descripciondebito,cmoneda_debito,valordebito,cpersona_companiadebito, ccuenta_debito,fvalordebito,fdisponibilidaddebito,cambiolegaldebito,valoroficialdebito, cambiolegalcredito,ctipocomponente_credito,ccomponentecodigo_credito,cconcepto_credito, descripcioncredito,cmoneda_credito,valorcredito,cpersona_companiacredito,ccuenta_credito, fvalorcredito,fdisponibilidadcredito,valororiginaldebito,fvalororiginaldebito, fdisponibilidadoriginaldebito,cambiooriginallegaldebito,valororiginalcredito, fvalororiginalcredito,fdisponibilidadoriginalcredito,cambiooriginallegalcredito, rutatransito,cuentagirada,chequegirado,identificacionbeneficiario,nombrebeneficiario) VALUES (?,?,?,?,?, ?,?,?,?,?, ?,to_timestamp(?,'yyyy-mm-dd'),to_timestamp(?,'yyyy-mm-dd'),?,?, ?,?,?,?, ?,?,?,?,?, to_timestamp(?,'yyyy-mm-dd'),to_timestamp(?,'yyyy-mm-dd'),?,to_timestamp(?,'yyyy-mm-dd'), to_timestamp(?,'yyyy-mm-dd'),?,?, to_timestamp(?,'yyyy-mm-dd'),to_timestamp(?,'yyyy-mm-dd'),?, ?,?,?,?,?) ");
			
			// Parameter indexes below follow the column order of the INSERT exactly. Index 3 is
			// the computed partition value, and the debit group comes before the credit group.
			pstm.setString(1,numeromensaje);
			// The Integer values bound with setInt are unboxed here. SCOMPONENTE, both
			// CCOMPONENTECODIGO keys and both CPERSONA_COMPANIA keys must therefore be present and
			// non-empty. A missing one throws NullPointerException before execute, and no row is
			// inserted. Amounts and rates keep their decimals.
			pstm.setInt(2,scomponente.intValue());
			// Bound as plain text, without to_timestamp, so the column receives the concatenated
			// year-and-month string as computed above.
			pstm.setString(3,fparticion);
			pstm.setString(4,ctipocomponente_debito);
			pstm.setInt(5,ccomponentecodigo_debito.intValue());
			pstm.setString(6,cconcepto_debito);
			pstm.setString(7,descripciondebito);
			pstm.setString(8,cmoneda_debito);
			// The debit amount goes in at its parsed scale. Rounding or scale fitting, if any, is
			// left to the column definition in the database.
			pstm.setBigDecimal(9,valordebito);
			pstm.setInt(10,cpersona_companiadebito.intValue());
			pstm.setString(11,ccuenta_debito);
			// This index and 13 line up with to_timestamp placeholders. Swapping one of them with
			// a neighbouring plain placeholder would send date text into a non-date column.
			pstm.setString(12,fvalordebito);
			pstm.setString(13,fdisponibilidaddebito);
			pstm.setBigDecimal(14,cambiolegaldebito);
			pstm.setBigDecimal(15,valoroficialdebito);
			// The credit-side rate sits at index 16, before the credit component type, matching
			// the column list rather than grouping it with the later credit amounts.
			pstm.setBigDecimal(16,cambiolegalcredito);
			pstm.setString(17,ctipocomponente_credito);
			pstm.setInt(18,ccomponentecodigo_credito.intValue());
			pstm.setString(19,cconcepto_credito);
			pstm.setString(20,descripcioncredito);
			pstm.setString(21,cmoneda_credito);
			pstm.setBigDecimal(22,valorcredito);
			pstm.setInt(23,cpersona_companiacredito.intValue());
			pstm.setString(24,ccuenta_credito);
			// Indexes 25 and 26 are the credit value and availability dates, both converted by
			// to_timestamp.
			pstm.setString(25,fvalorcredito);
			pstm.setString(26,fdisponibilidadcredito);
			pstm.setBigDecimal(27,valororiginaldebito);
			// Index 28 is a date placeholder but index 27 before it is an amount. The
			// original-debit amount and its dates alternate between plain and converted
			// placeholders here.
			pstm.setString(28,fvalororiginaldebito);
			pstm.setString(29,fdisponibilidadoriginaldebito);
			pstm.setBigDecimal(30,cambiooriginallegaldebito);
			pstm.setBigDecimal(31,valororiginalcredito);
			pstm.setString(32,fvalororiginalcredito);
			pstm.setString(33,fdisponibilidadoriginalcredito);
			pstm.setBigDecimal(34,cambiooriginallegalcredito);
			// The cheque and beneficiary values fill the last five plain placeholders, 35 through
			// 39.
			pstm.setString(35,rutatransito);
			pstm.setString(36,cuentagirada);
			pstm.setString(37,chequegirado);
			pstm.setString(38,identificacionbeneficiario);
			pstm.setString(39,nombrebeneficiario);
			// The boolean result of execute is ignored, and no row count is checked. Success means
			// only that the database accepted the INSERT, and the row becomes permanent according
			// to the commit handling of the caller's connection.
			pstm.execute();
		}
		finally{
			// Runs after success and after any exception, including the unboxing failures noted
			// above. It hands pstm to FitDb, which may receive null when the failure came before
			// prepareStatement.
			FitDb fitdb= new FitDb();
			fitdb.closePstm(pstm); 
		}
	}

	/**
	 * @return Returns the identificacionbeneficiario.
	 */
	public String getIdentificacionbeneficiario() {
		return identificacionbeneficiario;
	}
	/**
	 * @param identificacionbeneficiario The identificacionbeneficiario to set.
	 */
	public void setIdentificacionbeneficiario(String identificacionbeneficiario) {
		// Stores the reference exactly as passed. Unlike the map parsing in setMensajeComponente,
		// no empty-to-null conversion or trimming is applied by any setter here.
		this.identificacionbeneficiario = identificacionbeneficiario;
	}
	/**
	 * @return Returns the numeromensaje.
	 */
	public String getNumeromensaje() {
		return numeromensaje;
	}
	/**
	 * @param numeromensaje The numeromensaje to set.
	 */
	public void setNumeromensaje(String numeromensaje) {
		this.numeromensaje = numeromensaje;
	}
	/**
	 * @return Returns the scomponente.
	 */
	public Integer getScomponente() {
		// Returned as a boxed Integer that may be null. A caller that unboxes it, as
		// setMensajeComponente does with its own local, must check for null first.
		return scomponente;
	}
	/**
	 * @param scomponente The scomponente to set.
	 */
	public void setScomponente(Integer scomponente) {
		this.scomponente = scomponente;
	}
	/**
	 * @return Returns the fparticion.
	 */
	public String getFparticion() {
		return fparticion;
	}
	/**
	 * @param fparticion The fparticion to set.
	 */
	public void setFparticion(String fparticion) {
		this.fparticion = fparticion;
	}
	/**
	 * @return Returns the cconceptoDebito.
	 */
	public String getCconceptoDebito() {
		// Both concept accessors return the stored reference, and the debit and credit concepts
		// are independent fields that no code here keeps in step.
		return cconceptoDebito;
	}
	
	/**
	 * @return Returns the cconceptoCredito.
	 */
	public String getCconceptoCredito() {
		return cconceptoCredito;
	}
	/**
	 * @param cconceptoCredito The cconceptoCredito to set.
	 */
	public void setCconceptoCredito(String cconceptoCredito) {
		this.cconceptoCredito = cconceptoCredito;
	}
	/**
	 * @param cconceptoDebito The cconceptoDebito to set.
	 */
	public void setCconceptoDebito(String cconceptoDebito) {
		this.cconceptoDebito = cconceptoDebito;
	}
	/**
	 * @return Returns the descripciondebito.
	 */
	public String getDescripciondebito() {
		return descripciondebito;
	}
	/**
	 * @param descripciondebito The descripciondebito to set.
	 */
	public void setDescripciondebito(String descripciondebito) {
		this.descripciondebito = descripciondebito;
	}
	/**
	 * @return Returns the cmonedaDebito.
	 */
	public String getCmonedaDebito() {
		return cmonedaDebito;
	}
	/**
	 * @param cmonedaDebito The cmonedaDebito to set.
	 */
	public void setCmonedaDebito(String cmonedaDebito) {
		this.cmonedaDebito = cmonedaDebito;
	}
	/**
	 * @return Returns the valordebito.
	 */
	public BigDecimal getValordebito() {
		// BigDecimal is immutable, so handing out the stored reference does not let a caller
		// change this object's amount.
		return valordebito;
	}
	/**
	 * @param valordebito The valordebito to set.
	 */
	public void setValordebito(BigDecimal valordebito) {
		this.valordebito = valordebito;
	}
	/**
	 * @return Returns the cpersonacompaniadebito.
	 */
	public Integer getCpersonaCompaniadebito() {
		// Boxed and nullable, like the other company and component codes. This field is only set
		// through its setter.
		return cpersonaCompaniadebito;
	}
	/**
	 * @param cpersonacompaniadebito The cpersonacompaniadebito to set.
	 */
	public void setCpersonaCompaniadebito(Integer cpersonaCompaniadebito) {
		this.cpersonaCompaniadebito = cpersonaCompaniadebito;
	}
	/**
	 * @return Returns the ccuentaDebito.
	 */
	public String getCcuentaDebito() {
		return ccuentaDebito;
	}
	/**
	 * @param ccuentaDebito The ccuentaDebito to set.
	 */
	public void setCcuentaDebito(String ccuentaDebito) {
		this.ccuentaDebito = ccuentaDebito;
	}
	/**
	 * @return Returns the fvalordebito.
	 */
	public String getFvalordebito() {
		// Dates are held as strings in every date field of this class. Nothing here checks their
		// format against the 'yyyy-mm-dd' pattern the INSERT expects.
		return fvalordebito;
	}
	/**
	 * @param fvalordebito The fvalordebito to set.
	 */
	public void setFvalordebito(String fvalordebito) {
		this.fvalordebito = fvalordebito;
	}
	/**
	 * @return Returns the fdisponibilidaddebito.
	 */
	public String getFdisponibilidaddebito() {
		return fdisponibilidaddebito;
	}
	/**
	 * @param fdisponibilidaddebito The fdisponibilidaddebito to set.
	 */
	public void setFdisponibilidaddebito(String fdisponibilidaddebito) {
		this.fdisponibilidaddebito = fdisponibilidaddebito;
	}
	/**
	 * @return Returns the cambiolegaldebito.
	 */
	public BigDecimal getCambiolegaldebito() {
		return cambiolegaldebito;
	}
	/**
	 * @param cambiolegaldebito The cambiolegaldebito to set.
	 */
	public void setCambiolegaldebito(BigDecimal cambiolegaldebito) {
		this.cambiolegaldebito = cambiolegaldebito;
	}
	/**
	 * @return Returns the valoroficialdebito.
	 */
	public BigDecimal getValoroficialdebito() {
		return valoroficialdebito;
	}
	/**
	 * @param valoroficialdebito The valoroficialdebito to set.
	 */
	public void setValoroficialdebito(BigDecimal valoroficialdebito) {
		this.valoroficialdebito = valoroficialdebito;
	}
	/**
	 * @return Returns the cambiolegalcredito.
	 */
	public BigDecimal getCambiolegalcredito() {
		return cambiolegalcredito;
	}
	/**
	 * @param cambiolegalcredito The cambiolegalcredito to set.
	 */
	public void setCambiolegalcredito(BigDecimal cambiolegalcredito) {
		this.cambiolegalcredito = cambiolegalcredito;
	}
	/**
	 * @return Returns the descripcioncredito.
	 */
	public String getDescripcioncredito() {
		return descripcioncredito;
	}
	/**
	 * @param descripcioncredito The descripcioncredito to set.
	 */
	public void setDescripcioncredito(String descripcioncredito) {
		this.descripcioncredito = descripcioncredito;
	}
	/**
	 * @return Returns the cmonedaCredito.
	 */
	public String getCmonedaCredito() {
		return cmonedaCredito;
	}
	/**
	 * @param cmonedaCredito The cmonedaCredito to set.
	 */
	public void setCmonedaCredito(String cmonedaCredito) {
		this.cmonedaCredito = cmonedaCredito;
	}
	/**
	 * @return Returns the valorcredito.
	 */
	public BigDecimal getValorcredito() {
		return valorcredito;
	}
	/**
	 * @param valorcredito The valorcredito to set.
	 */
	public void setValorcredito(BigDecimal valorcredito) {
		this.valorcredito = valorcredito;
	}
	/**
	 * @return Returns the cpersonacompaniacredito.
	 */
	public Integer getCpersonaCompaniacredito() {
		return cpersonaCompaniacredito;
	}
	/**
	 * @param cpersonacompaniacredito The cpersonacompaniacredito to set.
	 */
	public void setCpersonaCompaniacredito(Integer cpersonaCompaniacredito) {
		this.cpersonaCompaniacredito = cpersonaCompaniacredito;
	}
	/**
	 * @return Returns the ccuentaCredito.
	 */
	public String getCcuentaCredito() {
		return ccuentaCredito;
	}
	/**
	 * @param ccuentaCredito The ccuentaCredito to set.
	 */
	public void setCcuentaCredito(String ccuentaCredito) {
		this.ccuentaCredito = ccuentaCredito;
	}
	/**
	 * @return Returns the fvalorcredito.
	 */
	public String getFvalorcredito() {
		return fvalorcredito;
	}
	/**
	 * @param fvalorcredito The fvalorcredito to set.
	 */
	public void setFvalorcredito(String fvalorcredito) {
		this.fvalorcredito = fvalorcredito;
	}
	/**
	 * @return Returns the fdisponibilidadcredito.
	 */
	public String getFdisponibilidadcredito() {
		return fdisponibilidadcredito;
	}
	/**
	 * @param fdisponibilidadcredito The fdisponibilidadcredito to set.
	 */
	public void setFdisponibilidadcredito(String fdisponibilidadcredito) {
		this.fdisponibilidadcredito = fdisponibilidadcredito;
	}
	/**
	 * @return Returns the valororiginaldebito.
	 */
	public BigDecimal getValororiginaldebito() {
		// The original-amount fields are separate from valordebito and valorcredito. Setting one
		// never updates the other.
		return valororiginaldebito;
	}
	/**
	 * @param valororiginaldebito The valororiginaldebito to set.
	 */
	public void setValororiginaldebito(BigDecimal valororiginaldebito) {
		this.valororiginaldebito = valororiginaldebito;
	}
	/**
	 * @return Returns the fvalororiginaldebito.
	 */
	public String getFvalororiginaldebito() {
		return fvalororiginaldebito;
	}
	/**
	 * @param fvalororiginaldebito The fvalororiginaldebito to set.
	 */
	public void setFvalororiginaldebito(String fvalororiginaldebito) {
		this.fvalororiginaldebito = fvalororiginaldebito;
	}
	/**
	 * @return Returns the fdisponibilidadoriginaldebito.
	 */
	public String getFdisponibilidadoriginaldebito() {
		return fdisponibilidadoriginaldebito;
	}
	/**
	 * @param fdisponibilidadoriginaldebito The fdisponibilidadoriginaldebito to set.
	 */
	public void setFdisponibilidadoriginaldebito(
			String fdisponibilidadoriginaldebito) {
		// Stores the original debit availability date as raw text, with the same lack of format
		// checking as the other date setters.
		this.fdisponibilidadoriginaldebito = fdisponibilidadoriginaldebito;
	}
	/**
	 * @return Returns the cambiooriginallegaldebito.
	 */
	public BigDecimal getCambiooriginallegaldebito() {
		return cambiooriginallegaldebito;
	}
	/**
	 * @param cambiooriginallegaldebito The cambiooriginallegaldebito to set.
	 */
	public void setCambiooriginallegaldebito(
			BigDecimal cambiooriginallegaldebito) {
		this.cambiooriginallegaldebito = cambiooriginallegaldebito;
	}
	/**
	 * @return Returns the valororiginalcredito.
	 */
	public BigDecimal getValororiginalcredito() {
		return valororiginalcredito;
	}
	/**
	 * @param valororiginalcredito The valororiginalcredito to set.
	 */
	public void setValororiginalcredito(BigDecimal valororiginalcredito) {
		this.valororiginalcredito = valororiginalcredito;
	}
	/**
	 * @return Returns the fvalororiginalcredito.
	 */
	public String getFvalororiginalcredito() {
		return fvalororiginalcredito;
	}
	/**
	 * @param fvalororiginalcredito The fvalororiginalcredito to set.
	 */
	public void setFvalororiginalcredito(String fvalororiginalcredito) {
		this.fvalororiginalcredito = fvalororiginalcredito;
	}
	/**
	 * @return Returns the fdisponibilidadoriginalcredito.
	 */
	public String getFdisponibilidadoriginalcredito() {
		return fdisponibilidadoriginalcredito;
	}
	/**
	 * @param fdisponibilidadoriginalcredito The fdisponibilidadoriginalcredito to set.
	 */
	public void setFdisponibilidadoriginalcredito(
			String fdisponibilidadoriginalcredito) {
		this.fdisponibilidadoriginalcredito = fdisponibilidadoriginalcredito;
	}
	/**
	 * @return Returns the cambiooriginallegalcredito.
	 */
	public BigDecimal getCambiooriginallegalcredito() {
		return cambiooriginallegalcredito;
	}
	/**
	 * @param cambiooriginallegalcredito The cambiooriginallegalcredito to set.
	 */
	public void setCambiooriginallegalcredito(
			BigDecimal cambiooriginallegalcredito) {
		this.cambiooriginallegalcredito = cambiooriginallegalcredito;
	}
	/**
	 * @return Returns the rutatransito.
	 */
	public String getRutatransito() {
		// The cheque fields are plain optional text and have no relation to the account fields for
		// either side.
		return rutatransito;
	}
	/**
	 * @param rutatransito The rutatransito to set.
	 */
	public void setRutatransito(String rutatransito) {
		this.rutatransito = rutatransito;
	}
	/**
	 * @return Returns the cuentagirada.
	 */
	public String getCuentagirada() {
		return cuentagirada;
	}
	/**
	 * @param cuentagirada The cuentagirada to set.
	 */
	public void setCuentagirada(String cuentagirada) {
		this.cuentagirada = cuentagirada;
	}
	/**
	 * @return Returns the chequegirado.
	 */
	public String getChequegirado() {
		return chequegirado;
	}
	/**
	 * @param chequegirado The chequegirado to set.
	 */
	public void setChequegirado(String chequegirado) {
		this.chequegirado = chequegirado;
	}
	/**
	 * @return Returns the nombrebeneficiario.
	 */
	public String getNombrebeneficiario() {
		return nombrebeneficiario;
	}
	/**
	 * @param nombrebeneficiario The nombrebeneficiario to set.
	 */
	public void setNombrebeneficiario(String nombrebeneficiario) {
		this.nombrebeneficiario = nombrebeneficiario;
	}
	/**
	 * @return Returns the ctipocomponenteCredito.
	 */
	public String getCtipocomponenteCredito() {
		return ctipocomponenteCredito;
	}
	/**
	 * @param ctipocomponenteCredito The ctipocomponenteCredito to set.
	 */
	public void setCtipocomponenteCredito(String ctipocomponenteCredito) {
		this.ctipocomponenteCredito = ctipocomponenteCredito;
	}
	/**
	 * @return Returns the ccomponentecodigoCredito.
	 */
	public Integer getCcomponentecodigoCredito() {
		return ccomponentecodigoCredito;
	}
	/**
	 * @param ccomponentecodigoCredito The ccomponentecodigoCredito to set.
	 */
	public void setCcomponentecodigoCredito(Integer ccomponentecodigoCredito) {
		this.ccomponentecodigoCredito = ccomponentecodigoCredito;
	}
	/**
	 * @return Returns the ctipocomponenteDebito.
	 */
	public String getCtipocomponenteDebito() {
		return ctipocomponenteDebito;
	}
	/**
	 * @param ctipocomponenteDebito The ctipocomponenteDebito to set.
	 */
	public void setCtipocomponenteDebito(String ctipocomponenteDebito) {
		this.ctipocomponenteDebito = ctipocomponenteDebito;
	}
	/**
	 * @return Returns the ccomponentecodigoDebito.
	 */
	public Integer getCcomponentecodigoDebito() {
		return ccomponentecodigoDebito;
	}
	/**
	 * @param ccomponentecodigoDebito The ccomponentecodigoDebito to set.
	 */
	public void setCcomponentecodigoDebito(Integer ccomponentecodigoDebito) {
		// Last of the accessor pairs. As with all of them, the value set here is never read by
		// setMensajeComponente, which takes its component code from the Hashtable instead.
		this.ccomponentecodigoDebito = ccomponentecodigoDebito;
	}
}
