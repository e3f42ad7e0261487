/*
 * Gathers the data of one deposit request into instance fields, either from parsed record vectors
 * or from an XML message, and then checks that data against database tables. The checks are: no
 * payment-schedule row exists for the account, the product allows the ICP payment form, the amount
 * falls in a configured range, the rate lies within the tariff minimum and maximum, and the
 * maturity date is a working day. The three parsing entry points fill the fields. When an account
 * number is present they overwrite product, person, banking type and currency from the stored
 * Cuenta and reject the ESTATUS_CTA_CERRADA status. They then call validarCertificado(Connect) or
 * validarCertificadoMan(Connect). The checks read only instance fields and hParametros, so an
 * entry point or the setters must run first, and state carries over between calls on one instance.
 */
package com.TorraVio.Base.Pla;

import com.TorraVio.Base.Col.PasoLeg;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.ParConRep;
import com.TorraVio.Base.Gen.TarTasa;
import com.TorraVio.Base.Gen.Tarifa;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.persistence.base.gen.Companiaparametrossistema;
import com.TorraVio.persistence.base.gen.FechasNoLaborables;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Realiza validaciones de certificados automáticos y manuales
 * 
 */
public class ValCerAh

{
	/**
	 * Status sent as CESTATUSCUENTA to the tariff lookup when no account status is known.
	 */
	private static final String DEFAULT_ESTATUS = "001";

	/**
	 * Account status that makes every parsing entry point throw FitException 100022 before any
	 * check runs.
	 */
	private static final String ESTATUS_CTA_CERRADA = "004";

	/**
	 * Component type passed to Tarifa when the rate tariff is looked up.
	 */
	private static final String TIPO_COMP = "TAS";

	/**
	 * Relation code a TCUENTASPERSONA record must carry before its CPERSONA value is taken.
	 */
	private static final String REL_PROD = "TIT";

	/**
	 * compania, ctipobanca and moneda are set only through setters and are read only by
	 * setTasaTarifario as fallbacks for empty keys in hParametros.
	 */
	private String compania, cgrupoproducto, cproducto, csubsistema, cformapago,
			cestatuscuenta, ctipobanca, moneda, cpersona;

	/**
	 * monto and tasa come from the input; tasatar is written only by setTasaTarifario and read
	 * through getTasatar.
	 */
	private BigDecimal monto, tasa, tasatar;

	/**
	 * plazo is a number of days added to fecha_apertura to get the maturity date; csucursal is
	 * filled by validarTasa before validarfechalaborable reads it.
	 */
	private Integer plazo, csucursal, coficina;

	/**
	 * Set only when an account number arrives; its stored values replace the ones parsed from the
	 * message.
	 */
	private Cuenta octa;

	private String cta;

	/**
	 * The first two entry points replace this with the caller's table, so every later put is
	 * visible to the caller.
	 */
	private Hashtable hParametros = new Hashtable();

	/**
	 * Recreated in each finally block only to close a ResultSet.
	 */
	private FitDb fitDb;

	/**
	 * Start date of the term; validarfechalaborable adds plazo days to it.
	 */
	private Date fecha_apertura;

	private Integer cpersona_compania;

