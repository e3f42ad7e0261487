package com.TorraVio.Base.Inversiones;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Data.FinData;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;
import com.TorraVio.common.Servicios;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;

/**Esta Clase se usa para conseguir la informacion adicional de una Cuenta de inversion
* y almacenarla en Variables que pueden ser accedidadas por los API's
*/
public class CtaInver {

    /**
     *Variable donde se alamacena el valor del Mercado que se tiene en la Cuenta
     */
    private BigDecimal valorMercado;
    /**
     *Variabe donde se almacena el valor Nominal que se tiene en la Cuenta
     */
    private BigDecimal valorNominal;
    /**
     *Variable donde se almacena el valor de la Prima actual que se tiene en la Cuenta
     */
    private BigDecimal valorPrima;
    /**
     *Variable donde se almacena el valor del descuento que se tiene en la Cuenta
     */
    private BigDecimal valorDescuento;
    /**
     *Variable donde se almacena la tasa actual que se tiene en la Cuenta
     */
    private BigDecimal tasa;
    /**
     * Variable donde se almacenara el codigo de la compañia
     */
    private Integer cPerCompania;
    /**
     * Variable donde se almacenara el tipo de invesion
     */
    private Integer cTipoInstrumento;
    /**
     * Variable donde se guardara el plazo de la Cuenta de Inversiones
     */
    private Integer plazo;
    /**
     * Variable donde se guardara el numero de la Cuenta.
     */
    private String cCuenta;
    /**
     * Variable donde se almacenara el tipo de portafolio que es ala Cuenta
     */
    private String cTipoPortafolio;
    /**
     * Variable donde se almacenara el tipo de titulo valor que es ala Cuenta
     */
    private String cTipoTituloValor;
    /**
     * Variable donde se almacenara la fecha de vencimiento de la Cuenta
     */
    private String fVencimiento;

    /**
     * Filled from column CLASIFICACIONFASB115 by ctaInversiones. It has no other setter call in
     * this class.
     */
    private String califFASB115;

