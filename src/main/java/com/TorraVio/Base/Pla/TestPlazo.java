/*
 * Standalone run that builds a fixed message header, opens a STAND_ALONE connection with
 * auto-commit off, runs PagarPlazo for one account and then commits.
 */
package com.TorraVio.Base.Pla;

import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.Uid;
import com.TorraVio.Main.Connect;

public class TestPlazo{
	/**
	 * The header values are fixed test data; the company origin is set twice to the same value.
	 */
	private MensEnc getMensEnc(){
		MensEnc oMenEnc = new MensEnc();
		oMenEnc.setNumeromensaje(Uid.getString());
		oMenEnc.setCtipomensaje("FIN");
		oMenEnc.setCcanal("PC");
		oMenEnc.setCsucursalOrigen(new Integer("1"));
		oMenEnc.setCoficinaOrigen( new Integer("1"));
		oMenEnc.setCterminal("1");
		oMenEnc.setCusuario("1");
		oMenEnc.setFterminal("2006-01-03 05:41:55");
    	oMenEnc.setCpersonaCompaniaorigen(new Integer("2"));
    	oMenEnc.setCpersonaCompaniadestino(new Integer("2"));
    	oMenEnc.setNumerodocumento ( "BATCH");
    	oMenEnc.setModotransaccion ( "N");
    	oMenEnc.setReverso ( "0");
    	oMenEnc.setCidioma ( "E");
    	oMenEnc.setCsubsistema ("05");
		oMenEnc.setCpersonaCompaniaorigen(new Integer("2"));
		
		oMenEnc.setEsBatch(false);
		return oMenEnc;
	}
	
	public static void main (String args[]) throws Exception{
		
		MensEnc  oMensEnc = new MensEnc();
		Connect cnt = new Connect("STAND_ALONE");
		// With auto-commit off nothing is saved unless doCommit runs, and an exception in
		// PagarPlazo skips the commit.
		cnt.getConnection().setAutoCommit(false);
		
		TestPlazo oTestPlazo = new TestPlazo();
		oMensEnc = oTestPlazo.getMensEnc();
		oMensEnc.setDatosAdicionales(cnt);
		new PagarPlazo(oMensEnc,"055090030661",cnt);
		cnt.doCommit();
	}

}
