/*
 * Builds the tab-separated RFR report files for one of three structures, PERSONAS, PASIVOS or
 * ACTIVOS, using the company, subsystem, transaction, version and accounting date read from a
 * MensajeXml. When the thread runs, it picks the generator that matches estructura. That generator
 * opens a connection from a JNDI data source and opens or reuses a LogReportes row with status
 * "001". It then reads a thread limit and an output folder from company parameters and walks the
 * person list, starting one worker thread per person. Each worker gets its own connection, the two
 * shared PrintWriters and this object. addCounter, removeCounter and finish track those workers
 * through a shared count, so the shared writers and the log row are closed only after the workers
 * are done. The mapeo methods and the balance and count queries are public helpers that translate
 * internal codes into RFR codes or read per-account figures.
 */
package com.TorraVio.Base.Per.RFR;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.Main.ObtieneContext;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.persistence.base.gen.Companiaparametrossistema;
import com.TorraVio.persistence.base.gen.LogReportes;
import com.TorraVio.persistence.base.per.TPersona;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Timestamp;

import javax.naming.Context;
import javax.sql.DataSource;

/**
 * Extends Thread so that run() executes the structure chosen at construction. Failures inside
 * run() are printed rather than passed to the caller.
 */
public class GenerarArchivosRFR extends Thread{

	/**
	 * Number of workers that have been started but not yet removed. It is volatile because the
	 * generating loops poll it outside any synchronized block while throttling.
	 */
	private volatile int count ;
	/**
	 * Gates the counter methods, which wait while it is false. It starts true only through the XML
	 * constructor.
	 */
	private boolean available;
	
	private Integer compania;
	private String csubsistema;
	private String ctransaccion;
	private String versiontransaccion;
	private java.sql.Timestamp fcontable;
	private MensajeXml xml;
	private String estructura;
	/**
	 * Loan-amount thresholds used only by mapeoTipoCredito to split product group "04" into bands.
	 */
	private BigDecimal DIEZ_K = new BigDecimal("10000");
	private BigDecimal VEINTE_K = new BigDecimal("20000");
	private BigDecimal TRES_K = new BigDecimal("3000");
	
	/**
	 * Driving query shared by all three generators: it selects every person whose fhasta equals
	 * fncfhasta and whose cpersona is above 100, ordered by cpersona. Each of these people gets
	 * exactly one worker.
	 */
	String SENTENCIA_PERSONAS = "select * from tpersona where fhasta = fncfhasta and cpersona > 100 order by cpersona"; 
	
	/**
	 * estructura must be non-null, because llenarDatosDesdeXML calls equals on it and a null would
	 * throw a NullPointerException before the object is usable.
	 */
	public GenerarArchivosRFR(MensajeXml xml,String estructura)throws Exception{
		
		this.xml = xml;
		this.estructura = estructura;
		count = 0;
		available = true;
		llenarDatosDesdeXML();
	}
	
	/**
	 * Leaves every field null or zero, so the identifying fields must be filled through the
	 * setters before any log or query method is called.
	 */
	public GenerarArchivosRFR() {}
	
	/**
	 * Reads each tag at index 0. CIO goes through Integer.valueOf, so a non-numeric value throws
	 * NumberFormatException. FCN must be in yyyy-mm-dd form for Timestamp.valueOf to accept it
	 * once a time is appended.
	 */
	private void llenarDatosDesdeXML()throws Exception{
		compania = Integer.valueOf(xml.getValor("CIO",0));
		csubsistema = xml.getValor("SUB",0);
		ctransaccion = xml.getValor("TRN",0);
		versiontransaccion = xml.getValor("VER",0);
		// Only traces the date to standard output; the stored timestamp is built below with a
		// different hour.
		System.out.println(xml.getValor("FCN",0)+" 00:00:00.0");
		// Each structure gets its own hour (PERSONAS 01:00, PASIVOS 02:00, ACTIVOS 03:00), so runs
		// for the same accounting date get distinct fproceso keys in LogReportes. Any other
		// estructura leaves fcontable null.
		if(estructura.equals("PERSONAS"))
			fcontable = Timestamp.valueOf(xml.getValor("FCN",0)+" 01:00:00.0");
		else if(estructura.equals("PASIVOS"))
			fcontable = Timestamp.valueOf(xml.getValor("FCN",0)+" 02:00:00.0");
		else if(estructura.equals("ACTIVOS"))
			fcontable = Timestamp.valueOf(xml.getValor("FCN",0)+" 03:00:00.0");
		
	}
	
	/**
	 * Decides whether the caller must insert a new log row. It returns true after reopening a
	 * finished "000" row as "001", and false when no row of either status exists. It throws when a
	 * "001" row already exists for this date and file name.
	 */
	private boolean verificaEstructuraEnEjecucion(String nombrearchivo,Connect cnt)throws Exception{
		LogReportes logreporte = new LogReportes();
		// The lookup result is treated as "no row" when its nombrearchivo or fproceso is null,
		// which is what the checks below test.
		logreporte = logreporte.getLogReportesByPK_NombreArchivo_Estatus(compania,
			csubsistema, ctransaccion, versiontransaccion,fcontable,nombrearchivo,"001",cnt.getConnection());
		if(logreporte.getNombrearchivo()!= null && logreporte.getFproceso() != null){
			// A "001" row means another run for the same keys has not reached
			// setFinProcesoEstructura, so this run stops before opening files or starting workers.
			throw new FitException("El archivo para "+nombrearchivo+" se encuentra en ejecucion para esta fecha contable");
		}
		else{
			logreporte = logreporte.getLogReportesByPK_NombreArchivo_Estatus(compania,
				csubsistema, ctransaccion, versiontransaccion,fcontable,nombrearchivo,"000",cnt.getConnection());
			if(logreporte.getNombrearchivo()!= null && logreporte.getFproceso() != null){
				// Reuses the finished row instead of inserting a second one with the same keys.
				// The commit makes the new status visible to other runs at once.
				logreporte.updateByNombreArchivoEstatus("001", cnt.getConnection());
				cnt.getConnection().commit();
				return true;
			}
		}
			return false;
	}
	
