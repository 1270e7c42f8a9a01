// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.nbt;

/** A saved-data value: a number, string, array, list or compound. */
public interface Tag {
    Tag copy();

    default java.util.Optional<Number> asNumber() { return java.util.Optional.empty(); }
    default java.util.Optional<String> asString() { return java.util.Optional.empty(); }
    default java.util.Optional<CompoundTag> asCompound() { return java.util.Optional.empty(); }
    default java.util.Optional<ListTag> asList() { return java.util.Optional.empty(); }
}