	/**
	 * Walks vBloques as blocks of tables of records, where each record is a Vector of strings
	 * split on ':' into table name (index 0), field name (index 1) and value (index 3). It fills
	 * the fields, adds account data and then runs the full check chain. Each normal return yields
	 * "", and any rejection surfaces as a thrown exception.
	 */
	public String validarCertificado(Hashtable Parametros, Vector vBloques,
			Connect cnt) throws Exception
	{

		hParametros = Parametros;

		String sCampo = "";

		boolean val = false;

		int vBloquesSize = 0, vTablasSize = 0, vTablaSize = 0;

		Vector vReg;

		String[] tabla2 = new String[12];

		// CPERSONA_COMPANIA must be present and numeric, or this line throws before any record is
		// read.
		cpersona_compania = new Integer(hParametros.get("CPERSONA_COMPANIA")
				.toString());

		vBloquesSize = vBloques.size();

		for (int i = 0; i < vBloquesSize; i++)
		{

			Vector vTablas = (Vector) vBloques.get(i);

			vTablasSize = vTablas.size();

			for (int j = 0; j < vTablasSize; j++)
			{

				Vector vTabla = (Vector) vTablas.get(j);

				vTablaSize = vTabla.size();

				for (int k = 0; k < vTablaSize; k++)
				{

					vReg = (Vector) vTabla.get(k);

					vTabla.set(k, vReg);

					// Only the first element of a record decides which table the whole record
					// belongs to.
					sCampo = ((String) vReg.get(0));

					tabla2 = Servicios.split(sCampo, ":");

					if (tabla2[0].equalsIgnoreCase("TCUENTA"))
					{

						int sizevRegaux = vReg.size();

						for (int l = 0; l < sizevRegaux; l++)
						{

							sCampo = ((String) vReg.get(l));

							String[] splitScmp = new String[Servicios.split(
									sCampo, ":").length];

							splitScmp = Servicios.split(sCampo, ":");

							// If a record repeats a field, the last occurrence wins. CTIPOBANCA
							// and CMONEDA go into hParametros rather than into fields, because the
							// tariff lookup reads them from there.
							if (splitScmp[1].equalsIgnoreCase("CCUENTA"))
								this.cta = splitScmp[3];

							if (splitScmp[1].equalsIgnoreCase("CGRUPOPRODUCTO"))
								this.cgrupoproducto = splitScmp[3];

							if (splitScmp[1].equalsIgnoreCase("CPRODUCTO"))
								this.cproducto = splitScmp[3];

							if (splitScmp[1].equalsIgnoreCase("CTIPOBANCA"))
								hParametros.put("CTIPOBANCA", splitScmp[3]);

							if (splitScmp[1].equalsIgnoreCase("CMONEDA"))
								hParametros.put("CMONEDA", splitScmp[3]);

							if (splitScmp[1].equalsIgnoreCase("FAPERTURA"))
							{
								// Keeps the first ten characters, so a value holding a yyyy-mm-dd
								// date followed by a time loses the time part and Date.valueOf
								// accepts it.
								this.fecha_apertura = Date.valueOf(splitScmp[3]
										.substring(0, 10));
							}

						}

					}

					if (tabla2[0].equalsIgnoreCase("TCUENTAPLAZO"))
					{

						int sizevRegaux = vReg.size();

						// Marks that a term record was seen; without one the method returns before
						// any check.
						val = true;

						for (int cont = 0; cont < sizevRegaux; cont++)
						{

							sCampo = ((String) vReg.get(cont));

							String[] splitScmp = new String[Servicios.split(
									sCampo, ":").length];

							splitScmp = Servicios.split(sCampo, ":");

							if (splitScmp[1].equalsIgnoreCase("CCUENTA"))
								this.cta = splitScmp[3];

							// Thousands separators are removed first, so "1,500.25" is parsed as
							// 1500.25 instead of failing in the BigDecimal constructor.
							if (splitScmp[1].equalsIgnoreCase("MONTO"))
								this.monto = new BigDecimal(
										quitarComas(splitScmp[3]));

							if (splitScmp[1].equalsIgnoreCase("TASA"))
								this.tasa = new BigDecimal(
										quitarComas(splitScmp[3]));

							if (splitScmp[1].equalsIgnoreCase("PLAZO"))
								this.plazo = new Integer(splitScmp[3]);

							if (splitScmp[1].equalsIgnoreCase("CTIPOCUOTA"))
								this.cformapago = splitScmp[3].toUpperCase();

						}

					}
					if (tabla2[0].equalsIgnoreCase("TCUENTASPERSONA"))
					{

						int sizevRegaux = vReg.size();

						String cPerAux = "";

						String cTipRel = "";

						for (int cont = 0; cont < sizevRegaux; cont++)
						{

							sCampo = ((String) vReg.get(cont));

							String[] splitScmp = new String[Servicios.split(
									sCampo, ":").length];

							splitScmp = Servicios.split(sCampo, ":");

							if (splitScmp[1].equalsIgnoreCase("CPERSONA"))
								cPerAux = splitScmp[3];

							if (splitScmp[1].equalsIgnoreCase("CRELACIONPRODUCTO"))
								cTipRel = splitScmp[3].toUpperCase();

						}

						// A person is taken only from a record with the REL_PROD relation; with
						// several such records the last one wins, and a stored account found later
						// still overrides it.
						if (cTipRel.equals(REL_PROD))
							this.cpersona = cPerAux;

					}

				}

			}

		}
		if (!val)
			return "";

		// When no TCUENTA record supplied FAPERTURA, the date comes from the FAPERTURA-0 criterion
		// of the XML message stored under "XML". The maturity-date check needs it.
		if (fecha_apertura == null)
		{
			ParConRep entrada = new ParConRep((MensajeXml) Parametros
					.get("XML"));

			this.fecha_apertura = Date.valueOf(entrada.getCriterios(
					"FAPERTURA-0").substring(0, 10));
		}

		// Copies the short keys under the longer names; validarTasa reads SUCURSAL and OFICINA.
		hParametros.put("TEMINAL", hParametros.get("TER"));

		hParametros.put("SUCURSAL", hParametros.get("SUC"));

		hParametros.put("OFICINA", hParametros.get("OFC"));

		// OFC must be present and numeric.
		this.coficina = new Integer(hParametros.get("OFC").toString());

		this.csubsistema = String.valueOf(hParametros
				.get("CSUBSISTEMA"));

		// An empty or absent account number skips the stored-account lookup, and the parsed
		// product and person values are used as they are.
		if (cta != null && !cta.equalsIgnoreCase(""))
		{
			octa = new Cuenta(new Integer(hParametros.get("CPERSONA_COMPANIA")
					.toString()), cta, false, cnt);

			this.cproducto = octa.getCproducto();

			this.cgrupoproducto = octa.getCgrupoproducto();

			this.cpersona = String.valueOf(octa.getCpersona().intValue());

			this.cestatuscuenta = octa.getCestatuscuenta();

			hParametros.put("CTIPOBANCA", octa.getCtipobanca());

			hParametros.put("CMONEDA", octa.getCmoneda());
			// Thrown before any database check, so no further query runs for an account in this
			// status.
			if (cestatuscuenta.equalsIgnoreCase(ESTATUS_CTA_CERRADA))
				throw new FitException(100022, "");

		}

		// Runs all five checks in the order fixed by validarCertificado(Connect).
		validarCertificado(cnt);

		return "";

	}