	/**
	 * Inserts the "001" row that marks this structure as running. Both times are taken from the
	 * database clock, and horafin is overwritten later by setFinProcesoEstructura.
	 */
	private void setInicioProcesoEstructura(boolean commit,Connect cnt)throws Exception{
		LogReportes logreporte = new LogReportes();
		logreporte.setCpersonaCompania(compania);
		logreporte.setCsubsistema(csubsistema);
		logreporte.setCtransaccion(ctransaccion);
		logreporte.setVersiontransaccion(versiontransaccion);
		logreporte.setFproceso(fcontable);
		logreporte.setHorainicio(Servicios.getCurrentDate(cnt.getConnection()));
		logreporte.setHorafin(Servicios.getCurrentDate(cnt.getConnection()));
		// The file-name column holds the structure name, which is the same value
		// verificaEstructuraEnEjecucion and setFinProcesoEstructura search by.
		logreporte.setNombrearchivo(estructura);
		logreporte.setEstatus("001");
		logreporte.inserta(cnt.getConnection());
		if(commit)
			cnt.doCommit();
	}
	
	/**
	 * Reloads the running "001" row for this structure, stamps the end time from the database
	 * clock and moves it to status "000". A later run can then reuse that row through
	 * verificaEstructuraEnEjecucion.
	 */
	private void setFinProcesoEstructura(boolean commit,Connect cnt)throws Exception{
		LogReportes logreporte = new LogReportes();
		// The getters return the same fields set from the XML, so this matches the row inserted or
		// reopened at the start of the run.
		logreporte = logreporte.getLogReportesByPK_NombreArchivo_Estatus(this.getCompania(),
				this.getCsubsistema(), 
				this.getCtransaccion(), 
				this.getVersiontransaccion(),
				fcontable,
				estructura,"001",
				cnt.getConnection());
		logreporte.setHorafin(Servicios.getCurrentDate(cnt.getConnection()));
		logreporte.updateByNombreArchivoEstatus("000", cnt.getConnection());
		if(commit)
			cnt.doCommit();
	}
	
	/**
	 * Called by the generating loop after each worker is started. notifyAll wakes any thread
	 * blocked in the counter methods or in finish().
	 */
	public synchronized void addCounter()throws Exception{
		while(!available)
			wait();
		available = false;
		count++;
		available = true;
		notifyAll();
	}
	
	/**
	 * Decrements without a lower bound. The notifyAll is what lets finish() re-check count after
	 * each worker is removed.
	 */
	public synchronized void removeCounter()throws Exception{
		while(!available)
			wait();
		count--;
		available = true;
		notifyAll();
	}
	
	/**
	 * Blocks the generating thread until count reaches zero. If count never returns to zero, the
	 * generator never reaches its finally block, so the files stay open and the log row stays
	 * "001".
	 */
	private synchronized void finish()throws Exception{
		while(count != 0)
			wait();
	}
	
	/**
	 * Maps CED and MEN to C, RUC to R, OTI and GRP to E, and PAS to P. Any other code yields the
	 * four-letter text "null", not a null reference. Unlike the other mapeo methods, a null tipoid
	 * throws a NullPointerException here.
	 */
	public String mapeoTipoIdentificacion(String tipoid)throws Exception{
		String equivalente_rfr = "";
		if(tipoid.equals("CED") || tipoid.equals("MEN"))
			equivalente_rfr = "C";
		else if(tipoid.equals("RUC"))
			equivalente_rfr = "R";
		else if(tipoid.equals("OTI") || tipoid.equals("GRP"))
			equivalente_rfr = "E";
		else if(tipoid.equals("PAS"))
			equivalente_rfr = "P";
		else
			equivalente_rfr = "null";
		
		return equivalente_rfr;
	}
	
	/**
	 * Codes "1" to "5" map in order to S, C, D, V and U. A null or any other code yields X; for
	 * example "6" gives X.
	 */
	public String mapeoEstadoCivil(String tipoid)throws Exception{
		String equivalente_rfr = "";
		if(tipoid != null && tipoid.equals("1"))
			equivalente_rfr = "S";
		else if(tipoid != null && tipoid.equals("2"))
			equivalente_rfr = "C";
		else if(tipoid != null && tipoid.equals("3"))
			equivalente_rfr = "D";
		else if(tipoid != null && tipoid.equals("4"))
			equivalente_rfr = "V";
		else if(tipoid != null && tipoid.equals("5"))
			equivalente_rfr = "U";
		else
			equivalente_rfr = "X";
		return equivalente_rfr;
	}
	
	/**
	 * Only "0", "1", "2", "3", "5", "6" and "8" have equivalents. "4", "7", null and anything else
	 * fall through to X.
	 */
	public String mapeoNivelEducacion(String tipoid)throws Exception{
		String equivalente_rfr = "";
		if(tipoid != null && tipoid.equals("0"))
			equivalente_rfr = "N";
		else if(tipoid != null && tipoid.equals("1"))
			equivalente_rfr = "P";
		else if(tipoid != null && tipoid.equals("2"))
			equivalente_rfr = "S";
		else if(tipoid != null && tipoid.equals("3"))
			equivalente_rfr = "T";
		else if(tipoid != null && tipoid.equals("5"))
			equivalente_rfr = "M";
		else if(tipoid != null && tipoid.equals("6"))
			equivalente_rfr = "O";
		else if(tipoid != null && tipoid.equals("8"))
			equivalente_rfr = "I";
		else
			equivalente_rfr = "X";
		return equivalente_rfr;
	}
	
