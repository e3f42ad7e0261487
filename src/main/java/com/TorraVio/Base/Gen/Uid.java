package com.TorraVio.Base.Gen;

import java.util.concurrent.atomic.AtomicLong;

/** New unique message numbers. */
public class Uid {

    private static final AtomicLong ULTIMO = new AtomicLong();

    /** Milliseconds since the epoch followed by a sequence, strictly increasing within the run. */
    public static String getString() {
        long ahora = System.currentTimeMillis() * 1000;
        long n = ULTIMO.updateAndGet(u -> Math.max(u + 1, ahora));
        return String.valueOf(n);
    }
}
