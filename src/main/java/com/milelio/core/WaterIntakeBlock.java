/*
 * Places a ticking block whose block entity does the work on the server each tick; the block
 * itself only supplies its codec, model rendering and that ticker.
 */
package com.milelio.core;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Draws water from the sources around it; it has no menu, only its fluid capability. */
public class WaterIntakeBlock extends BaseEntityBlock {

    public WaterIntakeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<WaterIntakeBlock> codec() {
        // The codec rebuilds the block from its properties alone, as the constructor takes nothing
        // else.
        return simpleCodec(WaterIntakeBlock::new);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WaterIntakeBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker, so the intake only runs on the server.
        if (level.isClientSide()) return null;
        // createTickerHelper returns a ticker only when the asked-for type is the water intake's,
        // and null for any other type.
        return createTickerHelper(type, MilelioBlockEntityTypes.WATER_INTAKE.get(),
                (l, p, s, e) -> WaterIntakeBlockEntity.serverTick(l, p, s, e));
    }
}
