// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.network.codec;

/** Reads a value from a buffer. */
@FunctionalInterface
public interface StreamDecoder<B, V> {
    V decode(B buf);
}
