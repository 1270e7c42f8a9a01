// Stand-in for the host (NeoForge transfer API): only what Milelio calls.
package net.neoforged.neoforge.transfer.resource;

/** An immutable description of something a handler can hold (an item or a fluid with its components). */
public interface Resource {
    boolean isEmpty();
}
