/*
 * Reprocesses the interest-to-order step for loan accounts listed in tcuentascolocacionesprocesar
 * under the previous accounting date and the process key
 * "MaduracionPrestamo.procesarPasodeInteresAOrden". procesarCuentas runs the query through
 * obtenerCuentasAProcesar, which hands the statement and result set back inside a FitDb holder.
 * For each row it builds a Cuenta, prepares a header with a fresh message number and today's
 * dates, and calls procesarPasodeInteresAOrden, which hands the work to MaduracionPrestamo. All
 * steps share the single Connect given to the constructor, and each account is committed or rolled
 * back on its own, so one failing account does not stop the rest.
 */
package com.TorraVio.Base.Col.Reproceso;

import com.TorraVio.Base.Col.MaduracionPrestamo;
import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.Uid;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.Fecha;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;
import com.TorraVio.xml.Parser.ParserMensaje;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class PasoAOrden {
	/**
	 * Parameter 1 is a yyyy-mm-dd date string and parameter 2 the process key; rows come ordered
	 * by account so runs are repeatable.
	 */
	private static String		CUENTAS_PROCESAR	= (" select *  from tcuentascolocacionesprocesar " +
																" where  fproceso = to_date(?,'yyyy-mm-dd') and cproceso = ? " +
																" --and cresultado is not null " +
																" order by ccuenta ");
	private String								fechaHoy, fechaAnterior;
	private Connect								cnt;
	private MensEnc								encabezado;
		
    public PasoAOrden(){}
    
    public PasoAOrden(String fechaHoy_,String fechaAnterior_,Connect cnt_, MensEnc encabezado_){
    	fechaHoy=fechaHoy_;
    	fechaAnterior=fechaAnterior_;
    	cnt=cnt_;
    	encabezado=encabezado_;
    }
	
	/**
	 * Runs the step for one account on the shared connection but does not commit; procesarCuentas
	 * owns the commit or rollback.
	 */
	private void procesarPasodeInteresAOrden(Cuenta cuenta, MensEnc mensajeEncabezado, Connect cnt) throws Exception{
		try{
			System.out.println("procesarPasodeInteresAOrden: "+cuenta.getCcuenta());
			// Only accounts in status "003" are processed; any other status raises FitException
			// 130056, which procesarCuentas logs before moving on.
			if(!cuenta.getCestatuscuenta().equalsIgnoreCase("003")){
				throw new FitException(130056, "Cuenta: " + cuenta.getCcuenta());
			}
			
			// Works on the result of Clone so the dates and number set below apply to this
			// account's header only.
			MensEnc menEncabezado= mensajeEncabezado.Clone();
			menEncabezado.setDatosAdicionales(cnt);
			// Turning autocommit off holds everything MaduracionPrestamo writes until
			// procesarCuentas commits it or rolls it back.
			cnt.getConnection().setAutoCommit(false);
			// Both current accounting dates take fechaHoy and the previous date takes
			// fechaAnterior, overriding whatever the incoming header carried.
			menEncabezado.setFcontable(this.fechaHoy);
	    	menEncabezado.setFcontableanterior(this.fechaAnterior);
	    	menEncabezado.setFcontabledeHoy(this.fechaHoy);
			menEncabezado.setNumeromensaje(Uid.getString());	
			menEncabezado.setEsBatch(false);
			MaduracionPrestamo madura= null;
			madura= new MaduracionPrestamo(cuenta, menEncabezado, cnt);
			madura.procesarPasodeInteresAOrden();			
			madura= null;
		}
			catch(FitException fe){
			// Code 160014 is swallowed, so the caller commits and counts the account as processed;
			// any other code propagates and the account is rolled back.
			if(fe.getErrorCode()!=160014)
				throw fe;
		}
			catch(Exception fe){
			throw fe;
		}		
	
	}
	
	/**
	 * Java has no output parameters, so the prepared statement and open result set are returned by
	 * storing them in fitDb; the values read from it first are replaced.
	 */
	private void obtenerCuentasAProcesar(FitDb fitDb) throws Exception{
		PreparedStatement pstmt= fitDb.getPstm();
		ResultSet rs= fitDb.getRs();
		try{
			pstmt= this.cnt.getConnection().prepareStatement(CUENTAS_PROCESAR);
			fitDb.setPstm(pstmt);
			// The query selects on the previous date, not today, because the rows to reprocess
			// were recorded on that date.
			pstmt.setString(1,this.fechaAnterior);
			pstmt.setString(2,"MaduracionPrestamo.procesarPasodeInteresAOrden");
			rs= pstmt.executeQuery();
			fitDb.setPstm(pstmt);
			fitDb.setRs(rs);
			
		}catch(Exception e){
			throw e;
		}
	}
	
	public void procesarCuentas() throws Exception{
		FitDb fitDb= new FitDb();
		PreparedStatement pstmt= null;
		ResultSet rs= null;
		// cont counts committed accounts and cont_ counts rows read, e.g. 10 rows with 2 failures
		// prints "8 de: 10".
		int cont=0, cont_= 0;
		try{			
			fitDb.setPstm(pstmt);
			fitDb.setRs(rs);
			this.obtenerCuentasAProcesar(fitDb);
			rs= fitDb.getRs();
			pstmt= fitDb.getPstm();			
			while (rs.next()){				
				// The Cuenta is built outside the inner try, so a failure here ends the whole loop
				// and goes straight to the finally block.
				Cuenta cuenta= new Cuenta(new Integer(rs.getInt("cpersona_compania")), rs.getString("ccuenta"),this.cnt);
				cont_++;
				try{
					// Each account gets its own header with a new Uid message number, so two
					// accounts never share one.
					MensEnc mensajeEncabezadoLocal= this.encabezado.Clone();				
					mensajeEncabezadoLocal.setNumeromensaje(Uid.getString());
					mensajeEncabezadoLocal.setFcontable(fechaHoy);
					mensajeEncabezadoLocal.setFcontabledeHoy(fechaHoy);	
					
					this.procesarPasodeInteresAOrden(cuenta,mensajeEncabezadoLocal,this.cnt);
					// Committing per account keeps earlier accounts' work when a later one fails.
					this.cnt.getConnection().commit();
					cont++;
				}catch (Exception e) {
					e.printStackTrace();
					// Rollback is attempted only with autocommit off, because a status failure on
					// the first account is thrown before autocommit has been disabled.
					if(!this.cnt.getConnection().getAutoCommit())
						this.cnt.getConnection().rollback();
					System.out.println("ERROR Cuenta: "+cuenta.getCcuenta()+e.getMessage());
				}
			}
			System.out.println("TOTAL PROCESADAS CORRECTAMENTE: "+cont+" de: "+cont_);
		}finally{
			// rs and pstmt are closed through a new FitDb. If the query step threw, rs is still
			// null at this point.
			if(pstmt==null)
				pstmt= fitDb.getPstm();
			fitDb= new FitDb();
			fitDb.closeRs(rs);
			fitDb.closePstm(pstmt);
		}		
	}
	
	/**
	 * Standalone run: opens a "STAND_ALONE" connection, parses the message file named by the first
	 * argument (or a default path), builds the header from it and runs procesarCuentas with fixed
	 * dates.
	 */
	public static void main(String argv[]) throws Exception
	{	
		Connect cnt= new Connect("STAND_ALONE");
		cnt.getConnection().setAutoCommit(false);		
		String path = "D:/FIT/Mensajes/";
		String file = "error.xml";
		String fecha= "2007-01-02";
		String fechaAnterior="2007-01-01";
		Fecha vfechaProceso= new Fecha();
		MensajeXml xml = new MensajeXml();
		xml = ParserMensaje.Parse(argv.length > 0 ? argv[0] : path + file);//Parseo el mensaje desde Archivo
		// The message number at position 0 is replaced with a fresh Uid before the header is read
		// from the XML.
		xml.setValor(new DatoGeneral("MSG", Uid.getString()), 0);
		MensEnc mensajeEncabezado= new MensEnc();
		mensajeEncabezado= mensajeEncabezado.getMensEnc(xml,cnt);
		mensajeEncabezado.setFcontable(fecha);
		mensajeEncabezado.setFcontabledeHoy(fecha);
		// This previous date is later replaced by the fechaAnterior passed to the constructor,
		// which procesarPasodeInteresAOrden writes into each account's header.
		mensajeEncabezado.setFcontableanterior(vfechaProceso.addDias(fecha, -1));
		mensajeEncabezado.setCsubsistema_origen("04");
		mensajeEncabezado.setCtransaccion_origen("0287");
		mensajeEncabezado.setVersionTransaccion_origen("01");
		mensajeEncabezado.setCusuario("1");
		mensajeEncabezado.setNumerodocumento("ReprocesoOrden");
		
		PasoAOrden proceso= new PasoAOrden(fecha,fechaAnterior,cnt, mensajeEncabezado);		
		proceso.procesarCuentas();
		cnt.getConnection().commit();
		System.out.println("++++++++++++++++");
		System.out.println("GOOOOOOOOOOOOOOD");
	}

}
