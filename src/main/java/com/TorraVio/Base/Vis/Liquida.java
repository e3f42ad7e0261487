package com.TorraVio.Base.Vis;

import com.TorraVio.Batch.Vis.Eventos;

/**
 * The settlement batch event of savings accounts (the CORTE liquidation). CalculaProv only tells a
 * settlement caller apart by its type: at CORTE it toggles the forced recalculation of provisions.
 */
public class Liquida extends Eventos {
}
