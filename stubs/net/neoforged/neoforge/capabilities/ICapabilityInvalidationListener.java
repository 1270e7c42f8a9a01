// Stand-in for the host (NeoForge capabilities): only what Milelio calls.
package net.neoforged.neoforge.capabilities;

/** Told when the capabilities at a position may have changed. */
@FunctionalInterface
public interface ICapabilityInvalidationListener {
    /** Returns whether the listener wants to hear about later invalidations too. */
    boolean onInvalidate();
}
