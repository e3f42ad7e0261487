/*
 * Resolves, for an account, the ordered list of balance type codes from which funds are used. The
 * first lookup takes the funds-use order code from the account's CtaVista record, falls back to
 * the ProCapV record built from the account, and passes the code to the second lookup. That lookup
 * reads the ctiposaldo values stored under the code in tordenutilizacionfondos, sorted by
 * sordenutilizacionfondos. The company, account, date and solidarity account fields are plain
 * properties that neither lookup reads.
 */
package com.TorraVio.Base.Vis;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;
import com.TorraVio.persistence.base.vis.CtaVista;
import com.TorraVio.persistence.base.vis.ProCapV;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class OrdUtiFo {

    private Integer cpersonaCompania;
    private String ccuenta;
    private String fhasta;
    private String fdesde;
    private String ccuentaSolidaria;

    public Vector getOrdenUtilizacionFondos(Cuenta oCta, Connect cnt) throws Exception {
        //Primero obtenemos el secuencial del orden de la orden de utilizacion de fondos de la cuenta
        CtaVista oVista = new CtaVista(oCta.getCpersonaCompania(), oCta.getCcuenta(), cnt);
        Integer oUtiliFondos = new Integer(0);
        // The account-level code wins; the ProCapV code is read only when the account has none,
        // and if both are null the method throws error 100132 rather than query without a code.
        if (oVista.getCordenutilizacionfondos() == null) {
            ProCapV oPv = new ProCapV(oCta, cnt);
            if (oPv.getCordenutilizacionfondos() == null) {
                throw new FitException(100132, "OrdUtilFo.getOrdenUtilizacionFondos: ");
            }
            oUtiliFondos = oPv.getCordenutilizacionfondos();
        } else {
            oUtiliFondos = oVista.getCordenutilizacionfondos();
        }

        //Aqui obtenemos el orden de utilizacion de fondos
        Vector vOrdenFondos = new Vector();

        // oUtiliFondos cannot be null here because both null paths throw above, so the unboxing to
        // int is sound.
        vOrdenFondos = getOrdenUtilizacionFondos(oCta, oUtiliFondos.intValue(), cnt);

        return vOrdenFondos;
    }

    /**
     * The Vector holds one ctiposaldo string per stored row, in ascending sordenutilizacionfondos
     * order; a code with no rows yields an empty Vector, not an error.
     */
    public Vector getOrdenUtilizacionFondos(Cuenta oCta, int cOrdenutilizacion, Connect cnt) throws Exception {
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            Connection conn = cnt.getConnection();

            String sentencia = "select ctiposaldo from tordenutilizacionfondos where cordenutilizacionfondos = ? order by sordenutilizacionfondos ";

            pstm = conn.prepareStatement(sentencia);
            pstm.setInt(1, cOrdenutilizacion);
            rs = pstm.executeQuery();
            //Se obtiene un vector con el orden para los diferentes tipos de saldo
            Vector vOrdenFondos = new Vector();
            while (rs.next()) {
                vOrdenFondos.add(rs.getString("ctiposaldo"));
            }
            return vOrdenFondos;
        } catch (Exception e) {
            throw e;
        } finally {
            // The result set and statement are closed through FitDb whether or not the query
            // fails; the Connection belongs to cnt and is not closed here.
            FitDb.closeRs(rs);
            FitDb.closePstm(pstm);
        }
    }

    public Integer getCpersonaCompania() {
        return cpersonaCompania;
    }

    public void setCpersonaCompania(Integer newCpersonaCompania) {
        cpersonaCompania = newCpersonaCompania;
    }

    public String getCcuenta() {
        return ccuenta;
    }

    public void setCcuenta(String newCcuenta) {
        ccuenta = newCcuenta;
    }

    public String getCcuentaSolidaria() {
        return ccuentaSolidaria;
    }

    public void setCcuentaSolidaria(String newCcuentaSolidaria) {
        ccuentaSolidaria = newCcuentaSolidaria;
    }

    public String getFhasta() {
        return fhasta;
    }

    public void setFhasta(String newFhasta) {
        fhasta = newFhasta;
    }

    public String getFdesde() {
        return fdesde;
    }

    public void setFdesde(String newFdesde) {
        fdesde = newFdesde;
    }

} // fin OrdUtiFo
