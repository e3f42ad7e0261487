/*
 * Holds the balance and provision figures of one account and derives totals from them. The
 * five-argument constructor records company and account and calls getSaldosCuenta, which reads the
 * four stored balances and the current provision row over the given Connect. Every other balance,
 * authorisation and accumulator field keeps its initial value unless a setter changes it. The
 * getters combine these fields, for example for interest payment or usable cash, and setProvTotal
 * scales the provision by a day count from Fecha. getFechaContableUltimaProvision and
 * getInteresCuota each run their own single query and need no earlier call.
 */
package com.TorraVio.Base.Pla;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.Fecha;
import com.TorraVio.Main.FitDb;
import com.TorraVio.Main.Globales;
import com.TorraVio.common.FitException;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class SalCtaP extends Globales implements Cloneable {

	public static final int FPROMEDIO = 0;

	public static final int PROMEDIOMENSUAL = 1;

	public static final int PROMEDIOCORTE = 2;

	public static final int PROMEDIOEFECTIVOMENSUAL = 3;

	public static final int PROMEDIOEFECTIVOCORTE = 4;

	public static final int PROMEDIOUSOFONDOS = 5;

	public static final int DESCFPROMEDIO = 6;


	private Integer cPersonaCompania;	// Variables para identificacion de la cuenta

	private String cCuenta;

	private String cMoneda;				// Codigo de la moneda de la cuenta

	// Campos de saldos
	private BigDecimal saldoDisponible=new BigDecimal(0);  // Saldo disponible

	private BigDecimal saldoEfectivo=new BigDecimal(0);

	private BigDecimal saldoLocales=new BigDecimal(0);

	private BigDecimal saldoRemesas=new BigDecimal(0);

	private BigDecimal saldoOtPlazas=new BigDecimal(0);

	private BigDecimal saldoContable=new BigDecimal(0);

	private BigDecimal saldoRetenido=new BigDecimal(0);

	private BigDecimal saldoBloqueado=new BigDecimal(0);

	private BigDecimal saldoPignorado=new BigDecimal(0);

	private BigDecimal saldoEncaje=new BigDecimal(0);

	// Saldo autorizado
	private BigDecimal saldoautorizado=new BigDecimal(0); // Saldo autorizado

	private BigDecimal autContratado=new BigDecimal(0);

	private BigDecimal autOcasional=new BigDecimal(0);

	private BigDecimal autRealCheques=new BigDecimal(0);

	private BigDecimal autCheques=new BigDecimal(0);

	private BigDecimal utilContratado=new BigDecimal(0);

	private BigDecimal utilContVencido=new BigDecimal(0);

	private String cTipoPrestamoSct="";

	private String fVencimientoSct="";

	private BigDecimal utilOcasional=new BigDecimal(0);

	private BigDecimal utilOcasionalInd=new BigDecimal(0);

	private String cTipoPrestamoSoi="";

	private String fVencimientoSoi="";

	private BigDecimal utilOcasionalAh=new BigDecimal(0);

	private BigDecimal utilCheques=new BigDecimal(0);

	// Provisiones
	private BigDecimal provPasiva=new BigDecimal(0);

	private BigDecimal provPasivaAcumulada=new BigDecimal(0);

	/**
	 * Set only by getSaldosCuenta: true when the accumulated provision it reads is above zero.
	 */
	private boolean existeProvPasAcu=false;

	private BigDecimal provSct=new BigDecimal(0);

	private BigDecimal provSctAcumulada=new BigDecimal(0);

	private BigDecimal provScv=new BigDecimal(0);

	private BigDecimal provScvAcumulada=new BigDecimal(0);

	private BigDecimal provSoc=new BigDecimal(0);

	private BigDecimal provSocAcumulada=new BigDecimal(0);

	private BigDecimal provSoi=new BigDecimal(0);

	private BigDecimal provSoiAcumulada=new BigDecimal(0);

	private BigDecimal provGch=new BigDecimal(0);

	private BigDecimal provGchAcumulada=new BigDecimal(0);

	private BigDecimal provSah=new BigDecimal(0);

	private BigDecimal provSahAcumulada=new BigDecimal(0);

	private BigDecimal provTotal=new BigDecimal(0);

	private String fVencimientoAct="";

	private String fVencimientoAoc="";

	private String fVencimientoAch="";

	private BigDecimal acumuladoNormal=new BigDecimal(0);

	private BigDecimal acumuladoContratado=new BigDecimal(0);

	private BigDecimal acumuladoOcasional=new BigDecimal(0);

	private BigDecimal acumuladoOcasionalInd=new BigDecimal(0);

	private BigDecimal acumuladoOcasionalAh=new BigDecimal(0);

	private BigDecimal acumuladoCheques=new BigDecimal(0);

	private String modoTransaccion;

	/**
	 * Set true when the balance view returns a row, not when a provision row is found.
	 */
	private boolean existeProvNor=false;

	private String fContProvNor;

	private boolean existeProvSct=false;

	private String fContProvSct;

	private boolean existeProvScv=false;

	private String fContProvScv;

	private boolean existeProvSoc=false;

	private String fContProvSoc;

	private boolean existeProvSoi=false;

	private String fContProvSoi;

	private boolean existeProvSah=false;

	private String fContProvSah;

	private boolean existeProvGch=false;

	private String fContProvGch;

	private String fContUltProv;

	PreparedStatement pstm=null;

	/**
	 * Selects one installment row from the payment schedule view; the parameters are company,
	 * account and installment number, in that order.
	 */
	private static final String SQL_CUOTAS_PLAZO=" select   cpersona_compania, ccuenta, numerocuota,   fvencimiento, fpago, pago, capital,   intereesneto, interes, impuestos,   comisiones, cargos, otros, capitalinicial   from vtablapagosplazofijo  where cpersona_compania=? and  ccuenta = ? and  numerocuota = ? ";
	private Vector vSaldosPromedio=new Vector();

	/**
	 * Created and used only to close resources in getFechaContableUltimaProvision.
	 */
	private FitDb fitDb;

	public SalCtaP() {

	}

	// Obtiene los saldos de una cuenta.
	public SalCtaP(Integer cCompania,String sCuenta,String sFcontable,Connect cnt) throws Exception {
		// Passes its third argument on as the account currency code and always asks for the
		// current balance, with saldovigente set to true.
		this(cCompania,sCuenta,sFcontable,cnt,true);
	}

	/**
	 * cMoneda stays null until setMoneda is called, even though moneda is used for the queries.
	 */
	public SalCtaP(Integer cCompania,String sCuenta,String moneda,Connect cnt,boolean saldovigente) throws Exception {

		cPersonaCompania=cCompania;

		cCuenta=sCuenta;

		getSaldosCuenta(cCompania,sCuenta,moneda,cnt,saldovigente);

	}


	/**
	 * Returns the object produced by super.clone(), cast to SalCtaP; the instance created on the
	 * first line is replaced before use.
	 */
	public SalCtaP Clone() throws CloneNotSupportedException,Exception {
		SalCtaP salctap=new SalCtaP();

		salctap=(SalCtaP)super.clone();

		return salctap;
	}

	/**
	 * Loads the account's balances and its provision in two queries that share one FitDb; any
	 * exception is rethrown unchanged and the finally block closes the FitDb either way.
	 */
	public void getSaldosCuenta(Integer cCompania,String sCuenta,String moneda,Connect cnt,boolean saldovigente) throws Exception {
        FitDb fitdb = new FitDb();
        try
        {
           Connection conn = cnt.getConnection();
           String sentencia = "select SALDOCONTABLE,SALDOEFECTIVO," +
                               "SALDOPIGNORADO,SALDOBLOQUEADO from VSALDOSPLAZO where CCUENTA=? " +
                               "and CMONEDA_CUENTA=? and CPERSONA_COMPANIACUENTA=?";
           fitdb.setPstm(conn.prepareStatement(sentencia));
           // The bind order differs from the SQL text: index 3 is the company, 1 the account and 2
           // the currency.
           fitdb.getPstm().setInt(3, cCompania.intValue());
           fitdb.getPstm().setString(1, sCuenta);
           fitdb.getPstm().setString(2, moneda);
           fitdb.setRs(fitdb.getPstm().executeQuery());

           // If the view returns several rows the last one wins; with no row the four balances
           // stay zero and existeProvNor stays false. Null columns become zero so later add and
           // subtract calls on these fields can run.
           while (fitdb.getRs().next())
           {

        	   saldoContable=fitdb.getRs().getBigDecimal("SALDOCONTABLE")==null?
        	                   new BigDecimal(0):fitdb.getRs().getBigDecimal("SALDOCONTABLE");

        	   saldoEfectivo=fitdb.getRs().getBigDecimal("SALDOEFECTIVO")==null?
        	                   new BigDecimal(0):fitdb.getRs().getBigDecimal("SALDOEFECTIVO");

        	   saldoBloqueado=fitdb.getRs().getBigDecimal("SALDOBLOQUEADO")==null?
        	                   new BigDecimal(0):fitdb.getRs().getBigDecimal("SALDOBLOQUEADO");

        	   saldoPignorado=fitdb.getRs().getBigDecimal("SALDOPIGNORADO")==null?
        	                   new BigDecimal(0):fitdb.getRs().getBigDecimal("SALDOPIGNORADO");

        	   existeProvNor=true;
           }
           // Closes the first statement before the same FitDb is reused for the provision query.
           fitdb.close();

           sentencia = "select valormonedacuenta,saldomonedacuenta,saldomonedaoficial, " +
                       "valormonedaoficial,to_char(fcontabledesde,'yyyy-mm-dd') fcntdesde " +
                       "from TTRANSACCIONSALDOS  where CCUENTA=? and CMONEDA_CUENTA=? " +
                       "and CPERSONA_COMPANIACUENTA=? and CSUBSISTEMA = ? " +
                       "and CTIPOSALDOCATEGORIA = ? and CTIPORETENCION is null and FCONTABLEHASTA = to_date(?,'YYYY/MM/DD')  " +
                       "and CTIPOSALDO = ?  ";
           fitdb.setPstm(conn.prepareStatement(sentencia));
           fitdb.getPstm().setString(1, sCuenta);
           fitdb.getPstm().setString(2, moneda);
           fitdb.getPstm().setInt(3, cCompania.intValue());
           // Fixed filter values for subsystem, balance category, end date and balance type; only
           // rows with no retention type match.
           fitdb.getPstm().setString(4, "05");
           fitdb.getPstm().setString(5, "ACC");
           fitdb.getPstm().setString(6, "2999/12/31");
           fitdb.getPstm().setString(7, "INT");
           fitdb.setRs(fitdb.getPstm().executeQuery());

           while (fitdb.getRs().next())
           {

              // provPasiva is taken as stored and may be null; setProvTotal multiplies it by a day
              // count.
              provPasiva=fitdb.getRs().getBigDecimal("valormonedacuenta");

              provPasivaAcumulada=fitdb.getRs().getBigDecimal("saldomonedacuenta");

              // True only for a positive accumulated amount, and 0, a negative value or null all
              // give false. Example: saldomonedacuenta 15.20 gives true, 0.00 gives false.
              if (provPasivaAcumulada!=null && provPasivaAcumulada.doubleValue()>0.0)
              {
                  existeProvPasAcu=true;
              }else{
                  existeProvPasAcu=false;
              }

              // The provision start date as yyyy-mm-dd, or an empty string when the column is
              // null; the field stays null if no row matched, and the three-argument setProvTotal
              // checks for that.
              fContProvNor=fitdb.getRs().getString("fcntdesde")==null?"":
                                      fitdb.getRs().getString("fcntdesde");

           }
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

	public Integer getCpersonaCompania() {
		return cPersonaCompania;
	}

	public String getCcuenta() {
		return cCuenta;
	}

	public String getCmoneda() {
		return cMoneda;
	}

	public void setMoneda(String newMoneda) {
		cMoneda=newMoneda;
	}


	public BigDecimal getSaldoEfectivo() {
		return saldoEfectivo;
	}

	public BigDecimal getSaldoContable() {
		return saldoContable;
	}

	public BigDecimal getSaldoDisponible() {
		return saldoDisponible;
	}

	public BigDecimal getSaldoRetenido() {
		return saldoRetenido;
	}

	public BigDecimal getSaldoLocales() {
		return saldoLocales;
	}

	public BigDecimal getSaldoRemesas() {
		return saldoRemesas;
	}

	public BigDecimal getSaldoOtPlazas() {
		return saldoOtPlazas;
	}

	public BigDecimal getSaldoBloqueado() {
		return saldoBloqueado;
	}

	public BigDecimal getSaldoPignorado() {
		return saldoPignorado;
	}

	public BigDecimal getSaldoEncaje() {
		return saldoEncaje;
	}

	public BigDecimal getSaldoPagoIntereses() {
		// Sum of the cash, blocked and pledged balances, e.g. 100 + 20 + 5 = 125.
		return saldoEfectivo.add(saldoBloqueado.add(saldoPignorado));
	}

	public BigDecimal getSaldoAutorizado() {
		return saldoautorizado;
	}

	public BigDecimal getAutorizadoCont() {
		return autContratado;
	}

	public String getFvencimientoAct() {
		return fVencimientoAct;
	}

	public BigDecimal getAutorizadoOca() {
		return autOcasional;
	}

	public String getFvencimientoAoc() {
		return fVencimientoAoc;
	}

	public BigDecimal getAutorizadoChq() {
		return autRealCheques;
	}

	public String getFvencimientoAch() {
		return fVencimientoAch;
	}

	public BigDecimal getSobContNoUtilizado() {
		// Authorised minus used contracted amount, e.g. 500 - 120 = 380; the result is negative if
		// use exceeds the authorised amount.
		return autContratado.subtract(utilContratado);
	}

	public BigDecimal getSobOcaNoUtilizado() {
		return autOcasional.subtract(utilOcasional);
	}

	public BigDecimal getSobChqNoUtilizado() {
		// Uses autCheques, not autRealCheques, which is what getAutorizadoChq returns.
		return autCheques.subtract(utilCheques);
	}

	public BigDecimal getSobContUtilizado() {
		return utilContratado;
	}

	public BigDecimal getSobContUtilVencido() {
		return utilContVencido;
	}

	public String getCtipoPrestamoSct() {
		return cTipoPrestamoSct;
	}

	public String getFvencimientoSct() {
		return fVencimientoSct;
	}

	public BigDecimal getSobOcaUtilizado() {
		return utilOcasional;
	}

	public BigDecimal getSobOcaIndUtilizado() {
		return utilOcasionalInd;
	}

	public String getCtipoPrestamoSoi() {
		return cTipoPrestamoSoi;
	}

	public String getFvencimientoSoi() {
		return fVencimientoSoi;
	}

	public BigDecimal getSobOcaAhUtilizado() {
		return utilOcasionalAh;
	}

	public BigDecimal getSobChqUtilizado() {
		return utilCheques;
	}

	public BigDecimal getSaldoEfectivoReal() {
		// Cash balance less contracted, occasional, individual occasional and cheque usage;
		// utilOcasionalAh is not subtracted. Example: 1000 - 200 - 50 - 30 - 20 = 700.
		return saldoEfectivo.subtract(utilContratado).subtract(utilOcasional).subtract(utilOcasionalInd)
		        .subtract(utilCheques);
	}

	public BigDecimal getSaldoAutorizadoDisponible() {
		// Adds the three unused amounts, so each keeps its sign: 380 + 100 + (-30) = 450.
		return getSobContNoUtilizado().add(getSobOcaNoUtilizado()).add(getSobChqNoUtilizado());
	}

	public BigDecimal getProvPasiva() {
		return provPasiva;
	}

	public BigDecimal getProvPasivaAcumulada() {
		return provPasivaAcumulada;
	}

	public BigDecimal getProvSct() {
		return provSct;
	}

	public BigDecimal getProvSctAcumulada() {
		return provSctAcumulada;
	}

	public BigDecimal getProvScv() {
		return provScv;
	}

	public BigDecimal getProvScvAcumulada() {
		return provScvAcumulada;
	}

	public BigDecimal getProvSoc() {
		return provSoc;
	}

	public BigDecimal getProvSocAcumulada() {
		return provSocAcumulada;
	}

	public BigDecimal getProvSoi() {
		return provSoi;
	}

	public BigDecimal getProvSoiAcumulada() {
		return provSoiAcumulada;
	}

	public BigDecimal getProvSah() {
		return provSah;
	}

	public BigDecimal getProvSahAcumulada() {
		return provSahAcumulada;
	}

	public BigDecimal getProvGch() {
		return provGch;
	}

	public BigDecimal getProvGchAcumulada() {
		return provGchAcumulada;
	}

	/**
	 * Expects getSaldosCuenta to have filled provPasiva and provPasivaAcumulada. It counts days
	 * from fContProvNor, or from sFcontable itself when fContProvNor is null, up to sFcontable,
	 * using Fecha.getDiasEntre with numDiasMes.
	 */
	public void setProvTotal(String sFcontable,boolean sisaldoacumulado,Integer numDiasMes) throws Exception {

		Fecha fecha=new Fecha();

		String finicial=sFcontable;
		if(fContProvNor!=null) {
			finicial=fContProvNor;
		}
		int dias=fecha.getDiasEntre(finicial,sFcontable,numDiasMes);

		if(sisaldoacumulado) {
			// Accumulated amount plus provision times days, e.g. 40 + 2.50 * 10 = 65.00; the other
			// branch gives only 2.50 * 10 = 25.00.
			provTotal=provPasivaAcumulada.add(provPasiva.multiply(new BigDecimal(dias)));
		} else {
			provTotal=provPasiva.multiply(new BigDecimal(dias));
		}
	}

	/**
	 * Works only from its arguments, not from the loaded fields, apart from writing provTotal.
	 */
	public void setProvTotal(String sFcontable,String fcntprvnor,boolean sisaldoacumulado,
							 BigDecimal provPas,BigDecimal provPasAcu,int numDiasMes) throws Exception {

		Fecha fecha=new Fecha();

		if(fcntprvnor==null || fcntprvnor.equals("")) {
			fcntprvnor=sFcontable;
		}

		int dias=fecha.getDiasEntre(fcntprvnor,sFcontable,numDiasMes);
		// A zero day count is raised to 1, so at least one day of provision is counted.
		if(dias==0) {
			dias=1;
		}

		// Chooses the branch by the sign of provPasAcu rather than by existeProvPasAcu. Example:
		// provPas 3 with dias 0 raised to 1 and provPasAcu 0 gives 3.
		if(provPasAcu.doubleValue()>0) {
			provTotal=provPasAcu.add(provPas.multiply(new BigDecimal(dias)));
		} else {
			provTotal=provPas.multiply(new BigDecimal(dias));
		}
	}

	public void setProvTotal(BigDecimal provisionTotal) {
		provTotal=provisionTotal;
	}

	public boolean getExisteProvPasAcu() {
		return existeProvPasAcu;
	}

	public BigDecimal getProvTotal() {
		return provTotal;
	}

	public String getModoTransaccion() {
		return modoTransaccion;
	}

	public void setModoTransaccion(String newModoTransaccion) {
		modoTransaccion=newModoTransaccion;
	}

	public BigDecimal getSaldoPromedioNormal() {
		// acumuladoNormal plus the same sum that getSaldoPagoIntereses returns, e.g. 900 + 125 =
		// 1025.
		return acumuladoNormal.add(getSaldoEfectivo().add(saldoBloqueado.add(saldoPignorado)));
	}

	public BigDecimal getSaldoPromedioContratado() {
		return acumuladoContratado.add(utilContratado);
	}

	public BigDecimal getSaldoPromedioOcasional() {
		return acumuladoOcasional.add(utilOcasional);
	}

	public BigDecimal getSaldoPromedioOcasionalInd() {
		return acumuladoOcasionalInd.add(utilOcasionalInd);
	}

	public BigDecimal getSaldoPromedioOcasionalAh() {
		return acumuladoOcasionalAh.add(utilOcasionalAh);
	}

	public BigDecimal getSaldoPromedioCheques() {
		return acumuladoCheques.add(utilCheques);
	}

	public boolean getExisteProvNor() {
		return existeProvNor;
	}

	public boolean getExisteProvSct() {
		return existeProvSct;
	}

	public boolean getExisteProvScv() {
		return existeProvScv;
	}

	public boolean getExisteProvSoc() {
		return existeProvSoc;
	}

	public boolean getExisteProvSoi() {
		return existeProvSoi;
	}

	public boolean getExisteProvSah() {
		return existeProvSah;
	}

	public boolean getExisteProvGch() {
		return existeProvGch;
	}

	public String getFcontProvNor() {
		return fContProvNor;
	}

	public String getFcontProvSct() {
		return fContProvSct;
	}

	public String getFcontProvScv() {
		return fContProvScv;
	}

	public String getFcontProvSoc() {
		return fContProvSoc;
	}

	public String getFcontProvSoi() {
		return fContProvSoi;
	}

	public String getFcontProvSah() {
		return fContProvSah;
	}

	public String getFcontProvGch() {
		return fContProvGch;
	}

	public Vector getSaldosPromedio() {
		return vSaldosPromedio;
	}

	/**
	 * Obtiene la fecha Contable de BBDD de la Ultima Provision
	 */
	public void getFechaContableUltimaProvision(Cuenta octa, Connect cnt) throws Exception
	{
		String sentencia = "";
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try
		{
			Connection conn = cnt.getConnection();

			// Rows are ordered by stransaccion, FPARTICION and frealdesde, and only the first one
			// is read.
			sentencia = "select fcontabledesde, fcontablehasta from ttransaccionsaldos "
				        + "where ccuenta = ? and csubsistema_transaccion =?"
				        + " AND CTRANSACCION = ? and ctiposaldocategoria=? " +
				        		"and FCONTABLEHASTA = to_date(?,'yyyy-mm-dd') oRDER BY stransaccion,FPARTICION, frealdesde ";

			pstm = conn.prepareStatement(sentencia);

			pstm.setString(1, octa.getCcuenta());
			pstm.setString(2, octa.getCsubsistema());
			pstm.setString(3, "0509");
			pstm.setString(4, "ACC");
			pstm.setString(5, "2999-12-31");

			rs = pstm.executeQuery();

			// Stores the start date of the first matching row in fContUltProv; with no row the
			// field keeps its earlier value.
			if(rs.next())
			{
				fContUltProv = (rs.getString("fcontabledesde")==null?"":rs.getString("fcontabledesde"));
			}
		}
		catch (Exception ex)
		{
			throw ex;
		}
		finally
		{
			// closeRs and closePstm are called even when the query failed, so rs or pstm may still
			// be null here.
			fitDb=new FitDb();
            fitDb.closeRs(rs);
            fitDb.closePstm(pstm);
		}
	}

	public BigDecimal getInteresCuota(int numcuota,Cuenta octa,Connect cnt) throws Exception {
        FitDb fitdb = new FitDb();
	   BigDecimal interes=new BigDecimal(0);
        try
        {
            // Binds company, account and installment number in the order SQL_CUOTAS_PLAZO expects.
            fitdb.setPstm(cnt.getConnection().prepareStatement(SalCtaP.SQL_CUOTAS_PLAZO));
            fitdb.getPstm().setInt(1, octa.getCpersonaCompania().intValue());
            fitdb.getPstm().setString(2, octa.getCcuenta());
            fitdb.getPstm().setInt(3,numcuota);
            fitdb.setRs(fitdb.getPstm().executeQuery());
            // A missing installment raises FitException instead of returning zero.
            if (!(fitdb.getRs().next()))
            	throw (new FitException(170621,""));
            // getObject tests for SQL NULL before reading, so a null interest is returned as null,
            // not zero.
            interes=fitdb.getRs().getObject("interes")==null?null:fitdb.getRs().getBigDecimal("interes");
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            // Closes the statement and result set whether the lookup succeeded or threw.
            fitdb.close();
        }
        return interes;
	}

	/**
	 * @param provPasiva The provPasiva to set.
	 */
	public void setProvPasiva(BigDecimal provPasiva) {
		this.provPasiva = provPasiva;
	}
}
