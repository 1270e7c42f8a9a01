/*
 * Declares one energy conduit tier. Each instance carries its buffer capacity, transfer rate and
 * tier name for its block entity and renderer. Its outline comes from ConduitShapes for the
 * current neighbours, the body is invisible to the block model, and neighbour changes on the
 * server flag the block entity to rescan its connections on its next tick, which runs only
 * server-side.
 */
package com.milelio.core;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Energy conduit; the tiers differ in buffer size, transfer rate and the tier name that picks
 * the renderer's model.
 */
public class EnergyConduitBlock extends BaseEntityBlock {
    /**
     * Fixed per block instance; each tier is a separate block with its own values.
     */
    private final int capacity;
    private final int maxTransfer;
    private final String tier;

    public EnergyConduitBlock(BlockBehaviour.Properties properties, int capacity, int maxTransfer, String tier) {
        super(properties);
        this.capacity = capacity;
        this.maxTransfer = maxTransfer;
        this.tier = tier;
    }

    @Override
    protected MapCodec<EnergyConduitBlock> codec() {
        // The lambda captures this instance's tier values, so a decoded block keeps the same
        // capacity, rate and tier name.
        return simpleCodec(properties -> new EnergyConduitBlock(properties, capacity, maxTransfer, tier));
    }

    public int getCapacity() {
        return capacity;
    }

    public int getMaxTransfer() {
        return maxTransfer;
    }

    /** "basic", "advanced" or "elite"; the renderer prefixes its model name with it. */
    public String getTier() {
        return tier;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new EnergyConduitBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // The conduit body is drawn entirely by its block entity renderer.
        return RenderShape.INVISIBLE;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The outline is recomputed from the neighbours at each query, so it changes as conduits
        // connect or disconnect.
        return ConduitShapes.of(level, pos);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
            @Nullable Orientation orientation, boolean movedByPiston) {
        // The default neighbour handling runs first, before the connections are flagged.
        super.neighborChanged(state, level, pos, neighborBlock, orientation, movedByPiston);
        // A neighbour appearing or vanishing changes which faces connect; the next tick rescans.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof EnergyConduitBlockEntity conduit) {
            conduit.markConnectionsDirty();
        }
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker; transfer and the connection rescan run only on the server.
        if (level.isClientSide()) return null;
        return createTickerHelper(type, MilelioBlockEntityTypes.ENERGY_CONDUIT.get(),
                (l, p, s, e) -> EnergyConduitBlockEntity.serverTick(l, p, s, e));
    }
}
