// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.nbt;

/** A number tag. */
public interface NumericTag extends Tag {
    Number box();

    @Override
    default java.util.Optional<Number> asNumber() { return java.util.Optional.of(box()); }
}