	/**
	 * Parses records exactly as validarCertificado does, but it neither reads CPERSONA_COMPANIA
	 * nor sets fecha_apertura. That is enough because the manual chain runs only the
	 * capitalization and rate checks, which use neither value.
	 */
	public String validarCertificadoMan(Hashtable Parametros, Vector vBloques,
			Connect cnt) throws Exception
	{

		hParametros = Parametros;

		String sCampo = "";

		boolean val = false;

		int vBloquesSize = 0, vTablasSize = 0, vTablaSize = 0;

		Vector vReg;

		String[] tabla2 = new String[12];

		vBloquesSize = vBloques.size();

		for (int i = 0; i < vBloquesSize; i++)
		{

			Vector vTablas = (Vector) vBloques.get(i);

			vTablasSize = vTablas.size();

			for (int j = 0; j < vTablasSize; j++)
			{

				Vector vTabla = (Vector) vTablas.get(j);

				vTablaSize = vTabla.size();

				for (int k = 0; k < vTablaSize; k++)
				{

					vReg = (Vector) vTabla.get(k);

					vTabla.set(k, vReg);

					sCampo = ((String) vReg.get(0));

					tabla2 = Servicios.split(sCampo, ":");

					if (tabla2[0].equalsIgnoreCase("TCUENTA"))
					{

						int sizevRegaux = vReg.size();

						for (int l = 0; l < sizevRegaux; l++)
						{

							sCampo = ((String) vReg.get(l));

							String[] splitScmp = new String[Servicios.split(
									sCampo, ":").length];

							splitScmp = Servicios.split(sCampo, ":");

							if (splitScmp[1].equalsIgnoreCase("CCUENTA"))
								this.cta = splitScmp[3];

							if (splitScmp[1].equalsIgnoreCase("CGRUPOPRODUCTO"))
								this.cgrupoproducto = splitScmp[3];

							if (splitScmp[1].equalsIgnoreCase("CPRODUCTO"))
								this.cproducto = splitScmp[3];

							if (splitScmp[1].equalsIgnoreCase("CTIPOBANCA"))
								hParametros.put("CTIPOBANCA", splitScmp[3]);

							if (splitScmp[1].equalsIgnoreCase("CMONEDA"))
								hParametros.put("CMONEDA", splitScmp[3]);

						}

					}

					if (tabla2[0].equalsIgnoreCase("TCUENTAPLAZO"))
					{

						int sizevRegaux = vReg.size();

						val = true;

						for (int cont = 0; cont < sizevRegaux; cont++)
						{

							sCampo = ((String) vReg.get(cont));

							String[] splitScmp = new String[Servicios.split(
									sCampo, ":").length];

							splitScmp = Servicios.split(sCampo, ":");

							if (splitScmp[1].equalsIgnoreCase("CCUENTA"))
								this.cta = splitScmp[3];

							if (splitScmp[1].equalsIgnoreCase("MONTO"))
								this.monto = new BigDecimal(
										quitarComas(splitScmp[3]));

							if (splitScmp[1].equalsIgnoreCase("TASA"))
								this.tasa = new BigDecimal(
										quitarComas(splitScmp[3]));

							if (splitScmp[1].equalsIgnoreCase("PLAZO"))
								this.plazo = new Integer(splitScmp[3]);

							if (splitScmp[1].equalsIgnoreCase("CTIPOCUOTA"))
								this.cformapago = splitScmp[3].toUpperCase();

						}

					}
					if (tabla2[0].equalsIgnoreCase("TCUENTASPERSONA"))
					{

						int sizevRegaux = vReg.size();

						String cPerAux = "";

						String cTipRel = "";

						for (int cont = 0; cont < sizevRegaux; cont++)
						{

							sCampo = ((String) vReg.get(cont));

							String[] splitScmp = new String[Servicios.split(
									sCampo, ":").length];

							splitScmp = Servicios.split(sCampo, ":");

							if (splitScmp[1].equalsIgnoreCase("CPERSONA"))
								cPerAux = splitScmp[3];

							if (splitScmp[1].equalsIgnoreCase("CRELACIONPRODUCTO"))
								cTipRel = splitScmp[3].toUpperCase();

						}

						if (cTipRel.equals(REL_PROD))
							this.cpersona = cPerAux;

					}

				}

			}

		}
		// No term record means no checks at all.
		if (!val)
			return "";

		hParametros.put("TEMINAL", hParametros.get("TER"));

		hParametros.put("SUCURSAL", hParametros.get("SUC"));

		hParametros.put("OFICINA", hParametros.get("OFC"));

		this.coficina = new Integer(hParametros.get("OFC").toString());

		this.csubsistema = String.valueOf(hParametros
				.get("CSUBSISTEMA"));

		if (cta != null && !cta.equalsIgnoreCase(""))
		{
			octa = new Cuenta(new Integer(hParametros.get("CPERSONA_COMPANIA")
					.toString()), cta, false, cnt);

			this.cproducto = octa.getCproducto();

			this.cgrupoproducto = octa.getCgrupoproducto();

			this.cpersona = String.valueOf(octa.getCpersona().intValue());

			this.cestatuscuenta = octa.getCestatuscuenta();

			hParametros.put("CTIPOBANCA", octa.getCtipobanca());

			hParametros.put("CMONEDA", octa.getCmoneda());
			// Same closed-status rejection as in the automatic path, thrown before the manual
			// checks.
			if (cestatuscuenta.equalsIgnoreCase(ESTATUS_CTA_CERRADA))
				throw new FitException(100022, "");

		}

		validarCertificadoMan(cnt);

		return "";

	}

