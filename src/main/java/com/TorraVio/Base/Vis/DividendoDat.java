/*
 * Holds one per-account row of tcuentasvistapagodividendos and runs the JDBC statements for that
 * table and for the period control table tpagodividendoscontrol. Every date crosses the boundary
 * as a 'yyyy-mm-dd' string, converted with to_date on the way in and to_char on the way out.
 * buscaDividendoControlFinaliza drives the period cycle: it closes the open period by stamping its
 * process date, then inserts the next period. That period starts the day after the latest end and
 * runs 365 days inclusive. Each statement uses the caller's Connect connection, and no method here
 * commits.
 */
package com.TorraVio.Base.Vis;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.Fecha;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class DividendoDat 
{
	private Integer 		cPerCompania;
	private Integer 		cPersona;
	private String  		identificacion;
	private String  		ccuenta;
	private String  		fpago;
	private String  		usuario;
	private String  		estado;
	private String  		resultado;
	private String  		textoError;
	private String  		frealproceso;
	private String  		numeromensaje;	
	/**
	 * Written to ccuenta_credito only by actualizarDividendo; neither insertarDividendo nor
	 * buscaDividendo touches that column.
	 */
	private String  		cuentacredito;			
	
	/**
	 * Paired with the acumuladodividendo column, as montoCuentaPatrocinio is with
	 * acumuladopatrocinio.
	 */
	private BigDecimal		montoCuentaDividendo;
	private BigDecimal		montoCuentaPatrocinio;
	private BigDecimal 		montoPatrocinio;
	private BigDecimal		montoDividendo;
	private BigDecimal		factorDividendo;
	private BigDecimal		factorPatrocinio;
	
	/**
	 * buscaDividendo takes its account from its parameter, not from this field.
	 */
	private Cuenta cta=new Cuenta();
	
	public void setCPerCompania(Integer cperCompania) {
		cPerCompania = cperCompania;
	}
	public Integer getCPerCompania() {
		return cPerCompania;
	}
	public void setCPersona(Integer persona) {
		cPersona = persona;
	}
	public Integer getCPersona() {
		return cPersona;
	}
	public void setCcuenta(String ccuenta) {
		this.ccuenta = ccuenta;
	}
	public String getCcuenta() {
		return ccuenta;
	}
	public void setMontoDividendo(BigDecimal montoD) {
		montoDividendo = montoD;
	}
	public BigDecimal getMontoDividendo() {
		return montoDividendo;
	}
	public void setMontoPatrocinio(BigDecimal montoP) {
		montoPatrocinio = montoP;
	}
	public BigDecimal getMontoPatrocinio() {
		return montoPatrocinio;
	}	
	public void setFactorDividendo(BigDecimal montoD) {
		factorDividendo = montoD;
	}
	public BigDecimal getFactorDividendo() {
		return factorDividendo;
	}
	public void setFactorPatrocinio(BigDecimal montoP) {
		factorPatrocinio = montoP;
	}
	public BigDecimal getFactorPatrocinio() {
		return factorPatrocinio;
	}	
	public void setMontoCuentaDividendo(BigDecimal montoCuentaDividendo) {
		this.montoCuentaDividendo = montoCuentaDividendo;
	}
	public BigDecimal getMontoCuentaDividendo() {
		return montoCuentaDividendo;
	}
	public void setMontoCuentaPatrocinio(BigDecimal montoCuentaPatrocinio) {
		this.montoCuentaPatrocinio = montoCuentaPatrocinio;
	}
	public BigDecimal getMontoCuentaPatrocinio() {
		return montoCuentaPatrocinio;
	}
	public void setIdentificacion(String identificacion) {
		this.identificacion = identificacion;
	}
	public String getIdentificacion() {
		return identificacion;
	}
	public void setCta(Cuenta cta) {
		this.cta = cta;
	}
	public Cuenta getCta() {
		return cta;
	}
	public void setFpago(String fpago) {
		this.fpago = fpago;
	}
	public String getFpago() {
		return fpago;
	}
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
	public String getUsuario() {
		return usuario;
	}
	public void setEstado(String estado) {
		this.estado = estado;
	}
	public String getEstado() {
		return estado;
	}
	public void setResultado(String resultado) {
		this.resultado = resultado;
	}
	public String getResultado() {
		return resultado;
	}
	public void setTextoError(String textoError) {
		this.textoError = textoError;
	}
	public String getTextoError() {
		return textoError;
	}
	public void setFrealproceso(String frealproceso) {
		this.frealproceso = frealproceso;
	}
	public String getFrealproceso() {
		return frealproceso;
	}
	public void setNumeromensaje(String numeromensaje) {
		this.numeromensaje = numeromensaje;
	}
	public String getNumeromensaje() {
		return numeromensaje;
	}

	/**
	 * Writes the fields of objDivi, not those of the receiver, as one new row. fpago and
	 * frealproceso must be 'yyyy-mm-dd' text. Any failure, including a null company code, is
	 * rethrown as FitException 100000 with this method's name prefixed.
	 */
	public void insertarDividendo(DividendoDat objDivi,Connect cnt) throws Exception 
	{
		PreparedStatement pstmt=null;
		try 
		{
			StringBuffer insert=new StringBuffer("");
			insert.append(" insert into tcuentasvistapagodividendos ");
			insert.append(" (cpersona_compania, ccuenta, fpagodividendo,  ");
			insert.append(" montodividendo, montopatrocinio, ");
			insert.append(" acumuladodividendo, acumuladopatrocinio, ");
			insert.append(" cusuario, estatusproceso,  ");
			insert.append(" cresultado, textoerror, frealproceso, numeromensaje) ");
			insert.append(" values (");
			insert.append(" ?, ? , to_date(?,'yyyy-mm-dd'), ?, ?, ?, ?,");
			insert.append(" ?, ?, ?, ? , to_date(?,'yyyy-mm-dd'), ?)");
			pstmt=cnt.getConnection().prepareStatement(insert.toString());
			pstmt.setInt(1, objDivi.getCPerCompania().intValue());
			pstmt.setString(2,objDivi.getCcuenta());
			pstmt.setString(3,objDivi.getFpago());
			pstmt.setBigDecimal(4, objDivi.getMontoDividendo());
			pstmt.setBigDecimal(5, objDivi.getMontoPatrocinio());
			pstmt.setBigDecimal(6,objDivi.getMontoCuentaDividendo());
			pstmt.setBigDecimal(7,objDivi.getMontoCuentaPatrocinio());
			pstmt.setString(8,objDivi.getUsuario());
			pstmt.setString(9,objDivi.getEstado());
			// Type code 12 is java.sql.Types.VARCHAR. The nullable text columns get an explicit
			// SQL NULL when the field is null.
			if (objDivi.getResultado()==null)
		        pstmt.setNull(10,12);
			else
				pstmt.setString(10,objDivi.getResultado());
			if (objDivi.getTextoError()==null)
		        pstmt.setNull(11,12);
			else
				pstmt.setString(11,objDivi.getTextoError());
			// A null date is bound as NULL. Otherwise the text goes through to_date in the
			// statement.
			if (objDivi.getFrealproceso()==null)
		        pstmt.setNull(12,12);
			else
				pstmt.setString(12,objDivi.getFrealproceso());			
			if (objDivi.getNumeromensaje()==null)
		        pstmt.setNull(13,12);
			else
				pstmt.setString(13,objDivi.getNumeromensaje());
			pstmt.executeUpdate();
			
		}catch (Exception e){
			throw new FitException(100000,"DividendoDat.insertarDividendo: "+e.toString());
		}finally {
	        FitDb.closePstm(pstmt);
		}
	}
	
	
	/**
	 * Updates only the processing outcome of an existing row. The row is matched by company,
	 * account and fContable as the payment date, and objDivi.getFpago() is not used. Zero matching
	 * rows is not reported as an error.
	 */
	public void actualizarDividendo(String fContable,DividendoDat objDivi,Connect cnt) throws Exception
	{
		PreparedStatement pstmt=null;
		try 
		{
			StringBuffer update=new StringBuffer("");
			update.append(" update tcuentasvistapagodividendos ");
			update.append(" set estatusproceso = ?,");
			update.append(" cresultado = ?, ");
			update.append(" textoerror = ?, ");
			update.append(" ccuenta_credito = ?, ");			
			update.append(" frealproceso = to_date(?,'yyyy-mm-dd'), ");
			update.append(" numeromensaje = ? ");
			update.append(" where cpersona_compania = ? ");
			update.append(" and ccuenta = ? ");
			update.append(" and fpagodividendo = to_date(?,'yyyy-mm-dd') ");
			pstmt=cnt.getConnection().prepareStatement(update.toString());
			pstmt.setString(1,objDivi.getEstado());
			if (objDivi.getResultado()==null)
		        pstmt.setNull(2,12);
			else 
		    	pstmt.setString(2,objDivi.getResultado());
			if (objDivi.getTextoError()==null) 
		        pstmt.setNull(3,12);
			else 
				pstmt.setString(3,objDivi.getTextoError());
			// Bound directly with setString, without the null check applied to the neighbouring
			// columns.
			pstmt.setString(4,objDivi.getCuentacredito());	
			if (objDivi.getFrealproceso()==null) 
		        pstmt.setNull(5,12);
			else 
				pstmt.setString(5,objDivi.getFrealproceso());
			if (objDivi.getNumeromensaje()==null) 
		        pstmt.setNull(6,12);
			else 			
				pstmt.setString(6,objDivi.getNumeromensaje());
			pstmt.setInt(7,objDivi.getCPerCompania().intValue());
			pstmt.setString(8,objDivi.getCcuenta());
			pstmt.setString(9,fContable);
			pstmt.executeUpdate();			
		}catch(Exception e){
			throw e;
		}finally{
			FitDb.closePstm(pstmt);
		}
	}
	
		
	/**
	 * Loads the row for the account's company and code on payment date fcontable into a new
	 * object. Only the first row is read. A missing row raises FitException 120604 naming the
	 * account.
	 */
	public DividendoDat buscaDividendo(String fcontable,Cuenta cta,Connect cnt)throws Exception
	{
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		DividendoDat objDivi=new DividendoDat();
		try 
		{
			StringBuffer select=new StringBuffer("");
			select.append(" select ");
			select.append(" cpersona_compania, ccuenta, to_char(fpagodividendo,'yyyy-mm-dd') fpagodividendo, ");
			select.append(" montodividendo, montopatrocinio,acumuladodividendo, acumuladopatrocinio, ");
			select.append(" cusuario, estatusproceso, ");
			select.append(" cresultado, textoerror, to_char(frealproceso,'yyyy-mm-dd') frealproceso, ");
			select.append(" numeromensaje ");
			select.append(" from tcuentasvistapagodividendos ");
			select.append(" where cpersona_compania = ? ");
			select.append(" and ccuenta=? ");
			select.append(" and fpagodividendo= to_date(?,'yyyy-mm-dd') ");
			pstmt=cnt.getConnection().prepareStatement(select.toString());
			pstmt.setInt(1,cta.getCpersonaCompania());
			pstmt.setString(2,cta.getCcuenta());
			pstmt.setString(3,fcontable);
			rs=pstmt.executeQuery();
			if (rs.next())
			{
				// The getObject check is needed because getInt returns 0 for SQL NULL. Without it,
				// a null company would come back as 0 rather than null.
				objDivi.setCPerCompania(rs.getObject("cpersona_compania")==null?null:new Integer(rs.getInt("cpersona_compania")));
				objDivi.setCcuenta(rs.getString("ccuenta"));
				objDivi.setFpago(rs.getString("fpagodividendo"));
				objDivi.setMontoDividendo(rs.getObject("montodividendo")==null?null:rs.getBigDecimal("montodividendo"));
				objDivi.setMontoPatrocinio(rs.getObject("montopatrocinio")==null?null:rs.getBigDecimal("montopatrocinio"));
				objDivi.setMontoCuentaDividendo(rs.getObject("acumuladodividendo")==null?null:rs.getBigDecimal("acumuladodividendo"));
				objDivi.setMontoCuentaPatrocinio(rs.getObject("acumuladopatrocinio")==null?null:rs.getBigDecimal("acumuladopatrocinio"));
				objDivi.setUsuario(rs.getString("cusuario"));
				objDivi.setEstado(rs.getString("estatusproceso"));
				objDivi.setResultado(rs.getString("cresultado"));				  					
				objDivi.setTextoError(rs.getString("textoerror"));
				objDivi.setFrealproceso(rs.getString("frealproceso"));
				objDivi.setNumeromensaje(rs.getString("numeromensaje"));
				return objDivi;
			}
			else
				throw new FitException(120604,"Cuenta:"+cta.getCcuenta());
		}catch(Exception e){
			throw e;
		}finally{
			FitDb.closeRs(rs);
			FitDb.closePstm(pstmt);
		}
	}
	
	/**
	 * Returns true when the accounting date has passed the latest period end in the control table,
	 * and then rolls the period forward. The max is taken over all rows, with no company filter.
	 * When the table is empty, fFin falls back to fContable, so the day count is 0 and nothing
	 * changes.
	 */
	public boolean buscaDividendoControlFinaliza(Integer cperCompania, String fContable, Connect cnt)throws Exception
	{
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		boolean esHora=false;
		String fFin="";  
		String fIni = "";
		Fecha fecha = new Fecha();
		try 
		{
			StringBuffer select=new StringBuffer("");
			select.append(" select to_char(max(ffinalizadividendo),'yyyy-mm-dd')  ffinalizadividendo ");
			select.append(" from tpagodividendoscontrol  ");
			pstmt=cnt.getConnection().prepareStatement(select.toString());
			rs=pstmt.executeQuery();
			if (rs.next())				 
				fFin= rs.getString("ffinalizadividendo");
			if (fFin==null || fFin.equals(""))
				fFin=fContable;
			int dias=fecha.getDiasEntre(fFin,fContable,365);				
			if (dias>0)
			{
				esHora=true;
				// Picks the latest period with no process date, or fContable if there is none.
				// That start date is the key for stamping fproceso. The stamp must happen before
				// fIni is reused on the next lines.
				fIni=buscaDividendoControl(fContable,true,cnt);
				this.actualizaDividendoControl(cperCompania,fIni,fContable,cnt);
				// The new period begins the day after the old end. For example, an end on day D
				// gives a start of D+1 and, through obtenerSiguienteFecha, an end of D+365.
				fIni=Fecha.addDias(fFin,1);
				fFin=this.obtenerSiguienteFecha(cperCompania,fIni,cnt);
				//insertar el nuevo registro
				this.insertarDividendoControl(cperCompania,fIni,fFin,"",cnt);
			}
			return esHora;
		}catch(Exception e){
			throw e;
		}finally{
			FitDb.closeRs(rs);
			FitDb.closePstm(pstmt);
		}
	}
	
	/**
	 * Returns the latest period start, taken from open periods when esPrimera is true and from
	 * processed periods otherwise. It falls back to fContable when no row matches. No company
	 * filter is applied.
	 */
	public String buscaDividendoControl(String fContable,boolean esPrimera,Connect cnt)throws Exception
	{
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		String fIni="";  
		try 
		{
			StringBuffer select=new StringBuffer("");
			if (esPrimera)
			{
				select.append(" select to_char(max(finiciodividendo),'yyyy-mm-dd')  finiciodividendo ");
				select.append(" from tpagodividendoscontrol  ");
				select.append(" where fproceso is null  ");				
			}
			else
			{
				select.append(" select to_char(max(finiciodividendo),'yyyy-mm-dd')  finiciodividendo ");
				select.append(" from tpagodividendoscontrol  ");
				select.append(" where fproceso is not null  ");				
			}
			
			pstmt=cnt.getConnection().prepareStatement(select.toString());
			rs=pstmt.executeQuery();
			if (rs.next())				 
				fIni= rs.getString("finiciodividendo");
			if (fIni==null || fIni.equals(""))
				fIni=fContable;
			return fIni;
		}catch(Exception e){
			throw e;
		}finally{
			FitDb.closeRs(rs);
			FitDb.closePstm(pstmt);
		}
	}
	
	/**
	 * True only when a latest process date exists and Fecha.getDiasEntre reports 0 days between it
	 * and fContable. Because dias starts at 1, an empty table or a null maximum yields false.
	 */
	public boolean buscaDividendoControlProceso(String fContable, Connect cnt)throws Exception
	{
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		boolean esHora=false;
		String fechaProceso="";
		Fecha fecha = new Fecha();
		int dias=1;
		try 
		{
			StringBuffer select=new StringBuffer("");
			select.append(" select to_char(max(fproceso),'yyyy-mm-dd')  fproceso ");
			select.append(" from tpagodividendoscontrol  ");
			pstmt=cnt.getConnection().prepareStatement(select.toString());
			rs=pstmt.executeQuery();
			if (rs.next())				 
				fechaProceso= rs.getString("fproceso");
			if (fechaProceso!=null && !fechaProceso.equals(""))
				dias=fecha.getDiasEntre(fContable,fechaProceso,365);	
			if (dias==0)
				esHora=true;
			return esHora;
		}catch(Exception e){
			throw e;
		}finally{
			FitDb.closeRs(rs);
			FitDb.closePstm(pstmt);
		}
	}
	
	/**
	 * Adds one control period for the company. All three dates are 'yyyy-mm-dd' strings passed
	 * through to_date.
	 */
	public void insertarDividendoControl(Integer cperCompania,String finicio,String ffin,String fproceso,Connect cnt) throws Exception
	{
		PreparedStatement pstmt=null;
		try 
		{
			StringBuffer insert=new StringBuffer("");
			insert.append(" insert into tpagodividendoscontrol ");
			insert.append(" (cpersona_compania, finiciodividendo, ffinalizadividendo, fproceso)  ");
			insert.append(" values (");
			insert.append(" ?,  to_date(?,'yyyy-mm-dd') , ");
			insert.append(" to_date(?,'yyyy-mm-dd'),  to_date(?,'yyyy-mm-dd')");
			insert.append(")");
			pstmt=cnt.getConnection().prepareStatement(insert.toString());
			pstmt.setInt(1, cperCompania.intValue());
			pstmt.setString(2,finicio);
			pstmt.setString(3,ffin);
			pstmt.setString(4,fproceso);
			pstmt.executeUpdate();						
		}catch (Exception e){
			throw e;
		}finally {
	        FitDb.closePstm(pstmt);
		}
	}
		
	/**
	 * Removes every account row for the company on that payment date. Calling it again with the
	 * same arguments deletes nothing more.
	 */
	public void eliminaDividendos(Integer cperCompania,String fpago,Connect cnt) throws Exception
	{
		PreparedStatement pstmt=null;
		try 
		{
			StringBuffer update=new StringBuffer("");
			update.append(" delete from tcuentasvistapagodividendos  ");			
			update.append(" where cpersona_compania = ? ");
			update.append(" and fpagodividendo = to_date(?,'yyyy-mm-dd') ");
			pstmt=cnt.getConnection().prepareStatement(update.toString());
			pstmt.setInt(1,cperCompania.intValue());
			pstmt.setString(2,fpago);			
			pstmt.executeUpdate();			
		}catch(Exception e){
			throw e;
		}finally{
			FitDb.closePstm(pstmt);
		}
	}
	
	/**
	 * Marks a period as processed by setting fproceso. The period is identified by company and
	 * start date, the same key the overload below uses.
	 */
	public void actualizaDividendoControl(Integer cperCompania,String finicio,String fproceso,Connect cnt)throws Exception
	{
		PreparedStatement pstmt=null;
		try 
		{
			StringBuffer update=new StringBuffer("");
			update.append(" update tpagodividendoscontrol ");
			update.append(" set fproceso = to_date(?,'yyyy-mm-dd') ");			
			update.append(" where cpersona_compania = ? ");
			update.append(" and finiciodividendo = to_date(?,'yyyy-mm-dd') ");
			pstmt=cnt.getConnection().prepareStatement(update.toString());
			pstmt.setString(1,fproceso);
			pstmt.setInt(2,cperCompania.intValue());
			pstmt.setString(3,finicio);			
			pstmt.executeUpdate();			
		}catch(Exception e){
			throw e;
		}finally{
			FitDb.closePstm(pstmt);
		}
	}
	
	/**
	 * Records the factors, the paid amounts and the adjustments on the period with this company
	 * and start date. Each value is bound as given, null included.
	 */
	public void actualizaDividendoControl(Integer cperCompania,String finicio,BigDecimal factorD,BigDecimal factorP,BigDecimal montoDivi,BigDecimal montoPatro, BigDecimal difeDivi, BigDecimal difePatro, Connect cnt)throws Exception
	{
		PreparedStatement pstmt=null;
		try 
		{
			StringBuffer update=new StringBuffer("");
			update.append(" update tpagodividendoscontrol ");
			update.append(" set factordividendo = ?, ");
			update.append(" factorpatrocinio = ?, ");
			update.append(" montodividendo = ?, ");
			update.append(" montopatrocinio = ?, ");
			update.append(" ajustedividendo = ?, ");
			update.append(" ajustepatrocinio = ? ");			
			update.append(" where cpersona_compania = ? ");
			update.append(" and finiciodividendo = to_date(?,'yyyy-mm-dd') ");
			pstmt=cnt.getConnection().prepareStatement(update.toString());
			pstmt.setBigDecimal(1,factorD);
			pstmt.setBigDecimal(2,factorP);
			pstmt.setBigDecimal(3,montoDivi);
			pstmt.setBigDecimal(4,montoPatro);
			pstmt.setBigDecimal(5,difeDivi);
			pstmt.setBigDecimal(6,difePatro);
			pstmt.setInt(7,cperCompania.intValue());
			pstmt.setString(8,finicio);			
			pstmt.executeUpdate();			
		}catch(Exception e){
			throw e;
		}finally{
			FitDb.closePstm(pstmt);
		}
	}
	
	/**
	 * The result depends only on finicio. Adding 364 days makes the period 365 days long counting
	 * both ends, so a start on day S ends on day S+364.
	 */
	public String obtenerSiguienteFecha(Integer cperCompania,String finicio,Connect cnt)throws Exception
	{
		finicio=Fecha.addDias(finicio,364);
		return finicio;
	}
	public void setCuentacredito(String cuentacredito) {
		this.cuentacredito = cuentacredito;
	}
	public String getCuentacredito() {
		return cuentacredito;
	}
	
}