	/**
	 * Groups economic-activity codes into two-letter sectors. For example "015" falls in the "012"
	 * to "020" range and gives MA, while "009" and "010" match no branch and give X. Matching is
	 * exact text, so "S3" and "S01" must arrive exactly as written.
	 */
	public String mapeoActividadEconomica(String tipoid)throws Exception{
		String equivalente_rfr = "";
		
		if(tipoid != null && (
				tipoid.equals("001") ||
				tipoid.equals("002") ||
				tipoid.equals("003") ||
				tipoid.equals("004") ||
				tipoid.equals("005") ||
				tipoid.equals("006") ||
				tipoid.equals("007") ||
				tipoid.equals("008")))
			equivalente_rfr = "AG";
		else if(tipoid != null && tipoid.equals("042"))
			equivalente_rfr = "PT";
		else if(tipoid != null && (
				tipoid.equals("012") ||
				tipoid.equals("013") ||
				tipoid.equals("014") ||
				tipoid.equals("015") ||
				tipoid.equals("016") ||
				tipoid.equals("017") ||
				tipoid.equals("018") ||
				tipoid.equals("019") ||
				tipoid.equals("020")))
			equivalente_rfr = "MA";
		else if(tipoid != null && tipoid.equals("034"))
			equivalente_rfr = "CR";
		else if(tipoid != null && (
				tipoid.equals("035") || 
				tipoid.equals("036") ||
				tipoid.equals("041") ||
				tipoid.equals("048")))
			equivalente_rfr = "CO";
		else if(tipoid != null && tipoid.equals("044"))
			equivalente_rfr = "EN";
		else if(tipoid != null && (
				tipoid.equals("037") ||
				tipoid.equals("045") ||
				tipoid.equals("046") ||
				tipoid.equals("047")))
			equivalente_rfr = "SE";
		else if(tipoid != null && (
				tipoid.equals("S3") ||
				tipoid.equals("S4") ||
				tipoid.equals("S5") ||
				tipoid.equals("039") ||
				tipoid.equals("040")))
			equivalente_rfr = "MI";
		else if(tipoid != null && tipoid.equals("S01"))
			equivalente_rfr = "JU";
		else
			equivalente_rfr = "X";
		return equivalente_rfr;
	}
	
	/**
	 * Product group "04" is banded by loan amount. Amounts above 10000 up to 20000 give "1", above
	 * 3000 up to 10000 give "2", and 3000 or less give "3". An amount above 20000 leaves the
	 * result as an empty string. For example 15000 gives "1", exactly 10000 gives "2", and 25000
	 * gives "". Group "02" gives "4" and any other group gives "5". A null group throws a
	 * NullPointerException.
	 */
	public String mapeoTipoCredito(Cuenta cuentaprestamo)throws Exception{
		String equivalente_rfr = "";
		String cgrupoproducto = cuentaprestamo.getCgrupoproducto();
		
		if(cgrupoproducto.equals("04")){
			// The amount passes through a double before becoming a BigDecimal. compareTo ignores
			// scale, so 10000.00 and 10000 compare as equal at the band edges.
			BigDecimal montoprestamo = BigDecimal.valueOf(cuentaprestamo.getCuentaColocaciones().getMontoprestamo().doubleValue());
			if(montoprestamo.compareTo(DIEZ_K) >0 && montoprestamo.compareTo(VEINTE_K)<=0)
				equivalente_rfr = "1";
			else if(montoprestamo.compareTo(TRES_K) >0 && montoprestamo.compareTo(DIEZ_K)<=0)
				equivalente_rfr = "2";
			else if(montoprestamo.compareTo(TRES_K)<=0)
				equivalente_rfr = "3";
		}
		else if(cgrupoproducto.equals("02"))
			equivalente_rfr = "4";
		else
			equivalente_rfr = "5";
		
		return equivalente_rfr;
	}
	
	/**
	 * The codes are not consecutive: "3" and "9", for example, have no equivalent and give X, as
	 * does null.
	 */
	public String mapeoFrecuenciaPago(String tipoid)throws Exception{
		String equivalente_rfr = "";
		
		if(tipoid != null && tipoid.equals("1"))
			equivalente_rfr = "DI";
		else if(tipoid != null && tipoid.equals("2"))
			equivalente_rfr = "SA";
		else if(tipoid != null && tipoid.equals("4"))
			equivalente_rfr = "QU";
		else if(tipoid != null && tipoid.equals("5"))
			equivalente_rfr = "ME";
		else if(tipoid != null && tipoid.equals("10"))
			equivalente_rfr = "BM";
		else if(tipoid != null && tipoid.equals("6"))
			equivalente_rfr = "TR";
		else if(tipoid != null && tipoid.equals("11"))
			equivalente_rfr = "CT";
		else if(tipoid != null && tipoid.equals("7"))
			equivalente_rfr = "SE";
		else if(tipoid != null && tipoid.equals("8"))
			equivalente_rfr = "AN";
		else if(tipoid != null && tipoid.equals("0"))
			equivalente_rfr = "VC";
		else
			equivalente_rfr = "X";
		
		return equivalente_rfr;
	}
	
	/**
	 * Only the three guarantee codes "A11", "A12" and "A13" map, to S, P and H. Everything else,
	 * including null, gives X.
	 */
	public String mapeoTipoGarantia(String tipoid)throws Exception{
		String equivalente_rfr = "";
		
		if(tipoid != null && tipoid.equals("A11"))
			equivalente_rfr = "S";
		else if(tipoid != null && tipoid.equals("A12"))
			equivalente_rfr = "P";
		else if(tipoid != null && tipoid.equals("A13"))
			equivalente_rfr = "H";
		else
			equivalente_rfr = "X";
		
		return equivalente_rfr;
	}
	
	/**
	 * Appends three tab-terminated fields: cpersona, an empty column and the identification. A
	 * null identification is written as the text "null". Returns the same buffer so calls can be
	 * chained.
	 */
	public StringBuffer getDatosPrincipalesPersona(StringBuffer datos,TPersona persona)throws Exception{
		datos.append(persona.getCpersona()+"\t");
		datos.append("\t");
		datos.append(persona.getIdentificacion()+"\t");
		return datos;
	}
	
	/**
	 * Método que retorna el StringBuffer con los saldos de cada una de las columnas q se necesitan.
	 */

