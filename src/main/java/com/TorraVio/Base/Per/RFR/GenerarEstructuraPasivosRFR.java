/*
 * Runs as a worker thread that writes one tab-separated summary line per person, with the count
 * and balance total of savings, contribution and fixed-term deposit accounts. run starts the line
 * with the helper's principal person columns and asks GenerarArchivosRFR for three counts and
 * three totals. It appends them, adds a fixed final column of 0, and prints the line only if a
 * count is positive. Errors are logged against the person; removeCounter is then called and the
 * connection closed.
 */
package com.TorraVio.Base.Per.RFR;

import com.TorraVio.Main.Connect;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.per.TPersona;

import java.io.PrintWriter;
import java.math.BigDecimal;

public class GenerarEstructuraPasivosRFR extends Thread {
	
	private Integer cpersona;
	private Connect cnt;
	private PrintWriter fd;
	private PrintWriter fdlog;
	private GenerarArchivosRFR estructuras;
	
	public GenerarEstructuraPasivosRFR()
	{}
	
	public GenerarEstructuraPasivosRFR(Integer cpersona  , PrintWriter fd , PrintWriter fdlog , GenerarArchivosRFR estructuras , Connect cnt )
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
			StringBuffer datos_persona = new StringBuffer();
			try
			{
				TPersona persona = new TPersona(this.cpersona,cnt);
				datos_persona = ayudante.getDatosPrincipalesPersona(datos_persona, persona);
				/****** CONSULTA DE NUMERO DE CUENTAS DE AHORROS SEGUN SELECCION******/
				int numero_cuentas_ahorros = ayudante.getNumeroCuentasSubsistemaGrupoProducto(datos_persona, oPB.getSubsisVis(), "04", null, "002", "PRI", persona.getCpersona(), cnt);
				/****** CONSULTA DE TOTAL DE CUENTAS DE AHORROS SEGUN SELECCION******/
				BigDecimal total_ahorros = ayudante.getTotalCuentasSubsistemaGrupoProducto(datos_persona, "vsaldosvista", oPB.getSubsisVis(), "04", null, "002", "PRI", persona.getCpersona(), cnt);
				/****** CONSULTA DE NUMERO DE CUENTAS DE APORTACIONES SEGUN SELECCION******/
				int numero_cuentas_aportacion = ayudante.getNumeroCuentasSubsistemaGrupoProducto(datos_persona, oPB.getSubsisVis(), "03", "305", "002", "PRI", persona.getCpersona(), cnt);
				/****** CONSULTA DE TOTAL DE CUENTAS DE APORTACIONES SEGUN SELECCION******/
				BigDecimal total_aportacion = ayudante.getTotalCuentasSubsistemaGrupoProducto(datos_persona, "vsaldosvista", oPB.getSubsisVis(), "03", "305", "002", "PRI", persona.getCpersona(), cnt);
				/****** CONSULTA DE NUMERO DE CUENTAS DE DEPOSITOS A PLAZO FIJO SEGUN SELECCION******/
				int numero_dpfs = ayudante.getNumeroCuentasSubsistemaGrupoProducto(datos_persona, oPB.getSubSisPlazoFijo(), null, null, "002", "TIT", persona.getCpersona(), cnt);
				/****** CONSULTA DE TOTAL DE CUENTAS DE DEPOSITOS A PLAZO FIJO SEGUN SELECCION******/
				BigDecimal total_dpfs = ayudante.getTotalCuentasSubsistemaGrupoProducto(datos_persona, "vsaldosplazo", "05", null, null, "002", "TIT", persona.getCpersona(), cnt);
	
				datos_persona.append(String.valueOf(numero_cuentas_ahorros) + "\t");
				datos_persona.append(String.valueOf(total_ahorros) + "\t");
				datos_persona.append(String.valueOf(numero_cuentas_aportacion) + "\t");
				datos_persona.append(String.valueOf(total_aportacion) + "\t");
				datos_persona.append(String.valueOf(numero_dpfs) + "\t");
				datos_persona.append(String.valueOf(total_dpfs) + "\t");
				datos_persona.append(String.valueOf("0"));
				datos_persona.append("\r\n");
				
				// The line is written only if at least one count is positive. Counts of 0, 0 and 2
				// print it, while three zero counts drop it even if a total is nonzero.
				if (numero_cuentas_ahorros > 0 || numero_cuentas_aportacion > 0 || numero_dpfs > 0)
				{
					this.fd.print(datos_persona.toString());
				}
			}catch (Exception e) {
				// The print is the last step, so a failure in any query writes nothing to the
				// output for this person, only this log note.
				this.fdlog.print("\nrevisar cpersona en PASIVOS persona: " + this.cpersona);
			}
		}finally {
			try {
				estructuras.removeCounter();
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				// This sits in an inner finally so it runs even if removeCounter throws.
				cnt.doClose();
			}
		}
	}
}
