/*
 * Answers a query about one person by filling response blocks: block 1 with personal data and
 * block 2 with the person's accounts and their balances. getPersona copies each request block's
 * criteria into a new block, takes the person from criterion 192006, and stores that block's page
 * and page size in the parameter table. The readers page their results by skipping leading rows of
 * an open cursor. They leave that cursor in a FitDb for ProcCon.generarBloque to read and for the
 * caller to close. Person, company and accounting date are held in fields read by the helpers, so
 * all calls on one instance share them.
 */
package com.TorraVio.Base.Per;

import com.TorraVio.Base.Vis.SalCtaV;
import com.TorraVio.Data.ProcCon;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.Criterio;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class ConMultisoft
{
	/**
	 * This field is set only while it is null. So the first non-empty criterion 192006 wins, and
	 * the value stays for later calls on the same instance.
	 */
	private Integer sPersona;
	private Integer cperCom;
	private String fContable;

	public MensajeXml getPersona(MensajeXml xml, Connect cnt) throws Exception
	{
		Hashtable Parametros = new Hashtable();
		MensajeXml resp = new MensajeXml();
		// CID must be numeric text, otherwise new Integer throws NumberFormatException.
		this.cperCom = new Integer(xml.getValor("CID", 0));
		this.fContable = xml.getValor("FCN", 0);
		Parametros.put("IDM", xml.getValor("IDM", 0));
		Parametros.put("CID", this.cperCom);
		Parametros.put("NVS", xml.getValor("NVS", 0));
		Parametros.put("CTIPOMENSAJE", "CON");
		Parametros.put("CUSUARIO", xml.getValor("USR", 0));
		Parametros.put("CSUBSISTEMA", xml.getValor("SUB", 0));
		Parametros.put("CTRANSACCION", xml.getValor("TRN", 0));
		Parametros.put("CPERSONA_COMPANIA", this.cperCom);
		for (int d = 0; d < xml.detalle.length; d++)
			for (int b = 0; b < xml.detalle[d].size(); b++)
            {
				if (!(xml.detalle[d].get(b) instanceof Bloque)) continue;
				Bloque blq = (Bloque)xml.detalle[d].get(b);
				Bloque blk = new Bloque(blq.getNroBloque(), blq.getNroRegistros(), blq.getNroPagina());
				Vector criterio = blq.campos;
				int sizeCriterio = criterio.size();
				for (int c = 0; c < sizeCriterio; c++)
				{
					if (!(criterio.elementAt(c) instanceof Criterio)) continue;
					Criterio crt = (Criterio)criterio.elementAt(c);

					// Every criterion is copied into the output block before the block is filled.
					blk.add(crt);
					if ((crt.getNombre().equalsIgnoreCase("192006")) && (!crt.getValor().equalsIgnoreCase("")))
					{
						if (this.sPersona == null)
						{
							this.sPersona = new Integer(crt.getValor());
						}
					}
				}
				// PAG and REG are overwritten for each block, so each block is paged by its own
				// page number and record count.
				Parametros.put("PAG", String.valueOf(blq.getNroPagina()));
				Parametros.put("REG", String.valueOf(blq.getNroRegistros()));
				// A block numbered other than 1 or 2 is returned holding only its copied criteria.
				if (blq.getNroBloque() == 1)
					blk = obtenerInformacionPersonas(this.sPersona, blq, blk, Parametros, cnt);
				else if (blq.getNroBloque() == 2)
				{
					blk = obtenerActivos(this.sPersona, blq, blk, Parametros, cnt);
				}
				// The block goes into the response detail with the same index d it came from.
				resp.setValor(blk, 1, d);
			}
		resp.setValor(new DatoGeneral("COD", "0"), 3);
		return resp;
	}

	private Bloque obtenerInformacionPersonas(Integer cPersona, Bloque blq, Bloque blk, Hashtable Parametros, Connect cnt) throws Exception
	{
		// fitdb holds the statement and cursor opened by the reader. The finally closes them after
		// generarBloque has read the rows, and also when it fails.
		FitDb fitdb = new FitDb();
		try
		{
			obtieneInformacionPersonas(fitdb, Parametros, cPersona, cnt);
			blk = ProcCon.generarBloque(fitdb.getRs(), blk, blq);
			return blk;
		}
		finally
		{
			fitdb.close();
		}
	}

	private Bloque obtenerActivos(Integer cPersona, Bloque blq, Bloque blk, Hashtable Parametros, Connect cnt) throws Exception
	{
		FitDb fitdb = new FitDb();
		try
		{
			// The accounts query runs twice: once here to fill the block, and again inside
			// obtieneSaldos with its own FitDb to build the balances.
			obtieneCuentas(fitdb, Parametros, cPersona, this.cperCom, sentenciaActivos(), cnt);
			blk = ProcCon.generarBloque(fitdb.getRs(), blk, blq);
			blk = obtieneSaldos(Parametros, cPersona, this.cperCom, sentenciaActivos(), cnt, blk, this.fContable);
			return blk;
		}
		finally
		{
			fitdb.close();
		}
	}

	private void obtieneInformacionPersonas(FitDb fitdb, Hashtable Parametros, Integer cPersona, Connect cnt) throws Exception
	{
		ResultSet rs = null;
		PreparedStatement ps = null;
		int pagina = Integer.parseInt((String)Parametros.get("PAG"));
		int registros = Integer.parseInt((String)Parametros.get("REG"));
		// With one record per page the page is forced to 1, so only the first row is ever offered.
		if (registros == 1)
			pagina = 1;
		// Example: page 3 with 10 records gives inicio 20 and fin 30. Both branches run the same
		// query, and only the second skips rows 1 to 20, so reading resumes at row 21.
		int inicio = pagina * registros - registros;
		int fin = pagina * registros;
		int k;
		Connection conn = cnt.getConnection();
		if ((inicio == 0) && (fin >= 1))
		{
			ps = conn.prepareStatement(sentenciaInformacionPersonas());
			fitdb.setPstm(ps);
			ps.setInt(1, cPersona.intValue());
			rs = ps.executeQuery();
			fitdb.setRs(rs);
		}
		else
		{
			ps = conn.prepareStatement(sentenciaInformacionPersonas());
			fitdb.setPstm(ps);
			ps.setInt(1, cPersona.intValue());
			rs = ps.executeQuery();
			fitdb.setRs(rs);
			// avanza hasta el inicio de la pagina solicitada
			k = 1;
			// If the cursor runs out early, the loop stops and the cursor is left past its last
			// row.
			for (; k <= inicio; k++)
				if (!rs.next()) break;
		}
	}

	private void obtieneCuentas(FitDb fitdb, Hashtable Parametros, Integer cPersona, Integer sCompania, String sentencia, Connect cnt)
	throws Exception
	{
		ResultSet rs = null;
		PreparedStatement ps = null;
		String idioma = (String)Parametros.get("IDM");
		int pagina = Integer.parseInt((String)Parametros.get("PAG"));
		int registros = Integer.parseInt((String)Parametros.get("REG"));
		if (registros == 1)
			pagina = 1;
		int inicio = pagina * registros - registros;
		int fin = pagina * registros;
		int j;
		Connection conn = cnt.getConnection();
		// ROWNUM caps the rows at the end of the requested page. For page 2 of 10 the limit is 20,
		// and the skip below leaves rows 11 to 20 to read.
		sentencia = "SELECT * FROM (" + sentencia + "  ) WHERE ROWNUM <= ?";
		if ((inicio == 0) && (fin >= 1))
		{
			ps = conn.prepareStatement(sentencia);
			fitdb.setPstm(ps);
			// The bind order follows the ? marks: person, company, the language from IDM, then the
			// ROWNUM limit.
			ps.setInt(1, cPersona.intValue());
			ps.setInt(2, sCompania.intValue());
			ps.setString(3, idioma);
			ps.setInt(4, fin);
			rs = ps.executeQuery();
			fitdb.setRs(rs);
		}
		else
		{
			ps = conn.prepareStatement(sentencia);
			fitdb.setPstm(ps);
			ps.setInt(1, cPersona.intValue());
			ps.setInt(2, sCompania.intValue());
			ps.setString(3, idioma);
			ps.setInt(4, fin);
			rs = ps.executeQuery();
			fitdb.setRs(rs);
			// avanza hasta el inicio de la pagina solicitada
			j = 1;
			for (; j <= inicio; j++)
				if (!rs.next()) break;
		}
	}

	private Bloque obtieneSaldos(Hashtable Parametros, Integer cPersona, Integer sCompania, String sentencia, Connect cnt, Bloque blk, String fContable) throws Exception
	{
		int saldoContable = 0;
		int saldoDisponible = 0;
		int saldoRetenido = 0;
		int saldoBloqueado = 0;
		int saldoPignorado = 0;
		SalCtaV salctav = new SalCtaV();
		Vector vCampos = new Vector();
		Vector saldos = new Vector();
		FitDb fitdb = new FitDb();
		try
		{
			Bloque blkaux = new Bloque(blk.getNroBloque(), blk.getNroRegistros(), blk.getNroPagina());
			// This uses the same paging as the block fill, so the k-th entry in saldos belongs to
			// the k-th account row of the page.
			obtieneCuentas(fitdb, Parametros, cPersona, sCompania, sentencia, cnt);
			while (fitdb.getRs().next())
			{
				// One SalCtaV is built per account row, from the company, the aCCUENTA column and
				// the accounting date.
				salctav = new SalCtaV(sCompania, fitdb.getRs().getString("aCCUENTA"), fContable, cnt);
				saldos.add(salctav);
			}
			// Balance fields are matched by name, and each kind has its own counter. So the k-th
			// SCONTABLE field takes getSaldoContable of the k-th account. More fields of one kind
			// than accounts make Vector.get throw ArrayIndexOutOfBoundsException.
			vCampos = blk.campos;
			int sizeVcampos = vCampos.size();
			for (int cont = 0; cont < sizeVcampos; cont++)
			{
				if (((Campo)vCampos.elementAt(cont)).getNombre().equals("SCONTABLE"))
				{
					salctav = (SalCtaV)saldos.get(saldoContable);
					((Campo)vCampos.elementAt(cont)).setValor(String.valueOf(salctav.getSaldoContable()));
					saldoContable++;
				}
				else if (((Campo)vCampos.elementAt(cont)).getNombre().equals("SDISPONIBLE"))
				{
					salctav = (SalCtaV)saldos.get(saldoDisponible);
					((Campo)vCampos.elementAt(cont)).setValor(String.valueOf(salctav.getSaldoDisponible()));
					saldoDisponible++;
				}
				else if (((Campo)vCampos.elementAt(cont)).getNombre().equals("SRETENIDO"))
				{
					salctav = (SalCtaV)saldos.get(saldoRetenido);
					((Campo)vCampos.elementAt(cont)).setValor(String.valueOf(salctav.getSaldoRetenido()));
					saldoRetenido++;
				}
				else if (((Campo)vCampos.elementAt(cont)).getNombre().equals("SBLOQUEADO"))
				{
					salctav = (SalCtaV)saldos.get(saldoBloqueado);
					((Campo)vCampos.elementAt(cont)).setValor(String.valueOf(salctav.getSaldoBloqueado()));
					saldoBloqueado++;
				}
				else if (((Campo)vCampos.elementAt(cont)).getNombre().equals("SPIGNORADO"))
				{
					salctav = (SalCtaV)saldos.get(saldoPignorado);
					((Campo)vCampos.elementAt(cont)).setValor(String.valueOf(salctav.getSaldoPignorado()));
					saldoPignorado++;
				}
			}
			// The new block takes the same campos vector, so the balances written above are in
			// blk's fields too.
			blkaux.campos = vCampos;
			return blkaux;
		}
		finally
		{
			fitdb.close();
		}
	}

	private String sentenciaActivos()
	{
		// Selects the person's accounts in subsystem 04 with status 002 or 003. Each is joined to
		// its product description in the requested language. Every table is limited to rows whose
		// FHASTA equals the fixed far-future timestamp. It takes three binds (person, company,
		// language) and is ordered by account, then subsystem descending.
		return " select  P.CPERSONA aCPERSONA,P.NOMBRELEGAL aNOMBRELEGAL, " +
				"C.CCUENTA aCCUENTA,PROD.DESCRIPCION aDESCRIPCION, " +
				"CC.FAPERTURA aFECHA_APERTURA,  " +
				"CC.CSUBSISTEMA aCSUBSISTEMA,CC.CGRUPOPRODUCTO aCGRUPOPRODUCTO,CC.CPRODUCTO aCPRODUCTO,C.CRELACIONPRODUCTO aTRELACION " +
				" from TPERSONA P, TCUENTASPERSONA C, TCUENTA CC , TPRODUCTO PROD " +
				" where  P.CPERSONA = ? " +
				" and    C.CPERSONA_COMPANIA= ? " +
				" and    CC.CPERSONA_COMPANIA=C.CPERSONA_COMPANIA " +
				" and    CC.CCUENTA = C.CCUENTA " +
				" and    P.CPERSONA = C.CPERSONA " +
				" and    CC.CSUBSISTEMA IN('04')" +
				" and    CC.CESTATUSCUENTA in('002','003') " +
				" and    CC.CPERSONA_COMPANIA = PROD.CPERSONA_COMPANIA " +
			    " and    PROD.CIDIOMA = ? "+
				" and    PROD.CPRODUCTO=CC.CPRODUCTO "+
				" and    PROD.CSUBSISTEMA=CC.CSUBSISTEMA"+
				" and    PROD.CGRUPOPRODUCTO=CC.CGRUPOPRODUCTO " +
			    " and    PROD.FHASTA = to_timestamp('2999/12/31', 'YYYY-MM-DD') " +
				" and    P.FHASTA = to_timestamp('2999/12/31', 'YYYY-MM-DD') " +
				" and    C.FHASTA = to_timestamp('2999/12/31', 'YYYY-MM-DD') " +
				" and    CC.FHASTA = to_timestamp('2999/12/31', 'YYYY-MM-DD') " +
				" order by C.CCUENTA, CC.CSUBSISTEMA DESC";
	}

	private String sentenciaInformacionPersonas()
	{
		// Takes one bind, the person code. The columns are aliased with an a prefix like the other
		// queries here.
		return "SELECT A.CTIPOIDENTIFICACION aTYPEDOCUMENT, A.IDENTIFICACION aDOCUMENTID, A.CTIPOPERSONA aCODIGO_FORMATO, " +
				"A.NOMBRELEGAL aNOMBRE, A.DIRECCION aDIRECCION, A.CIUDAD aCIUDAD, A.CPROVINCIA aPROVINCIA, A.CODIGOPOSTAL aCODPOSTAL, " +
				"A.IDENTIFICACION aNUMIDENTIFIC, A.FNACIMIENTO aFECHANACIMIENTO, A.NUMEROTELEFONO aTELEFONO, A.FINGRESO aFECHA_APCUENTA " +
				"FROM VPERSONASINFORMACIONINTERFASE A WHERE A.CPERSONA=?";
	}
}