	public StringBuffer getDatosSaldosPrestamo(StringBuffer datos, String cidioma, java.sql.Date fechacontable, String ccuenta,Connect cnt)throws Exception {
		// Returns one row of thirteen balances for a single account on the cut date. porvencer and
		// nodevengainteres each add five maturity buckets, which are split by characters 5 and 6
		// of categoria and by whether character 3 is '0' or '1'. The overdue buckets come from
		// codigoplazor04 "01" to "09", matched by days past due against tplazosvencidosr04.
		// Because the d and e subqueries are outer-joined, a missing row makes each sum null, and
		// nvl turns that null into 0.
		String SENTENCIA_CONSULTA_SALDOS_PRESTAMOS_DESDE_R04 =
		"SELECT nvl((SxV130 + SxV3190 + SxV91180 + Sxv181360 + SxV360),0) porvencer,   nvl(SV130,0) vencido1a30,   nvl(SV3160,0) vencido31a60,   nvl(SV6190,0) vencido61a90,   nvl(SV91180,0) vencido91a180,   nvl(SV181270,0) vencido181a270,   nvl(SV271360,0) vencido271a360,   nvl(SV361720,0) vencido361a720,   nvl(SV7211080,0) vencido721a1080,   nvl(SV1080,0) vencidomas1080,   nvl((SND130 + SND3190 + SND91180 + SND181360 + SND360),0) nodevengainteres,   NVL(VDEJUD,0) demanda,   NVL(VALCAS,0) castigo  FROM   (SELECT a.tipoprestamo,     SUBSTR(a.ctipoidentificacion,1,1) TPERS,     (SELECT codigoidentificacion     FROM ttiposidentificacionid     WHERE a.ctipoidentificacion = ctipoidentificacion     ) TPERS,     a.identificacion TIDENT,     b.cuentaanterior NOPERA,     a.calificacionbanco CALIF,     ' ' homo,     c.tasa             AS TASA,     c.cestadooperacion AS EREST,     d.XA30 SxV130,     d.XA90 SxV3190,     d.XA180 SxV91180,     d.XA360 Sxv181360,     d.XM360 SxV360,     0 COMIS,     d.NA30 SND130,     d.NA90 SND3190,     d.NA180 SND91180,     d.NA360 SND181360,     d.NM360 SND360,     e.VA30 SV130,     e.VA60 SV3160,     e.VA90 SV6190,     e.VA180 SV91180,     e.VA270 SV181270,     e.VA360 SV271360,     e.VA720 SV361720,     e.VA1080 SV7211080,     e.VM1080 SV1080,     0 VVCOM,     d.interesVigente+d.interesOrden INTORD,     0 INTMOR,     a.capitalenlegal VDEJUD,     a.capitalcastigado VALCAS,     ROUND((f.porcentajeprovision*d.total/100),2) AS provisionrequerida,     ROUND((j.porcentajeprovision*d.total/100),2) AS provisionConstituida,     '0' PROTAS,     'CDC' AS TipoOperacion,     '0' FIDEI   FROM tcarterareportecredito a,     (SELECT ccuenta,cuentaanterior FROM tcuentaalias     ) b,     (SELECT z.ccuenta,       z.tasa,       DECODE(z.cestadooperacion,'E','5','9') cestadooperacion     FROM tcuentacolocaciones z     WHERE z.fhasta = ?     ) c,     (SELECT pm.ccuenta,       NVL(SUM(       CASE         WHEN SUBSTR(pm.categoria,5,2)='05'         AND SUBSTR(pm.categoria,3,1) ='0'         THEN pm.saldomonedacuenta         ELSE 0       END ),0) AS XA30,       NVL(SUM(       CASE         WHEN SUBSTR(pm.categoria,5,2)='10'         AND SUBSTR(pm.categoria,3,1) ='0'         THEN pm.saldomonedacuenta         ELSE 0       END ),0) AS XA90,       NVL(SUM(       CASE         WHEN SUBSTR(pm.categoria,5,2)='15'         AND SUBSTR(pm.categoria,3,1) ='0'         THEN pm.saldomonedacuenta         ELSE 0       END ),0) AS XA180,       NVL(SUM(       CASE         WHEN SUBSTR(pm.categoria,5,2)='20'         AND SUBSTR(pm.categoria,3,1) ='0'         THEN pm.saldomonedacuenta         ELSE 0       END ),0) AS XA360,       NVL(SUM(       CASE         WHEN SUBSTR(pm.categoria,5,2)='25'         AND SUBSTR(pm.categoria,3,1) ='0'         THEN pm.saldomonedacuenta         ELSE 0       END ),0) AS XM360,       NVL(SUM(       CASE         WHEN SUBSTR(pm.categoria,5,2)='05'         AND SUBSTR(pm.categoria,3,1) ='1'         THEN pm.saldomonedacuenta         ELSE 0       END ),0) AS NA30,       NVL(SUM(       CASE         WHEN SUBSTR(pm.categoria,5,2)='10'         AND SUBSTR(pm.categoria,3,1) ='1'         THEN pm.saldomonedacuenta         ELSE 0       END ),0) AS NA90,       NVL(SUM(       CASE         WHEN SUBSTR(pm.categoria,5,2)='15'         AND SUBSTR(pm.categoria,3,1) ='1'         THEN pm.saldomonedacuenta         ELSE 0       END ),0) AS NA180,       NVL(SUM(       CASE         WHEN SUBSTR(pm.categoria,5,2)='20'         AND SUBSTR(pm.categoria,3,1) ='1'         THEN pm.saldomonedacuenta         ELSE 0       END ),0) AS NA360,       NVL(SUM(       CASE         WHEN SUBSTR(pm.categoria,5,2)='25'         AND SUBSTR(pm.categoria,3,1) ='1'         THEN pm.saldomonedacuenta         ELSE 0       END ),0) AS NM360,       NVL(SUM(pm.provisionvigente),0) interesVigente,       NVL(SUM(pm.provisionorden),0) interesOrden,       SUM( pm.saldomonedacuenta) AS total     FROM tprestamosamadurar pm     WHERE pm.fecha = ?     GROUP BY pm.ccuenta     ) d,     (SELECT ccuenta,       NVL(SUM(       CASE         WHEN codigoplazor04='01'         THEN saldomonedacuenta         ELSE 0       END ),0) AS VA30,       NVL(SUM(       CASE         WHEN codigoplazor04='02'         THEN saldomonedacuenta         ELSE 0       END ),0) AS VA60,       NVL(SUM(       CASE         WHEN codigoplazor04='03'         THEN saldomonedacuenta         ELSE 0       END ),0) AS VA90,       NVL(SUM(       CASE         WHEN codigoplazor04='04'         THEN saldomonedacuenta         ELSE 0       END ),0) AS VA180,       NVL(SUM(       CASE         WHEN codigoplazor04='05'         THEN saldomonedacuenta         ELSE 0       END ),0) AS VA270,       NVL(SUM(       CASE         WHEN codigoplazor04='06'         THEN saldomonedacuenta         ELSE 0       END ),0) AS VA360,       NVL(SUM(       CASE         WHEN codigoplazor04='07'         THEN saldomonedacuenta         ELSE 0       END ),0) AS VA720,       NVL(SUM(       CASE         WHEN codigoplazor04='08'         THEN saldomonedacuenta         ELSE 0       END ),0) AS VA1080,       NVL(SUM(       CASE         WHEN codigoplazor04='09'         THEN saldomonedacuenta         ELSE 0       END ),0) AS VM1080     FROM       (SELECT pm.ccuenta,         z.codigoplazor04,         SUM(NVL(pm.saldomonedacuenta,0)) saldomonedacuenta       FROM tprestamosamadurar pm,         tplazosvencidosr04 z       WHERE pm.ctipoprestamo=z.ctipoprestamo       AND (? - pm.fvencimiento) BETWEEN z.diasdesde AND z.diashasta       AND pm.fecha                 = ?       AND pm.ctiposaldo            ='CVC'       AND pm.ccodigoplazo_vencido <> '0'       GROUP BY pm.ccuenta,         z.codigoplazor04       )     GROUP BY ccuenta     ) e,     (SELECT porcentajeprovision,       ccalificacioncredito     FROM tporcentajesprovision     WHERE fhasta = ?     ) f,     (SELECT porcentajeprovision,       ccalificacioncredito,       descripcion tipoprestamo     FROM tporcentajeprovisionconstituir a,       ttiposprestamo b     WHERE a.ctipoprestamo = b.ctipoprestamo     AND cidioma           = ?     AND a.fhasta          = ?     AND b.fhasta          = ?     ) j   WHERE a.relacionproducto     ='DEUDOR'   AND a.fcorte                 = ?   AND b.ccuenta                =a.ccuenta   AND c.ccuenta                =a.ccuenta   AND d.ccuenta(+)             =a.ccuenta   AND e.ccuenta(+)             =a.ccuenta   AND f.ccalificacioncredito(+)=a.calificacionbanco   AND j.ccalificacioncredito(+)=a.calificacionbanco   AND j.tipoprestamo(+)        =a.tipoprestamo   AND A.CCUENTA                = ?   ) ";
		
		FitDb fitdb = new FitDb();
		try {
			// The ten placeholders are bound in text order: z.fhasta, the d fecha, the
			// days-overdue base date, the e fecha, f fhasta, cidioma, a.fhasta, b.fhasta, fcorte
			// and ccuenta. Any edit to the query must keep this sequence in step.
			int _op = 1;
			fitdb.setPstm(cnt.getConnection().prepareStatement(SENTENCIA_CONSULTA_SALDOS_PRESTAMOS_DESDE_R04));
			fitdb.getPstm().setTimestamp(_op++,Servicios.getExpirationDate());
			fitdb.getPstm().setDate(_op++,fechacontable);
			fitdb.getPstm().setDate(_op++,fechacontable);
			fitdb.getPstm().setDate(_op++,fechacontable);
			fitdb.getPstm().setTimestamp(_op++,Servicios.getExpirationDate());
			fitdb.getPstm().setString(_op++,cidioma);
			fitdb.getPstm().setTimestamp(_op++,Servicios.getExpirationDate());
			fitdb.getPstm().setTimestamp(_op++,Servicios.getExpirationDate());
			fitdb.getPstm().setDate(_op++,fechacontable);
			fitdb.getPstm().setString(_op++,ccuenta);
			
			fitdb.setRs(fitdb.getPstm().executeQuery());
			// Only the first row is read. The thirteen appends must stay in the same order as the
			// thirteen zeros below, so every record has the same number of columns whether or not
			// the account has balances.
			if (fitdb.getRs().next()) {
				datos.append(fitdb.getRs().getBigDecimal("porvencer") +"\t");
				datos.append(fitdb.getRs().getBigDecimal("vencido1a30")  +"\t");
				datos.append(fitdb.getRs().getBigDecimal("vencido31a60") +"\t");
				datos.append(fitdb.getRs().getBigDecimal("vencido61a90")  +"\t");
				datos.append(fitdb.getRs().getBigDecimal("vencido91a180") +"\t");
				datos.append(fitdb.getRs().getBigDecimal("vencido181a270") +"\t");
				datos.append(fitdb.getRs().getBigDecimal("vencido271a360") +"\t");
				datos.append(fitdb.getRs().getBigDecimal("vencido361a720") +"\t");
				datos.append(fitdb.getRs().getBigDecimal("vencido721a1080") +"\t");
				datos.append(fitdb.getRs().getBigDecimal("vencidomas1080") +"\t");
				datos.append(fitdb.getRs().getBigDecimal("nodevengainteres") +"\t");
				datos.append(fitdb.getRs().getBigDecimal("demanda") +"\t");
				datos.append(fitdb.getRs().getBigDecimal("castigo") +"\t");
			}
			else{
				// Thirteen zeros, one per balance column, each followed by a tab like the values
				// above.
				datos.append("0\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0\t");
			}
		} finally {
			// Closes the FitDb holder on success and on failure alike, before the buffer is
			// returned.
			fitdb.close();
		}
		return datos;
	}
	
