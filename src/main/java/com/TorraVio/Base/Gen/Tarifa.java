/*
 * Resolves which tariff code applies to a charge, commission, tax, rate or cheque component and,
 * when enough parameters are given, computes the amount. Most constructors fill the company,
 * account, person, branch, office, product and currency fields from a parameter table, an account,
 * transaction data or explicit values, then run a fallback search from the most specific level to
 * the most general. Lookup methods write the shared Ctarifario code fields in place, and
 * getMontoTarifario then reads the code for the component to set MontoTarifario and
 * CmonedaTarifario. When no level yields a usable code, a FitException with code 111010 is thrown.
 */
package com.TorraVio.Base.Gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.common.FitException;
import com.TorraVio.persistence.base.gen.SecProc;
import com.TorraVio.persistence.base.tar.BasesCalculoId;
import com.TorraVio.persistence.base.tar.CompaniaTarifarios;
import com.TorraVio.persistence.base.tar.CuentaClaveTarifarios;
import com.TorraVio.persistence.base.tar.CuentaTarifarioTasaEspecial;
import com.TorraVio.persistence.base.tar.CuentaTarifarios;
import com.TorraVio.persistence.base.tar.CuentaTarifariosEspeciales;
import com.TorraVio.persistence.base.tar.OficinaTarifarios;
import com.TorraVio.persistence.base.tar.PersonaTarifarios;
import com.TorraVio.persistence.base.tar.PersonaTarifariosEspeciales;
import com.TorraVio.persistence.base.tar.ProductoTarifarios;
import com.TorraVio.persistence.base.tar.SucursalTarifarios;
import com.TorraVio.persistence.base.tar.TarifarioCargos;
import com.TorraVio.persistence.base.tar.TarifarioCheques;
import com.TorraVio.persistence.base.tar.TarifarioComisiones;
import com.TorraVio.persistence.base.tar.TarifarioImpuestos;
import com.TorraVio.persistence.base.vis.CtaVista;
import com.TorraVio.persistence.base.vis.CuentasVistaGrupo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Hashtable;

/**
 * Every lookup step mutates this instance in place. getTarifa skips a level whenever the
 * component's code field is already non-null, so a code set before the search ends it at once.
 */
public class Tarifa {
    /**
     * Company key passed to every persistence lookup below. With it null, every level is queried
     * with a null company.
     */
    private Integer CpersonaCompania;
    /**
     * Code for both the CAR and CHE components, since the cheque amount is read from
     * TarifarioCheques with this same field. It holds "ESP" when a special account or person table
     * supplied the amount directly.
     */
    private String CtarifarioCargo;
    /**
     * Commission tariff code, read by getMontoTarifarioComision. It is set to "ESP" when a special
     * table computed the amount itself.
     */
    private String CtarifarioComision;
    /**
     * Tax tariff code, read by getMontoTarifarioImpuesto. It is set to "ESP" when a special table
     * handled the tax.
     */
    private String CtarifarioImpuesto;
    /**
     * Rate tariff code. It can also come from CuentaTarifarioTasaEspecial, which sets only this
     * field. getMontoTarifario has no TAS branch, so finding this code computes no amount.
     */
    private String CtarifarioTasa;
    /**
     * Copied from every multi-code lookup alongside the other codes, but only stored and exposed
     * through its getter in this class.
     */
    private String CtarifarioMoneda;
    /**
     * Currency of MontoTarifario, written together with the amount by the amount methods and the
     * special-table lookups.
     */
    private String CmonedaTarifario;
    /**
     * Starts at zero. It stays zero when no amount step runs, for example when the parameter table
     * is empty or the component is TAS.
     */
    private BigDecimal MontoTarifario = new BigDecimal(0);
    /**
     * Branch key. The office and branch levels of the search use it; some constructors take it
     * from the caller rather than from the account.
     */
    private Integer cSucursal;
    /**
     * Office key, used only by the office level together with the branch.
     */
    private Integer cOficina;
    private String cSubsistema;
    /**
     * Account number. While null, getTarifa skips every account-scoped level (special account,
     * account, group, account key).
     */
    private String cCuenta;
    /**
     * Person key. While null, the person levels are skipped. getTarifarioGrupo can overwrite it,
     * which redirects the later person levels to the grouped person.
     */
    private Integer cPersona;
    private String cEstatuscuenta;
    private String cGrupoproducto;
    private String cProducto;
    private String cTipobanca;
    /**
     * Set by the parameter-table and Cuenta constructors, but passed to no lookup in this class.
     */
    private String cTiposegmento;
    private String cMoneda;
    /**
     * Rate that produced the last rate-based amount. It is left as is when a percentage or flat
     * value applied.
     */
    private BigDecimal cTasa;
    /**
     * Percentage that produced the last percentage-based amount, recorded only when the percentage
     * was positive.
     */
    private BigDecimal cPorcentaje;
    /**
     * Created when a rate formula runs, so that the divisor can use the day count from
     * getBase365_360().getDiasanio().
     */
    private BasesCalculoId base = null;
    /**
     * Text form of the tax row's getMinimoexcento(). It is assigned only when the row reports a
     * value, so a value from an earlier call on the same instance carries over.
     */
    private String cexcento = null;

    /**
     * Leaves every field null except MontoTarifario. Callers set fields themselves and call the
     * amount methods, as main does.
     */
    public Tarifa() {
        super();
    }

    /**
     * Builds the search inputs from a table of String values. A missing key or an empty string
     * both become null. Numeric keys go through new Integer, so text such as "12a" raises
     * NumberFormatException. Channel and component code are not stored in fields; they are passed
     * to getTarifa with the same table, which later supplies MONTOBASE, CTIPOSALDO and the keys
     * the amount methods read.
     */
    public Tarifa(Hashtable pParametros, String ctipocomponente, Connect connect) throws Exception {
        setCpersonaCompania((pParametros.get("CPERSONA_COMPANIA") != null &&
            !pParametros.get("CPERSONA_COMPANIA").equals("")) ?
                             new Integer((String)pParametros.get("CPERSONA_COMPANIA")) : null);
        setCsubsistema((pParametros.get("CSUBSISTEMA") != null &&
                        !pParametros.get("CSUBSISTEMA").equals("")) ? (String)pParametros.get("CSUBSISTEMA") :
                        null);
        setCsucursal((pParametros.get("CSUCURSAL") != null &&
                      !pParametros.get("CSUCURSAL").equals("")) ?
                     new Integer((String)pParametros.get("CSUCURSAL")) : null);
        setCoficina((pParametros.get("COFICINA") != null &&
                     !pParametros.get("COFICINA").equals("")) ?
                    new Integer((String)pParametros.get("COFICINA")) : null);
        setCcuenta((pParametros.get("CCUENTA") != null &&
                    !pParametros.get("CCUENTA").equals("")) ? (String)pParametros.get("CCUENTA") :
                    null);
        setCpersona((pParametros.get("CPERSONA") != null &&
                     !pParametros.get("CPERSONA").equals("")) ?
                    new Integer((String)pParametros.get("CPERSONA")) : null);
        setCestatuscuenta((pParametros.get("CESTATUSCUENTA") != null &&
                           !pParametros.get("CESTATUSCUENTA").equals("")) ?
                          (String)pParametros.get("CESTATUSCUENTA") : null);
        setCgrupoproducto((pParametros.get("CGRUPOPRODUCTO") != null &&
                           !pParametros.get("CGRUPOPRODUCTO").equals("")) ?
                          (String)pParametros.get("CGRUPOPRODUCTO") : null);
        setCproducto((pParametros.get("CPRODUCTO") != null &&
                      !pParametros.get("CPRODUCTO").equals("")) ? (String)pParametros.get("CPRODUCTO") :
                     null);
        setCtiposegmento((pParametros.get("CTIPOSEGMENTO") != null &&
                          !pParametros.get("CTIPOSEGMENTO").equals("")) ?
                         (String)pParametros.get("CTIPOSEGMENTO") : null);
        setCtipobanca((pParametros.get("CTIPOBANCA") != null &&
                       !pParametros.get("CTIPOBANCA").equals("")) ?
                      (String)pParametros.get("CTIPOBANCA") : null);
        setCmoneda((pParametros.get("CMONEDA") != null &&
                    !pParametros.get("CMONEDA").equals("")) ? (String)pParametros.get("CMONEDA") :
                    null);
        // Kept local because only the special-table lookups and the amount methods use the
        // channel, and both receive it again through arguments or the table.
        String ccanal = (pParametros.get("CCANAL") != null &&
                         !pParametros.get("CCANAL").equals("")) ? (String)pParametros.get("CCANAL") :
                        null;
        Integer ccomponentecodigo = (pParametros.get("CCOMPONENTECODIGO") !=
                                     null &&
                                     !pParametros.get("CCOMPONENTECODIGO").equals("")) ?
                                    new Integer((String)pParametros.get("CCOMPONENTECODIGO")) : null;
        // Runs with the full caller table. An amount is computed only if the table also carries
        // CTIPOCOMPONENTE, because getMontoTarifario reads the component from the table, not from
        // this argument.
        getTarifa(ctipocomponente, ccomponentecodigo, ccanal, pParametros,
                  connect);
    }

    /**
     * Passes an empty table, so getTarifa resolves codes only. The base amount stays zero, channel
     * and component code stay null (so both special-table levels do nothing), and no amount method
     * runs.
     */
    public Tarifa(Cuenta oCta, String ctipocomponente,
                  Connect connect) throws Exception {

        this(oCta, ctipocomponente, new Hashtable(), connect);
    }

