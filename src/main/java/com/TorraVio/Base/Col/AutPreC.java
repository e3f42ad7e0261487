/*
 * Answers an account query message by building one response block for each block of the request.
 * The header values of the incoming MensajeXml are copied into a parameter table. Each block is
 * then answered according to its position in its detail group: the first echoes the request's
 * criteria, which supply the account number for the rest; later positions run SQL queries whose
 * rows are mapped onto the block's fields by column alias, return the accounting date, or combine
 * unpaid installment totals with a late charge. Query helpers return open result sets that the
 * block builders read. Two static fields are shared by every instance.
 */
package com.TorraVio.Base.Col;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;
import com.TorraVio.xml.Mensaje.Bloque;
import com.TorraVio.xml.Mensaje.Campo;
import com.TorraVio.xml.Mensaje.Criterio;
import com.TorraVio.xml.Mensaje.DatoGeneral;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

public class AutPreC {
	
	/**
	 * Shared by every instance and thread. consultaDatos runs its statement only while this is
	 * false, and options 3 and 4 set it to false just before that check.
	 */
	private static boolean status = false;
	/**
	 * Holds the last value read for field 68053 by generarBloque(ResultSet). Being static, it is
	 * shared by all instances.
	 */
	private static  String monto = "";

	
    /**
     * Walks every detail group. Within a group, the counter a numbers the Bloque elements seen so
     * far; other elements are skipped. That position decides what each block receives. For
     * example, a group of five blocks yields, in order: the echoed criteria, the opening and
     * maturity dates, the accounting date, the balance totals and a page of receivables. Each
     * answered block is stored under the request's group index d.
     */
    public MensajeXml getAutorizacionPrecancelacion(MensajeXml xml, Connect cnt) throws Exception {
        ResultSet rs = null;
        MensajeXml resp = new MensajeXml();
        Hashtable Parametros = new Hashtable();
        Vector tcmp = new Vector();
        Parametros.put("IDM", xml.getValor("IDM", 0));
        Parametros.put("CID", xml.getValor("CID", 0));
        Parametros.put("NVS", xml.getValor("NVS", 0));
        Parametros.put("CSUBSISTEMA", xml.getValor("SUB", 0));
        Parametros.put("CTRANSACCION", xml.getValor("TRN", 0));
        Parametros.put("VERSIONTRANSACCION", xml.getValor("VER", 0));
        Parametros.put("FECHACONTABLE", xml.getValor("FCN", 0));
        Parametros.put("SPROCESO", "1");
        Parametros.put("USUARIO", xml.getValor("USR", 0));
        Parametros.put("TERMINAL", xml.getValor("TER", 0));
        Parametros.put("SUCURSAL", xml.getValor("SUC", 0));
        Bloque tmpCri = new Bloque();
        int a = 0;
        int b = 0;
        int c = 0;
        for (int d = 0; d < xml.detalle.length; d++) {
            a = 0;
            for (b = 0; b < xml.detalle[d].size(); b++) {
                // The class comparison is exact, so only Bloque itself is handled and a subclass
                // instance would be skipped.
                if (xml.detalle[d].elementAt(b).getClass() == new Bloque(0, 0, 0).getClass()) {
                    Bloque blq = (Bloque) xml.detalle[d].elementAt(b);
                    // A fresh block with the same number, record count and page is built. The
                    // response therefore receives only the request's Criterio entries plus the
                    // fields filled below, never the request's own Campo entries.
                    Bloque blk = new Bloque(blq.getNroBloque(), blq.getNroRegistros(), blq.getNroPagina());
                    Vector criterio = blq.campos;
                    for (c = 0; c < criterio.size(); c++) {
                        if (criterio.elementAt(c).getClass() == new Criterio("", "").getClass()) {
                            Criterio crt = (Criterio) criterio.elementAt(c);
                            blk.addCampo(crt);
                        }
                    }
                    // Only the first block of a group (a == 0) is kept as tmpCri. Its criterion
                    // 68001 gives the account for positions 1, 3 and 4 of that group. tmpCri is
                    // replaced at the first block of each group.
                    if (a < 1)
                        tmpCri = blk;

                    // The block's page and record count drive the ROWNUM paging that consultaDatos
                    // applies to option 4.
                    Parametros.put("PAG", String.valueOf(blq.getNroPagina()));
                    Parametros.put("REG", String.valueOf(blq.getNroRegistros()));
                    try {
                    	// The counter a is passed as the query option. Option 1 gives the opening
                    	// and maturity dates; option 4 gives a page of receivables with component
                    	// descriptions.
                    	if(a == 1 || a == 4){
                    		rs = consultaDatos(Parametros, cnt, a, 0, tmpCri);
                    		if(rs!=null)
                    			blk = generarBloque(rs, blk, blq);
	                        }
                    	if(a == 2 || a == 3){
	                    	if(a == 2) tcmp = obtenerFechaContable(Parametros);
	                    	if(a == 3){
	                    		// When the criteria hold no account, option 3 returns null.
	                    		// obtenerSaldosTotales then returns an empty vector, so the block
	                    		// keeps only its criteria.
	                    		rs = consultaDatos(Parametros, cnt, a, 0, tmpCri);
	                    		tcmp = obtenerSaldosTotales(rs,obtenerTasaMora(cnt,tmpCri),Parametros,cnt,tmpCri);
	                    	}
	                    	if(tcmp!=null)
	                    		blk = generarBloque(tcmp, blk, blq);
	                    	}
                    	// Blocks past position 4 fall through every branch and are stored with
                    	// only their criteria.
                    	a ++;
                    	// Under JDBC, closing an already closed ResultSet has no effect, so this
                    	// close and the one in finally can both follow generarBloque(ResultSet).
                    	// The set read by obtenerSaldosTotales is closed only here.
                    	if(rs!=null)
                    		rs.close();
                        }catch(SQLException e){
                        	throw e;
                        } finally{
                        	if(rs!=null)
                        		rs.close();
                        }
                    resp.setValor(blk, 1, d);
                } //IF
            } //FOR b
        } // FOR D 
        // Counts response blocks holding at least one Campo; Criterio entries alone do not count.
        int vacio = 0;
        for (int i = 0; i < resp.detalle.length; i++) {
            for (int j = 0; j < resp.detalle[i].size(); j++) {
                Vector cmp = ((Bloque) resp.detalle[i].elementAt(j)).campos;
                Vector tmp = new Vector();
                for(int k=0; k<cmp.size(); k++)
                    if(cmp.elementAt(k).getClass() == new Campo("","").getClass())
                        tmp.add(cmp.elementAt(k));
                if(tmp.size()!=0)
                    vacio++;
            }
        }
        // When no block holds a Campo, for example because every query found no rows, the general
        // datum COD with value 111006 is added to the response.
        if(vacio==0)
            resp.setValor(new DatoGeneral("COD","111006"),3);
        return resp;
    }
	
