/*
 * Declares the single fluid conduit. Its outline comes from ConduitShapes, its body is drawn only
 * by the block entity renderer, and neighbour changes on the server mark the block entity's
 * connections dirty. Only the server side gets a ticker.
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

/** Fluid conduit: one tier, shaped and rendered from its connected faces. */
public class FluidConduitBlock extends BaseEntityBlock {

    public FluidConduitBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<FluidConduitBlock> codec() {
        return simpleCodec(FluidConduitBlock::new);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placed conduit gets its own block entity, which holds the connection state used by
        // the shape and the renderer.
        return new FluidConduitBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // The conduit body is drawn entirely by its block entity renderer.
        return RenderShape.INVISIBLE;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Shares the outline logic with the energy conduit, so both kinds have the same outline
        // for the same neighbours.
        return ConduitShapes.of(level, pos);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
            @Nullable Orientation orientation, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, orientation, movedByPiston);
        // Client-side neighbour changes are ignored; only the server entity tracks connections.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof FluidConduitBlockEntity conduit) {
            conduit.markConnectionsDirty();
        }
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No client ticker; fluid moves only on the server.
        if (level.isClientSide()) return null;
        return createTickerHelper(type, MilelioBlockEntityTypes.FLUID_CONDUIT.get(),
                (l, p, s, e) -> FluidConduitBlockEntity.serverTick(l, p, s, e));
    }
}