    /**
     * Copies the account's keys and currency into the fields, then searches for the component.
     * Channel and component code are read from hParam only when it is non-empty. Otherwise both
     * stay null, so the special-table levels are skipped.
     */
    public Tarifa(Cuenta oCta, String ctipocomponente, Hashtable hParam,
                  Connect connect) throws Exception {
        
        setCpersonaCompania(oCta.getCpersonaCompania());
        setCsucursal(oCta.getCsucursal());
        setCoficina(oCta.getCoficina());
        setCsubsistema(oCta.getCsubsistema());
        setCcuenta(oCta.getCcuenta());
        setCpersona(oCta.getCpersona());
        setCestatuscuenta(oCta.getCestatuscuenta());
        setCgrupoproducto(oCta.getCgrupoproducto());
        setCproducto(oCta.getCproducto());
        setCtipobanca(oCta.getCtipobanca());
        setCtiposegmento(oCta.getCtipoSegmento());
        setCmoneda(oCta.getCmoneda());

        // Null defaults matter: the special-table lookups need both values non-null before they
        // query anything.
        Integer ccomponentecodigo = null;
        String ccanal = null;
        if (hParam.size() > 0) {
            ccanal = (hParam.get("CCANAL") != null &&
                      !hParam.get("CCANAL").equals("")) ?
                     (String)hParam.get("CCANAL") : null;

            ccomponentecodigo = (hParam.get("CCOMPONENTECODIGO") != null &&
                                 !hParam.get("CCOMPONENTECODIGO").equals("")) ?
                                new Integer((String)hParam.get("CCOMPONENTECODIGO")) :
                                null;

        }
        getTarifa(ctipocomponente, ccomponentecodigo, ccanal, hParam, connect);
    }

    /**
     * Searches by account number with caller-supplied branch, office and currency. The parameter
     * table is built here, so it is never empty and getTarifa always tries to compute an amount.
     * ccomponentecodigo must be non-null because toString is called on it. ctipocomponente and
     * ccanal must be non-null because Hashtable rejects null values.
     */
    public Tarifa(Integer cpersonacia, String ccuenta, String ctipocomponente,
                  Integer ccomponentecodigo, String ccanal, String cmoneda,
                  Integer sucursal, Integer oficina, BigDecimal montobase,
                  String ctipochequera, String cmodelochequera,
                  Integer cantidadcheques,
                  Connect connect) throws Exception {

        // Replaced by a loaded account when ccuenta is given. The empty instance is never read
        // otherwise.
        Cuenta oCta = new Cuenta();

        Hashtable hparam = new Hashtable();
        hparam.put("CCOMPONENTECODIGO", ccomponentecodigo.toString());
        hparam.put("CTIPOCOMPONENTE", ctipocomponente);
        hparam.put("CCANAL", ccanal);
        // A missing base amount becomes "0", so percentage and rate formulas give zero before the
        // minimum clamp.
        if (montobase == null) {
            montobase = new BigDecimal(0);
        }
        hparam.put("MONTOBASE", montobase.toString());

        // Cheque type and model default to empty strings because Hashtable cannot hold null
        // values.
        if (ctipochequera == null) {
            ctipochequera = "";
        }
        hparam.put("CTIPOCHEQUERA", ctipochequera);
        if (cmodelochequera == null) {
            cmodelochequera = "";
        }
        hparam.put("CMODELOCHEQUERA", cmodelochequera);
        if (cantidadcheques == null) {
            cantidadcheques = new Integer(0);
        }
        // Stored as an Integer object, not as text. getMontoTarifarioCheque casts this key to
        // Integer, so tables from other callers must follow the same rule.
        hparam.put("CANTIDAD", cantidadcheques);

        // Set before the account check. The branch below sets them again from the same arguments,
        // so branch and office always come from the caller, never from the loaded account.
        setCsucursal(sucursal);
        setCoficina(oficina);

        if (ccuenta != null) {
            oCta = new Cuenta(cpersonacia, ccuenta, false, connect);
            setCpersonaCompania(oCta.getCpersonaCompania());
            setCsucursal(sucursal);
            setCoficina(oficina);
            setCsubsistema(oCta.getCsubsistema());
            setCcuenta(oCta.getCcuenta());
            setCpersona(oCta.getCpersona());
            setCestatuscuenta(oCta.getCestatuscuenta());
            setCgrupoproducto(oCta.getCgrupoproducto());
            setCproducto(oCta.getCproducto());
            setCtipobanca(oCta.getCtipobanca());
            setCtiposegmento(oCta.getCtipoSegmento());
            // Currency comes from the argument rather than the account, so tariffs are matched on
            // the currency the caller asks for.
            setCmoneda(cmoneda);
            getTarifa(ctipocomponente, ccomponentecodigo, ccanal, hparam,
                      connect);
        } else {
            // Error 100010 signals a missing account number. The search never runs in that case.
            throw new FitException(100010, " ");
        }
    }

    /**
     * Searches by person alone, without account, office or branch levels. For each component it
     * tries the special person table (except for TAS), then the person table, then the product
     * table, and computes the amount after each code found. A ctipocomponente outside the five
     * handled values finds nothing and throws nothing.
     */
    public Tarifa(Integer cpersonacia, Integer cpersona, String ctipocomponente,
                  Integer ccomponentecodigo, String ccanal, String cmoneda,
                  BigDecimal montobase, String csubsistema,
                  String cgrupoproducto, String cproducto, String ctipobanca,
                  String cestatuscta, String ctipochequera,
                  String cmodelochequera, Integer cantidadcheques,
                  Connect connect) throws Exception {

        // The table is always non-empty and carries CTIPOCOMPONENTE, so every code found here is
        // followed by an amount computation.
        Hashtable hparam = new Hashtable();
        hparam.put("CCOMPONENTECODIGO", ccomponentecodigo.toString());
        hparam.put("CTIPOCOMPONENTE", ctipocomponente);
        hparam.put("CCANAL", ccanal);
        if (montobase == null) {
            montobase = new BigDecimal(0);
        }
        hparam.put("MONTOBASE", montobase.toString());

        if (ctipochequera == null) {
            ctipochequera = "";
        }
        hparam.put("CTIPOCHEQUERA", ctipochequera);
        if (cmodelochequera == null) {
            cmodelochequera = "";
        }
        hparam.put("CMODELOCHEQUERA", cmodelochequera);
        if (cantidadcheques == null) {
            cantidadcheques = new Integer(0);
        }
        hparam.put("CANTIDAD", cantidadcheques);


        // The person key is required. Without it, error 100009 is thrown after the table has been
        // built.
        if (cpersona != null) {
            setCpersonaCompania(cpersonacia);
            setCpersona(cpersona);
            setCmoneda(cmoneda);
            setCsubsistema(csubsistema);
            setCestatuscuenta(cestatuscta);
            setCgrupoproducto(cgrupoproducto);
            setCproducto(cproducto);
            setCtipobanca(ctipobanca);

            if (ctipocomponente.equals("CAR")) {

                // A special person row sets CtarifarioCargo to "ESP" and the amount directly, so
                // no getMontoTarifario call follows it. A 111010 failure clears the code, and any
                // other FitException code is caught here as well.
                try {
                    getTarifarioEspecialPersona(ctipocomponente,
                                                ccomponentecodigo, ccanal,
                                                montobase, connect);
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioCargo = null;
                    }
                }

                // If the person-level amount lookup fails with 111010, the code is cleared so the
                // product level still gets a chance. A code with no matching charge row therefore
                // counts as not found.
                if (CtarifarioCargo == null) {
                    try {
                        getTarifarioPersona(connect);

                        if (CtarifarioCargo != null) {
                            getMontoTarifario(hparam, connect);
                        }

                    } catch (FitException e) {
                        if (e.getErrorCode() == 111010) {
                            this.CtarifarioCargo = null;
                        }
                    }
                }

                /*aqui buscamos por producto.*/
                if (CtarifarioCargo == null) {
                    try {
                        getTarifarioProducto(connect);
                        if (CtarifarioCargo != null) {
                            getMontoTarifario(hparam, connect);
                        }

                    } catch (FitException e) {
                        if (e.getErrorCode() == 111010) {
                            this.CtarifarioCargo = null;
                        }
                    }
                }

                // Reached only when all three levels failed. The message names only the component.
                if (CtarifarioCargo == null) {
                    throw new FitException(111010, "CAR ");
                }

            } else if (ctipocomponente.equals("COM")) {
                
                // Same three-level order as the charge branch, tracked through CtarifarioComision.
                // The special row computes the commission from percentage or rate and clamps it to
                // its minimum and maximum.
                try {
                    getTarifarioEspecialPersona(ctipocomponente,
                                                ccomponentecodigo, ccanal,
                                                montobase, connect);
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioComision = null;
                    }
                }

                if (CtarifarioComision == null) {
                    try {
                        getTarifarioPersona(connect);

                        if (CtarifarioComision != null) {
                            getMontoTarifario(hparam, connect);
                        }

                    } catch (FitException e) {
                        if (e.getErrorCode() == 111010) {
                            this.CtarifarioComision = null;
                        }
                    }
                }


                if (CtarifarioComision == null) {                    
                    try {
                        getTarifarioProducto(connect);

                        if (CtarifarioComision != null) {
                            getMontoTarifario(hparam, connect);
                        }

                    } catch (FitException e) {
                        if (e.getErrorCode() == 111010) {
                            this.CtarifarioComision = null;
                        }
                    }
                }

                if (CtarifarioComision == null) {
                    throw new FitException(111010, "COM: ");
                }

            } else if (ctipocomponente.equals("IMP")) {

                // Tax follows the same order. A special tax row may hand the computation to a
                // reflective procedure instead of a percentage or rate.
                try {
                    getTarifarioEspecialPersona(ctipocomponente,
                                                ccomponentecodigo, ccanal,
                                                montobase, connect);
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioImpuesto = null;
                    }
                }

                if (CtarifarioImpuesto == null) {
                    try {
                        getTarifarioPersona(connect);

                        if (CtarifarioImpuesto != null) {
                            getMontoTarifario(hparam, connect);
                        }

                    } catch (FitException e) {
                        if (e.getErrorCode() == 111010) {
                            this.CtarifarioImpuesto = null;
                        }
                    }
                }

                if (CtarifarioImpuesto == null) {
                    try {
                        getTarifarioProducto(connect);

                        if (CtarifarioImpuesto != null) {
                            getMontoTarifario(hparam, connect);
                        }

                    } catch (FitException e) {
                        if (e.getErrorCode() == 111010) {
                            this.CtarifarioImpuesto = null;
                        }
                    }
                }


