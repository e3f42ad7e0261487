package com.TorraVio.Main;

import com.TorraVio.parameters.ParametersBusiness;

/** Component codes of the subsystems, as constants. */
public class ParametroSubsistema {

    /** The capital component (COL) of a loan's installments. */
    public static final Integer CODIGO_COMPONENTE_CAPITAL_COLOCACIONES = ParametersBusiness.getInstance().getCodCompCapCol();
}
