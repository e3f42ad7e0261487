package com.TorraVio.persistence.cont.sib;

import com.TorraVio.Base.Gen.UtilSQL;
import com.TorraVio.Cont.Patrimonio;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.sql.Timestamp;
import java.util.Hashtable;

/** Records a person's patrimony, as their file gives it now, as their current TPERSONAPATRIMONIO row. */
public class PersonaPatrimonio {

    private final Connect cnt;
    private Integer cpersona;

    public PersonaPatrimonio(Connect cnt) {
        this.cnt = cnt;
    }

    public void setCpersona(Integer cpersona) {
        this.cpersona = cpersona;
    }

    /** Closes the person's current patrimony row and inserts the one computed by Patrimonio. */
    public void getProcesoInsercionPatrimonio() throws Exception {
        Hashtable totales = new Patrimonio().calcularPatrimonioNatural(cpersona, cnt);
        Timestamp ahora = Servicios.getCurrentDate(cnt.getConnection());
        UtilSQL.ejecutaDml("UPDATE TPERSONAPATRIMONIO SET FHASTA = ? WHERE CPERSONA = ? AND FHASTA = ?",
                new Object[] {ahora, cpersona, Servicios.getExpirationDate()}, cnt.getConnection());
        UtilSQL.ejecutaDml("INSERT INTO TPERSONAPATRIMONIO (CPERSONA, FHASTA, FDESDE, TOTALACTIVOS, TOTALPASIVOS, PATRIMONIO)"
                + " VALUES (?, ?, ?, ?, ?, ?)", new Object[] {cpersona, Servicios.getExpirationDate(), ahora,
                totales.get("TOTALACTIVOS"), totales.get("TOTALPASIVOS"), totales.get("TOTALPATRIMONIO")}, cnt.getConnection());
    }
}
