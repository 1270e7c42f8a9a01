package com.milelio.core;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * The Item Collector: every 10 ticks it pulls the pickable {@link ItemEntity}s
 * within {@link #RANGE} blocks into its inventory, spending buffered FE per item
 * entity it takes from. Without enough buffered energy items stay where they
 * landed; anything that doesn't fit stays on the ground.
 */
public class ItemCollectorBlockEntity extends MilelioBufferMachine {
    /** Half-extent of the collection box around the machine, in blocks. */
    public static final int RANGE = 5;
    /**
     * Charged per item entity taken from, whatever the stack size, and only when at least one item
     * moves.
     */
    private static final int ENERGY_PER_STACK = 20;

    public ItemCollectorBlockEntity(BlockPos worldPosition, BlockState blockState) {
        super(MilelioBlockEntityTypes.ITEM_COLLECTOR.get(), worldPosition, blockState, 10_000);
    }

    @Override
    protected void work(ServerLevel level, BlockPos pos) {
        // Sweeps only on game ticks divisible by 10; the timing follows world time, so all
        // collectors sweep on the same tick.
        if (level.getGameTime() % 10 != 0) {
            return; // sweep every 10 ticks
        }
        boolean moved = false;
        // The box reaches RANGE blocks beyond the machine's own block on each side, 11 blocks
        // across.
        for (ItemEntity entity : level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(RANGE))) {
            if (!entity.isAlive() || entity.hasPickUpDelay()) {
                continue; // items still under pickup delay wait
            }
            // Checked per entity, so a sweep can stop part way with earlier items already taken
            // and paid for.
            if (energyStorage.getEnergyStored() < ENERGY_PER_STACK) {
                status = NO_POWER;
                return;
            }
            ItemStack stack = entity.getItem();
            // Stores a copy so the entity's own stack stays unchanged until the result is known.
            ItemStack remainder = store(stack.copy());
            // An unchanged count means nothing fit; stopping here skips the remaining entities in
            // this sweep.
            if (remainder.getCount() == stack.getCount()) {
                status = FULL;
                return; // the inventory won't take anything; spare the energy
            }
            energyStorage.consume(ENERGY_PER_STACK);
            moved = true;
            if (remainder.isEmpty()) {
                entity.discard();
            } else {
                entity.setItem(remainder);
            }
        }
        // WORKING when at least one item moved, else IDLE; the early returns leave NO_POWER or FULL
        // instead.
        status = moved ? WORKING : IDLE;
    }
}