	/**
	 * Generates the customer file. It uses the jdbc/DB_FITBANKLOTEDS data source, while the other
	 * two generators use jdbc/DB_FITBANKDS.
	 */
	public void generarPersonas()throws Exception{ 
		FitDb fitdb_personas =  new FitDb();
		boolean inicioRegistrado = false;
		Connection conn = null;
		Connect cnt_principal = null;
		PrintWriter fd=null;
		PrintWriter fdlog=null;
		try{
			DataSource datasource = null;
			ObtieneContext obtieneContext = new ObtieneContext();
			Context context = null;
			context = obtieneContext.getInitialContext(1);
			datasource = (DataSource) context.lookup("jdbc/DB_FITBANKLOTEDS");
			conn = datasource.getConnection();
			conn.setAutoCommit(false);
			cnt_principal = new Connect(conn);
			
			// The worker limit comes from the NUMTHREADSRFRPER company parameter. A null numeric
			// value would throw before any log row is written.
			Companiaparametrossistema threads = new Companiaparametrossistema(compania,"NUMTHREADSRFRPER");
			threads.get(cnt_principal);
			int numThreadsPorProceso = threads.getValornumerico().intValue();
			// If another run holds this structure as "001", the exception skips to the catch block
			// with inicioRegistrado still false, so the finally block leaves that other run's row
			// untouched.
			if(!verificaEstructuraEnEjecucion(estructura,cnt_principal))
				setInicioProcesoEstructura(true,cnt_principal);
			// Set whether the row was inserted or reopened, so the finally block always closes
			// this run's row to "000".
			inicioRegistrado = true;
			Companiaparametrossistema parametros = new Companiaparametrossistema(compania,"CARPETAARCHIVOSRFR");
			parametros.get(cnt_principal);
			
			// The folder text is concatenated directly, so it must end with a path separator.
			// FileWriter without append replaces any existing file of the same name.
			fd = new PrintWriter(new BufferedWriter(new FileWriter(parametros.getValortexto()+"datos_de_clientes.txt")));
			fdlog = new PrintWriter(new BufferedWriter(new FileWriter(parametros.getValortexto()+"logestructurasRFR_personas.txt")));
			
			fitdb_personas.setPstm(cnt_principal.getConnection().prepareStatement(SENTENCIA_PERSONAS));
			fitdb_personas.setRs(fitdb_personas.getPstm().executeQuery());
			// Applies to the rows fetched after this call, which reduces round trips while
			// scanning the person list.
			fitdb_personas.getRs().setFetchSize(500);
			while(fitdb_personas.getRs().next()){
				// Each person gets a separate connection with autocommit off. It is handed to the
				// worker and never closed in this method.
				Connection conexionPorCuenta = datasource.getConnection();
				conexionPorCuenta.setAutoCommit(false);
				Connect cntporcuenta = new Connect(conexionPorCuenta);
				
				int persona = fitdb_personas.getRs().getInt("cpersona");
				System.out.println("Guardando persona PERSONAS: "+persona);
				// The worker receives the shared data and log writers and this object, whose
				// counter methods track it.
				GenerarEstructuraPersonasRFR prueba = new GenerarEstructuraPersonasRFR(Integer.valueOf(persona),fd,fdlog,this,cntporcuenta);
				prueba.start();
				// Counts the worker only after it has started.
				addCounter();
				// Polls every 100 ms until enough workers are removed. With a limit of 4, the
				// fifth start raises count to 5 and the loop waits until it drops back to 4, so up
				// to limit plus one workers can be live at once.
				while(count > numThreadsPorProceso)			
					sleep(100);
			}
			// Waits for every started worker before the finally block closes the writers they
			// share.
			finish();
		}
		catch(Exception e){
			// Also waits on failure, so workers already started are not left writing to closed
			// files.
			finish();
			throw e;
		}finally{
			if(fd != null)
				fd.close();
			if(fdlog != null)
				fdlog.close();
			// Runs even when the loop failed, so the "001" row this run opened or reused is
			// always closed to "000". This needs cnt_principal to have been opened.
			try{
				if(inicioRegistrado)
					setFinProcesoEstructura(true,cnt_principal);
			}finally{
				// Runs even if closing the log row fails, releasing the driving query and then the
				// main connection.
				fitdb_personas.close();
				if(cnt_principal != null)
					cnt_principal.doClose();
			}
		}
	}	
	
