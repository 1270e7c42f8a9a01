// Stand-in for the host (NeoForge capabilities): only what Milelio calls.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * A capability of blocks, looked up by level and position. The providers registered through
 * {@link RegisterCapabilitiesEvent} are kept per block entity type; the first non-null answer wins.
 */
public final class BlockCapability<T, C extends @Nullable Object> extends BaseCapability<T, C> {
    private final Map<BlockEntityType<?>, List<ICapabilityProvider<? super BlockEntity, C, T>>> providers = new HashMap<>();

    private BlockCapability(Identifier name, Class<T> typeClass, Class<C> contextClass) {
        super(name, typeClass, contextClass);
    }

    public static <T, C extends @Nullable Object> BlockCapability<T, C> create(Identifier name, Class<T> typeClass, Class<C> contextClass) {
        return new BlockCapability<>(name, typeClass, contextClass);
    }

    /** A capability queried with the side it is asked from (null: no particular side). */
    public static <T> BlockCapability<T, @Nullable Direction> createSided(Identifier name, Class<T> typeClass) {
        return new BlockCapability<>(name, typeClass, Direction.class);
    }

    @SuppressWarnings("unchecked")
    <BE extends BlockEntity> void addProvider(BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        providers.computeIfAbsent(type, t -> new ArrayList<>())
                .add((ICapabilityProvider<? super BlockEntity, C, T>) provider);
    }

    boolean hasProvider(BlockEntityType<?> type) {
        return providers.containsKey(type);
    }

    @Override
    void clearProviders() {
        providers.clear();
    }

    /**
     * The capability at the position: the block entity there (the given one, or the level's) is
     * asked through the providers registered for its type.
     */
    public @Nullable T getCapability(Level level, BlockPos pos, @Nullable BlockState state,
            @Nullable BlockEntity blockEntity, C context) {
        // The state is ignored and only block entity providers exist; the host looks providers up
        // by the state's block, so blocks without entities can answer.
        BlockEntity be = blockEntity != null ? blockEntity : level.getBlockEntity(pos);
        if (be == null || be.isRemoved()) return null;
        List<ICapabilityProvider<? super BlockEntity, C, T>> list = providers.get(be.getType());
        if (list == null) return null;
        for (ICapabilityProvider<? super BlockEntity, C, T> provider : list) {
            T value = provider.getCapability(be, context);
            if (value != null) return value;
        }
        return null;
    }
}
