package com.TorraVio.Delegate;

import com.TorraVio.Base.Gen.MensEnc;
import com.TorraVio.Base.Gen.SecTrans;
import com.TorraVio.Main.Connect;
import com.TorraVio.fin.TranAutomatica;
import com.TorraVio.xml.Mensaje.MensajeXml;

import java.util.Hashtable;
import java.util.List;

/** The posting engine as the transaction classes call it. */
public interface ProcessMessageFin {

    /** Posts the configured component sComponente (and the components based on it) with the values of params. */
    void setTransaccion(MensEnc enc, Hashtable params, SecTrans sec, Integer sComponente, Connect cnt) throws Exception;

    /** Posts the configured component sComponente with the values of an automatic transaction. */
    void setTransaccion(MensEnc enc, TranAutomatica ta, SecTrans sec, Integer sComponente, Connect cnt) throws Exception;

    /** Posts every configured component of the header's transaction with the values of an automatic transaction. */
    void setTransacionesAutomaticas(MensEnc enc, TranAutomatica ta, SecTrans sec, Connect cnt) throws Exception;

    /** Posts the components and answers COD 0 with the balances of the principal account. */
    MensajeXml processFinanciero(MensEnc enc, List comps, SecTrans sec, Connect cnt, boolean principal) throws Exception;

    /** The same, writing the product sides as accruals (category ACC) when provisiona. */
    MensajeXml processFinanciero(MensEnc enc, List comps, SecTrans sec, Connect cnt, boolean principal, boolean provisiona) throws Exception;

    /** The same, with a sequence of its own. */
    MensajeXml processFinanciero(MensEnc enc, List comps, Connect cnt, boolean principal) throws Exception;
}
