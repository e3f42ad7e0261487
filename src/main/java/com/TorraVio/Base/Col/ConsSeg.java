/*
 * Reads the insurance policies of one account and returns them, with each policy's current
 * balance, in a response message. getSeguros copies each block's criteria, takes the account from
 * criterion 662002 and fills only block 1 through getSegurosSaldosCuenta. That method runs the
 * paged policy query twice via getSegurosCuenta: once to build the block rows, once to pair each
 * SALDOPRESTAMO field with a policy whose balance getMontoSeguro sums. The shared pstmt field
 * holds the statement behind each returned ResultSet, so each pass closes it before the next query
 * reassigns it.
 */
package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.ParamGenFin;
import com.TorraVio.Data.ProcCon;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.Criterio;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class ConsSeg
{
	/**
	 * Lists the policies of one account and company, current as of the bound date, ordered by
	 * insurance type; the six description subqueries each take a language and date pair
	 * (placeholders 1–12), followed by account, date and company (13–15).
	 */
	private static final String SQL_SEGUROS="select tcs.cpersona_compania,tcs.ccuenta, tcs.ctiposeguro a495007, " +
			"(select tts.descripcion from ttiposseguro tts where  tts.cidioma = ? and tts.ctiposeguro=tcs.ctiposeguro and tts.fhasta=to_timestamp(?,'yyyy-mm-dd')) a496003, cpersona_aseguradora a495027, " +
			"(select ctipoinstitucion from vpersonasinstitucion vpi where vpi.cidioma = ? and vpi.cpersona=tcs.cpersona_aseguradora and  vpi.fhasta=to_timestamp(?,'yyyy-mm-dd')) acaseguradora, " +
			"(select nombrelegal from vpersonasinstitucion vpi where vpi.cidioma = ? and vpi.cpersona=tcs.cpersona_aseguradora and  vpi.fhasta=to_timestamp(?,'yyyy-mm-dd')) adaseguradora, " +
			"tcs.cpersona_agente a495004, (select ctipoinstitucion from vpersonasinstitucion vpi where vpi.cidioma = ? and vpi.cpersona=tcs.cpersona_agente and  vpi.fhasta=to_timestamp(?,'yyyy-mm-dd')) acagente, " +
			"(select nombrelegal from vpersonasinstitucion vpi where vpi.cidioma = ? and vpi.cpersona=tcs.cpersona_agente and  vpi.fhasta=to_timestamp(?,'yyyy-mm-dd')) adagente, " +
			"tcs.numeropoliza a495015, tcs.tipopoliza a495024, tcs.zona a495019, to_char(tcs.fefectiva,'yyyy-mm-dd hh24-mi-ss') a495010," +
			"to_char(tcs.fvencimiento,'yyyy-mm-dd hh24-mi-ss') a495013, tcs.cfrecuencia_pago a495023, " +
			"(select tf.descripcion from tfrecuencias tf  where tf.cidioma= ? and tf.cfrecuencia=tcs.cfrecuencia_pago and tf.fhasta=to_timestamp(?,'yyyy-mm-dd')) a122003, " +
			"tcs.montoasegurado a495014, tcs.prima a495017, tcs.depositoseguro a495008, to_char(tcs.fpagadohasta,'yyyy-mm-dd hh24-mi-ss') a495012 " +
			"from tcuentaseguros tcs where tcs.ccuenta=? and tcs.fhasta=to_timestamp(?,'yyyy-mm-dd') and tcs.cpersona_compania=? order by tcs.ctiposeguro ";
	
	private static final String SQL_SALDOS_PENDIENTE_SEGUROS = "select cPersona_Compania, cCuenta, sum(Valor) SEGURO from tCuentaCuotas where " +
			"cTipoComponente = ? and ccomponentecodigo = ? and ccuenta = ? and cpersona_compania = ? and fHasta = to_timestamp('2999-12-31','yyyy-mm-dd') and fPago is NULL group by cPersona_Compania,cCuenta";
	
	/**
	 * Sums the current balance rows ('SAL', partition '299912', open-ended accounting date) of one
	 * account, company, component type and component code, grouped by accounting classification.
	 */
	private static final String SQL_SALDOS_SEGUROS = " SELECT cgrupobalance, csubgrupobalance, ccategoriacontable, cgrupocontable, "
        +  " csubgrupocontable,ctiposaldo,ctiposaldocategoria,ctipoprestamo, "
        +  " sum(saldomonedacuenta) saldomonedacuenta, sum(valormonedacuenta) valormonedacuenta  "
        +  " FROM "
        +  " ttransaccionsaldos  "
        +  " WHERE fcontablehasta  = to_date('2999-12-31','yyyy-mm-dd')  "
        +  " AND  ccuenta = ? "
        +  " AND cpersona_companiacuenta = ?  "
        +  " AND ctiposaldocategoria = 'SAL'  "
        +  " AND fparticion = '299912'  "
        +  " AND ctipocomponente = ? "
        +  " AND ccomponentecodigo = ? "
        +  " GROUP BY cgrupobalance, csubgrupobalance, ccategoriacontable, cgrupocontable,  "
        +  " csubgrupocontable,ctiposaldo, ctiposaldocategoria,ctipoprestamo ";

	/**
	 * Taken from the first non-empty criterion 662002 and only while still null, so later 662002
	 * criteria handled by this same instance do not replace it.
	 */
	private String ccuenta; 
	private final String FHASTA = "2999-12-31";
	/**
	 * Assigned by getSegurosCuenta and closed by its callers; the ResultSet it returns stays
	 * readable only while this statement is open.
	 */
	private PreparedStatement pstmt = null;	
	
	/**
	 * Builds the response block by block, sets COD to 0 and then to 111006 when ParamGenFin finds
	 * no data.
	 */
	public MensajeXml getSeguros(MensajeXml xml, Connect cnt) throws Exception
	{
		ParamGenFin paramGenFin = new ParamGenFin(cnt);
		MensajeXml resp = new MensajeXml();
		Hashtable Parametros = new Hashtable();
		// CID must be numeric; otherwise the Integer constructor throws NumberFormatException and
		// no response is built.
		Integer cperCom = new Integer(xml.getValor("CID",0));
		Parametros.put("IDM", xml.getValor("IDM",0));
		Parametros.put("CID", cperCom);
		Parametros.put("NVS", xml.getValor("NVS",0));
		Parametros.put("CTIPOMENSAJE","CON");
		Parametros.put("CUSUARIO",xml.getValor("USR",0));
		Parametros.put("CSUBSISTEMA",xml.getValor("SUB",0));
		Parametros.put("CTRANSACCION",xml.getValor("TRN",0));
		Parametros.put("CPERSONA_COMPANIA",cperCom);
		for(int detalleIdx = 0; detalleIdx<xml.detalle.length; detalleIdx++)
		{
			for(int elementoIdx = 0; elementoIdx<xml.detalle[detalleIdx].size(); elementoIdx++)
			{
				if(xml.detalle[detalleIdx].elementAt(elementoIdx) instanceof Bloque)
				{
					Bloque blq = (Bloque)xml.detalle[detalleIdx].elementAt(elementoIdx);					
					// The new block keeps the request's block number, record count and page, and
					// receives only Criterio entries from the request block.
					Bloque blk = new Bloque (blq.getNroBloque(), blq.getNroRegistros(), blq.getNroPagina());
					Vector criterio = blq.campos;
					int sizeCriterio = criterio.size();
					for(int campoIdx = 0; campoIdx<sizeCriterio; campoIdx++)
					{
						if(criterio.elementAt(campoIdx) instanceof Criterio)
						{
							Criterio crt = (Criterio) criterio.elementAt(campoIdx);
							blk.addCampo(crt);
							if(crt.getNombre().equalsIgnoreCase("662002") && !crt.getValor().equalsIgnoreCase("") && ccuenta == null)
								ccuenta = crt.getValor();
						}
					}
					// PAG and REG are stored per block before the query, so getSegurosCuenta pages
					// with the values of the block being processed.
					Parametros.put("PAG", String.valueOf(blq.getNroPagina()));
					Parametros.put("REG", String.valueOf(blq.getNroRegistros()));
					// Only block 1 is filled with policies; every other block goes back with just
					// its criteria.
					if(blq.getNroBloque()==1)
						blk = getSegurosSaldosCuenta(cperCom, ccuenta, blq, blk, Parametros, cnt);
					resp.setValor(blk, 1, detalleIdx);
				}
			}	
		}
		resp.setValor(new DatoGeneral("COD","0"),3);
		// The success code is replaced with 111006 when the response holds no data.
		if(!paramGenFin.ifDataExist(resp))
			resp.setValor(new DatoGeneral("COD","111006"),3);
		return resp;
	}
	
	/**
	 * Fills blk from the paged policy query, then hands it to obtieneSaldosSeguros, which reruns
	 * the same query to set the balance fields.
	 */
	private Bloque getSegurosSaldosCuenta(Integer cperCom, String sCuenta, Bloque blq, Bloque blk,
			Hashtable Parametros, Connect cnt)throws Exception 
	{
		ResultSet rs = null;
		try	
		{
			rs = getSegurosCuenta(cperCom,sCuenta,Parametros,cnt);
			blk = ProcCon.generarBloque(rs,blk,blq);
			// Closed here because obtieneSaldosSeguros reassigns pstmt; the finally block closes
			// both again when an exception skips these lines.
			FitDb.closeRs(rs);
			FitDb.closePstm(pstmt);
			blk = obtieneSaldosSeguros(cperCom,sCuenta,blk,Parametros,cnt);
			return blk; 
		}
		catch (Exception e )
		{
			
			throw e;
		}
		finally
		{
			FitDb.closeRs(rs);
			FitDb.closePstm(pstmt);
		}
	}
	
	/**
	 * Returns a ResultSet already positioned past the rows of earlier pages, so the caller's
	 * next() yields the first row of the requested page.
	 */
	public ResultSet getSegurosCuenta(Integer cperCom, String sCuenta, Hashtable Parametros, Connect cnt ) throws Exception
	{
		ResultSet rs = null;
		pstmt = null;
		String idioma = (String)Parametros.get("IDM");
		int pagina = Integer.parseInt((String)Parametros.get("PAG"));
		int registros = Integer.parseInt((String)Parametros.get("REG"));
		// With one record per page, the page is forced to 1, so only the first policy is ever
		// returned.
		if(registros == 1) pagina = registros;
		// Example: page 3 with 10 records gives inicio 20 and fin 30, so ROWNUM keeps rows 1–30
		// and rows 1–20 are skipped below.
		int inicio = ((pagina*registros)-registros);
		int fin = (pagina*registros);
		String sentencia = "SELECT * FROM ("+this.SQL_SEGUROS+"  ) WHERE ROWNUM <= ?";
		pstmt = cnt.getConnection().prepareStatement(sentencia);
		// Odd positions 1–11 take the language and even positions 2–12 the open-ended date; 16 is
		// the ROWNUM limit of the wrapping select.
		pstmt.setString( 1,idioma);
		pstmt.setString( 2,FHASTA);
		pstmt.setString( 3,idioma);
		pstmt.setString( 4,FHASTA);
		pstmt.setString( 5,idioma);
		pstmt.setString( 6,FHASTA);
		pstmt.setString( 7,idioma);
		pstmt.setString( 8,FHASTA);
		pstmt.setString( 9,idioma);
		pstmt.setString( 10,FHASTA);
		pstmt.setString( 11,idioma);
		pstmt.setString( 12,FHASTA);
		pstmt.setString( 13,sCuenta);
		pstmt.setString( 14,FHASTA);
		pstmt.setInt( 15,cperCom);
		pstmt.setInt( 16,fin);

		 // Both branches run the same query; on the first page inicio is 0, so nothing is skipped.
		 if (inicio == 0 && fin >= 1)
		 {
			 rs = pstmt.executeQuery();
		 }
		 else
		 {
			 rs = pstmt.executeQuery();
			 // skip the rows of the previous pages
			 for (int k = 1; k <= inicio; k++)
			 {
				 if (! rs.next())
					 break;
			 }
		 }
		 return rs;
	}
	
	/**
	 * Reruns the policy query to list each row's account and insurance type in order, then writes
	 * balances into blk's SALDOPRESTAMO fields.
	 */
	public Bloque obtieneSaldosSeguros(Integer cperCom, String sCuenta, Bloque blk, Hashtable Parametros, 
			Connect cnt)throws Exception 
	{
		ResultSet rs = null;
		int cont = 0;
		int seg = 0;
		Vector vCampos = new Vector();
		Vector vSeguros = new Vector();
		vCampos = blk.campos;
		int sizeVcampos = vCampos.size();
		try 
		{
			Bloque blkaux = new Bloque (blk.getNroBloque(), blk.getNroRegistros(), blk.getNroPagina());
			rs = getSegurosCuenta(cperCom,sCuenta,Parametros,cnt);

			while (rs.next())
			{
				ObjetoConSeguro objSeg = new ObjetoConSeguro();
				objSeg.setSCuenta(rs.getString("ccuenta"));
				objSeg.setTipoSeguro(rs.getString("a495007"));
				vSeguros.add(objSeg);
			}
			for(cont=0;cont<sizeVcampos;cont++)
			{
				// The n-th SALDOPRESTAMO field receives the balance of the n-th policy row; with
				// two policies, the second such field gets the second policy's balance.
				if (((Campo)vCampos.elementAt(cont)).getNombre().equals("SALDOPRESTAMO"))
				{
					BigDecimal montoSeguro = getMontoSeguro(cperCom, ((ObjetoConSeguro)vSeguros.get(seg)).getSCuenta(), 
							((ObjetoConSeguro)vSeguros.get(seg)).getTipoSeguro(), cnt);
					((Campo)vCampos.elementAt(cont)).setValor(montoSeguro.toString());
					seg++;
				}
			}
			// The new block holds the same field vector as blk, so the balances are also visible
			// through blk.
			blkaux.campos = vCampos;
			return blkaux;
		}
		catch (Exception e )
		{
		        
				throw e;
		}
		finally
		{
			FitDb.closeRs(rs);
			FitDb.closePstm(pstmt);
		}
	}

	/**
	 * Maps the insurance type to a component type and code through CuentaSeg, then reads the
	 * summed balance for the account.
	 */
	private  BigDecimal getMontoSeguro(Integer cperCom, String sCuenta, String ctipoSeguro, Connect cnt)throws Exception 
	{
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		BigDecimal montoSeguro = new BigDecimal(0); 
		
		try
		{
			try
			{
				CuentaSeg ctaSeg = new CuentaSeg();
				ctaSeg=ctaSeg.getTiposSeguroComponente(ctipoSeguro,cnt);

				pstmt = cnt.getConnection().prepareStatement(SQL_SALDOS_SEGUROS);
				pstmt.setString(1,sCuenta);
				pstmt.setInt(2,cperCom);
				pstmt.setString(3,ctaSeg.getCtipocomponente());
				pstmt.setInt(4,ctaSeg.getCcomponentecodigo());
				rs = pstmt.executeQuery();
					    
				// Only the first grouped row is read; when no balance rows match, the initial zero
				// is returned.
				if (rs.next())
				{
						montoSeguro = rs.getBigDecimal("saldomonedacuenta");
				}
			return montoSeguro;
			} 
			catch (Exception e ) 
			{
	                        
		            throw e;
			}
		}
		finally
		{
			FitDb.closePstm(pstmt);
			FitDb.closeRs(rs);
		}
	}
	/**
	 * Holds the account and insurance type of one policy row for pairing with balance fields.
	 */
	public class ObjetoConSeguro
	{
		private String sCuenta;
		private String tipoSeguro;
		
		public void setSCuenta(String sCuenta){
			this.sCuenta = sCuenta;
		}
		public String getSCuenta(){
			return sCuenta;
		}
		public void setTipoSeguro(String tipoSeguro){
			this.tipoSeguro = tipoSeguro;
		}
		public String getTipoSeguro(){
			return tipoSeguro;
		}
	}
	
}
