// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.util;

import java.util.function.LongSupplier;

/** Odds and ends; here the millisecond clock the screens animate by. */
public final class Util {
    /** The clock getMillis reads; a caller may replace it to fix the time. */
    public static LongSupplier timeSource = () -> System.nanoTime() / 1_000_000L;

    private Util() {}

    public static long getMillis() { return timeSource.getAsLong(); }
}