	/**
	 * Sums saldocontable from the given table for the accounts that vcuentaspersona links to this
	 * person, company, subsystem, status and relation. The table name is joined into the SQL text,
	 * not bound as a parameter. A null or empty group or product drops that filter. Because nvl
	 * wraps the sum, a person with no matching accounts gets 0.
	 */
	public BigDecimal getTotalCuentasSubsistemaGrupoProducto(StringBuffer datos,String tabla,String csubsistema,String cgrupoproducto,String cproducto,String cestatuscuenta,String crelacionproducto,Integer cpersona,Connect cnt) throws Exception {
		FitDb totalsaldos = new FitDb();
		BigDecimal total = Servicios.CERO_BIG;
		String adicionargrupoproducto = "";
		String adicionarproducto = "";

		try {
			int _op = 1;
			if(!(cgrupoproducto == null || cgrupoproducto.equals("")))
				adicionargrupoproducto = " and cgrupoproducto = ? ";
			if(!(cproducto == null || cproducto.equals("")))
				adicionarproducto = " and cproducto = ? ";
	
			String SENTENCIA_TOTAL_SALDOS_SUBSISTEMA_GRUPO_PRODUCTO = 
				"select nvl(sum(saldocontable),0) "+
				" from " +tabla+ " where cpersona_companiacuenta = ? "+
				" and ccuenta in( "+
				" select ccuenta "+
				" from vcuentaspersona "+
				" where cpersona = ? "+
				" and cpersona_compania = ? "+
				" and csubsistema = ? "+adicionargrupoproducto+adicionarproducto+" and cestatuscuenta = ? "+
				" and crelacionproducto = ?)";

			totalsaldos.setPstm(cnt.getConnection().prepareStatement(SENTENCIA_TOTAL_SALDOS_SUBSISTEMA_GRUPO_PRODUCTO));
			// With both optional filters present there are seven placeholders, for example group
			// "04" and product "A1". With both absent there are five, so the bind order must
			// follow the same conditions used to build the text.
			totalsaldos.getPstm().setInt(_op++, compania);
			totalsaldos.getPstm().setInt(_op++, cpersona);
			totalsaldos.getPstm().setInt(_op++, compania);
			totalsaldos.getPstm().setString(_op++, csubsistema);
			
			// These conditions must match the ones that added the clauses above; otherwise the
			// later parameters shift by one position and bind to the wrong columns.
			if(!(cgrupoproducto == null || cgrupoproducto.equals("")))
				totalsaldos.getPstm().setString(_op++, cgrupoproducto);
			if(!(cproducto == null || cproducto.equals("")))
				totalsaldos.getPstm().setString(_op++, cproducto);
			
			totalsaldos.getPstm().setString(_op++, cestatuscuenta);
			totalsaldos.getPstm().setString(_op++, crelacionproducto);
			totalsaldos.setRs(totalsaldos.getPstm().executeQuery());
			if (totalsaldos.getRs().next()) {
				total = totalsaldos.getRs().getBigDecimal(1);
			}

		} finally {
			totalsaldos.close();
		}
		return total;
	}
	
