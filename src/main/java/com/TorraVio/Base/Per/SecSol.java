/*
 * Assigns credit-application request numbers, fills in each application's maturity date, saves
 * group applications member by member, lists group applications and checks a requested amount
 * against the applicant's equity. Inputs come as a Hashtable of request parameters (CID, CAN, USR,
 * OFC, SUC, XML, GENERAR) and nested Vectors whose leaves are colon-separated strings, where part
 * 0 is the table, part 1 the field and part 3 the value. How a request number is built depends on
 * the company system parameter NUMEROSOLICITUD, which keys the counter by user or by office and
 * branch. getMetodoSecuencia reads a Class.method name from tcamposconsultablesid and invokes it
 * by reflection, passing GENERAR so generaSecuencia knows whether to advance the counter. In the
 * group flow, obtieneSecuenciaGrupal builds a member list, procesarRegistrosSolicitudGrupal saves
 * the records and sets the solicitudgrupo field, and calculaFechaVencimiento then writes the
 * maturity date.
 */
package com.TorraVio.Base.Per;

import com.TorraVio.Base.Col.ConsCol;
import com.TorraVio.Base.Gen.CuentaCuota;
import com.TorraVio.Base.Gen.GenerarBloque;
import com.TorraVio.Base.Gen.ParConRep;
import com.TorraVio.Base.Gen.ParametroTablaCuota;
import com.TorraVio.Base.Gen.ProcSet;
import com.TorraVio.Base.Gen.ReqEven;
import com.TorraVio.Base.Gen.TablaCuota;
import com.TorraVio.Base.Gen.TarTasa;
import com.TorraVio.Base.Gen.UtilSQL;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.Fecha;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.gen.Companiaparametrossistema;
import com.TorraVio.persistence.base.gen.Frec;
import com.TorraVio.persistence.base.per.PersonaPatrimonio;
import com.TorraVio.persistence.base.per.TPersona;
import com.TorraVio.persistence.base.solicitud.SecuenciaSolicitud;
import com.TorraVio.persistence.base.solicitud.Solicitud;
import com.TorraVio.persistence.base.solicitud.SolicitudColocaciones;
import com.TorraVio.persistence.base.solicitud.SolicitudPersonas;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.Criterio;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class SecSol
{
	/**
	 * Accepted text values of the company system parameter NUMEROSOLICITUD: the request counter
	 * and prefix come either from the user code or from the office and branch codes.
	 */
	public static final String SECUENCIA_SOLICITUD_USR = "USUARIO";
	public static final String SECUENCIA_SOLICITUD_SUC_OFC = "SUCOFC";
	/**
	 * Key of the company system parameter whose text value is compared with the two constants
	 * above.
	 */
	public static final String NUMEROSOLICITUD = "NUMEROSOLICITUD";
	/**
	 * Group request number. procesarRegistrosSolicitudGrupal sets it while handling the first
	 * member, and obtieneSecuenciaGrupal reads it on the same instance after that call returns. It
	 * stays null until then.
	 */
	private String solicitudgrupo;

	private static String selecTsolicitud()
	{
		return " Select plazo, finiciopagos, cfrecuencia_capital, diadepago  from tsolicitudcolocaciones  where csolicitud=?  and fhasta=?  and cpersona_compania=? ";
	}

	/**
	 * Binding order is maturity as a yyyy-mm-dd string, company, request number, fhasta.
	 * calculaFechaVencimiento binds them in that order and passes Servicios.getExpirationDate() as
	 * fhasta.
	 */
	private static String updateTsolicitud()
	{
		return " update tsolicitudcolocaciones  set fvencimiento = to_Date(?,'yyyy-mm-dd')  where cpersona_compania =?  and csolicitud=?  and fhasta =? ";
	}

	/**
	 * Scans every leaf string of the four nested Vector levels for a CSOLICITUD field and returns
	 * its value (part 3), or an empty string when none is present.
	 */
	private static String existeNroSolicitud(Vector vBloques) throws Exception
	{
		Vector vTablas;
		Vector vTabla;
		Vector vReg;
		String sNroSolicitud = "";
		for (int i = 0; i < vBloques.size(); i++)
		{
			vTablas = (Vector) vBloques.get(i);
			for (int j = 0; j < vTablas.size(); j++)
			{
				vTabla = (Vector) vTablas.get(j);
				for (int k = 0; k < vTabla.size(); k++)
				{
					vReg = (Vector) vTabla.get(k);
					vReg.size();
					for (int m = 0; m < vReg.size(); m++)
					{
						String[] tabla = new String[Servicios.split((String) vReg.elementAt(m), ":").length];
						tabla = Servicios.split((String) vReg.elementAt(m), ":");
						if (tabla[1].equalsIgnoreCase("CSOLICITUD"))
						{
							sNroSolicitud = tabla[3];
							// break only leaves the innermost loop, so the scan goes on and a
							// later CSOLICITUD entry overwrites an earlier one.
							break;
						}
					}
				}
			}
		}
		return sNroSolicitud;
	}

	/**
	 * Returns the request number and, for the loans subsystem, its maturity date. A number already
	 * carried in the message is reused; otherwise the current counter value is read from the
	 * sequence table.
	 */
	public String obtieneSecuencia(Hashtable parametros, Vector vBloques, Connect cnt) throws Exception
	{
		ParametersBusiness oPb = ParametersBusiness.getInstance();
		String sNroSolicitud = existeNroSolicitud(vBloques);
		Integer cperComp = new Integer(parametros.get("CID").toString());
		String canal = String.valueOf(parametros.get("CAN"));
		ParConRep parconRep = new ParConRep((MensajeXml) parametros.get("XML"));
		// Field 933009-1 holds the subsystem. The maturity date is computed and stored only when
		// it equals ParametersBusiness.getSubsisCol().
		String csub = parconRep.getCampos("933009-1");
		String fvencimiento = "";
		SecSol oSecSol = new SecSol();
		// An empty result from existeNroSolicitud means the message has no number yet, so one is
		// read with the two-argument obtieneSecuencia.
		if (sNroSolicitud.equalsIgnoreCase(""))
		{
			String secuencia = oSecSol.obtieneSecuencia(parametros, cnt);
			if (csub.equals(oPb.getSubsisCol()))
			{
				fvencimiento = calculaFechaVencimiento(canal, oSecSol, cperComp, secuencia, cnt);
			}
			// The layout is number, tag 933008, maturity, tag 937038. When the subsystem does not
			// match, the maturity is empty, e.g. 1200000007#933008##937038#.
			return secuencia + "#933008#" + fvencimiento + "#937038#";
		}
		else
		{
			if (csub.equals(oPb.getSubsisCol()))
			{
				fvencimiento = calculaFechaVencimiento(canal, oSecSol, cperComp, sNroSolicitud, cnt);
			}
			return sNroSolicitud + "#933008#" + fvencimiento + "#937038#";
		}
	}

	/**
	 * Each record of the block takes 12 consecutive fields, and the field at registro * 12 is
	 * read, so registro 1 reads field 12. Its new value is returned and may be null or empty.
	 */
	private String getValorParcialSolicitud(Bloque bloque, int registro)
	{
		String valor;
		valor = ((Campo) bloque.campos.get(registro * 12)).getNuevoValor();
		return valor;

	}

	/**
	 * Saves the TSOLICITUD, TSOLICITUDCOLOCACIONES and TSOLICITUDPERSONAS records of a group
	 * application and returns the member request numbers in member order. Only members that carry
	 * an amount appear in the result.
	 */
	private ArrayList procesarRegistrosSolicitudGrupal(Hashtable parametros, Vector vBloques, String solicitudesper, Connect cnt) throws Exception
	{
		Vector vTablas;
		Vector vTabla;
		Vector vReg;
		ArrayList solicitudes = new ArrayList();
		// solicitudesper looks like 100,500;101,;102,300. String.split drops trailing empty
		// strings, so an entry without an amount splits into one part, which is why each branch
		// tests length == 2.
		String[] montosspersonas = solicitudesper.split(";");
		String csolicitudgrupal = "";
		int integrantes = 0;
		int vbsize = vBloques.size();
		for (int i = 0; i < vbsize; i++)
		{
			vTablas = (Vector) vBloques.get(i);
			// bajarpersona restarts at zero for every block, while integrantes keeps counting
			// across all blocks of the call.
			int bajarpersona = 0;
			for (int j = 0; j < vTablas.size(); j++)
			{
				vTabla = (Vector) vTablas.get(j);
				for (int k = 0; k < vTabla.size(); k++)
				{
					Vector tabla = (Vector) vTabla.get(k);
					String datostabla = (String) tabla.get(0);
					String[] campostabla = datostabla.split(":");
					if (campostabla[0].equals("TSOLICITUD"))
					{
						for (int y = 0; y < montosspersonas.length; y++)
						{
							// Builds the field strings of a TSOLICITUD record through
							// ProcSet.setCampos, once for each member.
							vReg = ProcSet.setCampos(tabla, parametros, cnt);
							for (int z = 0; z < vReg.size(); z++)
							{
								String[] registro = ((String) vReg.get(z)).split(":");
								for (int x = 0; x < registro.length; x++)
								{
									// For the first member, the CSOLICITUD value becomes the group
									// number. It is kept in solicitudgrupo and registered in
									// tsolicitudid with account type CPR, whether or not that
									// member has an amount.
									if (registro[x].equals("CSOLICITUD") && y == 0)
									{
										{
											csolicitudgrupal = registro[3];
											solicitudgrupo = csolicitudgrupal;
											FitDb fitdb = new FitDb();
											try
											{
												fitdb.setPstm(cnt.getConnection().prepareStatement("insert into tsolicitudid (CPERSONA_COMPANIA, CSOLICITUD, CTIPOCUENTA) VALUES (?,?,'CPR')"));
												fitdb.getPstm().setInt(1, Integer.parseInt(parametros.get("CID").toString()));
												fitdb.getPstm().setString(2, csolicitudgrupal);
												fitdb.getPstm().execute();
											}
											finally
											{
												fitdb.close();
											}
										}
									}
								}
							}
							// A member without an amount gets no TSOLICITUD record and no entry in
							// solicitudes.
							String[] montopersona = montosspersonas[y].split(",");
							if (montopersona.length == 2)
							{
								if (montopersona[1] != null && !montopersona[1].equals(""))
								{
									// For the first member, setCampos is called a second time, so
									// the record saved for that member is a different vector from
									// the one whose CSOLICITUD was taken as the group number.
									if(y==0){
										vReg = ProcSet.setCampos(tabla, parametros, cnt);
									}
									for (int z = 0; z < vReg.size(); z++)
									{
										String[] registro = ((String) vReg.get(z)).split(":");
										for (int x = 0; x < registro.length; x++)
										{
											if (registro[x].equals("CSOLICITUD"))
											{
												// Each saved member's request number is appended
												// here, which keeps solicitudes in the same order as
												// the members that have an amount.
												solicitudes.add(registro[3]);
											}
											else
											{
												// Replaces the CSOLICITUD_GRUPAL value (part 3) with
												// the group number and rejoins the parts with
												// colons. This ties each member record to the group
												// before it is saved.
												if (registro[x].equals("CSOLICITUD_GRUPAL"))
												{
													String nuevodato = "";
													String dato = (String) vReg.get(z);
													String[] datoaux = dato.split(":");
													datoaux[3] = csolicitudgrupal;
													for (int w = 0; w < datoaux.length; w++)
													{
														nuevodato += datoaux[w] + ":";
													}
													nuevodato = nuevodato.substring(0, nuevodato.length() - 1);
													vReg.set(z, nuevodato);
												}
											}
										}
									}
									ProcSet.setEntidad(parametros, vReg, cnt);
								}
							}
						}						

					}
					else if (campostabla[0].equals("TSOLICITUDCOLOCACIONES"))
					{
						// The same field vector is rewritten in place for each member with an
						// amount and saved once per member. Each save therefore carries that
						// member's request number and amount, and the next member overwrites them.
						int bajar = 0;
						for (int n = 0; n < montosspersonas.length; n++)
						{
							String[] montopersona = montosspersonas[n].split(",");
							if (montopersona.length == 2 && montopersona[1] != null && !montopersona[1].equals(""))
							{
								for (int o = 0; o < tabla.size(); o++)
								{
									String nuevodato = "";
									String datotablaux = (String) tabla.get(o);
									campostabla = datotablaux.split(":");
									if (campostabla[1].equals("CSOLICITUD"))
									{
										// Each person without an amount seen so far makes
										// solicitudes one entry shorter than montosspersonas.
										// The index is shifted by that count to stay aligned.
										if (bajar > 0)
										{
											// Example with 100,500;101,;102,300: solicitudes holds
											// [A, C], and at n = 2 bajar is 1, so C is used.
											campostabla[3] = (String) solicitudes.get(n - bajar);
										}
										else
										{												
											campostabla[3] = (String) solicitudes.get(n);
										}
									}
									else if (campostabla[1].equals("MONTOPRESTAMO"))
									{
										// Both the loan amount and the amount to disburse take the
										// member's share from part 1 of the entry.
										String[] persol = montosspersonas[n].split(",");
										if (persol.length == 2)
										{
											if (persol[1] != null && !persol[1].equals(""))
											{
												campostabla[3] = persol[1];
											}
										}
									}
									else if (campostabla[1].equals("MONTOADESEMBOLSAR"))
									{
										String[] persol = montosspersonas[n].split(",");
										if (persol.length == 2)
										{
											if (persol[1] != null && !persol[1].equals(""))
											{
												campostabla[3] = persol[1];
											}
										}
									}
									else if (campostabla[1].equals("CPERSONA_COMPANIA"))
									{
										// The company is always set from the CID request
										// parameter.
										campostabla[3] = (String) parametros.get("CID");
									}
									for (int p = 0; p < campostabla.length; p++)
									{
										nuevodato += campostabla[p] + ":";
									}
									nuevodato = nuevodato.substring(0, nuevodato.length() - 1);
									tabla.set(o, nuevodato);
								}
								ProcSet.setEntidad(parametros, tabla, cnt);
							}
							else
							{
								bajar++;
							}
						}
					}
					else if (campostabla[0].equals("TSOLICITUDPERSONAS"))
					{											
						// Persons are matched to the members in order, one TSOLICITUDPERSONAS
						// table per member.
						int integrante = integrantes++;
						// Each table takes the next member entry. A table beyond the last entry of
						// montosspersonas puts the index out of range.
						String[] montopersona = montosspersonas[integrante].split(",");
						if (montopersona.length == 2 && montopersona[1] != null && !montopersona[1].equals(""))
						{
							for (int q = 0; q < tabla.size(); q++)
							{
								String nuevodato = "";
								String datotablaux = (String) tabla.get(q);
								campostabla = datotablaux.split(":");
								// Only the CSOLICITUD field is rewritten. The other fields,
								// including CPERSONA, are saved as the message sent them.
								if (campostabla[1].equals("CSOLICITUD"))
								{
									// Same shift as in the TSOLICITUDCOLOCACIONES branch.
									if (bajarpersona > 0)
									{
										campostabla[3] = (String) solicitudes.get(integrante - bajarpersona);
									}
									else
									{											
										campostabla[3] = (String) solicitudes.get(integrante);
									}
									
									// Links the member code (part 0 of the entry) to that member's
									// request in tsolicitudpersonasid. This happens before the
									// TSOLICITUDPERSONAS record is saved.
									FitDb fitdb = new FitDb();
									try{
										fitdb.setPstm(cnt.getConnection().prepareStatement("insert into tsolicitudpersonasid (CPERSONA, CPERSONA_COMPANIA, CSOLICITUD) VALUES (?, ?, ?)"));
										fitdb.getPstm().setString(1, montopersona[0]);
										fitdb.getPstm().setInt(2, Integer.parseInt(parametros.get("CID").toString()));
										fitdb.getPstm().setString(3, campostabla[3]);
										fitdb.getPstm().execute();
									}
									finally{
										fitdb.close();
									}
									for (int r = 0; r < campostabla.length; r++)
									{
										nuevodato += campostabla[r] + ":";
									}
									nuevodato = nuevodato.substring(0, nuevodato.length() - 1);
									tabla.set(q, nuevodato);
								}
							}
							ProcSet.setEntidad(parametros, tabla, cnt);
						}
						else
						{
							bajarpersona++;
						}
					}
				}

			}
		}

		return solicitudes;
	}

	/**
	 * Processes a group application and returns the group number, the member-to-request pairs and
	 * the maturity date of the first funded member's request.
	 */
	public String obtieneSecuenciaGrupal(Hashtable parametros, Vector vBloques, Connect cnt) throws Exception
	{
		String fvencimiento = "";
		String solicitudespersonas = "";

		for (int i = 0; i < vBloques.size(); i++)
		{
			Vector bloques = (Vector) vBloques.get(i);                                                    //Aqui obtengo los bloques(Vector) del TMENSAJE	
			for (int j = 0; j < bloques.size(); j++)
			{
				Vector bloque = (Vector) bloques.get(j);
				for (int k = 0; k < bloque.size(); k++)
				{
					Vector tabla = (Vector) bloque.get(k);                                //Aqui obtengo las tablas/campos del bloque 
					for (int m = 0; m < tabla.size(); m++)
					{
						String detallecampo = (String) tabla.get(m);                      //Aqui obtengo el campo como tal de la tabla
						String[] datoscampo = detallecampo.split(":");
						// Each TSOLICITUDPERSONAS CPERSONA field names one member. The amount
						// comes from block 3 of the first detail section, at record j + 1, where j
						// is the member's index at the second level.
						if (datoscampo[0].equals("TSOLICITUDPERSONAS") && datoscampo[1].equals("CPERSONA"))
						{
							String valorsolicitudparcial = getValorParcialSolicitud((Bloque) ((MensajeXml) parametros.get("XML")).detalle[0].get(3), j + 1);
							String cpersona = datoscampo[3];
							// A null, empty, zero or negative amount marks the member as unfunded,
							// written as code with an empty amount. A non-numeric amount makes
							// parseDouble throw.
							if (valorsolicitudparcial == null || valorsolicitudparcial.equals("") || !(Double.parseDouble(valorsolicitudparcial) > 0))
							{
								solicitudespersonas += cpersona + "," + ";";
							}
							else
							{
								solicitudespersonas += cpersona + "," + valorsolicitudparcial + ";";
							}
						}
					}
				}
			}
		}
		// Drops the trailing separator. With no member found the string is empty and substring
		// throws.
		solicitudespersonas = solicitudespersonas.substring(0, solicitudespersonas.length() - 1);

		// This call must come before solicitudgrupo is read in the return value, because it sets
		// that field.
		ArrayList solicitudes = procesarRegistrosSolicitudGrupal(parametros, vBloques, solicitudespersonas, cnt);
		String solicitudescompletas = "";
		String[] solspers = solicitudespersonas.split(";");
		int bajar = 0;
		// Builds member,request pairs for funded members only, e.g. 100,A;102,C.
		for (int n = 0; n < solspers.length; n++)
		{
			String[] solper = solspers[n].split(",");
			if (solper.length == 2 && solper[1] != null && !solper[1].equals(""))
			{
				// solicitudes has no entries for skipped persons, so the index moves back by one
				// for each skip so far.
				if (bajar > 0)
				{
					solicitudescompletas += solper[0] + "," + solicitudes.get(n - bajar) + ";";
				}
				else
				{
					solicitudescompletas += solper[0] + "," + solicitudes.get(n) + ";";
				}
			}
			else
			{
				bajar++;
			}
		}
		// With no funded member the string is empty here too and substring throws.
		solicitudescompletas = solicitudescompletas.substring(0, solicitudescompletas.length() - 1);
		Integer cperComp = new Integer(parametros.get("CID").toString());
		String canal = String.valueOf(parametros.get("CAN"));
		ParConRep parconRep = new ParConRep((MensajeXml) parametros.get("XML"));
		parconRep.getCampos("933009-1");
		SecSol oSecSol = new SecSol();
		// The maturity date is computed and stored only for solicitudes.get(0), the request of the
		// first funded member.
		fvencimiento = calculaFechaVencimiento(canal, oSecSol, cperComp, (String) solicitudes.get(0), cnt);
		// Example result: G#SOLICITUDGRUPO#100,A;102,C#SOLICITUDESOBTENIDAS#2025-01-15#937038#.
		return solicitudgrupo+"#SOLICITUDGRUPO#"+solicitudescompletas + "#SOLICITUDESOBTENIDAS#"+fvencimiento+ "#937038#";

	}

	/**
	 * Advances fechaInicio by one month per term and returns only the last value of
	 * getDiadelaFrecuencia. Each step adds a month to the unadjusted date, not to the adjusted
	 * result. Zero terms return null.
	 */
	private String getFechaSiguienteDadaFrecuencia(Integer cfrecuencia, Integer diaFijo, Integer plazos, String fechaInicio, Connect cnt) throws Exception
	{
		String fechaFinal = null;
		Fecha fecha = new Fecha();
		String fechaVariable = fechaInicio;

		for (int i = 0; i < plazos; i++)
		{

			fechaVariable = Fecha.addMes(fechaVariable, 1);
			fechaFinal = fecha.getDiadelaFrecuencia(fechaVariable, cfrecuencia, diaFijo, cnt);
		}
		return fechaFinal;
	}

	/**
	 * Computes a maturity date from a start date, a frequency code, a number of terms and an
	 * optional fixed pay day. Codes below 5 ignore the fixed day and use day arithmetic; with a
	 * fixed day, code 5 and codes above 5 count months instead.
	 */
	public String getFechaVencimiento(Integer diafijo, Integer plazos, String fechainicio, Integer frecuencia, Connect cnt)
	throws Exception
	{
		String fechaSiguientePago = null;
		if (frecuencia < 5)                    // se les resta un plazo para poder 
		{
			diafijo = new Integer(0);        // calcular la fecha siguiente(como si plazo fuera uno menos).
			plazos = new Integer(plazos - 1);
		}
		if (diafijo == null || diafijo == 0)
		{
			Frec frec = new Frec();

			frec.getFrecuenciaDias(frecuencia, cnt);
			// Example: a frequency of 30 days with 12 terms, reduced to 11 above, gives 330 days
			// after the first 10 characters of fechainicio.
			Integer diasFrecuencia = new Integer((frec.getNumerodias()) * plazos);
			fechaSiguientePago = Fecha.addDias(fechainicio.substring(0, 10), diasFrecuencia);
		}
		else
		{
			if (frecuencia > 5)
			{
				Frec frec = new Frec();

				frec.getFrecuenciaDias(frecuencia, cnt);
				Integer diasFrecuencia = frec.getNumerodias();
				// Months per period is the integer division of the frequency days by 30,
				// multiplied by terms minus one. Example: 90 days and 4 terms gives 3 × 4 − 3 = 9
				// months.
				plazos = new Integer((diasFrecuencia / 30) * plazos);
				plazos = new Integer(plazos - (diasFrecuencia / 30));
			}
			if (frecuencia == 5)
			{
				plazos = new Integer(plazos - 1);
			}
			fechaSiguientePago = getFechaSiguienteDadaFrecuencia(frecuencia, diafijo, plazos, fechainicio, cnt);
		}
		return fechaSiguientePago;
	}

	/**
	 * Loads the request, finds its debtor, builds the full installment table and takes the last
	 * installment's due date as the maturity. That date is written to tsolicitudcolocaciones and
	 * returned. An empty request number throws FitException 123.
	 */
	public static String calculaFechaVencimiento(String canal, SecSol oSecSol, Integer cperComp, String solicitud, Connect cnt) throws Exception
	{									
		CuentaCuota cuentaCuota = new CuentaCuota();				
		if(!solicitud.equalsIgnoreCase("")){						
			Solicitud objSolicitud = new Solicitud(Long.valueOf(solicitud), cnt); 
			SolicitudColocaciones objSolicitudCol = new SolicitudColocaciones(Long.valueOf(solicitud), cnt); 
			String persona  = oSecSol.obtenerPersona(solicitud, cnt);    
			Frec frec = new Frec();
            frec.getFrecuenciaDias(objSolicitudCol.getCfrecuenciaCapital(), cnt);//Frecuencia de Capital (Forma de pago)
            int dias = frec.getNumerodias();
            // A frequency of 0 days counts as 1, so the term is then just the number of capital
            // installments. Example: 30 days × 12 installments gives 360.
            if(dias == 0){
            	dias = 1;
            }
            Integer plazo = new Integer(dias * objSolicitudCol.getNumerocuotascapital()); //Numero de Cuotas Plazo
            Persona auxPersona = new Persona(Integer.valueOf(persona), cnt);
            String baseCalculo = null;
            TarTasa auxiliar =  new TarTasa();                        
            // The calculation base is looked up from the request's product data, the term, the
            // loan amount, the literal 002, the debtor's segment type, the debtor and the channel.
            baseCalculo = auxiliar.obtenerBaseCalculo(objSolicitud.getCpersonaCompania(), objSolicitud.getCsubsistema(), objSolicitud.getCgrupoproducto()
            													, objSolicitud.getCproducto(), plazo, objSolicitudCol.getMontoprestamo(), objSolicitud.getCmoneda()
            													, objSolicitud.getCtipobanca(), objSolicitud.getCsucursal().toString(), objSolicitud.getCoficina().toString()
            													, "002", auxPersona.getCtipoSegmento(), persona, canal, cnt);  
            
            if (Servicios.verificarCadena(baseCalculo).equalsIgnoreCase("")){
				throw new FitException(123,"NO SE ENCONTRADO LA BASE DE CALCULO PARA LA SOLICITUD"); 
			}        
            	
            ParametroTablaCuota parametroTablaCuota = new ParametroTablaCuota(objSolicitudCol.getMontoprestamo(),  
					objSolicitudCol.getTasa(), //tasa del prestamo
					baseCalculo, //base Calculo
					objSolicitudCol.getPeriodosgraciainteres(), // Periodo de Gracia,Numero      
					objSolicitudCol.getNumerocuotascapital(), //Numero de Cuotas de Capital
					objSolicitudCol.getDiadepago(), //dia Fijo   	
					objSolicitudCol.getCfrecuenciaCapital(), //Frecuencia Capital         		
					objSolicitudCol.getCtipocuota(), //Tipo de Cuota
					Fecha.getFecha(objSolicitudCol.getFiniciopagos()),//Inicio de Pagos
					Fecha.getFecha(objSolicitud.getFapertura()),      //Fecha Apertura
					objSolicitud.getCmoneda(),   //Moneda 
					cnt,
					new Double(0));
            
            TablaCuota tablaCuota = new TablaCuota(parametroTablaCuota);
            // Walks to the last installment, whose fvencimiento is the maturity. With no
            // installments, cuentaCuota stays the instance built at the start.
            for(Iterator itTablaCuota=tablaCuota.getCuentaCuotas().iterator();itTablaCuota.hasNext();){
	               cuentaCuota=(CuentaCuota)itTablaCuota.next();
	             }
            // The update targets the row whose fhasta equals Servicios.getExpirationDate() for
            // this company and request.
            UtilSQL.ejecutaDml(updateTsolicitud(), new Object[] {cuentaCuota.getFvencimiento(),cperComp,solicitud,Servicios.getExpirationDate()},cnt.getConnection());
            return cuentaCuota.getFvencimiento(); 
			}else{
				throw new FitException(123,"NO SE OBTENIDO EL NUMERO DE SOLICITUD"); 
			}  		         
	}

	/**
	 * Returns the code of the first non-null person on the request whose product relation is DEU,
	 * compared without regard to case. FitException 123 is thrown when verificarCadena finds no
	 * value.
	 */
	private String obtenerPersona(String solicitud, Connect cnt) throws Exception {

	    SolicitudPersonas objSolicitudPer = new SolicitudPersonas(Long.valueOf(solicitud), cnt);
        SolicitudPersonas[] auxPersonas = objSolicitudPer.load();
        SolicitudPersonas auxPer = null;
        int size = auxPersonas.length;
        String persona = null;
        for(int i = 0 ; i < size ; i++){
        	 auxPer = auxPersonas[i];
             if(auxPer != null && auxPer.getCrelacionproducto().equalsIgnoreCase("DEU")){
                 persona = auxPer.getCpersona().toString();
                 break;
             }
        }
        if(Servicios.verificarCadena(persona).equalsIgnoreCase(""))
                throw new FitException(123,"NO SE ENCONTRADO LA PERSONA DEUDORA DEL PRESTAMO"); 
		return persona;
	}

	/**
	 * Reads the current counter without advancing it and formats it as the prefix, zero padding
	 * and counter.
	 */
	public String obtieneSecuencia(Hashtable hParametros, Connect cnt) throws Exception
	{
		FitDb fitdb = new FitDb();
		SecuenciaSolicitud oSecuenciaSolicitud = null;
		try
		{

			int sCompania = (Integer.parseInt((String) hParametros.get("CID")));

			Integer cOficina = null, cSucursal = null;
			String sUsuario = "";

			cOficina = Servicios.toInteger(Servicios.toString(hParametros.get("OFC")));
			cSucursal = Servicios.toInteger(Servicios.toString(hParametros.get("SUC")));
			sUsuario = (String) hParametros.get("USR");
			Companiaparametrossistema oCmpParamSis = new Companiaparametrossistema();

			oCmpParamSis.setCparametrosistema(SecSol.NUMEROSOLICITUD);
			oCmpParamSis.setCpersonaCompania(new Integer(sCompania));
			oCmpParamSis.get(cnt);
			// With USUARIO the counter row is keyed by company and user, with SUCOFC by company,
			// office and branch. Any other value leaves oSecuenciaSolicitud null, and the
			// getCsolicitud call below throws.
			if (oCmpParamSis.getValortexto().equalsIgnoreCase(SecSol.SECUENCIA_SOLICITUD_USR))
			{
				oSecuenciaSolicitud = new SecuenciaSolicitud(new Integer(sCompania), sUsuario, new Integer("0"), cnt);
			}
			if (oCmpParamSis.getValortexto().equalsIgnoreCase(SecSol.SECUENCIA_SOLICITUD_SUC_OFC))
			{
				oSecuenciaSolicitud = new SecuenciaSolicitud(new Integer(sCompania), cOficina, cSucursal, new Integer("0"), cnt);
			}

			String sSecuencia = "";
			// A null counter leaves the sequence empty, so the result is the prefix followed by
			// zeros only, e.g. ABC0000000.
			if (oSecuenciaSolicitud.getCsolicitud() != null)
				sSecuencia = oSecuenciaSolicitud.getCsolicitud().toString();

			String relleno = "";
			String longitud = "";

			if (oCmpParamSis.getValortexto().equalsIgnoreCase(SecSol.SECUENCIA_SOLICITUD_USR))
				longitud = sUsuario + sSecuencia;

			if (oCmpParamSis.getValortexto().equalsIgnoreCase(SecSol.SECUENCIA_SOLICITUD_SUC_OFC))
				longitud = cOficina.toString() + cSucursal.toString() + sSecuencia;

			// Pads with zeros until prefix plus counter reaches 10 characters. Example: user ABC
			// with counter 42 gives 5 zeros, so ABC0000042. A longer value gets no padding.
			for (int i = longitud.length(); i < 10; i++)
			{
				relleno = relleno + "0";
			}

			if (oCmpParamSis.getValortexto().equalsIgnoreCase(SecSol.SECUENCIA_SOLICITUD_USR))
				sSecuencia = sUsuario + relleno + sSecuencia;
			if (oCmpParamSis.getValortexto().equalsIgnoreCase(SecSol.SECUENCIA_SOLICITUD_SUC_OFC))
				sSecuencia = cSucursal.toString() + cOficina.toString() + relleno + sSecuencia;
			return sSecuencia;
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			fitdb.close();
		}
	}

	/**
	 * Reads the company's counter and, when GENERAR is true, advances it and writes it back before
	 * formatting. Formatting is the same 10-character prefix, zero padding and counter as
	 * obtieneSecuencia.
	 */
	public String generaSecuencia(Hashtable hParametros, Connect cnt) throws Exception
	{
		ResultSet rs = null;
		PreparedStatement pstm = null;
		String sSecuencia = "";
		SecuenciaSolicitud oSecuenciaSolicitud = null;
		try
		{
			int sCompania = (Integer.parseInt((String) hParametros.get("CID")));
			Companiaparametrossistema oCmpParamSis = new Companiaparametrossistema();
			oCmpParamSis.setCparametrosistema(SecSol.NUMEROSOLICITUD);
			oCmpParamSis.setCpersonaCompania(new Integer(sCompania));
			oCmpParamSis.get(cnt);
			String sUsuario = (String) hParametros.get("USR");
			Integer cOficina = Servicios.toInteger(Servicios.toString(hParametros.get("OFC")));
			Integer cSucursal = Servicios.toInteger(Servicios.toString(hParametros.get("SUC")));
			// GENERAR must be present as a Boolean. getMetodoSecuencia puts it there before
			// invoking this method reflectively.
			boolean bGenerar = ((Boolean) hParametros.get("GENERAR")).booleanValue();
			int iCsolicitud = 0;
			if (oCmpParamSis.getValortexto().equalsIgnoreCase(SecSol.SECUENCIA_SOLICITUD_USR))
			{
				oSecuenciaSolicitud = new SecuenciaSolicitud(new Integer(sCompania), sUsuario, new Integer("0"), cnt);
			}
			if (oCmpParamSis.getValortexto().equalsIgnoreCase(SecSol.SECUENCIA_SOLICITUD_SUC_OFC))
			{
				oSecuenciaSolicitud = new SecuenciaSolicitud(new Integer(sCompania), cOficina, cSucursal, new Integer("0"), cnt);
			}

			if (oSecuenciaSolicitud.getCsolicitud() != null)
				iCsolicitud = oSecuenciaSolicitud.getCsolicitud().intValue();
			if (bGenerar)
			{
				// A null or zero counter starts at 1 through the constructor that takes the
				// explicit value 1. No update method is called on that path.
				if (iCsolicitud == 0)
				{

					if (oCmpParamSis.getValortexto().equalsIgnoreCase(SecSol.SECUENCIA_SOLICITUD_USR))
						oSecuenciaSolicitud = new SecuenciaSolicitud(new Integer(sCompania), null, null, sUsuario, new Integer("1"), cnt);

					if (oCmpParamSis.getValortexto().equalsIgnoreCase(SecSol.SECUENCIA_SOLICITUD_SUC_OFC))
						oSecuenciaSolicitud = new SecuenciaSolicitud(new Integer(sCompania), cOficina, cSucursal, null, new Integer("1"), cnt);
					sSecuencia = "1";

				}
				else
				{
					// Otherwise the counter is incremented and stored with updateBySucOfc or
					// updateByUser, chosen by the parameter value.
					iCsolicitud++;
					if (oCmpParamSis.getValortexto().equalsIgnoreCase(SecSol.SECUENCIA_SOLICITUD_SUC_OFC))
					{
						oSecuenciaSolicitud = new SecuenciaSolicitud(new Integer(sCompania), cOficina, cSucursal, null, new Integer(iCsolicitud), cnt);
						oSecuenciaSolicitud.updateBySucOfc();
						sSecuencia = String.valueOf(iCsolicitud);
					}
					if (oCmpParamSis.getValortexto().equalsIgnoreCase(SecSol.SECUENCIA_SOLICITUD_USR))
					{
						oSecuenciaSolicitud = new SecuenciaSolicitud(new Integer(sCompania), null, null, sUsuario, new Integer(iCsolicitud), cnt);
						oSecuenciaSolicitud.updateByUser();
						sSecuencia = String.valueOf(iCsolicitud);
					}
				}
			}
			else
			{
				// Without GENERAR the current value is returned, e.g. 0 when no counter exists,
				// formatted as prefix plus zeros plus 0.
				sSecuencia = String.valueOf(iCsolicitud);
			}
			String relleno = "";
			String longitud = "";
			if (oCmpParamSis.getValortexto().equalsIgnoreCase(SecSol.SECUENCIA_SOLICITUD_USR))
				longitud = sUsuario + sSecuencia;
			if (oCmpParamSis.getValortexto().equalsIgnoreCase(SecSol.SECUENCIA_SOLICITUD_SUC_OFC))
				longitud = cSucursal.toString() + cOficina.toString() + sSecuencia;

			for (int i = longitud.length(); i < 10; i++)
				relleno = relleno + "0";
			if (oCmpParamSis.getValortexto().equalsIgnoreCase(SecSol.SECUENCIA_SOLICITUD_USR))
				sSecuencia = sUsuario + relleno + sSecuencia;
			if (oCmpParamSis.getValortexto().equalsIgnoreCase(SecSol.SECUENCIA_SOLICITUD_SUC_OFC))
				sSecuencia = cSucursal.toString() + cOficina.toString() + relleno + sSecuencia;
			return sSecuencia;
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			FitDb fitdb = new FitDb();
			fitdb.closeRs(rs);
			fitdb.closePstm(pstm);
		}
	}

	/**
	 * Reports whether tcamposconsultablesid marks this table and field as sequence-generated.
	 */
	public boolean isMetodoSecuencia(String tabla, String campo, Connect cnt) throws Exception
	{
		ResultSet rs = null;
		PreparedStatement pstm = null;
		boolean bSecuencia = false;
		try
		{
			Connection conn = cnt.getConnection();
			String sSecuencia = "";

			pstm = conn.prepareStatement("SELECT secuencia " + "FROM tcamposconsultablesid " + "WHERE tablabase = ? " + "AND campobase = ?");
			pstm.setString(1, tabla);
			pstm.setString(2, campo);
			rs = pstm.executeQuery();
			if (rs.next())
			{
				sSecuencia = rs.getString("secuencia");
			}
			// Only the exact, case-sensitive value T counts. No row or a null column gives false.
			if (sSecuencia != null && sSecuencia.compareTo("T") == 0)
				bSecuencia = true;
			return bSecuencia;
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			FitDb fitdb = new FitDb();
			fitdb.closeRs(rs);
			fitdb.closePstm(pstm);
		}
	}

	/**
	 * cprocesobase holds "Class.method". The class is resolved in com.TorraVio.Base.Per and invoked
	 * reflectively with (parameters, connection). With several rows the last one wins. With no
	 * row, substring throws.
	 */
	public String getMetodoSecuencia(Hashtable hParametros, String tabla, String base, Connect cnt, boolean bGenerar) throws Exception
	{
		ResultSet rs = null;
		PreparedStatement pstm = null;
		String sSecuencia = "", sProcesoBase = "";
		try
		{
			Connection conn = cnt.getConnection();
			pstm = conn.prepareStatement("SELECT cprocesobase " + "FROM tcamposconsultablesid " + " WHERE tablabase = ? " + " AND campobase = ? ");

			pstm.setString(1, tabla);
			pstm.setString(2, base);

			rs = pstm.executeQuery();
			while (rs.next())
				sProcesoBase = rs.getString("cprocesobase");
			// GENERAR is stored in the shared parameter table before the call so the target
			// method, such as generaSecuencia, can read it.
			hParametros.put("GENERAR", new Boolean(bGenerar));
			Class clase = Class.forName("com.TorraVio.Base.Per." + sProcesoBase.substring(0, sProcesoBase.indexOf(".")));
			Object instancia = clase.newInstance();
			// The lookup uses the runtime classes of hParametros and cnt, so the target must be
			// public and declare exactly those parameter types, as obtieneSecuencia(Hashtable,
			// Connect) and generaSecuencia do. A value without a dot also makes substring throw.
			Method metodo = clase.getMethod(sProcesoBase.substring(sProcesoBase.indexOf(".") + 1, sProcesoBase.length()), new Class[] { hParametros.getClass(), cnt.getClass() });
			sSecuencia = (String) metodo.invoke(instancia, new Object[] { hParametros, cnt });
			return sSecuencia;
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			FitDb fitdb = new FitDb();
			fitdb.closeRs(rs);
			fitdb.closePstm(pstm);
		}
	}

	/**
	 * Turns the CSOLICITUD and NOMBRECUENTA criteria of the block into query criteria and returns
	 * the open result set. The caller must close it.
	 */
	public static ResultSet consultaSolicitudesGrupales(Hashtable Parametros, Connect cnt, Bloque cri) throws Exception
	{
		ResultSet rs = null;

		String csolicitud = ConsCol.generarCriterio(cri, "CSOLICITUD");
		String nombrecuenta = ConsCol.generarCriterio(cri, "NOMBRECUENTA");
		rs = Solicitud.getSolicitudesGrupales(Parametros, csolicitud, nombrecuenta, cnt);

		return rs;
	}

	/**
	 * Answers a list-of-values query. Each request block's criteria drive a paged
	 * group-application query, and the filled block is placed in the response. COD is 0 when a
	 * block yields data and 111006 otherwise.
	 */
	public MensajeXml getLOVSolicitudesGrupales(MensajeXml xml, Connect cnt) throws Exception
	{
		ResultSet rs = null;
		MensajeXml resp = new MensajeXml();
		Hashtable Parametros = new Hashtable();
		int d, b, c;
		try
		{

			Parametros.put("CID", xml.getValor("CID", 0));

			Bloque blk, tmpCri = new Bloque();
			Bloque blq = new Bloque();
			Criterio crt;
			Vector criterio2;

			for (d = 0; d < xml.detalle.length; d++)
			{
				for (b = 0; b < xml.detalle[d].size(); b++)
					if (xml.detalle[d].elementAt(b).getClass() == new Bloque(0, 0, 0).getClass())
					{
						blq = (Bloque) xml.detalle[d].elementAt(b);
						blk = new Bloque(blq.getNroBloque(), blq.getNroRegistros(), blq.getNroPagina());
						for (c = 0, criterio2 = blq.campos; c < criterio2.size(); c++)
							if ((criterio2.elementAt(c)).getClass() == new Criterio("", "").getClass())
							{
								crt = (Criterio) criterio2.elementAt(c);
								blk.addCampo(crt);
							}
						// Page number and page size come from the request block and are
						// overwritten for each block, so every query uses its own block's paging.
						Parametros.put("PAG", String.valueOf(blq.getNroPagina()));
						Parametros.put("REG", String.valueOf(blq.getNroRegistros()));
						rs = consultaSolicitudesGrupales(Parametros, cnt, blk);
						blk = GenerarBloque.generarBloque(rs, blk, blq);

						if (rs != null)
							rs.close();
						resp.setValor(new DatoGeneral("COD", "0"), 3);

						// The filled block goes into response section 1 at the same index d as the
						// request section.
						resp.setValor(blk, 1, d);
					}
			}
			int vacio = 0;
			// Counts response blocks holding at least one Campo. No such block, including a
			// request without blocks, sets COD 111006.
			for (int i = 0; i < resp.detalle.length; i++)
			{
				for (int j = 0; j < resp.detalle[i].size(); j++)
				{
					Vector cmp = ((Bloque) resp.detalle[i].elementAt(j)).campos;
					Vector tmp = new Vector();
					for (int k = 0; k < cmp.size(); k++)
					{
						if (cmp.elementAt(k).getClass() == new Campo("", "").getClass())
						{
							tmp.add(cmp.elementAt(k));
						}
					}
					if (tmp.size() != 0)
					{
						vacio++;
					}
				}

			}
			if (vacio == 0)
			{
				resp.setValor(new DatoGeneral("COD", "111006"), 3);
			}

		}
		catch (Exception e)
		{
			throw e;
		}
		catch (Throwable e)
		{
			throw e;
		}

		return resp;

	}

	/**
	 * Rejects a requested amount above the person's equity times the PORCPATRPERSOL percentage. A
	 * missing equity throws FitException 110020.
	 */
	private void validarcapacidadpago(Integer compania, BigDecimal montosolicitado, Integer cpersona, Connect cnt) throws Exception
	{
		Companiaparametrossistema parametros = new Companiaparametrossistema(compania, "PORCPATRPERSOL");
		parametros.get(cnt);
		PersonaPatrimonio perpat = new PersonaPatrimonio(cnt, cpersona);
		if (perpat.getPatrimonio() != null)
		{
			// Example: equity 10000 and parameter 200 give a maximum of 20000.00, rounded half-up
			// to 2 decimals. A request of 20000.01 throws.
			BigDecimal montomaximo = perpat.getPatrimonio().multiply(BigDecimal.valueOf(parametros.getValornumerico().doubleValue())).divide(new BigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP);
			if (montosolicitado.compareTo(montomaximo) > 0)
			{
				throw new FitException("EL MONTO SOLICITADO EXCEDE EL 200% DEL PATRIMONIO DE LA PERSONA");
			}
		}
		else
			throw new FitException(110020, "PATRIMONIO DE LA PERSONA DEBE SER REINGRESADO");
	}

	/**
	 * Opens a STAND_ALONE connection and builds an instance, without calling any processing
	 * method.
	 */
	public static void main(String[] args) throws Exception
	{
		new Connect("STAND_ALONE");
		new SecSol();
	}

	/**
	 * Returns the current DEU person of the request, with fhasta equal to the expiration date, or
	 * an empty string when there is none.
	 */
	private String getCpersonaDeudorPrincipalFromSolicitude(String csolicitud, Integer compania, Connect cnt) throws Exception
	{
		String cpersona = "";
		FitDb fitdb = new FitDb();
		String sentencia = "select cpersona from tsolicitudpersonas where csolicitud = ? and cpersona_compania = ? and crelacionproducto = 'DEU' and fhasta = ?";
		try
		{
			fitdb.setPstm(cnt.getConnection().prepareStatement(sentencia));
			fitdb.getPstm().setString(1, csolicitud);
			fitdb.getPstm().setInt(2, compania);
			fitdb.getPstm().setTimestamp(3, Servicios.getExpirationDate());
			fitdb.setRs(fitdb.getPstm().executeQuery());
			// Only the first row is read when several current debtors exist.
			if (fitdb.getRs().next())
			{
				cpersona = fitdb.getRs().getString(1);
			}
		}
		finally
		{
			fitdb.close();
		}
		return cpersona;
	}

	/**
	 * Fills the request parameters with subsystem, product group, product and person, passes them
	 * to ReqEven and runs the equity check. Returns an empty string when nothing throws.
	 */
	public String validarInformacionPersona(Hashtable parametros, Vector vBloques, Connect cnt) throws Exception
	{
		TPersona persona = null;
		ParConRep entrada = new ParConRep((MensajeXml) parametros.get("XML"));
		String cpersona = entrada.getCampos("946001-4");
		String csubsistema = entrada.getCampos("933009-1");
		String cgrupoproducto = entrada.getCampos("933002-1");
		String cproducto = entrada.getCampos("933007-1");
		String montoprestamo = entrada.getCampos("937046-2");
		// The person comes from field 946001-4. Without it, the debtor of the request in criterion
		// 933008-0 is used; if that yields no debtor, the empty code makes Integer.valueOf throw.
		if (cpersona != null && (!cpersona.equals("")))
			persona = new TPersona(Integer.valueOf(cpersona), cnt);
		else
		{
			persona = new TPersona(Integer.valueOf(getCpersonaDeudorPrincipalFromSolicitude(entrada.getCriterios("933008-0"), Integer.valueOf((String) parametros.get("CID")), cnt)), cnt);
			cpersona = String.valueOf(persona.getCpersona());
		}
		parametros.put("CSUBSISTEMA", csubsistema);
		parametros.put("CGRUPOPRODUCTO", cgrupoproducto);
		parametros.put("CPRODUCTO", cproducto);
		parametros.put("CPERSONA", cpersona);
		// The four keys are put into parametros before ReqEven is built, since it receives the
		// same table.
		new ReqEven(persona.getCtipopersona(), parametros, cnt);
		// The amount from field 937046-2 is parsed as a BigDecimal, so an empty or non-numeric
		// amount throws before the check.
		validarcapacidadpago(Integer.valueOf((String) parametros.get("CID")), new BigDecimal(montoprestamo), Integer.valueOf(cpersona), cnt);
		return "";
	}
}