	/**
	 * Valida los certificados que llegan en los bloques del mensaje XML
	 * 
	 * @param xml
	 * @param cnt
	 * @return
	 * @throws Exception
	 */

	public MensajeXml validarCertificado(MensajeXml xml, Connect cnt)
			throws Exception
	{
		// resp collects one block header per detail plus a general code.
		MensajeXml resp = new MensajeXml();
		this.hParametros = new Hashtable();
		Bloque blk = new Bloque();
		// Traer los parametros seteados con todo el hashtable
		hParametros = com.TorraVio.Base.Col.PasoLeg.getParametrosSeteados(xml);
		// Unlike the vector path, this entry also requires FAPERTURA-0 in the message, since it
		// reads it unconditionally.
		this.cpersona_compania = new Integer(hParametros.get("CPERSONA_COMPANIA").toString());
		this.csubsistema = String.valueOf(hParametros.get("CSUBSISTEMA"));
		this.fecha_apertura = Date.valueOf(new ParConRep(xml).getCriterios("FAPERTURA-0").substring(0, 10));

		// Fields are not cleared between details, so a value missing from detail d keeps what an
		// earlier detail set.
		for (int d = 0; d < xml.detalle.length; d++)
		{
			int a = 0;

			for (int b = 0; b < xml.detalle[d].size(); b++)
			{
				// The exact class is compared, so only plain Bloque instances are read and other
				// elements are skipped.
				if (xml.detalle[d].get(b).getClass() == new Bloque(0, 0, 0)
						.getClass())
				{
					Bloque blq = (Bloque) xml.detalle[d].get(b);
					// Copies only the block numbers, without its campos; the last Bloque of the
					// detail is what gets echoed in the response.
					blk = new Bloque(blq.getNroBloque(),
							blq.getNroRegistros(), blq.getNroPagina());

					hParametros.put("PAG", String.valueOf(blq.getNroPagina()));
					hParametros.put("REG", String.valueOf(blq.getNroRegistros()));

					Vector criterio = blq.campos;

					// Maps each Campo of the block onto the instance fields.
					leerBloquePorCriterios(criterio);
					a++;
				}
			}

			if (this.cta != null && !this.cta.equalsIgnoreCase(""))
			{
				octa = new Cuenta(new Integer(hParametros.get(
						"CPERSONA_COMPANIA").toString()), cta, false, cnt);

				this.cproducto = octa.getCproducto();

				this.cgrupoproducto = octa.getCgrupoproducto();

				this.cpersona = String.valueOf(octa.getCpersona().intValue());

				this.cestatuscuenta = octa.getCestatuscuenta();

				hParametros.put("CTIPOBANCA", octa.getCtipobanca());

				hParametros.put("CMONEDA", octa.getCmoneda());
				// Rejects the account before this detail's checks run.
				if (cestatuscuenta.equalsIgnoreCase(ESTATUS_CTA_CERRADA))
					throw new FitException(100022, "");
			}

			// A failing check throws and ends the whole message; there is no per-detail error in
			// the response.
			this.validarCertificado(cnt);
			resp.setValor(blk, 1, d);
		}

		int vacio = 0;

		if (vacio == 0)
		{
			// The response ends with the general datum COD 111006 at index 3 after every detail
			// has passed.
			resp.setValor(new DatoGeneral("COD", "111006"), 3);
		}

		return resp;
	}

