/*
 * Answers a balance inquiry for a demand account by walking every block in the request's detail
 * sections and filling a response block chosen by block number. Block 0 loads the account header
 * and resolves the account through Cuenta, setting sCuenta and cta. Blocks 1 to 7 read those two
 * values, so until block 0 has run, sCuenta is still empty. Blocks 1 and 2 take computed balances
 * and averages from SalCtaV. Blocks 3 to 7 each run one query and turn its rows into a block
 * through ProcCon.generarBloque.
 */
package com.TorraVio.Base.Vis;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Cont.FechaSalConPR;
import com.TorraVio.Data.ProcCon;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.Servicios;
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

public class ConsSaldo {

	/**
	 * Gives one row per distinct pagominimo value, each with the latest cut date at or before the
	 * given date. That is the latest cut for that amount, not necessarily the latest cut overall.
	 * Parameters are company, account code and a yyyy-mm-dd date string.
	 */
	private static final String SQL_PAGO_MINIMO =
		" select pagominimo,to_char(max(fcorte),'yyyy-mm-dd')  fcorte "+
		" from tcuentasvistacontrolcorte "+
		" where cpersona_compania= ? "+
		" and ccuenta=? "+
		" and fcorte <= to_date(?,'yyyy-mm-dd') "+
		" group by pagominimo ";

