// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.network.codec;

/** Writes a value to a buffer, value first (for a method reference on the value). */
@FunctionalInterface
public interface StreamMemberEncoder<B, V> {
    void encode(V value, B buf);
}
