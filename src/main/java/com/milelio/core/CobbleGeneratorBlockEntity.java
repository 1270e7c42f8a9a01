/*
 * Runs one work step per call. A step needs room for one cobblestone and 20 consumed energy, and
 * sets the status to FULL, NO_POWER or WORKING. Every 8th working step stores one cobblestone, and
 * extraInfo reports progress toward it as a percentage.
 */
package com.milelio.core;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Endless cobblestone, powered: one cobblestone every TICKS_PER_ITEM
 * ticks, each tick costing ENERGY_PER_TICK.
 */
public class CobbleGeneratorBlockEntity extends MilelioBufferMachine {

    private static final int ENERGY_PER_TICK = 20;
    private static final int TICKS_PER_ITEM = 8;

    private int progress;

    public CobbleGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(MilelioBlockEntityTypes.COBBLE_GENERATOR.get(), pos, state, 10000);
    }

    @Override
    protected void work(ServerLevel level, BlockPos pos) {
        ItemStack cobble = new ItemStack(Items.COBBLESTONE);
        // Room is checked before energy so a full buffer spends nothing.
        if (!hasRoomFor(cobble)) {
            status = FULL;
            return;
        }
        if (!energyStorage.consume(ENERGY_PER_TICK)) {
            status = NO_POWER;
            return;
        }
        status = WORKING;
        // Progress counts 1 to 8 and the 8th step stores, so each cobblestone costs 8 × 20 = 160
        // energy.
        if (++progress >= TICKS_PER_ITEM) {
            progress = 0;
            store(cobble);
        }
        setChanged();
    }

    @Override
    public int extraInfo() {
        // Ranges 0 to 87; progress 4 gives 50.
        return progress * 100 / TICKS_PER_ITEM;
    }
}
