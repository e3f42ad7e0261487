package com.TorraVio.Base.Col;

import com.TorraVio.Base.Gen.Cuenta;
import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.ParConRep;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Data.ProcFin;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.parameters.ParametersBusiness;
import com.TorraVio.persistence.base.cuenta.CuentaColocaciones;
import com.TorraVio.persistence.base.gen.ProEvent;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * A loan at its disbursement: posts the capital of its installments and the administrative
 * expenses deducted from it, each through the event its product configures (TPRODUCTOEVENTOS;
 * 120134 when there is none), expires the auxiliary records the disbursement consumed, and marks
 * the account disbursed. All the postings of one instance share one transaction sequence.
 */
public class Prestamo {

    /** Event of the capital of each installment posted on its sub-account. */
    private static final String EVENTO_CUOTAS = "DESCUO";
    /** Event of the administrative expenses deducted from the disbursement. */
    private static final String EVENTO_GASTOS = "GASADM";

    private final ParametersBusiness oPb = ParametersBusiness.getInstance();
    private Cuenta cuenta;
    private MensEnc mensEnc;
    private Connect cnt;
    private SecTrans secTrans = new SecTrans();

    public Prestamo() {
    }

    public Prestamo(Cuenta cuenta, MensEnc mensEnc, Connect cnt) {
        this.cuenta = cuenta;
        this.mensEnc = mensEnc;
        this.cnt = cnt;
    }