	/**
	 * The order matters: validarTasa sets csucursal and coficina from hParametros, and
	 * validarfechalaborable passes those values to the holiday lookup.
	 */
	public void validarCertificado(Connect cnt) throws Exception
	{
		this.validarTablaPagos(cnt);

		this.validarPermiteCapitalizacion(cnt);

		this.validarMontoRango(cnt);

		this.validarTasa(cnt);
		
		this.validarfechalaborable(cnt);

	}

	/**
	 * Validación manual: capitalización y tasa
	 * 
	 * @param cnt
	 * @throws Exception
	 */
	public void validarCertificadoMan(Connect cnt) throws Exception
	{
		this.validarPermiteCapitalizacion(cnt);

		this.validarTasa(cnt);
	}

	/**
	 * Ejecuta la consulta
	 * 
	 * @param cnt
	 * @param tabla
	 * @return
	 * @throws Exception
	 */

	public ResultSet ejecutarConsulta(Connect cnt, String tabla)
			throws Exception
	{
		// Builds one of three queries. TPCP and TMCP share a WHERE clause with group, product,
		// subsystem and fhasta parameters, and TMCP adds the amount as a fifth parameter. TCC
		// looks up the account in tcuentacuotas with an Oracle rownum limit. The caller must close
		// the returned ResultSet.
		StringBuffer sentencia = new StringBuffer("");

		String between = "";

		Connection conn = cnt.getConnection();

		PreparedStatement pstm = null;

		ResultSet rs = null;

		boolean flag = true;

		if (tabla.equalsIgnoreCase("TPCP"))
		{
			sentencia
					.append("select PERMITECAPITALIZACION from tproductocaptacionesplazo tp ");
		}
		else if (tabla.equalsIgnoreCase("TMCP"))
		{
			sentencia
					.append("select montominimo from tmonedacaptacionesplazo tp ");
			// With the amount bound here, a row comes back only if monto lies inclusively between
			// montominimo and montomaximo.
			between = " and ? between montominimo and montomaximo";
		}
		else if (tabla.equalsIgnoreCase("TCC"))
		{
			sentencia
					.append("select ccuenta from tcuentacuotas where ccuenta=? and fhasta=to_timestamp(?,'yyyy-mm-dd') and rownum <?");

			// TCC binds its own parameters, so the shared WHERE clause is skipped.
			flag = false;
		}

		if (flag)
		{

			sentencia.append("where tp.cgrupoproducto=? and tp.cproducto=? ");

			sentencia
					.append("and csubsistema=? and fhasta=to_timestamp(?,'yyyy-mm-dd') ");

			if (!between.equalsIgnoreCase(""))
				sentencia.append(between);

			pstm = conn.prepareStatement(sentencia.toString());

			pstm.setString(1, cgrupoproducto);

			pstm.setString(2, cproducto);

			pstm.setString(3, csubsistema);

			// Only rows whose fhasta equals this literal date are matched.
			pstm.setString(4, "2999-12-31");

			if (!between.equalsIgnoreCase(""))
				pstm.setBigDecimal(5, monto);

		}
		else
		{

			pstm = conn.prepareStatement(sentencia.toString());

			pstm.setString(1, cta);

			pstm.setString(2, "2999-12-31");

			// rownum < 2 returns at most one row, which is all validarTablaPagos needs.
			pstm.setInt(3, 2);

		}

		rs = pstm.executeQuery();

		return rs;

	}

	/**
	 * Rejects the ICP payment form, compared ignoring case, when the product row has
	 * PERMITECAPITALIZACION "0". With no product row percap stays "", and the request passes.
	 */
	public void validarPermiteCapitalizacion(Connect cnt) throws Exception
	{

		ResultSet rs = null;

		try
		{
			String percap = "";

			rs = ejecutarConsulta(cnt, "TPCP");

			if (rs.next())
				percap = rs.getString(1);

			if (percap.equals("0") && cformapago.equalsIgnoreCase("ICP"))
				throw new FitException(120132,
						"AVISO: PRODUCTO NO PERMITE CAPITALIZACION");

		}
		catch (Exception ex)
		{

			throw ex;

		}
		finally
		{
			// Runs on both success and failure, so the result set is released even when
			// FitException is thrown.
			fitDb = new FitDb();

			fitDb.closeRs(rs);

		}

	}

