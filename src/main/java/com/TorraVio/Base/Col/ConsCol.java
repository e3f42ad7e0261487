/*
 * Answers a request message by filling a response block for each Bloque of each request detail,
 * with data read from the database and chosen by the block's position in its detail. The first
 * block of a detail runs the account-per-person lookup and supplies the criteria, such as account
 * 64003, that every later block of that detail reuses. Positions other than 5 and 7 go through
 * consultaDatos, which picks a query by number, and generarBloque copies the columns named "a"
 * plus each requested field into the response. Position 5 computes an APR with CalAPR from
 * installment, cost and frequency queries plus a rate that generarBloque stored per thread, so an
 * earlier block must have returned that rate. The response carries COD 0, or 111006 when no block
 * received any field. Static helpers for parameter lookup, SQL text building and a second APR path
 * that takes the rate as an argument sit alongside.
 */
package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.CalAPR;
import com.TorraVio.Base.Gen.ParConRep;
import com.TorraVio.Data.ProcCon;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.persistence.base.cuenta.CuentaCobros;
import com.TorraVio.persistence.base.cuenta.CuentaColocaciones;
import com.TorraVio.persistence.base.cuenta.CuentaCuotaDat;
import com.TorraVio.persistence.base.cuenta.CuentaPagos;
import com.TorraVio.persistence.base.cuenta.CuentasARenovar;
import com.TorraVio.persistence.base.cuenta.CuentasDebito;
import com.TorraVio.persistence.base.cuenta.VCapitalReducido;
import com.TorraVio.persistence.base.cuenta.VCuentasColocaciones;
import com.TorraVio.persistence.base.vis.CtaCredito;
import com.TorraVio.persistence.join.JoinComponenteCodigos;
import com.TorraVio.persistence.join.JoinCuenta;
import com.TorraVio.persistence.join.JoinCuentaColocaciones;
import com.TorraVio.persistence.join.JoinCuentaPagos;
import com.TorraVio.persistence.join.JoinGarantias;
import com.TorraVio.persistence.join.JoinPersona;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.Criterio;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class ConsCol {
	
    /**
     * monto is static, so shared by every instance and thread; generarBloque overwrites it whenever
     * a result holds field 68053. tasaHilo holds, for the calling thread, the rate of the last block
     * read that held field 68023; obtenerAPR(Hashtable, ...) reads it and getDatos clears it.
     */
    private static String monto = "";
    private static final ThreadLocal<String> tasaHilo = new ThreadLocal<String>() {
        protected String initialValue() {
            return "";
        }
    };
    private PreparedStatement pstmt1 = null;
	/**
	 * Returns a new message with one response block per request block, placed in the same detail.
	 * Header parameters are read once, and PAG, REG and IDM are rewritten per block, so Parametros
	 * reflects the block being processed when its query runs. Any failure is rethrown, but oFitDb
	 * is closed and the thread's rate cleared in every case, so a later request on the same thread
	 * starts with an empty rate.
	 */
	public MensajeXml getDatos(MensajeXml xml,Connect cnt) throws Exception{
		MensajeXml resp = new MensajeXml();
		Hashtable<String, String> Parametros = new Hashtable<String, String>();
		FitDb oFitDb = new FitDb();
		try {
			Parametros = getParametrosSeteados(xml);
			String idioma = xml.getValor("IDM", 0);
			// CID must be numeric; an empty or missing value makes the Integer constructor throw
			// NumberFormatException before any block is read.
			Integer cperCom = new Integer(xml.getValor("CID", 0));
			ParConRep parConRep = new ParConRep(xml);
			// This account number, under criteria key 64003-0, feeds only the first-block person
			// lookup; later blocks read criterion 64003 from tmpCri instead.
			String cCuenta = parConRep.getCriterios("64003-0");
			Bloque tmpCri = new Bloque();
			int opcion = 0;
			for (int d = 0; d < xml.detalle.length; d++) {
				// opcion counts Bloque entries within one detail and restarts at zero for each
				// detail, so the same position selects the same query in every detail.
				opcion = 0;
				for (int b = 0; b < xml.detalle[d].size(); b++) {
					// Only Bloque entries are handled; other objects in a detail are skipped and
					// do not advance opcion.
					if (xml.detalle[d].get(b).getClass() == ( new Bloque(0,0,0)).getClass()) {
						Bloque blq = (Bloque) xml.detalle[d].get(b);
						// The response block keeps the request's block number, register count and
						// page; blq is kept apart because generarBloque reads its Campo names to
						// know which columns to fetch.
						Bloque blk = new Bloque(blq.getNroBloque(), blq
								.getNroRegistros(), blq.getNroPagina());
						Parametros.put("PAG", String.valueOf(blq.getNroPagina()));
						Parametros.put("REG", String.valueOf(blq .getNroRegistros()));
						Parametros.put("IDM", idioma);
						// Only Criterio entries are copied, so the response echoes the request
						// criteria before any data fields are appended.
						Vector criterio = blq.campos;
						for (int c = 0; c < criterio.size(); c++) {
							if (criterio.get(c).getClass() == (new Criterio("","")).getClass()) {
								Criterio crt = (Criterio) criterio.get(c);
								blk.addCampo(crt);
							}
						}
						// Only the first block of a detail becomes tmpCri; every later query in
						// the detail takes its account and other criteria from it, not from its
						// own block.
						if(opcion < 1){
							tmpCri = blk;
						}
						try {
							if(opcion==0)
								blk = obtenerCuentasPersona(cCuenta, cperCom, blq, blk, Parametros,cnt);
							// Example: in a detail with eight blocks, position 1 runs query 1,
							// position 4 runs query 4, position 5 computes the APR, position 6
							// runs query 6, and position 7 gets only its echoed criteria.
							if (opcion != 5 && opcion>0 && opcion!=7) {
								consultaDatos(oFitDb, Parametros,cnt,opcion,0,tmpCri);
								if (oFitDb.getRs() != null) {
									blk = generarBloque(oFitDb.getRs(), blk, blq);
								}
								// The result set and statement are closed and cleared after each
								// block, so the shared oFitDb starts empty for the next query and
								// nothing stays open until the finally block.
								FitDb.closeRs(oFitDb.getRs());
								FitDb.closePstm(oFitDb.getPstm());
								oFitDb.setRs(null);
								oFitDb.setPstm(null);
							}
							// The APR block depends on the rate set by an earlier block of the same
							// detail that returned field 68023, so the block order in the request
							// matters.
							if (opcion == 5)
								blk = obtenerAPR(Parametros,cnt,blk,blq,tmpCri);
						} catch (Exception e) {
							throw e;
						}
						// opcion moves on before the block is stored, so the next Bloque of this
						// detail selects the next query; the block itself goes under detail d in
						// request order.
						opcion = opcion + 1;
						resp.setValor(blk, 1, d);
					}
				}
			}
            // vacio counts response blocks holding at least one Campo; echoed criteria alone do
            // not count, so a request whose queries all return no rows gets code 111006.
            int vacio = 0;
            for (int i = 0; i < resp.detalle.length; i++) {
                for (int j = 0; j < resp.detalle[i].size(); j++) {
                	Vector cmp = ((Bloque)resp.detalle[i].get(j)).campos;
                	Vector tmp = new Vector();
                    for (int k = 0; k < cmp.size(); k++) {
                        if (cmp.get(k).getClass() == (new Campo("", "")).getClass()) {
                            tmp.add(cmp.get(k));
                        }
                    }
                    if(tmp.size()!=0){
                        vacio++;
                    }
                }
            }
            // COD 0 is set first and replaced by 111006 when vacio is zero; both go in section 3
            // of the response.
            resp.setValor(new DatoGeneral("COD","0"),3);
            if(vacio==0){
            	resp.setValor(new DatoGeneral("COD","111006"),3);
            }
            return resp;
		} catch (Exception e) {			
			throw e;
		}finally{
			oFitDb.close();
			tasaHilo.remove();
		}
	}
	 /**
	  * Runs one query chosen by opt and leaves its result in oFitDb for the caller to read and
	  * close. The account is criterion 64003 of blq, the company comes from CID and the language
	  * from IDM in Parametros. A number that matches no branch runs nothing, so oFitDb keeps
	  * whatever it held. Every branch builds an Integer from CID, so it must be numeric.
	  */
	 public static void consultaDatos(FitDb oFitDb, Hashtable Parametros , Connect cnt, int opt, int tip, Bloque blq) throws Exception {
			String criterio = "";
			String fcalculo = "";
			String fcontable = "";
			String cpercom = "";
			String cidm="";
			fcontable = getElementParametros(Parametros,"FECHACONTABLE");
			cpercom = getElementParametros(Parametros,"CID");
			cidm = getElementParametros(Parametros,"IDM");
			criterio = generarCriterio(blq, "64003");
			fcalculo = generarCriterio(blq, "66653");
			// Fixed values, passed only to query 16 (subs) and query 20 (mon).
			String subs="06";
			String mon = "USD";
			try {
				if(fcalculo.equals(""))
					fcalculo = fcontable;
			if (opt == 1) {
				// Query 1 is skipped when the block has no 64003 criterion, leaving oFitDb without
				// a result set; the other branches run even with an empty account.
				if (!criterio.equals("")) {
					JoinCuentaColocaciones CampPri = new JoinCuentaColocaciones(
							criterio, new Integer(cpercom), cnt);
					CampPri.getCtaColocacionesCuenta(oFitDb);
				}        					        					        					        					        					   
			}
			        	
			if (opt == 2) {
				JoinCuenta CampSec = 
					new JoinCuenta(criterio, new Integer(cpercom), cnt);
				CampSec.getCuentaSucursales(oFitDb);
        					                        					    					         					                	        					
			}
        					
			if (opt == 3) {
				JoinPersona CampTer = 
					new JoinPersona(criterio, new Integer(cpercom), cnt);
				CampTer.getCuentasPersonaUsuarios(oFitDb);
			}
        
						        					
			if (opt == 4) {
				VCapitalReducido CampCua = 
					new VCapitalReducido();
				CampCua.getCapitalReducidoCodigos(oFitDb,criterio, new Integer(cpercom), cnt);				
			}

			if (opt == 6) {
				CuentaColocaciones CampCin = 
						new CuentaColocaciones();
				CampCin.getDetalleRenovacionCodigos(oFitDb,criterio, new Integer(cpercom), cnt);				
			}
			if(opt == 8){
            JoinComponenteCodigos CampSei =
                new JoinComponenteCodigos(criterio, new Integer(cpercom), cnt);
            CampSei.getCompCodCuentaLiq(oFitDb);
	        }
	        if(opt ==9) {
	            CuentasDebito CampSie = new CuentasDebito();
	            CampSie.getDetalleCuentaCodigos(oFitDb,criterio, new Integer(cpercom), cnt);
	        }
	        if (opt == 10) {
	        	CuentaPagos CampOch = 
	        	new CuentaPagos (criterio, new Integer(cpercom), cidm,cnt);
	        	CampOch.getDetalleCuentaDesembolso(oFitDb);
	        }
        	if(opt == 11){
               JoinGarantias CampNue =
                   new JoinGarantias(criterio, new Integer(cpercom),cidm, cnt);
               CampNue.getGarTiposGarOperCtaCol(oFitDb);
            }
        	if (opt == 12) {
        		JoinCuentaColocaciones CampDie =
        			new JoinCuentaColocaciones(criterio, new Integer(cpercom), cidm ,cnt);
        		CampDie.getCtaColocacionesTtiposProducto(oFitDb);
        	}
            if(opt == 13) {
        		JoinCuentaColocaciones CampDie =
                    new JoinCuentaColocaciones(criterio, new Integer(cpercom),cidm,cnt);
                CampDie.getCtaColocacionesDestinoFondos(oFitDb);
            }
        	if (opt == 14) {
        		JoinCuentaColocaciones CampOnc = 
        			new JoinCuentaColocaciones(criterio, new Integer(cpercom),cidm, cnt);
        		CampOnc.getCtaColocacionesCiudades(oFitDb);
        	}        			        			
        	if (opt == 15) {
        		JoinCuentaColocaciones CampDoc = 
               new JoinCuentaColocaciones(criterio, new Integer(cpercom),cidm,cnt);
					CampDoc.getCtaColocacionesFormasPago(oFitDb);
        	}        			        			
	        if(opt == 16) {
				JoinCuenta CampTre =
				new JoinCuenta(criterio, new Integer(cpercom),cidm,cnt);
				CampTre.getCuentaEstatusCuenta(oFitDb,subs);
			}
        	if(opt == 17) {
				JoinCuentaColocaciones CampCat =
				new JoinCuentaColocaciones(criterio, new Integer(cpercom),cidm,cnt);
				CampCat.getCtaColocacionesFrecuencias(oFitDb);
			}
        	if(opt == 18) {
				JoinCuentaPagos CampQui =
				new JoinCuentaPagos(criterio, new Integer(cpercom),cidm,cnt);
				CampQui.getCuentaPagosPersonaFormasDesembolso(oFitDb);
			}
        	if(opt == 19) {
	            CtaCredito CampDse = 
	                new CtaCredito(criterio, new Integer(cpercom),cidm, cnt);
	            CampDse.getCuentasCredito(oFitDb);
			}
        	if(opt == 20) {
	            CuentasARenovar CampDsi = 
	                new CuentasARenovar(criterio, new Integer(cpercom),mon, cnt);
	            CampDsi.getCuentasARenovar(oFitDb);
			}
        	if (opt == 21) {
				CuentaCobros CampVed =
                new CuentaCobros(criterio, new Integer(cpercom),cidm, cnt);
                CampVed.getDetalleChequesLiq(oFitDb);           
			}
			// Numbers 100 and 101 come only from obtenerAPR: 100 returns the Cuota and cost
			// columns, 101 the fre and numcuo columns.
			if(opt == 100){
	            CuentaCuotaDat CampVeu = 
	                new CuentaCuotaDat(criterio, new Integer(cpercom), cnt);
	            CampVeu.getCalculoAprCostos(oFitDb);
			}
			if(opt == 101){               
	               CuentaColocaciones CampDso = 
                new CuentaColocaciones(criterio, new Integer(cpercom),cidm, cnt);
               CampDso.getCalculoFrecuencia(oFitDb);				
			}
        	if(opt == 22){
	               VCuentasColocaciones CampDsn = 
					new VCuentasColocaciones(criterio, new Integer(cpercom),cidm, cnt);
					CampDsn.getDescGrpProducto(oFitDb);
			}
			if(opt == 23){               
	               JoinPersona CampVei = new JoinPersona(criterio, new Integer(cpercom), cnt);
	               CampVei.getPersonaProductoCuenta(oFitDb);				
			}
			if(opt == 24){
	            CuentaColocaciones CampCin = 
	                    new CuentaColocaciones();
	                CampCin.getDetalleSeguros(oFitDb,criterio, new Integer(cpercom), cnt);
			}
			}catch (Exception e) {
					throw e;
				}
		 		
	}
	 
	    /**
	     * Returns the value of the first Criterio whose name equals campo exactly, or an empty
	     * string when none matches; Campo entries are ignored. Any error, such as a null blq, is
	     * reported as FitException 200010.
	     */
	    public static String generarCriterio(Bloque blq, String campo) throws Exception {
	    	String nomcampo = "";
	    	String valcampo = "";
	    	Vector vCampos = new Vector();	    	
	    	try {
		    	vCampos = blq.campos;	    	
		    	for (int i = 0; i < vCampos.size(); i++) {
					if (vCampos.get(i).getClass() == (new Criterio("","")).getClass()) {
						nomcampo= ((Criterio)vCampos.get(i)).getNombre();
						if(nomcampo.equals(campo)){
							return valcampo = ((Criterio)vCampos.get(i)).getValor();
						}						
					}
				}
				return "";
	    	}catch(Exception e) {
	    		throw new FitException(200010, "");
        	} 
		}
	    
	    /**
	     * Appends to blk one Campo per requested Campo of blq for every row of rs, so three rows
	     * and two requested fields add six fields in row order. Each field reads the column named
	     * "a" plus the field name, e.g. field 68023 reads column a68023. A null value becomes an
	     * empty string, and a column that cannot be read also yields an empty string instead of
	     * failing the block. A null rs returns blk unchanged.
	     */
	    public static Bloque generarBloque(ResultSet rs, Bloque blk, Bloque blq) throws Exception{
	    	String nomcampo = "";
	    	String valcampo = "";
	    	Vector vCampos = new Vector();
	    	
	    	try {
		    	vCampos = blq.campos;
		    	int xx = 0;
		    	if (rs != null) {
					while (rs.next()) {
						for (int i = 0; i < vCampos.size(); i++) {
							if (vCampos.get(i).getClass() == (new Campo("","")).getClass()) {
								nomcampo= ((Campo)vCampos.get(i)).getNombre();
								try{
									valcampo = String.valueOf((rs.getObject("a"+nomcampo)==null?"":rs.getObject("a"+nomcampo)));
									if(nomcampo.equals("40007") && valcampo.equalsIgnoreCase("")){
										xx++;
									}
									// An empty 666211 is stored as 1000.00.
									if(nomcampo.equals("666211") && valcampo.equalsIgnoreCase("")){
										valcampo ="1000.00";
										xx++;
									}
									// With several rows, monto and the thread's rate end up
									// holding the last row's values.
									if(nomcampo.equals("68053"))
							    			monto = valcampo;
									if(nomcampo.equals("68023"))
						   	    			tasaHilo.set(valcampo);
								}catch(Exception e){
									valcampo = "";
								}
								Campo cam = new Campo(nomcampo, Servicios.discriminar(valcampo));
								blk.addCampo(cam);
							}
						}
					}
				}
		    	return blk;
	    	}catch(Exception e) {
        		throw e;
        	} 	    	
	    }
	    
	    // obtiene el apr
	    public static Bloque obtenerAPR(Hashtable Parametros , Connect cnt, Bloque blk, Bloque blq, Bloque tmpCri) throws Exception{
	    	FitDb fitdb = new FitDb();
	    	FitDb fitdb1 = new FitDb();
	    	double C = 0.0, E = 0.0, R = 0.0, N = 0.0, NxF = 0.0;
	    	
	    	fitdb.setPstm(fitdb.getPstm());
	    	fitdb.setRs(fitdb.getRs());
	    	try {
	    		consultaDatos(fitdb,Parametros,cnt,100,0,tmpCri);
	    		fitdb.setRs(fitdb.getRs());
	    		fitdb.setPstm(fitdb.getPstm());
	    		if(fitdb.getRs()!=null){
                    while(fitdb.getRs().next()){
                    	C = Double.parseDouble(fitdb.getRs().getObject("Cuota")==null?"0":String.valueOf(fitdb.getRs().getObject("Cuota")));
                    	E = Double.parseDouble(String.valueOf(fitdb.getRs().getObject("IMPUESTOS")==null?"0":fitdb.getRs().getObject("IMPUESTOS"))) +
                        Double.parseDouble(String.valueOf(fitdb.getRs().getObject("COMISIONES")==null?"0":fitdb.getRs().getObject("COMISIONES"))) +
                        Double.parseDouble(String.valueOf(fitdb.getRs().getObject("CARGOS")==null?"0":fitdb.getRs().getObject("CARGOS"))) +
                        Double.parseDouble(String.valueOf(fitdb.getRs().getObject("OTROS")==null?"0":fitdb.getRs().getObject("OTROS")));
                    	// tasaHilo must hold a number here; an empty string makes parseDouble throw.
                    	R = Double.parseDouble(String.valueOf(tasaHilo.get()==null?"0":tasaHilo.get()));
                    }
	    		}
	    		consultaDatos(fitdb1,Parametros,cnt,101,0,tmpCri);
	    		fitdb1.setRs(fitdb1.getRs());
	    		fitdb1.setPstm(fitdb1.getPstm());
	    		if(fitdb1.getRs()!=null){
                     while(fitdb1.getRs().next()){
                    	int frecuencia = Integer.parseInt(String.valueOf(fitdb1.getRs().getObject("fre")==null?"0":fitdb1.getRs().getObject("fre")));
                    	int periodos = frecuenciaPago(frecuencia);
                    	N = Integer.parseInt(String.valueOf(fitdb1.getRs().getObject("numcuo")==null?"0":fitdb1.getRs().getObject("numcuo")));
                    	// NxF is periods per year times 100; e.g. frequency code 5 gives 12
                    	// periods and NxF 1200, and code 3 gives 24 and 2400.
                    	NxF = periodos * 100;
                     }
	    		}
	    		// All inputs stay zero when neither query returned rows; the result is turned into
	    		// text and passed through Servicios.discriminar before being stored.
	    		Campo cam = new Campo("66661", Servicios.discriminar(String.valueOf(CalAPR.calcularAPR(1.0, C, E, R, N, NxF))));
				blk.addCampo(cam);
				return blk;
	    	}catch(Exception e) {
        		throw e;
        	}finally{        		
        		fitdb.close();
        		fitdb1.close();
        	}
	    }
		//devuelve el calculo de frecuencia de pago    
    private static int frecuenciaPago(int frec) throws Exception{
		int pdias = 0;
		switch (frec) {
			case 0:
					pdias = 0; //Error
					break;
			case 1:
					pdias = 365;
					break;
			case 2:
					pdias = 48; // cada 7 días
					break;
			case 3:
					pdias = 24; // cada 15 días
					break;
			case 4:
					pdias = 24; // cada 15 días
					break;			
			case 5:
					pdias = 12; // Mensual
					break;
			case 6:
					pdias = 4; // Trimestral
					break;
			case 7:
					pdias = 2; // Semestral
					break;
			case 8:
					pdias = 1; // Anual
					break;
		}		
			return pdias;
    }
    
    /**
     * Returns the value under parametro, or an empty string when the key is absent or maps to an
     * empty string, so callers never get null; callers that parse it as a number throw on the
     * empty case.
     */
    public static String getElementParametros(Hashtable Parametros, String parametro) throws Exception{
		if(!(Parametros.get(parametro)==null) && !Parametros.get(parametro).equals(""))
			return (String) Parametros.get(parametro);
		else
			return "";
	}
	/**
	 * Builds a select statement by plain concatenation: campos, tablas and criterios go in as
	 * given, and each column name in fecha adds an equality test against the timestamp 2999-12-31.
	 * When masreg is 1 the rows are capped with ROWNUM at PAG times REG; e.g. PAG 3 and REG 10
	 * append " and ROWNUM <= 30". PAG and REG must then be numeric, or parseInt throws.
	 */
	public static String generarSentencia(Hashtable Parametros, String campos, String tablas,String criterios, Vector fecha, int masreg) throws Exception{
		StringBuffer resp = new StringBuffer("");
		int cont = 0,pagina=0,registros=0,inicio=0,fin=0;

		resp.append("Select ");
		resp.append(campos);
		resp.append(" from ");
		resp.append(tablas);
		resp.append(" where ");
		resp.append(criterios);
		if(fecha.size()>0){
			cont = fecha.size();
			for(int i=0;i<cont;i++){
				resp.append(" and ");
				resp.append((String)fecha.get(i));
				resp.append("=to_timestamp('2999-12-31','yyyy-mm-dd')");
			}
		}						
        if(masreg == 1) {
            pagina = Integer.parseInt(getElementParametros(Parametros,"PAG"));
            registros= Integer.parseInt(getElementParametros(Parametros,"REG"));
            // With REG 1 the page is forced to 1, so the cap is one row whatever page was asked
            // for.
            if(registros == 1)
            	pagina = registros;
            inicio = (pagina * registros) - registros;
            fin = pagina * registros;
            resp.append(" and ROWNUM <= ");
            resp.append(fin);
        }
		return resp.toString();
	}
	/**
	 * Copies header values of the message into a new table under longer key names, e.g. FCN
	 * becomes FECHACONTABLE and USR becomes USUARIO, and always sets SPROCESO to 1. getDatos later
	 * adds PAG and REG and rewrites IDM per block.
	 */
	public static Hashtable getParametrosSeteados(MensajeXml xml) throws Exception{
		Hashtable Parametros = new Hashtable();
		Parametros.put("IDM",xml.getValor("IDM",0));
		Parametros.put("CID",xml.getValor("CID",0));
		Parametros.put("NVS",xml.getValor("NVS",0));
		Parametros.put("CSUBSISTEMA",xml.getValor("SUB",0));
		Parametros.put("CTRANSACCION",xml.getValor("TRN",0));
		Parametros.put("VERSIONTRANSACCION",xml.getValor("VER",0));
		Parametros.put("FECHACONTABLE",xml.getValor("FCN",0));	
		Parametros.put("SPROCESO","1");	
		Parametros.put("USUARIO",xml.getValor("USR",0));
		Parametros.put("TERMINAL",xml.getValor("TER",0));
		Parametros.put("SUCURSAL",xml.getValor("SUC",0));
		return Parametros;
	}
	
	/**
	 * Runs the account-per-person query for ccuenta with the full parameter table and fills blk
	 * from its rows; the FitDb is closed on exit, including after a failure.
	 */
	private Bloque obtenerCuentasPersona(String ccuenta, Integer cPersonaCom,
			Bloque blq, Bloque blk, Hashtable Parametros,Connect cnt) throws Exception {
		FitDb fitdb = new FitDb();
        try {
        	JoinPersona CtasPer = new JoinPersona(ccuenta,cPersonaCom,Parametros,cnt);
        	CtasPer.obtieneCuentasPersona(fitdb);   
        	// This uses ProcCon.generarBloque rather than the local one, so this path never sets
        	// monto or tasaHilo.
        	blk = ProcCon.generarBloque(fitdb.getRs(), blk, blq);
        	return blk;
		} catch (Exception e) {
			throw e;
		} finally {
			fitdb.close();
		}
	}
	
	/**
	 * The rate comes in as an argument instead of tasaHilo, so this overload does not
	 * depend on block order.
	 */
	public static BigDecimal obtenerAPR(String numeroCuenta,Integer cpercom,String cidm,String tasa,Connect cnt) throws Exception{
		ResultSet rs = null;
		PreparedStatement pstm = null;
		double C = 0.0, E = 0.0, R = 0.0, N = 0.0, NxF = 0.0;
		FitDb oFitDb = new FitDb();
    	try {
    		// This is the same installment and cost query as number 100 of consultaDatos, built
    		// straight from the account and company; the same oFitDb then runs the frequency
    		// query, whose result set replaces this one.
    		CuentaCuotaDat CampVeu = new CuentaCuotaDat(numeroCuenta, cpercom, cnt);
            CampVeu.getCalculoAprCostos(oFitDb);
    		rs = oFitDb.getRs();
    		if (rs != null) {
                while (rs.next()) {
                	C = Double.parseDouble(rs.getObject("Cuota") == null ? "0" : String.valueOf(rs.getObject("Cuota")));
                	E = Double.parseDouble(String.valueOf(rs.getObject("IMPUESTOS") == null ? "0" : rs.getObject("IMPUESTOS")))
                	+ Double.parseDouble(String.valueOf(rs.getObject("COMISIONES") == null ? "0" : rs.getObject("COMISIONES")))
                	+ Double.parseDouble(String.valueOf(rs.getObject("CARGOS") == null ? "0" : rs.getObject("CARGOS")))
                	+ Double.parseDouble(String.valueOf(rs.getObject("OTROS") == null ? "0" : rs.getObject("OTROS")));
                	// A null rate counts as zero; any non-numeric text, including an empty string,
                	// makes parseDouble throw.
                	R = Double.parseDouble(String.valueOf(tasa == null ? "0" : tasa));
                }
            }
    		// The premium is added to E once, after the row loop, so E is the last row's costs
    		// plus one premium. cpercom is unboxed to int for this call, so a null company throws
    		// NullPointerException.
    		BigDecimal carSeg = getCargosSegGar(numeroCuenta,cpercom,cnt);
    		E = E + carSeg.doubleValue();
    		rs = null;
    		CuentaColocaciones CampDso = new CuentaColocaciones(numeroCuenta, cpercom, cidm, cnt);
            CampDso.getCalculoFrecuencia(oFitDb);
    		rs = oFitDb.getRs();
            if(rs!=null){
                while(rs.next()){
                	int frecuencia = Integer.parseInt(String.valueOf(rs.getObject("fre") == null ? "0" : rs.getObject("fre")));
                	int periodos = frecuenciaPago(frecuencia);
                	N = Integer.parseInt(String.valueOf(rs.getObject("numcuo") == null ? "0" : rs.getObject("numcuo")));
                	NxF = periodos * 100;
                }
            }
            // The APR text passes through Servicios.discriminar and must then parse as a
            // BigDecimal.
            return new BigDecimal( Servicios.discriminar(String.valueOf(CalAPR.calcularAPR(1.0, C, E, R, N, NxF))));
    	}catch(Exception e) {
    		throw e;
    	} finally {
    		oFitDb.close();
    	}
	}
	
    /**
     * Returns the prima of the first matching row of tcuentaseguros for this company and account
     * whose ctiposeguro appears in vsegurosgarantiaprocesos and whose fhasta equals
     * Servicios.getExpirationDate(); no match gives zero. Only the first row counts even when
     * several match. The statement and result set are closed here, while the connection from cnt
     * is left open.
     */
    public static BigDecimal getCargosSegGar(String cuenta, int cia,Connect cnt) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            String SQL =    "select prima "+
                            "from tcuentaseguros tcsg "+
                            "where tcsg.cpersona_compania = ? "+
                            "and   tcsg.ccuenta = ? "+
                            "and   tcsg.ctiposeguro in (select ctiposeguro from vsegurosgarantiaprocesos) "+
                            "and   tcsg.fhasta = ?";
            pst = cnt.getConnection().prepareStatement(SQL);
            // x advances after each bind, so the values follow the placeholder order: company,
            // account, then the expiration timestamp.
            int x = 1;
            pst.setInt(x++, cia);
            pst.setString(x++, cuenta);
            pst.setTimestamp(x++, Servicios.getExpirationDate());
            rs = pst.executeQuery();
            if (rs.next()) {
                // A null prima reaches the BigDecimal constructor as null and throws.
                return new BigDecimal(rs.getString(1));
            } else {
                return new BigDecimal(0);
            }
        } finally {
            FitDb.closeRs(rs);
            FitDb.closePstm(pst);
        }
    }

}
