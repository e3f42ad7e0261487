package com.TorraVio.Main;

/** Base class of the rate tariff row (Gen.TarTasa); it holds nothing of its own. */
public class ParamVis {
}