	/**
	 * No matching row means the amount is outside every configured range for the product, or that
	 * no range exists.
	 */
	public void validarMontoRango(Connect cnt) throws Exception
	{

		ResultSet rs = null;

		try
		{

			rs = ejecutarConsulta(cnt, "TMCP");

			if (!rs.next())
				throw new FitException(120121, "AVISO: MONTO PRINCIPAL NO PERMITIDO");

		}
		catch (Exception ex)
		{

			throw ex;

		}
		finally
		{

			fitDb = new FitDb();

			fitDb.closeRs(rs);

		}

	}

	/**
	 * guarda la tasa de tarifario
	 * 
	 * @param cnt
	 * @throws Exception
	 */

	public void setTasaTarifario(Connect cnt) throws Exception
	{

		if (hParametros.get("CSUBSISTEMA") == null
				|| hParametros.get("CSUBSISTEMA").toString().equalsIgnoreCase(
						""))
			hParametros.put("CSUBSISTEMA", this.csubsistema);

		if ((hParametros.get("CPERSONA_COMPANIA") == null || hParametros.get(
				"CPERSONA_COMPANIA").toString().equalsIgnoreCase("")))
			hParametros.put("CPERSONA_COMPANIA", this.compania == null ? ""
					: this.compania);

		if (hParametros.get("CMONEDA") == null
				|| hParametros.get("CMONEDA").toString().equalsIgnoreCase(""))
			hParametros.put("CMONEDA", this.moneda == null ? "" : this.moneda);

		if (hParametros.get("CTIPOBANCA") == null
				|| hParametros.get("CTIPOBANCA").toString().equalsIgnoreCase(
						""))
			hParametros.put("CTIPOBANCA", this.ctipobanca == null ? ""
					: this.ctipobanca);

		hParametros.put("CSUCURSAL", String.valueOf(csucursal));

		hParametros.put("COFICINA", String.valueOf(coficina));

		hParametros.put("CCUENTA", "");

		hParametros.put("CPERSONA", String.valueOf(cpersona));

		hParametros.put("CESTATUSCUENTA", cestatuscuenta == null ? DEFAULT_ESTATUS
				: cestatuscuenta);

		hParametros.put("CGRUPOPRODUCTO", String.valueOf(cgrupoproducto));

		hParametros.put("CPRODUCTO", String.valueOf(cproducto));

		hParametros.put("CTIPOSEGMENTO", "");

		hParametros.put("CTIPOSALDO", "");

		hParametros.put("PLAZO", String.valueOf(plazo.intValue()));

		hParametros.put("MONTO", String.valueOf(monto.doubleValue()));

		Tarifa tar = new Tarifa(hParametros, TIPO_COMP, cnt);

		hParametros.put("CTARIFARIO", String.valueOf(tar.getCtarifarioTasa()));

		// CTIPOSALDO is sent empty to Tarifa and set to NOR only for the later lookups.
		hParametros.put("CTIPOSALDO", "NOR");

		ProdCapPla prodPla = new ProdCapPla(hParametros, cnt);

		hParametros.put("CORIGENFONDOS", prodPla.getCorigenfondos());
		TarTasa tts = new TarTasa();
		Vector vTasa = tts.getTarifarioTasa(hParametros, cnt);
		tts = (TarTasa) vTasa.get(0);

		tasatar = tts.getTasaVista(tts, cnt);

	}

	/**
	 * valida la tasa ingresada
	 * 
	 * @param cnt
	 * @throws Exception
	 */
	private void validarTasa(Connect cnt) throws Exception
	{

		// Takes branch and office from SUCURSAL and OFICINA, which the entry points copy from SUC
		// and OFC, so both keys must hold numbers.
		this.csucursal = new Integer(hParametros.get("SUCURSAL").toString());

		this.coficina = new Integer(hParametros.get("OFICINA").toString());

		hParametros.put("CSUCURSAL", String.valueOf(hParametros.get("SUCURSAL")));

		hParametros.put("COFICINA", String.valueOf(hParametros.get("OFICINA")));

		hParametros.put("CCUENTA", "");

		hParametros.put("CPERSONA", String.valueOf(cpersona));

		hParametros.put("CESTATUSCUENTA", cestatuscuenta == null ? DEFAULT_ESTATUS
				: cestatuscuenta);

		hParametros.put("CGRUPOPRODUCTO", String.valueOf(cgrupoproducto));

		hParametros.put("CPRODUCTO", String.valueOf(cproducto));

		hParametros.put("CTIPOSEGMENTO", "");

		hParametros.put("CTIPOSALDO", "");

		hParametros.put("PLAZO", String.valueOf(plazo.intValue()));

		hParametros.put("MONTO", String.valueOf(monto.doubleValue()));

		Tarifa tar = new Tarifa(hParametros, TIPO_COMP, cnt);

		hParametros.put("CTARIFARIO", String.valueOf(tar.getCtarifarioTasa()));

		hParametros.put("CTIPOSALDO", "NOR");

		ProdCapPla prodPla = new ProdCapPla(hParametros, cnt);

		hParametros.put("CORIGENFONDOS", prodPla.getCorigenfondos());
		TarTasa tts = new TarTasa();
		Vector vTasa = tts.getTarifarioTasa(hParametros, cnt);
		tts = (TarTasa) vTasa.get(0);
		// Both bounds are inclusive: with minimum 5.00 and maximum 7.50, a rate of 7.50 passes,
		// while 8 fails because 7.50 < 8. Only the first tariff row found is compared.
		if (tts.getTasatotalmaxima().doubleValue() < tasa.doubleValue()
				|| tts.getTasatotalminima().doubleValue() > tasa.doubleValue())
			throw new FitException(
					"LA TASA A APLICAR NO EST\u00c1 DENTRO DEL RANGO PERMITIDO: "
							+ tts.getTasatotalminima() + "<=" + tasa + "<="
							+ tts.getTasatotalmaxima());

	}

