package com.TorraVio.Batch.Vis;

/**
 * Base of the savings per-account batch events (Capitaliza): an event class is run by the batch
 * for each queued account, and its event methods act on the process flags of the account's Vista.
 */
public class Eventos {
}