	   /**
	    * Chooses one of three queries by opt (1, 3 or 4) and returns its open ResultSet, or null
	    * when no statement applies. The account comes from criterion 68001 of blq, the company
	    * from CID, and the language from IDM.
	    */
	   public ResultSet consultaDatos(Hashtable Parametros, Connect cnt ,int opt, int tip,Bloque blq)throws Exception{
	        Connection conn = cnt.getConnection();
	        ResultSet rs = null;
	        PreparedStatement pstm = null;
	        String sentencia = "";
	        String fcontable= "";
	        String cpercom = "";
	        String cidm = "";
	        String criterio="";
	        String fcalculo ="";
	        // valores que se enlazan en orden a los parametros de la sentencia
	        Vector valores = new Vector();
	        try{
	        		fcontable=(Parametros.get("FECHACONTABLE") == null?"":(String) Parametros.get("FECHACONTABLE"));
	        		cpercom=(Parametros.get("CID") == null?"": (String) Parametros.get("CID"));
	        		cidm=(Parametros.get("IDM") == null?"":(String) Parametros.get("IDM"));
	        		// The account is the value ColSaldo.generarCriterio returns for criterion
	        		// 68001. Options 1 and 4 bind it even when it is empty.
	        		criterio = ColSaldo.generarCriterio(blq, "68001");
	        		fcalculo = ColSaldo.generarCriterio(blq,"66653");
	        		fcalculo = fcontable;
                
	                // PAG and REG must be numeric strings; getAutorizacionPrecancelacion always
	                // stores them from ints.
	                int pagina = Integer.parseInt(Parametros.get("PAG").toString());
	                int registros = Integer.parseInt(Parametros.get("REG").toString());
	                if (registros == 1) // Caso para Single rows en el resultado
	                    pagina = registros;
	                // Worked example: PAG 3 and REG 10 give inicio 20 and fin 30, which selects
	                // rows 21 to 30. REG 1 forces page 1, giving inicio 0 and fin 1, so only the
	                // first row comes back whatever page was asked for.
	                int inicio = (pagina * registros) - registros;
	                int fin = pagina * registros;
	                if(opt==1){
	                	// The aliases a66601 and a66602 let generarBloque(ResultSet) fill fields
	                	// 66601 and 66602. Only the row current until the open-ended date
	                	// 2999-12-31 is read.
	                	sentencia = "select " +
                                "to_char(fapertura,'mm/dd/yyyy') a66601," +
                                "to_char(fvencimiento,'mm/dd/yyyy') a66602 " +
                           "from tcuentacolocaciones " +
                           "where ccuenta=?" +
                                 " and cpersona_compania=?" +
                                 " and  fHASTA = to_TIMESTAMP('2999-12-31','yyyy-mm-dd') ";
	                	valores.add(criterio);
	                	valores.add(cpercom);
	            
	                }if(opt==3&&!criterio.equals("")){
	                	// Sums the account's current, unpaid installment components into one
	                	// grouped row. COL codes 1 to 4 go to CAPITAL, INTERES, ACCIONES and
	                	// SEGURO, and OTROS gets COL codes other than 1 and 2.
	                	// obtenerSaldosTotales reads these aliases by name.
	                	sentencia = "select " +
	                	   
	                						"cPersona_Compania, " +
                	   						"cCuenta, " +
	                	   					"sum(Valor) Cuota, " +
                	   						"sum(decode(cTipoComponente,'COL',decode(cComponenteCodigo,1,Valor))) CAPITAL, " +
                	   						"sum(decode(cTipoComponente,'COL',decode(cComponenteCodigo,2,Valor))) INTERES, " +
	                	   					"sum(decode(cTipoComponente,'COL',decode(cComponenteCodigo,3,Valor))) ACCIONES, " +
                	   						"sum(decode(cTipoComponente,'COL',decode(cComponenteCodigo,4,Valor))) SEGURO, " +
	                	   					"sum(decode(cTipoComponente,'IMP',Valor)) IMPUESTOS, " +
                	   						"sum(decode(cTipoComponente,'COM',Valor)) COMISIONES, " +
                							"sum(decode(cTipoComponente,'CAR',Valor)) CARGOS, " +
                							"sum(decode(cTipoComponente,'COL',decode(cComponenteCodigo,1,null,2,null,Valor))) OTROS " +
                					"from   tCuentaCuotas " +
                					"where CPERSONA_COMPANIA = ? " +
                					 "and  cCuenta =? "+
                        			 "and  fHASTA = to_TIMESTAMP('2999-12-31','yyyy-mm-dd') " +
                        			 "and  fpago is null " +
                        			 "group by cPersona_Compania, cCuenta";
	                	valores.add(cpercom);
	                	valores.add(criterio);
	                	status = false;
	                }if(opt ==4){
	                	// Lists the account's current receivables with the debit component type,
	                	// code and description in the IDM language. Ordering by all four aliases
	                	// gives the sequence that the ROWNUM windows below cut into pages.
	                	sentencia = "select " +
										"tcxc.MONTOULTIMOCOBRO a66624, " +
		                				"ttc.CTIPOCOMPONENTE_DEBITO a66621," +
		                				"ttc.CCOMPONENTECODIGO_DEBITO a66622," +
		                				"tcc.DESCRIPCION a66623 " +
                				"from tcuentasporcobrar tcxc, ttransaccioncomponentes ttc, tcomponentecodigos tcc " +
                				"where " +
                				"tcxc.ccuenta=? " +
                				"AND tcxc.CPERSONA_COMPANIA = ? " +
                				"AND tcc.cidioma = ? " +
                				"and ttc.CSUBSISTEMA = tcxc.CSUBSISTEMA_COBRO " +
            					"and ttc.CTRANSACCION =tcxc.CTRANSACCION_COBRO " +
        						"and ttc.VERSIONTRANSACCION=tcxc.VERSIONTRANSACCION_COBRO " +
        						"and ttc.SCOMPONENTE = tcxc.SCOMPONENTE_COBRO " +
        						"and ttc.CTIPOCOMPONENTE_DEBITO=tcc.CTIPOCOMPONENTE " +
        						"and ttc.CCOMPONENTECODIGO_DEBITO=tcc.CCOMPONENTECODIGO " +
        						"and tcxc.fhasta = to_TIMESTAMP('2999-12-31','yyyy-mm-dd') " +
        						"and ttc.fhasta= to_TIMESTAMP('2999-12-31','yyyy-mm-dd') " +
        						"and tcc.fhasta = to_TIMESTAMP('2999-12-31','yyyy-mm-dd') " +
        						"order by a66621, a66622, a66623, a66624";
	                	valores.add(criterio);
	                	valores.add(cpercom);
	                	valores.add(cidm);

	                	// The first page uses a plain ROWNUM limit. A REG of 0 makes fin 0 and
	                	// takes the other branch, where both windows are empty.
	                	if (inicio == 0 && fin >= 1){
		                    sentencia = "SELECT * FROM (" + sentencia + ") WHERE ROWNUM <= " + fin; //Una sola pagina de registros
		                }else{
		                    // Later pages subtract the first inicio rows from the first fin rows.
		                    // Each row carries its position, so identical receivables stay
		                    // distinct.
		                    sentencia = "SELECT * FROM (" +
		                    				"SELECT q.*, ROWNUM rn FROM (" + sentencia + ") q " +
		                    				"WHERE ROWNUM <= " + fin +" " +
		                    				"MINUS " +
		                    				"SELECT q.*, ROWNUM rn FROM (" + sentencia + ") q " +
		                    				"WHERE ROWNUM <= " + inicio +
		                    			") ORDER BY rn";
		                    // la consulta base aparece dos veces
		                    valores.addAll(new Vector(valores));
		                }
	                    	status = false;
	                }
	                // Option 3 without an account, or any opt other than 1, 3 and 4, leaves the
	                // statement empty. No statement is then prepared and null is returned.
	                if(!status && !sentencia.equals("")){
	                	pstm = conn.prepareStatement(sentencia);
	                	// Values bind in the order they were added, matching the ? placeholders.
	                	// For a paged option 4 query, the six values are the three originals
	                	// twice.
	                	for (int p = 0; p < valores.size(); p++)
	                		pstm.setString(p + 1, (String) valores.get(p));
	                	rs = pstm.executeQuery();
	                }else{
	                	rs=null;
	                }
	                return rs;
	            }catch(Exception e){
	 	    		throw e;
	            }finally{
	    				// the statement closes with the result set, which the caller reads and closes;
	    				// without a result set it is closed here
    					if (pstm != null && rs == null) pstm.close();
    					else if (pstm != null) pstm.closeOnCompletion();
	            }

	    }
	   /**
	     * funcion que retornara unicamente donde se busca un campo especifico
	     * y obtiene su valor..
	     * 
	     * @param blq
	     *            es el bloque de datos del mapa
	     * @param campo
	     *            nombre del campo a buscar
	     * 
	     * 
	     */
	    public String generarCriterio(Bloque blq, String campo) throws Exception{
	        // Scans blq's entries in order and returns the value of the first Criterio whose name
	        // equals campo exactly. Campo entries are ignored, and an absent name yields an empty
	        // string. Any exception, such as one from a null blq, becomes FitException 200010.
	        try{
	            String nomcampo = "";
	            String valcampo = "";
	            Vector vCampos = new Vector();
	            vCampos = blq.campos;
	            for (int i = 0; i < vCampos.size(); i++) {
	                if (vCampos.elementAt(i).getClass() == new Criterio("", "").getClass()) {
	                    nomcampo = ((Criterio) vCampos.elementAt(i)).getNombre();
	                    if (nomcampo.equals(campo))
	                        return valcampo = ((Criterio) vCampos.elementAt(i)).getValor();
	                }
	            }
	       }catch(Exception e){
	     	   throw new FitException(200010,"");
	       }
	        return "";
	    } 
	   /**
	    * Copies values from a vector of Campo into blk, keeping only names that also appear as
	    * Campo entries of template blq. Each value passes through Servicios.discriminar. An entry
	    * that is not a Campo raises a ClassCastException, which is caught, so that entry is
	    * skipped. A name listed twice in the template is added twice, and a null vector leaves blk
	    * unchanged.
	    */
	   public Bloque generarBloque(Vector rs,Bloque blk, Bloque blq) throws Exception {
	        String nomcampo = "";
	        String valcampo = "";
	        Vector vCampos = new Vector();
        	try{
        		vCampos = blq.campos;
        		if(rs!=null){
        			for (int i = 0; i < rs.size(); i++) {
        				boolean flag = false;
        				for (int j = 0; j < vCampos.size(); j++) {
        					if (vCampos.elementAt(j).getClass() == new Campo("", "").getClass()) {
        						nomcampo = ((Campo) vCampos.elementAt(j)).getNombre();
        						try {
        							Campo tcmp = new Campo("", "");
        							tcmp = (Campo) rs.get(i);
        							if (nomcampo.equals(tcmp.getNombre().toString())){
        								valcampo= tcmp.getValor();
        								Campo cam = new Campo(nomcampo, Servicios.discriminar(valcampo));
        	                            blk.addCampo(cam);
        	                            flag= true;     
        							}
        						} catch (Exception e) {
        							valcampo = "";
        						}
        					}
        				}

        				}
        		}
	            return blk;

        		}catch(Exception e){
        			throw new FitException(200010,"");
        		}
	    }
	   /**
	    * For every row and every Campo in template blq, reads the column named "a" plus the field
	    * name; for example, field 66624 reads alias a66624. Rows are appended one after another,
	    * one Campo per template field per row. A null value or an absent column gives an empty
	    * value. The set is closed once reading ends.
	    */
	   public Bloque generarBloque(ResultSet rs,Bloque blk, Bloque blq) throws Exception {
	        String nomcampo = "";
	        String valcampo = "";
	        Vector vCampos = new Vector();
	        try{
	        	vCampos = blq.campos;
	            if(rs!=null){
	            	while (rs.next()) {
	            		for (int i = 0; i < vCampos.size(); i++) {
	            			if (vCampos.elementAt(i).getClass() == new Campo("", "").getClass()) {
	            				nomcampo = ((Campo) vCampos.elementAt(i)).getNombre();
	            				try {
	            					valcampo = String.valueOf((rs.getObject("a" + nomcampo) == null?"":rs.getObject("a" + nomcampo)));
	            					if(nomcampo.equals("68053")){
	            						monto= valcampo;   
	            					}
	            				} catch (Exception e) {
	            					valcampo = "";
	            				}
	            				Campo cam = new Campo(nomcampo, Servicios.discriminar(valcampo));
	            				blk.addCampo(cam);
	            			}
	            		}
	            	}
	            }	        
	            return blk;
	           }catch(Exception e){
		        	throw new FitException(200010,"");
		        }finally{
		        	rs.close();
		        }
	       }
	    /**
	     * Takes a vector of rows, each a vector of Campo. For every entry, the template's Campo
	     * names are scanned until one matches the entry's name. One Campo, built from the name and
	     * value last read and passed through Servicios.discriminar, is added for each entry.
	     */
	    public Bloque generarBloques(Vector rs,Bloque blk, Bloque blq) throws Exception {
	        String nomcampo = "";
	        String valcampo = "";
	        Vector vCampos = new Vector();
	        Vector vrs = new Vector();
	        try{
        		vCampos = blq.campos;
        		if(rs!=null){
        			for (int n = 0; n <rs.size(); n++){
        				vrs= (Vector)rs.get(n);
        				for (int i = 0; i < vrs.size(); i++) {
        					boolean flag = false;
        					for (int j = 0; j < vCampos.size(); j++) {
        						if (!flag && (vCampos.elementAt(j).getClass() == new Campo("", "").getClass())) {
        							nomcampo = ((Campo) vCampos.elementAt(j)).getNombre();
        							try {
        								Campo tcmp = new Campo("", "");
        								tcmp = (Campo) vrs.get(i);
        								if (nomcampo.equals(tcmp.getNombre().toString())){
        									valcampo = tcmp.getValor();
        									flag = true;
        								}
        							} catch (Exception e) {
        								valcampo = "";
        							}
            					}
        						
        					}
        					Campo cam = new Campo(nomcampo, Servicios.discriminar(valcampo));
		            		blk.addCampo(cam);
        				}
        			}
        		}
	            return blk;

		        }catch(Exception e){
		        	throw new FitException(200010,"");
		        }
	        }
	    