	/**
	 * Any row in tcuentacuotas for the account makes the request fail with FitException 170612.
	 */
	public void validarTablaPagos(Connect cnt) throws Exception
	{

		ResultSet rs = null;

		try
		{

			rs = ejecutarConsulta(cnt, "TCC");

			if (rs.next())
				throw new FitException(170612,
						"AVISO: ");

		}
		catch (Exception ex)
		{

			throw ex;

		}
		finally
		{
			fitDb = new FitDb();

			fitDb.closeRs(rs);

		}

	}

	/**
	 * Maps each plain Campo by its name to a field using getNuevoValor, and ignores unknown names.
	 * Amount and rate are parsed here without quitarComas, so a value containing commas throws
	 * NumberFormatException.
	 */
	public void leerBloquePorCriterios(Vector criterio) throws Exception
	{

		Campo crt = null;

		for (int c = 0; c < criterio.size(); c++)
		{

			if (criterio.elementAt(c).getClass() == new Campo("", "").getClass())
			{
				crt = new Campo("", "");

				crt = (Campo) criterio.elementAt(c);

				if (crt.getNombre().equalsIgnoreCase("135001")
						|| crt.getNombre().equalsIgnoreCase("78012"))
					this.cgrupoproducto = crt.getNuevoValor();

				else if (crt.getNombre().equalsIgnoreCase("215004")
						|| crt.getNombre().equalsIgnoreCase("78014"))
					this.cproducto = crt.getNuevoValor();

				else if (crt.getNombre().equalsIgnoreCase("77005"))
					this.cformapago = crt.getNuevoValor();

				else if (crt.getNombre().equalsIgnoreCase("77011"))
					this.monto = new BigDecimal(crt.getNuevoValor());

				else if (crt.getNombre().equalsIgnoreCase("77013"))
					this.plazo = new Integer(crt.getNuevoValor());

				else if (crt.getNombre().equalsIgnoreCase("81002"))
					this.cpersona = crt.getNuevoValor();

				else if (crt.getNombre().equalsIgnoreCase("77015"))
					this.tasa = new BigDecimal(crt.getNuevoValor());

				else if (crt.getNombre().equalsIgnoreCase("77001"))
					this.cta = crt.getNuevoValor();

				else if (crt.getNombre().equalsIgnoreCase("78003"))
					this.cestatuscuenta = crt.getNuevoValor();

			}

		}

	}

	/**
	 * quita las comas del monto y de la tasa
	 * 
	 * @param valor
	 * @return
	 * @throws Exception
	 */
	public String quitarComas(String valor) throws Exception
	{
		// Removes every comma by joining the pieces, so "1,234,567.89" splits into three parts and
		// becomes "1234567.89". A value without commas is returned unchanged.
		String[] sep = Servicios.split(valor, ",");

		String aux = "";

		if (sep.length > 1)
		{

			for (int i = 0; i < sep.length; i++)
			{
				aux = aux + sep[i];
			}

			return aux;
		}

		return valor;
	}

	/**
	 * The date counts as non-working when the lookup returns an entry whose fnolaborable is set
	 * for this company, branch, office and date. The returned object must not be null.
	 */
	private boolean esfechalaborable(Integer cpersona_compania,
			Integer csucursal, Integer coficina, Date fecha_vencimiento,
			Connect cnt) throws Exception
	{

		FechasNoLaborables fechas_no_laborables = FechasNoLaborables
				.getFechasNoLaborablesByPK(cpersona_compania, csucursal,
						coficina, fecha_vencimiento, Servicios
								.getExpirationDate(), cnt.getConnection());

		if (fechas_no_laborables.getFnolaborable() != null)
		{
			return false;
		}
		return true;

	}