    /**
     * Posts the capital of every current unpaid installment (COL 1, installment above 0) as a
     * debit of the loan on the installment's sub-account, due on its date.
     */
    public void contabilizarCuotas(CuentaColocaciones cuentaCol) throws Exception {
        ProEvent evento = new ProEvent(cuenta, EVENTO_CUOTAS, cnt);
        MensEnc enc = evento.encabezado(mensEnc);
        String sql = "SELECT NUMEROCUOTA, VALOR, to_char(FVENCIMIENTO,'yyyy-mm-dd') FROM TCUENTACUOTAS "
                + "WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND CTIPOCOMPONENTE = ? AND CCOMPONENTECODIGO = ? "
                + "AND NUMEROCUOTA > 0 AND FPAGO IS NULL AND FHASTA = ? ORDER BY NUMEROCUOTA";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cuenta.getCpersonaCompania());
            ps.setString(2, cuenta.getCcuenta());
            ps.setString(3, oPb.getComponenteCol());
            ps.setObject(4, oPb.getCodCompCapCol());
            ps.setTimestamp(5, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    TranAutomatica ta = tranAutomatica(rs.getBigDecimal(2));
                    ta.setSubcuenta(Integer.valueOf(rs.getInt(1)));
                    ta.setFvencimeinto(rs.getString(3));
                    new ProcFin().setTransaccion(enc, ta, secTrans, evento.getSComponente(), cnt);
                }
            }
        }
    }

    /**
     * 06/9780 after Linea.DesLinea.setCuentaLin, which posts the installments before the
     * disbursement that completes the loan builds its table: posts the capital of the installments
     * of the table built under this message (none while the loan is still being disbursed) for the
     * loan CCUENTA of block 0, going on with the message's transaction sequence.
     */
    public MensajeXml contabilizarCuotas(MensajeXml xml, Connect cnt) throws Exception {
        this.cnt = cnt;
        mensEnc = new MensEnc(xml, cnt);
        cuenta = new Cuenta(mensEnc.getCpersonaCompaniaorigen(), new ParConRep(xml).getCampos("CCUENTA-0"), cnt);
        String sql = "SELECT (SELECT COUNT(*) FROM TCUENTACUOTAS WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND NUMEROMENSAJE = ? "
                + "AND NUMEROCUOTA > 0 AND FHASTA = ?), (SELECT NVL(MAX(STRANSACCION), 0) FROM TTRANSACCIONSALDOS WHERE NUMEROMENSAJE = ?) FROM DUAL";
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cuenta.getCpersonaCompania());
            ps.setString(2, cuenta.getCcuenta());
            ps.setString(3, mensEnc.getNumeromensaje());
            ps.setTimestamp(4, Servicios.getExpirationDate());
            ps.setString(5, mensEnc.getNumeromensaje());
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                if (rs.getInt(1) == 0) return null;
                secTrans.setStransaccion(Integer.valueOf(rs.getInt(2)));
            }
        }
        contabilizarCuotas(cuenta.getCuentaColocaciones());
        return null;
    }

    /**
     * Posts the settlement components deducted from the disbursement (TCUENTALIQUIDACION
     * DESCUENTO '1'), in one amount; nothing when they add up to 0.
     */
    public void contabilizarGastosAdministrativos(CuentaColocaciones cuentaCol) throws Exception {
        String sql = "SELECT SUM(VALORTARIFARIO) FROM TCUENTALIQUIDACION WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? "
                + "AND DESCUENTO = '1' AND FHASTA = ?";
        BigDecimal gastos = null;
        try (PreparedStatement ps = cnt.getConnection().prepareStatement(sql)) {
            ps.setObject(1, cuenta.getCpersonaCompania());
            ps.setString(2, cuenta.getCcuenta());
            ps.setTimestamp(3, Servicios.getExpirationDate());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) gastos = rs.getBigDecimal(1);
            }
        }
        if (gastos == null || gastos.signum() == 0) return;
        ProEvent evento = new ProEvent(cuenta, EVENTO_GASTOS, cnt);
        new ProcFin().setTransaccion(evento.encabezado(mensEnc), tranAutomatica(gastos), secTrans, evento.getSComponente(), cnt);
    }

    /**
     * Expires (FHASTA now) the current records of the disbursement once posted: destinations
     * credited (TCUENTASCREDITO), cheques paid (TCUENTAPAGOS), origins debited (TCUENTASDEBITO)
     * and charges collected (TCUENTACOBROS).
     */
    public void caducarCuentasAuxiliares() throws Exception {
        String[] tablas = {"TCUENTASCREDITO", "TCUENTAPAGOS", "TCUENTASDEBITO", "TCUENTACOBROS"};
        for (int i = 0; i < tablas.length; i++) {
            try (PreparedStatement ps = cnt.getConnection().prepareStatement("UPDATE " + tablas[i]
                    + " SET FHASTA = ? WHERE CPERSONA_COMPANIA = ? AND CCUENTA = ? AND FHASTA = ?")) {
                ps.setTimestamp(1, Servicios.getCurrentDate(cnt.getConnection()));
                ps.setObject(2, cuenta.getCpersonaCompania());
                ps.setString(3, cuenta.getCcuenta());
                ps.setTimestamp(4, Servicios.getExpirationDate());
                ps.executeUpdate();
            }
        }
    }

    /** The account becomes disbursed (status 003), its former row kept as history. */
    public void actualizarDatosPorDesembolso(Cuenta cta, Connect cnt) throws Exception {
        Cuenta anterior = new Cuenta(cta.getCpersonaCompania(), cta.getCcuenta(), true, cnt);
        cta.insCuenta(anterior, cnt);
        cta.setCestatuscuenta(oPb.getEstadoDesembCol());
        cta.updCuenta(cta, cnt);
    }

    /**
     * Posts the disbursement to its destinations through DestinoFondo: the accounts to credit,
     * then the cheques of document type tipoDocumento.
     */
    public void contabilizarDestinoFondos(CuentaColocaciones cuentaCol, String tipoDocumento) throws Exception {
        DestinoFondo destino = new DestinoFondo(cuenta, cuentaCol, mensEnc, secTrans, cnt);
        destino.procesaCuentasAAcreditar();
        destino.procesaPagoCheques(tipoDocumento);
    }

    /** Posts the origins of the disbursement's funds through OrigenFondo. */
    public void contabilizarOrigenFondos(CuentaColocaciones cuentaCol) throws Exception {
        new OrigenFondo(cuenta, cuentaCol, mensEnc, secTrans, cnt).contabilizarOrigenesDeFondos();
    }

    /** An amount on the loan account, in its currency, for its holder. */
    private TranAutomatica tranAutomatica(BigDecimal monto) {
        TranAutomatica ta = new TranAutomatica();
        ta.setCuentaDebito(cuenta.getCcuenta());
        ta.setMoneda(cuenta.getCmoneda());
        ta.setMonto(monto);
        ta.setCodigoPersona(cuenta.getCpersona());
        return ta;
    }
}
