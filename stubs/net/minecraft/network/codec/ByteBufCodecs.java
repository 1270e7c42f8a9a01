// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.network.codec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.IntFunction;

import net.minecraft.core.Registry;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Stream codecs for the basic types. */
public final class ByteBufCodecs {
    public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    public static final StreamCodec<FriendlyByteBuf, Float> FLOAT = StreamCodec.of(FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat);
    public static final StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = StreamCodec.of(FriendlyByteBuf::writeUtf, FriendlyByteBuf::readUtf);

    private ByteBufCodecs() {}

    /** A registry entry sent by id. */
    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(ResourceKey<? extends Registry<T>> key) {
        return StreamCodec.of(
                (buf, value) -> {
                    Registry<T> registry = buf.registryAccess().lookupOrThrow(key);
                    Identifier id = registry.getKey(value);
                    if (id == null) throw new IllegalStateException("Unregistered value " + value + " in " + key.location());
                    // Writes the entry's id as a text string, where Minecraft's own codec writes
                    // the entry's numeric network id as a VarInt, so bytes written here do not
                    // match the host's wire format.
                    buf.writeUtf(id.toString());
                },
                buf -> {
                    Registry<T> registry = buf.registryAccess().lookupOrThrow(key);
                    Identifier id = Identifier.parse(buf.readUtf());
                    return registry.getOptional(id).orElseThrow(() -> new IllegalStateException("Unknown id " + id + " in " + key.location()));
                });
    }

    public static <B extends FriendlyByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return codec -> collection(ArrayList::new, codec);
    }

    public static <B extends FriendlyByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(
            IntFunction<C> factory, StreamCodec<? super B, V> element) {
        return StreamCodec.of((buf, values) -> {
            buf.writeVarInt(values.size());
            for (V v : values) element.encode(buf, v);
        }, buf -> {
            int n = buf.readVarInt();
            C out = factory.apply(n);
            for (int i = 0; i < n; i++) out.add(element.decode(buf));
            return out;
        });
    }
}
