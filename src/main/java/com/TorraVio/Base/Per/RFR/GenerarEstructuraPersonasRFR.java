/*
 * Runs as a worker thread that writes one tab-separated demographic line per person, with a helper
 * that looks up an urban/rural mark. run loads the person with its basic and additional
 * information and tolerates two known missing-data error codes. It takes the province, city and
 * barrio codes from the primary address, or else from a SucOfi built for the company. It then
 * appends identification, gender, civil status, birth date, education, entry branch, location,
 * zone and activity columns. Any other failure logs the person; removeCounter is then called and
 * the connection closed.
 */
package com.TorraVio.Base.Per.RFR;

import com.TorraVio.Base.Per.NatInfB;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;
import com.TorraVio.persistence.base.gen.SucOfi;
import com.TorraVio.persistence.base.per.PersonaDirecciones;
import com.TorraVio.persistence.base.per.TPersona;

import java.io.PrintWriter;
import java.util.Hashtable;

public class GenerarEstructuraPersonasRFR extends Thread {
	
	private Integer cpersona;
	private Connect cnt;
	private PrintWriter fd;
	private PrintWriter fdlog;
	private GenerarArchivosRFR estructuras;
	
	
	public GenerarEstructuraPersonasRFR()
	{}
	
	public GenerarEstructuraPersonasRFR(Integer cpersona  , PrintWriter fd , PrintWriter fdlog , GenerarArchivosRFR estructuras , Connect cnt )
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
		try {
			StringBuffer datos_persona = new StringBuffer();
			try{
				TPersona persona = new TPersona(this.cpersona,cnt);
				// If the NatInfB constructor itself fails, this stays null, and the row stops at
				// its first use below and is logged by the outer catch.
				NatInfB persona_informacion_basica = null;
				try
				{
					persona_informacion_basica = new NatInfB(this.cpersona, cnt);
					Hashtable Parametros = new Hashtable();
					Parametros.put("CPERSONA", String.valueOf(this.cpersona));
					persona_informacion_basica.naturalInformacionAdicional(Parametros, cnt);
				}catch(FitException e){
					// Codes 170101 and 110008 are logged and the row continues; any other
					// FitException propagates to the outer catch, which drops the row.
					if(e.getErrorCode() == 170101)
					{
						this.fdlog.print("\nNo hay datos de informacion basica para la persona: " + this.cpersona);
					}else if(e.getErrorCode() == 110008){
						this.fdlog.print("\nNo hay datos de informacion adicional para la persona: " + this.cpersona);
					}else{
						throw e;
					}
				}
				String cprovincia = "";
				String ccanton = "";
				String cbarrio = "";
				SucOfi sucursal_oficinas = new SucOfi();
				PersonaDirecciones direcciones = new PersonaDirecciones();
				PersonaDirecciones persona_direccion_principal = null;
				persona_direccion_principal = PersonaDirecciones.getFirstPersonadireccionPrincipal(this.cpersona,cnt.getConnection());
				if (persona_direccion_principal.getCprovincia() != null&& persona_direccion_principal.getCciudad()!=null){
					// Integer.valueOf followed by String.valueOf drops leading zeros, so a stored
					// province 09 becomes 9. A non-numeric code throws, and the row is logged
					// instead.
					cprovincia = String.valueOf(Integer.valueOf(persona_direccion_principal.getCprovincia()));
					ccanton = String.valueOf(Integer.valueOf(persona_direccion_principal.getCciudad()));
					cbarrio = persona_direccion_principal.getCbarrio() == null ? "" : String.valueOf(Integer.valueOf(persona_direccion_principal.getCbarrio()));
				} else {
					// Unless the primary address has both province and city, the location comes
					// from SucOfi built with the company and 1, 1, and the barrio is fixed at 50.
					sucursal_oficinas = new SucOfi(ayudante.getCompania(), Integer.valueOf(1), Integer.valueOf(1), cnt);
					cprovincia = sucursal_oficinas.getCprovincia();
					ccanton = sucursal_oficinas.getCciudad();
					cbarrio = "50";
				}
				datos_persona = ayudante.getDatosPrincipalesPersona(datos_persona, persona);
				datos_persona.append(ayudante.mapeoTipoIdentificacion(persona.getCtipoidentificacion()) + "\t");
				datos_persona.append(persona_informacion_basica.getGenero() + "\t");
				datos_persona.append(ayudante.mapeoEstadoCivil(String.valueOf(persona_informacion_basica.getCestadocivil())) + "\t");
				// The birth date must be at least eight characters in yyyyMMdd order; characters
				// 0-3, 4-5 and 6-7 are joined with slashes. A shorter value throws, and the row is
				// logged.
				datos_persona.append(persona_informacion_basica.getFnacimiento().substring(0, 4) + "/" + persona_informacion_basica.getFnacimiento().substring(4,6)  +  "/" + persona_informacion_basica.getFnacimiento().substring(6, 8) + "\t");
				datos_persona.append(ayudante.mapeoNivelEducacion(persona_informacion_basica.getCniveleducacion()) + "\t");
				// A null entry branch is written as 1.
				datos_persona.append(String.valueOf((persona.getCsucursal_ingreso() == null ? 1 : persona.getCsucursal_ingreso().intValue())) + "\t");
				datos_persona.append(cprovincia + "\t");
				datos_persona.append(ccanton + "\t");
				datos_persona.append(getZonaUrbanaRural(cprovincia, ccanton, cbarrio, cnt) + "\t");
				// Activity is the last column and has no trailing tab; CRLF follows it.
				datos_persona.append(ayudante.mapeoActividadEconomica(persona.getCactividad()));
				datos_persona.append("\r\n");
				this.fd.print(datos_persona.toString());
			}catch (Exception e) {
				// This also catches a rethrown FitException or any parse failure above; nothing is
				// printed for the person.
				this.fdlog.print("\nrevisar cpersona en datos PERSONA: " + this.cpersona);
			}
		}finally {
			try {
				estructuras.removeCounter();
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				// This sits in an inner finally so the connection closes even if removeCounter
				// throws.
				cnt.doClose();
			}
		}
	}
	/**
	 * Looks up the current name of the barrio, meaning the row with fhasta 2999-12-31. It then
	 * finds the urban/rural mark of any segment in the same province and city whose name contains
	 * that name. If there are several rows, the last one read wins. If the barrio has no name or
	 * there is no match, "X" is returned.
	 */
	private String getZonaUrbanaRural(String cprovincia, String cciudad , String cbarrio , Connect cnt) throws Exception
	{
		String urbanarural = "X";
		String nombrebarrio = "";
		FitDb fitdb = new FitDb();
		String sentenciaorig = "select nombre from tbarrios "+
				               "where cpais = 'EC' "+
				               "and cprovincia = ? "+
				               "and cciudad = ? "+
				               "and cbarrio = ? "+
				               "and fhasta = to_timestamp('2999-12-31','yyyy-mm-dd')";
		FitDb fitdborig = new FitDb();
		try
		{
			fitdborig.setPstm(cnt.getConnection().prepareStatement(sentenciaorig));
			fitdborig.getPstm().setString(1,cprovincia);
			fitdborig.getPstm().setString(2, cciudad);
			fitdborig.getPstm().setString(3, cbarrio);
			fitdborig.setRs(fitdborig.getPstm().executeQuery());
			// A null name read here sends the method straight to X through the check below.
			while(fitdborig.getRs().next())
			{
				nombrebarrio = fitdborig.getRs().getString(1) ;
			}
		} finally
		{
			fitdborig.close();
		}
		// The early return skips the second query when there is no name to match.
		if (nombrebarrio == null || nombrebarrio.equals("")) return urbanarural;
		String sentencia ="select urbanarural from SEGMENTACIONURBANISTICARFR " +
			     "where cprovincia = ? " +
			     "and cciudad = ? " +
			     "and nombre like ?";
		try
		{
			fitdb.setPstm(cnt.getConnection().prepareStatement(sentencia));
			fitdb.getPstm().setString(1,cprovincia);
			fitdb.getPstm().setString(2, cciudad);
			// The name is wrapped in % so it matches anywhere in the segment name: a barrio named
			// Centro matches a segment named Zona Centro Norte. Any % or _ inside the name also
			// acts as a wildcard.
			fitdb.getPstm().setString(3, "%" + nombrebarrio + "%");
			fitdb.setRs(fitdb.getPstm().executeQuery());
			while(fitdb.getRs().next())
			{
				urbanarural = fitdb.getRs().getString(1) ;
			}
		} finally
		{
			fitdb.close();
		}
		return urbanarural;
	}
}