	/**
	 * Counts the accounts in vcuentaspersona that match the same filters as the balance total,
	 * with the same optional group and product clauses. It binds five to seven parameters,
	 * starting with cpersona rather than the company.
	 */
	public int getNumeroCuentasSubsistemaGrupoProducto(StringBuffer datos, String csubsistema, String cgrupoproducto,String cproducto,String cestatuscuenta,String crelacionproducto, Integer cpersona,Connect cnt) throws Exception {
		int numctas = 0;
		FitDb numerocuentas = new FitDb();
		String adicionargrupoproducto = "";
		String adicionarproducto = "";
		
		try {
			int _op = 1;
			if(!(cgrupoproducto == null || cgrupoproducto.equals("")))
				adicionargrupoproducto = " and cgrupoproducto = ? ";
			if(!(cproducto == null || cproducto.equals("")))
				adicionarproducto = " and cproducto = ? ";
			
			String SENTENCIA_NUMERO_CUENTAS = 
				"SELECT COUNT(*) numerocuentas "+
				"  FROM vcuentaspersona "+
				"  WHERE cpersona        = ? "+
				"  AND cpersona_compania = ? "+
				"  AND csubsistema       = ? "+
				adicionargrupoproducto+
				adicionarproducto +
				"  AND cestatuscuenta    = ? "+
				"  AND crelacionproducto = ? ";

			numerocuentas.setPstm(cnt.getConnection().prepareStatement(SENTENCIA_NUMERO_CUENTAS));
			numerocuentas.getPstm().setInt(_op++, cpersona);
			numerocuentas.getPstm().setInt(_op++, compania);
			numerocuentas.getPstm().setString(_op++, csubsistema);
			
			// Binds only the optional values whose clauses were added, so status and relation
			// always land in the last two positions.
			if(!(cgrupoproducto == null || cgrupoproducto.equals("")))
				numerocuentas.getPstm().setString(_op++, cgrupoproducto);
			if(!(cproducto == null || cproducto.equals("")))
				numerocuentas.getPstm().setString(_op++, cproducto);
			
			numerocuentas.getPstm().setString(_op++, cestatuscuenta);
			numerocuentas.getPstm().setString(_op++, crelacionproducto);
			numerocuentas.setRs(numerocuentas.getPstm().executeQuery());	
			if (numerocuentas.getRs().next()) {
				numctas = numerocuentas.getRs().getInt(1);
			}
		}finally {
			numerocuentas.close();
		}
		return numctas;
	}
	
	/**
	 * Same flow as generarPersonas, but it uses the jdbc/DB_FITBANKDS data source, writes the
	 * liabilities files and starts GenerarEstructuraPasivosRFR workers. It reuses the
	 * NUMTHREADSRFRPER limit and the same person list.
	 */
	public void generarPasivos()throws Exception{
		FitDb fitdb_pasivos = new FitDb();
		boolean inicioRegistrado = false;
		Connection conn = null;
		Connect cnt_principal = null;
		PrintWriter fd = null;
		PrintWriter fdlog = null;
		try{
			DataSource datasource = null;
			ObtieneContext obtieneContext = new ObtieneContext();
			Context context = null;
			context = obtieneContext.getInitialContext(1);
			datasource = (DataSource) context.lookup("jdbc/DB_FITBANKDS");
			conn = datasource.getConnection();
			conn.setAutoCommit(false);
			cnt_principal = new Connect(conn);
			
			Companiaparametrossistema threads = new Companiaparametrossistema(compania,"NUMTHREADSRFRPER");
			threads.get(cnt_principal);
			int numThreadsPorProceso = threads.getValornumerico().intValue();
			// Throws when a "001" row for PASIVOS already exists, which leaves inicioRegistrado
			// false.
			if(!verificaEstructuraEnEjecucion(estructura,cnt_principal))
				setInicioProcesoEstructura(true,cnt_principal);
			inicioRegistrado = true;
			Companiaparametrossistema parametros = new Companiaparametrossistema(compania,"CARPETAARCHIVOSRFR");
			parametros.get(cnt_principal);
			
			fd = new PrintWriter(new BufferedWriter(new FileWriter(parametros.getValortexto()+"datos_de_pasivos_de_clientes.txt")));
			fdlog = new PrintWriter(new BufferedWriter(new FileWriter(parametros.getValortexto()+"logestructurasRFR_pasivos.txt")));
			
			fitdb_pasivos.setPstm(cnt_principal.getConnection().prepareStatement(SENTENCIA_PERSONAS));
			fitdb_pasivos.setRs(fitdb_pasivos.getPstm().executeQuery());
			
			while(fitdb_pasivos.getRs().next()){
				Connection conexionPorCuenta = datasource.getConnection();
				conexionPorCuenta.setAutoCommit(false);
				Connect cntporcuenta = new Connect(conexionPorCuenta);
				
				int persona = fitdb_pasivos.getRs().getInt("cpersona");
				System.out.println("Guardando persona PASIVOS: "+persona);
				GenerarEstructuraPasivosRFR prueba = new GenerarEstructuraPasivosRFR(Integer.valueOf(persona),fd,fdlog,this,cntporcuenta);
				prueba.start();
				addCounter();
				while(count > numThreadsPorProceso)			
					sleep(100);
			}
			// Waits for every worker before the shared writers are closed in the finally block.
			finish();
		}
		catch(Exception e){
			finish();
			throw e;
		}finally{
			if(fd != null)
				fd.close();
			if(fdlog != null)
				fdlog.close();
			try{
				if(inicioRegistrado)
					setFinProcesoEstructura(true,cnt_principal);
			}finally{
				fitdb_pasivos.close();
				if(cnt_principal != null)
					cnt_principal.doClose();
			}
		}
	}	
	
