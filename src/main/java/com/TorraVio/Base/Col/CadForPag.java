/*
 * Updates an account's payment form from nested vectors of blocks, tables and records, each record
 * tagged by the table name heading its first colon-separated string. A TCUENTACOLOCACIONES record
 * whose new form is EFE or CHE closes the account's current TCUENTASADEBITAR rows and stores the
 * form. A TCUENTASADEBITAR record closes those rows too, and the whole set is then passed once to
 * ProcReg.procesarRegistros.
 */
package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.ProcReg;
import com.TorraVio.Base.Gen.UtilSQL;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.CurrDate;
import com.TorraVio.common.Servicios;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Procedimiento para actualizar la forma de pago de una colocación y sus cuentas a debitar
 */
public class CadForPag {
    /**
     * Cierra las cuentas a debitar vigentes y actualiza la forma de pago de la colocación.
     */
   
    public void actFormaPago(Hashtable Parametros, Vector vBloques, Connect cnt) throws Exception {
        Connection conn = cnt.getConnection();
        
        String sCampo = "";
        String ccuenta = "";
        String strUpdateTcuentasADebitar = "";
        String strUpdateTCuentaColocaciones = "";
        String Fecha = "";
        
        // The system timestamp is read once before the loops, so every closing in this call stamps
        // FHASTA with the same instant.
        CurrDate fechaSistema=new CurrDate();
        Fecha=fechaSistema.getFechaTimeStamp(cnt);
        
        int nroReg1 = 0;
        int nroReg2 = 0;
        boolean cuentasADebitar = false;
        
        for (int i = 0; i < vBloques.size(); i++) {
            Vector vTablas = (Vector) vBloques.get(i);
            for (int j = 0; j < vTablas.size(); j++) {
                Vector vTabla = (Vector) vTablas.get(j);
                for (int k = 0; k < vTabla.size(); k++) {
                    Vector vReg = (Vector) vTabla.get(k);
                    // Element 0 of each record is a colon-separated string whose first part names
                    // the table.
                    sCampo = (String) vReg.get(0);
                    String[] camScampo_0 = Servicios.split(sCampo, ":");
                    if(camScampo_0[0].equalsIgnoreCase("TCUENTACOLOCACIONES"))
                    {
                        sCampo = (String) vReg.get(1);
                        String[] camScampo_1 = Servicios.split(sCampo, ":");                  
                        // Here the account is part 3 of element 0, and the new payment form is
                        // part 3 of element 1.
                        ccuenta = camScampo_0[3];
                        
                        // Only EFE or CHE, in any letter case, triggers the updates, and the
                        // current debit accounts are closed before the form is written. Other
                        // forms change nothing.
                        if(camScampo_1[3].equalsIgnoreCase("EFE") || camScampo_1[3].equalsIgnoreCase("CHE")){
                            strUpdateTcuentasADebitar = "update TCUENTASADEBITAR set FHASTA = to_timestamp(?,'yyyy-mm-dd hh24:mi:ss.ff') where CCUENTA = ? and FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')";
                            nroReg1 = UtilSQL.ejecutaDml(strUpdateTcuentasADebitar,new Object[]{Fecha,ccuenta}, conn);
                        
                            strUpdateTCuentaColocaciones = "update TCUENTACOLOCACIONES set CFORMAPAGO = ? where CCUENTA = ? and FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')";
                            nroReg2=UtilSQL.ejecutaDml(strUpdateTCuentaColocaciones,new Object[]{camScampo_1[3],ccuenta}, conn);
                        }                        
                    }
                    if(camScampo_0[0].equalsIgnoreCase("TCUENTASADEBITAR"))
                    {
                        // This record type gives the account in part 2. Its current rows are
                        // closed, and the flag defers the record processing until after the loops.
                        ccuenta = camScampo_0[2];
                        strUpdateTcuentasADebitar = "update TCUENTASADEBITAR set FHASTA = to_timestamp(?,'yyyy-mm-dd hh24:mi:ss.ff') where CCUENTA = ? and FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')";
                        nroReg1 = UtilSQL.ejecutaDml(strUpdateTcuentasADebitar,new Object[]{Fecha,ccuenta}, conn);
                        cuentasADebitar = true;
                    }
                }                
            }

        }
        // Runs once, after every TCUENTASADEBITAR record has closed its account's current rows,
        // and receives all of vBloques.
        if (cuentasADebitar) ProcReg.procesarRegistros(Parametros,vBloques,cnt);
    } 
}
