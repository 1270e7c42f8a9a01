// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.util;

import java.util.Arrays;
import java.util.function.Supplier;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

/** Something with a lower-case name used in saved data and block state properties. */
public interface StringRepresentable {
    String getSerializedName();

    /** A codec for an enum by its serialized names. */
    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        E[] all = values.get();
        return Codec.STRING.comapFlatMap(name -> Arrays.stream(all)
                .filter(e -> e.getSerializedName().equals(name)).findFirst()
                .map(DataResult::success)
                .orElseGet(() -> DataResult.error(() -> "Unknown name: " + name)), StringRepresentable::getSerializedName);
    }
}
