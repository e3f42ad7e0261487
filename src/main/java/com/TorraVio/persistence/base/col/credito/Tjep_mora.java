package com.TorraVio.persistence.base.col.credito;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Arrears (JEP mora) report, TJEP_MORA: one row per loan in arrears at a cut date, computed by the
 * database procedure GENERAR_JEP_MORA (see {@link ProcJepMora}).
 */
public class Tjep_mora {

    private static final String SQL_FECHA_ACTUAL =
            "select to_char(sysdate,'yyyy-mm-dd') aFECHA from dual";

    private static final String SQL_FECHA_ULTIMA =
            "select to_char(max(FCORTE),'yyyy-mm-dd') aFECHA from TJEP_MORA";

    private static final String SQL_PROCEDIMIENTO = "{call GENERAR_JEP_MORA(?)}";

    private static final String SQL_DATOS =
            "select to_char(m.FCORTE,'yyyy-mm-dd') aFCORTE, m.CCUENTA aCCUENTA, "
            + "m.CPERSONA aCPERSONA, p.NOMBRELEGAL aNOMBRELEGAL, m.CMONEDA aCMONEDA, "
            + "m.CUOTASVENCIDAS aCUOTASVENCIDAS, to_char(m.FVENCIMIENTO,'yyyy-mm-dd') aFVENCIMIENTO, "
            + "m.DIASMORA aDIASMORA, m.CAPITALVENCIDO aCAPITALVENCIDO, "
            + "m.INTERESVENCIDO aINTERESVENCIDO, m.OTROSVENCIDO aOTROSVENCIDO, "
            + "m.TOTALVENCIDO aTOTALVENCIDO "
            + "from TJEP_MORA m "
            + "left join TPERSONA p on (p.CPERSONA = m.CPERSONA "
            + "and p.FHASTA = to_timestamp('2999-12-31','yyyy-mm-dd')) "
            + "where m.FCORTE = to_date(?,'yyyy-mm-dd') "
            + "order by m.DIASMORA desc, m.CCUENTA";

    public Tjep_mora() {
    }

    /** Today's date from the database clock, "yyyy-mm-dd". */
    public String getFechaActual(FitDb fitdb, Connect cnt) throws Exception {
        return fecha(fitdb, cnt, SQL_FECHA_ACTUAL);
    }

    /** The last cut date with arrears rows, "yyyy-mm-dd"; null when the report is empty. */
    public String getFechaUltima(FitDb fitdb, Connect cnt) throws Exception {
        return fecha(fitdb, cnt, SQL_FECHA_ULTIMA);
    }

    /** Recomputes the report rows of the cut date ("yyyy-mm-dd"). */
    public void callProcedimiento(Connect cnt, String fecha) throws Exception {
        CallableStatement cstm = cnt.getConnection().prepareCall(SQL_PROCEDIMIENTO);
        try {
            cstm.setString(1, fecha);
            cstm.execute();
        } finally {
            FitDb.closeStm(cstm);
        }
    }

    /** Puts the report rows of the cut date ("yyyy-mm-dd") into fitdb; the caller closes it. */
    public void getDatos(FitDb fitdb, Connect cnt, String fecha) throws Exception {
        fitdb.setPstm(cnt.getConnection().prepareStatement(SQL_DATOS));
        fitdb.getPstm().setString(1, fecha);
        fitdb.setRs(fitdb.getPstm().executeQuery());
    }

    private static String fecha(FitDb fitdb, Connect cnt, String sql) throws Exception {
        PreparedStatement pstm = cnt.getConnection().prepareStatement(sql);
        fitdb.setPstm(pstm);
        ResultSet rs = pstm.executeQuery();
        fitdb.setRs(rs);
        return rs.next() ? rs.getString("aFECHA") : null;
    }
}