    /**
     * Constructor vacio de la clase
     */
    public CtaInver() {
    }
    /**
     * Constructor de la clase
     * @param cPerCom Codigo de la compañia.
     * @param cCuenta Numero de la cuenta
     * @param cnt coneccion del TorraVio
     * @throws Exception si existe algun error en la ejecucion
     */
    public CtaInver(Integer cPerCom,String cCuenta,Connect cnt) throws Exception {
        // The query runs inside the constructor. A company and account with no matching row still
        // yield an object, with all fields null.
        this.ctaInversiones(cPerCom,cCuenta,cnt);
    }
    /**
     * Metodo donde se ejecutara la consulta sql para conseguir la informacion de la Cuenta de inversion
     * @param cPerCom codigo de la compañia
     * @param cCuenta numero de la cuenta
     * @param cnt coneccion del TorraVio
     * @throws Exception si existe algun error en la ejecucion
     */
    public void ctaInversiones(Integer cPerCom,String cCuenta,Connect cnt) throws Exception {
         FitDb f = new FitDb();
         FitDb fitdb=new FitDb();
         Connection conn;
         try {
            conn=cnt.getConnection();
            fitdb.setPstm(conn.prepareStatement(this.sentenciaTcuentaInversiones()));
            fitdb.getPstm().setInt(1,cPerCom.intValue());
            fitdb.getPstm().setString(2,cCuenta);
            // The third parameter binds fhasta to Servicios.getExpirationDate(). Only a row whose
            // fhasta equals exactly that value is read, and other rows for the same company and
            // account are ignored.
            fitdb.getPstm().setTimestamp(3, Servicios.getExpirationDate());

            fitdb.setRs(fitdb.getPstm().executeQuery());
            // Only the first row is used. If no row matches, no exception is thrown and every
            // field keeps its previous value, which is null on a newly built object.
            if (fitdb.getRs().next()) {
                // ResultSet.getInt returns 0 for SQL NULL. CPERSONA_COMPANIA, CTIPOINSTRUMENTO and
                // PLAZO therefore come out as 0, never null, when the column is empty.
                this.setCPerCompania(new Integer(fitdb.getRs().getInt("CPERSONA_COMPANIA")));
                this.setCCuenta(fitdb.getRs().getString("CCUENTA"));
                this.setCTipoPortafolio(fitdb.getRs().getString("CTIPOPORTAFOLIO"));
                this.setCTipoTituloValor(fitdb.getRs().getString("CTIPOTITULOVALOR"));
                this.setCTipoInstrumento(new Integer(fitdb.getRs().getInt("CTIPOINSTRUMENTO")));
                // A NULL amount becomes BigDecimal zero instead of null, so callers can do
                // arithmetic without a null check. Other values are rebuilt from the driver
                // object's toString. The scale is the one that string shows, e.g. "12.50" keeps
                // two decimals.
                this.setValorMercado
                        (new BigDecimal(fitdb.getRs().getObject("VALORMERCADO")==null?"0":fitdb.getRs().getObject("VALORMERCADO").toString()));
                this.setValorNominal
                        (new BigDecimal(fitdb.getRs().getObject("VALORNOMINAL")==null?"0":fitdb.getRs().getObject("VALORNOMINAL").toString()));
                this.setValorPrima(
                        new BigDecimal(fitdb.getRs().getObject("VALORPRIMA")==null?"0":fitdb.getRs().getObject("VALORPRIMA").toString()));
                this.setValorDescuento(
                        new BigDecimal(fitdb.getRs().getObject("VALORDESCUENTO")==null?"0":fitdb.getRs().getObject("VALORDESCUENTO").toString()));
                this.setTasa(
                        new BigDecimal(fitdb.getRs().getObject("TASA")==null?"0":fitdb.getRs().getObject("TASA").toString()));
                this.setPlazo(new Integer(fitdb.getRs().getInt("PLAZO")));
                // FVENCIMIENTO is kept as the driver's string form of the column and is not parsed
                // into a date.
                this.setFVencimiento(fitdb.getRs().getString("FVENCIMIENTO"));
                // CLASIFICACIONFASB115 is stored as read and is null when the column is NULL.
                this.setCalifFASB115(fitdb.getRs().getString("CLASIFICACIONFASB115"));
            }
         } catch (SQLException ex) {
        	throw ex;
         }finally{
                f= new FitDb();
                // The finally block runs whether the query succeeds or throws, so fitdb is closed
                // on both paths.
                fitdb.close();
         }
     }
     /**
      * Sentencia sql.
      * @return String
      * @throws Exception si existe algun error en la ejecucion
      */
     public String sentenciaTcuentaInversiones() throws Exception {
         // The three "?" placeholders are, in order, company, account and fhasta. They must stay
         // in the same order as the setInt, setString and setTimestamp calls in ctaInversiones.
         // The column names must match the names read by getInt, getString and getObject there.
         StringBuffer sentencia = new StringBuffer(" SELECT  CPERSONA_COMPANIA,CCUENTA"
                 + ",CTIPOPORTAFOLIO,CTIPOTITULOVALOR, ");
         sentencia.append(" CTIPOINSTRUMENTO,VALORMERCADO,VALORNOMINAL,VALORPRIMA, ");
         sentencia.append(" VALORDESCUENTO,TASA,PLAZO,FVENCIMIENTO,CLASIFICACIONFASB115 ");
         sentencia.append(" from TCUENTAINVERSIONES where cpersona_compania=? and ccuenta=? ");
         sentencia.append(" and fhasta= ? ");
         return sentencia.toString();
     }
     /**
      * Valida que la cuenta de inversion este vigente (estatus 002).
      * @param oFinData datos capturados anteriormente
      * @return FinData
      * @throws Exception si existe algun error en la ejecucion
      */
     public FinData validarEstatusVigente(FinData oFinData) throws Exception {

         Cuenta cta=null;
            cta=oFinData.getTdata().cta;
         // The status is compared with "002" ignoring case. A null cta or a null status throws
         // NullPointerException rather than FitException 141018. When the status is valid, the
         // same FinData is returned unchanged.
         if (!cta.getCestatuscuenta().equalsIgnoreCase("002")) {
                   throw new FitException(141018,
                                          " LA CUENTA DE INVERSION NO ESTA VIGENTE");
               }
         return oFinData;
     }
    /**
     * Metodo que permite establecer la variable del Valor de Mercado de la Cuenta
     * @param valorMercado valor del Mercado que se tiene en la Cuenta
     */
    public void setValorMercado(BigDecimal valorMercado) {
        this.valorMercado = valorMercado;
    }
    /**
     * Metodo que permite obtener la variable del Valor de Mercado de la Cuenta
     * @return BigDecimal valor del Mercado que se tiene en la Cuenta
     */
    public BigDecimal getValorMercado() {
        return valorMercado;
    }
    /**
     * Metodo que permite establecer la variable del valor Nominal que se tiene en la Cuenta
     * @param valorNominal valor Nominal que se tiene en la Cuenta
     */
    public void setValorNominal(BigDecimal valorNominal) {
        this.valorNominal = valorNominal;
    }
    /**
     * Metodo que permite obtener la variable del valor Nominal que se tiene en la Cuenta
     * @return BigDecimal que es asignado a la variable de valorNominal
     */
    public BigDecimal getValorNominal() {
        return valorNominal;
    }
    /**
     * Metodo que permite establecer la variable del valor de la Prima
     * @param valorPrima valor de la prima que se tiene en la Cuenta
     */
    public void setValorPrima(BigDecimal valorPrima) {
        this.valorPrima = valorPrima;
    }
    /**
     * Metodo que permite obtener la variable del valor de la Prima
     * @return BigDecimal que es asignado a la variable de valorPrima
     */
    public BigDecimal getValorPrima() {
        return valorPrima;
    }
    /**
     * Metodo que permite establecer la variable del valor de Descuento
     * @param valorDescuento valor del descuento que se tiene en la Cuenta
     */
    public void setValorDescuento(BigDecimal valorDescuento) {
        this.valorDescuento = valorDescuento;
    }
    /**
     * Metodo que permite obtener la variable del valor del Descuento
     * @return BigDecimal que es asignado a la variable de valorDescuento
     */
    public BigDecimal getValorDescuento() {
        return valorDescuento;
    }
    /**
     * Metodo que permite establecer la variable de la tasa que se tiene en la Cuenta
     * @param tasa valor de la tasa que se tiene en la Cuenta
     */
    public void setTasa(BigDecimal tasa) {
        this.tasa = tasa;
    }
    /**
     * Metodo que permite obtener la variable de la tasa que se tiene en la Cuenta
     * @return tasa valor de la tasa que se tiene en la Cuenta
     */
    public BigDecimal getTasa() {
        return tasa;
    }
    /**
     * Metodo que permite establecer la variable del Codigo de la Compañia
     * @param cPerCompania Codigo de la compañia
     */
    public void setCPerCompania(Integer cPerCompania) {
        this.cPerCompania = cPerCompania;
    }
    /**
     * Metodo que permite obtener la variable del Codigo de la Compañia
     * @return cPerCompania Codigo de la compañia
     */
    public Integer getCPerCompania() {
        return cPerCompania;
    }
    /**
     * Metodo que permite establecer la variable del codigo del Tipo de Inversion
     * @param cTipoInstrumento Codigo del tipo de Inversion
     */
    public void setCTipoInstrumento(Integer cTipoInstrumento) {
        this.cTipoInstrumento = cTipoInstrumento;
    }
    /**
     * Metodo que permite obtener la variable del codigo del Tipo de Inversion
     * @return cTipoInstrumento Codigo del tipo de Inversion
     */
    public Integer getCTipoInstrumento() {
        return cTipoInstrumento;
    }
    /**
     * Metodo que permite establecer la variable del Plazo de la cuenta de Inversion
     * @param plazo Plazo de la cuenta de Inversion
     */
    public void setPlazo(Integer plazo) {
        this.plazo = plazo;
    }
    /**
     * Metodo que permite obtener la variable del Plazo de la cuenta de Inversion
     * @return plazo Plazo de la cuenta de Inversion
     */
    public Integer getPlazo() {
        return plazo;
    }
    /**
     * Metodo que permite establecer la variable del Codigo de la Cuenta
     * @param cCuenta Codigo de la Cuenta
     */
    public void setCCuenta(String cCuenta) {
        this.cCuenta = cCuenta;
    }
    /**
     * Metodo que permite obtener la variable del Codigo de la Cuenta
     * @return cCuenta Codigo de la Cuenta
     */
    public String getCCuenta() {
        return cCuenta;
    }
    /**
     * Metodo que permite establecer la variable del Codigo del Tipo de Portafolio
     * @param cTipoPortafolio Codigo del Tipo de Portafolio
     */
    public void setCTipoPortafolio(String cTipoPortafolio) {
        this.cTipoPortafolio = cTipoPortafolio;
    }
    /**
     * Metodo que permite obtener la variable del Codigo del Tipo de Portafolio
     * @return cTipoPortafolio Codigo del Tipo de Portafolio
     */
    public String getCTipoPortafolio() {
        return cTipoPortafolio;
    }
    /**
     * Metodo que permite establecer la variable del Codigo del Tipo de Titulo Valor
     * @param cTipoTituloValor Codigo del Tipo de Titulo Valor
     */
    public void setCTipoTituloValor(String cTipoTituloValor) {
        this.cTipoTituloValor = cTipoTituloValor;
    }
    /**
     * Metodo que permite obtener la variable del Codigo del Tipo de Titulo Valor
     * @return cTipoTituloValor Codigo del Tipo de Titulo Valor
     */
    public String getCTipoTituloValor() {
        return cTipoTituloValor;
    }
    /**
     * Metodo que permite establecer la fecha de Vencimiento de la Cuenta
     * @param fVencimiento Fecha de Vencimiento de la Cuenta
     */
    public void setFVencimiento(String fVencimiento) {
        this.fVencimiento = fVencimiento;
    }
    /**
     * Metodo que permite obtener la fecha de Vencimiento de la Cuenta
     * @return fVencimiento Fecha de Vencimiento de la Cuenta
     */
    public String getFVencimiento() {
        return fVencimiento;
    }

    public void setCalifFASB115(String califFASB115) {
        this.califFASB115 = califFASB115;
    }

    public String getCalifFASB115() {
        return califFASB115;
    }

}
