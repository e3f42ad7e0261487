/*
 * Runs as a worker thread that writes one tab-separated line for each active loan of a single
 * person to the given output writer. run selects the person's DEU-related accounts in the
 * oPB.getSubsisCol() subsystem with status 003, 004 or 005. For each account it builds a row from
 * GenerarArchivosRFR helper methods and from Cuenta, ReqNaJur, TarchivoCrediticio and
 * PersonaPatrimonio data. Any failure writes one note to the log writer; in every case
 * removeCounter is then called on the helper and the connection is closed.
 */
package com.TorraVio.Base.Per.RFR;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.ReqNaJur;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.Fecha;
import com.TorraVio.Main.FitDb;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.col.credito.TarchivoCrediticio;
import com.TorraVio.persistence.base.per.PersonaPatrimonio;
import com.TorraVio.persistence.base.per.TPersona;

import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

public class GenerarEstructuraActivosRFR extends Thread {
	
	private Integer cpersona;
	private Connect cnt;
	private PrintWriter fd;
	private PrintWriter fdlog;
	private GenerarArchivosRFR estructuras;
	
	public GenerarEstructuraActivosRFR()
	{}
	
	/**
	 * The Connect passed here is closed when run ends, so the caller must not reuse it or share it
	 * with another thread.
	 */
	public GenerarEstructuraActivosRFR(Integer cpersona  , PrintWriter fd , PrintWriter fdlog , GenerarArchivosRFR estructuras , Connect cnt )
	{
		this.cpersona = cpersona;
		this.fd = fd;
		this.fdlog = fdlog;
		this.cnt = cnt;
		this.estructuras = estructuras;
	}	
	
	public void run()
	{	
		GenerarArchivosRFR ayudante = this.estructuras;
		ParametersBusiness oPB = ParametersBusiness.getInstance();
		try {
	
				/****** CONSULTAR EN  VCUENTASPERSONA ESTATDOS EN ACTIVO 003-004-005******/
				String sentencia_prestamos_persona = "select ccuenta from vcuentaspersona " + 
				                                     "where cpersona = ? "+
    											     "and cpersona_compania = ? "+
    											     "and crelacionproducto = 'DEU' "+
    											     "and csubsistema = ? "+
    											     "and cestatuscuenta in ('003','004','005')";
				FitDb prestamospersona = new FitDb();
				// _op numbers the three placeholders in order 1, 2, 3; a new placeholder needs its
				// set call inserted at the matching position.
				int _op=1;
				try
				{
					prestamospersona.setPstm(cnt.getConnection().prepareStatement(sentencia_prestamos_persona));
					prestamospersona.getPstm().setInt(_op++, this.cpersona);
					prestamospersona.getPstm().setInt(_op++, ayudante.getCompania());
					prestamospersona.getPstm().setString(_op++, oPB.getSubsisCol());
					prestamospersona.setRs(prestamospersona.getPstm().executeQuery());
					while(prestamospersona.getRs().next())
					{
						StringBuffer datos_persona = new StringBuffer();
						// The person is reloaded and the leading person columns are rebuilt for
						// every account, so each loan line starts with the same person data.
						TPersona persona = new TPersona(this.cpersona,cnt);
						datos_persona = ayudante.getDatosPrincipalesPersona(datos_persona, persona);
						Cuenta cuentaprestamo = new Cuenta(ayudante.getCompania(), prestamospersona.getRs().getString(1), false , cnt);
						datos_persona.append(cuentaprestamo.getCcuenta()+"\t");
						datos_persona.append(ayudante.mapeoTipoCredito(cuentaprestamo) +"\t");
						SimpleDateFormat formato = new SimpleDateFormat("yyyy/MM/dd");
						datos_persona.append(formato.format(cuentaprestamo.getCuentaColocaciones().getFdesembolso()) + "\t");
						datos_persona.append(formato.format(cuentaprestamo.getCuentaColocaciones().getFvencimiento()) + "\t");
						// The rate passes through its double value and is rounded half up to two
						// places, so 12.345 prints as 12.35 and 8 prints as 8.00.
						datos_persona.append(String.valueOf(BigDecimal.valueOf(cuentaprestamo.getCuentaColocaciones().getTasa().doubleValue()).setScale(2,BigDecimal.ROUND_HALF_UP)) + "\t");
						datos_persona.append(ayudante.mapeoFrecuenciaPago(String.valueOf(cuentaprestamo.getCuentaColocaciones().getCfrecuenciaCapital())) + "\t");
						datos_persona.append(cuentaprestamo.getCalificacionPersona() + "\t");
						datos_persona.append(String.valueOf(cuentaprestamo.getCuentaColocaciones().getMontoprestamo()) + "\t");
						// Balances are requested with the IDM value from the request message and
						// the date that Fecha.addDias gives for the FCN value with -1.
						datos_persona = ayudante.getDatosSaldosPrestamo(datos_persona, ayudante.getXml().getValor("IDM", 0), Date.valueOf(Fecha.addDias(ayudante.getXml().getValor("FCN", 0), -1)), cuentaprestamo.getCcuenta(), cnt);
						// A null credit condition is written as IN.
						datos_persona.append((cuentaprestamo.getCuentaColocaciones().getCcondicioncredito() == null ? "IN" : cuentaprestamo.getCuentaColocaciones().getCcondicioncredito()) + "\t");
						ReqNaJur requeridoproducto = new ReqNaJur();
						Hashtable Parametros = new Hashtable();
						Parametros.put("CID", ayudante.getXml().getValor("CID", 0));
						Parametros.put("CSUBSISTEMA", cuentaprestamo.getCsubsistema());
						Parametros.put("CGRUPOPRODUCTO", cuentaprestamo.getCgrupoproducto());
						Parametros.put("CPRODUCTO", cuentaprestamo.getCproducto());
						// CTIPOGARANTIA goes in as an empty string; the guarantee type written
						// next is read back from requeridoproducto after RequeridoGarantias runs.
						Parametros.put("CTIPOGARANTIA", "");
						requeridoproducto.RequeridoGarantias(Parametros, cnt);
						datos_persona.append(ayudante.mapeoTipoGarantia(requeridoproducto.getCtipoGarantia()) + "\t");
						TarchivoCrediticio ingresospersona = new TarchivoCrediticio();
						BigDecimal ingresos = BigDecimal.valueOf(ingresospersona.getCapacidadPago(String.valueOf(this.cpersona), persona.getCtipopersona(), cnt));
						datos_persona.append(String.valueOf(ingresos.setScale(2,BigDecimal.ROUND_HALF_UP)) + "\t");
						PersonaPatrimonio patrimoniopersona = new PersonaPatrimonio(cnt, this.cpersona);
						// Net worth is the last column and has no trailing tab; a null value
						// prints as 0.
						datos_persona.append(String.valueOf(patrimoniopersona.getPatrimonio() == null ? "0" : patrimoniopersona.getPatrimonio()));
						datos_persona.append("\r\n");
						// Each row ends in CRLF and is printed at once, so if a later account
						// fails, the rows already printed for earlier accounts stay in the output.
						this.fd.print(datos_persona.toString());
					}
				} finally
				{
					prestamospersona.close();
				}
		} catch (Exception e) {
			// A failure ends the loop over accounts and leaves only this line naming the person.
			this.fdlog.print("\nrevisar cpersona en ACTIVOS persona: " + this.cpersona);
		}finally {
			try {
				estructuras.removeCounter();
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				// This sits in a nested finally so the connection is closed even when
				// removeCounter throws.
				cnt.doClose();
			}
		}		
	}
}
