package com.TorraVio.Base.Col.Simulacion;

import com.TorraVio.Base.Gen.CuentaCuota;
import com.TorraVio.Base.Gen.ParametroLiquidacion;
import com.TorraVio.parameters.ParametersBusiness;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One component of one simulated installment (TSIMULACIONCUOTAS), as TablaCuota stores those of
 * an account: capital and interest of each installment, and the settlement charges that the
 * installments carry. Built from a SimulacionDTO it generates the rows; each row is stored under
 * the message number and sequence of the simulation it is handed.
 */
public class SimulacionCuota {

    private SimulacionDTO objTransferencia;
    private Integer numerocuota;
    private String ctipocomponente;
    private Integer ccomponentecodigo;
    private String finicio;
    private String fvencimiento;
    private Integer numeroDias;
    private Double valor;

    public SimulacionCuota(SimulacionDTO objTransferencia) {
        this.objTransferencia = objTransferencia;
    }

    /** A row of the installment's component, with its period and value. */
    private SimulacionCuota fila(CuentaCuota cuota, String ctipocomponente, Integer ccomponentecodigo, Double valor) {
        SimulacionCuota fila = new SimulacionCuota(objTransferencia);
        fila.numerocuota = cuota.getNumerocuota();
        fila.finicio = cuota.getFinicio();
        fila.fvencimiento = cuota.getFvencimiento();
        fila.numeroDias = cuota.getNumeroDias();
        fila.ctipocomponente = ctipocomponente;
        fila.ccomponentecodigo = ccomponentecodigo;
        fila.valor = valor;
        return fila;
    }

    /**
     * The capital and the interest row of every installment, in installment order: loan components
     * (COL 1 and 2), those of term deposits for that subsystem.
     */
    public SimulacionCuota[] obtenerCuotasCapitalInteres(CuentaCuota[] cuotas) {
        ParametersBusiness pb = objTransferencia.getParametersBusinnes();
        String tipo = pb.getComponenteCol();
        Integer capital = pb.getCodCompCapCol();
        Integer interes = pb.getCodCompIntCol();
        if (objTransferencia.getCsubsistema().equalsIgnoreCase(pb.getSubSisPlazoFijo())) {
            tipo = pb.getComponentePlazo();
            capital = Integer.valueOf(pb.getCodCompCapitalPlazo());
            interes = Integer.valueOf(pb.getCodCompIntPlazo());
        }
        List filas = new ArrayList();
        for (int i = 0; i < cuotas.length; i++) {
            filas.add(fila(cuotas[i], tipo, capital, cuotas[i].getCapital()));
            filas.add(fila(cuotas[i], tipo, interes, cuotas[i].getInteres()));
        }
        return (SimulacionCuota[]) filas.toArray(new SimulacionCuota[filas.size()]);
    }

    /**
     * The settlement charges of the installments: each component goes into its first
     * getNumeroCuotasLiquidacion installments; one spread over them carries its share (the last one
     * what the rounded shares leave), any other the commission interest of the installment.
     */
    public SimulacionCuota[] obtenerCuotasOtrosRubros(CuentaCuota[] cuotas, List liquidaciones) {
        List filas = new ArrayList();
        for (int i = 0; i < cuotas.length; i++) {
            for (Iterator it = liquidaciones.iterator(); it.hasNext();) {
                ParametroLiquidacion l = (ParametroLiquidacion) it.next();
                int n = l.getNumeroCuotasLiquidacion().intValue();
                if (n <= i) continue;
                Double valor;
                if (l.isDistribuyel()) valor = i == n - 1 ? l.getValorUltimaCuota() : l.getValorCuota();
                else valor = cuotas[i].getInteresComision();
                filas.add(fila(cuotas[i], l.getTipoComponente(), l.getCodigoComponente(), valor));
            }
        }
        return (SimulacionCuota[]) filas.toArray(new SimulacionCuota[filas.size()]);
    }

    public void setObjTransferencia(SimulacionDTO objTransferencia) {
        this.objTransferencia = objTransferencia;
    }

    /** Inserts the row under the simulation's message number and sequence. */
    public void create(Connection conn) throws SQLException {
        String sql = "INSERT INTO TSIMULACIONCUOTAS (NUMEROMENSAJE, SECUENCIA, NUMEROCUOTA, CTIPOCOMPONENTE, "
                + "CCOMPONENTECODIGO, FINICIO, FVENCIMIENTO, NUMERODIAS, CMONEDA, VALOR) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, objTransferencia.getNumeromensaje());
            ps.setObject(2, objTransferencia.getSecuencia());
            ps.setObject(3, numerocuota);
            ps.setString(4, ctipocomponente);
            ps.setObject(5, ccomponentecodigo);
            ps.setDate(6, finicio == null ? null : java.sql.Date.valueOf(finicio.substring(0, 10)));
            ps.setDate(7, fvencimiento == null ? null : java.sql.Date.valueOf(fvencimiento.substring(0, 10)));
            ps.setObject(8, numeroDias);
            ps.setString(9, objTransferencia.getCmoneda());
            ps.setBigDecimal(10, valor == null ? null : BigDecimal.valueOf(valor.doubleValue()).setScale(2, RoundingMode.HALF_UP));
            ps.executeUpdate();
        }
    }
}
