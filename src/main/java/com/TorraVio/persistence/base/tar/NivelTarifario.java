package com.TorraVio.persistence.base.tar;

/**
 * A level of the tariff chain (account, account key, office, branch, person, product): the
 * tariff codes of charges, commissions, taxes, rates and currency that the level assigns.
 */
abstract class NivelTarifario extends FilaTarifario {

    public String getCtarifarioCargo() { return texto("CTARIFARIO_CARGO"); }
    public String getCtarifarioComision() { return texto("CTARIFARIO_COMISION"); }
    public String getCtarifarioImpuesto() { return texto("CTARIFARIO_IMPUESTO"); }
    public String getCtarifarioTasa() { return texto("CTARIFARIO_TASA"); }
    public String getCtarifarioMoneda() { return texto("CTARIFARIO_MONEDA"); }
}
