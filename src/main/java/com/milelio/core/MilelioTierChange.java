package com.milelio.core;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.TagValueInput;

import org.jetbrains.annotations.Nullable;

/**
 * Swaps a lane machine block between its lane tiers in place, keeping its facing and saved data. Items in lanes that
 * no longer exist are returned to the player, or dropped above the block when there is no player.
 */
public final class MilelioTierChange {

    private MilelioTierChange() {
    }

    /**
     * @return the converted machine, or null when the position holds no lane machine, the target is not a lane block,
     * or the new block entity is not a lane machine.
     */
    @Nullable
    public static MilelioLaneMachine change(ServerLevel level, BlockPos pos, Block target, @Nullable Player player) {
        BlockState state = level.getBlockState(pos);
        if (!(level.getBlockEntity(pos) instanceof MilelioLaneMachine machine)
                || !(target instanceof MilelioLaneBlock newTier)) {
            return null;
        }

        int newLanes = newTier.lanes();

        /* Return whatever the dropped lanes held. */
        for (int lane = newLanes; lane < machine.lanes; lane++) {
            for (int k = 0; k < machine.inputsPerLane(); k++) {
                // Copied before the slot is cleared so the handed-out stack is not the one being
                // emptied.
                give(level, pos, player, machine.inventory.getStackInSlot(machine.inputSlot(lane, k)).copy());
                machine.inventory.setStackInSlot(machine.inputSlot(lane, k), ItemStack.EMPTY);
            }
            give(level, pos, player, machine.inventory.getStackInSlot(machine.outputSlot(lane)).copy());
            machine.inventory.setStackInSlot(machine.outputSlot(lane), ItemStack.EMPTY);
        }

        HolderLookup.Provider registries = level.registryAccess();
        // Saved after the dropped lanes are emptied, so the new block entity cannot load their
        // items again.
        CompoundTag saved = machine.saveWithoutMetadata(registries);
        // Emptied before the block is replaced, presumably so removing the old block does not drop
        // the contents a second time.
        machine.clearForUpgrade();

        BlockState changed = target.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, state.getValue(BlockStateProperties.HORIZONTAL_FACING));
        // UPDATE_ALL updates neighbours and sends the change to clients.
        level.setBlock(pos, changed, Block.UPDATE_ALL);

        if (level.getBlockEntity(pos) instanceof MilelioLaneMachine result) {
            // Loads the old data into the freshly created block entity; problems while reading are
            // discarded, not reported.
            result.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, registries, saved));
            result.setChanged();
            level.sendBlockUpdated(pos, changed, changed, Block.UPDATE_ALL);
            // Pitch 1.2 when gaining lanes and 0.8 when losing or keeping them.
            level.playSound(null, pos, SoundEvents.SMITHING_TABLE_USE, SoundSource.BLOCKS, 0.8f, newLanes > machine.lanes ? 1.2f : 0.8f);
            return result;
        }
        return null;
    }

    private static void give(ServerLevel level, BlockPos pos, @Nullable Player player, ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }
        if (player != null) {
            player.getInventory().placeItemBackInInventory(stack, Prediction.SERVER_ONLY);
        } else {
            // Dropped at the centre of the block one unit up, so the item does not land inside the
            // machine.
            Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, stack);
        }
    }

    /**
     * The kit an expansion to this many lanes takes, 7 or more needing the elite kit and 5 or 6
     * the advanced kit; empty below 5.
     */
    public static ItemStack kitFor(int lanes) {
        if (lanes >= 7) {
            return new ItemStack(MilelioItems.ELITE_EXPANSION_KIT.get());
        }
        if (lanes >= 5) {
            return new ItemStack(MilelioItems.ADVANCED_EXPANSION_KIT.get());
        }
        return ItemStack.EMPTY;
    }

    /**
     * Whether the stack is the kit that takes a machine from its current lane count to the next tier.
     */
    public static boolean isNextKit(int lanes, ItemStack stack) {
        // Only 3 to 5 lanes and 5 to 7 lanes are steps; any other count has no next kit.
        return (lanes == 3 && stack.is(MilelioItems.ADVANCED_EXPANSION_KIT.get()))
                || (lanes == 5 && stack.is(MilelioItems.ELITE_EXPANSION_KIT.get()));
    }
}
