// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.network.protocol;

/** A packet for a listener of type T; the stand-in keeps packets in memory and hands them over directly. */
public interface Packet<T> {
    void handle(T listener);
}