	    /**
	     * Método para obtener la fecha contable de los parámetros formateada como mm/dd/yyyy
	     * @param Parametros parámetros de la transacción con la FECHACONTABLE en formato yyyy-mm-dd
	     * @return Vector compuesto por el campo 66603 con la fecha formateada
	     * @throws Exception 
	     */
    
    public Vector obtenerFechaContable(Hashtable Parametros) throws Exception {
        Campo cmp= new Campo("","");
        Vector temp = new Vector();
        String feccon =   (Parametros.get("FECHACONTABLE").toString()== null||Parametros.get("FECHACONTABLE").equals(""))
        ?"":Parametros.get("FECHACONTABLE").toString();
        String[] fecpar = new String[Servicios.split(feccon,"-").length];
        fecpar = Servicios.split(feccon,"-");
        // The parts are reordered as month/day/year, so yyyy-mm-dd becomes mm/dd/yyyy. The date
        // therefore needs at least three dash-separated parts.
        feccon = fecpar[1]+"/"+fecpar[2]+"/"+fecpar[0]; 
        cmp.setNombre("66603");
        cmp.setValor(feccon);
        temp.add(cmp);
        return temp;
    }
	 
    /**
     * Turns the totals from consultaDatos option 3 into balance fields. That query filters and
     * groups by company and account, so at most one row arrives. Each row adds six Campo entries:
     * 66611 capital, 66612 interest, 66619 late charge, 66614 expenses, 66620 insurance and 66616
     * total. tmora is the late rate as a percentage. Every failure becomes FitException 200010.
     */
    public Vector obtenerSaldosTotales(ResultSet rs, String tmora, Hashtable Parametros, Connect cnt, Bloque tmp) throws Exception{
        String cap = "";
    	String inte = "";
        String rec = "";
        String car = "";
        String com1= "";
        String gas = "";
        String seg = "";
        String acc = "";
        Vector vtmp= new Vector();
        BigDecimal iinte    =new BigDecimal("0");
        try{
	        new ColSaldo();
	        String criterio = ColSaldo.generarCriterio(tmp, "68001");
	          if(rs!=null){
	              while (rs.next()) {
		      			Campo cmp= new Campo("", "");
		      			cmp.setNombre("66611");
		      			cap = String.valueOf((rs.getObject("CAPITAL") == null?"":rs.getObject("CAPITAL")));
		      			cmp.setValor(cap);
		      			vtmp.add(cmp); // capital
		      			cmp= new Campo("", "");
		      			cmp.setNombre("66612");
		      			inte = String.valueOf((rs.getObject("INTERES") == null?"":rs.getObject("INTERES")));
		      			cmp.setValor(inte);
		      			vtmp.add(cmp); //interes
		      			cmp= new Campo("", "");
		      			cmp.setNombre("66619");
		      			// An empty capital or interest has already been stored as empty in 66611
		      			// and 66612, but it counts as zero in the late charge and total below.
		      			if(cap.equals("")||cap==null) cap = "0.00";
		      			if(inte.equals("")||inte==null) inte = "0.00";
		      			if(tmora.equals("")||tmora==null) tmora = "0.00";
		      			// The company code for the overdue query is taken from CID.
		      			iinte = getInteresesVencidos (cnt, criterio, Parametros, Integer.valueOf(((String) Parametros.get("CID")).trim()));
		      			float itmora = Float.parseFloat(tmora);
		      			// Example: overdue capital plus interest of 1000 with a late rate of 25
		      			// gives 1000 × 0.25 = 250.0.
		      			rec =String.valueOf((iinte.doubleValue() *(itmora/100)));
		      			cmp.setValor(rec);
		      			vtmp.add(cmp); //recargos
		      			cmp= new Campo("", "");
		      			cmp.setNombre("66614");
		      			com1 = String.valueOf((rs.getObject("COMISIONES") == null?"":rs.getObject("COMISIONES")));
		      			car = String.valueOf((rs.getObject("CARGOS") == null?"":rs.getObject("CARGOS")));
		      			if(com1.equals("")||com1==null) com1 = "0";
		      			if(car.equals("")||car==null) car = "0";
		      			// Commissions plus charges are summed as decimals, so 10 and 5 give 15.0.
		      			gas = textoDecimal(new BigDecimal(com1).add(new BigDecimal(car)));
		      			cmp.setValor(gas);
		      			vtmp.add(cmp); //gastos
		      			cmp= new Campo("", "");
		      			cmp.setNombre("66620");
		      			seg = String.valueOf((rs.getObject("SEGURO") == null?"":rs.getObject("SEGURO")));
		      			cmp.setValor(seg);
		      			vtmp.add(cmp); //seguros
		      			cmp= new Campo("", "");
		      			cmp.setNombre("66616");
		      			if(seg.equals("")||seg==null) seg = "0";
		      			acc = String.valueOf((rs.getObject("ACCIONES") == null?"":rs.getObject("ACCIONES")));
		      			if(acc.equals("")||acc==null) acc = "0";
		      			// The total adds capital, interest, late charge, commissions, charges,
		      			// insurance and shares. With capital 500, interest 50, late charge 250.0,
		      			// commissions 10, charges 5 and the rest 0, it is 815.0.
		      			BigDecimal cuotas = new BigDecimal(cap).add(new BigDecimal(inte)).add(new BigDecimal(rec)).add(new BigDecimal(com1)).add(new BigDecimal(car)).add(new BigDecimal(seg)).add(new BigDecimal(acc));
		      			cmp.setValor(textoDecimal(cuotas));
		      			vtmp.add(cmp); //cuotas
	              }//while
	          }//if               
          return vtmp;
	    }catch(Exception e){
	    	throw new FitException(200010,"");
	    }
        
    }

