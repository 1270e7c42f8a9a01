package com.milelio.core;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.TagValueInput;

/**
 * Replaces blocks in place, carrying the block entity data of the old one over.
 * {@code line} swaps the clicked block and every connected block of the same kind.
 */
public class MilelioBlockUpgradeItem extends Item {
    /** Upper bound on the blocks visited by a line upgrade. */
    private static final int MAX_LINE = 4096;
    private final Supplier<Block> from;
    private final Supplier<Block> to;
    private final boolean line;

    public MilelioBlockUpgradeItem(Properties properties, Supplier<Block> from, Supplier<Block> to, boolean line) {
        super(properties.stacksTo(64));
        this.from = from;
        this.to = to;
        this.line = line;
    }

    /** Whether this upgrade applies to the given block. */
    public boolean fits(BlockState state) { return state.is(from.get()); }
    public boolean isLine() { return line; }

    /** Swaps the clicked block, and its whole line when that is the mode. */
    public int apply(ServerLevel level, BlockPos pos, ItemStack stack, Player player) {
        if (!fits(level.getBlockState(pos))) return 0;
        // Creative players have no limit. Otherwise one item is spent per swapped block, so the
        // stack size caps the swaps.
        int budget = player.getAbilities().instabuild ? Integer.MAX_VALUE : stack.getCount();
        int done = 0;
        if (!line) {
            done = swap(level, pos, to.get()) ? 1 : 0;
        } else {
            Block old = from.get();
            Set<BlockPos> seen = new HashSet<>();
            ArrayDeque<BlockPos> queue = new ArrayDeque<>();
            queue.add(pos);
            seen.add(pos);
            // The search stops at the budget or at MAX_LINE. The seen set counts queued and
            // rejected neighbours too, so fewer than MAX_LINE blocks may be swapped.
            while (!queue.isEmpty() && done < budget && seen.size() < MAX_LINE) {
                BlockPos p = queue.poll();
                for (Direction dir : Direction.values()) {
                    BlockPos next = p.relative(dir);
                    // Unloaded positions are never touched, so a line ends at chunk borders that
                    // are not loaded.
                    if (level.isLoaded(next) && seen.add(next) && level.getBlockState(next).is(old)) {
                        queue.add(next);
                    }
                }
                // A failed swap spends nothing, but the search still continues through that
                // block's neighbours.
                if (swap(level, p, to.get())) done++;
            }
        }
        // Items are taken only for swaps that actually happened.
        if (done > 0 && !player.getAbilities().instabuild) stack.shrink(done);
        if (done > 0) {
            level.playSound(null, pos, SoundEvents.SMITHING_TABLE_USE,
                    SoundSource.BLOCKS, 0.8F, 1.2F);
        }
        return done;
    }

    /**
     * Replaces one block with {@code target}, keeping the block-state properties
     * both share and loading the old block entity's saved data into the new one.
     */
    static boolean swap(ServerLevel level, BlockPos pos, Block target) {
        BlockState old = level.getBlockState(pos);
        BlockEntity be = level.getBlockEntity(pos);
        HolderLookup.Provider registries = level.registryAccess();
        // The data must be saved before the battery slots are emptied below, or the batteries
        // would be lost.
        CompoundTag saved = be == null ? null : be.saveWithoutMetadata(registries);
        // Empty the old cell's battery slots before the block is replaced;
        // their contents travel in the saved data.
        if (be instanceof EnergyCellBlockEntity cell) {
            // After this, the batteries exist only in the saved data and no longer in the block
            // being removed.
            for (int slot = 0; slot < cell.battery.getSlots(); slot++) {
                cell.battery.setStackInSlot(slot, ItemStack.EMPTY);
            }
        }
        BlockState next = target.defaultBlockState();
        for (Property<?> property : old.getProperties()) {
            // Only properties the target also has are carried over. Any others keep the target's
            // defaults.
            if (next.hasProperty(property)) next = copy(next, old, property);
        }
        // If the world rejects the change, nothing is loaded and the item is not consumed.
        if (!level.setBlock(pos, next, Block.UPDATE_ALL)) return false;
        BlockEntity result = level.getBlockEntity(pos);
        if (result != null && saved != null) {
            result.loadWithComponents(TagValueInput.create(
                    ProblemReporter.DISCARDING, registries, saved));
            result.setChanged();
            // The loaded data may describe connections for the old block, so they are recomputed.
            if (result instanceof MilelioConduitBlockEntity conduit) {
                conduit.markConnectionsDirty();
            }
        }
        // This pushes the replaced state and data to clients.
        level.sendBlockUpdated(pos, next, next, Block.UPDATE_ALL);
        return true;
    }

    /**
     * The generic helper binds T, so getValue and setValue agree on the property's value type.
     */
    private static <T extends Comparable<T>> BlockState copy(BlockState to, BlockState from, Property<T> property) {
        return to.setValue(property, from.getValue(property));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        tooltip.accept(Component.translatable("tooltip.milelio.block_upgrade",
                from.get().getName(), to.get().getName()).withStyle(ChatFormatting.GRAY));
    }
}