	/**
	 * Builds a fresh response and adds "COD" = "0" only after every block has been handled. Any
	 * SQL or parse exception propagates to the caller after the finally block closes statements;
	 * the connection itself is not closed here.
	 */
	public MensajeXml getSaldos(MensajeXml xml, Connect cnt) throws Exception{

		Cuenta cta =new Cuenta();
		Hashtable Parametros = new Hashtable();
		MensajeXml resp = new MensajeXml();
		String sCuenta = "";
		// A single space is what block 0 binds as the account when no CUENTAALIAS criterion
		// arrives.
		String sCuentaAlias = " ";
		String cpersona = "";
		PreparedStatement pstmt1 = null;
		PreparedStatement pstmt2 = null;
		PreparedStatement pstmt3 = null;
		PreparedStatement pstmt4 = null;
		PreparedStatement pstmt5 = null;
		PreparedStatement pstmt6 = null;
		ResultSet rset1 = null;
		ResultSet rset2 = null;
		ResultSet rset3 = null;
		ResultSet rset4 = null;
		ResultSet rset5 = null;
		ResultSet rset6 = null;
		// Page size for the averages in block 2; while it is zero the paging offset stays 0 for
		// every page.
		int numregpromedio=0;

		try{

			Connection conn = cnt.getConnection();

			String sCompania = xml.getValor("CID",0);
			// FCN is bound both as a Date (block 0) and as a yyyy-mm-dd string (blocks 3 and 6),
			// so it must be in that format.
			String fContable= xml.getValor("FCN",0);
			FechaSalConPR fContableDate = new FechaSalConPR(fContable);

			// Criterion values are kept in variables declared outside these loops, so a value read
			// in one block is still seen by later blocks.
			for(int d = 0; d<xml.detalle.length; d++){
				for(int b = 0; b<xml.detalle[d].size(); b++){
					if (xml.detalle[d].elementAt(b) instanceof Bloque){
						Bloque blq =(Bloque) xml.detalle[d].elementAt(b);
						// Empty copy that keeps the number, record count and page of the incoming
						// block; criteria are copied in and generarBloque then fills it from a
						// result set.
						Bloque blk= new Bloque(blq.getNroBloque(), blq.getNroRegistros(), blq.getNroPagina());
						int numPag=blq.getNroPagina();
						Vector criterio = blq.campos;
						for(int c = 0;c<criterio.size(); c++){
							if (criterio.elementAt(c) instanceof Criterio){
								Criterio crt =(Criterio)criterio.elementAt(c);
								blk.addCampo(crt);
								if (crt.getNombre().equalsIgnoreCase("CUENTAALIAS")){
									sCuentaAlias=crt.getValor();
								}
								if (crt.getNombre().equalsIgnoreCase("NUMREGPROMEDIO")) {
									// A non-numeric NUMREGPROMEDIO throws NumberFormatException
									// and aborts the whole request.
									numregpromedio = new Integer(crt.getValor().toString()).intValue();
								}
								if (crt.getNombre().equalsIgnoreCase("CPERSONA")){
									cpersona=crt.getValor();
								}
							}
						}

						if (blq.getNroBloque()==0){

							// Joins the account with its lookup tables, taking only current rows
							// (far-future FHASTA) of subsystem '04'. TCUENTAFECHASPROCESO is
							// outer-joined, so an account with no process dates still returns a
							// row with a null day count; the first parameter minus FINMOVILIZACION
							// gives that count.
							pstmt1 = conn.prepareStatement("SELECT B.CCUENTA aCUENTA, B.NOMBRECUENTA aNOMBRECTA, "+
								"B.CSUCURSAL aSUCURSAL, C.NOMBRE aDESSUCURSAL, B.COFICINA aOFICINA, D.NOMBRE aDESOFICINA, B.NIVELSEGURIDAD aSEGURIDAD, "+
								"B.CUSUARIO_OFICIALCUENTA aOFICIAL, K.NOMBRELEGAL aDESOFICIAL, B.CGRUPOPRODUCTO aGRUPOP, E.DESCRIPCION aDESGRUPOP, "+
								"B.CPRODUCTO aPRODUCTO, F.DESCRIPCION aDESPRODUCTO, B.CTIPOBANCA aTIPOBANCA, G.DESCRIPCION aDESTIPOBANCA, "+
								"B.CMONEDA aMONEDA, H.DESCRIPCION aDESMONEDA, B.CESTATUSCUENTA aESTATUSCTA, I.DESCRIPCION aDESESTATUSCTA,  B.CTIPOSEGMENTO aCTIPOSEGMENTO,"+
								"( SELECT DESCRIPCION "+
								"  FROM ttipossegmento tseg "+
								" WHERE tseg.Ctipobanca= B.Ctipobanca "+
								"  AND tseg.Ctiposegmento= B.Ctiposegmento "+
								" and tseg.FHASTA = to_timestamp('2999/12/31', 'YYYY-MM-DD')) aDTIPOSEGMENTO, "+
								"( ? - L.FINMOVILIZACION) aNUMERODIASINMOVILIZA "+
								"FROM TCUENTA B, "+
								"    TSUCURSALES C,  "+
								"TSUCURSALOFICINAS D, "+
								"TGRUPOSPRODUCTO E,  "+
								"TPRODUCTO F,    "+
								"TTIPOSBANCA G,     "+
								"TMONEDAS H, "+
								"TESTATUSCUENTA I,   "+
								"TUSUARIOS J,    "+
								"TPERSONA K ,       "+
								"TCUENTAFECHASPROCESO L "+
								"WHERE  B.CCUENTA                = ? AND    B.CSUBSISTEMA            = '04'"+
								" AND    B.FHASTA                 = to_timestamp('2999/12/31', 'YYYY-MM-DD')"+
								" AND    B.CUSUARIO_OFICIALCUENTA = J.CUSUARIO"+
								" AND    J.CPERSONA               = K.CPERSONA"+
								" AND    J.FHASTA                 = to_timestamp('2999/12/31', 'YYYY-MM-DD')"+
								" AND    K.FHASTA                 = to_timestamp('2999/12/31', 'YYYY-MM-DD')"+
								" AND    B.CSUCURSAL              = C.CSUCURSAL"+
								" and    b.cpersona_compania      = c.cpersona_compania"+
								" AND    C.FHASTA                 = to_timestamp('2999/12/31', 'YYYY-MM-DD')"+
								" AND    B.COFICINA               = D.COFICINA"+
								" AND    B.CSUCURSAL              = D.CSUCURSAL"+
								" and    b.cpersona_compania      = d.cpersona_compania"+
								" AND    D.FHASTA                 = to_timestamp('2999/12/31', 'YYYY-MM-DD')"+
								" AND    B.CGRUPOPRODUCTO         = E.CGRUPOPRODUCTO"+
								" AND    E.FHASTA                 = to_timestamp('2999/12/31', 'YYYY-MM-DD')"+
								" AND    E.CSUBSISTEMA            = '04'"+
								" AND    B.CPERSONA_COMPANIA      = E.CPERSONA_COMPANIA"+
								" AND    B.CPRODUCTO              = F.CPRODUCTO"+
								" AND    B.CGRUPOPRODUCTO         = F.CGRUPOPRODUCTO"+
								" AND    F.FHASTA                 = to_timestamp('2999/12/31', 'YYYY-MM-DD')"+
								" AND    F.CSUBSISTEMA            = '04'"+
								" AND    B.CPERSONA_COMPANIA      = F.CPERSONA_COMPANIA"+
								" AND    B.CTIPOBANCA             = G.CTIPOBANCA"+
								" AND    G.FHASTA                 = to_timestamp('2999/12/31', 'YYYY-MM-DD')"+
								" AND    B.CMONEDA                = H.CMONEDA"+
								" AND    H.FHASTA                 = to_timestamp('2999/12/31', 'YYYY-MM-DD')"+
								" AND    H.CIDIOMA                = J.CIDIOMA"+
								" AND    B.CESTATUSCUENTA         = I.CESTATUSCUENTA"+
								" AND    I.CSUBSISTEMA            = '04'"+
								" AND    L.CPERSONA_COMPANIA(+)   = b.cpersona_compania"+
								" AND    L.CCUENTA (+)            = B.CCUENTA"+
								" AND    I.FHASTA                 = to_timestamp('2999/12/31', 'YYYY-MM-DD')");

							//Formatea los parametros de la consulta
							pstmt1.setDate(1,fContableDate.getFechaDate());
							// The alias is matched directly against B.CCUENTA.
							pstmt1.setString(2,sCuentaAlias);

							rset1 = pstmt1.executeQuery();

							blk = ProcCon.generarBloque(rset1, blk, blq);

							Parametros.put("CPERSONA_COMPANIA", sCompania);
							Parametros.put("CCUENTA", sCuentaAlias);

							// Resolves the account by company and alias; new Integer throws if CID
							// is not numeric. getCcuenta becomes the account code for all later
							// blocks.
							cta = new Cuenta(new Integer(sCompania), sCuentaAlias, false, cnt);
							sCuenta = cta.getCcuenta();
							resp.setValor(blk,1,d);
						}
						else if ((blq.getNroBloque() == 1) || (blq.getNroBloque() == 2)){
							String fContable1 = fContable;

							// Balances are computed again for each block 1 or 2, so a request
							// carrying both builds SalCtaV twice.
							SalCtaV salcta = new SalCtaV(new Integer(sCompania), sCuenta, fContable, Boolean.valueOf(true), cnt);

							int size=criterio.size();
							// Offset of the first average row for this page. For example page 3
							// with numregpromedio 5 gives 10, and with 18 averages k+presenta
							// stays below 18 for k 0 to 7, so rows 10 to 17 are added.
							int presenta=(numPag-1)*numregpromedio;

							for(int c = 0;c<size; c++){

								if (blq.getNroBloque()==2){
									// Each averages row is a Vector read by position: 0 date, 1
									// monthly, 2 cut, 3 effective monthly and 4 description,
									// matching the field names below.
									Vector sPromedios=salcta.getSaldosPromedio();
									for(int k = 0; k<sPromedios.size(); k++){
										// Each matching field name appends one new Campo per
										// remaining row, so the block carries the name repeated
										// once per average.
										if (((Campo) criterio.get(c)).getNombre().equalsIgnoreCase("FPROMEDIO")){
											if ((k+presenta)<sPromedios.size()){
												Campo cam =new Campo (((Campo) criterio.get(c)).getNombre(),String.valueOf(((Vector)sPromedios.get(k+presenta)).get(0)));
												blq.addCampo(cam);
											}
										}
										else if (((Campo) criterio.get(c)).getNombre().equalsIgnoreCase("PROMEDIOMENSUAL")){
											if ((k+presenta)<sPromedios.size()){
												Campo cam =new Campo (((Campo) criterio.get(c)).getNombre(),String.valueOf(((Vector)sPromedios.get(k+presenta)).get(1)));
												blq.addCampo(cam);
											}
										}
										else if (((Campo) criterio.get(c)).getNombre().equalsIgnoreCase("PROMEDIOCORTE")){
											if ((k+presenta)<sPromedios.size()){
												Campo cam =new Campo (((Campo) criterio.get(c)).getNombre(),String.valueOf(((Vector)sPromedios.get(k+presenta)).get(2)));
												blq.addCampo(cam);
											}
										}
										else if (((Campo) criterio.get(c)).getNombre().equalsIgnoreCase("PROMEDIOEFECTIVOMENSUAL")){
											if ((k+presenta)<sPromedios.size()){
												Campo cam =new Campo (((Campo) criterio.get(c)).getNombre(),String.valueOf(((Vector)sPromedios.get(k+presenta)).get(3)));
												blq.addCampo(cam);
											}
										}
										else if (((Campo) criterio.get(c)).getNombre().equalsIgnoreCase("DESCFPROMEDIO")){
											if ((k+presenta)<sPromedios.size()){
												Campo cam =new Campo (((Campo) criterio.get(c)).getNombre(),String.valueOf(((Vector)sPromedios.get(k+presenta)).get(4)));
												blq.addCampo(cam);
											}
										}
									}
									
								}
								// criterio is the same Vector as blq.campos, so criterio.get(c)
								// and blq.campos.get(c) are one field whose value is overwritten
								// in place. Names not listed keep their incoming value.
								if (blq.getNroBloque()==1) {
									if(((Campo) criterio.get(c)).getNombre().equalsIgnoreCase("FCONTABLE"))
										((Campo) blq.campos.get(c)).setValor(fContable1);

									else if(((Campo) criterio.get(c)).getNombre().equalsIgnoreCase("SCONTABLE"))

										((Campo) blq.campos.get(c)).setValor(String.valueOf(salcta.getSaldoContable()));

									else if(((Campo) criterio.get(c)).getNombre().equalsIgnoreCase("SRETENCION"))
										((Campo) blq.campos.get(c)).setValor(String.valueOf(salcta.getSaldoRetenido()));

									else if(((Campo) criterio.get(c)).getNombre().equalsIgnoreCase("SCONTRATADO"))
										((Campo) blq.campos.get(c)).setValor(String.valueOf(salcta.getAutorizadoCont()));

									else if(((Campo) criterio.get(c)).getNombre().equalsIgnoreCase("SOCASIONAL"))
										((Campo) blq.campos.get(c)).setValor(String.valueOf(salcta.getAutorizadoOca()));

									else if(((Campo) criterio.get(c)).getNombre().equalsIgnoreCase("AUTCHEQUES"))
										((Campo) blq.campos.get(c)).setValor(String.valueOf(salcta.getAutorizadoChq()));

									else if(((Campo) criterio.get(c)).getNombre().equalsIgnoreCase("SBLOQUEADO"))
										((Campo) blq.campos.get(c)).setValor(String.valueOf(salcta.getSaldoBloqueado()));

									else if(((Campo) criterio.get(c)).getNombre().equalsIgnoreCase("SPIGNORADO"))
										((Campo) blq.campos.get(c)).setValor(String.valueOf(salcta.getSaldoPignorado()));

									else if(((Campo) criterio.get(c)).getNombre().equalsIgnoreCase("SDISPONIBLE"))
										((Campo) blq.campos.get(c)).setValor(String.valueOf(salcta.getSaldoDisponible()));

									else if(((Campo) criterio.get(c)).getNombre().equalsIgnoreCase("SEFECTIVO"))
										((Campo) blq.campos.get(c)).setValor(String.valueOf(salcta.getSaldoEfectivoReal()));

									else if(((Campo) criterio.get(c)).getNombre().equalsIgnoreCase("SCONTRATADOUTILIZADO"))
										((Campo) blq.campos.get(c)).setValor(String.valueOf(salcta.getSobContUtilizado()));

									else if(((Campo) criterio.get(c)).getNombre().equalsIgnoreCase("SOCASIONALUTILIZADO"))
										((Campo) blq.campos.get(c)).setValor(String.valueOf(salcta.getSobOcaUtilizado()));

									else if(((Campo) criterio.get(c)).getNombre().equalsIgnoreCase("AUTCHEQUESUTILIZADO"))
										((Campo) blq.campos.get(c)).setValor(String.valueOf(salcta.getSobChqUtilizado()));

									else if(((Campo) criterio.get(c)).getNombre().equalsIgnoreCase("SINDIRECTO"))
										((Campo) blq.campos.get(c)).setValor(String.valueOf(salcta.getSobOcaIndUtilizado()));

									else if(((Campo) criterio.get(c)).getNombre().equalsIgnoreCase("SINACTIVA"))
										((Campo) blq.campos.get(c)).setValor(String.valueOf(salcta.getSaldoInactiva()));

									else if(((Campo) criterio.get(c)).getNombre().equalsIgnoreCase("SCAPITALIZACION"))
										((Campo) blq.campos.get(c)).setValor(String.valueOf(salcta.getSaldoCapitalizacion()));
								}
							}
							// Blocks 1 and 2 return the incoming block itself, not the blk copy
							// used by the other blocks.
							resp.setValor(blq,1,d);
						}
						if (blq.getNroBloque()==3){
							pstmt2 = conn.prepareStatement(SQL_PAGO_MINIMO);
							// CID is parsed again here as an int for the company parameter.
							pstmt2.setInt(1, Integer.parseInt(sCompania));
							pstmt2.setString(2, sCuenta);
							pstmt2.setString(3, fContable);
							rset2 = pstmt2.executeQuery();
							blk = ProcCon.generarBloque(rset2, blk, blq);
							resp.setValor(blk,1,d);
						}

						if (blq.getNroBloque()==4){
							// Interest provision in the account's currency, looked up by account
							// code alone.
							pstmt3 = conn.prepareStatement("select vp.PROVISIONMONEDACUENTA aINTERESXPAGAR from VPROVISIONINTERESVISTA vp where vp.CCUENTA=? ");
							pstmt3.setString(1, sCuenta);
							rset3 = pstmt3.executeQuery();
							blk = ProcCon.generarBloque(rset3, blk, blq);
							resp.setValor(blk,1,d);
						}

						if (blq.getNroBloque()==5){
							// The cut-off uses the database's current time, not the accounting
							// date, so the minimum covers every row dated before now.
							pstmt4 = conn.prepareStatement("SELECT MIN(VF.SALDOCONTABLE) aBALANCEMIN FROM VSALDOSVISTAFECHA VF WHERE VF.FCONTABLEDESDE < sysdate AND VF.CCUENTA=? ");
							pstmt4.setString(1, sCuenta);
							rset4 = pstmt4.executeQuery();
							blk = ProcCon.generarBloque(rset4, blk, blq);
							resp.setValor(blk,1,d);
						}

						if (blq.getNroBloque()==6){
							// Days between the accounting date and the start date of the account's
							// current row with status '003'; the MM-DD-YYYY round trip drops the
							// time of day. nvl turns "no such row" into 0.
							pstmt5 = conn.prepareStatement("select nvl(to_date(?,'YYYY-MM-DD')-"+
								"( select to_date(to_char(fdesde,'MM-DD-YYYY'),'MM-DD-YYYY') from tcuenta where ccuenta=? and cestatuscuenta='003' and fhasta=?),0) aINACTIVIDAD from dual");
							pstmt5.setString(1, fContable);
							pstmt5.setString(2, sCuenta);
							pstmt5.setTimestamp(3, Servicios.getExpirationDate());
							rset5 = pstmt5.executeQuery();
							blk = ProcCon.generarBloque(rset5, blk, blq);
							resp.setValor(blk,1,d);
						}
						
						if (blq.getNroBloque()==7){
							
							// Product group "03" reads the contribution from the account's balance
							// view, with 0 for null. Any other group reads the obligatory
							// contribution by the person code taken from the CPERSONA criterion.
							if (cta.getCgrupoproducto().equals("03")){
							pstmt6 = conn.prepareStatement("select nvl(saldoaportacion,0) aAPORTACION from VSALDOsvista cs  where cs.ccuenta=?");
							pstmt6.setString(1, cta.getCcuenta());
								rset6 = pstmt6.executeQuery();
							}
							else{
								pstmt6 = conn.prepareStatement("select cs.saldomonedacuenta aAPORTACION from VSALDOAPORTACIONOBLIGATORIA cs  where cs.cpersona=?");
								pstmt6.setString(1, cpersona);
								rset6 = pstmt6.executeQuery();
							}
							blk = ProcCon.generarBloque(rset6, blk, blq);
							resp.setValor(blk,1,d);
						}
					}
				}
			}

			// Status code "0" goes into section 3 of the response and is reached only when no
			// exception was thrown.
			resp.setValor(new DatoGeneral("COD","0"),3);
			return resp;

		}
		finally {
			// Releases result sets and statements whether the request returned or threw.
			FitDb.closeRs(rset1);
			FitDb.closeRs(rset2);
			FitDb.closeRs(rset3);
			FitDb.closeRs(rset4);
			FitDb.closeRs(rset5);
			FitDb.closePstm(pstmt1);
			FitDb.closePstm(pstmt2);
			FitDb.closePstm(pstmt3);
			FitDb.closePstm(pstmt4);
			FitDb.closePstm(pstmt5);
			FitDb.closePstm(pstmt6);
		}
	}
}