    /** The amount to the cent with at least one decimal, as a float was shown: 0.0, 255.0, 333.9, 1114.24. */
    private static String textoDecimal(BigDecimal valor) {
        valor = valor.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        // Example: 1000 becomes 1000.00, and stripping zeros turns it into 1E+3 with scale -3.
        // Raising the scale to at least 1 and printing in plain form gives 1000.0 instead of 1E+3.
        return valor.setScale(Math.max(valor.scale(), 1)).toPlainString();
    }
    
    /**
     * Returns the late rate of the account's current row, with the account taken from criterion
     * 68001, as text. Only the first row is read, and an empty string comes back when there is no
     * row or the rate is null.
     */
    public String obtenerTasaMora (Connect cnt, Bloque blq) throws Exception{
    	Connection conn = cnt.getConnection();
        ResultSet rs = null;
        PreparedStatement pstm = null;
        String sentencia = "";
        String criterio="";
        try{
        		criterio = ColSaldo.generarCriterio(blq,"68001");
        		sentencia = "select tasamora from tcuentacolocaciones where ccuenta=? and fhasta = to_TIMESTAMP('2999-12-31','yyyy-mm-dd')";
        		pstm = conn.prepareStatement(sentencia);
        		pstm.setString(1, criterio);
        		rs = pstm.executeQuery();
        		if(rs.next()){
        			return String.valueOf(rs.getObject("tasamora") == null?"":rs.getObject("tasamora"));
        		}else{
        			return "";
        		}
        }catch(Exception e){
 	    		throw e;
        }finally{
				// Runs whether the query succeeded or threw; the statement is closed through FitDb
				// and the result set after it.
				FitDb db = new FitDb();
				db.closePstm(pstm);
				if (rs != null) rs.close();
        }
    	
    }
    
