package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Main.Connect;
import com.TorraVio.Main.Fecha;
import com.TorraVio.common.Servicios;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.cuenta.CuentaCuotaDat;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * What a loan still owes to be paid off (and renewed) at the accounting date, from its unpaid
 * installments (TCUENTACUOTAS): all the capital, and every other component already due, arrears
 * included. The insurance of the installments not yet due is not owed; it is listed instead.
 */
public class Renovacion {

    private final Cuenta cuenta;
    private final ParametersBusiness oPb;
    private final MensEnc oMensEnc;
    private final Connect cnt;
    private final List listaCobrosCuotaComisiones = new ArrayList();

    public Renovacion(Cuenta cuenta, ParametersBusiness oPb, MensEnc oMensEnc, Connect cnt) {
        this.cuenta = cuenta;
        this.oPb = oPb;
        this.oMensEnc = oMensEnc;
        this.cnt = cnt;
    }

    public BigDecimal obtenerMontoTotalPrestamoARenovarConMora() throws Exception {
        BigDecimal total = new BigDecimal(0);
        Date fcontable = Fecha.getFecha(oMensEnc.getFcontable());
        listaCobrosCuotaComisiones.clear();
        try (PreparedStatement ps = cnt.getConnection().prepareStatement("SELECT NUMEROCUOTA, CTIPOCOMPONENTE, CCOMPONENTECODIGO, "
                + "FVENCIMIENTO, NVL(VALOR, 0) - NVL(VALORPAGADO, 0) FROM TCUENTACUOTAS WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? "
                + "AND FHASTA = ? AND FPAGO IS NULL ORDER BY NUMEROCUOTA, CTIPOCOMPONENTE, CCOMPONENTECODIGO")) {
            ps.setObject(1, cuenta.getCpersonaCompania());
            ps.setString(2, cuenta.getCcuenta());
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    String tipo = rs.getString(2);
                    boolean capital = tipo.equals(oPb.getComponenteCol()) && rs.getInt(3) == oPb.getCodCompCapCol().intValue();
                    if (capital || !rs.getDate(4).after(fcontable)) {
                        total = total.add(rs.getBigDecimal(5));
                    } else if (tipo.equals(oPb.getComponenteSeguro())) {
                        listaCobrosCuotaComisiones.add(CuentaCuotaDat.getCuentaCuotaByPK(cuenta.getCpersonaCompania(),
                                cuenta.getCcuenta(), rs.getInt(1), tipo, rs.getInt(3), cnt.getConnection()));
                    }
                }
            }
        }
        return total;
    }

    /** The pending insurance installments (CuentaCuotaDat) that the last total left out. */
    public List getListaCobrosCuotaComisiones() {
        return listaCobrosCuotaComisiones;
    }
}