                if (CtarifarioImpuesto == null) {
                    throw new FitException(111010, "IMP: ");
                }

            } else if (ctipocomponente.equals("TAS")) {

                // The rate branch has no special person level. Because the field starts null, this
                // check always passes on entry.
                if (CtarifarioTasa == null) {
                    try {
                        getTarifarioPersona(connect);

                        // getMontoTarifario has no TAS branch, so this call changes nothing except
                        // turning a negative MontoTarifario positive.
                        if (CtarifarioTasa != null) {
                            getMontoTarifario(hparam, connect);
                        }

                    } catch (FitException e) {
                        if (e.getErrorCode() == 111010) {
                            this.CtarifarioTasa = null;
                        }
                    }
                }

                if (CtarifarioTasa == null) {
                    try {
                        getTarifarioProducto(connect);

                        if (CtarifarioTasa != null) {
                            getMontoTarifario(hparam, connect);
                        }

                    } catch (FitException e) {
                        if (e.getErrorCode() == 111010) {
                            this.CtarifarioTasa = null;
                        }
                    }
                }


                if (CtarifarioTasa == null) {
                    throw new FitException(111010, "TAS: ");
                }

            } else if (ctipocomponente.equals("CHE")) {

                // Cheques share CtarifarioCargo with charges. The amount step then reads
                // TarifarioCheques using the table's cheque type, model and quantity.
                try {
                    getTarifarioEspecialPersona(ctipocomponente,
                                                ccomponentecodigo, ccanal,
                                                montobase, connect);
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioCargo = null;
                    }
                }

                if (CtarifarioCargo == null) {
                    try {
                        getTarifarioPersona(connect);

                        if (CtarifarioCargo != null) {
                            getMontoTarifario(hparam, connect);
                        }

                    } catch (FitException e) {
                        if (e.getErrorCode() == 111010) {
                            this.CtarifarioCargo = null;
                        }
                    }
                }

                if (CtarifarioCargo == null) {
                    try {
                        getTarifarioProducto(connect);

                        if (CtarifarioCargo != null) {
                            getMontoTarifario(hparam, connect);
                        }

                    } catch (FitException e) {
                        if (e.getErrorCode() == 111010) {
                            this.CtarifarioCargo = null;
                        }
                    }
                }
                
                if (CtarifarioCargo == null) {
                    throw new FitException(111010, "CHE: ");
                }
            }

        } else {
            throw new FitException(100009, " ");
        }
    }

    /**
     * Uses the company's single tariff code for every component and skips the fallback search.
     * ccomponentecodigo, ctipocomponente and ccanal must be non-null, as in the other
     * table-building constructors.
     */
    public Tarifa(Integer cpersonacia, String ctipocomponente,
                  Integer ccomponentecodigo, String ccanal, String cmoneda,
                  BigDecimal montobase, String ctipochequera,
                  String cmodelochequera, Integer cantidadcheques,
                  Connect connect) throws Exception {
        Hashtable hparam = new Hashtable();
        hparam.put("CCOMPONENTECODIGO", ccomponentecodigo.toString());
        hparam.put("CTIPOCOMPONENTE", ctipocomponente);
        hparam.put("CCANAL", ccanal);
        if (montobase == null) {
            montobase = new BigDecimal(0);
        }
        hparam.put("MONTOBASE", montobase.toString());

        if (ctipochequera == null) {
            ctipochequera = "";
        }
        hparam.put("CTIPOCHEQUERA", ctipochequera);
        if (cmodelochequera == null) {
            cmodelochequera = "";
        }
        hparam.put("CMODELOCHEQUERA", cmodelochequera);
        if (cantidadcheques == null) {
            cantidadcheques = new Integer(0);
        }
        hparam.put("CANTIDAD", cantidadcheques);
        
        setCpersonaCompania(cpersonacia);
        setCmoneda(cmoneda);
        // The one code returned by CompaniaTarifarios is copied to all five code fields, so
        // whichever component the table names is priced from that code.
        CompaniaTarifarios comTar = new CompaniaTarifarios(getCpersonaCompania(),
                                        connect);
        CtarifarioCargo = comTar.getCtarifario();
        CtarifarioComision = CtarifarioCargo;
        CtarifarioImpuesto = CtarifarioCargo;
        CtarifarioMoneda = CtarifarioCargo;
        CtarifarioTasa = CtarifarioCargo;
        // A 111010 failure is rethrown with a blank message. Any other FitException code is caught
        // and the constructor returns with whatever amount was set.
        try {
            getMontoTarifario(hparam, connect);
        } catch (FitException e) {
            if (e.getErrorCode() == 111010) {
                throw new FitException(111010, " ");
            }
        }
    }


    /**
     * Takes account-scoped company, branch, office and currency from the transaction data, plus
     * its channel and component code. Whether an amount is computed depends on the caller's hParam
     * being non-empty and carrying CTIPOCOMPONENTE.
     */
    public Tarifa(TranData oTd, String ctipocomponente, Hashtable hParam,
                  Connect connect) throws Exception {

        setCpersonaCompania(oTd.getCpersonaCompaniacuenta());
        setCsucursal(oTd.getCsucursalCuenta());
        setCoficina(oTd.getCoficinaCuenta());
        setCsubsistema(oTd.getCsubsistema());
        setCcuenta(oTd.getCcuenta());
        setCpersona(oTd.getCpersona());
        setCestatuscuenta(oTd.getCestatuscuenta());
        setCgrupoproducto(oTd.getCgrupoproducto());
        setCproducto(oTd.getCproducto());
        setCtipobanca(oTd.getCtipobanca());
        setCmoneda(oTd.getCmonedaCuenta());

        Integer ccomponentecodigo = oTd.getCcomponentecodigo();
        String ccanal = oTd.getCcanal();

        getTarifa(ctipocomponente, ccomponentecodigo, ccanal, hParam, connect);
    }

    /*
     * Busca el tarifario del componente en orden: especial de cuenta, cuenta,
     * grupo, cuenta clave, especial de persona, persona, oficina, sucursal y
     * producto; se detiene en el primero que lo define.
     */
    private void getTarifa(String ctipocomponente, Integer ccomponentecodigo,
                           String ccanal, Hashtable hParam,
                           Connect connect) throws Exception {
        
        // With an empty table the base amount stays zero. With a non-empty table that lacks
        // MONTOBASE it becomes null, and null is what the special-table lookups then receive.
        BigDecimal montobase = new BigDecimal(0);
        String ctiposaldo = null;

        if (hParam.size() > 0) {
            montobase = (hParam.get("MONTOBASE") != null &&
                         !hParam.get("MONTOBASE").equals("")) ?
                        new BigDecimal((String)hParam.get("MONTOBASE")) : null;

            // Only the first TAS step uses the balance type, to pick a special rate code for the
            // account.
            ctiposaldo = (hParam.get("CTIPOSALDO") != null &&
                          !hParam.get("CTIPOSALDO").equals("")) ?
                         (String)hParam.get("CTIPOSALDO") : null;
        }
        
        // For each component, every level runs only while its code field is still null.
        // Account-scoped levels also need cCuenta and person levels need cPersona. The office,
        // branch and product levels always run if nothing was found earlier.
        if (ctipocomponente.equals("CAR")) {

            // Special account rows set "ESP" and the amount themselves, so no amount call follows
            // this step.
            if (this.CtarifarioCargo == null && this.cCuenta != null) {
                try {
                    getTarifarioEspecialCuenta(ctipocomponente,
                                               ccomponentecodigo, ccanal,
                                               montobase, connect);
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioCargo = null;
                    }
                }
            }

            // The common step pattern: query a level, and if it yields a code and the table is
            // non-empty, compute the amount. A 111010 from either query or amount clears the code
            // and the next level is tried. For example, an account code "A1" with no CAR row for
            // the channel becomes null again, and the group level is queried.
            if (this.CtarifarioCargo == null && this.cCuenta != null) {
                try {
                    getTarifarioCuenta(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioCargo != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioCargo = null;
                    }
                }
            }
            
            // getTarifarioGrupo can replace cPersona with the grouped person, so the person levels
            // below query that person even if the caller gave none.
            if (this.CtarifarioCargo == null && this.cCuenta != null) {
                try {
                    getTarifarioGrupo(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioCargo != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioCargo = null;
                    }
                }
            }
            // Account-key level: a view of the account supplies its key type, and that type
            // selects the codes.
            if (this.CtarifarioCargo == null && this.cCuenta != null) {
                try {
                    getTarifarioCuentaClave(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioCargo != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioCargo = null;
                    }
                }
            }


            // Special person rows need a non-null component code and channel, as the special
            // account rows do. Otherwise this step leaves the code null.
            if (this.CtarifarioCargo == null && this.cPersona != null) {
                try {
                    getTarifarioEspecialPersona(ctipocomponente,
                                                ccomponentecodigo, ccanal,
                                                montobase, connect);
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioCargo = null;
                    }
                }
            }

            if (this.CtarifarioCargo == null && this.cPersona != null) {
                try {
                    getTarifarioPersona(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioCargo != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioCargo = null;
                    }
                }
            }

            /*para consultar por oficina.*/
            if (this.CtarifarioCargo == null) {
                // Office level: matched on company, branch, office and the product attributes.
                // With branch or office null it is still queried with those nulls.
                try {
                    getTarifarioOficina(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioCargo != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioCargo = null;
                    }
                }
            }
            /*fin de consultar por oficina.*/

            /*para consultar por sucursal.*/
            if (this.CtarifarioCargo == null) {
                // Branch level: same attributes as the office level but without the office.
                try {
                    getTarifarioSucursal(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioCargo != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioCargo = null;
                    }
                }
            }
            /*fin de para consultar por sucursal.*/


            if (this.CtarifarioCargo == null) {
                // Product level, the broadest fallback before the error.
                try {
                    getTarifarioProducto(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioCargo != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioCargo = null;
                    }
                }
            }
            
            // The message carries the component type and component code to identify what had no
            // tariff.
            if (this.CtarifarioCargo == null) {
                throw new FitException(111010,
                                       ctipocomponente + ": " +
                                       ccomponentecodigo);
            }

        } else if (ctipocomponente.equals("COM")) {
            
            // Commission uses the same nine-level order as the charge branch, tracked through
            // CtarifarioComision.
            if (this.CtarifarioComision == null && this.cCuenta != null) {
                try {
                    getTarifarioEspecialCuenta(ctipocomponente,
                                               ccomponentecodigo, ccanal,
                                               montobase, connect);
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioComision = null;
                    }
                }
            }

            if (this.CtarifarioComision == null && this.cCuenta != null) {
                try {
                    getTarifarioCuenta(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioComision != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioComision = null;
                    }
                }
            }
            
            if (this.CtarifarioComision == null && this.cCuenta != null) {
                try {
                    getTarifarioGrupo(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioComision != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioComision = null;
                    }
                }
            }

            if (this.CtarifarioComision == null && this.cCuenta != null) {
                try {
                    getTarifarioCuentaClave(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioComision != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioComision = null;
                    }
                }
            }


            if (this.CtarifarioComision == null && this.cPersona != null) {
                try {
                    getTarifarioEspecialPersona(ctipocomponente,
                                                ccomponentecodigo, ccanal,
                                                montobase, connect);
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioComision = null;
                    }
                }
            }

            if (this.CtarifarioComision == null && this.cPersona != null) {
                try {
                    getTarifarioPersona(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioComision != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioComision = null;
                    }
                }
            }


            /*para consultar por oficina.*/
            if (this.CtarifarioComision == null) {
                try {
                    getTarifarioOficina(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioComision != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioComision = null;
                    }
                }
            }
            /*fin de consultar por oficina.*/

            /*para consultar por sucursal.*/
            if (this.CtarifarioComision == null) {
                try {
                    getTarifarioSucursal(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioComision != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioComision = null;
                    }
                }
            }
            /*fin de para consultar por sucursal.*/

            if (this.CtarifarioComision == null) {
                try {
                    getTarifarioProducto(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioComision != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioComision = null;
                    }
                }
            }
            
            if (this.CtarifarioComision == null) {
                throw new FitException(111010,
                                       ctipocomponente + ": " +
                                       ccomponentecodigo);
            }

        } else if (ctipocomponente.equals("IMP")) {

            // Tax uses the same nine-level order, tracked through CtarifarioImpuesto.
            if (this.CtarifarioImpuesto == null && this.cCuenta != null) {
                try {
                    getTarifarioEspecialCuenta(ctipocomponente,
                                               ccomponentecodigo, ccanal,
                                               montobase, connect);
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioImpuesto = null;
                    }
                }
            }

            if (this.CtarifarioImpuesto == null && this.cCuenta != null) {
                try {
                    getTarifarioCuenta(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioImpuesto != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioImpuesto = null;
                    }
                }
            }

            if (this.CtarifarioImpuesto == null && this.cCuenta != null) {
                try {
                    getTarifarioGrupo(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioImpuesto != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioImpuesto = null;
                    }
                }
            }


            if (this.CtarifarioImpuesto == null && this.cCuenta != null) {
                try {
                    getTarifarioCuentaClave(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioImpuesto != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioImpuesto = null;
                    }
                }
            }
            
            if (this.CtarifarioImpuesto == null && this.cPersona != null) {
                try {
                    getTarifarioEspecialPersona(ctipocomponente,
                                                ccomponentecodigo, ccanal,
                                                montobase, connect);
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioImpuesto = null;
                    }
                }
            }
            
            if (this.CtarifarioImpuesto == null && this.cPersona != null) {
                try {
                    getTarifarioPersona(connect);
                    if (hParam.size() > 0) {
                        if (this.CtarifarioImpuesto != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioImpuesto = null;
                    }
                }
            }

            /*para consultar por oficina.*/
            if (this.CtarifarioImpuesto == null) {
                try {
                    getTarifarioOficina(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioImpuesto != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioImpuesto = null;
                    }
                }
            }
            /*fin de consultar por oficina.*/

            /*para consultar por sucursal.*/
            if (this.CtarifarioImpuesto == null) {
                try {
                    getTarifarioSucursal(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioImpuesto != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioImpuesto = null;
                    }
                }
            }
            /*fin de para consultar por sucursal.*/


            if (this.CtarifarioImpuesto == null) {
                try {
                    getTarifarioProducto(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioImpuesto != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioImpuesto = null;
                    }
                }
            }
            
            if (this.CtarifarioImpuesto == null) {
                throw new FitException(111010,
                                       ctipocomponente + ": " +
                                       ccomponentecodigo);
            }

        } else if (ctipocomponente.equals("TAS")) {

            // The rate search starts with the special rate keyed by balance type instead of the
            // special component tables, and has no special person level.
            if (this.CtarifarioTasa == null && this.cCuenta != null) {
                try {
                    // Only CtarifarioTasa is set here. The other code fields keep whatever earlier
                    // lookups left.
                    getTarifarioCuentaTasaEspecial(ctiposaldo, connect);
                    if (hParam.size() > 0) {
                        if (this.CtarifarioTasa != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioTasa = null;
                    }
                }
            }

            if (this.CtarifarioTasa == null && this.cCuenta != null) {
                try {
                    getTarifarioCuenta(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioTasa != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioTasa = null;
                    }
                }
            }

            if (this.CtarifarioTasa == null && this.cCuenta != null) {
                try {
                    getTarifarioGrupo(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioTasa != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioTasa = null;
                    }
                }
            }

            if (this.CtarifarioTasa == null && this.cCuenta != null) {
                try {
                    getTarifarioCuentaClave(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioTasa != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioTasa = null;
                    }
                }
            }
            
            if (this.CtarifarioTasa == null && this.cPersona != null) {
                try {
                    getTarifarioPersona(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioTasa != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioTasa = null;
                    }
                }
            }

            /*para consultar por oficina.*/
            if (this.CtarifarioTasa == null) {
                try {
                    getTarifarioOficina(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioTasa != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioTasa = null;
                    }
                }
            }
            /*fin de consultar por oficina.*/

            /*para consultar por sucursal.*/
            if (this.CtarifarioTasa == null) {
                try {
                    getTarifarioSucursal(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioTasa != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioTasa = null;
                    }
                }
            }
            /*fin de para consultar por sucursal.*/


            if (this.CtarifarioTasa == null) {
                try {
                    getTarifarioProducto(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioTasa != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioTasa = null;
                    }
                }
            }
            
            // The rate error lists every product attribute used in matching, since rate codes are
            // resolved only by those attributes once no account-specific code applies.
            if (this.CtarifarioTasa == null) {
                throw new FitException(111010,
                                       " Subsistema: " + this.getCsubsistema() +
                                       " Grupo Producto: " +
                                       this.getCgrupoproducto() +
                                       " Producto: " + this.getCproducto() +
                                       " Tipo Banca: " + this.getCtipobanca() +
                                       " Estado: " + this.getCestatuscuenta() +
                                       " Moneda: " + this.getCmoneda() +
                                       " Componente: TAS " + ccomponentecodigo);
            }

        } else if (ctipocomponente.equals("CHE")) {

            // The cheque branch repeats the charge search on CtarifarioCargo. The difference
            // appears only in getMontoTarifario, which sends CHE to the cheque table.
            if (this.CtarifarioCargo == null && this.cCuenta != null) {
                try {
                    getTarifarioEspecialCuenta(ctipocomponente,
                                               ccomponentecodigo, ccanal,
                                               montobase, connect);
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioCargo = null;
                    }
                }
            }

            if (this.CtarifarioCargo == null && this.cCuenta != null) {
                try {

                    getTarifarioCuenta(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioCargo != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioCargo = null;
                    }
                }
            }
            
            if (this.CtarifarioCargo == null && this.cCuenta != null) {
                try {
                    getTarifarioGrupo(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioCargo != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioCargo = null;
                    }
                }
            }

            if (this.CtarifarioCargo == null && this.cCuenta != null) {
                try {
                    getTarifarioCuentaClave(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioCargo != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioCargo = null;
                    }
                }
            }

            if (this.CtarifarioCargo == null && this.cPersona != null) {
                try {
                    getTarifarioEspecialPersona(ctipocomponente,
                                                ccomponentecodigo, ccanal,
                                                montobase, connect);
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioCargo = null;
                    }
                }
            }

            if (this.CtarifarioCargo == null && this.cPersona != null) {
                try {
                    getTarifarioPersona(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioCargo != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioCargo = null;
                    }
                }
            }

            /*para consultar por oficina.*/
            if (this.CtarifarioCargo == null) {
                try {
                    getTarifarioOficina(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioCargo != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioCargo = null;
                    }
                }
            }
            /*fin de consultar por oficina.*/

            /*para consultar por sucursal.*/
            if (this.CtarifarioCargo == null) {
                try {
                    getTarifarioSucursal(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioCargo != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioCargo = null;
                    }
                }
            }
            /*fin de para consultar por sucursal.*/


            if (this.CtarifarioCargo == null) {
                try {
                    getTarifarioProducto(connect);

                    if (hParam.size() > 0) {
                        if (this.CtarifarioCargo != null) {
                            getMontoTarifario(hParam, connect);
                        }
                    }
                } catch (FitException e) {
                    if (e.getErrorCode() == 111010) {
                        this.CtarifarioCargo = null;
                    }
                }
            }
            
            if (this.CtarifarioCargo == null) {
                throw new FitException(111010,
                                       ctipocomponente + ": " +
                                       ccomponentecodigo);
            }
        }
    }

    /**
     * Finds a person linked to the account through CuentasVistaGrupo and, when there is one,
     * stores it in cPersona before querying that person's tariff row. The row counts as found when
     * it reports a person, and then all five codes are copied. Otherwise the fields are untouched
     * and the search moves on.
     */
    public void getTarifarioGrupo(Connect pConnect) throws Exception {
        CuentasVistaGrupo  cvg = new CuentasVistaGrupo(pConnect, this.getCcuenta(), this.getCpersonaCompania());

        // The cPersona overwrite persists after this method returns and affects every later
        // person-scoped step.
        Integer persona = cvg.getCpersona();
        if (persona != null) {
            this.setCpersona(persona);
            PersonaTarifarios ptar = new PersonaTarifarios(pConnect,
                this.getCpersona(), this.getCpersonaCompania(),
                this.getCsubsistema(), this.getCgrupoproducto(),
                this.getCproducto(), this.getCtipobanca(),
                this.getCestatuscuenta(), this.getCmoneda());

            if (ptar.getCpersona() != null) {
                CtarifarioCargo = ptar.getCtarifarioCargo();
                CtarifarioComision = ptar.getCtarifarioComision();
                CtarifarioImpuesto = ptar.getCtarifarioImpuesto();
                CtarifarioTasa = ptar.getCtarifarioTasa();
                CtarifarioMoneda = ptar.getCtarifarioMoneda();
            }

        }
    }
    
    /**
     * Matches the person's row by company, subsystem, product group, product, banking type,
     * account status and currency. A found row replaces all five code fields at once, including
     * those of components not being searched.
     */
    public void getTarifarioPersona(Connect pConnect) throws Exception {
        PersonaTarifarios ptar = new PersonaTarifarios(pConnect,
                                                        this.getCpersona(),
                                                        this.getCpersonaCompania(),
                                                        this.getCsubsistema(),
                                                        this.getCgrupoproducto(),
                                                        this.getCproducto(),
                                                        this.getCtipobanca(),
                                                        this.getCestatuscuenta(),
                                                        this.getCmoneda());

        if (ptar.getCpersona() != null) {
            CtarifarioCargo = ptar.getCtarifarioCargo();
            CtarifarioComision = ptar.getCtarifarioComision();
            CtarifarioImpuesto = ptar.getCtarifarioImpuesto();
            CtarifarioTasa = ptar.getCtarifarioTasa();
            CtarifarioMoneda = ptar.getCtarifarioMoneda();
        }
    }


    /**
     * Special person tariffs are keyed by person, component type and code, currency, channel and
     * amount. A found row either gives the amount directly or provides percentage, rate, limits or
     * a procedure. Each match marks the component's code as "ESP", which makes getTarifa stop at
     * this level.
     */
    public void getTarifarioEspecialPersona(String ctipocomponente,
                                            Integer ccomponentecodigo,
                                            String ccanal, BigDecimal monto,
                                            Connect connect) throws Exception {

        BigDecimal maximo = new BigDecimal(0);
        BigDecimal minimo = new BigDecimal(0);
        BigDecimal porcentaje = new BigDecimal(0);
        BigDecimal tasa = new BigDecimal(0);

        String cprocesobase = "";
        String versionproceso = "";


        // Without a component code or channel, nothing is queried and no field changes, so the
        // caller's null check moves on to the next level.
        if (ccomponentecodigo != null && ccanal != null) {
            PersonaTarifariosEspeciales perTarEs = new PersonaTarifariosEspeciales(connect,
                this.getCpersona(), this.getCpersonaCompania(),
                ctipocomponente, ccomponentecodigo, this.getCmoneda(), ccanal,
                monto);

            if (perTarEs.getCpersona() != null) {

                // Charges and cheques use the row's flat value as the amount, with no scaling or
                // limits.
                if (ctipocomponente.equals("CAR") ||
                    ctipocomponente.equals("CHE")) {
                    CmonedaTarifario = perTarEs.getCmoneda();
                    MontoTarifario = perTarEs.getValor();
                    CtarifarioCargo = "ESP";
                }

                if (ctipocomponente.equals("COM") ||
                    ctipocomponente.equals("IMP")) {

                    CmonedaTarifario = perTarEs.getCmoneda();
                    maximo = perTarEs.getMaximo();
                    minimo = perTarEs.getMinimo();
                    porcentaje = perTarEs.getPorcentaje();
                    tasa = perTarEs.getTasa();
                    cprocesobase = perTarEs.getCprocesobase();
                    versionproceso = perTarEs.getVersionproceso();
                    if (ctipocomponente.equals("COM")) {

                        CtarifarioComision = "ESP";

                        // A positive percentage takes precedence over the rate. For example, 1.5
                        // becomes 1.5/100 = 0.015000 (six decimals, rounded up), and a base of
                        // 4500 gives 67.500000.
                        if (porcentaje != null &&
                            porcentaje.compareTo(new BigDecimal(0)) > 0) {
                            this.cPorcentaje = porcentaje;
                            MontoTarifario =
                                    monto.multiply(porcentaje.divide(new BigDecimal("100"),
                                                                     6,
                                                                     BigDecimal.ROUND_UP));
                        } else if (tasa != null &&
                            tasa.compareTo(new BigDecimal(0)) > 0) {
                            this.cTasa = tasa;
                            base = new BasesCalculoId(connect);
                            // The rate is spread over the year's days: divisor = 100 × days. With
                            // a rate of 12 and a day count of 360, 12/36000 rounded up at six
                            // decimals is 0.000334, so a base of 10000 gives 3.340000.
                            MontoTarifario =
                                    monto.multiply(tasa.divide(new BigDecimal("100").multiply(new BigDecimal(base.getBase365_360().getDiasanio().intValue())),
                                                               6,
                                                               BigDecimal.ROUND_UP));
                        }

                        // Limits apply only when positive. A computed 67.5 with minimum 100
                        // becomes 100; with maximum 50 it becomes 50. A zero or null limit means
                        // no bound.
                        if (minimo != null &&
                            minimo.compareTo(new BigDecimal(0)) > 0 &&
                            MontoTarifario.compareTo(minimo) < 0) {
                            MontoTarifario = minimo;
                        }

                        if (maximo != null &&
                            maximo.compareTo(new BigDecimal(0)) > 0 &&
                            MontoTarifario.compareTo(maximo) > 0) {
                            MontoTarifario = maximo;
                        }

                    }

                    if (ctipocomponente.equals("IMP")) {

                        CtarifarioImpuesto = "ESP";

                        // For tax, a procedure name and version take precedence over percentage
                        // and rate. No minimum or maximum is applied to tax in this method.
                        if (cprocesobase != null && versionproceso != null) {
                            this.getSecProcesos(this,
                                                perTarEs.getCprocesobase(),
                                                perTarEs.getVersionproceso(),
                                                connect);

                        } else if (porcentaje != null &&
                                   porcentaje.compareTo(new BigDecimal(0)) > 0) {
                            this.cPorcentaje = porcentaje;
                            MontoTarifario =
                                    monto.multiply(porcentaje.divide(new BigDecimal("100"),
                                                                     6,
                                                                     BigDecimal.ROUND_UP));
                        } else if (tasa != null &&
                                   tasa.compareTo(new BigDecimal(0)) > 0) {
                            this.cTasa = tasa;
                            base = new BasesCalculoId(connect);
                            MontoTarifario =
                                    monto.multiply(tasa.divide(new BigDecimal("100").multiply(new BigDecimal(base.getBase365_360().getDiasanio().intValue())),
                                                               6,
                                                               BigDecimal.ROUND_UP));
                        }

                    }


                }
            }
        }
    }
    

    /**
     * Matches the account's own row by company, subsystem, account number and status. The row
     * counts as found when it reports an account, and then all five codes are replaced.
     */
    public void getTarifarioCuenta(Connect connect) throws Exception {
        CuentaTarifarios ctaTar = new CuentaTarifarios(connect,
            this.getCpersonaCompania(), this.getCsubsistema(),
            this.getCcuenta(), this.getCestatuscuenta());

        if (ctaTar.getCcuenta() != null) {
            CtarifarioCargo = ctaTar.getCtarifarioCargo();
            CtarifarioComision = ctaTar.getCtarifarioComision();
            CtarifarioImpuesto = ctaTar.getCtarifarioImpuesto();
            CtarifarioTasa = ctaTar.getCtarifarioTasa();
            CtarifarioMoneda = ctaTar.getCtarifarioMoneda();
        }
    }

    /**
     * Same logic as the special person lookup, keyed by account number instead of person. A found
     * row marks the component "ESP" and sets the amount itself.
     */
    public void getTarifarioEspecialCuenta(String ctipocomponente,
                                           Integer ccomponentecodigo,
                                           String ccanal, BigDecimal monto,
                                           Connect connect) throws Exception {
        
        BigDecimal maximo = new BigDecimal(0);
        BigDecimal minimo = new BigDecimal(0);
        BigDecimal porcentaje = new BigDecimal(0);
        BigDecimal tasa = new BigDecimal(0);

        String cprocesobase = "";
        String versionproceso = "";


        if (ccomponentecodigo != null && ccanal != null) {
            CuentaTarifariosEspeciales ctaTarEs = new CuentaTarifariosEspeciales(connect,
                this.getCcuenta(), this.getCpersonaCompania(),
                ctipocomponente, ccomponentecodigo, this.getCmoneda(), ccanal,
                monto);

            // A row counts as found only when it reports an account number.
            if (ctaTarEs.getCcuenta() != null) {

                if (ctipocomponente.equals("CAR") ||
                    ctipocomponente.equals("CHE")) {
                    CmonedaTarifario = ctaTarEs.getCmoneda();
                    MontoTarifario = ctaTarEs.getValor();
                    CtarifarioCargo = "ESP";
                }

                if (ctipocomponente.equals("COM") ||
                    ctipocomponente.equals("IMP")) {

                    CmonedaTarifario = ctaTarEs.getCmoneda();
                    maximo = ctaTarEs.getMaximo();
                    minimo = ctaTarEs.getMinimo();
                    porcentaje = ctaTarEs.getPorcentaje();
                    tasa = ctaTarEs.getTasa();
                    cprocesobase = ctaTarEs.getCprocesobase();
                    versionproceso = ctaTarEs.getVersionproceso();
                    if (ctipocomponente.equals("COM")) {

                        CtarifarioComision = "ESP";

                        // Same precedence as for persons: a positive percentage first, then a
                        // positive rate over 100 × days, then the limits.
                        if (porcentaje != null &&
                            porcentaje.compareTo(new BigDecimal(0)) > 0) {
                            this.cPorcentaje = porcentaje;
                            MontoTarifario =
                                    monto.multiply(porcentaje.divide(new BigDecimal("100"),
                                                                     6,
                                                                     BigDecimal.ROUND_UP));
                        } else if (tasa != null &&
                            tasa.compareTo(new BigDecimal(0)) > 0) {
                            this.cTasa = tasa;
                            base = new BasesCalculoId(connect);
                            MontoTarifario =
                                    monto.multiply(tasa.divide(new BigDecimal("100").multiply(new BigDecimal(base.getBase365_360().getDiasanio().intValue())),
                                                               6,
                                                               BigDecimal.ROUND_UP));
                        }

                        if (minimo != null &&
                            minimo.compareTo(new BigDecimal(0)) > 0 &&
                            MontoTarifario.compareTo(minimo) < 0) {
                            MontoTarifario = minimo;
                        }

                        if (maximo != null &&
                            maximo.compareTo(new BigDecimal(0)) > 0 &&
                            MontoTarifario.compareTo(maximo) > 0) {
                            MontoTarifario = maximo;
                        }

                    }

                    if (ctipocomponente.equals("IMP")) {

                        CtarifarioImpuesto = "ESP";

                        // Procedure first, then percentage, then rate, with no limits, as in the
                        // person variant.
                        if (cprocesobase != null && versionproceso != null) {
                            this.getSecProcesos(this,
                                                ctaTarEs.getCprocesobase(),
                                                ctaTarEs.getVersionproceso(),
                                                connect);

                        } else if (porcentaje != null &&
                                   porcentaje.compareTo(new BigDecimal(0)) > 0) {
                            this.cPorcentaje = porcentaje;
                            MontoTarifario =
                                    monto.multiply(porcentaje.divide(new BigDecimal("100"),
                                                                     6,
                                                                     BigDecimal.ROUND_UP));
                        } else if (tasa != null &&
                                   tasa.compareTo(new BigDecimal(0)) > 0) {
                            this.cTasa = tasa;
                            base = new BasesCalculoId(connect);
                            MontoTarifario =
                                    monto.multiply(tasa.divide(new BigDecimal("100").multiply(new BigDecimal(base.getBase365_360().getDiasanio().intValue())),
                                                               6,
                                                               BigDecimal.ROUND_UP));
                        }

                    }


                }
            }
        }
    }


    /*
     * cprocesobase tiene la forma Clase.metodo; el metodo se invoca por
     * reflexion con esta tarifa y la conexion.
     */
    private BigDecimal getSecProcesos(Tarifa oTarifa, String cprocesobase,
                                      String versionproceso,
                                      Connect cnt) throws Exception {
                                          
        // Runs a tariff procedure by reflection. cprocesobase must contain a dot, otherwise
        // substring(0, -1) throws. The class needs a public no-argument constructor and a public
        // method taking exactly this class and the connection's runtime class, and returning a
        // BigDecimal.
        SecProc oSecProc = new SecProc();
        BigDecimal tasa = new BigDecimal(0);
        String aux = cprocesobase;
        // Splits at the first dot: "Calc.impuesto" gives class "Calc" and method "impuesto". A
        // second dot stays in the method name.
        String classname = aux.substring(0, aux.indexOf("."));
        String methodname = aux.substring(aux.indexOf(".") + 1, aux.length());
        String paquete = oSecProc.getPaquete(cprocesobase, versionproceso, cnt);
        try {
            Class clase = null;
            // SecProc supplies the package for this procedure and version. If it returns null, the
            // bare class name is loaded, which only resolves for classes in the default package.
            clase = Class.forName((paquete == null ? "" : paquete + ".") +
                                  classname);
            Object instancia = clase.newInstance();
            // getMethod matches parameter types exactly, so a target declared with a supertype of
            // the connection's runtime class is not found and NoSuchMethodException propagates.
            Method metodo =
                clase.getMethod(methodname, new Class[] {oTarifa.getClass(),
                                cnt.getClass()
            });
            tasa =
                    (BigDecimal)metodo.invoke(instancia, new Object[] {oTarifa,
                                              cnt});
            return tasa;
        } catch (InvocationTargetException e) {
            throw (Exception)e.getCause();
        } catch (Exception e) {
            throw e;
        }
        
    }
    

    /**
     * Picks a special rate code for the account by balance type. Only CtarifarioTasa changes, and
     * only when the row reports an account.
     */
    public void getTarifarioCuentaTasaEspecial(String ctiposaldo,
                                               Connect connect) throws
                                                                Exception {
        
        CuentaTarifarioTasaEspecial ctaTarTasEs = new CuentaTarifarioTasaEspecial(connect,
            this.getCpersonaCompania(), this.getCcuenta(),
            ctiposaldo);

        if (ctaTarTasEs.getCcuenta() != null) {
            CtarifarioTasa = ctaTarTasEs.getCtarifario();
        }
    }

    public void getTarifarioCuentaClave(Connect connect) throws Exception {
        
        // Loads the account view to learn its key type, then takes the codes configured for that
        // type in the company. Presence is judged by the row's company value.
        CtaVista oCtaV = new CtaVista(CpersonaCompania, cCuenta, connect);
        CuentaClaveTarifarios ctaClaveTar = new CuentaClaveTarifarios(connect,
            this.getCpersonaCompania(), oCtaV.getCtipocuentaclave());
        if (ctaClaveTar.getCpersonaCompania() != null) {
            CtarifarioCargo = ctaClaveTar.getCtarifarioCargo();
            CtarifarioComision = ctaClaveTar.getCtarifarioComision();
            CtarifarioImpuesto = ctaClaveTar.getCtarifarioImpuesto();
            CtarifarioTasa = ctaClaveTar.getCtarifarioTasa();
            CtarifarioMoneda = ctaClaveTar.getCtarifarioMoneda();
        }
    }

    /**
     * Office tariffs are matched on company, branch, office and the product attributes. Presence
     * is judged by the row reporting a branch.
     */
    public void getTarifarioOficina(Connect connect) throws Exception {
        
        OficinaTarifarios ofTar = new OficinaTarifarios(connect,
            this.getCpersonaCompania(), this.getCsucursal(), this.getCoficina(),
            this.getCsubsistema(), this.getCgrupoproducto(),
            this.getCproducto(), this.getCtipobanca(),
            this.getCestatuscuenta(), this.getCmoneda());

        if (ofTar.getCsucursal() != null) {

            CtarifarioCargo = ofTar.getCtarifarioCargo();
            CtarifarioComision = ofTar.getCtarifarioComision();
            CtarifarioImpuesto = ofTar.getCtarifarioImpuesto();
            CtarifarioTasa = ofTar.getCtarifarioTasa();
            CtarifarioMoneda = ofTar.getCtarifarioMoneda();

        }
    }

    /**
     * Branch tariffs are matched like office tariffs without the office. Presence is judged by the
     * row's company value.
     */
    public void getTarifarioSucursal(Connect connect) throws Exception {
        
        SucursalTarifarios st = new SucursalTarifarios(connect,
                                                       this.getCpersonaCompania(),
                                                       this.getCsucursal(),
                                                       this.getCsubsistema(),
                                                       this.getCgrupoproducto(),
                                                       this.getCproducto(),
                                                       this.getCtipobanca(),
                                                       this.getCestatuscuenta(),
                                                       this.getCmoneda());

        if (st.getCpersonaCompania() != null) {
            CtarifarioCargo = st.getCtarifarioCargo();
            CtarifarioComision = st.getCtarifarioComision();
            CtarifarioImpuesto = st.getCtarifarioImpuesto();
            CtarifarioTasa = st.getCtarifarioTasa();
            CtarifarioMoneda = st.getCtarifarioMoneda();

        }
    }

    /**
     * Product tariffs ignore branch, office, account and person. This is the most general level
     * every search path ends with.
     */
    public void getTarifarioProducto(Connect connect) throws Exception {
        ProductoTarifarios pt = new ProductoTarifarios(connect,
                                                       this.getCpersonaCompania(),
                                                       this.getCsubsistema(),
                                                       this.getCgrupoproducto(),
                                                       this.getCproducto(),
                                                       this.getCtipobanca(),
                                                       this.getCestatuscuenta(),
                                                       this.getCmoneda());

        if (pt.getCpersonaCompania() != null) {
            CtarifarioComision = pt.getCtarifarioComision();
            CtarifarioImpuesto = pt.getCtarifarioImpuesto();
            CtarifarioTasa = pt.getCtarifarioTasa();
            CtarifarioMoneda = pt.getCtarifarioMoneda();
            CtarifarioCargo = pt.getCtarifarioCargo();
        }
    }

    public void setCpersonaCompania(Integer newCpersonaCompania) {
        CpersonaCompania = newCpersonaCompania;
    }

    public Integer getCpersonaCompania() {
        return CpersonaCompania;
    }

    /**
     * Lets a caller put a code in place before calling the amount methods directly, as main does
     * for the tax code.
     */
    public void setCtarifarioCargo(String newCtarifarioCargo) {
        CtarifarioCargo = newCtarifarioCargo;
    }

    public String getCtarifarioCargo() {
        return CtarifarioCargo;
    }

    public void setCtarifarioComision(String newCtarifarioComision) {
        CtarifarioComision = newCtarifarioComision;
    }

    public String getCtarifarioComision() {
        return CtarifarioComision;
    }

    public void setCtarifarioImpuesto(String newCtarifarioImpuesto) {
        CtarifarioImpuesto = newCtarifarioImpuesto;
    }

    public String getCtarifarioImpuesto() {
        return CtarifarioImpuesto;
    }

    public void setCtarifarioTasa(String newCtarifarioTasa) {
        CtarifarioTasa = newCtarifarioTasa;
    }

    public String getCtarifarioTasa() {
        return CtarifarioTasa;
    }

    public void setCtarifarioMoneda(String newCtarifarioMoneda) {
        CtarifarioMoneda = newCtarifarioMoneda;
    }

    public String getCtarifarioMoneda() {
        return CtarifarioMoneda;
    }

    public void setCmonedaTarifario(String newCmonedaTarifario) {
        CmonedaTarifario = newCmonedaTarifario;
    }

    public String getCmonedaTarifario() {
        return CmonedaTarifario;
    }

    /**
     * Overwritten by every amount computation, so a value set here survives only until the next
     * lookup or amount step.
     */
    public void setMontoTarifario(BigDecimal newMontoTarifario) {
        MontoTarifario = newMontoTarifario;
    }

    public BigDecimal getMontoTarifario() {
        return MontoTarifario;
    }

    public void setcTasa(BigDecimal newcTasa) {
        cTasa = newcTasa;
    }

    public BigDecimal getcTasa() {
        return cTasa;
    }

    public void setcPorcentaje(BigDecimal newcPorcentaje) {
        cPorcentaje = newcPorcentaje;
    }

    public BigDecimal getcPorcentaje() {
        return cPorcentaje;
    }

    public void setCsucursal(Integer newCsucursal) {
        cSucursal = newCsucursal;
    }

    public Integer getCsucursal() {
        return cSucursal;
    }

    public void setCoficina(Integer newCoficina) {
        cOficina = newCoficina;
    }

    public Integer getCoficina() {
        return cOficina;
    }

    public void setCsubsistema(String newCsubsistema) {
        cSubsistema = newCsubsistema;
    }

    public String getCsubsistema() {
        return cSubsistema;
    }

    public void setCcuenta(String newCcuenta) {
        cCuenta = newCcuenta;
    }

    public String getCcuenta() {
        return cCuenta;
    }

    public void setCpersona(Integer newCpersona) {
        cPersona = newCpersona;
    }

    public Integer getCpersona() {
        return cPersona;
    }

    public void setCestatuscuenta(String newCestatuscuenta) {
        cEstatuscuenta = newCestatuscuenta;
    }

    public String getCestatuscuenta() {
        return cEstatuscuenta;
    }

    public void setCgrupoproducto(String newCgrupoproducto) {
        cGrupoproducto = newCgrupoproducto;
    }

    public String getCgrupoproducto() {
        return cGrupoproducto;
    }

    public void setCproducto(String newCproducto) {
        cProducto = newCproducto;
    }

    public String getCproducto() {
        return cProducto;
    }

    public void setCtipobanca(String newCtipobanca) {
        cTipobanca = newCtipobanca;
    }

    public String getCtipobanca() {
        return cTipobanca;
    }

    public void setCtiposegmento(String newcTiposegmento) {
        cTiposegmento = newcTiposegmento;
    }

    public String getCtiposegmento() {
        return cTiposegmento;
    }

    public void setCmoneda(String newCmoneda) {
        cMoneda = newCmoneda;
    }

    public String getCmoneda() {
        return cMoneda;
    }

    /**
     * Sends the table to the amount method for its CTIPOCOMPONENTE, then turns a negative result
     * positive. CAR, CHE, COM and IMP are handled; any other value, TAS included, leaves the
     * amount unchanged apart from that sign step.
     */
    public void getMontoTarifario(Hashtable Parametros,
                               Connect connect) throws Exception {

        // The component comes from the table, not from the search argument, so a table without
        // CTIPOCOMPONENTE computes nothing even when a code was found.
        String tipocomponente = (Parametros.get("CTIPOCOMPONENTE") != null &&
                                 !Parametros.get("CTIPOCOMPONENTE").equals("")) ?
                                new String((String)Parametros.get("CTIPOCOMPONENTE")) :
                                null;

        if (tipocomponente != null && !tipocomponente.equalsIgnoreCase("")) {

            if (tipocomponente.equals("CAR")) {
                getMontoTarifarioCargo(Parametros, connect);
            } else if (tipocomponente.equals("CHE")) {
                getMontoTarifarioCheque(Parametros, connect);
            } else if (tipocomponente.equals("COM")) {
                getMontoTarifarioComision(Parametros, connect);
            } else if (tipocomponente.equals("IMP")) {
                getMontoTarifarioImpuesto(Parametros, connect);
            }

            // A negative amount from any source becomes positive: −15 becomes 15. Zero and null
            // stay as they are.
            if (MontoTarifario != null &&
                MontoTarifario.compareTo(new BigDecimal("0")) < 0) {
                MontoTarifario = MontoTarifario.abs();
            }

        }
        
    }

    /**
     * Reads the charge row for the company, the charge code, the component and the channel, and
     * takes its value and currency. CCOMPONENTECODIGO must be present as numeric text, or the
     * Integer constructor throws.
     */
    private void getMontoTarifarioCargo(Hashtable hParam,
                                        Connect connect) throws Exception {
        
        Integer ccomponentecodigo =
                new Integer((String)hParam.get("CCOMPONENTECODIGO"));
        String ctipocomponente =
                hParam.get("CTIPOCOMPONENTE") == null ? null :
                (String)hParam.get("CTIPOCOMPONENTE");
        String ccanal =
                hParam.get("CCANAL") == null ? null : (String)hParam.get("CCANAL");
                
        TarifarioCargos tc = new TarifarioCargos(connect,
                                                 getCpersonaCompania(),
                                                 getCtarifarioCargo(),
                                                 ctipocomponente,
                                                 ccomponentecodigo, ccanal);
        // The row counts as found only when it reports a channel. Otherwise 111010 is thrown,
        // which the search treats as a missing code for this level.
        if (tc.getCcanal() != null) {
            this.CmonedaTarifario = tc.getCmoneda();
            MontoTarifario = tc.getValor();
        } else {
            throw new FitException(111010,
                getCpersonaCompania() + " " + getCtarifarioCargo() + " " +
                                        ctipocomponente + " " +
                                        ccomponentecodigo + " " + ccanal +
                                        ": ");
        }
    }

    /**
     * Prices cheques from TarifarioCheques by cheque type and model, using CtarifarioCargo as the
     * tariff code. A missing CANTIDAD counts as zero cheques, which gives a zero amount.
     */
    private void getMontoTarifarioCheque(Hashtable hParam,
                                        Connect connect) throws Exception {
        
        Integer ccomponentecodigo = new Integer((String)hParam.get("CCOMPONENTECODIGO"));
        String ctipocomponente =
                hParam.get("CTIPOCOMPONENTE") == null ? null : new String((String)hParam.get("CTIPOCOMPONENTE"));
        String ccanal =
                hParam.get("CCANAL") == null ? null : new String((String)hParam.get("CCANAL"));        
        String ctipochequera =
                hParam.get("CTIPOCHEQUERA") == null ? null : new String((String)hParam.get("CTIPOCHEQUERA"));
        String cmodelochequera =
                hParam.get("CMODELOCHEQUERA") == null ? null : new String((String)hParam.get("CMODELOCHEQUERA"));
        // CANTIDAD must be an Integer object, unlike the other keys, which are read as Strings.
        Integer cantidadcheques =
                hParam.get("CANTIDAD") == null ? new Integer(0) : (Integer)hParam.get("CANTIDAD");

        TarifarioCheques tarCh = new TarifarioCheques(connect,
                                                      getCpersonaCompania(),
                                                      getCtarifarioCargo(),
                                                      ctipocomponente,
                                                      ccomponentecodigo, ccanal,
                                                      cmodelochequera, ctipochequera);
        if (tarCh.getCpersonaCompania() != null) {
            this.CmonedaTarifario = tarCh.getCmoneda();
            MontoTarifario = tarCh.getCargocheque();
            // The per-cheque charge is multiplied by the quantity: 2.50 × 3 gives 7.50.
            MontoTarifario = MontoTarifario.multiply(new BigDecimal(cantidadcheques.intValue()));
        } else {
            throw new FitException(111010,
                                   getCpersonaCompania() + " " +
                                   getCtarifarioCargo() + " " + ctipocomponente +
                                   " " + ccomponentecodigo + " " + ccanal +
                                   ": ");
        }
    }

    /**
     * Computes a commission from the row selected by company, commission code, component, channel
     * and base amount. A positive percentage applies directly. Otherwise a positive rate is scaled
     * by a day relation that depends on the row's term cap and the table's PLAZO. The result is
     * then clamped to positive minimum and maximum limits.
     */
    private void getMontoTarifarioComision(Hashtable hParam,
                                        Connect connect) throws Exception {

        Double relacion = new Double(1.0);
        Integer ccomponentecodigo = new Integer((String)hParam.get("CCOMPONENTECODIGO"));
        String ctipocomponente =
            hParam.get("CTIPOCOMPONENTE") == null ? null : new String((String)hParam.get("CTIPOCOMPONENTE"));
        String ccanal =
            hParam.get("CCANAL") == null ? null : new String((String)hParam.get("CCANAL"));        
        // MONTOBASE must be present as numeric text; a missing key makes the BigDecimal
        // constructor fail.
        BigDecimal montobase = new BigDecimal((String)hParam.get("MONTOBASE"));

        BigDecimal maximo = new BigDecimal(0);
        BigDecimal minimo = new BigDecimal(0);        
        BigDecimal porcentaje = new BigDecimal(0);        
        BigDecimal tasa = new BigDecimal(0);
        
        String cprocesobase = "";
        String versionproceso = "";
        Integer plazotope = new Integer(0);
        // PLAZO is optional. When it is absent, the term never shortens the rate period below.
        Integer plazo = (hParam.get("PLAZO") == null ? null : new Integer((String)hParam.get("PLAZO")));        

        TarifarioComisiones tarCom = new TarifarioComisiones(connect,
                                                         getCpersonaCompania(),
                                                         getCtarifarioComision(),
                                                         ctipocomponente,
                                                         ccomponentecodigo, ccanal, montobase);
        if (tarCom.getCpersonaCompania() != null) {

            this.CmonedaTarifario = tarCom.getCmoneda();            
            maximo = tarCom.getMaximo();
            minimo = tarCom.getMinimo();
            porcentaje = tarCom.getPorcentaje();
            tasa = tarCom.getTasa();
            cprocesobase = tarCom.getCprocesobase();
            versionproceso = tarCom.getVersionproceso();
            plazotope = tarCom.getPlazotope();

            // Percentage case: 2 on a base of 1000 gives 0.020000 × 1000 = 20.000000.
            if (porcentaje != null && porcentaje.compareTo(new BigDecimal(0)) > 0) {

                cPorcentaje = porcentaje;
                MontoTarifario =
                        montobase.multiply(porcentaje.divide(new BigDecimal("100"),
                                                             6,
                                                             BigDecimal.ROUND_UP));
            } else {
                
                // When no positive rate exists either, MontoTarifario is not recomputed, so the
                // limits below act on its previous value.
                porcentaje = new BigDecimal(0);

                if (tasa != null && tasa.compareTo(new BigDecimal(0)) > 0) {

                    this.cTasa = tasa;
                    base = new BasesCalculoId(connect);                

                    // The relation divides the rate. Say the day count is 360. With a cap of 360
                    // and PLAZO 90, 90 < 360 gives 360/90 = 4. With PLAZO 720 the relation is 1.
                    // With no cap or no positive term it is 360, which gives a daily rate.
                    if (plazotope != null &&
                        plazotope.compareTo(new Integer(0)) > 0) {

                        if (plazo != null &&
                            plazo.compareTo(new Integer(0)) > 0) {

                            if (plazo.compareTo(plazotope) < 0) {
                                relacion =
                                        new Double(base.getBase365_360().getDiasanio().doubleValue() /
                                                   plazo.doubleValue());
                            } else {
                                relacion = new Double(1.0);
                            }
                        } else {
                            relacion =
                                    new Double(base.getBase365_360().getDiasanio().doubleValue());
                        }

                    } else {
                        relacion =
                                new Double(base.getBase365_360().getDiasanio().doubleValue());
                    }


                // Rate 12 with relation 4 gives 12/400 = 0.030000, so a base of 1000 gives
                // 30.000000. With relation 360 the factor rounds up to 0.000334. The relation
                // enters through a double, so a non-integer quotient brings its binary expansion
                // into the divisor.
                MontoTarifario =
                        montobase.multiply(tasa.divide(new BigDecimal("100").multiply(new BigDecimal(relacion.doubleValue())),
                                                       6,
                                                       BigDecimal.ROUND_UP));
                }
            }

            // Limits apply to whichever amount is current, including one left from an earlier step
            // when neither percentage nor rate was positive.
            if (minimo != null && minimo.compareTo(new BigDecimal(0)) > 0 &&
                MontoTarifario.compareTo(minimo) < 0) {
                MontoTarifario = minimo;
            }

            if (maximo != null && maximo.compareTo(new BigDecimal(0)) > 0 &&
                MontoTarifario.compareTo(maximo) > 0) {
                MontoTarifario = maximo;
            }

        } else {
            // The message carries the base amount, code, channel and component, since the row also
            // depends on the amount.
            throw new FitException(111010,
                                   " Monto: " + montobase +
                                   " Tarifario: " + getCtarifarioComision() +
                                   " Canal: " + ccanal + " Componente: " +
                                   ctipocomponente + " " +
                                   ccomponentecodigo);
        }
    }

    /**
     * Computes tax like commission, with one addition: a row flagged exempt up to a minimum has
     * that minimum subtracted from the base first. Percentage precedes rate, the rate uses the
     * same term relation, and positive limits clamp the result. No amount is computed unless the
     * row reports a company.
     */
    private void getMontoTarifarioImpuesto(Hashtable hParam,
                                        Connect connect) throws Exception {

        Double relacion = new Double(1.0);        
        Integer ccomponentecodigo = new Integer((String)hParam.get("CCOMPONENTECODIGO"));
        String ctipocomponente =
            hParam.get("CTIPOCOMPONENTE") == null ? null : new String((String)hParam.get("CTIPOCOMPONENTE"));
        String ccanal =
            hParam.get("CCANAL") == null ? null : new String((String)hParam.get("CCANAL"));        
        BigDecimal montobase = new BigDecimal((String)hParam.get("MONTOBASE"));
        Integer plazo = (hParam.get("PLAZO") == null ? null : new Integer((String)hParam.get("PLAZO")));                

        BigDecimal maximo = new BigDecimal(0);
        BigDecimal minimo = new BigDecimal(0);        
        BigDecimal porcentaje = new BigDecimal(0);        
        BigDecimal tasa = new BigDecimal(0);
        
        String cprocesobase = "";
        String versionproceso = "";
        Integer plazotope = new Integer(0);
        

        TarifarioImpuestos tarImp = new TarifarioImpuestos(connect,
                                                         getCpersonaCompania(),
                                                         getCtarifarioImpuesto(),
                                                         ctipocomponente,
                                                         ccomponentecodigo, ccanal, montobase);

        tarImp.getCmoneda();
        System.out.println(tarImp.getMinimoexcento());

        // The flag is read before the row-found check. The comparison below is on its text form,
        // so only a value printing as "1" triggers the deduction.
        if (tarImp.getMinimoexcento() != null){
            cexcento = tarImp.getMinimoexcento().toString();
        }

        if (tarImp.getCpersonaCompania() != null) {

            this.CmonedaTarifario = tarImp.getCmoneda();
            maximo = tarImp.getMaximo();
            minimo = tarImp.getMinimo();
            porcentaje = tarImp.getPorcentaje();
            tasa = tarImp.getTasa();
            cprocesobase = tarImp.getCprocesobase();
            versionproceso = tarImp.getVersionproceso();
            plazotope = tarImp.getPlazotope();

            // Only the part of the base above the exempt minimum is taxed: a base of 4500 and a
            // minimum of 1000 leave 3500. A minimum of 5000 would give −500, which is floored at
            // zero.
            if (cexcento != null && cexcento.compareTo("1") == 0){
              montobase = montobase.subtract(tarImp.getMontominimo());
              if (montobase.compareTo(BigDecimal.ZERO) < 0) {
                  montobase = BigDecimal.ZERO;
              }
            }


            // A positive percentage applies to the possibly reduced base: 10 on 3500 gives
            // 350.000000.
            if (porcentaje != null &&
                porcentaje.compareTo(new BigDecimal(0)) > 0) {

                cPorcentaje = porcentaje;
                MontoTarifario =
                        montobase.multiply(porcentaje.divide(new BigDecimal("100"),
                                                             6,
                                                             BigDecimal.ROUND_UP));
            } else if (tasa != null &&
                       tasa.compareTo(new BigDecimal(0)) > 0) {

                cTasa = tasa;
                base = new BasesCalculoId(connect);                

                // Same term relation as for commissions: the days over PLAZO when PLAZO is below
                // the positive cap, 1 when it is not below, and the full day count without a cap
                // or a positive term.
                if (plazotope != null &&
                        plazotope.compareTo(new Integer(0)) > 0) {

                        if (plazo != null &&
                            plazo.compareTo(new Integer(0)) > 0) {

                            if (plazo.compareTo(plazotope) < 0) {
                                relacion =
                                        new Double(base.getBase365_360().getDiasanio().doubleValue() /
                                                   plazo.doubleValue());
                            } else {
                                relacion = new Double(1.0);
                            }
                        } else {
                            relacion =
                                    new Double(base.getBase365_360().getDiasanio().doubleValue());
                        }

                    } else {
                        relacion =
                                new Double(base.getBase365_360().getDiasanio().doubleValue());
                    }

                MontoTarifario =
                        montobase.multiply(tasa.divide(new BigDecimal("100").multiply(new BigDecimal(relacion.doubleValue())),
                                                       6,
                                                       BigDecimal.ROUND_UP));
            }

            // Positive limits bound the tax. A zero or null limit leaves that side open.
            if (minimo != null && minimo.compareTo(new BigDecimal(0)) > 0 &&
                MontoTarifario.compareTo(minimo) < 0) {
                MontoTarifario = minimo;
            }

            if (maximo != null && maximo.compareTo(new BigDecimal(0)) > 0 &&
                MontoTarifario.compareTo(maximo) > 0) {
                MontoTarifario = maximo;
            }

        } else {
            // Thrown when no tax row matches. The search catches it and moves to the next level.
            throw new FitException(111010, ctipocomponente + " " +
                                   ccomponentecodigo + ": ");
        }
    }



    /**
     * Calls the tax and commission calculations directly on a bare instance with a fixed table:
     * component 2, IMP, channel PC, base 4500, term 720.
     */
    public static void main(String[] args) {
        try {

            Hashtable hParam = new Hashtable();
            hParam.put("CCOMPONENTECODIGO", "2");
            hParam.put("CTIPOCOMPONENTE", "IMP");
            hParam.put("CCANAL", "PC");
            hParam.put("MONTOBASE", "4500");
            hParam.put("PLAZO", "720");

            // Connects with the STAND_ALONE mode of Connect.
            Connect cnt = new Connect("STAND_ALONE");
            Tarifa tarifa = new Tarifa();
            tarifa.setCpersonaCompania(new Integer(2));
            tarifa.setCtarifarioImpuesto("1");
            // Both calls use the same table, and each overwrites MontoTarifario, so the printed
            // value is whatever the last completed step left.
            tarifa.getMontoTarifarioImpuesto(hParam, cnt);
            tarifa.getMontoTarifarioComision(hParam, cnt);
            System.out.println(tarifa.getMontoTarifario());
        } catch (Exception e) {
        }
    }
}