    /**
     * Sums interest and capital of the account's current, unpaid installments due before the
     * accounting date, which to_date expects as yyyy-mm-dd. Null sums count as 0, and no row gives
     * 0. Example: overdue interest 40 and capital 960 return 1000.
     */
    public BigDecimal getInteresesVencidos(Connect cnt,String cta,Hashtable Parametros,Integer cpersona) throws Exception {
        Connection conn = cnt.getConnection();
        PreparedStatement pstm = null;
        ResultSet rs = null;
        String fcalculo =(Parametros.get("FECHACONTABLE") == null?"":(String) Parametros.get("FECHACONTABLE"));
        try{
            String sentencia = "select " +
                        "sum(decode(cTipoComponente,'COL',decode(cComponenteCodigo,2,Valor))) INTERES, " +
                        "sum(decode(cTipoComponente,'COL',decode(cComponenteCodigo,1,Valor))) CAPITAL " +
                   		"from   tCuentaCuotas " +
                   		"where CPERSONA_COMPANIA = ? " +
                        "and  cCuenta= ? " +
                        "and  fVencimiento < to_date(?,'yyyy-mm-dd') " +
                        "and  fHASTA = to_TIMESTAMP('2999-12-31','yyyy-mm-dd') " +
                        "and  fpago is null " +
                        "group by cPersona_Compania, cCuenta";

            pstm = conn.prepareStatement(sentencia);
            pstm.setInt(1, cpersona.intValue());
            pstm.setString(2, cta);
            pstm.setString(3, fcalculo);
            rs = pstm.executeQuery();
            // The query filters and groups by company and account, yielding at most one row, so
            // returning inside the loop reads just that row.
            while (rs.next()) {
                BigDecimal totmora = new BigDecimal("0");
                return totmora.add(new BigDecimal(rs.getObject("INTERES") == null?"0":rs.getString("INTERES"))).add(new BigDecimal(rs.getObject("CAPITAL") == null?"0":rs.getString("CAPITAL")));
            }
        }catch(Exception e){
        		throw e;
        }
        finally{
			FitDb db = new FitDb();
			db.closePstm(pstm);
			if (rs != null) rs.close();
        }
    return new BigDecimal("0");       
    }

}
