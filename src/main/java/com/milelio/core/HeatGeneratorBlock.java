/*
 * Declares a block with one state property, LIT, which starts false, and whose block entity is a
 * HeatGeneratorBlockEntity drawn as a normal model. A ticker is installed only on the server and
 * only for the registered heat generator type, and it hands each tick to
 * HeatGeneratorBlockEntity.serverTick. Using the block on the server opens a HeatGeneratorMenu
 * bound to that block entity and sends the block position along to the client.
 */
package com.milelio.core;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Burns furnace fuel into FE. LIT is set by the block entity while it burns and drives the
 * block's light level.
 */
public class HeatGeneratorBlock extends BaseEntityBlock {

    public HeatGeneratorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // LIT can be set here only because createBlockStateDefinition added it; setting an
        // unregistered property on a state throws.
        registerDefaultState(stateDefinition.any().setValue(BlockStateProperties.LIT, false));
    }

    @Override
    protected MapCodec<HeatGeneratorBlock> codec() {
        // The codec rebuilds the block from its properties alone, since the constructor takes
        // nothing else.
        return simpleCodec(HeatGeneratorBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlockStateProperties.LIT);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new HeatGeneratorBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Returning null on the client means the block entity never ticks there.
        if (level.isClientSide()) return null;
        // createTickerHelper yields the ticker only when the given type matches the registered
        // HEAT_GENERATOR type; any other type gets null.
        return createTickerHelper(type, MilelioBlockEntityTypes.HEAT_GENERATOR.get(),
                (l, p, s, e) -> HeatGeneratorBlockEntity.serverTick(l, p, s, e));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof HeatGeneratorBlockEntity generator) {
            // The client-side HeatGeneratorMenu reads this position back.
            player.openMenu(new SimpleMenuProvider((id, inv, p) -> new HeatGeneratorMenu(id, inv, generator),
                    state.getBlock().getName()), buf -> buf.writeBlockPos(pos));
        }
        // SUCCESS is returned on both sides, even when no generator entity is found, so the click
        // always counts as handled.
        return InteractionResult.SUCCESS;
    }
}