	private void validarfechalaborable(Connect cnt) throws Exception
	{
		// Converts days to milliseconds, so 30 days gives 30 × 86,400,000 = 2,592,000,000 ms added
		// to the opening instant.
		long numero_dias = new Long((plazo.longValue() * 24L * 60L * 60L * 1000L));
		long numero_dias_total = this.fecha_apertura.getTime() + numero_dias;
		Date fecha_vencimiento = new Date(numero_dias_total);
		// Not in batch mode, so a non-working maturity date raises an error instead of being
		// moved.
		this.validarfechalaborable(false, cpersona_compania, csucursal,
				coficina, fecha_vencimiento, cnt);
	}

	public Date validarfechalaborable(boolean esbatch,
			Integer cpersona_compania, Integer csucursal, Integer coficina,
			Date fecha_vencimiento, Connect cnt) throws Exception
	{

		// The holiday check runs only when the company parameter CHECKHOLIDAYS has the text value
		// "1"; otherwise the date is returned unchanged.
		Companiaparametrossistema parametro = new Companiaparametrossistema(
				cpersona_compania, "CHECKHOLIDAYS");
		parametro.get(cnt);
		if (parametro.getValortexto() != null
				&& parametro.getValortexto().equals("1"))
		{
			// The loop ends only when the lookup finds a working day, moving the date forward one
			// day at a time.
			if (esbatch)
			{ // Si viene del batch, entonces encuentra el siguiente dia
				// laborable.
				while (!esfechalaborable(cpersona_compania, csucursal,
						coficina, fecha_vencimiento, cnt))
				{

					// One day in milliseconds: 24 × 60 × 60 × 1000.
					long dia = new Integer(86400000).longValue();
					long siguiente_dia = fecha_vencimiento.getTime() + dia;
					fecha_vencimiento = new Date(siguiente_dia);
				}
			}
			else
			{ // Si no viene del batch, entonces lanzamos un error.
				if (!esfechalaborable(cpersona_compania, csucursal, coficina,
						fecha_vencimiento, cnt))
				{
					throw new FitException("LA FECHA DE VENCIMIENTO DEL CERTIFICADO ES UNA FECHA NO LABORABLE, CORRIJA LOS DATOS");
				}
			}

		}
		// In batch mode this may be later than the date passed in; in the other cases it is the
		// same date.
		return fecha_vencimiento;
	}

	/**
	 * variables .gets, .sets
	 */

	public void setCgrupoProducto(String cgrupro)
	{
		this.cgrupoproducto = cgrupro;
	}

	public String getCgrupoProducto()
	{
		return this.cgrupoproducto;
	}

	public void setCProducto(String cpro)
	{
		this.cproducto = cpro;
	}

	public String getCProducto()
	{
		return this.cproducto;
	}

	public void setCSubsistema(String csub)
	{
		this.csubsistema = csub;
	}

	public String getCSubsistema()
	{
		return this.csubsistema;
	}

	public void setCFormaPago(String cforpag)
	{
		this.cformapago = cforpag;
	}

	/**
	 * Sets the same field as set_monto.
	 */
	public void setMonto(BigDecimal mon)
	{
		this.monto = mon;
	}

	public void setCPersona(String cper)
	{
		this.cpersona = cper;
	}

	/**
	 * Stays null until setTasaTarifario has run.
	 */
	public BigDecimal getTasatar()
	{
		return tasatar;
	}

	/**
	 * validarTasa overwrites this value from hParametros.
	 */
	public void setCsucursal(Integer csucursal)
	{
		this.csucursal = csucursal;
	}

	public Integer getCsucursal()
	{
		return this.csucursal;
	}

	public void setCoficina(Integer coficina)
	{
		this.coficina = coficina;
	}

	public Integer getCoficina()
	{
		return this.coficina;
	}

	public void setCestatuscuenta(String cestatuscuenta)
	{
		this.cestatuscuenta = cestatuscuenta;
	}

	public String getCestatuscuenta()
	{
		return this.cestatuscuenta;
	}

	/**
	 * Sets the same field as setCPersona.
	 */
	public void setCpersona(String cpersona)
	{
		this.cpersona = cpersona;
	}

	public void setCproducto(String cproducto)
	{
		this.cproducto = cproducto;
	}

	public void setCgrupoproducto(String cgrupoproducto)
	{
		this.cgrupoproducto = cgrupoproducto;
	}

	public void setPlazo(Integer plazo)
	{
		this.plazo = plazo;
	}

	public void set_monto(BigDecimal monto)
	{
		this.monto = monto;
	}

	/**
	 * Used only by setTasaTarifario, when CPERSONA_COMPANIA is missing from hParametros.
	 */
	public void setCompania(String compania)
	{
		this.compania = compania;
	}

	public void setCtipobanca(String ctipobanca)
	{
		this.ctipobanca = ctipobanca;
	}

	public void setMoneda(String moneda)
	{
		this.moneda = moneda;
	}

}