	/**
	 * Same flow for the asset structure: it starts GenerarEstructuraActivosRFR workers, writes the
	 * activos files and reuses the same thread parameter and person list.
	 */
	public void generarActivos()throws Exception{
		FitDb fitdb_activos = new FitDb();
		boolean inicioRegistrado = false;
		Connection conn = null;
		Connect cnt_principal = null;
		PrintWriter fd = null;
		PrintWriter fdlog = null;
		try{
			DataSource datasource = null;
			ObtieneContext obtieneContext = new ObtieneContext();
			Context context = null;
			context = obtieneContext.getInitialContext(1);
			datasource = (DataSource) context.lookup("jdbc/DB_FITBANKDS");
			conn = datasource.getConnection();
			conn.setAutoCommit(false);
			cnt_principal = new Connect(conn);
			
			Companiaparametrossistema threads = new Companiaparametrossistema(compania,"NUMTHREADSRFRPER");
			threads.get(cnt_principal);
			int numThreadsPorProceso = threads.getValornumerico().intValue();
			
			// The log row is keyed by the ACTIVOS timestamp hour, so it never collides with the
			// PERSONAS or PASIVOS rows for the same date.
			if(!verificaEstructuraEnEjecucion(estructura,cnt_principal))
				setInicioProcesoEstructura(true,cnt_principal);
			inicioRegistrado = true;
			Companiaparametrossistema parametros = new Companiaparametrossistema(compania,"CARPETAARCHIVOSRFR");
			parametros.get(cnt_principal);
			
			fd = new PrintWriter(new BufferedWriter(new FileWriter(parametros.getValortexto()+"datos_de_activos_de_clientes.txt")));
			fdlog = new PrintWriter(new BufferedWriter(new FileWriter(parametros.getValortexto()+"logestructurasRFR_activos.txt")));
			
			fitdb_activos.setPstm(cnt_principal.getConnection().prepareStatement(SENTENCIA_PERSONAS));
			fitdb_activos.setRs(fitdb_activos.getPstm().executeQuery());
			
			while(fitdb_activos.getRs().next()){
				Connection conexionPorCuenta = datasource.getConnection();
				conexionPorCuenta.setAutoCommit(false);
				Connect cntporcuenta = new Connect(conexionPorCuenta);
				
				int persona = fitdb_activos.getRs().getInt("cpersona");
				System.out.println("Guardando persona ACTIVOS: "+persona);
				GenerarEstructuraActivosRFR prueba = new GenerarEstructuraActivosRFR(Integer.valueOf(persona),fd,fdlog,this,cntporcuenta);
				prueba.start();
				addCounter();
				while(count > numThreadsPorProceso)			
					sleep(100);
			}
			// Waits for every worker before the shared writers are closed in the finally block.
			finish();
		}
		catch(Exception e){
			finish();
			throw e;
		}finally{
			if(fd != null)
				fd.close();
			if(fdlog != null)
				fdlog.close();
			try{
				if(inicioRegistrado)
					setFinProcesoEstructura(true,cnt_principal);
			}finally{
				fitdb_activos.close();
				if(cnt_principal != null)
					cnt_principal.doClose();
			}
		}
	}	
	
	/**
	 * Dispatches on estructura. A null or unknown value makes the thread end without doing
	 * anything. Exceptions from a generator are printed and not rethrown, so callers cannot see a
	 * failure through the thread itself.
	 */
	public void run(){
		if(estructura != null && estructura.equals("PERSONAS")){
			try {
				generarPersonas();
				// The random pause of under one second happens only after a successful generation.
				sleep((int)(Math.random() * 1000));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(estructura != null && estructura.equals("PASIVOS")){
			try {
				generarPasivos();
				sleep((int)(Math.random() * 1000));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(estructura != null && estructura.equals("ACTIVOS")){
			try {
				generarActivos();
				sleep((int)(Math.random() * 1000));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setCompania(Integer compania) {
		this.compania = compania;
	}

	public Integer getCompania() {
		return compania;
	}

	public void setCsubsistema(String csubsistema) {
		this.csubsistema = csubsistema;
	}

	public String getCsubsistema() {
		return csubsistema;
	}

	public void setCtransaccion(String ctransaccion) {
		this.ctransaccion = ctransaccion;
	}

	public String getCtransaccion() {
		return ctransaccion;
	}

	public void setVersiontransaccion(String versiontransaccion) {
		this.versiontransaccion = versiontransaccion;
	}

	public String getVersiontransaccion() {
		return versiontransaccion;
	}

	/**
	 * Log rows are looked up by this exact timestamp, so replacing it changes which LogReportes
	 * rows the start and end steps find.
	 */
	public void setFcontable(java.sql.Timestamp fcontable) {
		this.fcontable = fcontable;
	}

	public java.sql.Timestamp getFcontable() {
		return fcontable;
	}

	public void setXml(MensajeXml xml) {
		this.xml = xml;
	}

	public MensajeXml getXml() {
		return xml;
	}
}
